/*
 * Shows a Baidu map of shops around the user and around wherever the map is moved. initView starts
 * a location client; the first fix centers the map at zoom 14, and that fix and every finished map
 * move set the shared Latitude and Longitude strings and call getData. getData posts those
 * coordinates with the area id from the intent extra "flag", and on success replaces all overlays
 * with one marker per shop, each carrying its details in a Bundle. Tapping a marker shows those
 * details in an info window, and tapping the window opens ShopActivity for the store.
 */
package com.cm.aiyuyue;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.cm.aiyuyue.javabean.ShopLocationData;
import com.cm.aiyuyue.utils.ActivityUtils;
import com.cm.aiyuyue.utils.Constants;
import com.cm.aiyuyue.utils.FileUtils;
import com.cm.aiyuyue.utils.HttpUtils;
import com.cm.aiyuyue.utils.JsonUtils;
import com.cm.aiyuyue.utils.SPUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MapShopActivity extends Activity {


	private BaiduMap baiduMap;
	private MapView mapView;

	/**
	 * Area id read from the "flag" extra and sent as area_id on every shop request.
	 */
	private String id;

	private PopupWindow popupWindow;

	private MyLocationConfiguration.LocationMode mCurrentMode;//定位图标模式

	/**
	 * page is never changed in this class, so each request asks for the first page of up to 10
	 * shops.
	 */
	private int page = 1;
	private int pagesize = 10;

	private InfoWindow mInfoWindow;

	/**
	 * Map center or fix coordinates kept as strings and sent as lat and long; both are set before
	 * every getData call.
	 */
	private String Latitude;
	private String Longitude;

	private Context sContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AiYuYueApplication.mList.add(this);
		setContentView(R.layout.activity_map_shop);
		sContext = this;
		id = getIntent().getStringExtra("flag");

		initView();
		// Registered after initView, which is where baiduMap is obtained.
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {//点击maker事件
			@Override
			public boolean onMarkerClick(final Marker marker) {
				View popView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.shopp_item, null);
				popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				ColorDrawable dw = new ColorDrawable(0x00000000);

				popupWindow.setBackgroundDrawable(dw);

				ImageView img = (ImageView) popView.findViewById(R.id.shopp_item_img);
				TextView namee = (TextView) popView.findViewById(R.id.item_name);
				TextView address = (TextView) popView.findViewById(R.id.item_address);
				TextView distance = (TextView) popView.findViewById(R.id.item_distance);

				// The Bundle is the extraInfo attached in getData, so its keys must match the ones
				// put there.
				final Bundle bundle = marker.getExtraInfo();
				namee.setText(bundle.getString("name"));
				address.setText(bundle.getString("address"));
				distance.setText(bundle.getString("juli"));
				ImageLoader.getInstance().displayImage(bundle.getString("image"), img);

				// The store id is read when the popup is tapped and passed to ShopActivity, then
				// the info window is hidden.
				popView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String store_id = bundle.getString("store_id");
						ActivityUtils.startActivity(sContext, ShopActivity.class, store_id);
						baiduMap.hideInfoWindow();
					}
				});

				LatLng ll = marker.getPosition();

				// The popup is shown as an info window at the marker position with a vertical
				// offset of -47.
				mInfoWindow = new InfoWindow(popView, ll, -47);
				baiduMap.showInfoWindow(mInfoWindow);

				// Returning true marks the marker click as handled.
				return true;
			}
		});

		//移动地图后重新查找门店
		baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {

			}

			// When a pan or zoom ends, the new center replaces the coordinates and the shops are
			// fetched again.
			@Override
			public void onMapStatusChangeFinish(MapStatus mMapStatus) {
				LatLng mcenterll = mMapStatus.target;//所在区域中心
				Latitude = String.valueOf(mcenterll.latitude);
				Longitude = String.valueOf(mcenterll.longitude);
				getData();
			}

			@Override
			public void onMapStatusChange(MapStatus mapStatus) {

			}
		});


	}

	private void initView() {
		mapView = (MapView) findViewById(R.id.mapshop_mapView);
		baiduMap = mapView.getMap();
		baiduMap.setMyLocationEnabled(true);//打开位置图标
		// myListener is a field whose initializer runs at construction, so it already exists here
		// even though it is declared further down.
		mLocationClient = new LocationClient(sContext);
		mLocationClient.registerLocationListener(myListener);
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		mLocationClient.setLocOption(option);
		mLocationClient.start();

		baiduMap.getMaxZoomLevel();
		// Starts zoomed out at level 5; the first fix later zooms to 14.
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(5);
		baiduMap.animateMapStatus(u);

	}

	/**
	 * Posts the current coordinates, area and paging to FIND_SHOP; the token parameter is an MD5
	 * of "Storeindex" followed by the stored token.
	 */
	private void getData() {
		final RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(sContext, "uid"));
		params.put("token", FileUtils.md5("Storeindex" + SPUtils.getString(sContext, "token")));
		params.put("area_id", id);
		params.put("long", Longitude);
		params.put("lat", Latitude);
		params.put("page", page);
		params.put("perpage", pagesize);

		HttpUtils.getInstance().post(Constants.FIND_SHOP, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				System.out.println("0000000" + response);
				// Only result "1" changes the map; on any other result or on failure the existing
				// markers stay.
				if (JsonUtils.getString(response, "result").equals("1")) {
					List<ShopLocationData> mList = new ArrayList<ShopLocationData>();
					JSONArray array = JsonUtils.getJSONArray(response, "info");

					// Clearing first replaces the previous result's markers rather than adding to
					// them.
					baiduMap.clear();//清除所有标注

					for (int i = 0; i < array.length(); i++) {
						ShopLocationData d = new ShopLocationData();

						d.image = JsonUtils.getJsonArrayString(array, i, "image");
						d.store_id = JsonUtils.getJsonArrayString(array, i, "store_id");
						d.juli = JsonUtils.getJsonArrayString(array, i, "juli");
						d.longitude = JsonUtils.getJsonArrayString(array, i, "long");
						d.address = JsonUtils.getJsonArrayString(array, i, "address");
						d.lat = JsonUtils.getJsonArrayString(array, i, "lat");
						d.name = JsonUtils.getJsonArrayString(array, i, "name");

						mList.add(d);

						Bundle bundle = new Bundle();
						bundle.putString("store_id", d.store_id);
						bundle.putString("name", d.name);
						bundle.putString("address", d.address);
						bundle.putString("juli", d.juli);
						bundle.putString("image", d.image);

						//定义Maker坐标点
						LatLng llA = new LatLng(Double.parseDouble(d.lat), Double.parseDouble(d.longitude));
						// Coordinates arrive as strings and are parsed with Double.parseDouble,
						// which throws on a non-numeric value; each marker uses the shared bd icon
						// and carries the bundle read by the click handler.
						OverlayOptions ooA = new MarkerOptions().position(llA).icon(bd)
								.zIndex(9).draggable(true).extraInfo(bundle);
						baiduMap.addOverlay(ooA);

					}

				}
			}
		});
	}


	//方位监听
	public MyLocationListenner myListener = new MyLocationListenner();
	public LocationClient mLocationClient = null;

	BitmapDescriptor mCurrentMarker = null;

	/**
	 * One icon descriptor reused for every shop marker.
	 */
	BitmapDescriptor bd = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding);

	/**
	 * Cleared on the first fix so the map recenters and fetches only once; later fixes just move
	 * the location dot.
	 */
	boolean isFirstLoc = true;// 是否首次定位

	/**
	 * mapView is set to null after destruction so the location listener ignores fixes that arrive
	 * late.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		mLocationClient.stop();
		baiduMap.setMyLocationEnabled(false);
		mapView = null;
	}

	/**
	 * The MapView receives the activity's resume and pause calls so it follows the activity
	 * lifecycle.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * Finishes the activity; the View parameter lets it serve as a click handler.
	 */
	public void OnBack(View v) {
		finish();
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Each fix updates the my-location dot, using the fix radius as its accuracy.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不再处理新接收的位置
			if (location == null || mapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			baiduMap.setMyLocationData(locData);

			// Only the first fix recenters at zoom 14 and seeds the coordinates for the initial
			// shop request.
			if (isFirstLoc) {
				isFirstLoc = false;
				//移动地图
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 14);
				baiduMap.animateMapStatus(u);


				Latitude = String.valueOf(location.getLatitude());
				Longitude = String.valueOf(location.getLongitude());

				getData();
			}
		}

		/**
		 * POI callbacks are ignored.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}


}
