/*
 * Plain mutable record for one city entry, filled by CityListData from JSON.
 */
package com.cm.aiyuyue.data;

public class CityData {
	
	public String area_id;
	public String area_name;
	public String first_pinyin;
}
