/*
 * Checks whether a login name is an email address or a mainland mobile number, using patterns
 * compiled once.
 */
package com.zendenor.highpin.tool.tool;

import java.util.regex.Pattern;

/**
 * 账号格式校验：邮箱、中国大陆手机号。
 */
public class Matchers {

    /** 邮箱：name@domain.tld */
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /** 中国大陆手机号：1 开头，第二位 3-9，共 11 位数字 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Surrounding whitespace is trimmed before matching, so " 13812345678 " passes; null gives
     * false.
     */
    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str.trim()).matches();
    }

    public static boolean isMobile(String str) {
        return str != null && MOBILE.matcher(str.trim()).matches();
    }
}
