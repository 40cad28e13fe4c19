/*
 * Strips emoji from text as it is typed into a field. filter walks the inserted range one code
 * point at a time, asks isEmoji about each one and rebuilds the text from the rest. When nothing
 * was removed it returns null, so the framework keeps the input as typed.
 */
package com.zendenor.highpin.tool.tool;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 输入过滤：去掉 emoji 表情（含变体选择符、肤色与连接符），其余字符原样保留。
 */
public class EmojiFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean dropped = false;
        int i = start;
        while (i < end) {
            // Reading whole code points keeps the two chars of a character above U+FFFF together,
            // so a surrogate pair is never split, kept or dropped by halves.
            int codePoint = Character.codePointAt(source, i);
            int count = Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                dropped = true;
            } else {
                kept.appendCodePoint(codePoint);
            }
            i += count;
        }
        // null keeps the input unchanged
        return dropped ? kept.toString() : null;
    }

    private static boolean isEmoji(int codePoint) {
        // Joiners, variation selectors, tag characters and the keycap mark are listed as well, so
        // a dropped sequence leaves no invisible parts behind. For a keycap digit, the digit
        // itself is kept and only the marks after it are dropped.
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)   // 表情、符号、麻将、扑克、旗帜、肤色等
                || (codePoint >= 0x2600 && codePoint <= 0x27BF) // 杂项符号、装饰符号
                || (codePoint >= 0x2194 && codePoint <= 0x2199) // ↔ ↕ ↖ ↗ ↘ ↙
                || codePoint == 0x21A9 || codePoint == 0x21AA   // ↩ ↪
                || codePoint == 0x231A || codePoint == 0x231B   // ⌚ ⌛
                || codePoint == 0x2328 || codePoint == 0x23CF   // ⌨ ⏏
                || (codePoint >= 0x23E9 && codePoint <= 0x23F3) // ⏩ … ⏳
                || (codePoint >= 0x23F8 && codePoint <= 0x23FA) // ⏸ ⏹ ⏺
                || (codePoint >= 0x2B05 && codePoint <= 0x2B07) // ⬅ ⬆ ⬇
                || codePoint == 0x2B1B || codePoint == 0x2B1C   // ⬛ ⬜
                || codePoint == 0x2B50 || codePoint == 0x2B55   // ⭐ ⭕
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F) // 变体选择符
                || (codePoint >= 0xE0000 && codePoint <= 0xE007F) // 标签字符
                || codePoint == 0x200D                          // 零宽连接符
                || codePoint == 0x20E3                          // 组合用键帽
                || codePoint == 0x00A9 || codePoint == 0x00AE   // © ®
                || codePoint == 0x203C || codePoint == 0x2049   // ‼ ⁉
                || codePoint == 0x2122 || codePoint == 0x2139   // ™ ℹ
                || codePoint == 0x3030 || codePoint == 0x303D   // 〰 〽
                || codePoint == 0x3297 || codePoint == 0x3299;  // ㊗ ㊙
    }
}
