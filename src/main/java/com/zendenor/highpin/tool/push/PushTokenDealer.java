/*
 * Keeps the latest push token and SDK name reported by the push SDK and registers them with the
 * server once the user is logged in. onToken stores both values and calls bindToken; bindToken
 * reads only the stored fields, so it can be called again later to retry with the cached token.
 * Umeng tokens are posted as a small map through one endpoint. Other vendors' tokens are posted as
 * a JSON string carrying a channel type derived from the SDK name. Both asynchronous callbacks
 * record the outcome in tokenSaved.
 */
package com.zendenor.highpin.tool.push;

import android.content.Context;
import android.text.TextUtils;

import com.zendenor.highpin.MyApplication;
import com.zendenor.highpin.tool.caches.Config;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.http.CommonCallBack;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.DeviceUtils;

import java.util.HashMap;

import retrofit2.Call;

public class PushTokenDealer {
    private static PushTokenDealer instance;
    //推送SDK回调的deviceToken
    private String deviceToken;
    /**
     * The SDK name delivered with the token, which decides in bindToken which endpoint and channel
     * type are used.
     */
    private String sdkName;

    /**
     * Written only from the asynchronous callbacks: true on success, false on failure. With
     * overlapping requests it reflects whichever one finished last.
     */
    private boolean tokenSaved;

    private PushTokenDealer() {
    }

    public synchronized static PushTokenDealer getInstance() {
        if (instance == null) {
            instance = new PushTokenDealer();
        }
        return instance;
    }

    /**
     * Each call overwrites the previous token and SDK name, so the token reported most recently is
     * the one sent to the server.
     */
    public void onToken(Context context, String token, String sdkName) {
        AppLoger.d("onToken token = " + token + " , sdkName = " + sdkName);
        this.deviceToken = token;
        this.sdkName = sdkName;
        bindToken(context);
    }

    /**
     * Sends nothing when the user is not logged in or the stored token is empty. In both cases it
     * returns without marking anything, so a later call can still bind the cached token.
     */
    public void bindToken(Context context) {
        Config config = new Config(context);
        if (!config.getLoginStatus()) {
            AppLoger.w("user not login, can't bind deviceToken");
            return;
        }
        //token为空时推送SDK可能初始化失败
        if (TextUtils.isEmpty(deviceToken)) {
            AppLoger.w("deviceToken is empty, push sdk might init failed");
            return;
        }
        if ("UMENG".equals(sdkName)) {
            this.saveUmengDeviceInfo(context, deviceToken);
        } else {
            int channelType;
            // The mapping is case-sensitive: "HUAWEI" gives 1, "XIAOMI" gives 2 and "OPPO" gives
            // 4. Any other name, "huawei" included, gives 0.
            switch (sdkName) {
                case "HUAWEI":
                    channelType = 1;
                    break;
                case "XIAOMI":
                    channelType = 2;
                    break;
                case "OPPO":
                    channelType = 4;
                    break;
                default:
                    channelType = 0;
                    break;
            }
            this.savePushDeviceToken(context, deviceToken, channelType);
        }

    }

    /**
     * Builds the JSON body from the token, the device manufacturer, the channel type, mobileType
     * 2, the client channel tag and a fixed appVersion, then sends it as a string through
     * savePushDeviceInfo.
     */
    private void savePushDeviceToken(Context context, String token, int type) {
        BaseJSONObject jsonObject = new BaseJSONObject();
        jsonObject.put("deviceToken", token);
        jsonObject.put("deviceBrand", DeviceUtils.getBuildMANUFACTURER());
        jsonObject.put("channelType", type);
        jsonObject.put("mobileType", 2);
        jsonObject.put("appTag", MyApplication.clientChannel);
        jsonObject.put("appVersion", "624");

        HighpinRequest request = new HighpinRequest(context);
        HighpinRequest.saveDeviceInfo huaweiDeviceToken = request.getRetrofit().
                create(HighpinRequest.saveDeviceInfo.class);
        Call<String> call =
                huaweiDeviceToken.savePushDeviceInfo(jsonObject.toString());
        // enqueue returns immediately; the only trace of the result is the log line and
        // tokenSaved.
        call.enqueue(new CommonCallBack(context) {
            @Override
            public void onSuccess(Call<String> call, String response) {
                AppLoger.d("PushTokenDealer saveHuaweiDeviceToken onSuccess result = " + response);
                tokenSaved = true;
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLoger.w("PushTokenDealer saveHuaweiDeviceToken onFailure t = " + t.getMessage());
                tokenSaved = false;
            }
        });
    }

    /**
     * Unlike the vendor path, the body carries only DeviceToken and MobileType 2. Login is checked
     * again, and the method returns quietly if that read now reports logged out.
     */
    private void saveUmengDeviceInfo(Context mRootContext, String deviceToken) {
        Config config = new Config(mRootContext);
        if (!config.getLoginStatus()) {
            return;
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        AppLoger.d("PushTokenDealer saveUmengDeviceInfo device = " + deviceToken);

        hashMap.put("DeviceToken", deviceToken);
        hashMap.put("MobileType", 2);
        HighpinRequest request = new HighpinRequest(mRootContext);
        HighpinRequest.saveDeviceInfo deviceInfo = request.getRetrofit()
                .create(HighpinRequest.saveDeviceInfo.class);

        Call<String> call = deviceInfo.getServerResponse(hashMap);
        // Same outcome handling as the vendor request: success sets tokenSaved, failure clears it.
        call.enqueue(new CommonCallBack(mRootContext) {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLoger.w("PushTokenDealer saveUmengDeviceInfo onFailure = " + t.getMessage());
                tokenSaved = false;
            }

            @Override
            public void onSuccess(Call<String> call, String response) {
                AppLoger.d("PushTokenDealer saveUmengDeviceInfo onSuccess = " + response);
                tokenSaved = true;
            }
        });
    }
}
