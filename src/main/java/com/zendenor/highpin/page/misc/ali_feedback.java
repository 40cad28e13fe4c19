/*
 * Activity that does only the BaseActivity setup in super.onCreate and sets no layout or behaviour
 * of its own.
 */
package com.zendenor.highpin.page.misc;

import android.os.Bundle;

import com.zendenor.highpin.tool.custom.BaseActivity;

public class ali_feedback extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
