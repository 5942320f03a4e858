/*
 * Recommended group entry, with prices, picture, store name and end time.
 */
package com.cm.aiyuyue.javabean;

public class Recommend
{
	public String group_id;
	public String group_name;
	public String pic;
	public String s_name;
	public String price;
	public String old_price;
	public String end_time;
}
