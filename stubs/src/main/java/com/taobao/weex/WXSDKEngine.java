package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Weex SDK's engine (the Weex renderer and its JS engine can't be had here).
 * initialize is the engine start: it takes the application that WXEnvironment gives from then on.
 * registerModule keeps the module classes by name; no JS runs here, so no page calls them.
 */
public class WXSDKEngine {

	private static final Map<String, Class<? extends WXModule>> modules = new HashMap<>();

	public static void initialize(Application application, InitConfig config) {
		WXEnvironment.setApplication(application);
	}

	public static boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass) {
		modules.put(moduleName, moduleClass);
		return true;
	}
}
