/*
 * Keeps one process-wide AsyncHttpClient behind a lazily created singleton with a 15 second
 * timeout, and forwards get and post calls to it. Every request made through this class shares
 * that client's connection pool and settings, and responses come back through the handler passed
 * in.
 */
package com.cm.aiyuyue.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * 网络请求，所有接口共用一个AsyncHttpClient
 */
public class HttpUtils {
	private static HttpUtils instance;
	private AsyncHttpClient client = new AsyncHttpClient() {
		// 每个请求用自己的上下文，同时发出的请求不会读到别的请求的连接
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
				HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface handler, Context context) {
			// Wraps the shared context in a fresh BasicHttpContext for each request: reads fall
			// back to the parent for attributes the child has not set, while writes stay in the
			// child.
			return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, handler, context);
		}
	};

	private HttpUtils() {
		client.setTimeout(15 * 1000);
	}

	/**
	 * Being synchronized means concurrent first calls still create only one instance.
	 */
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
