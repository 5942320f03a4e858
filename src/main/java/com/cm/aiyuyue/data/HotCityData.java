/*
 * Plain mutable record pairing an area id with its display name.
 */
package com.cm.aiyuyue.data;

public class HotCityData {
	
	public String area_id;
	public String area_name;
}
