/*
 * Lists cities grouped by first letter, one row per letter with that letter's cities laid out
 * inside it. A tapped city returns its id and name to the hosting activity with result code 1 and
 * finishes that activity.
 */
package com.cm.aiyuyue.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cm.aiyuyue.R;
import com.cm.aiyuyue.data.CityData;
import com.cm.aiyuyue.data.CityListData;

import java.util.List;

/**
 * 按首字母分组的城市列表，每行一个字母和它的城市；点城市把结果交回并关闭页面(同HotCityAdapter)
 */
public class City_ListAdapter extends BaseAdapter {
	private LayoutInflater li;
	private List<CityListData> list;
	private Activity activity;

	public City_ListAdapter(Activity activity, List<CityListData> list) {
		this.li = LayoutInflater.from(activity);
		this.list = list;
		this.activity = activity;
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
		// Row views are reused, so the holder keeps the letter view and the container of city
		// views.
		MyHolder mh = null;
		if (convertView == null) {
			mh = new MyHolder();
			convertView = li.inflate(R.layout.item_city_list, parent, false);
			mh.first = (TextView) convertView.findViewById(R.id.first);
			mh.cities = (LinearLayout) convertView.findViewById(R.id.cities);
			convertView.setTag(mh);
		} else {
			mh = (MyHolder) convertView.getTag();
		}
		mh.first.setText(list.get(position).first);
		// 复用的行先清掉旧城市
		mh.cities.removeAllViews();
		// City views are rebuilt on every bind, one TextView per city in the group; an empty group
		// leaves the container empty.
		for (final CityData city : list.get(position).data) {
			TextView tv = (TextView) li.inflate(R.layout.item_search_city, mh.cities, false);
			tv.setText(city.area_name);
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The caller reads the choice from the my_area_id and my_area_name extras.
					intent.putExtra("my_area_id", city.area_id);
					intent.putExtra("my_area_name", city.area_name);
					// The result code is 1 rather than RESULT_OK, so the caller must check for 1.
					activity.setResult(1, intent);
					activity.finish();
				}
			});
			mh.cities.addView(tv);
		}
		return convertView;
	}

	private class MyHolder {
		private TextView first;
		private LinearLayout cities;
	}
}
