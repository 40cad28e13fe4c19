/*
 * Chooses one vendor push SDK for the device, registers with it, and reports tokens to an
 * app-supplied NotificationHandler. getInstance makes a single instance that keeps the application
 * context. init then picks Huawei on EMUI, Xiaomi on MIUI, OPPO where its push is supported, and
 * Umeng otherwise, unless a name was set by an earlier call or passed in. doInit registers that
 * one SDK, or all four when setAllActive(true) came before init. OPPO and Umeng tokens reach
 * onTokenReceive with the SDK constant as desc; Huawei also needs a later registerHuawei call from
 * an Activity.
 */
package com.zendenor.highpin.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.mcssdk.PushManager;
import com.heytap.mcssdk.callback.PushAdapter;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.zendenor.highpin.push.tool.RomUtil;
import com.zendenor.highpin.push.umeng.UmengClickHandler;
import com.zendenor.highpin.push.umeng.UmengReceiveHandler;

import java.util.List;

public class ZPPushAgent {

    /**
     * These values are stored in sdkName, switched on in doInit, and passed as the desc argument
     * of onTokenReceive.
     */
    public static final String SDK_UMENG = "UMENG";
    public static final String SDK_HUAWEI = "HUAWEI";
    public static final String SDK_XIAOMI = "XIAOMI";
    public static final String SDK_OPPO = "OPPO";
    private final String TAG = "ZPPushAgent";
    private static ZPPushAgent instance;
    private Context context;
    private String sdkName;
    private NotificationHandler notificationHandler;
    /**
     * When true, doInit registers every SDK rather than only sdkName; it is read only inside
     * doInit, so it must be set before init to take effect.
     */
    private boolean allActive;

    private ZPPushAgent(){
    }

    private ZPPushAgent(Context context) {
        // Keeps the application context so the long-lived singleton holds no Activity; initHuawei
        // relies on this when it casts the context to Application.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so concurrent first calls create one instance; only the first caller's context
     * is kept, and later context arguments are ignored.
     */
    public synchronized static ZPPushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new ZPPushAgent(context);
        }
        return instance;
    }

    public void init(NotificationHandler notificationHandler) {
        this.notificationHandler = notificationHandler;
        // A name from an earlier init call is kept, so repeated init calls reuse the first choice
        // instead of probing the ROM again.
        if (TextUtils.isEmpty(sdkName)) {
            if (RomUtil.isEmui()) {
                sdkName = SDK_HUAWEI;//华为
            } else if (RomUtil.isMiui()) {
                sdkName = SDK_XIAOMI;//小米
            } else if (RomUtil.isOppo() && PushManager.isSupportPush(context)) {
                sdkName = SDK_OPPO;//oppo
            } else {
                sdkName = SDK_UMENG;//其余均使用友盟
            }
        }
        doInit();
    }

    /**
     * Skips ROM detection. A name matching none of the constants reaches doInit's default and
     * registers Umeng; with allActive false, a null name makes the String switch throw.
     */
    public void init(NotificationHandler notificationHandler, String sdkName) {
        this.notificationHandler = notificationHandler;
        this.sdkName = sdkName;
        doInit();
    }

    public String getSdkName() {
        return sdkName;
    }

    /**
     * 初始化
     */
    private void doInit(){
        if (allActive){
            initUmeng(); //默认要初始化友盟
            initHuawei();
            initXiaomi();
            initOPPO();
        }else {
            switch (sdkName) {
                case SDK_HUAWEI:
                    initHuawei();
                    break;
                case SDK_XIAOMI:
                    initXiaomi();
                    break;
                case SDK_OPPO:
                    initOPPO();
                    break;
                default:
                    initUmeng(); //默认要初始化友盟
                    break;
            }
        }
    }

    private void initOPPO() {
        // Checked again here because the allActive path reaches this method without init's support
        // check.
        if (PushManager.isSupportPush(this.context)) {
            PushManager.getInstance().register(context, Constant.OPPO_APP_KEY, Constant.OPPO_APP_SECRET, new PushAdapter() {

                @Override
                public void onRegister(int i, String s) {
                    // Only result code 0 passes the id to the handler; other codes are dropped
                    // without logging.
                    if (i == 0) {
                        if (notificationHandler != null) {
                            notificationHandler.onTokenReceive(context, s, SDK_OPPO);
                        }
                    }
                }
            });
        } else {
            Log.e(TAG, "OPPO push sdk is not supported in this device!");
        }
    }

    private void initXiaomi() {
        // 仅在主进程中注册小米推送
        if (shouldInitXiaomi()) {
            // This registration gives no token callback in this class, so Xiaomi tokens do not
            // reach onTokenReceive from here.
            MiPushClient.registerPush(this.context, Constant.XIAOMI_APP_ID, Constant.XIAOMI_APP_KEY);
        }
    }

    public NotificationHandler getNotificationHandler() {
        return notificationHandler;
    }

    public void setAllActive(boolean allActive) {
        this.allActive = allActive;
    }

    private void initHuawei() {
        // Only SDK initialisation happens here; connecting and token fetching are done in
        // registerHuawei.
        HMSAgent.init((Application) context);
    }

    /**
     * Needs an Activity for HMSAgent.connect. Both callbacks only log their result codes, and
     * nothing here passes a Huawei token to the handler.
     */
    public void registerHuawei(Activity activity) {
        HMSAgent.connect(activity, new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                Log.d(TAG, "huawei push onConnect = " + rst);
            }
        });
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rtnCode) {
                Log.d(TAG, "huawei push getToken = " + rtnCode);
            }
        });
    }

    private void initUmeng() {
        PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.setResourcePackageName("com.zendenor.highpin");
        //打开调试日志（关闭）
        mPushAgent.setDebugMode(false);
        //使用完全自定义处理
        mPushAgent.setMessageHandler(new UmengReceiveHandler());
        mPushAgent.setNotificationClickHandler(new UmengClickHandler());
        //设置通知显示的数量
        mPushAgent.setDisplayNotificationNumber(10);
        //显示通知栏
        mPushAgent.setEnableForground(context, true);
        //设置通知在前台显示通知
        mPushAgent.setNotificaitonOnForeground(true);

        Log.d(TAG, "umeng push getResourcePackageName = " + mPushAgent.getResourcePackageName());
        Log.d(TAG, "umeng push getMessageAppkey = " + mPushAgent.getMessageAppkey());
        Log.d(TAG, "umeng push getRegistrationId = " + mPushAgent.getRegistrationId());

        // Register is called last, after the handlers and display options are applied.
        registerUmeng();
    }

    private void registerUmeng() {
        PushAgent.getInstance(context).register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                Log.d(TAG, "umeng push deviceToken = " + deviceToken);
                if (notificationHandler != null) {
                    notificationHandler.onTokenReceive(context, deviceToken, SDK_UMENG);
                }
            }

            @Override
            public void onFailure(String s, String s1) {
                // Failures are only logged; the handler is not told.
                Log.d(TAG, "umeng push deviceToken err s = " + s + " s1 = " + s1);
            }
        });
    }

    /**
     * 判断小米推送是否需要初始化
     */
    private boolean shouldInitXiaomi() {
        // Returns true only if the running-process list holds an entry with this process's pid and
        // the application's default process name, so processes started under another name skip
        // Xiaomi registration.
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getApplicationInfo().processName;
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
