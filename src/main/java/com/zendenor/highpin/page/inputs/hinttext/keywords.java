/*
 * Lets the user enter a search keyword, offering earlier searches and server-suggested
 * completions, and hands the chosen keyword back to the caller as the "params" extra. The field
 * starts with the "params" extra. Each edit refreshes the button bar and, for non-blank text,
 * fetches suggestions on a DataThread and replaces the history panel with the suggestion panel.
 * Submitting, or tapping a history or suggestion row, goes through doSearch. doSearch stores up to
 * five history entries through seeker as a JSON array, sets RESULT_OK and finishes. Both adapters
 * read the activity's historys and relateds fields directly, so they show whatever those fields
 * hold when notified.
 */
package com.zendenor.highpin.page.inputs.hinttext;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.JSONResult;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class keywords extends BaseActivity {
    
    LayoutInflater inflater;
    EditText text_search;
    LinearLayout div_history;
    LinearLayout div_related;
    
    /**
     * Holds the suggestions from the latest completed request. dispose replaces this list rather
     * than filling it, which works because RelatedAdapter reads the field on every call.
     */
    List<String> relateds = new ArrayList<String>();
    /**
     * Past keywords, oldest first, as loaded from and written back to seeker's search history;
     * doSearch keeps at most five.
     */
    List<String> historys = new ArrayList<String>();
    
    HistroyAdapter histroyAdapter;
    RelatedAdapter relatedAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inputs_selector_keywords);
        
        inflater       = this.getLayoutInflater();
        text_search    = (EditText)findViewById(R.id.text_search);
        div_history    = (LinearLayout)findViewById(R.id.div_history);
        div_related    = (LinearLayout)findViewById(R.id.div_related);
        
        String param = this.getIntent().getStringExtra("params");
        // This is set before the TextWatcher is added below, so the initial keyword sends no
        // suggestion request; it only affects the button state that showEditors sets at the end of
        // onCreate.
        text_search.setText(param);
        
        
        //取消
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        //确定
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                doSearch(text_search.getText().toString());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        //清空内容
        findViewById(R.id.btn_clear_keyword).setOnClickListener(new View.OnClickListener() {
            
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                text_search.setText("");
                div_related.setVisibility(View.GONE);
                showHistory();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        //清除历史
        findViewById(R.id.btn_clear_history).setOnClickListener(new View.OnClickListener() {
            
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Empties the in-memory list and hides the history panel, since its size is now
                // zero, then stores an empty string as the saved history.
                historys.clear();
                showHistory();
                seeker.setSearchHistory("");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        
        final ListView list_history = (ListView)findViewById(R.id.list_history); 
        final ListView list_related = (ListView)findViewById(R.id.list_related); 
        
        
        relatedAdapter = new RelatedAdapter();
        list_related.setAdapter(relatedAdapter);
        list_related.setDivider(new ColorDrawable(0xFFDCDCDC));
        list_related.setDividerHeight(1);
        
        histroyAdapter = new HistroyAdapter();
        list_history.setAdapter(histroyAdapter);
        list_history.setDivider(new ColorDrawable(0xFFDCDCDC));
        list_history.setDividerHeight(1);
        
        //搜索框输入变化监听
        text_search.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { 
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { 
                
            }
            
            @Override
            public void afterTextChanged(Editable arg0) {
                // Runs after every edit, including the edits made by setText calls in this
                // activity.
                final String text = text_search.getText().toString();
                showEditors();
                // Blank or whitespace-only text only updates the buttons: no request is sent and
                // the current panels stay as they are.
                if(text.trim().equals("")) return; 
                // Input over 20 characters is cut to the first 20 and the cursor is put at the
                // end. That setText re-enters this watcher with the shorter text, and that pass
                // sends the request, so this pass returns without one. Example: pasting 25
                // characters leads to one request, for the first 20.
                if(text.length()>20){
                    text_search.setText(text.substring(0, 20));
                    text_search.setSelection(20);
                    return;
                }
                
                //获取联想词
                new DataThread(baseActivity){
                    
                    @Override
                    public JSONResult request(Object... params) {
                        // Sends the text captured for this edit, so the reply describes the
                        // keyword that triggered it.
                        return dataClient.autoCompleteSearchKeywords(text);
                    }
                    
                    @Override
                    public void dispose(Object result) {
                        
                        List<String> list = new ArrayList<String>();
                        
                        // The result is read as a JSON array of strings, one suggestion per
                        // element; an empty array leaves the suggestion panel visible but empty.
                        BaseJSONVector json = BaseJSONVector.from(result);
                        for(int i=0;i<json.length();i++){
                            list.add(json.getString(i));
                        }
                        
                        relateds.clear();
                        relateds = list;
                        
                        // Showing suggestions hides the history panel; the clear-keyword button
                        // switches back.
                        div_history.setVisibility(View.GONE);
                        div_related.setVisibility(View.VISIBLE);
                        
                        relatedAdapter.notifyDataSetChanged();
                    }
                    
                }.execute();
            }
        });
        
        // History is loaded after the adapters exist, so notifyDataSetChanged reaches them; each
        // element of the stored JSON array becomes one entry.
        BaseJSONVector json = BaseJSONVector.from(seeker.getSearchHistory());
        for(int i=0;i<json.length();i++){
            historys.add(json.getString(i));
        }
        histroyAdapter.notifyDataSetChanged();
        
        // Sets the initial button and panel state from the prefilled text and the loaded history.
        showEditors();
        showHistory();
    }
    
    /**
     * Switches the button bar on whether the field holds any character. Non-empty shows submit and
     * clear and hides cancel; empty does the reverse. Spaces count, so "  " shows submit.
     */
    void showEditors(){
        Button btn_cancel = (Button)findViewById(R.id.btn_cancel);
        Button btn_submit = (Button)findViewById(R.id.btn_submit);
        ImageButton btn_clear_keyword = (ImageButton)findViewById(R.id.btn_clear_keyword);
        
        if(text_search.getText().toString().length()>0){
            btn_cancel.setVisibility(View.GONE);
            btn_submit.setVisibility(View.VISIBLE);
            btn_clear_keyword.setVisibility(View.VISIBLE);
        }else{
            btn_cancel.setVisibility(View.VISIBLE);
            btn_submit.setVisibility(View.GONE);
            btn_clear_keyword.setVisibility(View.GONE);
        }
    }
    
    /**
     * The history panel is visible only when at least one entry exists.
     */
    void showHistory(){
        div_history.setVisibility(historys.size()>0?View.VISIBLE:View.GONE);
    }
    
    void doSearch(String text){
        
        // _ab counts leading ' ' characters (not tabs) up to the first other character. Example: "
        // java" gives 2 and the keyword becomes "java"; "   " gives 3, equal to the length, so it
        // resets to 0 and the text is kept unchanged.
        int _ab = 0;
        for (int i=0;i<text.length();i++) if (String.valueOf(text.charAt(i)).equals(" ")) _ab++; else break;
        //全是空格时保持原样
        if (_ab == text.length()) _ab = 0;
        
        //去除开头无用的空格
        text = text.substring(_ab);
        
        
        // A keyword already in the list is not added again and keeps its position. A new keyword
        // goes to the end, and when that makes six entries, the oldest at index 0 is dropped.
        // Example: a,b,c,d,e plus f becomes b,c,d,e,f.
        if(!historys.contains(text))historys.add(text);
        if(historys.size()>5) historys.remove(0); //只保留5个搜索历史
        
        // The whole list is written back as a JSON array, the same form that onCreate reads.
        BaseJSONVector json = new BaseJSONVector();
        for(int i=0;i<historys.size();i++){
            json.put(historys.get(i));
        }
        seeker.setSearchHistory(json);
        
        Intent intent = new Intent();
        // The trimmed keyword returns under the same "params" key that prefilled the field.
        intent.putExtra("params", text);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
    
    /*适配器 历史*/
    class HistroyAdapter extends BaseAdapter{

        @Override
        public int getCount() { 
            return historys.size();
        }

        @Override
        public String getItem(int position) { 
            return historys.get(position);
        }

        @Override
        public long getItemId(int position) { 
            return position;
        }

        /**
         * Reuses recycled rows through the ViewHolder tag. The click listener is rebound on every
         * call, so a reused row searches for its current entry.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            
            ViewHolder holder = null;
            if(convertView == null){
                convertView = inflater.inflate(R.layout.inputs_selector_keywords_history, null);
                holder = new ViewHolder();
                holder.item_name    = (TextView)convertView.findViewById(R.id.item_name);
                holder.item_block   = (LinearLayout)convertView.findViewById(R.id.item_block);
                convertView.setTag(holder);
            }
            holder = (ViewHolder)convertView.getTag();
            
            final String text = getItem(position); 
            //赋值
            holder.item_name.setText(text);
            
            holder.item_block.setOnClickListener(new View.OnClickListener() { 
                @Override
                @SensorsDataInstrumented
                public void onClick(View arg0) {
                    // Tapping a history row submits that entry as is; it is already in the list,
                    // so the history order does not change.
                    doSearch(text);
                    SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                }
            });
            
            return convertView;
        }
        
        public class ViewHolder {
            TextView item_name;
            LinearLayout item_block;
        }
    }
    
    /*适配器 联想*/
    class RelatedAdapter extends BaseAdapter{
        
        @Override
        public int getCount() {
            return relateds.size();
        }

        @Override
        public String getItem(int position) {
            return relateds.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a suggestion row with every occurrence of the current field text highlighted.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if(convertView == null){
                convertView = inflater.inflate(R.layout.inputs_selector_keywords_related, null);
                holder = new ViewHolder();
                holder.item_name    = (TextView)convertView.findViewById(R.id.item_name);
                holder.item_block   = (LinearLayout)convertView.findViewById(R.id.item_block);
                convertView.setTag(holder);
            }
            holder = (ViewHolder)convertView.getTag();
            
            final String text = getItem(position);
            // Pattern.quote makes the typed text match literally, and $0 puts each match back
            // inside a red font tag that Html.fromHtml renders. Example: with "an" typed,
            // "android" becomes "<font color=...>an</font>droid". Matching is case-sensitive, so
            // "An" is not highlighted.
            String array = text.replaceAll(Pattern.quote(text_search.getText().toString()),"<font color=\"#fc4949\">$0</font>"); 
            
            //赋值
            holder.item_name.setText(Html.fromHtml(array));
            
            holder.item_block.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View arg0) {
                    // Choosing a suggestion submits it as the keyword and closes the screen.
                    doSearch(text);
                    SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                }
            });
            
            return convertView;
        }
        
        public class ViewHolder {
            TextView item_name;
            LinearLayout item_block;
        }
    }
    
}
