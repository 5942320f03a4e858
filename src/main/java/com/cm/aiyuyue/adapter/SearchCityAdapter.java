package com.cm.aiyuyue.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cm.aiyuyue.R;
import com.cm.aiyuyue.data.HotCityData;

import java.util.List;

/**
 * 城市搜索结果，点击由City_List的onItemClick处理
 */
public class SearchCityAdapter extends BaseAdapter {
	private LayoutInflater li;
	private List<HotCityData> list;

	public SearchCityAdapter(Activity activity, List<HotCityData> list) {
		this.li = LayoutInflater.from(activity);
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
			tv = (TextView) li.inflate(R.layout.item_search_city, parent, false);
			convertView = tv;
		} else {
			tv = (TextView) convertView;
		}
		tv.setText(list.get(position).area_name);
		return convertView;
	}
}
