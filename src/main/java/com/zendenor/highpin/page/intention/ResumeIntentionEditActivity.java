package com.zendenor.highpin.page.intention;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.page.resume.edit.ResumeJobIntentionEditActivity;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.layout.NavBar;

/**
 * Lists one resume's job intentions with the edit header (ResumeIntentionListFragment, headStyle
 * 2). Tapping a row edits it; while fewer than three exist, the add button opens
 * ResumeJobIntentionEditActivity without an intention, and a RESULT_OK return reloads the list.
 * Extras: "resumeInfo", the resume's JSON from the resume list, and "language" (1 Chinese,
 * otherwise English), which defaults to the resume's defaultLang. The "intentionList" extra that
 * the chance tab also sends is not read: the list is loaded afresh here.
 */
public class ResumeIntentionEditActivity extends BaseActivity implements View.OnClickListener,
        ResumeIntentionListFragment.OnDataChangedListener {

    /**
     * The list header counts against the same fixed 3.
     */
    private static final int MAX_INTENTION_COUNT = 3;

    private ResumeIntentionListFragment intentionListFragment;

    private BaseJSONObject resumeInfo;

    private TextView tvAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_translucentStatus);
        setNoTitleNavBar();
        StatusBarLightMode();
        setContentView(R.layout.activity_resume_intention_edit);

        String info = getIntent().getStringExtra("resumeInfo");
        resumeInfo = BaseJSONObject.from(info);
        // Only defaultLang 1 or 2 is kept, as on the update-confirm screen; anything else gives 1.
        int lang = resumeInfo.optInt("defaultLang");
        lang = lang == 1 || lang == 2 ? lang : 1;
        language = getIntent().getIntExtra("language", lang);

        NavBar navBar = (NavBar) findViewById(R.id.navbar);
        navBar.setCenterInfo(language == 1 ? "求职意向" : "Career Goal");
        tvAdd = (TextView) findViewById(R.id.tv_intention_add);
        tvAdd.setText(language == 1 ? "添加求职意向" : "Add Career Goal");
        tvAdd.setOnClickListener(this);

        if (savedInstanceState != null) {
            intentionListFragment = (ResumeIntentionListFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.fl_list_container);
        }
        if (intentionListFragment == null) {
            intentionListFragment = ResumeIntentionListFragment.newInstance(2, language, info);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_list_container, intentionListFragment)
                    .show(intentionListFragment)
                    .commitAllowingStateLoss();
        }
        intentionListFragment.setDataChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list loads the first time it becomes visible.
        intentionListFragment.setUserVisibleHint(true);
    }

    @Override
    public void onDataLoadStart() {
    }

    @Override
    public void onDataLoadSuccess() {
        tvAdd.setVisibility(intentionListFragment.getIntentionCount() < MAX_INTENTION_COUNT ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDataLoadFinish() {
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.tv_intention_add) {
            // No "intentionNew" bean is passed, so the edit screen saves a new intention. There is
            // nothing to delete yet.
            Intent i = new Intent(baseActivity, ResumeJobIntentionEditActivity.class);
            i.putExtra("title", language == 1 ? "求职意向" : "Career Goal");
            i.putExtra("language", language);
            i.putExtra("createdUserId", "" + resumeInfo.optInt("createdUserId"));
            i.putExtra("resumeId", "" + resumeInfo.optInt("resumeId"));
            i.putExtra("resumeNo", resumeInfo.optString("resumeNumber"));
            i.putExtra("intention", "{}");
            i.putExtra("showDelete", false);
            startActivityForResult(i, 211);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 211 && resultCode == RESULT_OK) {
            intentionListFragment.refresh();
        }
    }
}
