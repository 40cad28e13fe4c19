/*
 * Shows one resume's project-experience list in a RecyclerView with an add button. onCreateView
 * reads the resume entry from the ResumeListInfo singleton. getJobProjects then loads the projects
 * through a DataThread and either creates ProjectExperienceAdapter or hands it the new data.
 * Tapping a row or the add button opens ResumeProjectEditActivity with the resume ids and language
 * under request code 211. A RESULT_OK reply for that code reloads the list, and the "emptyResume"
 * argument blocks both loading and adding.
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

import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen;
import com.zendenor.highpin.R;
import com.zendenor.highpin.objects.ResumeListInfo;
import com.zendenor.highpin.page.resume.edit.ResumeProjectEditActivity;
import com.zendenor.highpin.tool.custom.BaseFragment;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.model.Seeker.ResumeInfo.Project;

import java.util.ArrayList;

@SensorsDataIgnoreTrackAppViewScreen
public class ResumeFlatProjectFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Position of this resume in the ResumeListInfo list; initData reads createdUserId and
     * resumeId from that entry.
     */
    private int index;
    private int createdUserId;
    private int resumeId;

    //头部标题
    private TextView tvTitle;
    //loading
    private LinearLayout llLoading;
    private RecyclerView rvList;
    private FrameLayout flAdd;

    private BaseJSONObject resumeInfo;

    private int language;

    /**
     * Created on the first successful load and kept; later loads call replaceData, so the
     * RecyclerView keeps the same adapter.
     */
    private ProjectExperienceAdapter adapter;
    /**
     * Built in initData and passed to the adapter, which gives it to every holder.
     */
    private OnProjectClickListener projectClickListener;

    private boolean emptyResume;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initData runs before any view work because getJobProjects reads the language, the ids
        // and emptyResume. A fresh root is inflated on each call.
        initData();
        View root = inflater.inflate(R.layout.fragment_resume_flat_project_experience, null);
        findViews(root);

        getJobProjects();

        return root;
    }

    private void initData() {
        index = getArguments().getInt("index");
        language = getArguments().getInt("language");
        emptyResume = getArguments().getBoolean("emptyResume");

        resumeInfo = ResumeListInfo.getInstance().getResumeList().getBaseJSONObject(index);
        createdUserId = resumeInfo.optInt("createdUserId");
        resumeId = resumeInfo.optInt("resumeId");

        seeker.setZhaopinUserId(createdUserId);
        seeker.setResumeID(resumeId);

        // Opens the editor for an existing project with the inherited base bundle, the project's
        // string form under "project_json", and the same ids, title and language that the add path
        // sends.
        projectClickListener = new OnProjectClickListener() {
            @Override
            public void onProjectClicked(int position) {

                Bundle bundle = baseActivity.getBaseBundle();
                // position comes from the holder's getAdapterPosition, so it indexes the adapter's
                // current list.
                bundle.putString("project_json", adapter.getItemDataAt(position).toString());

                Intent projectEdit = new Intent();
                projectEdit.putExtras(bundle);
                projectEdit.putExtra("title",  language == 1 ? "项目经验" : "Project Experience");
                projectEdit.putExtra("language", language);
                projectEdit.putExtra("createdUserId", "" + createdUserId);
                projectEdit.putExtra("resumeId", "" + resumeId);
                projectEdit.putExtra("resumeNo", resumeInfo.optString("resumeNumber"));
                projectEdit.setClass(baseActivity, ResumeProjectEditActivity.class);
                // 211 is the request code that onActivityResult checks before reloading.
                startActivityForResult(projectEdit, 211);
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply for 211 reloads; any other result leaves the list as it is.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == 211) getJobProjects();
    }

    private void findViews(View root) {
        tvTitle = (TextView) root.findViewById(R.id.tv_project_experience);
        llLoading = (LinearLayout) root.findViewById(R.id.ll_project_experience_loading);

        rvList = (RecyclerView) root.findViewById(R.id.rv_resume_project_experience_list);
        rvList.setLayoutManager(new LinearLayoutManager(baseActivity));
        // Nested scrolling is turned off so the list does not scroll on its own inside a scrolling
        // parent.
        rvList.setNestedScrollingEnabled(false);

        flAdd = (FrameLayout) root.findViewById(R.id.fl_add_project_experience);
        flAdd.setOnClickListener(this);
    }

    /**
     * Records the new language and reloads; the adapter picks up the language through replaceData.
     */
    public void refresh(int language) {
        this.language = language;
        getJobProjects();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_add_project_experience:
                if (emptyResume) {
                    baseActivity.toast("请先完善基本信息");
                    break;
                }
                // Sends the same extras as the row-tap path, minus "project_json".
                Bundle bundle = baseActivity.getBaseBundle();
                Intent projectAdd = new Intent();
                projectAdd.putExtras(bundle);
                projectAdd.putExtra("title", language == 1 ? "项目经验" : "Project Experience");
                projectAdd.putExtra("language", language);
                projectAdd.putExtra("createdUserId", "" + createdUserId);
                projectAdd.putExtra("resumeId", "" + resumeId);
                projectAdd.putExtra("resumeNo", resumeInfo.optString("resumeNumber"));
                projectAdd.setClass(baseActivity, ResumeProjectEditActivity.class);
                startActivityForResult(projectAdd, 211);
                break;
        }
    }

    private void getJobProjects() {
        // The labels are set from language before the emptyResume check. An empty resume therefore
        // still gets a localized title and add-button text, with loading hidden and the list left
        // hidden.
        llLoading.setVisibility(View.VISIBLE);
        rvList.setVisibility(View.GONE);
        tvTitle.setText(getString(language == 1 ? R.string.resume_project_cn : R.string.resume_project_en));
        ((TextView) flAdd.getChildAt(0)).setText(language == 1 ? "添加项目经验" : "Add Project Experience");

        if (emptyResume) {
            llLoading.setVisibility(View.GONE);
            return;
        }

        // request fetches the projects for this language, user and resume; solvedError handles a
        // failed result and dispose a successful one.
        new DataThread(baseActivity) {
            @Override
            protected JSONResult request(Object... objects) {
                return dataClient.loadUserProjects(language, "" + createdUserId, "" + resumeId);
            }

            @Override
            protected boolean solvedError(JSONResult result) {
                // On an error, the loading view is hidden before the base handling runs, and the
                // list stays hidden.
                llLoading.setVisibility(View.GONE);
                return super.solvedError(result);
            }

            @Override
            protected void dispose(Object obj) {
                // The fragment may be detached by the time the result arrives; in that case the
                // views are left alone.
                if (!isAdded()) return;
                llLoading.setVisibility(View.GONE);
                rvList.setVisibility(View.VISIBLE);
                BaseJSONVector projects = BaseJSONVector.from(obj);
                // The first load creates and attaches the adapter; later loads swap its data in
                // place.
                if (adapter == null) {
                    adapter = new ProjectExperienceAdapter(baseActivity, projects, language, projectClickListener);
                    rvList.setAdapter(adapter);
                } else adapter.replaceData(projects, language);
            }
        }.execute();
    }

    /**
     * Turns each entry of the JSON vector into a Project and binds them in order. It keeps the
     * language so each holder can pass it to showTimeSpanNew.
     */
    static class ProjectExperienceAdapter extends RecyclerView.Adapter<ResumeFlatProjectFragment.ProjectExperienceHolder> {
        private Context context;
        private OnProjectClickListener clickListener;
        private ArrayList<Project> list;
        private int language = 1;

        public ProjectExperienceAdapter(Context context, BaseJSONVector data, int language, OnProjectClickListener clickListener) {
            this.context = context;
            this.language = language;
            this.clickListener = clickListener;
            list = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                Project info = new Project(data.getBaseJSONObject(i));
                list.add(info);
            }
        }

        /**
         * Rebuilds the list from the new vector, stores the language, then signals a full data
         * change so every visible row rebinds.
         */
        public void replaceData(BaseJSONVector data, int language) {
            if (list == null) list = new ArrayList<>();
            list.clear();
            for (int i = 0; i < data.length(); i++) {
                list.add(new Project(data.getBaseJSONObject(i)));
            }
            this.language = language;
            notifyDataSetChanged();
        }

        /**
         * Throws IndexOutOfBoundsException for a position outside the list.
         */
        public Project getItemDataAt(int i) {
            return list.get(i);
        }

        @Override
        public ResumeFlatProjectFragment.ProjectExperienceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ResumeFlatProjectFragment.ProjectExperienceHolder holder =
                    new ResumeFlatProjectFragment.ProjectExperienceHolder(context, parent);
            // Every holder gets the same listener, so rows report clicks by position and the
            // fragment looks up the project.
            holder.setListener(clickListener);
            return holder;
        }

        @Override
        public void onBindViewHolder(ResumeFlatProjectFragment.ProjectExperienceHolder holder, int position) {
            holder.updateInfo(list.get(position), language);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    static class ProjectExperienceHolder extends RecyclerView.ViewHolder {
        private TextView tvProjectName;
        private TextView tvProjectTime;
        private TextView tvProjectDesc;

        private OnProjectClickListener listener;

        public ProjectExperienceHolder(Context context, ViewGroup parent) {
            super(LayoutInflater.from(context).inflate(R.layout.item_resume_flat_project_experience, parent, false));
            tvProjectName = (TextView) itemView.findViewById(R.id.tv_resume_project_experience_name);
            tvProjectTime = (TextView) itemView.findViewById(R.id.tv_resume_project_experience_duration);
            tvProjectDesc = (TextView) itemView.findViewById(R.id.tv_resume_project_experience_desc);
            // The listener is read at click time, so setListener can run after construction; if no
            // listener is set, the click is ignored.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onProjectClicked(getAdapterPosition());
                    }
                }
            });
        }

        public void setListener(OnProjectClickListener l) {
            listener = l;
        }

        /**
         * Shows the duration formatted with the given language, the project name and its duty
         * text.
         */
        public void updateInfo(Project info, int language) {
            tvProjectTime.setText(info.showTimeSpanNew(language));
            tvProjectName.setText(info.getName());
            tvProjectDesc.setText(info.getduty());
        }
    }

    /**
     * Callback from a tapped row to the fragment, carrying the row's adapter position.
     */
    interface OnProjectClickListener {
        void onProjectClicked(int position);
    }
}
