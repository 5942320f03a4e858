/*
 * Holds one knowledge entry, as filled by IndexData.Knoeledge.
 */
package com.cm.aiyuyue.javabean;

public class KnoeledgeBean
{
	public String knowledge_id;
	public String subject;
	public String created_time;
	public String url;
}
