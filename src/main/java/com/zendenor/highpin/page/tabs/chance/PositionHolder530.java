/*
 * Binds one JobDetail to a job row. The constructor inflates the row and looks up its views once.
 * updateData fills the title, monthly wage, area/degree/experience line, refresh date and tags,
 * then switches the poster block between a hunter layout and a company layout. The holder is
 * reused for different jobs, so each bind sets the visibility of every poster view explicitly in
 * both branches.
 */
package com.zendenor.highpin.page.tabs.chance;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.fragment.RecyclerItemHolder;
import com.zendenor.highpin.tool.model.Job.JobDetail;
import com.zendenor.highpin.tool.tool.PicassoUtil;
import com.zendenor.highpin.tool.tool.StringUtils;
import com.zendenor.highpin.view.TagLayout;

/**
 * 职位列表的一行（5.3.0 版），绑定 item_position_chance。猎头职位显示猎头头像、姓名/等级和公司，
 * 企业职位只显示企业名称。点击和曝光统计由使用它的列表处理（ChanceListFragment 的
 * onHolderDataUpdate、SearchResultActivity 的 JobsAdapter）。
 */
public class PositionHolder530 extends RecyclerItemHolder<JobDetail> {
    /**
     * Needed in updateData to build the divider-separated info line and to load the hunter avatar.
     */
    private Context context;
    private TextView tvJobName;
    private TextView tvJobWage;
    private TextView tvJobInfo;
    private TextView tvJobUpdateDate;
    private TagLayout llJobTag;
    private TextView tvJobEnterpriseName;
    private ImageView ivJobHunterAvatar;
    private TextView tvJobHunterName;
    private TextView tvJobHunterEnterpriseName;

    public PositionHolder530(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.item_position_chance, parent, false));
        this.context = context;
        tvJobName = (TextView) itemView.findViewById(R.id.tv_job_name);
        tvJobWage = (TextView) itemView.findViewById(R.id.tv_job_wage);
        tvJobInfo = (TextView) itemView.findViewById(R.id.tv_job_info);
        tvJobUpdateDate = (TextView) itemView.findViewById(R.id.tv_job_update_date);
        llJobTag = (TagLayout) itemView.findViewById(R.id.ll_job_tag);
        tvJobEnterpriseName = (TextView) itemView.findViewById(R.id.tv_job_enterprise_name);
        ivJobHunterAvatar = (ImageView) itemView.findViewById(R.id.iv_job_hunter_avatar);
        tvJobHunterName = (TextView) itemView.findViewById(R.id.tv_job_hunter_name);
        tvJobHunterEnterpriseName = (TextView) itemView.findViewById(R.id.tv_job_hunter_enterprise_name);
    }

    @Override
    public void updateData(JobDetail jobDetail, int position) {
        tvJobName.setText(jobDetail.getName());
        // The wage string is shown as given with "/月" appended, so a wage of 15k displays as
        // 15k/月.
        tvJobWage.setText(String.format("%s/月", jobDetail.getWage()));
        // 地区、学历、经验，以分隔图隔开
        tvJobInfo.setText(StringUtils.getValuesWithGap(context, R.drawable.words_divider_horizontal,
                new String[]{jobDetail.getAreaCns(), jobDetail.getDegreeAll(), jobDetail.getWorkYear()}));
        tvJobUpdateDate.setText(jobDetail.getRefreshDate());
        // 行会被复用，没有标签时也要重设，清掉上一个职位的标签
        llJobTag.setVisibility(jobDetail.getTags().size() > 0 ? View.VISIBLE : View.GONE);
        // The adapter reads the raw "tags" array and shows each entry's tagValue field with the
        // chance-list tag style and background.
        llJobTag.setupWithDefaultAdapter(jobDetail.getBaseJSONVector("tags"), R.style.Text_TagInListItem_ChanceList, R.drawable.bg_tag_chance_list, "tagValue");
        if (jobDetail.isHeadHunter()) {
            tvJobEnterpriseName.setVisibility(View.GONE);
            ivJobHunterAvatar.setVisibility(View.VISIBLE);
            tvJobHunterName.setVisibility(View.VISIBLE);
            tvJobHunterEnterpriseName.setVisibility(View.VISIBLE);
            // 猎头等级跟在姓名后，灰色小字
            Spanned name = Html.fromHtml(jobDetail.getAutoName() + "<font color='#888888'><small>/" + jobDetail.getHeadhunterLevel() + "</small></font>");
            tvJobHunterName.setText(name);
            // The hunter's company is read from the companyName field directly rather than through
            // a typed getter.
            tvJobHunterEnterpriseName.setText(jobDetail.getString("companyName"));
            PicassoUtil.loadImageCenterCrop(context, jobDetail.getAuthorImageSrc(), ivJobHunterAvatar, R.drawable.headhunting);
        } else {
            tvJobEnterpriseName.setVisibility(View.VISIBLE);
            ivJobHunterAvatar.setVisibility(View.GONE);
            tvJobHunterName.setVisibility(View.GONE);
            tvJobHunterEnterpriseName.setVisibility(View.GONE);
            // The same getAutoName value that names the hunter in the other branch is shown here
            // as the company name.
            tvJobEnterpriseName.setText(jobDetail.getAutoName());
        }
    }
}
