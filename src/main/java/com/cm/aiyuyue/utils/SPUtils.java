/*
 * Reads and writes strings and booleans in one private SharedPreferences file shared by the whole
 * app.
 */
package com.cm.aiyuyue.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存取，没有保存过的字符串返回null
 */
public class SPUtils {
	private static final String NAME = "aiyuyue";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void putString(Context context, String key, String value) {
		// commit writes synchronously on the calling thread before returning.
		sp(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key) {
		return getString(context, key, null);
	}

	public static String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	/** 推送默认是开着的 */
	public static boolean getBoolean(Context context, String key) {
		// Any key never stored reads as true, not false.
		return sp(context).getBoolean(key, true);
	}
}
