/*
 * Binds one headhunter JSON record to a list row: avatar, name, star rating, main industry, tag
 * and impression chips, a hot-position line, and two click targets. The list fragment sets an
 * "exposed" flag to false on each parsed item, and this holder reads and flips that flag, so an
 * exposure is reported once per record however often a recycled row rebinds it. Both click
 * listeners are reassigned on every bind and capture the current record and position, so a reused
 * row always opens the hunter it now shows.
 */
package com.zendenor.highpin.page.tabs.chance.hunter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.page.info.HeadhunterDetailActivity;
import com.zendenor.highpin.page.talk.msg;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.custom.fragment.ItemHolder;
import com.zendenor.highpin.tool.tool.DensityUtils;
import com.zendenor.highpin.tool.tool.PicassoUtil;
import com.zendenor.highpin.tool.tool.StatisticsUtils;
import com.zendenor.highpin.tool.tool.StringUtils;
import com.zendenor.highpin.view.RatingStarDrawable;
import com.zendenor.highpin.view.TagLayout;

import java.util.Locale;

public class TodayHunterHolder extends ItemHolder<BaseJSONObject> {

    private TextView tvName;
    private TextView tvScore;
    private TextView tvIndustry;
    private TagLayout llTagContainer;
    private TagLayout llImpressionContainer;
    private TextView tvChat;
    private ImageView ivAvatar;
    private TextView tvHotPosition;
    private View line;
    /**
     * Host activity; it supplies the page and referrer codes for analytics and the context for the
     * star drawable.
     */
    private BaseActivity baseActivity;

    public TodayHunterHolder(BaseActivity activity, View itemView) {
        super(itemView);
        this.baseActivity = activity;
        ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
        tvName = (TextView) itemView.findViewById(R.id.tv_hunter_name);
        tvScore = (TextView) itemView.findViewById(R.id.tv_hunter_score);
        tvIndustry = (TextView) itemView.findViewById(R.id.tv_hunter_industry);
        llTagContainer = (TagLayout) itemView.findViewById(R.id.ll_hunter_tag_container);
        llImpressionContainer = (TagLayout) itemView.findViewById(R.id.ll_hunter_positions_container);
        tvChat = (TextView) itemView.findViewById(R.id.tv_hunter_toady_chat);
        tvHotPosition = (TextView) itemView.findViewById(R.id.tv_hunter_hot_position);
        line = itemView.findViewById(R.id.line_h);
    }

    @Override
    protected void updateData(final BaseJSONObject data, final int position) {
        // For tracking, the position is split into a slot and a page of ten, so position 23
        // reports slot 3 on page 2. Setting the flag afterwards keeps later rebinds of this record
        // from reporting again.
        if (!data.optBoolean("exposed")) {
            StatisticsUtils.reportHunterExpose(baseActivity.getPageCode(), position % 10, position / 10, data.optString("HunterUserID"), baseActivity.getRefCode(),"","","");
            data.put("exposed", true);
        }
        // The avatar loads with corners rounded by 4dp and falls back to the headhunting drawable.
        PicassoUtil.loadRoundRectAvatar(itemView.getContext(), data.optString("ImgSrc"), ivAvatar, DensityUtils.dip2px(itemView.getContext(), 4), R.drawable.headhunting);
        tvName.setText(StringUtils.getValuesWithTiltGap(baseActivity, data.optString("Name"), data.optString("HunderJobID")));
        tvScore.setText(String.format(Locale.CHINESE, "%.1f分", data.optDouble("OverallMerit")));
        // A recycled row already holds the star drawable from an earlier bind in its first
        // compound slot, so that drawable is reused. Only a fresh row builds one, from the gray,
        // red and half-red star images and a 3dp value.
        RatingStarDrawable starDrawable;
        Drawable[] drawables = tvScore.getCompoundDrawables();
        if (drawables[0] != null) {
            starDrawable = (RatingStarDrawable) drawables[0];
        } else {
            starDrawable = new RatingStarDrawable(baseActivity, R.drawable.icon_rating_star_gray, R.drawable.icon_rating_star_red, R.drawable.icon_rating_star_half_red, DensityUtils.dip2px(baseActivity, 3));
        }
        // The same OverallMerit value drives both the one-decimal text and the stars, so 4.46
        // shows as "4.5分" next to a 4.46 star fill.
        starDrawable.setScore((float) data.optDouble("OverallMerit"));
        tvScore.setCompoundDrawablesRelativeWithIntrinsicBounds(starDrawable, null, null, null);
        // Only the first entry of the SkilledIndustryName array is shown.
        tvIndustry.setText(String.format("主推行业：%s", data.getBaseJSONVector("SkilledIndustryName").getString(0)));
        BaseJSONVector hunterTags = data.getBaseJSONVector("HunterTag");
        // Each chip row is hidden when its array is empty, but it still receives that array on
        // every bind.
        llTagContainer.setVisibility(hunterTags.length() == 0 ? View.GONE : View.VISIBLE);
        llTagContainer.setupWithDefaultAdapter(hunterTags);
        BaseJSONVector impressions = data.getBaseJSONVector("Impressions");
        llImpressionContainer.setVisibility(impressions.length() == 0 ? View.GONE : View.VISIBLE);
        llImpressionContainer.setupWithDefaultAdapter(impressions, R.style.Text_TagInListItem_TodayHunterPosition, R.drawable.bg_today_hunter_position_511);
        // The hot-position line and its divider both hide when HopeJobName is empty, yet the text
        // is built either way. For example, name X with JobNums 3 renders "热招：X等3个职位" with X in
        // black.
        String hopeJobName = data.optString("HopeJobName");
        tvHotPosition.setVisibility(TextUtils.isEmpty(hopeJobName) ? View.GONE : View.VISIBLE);
        line.setVisibility(TextUtils.isEmpty(hopeJobName) ? View.GONE : View.VISIBLE);
        int jobNums = data.optInt("JobNums");
        String format = "热招：<font color=#000000>" + hopeJobName + "</font>" + "等" + jobNums + "个职位";
        tvHotPosition.setText(Html.fromHtml(format));
        tvChat.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                StatisticsUtils.reportChatButtonClick(baseActivity.getPageCode(), baseActivity.getRefCode(),"","","");
                Intent intent = new Intent();
                // The chat screen receives the chat user ID prefixed with "H", so 123 becomes
                // "H123". It also gets the avatar and the name, with isNeedAddFriend set to true.
                intent.putExtra("HunterID", "H" + data.optString("ChatUserID"));
                intent.putExtra("imgSrc", data.optString("ImgSrc"));
                intent.putExtra("HunterName", data.optString("Name"));
                intent.putExtra("isNeedAddFriend", true);
                intent.setClass(itemView.getContext(), msg.class);
                itemView.getContext().startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // HunterUserID is read as an int here, while the exposure report sends it as a
                // string. The click report reuses the slot and page-of-ten split and adds a
                // trailing 10.
                int id = data.optInt("HunterUserID");
                StatisticsUtils.reportHunterClick(baseActivity.getPageCode(),baseActivity.getRefCode(), id + "", position % 10, position / 10, 10,"","","");
                Intent intent = new Intent(itemView.getContext(), HeadhunterDetailActivity.class);
                intent.putExtra("id_author", id);
                itemView.getContext().startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
