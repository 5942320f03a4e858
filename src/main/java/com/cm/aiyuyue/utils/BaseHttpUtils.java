/*
 * Abstract base holding a callback, with a JSON parse step and an action string.
 */
package com.cm.aiyuyue.utils;

import org.json.JSONObject;

public abstract class BaseHttpUtils {
	public HttpCallBack callBack;

	public abstract void parse(JSONObject json);

	public abstract String getAction();
}
