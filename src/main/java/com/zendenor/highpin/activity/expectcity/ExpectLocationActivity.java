/*
 * Shows a screen for picking expected work locations from an expandable list of groups and their
 * child places, keeps the picks in a Selector and returns them as a comma-separated key string.
 * init seeds the Selector from the incoming "params" keys, marks the matching list rows, and wires
 * the list adapter and the picked-items strip so that each toggle goes through upDataLayout.
 * upDataLayout changes the Selector, the rows' checked flags and both views together. Rows that
 * have their own children open ExpectCityActivity instead, and a result code of 200 from it is
 * passed straight back to this screen's caller. The save button hands back the Selector's keys
 * only when at least one place is picked.
 */
package com.zendenor.highpin.activity.expectcity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.MyApplication;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.selector.Choice;
import com.zendenor.highpin.tool.sqlite.Client.ConfigSqlite;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.view.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ExpectLocationActivity extends BaseActivity {
    
    private CustomListView listView;
    
    private ListViewAdapter listViewAdapter;
    
    private AutoLinearLayout selectLL;
    
    private TextView noSelectView;
    
    private Choice locChoice;
    
    /**
     * Set once the located city has been matched to a list row in getChildView, so that search
     * stops running.
     */
    private boolean getLoc;
    
    private NavBar navBar;
    
    private TextView num_selected;
    
    private LayoutInflater mInflater;
    
    private ConfigSqlite sqlite;
    
    /**
     * 视图展示的选择器
     */
    private Selector selector;
    
    /**
     * 传入的已选项，按key索引
     */
    private Map<String, Choice> chooseMap;
    
    /**
     * Keys passed in as the caller's previous full address; rows with these keys show as checked,
     * and upDataLayout sets this to null when a key outside it is toggled or when nothing is left
     * picked.
     */
    private String[] fullAddress;
    
    /**
     * Pick limit from the intent, 3 by default; a value of 1 makes upDataLayout replace the
     * current pick instead of adding to it.
     */
    private int maxCount;
    
    private String span_title;
    
    private Drawable click;
    private Drawable normal;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_translucentStatus);
        setNoTitleNavBar();
        setContentView(R.layout.activity_expect_location);
        StatusBarLightMode();
        
        // Stored in a static flag that onResume reads to choose the title text.
        MyApplication.fromResume = getIntent().getBooleanExtra("from_resume", false);
        init();
        
    }
    
    private void init() {
        initBaseParams();
        chooseMap = new HashMap<String, Choice>();//传入的已选项
        
        navBar = (NavBar) findViewById(R.id.navbar);
        if(language == 1){
            navBar.setButtonSave("确定");
        }else{
            navBar.setButtonSave("Done");
        }
        navBar.setSaveClickListener(new View.OnClickListener() {
            
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Saving with nothing picked only shows a toast; the screen stays open.
                if (selector.countChoices() == 0) {
                    
                    toast("请选择地点");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                Intent intent = new Intent();
                // Returns keys such as "10,20", joined by Selector.getChoiceKeys.
                intent.putExtra("params", selector.getChoiceKeys());
                setResult(RESULT_OK, intent);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        navBar.setButtonBack(R.drawable.btn_back);
        navBar.getSaveTextView().setTextColor(Color.parseColor("#333333"));
        
        noSelectView = (TextView) findViewById(R.id.location_noselect_view);
        sqlite = new ConfigSqlite(this);
        
        num_selected = (TextView) findViewById(R.id.num_selected);
        
        // 初始化选择器
        selector = new Selector(this,language);
        
        // 按传入的key选中对应的选项
        String c_strs[] = getIntent().getStringExtra("params").split(",");
        // Each comma-separated entry may be a colon path; only its last segment is used as the id,
        // so "1:23" looks up 23. A null lookup is ignored by addChoice(Choice) and kept out of
        // chooseMap, which holds these launch-time picks by key for upDataLayout.
        for (String str : c_strs) {
            String key_c_strs[] = str.split(":");
            int length = key_c_strs.length;
            // An entry of just ":" splits to an empty array and is skipped.
            if (key_c_strs.length > 0) {
                Choice choice = new ConfigSqlite(this).getChoiceById(key_c_strs[length - 1]);
                selector.addChoice(choice);
                
                if (choice != null) {
                    chooseMap.put(choice.key, choice);
                }
                
            }
        }
        maxCount = getIntent().getIntExtra("maxCount", 3);
        fullAddress = getIntent().getStringArrayExtra("fullAddress");
        // A missing array becomes empty, which matches no key.
        if (fullAddress == null) {
            fullAddress = new String[] {};
        }
        
        ((TextView) findViewById(R.id.num_maxSelected)).setText(String.format(Locale.CHINESE, "/%d", maxCount));
        
        // 修改默认属性
        for (int i = 0; i < selector.countGroup(); i++) {
            // Rows are marked by key rather than by object, so list entries are checked even when
            // they are not the same instances that were added to the Selector above.
            List<Choice> list = selector.getGroup(i).childs;
            for (int j = 0; j < list.size(); j++) {
                // 如果key是已经被选择的，将已经被选择的设置为已经选择
                // 默认已经选择的为false
                if (selector.isChoicesHas(list.get(j).key)) {
                    list.get(j).checked = true;
                }
            }
        }
        mInflater = LayoutInflater.from(this);
        selectLL = (AutoLinearLayout) findViewById(R.id.location_select_ll);
        // The strip gets the Selector's live choice list and is rebuilt with initData after each
        // change in upDataLayout; tapping an item in the strip toggles it through upDataLayout.
        selectLL.initData(getBaseContext(), selector.getChoices(), sqlite, language);
        selectLL.setItemClickListener(new AutoLinearLayout.ItemClickListener() {
            
            @Override
            public void itemlickListener(Choice choice, int position) {
                upDataLayout(choice);
            }
        });
        
        listView = (CustomListView) findViewById(R.id.locationlist);
        // This header view is the pinned group title that CustomListView draws, filled by the
        // adapter in configureTreeHeader.
        View headerView = getLayoutInflater().inflate(R.layout.list_head_view, listView, false);
        listView.setHeaderView(headerView);
        listView.setGroupIndicator(null);
        listViewAdapter = new ListViewAdapter();
        listView.setAdapter(listViewAdapter);
        AppLoger.d("selector.countGroup()=" + selector.countGroup());
        // All groups start expanded.
        for (int i = 0; i < selector.countGroup(); i++) {
            listView.expandGroup(i);
        }
        
        num_selected.setText("" + selector.countChoices());
        
        click = getResources().getDrawable(R.drawable.location_h);
        normal = getResources().getDrawable(R.drawable.location);
        // Both icons get the normal icon's size, so they take the same bounds.
        click.setBounds(0, 0, normal.getMinimumWidth(), normal.getMinimumHeight());
        normal.setBounds(0, 0, normal.getMinimumWidth(), normal.getMinimumHeight());
        // The located city; getChildView later swaps this for the list row with the same key.
        locChoice = sqlite.getLocatedCity();
        
        // Shows the empty hint or the picked strip depending on whether anything is picked;
        // upDataLayout repeats this after every change.
        if (selector.countChoices() == 0) {
            noSelectView.setVisibility(View.VISIBLE);
            selectLL.setVisibility(View.GONE);
        } else {
            
            noSelectView.setVisibility(View.GONE);
            selectLL.setVisibility(View.VISIBLE);
            
        }
        
    }
    
    /**
     * Linear search of fullAddress for the key; returns false when the array or key is null, as
     * after upDataLayout has set fullAddress to null.
     */
    private boolean oldAddressContained(String key) {
        boolean result = false;
        if (fullAddress == null || key == null) {
            return false;
        }
        
        for (String id : fullAddress) {
            if (key.equals(id)) {
                result = true;
                break;
            }
        }
        return result;
    }
    
    /**
     * 更新已选区域布局
     * 
     * @param choice
     */
    private void upDataLayout(Choice choice) {
        
        // Before toggling, any launch-time picks that are children or grandchildren of this item
        // are dropped from the Selector, so an item is not kept together with places beneath it.
        // Only chooseMap is consulted, so picks made on this screen are not affected here.
        for (Choice c : choice.childs) {
            
            if (chooseMap.containsKey(c.key)) {
                
                Choice choice2 = chooseMap.get(c.key);
                selector.delChoice(choice2);
                
            } else {
                for (Choice c1 : c.childs) {
                    if (chooseMap.containsKey(c1.key)) {
                        Choice choice1 = chooseMap.get(c1.key);
                        selector.delChoice(choice1);
                    }
                }
            }
            
        }
        
        // Toggling a key that is not part of the old full address discards that address, so its
        // rows stop showing as checked.
        if (fullAddress != null) {
            if (!oldAddressContained(choice.key)) {
                fullAddress = null;
            }
        }
        
        // 如果选择的choice已经被选择
        if (choice.checked) {
            // 已选中则取消选择
            selector.delChoice(choice.key);// 删除attr对应的key值
            num_selected.setText("" + selector.countChoices());
            // 同步更新到groups里，数据同步更新
            for (int i = 0; i < selector.countGroup(); i++) {
                // delChoice(String) leaves the checked flag alone, so every row in every group
                // with this key is unchecked here by hand.
                for (int j = 0; j < selector.getGroup(i).childs.size(); j++) {
                    // 获取这个选择的属性
                    String a = choice.key;
                    if (a.equals(selector.getGroup(i).childs.get(j).key)) {
                        selector.getGroup(i).childs.get(j).checked = false;
                    }
                }
            }
            // Once nothing is picked, the old full address no longer marks any rows.
            if (selector.countChoices() == 0) {
                fullAddress = null;
            }
        } else {
            
            // 已选数量达到上限时提示
            if (selector.countChoices() >= maxCount && maxCount > 1) {
                // Reached when the pick count has reached the limit, for example 3 picked with
                // maxCount 3; a limit of 1 skips this check so the branch below can replace the
                // single pick.
                toast("最多选择" + maxCount + "个");
                return;
            }
            // 单选时先将原有的全部清空，并且修改它们在列表中的状态
            if (maxCount == 1) {
                // Iterates over a copy because delChoice removes from selector.choices, and
                // changing the list being iterated would throw; each current pick is removed and
                // its rows unchecked.
                List<Choice> choices = new ArrayList<Choice>(selector.choices);
                for (Choice cho : choices) {
                    selector.delChoice(cho.key);// 删除attr对应的key值
                    for (int i = 0; i < selector.countGroup(); i++) {
                        for (int j = 0; j < selector.getGroup(i).childs.size(); j++) {
                            // 获取这个选择的属性
                            String a = cho.key;
                            if (a.equals(selector.getGroup(i).childs.get(j).key)) {
                                selector.getGroup(i).childs.get(j).checked = false;
                            }
                        }
                    }
                }
            }
            
            // 否则就直接添加到内存中
            selector.addChoice(choice.key);// 添加attr对应的key值
            noSelectView.setVisibility(View.GONE);
            num_selected.setText("" + selector.countChoices());
            
            // addChoice(String) above finds the key only among groups and their direct children
            // and sets that one object's flag; this loop checks every row with the same key.
            for (int i = 0; i < selector.countGroup(); i++) {
                for (int j = 0; j < selector.getGroup(i).childs.size(); j++) {
                    // 获取这个选择的属性
                    String a = choice.key;
                    if (a.equals(selector.getGroup(i).childs.get(j).key)) {
                        selector.getGroup(i).childs.get(j).checked = true;
                    }
                }
            }
        }
        if (selector.countChoices() == 0) {
            noSelectView.setVisibility(View.VISIBLE);
            selectLL.setVisibility(View.GONE);
        } else {
            
            noSelectView.setVisibility(View.GONE);
            selectLL.setVisibility(View.VISIBLE);
            
        }
        // The strip and the list are redrawn from the updated Selector.
        selectLL.initData(getBaseContext(), selector.getChoices(), sqlite, language);
        listViewAdapter.notifyDataSetChanged();
    }
    
    /**
     * Feeds the Selector's groups and children to the expandable list, and supplies the state and
     * text of the pinned group header that CustomListView draws over the top rows.
     */
    private class ListViewAdapter extends BaseExpandableListAdapter implements CustomListView.IphoneTreeHeaderAdapter {
        
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return selector.getGroup(groupPosition).childs.get(childPosition);
        }
        
        /*
         * (non-Javadoc)
         * 
         * @see android.widget.ExpandableListAdapter#getChildId(int, int)
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }
        
        /*
         * (non-Javadoc)
         * 
         * @see
         * android.widget.ExpandableListAdapter#getChildrenCount(int)
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            // Negative group positions yield 0 instead of indexing the Selector's content.
            if (groupPosition < 0) {
                return 0;
            }
            return selector.countChild(groupPosition);
        }
        
        /*
         * (non-Javadoc)
         * 
         * @see android.widget.ExpandableListAdapter#getGroup(int)
         */
        @Override
        public Object getGroup(int groupPosition) {
            
            return selector.getGroup(groupPosition);
        }
        
        /*
         * (non-Javadoc)
         * 
         * @see
         * android.widget.ExpandableListAdapter#getGroupCount()
         */
        @Override
        public int getGroupCount() {
            return selector.countGroup();
        }
        
        /*
         * (non-Javadoc)
         * 
         * @see android.widget.ExpandableListAdapter#getGroupId(int)
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }
        
        /*
         * (non-Javadoc)
         * 
         * @see android.widget.ExpandableListAdapter#getChildView(int,
         * int, boolean, android.view.View,
         * android.view.ViewGroup)
         */
        @Override
        public View
                getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                        ViewGroup parent) {
            
            AppLoger.d("c8c8c88---" + groupPosition + "---" + childPosition);
            
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_location_privince, null);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.item_name);
                holder.item_checker = (CheckBox) convertView.findViewById(R.id.item_checker);
                convertView.setTag(holder);
                // Only on a freshly inflated row, and only until a match is found, the row's group
                // is searched for the located city's key; the matching list instance then replaces
                // locChoice.
                if (getLoc == false) { // 定位城市只匹配一次
                    for (Choice c : selector.getGroup(groupPosition).childs) {
                        if (locChoice.key.equals(c.key)) {
                            getLoc = true;
                            // 用列表中key相同的项替换定位城市
                            locChoice = c;
                            break;
                        }
                    }
                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Choice item = selector.getGroup(groupPosition).childs.get(childPosition);
            // A row shows as checked when it is picked or when its key is in the old full address.
            holder.item_checker.setChecked(item.checked || oldAddressContained(item.key));
            holder.tvName.setText(language == 1 ? item.val : item.valEn);
            
            convertView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Leaf rows toggle in place; rows with children open ExpectCityActivity with
                    // the current picks, old address, this item's key, language, label and limit,
                    // and its answer comes back in onActivityResult under request code 101.
                    if (item.childs.size() == 0) {
                        upDataLayout(item);
                    } else {
                        // 有下级时进入城市选择界面
                        Intent intent = new Intent(baseActivity, ExpectCityActivity.class);
                        intent.putExtra("choosed_key", selector.getChoiceKeys());
                        intent.putExtra("fullAddress", fullAddress);
                        intent.putExtra("param", item.key);
                        intent.putExtra("language", language);
                        intent.putExtra("name", language == 1 ? item.val : item.valEn);
                        intent.putExtra("maxCount", maxCount);
                        startActivityForResult(intent, 101);
                        
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
                
            });
            
            // The check box toggles the item directly, even when the item has children.
            holder.item_checker.setOnClickListener(new View.OnClickListener() {
                
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    upDataLayout(item);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
                
            });
            
            return convertView;
        }
        
        class ViewHolder {
            
            TextView tvName;
            
            CheckBox item_checker;
            
        }
        
        /*
         * (non-Javadoc)
         * 
         * @see android.widget.ExpandableListAdapter#
         * hasStableIds()
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }
        
        /*
         * (non-Javadoc)
         * 
         * @see
         * android.widget.ExpandableListAdapter#getGroupView(int,
         * boolean, android.view.View,
         * android.view.ViewGroup)
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_group_view, null);
            }
            TextView group_name = (TextView) convertView.findViewById(R.id.group_name);
            if (language == 1) {
                group_name.setText(selector.getGroup(groupPosition).val);
            } else {
                group_name.setText(selector.getGroup(groupPosition).valEn);
            }
            return convertView;
        }
        
        /*
         * (non-Javadoc)
         * 
         * @see
         * android.widget.ExpandableListAdapter#isChildSelectable(int
         * , int)
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
        
        /*
         * 悬停组头的状态：2 被推上，0 隐藏，1 显示
         */
        @Override
        public int getTreeHeaderState(int groupPosition, int childPosition) {
            
            final int childCount = getChildrenCount(groupPosition);
            
            // Example: in a group with 5 children, child 4 is the last, so the header is pushed up
            // (2); the row of a collapsed group itself (child -1) hides it (0); any other row
            // shows it (1).
            if (childPosition == childCount - 1) {
                return 2;
            } else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
                return 0;
            } else {
                return 1;
            }
        }
        
        @Override
        public void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha) {
            // Negative group positions leave the header unchanged.
            if (groupPosition < 0) {
                return;
            }
            if (language == 1) {
                TextView group_name = (TextView) header.findViewById(R.id.group_name);
                group_name.setText(selector.getGroup(groupPosition).val);
            } else {
                TextView group_name = (TextView) header.findViewById(R.id.group_name);
                group_name.setText(selector.getGroup(groupPosition).valEn);
            }
        }
        
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Without the flag set in onCreate, the title is the Chinese text in both languages; with
        // it, the English title is used when language is not 1.
        if (!MyApplication.fromResume) {
            
            if (language == 1) {
                span_title = "工作地点";
            } else {
                span_title = "工作地点";
            }
            
        } else {
            if (language == 1) {
                span_title = "工作地点";
            } else {
                span_title = "Expected Location";
            }
        }
        
        navBar.setCenterInfo(span_title);
        navBar.getCenterTextView().setTextColor(Color.parseColor("#333333"));
    }
    
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Closes without calling setResult, so the caller gets RESULT_CANCELED and no picks.
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 200 for request 101 is forwarded, with the child screen's data, as
        // RESULT_OK; any other result leaves this screen open as it was.
        if (resultCode == 200 && requestCode == 101) { // 结果码为200且请求码为101
            setResult(RESULT_OK, data);
            finish();
        }
        
    }
    
}
