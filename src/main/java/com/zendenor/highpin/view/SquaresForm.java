package com.zendenor.highpin.view;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops the centre square of the image and rounds its corners by
 * 4dp (company logos and non-headhunter avatars).
 */
public class SquaresForm implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        return CircleFrom.cropSquare(source, 4 * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public String key() {
        return "squares";
    }
}
