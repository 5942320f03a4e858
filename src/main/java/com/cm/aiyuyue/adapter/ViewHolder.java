/*
 * Row holder for CommonAdapter. It inflates a row once, tags itself on the row view, and caches
 * child views by id, so later binds skip findViewById.
 */
package com.cm.aiyuyue.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * CommonAdapter的行缓存，按id缓存子View
 */
public class ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// This tag is how get finds the holder again when the row is recycled.
		mConvertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		// A non-null convertView must have come from this class, because its tag is cast to
		// ViewHolder.
		return convertView == null ? new ViewHolder(context, parent, layoutId) : (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId) {
		// A view that is not found is stored as null and looked up again on the next call.
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// This is an unchecked cast, so asking for the wrong view type fails with
		// ClassCastException where the result is used.
		return (V) view;
	}

	public void setText(int viewId, String text) {
		((TextView) getView(viewId)).setText(text);
	}

	public void setImageResource(int viewId, int resId) {
		((ImageView) getView(viewId)).setImageResource(resId);
	}

	public void setImageBitmap(int viewId, Bitmap bitmap) {
		((ImageView) getView(viewId)).setImageBitmap(bitmap);
	}

	public void setImageByUrl(int viewId, String url) {
		ImageLoader.getInstance().displayImage(url, (ImageView) getView(viewId));
	}

	public void setViewOnClickListener(int viewId, View.OnClickListener l) {
		getView(viewId).setOnClickListener(l);
	}
}
