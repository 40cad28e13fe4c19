/*
 * Shows a read-only preview of a resume. It fetches the resume's details over the network and
 * fills a set of container views with one child fragment per section. onCreateView reads the
 * language, user and resume ids and the profile JSON from the fragment arguments. onResume then
 * starts the request, and the response handler stores each section's JSON in fields or in config
 * before render and renderOnlyOne swap the child fragments in. When a resume id is given,
 * scrolling also slides the activity's bottom layout in or out, and isShow records which state it
 * was last sent to.
 */
package com.zendenor.highpin.page.resume.detail.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppClick;
import com.zendenor.highpin.R;
import com.zendenor.highpin.objects.BaseInfo;
import com.zendenor.highpin.page.resume.detail.view.blocks.briefinfo;
import com.zendenor.highpin.page.resume.detail.view.blocks.education;
import com.zendenor.highpin.page.resume.detail.view.blocks.intention;
import com.zendenor.highpin.page.resume.detail.view.blocks.jobcareer;
import com.zendenor.highpin.page.resume.detail.view.blocks.projects;
import com.zendenor.highpin.page.resume.detail.view.blocks.selfintro;
import com.zendenor.highpin.page.resume.detail.view.others.accessory;
import com.zendenor.highpin.page.resume.detail.view.others.additionalinfo;
import com.zendenor.highpin.page.resume.detail.view.others.certificateInfo;
import com.zendenor.highpin.page.resume.detail.view.others.itskills;
import com.zendenor.highpin.page.resume.detail.view.others.language;
import com.zendenor.highpin.page.resume.detail.view.others.training;
import com.zendenor.highpin.tool.custom.BaseFragment;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.ObservableScrollView;
import com.zendenor.highpin.tool.custom.ScrollViewListener;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HighpinResponse;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.Utils;

import retrofit2.Call;
import retrofit2.Response;

@SensorsDataIgnoreTrackAppClick
public class ResumePreviewFragment extends BaseFragment
{
    BaseInfo baseInfo;
    /**
     * Language code from the arguments, defaulting to 1. It is sent with the request and passed to
     * most child sections.
     */
    private int language;
    /**
     * Filled from the response's currentStatus and handed only to the intention section.
     */
    private int currentStauts;
    private String resumeId;
    private String createdUserId;
    /**
     * Comes from the arguments, never from the response, and feeds only the brief-info section.
     */
    private String profile_json;
    /**
     * These strings are assigned only in the response handler and read by the init builders, so
     * render must run after they are set.
     */
    private String intention_list_json;
    private String intention_json;
    private String projects_json;
    private String education_json;
    private String jobcareer_json;
    private String self_json;
    View  view;
    /**
     * Bottom bar owned by ResumePreviewActivity. It is assigned only when a resume id is present
     * and is cleared in onDestroy, so the animation callbacks check it for null.
     */
    private LinearLayout layout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.resume_detail_view_data, container, false);
        scrollView = (ObservableScrollView) view.findViewById(R.id.div_data_scroll);
        baseInfo = BaseInfo.getInstance(baseActivity);
        ((ResumePreviewActivity) baseActivity).navBar.setBackgroundColor(Color.parseColor("#fcfcfc"));
        ((ResumePreviewActivity) baseActivity).navBar.dismissLine();

        // The same language value is pushed into seeker so that its state matches this preview.
        language = getArguments().getInt("language", 1);
        seeker.setLanguage(language);
        createdUserId = getArguments().getString("createdUserId");
        resumeId = getArguments().getString("resumeId");
        profile_json = getArguments().getString("profile_json");


        // Bar hiding is wired only for a specific resume. Without an id, layout stays null and no
        // scroll listener is set.
        if(!TextUtils.isEmpty(resumeId)){
            layout = ((ResumePreviewActivity) getActivity()).layout;
            scrollView.setScrollViewListener(new ScrollViewListener() {
                @Override
                public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

                    //判断滚动的状态
                    int state = oldy - y;
                    // state is positive when the view scrolls back toward the top: oldy 300 to y
                    // 280 gives 20 and shows the bar, while 280 to 300 gives -20 and hides it. A
                    // value of zero changes nothing.
                    if(state>0){
                        bottomShow();
                    }else if(state<0){
                        bottomDismiss();
                    }
                    AppLoger.d("onScrollChanged==="+y+"----"+oldy);
                }
            });
        }
        initView();
        return view;
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // The request is sent on every resume, so returning to this screen reloads and re-renders
        // every section.
        getResumeDetailInfo();
    }


    private void initView(){

    }

    private void getResumeDetailInfo()
    {
        HighpinRequest highpinRequest = new HighpinRequest(baseActivity);
        // Resume id, creator id and language are passed in that order, and the result arrives on
        // the HighpinResponse callback.
        highpinRequest.getRetrofit().create(HighpinRequest.getMyResumeInfo.class).getPreviewResume(resumeId, createdUserId, language, "4.1").enqueue(new HighpinResponse<String>(baseActivity)
        {
            @Override
            public void response(Response response)
            {
                BaseJSONObject responseBaseJSONObject = BaseJSONObject.from(response.body());
                BaseJSONObject bodyBaseJSONObject = responseBaseJSONObject.getBaseJSONObject("body");

                intention_list_json = bodyBaseJSONObject.getString("unifiedPurpose");
                currentStauts = bodyBaseJSONObject.getInt("currentStatus");
                // Only the first entry of Purpose and SelfEvaluate is kept, as a single object
                // string; the other sections keep their whole array.
                intention_json = bodyBaseJSONObject.getBaseJSONVector("Purpose").getBaseJSONObject(0).toString();

                projects_json = bodyBaseJSONObject.getBaseJSONVector("ProjectExperience").toString();

                education_json = bodyBaseJSONObject.getBaseJSONVector("EducationExperience").toString();

                jobcareer_json = bodyBaseJSONObject.getBaseJSONVector("WorkExperience").toString();
                self_json = bodyBaseJSONObject.getBaseJSONVector("SelfEvaluate").getBaseJSONObject(0).toString();

                String tranining = bodyBaseJSONObject.getBaseJSONVector("TrainExperience").toString();
                // Sections built by renderOnlyOne get no arguments; their JSON is written to
                // config under these keys just before they are created.
                config.putString("loadUserTrainings", tranining);

                // This local String shadows the int language field, so the field keeps the value
                // used for the request.
                String language = bodyBaseJSONObject.getBaseJSONVector("LanguageSkill").toString();
                config.putString("loadUserLanguages", language);

                String keeps = bodyBaseJSONObject.getBaseJSONVector("ProfessionalSkill").toString();
                config.putString("professionalSkill", keeps);

                String certification = bodyBaseJSONObject.getBaseJSONVector("Certificate").toString();
                config.putString("certificate", certification);

                String addition = bodyBaseJSONObject.getBaseJSONVector("Other").toString();
                config.putString("otherInfo", addition);

                String attach = bodyBaseJSONObject.getBaseJSONVector("Attach").toString();
                config.putString("attachment",attach);

                // 渲染页面
                render();
                // render builds the six main sections from the fields set above, then
                // renderOnlyOne adds the remaining ones.
                renderOnlyOne();
            }

            @Override
            public void onFailure(Call call, Throwable t)
            {
                // Failure handling is left to HighpinResponse. No section is rendered, and the
                // fields keep any earlier values.
                super.onFailure(call, t);
            }
        });
    }


    /**
     * Each section goes in its own transaction with commitAllowingStateLoss, so a response
     * arriving after the activity saved its state still commits instead of throwing. A null
     * fragment manager, as after detaching, skips all of them.
     */
    void renderOnlyOne(){
        //数量限制只要有一个就能出现的组件
        if (getFragmentManager() == null)
            return;


        getFragmentManager().beginTransaction().replace(R.id.div_resume_training, new training()).commitAllowingStateLoss();
        getFragmentManager().beginTransaction().replace(R.id.div_resume_language, new language()).commitAllowingStateLoss();
        getFragmentManager().beginTransaction().replace(R.id.div_resume_itskills, new itskills()).commitAllowingStateLoss();
        getFragmentManager().beginTransaction().replace(R.id.div_resume_certification, new certificateInfo()).commitAllowingStateLoss();
        getFragmentManager().beginTransaction().replace(R.id.div_resume_additionalinfo, new additionalinfo()).commitAllowingStateLoss();
        getFragmentManager().beginTransaction().replace(R.id.div_resume_accessory, new accessory()).commitAllowingStateLoss();
    }


    /**
     * Follows the same pattern as renderOnlyOne, but each fragment gets a Bundle built by its init
     * method; replace drops the fragment left by an earlier load.
     */
    void render(){
        if (getFragmentManager() == null)
            return;

        getFragmentManager().beginTransaction().replace(R.id.div_resume_briefinfo, initBriefinfoFragment()).commitAllowingStateLoss();
        getFragmentManager().beginTransaction().replace(R.id.div_resume_intention, initIntentionFragment()).commitAllowingStateLoss();
        getFragmentManager().beginTransaction().replace(R.id.div_resume_jobcareer, initJobcareerFragment()).commitAllowingStateLoss();
        getFragmentManager().beginTransaction().replace(R.id.div_resume_projects, initProjectFragment()).commitAllowingStateLoss();
        getFragmentManager().beginTransaction().replace(R.id.div_resume_education, initEducationFragment()).commitAllowingStateLoss();
        getFragmentManager().beginTransaction().replace(R.id.div_resume_selfintro, initSelfInfoFragment()).commitAllowingStateLoss();

    }


    /**
     * The intention section receives the first Purpose object, the unifiedPurpose list, the
     * language and the current status.
     */
    private intention initIntentionFragment()
    {
        Bundle arguments = new Bundle();
        arguments.putString("intention_json", intention_json);
        arguments.putInt("language",language);
        arguments.putString("intentionList",intention_list_json);
        arguments.putInt("currentStatus",currentStauts);
        intention intentionFragment = new intention();
        intentionFragment.setArguments(arguments);
        return intentionFragment;
    }

    private selfintro initSelfInfoFragment()
    {
        Bundle arguments = new Bundle();
        arguments.putString("self_json", self_json);
        selfintro selfintroFragment = new selfintro();
        selfintroFragment.setArguments(arguments);
        return selfintroFragment;
    }

    private jobcareer initJobcareerFragment()
    {
        Bundle arguments = new Bundle();
        arguments.putString("jobcareer_json", jobcareer_json);
        arguments.putInt("language",language);
        jobcareer jobcareerFragment = new jobcareer();
        jobcareerFragment.setArguments(arguments);
        return jobcareerFragment;
    }

    private projects initProjectFragment()
    {
        Bundle arguments = new Bundle();
        arguments.putString("projects_json", projects_json);
        arguments.putInt("language",language);
        projects projectsFragment = new projects();
        projectsFragment.setArguments(arguments);
        return projectsFragment;
    }

    private education initEducationFragment()
    {
        Bundle arguments = new Bundle();
        arguments.putString("education_json", education_json);
        arguments.putInt("language",language);
        education eduFragment = new education();
        eduFragment.setArguments(arguments);
        return eduFragment;
    }


    /**
     * Reads language straight from the arguments with getInt and no default, so a missing key
     * yields 0 here rather than the 1 used in onCreateView.
     */
    @NonNull
    private briefinfo initBriefinfoFragment()
    {
        briefinfo briefinfoFragment = new briefinfo();
        Bundle arguments = new Bundle();
        arguments.putString("profile_json", profile_json);
        arguments.putInt("language", getArguments().getInt("language"));
        briefinfoFragment.setArguments(arguments);
        return briefinfoFragment;
    }

    ObservableScrollView scrollView;
    /**
     * Starts true because the bar is visible at first. Both animators flip it before animating, so
     * repeated scroll events in one direction start no new animation.
     */
    private boolean isShow = true;


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the reference lets the animation callbacks' null checks skip a bar that
        // outlives this fragment.
        layout = null;
    }

    private void bottomShow(){
            if (!isShow) {
                isShow = true;
                // Slides from 54dp below its place up to 0, and fillAfter holds the end position
                // after the 500 ms run.
                TranslateAnimation translateAnimation = new TranslateAnimation(0.0F, 0.0F, (float) Utils.dip2px(baseActivity,54.0F), 0.0F);
                translateAnimation.setFillAfter(true);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        try {
                            // 0 is View.VISIBLE, set as the slide starts so the bar is seen moving
                            // up.
                            if(layout!=null)
                                layout.setVisibility(0);
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                translateAnimation.setDuration(500);
                try {
                    // Any exception from starting the animation, such as one from a null layout,
                    // is caught and ignored.
                    layout.setAnimation(translateAnimation);
                    layout.startAnimation(translateAnimation);
                }catch (Exception e){

                }
            }
        }

        private void bottomDismiss(){
            if (isShow){
                isShow=false;
                // Slides down 54dp, the same distance bottomShow starts from, so the two moves
                // mirror each other.
                TranslateAnimation translateAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, (float) Utils.dip2px(baseActivity,54.0F));
                translateAnimation.setFillAfter(true);
                translateAnimation.setDuration(500);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        try {
                            if(layout!=null) {
                                // 8 is View.GONE. Clearing the animation after hiding drops the
                                // filled-after offset, so the next bottomShow starts from the
                                // bar's real position.
                                layout.setVisibility(8);
                                layout.clearAnimation();
                                layout.invalidate();
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                try {
                    layout.setAnimation(translateAnimation);
                    layout.startAnimation(translateAnimation);
                }catch (Exception e){

                }
            }
        }

}
