/*
 * Lets the user bind an overseas phone number. The submit button stays disabled while the number
 * field is empty. Pressing it sends the number to the server through Retrofit. On success it
 * stores the number in the inherited config and in BaseInfo with mobile type 2, starts the Pulse
 * service, opens SimpleMicroinfo and closes this screen. The mainland link only finishes this
 * activity, returning to whichever screen launched it.
 */
package com.zendenor.highpin.page.misc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendenor.highpin.R;
import com.zendenor.highpin.objects.BaseInfo;
import com.zendenor.highpin.page.resume.simple.SimpleMicroinfo;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.helper.Jumper;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HighpinResponse;
import com.zendenor.highpin.tool.layout.AuthEditor;
import com.zendenor.highpin.tool.service.Pulse;
import com.zendenor.highpin.tool.tool.AppLoger;

import retrofit2.Call;
import retrofit2.Response;

public class BindOverseasMobileActivity extends BaseActivity {


    private boolean isBindMobile;
    int userType;
    String openid;
    AuthEditor overseas_username;
    Button overseas_submit;
    TextView intent2Mainland;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overseas_phone_number);
        openid = "";
        // When the intent has no extras, getExtras() returns null and the exception is swallowed,
        // leaving openid empty and userType 0.
        try {
            openid = getIntent().getExtras().getString("openid");
            userType = getIntent().getExtras().getInt("source");
        } catch (Exception e) {
        }
        AppLoger.d("zxy openid:" + openid + " usertype:" + userType);
        if (openid != null && !openid.equals(""))  //如果openid不为空，则用户已经绑定
            isBindMobile = true;

        overseas_username = (AuthEditor) findViewById(R.id.overseas_username);
        overseas_submit = (Button) findViewById(R.id.overseas_submit);
        //注册按钮事件
        overseas_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever text the editor holds; the enabled state keeps it non-empty but
                // does not check that it is a valid number.
                BindOverseasMobile(overseas_username.getText());
            }
        });

        intent2Mainland = (TextView) findViewById(R.id.intent2Mainland);
        intent2Mainland.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Runnable afterTextChanged = new Runnable() {
            @Override
            public void run() {
                overseas_submit.setEnabled(!overseas_username.getText().equals(""));
            }
        };

        overseas_username.setAfterTextChanged(afterTextChanged);
        // Running the check once here makes the button start disabled before any text is typed.
        afterTextChanged.run();
    }

    private void BindOverseasMobile(final String phone) {
        Call<String> response = new HighpinRequest(baseActivity).getRetrofit().create(HighpinRequest.bindOverseasMobile.class).getServerResponse(phone);
        response.enqueue(new HighpinResponse<String>(baseActivity) {
            @Override
            public void response(Response response) {
                // Reached through HighpinResponse's response callback; the number is saved to
                // config and BaseInfo before the service starts and the next screen opens.
                config.setOverSeaMobile(phone);
                BaseInfo baseInfo = BaseInfo.getInstance(baseActivity);
                baseInfo.setMobile(phone);
                baseInfo.setMobileType(2);
                baseInfo.saveBaseInfo();
                startService(new Intent(baseActivity,Pulse.class));
                new Jumper(baseActivity).jumpto(SimpleMicroinfo.class);
                finish();
            }
        });
    }
}
