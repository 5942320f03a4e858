/*
 * Data holder pairing an id with a name.
 */
package com.cm.aiyuyue.javabean;

public class Label
{
	public String id;
	public String name;
}
