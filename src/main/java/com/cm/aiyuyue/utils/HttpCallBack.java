/*
 * Callback that receives the response info as one string on success.
 */
package com.cm.aiyuyue.utils;

public interface HttpCallBack {
	void onSuccess(String info);
}
