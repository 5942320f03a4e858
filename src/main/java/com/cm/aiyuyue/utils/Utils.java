/*
 * Small device helpers: a lowercase MD5 through FileUtils, the app's version code, dp-to-pixel
 * conversion and the screen width in pixels.
 */
package com.cm.aiyuyue.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {

	/** 小写的32位md5 */
	public static String MD5Small(String text) {
		return FileUtils.md5(text);
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns 0 when the package info cannot be found.
			return 0;
		}
	}

	public static int dip2px(Context context, float dp) {
		// Adds 0.5 before truncating so the result rounds: 3 dp at density 1.5 is 4.5, plus 0.5
		// gives 5.0, which becomes 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
