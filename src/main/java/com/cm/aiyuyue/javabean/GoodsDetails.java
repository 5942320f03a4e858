/*
 * Holds the details of one group item as strings, plus three lists filled from JSON arrays by the
 * three methods. Each method assigns a new list, so calling it again discards earlier entries, and
 * it keeps the order of the array it is given.
 */
package com.cm.aiyuyue.javabean;

import com.cm.aiyuyue.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GoodsDetails
{
	public String group_id;
	public String store_id;
	public String group_name;
	public String intro;
	public String old_price;
	public String price;
	public String count_num;
	public String sale_count;
	public String begin_time;
	public String end_time;
	public String deadline_time;
	public String group_info;
	public String score_mean;
	public String score_all;
	public String reply_count;
	public String collect_count;
	public boolean is_collect;
	
	
	public List<GoodsDetailsPic>all_pic;
	public List<Tags>tag_list;
	public List<GoodsEvaluationList>reply_list;
	public String type;
	
	/**
	 * Unlike the other two methods, a JSONException here propagates to the caller, and all_pic
	 * keeps whatever pictures were added before the failure.
	 */
	public void getImages(JSONArray pics)throws JSONException
	{
		all_pic=new ArrayList<GoodsDetailsPic>();
		for (int i = 0; i < pics.length(); i++)
		{
			GoodsDetailsPic pic=new GoodsDetailsPic();
			pic.image=JsonUtils.getString(pics.getJSONObject(i), "image");
			pic.m_image=JsonUtils.getString(pics.getJSONObject(i), "m_image");
			pic.s_image=JsonUtils.getString(pics.getJSONObject(i), "s_image");
			all_pic.add(pic);
		}
	}
	
	/**
	 * A JSONException on one element is caught, and that GoodsEvaluationList is still added with
	 * the fields set before the failure; if it happens before getList, its pics stays null.
	 */
	public void getReplies(JSONArray reply)
	{
		reply_list=new ArrayList<GoodsEvaluationList>();
		for (int i = 0; i < reply.length(); i++)
		{
			GoodsEvaluationList goods=new GoodsEvaluationList();
			try
			{
				goods.uid=JsonUtils.getString(reply.getJSONObject(i), "uid");
				goods.avatar=JsonUtils.getString(reply.getJSONObject(i), "avatar");
				goods.user=JsonUtils.getString(reply.getJSONObject(i), "user");
				goods.group_id=JsonUtils.getString(reply.getJSONObject(i), "group_id");
				goods.store_id=JsonUtils.getString(reply.getJSONObject(i), "store_id");
				goods.score=JsonUtils.getString(reply.getJSONObject(i), "score");
				goods.comment=JsonUtils.getString(reply.getJSONObject(i), "comment");
				goods.add_time=JsonUtils.getString(reply.getJSONObject(i), "add_time");
				// Delegates the nested pics array to GoodsEvaluationList.getList, which builds
				// that entry's own picture list.
				goods.getList(JsonUtils.getJSONArray(reply.getJSONObject(i), "pics"));
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			reply_list.add(goods);
		}
	}
	/**
	 * A failing element is still added as a Tags whose fields remain null, so tag_list always has
	 * as many entries as tags.
	 */
	public void getTages( JSONArray tags)
	{
		tag_list=new ArrayList<Tags>();
		for (int i = 0; i < tags.length(); i++)
		{
			Tags tag=new Tags();
			try
			{
				tag.tag_id=JsonUtils.getString(tags.getJSONObject(i), "tag_id");
				tag.tag_name=JsonUtils.getString(tags.getJSONObject(i), "tag_name");
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			tag_list.add(tag);
		}
	}
}
