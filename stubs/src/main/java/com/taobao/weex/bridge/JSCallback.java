package com.taobao.weex.bridge;

/**
 * Stand-in for the Weex SDK's callback into a page's JS (the Weex renderer can't be had here).
 */
public interface JSCallback {

	void invoke(Object data);
}
