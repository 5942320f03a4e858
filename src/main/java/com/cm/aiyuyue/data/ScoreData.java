/*
 * Mutable record for one points entry. All four fields are strings as sent, including score and
 * time, so any arithmetic or date handling must parse them first.
 */
package com.cm.aiyuyue.data;

/**
 * 积分记录：type为"1"是获得，其他是消耗
 */
public class ScoreData {

	private String desc, time, type, score;

	public String getDesc() { return desc; }
	public void setDesc(String desc) { this.desc = desc; }
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getScore() { return score; }
	public void setScore(String score) { this.score = score; }
}
