/*
 * User session fields that start as empty strings and are overwritten by parse from a JSON object.
 * The class is Serializable with a fixed serialVersionUID.
 */
package com.cm.aiyuyue.javabean;

import com.cm.aiyuyue.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class UserMessageData implements Serializable
{

	private static final long serialVersionUID = 1L;
	
	public String uid = "";
	public String hash = "";
	public String sign = "";
	public String pregnent = "";
	public String phone = "";
	public String nickname = "";

	/**
	 * Replaces all six fields, reading each key through JsonUtils.getString, including the key
	 * spelled pregnent.
	 */
	public void parse(JSONObject jo)
	{
		uid = JsonUtils.getString(jo, "uid");
		hash = JsonUtils.getString(jo, "hash");
		sign = JsonUtils.getString(jo, "sign");
		pregnent = JsonUtils.getString(jo, "pregnent");
		phone = JsonUtils.getString(jo, "phone");
		nickname = JsonUtils.getString(jo, "nickname");
	}
}
