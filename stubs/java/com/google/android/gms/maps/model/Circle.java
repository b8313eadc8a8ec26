/*
 * Stand-in for a Google Maps circle (the map renderer is not rebuilt): what was added.
 */
package com.google.android.gms.maps.model;

public class Circle {

	private final CircleOptions options;

	public Circle(CircleOptions options) {
		this.options = options;
	}
}
