/*
 * Supplies three identical cells from a fixed layout and binds no data.
 */
package com.cm.aiyuyue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cm.aiyuyue.R;

/**
 * 固定三张示例图片，不用数据
 */
public class SingleDetailsListViewGridViewAdapter extends BaseAdapter {
	private LayoutInflater li;

	public SingleDetailsListViewGridViewAdapter(Context context) {
		this.li = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The count is fixed at 3, regardless of any data.
		return 3;
	}

	@Override
	public Object getItem(int position) {
		// The position itself is returned as the item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout is inflated only when there is no view to reuse; nothing is bound, so a
			// reused cell is returned unchanged.
			convertView = li.inflate(R.layout.item_single_details_list_view_grid_view, parent, false);
		}
		return convertView;
	}
}
