/*
 * Holds a uid and a nickname.
 */
package com.cm.aiyuyue.javabean;

public class User
{
	public String uid;
	public String nickname;
}
