/*
 * Payment data carrying user, group, order fields, and current and pay amounts as strings.
 */
package com.cm.aiyuyue.javabean;

public class Pay
{
	public String uid;
	public String group_id;
	public String order_id;
	public String order_num;
	public String order_price;
	public String order_name;
	public String order_total_money;
	public String now_money;
	public String pay_money;
}
