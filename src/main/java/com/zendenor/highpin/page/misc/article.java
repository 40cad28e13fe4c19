/*
 * Activity that calls setNoTitleNavBar and then shows the misc_article layout; it has no other
 * logic.
 */
package com.zendenor.highpin.page.misc;

import android.os.Bundle;

import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseActivity;

public class article  extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setNoTitleNavBar();

        setContentView(R.layout.misc_article);
    }

}
