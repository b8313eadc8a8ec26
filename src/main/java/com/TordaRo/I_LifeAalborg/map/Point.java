package com.TordaRo.I_LifeAalborg.map;

/**
 * A KML Point: a latitude and a longitude in degrees, 0 until set.
 */
public class Point {

	private double latitude;
	private double longitude;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
}
