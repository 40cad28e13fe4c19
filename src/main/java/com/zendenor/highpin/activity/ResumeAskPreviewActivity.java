/*
 * Shows which sections of the current resume are complete and opens an editor for each section.
 * While this screen is open the seeker's language is forced to 1, and the previous value is put
 * back in finish(). onCreate fetches the profile into the shared PrefileInfo and asks the server
 * for the completeness of every section. Each section row opens its editor with request code 101,
 * and an editor returning code 200 triggers a fresh completeness query. The nav bar's save button
 * sets MyApplication.isChange and closes the screen with RESULT_OK.
 */
package com.zendenor.highpin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.MyApplication;
import com.zendenor.highpin.R;
import com.zendenor.highpin.objects.PrefileInfo;
import com.zendenor.highpin.page.inputs.textarea.base;
import com.zendenor.highpin.page.resume.detail.edit.briefinfo.edit;
import com.zendenor.highpin.page.resume.detail.edit.jobcareer.main;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HighpinResponse;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.sqlite.Client.SeekerSqlite;

import retrofit2.Call;
import retrofit2.Response;

public class ResumeAskPreviewActivity extends BaseActivity {

    private NavBar navBar;

    /**
     * Seeker language from before this screen switched it to 1; finish() writes it back to the
     * seeker.
     */
    private int savedLanguage;

    private LinearLayout tabs_resume_main_selfinfo, tabs_resume_main_jobintent, tabs_resume_main_jobexp, tabs_resume_main_projectexp,
            tabs_resume_main_edubackground, tabs_resume_main_selfrate;// 个人信息布局,求职意向,工作经历,项目经历,教育背景,自我评价
    private TextView tabs_resume_main_selfinfo_textview, tabs_resume_main_jobintent_textview, tabs_resume_main_jobexp_textview, tabs_resume_main_projectexp_textview,
            tabs_resume_main_edubackground_textview, tabs_resume_main_selfrate_textview;// 个人信息布局,求职意向,工作经历,项目经历,教育背景,自我评价

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resumeask_preview);

        // After recreation the seeker has already been switched to 1, so the value saved in
        // onSaveInstanceState is used instead of reading the seeker again; that keeps the
        // pre-switch language.
        savedLanguage = savedInstanceState != null
                ? savedInstanceState.getInt("savedLanguage", seeker.getLanguageI()) : seeker.getLanguageI();
        // Every request and editor opened from here uses language 1 until finish() restores
        // savedLanguage.
        seeker.setLanguage(1);
        // 各编辑页要的 language 和用户、简历 ID，与简历页 ResumeFragment 传的相同
        language = seeker.getLanguageI();
        userId = "" + seeker.getSeekerID();
        resumeId = "" + seeker.getResumeID();
        // initView must run before getResumePresent, because the response callback writes into the
        // label TextViews that initView looks up.
        initView();
        getProfile();

        getResumePresent(0);
    }

    /**
     * Binds the six section rows and their status labels, and gives each row a click handler that
     * opens the matching editor with request code 101. The editors receive the resume identity in
     * different shapes: a long createdUserId with the raw resume ID, getBaseBundle(), or the
     * string userId and resumeId fields.
     */
    private void initView() {
        navBar = (NavBar) findViewById(R.id.navbar);

        tabs_resume_main_selfinfo = (LinearLayout) findViewById(R.id.tabs_resume_main_selfinfo);
        tabs_resume_main_jobintent = (LinearLayout) findViewById(R.id.tabs_resume_main_jobintent);
        tabs_resume_main_jobexp = (LinearLayout) findViewById(R.id.tabs_resume_main_jobexp);
        tabs_resume_main_projectexp = (LinearLayout) findViewById(R.id.tabs_resume_main_projectexp);
        tabs_resume_main_edubackground = (LinearLayout) findViewById(R.id.tabs_resume_main_edubackground);
        tabs_resume_main_selfrate = (LinearLayout) findViewById(R.id.tabs_resume_main_selfrate);

        tabs_resume_main_selfinfo_textview = (TextView) findViewById(R.id.tabs_resume_main_selfinfo_textview);
        tabs_resume_main_jobintent_textview = (TextView) findViewById(R.id.tabs_resume_main_jobintent_textview);
        tabs_resume_main_jobexp_textview = (TextView) findViewById(R.id.tabs_resume_main_jobexp_textview);
        tabs_resume_main_projectexp_textview = (TextView) findViewById(R.id.tabs_resume_main_projectexp_textview);
        tabs_resume_main_edubackground_textview = (TextView) findViewById(R.id.tabs_resume_main_edubackground_textview);
        tabs_resume_main_selfrate_textview = (TextView) findViewById(R.id.tabs_resume_main_selfrate_textview);

        tabs_resume_main_selfinfo.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(baseActivity, edit.class);
                intent.putExtra("language", language);
                intent.putExtra("createdUserId", (long) seeker.getSeekerID());
                intent.putExtra("resumeId", seeker.getResumeID());
                // PrefileInfo is filled asynchronously by getProfile, so a tap made before that
                // response arrives passes whatever PrefileInfo held at that moment.
                intent.putExtra("prefile_info", PrefileInfo.getInstance(baseActivity).toString());
                // All editors share request code 101, so onActivityResult cannot tell which
                // section changed and refreshes all of them.
                startActivityForResult(intent, 101);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tabs_resume_main_jobexp.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Here createdUserId is a long and resumeId is passed as returned by the seeker,
                // not as the string resumeId field.
                startActivityForResult(new Intent(baseActivity, main.class).putExtra("language", language)
                        .putExtra("createdUserId", (long) seeker.getSeekerID()).putExtra("resumeId", seeker.getResumeID()), 101);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tabs_resume_main_projectexp.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Project and job-intention editors take the shared base bundle instead of
                // individual extras.
                startActivityForResult(new Intent(baseActivity, com.zendenor.highpin.page.resume.detail.edit.project.main.class).putExtras(getBaseBundle()), 101);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tabs_resume_main_jobintent.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                startActivityForResult(new Intent(baseActivity, com.zendenor.highpin.page.resume.detail.edit.intention.edit.class).putExtras(getBaseBundle()), 101);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tabs_resume_main_edubackground.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Education gets the string forms of the IDs built in onCreate.
                startActivityForResult(new Intent(baseActivity, com.zendenor.highpin.page.resume.detail.edit.education.main.class)
                        .putExtra("language", language).putExtra("userId", userId).putExtra("resumeId", resumeId), 101);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tabs_resume_main_selfrate.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The self-assessment editor is the generic text-area page, configured entirely
                // through extras: title, character limit, hint and current text.
                Intent intent = new Intent();
                intent.putExtra("title", seeker.getLanguageI() == 1 ? "自我评价" : "Self-assessment");
                // The length limit depends on the language: 500 when getLanguageI() is 1,
                // otherwise 1500.
                intent.putExtra("limit", seeker.getLanguageI() == 1 ? 500 : 1500);
                intent.putExtra("hint", "请输入自我评价");
                // The current text is read from the local SQLite copy, keyed by the resume ID
                // parsed as an Integer, not fetched from the server.
                intent.putExtra("text", new SeekerSqlite(baseActivity).getUserSelfintro(Integer.valueOf(seeker.getResumeID())).getContent());
                intent.putExtra("language", language);
                intent.putExtra("userId", userId);
                intent.putExtra("resumeId", resumeId);
                intent.setClass(baseActivity, base.class);
                startActivityForResult(intent, 101);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        navBar.setSaveClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The flag is set before finishing so that other screens can see the resume
                // changed. The RESULT_OK sent with an empty Intent carries no data.
                MyApplication.isChange = true;
                Intent data = new Intent();
                setResult(Activity.RESULT_OK, data);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 个人信息：个人信息编辑页以它打开（prefile_info），和简历页一样放在共用的 PrefileInfo 里。
     */
    private void getProfile() {
        new HighpinRequest(baseActivity).getRetrofit().create(HighpinRequest.getBaseInfo.class).getProfile("4.1", language, seeker.getSeekerID(), seeker.getResumeID()).enqueue(new HighpinResponse<String>(baseActivity) {

                    @Override
                    public void response(Response response) {
                        // Stores only the "body" object of the response in the shared PrefileInfo
                        // instance; nothing on this screen is redrawn from it.
                        PrefileInfo.getInstance(baseActivity).setData(BaseJSONObject.from(response.body()).getBaseJSONObject("body"));
                    }
                });
    }

    /**
     * type selects which section the server reports on, and the callback updates only the labels
     * whose code matches, or all six when type is 0. For example, type 2 touches only the
     * work-experience label, while type 0 updates all six rows from one response.
     */
    private void getResumePresent(int type) {
        // 0：查询全部 1：BasicInfo 基本信息 2：WorkExperience 工作经历
        // 3：ProjectExperience 项目经历 4：Education 教育经历 5:SelfEvaluation 自我评估
        // 6:CurrentJobIntension 当前职位意向
        new HighpinRequest(baseActivity).getRetrofit().create(HighpinRequest.getResumeItemComplete.class).getServerResponse(seeker.getLanguageI(), seeker.getResumeID(), type, "3.5").enqueue(new HighpinResponse<String>(baseActivity) {

                    @Override
                    public void response(Response response) {
                        // 0：查询全部 1：BasicInfo 基本信息 2：WorkExperience 工作经历
                        // 3：ProjectExperience 项目经历 4：Education 教育经历 5:SelfEvaluation 自我评估
                        // 6:CurrentJobIntension 当前职位意向
                        if (type == 0 || type == 1) {
                            BaseJSONObject body;
                            body = BaseJSONObject.from(response.body()).getBaseJSONObject("body");
                            // A true flag shows 完整 (complete) in grey #999999; false or absent
                            // shows 待完善 (to be completed) in red #fc4949.
                            if (body.getBoolean("BasicInfo")) {
                                tabs_resume_main_selfinfo_textview.setTextColor(Color.parseColor("#999999"));
                                tabs_resume_main_selfinfo_textview.setText("完整");
                            }
                            else {
                                tabs_resume_main_selfinfo_textview.setTextColor(Color.parseColor("#fc4949"));
                                tabs_resume_main_selfinfo_textview.setText("待完善");
                            }
                        }
                        // Code 6 drives the job-intention row even though it sits second on
                        // screen; the codes follow the server's numbering, not the layout order.
                        if (type == 0 || type == 6) {
                            BaseJSONObject body;
                            body = BaseJSONObject.from(response.body()).getBaseJSONObject("body");
                            if (body.getBoolean("CurrentJobIntension")) {
                                tabs_resume_main_jobintent_textview.setTextColor(Color.parseColor("#999999"));
                                tabs_resume_main_jobintent_textview.setText("完整");
                            }
                            else {
                                tabs_resume_main_jobintent_textview.setTextColor(Color.parseColor("#fc4949"));
                                tabs_resume_main_jobintent_textview.setText("待完善");
                            }
                        }
                        if (type == 0 || type == 2) {
                            BaseJSONObject body;
                            body = BaseJSONObject.from(response.body()).getBaseJSONObject("body");
                            if (body.getBoolean("WorkExperience")) {
                                tabs_resume_main_jobexp_textview.setTextColor(Color.parseColor("#999999"));
                                tabs_resume_main_jobexp_textview.setText("完整");
                            }
                            else {
                                tabs_resume_main_jobexp_textview.setTextColor(Color.parseColor("#fc4949"));
                                tabs_resume_main_jobexp_textview.setText("待完善");
                            }
                        }
                        if (type == 0 || type == 3) {
                            BaseJSONObject body;
                            body = BaseJSONObject.from(response.body()).getBaseJSONObject("body");
                            if (body.getBoolean("ProjectExperience")) {
                                tabs_resume_main_projectexp_textview.setTextColor(Color.parseColor("#999999"));
                                tabs_resume_main_projectexp_textview.setText("完整");
                            }
                            else {
                                tabs_resume_main_projectexp_textview.setTextColor(Color.parseColor("#fc4949"));
                                tabs_resume_main_projectexp_textview.setText("待完善");
                            }
                        }
                        if (type == 0 || type == 4) {
                            BaseJSONObject body;
                            body = BaseJSONObject.from(response.body()).getBaseJSONObject("body");
                            if (body.getBoolean("Education")) {
                                tabs_resume_main_edubackground_textview.setTextColor(Color.parseColor("#999999"));
                                tabs_resume_main_edubackground_textview.setText("完整");
                            }
                            else {
                                tabs_resume_main_edubackground_textview.setTextColor(Color.parseColor("#fc4949"));
                                tabs_resume_main_edubackground_textview.setText("待完善");
                            }
                        }
                        // Code 5 maps to the self-assessment row, whose editor is the text-area
                        // page.
                        if (type == 0 || type == 5) {
                            BaseJSONObject body;
                            body = BaseJSONObject.from(response.body()).getBaseJSONObject("body");
                            if (body.getBoolean("SelfEvaluation")) {
                                tabs_resume_main_selfrate_textview.setTextColor(Color.parseColor("#999999"));
                                tabs_resume_main_selfrate_textview.setText("完整");
                            }
                            else {
                                tabs_resume_main_selfrate_textview.setTextColor(Color.parseColor("#fc4949"));
                                tabs_resume_main_selfrate_textview.setText("待完善");
                            }
                        }

                    }

                    // On failure only the base handler runs, so every label keeps its previous
                    // text and colour.
                    @Override
                    public void onFailure(Call call, Throwable t) {
                        super.onFailure(call, t);
                    }
                });
    }

    /**
     * Only result code 200 with request 101 refreshes the labels. An editor that finishes with
     * RESULT_OK (-1) or is cancelled leaves them as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 200) {
            switch (requestCode) {
                case 101:
                    getResumePresent(0);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("savedLanguage", savedLanguage);
    }

    @Override
    public void finish() {
        super.finish();
        seeker.setLanguage(savedLanguage);
    }
}
