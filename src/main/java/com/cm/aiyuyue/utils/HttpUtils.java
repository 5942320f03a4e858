package com.cm.aiyuyue.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * 网络请求，所有接口共用一个AsyncHttpClient
 */
public class HttpUtils {
	private static HttpUtils instance;
	private AsyncHttpClient client = new AsyncHttpClient();

	private HttpUtils() {
		client.setTimeout(15 * 1000);
	}

	public static synchronized HttpUtils getInstance() {
		if (instance == null) {
			instance = new HttpUtils();
		}
		return instance;
	}

	public void post(String url, RequestParams params, ResponseHandlerInterface handler) {
		client.post(url, params, handler);
	}

	public void post(String url, ResponseHandlerInterface handler) {
		client.post(url, handler);
	}

	public void get(String url, ResponseHandlerInterface handler) {
		client.get(url, handler);
	}
}
