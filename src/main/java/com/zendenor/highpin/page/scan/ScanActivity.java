/*
 * Scans a barcode with the embedded CaptureManager and sends the decoded text to a code-login
 * request. On success it opens the login confirmation screen and closes itself. The anonymous
 * CaptureManager subclass pauses the camera as soon as a result arrives. A failed request resumes
 * the camera and re-arms decoding, so the user can scan again. Every lifecycle, state, permission
 * and key callback is forwarded to capture or the scanner view, so the camera follows the
 * activity's state.
 */
package com.zendenor.highpin.page.scan;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.http.CommonCallBack;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.DeviceUtils;

import retrofit2.Call;

public class ScanActivity extends BaseActivity {

    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoTitleNavBar();
        setContentView(R.layout.activity_scan);
        NavBar mNavBar = findViewById(R.id.navbar);
        mNavBar.setButtonBack(R.drawable.back_white);
        mNavBar.getCenterTextView().setTextColor(getResources().getColor(R.color.white));
        barcodeScannerView = findViewById(R.id.dbv_custom);
        // Overriding returnResult sends each decoded result to tryLogin inside this screen.
        capture = new CaptureManager(this, barcodeScannerView) {
            @Override
            protected void returnResult(BarcodeResult result) {
                // The camera is paused before the request so no further scans arrive while the
                // login call is in flight.
                capture.onPause();
                tryLogin(result.toString());
            }
        };
        // Intent options and any saved state are applied before decode() arms the view. decode()
        // is called again in onFailure, so each failed attempt leaves the scanner ready for
        // another code.
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
    }

    private void tryLogin(String scanCode) {
        // The loading dialog is hidden in both onSuccess and onFailure, so it never outlives the
        // request.
        showDialog("加载中...");
        HighpinRequest request = new HighpinRequest(this);
        // Only the scanned text and the device's Android ID vary between calls; the other
        // arguments are fixed literals passed through unchanged.
        request.getRetrofit().create(HighpinRequest.CodeLogin.class)
                .codeLogin(scanCode, 5.1f, 3, "a", 32, DeviceUtils.getAndroidId(this))
                .enqueue(new CommonCallBack(this, 200) {
                    @Override
                    public void onSuccess(Call<String> call, String response) {
                        baseHideDialog();
                        // The response code is only logged; every call that reaches onSuccess
                        // moves on to the confirmation screen.
                        BaseJSONObject jsonObject = BaseJSONObject.from(response);
                        AppLoger.d("scanCode = " + jsonObject.optInt("code"));
                        startActivity(new Intent(ScanActivity.this, ScanLoginConfirmActivity.class));
                        overridePendingTransition(R.anim.bottom_enter, 0);
                        // Finishing here keeps the scanner off the back stack, so Back from the
                        // confirmation screen does not reopen the camera.
                        finish();
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        baseHideDialog();
                        // The camera is resumed and decoding re-armed before the error toast, so
                        // the user can retry straight away.
                        capture.onResume();
                        capture.decode();
                        toast(t.getMessage());
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view handles key events first; only keys it does not consume fall through to
        // the default handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);

    }

}
