/*
 * Mutable record for one diary entry: an id, the text, the entry date held in data, and a list of
 * image addresses.
 */
package com.cm.aiyuyue.data;

import java.util.List;

/**
 * 成长日记：data是日记日期，img是照片地址
 */
public class DiaryBean {

	private String id, content, data;
	private List<String> img;

	public DiaryBean() {
	}

	/**
	 * Sets only the id; content, data and img stay null until their setters run.
	 */
	public DiaryBean(String id) {
		this.id = id;
	}

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getData() { return data; }
	public void setData(String data) { this.data = data; }
	public List<String> getImg() { return img; }
	/**
	 * Keeps the caller's list itself, so later changes to that list show through getImg.
	 */
	public void setImg(List<String> img) { this.img = img; }
}
