/*
 * Stand-in for Google Play services' MarkerOptions, which no registry here serves; member names
 * are the ones the app calls.
 */
package com.google.android.gms.maps.model;

public class MarkerOptions {
	private LatLng position;
	private String title;

	public MarkerOptions position(LatLng latLng) {
		position = latLng;
		return this;
	}

	/** Sets the title. */
	public MarkerOptions a(String text) {
		title = text;
		return this;
	}

	@Override
	public String toString() {
		return title + " at " + position;
	}
}
