/*
 * Image span that redraws its drawable at reduced size. It turns the drawable into a bitmap,
 * compresses it to JPEG at full quality, and decodes it again as RGB_565 at half width and height.
 * It then draws that bitmap at the span's x, offset vertically within the line.
 */
package com.zendenor.highpin.tool.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.zendenor.highpin.tool.tool.ImageFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class MyImageSpan extends ImageSpan{

    public MyImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void draw(Canvas canvas, CharSequence text, int start, int end,
            float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        int with=b.getIntrinsicWidth();
        int  height= b.getIntrinsicHeight();
        System.out.println("ssss -- width "+with);
        System.out.println("ssss -- height "+b.getIntrinsicHeight());

        Bitmap bitmap = ImageFactory.drawableToBitamp_get(b);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Compressing to a byte stream lets BitmapFactory decode the image again with the sampling
        // options set below.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;

        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;//设置位图颜色显示优化方式
        newOpts.inJustDecodeBounds = false;
        // A sample size of 2 halves each side, so a 64×64 drawable comes back as a 32×32 bitmap.
        newOpts.inSampleSize = 2;//设置缩放比例
//重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        Drawable b1 = new BitmapDrawable(bitmap);
        System.out.println("sssssssssss -- width "+b1.getIntrinsicWidth());
        System.out.println("sssssssssss -- height "+b1.getIntrinsicHeight());

        // The offset uses the original drawable's bounds, not the decoded bitmap: top 0, bottom 40
        // and bounds bottom 20 give transY 10.
        int transY=(bottom-top-b.getBounds().bottom)/2+top;
        canvas.save();  //保存画布状态
        canvas.translate(x, transY );//实现平移
        canvas.drawBitmap(bitmap,0,0,null);
        canvas.restore();//恢复到之前状态
    }
}
