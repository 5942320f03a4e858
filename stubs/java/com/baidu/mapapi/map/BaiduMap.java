// Stand-in for the Baidu map SDK: keeps markers, listeners, centre/zoom and the info window. Each marker is an
// icon view inside the MapView (tag = the Marker); clicking it reports the marker like a tap on the map.
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final MapView mapView;
	private OnMarkerClickListener markerClickListener;
	private OnMapStatusChangeListener statusChangeListener;
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
	private InfoWindow infoWindow;
	private int markerCount;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * The three own-location setters ignore their arguments, so nothing is drawn, while the real
	 * map shows a location layer.
	 */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationConfigeration(MyLocationConfiguration config) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public float getMaxZoomLevel() {
		return 21f;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}

	public void animateMapStatus(MapStatusUpdate u) {
		// The change is applied at once: the three status callbacks fire back to back on the
		// caller's thread, with no animation.
		status = new MapStatus(u.target != null ? u.target : status.target, u.zoom);
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChangeStart(status);
			statusChangeListener.onMapStatusChange(status);
			statusChangeListener.onMapStatusChangeFinish(status);
		}
	}

	public Marker addOverlay(OverlayOptions options) {
		// Only MarkerOptions are accepted here; any other OverlayOptions throws
		// ClassCastException, unlike the real map.
		final Marker marker = new Marker((MarkerOptions) options);
		ImageView v = new ImageView(mapView.getContext());
		if (marker.icon != null)
			v.setImageResource(marker.icon.resId);
		v.setTag(marker);
		v.setTranslationX(120 * markerCount++);// 无底图，标注排成一行
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (markerClickListener != null)
					markerClickListener.onMarkerClick(marker);
			}
		});
		mapView.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return marker;
	}

	// 清除所有标注和信息窗
	public void clear() {
		hideInfoWindow();
		for (int i = mapView.getChildCount() - 1; i >= 0; i--)
			if (mapView.getChildAt(i).getTag() instanceof Marker)
				mapView.removeViewAt(i);
		markerCount = 0;
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		mapView.addView(window.view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	public void hideInfoWindow() {
		if (infoWindow != null)
			mapView.removeView(infoWindow.view);
		infoWindow = null;
	}
}
