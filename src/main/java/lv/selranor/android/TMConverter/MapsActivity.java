/*
 * Shows points on a Google map in one of three modes chosen by the "viewtype" extra: a single
 * point from extras, every point of a group read from PointGroupDatabase, or a picker that sends
 * the last chosen position back to the caller. onCreate reads the extras and the map type
 * preference into fields before asking for the map asynchronously, and onMapReady reads those
 * fields once the map exists. The options menu changes the map type directly on the live map.
 */
package lv.selranor.android.TMConverter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback{
	private GoogleMap map;
	/**
	 * Set only from the "viewtype" extra in onCreate; Bundle.getInt gives 0 when that key is
	 * absent, which selects single-point mode.
	 */
	private int viewType = 0; // 0 - single point; 1 - Point group; 2 - pick a point
	private int pointGroupId = 0;
	/**
	 * A GoogleMap type value worked out in onCreate and applied in onMapReady; choices from the
	 * options menu go straight to the map and do not update this field.
	 */
	private int mapType;
	Context context;
	/**
	 * Seeded from extras in modes 0 and 2; in mode 2 the map callback overwrites both, and the OK
	 * button returns them.
	 */
	private double latitude;
	private double longitude;
	
	/**
	 * Relies on map having been assigned, so it is only called from onMapReady.
	 */
	private void showSinglePoint(){
		LatLng Point = new LatLng(latitude, longitude);
		map.setMapType(mapType);
		MarkerOptions Marker = new MarkerOptions();
		Marker.position(Point);
		Marker.a("Point");
		map.addMarker(Marker);
		map.a(CameraUpdateFactory.newLatLngZoom(Point, map.b()));
	}
	
	private void showPointGroup(){
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		Cursor cursor = PointGroupDatabase.getInstance(context).getGroupPoints(pointGroupId);
		if (cursor != null){
            // The loop is bounded by getCount rather than by moveToNext's return, so zero rows
            // skip it and the cursor is closed either way.
            cursor.moveToFirst();
            int rowCount = cursor.getCount();
            for (int i=0; i < rowCount; i++){ 
            	String Point_name = cursor.getString(cursor.getColumnIndex("name"));
            	double Point_latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
            	double Point_longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
            	
            	LatLng Point = new LatLng(Point_latitude, Point_longitude);
            	MarkerOptions Marker = new MarkerOptions();
            	Marker.position(Point);
            	Marker.a(Point_name);
            	map.addMarker(Marker);
            	// Each marker position is added to the builder so the final bounds span every
            	// point in the group.
            	builder.include(Point);
            	
            	cursor.moveToNext();
            }
            cursor.close();
            map.setMapType(mapType);
            // With zero rows builder.build() has no points to span: an empty group keeps the
            // camera where it is.
            if (rowCount == 0) return;
            LatLngBounds bounds = builder.build();
            // Screen size is passed explicitly to newLatLngBounds so the camera can be fitted to
            // the bounds.
            final int width = getResources().getDisplayMetrics().widthPixels;
            final int height = getResources().getDisplayMetrics().heightPixels;
            final double padding = 0.12; // offset from edges of the map 12% of screen width
            // On a screen 1080 pixels wide this is (int)(1080 * 0.12) = 129 pixels of padding on
            // each side.
            final int mapPadding = (int) (width * padding);
            
            map.a(CameraUpdateFactory.newLatLngBounds(bounds, width, height, mapPadding));
		}
		
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		if (viewType == 0){ // Show one Point
			showSinglePoint();
		} if (viewType == 1){ // Show all Points in points group 
			showPointGroup();
		} else if (viewType == 2){ // Show map for adding point
			// Each LatLng handed to this callback gets a marker and becomes the stored latitude
			// and longitude that the OK button returns as LAT and LON.
			map.a(new GoogleMap.a_2(){
				@Override
				public void a(LatLng latLng) {
					map.a();
					MarkerOptions pMarker = new MarkerOptions();
			    	pMarker.position(latLng);
			    	map.addMarker(pMarker);
			    	latitude = latLng.latitude;
			    	longitude = latLng.longitude;
				}
			});
			LatLng Point = new LatLng(latitude, longitude);
			map.setMapType(mapType);
			// Zooms five levels below the value from map.b(), a wider view than single-point mode,
			// centred on the starting coordinates.
			map.a(CameraUpdateFactory.newLatLngZoom(Point, map.b() - 5));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		
		context = this;
		
		// The extras are copied into fields before getMapAsync is called, so onMapReady finds them
		// set.
		viewType = extras.getInt("viewtype");
		if (viewType == 0){ // Show 1 point
			latitude = extras.getDouble("latitude");
			longitude = extras.getDouble("longitude");
		} else if (viewType == 1){ // Show all Points in a group
			pointGroupId = extras.getInt("pointGroupId"); // parent Point group ID to show points
		} else if (viewType == 2){
			setTitle("Add point to map");
			
			latitude = extras.getDouble("latitude");
			longitude = extras.getDouble("longitude");
		}
		
		Log.d("MapActivity", "--------ON create------");
		setContentView(R.layout.activity_maps);
		SharedPreferences m_prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The preference value is increased by one before use: a parsed value of 1 becomes 2,
		// which setMapType receives in onMapReady.
		mapType = (int) TMConverterActivity.strToFloatDef(m_prefs.getString("mapType", "1"),1); 
		mapType++;
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this); // initialize map
        Button button = (Button) findViewById(R.id.MapOk);
        
        // Only picker mode has a use for the OK button; in the other modes it is removed from the
        // layout.
        if (viewType == 2){
	        button.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {            	
	                Intent data = new Intent();
	                data.putExtra("LAT", latitude);
	                data.putExtra("LON", longitude);
	                // The caller reads the picked position from the LAT and LON double extras of
	                // this result.
	                setResult(RESULT_OK, data);
	                finish();
	            }
	        });
        } else {
	        button.setVisibility(View.GONE);
        }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuinflater = getMenuInflater();
	    menuinflater.inflate(R.menu.map_type_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The chosen type is applied to the map only; unknown items are still reported as handled.
		switch (item.getItemId()) {
		case R.id.mapRoadmap: // Handle item selection
			map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			return true;
		case R.id.mapSatellite:
			map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			return true;
		case R.id.mapHybrid:
			map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			return true;
		case R.id.mapTerrain:
			map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
			return true;
		default:
			return true;
		}
	}

}
