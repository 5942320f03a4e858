/*
 * Lists sign-in entries, one text row per string with the suffix 已签到 appended.
 */
package com.cm.aiyuyue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cm.aiyuyue.R;

import java.util.List;

public class SignAdapter extends BaseAdapter {
	private LayoutInflater li;
	private List<String> list;

	public SignAdapter(Context mContext, List<String> list) {
		this.li = LayoutInflater.from(mContext);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder mh = null;
		if (convertView == null) {
			mh = new MyHolder();
			// Inflated without a parent, so the layout's own root size attributes are not applied
			// by this call.
			convertView = li.inflate(R.layout.listview_sign, null);
			mh.tv = (TextView) convertView.findViewById(R.id.listview_textview);
			convertView.setTag(mh);
		} else {
			mh = (MyHolder) convertView.getTag();
		}
		// The string is shown unchanged before the suffix, so the list's items decide the whole
		// visible text.
		mh.tv.setText(list.get(position) + "已签到");
		return convertView;
	}

	/**
	 * Caches the single text view in the row's tag.
	 */
	private class MyHolder {
		private TextView tv;
	}
}
