/*
 * Shows a shop's position as a marker on a Baidu map centred at zoom 16. It takes the longitude
 * from "flag" and the latitude from "flag2", and it forwards the activity's lifecycle calls to the
 * MapView.
 */
package com.cm.aiyuyue;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.cm.aiyuyue.utils.ToastUtil;

/**
 * 地图上显示店铺位置，extra "flag" = 经度，"flag2" = 纬度
 */
public class ViewMapActivity extends Activity {
	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_map);
		AiYuYueApplication.mList.add(this);
		mapView = (MapView) findViewById(R.id.viewmap_mapView);
		String lon = getIntent().getStringExtra("flag");
		String lat = getIntent().getStringExtra("flag2");
		// If either coordinate is missing or empty, the screen shows a toast and closes without
		// drawing the map.
		if (TextUtils.isEmpty(lon) || TextUtils.isEmpty(lat)) {
			ToastUtil.showToast(this, "没有店铺位置");
			finish();
			return;
		}
		// LatLng takes latitude first, so the extras are passed in the reverse of the order in
		// which they are read.
		LatLng ll = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
		BaiduMap baiduMap = mapView.getMap();
		baiduMap.addOverlay(new MarkerOptions().position(ll)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));
		baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(ll, 16));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView needs these resume, pause and destroy calls passed on from the activity.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	public void OnBack(View v) {
		finish();
	}
}
