package com.zendenor.highpin.tool.tool;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.List;

/**
 * 微信：是否安装、微信登录、换取 access_token 的地址。
 * isWXLogin is set by the sign-in page before loginWithWeixin() and tells its onResume that a
 * WeChat sign-in is under way. When WeChat is missing or the auth request can't be sent it is
 * cleared again, since no answer will come.
 */
public class WeChat {

    /** 微信的包名 */
    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    /** 微信开放平台 AppSecret（占位） */
    public static final String WeChatAppSecret = "wx-app-secret-placeholder";

    /** 微信登录进行中 */
    public static boolean isWXLogin = false;

    /**
     * 微信登录返回的 code。WeChat hands it to the app's WXEntryActivity, which is not in this
     * app; it stays null until one comes.
     */
    private static String authCode;

    private final Context context;

    public WeChat(Context context) {
        this.context = context;
    }

    /**
     * 是否隐藏微信入口：未安装微信时为 true。
     */
    public boolean isGoneWeChat() {
        return !isWeixinAvilible(context);
    }

    /**
     * 发起微信登录（snsapi_userinfo）。
     */
    public void loginWithWeixin() {
        authCode = null;
        if (!isWeixinAvilible(context)) {
            isWXLogin = false;
            Toast.makeText(context, "尚未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "highpin_wx_login";
        if (!ProjectConstants.getWXApi(context).sendReq(req)) {
            isWXLogin = false;
            AppLoger.w("wechat login request not sent");
        }
    }

    /**
     * 用登录返回的 code 换取 access_token 的地址。
     */
    public static String getAccessTokenUrl() {
        return "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + ProjectConstants.WeChatPayAPPID
                + "&secret=" + WeChatAppSecret + "&code=" + authCode + "&grant_type=authorization_code";
    }

    /**
     * 是否安装了微信。
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (WECHAT_PACKAGE.equals(pinfo.get(i).packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
