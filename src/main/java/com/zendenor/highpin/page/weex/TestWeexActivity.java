/*
 * Shows the rendered Weex view as the entire activity content instead of the inherited container
 * layout.
 */
package com.zendenor.highpin.page.weex;

import android.view.View;

import com.taobao.weex.WXSDKInstance;

public class TestWeexActivity extends WeexPageActivity {
  @Override public void onViewCreated(WXSDKInstance instance, View view) {
    setContentView(view);
  }
}
