package com.tencent.tauth;

/**
 * Stand-in for the QQ Connect SDK's result listener (the QQ SDK and the QQ app can't be had here).
 */
public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
