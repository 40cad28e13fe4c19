/*
 * Support screen with two tappable rows; the feedback row logs an analytics event and opens the
 * Alibaba feedback screen. onCreate sets up the feedback API before any tap can happen: it
 * initialises it with the app's key and secret, then attaches extra user info from config.
 */
package com.zendenor.highpin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.tool.ProjectConstants;

import org.json.JSONObject;

public class CallCenterActivity extends BaseActivity {

	private LinearLayout xneng_chatservice_ll, ali_feedback_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_call_center);
		
		xneng_chatservice_ll = (LinearLayout) this.findViewById(R.id.xneng_chatservice_ll);
		xneng_chatservice_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		ali_feedback_ll = (LinearLayout) this.findViewById(R.id.ali_feedback_ll);
		ali_feedback_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The event is logged first, so it is counted even if the feedback screen fails to
				// open.
				MobclickAgent.onEvent(baseActivity, "MY_Setting_FeedBack");
				FeedbackAPI.openFeedbackActivity();//跳转到意见反馈页面
			}
		});
		
		// Runs in onCreate, after the listeners are set but before the user can tap a row.
		setupFeedbackApi();
		setupXiaonengApi();
	}

	private void setupFeedbackApi(){
		FeedbackAPI.init(
    			baseActivity.application, 
    			ProjectConstants.AliFeedBack,
    			ProjectConstants.AliFeedBackSecret);
        
        //将用户基本信息在进入反馈页面时，传递至反馈咨询页面
        JSONObject ext= new JSONObject();
        try {
        	// Puts the feedback string from config under a fixed key; if put throws, the trace is
        	// printed and ext is sent without it.
        	ext.put("扩展信息", config.getFeedBackString());
        } catch (Exception e) {
        	e.printStackTrace();
        }
        // Attaches the JSON so it goes with feedback sent from the feedback screen.
        FeedbackAPI.setAppExtInfo(ext);
	}
	private void setupXiaonengApi(){
	}
}
