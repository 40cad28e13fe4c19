package com.heytap.mcssdk.callback;

/**
 * Stand-in for OPPO (HeyTap) push's callback adapter (the OPPO push SDK and its service can't be
 * had here). The app overrides the callbacks it needs; the base ignores them.
 */
public class PushAdapter {

	/**
	 * @param responseCode 0 when registered, else the failure code
	 * @param registerID   the token, null when there is none
	 */
	public void onRegister(int responseCode, String registerID) {
	}
}
