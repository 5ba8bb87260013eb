/*
 * Lists the point groups stored in PointGroupDatabase and lets the user add, delete, open or
 * choose them. loadGroups copies each cursor row into a map of strings for PointGroupsAdapter and
 * attaches a long-click listener that records the row's id in selectedGroupId, which the context
 * menu then uses to delete the group or show it in MapsActivity. The "VIEW_TYPE" extra decides
 * what a normal click does: in "SELECT" mode the group id is returned to the caller, otherwise
 * PointsListActivity opens for that group and ads load unless the package is the pro one.
 */
package lv.selranor.android.TMConverter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

public class PGroupsListActivity extends Activity{
	/**
	 * Written by the long-click listener just before the context menu opens; 0 until a row is
	 * long-pressed.
	 */
	int selectedGroupId = 0;
	ListView groupList;
	PointGroupsAdapter adapter;
	Context context;
	
	/**
	 * viewtype 1 tells MapsActivity to draw every point of the group with this id.
	 */
	private void showPointGroupOnMap(int Id){
		Bundle arguments = new Bundle();
		Intent intent = new Intent(this.getBaseContext(), MapsActivity.class);
		arguments.putInt("viewtype",1);
		arguments.putInt("pointGroupId",Id);
		intent.putExtras(arguments);
		startActivity(intent);
	}
	
	private void showAddGroupDialog(){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Point group name");
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
		alert.setView(input);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
              // The text is passed on as typed, with no check for an empty name, and the list is
              // rebuilt so the new group shows up.
              String groupName = input.getText().toString();
              PointGroupDatabase.getInstance(context).addGroup(groupName);
              loadGroups();
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	dialog.cancel();
            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
	}
	
	/**
	 * Each call runs a fresh query and installs a new adapter and long-click listener, so it is
	 * used both at start-up and after every add or delete.
	 */
	private void loadGroups(){
	    // looping through all rows and adding to list
		ArrayList<HashMap<String, String>> groups = new ArrayList<HashMap<String, String>>();

		Cursor cursor = PointGroupDatabase.getInstance(context).getGroups();
		cursor.moveToFirst();

		int rowCount = cursor.getCount();
        Log.d("LIST count:", String.valueOf(rowCount));
		for(int i=0; i < rowCount; i++){ 
			HashMap<String, String> map = new HashMap<String, String>();
			// Row maps use the keys ID, TITLE, POINTS_COUNT and CREATED, with every value kept as
			// a string.
			map.put("ID", cursor.getString(cursor.getColumnIndex("_id")));
			map.put("TITLE", cursor.getString(cursor.getColumnIndex("name")));
			map.put("POINTS_COUNT", cursor.getString(cursor.getColumnIndex("points_count")));
			map.put("CREATED", cursor.getString(cursor.getColumnIndex("created")));
			groups.add(map);
			Log.d("LIST", cursor.getString(cursor.getColumnIndex("_id")));
            cursor.moveToNext();
        }
		cursor.close();
		
		// Assigning groupList here lets the click listeners set later in onCreate use it.
		groupList = (ListView) findViewById(R.id.list);

		adapter = new PointGroupsAdapter(this, groups);
		groupList.setAdapter(adapter);
		groupList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				TextView groupIdView = (TextView) view.findViewById(R.id.PointGroupId);
				// The id is parsed from the text shown in the row's PointGroupId view, so that
				// view must hold an integer.
				selectedGroupId = Integer.parseInt(groupIdView.getText().toString());
				// Returning false leaves the long click unconsumed, so the context menu registered
				// in onCreate still opens after the id is stored.
				return false;
			}
		});
		    
	}
	
	private void openPointsList(){
		groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Get clicked items ID
				TextView groupIdView = (TextView) view.findViewById(R.id.PointGroupId);
				// The row's displayed id becomes the PARENT_ID extra that PointsListActivity
				// receives.
				String groupId = groupIdView.getText().toString();

				Intent intent = new Intent(getBaseContext(), PointsListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("PARENT_ID",Integer.parseInt(groupId));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
		
	private void selectGroupForResult(){
		groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Get clicked items ID
				TextView groupIdView = (TextView) view.findViewById(R.id.PointGroupId);
				String groupId = groupIdView.getText().toString();

				// The group id travels as the result Intent's action string, so the caller has to
				// parse it back to a number.
				setResult(RESULT_OK, new Intent().setAction(groupId));
				finish();
			}
		});
	}
	
	public boolean isProVersion(){
		// Pro status depends only on an exact match of the running package name.
		if (context.getPackageName().equals("lv.example.android.TMConverter.pro")){
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.pgDelete:
			// Removes the group last long-pressed, then reloads so the list matches the database.
			PointGroupDatabase.getInstance(context).deleteGroup(selectedGroupId);
			loadGroups();
			return true;
		case R.id.pgShowInMap:
			showPointGroupOnMap(selectedGroupId);
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The launching Intent must carry a VIEW_TYPE string; "SELECT" picks the return-a-group
		// mode and any other value picks browsing.
		String viewType = getIntent().getExtras().getString("VIEW_TYPE");
		if (viewType.equals("SELECT")){
		} else {
		}
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pgroups_list_view);
		
		context = this;
		// loadGroups has to run before either click setup, because both attach their listener to
		// the groupList it assigns.
		loadGroups();
		
		if (viewType.equals("SELECT")){
			setTitle("Select points group");
			selectGroupForResult();
		} else {
			openPointsList();
			
			// Ads
			if (isProVersion() == false){
				AdView adView = (AdView) findViewById(R.id.adView2);
			    AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
			    adRequestBuilder.b("8FF19C7DFEC542B162AD23FC67DE1584");
			    AdRequest ar = adRequestBuilder.build();
			    adView.loadAd(ar);
		    } else {
		    	LinearLayout adsLayout = (LinearLayout) findViewById(R.id.GropsListAds);
		    	adsLayout.setVisibility(View.GONE);
		    }
		}
        
		groupList = (ListView) findViewById(R.id.list);
        // The context menu is tied to the list so that a long press brings up pgroups_row_menu
        // after selectedGroupId has been recorded.
        registerForContextMenu(groupList);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if (v.getId() == R.id.list) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.pgroups_row_menu, menu);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.pgroups_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.pgAddNew: // Handle item selection
			showAddGroupDialog();
			return true;
		default:
			// Menu items other than add are reported as handled without doing anything.
			return true;
		}
	}

} // end Activity
