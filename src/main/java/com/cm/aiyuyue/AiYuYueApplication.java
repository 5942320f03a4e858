/*
 * Initializes the shared image loader at startup and keeps a static list of opened activities, so
 * exit can finish them all at once.
 */
package com.cm.aiyuyue;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class AiYuYueApplication extends Application {
	/** 打开过的界面，退出时一起关闭 */
	public static List<Activity> mList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Must run before any adapter calls ImageLoader.getInstance().displayImage.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static void exit() {
		for (Activity activity : mList) {
			activity.finish();
		}
		mList.clear();
	}
}
