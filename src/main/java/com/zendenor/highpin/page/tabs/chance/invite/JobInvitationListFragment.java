/*
 * Lists job invitations filtered by the invite choice stored on MyApplication. Pages load from the
 * data client, rows bind through the nested holder, and each row's exposure is reported once while
 * every click is reported. A click appends every loaded job to the application's intentList and
 * opens the detail pager for a result; a 200 result scrolls the list to the position the pager
 * returns. Empty and failed loads swap a placeholder into fl_empty with this fragment passed as
 * its click listener, and LoadPage hides that placeholder before each load.
 */
package com.zendenor.highpin.page.tabs.chance.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.MyApplication;
import com.zendenor.highpin.R;
import com.zendenor.highpin.page.info.position.main_viewpager;
import com.zendenor.highpin.page.seeker.favored.none;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.fragment.ItemFragment;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.layout.TagsCloud;
import com.zendenor.highpin.tool.model.Job.JobDetail;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.StatisticsUtils;
import com.zendenor.highpin.tool.tool.StringUtils;

import java.util.List;

public class JobInvitationListFragment extends ItemFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Choices 1 and 2 each map to their own function-zone code; any other value takes the
        // third code.
        funczone = MyApplication.invite_choice == 1?"85190001":
                MyApplication.invite_choice ==2?"85190002":"85190003";
    }
    /**
     * 初始化页面
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  super.onCreateView(inflater, container, savedInstanceState);
        div_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View clickedView, int position, long rowId) {
                MobclickAgent.onEvent(baseActivity, "Invitation_List");
                JobDetail job = new JobDetail(items.get(position));
                String id = job.getID() + "";
                // The click position is split into a slot and a page of twenty, so position 45
                // reports slot 5 on page 2. The invite report marks hunter jobs "2" and all other
                // jobs "1".
                StatisticsUtils.reportPositionClicked(id, position % 20, (position / 20), 20, "", "", "", job.getSrcCode(), job.getAuthorType() + "", pageCode);
                StatisticsUtils.reportJobInviteClick(job.getRecommendId() + "", job.getID() + "", position % 20,getRefCode(), (job.isHeadHunter() ? "2" : "1"),pageCode);
                // Appends a JobDetail for every loaded item to the shared intentList before the
                // pager opens.
                for (Object t : items) {
                    JobDetail jd = new JobDetail(t);
                    baseActivity.application.intentList.add(jd);
                }
                // An unseen job is marked looked on its raw JSON, when that JSON is a
                // BaseJSONObject, and the adapter refresh redraws the row at once.
                if (job.getIsLooked() == 0) {
                    if (items.get(position) instanceof BaseJSONObject)
                        ((BaseJSONObject) items.get(position)).put("isLooked", 1);
                    itemAdapter.notifyDataSetChanged();
                }
                // The pager receives the job id, the author type, a fixed mode of 2 and the
                // clicked position.
                Bundle bundle = new Bundle();
                bundle.putInt("id", job.getID());
                bundle.putInt("type", job.getAuthorType());
                bundle.putInt("mode", 2);
                bundle.putInt("position", position);
                Intent intent = new Intent();
                if (bundle != null)
                    intent.putExtras(bundle);
                //主动把职位推荐的位置清空
                baseActivity.application.recommendIndex = -1;
                intent.setClass(baseActivity, main_viewpager.class);
                // Request code 999 is the one matched in onActivityResult.
                startActivityForResult(intent, 999);
                SensorsDataAutoTrackHelper.trackListView(parent,clickedView,position);
            }
        });
        return view;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 200 result for request 999 scrolls the list; a missing location extra falls back
        // to row 0.
        if(requestCode == 999 && resultCode==200){
            int location = data.getIntExtra("location",0);
            AppLoger.d("zxy,requestCode:"+requestCode+",resultCode:"+resultCode+",:"+location);
            div_list.smoothScrollToPosition(location);
        }

    }

    @Override
    public JSONResult getHTTPResult() {
        // The post-increment sends the current page and then advances curpage for the next load;
        // "A" and the invite choice are passed as they are.
        return dataClient.listInvites(curpage++, "A",MyApplication.invite_choice);
    }

    @Override
    public View getAdapterView(int position, View convertView) {
        JobInvitationHolder holder;
        // Rows reuse their holder through the view tag, and only a null convertView inflates a new
        // one.
        if(convertView==null){
            holder  = new JobInvitationHolder(getContext(),div_list);
            convertView = holder.getRootView();
            convertView.setTag(holder);
        }else{
            holder = (JobInvitationHolder)convertView.getTag();
        }
        Object object = items.get(position);
        JobDetail job = new JobDetail(object);
        holder.updateData(job,position);
        // positionShown holds one flag per position. When it is empty nothing is reported;
        // otherwise each position reports its exposure once, using the same page-of-twenty split
        // as clicks.
        if (positionShown.size() != 0 && !positionShown.get(position)) {
            String id = job.getID() + "";
            StatisticsUtils.reportPositionShown(id, position % 20, (position / 20), 20, "", "", "", job.getSrcCode(), job.getAuthorType() + "", pageCode);
            StatisticsUtils.reportJobInviteExpose(job.getRecommendId() + "", job.getID() + "", position % 20,getRefCode(), (job.isHeadHunter() ? "2" : "1"),pageCode);
            positionShown.set(position, true);
        }
        return convertView;
    }

    @Override
    public void onNoData(String info) {
        super.onNoData(info);
        // Either of the two network-failure messages selects the no-network picture; any other
        // text gets the no-invitation picture.
        int i2 = "网络错误".equals(info) || "网络连接失败，请稍后重试".equals(info) ? R.drawable.pic_no_net : R.drawable.pic_no_invitation;
        // Without a fragment manager, the placeholder is neither shown nor swapped in.
        if (getFragmentManager() != null) {
            view.findViewById(R.id.fl_empty).setVisibility(View.VISIBLE);
            // commitAllowingStateLoss lets the swap run even after state has been saved, at the
            // cost of it not being restored.
            getFragmentManager().beginTransaction()
                    .replace(R.id.fl_empty, none.newInstance(info, i2, this), "info")
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onNoItem() {
        super.onNoItem();
        view.findViewById(R.id.fl_empty).setVisibility(View.VISIBLE);
        String msg ;
        // The message follows the invite choice: 1 for unanswered, 2 for accepted, and anything
        // else for rejected invitations.
        if(MyApplication.invite_choice == 1){
            msg = "还没有未回复的职位邀请";
        }else if(MyApplication.invite_choice == 2){
            msg = "还没有已接受的职位邀请";
        }else{
            msg = "还没有已拒绝的职位邀请";
        }
        getFragmentManager().beginTransaction()
                .replace(R.id.fl_empty, none.newInstance(msg, R.drawable.pic_no_invitation,this),
                        "info")
                .commitAllowingStateLoss();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Handles clicks from the placeholders, which receive this fragment as their listener, by
        // reloading with true.
        LoadPage(true);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void LoadPage(boolean zero) {
        // Hiding fl_empty first keeps a stale placeholder from covering the list while the new
        // load runs.
        view.findViewById(R.id.fl_empty).setVisibility(View.GONE);
        super.LoadPage(zero);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_job_invitation_list;
    }

    /**
     * Holds the views of one invitation row so getAdapterView can rebind them without looking each
     * one up again.
     */
    static class JobInvitationHolder{
        private Context context;
        private View rootView;
        private TextView tvJobName;
        private TextView tvSalary;
        private TextView tvLocation;
        private TextView tvDegree;
        private TextView tvExperience;
        private TextView tvDate;
        private TagsCloud tagLayout;
        private TextView tvProviderName;

        public JobInvitationHolder(Context context, ViewGroup parentView) {
            this.context = context;
            // Inflated against the list for its layout params but not attached; the adapter
            // returns it as the row.
            rootView = LayoutInflater.from(context).inflate(R.layout.item_job_invitation,parentView,false);
            tvJobName = (TextView) rootView.findViewById(R.id.job_name);
            tvSalary = (TextView) rootView.findViewById(R.id.job_wage);
            tvLocation = (TextView) rootView.findViewById(R.id.job_location);
            tvDegree = (TextView) rootView.findViewById(R.id.job_info_degree);
            tvExperience = (TextView) rootView.findViewById(R.id.job_info_years);
            tvDate = (TextView) rootView.findViewById(R.id.card_item_dateText);
            tagLayout = (TagsCloud) rootView.findViewById(R.id.job_tag);
            tvProviderName = (TextView) rootView.findViewById(R.id.tv_provider_name);
        }

        public View getRootView() {
            return rootView;
        }

        public void updateData(JobDetail job, int position) {
            // 职位名称
            tvJobName.setText(job.getName());
            // 年薪
            String wage = String.format("%s/年",job.getWage());
            tvSalary.setText(wage);
            // 工作地点
            String areaCns = job.getAreaCns();
            tvLocation.setText(areaCns);
            // 职位学历
            String degree = job.getDegree();
            tvDegree.setText(degree);
            // 工作经验
            String workYear = job.getWorkYear();
            tvExperience.setText(workYear);
            // 日期
            String date = job.getDate();
            tvDate.setText(date);
            // 企业名称与猎头等级
            CharSequence authorName;
            // Enterprise jobs show the auto name and the label "企业职位", joined by a tilted divider.
            // Other jobs show companyName next to the author name, two spaces, and the level read
            // from the "author" object.
            if (job.isEnterprise()){//企业
                authorName = StringUtils.getValuesWithGap(context,R.drawable.words_divider_tilt_small,new String[]{job.getAutoName(),"企业职位"});
            }else {//猎头
                BaseJSONObject author = job.getBaseJSONObject("author");
                authorName = StringUtils.getValuesWithGap(context,R.drawable.words_divider_tilt_small,new String[]{job.getString("companyName"),job.getAuthorName()+"  "+author.getString("level")});
            }
            tvProviderName.setText(authorName);
            // 标签
            List<String> tags = job.getTags();
            // Tags hide when null or empty, so a reused row shows no tag cloud left over from a
            // previous job.
            if (tags == null || tags.size() ==0){
                tagLayout.setVisibility(View.GONE);
            }else {
                tagLayout.setVisibility(View.VISIBLE);
                tagLayout.initData(context, tags);
            }
        }
    }
}
