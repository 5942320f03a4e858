/*
 * Loads one order's details from the server using the order_id passed in the Intent, fills the
 * header views, and lists the order's consumer codes. Tapping an unused code opens a booking
 * dialog that posts to the appointment endpoint. The detail reply also fills ImageUrl,
 * urlGraphDetail, isBooking, list and shareData, and the click handlers read these later. Those
 * handlers therefore act only after getData has succeeded. Sharing downloads the image on a worker
 * thread to filePath, then signals handler, which runs showShare on the main thread with that
 * file.
 */
package com.cm.aiyuyue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.cm.aiyuyue.adapter.CommonAdapter;
import com.cm.aiyuyue.adapter.ViewHolder;
import com.cm.aiyuyue.javabean.ExchangeCode;
import com.cm.aiyuyue.utils.Constants;
import com.cm.aiyuyue.utils.HttpUtils;
import com.cm.aiyuyue.utils.JsonUtils;
import com.cm.aiyuyue.utils.SPUtils;
import com.cm.aiyuyue.utils.ToastUtil;
import com.cm.aiyuyue.utils.Utils;
import com.cm.aiyuyue.widget.NoScrollListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailsActivity extends Activity {
	private Context mContext;
	private LayoutInflater inflater;
	private TextView orderName, orderContent, newPricee, oldPrive,
			orderPackageContent, orderValidityPeriod, itemNummber, itemTime,
			orderImageText;
	/**
	 * Stays null until the detail reply sets it from group.url; the image-text click opens it only
	 * once it is non-null and non-empty.
	 */
	private String urlGraphDetail;// 图文详情URL
	private NoScrollListView consumerCode;
	private List<ExchangeCode> list;
	/**
	 * Starts empty rather than null, so a code tapped before the detail reply arrives reaches the
	 * "no booking data" toast instead of comparing against null.
	 */
	private String isBooking = "";// 是否支持预约：1支持，0不支持
	private ExchangeCode code;
	private String orderId;
	private ImageView head;
	private ImageView share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		AiYuYueApplication.mList.add(this);
		initView();
		getData();
		ShareSDK.initSDK(this);
	}

	private void initView() {
		mContext = this;
		inflater = LayoutInflater.from(mContext);
		// Sent as order_id with both the detail request and the booking request.
		this.orderId = getIntent().getStringExtra("order_id");
		head = (ImageView) findViewById(R.id.order_imageview);
		orderName = (TextView) findViewById(R.id.order_name);
		orderContent = (TextView) findViewById(R.id.order_content);
		newPricee = (TextView) findViewById(R.id.new_pricee);
		oldPrive = (TextView) findViewById(R.id.old_price);
		orderPackageContent = (TextView) findViewById(R.id.order_Package_content);
		orderValidityPeriod = (TextView) findViewById(R.id.order_Validity_period);
		itemNummber = (TextView) findViewById(R.id.item_nummber);
		itemTime = (TextView) findViewById(R.id.item_time);
		orderImageText = (TextView) findViewById(R.id.order_Image_Text);
		share = (ImageView) findViewById(R.id.SingleDetails_share);
		share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// ImageUrl is empty until the detail reply sets it, so tapping share before
				// loading finishes only shows a toast.
				if(ImageUrl.isEmpty()){
					ToastUtil.showToast(mContext, "分享图片不存在");
				}else{
					
					// The network read must stay off the main thread, so the download runs on a
					// new thread and reports back through handler.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							
							InputStream is = null;
							FileOutputStream fos = null;
							try {
								
								URL url = new URL(ImageUrl);
								
								HttpURLConnection con = (HttpURLConnection) url.openConnection();
								con.setDoInput(true);
								con.setDoOutput(false);
								con.setUseCaches(false);
								con.setRequestMethod("GET");
								con.connect();
								is = con.getInputStream();
								
								File file = new File(filePath);
								// Parent directories are created only when the file is missing; an
								// existing file is simply overwritten by the stream below.
								if (!file.exists()) {
									file.getParentFile().mkdirs();
								}
								
								fos = new FileOutputStream(file);
								
								byte[] bt = new byte[2048];
								int len = 0;
								// read returns -1 at end of stream, and only len bytes are written
								// because the last chunk is usually shorter than 2048; for
								// example, a 5000-byte image arrives as 2048, 2048 and 904.
								while ((len = is.read(bt)) != -1) {
									fos.write(bt, 0, len);
								}
								fos.flush();
							} catch (MalformedURLException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} finally {
								// Each stream is closed in its own try, so a failure closing the
								// input still lets the output close.
								if (is != null) {
									try {
										is.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								if (fos != null) {
									try {
										fos.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
							// Sent after the finally block on every path, including a download
							// that threw, so showShare runs with whatever file is at filePath at
							// that point.
							handler.sendEmptyMessage(0);
						}
					}).start();
				}
				
			}
		});
		consumerCode = (NoScrollListView) findViewById(R.id.order_consumer_code);

		orderImageText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (urlGraphDetail != null && !urlGraphDetail.isEmpty()) {
					Intent i = new Intent(mContext,
							UrlShowActivity.class);
					i.putExtra("url", urlGraphDetail);
					startActivity(i);
				}
			}
		});
	}

	/**
	 * Empty by default so the share click can call isEmpty without a null check.
	 */
	private String ImageUrl = "";

	/**
	 * 获取订单详情
	 */
	private void getData() {
		RequestParams params = new RequestParams();
		// The token is the stored token prefixed with the fixed string "mygroup_order" and passed
		// through Utils.MD5Small; the booking request uses "payappoint" as the prefix instead.
		params.put("uid", SPUtils.getString(this, "uid"));
		params.put("token", Utils.MD5Small("mygroup_order"
				+ SPUtils.getString(this, "token")));
		params.put("order_id", orderId);
		HttpUtils.getInstance().post(Constants.ORDER_DETAIL, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// Only a result of "1" is handled; any other reply leaves every view at
						// its layout default and all loaded fields unset.
						if (JsonUtils.getString(response, "result").equals("1")) {
							JSONObject obj = JsonUtils.getJSONObject(response,
									"info");
							ImageLoader.getInstance().displayImage(
									JsonUtils.getSecondJsonString(obj, "group",
											"list_pic"), head);
							// The same list_pic value shown in the header is kept for the share
							// download.
							ImageUrl = JsonUtils.getSecondJsonString(obj, "group",
											"list_pic");
							orderName.setText(JsonUtils.getSecondJsonString(
									obj, "group", "name"));
							orderContent.setText(JsonUtils
									.getSecondJsonString(obj, "group", "s_name"));
							newPricee.setText("￥"
									+ JsonUtils.getSecondJsonString(obj, "group",
											"price"));
							oldPrive.setText(" ￥"
									+ JsonUtils.getSecondJsonString(obj, "group",
											"old_price"));
							// Draws the original price struck through next to the current price.
							oldPrive.getPaint().setFlags(
									Paint.STRIKE_THRU_TEXT_FLAG);
							orderPackageContent
									.setText(JsonUtils.getSecondJsonString(obj,
											"group", "intro"));
							orderValidityPeriod.setText("有效期 "
									+ JsonUtils.getSecondJsonString(obj, "group",
											"deadline_time"));
							urlGraphDetail = JsonUtils.getSecondJsonString(obj,
									"group", "url");
							// Read later by the code-item click, which compares it with "1".
							isBooking = JsonUtils.getSecondJsonString(obj,
									"group", "appoint");
							JSONArray array = JsonUtils.getJSONArray(obj,
									"pass");
							// The list is rebuilt from the "pass" array on each reply; each entry
							// keeps its display text, its status text and the tatus flag that the
							// item click compares with "0".
							list = new ArrayList<ExchangeCode>();
							for (int i = 0; i < array.length(); i++) {
								code = new ExchangeCode();
								code.group_pass_txt = JsonUtils
										.getJsonArrayString(array, i,
												"group_pass_txt");
								code.status_txt = JsonUtils
										.getJsonArrayString(array, i,
												"status_txt");
								code.tatus = JsonUtils.getJsonArrayString(
										array, i, "tatus");
								list.add(code);
							}
							itemNummber.setText(JsonUtils.getSecondJsonString(
									obj, "order", "order_id"));
							itemTime.setText(JsonUtils.getSecondJsonString(obj,
									"order", "pay_time"));
							//分享的数据
							shareData = new ShareData();
							shareData.name = JsonUtils.getSecondJsonString(
									obj, "group", "name");
							shareData.content = JsonUtils.getSecondJsonString(obj,
									"group", "s_name");
							// The share link is Constants.ShareFilePath rather than the group's
							// own url.
							shareData.url = Constants.ShareFilePath;
							
							// Runs after list is built because the adapter binds directly to that
							// list.
							setGroupData();
						}
					}
				});
	}

	/**
	 * 设置组团券码
	 */
	private void setGroupData() {
		// Each row shows "消费码  " followed by the code text, plus the code's status text.
		CommonAdapter<ExchangeCode> adapter = new CommonAdapter<ExchangeCode>(
				mContext, list, R.layout.listview_order_details_down) {
			@Override
			public void convert(ViewHolder helper, ExchangeCode item) {
				helper.setText(R.id.listView_textView,
						"消费码  " + item.group_pass_txt);
				helper.setText(R.id.listView_status, item.status_txt);
			}
		};
		consumerCode.setAdapter(adapter);
		consumerCode.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Example: with isBooking "1", a code whose tatus is "0" opens the dialog. A code
				// with tatus "1" shows its status_txt. Any isBooking other than "1" gives the "not
				// offered" toast.
				if (!isBooking.isEmpty()) {
					if (isBooking.equals("1")) {
						if (list.get(position).tatus.equals("0")) {
							View bookView = inflater.inflate(
									R.layout.booking_layout, null);
							final EditText name = (EditText) bookView
									.findViewById(R.id.Booking_name);
							final EditText phone = (EditText) bookView
									.findViewById(R.id.Booking_phone);
							final EditText data = (EditText) bookView
									.findViewById(R.id.Booking_data);
							final EditText remark = (EditText) bookView
									.findViewById(R.id.Booking_remark);
							// The dialog collects name, phone, date and remark; OK hands all four
							// to setBooking, which validates them before sending anything.
							new AlertDialog.Builder(mContext)
									.setView(bookView)
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													setBooking(name.getText()
															.toString(), phone
															.getText()
															.toString(), data
															.getText()
															.toString(),
															remark.getText()
																	.toString());
												}
											}).setNegativeButton("取消", null)
									.show();
						} else {
							ToastUtil.showToast(mContext, list.get(position)
									.status_txt);
						}
					} else {
						ToastUtil.showToast(mContext, "该商品目前不提供预约服务");
					}

				} else {
					ToastUtil.showToast(mContext, "没有获取到预约数据");
				}

			}
		});
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void OnBack(View v) {
		finish();
	}

	/**
	 * @param mName
	 *            姓名
	 * @param mPhone
	 *            手机号
	 * @param mData
	 *            预约时间
	 * @param mRemark
	 *            其他
	 */
	private void setBooking(String mName, String mPhone, String mData,
			String mRemark) {
		// Name, phone and date are checked in that order and the first empty one stops the request
		// with its toast; remark may be empty.
		if (mName.isEmpty()) {
			ToastUtil.showToast(mContext, "请输入您的姓名");
		} else if (mPhone.isEmpty()) {
			ToastUtil.showToast(mContext, "请输入您的联系方式");
		} else if (mData.isEmpty()) {
			ToastUtil.showToast(mContext, "请输入您的预约时间");
		} else {
			RequestParams params = new RequestParams();
			params.put("uid", SPUtils.getString(this, "uid"));
			params.put("token", Utils.MD5Small("payappoint"
					+ SPUtils.getString(this, "token")));
			params.put("order_id", orderId);
			params.put("name", mName);
			params.put("phone", mPhone);
			params.put("appoint_data", mData);
			params.put("remark", mRemark);
			HttpUtils.getInstance().post(Constants.PAY_APPOINT, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							// A result of "1" shows the info text; any other result shows the
							// content text.
							if (JsonUtils.getString(response, "result").equals(
									"1")) {
								ToastUtil.showToast(mContext, JsonUtils
										.getString(response, "info"));
							} else {
								ToastUtil.showToast(mContext, JsonUtils
										.getString(response, "content"));
							}
						}
					});
		}

	}

	// -----------------------------分享模块-------------
	private ShareData shareData;
	/**
	 * One fixed path shared by the download thread and handler, so each share overwrites the
	 * previous image.
	 */
	private String filePath = "/sdcard/text.jpg";

	/**
	 * 数据方分享表
	 */
	private class ShareData {
		/**
		 * Filled in the detail reply and read by showShare.
		 */
		private String name;// 标题名称
		private String content;// 内容
		private String url;// 分享文件路径
	}

	/**
	 * 分享 (创建一个handler主要是用于下载图片的异步线程)
	 */
	
	private Handler handler = new Handler() {

		// Built with the no-argument constructor while the activity is created on the main thread,
		// so handleMessage runs on that thread; the message's content is ignored.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showShare(filePath);
		}
	};
	/**
	 * 分享方法
	 * 
	 * @param imagePath
	 */
	private void showShare(String imagePath) {
		// ImageUrl and shareData are set in the same success block on the main thread, so passing
		// the share click's non-empty ImageUrl check means shareData is already set here.
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(shareData.name);
		oks.setTitleUrl(shareData.url);
		oks.setText(shareData.content);
		oks.setImagePath(imagePath);
		// Title link, content link and site link all use the same shareData.url.
		oks.setUrl(shareData.url);
		oks.setSite("育约");
		oks.setSiteUrl(shareData.url);

		oks.show(this);

	}
}
