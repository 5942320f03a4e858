/*
 * Order record in which ids, price, count, total, paid flag and status are all kept as strings.
 */
package com.cm.aiyuyue.javabean;

public class MyyOrder
{
	public String order_id;
	public String group_id;
	public String appoint;
	public String order_name;
	public String price;
	public String num;
	public String list_pic;
	public String total_money;
	public String paid;
	public String status;
}
