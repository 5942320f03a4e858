/*
 * Data holder of user, group, price, balance and phone strings.
 */
package com.cm.aiyuyue.javabean;

public class BuyGoods
{
	public String uid;
	public String group_name;
	public String price;
	public String group_id;
	public String now_money;
	public String phone;
}
