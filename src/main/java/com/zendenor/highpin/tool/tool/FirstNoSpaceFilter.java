package com.zendenor.highpin.tool.tool;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 输入过滤：内容不能以空白开头。Text inserted at the very start loses its leading whitespace;
 * whitespace elsewhere is kept.
 */
public class FirstNoSpaceFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (dstart != 0) {
            return null;
        }
        int i = start;
        while (i < end && Character.isWhitespace(source.charAt(i))) {
            i++;
        }
        // null keeps the input unchanged
        return i == start ? null : source.subSequence(i, end);
    }
}
