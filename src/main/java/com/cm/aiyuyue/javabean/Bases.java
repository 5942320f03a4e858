/*
 * Response envelope whose info is a Gson JsonElement, so it can hold any JSON shape.
 */
package com.cm.aiyuyue.javabean;

import com.google.gson.JsonElement;

public class Bases
{
	public String result;
	public String content;
	public JsonElement info;
}
