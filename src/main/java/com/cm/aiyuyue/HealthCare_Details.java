/*
 * Shows a paged list of group-buying goods for one category of a shared static category list. The
 * user can narrow it by category, distance, sort order and price through four drop-down popups.
 * The category is kept as an index into that list, while the distance, sort and price choices are
 * kept only as the text of their header labels, which GoodsList reads back to build the POST
 * parameters. A popup pick or a pull-to-refresh resets Page to 1, clears list and reloads with
 * mode 1, and reaching the last row advances Page and loads with mode 2. A Baidu LocationClient
 * runs from onCreate to onDestroy and updates the address label.
 */
package com.cm.aiyuyue;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cm.aiyuyue.adapter.HealthCare_DetailsAdapter;
import com.cm.aiyuyue.adapter.PopupWindowOneAdapter;
import com.cm.aiyuyue.data.GroupPurchaseClassificationData;
import com.cm.aiyuyue.javabean.GoodsLists;
import com.cm.aiyuyue.utils.ActivityUtils;
import com.cm.aiyuyue.utils.Constants;
import com.cm.aiyuyue.utils.HttpUtils;
import com.cm.aiyuyue.utils.JsonUtils;
import com.cm.aiyuyue.utils.SPUtils;
import com.cm.aiyuyue.utils.ToastUtil;
import com.cm.aiyuyue.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 康乐频道 二级列表
 * 
 */
public class HealthCare_Details extends Activity implements BDLocationListener,
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener {
	/**
	 * Category list shared by every instance and set through setListData. position indexes it, and
	 * a position equal to its size sends no cat_id.
	 */
	private static List<GroupPurchaseClassificationData> list_data;
	/**
	 * tv1 to tv4 are the four filter headers and tv5 the address label. The rest are popup items,
	 * looked up again each time their popup opens.
	 */
	private TextView tv1, tv2, tv3, tv4, tv_juli, tv_one, tv_two, tv_three,
			tv_four, tv_zhineng, tv_1, tv_2, tv_3, tv_4, tv_5, tv_6, tv4_jiage,
			tv4_1, tv4_2, tv4_3, tv4_4, tv4_5, tv5;
	private EditText et;
	/**
	 * Index into list_data of the current category. It comes from the "flag" extra and later from
	 * the popup row clicked.
	 */
	private int position;
	private Context sContext;
	private PopupWindow popupWindow;
	private String area_id;
	private PullToRefreshListView listView;
	private ListView lv;
	/**
	 * Page starts at 1. Load-more raises it before its request, and a failed load-more lowers it
	 * again.
	 */
	private int Page = 1, PageSize = 10;
	private HealthCare_DetailsAdapter adapter;
	public LocationClient mLocationClient = null;
	/**
	 * Goods rows that have been loaded so far. The adapter is built over this same list object, so
	 * rows appended here show after notifyDataSetChanged.
	 */
	private List<GoodsLists> list = new ArrayList<GoodsLists>();
	private double Longitude, Latitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.healthcare_details);
		AiYuYueApplication.mList.add(this);
		sContext = this;
		// initView must run before GoodsList, since the request reads position and the tv2 to tv4
		// label texts.
		initView();
		MapLocation();
		GoodsList(1);
	}

	private void initView() {
		this.tv5 = ((TextView) findViewById(R.id.textView5));

		this.tv1 = ((TextView) findViewById(R.id.textView1));
		// The launching intent must carry extras with a "flag" int. Without extras getExtras()
		// returns null and this line throws.
		this.position = getIntent().getExtras().getInt("flag");
		this.area_id = getIntent().getStringExtra("flag2");
		// list_data must already be set and position must be a valid index here, or get() throws.
		// So the no-category value, size(), cannot arrive through the extra.
		this.tv1.setText(list_data.get(this.position).getCat_name());
		this.tv1.setOnClickListener(this);
		this.tv2 = ((TextView) findViewById(R.id.textView2));
		this.tv2.setOnClickListener(this);
		this.tv3 = ((TextView) findViewById(R.id.Class_textView3));
		this.tv3.setOnClickListener(this);
		this.tv4 = ((TextView) findViewById(R.id.textView4));
		this.tv4.setOnClickListener(this);
		this.listView = ((PullToRefreshListView) findViewById(R.id.pull_refresh_list));
		this.listView.setOnRefreshListener(this);
		this.listView.setOnLastItemVisibleListener(this);
		// The inner ListView gets the adapter, while the wrapper handles pull and last-item
		// events.
		this.lv = this.listView.getRefreshableView();
		this.et = ((EditText) findViewById(R.id.tab2_editText));
		this.et.setOnClickListener(this);
	}

	/**
	 * Results are appended to list. With mode == 1 the adapter is rebuilt, so callers clear list
	 * first. With mode == 2 the next page is added to the existing adapter.
	 */
	private void GoodsList(final int mode) {
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(this.sContext, "uid"));
		// The token sent is the lowercase MD5 of "groupindex" joined with the stored token.
		params.put("token",
				Utils.MD5Small("groupindex"
						+ SPUtils.getString(this.sContext, "token")));
		// If either stored coordinate is the string "0.0", a fixed longitude and latitude pair is
		// sent instead of the stored values.
		if ((SPUtils.getString(this.sContext, "BaiDuLatitude").equals("0.0"))
				|| (SPUtils.getString(this.sContext, "BaiDuLongitude").equals(
						"0.0"))) {
			params.put("long", "114.5144");
			params.put("lat", "38.04228");
		} else {
			params.put("long",
					SPUtils.getString(this.sContext, "BaiDuLongitude"));
			params.put("lat", SPUtils.getString(this.sContext, "BaiDuLatitude"));
		}

		params.put("area_id", this.area_id);
		params.put("page", this.Page);
		params.put("perpage", this.PageSize);
		// When position equals list_data.size(), no cat_id is sent and no category filter applies.
		if (this.position != list_data.size()) {
			params.put("cat_id", list_data.get(this.position).getCat_id());
		}
		// A label still at its default sends no juli. "3KM" sends juli=3000, for example, and any
		// unmatched non-default label sends 10000.
		if (!this.tv2.getText().toString().equals("距离排序")) {
			if (this.tv2.getText().toString().equals("1KM")) {
				params.put("juli", 1000);
			} else if (this.tv2.getText().toString().equals("3KM")) {
				params.put("juli", 3000);
			} else if (this.tv2.getText().toString().equals("5KM")) {
				params.put("juli", 5000);
			} else {
				params.put("juli", 10000);
			}
		}
		// Each known sort label maps to a sort_id key, such as "评价最高" to "rating". An unmatched
		// label sends no sort_id.
		if (!this.tv3.getText().toString().equals("智能排序")) {
			if (this.tv3.getText().toString().equals("离我最近")) {
				params.put("sort_id", "juli");
			} else if (this.tv3.getText().toString().equals("评价最高")) {
				params.put("sort_id", "rating");
			} else if (this.tv3.getText().toString().equals("最新发布")) {
				params.put("sort_id", "start");
			} else if (this.tv3.getText().toString().equals("人气最高")) {
				params.put("sort_id", "solds");
			} else if (this.tv3.getText().toString().equals("价格最低")) {
				params.put("sort_id", "price");
			} else if (this.tv3.getText().toString().equals("价格最高")) {
				params.put("sort_id", "priceDesc");
			}
		}
		// Price labels map to the codes 1 to 5 in order, so "100元-200元" sends price=3. An
		// unmatched label sends nothing.
		if (!this.tv4.getText().toString().equals("价格排序")) {
			if (this.tv4.getText().toString().equals("50元")) {
				params.put("price", 1);
			} else if (this.tv4.getText().toString().equals("50元-100元")) {
				params.put("price", 2);
			} else if (this.tv4.getText().toString().equals("100元-200元")) {
				params.put("price", 3);
			} else if (this.tv4.getText().toString().equals("200元-300元")) {
				params.put("price", 4);
			} else if (this.tv4.getText().toString().equals("300元以上")) {
				params.put("price", 5);
			}
		}
		// The request is asynchronous, and list and Page are changed only in these callbacks.
		HttpUtils.getInstance().post(Constants.GROUP_BUYING_LIST, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						// The page advanced for a failed "load more" is given back, so the next
						// scroll to the bottom asks for it again.
						if (mode == 2) {
							HealthCare_Details.this.Page -= 1;
						}
						ToastUtil.showToast(sContext, "网络连接错误");
						HealthCare_Details.this.listView.onRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// A "result" of "1" means success. Any other value shows the response's
						// "content" text as a toast and ends the refresh indicator.
						if (JsonUtils.getString(response, "result").equals("1")) {
							JSONArray jsonArray = JsonUtils.getJSONArray(
									response, "info");
							// Each element of "info" is copied into a new GoodsLists with seven
							// string fields and appended to list.
							for (int i = 0; i < jsonArray.length(); i++) {
								GoodsLists goods = new GoodsLists();
								goods.group_id = JsonUtils
										.getJsonArrayString(jsonArray, i,
												"group_id");
								goods.group_name = JsonUtils
										.getJsonArrayString(jsonArray, i,
												"group_name");
								goods.old_price = JsonUtils
										.getJsonArrayString(jsonArray, i,
												"old_price");
								goods.distance = JsonUtils
										.getJsonArrayString(jsonArray, i,
												"distance");
								goods.s_name = JsonUtils.getJsonArrayString(
										jsonArray, i, "s_name");
								goods.pic = JsonUtils.getJsonArrayString(
										jsonArray, i, "pic");
								goods.price = JsonUtils.getJsonArrayString(
										jsonArray, i, "price");
								HealthCare_Details.this.list.add(goods);
							}
							// Mode 1 builds a new adapter through setData, which also ends the
							// refresh indicator. Mode 2 only notifies the existing adapter, which
							// must already exist from an earlier mode 1 load.
							if (mode == 1) {
								HealthCare_Details.this.setData();
							} else if (mode == 2) {
								HealthCare_Details.this.adapter
										.notifyDataSetChanged();
							}

						} else {
							ToastUtil.showToast(sContext, JsonUtils.getString(
									response, "content"));
							HealthCare_Details.this.listView.onRefreshComplete();
						}
					}

				});
	}

	private void setData() {
		// A new adapter is built over the same list, so later mode 2 appends need only
		// notifyDataSetChanged.
		this.adapter = new HealthCare_DetailsAdapter(this, this.list);
		this.lv.setAdapter(adapter);
		this.listView.onRefreshComplete();
	}

	private void MapLocation() {
		this.mLocationClient = new LocationClient(getApplicationContext());
		// The listener is registered and the options are set before start(), so the first fix
		// already reaches onReceiveLocation.
		this.mLocationClient.registerLocationListener(this);
		initLocation();
		this.mLocationClient.start();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A failed fix carries no address, and the label keeps the last one shown.
		if (location.getAddrStr() != null) {
			this.tv5.setText("  当前:" + location.getAddrStr());
		}
		// The coordinates are stored on every callback, even when the address is missing.
		this.Longitude = location.getLongitude();
		this.Latitude = location.getLatitude();

	}

	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// Results use Baidu's bd09ll coordinate type.
		option.setCoorType("bd09ll");

		int span = 1000;
		// A span of 1000 ms asks for a fix about once a second.
		option.setScanSpan(span);

		// An address is requested so that getAddrStr in onReceiveLocation can return text for tv5.
		option.setIsNeedAddress(true);

		option.setOpenGps(true);

		option.setLocationNotify(true);

		option.setIsNeedLocationDescribe(true);

		option.setIsNeedLocationPoiList(true);

		option.setIgnoreKillProcess(false);

		option.SetIgnoreCacheException(false);

		option.setEnableSimulateGps(false);

		this.mLocationClient.setLocOption(option);
	}

	@Override
	public void onClick(View v) {
		// A header click opens its popup. A popup item click copies the item's text into its
		// header label, dismisses the popup and reloads from page 1. Because GoodsList matches
		// header text, item texts must equal the strings it compares.
		switch (v.getId()) {
		case R.id.textView1:
			showPopupWindow();
			break;
		case R.id.textView2:
			showPopupWindow2();
			break;
		case R.id.textView4:
			showPopupWindow4();
			break;
		// The search box does not take input here; a click opens EditTextSelectActivity.
		case R.id.tab2_editText:
			ActivityUtils.startActivity(sContext,
					EditTextSelectActivity.class);
			break;
		case R.id.Class_textView3:
			showPopupWindow3();
			break;
		// If an item's text equals the header's default label, such as "距离排序", the reload sends no
		// parameter for that filter.
		case R.id.tv_juli:
			this.tv2.setText(this.tv_juli.getText().toString());
			popupWindow.dismiss();
			Page = 1;
			list.clear();
			// Page is reset and list cleared before the mode 1 load, because that mode appends to
			// list and then rebuilds the adapter.
			GoodsList(1);
			break;
		case R.id.tv_one:
			this.tv2.setText(this.tv_one.getText().toString());
			popupWindow.dismiss();
			Page = 1;
			list.clear();
			GoodsList(1);
			break;
		case R.id.tv_two:
			this.tv2.setText(this.tv_two.getText().toString());
			popupWindow.dismiss();
			Page = 1;
			list.clear();
			GoodsList(1);
			break;
		case R.id.tv_three:
			this.tv2.setText(this.tv_three.getText().toString());
			popupWindow.dismiss();
			Page = 1;
			list.clear();
			GoodsList(1);
			break;
		case R.id.tv_four:
			this.tv2.setText(this.tv_four.getText().toString());
			popupWindow.dismiss();
			Page = 1;
			list.clear();
			GoodsList(1);
			break;
		case R.id.tv3_zhineng:
			this.tv3.setText(this.tv_zhineng.getText().toString());
			popupWindow.dismiss();
			Page = 1;
			list.clear();
			GoodsList(1);
			break;
		case R.id.tv3_one:
			this.tv3.setText(this.tv_1.getText().toString());
			popupWindow.dismiss();
			Page = 1;
			list.clear();
			GoodsList(1);
			break;
		case R.id.tv3_two:
			this.tv3.setText(this.tv_2.getText().toString());
			popupWindow.dismiss();
			Page = 1;
			list.clear();
			GoodsList(1);
			break;
		case R.id.tv3_three:
			this.tv3.setText(this.tv_3.getText().toString());
			popupWindow.dismiss();
			Page = 1;
			list.clear();
			GoodsList(1);
			break;
		case R.id.tv3_four:
			this.tv3.setText(this.tv_4.getText().toString());
			popupWindow.dismiss();
			Page = 1;
			list.clear();
			GoodsList(1);
			break;
		case R.id.tv3_five:
			this.tv3.setText(this.tv_5.getText().toString());
			popupWindow.dismiss();
			Page = 1;
			list.clear();
			GoodsList(1);
			break;
		case R.id.tv3_six:
			this.tv3.setText(this.tv_6.getText().toString());
			popupWindow.dismiss();
			Page = 1;
			list.clear();
			GoodsList(1);
			break;
		case R.id.tv4_jiage:
			this.tv4.setText(this.tv4_jiage.getText().toString());
			popupWindow.dismiss();
			Page = 1;
			list.clear();
			GoodsList(1);
			break;
		case R.id.tv4_one:
			this.tv4.setText(this.tv4_1.getText().toString());
			popupWindow.dismiss();
			Page = 1;
			list.clear();
			GoodsList(1);
			break;
		case R.id.tv4_two:
			this.tv4.setText(this.tv4_2.getText().toString());
			popupWindow.dismiss();
			Page = 1;
			list.clear();
			GoodsList(1);
			break;
		case R.id.tv4_three:
			this.tv4.setText(this.tv4_3.getText().toString());
			popupWindow.dismiss();
			Page = 1;
			list.clear();
			GoodsList(1);
			break;
		case R.id.tv4_four:
			this.tv4.setText(this.tv4_4.getText().toString());
			popupWindow.dismiss();
			Page = 1;
			list.clear();
			GoodsList(1);
			break;
		case R.id.tv4_five:
			this.tv4.setText(this.tv4_5.getText().toString());
			popupWindow.dismiss();
			Page = 1;
			list.clear();
			GoodsList(1);
			break;
		}

	}

	private void showPopupWindow4() {
		View convertView = LayoutInflater.from(this.sContext).inflate(
				R.layout.showpopupwindow4, null);
		// Each popup replaces popupWindow, so dismiss() in onClick always acts on the latest one.
		this.popupWindow = new PopupWindow(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.popupWindow.setFocusable(true);
		this.popupWindow.setOutsideTouchable(true);
		// A background drawable is set together with outside-touchable, so a touch outside the
		// popup can dismiss it.
		this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		this.popupWindow.showAsDropDown(this.tv4, 0, 10);
		// The item views are found after the popup is shown and are stored in fields, so onClick
		// reads the items of the popup currently open.
		this.tv4_jiage = ((TextView) convertView.findViewById(R.id.tv4_jiage));
		this.tv4_1 = ((TextView) convertView.findViewById(R.id.tv4_one));
		this.tv4_2 = ((TextView) convertView.findViewById(R.id.tv4_two));
		this.tv4_3 = ((TextView) convertView.findViewById(R.id.tv4_three));
		this.tv4_4 = ((TextView) convertView.findViewById(R.id.tv4_four));
		this.tv4_5 = ((TextView) convertView.findViewById(R.id.tv4_five));
		this.tv4_jiage.setOnClickListener(this);
		this.tv4_1.setOnClickListener(this);
		this.tv4_2.setOnClickListener(this);
		this.tv4_3.setOnClickListener(this);
		this.tv4_4.setOnClickListener(this);
		this.tv4_5.setOnClickListener(this);
	}

	/**
	 * Opens the sort popup with seven items. Their clicks reach onClick through the tv3_ ids.
	 */
	private void showPopupWindow3() {
		// 加载布局文件。
		View convertView = LayoutInflater.from(this.sContext).inflate(
				R.layout.showpopupwindow3, null);
		this.popupWindow = new PopupWindow(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.popupWindow.setFocusable(true);
		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		this.popupWindow.showAsDropDown(this.tv3, 0, 10);
		this.tv_zhineng = ((TextView) convertView
				.findViewById(R.id.tv3_zhineng));
		this.tv_1 = ((TextView) convertView.findViewById(R.id.tv3_one));
		this.tv_2 = ((TextView) convertView.findViewById(R.id.tv3_two));
		this.tv_3 = ((TextView) convertView.findViewById(R.id.tv3_three));
		this.tv_4 = ((TextView) convertView.findViewById(R.id.tv3_four));
		this.tv_5 = ((TextView) convertView.findViewById(R.id.tv3_five));
		this.tv_6 = ((TextView) convertView.findViewById(R.id.tv3_six));
		this.tv_zhineng.setOnClickListener(this);
		this.tv_1.setOnClickListener(this);
		this.tv_2.setOnClickListener(this);
		this.tv_3.setOnClickListener(this);
		this.tv_4.setOnClickListener(this);
		this.tv_5.setOnClickListener(this);
		this.tv_6.setOnClickListener(this);
	}

	/**
	 * Opens the distance popup with five items. Their clicks reach onClick and write into tv2.
	 */
	private void showPopupWindow2() {
		// 加载布局文件。
		View convertView = LayoutInflater.from(this.sContext).inflate(
				R.layout.showpopupwindow2, null);
		this.popupWindow = new PopupWindow(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.popupWindow.setFocusable(true);
		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		this.popupWindow.showAsDropDown(this.tv2, 0, 10);
		this.tv_juli = ((TextView) convertView.findViewById(R.id.tv_juli));
		this.tv_one = ((TextView) convertView.findViewById(R.id.tv_one));
		this.tv_two = ((TextView) convertView.findViewById(R.id.tv_two));
		this.tv_three = ((TextView) convertView.findViewById(R.id.tv_three));
		this.tv_four = ((TextView) convertView.findViewById(R.id.tv_four));
		this.tv_juli.setOnClickListener(this);
		this.tv_one.setOnClickListener(this);
		this.tv_two.setOnClickListener(this);
		this.tv_three.setOnClickListener(this);
		this.tv_four.setOnClickListener(this);
	}

	/**
	 * Opens the category popup, which lists list_data through PopupWindowOneAdapter. Row clicks go
	 * to onItemClick rather than onClick.
	 */
	private void showPopupWindow() {
		// 加载布局文件。
		View convertView = LayoutInflater.from(this.sContext).inflate(
				R.layout.showpopupwindow1, null);
		// 准备要设置适配器的视图对象。
		ListView listview = (ListView) convertView.findViewById(R.id.listview);
		// 创建一个自定义的适配器。
		PopupWindowOneAdapter adapter = new PopupWindowOneAdapter(sContext,
				list_data);
		// 给listView设置适配器
		listview.setAdapter(adapter);
		this.popupWindow = new PopupWindow(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.popupWindow.setFocusable(true);
		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		this.popupWindow.showAsDropDown(this.tv1, 0, 10);

		// 给ListView添加监听事件
		listview.setOnItemClickListener(this);
	}

	/**
	 * 设置分类列表数据，传入空列表时保留原有数据。
	 */

	public static void setListData(List<GroupPurchaseClassificationData> list) {
		// The caller's list object itself is kept, not a copy. A null argument throws at
		// isEmpty().
		if (!list.isEmpty()) {
			list_data = list;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The header shows the clicked item's toString(). The row index becomes the new category
		// index, so popup rows must line up with list_data.
		this.tv1.setText(parent.getItemAtPosition(position).toString());
		// The parameter position hides the field, so this. is needed to store it.
		this.position = position;
		this.popupWindow.dismiss();
		Page = 1;
		list.clear();
		GoodsList(1);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The rows are cleared first, because a mode 1 load appends and then rebuilds the adapter
		// over list.
		this.list.clear();
		ToastUtil.showToast(this.sContext, "刷新数据");
		this.Page = 1;
		GoodsList(1);
	}

	@Override
	public void onLastItemVisible() {
		ToastUtil.showToast(this.sContext, "加载数据");
		// Page is raised before the request. For example, Page 1 becomes 2 and page 2 is
		// requested, and if that request fails Page drops back to 1.
		this.Page += 1;
		GoodsList(2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the once-a-second location updates, so no callbacks reach this activity after it
		// is destroyed.
		this.mLocationClient.stop();
	}

	public void OnBack(View v) {
		finish();
	}
}
