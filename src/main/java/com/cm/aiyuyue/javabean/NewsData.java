/*
 * Message record with id, read flag, title, content, url and time strings.
 */
package com.cm.aiyuyue.javabean;

public class NewsData
{
	public String id;
	public String is_read;
	public String title;
	public String content;
	public String url;
	public String created_time;
}
