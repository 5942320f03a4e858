/*
 * Order detail record whose pass list is built from a JSON array by getPs.
 */
package com.cm.aiyuyue.javabean;

import com.cm.aiyuyue.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class OrderDetail
{
	public String order_id;
	public String group_id;
	public String store_id;
	public String s_name;
	public String name;
	public String list_pic;
	public String intro;
	public String add_time;
	public String pay_time;
	public String num;
	public String price;
	public String old_price;
	public String total_money;
	public String paid;
	public String status;
	public String url;//list_pic图片地址
	public String phone;
	public String score_mean;
	public String score_all;
	public String status_txt;
	public String pay_type_txt;
	
	public List<Pa>pass;
	
	/**
	 * Assigns a new pass list and adds one Pa per element in array order. When getJSONObject
	 * throws, the exception is caught and that Pa is still added with group_pass_txt null, so pass
	 * always has as many entries as pArray.
	 */
	public void getPs(JSONArray pArray)
	{
		pass=new ArrayList<Pa>();
		for (int i = 0; i < pArray.length(); i++)
		{
			Pa p=new Pa();
			try
			{
				p.group_pass_txt=JsonUtils.getString(pArray.getJSONObject(i), "group_pass_txt");
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			pass.add(p);
		}
	}
}
