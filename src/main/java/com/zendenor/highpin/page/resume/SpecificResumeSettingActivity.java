/*
 * Shows and edits the settings of one resume picked from the shared resume list: its name, its
 * update time, whether it is open, whether it is the default resume, and its completion
 * percentage. onCreate reads the resume at the intent's "index" from the ResumeListInfo singleton,
 * then binds the views, then asks the server for the completion degree. Each switch tap sends a
 * Retrofit request. Its callback writes the server's result back into the list entry and animates
 * the switch to the state that is actually stored. The openLoading and defaultLoading flags keep a
 * switch from sending a second request while one is still pending.
 */
package com.zendenor.highpin.page.resume;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.R;
import com.zendenor.highpin.objects.ResumeListInfo;
import com.zendenor.highpin.page.inputs.textarea.FixResumeName;
import com.zendenor.highpin.page.resume.detail.view.ResumePreviewActivity;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.helper.Jumper;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HighpinResponse;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.view.CustomSwitchDrawable;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class SpecificResumeSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Position of this resume in ResumeListInfo's list, used both to read the entry and to write
     * changes back to it.
     */
    private int index;
    private BaseJSONObject resumeInfo;
    private TextView tvName, tvUpdateTime, tvCompletePercent;
    private TextView cbOpen, cbDefault;
    private CustomSwitchDrawable openDrawable, defaultDrawable;
    /**
     * Only defaultLoading has an initializer, but a boolean field already starts false, so both
     * flags start cleared.
     */
    private boolean openLoading, defaultLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_translucentStatus);
        setNoTitleNavBar();
        StatusBarLightMode();
        setContentView(R.layout.activity_specific_resume_setting);
        // initData must run first, because findViews and getResumePresent read resumeInfo,
        // language, userId and resumeId.
        initData();
        findViews();
        getResumePresent();
    }

    private void initData() {
        // If the intent has no "index" extra, the first resume in the list is used.
        index = getIntent().getIntExtra("index", 0);
        resumeInfo = ResumeListInfo.getInstance().getResumeList().getBaseJSONObject(index);
        userId = resumeInfo.optInt("createdUserId") + "";
        resumeId = resumeInfo.optInt("resumeId") + "";
        // Language 1 is chosen when the Chinese score is strictly higher, and 2 otherwise. For
        // example, cnSource 80 and enSource 60 give 1, while a tie of 50 and 50 gives 2.
        language = resumeInfo.getInt("cnSource") > resumeInfo.getInt("enSource") ? 1 : 2;
    }

    private void findViews() {
        ((NavBar) findViewById(R.id.navbar)).setSaveClickListener(new android.view.View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The save button of the nav bar opens the resume preview with the current
                // language, user and resume ids.
                MobclickAgent.onEvent(baseActivity, "Resume_EditResume");//事件记录
                Bundle data = new Bundle();
                data.putInt("language", language);
                // Long.valueOf and Integer.valueOf parse the strings that initData built from
                // optInt, so the values are the same numbers.
                data.putLong("createdUserId", Long.valueOf(userId));
                data.putInt("resumeId", Integer.valueOf(resumeId));
                new Jumper(SpecificResumeSettingActivity.this).jumpto(ResumePreviewActivity.class, data);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvName = (TextView) findViewById(R.id.tv_resume_name);
        tvUpdateTime = (TextView) findViewById(R.id.tv_resume_update_time);
        tvCompletePercent = (TextView)findViewById(R.id.tv_resume_complete_percent);
        cbOpen = (TextView) findViewById(R.id.cb_resume_open_status);
        cbDefault = (TextView) findViewById(R.id.cb_resume_default_status);
        findViewById(R.id.fl_resume_name).setOnClickListener(this);
        cbOpen.setOnClickListener(this);
        cbDefault.setOnClickListener(this);
        setupResumeInfo();
    }

    /**
     * Can be called more than once. The switch drawables are created and attached only the first
     * time, and each later call just updates their checked state and the label colours.
     */
    private void setupResumeInfo() {
        tvUpdateTime.setText(String.format(Locale.CHINESE, "更新时间：%s", resumeInfo.optString("modifiedDateFormat")));
        if (openDrawable == null) {
            openDrawable = new CustomSwitchDrawable(this);
            cbOpen.setCompoundDrawablesWithIntrinsicBounds(null, null, openDrawable, null);
        }
        // A disclosureLevel of 2 means open; any other value shows the switch unchecked and the
        // label greyed.
        boolean open = resumeInfo.getInt("disclosureLevel") == 2;
        openDrawable.setChecked(open);
        cbOpen.setTextColor(getResources().getColor(open ? R.color.text000000 : R.color.textc7c7cb));
        if (defaultDrawable == null) {
            defaultDrawable = new CustomSwitchDrawable(this);
            cbDefault.setCompoundDrawablesWithIntrinsicBounds(null, null, defaultDrawable, null);
        }
        boolean defaultResume = resumeInfo.optBoolean("defaultResume");
        defaultDrawable.setChecked(defaultResume);
        cbDefault.setTextColor(getResources().getColor(defaultResume ? R.color.text000000 : R.color.textc7c7cb));

        tvName.setText(resumeInfo.optString("resumeName"));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_resume_name:
                // Opens the rename screen with request code 101. Labels are Chinese when language
                // is 1 and English otherwise.
                MobclickAgent.onEvent(baseActivity, "Resume_Rename_Click");
                Intent intent = new Intent();
                intent.putExtra("title", language == 1 ? "简历名称" : "Resume-name");
                intent.putExtra("hint", language == 1 ? "请输入简历名称" : "Please input your resume name");
                intent.putExtra("text", resumeInfo.optString("resumeName"));
                intent.putExtra("title_right", language == 1 ? "保存" : "Save");
                intent.putExtra("language", language);
                intent.putExtra("userId", resumeInfo.optLong("createdUserId"));
                intent.putExtra("resumeNumber", resumeInfo.optString("resumeNumber"));
                intent.setClass(baseActivity, FixResumeName.class);
                startActivityForResult(intent, 101);
                break;
            case R.id.cb_resume_open_status:
                if (!openLoading) {
                    // The new state is the opposite of what the switch shows now, so tapping an
                    // unchecked switch requests level 2 and a checked one requests level 1.
                    boolean open = !openDrawable.isChecked();
                    changeOpenStatus(resumeInfo.getInt("createdUserId"), resumeInfo.getString("resumeNumber"), open ? 2 : 1);
                }
                break;

            case R.id.cb_resume_default_status:
                if (!defaultLoading) {
                    // The drawable's checked state decides the action: a checked switch cancels
                    // the default, an unchecked one sets this resume as default.
                    if (defaultDrawable.isChecked()) {
                        cancelDefaultResume(resumeInfo.getInt("createdUserId"));
                    } else
                        setDefaultResume(1, resumeInfo.getInt("createdUserId"), resumeInfo.getString("resumeNumber"));
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 from request 101 is handled. The new name comes back in the
        // "params" extra and is written to both the label and the shared list entry.
        if (resultCode == 200 && requestCode == 101) {
            String tempResumeName = data.getStringExtra("params");
            tvName.setText(tempResumeName);
            ResumeListInfo.getInstance().put(index, "resumeName", tempResumeName);
        }

    }

    /**
     * level is 2 to open the resume and 1 to keep it private. openLoading stays set until one of
     * the three callbacks below clears it.
     */
    private void changeOpenStatus(int userId, String resumeNumber, final int level) {
        openLoading = true;
        new HighpinRequest(baseActivity).getRetrofit()
                .create(HighpinRequest.settingResume.class)
                .setOpenStatus("4.1", 1, userId, resumeNumber, level)
                .enqueue(new HighpinResponse<String>(baseActivity) {
                    @Override
                    public void response(Response response) {
                        openLoading = false;
                        AppLoger.d("setting:" + BaseJSONObject.from(response.body()));
                        // resumeInfo and the shared list are updated only when the body's "result"
                        // is true.
                        if (BaseJSONObject.from(response.body()).getBaseJSONObject("body").getBoolean("result")) {
                            SpecificResumeSettingActivity.this.toast(level == 2 ? "简历已开放" : "简历已保密");
                            resumeInfo.put("disclosureLevel", level);
                            ResumeListInfo.getInstance().put(index, "disclosureLevel", level);
                        }
                        // The switch animates to the stored disclosureLevel, not to the requested
                        // level, so a refused change snaps back. For example, with level 1 stored,
                        // a tap requests 2; if result is false, disclosureLevel stays 1 and the
                        // switch goes back to unchecked.
                        openDrawable.animateCheck(resumeInfo.getInt("disclosureLevel") == 2);
                        cbOpen.setTextColor(getResources().getColor(resumeInfo.getInt("disclosureLevel") == 2 ? R.color.text000000 : R.color.textc7c7cb));
                    }

                    @Override
                    public void showServerMessage(String message) {
                        // Clears the loading flag when the server returns a message instead of a
                        // normal result, so the switch can be tapped again.
                        openLoading = false;
                        super.showServerMessage(message);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        super.onFailure(call, t);
                        openLoading = false;
                    }
                });
    }

    /**
     * whetherDefaultResume is passed straight to the request; the click handler always sends 1.
     */
    private void setDefaultResume(int whetherDefaultResume, int userId, String resumeNumber) {
        defaultLoading = true;
        new HighpinRequest(baseActivity).getRetrofit()
                .create(HighpinRequest.settingResume.class)
                .setDefaultResume("4.1", whetherDefaultResume, userId, resumeNumber)
                .enqueue(new HighpinResponse<String>(baseActivity) {
                    @Override
                    public void response(Response response) {
                        defaultLoading = false;
                        AppLoger.d("setting:" + BaseJSONObject.from(response.body()));
                        boolean result = BaseJSONObject.from(response.body()).getBaseJSONObject("body").getBoolean("result");
                        String status = result ? "成功" : "失败";
                        if (result) {
                            // On success only the shared list entry is marked as default. The
                            // switch's own checked state is what the next tap reads.
                            ResumeListInfo.getInstance().put(index, "defaultResume", true);
                            SpecificResumeSettingActivity.this.toast("设置默认简历" + status);
                            cbDefault.setTextColor(getResources().getColor(R.color.text000000));
                        } else
                            SpecificResumeSettingActivity.this.toast("设置默认简历" + status);
                        // Checked when the server accepted, unchecked otherwise, so a failure
                        // turns the switch back off.
                        defaultDrawable.animateCheck(result);
                    }

                    @Override
                    public void showServerMessage(String message) {
                        super.showServerMessage(message);
                        defaultLoading = false;
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        super.onFailure(call, t);
                        defaultLoading = false;
                    }
                });
    }

    /**
     * Needs only the user id and no resume number, so the cancel request is not tied to this
     * resume.
     */
    private void cancelDefaultResume(int userId) {
        defaultLoading = true;
        new HighpinRequest(baseActivity).getRetrofit()
                .create(HighpinRequest.settingResume.class)
                .cancelDefaultResume("4.1", userId)
                .enqueue(new HighpinResponse<String>(baseActivity) {
                    @Override
                    public void response(Response response) {
                        defaultLoading = false;
                        AppLoger.d("setting:" + BaseJSONObject.from(response.body()));
                        boolean result = BaseJSONObject.from(response.body()).getBaseJSONObject("body").getBoolean("result");
                        if (result) {
                            SpecificResumeSettingActivity.this.toast("取消默认简历成功");
                            ResumeListInfo.getInstance().put(index, "defaultResume", false);
                            cbDefault.setTextColor(getResources().getColor(R.color.textc7c7cb));
                        } else
                            SpecificResumeSettingActivity.this.toast("取消默认简历失败");
                        // On success the switch turns off; on failure it stays checked, which
                        // matches its state before the tap.
                        defaultDrawable.animateCheck(!result);
                    }

                    @Override
                    public void showServerMessage(String message) {
                        super.showServerMessage(message);
                        defaultLoading = false;
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        super.onFailure(call, t);
                        defaultLoading = false;
                    }
                });
    }

    /**
     * Has no loading flag and is called once from onCreate; it only fills the completion
     * percentage label.
     */
    private void getResumePresent() {
        new HighpinRequest(baseActivity).getRetrofit()
                .create(HighpinRequest.GetComPletionDegree.class)
                .getServerResponse("4.1", language, Integer.valueOf(userId), Integer.valueOf(resumeId))
                .enqueue(new HighpinResponse<String>(baseActivity) {
                    @Override
                    public void response(Response response) {
                        // The body is an array with an entry per languageId; the loop keeps the
                        // last entry whose languageId equals the current language.
                        BaseJSONVector vector = BaseJSONObject.from(response.body()).getBaseJSONVector("body");
                        BaseJSONObject jsonObject = null;
                        for (int i = 0; i < vector.length(); i++) {
                            int languageId = vector.getBaseJSONObject(i).getInt("languageId");
                            if(language == languageId){
                                jsonObject = vector.getBaseJSONObject(i);
                            }
                        }
                        // If no entry matches the current language, the percentage label is left
                        // unchanged.
                        if(jsonObject == null){
                            return;
                        }
                        // The %% prints a literal percent sign, so a trueScore of 85 shows as
                        // 完善度85%.
                        tvCompletePercent.setText(String.format(Locale.CHINESE,
                                "完善度%d%%",
                                jsonObject.getInt("trueScore")));
                    }
                });
    }
}
