/*
 * Adds a server-provided select string to a category record, inheriting its id, name, picture and
 * toString.
 */
package com.cm.aiyuyue.data;

/**
 * 用户关注的分类：select是服务器给的选中状态
 */
public class UserAttentionData extends GroupPurchaseClassificationData {

	private String select;

	public String getSelect() { return select; }
	public void setSelect(String select) { this.select = select; }
}
