/*
 * Static holder for the application context, set by VideoPlayActivity.onCreate and by the upload
 * tests; the getter returns null until it is set.
 */
package com.iflytek.elpmobile.utils;

import android.content.Context;

/**
 * 保存应用上下文，供网络请求使用
 */
public class NetworkUtils {

	private static Context mApplicationContext = null;

	public static void setApplicationContext(Context context) {
		mApplicationContext = context;
	}

	public static Context getApplicationContext() {
		return mApplicationContext;
	}
}
