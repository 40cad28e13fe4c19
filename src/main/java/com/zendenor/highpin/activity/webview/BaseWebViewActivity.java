/*
 * Base activity for screens that host one WebView. onCreate sets the theme and status bar,
 * inflates the subclass layout from layoutId() and makes one view fit the system windows. It then
 * builds a loading dialog that a touch outside does not close, configures the WebView with id
 * web_ad_webview, and only then hands off to the subclass through init(). The pages and count
 * fields are shared with subclasses and drive back-key handling. finish() resets them and reports
 * result 200.
 */
package com.zendenor.highpin.activity.webview;

import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.dialog.DialogUtil;
import com.zendenor.highpin.tool.tool.AppLoger;

public abstract class BaseWebViewActivity extends BaseActivity {

    public AppCompatDialog dialog;
    public WebView webView;
    /**
     * The subclass layout must contain a WebView with id web_ad_webview, because onCreate casts
     * that lookup without a null check.
     */
    protected abstract int layoutId();
    /**
     * Called last in onCreate, after dialog and webView are set, so subclasses can use both.
     */
    protected abstract void init();

    public String count;
    /**
     * A value above 1 lets the back key navigate inside the page; 999 switches to a JavaScript
     * history jump by count.
     */
    public int pages; // 判断为第几页，是父页面，还是子页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_translucentStatus);
        setNoTitleNavBar();

        if (isLightStatusBar()) {
            StatusBarLightMode();
        }

        setContentView(layoutId());

        FrameLayout contentView = (FrameLayout) findViewById(android.R.id.content);
        // getFitViewId returns -1 by default, so no view matches and the first child of the
        // content frame is used.
        View fitView = contentView.findViewById(getFitViewId());
        if (fitView == null) fitView = contentView.getChildAt(0);
        fitView.setFitsSystemWindows(true);

        count = "0";
        dialog = DialogUtil.buildLoadingDialog(this,"加载中...");
        dialog.setCanceledOnTouchOutside(false);
        webView = (WebView) findViewById(R.id.web_ad_webview);
        if(webView.getSettings()!=null){
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDefaultTextEncodingName("utf-8"); //设置编码格式
        }

        init();
    }

    protected boolean isLightStatusBar() {
        return true;
    }

    protected int getFitViewId() {
        return -1;
    }

    @Override
    public void finish() {
        pages = 0;
        count = "0";
        setResult(200);
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { //监听返回键
            try{
                if ((dialog != null) && dialog.isShowing()) {//先关闭正在显示的dialog
                    dialog.dismiss();
                } else {
                    // With history available, pages 0 or 1 still finish; 999 runs
                    // history.go(count), e.g. count "-2" goes two entries back; any other value
                    // above 1 steps back once.
                    if (!webView.canGoBack()) {
                        finish();
                    } else {//可以返回时，
                        if(pages>1){
                            if(pages==999){
                                AppLoger.d("zxy ==="+count);
                                webView.loadUrl("javascript:history.go('"+count+"')");
                            }else{
                                webView.goBack();
                            }
                        }else{
                            finish();
                        }

                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // Back is consumed here: super.onKeyDown is skipped, so the default back handling
            // never runs for this key.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
