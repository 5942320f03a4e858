/*
 * Login result with uid, hash, nickname, phone and two boolean flags.
 */
package com.cm.aiyuyue.javabean;

public class LoginMessage
{
	public String uid;
	public String hash;
	public String nickname;
	public boolean pregnant;
	public boolean sign;
	public String phone;
}
