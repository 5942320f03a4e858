/*
 * Store record with id, name, picture and address.
 */
package com.cm.aiyuyue.javabean;

public class StoreData
{
	public String store_id;
	public String store_name;
	public String pic;
	public String address;
}
