/*
 * Shows one resume's job-intention section: a current-status label and up to three intention
 * lines, or an add button when there is nothing to show. onCreateView reads the resume entry from
 * the ResumeListInfo singleton by the "index" argument. getIntentionList then fetches the
 * intentions through Retrofit, and bindIntentions2View fills the views from the JSON reply. The
 * language field picks the text: 1 selects the Chinese labels and any other value the English
 * ones. statusValues must match that language before a reply is bound. onResume reloads when the
 * singleton flags this resume, and the editor opens only after a load has succeeded.
 */
package com.zendenor.highpin.fragment.resume;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen;
import com.zendenor.highpin.R;
import com.zendenor.highpin.objects.ResumeListInfo;
import com.zendenor.highpin.page.intention.IntentionBean;
import com.zendenor.highpin.page.intention.ResumeIntentionEditActivity;
import com.zendenor.highpin.tool.custom.BaseFragment;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.http.CommonCallBack;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.model.Seeker.Resume.Intention;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.StringUtils;

import retrofit2.Call;

@SensorsDataIgnoreTrackAppViewScreen
public class ResumeFlatJobIntentionFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Inflated once and kept across view recreation, so later onCreateView calls reuse the same
     * hierarchy while findViews looks the child views up again.
     */
    private View root;

    /**
     * Edit control shown beside loaded intentions; switchToEmpty hides it and shows flEdit
     * instead.
     */
    private View ivEdit;
    /**
     * Add button shown only in the empty state; it leads to the same editor as ivEdit.
     */
    private FrameLayout flEdit;

    //loading
    private View llJobIntentionLoading;
    //信息内容
    private View tlJobIntention;
    private TextView tvStatus;
    /**
     * Three slots for intention lines, filled by findViews; bindIntentions2View writes purposeList
     * entries into them in order.
     */
    private TextView[] intentions;

    /**
     * Position of this resume in ResumeListInfo's resume list, taken from the arguments;
     * createdUserId and resumeId are read from that entry.
     */
    private int index;
    private int createdUserId;
    private int resumeId;
    private Intention intention;
    private BaseJSONObject resumeInfo;
    private BaseJSONObject keyMap;

    /**
     * Set by the first successful fetch and never cleared; gotoEditJobIntentionPage does nothing
     * until then.
     */
    private boolean jobIntentionLoadSuccess;
    private int language;

    /**
     * Parallel arrays of predefined status keys and display values for the current language;
     * statusValues is indexed by currentStatusIndex.
     */
    private String[] statusKeys;
    private String[] statusValues;

    /**
     * From the "emptyResume" argument: when true, no fetch is made, the empty layout is shown, and
     * the edit controls show a toast instead of opening the editor.
     */
    private boolean emptyResume;

    /**
     * Creates the three-slot array up front so findViews can fill it each time a view is created.
     */
    public ResumeFlatJobIntentionFragment() {
        super();
        intentions = new TextView[3];
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initData must run first, because getIntentionList relies on the ids, language and
        // emptyResume flag that it sets.
        initData();
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_resume_flat_job_intention, null);
        }
        findViews(root);
        getIntentionList();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads once per flag: the flag for this resumeId is cleared right after refresh, so
        // later resumes skip the fetch until the flag is set again.
        if (ResumeListInfo.getInstance().needRefreshIntention(resumeId)) {
            refresh(language);
            ResumeListInfo.getInstance().setNeedRefreshIntention(resumeId, false);
        }
    }

    private void initData() {
        // getArguments() must be non-null here, so the fragment has to be created with "index",
        // "language" and "emptyResume" in its arguments.
        index = getArguments().getInt("index");
        language = getArguments().getInt("language");
        emptyResume = getArguments().getBoolean("emptyResume");
        resumeInfo = ResumeListInfo.getInstance().getResumeList().getBaseJSONObject(index);
        createdUserId = resumeInfo.optInt("createdUserId");
        resumeId = resumeInfo.optInt("resumeId");
        // Stores this resume's user id and resume id on the inherited seeker object.
        seeker.setZhaopinUserId(createdUserId);
        seeker.setResumeID(resumeId);
        intention = new Intention();
        intention.setMapper(mapper);
        keyMap = mapper.initAssetsJson("gareer_goal.json");

        // Status labels follow the language: 1 reads the "IntentionStatus" set and any other value
        // reads "IntentionStatusEn". refresh repeats this when the language changes.
        statusKeys = mapper.getPredefinedKeys(language == 1 ? "IntentionStatus" : "IntentionStatusEn");
        statusValues = mapper.getPredefinedVals(language == 1 ? "IntentionStatus" : "IntentionStatusEn");
    }

    private void findViews(View root) {
        ivEdit = root.findViewById(R.id.iv_resume_edit_job_intention);
        ivEdit.setOnClickListener(this);

        flEdit = (FrameLayout) root.findViewById(R.id.fl_resume_edit_job_intention);
        flEdit.setOnClickListener(this);

        llJobIntentionLoading = root.findViewById(R.id.ll_job_intention_loading);
        tlJobIntention = root.findViewById(R.id.tl_job_intention);
        tvStatus = (TextView) root.findViewById(R.id.tv_intention_status);

        intentions[0] = (TextView) root.findViewById(R.id.tv_intention_1);
        intentions[1] = (TextView) root.findViewById(R.id.tv_intention_2);
        intentions[2] = (TextView) root.findViewById(R.id.tv_intention_3);
    }

    @Override
    public void onClick(View view) {
        // The add button and the edit icon lead to the same editor; an empty resume gets a toast
        // instead.
        switch (view.getId()) {
            case R.id.fl_resume_edit_job_intention:
            case R.id.iv_resume_edit_job_intention:
                if (emptyResume) {
                    baseActivity.toast("请先完善基本信息");
                    break;
                }
                gotoEditJobIntentionPage();
                break;
        }
    }

    /**
     * Switches the language and reloads. The status arrays are rebuilt before the fetch because
     * bindIntentions2View reads statusValues when the reply arrives.
     */
    public void refresh(int language) {
        this.language = language;
        statusKeys = mapper.getPredefinedKeys(language == 1 ? "IntentionStatus" : "IntentionStatusEn");
        statusValues = mapper.getPredefinedVals(language == 1 ? "IntentionStatus" : "IntentionStatusEn");
        getIntentionList();
    }

    private void gotoEditJobIntentionPage() {
        // Ignored until an intention fetch has succeeded, so the editor is not opened before data
        // has loaded.
        if (!jobIntentionLoadSuccess) return;
        Intent jobEdit = new Intent(getContext(), ResumeIntentionEditActivity.class);
        jobEdit.putExtra("language", language);
        // Passes the whole resume entry as its JSON string, not just the ids.
        jobEdit.putExtra("resumeInfo", resumeInfo.toString());
        startActivity(jobEdit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 211:
                getIntentionList();
                break;
        }
    }

    /**
     * Hides the status and intention lines and shows the loading view. It then requests the list
     * for this user, language, resume id and resume number, and the reply is bound in onSuccess.
     */
    private void getIntentionList() {
        // An empty resume has nothing to fetch, so the add-button layout is shown straight away.
        if (emptyResume) {
            switchToEmpty();
            return;
        }
        llJobIntentionLoading.setVisibility(View.VISIBLE);
        tlJobIntention.setVisibility(View.GONE);
        tvStatus.setVisibility(View.GONE);
        for (int i = 0; i < intentions.length; i++) intentions[i].setVisibility(View.GONE);

        new HighpinRequest(getContext())
                .getRetrofit().create(HighpinRequest.getMyResumeInfo.class)
                .getIntentionList("" + createdUserId, language, "" + resumeId, resumeInfo.optString("resumeNumber"))
                .enqueue(new CommonCallBack(this) {
                    @Override
                    public void onSuccess(Call<String> call, String s) {
                        jobIntentionLoadSuccess = true;
                        llJobIntentionLoading.setVisibility(View.GONE);
                        BaseJSONObject json = BaseJSONObject.from(s);
                        // currentStatus is 1-based in the reply and is shifted to an index into
                        // statusValues: 3 gives index 2, while 0 gives -1, which the binder treats
                        // as no status. It is set before bindIntentions2View because that method
                        // reads it.
                        currentStatusIndex = json.optInt("currentStatus") - 1;
                        bindIntentions2View(json);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // The failure is only logged. The loading view stays as getIntentionList
                        // left it, and jobIntentionLoadSuccess is unchanged, so the editor stays
                        // locked if no load has succeeded yet.
                        AppLoger.w("get intention list failed t = " + t.getMessage() + "message = " + message);
                    }
                });
    }

    /**
     * Index into statusValues taken from the last reply; a negative value means no status is
     * chosen.
     */
    private int currentStatusIndex;
    /**
     * Fills the section from the reply: the title, the status label, and one line per purposeList
     * entry. Each line joins the job-type and first-location translations with
     * StringUtils.getValuesWithGap. It falls back to the empty layout when the reply has neither a
     * status nor any entry.
     */
    private void bindIntentions2View(BaseJSONObject json) {
        ((TextView) root.findViewById(R.id.tv_job_intention)).setText(getString(language == 1 ? R.string.resume_career_cn : R.string.resume_career_en));
        flEdit.setVisibility(View.GONE);
        ivEdit.setVisibility(View.VISIBLE);

        tvStatus.setVisibility(View.VISIBLE);
        // Only indices 0 to 3 map to a label; anything else shows a localized prompt. For example,
        // currentStatus 5 gives index 4 and therefore the prompt.
        if (currentStatusIndex >= 0 && currentStatusIndex < 4) tvStatus.setText(statusValues[currentStatusIndex]);
        else tvStatus.setText(language == 1 ? "请选择" : "Select");

        BaseJSONVector list = json.getBaseJSONVector("purposeList");
        // Hides all three lines first, so slots beyond a shorter list don't keep text from an
        // earlier load.
        for (int i = 0; i < intentions.length; i++) intentions[i].setVisibility(View.GONE);
        for (int i = 0; i < list.length(); i++) {
            intentions[i].setVisibility(View.VISIBLE);
            // Each entry is re-serialized and parsed with Gson into an IntentionBean so its
            // translated fields can be read.
            IntentionBean bean = (new Gson()).fromJson(list.getBaseJSONObject(i).toString(), IntentionBean.class);
            intentions[i].setText(StringUtils.getValuesWithGap(getContext(),
                    new String[]{bean.getPnewPreferredJobTypeTranslation(),
                            bean.getPreferredLocationFirstTranslation()}));
        }

        // The empty layout needs both parts missing: a status with no entries, or entries with no
        // status, still shows the filled layout.
        if (currentStatusIndex < 0 && list.length() <= 0) {
            tvStatus.setVisibility(View.GONE);
            switchToEmpty();
        }
    }

    private void getIntentions() {
        if (emptyResume) {
            switchToEmpty();
            return;
        }
        llJobIntentionLoading.setVisibility(View.VISIBLE);
        tlJobIntention.setVisibility(View.GONE);

        ((TextView) root.findViewById(R.id.tv_job_intention)).setText(language == 1 ? R.string.resume_career_cn : R.string.resume_career_en);

        new DataThread(baseActivity) {
            @Override
            protected JSONResult request(Object... objects) {
                return dataClient.loadUserIntention(language, "" + createdUserId, "" + resumeId);
            }

            @Override
            protected void dispose(Object obj) {
                BaseJSONObject result = BaseJSONObject.from(obj);
                if (result != null) {
                    BaseJSONObject purpose = result.getBaseJSONObject("purpose");
                    intention.setData(purpose);
                    jobIntentionLoadSuccess = true;

                    if (purpose.length() > 0) setupJobIntentionInfo();
                    else switchToEmpty();
                }
            }
        }.execute();
    }

    private void switchToEmpty() {
        // Skipped when the fragment is detached, since getString needs the fragment to be
        // attached.
        if (!isAdded()) return;
        ((TextView) root.findViewById(R.id.tv_job_intention)).setText(getString(language == 1 ? R.string.resume_career_cn : R.string.resume_career_en));
        ((TextView) flEdit.getChildAt(0)).setText(language == 1 ? "添加求职意向" : "Add Career Goal");
        // Shows the add button and hides loading, details and the edit icon, so only one of flEdit
        // and ivEdit is visible.
        flEdit.setVisibility(View.VISIBLE);

        llJobIntentionLoading.setVisibility(View.GONE);
        tlJobIntention.setVisibility(View.GONE);
        ivEdit.setVisibility(View.GONE);
    }

    private void setupJobIntentionInfo() {
        if (!isAdded()) return;
        flEdit.setVisibility(View.GONE);
        ivEdit.setVisibility(View.VISIBLE);

        ((TextView) root.findViewById(R.id.tv_job_intention)).setText(getString(language == 1 ? R.string.resume_career_cn : R.string.resume_career_en));

        BaseJSONObject keys = keyMap.getBaseJSONObject(language == 1 ? "cn" : "en");
        ((TextView) root.findViewById(R.id.tv_resume_intention_location_key)).setText(keys.getString("location"));
        ((TextView) root.findViewById(R.id.tv_resume_intention_industry_key)).setText(keys.getString("industry"));
        ((TextView) root.findViewById(R.id.tv_resume_intention_position_key)).setText(keys.getString("position"));
        ((TextView) root.findViewById(R.id.tv_resume_intention_salary_key)).setText(keys.getString("salary"));
        ((TextView) root.findViewById(R.id.tv_resume_intention_current_status_key)).setText(keys.getString("status"));

        llJobIntentionLoading.setVisibility(View.GONE);
        tlJobIntention.setVisibility(View.VISIBLE);

        ((TextView) tlJobIntention.findViewById(R.id.tv_resume_intention_location_value)).setText(TextUtils.isEmpty(intention.showLocationDG(language)) ? "未填写" : intention.showLocationDG(language));
        ((TextView) tlJobIntention.findViewById(R.id.tv_resume_intention_industry_value)).setText(TextUtils.isEmpty(intention.showIndustryNew(language)) ? "未填写" : intention.showIndustryNew(language));
        ((TextView) tlJobIntention.findViewById(R.id.tv_resume_intention_position_value)).setText(TextUtils.isEmpty(intention.showPositionNew(language)) ? "未填写" : intention.showPositionNew(language));
        ((TextView) tlJobIntention.findViewById(R.id.tv_resume_intention_salary_value)).setText(TextUtils.isEmpty(intention.showSalary()) ? "未填写" : intention.showSalary());
        ((TextView) tlJobIntention.findViewById(R.id.tv_resume_intention_current_status_value)).setText(TextUtils.isEmpty(intention.showStatus(language)) ? "未填写" : intention.showStatus(language));
        tlJobIntention.requestLayout();
    }
}
