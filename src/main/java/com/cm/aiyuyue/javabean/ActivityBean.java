/*
 * Data holder for one activity entry, filled by IndexData.Act from JSON.
 */
package com.cm.aiyuyue.javabean;

public class ActivityBean
{
	public String id;
	
	public String name;
	
	public String s_name;
	
	public String enter;
	
	public String pic;
	
	public String begintime;
	
	public String endtime;
	
	public String url;
}
