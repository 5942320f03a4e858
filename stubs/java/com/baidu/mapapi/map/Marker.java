// Stand-in for the Baidu map SDK: a marker on the map (position, icon, extra info).
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker {
	private final LatLng position;
	final BitmapDescriptor icon;
	private final Bundle extraInfo;

	Marker(MarkerOptions o) {
		position = o.position;
		icon = o.icon;
		extraInfo = o.extraInfo;
	}

	public LatLng getPosition() {
		return position;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
