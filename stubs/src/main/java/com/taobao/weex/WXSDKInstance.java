package com.taobao.weex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.component.NestedContainer;

import java.util.Map;

/**
 * Stand-in for the Weex SDK's page instance (the Weex renderer and its JS engine can't be had
 * here). It keeps what the page sets on it, but renders nothing: every render call ends, on the
 * main thread, in the listener's onException with {@link #ERR_RENDER_UNAVAILABLE}, so a page shows
 * its own empty or error state instead of a made-up page. It does no network.
 */
public class WXSDKInstance {

	public static final String ACTION_INSTANCE_RELOAD = "INSTANCE_RELOAD";
	public static final String ACTION_DEBUG_INSTANCE_REFRESH = "DEBUG_INSTANCE_REFRESH";

	/** Error code reported for every render: no renderer is there. */
	public static final String ERR_RENDER_UNAVAILABLE = "wx_render_unavailable";

	private static final String TAG = "WXSDKInstance";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private IWXRenderListener mRenderListener;
	private RenderContainer mRenderContainer;
	private NestedInstanceInterceptor mNestedInstanceInterceptor;
	private boolean mTrackComponent;
	private String mBundleUrl;
	private boolean mDestroyed;

	public interface NestedInstanceInterceptor {
		void onCreateNestInstance(WXSDKInstance instance, NestedContainer container);
	}

	public WXSDKInstance(Context context) {
	}

	public void registerRenderListener(IWXRenderListener listener) {
		mRenderListener = listener;
	}

	public void setRenderContainer(RenderContainer container) {
		mRenderContainer = container;
	}

	public void setNestedInstanceInterceptor(NestedInstanceInterceptor interceptor) {
		mNestedInstanceInterceptor = interceptor;
	}

	public void setTrackComponent(boolean trackComponent) {
		mTrackComponent = trackComponent;
	}

	public void setBundleUrl(String url) {
		mBundleUrl = url;
	}

	public void render(String pageName, String template, Map<String, Object> options, String jsonInitData,
			WXRenderStrategy flag) {
		renderFailed(pageName, template == null || template.length() == 0
				? "empty template" : "no Weex renderer here");
	}

	public void render(String pageName, byte[] template, Map<String, Object> options, String jsonInitData) {
		renderFailed(pageName, template == null || template.length == 0
				? "empty template" : "no Weex renderer here");
	}

	public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData,
			WXRenderStrategy flag) {
		mBundleUrl = url;
		renderFailed(pageName, "no Weex renderer here, url not loaded: " + url);
	}

	/** No JS runs here, so a global event reaches no page. */
	public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
		Log.d(TAG, "global event dropped, no JS runtime: " + eventName);
	}

	public void onActivityResume() {
	}

	public void onActivityPause() {
	}

	public void onActivityStop() {
	}

	public void onActivityDestroy() {
		destroy();
	}

	public void destroy() {
		mDestroyed = true;
		mRenderListener = null;
		mHandler.removeCallbacksAndMessages(null);
	}

	private void renderFailed(final String pageName, final String reason) {
		Log.w(TAG, "render " + pageName + " failed: " + reason);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				IWXRenderListener listener = mRenderListener;
				if (!mDestroyed && listener != null) {
					listener.onException(WXSDKInstance.this, ERR_RENDER_UNAVAILABLE, reason);
				}
			}
		});
	}
}
