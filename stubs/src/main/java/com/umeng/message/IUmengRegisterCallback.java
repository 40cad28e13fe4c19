package com.umeng.message;

/**
 * Stand-in for Umeng push's registration callback (see PushAgent here for why Umeng push is a
 * stand-in).
 */
public interface IUmengRegisterCallback {

	void onSuccess(String deviceToken);

	void onFailure(String errCode, String errDesc);
}
