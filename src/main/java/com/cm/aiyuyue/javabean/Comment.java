/*
 * Comment record with author, reply target, parent id, a boolean pzan and a String zan.
 */
package com.cm.aiyuyue.javabean;

public class Comment
{
	public String id;
	public String tid;
	public String uid;
	public String user;
	public String content;
	public String avatar;
	public String create_time;
	public String parent_id;
	public boolean pzan;
	public String zan;
	public String to_uid;
	public String to_user;
}
