/*
 * Plain holder of six public string fields, each null until assigned.
 */
package com.cm.aiyuyue.javabean;

/**
 * 点赞/转发记录
 */
public class Zan
{
	public String id, tid, uid, user, avatar, create_time;
}
