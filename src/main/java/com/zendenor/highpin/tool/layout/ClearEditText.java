/*
 * Edit text that shows a clear icon at its right edge while it has focus and holds text, and
 * empties itself when a tap lands on that icon. Focus changes and text changes both go through
 * setClearIconVisible, which swaps only the right compound drawable and keeps the other three. An
 * optional callback set with setAfterTextChanged runs after every text change and also whenever
 * the icon is shown. A static shake animation is available for drawing attention to the field.
 */
package com.zendenor.highpin.tool.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.zendenor.highpin.R;

public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

    /**
     * The icon shown when clearing is possible, kept while hidden so it can be put back.
     */
    private Drawable mClearDrawable;
    // 控件是否有焦点
    private boolean hasFocus;

    private Context context;

    Runnable afterTextChanged;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passes the platform editTextStyle so the view keeps the normal edit-text look when no
        // style is given.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        //获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
        mClearDrawable = getCompoundDrawables()[2];
        // Falls back to the login_delete_n resource when the layout sets no right drawable.
        if (mClearDrawable == null) {

            mClearDrawable = getResources().getDrawable(R.drawable.login_delete_n);
        }
        // setCompoundDrawables draws with existing bounds, so the icon is sized to its intrinsic
        // size once here.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        //默认设置隐藏图标
        setClearIconVisible(false);
        //设置焦点改变的监听
        setOnFocusChangeListener(this);
        //设置输入框里面内容发生改变的监听
        addTextChangedListener(this);
    }


    /**
     * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件
     * 当我们按下的位置 在  EditText的宽度 - 图标到控件右边的间距 - 图标的宽度 和
     * EditText的宽度 - 图标到控件右边的间距之间，且竖直方向落在图标高度范围内，我们就算点击了图标
     */

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mClearDrawable != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    int x = (int) event.getX();
                    // The icon area runs from the width minus the total right padding, which
                    // includes the drawable and its padding, to the width minus the plain right
                    // padding. For example, width 300, padding 10, icon 40 and total right padding
                    // 50 give x between 250 and 290.
                    boolean isx = x > getWidth() - getTotalPaddingRight() && x < (getWidth() - getPaddingRight());
                    int h = mClearDrawable.getBounds().height();
                    int y = (int) event.getY();
                    // Vertically the icon is taken as centred: a height of 60 and an icon of 40
                    // give y between 10 and 50, with both ends excluded.
                    boolean isy = y > ((getHeight() - h) / 2) && y < ((getHeight() - h) / 2 + h);
                    boolean isClean = isy && isx;
                    if (isClean) {
                        setText("");
                    }
            }
        }
        // The event always reaches the superclass, so cursor placement and focus still happen
        // after a clear.
        return super.onTouchEvent(event);
    }

    /**
     * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Stored so that onTextChanged only toggles the icon while the field is focused.
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * 设置删除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     */
    private void setClearIconVisible(boolean isVisible) {
        Drawable right = isVisible ? mClearDrawable : null;
        // Indices 0 to 3 are left, top, right and bottom; the other three are passed back
        // unchanged so only the right icon changes.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);

        if (isVisible && afterTextChanged != null) afterTextChanged.run();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (afterTextChanged != null) afterTextChanged.run();
    }


    public void setEditSelectionEnd() {
        this.setSelection(this.length());
    }


    // 定义你的抖动的方法
    public void setShakeAnimation() {
        // Five cycles over one second, so one left-right swing every 200 ms.
        this.startAnimation(shakeAnimation(5));
    }

    public static Animation shakeAnimation(int counts) {
        // Moves only along x. CycleInterpolator yields a sine between -1 and 1, so the offset
        // swings between -10 and 10 pixels rather than 0 to 10.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }


    public void setAfterTextChanged(Runnable action) {
        afterTextChanged = action;
    }
}
