/*
 * Adds to the WebView base an error layout, link routing, payment handoff and a JavaScript bridge.
 * The WebViewClient passes every link to PayTask first and runs a recognised order on a background
 * thread. Otherwise it loads same-host pages in place and opens other links through the system,
 * while page start and finish toggle the loading dialog and, through isWebErr, the failure layout.
 * JsObject, exposed to pages as "JsObject", runs on a WebView thread and mostly posts Messages to
 * handler. The handler's callback runs on the main thread and loads return URLs, sends WeChat pay
 * requests, shows the example panel, places calls and opens native screens. onDestroy clears
 * pending handler messages before tearing the WebView down.
 */
package com.zendenor.highpin.activity.webview;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.R;
import com.zendenor.highpin.activity.AdditionalDescriptionActivity;
import com.zendenor.highpin.activity.ResumeAskPreviewActivity;
import com.zendenor.highpin.page.info.hunter.HeadhunterDetailActivity530;
import com.zendenor.highpin.page.info.position.main_viewpager;
import com.zendenor.highpin.page.tabs.main;
import com.zendenor.highpin.tool.caches.Config;
import com.zendenor.highpin.tool.helper.Jumper;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.ProjectConstants;
import com.zendenor.highpin.tool.tool.WeChat;

import java.net.URLEncoder;

public abstract class BaseWebViewWithErrActivity extends BaseWebViewActivity {

    /**
     * Set by either error callback and cleared in onPageStarted; onPageFinished brings the WebView
     * back only while it is false.
     */
    private boolean isWebErr;
    /**
     * Return URL passed by the page in its last getWeChatPay call; emptied in onCreate.
     */
    public String WeChatUrl;
    /**
     * Set by subclasses to pick payment behaviour: 666 re-encodes notify_id in the return URL, 777
     * steps back after a payment that did not succeed.
     */
    public int specialView = 0;

    private RelativeLayout web_fail_layout;
    public String url;
    /**
     * Phone number held while the CALL_PHONE request (code 20) is pending;
     * onRequestPermissionsResult consumes it once.
     */
    private String pendingCallPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isOwnPage also accepts links on this URL's host, so links from the start page stay in
        // the WebView.
        url = getIntent().getStringExtra("url");
        WeChatUrl = "";//清空微信支付地址
        webView.getSettings().setMinimumFontSize(1);
        webView.getSettings().setMinimumLogicalFontSize(1);
        // The bridge is attached to the WebView itself, so any page it loads can call the JsObject
        // methods.
        webView.addJavascriptInterface(new JsObject(), "JsObject");//js调用本地方法
        webView.getSettings().setBuiltInZoomControls(true);
        web_fail_layout = (RelativeLayout) findViewById(R.id.web_fail_layout);
        web_fail_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Tapping the failure layout retries; onPageStarted then clears isWebErr, and a
                // load without errors swaps the WebView back in.
                webView.reload();// 刷新当前页面
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                AppLoger.d("zxy ===url:" + url);
                // A non-empty order string marks a payment link, which takes precedence over the
                // host check below.
                final PayTask task = new PayTask(baseActivity);

                // 传入的 url 是拦截到的支付宝交易连接。
                final String orderInfo = task.fetchOrderInfoFromH5PayUrl(url);
                if(!TextUtils.isEmpty(orderInfo)){
                    MobclickAgent.onEvent(baseActivity,"ResumePrivilegeZF_Alipay");
                    // h5Pay blocks until payment ends, so it runs on a new thread, and its result
                    // reaches the UI only through handler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final H5PayResultModel result = task.h5Pay(orderInfo, true);
                            AppLoger.d("zxy pay = "+result.getResultCode());
                            AppLoger.d("zxy pay = "+result.getReturnUrl());
                            // Only result code "9000" with a non-empty return URL sends message 2
                            // to load that URL; any other outcome is dropped unless specialView is
                            // 777.
                            if(!TextUtils.isEmpty(result.getResultCode()) && result.getResultCode().equals("9000")
                                    && !TextUtils.isEmpty(result.getReturnUrl())){
                                AppLoger.d("zxy sendHandler");
                                Message s = new Message();
                                s.what = 2;
                                s.obj = result.getReturnUrl();
                                handler.sendMessage(s);
                            } else {
                                if(specialView == 777){
                                    //支付失败（或用户取消支付）
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (webView != null) {
                                                webView.goBack();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }).start();
                } else if (isOwnPage(url)) {
                    // Own-host pages are loaded here so they stay inside this WebView, with the
                    // bridge.
                    view.loadUrl(url);
                } else {
                    // 外站页面不在带 JsObject 的 WebView 里打开，交给系统
                    try {
                        // Links without a host, such as tel: links, also end up here; when no app
                        // can handle the Intent the exception is only logged.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Always true: the WebView never loads a link on its own, since own pages are
                // loaded explicitly above.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Not shown on a finishing activity, and not shown twice while already visible.
                if (!baseActivity.isFinishing() && !dialog.isShowing()) {
                    dialog.show();
                }
                isWebErr = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs the page's global setData() after every load.
                view.loadUrl("javascript:setData()");
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // An error during this load keeps the failure layout showing; otherwise the
                // WebView is shown and the failure layout made INVISIBLE.
                if (!isWebErr) {
                    setViewVISIBLE(web_fail_layout, false);
                    setViewVISIBLE(webView, true);
                }
            }
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                if (Build.VERSION.SDK_INT >= 21) {
                    AppLoger.d("zxy web httperr"+request.getUrl());
                }else{
                    AppLoger.d("zxy web httperr"+request);
                }
                // Any HTTP error, main frame or sub-resource, shows the failure layout, but only
                // main-frame errors set isWebErr, so a sub-resource error alone is undone by
                // onPageFinished.
                super.onReceivedHttpError(view, request, errorResponse);                setViewVISIBLE(web_fail_layout, true);
                webView.setVisibility(View.GONE);
                if (request.isForMainFrame()) {
                    isWebErr = true;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                AppLoger.d("zxy web ---perr");
                super.onReceivedError(view, errorCode, description, failingUrl);
                setViewVISIBLE(web_fail_layout, true);
                webView.setVisibility(View.GONE);
                // Unlike HTTP errors, this callback marks the load as failed whatever resource
                // failed.
                isWebErr = true;
            }


        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                AppLoger.d(title);
            }
        });

        init();
    }

    /** 与服务器或本页起始地址同一主机的页面才可使用 JsObject */
    private boolean isOwnPage(String link) {
        // Compares hosts only, so scheme and port are ignored; opaque links such as tel: or
        // javascript: have no host and return false.
        String host = Uri.parse(link).getHost();
        return host != null && (host.equals(Uri.parse(ProjectConstants.HOSTNAMERETROFIT).getHost())
                || url != null && host.equals(Uri.parse(url).getHost()));
    }

    /**
     * INVISIBLE keeps the view's layout space, whereas the error callbacks hide the WebView with
     * GONE.
     */
    private void setViewVISIBLE(View view, boolean display) {
        if (display) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Message codes for JsObject navigation calls; codes 2, 3 and 9 to 14 are used as literals in
     * handler.
     */
    private final int MSG_WHAT_GOTO_JOB_DETAIL = 15;
    private final int MSG_WHAT_GOTO_HUNTER_DETAIL = 16;
    private final int MSG_WHAT_GOTO_MAIN_PAGE = 17;
    private final int MSG_WHAT_GOTO_MAIN_FIND_HUNTER = 18;

    /**
     * Built at construction on the main thread, so the callback runs on the main looper; returning
     * false also lets Handler's own handleMessage run, which does nothing here.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            AppLoger.d("zxy what=" + message.what);
            if (message.what == 2) { // 加载支付宝支付完成后的返回地址
                AppLoger.d("zxy obj=" + message.obj.toString());

                try {
                    String url = message.obj.toString();
                    AppLoger.d("zxy url =" + url);

                    // 对 notify_id 的值进行 URL 编码
                    if(specialView == 666){
                        // With one occurrence, "pay?notify_id=a+b&x=1" splits into "pay?" and
                        // "a+b&x=1"; end is 3, "a+b" encodes to "a%2Bb", and the rebuilt URL is
                        // "pay?notify_id=a%2Bb&x=1".
                        String[] keyName = url.split("notify_id=");
                        if (keyName.length > 1) {
                            int end = keyName[1].indexOf("&");
                            if (end < 0) {
                                end = keyName[1].length();
                            }
                            String id = keyName[1].substring(0, end);
                            String id_encode = URLEncoder.encode(id, "UTF-8");
                            url = keyName[0] + "notify_id=" + id_encode + keyName[1].substring(end);
                        }
                    }


                    // Exceptions are swallowed, so a return URL that fails here leaves the current
                    // page as it is.
                    webView.loadUrl(url);
                } catch (Exception e) {
                }
            } else if (message.what == 3) {//微信支付
                try {
                    MobclickAgent.onEvent(baseActivity,"ResumePrivilegeZF_WeChat");
                    // A missing app only shows a toast; the request is still built and sent.
                    if(!WeChat.isWeixinAvilible(baseActivity)){
                        toast("尚未安装微信");
                    }
                    // prepayId, nonceStr, timeStamp and sign come from the Bundle filled by
                    // getWeChatPay; appId and partnerId are app constants.
                    PayReq request = new PayReq();
                    request.appId = ProjectConstants.WeChatPayAPPID;
                    //mch_id
                    request.partnerId = ProjectConstants.WeChatMerchant;
                    //prepay_id
                    request.prepayId= message.getData().getString("prepayId");
                    //nonce_str
                    request.nonceStr= message.getData().getString("nonceStr");
                    //timestamp
                    request.timeStamp= message.getData().getString("timeStamp");
                    request.packageValue = "Sign=WXPay";
                    //app_signature
                    request.sign= message.getData().getString("sign");
                    ProjectConstants.getWXApi(getApplicationContext()).sendReq(request);
                }catch (Exception e){
                    AppLoger.d("zxy exception =" + e.getMessage());
                }
            } else if (message.what == 9) { // 关闭
                finish();
            } else if (message.what == 10) { // 简历范本
                showExample(message.obj.toString());
            } else if (message.what == 11) { // 选择时间
                // The array [cityid, cityname] from CallTheTimeSelector goes to the subclass with
                // 11 last, so doSomething can tell the three selector calls apart.
                Object[] obj = (Object[]) message.obj;
                doSomething(obj[0], obj[1], 11);
            } else if (message.what == 12) { // 选择行业
                Object[] obj = (Object[]) message.obj;
                // Industry and job-function selections pass three strings, followed by 12 or 13.
                doSomething(obj[0], obj[1], obj[2], 12);
            } else if (message.what == 13) { // 选择职能
                Object[] obj = (Object[]) message.obj;
                doSomething(obj[0], obj[1], obj[2], 13);
            } else if (message.what == 14) { // 拨打电话
                // From API 23 CALL_PHONE is checked at runtime; when it is missing, the number is
                // held and the call resumes in onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= 23) {
                    int checkCallPhonePermission = ActivityCompat.checkSelfPermission(baseActivity, Manifest.permission.CALL_PHONE);
                    if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                        pendingCallPhone = message.obj.toString();
                        ActivityCompat.requestPermissions(baseActivity, new String[]{Manifest.permission.CALL_PHONE}, 20);
                    } else {
                        callPhone(message.obj.toString());
                    }
                } else {
                    callPhone(message.obj.toString());
                }
            } else if (message.what == MSG_WHAT_GOTO_JOB_DETAIL) {
                try {
                    String data = (String) message.obj;
                    // obj is "jobId,jobType" from callJobDetail, e.g. "123,2" gives id 123 and
                    // type 2; a non-numeric part or a missing comma throws and is only logged.
                    String[] dataStr = data.split(",");
                    String targetId = dataStr[0];
                    String type = dataStr[1];
                    Intent intent = new Intent(baseActivity, main_viewpager.class);
                    intent.putExtra("id", Integer.valueOf(targetId));
                    intent.putExtra("type", Integer.valueOf(type));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (message.what == MSG_WHAT_GOTO_HUNTER_DETAIL) {
                try {
                    String targetId = (String) message.obj;
                    // A non-numeric id throws NumberFormatException, which is caught below, so
                    // nothing opens.
                    int id = Integer.valueOf(targetId);
                    Intent intent = new Intent(baseActivity, HeadhunterDetailActivity530.class);
                    intent.putExtra("id_author", id);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (message.what == MSG_WHAT_GOTO_MAIN_PAGE) {
                try {
                    // Stores "chance" through Config before jumping to main; the next branch
                    // stores "findHunter" instead.
                    new Config(baseActivity).setTabChance("chance");
                    new Jumper(baseActivity).jumpto(main.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (message.what == MSG_WHAT_GOTO_MAIN_FIND_HUNTER) {
                try {
                    new Config(baseActivity).setTabChance("findHunter");
                    new Jumper(baseActivity).jumpto(main.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    });

    @Override
    public void finish() {
        // getVipStatus runs before the base finish resets pages and count and sets result 200.
        getVipStatus();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Pending messages are dropped first, so no queued callback reaches the WebView after it
        // is destroyed and nulled.
        handler.removeCallbacksAndMessages(null);
        if (webView != null) {
            // Loads an empty page and disables JavaScript, then detaches the WebView from its
            // parent before destroy.
            webView.loadDataWithBaseURL(null, "", "text/html",
                    "utf-8", null);
            webView.clearHistory();
            webView.getSettings().setJavaScriptEnabled(false);
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) parent.removeView(webView);
            webView.destroy();
            // Nulling lets later callbacks, such as the post after a payment that did not succeed,
            // detect the teardown.
            webView = null;

        }
        super.onDestroy();
    }

    private void showExample(String content) {
        AppLoger.d("showExample-----");
        // Shows the example panel in place of the WebView, with the text sent by appOperation case
        // 2.
        findViewById(R.id.exampledialog).setVisibility(View.VISIBLE);
        findViewById(R.id.web_ad_webview).setVisibility(View.GONE);
        TextView textview = (TextView) findViewById(R.id.exampledialog_txt);
        textview.setText(content);

        // Both close controls and the panel background hide the panel and restore the WebView.
        findViewById(R.id.exampledialog_x).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                findViewById(R.id.exampledialog).setVisibility(View.GONE);
                findViewById(R.id.web_ad_webview).setVisibility(View.VISIBLE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        findViewById(R.id.exampledialog_xll).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                findViewById(R.id.exampledialog).setVisibility(View.GONE);
                findViewById(R.id.web_ad_webview).setVisibility(View.VISIBLE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        findViewById(R.id.exampledialog).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                findViewById(R.id.exampledialog).setVisibility(View.GONE);
                findViewById(R.id.web_ad_webview).setVisibility(View.VISIBLE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 拦截点击，避免关闭弹框
        findViewById(R.id.exampledialog_l).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    // 拨打电话
    private void callPhone(String phone) {
        // ACTION_CALL dials at once and needs CALL_PHONE; from API 23 the handler checks that
        // permission before calling here.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 20 matches the request code used for handler message 14.
        if (requestCode == 20) {
            String phone = pendingCallPhone;
            // Cleared before the check, so a denied or repeated result cannot dial an old number.
            pendingCallPhone = null;
            if (phone != null && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone(phone);
            }
        }
    }

    /**
     * Its methods are called on a WebView thread, not the main thread; most forward their work to
     * handler as Messages.
     */
    public class JsObject {
        @JavascriptInterface
        public void getMessage(String title, String page) {
            try {
                // A non-numeric page leaves pages unchanged; the value steers back-key handling in
                // the base class.
                pages = Integer.parseInt(page);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppLoger.d("zxy ===title:" + title + "  page:" + page);
        }

        @JavascriptInterface
        public void getMessages(String title, String page, String count) {
            AppLoger.d("zxy ===title:" + title + "  page:" + page + "  count:" + count);
            try {
                pages = Integer.parseInt(page);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Used as the history.go argument when pages is 999.
            BaseWebViewWithErrActivity.this.count = count;
        }

        @JavascriptInterface
        public void getWeChatPay(String prepayId, String nonceStr,String timeStamp,String sign,String backUrl) {
            AppLoger.d("zxy ===prepayId:" + prepayId + "  nonceStr:"+ nonceStr +"  timeStamp:" + timeStamp +"  sign:"
                    + sign);
            AppLoger.d("zxy ===" + backUrl);
            // The pay parameters travel in a Bundle because message 3 reads them back by key.
            WeChatUrl = backUrl;
            Message s = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("prepayId", prepayId);
            bundle.putString("nonceStr", nonceStr);
            bundle.putString("timeStamp", timeStamp);
            bundle.putString("sign", sign);
            s.setData(bundle);
            s.what = 3;
            handler.sendMessage(s);
        }

        @JavascriptInterface
        public void closeWebView() {
            AppLoger.d("zxy ===  closed");
            // Routed through handler so that finish, and the getVipStatus it calls, run on the
            // main thread.
            handler.sendMessage(handler.obtainMessage(9));
        }

        @JavascriptInterface
        public void appOperation(int i, String obj) {
            AppLoger.d("appOperation====" + i + "---" + obj);
            // Unknown codes are ignored; cases 1, 3 and 4 start activities from here, while 2 goes
            // through handler because it changes views.
            switch (i) {
                case 1: // 范本
                    Intent intent = new Intent();
                    intent.putExtra("fromresumewenda", true);
                    intent.setClass(baseActivity, ResumeAskPreviewActivity.class);
                    // Request code 281 keeps this result apart from code 283 used by case 3.
                    startActivityForResult(intent, 281);
                    break;
                case 2: // 范例
                    Message message = Message.obtain();
                    message.what = 10;
                    message.obj = obj;
                    handler.sendMessage(message);
                    break;
                case 3: // 添加附加说明
                    startActivityForResult(new Intent(baseActivity, AdditionalDescriptionActivity.class)
                            .putExtra("content", obj), 283);
                    break;
                case 4: // 查看附加说明
                    startActivity(new Intent(baseActivity, AdditionalDescriptionActivity.class)
                            .putExtra("content", obj)
                            .putExtra("editable", false));
                    break;
            }
        }

        // 选择时间
        @JavascriptInterface
        public void CallTheTimeSelector(String cityid, String cityname) {
            AppLoger.d("zxy ===  CallTheTimeSelector 选择时间");
            Message message = Message.obtain();
            message.what = 11;
            Object[] objs = {cityid, cityname};
            message.obj = objs;
            handler.sendMessage(message);
        }

        // 选择行业
        @JavascriptInterface
        public void CallIndustrySelector(String parenttradeid, String tradename, String parentindustryname) {
            AppLoger.d("zxy ===  CallIndustrySelector 选择行业");
            Message message = Message.obtain();
            message.what = 12;
            Object[] objs = {parenttradeid, tradename, parentindustryname};
            message.obj = objs;
            handler.sendMessage(message);
        }

        // 选择职能
        @JavascriptInterface
        public void CallJobSearchSelector(String parentcategoryid, String catename, String parentcategoryname) {
            AppLoger.d("zxy ===  CallJobSearchSelector 选择职位");
            Message message = Message.obtain();
            message.what = 13;
            Object[] objs = {parentcategoryid, catename, parentcategoryname};
            message.obj = objs;
            handler.sendMessage(message);
        }

        @JavascriptInterface
        public void getPermissionPhoneCall(String phone) {
            Message message = Message.obtain();
            message.what = 14;
            message.obj = phone;
            handler.sendMessage(message);
        }

        @JavascriptInterface
        //进入职位详情
        public void callJobDetail(String jobId, String jobType) {
            Message msg = Message.obtain();
            msg.what = MSG_WHAT_GOTO_JOB_DETAIL;
            // Joined with a comma so one String fits in obj; handler splits it again, so jobId
            // must not contain a comma.
            msg.obj = jobId + "," + jobType;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        //进入猎头详情
        public void callHunterDetail(String targetId) {
            Message msg = Message.obtain();
            msg.what = MSG_WHAT_GOTO_HUNTER_DETAIL;
            msg.obj = targetId;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        //进入首页职位
        public void callIndexPage(){
            // Empty messages suffice, because the handler branches on what alone.
            handler.sendEmptyMessage(MSG_WHAT_GOTO_MAIN_PAGE);
        }

        @JavascriptInterface
        //进入首页猎头
        public void callHunterPage(){
            handler.sendEmptyMessage(MSG_WHAT_GOTO_MAIN_FIND_HUNTER);
        }

        @JavascriptInterface
        public void closeLoading(){
            //关闭loading dialog.
            if ((dialog != null) && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Receives selector requests from handler: the bridge strings, followed by the message code
     * 11, 12 or 13 as the last argument.
     */
    protected abstract void doSomething(Object... args);
}
