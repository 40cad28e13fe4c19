/*
 * Keeps small settings in one private preferences file, converts dp to px and masks accounts for
 * display. Lists and JSON objects are stored as text, so they share the string store and come back
 * as text through getString.
 */
package com.zendenor.highpin.tool.tool;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zendenor.highpin.tool.custom.BaseJSONObject;

import java.util.List;

/**
 * 通用工具：SharedPreferences 读写（文件 "share_data"）、dp 转 px、账号打码。
 */
public class Utils {

    private static final String FILE_NAME = "share_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // without reporting failure.
        sp(context).edit().putString(key, value).apply();
    }

    /**
     * 保存字符串列表，存为 JSON 数组文本，可用 Gson 读回。
     */
    public static void putString(Context context, String key, List<String> list) {
        // A list ["a", "b"] is stored as the text ["a","b"].
        putString(context, key, new Gson().toJson(list));
    }

    /**
     * 保存 JSON 对象的文本。
     */
    public static void putString(Context context, String key, BaseJSONObject json) {
        putString(context, key, json.toString());
    }

    /**
     * 没有保存过时返回 ""。
     */
    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    /**
     * 没有保存过时返回 false。
     */
    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
        // 0.5 = 5.0, so 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 隐藏手机号或邮箱的中间部分：13812345678 → 138****5678，abcdef@x.com → ab****@x.com。
     * Anything else is returned unchanged; null gives "".
     */
    public static String HideMobileOrEmail(String account) {
        if (account == null) {
            return "";
        }
        if (Matchers.isMobile(account)) {
            String mobile = account.trim();
            // Keeps the first three and the last four of the eleven digits: 138 + **** + 5678.
            return mobile.substring(0, 3) + "****" + mobile.substring(7);
        }
        if (Matchers.isEmail(account)) {
            String email = account.trim();
            int at = email.indexOf('@');
            String name = email.substring(0, at);
            int keep = name.length() > 2 ? 2 : 1;
            return name.substring(0, keep) + "****" + email.substring(at);
        }
        return account;
    }
}
