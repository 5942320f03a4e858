/*
 * Mutable record for one friend entry: user id, display name, avatar address and the attention
 * flag, which is false until set.
 */
package com.cm.aiyuyue.data;

/**
 * 好友：attention为true表示互相关注
 */
public class FriendData {

	private String uid, user, avatar;
	private boolean attention;

	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
	public String getUser() { return user; }
	public void setUser(String user) { this.user = user; }
	public String getAvatar() { return avatar; }
	public void setAvatar(String avatar) { this.avatar = avatar; }
	public boolean isAttention() { return attention; }
	public void setAttention(boolean attention) { this.attention = attention; }
}
