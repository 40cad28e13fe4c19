/*
 * Maps names to initial letters for grouping, such as a city index. getPinYin trims the name,
 * checks the first character, then calls getFirstLetter on each character. That method handles
 * Latin letters and a few listed characters directly, and looks up the GB2312 code of any other
 * character in CODES. The single instance holds no state.
 */
package com.zendenor.highpin.tool.tool;

import java.io.UnsupportedEncodingException;

/**
 * 汉字拼音首字母
 *
 * GB2312 的一级汉字（0xB0A1 - 0xD7F9）按拼音排序，所以由编码所在的区间就能得到首字母。
 * 二级汉字按部首排序，只收了城市名里常见的几个；其他无法识别的字符不计入结果。
 * 结果全部为大写字母，例如 "北京" 得到 "BJ"；首字符不是字母也不是可识别汉字时返回 "#"。
 */
public class PinYinUtil {

    private static PinYinUtil instance;

    /**
     * 一级汉字各首字母的起始编码，最后一项是一级汉字的结束编码。
     */
    private static final int[] CODES = {
            0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA
    };
    /**
     * LETTERS[i] covers codes from CODES[i] up to just below CODES[i + 1], which is why CODES has
     * one entry more.
     */
    private static final char[] LETTERS = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
            'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'
    };

    /**
     * 城市名中出现的二级汉字（不在拼音区间内）
     */
    private static final String LEVEL2_CHARS = "亳儋泸漯濮衢";
    private static final String LEVEL2_LETTERS = "BDLLPQ";

    private PinYinUtil() {
    }

    public static synchronized PinYinUtil getInstance() {
        if (instance == null) {
            instance = new PinYinUtil();
        }
        return instance;
    }

    /**
     * 返回每个字的拼音首字母，例如 "上海" 返回 "SH"，"Beijing" 返回 "BEIJING"。
     */
    public String getPinYin(String name) {
        if (name == null) {
            return "#";
        }
        String text = name.trim();
        // A first character with no letter, such as a digit, makes the whole result "#"; later
        // unknown characters are only skipped, so "A1B" gives "AB".
        if (text.length() == 0 || getFirstLetter(text.charAt(0)) == 0) {
            return "#";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = getFirstLetter(text.charAt(i));
            if (c != 0) {
                sb.append(c);
            }
        }
        // 多音字：重庆的"重"在 GB2312 中排在 Z（zhong）下
        if (text.startsWith("重庆")) {
            // Only the letter computed from the first character is replaced, so this name yields
            // "CQ".
            sb.setCharAt(0, 'C');
        }
        return sb.toString();
    }

    /**
     * 单个字符的首字母，无法识别时返回 0
     */
    public char getFirstLetter(char c) {
        if (c >= 'a' && c <= 'z') {
            return (char) (c - 'a' + 'A');
        }
        if (c >= 'A' && c <= 'Z') {
            return c;
        }
        // Checked before the range test, since these characters lie outside the ordered range and
        // would otherwise give 0.
        int idx = LEVEL2_CHARS.indexOf(c);
        if (idx >= 0) {
            return LEVEL2_LETTERS.charAt(idx);
        }
        if (c < 0x80) {
            return 0;
        }
        int code = gbCode(c);
        if (code < CODES[0] || code >= CODES[CODES.length - 1]) {
            return 0;
        }
        // Scans from the highest start code downward; the first start at or below code marks its
        // letter's bucket.
        for (int i = LETTERS.length - 1; i >= 0; i--) {
            if (code >= CODES[i]) {
                return LETTERS[i];
            }
        }
        return 0;
    }

    private int gbCode(char c) {
        try {
            byte[] bytes = String.valueOf(c).getBytes("GB2312");
            // One byte means ASCII, or a character GB2312 cannot encode, which getBytes replaces
            // with a single byte.
            if (bytes.length < 2) {
                return 0;
            }
            // The two bytes form one big-endian code; masking with 0xff stops a negative byte from
            // sign-extending.
            return ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
        } catch (UnsupportedEncodingException e) {
            AppLoger.d("PinYinUtil: GB2312 not supported");
            return 0;
        }
    }
}
