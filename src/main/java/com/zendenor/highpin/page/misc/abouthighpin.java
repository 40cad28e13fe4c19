/*
 * Shows the about screen: the app version read from the package manager, a logo that depends on
 * the channel, and a row that logs a MobclickAgent event and opens setting_welcome.
 */
package com.zendenor.highpin.page.misc;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.MyApplication;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.helper.Jumper;

public class abouthighpin extends BaseActivity {

	String versionName;
        private ImageView abouthighpin_icon;

	LinearLayout btn_welcome;
	TextView versionSpan;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setNoTitleNavBar();
        
        // If the package lookup throws, the version falls back to an empty string, so the label
        // shows only "V".
        try {
			versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (Exception e) {
			versionName = "";
			e.printStackTrace();
		}
        
        setContentView(R.layout.misc_abouthighpin);

        abouthighpin_icon = (ImageView)findViewById(R.id.abouthighpin_icon);
        // On the "huawei" channel the logo is swapped, and the version shown is the fixed literal
        // instead of the package value.
        if(MyApplication.clientChannel.equals("huawei")){
                abouthighpin_icon.setImageResource(R.drawable.logo_hw);
                versionName = "6.2.4";
        }
		versionSpan = (TextView)this.findViewById(R.id.versionSpan);
		// The label is null-checked before the "V" prefix and version are set, so a version of
		// 6.2.4 is shown as "V6.2.4".
		if(versionSpan != null){
			versionSpan.setText("V"+versionName);
		}
        
        btn_welcome = (LinearLayout)findViewById(R.id.btn_welcome);
        btn_welcome.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				MobclickAgent.onEvent(baseActivity, "MY_Setting_WelcomePage");
				new Jumper(baseActivity).jumpto(setting_welcome.class);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
        
    }
  
}
