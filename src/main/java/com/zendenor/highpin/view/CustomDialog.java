/*
 * Builds a one-button notice dialog. The Builder collects a title, an icon choice, HTML content
 * and two optional umeng event names. create() inflates the layout, binds these values and returns
 * the dialog without showing it, leaving show() to the caller. The Builder's fields are read only
 * inside create(), so setters called later don't change a dialog that is already built.
 */
package com.zendenor.highpin.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.R;

/**
 * 提示弹窗（申请成功、已接受等）
 *
 * Shows a title with a success or plain icon over the content text sent by the server. The
 * umeng event given by setUmengMsg is sent when the dialog is shown, the one given by
 * setUmengClickMsg when its button is tapped; the button closes the dialog.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context, R.style.Widgets_Dialog);
    }

    /**
     * Each setter returns the builder so calls can be chained. A field left unset stays null or
     * false, which gives an empty title, the info icon and no analytics events.
     */
    public static class Builder {
        private Context context;
        private String title;
        private boolean isSuccess;
        private String umengMsg;
        private String umengClickMsg;
        private String content;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setIsSuccess(boolean isSuccess) {
            this.isSuccess = isSuccess;
            return this;
        }

        public Builder setUmengMsg(String umengMsg) {
            this.umengMsg = umengMsg;
            return this;
        }

        public Builder setUmengClickMsg(String umengClickMsg) {
            this.umengClickMsg = umengClickMsg;
            return this;
        }

        /**
         * 弹窗正文，可带简单的 HTML 标记
         */
        public Builder setContentView(String content) {
            this.content = content;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.widgets_custom_dialog, null);
            ImageView ivIcon = (ImageView) view.findViewById(R.id.widgets_dialog_icon);
            TextView tvTitle = (TextView) view.findViewById(R.id.widgets_dialog_title);
            TextView tvContent = (TextView) view.findViewById(R.id.widgets_dialog_content);
            TextView tvButton = (TextView) view.findViewById(R.id.widgets_dialog_button);

            ivIcon.setImageResource(isSuccess ? R.drawable.widgets_icon_dialog_success : R.drawable.widgets_icon_dialog_info);
            tvTitle.setText(title);
            // Null or empty content hides the text view, so no blank gap is left under the title.
            // Otherwise the string is parsed as HTML: "<b>3</b> positions" shows the 3 in bold.
            if (TextUtils.isEmpty(content)) {
                tvContent.setVisibility(View.GONE);
            } else {
                tvContent.setText(Html.fromHtml(content));
            }

            // The event names are copied into finals so the anonymous listeners can capture them.
            // A null or empty name means no event is sent.
            final String clickMsg = umengClickMsg;
            tvButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(clickMsg)) {
                        MobclickAgent.onEvent(context, clickMsg);
                    }
                    // The dialog reference is final so this listener can dismiss the instance
                    // created above, after any click event has been sent.
                    dialog.dismiss();
                }
            });
            final String showMsg = umengMsg;
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    if (!TextUtils.isEmpty(showMsg)) {
                        MobclickAgent.onEvent(context, showMsg);
                    }
                }
            });
            // requestWindowFeature must come before setContentView, or the platform throws
            // AndroidRuntimeException.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            // Touching outside the window cancels the dialog without sending the click event.
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }
    }
}
