/*
 * Store location with coordinates, address and juli, all kept as strings.
 */
package com.cm.aiyuyue.javabean;

public class ShopLocationData
{
	public String store_id;
	public String name;
	public String image;
	public String longitude;
	public String lat;
	public String address;
	public String juli;
}
