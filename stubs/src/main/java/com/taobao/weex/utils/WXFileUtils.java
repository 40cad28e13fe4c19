package com.taobao.weex.utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the Weex SDK's file helper (the Weex renderer can't be had here): reads a page
 * bundle as text from the app's assets or from a file. Gives null when there is none.
 */
public class WXFileUtils {

	private static final String TAG = "WXFileUtils";

	/**
	 * A file path is read from the file system when the file is there, else from the assets. A
	 * relative path is taken from /, an Android app's working directory (WeexPageActivity hands
	 * over its cached bundle's path without the leading /).
	 */
	public static String loadFileOrAsset(String path, Context context) {
		if (path == null || path.length() == 0) {
			return null;
		}
		File file = new File("/", path);
		if (file.exists()) {
			try {
				return read(new FileInputStream(file));
			} catch (IOException e) {
				Log.w(TAG, "can't read file " + path, e);
				return null;
			}
		}
		return loadAsset(path, context);
	}

	public static String loadAsset(String path, Context context) {
		if (context == null || path == null || path.length() == 0) {
			return null;
		}
		try {
			return read(context.getAssets().open(path));
		} catch (IOException e) {
			Log.w(TAG, "can't read asset " + path, e);
			return null;
		}
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}
}
