/*
 * Same email and mobile rules as Matchers, but each check compiles its pattern anew through
 * Pattern.matches.
 */
package com.zendenor.highpin.tool.tool;

import java.util.regex.Pattern;

/**
 * 登录名的正则校验，用于区分邮箱登录和手机号登录。
 */
public class RegexUtils {

    private static final String REGEX_EMAIL = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$";

    private static final String REGEX_MOBILE = "^1[3-9]\\d{9}$";

    /**
     * 是否为邮箱
     */
    public static boolean checkEmail(String email) {
        // Trimmed before matching, so padded input passes; null gives false.
        return email != null && Pattern.matches(REGEX_EMAIL, email.trim());
    }

    /**
     * 是否为中国大陆手机号
     */
    public static boolean checkMobile(String mobile) {
        return mobile != null && Pattern.matches(REGEX_MOBILE, mobile.trim());
    }
}
