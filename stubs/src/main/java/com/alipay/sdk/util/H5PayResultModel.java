package com.alipay.sdk.util;

/**
 * Stand-in for the Alipay SDK's H5 pay result (the Alipay SDK and Alipay can't be had here):
 * the result code ("9000" is paid) and the page to return to.
 */
public class H5PayResultModel {

	private String resultCode = "";
	private String returnUrl = "";

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getReturnUrl() {
		return returnUrl;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}
}
