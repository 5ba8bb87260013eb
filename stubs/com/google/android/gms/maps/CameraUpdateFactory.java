/*
 * Stand-in for Google Play services' CameraUpdateFactory, which no registry here serves. Bounds
 * are fitted on a Web Mercator map of 256 px tiles, as the real map draws them.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdateFactory {
	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(latLng, zoom);
	}

	/** Centres the bounds and takes the largest zoom at which they fit inside the padding. */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
		double west = GoogleMap.x(bounds.southwest.longitude);
		double east = GoogleMap.x(bounds.northeast.longitude);
		double north = GoogleMap.y(bounds.northeast.latitude);
		double south = GoogleMap.y(bounds.southwest.latitude);
		LatLng centre = new LatLng(GoogleMap.latitude((north + south) / 2), (west + east) * 180 - 180);
		double zoom = Math.min(Math.log((width - 2 * padding) / (256 * (east - west))),
				Math.log((height - 2 * padding) / (256 * (south - north)))) / Math.log(2);
		return new CameraUpdate(centre, (float) Math.min(zoom, GoogleMap.MAX_ZOOM));
	}
}
