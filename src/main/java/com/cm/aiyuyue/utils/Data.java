/*
 * Flattens a JSON object response into map. The "result" value goes to the inherited result field,
 * and values whose text starts with '[' become a list holding one string map per array element.
 * Other values are stored as strings, and subtype names the array key.
 */
package com.cm.aiyuyue.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Data extends BaseData {
	public static final long serialVersionUID = 1L;
	// 当map中有数组时，subtype记录数组字段
	public String subtype = "";
	// 保存当前解析的map
	public Map<String, Object> map = new HashMap<String, Object>();

	/**
	 * 把服务端返回出来的json数据解析到map中
	 * 
	 * @param res
	 *            服务端返回的json
	 */
	@Override
	public void parse(String res) {
		JSONObject jo = JsonUtils.getJSONObject(res);
		if (jo != null) {
			// map and subtype are never reset, so parsing a second response into the same instance
			// adds to the old entries, and subtype keeps its previous key if the new response has
			// no array.
			Iterator it = jo.keys();
			while (it.hasNext()) {
				String key = it.next().toString();
				String value = JsonUtils.getString(jo, key);
				if (key.equals("result")) {
					this.result = value;
				} else if (null != value) {
					if (isJSONArray(value)) {
						List<Map<String, String>> l = parseJSONArray(value);
						map.put(key, l);
						// With several array keys, the last one yielded by jo.keys() wins.
						subtype = key;
					} else {
						map.put(key, value);
					}
				}
			}
		}
	}

	/**
	 * 获取结果代码，无结果时返回-1
	 * 
	 * @return result
	 */
	@Override
	public int getResult() {
		// A non-numeric result such as "ok" makes parseInt throw NumberFormatException.
		return (result != null) ? Integer.parseInt(result) : -1;
	}

	/**
	 * 获取subtype
	 * 
	 * @return subtype
	 */
	public String getSubtype() {
		return subtype;
	}

	/**
	 * 判断是否是json数组
	 * 
	 * @param str
	 * @return true/false
	 */
	public boolean isJSONArray(String str) {
		if (str == null || str.equals("")) {
			return false;
		}
		// Only the first character is checked, so " [1]" with a leading space counts as a plain
		// value.
		if (str.charAt(0) == '[') {
			return true;
		}
		return false;
	}

	/**
	 * 把json数组里面包含的json对象解析到List<Map<>>中
	 * 
	 * @param str
	 *            json数组
	 * @return List<Map<String, String>>
	 */
	public List<Map<String, String>> parseJSONArray(String str) {
		JSONArray ja = JsonUtils.getJSONArray(str);
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int j = 0; j < ja.length(); j++) {
			JSONObject j1 = JsonUtils.getJsonArray(ja, j);
			Iterator it = j1.keys();
			Map<String, String> m = new HashMap<String, String>();
			while (it.hasNext()) {
				String key = it.next().toString();
				String value = JsonUtils.getString(j1, key);
				m.put(key, value);
			}
			list.add(m);
		}
		return list;
	}
}
