/*
 * Holds three image URL strings for one picture of a GoodsDetails.
 */
package com.cm.aiyuyue.javabean;

public class GoodsDetailsPic
{
	public String image;
	public String m_image;
	public String s_image;
}
