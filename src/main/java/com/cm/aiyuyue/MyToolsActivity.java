/*
 * Fetches a set of tool page URLs from the server once on creation, and opens the matching page in
 * Newss_detail when one of seven labels is tapped. onCreate calls initView to bind the labels and
 * their listeners, then getData to post to Constants.PUBLIC_TOOL. On result "1" the callback
 * builds a Tools from seven strings under the response's "info" object; any other result shows the
 * server's "content" text instead. Every listener checks tool and its own field before launching,
 * so taps before a successful response do nothing.
 */
package com.cm.aiyuyue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cm.aiyuyue.javabean.Tools;
import com.cm.aiyuyue.utils.Constants;
import com.cm.aiyuyue.utils.HttpUtils;
import com.cm.aiyuyue.utils.JsonUtils;
import com.cm.aiyuyue.utils.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyToolsActivity extends Activity {
	
	/**
	 * Set in initView; used as the launch context for Newss_detail and for the failure toast in
	 * getData's callback.
	 */
	private Context mContext;
	
	private TextView Weight;
	private TextView InspectionSchedule;
	private TextView FetalMovement;
	private TextView WeightCalculator;
	private TextView BloodCalculator;
	private TextView HeightForecast;
	private TextView ProductionPeriod;
	
	/**
	 * One Intent is shared by all seven listeners. Each tap puts the same two keys, "flag" and
	 * "url", so the previous tap's values are replaced rather than piling up.
	 */
	private Intent intent = new Intent();
	
	/**
	 * Stays null until getData receives result "1"; the listeners read it on every tap.
	 */
	private Tools tool;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_tools);
		
		// initView must run first: it sets mContext, which the asynchronous callback in getData
		// uses for its toast.
		initView();
		getData();
	
	}

	private void initView() {
		mContext = MyToolsActivity.this;
		Weight = (TextView) findViewById(R.id.tools_Weight);
		InspectionSchedule = (TextView) findViewById(R.id.tools_InspectionSchedule);
		FetalMovement = (TextView) findViewById(R.id.tools_FetalMovement);
		WeightCalculator = (TextView) findViewById(R.id.tools_WeightCalculator);
		BloodCalculator = (TextView) findViewById(R.id.tools_BloodCalculator);
		HeightForecast = (TextView) findViewById(R.id.tools_HeightForecast);
		ProductionPeriod = (TextView) findViewById(R.id.tools_ProductionPeriod);
	
		Weight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Skips the tap when the response has not arrived, the request failed, or this
				// field came back null or empty.
				if(tool != null && tool.ymtz != null && !tool.ymtz.isEmpty()){
					intent.setClass(mContext, Newss_detail.class);
					// The "flag" value picks the title that Newss_detail shows. The seven
					// listeners send "3" to "9", each paired with its own field of tool, for
					// example "4" with cj and "9" with ycq.
					intent.putExtra("flag", "3");
					intent.putExtra("url", tool.ymtz);
					startActivity(intent);
				}
			}
		});
		
		InspectionSchedule.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				if(tool != null && tool.cj != null && !tool.cj.isEmpty()){
					intent.setClass(mContext, Newss_detail.class);
					intent.putExtra("flag", "4");
					intent.putExtra("url", tool.cj);
					startActivity(intent);
				}
			}
		});
		
		FetalMovement.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(tool != null && tool.td != null && !tool.td.isEmpty()){
					intent.setClass(mContext, Newss_detail.class);
					intent.putExtra("flag", "5");
					intent.putExtra("url", tool.td);
					startActivity(intent);
				}
			}
		});
		
		WeightCalculator.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				if(tool != null && tool.bbtz != null && !tool.bbtz.isEmpty()){
					intent.setClass(mContext, Newss_detail.class);
					intent.putExtra("flag", "6");
					intent.putExtra("url", tool.bbtz);
					startActivity(intent);
				}
			}
		});
		
		BloodCalculator.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				if(tool != null && tool.bbxx != null && !tool.bbxx.isEmpty()){
					intent.setClass(mContext, Newss_detail.class);
					intent.putExtra("flag", "7");
					intent.putExtra("url", tool.bbxx);
					startActivity(intent);
				}
			}
		});
		
		HeightForecast.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				if(tool != null && tool.bbsg != null && !tool.bbsg.isEmpty()){
					intent.setClass(mContext, Newss_detail.class);
					intent.putExtra("flag", "8");
					intent.putExtra("url", tool.bbsg);
					startActivity(intent);
				}
			}
		});
		
		ProductionPeriod.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				if(tool != null && tool.ycq != null && !tool.ycq.isEmpty()){
					intent.setClass(mContext, Newss_detail.class);
					intent.putExtra("flag", "9");
					intent.putExtra("url", tool.ycq);
					startActivity(intent);
				}
			}
		});
	}
	
	private void getData() {
		HttpUtils.getInstance().post(Constants.PUBLIC_TOOL, 
				new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(int stutasCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(stutasCode, headers, response);
						response.toString();
						// Only a "result" of "1" counts as success. Each field is then read by key
						// from the nested "info" object and stored on a fresh Tools, replacing any
						// earlier one.
						if(JsonUtils.getString(response, "result").equals("1")){
							tool = new Tools();
							tool.ymtz = JsonUtils.getSecondJsonString(response, "info", "ymtz");
							tool.cj = JsonUtils.getSecondJsonString(response, "info", "cj");
							tool.td = JsonUtils.getSecondJsonString(response, "info", "td");
							tool.bbtz = JsonUtils.getSecondJsonString(response, "info", "bbtz");
							tool.bbxx = JsonUtils.getSecondJsonString(response, "info", "bbxx");
							tool.bbsg = JsonUtils.getSecondJsonString(response, "info", "bbsg");
							tool.ycq = JsonUtils.getSecondJsonString(response, "info", "ycq");
						}
						else {
							// On failure tool is left as it was, so the labels stay inert if no
							// earlier success filled it.
							ToastUtil.showToast(mContext, JsonUtils.getString(response, "content"));
						}
					}
			
		});
	}

	/**
	 * Public and takes a View, which is the shape a layout click handler needs; it simply closes
	 * the screen.
	 */
	public void OnBack(View v){
		finish();
	}
}
