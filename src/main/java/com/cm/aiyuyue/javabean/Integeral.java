/*
 * Data holder with id, name, subject, point, url and img strings.
 */
package com.cm.aiyuyue.javabean;

public class Integeral
{
	public String id;
	
	public String name;
	
	public String subject;
	
	public String point;
	
	public String url;
	
	public String img;
}
