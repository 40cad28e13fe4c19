/*
 * Lets the user pick up to maxChooseNum positions from a three-level Choice tree read from
 * ConfigSqlite, and returns the picked keys as a comma-separated string. Callers start it through
 * open(), which passes the preselected keys, the language, the category and the limit; init reads
 * these, marks the preselected choices, then builds the list. Each outer row hosts an expandable
 * list whose groups are second-level choices and whose children are leaves. Tapping a child,
 * removing a chip from the selected strip, or coming back from the search page all change the
 * shared checkedChoices list and the checked flags on the Choice objects. Each of these paths then
 * refreshes the views through updateCheckedView.
 */
package com.zendenor.highpin.page.inputs.checkbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.MyApplication;
import com.zendenor.highpin.R;
import com.zendenor.highpin.activity.ResumeSearchResultActivity;
import com.zendenor.highpin.activity.expectcity.AutoLinearLayout;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.helper.Mapper;
import com.zendenor.highpin.tool.layout.SearchBar;
import com.zendenor.highpin.tool.selector.Choice;
import com.zendenor.highpin.tool.sqlite.Client.ConfigSqlite;
import com.zendenor.highpin.view.CustomExpandableListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The outer adapter renders top-level kinds, the inner adapter renders second-level groups and
 * their leaves, and AutoLinearLayout shows checkedChoices as removable chips.
 */
public class position_expect_1 extends BaseActivity {
    SearchBar searchBar;
    private OuterAdapter outerAdapter;
    /**
     * Read from the "single" extra; when true, maxChooseNum is forced to 1, which switches every
     * pick path from limit-checking to replace-the-current-selection.
     */
    boolean single;
    /**
     * 期望职位
     */
    public final static int REQUEST_CODE_POSITION_CHOOSE = 1144;
    /**
     * 1 selects the val labels and the Chinese button and hint texts; any other value selects
     * valEn and the English texts.
     */
    int language;
    int maxChooseNum =3;
    ListView list_content;
    TextView num_selected, num_maxSelected;
    LayoutInflater inflater;
    /**
     * The tree loaded for the category: top-level kinds with childs (groups), whose childs are
     * leaves. Views and selection both work on these same objects, so a checked flag set here
     * shows up in every adapter.
     */
    List<Choice> positionsOfDb;
    /**
     * The current selection, in pick order; getChoiceKeys serialises it in this order. Both
     * adapters, the chip strip and onActivityResult all add to or remove from this list.
     */
    List<Choice> checkedChoices;
    AutoLinearLayout autoLinearLayout;
    TextView tvChoseTip ;

    /**
     * 打开页面
     *
     * @param activity
     * @param param_positions
     * @param language
     */
    public static void open(Activity activity, String param_positions, int language, int maxChooseNum) {
        Intent intent = new Intent(activity, position_expect_1.class);
        intent.putExtra("params", param_positions);
        intent.putExtra("language", language);
        intent.putExtra("category", Mapper.POSITION);
        intent.putExtra("maxChooseNum", maxChooseNum);
        activity.startActivityForResult(intent, REQUEST_CODE_POSITION_CHOOSE);
    }

    public static void open(Activity activity, String param_positions, int language, int maxChooseNum, int category) {
        Intent intent = new Intent(activity, position_expect_1.class);
        intent.putExtra("params", param_positions);
        intent.putExtra("language", language);
        intent.putExtra("category", category);
        intent.putExtra("maxChooseNum", maxChooseNum);
        activity.startActivityForResult(intent, REQUEST_CODE_POSITION_CHOOSE);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_translucentStatus);
        setNoTitleNavBar();
        setContentView(R.layout.expect_position_selector_checkbox);
        StatusBarLightMode();
        inflater = getLayoutInflater();
        // The flag is stored on MyApplication rather than on this activity, so other code can read
        // it after this page opens.
        MyApplication.fromResume = getIntent().getBooleanExtra("from_resume", false);
        init();
    }

    private void init() {
        language = getIntent().getIntExtra("language", 1);
        // When no category extra is given, the request code value is used as the category string
        // passed to getSelectorPositions.
        int category = getIntent().getIntExtra("category", REQUEST_CODE_POSITION_CHOOSE);
        ConfigSqlite configUtil = new ConfigSqlite(this);
        positionsOfDb = configUtil.getSelectorPositions(String.valueOf(category));
        maxChooseNum = getIntent().getIntExtra("maxChooseNum", 3);
        single = getIntent().getBooleanExtra("single", false);
        if (single) {
            // 单选
            maxChooseNum = 1;
        }
        // Must exist before initSelected, which fills it from the "params" extra.
        checkedChoices = new ArrayList<>();

        // Order matters: initLayout finds autoLinearLayout, initSelected finds tvChoseTip and
        // num_selected and sets checked flags, and initContent creates outerAdapter.
        // updateCheckedView uses all of these, and the outer rows read the flags when they expand
        // groups.
        initLayout();
        initSelected();
        initChoices();
        initContent();
        updateCheckedView(true);
    }

    void initLayout() {
        autoLinearLayout = (AutoLinearLayout) findViewById(R.id.location_select_ll);
        ((TextView) findViewById(R.id.checkbox_most3)).setText("已选职位");
        final RelativeLayout div_switcher = (RelativeLayout) findViewById(R.id.div_switcher);
        final CheckBox btn_switcher = (CheckBox) findViewById(R.id.btn_switcher);
        searchBar = (SearchBar) findViewById(R.id.search_bar);
        searchBar.setRightText(language == 1 ? "确定" : "Done");
        searchBar.setHint(language == 1 ? "搜索职位类别" : "Position");
        // The right-hand text acts as Done: it validates the count and finishes with the result.
        searchBar.setRightClick(new android.view.View.OnClickListener() {
            @SensorsDataInstrumented
            public void onClick(android.view.View paramView) {
                position_expect_1.this.saveAndBack();
                SensorsDataAutoTrackHelper.trackViewOnClick(paramView);
            }
        });
        // Tapping the search field opens the search page with request code 101, and
        // onActivityResult adds the item that page returns.
        searchBar.setContentClick(new android.view.View.OnClickListener() {
            @SensorsDataInstrumented
            public void onClick(android.view.View paramView) {
                Intent intent = new Intent(baseActivity, ResumeSearchResultActivity.class);
                intent.putExtra("language", language);
                intent.putExtra("search_type", "newjob");
                startActivityForResult(intent, 101);
                SensorsDataAutoTrackHelper.trackViewOnClick(paramView);
            }
        });
        btn_switcher.setOnClickListener(new android.view.View.OnClickListener() {
            @SensorsDataInstrumented
            public void onClick(android.view.View paramView) {
                // The checkbox state decides whether the selected-chips strip is shown.
                autoLinearLayout.setVisibility(btn_switcher.isChecked() ? android.view.View.VISIBLE : android.view.View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(paramView);
            }
        });
        div_switcher.setOnClickListener(new android.view.View.OnClickListener() {
            @SensorsDataInstrumented
            public void onClick(android.view.View paramView) {
                // setChecked does not fire the click listener, so callOnClick runs it to apply the
                // new visibility; tapping the surrounding row then acts like tapping the checkbox.
                btn_switcher.setChecked(!btn_switcher.isChecked());
                btn_switcher.callOnClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(paramView);
            }
        });
    }


    void initChoices() {
        // Passes the live checkedChoices list, so the chips mirror the current selection each time
        // initData runs again.
        autoLinearLayout.initData(getBaseContext(), checkedChoices, null, language);
        autoLinearLayout.setItemClickListener(new  AutoLinearLayout.ItemClickListener() {
            @Override
            public void itemlickListener(Choice paramChoice, int paramInt) {
                checkedChoices.remove(paramChoice);
                paramChoice.checked = false;
                if (paramChoice.parent != null)
                    updateGroupChecked(paramChoice.parent);
                updateCheckedView(true);
            }
        });
    }

    /**
     * Rebuilds the chip strip, swaps it with the empty-selection tip when nothing is picked, and
     * updates the count. flag false skips the outer refresh, which the inner adapter uses because
     * it calls its own notifyDataSetChanged.
     */
    private void updateCheckedView(boolean flag) {
        autoLinearLayout.initData(getBaseContext(), checkedChoices, null, language);
        if (checkedChoices.size() == 0) {
            tvChoseTip.setVisibility(android.view.View.VISIBLE);
            autoLinearLayout.setVisibility(android.view.View.GONE);
        } else {
            tvChoseTip.setVisibility(android.view.View.GONE);
            autoLinearLayout.setVisibility(android.view.View.VISIBLE);
        }
        num_selected.setText((new StringBuilder()).append(checkedChoices.size()).append("").toString());
        if (flag)
            outerAdapter.notifyDataSetChanged();
    }

    void initContent() {
        list_content = (ListView) findViewById(R.id.list_content);
        list_content.setDivider(new ColorDrawable(getResources().getColor(R.color.commen_bg)));
        list_content.setDividerHeight(dip2px(10));
        outerAdapter = new OuterAdapter(this, positionsOfDb, language);
        list_content.setAdapter(outerAdapter);
    }

    /**
     * Parses the "params" extra (keys separated by commas) into checkedChoices and checks the
     * matching Choice objects.
     */
    void initSelected() {
        num_selected = (TextView) findViewById(R.id.num_selected);
        num_maxSelected = (TextView) findViewById(R.id.num_maxSelected);
        tvChoseTip = (TextView) findViewById(R.id.tv_chose_tip);
        String[] codes = getIntent().getStringExtra("params").split(",");
        for (String id : codes) {
            try {
                // Normalises numeric keys, e.g. " 0123" becomes "123". Text that does not parse
                // keeps its original form, including any spaces.
                id = String.valueOf(Integer.valueOf(id.trim()));
            } catch (Exception e) {

            }
            Choice choice = findChoiceByName(id);
            // A leaf found with a parent is selected, and its group is marked so it shows bold and
            // expanded.
            if ((choice != null) && (choice.parent != null)) {
                checkedChoices.add(choice);
                choice.checked = true;
                choice.parent.checked = true;
            } else if ((choice != null) && (choice.childs != null) && (choice.childs.size() != 0)) {
                choice.checked = true;
                if (choice.key.equals("7001000")) {
                    choice = choice.childs.get(0);
                    choice.checked = true;
                }
                checkedChoices.add(choice);
            }
        }
        // Shown next to num_selected as a count against the limit, e.g. "2" and "/3".
        num_maxSelected.setText("/" + maxChooseNum);
    }

    void saveAndBack() {
        // The count can exceed the limit when more keys came in through "params" than maxChooseNum
        // allows; in that case the user stays on the page after a toast.
        if (checkedChoices.size() > maxChooseNum) {
            toast((new StringBuilder("最多选择")).append(maxChooseNum).append("项").toString());
            return;
        } else {
            Intent intent = new Intent();
            intent.putExtra("params", getChoiceKeys());
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
    }

    /**
     * Joins the keys with a leading comma, then drops it: keys 101 and 202 give ",101,202", then
     * "101,202". An empty selection returns "".
     */
    private String getChoiceKeys() {
        String s1 = "";
        for (Choice choice : checkedChoices) {
            s1 = (new StringBuilder(s1)).append(",").append(choice.key).toString();
        }

        String s = "";
        if (s1.length() > 1) {
            s = s1.substring(1);
        }
        return s;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the search page launched from the search bar; that page reports success
        // with result code 200, not RESULT_OK.
        if ((requestCode == 101) && (resultCode == 200)) {
            String param = data.getStringExtra("DicItemValue");
            // In multi-select mode a full selection rejects the new item. In single mode the check
            // is skipped so the pick can replace the current one below.
            if ((checkedChoices.size() >= maxChooseNum) && (maxChooseNum > 1)) {
                toast((new StringBuilder("最多选择")).append(maxChooseNum).append("项").toString());
                return;
            }
            if (maxChooseNum == 1) {
                for (Choice choice : checkedChoices) {
                    choice.checked = false;
                }
                checkedChoices.clear();
            }
            // A key that is already selected ends the handling without changing anything.
            for (final Choice cho : checkedChoices) {
                if ((cho.key.equals(param))) {
                    return;
                }
            }
            Choice choice = findChoiceByName(param);
            if ((choice != null) && (choice.parent != null)) {
                checkedChoices.add(choice);
                choice.checked = true;
                choice.parent.checked = true;
            } else if ((choice != null) && (choice.childs != null) && (choice.childs.size() != 0)) {
                choice.checked = true;
            }
            updateCheckedView(true);
        }
    }

    /**
     * Searches the three levels by key. A top-level match ends the search with null, so top-level
     * kinds never become selections. A leaf match also sets its parent link to the group it was
     * found in, which later lets its group flag be recomputed when it is removed.
     */
    private Choice findChoiceByName(String id) {
        for (int i = 0; i < positionsOfDb.size(); i++) {
            final Choice choice0 = positionsOfDb.get(i);
            if (choice0.key.equals(id)) {
                return null;
            }
            for (int j = 0; j < choice0.childs.size(); j++) {
                final Choice choice1 = choice0.childs.get(j);
                if (choice1.key.equals(id)) {
                    return choice1;
                }
                for (int k = 0; k < choice1.childs.size(); k++) {
                    final Choice choice2 = choice1.childs.get(k);
                    if (choice2.key.equals(id)) {
                        choice2.parent = choice1;
                        return choice2;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Walks the children in order. The group ends checked if any child is checked. Each unchecked
     * child met before the first checked one clears the flag and removes the group itself from
     * checkedChoices.
     */
    private void updateGroupChecked(Choice groupChoice) {
        for (Choice child : groupChoice.childs) {
            if (child.checked) {
                groupChoice.checked = true;
                break;
            } else {
                groupChoice.checked = false;
                if (checkedChoices.contains(groupChoice)) {
                    checkedChoices.remove(groupChoice);
                }
            }
        }
    }


    /**
     * Adapter for one top-level kind: groups are its second-level choices, children are their
     * leaves. It shares checkedChoices and maxChooseNum with the activity.
     */
    class InnerAdapter extends BaseExpandableListAdapter{
        private Context context;
        private List<Choice> sections;
        private int language;
        private ExpandableListView expandableListView;

        /**
         * Must be set before a group row is clicked, because the click handler toggles expansion
         * through this view.
         */
        public void setExpandableListView(ExpandableListView expandableListView) {
            this.expandableListView = expandableListView;
        }

        public InnerAdapter(Context applicationContext, List<Choice> positionKind, int language) {
            this.context = applicationContext;
            this.sections = positionKind;
            this.language = language;
        }

        @Override
        public int getGroupCount() {
            return sections.size();
        }

        @Override
        public int getChildrenCount(int i) {
            return sections.get(i).childs.size();
        }

        @Override
        public Object getGroup(int i) {
            return sections.get(i);
        }

        @Override
        public Object getChild(int i, int i2) {
            return sections.get(i).childs.get(i2);
        }

        @Override
        public long getGroupId(int i) {
            return i;
        }

        @Override
        public long getChildId(int i, int i2) {
            return i2;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(final int i, boolean b, View view, ViewGroup viewGroup) {
            if (view == null)
                view = LayoutInflater.from(context).inflate(R.layout.inputs_item_position_group_no_check_box, null);
            InnerGroupHolder holder = (InnerGroupHolder) view.getTag();
            if (holder == null)
                holder = new InnerGroupHolder();
            holder.item_name = (TextView) view.findViewById(R.id.item_name);
            holder.item_rl = (RelativeLayout) view.findViewById(R.id.item_block);
            holder.item_checker = (CheckBox) view.findViewById(R.id.item_checker);
            final Choice choice = sections.get(i);
            holder.item_checker.setChecked(!b);
            holder.item_name.getPaint().setFakeBoldText(choice.checked);
            holder.item_name.setText(language == 1 ? choice.val : choice.valEn);
            holder.item_rl.setOnClickListener(new android.view.View.OnClickListener() {
                @SensorsDataInstrumented
                public void onClick(android.view.View paramView) {
                    if(expandableListView.isGroupExpanded(i)){
                        expandableListView.collapseGroup(i);
                    }else{
                        expandableListView.expandGroup(i);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(paramView);
                }
            });
            view.setTag(holder);
            return view;
        }

        @Override
        public boolean isChildSelectable(int i, int i2) {
            return true;
        }

        @Override
        public View getChildView(final int i, final int i2, boolean b, View view, ViewGroup viewgroup) {
            InnerChildHolder holder = null;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.inputs_selector_checkbox_item_val, null);
                holder = new InnerChildHolder();
                holder.item_name = (TextView) view.findViewById(R.id.item_name);
                holder.item_rl = (RelativeLayout) view.findViewById(R.id.item_block);
                holder.item_checker = (CheckBox) view.findViewById(R.id.item_checker);
                holder.item_checker.setClickable(false);
                holder.item_checker.setFocusable(false);
                view.setTag(holder);
            } else {
                holder = (InnerChildHolder) view.getTag();
            }
            final Choice child = sections.get(i).childs.get(i2);
            holder.item_name.setText(language == 1 ? child.val : child.valEn);
            holder.item_checker.setChecked(child.checked);
            final InnerChildHolder finalHolder = holder;
            holder.item_rl.setOnClickListener(new android.view.View.OnClickListener() {
                @SensorsDataInstrumented
                public void onClick(android.view.View paramView) {
                    if (!child.checked) {
                        // In multi-select mode a full selection refuses the pick and shows the "at
                        // most N items" toast. With a limit of 1 the previous picks are unchecked
                        // and cleared instead, so the tap replaces them.
                        if ((checkedChoices.size() >= maxChooseNum) && (maxChooseNum > 1)) {
                            finalHolder.item_checker.setChecked(false);
                            toast((new StringBuilder("最多选择")).append(maxChooseNum).append("项").toString());
                            SensorsDataAutoTrackHelper.trackViewOnClick(paramView);
                            return;
                        }
                        if (maxChooseNum == 1) {
                            for (Choice choice : checkedChoices) {
                                choice.checked = false;
                            }
                            checkedChoices.clear();
                        }
                        checkedChoices.add(child);
                        child.checked = true;
                        // Sets the parent link so that later removal through a chip can recompute
                        // this group's flag.
                        child.parent = sections.get(i);
                        sections.get(i).checked = true;
                    } else {
                        checkedChoices.remove(child);
                        child.checked = false;
                    }

                    updateGroupChecked(sections.get(i));
                    // Passes false because this adapter's own notifyDataSetChanged below redraws
                    // the rows.
                    updateCheckedView(false);
                    notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(paramView);
                }

            });
            return view;
        }
    }

    static class InnerChildHolder {
        TextView item_name;
        RelativeLayout item_rl;
        CheckBox item_checker;
    }
    static class InnerGroupHolder {
        TextView item_name;
        RelativeLayout item_rl;
        CheckBox item_checker;
    }
    static class OuterHolder {
        TextView textView;
        CustomExpandableListView expandableListView;
    }
    /**
     * Adapter for the top-level kinds. Each row holds a title and an expandable list of that
     * kind's groups.
     */
    class OuterAdapter extends BaseAdapter {
        private Context context;
        private List<Choice> positionKinds;
        private int language;

        public OuterAdapter(Context applicationContext, List<Choice> positionKind, int language) {
            this.context = applicationContext;
            this.positionKinds = positionKind;
            this.language = language;
        }

        @Override
        public int getCount() {
            return positionKinds.size();
        }

        @Override
        public Object getItem(int i) {
            return positionKinds.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Uses the Choice's position field as the row id rather than the list index.
            return positionKinds.get(i).position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            if (view == null)
                view = LayoutInflater.from(context).inflate(R.layout.item_expect_position_child, null);

            OuterHolder holder = (OuterHolder) view.getTag();
            if (holder == null)
                holder = new OuterHolder();
            holder.textView = (TextView) view.findViewById(R.id.text_title);
            holder.textView.getPaint().setFakeBoldText(true);
            Choice choice = positionKinds.get(i);
            holder.textView.setText(getFormatTitle(language == 1 ? choice.val : choice.valEn));
            holder.expandableListView = (CustomExpandableListView) view.findViewById(R.id.expanlist);
            holder.expandableListView .setGroupIndicator(null);
            holder.expandableListView.setDividerHeight(0);
            view.setTag(holder);

            // A new InnerAdapter is built on every bind, so the nested list always reflects the
            // current checked flags.
            setupExpandableList(choice.childs, holder.expandableListView);

            return view;
        }

        private void setupExpandableList(List<Choice> sections, ExpandableListView list) {
            InnerAdapter adapter = new InnerAdapter(context, sections, language);
            adapter.setExpandableListView(list);
            list.setAdapter(adapter);
            // Expands each group that has a checked flag, so groups with preselected or picked
            // leaves show open when a row is drawn.
            for (int index = 0; index < sections.size(); index++) {
                Choice choice = sections.get(index);
                if (choice.checked) {
                    list.expandGroup(index);
                }
            }
        }

        /**
         * Splits the title on '|' and puts an inline image between the segments but not after the
         * last one. For example, "A|B|C" becomes A, image, B, image, C; text without '|' is shown
         * as is.
         */
        private CharSequence getFormatTitle(String text) {
            StringBuilder sb = new StringBuilder();
            String[] texts = text.split("\\|");
            for (int index = 0; index < texts.length; index++) {
                if (index == texts.length - 1) {
                    sb.append(texts[index]);
                } else {
                    // the image source is a drawable resource id, resolved by the ImageGetter below
                    sb.append(texts[index] + "<img src='2131231607'>");
                }
            }
            return Html.fromHtml(sb.toString(), new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String s) {

                    // Html passes each img src here. It is read as a drawable resource id, and the
                    // bounds are set to the drawable's intrinsic size, because a drawable with
                    // empty bounds would not be drawn.
                    int id = Integer.parseInt(s);
                    Drawable drawable = getResources().getDrawable(id);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    return drawable;
                }
            }, null);
        }


    }
}
