/*
 * Shows one local image inside a bundled HTML page. open() passes the title, image name and
 * statistics code as extras. onCreate sets the title when one is given and loads the page with
 * JavaScript on. When load progress reaches 100, it calls the page's loadImg function with the
 * image name, falling back to a default file, and hides the progress bar half a second later.
 */
package com.zendenor.highpin.page.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.tool.AppLoger;

public class ProductLocalIntroductionActivity extends BaseActivity {

    private ProgressBar progressBar;

    /**
     * @param context
     * @param title 标题
     * @param imageName  图片名称
     * @param pageCode  统计code
     */
    public static void open(Context context , String title , String imageName , String pageCode){
        Intent intent = new Intent(context, ProductLocalIntroductionActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("imageName",imageName);
        intent.putExtra("pageCode",pageCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the inherited onCreate already sees the caller's
        // code.
        pageCode = getIntent().getStringExtra("pageCode");
        super.onCreate(savedInstanceState);
        setNoTitleNavBar();
        setContentView(R.layout.activity_local_imge_introduction);
        NavBar navBar = findViewById(R.id.navbar);
        String title = getIntent().getStringExtra("title");
        // When the title is empty or the layout has no navbar, the navbar keeps its layout text.
        if (!TextUtils.isEmpty(title)&&navBar != null) {
            navBar.setCenterInfo(title);
        }
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // JavaScript must be enabled for the javascript: URL below to run loadImg.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/html/info_page_with_image.html");
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                AppLoger.d("progress = "+newProgress);
                // Unlike the find-hunter page, nothing else is revealed here; only the bar is
                // hidden.
                if (newProgress == 100) {
                    progressBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    }, 500);
                    String imageName = getIntent().getStringExtra("imageName");
                    if(TextUtils.isEmpty(imageName)){
                        // Used when open() received a null or empty image name.
                        imageName = "quick_find_job_1080.jpg";
                    }
                    // The name is embedded inside single quotes, so passing "a.jpg" produces
                    // javascript:loadImg('a.jpg').
                    String url = "javascript:loadImg('"+imageName+"')";
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(url);
                        }
                    });
                }
            }
        });
    }
}
