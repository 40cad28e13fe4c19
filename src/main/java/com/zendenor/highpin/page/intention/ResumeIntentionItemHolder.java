/*
 * Binds one job-intention row. It shows the position, a combined salary-and-location line and the
 * industries from an IntentionBean. It shows a warning tip when the stored salary is empty or not
 * positive, or when more than one location is stored. A click on the row reports the adapter
 * position and the bound bean to the listener set through setItemClickedListener.
 */
package com.zendenor.highpin.page.intention;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.fragment.RecyclerItemHolder;
import com.zendenor.highpin.tool.tool.StringUtils;

public class ResumeIntentionItemHolder extends RecyclerItemHolder<IntentionBean> implements View.OnClickListener {

    private OnItemClickedListener itemClickedListener;

    /**
     * Bean from the latest updateData call; onClick hands it to the listener, so the listener
     * receives the bean the row currently shows.
     */
    private IntentionBean data;

    TextView tvPositionName;

    TextView tvPositionWage;

    TextView tvPositionIndustry;

    ImageView ivEdit;

    TextView tvExceptionTip;

    private Context context;

    public ResumeIntentionItemHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_job_intention, parent, false));
        context = parent.getContext();
        tvPositionName = itemView.findViewById(R.id.tv_intention_position);
        tvPositionWage = itemView.findViewById(R.id.tv_intention_wage_and_location);
        tvPositionIndustry = itemView.findViewById(R.id.tv_intention_industry);
        ivEdit = itemView.findViewById(R.id.iv_intention_edit);
        tvExceptionTip = itemView.findViewById(R.id.tv_intention_exception_tip);
    }

    @Override
    public void updateData(IntentionBean bean, int position) {
        data = bean;
        tvPositionName.setText(bean.getPnewPreferredJobTypeTranslation());

        tvPositionWage.setText(StringUtils.getValuesWithGap(context,
                new String[]{bean.getPreferredSalaryTranslation(), bean.getPreferredLocationFirstTranslation()}));
        // The industry translation is one comma-separated string; splitting it, for example "a,b"
        // into two values, lets the same gap helper used for salary and location lay them out.
        tvPositionIndustry.setText(StringUtils.getValuesWithGap(context,
                bean.getPnewPreferredIndustryTranslation().split(",")));

        itemView.setOnClickListener(this);

        String salary = bean.getSalary();
        // Hidden first because holders are reused for other rows, so a tip left over from an
        // earlier bean would otherwise stay visible.
        tvExceptionTip.setVisibility(View.GONE);
        // The salary tip appears when the salary is empty or parses to zero or less; for example
        // "0" triggers it.
        if (TextUtils.isEmpty(salary) || Long.valueOf(salary) <= 0) {
            tvExceptionTip.setVisibility(View.VISIBLE);
            tvExceptionTip.setText("请选择具体薪资");
        }

        String prefLoc = bean.getPreferredLocation();
        // Runs after the salary check, so when both apply the location text replaces the salary
        // text; a value like "a,b" splits into two parts and triggers it.
        if (!TextUtils.isEmpty(prefLoc) && prefLoc.split(",").length > 1) {
            tvExceptionTip.setVisibility(View.VISIBLE);
            tvExceptionTip.setText("最多选择一个地点");
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (itemClickedListener != null) {
            // getAdapterPosition gives the row's position at click time rather than the position
            // that was passed to updateData.
            itemClickedListener.onItemClicked(getAdapterPosition(), data);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setItemClickedListener(OnItemClickedListener l) {
        itemClickedListener = l;
    }

    public interface OnItemClickedListener {
        void onItemClicked(int position, IntentionBean data);
    }
}
