/*
 * Shows all comments on one headhunter. The header comes from intent extras plus a tag strip
 * fetched by a separate request. The comment list loads ten at a time through Retrofit calls.
 * Scrolling to the footer requests the next page, while a tag click or the error view's refresh
 * button restarts from page 1 with the chosen tag as filter. `pendingCall` holds the one request
 * whose callback may update the list, so replies from superseded requests are ignored. `onCreate`
 * runs `initData` before `initView` because the view setup uses the adapter, list and request
 * model built there.
 */
package com.zendenor.highpin.page.info;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.http.CommonCallBack;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.layout.RemarkLine;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.DateTools;
import com.zendenor.highpin.tool.tool.DensityUtils;
import com.zendenor.highpin.tool.tool.PicassoUtil;
import com.zendenor.highpin.tool.tool.StringUtils;
import com.zendenor.highpin.view.LoadingAndErrorView;
import com.zendenor.highpin.view.TagLayout;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;

/**
 * 全部评论
 */
public class CommentOfHeadhunterActivity extends BaseActivity implements View.OnClickListener{

    private ListView lvComments;
    private LoadingAndErrorView loadingAndErrorView;
    private View headerView;
    private TextView footer;

    private CommentAdapter adapter;

    private ArrayList<BaseJSONObject> commentList;
    private HighpinRequest.HeadhunterDetailModel headhunterDetailModel;

    private int headhunterId;
    private int page;
    private boolean hasMoreData;
    private String headhunterNo;
    private int checkedTagIndex;
    private BaseJSONVector commentTags;
    /**
     * The comment page request in flight, or null when none is pending.
     */
    private Call<String> pendingCall;

    {
        // Index 0 is the leading "all" chip, so comments start unfiltered.
        checkedTagIndex = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoTitleNavBar();
        setContentView(R.layout.activity_all_comment_headhunter);
        initData();
        initView();
    }

    private void initData() {
        headhunterId = getIntent().getIntExtra("headhunterId",0);
        headhunterNo = getIntent().getStringExtra("headhunterNo");
        headhunterDetailModel = new HighpinRequest(this).getRetrofit().create(HighpinRequest.HeadhunterDetailModel.class);
        page = 1;
        commentList = new ArrayList<>();
        adapter = new CommentAdapter(this,commentList);
        hasMoreData = true;
    }

    private void initView() {
        lvComments = (ListView) findViewById(R.id.lv_all_comment);
        loadingAndErrorView = (LoadingAndErrorView) findViewById(R.id.view_loading_and_error);
        loadingAndErrorView.setRefreshClickListener(this);

        headerView = LayoutInflater.from(this).inflate(R.layout.layout_headhunter_comment_head_with_tag, null);
        // Adds the header and then the footer before `setAdapter`, which older `ListView` versions
        // require.
        setupHeadData();

        footer = (TextView) LayoutInflater.from(this).inflate(R.layout.common_item_load,null);
        lvComments.addFooterView(footer);

        lvComments.setAdapter(adapter);
        lvComments.setDividerHeight(0);
        lvComments.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // The count includes the header and footer, so this fires once the footer is
                // visible. For example, with 1 header, 10 comments and 1 footer the count is 12,
                // and a last visible index of 11 triggers the next page.
                if(scrollState==SCROLL_STATE_IDLE && absListView.getLastVisiblePosition()+1 >= absListView.getCount())
                    getComments(false);
            }
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });

        // The first fetch starts in the loading state, which its callback later hides or turns
        // into an error.
        loadingAndErrorView.showLoading();
        getComments(true);
    }

    private void setupHeadData() {
        String hunterAvatar = getIntent().getStringExtra("hunterAvatar");
        String hunterName = getIntent().getStringExtra("hunterName");
        String hunterCompany = getIntent().getStringExtra("hunterCompany");
        String hunterTitle = getIntent().getStringExtra("hunterTitle");
        double hunterScore = getIntent().getDoubleExtra("hunterScore", 0);

        ImageView avatar = (ImageView) headerView.findViewById(R.id.iv_avatar);
        TextView score = (TextView) headerView.findViewById(R.id.tv_score);
        TextView name = (TextView) headerView.findViewById(R.id.tv_name_and_title);
        TextView company = (TextView) headerView.findViewById(R.id.tv_hunter_company);
        final TagLayout tagLayout = (TagLayout) headerView.findViewById(R.id.tag_hunter_comment);

        PicassoUtil.loadRoundRectAvatar(this, hunterAvatar, avatar, DensityUtils.dip2px(this, 3), R.drawable.headhunting);//默认猎头头像
        name.setText(StringUtils.getValuesWithTiltGap(this, hunterName, hunterTitle));
        // Formats the score with one decimal, e.g. 4.56 becomes "4.6".
        score.setText(String.format(Locale.CHINESE, "%1.1f", hunterScore));
        company.setText(hunterCompany);

        Call<String> call = headhunterDetailModel.getHunterCommentTags(this.headhunterNo, 5.2f);
        call.enqueue(new CommonCallBack(this) {
            @Override
            public void onSuccess(Call<String> call, String response) {
                AppLoger.d(response);
                final int dp7 = DensityUtils.dip2px(baseActivity, 7f);
                BaseJSONObject objResult = BaseJSONObject.from(response);
                commentTags = objResult.getBaseJSONVector("HunterStarTags");
                final int totalCount = objResult.optInt("TotalCount");
                tagLayout.setTagAdapter(new TagLayout.TagAdapter() {
                    @Override
                    public int getItemCount() {
                        // Shows an "all" chip plus at most six tags: 10 tags give 7 chips, 3 tags
                        // give 4.
                        return commentTags.length() > 6 ? 7 : commentTags.length() + 1;
                    }
                    @Override
                    public View getView(Context context, int position, ViewGroup parent) {
                        TextView tvTag = (TextView) LayoutInflater.from(context).inflate(R.layout.view_headhunter_today_tag, parent, false);
                        tvTag.setPadding(dp7, dp7, dp7, dp7);

                        // Position 0 shows the total count; every other position maps to tag
                        // `position - 1`.
                        if(position == 0)
                            tvTag.setText(String.format(Locale.CHINESE, "全部%d", totalCount));
                        else {
                            BaseJSONObject tag = commentTags.getBaseJSONObject(position - 1);
                            tvTag.setText(String.format(Locale.CHINESE, "%s%d", tag.optString("StarTagName"), tag.optInt("StartTagCount")));
                        }
                        // Only the chip at `checkedTagIndex` gets the checked background and main
                        // colour.
                        tvTag.setBackgroundResource(position == checkedTagIndex ? R.drawable.bg_comment_tag_checked : R.drawable.bg_hunter_comment_tag);
                        tvTag.setTextColor(getResources().getColor(position == checkedTagIndex ? R.color.mainColor : R.color.text999999));
                        return tvTag;
                    }
                });
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {}
        });
        tagLayout.setClickListener(new TagLayout.OnTagClickListener() {
            @Override
            public void onTagClicked(int index) {
                // Stores the tag, redraws the chips so the highlight moves, and reloads from page
                // 1 with the new filter.
                checkedTagIndex = index;
                tagLayout.getTagAdapter().notifyDataSetChanged();
                getComments(true);
            }
        });

        // The header goes in before the footer is added and before the adapter is set in
        // `initView`.
        lvComments.addHeaderView(headerView);
    }

    /**
     * A refresh resets paging, empties the list and cancels any request in flight. A non-refresh
     * call returns while a request is pending, so repeated scroll events cannot load the same page
     * twice.
     */
    private void getComments(boolean refresh) {
        if(refresh){
            page = 1;
            hasMoreData = true;
            commentList.clear();
            adapter.notifyDataSetChanged();
            if(pendingCall != null)
                pendingCall.cancel();
        } else if(pendingCall != null)
            return;
        // Once the last page is known, further scroll triggers only restate the footer text.
        if(!hasMoreData){
            footer.setText("没有更多评价了");
            return;
        }
        footer.setText("加载中...");
        // Sends no tag filter for chip 0; otherwise it sends the `StarTags` of tag
        // `checkedTagIndex - 1`. The post-increment of `page` requests the current page of 10 and
        // advances it for the next call.
        Call<String> call = headhunterDetailModel.getHunterCommentByTag(5.2F, headhunterNo, checkedTagIndex == 0 ? null : commentTags.getBaseJSONObject(checkedTagIndex - 1).optString("StarTags"), page++, 10);
        pendingCall = call;
        call.enqueue(new CommonCallBack(this) {
            // Captures this call so the callbacks below can tell whether a newer request has
            // replaced it, for example after a tag switch mid-load.
            private final Call<String> ownCall = call;
            @Override
            public void onSuccess(Call<String> call, String response) {
                if(ownCall != pendingCall)
                    return;
                pendingCall = null;
                if(loadingAndErrorView.isLoading())
                    loadingAndErrorView.hide();
                BaseJSONVector vector = BaseJSONVector.from(response);
                for (int i=0;i<vector.length();i++)
                    commentList.add(vector.getBaseJSONObject(i));
                adapter.notifyDataSetChanged();
                // A short page marks the end: 25 comments arrive as 10, 10 and 5, and loading
                // stops after the third.
                if(vector.length()<10)
                    hasMoreData = false;
                // An empty result on the first page replaces the list with the "no comments"
                // state.
                if(commentList.size()==0)
                    loadingAndErrorView.showError(R.drawable.pic_no_invitation,"还没有评价",true);
                footer.setText(hasMoreData?"上拉加载更多":"没有更多评价了");
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if(ownCall != pendingCall)
                    return;
                pendingCall = null;
                AppLoger.w(t.getMessage());
                // If the loading view is still up (first load), the error shows there; otherwise
                // it appears in the footer.
                if(loadingAndErrorView.isLoading())
                    loadingAndErrorView.showError(t.getMessage());
                else
                    footer.setText(t.getMessage());
                // Undoes the post-increment from the request, so the next attempt asks for the
                // same page again.
                --page;
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Only the error view's refresh button is handled here; it restarts loading from page 1.
        if(view.getId()==R.id.tv_refresh){
            loadingAndErrorView.showLoading();
            getComments(true);
        }
        // Reports the click to the Sensors Data analytics tracker for every clicked view.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Holds the activity's own `commentList` reference, so adding to or clearing that list
     * followed by `notifyDataSetChanged` updates the rows.
     */
    static class CommentAdapter extends BaseAdapter {
        private ArrayList<BaseJSONObject> data;
        private Context context;
        CommentAdapter(Context context, ArrayList<BaseJSONObject> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Uses the row position as its id.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            CommentHolderV52 holder;
            // Inflates a row only when no recycled view is given; recycled rows reuse the holder
            // stored in their tag.
            if(convertView==null){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_headhunter_comment_v520, viewGroup, false);
                holder = new CommentHolderV52(convertView);
                convertView.setTag(holder);
            }
            else
                holder = (CommentHolderV52) convertView.getTag();
            holder.updateData(data.get(i));
            return convertView;
        }
    }

    /**
     * Binds a comment row with separate professional-degree and manner ratings, each drawn with
     * the rectangular star icon.
     */
    static class CommentHolder {
        private Context context;
        private ImageView ivAvatar;
        private TextView tvName;
        private TextView tvJobName;
        private TextView tvDate;
        private TextView tvContent;
        private RemarkLine remarkAbility;
        private RemarkLine remarkAttitude;
        CommentHolder(View itemView){
            context = itemView.getContext();
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvJobName = (TextView) itemView.findViewById(R.id.tv_position_name);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvContent = (TextView) itemView.findViewById(R.id.tv_comment_content);
            remarkAbility = (RemarkLine) itemView.findViewById(R.id.remark_ability);
            remarkAttitude = (RemarkLine) itemView.findViewById(R.id.remark_attitude);
            remarkAbility.setIcon(R.drawable.icon_remark_star_rect);
            remarkAttitude.setIcon(R.drawable.icon_remark_star_rect);
        }

        void updateData(BaseJSONObject comment) {
            PicassoUtil.loadRoundImage(context, comment.optString("SeekerPhoto"), ivAvatar, R.drawable.user);
            tvName.setText(comment.optString("SeekerUserName"));
            String jobTitle = comment.optString("SeekerJobTitle");
            tvJobName.setVisibility(TextUtils.isEmpty(jobTitle) ? View.GONE : View.VISIBLE);
            tvJobName.setText(jobTitle);
            String commentDate = comment.optString("ReplyTimeByApp");
            tvDate.setText(DateTools.formantDate(commentDate));
            tvContent.setText(comment.optString("ReplyContent"));
            // Sets each score, then renders the icons and the score text in that order.
            remarkAbility.setScore(comment.optInt("ProfessionalDegree")).renderIcons().renderScore();
            remarkAttitude.setScore(comment.optInt("Manner")).renderIcons().renderScore();
        }
    }

    /**
     * Binds the rows the adapter shows: one score, a star-tag label, and name and job title joined
     * in one text.
     */
    static class CommentHolderV52 {
        private Context context;
        private ImageView ivAvatar;
        private TextView tvName, tvDate, tvContent, tvCommentLevel;
        private RemarkLine remarkAbility;

        CommentHolderV52(View itemView){
            context = itemView.getContext();
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvContent = (TextView) itemView.findViewById(R.id.tv_comment_content);
            tvCommentLevel = (TextView) itemView.findViewById(R.id.tv_comment_level);
            remarkAbility = (RemarkLine) itemView.findViewById(R.id.remark_ability);
            remarkAbility.setIcon(R.drawable.sl_comment_star);
        }

        void updateData(BaseJSONObject comment) {
            // For anonymous comments the photo URL, user name and job title are replaced by an
            // empty string, a fixed anonymous label and an empty title.
            boolean isAnonymity = comment.optBoolean("IsAnonymity");
            PicassoUtil.loadRoundRectAvatar(context, isAnonymity ? "" : comment.optString("SeekerPhoto"), ivAvatar, DensityUtils.dip2px(context, 3), R.drawable.user);
            String name = isAnonymity ? "匿名用户" : comment.optString("SeekerUserName");
            String jobTitle = isAnonymity ? "" : comment.optString("SeekerJobTitle");
            tvName.setText(StringUtils.getValuesWithTiltGap(context, name, jobTitle));
            String commentDate = comment.optString("ReplyTimeByApp");
            tvDate.setText(DateTools.formantDate(commentDate));
            String content  = comment.optString("ReplyContent");
            // An empty comment body is shown as a fixed notice that the user wrote no review text.
            tvContent.setText(TextUtils.isEmpty(content) ? "此用户未填写评价内容" : content);
            int score = comment.optInt("Score");
            tvCommentLevel.setText(comment.optString("StarTagName"));
            remarkAbility.setScore(score).renderIcons().renderScore();
        }
    }

}
