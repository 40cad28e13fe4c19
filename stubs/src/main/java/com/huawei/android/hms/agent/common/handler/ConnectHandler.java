package com.huawei.android.hms.agent.common.handler;

/**
 * Stand-in for Huawei HMSAgent's connect callback (HMSAgent and HMS Core can't be had here).
 */
public interface ConnectHandler {

	/**
	 * @param rst 0 when connected, else the failure code
	 */
	void onConnect(int rst);
}
