/*
 * Shows resumes fetched from the server one at a time, each as a ResumeFlatFragment in a single
 * container, with a title dropdown to switch resumes and a popup menu for settings, language
 * switching and deletion. onCreate and the refresh button call initResumeList, which stores the
 * response in the ResumeListInfo singleton and passes control to setupResumeList; that method
 * rebuilds the fragments and the per-resume language flags, then calls syncCurrentFragment to show
 * one. currentIndex, languageTypeCn and the popTexts/popIcons pair are shared state that
 * syncCurrentFragment and reSetLanguage keep in step, and a currentIndex of -1 marks the empty
 * state. An ACTION_CREATE_NEW_RESUME broadcast recreates the activity, so the list is fetched
 * again.
 */
package com.zendenor.highpin.page.resume;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.LruCache;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.R;
import com.zendenor.highpin.fragment.resume.ResumeFlatFragment;
import com.zendenor.highpin.objects.ResumeListInfo;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HighpinResponse;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.NetWorkAvailable;
import com.zendenor.highpin.tool.tool.StatisticsUtils;
import com.zendenor.highpin.view.ResumeTabMenuPop;
import com.zendenor.highpin.view.SpinnerPop;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

@SensorsDataIgnoreTrackAppViewScreen
public class ResumeTabActivity extends BaseActivity implements View.OnClickListener, ResumeTabMenuPop.OnItemClickListener {

    private FrameLayout flContainer;
    private ImageView ivArrow;
    private TextView tvCurrentResumeName;
    /**
     * Index of the shown resume in the list; -1 means the list is empty. It survives recreation
     * through the saved-state bundle.
     */
    private int currentIndex = 0;
    /**
     * Only this many fragments are created into the cache up front; it equals the cache capacity
     * given in onCreate.
     */
    private final int CACHE_FRAGMENT_COUNT = 2;
    private ResumeListInfo resumeListInfo;
    private SpinnerPop resumeChoosePop;
    /**
     * One flag per resume, true when cnSource is at least enSource; for example cnSource 2 and
     * enSource 2 gives true. True selects refresh mode 1 and report code "1", false selects 2.
     */
    List<Boolean> languageTypeCn = new ArrayList<>();
    private ResumeTabMenuPop menuPop;
    /**
     * Parallel label and icon arrays for the menu popup. With resumes, slot 0 is settings, slot 1
     * is the language toggle and slot 2 is delete, matching the positions handled in
     * onItemClicked. In the empty state they hold a single slot, the language toggle.
     */
    private String[] popTexts;
    private int[] popIcons;
    /**
     * Holds at most two fragments keyed by resume index. A fragment pushed out is no longer found
     * here, so switching back to its index builds and adds a new one.
     */
    private LruCache<Integer, ResumeFlatFragment> resumeFlatFragments;
    private FrameLayout flLoading;
    /**
     * Read from the launching intent. When true, the next successful list load reports an
     * added-resume statistic for the first resume, then clears both this flag and the extra.
     */
    private boolean newResume;
    private RelativeLayout rlError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout inflates with the translucent
        // status style.
        setTheme(R.style.AppTheme_translucentStatus);
        setNoTitleNavBar();
        StatusBarLightMode();
        setContentView(R.layout.activity_resume_tab);
        findViews();
        // Read before loading starts so setupResumeList can report it; the broadcast receiver sets
        // this extra just before recreate().
        if (getIntent()!= null && getIntent().getExtras() != null){
            newResume = getIntent().getExtras().getBoolean("newResume");
        }
        // Capacity 2 matches CACHE_FRAGMENT_COUNT. entryRemoved only logs, so an evicted fragment
        // stays in the fragment manager.
        resumeFlatFragments = new LruCache<Integer, ResumeFlatFragment>(2){
            @Override
            protected void entryRemoved(boolean evicted, Integer key, ResumeFlatFragment oldValue, ResumeFlatFragment newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                AppLoger.d("entryRemoved evicted="+evicted+",key="+key+",oldValue="+oldValue+",newValue="+newValue);
            }
        };
        // The restored index is in place before the request, so the first setupResumeList targets
        // the same resume as before recreation.
        if (savedInstanceState != null){
            currentIndex = savedInstanceState.getInt("currentIndex");
        }
        initResumeList();
        // Registered once per creation and unregistered in onDestroy, so a recreate() leaves
        // exactly one registration.
        IntentFilter filter = new IntentFilter("ACTION_CREATE_NEW_RESUME");
        registerReceiver(receiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both popups are closed when the activity leaves the foreground, so neither is still open
        // when it comes back.
        if(menuPop != null && menuPop.isShowing()) {
            menuPop.dismiss();
        }
        if (resumeChoosePop != null && resumeChoosePop.isShowing()){
            resumeChoosePop.dismiss();
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Marks the intent so the recreated instance reports the new resume. recreate() then
            // reruns onCreate, which fetches the list again, and currentIndex carries over through
            // onSaveInstanceState.
            if ("ACTION_CREATE_NEW_RESUME".equals(intent.getAction())){
                getIntent().putExtra("newResume", true);
                recreate();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private void findViews() {
        flContainer = (FrameLayout) findViewById(R.id.fl_resume_container);
        ivArrow = (ImageView) findViewById(R.id.iv_arrow);
        // The arrow stays hidden until syncCurrentFragment knows whether there is more than one
        // resume.
        ivArrow.setVisibility(View.INVISIBLE);
        tvCurrentResumeName = (TextView) findViewById(R.id.tv_resume_name);
        // Placeholder title until a resume name is known; the empty state sets the same text
        // again.
        tvCurrentResumeName.setText("我的简历");
        flLoading = (FrameLayout) findViewById(R.id.fl_resume_loading);
        rlError = (RelativeLayout) findViewById(R.id.rl_resume_error);
        // All four clickable views route to onClick in this class.
        findViewById(R.id.tv_refresh).setOnClickListener(this);
        findViewById(R.id.ll_resume_title_container).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_menu).setOnClickListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Uses the same key that onCreate reads back.
        outState.putInt("currentIndex", currentIndex);
        outState.putBoolean("resumeInfoInitSuccess", false);
    }

    private void setupResumeList(){
        // Fragments from an earlier list or a restored state are removed before new ones are added.
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> oldFragments = fragmentManager.getFragments();
        if (oldFragments != null && !oldFragments.isEmpty()){
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment oldFragment : oldFragments){
                if (oldFragment instanceof ResumeFlatFragment){
                    transaction.remove(oldFragment);
                }
            }
            // Allowing state loss lets this run from a network callback after state has been
            // saved. The commit is scheduled rather than run at once.
            transaction.commitAllowingStateLoss();
        }
        resumeListInfo = ResumeListInfo.getInstance();
        BaseJSONVector resumeList = resumeListInfo.getResumeList();
        if (resumeList.length() > 0){
            // The first resume's createdUserId is stored in the inherited userId field.
            userId = resumeList.getBaseJSONObject(0).getString("createdUserId");
            if (languageTypeCn == null) {
                languageTypeCn = new ArrayList<>();
            } else {
                languageTypeCn.clear();
            }
            // The cache is emptied before refilling, so no fragment from the previous list stays
            // keyed by a reused index.
            resumeFlatFragments.evictAll();
            for (int i = 0; i < resumeList.length(); i++){
                BaseJSONObject baseJSONObject = resumeList.getBaseJSONObject(i);
                int cnSource = baseJSONObject.getInt("cnSource");
                int enSource = baseJSONObject.getInt("enSource");
                languageTypeCn.add(cnSource >= enSource);
                ResumeFlatFragment fragment = new ResumeFlatFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("index", i);
                fragment.setArguments(bundle);
                // Only indexes 0 and 1 go into the cache. Fragments built here for higher indexes
                // are not kept, and syncCurrentFragment creates those on demand.
                if (i < CACHE_FRAGMENT_COUNT){
                    resumeFlatFragments.put(i, fragment);
                }
            }
            // Reports the first resume with language code "1" when its flag is true and "2"
            // otherwise. Clearing the field and the intent extra keeps a later reload or
            // recreation from reporting it again.
            if (newResume && resumeListInfo.getResumeList().length() > 0){
                StatisticsUtils.reportAddResume(pageCode, languageTypeCn.get(0) ? "1":"2", resumeListInfo.getResumeList().getBaseJSONObject(0).optString("resumeNumber"), "2", getRefCode());
                newResume = false;
                getIntent().removeExtra("newResume");
            }
            seeker.setResumeListLanguage(languageTypeCn);
        } else if (resumeList.length() == 0){
            currentIndex = -1;
        }
        // The target equals currentIndex, so for index 0 or 1 the hide lookup and the show lookup
        // both find the same freshly cached fragment.
        syncCurrentFragment(currentIndex);
    }

    /**
     * Refreshes the language flags and menu arrays from the singleton without touching fragments,
     * then sets the title from the resume at currentIndex. The delete entry is included only with
     * two or more resumes; for example, one resume flagged true yields the settings label and the
     * English-resume label.
     */
    private void setupResumeViewpager(){
        resumeListInfo = ResumeListInfo.getInstance();
        BaseJSONVector resumeList = resumeListInfo.getResumeList();
        if (resumeList.length() > 0){
            userId = resumeList.getBaseJSONObject(0).getString("createdUserId");
            if (languageTypeCn == null) {
                languageTypeCn = new ArrayList<>();
            } else {
                languageTypeCn.clear();
            }
            for (int i = 0; i < resumeList.length(); i++){
                BaseJSONObject baseJSONObject = resumeList.getBaseJSONObject(i);
                int cnSource = baseJSONObject.getInt("cnSource");
                int enSource = baseJSONObject.getInt("enSource");
                languageTypeCn.add(cnSource >= enSource);
            }
            if (resumeList.length() > 1){
                popTexts = new String[]{"简历设置", languageTypeCn.get(0)?"英文简历":"中文简历", "删除简历"};
                popIcons = new int[]{R.drawable.icon_resume_setting_pop, R.drawable.icon_language_english_pop, R.drawable.icon_delete_resume_pop};
            } else {
                popTexts = new String[]{"简历设置", languageTypeCn.get(0)?"英文简历":"中文简历"};
                popIcons = new int[]{R.drawable.icon_resume_setting_pop, R.drawable.icon_language_english_pop};
            }
            seeker.setResumeListLanguage(languageTypeCn);
        }
        tvCurrentResumeName.setText(resumeListInfo.getResumeList().getBaseJSONObject(currentIndex).getString("resumeName"));
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_menu:
                // The menu can open only after popTexts exists, that is, after a load or the
                // empty-state setup. Each tap builds a new popup from the current arrays.
                if (popTexts == null){
                    break;
                }
                menuPop = new ResumeTabMenuPop(this, popTexts, popIcons, this);
                menuPop.show(findViewById(R.id.iv_menu));
                break;
            case R.id.ll_resume_title_container:
                if (resumeListInfo == null){
                    break;
                }
                int resumeCount = resumeListInfo.getResumeList().length();
                // The dropdown is offered only with two or more resumes, the same condition that
                // makes the arrow visible.
                if (resumeCount <= 1){
                    break;
                }
                showChooseResume(resumeCount);
                break;
            case R.id.tv_refresh:
                // The refresh button on the error view reloads the whole list.
                initResumeList();
                break;
        }
        // Click tracking is reached from every case, including the ones that break early.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showChooseResume(int resumeCount) {
        // Names are kept in list order, so a selected position equals a resume index.
        String[] items = new String[resumeCount];
        for (int i = 0; i < resumeCount; i++){
            items[i] = resumeListInfo.getResumeList().getBaseJSONObject(i).getString("resumeName");
        }
        // This local shadows the field. Only the current entry gets an icon; the others are left
        // at 0.
        int[] popIcons = new int[resumeCount];
        // An out-of-range index, such as -1, or 5 with 3 resumes, is reset to 0 so the array write
        // below stays in bounds.
        if (currentIndex < 0 || currentIndex >= resumeCount){
            currentIndex = 0;
        }
        popIcons[currentIndex] = R.drawable.icon_resume_selected;
        resumeChoosePop = new SpinnerPop(this, items, popIcons,
                new SpinnerPop.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int position) {
                        // Picking the shown resume only closes the popup. Otherwise
                        // syncCurrentFragment runs while currentIndex still names the old resume,
                        // which it needs in order to hide that fragment.
                        resumeChoosePop.dismiss();
                        if (currentIndex == position){
                            return;
                        }
                        syncCurrentFragment(position);
                    }

                    @Override
                    public void onAnimateUpdate(float value) {
                        // Rotates the arrow about the X axis as the popup animates; for example,
                        // value 0.5 gives -90 degrees and value 1 gives -180.
                        ivArrow.setRotationX(-180 * value);
                    }
                });
        resumeChoosePop.showAsDropDown(tvCurrentResumeName, 0, 0);
    }

    /**
     * Shows the fragment for targetIndex and brings the title, arrow and menu arrays in line with
     * it. On entry currentIndex must still hold the previously shown index, because it selects the
     * fragment to hide; it is updated only at the end.
     */
    private void syncCurrentFragment(int targetIndex){
        // The empty state gets one language flag (true), a one-item menu and a fragment with index
        // -1 tagged "empty", which reSetLanguage later finds by that tag.
        if (targetIndex == -1){
            // no resume
            languageTypeCn.clear();
            languageTypeCn.add(0, true);
            seeker.setResumeListLanguage(languageTypeCn);
            ivArrow.setVisibility(View.INVISIBLE);
            tvCurrentResumeName.setText("我的简历");
            popTexts = new String[]{languageTypeCn.get(0)?"英文简历":"中文简历"};
            popIcons = new int[]{languageTypeCn.get(0)?R.drawable.icon_language_english_pop:R.drawable.icon_resume_lang_cn_pop};
            // An already open or reused menu popup takes the new icons.
            if (menuPop != null){
                menuPop.setIcons(popIcons);
            }
            ResumeFlatFragment fragment = new ResumeFlatFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("index", targetIndex);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_resume_container, fragment, "empty").show(fragment).commitAllowingStateLoss();
            return;
        }
        // The lookup also marks the entry as most recently used in the LRU cache.
        ResumeFlatFragment resumeFlatFragmentOld = resumeFlatFragments.get(currentIndex);
        if (resumeFlatFragmentOld != null)
        getSupportFragmentManager().beginTransaction().hide(resumeFlatFragmentOld).commitAllowingStateLoss();
        ResumeFlatFragment resumeFlatFragmentNew = resumeFlatFragments.get(targetIndex);

        // Stored as a string in the inherited resumeId field; the delete dialog parses it back to
        // an int.
        resumeId = resumeListInfo.getResumeList().getBaseJSONObject(targetIndex).getInt("resumeId") + "";
        // A cache miss (never created, or pushed out) or a detached fragment is replaced by a new
        // one carrying the same index argument.
        if (resumeFlatFragmentNew == null || resumeFlatFragmentNew.isDetached()){
            resumeFlatFragmentNew = new ResumeFlatFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("index", targetIndex);
            resumeFlatFragmentNew.setArguments(bundle);
        }
        // Putting the shown fragment back can evict the least recently used entry; for example,
        // with 0 and 1 cached, switching to 2 removes whichever of them was used less recently.
        resumeFlatFragments.put(targetIndex, resumeFlatFragmentNew);
        // A fragment already in the container is only shown again; otherwise it is added and
        // shown.
        if (resumeFlatFragmentNew.isAdded()){
            getSupportFragmentManager().beginTransaction().show(resumeFlatFragmentNew).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_resume_container, resumeFlatFragmentNew).show(resumeFlatFragmentNew).commitAllowingStateLoss();
        }
        tvCurrentResumeName.setText(resumeListInfo.getResumeList().getBaseJSONObject(targetIndex).getString("resumeName"));
        // GONE rather than INVISIBLE with a single resume, since the dropdown cannot open in that
        // case.
        ivArrow.setVisibility(resumeListInfo.getResumeList().length() <= 1?View.GONE:View.VISIBLE);
        // With resumes this method always builds three entries; onItemClicked checks the resume
        // count again before deleting.
        popTexts = new String[]{"简历设置", languageTypeCn.get(targetIndex)?"英文简历":"中文简历", "删除简历"};
        popIcons = new int[]{R.drawable.icon_resume_setting_pop, languageTypeCn.get(targetIndex)?R.drawable.icon_language_english_pop:R.drawable.icon_resume_lang_cn_pop, R.drawable.icon_delete_resume_pop};
        if (menuPop != null){
            menuPop.setIcons(popIcons);
        }
        currentIndex = targetIndex;
    }

    @Override
    public void onItemClicked(int position) {
        menuPop.dismiss();
        switch (position) {
            case 0:
                if (currentIndex == -1){
                    reSetLanguage();
                    break;
                }
                MobclickAgent.onEvent(baseActivity, "Resume_More_Setting");
                if (NetWorkAvailable.isNetworkAvailable(baseActivity)) {
                    // The settings screen receives the whole list as JSON plus the current index,
                    // under request code 101.
                    final Intent intent = new Intent(baseActivity, ResumeSettingsActivity.class);
                    intent.putExtra("resumeListJson", ResumeListInfo.getInstance().getResumeList().toString());
                    intent.putExtra("pagePosition", currentIndex);
                    startActivityForResult(intent, 101);
                } else {
                    baseActivity.toast("网络连接失败，请稍后重试");
                }
                break;
            case 1:
                MobclickAgent.onEvent(baseActivity, "Resume_More_Change");
                reSetLanguage();
                break;
            case 2:
                // Deletion proceeds only with two or more resumes. With exactly one, the dialog
                // instead offers to dial a support number.
                if (resumeListInfo.getResumeList().length() > 1) {
                    AlertDialog dialog1 = new android.support.v7.app.AlertDialog.Builder(baseActivity)
                            .setMessage("你确认要删除该简历吗")
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The field is read when the user confirms, so the resume
                                    // shown at that moment is the one deleted.
                                    int currentIndex = ResumeTabActivity.this.currentIndex;
                                    BaseJSONObject jsonObject =
                                            ResumeListInfo.getInstance().getResumeList().getBaseJSONObject(currentIndex);
                                    String resumeNumber = jsonObject.getString("resumeNumber");
                                    int createdUserId = jsonObject.getInt("createdUserId");
                                    // get the value of resumeLanguage
                                    int language = seeker.getCurResumeLanguage(currentIndex);
                                    // resumeId is the inherited field that syncCurrentFragment set
                                    // for the shown resume.
                                    delResume(Integer.valueOf(resumeId), resumeNumber,createdUserId, language);
                                    SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                                }
                            })
                            .setNeutralButton("取消", null)
                            .create();
                    dialog1.show();
                    // Touching outside the dialog also dismisses it.
                    dialog1.setCanceledOnTouchOutside(true);
                } else if (resumeListInfo.getResumeList().length() == 1) {
                    AlertDialog dialog1 = new android.support.v7.app.AlertDialog.Builder(baseActivity)
                            .setTitle("您只有一份简历")
                            .setMessage("您只剩一份简历，为避免误删，请联系客服：400 000 0000 删除简历")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    call("4000000000");
                                    SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                                }
                            })
                            .create();
                    dialog1.show();
                    dialog1.setCanceledOnTouchOutside(true);
                }
                break;
        }
    }

    private void call(String number) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 删除简历
     *
     * @param id
     * @param resumeNumber
     */
    public void delResume(int id, String resumeNumber,int createdUserId,int language) {
        // Sends the delete request. A body whose result is true resets to the first resume and
        // reloads the whole list. A false result shows nothing, an unparsable body shows a
        // server-error toast, and a transport failure shows a retry toast.
        if (NetWorkAvailable.isNetworkAvailable(baseActivity)) {
            HighpinRequest.getMyResumeInfo myResume = new HighpinRequest(baseActivity).getRetrofit().create(HighpinRequest.getMyResumeInfo.class);
            myResume.DeleteResume(id, resumeNumber,createdUserId,language,"4.1").enqueue(
                    new HighpinResponse<String>(baseActivity) {
                        @Override
                        public void response(Response<String> response) {
                            try {
                                BaseJSONObject jsonObject = BaseJSONObject.from(response.body())
                                        .getBaseJSONObject("body");
                                boolean result = jsonObject.getBoolean("result");
                                if (result) {
                                    // The index is reset before the reload, so setupResumeList
                                    // shows resume 0 instead of the position the deleted resume
                                    // used to hold.
                                    ResumeTabActivity.this.currentIndex = 0;
                                    initResumeList();
                                    baseActivity.toast("删除成功");
                                }
                            } catch (Exception e) {
                                baseActivity.toast("服务器异常");
                            }

                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            super.onFailure(call, t);
                            baseActivity.toast("删除失败，请稍后重试");
                        }
                    });
        } else {
            baseActivity.toast("网络连接失败，请稍后重试");
        }
    }


    /**
     * Flips the language flag of the shown resume, updates the toggle's label and icon in place,
     * pushes the flags to seeker, and asks the fragment to redraw with mode 1 for true or 2 for
     * false; for example, flipping true to false calls refresh(2).
     */
    private void reSetLanguage() {
        // In the empty state the flag and the toggle both live in slot 0, and the fragment is
        // found by its "empty" tag.
        if (currentIndex == -1){
            languageTypeCn.set(0, !languageTypeCn.get(0));
            popTexts[0] = languageTypeCn.get(0)?"英文简历":"中文简历";
            popIcons[0] = languageTypeCn.get(0)?R.drawable.icon_language_english_pop:R.drawable.icon_resume_lang_cn_pop;
            seeker.setResumeListLanguage(languageTypeCn);
            ResumeFlatFragment fragment = (ResumeFlatFragment) getSupportFragmentManager().findFragmentByTag("empty");
            fragment.refresh(languageTypeCn.get(0)?1:2);
            return;
        }
        // language switch
        boolean oldLanguageTypeCn = languageTypeCn.get(currentIndex);
        languageTypeCn.set(currentIndex, !oldLanguageTypeCn);
        popTexts[1] = languageTypeCn.get(currentIndex)?"英文简历":"中文简历";
        popIcons[1] = languageTypeCn.get(currentIndex)?R.drawable.icon_language_english_pop:R.drawable.icon_resume_lang_cn_pop;
        seeker.setResumeListLanguage(languageTypeCn);
        ResumeFlatFragment fragment = resumeFlatFragments.get(currentIndex);
        // If the shown fragment is not in the cache, the flag still changes but no redraw is
        // requested.
        if (fragment != null){
            fragment.refresh(languageTypeCn.get(currentIndex)?1:2);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the key that onCreate reads back.
        outState.putInt("currentIndex", currentIndex);
    }

    /**
     * A pager adapter over a snapshot of the resume list taken in its constructor. Each page is a
     * ResumeFlatFragment whose index argument is its position.
     */
    static class ResumeTabAdapter extends FragmentPagerAdapter {
        private ArrayList<BaseJSONObject> resumeList = new ArrayList<>();
        private ArrayList<Fragment> fragments;

        public ResumeTabAdapter(FragmentManager fm, ResumeListInfo resumeListInfo) {
            super(fm);
            for (int i = 0; i < resumeListInfo.getResumeList().length(); i++) {
                resumeList.add(resumeListInfo.getResumeList().getBaseJSONObject(i));
            }
            // The argument is only an initial capacity, so the list starts with size 0 and getItem
            // builds every fragment the first time.
            fragments = new ArrayList<>(resumeList.size());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are numbered from 1; for example, position 0 gives "简历1".
            return String.format(Locale.CHINESE, "简历%d", position + 1);
        }

        @Override
        public long getItemId(int position) {
            // The item id is the resume's resumeId, so page identity follows the resume rather
            // than its position.
            return resumeList.get(position).optInt("resumeId");
        }

        @Override
        public Fragment getItem(int position) {
            // Reuses a stored fragment when the list reaches this position; otherwise it creates
            // one, and either way inserts it at the position.
            Fragment fragment = position < fragments.size()? fragments.get(position):null;
            if (fragment == null) {
                Bundle bundle = new Bundle();
                bundle.putInt("index", position);
                fragment = new ResumeFlatFragment();
                fragment.setArguments(bundle);
            }
            fragments.add(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return resumeList.size();
        }
    }

    private void initResumeList() {
        // Without a network, only the error view and a toast are shown, and the loading view is
        // left as it is.
        if (NetWorkAvailable.isNetworkAvailable(baseActivity)) {
            rlError.setVisibility(View.GONE);
            flLoading.setVisibility(View.VISIBLE);
            HighpinRequest.getMyResumeInfo myResume = new HighpinRequest(baseActivity).getRetrofit().create(HighpinRequest.getMyResumeInfo.class);
            myResume.getResumeList("1","4.1").enqueue(new HighpinResponse<String>(baseActivity) {
                @Override
                public void response(Response<String> response) {
                    flLoading.setVisibility(View.GONE);
                    try {
                        // The "body" array is stored in the singleton before setupResumeList reads
                        // it back. An exception from parsing or from setupResumeList lands in the
                        // catch and shows the error view.
                        BaseJSONVector body = BaseJSONObject.from(response.body())
                                .getBaseJSONVector("body");
                        ResumeListInfo.getInstance().setResumeList(body);
                        setupResumeList();
                    } catch (Exception e) {
                        AppLoger.w("init resume list failed! data resolve failed");
                        flLoading.setVisibility(View.GONE);
                        rlError.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void showServerMessage(String desc) {
                    // The server's message replaces the error text on the error view.
                    super.showServerMessage(desc);
                    flLoading.setVisibility(View.GONE);
                    rlError.setVisibility(View.VISIBLE);
                    ((TextView)rlError.findViewById(R.id.tv_resume_load_error_tips)).setText(desc);
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    super.onFailure(call, t);
                    flLoading.setVisibility(View.GONE);
                    rlError.setVisibility(View.VISIBLE);
                    ((TextView)rlError.findViewById(R.id.tv_resume_load_error_tips)).setText("简历列表加载失败");
                    toast("简历列表加载失败");
                    AppLoger.w("init resume list failed!");
                }
            });
        } else {
            rlError.setVisibility(View.VISIBLE);
            toast("网络连接不可用，请检查网络");
            AppLoger.w("init resume list failed! network is not available");
        }
    }
}
