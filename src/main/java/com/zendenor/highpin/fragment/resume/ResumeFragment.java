/*
 * Shows one resume from the shared resume list, picked by the "index" argument, and lets the user
 * edit its sections. onCreateView binds the views and click handlers once. Each onResume runs
 * initData, which copies the entry's identifiers into fields and onto seeker and then calls
 * getPrefileInfo. That profile response fills baseInfo, starts the completion-degree request
 * (getResumePresent) and relabels the screen (refreshTextView). Editor screens are opened with
 * request codes 99 to 104, and onActivityResult uses those codes to update the name, upload a
 * photo or reload the profile.
 */
package com.zendenor.highpin.fragment.resume;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.R;
import com.zendenor.highpin.objects.PrefileInfo;
import com.zendenor.highpin.objects.ResumeListInfo;
import com.zendenor.highpin.page.inputs.image;
import com.zendenor.highpin.page.inputs.textarea.FixResumeName;
import com.zendenor.highpin.page.inputs.textarea.base;
import com.zendenor.highpin.page.misc.web_topresume_wenda;
import com.zendenor.highpin.page.resume.detail.edit.briefinfo.edit;
import com.zendenor.highpin.page.resume.detail.edit.jobcareer.main;
import com.zendenor.highpin.page.resume.detail.view.ResumePreviewActivity;
import com.zendenor.highpin.tool.custom.BaseFragment;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.custom.CircleImageView;
import com.zendenor.highpin.tool.helper.Jumper;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HighpinResponse;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.sqlite.Client.SeekerSqlite;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.view.CustomDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONException;

import retrofit2.Response;

public class ResumeFragment extends BaseFragment {
    /**
     * Root view inflated in onCreateView; showLoadingDialog, dismissLoadingDialog and the reload
     * handler look children up through it, so it must be set before any of them run.
     */
    private View view;

    /**
     * User id of the resume's creator, copied from the list entry in initData; sent with every
     * request and passed to every editor.
     */
    private long createdUserId;

    /**
     * language is 1 for Chinese labels and any other value for English (changeLanguage sets 1 or
     * 2); index is the position in the ResumeListInfo list; disclosureLevel 2 selects the lock_n
     * drawable and any other value lock_h.
     */
    private int resumeId, language, disclosureLevel, index;

    /**
     * Profile singleton filled by each getPrefileInfo response; its toString form is handed to the
     * personal-info editor and the preview.
     */
    private PrefileInfo baseInfo;
    private NavBar navBar;

    private ScrollView tabs_resume__main_scroll;
    private TextView tabs_resume_main_edubackground_text, tabs_resume_main_selfinfo_text, tabs_resume_main_jobexp_text, tabs_resume_main_projectexp_text, tabs_resume_main_jobintent_text, tv_resume_name_text;
    private TextView tabs_resume_main_edubackground_textview, tabs_resume_main_selfinfo_textview, tabs_resume_main_jobexp_textview, tabs_resume_main_projectexp_textview, tabs_resume_main_jobintent_textview;
    private ImageView tabs_resume_main_resumestate;
    private TextView tabs_resume_main_name, tabs_resume_main_tel, tabs_resume_main_location, tabs_resume_main_precent;
    private TextView tabs_resume_main_selfrate_text, tabs_resume_main_selfrate_textview;
    private LinearLayout tabs_resume_main_refresh, tabs_resume_main_selfrate, tabs_resume_main_edubackground, tabs_resume_main_projectexp, tabs_resume_main_jobexp;
    private LinearLayout tabs_resume_main_preview, tabs_resume_main_wenda, tabs_resume_main_topresume, tabs_resume_main_selfinfo, tabs_resume_main_jobintent;
    /**
     * Entry of the shared resume list at index; refreshTextView reads the industry and job-type
     * translations from here rather than from the profile.
     */
    private BaseJSONObject resumeInfo;
    private LinearLayout ll_item_resume_name;
    private TextView tv_resume_name_val;
    private String resumeNumber;
    private String resumeName;
    private Jumper jumper;
    private CustomDialog.Builder builder;
    private boolean isHasData;
    /**
     * Local file whose absolute path is handed to the image screen as the photo target.
     */
    private File logo;
    private CircleImageView tabs_resume_main_head;
    private TextView tabs_resume_main_job;
    private TextView tabs_resume_main_industry;
    private FrameLayout tabs_resume_main_loadingll;
    private CustomDialog mDialog;//等待

    private String ResumeStatus = "";
    /**
     * Full-screen popup created by showGifWebView.
     */
    PopupWindow webPopupWindow;

    /**
     * Industry text for the current language, set in refreshTextView from resumeInfo.
     */
    private String currentIndustry;

    private String currentJobType;

    /**
     * Runs on every return to this fragment, so coming back from any screen re-reads the list
     * entry and fetches the profile again.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Only builds views and listeners; the id and language fields are still unset here, and the
     * handlers read them when clicked, after initData has run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 创建一个视图作为fragment中的视图
        view = inflater.inflate(R.layout.resume_fragment, container, false);
        jumper = new Jumper(baseActivity);
        initView();
        return view;
    }


    /**
     * getArguments() must be non-null or this throws a NullPointerException; a missing "index"
     * reads as 0. If one of the JSON reads throws JSONException, the later assignments and the
     * profile request are skipped, so the loading overlay set in initView stays visible.
     */
    private void initData() {
        baseInfo = PrefileInfo.getInstance(baseActivity);
        baseInfo.setMapper(mapper);
        index = getArguments().getInt("index");
        // Replaces whatever language changeLanguage set earlier with the value seeker stores for
        // this index.
        language = seeker.getCurResumeLanguage(index);
        resumeInfo = ResumeListInfo.getInstance().getResumeList().getBaseJSONObject(index);
        try {
            resumeNumber = resumeInfo.getString("resumeNumber");
            createdUserId = resumeInfo.getLong("createdUserId");
            disclosureLevel = resumeInfo.getInt("disclosureLevel");
            resumeId = resumeInfo.getInt("resumeId");
            resumeName = resumeInfo.getString("resumeName");
            // Seeker must hold these ids before any click, because the refresh guard and the
            // self-assessment lookup read the resume id from seeker, not from the field.
            seeker.setZhaopinUserId(createdUserId);
            seeker.setResumeID(resumeId);
            getPrefileInfo(language);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds all views, shows the loading overlay and registers click handlers. Request codes: 99
     * photo, 101 rename, 102 and 103 reload the profile on return, 104 work experience.
     */
    private void initView() {

        logo = baseActivity.getRootFile("/user/logo.png");

        navBar = (NavBar) view.findViewById(R.id.navbar);

        tabs_resume_main_loadingll = view.findViewById(R.id.tabs_resume_main_loadingll);
        tabs_resume__main_scroll = view.findViewById(R.id.tabs_resume__main_scroll);
        tabs_resume_main_head = view.findViewById(R.id.tabs_resume_main_head);
        tabs_resume_main_name = view.findViewById(R.id.tabs_resume_main_name);
        tabs_resume_main_job = view.findViewById(R.id.tabs_resume_main_job);
        tabs_resume_main_industry = view.findViewById(R.id.tabs_resume_main_industry);
        tabs_resume_main_resumestate = view.findViewById(R.id.tabs_resume_main_resumestate);
        tabs_resume_main_tel = view.findViewById(R.id.tabs_resume_main_tel);
        tabs_resume_main_location = view.findViewById(R.id.tabs_resume_main_location);
        tabs_resume_main_refresh = view.findViewById(R.id.tabs_resume_main_refresh);
        tabs_resume_main_preview = view.findViewById(R.id.tabs_resume_main_preview);
        tabs_resume_main_wenda = view.findViewById(R.id.tabs_resume_main_wenda);
        tabs_resume_main_topresume = view.findViewById(R.id.tabs_resume_main_topresume);
        tabs_resume_main_precent = view.findViewById(R.id.tabs_resume_main_precent);
        tabs_resume_main_selfinfo = view.findViewById(R.id.tabs_resume_main_selfinfo);
        tabs_resume_main_jobintent = view.findViewById(R.id.tabs_resume_main_jobintent);
        tabs_resume_main_jobexp = view.findViewById(R.id.tabs_resume_main_jobexp);
        tabs_resume_main_projectexp = view.findViewById(R.id.tabs_resume_main_projectexp);
        tabs_resume_main_edubackground = view.findViewById(R.id.tabs_resume_main_edubackground);
        tabs_resume_main_selfrate = view.findViewById(R.id.tabs_resume_main_selfrate);
        tabs_resume_main_selfinfo_textview = view.findViewById(R.id.tabs_resume_main_selfinfo_textview);
        tabs_resume_main_jobintent_textview = view.findViewById(R.id.tabs_resume_main_jobintent_textview);
        tabs_resume_main_jobexp_textview = view.findViewById(R.id.tabs_resume_main_jobexp_textview);
        tabs_resume_main_projectexp_textview = view.findViewById(R.id.tabs_resume_main_projectexp_textview);
        tabs_resume_main_edubackground_textview = view.findViewById(R.id.tabs_resume_main_edubackground_textview);
        tabs_resume_main_selfrate_textview = view.findViewById(R.id.tabs_resume_main_selfrate_textview);
        tabs_resume_main_selfinfo_text = view.findViewById(R.id.tabs_resume_main_selfinfo_text);
        tabs_resume_main_jobintent_text = view.findViewById(R.id.tabs_resume_main_jobintent_text);
        tabs_resume_main_jobexp_text = view.findViewById(R.id.tabs_resume_main_jobexp_text);
        tabs_resume_main_projectexp_text = view.findViewById(R.id.tabs_resume_main_projectexp_text);
        tabs_resume_main_edubackground_text = view.findViewById(R.id.tabs_resume_main_edubackground_text);
        tabs_resume_main_selfrate_text = view.findViewById(R.id.tabs_resume_main_selfrate_text);

        ll_item_resume_name = view.findViewById(R.id.ll_item_resume_name);
        tv_resume_name_text = view.findViewById(R.id.tv_resume_name_text);
        tv_resume_name_val = view.findViewById(R.id.tv_resume_name_val);

        // Stays visible until a completion response arrives in getResumePresent, which hides it
        // whether or not an entry matches.
        tabs_resume_main_loadingll.setVisibility(View.VISIBLE);
        builder = new CustomDialog.Builder(baseActivity);
        // ** 刷新简历
        tabs_resume_main_refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(baseActivity, "Resume_More_Refresh");
                // When jumper returns a class for case 1, the user is sent there instead of
                // refreshing.
                Class premise = jumper.getPremise(1);
                if (premise != null) {
                    jumper.jumpto(premise);
                } else {
                    // A resume id of 0 or less on seeker means no resume exists yet, so nothing is
                    // sent.
                    if (seeker.getResumeID() <= 0) {
                        baseActivity.toast("请先创建一份简历");
                        return;
                    }
                    // request runs on the DataThread with the resume id as a string; dispose
                    // reports success.
                    DataThread dataThread = new DataThread(baseActivity) {
                        public JSONResult request(Object... params) {
                            return dataClient.flushResume("" + resumeId);
                        }

                        public void dispose(Object result) {
                            refreshSuccess();
                        }

                        /**
                         * 错误处理，告诉用户出了什么问题
                         */
                        @Override
                        protected boolean solvedError(JSONResult result) {
                            // Codes 170116 and 170117 show the server's own message through
                            // refreshResume and return false; every other code goes to the default
                            // error handling.
                            switch (result.getCode()) {
                                case 170117:
                                case 170116:
                                    refreshResume(result.getInfo(), result
                                            .getCode());
                                    return false;
                            }
                            return super.solvedError(result);
                        }
                    };
                    dataThread.execute();
                    baseActivity.showEmptyDialog();
                }
            }

        });
        // Opened with code 103, so a 200 result reloads the profile through onActivityResult.
        tabs_resume_main_wenda.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(baseActivity, "Resume_Cvanswer");
                Intent intent = new Intent();
                intent.setClass(
                        baseActivity, web_topresume_wenda.class);
                startActivityForResult(intent, 103);
            }
        });
        tabs_resume_main_topresume.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(baseActivity, "Resume_ResumePrivilege");
                baseActivity.getUrl();
            }
        });
        tabs_resume_main_resumestate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

            }
        });
        // Labels follow language; the current name, user id and resume number go to the rename
        // screen, which returns the new name under "params" with code 101.
        ll_item_resume_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(baseActivity, "Resume_Rename_Click");
                Intent intent = new Intent();
                intent.putExtra("title", language == 1 ? "简历名称" : "Resume-name");
                intent.putExtra("hint", language == 1 ? "请输入简历名称" : "Please input your resume name");
                intent.putExtra("text", resumeName);
                intent.putExtra("title_right", language == 1 ? "保存" : "Save");
                intent.putExtra("language", language);
                intent.putExtra("userId", createdUserId);
                intent.putExtra("resumeNumber", resumeNumber);
                intent.setClass(
                        baseActivity, FixResumeName.class);
                startActivityForResult(intent, 101);
            }

        });
        // Passes the current profile as a JSON string so the editor starts from the loaded values;
        // result code 102 reloads it.
        tabs_resume_main_selfinfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(baseActivity, "Resume_PersonalInformation_Click");
                Intent intent = new Intent(baseActivity, edit.class);
                intent.putExtra("language", language);
                intent.putExtra("createdUserId", createdUserId);
                intent.putExtra("resumeId", resumeId);
                intent.putExtra("prefile_info", baseInfo.toString());
                startActivityForResult(intent, 102);
            }
        });
        // Passes index rather than the profile; code 104 reloads the profile once on a 200 result.
        tabs_resume_main_jobexp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(baseActivity, "Resume_WorkExperience_Click");
                Intent intent = new Intent(baseActivity, main.class);
                intent.putExtra("language", language);
                intent.putExtra("createdUserId", createdUserId);
                intent.putExtra("resumeId", resumeId);
                intent.putExtra("index", index);
                startActivityForResult(intent, 104);
            }
        });
        // Ids are sent as strings under the same "zhaopin" keys that getBaseBundle uses.
        tabs_resume_main_projectexp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(baseActivity, "Resume_ProjectExperience_Click");
                Intent intent = new Intent(baseActivity,
                        com.zendenor.highpin.page.resume.detail.edit.project.main.class);
                intent.putExtra("language", language);
                intent.putExtra("zhaopinUserId", "" + createdUserId);
                intent.putExtra("zhaopinResumeId", "" + resumeId);
                startActivityForResult(intent, 103);
            }
        });
        // Takes language and the ids from getBaseBundle instead of building extras here.
        tabs_resume_main_jobintent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(baseActivity, "Resume_JobIntention_Click");
                Intent intent = new Intent(baseActivity,
                        com.zendenor.highpin.page.resume.detail.edit.intention.edit.class);
                intent.putExtras(getBaseBundle());
                startActivityForResult(intent, 102);
            }
        });
        // Ids are sent as strings under "userId" and "resumeId", not the "zhaopin" keys used by
        // the project editor.
        tabs_resume_main_edubackground.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(baseActivity, "Resume_EducationBackground_Click");
                Intent intent = new Intent(baseActivity,
                        com.zendenor.highpin.page.resume.detail.edit.education.main.class);
                intent.putExtra("language", language);
                intent.putExtra("userId", "" + createdUserId);
                intent.putExtra("resumeId", "" + resumeId);
                startActivityForResult(intent, 103);
            }
        });
        // Length limit is 500 for Chinese and 1500 otherwise. The starting text is read from local
        // SQLite using the resume id stored on seeker.
        tabs_resume_main_selfrate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(baseActivity, "Resume_SelfComment_Click");
                Intent intent = new Intent();
                intent.putExtra("title", language == 1 ? "自我评价" : "Self-assessment");
                intent.putExtra("limit", language == 1 ? 500 : 1500);
                intent.putExtra("hint", "请输入自我评价");
                intent.putExtra(
                        "text",
                        new SeekerSqlite(baseActivity).getUserSelfintro(Integer.valueOf(seeker.getResumeID())).getContent());
                intent.putExtra("language", language);
                intent.putExtra("userId", "" + createdUserId);
                intent.putExtra("resumeId", "" + resumeId);
                intent.setClass(baseActivity, base.class);
                startActivityForResult(intent, 103);
            }
        });
        tabs_resume_main_head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(baseActivity, "Resume_Myphoto");
                // Keys and labels come from the same "PhotoMethod" mapping, so position i in the
                // dialog picks array_keys[i] as the method passed in "type".
                final String[] array_keys = baseActivity.mapper.getPredefinedKeys("PhotoMethod");
                final String[] items = baseActivity.mapper.getPredefinedVals("PhotoMethod");

                AlertDialog dlg = new AlertDialog.Builder(baseActivity)
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                Intent intent = new Intent();
                                intent.putExtra("path", logo.getAbsolutePath());
                                intent.putExtra("type", array_keys[i]);
                                intent.setClass(
                                        baseActivity, image.class);
                                // The image screen answers with Activity.RESULT_OK (-1), which
                                // onActivityResult handles under code 99.
                                startActivityForResult(intent, 99);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create();
                // Gravity is changed on the window's attribute object before show(), putting the
                // picker at the bottom centre.
                Window window = dlg.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                dlg.show();
                dlg.setCanceledOnTouchOutside(true);
            }
        });
        // Sends the same ids and the loaded profile JSON to the preview through jumper, without a
        // result code.
        tabs_resume_main_preview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //个人简历
                MobclickAgent.onEvent(baseActivity, "Resume_EditResume");
                Bundle bundle = new Bundle();
                bundle.putInt("language", language);
                bundle.putLong("createdUserId", createdUserId);
                bundle.putInt("resumeId", resumeId);
                bundle.putString("profile_json", baseInfo.toString());
                jumper.jumpto(ResumePreviewActivity.class, bundle);
            }
        });

        // Hides the error view and fetches the profile again with the current language.
        view.findViewById(R.id.tabs_resume_reload).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                view.findViewById(R.id.tabs_resume_errordata).setVisibility(View.GONE);
                getPrefileInfo(language);
            }
        });

    }


    /**
     * Hides the whole resume scroll area; refreshTextView makes it visible again on the next
     * profile response.
     */
    private void noData() {
        tabs_resume__main_scroll.setVisibility(View.GONE);
    }


    /**
     * Fills the screen with a popup whose WebView shows an asset GIF. The GIF is a square whose
     * side is the screen width divided by 11 with integer division, e.g. 1080 px gives 98 px. The
     * WebView background colour 0 and the transparent body keep the content behind visible around
     * the image.
     */
    private void showGifWebView() {
        View contentView = baseActivity.getLayoutInflater().inflate(R.layout.web_gif_pop, null);
        // 这里直接将popWindow的touchable改为true
        webPopupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        // 设置PopupWindow的一些属性
        webPopupWindow.setTouchable(true);
        webPopupWindow.setFocusable(true);
        // 在这里实现PopupWindow的点击外部取消
        webPopupWindow.setOutsideTouchable(true);
        WindowManager wm = (WindowManager) baseActivity.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();//先拿到屏幕的尺寸
        AppLoger.d("zxy 屏幕宽度 " + width);
        WebView webView = (WebView) contentView.findViewById(R.id.runWebView);
        webView.setBackgroundColor(0);
        int size = width / 11;
        String data = "<HTML><body style=‘background-color:transparent;’>" +
                "<div align=center>" +
                "<IMG src='file:///android_asset/tinger450.gif' height='" + size + "' width='" + size + "'/>" +
                "</div>" +
                "</body></html>";
        webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
        // Gravity.FILL with zero offsets anchors the popup to the navBar's window so it covers the
        // screen.
        webPopupWindow.showAtLocation(navBar, Gravity.FILL, 0, 0);
    }


    /**
     * Delegates to the activity's dialog with an empty message.
     */
    public void showEmptyDialog() {
        baseActivity.showDialog("");
    }


    /**
     * true selects Chinese (1) and false English (2); the refetch then relabels the screen and
     * loads completion data for that language.
     */
    public void changeLanguage(boolean flag) {
        language = flag ? 1 : 2;
        getPrefileInfo(language);
    }


    /**
     * Only the server message is shown; code is not used, and any exception from the toast is
     * swallowed.
     */
    void refreshResume(String info, int code) {
        try {
            baseActivity.toast(info);
        } catch (Exception e) {
        }
    }


    void refreshSuccess() {
        baseActivity.toast("刷新成功");
    }

    /**
     * Asks for the completion degree of this resume in the current language. The body array may
     * hold one entry per languageId; the loop keeps the last entry whose languageId equals
     * language, and with no match the percent and section states are left as they were.
     */
    private void getResumePresent() {
        HighpinRequest request = new HighpinRequest(baseActivity);
        request.getRetrofit().create(HighpinRequest.GetComPletionDegree.class)
                .getServerResponse("4.1", language, createdUserId, resumeId)
                .enqueue(new HighpinResponse<String>(baseActivity) {
                    @Override
                    public void response(Response<String> value) {
                        dismissLoadingDialog();
                        BaseJSONVector datas = BaseJSONObject.from(value.body()).getBaseJSONVector("body");
                        BaseJSONObject data = null;
                        for (int i = 0; i < datas.length(); i++) {
                            int languageId = datas.getBaseJSONObject(i).getInt("languageId");
                            if (language == languageId) {
                                data = datas.getBaseJSONObject(i);
                            }
                        }
                        if (data == null) {
                            return;
                        }
                        // trueScore is shown as a percentage, e.g. 85 becomes "85%".
                        tabs_resume_main_precent.setText(data.getInt("trueScore") + "%");
                        String present = data.getString("itemsCompletion");
                        // The pipe must be escaped because split takes a regex; trailing empty
                        // parts are dropped, so "1|1|" yields two items.
                        String[] itemsCompletion = present.split("\\|");
                        // Positions used: 0 personal info, 1 self-assessment, 2 job intent, 3 work
                        // experience, 4 education, 11 project. A missing position defaults to "2",
                        // so for "1|2|1|1|2" the project row shows incomplete.
                        setCompleteText(tabs_resume_main_selfinfo_textview, itemsCompletion.length > 0 ? itemsCompletion[0] : "2");
                        setCompleteText(tabs_resume_main_jobintent_textview, itemsCompletion.length > 2 ? itemsCompletion[2] : "2");
                        setCompleteText(tabs_resume_main_jobexp_textview, itemsCompletion.length > 3 ? itemsCompletion[3] : "2");
                        setCompleteText(tabs_resume_main_projectexp_textview, itemsCompletion.length > 11 ? itemsCompletion[11] : "2");
                        setCompleteText(tabs_resume_main_edubackground_textview, itemsCompletion.length > 4 ? itemsCompletion[4] : "2");
                        setCompleteText(tabs_resume_main_selfrate_textview, itemsCompletion.length > 1 ? itemsCompletion[1] : "2");
                        tabs_resume_main_loadingll.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Only "1" counts as complete and shows grey #999999; any other value shows red #fc4949 with
     * the incomplete label, in the language chosen by the language field.
     */
    private void setCompleteText(TextView textView, String complete) {
        if (complete.equals("1")) {
            textView.setTextColor(Color.parseColor("#999999"));
        } else {
            textView.setTextColor(Color.parseColor("#fc4949"));
        }
        textView.setText(language == 1 ? (complete.equals("1") ? "完整" : "待完善") : (complete.equals("1") ? "Complete" : "Incomplete"));
    }

    /**
     * 200 is the success code the editor screens return, while -1 (Activity.RESULT_OK) comes from
     * the image screen. Both branches read data without a null check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 200) {
            switch (requestCode) {
                case 101:
                    // ** 修改简历名称返回
                    String trim = data.getStringExtra("params");
                    tv_resume_name_val.setText(trim);
                    resumeName = trim;
                    ResumeListInfo.getInstance().put(index, "resumeName", trim);
                    return;
                case 102:
                case 103:
                    // Codes 102 and 103 call getPrefileInfo here and again after the switch, so
                    // two profile requests go out; 104 reaches only the call after the switch.
                    getPrefileInfo(language);
                    break;
                case 104:
                    break;
                default:
                    return;
            }
            getPrefileInfo(language);
        } else if (resultCode == -1) {
            switch (requestCode) {
                case 99:
                    String img_path = data.getExtras().getString("imagePath");
                    //本地上传图片
                    BitmapFactory.Options option = new BitmapFactory.Options();
                    // A sample size of 2 decodes at half width and height, e.g. a 4000x3000 photo
                    // becomes 2000x1500 before it is compressed.
                    option.inSampleSize = 2;
                    Bitmap photo = BitmapFactory.decodeFile(img_path, option);
                    AppLoger.d("zxy:" + img_path);
                    // decodeFile returns null when the file cannot be decoded, and then nothing is
                    // uploaded.
                    if (photo == null) {
                        break;
                    }
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // JPEG at quality 50, then Base64 with NO_WRAP so the encoded string has no
                    // line breaks.
                    photo.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                    final String encode = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
                    // Uploads the encoded image for the creator's user id; on success the profile
                    // is reloaded so refreshTextView loads the new fullPhotoUrl.
                    DataThread d = new DataThread(baseActivity) {

                        public JSONResult request(Object... params) {
                            return dataClient.saveUserHeadImage(createdUserId + "", encode);
                        }

                        public void dispose(Object result) {
                            baseActivity.toast("上传成功");
                            //重新加载个人信息

                            getPrefileInfo(language);
                        }
                    };
                    d.execute();
                    baseActivity.showDialog("正在上传…");
                    break;
            }
        }
    }

    /**
     * Looks the overlay up by id on each call; it is the same view held in
     * tabs_resume_main_loadingll.
     */
    private void showLoadingDialog() {
        view.findViewById(R.id.tabs_resume_main_loadingll).setVisibility(View.VISIBLE);
    }

    private void dismissLoadingDialog() {
        view.findViewById(R.id.tabs_resume_main_loadingll).setVisibility(View.GONE);
    }


    /**
     * The response body is ignored: type 3 always shows the success text and any other type the
     * failure text.
     */
    private void showDialog(final int type) {
        HighpinRequest request = new HighpinRequest(baseActivity);
        request.getRetrofit().create(HighpinRequest.getTopResumePop.class)
                .getServerResponse(type, "3.6")
                .enqueue(new HighpinResponse<String>(baseActivity) {
                    @Override
                    public void response(Response<String> value) {
                        try {
                            if (type == 3) {
                                baseActivity.toast("刷新成功");

                            } else {
                                baseActivity.toast("刷新失败");
                            }


                        } catch (Exception e) {

                        }
                    }

                });
    }

    /**
     * The request uses the parameter, while getResumePresent and refreshTextView read the language
     * field; every caller here passes the field, so the two agree.
     */
    private void getPrefileInfo(int language) {
        HighpinRequest request = new HighpinRequest(baseActivity);
        request.getRetrofit().create(HighpinRequest.getBaseInfo.class)
                .getProfile("4.1",language,createdUserId,resumeId)
                .enqueue(new HighpinResponse<String>(baseActivity) {
                    @Override
                    public void response(Response<String> value) {
                        BaseJSONObject data = BaseJSONObject.from(value.body()).getBaseJSONObject("body");
                        // Profile is stored first, so the email and mobile saved to config come
                        // from this response.
                        baseInfo.setData(data);
                        config.setloginEmail(baseInfo.getEmail());
                        config.setloginMobile(baseInfo.getMobile());
                        try {
                            // The completion request is queued before relabelling; if
                            // refreshTextView throws, the overlay is hidden here and the queued
                            // request still completes.
                            getResumePresent();
                            refreshTextView();
                        } catch (Exception e) {
                            dismissLoadingDialog();
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Makes the scroll area visible, sets section labels from string resources for the language,
     * and fills the header. Name, phone and location come from the profile, while job type and
     * industry come from resumeInfo.
     */
    private void refreshTextView() {
        tabs_resume__main_scroll.setVisibility(View.VISIBLE);
        if (language == 1) {
            tv_resume_name_text.setText(getString(R.string.resume_resumename_cn));
            tabs_resume_main_selfinfo_text.setText(getString(R.string.resume_info_cn));
            tabs_resume_main_jobintent_text.setText(getString(R.string.resume_career_cn));
            tabs_resume_main_jobexp_text.setText(getString(R.string.resume_work_cn));
            tabs_resume_main_projectexp_text.setText(getString(R.string.resume_project_cn));
            tabs_resume_main_edubackground_text.setText(getString(R.string.resume_education_cn));
            tabs_resume_main_selfrate_text.setText(getString(R.string.resume_self_cn));

        } else {
            tv_resume_name_text.setText(getString(R.string.resume_resumename_en));
            tabs_resume_main_selfinfo_text.setText(getString(R.string.resume_info_en));
            tabs_resume_main_jobintent_text.setText(getString(R.string.resume_career_en));
            tabs_resume_main_jobexp_text.setText(getString(R.string.resume_work_en));
            tabs_resume_main_projectexp_text.setText(getString(R.string.resume_project_en));
            tabs_resume_main_edubackground_text.setText(getString(R.string.resume_education_en));
            tabs_resume_main_selfrate_text.setText(getString(R.string.resume_self_en));
        }

        String uri = baseInfo.getString("fullPhotoUrl");
        // The photo URL is also saved to config, then loaded into the 50x50 head view with the
        // user drawable as placeholder and error image.
        config.setUserImgUrl(uri);
        baseActivity.setPicassoCutIMG(uri, R.drawable.user, R.drawable.user, tabs_resume_main_head, 50, 50);
        tabs_resume_main_name.setText(language == 1 ? baseInfo.getString("name") : baseInfo.getString("enName"));
        tabs_resume_main_tel.setText(baseInfo.getMobile());
        tabs_resume_main_location.setText(baseInfo.getLivingLocation(language));
        currentIndustry = language == 1 ? resumeInfo.getString("currentCnIndustryTranslation") : resumeInfo
                .getString("currentEnIndustryTranslation");
        currentJobType = language == 1 ? resumeInfo.getString("currentCnJobTypeTranslation") : resumeInfo
                .getString("currentEnJobTypeTranslation");
        tabs_resume_main_job.setText("" + currentJobType);
        tabs_resume_main_industry.setText("" + currentIndustry);
        tabs_resume_main_resumestate.setBackground(disclosureLevel == 2 ? getResources().getDrawable(R.drawable.lock_n) : getResources().getDrawable(R.drawable.lock_h));
        tv_resume_name_val.setText(resumeName);
    }

    /**
     * Ids go in as strings under the "zhaopin" keys expected by the job-intention editor.
     */
    public Bundle getBaseBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("language", language);
        bundle.putString("zhaopinUserId", "" + createdUserId);
        bundle.putString("zhaopinResumeId", "" + resumeId);
        return bundle;
    }
}
