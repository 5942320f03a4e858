/*
 * Builds the appointment tab: on view creation it starts periodic location updates and fires three
 * POST requests for the current area. The requests fetch banner ads plus followed service
 * categories, recommended group deals, and a "people are searching" list, and each fills a pager,
 * grid or list when the server answers with result "1". The shared area_id starts at a fixed
 * default and is overwritten by the area the banner response returns, and later by the city
 * picker. Results from the city picker and the category chooser arrive in onActivityResult and
 * become Handler messages that re-run the requests. Location fixes are kept in fields and
 * preferences and feed only the search-list request.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cm.aiyuyue.ChooseCare;
import com.cm.aiyuyue.City_List;
import com.cm.aiyuyue.EditTextSelectActivity;
import com.cm.aiyuyue.HealthCare_Details;
import com.cm.aiyuyue.MapShopActivity;
import com.cm.aiyuyue.R;
import com.cm.aiyuyue.SingleDetailsActivity;
import com.cm.aiyuyue.adapter.Health_CareAdapter;
import com.cm.aiyuyue.adapter.PanicbuyingAdapter;
import com.cm.aiyuyue.adapter.ThinkShoppingAdapter;
import com.cm.aiyuyue.data.AdverData;
import com.cm.aiyuyue.data.GroupPurchaseClassificationData;
import com.cm.aiyuyue.javabean.GoodsLists;
import com.cm.aiyuyue.javabean.Recommend;
import com.cm.aiyuyue.utils.ActivityUtils;
import com.cm.aiyuyue.utils.Constants;
import com.cm.aiyuyue.utils.FileUtils;
import com.cm.aiyuyue.utils.HttpUtils;
import com.cm.aiyuyue.utils.JsonUtils;
import com.cm.aiyuyue.utils.SPUtils;
import com.cm.aiyuyue.utils.ToastUtil;
import com.cm.aiyuyue.widget.NoScrollGridView;
import com.cm.aiyuyue.widget.NoScrollListView;
import com.cm.aiyuyue.widget.RadioButtonViewPager;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click, grid-item and location listener, so each callback switches on the view or
 * adapter id to decide what to do.
 */
public class Tab2_AppointmentFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, BDLocationListener {
	private NoScrollGridView health_care, panicbuying_goods;
	private Health_CareAdapter adapter;
	private PanicbuyingAdapter p_adapter;
	private RadioButtonViewPager viewpager;
	private Context sContext;
	private TextView chooseCity;
	/**
	 * json_a keeps the raw "area" object text from the banner response. area_id starts as the
	 * fixed default sent by the first three requests, then is replaced by whatever area_id the
	 * banner response reports and by picks from the city list.
	 */
	private String json_a, area_id = "815";
	private List<AdverData> adverDatas = new ArrayList<AdverData>();
	private List<String> url;
	private List<GroupPurchaseClassificationData> group_category_list;
	private ImageView Shopping;
	private List<Recommend> re_list;

	private NoScrollListView think_shopping;
	private List<GoodsLists> think_list = new ArrayList<GoodsLists>();// 人们都在搜
	public LocationClient mLocationClient = null;
	/**
	 * -1 marks that no fix has arrived yet; getThinkData sends its fallback coordinates until
	 * onReceiveLocation has set both values.
	 */
	private double Longitude = -1, Latitude = -1;
	/**
	 * Neither value changes in this class, so the search list always requests the first page with
	 * 10 items.
	 */
	private int page = 1, pagesize = 10;
	private EditText select;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.appointment, container, false);
		// initView must run first because it sets sContext and the views that the request
		// callbacks read and write.
		initView(view);
		MapLocation();// 获取经纬度
		// These three calls do not wait for each other, so their replies can arrive in any order.
		// The banner reply may replace area_id, but the two calls below have already been given
		// the initial value.
		Get_Shuffling_Figure(area_id);
		getBoutiqueData(area_id);
		getThinkData(area_id);// 请求人们在搜数据
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 每次创建视图都会开启新的定位，视图销毁时停止
		mLocationClient.stop();
	}

	// 初始化地图
	private void MapLocation() {
		// A new client is created on every onCreateView, and the fragment registers itself as
		// listener, so onReceiveLocation receives each fix.
		mLocationClient = new LocationClient(getActivity()
				.getApplicationContext()); // 声明LocationClient类
		mLocationClient.registerLocationListener(this); // 注册监听函数
		initLocation();
		mLocationClient.start();
	}

	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系
		// With a 1000 ms span the client keeps reporting fixes about once a second until
		// onDestroyView stops it, instead of locating only once.
		int span = 1000;
		option.setScanSpan(span);// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
		option.setOpenGps(true);// 可选，默认false,设置是否使用gps
		option.setLocationNotify(true);// 可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true);// 可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
		option.setIsNeedLocationPoiList(true);// 可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
		option.setIgnoreKillProcess(false);// 可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认杀死
		option.SetIgnoreCacheException(false);// 可选，默认false，设置是否收集CRASH信息，默认收集
		option.setEnableSimulateGps(false);// 可选，默认false，设置是否需要过滤GPS仿真结果，默认需要
		mLocationClient.setLocOption(option);
	}

	private void getThinkData(String areaId) {
		RequestParams params = new RequestParams();
		// The token is the MD5 of an endpoint-specific prefix ("grouphot" here) followed by the
		// stored token; the other two requests use their own prefixes.
		params.put("uid", SPUtils.getString(sContext, "uid"));
		params.put("token", FileUtils.md5("grouphot"
				+ SPUtils.getString(sContext, "token")));
		params.put("area_id", areaId);
		// Both coordinates must differ from -1. The first call from onCreateView follows start()
		// immediately, so it uses the fallback unless a fix has already been delivered.
		if (Latitude != -1 && Longitude != -1) {
			params.put("lat", String.valueOf(Latitude));
			params.put("long", String.valueOf(Longitude));
		} else {
			params.put("lat", "38.04228");// 38.04228 114.5144 定位失败 默认石家庄位置
			params.put("long", "114.5144");
		}
		params.put("page", page);
		params.put("perpage", pagesize);
		HttpUtils.getInstance().post(Constants.GROUP_HOT, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					};

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// Only result "1" refills the list; any other result leaves think_list as
						// it was and shows the server's content text.
						if (JsonUtils.getString(response, "result").equals("1")) {
							JSONArray array = JsonUtils.getJSONArray(response,
									"info");
							// Clearing in place before refilling makes a repeated request replace
							// the entries rather than append to them.
							think_list.clear();
							for (int i = 0; i < array.length(); i++) {
								GoodsLists g = new GoodsLists();
								g.group_id = JsonUtils.getJsonArrayString(
										array, i, "group_id");
								g.pic = JsonUtils.getJsonArrayString(array, i,
										"pic");
								g.group_name = JsonUtils.getJsonArrayString(
										array, i, "group_name");
								g.s_name = JsonUtils.getJsonArrayString(array,
										i, "s_name");
								g.price = JsonUtils.getJsonArrayString(array,
										i, "price");
								g.old_price = JsonUtils.getJsonArrayString(
										array, i, "old_price");
								g.distance = JsonUtils.getJsonArrayString(array,
										i, "distance");
								think_list.add(g);
							}
							setThinkData();
						} else {
							ToastUtil.showToast(sContext,
									JsonUtils.getString(response, "content"));
						}
					}
				});
	}

	private void setThinkData() {
		// A fresh adapter is built over the shared think_list after each successful reply, rather
		// than notifying an existing one.
		ThinkShoppingAdapter adapter = new ThinkShoppingAdapter(getActivity(),
				think_list);
		think_shopping.setAdapter(adapter);
	}

	private void initView(View v) {
		sContext = getActivity();
		health_care = (NoScrollGridView) v.findViewById(R.id.gridView1);
		viewpager = (RadioButtonViewPager) v.findViewById(R.id.view);
		panicbuying_goods = (NoScrollGridView) v.findViewById(R.id.gridView2);
		health_care.setOnItemClickListener(this);
		chooseCity = (TextView) v.findViewById(R.id.chooseCity);
		chooseCity.setOnClickListener(this);
		Shopping = (ImageView) v.findViewById(R.id.tab2_shopping_cart);
		Shopping.setOnClickListener(this);
		think_shopping = (NoScrollListView) v.findViewById(R.id.tab2_htink_list);
		select = (EditText) v.findViewById(R.id.tab2_et);
		select.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab2_et:
			ActivityUtils.startActivity(sContext, EditTextSelectActivity.class);
			break;
		case R.id.tab2_shopping_cart:
			ActivityUtils.startActivity(getActivity(),
					MapShopActivity.class, area_id);
			break;
		case R.id.chooseCity:
			// The city list opens only when the label no longer reads "城市". It receives the
			// area_id saved in preferences and uses request code 0, which onActivityResult checks.
			if (!chooseCity.getText().toString().equals("城市")) {
				ActivityUtils.startActivityForResult(this, City_List.class,
						SPUtils.getString(sContext, "area_id"), 0);
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// Request 0 with result 1 comes from City_List; only a picked city carries the new area
			// (back and "local city" keep the current one). Request 2 with result 3 comes from
			// ChooseCare and reuses the current area_id.
			if (requestCode == 0 && resultCode == 1 && data.hasExtra("my_area_id")) {
				chooseCity.setText(data.getStringExtra("my_area_name"));
				// Routing the new id through the handler sets area_id before handleMessage re-runs
				// the three requests.
				Message msg = new Message();
				msg.what = 0;
				msg.obj = data.getStringExtra("my_area_id");
				handler.sendMessage(msg);
			} else if (requestCode == 2 && resultCode == 3) {
				// Message 1 reloads with the unchanged area_id, so the same area is fetched again.
				handler.sendEmptyMessage(1);
			}
		}
	}

	// 地区轮播图服务 关注服务分类
	private void Get_Shuffling_Figure(String id) {
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(sContext, "uid"));
		params.put("token", FileUtils.md5("appointindex"
				+ SPUtils.getString(sContext, "token")));
		params.put("area_id", id);
		HttpUtils.getInstance().post(Constants.APPOINTMENT, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (JsonUtils.getString(response, "result").equals("1")) {
							// The "area" object inside "info" is read back as a string and parsed
							// again below to get its display name and id.
							json_a = JsonUtils.getSecondJsonString(response,
									"info", "area");
							chooseCity.setText(JsonUtils.getObjString(
									JsonUtils.getJSONObject(json_a), "area"));
							// The server's area_id overwrites the field and is saved to
							// preferences; that saved value is what the city list receives later.
							area_id = JsonUtils
									.getObjString(JsonUtils
											.getJSONObject(json_a), "area_id");
							SPUtils.putString(sContext, "area_id", area_id);
							JSONArray array = JsonUtils.getSecondArray(
									response, "info", "adver");
							// url holds the same pic strings as adverDatas, one per ad and in the
							// same order, for the pager's images.
							url = new ArrayList<String>();// 创建对象
							adverDatas.clear();
							for (int i = 0; i < array.length(); i++) {
								AdverData da = new AdverData();
								da.setId(JsonUtils.getJsonArrayString(array, i,
										"id"));
								da.setName(JsonUtils.getJsonArrayString(array,
										i, "name"));
								da.setUrl(JsonUtils.getJsonArrayString(array, i,
										"url"));
								da.setPic(JsonUtils.getJsonArrayString(array, i,
										"pic"));
								url.add(JsonUtils.getJsonArrayString(array, i,
										"pic"));
								adverDatas.add(da);
							}
							viewpager.setObjectDta(adverDatas);
							viewpager.setViewPagerImageUrl(url);
							JSONArray array1 = JsonUtils.getSecondArray(
									response, "info", "attention");
							// The category list is rebuilt, and the adapter created from it is the
							// one onItemClick uses to locate the last cell.
							group_category_list = new ArrayList<GroupPurchaseClassificationData>();
							for (int i = 0; i < array1.length(); i++) {
								GroupPurchaseClassificationData da = new GroupPurchaseClassificationData();
								da.setCat_id(JsonUtils.getJsonArrayString(
										array1, i, "cat_id"));
								da.setCat_name(JsonUtils.getJsonArrayString(
										array1, i, "cat_name"));
								da.setCat_pic(JsonUtils.getJsonArrayString(
										array1, i, "cat_pic"));
								group_category_list.add(da);
							}
							adapter = new Health_CareAdapter(sContext,
									group_category_list);
							health_care.setAdapter(adapter);
						} else {
							// On any result other than "1", the pager, category grid, city label
							// and area_id all keep their previous state.
							Toast.makeText(sContext,
									JsonUtils.getString(response, "content"), Toast.LENGTH_LONG)
									.show();
						}
					}
				});
	}

	private void getBoutiqueData(String area_id) {
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(sContext, "uid"));
		params.put("token", FileUtils.md5("grouprecommend"
				+ SPUtils.getString(sContext, "token")));
		params.put("area_id", area_id);
		HttpUtils.getInstance().post(Constants.RECOMMEND, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// Result "1" fills the deal grid. Result "0" shows the message and
						// installs an empty list, so earlier deals disappear. Any other value
						// changes nothing.
						if (JsonUtils.getString(response, "result").equals("1")) {
							JSONArray array = JsonUtils.getJSONArray(response,
									"info");
							re_list = new ArrayList<Recommend>();
							for (int i = 0; i < array.length(); i++) {
								Recommend re = new Recommend();
								re.group_id = JsonUtils.getJsonArrayString(
										array, i, "group_id");
								re.group_name = JsonUtils.getJsonArrayString(
										array, i, "group_name");
								re.old_price = JsonUtils.getJsonArrayString(
										array, i, "old_price");
								re.price = JsonUtils.getJsonArrayString(array,
										i, "price");
								re.s_name = JsonUtils.getJsonArrayString(array,
										i, "s_name");
								re.pic = JsonUtils.getJsonArrayString(array, i,
										"pic");
								re.end_time = JsonUtils.getJsonArrayString(
										array, i, "end_time");
								re_list.add(re);
							}
							setBoutiqueData();
						} else if (JsonUtils.getString(response, "result")
								.equals("0")) {
							ToastUtil.showToast(sContext,
									JsonUtils.getString(response, "content"));
							re_list = new ArrayList<Recommend>();
							setBoutiqueData();
						}
					}
				});
	}

	private void setBoutiqueData() {
		p_adapter = new PanicbuyingAdapter(sContext, re_list);
		panicbuying_goods.setAdapter(p_adapter);
		// The item listener is attached only once deals are set. re_list is the list onItemClick
		// indexes by position.
		panicbuying_goods.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.gridView1:
			// The last category cell opens ChooseCare with request code 2, whose result 3 reloads
			// the banner and deals. Every other cell hands the whole category list, the position
			// and the area to HealthCare_Details. Example: with 5 cells, position 4 opens
			// ChooseCare and positions 0 to 3 open details.
			if (position == adapter.getCount() - 1) {
				ActivityUtils.startActivityForResult(this, ChooseCare.class, 2);
			} else {
				HealthCare_Details.setListData(group_category_list);
				ActivityUtils.startActivity(sContext,
						HealthCare_Details.class, position, area_id);
			}
			break;
		case R.id.gridView2:
			// position indexes re_list directly, which matches the grid because its adapter was
			// built from that same list.
			ActivityUtils.startActivity(getActivity(),
					SingleDetailsActivity.class, re_list.get(position).group_id);
			break;
		}
	}

	/**
	 * The handler is bound to the looper of the thread that creates the fragment. what 0 switches
	 * area_id and reloads all three sections. what 1 reloads only the banner with categories and
	 * the deals, leaving the search list as it is.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg_result) {
			super.handleMessage(msg_result);
			if (msg_result.what == 0) {
				area_id = (String) msg_result.obj;
				Get_Shuffling_Figure(area_id);
				getBoutiqueData(area_id);
				getThinkData(area_id);
			} else if (msg_result.what == 1) {
				Get_Shuffling_Figure(area_id);
				getBoutiqueData(area_id);
			}
		};
	};

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Each fix overwrites both coordinates and stores them as strings. Nothing here re-runs
		// getThinkData, so a new fix is used only by the next search-list request, which follows a
		// city pick.
		Longitude = location.getLongitude();
		Latitude = location.getLatitude();
		SPUtils.putString(sContext, "Longitude", String.valueOf(Longitude));
		SPUtils.putString(sContext, "Latitude", String.valueOf(Latitude));
	}
}
