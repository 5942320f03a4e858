/*
 * Shows one group-buy item's detail screen. initView reads the item id from the launching intent,
 * and getData posts a signed request whose success callback fills a GoodsDetails object. It then
 * posts three messages to a Handler so that setEvaluationData, setTagData and setData run from
 * that Handler. The fields details and is_collect start as null and false and are set from that
 * response, so click branches that check details do nothing until it arrives. The collect button
 * toggles the favourite on the server and flips is_collect only on success, while sharing first
 * downloads the first small picture to external storage and then opens the share dialog through
 * message 3.
 */
package com.cm.aiyuyue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.cm.aiyuyue.adapter.EvaluationListAdapter;
import com.cm.aiyuyue.adapter.SingleDetailsGridViewAdapter;
import com.cm.aiyuyue.javabean.GoodsDetails;
import com.cm.aiyuyue.javabean.GoodsEvaluationList;
import com.cm.aiyuyue.javabean.Tags;
import com.cm.aiyuyue.utils.ActivityUtils;
import com.cm.aiyuyue.utils.Constants;
import com.cm.aiyuyue.utils.HttpUtils;
import com.cm.aiyuyue.utils.JsonUtils;
import com.cm.aiyuyue.utils.SPUtils;
import com.cm.aiyuyue.utils.ToastUtil;
import com.cm.aiyuyue.utils.Utils;
import com.cm.aiyuyue.widget.NoScrollGridView;
import com.cm.aiyuyue.widget.NoScrollListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleDetailsActivity extends Activity implements View.OnClickListener {

	private ImageView bg,iv1,iv2,iv3,iv4,iv5,collect,share;
	private TextView title_content, sale_count, new_price, old_price, score_mean,
			reply_count, all_evaluation, shop, qianggou, content,tuwenxiangqing;
	private NoScrollGridView gv;
	private NoScrollListView lv;
	private GoodsDetails details;
	private String goods_id;
	/**
	 * Static, and reassigned to the newest instance in each onCreate; toasts and some
	 * ActivityUtils launches go through it.
	 */
	private static Context context;
	/**
	 * Whether the current user has favourited this item; it is read from the detail response,
	 * picks the "del" or "add" action, and is inverted after each successful collect request.
	 */
	private boolean is_collect;
	/**
	 * Holds the path of the most recently downloaded share image.
	 */
	private MyHolder mh = new MyHolder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_details);
		AiYuYueApplication.mList.add(this);
		// ShareSDK is initialised here because showShare builds an OnekeyShare later.
		ShareSDK.initSDK(this);

		// Set before initView and getData, because the network callbacks show toasts through this
		// field.
		context = SingleDetailsActivity.this;
		initView();
		// Must follow initView, which sets goods_id and the collect view that the response
		// callback writes to.
		getData();

	}

	private void initView() {

		// The "flag" extra is the group id; if it is absent, goods_id stays null and is still sent
		// as group_id.
		goods_id = getIntent().getStringExtra("flag");

		bg = (ImageView) findViewById(R.id.title_image);

		title_content = (TextView) findViewById(R.id.title_content);
		sale_count = (TextView) findViewById(R.id.sale_count);
		new_price = (TextView) findViewById(R.id.SingleDetails_new_price);
		old_price = (TextView) findViewById(R.id.SingleDetails_old_price);
		old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		score_mean = (TextView) findViewById(R.id.score_mean);
		reply_count = (TextView) findViewById(R.id.Singledetails_Evaluation_number);
		collect = (ImageView) findViewById(R.id.SingleDetails_collect);
		gv = (NoScrollGridView) findViewById(R.id.SingleDetails_gridView);
		// A transparent selector hides the highlight when a tag cell is tapped.
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		lv = (NoScrollListView) findViewById(R.id.singledetails_listview);

		all_evaluation = (TextView) findViewById(R.id.all_evaluation);
		shop = (TextView) findViewById(R.id.shop);
		qianggou = (TextView) findViewById(R.id.singledetails_qianggou);
		share = (ImageView)findViewById(R.id.SingleDetails_share);
		content = (TextView) findViewById(R.id.SingleDetails_Package_content);
		
		tuwenxiangqing = (TextView) findViewById(R.id.tuwenxiangqing);
		iv1 = (ImageView)findViewById(R.id.imageView1);
		iv2 = (ImageView)findViewById(R.id.imageView2);
		iv3 = (ImageView)findViewById(R.id.imageView3);
		iv4 = (ImageView)findViewById(R.id.imageView4);
		iv5 = (ImageView)findViewById(R.id.imageView5);

		tuwenxiangqing.setOnClickListener(this);
		all_evaluation.setOnClickListener(this);
		collect.setOnClickListener(this);
		shop.setOnClickListener(this);
		qianggou.setOnClickListener(this);
		share.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.SingleDetails_share:
			// Sharing needs loaded details with at least one picture; the small-size image
			// (s_image) of the first picture is downloaded.
			if(details != null && details.all_pic.size() != 0){
				getImageFile(details.all_pic.get(0).s_image);
			}
			break;
		case R.id.SingleDetails_collect:
			getCollectData();
			break;
		case R.id.tuwenxiangqing:
			if (details != null) {
				ActivityUtils.startActivity(this, TuWenActivity.class, title_content
						.getText().toString(), details.group_info);
			}
			break;
		case R.id.all_evaluation:
			// The evaluation and buy screens get goods_id directly, so these two work even before
			// details have loaded.
			ActivityUtils.startActivity(this, EvaluationActivity.class, goods_id);
			break;
		case R.id.shop:
			if (details != null) {
				ActivityUtils.startActivity(this, ShopActivity.class, details.store_id);
			}
			break;
		case R.id.singledetails_qianggou:
			ActivityUtils.startActivity(context, BuyGoodsActivity.class,
					goods_id);
			break;
		default:
			break;
		}

	}

	private void getData() {
		RequestParams params = new RequestParams();

		params.put("uid", SPUtils.getString(this, "uid"));
		// The token is the MD5Small hash of an endpoint prefix ("groupdetail" here, "groupcollect"
		// for collecting) followed by the stored token.
		params.put("token", Utils.MD5Small("groupdetail"
				+ SPUtils.getString(this, "token")));
		params.put("group_id", goods_id);
		HttpUtils.getInstance().post(
				Constants.BUY_GOODS_DETAILS,
				params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// A result of "1" fills details, "0" shows the server's content message,
						// and any other result is ignored.
						if (JsonUtils.getString(response, "result").equals("1")) {
							details = new GoodsDetails();
							details.group_id = JsonUtils.getSecondJsonString(
									response, "info", "group_id");
							details.group_name = JsonUtils.getSecondJsonString(
									response, "info", "group_name");
							details.intro = JsonUtils.getSecondJsonString(
									response, "info", "intro");
							details.price = JsonUtils.getSecondJsonString(
									response, "info", "price");
							details.old_price = JsonUtils.getSecondJsonString(
									response, "info", "old_price");
							details.begin_time = JsonUtils.getSecondJsonString(
									response, "info", "begin_time");
							details.end_time = JsonUtils.getSecondJsonString(
									response, "info", "end_time");
							details.deadline_time = JsonUtils
									.getSecondJsonString(response, "info",
											"deadline_time");
							details.count_num = JsonUtils.getSecondJsonString(
									response, "info", "count_num");
							details.sale_count = JsonUtils.getSecondJsonString(
									response, "info", "sale_count");
							details.reply_count = JsonUtils
									.getSecondJsonString(response, "info",
											"reply_count");
							details.score_all = JsonUtils
									.getSecondJsonString(response, "info",
											"score_all");
							details.group_info = JsonUtils
									.getSecondJsonString(response, "info",
											"group_info");
							details.score_mean = JsonUtils
									.getSecondJsonString(response, "info",
											"score_mean");
							details.type = JsonUtils.getSecondJsonString(
									response, "info", "type");
							details.collect_count = JsonUtils
									.getSecondJsonString(response, "info",
											"collect_count");
							// is_collect is read from the info object itself, and the icon is set
							// at once: yuyue_shoucang2 when true, yuyue_shoucang when false.
							is_collect = JsonUtils
									.getBoolean(JsonUtils.getJSONObject(
											response, "info"), "is_collect");
							if (is_collect) {
								collect.setBackgroundResource(R.drawable.yuyue_shoucang2);
							} else {
								collect.setBackgroundResource(R.drawable.yuyue_shoucang);
							}
							details.store_id = JsonUtils
									.getSecondJsonString(response, "info",
											"store_id");
							// Only the picture list can throw JSONException here; it is printed
							// and the replies and tags are still parsed.
							try {
								details.getImages(JsonUtils.getSecondArray(
										response, "info", "all_pic"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							details.getReplies(JsonUtils.getSecondArray(
									response, "info", "reply_list"));
							details.getTages(JsonUtils.getSecondArray(response,
									"info", "group_tag"));
							
							// The Handler receives replies (1), tags (2) and then details (0) in
							// send order, so setData runs last.
							Message msg1 = new Message();
							msg1.what = 1;
							msg1.obj = details.reply_list;
							handler.sendMessage(msg1);
							
							Message msg2 = new Message();
							msg2.what = 2;
							msg2.obj = details.tag_list;
							handler.sendMessage(msg2);
							
							Message msg = new Message();
							msg.what = 0;
							msg.obj = details;
							handler.sendMessage(msg);

						} else if (JsonUtils.getString(response, "result")
								.equals("0")) {
							ToastUtil.showToast(context,
									JsonUtils.getString(response, "content"));
						}
					}

					// On failure only the superclass runs: no message is shown and details stays
					// null.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {

						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

				});
	}

	private void getCollectData() {
		RequestParams params = new RequestParams();

		params.put("uid", SPUtils.getString(this, "uid"));
		params.put("token", Utils.MD5Small("groupcollect"
				+ SPUtils.getString(this, "token")));
		params.put("group_id", goods_id);
		// The action comes from the current state, so the same button adds or removes the
		// favourite.
		if(is_collect){
			params.put("action", "del");
		}else{
			params.put("action", "add");
		}
		params.put("type", "group_detail");
		HttpUtils.getInstance().post(Constants.BUY_GOODS_COLLECT, params,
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
							ToastUtil.showToast(context,
									JsonUtils.getString(response, "info"));
							// The icon is switched to the opposite of is_collect before the flag
							// is flipped, so both end up showing the new state; a result other
							// than "1" shows the content message and changes neither.
							if(is_collect){
								collect.setBackgroundResource(R.drawable.yuyue_shoucang);
							}else{
								collect.setBackgroundResource(R.drawable.yuyue_shoucang2);
							}
							is_collect = !is_collect;
						} else {
							ToastUtil.showToast(context,
									JsonUtils.getString(response, "content"));
						}
					}
				});
	}

	/**
	 * Fills the header views. The background image is the medium-size version of the first
	 * picture, if there is one.
	 */
	private void setData(GoodsDetails details) {
		if (details.all_pic.size() != 0) {
			ImageLoader.getInstance().displayImage(details.all_pic.get(0).m_image,
					bg);
		}
		title_content.setText(details.group_name);
		sale_count.setText("已售:" + details.sale_count + "份");
		new_price.setText("￥" + details.price);
		old_price.setText("￥" + details.old_price);
		
		content.setText(details.intro);
		
		// An empty score leaves the stars and the score text untouched; a non-numeric one makes
		// parseDouble throw NumberFormatException.
		if (!details.score_mean.isEmpty()) {
			
			double score = Double.parseDouble(details.score_mean);
			
			// Fills one image per started point and marks the last one with pingfen_3, e.g. 3.4
			// falls in (3,4], giving iv1 to iv3 pingfen_2 and iv4 pingfen_3. Above 5 all five get
			// pingfen_2, and a score of 0 or less changes nothing.
			if (score <= 1 && score > 0) {
				iv1.setBackgroundResource(R.drawable.pingfen_3);
			}else if (score > 1 && score <= 2) {
				iv1.setBackgroundResource(R.drawable.pingfen_2);
				iv2.setBackgroundResource(R.drawable.pingfen_3);
			}else if ( score > 2 && score <= 3) {
				iv1.setBackgroundResource(R.drawable.pingfen_2);
				iv2.setBackgroundResource(R.drawable.pingfen_2);
				iv3.setBackgroundResource(R.drawable.pingfen_3);
			}else if ( score > 3 && score <= 4) {
				iv1.setBackgroundResource(R.drawable.pingfen_2);
				iv2.setBackgroundResource(R.drawable.pingfen_2);
				iv3.setBackgroundResource(R.drawable.pingfen_2);
				iv4.setBackgroundResource(R.drawable.pingfen_3);
			}else if ( score > 4 && score <= 5) {
				iv1.setBackgroundResource(R.drawable.pingfen_2);
				iv2.setBackgroundResource(R.drawable.pingfen_2);
				iv3.setBackgroundResource(R.drawable.pingfen_2);
				iv4.setBackgroundResource(R.drawable.pingfen_2);
				iv5.setBackgroundResource(R.drawable.pingfen_3);
			} else if (score > 5) {
				iv1.setBackgroundResource(R.drawable.pingfen_2);
				iv2.setBackgroundResource(R.drawable.pingfen_2);
				iv3.setBackgroundResource(R.drawable.pingfen_2);
				iv4.setBackgroundResource(R.drawable.pingfen_2);
				iv5.setBackgroundResource(R.drawable.pingfen_2);
			}
			
			// The numeric score is shown only when it is positive, so "0" keeps the layout's
			// default text.
			if (score > 0) {
				score_mean.setText(details.score_mean);
			} 
		}
		reply_count.setText(details.reply_count + "人评价");

	}

	/**
	 * Each call installs a new adapter, replacing any earlier list.
	 */
	private void setEvaluationData(List<GoodsEvaluationList> list) {
		EvaluationListAdapter ListViewAdapter = new EvaluationListAdapter(this,
				list);
		lv.setAdapter(ListViewAdapter);
	}

	/**
	 * The tag grid gets a fresh adapter built from the parsed tag list.
	 */
	private void setTagData(List<Tags> list) {
		SingleDetailsGridViewAdapter adapter = new SingleDetailsGridViewAdapter(
				this, list);
		gv.setAdapter(adapter);
	}

	public void OnBack(View v) {
		finish();
	}

	/**
	 * Does nothing until details have loaded; the title goes to the viewer as an extra, and the
	 * picture list is handed over through the static ImageViewActivity.getPic right after the
	 * launch request.
	 */
	public void OnClickIndexImage(View v) {
		if (details == null) {
			return;
		}
		ActivityUtils.startActivity(context, ImageViewActivity.class,
				title_content.getText().toString());
		ImageViewActivity.getPic(details.all_pic);
	}

	/**
	 * Created with the no-argument constructor while the activity is built, so it is bound to that
	 * thread's looper and dispatches each what code to one setter.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				setData((GoodsDetails) msg.obj);
				break;
			case 1:
				// These casts match what getData puts in obj for codes 1 and 2.
				setEvaluationData((List<GoodsEvaluationList>) msg.obj);
				break;
			case 2:
				setTagData((List<Tags>) msg.obj);
				break;
			case 3:
				// Code 3 comes only from getImageFile, with the saved file's path as obj.
				showShare((String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Despite its name, filePath is the image URL fetched with HTTP GET; the local path is built
	 * on success.
	 */
	private void getImageFile(String filePath){
		HttpUtils.getInstance().get(filePath, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The file name is the current time in milliseconds, so each share writes a new
				// .jpg at the root of external storage.
				mh.filePath = Environment.getExternalStorageDirectory() + "/"
						+ System.currentTimeMillis() + ".jpg";
				File file = new File(mh.filePath);
				try {
					FileOutputStream fos = new FileOutputStream(file);
					fos.write(responseBody);
					fos.flush();
					fos.close();
					
					// Message 3 is sent only after the bytes are written; any exception from the
					// write skips it, so no share dialog appears.
					Message msg = new Message();
					msg.what = 3;
					msg.obj = mh.filePath;
					handler.sendMessage(msg);
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			// A failed download is ignored, so nothing happens on screen.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
			}
		});
	}
	
	/**
	 * Runs only after onClick has checked details is non-null; group_info serves as the title URL,
	 * the link and the site URL, and the site name is the app name.
	 */
	private void showShare(String filePath) {
			OnekeyShare oks = new OnekeyShare();
			oks.setTitle(details.group_name);  
			oks.setTitleUrl(details.group_info);
			oks.setText(details.intro);
			oks.setImagePath(filePath);  
			oks.setUrl(details.group_info); 
			oks.setSite(context.getString(R.string.app_name));  
			oks.setSiteUrl(details.group_info);
			oks.show(context);
	}
	
	/**
	 * A small mutable holder, so the anonymous download callback can store the path it writes.
	 */
	private class MyHolder {
		private String filePath = "";
	}
	

}
