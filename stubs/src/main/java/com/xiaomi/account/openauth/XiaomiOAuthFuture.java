package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;

import java.io.IOException;

/**
 * Stand-in for the Xiaomi account SDK's pending sign-in (the Xiaomi SDK can't be had here).
 * getResult blocks until the sign-in ends; call it off the main thread.
 */
public interface XiaomiOAuthFuture<V> {

	V getResult() throws OperationCanceledException, IOException, XMAuthericationException;
}
