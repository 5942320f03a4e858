/*
 * Shows a title and a web page chosen by the launching intent: the "flag" extra fills the title
 * view and the "flag2" extra is the address loaded into the WebView.
 */
package com.cm.aiyuyue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

public class TuWenActivity extends Activity {
	private String url,names;
	private WebView mWebView;
	private TextView name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tu_wen);
		initView();
	}

	private void initView() {
		names = this.getIntent().getStringExtra("flag");
		url = this.getIntent().getStringExtra("flag2");

		name = (TextView)findViewById(R.id.image_text);
		name.setText(names);
		mWebView = (WebView) findViewById(R.id.webView);
		mWebView.loadUrl(url);
	}

	/**
	 * Takes a View so a layout onClick attribute can call it to close the screen.
	 */
	public void OnBack(View view) {
		finish();
	}
}
