/*
 * Grid of followed service categories, followed by one extra "add" cell. The count is one more
 * than the list size, and the extra cell has no data item.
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
import com.cm.aiyuyue.data.GroupPurchaseClassificationData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 关注的服务分类，最后一格是“添加”(点击由Tab2_AppointmentFragment处理)
 */
public class Health_CareAdapter extends BaseAdapter {
	private LayoutInflater li;
	private List<GroupPurchaseClassificationData> list;

	public Health_CareAdapter(Context context, List<GroupPurchaseClassificationData> list) {
		this.li = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// Three categories give a count of 4, with position 3 as the add cell.
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the add cell, so callers must check for it.
		return position < list.size() ? list.get(position) : null;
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
			convertView = li.inflate(R.layout.item_health_care, parent, false);
			mh.pic = (ImageView) convertView.findViewById(R.id.cat_pic);
			mh.name = (TextView) convertView.findViewById(R.id.cat_name);
			convertView.setTag(mh);
		} else {
			mh = (MyHolder) convertView.getTag();
		}
		if (position == list.size()) {
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.add_image, mh.pic);
			mh.name.setText("添加");
		} else {
			ImageLoader.getInstance().displayImage(list.get(position).getCat_pic(), mh.pic);
			mh.name.setText(list.get(position).getCat_name());
		}
		return convertView;
	}

	private class MyHolder {
		private ImageView pic;
		private TextView name;
	}
}
