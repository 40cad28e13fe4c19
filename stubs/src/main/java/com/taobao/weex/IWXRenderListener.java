package com.taobao.weex;

import android.view.View;

/**
 * Stand-in for the Weex SDK's render listener (the Weex renderer can't be had here).
 * With this stand-in a render only ever ends in onException.
 */
public interface IWXRenderListener {

	void onViewCreated(WXSDKInstance instance, View view);

	void onRenderSuccess(WXSDKInstance instance, int width, int height);

	void onRefreshSuccess(WXSDKInstance instance, int width, int height);

	void onException(WXSDKInstance instance, String errCode, String msg);
}
