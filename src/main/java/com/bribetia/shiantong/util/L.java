/*
 * Sends debug and info messages to logcat under one fixed tag.
 */
package com.bribetia.shiantong.util;

import android.util.Log;

/**
 * 日志
 */
public class L {

	private static final String TAG = "shiantong";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
