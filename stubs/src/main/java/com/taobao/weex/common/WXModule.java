package com.taobao.weex.common;

/**
 * Stand-in for the Weex SDK's module base class (the Weex renderer can't be had here). No JS
 * runs here, so no module method is ever called from a page.
 */
public abstract class WXModule {
}
