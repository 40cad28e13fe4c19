package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.alipay.sdk.util.H5PayResultModel;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Stand-in for the Alipay SDK's pay task (the Alipay SDK and Alipay can't be had here). It picks
 * out an Alipay gateway link from a web page, but never pays: h5Pay answers "4000" (not paid) with
 * no page to return to. Only a test may make it answer paid, through {@link #setPaidForTest}.
 * It does no network.
 */
public class PayTask {

	/** Alipay's code for a paid order. */
	public static final String RESULT_PAID = "9000";
	/** Alipay's code for an order that was not paid. */
	public static final String RESULT_NOT_PAID = "4000";

	private static final String TAG = "PayTask";

	private static volatile boolean paidForTest = false;

	public PayTask(Activity activity) {
	}

	/** For tests only: true makes h5Pay answer paid, false (the default) answers not paid. */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	/**
	 * The order of an Alipay gateway link (a link to a host under alipay.com with a query): its
	 * query. Any other link gives "", so the page loads it itself.
	 */
	public synchronized String fetchOrderInfoFromH5PayUrl(String url) {
		if (url == null) {
			return "";
		}
		Uri uri = Uri.parse(url);
		String host = uri.getHost();
		String query = uri.getEncodedQuery();
		if (host == null || query == null
				|| !(host.equals("alipay.com") || host.endsWith(".alipay.com"))) {
			return "";
		}
		return query;
	}

	/** Not paid, unless a test set paid: then "9000" and the order's return_url. */
	public synchronized H5PayResultModel h5Pay(String orderInfo, boolean showLoading) {
		H5PayResultModel result = new H5PayResultModel();
		if (paidForTest) {
			result.setResultCode(RESULT_PAID);
			result.setReturnUrl(returnUrlOf(orderInfo));
		} else {
			Log.w(TAG, "Alipay is not available here, order not paid");
			result.setResultCode(RESULT_NOT_PAID);
		}
		return result;
	}

	private static String returnUrlOf(String orderInfo) {
		if (orderInfo == null) {
			return "";
		}
		for (String pair : orderInfo.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals("return_url")) {
				try {
					return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				} catch (UnsupportedEncodingException | IllegalArgumentException e) {
					return "";
				}
			}
		}
		return "";
	}
}
