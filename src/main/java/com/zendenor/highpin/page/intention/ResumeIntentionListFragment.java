/*
 * Shows the job intentions of one resume as a list with an optional header, and lets the user
 * change the resume's current job-seeking status. Arguments from newInstance give the header
 * style, the language and the resume JSON. The resume's user id, resume id and number feed both
 * the list request in getCall and the status save. fromResultStringToVector reads the current
 * status and the purposeList array from the response, and fromBaseJsonObjectToT turns an entry
 * into an IntentionBean through Gson. Tapping a row opens the intention editor for a result, and a
 * successful result reloads the list. Load start, success and failure are forwarded to an optional
 * OnDataChangedListener.
 */
package com.zendenor.highpin.page.intention;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.objects.ResumeListInfo;
import com.zendenor.highpin.page.resume.edit.ResumeJobIntentionEditActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.custom.fragment.BaseRecyclerListFragment;
import com.zendenor.highpin.tool.dialog.DialogUtil;
import com.zendenor.highpin.tool.http.CommonCallBack;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.model.Seeker.Resume.Intention;

import retrofit2.Call;

public class ResumeIntentionListFragment extends BaseRecyclerListFragment<IntentionBean,
        ResumeIntentionItemHolder> implements ResumeIntentionItemHolder.OnItemClickedListener {

    /**
     * 1 selects the update-confirm header and 2 the edit header; any other value makes
     * createHeadView return null, so there is no header.
     */
    private int headStyle;

    private Gson mGson;

    /**
     * 1 selects the Chinese labels and the "IntentionStatus" options; any other value switches to
     * English texts and "IntentionStatusEn". The same value is sent as the language parameter of
     * both requests.
     */
    private int language = 1;

    /**
     * Parallel arrays read from the same mapper entry: index i holds the key that
     * saveCurrentStatus sends to the server and the label shown in the header and the dialog.
     */
    private String[] statusKeys;
    private String[] statusValues;

    private BaseJSONObject resumeInfo;

    /**
     * Zero-based index into statusValues. -1 means no status is known, and the header then shows
     * the select prompt.
     */
    private int currentStatusIndex = -1;

    /**
     * The resume info travels as a JSON string and is parsed again in initData.
     */
    public static ResumeIntentionListFragment newInstance(int headStyle, int resumeLang, String resumeInfo) {
        Bundle args = new Bundle();
        args.putInt("headStyle", headStyle);
        args.putInt("language", resumeLang);
        args.putString("resumeInfo", resumeInfo);
        ResumeIntentionListFragment fragment = new ResumeIntentionListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        mGson = new Gson();
        // Without arguments, headStyle stays 0, so there is no header, and language stays 1.
        if (getArguments() != null) {
            headStyle = getArguments().getInt("headStyle");
            language = getArguments().getInt("language");
            resumeInfo = BaseJSONObject.from(getArguments().getString("resumeInfo"));
        }
    }

    @Override
    protected void findViews(View rootView) {
        super.findViews(rootView);
        statusKeys = mapper.getPredefinedKeys(language == 1 ? "IntentionStatus" : "IntentionStatusEn");
        statusValues = mapper.getPredefinedVals(language == 1 ? "IntentionStatus" : "IntentionStatusEn");
        // Pull-to-refresh is off; here the list is reloaded through refresh() or after the editor
        // returns RESULT_OK.
        refreshLayout.setEnabled(false);
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    protected BaseJSONVector fromResultStringToVector(String resultStr) {
        BaseJSONObject resultObj = BaseJSONObject.from(resultStr);
        // The server's status is one-based, so a currentStatus of 3 becomes index 2, and a value
        // of 0 becomes -1, the nothing-chosen case.
        currentStatusIndex = resultObj.optInt("currentStatus") - 1;
        return resultObj.getBaseJSONVector("purposeList");
    }

    @Override
    protected View createHeadView() {
        if (headStyle == 1) {
            return LayoutInflater.from(getContext()).inflate(R.layout.layout_intention_update_confirm, recyclerView, false);
        } else if (headStyle == 2) {
            return LayoutInflater.from(getContext()).inflate(R.layout.layout_intention_edit_head, recyclerView, false);
        }
        return null;
    }

    /**
     * Number of loaded intentions, the same number the header shows as n/3.
     */
    public int getIntentionCount() {
        return data.size();
    }

    @Override
    protected void setupHeadData(View headView) {
        super.setupHeadData(headView);
        if (headStyle == 1) {
            ((TextView) headView.findViewById(R.id.tv_status)).setText(language == 1 ? "求职状态" : "Current Status");
            ((TextView) headView.findViewById(R.id.tv_intention_count)).setText(Html.fromHtml("根据您的简历，已生成新的求职意向(<font color=#f9664f>" + data.size() + "</font>/3)"));
            TextView tvStatus = (TextView) headView.findViewById(R.id.tv_intention_status);
            // Only indices 0 to 3 are read from statusValues; any other index, including -1, shows
            // the select prompt instead.
            if (currentStatusIndex >= 0 && currentStatusIndex < 4) {
                tvStatus.setText(statusValues[currentStatusIndex]);
            } else {
                tvStatus.setText(language == 1 ? "请选择" : "Select");
            }
            headView.findViewById(R.id.fl_status).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    DialogUtil.showCurrentStatusDialog(getContext(), statusValues, currentStatusIndex, new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            // Negative values are dialog button constants rather than list
                            // positions, so a button press is only tracked and nothing is saved.
                            if (which < 0) {
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                return;
                            }
                            // The dialog closes right away while the save runs; the stored index
                            // changes only once the request succeeds.
                            saveCurrentStatus(which);
                            dialog.dismiss();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else if (headStyle == 2) {
            ((TextView) headView.findViewById(R.id.tv_status)).setText(language == 1 ? "求职状态" : "Current Status");
            // The edit header repeats the status handling of style 1 but puts a different count
            // text, such as "(2/3)", into the same view.
            TextView tvStatusTip = (TextView) headView.findViewById(R.id.tv_intention_count);
            TextView tvStatus = (TextView) headView.findViewById(R.id.tv_intention_status);
            if (currentStatusIndex >= 0 && currentStatusIndex < 4) {
                tvStatus.setText(statusValues[currentStatusIndex]);
            } else {
                tvStatus.setText(language == 1 ? "请选择" : "Select");
            }
            tvStatusTip.setText(Html.fromHtml("系统会根据您的求职意向，在首页展示合适的职位(<font color=#f9664f>" +
                    data.size() + "</font>/3)"));
            headView.findViewById(R.id.fl_status).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    DialogUtil.showCurrentStatusDialog(getContext(), statusValues, currentStatusIndex, new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            if (which < 0) {
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                return;
                            }
                            saveCurrentStatus(which);
                            dialog.dismiss();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Saves the status at the chosen index for this resume; the index selects from both
     * statusKeys, for the request, and statusValues, for display.
     */
    private void saveCurrentStatus(int selected) {
        // The progress dialog is hidden in onSuccess and onFailure.
        baseActivity.showDialog("保存中");
        new HighpinRequest(getContext())
                .getRetrofit()
                .create(HighpinRequest.getMyResumeInfo.class)
                .saveCurrentStatue(Integer.valueOf(statusKeys[selected]),
                        resumeInfo.optString("createdUserId"),
                        language,
                        resumeInfo.optString("resumeId"),
                        resumeInfo.optString("resumeNumber"))
                .enqueue(new CommonCallBack(this) {
                    @Override
                    public void onSuccess(Call<String> call, String resultStr) {
                        baseActivity.baseHideDialog();
                        // The index is updated only after the server accepts the value, so a
                        // failed save leaves the old status in place.
                        currentStatusIndex = selected;
                        itemAdapter.notifyDataSetChanged();
                        // Marks this resume's intentions as needing a reload in the shared
                        // ResumeListInfo instance, keyed by the resume id.
                        ResumeListInfo.getInstance().setNeedRefreshIntention(
                                resumeInfo.getInt("resumeId"), true);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        baseActivity.baseHideDialog();
                        // Failure only hides the progress dialog and shows a toast;
                        // currentStatusIndex keeps its previous value.
                        Toast.makeText(baseActivity, language == 1 ? "保存失败" : "Save failed",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected IntentionBean fromBaseJsonObjectToT(BaseJSONObject jsonObject) {
        // Round-trips the entry through its JSON text so Gson can map its fields onto
        // IntentionBean.
        return mGson.fromJson(jsonObject.toString(), IntentionBean.class);
    }

    @Override
    protected Call<String> getCall() {
        // Builds a new request on each call from the resume's user id, the language, the resume id
        // and the resume number.
        return new HighpinRequest(getContext())
                .getRetrofit()
                .create(HighpinRequest.getMyResumeInfo.class)
                .getIntentionList(resumeInfo.optString("createdUserId"), language,
                        resumeInfo.optString("resumeId"),
                        resumeInfo.optString("resumeNumber"));
    }

    @Override
    protected ResumeIntentionItemHolder getNewHolder(ViewGroup parent) {
        ResumeIntentionItemHolder holder = new ResumeIntentionItemHolder(parent);
        // Every holder reports row clicks back to this fragment's onItemClicked.
        holder.setItemClickedListener(this);
        return holder;
    }

    @Override
    public void onItemClicked(int position, IntentionBean data) {
        // The clicked intention is passed to ResumeJobIntentionEditActivity twice: as a JSON
        // string with added fields and as the bean itself.
        Intent i = new Intent(baseActivity, ResumeJobIntentionEditActivity.class);

        // Intention starts from the bean's Gson JSON, and the location, the salary and the cascade
        // location are then added under separate keys.
        Intention intent = new Intention();
        intent.setData(new Gson().toJson(data));
        intent.put("preferredCityDistrict", data.getPreferredLocation());
        intent.put("preferredSalary", data.getSalary());
        intent.put("pnewPreferredLocationCascade", data.getPnewPreferredLocationCascade());

        i.putExtra("title", language == 1 ? "求职意向" : "Career Goal");
        i.putExtra("language", language);
        // Ids are read as ints and turned into strings here, while getCall reads them with
        // optString.
        i.putExtra("createdUserId", "" + resumeInfo.optInt("createdUserId"));
        i.putExtra("resumeId", "" + resumeInfo.optInt("resumeId"));
        i.putExtra("resumeNo", resumeInfo.optString("resumeNumber"));
        i.putExtra("intention", intent.getData().toString());
        i.putExtra("intentionNew", data);
        // this.data is the fragment's list, not the clicked bean parameter that shadows it; the
        // delete flag is true only when more than one intention is loaded.
        i.putExtra("showDelete", this.data.size() > 1);

        // 211 ties this request to the case handled in onActivityResult.
        startActivityForResult(i, 211);
    }

    /**
     * Public hook for a host to reload the list, the same call made after a successful edit.
     */
    public void refresh() {
        getListData(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 211 reloads the list; a cancelled edit leaves it
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 211:
                    getListData(true);
                    break;
            }
        }
    }

    @Override
    protected String getNoMoreDataText() {
        return "";
    }

    @Override
    public void onRequestSuccess(boolean isRefresh) {
        // Success reports onDataLoadSuccess and then onDataLoadFinish, while onRequestFailed
        // reports only onDataLoadFinish.
        super.onRequestSuccess(isRefresh);
        if (dataChangedListener != null) {
            dataChangedListener.onDataLoadSuccess();
            dataChangedListener.onDataLoadFinish();
        }
    }

    @Override
    public void onRequestStart(boolean isFirstPage) {
        super.onRequestStart(isFirstPage);
        if (dataChangedListener != null) {
            dataChangedListener.onDataLoadStart();
        }
    }

    @Override
    public void onRequestFailed(boolean isFirstPage) {
        super.onRequestFailed(isFirstPage);
        if (dataChangedListener != null) {
            dataChangedListener.onDataLoadFinish();
        }
    }

    /**
     * Optional; every forward checks it for null, so the fragment works without a listener.
     */
    private OnDataChangedListener dataChangedListener;

    public void setDataChangedListener(OnDataChangedListener listener) {
        dataChangedListener = listener;
    }

    public interface OnDataChangedListener {
        void onDataLoadSuccess();

        void onDataLoadFinish();

        void onDataLoadStart();
    }
}
