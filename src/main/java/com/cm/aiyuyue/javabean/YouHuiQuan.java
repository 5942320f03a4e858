/*
 * Plain holder of three public string fields, each null until assigned.
 */
package com.cm.aiyuyue.javabean;

/**
 * 下单后可用的优惠券
 */
public class YouHuiQuan
{
	public String order_id, card_id, price;
}
