/*
 * Shows notices in a list, each row holding a title, content, the first ten characters of the
 * creation time and a read or unread icon chosen from is_read.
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
import com.cm.aiyuyue.javabean.NewsData;

import java.util.List;

/**
 * 消息列表
 * 
 */
public class NewsAdapter extends BaseAdapter {
	private LayoutInflater li;
	private List<NewsData> list;

	public NewsAdapter(Context context, List<NewsData> list) {
		this.li = LayoutInflater.from(context);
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
			convertView = li.inflate(R.layout.newss_item, parent, false);
			mh.title = (TextView) convertView.findViewById(R.id.NewsTitle);
			mh.content = (TextView) convertView.findViewById(R.id.NewsContent);
			mh.time = (TextView) convertView.findViewById(R.id.NewsTime);
			mh.status = (ImageView) convertView.findViewById(R.id.NewsStatus);
			convertView.setTag(mh);
		} else {
			mh = (MyHolder) convertView.getTag();
		}
		mh.title.setText(list.get(position).title);
		mh.content.setText(list.get(position).content);
		// Keeps the first ten characters of created_time; a value shorter than ten characters
		// throws StringIndexOutOfBoundsException.
		mh.time.setText(list.get(position).created_time.substring(0, 10));
		// Only "1" and "0" pick an icon. Any other is_read value leaves the background as it was,
		// which on a recycled row is the icon of the row shown before.
		if (list.get(position).is_read.equals("1")) {
			mh.status.setBackgroundResource(R.drawable.read_read);
		} else if (list.get(position).is_read.equals("0")) {
			mh.status.setBackgroundResource(R.drawable.read_no);
		}

		return convertView;
	}

	/**
	 * Caches the four row views in the row's tag so they are looked up once per inflated row.
	 */
	private class MyHolder {
		private TextView title;
		private TextView content;
		private TextView time;
		private ImageView status;
	}
}
