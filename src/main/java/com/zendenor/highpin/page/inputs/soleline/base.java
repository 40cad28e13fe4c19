/*
 * Runs a two-level picker whose groups and children come from a BaseSelector built from the
 * jsonname field, shown in an ExpandableListView with localized labels. The jsonname, span_title
 * and layout fields are read during onCreate, so they must hold their values before it runs.
 * Tapping a child, or a group when jsonname is "industry", adds that Choice to the selector.
 * saveAndBack then returns the selector's keys and the choice's code and name with RESULT_OK.
 * Group rows toggle their expansion, and a side index list can jump to a group.
 */
package com.zendenor.highpin.page.inputs.soleline;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.selector.BaseSelector;
import com.zendenor.highpin.tool.selector.Choice;

import java.util.List;

public class base extends BaseActivity {
    
    NavBar navBar;
    BaseSelector selector;
    
    LayoutInflater inflater;
    ListView list_indexes;
    ExpandableListView list_content; 
    
    ContentAdapter contentAdapter;
    IndexesAdapter indexesAdapter;
    
    /**
     * Label language from the "language" extra, read in init with default 1; 1 shows val and any
     * other value shows valEn.
     */
    protected int lang = 1;
    
    /**
     * Must be non-null by the time a group row is tapped, since equals is called on it.
     */
    String jsonname; //配置文件名
    /**
     * Layout ids for the page and its rows; as plain fields they can be changed before onCreate
     * inflates them.
     */
    int layout_sololine         = R.layout.inputs_selector_sololine;
    int layout_item_key         = R.layout.inputs_selector_sololine_item_key;
    int layout_item_val         = R.layout.inputs_selector_sololine_item_val;
    int layout_item_idx         = R.layout.inputs_selector_sololine_item_idx;
    /**
     * Shown as the nav bar title by initLayout.
     */
    String span_title;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
    	//设置全屏
    	setTheme(R.style.AppTheme_translucentStatus);
        setNoTitleNavBar();
        setContentView(layout_sololine);
        //修改状态栏字体颜色
        StatusBarLightMode();
        
        init();
    }
    
    void saveAndBack(){
        // Reads the first choice held by the selector, so there must be at least one; each click
        // handler calls addChoice right before this. params carries getChoiceKeys, while code and
        // name come from that first choice, with the name in lang.
        List<Choice> choices = selector.getChoices();
        String code = choices.get(0).getCode();
        String name = choices.get(0).getName(lang);
        Intent res = new Intent(); 
        res.putExtra("params", selector.getChoiceKeys());
        res.putExtra("code", code); //返回code值
        res.putExtra("name", name); //返回name值
        setResult(Activity.RESULT_OK, res);
        finish();
    }
    
    void init(){ 
        // The selector is built before either adapter, because every adapter method delegates to
        // it.
        selector = new BaseSelector(this, jsonname);
        lang     = this.getIntent().getIntExtra("language", 1);
        
        // initLayout must come first, because the adapters inflate rows with the inflater it sets.
        initLayout();
        initContent(); 
    }
    
    void initLayout(){
        inflater = this.getLayoutInflater();
        navBar  = (NavBar)findViewById(R.id.navbar);
        navBar.setCenterInfo(span_title);
    }
    
    /**
     * Fills and shows the side index list, whose entries jump to their groups; it needs selector
     * to be set, since its adapter reads groups from it.
     */
    void initIndexes(){
        list_indexes = (ListView)findViewById(R.id.list_indexes);
        indexesAdapter = new IndexesAdapter();
        list_indexes.setAdapter(indexesAdapter);
        
        list_indexes.setVisibility(View.VISIBLE);
    }
    
    void initContent(){
        list_content = (ExpandableListView)findViewById(R.id.list_content); 
        contentAdapter = new ContentAdapter();
        list_content.setAdapter(contentAdapter);
        // Removes the default expand arrow; expansion is driven by the row click listener in
        // getGroupView.
        list_content.setGroupIndicator(null);
        list_content.setDivider(new ColorDrawable(0xFFDCDCDC));
        list_content.setDividerHeight(1);  
    }
    
    /*内容*/
    class ContentAdapter extends BaseExpandableListAdapter{

        @Override
        public Choice getChild(int groupPosition, int childPosition) {
            return selector.getChild(groupPosition, childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Child rows reuse a Holder stored as the view tag. The click listener is rebound on every
         * call, so a recycled row selects its current child.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            Holder holder = null;
            if(convertView==null){
                convertView = inflater.inflate(layout_item_val, null);
                holder = new Holder();
                holder.item_name    = (TextView)convertView.findViewById(R.id.item_name);
                holder.item_block   = (LinearLayout)convertView.findViewById(R.id.item_block);
                convertView.setTag(holder);
            }
            holder = (Holder)convertView.getTag();
            final Choice child = selector.getChild(groupPosition, childPosition);
            if(lang==1){
                holder.item_name.setText(child.val);
            }else{
                holder.item_name.setText(child.valEn);
            }
            
            holder.item_block.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View arg0) {
                    // Selecting a child ends the screen at once, so one tap returns one choice.
                    selector.addChoice(child);
                    saveAndBack();
                    SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                }
            });
                    
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return selector.countChild(groupPosition);
        }

        @Override
        public Choice getGroup(int groupPosition) {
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

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            Holder holder = null;
            if(convertView==null){
                convertView = inflater.inflate(layout_item_key, null);
                holder = new Holder();
                holder.item_name    = (TextView)convertView.findViewById(R.id.item_name);
                holder.item_block   = (LinearLayout)convertView.findViewById(R.id.item_block);
                convertView.setTag(holder);
            }
            holder = (Holder)convertView.getTag();
            final Choice group = selector.getGroup(groupPosition);
            if(lang==1){
                holder.item_name.setText(group.val);
            }else{
                holder.item_name.setText(group.valEn);
            }
            
            // A final copy of the holder, so the label listener below reaches this row's block.
            final Holder groupHolder = holder;
            holder.item_name.setOnClickListener(new View.OnClickListener() { 
                @Override
                @SensorsDataInstrumented
                public void onClick(View arg0) {
                    // Tapping the label forwards to the block's handler, so the label and the row
                    // act the same.
                    groupHolder.item_block.callOnClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                }
            });
            
            //行业
            holder.item_block.setOnClickListener(new View.OnClickListener() { 
                @Override
                @SensorsDataInstrumented
                public void onClick(View arg0) {
                    //展开与收起
                    if(list_content.isGroupExpanded(groupPosition)){
                        list_content.collapseGroup(groupPosition);
                    }else{
                        list_content.expandGroup(groupPosition); 
                    }
                    //一级目录也可选中 即行业
                    if(jsonname.equals("industry")){
                        // For "industry" the group itself is a valid answer, so after toggling,
                        // the tap adds the group and finishes; other lists only expand or
                        // collapse.
                        selector.addChoice(group);
                        saveAndBack();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                }
            });
            
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // The ids reported are the group and child positions from getGroupId and getChildId.
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
        
        public class Holder {
            TextView item_name;
            LinearLayout item_block;
        }
        
    }
    
    /*索引*/
    class IndexesAdapter extends BaseAdapter{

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
            ViewHolder holder = null;
            if(convertView==null){
                convertView = inflater.inflate(layout_item_idx, null);
                holder = new ViewHolder();
                holder.span_capital    = (TextView)convertView.findViewById(R.id.span_capital);
                convertView.setTag(holder);
            }
            holder = (ViewHolder)convertView.getTag();
            
            final Choice item = getItem(position); 
            convertView.setOnClickListener(new View.OnClickListener() { 
                @Override
                @SensorsDataInstrumented
                public void onClick(View arg0) {
                    // Scrolls the content list to the group at the same position, since both
                    // adapters index the selector's groups the same way.
                    list_content.setSelectedGroup(position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                }
            });
            // The index always shows val, whatever lang is.
            holder.span_capital.setText(item.val);
            
            return convertView;
        }
        
        public class ViewHolder {
            TextView span_capital;
        }
    }
}
