/*
 * Settings screen loaded from R.xml.preferences that shows each stored projection parameter as its
 * preference's summary and watches the GPS option. The change listener is registered in onResume
 * and removed in onPause, so summaries are rebuilt on every resume and on each change while the
 * screen is visible. Turning the GPS option on while the GPS provider is off opens a dialog that
 * either sends the user to the system location settings or switches the option back off.
 */
package lv.selranor.android.TMConverter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Menu;

import lv.selranor.android.TMConverter.coords.TMCalc;

public class Preferences extends PreferenceActivity implements 
    SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Keys under which values are stored in the screen's shared preferences and found with
	 * findPreference; they must match the keys declared in R.xml.preferences, or findPreference
	 * returns null.
	 */
	public static final String KEY_LAYOUT_STYLE = "layout_style";
  	public static final String KEY_ELIPSOID = "elipsoid";
  	public static final String KEY_CENTRAL_MERIDIAN = "central_meridian";
  	public static final String KEY_EQUATOR = "equator";
  	public static final String KEY_FALSE_EASTING= "false_easting";
  	public static final String KEY_FALSE_NORTHING= "false_north";
  	public static final String KEY_SCALE_FACTOR= "scale_factor";
  	public static final String KEY_USE_GPS_PREFERENCE = "use_gps";
  	public static final String KEY_DECIMAL_PLACES = "decimalPlaces";
  	public static final String KEY_LATLON_DECIMAL_PLACES = "latLonDecimalPlaces";
  	public static final String KEY_LCC_FALSE_EASTING="lccFalseEastingMeter";
	public static final String KEY_LCC_FALSE_NORTHING="lccFalseNorthingMeter";
	public static final String KEY_LCC_ORIGIN_DEG="lccLatOriginDegree";
	public static final String KEY_LCC_MERIDIAN_DEG="lccLongMeridianDegree";
	public static final String KEY_LCC_FIRST_STD_PARALELDEG="lccFirstStdParallelDegree";
	public static final String KEY_LCC_SECOND_STD_PARALELDEG="lccSecondStdParallelDegre";
  	
  	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
  	}
  	
  	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	menu.add (0,0,0,"Show current settings");
    	return super.onCreateOptionsMenu(menu);
    }
  	
  	private void setSummarydefVal()
    {
    	// The ellipsoid is stored as a string, parsed and cast to int to pick its name: an unset
    	// key gives "10", so 10.0 and index 10, with 0.0 passed as the parse fallback.
    	int refId = (int) TMConverterActivity.strToFloatDef(getPreferenceScreen()
    			.getSharedPreferences().getString(KEY_ELIPSOID,"10"),0.0d);
    	findPreference(KEY_ELIPSOID).setSummary(TMCalc.referenceElipsoidName(refId));
      	
    	// The remaining summaries show the raw stored text, or "0" for a key never set.
    	findPreference(KEY_CENTRAL_MERIDIAN).setSummary(getPreferenceScreen().
      			getSharedPreferences().getString(KEY_CENTRAL_MERIDIAN,"0"));
      	findPreference(KEY_EQUATOR).setSummary(getPreferenceScreen().
      			getSharedPreferences().getString(KEY_EQUATOR,"0"));
      	findPreference(KEY_FALSE_EASTING).setSummary(getPreferenceScreen().
      			getSharedPreferences().getString(KEY_FALSE_EASTING,"0"));
      	findPreference(KEY_FALSE_NORTHING).setSummary(getPreferenceScreen().
      			getSharedPreferences().getString(KEY_FALSE_NORTHING,"0"));
      	findPreference(KEY_SCALE_FACTOR).setSummary(getPreferenceScreen().
      			getSharedPreferences().getString(KEY_SCALE_FACTOR,"0"));
      	findPreference(KEY_LCC_FALSE_EASTING).setSummary(getPreferenceScreen().
      			getSharedPreferences().getString(KEY_LCC_FALSE_EASTING,"0"));
      	findPreference(KEY_LCC_FALSE_NORTHING).setSummary(getPreferenceScreen().
      			getSharedPreferences().getString(KEY_LCC_FALSE_NORTHING,"0"));
      	findPreference(KEY_LCC_ORIGIN_DEG).setSummary(getPreferenceScreen().
      			getSharedPreferences().getString(KEY_LCC_ORIGIN_DEG,"0"));
      	findPreference(KEY_LCC_MERIDIAN_DEG).setSummary(getPreferenceScreen().
      			getSharedPreferences().getString(KEY_LCC_MERIDIAN_DEG,"0"));
      	findPreference(KEY_LCC_FIRST_STD_PARALELDEG).setSummary(getPreferenceScreen().
      			getSharedPreferences().getString(KEY_LCC_FIRST_STD_PARALELDEG,"0"));
      	findPreference(KEY_LCC_SECOND_STD_PARALELDEG).setSummary(getPreferenceScreen().
      			getSharedPreferences().getString(KEY_LCC_SECOND_STD_PARALELDEG,"0"));
    }
  	
  	@Override
  	protected void onResume() 
  	{
    	super.onResume();
    	// Registration here is paired with removal in onPause, so the listener only runs while
    	// this screen is in the foreground.
    	getPreferenceScreen().getSharedPreferences()
    		.registerOnSharedPreferenceChangeListener(this);
    	setSummarydefVal();
    	// The GPS summary shows the provider's state whatever the option's value, and is re-read
    	// on each resume, such as after returning from the location settings opened by the dialog.
    	LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    	if(!lm.isProviderEnabled(LocationManager.GPS_PROVIDER))
    	{
    		findPreference(KEY_USE_GPS_PREFERENCE).setSummary("GPS device is not Enabled");
    	}
    	else
    	{
    		findPreference(KEY_USE_GPS_PREFERENCE).setSummary("GPS device is Enabled");
    	}
  	}
  	
  	
  	@Override
  	protected void onPause() {
    	super.onPause();
    	getPreferenceScreen().getSharedPreferences()
    		.unregisterOnSharedPreferenceChangeListener(this);
  	}
  	
  	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, 
  			String key) {
  		// Only switching the option on is checked; switching it off, including the write done by
  		// the dialog's Cancel button, goes straight to the summary refresh.
  		if(key.equals(KEY_USE_GPS_PREFERENCE)&&sharedPreferences.getBoolean(KEY_USE_GPS_PREFERENCE, false))
  		{
  			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	    	if(lm.isProviderEnabled(LocationManager.GPS_PROVIDER))
	    	{
	    		findPreference(KEY_USE_GPS_PREFERENCE).setSummary("GPS Enabled");
	    	}
	    	else
	    	{
	    		showGPSDisabledAlertToUser();
	    	}
  		}
  		// Runs for every key, so all value summaries are rebuilt after any single change.
  		setSummarydefVal();
  	}
  	
  	private void showGPSDisabledAlertToUser(){
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("GPS");
		alertDialog.setMessage("GPS is disabled in your device. Would you like to enable it?");
		alertDialog.setButton("OK",new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	// OK opens the system location settings and leaves the option on; the summary
	            	// is refreshed by onResume when the user comes back.
	            	Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	                startActivity(callGPSSettingIntent);
	            }
	        });
		alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener(){
	        public void onClick(DialogInterface dialog, int which){
	       	 // Cancel stores false and commits; the commit fires onSharedPreferenceChanged again,
	       	 // which now sees false and only refreshes summaries.
	       	 SharedPreferences.Editor editor = getPreferenceScreen().getSharedPreferences().edit();
	            editor.putBoolean(KEY_USE_GPS_PREFERENCE, false);
	            editor.commit();
	       	 dialog.cancel();
	        }
	    });
		alertDialog.show();
	}   
}
