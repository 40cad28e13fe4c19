/*
 * Shows the user's resumes as swipeable pages, one child ResumeFragment per resume from the
 * server's list, with header actions to switch a page's language, open settings, delete a resume
 * or create one. onActivityCreated binds views and listeners through initView and then requests
 * the list; onResume requests it again only when the login status has changed since it was last
 * recorded. The list callback rebuilds fragmentList and LanguageTypeCn together, index by index,
 * from resumeVector, and setViewData gives them to a new pager adapter. The language toggle,
 * delete and icon code all look up these lists by the pager's current item, so they must stay the
 * same length and order.
 */
package com.zendenor.highpin.page.tabs.resume;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.R;
import com.zendenor.highpin.fragment.resume.ResumeFragment;
import com.zendenor.highpin.objects.BaseInfo;
import com.zendenor.highpin.objects.ResumeListInfo;
import com.zendenor.highpin.page.resume.detail.edit.briefinfo.edit;
import com.zendenor.highpin.page.resume.detail.settings;
import com.zendenor.highpin.page.tabs.main;
import com.zendenor.highpin.tool.custom.BaseFragment;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HighpinResponse;
import com.zendenor.highpin.tool.tool.NetWorkAvailable;
import com.zendenor.highpin.tool.tool.Utils;
import com.zendenor.highpin.view.SimpleIndicator;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 简历标签下的fragment
 */
public class TabsResumeFragment extends BaseFragment {

    private LinearLayout tabs_resume__main_lagll, tabs_resume__main_settingll, tabs_resume__main_delete, tabs_resume__main_none;
    private FrameLayout tabs_resume_main_loadingll;
    private ImageView tabs_resume__main_lag;
    private Button btnCreatResume, tabs_resume_reload;
    private List<Fragment> fragmentList;
    private SimpleIndicator viewpagerIndicator;
    private ViewPager viewPager;
    private FragmentAdapter fragmentPagerAdapter;
    /**
     * Last resume list received, in page order; the delete dialog reads page N's ids from entry N.
     */
    private BaseJSONVector resumeVector;
    private View view;
    private BaseInfo baseInfo;
    /**
     * One flag per page, true when that page currently shows the Chinese version; it is filled in
     * the same loop as fragmentList, so positions line up.
     */
    private List<Boolean> LanguageTypeCn;
    /**
     * String form of resumeVector, handed to the settings screen as an extra.
     */
    private String resumeListJson;
    private long createUserId;
    /**
     * Login status seen at the last load; onResume compares it with config to decide whether to
     * reload.
     */
    boolean loginStatus;
    private boolean hasLoad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tabs_resume_main_new, container, false);
        // The notifyLayout view is only made visible on API level 21 and above; on older devices
        // it keeps the layout's own visibility.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            view.findViewById(R.id.notifyLayout).setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the login status has flipped since the last check, so ordinary returns
        // to this tab do not refetch, and the stored value is then brought up to date.
        if (loginStatus != config.getLoginStatus()) {
            initData();
            loginStatus = config.getLoginStatus();
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle saved) {
        super.onActivityCreated(saved);
        // Recording the status before the first load means the onResume that follows in the
        // lifecycle sees no change and does not start a second request.
        loginStatus = config.getLoginStatus();
        initView();
        initData();
    }

    private void initData() {
        // The lists are created once and kept until the new response arrives. The response
        // clears them, because reload and activity results call getResumeList directly without
        // going through here.
        if (LanguageTypeCn == null) {
            LanguageTypeCn = new ArrayList<>();
        }
        if (fragmentList == null) {
            fragmentList = new ArrayList<>();
        }
        getResumeList("1");
    }


    private void initView() {
        // Unless the "main_sync" preference is true, the host is asked to show its sync prompt;
        // the cast requires the host activity to be a main.
        if(!Utils.getBoolean(baseActivity,"main_sync")){
           ((main)baseActivity).showSync();
        }

        tabs_resume_main_loadingll = (FrameLayout) view.findViewById(R.id.tabs_resume_main_loadingll);
        tabs_resume__main_lagll = (LinearLayout) view.findViewById(R.id.tabs_resume__main_lagll);
        tabs_resume__main_settingll = (LinearLayout) view.findViewById(R.id.tabs_resume__main_settingll);
        tabs_resume__main_delete = (LinearLayout) view.findViewById(R.id.tabs_resume__main_delete);
        tabs_resume__main_none = (LinearLayout) view.findViewById(R.id.tabs_resume__main_none);
        tabs_resume__main_lag = (ImageView) view.findViewById(R.id.tabs_resume__main_lag);
        btnCreatResume = (Button) view.findViewById(R.id.tabs_resume__main_creat);
        tabs_resume_reload = (Button) view.findViewById(R.id.tabs_resume_reload);
        viewpagerIndicator = (SimpleIndicator) view.findViewById(R.id.viewpage_indicator);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager_resume);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the language icon matching the flag of whichever page is now shown.
                ChangeLanguageIcon();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //语言切换
        tabs_resume__main_lagll.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MobclickAgent.onEvent(baseActivity, "Resume_More_Change");
                reSetLanguage();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //简历设置
        tabs_resume__main_settingll.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MobclickAgent.onEvent(baseActivity, "Resume_More_Setting");
                if (NetWorkAvailable.isNetworkAvailable(baseActivity)) {
                    Intent intent = new Intent(baseActivity, settings.class);
                    intent.putExtra("resumeListJson", resumeListJson);
                    // The settings screen gets the whole list plus the current page index, and its
                    // result comes back under request code 101.
                    intent.putExtra("pagePosition", viewPager.getCurrentItem());
                    startActivityForResult(intent, 101);
                } else {
                    baseActivity.toast("网络连接失败，请稍后重试");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //简历删除
        tabs_resume__main_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                AlertDialog dialog = new AlertDialog.Builder(baseActivity, R.style.CommonDialog).setMessage("你确认要删除该简历吗").setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {

                        // The current pager position is also the index into resumeVector and
                        // LanguageTypeCn, because all three are built in the same loop.
                        int position = viewPager.getCurrentItem();
                        BaseJSONObject bj = resumeVector.getBaseJSONObject(position);
                        int resumeId = bj.getInt("resumeId");
                        String resumeNumber = bj.getString("resumeNumber");
                        int createdUserId = bj.getInt("createdUserId");
                        // The language sent is the one the page currently shows; for example, if
                        // page 1 was toggled to English, LanguageTypeCn.get(1) is false and 2 is
                        // sent.
                        int languageType = LanguageTypeCn.get(position) ? 1 : 2; //1中文，2英文
                        delResume(resumeId, resumeNumber, createdUserId, languageType);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }).setNeutralButton("取消", null).create();
                dialog.show();
                dialog.setCanceledOnTouchOutside(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //新建简历
        btnCreatResume.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MobclickAgent.onEvent(baseActivity, "Resume_NewCreat_Click");

                // Disabled so repeated taps cannot start several profile requests;
                // getPrefileInfo's callback enables it again on both success and failure.
                btnCreatResume.setEnabled(false);
                getPrefileInfo();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //重新载入
        tabs_resume_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                getResumeList("1");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    private void noData() {
        setTitleIconVisibile(View.GONE);
        viewPager.setVisibility(View.GONE);
        tabs_resume__main_none.setVisibility(View.VISIBLE);
    }

    private void setTitleIconVisibile(int visiable) {

        tabs_resume__main_settingll.setVisibility(visiable);
        tabs_resume__main_lagll.setVisibility(visiable);
        // The delete entry ignores the argument and appears only when at least two resumes exist:
        // with one resume it stays GONE even when VISIBLE is passed.
        tabs_resume__main_delete.setVisibility(resumeVector != null && resumeVector.length() >= 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * 获取简历基本信息
     */
    private void getPrefileInfo() {
        HighpinRequest request = new HighpinRequest(baseActivity);
        HighpinRequest.getBaseInfo r = request.getRetrofit().create(HighpinRequest.getBaseInfo.class);
        // The profile is requested with fixed arguments; only its "body" object is used.
        Call<String> repos = r.getProfile("4.1", 1, 0L, 0L);
        repos.enqueue(new HighpinResponse<String>(baseActivity) {
            @Override
            public void response(Response response) {
                BaseJSONObject bj = null;
                try {
                    bj = BaseJSONObject.from(response.body()).getBaseJSONObject("body");
                    // The body gets an empty "path" entry before being passed as a string to the
                    // edit screen, which returns under request code 102.
                    bj.put("path", "");
                    Intent intent = new Intent(baseActivity, edit.class);
                    intent.putExtra("prefile_info", bj.toString());
                    startActivityForResult(intent, 102);

                } catch (Exception e) {
                    e.printStackTrace();
                    baseActivity.toast("服务器异常");
                }
                // Runs after the try and its catch, so the button comes back even when the
                // response could not be parsed.
                btnCreatResume.setEnabled(true);

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                btnCreatResume.setEnabled(true);
            }
        });
    }

    /**
     * 获取简历列表
     */
    public void getResumeList(String ts) {
        // When offline no request is made: the header actions are hidden and the error layer is
        // shown over the current content.
        if (NetWorkAvailable.isNetworkAvailable(baseActivity)) {
            HighpinRequest request = new HighpinRequest(baseActivity);
            HighpinRequest.getMyResumeInfo r = request.getRetrofit().create(HighpinRequest.getMyResumeInfo.class);
            Call<String> repos = r.getResumeList(ts, "4.1");
            repos.enqueue(new HighpinResponse<String>(baseActivity) {
                @Override
                public void response(Response response) {
                    try {
                        BaseJSONObject resume_json = BaseJSONObject.from(response.body());
                        //获取简历列表
                        resumeVector = resume_json.getBaseJSONVector("body");
                        resumeListJson = resumeVector.toString();
                        ResumeListInfo.getInstance().setResumeList(resumeVector);
                        // The error layer from an earlier failure is hidden first, before the
                        // empty and non-empty cases are handled.
                        view.findViewById(R.id.tabs_resume_errordata).setVisibility(View.GONE);
                        if (resumeVector.length() > 0) {
                            viewPager.setVisibility(View.VISIBLE);
                            tabs_resume__main_none.setVisibility(View.GONE);
                            setTitleIconVisibile(View.VISIBLE);
                            // Both lists are cleared and refilled together so page N always has
                            // flag N; the adapter holds this same fragmentList object.
                            fragmentList.clear();
                            LanguageTypeCn.clear();
                            for (int i = 0; i < resumeVector.length(); i++) {
                                BaseJSONObject bj = resumeVector.getBaseJSONObject(i);
                                if (i == 0) {
                                    createUserId = bj.getLong("createdUserId");
                                }
                                //语言切换赋值
                                int source_zh = bj.getInt("cnSource");
                                int source_en = bj.getInt("enSource");
                                // A page starts in Chinese when cnSource is at least enSource: 80
                                // and 80 gives true, while 30 and 60 gives false.
                                LanguageTypeCn.add(source_zh >= source_en ? true : false);
                                ResumeFragment resumeFragment = new ResumeFragment();
                                Bundle bundle = new Bundle();
                                // Each child gets only its position as "index" and no resume data
                                // in its arguments.
                                bundle.putInt("index", i);
                                resumeFragment.setArguments(bundle);
                                fragmentList.add(resumeFragment);
                            }
                            // The new flags are passed on to seeker so it has the same per-page
                            // languages.
                            seeker.setResumeListLanguage(LanguageTypeCn);
                            setViewData();
                        } else {
                            noData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrow();
                    }

                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    super.onFailure(call, t);
                    showErrow();
                }
            });
        } else {
            setTitleIconVisibile(View.GONE);
            baseActivity.toast("网络连接失败，请稍后重试");

            showErrow();
        }


    }

    /**
     * Shows the error layer without hiding the pager or the empty view underneath.
     */
    private void showErrow() {
        view.findViewById(R.id.tabs_resume_errordata).setVisibility(View.VISIBLE);
    }


    /**
     * 删除我的简历
     */
    public void delResume(int resumeId, String resumeNumber, int createUserId, int languageType) {
        if (NetWorkAvailable.isNetworkAvailable(baseActivity)) {
            HighpinRequest request = new HighpinRequest(baseActivity);
            HighpinRequest.getMyResumeInfo r = request.getRetrofit().create(HighpinRequest.getMyResumeInfo.class);
            Call<String> repos = r.DeleteResume(resumeId, resumeNumber, createUserId, languageType, "4.1");
            repos.enqueue(new HighpinResponse<String>(baseActivity) {
                @Override
                public void response(Response response) {
                    try {
                        BaseJSONObject resume_json = BaseJSONObject.from(response.body());
                        // Only a true "result" triggers the reload through initData and the
                        // success toast.
                        boolean result = resume_json.getBaseJSONObject("body").getBoolean("result");
                        if (result) {
                            initData();
                            baseActivity.toast("删除成功");
                        }
                    } catch (Exception e) {
                        baseActivity.toast("服务器异常");
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    super.onFailure(call, t);
                }
            });
        } else {
            // Offline deletion does not send a request: the error layer is shown and the header
            // actions are hidden.
            view.findViewById(R.id.tabs_resume_errordata).setVisibility(View.VISIBLE);
            setTitleIconVisibile(View.GONE);
            baseActivity.toast("网络连接失败，请稍后重试");
        }

    }

    //刷新openStatus
    private void refreshResumeOpenStatus(BaseJSONVector baseJSONVector) {
        // Walks baseJSONVector by the pages' indexes, so it must hold at least as many entries as
        // fragmentList.
        for (int i = 0; i < fragmentList.size(); i++) {
            int disclosureLevel = baseJSONVector.getBaseJSONObject(i).getInt("disclosureLevel");
            ResumeFragment fragment = (ResumeFragment) fragmentList.get(i);
        }

    }

    private void setViewData() {
        // The page indicator appears only when there is more than one resume.
        viewpagerIndicator.setVisibility(resumeVector.length() > 1 ? View.VISIBLE : View.GONE);
        // A new adapter is built on every load over the same fragmentList instance, then the
        // indicator is bound to the pager that now has it.
        fragmentPagerAdapter = new FragmentAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(fragmentPagerAdapter);
        viewpagerIndicator.bindViewPager(viewPager);
        // Sets the icon for the page shown after setAdapter, since no page-selected callback is
        // relied on for that first page.
        ChangeLanguageIcon();

    }


    /**
     * Pages come straight from the list passed in, which is fragmentList itself, so changes to
     * either list are seen by the other.
     */
    class FragmentAdapter extends FragmentPagerAdapter {
        List<Fragment> fragments;

        public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        /**
         * Removes the page from the shared list and tells the pager that the data changed.
         */
        public void removePage(int position) {
            fragments.remove(position);
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter uses this id to find a fragment it has already added, so new
            // fragment objects built by a reload get new ids and are not swapped for the cached
            // fragment at that position.
            return fragments.get(position).hashCode();//getItemId中返回fragment的hashCode
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * 语言切换
     */
    private void reSetLanguage() {
        // Flips the current page's flag, republishes the flags to seeker and tells that page's
        // fragment the new value: a page showing Chinese (true) is told false.
        int position = viewPager.getCurrentItem();
        boolean isChinese = LanguageTypeCn.get(position);
        LanguageTypeCn.set(position, !isChinese);
        seeker.setResumeListLanguage(LanguageTypeCn);
        ((ResumeFragment) fragmentList.get(position)).changeLanguage(LanguageTypeCn.get(position));
        ChangeLanguageIcon();
    }

    private void ChangeLanguageIcon() {
        int position = viewPager.getCurrentItem();
        // The icon is selected while the current page shows Chinese.
        tabs_resume__main_lag.setSelected(LanguageTypeCn.get(position));

    }


    public void refresh() {
    }




    /*
     activity跳转返回成功之后刷新数据
  */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 200 causes a reload. A return from settings (101) also sets hasLoad,
        // and a return from the edit screen (102) just refetches the list.
        if (resultCode == 200) {
            switch (requestCode) {
                case 101:
                    hasLoad = true;
                    getResumeList("1");
                    break;
                case 102:
                    getResumeList("1");
                    break;
            }
        }


    }
}
