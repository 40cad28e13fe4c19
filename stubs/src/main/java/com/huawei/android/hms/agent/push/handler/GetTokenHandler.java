package com.huawei.android.hms.agent.push.handler;

/**
 * Stand-in for Huawei HMSAgent's get-token callback (HMSAgent and HMS Core can't be had here). The
 * token itself would come to the PushReceiver; this only tells whether the request went out.
 */
public interface GetTokenHandler {

	/**
	 * @param rtnCode 0 when the request went out, else the failure code
	 */
	void onResult(int rtnCode);
}
