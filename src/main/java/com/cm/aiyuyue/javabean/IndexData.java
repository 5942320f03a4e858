/*
 * Holds the product, activity and knowledge lists, each built from a JSON array by its own method.
 * Each method assigns a new list and then reads element i by key through
 * JsonUtils.getJsonArrayString, keeping array order. A second call replaces the earlier list
 * instead of adding to it.
 */
package com.cm.aiyuyue.javabean;

import com.cm.aiyuyue.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class IndexData
{
	public List<ProductBean>product_list;
	public List<ActivityBean>activity_list;
	public List<KnoeledgeBean>knoeledge_list;
	
	/**
	 * Copies seven keys per element into ProductBean; an array of three objects yields
	 * product_list of size three in the same order.
	 */
	public void Product(JSONArray array)
	{
		product_list=new ArrayList<ProductBean>();
		for (int i = 0; i < array.length(); i++)
		{
			ProductBean p=new ProductBean();
			 p.group_id=JsonUtils.getJsonArrayString(array, i, "group_id");
			 p.pic=JsonUtils.getJsonArrayString(array, i, "pic");
			 p.group_name=JsonUtils.getJsonArrayString(array, i, "group_name");
			 p.s_name=JsonUtils.getJsonArrayString(array, i, "s_name");
			 p.price=JsonUtils.getJsonArrayString(array, i, "price");
			 p.old_price=JsonUtils.getJsonArrayString(array, i, "old_price");
			 p.sale_count=JsonUtils.getJsonArrayString(array, i, "sale_count");
			 product_list.add(p);
		}
		
	}
	/**
	 * Reads knowledge_id, subject, created_time and url for each element into a KnoeledgeBean.
	 */
	public void Knoeledge(JSONArray array)
	{
		knoeledge_list=new ArrayList<KnoeledgeBean>();
		for (int i = 0; i < array.length(); i++)
		{
			KnoeledgeBean k=new KnoeledgeBean();
			k.knowledge_id=JsonUtils.getJsonArrayString(array, i, "knowledge_id");
			k.subject=JsonUtils.getJsonArrayString(array, i, "subject");
			k.created_time=JsonUtils.getJsonArrayString(array, i, "created_time");		
			k.url=JsonUtils.getJsonArrayString(array, i, "url");		
			knoeledge_list.add(k);
		}
	}
	/**
	 * Copies eight keys per element, including begintime and endtime, into ActivityBean.
	 */
	public void Act(JSONArray array)
	{
		activity_list=new ArrayList<ActivityBean>();
		for (int i = 0; i < array.length(); i++)
		{
			ActivityBean a=new ActivityBean();
			a.id=JsonUtils.getJsonArrayString(array, i, "id");
			a.name=JsonUtils.getJsonArrayString(array, i, "name");
			a.s_name=JsonUtils.getJsonArrayString(array, i, "s_name");
			a.enter=JsonUtils.getJsonArrayString(array, i, "enter");
			a.pic=JsonUtils.getJsonArrayString(array, i, "pic");
			a.begintime=JsonUtils.getJsonArrayString(array, i, "begintime");
			a.endtime=JsonUtils.getJsonArrayString(array, i, "endtime");
			a.url=JsonUtils.getJsonArrayString(array, i, "url");
			activity_list.add(a);
		}
	}
}
