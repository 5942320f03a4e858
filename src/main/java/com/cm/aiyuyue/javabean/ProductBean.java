/*
 * Product entry, filled by IndexData.Product from seven JSON keys.
 */
package com.cm.aiyuyue.javabean;

public class ProductBean
{
	public String group_id;
	public String pic;
	public String group_name;
	public String s_name;
	public String price;
	public String old_price;
	public String sale_count;
}
