/*
 * Mutable record for one group-buy category with an id, a name and a picture; UserAttentionData
 * also builds on it.
 */
package com.cm.aiyuyue.data;

/**
 * 团购分类
 */
public class GroupPurchaseClassificationData {

	private String cat_id, cat_name, cat_pic;

	public String getCat_id() { return cat_id; }
	public void setCat_id(String cat_id) { this.cat_id = cat_id; }
	public String getCat_name() { return cat_name; }
	public void setCat_name(String cat_name) { this.cat_name = cat_name; }
	public String getCat_pic() { return cat_pic; }
	public void setCat_pic(String cat_pic) { this.cat_pic = cat_pic; }

	@Override
	public String toString() {
		return cat_name;
	}
}
