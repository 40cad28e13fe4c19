/*
 * Asks the server whether the running version must be upgraded and, when it must, shows an update
 * dialog whose button opens the returned download address in whatever app handles it.
 * getIsMandatoryUpdate starts an asynchronous request. Its success callback reads the JSON reply
 * and passes the captured downloadUrl to openDownloadPage through the dialog's click listener.
 * Failures are only logged.
 */
package com.zendenor.highpin.tool.http.custom;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.dialog.DialogUtil;
import com.zendenor.highpin.tool.http.CommonCallBack;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.tool.AppLoger;

import retrofit2.Call;

/**
 * 应用升级检查：把当前的 versionCode 发给服务端，服务端说必须升级时弹出升级框
 * （版本号和升级说明），点“升级”用浏览器打开下载地址。
 */
public class HighpinUpdate {
    /**
     * The screen that supplies the version code sent, hosts the dialog and starts the download
     * intent.
     */
    private final BaseActivity activity;

    public HighpinUpdate(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * 查询当前版本是否必须升级。返回 isMandatoryUpdate（1 必须升级）、versionName、downloadUrl、
     * description（升级说明，以 & 分行）。
     */
    public void getIsMandatoryUpdate() {
        HighpinRequest.getIsMandatoryUpdate model = new HighpinRequest(activity).getRetrofit()
                .create(HighpinRequest.getIsMandatoryUpdate.class);
        // The version code is sent as a decimal string, e.g. 57 becomes "57"; enqueue returns at
        // once and the callbacks run later.
        model.getServerResponse(String.valueOf(activity.getCurVersionCode())).enqueue(new CommonCallBack(activity) {
            @Override
            public void onSuccess(Call<String> call, String body) {
                BaseJSONObject info = BaseJSONObject.from(body);
                // Any value other than 1 means no dialog; the finishing check keeps a reply that
                // arrives after the screen began closing from opening a dialog on it.
                if (info.getInt("isMandatoryUpdate") != 1 || activity.isFinishing()) {
                    return;
                }
                final String downloadUrl = info.getString("downloadUrl");
                DialogUtil.showUpdateApkDialog(activity, info.getString("versionName"), info.getString("description"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openDownloadPage(downloadUrl);
                            }
                        });
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failed check is silent for the user; only a warning is logged.
                AppLoger.w("check update failed: " + t.getMessage());
            }
        });
    }

    private void openDownloadPage(String downloadUrl) {
        // A null or empty address gives a toast instead of an intent.
        if (TextUtils.isEmpty(downloadUrl)) {
            activity.toast("暂时无法获取下载地址");
            return;
        }
        // ACTION_VIEW throws when no installed app can open the address; the exception is only
        // logged and the user stays on the screen.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
        } catch (ActivityNotFoundException e) {
            AppLoger.w("no activity to open " + downloadUrl);
        }
    }
}
