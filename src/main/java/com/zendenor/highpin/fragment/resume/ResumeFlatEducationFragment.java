/*
 * Shows one resume's education entries in a list and opens an edit screen to add or change an
 * entry. onCreateView reads the fragment arguments and picks the resume from the shared resume
 * list, then binds the views and loads the entries. The loader, getEducationBackground, also runs
 * from refresh and after a successful edit. A DataThread fetches the entries, and its dispose step
 * turns them into EducationBean items for the nested adapter. Row taps go back through
 * OnEducationExperienceClickListener to the fragment, which starts the edit activity with request
 * code 211.
 */
package com.zendenor.highpin.fragment.resume;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.R;
import com.zendenor.highpin.objects.ResumeListInfo;
import com.zendenor.highpin.page.resume.edit.ResumeEducationEditActivity;
import com.zendenor.highpin.tool.custom.BaseFragment;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.model.Seeker.Resume.EducationBean;

import java.util.ArrayList;
import java.util.List;

@SensorsDataIgnoreTrackAppViewScreen
public class ResumeFlatEducationFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout llLoading;
    private TextView tvTitle;
    private FrameLayout flAdd;

    private RecyclerView rvList;
    private EducationExperienceAdapter adapter;

    private OnEducationExperienceClickListener educationClickListener;

    /**
     * Copied from the selected resume in initData and sent, as strings, both to the server request
     * and to the edit screen. language 1 selects Chinese labels and any other value selects
     * English.
     */
    private int createdUserId, resumeId, language;
    private boolean emptyResume;
    private int index;
    private BaseJSONObject resumeInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initData has to run before the first load because the request uses the IDs and language
        // it sets.
        initData();
        View view = inflater.inflate(R.layout.fragment_resume_flat_education_experience, null);
        findViews(view);
        // The first load runs here, after findViews, because getEducationBackground writes to
        // tvTitle and flAdd.
        getEducationBackground();
        return view;
    }

    private void initData() {
        // Requires arguments with an "index" that is valid for the shared resume list, because
        // resumeInfo is looked up by that position.
        index = getArguments().getInt("index");
        language = getArguments().getInt("language");
        emptyResume = getArguments().getBoolean("emptyResume");
        resumeInfo = ResumeListInfo.getInstance().getResumeList().getBaseJSONObject(index);
        createdUserId = resumeInfo.optInt("createdUserId");
        resumeId = resumeInfo.optInt("resumeId");
        // The seeker gets this resume's user and resume IDs before any request is built.
        seeker.setZhaopinUserId(createdUserId);
        seeker.setResumeID(resumeId);

        // Editing an entry sends the same extras as the add button, plus "item", which holds the
        // tapped entry serialized with ToString().
        educationClickListener = new OnEducationExperienceClickListener() {
            @Override
            public void onEducationClicked(int position) {
                EducationBean educationBean = adapter.getItemDataAt(position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // For example, language 1 gives the Chinese title, while language 2 falls through
                // to "Education".
                bundle.putString("title", language == 1 ? "教育背景" : "Education");
                bundle.putInt("language", language);
                bundle.putString("createdUserId", createdUserId + "");
                bundle.putString("resumeId", resumeId + "");
                bundle.putString("item", educationBean.ToString());
                bundle.putString("resumeNo", resumeInfo.optString("resumeNumber"));
                intent.putExtras(bundle);
                intent.setClass(baseActivity, ResumeEducationEditActivity.class);
                // The add and edit paths share request code 211, so onActivityResult reloads the
                // list after either one.
                startActivityForResult(intent, 211);

            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads only if the edit screen returned RESULT_OK for request 211; a cancelled
        // edit leaves the current rows as they are.
        if (resultCode == Activity.RESULT_OK && requestCode == 211) {
            getEducationBackground();
        }
    }

    private void findViews(View view) {
        tvTitle = (TextView) view.findViewById(R.id.tv_resume_education_experience);
        llLoading = (LinearLayout) view.findViewById(R.id.ll_education_experience_loading);
        rvList = (RecyclerView) view.findViewById(R.id.rv_resume_education_experience_list);
        rvList.setLayoutManager(new LinearLayoutManager(baseActivity));
        // Nested scrolling is turned off, so the list moves with its scrolling parent instead of
        // scrolling by itself.
        rvList.setNestedScrollingEnabled(false);
        flAdd = (FrameLayout) view.findViewById(R.id.fl_add_education_experience);
        flAdd.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.fl_add_education_experience) {
            // Until basic resume information exists, the add button only shows a toast asking the
            // user to complete it, and no edit screen opens.
            if (emptyResume) {
                baseActivity.toast("请先完善基本信息");
            } else {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("title", language == 1 ? "教育背景" : "Education");
                bundle.putInt("language", language);
                bundle.putString("createdUserId", createdUserId + "");
                bundle.putString("resumeId", resumeId + "");
                bundle.putString("resumeNo", resumeInfo.optString("resumeNumber"));
                intent.putExtras(bundle);
                intent.setClass(baseActivity, ResumeEducationEditActivity.class);
                startActivityForResult(intent, 211);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        
    }

    /**
     * Sets the new language, then refetches so the labels and rows match it.
     */
    public void refresh(int language) {
        this.language = language;
        getEducationBackground();
    }

    /**
     * Must run only after findViews has set up the views. The labels are updated even for an empty
     * resume, but the fetch is skipped.
     */
    public void getEducationBackground() {

        tvTitle.setText(getString(language == 1 ? R.string.resume_education_cn : R.string.resume_education_en));
        ((TextView) flAdd.getChildAt(0)).setText(language == 1 ? "添加教育背景" : "Add Education");

        // For an empty resume no request is made, so the list is never filled.
        if (emptyResume) return;
        new DataThread(baseActivity) {

            @Override
            public JSONResult request(Object... input) {
                // The analytics event name also depends on the language, with an "En_" prefix for
                // English.
                MobclickAgent.onEvent(baseActivity,language == 1 ? "Resume_EditEducationBackground" : "En_Resume_EditEducationBackground");
                return dataClient.loadUserEducation(language, createdUserId + "", resumeId + "");
            }

            @Override
            protected boolean solvedError(JSONResult jsonResult) {
                // Hides the loading indicator when the request fails, then hands the result to the
                // base class's error handling.
                llLoading.setVisibility(View.GONE);
                return super.solvedError(jsonResult);
            }

            @Override
            public void dispose(Object result) {
                List<EducationBean> educationList = new ArrayList<>();
                BaseJSONVector educationInfo = BaseJSONVector.from(result);
                // A null or empty result produces an empty list, so any rows shown earlier are
                // cleared.
                if (educationInfo != null && educationInfo.length() > 0) {
                    for (int i = 0; i < educationInfo.length(); i++) {
                        EducationBean educationBean = new EducationBean();
                        educationBean.setData(educationInfo.getBaseJSONObject(i));
                        educationList.add(educationBean);
                    }
                }
                // The adapter is created on the first load only. Later loads reuse it, so the
                // RecyclerView keeps the same adapter and click listener.
                if (adapter == null) {
                    adapter = new EducationExperienceAdapter(baseActivity, educationList, language, educationClickListener);
                    rvList.setAdapter(adapter);
                } else {
                    adapter.replaceData(educationList, language);
                }
                rvList.setVisibility(View.VISIBLE);
                llLoading.setVisibility(View.GONE);
            }
        }.execute();

    }

    /**
     * Holds one row's text views. It reports taps through the listener that the adapter sets in
     * onCreateViewHolder.
     */
    static class EducationExperienceHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvDuration, tvDegree, tvKind, tvMajor;
        private OnEducationExperienceClickListener listener;

        public EducationExperienceHolder(Context context, ViewGroup parent) {
            super(LayoutInflater.from(context).inflate(R.layout.item_resume_flat_education_experience, parent, false));
            tvName = (TextView) itemView.findViewById(R.id.tv_resume_education_experience_name);
            tvDuration = (TextView) itemView.findViewById(R.id.tv_resume_education_experience_duration);
            tvDegree = (TextView) itemView.findViewById(R.id.tv_resume_education_experience_degree);
            tvKind = (TextView) itemView.findViewById(R.id.tv_resume_education_experience_kind);
            tvMajor = (TextView) itemView.findViewById(R.id.tv_resume_education_experience_major);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // A tap before the listener is set is ignored, though it is still tracked.
                    if (listener != null) {
                        // Passes the holder's current adapter position, which the fragment uses as
                        // the index into the adapter's list.
                        listener.onEducationClicked(getAdapterPosition());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        public void setListener(OnEducationExperienceClickListener listener) {
            this.listener = listener;
        }

        public void updateInfo(EducationBean educationBean, int language) {
            tvName.setText(educationBean.getSchoolName());
            tvDuration.setText(educationBean.showStartEdnTime());
            tvMajor.setText(educationBean.getMajor());
            tvDegree.setText(educationBean.getDegree());
            // The full-time or part-time label is the only field that depends on language.
            tvKind.setText(educationBean.getEduFullTime(language));
        }


    }

    static class EducationExperienceAdapter extends RecyclerView.Adapter<EducationExperienceHolder> {

        private Context context;
        /**
         * On the first load this is the list built by dispose. replaceData later empties it and
         * refills it in place, so the adapter keeps that same list object.
         */
        private List<EducationBean> list;
        private OnEducationExperienceClickListener listener;
        private int language;

        public EducationExperienceAdapter(Context context, List<EducationBean> list, int language, OnEducationExperienceClickListener listener) {
            this.context = context;
            this.list = list;
            this.listener = listener;
            this.language = language;
        }

        public EducationBean getItemDataAt(int position) {
            return list.get(position);
        }

        /**
         * Stores the new language before notifying, so the rows bound again afterwards use the new
         * labels.
         */
        public void replaceData(List<EducationBean> newList, int language) {
            this.language = language;
            // The list is cleared and then refilled from newList. Passing this adapter's own list
            // as newList would therefore leave it empty.
            list.clear();
            list.addAll(newList);
            notifyDataSetChanged();
        }

        @Override
        public EducationExperienceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            EducationExperienceHolder holder = new EducationExperienceHolder(context, parent);
            holder.setListener(listener);
            return holder;
        }

        @Override
        public void onBindViewHolder(EducationExperienceHolder holder, int position) {
            holder.updateInfo(list.get(position), language);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    interface OnEducationExperienceClickListener {
        void onEducationClicked(int position);
    }

}
