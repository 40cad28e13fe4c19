/*
 * Full-screen page that shows the resume's regenerated job intentions in a
 * ResumeIntentionListFragment with the update-confirm header, and tells the server that the update
 * was seen. The resume JSON arrives as the "resumeInfo" extra and is passed on to the fragment
 * together with a language of 1 or 2. onResume sends the confirmation request until a response of
 * "true" has been received. The page closes only through its close icon or its confirm button.
 */
package com.zendenor.highpin.page.intention;

import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.http.CommonCallBack;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.tool.AppLoger;

import retrofit2.Call;

public class ResumeIntentionUpdateConfirmActivity extends BaseActivity implements View.OnClickListener,
        ResumeIntentionListFragment.OnDataChangedListener {

    ResumeIntentionListFragment intentionListFragment;

    private BaseJSONObject resumeInfo;

    /**
     * Set from the confirmation response; while it is false, each onResume sends the request
     * again.
     */
    private boolean updateConfirmed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoTitleNavBar();
        setStatusBarLightMode(true);
        setContentView(R.layout.activity_resume_intention_update);
        String info = getIntent().getStringExtra("resumeInfo");
        resumeInfo = BaseJSONObject.from(info);

        int lang = BaseJSONObject.from(resumeInfo).optInt("defaultLang");
        // Only 1 and 2 are accepted; a missing or other defaultLang, such as 0, falls back to 1.
        lang = lang == 1 || lang == 2 ? lang : 1;

        // After recreation the fragment manager has already restored the fragment, so it is looked
        // up in the container instead of a second one being added.
        if (savedInstanceState != null) {
            intentionListFragment = (ResumeIntentionListFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.fl_list_container);
        }
        if (intentionListFragment == null) {
            intentionListFragment = ResumeIntentionListFragment.newInstance(1, lang, info);

            // commitAllowingStateLoss lets the add go through even if the activity state has
            // already been saved.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_list_container, intentionListFragment)
                    .show(intentionListFragment)
                    .commitAllowingStateLoss();
        }

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_intention_update_confirm).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the fragment as visible to the user each time the activity resumes.
        intentionListFragment.setUserVisibleHint(true);
        if (!updateConfirmed) {
            updateConfirm();
        }
    }

    @Override
    public void onDataLoadSuccess() {
    }

    @Override
    public void onDataLoadFinish() {
    }

    @Override
    public void onDataLoadStart() {
    }

    private void updateConfirm() {
        new HighpinRequest(this)
                    .getRetrofit()
                    .create(HighpinRequest.getMyResumeInfo.class)
                    .confirmIntentionUpdate()
                    .enqueue(new CommonCallBack(this) {
                        @Override
                        public void onSuccess(Call<String> call, String resultStr) {
                            try {
                                // Boolean.valueOf yields true only for the text "true" in any
                                // case; any other body leaves the flag false, so the next onResume
                                // asks again.
                                updateConfirmed = Boolean.valueOf(resultStr);
                            } catch (Exception e) {
                                AppLoger.w("intention update confirm failed !");
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            // A failed request is only logged; the flag stays false, so
                            // confirmation is retried on the next resume.
                            AppLoger.w("intention update confirm failed !");
                        }
                    });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // Both the close icon and the confirm button just finish the activity; the confirmation
        // itself is sent from onResume.
        if (id == R.id.iv_close || id == R.id.tv_intention_update_confirm) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Empty override that does not call super, so the back key does nothing and the page can be
     * left only through its two buttons.
     */
    @Override
    public void onBackPressed() {
    }
}
