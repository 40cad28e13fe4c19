/*
 * Shows the city groups of one province, lets the user pick up to maxCount of them, and returns
 * the picked keys to the caller. CitySelector holds the groups and the current choices. chooseMap
 * mirrors those choices by key, and AutoLinearLayout shows them as a row of items. Checkbox, row
 * and item clicks all go through upDataLayout, which updates both the selector and the views. A
 * group that has children opens ExpectAreaActivity with request code 101, and its result is passed
 * back up with provinceId in front.
 */
package com.zendenor.highpin.activity.expectcity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.selector.Choice;
import com.zendenor.highpin.tool.sqlite.Client.ConfigSqlite;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 期望工作地点
 */

public class ExpectCityActivity extends BaseActivity {
    ListView list_content;
    CitySelector selector;
    ContentAdapter contentAdapter;
    NavBar navbar;
    /**
     * Maps each selected key to its Choice, so that the object handed to selector.delChoice can be
     * found by key alone.
     */
    private Map<String, Choice> chooseMap;
    AutoLinearLayout selectLL;
    TextView num_selected;
    private TextView tvMaxCount;

    /**
     * Upper limit on how many choices can be selected, taken from the "maxCount" extra with a
     * default of 3. A value of 1 makes a new pick replace the old one instead of being counted
     * against the limit.
     */
    private int maxCount;
    private String provinceId;

    private TextView location_noselect_view;

    /**
     * Keys saved earlier by the caller. A row whose key is in this array shows as checked. Once it
     * is set to null in upDataLayout, oldAddressContained returns false for every key, so that
     * pre-checking stops.
     */
    private String[] fullAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_translucentStatus);
        setNoTitleNavBar();
        StatusBarLightMode();
        setContentView(R.layout.activity_expect_city);
        // The order matters: intView and initChoosed read selector, maxCount and chooseMap, which
        // intData creates first.
        intData();
        intView();
        initChoosed();
    }

    private void intData() {
        initBaseParams();
        chooseMap = new HashMap<>();
        provinceId = getIntent().getStringExtra("param");
        selector = new CitySelector(this, provinceId);
        maxCount = getIntent().getIntExtra("maxCount", 3);

        fullAddress = getIntent().getStringArrayExtra("fullAddress");
        // An absent extra becomes an empty array, which matches no key.
        if (fullAddress == null) {
            fullAddress = new String[0];
        }
    }

    private void intView() {
        String oldName = getIntent().getStringExtra("name");
        navbar = (NavBar) findViewById(R.id.navbar);
        location_noselect_view = findViewById(R.id.location_noselect_view);
        num_selected = (TextView) findViewById(R.id.num_selected);
        tvMaxCount = (TextView) findViewById(R.id.num_maxSelected);
        list_content = (ListView) findViewById(R.id.listview);
        list_content.setDividerHeight(1);
        list_content.setDivider(new ColorDrawable(getResources().getColor(R.color.common_line)));

        contentAdapter = new ContentAdapter();
        list_content.setAdapter(contentAdapter);
        navbar.setCenterInfo(oldName);
        // With no choices, Save only shows a toast. Otherwise it returns result code 200 with
        // "params" set to the choice keys, and "fullAddress" set to provinceId + "|" + those keys.
        // For example, provinceId P and keys K give "P|K".
        navbar.setSaveClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (selector.countChoices() == 0) {
                    toast("请选择地点");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("fullAddress", provinceId + "|" + selector.getChoiceKeys());
                    intent.putExtra("params", selector.getChoiceKeys());
                    setResult(200, intent);
                    ExpectCityActivity.this.finish();
                }
                // The tracking call runs in both branches, even when nothing is returned.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * Scans fullAddress in a straight line and stops at the first equal entry. It returns false
     * when either the array or the key is null.
     */
    private boolean oldAddressContained(String key) {
        boolean result = false;
        if (fullAddress != null && key != null) {
            for (String string : fullAddress) {
                if (key.equals(string)) {
                    result = true;
                    break;
                }
            }
        }


        return result;
    }

    /**
     * Restores the earlier selection from the "choosed_key" extra. Each comma-separated key is
     * looked up through ConfigSqlite, and only the keys that are found go into chooseMap.
     * Afterwards the item row, the counter and the placeholder are set up from the selector.
     */
    private void initChoosed() {
        selectLL = (AutoLinearLayout) findViewById(R.id.location_select_ll);
        String choosed_key = getIntent().getStringExtra("choosed_key");
        String[] keys = choosed_key.split(",");
        for (String key : keys) {
            // A new ConfigSqlite instance is created for each key in the loop.
            Choice choice = new ConfigSqlite(this).getChoiceById(key);
            if (choice != null) {
                chooseMap.put(choice.key, choice);
            }
            selector.addChoice(choice);
        }
        selectLL.initData(getBaseContext(), selector.getChoices(), null, language);
        // Clicking an item in the selected row goes through the same toggle logic as the list
        // rows.
        selectLL.setItemClickListener(new AutoLinearLayout.ItemClickListener() {
            @Override
            public void itemlickListener(Choice item, int position) {
                upDataLayout(item);
            }
        });
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
        num_selected.setText(String.format(Locale.ENGLISH, "%d", selector.countChoices()));
        tvMaxCount.setText(String.format(Locale.ENGLISH, "/%d", maxCount));
        // The "nothing selected" placeholder and the item row are never shown together.
        if (selector.countChoices() == 0) {
            location_noselect_view.setVisibility(View.VISIBLE);
            selectLL.setVisibility(View.GONE);
        } else {
            location_noselect_view.setVisibility(View.GONE);
            selectLL.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Toggles one group. Any of its children that were selected are removed first. A checked group
     * is then unchecked and dropped. An unchecked group is either refused because the limit is
     * reached, or made the only choice when maxCount is 1, or added after its selected parent is
     * removed. The views are refreshed after each of these paths.
     */
    private void upDataLayout(final Choice group) {
        // Any child chosen on its own is removed before the group itself is toggled, so a group
        // and its children are not both kept.
        for (Choice cont : group.childs) {
            //删除相应的子节点
            if (chooseMap.containsKey(cont.key)) {
                Choice c1 = chooseMap.get(cont.key);
                selector.delChoice(c1);
            }
        }
        // Touching a group that is not in the saved keys drops the saved keys for the rest of this
        // screen.
        if (fullAddress != null) {
            boolean result = oldAddressContained(group.key);
            if (!result) {
                fullAddress = null;
            }
        }
        if (group.checked) { //删除
            group.checked = false;
            if (chooseMap.containsKey(group.key)) {
                Choice c2 = chooseMap.get(group.key);
                selector.delChoice(c2);
                chooseMap.remove(group.key);
            }
            num_selected.setText(selector.countChoices() + "");
            // Clearing the last choice also drops the saved keys, so no row stays pre-checked.
            if (selector.countChoices() == 0) {
                fullAddress = null;
            }
        } else {
            // For example, with maxCount 3 and three choices, a fourth pick only shows a toast.
            // maxCount 1 is left out here because it uses replace mode instead.
            if (selector.countChoices() >= maxCount && maxCount > 1) {
                toast("最多选择" + maxCount + "个");
            } else {
                if (maxCount == 1) {
                    // Clears every current choice. It also unchecks the matching entry in
                    // selector.content, so the old row's checkbox does not stay on. The new group
                    // is then shown as checked by getView through chooseMap.
                    for (int i = selector.chooses.size() - 1; i >= 0; i--) {
                        Choice choice = selector.chooses.get(i);
                        choice.checked = false;
                        selector.delChoice(choice);
                        chooseMap.remove(choice.key);

                        for (Choice choice1 : selector.content) {
                            if (choice.key.equals(choice1.key)) {
                                choice1.checked = false;
                                break;
                            }
                        }
                    }
                    selector.addChoice(group);
                    chooseMap.put(group.key, group);
                    num_selected.setText(selector.countChoices() + "");

                } else {
                    // Picking a child removes its parent if the parent was selected, so the two
                    // are not both kept.
                    if (group.parent != null) {
                        String key = group.parent.key;    //删除父节点
                        if (chooseMap.containsKey(key)) {
                            Choice c1 = chooseMap.get(key);
                            selector.delChoice(c1);
                            chooseMap.remove(key);
                        }
                    }
                    group.checked = true;
                    selector.addChoice(group);
                    chooseMap.put(group.key, group);
                    num_selected.setText(selector.countChoices() + "");
                }
            }
        }
        // The placeholder and item row are toggled the same way as in initChoosed.
        if (selector.countChoices() == 0) {
            location_noselect_view.setVisibility(View.VISIBLE);
            selectLL.setVisibility(View.GONE);
        } else {
            location_noselect_view.setVisibility(View.GONE);
            selectLL.setVisibility(View.VISIBLE);
        }
        // Rebuilds the item row from the selector and rebinds the list, so that checkbox states
        // follow the new selection.
        selectLL.initData(getBaseContext(), selector.getChoices(), null, language);
        contentAdapter.notifyDataSetChanged();
    }

    /**
     * Handles the answer from ExpectAreaActivity, started with request code 101. Its "fullAddress"
     * gets provinceId and "|" added in front, and the same intent is returned before this screen
     * closes. For example, "X" becomes "P|X".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 200 && requestCode == 101) {
            String params = data.getStringExtra("fullAddress");
            data.putExtra("fullAddress", provinceId + "|" + params);
            setResult(200, data);
            finish();
        }
    }


    /**
     * Binds one row for each group of the selector.
     */
    class ContentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return selector.countGroup();
        }

        @Override
        public Choice getItem(int position) {
            return selector.getGroup(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Views are inflated only when there is nothing to recycle, and the ViewHolder
                // caches their children.
                convertView = View.inflate(baseActivity, R.layout.item_location_privince, null);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.item_name);
                holder.item_checker = (CheckBox) convertView.findViewById(R.id.item_checker);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Choice group = selector.getGroup(position);
            // This only ever sets the flag. Clearing it is left to upDataLayout.
            if (chooseMap.containsKey(group.key)) {
                group.checked = true;
            }
            boolean oldFullAddressContained = oldAddressContained(group.key);
            // The checkbox is on if the group is selected now or its key is among the saved keys.
            holder.item_checker.setChecked(group.checked || oldFullAddressContained);
            // Language 1 shows val, and any other value shows valEn.
            holder.tvName.setText(language == 1 ? group.val : group.valEn);
            // The listeners are set again on every bind, so a recycled view acts on the group at
            // its current position.
            holder.item_checker.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    upDataLayout(group);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });


            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // A group with no children toggles at once. Otherwise the area screen opens
                    // with the current keys, the saved keys (possibly null), the group key, the
                    // language and maxCount, using request code 101.
                    if (group.childs.size() == 0) {
                        upDataLayout(group);
                    } else {
                        Intent intent = new Intent(baseActivity, ExpectAreaActivity.class);
                        intent.putExtra("choosed_key", selector.getChoiceKeys());
                        intent.putExtra("fullAddress", fullAddress);
                        intent.putExtra("param", group.key);
                        intent.putExtra("provinceId", provinceId);
                        intent.putExtra("language", language);
                        intent.putExtra("name", language == 1 ? group.val : group.valEn);
                        intent.putExtra("maxCount", maxCount);
                        ExpectCityActivity.this.startActivityForResult(intent, 101);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tvName;
            CheckBox item_checker;
        }
    }
}
