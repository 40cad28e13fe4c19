/*
 * Binds one hunter object from a list response to the views of item_hunter_530. The views are
 * looked up once in the constructor and reused on every updateData call. updateData fills the
 * avatar, name, score, activity text, first industry, job tags and chat count. The hosting list
 * sets the clicks itself, which is why tvChat is reachable from outside.
 */
package com.zendenor.highpin.page.tabs.findhunter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.custom.fragment.ItemHolder;
import com.zendenor.highpin.tool.tool.PicassoUtil;
import com.zendenor.highpin.view.TagLayout;

import java.util.Locale;

/**
 * 猎头列表的一行（5.3.0 版），绑定 item_hunter_530：头像、姓名、职位、评分、活跃时间、主推行业、
 * 擅长职位标签和服务人数。点击、聊天按钮和曝光统计由列表在 onHolderDataUpdated 中设置，
 * 所以聊天按钮 tvChat 是公开的。
 */
public class HunterHolder530 extends ItemHolder<BaseJSONObject> {
    private BaseActivity baseActivity;
    private ImageView ivAvatar;
    private TextView tvName, tvLevel, tvScore, tvActiveTime, tvIndustry, tvServeNumber;
    private TagLayout llTagContainer;
    public TextView tvChat;

    public HunterHolder530(BaseActivity activity, ViewGroup parent) {
        // The row is inflated without attaching it to parent, leaving the list to add it.
        super(LayoutInflater.from(activity).inflate(R.layout.item_hunter_530, parent, false));
        baseActivity = activity;
        ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
        tvName = (TextView) itemView.findViewById(R.id.tv_hunter_name);
        tvLevel = (TextView) itemView.findViewById(R.id.tv_hunter_level);
        tvScore = (TextView) itemView.findViewById(R.id.tv_hunter_score);
        tvActiveTime = (TextView) itemView.findViewById(R.id.tv_hunter_active_time);
        tvIndustry = (TextView) itemView.findViewById(R.id.tv_hunter_industry);
        llTagContainer = (TagLayout) itemView.findViewById(R.id.ll_hunter_tag_container);
        tvServeNumber = (TextView) itemView.findViewById(R.id.tv_served_num);
        tvChat = (TextView) itemView.findViewById(R.id.tv_hunter_toady_chat);
    }

    @Override
    protected void updateData(BaseJSONObject data, int position) {
        PicassoUtil.loadRoundImage(baseActivity, data.optString("ImgSrc"), ivAvatar, R.drawable.headhunting);
        tvName.setText(data.optString("Name"));
        // The level text is read from the "HunderJobID" field.
        tvLevel.setText(data.optString("HunderJobID"));
        // 一位小数，例如 4.56 显示为 "4.6分"
        tvScore.setText(String.format(Locale.CHINESE, "%.1f分", data.optDouble("OverallMerit")));
        tvActiveTime.setText(data.optString("ActiveTimeStr"));
        // 只显示第一个主推行业
        tvIndustry.setText(data.getBaseJSONVector("SkilledIndustryName").getString(0));
        BaseJSONVector tags = data.getBaseJSONVector("SkilledJobName");
        // With no job tags the container is hidden; otherwise it is shown and refilled below.
        llTagContainer.setVisibility(tags.length() == 0 ? View.GONE : View.VISIBLE);
        // 行会被复用，先去掉上一个猎头的标签
        llTagContainer.removeAllViews();
        for (int i = 0; i < tags.length(); i++) {
            // Each tag gets its own view from view_headhunter_today_tag, inflated against the
            // container so its layout params fit it.
            TextView tag = (TextView) LayoutInflater.from(itemView.getContext()).inflate(R.layout.view_headhunter_today_tag, llTagContainer, false);
            tag.setText(tags.get(i).toString());
            llTagContainer.addView(tag);
        }
        // ChatPeopleNumber is shown as the served count; for example, 12 gives "服务人数12人".
        tvServeNumber.setText(String.format(Locale.CHINESE, "服务人数%d人", data.optInt("ChatPeopleNumber")));
    }
}
