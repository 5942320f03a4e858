/*
 * Horizontal row of square thumbnails built from a list of image addresses; tapping one opens
 * PictureActivity with the full list and the index of the tapped image.
 */
package com.cm.aiyuyue.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cm.aiyuyue.PictureActivity;
import com.cm.aiyuyue.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 日记的照片条，点击照片打开大图
 */
public class PhotoView extends LinearLayout {

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setImages(List<String> images) {
		// Clears the earlier thumbnails, so each call replaces the row.
		removeAllViews();
		// Copied into an ArrayList because putStringArrayListExtra needs one, and every click
		// listener shares this copy; images must not be null.
		final ArrayList<String> urls = new ArrayList<String>(images);
		// Thumbnails are 64 dp squares, and the right margin is one sixteenth of that, 4 dp.
		int size = Utils.dip2px(getContext(), 64);
		for (int i = 0; i < urls.size(); i++) {
			ImageView iv = new ImageView(getContext());
			LayoutParams lp = new LayoutParams(size, size);
			lp.rightMargin = size / 16;
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// A final copy of the index, so each listener keeps its own position.
			final int current = i;
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getContext().startActivity(new Intent(getContext(), PictureActivity.class)
							.putStringArrayListExtra("urls", urls).putExtra("current", current));
				}
			});
			addView(iv, lp);
			ImageLoader.getInstance().displayImage(urls.get(i), iv);
		}
	}
}
