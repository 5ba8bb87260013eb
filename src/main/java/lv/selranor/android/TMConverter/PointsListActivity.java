/*
 * Shows the points of one point group as a list, taking the group id from the launching intent's
 * "PARENT_ID" extra and titling the screen with that group's name. loadPoints reads rows from
 * PointGroupDatabase, turns each into a map of display strings and binds them through a new
 * PointsAdapter. A long press stores the row's point id in selectedPointId before the context menu
 * opens, and each context action then works on that id and reloads the list. The options menu
 * opens the whole group in MapsActivity.
 */
package lv.selranor.android.TMConverter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class PointsListActivity extends Activity {

	/**
	 * Looked up again in loadPoints, which gets a new adapter on every reload.
	 */
	ListView pointsList;

	PointsAdapter adapter;

	Context context;

	int parentId;

	/**
	 * Point id of the last long-pressed row, set before any context menu action reads it.
	 */
	int selectedPointId;

	/**
	 * Rebuilds the whole list: a group id of 0 loads every point, a positive id loads that group's
	 * points, and a negative id leaves the cursor null, so the list is shown empty.
	 */
	private void loadPoints(int groupId) {

		ArrayList<HashMap<String, String>> points = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map;
		Cursor result = null;
		// Floors coordinates to at most six decimals with no trailing zeros, e.g. 56.9496487
		// becomes "56.949648" and 24.1 stays "24.1".
		DecimalFormat df = new DecimalFormat("#.######");
		df.setRoundingMode(RoundingMode.FLOOR);

		if (groupId == 0) {
			// Ielādēt visus ielādētos punktus
			result = PointGroupDatabase.getInstance(context).getAllPoints();
		} else if (groupId > 0) {
			// Ielādēt konkrētas grupas punktus
			result = PointGroupDatabase.getInstance(context).getGroupPoints(groupId);
		}
		
		if (result != null) {
	
			// The loop counts rows instead of testing moveToNext, so an empty cursor skips it.
			result.moveToFirst();
			int rows = result.getCount();
			for (int i = 0; i < rows; i++) {
	
				map = new HashMap<String, String>();
				map.put("ID", result.getString(result.getColumnIndex("_id")));
				map.put("NAME", result.getString(result.getColumnIndex("name")));
				map.put("LATITUDE", df.format(result.getDouble(result.getColumnIndex("latitude"))));
				map.put("LONGITUDE", df.format(result.getDouble(result.getColumnIndex("longitude"))));
				// Projected values are shown unrounded through String.valueOf, unlike latitude and
				// longitude.
				map.put("TM_EASTING", String.valueOf(result.getDouble(result.getColumnIndex("tm_easting"))));
				map.put("TM_NORTHING", String.valueOf(result.getDouble(result.getColumnIndex("tm_northing"))));
				map.put("UTM_ZONE", result.getString(result.getColumnIndex("utm_zone")));
				map.put("UTM_EASTING", String.valueOf(result.getDouble(result.getColumnIndex("utm_easting"))));
				map.put("UTM_NORTHING", String.valueOf(result.getDouble(result.getColumnIndex("utm_northing"))));
				map.put("LAM_EASTING", String.valueOf(result.getDouble(result.getColumnIndex("lam_easting"))));
				map.put("LAM_NORTHING", String.valueOf(result.getDouble(result.getColumnIndex("lam_northing"))));
	
				points.add(map);
				result.moveToNext();
			}
			result.close();
		}

		pointsList = (ListView) findViewById(R.id.pointsList);

		adapter = new PointsAdapter(this, points);
		pointsList.setAdapter(adapter);

		pointsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemClicked, int position, long id) {
			}
		});

		pointsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
            public boolean onItemLongClick(AdapterView<?> parent, View item, int position, long id) {
                // Reads the id from the row's PLId text, so the adapter must put the "ID" value
                // there; non-numeric text makes parseInt throw.
                TextView textView = (TextView) item.findViewById(R.id.PLId);
                selectedPointId = Integer.parseInt(textView.getText().toString());
				// Returning false leaves the long press unconsumed, so the registered context menu
				// still opens after the id is stored.
				return false;
            }

		});
	}
	
	private void showGroupOnMap (int groupId) {
		Bundle opt = new Bundle();
		Intent i = new Intent(getBaseContext(), MapsActivity.class);
		// viewtype 1 asks MapsActivity to show a whole group, identified by pointGroupId.
		opt.putInt("viewtype", 1);
		opt.putInt("pointGroupId", groupId);
		i.putExtras(opt);
		startActivity(i);
	}

	private void showPointOnMap (int pointId) {
		Bundle opt = new Bundle();
		Intent i = new Intent(getBaseContext(), MapsActivity.class);
		// Coordinates come from the stored row, not from the formatted list text.
		double latitudeValue = PointGroupDatabase.getInstance(context).getDoubleValue("points", pointId, "latitude");
		double longitudeValue = PointGroupDatabase.getInstance(context).getDoubleValue("points", pointId, "longitude");
		// viewtype 0 asks MapsActivity for a single location passed as latitude and longitude.
		opt.putInt("viewtype", 0);
		opt.putDouble("latitude", latitudeValue);
		opt.putDouble("longitude", longitudeValue);
		i.putExtras(opt);
		startActivity(i);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.plShowInMap:
				showPointOnMap(selectedPointId);
				return true;
			case R.id.plMoveUp:
				// The boolean picks the direction (true for up); the list is reloaded so the new
				// order shows.
				PointGroupDatabase.getInstance(context).movePoint(selectedPointId, true);
				loadPoints(parentId);
				return true;
			case R.id.plMoveDown:
				PointGroupDatabase.getInstance(context).movePoint(selectedPointId, false);
				loadPoints(parentId);
				return true;
			case R.id.plDelete:
				PointGroupDatabase.getInstance(context).deletePoint(selectedPointId);
				loadPoints(parentId);
				Toast.makeText(this, "Item Deleted", Toast.LENGTH_LONG).show();
				return true;
			default:
				return super.onContextItemSelected(item);
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent i = getIntent();
		Bundle extras = i.getExtras();
		// Bundle.getInt gives 0 when the key is missing, which loadPoints treats as all points.
		parentId = extras.getInt("PARENT_ID");

		context = this;

		String name = PointGroupDatabase.getInstance(context).getStringValue("points_groups", parentId, "name");
		setTitle(name);

		setContentView(R.layout.points_list_view);

		pointsList = (ListView) findViewById(R.id.pointsList);
		// Needed before the long-press listener's false return can open the row menu.
		registerForContextMenu(pointsList);

		loadPoints(parentId);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Inflates the row menu only for the points list.
		if (v.getId() == R.id.pointsList) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.point_list_row_menu, menu);
		}
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.point_list_menu, menu);
	    return true;
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.plShowMapMenu:
				showGroupOnMap(parentId);
                return true;
        }
		return true;
	}

	}
