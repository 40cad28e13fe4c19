package com.zendenor.highpin.tool.custom;

/**
 * Told of every scroll of an ObservableScrollView, with the new and the old offsets.
 */
public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
