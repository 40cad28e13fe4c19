/*
 * Loads a network image into an ImageView in one of several shapes. Each shaped variant starts
 * from load, which sets the url and the placeholder. It then adds fit and a crop mode, optionally
 * a CircleFrom or RoundRectForm transformation, and ends with into, which starts the request.
 */
package com.zendenor.highpin.tool.tool;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.zendenor.highpin.view.CircleFrom;
import com.zendenor.highpin.view.RoundRectForm;

/**
 * 用 Picasso 把网络图片加载进 ImageView。
 * An empty or null url shows the placeholder and loads nothing. The placeholder also stands in
 * when loading fails.
 */
public class PicassoUtil {

    private static Picasso picasso(Context context) {
        // Picasso.with returns one process-wide instance, so all these calls share its memory
        // cache.
        return Picasso.with(context);
    }

    private static RequestCreator load(Context context, String url, int placeholder) {
        return picasso(context)
                .load(TextUtils.isEmpty(url) ? null : url)
                .placeholder(placeholder)
                .error(placeholder);
    }

    /**
     * 铺满并裁剪。
     */
    public static void loadImageCenterCrop(Context context, String url, ImageView imageView, int placeholder) {
        // fit waits until the ImageView is measured and decodes the image at that size; centerCrop
        // then fills the view and trims the overflow.
        load(context, url, placeholder).fit().centerCrop().into(imageView);
    }

    /**
     * 完整显示在 ImageView 之内。
     */
    public static void loadImageCenterInside(Context context, String url, ImageView imageView, int placeholder) {
        load(context, url, placeholder).fit().centerInside().into(imageView);
    }

    /**
     * 圆形图片。
     */
    public static void loadRoundImage(Context context, String url, ImageView imageView, int placeholder) {
        // The transformation runs on the bitmap already scaled and cropped to the view, so the
        // shape is cut at the view's size.
        load(context, url, placeholder).fit().centerCrop().transform(new CircleFrom()).into(imageView);
    }

    /**
     * 圆角头像，radius 为圆角半径（px）。
     */
    public static void loadRoundRectAvatar(Context context, String url, ImageView imageView, int radius, int placeholder) {
        load(context, url, placeholder).fit().centerCrop().transform(new RoundRectForm(context, radius)).into(imageView);
    }

    /**
     * 圆角图片（4dp），铺满并裁剪。
     */
    public static void loadRoundRectImage(Context context, String url, ImageView imageView, int placeholder) {
        load(context, url, placeholder).fit().centerCrop().transform(new RoundRectForm(context)).into(imageView);
    }

    /**
     * 圆角图片（4dp），完整显示在 ImageView 之内。
     */
    public static void loadRoundRectImageCenterInside(Context context, String url, ImageView imageView, int placeholder) {
        load(context, url, placeholder).fit().centerInside().transform(new RoundRectForm(context)).into(imageView);
    }

    /**
     * 按原图加载，完成或失败时回调 callback。
     */
    public static void LoadImageWithCallback(Context context, String url, ImageView imageView, Callback callback) {
        // No placeholder, error image or fit is set here: the image is decoded at full size, and
        // the callback reports success or failure.
        picasso(context).load(TextUtils.isEmpty(url) ? null : url).into(imageView, callback);
    }
}
