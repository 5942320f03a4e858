/*
 * Plain record for one advert, filled by setters from a server response; of its four fields, only
 * the click-through url can be read back out.
 */
package com.cm.aiyuyue.data;

/**
 * 广告：pic是图片，url是点击打开的网页
 */
public class AdverData {

	private String id, name, url, pic;

	public void setId(String id) { this.id = id; }
	public void setName(String name) { this.name = name; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public void setPic(String pic) { this.pic = pic; }
}
