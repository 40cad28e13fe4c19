package com.zendenor.highpin.tool.tool;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 项目常量：服务器地址、客户端类型、第三方 SDK 的 key。
 * The server base comes from the system property "highpin.server" (default
 * "http://127.0.0.1:8080/"), read once when this class loads, and always ends with "/" because
 * Retrofit resolves the relative endpoint paths against it. The third-party keys are placeholders.
 */
public class ProjectConstants {

    /** 系统属性名：服务器根地址 */
    public static final String SERVER_PROPERTY = "highpin.server";

    /** 默认服务器根地址：本机 */
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8080/";

    /** Retrofit 的 baseUrl，以 "/" 结尾 */
    public static final String HOSTNAMERETROFIT = serverBase();

    /** 请求公共参数 client 的值：Android 客户端 */
    public static final int CLIENTTYPE = 2;

    /** 职场问答页面地址后追加的类型参数 */
    public static final String ZCTYPE = "&type=zc";

    /** QQ 互联 AppId（占位） */
    public static final String QQ_ID = "qq-app-id-placeholder";

    /** 微信开放平台 AppId（占位），支付与分享共用 */
    public static final String WeChatPayAPPID = "wx-app-id-placeholder";

    /** 微信支付商户号（占位） */
    public static final String WeChatMerchant = "wx-merchant-placeholder";

    /** 阿里百川反馈 appKey（占位） */
    public static final String AliFeedBack = "ali-feedback-key-placeholder";

    /** 阿里百川反馈 appSecret（占位） */
    public static final String AliFeedBackSecret = "ali-feedback-secret-placeholder";

    private static IWXAPI wxApi;

    private static String serverBase() {
        String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER).trim();
        if (server.isEmpty()) {
            server = DEFAULT_SERVER;
        }
        return server.endsWith("/") ? server : server + "/";
    }

    /**
     * 微信 API，第一次使用时创建并注册 WeChatPayAPPID。
     */
    public static synchronized IWXAPI getWXApi(Context context) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), WeChatPayAPPID);
            wxApi.registerApp(WeChatPayAPPID);
        }
        return wxApi;
    }
}
