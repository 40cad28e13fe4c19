/*
 * Lets the user publish a new quick job request or edit an existing one. The user writes a demand
 * text of up to 500 characters, picks a resume and selects up to five advantage tags. onCreate
 * starts separate network fetches for the tag catalogue and the example text, plus the saved
 * request in edit mode or the resume list in new mode. Their callbacks meet in shared fields such
 * as quickJobInfo, checkedResumeId and tagAdapter, so the saved tag selection is applied by
 * whichever of the tag and request responses arrives second. The submit button's look follows
 * content and checkedResumeId through syncSubmitBtnStatus, and a scroll listener drives an
 * animator that fades the header and switches the navigation bar style.
 */
package com.zendenor.highpin.page.quick;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.objects.ResumeListInfo;
import com.zendenor.highpin.page.info.ProductLocalIntroductionActivity;
import com.zendenor.highpin.page.resume.ResumeTabActivity;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.dialog.DialogUtil;
import com.zendenor.highpin.tool.http.CommonCallBack;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.DensityUtils;
import com.zendenor.highpin.tool.tool.FirstNoSpaceFilter;
import com.zendenor.highpin.tool.tool.ImeUtil;
import com.zendenor.highpin.tool.tool.StatisticsUtils;
import com.zendenor.highpin.view.ScrollViewWithListener;
import com.zendenor.highpin.view.TagLayout;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;

import retrofit2.Call;

/**
 * Implements View.OnClickListener so one onClick switch serves the sample toggle, the resume
 * picker, the submit button and the navigation bar's save button; findViews registers this
 * activity on each of them.
 */
public class EditQuickFindJobActivity extends BaseActivity implements View.OnClickListener {
    /**
     * True only when started with the edit extra set. It chooses between the update and submit
     * endpoints, the button and dialog texts, and whether the saved request is fetched.
     */
    private boolean edit;
    /**
     * Server copy of the request being edited, set only after fetchQuickJobInfo succeeds.
     * fetchTags checks it to restore the saved tag selection when the tags arrive later.
     */
    private BaseJSONObject quickJobInfo;
    private NavBar navbar;
    /**
     * 求职需求
     */
    private EditText etQuickDesire;
    private TextView tvEditTextLength;
    private TextView tvCheckSample;
    private TextView tvQuickSample;
    /**
     * 选择简历
     */
    private TextView tvQuickResume;
    /**
     * Retrofit service built once in onCreate and shared by every quick job call, so it must exist
     * before any fetch method runs.
     */
    private HighpinRequest.QuickJobModel dataModel;
    /**
     * Read from the intent only in edit mode, and sent back as QuickJobID when updating.
     */
    private int quickJobId;
    /**
     * Mirror of the demand text, refreshed on every change through afterTextChanged. It stays null
     * until the first change, which canSubmit treats as empty.
     */
    private String content;
    /**
     * 简历信息
     */
    private int checkedResumeId = -1;
    /**
     * Sent as ResumeNumber and passed to the statistics reports; every place that sets
     * checkedResumeId also sets this.
     */
    private String checkedReusmeNo;

    private TextView tvSubmit;
    /**
     * Runs from 0 to 1 over 250 ms when the page scrolls down, and in reverse when it scrolls
     * back. Its update listener maps the fraction to the header overlay and the navigation bar
     * style.
     */
    private ValueAnimator navAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
    private TagLayout tagLayout;
    private TextView tvTagCount;
    /**
     * Created in onCreate before findViews, because the runnable posted there sets its minimum tag
     * width.
     */
    private AdvantageTagAdapter tagAdapter;

    /**
     * Last resume list fetched; onClick checks it to decide between creating a resume and choosing
     * one.
     */
    private BaseJSONVector resumeList;
    /**
     * Only raises needRefreshResumeList; the reload itself waits for onResume, so it runs once the
     * user is back on this screen.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            needRefreshResumeList = true;
        }
    };
    /**
     * Set by the receiver and cleared after a successful resume-list fetch. While it is set, the
     * resume picker refuses to open the create-resume screen, and the fetch also refreshes the
     * submit button.
     */
    private boolean needRefreshResumeList = false;
    /**
     * Holder for RecyclerTagAdapter. It inflates the editable tag layout, whose root is the
     * checked text view, and keeps the parent so the keyboard can be hidden from it after the
     * custom-tag dialog closes.
     */
    private static class TagHolder extends RecyclerView.ViewHolder {
        public AppCompatCheckedTextView textView;
        private ViewGroup parent;
        public TagHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quick_job_tag_edit, parent, false));
            this.parent = parent;
            textView = (AppCompatCheckedTextView) itemView;
        }
    }

    /**
     * Feeds TagLayout with one view per tag plus a trailing custom-tag entry. Each item is the
     * server JSON object itself, with its selection stored under checkKey. At most five items may
     * be checked, and the new count goes to tagSelectListener after each change.
     */
    private static class AdvantageTagAdapter extends TagLayout.TagAdapter {
        private OnAdvantageTagSelectListener tagSelectListener;
        ArrayList<BaseJSONObject> items;
        private String checkKey = "checked";
        private String nameKey;
        private String idKey;
        private Context context;
        /**
         * Zero means no minimum width is applied; the real value is set once the tag layout knows
         * its width.
         */
        private int itemMinWidth;
        public void setItemMinWidth(int itemMinWidth) {
            this.itemMinWidth = itemMinWidth;
            notifyDataSetChanged();
        }

        /**
         * Starts with an empty list and no custom entry, so nothing is shown until setData runs.
         */
        AdvantageTagAdapter(Context context) {
            this.context = context;
            items = new ArrayList<>();
        }

        /**
         * Builds the same list as setData: every tag marked unchecked, followed by a name-only
         * custom entry at the end.
         */
        AdvantageTagAdapter(Context context, BaseJSONVector dataSet, String nameKey, String idKey) {
            this.context = context;
            items = new ArrayList<>();
            for (int i = 0; i < dataSet.length(); i++) {
                BaseJSONObject jsonObject = dataSet.getBaseJSONObject(i);
                jsonObject.put(checkKey, false);
                items.add(jsonObject);
            }
            BaseJSONObject additionItem = new BaseJSONObject();
            additionItem.put(nameKey, "+自定义");
            items.add(additionItem);
            this.nameKey = nameKey;
            this.idKey = idKey;
        }

        /**
         * Replaces all items, resetting every tag to unchecked and appending the custom entry,
         * which has a name but no id. Any earlier selection is lost, so setSelectedTags must run
         * again afterwards, as fetchTags does when quickJobInfo is already present.
         */
        void setData(BaseJSONVector dataSet, String nameKey, String idKey) {
            this.nameKey = nameKey;
            this.idKey = idKey;
            if (items == null) {
                items = new ArrayList<>();
            }
            items.clear();
            for (int i = 0; i < dataSet.length(); i++) {
                BaseJSONObject jsonObject = dataSet.getBaseJSONObject(i);
                jsonObject.put(checkKey, false);
                items.add(jsonObject);
            }
            BaseJSONObject additionItem = new BaseJSONObject();
            additionItem.put(nameKey, "+自定义");
            items.add(additionItem);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        void setTagSelectListener(OnAdvantageTagSelectListener listener) {
            this.tagSelectListener = listener;
        }

        /**
         * Checks every item whose id equals an id in tagList. Ids missing from the current list
         * are skipped and nothing is ever unchecked, so repeated calls only add to the selection.
         * For example, tags with ids 3, 7 and 9 and a tagList holding 7 and 12 check only tag 7
         * and report a count of 1.
         */
        void setSelectedTags(BaseJSONVector tagList) {
            int listSize = tagList.length();
            for (int i = 0; i < listSize; i++) {
                for (int j = 0; j < items.size(); j++) {
                    if (tagList.getBaseJSONObject(i).optInt(idKey) == items.get(j).optInt(idKey)) {
                        items.get(j).put(checkKey, true);
                    }
                }
            }
            notifyDataSetChanged();
            if (tagSelectListener != null) {
                tagSelectListener.onTagSelectChange(getCheckedTagCount());
            }
        }

        /**
         * Inflates a fresh view for every position, so no view state carries over between calls.
         * Regular tags toggle on tap; the last position is the custom entry, whose listener is
         * replaced below with one that opens the tag dialog.
         */
        @Override
        public View getView(final Context context, final int position, final ViewGroup parent) {
            int resId = R.layout.item_quick_job_tag_edit;
            View view = LayoutInflater.from(context).inflate(resId, parent, false);
            AppCompatCheckedTextView textView = (AppCompatCheckedTextView) view;
            if (itemMinWidth != 0) {
                textView.setMinWidth(itemMinWidth);
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // An unchecked tag is checked only while fewer than five are checked.
                    // Otherwise a checked tag is unchecked, and an unchecked tag at the limit only
                    // shows the limit toast. For example, with five checked, tapping a checked tag
                    // drops the count to 4, and the redraw enables the rest again.
                    if (getCheckedTagCount() < 5 && !positionChecked(position)) {
                        setPositionChecked(position, true);
                    } else {
                        // 点击了已经选中的标签需要改变其状态 或者当前已经选择了5个 应该让已选标签失效
                        if (items.get(position).optBoolean(checkKey)) {
                            setPositionChecked(position, false);
                        }else if(getCheckedTagCount() >= 5) {
                            Toast.makeText(context, "最多只能选5个哦", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Redraws every tag so that enabled states follow the new count.
                    notifyDataSetChanged();
                    if (tagSelectListener != null) {
                        tagSelectListener.onTagSelectChange(getCheckedTagCount());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            textView.setChecked(positionChecked(position));
            textView.setText(items.get(position).optString(nameKey));
            // The custom entry is always the last item, because setData appends it and addTag
            // inserts before it.
            if (position == items.size() - 1) {
                textView.setBackgroundResource(R.drawable.bg_tag_quick_job_add);
                // addTag item 需要特殊处理一下
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        DialogUtil.showEditSelfTagDialog(context, new DialogUtil.OnEditTagConfirmListener() {
                            @Override
                            public void onConfirm(String tagContent) {
                                if (tagSelectListener != null) {
                                    tagSelectListener.onAddTagConfirmed(tagContent);
                                }
                            }
                        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Hides the keyboard and moves focus to the tag container only if
                                // the dialog left the keyboard open. The cast requires the
                                // adapter's context to be an activity.
                                if (ImeUtil.isSoftShowing((Activity) context)) {
                                    ImeUtil.hideSoftKeyboard(parent);
                                    parent.requestFocus();
                                }
                            }
                        });
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            // At five selections every unchecked view, the custom entry included, is disabled so a
            // sixth cannot be picked. Below five, all views are enabled.
            if (getCheckedTagCount() >= 5) {
                if (!positionChecked(position)) {
                    textView.setEnabled(false);
                }
            }else {
                textView.setEnabled(true);
            }
            return view;
        }

        /**
         * Inserts the new tag just before the custom entry. It is checked only if fewer than five
         * are already checked, so at the limit it appears unchecked. id is -1 when the server
         * reply was not a number.
         */
        private void addTag(String name, int id) {
            BaseJSONObject tagObj = new BaseJSONObject();
            tagObj.put(nameKey, name);
            tagObj.put(idKey,id);
            items.add(items.size() - 1, tagObj);
            if (getCheckedTagCount() < 5) {
                tagObj.put(checkKey, true);
                if (tagSelectListener != null) {
                    tagSelectListener.onTagSelectChange(getCheckedTagCount());
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Collects the ids of checked items in list order with getInt, so every checked item must
         * hold an id. When nothing is checked it returns an empty array, and the submit step then
         * leaves QuickJobTags out.
         */
        private JSONArray getCheckedTagID() {
            BaseJSONVector selectedTags = new BaseJSONVector();
            for (BaseJSONObject item :
                    items) {
                if (item.optBoolean(checkKey)) {
                    selectedTags.put(item.getInt(idKey));
                }
            }
            return selectedTags;
        }

        private boolean positionChecked(int position) {
            return items.get(position).optBoolean(checkKey);
        }

        private void setPositionChecked(int position, boolean isChecked) {
            items.get(position).put(checkKey, isChecked);
        }

        /**
         * Counts on every call instead of caching, so the result stays correct after setData,
         * setSelectedTags and addTag change the items.
         */
        private int getCheckedTagCount() {
            int count = 0;
            for (int i = 0, size = items.size(); i < size; i++) {
                if (positionChecked(i)) {
                    count++;
                }
            }
            return count;
        }
    }

    /**
     * 标签选中状态改变监听器
     */
    interface OnAdvantageTagSelectListener {
        /**
         * Called with the new checked count after each selection change; the activity shows it
         * against the limit of five.
         */
        void onTagSelectChange(int count);

        /**
         * Called with the text confirmed in the custom-tag dialog; the activity sends it to the
         * server before the tag is added locally.
         */
        void onAddTagConfirmed(String tagContent);
    }

    // 编辑快速找工作需要通过id 获取 QuickJobInfo
    public static Intent createIntent(Context context, boolean edit, int quickFindJobID) {
        // quickJobId is read back in onCreate only when edit is true.
        Intent intent = new Intent(context,
                EditQuickFindJobActivity.class);
        intent.putExtra("edit", edit);
        intent.putExtra("quickJobId", quickFindJobID);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoTitleNavBar();
        setContentView(R.layout.activity_edit_quick_find_job);
        // Must exist before findViews, whose posted runnable sets its item width.
        tagAdapter = new AdvantageTagAdapter(this);
        findViews();
        dataModel = new HighpinRequest(this).getRetrofit().create(HighpinRequest.QuickJobModel.class);
        edit = getIntent().getBooleanExtra("edit", false);
        // Edit mode loads the saved request, which fills the text, resume and button state. New
        // mode hides the keyboard and loads the resumes so a default can be picked.
        if (edit) {
            quickJobId = getIntent().getIntExtra("quickJobId", 0);
            fetchQuickJobInfo(quickJobId);
            tvSubmit.setText("保存");
        } else {
            etQuickDesire.clearFocus();
            // Posted so the keyboard is hidden after the field has been attached and laid out.
            etQuickDesire.post(new Runnable() {
                @Override
                public void run() {
                    ImeUtil.hideSoftKeyboard(etQuickDesire);
                }
            });
            fetchUserResumeList();
            // Shows the disabled look at once, since content is null and no resume is chosen yet.
            syncSubmitBtnStatus();
        }
        fetchQuickJobExample();

        tagAdapter.setTagSelectListener(new OnAdvantageTagSelectListener() {
            @Override
            public void onTagSelectChange(int count) {
                tvTagCount.setText(String.format(Locale.CHINESE, "您的亮点，给自己加加分(%d/5)", count));
            }

            @Override
            public void onAddTagConfirmed(String tagContent) {
                addTagForUser(tagContent);
            }
        });
        fetchTags();
        // Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
        // the activity.
        IntentFilter intentFilter = new IntentFilter("ACTION_CREATE_NEW_RESUME");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only after a resume-created broadcast arrived while this screen was covered.
        if (needRefreshResumeList) {
            fetchUserResumeList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * Loads the tag catalogue. If the request being edited has already arrived, its tagList is
     * applied here; otherwise fetchQuickJobInfo applies it later. A failure is ignored, so no
     * adapter is attached and no tags appear.
     */
    private void fetchTags() {
        dataModel.getQuickJobTags()
                .enqueue(new CommonCallBack(this) {
                    @Override
                    public void onSuccess(Call<String> call, String s) {
                        BaseJSONVector tags = BaseJSONVector.from(s);
                        tagAdapter.setData(tags, "tagName", "quickJobTagID");
                        if (quickJobInfo != null) {
                            tagAdapter.setSelectedTags(quickJobInfo.getBaseJSONVector("tagList"));
                        }
                        // The adapter is attached only after its data is set, so the layout never
                        // shows the empty starting list.
                        tagLayout.setTagAdapter(tagAdapter);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                    }
                });
    }

    /**
     * Creates the tag on the server first, then adds it locally with the id the server returns as
     * plain text.
     */
    private void addTagForUser(final String tagName) {
        showDialog("正在添加...");
        dataModel.addTag(tagName)
                .enqueue(new CommonCallBack(this) {
                    @Override
                    public void onSuccess(Call<String> call, String s) {
                        baseHideDialog();
                        int id = -1;
                        try {
                            // A non-numeric reply leaves id at -1, and the tag is still added and
                            // may be checked.
                            id = Integer.valueOf(s);
                        }catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        tagAdapter.addTag(tagName, id);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        baseHideDialog();
                        // Prefers the callback's own message and falls back to the exception text.
                        toast(TextUtils.isEmpty(message) ? t.getMessage() : message);
                    }
                });
    }

    /**
     * Fetches the user's resumes, stores them in ResumeListInfo, and picks the default resume when
     * none is chosen yet.
     */
    private void fetchUserResumeList() {
        showDialog("加载默认简历...");
        new HighpinRequest(this).getRetrofit()
                .create(HighpinRequest.getMyResumeInfo.class)
                .getResumeList("1", "4.1")
                .enqueue(new CommonCallBack(this) {
                    @Override
                    public void onSuccess(Call<String> call, String json) {
                        baseHideDialog();
                        resumeList = BaseJSONVector.from(json);
                        ResumeListInfo.getInstance().setResumeList(resumeList);
                        // The checkedResumeId <= 0 test ends the scan at once when a resume is
                        // already chosen, so a reload after a new resume never overrides the
                        // user's pick.
                        for (int i = 0; checkedResumeId <= 0 && i < resumeList.length(); i++) {
                            BaseJSONObject obj = resumeList.getBaseJSONObject(i);
                            // When no resume is chosen yet, the first resume flagged as default is
                            // taken. If none is flagged, checkedResumeId keeps its earlier value.
                            if (obj.getBoolean("defaultResume")) {
                                checkedResumeId = obj.optInt("resumeId");
                                checkedReusmeNo = obj.optString("resumeNumber");
                                tvQuickResume.setText(obj.optString("resumeName"));
                                tvQuickResume.setTextColor(getResources().getColor(R.color.text282828));
                                break;
                            }
                        }

                        // No default was found and nothing was chosen earlier, so the resume field
                        // shows the prompt in the main colour.
                        if (checkedResumeId <= 0) {
                            tvQuickResume.setText("请选择简历");
                            tvQuickResume.setTextColor(getResources().getColor(R.color.mainColor));
                        }
                        // The submit button is refreshed only after a broadcast-triggered reload,
                        // where a default may just have been set. The flag is then cleared so the
                        // picker can open the create screen again.
                        if (needRefreshResumeList) {
                            syncSubmitBtnStatus();
                        }
                        needRefreshResumeList = false;
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        baseHideDialog();
                        AppLoger.d(t.getMessage());
                        tvQuickResume.setText("请选择简历");
                        tvQuickResume.setTextColor(getResources().getColor(R.color.mainColor));
                    }
                });
    }

    private void fetchQuickJobExample() {
        // Keeps the sample toggle hidden until an example text arrives; on failure it stays
        // hidden.
        tvCheckSample.setVisibility(View.GONE);
        dataModel
                .getQuickJobExample()
                .enqueue(new CommonCallBack(this) {
                    @Override
                    public void onSuccess(Call<String> call, String example) {
                        tvCheckSample.setVisibility(View.VISIBLE);
                        tvQuickSample.setText(example);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        AppLoger.d(t.getMessage());
                    }
                });
    }

    /**
     * Loads the saved request, binds it to the views and restores its tags. If the tag list has
     * not loaded yet, setSelectedTags finds nothing to mark, and fetchTags applies the selection
     * when it loads.
     */
    private void fetchQuickJobInfo(int quickJobId) {
        showDialog("加载中...");
        dataModel.getQuickJobInfo(quickJobId)
                .enqueue(new CommonCallBack(this) {
                    @Override
                    public void onSuccess(Call<String> call, String data) {
                        baseHideDialog();
                        quickJobInfo = BaseJSONObject.from(data);
                        bindQuickJobInfoToView(quickJobInfo);
                        if(tagAdapter!=null) {
                            tagAdapter.setSelectedTags(quickJobInfo.getBaseJSONVector("tagList"));
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        baseHideDialog();
                        toast("加载失败");
                    }
                });
    }

    /**
     * Setting the demand field's text runs its TextWatcher, which fills content, so the following
     * syncSubmitBtnStatus sees the loaded text.
     */
    private void bindQuickJobInfoToView(BaseJSONObject info) {
        // 求职需求
        etQuickDesire.setText(info.optString("demandContent"));
        // 简历
        tvQuickResume.setText(info.optString("resumeName"));
        checkedResumeId = info.optInt("resumeID");
        checkedReusmeNo = info.optString("resumeNumber");
        syncSubmitBtnStatus();
        // In edit mode the keyboard opens with the cursor placed after the existing text.
        if (edit) {
            ImeUtil.showSoftKeyboard(etQuickDesire);
            Editable s = etQuickDesire.getText();
            if (s != null) {
                Selection.setSelection(s, s.length());
            }
        }
    }

    /**
     * Binds views and listeners, then posts two runnables that need measured widths: one sizes the
     * header from its image and one sets the minimum tag width.
     */
    private void findViews() {
        navbar = (NavBar) findViewById(R.id.navbar);
        etQuickDesire = (EditText) findViewById(R.id.et_quick_desire);
        tvCheckSample = (TextView) findViewById(R.id.tv_check_sample);
        tvQuickSample = (TextView) findViewById(R.id.tv_quick_sample);
        tvQuickResume = (TextView) findViewById(R.id.tv_quick_resume);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvEditTextLength = (TextView) findViewById(R.id.tv_edit_text_length);
        tvTagCount = (TextView) findViewById(R.id.tv_quick_job_tag_count);


        // Sets 11 dp padding on the save button's first child, with 0 on the right; the animator's
        // update listener applies the same padding again each time it swaps the icon.
        int dip10 = DensityUtils.dip2px(this, 11);
        ((LinearLayout)navbar.getButtonSave()).getChildAt(0).setPadding(dip10, dip10, 0, dip10);
        navbar.setButtonBack(R.drawable.icon_back_white);
        // 右上角更多
        navbar.setSaveClickListener(this);
        tvCheckSample.setOnClickListener(this);
        tvQuickResume.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);

        // The length filter caps input at 500 characters, so the counter below never has to handle
        // more than 500.
        etQuickDesire.setFilters(new InputFilter[]{
                new FirstNoSpaceFilter(),
                new InputFilter.LengthFilter(500)
        });
        etQuickDesire.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                content = s.toString();
                syncSubmitBtnStatus();
                int length = s.toString().length();
                // Counter colouring: plain text at 0, grey from 1 to 499, red at exactly 500. For
                // example, typing the 500th character turns the number red.
                if (length == 0) {
                    tvEditTextLength.setText(String.format(Locale.CHINESE, "%d/500", length));
                } else if (length > 0 && length < 500) {
                    tvEditTextLength.setText(Html.fromHtml(
                            "<font color=#888888>" + length + "</font>/500"));
                } else if (length == 500) {
                    tvEditTextLength.setText(Html.fromHtml(
                            "<font color=#f88582>" + length + "</font>/500"));
                }
            }
        });


        final FrameLayout flHead = (FrameLayout) findViewById(R.id.iv_edit_quick_job_head);
        flHead.post(new Runnable() {
            @Override
            public void run() {
                if (flHead == null) {
                    return;
                }
                // Reads only the image bounds, without decoding pixels, to get its aspect ratio.
                // The header height is then its width times that ratio; for example, a 750x400
                // image in a 1080 px wide header gives 1080 * 400 / 750 = 576 px.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(getResources(),
                        R.drawable.bg_quick_find_job_head, options);
                float ratio = options.outHeight / (float) options.outWidth;
                int currentWidth = flHead.getWidth();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) flHead.getLayoutParams();
                layoutParams.height = (int) (currentWidth * ratio);
                flHead.setLayoutParams(layoutParams);

                // A negative top margin of the root's top padding plus 15 dp pulls the scroll view
                // up, so the body overlaps the lower edge of the header.
                int top = ((FrameLayout) findViewById(R.id.fl_root)).getPaddingTop();
                top += DensityUtils.dip2px(EditQuickFindJobActivity.this, 15);
                ScrollViewWithListener bodyScrollView = (ScrollViewWithListener) findViewById(R.id.scv_quick_job_edit);
                FrameLayout.LayoutParams bodyLayoutParams = (FrameLayout.LayoutParams) bodyScrollView.getLayoutParams();
                bodyLayoutParams.topMargin = -top;
                bodyScrollView.setLayoutParams(bodyLayoutParams);
            }
        });
        // The centre title also serves as a state flag: empty means the transparent style and
        // non-empty means the solid white style.
        navbar.setCenterInfo("");
        navAnimator.setDuration(250);
        navAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (navbar == null) {
                    return;
                }
                // The fraction sets the alpha of a white overlay on the header from 0 to 255; at
                // 0.5 the alpha is 127.
                float value = animation.getAnimatedFraction();
                flHead.setForeground(new ColorDrawable(Color.argb((int) (255 * value), 255, 255, 255)));
                // Past 0.9 the bar switches once to the title, dark icons and a white background;
                // the empty-title check stops it from rebuilding on every frame. Below 0.9 it goes
                // back to white icons on a transparent background.
                if (value > 0.9f && TextUtils.isEmpty(navbar.getCenterTextView().getText().toString())) {
                    navbar.setCenterInfo("发布求职");
                    navbar.getCenterTextView().setTextColor(getResources().getColor(R.color.text282828));
                    navbar.setButtonBack(R.drawable.back_n);
                    navbar.setButtonSave(R.drawable.icon_quick_find_more_black);
                    int dip10 = DensityUtils.dip2px(EditQuickFindJobActivity.this, 11);
                    ((LinearLayout)navbar.getButtonSave()).getChildAt(0).setPadding(dip10, dip10, 0, dip10);
                    navbar.setBackgroundColor(getResources().getColor(R.color.white));
                } else if (value < 0.9f) {
                    navbar.setCenterInfo("");
                    navbar.getCenterTextView().setTextColor(getResources().getColor(R.color.text282828));
                    navbar.setButtonBack(R.drawable.icon_back_white);
                    navbar.setButtonSave(R.drawable.icon_quick_find_more_white);
                    int dip10 = DensityUtils.dip2px(EditQuickFindJobActivity.this, 11);
                    ((LinearLayout)navbar.getButtonSave()).getChildAt(0).setPadding(dip10, dip10, 0, dip10);
                    navbar.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        });
        // Scroll threshold of 100 dp. Each direction fires only when no animation is running and
        // the title shows the opposite state, so the animator is started or reversed once per
        // crossing.
        final int dp100 = DensityUtils.dip2px(this, 100);
        ScrollViewWithListener scrollView = (ScrollViewWithListener) findViewById(R.id.scv_quick_job_edit);
        scrollView.setListener(new ScrollViewWithListener.ScrollChangeListener() {
            @Override
            public void onScroll(int scrollY) {
                if (scrollY > dp100 && !navAnimator.isRunning() && TextUtils.isEmpty(navbar.getCenterTextView().getText().toString())) {
                    navAnimator.start();
                    setStatusBarLightMode(true);
                } else if (scrollY < dp100 && !navAnimator.isRunning() && !TextUtils.isEmpty(navbar.getCenterTextView().getText().toString())) {
                    navAnimator.reverse();
                    setStatusBarLightMode(false);
                }
            }
        });


        tagLayout = (TagLayout) findViewById(R.id.tag_quick_job_edit);
        tagLayout.post(new Runnable() {
            @Override
            public void run() {
                // Fits four tags per row: the width minus three 11 dp gaps, divided by four. For
                // example, 1000 px at 3x density gives (1000 - 99) / 4 = 225 px.
                float screenWidth = tagLayout.getWidth();
                tagAdapter.setItemMinWidth((int) ((screenWidth - DensityUtils.dip2px(EditQuickFindJobActivity.this, 11) * 3) / 4f));
            }
        });
    }

    // 同步提交按钮状态
    private void syncSubmitBtnStatus() {
        // Only the look changes here. submitOrEditQuickJob still validates, so tapping a greyed
        // button shows a toast with the reason instead of posting.
        boolean canSubmit = canSubmit();
        tvSubmit.setBackgroundResource(canSubmit ? R.drawable.bg_button_commen_default : R.drawable.bg_button_commen_disable);
        tvSubmit.setTextColor(getResources().getColor(canSubmit ? R.color.white : R.color.textc7c7cb));
    }

    // 查看是否能提交
    private boolean canSubmit() {
        // Looser than the submit checks: whitespace-only text passes here but is refused in
        // submitOrEditQuickJob.
        return !TextUtils.isEmpty(content) && checkedResumeId != -1;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check_sample:
                int visibility = tvQuickSample.getVisibility();
                // Each tap shows or hides the example text fetched by fetchQuickJobExample.
                tvQuickSample.setVisibility((visibility == View.VISIBLE) ? View.GONE : View.VISIBLE);
                break;
            case R.id.tv_quick_resume:
                // With no resume chosen and none loaded, the user is sent to create one, unless a
                // reload is still pending after a broadcast. Otherwise the chooser opens with the
                // current id. Both paths use request code 200, which onActivityResult handles.
                if(checkedResumeId <= 0 && (resumeList == null || resumeList.length() == 0)) {
                    if (needRefreshResumeList) {
                        toast("正在加载简历列表，请稍候再试");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    Intent intent = new Intent(this, ResumeTabActivity.class);
                    intent.putExtra("newResume", true);
                    startActivityForResult(intent, 200);
                }else {
                    Intent intent = new Intent(this, SelectQuickResumeActivity.class);
                    intent.putExtra("resumeId"
                            , checkedResumeId);
                    startActivityForResult(intent, 200);
                }
                break;
            case R.id.tv_submit:
                submitOrEditQuickJob();
                break;
            case R.id.nav_save:
                ProductLocalIntroductionActivity.open(this, "快速求职", "quick_find_job_1080.jpg", "8554");
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Checks run in order: non-blank text, at most 500 characters, then a chosen resume. Each
     * failure shows a toast and returns before anything is sent.
     */
    private void submitOrEditQuickJob() {
        // save quick job
        if (content == null || TextUtils.isEmpty(content.trim())) {
            toast("内容不能为空");
            return;
        }
        if (content.length() > 500) {
            toast("内容超过500字");
            return;
        }
        if (checkedResumeId == -1) {
            toast("请选择简历");
            return;
        }

        // Hides the keyboard before the progress dialog appears.
        closeInput(etQuickDesire);
        showDialog(edit ? "正在修改..." : "正在发布...");
        BaseJSONObject params = new BaseJSONObject();
        params.put("DemandContent", content);
        params.put("ResumeID", checkedResumeId);
        params.put("ResumeName", tvQuickResume.getText().toString());
        params.put("ResumeNumber", checkedReusmeNo);
        JSONArray tagIDs = tagAdapter.getCheckedTagID();
        // Tags are sent only when at least one is checked.
        if(tagIDs.length() > 0) {
            params.put("QuickJobTags", tagIDs);
        }
        if (edit) {
            params.put("QuickJobID", quickJobId);
        }
        // Both endpoints receive the same JSON string; only edit mode adds QuickJobID.
        Call<String> call = (edit) ? dataModel.updateQuickJob610(params.toString())
                : dataModel.submitQuickJob(params.toString());
        call.enqueue(new CommonCallBack(this) {
            @Override
            public void onSuccess(Call<String> call, String s) {
                baseHideDialog();

                // The reply is a boolean as text. Boolean.valueOf is true only for "true",
                // ignoring case, so any other body counts as failure and shows the callback's
                // message or a fixed retry text.
                if (Boolean.valueOf(s)) {
                    toast(edit ? "修改成功" : "发布成功");
                    // Edit mode returns RESULT_OK to the caller and closes; a new request stays
                    // open behind the success panel.
                    if (edit) {
                        StatisticsUtils.reportQuickJobEdit(pageCode, checkedReusmeNo);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        StatisticsUtils.reportQuickJobPublish(pageCode, checkedReusmeNo);
                        showSubmitSuccessPop();
                    }
                } else {
                    toast(TextUtils.isEmpty(message) ? "发布失败，请重试" : message);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                baseHideDialog();
                toast(t.getMessage());
            }
        });
    }

    private void closeInput(EditText etQuickDesire) {
        // Hides the keyboard through the field's window token; nothing is done if the service is
        // unavailable.
        InputMethodManager im = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        if (im != null) {
            im.hideSoftInputFromWindow(etQuickDesire.getWindowToken(), 0);
        }
    }

    /**
     * Set once the success panel has been added; from then on, back press goes to the info screen
     * instead of the previous one.
     */
    private boolean submitSuccessPopShowing;

    /**
     * Adds the success panel straight into the window's decor view, starting one decor height
     * below its place and sliding up over 500 ms; a translation Z of 9 keeps it above the content.
     * Its two buttons and the back key all open the info screen and close this one.
     */
    private void showSubmitSuccessPop() {
        FrameLayout decorView = (FrameLayout) getWindow().getDecorView();

        View popView = LayoutInflater.from(this).inflate(R.layout.pop_quick_submit_success,
                decorView, false);

        popView.findViewById(R.id.tv_confirm)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        startActivity(new Intent(EditQuickFindJobActivity.this, ShowQuickFindInfoActivity.class));
                        finish();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

        popView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                startActivity(new Intent(EditQuickFindJobActivity.this, ShowQuickFindInfoActivity.class));
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        decorView.addView(popView);

        popView.setTranslationY(decorView.getHeight());
        ViewCompat.setTranslationZ(popView, 9);
        ViewCompat.animate(popView).setDuration(500)
                .translationY(0).setInterpolator(new AccelerateDecelerateInterpolator())
                .start();

        submitSuccessPopShowing = true;
    }

    @Override
    public void onBackPressed() {
        // While the success panel is shown, back behaves like the panel's buttons.
        if (submitSuccessPopShowing) {
            startActivity(new Intent(this, ShowQuickFindInfoActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both resume screens return the chosen resume as a JSON string in the resume extra. A
        // cancel leaves the current choice as it was.
        if (resultCode == RESULT_OK && requestCode == 200) {
            BaseJSONObject resume = BaseJSONObject.from(data.getStringExtra("resume"));
            tvQuickResume.setText(resume.optString("resumeName"));
            tvQuickResume.setTextColor(getResources().getColor(R.color.text282828));
            checkedResumeId = resume.optInt("resumeId");
            checkedReusmeNo = resume.optString("resumeNumber");
            syncSubmitBtnStatus();
        }
    }

    /**
     * RecyclerView form of AdvantageTagAdapter with the same data rules: tag objects carrying a
     * checked flag, a trailing custom entry and a limit of five.
     */
    private static class RecyclerTagAdapter extends RecyclerView.Adapter<TagHolder> {
        private OnAdvantageTagSelectListener tagSelectListener;
        private ArrayList<BaseJSONObject> dataSet;
        private String checkKey = "checked";
        private String nameKey;
        private String idKey;
        private Context context;

        public RecyclerTagAdapter(Context context) {
            this.context = context;
            dataSet = new ArrayList<>();
        }

        public void setTagSelectListener(OnAdvantageTagSelectListener tagSelectListener) {
            this.tagSelectListener = tagSelectListener;
        }

        /**
         * Same rebuild as AdvantageTagAdapter.setData: every tag is reset to unchecked and the
         * name-only custom entry is appended last.
         */
        void setData(BaseJSONVector dataSet, String nameKey, String idKey) {
            this.nameKey = nameKey;
            this.idKey = idKey;
            if (this.dataSet == null) {
                this.dataSet = new ArrayList<>();
            }
            this.dataSet.clear();

            for (int i = 0; i < dataSet.length(); i++) {
                BaseJSONObject jsonObject = dataSet.getBaseJSONObject(i);
                jsonObject.put(checkKey, false);
                this.dataSet.add(jsonObject);
            }
            BaseJSONObject additionItem = new BaseJSONObject();
            additionItem.put(nameKey, "+自定义");
            this.dataSet.add(additionItem);
            notifyDataSetChanged();
        }

        @Override
        public TagHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            return new TagHolder(parent);
        }

        @Override
        public void onBindViewHolder(final TagHolder holder, final int position) {

            // Set again on every bind because holders are reused. The position is captured at bind
            // time, and notifyDataSetChanged after each tap rebinds every holder.
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (getCheckedTagCount() < 5 && !positionChecked(position)) {
                        setPositionChecked(position, true);
                    } else {
                        // 点击了已经选中的标签需要改变其状态 或者当前已经选择了5个 应该让已选标签失效
                        if (dataSet.get(position).optBoolean(checkKey)) {
                            setPositionChecked(position, false);
                        }else if(getCheckedTagCount() >= 5) {
                            Toast.makeText(context, "最多只能选5个哦", Toast.LENGTH_SHORT).show();
                        }
                    }
                    notifyDataSetChanged();
                    if (tagSelectListener != null) {
                        tagSelectListener.onTagSelectChange(getCheckedTagCount());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            holder.textView.setChecked(positionChecked(position));
            holder.textView.setText(dataSet.get(position).optString(nameKey));
            // The last position is the custom entry, and its tap opens the tag dialog in place of
            // toggling.
            if (position == dataSet.size() - 1) {
                holder.textView.setBackgroundResource(R.drawable.bg_tag_quick_job_add);
                // addTag item 需要特殊处理一下
                holder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        DialogUtil.showEditSelfTagDialog(context, new DialogUtil.OnEditTagConfirmListener() {
                            @Override
                            public void onConfirm(String tagContent) {
                                if (tagSelectListener != null) {
                                    tagSelectListener.onAddTagConfirmed(tagContent);
                                }
                            }
                        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (ImeUtil.isSoftShowing((Activity) context)) {
                                            ImeUtil.hideSoftKeyboard(holder.parent);
                                            holder.parent.requestFocus();
                                        }
                                    }
                                });
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                // A recycled holder may have shown the custom entry before, so regular tags reset
                // their background here.
                holder.textView.setBackgroundResource(R.drawable.bg_item_quick_job_edit);
            }
            // With five checked, unchecked tags are disabled, and checked ones keep whatever
            // enabled state the holder already had.
            if (getCheckedTagCount() >= 5) {
                if (!positionChecked(position)) {
                    holder.textView.setEnabled(false);
                }
            }else {
                holder.textView.setEnabled(true);
            }
        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }

        /**
         * Only adds checks for matching ids and never clears any, then reports the new count.
         */
        void setSelectedTags(BaseJSONVector tagList) {
            int listSize = tagList.length();
            for (int i = 0; i < listSize; i++) {
                for (int j = 0; j < dataSet.size(); j++) {
                    if (tagList.getBaseJSONObject(i).optInt(idKey) == dataSet.get(j).optInt(idKey)) {
                        dataSet.get(j).put(checkKey, true);
                    }
                }
            }
            notifyDataSetChanged();
            if (tagSelectListener != null) {
                tagSelectListener.onTagSelectChange(getCheckedTagCount());
            }
        }

        /**
         * Inserts before the custom entry and checks the new tag only while fewer than five are
         * checked.
         */
        private void addTag(String name, int id) {
            BaseJSONObject tagObj = new BaseJSONObject();
            tagObj.put(nameKey, name);
            tagObj.put(idKey,id);
            dataSet.add(dataSet.size() - 1, tagObj);
            if (getCheckedTagCount() < 5) {
                tagObj.put(checkKey, true);
                if (tagSelectListener != null) {
                    tagSelectListener.onTagSelectChange(getCheckedTagCount());
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Ids of checked items in list order; every checked item must hold an id for getInt.
         */
        private JSONArray getCheckedTagID() {
            BaseJSONVector selectedTags = new BaseJSONVector();
            for (BaseJSONObject item :
                    dataSet) {
                if (item.optBoolean(checkKey)) {
                    selectedTags.put(item.getInt(idKey));
                }
            }
            return selectedTags;
        }

        private boolean positionChecked(int position) {
            return dataSet.get(position).optBoolean(checkKey);
        }

        private void setPositionChecked(int position, boolean isChecked) {
            dataSet.get(position).put(checkKey, isChecked);
        }

        /**
         * Counted fresh on each call, so it always reflects the current dataSet.
         */
        private int getCheckedTagCount() {
            int count = 0;
            for (int i = 0, size = dataSet.size(); i < size; i++) {
                if (positionChecked(i)) {
                    count++;
                }
            }
            return count;
        }
    }
}
