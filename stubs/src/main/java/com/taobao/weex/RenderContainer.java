package com.taobao.weex;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the Weex SDK's render container (the Weex renderer can't be had here): a plain
 * FrameLayout that the page adds to its layout; nothing is ever rendered into it.
 */
public class RenderContainer extends FrameLayout {

	public RenderContainer(Context context) {
		super(context);
	}
}
