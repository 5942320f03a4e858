/*
 * Data holder of three strings: tatus, status_txt and group_pass_txt.
 */
package com.cm.aiyuyue.javabean;

public class ExchangeCode
{
	public String tatus;
	public String status_txt;
	public String group_pass_txt;
}
