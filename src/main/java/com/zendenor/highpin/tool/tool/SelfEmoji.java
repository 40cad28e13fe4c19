package com.zendenor.highpin.tool.tool;

import com.zendenor.highpin.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天自带表情
 *
 * An emoji travels in a message as its code, "[" + two Chinese characters + "]", and is shown
 * with the image of the same index. biaoqingtext and biaoqing are parallel; biaoqing has one
 * entry more, the delete key, which is always last in the emoji grid.
 */
public class SelfEmoji {

    public static final String[] biaoqingtext = {
            "[微笑]", "[大笑]", "[害羞]", "[调皮]",
            "[惊讶]", "[难过]", "[生气]", "[流汗]",
            "[再见]", "[握手]", "[点赞]", "[玫瑰]"
    };

    public static final int[] biaoqing = {
            R.drawable.views2_emoji_01, R.drawable.views2_emoji_02, R.drawable.views2_emoji_03, R.drawable.views2_emoji_04,
            R.drawable.views2_emoji_05, R.drawable.views2_emoji_06, R.drawable.views2_emoji_07, R.drawable.views2_emoji_08,
            R.drawable.views2_emoji_09, R.drawable.views2_emoji_10, R.drawable.views2_emoji_11, R.drawable.views2_emoji_12,
            R.drawable.views2_emoji_delete
    };

    /**
     * Matcher over msg for every place the given emoji code appears. The code is matched as
     * plain text, so its brackets are not read as a character class.
     */
    public static Matcher getHasEmojiMatcher(String msg, String emojiText) {
        return Pattern.compile(Pattern.quote(emojiText)).matcher(msg == null ? "" : msg);
    }
}
