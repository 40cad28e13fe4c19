/*
 * Lets the user report either a headhunter or a position, choosing the mode from an int extra that
 * also picks the title, the inherited pageCode and the list of reasons. Each reason becomes a
 * radio button tagged with its 1-based index. The check listener and the text watcher share
 * complainType and complainContent, and each re-evaluates whether submit is enabled, so submit
 * needs both a reason and non-empty text. Submitting sends the ids, reason and text as JSON
 * through a Retrofit call. The activity finishes with RESULT_OK only when the response text parses
 * as true.
 */
package com.zendenor.highpin.page.info;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.http.CommonCallBack;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.layout.NavBar;

import retrofit2.Call;

public class ComplainActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private int typeInt;
    private int hunterId;
    private int positionId;
    private int positionType;
    private int positionSource;
    private TextView tvSubmit;
    private String complainContent;
    /**
     * -1 means no reason has been picked yet; radio tags start at 1, so -1 never collides with a
     * real reason.
     */
    private int complainType = -1;
    public static final int COMPLAIN_HUNTER = 0;
    public static final int COMPLAIN_POSITION = 1;

    public final String[] hunterArr = new String[]{"猎头服务问题", "猎头专业度问题", "猎头职位问题", "其他"};
    public final String[] jobArr = new String[]{"广告", "色情", "违法-政治敏感内容", "招聘信息不真实", "其他"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoTitleNavBar();
        setTheme(R.style.AppTheme_translucentStatus);
        setContentView(R.layout.activity_complain);
        // The key is read as spelled here. A missing extra defaults to 0, which equals
        // COMPLAIN_HUNTER, and any value other than 0 falls into position mode at submit time.
        typeInt = getIntent().getIntExtra("complainTpe", 0);
        hunterId = getIntent().getIntExtra("hunterId", 0);
        positionId = getIntent().getIntExtra("positionId", 0);
        positionType = getIntent().getIntExtra("positionType", 0);
        positionSource = getIntent().getIntExtra("positionSource", 0);

        NavBar navBar = findViewById(R.id.navbar);
        navBar.setCenterInfo(typeInt == COMPLAIN_HUNTER ? "投诉猎头" : "投诉职位");
        pageCode = typeInt == COMPLAIN_HUNTER ? "8542" : "8543";
        RadioGroup rgComplain = findViewById(R.id.rg_complain_reason);
        String[] complainArr = typeInt == COMPLAIN_HUNTER ? hunterArr : jobArr;
        for (int i = 0, count = complainArr.length; i < count; i++) {
            // The button is inflated against the group with attachToRoot false, so it takes the
            // group's layout params without being attached; addView below attaches it exactly
            // once.
            RadioButton rbChance = (RadioButton) LayoutInflater.from(this).inflate(R.layout.view_complain_radio_button, rgComplain, false);
            rbChance.setText(complainArr[i]);
            // The tag is the reason code later sent to the server: for positions the fifth entry
            // (index 4) gets tag 5, so hunter codes run 1 to 4 and position codes 1 to 5.
            rbChance.setTag(i + 1);
            rbChance.setOnCheckedChangeListener(this);
            rgComplain.addView(rbChance);
        }
        tvSubmit = findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);
        EditText et = findViewById(R.id.et_complain_desc);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                complainContent = et.getText().toString();
                // complainContent stays null until the first edit; TextUtils.isEmpty treats null
                // as empty, so submit stays disabled.
                tvSubmit.setEnabled(!TextUtils.isEmpty(complainContent) && complainType != -1);
            }
        });
    }

    @SensorsDataInstrumented
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Checking a new button in the RadioGroup also fires false for the previously checked one;
        // only the true call updates complainType, so the last checked reason wins.
        if (isChecked) {
            // Unboxes the Integer tag stored when the buttons were built.
            complainType = (int) compoundButton.getTag();
            tvSubmit.setEnabled(!TextUtils.isEmpty(complainContent) && complainType != -1);
        }
        // Tracking runs for both check and uncheck events, outside the isChecked branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_submit) {
            if (typeInt == COMPLAIN_HUNTER) {
                complainHunter();
            } else {
                complainPosition();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void complainPosition() {
        // The progress dialog is hidden in both the success and failure callbacks.
        showDialog("提交中...");
        BaseJSONObject jsonObject = new BaseJSONObject();
        jsonObject.put("PositionID", positionId);
        jsonObject.put("PositionReferrerType", positionType);
        jsonObject.put("PositionSource", positionSource);
        jsonObject.put("ReportReason", complainType);
        jsonObject.put("ReportDesc", complainContent);

        HighpinRequest request = new HighpinRequest(this);
        HighpinRequest.PositionModel model = request.getRetrofit().create(HighpinRequest.PositionModel.class);
        Call<String> call = model.complainPosition(5.1F, jsonObject.toString());
        call.enqueue(new CommonCallBack(this) {
            @Override
            public void onSuccess(Call<String> call, String response) {
                baseHideDialog();
                // Boolean.valueOf(String) is true only for "true" in any letter case; null or any
                // other body, such as "false", shows the retry toast and keeps the screen open.
                if (Boolean.valueOf(response)) {
                    toast("投诉职位成功");
                    // The result is set before finish so the caller receives RESULT_OK.
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    toast("操作失败，请重试");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                baseHideDialog();
                toast(throwable.getMessage());
            }
        });
    }

    /**
     * Same request-and-response flow as complainPosition, but with the hunter field names and the
     * hunter model's endpoint.
     */
    private void complainHunter() {
        showDialog("提交中...");
        BaseJSONObject jsonObject = new BaseJSONObject();
        jsonObject.put("HunterUserID", hunterId);
        jsonObject.put("RContent", complainContent);
        jsonObject.put("ReasonType", complainType);

        HighpinRequest request = new HighpinRequest(this);
        HighpinRequest.HeadhunterDetailModel model = request.getRetrofit().create(HighpinRequest.HeadhunterDetailModel.class);
        Call<String> call = model.complainHunter(5.1F, jsonObject.toString());
        call.enqueue(new CommonCallBack(this) {
            @Override
            public void onSuccess(Call<String> call, String response) {
                baseHideDialog();
                if (Boolean.valueOf(response)) {
                    toast("投诉猎头成功");
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    toast("操作失败，请重试");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                baseHideDialog();
                toast(throwable.getMessage());
            }
        });
    }
}
