/*
 * Shows the user's orders in a list, one row per MyyOrder, reusing inflated rows through a holder
 * kept in each row's tag. Each row shows a 1-based number, picture, name, price and quantity. The
 * evaluate button is hidden until the order is both paid and has a status other than "0". Tapping
 * the row opens OrderDetailsActivity and tapping evaluate opens MyEvaluation, each with the
 * order's order_id. Tapping close posts a delete request, and on a result of "1" it removes that
 * order from the list shared with the caller and redraws.
 */
package com.cm.aiyuyue.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm.aiyuyue.MyEvaluation;
import com.cm.aiyuyue.OrderDetailsActivity;
import com.cm.aiyuyue.R;
import com.cm.aiyuyue.javabean.MyyOrder;
import com.cm.aiyuyue.utils.Constants;
import com.cm.aiyuyue.utils.HttpUtils;
import com.cm.aiyuyue.utils.JsonUtils;
import com.cm.aiyuyue.utils.SPUtils;
import com.cm.aiyuyue.utils.ToastUtil;
import com.cm.aiyuyue.utils.Utils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 我的订单
 * 
 */
public class MyOrderListViewAdapter extends BaseAdapter {
	/**
	 * The same list object the caller passed in; the close handler removes from it, so the caller
	 * sees the removal too.
	 */
	private List<MyyOrder> mList;
	private LayoutInflater li;
	private Context context;

	public MyOrderListViewAdapter(Context context, List<MyyOrder> data) {
		mList = data;
		li = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyHolder mh = null;
		if (convertView == null) {
			mh = new MyHolder();
			convertView = li.inflate(R.layout.my_order_listview, null);
			mh.NO = (TextView) convertView.findViewById(R.id.order_listview_NO);
			mh.iv = (ImageView) convertView.findViewById(R.id.order_listview_iv);
			mh.Name = (TextView) convertView.findViewById(R.id.order_listview_name);
			mh.Price = (TextView) convertView.findViewById(R.id.order_listview_price);
			mh.Numbers = (TextView) convertView.findViewById(R.id.order_listview_numbers);
			mh.Pingjia = (TextView) convertView.findViewById(R.id.order_listview_pingjia);
			mh.Guanbi = (TextView) convertView.findViewById(R.id.order_listview_guanbi);
			convertView.setTag(mh);
		} else {
			mh = (MyHolder) convertView.getTag();
		}
		// The button is hidden if either flag is "0". Both branches set visibility because a
		// recycled row may carry the other state.
		if (mList.get(position).paid.equals("0") || mList.get(position).status.equals("0")) {
			mh.Pingjia.setVisibility(View.GONE);
		} else {
			mh.Pingjia.setVisibility(View.VISIBLE);
		}
		// Numbering is 1-based: position 0 shows 1.
		mh.NO.setText(position + 1 + "");
		ImageLoader.getInstance().displayImage(mList.get(position).list_pic, mh.iv);
		mh.Name.setText(mList.get(position).order_name);
		mh.Price.setText("￥" + mList.get(position).price);
		mh.Numbers.setText("数量:" + mList.get(position).num);
		mh.Pingjia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MyEvaluation.class);
				intent.putExtra("order_id", mList.get(position).order_id);
				context.startActivity(intent);
			}
		});

		/**
		 * 关闭
		 */
		mh.Guanbi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final MyyOrder order = mList.get(position);
				RequestParams params = new RequestParams();
				params.put("uid", SPUtils.getString(context, "uid"));
				// The token field is Utils.MD5Small of the fixed text mygroup_order_del followed
				// by the stored token, not the stored token itself.
				params.put(
						"token",
						Utils.MD5Small("mygroup_order_del" + SPUtils.getString(context, "token")));
				params.put("order_id", order.order_id);

				// Only a result of "1" changes the list. Any other result shows the server's
				// content text, and a failed request leaves the list and screen as they are.
				HttpUtils.getInstance().post(Constants.MY_ORDER_DELETE, params, new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (JsonUtils.getString(response, "result").equals("1")) {
							// This removes the order the close was tapped on, wherever it
							// is now. After notifyDataSetChanged, every later row moves up by
							// one and is numbered one lower.
							mList.remove(order);
							notifyDataSetChanged();
						} else {
							ToastUtil.showToast(context, JsonUtils.getString(response, "content"));
						}
					}
				});
			}
		});

		// The whole row opens the order's details. The listeners are set on every getView call, so
		// a recycled row never keeps another order's handlers.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, OrderDetailsActivity.class);
				i.putExtra("order_id", mList.get(position).order_id);
				context.startActivity(i);
			}
		});
		return convertView;
	}

	/**
	 * Holds the row's views so findViewById runs only when a row is first inflated.
	 */
	private class MyHolder {
		private TextView NO;
		private ImageView iv;
		private TextView Name;
		private TextView Price;
		private TextView Numbers;
		private TextView Pingjia;
		private TextView Guanbi;
	}
}
