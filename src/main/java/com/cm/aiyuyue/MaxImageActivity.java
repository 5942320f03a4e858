/*
 * Shows a single image by wrapping the "flag" extra in a one-item "urls" list at position 0 before
 * the parent's onCreate runs.
 */
package com.cm.aiyuyue;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * 全屏看一张图，extra "flag" = 图片地址
 */
public class MaxImageActivity extends PictureActivity {

	@Override
	protected void onCreate(Bundle arg0) {
		ArrayList<String> urls = new ArrayList<String>();
		urls.add(getIntent().getStringExtra("flag"));
		getIntent().putStringArrayListExtra("urls", urls);
		getIntent().putExtra("current", 0);
		super.onCreate(arg0);
	}
}
