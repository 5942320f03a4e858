/*
 * Builds a new instance of the runtime subclass from a JSON string with fastjson; parse(String)
 * does nothing.
 */
package com.cm.aiyuyue.utils;

import com.alibaba.fastjson.JSON;

public class LibBaseData extends BaseData {
	public static final long serialVersionUID = 1L;
	
	@Override
	public void parse(String str) {
	}
	
	/**
	 * 把json字符串转成实体类
	 * @param str json字符串
	 * @return 
	 */
	public LibBaseData parseJson(String str){
		return JSON.parseObject(str, this.getClass()); 
	}
	
}
