/*
 * Shows job invitations under three tabs. btn_no, btn_ok and btn_refuse set the static
 * MyApplication.invite_choice to 1, 2 and 3, and each swaps a new JobInvitationListFragment into
 * div_chance_new. Leaving tab 1 or 2 sends jobUpdateJobChanceAccurate with that tab's number, and
 * the reply reloads the badge counts through getTabStates. finish sends the same update without
 * the reload. setupTabStatus restyles the tab labels, and onResume refreshes the two badges.
 */
package com.zendenor.highpin.page.tabs.notice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.MyApplication;
import com.zendenor.highpin.R;
import com.zendenor.highpin.page.misc.web_topresume_wenda;
import com.zendenor.highpin.page.tabs.chance.invite.JobInvitationListFragment;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.helper.Jumper;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HighpinResponse;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.view.SpinerPopWindow;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The annotation leaves this screen out of the analytics SDK's automatic screen-view tracking.
 */
@SensorsDataIgnoreTrackAppViewScreen
public class JobInvitation extends BaseActivity {

    //标题选择：为0时显示精准职位邀请，否则显示职位邀请
    private int select;
    private NavBar navBar;
    private ImageView tv_value_img;
    private Jumper jumper;
    /**
     * Start and end angles for rotateImage, swapped after each run.
     */
    private float fromDegrees;
    private float toDegrees;
    private FrameLayout btn_ok;
    private FrameLayout btn_no;
    private FrameLayout btn_refuse;
    /**
     * -1 means no tab label has been styled yet, so setupTabStatus has nothing to reset.
     */
    private int checkedIndex = -1;
    private ImageView okView;
    private ImageView noView;
    SpinerPopWindow mSpinerPopWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setNoTitleNavBar();
        setContentView(R.layout.activity_job_invitation);
        fromDegrees = 0;
        toDegrees = 180;
        // Set to 1 before the performClick below, so the first btn_no click finds tab 1 already
        // current and sends no update.
        MyApplication.invite_choice = 1;
        navBar = (NavBar) findViewById(R.id.navbar);
        jumper = new Jumper(baseActivity);

        select = 1;

        btn_ok = (FrameLayout) findViewById(R.id.btn_ok);
        btn_no = (FrameLayout) findViewById(R.id.btn_no);
        okView = (ImageView) findViewById(R.id.job_invitation_badge_ok);
        noView = (ImageView) findViewById(R.id.job_invitation_badge_no);
        btn_refuse = (FrameLayout) findViewById(R.id.btn_refuse);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // An update is sent only when switching from tab 1. Tapping btn_ok while already
                // on tab 2 sends nothing, but the fragment is still replaced with a fresh one.
                if (MyApplication.invite_choice == 1) {
                    jobUpdateJobChanceAccurate(1);
                }
                MyApplication.invite_choice = 2;
                Fragment fragment = new JobInvitationListFragment();
                // commitAllowingStateLoss does not throw if state is already saved, but the
                // transaction can then be lost when the activity is restored.
                getSupportFragmentManager().beginTransaction().replace(R.id.div_chance_new, fragment, "chance").commitAllowingStateLoss();
                setupTabStatus(1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (MyApplication.invite_choice == 2) {
                    jobUpdateJobChanceAccurate(2);
                }
                MyApplication.invite_choice = 1;
                Fragment fragment = new JobInvitationListFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.div_chance_new, fragment, "chance").commitAllowingStateLoss();
                setupTabStatus(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btn_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // From tab 1 or 2 this sends that tab's number. Tapping it again while on tab 3
                // sends nothing.
                if (MyApplication.invite_choice == 1) {
                    jobUpdateJobChanceAccurate(1);
                } else if (MyApplication.invite_choice == 2) {
                    jobUpdateJobChanceAccurate(2);
                }
                MyApplication.invite_choice = 3;
                Fragment fragment = new JobInvitationListFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.div_chance_new, fragment, "chance").commitAllowingStateLoss();
                setupTabStatus(2);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // performClick runs btn_no's handler at once, so the first fragment and tab style are in
        // place when onCreate returns.
        btn_no.performClick();
        // select is set to 1 above, so the else title is the one shown.
        if (select == 0) {
            navBar.setCenterInfo("精准职位邀请");
        } else {
            navBar.setCenterInfo("职位邀请");
        }
    }

    /**
     * First resets the old tab's label to 14sp, grey, with no background, then gives the new one
     * 17sp, black and the selected background. Index 0 is btn_no, 1 is btn_ok, and any other value
     * is btn_refuse. Each button's first child must be a TextView or the cast fails.
     */
    private void setupTabStatus(int index) {

        if (checkedIndex != -1) {
            TextView vChild = null;
            if (checkedIndex == 0) {
                vChild = (TextView) (btn_no.getChildAt(0));
            } else if (checkedIndex == 1) {
                vChild = (TextView) (btn_ok.getChildAt(0));
            } else {
                vChild = (TextView) (btn_refuse.getChildAt(0));
            }
            vChild.getPaint().setFakeBoldText(false);
            vChild.setTextSize(14);
            vChild.setTextColor(getResources().getColor(R.color.text666666));
            vChild.setBackgroundResource(0);
        }
        checkedIndex = index;
        TextView vChild = null;
        if (checkedIndex == 0) {
            vChild = (TextView) (btn_no.getChildAt(0));
        } else if (checkedIndex == 1) {
            vChild = (TextView) (btn_ok.getChildAt(0));
        } else {
            vChild = (TextView) (btn_refuse.getChildAt(0));
        }
        vChild.getPaint().setFakeBoldText(true);
        vChild.setTextSize(17);
        vChild.setTextColor(getResources().getColor(R.color.text000000));
        vChild.setBackgroundResource(R.drawable.bg_tab_selected_v5);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so the badges load when the screen opens and again
        // each time it returns to the front.
        getTabStates();
    }

    //职位推荐常见问题
    public void intent2wenda() {
        // If jumper.getPremise(1) returns a class, the jump goes there. Otherwise
        // web_topresume_wenda opens.
        Class menu = jumper.getPremise(1);
        if (menu != null) {
            jumper.jumpto(menu);
        } else {
            Intent intent = new Intent();
            intent.setClass(baseActivity, web_topresume_wenda.class);
            this.startActivity(intent);
        }
    }

    //转动指示箭头
    private void rotateImage() {

        // Rotates about the view's centre for 500 ms, and fillAfter keeps the end angle. Because
        // the angles swap afterwards, calls alternate 0→180 and 180→0.
        RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, .5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(500);
        tv_value_img.setAnimation(rotateAnimation);
        tv_value_img.startAnimation(rotateAnimation);

        float temp = fromDegrees;
        fromDegrees = toDegrees;
        toDegrees = temp;

    }

    private void getTabStates() {
        HighpinRequest request = new HighpinRequest(baseActivity);
        HighpinRequest.messageCount messageCount = request.getRetrofit().create(HighpinRequest.messageCount.class);
        Call<String> call = messageCount.getServerResponse(getCurVersionCode());
        call.enqueue(new HighpinResponse<String>(baseActivity) {
            @Override
            public void response(Response response) {
                // A missing key reads as 0 and hides that badge. noCount drives noView and okCount
                // drives okView.
                int noCount = BaseJSONObject.from((String) response.body()).getBaseJSONObject("body").getInt("accurate_NewJobChanceNoReply", 0);
                int okCount = BaseJSONObject.from((String) response.body()).getBaseJSONObject("body").getInt("accurate_NewJobChanceAccepted", 0);
                if (noCount > 0) {
                    noView.setVisibility(View.VISIBLE);
                } else {
                    noView.setVisibility(View.GONE);
                }
                if (okCount > 0) {
                    okView.setVisibility(View.VISIBLE);
                } else {
                    okView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void jobUpdateJobChanceAccurate(int state) {
        // Defaults to reloading the badges once the reply arrives.
        jobUpdateJobChanceAccurate(state, true);
    }

    private void jobUpdateJobChanceAccurate(int state, final boolean getState) {
        HighpinRequest request = new HighpinRequest(baseActivity);
        HighpinRequest.jobUpdateJobChanceAccurate jobUpdateJobChanceAccurate = request.getRetrofit().create(HighpinRequest.jobUpdateJobChanceAccurate.class);
        // The reply body is not read. Its only effect is the optional badge reload.
        Call<String> call = jobUpdateJobChanceAccurate.getServerResponse("3.6", state);
        call.enqueue(new HighpinResponse<String>(baseActivity) {
            @Override
            public void response(Response response) {
                if (getState) {
                    getTabStates();
                }

            }
        });
    }

    @Override
    public void finish() {
        // getState false skips the badge reload. Tab 3 sends no update.
        if (MyApplication.invite_choice == 1) {
            jobUpdateJobChanceAccurate(1, false);
        } else if (MyApplication.invite_choice == 2) {
            jobUpdateJobChanceAccurate(2, false);
        }
        super.finish();
    }
}
