/*
 * Loads the address from the intent extra "url" into a WebView; initView must run before showData,
 * because showData reads the field and view that initView sets.
 */
package com.cm.aiyuyue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

public class UrlShowActivity extends Activity {
	private WebView mWebView;
	private String Url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_url_show);
		initView();
		showData();
	}

	private void initView() {
		Url = getIntent().getStringExtra("url");
		mWebView = (WebView) findViewById(R.id.UrlShowWebView);
	}

	private void showData() {
		mWebView.loadUrl(Url);
	}

	public void OnBack(View view) {
		finish();
	}
}
