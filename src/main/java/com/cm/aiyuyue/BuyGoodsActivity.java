/*
 * Purchase screen for one group-buy item whose id comes in the "flag" extra. onCreate fetches the
 * item from Constants.BUY_GOODS into bgs, and setData fills in the name, unit price, total and
 * phone. The minus and plus buttons change Numbers and recompute the total. The pay button posts
 * the order to Constants.DOBUY and opens PayActivity with the returned order_id. Clicks do nothing
 * until bgs is loaded.
 */
package com.cm.aiyuyue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cm.aiyuyue.javabean.BuyGoods;
import com.cm.aiyuyue.utils.ActivityUtils;
import com.cm.aiyuyue.utils.Constants;
import com.cm.aiyuyue.utils.HttpUtils;
import com.cm.aiyuyue.utils.JsonUtils;
import com.cm.aiyuyue.utils.SPUtils;
import com.cm.aiyuyue.utils.ToastUtil;
import com.cm.aiyuyue.utils.Utils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 购买商品页面
 */
public class BuyGoodsActivity extends Activity implements View.OnClickListener {

	private Context context;
	private TextView goods_name, price, nums, totals, jian, jia, zhifu;
	/**
	 * Quantity to buy. It starts at 1, and the minus button never takes it below 1.
	 */
	private int Numbers = 1;
	private EditText phone;
	private String goods_id;
	/**
	 * Null until the BUY_GOODS request succeeds. onClick checks it before any button acts.
	 */
	private BuyGoods bgs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_goods);
		AiYuYueApplication.mList.add(this);
		initView();
		BuyGoods();
	}

	private void initView() {
		context = this;
		goods_id = this.getIntent().getStringExtra("flag");
		goods_name = (TextView) this.findViewById(R.id.goods_name);
		price = (TextView) this.findViewById(R.id.price);
		nums = (TextView) this.findViewById(R.id.nums);
		totals = (TextView) this.findViewById(R.id.totals);
		phone = (EditText) this.findViewById(R.id.phone);
		jian = (TextView) this.findViewById(R.id.jian);
		jia = (TextView) this.findViewById(R.id.jia);
		zhifu = (TextView) this.findViewById(R.id.zhifu);

		jian.setOnClickListener(this);
		jia.setOnClickListener(this);
		zhifu.setOnClickListener(this);
	}

	private void BuyGoods() {
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(this, "uid"));
		// The token is MD5Small of the action prefix "groupbuy" joined to the stored token. Other
		// requests use their own prefixes.
		params.put("token",
				Utils.MD5Small("groupbuy" + SPUtils.getString(this, "token")));
		params.put("group_id", goods_id);
		HttpUtils.getInstance().post(Constants.BUY_GOODS, params,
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
							bgs = new BuyGoods();
							bgs.group_id = JsonUtils.getSecondJsonString(
									response, "info", "group_id");
							bgs.group_name = JsonUtils.getSecondJsonString(
									response, "info", "group_name");
							bgs.price = JsonUtils.getSecondJsonString(response,
									"info", "price");
							bgs.now_money = JsonUtils.getSecondJsonString(
									response, "info", "now_money");
							bgs.uid = JsonUtils.getSecondJsonString(response,
									"info", "uid");
							bgs.phone = JsonUtils.getSecondJsonString(response,
									"info", "phone");
							setData();
						} else {
							ToastUtil.showToast(context,
									JsonUtils.getString(response, "content"));
						}

					}
				});
	}

	private void setData() {
		goods_name.setText(bgs.group_name);
		// The total starts equal to the unit price because Numbers starts at 1.
		price.setText("￥" + bgs.price + "元");
		totals.setText("￥" + bgs.price + "元");
		// The literal string "null" marks an account with no phone. The field then shows a prompt,
		// and tijiao sends whatever the field holds.
		if (bgs.phone.equals("null")) {
			phone.setText("请输入您的手机号码");
		} else {
			if (bgs.phone.length() >= 11) {
				// Masks the middle digits. For 13812345678, whose first "1" is at index 0, fir is
				// "138" and sec is "5678", so the field shows 138****5678.
				String fir = bgs.phone.substring(bgs.phone.indexOf("1"), 3);
				String sec = bgs.phone.substring(bgs.phone.indexOf("1") + 7);
				phone.setText(fir + "****" + sec);
			} else {
				// A value shorter than 11 characters is shown unmasked.
				phone.setText(bgs.phone);
			}

		}
	}

	public void OnBack(View v) {
		this.finish();
	}

	@Override
	public void onClick(View v) {
		// Ignores every button until the item details have loaded, because the handlers read
		// bgs.price and bgs.phone.
		if (bgs == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.jian:
			// At 1 the minus press is ignored, so neither the count nor the total changes.
			if (Numbers != 1) {
				Numbers = Numbers - 1;
				nums.setText(Numbers + "");
				// Skipped when the price is empty, because new BigDecimal("") throws
				// NumberFormatException.
				if (!bgs.price.isEmpty()) {

					BigDecimal b1 = new BigDecimal(Numbers);

					/* Price */
					BigDecimal b2 = new BigDecimal(bgs.price);

					// BigDecimal keeps the exact decimal result. A price of "9.90" times 3 shows
					// ￥29.70元.
					totals.setText("￥" + b1.multiply(b2) + "元");

				}
			}
			break;
		case R.id.jia:
			Numbers = Numbers + 1;
			nums.setText(Numbers + "");
			if (!bgs.price.isEmpty()) {

				BigDecimal b1 = new BigDecimal(Numbers);

				/* Price */
				BigDecimal b2 = new BigDecimal(bgs.price);

				totals.setText("￥" + b1.multiply(b2) + "元");

			}
			break;
		case R.id.zhifu:
			tijiao();
			break;

		}
	}

	private void tijiao() {
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(this, "uid"));
		params.put("token",
				Utils.MD5Small("groupdobuy" + SPUtils.getString(this, "token")));
		params.put("group_id", goods_id);
		// The quantity sent is the count on screen, which both buttons rewrite whenever Numbers
		// changes.
		params.put("quantity", nums.getText().toString());
		// The stored phone is sent in full, not the masked text in the field. Only when the
		// account has no phone is the typed value used.
		if (bgs.phone.equals("null")) {
			params.put("phone", phone.getText().toString());
		} else {
			params.put("phone", bgs.phone);
		}
		HttpUtils.getInstance().post(Constants.DOBUY, params,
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
							String ids = JsonUtils.getSecondJsonString(
									response, "info", "order_id");
							// The new order's id is handed to PayActivity through
							// ActivityUtils.startActivity.
							ActivityUtils.startActivity(context,
									PayActivity.class, ids);
						} else {
							ToastUtil.showToast(context,
									JsonUtils.getString(response, "content"));
						}

					}
				});
	}
}
