/*
 * Message entry with key, time fields, subject, url, content and tips fields.
 */
package com.cm.aiyuyue.javabean;

public class TabOneMsg
{
	public String key;
	public String time_unit;
	public String time;
	public String subject;
	public String url;
	public String content;
	public String created_time;
	public String tips_id;
	public String tips_date;
	public String tips_date_desc;
}
