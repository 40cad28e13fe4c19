/*
 * Lets the user view and edit a job subscription made of keywords, location, industry and
 * position. On start it clears every field and fetches the saved subscription, which fills the
 * keys_* codes, resumeID and the on-screen labels. Location, industry and position are picked in
 * separate activities, and onActivityResult writes each picked code back into the same keys_*
 * fields. Saving reads the keyword editor, checks that there is a keyword or a position and that
 * there is a location, then posts all codes with resumeID. On success it reports RESULT_OK and
 * raises MyApplication.isChange before finishing.
 */
package com.zendenor.highpin.page.tabs.chance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.MyApplication;
import com.zendenor.highpin.R;
import com.zendenor.highpin.activity.LocationActivity;
import com.zendenor.highpin.page.inputs.checkbox.industry_expect;
import com.zendenor.highpin.page.inputs.checkbox.position_expect;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.helper.Mapper;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HighpinResponse;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.layout.SearchItem;
import com.zendenor.highpin.tool.layout.SimpleEditor;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 职位订阅
 */

public class JobSubscribeActivity extends BaseActivity {
    private NavBar navBar;
    private SimpleEditor span_keywords;
    private SearchItem span_location, span_industry, span_position;

    /**
     * Codes for each field as sent to and read from the server; the load response, the picker
     * results and the save request all share these, and save sends whatever they hold at the
     * moment of the tap.
     */
    private String keys_keywords, keys_position, keys_industry, keys_location;
    /**
     * When true, finish reports RESULT_OK to the caller on every exit, including the nav bar back
     * button, not only after a successful save.
     */
    private boolean isLogin;
    /**
     * Filled from the load response and sent back unchanged on save; as an int field it is still 0
     * if save runs before the load response has arrived.
     */
    private int resumeID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_translucentStatus);
        setNoTitleNavBar();
        setContentView(R.layout.activity_jobsubscribe);

        // Set to false before the try so that a failure reading the extra still leaves a defined
        // value.
        isLogin = false;
        try {
            isLogin = getIntent().getBooleanExtra("isLogin", false);
        } catch (Exception ignored) {
        }

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeInput();
    }

    private void initView() {
        navBar = (NavBar) findViewById(R.id.jobsub_navbar);
        span_keywords = (SimpleEditor) findViewById(R.id.jobsub_keywords);
        span_location = (SearchItem) findViewById(R.id.jobsub_location);
        span_industry = (SearchItem) findViewById(R.id.jobsub_industry);
        span_position = (SearchItem) findViewById(R.id.jobsub_position);

        // 颜色设置
        span_location.setValColor(Color.parseColor("#333333"));
        span_industry.setValColor(Color.parseColor("#333333"));
        span_position.setValColor(Color.parseColor("#333333"));
        span_keywords.setTextColor(Color.parseColor("#333333"));

        // 点击事件
        span_keywords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInput();
            }
        });
        span_location.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Each picker click hides the keyboard and passes the current code as "params" so
                // the picker can start from it. It uses its own request code (102 location, 103
                // industry, 104 position), which onActivityResult matches.
                closeInput();
                Intent i = new Intent();
                i.putExtra("params", keys_location);
                i.setClass(baseActivity, LocationActivity.class);
                startActivityForResult(i, 102);
            }
        });
        span_industry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                closeInput();
                Intent i = new Intent();
                i.putExtra("params", keys_industry);
                i.putExtra("language", 1);
                i.putExtra("from_resume", true);
                i.setClass(baseActivity, industry_expect.class);
                startActivityForResult(i, 103);
            }
        });
        span_position.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                closeInput();
                Intent i = new Intent();
                i.putExtra("params", keys_position);
                i.putExtra("language", 1);
                i.putExtra("from_resume", true);
                i.setClass(baseActivity, position_expect.class);
                startActivityForResult(i, 104);
            }
        });
        navBar.setBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        navBar.setSaveClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                closeInput();
                // The keyword is read from the editor only here, so the saved value is whatever
                // the editor shows, whether it was loaded or typed.
                keys_keywords = span_keywords.getText().toString();
                savaSubscribeData();
            }
        });
        // 数据初始化
        this.keys_keywords = "";
        this.keys_location = "";
        this.keys_industry = "";
        this.keys_position = "";
        span_keywords.setText("");
        span_location.setVal("");
        span_industry.setVal("");
        span_position.setVal("");
        // 初始化数据
        getSubscribeData();
    }

    // 保存数据
    private void savaSubscribeData() {
        // A keyword or a position is enough, but a location is always required. E.g. keyword
        // "java" with an empty position and an empty location passes this check and stops at the
        // next one with a toast.
        if (keys_keywords.isEmpty() && keys_position.isEmpty()) {
            Toast.makeText(baseActivity, "\u8bf7\u586b\u5199\u5173\u952e\u5b57\u6216\u9009\u62e9\u671f\u671b\u804c\u4f4d", Toast.LENGTH_SHORT).show();
            return;
        }
        if (keys_location.isEmpty()) {
            Toast.makeText(baseActivity, "\u8bf7\u9009\u62e9\u5de5\u4f5c\u5730\u70b9", Toast.LENGTH_SHORT).show();
            return;
        }

        MobclickAgent.onEvent(baseActivity, "Subscribe_Save");

        // The dialog stays up until the request fails or the activity finishes on success.
        showEmptyDialog();
        Map<String, Object> data = new HashMap<>();
        data.put("desiredIndustry", keys_industry);
        data.put("desiredJobtype", keys_position);
        data.put("desiredWorkLocation", keys_location);
        data.put("resumeID", resumeID);
        data.put("KeyWord", keys_keywords);

        Retrofit retrofit = new HighpinRequest(baseActivity).getRetrofit();
        Call<String> userAgree = retrofit.create(HighpinRequest.saveJobSubscription.class).getServerResponse(data);
        userAgree.enqueue(new HighpinResponse<String>(baseActivity) {

            @Override
            public void response(Response response) {
                // On success the activity finishes straight away, so the overridden finish adds
                // the slide animation and the isLogin handling.
                setResult(Activity.RESULT_OK);
                MyApplication.isChange = true;
                finish();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                // Hiding the dialog leaves the form usable so the user can correct it and save
                // again.
                baseHideDialog();
            }
        });
    }

    // 初始化
    private void getSubscribeData() {
        Retrofit retrofit = new HighpinRequest(baseActivity).getRetrofit();
        Call<String> userAgree = retrofit.create(HighpinRequest.getJobSubscription.class).getServerResponse();
        userAgree.enqueue(new HighpinResponse<String>(baseActivity) {

            @Override
            public void response(Response response) {
                // Each value is read from the "body" object of the same response text. The codes
                // go into keys_* for later saving, and the labels come from mapper's dictionary
                // lookup of each code.
                resumeID = BaseJSONObject.from((String) response.body()).getBaseJSONObject("body").getInt("resumeID");
                // Position
                keys_position = BaseJSONObject.from((String) response.body()).getBaseJSONObject("body").getString("desiredJobtype");
                span_position.setVal(mapper.getDictionaryValue(keys_position, Mapper.POSITION, 1));
                // Industry
                keys_industry = BaseJSONObject.from((String) response.body()).getBaseJSONObject("body").getString("desiredIndustry");
                span_industry.setVal(mapper.getDictionaryValue(keys_industry, Mapper.INDUSTRY, 1));
                // Location
                keys_location = BaseJSONObject.from((String) response.body()).getBaseJSONObject("body").getString("desiredWorkLocation");
                span_location.setVal(mapper.getDictionaryValue(keys_location, Mapper.LOCATION, 1));
                // KeyWord
                span_keywords.setText(BaseJSONObject.from((String) response.body()).getBaseJSONObject("body").getString("keyWord"));
                span_keywords.setEditSelectionEnd();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    // 选择结果回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("TAG", "onActivityResult: requestCode=" + requestCode + "; resultCode=" + resultCode);
        // -1 is Activity.RESULT_OK, so a cancelled picker leaves the previous code and label
        // untouched. On success the picker's "params" replaces the code and the label is looked up
        // again.
        if (resultCode == -1) {
            if (requestCode == 102) {
                keys_location = data.getStringExtra("params");
                span_location.setVal(mapper.getDictionaryValue(keys_location, Mapper.LOCATION, 1));
            }
            if (requestCode == 103) {
                keys_industry = data.getStringExtra("params");
                span_industry.setVal(mapper.getDictionaryValue(keys_industry, Mapper.INDUSTRY, 1));
            }
            if (requestCode == 104) {
                keys_position = data.getStringExtra("params");
                span_position.setVal(mapper.getDictionaryValue(keys_position, Mapper.POSITION, 1));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 关闭软键盘
    void closeInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the keyword editor's window token, the only text input here, which is why onDestroy
        // also calls this to drop a keyboard left open.
        imm.hideSoftInputFromWindow(span_keywords.getWindowToken(), 0);
    }

    // 打开软键盘
    void openInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput toggles, so tapping the editor while the keyboard is already up can hide
        // it instead of showing it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void finish() {
        if (isLogin)
            setResult(Activity.RESULT_OK);
        super.finish();
        // overridePendingTransition has to follow super.finish() directly for the closing slide
        // animation to apply.
        baseActivity.overridePendingTransition(R.anim.slide_right_left_out, R.anim.slide_left_right_in);
    }
}
