/*
 * Wraps an inflated layout that holds a loading panel and an error panel with an icon, a message
 * and a refresh button, and switches which of them is shown. showLoading shows this view with the
 * loading panel and hides the error panel. The showError variants hide the loading panel and fill
 * in the error panel, while hide makes the whole view gone without touching its children.
 * isLoading and isError read these visibilities back, and setRefreshClickListener wires the
 * refresh button.
 */
package com.zendenor.highpin.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.highpin.R;

public class LoadingAndErrorView extends FrameLayout {
    private FrameLayout rlLoading;
    private LinearLayout llError;
    private ImageView ivError;
    private TextView tvInfo;
    private TextView tvRefresh;

    /**
     * Codes accepted by showError(int); any other value gets the generic message.
     */
    public static final int ERROR_NO_NET = 1;
    public static final int ERROR_SERVER_ERROR = 2;

    public LoadingAndErrorView(Context context) {
        this(context, null);
    }

    public LoadingAndErrorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingAndErrorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Attaching to this frame makes the inflated views its children, so the findViewById calls
        // below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_custom_loading_and_error, this, true);
        rlLoading = (FrameLayout) findViewById(R.id.fl_loading);
        llError = (LinearLayout) findViewById(R.id.ll_error);
        ivError = (ImageView) findViewById(R.id.iv_error);
        tvInfo = (TextView) findViewById(R.id.tv_error_info);
        tvRefresh = (TextView) findViewById(R.id.tv_refresh);

    }

    public void showLoading() {
        // The view itself is made visible because hide() may have set it to gone.
        setVisibility(VISIBLE);
        if (rlLoading != null) {
            rlLoading.setVisibility(VISIBLE);
        }
        if (llError != null) {
            llError.setVisibility(GONE);
        }
    }

    /**
     * Hides only the loading panel; this view stays visible.
     */
    public void hideLoading() {
        if (rlLoading != null) {
            rlLoading.setVisibility(GONE);
        }
    }

    /**
     * The panels keep their visibility, so the next showLoading or showError must set them again,
     * which both do.
     */
    public void hide() {
        setVisibility(GONE);
    }

    public void showError(int errorType) {
        // Every case shows the refresh button; unknown codes reuse the server-error icon.
        switch (errorType) {
            case ERROR_NO_NET:
                showError(R.drawable.pic_no_net,"网络没有连接",true);
                break;
            case ERROR_SERVER_ERROR:
                showError(R.drawable.pic_server_error,"网络连接错误",true);
                break;
            default:
                showError(R.drawable.pic_server_error,"出错了 =.=",true);
                break;
        }
    }

    public boolean isLoading(){
        // True only while both this view and the loading panel are visible, so a hidden view never
        // reports loading.
        return getVisibility() == VISIBLE && rlLoading != null && rlLoading.getVisibility() == VISIBLE;
    }

    public boolean isError(){
        return getVisibility() == VISIBLE && llError != null && llError.getVisibility() == VISIBLE;
    }

    public void showError(String message) {
        showError(R.drawable.pic_server_error, message, true);
    }

    public void showError(@DrawableRes int iconId, CharSequence info, boolean showRefresh) {
        // Hiding the loading panel first means the two panels are not visible together after an
        // error.
        hideLoading();
        setVisibility(VISIBLE);
        if (llError != null) {
            llError.setVisibility(VISIBLE);
        }
        if (ivError != null) {
            ivError.setImageResource(iconId);
        }
        if (tvInfo != null) {
            tvInfo.setText(info);
        }
        tvRefresh.setVisibility(showRefresh ? VISIBLE : GONE);
    }

    public void setRefreshClickListener(View.OnClickListener listener){
        if (tvRefresh != null) {
            tvRefresh.setOnClickListener(listener);
        }
    }
}
