/*
 * Grid of image URLs; tapping any image opens PictureActivity with the whole list and the tapped
 * position, so viewing starts at that image.
 */
package com.cm.aiyuyue.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cm.aiyuyue.PictureActivity;
import com.cm.aiyuyue.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子/日记/评价的图片九宫格，点一张图打开大图浏览
 */
public class ImageGridViewAdapter extends BaseAdapter {
	private LayoutInflater li;
	private Context context;
	private List<String> urls;

	public ImageGridViewAdapter(Context context, List<String> urls) {
		this.li = LayoutInflater.from(context);
		this.context = context;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView iv = null;
		if (convertView == null) {
			convertView = li.inflate(R.layout.item_image_grid_view, parent, false);
			iv = (ImageView) convertView.findViewById(R.id.image);
			// The tag holds the ImageView itself rather than a holder object.
			convertView.setTag(iv);
		} else {
			iv = (ImageView) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(urls.get(position), iv);
		// Set on every bind so a recycled cell opens the position it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PictureActivity.class);
				// Copied into a new ArrayList because the intent extra needs an ArrayList and the
				// field is only declared as a List.
				intent.putStringArrayListExtra("urls", new ArrayList<String>(urls));
				intent.putExtra("current", position);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
