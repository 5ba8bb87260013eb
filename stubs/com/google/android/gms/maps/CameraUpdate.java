/*
 * Stand-in for Google Play services' CameraUpdate, which no registry here serves: the camera
 * target and zoom that GoogleMap moves to.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {
	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
