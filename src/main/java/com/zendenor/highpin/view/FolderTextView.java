package com.zendenor.highpin.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * TextView that folds long text to FOLD_LINES lines ending in "…展开". A click on the view
 * unfolds the whole text, ending in "收起"; another click folds it again. Text that fits in
 * FOLD_LINES lines is shown as is and clicks do nothing. Every fold or unfold is reported to the
 * OnFolderStatusChangeListener with the new state (true when folded).
 */
public class FolderTextView extends TextView {

    private static final int FOLD_LINES = 4;
    private static final String ELLIPSIS = "…";
    private static final String UNFOLD_TEXT = "展开";
    private static final String FOLD_TEXT = " 收起";
    private static final int TAIL_COLOR = Color.parseColor("#fc4949");

    public interface OnFolderStatusChangeListener {
        void onStatusChange(boolean fold);
    }

    /**
     * The caller's whole text. TextView's constructor already sets the text from the layout
     * through setText, before the fields would be initialised, so these fields have no
     * initialisers that would overwrite it.
     */
    private CharSequence fullText;
    private boolean folded;
    private boolean foldable;
    /**
     * Set while this view puts its own built text, so setText can tell it from a caller's text.
     */
    private boolean innerSet;
    private int builtWidth;
    private OnFolderStatusChangeListener statusChangeListener;

    public FolderTextView(Context context) {
        super(context);
        init();
    }

    public FolderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FolderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        builtWidth = -1;
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!foldable) {
                    return;
                }
                folded = !folded;
                builtWidth = -1;
                requestLayout();
                if (statusChangeListener != null) {
                    statusChangeListener.onStatusChange(folded);
                }
            }
        });
    }

    public void setStatusChangeListener(OnFolderStatusChangeListener listener) {
        this.statusChangeListener = listener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!innerSet) {
            // New text from the caller starts folded and is rebuilt at the next measure.
            fullText = text == null ? "" : text;
            folded = true;
            foldable = false;
            builtWidth = -1;
        }
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int available = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (available > 0 && available != builtWidth) {
            builtWidth = available;
            CharSequence shown = build(available);
            innerSet = true;
            super.setText(shown, BufferType.SPANNABLE);
            innerSet = false;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private CharSequence build(int width) {
        if (fullText == null) {
            fullText = "";
            folded = true;
        }
        if (TextUtils.isEmpty(fullText)) {
            foldable = false;
            return fullText;
        }
        StaticLayout whole = makeLayout(fullText, width);
        foldable = whole.getLineCount() > FOLD_LINES;
        if (!foldable) {
            return fullText;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (folded) {
            // Starts from the end of the last allowed line and drops characters until the text
            // with the tail fits in FOLD_LINES lines.
            int end = whole.getLineEnd(FOLD_LINES - 1);
            while (end > 0) {
                CharSequence head = trimTrailingBreaks(fullText.subSequence(0, end));
                builder.clear();
                builder.append(head).append(ELLIPSIS);
                appendTail(builder, UNFOLD_TEXT);
                if (makeLayout(builder, width).getLineCount() <= FOLD_LINES) {
                    break;
                }
                end--;
            }
        } else {
            builder.append(fullText);
            appendTail(builder, FOLD_TEXT);
        }
        return builder;
    }

    private static CharSequence trimTrailingBreaks(CharSequence text) {
        int end = text.length();
        while (end > 0 && (text.charAt(end - 1) == '\n' || text.charAt(end - 1) == '\r')) {
            end--;
        }
        return text.subSequence(0, end);
    }

    private static void appendTail(SpannableStringBuilder builder, String tail) {
        int start = builder.length();
        builder.append(tail);
        builder.setSpan(new ForegroundColorSpan(TAIL_COLOR), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private StaticLayout makeLayout(CharSequence text, int width) {
        return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }
}
