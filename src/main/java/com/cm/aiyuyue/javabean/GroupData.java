/*
 * List item for a group entry, with picture, prices, reply count and sale count.
 */
package com.cm.aiyuyue.javabean;

public class GroupData
{
	public String group_id;
	public String group_name;
	public String list_pic;
	public String s_name;
	public String price;
	public String old_price;
	public String reply_count;
	public String sale_count;
}
