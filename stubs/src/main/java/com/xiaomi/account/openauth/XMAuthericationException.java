package com.xiaomi.account.openauth;

/**
 * Stand-in for the Xiaomi account SDK's sign-in failure (the Xiaomi SDK can't be had here).
 */
public class XMAuthericationException extends Exception {

	public XMAuthericationException(String message) {
		super(message);
	}
}
