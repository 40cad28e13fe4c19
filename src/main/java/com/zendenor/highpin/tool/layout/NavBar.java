/*
 * A vertical bar that inflates a back button, title, right-hand action, divider and status-bar
 * spacer into itself, then configures them from XML attributes. The spacer's visibility is decided
 * once, at construction, from the host Activity's window flags; the Activity is found by
 * unwrapping the context. The default back action finishes the Activity, which is looked up again
 * at click time. The right-hand action shows either text or an icon, never both. reset returns
 * both buttons to their XML state using defaultSaveText, which the constructor captures.
 */
package com.zendenor.highpin.tool.layout;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.highpin.R;

/**
 * 页面顶部的导航栏：左边返回按钮，中间标题，右边保存按钮（图标 + 文字），底部分割线。
 * 最上面的 notifyLayout 占住状态栏的高度，窗口为透明状态栏时默认显示。
 * 返回按钮默认关闭所在的页面，可用 setBackClickListener 替换。
 */
public class NavBar extends LinearLayout {

    private FrameLayout notifyLayout;
    private LinearLayout buttonBack;
    private ImageView backIcon;
    private TextView centerTextView;
    private LinearLayout buttonSave;
    private ImageView saveIcon;
    private TextView saveTextView;
    private View line;
    /** 布局里 navButtonSave 给的文字，reset 时恢复。 */
    private String defaultSaveText = "";

    public NavBar(Context context) {
        this(context, null);
    }

    public NavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attaching to this view places the layout's views inside the bar, which is why the
        // findViewById calls below search it.
        LayoutInflater.from(context).inflate(R.layout.base_nav_bar, this, true);
        notifyLayout = (FrameLayout) findViewById(R.id.notifyLayout);
        buttonBack = (LinearLayout) findViewById(R.id.nav_back);
        backIcon = (ImageView) findViewById(R.id.nav_back_icon);
        centerTextView = (TextView) findViewById(R.id.nav_center);
        buttonSave = (LinearLayout) findViewById(R.id.nav_save);
        saveIcon = (ImageView) findViewById(R.id.nav_save_icon);
        saveTextView = (TextView) findViewById(R.id.nav_save_text);
        line = findViewById(R.id.nav_line);

        // Built from code without attributes, the title and right text stay as inflated and the
        // back button stays visible.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavBar);
            String centerInfo = a.getString(R.styleable.NavBar_navCenterInfo);
            String saveText = a.getString(R.styleable.NavBar_navButtonSave);
            boolean showBack = a.getBoolean(R.styleable.NavBar_navShowBack, true);
            a.recycle();
            if (centerInfo != null) {
                setCenterInfo(centerInfo);
            }
            if (saveText != null) {
                defaultSaveText = saveText;
                setButtonSave(saveText);
            }
            // INVISIBLE rather than GONE keeps the back button's space in the row when navShowBack
            // is false.
            buttonBack.setVisibility(showBack ? VISIBLE : INVISIBLE);
        }

        // A background given in XML wins; only a bar without one gets the default colour.
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.base_nav_bar_bg));
        }

        // The flag is read once here, so a window made translucent later keeps the spacer hidden
        // until setNotifyLayoutVisble is called; a context with no Activity behind it also hides
        // it.
        Activity activity = findActivity(context);
        notifyLayout.setVisibility(activity != null && (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0 ? VISIBLE : GONE);

        buttonBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up at click time rather than captured, and does nothing when the view is
                // not inside an Activity.
                Activity activity = findActivity(getContext());
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    private static Activity findActivity(Context context) {
        // A view's context can be a wrapper such as a ContextThemeWrapper around the Activity, so
        // base contexts are unwrapped until an Activity appears; reaching a context that is not a
        // ContextWrapper ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setCenterInfo(String text) {
        centerTextView.setText(text);
    }

    public TextView getCenterTextView() {
        return centerTextView;
    }

    /**
     * 右边按钮显示为文字。
     */
    public void setButtonSave(String text) {
        // Hiding the icon keeps the two forms of the right-hand button exclusive; the int overload
        // below does the opposite.
        saveIcon.setVisibility(GONE);
        saveTextView.setVisibility(VISIBLE);
        saveTextView.setText(text);
    }

    /**
     * 右边按钮显示为图标。
     */
    public void setButtonSave(int resId) {
        saveTextView.setVisibility(GONE);
        saveIcon.setVisibility(VISIBLE);
        saveIcon.setImageResource(resId);
    }

    /**
     * 右边按钮的容器（LinearLayout，第一个子 View 是图标），id 为 nav_save。
     */
    public View getButtonSave() {
        return buttonSave;
    }

    public TextView getSaveTextView() {
        return saveTextView;
    }

    public void setSaveClickListener(OnClickListener listener) {
        // The listener goes on the whole container, so taps on either the icon or the text reach
        // it.
        buttonSave.setOnClickListener(listener);
    }

    public void setButtonBack(int resId) {
        // Only the image changes; the visibility set by navShowBack or reset is left as it is.
        backIcon.setImageResource(resId);
    }

    public View getButtonBack() {
        return buttonBack;
    }

    public void setBackClickListener(OnClickListener listener) {
        // Replaces the default action that finishes the Activity.
        buttonBack.setOnClickListener(listener);
    }

    /**
     * 状态栏占位的显示与隐藏（View.VISIBLE / View.GONE）。
     */
    public void setNotifyLayoutVisble(int visibility) {
        notifyLayout.setVisibility(visibility);
    }

    /**
     * 隐藏底部分割线。
     */
    public void dismissLine() {
        line.setVisibility(GONE);
    }

    /**
     * 两边按钮恢复为布局中的样子：返回按钮可见并用默认图标，右边按钮可见、不显示图标、文字为布局给的文字。
     */
    public void reset() {
        // Click listeners, title, spacer and divider are left as they are.
        buttonBack.setVisibility(VISIBLE);
        backIcon.setImageResource(R.drawable.base_nav_back);
        buttonSave.setVisibility(VISIBLE);
        // The drawable is cleared as well as hidden, so no earlier icon remains on the view.
        saveIcon.setImageDrawable(null);
        saveIcon.setVisibility(GONE);
        saveTextView.setText(defaultSaveText);
        saveTextView.setVisibility(VISIBLE);
    }
}
