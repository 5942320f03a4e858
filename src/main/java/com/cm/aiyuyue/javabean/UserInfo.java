/*
 * Holds uid, name, address, phone and remark strings.
 */
package com.cm.aiyuyue.javabean;

public class UserInfo
{
	public String uid;
	public String name;
	public String address;
	public String phone;
	public String remark;
}
