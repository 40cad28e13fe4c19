package com.taobao.weex.common;

/**
 * Stand-in for the Weex SDK's render strategies (the Weex renderer can't be had here).
 */
public enum WXRenderStrategy {
	APPEND_ASYNC,
	DATA_RENDER
}
