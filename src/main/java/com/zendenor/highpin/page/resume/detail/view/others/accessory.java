/*
 * Renders the attachment block of the resume detail view. getItems parses the "attachment" JSON
 * string from config into rows, common.onResume calls render once per row, and then this class's
 * onResume sets the localized title. Each row shows its attachDesc text. Its image is fetched from
 * attachPath on a background thread and then sized and set on the UI thread.
 */
package com.zendenor.highpin.page.resume.detail.view.others;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;

import java.io.IOException;

public class accessory extends common {
    public accessory() {
        // Attachment rows have no timeline connector, so common hides each row's div_progress
        // frame.
        has_progress_line = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs after super.onResume because the title view only exists once common has
        // inflated the items layout. For an empty list, setTitle does nothing.
        if (seeker.getLanguageI() == 1) {
            setTitle("附件");
        } else {
            setTitle("Attachment");
        }
    }

    BaseJSONVector getItems() {
        return BaseJSONVector.from(config.getJsonString("attachment"));
    }

    View render(LinearLayout parent, BaseJSONObject item) {
        View view = this.baseActivity.getLayoutInflater().inflate(R.layout.fragment_resume_preview_accessory, parent, false);
        try {
            ((TextView) view.findViewById(R.id.tv_accessory_name_1)).setText(item.getString("attachDesc"));
            final ImageView imageView = (ImageView) view.findViewById(R.id.iv_accessory_pic_1);
            final String imageUrl = item.getString("attachPath");
            // Picasso's get() blocks until the image arrives, so the download runs off the main
            // thread and the view changes go through runOnUiThread.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        if (!TextUtils.isEmpty(imageUrl)) {
                            final Bitmap bitmap = Picasso.with(getContext()).load(imageUrl).get();
                            baseActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    if (bitmap != null) {
                                        int imageViewWidth = imageView.getWidth();
                                        // The bitmap's aspect ratio is kept at the view's current
                                        // width. For example, an 800x600 bitmap in a 400px-wide
                                        // view gets a height of 600*400/800 = 300.
                                        int imageViewHeight = bitmap.getHeight() * imageViewWidth / bitmap.getWidth();
                                        imageView.setLayoutParams(new FrameLayout.LayoutParams(imageViewWidth, imageViewHeight));
                                        imageView.setImageBitmap(bitmap);
                                    }
                                }
                            });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            // A failure while filling the row hides the whole block (this.view), not only this
            // row.
            this.view.setVisibility(View.GONE);
        }
        return view;
    }
}
