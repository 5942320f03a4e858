/*
 * Shows the goods pictures passed in through the static getPic, starting at the first picture,
 * with the "flag" extra as the title.
 */
package com.cm.aiyuyue;

import android.os.Bundle;

import com.cm.aiyuyue.javabean.GoodsDetailsPic;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏看商品图片，extra "flag" = 商品标题，图片由getPic传入
 */
public class ImageViewActivity extends PictureActivity {
	private static List<GoodsDetailsPic> pics;

	/**
	 * The list stays in the static field after the screen closes, so a later launch without a new
	 * getPic call shows the same pictures.
	 */
	public static void getPic(List<GoodsDetailsPic> list) {
		pics = list;
	}

	@Override
	protected void onCreate(Bundle arg0) {
		ArrayList<String> urls = new ArrayList<String>();
		if (pics != null) {
			for (GoodsDetailsPic pic : pics) {
				urls.add(pic.image);
			}
		}
		getIntent().putStringArrayListExtra("urls", urls);
		getIntent().putExtra("current", 0);
		setTitle(getIntent().getStringExtra("flag"));
		super.onCreate(arg0);
	}
}
