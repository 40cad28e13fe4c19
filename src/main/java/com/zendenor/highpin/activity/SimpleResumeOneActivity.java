/*
 * Dialog-styled screen that shows only the resume_simple_one layout and has no logic of its own.
 */
package com.zendenor.highpin.activity;

import android.os.Bundle;

import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.DialogActivity;

public class SimpleResumeOneActivity extends DialogActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resume_simple_one);

    }

}
