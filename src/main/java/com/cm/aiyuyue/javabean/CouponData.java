/*
 * Coupon record with string fields and an int status code described below it.
 */
package com.cm.aiyuyue.javabean;

public class CouponData
{
	public String couponid;

	public String pic;
	
	public String title;
	
	public String price;
	
	public String statdate;
	
	public String enddate;
	
	public int status;
	//	0正常，1过期，2已使用
	
}
