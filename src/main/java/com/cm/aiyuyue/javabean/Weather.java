/*
 * Weather data with icon, description, wind and current temperature strings.
 */
package com.cm.aiyuyue.javabean;

public class Weather
{
	public String weather_icon;
	public String weather;
	public String winp;
	public String wind;
	public String temperature_curr;
}
