/*
 * Shows a paged list of comments on one headhunter, with a row of star tags above it that filters
 * the list. initData reads the headhunter number, builds the Retrofit service and starts the tag
 * request. The tag row is built by setupTags, called from whichever of the request callback and
 * setupHeadData runs second, since setupTags needs both commentTags and tagLayout. checkedTagIndex
 * is shared by the tag adapter, the click listener and getCall: index 0 means no filter, and index
 * i means tag i-1 in commentTags. Each page of results is passed through unchanged and bound by
 * CommentHolderV52.
 */
package com.zendenor.highpin.page.info.hunter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.custom.fragment.BaseRecyclerListFragment;
import com.zendenor.highpin.tool.custom.fragment.RecyclerItemHolder;
import com.zendenor.highpin.tool.http.CommonCallBack;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.layout.RemarkLine;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.DateTools;
import com.zendenor.highpin.tool.tool.PicassoUtil;
import com.zendenor.highpin.tool.tool.StringUtils;
import com.zendenor.highpin.view.TagLayout;

import java.util.Locale;

import retrofit2.Call;

@SensorsDataIgnoreTrackAppViewScreen
public class HunterCommentListFragment extends BaseRecyclerListFragment<BaseJSONObject, RecyclerItemHolder> {
    private int checkedTagIndex = 0;
    private BaseJSONVector commentTags;
    private TagLayout tagLayout;
    private HighpinRequest.HeadhunterDetailModel headhunterDetailModel;
    private String headhunterNo;
    private int totalCount;

    /**
     * The number is stored in the arguments under "headhunterNo" and read back in initData, so it
     * is kept when the framework re-creates the fragment.
     */
    public static HunterCommentListFragment newInstance(String no) {
        Bundle bundle = new Bundle();
        bundle.putString("headhunterNo", no);
        HunterCommentListFragment fragment = new HunterCommentListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sets the field directly; initData overwrites it with the argument value whenever arguments
     * are present.
     */
    public void setHeadhunterNo(String headhunterNo) {
        this.headhunterNo = headhunterNo;
    }

    @Override
    protected void initData() {
        super.initData();
        if (getArguments() != null) {
            headhunterNo = getArguments().getString("headhunterNo");
        }
        emptyDrawableRes = R.drawable.search_none;
        emptyTips = "还没有收到评价";
        headhunterDetailModel = new HighpinRequest(getContext()).getRetrofit().create(HighpinRequest.HeadhunterDetailModel.class);
        // The request is asynchronous, so commentTags stays null until it succeeds. If the header
        // is set up before then, the tag row is built when the tags arrive. A failure leaves the tags unset.
        headhunterDetailModel.getHunterCommentTags(headhunterNo, 5.2F)
                .enqueue(new CommonCallBack(getContext()){
                    @Override
                    public void onSuccess(Call<String> call, String body) {
                        AppLoger.d(body);
                        BaseJSONObject jsonObject = BaseJSONObject.from(body);
                        commentTags = jsonObject.getBaseJSONVector("HunterStarTags");
                        // TotalCount is the figure shown on the leading, unfiltered tag.
                        totalCount = jsonObject.optInt("TotalCount");
                        if (tagLayout != null && commentTags != null) {
                            setupTags(totalCount);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                    }
                });
    }

    @Override
    protected void findViews(View rootView) {
        super.findViews(rootView);
        refreshLayout.setEnabled(false);
    }

    /**
     * Installs the adapter and the click listener on tagLayout, so the caller must already have
     * set both tagLayout and commentTags. The count passed in labels the leading all tag.
     */
    private void setupTags(final int totalCount) {
        tagLayout.setTagAdapter(new TagLayout.TagAdapter() {
            @Override
            public int getItemCount() {
                // One extra slot is added for the leading all tag, and the total is capped at
                // seven: 3 tags give 4 slots and 10 tags give 7, so at most the first six tags are
                // shown.
                return commentTags.length() > 6 ? 7 : commentTags.length() + 1;
            }

            @Override
            public View getView(Context context, int index, ViewGroup container) {
                TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.view_headhunter_today_tag, container, false);
                if (index == 0) {
                    view.setText(String.format(Locale.CHINESE, "全部 %d", totalCount));
                } else {
                    // The slot index is offset by one because slot 0 is the all tag.
                    BaseJSONObject tag = commentTags.getBaseJSONObject(index-1);
                    view.setText(String.format(Locale.CHINESE, "%s %d", tag.optString("StarTagName"), tag.optInt("StartTagCount")));
                }

                // The slot equal to checkedTagIndex gets the checked background and the main
                // color; every other slot gets the plain style.
                view.setBackgroundResource(index == checkedTagIndex ? R.drawable.bg_comment_tag_checked : R.drawable.bg_hunter_comment_tag);
                view.setTextColor(getResources().getColor(index == checkedTagIndex ? R.color.mainColor : R.color.text999999));
                return view;
            }
        });

        tagLayout.setClickListener(new TagLayout.OnTagClickListener() {
            @Override
            public void onTagClicked(int index) {
                // The index is stored before the redraw and reload, so both the adapter and
                // getCall read the new selection.
                checkedTagIndex = index;
                tagLayout.getTagAdapter().notifyDataSetChanged();
                getListData(true);
            }
        });
    }

    @Override
    protected View createHeadView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.layout_hunter_comment_head_tag, recyclerView, false);
    }

    @Override
    protected void setupHeadData(View head) {
        tagLayout = head.findViewById(R.id.tag_comment);
        if (commentTags != null) {
            // Here the tag row is built only if the tag request has already returned.
            setupTags(totalCount);
        }
    }

    @Override
    protected Call<String> getCall() {
        // Page size is fixed at 10 and page comes from the base class. With tag 0 the filter is
        // null; with tag 3 the StarTags value of commentTags element 2 is sent. A nonzero index is
        // set only by a tag click, and the tags are clickable only after commentTags has loaded.
        return headhunterDetailModel.getHunterCommentByTag(5.2F, headhunterNo,
                checkedTagIndex == 0 ? null : commentTags.getBaseJSONObject(checkedTagIndex-1).optString("StarTags"), page, 10);
    }

    @NonNull
    @Override
    protected RecyclerItemHolder getNewHolder(@NonNull ViewGroup parent) {
        return new CommentHolderV52(parent);
    }

    @Override
    protected BaseJSONObject fromBaseJsonObjectToT(BaseJSONObject item) {
        return item;
    }

    /**
     * Binds one comment row: avatar, name with job title, date, text, tag name and a star score.
     */
    static class CommentHolderV52 extends  RecyclerItemHolder<BaseJSONObject> {
        private Context context;
        private ImageView ivAvatar;
        private TextView tvName, tvDate, tvContent, tvCommentLevel;
        private RemarkLine remarkAbility;

        CommentHolderV52(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_headhunter_comment_v520, parent, false));
            context = itemView.getContext();
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvContent = itemView.findViewById(R.id.tv_comment_content);
            tvCommentLevel = itemView.findViewById(R.id.tv_comment_level);
            remarkAbility = itemView.findViewById(R.id.remark_ability);
            remarkAbility.setIcon(R.drawable.sl_comment_star);
        }

        @Override
        public void updateData(BaseJSONObject t, int position) {
            // An anonymous comment shows no photo (an empty path with the user drawable as
            // placeholder), a fixed anonymous name and no job title.
            boolean isAnonymity = t.optBoolean("IsAnonymity");
            String avatarPath = isAnonymity ? "" : t.optString("SeekerPhoto");
            PicassoUtil.loadImageCenterCrop(context, avatarPath, ivAvatar, R.drawable.user);

            String name = isAnonymity? "匿名用户" : t.optString("SeekerUserName");
            String job = isAnonymity? "" : t.optString("SeekerJobTitle");
            tvName.setText(StringUtils.getValuesWithTiltGap(context, name, job));

            String date = t.optString("ReplyTimeByApp");
            tvDate.setText(DateTools.formantDate(date));

            String comment = t.optString("ReplyContent");
            // An empty reply is replaced by a fixed notice that the user wrote no comment text.
            comment = TextUtils.isEmpty(comment) ? "此用户未填写评价内容" : comment;
            tvContent.setText(comment);

            int score = t.optInt("Score");
            tvCommentLevel.setText(t.optString("StarTagName"));
            // Score sets the stars drawn by the RemarkLine, and the tag name is shown beside them.
            remarkAbility.setScore(score).renderIcons().renderScore();
        }
    }
}
