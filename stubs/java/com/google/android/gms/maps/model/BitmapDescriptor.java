/*
 * Stand-in for a Google Maps marker icon (the map renderer is not rebuilt): the drawable's id.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
