/*
 * Shows the user's resumes and a list of blocked company names. The resume list comes from the
 * ResumeListInfo singleton and is fetched by initResumeList when it is empty. initData then takes
 * userId and resumeId from it, and userId is sent with every blocked-company request. Tapping a
 * resume opens its settings page with request code 10020, and the add link opens
 * setting_addcompany with 10010; returning from either rebuilds the matching section. Tapping a
 * company's arrow calls changeShieldCompany with that name, which reloads the list through
 * createShield on success.
 */
package com.zendenor.highpin.page.resume;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.objects.ResumeListInfo;
import com.zendenor.highpin.page.resume.detail.setting_addcompany;
import com.zendenor.highpin.page.resume.detail.settings_layout;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.helper.Jumper;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HighpinResponse;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.NetWorkAvailable;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class ResumeSettingsActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout llTitleContainer;
    LinearLayout llBlockCompanyContainer;

    /**
     * Reference to the singleton's list, refreshed by initData and onResume. It may be null until
     * a fetch succeeds.
     */
    BaseJSONVector resumeList;

    private View loadingView;
    private View errorView;
    private View emptyView;
    private TextView tvAddBlockCompany;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_translucentStatus);
        setNoTitleNavBar();
        StatusBarLightMode();

        setContentView(R.layout.activity_resume_setting);
        initData();
        initView();
    }

    /**
     * userId always comes from entry 0's createdUserId, and resumeId from the entry at the
     * "pagePosition" extra (default 0). Both keep their previous values when the list is null or
     * empty.
     */
    private void initData() {
        resumeList = ResumeListInfo.getInstance().getResumeList();
        int currentIndex = getIntent().getIntExtra("pagePosition",0);
        if(resumeList!=null &&  resumeList.length()!=0){
            userId = resumeList.getBaseJSONObject(0).getString("createdUserId");
            resumeId = resumeList.getBaseJSONObject(currentIndex).getString("resumeId");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        resumeList = ResumeListInfo.getInstance().getResumeList();
        if(resumeList!=null&&resumeList.length()>0){
            userId = resumeList.getBaseJSONObject(0).getString("createdUserId");
            resumeId = resumeList.getBaseJSONObject(0).getString("resumeId");
            emptyView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            llTitleContainer.setVisibility(View.VISIBLE);
            llBlockCompanyContainer.setVisibility(View.VISIBLE);
            setupResumeNames();
            createShield();
        }else{
            initResumeList();
        }
    }

    /**
     * Must run before onResume and initResumeList, which use the views found here. onCreate calls
     * it after initData, so the list check below sees the cached data.
     */
    private void initView(){

        llTitleContainer = (LinearLayout) findViewById(R.id.ll_resume_name_container);
        llBlockCompanyContainer = (LinearLayout) findViewById(R.id.ll_blocked_company_container);

        loadingView = findViewById(R.id.fl_loading);
        errorView = findViewById(R.id.ll_error);
        emptyView = findViewById(R.id.ll_resume_setting_empty);

        View tvRefresh = findViewById(R.id.tv_refresh);
        tvAddBlockCompany = (TextView) findViewById(R.id.tv_add_block_company);
        tvAddBlockCompany.setOnClickListener(this);
        tvRefresh.setOnClickListener(this);
        findViewById(R.id.btn_add_resume).setOnClickListener(this);

        if(resumeList!=null&&resumeList.length()>0){
            setupResumeNames();
            createShield();
        }else{
            initResumeList();
        }
    }

    /**
     * When offline it shows the error view and sends no request. Otherwise it shows the loading
     * view and fetches with the arguments "1" and "4.1".
     */
    private void initResumeList() {
        if (NetWorkAvailable.isNetworkAvailable(baseActivity)) {
            errorView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            HighpinRequest request = new HighpinRequest(baseActivity);
            HighpinRequest.getMyResumeInfo job = request.getRetrofit().create(HighpinRequest.getMyResumeInfo.class);
            Call<String> call = job.getResumeList("1", "4.1");
            call.enqueue(new HighpinResponse<String>(baseActivity) {
                @Override
                public void response(Response response) {
                    loadingView.setVisibility(View.GONE);
                    try {
                        // A parse failure lands in the catch and shows the error view. So does a
                        // missing "body": it leaves resumeList null, and length() then throws.
                        BaseJSONObject jsonObject = BaseJSONObject.from((String) response.body());
                        BaseJSONVector vector = jsonObject.getBaseJSONVector("body");
                        ResumeListInfo.getInstance().setResumeList(vector);
                        // the ids that the shield requests send come from the loaded list
                        initData();
                        if (resumeList.length() > 0) {
                            setupResumeNames();
                            createShield();
                        } else {
                            // For an empty list only the empty view is made visible; the
                            // containers keep their previous visibility.
                            showEmpty();
                        }

                    } catch (Exception e) {
                        AppLoger.w("init resume list failed! data resolve failed");
                        loadingView.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void showServerMessage(String msg) {
                    super.showServerMessage(msg);
                    loadingView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                    TextView tvTips = (TextView) errorView.findViewById(R.id.tv_error_tips);
                    tvTips.setText(msg);
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    super.onFailure(call, t);
                    loadingView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                    TextView tvTips = (TextView) errorView.findViewById(R.id.tv_error_tips);
                    tvTips.setText("简历列表加载失败");
                    toast("简历列表加载失败");
                    AppLoger.w("init resume list failed!");
                }
            });
        } else {
            emptyView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            TextView tvTips = (TextView) errorView.findViewById(R.id.tv_error_tips);
            tvTips.setText("网络连接不可用，请检查网络");
            toast("网络连接不可用，请检查网络");
            AppLoger.w("init resume list failed! network is not available");
        }
    }

    private void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the container first so that repeated calls replace items instead of appending them.
     * Each item's tag is its list index, which onClick uses to tell resume items apart from
     * buttons. The percent label shows trueScore; for example, 85 becomes "85%".
     */
    private void setupResumeNames() {
        llTitleContainer.removeAllViews();
        int length = resumeList.length();
        for (int i = 0; i < length; i++) {
            View item = LayoutInflater.from(this).inflate(R.layout.item_resume_setting, null);
            item.setTag(i);
            item.setOnClickListener(this);
            BaseJSONObject object = resumeList.getBaseJSONObject(i);
            ((TextView) item.findViewById(R.id.tv_resume_name)).setText(object.getString("resumeName"));

            boolean defaultResume = object.getBoolean("defaultResume");
            item.findViewById(R.id.tv_sign_default).setVisibility(defaultResume ? View.VISIBLE : View.GONE);

            int cnSource = object.optInt("cnSource");
            int enSource = object.optInt("enSource");
            int trueScore = object.optInt("trueScore");
            ((TextView) item.findViewById(R.id.tv_complete_percent)).setText(String.format(Locale.CHINESE, "%d%%", trueScore));


            llTitleContainer.addView(item);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Within this listener only resume items carry Integer tags, because the shield arrows
        // have their own listeners. Any other view falls through to the id switch.
        if (v.getTag() != null && v.getTag() instanceof Integer) {
            gotoSpecificResumeSettingPage((Integer) v.getTag());
        } else {
            switch (v.getId()) {
                case R.id.btn_add_resume:
                    new Jumper(this).jumpto(ResumeTabActivity.class);
                    break;
                case R.id.tv_add_block_company:
                    Intent i = new Intent();
                    i.setClass(this, setting_addcompany.class);
                    // userId is a string from the resume list and is converted with
                    // Integer.valueOf, so it must be numeric.
                    i.putExtra("createUserId", Integer.valueOf(userId));
                    startActivityForResult(i, 10010);
                    break;
                case R.id.tv_refresh:
                    initResumeList();
                    break;
            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    private void gotoSpecificResumeSettingPage(int index) {
        Intent intent = new Intent(this, SpecificResumeSettingActivity.class);
        // The entry is passed as its JSON string, together with its index.
        intent.putExtra("resumeInfo", resumeList.getBaseJSONObject(index).toString());
        intent.putExtra("index", index);
        startActivityForResult(intent, 10020);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes refresh whatever the resultCode, so leaving the child page without a
        // result still reloads.
        if (requestCode == 10010) {
            createShield();
        } else if (requestCode == 10020) {
            llTitleContainer.removeAllViews();
            setupResumeNames();
        }
    }

    /**
     * Fetches the blocked company names for userId, reads the body as a list of strings and
     * rebuilds the container. The add link is hidden once there are 10 or more entries: 10 names
     * hide it, 9 keep it. Each row's arrow is tagged with its index and sends that name to
     * changeShieldCompany with 0.
     */
    private void createShield() {
        HighpinRequest request = new HighpinRequest(baseActivity);
        request.getRetrofit().create(HighpinRequest.shieldCompany.class).getShielCompany("4.1", 1, Integer.valueOf(userId), 0, "0").enqueue(new HighpinResponse<String>(baseActivity) {
            @Override
            public void response(Response response) {
                BaseJSONObject jsonObject = BaseJSONObject.from((String) response.body());
                final BaseJSONVector shieldVector = jsonObject.getBaseJSONVector("body");
                AppLoger.d("setting:" + BaseJSONObject.from((String) response.body()));
                int length = shieldVector.length();
                llBlockCompanyContainer.removeAllViews();
                tvAddBlockCompany.setVisibility(length >= 10 ? View.GONE : View.VISIBLE);
                for (int i = 0; i < length; i++) {

                    settings_layout layout = new settings_layout(ResumeSettingsActivity.this);
                    layout.setLayoutType(10003);
                    layout.setContentText(shieldVector.getString(i));
                    layout.getArrow().setTag(i);
                    layout.getArrow().setOnClickListener(new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            // shieldVector is captured from this response, so the position is
                            // looked up in the list shown by these rows.
                            int position = (int) v.getTag();
                            changeShieldCompany(0,shieldVector.getString(position));
                            AppLoger.d("setting:" + v.getTag());
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    llBlockCompanyContainer.addView(layout);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }


    /**
     * Clears the rows before the request, so the list is empty while it runs. On success
     * createShield rebuilds the rows; on failure they stay cleared until another createShield
     * call, for example from onResume.
     */
    private void changeShieldCompany(int defaultShiled,String companyName) {
        llBlockCompanyContainer.removeAllViews();
        HighpinRequest request = new HighpinRequest(baseActivity);
        request.getRetrofit().create(HighpinRequest.shieldCompany.class).changeShielCompany("4.1", 1, Integer.valueOf(userId),0,"0",defaultShiled,companyName).enqueue(new HighpinResponse<String>(baseActivity) {
            @Override
            public void response(Response response) {
                AppLoger.d("setting:" + BaseJSONObject.from((String) response.body()));
                llBlockCompanyContainer.removeAllViews();
                createShield();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }


}
