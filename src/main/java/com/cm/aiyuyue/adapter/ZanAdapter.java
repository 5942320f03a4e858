/*
 * Shows a plain list of Zan entries. Each row has an avatar loaded through the ImageLoader
 * singleton, the user and the create_time. Rows are reused through a MyHolder on the view tag and
 * have no click handling.
 */
package com.cm.aiyuyue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm.aiyuyue.R;
import com.cm.aiyuyue.javabean.Zan;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ZanAdapter extends BaseAdapter {
	private LayoutInflater li;
	private List<Zan> list;
	private Context context;

	public ZanAdapter(Context context, List<Zan> list) {
		li = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup group) {

		MyHolder mh;
		// Child views are looked up only when a new row is inflated; recycled rows take them from
		// the tag, and all three are rebound on every call.
		if (view == null) {
			mh = new MyHolder();
			view = li.inflate(R.layout.listview_zan, group, false);

			mh.avatar = (ImageView) view.findViewById(R.id.avatar);
			mh.user = (TextView) view.findViewById(R.id.title);
			mh.create_time = (TextView) view.findViewById(R.id.time);
			view.setTag(mh);
		} else {
			mh = (MyHolder) view.getTag();
		}
		ImageLoader.getInstance().displayImage(list.get(position).avatar,
				mh.avatar);
		mh.user.setText(list.get(position).user);
		mh.create_time.setText(list.get(position).create_time);

		return view;
	}

	private class MyHolder {
		private ImageView avatar;
		private TextView user;
		private TextView create_time;
	}

}
