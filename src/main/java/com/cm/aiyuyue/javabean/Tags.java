/*
 * Pairs a tag_id with a tag_name, as filled by GoodsDetails.getTages.
 */
package com.cm.aiyuyue.javabean;

public class Tags
{
	public String tag_id;
	public String tag_name;
}
