/*
 * Holds one square topic as public fields and fills its lists and nested topic from parts of a
 * JSON response. Each filler method starts with a fresh list or object, so calling it again
 * replaces the earlier contents instead of appending to them, and a null input gives an empty
 * result rather than an exception.
 */
package com.cm.aiyuyue.javabean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.cm.aiyuyue.utils.JsonUtils;

/**
 * 广场话题；send为true时是转发，原话题在sendinfo里
 */
public class Words
{
	/**
	 * All text fields, including counts such as zan, comment and forward, stay the strings the
	 * server sent, and they start as null.
	 */
	public String id, uid, label_id, label_name, browse, user, avatar, address, title, content,
			zan, comment, forward, create_time, year, mouth, sendTime;
	public boolean like, send, attention;
	/**
	 * The lists start empty, so readers can iterate over them before any filler has run.
	 */
	public List<String> img = new ArrayList<String>();
	public List<User> zanuser = new ArrayList<User>();
	public List<Comment> comment_list = new ArrayList<Comment>();
	public Words sendinfo;

	public void Img(JSONArray array)
	{
		img = new ArrayList<String>();
		// The null check sits in the loop condition, so a null array leaves img empty; optString
		// turns each element into text.
		for (int i = 0; array != null && i < array.length(); i++)
			img.add(array.optString(i));
	}

	public void ZanUser(JSONArray array)
	{
		zanuser = new ArrayList<User>();
		for (int i = 0; array != null && i < array.length(); i++)
		{
			User u = new User();
			u.uid = JsonUtils.getJsonArrayString(array, i, "uid");
			u.nickname = JsonUtils.getJsonArrayString(array, i, "nickname");
			zanuser.add(u);
		}
	}

	public void Comment_List(JSONArray array)
	{
		comment_list = new ArrayList<Comment>();
		for (int i = 0; array != null && i < array.length(); i++)
		{
			// Elements that are not objects come back as empty objects, so all their comment
			// fields read "" and pzan reads false.
			JSONObject o = JsonUtils.getJSONObject(array, i);
			Comment c = new Comment();
			c.id = o.optString("id");
			c.tid = o.optString("tid");
			c.uid = o.optString("uid");
			c.user = o.optString("user");
			c.content = o.optString("content");
			c.avatar = o.optString("avatar");
			c.create_time = o.optString("create_time");
			c.parent_id = o.optString("parent_id");
			c.pzan = o.optBoolean("pzan");
			c.zan = o.optString("zan");
			c.to_uid = o.optString("to_uid");
			c.to_user = o.optString("to_user");
			comment_list.add(c);
		}
	}

	public void SendInfo(JSONObject o)
	{
		// A null source is replaced by an empty object, so sendinfo is always set afterwards, with
		// every field "" and no images.
		if (o == null)
			o = new JSONObject();
		// Only identity, text, place, time and images are copied; the nested topic's counts, flags
		// and other lists keep their defaults.
		sendinfo = new Words();
		sendinfo.id = o.optString("id");
		sendinfo.uid = o.optString("uid");
		sendinfo.user = o.optString("user");
		sendinfo.avatar = o.optString("avatar");
		sendinfo.label_name = o.optString("label_name");
		sendinfo.title = o.optString("title");
		sendinfo.content = o.optString("content");
		sendinfo.address = o.optString("address");
		sendinfo.create_time = o.optString("create_time");
		sendinfo.Img(o.optJSONArray("img"));
	}
}
