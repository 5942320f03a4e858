package com.cm.aiyuyue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cm.aiyuyue.R;
import com.cm.aiyuyue.javabean.Tags;

import java.util.List;

/**
 * 商品详情的标签格子
 */
public class SingleDetailsGridViewAdapter extends BaseAdapter {
	private LayoutInflater li;
	private List<Tags> list;

	public SingleDetailsGridViewAdapter(Context context, List<Tags> list) {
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
		TextView tv = null;
		if (convertView == null) {
			convertView = li.inflate(R.layout.item_single_details_grid_view, parent, false);
			tv = (TextView) convertView.findViewById(R.id.tag_name);
			convertView.setTag(tv);
		} else {
			tv = (TextView) convertView.getTag();
		}
		tv.setText(list.get(position).tag_name);
		return convertView;
	}
}
