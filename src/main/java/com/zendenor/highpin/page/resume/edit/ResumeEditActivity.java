/*
 * Base screen for editing one resume section, where subclasses supply the item count, per-item
 * tags and values, and a keymap asset name, and this class builds a vertical list of rows from
 * them. onCreate loads the intent extras and keymap in initData before inflating the layout, then
 * initViews wires the nav bar and delete button and calls setupItems. Each row is stored in
 * viewMap under its tag, so setValue, getValue and showSoftInput can reach it later. Row taps are
 * routed to handleItemClicked by tag, while delete and save taps go to their own hooks.
 */
package com.zendenor.highpin.page.resume.edit;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.layout.ResumeItemFactory;

import java.util.HashMap;

public abstract class ResumeEditActivity extends BaseActivity implements View.OnClickListener {
    protected String resumeNo;
    protected NavBar navBar;
    protected LinearLayout llRoot;
    protected TextView tvDelete;

    /**
     * Maps each item tag to its row view; setupItems refills it whenever rows are rebuilt.
     */
    private HashMap<String, View> viewMap;
    /**
     * Holds per-language objects, selected by languageStr, that map a tag to its display label.
     */
    private BaseJSONObject keyMap;
    private String languageStr;
    /**
     * Set while a save tap is being debounced, and cleared by a delayed runnable.
     */
    private boolean doubleClick;
    private String title;

    protected abstract int getItemCount();

    protected abstract String getTag(int i);

    protected abstract String getValue(int i);

    protected abstract String getKeymapJsonName();

    protected boolean isImage(int i) {
        return false;
    }

    /**
     * Image rows use this as their label, so by default the label is the keymap text for the tag.
     */
    protected String getKey(int i) {
        return getKeyFromTag(getTag(i));
    }

    @DrawableRes
    protected int getPlaceHolderRes(int i) {
        return R.drawable.user;
    }

    @DrawableRes
    protected int getErrorRes(int i) {
        return R.drawable.user;
    }

    protected CharSequence getHint(int i) {
        return null;
    }

    protected int getRemarkRes(int i) {
        return 0;
    }

    protected CharSequence getTips(int i) {
        return null;
    }

    protected void handleSaveClick() {

    }

    protected void handleDeleteClick() {

    }

    protected void handleItemClicked(String tag, View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before initViews, because setupItems needs viewMap and keyMap and the
        // nav bar needs title and language.
        initData();
        setTheme(R.style.AppTheme_translucentStatus);
        setNoTitleNavBar();
        StatusBarLightMode();
        setContentView(R.layout.activity_edit_resume_personal_info);
        initViews();
    }

    protected void initData() {
        viewMap = new HashMap<>();
        keyMap = mapper.initAssetsJson(getKeymapJsonName());
        title = getIntent().getStringExtra("title");
        language = getIntent().getIntExtra("language", 1);
        userId = getIntent().getStringExtra("createdUserId");
        resumeId = getIntent().getStringExtra("resumeId");
        resumeNo = getIntent().getStringExtra("resumeNo");
        // A language of 1, which is also the default when the extra is absent, selects the "cn"
        // labels; any other value selects "en".
        languageStr = language == 1 ? "cn" : "en";
    }

    protected void initViews() {
        llRoot = findViewById(R.id.ll_resume_edit_personal_info);
        tvDelete = findViewById(R.id.tv_resume_edit_delete);
        navBar = findViewById(R.id.navbar);
        tvDelete.setOnClickListener(this);
        navBar.setSaveClickListener(this);
        navBar.setCenterInfo(title);
        navBar.setSaveClickListener(this);
        navBar.setButtonSave(language == 1 ? "保存" : "Save");
        navBar.getSaveTextView().setTextColor(getResources().getColor(R.color.mainColor));
        tvDelete.setText(getDeleteText());
        setupItems();
    }

    protected void setupItems() {
        // Clearing the map and the container lets a subclass call setupItems again without leaving
        // duplicate rows or stale lookups.
        viewMap.clear();
        llRoot.removeAllViews();
        // getItemCount is re-evaluated on every pass, so the count should stay fixed while the
        // loop runs.
        for (int i = 0; i < getItemCount(); i++) {
            if (isImage(i)) {
                addImageItem(getTag(i), getKey(i), getValue(i), getPlaceHolderRes(i), getErrorRes(i));
            } else {
                addResumeItem(getTag(i), getValue(i), getHint(i), getRemarkRes(i), getTips(i));
            }
        }
    }

    protected CharSequence getDeleteText() {
        return language == 1 ? "删除此条" : "DELETE";
    }

    protected String getKeyFromTag(String tag) {
        return keyMap.getBaseJSONObject(languageStr).getString(tag);
    }

    private void addResumeItem(String tag, CharSequence value, CharSequence hint, int remarkRes, CharSequence tips) {
        // The label comes straight from the keymap rather than from getKey, with every space
        // removed, so "Work Years" shows as "WorkYears"; overriding getKey only affects image
        // rows.
        View keyValueItem = ResumeItemFactory.getKeyValueItem(this, keyMap.getBaseJSONObject(languageStr).getString(tag).replace(" ", ""), value, hint, remarkRes, tips);
        // A String tag is what makes onClick treat this view as an item tap rather than checking
        // its id.
        keyValueItem.setTag(tag);
        keyValueItem.setOnClickListener(this);
        viewMap.put(tag, keyValueItem);
        llRoot.addView(keyValueItem);
    }

    private void addImageItem(String tag, CharSequence label, String value, int placeHolderRes, int errorRes) {
        View keyValueImageItem = ResumeItemFactory.getKeyValueImageItem(this, label, value, placeHolderRes, errorRes);
        keyValueImageItem.setTag(tag);
        keyValueImageItem.setOnClickListener(this);
        viewMap.put(tag, keyValueImageItem);
        llRoot.addView(keyValueImageItem);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Any view carrying a String tag goes to handleItemClicked, so the delete and save buttons
        // reach the id switch only while their tags are not Strings.
        if (view.getTag() != null && view.getTag() instanceof String) {
            handleItemClicked((String) view.getTag(), view);
        } else {
            switch (view.getId()) {
                case R.id.tv_resume_edit_delete:
                    handleDeleteClick();
                    break;
                case R.id.nav_save:
                    // ignore repeated save taps within a short interval
                    if (!doubleClick) {
                        handleSaveClick();
                        // The flag is set after the hook returns and reset 400 ms later on the nav
                        // bar's handler, so a second tap within that window is dropped.
                        doubleClick = true;
                        navBar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                doubleClick = false;
                            }
                        }, 400);
                    }
                    break;
            }
        }
        // Tracking runs for every click, including save taps that the debounce drops.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    protected void setValue(String key, CharSequence value) {
        View view = viewMap.get(key);
        if (view != null) {
            TextView tvValue = view.findViewById(R.id.tv_resume_edit_value);
            tvValue.setText(value);
        }
    }

    /**
     * The read-only text view is checked before the edit field; an unknown tag, or a row with
     * neither field visible, yields "".
     */
    protected String getValue(String key) {
        String value = "";
        View view = viewMap.get(key);
        if (view != null) {
            TextView tvValue = view.findViewById(R.id.tv_resume_edit_value);
            EditText etValue = view.findViewById(R.id.et_resume_edit_value);
            if (tvValue.getVisibility() == View.VISIBLE) {
                value = tvValue.getText().toString();
            } else if (etValue.getVisibility() == View.VISIBLE) {
                value = etValue.getText().toString();
            }
        }
        return value;
    }

    protected void showSoftInput(String key) {
        View view = viewMap.get(key);
        if (view != null) {
            EditText etValue = view.findViewById(R.id.et_resume_edit_value);
            // Only rows whose edit field is showing get focus and the keyboard; SHOW_IMPLICIT asks
            // the input method to show it without forcing it.
            if (etValue.getVisibility() == View.VISIBLE) {
                etValue.requestFocus();
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(etValue, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }
}
