/*
 * Stand-in for Google Play services' GoogleMap, which no registry here serves and whose map
 * renderer is not rebuilt. It keeps what the app gives it (map type, markers, camera target and
 * zoom, the click listener) and shows it as text in its view; a tap on the view becomes a place
 * from the camera's target and zoom on a Web Mercator map of 256 px tiles. Member names are the
 * ones the app calls.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_TERRAIN = 3;
	public static final int MAP_TYPE_HYBRID = 4;
	static final float MAX_ZOOM = 21;

	/** Told of each tap on the map. */
	public interface a_2 {
		void a(LatLng latLng);
	}

	private final TextView view;
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private int mapType = MAP_TYPE_NORMAL;
	private LatLng target = new LatLng(0, 0);
	private float zoom = 0;
	private a_2 clickListener;

	GoogleMap(TextView view) {
		this.view = view;
		show();
	}

	/** Web Mercator x of a longitude, 0 at 180 W to 1 at 180 E. */
	static double x(double longitude) {
		return (longitude + 180) / 360;
	}

	/** Web Mercator y of a latitude, 0 at the top of the map to 1 at its bottom. */
	static double y(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	static double latitude(double y) {
		return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y) * 2 * Math.PI)) - Math.PI / 2);
	}

	public void setMapType(int type) {
		mapType = type;
		show();
	}

	public void addMarker(MarkerOptions marker) {
		markers.add(marker);
		show();
	}

	/** Moves the camera. */
	public void a(CameraUpdate update) {
		target = update.target;
		zoom = update.zoom;
		show();
	}

	/** The largest zoom level. */
	public float b() {
		return MAX_ZOOM;
	}

	/** Removes every marker. */
	public void a() {
		markers.clear();
		show();
	}

	/** Sets the listener for taps on the map. */
	public void a(a_2 listener) {
		clickListener = listener;
	}

	/** A tap dx, dy pixels from the view's centre. */
	void click(double dx, double dy) {
		if (clickListener != null) {
			double worldSize = 256 * Math.pow(2, zoom);
			double tapX = x(target.longitude) + dx / worldSize;
			double tapY = y(target.latitude) + dy / worldSize;
			clickListener.a(new LatLng(latitude(tapY), tapX * 360 - 180));
		}
	}

	private void show() {
		StringBuilder text = new StringBuilder("Map type " + mapType + "\nCamera " + target + " zoom " + zoom);
		for (MarkerOptions marker : markers) {
			text.append("\nMarker ").append(marker);
		}
		view.setText(text);
	}
}
