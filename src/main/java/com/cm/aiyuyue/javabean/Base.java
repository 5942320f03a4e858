/*
 * Response envelope holding result, content and info, all as plain strings.
 */
package com.cm.aiyuyue.javabean;

public class Base
{
	public String result;
	public String content;
	public String info;
}
