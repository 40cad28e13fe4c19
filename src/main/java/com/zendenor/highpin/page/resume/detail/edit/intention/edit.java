/*
 * Edits the career-goal section of a resume: location, industry, position, salary and current
 * status. onCreate starts a server load of the current intention, and only when that returns a
 * non-null body does initView fill the rows and wire their listeners. Location, industry, position
 * and salary are chosen in separate activities under request codes 102 to 105, and
 * onActivityResult writes each choice into intention and refreshes the row. Status is picked in
 * place from predefined key/value lists. Save checks that location, industry and position are set,
 * then sends the whole intention and finishes with result 200.
 */
package com.zendenor.highpin.page.resume.detail.edit.intention;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.R;
import com.zendenor.highpin.activity.expectcity.ExpectLocationActivity;
import com.zendenor.highpin.page.inputs.checkbox.industry_expect;
import com.zendenor.highpin.page.inputs.checkbox.position_expect;
import com.zendenor.highpin.page.inputs.soleline.SalarylistActivity;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.layout.ResumeItem;
import com.zendenor.highpin.tool.model.Seeker.Resume.Intention;
import com.zendenor.highpin.tool.selector.ItemSelector;

public class edit extends BaseActivity {
    /**
     * Holds the data being edited; every picker writes into it and save sends its getData().
     */
    Intention intention;
    NavBar navBar;
    /**
     * Row label texts loaded from assets in initView; getItem reads it, so getItem must only run
     * after initView.
     */
    BaseJSONObject json ;
    /**
     * Parallel to status_keys: the selector shows these values, and the same index selects the key
     * that gets stored.
     */
    String[]status_vals;
    String[]status_keys;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_translucentStatus);
        setNoTitleNavBar();
        setContentView(R.layout.resume_detail_edit_intention_edit);
        StatusBarLightMode();
        initData();
    }

    /**
     * The mapper is attached to intention before any data is set, and the show* methods format
     * through it.
     */
    private void initData(){
        initBaseParams();
        intention = new Intention();
        intention.setMapper(mapper);
        getIntentions();
    }

    /**
     * Called only from getIntentions' dispose, so the save button and row listeners stay unwired
     * until the load succeeds.
     */
    private void initView(){
        navBar = (NavBar) findViewById(R.id.navbar);
        navBar.setCenterInfo(language==1?"求职意向":"Career Goal");
        navBar.setButtonSave(language==1?"保存":"Save");
        TextView salary_text = (TextView)findViewById(R.id.salary_text);
        salary_text.setText(language==1?"元/月":"RMB/month");

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        json = mapper.initAssetsJson(  "gareer_goal.json");

        // A stored salary of "0" is shown as an empty row.
        String salary = intention.showSalary();
        if (salary.equals("0")){
            salary="";
        }

        getItem("location").setVal(intention.showLocationDG(language));
        getItem("industry").setVal(intention.showIndustry(language));
        getItem("position").setVal(intention.showPosition(language));
        getItem("salary").setVal(salary);
        getItem("status").setVal(intention.showStatus(language));

        navBar.setSaveClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Checks run in the order location, industry, position; the first empty one shows
                // a toast and stops the save.
                if (intention.showLocationDG(language).equals("")){
                    toast("请选择期望工作地点");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return ;
                }
                if (intention.getIndustry().equals("")){
                    toast("请选择期望行业");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return ;
                }
                if (intention.getPosition().equals("")){
                    toast("请选择期望职位");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return ;
                }
                new DataThread(baseActivity) {
                    @Override
                    public JSONResult request(Object... params) {
                        MobclickAgent.onEvent(baseActivity,language == 1 ? "Resume_EditJobIntention" : "En_Resume_EditJobIntention");
                        // A zero preferredJobNature is replaced with 2 before the data is sent.
                        if (intention.getInt("preferredJobNature")==0){
                            intention.put("preferredJobNature",2);
                        }
                        return dataClient.saveUserIntention(language, userId, resumeId,intention.getData());
                    }
                    @Override
                    public void dispose(Object body) {
                        // On success the screen closes with result code 200.
                        toast("保存成功");
                        setResult(200);
                        finish();
                    }
                }.execute();
                showDialog("正在保存");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        getItem("status").setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (language == 1) {
                    // The lists are fetched on each tap to match the current language.
                    status_keys = mapper.getPredefinedKeys("IntentionStatus");
                    status_vals = mapper.getPredefinedVals("IntentionStatus");
                } else {
                    status_keys = mapper.getPredefinedKeys("IntentionStatusEn");
                    status_vals = mapper.getPredefinedVals("IntentionStatusEn");
                }
                new ItemSelector(baseActivity, status_vals,language) {
                    @Override
                    public void selected(int index) {
                        // For example, picking index 2 stores status_keys[2] as currentStatus and
                        // redisplays it through showStatus.
                        intention.put("currentStatus",status_keys[index]);
                        getItem("status").setVal(intention.showStatus(language));
                    }
                }.setItemTextColor(Color.parseColor("#007aff")).setItemButtonColor(Color.parseColor("#007aff")).show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        getItem("location").setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("params",intention.getString("preferredCityDistrict"));
                intent.putExtra("language", language);
                intent.setClass(baseActivity, ExpectLocationActivity.class);
                intent.putExtra("from_resume",true);
                // Request codes 102 location, 103 industry, 104 position and 105 salary must match
                // the branches in onActivityResult.
                startActivityForResult(intent,102);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        getItem("industry").setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("params",intention.getIndustry());
                intent.setClass(baseActivity, industry_expect.class);
                intent.putExtra("language", language);
                startActivityForResult(intent,103);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        getItem("position").setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("params",intention.getPosition());
                intent.setClass(baseActivity, position_expect.class);
                intent.putExtra("language", language);
                startActivityForResult(intent,104);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        getItem("salary").setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("params", intention.getString("preferredSalary"));
                intent.putExtra("language", language);
                intent.setClass(baseActivity, SalarylistActivity.class);
                startActivityForResult(intent,105);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    private void getIntentions(){
        (new DataThread(baseActivity) {
            @Override
            protected JSONResult request(Object... params) {
                return dataClient.loadUserIntention(language, userId, resumeId);
            }

            @Override
            protected void dispose(Object body) {
                BaseJSONObject resumeDataJson = BaseJSONObject.from(body);
                if (resumeDataJson != null) {
                    BaseJSONObject json = resumeDataJson.getBaseJSONObject("purpose");
                    intention.setData(json);
                    initView();
                }
            }
        }).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are applied, so a cancelled picker leaves intention unchanged.
        if (resultCode == RESULT_OK){
            if (requestCode == 102){
                data.getStringExtra("params");
                intention.put("preferredCityDistrict",data.getStringExtra("params"));
                getItem("location").setVal(intention.showLocationDG(language));
                // An empty location display is replaced by the fixed text "全国" regardless of
                // language.
                if (getItem("location").getVal().equals("")){
                    getItem("location").setVal("全国");
                }
            }
            if (requestCode == 103){
                intention.put("preferredIndustry",data.getStringExtra("params"));
                getItem("industry").setVal(intention.showIndustry(language));
            }
            if (requestCode == 104){
                intention.put("preferredJobType",data.getStringExtra("params"));
                getItem("position").setVal(intention.showPosition(language));
            }
            if (requestCode == 105){
                // The salary picker returns a display "name" and a "code"; both are stored, and
                // the row shows the name.
                String name= data.getStringExtra("name");
                intention.put("preferredSalaryTranslation",data.getStringExtra("name"));
                intention.put("preferredSalary",data.getStringExtra("code"));
                getItem("salary").setVal(name);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    ResumeItem getItem(String key){
        // Finds the view by the resource name "intention_" + key, so key "salary" maps to
        // R.id.intention_salary; a key with no matching id yields null.
        ResumeItem resumeItem =  ((ResumeItem)findViewById(getResources().getIdentifier("intention_" + key,"id",getPackageName())));
        if (language==1){
            // The row label is set again on every call from the "cn" or "en" object, looked up by
            // the same key.
            resumeItem.setKey(json.getBaseJSONObject("cn").getString(key));
        }else{
            resumeItem.setKey(json.getBaseJSONObject("en").getString(key));
        }
        return resumeItem;
    }

    @Override
    public void finish() {
        // navBar is only set once the intention has loaded
        if(navBar != null && navBar.getWindowToken() != null) {
            // Hides the soft keyboard from the nav bar's window before closing; any exception is
            // ignored so the finish still goes ahead.
            try {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(navBar.getWindowToken(), 0);
            }catch (Exception e){

            }
        }
        super.finish();
    }
}
