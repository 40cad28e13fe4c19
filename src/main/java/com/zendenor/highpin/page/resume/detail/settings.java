/*
 * Builds a resume settings screen with three sections: one row per resume for the default
 * language, one row per resume for the disclosure level, and a list of shielded company names with
 * an add entry. Resume data comes as JSON in the launching intent or, when that is absent, is
 * fetched by refreshList(3). The vector field holds it, and each default and open row's tag is its
 * index into that vector. Each choice opens an ItemSelector and sends a Retrofit request; its
 * response triggers refreshList to rebuild just the affected section, while shield changes re-run
 * createShield.
 */
package com.zendenor.highpin.page.resume.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HighpinResponse;
import com.zendenor.highpin.tool.selector.ItemSelector;
import com.zendenor.highpin.tool.tool.AppLoger;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Each refreshList response replaces the vector field as a whole, so rows built earlier look up
 * their data by index in whatever list is current when they are clicked.
 */
public class settings extends BaseActivity  {

    private RelativeLayout settings_label_default;
    private RelativeLayout settings_label_open;
    private RelativeLayout settings_label_shield;
    private RelativeLayout settings_add_shield;
    private LinearLayout settings_default_layout;
    private LinearLayout settings_open_layout;
    private LinearLayout settings_shield_layout;
    /**
     * Resume list from the intent or from the latest refreshList response; default and open rows
     * store their position in it as their tag.
     */
    private BaseJSONVector vector;
    /**
     * Company names from the last createShield response; each shield row's arrow holds its index
     * here.
     */
    private BaseJSONVector shieldVector;
    /**
     * Taken from the resume at pagePosition, or from the first resume after refreshList(3);
     * otherwise it stays 0. It is sent with every shield request and passed to the add-company
     * screen.
     */
    private int createUserId;

    /**
     * Selector index i maps to keys[i], so index 0 sends "1" and index 1 sends "2"; the vals
     * arrays hold the labels shown at the same indexes.
     */
    private String[] keysDefault;
    private String[] valsDefault;
    private String[] keysOpen;
    private String[] valsOpen;
    /**
     * Last key chosen in each selector, kept as text and parsed to int before it is sent.
     */
    private String ResumeStatus;
    private String OpenStatus;
    private String[] key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoTitleNavBar();

        setContentView(R.layout.resume_detail_edit_settings_main);
        init();
        createDefault();
        createOpen();
        // The shield section needs createUserId, which init only sets when the list has an entry
        // at pagePosition.
        if(vector.length()>0){
            createShield();
        }

    }

    /**
     * Sets the selector labels, reads the resume list and the chosen position from the intent, and
     * wires up the add-company entry.
     */
    private void init() {
        keysDefault=new String[]{"1","2"};
        valsDefault=new String[]{"中文","英文"};
        keysOpen=new String[]{"1","2"};
        valsOpen=new String[]{"保密","开放"};

        Intent intent = getIntent();
        String jsonStr0=intent.getStringExtra("resumeListJson"); //简历列表
        int pagePosition=intent.getIntExtra("pagePosition",0);
        AppLoger.d("setting:"+jsonStr0);
        AppLoger.d("setting:index"+pagePosition);
        vector = BaseJSONVector.from(jsonStr0);
        // A position past the end leaves createUserId at 0 rather than reading outside the list.
        if(pagePosition<vector.length()){
            BaseJSONObject baseJSONObject = vector.getBaseJSONObject(pagePosition);
            createUserId = baseJSONObject.getInt("createdUserId");
        }

        // With no list JSON in the intent, the list is fetched and all three sections are built
        // once it arrives (refreshList case 3).
        if(jsonStr0==null&&pagePosition==0){

            refreshList(3);
        }


        settings_label_default = (RelativeLayout) findViewById(R.id.settings_label_default);
        settings_label_open = (RelativeLayout) findViewById(R.id.settings_label_open);
        settings_label_shield = (RelativeLayout) findViewById(R.id.settings_label_shield);
        settings_add_shield = (RelativeLayout) findViewById(R.id.settings_add_shield);

        settings_add_shield.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(settings.this,setting_addcompany.class);
                intent.putExtra("createUserId",createUserId);
                // Request code 10010 makes onActivityResult reload the shield section when the
                // add-company screen returns.
                settings.this.startActivityForResult(intent,10010);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Appends one default-language row per resume after whatever the layout already holds; callers
     * that rebuild first clear the layout and re-add the label.
     */
    private void createDefault() {
        settings_default_layout = (LinearLayout) findViewById(R.id.settings_default_layout);
        for(int j=0;j<vector.length();j++){
            settings_layout default_item = new settings_layout(this);
            // 10001 equals settings_layout.SETTING_DEFAULT (0x2711).
            default_item.setLayoutType(10001);
            default_item.setTag(j);
            default_item.setContentText(vector.getBaseJSONObject(j).getString("resumeName"));
            boolean isDefault=vector.getBaseJSONObject(j).getBoolean("defaultResume");
            default_item.isDefaultResume(isDefault);
            // Only the current default resume shows a language: defaultLang 1 shows 中文, 2 shows
            // 英文, and any other value shows an empty status.
            if(isDefault){
                int defaultLang=(vector.getBaseJSONObject(j)).getInt("defaultLang");
                if(defaultLang==1){
                    default_item.setStatus("中文");
                }else if(defaultLang==2){
                    default_item.setStatus("英文");
                }else{
                    default_item.setStatus("");
                }

            }
            default_item.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {

                    // The row's shown status sets the labels. On a Chinese default row, option 0
                    // reads as cancelling that default instead of choosing Chinese.
                    String Status=((settings_layout)v).getStatus();

                    if(Status.equals("中文")){
                        valsDefault=new String[]{"取消中文默认简历","英文"};
                    }else if(Status.equals("英文")){
                        valsDefault=new String[]{"中文","取消英文默认简历"};
                    }else{
                        valsDefault=new String[]{"中文","英文"};
                    }
                        new ItemSelector(baseActivity,valsDefault,1) {
                        @Override
                        public void selected(int index) {
                            // Index 0 gives key "1" and index 1 gives "2", the same codes as
                            // defaultLang.
                            ResumeStatus=keysDefault[index];
                            int resumeStatus=Integer.parseInt(ResumeStatus);
                            AppLoger.d("setting: resumeStatus"+ResumeStatus+",tag:"+v.getTag());
                            int tag=(int)v.getTag();
                            BaseJSONObject baseJSONObject= vector.getBaseJSONObject(tag);
                            boolean isDefaultResume = baseJSONObject.getBoolean("defaultResume");
                            // Example: a default resume with defaultLang 1 and choice index 0
                            // gives resumeStatus 1. That is equal, so the default is cancelled.
                            // Index 1 gives 2 and switches the default to English. A resume that
                            // is not default is always set.
                            if (isDefaultResume) {
                                if (baseJSONObject.getInt("defaultLang") == resumeStatus) {
                                    cancelDefaultResume(baseJSONObject.getInt("createdUserId"));
                                } else {
                                    setDefaultResume(resumeStatus,
                                            baseJSONObject.getInt("createdUserId"),
                                            baseJSONObject.getString("resumeNumber"));
                                }
                            }else {
                                setDefaultResume(resumeStatus,
                                        baseJSONObject.getInt("createdUserId"),
                                        baseJSONObject.getString("resumeNumber"));
                            }

                        }
                    }.show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });
            settings_default_layout.addView(default_item);
        }
    }

    /**
     * Appends one disclosure row per resume. The selector always offers the same two labels, 保密
     * and 开放, with keys 1 and 2.
     */
    private void createOpen() {
        settings_open_layout = (LinearLayout) findViewById(R.id.settings_open_layout);
        for(int m=0;m<vector.length();m++){
            settings_layout open_item = new settings_layout(this);
            // 10002 equals settings_layout.SETTING_OPEN.
            open_item.setLayoutType(10002);
            open_item.setTag(m);
            open_item.setContentText(vector.getBaseJSONObject(m).getString("resumeName"));
            int level=vector.getBaseJSONObject(m).getInt("disclosureLevel");
            // disclosureLevel 1 shows valsOpen[0] (保密) and 2 shows valsOpen[1] (开放); the array has
            // only these two entries.
            open_item.setStatus(valsOpen[level-1]);
            open_item.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    new ItemSelector(baseActivity,valsOpen,1) {
                        @Override
                        public void selected(int index) {
                            OpenStatus=keysOpen[index];
                            AppLoger.d("setting: resumeStatus="+OpenStatus+",tag="+v.getTag());
                            int tag=(int)v.getTag();
                            BaseJSONObject baseJSONObject= vector.getBaseJSONObject(tag);
                            changeOpenStatus(baseJSONObject.getInt("createdUserId"),baseJSONObject.getString("resumeNumber"),Integer.parseInt(OpenStatus));
                        }
                    }.show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            settings_open_layout.addView(open_item);
        }
    }

    /**
     * Fetches the shielded company names for createUserId and inserts one row per name. The shield
     * layout must hold only the label at index 0 and the add entry after it.
     */
    private void createShield() {
        settings_shield_layout = (LinearLayout) findViewById(R.id.settings_shield_layout);
        Retrofit retrofit=new HighpinRequest(baseActivity).getRetrofit();
        HighpinRequest.shieldCompany shieldCompany = retrofit.create(HighpinRequest.shieldCompany.class);
        Call<String> stringCall = shieldCompany.getShielCompany("4.1",1,createUserId,0,"0");
        stringCall.enqueue(new HighpinResponse<String>(baseActivity) {
            @Override
            public void response(Response<String> response) {
                BaseJSONObject from = BaseJSONObject.from(response.body());
                shieldVector = from.getBaseJSONVector("body");
                AppLoger.d("setting:"+BaseJSONObject.from(response.body()));
                for(int n=0;n<shieldVector.length();n++){
                    settings_layout shield_item = new settings_layout(settings.this);
                    // 10003 equals SETTING_SHIELD, which hides icon and status and puts the delete
                    // drawable on the arrow.
                    shield_item.setLayoutType(10003);
                    shield_item.setContentText(shieldVector.getString(n));
                    // The tag and listener go on the arrow, not the row, so only a tap on the
                    // arrow changes the shield list.
                    shield_item.getArrow().setTag(n);
                    shield_item.getArrow().setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            int pos=(int)v.getTag();
                            changeShieldCompany(0,shieldVector.getString(pos));
                            AppLoger.d("setting:"+v.getTag());
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    // Index n + 1 places rows after the label and before the add entry, in
                    // response order.
                    settings_shield_layout.addView(shield_item, n + 1);
                    // at most ten shielded companies; hide the add entry once reached
                    if(n>=9){
                        settings_add_shield.setVisibility(View.GONE);
                        break;
                    }
                    // Reached only while n is below 9. With an empty list the loop never runs and
                    // the add entry keeps its current visibility.
                    settings_add_shield.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(Call call, final Throwable t) {
                super.onFailure(call, t);

            }
        });




    }

    /**
     * Sends a shield change for createUserId with flag i and a company name; the only caller here
     * passes 0, from a shield row's arrow. On response the section is reset and fetched again.
     */
    private void changeShieldCompany(int i,String shutCompany)
    {
        Retrofit retrofit=new HighpinRequest(baseActivity).getRetrofit();
        HighpinRequest.shieldCompany shieldCompany = retrofit.create(HighpinRequest.shieldCompany.class);
        Call<String> stringCall = shieldCompany.changeShielCompany("4.1", 1, createUserId, 0, "0", i, shutCompany);
        stringCall.enqueue(new HighpinResponse<String>(baseActivity) {
            @Override
            public void response(Response<String> response) {
                AppLoger.d("setting:" + BaseJSONObject.from(response.body()));
                // Clearing and re-adding the label and add entry restores the layout createShield
                // expects, so no stale rows remain.
                settings_shield_layout.removeAllViews();
                settings_shield_layout.addView(settings_label_shield);
                settings_shield_layout.addView(settings_add_shield);
                createShield();

            }

            @Override
            public void onFailure(Call call, final Throwable t) {
                super.onFailure(call, t);

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int i, Intent data) {
        super.onActivityResult(requestCode, i, data);
        if(requestCode==10010){
            settings_shield_layout.removeAllViews();
            settings_shield_layout.addView(settings_label_shield);
            settings_shield_layout.addView(settings_add_shield);
            createShield();
        }
    }

    /**
     * Sets the resume numbered resumeNumber as default for language resumeStatus (1 or 2 from the
     * selector). It shows a toast based on body.result, then rebuilds only the default section.
     */
    private void setDefaultResume(int resumeStatus,int createdUserId,String resumeNumber){
        Retrofit retrofit=new HighpinRequest(baseActivity).getRetrofit();
        HighpinRequest.settingResume settingResume = retrofit.create(HighpinRequest.settingResume.class);
        Call<String> stringCall = settingResume.setDefaultResume("4.1",resumeStatus,createdUserId,resumeNumber);
        stringCall.enqueue(new HighpinResponse<String>(baseActivity) {
            @Override
            public void response(Response<String> response) {
                AppLoger.d("setting:"+BaseJSONObject.from(response.body()));
                if(BaseJSONObject.from(response.body()).getBaseJSONObject("body").getBoolean("result")){
                    toast("设置默认简历成功");
                }else{
                    toast("设置默认简历失败");
                }
                // The list is fetched again whether or not result was true, so the rows are
                // redrawn either way.
                refreshList(1);


            }

            @Override
            public void onFailure(Call call, final Throwable t) {
                super.onFailure(call, t);

            }
        });

    }


    /**
     * Clears the default resume for createdUserId without a toast, then rebuilds the default
     * section from a newly fetched list.
     */
    private void cancelDefaultResume(int createdUserId){
        Retrofit retrofit=new HighpinRequest(baseActivity).getRetrofit();
        HighpinRequest.settingResume settingResume = retrofit.create(HighpinRequest.settingResume.class);
        Call<String> stringCall = settingResume.cancelDefaultResume("4.1",createdUserId);
        stringCall.enqueue(new HighpinResponse<String>(baseActivity) {
            @Override
            public void response(Response<String> response) {
                AppLoger.d("setting:"+BaseJSONObject.from(response.body()));
                refreshList(1);
            }

            @Override
            public void onFailure(Call call, final Throwable t) {
                super.onFailure(call, t);

            }
        });
    }


    /**
     * Fetches the resume list again and replaces vector; param then picks the rebuild. Case 1
     * rebuilds the default section, case 2 the open section, and case 3 first builds both plus the
     * shield section. Any other value only logs.
     */
    private void refreshList(final int param){
        HighpinRequest.getMyResumeInfo getMyResumeInfo =new HighpinRequest(baseActivity).getRetrofit().create(HighpinRequest.getMyResumeInfo.class);
        Call<String> mResume = getMyResumeInfo.getResumeList("1","4.1");
        mResume.enqueue(new HighpinResponse<String>(baseActivity) {
            @Override
            public void response(Response<String> response) {
                AppLoger.d("setting:"+BaseJSONObject.from(response.body()));
                if(param==1){
                    vector = BaseJSONObject.from(response.body()).getBaseJSONVector("body");
                    // The label is re-added as the first child because removeAllViews drops it
                    // along with the rows.
                    settings_default_layout.removeAllViews();
                    settings_default_layout.addView(settings_label_default);
                    createDefault();
                }else if(param==2){
                    vector = BaseJSONObject.from(response.body()).getBaseJSONVector("body");
                    settings_open_layout.removeAllViews();
                    settings_open_layout.addView(settings_label_open);
                    createOpen();
                }else if(param==3){
                    // Case 3 runs only from init when the intent had no JSON, so the sections are
                    // still empty and are not cleared first.
                    vector = BaseJSONObject.from(response.body()).getBaseJSONVector("body");
                    createDefault();
                    createOpen();
                    if(vector.length()>0){
                        // With no intent data, the first resume supplies the creator id used by
                        // the shield requests and the add-company screen.
                        createUserId = vector.getBaseJSONObject(0).getInt("createdUserId");
                        createShield();
                    }
                    // Replaces init's add-entry listener with one that does the same, reading
                    // createUserId at tap time.
                    settings_add_shield.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            Intent intent=new Intent();
                            intent.setClass(settings.this,setting_addcompany.class);
                            intent.putExtra("createUserId",createUserId);
                            settings.this.startActivityForResult(intent,10010);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });

                }

            }

            @Override
            public void onFailure(Call call, final Throwable t) {
                super.onFailure(call, t);

            }
        });
    }

    /**
     * possition is the disclosure key, 1 or 2. When result is true, a toast says the resume is
     * open for 2 and confidential otherwise; the open section is rebuilt in either case.
     */
    private void changeOpenStatus(int createdUserId,String resumeNumber,final int possition){
        Retrofit retrofit=new HighpinRequest(baseActivity).getRetrofit();
        HighpinRequest.settingResume settingResume = retrofit.create(HighpinRequest.settingResume.class);
        Call<String> stringCall = settingResume.setOpenStatus("4.1",1,createdUserId,resumeNumber,possition);
        stringCall.enqueue(new HighpinResponse<String>(baseActivity) {
            @Override
            public void response(Response<String> response) {
                AppLoger.d("setting:"+BaseJSONObject.from(response.body()));
                if(BaseJSONObject.from(response.body()).getBaseJSONObject("body").getBoolean("result")){
                   toast(possition==2?"简历已开放":"简历已保密");
                }

                refreshList(2);

            }

            @Override
            public void onFailure(Call call, final Throwable t) {
                super.onFailure(call, t);

            }
        });
    }

    @Override
    public void finish() {
        setResult(200);
        super.finish();
    }
}
