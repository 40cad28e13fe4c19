/*
 * Hosts a web questionnaire page in the payment-capable WebView base and acts as its native side.
 * The page asks for native pickers through doSomething, and each choice goes back to it as a
 * javascript: call. The page address is the inherited url when one is set. Otherwise getMInfo
 * fetches the product list and loads the HomepageUrl of the entry whose ProductType matches the
 * intent's, with a failure layout that retries on tap. Editor and picker results return through
 * onActivityResult keyed by request code, and the back key is handed to the page.
 */
package com.zendenor.highpin.page.misc;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.MyApplication;
import com.zendenor.highpin.R;
import com.zendenor.highpin.activity.webview.BaseWebViewWithPayActivity;
import com.zendenor.highpin.page.inputs.checkbox.industry_expect;
import com.zendenor.highpin.page.inputs.checkbox.position_expect_1;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HighpinResponse;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.view.pickerview.TimePickerView;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Response;

public class web_topresume_wenda extends BaseWebViewWithPayActivity {

    private TimePickerView workYearTime;
    /**
     * Compared against each server entry in getMInfo; the first entry with this type supplies the
     * page address.
     */
    private int ProductType;
    private FrameLayout web_ad_webviewll;
    RelativeLayout web_fail_layout1;

    @Override
    protected void init() {
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_web_resumewenda;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarLightMode();

        specialView = 666;

        web_ad_webviewll =  (FrameLayout) findViewById(R.id.web_ad_webviewll);
        web_fail_layout1 = (RelativeLayout) findViewById(R.id.web_fail_layout1);
        web_fail_layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                getMInfo();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Read before the branch below because getMInfo compares against it; when the extra is
        // missing, the type is 5.
        ProductType =  getIntent().getIntExtra("ProductType",5);

        // An inherited url shows the web container at once; without one, the address has to come
        // from the server first.
        if(!TextUtils.isEmpty(url)){
            web_fail_layout1.setVisibility(View.GONE);
            web_ad_webviewll.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
        }else{
            getMInfo();
        }
    }
    @Override
    protected void doSomething(Object... args) {
        for (int i = 0, n = args.length; i < n; i++) {
            AppLoger.d("doSomething---"+args[i].toString());
        }

        // The last argument is a command code and must be an Integer: 11 opens the year picker, 12
        // the industry chooser and 13 the job-intention chooser. In each case args[0] is the title
        // and args[1] the current selection. For example, ("title", "0", 11) opens the year picker
        // at the current year. Any other code is only logged.
        if ( (int)args[args.length - 1] == 11){//选择完成后更新经验
            buildworkYearPop(args[0].toString(),args[1].toString());
        }else if((int)args[args.length - 1] == 12){
            startIndustry(args[0].toString(),args[1].toString());
        }else if((int)args[args.length - 1] == 13){
            startJobSearch(args[0].toString(),args[1].toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            // Request code 283 carries edited text in editDescription, and its newlines become
            // <br> tags before it is passed to the page's editDescription function.
            if(requestCode == 283){
                AppLoger.d("editDescription===="+data.getStringExtra("editDescription").length()+"--"+data.getStringExtra("editDescription").replaceAll("\n","<br>"));
                // escape the text so it stays inside the single-quoted JS string literal
                String description = data.getStringExtra("editDescription").replaceAll("\n","<br>")
                        .replace("\\", "\\\\").replace("'", "\\'");
                webView.loadUrl("javascript:editDescription('" +description  + "')");
            }else if(requestCode == 281){
                AppLoger.d("editResume-----");
                // Only calls the page's editResume function; nothing is read from the result
                // intent.
                webView.loadUrl("javascript:editResume()");
            }

            // 1143 and 1144 match the codes used by startIndustry and startJobSearch. params is
            // inserted unquoted, so it must already be a valid JavaScript expression such as a
            // JSON value.
            if(requestCode ==  1143){
                String params = data.getStringExtra("params");
                AppLoger.d("onActivityResult:"+params);
                webView.loadUrl("javascript:industryChoose(" +params  + ")");
            }
            if(requestCode ==  1144){
                String params = data.getStringExtra("params");
                AppLoger.d("onActivityResult:"+params);
                webView.loadUrl("javascript:jobSearchChoose(" +params + ")");
            }
        }else{
            // On cancel the page callbacks still run, receiving the string 'return' instead of
            // data.
            if(requestCode ==  1143){
                webView.loadUrl("javascript:industryChoose("+"'return'" +  ")");
                AppLoger.d("onActivityResult:"+"javascript:industryChoose("+"'return'" +  ")");
            }
            if(requestCode ==  1144){
                webView.loadUrl("javascript:jobSearchChoose("+"'return'" +  ")");
                AppLoger.d("onActivityResult:"+"javascript:jobSearchChoose("+"'return'" +  ")");
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent resets the screen to the WebView by hiding the exampledialog view, then
        // fetches the address again, whatever the new intent contains.
        findViewById(R.id.exampledialog).setVisibility(View.GONE);
        findViewById(R.id.web_ad_webview).setVisibility(View.VISIBLE);
        getMInfo();
    }

    private void getMInfo(){
        // Sends the current username and app version code; the views change only in the callbacks,
        // after the request completes.
        new HighpinRequest(baseActivity).getRetrofit().create(HighpinRequest.getMProductUrl.class).getServerResponse(config.getUsername(),baseActivity.getCurVersionCode()).enqueue(
                new HighpinResponse<String>(baseActivity){
                    @Override
                    public void response(Response response) {
                        BaseJSONVector baseJSONVector =  BaseJSONObject.from(response.body()).getBaseJSONVector("body");
                        // Takes the first entry whose ProductType equals this screen's type; if
                        // none matches, no view changes.
                        for(int j = 0;j<baseJSONVector.length();j++){
                            if(ProductType == baseJSONVector.getBaseJSONObject(j).getInt("ProductType")){
                                web_fail_layout1.setVisibility(View.GONE);
                                web_ad_webviewll.setVisibility(View.VISIBLE);
                                webView.loadUrl(baseJSONVector.getBaseJSONObject(j).getString("HomepageUrl"));
                                break;
                            }
                        }
                    }
                    @Override
                    public void onFailure(Call call, Throwable t) {
                        super.onFailure(call, t);
                        // A request failure swaps in the failure layout, whose click listener
                        // calls getMInfo again.
                        web_ad_webviewll.setVisibility(View.GONE);
                        web_fail_layout1.setVisibility(View.VISIBLE);
                    }
                });
    }
    @Override
    public void finish() {
        // When MyApplication.isChange is set, the caller receives result code 200 in place of the
        // default result.
        if(MyApplication.isChange){
            setResult(200);
        }
        super.finish();
    }


    /***
     * 年datetime
     */
    public void buildworkYearPop( String title, String selectDate) {
        Calendar currentDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so month 1 is February; the picker shows years only, so
        // the range runs from fifty years back to the current year Y, that is Y-50 to Y.
        startDate.set(currentDate.get(Calendar.YEAR) - 50, 1, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(currentDate.get(Calendar.YEAR), 1, 1);
        workYearTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(String timstr, View v) {//选中事件回调
                AppLoger.d("doSomething---"+timstr.toString());
                // The first four characters are passed unquoted as a number, so timstr must start
                // with the four-digit year.
                webView.loadUrl("javascript:workTimeOk(" + timstr.substring(0,4) + ")");
            }
        }).setType(new boolean[]{true, false, false}).setSubmitColor(Color.parseColor("#fc4949"))
                .setCancelColor(Color.parseColor("#666666"))
                .setTitleBgColor(Color.parseColor("#ffefefef"))
                .setBgColor(Color.WHITE)
                .setRangDate(startDate, endDate)
                .setTitleText(title)
                .build();

        Calendar now = Calendar.getInstance();
        // selectDate "0" opens the picker at the current year. Any other value must parse as an
        // integer year, or Integer.valueOf throws NumberFormatException.
        if(!selectDate.equals("0")) {
            now.set(Integer.valueOf(selectDate), 1, 1);
        }else{
            now.set(currentDate.get(Calendar.YEAR), 1, 1);
        }
        workYearTime.setDate(now);

        workYearTime.show();
    }

    /**
     * 选择所属行业
     */
    public void startIndustry( String title, String selecttion) {
        // The chooser's result returns to onActivityResult with request code 1143 and is forwarded
        // to the page's industryChoose.
        industry_expect.open(this,selecttion,1,1,1143);
    }

    /**
     * 选择求职意向
     */
    public  void startJobSearch( String title, String selecttion) {
        // The chooser's result returns to onActivityResult with request code 1144 and is forwarded
        // to the page's jobSearchChoose.
        position_expect_1.open(this,selecttion,1,1,1144);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key calls the page's handReturnClickApp function and skips the default
        // handling, so the activity does not close from here.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            webView.loadUrl("javascript:handReturnClickApp()");
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
