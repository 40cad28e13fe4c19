/*
 * Lets the user pick one resume from a server-loaded list and returns it to the caller. The
 * activity reads the currently selected resumeId (default -1) and passes it into
 * SelectQuickResumeListFragment, which it adds only on first creation. The fragment fetches rows
 * through getCall and binds each with SelectQuickResumeHolder, checking the row whose resumeId
 * matches. Tapping a row stores the row's JSON string as "resume" with RESULT_OK and finishes. The
 * edit icon opens ResumeTabActivity at that row's position.
 */
package com.zendenor.highpin.page.quick;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.page.resume.ResumeTabActivity;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.fragment.BaseListFragment;
import com.zendenor.highpin.tool.custom.fragment.ItemHolder;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.tool.DensityUtils;
import com.zendenor.highpin.tool.tool.StringUtils;

import retrofit2.Call;

public class SelectQuickResumeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoTitleNavBar();
        setStatusBarLightMode(true);
        setContentView(R.layout.activity_quick_select_resume);

        int checkedResumeId = getIntent().getIntExtra("resumeId", -1);
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the one tagged "list", so adding again would create a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_list_container, SelectQuickResumeListFragment.newInstance(checkedResumeId), "list")
                    .commitAllowingStateLoss();
        }
    }

    static class SelectQuickResumeHolder extends ItemHolder<BaseJSONObject> {

        /**
         * These field initializers run after the super constructor has set itemView, so they can
         * look up the inflated row's children.
         */
        CheckBox cbQuickResume = (CheckBox) itemView.findViewById(R.id.cb_quick_resume);
        TextView tvQuickResumeName = (TextView) itemView.findViewById(R.id.tv_quick_resume_name);
        TextView tvQuickResumeInfo = (TextView) itemView.findViewById(R.id.tv_quick_resume_info);
        ImageView ivQuickResumeEdit = (ImageView) itemView.findViewById(R.id.iv_quick_resume_edit);

        public SelectQuickResumeHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quick_resume, parent, false));
        }

        @Override
        protected void updateData(BaseJSONObject bean, int position) {
            tvQuickResumeName.setText(bean.optString("resumeName"));

            String modifiedDate = bean.optString("modifiedDateFormat");
            // Longer values are cut to their first ten characters, with slashes turned into
            // dashes. Values of ten characters or fewer are shown unchanged, slashes included.
            if (modifiedDate.length() > 10) {
                modifiedDate = modifiedDate.substring(0, 10).replace("/", "-");
            }

            // Joins two labelled parts with a gap: the update time, and completeness from
            // trueScore (85 gives "完善度：85%").
            CharSequence tvInfo = StringUtils.getValuesWithGap(itemView.getContext(),
                    new String[]{"更新时间：" + modifiedDate,
                    "完善度：" + bean.optInt("trueScore") + "%"});
            tvQuickResumeInfo.setText(tvInfo);
        }

        public void setChecked(boolean isChecked) {
            cbQuickResume.setChecked(isChecked);
        }
    }

    public static class SelectQuickResumeListFragment extends BaseListFragment<BaseJSONObject, SelectQuickResumeHolder> {

        private int checkedResumeId = -1;

        private HighpinRequest.getMyResumeInfo dataModel;

        public static SelectQuickResumeListFragment newInstance(int resumeId) {
            Bundle args = new Bundle();
            args.putInt("resumeId", resumeId);
            SelectQuickResumeListFragment fragment = new SelectQuickResumeListFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        protected void initData() {
            super.initData();
            dataModel = new HighpinRequest(getContext()).getRetrofit().create(HighpinRequest.getMyResumeInfo.class);

            if (getArguments() != null) {
                // newInstance always puts "resumeId", so this reads the id the activity passed in,
                // -1 when the caller gave none.
                checkedResumeId = getArguments().getInt("resumeId");
            }
        }

        @Override
        protected void findViews() {
            super.findViews();

            ivShadow.setVisibility(View.GONE);
            listView.setDividerHeight(DensityUtils.dip2px(getContext(), 10));

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Taps at or past data.size() are not backed by a row; they are only tracked
                    // and otherwise ignored.
                    if (i >= data.size()) {
                        SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
                        return;
                    }

                    BaseJSONObject selectedResume = data.get(i);
                    // The checked id is updated and the list refreshed before the result is set
                    // and the activity finishes.
                    checkedResumeId = selectedResume.optInt("resumeId");
                    itemAdapter.notifyDataSetChanged();

                    Intent intent = new Intent();
                    intent.putExtra("resume", selectedResume.toString());
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                    SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
                }
            });
        }

        @Override
        public SelectQuickResumeHolder getNewHolder() {
            // listView is passed only as the inflation parent for context and layout params; the
            // row is not attached to it here.
            return new SelectQuickResumeHolder(listView);
        }

        @Override
        public void onHolderDataUpdated(SelectQuickResumeHolder holder, final int position) {
            super.onHolderDataUpdated(holder, position);

            BaseJSONObject bean = data.get(position);

            // A row shows as checked only when its resumeId equals checkedResumeId. With the
            // default -1, a row matches only if its resumeId is also -1.
            holder.setChecked(bean.optInt("resumeId") == checkedResumeId);

            holder.ivQuickResumeEdit.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ResumeTabActivity.class);
                    // The row position is passed as currentIndex to ResumeTabActivity; this does
                    // not finish the picker.
                    intent.putExtra("currentIndex", position);
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        }

        @Override
        protected Call<String> getCall() {
            // Requests the resume list with fixed arguments "1" and "4.1".
            return dataModel.getResumeList("1", "4.1");
        }

        @Override
        protected BaseJSONObject fromBaseJsonObjectToT(BaseJSONObject jsonObject) {
            // Rows are kept as the raw JSON objects, so the holders and the returned result read
            // fields straight from them.
            return jsonObject;
        }
    }
}
