/*
 * Lists the user's coupons and applies the chosen one to an order. On creation it posts the uid
 * and a hashed token to the coupon endpoint, turns each "info" entry into a CouponData in
 * listInfo, and binds the list to CouponAdapter. Tapping a coupon posts its id with the order id
 * from the "order_id" extra. If the reply succeeds, the coupon's card_id and price are returned
 * with result code 10 and the activity finishes.
 */
package com.cm.aiyuyue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cm.aiyuyue.adapter.CouponAdapter;
import com.cm.aiyuyue.javabean.CouponData;
import com.cm.aiyuyue.javabean.YouHuiQuan;
import com.cm.aiyuyue.utils.Constants;
import com.cm.aiyuyue.utils.HttpUtils;
import com.cm.aiyuyue.utils.JsonUtils;
import com.cm.aiyuyue.utils.SPUtils;
import com.cm.aiyuyue.utils.ToastUtil;
import com.cm.aiyuyue.utils.Utils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class ConpunActivity extends Activity implements AdapterView.OnItemClickListener{
	private ListView mListview;
	/**
	 * Reused only as a loop variable; each entry gets a fresh object, so the list never shares
	 * instances.
	 */
	private CouponData cpd;
	private Context mContext;
	private CouponAdapter adapter;
	private YouHuiQuan youhuiquan;
	/**
	 * Entries are appended and never cleared here; getData runs once, from onCreate, so the list
	 * holds a single load.
	 */
	private List<CouponData> listInfo = new ArrayList<CouponData>();
	private String order_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conpun);
		AiYuYueApplication.mList.add(ConpunActivity.this);
		initView();
		getData();
	}
	private void initView(){
		mContext = this;
		order_id = getIntent().getStringExtra("order_id");
		mListview = (ListView)findViewById(R.id.list_conput);
	}
	private void getData(){
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(ConpunActivity.this, "uid"));
		// The token is the MD5Small hash of "Mycoupon" followed by the stored token.
		params.put("token", Utils.MD5Small("Mycoupon" + SPUtils.getString(ConpunActivity.this, "token")));
		HttpUtils.getInstance().post(Constants.COUPON, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (JsonUtils.getString(response, "result").equals("1")) {
							JSONArray array = JsonUtils.getJSONArray(response,
									"info");
							for ( int i = 0; i < array.length(); i++) {
								cpd = new CouponData();
								cpd.couponid = JsonUtils.getJsonArrayString(array, i, "couponid");
								cpd.enddate = JsonUtils.getJsonArrayString(array, i, "enddate");
								cpd.price = JsonUtils.getJsonArrayString(array, i, "price");
								// Status is parsed as an integer; a value that is not a decimal
								// integer makes Integer.valueOf throw NumberFormatException and
								// stops the loop.
								cpd.status = Integer.valueOf(JsonUtils.getJsonArrayString(array, i, "status"));
								cpd.statdate = JsonUtils.getJsonArrayString(array, i, "statdate");
								cpd.title = JsonUtils.getJsonArrayString(array, i, "title");
								listInfo.add(cpd);
							}
							setData();
						} else {
							// Any result other than "1" shows this fixed toast, not the server's
							// message.
							ToastUtil.showToast(mContext, "数据已全部加载");
						}

					}
				});
	}
	private void setData(){
		adapter = new CouponAdapter(mContext, listInfo);
		adapter.notifyDataSetChanged();
		mListview.setAdapter(adapter);
		mListview.setOnItemClickListener(this);
	}	
	public void OnBack(View v) {
		finish();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list has no header, so the position maps directly to the tapped CouponData.
		String coupon_id = ((CouponData) parent.getItemAtPosition(position)).couponid;
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(ConpunActivity.this, "uid"));
		// This call hashes with "myselect_coupon" rather than the "Mycoupon" prefix used by the
		// list request.
		params.put("token", Utils.MD5Small("myselect_coupon" + SPUtils.getString(ConpunActivity.this, "token")));
		params.put("order_id", order_id);
		params.put("coupon_id", coupon_id);
		HttpUtils.getInstance().post(Constants.MY_SELECT_COUPON, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (JsonUtils.getString(response, "result").equals("1")) {
							youhuiquan = new YouHuiQuan();
							// All three values are read from the nested "info" object of the
							// reply.
							youhuiquan.order_id = JsonUtils.getSecondJsonString(response, "info", "order_id");
							youhuiquan.card_id = JsonUtils.getSecondJsonString(response, "info", "card_id");
							youhuiquan.price = JsonUtils.getSecondJsonString(response, "info", "price");
							setReturnData();
						} else {
							ToastUtil.showToast(mContext, JsonUtils.getString(response, "content"));
						}

					}
				});
		
	}
	private void setReturnData(){
		Intent intent = new Intent();
		intent.putExtra("card_id", youhuiquan.card_id);
		intent.putExtra("price", youhuiquan.price);
		// Only card_id and price are returned under result code 10; the parsed order_id is not put
		// in the intent.
		setResult(10, intent);
		finish();
	}
}
