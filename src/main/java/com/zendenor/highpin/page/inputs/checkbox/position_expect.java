/*
 * Lets the user pick expected positions from a three-level category tree, up to a limit (one in
 * single mode, three otherwise), and returns the picked keys to the caller. The selection lives in
 * a PositionSelector that every part shares. ContentAdapter lists the top-level groups, and each
 * row holds a CustomExpandableListView fed by CustomExpandableAdapter with that group's second and
 * third levels. The chip strip (AutoLinearLayout) and the counter show the current selection.
 * Every change, whether from a checkbox, a chip tap or a search result, updates the selector and
 * then rebuilds the chips, the list and the counter.
 */
package com.zendenor.highpin.page.inputs.checkbox;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendenor.highpin.MyApplication;
import com.zendenor.highpin.R;
import com.zendenor.highpin.activity.ResumeSearchResultActivity;
import com.zendenor.highpin.activity.expectcity.AutoLinearLayout;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.layout.SearchBar;
import com.zendenor.highpin.tool.selector.Choice;
import com.zendenor.highpin.view.CustomExpandableListView;

import java.util.List;

public class position_expect extends BaseActivity {
    /**
     * Shared selection and category source, read by the adapters, the chip strip and saveAndBack.
     */
    PositionSelector positionSelector;
    LayoutInflater inflater;
    AutoLinearLayout autoLinearLayout;
    ContentAdapter contentAdapter;
    ListView list_content;
    TextView num_selected;
    TextView num_maxSelected;
    TextView tvChoseTip;
    /**
     * Set from the "single" intent extra; when true, maxChooseNum becomes 1.
     */
    boolean single;
    /**
     * Selection cap, checked by saveAndBack, the checkbox listeners and search results; init
     * lowers it to 1 in single mode.
     */
    int maxChooseNum = 3;

    /**
     * 1 shows Chinese labels (Choice.val and Chinese UI text); any other value shows valEn and
     * English labels. Defaults to 1 when the extra is absent.
     */
    int language;
    SearchBar searchBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout uses it.
        setTheme(R.style.AppTheme_translucentStatus);
        setNoTitleNavBar();
        setContentView(R.layout.expect_position_selector_checkbox);
        StatusBarLightMode();//调用亮色状态栏
        inflater=getLayoutInflater();
        // Stores the "from_resume" extra in a static application-wide flag, so other screens can
        // read it after this one opens.
        MyApplication.fromResume = getIntent().getBooleanExtra("from_resume",false);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Order matters: initLayout finds autoLinearLayout, which refreshSelected in initSelected
     * uses. initSelected finds tvChoseTip, which initChoices uses. initContent creates the
     * contentAdapter that the click listeners later notify.
     */
    void init(){
        language = getIntent().getIntExtra("language", 1);
        positionSelector=new PositionSelector(this);
        single=getIntent().getBooleanExtra("single",false);
        // Single mode caps the selection at one item, e.g. maxChooseNum 3 becomes 1.
        if(single){
            maxChooseNum=1;
        }
        initLayout();
        initSelected();
        initChoices();
        initContent();
    }

    /**
     * Returns the selection as the "params" extra with RESULT_OK. If the count is above the cap,
     * it shows a toast and stays open, e.g. 2 picks in single mode (cap 1) are rejected.
     */
    void saveAndBack(){
        if(positionSelector.countChoices()>maxChooseNum){
            toast("最多选择"+maxChooseNum+"项");
            return;
        }
        Intent data=new Intent();
        // The same "params" format is read back through addChoices in initSelected, so a caller
        // can pass this result in again to preselect it.
        data.putExtra("params",positionSelector.getChoiceKeys());
        setResult(RESULT_OK ,data);
        finish();
    }

    /**
     * Wires the search bar and the toggle that shows or hides the chip strip.
     */
    void initLayout(){
        autoLinearLayout=(AutoLinearLayout)findViewById(R.id.location_select_ll);
        ((TextView)findViewById(R.id.checkbox_most3)).setText("已选职位");
        final RelativeLayout div_switcher=(RelativeLayout) findViewById(R.id.div_switcher);
        final CheckBox btn_switcher=(CheckBox)findViewById(R.id.btn_switcher);
        searchBar = (SearchBar) findViewById(R.id.search_bar);
        searchBar.setRightText(language ==1 ? "确定" : "Done");
        searchBar.setHint(language == 1 ? "搜索职位类别" : "Position");
        searchBar.setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAndBack();
            }
        });
        searchBar.setContentClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the search screen with request code 101; onActivityResult handles its
                // answer.
                Intent intent = new Intent(baseActivity, ResumeSearchResultActivity.class);
                intent.putExtra("language", language);
                intent.putExtra("search_type", "job");
                startActivityForResult(intent, 101);
            }
        });
        btn_switcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoLinearLayout.setVisibility(btn_switcher.isChecked()? View.VISIBLE : View.GONE);
            }
        });
        div_switcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setChecked does not fire the OnClickListener, so callOnClick is needed to run
                // the btn_switcher handler that updates the chip strip's visibility.
                btn_switcher.setChecked(!btn_switcher.isChecked());
                btn_switcher.callOnClick();
            }
        });
    }

    /**
     * Fills the chip strip from the current selection. Tapping a chip passes that Choice to
     * upDataLayout, which toggles it.
     */
    void initChoices(){
        autoLinearLayout.initData(getBaseContext(),positionSelector.getChoiceList(),null,language);
        autoLinearLayout.setItemClickListener(new AutoLinearLayout.ItemClickListener() {
            @Override
            public void itemlickListener(Choice pos, int groupPosition) {
                upDataLayout(pos);
            }
        });
        // With no selection, the hint text replaces the empty chip strip.
        if (positionSelector.getChoiceList().size() == 0){
            tvChoseTip.setVisibility(View.VISIBLE);
            autoLinearLayout.setVisibility(View.GONE);
        } else {
            tvChoseTip.setVisibility(View.GONE);
            autoLinearLayout.setVisibility(View.VISIBLE);
        }
    }
    void initContent(){
        list_content=(ListView)findViewById(R.id.list_content);
        contentAdapter=new ContentAdapter();
        list_content.setAdapter(contentAdapter);
    }

    /**
     * Loads any selection passed in by the caller through "params" before the list is built, so
     * the first render already shows checked items.
     */
    void initSelected(){
        num_selected=(TextView)findViewById(R.id.num_selected);
        num_maxSelected=(TextView)findViewById(R.id.num_maxSelected);
        tvChoseTip = findViewById(R.id.tv_chose_tip);
        positionSelector.addChoices(getIntent().getStringExtra("params"));
        num_maxSelected.setText(" / "+maxChooseNum);
        refreshSelected();
    }

    /**
     * Updates the counter and swaps between the empty hint and the chip strip; the adapters call
     * it after every change.
     */
    private void refreshSelected(){
        num_selected.setText(""+positionSelector.countChoices());
        if (positionSelector.getChoiceList().size() == 0){
            tvChoseTip.setVisibility(View.VISIBLE);
            autoLinearLayout.setVisibility(View.GONE);
        } else {
            tvChoseTip.setVisibility(View.GONE);
            autoLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles one Choice from a chip tap. A checked item is cleared and removed. An unchecked one
     * is added only while fewer than three are selected. After either path, the chips, list and
     * hint are rebuilt.
     */
    private void upDataLayout(Choice pos){
        if(pos.checked){
            pos.checked  =false;
            positionSelector.delChoice(pos);
            num_selected.setText(""+positionSelector.countChoices());
        }else{
            // This branch compares against the literal 3, not maxChooseNum.
            if(positionSelector.countChoices()>=3){
                toast("最多选择3个");
            }else{
                pos.checked  =true;
                positionSelector.addChoice(pos);
                num_selected.setText(""+positionSelector.countChoices());
            }
        }
        // Rebuilds the chips from the selector and re-binds the list so the checkboxes match the
        // new state.
        autoLinearLayout.initData(getBaseContext(),positionSelector.getChoiceList(),null,language);
        contentAdapter.notifyDataSetChanged();
        if (positionSelector.getChoiceList().size() == 0){
            tvChoseTip.setVisibility(View.VISIBLE);
            autoLinearLayout.setVisibility(View.GONE);
        } else {
            tvChoseTip.setVisibility(View.GONE);
            autoLinearLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Search sends back result code 200 with the picked key in "DicItemValue"; other codes,
        // including a cancel, are ignored.
        if (requestCode == 101 && resultCode == 200) {
            String result  = data.getStringExtra("DicItemValue");
            // The cap is checked first, so with the cap reached even an already-selected key only
            // produces the toast.
            if (positionSelector.countChoices()>=maxChooseNum){
                toast("最多选择"+maxChooseNum+"项");
                return;
            }
            // A key already in the selection is dropped silently so it is not added twice.
            for (Choice choice : positionSelector.getChoiceList()) {
                if (choice.key.equals(result)) {
                    return;
                }
            }
            // addChoices takes the same key string format as the "params" extra.
            positionSelector.addChoices(result);
            num_selected.setText(""+positionSelector.countChoices());
            num_maxSelected.setText(" / "+maxChooseNum);
            autoLinearLayout.initData(getBaseContext(),positionSelector.getChoiceList(),null,language);
            contentAdapter.notifyDataSetChanged();
            refreshSelected();
        }
    }

    /**
     * Shows the second level of one top-level group as expandable groups, with the third level as
     * their children. Checking an item updates positionSelector and redraws everything through the
     * outer contentAdapter.
     */
    public class CustomExpandableAdapter extends BaseExpandableListAdapter {
        List<Choice> entityList;
        CustomExpandableListView expandableListView;

        public CustomExpandableAdapter(CustomExpandableListView expandableListView, List<Choice> list) {
            super();
            entityList = list;
            this.expandableListView = expandableListView;
        }

        @Override
        public int getGroupCount() {
            return entityList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each second-level Choice's childs list holds the third-level entries.
            return entityList.get(groupPosition).childs.size();
        }

        @Override
        public Choice getGroup(int groupPosition) {
            return entityList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return entityList.get(groupPosition).childs.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are positions within this adapter, and the adapter is recreated on every bind.
            return true;
        }

        /**
         * Binds a second-level row. Its checkbox selects the whole category, and tapping the row
         * or its name expands or collapses its children.
         */
        @Override
        public View getGroupView(int groupPosition, boolean b, View view, ViewGroup viewGroup) {
            Holder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.inputs_selector_checkbox_item_position_group, null);
                holder = new Holder();
                holder.item_name=(TextView) view.findViewById(R.id.item_name);
                holder.item_rl = (RelativeLayout) view.findViewById(R.id.item_block);
                holder.item_checker = (CheckBox) view.findViewById(R.id.item_checker);
                view.setTag(holder);
            }else {
                holder = (Holder) view.getTag();
            }
            Choice pos = entityList.get(groupPosition);
            // The checkbox mirrors Choice.checked on every bind, because recycled views keep stale
            // state.
            holder.item_checker.setChecked(pos.checked);
            if(language == 1){
                holder.item_name.setText(pos.val);
            }else {
                holder.item_name.setText(pos.valEn);
            }
            Holder finalHolder = holder;
            holder.item_checker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before the parent is added, each of its children is removed, so a child and
                    // its parent are not both selected and the freed slots count toward the cap.
                    // Example with cap 3: one other item plus two children of this group gives 3;
                    // removing the two children leaves 1, and the parent makes 2.
                    if(!pos.checked){
                        for(Choice newCh:pos.childs){
                            positionSelector.delChoice(newCh);
                        }
                        // At the cap, the checkbox the user just ticked is unticked again, because
                        // the selection did not change.
                        if(positionSelector.countChoices()>=maxChooseNum){
                            finalHolder.item_checker.setChecked(false);
                            toast("最多选择"+maxChooseNum+"项");
                            return ;
                        }
                        positionSelector.addChoice(pos);
                    }else{
                        positionSelector.delChoice(pos);
                    }
                    autoLinearLayout.initData(getBaseContext(),positionSelector.getChoiceList(),null,language);
                    contentAdapter.notifyDataSetChanged();
                    refreshSelected();
                }
            });

            holder.item_name.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The name forwards to the row's listener, so tapping the name toggles
                    // expansion instead of selection.
                    finalHolder.item_rl.callOnClick();
                }
            });

            holder.item_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles expansion of this second-level group in the embedded list.
                    if(expandableListView.isGroupExpanded(groupPosition)){
                        expandableListView.collapseGroup(groupPosition);
                    }else{
                        expandableListView.expandGroup(groupPosition);
                    }
                }
            });
            return view;
        }

        /**
         * Binds a third-level row. The row, its checkbox and its name all toggle selection of this
         * entry.
         */
        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean islastChild, View view, ViewGroup viewGroup) {
            Holder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.inputs_selector_checkbox_item_val, null);
                holder = new Holder();
                holder.item_name=(TextView) view.findViewById(R.id.item_name);
                holder.item_rl = (RelativeLayout) view.findViewById(R.id.item_block);
                holder.item_checker = (CheckBox) view.findViewById(R.id.item_checker);
                view.setTag(holder);
            }else {
                holder = (Holder) view.getTag();
            }
            // pos is the third-level entry shown on this row.
            final Choice pos=entityList.get(groupPosition).childs.get(childPosition);
            // newCh is the second-level parent of pos. It is removed before pos is added, so
            // selecting a child replaces a selected parent.
            final Choice newCh=entityList.get(groupPosition);

            // Child rows get a fixed light grey background that sets them apart from group rows.
            holder.item_rl.setBackgroundColor(Color.parseColor("#f6f6f6"));
            holder.item_checker.setChecked(pos.checked);
            if(language ==1){
                holder.item_name.setText(pos.val);
            }else {
                holder.item_name.setText(pos.valEn);
            }
            Holder finalHolder = holder;
            // The row and the checkbox share the same toggle logic, so tapping anywhere on the row
            // selects the same way.
            holder.item_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!pos.checked){
                        positionSelector.delChoice(newCh);
                        // The cap is checked after the parent is removed. Example with cap 3: two
                        // others plus the parent gives 3; dropping the parent leaves 2, so the
                        // child can be added.
                        if(positionSelector.countChoices()>=maxChooseNum){
                            finalHolder.item_checker.setChecked(false);
                            toast("最多选择"+maxChooseNum+"项");
                            return ;
                        }
                        positionSelector.addChoice(pos);
                    }else{
                        positionSelector.delChoice(pos);
                    }
                    autoLinearLayout.initData(getBaseContext(),positionSelector.getChoiceList(),null,language);
                    contentAdapter.notifyDataSetChanged();
                    refreshSelected();
                }
            });

            holder.item_checker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!pos.checked){
                        positionSelector.delChoice(newCh);
                        if(positionSelector.countChoices()>=maxChooseNum){
                            finalHolder.item_checker.setChecked(false);
                            toast("最多选择"+maxChooseNum+"项");
                            return ;
                        }
                        positionSelector.addChoice(pos);
                    }else{
                        positionSelector.delChoice(pos);
                    }
                    autoLinearLayout.initData(getBaseContext(),positionSelector.getChoiceList(),null,language);
                    contentAdapter.notifyDataSetChanged();
                    refreshSelected();
                }
            });

            // The name forwards to the checkbox handler, so it selects the entry, unlike on group
            // rows where it expands.
            holder.item_name.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    finalHolder.item_checker.callOnClick();
                }
            });
            return view;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            return true;
        }

        public class Holder {
            TextView item_name;
            CheckBox item_checker;
            RelativeLayout item_rl;
        }
    }

    /**
     * Lists the top-level groups from positionSelector. Each row embeds an expandable list of that
     * group's lower levels.
     */
    class ContentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the selector on each call, so notifyDataSetChanged reflects any selection
            // change.
            return positionSelector.countGroup();
        }

        @Override
        public Object getItem(int i) {
            return positionSelector.getGroup(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.item_expect_position_child, null);
                holder.expandableListView = (CustomExpandableListView) view.findViewById(R.id.expanlist);
                holder.textView = (TextView) view.findViewById(R.id.text_title);
                view.setTag(holder);
            }else {
                holder = (ViewHolder) view.getTag();
            }
            Choice pc = positionSelector.getGroup(position);
            setData(holder, pc, position);
            return view;
        }

        /**
         * Builds a new CustomExpandableAdapter on every bind, then expands second-level groups
         * that are checked or that hold a checked child, so the user can see selected items.
         */
        public void setData(ViewHolder holder, final Choice groupEntity, final int posi) {
            CustomExpandableAdapter expandableAdapter = new CustomExpandableAdapter(holder.expandableListView, groupEntity.childs);
            // A null indicator hides the default expand arrow of the expandable list.
            holder.expandableListView.setGroupIndicator(null);
            holder.expandableListView.setAdapter(expandableAdapter);
            holder.textView.setText(language == 1 ? groupEntity.val : groupEntity.valEn);
            // A checked top-level group expands all of its second-level groups.
            if (groupEntity.checked){        //展开有二级列表
                for (int i = 0; i < expandableAdapter.getGroupCount(); i ++) {
                    holder.expandableListView.expandGroup(i);
                }
            }
            List<Choice> newGrouplist = groupEntity.childs;
            // Second-level group i is expanded if it is checked itself.
            for (int i = 0; i < newGrouplist.size(); i ++) {
                Choice childentity = newGrouplist.get(i);
                if (childentity.checked){    //如有二级框选中则有三级
                    holder.expandableListView.expandGroup(i);
                }
                List<Choice> newlist = childentity.childs;
                // Second-level group i is also expanded if any third-level child is checked.
                // Repeat calls for the same i expand an already-open group again, which has no
                // further effect.
                for (int j = 0; j < newlist.size(); j ++){
                    Choice newchildentity = newlist.get(j);
                    if (newchildentity.checked){
                        holder.expandableListView.expandGroup(i);
                    }
                }
            }
        }

        /**
         * Caches the title and embedded list views so recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView textView;
            CustomExpandableListView expandableListView;
        }
    }
}
