/*
 * Shows a web page under a title chosen by the "flag" extra. initView maps each flag from "1" to
 * "10" to a title. Flag "2" loads Constants.HELP, and every other listed flag loads the "url"
 * extra. showWebView then loads the chosen URL. MyToolsActivity sends flags "3" to "9".
 */
package com.cm.aiyuyue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cm.aiyuyue.utils.Constants;

public class Newss_detail extends Activity {

	private TextView Name;
	private WebView mWebView;
	private String mUrl;
	private String flag;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		AiYuYueApplication.mList.add(this);

		initView();
		showWebView();
	}

	private void initView() {
		flag = getIntent().getStringExtra("flag");
		Name = (TextView) findViewById(R.id.Name);
		// For a flag outside "1" to "10", the title keeps its layout text and mUrl stays null when
		// showWebView loads it.
		if(flag.equals("1")){
			Name.setText("消息详情");
			mUrl = getIntent().getStringExtra("url");
		}
		else if(flag.equals("2")){
			Name.setText("帮助详情");
			mUrl = Constants.HELP;
		}
		else if(flag.equals("3")){
			Name.setText("孕妈体重计算");
			mUrl = getIntent().getStringExtra("url");
		}
		else if(flag.equals("4")){
			Name.setText("产检时间表");
			mUrl = getIntent().getStringExtra("url");
		}
		else if(flag.equals("5")){
			Name.setText("数胎动");
			mUrl = getIntent().getStringExtra("url");
		}
		else if(flag.equals("6")){
			Name.setText("宝宝体重计算器");
			mUrl = getIntent().getStringExtra("url");
		}
		else if(flag.equals("7")){
			Name.setText("宝宝血型计算器");
			mUrl = getIntent().getStringExtra("url");
		}
		else if(flag.equals("8")){
			Name.setText("宝宝身高预测");
			mUrl = getIntent().getStringExtra("url");
		}
		else if(flag.equals("9")){
			Name.setText("计算预产期");
			mUrl = getIntent().getStringExtra("url");
		}
		else if(flag.equals("10")){
			Name.setText("商品详情");
			mUrl = getIntent().getStringExtra("url");
		}
		mWebView = (WebView) findViewById(R.id.Message_WebView);
	}

	private void showWebView() {
		mWebView.loadUrl(mUrl);
	}

	/**
	 * Sets result code 1 with an empty Intent before closing. This differs from RESULT_OK, so a
	 * caller checking for RESULT_OK does not react to it.
	 */
	public void OnBack(View v) {
		Intent intent = new Intent();
		setResult(1, intent);
		finish();
	}

}
