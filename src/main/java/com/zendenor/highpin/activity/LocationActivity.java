/*
 * Lets the user pick up to maxChoiceCount locations from the grouped lists that BaseSelector
 * builds from the "location" data, and returns the picked keys as the "params" result extra. init
 * reads the incoming "params" extra and marks the matching Choice objects checked. It then builds
 * three views over the same selector: the chip row of current picks (selectLayout), an expandable
 * list with one chip row per group, and a header holding the all-locations item and the
 * located-city item. Taps on chips and on the located city all go through upDataLayout, which
 * toggles the choice, syncs the checked flags and redraws every view. A side bar of group initials
 * scrolls the list and shows a tip letter.
 */
package com.zendenor.highpin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.highpin.MyApplication;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.selector.BaseSelector;
import com.zendenor.highpin.tool.selector.Choice;
import com.zendenor.highpin.tool.sqlite.Client.ConfigSqlite;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.view.AutoChoiceLinearLayout;
import com.zendenor.highpin.view.CustomListView;
import com.zendenor.highpin.view.SideBarView;

import java.util.Locale;

/**
 * 期望就业地
 */
public class LocationActivity extends BaseActivity implements
        SideBarView.LetterSelectListener {

    /**
     * Used by the adapter to inflate group headers and chip rows.
     */
    private LayoutInflater mInflater;
    private CustomListView listView;
    /**
     * Both items live in listview_head, not in the activity layout.
     */
    private LinearLayout location_all_ll, location_loc_ll;
    private TextView location_all_text, location_loc_text;
    private AutoChoiceLinearLayout selectLayout;
    private View listview_head;
    private ListViewAdapter listViewAdapter;
    private TextView noSelectView;
    private TextView num_selected, num_maxCount;
    /**
     * Passed to BaseSelector to name the data source the groups are loaded from.
     */
    private String jsonname = "location";
    /**
     * Shared state for every view here: it holds the groups with their Choice children and the set
     * of picked keys.
     */
    private BaseSelector selector;
    private TextView mTip;
    private SideBarView sideBarView;
    private NavBar navBar;
    private String span_title;
    private ConfigSqlite sqlite;
    /**
     * Set once getChildView has replaced locChoice with the matching Choice from a group, so that
     * search stops after the first match.
     */
    private boolean getLoc;
    private Choice locChoice; // 定位到的地点，获取它的id从数据库获取
    /**
     * Located-item icons: click is shown while locChoice is picked and normal otherwise.
     */
    private Drawable click, normal;

    /**
     * Replaced in init by the "maxChoiceCount" intent extra, which also defaults to 3.
     */
    private int maxChoiceCount = 3;//最多可选择的地点个数

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the inflated layout uses this theme.
        setTheme(R.style.AppTheme_translucentStatus);
        setNoTitleNavBar();
        setContentView(R.layout.activity_location);
        StatusBarLightMode();

        // A static flag that init and onResume read; English labels are used only when it is true
        // and language is not 1, otherwise the Chinese text is shown.
        MyApplication.fromResume = getIntent().getBooleanExtra("from_resume", false);

        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes without calling setResult, so the caller gets the default RESULT_CANCELED
        // and no "params".
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*初始化*/
    private void init() {
        initBaseParams();
        navBar = (NavBar) findViewById(R.id.navbar);
        if (!MyApplication.fromResume) {
            navBar.setButtonSave("确定");
        } else {
            if (language == 1) {
                navBar.setButtonSave("确定");
            } else {
                navBar.setButtonSave("Done");
            }
        }
        // Save returns the picked keys; when nothing is picked, the value from
        // sqlite.getAllStateVal() is added first, so the result is not an empty key list.
        navBar.setSaveClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selector.countChoices() == 0) {
                    selector.addChoice(sqlite.getAllStateVal());
                }
                Intent intent = new Intent();
                intent.putExtra("params", selector.getChoiceKeys());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        navBar.setButtonBack(R.drawable.btn_back);
        navBar.getSaveTextView().setTextColor(Color.parseColor("#333333"));
        noSelectView = (TextView) findViewById(R.id.location_noselect_view);
        // Inflated without a parent and later attached to the list with addHeaderView.
        listview_head = getLayoutInflater().inflate(R.layout.location_list_hearder, null);
        location_all_ll = (LinearLayout) listview_head.findViewById(R.id.location_all_ll);
        location_all_text = (TextView) listview_head.findViewById(R.id.location_all_text);
        if (!MyApplication.fromResume) {
            location_all_text.setText("全国");
        } else {
            if (language == 1) {
                location_all_text.setText("全国");
            } else {
                location_all_text.setText("China");
            }
        }
        maxChoiceCount = getIntent().getIntExtra("maxChoiceCount", 3);
        sqlite = new ConfigSqlite(this);
        num_selected = (TextView) findViewById(R.id.num_selected);
        num_maxCount = (TextView) findViewById(R.id.num_maxSelected);
        // For example, a max of 3 shows " / 3" next to the picked count in num_selected.
        num_maxCount.setText(String.format(Locale.CHINESE, " / %d", maxChoiceCount));
        selector = new BaseSelector(this, jsonname);
        // The extra is a comma-separated list whose entries may be "key:text"; only the part
        // before the first colon is added, so "a:x,b" adds a and b. An entry of ":" splits into an
        // empty array and is skipped by the length check.
        String keys = getIntent().getStringExtra("params");
        if (!TextUtils.isEmpty(keys)) {
            String[] key = keys.split(",");
            for (String aKey : key) {
                String[] k = aKey.split(":");
                if (k.length > 0) {
                    selector.addChoices(k[0]);
                }
            }
        }
        // Marks every child whose key is picked as checked, including copies of the same key in
        // several groups, so the chips first render as selected.
        for (int i = 0; i < selector.countGroup(); i++) {
            for (int j = 0; j < selector.getGroup(i).childs.size(); j++) {
                if (selector.isChoicesHas(selector.getGroup(i).childs.get(j).key)) {
                    selector.getGroup(i).childs.get(j).checked = true;
                }
            }
        }
        mInflater = LayoutInflater.from(this);
        selectLayout = (AutoChoiceLinearLayout) findViewById(R.id.location_select_ll);
        // The chip row shows only picked choices; a tap there calls upDataLayout with where 0, so
        // only this row and the list are redrawn.
        selectLayout.initData(getBaseContext(), selector.getChoices(), sqlite, language);
        selectLayout.setItemClickListener(new AutoChoiceLinearLayout.ItemClickListener() {
            @Override
            public void itemlickListener(Choice choice, int groupPosition) {

                upDataLayout(choice, 0, selectLayout);
            }
        });
        listView = (CustomListView) findViewById(R.id.locationlist);
        // The pinned header is driven by the IphoneTreeHeaderAdapter methods below. addHeaderView
        // is called before setAdapter, which older ListView versions require.
        listView.setHeaderView(getLayoutInflater().inflate(R.layout.list_head_view, listView, false));
        listView.setGroupIndicator(null);
        listViewAdapter = new ListViewAdapter();
        listView.addHeaderView(listview_head);
        listView.setAdapter(listViewAdapter);
        sideBarView = (SideBarView) findViewById(R.id.sidebarview);
        mTip = (TextView) findViewById(R.id.tip);
        // A static array with one initial per group, taken from val or valEn, so each side-bar
        // index equals a group position; substring(0, 1) needs non-empty group names.
        SideBarView.b = new String[selector.countGroup()];
        AppLoger.d("selector.countGroup()=" + selector.countGroup());

        for (int i = 0; i < selector.countGroup(); i++) {
            // Every group is expanded so all chips stay visible and onLetterSelected can jump to
            // any group.
            listView.expandGroup(i);
            if (!getIntent().getBooleanExtra("from_resume", false)) {
                SideBarView.b[i] = selector.getGroup(i).val.substring(0, 1);
            } else {
                if (language == 1) {
                    SideBarView.b[i] = selector.getGroup(i).val.substring(0, 1);
                } else {
                    SideBarView.b[i] = selector.getGroup(i).valEn.substring(0, 1);
                }
            }

        }
        // Redraws the side bar after its letters were replaced.
        sideBarView.invalidate();
        sideBarView.setOnLetterSelectListen(this);
        num_selected.setText("" + selector.countChoices());

        location_loc_ll = (LinearLayout) listview_head.findViewById(R.id.location_loc_ll);
        location_loc_text = (TextView) listview_head.findViewById(R.id.location_loc_text);
        click = getResources().getDrawable(R.drawable.location_h);
        normal = getResources().getDrawable(R.drawable.location);
        // setCompoundDrawables uses the bounds set here, and both icons get normal's size so
        // switching between them keeps the text from shifting.
        click.setBounds(0, 0, normal.getMinimumWidth(), normal.getMinimumHeight());
        normal.setBounds(0, 0, normal.getMinimumWidth(), normal.getMinimumHeight());
        // Taken from the database; getChildView may later swap it for the Choice instance shown in
        // the list.
        locChoice = sqlite.getLocatedCity();

        location_loc_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the located city like a chip; passing null is fine because where 0 never
                // touches the layout argument.
                upDataLayout(locChoice, 0, null);
            }
        });

        // The all-locations item looks selected (#ffffff text, _click background) only while
        // nothing is picked.
        if (selector.countChoices() > 0) {
            location_all_text.setTextColor(Color.parseColor("#666666"));
            location_all_ll.setBackground(getResources().getDrawable(R.drawable.bg_location_item));
        } else {
            location_all_text.setTextColor(Color.parseColor("#ffffff"));
            location_all_ll.setBackground(getResources().getDrawable(R.drawable.bg_location_item_click));
        }


        // Picking all-locations empties the selector, resets the located item and redraws the
        // chips, the list and the count.
        location_all_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                location_all_text.setTextColor(Color.parseColor("#ffffff"));
                location_all_ll.setBackground(getResources().getDrawable(R.drawable.bg_location_item_click));
                selector.clearChoices();
                noSelectView.setVisibility(View.VISIBLE);
                location_loc_text.setTextColor(Color.parseColor("#666666"));
                location_loc_ll.setBackground(getResources().getDrawable(R.drawable.bg_location_item));
                location_loc_text.setCompoundDrawables(normal, null, null, null);
                locChoice.checked = false;
                selectLayout.initData(getBaseContext(), selector.getChoices(), sqlite, language);
                listViewAdapter.notifyDataSetChanged();
                num_selected.setText("" + selector.countChoices());
            }
        });


        // The located item is shown only for a city with a non-empty key; otherwise it is hidden.
        if (locChoice != null && !locChoice.key.isEmpty()) {
            if (!getIntent().getBooleanExtra("from_resume", false)) {
                location_loc_text.setText(locChoice.val);
            } else {
                if (language == 1) {
                    location_loc_text.setText(locChoice.val);
                } else {
                    location_loc_text.setText(locChoice.valEn);
                }
            }

            location_loc_text.setTextColor(Color.parseColor("#666666"));
            location_loc_ll.setBackground(getResources().getDrawable(R.drawable.bg_location_item));
            location_loc_text.setCompoundDrawables(normal, null, null, null);
            // Starts unpicked and is marked picked only if its key equals a whole "params" entry,
            // so "a" matches but "a:x" does not.
            locChoice.checked = false;

            String keysLoc = getIntent().getStringExtra("params");
            if (!TextUtils.isEmpty(keysLoc)) {
                String[] keyLoc = keysLoc.split(",");
                for (String key : keyLoc) {
                    if (locChoice.key.equals(key)) {
                        locChoice.checked = true;
                        location_loc_text.setTextColor(Color.parseColor("#ffffff"));
                        location_loc_ll.setBackground(getResources().getDrawable(R.drawable.bg_location_item_click));
                        location_loc_text.setCompoundDrawables(click, null, null, null);
                        // Returning skips the empty-hint check below; the match means this key was
                        // already added to the selector from the same extra.
                        return;
                    }
                }
            }
        } else {
            location_loc_ll.setVisibility(View.GONE);
        }
        // The hint shows only when the incoming params gave no picks.
        if (selector.countChoices() == 0) {
            noSelectView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each group has exactly one child row, an AutoChoiceLinearLayout holding chips for all of
     * that group's choices.
     */
    private class ListViewAdapter extends BaseExpandableListAdapter implements
            CustomListView.IphoneTreeHeaderAdapter {

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns the group's whole child list, matching the single row per group.
            return selector.getGroup(groupPosition).childs;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions; groups and rows are not reordered while the screen is open.
            return childPosition;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return selector.getGroup(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return selector.countGroup();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getChildView(int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            final AutoChoiceLinearLayout linearLayout;
            AppLoger.d("c8c8c88---" + groupPosition + "---" + childPosition);
            // A new row keeps its chip layout in the tag so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_view, null);
                linearLayout = (AutoChoiceLinearLayout) convertView.findViewById(R.id.find_key_history_ll);
                convertView.setTag(linearLayout);
                // On the first rows built, finds the group child whose key equals the located city
                // and uses that instance as locChoice, so the located item and its chip toggle the
                // same Choice object.
                if (!getLoc) {
                    for (Choice choice : selector.getGroup(groupPosition).childs) {
                        if (locChoice.key.equals(choice.key)) {
                            getLoc = true;
                            locChoice = choice;
                            break;
                        }
                    }
                }
            } else {
                linearLayout = (AutoChoiceLinearLayout) convertView.getTag();
            }

            // Recycled rows may have shown another group, so the chips are rebuilt on every bind,
            // and the listener is set again so taps use where 1 with this row's layout.
            linearLayout.removeAllViews();
            linearLayout.initData(getBaseContext(), selector.getGroup(groupPosition).childs, sqlite, language);
            linearLayout.setItemClickListener(new AutoChoiceLinearLayout.ItemClickListener() {
                @Override
                public void itemlickListener(Choice choice, int groupPosition) {
                    upDataLayout(choice, 1, linearLayout);
                }
            });

            return convertView;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_group_view, null);
            }
            // The name is set on every bind because reused views may have shown another group.
            TextView group_name = (TextView) convertView.findViewById(R.id.group_name);
            if (!getIntent().getBooleanExtra("from_resume", false)) {
                group_name.setText(selector.getGroup(groupPosition).val);
            } else {
                if (language == 1) {
                    group_name.setText(selector.getGroup(groupPosition).val);
                } else {
                    group_name.setText(selector.getGroup(groupPosition).valEn);
                }
            }

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Always one row per group, holding all of that group's chips.
            return 1;
        }

        // 2: header pushed up, 0: header gone, 1: header visible
        @Override
        public int getTreeHeaderState(int groupPosition, int childPosition) {
            final int childCount = getChildrenCount(groupPosition);
            // With one child, childPosition 0 is the last row, so 2 pushes the pinned header up as
            // the group ends; position -1 in a collapsed group gives 0.
            if (childPosition == childCount - 1) {
                return 2;
            } else if (childPosition == -1
                    && !listView.isGroupExpanded(groupPosition)) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public void configureTreeHeader(View headview, int groupPosition,
                                        int childPosition, int alpha) {
            // Writes the group's name into the pinned header using the same language rule as
            // getGroupView.
            if (!getIntent().getBooleanExtra("from_resume", false)) {
                ((TextView) headview.findViewById(R.id.group_name))
                        .setText(selector.getGroup(groupPosition).val);
            } else {
                if (language == 1) {
                    ((TextView) headview.findViewById(R.id.group_name))
                            .setText(selector.getGroup(groupPosition).val);
                } else {
                    ((TextView) headview.findViewById(R.id.group_name))
                            .setText(selector.getGroup(groupPosition).valEn);
                }
            }
        }
    }

    @Override
    public void onLetterSelected(int index) {
        AppLoger.d("chenxxx-------onLetterSelected---" + index);
        // Jumps to the group for the touched letter; the tip is updated only when index lies in
        // 0..countGroup()-1.
        listView.setSelectedGroup(index);
        if (index > selector.countGroup() - 1) {
            return;
        }
        if (index < 0) {
            return;
        }
        if (!getIntent().getBooleanExtra("from_resume", false)) {
            mTip.setText(selector.getGroup(index).val.substring(0, 1));
        } else {
            if (language == 1) {
                mTip.setText(selector.getGroup(index).val.substring(0, 1));
            } else {
                mTip.setText(selector.getGroup(index).valEn.substring(0, 1));
            }
        }

        // The tip stays visible until onLetterReleased hides it.
        mTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLetterChanged(int index) {
        AppLoger.d("chenxxx-------onLetterChanged---" + index);
        // Same as onLetterSelected while the finger moves, but it leaves the tip's visibility
        // unchanged.
        listView.setSelectedGroup(index);
        if (index > selector.countGroup() - 1) {
            return;
        }
        if (index < 0) {
            return;
        }
        if (!getIntent().getBooleanExtra("from_resume", false)) {
            mTip.setText(selector.getGroup(index).val.substring(0, 1));
        } else {
            if (language == 1) {
                mTip.setText(selector.getGroup(index).val.substring(0, 1));
            } else {
                mTip.setText(selector.getGroup(index).valEn.substring(0, 1));
            }
        }
    }

    @Override
    public void onLetterReleased(int index) {
        mTip.setVisibility(View.GONE);
    }

    /**
     * Toggles one choice: a checked choice is removed, and an unchecked one is added unless the
     * limit is reached. All group children with the same key get the new checked flag, and the
     * located and all-locations items are restyled to match. where 1 means the tap came from a
     * list row, so that row is also rebuilt from choice.parent.childs; any other value rebuilds
     * only the chip row and the list.
     */
    private void upDataLayout(Choice choice, int where, AutoChoiceLinearLayout linearLayout) {
        if (choice.checked) {
            selector.delChoice(choice.key);
            num_selected.setText("" + selector.countChoices());
            for (int i = 0; i < selector.countGroup(); i++) {
                for (int j = 0; j < selector.getGroup(i).childs.size(); j++) {
                    if (choice.key.equals(selector.getGroup(i).childs.get(j).key)) {
                        selector.getGroup(i).childs.get(j).checked = false;
                    }
                }
            }
            // The located item looks unpicked again when its key is removed, whichever view the
            // tap came from.
            if (choice.key.equals(locChoice.key)) {
                location_loc_text.setTextColor(Color.parseColor("#666666"));
                location_loc_ll.setBackground(getResources().getDrawable(R.drawable.bg_location_item));
                location_loc_text.setCompoundDrawables(normal, null, null, null);
            }
            // Removing the last pick marks all-locations selected and shows the empty hint.
            if (selector.countChoices() == 0) {
                location_all_text.setTextColor(Color.parseColor("#ffffff"));
                location_all_ll.setBackground(getResources().getDrawable(R.drawable.bg_location_item_click));
                noSelectView.setVisibility(View.VISIBLE);
            }
        } else {
            // With a max of 3 and 3 picks, tapping a fourth location only shows the toast; nothing
            // changes.
            if (selector.countChoices() >= maxChoiceCount) {
                toast("最多选择" + maxChoiceCount + "个");
                return;
            } else {
                selector.addChoice(choice.key);
                noSelectView.setVisibility(View.GONE);
                num_selected.setText("" + selector.countChoices());
                for (int i = 0; i < selector.countGroup(); i++) {
                    for (int j = 0; j < selector.getGroup(i).childs.size(); j++) {
                        if (choice.key.equals(selector.getGroup(i).childs.get(j).key)) {
                            selector.getGroup(i).childs.get(j).checked = true;
                        }
                    }
                }
                // Picking the located city's key from any group lights up the located item too.
                if (choice.key.equals(locChoice.key)) {
                    location_loc_text.setTextColor(Color.parseColor("#ffffff"));
                    location_loc_ll.setBackground(getResources().getDrawable(R.drawable.bg_location_item_click));
                    location_loc_text.setCompoundDrawables(click, null, null, null);
                }
                // Any pick makes the all-locations item look unpicked.
                location_all_text.setTextColor(Color.parseColor("#666666"));
                location_all_ll.setBackground(getResources().getDrawable(R.drawable.bg_location_item));
            }
        }

        // Both branches refresh the chip row and the list; the list row's own layout is rebuilt
        // only for taps that came from it.
        if (where == 1) {
            linearLayout.initData(getBaseContext(), choice.parent.childs, sqlite, language);
            selectLayout.initData(getBaseContext(), selector.getChoices(), sqlite, language);
            listViewAdapter.notifyDataSetChanged();
        } else {
            selectLayout.initData(getBaseContext(), selector.getChoices(), sqlite, language);
            listViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title follows the same language rule as init; navBar is already set because onCreate
        // ran init.
        if (!MyApplication.fromResume) {
            span_title = "工作地点";
        } else if (language == 1) {
            span_title = "工作地点";
        } else {
            span_title = "Expected Location";
        }

        navBar.setCenterInfo(span_title);
        navBar.getCenterTextView().setTextColor(Color.parseColor("#333333"));

    }
}
