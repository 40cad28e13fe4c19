package com.zendenor.highpin.objects;

import android.content.Context;

public class PrefileInfo {
    public static PrefileInfo getInstance(Context context) { return null; }
}
