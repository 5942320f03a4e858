/*
 * Shows one user's profile header above a paged list of that user's posts, with a follow toggle
 * and a comment box. onCreate builds the views, starts periodic location fixes, requests the
 * profile and then requests page 1. Every page of posts is appended to the shared list; a mode 1
 * load builds a new adapter through setData, while other loads only notify the existing one.
 * Pull-to-refresh clears the list and restarts at page 1, and reaching the last item asks for the
 * next page. The adapter calls click with a post index, which FaBiao later uses to send a comment
 * on that post.
 */
package com.cm.aiyuyue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cm.aiyuyue.adapter.ThemeAdapter;
import com.cm.aiyuyue.javabean.Words;
import com.cm.aiyuyue.utils.Constants;
import com.cm.aiyuyue.utils.FileUtils;
import com.cm.aiyuyue.utils.HttpUtils;
import com.cm.aiyuyue.utils.JsonUtils;
import com.cm.aiyuyue.utils.SPUtils;
import com.cm.aiyuyue.utils.ToastUtil;
import com.cm.aiyuyue.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeActivity extends Activity implements View.OnClickListener,
		ThemeAdapter.CallBack, BDLocationListener,PullToRefreshBase.OnRefreshListener<ListView>,PullToRefreshBase.OnLastItemVisibleListener {
	private PullToRefreshListView  listView;
	private ListView lv;
	ThemeAdapter adapter;
	/**
	 * Header text views, filled by getBaseData with a label prefix before each server value.
	 */
	private TextView title,nums,aihao,addr,qianming;
	/**
	 * Comment box; it is hidden on any scroll state change and after a comment is posted.
	 */
	private LinearLayout pinglun_view;
	private EditText pinglun_content;
	private TextView fabiao, guanzhu;
	private ImageView avatar;
	private Context context;
	private boolean attention;// 是否关注
	/**
	 * Id of the user whose page is shown; it is sent as to_uid in the list, follow and profile
	 * requests.
	 */
	private String uid;
	/**
	 * Index into list set by click and read by FaBiao to pick the post being commented on.
	 */
	private int position;
	/**
	 * page is 1-based and sent with each list request; pagesize is sent as perpage, so page 3 asks
	 * for items 21 to 30.
	 */
	private int page = 1 ,pagesize = 10;
	/**
	 * Shared with the adapter: getData appends to it, onRefresh clears it.
	 */
	private List<Words> list = new ArrayList<Words>();
	public LocationClient mLocationClient = null;
	/**
	 * Stay at -1 until the first location fix; setData hands whatever values are current at that
	 * moment to the adapter.
	 */
	private double Longitude = -1, Latitude = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme);
		initView();
		MapLocation();
		getBaseData();
		getData(1);
	}

	private void initView() {
		context = this;
		// The "flag" extra carries the viewed user's id and "flag2" the current follow state,
		// which is false when absent.
		uid = this.getIntent().getStringExtra("flag");
		attention = this.getIntent().getBooleanExtra("flag2", false);

		listView = (PullToRefreshListView) this.findViewById(R.id.pull_refresh_list);
		listView.setOnRefreshListener(this);
		listView.setOnLastItemVisibleListener(this);
		lv = listView.getRefreshableView();
		View view = LayoutInflater.from(this).inflate(R.layout.themeactivity_addview, null);
		// The header is added before any adapter is set, which older platform versions require for
		// addHeaderView.
		lv.addHeaderView(view);

		avatar = (ImageView) view.findViewById(R.id.person_imageView);
		guanzhu = (TextView) view.findViewById(R.id.person_guanzhu);

		if (attention) {
			guanzhu.setText("已关注");
		} else {
			guanzhu.setText("未关注");
		}
		title = (TextView) view.findViewById(R.id.person_name);
		nums = (TextView) view.findViewById(R.id.person_nums);
		aihao = (TextView) view.findViewById(R.id.person_aihao);
		addr = (TextView) view.findViewById(R.id.person_addr);
		qianming = (TextView) view.findViewById(R.id.person_qianming);
		// pinglun_view is assigned below, after this listener is registered; the listener reads
		// the field only when scrolling happens, by which point initView has finished.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				pinglun_view.setVisibility(View.GONE);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {

			}
		});

		pinglun_view = (LinearLayout) findViewById(R.id.square_pinglun_view);
		pinglun_content = (EditText) findViewById(R.id.pinglun_view_editText);
		fabiao = (TextView) findViewById(R.id.fabiao);
		fabiao.setOnClickListener(this);
		guanzhu.setOnClickListener(this);
	}

	private void MapLocation() {
		// 声明LocationClient类
		mLocationClient = new LocationClient(getApplicationContext());
		// 注册监听函数
		mLocationClient.registerLocationListener(this);
		initLocation();
		mLocationClient.start();
	}

	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll");
		// 可选，默认gcj02，设置返回的定位结果坐标系
		int span = 1000;
		// A 1000 ms scan span makes the client report a fix about once a second, each one
		// overwriting the coordinates in onReceiveLocation until onDestroy stops it.
		option.setScanSpan(span);
		// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setIsNeedAddress(true);
		// 可选，设置是否需要地址信息，默认不需要
		option.setOpenGps(true);
		// 可选，默认false,设置是否使用gps
		option.setLocationNotify(true);
		// 可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true);
		// 可选，默认false，设置是否需要位置语义化结果，可以在BDLocation
		// .getLocationDescribe里得到，结果类似于“在北京天安门附近”
		option.setIsNeedLocationPoiList(true);
		// 可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
		option.setIgnoreKillProcess(false);
		// 可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认杀死
		option.SetIgnoreCacheException(false);
		// 可选，默认false，设置是否收集CRASH信息，默认收集
		option.setEnableSimulateGps(false);
		// 可选，默认false，设置是否需要过滤gps仿真结果，默认需要
		mLocationClient.setLocOption(option);
	}

	private void getBaseData() {
		RequestParams params = new RequestParams();

		params.put("uid", uid);

		// On result "1" the five header fields are read from the nested "info" object; any other
		// result shows the server's "content" text, and a transport failure changes nothing on
		// screen.
		HttpUtils.getInstance().post(Constants.PUBLIC_USER_INFO, params,
				new JsonHttpResponseHandler() {
					public void onFailure(int statusCode,
										  org.apache.http.Header[] headers, Throwable throwable,
										  JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

					@Override
					public void onSuccess(int statusCode,
										  org.apache.http.Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (JsonUtils.getString(response, "result").equals("1")) {
							title.setText("昵称:"
                                    + JsonUtils.getSecondJsonString(response,
                                    "info", "nickname"));
							nums.setText("第几胎:"
                                    + JsonUtils.getSecondJsonString(response,
                                    "info", "child"));
							aihao.setText("爱好:"
                                    + JsonUtils.getSecondJsonString(response,
                                    "info", "hobby"));
							addr.setText("居住地:"
                                    + JsonUtils.getSecondJsonString(response,
                                    "info", "address"));
							qianming.setText("个性签名:"
                                    + JsonUtils.getSecondJsonString(response,
                                    "info", "message"));
						} else {
							ToastUtil.showToast(
									context,
									JsonUtils.getString(response,
											"content"));
						}
					}
				});
	}

	/**
	 * mode == 1 rebuilds the adapter (first load or refresh). Any other value appends to the current
	 * adapter, so the adapter must already exist.
	 */
	private void getData(final int mode) {
		RequestParams params = new RequestParams();

		// Both uid and token come from the logged-in user's stored values; the token sent is a
		// fixed prefix joined to the stored token and hashed by Utils.MD5Small, so the server sees
		// a different value per endpoint.
		params.put("uid", SPUtils.getString(this, "uid"));
		params.put("token",
				Utils.MD5Small("squareuser_square"
						+ SPUtils.getString(this, "token")));
		params.put("to_uid", uid);
		params.put("page", page);
		params.put("perpage", pagesize);

		HttpUtils.getInstance().post(Constants.SQUARE_USER_SQUARE, params,
				new JsonHttpResponseHandler() {
					public void onFailure(int statusCode,
										  org.apache.http.Header[] headers, Throwable throwable,
										  JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						// The page that failed is asked for again by the next load.
						if (mode != 1) {
							// For example, a scroll to the end raises page from 1 to 2; if that
							// request fails, page drops back to 1, so the next scroll to the end
							// asks for page 2 again.
							page--;
						}
						// The refresh indicator is stopped on every failure so the pull gesture
						// can be used again.
						listView.onRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode,
										  org.apache.http.Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (JsonUtils.getString(response, "result").equals("1")) {

							JSONArray array = JsonUtils.getJSONArray(response,
									"info");
							// An empty page adds nothing but still falls through to the adapter
							// step below, so a mode 1 load with no posts still builds an adapter.
							if (array.length() == 0) {
								listView.onRefreshComplete();
							} else {
								// Each element becomes one Words appended to the end of the list,
								// so pages stay in order. Plain fields are read as strings, "send"
								// and "like" as booleans from the element object, and nested
								// arrays or objects are handed to the Words methods that take
								// them.
								for (int i = 0; i < array.length(); i++) {
									Words words = new Words();
									words.uid = JsonUtils.getJsonArrayString(
											array, i, "uid");
									words.send = JsonUtils.getBoolean(
											JsonUtils.getJSONObject(array, i),
											"send");// true:自己发的
									words.Img(JsonUtils
											.getSecondJsonArray(array, i, "img"));
									words.label_id = JsonUtils
											.getJsonArrayString(array, i,
													"label_id");
									words.like = JsonUtils.getBoolean(
											JsonUtils.getJSONObject(array, i),
											"like");// true:自己喜欢的主題
									words.avatar = JsonUtils
											.getJsonArrayString(array, i,
													"avatar");
									words.content = JsonUtils
											.getJsonArrayString(array, i,
													"content");
									words.id = JsonUtils.getJsonArrayString(
											array, i, "id");
									words.title = JsonUtils.getJsonArrayString(
											array, i, "title");
									words.label_name = JsonUtils
											.getJsonArrayString(array, i,
													"label_name");
									words.Comment_List(JsonUtils
											.getSecondJsonArray(array, i,
													"comment_list"));
									words.forward = JsonUtils
											.getJsonArrayString(array, i,
													"forward");
									words.zan = JsonUtils.getJsonArrayString(
											array, i, "zan");
									words.browse = JsonUtils
											.getJsonArrayString(array, i,
													"browse");
									words.create_time = JsonUtils
											.getJsonArrayString(array, i,
													"create_time");
									words.ZanUser(JsonUtils
											.getSecondJsonArray(array, i,
													"zanuser"));
									words.SendInfo(JsonUtils
											.getJSONObject(JsonUtils
													.getJSONObject(array, i),
													"sendinfo"));
									words.comment = JsonUtils
											.getJsonArrayString(array, i,
													"comment");
									words.user = JsonUtils
											.getJsonArrayString(array, i, "user");
									words.year = JsonUtils
											.getJsonArrayString(array, i, "year");
									words.mouth = JsonUtils
											.getJsonArrayString(array, i,
													"mouth");
									list.add(words);
								}
							}

							// Only mode 1 goes through setData, which also stops the refresh
							// indicator; the notify branch reuses the adapter built earlier.
							if (mode == 1) {
								setData();
							}else{
								adapter.notifyDataSetChanged();
							}
						} else {
							// A rejected request leaves the list as it was and only shows the
							// server's "content" text.
							ToastUtil.showToast(context,
									JsonUtils.getString(response, "content"));
							listView.onRefreshComplete();
						}
					}
				});
	}

	private void setData() {
		if (!list.isEmpty()) {
			// The header avatar is taken from the first post's avatar field; the empty check keeps
			// get(0) from running on an empty list.
			ImageLoader.getInstance().displayImage(list.get(0).avatar, avatar);
		}
		// The activity is passed as the CallBack so the adapter's clicks reach click(). The
		// coordinates are primitives copied at this moment, so later fixes do not reach an adapter
		// that already exists.
		adapter = new ThemeAdapter(this, list, this, Longitude, Latitude);
		lv.setAdapter(adapter);
		listView.onRefreshComplete();
	}

	/**
	 * Takes a View so its signature matches what a layout onClick attribute needs.
	 */
	public void OnBack(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fabiao:// 发表
				FaBiao();
				break;
			case R.id.person_guanzhu:// 关注与取关
				GuanZhu();
				break;

			default:
				break;
		}
	}

	/**
	 * The request asks for "del" when the user is followed and "add" otherwise. The local flag and
	 * label flip only after result "1": for example, false sends "add" and on success becomes true
	 * with the label "已关注"; a failure leaves both as they were.
	 */
	private void GuanZhu() {
		RequestParams params = new RequestParams();

		params.put("uid", SPUtils.getString(this, "uid"));
		params.put("token",
				Utils.MD5Small("squareattention"
						+ SPUtils.getString(this, "token")));
		params.put("to_uid", uid);
		if (attention) {
			params.put("type", "del");
		} else {
			params.put("type", "add");
		}

		HttpUtils.getInstance().post(Constants.SQUARE_ATTENTION, params,
				new JsonHttpResponseHandler() {
					public void onFailure(int statusCode,
										  org.apache.http.Header[] headers, Throwable throwable,
										  JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

					@Override
					public void onSuccess(int statusCode,
										  org.apache.http.Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (JsonUtils.getString(response, "result").equals("1")) {
							ToastUtil.showToast(context,
									JsonUtils.getString(response, "info"));

							attention = !attention;
							if (attention) {
								guanzhu.setText("已关注");
							} else {
								guanzhu.setText("未关注");
							}
						} else {
							ToastUtil.showToast(
									context,
									JsonUtils.getString(response,
											"content"));
						}
					}
				});
	}

	@Override
	public void click(View v) {
		// The clicked view's tag must hold an Integer post index, because it is cast here and
		// FaBiao uses it as a list index.
		position = (Integer) v.getTag();
		pinglun_view.setVisibility(View.VISIBLE);
		pinglun_content.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) pinglun_content
				.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(pinglun_content, 0);
		// The hint is built from the header's title text, which already includes its label prefix.
		pinglun_content.setHint("对" + title.getText().toString() + "的回复...");
	}

	private void FaBiao() {
		// Empty input only shows a toast, and no request is sent.
		if (pinglun_content.getText().toString().isEmpty()) {
			ToastUtil.showToast(ThemeActivity.this, "请您输入评论内容");
		} else {
			RequestParams params = new RequestParams();

			params.put("uid", SPUtils.getString(this, "uid"));
			// This token is hashed with FileUtils.md5 over its own fixed prefix, not with the
			// Utils.MD5Small call used by the other requests.
			params.put("token", FileUtils.md5("squarecomment"
					+ SPUtils.getString(this, "token")));
			// tid is the id of the post chosen in click; to_uid and parent_id are both "0".
			params.put("tid", list.get(position).id);
			params.put("to_uid", "0");
			params.put("parent_id", "0");
			params.put("content", pinglun_content.getText().toString());

			HttpUtils.getInstance().post(Constants.SQUARE_COMMENT, params,
					new JsonHttpResponseHandler() {
						public void onFailure(int statusCode,
											  org.apache.http.Header[] headers, Throwable throwable,
											  JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						@Override
						public void onSuccess(int statusCode,
											  org.apache.http.Header[] headers, JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							if (JsonUtils.getString(response, "result").equals(
									"1")) {
								ToastUtil.showToast(context,
										JsonUtils.getString(response, "info"));
								// On success the box is hidden, the text cleared and the keyboard
								// hidden; the list is not reloaded, so the new comment shows only
								// after a refresh.
								pinglun_view.setVisibility(View.GONE);
								pinglun_content.getText().clear();
								getWindow()
										.setSoftInputMode(
												WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
							} else {
								ToastUtil.showToast(
										context,
										JsonUtils.getString(response,
												"content"));
							}
						}
					});
		}
	}

	@Override
	public void onReceiveLocation(BDLocation arg0) {
		// Called about once a second; only the newest fix is kept.
		Longitude = arg0.getLongitude();
		Latitude = arg0.getLatitude();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The list is cleared before the request, and the adapter is told at once, so the screen
		// shows an empty list until the reply arrives.
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// Page is reset and mode 1 is used, so the reply builds a fresh adapter over the cleared
		// list.
		page = 1;
		ToastUtil.showToast(this, "刷新数据");
		getData(1);
	}

	@Override
	public void onLastItemVisible() {
		// The page number is raised before the request, for example from 1 to 2, and getData rolls
		// it back if the request fails.
		page++;
		ToastUtil.showToast(this, "加载数据");
		getData(2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the location updates started in MapLocation so fixes stop arriving after the
		// activity is gone.
		mLocationClient.stop();
	}
}
