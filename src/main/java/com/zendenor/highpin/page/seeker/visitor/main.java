/*
 * Shows who viewed the user's résumé. The activity only hosts VisitorListFragment and a tip label
 * above it. The fragment, driven by ItemFragment, fetches pages through VisitorClient and binds
 * rows with a view holder. Taps are routed by visitor type to the hunter or company detail screen.
 * The tip label is the only piece of activity state the list reaches back into.
 */
package com.zendenor.highpin.page.seeker.visitor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.page.info.CompanyDetailActivity;
import com.zendenor.highpin.page.info.hunter.HeadhunterDetailActivity530;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.fragment.ItemFragment;
import com.zendenor.highpin.tool.http.JSONClient;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.tool.PicassoUtil;

/**
 * 谁看过我：查看过我简历的猎头和企业，按时间倒序，每页 20 条。点一条打开猎头或企业详情。
 * 没有记录时列表页显示“暂无访客”（ItemFragment.visitorNone），并回调 noneVisitor 隐藏顶部提示。
 */
public class main extends BaseActivity {
    /** 访客是猎头；其余（2）是企业 */
    static final int VISITOR_HUNTER = 1;

    private TextView tvTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoTitleNavBar();
        setContentView(R.layout.seeker_visitor_main);
        NavBar navBar = (NavBar) findViewById(R.id.navbar);
        navBar.setCenterInfo("谁看过我");
        tvTip = (TextView) findViewById(R.id.tv_visitor_tip);
        // replace keeps a single list in div_main even if this runs again over an existing
        // fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.div_main, new VisitorListFragment(), "info").commitAllowingStateLoss();
    }

    /**
     * 没有访客时由列表调用，隐藏顶部的说明。
     */
    public void noneVisitor() {
        // tvTip is assigned in onCreate, so this must only be called after the activity has been
        // created.
        tvTip.setVisibility(View.GONE);
    }

    /**
     * 访客记录的请求：seeker/GetViewResumeList，参数 pi（页码，从 1 起）。
     * 每条：type（1 猎头，2 企业）、authorId、name、logo、info、viewTime。
     */
    static class VisitorClient extends JSONClient {
        VisitorClient(Context context) {
            super(context);
        }

        JSONResult listVisitors(int pageNum) {
            blankClient();
            setPathname("/seeker/GetViewResumeList");
            setGetParam("pi", pageNum);
            return loadResult();
        }
    }

    @SensorsDataIgnoreTrackAppViewScreen
    public static class VisitorListFragment extends ItemFragment {

        /**
         * curpage is advanced before the request runs, so a failed page is not requested again by
         * the next call.
         */
        @Override
        public JSONResult getHTTPResult() {
            // 先用当前页请求，再翻到下一页
            return new VisitorClient(getContext()).listVisitors(curpage++);
        }

        @Override
        public void onNoItem() {
            visitorNone();
        }

        @Override
        public View getAdapterView(int position, View convertView) {
            ViewHolder holder;
            // A null convertView means a fresh row that needs inflating and a holder. Otherwise
            // the holder stored in its tag is reused, so findViewById is not repeated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.seeker_visitor_item, div_list, false);
                holder = new ViewHolder();
                holder.ivLogo = (ImageView) convertView.findViewById(R.id.iv_visitor_logo);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_visitor_name);
                holder.tvInfo = (TextView) convertView.findViewById(R.id.tv_visitor_info);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_visitor_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final BaseJSONObject visitor = BaseJSONObject.from(items.get(position));
            // Any type value other than 1 is treated as a company, both for the placeholder image
            // and for the screen opened on tap.
            final boolean isHunter = visitor.getInt("type") == VISITOR_HUNTER;
            PicassoUtil.loadRoundImage(baseActivity, visitor.getString("logo"), holder.ivLogo, isHunter ? R.drawable.headhunting : R.drawable.logo_120);
            holder.tvName.setText(visitor.getString("name"));
            holder.tvInfo.setText(visitor.getString("info"));
            holder.tvTime.setText(visitor.getString("viewTime"));
            // The listener is set again on every bind, so a recycled row opens the visitor it
            // currently shows, not the one it first held.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Intent intent = new Intent(baseActivity, isHunter ? HeadhunterDetailActivity530.class : CompanyDetailActivity.class);
                    intent.putExtra("id_author", visitor.getInt("authorId"));
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return convertView;
        }

        /**
         * Filled once per inflated row and kept in the row's tag for reuse.
         */
        static class ViewHolder {
            ImageView ivLogo;
            TextView tvName;
            TextView tvInfo;
            TextView tvTime;
        }
    }
}
