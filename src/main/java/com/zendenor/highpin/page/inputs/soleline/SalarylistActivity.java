/*
 * Shows the salary ranges stored under "salary_list" as a single-choice list, marks the one whose
 * key matches the "params" extra, and scrolls it into view. initData must run before the adapter
 * is set, because it replaces items with the loaded list. Tapping a row returns its localized name
 * and its code with RESULT_OK; the back key instead finishes with result code 200.
 */
package com.zendenor.highpin.page.inputs.soleline;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.selector.Choice;
import com.zendenor.highpin.tool.sqlite.Client.ConfigSqlite;

import java.util.ArrayList;
import java.util.List;

public class SalarylistActivity extends BaseActivity {
    
    private ListView listView;
    /**
     * initData replaces this list as a whole; the adapter reads the field on every call.
     */
    List<Choice> items = new ArrayList<Choice>();    
    private int checkedIndex;//保留列表的position , 当点击列表item后更新 , 供适配器第一次打开该页面之打开对应的item
    private ItemAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_translucentStatus);
        setNoTitleNavBar();
        setContentView(R.layout.activity_salary_list);
        //设置 黑色状态栏
        StatusBarLightMode();
        // Must come before the adapter is created: items is reassigned here, and the checked flags
        // set here are read by the search below and by getView.
        initData();
        //设置头部
        NavBar navbar = (NavBar) findViewById(R.id.navbar);
        navbar.setCenterInfo(language==1?"期望薪资":"Expected Salary");
        //初始化列表
        listView = (ListView) findViewById(R.id.listview);
        listView.setDividerHeight(0);
        //设置适配器
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
        /**
         * 查找原有的选择项, 最多只会有一个check的
         */
        for (int i = 0; i < items.size(); i++) {
            Choice choice = items.get(i);
            if(choice.checked == true){
                checkedIndex = i;
                break;
            }
        }
        // The short delay lets the ListView lay out its rows before scrolling. When no item is
        // checked, checkedIndex keeps its default 0 and the list scrolls to the top.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.smoothScrollToPosition(checkedIndex);      //移动到上次选择的item处
            }
        }, 10);
    }
    private void initData() {
        this.initBaseParams();
        String defaultKey = getIntent().getStringExtra("params");//查找到 原先穿过来的 key
        ConfigSqlite configSqlite = new ConfigSqlite(baseActivity);
        //获取 薪资区间
        items = configSqlite.getSelectorData("salary_list");
        //遍历 标记原先选中的项
        for (int i = 0; i < items.size(); i++) {
            Choice choice = items.get(i);
            // A null key or no match leaves every choice unchecked. Each choice's flag is set
            // explicitly, so at most the choices with the matching key end up checked.
            if(defaultKey != null && choice.key.equals(defaultKey)){
                choice.checked = true;
            }else{
                choice.checked = false;
            }
        }
    }
    class ItemAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return items.size();
        }
        @Override
        public Choice getItem(int position) {
            return items.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if(convertView == null){
                convertView = LayoutInflater.from(baseActivity).inflate(R.layout.inputs_selector_sololine_item_key, null);
                viewHolder = new ViewHolder();
                viewHolder.item_name = (TextView)convertView.findViewById(R.id.item_name);
                viewHolder.iv_right = (ImageView)convertView.findViewById(R.id.iv_right);
                convertView.setTag(viewHolder);
            }
            viewHolder = (ViewHolder)convertView.getTag();
            final Choice choice = getItem(position);
            //选中项 设置文字颜色
            if(choice.checked == true){
                viewHolder.item_name.setTextColor(getResources().getColor(R.color.text000000));
                // Drawing the checked row also records its position, so checkedIndex follows
                // whichever row is rendered as checked.
                checkedIndex = position;
            }else{
                viewHolder.item_name.setTextColor(getResources().getColor(R.color.text999999));
            }
            viewHolder.item_name.setText(choice.getName(language));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View arg0) {
                    // Only name and code go back to the caller; the key used for preselection is
                    // not returned.
                    checkedIndex = position;
                    //通知activity结束 ,并且把数据返回回去
                    Intent intent = new Intent();
                    intent.putExtra("name", choice.getName(language));//获取Choice的 Name属性
                    intent.putExtra("code", choice.getCode());
                    setResult(Activity.RESULT_OK, intent);//返回刚刚的界面
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                }
            });
            return convertView;
        }
        public class ViewHolder {
            TextView item_name;
            ImageView iv_right;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            //按了返回键退出的, 设置200状态码
            //返回前一个Activity
            setResult(200);
            // After finishing, super.onKeyDown still runs, and its result is returned.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    
}
