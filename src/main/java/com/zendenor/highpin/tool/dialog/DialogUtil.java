/*
 * Builds and shows the app's modal dialogs: an update prompt, privacy agreement prompts, bottom
 * sheets of rows and buttons, a job statistics report, a loading spinner, guide overlays that
 * highlight an anchor view, and a short tag editor. Most methods follow the same path. They
 * inflate a layout and fill its views, then wire click handlers that dismiss the dialog and pass a
 * which value to the caller's listener, and then show the dialog. The methods share no state. The
 * report, guide and tag methods defer work with post or postDelayed so that sizes and positions
 * are read after layout.
 */
package com.zendenor.highpin.tool.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendenor.highpin.R;
import com.zendenor.highpin.activity.webview.SearchResultAdWebViewActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.tool.DensityUtils;
import com.zendenor.highpin.tool.tool.DeviceUtils;
import com.zendenor.highpin.tool.tool.EmojiFilter;
import com.zendenor.highpin.tool.tool.ImeUtil;
import com.zendenor.highpin.view.GuideLayerDrawable;
import com.zendenor.highpin.view.IOSLoadingDrawable;

import java.util.Locale;

/**
 * Every member is static, and the only field is the offset that showBottomSheetDialog applies to
 * button tags.
 */
public class DialogUtil {

    /**
     * 升级提示弹框
     *
     * @param context
     * @param version        升级版本号
     * @param content        升级特性内容
     * @param updataListener 升级点击
     */
    public static void showUpdateApkDialog(Context context, String version, String content, final View.OnClickListener updataListener) {
        // The dialog is created before its view so that the click handlers below can capture it
        // and dismiss it.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        View dialogView = View.inflate(context, R.layout.dialog_updata, null);
        // Each "&" in content starts a new line, so "a&b&c" becomes "a\nb\nc" with no trailing
        // newline. content must not be null because split is called on it directly.
        String[] temp = content.split("&");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < temp.length; i++) {
            if (i != (temp.length - 1)) {
                sb.append(temp[i]).append("\n");
            } else {
                sb.append(temp[i]);
            }
        }
        TextView version_CodeV = (TextView) dialogView.findViewById(R.id.tv_version);
        TextView tvContent = (TextView) dialogView.findViewById(R.id.tv_note);
        // The version gets a "V" prefix, so "3.2.0" is shown as "V3.2.0".
        version_CodeV.setText("V" + version);
        tvContent.setText(sb.toString());


        dialogView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.button_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs first and receives the update button view, and only
                // then is the dialog dismissed.
                if (updataListener != null) updataListener.onClick(v);
                alertDialog.dismiss();
            }
        });
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.alpha0);
        // Because the dialog is not cancelable, back presses and outside taps do nothing, and only
        // the close icon or the update button can dismiss it.
        alertDialog.setCancelable(false);
        alertDialog.setView(dialogView);
        // show can throw, for example when the context's window is no longer usable; the exception
        // is printed and no dialog appears.
        try {
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the default links line with two tappable titles and passes it to the overload that
     * lays out the dialog.
     */
    public static void showPrivacyDialog(Context context, CharSequence title, CharSequence content, DialogInterface.OnClickListener agreeClickListener, boolean cancelable) {
        SpannableStringBuilder spanString = new SpannableStringBuilder("详情见《用户协议》和《隐私政策》");
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View view) {
                // Sets the TextView's tap highlight colour for the moment this link is pressed.
                if (view instanceof TextView) {
                    ((TextView) view).setHighlightColor(context.getResources().getColor(R.color.white_pressed));
                }
                // Opens the in-app web activity and passes the agreement page in the "url" extra;
                // the second span below does the same with a different page.
                Intent intent = new Intent(context, SearchResultAdWebViewActivity.class);
                intent.putExtra("url", "https://m.jobsite.example/Public/Treaty.html");
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                // Draws the link in the accent colour with no underline instead of the default
                // link style.
                paint.setColor(context.getResources().getColor(R.color.text0a60fe));
                paint.setUnderlineText(false);
            }
        };
        // The offsets index into the fixed text above. The span from 3 to 9 covers characters 3 to
        // 8, the first bracketed title with its brackets, and the span from 10 to 16 covers
        // characters 10 to 15, the second title. Any change to that text means these offsets must
        // be moved too.
        spanString.setSpan(clickableSpan, 3, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View view) {
                if (view instanceof TextView) {
                    ((TextView) view).setHighlightColor(context.getResources().getColor(R.color.white_pressed));
                }
                Intent intent = new Intent(context, SearchResultAdWebViewActivity.class);
                intent.putExtra("url", "https://m.jobsite.example/Public/Promises.html");
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setColor(context.getResources().getColor(R.color.text0a60fe));
                paint.setUnderlineText(false);
            }
        };
        spanString.setSpan(clickableSpan, 10, 16, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        showPrivacyDialog(context, title, content, spanString, agreeClickListener, cancelable);
    }

    /**
     * An empty title falls back to a fixed default, and empty content hides its row. Both buttons
     * dismiss the dialog and then call the same listener with the clicked view's id as which. The
     * caller tells agree from disagree by comparing which with R.id.tv_dialog_privacy_agree and
     * R.id.tv_dialog_privacy_disagree.
     */
    public static void showPrivacyDialog(Context context, CharSequence title, CharSequence content, CharSequence links, DialogInterface.OnClickListener agreeClickListener, boolean cancelable) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_privacy, null);
        AppCompatDialog appCompatDialog = new AppCompatDialog(context, R.style.CommonDialog_NoTitle_Privacy);
        appCompatDialog.setCancelable(cancelable);

        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_dialog_privacy_title);
        TextView tvContent = (TextView) rootView.findViewById(R.id.tv_dialog_privacy_content);
        TextView tvLinks = (TextView) rootView.findViewById(R.id.tv_dialog_privacy_links);
        TextView tvAgree = (TextView) rootView.findViewById(R.id.tv_dialog_privacy_agree);
        TextView tvDisagree = (TextView) rootView.findViewById(R.id.tv_dialog_privacy_disagree);

        tvTitle.setText(TextUtils.isEmpty(title) ? "用户协议和隐私政策" : title);
        tvContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        tvContent.setText(content);

        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appCompatDialog.dismiss();
                if (agreeClickListener != null) {
                    agreeClickListener.onClick(appCompatDialog, v.getId());
                }
            }
        });

        tvDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appCompatDialog.dismiss();
                if (agreeClickListener != null) {
                    agreeClickListener.onClick(appCompatDialog, v.getId());
                }
            }
        });

        // Links text that contains a line break is centred; single-line text keeps the layout's
        // own gravity.
        if (links != null && links.toString().contains("\n")) {
            tvLinks.setGravity(Gravity.CENTER);
        }
        tvLinks.setText(links);
        // Without LinkMovementMethod the ClickableSpans inside links would be drawn but would not
        // receive taps.
        tvLinks.setMovementMethod(LinkMovementMethod.getInstance());
        appCompatDialog.setContentView(rootView);
        appCompatDialog.show();
    }

    /**
     * Reuses the privacy layout with fixed texts, hides the links row and relabels the disagree
     * button. The dialog cannot be cancelled. Both buttons report the clicked view's id, and the
     * listener is called with no null check, so the caller must pass one.
     */
    public static void showConfirmDisagreePrivacyDialog(Context context, DialogInterface.OnClickListener agreeClickListener) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_privacy, null);
        AppCompatDialog appCompatDialog = new AppCompatDialog(context, R.style.CommonDialog_NoTitle_Privacy);
        appCompatDialog.setCancelable(false);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_dialog_privacy_title);
        TextView tvContent = (TextView) rootView.findViewById(R.id.tv_dialog_privacy_content);
        TextView tvLinks = (TextView) rootView.findViewById(R.id.tv_dialog_privacy_links);
        TextView tvAgree = (TextView) rootView.findViewById(R.id.tv_dialog_privacy_agree);
        TextView tvDisagree = (TextView) rootView.findViewById(R.id.tv_dialog_privacy_disagree);
        tvTitle.setText("用户协议及隐私政策变更通知");
        tvContent.setText("如果您拒绝我们新的协议或政策，示例平台将无法继续为您提供服务。\n\n您将无法继续使用招聘平台。");
        tvLinks.setVisibility(View.GONE);
        tvDisagree.setText("仍然拒绝");
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appCompatDialog.dismiss();
                agreeClickListener.onClick(appCompatDialog, v.getId());
            }
        });
        tvDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appCompatDialog.dismiss();
                agreeClickListener.onClick(appCompatDialog, v.getId());
            }
        });
        appCompatDialog.setContentView(rootView);
        appCompatDialog.show();
    }

    public static void showCurrentStatusDialog(Context context, String[] statusArray, int checkedIndex, DialogInterface.OnClickListener clickListener) {
        // Each status is a row and the row at checkedIndex is drawn darker. The single cancel
        // button reports which = -100.
        showBottomSheetDialog(context, null, statusArray, checkedIndex, new String[]{"取消"}, clickListener, true);
    }

    public static void showDeleteIntentionConfirmDialog(Context context, DialogInterface.OnClickListener clickListener) {
        // Row 0 is the warning text and row 1 is the red delete action. Tapping delete gives which
        // = 1, tapping cancel gives -100, and tapping the warning row itself also reports 0.
        CharSequence[] contents = new CharSequence[]{"删除后无法恢复，确定要删除吗？", Html.fromHtml("<font color=#f9664f>删除</font>")};
        showBottomSheetDialog(context, null, contents, -1, new String[]{"取消"}, clickListener, true);
    }

    /**
     * Shows a bottom-anchored sheet with an optional title, a list of content rows and a list of
     * buttons. The listener's which is the row index (0 and up) for content rows, and the button
     * position minus BUTTON_INDEX_OFFSET for buttons.
     */
    public static void showBottomSheetDialog(Context context, CharSequence title, CharSequence[] contents, int checkedIndex, CharSequence[] buttons, DialogInterface.OnClickListener clickListener, boolean cancelable) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_sheet, null);
        AppCompatDialog appCompatDialog = new AppCompatDialog(context, R.style.CommonDialog_BottomSheet);
        appCompatDialog.setCancelable(cancelable);

        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_dialog_bottom_sheet_title);
        // A null or empty title removes the title view, so the sheet starts directly with the
        // rows.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        LinearLayout llContent = (LinearLayout) rootView.findViewById(R.id.ll_dialog_bottom_sheet_content);
        if (null != contents) {
            for (int i = 0; i < contents.length; i++) {
                TextView tvContent = (TextView) LayoutInflater.from(context).inflate(R.layout.item_dialog_bottom_sheet_content, llContent, false);
                tvContent.setText(contents[i]);
                // The tag holds the row index, and that index is what the listener receives.
                tvContent.setTag(i);
                // A checkedIndex outside 0 to contents.length - 1, such as -1, leaves every row in
                // the layout's default colour.
                if (i == checkedIndex)
                    tvContent.setTextColor(0xff282828);
                // Tapping a row does not dismiss the sheet; the listener must dismiss it through
                // the dialog argument if it wants to. When clickListener is null, the rows get no
                // click handler at all.
                if (clickListener != null)
                    tvContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onClick(appCompatDialog, (Integer) tvContent.getTag());
                        }
                    });
                llContent.addView(tvContent);
            }
        } else {
            llContent.setVisibility(View.GONE);
        }

        LinearLayout llButton = (LinearLayout) rootView.findViewById(R.id.ll_dialog_bottom_sheet_buttons);
        if (null != buttons) {
            for (int i = 0; i < buttons.length; i++) {
                TextView tvButton = (TextView) LayoutInflater.from(context).inflate(R.layout.item_dialog_bottom_sheet_button, llContent, false);
                tvButton.setText(buttons[i]);
                // Buttons are tagged with negative values so they never collide with row indexes.
                // With two buttons, the tags are -100 and -99.
                tvButton.setTag(i - BUTTON_INDEX_OFFSET);
                tvButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike rows, buttons always dismiss the sheet, even when there is no
                        // listener.
                        appCompatDialog.dismiss();
                        if (clickListener != null) {
                            clickListener.onClick(appCompatDialog, (Integer) tvButton.getTag());
                        }
                    }
                });
                llButton.addView(tvButton);
            }
        } else {
            llButton.setVisibility(View.GONE);
        }
        appCompatDialog.setContentView(rootView);
        appCompatDialog.show();
        // The window's gravity is set after show, which pins the sheet to the bottom of the
        // screen.
        Window window = appCompatDialog.getWindow();
        if (window != null)
            window.setGravity(Gravity.BOTTOM);
    }

    /**
     * The caller gets a button's position back as which + BUTTON_INDEX_OFFSET, so which = -99
     * means position 1.
     */
    public static final int BUTTON_INDEX_OFFSET = 100;

    /**
     * Fills six counters and an advice section from statData, then animates the data panel into
     * view and scales the background image to its view's width. The close and edit buttons report
     * their own view ids as which.
     */
    public static void showQuickJobReport(final Context context, BaseJSONObject statData, DialogInterface.OnClickListener clickListener) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_quick_job_report, null);
        final AppCompatDialog appCompatDialog = new AppCompatDialog(context, R.style.CommonDialog_NoTitle_QuickJobReport);
        appCompatDialog.setCancelable(true);

        final ImageView ivBg = (ImageView) rootView.findViewById(R.id.iv_report_bg);
        final View dataContainer = rootView.findViewById(R.id.ll_data_paper);
        if (statData != null) {
            int count = statData.optInt("touchCount");
            TextView tvJobTouchCount = (TextView) rootView.findViewById(R.id.tv_report_touch_count);
            // Counts of 1000 or more are shown as "999+", and smaller counts are shown as they
            // are. For example, 1500 becomes "999+", 999 stays "999" and 42 stays "42". The five
            // counters below follow the same rule.
            tvJobTouchCount.setText(String.format(Locale.CHINESE, count >= 1000 ? "%d+" : "%d", count >= 1000 ? 999 : count));

            count = statData.optInt("viewCount");
            TextView tvJobViewCount = (TextView) rootView.findViewById(R.id.tv_report_checked_count);
            tvJobViewCount.setText(String.format(Locale.CHINESE, count >= 1000 ? "%d+" : "%d", count >= 1000 ? 999 : count));

            count = statData.optInt("chatCount");
            TextView tvJobChatCount = (TextView) rootView.findViewById(R.id.tv_report_chat_count);
            tvJobChatCount.setText(String.format(Locale.CHINESE, count >= 1000 ? "%d+" : "%d", count >= 1000 ? 999 : count));

            count = statData.optInt("recommandCount");
            TextView tvJobRecommandCount = (TextView) rootView.findViewById(R.id.tv_report_invitation_count);
            tvJobRecommandCount.setText(String.format(Locale.CHINESE, count >= 1000 ? "%d+" : "%d", count >= 1000 ? 999 : count));

            count = statData.optInt("viewResumeCount");
            TextView tvJobResumeCount = (TextView) rootView.findViewById(R.id.tv_report_resume_read_count);
            tvJobResumeCount.setText(String.format(Locale.CHINESE, count >= 1000 ? "%d+" : "%d", count >= 1000 ? 999 : count));

            count = statData.optInt("collectionCount");
            TextView tvJobCollectCount = (TextView) rootView.findViewById(R.id.tv_report_favored_count);
            tvJobCollectCount.setText(String.format(Locale.CHINESE, count >= 1000 ? "%d+" : "%d", count >= 1000 ? 999 : count));

            BaseJSONVector adviceList = statData.getBaseJSONVector("inappropriateDetail");
            TextView adviceHeader = (TextView) rootView.findViewById(R.id.tv_advice);
            TextView tvAdvice = (TextView) rootView.findViewById(R.id.tv_advice_content);
            TextView adviceTailer = (TextView) rootView.findViewById(R.id.tv_advice_refresh);
            TextView refreshView = (TextView) rootView.findViewById(R.id.tv_report_edit);

            int adviceCnt = adviceList.length();
            // With no advice, the header and body are hidden, the closing line is centred and
            // given a 19 dp top margin, and the action button is relabelled for refreshing. The
            // margin is set on the live layout params and takes effect at the next layout pass.
            if (adviceList.length() == 0) {
                adviceHeader.setVisibility(View.GONE);
                tvAdvice.setVisibility(View.GONE);
                adviceTailer.setText("建议刷新需求，让更多猎头发现您");
                adviceTailer.setGravity(Gravity.CENTER_HORIZONTAL);
                refreshView.setText("刷新");

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) adviceTailer.getLayoutParams();
                layoutParams.setMargins(0, DensityUtils.dip2px(context, 19), 0, 0);
            } else {
                adviceHeader.setVisibility(View.VISIBLE);
                tvAdvice.setVisibility(View.VISIBLE);
                StringBuilder strAdvice = new StringBuilder();
                for (int i = 0; i < adviceCnt; i++) {
                    // Each suggestion gets a dark bold bullet, and the suggestions are joined by
                    // <br> with nothing after the last one. Two items give "• a<br>• b".
                    strAdvice.append("<font color='#383847'><b>•</b></font> &nbsp ").append(adviceList.get(i).toString());
                    if (i < adviceCnt - 1) {
                        strAdvice.append("<br>");
                    }
                }
                strAdvice.append("</ul>");
                tvAdvice.setText(Html.fromHtml(strAdvice.toString()));
                adviceTailer.setText("建议重新编辑或刷新，让更多猎头发现您");
                refreshView.setText("重新编辑");
            }

        }

        // Reports R.id.iv_quick_job_report_close as which, so a single listener can tell the close
        // button from the edit button.
        rootView.findViewById(R.id.iv_quick_job_report_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appCompatDialog.dismiss();
                if (clickListener != null) clickListener.onClick(appCompatDialog, R.id.iv_quick_job_report_close);
            }
        });

        rootView.findViewById(R.id.tv_report_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appCompatDialog.dismiss();
                if (clickListener != null) clickListener.onClick(appCompatDialog, R.id.tv_report_edit);
            }
        });

        // After 220 ms the panel is moved up by its own height, made visible, and slid back to 0
        // over 700 ms with a slight overshoot. The delay lets the panel be laid out first, so
        // getHeight returns its measured height.
        dataContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dataContainer == null) return;
                dataContainer.setTranslationY(-dataContainer.getHeight());
                dataContainer.setVisibility(View.VISIBLE);
                ViewCompat.animate(dataContainer).translationY(0).setDuration(700).setInterpolator(new OvershootInterpolator(0.7f)).start();
            }
        }, 220);
        // Posting defers this code until after layout, so getWidth is measured. The bitmap is then
        // scaled uniformly to that width. For example, a 1080 px view and a 720 px bitmap give a
        // scale of 1.5 on both axes.
        ivBg.post(new Runnable() {
            @Override
            public void run() {
                if (ivBg == null) return;
                Matrix mMatrix = new Matrix();
                float width = ivBg.getWidth();
                BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_quick_job_report, options);
                float scale = width / bitmap.getWidth();
                mMatrix.setScale(scale, scale);
                ivBg.setImageMatrix(mMatrix);
                ivBg.setImageBitmap(bitmap);
            }
        });
        appCompatDialog.setContentView(rootView);
        appCompatDialog.show();
    }

    /**
     * Returns the dialog without showing it; the caller is responsible for show and dismiss. The
     * spinner drawable's animation is already started here.
     */
    public static AppCompatDialog buildLoadingDialog(Context context, CharSequence message) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_tranparent, null);
        final IOSLoadingDrawable loadingDrawable = new IOSLoadingDrawable(context);
        rootView.findViewById(R.id.iv_loading).setBackground(loadingDrawable);
        TextView tvMessage = (TextView) rootView.findViewById(R.id.tv_loading);
        tvMessage.setText(message);
        loadingDrawable.startAnimate();
        AppCompatDialog appCompatDialog = new AppCompatDialog(context, R.style.CommonDialog_Loading);
        appCompatDialog.setContentView(rootView);
        return appCompatDialog;
    }

    /**
     * Covers the activity with a dimmed layer that leaves a highlighted area at the anchor, with
     * the given size, corner radius and padding, and places an image above or below that area.
     * Returns null when the anchor's context is not an Activity.
     */
    public static AppCompatDialog showGuideLayer(final View anchor, final int width, final int height, int cornerRadius, int paddingL, int paddingT, final int direction, final int resId) {
        Context context = anchor.getContext();
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            final View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_guide_layer, null);
            final AppCompatDialog appCompatDialog = new AppCompatDialog(activity, R.style.CommonDialog_NoTitle_Guide);
            final GuideLayerDrawable guideLayerDrawable = new GuideLayerDrawable(anchor, cornerRadius, width, height, paddingL, paddingT);
            // Alpha 0xB2 is 178 of 255, so the dim layer is black at about 70% opacity.
            guideLayerDrawable.setBackgroundColor(Color.argb(0xB2, 0, 0, 0));
            dialogView.setBackground(guideLayerDrawable);
            final AppCompatImageView gliImage = (AppCompatImageView) dialogView.findViewById(R.id.guide_layer_info);
            gliImage.setImageResource(resId);
            // Runs after layout so the image's measured height is known. Direction 0 sets the
            // image's top margin so the image ends at the highlight's top: a highlight top of 600
            // and an image 200 high give a margin of 400. Direction 1 starts the image at the
            // highlight's bottom, and any other value leaves the margin as it is.
            gliImage.post(new Runnable() {
                @Override
                public void run() {
                    FrameLayout.LayoutParams fParams = (FrameLayout.LayoutParams) gliImage.getLayoutParams();
                    int gctWidth = gliImage.getWidth();
                    int gctHeight = gliImage.getHeight();

                    int dialogWidth = dialogView.getWidth();
                    int dialogHeight = dialogView.getHeight();
                    int top = guideLayerDrawable.getHighlightTop();
                    int bottom = guideLayerDrawable.getHighlightBottom();
                    if (direction == 0) {
                        fParams.topMargin = top - gctHeight;
                    } else if (direction == 1) {
                        fParams.topMargin = bottom;
                    }
                    fParams.gravity = Gravity.CENTER_HORIZONTAL;
                    gliImage.setLayoutParams(fParams);
                }
            });
            // Tapping the guide image is what closes the overlay.
            gliImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appCompatDialog.dismiss();
                }
            });
            appCompatDialog.setContentView(dialogView);
            // The window is shown while it cannot take focus. The activity's system UI visibility
            // is then copied onto the dialog's decor view, and only after that is the flag
            // cleared. This order keeps the dialog from changing the activity's system bar state
            // when it appears.
            appCompatDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            appCompatDialog.show();
            appCompatDialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            appCompatDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            return appCompatDialog;
        }
        return null;
    }

    public static AppCompatDialog showGuideLayer(final View anchor, final int resId) {
        final AppCompatDialog[] result = new AppCompatDialog[]{null};
        anchor.post(new Runnable() {
            @Override
            public void run() {
                // Runs after the anchor's layout so that its measured width and height are used as
                // the highlight size, with corner radius 2, no padding and the image placed above
                // the highlight.
                result[0] = showGuideLayer(anchor, anchor.getWidth(), anchor.getHeight(), 2, 0, 0, 0, resId);
            }
        });
        return result[0];
    }

    /**
     * The same overlay with a fixed corner radius of 1 and a lighter dim. The layout's guide image
     * keeps its own position and closes the overlay when tapped.
     */
    public static AppCompatDialog showBlurGuideLayer(View anchor, final int width, final int height, int paddingL, int paddingT) {
        Context context = anchor.getContext();
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            final View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_guide_layer, null);
            final AppCompatDialog appCompatDialog = new AppCompatDialog(activity, R.style.CommonDialog_NoTitle_Guide);
            GuideLayerDrawable guideLayerDrawable = new GuideLayerDrawable(anchor, 1, width, height, paddingL, paddingT);
            // Alpha 0x88 is 136 of 255, so this dim layer is about 53% opaque.
            guideLayerDrawable.setBackgroundColor(0x88000000);
            dialogView.setBackground(guideLayerDrawable);
            dialogView.findViewById(R.id.guide_layer_info).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appCompatDialog.dismiss();
                }
            });
            appCompatDialog.setContentView(dialogView);
            appCompatDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            appCompatDialog.show();
            appCompatDialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            appCompatDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            return appCompatDialog;
        }
        return null;
    }

    /**
     * Shows a bottom sheet with a single text field for a tag of at most six characters and opens
     * the keyboard for it. The sheet closes itself when the keyboard goes away, and on confirm it
     * passes the trimmed tag to the listener.
     */
    public static AppCompatDialog showEditSelfTagDialog(final Context context, final OnEditTagConfirmListener onConfirmListener) {
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_edit_self_tag, null);
        final AppCompatDialog appCompatDialog = new AppCompatDialog(context, R.style.CommonDialog_BottomSheet);
        final EditText et = (EditText) dialogView.findViewById(R.id.et_tag_content);
        final TextView tvEditCount = (TextView) dialogView.findViewById(R.id.tv_text_count);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Updates the counter after every edit; three characters show as "3/6字".
                tvEditCount.setText(Html.fromHtml("<font color='#666666'>" + s.toString().length() + "</font>/6字"));
            }
        });
        // The emoji filter runs first, and then any text beyond six characters, typed or pasted,
        // is cut off.
        et.setFilters(new InputFilter[]{new EmojiFilter(), new InputFilter.LengthFilter(6)});

        dialogView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that is empty after trimming, such as only spaces, shows a toast and keeps
                // the dialog open. Any other text goes to the listener before the dialog is
                // dismissed.
                String selfTag = et.getText().toString().trim();
                if (TextUtils.isEmpty(selfTag)) {
                    Toast.makeText(context, "标签不能为空", Toast.LENGTH_SHORT).show();
                    return;
                } else if (onConfirmListener != null) {
                    onConfirmListener.onConfirm(selfTag);
                }

                appCompatDialog.dismiss();
            }
        });
        // After 100 ms this registers a layout listener and then focuses the field and shows the
        // keyboard, so the listener sees the layout passes caused by the keyboard.
        et.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (et == null) return;
                dialogView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    private int[] viewPosition = new int[2];

                    @Override
                    public void onGlobalLayout() {
                        dialogView.getLocationOnScreen(viewPosition);
                        int screenHeight = DeviceUtils.getScreenHeight(context);
                        // 键盘开启时dialog被推出窗口，y坐标可能会变成负数或者 >= screenHeight
                        // 正常情况下差值应该等于 getHeight()
                        boolean isKeyboardOpen = Math.abs(screenHeight - viewPosition[1] - dialogView.getHeight()) > (screenHeight / 5);
                        // On a 2000 px screen with a 300 px dialog, a closed keyboard puts the
                        // dialog at y = 1700, giving a difference of 0. The keyboard is treated as
                        // closed and the dialog is dismissed. A keyboard that pushes the dialog up
                        // to y = 900 gives 800, which is more than 400, so the dialog stays.
                        if (!isKeyboardOpen) {
                            appCompatDialog.dismiss();
                            // The listener removes itself once it has dismissed the dialog, so
                            // later layout passes do not run it again.
                            dialogView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
                et.requestFocus();
                ImeUtil.showSoftKeyboard(et);
            }
        }, 100);
        appCompatDialog.setContentView(dialogView);
        appCompatDialog.show();
        Window window = appCompatDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        return appCompatDialog;
    }

    /**
     * Receives the confirmed tag, which is already trimmed and never empty.
     */
    public interface OnEditTagConfirmListener {
        void onConfirm(String tag);
    }

    /**
     * Holds a context, title and message; each setter stores its value and returns the same
     * builder so calls can be chained.
     */
    public static class BottomSelectorBuilder {
        private Context context;
        private CharSequence title;
        private CharSequence message;

        public BottomSelectorBuilder(Context context) {
            this.context = context;
        }

        public BottomSelectorBuilder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public BottomSelectorBuilder message(CharSequence message) {
            this.message = message;
            return this;
        }
    }

}
