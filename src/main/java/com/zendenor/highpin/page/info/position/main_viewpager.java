/*
 * Pages through a list of job details, one JobDetailsFragment per job, and reports back to the
 * list that opened it. onCreate reads the extras, takes the jobs out of the shared Application
 * list with initJobs, then builds the adapter and jumps to the chosen page. Fragments call back
 * into this activity to record favourite, openness and reply results in one shared result Intent,
 * and to ask for a full reload when the activity resumes. finish picks the result code: RESULT_OK
 * once a favourite changed, otherwise RESULT_LOCATION with the last page index.
 */
package com.zendenor.highpin.page.info.position;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.model.Job.JobDetail;
import com.zendenor.highpin.tool.tool.AppLoger;

import java.util.ArrayList;
import java.util.List;

/**
 * 职位详情：一个 ViewPager，每页一个 JobDetailsFragment，左右翻看列表页交来的职位。
 * <p>
 * 列表页先把职位加进 application.intentList，再带上 extras 打开本页（见 Jumper.jumptoJobDetail）：
 * id、type（职位 ID 与发布者类型）、mode（1 普通，2 邀请 / 猎头发来的职位，3 搜索结果）、
 * position（点中的职位在 intentList 中的位置）；可选 AI_version、AI_resume、AI_Guid（统计）、
 * fromIntention，以及聊天里打开时的 fromChat、chatId。intentList 为空（推送、网页、聊天打开）或
 * position 处不是这个职位时，只显示 extras 里的这一个职位。intentList 在这里取走后清空。
 * <p>
 * 返回结果：收藏状态变过时为 RESULT_OK，isFavored 为当前职位是否已收藏；否则为 200，location 为
 * 最后看的职位的位置（列表据此滚动）。邀请的公开状态与答复另放在 isOpen、reply、status 中。
 */
public class main_viewpager extends BaseActivity {
    /** 返回码：没有收藏变化时，带回最后看的位置。 */
    public static final int RESULT_LOCATION = 200;

    /** 打开本页的 extras；mode 由各页的 JobDetailsFragment 读取。 */
    Bundle bundle;
    ViewPager job_viewpager;
    /**
     * 已加载详情、fragment 仍在的页的位置（字符串）。由 JobDetailsFragment 增删，用来决定新建的
     * 相邻页是否显示加载框。
     */
    List<String> loadList = new ArrayList<String>();

    private List<JobDetail> jobs = new ArrayList<JobDetail>();
    private JobPagerAdapter adapter;
    private TextView tvHandTip;

    private String AI_version;
    private String AI_resume;
    private String AI_Guid;
    private boolean fromIntention;
    private String chatId;

    /**
     * One Intent for the whole visit, so extras written by the different result setters all travel
     * back together, whichever result code finish uses.
     */
    private final Intent resultIntent = new Intent();
    /**
     * Once true, finish leaves the RESULT_OK set by setResult in place instead of replacing it
     * with RESULT_LOCATION.
     */
    private boolean favorChanged;
    /** 在发布者页面改动后（JobDetailsFragment 收到广播），回到本页时重新加载各页。 */
    private boolean needRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoTitleNavBar();
        setContentView(R.layout.info_position_viewpager);

        // Falls back to an empty Bundle so the lookups below return their defaults (0, false,
        // null) when the screen is opened without extras.
        bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        AI_version = textOf(bundle.getString("AI_version"));
        AI_resume = textOf(bundle.getString("AI_resume"));
        AI_Guid = textOf(bundle.getString("AI_Guid"));
        fromIntention = bundle.getBoolean("fromIntention", false);
        // chatId is read only when fromChat is set; otherwise it stays null and no page gets a
        // chat id.
        if (bundle.getBoolean("fromChat", false)) {
            chatId = bundle.getString("chatId");
        }

        // Must run before the adapter is set, because the adapter's page count is the size of
        // jobs.
        int position = initJobs();

        job_viewpager = (ViewPager) findViewById(R.id.job_viewpager);
        tvHandTip = (TextView) findViewById(R.id.tv_hand_tip);
        tvHandTip.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                tvHandTip.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        adapter = new JobPagerAdapter(getSupportFragmentManager());
        job_viewpager.setAdapter(adapter);
        // false skips the scroll animation, so the clicked job appears directly instead of sliding
        // in from the first page.
        job_viewpager.setCurrentItem(position, false);
        job_viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 提示只属于打开它的那一页
                tvHandTip.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 取出列表页交来的职位，返回要先显示的位置。
     */
    private int initJobs() {
        int id = bundle.getInt("id");
        int type = bundle.getInt("type");
        int position = bundle.getInt("position", 0);
        // Copied first because the clear below empties the very list the copy is made from.
        List<JobDetail> passed = new ArrayList<JobDetail>(application.intentList);
        // 取走后清空：列表页每次打开详情前都会再加一遍
        application.intentList.clear();
        // The list is used only if the index is in range and the job there has the expected id;
        // e.g. position 3 in a list of 5 whose fourth job matches shows all 5, starting on the
        // fourth page, while a stale or empty list falls through to a single page.
        if (position >= 0 && position < passed.size() && passed.get(position).getID() == id) {
            jobs.addAll(passed);
            return position;
        }
        // A JobDetail holding only jobId and category from the extras, so the single page is built
        // from those two values.
        JobDetail single = new JobDetail();
        single.put("jobId", id);
        single.put("category", type);
        jobs.add(single);
        AppLoger.d("job detail without list, id = " + id + ", type = " + type);
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            needRefresh = false;
            // Emptied so the rebuilt fragments do not count any page as already loaded.
            loadList.clear();
            // With getItemPosition returning POSITION_NONE, this drops every current fragment and
            // asks getItem for new ones.
            adapter.notifyDataSetChanged();
        }
    }

    public String getAI_version() {
        return AI_version;
    }

    public String getAI_resume() {
        return AI_resume;
    }

    public String getAI_Guid() {
        return AI_Guid;
    }

    public boolean isFromIntention() {
        return fromIntention;
    }

    /**
     * 收藏或取消收藏之后调用：带回当前职位的收藏状态。
     */
    public void setResult() {
        // The adapter knows only fragments that are currently instantiated, so the lookup can be
        // null; the favourite extras then stay as they were, but the result is still RESULT_OK.
        JobDetailsFragment fragment = adapter.getFragment(job_viewpager.getCurrentItem());
        if (fragment != null) {
            resultIntent.putExtra("isFavored", fragment.getJobDetail().isFavored());
            resultIntent.putExtra("jobId", fragment.getJobDetail().getID());
        }
        favorChanged = true;
        setResult(RESULT_OK, resultIntent);
    }

    /**
     * 邀请的简历公开状态改变之后调用（1 公开，2 不公开）。
     */
    public void setJobOpenResult(int isOpen) {
        resultIntent.putExtra("isOpen", isOpen);
    }

    /**
     * 邀请已答复之后调用：status 2 已接受，3 已拒绝。
     */
    public void setJobReplyResult(int reply, int status) {
        resultIntent.putExtra("reply", reply);
        resultIntent.putExtra("status", status);
    }

    /**
     * 发布者页面里的改动（投递、收藏）之后，回到本页时重新加载各页的详情。
     */
    public void refreshJobListData() {
        needRefresh = true;
    }

    /**
     * 邀请职位对发布者公开之后的提示。
     *
     * @param isHunter 是猎头的职位
     * @param isUrgent 是紧急邀请
     */
    public void showhandtip(boolean isHunter, boolean isUrgent) {
        // One key per combination of hunter or company and urgent or normal, four in all, so each
        // kind of tip is shown at most once.
        String key = "job_detail_hand_tip_" + (isHunter ? "hunter" : "company") + (isUrgent ? "_urgent" : "");
        if (config.getBoolean(key)) {
            return;
        }
        // Stored before showing, so the tip counts as seen even if the user never taps it.
        config.putBoolean(key, true);
        String who = isHunter ? "猎头" : "企业";
        tvHandTip.setText(isUrgent ? "紧急邀请：您的简历已对该" + who + "公开，左右滑动查看更多职位"
                : "您的简历已对该" + who + "公开，左右滑动查看更多职位");
        tvHandTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void finish() {
        if (!favorChanged) {
            // Falls back to 0 if the ViewPager has not been looked up yet.
            resultIntent.putExtra("location", job_viewpager == null ? 0 : job_viewpager.getCurrentItem());
            setResult(RESULT_LOCATION, resultIntent);
        }
        super.finish();
    }

    private static String textOf(String value) {
        return value == null ? "" : value;
    }

    /**
     * 每页一个 JobDetailsFragment；刷新时全部重建，重新加载详情。
     */
    class JobPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Live fragments by position, kept in step by instantiateItem and destroyItem, so
         * getFragment returns only pages that exist now.
         */
        private final SparseArray<JobDetailsFragment> fragments = new SparseArray<JobDetailsFragment>();

        JobPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            JobDetail job = jobs.get(position);
            // Each page gets its index plus the job's id, author type, openness and recommendation
            // fields; the chat id, when present, is set on every page.
            JobDetailsFragment fragment = JobDetailsFragment.newInstance(position, job.getID(), job.getAuthorType(),
                    job.getIsOpen(), job.getRecommendType(), job.getRecommendId());
            if (!TextUtils.isEmpty(chatId)) {
                fragment.setChatId(chatId);
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns either a fragment restored from saved state or one just made
            // by getItem; both are recorded.
            JobDetailsFragment fragment = (JobDetailsFragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        JobDetailsFragment getFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as moved makes notifyDataSetChanged rebuild all pages, which
            // the refresh in onResume depends on.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public int getCount() {
            return jobs.size();
        }
    }
}
