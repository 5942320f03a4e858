/*
 * Data holder pairing an id string with a msg string.
 */
package com.cm.aiyuyue.javabean;

public class BasesJsonElement
{
	public String id;
	public String msg;
}
