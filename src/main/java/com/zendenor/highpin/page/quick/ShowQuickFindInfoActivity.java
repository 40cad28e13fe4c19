/*
 * Shows the user's published quick job-hunting post, its total and today's reach, view and chat
 * counts, and lets them edit, refresh or delete it. onCreate wires the views, builds the Retrofit
 * service and loads the statistics; that response fills the screen and sets quickJobId, then a
 * second request fetches resumeNo, and the refresh tip is shown. quickJobId and resumeNo are
 * shared by the refresh, delete and edit paths, so before the first load finishes they still hold
 * 0 and null. A daily report dialog is fetched at most once per stored date string, and a
 * successful edit (request code 200) reloads the statistics.
 */
package com.zendenor.highpin.page.quick;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.page.info.ProductLocalIntroductionActivity;
import com.zendenor.highpin.page.tabs.main;
import com.zendenor.highpin.tool.caches.Config;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.dialog.DialogUtil;
import com.zendenor.highpin.tool.helper.Jumper;
import com.zendenor.highpin.tool.http.CommonCallBack;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.DensityUtils;
import com.zendenor.highpin.tool.tool.StatisticsUtils;
import com.zendenor.highpin.tool.tool.ToastUtils;
import com.zendenor.highpin.view.ScrollViewWithListener;
import com.zendenor.highpin.view.TagLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;

/**
 * 快速求职已经发布
 */

public class ShowQuickFindInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Retrofit service made in onCreate; every network method here goes through it, so none may
     * run before onCreate.
     */
    private HighpinRequest.QuickJobModel dataModel;
    private TextView tvReachCountNum;
    private TextView tvReadCountNum;
    private TextView tvChatCountNum;
    private TextView tvPositionName;
    private TextView tvQuickInfoDate;
    private TextView tvQuickContent;
    private LinearLayout llQuickDelete;
    private LinearLayout llQuickEdit;
    private TextView tvQuickRefresh;
    private ImageView ivRefreshTips;
    private TextView tvTodayReachCountNum;
    private TextView tvTodayReadCountNum;
    private TextView tvTodayChatCountNum;
    private TagLayout tagAdvantage;
    /**
     * Set only from the statistics response in bindQuickJobInfoToView; it stays 0 until then, and
     * refresh, delete, edit and getQuickJobInfo all send this value.
     */
    private int quickJobId;
    private TextView tvTitle;
    private ImageView ivBack;
    private View viewHideTips;
    private FrameLayout flTitle;
    private ImageView ivMenu;
    private ScrollViewWithListener scrollViewWithListener;
    /**
     * Filled by getQuickJobInfo and passed to the refresh and delete statistics reports; it is
     * null if those run before that response arrives.
     */
    private String resumeNo;
    /**
     * Set in onDestroy so late network callbacks can skip touching views or opening dialogs on a
     * finished activity.
     */
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoTitleNavBar();
        setContentView(R.layout.activity_show_quick_find_job);
        findViews();
        // The service must exist before getQuickJobStatisticInfo on the next line enqueues its
        // request.
        dataModel = new HighpinRequest(this).getRetrofit().create(HighpinRequest.QuickJobModel.class);
        getQuickJobStatisticInfo();

        // The daily report is shown at most once per day
        String today = SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT).format(new Date());
        // The stored value is the date in the device's short locale format, so a change of locale
        // can make the same day compare as different and show the report again.
        if (!today.equals(config.getString("quick_report_shown_date"))) {
            fetchDailyReport(today);
        }
    }

    /**
     * Requests the daily report and, unless the activity is gone, shows it in a dialog. The date
     * is saved only after the dialog is shown, so if the activity is destroyed first the report is
     * tried again next time.
     */
    private void fetchDailyReport(final String today) {
        dataModel.getDailyReport().enqueue(new CommonCallBack(this) {
            @Override
            public void onSuccess(Call<String> call, String s) {
                final BaseJSONObject jsonObject = BaseJSONObject.from(s);
                final BaseJSONVector inappropriateDetail = jsonObject.getBaseJSONVector("inappropriateDetail");
                if (!destroyed) {
                    DialogUtil.showQuickJobReport(ShowQuickFindInfoActivity.this, jsonObject, new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(final DialogInterface dialog, int which) {
                            // Only the report's edit button acts: with no inappropriate items the
                            // post is just refreshed, otherwise the edit screen opens through the
                            // same onClick path as tapping the edit row.
                            if (which == R.id.tv_report_edit) {
                                if (inappropriateDetail.length() == 0) {
                                    refreshQuickJob();
                                } else {
                                    llQuickEdit.performClick();
                                }
                            }
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });
                    config.putString("quick_report_shown_date", today);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLoger.d(t.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    /**
     * Shows a loading dialog, then binds the response to the views. getQuickJobInfo must follow
     * the bind, because the bind is what sets quickJobId; calling it first would request id 0.
     */
    private void getQuickJobStatisticInfo() {
        showDialog("加载中");
        dataModel.getQuickJobInfoWithStatistics().enqueue(new CommonCallBack(this) {
            @Override
            public void onSuccess(Call<String> call, String s) {
                baseHideDialog();
                BaseJSONObject jsonObject = BaseJSONObject.from(s);
                bindQuickJobInfoToView(jsonObject);
                getQuickJobInfo(quickJobId);
                handleTipsShow();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                baseHideDialog();
                toast(t.getMessage());
            }
        });
    }

    /**
     * Takes the id as a parameter, which shadows the field; it only reads resumeNumber into
     * resumeNo and logs failures without telling the user.
     */
    private void getQuickJobInfo(int quickJobId) {
        dataModel.getQuickJobInfo(quickJobId).enqueue(new CommonCallBack(this) {
            @Override
            public void onSuccess(Call<String> call, String s) {
                BaseJSONObject jsonObject = BaseJSONObject.from(s);
                resumeNo = jsonObject.optString("resumeNumber");
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLoger.w(t.getMessage());
            }
        });
    }

    /**
     * Copies the statistics response into the views and records quickJobId. Missing keys fall back
     * to the optInt and optString defaults rather than failing.
     */
    private void bindQuickJobInfoToView(BaseJSONObject data) {
        if (destroyed) {
            return;
        }
        bindTotalCount(data.optInt("totalReceiveCount"), tvReachCountNum);
        bindTotalCount(data.optInt("totalViewCount"), tvReadCountNum);
        bindTotalCount(data.optInt("totalChatCount"), tvChatCountNum);
        bindTodayCount(data.optInt("todayReceiveCount"), tvTodayReachCountNum);
        bindTodayCount(data.optInt("todayViewCount"), tvTodayReadCountNum);
        bindTodayCount(data.optInt("todayChatCount"), tvTodayChatCountNum);
        tvQuickContent.setText(data.optString("quickJobContent"));
        tvPositionName.setText(data.optString("resumeName"));
        String updateTime = data.optString("updateTime");
        // Keeps at most the first 16 characters; for a value shaped like yyyy-MM-dd HH:mm:ss this
        // drops the seconds, and shorter values are shown unchanged.
        if (updateTime.length() > 16) {
            updateTime = updateTime.substring(0, 16);
        }
        tvQuickInfoDate.setText(updateTime);
        quickJobId = data.optInt("quickJobId");
        BaseJSONVector tagList = data.getBaseJSONVector("tagList");
        // Each tag's text is read from its tagName key and styled with the quick info tag style
        // and background.
        tagAdvantage.setupWithDefaultAdapter(tagList, R.style.Text_QuickInfoTag, R.drawable.bg_msg_position_tag, "tagName");

    }

    /**
     * Unless the user has dismissed it for good, the refresh tip grows upward from its bottom edge
     * over 400 ms. Otherwise both the tip and its dismiss area are hidden.
     */
    private void handleTipsShow() {
        if (!config.getBoolean("hide_refresh_tips")) {
            ivRefreshTips.setVisibility(View.VISIBLE);
            ivRefreshTips.setScaleY(0);
            ivRefreshTips.setPivotY(ivRefreshTips.getHeight());
            ViewCompat.animate(ivRefreshTips).setDuration(400).setInterpolator(new AccelerateDecelerateInterpolator()).scaleY(1).start();
        } else {
            viewHideTips.setVisibility(View.GONE);
            ivRefreshTips.setVisibility(View.GONE);
        }
    }

    /**
     * Caps large totals: 1500 shows as 999+, 1000 also as 999+, and 42 shows as 42.
     */
    private void bindTotalCount(int count, TextView numView) {
        String format = String.format(Locale.CHINESE, count >= 1000 ? "%d+" : "%d", count >= 1000 ? 999 : count);
        numView.setText(format);
    }

    /**
     * Today's counts are hidden when zero and carry a plus sign: 5 shows as +5, 2000 as +999, and
     * 0 sets the text +0 but leaves it hidden.
     */
    private void bindTodayCount(int count, TextView numView) {
        numView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        String format = String.format(Locale.CHINESE, "+%d", count >= 1000 ? 999 : count);
        numView.setText(format);
    }

    private void findViews() {
        tvReachCountNum = (TextView) findViewById(R.id.tv_reach_count_num);
        tvReadCountNum = (TextView) findViewById(R.id.tv_read_count_num);
        tvChatCountNum = (TextView) findViewById(R.id.tv_chat_count_num);
        tvPositionName = (TextView) findViewById(R.id.tv_position_name);
        tvQuickInfoDate = (TextView) findViewById(R.id.tv_quick_info_date);
        tvQuickContent = (TextView) findViewById(R.id.tv_quick_content);
        llQuickDelete = (LinearLayout) findViewById(R.id.ll_quick_delete);
        llQuickEdit = (LinearLayout) findViewById(R.id.ll_quick_edit);
        tvQuickRefresh = (TextView) findViewById(R.id.tv_quick_refresh);
        ivRefreshTips = (ImageView) findViewById(R.id.iv_refresh_tips);
        viewHideTips = findViewById(R.id.view_hide_quick_refresh_tips);
        tvTodayReachCountNum = (TextView) findViewById(R.id.tv_today_reach_count_num);
        tvTodayReadCountNum = (TextView) findViewById(R.id.tv_today_read_count_num);
        tvTodayChatCountNum = (TextView) findViewById(R.id.tv_today_chat_count_num);
        tagAdvantage = (TagLayout) findViewById(R.id.tag_advantage);
        scrollViewWithListener = (ScrollViewWithListener) findViewById(R.id.scrollView);
        flTitle = (FrameLayout) findViewById(R.id.fl_show_quick_title);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        ivMenu = (ImageView) findViewById(R.id.iv_quick_more);
        ivMenu.setOnClickListener(this);
        llQuickDelete.setOnClickListener(this);
        llQuickEdit.setOnClickListener(this);
        tvQuickRefresh.setOnClickListener(this);
        viewHideTips.setOnClickListener(this);
        findViewById(R.id.tv_chat_count).setOnClickListener(this);
        tvChatCountNum.setOnClickListener(this);
        // Recolours the title bar as the page scrolls, flipping between white icons over a clear
        // bar and dark icons over a white one.
        scrollViewWithListener.setListener(new ScrollViewWithListener.ScrollChangeListener() {
            @Override
            public void onScroll(int y) {
                // Threshold of 60dp in pixels; at a density of 3 this is 180, so a scroll of 90
                // gives alpha 90 * 255 / 180 = 127.
                int abs = DensityUtils.dip2px(ShowQuickFindInfoActivity.this, 60);
                // Negative offsets are clamped so the alpha never goes below 0.
                if (y < 0) y = 0;
                // Title bar fades from transparent to white over the first 60dp of scrolling
                if (y < abs) {
                    flTitle.setBackgroundColor(Color.argb((y * 255 / abs), 255, 255, 255));
                    tvTitle.setTextColor(getResources().getColor(R.color.white));
                    ivBack.setImageResource(R.drawable.icon_back_white);
                    ivMenu.setImageResource(R.drawable.icon_quick_find_more_white);
                } else {
                    // Past the threshold the bar is switched to white only once, when its current
                    // colour is not yet white, so repeated scroll events do not reload the icons.
                    // A background that is not a plain colour is left as it is.
                    if (flTitle.getBackground() instanceof ColorDrawable && ((ColorDrawable) flTitle.getBackground()).getColor() != Color.WHITE) {
                        flTitle.setBackgroundColor(Color.WHITE);
                        tvTitle.setTextColor(getResources().getColor(R.color.text333333));
                        ivBack.setImageResource(R.drawable.back_n);
                        ivMenu.setImageResource(R.drawable.icon_quick_find_more_black);
                        setStatusBarLightMode(true);
                    }
                }
                // At the very top the status bar leaves light mode again, matching the clear bar
                // and white icons.
                if (y == 0) {
                    setStatusBarLightMode(false);
                }
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Every tap, handled or not, is passed to the analytics tracker after the switch.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_quick_more:
                ProductLocalIntroductionActivity.open(ShowQuickFindInfoActivity.this, "快速求职", "quick_find_job_1080.jpg", "8554");
                break;
            case R.id.ll_quick_delete:
                showDeleteDialog();
                break;
            case R.id.ll_quick_edit:
                // Request code 200 is checked in onActivityResult to reload the statistics after a
                // successful edit.
                startActivityForResult(EditQuickFindJobActivity.createIntent(this, true, quickJobId), 200);
                break;
            case R.id.tv_chat_count:
            case R.id.tv_chat_count_num:
                // Stores notice as the tab choice before opening the main screen, then closes this
                // page.
                new Config(baseActivity).setTabChance("notice");
                new Jumper(baseActivity).jumpto(main.class);
                finish();
                break;
            case R.id.tv_quick_refresh:
                refreshQuickJob();
                break;
            case R.id.tv_reach_count_num:
                fetchDailyReport(SimpleDateFormat.getDateTimeInstance().format(new Date()));
                break;
            case R.id.view_hide_quick_refresh_tips:
                // Fades the tip out and saves the flag that handleTipsShow reads, so the tip stays
                // hidden on later visits.
                ivRefreshTips.animate().setDuration(300).alpha(0).start();
                viewHideTips.setVisibility(View.GONE);
                config.putBoolean("hide_refresh_tips", true);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode && requestCode == 200) {
            getQuickJobStatisticInfo();
        }
    }

    /**
     * Asks for confirmation first; only the positive button deletes, and cancel just closes the
     * dialog.
     */
    private void showDeleteDialog() {
        new AlertDialog.Builder(this, R.style.AlertDialogTheme).setMessage("确定要删除快速求职吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(final DialogInterface dialog, int which) {
                deleteQuickJob();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        }).setNegativeButton("取消", null).create().show();
    }

    /**
     * Refreshes the current post and reports the refresh with resumeNo. The response count is how
     * many refreshes are left today.
     */
    private void refreshQuickJob() {
        showDialog("正在刷新");
        dataModel.refreshQuickJob(quickJobId).enqueue(new CommonCallBack(this) {
            @Override
            public void onSuccess(Call<String> call, String s) {
                baseHideDialog();
                StatisticsUtils.reportQuickJobRefresh(pageCode, resumeNo);
                BaseJSONObject jsonObject = BaseJSONObject.from(s);
                int count = jsonObject.optInt("count");
                String toastMsg;
                // Below zero means nothing was refreshed, so the toast shows no success icon. Zero
                // means this refresh used the last chance, and a positive count such as 3 is shown
                // in the message.
                if (count < 0) {
                    toastMsg = "今日刷新机会已用完\n请明天再试";
                } else if (count == 0) {
                    toastMsg = "刷新成功\n今日刷新机会已用完";
                } else {
                    toastMsg = String.format(Locale.CHINESE, "刷新成功\n今日还剩%d次机会", count);
                }
                // A resId of 0 maps to a null drawable, which is what the failure case passes to
                // the centered tip.
                int resId = count >= 0 ? R.drawable.icon_refresh_success : 0;
                Drawable drawable = resId == 0 ? null : getResources().getDrawable(resId);
                ToastUtils.showCenterTip(ShowQuickFindInfoActivity.this, drawable, toastMsg);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                baseHideDialog();
                // An empty failure message is replaced by a generic network error text.
                toast(TextUtils.isEmpty(t.getMessage()) ? "网络连接出错了" : t.getMessage());
            }
        });
    }

    /**
     * Deletes the current post and, on success, opens the edit screen with false and id 0, unlike
     * the edit path, which passes true and the current id, then closes this page.
     */
    private void deleteQuickJob() {
        showDialog("正在删除");
        dataModel.deleteQuickJob(quickJobId).enqueue(new CommonCallBack(this) {
            @Override
            public void onSuccess(Call<String> call, String s) {
                baseHideDialog();
                StatisticsUtils.reportQuickJobDel(pageCode, resumeNo);
                toast("删除成功");
                startActivity(EditQuickFindJobActivity.createIntent(ShowQuickFindInfoActivity.this, false, 0));
                finish();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                baseHideDialog();
                // The failure message has that digit string removed before it is shown; an empty
                // message gets the generic network error text instead.
                String message = TextUtils.isEmpty(t.getMessage()) ? "网络连接出错了" : t.getMessage().replace("300003", "");
                toast(message);
            }
        });
    }
}
