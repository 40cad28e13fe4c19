package com.zendenor.highpin;

import org.robolectric.shadows.ShadowLooper;

/** Lets background work (AsyncTask, OkHttp, Retrofit) finish and its results reach the main looper. */
public final class Idle {
	public interface Condition {
		boolean met();
	}

	private Idle() {
	}

	/** Runs the main looper until the condition holds, for 10 seconds at most; returns whether it holds. */
	public static boolean until(Condition condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.met()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}
}
