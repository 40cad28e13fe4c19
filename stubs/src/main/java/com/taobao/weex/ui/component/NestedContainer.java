package com.taobao.weex.ui.component;

/**
 * Stand-in for the Weex SDK's nested page container (the Weex renderer can't be had here).
 * Nothing renders here, so none is ever made.
 */
public interface NestedContainer {
}
