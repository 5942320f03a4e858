/*
 * Shows city search results as text rows through CommonAdapter.
 */
package com.cm.aiyuyue.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.cm.aiyuyue.R;
import com.cm.aiyuyue.data.HotCityData;

import java.util.List;

/**
 * 城市搜索结果，点击由City_List的onItemClick处理
 */
public class SearchCityAdapter extends CommonAdapter<HotCityData> {

	public SearchCityAdapter(Activity activity, List<HotCityData> list) {
		super(activity, list, R.layout.item_search_city);
	}

	/**
	 * The row from item_search_city is cast directly to a TextView, so the layout's root must be a
	 * TextView.
	 */
	@Override
	public void convert(ViewHolder helper, HotCityData item) {
		((TextView) helper.getConvertView()).setText(item.area_name);
	}
}
