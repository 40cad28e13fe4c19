package com.zendenor.highpin;

import android.content.Context;

import com.zendenor.highpin.tool.http.DataClient;

/**
 * Fresh users for the job tests. The stub server's store lives across tests, so each user gets a mobile of
 * its own. A user signs up by code through the app's data layer (which keeps the token and sign-in state),
 * as CoreTest does; a test that tries sign-up or sign-in itself goes through the screens instead.
 */
public final class Users {
	private static int count;

	private Users() {
	}

	/** A mobile that no account holds yet. */
	public static synchronized String freshMobile() {
		count++;
		return String.format("137%08d", count);
	}

	/** Signs a new user up and in through the data layer; returns its mobile (the password is "secret1"). */
	public static String signUp(Context context) {
		String mobile = freshMobile();
		DataClient client = new DataClient(context);
		if (!client.sendSendAuthCodeWithCheck(mobile).isValid()) {
			throw new IllegalStateException("no code for " + mobile);
		}
		String code = TestServer.get().store.find("authcodes", "name", mobile).get("code").getAsString();
		if (!client.userSignup(mobile, "secret1", code).hasValidData()
				|| !client.userSignin(mobile, "secret1").hasValidData()) {
			throw new IllegalStateException("sign-up failed for " + mobile);
		}
		return mobile;
	}
}
