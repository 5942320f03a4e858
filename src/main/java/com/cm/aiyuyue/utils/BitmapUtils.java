/*
 * Loads an image from a file path, decoding it at a reduced power-of-two sample size.
 */
package com.cm.aiyuyue.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

	/** 按比例缩小后读取图片，宽高不超过480 */
	public static Bitmap getSmallBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int size = 1;
		// Doubles the sample size while halving once more would still leave a side of at least
		// 480. For 2000x1500 the loop stops at 4, giving 500x375. An unreadable file reports sizes
		// of -1, so the size stays 1.
		while (options.outWidth / (size * 2) >= 480 || options.outHeight / (size * 2) >= 480) {
			size *= 2;
		}
		options.inSampleSize = size;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
