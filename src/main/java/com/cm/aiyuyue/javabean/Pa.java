/*
 * Holds one group_pass_txt string for OrderDetail.pass.
 */
package com.cm.aiyuyue.javabean;

public class Pa
{
	public String group_pass_txt;
}
