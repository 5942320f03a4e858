/*
 * List item for a group entry, with prices, picture, store name and distance.
 */
package com.cm.aiyuyue.javabean;

public class GoodsLists
{
	public String group_id;
	public String group_name;
	public String old_price;
	public String pic;
	public String price;
	public String s_name;
	public String distance;
}
