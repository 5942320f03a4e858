// Stand-in for the Baidu location SDK: a fix read from the stubs.location.* system properties.
package com.baidu.location;

public class BDLocation {
	private final double longitude = Double.parseDouble(System.getProperty("stubs.location.longitude", "114.5144"));
	private final double latitude = Double.parseDouble(System.getProperty("stubs.location.latitude", "38.04228"));
	private final String addr = System.getProperty("stubs.location.address", "河北省石家庄市长安区");

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getAddrStr() {
		return addr;
	}

	public float getRadius() {
		return 30f;
	}
}
