// Stand-in for the Baidu map SDK: a view shown over the map at a position.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	final View view;

	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
	}
}
