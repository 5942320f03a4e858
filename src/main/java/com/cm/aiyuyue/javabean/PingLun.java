/*
 * Comment record with author, reply target, a boolean pzan and a String zan.
 */
package com.cm.aiyuyue.javabean;

public class PingLun
{
	public String id;
	public String tid;
	public String uid;
	public String user;
	public String create_time;
	public String avatar;
	public String content;
	public String to_user;
	public boolean pzan;
	public String to_uid;
	public String zan;
}
