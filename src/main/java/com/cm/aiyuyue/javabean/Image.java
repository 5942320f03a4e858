/*
 * Holds an id, a picture and a url string.
 */
package com.cm.aiyuyue.javabean;

public class Image
{
	public String id,pic,url;
}
