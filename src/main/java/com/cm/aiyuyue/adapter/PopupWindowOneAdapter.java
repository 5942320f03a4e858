/*
 * Category list for a popup, with one extra last row labelled "全部分类" after the categories.
 */
package com.cm.aiyuyue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cm.aiyuyue.R;
import com.cm.aiyuyue.data.GroupPurchaseClassificationData;

import java.util.List;

/**
 * 分类弹窗：各分类，最后一行“全部分类”(位置 == list.size()，HealthCare_Details按此不传cat_id)
 */
public class PopupWindowOneAdapter extends BaseAdapter {
	private LayoutInflater li;
	private List<GroupPurchaseClassificationData> list;

	public PopupWindowOneAdapter(Context context, List<GroupPurchaseClassificationData> list) {
		this.li = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The last position returns a String, so callers tell it apart by position or type; two
		// categories give a count of 3, and position 2 is the extra row.
		return position < list.size() ? list.get(position) : "全部分类";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = null;
		if (convertView == null) {
			convertView = li.inflate(R.layout.item_popup_window_one, parent, false);
			tv = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(tv);
		} else {
			tv = (TextView) convertView.getTag();
		}
		// Category rows show whatever toString of GroupPurchaseClassificationData returns.
		tv.setText(getItem(position).toString());
		return convertView;
	}
}
