/*
 * Shows a web page whose URL comes from the "flag2" extra, and keeps the "flag" id to pass on when
 * Button opens RegistrationActivity. The activity adds itself to AiYuYueApplication.mList in
 * onCreate and removes itself in onDestroy.
 */
package com.cm.aiyuyue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.cm.aiyuyue.utils.ActivityUtils;

public class JoinAcActivity extends Activity {
	private WebView mWebView;
	private String ac_id,url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_ac);
		AiYuYueApplication.mList.add(this);
		initView();
	}
	private void initView(){
		ac_id = getIntent().getStringExtra("flag");
		url = getIntent().getStringExtra("flag2");
		mWebView = (WebView)findViewById(R.id.webView);
		mWebView.loadUrl(url);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AiYuYueApplication.mList.remove(this);
	}
	public void OnBack(View v) {
		finish();
	}

	public void Button(View v) {
		// Forwards the ac_id received in "flag" to RegistrationActivity.
		ActivityUtils.startActivity(this, RegistrationActivity.class,ac_id);
	}
}
