/*
 * Turns a JSON array of city objects into CityData records, one per element, reading area_id,
 * area_name and first_pinyin by index.
 */
package com.cm.aiyuyue.data;

import com.cm.aiyuyue.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CityListData {

	public List<CityData> data;
	public String first;

	//获取城市列表
	public void getCityList(JSONArray response) {
		// Assigned anew on each call, so earlier results are dropped rather than merged.
		data = new ArrayList<CityData>();
		for(int i=0;i < response.length();i++){
			CityData city = new CityData();
			city.area_id = JsonUtils.getJsonArrayString(response, i, "area_id");
			city.area_name = JsonUtils.getJsonArrayString(response, i, "area_name");
			city.first_pinyin = JsonUtils.getJsonArrayString(response, i, "first_pinyin");
			data.add(city);
		}
	}
}
