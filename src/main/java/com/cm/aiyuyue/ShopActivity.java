/*
 * Shows one store's page. onCreate takes the store id from the intent's "flag" extra, and getData
 * posts it with the user id and a hashed token. A good reply splits in two: the store object
 * travels as a string through the handler to setData, which fills the header views and keeps the
 * coordinates, and the group list becomes GoodsLists items that setShopData binds to the grid.
 * getData also seeds is_collect, which Collect reads and flips on each tap of the collect label.
 */
package com.cm.aiyuyue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cm.aiyuyue.adapter.ShopAdapter;
import com.cm.aiyuyue.javabean.GoodsLists;
import com.cm.aiyuyue.utils.ActivityUtils;
import com.cm.aiyuyue.utils.Constants;
import com.cm.aiyuyue.utils.HttpUtils;
import com.cm.aiyuyue.utils.JsonUtils;
import com.cm.aiyuyue.utils.SPUtils;
import com.cm.aiyuyue.utils.ToastUtil;
import com.cm.aiyuyue.utils.Utils;
import com.cm.aiyuyue.widget.NoScrollGridView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物Page
 * 
 */
public class ShopActivity extends Activity implements View.OnClickListener{

	private Context context;
	private ImageView title_image,content_image;
	private TextView name,info,collect_num,address,phone,all_baby,collect;
	private NoScrollGridView gv;
	private LinearLayout sendTel,SeeMap,bg;
	private List<GoodsLists> list_g;
	/**
	 * store_id is null when the extra is absent and is then used as is. Lat and Lng stay null
	 * until setData runs, so a map tap before that passes nulls on.
	 */
	private String store_id,Lat,Lng;
	/**
	 * Stays false until getData's reply sets it from the store's is_collect, so a collect tap
	 * before that sends "add".
	 */
	private boolean is_collect;
	private EditText select;
	
	/**
	 * Message 0 carries the store JSON string from getData's success callback. setData runs when
	 * the message is handled, not inside the callback, after the callback has already called
	 * setShopData.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				setData((String) msg.obj);
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop);
		AiYuYueApplication.mList.add(this);

		// context must be set before getData, which reads uid and token through SPUtils with it.
		// initView must also come first, because it fills the store_id that getData posts.
		context = this;
		initView();
		getData();
	}

	private void initView() {
		store_id = getIntent().getStringExtra("flag");
		title_image = (ImageView) findViewById(R.id.title_image);
		content_image = (ImageView) findViewById(R.id.content_image);
		
		name = (TextView) findViewById(R.id.title_name);
		info = (TextView) findViewById(R.id.title_icon);
		collect_num = (TextView) findViewById(R.id.TextView2);
		address = (TextView) findViewById(R.id.address);
		phone = (TextView) findViewById(R.id.tel);
		sendTel = (LinearLayout) findViewById(R.id.send_tel);
		SeeMap = (LinearLayout) findViewById(R.id.seeMap);
		gv = (NoScrollGridView) findViewById(R.id.gridView);
		all_baby =(TextView) findViewById(R.id.all_baby);
		collect =(TextView) findViewById(R.id.TextView1);
		select =(EditText) findViewById(R.id.tab2_et);
		
		sendTel.setOnClickListener(this);
		SeeMap.setOnClickListener(this);
		all_baby.setOnClickListener(this);
		collect.setOnClickListener(this);
		select.setOnClickListener(this);
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(context, "uid"));
		// The token is MD5Small of the fixed prefix "groupshop" joined to the saved token. Collect
		// builds its own token with the prefix "groupcollect" instead.
		params.put(
				"token",
				Utils.MD5Small("groupshop"
						+ SPUtils.getString(context, "token")));
		params.put("store_id", store_id);

		HttpUtils.getInstance().post(Constants.SHOP_INFORMATION, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						// Failures are only logged: the views keep their layout text and
						// is_collect stays false.
						Log.e("statusCode", statusCode + "");
						Log.e("errorResponse", String.valueOf(errorResponse));
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);

						// Only result "1" counts as success. Any other value shows the server's
						// content text as a toast and leaves list_g unset.
						if (JsonUtils.getString(response, "result").equals("1")) {
							String json_s = JsonUtils.getSecondJsonString(
									response, "info", "store");
							is_collect = JsonUtils.getBoolean(JsonUtils
									.getJSONObject(json_s), "is_collect");
							JSONArray array = JsonUtils.getSecondArray(
									response, "info", "group_list");
							// A fresh list is built for each reply. An entry whose getJSONObject
							// throws is logged and skipped, so list_g can be shorter than
							// group_list.
							list_g = new ArrayList<GoodsLists>();
							for (int i = 0; i < array.length(); i++) {
								try {
									GoodsLists goods = new GoodsLists();
									goods.group_id = JsonUtils.getString(
											array.getJSONObject(i), "group_id");
									goods.pic = JsonUtils.getString(
											array.getJSONObject(i), "pic");
									goods.group_name = JsonUtils.getString(
											array.getJSONObject(i),
											"group_name");
									goods.price = JsonUtils.getString(
											array.getJSONObject(i), "price");
									goods.old_price = JsonUtils.getString(
											array.getJSONObject(i), "old_price");

									list_g.add(goods);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							Message msg = new Message();
							msg.what = 0;
							msg.obj = json_s;
							handler.sendMessage(msg);
							setShopData();
						} else {
							ToastUtil.showToast(context, JsonUtils.getString(
									response, "content"));
						}

					}
				});

	}

	private void setData(final String json) {
		ImageLoader.getInstance().displayImage(JsonUtils.getObjString(json, "pic"), title_image);

		// Only the first adver entry is shown, and only when it is a non-empty string. For
		// example, ["", "b"] shows nothing, because the second entry is never tried.
		JSONArray array = JsonUtils.getJsonArray(json, "adver");
		List<String> str_list = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			try {
				String item = array.get(i).toString();
				str_list.add(item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (!str_list.isEmpty() && !str_list.get(0).isEmpty()) {
			ImageLoader.getInstance().displayImage(str_list.get(0), content_image);
		}
		name.setText(JsonUtils.getObjString(json, "name"));
		info.setText(JsonUtils.getObjString(json, "info"));
		collect_num.setText(JsonUtils.getObjString(json, "collect_num")+"粉丝");
		address.setText(JsonUtils.getObjString(json, "address"));
		phone.setText(JsonUtils.getObjString(json, "phone"));
		// The "long" and "lat" fields are kept as strings and handed to ViewMapActivity by the
		// seeMap click.
		Lng = JsonUtils.getObjString(json, "long");
		Lat = JsonUtils.getObjString(json, "lat");
	}

	private void setShopData() {
		ShopAdapter adapter = new ShopAdapter(this, list_g);
		gv.setAdapter(adapter);
	}

	public void OnBack(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab2_et:
			ActivityUtils.startActivity(context, EditTextSelectActivity.class);
			break;
		case R.id.TextView1://收藏
			Collect();
			break;
		case R.id.send_tel:
			// 打电话
			Intent intent = new Intent("android.intent.action.CALL",Uri.parse("tel:"+phone.getText().toString()));
			startActivity(intent);
			break;
		case R.id.seeMap:
			ActivityUtils.startActivity(context, ViewMapActivity.class, Lng,Lat);
			break;
		case R.id.all_baby:
			ActivityUtils.startActivity(context,
					AllBabyActivity.class,store_id);
			break;
		}
	}

	/**
	 * This toggles the collect state. The current state picks the action: "del" when collected and
	 * "add" when not. The flag is flipped as soon as the request is built, before any reply, and
	 * flipped back if the request fails on the network.
	 */
	private void Collect() {
		RequestParams params=new RequestParams();
		params.put("uid", SPUtils.getString(ShopActivity.this, "uid"));
		params.put("token",Utils.MD5Small("groupcollect"+SPUtils.getString(ShopActivity.this, "token")));
		// The store id goes under group_id, and type "group_shop" is set below.
		params.put("group_id", store_id);
		if(is_collect){
			is_collect=!is_collect;
			params.put("action", "del");
		}else{
			is_collect=!is_collect;
			params.put("action", "add");
		}
		params.put("type", "group_shop");
		HttpUtils.getInstance().post(Constants.BUY_GOODS_COLLECT, params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,	Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// The request never reached the server, so the flag goes back.
				is_collect=!is_collect;
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Only onFailure undoes the flip. A reply whose result is not 1 shows its content
				// text and leaves the flag flipped, so the next tap sends the opposite action.
				if(JsonUtils.getString(response, "result").equals("1")){
					ToastUtil.showToast(context, JsonUtils.getString(response, "info"));
				}else{
					ToastUtil.showToast(context, JsonUtils.getString(response, "content"));
				}
			}
		});
	}
}
