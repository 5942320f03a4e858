/*
 * Shows a short toast from any thread by posting it to the main looper.
 */
package com.cm.aiyuyue.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示，子线程调用时转到主线程显示
 */
public class ToastUtil {

	public static void showToast(final Context context, final String text) {
		// The toast is posted even when called on the main thread, so it always appears only after
		// the current work returns.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
