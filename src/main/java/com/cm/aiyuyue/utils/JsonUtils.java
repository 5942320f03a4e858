/*
 * Null-tolerant wrappers around org.json lookups. Missing or mistyped values come back as "" for
 * strings, false for booleans, and an empty JSONObject or JSONArray for containers, so callers can
 * chain lookups without null checks. The String overloads parse the text first and fall back to
 * empty containers on any parse error.
 */
package com.cm.aiyuyue.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * json解析工具，取不到的字符串返回""，取不到的对象和数组返回空对象
 */
public class JsonUtils {

	public static JSONObject getJSONObject(String json) {
		try {
			return new JSONObject(json);
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	public static JSONObject getJSONObject(JSONObject object, String key) {
		if (object == null) {
			return new JSONObject();
		}
		JSONObject value = object.optJSONObject(key);
		// If the value is not a nested object, its string form is parsed instead, so an object
		// sent as JSON text is still read; a missing key gives "", which fails to parse and yields
		// an empty object.
		return value != null ? value : getJSONObject(object.optString(key));
	}

	public static JSONObject getJSONObject(JSONArray array, int index) {
		// Also covers an index past the end and an element that is not an object.
		JSONObject value = array == null ? null : array.optJSONObject(index);
		return value != null ? value : new JSONObject();
	}

	/**
	 * Same result as getJSONObject(array, index), despite the name.
	 */
	public static JSONObject getJsonArray(JSONArray array, int index) {
		return getJSONObject(array, index);
	}

	public static JSONArray getJSONArray(String json) {
		try {
			return new JSONArray(json);
		} catch (Exception e) {
			return new JSONArray();
		}
	}

	public static JSONArray getJSONArray(JSONObject object, String key) {
		JSONArray value = object == null ? null : object.optJSONArray(key);
		return value != null ? value : new JSONArray();
	}

	public static JSONArray getJsonArray(String json, String key) {
		return getJSONArray(getJSONObject(json), key);
	}

	/**
	 * Example: with {"info":{"product":[...]}} and keys "info" and "product", it returns that
	 * array; if either level is missing, it returns an empty array.
	 */
	public static JSONArray getSecondArray(JSONObject object, String first, String second) {
		return getJSONArray(getJSONObject(object, first), second);
	}

	public static JSONArray getSecondJsonArray(JSONArray array, int index, String key) {
		return getJSONArray(getJSONObject(array, index), key);
	}

	public static String getString(JSONObject object, String key) {
		// optString returns "" for a missing key and the text form for non-string values, so a
		// number 1 reads as "1".
		return object == null ? "" : object.optString(key);
	}

	public static String getObjString(JSONObject object, String key) {
		return getString(object, key);
	}

	public static String getObjString(String json, String key) {
		return getString(getJSONObject(json), key);
	}

	public static String getSecondJsonString(JSONObject object, String first, String second) {
		return getString(getJSONObject(object, first), second);
	}

	public static String getSecondJsonString(String json, String first, String second) {
		return getSecondJsonString(getJSONObject(json), first, second);
	}

	public static String getJsonArrayString(JSONArray array, int index, String key) {
		return getString(getJSONObject(array, index), key);
	}

	public static boolean getBoolean(JSONObject object, String key) {
		return object != null && object.optBoolean(key);
	}
}
