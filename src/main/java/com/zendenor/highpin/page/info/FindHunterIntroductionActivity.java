/*
 * Shows a bundled HTML introduction in a WebView scaled to the screen width, with a progress bar
 * driven by load progress. Half a second after progress reaches 100, the bar is hidden and the
 * container fl_find_hunter_container is revealed. A button logs a click with the inherited
 * pageCode and opens TodayHunterActivity.
 */
package com.zendenor.highpin.page.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.page.tabs.chance.hunter.TodayHunterActivity;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.tool.StatisticsUtils;

public class FindHunterIntroductionActivity extends BaseActivity {

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoTitleNavBar();
        setContentView(R.layout.activity_find_hunter_introduction);
        WebView webView = (WebView) findViewById(R.id.web_view);
        // Wide viewport together with overview mode zooms the page out so its width fits the
        // screen.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.loadUrl("file:///android_asset/html/find_hunter_info.html");
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        // The bar starts visible at 0 and only hides once loading completes.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // Each report of 100 schedules its own delayed hide; a repeat just sets the same
                // visibility again.
                if (newProgress == 100) {
                    progressBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            // The container is looked up on the activity, not the WebView, and
                            // stays hidden until the page has fully loaded.
                            findViewById(R.id.fl_find_hunter_container).setVisibility(View.VISIBLE);
                        }
                    }, 500);
                }
            }
        });



        TextView tvGo = (TextView) findViewById(R.id.tv_go_find);
        tvGo.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                // pageCode is inherited and never set in this class, so the logged value is
                // whatever BaseActivity holds.
                StatisticsUtils.reportFindHunterClick(pageCode);
                Intent intent = new Intent(FindHunterIntroductionActivity.this, TodayHunterActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }
}
