/*
 * Settings screen for a chat with one headhunter, identified by the "hunterNo" intent extra. It
 * links to the hunter's detail page and complaint form, and has two switch rows for following the
 * hunter and pinning the conversation. onCreate builds the retrofit detail model, wires the rows
 * and starts an asynchronous detail request whose reply fills headhunterInfo and headhunterId;
 * onResume then queries the follow status each time the screen becomes visible. Each switch
 * changes its drawable only after the server confirms the change, so the drawables track server
 * state rather than taps. The numeric hunter id is used for complaints and reporting once it has
 * loaded, with hunterNo as the fallback.
 */
package com.zendenor.highpin.page.talk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.page.info.ComplainActivity;
import com.zendenor.highpin.page.info.hunter.HeadhunterDetailActivity530;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.http.CommonCallBack;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.TalkApiClient;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.StatisticsUtils;
import com.zendenor.highpin.view.CustomSwitchDrawable;

import retrofit2.Call;

/**
 * 聊天的更多操作：查看猎头主页、关注/取消关注猎头、投诉猎头、置顶/取消置顶聊天
 */
public class MessageMoreActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Parsed detail response; it stays null until the detail request succeeds, and the complaint
     * row checks it before opening the form.
     */
    private BaseJSONObject headhunterInfo;
    private HighpinRequest.HeadhunterDetailModel dataModel;
    private String hunterNo;
    /**
     * Stays 0 until the detail response supplies HunterUserID, so 0 means the detail is not loaded
     * yet or the request failed.
     */
    private int headhunterId;
    private TextView tvFollowHunter, tvTopping;
    private CustomSwitchDrawable followDrawable;
    /**
     * Null means the follow status is unknown; only a successful status query sets it, and the
     * follow row ignores taps while it is null.
     */
    private Boolean followStatus;
    private CustomSwitchDrawable toppingDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoTitleNavBar();
        setContentView(R.layout.activity_message_more);
        // Every request on this screen is keyed by this value; if the extra is missing it is null
        // and is passed along as null.
        hunterNo = getIntent().getStringExtra("hunterNo");
        dataModel = new HighpinRequest(this)
                .getRetrofit()
                .create(HighpinRequest.HeadhunterDetailModel.class);
        findViewById(R.id.tv_check_hunter_detail).setOnClickListener(this);
        tvFollowHunter = (TextView) findViewById(R.id.tv_follow_hunter);
        tvFollowHunter.setOnClickListener(this);
        tvFollowHunter.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        findViewById(R.id.tv_complain_hunter).setOnClickListener(this);
        followDrawable = new CustomSwitchDrawable(this);
        // Starts unchecked; the real state is applied once getFollowStatus returns.
        followDrawable.setChecked(false);
        tvFollowHunter.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, followDrawable, null);
        tvTopping = (TextView) findViewById(R.id.tv_topping_conversation);
        tvTopping.setOnClickListener(this);
        tvTopping.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The pin state comes from the caller rather than from a request, and defaults to unpinned
        // when the extra is absent.
        boolean checkStatus = getIntent().getBooleanExtra("isTopping", false);
        toppingDrawable = new CustomSwitchDrawable(this);
        toppingDrawable.setChecked(checkStatus);
        tvTopping.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, toppingDrawable, null);
        // Sent once per creation; the reply is only stored and no view is updated, so the rows
        // that need the id read it when they are clicked.
        dataModel
                .getHeadhunterDetail(null, hunterNo, 5.1f)
                .enqueue(new CommonCallBack(this) {
                    @Override
                    public void onSuccess(Call<String> call, String response) {
                        headhunterInfo = BaseJSONObject.from(response);
                        headhunterId = headhunterInfo.getInt("HunterUserID");
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable e) {
                        // On failure only a warning is logged, leaving headhunterInfo null and
                        // headhunterId 0, so later complaint taps show the retry toast.
                        AppLoger.w("get hunter info failed " + e.getMessage());
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Querying here rather than in onCreate picks up a follow change made on the hunter detail
        // page once the user comes back to this screen.
        getFollowStatus();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_check_hunter_detail:
                // Sends the numeric id once it has loaded, else hunterNo; for example, before the
                // detail reply arrives headhunterId is 0, so the hunterNo string is reported.
                StatisticsUtils.reportHunterClick(pageCode, getRefCode(),
                        headhunterId == 0 ? hunterNo : "" + headhunterId,
                        0,
                        0,
                        0,
                        "", "", "");
                Intent hunterIntent = new Intent(this, HeadhunterDetailActivity530.class);
                hunterIntent.putExtra("hunterNo", hunterNo);
                startActivity(hunterIntent);
                break;
            case R.id.tv_follow_hunter:
                // 关注状态未获取到时不响应
                if (followStatus != null) {
                    // The drawable's checked state, not followStatus, decides the direction,
                    // because follow and unfollow update the drawable but never the field.
                    if (followDrawable.isChecked()) {
                        unFollowHunter();
                    } else {
                        followHunter();
                    }
                }
                break;
            case R.id.tv_complain_hunter:
                // Needs the loaded numeric id because ComplainActivity is given hunterId as an
                // int.
                if (headhunterInfo == null || headhunterId == 0) {
                    toast("猎头数据获取失败，请至猎头主页投诉或稍后重试");
                    // The early return skips the tracking call at the end of the method, so that
                    // call is made here as well.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                StatisticsUtils.reportComplainHunter(pageCode, getRefCode(), headhunterId == 0 ? hunterNo : "" + headhunterId);
                Intent jumpToComplain = new Intent(this, ComplainActivity.class);
                jumpToComplain.putExtra("complainTpe", 0);
                jumpToComplain.putExtra("hunterId", headhunterId);
                startActivity(jumpToComplain);
                break;
            case R.id.tv_topping_conversation:
                // The current checked state picks the request: unchecked sends the pin request,
                // checked sends the cancel request. The switch animates only after a successful
                // reply, so a failure leaves it as it was.
                if (!toppingDrawable.isChecked()) {
                    TalkApiClient.getInstance(this)
                            .toppingConversation(hunterNo)
                            .enqueue(new CommonCallBack(0, "resultCode", this) {
                                @Override
                                public void onSuccess(Call<String> call, String response) {

                                    AppLoger.d(response);

                                    toppingDrawable.animateCheck(true);
                                    toast("置顶成功");

                                    StatisticsUtils.reportChatTopping(pageCode);
                                }

                                @Override
                                public void onFailure(Call<String> call, Throwable e) {

                                    AppLoger.d(e.getMessage());
                                    toast("置顶失败");
                                }
                            });
                } else {
                    TalkApiClient.getInstance(this)
                            .cancelToppingConversation(hunterNo)
                            .enqueue(new CommonCallBack(0, "resultCode", this) {
                                @Override
                                public void onSuccess(Call<String> call, String response) {

                                    AppLoger.d(response);

                                    toppingDrawable.animateCheck(false);
                                    toast("取消置顶成功");

                                    StatisticsUtils.reportChatCancelTopping(pageCode);
                                }

                                @Override
                                public void onFailure(Call<String> call, Throwable e) {

                                    AppLoger.d(e.getMessage());
                                    toast("取消置顶失败");
                                }
                            });
                }
                break;
        }
        // Runs for every branch except the refused complaint path, which returns before reaching
        // it.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void getFollowStatus() {
        dataModel
                .isFollowHunter(5.1f, null, hunterNo)
                .enqueue(new CommonCallBack(this) {
                    @Override
                    public void onSuccess(Call<String> call, String response) {
                        // Boolean.valueOf(String) yields true only for "true" in any letter case
                        // and false for anything else, null included, so the stored value is never
                        // null after a reply.
                        followStatus = Boolean.valueOf(response);
                        if (followStatus != null) {
                            followDrawable.setChecked(followStatus);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable e) {
                        // Clears the loading state on the follow switch and shows the raw error
                        // message to the user.
                        followDrawable.setLoading(false);
                        AppLoger.w(e.getMessage());
                        toast(e.getMessage());
                    }
                });
    }

    private void followHunter() {
        // Blocks a second request while one is in flight; setLoading(true) below marks the switch
        // busy, and the failure paths clear it with setLoading(false).
        if (followDrawable.isLoading()) {
            return;
        }
        followDrawable.setLoading(true);
        dataModel
                .followHunter(5.1f, null, hunterNo)
                .enqueue(new CommonCallBack(this) {
                    @Override
                    public void onSuccess(Call<String> call, String response) {
                        // Any body other than "true" counts as a refusal; for example, "false" or
                        // an empty body shows the retry toast.
                        boolean result = Boolean.valueOf(response);
                        if (result) {
                            followDrawable.animateCheck(true);
                            toast("关注成功");

                            // Reported only after a confirmed follow, with the same id-or-hunterNo
                            // fallback as the detail row.
                            StatisticsUtils.reportFollowHunter(pageCode, getRefCode(), headhunterId == 0 ? hunterNo : "" + headhunterId, "", "", "");

                        } else {
                            followDrawable.setLoading(false);
                            toast("关注猎头失败，请稍后重试");

                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable e) {
                        followDrawable.setLoading(false);
                        AppLoger.w(e.getMessage());
                        toast("关注猎头失败，请稍后重试");
                    }
                });
    }

    private void unFollowHunter() {
        // Same in-flight guard as in followHunter, so repeated taps during a request send nothing.
        if (followDrawable.isLoading()) {
            return;
        }
        followDrawable.setLoading(true);
        dataModel
                .unFollowHunter(5.1f, null, hunterNo)
                .enqueue(new CommonCallBack(this) {
                    @Override
                    public void onSuccess(Call<String> call, String response) {
                        boolean result = Boolean.valueOf(response);
                        if (result) {
                            // Unlike following, a successful unfollow is not reported to
                            // StatisticsUtils.
                            followDrawable.animateCheck(false);
                            toast("取消关注成功");
                        } else {
                            followDrawable.setLoading(false);
                            toast("取消关注失败，请稍后重试");
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable e) {
                        followDrawable.setLoading(false);
                        AppLoger.w(e.getMessage());
                        toast("取消关注失败，请稍后重试");
                    }
                });
    }
}
