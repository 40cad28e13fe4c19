/*
 * Screen for picking cities: the list shows each Choice from a CitySelector with a checkbox, and
 * an AutoLinearLayout above it shows the current picks as tags next to an n/max counter. The
 * intent supplies the id for the city list ("param"), "provinceId", "maxCount" (3 if absent), the
 * title ("name") and the comma-separated keys already picked ("choosed_key"). Every tap on a row,
 * its checkbox, its name or a tag goes through upDataLayout, which updates the selector, chooseMap
 * and the checked flags and then redraws both views. Save returns the picked keys with result code
 * 200; with nothing picked it only shows a toast.
 */
package com.zendenor.highpin.activity.expectcity;

import android.content.Intent;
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
import java.util.Map;

public class ExpectAreaActivity extends BaseActivity {
    NavBar navbar;
    ListView list_content;
    TextView num_selected;
    AutoLinearLayout selectLL;
    CitySelector selector;
    ContentAdapter contentAdapter;
    private TextView tvMaxCount;
    private int maxCount;
    private TextView location_noselect_view;
    /**
     * Picks indexed by key, so list rows and stored picks match even when they are different
     * objects with the same key, and removal gets back the exact object held in the selector.
     */
    private Map<String, Choice> chooseMap;

    private String cityId;
    private String provinceId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expect_city);
        // Order matters: intData creates the selector that the list adapter reads, and initChoosed
        // writes to the counters found in intView.
        intData();
        intView();
        initChoosed();
    }

    private void intData() {
        super.initBaseParams();
        chooseMap = new HashMap<>();
        cityId = getIntent().getStringExtra("param");
        provinceId = getIntent().getStringExtra("provinceId");
        selector = new CitySelector(this, cityId);
        maxCount = getIntent().getIntExtra("maxCount", 3);
    }

    private void intView() {
        String name = getIntent().getStringExtra("name");
        navbar = (NavBar) findViewById(R.id.navbar);
        location_noselect_view = (TextView) findViewById(R.id.location_noselect_view);
        num_selected = (TextView) findViewById(R.id.num_selected);
        tvMaxCount = (TextView) findViewById(R.id.num_maxSelected);
        list_content = (ListView) findViewById(R.id.listview);

        contentAdapter = new ContentAdapter();
        list_content.setAdapter(contentAdapter);
        navbar.setCenterInfo(name);
        navbar.setSaveClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (selector.countChoices() == 0) {
                    toast("请选择地点");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                Intent intent = new Intent();
                // fullAddress joins the list id and the picked keys, e.g. "10" and "1001,1002"
                // give "10|1001,1002"; callers must test for result code 200.
                intent.putExtra("fullAddress", cityId + "|" + selector.getChoiceKeys());
                intent.putExtra("params", selector.getChoiceKeys());

                setResult(200, intent);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void initChoosed() {
        selectLL = (AutoLinearLayout) findViewById(R.id.location_select_ll);
        String choosedKey = getIntent().getStringExtra("choosed_key");
        // choosed_key must be supplied; each id is looked up on its own, and ids with no match are
        // skipped by addChoice and kept out of chooseMap.
        String[] choosedKeys = choosedKey.split(",");
        for (String k : choosedKeys
                ) {
            Choice c = new ConfigSqlite(this).getChoiceById(k);
            selector.addChoice(c);
            if (c != null) {
                chooseMap.put(c.key, c);
            }
        }
        // The tag row is built over the selector's live pick list, so each later initData call
        // re-reads it after a change.
        selectLL.initData(this.getBaseContext(), selector.getChoices(), null,language);
        selectLL.setItemClickListener(new AutoLinearLayout.ItemClickListener() {
            @Override
            public void itemlickListener(Choice tag, int position) {
                // Tags are picked items, so a tap on one takes the uncheck branch of upDataLayout
                // and removes it.
                upDataLayout(tag);
            }
        });
        num_selected.setText(selector.countChoices() + "");
        tvMaxCount.setText("/" + maxCount);
        if (selector.countChoices() == 0) {
            location_noselect_view.setVisibility(View.VISIBLE);
            selectLL.setVisibility(View.GONE);
        } else {
            location_noselect_view.setVisibility(View.GONE);
            selectLL.setVisibility(View.VISIBLE);
        }


    }


    private void upDataLayout(Choice c1) {
        // Unchecking removes the stored object found through chooseMap; if the key is not in the
        // map, only the flag is cleared.
        if (c1.checked) {
            c1.checked = false;
            if (chooseMap.containsKey(c1.key)) {
                selector.delChoice(chooseMap.get(c1.key));
                chooseMap.remove(c1.key);
            }
            num_selected.setText(selector.countChoices() + "");
        } else {
            // For multi-select, picks stop at maxCount whenever maxCount is above 1.
            if (selector.countChoices() >= maxCount && maxCount > 1) {
                toast("最多选择" + maxCount + "个");
            } else if (maxCount == 1) {
                for (int i = selector.chooses.size() - 1; i >= 0; i--) {
                    Choice c2 = selector.chooses.get(i);
                    c2.checked=false;
                    selector.delChoice(c2);
                    chooseMap.remove(c2.key);
                    for (Choice c : selector.content) {
                        if (c2.key.equals(c.key)) {
                            c.checked = false;
                            break;
                        }
                    }
                }
                c1.checked = true;
                selector.addChoice(c1);
                chooseMap.put(c1.key, c1);
                num_selected.setText(selector.countChoices() + "");
            } else {
                // When the tapped city has a parent, a pick whose key equals the parent's key or
                // provinceId is dropped first, so a city replaces the broader pick: picks
                // [province] plus a tap on one of its cities leave [city]. Only the last such pick
                // found is removed.
                if (c1.parent != null) {
                    String key = c1.parent.key;
                    Choice c2 = null;

                    for (Choice c : selector.chooses) {
                        if (c.key.equals(key) || c.key.equals(provinceId)) {
                            c2 = c;
                        }
                    }

                    if (c2 != null) {
                        selector.delChoice(c2);
                        chooseMap.remove(c2.key);
                    }
                }
                c1.checked = true;
                selector.addChoice(c1);
                chooseMap.put(c1.key, c1);
                num_selected.setText(selector.countChoices() + "");
            }
        }
        // The placeholder shows only while nothing is picked; otherwise the tag row shows.
        if (selector.countChoices() == 0) {
            location_noselect_view.setVisibility(View.VISIBLE);
            selectLL.setVisibility(View.GONE);
        } else {
            location_noselect_view.setVisibility(View.GONE);
            selectLL.setVisibility(View.VISIBLE);
        }
        // The tag row is rebuilt from the picks, and the list rebinds so checkboxes follow the
        // flags just changed.
        selectLL.initData(this.getBaseContext(), selector.getChoices(), null,language);
        contentAdapter.notifyDataSetChanged();
    }


    class ContentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Rows are the selector's groups only; childs are not listed.
            return selector.countGroup();
        }

        @Override
        public Choice getItem(int i) {
            return selector.getGroup(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = View.inflate(baseActivity, R.layout.item_location_privince, null);
                holder = new ViewHolder();
                holder.tvName = (TextView) view.findViewById(R.id.item_name);
                holder.item_checker = (CheckBox) view.findViewById(R.id.item_checker);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final Choice c1 = selector.getGroup(i);
            // A row is marked checked when its key is picked, but binding never clears the flag;
            // unchecking relies on upDataLayout and the selector.
            if (chooseMap.containsKey(c1.key)) {
                c1.checked = true;
            }
            // Re-applied on every bind, so a checkbox that toggled itself on a refused tap at the
            // limit is reset when the list refreshes.
            holder.item_checker.setChecked(c1.checked);
            holder.tvName.setText(language == 1 ? c1.val : c1.valEn);
            // The checkbox, the name and the whole row all toggle the same Choice through
            // upDataLayout.
            holder.item_checker.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    upDataLayout(c1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            holder.tvName.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    upDataLayout(c1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    upDataLayout(c1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });


            return view;
        }

        class ViewHolder {
            TextView tvName;
            CheckBox item_checker;
        }
    }


}
