/*
 * Shows images full screen: a ViewPager pages through the "urls" string list from the Intent
 * extras, starting at the "current" index. Each page inflates a ZoomImageView, gives it this
 * activity, and has ImageLoader fetch that page's URL into it.
 */
package com.cm.aiyuyue;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.cm.aiyuyue.lib.BaseActivity;
import com.cm.aiyuyue.widget.ZoomImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PictureActivity extends BaseActivity {
	private ViewPager viewPager;
	ArrayList<String> urls;
	int current;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_picture);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// The launching Intent must carry both extras, because getExtras is dereferenced directly
		// and getCount reads urls.size().
		urls = getIntent().getExtras().getStringArrayList("urls");
		current = getIntent().getExtras().getInt("current");

		MyPagerAdapter adapter = new MyPagerAdapter(this);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(current);
	}

	class MyPagerAdapter extends PagerAdapter {
		Context context;
		LayoutInflater inflater;

		public MyPagerAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			String url = urls.get(position);
			View view = inflater.inflate(R.layout.picture_viewpager_item_image,
					null);
			ZoomImageView image = (ZoomImageView) view.findViewById(R.id.image);
			image.setActivity(PictureActivity.this);
			ImageLoader.getInstance().displayImage(url, image);
			((ViewPager) container).addView(view, 0);
			return view;
		}

	}
}
