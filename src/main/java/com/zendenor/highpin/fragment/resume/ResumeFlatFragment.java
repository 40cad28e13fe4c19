/*
 * Shows one resume from the shared resume list as a single scrolling page. onCreateView runs
 * initData, which picks the record and builds the bar animator, then findViews, which wires clicks
 * and the scroll listener, then setupResumeInfo, which sets the language-dependent labels and
 * attaches five child section fragments. getSelfInfo fetches the self-assessment on a DataThread
 * and switches between the edit icon and the add frame. refresh either asks the server to refresh
 * the resume and then redraws, or only redraws when the language changes. Rename and
 * self-assessment edits come back through onActivityResult.
 */
package com.zendenor.highpin.fragment.resume;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.R;
import com.zendenor.highpin.objects.ResumeListInfo;
import com.zendenor.highpin.page.inputs.textarea.FixResumeName;
import com.zendenor.highpin.page.inputs.textarea.base;
import com.zendenor.highpin.page.resume.detail.view.ResumePreviewActivity;
import com.zendenor.highpin.tool.custom.BaseFragment;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.helper.Jumper;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.sqlite.Client.SeekerSqlite;
import com.zendenor.highpin.tool.tool.VibrateUtil;

import java.util.Locale;

public class ResumeFlatFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Text handed to the self-assessment editor; it first comes from the local SQLite copy in
     * findViews and is then replaced by the server result in getSelfInfo.
     */
    private String selfIntroduce;
    /**
     * Set when the "index" argument is -1: record 0 is still read, but the bottom bar and update
     * time are hidden and most actions only show a toast.
     */
    private boolean emptyResume;
    /**
     * idx is the position in the ResumeListInfo list; language 1 selects the Chinese labels, and
     * any other value selects English.
     */
    private int idx, language;

    private TextView tvUpdateTime;
    private View root;
    private ImageView ivEditSelfAssessment;
    private FrameLayout flEditSelfAssessment;

    private BaseJSONObject resumeInfo;

    private int createdUserId, resumeId;
    private String resumeNo;
    private LinearLayout bottomLayout;
    private ValueAnimator animator;
    /**
     * True after a scroll down has started hiding the bar; the reach-the-bottom check uses it to
     * show the bar again only once.
     */
    private boolean barHidden;
    private LinearLayout llContainer;
    /**
     * Height of the content column, read again on every scroll event because it changes as the
     * child sections load.
     */
    private int contentHeight = -1;
    private NestedScrollView nestedScrollView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initData must run before findViews, which reads resumeInfo and the resume id stored on
        // seeker.
        initData();
        // The inflated root is kept and reused when the view is recreated.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_resume_flat, null);
        }
        findViews(root);
        setupResumeInfo(false);
        return root;
    }

    private void initData() {
        idx = getArguments().getInt("index");
        if (idx == -1) {
            emptyResume = true;
            idx = 0;
        }
        // Both the language and the record are looked up by the same idx, so an empty resume uses
        // entry 0 for both.
        language = seeker.getCurResumeLanguage(idx);
        resumeInfo = ResumeListInfo.getInstance().getResumeList().getBaseJSONObject(idx);

        createdUserId = resumeInfo.optInt("createdUserId");
        resumeId = resumeInfo.optInt("resumeId");
        resumeNo = resumeInfo.optString("resumeNumber");

        // The shared seeker holds the current ids; findViews reads getResumeID() from it for the
        // SQLite query, so this must come first.
        seeker.setZhaopinUserId(createdUserId);
        seeker.setResumeID(resumeId);

        // One animator runs both ways: start() slides the bar down and hides it, and reverse()
        // brings it back.
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // With a 120 px bar, a fraction of 0.5 moves it 60 px down; above 0.95 it becomes
                // GONE, which is the state the scroll listener checks before reversing.
                float v = animation.getAnimatedFraction();
                bottomLayout.setTranslationY(bottomLayout.getHeight() * v);
                bottomLayout.setVisibility(v > 0.95 ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void findViews(View root) {
        root.findViewById(R.id.ll_resume_title_container).setOnClickListener(this);
        ((TextView) root.findViewById(R.id.tv_resume_title)).setText(resumeInfo.optString("resumeName"));
        // The locally stored self-introduction is shown at once; getSelfInfo later overwrites it
        // with the server copy.
        String selfIntro = new SeekerSqlite(baseActivity).getUserSelfintro(seeker.getResumeID()).getContent();
        selfIntroduce = selfIntro;

        ivEditSelfAssessment = (ImageView) root.findViewById(R.id.iv_resume_edit_self_assessment);
        ivEditSelfAssessment.setOnClickListener(this);
        flEditSelfAssessment = (FrameLayout) root.findViewById(R.id.fl_resume_edit_self_assessment);
        flEditSelfAssessment.setOnClickListener(this);

        root.findViewById(R.id.tv_resume_flat_preview).setOnClickListener(this);
        root.findViewById(R.id.tv_resume_flat_refresh).setOnClickListener(this);
        root.findViewById(R.id.tv_resume_flat_topping).setOnClickListener(this);

        ((TextView) root.findViewById(R.id.tv_resume_flat_self_introduce)).setText(selfIntro);
        tvUpdateTime = (TextView) root.findViewById(R.id.tv_resume_update_time);

        //hide or show the bottom bar while scrolling
        nestedScrollView = (NestedScrollView) root.findViewById(R.id.nsv);
        bottomLayout = (LinearLayout) root.findViewById(R.id.ll_resume_flat_bottom);
        // With the bar gone, the scroll listener's early return keeps it hidden for an empty
        // resume.
        if (emptyResume) {
            bottomLayout.setVisibility(View.GONE);
        }
        llContainer = (LinearLayout) root.findViewById(R.id.ll_content);
        contentHeight = llContainer.getHeight();
        // Lifts the bar above the scrolling content so it draws on top with a shadow.
        ViewCompat.setTranslationZ(bottomLayout, 15);
        ViewCompat.setElevation(bottomLayout, 10);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The bar stays hidden while the resume is empty.
                if (emptyResume && bottomLayout.getVisibility() == View.GONE) {
                    //empty resume don't need to be performed
                    return;
                }
                contentHeight = llContainer.getHeight();
                // Movements of 5 px or less do nothing: going from scrollY 190 to 200 (10 px)
                // hides the bar, while a 3 px move is ignored.
                if (scrollY - oldScrollY > 5) {
                    //scroll down
                    if (bottomLayout.getVisibility() == View.VISIBLE
                            && !animator.isRunning()) {
                        barHidden = true;
                        animator.start();
                    }
                } else if (oldScrollY - scrollY > 5) {
                    //scroll up
                    if (bottomLayout.getVisibility() == View.GONE
                            && !animator.isRunning()) {
                        barHidden = false;
                        animator.reverse();
                    }
                }
                // Example: scrollY 900, a viewport of 600 and content of 1500 give 1500 ≥ 1500, so
                // the bar returns at the bottom even during a scroll down.
                if (scrollY + nestedScrollView.getHeight() >= contentHeight && barHidden) {
                    //scroll to the bottom
                    barHidden = false;
                    animator.reverse();
                }
            }
        });
    }

    private void setupResumeInfo(boolean refresh) {
        // Also called from the refresh callback, which can arrive after the fragment is detached.
        if (!isAdded()) {
            return;
        }
        ((TextView) root.findViewById(R.id.tv_resume_name_key)).setText(getString(language == 1 ? R.string.resume_resumename_cn : R.string.resume_resumename_en));
        ((TextView) root.findViewById(R.id.tv_resume_flat_self_introduce_key)).setText(getString(language == 1 ? R.string.resume_self_cn : R.string.resume_self_en));
        ((TextView) flEditSelfAssessment.getChildAt(0)).setText(language == 1 ? "添加自我评价" : "Add Self-Assessment");

        // Both the prefix and the locale are fixed to Chinese, whatever the language setting.
        tvUpdateTime.setText(String.format(Locale.CHINESE, "简历更新时间：%s", (resumeInfo.optString("modifiedDateFormat"))));

        // One bundle is shared by all five section fragments; it carries the record index,
        // language and empty flag.
        Bundle bundle = new Bundle();
        bundle.putInt("index", idx);
        bundle.putInt("language", language);
        bundle.putBoolean("emptyResume", emptyResume);

        //基本信息
        FragmentManager fm = getChildFragmentManager();
        // Each section is found by tag. On the first call it is created and committed. Later calls
        // with refresh=true pass the new language to the section's refresh, and calls with false
        // leave it as it is.
        ResumeFlatUserInfoFragment fgt = (ResumeFlatUserInfoFragment) fm.findFragmentByTag("userInfo");
        if (fgt == null) {
            fgt = new ResumeFlatUserInfoFragment();
            fgt.setArguments(bundle);
            // commitAllowingStateLoss lets the transaction go through even if the host state has
            // already been saved.
            fm.beginTransaction().replace(R.id.fl_resume_personal_info_container, fgt, "userInfo").commitAllowingStateLoss();
        } else {
            if (refresh) {
                fgt.refresh(language);
            }
        }

        //求职意向
        ResumeFlatJobIntentionFragment fgtJob = (ResumeFlatJobIntentionFragment) fm.findFragmentByTag("jobIntention");
        if (fgtJob == null) {
            fgtJob = new ResumeFlatJobIntentionFragment();
            fgtJob.setArguments(bundle);
            fm.beginTransaction().replace(R.id.fl_resume_job_intention_container, fgtJob, "jobIntention").commitAllowingStateLoss();
        } else {
            if (refresh) {
                fgtJob.refresh(language);
            }
        }

        //工作经历
        ResumeFlatWorkExperienceFragment fgtWork = (ResumeFlatWorkExperienceFragment) fm.findFragmentByTag("workExperience");
        if (fgtWork == null) {
            fgtWork = new ResumeFlatWorkExperienceFragment();
            fgtWork.setArguments(bundle);
            fm.beginTransaction().replace(R.id.fl_resume_work_experience_container, fgtWork, "workExperience").commitAllowingStateLoss();
        } else {
            if (refresh) {
                fgtWork.refresh(language);
            }
        }

        //教育经历
        ResumeFlatEducationFragment fgtEdu = (ResumeFlatEducationFragment) fm.findFragmentByTag("educationExperience");
        if (fgtEdu == null) {
            fgtEdu = new ResumeFlatEducationFragment();
            fgtEdu.setArguments(bundle);
            fm.beginTransaction().replace(R.id.fl_resume_education_experience_container, fgtEdu, "educationExperience").commitAllowingStateLoss();
        } else {
            if (refresh) {
                fgtEdu.refresh(language);
            }
        }

        //项目经历
        ResumeFlatProjectFragment fgtProject = (ResumeFlatProjectFragment) fm.findFragmentByTag("projectExperience");
        if (fgtProject == null) {
            fgtProject = new ResumeFlatProjectFragment();
            fgtProject.setArguments(bundle);
            fm.beginTransaction().replace(R.id.fl_resume_project_experience_container, fgtProject, "projectExperience").commitAllowingStateLoss();
        } else {
            if (refresh) {
                fgtProject.refresh(language);
            }
        }

        // An empty resume has no meaningful update time, so the line is hidden.
        if (emptyResume) {
            tvUpdateTime.setVisibility(View.GONE);
        } else {
            tvUpdateTime.setVisibility(View.VISIBLE);
        }

        // The self-assessment is reloaded on every setup, including each refresh.
        getSelfInfo();
    }

    /**
     * With the same language, the server refresh request is sent and the page redraws when the
     * result arrives. With a different language, only the labels and sections are redrawn, with no
     * request.
     */
    public void refresh(int language) {
        if (this.language == language) {
            //requires a request when the language is unchanged
            new DataThread(baseActivity) {
                @Override
                public JSONResult request(Object... args) {
                    return dataClient.flushResume(resumeId + "");
                }

                @Override
                public void dispose(Object object) {
                    // Skips the UI work if the fragment left its activity while the request ran.
                    if (!isAdded()) {
                        return;
                    }
                    baseActivity.toast("刷新成功");
                    ResumeFlatFragment.this.language = language;
                    VibrateUtil.vibrateRefresh(getContext());
                    // refresh=true makes every existing section call its own refresh with the
                    // current language.
                    setupResumeInfo(true);
                }

                @Override
                protected boolean solvedError(JSONResult result) {
                    // For these two result codes the server's message is shown and false is
                    // returned; every other error goes to the base DataThread handling.
                    if (result.getCode() == 170117 || result.getCode() == 170116) {
                        baseActivity.toast(result.getInfo());
                        return false;
                    }
                    return super.solvedError(result);
                }
            }.execute();
        } else {
            //if not the same
            this.language = language;
            setupResumeInfo(true);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // Every case ends in break, which leaves only the switch, so the click-tracking call at
        // the end runs for every click.
        switch (view.getId()) {
            case R.id.ll_resume_title_container:
                //修改简历名称
                MobclickAgent.onEvent(baseActivity, "Resume_Rename_Click");//com.umeng.analytics
                // Opens the rename editor with the current name, labels in the current language,
                // and request code 101 for onActivityResult.
                Intent intent = new Intent();
                intent.putExtra("title", language == 1 ? "简历名称" : "Resume-name");
                intent.putExtra("hint", language == 1 ? "请输入简历名称" : "Please input your resume name");
                intent.putExtra("text", resumeInfo.optString("resumeName"));
                intent.putExtra("title_right", language == 1 ? "保存" : "Save");
                intent.putExtra("language", language);
                intent.putExtra("userId", createdUserId);
                intent.putExtra("resumeNumber", resumeInfo.optString("resumeNumber"));
                intent.setClass(baseActivity, FixResumeName.class);
                startActivityForResult(intent, 101);
                break;
            case R.id.tv_resume_flat_preview:
                // Preview, refresh and topping are all blocked for an empty resume, with a toast
                // asking the user to fill in personal info first.
                if (emptyResume) {
                    baseActivity.toast("请先填写个人信息");
                    break;
                }
                MobclickAgent.onEvent(baseActivity, "Resume_EditResume");//com.umeng.analytics
                Bundle bundle = new Bundle();
                bundle.putInt("language", language);
                // Here the ids are read with getString and parsed, while initData reads them with
                // optInt.
                bundle.putLong("createdUserId", Long.valueOf(resumeInfo.getString("createdUserId")));
                bundle.putInt("resumeId", Integer.valueOf(resumeInfo.getString("resumeId")));
                new Jumper(this).jumpto(ResumePreviewActivity.class, bundle);
                break;
            case R.id.tv_resume_flat_refresh:
                if (emptyResume) {
                    baseActivity.toast("请先填写个人信息");
                    break;
                }
                // Passes the current language, so refresh takes its server-request branch.
                refresh(language);
                break;
            case R.id.tv_resume_flat_topping:
                if (emptyResume) {
                    baseActivity.toast("请先填写个人信息");
                    break;
                }
                MobclickAgent.onEvent(baseActivity, "Resume_ResumePrivilege");//com.umeng.analytics
                baseActivity.getUrl();
                break;
            // Both self-assessment controls lead to the same editor; the analytics event is logged
            // before the empty check, so blocked taps are counted as well.
            case R.id.fl_resume_edit_self_assessment:
            case R.id.iv_resume_edit_self_assessment:
                MobclickAgent.onEvent(baseActivity, "Resume_SelfComment_Click");
                if (emptyResume) {
                    baseActivity.toast("请先完善基本信息");
                    break;
                }
                // Without a positive user id, nothing opens.
                if (createdUserId <= 0) {
                    break;
                }
                Intent intent_selfAssessment = new Intent();
                intent_selfAssessment.putExtra("title", language == 1 ? "自我评价" : "Self-assessment");
                // The character limit is 500 for Chinese and 1500 for English.
                intent_selfAssessment.putExtra("limit", language == 1 ? 500 : 1500);
                intent_selfAssessment.putExtra("hint", "请输入自我评价");
                intent_selfAssessment.putExtra("text", selfIntroduce);
                intent_selfAssessment.putExtra("language", language);
                intent_selfAssessment.putExtra("resumeNo", resumeNo);
                // This editor gets the ids as strings, while the rename editor gets userId as an
                // int.
                intent_selfAssessment.putExtra("userId", "" + createdUserId);
                intent_selfAssessment.putExtra("resumeId", "" + resumeId);
                intent_selfAssessment.setClass(baseActivity, base.class);
                startActivityForResult(intent_selfAssessment, 103);
                break;

            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 200 is handled; any other result, such as a cancel, leaves the
        // page as it is.
        if (resultCode != 200) {
            return;
        }
        switch (requestCode) {
            case 101:
                ///修改简历标题
                String value = data.getStringExtra("params");
                ((TextView) llContainer.findViewById(R.id.tv_resume_title)).setText(value);
                // Writes the new name back to the shared list entry so other readers of
                // ResumeListInfo see it.
                ResumeListInfo.getInstance().put(idx, "resumeName", value);
                break;
            case 103:
                //填写自我评价
                getSelfInfo();
                break;
        }
    }

    /**
     * For an empty resume no request is made and only the add frame is shown; otherwise the text
     * is loaded for the current language and resume ids.
     */
    public void getSelfInfo() {
        if (emptyResume) {
            ivEditSelfAssessment.setVisibility(View.GONE);
            flEditSelfAssessment.setVisibility(View.VISIBLE);
        } else {
            new DataThread(baseActivity) {
                @Override
                public JSONResult request(Object... args) {
                    return dataClient.loadUserSelfIntro(language, createdUserId + "", resumeId + "");
                }

                @Override
                public void dispose(Object object) {
                    if (!isAdded()) {
                        return;
                    }
                    // A null or empty result clears the text; otherwise the selfEvaContent of the
                    // first entry is used.
                    BaseJSONVector selfvc = BaseJSONVector.from(object);
                    if (selfvc == null || selfvc.length() == 0) {
                        selfIntroduce = "";
                    } else {
                        BaseJSONObject selfassess = selfvc.getBaseJSONObject(0);
                        selfIntroduce = selfassess.getString("selfEvaContent");
                    }
                    ((TextView) llContainer.findViewById(R.id.tv_resume_flat_self_introduce)).setText(selfIntroduce);
                    // Exactly one of the two controls is visible: the add frame when there is no
                    // text, and the edit icon when there is.
                    if (TextUtils.isEmpty(selfIntroduce)) {
                        ResumeFlatFragment.this.ivEditSelfAssessment.setVisibility(View.GONE);
                        ResumeFlatFragment.this.flEditSelfAssessment.setVisibility(View.VISIBLE);
                    } else {
                        ResumeFlatFragment.this.ivEditSelfAssessment.setVisibility(View.VISIBLE);
                        ResumeFlatFragment.this.flEditSelfAssessment.setVisibility(View.GONE);
                    }
                }
            }.execute();
        }
    }
}
