/*
 * Shows the work-experience section of one resume as a list. It reads the resume entry at the
 * given index from the shared resume list and fetches that resume's work-experience entries from
 * the server. A RecyclerView adapter and holder then fill the list. Tapping an entry or the add
 * button opens the edit activity with request code 101, and an OK result from it reloads the list.
 * A language value of 1 selects Chinese labels and any other value selects English. onCreateView
 * must run initData, then findViews, then the fetch, because the fetch needs both the ids and the
 * views.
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
import com.zendenor.highpin.R;
import com.zendenor.highpin.objects.ResumeListInfo;
import com.zendenor.highpin.page.resume.edit.ResumeWorkExperienceEditActivity;
import com.zendenor.highpin.tool.custom.BaseFragment;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HighpinResponse;
import com.zendenor.highpin.tool.tool.AppLoger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Holds one resume's ids and the chosen language in fields. The inner adapter, the fetch callbacks
 * and the edit intents all read them.
 */
@SensorsDataIgnoreTrackAppViewScreen
public class ResumeFlatWorkExperienceFragment extends BaseFragment implements View.OnClickListener {
    private TextView tvTitle;
    private LinearLayout llWorkExperienceLoading;
    private RecyclerView rvWorkExperience;
    private FrameLayout flAdd;

    private WorkExperienceAdapter workExperienceAdapter;
    private OnWorkExperienceClickListener workExperienceClickListener;

    /**
     * index is the position of this resume in ResumeListInfo's list. createdUserId and resumeId
     * are read from that entry, and language 1 means Chinese.
     */
    private int index, createdUserId, resumeId, language;
    private BaseJSONObject resumeInfo;
    /**
     * When true, no request is made, the list stays hidden and the add button only shows a toast.
     */
    private boolean emptyResume;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initData();
        // The layout is inflated with a null parent, so layout attributes on its root are not
        // resolved against a container.
        View view = inflater.inflate(R.layout.fragment_resume_flat_work_experience, null);
        findViews(view);
        getJobExperience(language, createdUserId, resumeId);
        return view;
    }

    private void initData() {
        // getArguments() must be non-null here. A missing key reads as 0 or false, so a missing
        // index selects the first resume.
        index = getArguments().getInt("index");
        language = getArguments().getInt("language");
        emptyResume = getArguments().getBoolean("emptyResume");

        // index must lie within the shared resume list. The whole entry is kept because
        // resumeNumber is read from it later for the intents.
        resumeInfo = ResumeListInfo.getInstance().getResumeList().getBaseJSONObject(index);
        createdUserId = resumeInfo.optInt("createdUserId");
        resumeId = resumeInfo.optInt("resumeId");

        // Passes the resume's user and resume ids to the inherited seeker object before anything
        // else uses them.
        seeker.setZhaopinUserId(createdUserId);
        seeker.setResumeID(resumeId);

        // The listener reads workExperienceAdapter when it is tapped, and no row can exist before
        // the adapter is set in the first response.
        workExperienceClickListener = new OnWorkExperienceClickListener() {
            @Override
            public void onWorkExperienceClicked(int position) {
                BaseJSONObject experienceInfo = workExperienceAdapter.getItemData(position);
                Intent intent = new Intent();
                intent.putExtra("jobCareer", experienceInfo.toString());
                intent.putExtra("language", language);
                // The ids and the position go out as strings, while language goes out as an int.
                intent.putExtra("createdUserId", "" + createdUserId);
                intent.putExtra("resumeId", "" + resumeId);
                intent.putExtra("position", "" + position);
                intent.putExtra("title", language == 1 ? "工作经验" : "Work Experience");
                intent.putExtra("resumeNo", resumeInfo.optString("resumeNumber"));
                intent.setClass(baseActivity, ResumeWorkExperienceEditActivity.class);
                // Request code 101 is the code onActivityResult checks before it reloads.
                startActivityForResult(intent, 101);
            }

            // Long presses are consumed by the holder but trigger nothing here.
            @Override
            public void onWorkExperienceLongClicked(int position) {

            }
        };
    }

    private void findViews(View view) {
        tvTitle = (TextView) view.findViewById(R.id.tv_resume_work_experience);
        llWorkExperienceLoading = (LinearLayout) view.findViewById(R.id.ll_job_experience_loading);
        rvWorkExperience = (RecyclerView) view.findViewById(R.id.rv_resume_work_experience_list);
        flAdd = (FrameLayout) view.findViewById(R.id.fl_add_work_experience);
        flAdd.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_add_work_experience:
                // Without basic resume info the edit screen is not opened; a Chinese prompt asking
                // to complete basic info first is shown instead.
                if (emptyResume) {
                    baseActivity.toast("请先完善基本信息");
                } else {
                    // Unlike the row click, no jobCareer or position extra is added, so the edit
                    // screen opens without an existing entry.
                    Intent intent = new Intent();
                    intent.putExtra("language", language);
                    intent.putExtra("createdUserId", "" + createdUserId);
                    intent.putExtra("resumeId", "" + resumeId);
                    intent.putExtra("title", language == 1 ? "工作经验" : "Work Experience");
                    intent.putExtra("resumeNo", resumeInfo.optString("resumeNumber"));
                    intent.setClass(baseActivity, ResumeWorkExperienceEditActivity.class);
                    startActivityForResult(intent, 101);
                }
                break;
        }
        // Tracking runs after the switch, so it is recorded for every click this listener
        // receives.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Stores the new language before reloading, because the response callback reads the field
     * rather than the parameter.
     */
    public void refresh(int itemLanguage) {
        language = itemLanguage;
        getJobExperience(itemLanguage, createdUserId, resumeId);
    }

    /**
     * The parameters shadow the fields, and the response callback reads the language field
     * explicitly. Each call also installs a fresh LinearLayoutManager on the list.
     */
    private void getJobExperience(int language, int createdUserId, int resumeId) {
        // The list is hidden and the loader shown until a response, a server message or a failure
        // arrives.
        rvWorkExperience.setVisibility(View.GONE);
        rvWorkExperience.setLayoutManager(new LinearLayoutManager(baseActivity));
        rvWorkExperience.setNestedScrollingEnabled(false);
        llWorkExperienceLoading.setVisibility(View.VISIBLE);
        // In the empty case only the title and the add-button label are localized, and the list
        // stays hidden.
        if (emptyResume) {
            llWorkExperienceLoading.setVisibility(View.GONE);
            tvTitle.setText(getString(language == 1 ? R.string.resume_work_cn : R.string.resume_work_en));
            ((TextView) flAdd.getChildAt(0)).setText(language == 1 ? "添加工作经验" : "Add Work Experience");
        } else {
            // The request is asynchronous. Retrofit on Android delivers these callbacks on the
            // main thread, where the views are touched.
            new HighpinRequest(baseActivity).getRetrofit().create(HighpinRequest.jobExperience.class)
                    .getWorkExperience("4.1", language, createdUserId, resumeId).enqueue(new HighpinResponse<String>(baseActivity) {
                @Override
                public void response(Response response) {
                    llWorkExperienceLoading.setVisibility(View.GONE);
                    // The body is parsed twice, once for the log and once to read the "body"
                    // array.
                    AppLoger.d("job.ResumePreviewActivity:" + BaseJSONObject.from(response.body()));
                    BaseJSONVector workExperienceVector = BaseJSONObject.from(response.body()).getBaseJSONVector("body");
                    // The loader is hidden before this check, but the list is not touched if the
                    // fragment has been detached. setupWorkExperienceInfo calls getString, which
                    // needs an attached fragment.
                    if (!isAdded()) return;
                    // The first response creates the adapter. Later ones reuse it through
                    // replaceData, which does not notify, so setupWorkExperienceInfo calls
                    // notifyDataSetChanged afterwards.
                    if (workExperienceAdapter == null) {
                        workExperienceAdapter = new WorkExperienceAdapter(baseActivity, workExperienceVector, ResumeFlatWorkExperienceFragment.this.language, workExperienceClickListener);
                        rvWorkExperience.setAdapter(workExperienceAdapter);
                    } else {
                        workExperienceAdapter.replaceData(workExperienceVector, ResumeFlatWorkExperienceFragment.this.language);
                    }
                    ResumeFlatWorkExperienceFragment.this.setupWorkExperienceInfo();
                }

                @Override
                public void showServerMessage(String message) {
                    llWorkExperienceLoading.setVisibility(View.GONE);
                    super.showServerMessage(message);
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // On failure the list stays hidden and the loader is cleared.
                    super.onFailure(call, t);
                    llWorkExperienceLoading.setVisibility(View.GONE);
                }
            });

        }
    }

    /**
     * Runs only after a successful response, when workExperienceAdapter is non-null.
     */
    private void setupWorkExperienceInfo() {
        tvTitle.setText(getString(language == 1 ? R.string.resume_work_cn : R.string.resume_work_en));
        ((TextView) flAdd.getChildAt(0)).setText(language == 1 ? "添加工作经验" : "Add Work Experience");
        rvWorkExperience.setVisibility(View.VISIBLE);
        workExperienceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit, or any other request code, leaves the current list unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            getJobExperience(language, createdUserId, resumeId);
        }
    }

    /**
     * Keeps its own ArrayList of entries plus the language used to format dates, and hands the
     * click listener to each holder it creates.
     */
    static class WorkExperienceAdapter extends RecyclerView.Adapter<WorkExperienceHolder> {
        private ArrayList<BaseJSONObject> workExperienceList;
        private Context context;
        private int language;
        private OnWorkExperienceClickListener listener;

        /**
         * The vector's entries are copied into a new ArrayList, so later adds or removals on the
         * vector do not change this list.
         */
        public WorkExperienceAdapter(Context context, BaseJSONVector workExperienceList, int language, OnWorkExperienceClickListener listener) {
            this.context = context;
            this.workExperienceList = new ArrayList<>();
            for (int i = 0; i < workExperienceList.length(); i++) {
                this.workExperienceList.add(workExperienceList.getBaseJSONObject(i));
            }
            this.language = language;
            this.listener = listener;
        }

        @Override
        public WorkExperienceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            WorkExperienceHolder holder = new WorkExperienceHolder(context, parent);
            holder.setListener(listener);
            return holder;
        }

        public BaseJSONObject getItemData(int position) {
            return workExperienceList.get(position);
        }

        /**
         * Removes one row and notifies only that row, unlike replaceData.
         */
        public void removeData(int position) {
            workExperienceList.remove(position);
            notifyItemRemoved(position);
        }

        /**
         * Swaps in new rows and a new language without notifying; the caller must call
         * notifyDataSetChanged.
         */
        public void replaceData(BaseJSONVector workExperienceListVector, int itemLanguage) {
            workExperienceList.clear();
            for (int i = 0; i < workExperienceListVector.length(); i++) {
                BaseJSONObject item = workExperienceListVector.getBaseJSONObject(i);
                workExperienceList.add(item);
            }
            language = itemLanguage;
        }

        @Override
        public void onBindViewHolder(WorkExperienceHolder holder, int position) {
            // The language is passed on each bind, so rebound rows follow the language set in
            // replaceData.
            holder.updateData(workExperienceList.get(position), language);
        }

        @Override
        public int getItemCount() {
            return workExperienceList.size();
        }
    }

    /**
     * One row showing a job title, company, duration and description. Its language decides the
     * wording of an open-ended end date.
     */
    static class WorkExperienceHolder extends RecyclerView.ViewHolder {
        private TextView job_info, job_name, job_time, job_achivement;
        private int language;
        private OnWorkExperienceClickListener listener;

        public WorkExperienceHolder(Context context, ViewGroup root) {
            super(LayoutInflater.from(context).inflate(R.layout.item_resume_flat_work_experience, root, false));
            job_info = (TextView) itemView.findViewById(R.id.tv_resume_work_experience_position);
            job_name = (TextView) itemView.findViewById(R.id.tv_resume_work_experience_company);
            job_time = (TextView) itemView.findViewById(R.id.tv_resume_work_experience_duration);
            job_achivement = (TextView) itemView.findViewById(R.id.tv_resume_work_experience_duty);
        }

        public void setListener(OnWorkExperienceClickListener listener) {
            this.listener = listener;
        }

        /**
         * Click listeners are reattached on every bind. getAdapterPosition() is read when the row
         * is tapped, so the position reflects the row's current place in the list.
         */
        public void updateData(BaseJSONObject data, int language) {
            this.language = language;
            // A missing or non-numeric date throws and leaves only the duration text empty. The
            // company, title and description below are still set.
            try {
                job_time.setText(dateFormat(data.getLong("startDate"), data.getLong("endDate")));
            } catch (Exception e) {
                job_time.setText("");
            }
            job_name.setText(data.getString("companyName"));
            job_info.setText(data.getString("jobTitle"));
            job_achivement.setText(data.getString("workDesc"));
//            初始化点击事件
            itemView.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The adapter position is forwarded to the fragment's listener, which
                        // looks up the entry with getItemData.
                        listener.onWorkExperienceClicked(getAdapterPosition());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onWorkExperienceLongClicked(getAdapterPosition());
                    }
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }

        /**
         * Both values are millisecond timestamps formatted as year-month in the default time zone.
         * An endDate of 0 marks a job still held and prints "至今" when language is 1, otherwise
         * "Now", giving "start ~ Now".
         */
        private String dateFormat(long startDate, long endDate) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
            return format.format(startDate) + " ~ " + (endDate == 0 ? (language == 1 ? "至今" : "Now") : format.format(endDate));
        }
    }

    /**
     * The fragment implements this interface to receive taps and long presses on rows by their
     * adapter position.
     */
    public interface OnWorkExperienceClickListener {
        void onWorkExperienceClicked(int position);

        void onWorkExperienceLongClicked(int position);
    }
}
