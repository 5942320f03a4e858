/*
 * Shows a paged feed of square posts in a pull-to-refresh list, lets the user comment on a post,
 * opens a screen for writing a new post, and tracks the device location so the list adapter can
 * use the coordinates. onCreateView builds the views, starts the location client and loads page 1.
 * Pulling to refresh resets Page to 1, and reaching the last item increments it. Each page's
 * entries go into index_list, the same list the adapter displays. A comment tap from the adapter
 * records the row in position, and FaBiao sends the comment for that row. The location client is
 * stopped in onDestroyView.
 */
package com.cm.aiyuyue.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.cm.aiyuyue.FaTieActivity;
import com.cm.aiyuyue.R;
import com.cm.aiyuyue.adapter.SquareListAdapter;
import com.cm.aiyuyue.javabean.Words;
import com.cm.aiyuyue.utils.Constants;
import com.cm.aiyuyue.utils.FileUtils;
import com.cm.aiyuyue.utils.HttpUtils;
import com.cm.aiyuyue.utils.JsonUtils;
import com.cm.aiyuyue.utils.SPUtils;
import com.cm.aiyuyue.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 爱广场
 * */
public class Tab4_SquareFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener, View.OnClickListener, SquareListAdapter.Callback,
		BDLocationListener {

	private View v;
	private PullToRefreshListView p_listView;
	private ListView lv;
	/**
	 * One-based page number sent as "page". It is incremented before a load-more request and
	 * stepped back when that request fails.
	 */
	private int Page = 1;
	private int PageSize = 10;
	/**
	 * The adapter is given this exact list instance, so clearing or appending here and then
	 * calling notifyDataSetChanged is how the visible rows change.
	 */
	private ArrayList<Words> index_list;
	private SquareListAdapter adapter;
	private LinearLayout pinglun_view;// 评论框
	private TextView fabiao;
	private EditText content;// 评论内容
	private ImageView fatie;// 发帖
	private ImageView FloatImageView;
	/**
	 * Index into index_list that click sets from the tapped view's tag and FaBiao reads to pick
	 * the post being commented on.
	 */
	private int position;// 点击评论区域对应选中的是哪一个
	//定位百度地图
	public LocationClient mLocationClient = null;
	/**
	 * Starts at -1 and keeps that value until the first location fix arrives in onReceiveLocation.
	 */
	private double Longitude=-1;
	private double Latitude=-1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.square, container, false);
		initView();
		MapLocation();//定位
		getData2();
		return v;
	}

	private void initView() {
		p_listView = (PullToRefreshListView) v.findViewById(R.id.pull_refresh_square);
		lv = p_listView.getRefreshableView();
		p_listView.setOnRefreshListener(this);
		p_listView.setOnLastItemVisibleListener(this);
		index_list = new ArrayList<Words>();
		// initView runs before MapLocation, so the adapter starts with the -1/-1 coordinates and
		// only gets real ones later through setLocation.
		adapter = new SquareListAdapter(getActivity(), index_list, this,Longitude,Latitude);
		lv.setAdapter(adapter);
		FloatImageView = (ImageView) v.findViewById(R.id.square_float_imageView);
		FloatImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lv.setSelection(0);
			}
		});
		pinglun_view = (LinearLayout) v.findViewById(R.id.square_pinglun_view);
		content = (EditText) v.findViewById(R.id.pinglun_view_editText);
		fabiao = (TextView) v.findViewById(R.id.fabiao);
		fatie = (ImageView) v.findViewById(R.id.fatie);
		fatie.setOnClickListener(this);
		fabiao.setOnClickListener(this);
		p_listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Every scroll state change hides an open comment box and shows the floating
				// button, whose tap jumps the list back to its first row.
				pinglun_view.setVisibility(View.GONE);
				FloatImageView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			
			}
		});
	}

	private void getData2() {
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(getActivity(), "uid"));
		// The token is the MD5 of the stored token with "squareindex" in front of it. The comment
		// request uses the same scheme with "squarecomment" in front.
		params.put("token", FileUtils.md5("squareindex"+SPUtils.getString(getActivity(), "token")));
		params.put("page", Page);
		params.put("perpage", PageSize);
		HttpUtils.getInstance().post(Constants.SQUARE_INDEX, params,new JsonHttpResponseHandler(){
			@Override
			public void onFinish() {
				// onFinish runs after both success and failure, so the pull-to-refresh spinner is
				// always dismissed.
				p_listView.onRefreshComplete();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// A page that did not arrive is asked for again by the next load.
				if (Page > 1) {
					Page--;
				}
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Only a "result" of "1" is parsed as data. Any other value shows the server's
				// "content" text and leaves the list unchanged.
				if (JsonUtils.getString(response, "result").equals("1")) {
					JSONArray array = JsonUtils.getJSONArray(response, "info");
					ArrayList<Words> tempList = new ArrayList<Words>();
					for (int i = 0; i < array.length(); i++) {
						Words w = new Words();
						w.id = JsonUtils.getJsonArrayString(array, i, "id");
						w.uid = JsonUtils.getJsonArrayString(array, i, "uid");
						w.label_id = JsonUtils.getJsonArrayString(array, i, "abel_id");
						w.label_name = JsonUtils.getJsonArrayString(array, i, "label_name");
						w.browse = JsonUtils.getJsonArrayString(array, i, "browse");
						w.user = JsonUtils.getJsonArrayString(array, i, "user");
						w.avatar = JsonUtils.getJsonArrayString(array, i, "avatar");
						w.title = JsonUtils.getJsonArrayString(array, i, "title");
						w.content = JsonUtils.getJsonArrayString(array, i, "content");
						w.address = JsonUtils.getJsonArrayString(array, i, "address");
						w.Img(JsonUtils.getJSONArray(JsonUtils.getJSONObject(array, i), "img"));
						w.zan = JsonUtils.getJsonArrayString(array, i, "zan");
						w.ZanUser(JsonUtils.getJSONArray(JsonUtils.getJSONObject(array, i), "zanuser"));
						w.comment = JsonUtils.getJsonArrayString(array, i, "comment");
						w.forward = JsonUtils.getJsonArrayString(array, i, "forward");
						w.create_time = JsonUtils.getJsonArrayString(array, i, "create_time");
						w.like = JsonUtils.getBoolean(JsonUtils.getJSONObject(array, i), "like");
						w.send = JsonUtils.getBoolean(JsonUtils.getJSONObject(array, i), "send");
						w.Comment_List(JsonUtils.getJSONArray(JsonUtils.getJSONObject(array, i), "comment_list"));
						w.SendInfo(JsonUtils.getJSONObject(JsonUtils.getJsonArrayString(array, i, "sendinfo")));
						w.attention = JsonUtils.getBoolean(JsonUtils.getJSONObject(array, i), "attention");
						tempList.add(w);
					}
					// Page 1 replaces the list and later pages append to it. For example, after
					// page 1 returns 10 entries, page 2 with 10 more leaves 20 rows.
					if (Page == 1) {
						index_list.clear();
					}
					index_list.addAll(tempList);
					adapter.notifyDataSetChanged();
				}else {
					ToastUtil.showToast(getActivity(), JsonUtils.getString(response, "content"));
				}
			}
		});
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The list is emptied at once, so the rows disappear before the new page arrives.
		index_list.clear();
		adapter.notifyDataSetChanged();
		Page=1;
		ToastUtil.showToast(getActivity(), "刷新数据");
		getData2();
	}
	@Override
	public void onLastItemVisible() {
		// Page moves forward before the request. If the request fails, onFailure moves it back, so
		// the next load-more asks for the same page again.
		Page++;
		ToastUtil.showToast(getActivity(), "加载数据");
		getData2();
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.fatie) {
			Intent intent = new Intent(getActivity(), FaTieActivity.class);
			// Request code 10. The return is handled in onActivityResult, which reloads from page
			// 1.
			startActivityForResult(intent, 10);
		} else if (v.getId() == R.id.fabiao) {
			FaBiao();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the post screen triggers a reload, whatever the result code, so
		// cancelling also refetches. The reload is queued on the handler rather than run inline,
		// and it fetches page 1 so a new topic shows at the top.
		Page = 1;
		handler.sendEmptyMessage(0);
	}

	/**
	 * Every message, whatever its "what", triggers a fresh getData2 using the current Page.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			getData2();
		};
	};

	@Override
	public void click(View v) {
		// 显示评论框并弹出软键盘
		position = (Integer) v.getTag();
		pinglun_view.setVisibility(View.VISIBLE);
		content.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(content, 0);
		// The hint names the author of the post at that row, so position must still index a live
		// entry in index_list.
		content.setHint("对" + index_list.get(position).user + "的回复...");
	}

	private void FaBiao() {
		// Only a completely empty field is rejected. Text made only of spaces is sent.
		if (content.getText().toString().isEmpty()) {
			ToastUtil.showToast(getActivity(), "请您输入评论内容");
		} else {
			RequestParams params = new RequestParams();
			params.put("uid", SPUtils.getString(getActivity(),"uid"));
			params.put("token", FileUtils.md5("squarecomment"+SPUtils.getString(getActivity(), "token")));
			// Uses the id of the post whose comment area was tapped last.
			params.put("tid",index_list.get(position).id);
			params.put("to_uid", "0");
			params.put("parent_id", "0");// 没有回复的评论
			params.put("content", content.getText().toString());
			HttpUtils.getInstance().post(Constants.SQUARE_COMMENT, params,new JsonHttpResponseHandler() {
				// On failure the box stays open and the typed text is kept, so the user can send
				// it again.
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					if (JsonUtils.getString(response, "result").equals("1")) {
						ToastUtil.showToast(getActivity(), JsonUtils.getString(response, "info"));
						// On success the box is hidden, the text is cleared and the keyboard is
						// set to hidden. The feed is not reloaded, so the new comment shows only
						// after a later load.
						pinglun_view.setVisibility(View.GONE);
						content.getText().clear();
						getActivity().getWindow().setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					}else {
						ToastUtil.showToast(getActivity(), JsonUtils.getString(response, "content"));						
					}
				}
			});
		}

	}
	// 百度地图相关
	private void MapLocation(){
		// The application context is passed, so the client gets no reference to the hosting
		// activity.
		mLocationClient = new LocationClient(getActivity().getApplicationContext());// 初始化LocationClient
		mLocationClient.registerLocationListener(this);// 注册监听函数
		// Options are applied before start so that the first request already uses them.
		initLocation();
		mLocationClient.start();
	}
	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		// 设置定位模式为高精度
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 设置返回经纬度坐标类型：bd09ll（百度经纬度坐标）
		option.setCoorType("bd09ll");
		// 设置发起定位请求的间隔，单位ms
		int span = 1000;
		// With a 1000 ms span the client keeps requesting fixes about once a second while it runs,
		// and each fix calls onReceiveLocation.
		option.setScanSpan(span);
		// 需要地址信息
		option.setIsNeedAddress(true);
		// 使用gps
		option.setOpenGps(true);
		// GPS有效时输出GPS结果
		option.setLocationNotify(true);
		// 需要位置语义化描述
		option.setIsNeedLocationDescribe(true);
		// 需要周边POI列表
		option.setIsNeedLocationPoiList(true);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		// 不过滤GPS仿真结果
		option.setEnableSimulateGps(false);
		mLocationClient.setLocOption(option);
	}//end location option
	// 获得位置
	@Override
	public void onReceiveLocation(BDLocation location) {
		// Each fix overwrites the stored coordinates without checking the fix type.
		Longitude=location.getLongitude();
		Latitude=location.getLatitude();
		// The adapter is normally created in initView before location starts, so this check
		// matters only if a fix arrives earlier.
		if (adapter!=null) {
			adapter.setLocation(Longitude, Latitude);
		}
	}// end location

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops location updates when the view goes away. The next onCreateView creates and starts
		// a new client.
		mLocationClient.stop();
	}

}
