package com.taobao.weex;

/**
 * Stand-in for the Weex SDK's engine settings (the Weex renderer can't be had here). The app sets
 * none, so it holds nothing.
 */
public class InitConfig {

	private InitConfig() {
	}

	public static class Builder {

		public InitConfig build() {
			return new InitConfig();
		}
	}
}
