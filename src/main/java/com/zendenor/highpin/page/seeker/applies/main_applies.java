/*
 * Shows a seeker's job-application progress as four tabs (all, viewed, contact obtained, refused),
 * with one list fragment in the content area that is replaced on every tab click. The selected tab
 * is kept in the static MyApplication.applies_choice, using the codes 0, 4, 3 and 2. Leaving a
 * non-zero tab sends that tab's code to the server, then badge counts are fetched again. Badges
 * are also fetched on every resume, and the open tab is reported once more when the screen
 * finishes.
 */
package com.zendenor.highpin.page.seeker.applies;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.MyApplication;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HighpinResponse;
import com.zendenor.highpin.tool.layout.NavBar;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 投递进展列表
 */
public class main_applies extends BaseActivity {

    /**
     * The tabs are FrameLayouts whose first child is the TextView that setCurrentTabStatus
     * restyles.
     */
    private FrameLayout btn_all, btn_intent, btn_refuse, btn_looked;
    private ImageView lookedView,intentView,refuseView;
    /**
     * Tracks which tab is styled as selected, so the next selection can undo its style. It starts
     * at 0, matching the first call in onCreate.
     */
    private int currentTabIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setNoTitleNavBar();
        setContentView(R.layout.seeker_main);
        NavBar navBar = (NavBar) this.findViewById(R.id.navbar);
        navBar.setCenterInfo("求职进展");
        // The shared static is reset here so that a value left over from an earlier visit is not
        // reported on the first tab switch.
        MyApplication.applies_choice = 0;
        findViewById(R.id.seeker_main_resumetop_layout).setVisibility(View.GONE);
        findViewById(R.id.seeker_main_resumetop_tabs).setVisibility(View.VISIBLE);
        btn_all = (FrameLayout) findViewById(R.id.btn_all);//全部
        btn_looked = (FrameLayout) findViewById(R.id.btn_looked);//被浏览
        btn_intent = (FrameLayout) findViewById(R.id.btn_intent);//获取联系方式
        btn_refuse = (FrameLayout) findViewById(R.id.btn_refuse);//被拒绝

        lookedView = (ImageView)findViewById(R.id.job_invitation_badge_looked);
        intentView = (ImageView)findViewById(R.id.job_invitation_badge_intent);
        refuseView = (ImageView)findViewById(R.id.job_invitation_badge_refuse);

        // On this first call the previous and selected tab are both "all". The selected style is
        // applied last, so it wins.
        setCurrentTabStatus(0);

        btn_all.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Leaving any non-zero tab reports that tab's code, for example 3 when going from
                // contact obtained to all. Leaving "all" (0) sends nothing.
                if (MyApplication.applies_choice != 0) {
                    updateApplyJobCount(MyApplication.applies_choice);
                }
                MyApplication.applies_choice = 0;
                getSupportFragmentManager().beginTransaction().replace(R.id.div_main, new list(), "info").commitAllowingStateLoss();
                setCurrentTabStatus(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        btn_looked.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Re-clicking the viewed tab (already 4) sends no report. The same pattern holds
                // in the next two handlers with codes 3 and 2.
                if (MyApplication.applies_choice != 0 && MyApplication.applies_choice != 4) {
                    updateApplyJobCount(MyApplication.applies_choice);
                }
                MyApplication.applies_choice = 4;
                getSupportFragmentManager().beginTransaction().replace(R.id.div_main, new list(), "info").commitAllowingStateLoss();
                setCurrentTabStatus(4);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        btn_intent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (MyApplication.applies_choice != 0 && MyApplication.applies_choice != 3) {
                    updateApplyJobCount(MyApplication.applies_choice);
                }
                MyApplication.applies_choice = 3;
                getSupportFragmentManager().beginTransaction().replace(R.id.div_main, new list(), "info").commitAllowingStateLoss();
                setCurrentTabStatus(3);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        btn_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (MyApplication.applies_choice != 0 && MyApplication.applies_choice != 2) {
                    updateApplyJobCount(MyApplication.applies_choice);
                }
                MyApplication.applies_choice = 2;
                getSupportFragmentManager().beginTransaction().replace(R.id.div_main, new list(), "info").commitAllowingStateLoss();
                setCurrentTabStatus(2);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Loads the initial list with applies_choice already set to 0.
        getSupportFragmentManager().beginTransaction().replace(R.id.div_main, new list(), "info").commitAllowingStateLoss();
    }

    /**
     * Resets the previously selected tab to 14sp regular grey with no background, then makes the
     * new one 17sp bold black with the selected background. Finally it records the new index.
     */
    private void setCurrentTabStatus(int selectedIndex) {
        TextView lastSelectedTab = (TextView)(getTabByIndex(currentTabIndex).getChildAt(0));
        lastSelectedTab.getPaint().setFakeBoldText(false);
        lastSelectedTab.setTextColor(getResources().getColor(R.color.text666666));
        lastSelectedTab.setBackgroundResource(0);
        lastSelectedTab.setTextSize(14);

        TextView selectedTab = (TextView)(getTabByIndex(selectedIndex).getChildAt(0));
        selectedTab.getPaint().setFakeBoldText(true);
        selectedTab.setTextSize(17);
        selectedTab.setTextColor(getResources().getColor(R.color.text000000));
        selectedTab.setBackgroundResource(R.drawable.bg_tab_selected_v5);

        currentTabIndex = selectedIndex;
    }

    /**
     * Only the codes 0, 2, 3 and 4 map to a tab. Any other value returns null.
     */
    private FrameLayout getTabByIndex(int tabIndex){
        FrameLayout tab = null;
        switch (tabIndex){
            case 0:
                tab = btn_all;
                break;
            case 2:
                tab = btn_refuse;
                break;
            case 3:
                tab = btn_intent;
                break;
            case 4:
                tab = btn_looked;
                break;
        }
        return tab;
    }

    public void hasApplies(){

    }

    public void noneApplies(){

    }

    @Override
    public void onResume() {
        super.onResume();
        // Badge flags are fetched again whenever the screen returns to the foreground, not just on
        // creation.
        getTabStates();
    }

    private void getTabStates() {
        // Sends the seekerApplyJobCount request with the argument "3.6". The three badges are set
        // from the "body" object of the response.
        new HighpinRequest(baseActivity).getRetrofit().create(HighpinRequest.seekerApplyJobCount.class).getServerResponse("3.6").enqueue(new HighpinResponse<String>(baseActivity) {
            @Override
            public void response(Response response) {
                // A count missing from "body" defaults to 0, which hides its badge. For example,
                // viewResumeNewCount 2 shows the viewed badge, while 0 or absent hides it.
                int job_InvitationLookedCount = BaseJSONObject.from((String) response.body()).getBaseJSONObject("body").getInt("viewResumeNewCount", 0);
                int job_InvitationIntentCount = BaseJSONObject.from((String) response.body()).getBaseJSONObject("body").getInt("viewContactMethodNewCount", 0);
                int job_InvitationRefuseCount = BaseJSONObject.from((String) response.body()).getBaseJSONObject("body").getInt("refusedNewCount", 0);

                if (job_InvitationLookedCount > 0) {
                    lookedView.setVisibility(View.VISIBLE);
                } else {
                    lookedView.setVisibility(View.GONE);
                }
                if (job_InvitationIntentCount > 0) {
                    intentView.setVisibility(View.VISIBLE);
                } else {
                    intentView.setVisibility(View.GONE);
                }
                if (job_InvitationRefuseCount > 0) {
                    refuseView.setVisibility(View.VISIBLE);
                } else {
                    refuseView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /**
     * The one-argument form always refreshes badges after the update succeeds.
     */
    private void updateApplyJobCount(int changeTo) {
        updateApplyJobCount(changeTo, true);
    }

    /**
     * Sends the tab code to the updateApplyJobCount endpoint. needStatus decides whether a
     * successful response triggers getTabStates.
     */
    private void updateApplyJobCount(int changeTo, final boolean needStatus) {
        new HighpinRequest(baseActivity).getRetrofit().create(HighpinRequest.updateApplyJobCount.class).getServerResponse("3.6", changeTo).enqueue(new HighpinResponse<String>(baseActivity) {
            @Override
            public void response(Response response) {
                // When this is false (the finish path), the screen is closing, so the badge
                // refresh is skipped.
                if(needStatus)
                    getTabStates();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    @Override
    public void finish() {
        // Reports the tab still open when the screen closes, matching what a tab switch would
        // send. "All" (0) sends nothing.
        if (MyApplication.applies_choice != 0) {
            updateApplyJobCount(MyApplication.applies_choice, false);
        }
        super.finish();
    }
}
