/*
 * One review entry with user, score, comment and time strings plus picture strings.
 */
package com.cm.aiyuyue.javabean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GoodsEvaluationList
{
	public String uid;
	public String avatar;
	public String user;
	public String group_id;
	public String store_id;
	public String score;
	public String comment;
	public String add_time;
	public List<String> pics;
	
	/**
	 * Rebuilds pics from p; an element whose getString throws is skipped, so pics can be shorter
	 * than p.
	 */
	public void getList(JSONArray p)
	{
		pics=new ArrayList<String>();
		for (int i = 0; i < p.length(); i++)
		{
			try
			{
				pics.add(p.getString(i));
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}
}
