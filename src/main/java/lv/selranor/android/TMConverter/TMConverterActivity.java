/*
 * Drives a coordinate converter screen that keeps one point, gLatitude/gLongitude, and shows it at
 * once as latitude/longitude, TM, UTM and LCC values. inputBlock names the one system whose input
 * table is editable. Text watchers on that table's fields call a convert method, which turns the
 * input into latitude/longitude and then fans out through convertLatLon2Tm; that method also
 * refreshes the UTM and LCC results. Projection parameters come from shared preferences through
 * readSettings and must be loaded before any conversion runs. Tapping a result block flips the
 * panel in two animation halves, and between them DisplayNextView swaps which tables are visible
 * and copies the current results into the new input fields; an optional GPS listener, paused and
 * resumed with the activity, feeds fixes through updateCoordsOnGps.
 */
package lv.selranor.android.TMConverter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdView;

import lv.selranor.android.TMConverter.coords.LCCCalc;
import lv.selranor.android.TMConverter.coords.TMCalc;
import lv.selranor.android.TMConverter.coords.UTMCalc;

public class TMConverterActivity extends Activity{
	
	  /**
	   * Request codes passed to startActivityForResult so onActivityResult can tell the settings
	   * screen apart from the latitude and longitude pickers.
	   */
	  private static final int REQUEST_CODE_PREFERENCES = 1;
	  private static final int REQUEST_CODE_LATINPUT = 2;
	  private static final int REQUEST_CODE_LONINPUT = 3;
	  
	    private AdView adView;
		String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
		
		//latlon
		private double gLatitude=56.951501;
		/**
		 * Together with gLatitude, the last point converted. Every convert method overwrites both,
		 * and the map menu item sends them to MapsActivity; the initial values are the point shown
		 * before any input or GPS fix.
		 */
		private double gLongitude=24.113338;
		
		/**
		 * useGpsForCalc mirrors the "use_gps" preference, while gpsOn records whether the listener
		 * is actually registered, so enabling or disabling twice does nothing.
		 */
		private boolean useGpsForCalc=false;
		private boolean gpsOn=false;
		
		/**
		 * One of "LATLON", "TM", "UTM" or "LCC". It selects which input table is shown and, in
		 * convertTm2Latlon and updateCoordsOnGps, which results are recomputed; the result-block
		 * click handlers set it before the flip starts.
		 */
		private String inputBlock="LATLON";
		private Animation src_slide;
		
		//tm calculations globals
		private double tmFalseEasting;
		/**
		 * TM projection parameters, filled by readSettings and passed unchanged to every TMCalc.
		 * tmElipsoidId is shared by the TM, UTM and LCC calculators, and all are zero until
		 * readSettings runs.
		 */
		private double tmFalseNorthing;
		private double tmCentralMeridian;
		private double tmEquator;
		private double tmScaleFactor;
		private int tmElipsoidId;
		
		/**
		 * LCC projection parameters, also loaded by readSettings, where every default is 0.
		 */
		private double lccFalseEastingMeter;
	    private double lccFalseNorthingMeter;
	    private double lccLatOriginDegree;
	    private double lccLongMeridianDegree;
	    private double lccFirstStdParallelDegree;
	    private double lccSecondStdParallelDegre;
		
		/**
		 * Order must match spinner positions, because getHemisphereSpinerValue indexes this array
		 * by the selected position.
		 */
		private static final String[] mHemisphere = { "N", "S" };
		private LocationListener ll;
		private LocationManager lm;
	
	/**
	 * Writes the TM results for the pair, then calls the UTM and LCC conversions, so one call
	 * refreshes all three projected result blocks. Any exception is caught and dropped: fields
	 * written before it keep their new text and the rest keep earlier values.
	 */
	public void convertLatLon2Tm(double lat, double lon){
		try{
	    gLatitude=lat;
	    gLongitude=lon;
	    TMCalc coords=new TMCalc();
	    coords.setLatitude(gLatitude);
	    coords.setLongitude(gLongitude);
	    coords.setElipsoid(tmElipsoidId);
	    coords.setProjection(tmFalseEasting, tmFalseNorthing, tmEquator, tmCentralMeridian, tmScaleFactor);
	    coords.LatLon2TM();
	    setDoubleText(R.id.EastingResult,coords.getEasting());
	    setDoubleText(R.id.NorthingResult,coords.getNorting());	    
		// Reached only when the TM step did not throw, since an exception jumps straight to the
		// catch.
		convertLatLon2UTM(lat,lon);
		convertLatLon2LCC(lat, lon);
		}
		catch (Exception e) {
		}		
	}
	
	
	/**
	 * Fills easting, northing, zone and zone designator from UTMCalc. The zone goes through
	 * setDoubleText, so it shows as a double such as "35.0", which the flip later rounds back to
	 * "35".
	 */
	public void convertLatLon2UTM(double lat, double lon)
	{
		try{
		gLatitude=lat;
		gLongitude=lon;
		UTMCalc coords=new UTMCalc();
		coords.setElipsoid(tmElipsoidId);
		coords.LatLon2UTM(gLatitude, gLongitude);
		setDoubleText(R.id.UtmEastingResult, coords.getEasting());
		setDoubleText(R.id.UtmNorthingResult, coords.getNorting());
		setDoubleText(R.id.UtmZoneResult, coords.getZone());		
		TextView e = (TextView) findViewById(R.id.UtmZoneDesigResult);
		e.setText(coords.getZoneDesig());
		}
		catch (Exception e) {
		}		
	}

	/**
	 * Projects the point with the LCC parameters and reads the result from LCCCalc's public
	 * fields. Because convertLatLon2Tm calls it, it runs after every kind of input.
	 */
	public void convertLatLon2LCC(double lat, double lon)
	{
		try{
		gLatitude=lat;
		gLongitude=lon;
		LCCCalc coords=new LCCCalc();
		coords.setElipsoid(tmElipsoidId);
		coords.setProjection(lccFalseEastingMeter,  lccFalseNorthingMeter,lccLatOriginDegree,  lccLongMeridianDegree,
			      lccFirstStdParallelDegree,  lccSecondStdParallelDegre);
		coords.LLtoLCC(lat, lon);
		setDoubleText(R.id.LCCEastingResult, coords.LCCEastingMeter);
		setDoubleText(R.id.LCCLNorthingResult, coords.LCCNorthingMeter);
		}
		catch (Exception e) {
		}		
	}

	/**
	 * Turns UTM input into the lat/lon result fields, then calls convertLatLon2Tm with the new
	 * point. That recomputes the UTM result fields from the converted point, while the UTM input
	 * fields stay as typed.
	 */
	public void convertUTM2LatLon(double easting, double northing, double zone,String northOrSouth){
		try{
		UTMCalc coords=new UTMCalc();
		coords.setElipsoid(tmElipsoidId);
		coords.UTM2LatLon(easting, northing, zone,northOrSouth);
	    setDoubleText(R.id.LatitudeResult,coords.getLatitude());
	    setDoubleText(R.id.LongitudeResult,coords.getLongitude());
	    gLatitude=coords.getLatitude();
	    gLongitude= coords.getLongitude();
	    convertLatLon2Tm(gLatitude,gLongitude);
		}
		catch (Exception e) {
			
		}
	}
	
	
	/**
	 * Converts TM input into the lat/lon results and stores the point. It does not go through
	 * convertLatLon2Tm, so the TM result fields are left as they were; UTM and LCC results are
	 * recomputed only when their block is not the active input.
	 */
	public void convertTm2Latlon(double northing, double easting){
		try{
		TMCalc coords=new TMCalc();
		coords.setNorting(northing);
		coords.setEasting(easting);
		coords.setElipsoid(tmElipsoidId);
		coords.setProjection(tmFalseEasting, tmFalseNorthing, tmEquator, tmCentralMeridian, tmScaleFactor);
	    coords.tm2LatLon();
	    setDoubleText(R.id.LatitudeResult,coords.getLatitude());
	    setDoubleText(R.id.LongitudeResult,coords.getLongitude());
	    gLatitude=coords.getLatitude();
	    gLongitude= coords.getLongitude();
	    // if not UTM input, then set UTM result value
	    if (!inputBlock.equals("UTM")){

	    	convertLatLon2UTM(gLatitude,gLongitude);
	    }
	    if (!inputBlock.equals("LCC")){
	    	convertLatLon2LCC(gLatitude,gLongitude);
	    }
		}
		catch (Exception e) {	
		}
	}
	
	
	/**
	 * Turns LCC input into lat/lon results, then runs convertLatLon2Tm, which also rewrites the
	 * LCC result fields. There is no try/catch here, so an exception from LCCCalc or a view lookup
	 * reaches the caller, the lccChangeListener watcher.
	 */
	public void convertLCC2LatLon(double northing,double easting)
	{
		LCCCalc coords=new LCCCalc();
		coords.setElipsoid(tmElipsoidId);
		coords.setProjection(lccFalseEastingMeter,  lccFalseNorthingMeter,lccLatOriginDegree,  lccLongMeridianDegree,
			      lccFirstStdParallelDegree,  lccSecondStdParallelDegre);
		coords.LCCtoLL(easting, northing);
		
		setDoubleText(R.id.LatitudeResult,coords.LatDegree);
	    setDoubleText(R.id.LongitudeResult,coords.LongDegree);
	    gLatitude = coords.LatDegree;
	    gLongitude = coords.LongDegree;
	    convertLatLon2Tm(gLatitude, gLongitude);
	}
	
	

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        // init slide animation
        src_slide = AnimationUtils.loadAnimation(this, R.anim.animation);
        src_slide.setFillAfter(true);
        
        //read settings
        readSettings();
        // Settings are read first because conversions use the projection fields. The text watchers
        // are not attached yet, so the Lat/Lon text written here does not trigger another
        // conversion; the explicit call below repeats the conversion already done inside
        // updateCoordsOnGps for the LATLON block.
        updateCoordsOnGps(gLatitude, gLongitude);
        convertLatLon2Tm(gLatitude,gLongitude);
        
        // hide all input tables except lat/lon input, and the lat/lon result table
        findViewById(R.id.TMInputTable).setVisibility(View.GONE);
        // The initial state matches inputBlock "LATLON": the lat/lon input table plus the TM, UTM
        // and LCC result tables stay visible.
        findViewById(R.id.LatLonResultTable).setVisibility(View.GONE);
        findViewById(R.id.UTMInputTable).setVisibility(View.GONE);
        findViewById(R.id.LCCInputTable).setVisibility(View.GONE);
        
        //set eventlistener to resultBlocks
        TextView latLonResBlock = (TextView) findViewById(R.id.LatLonResultBlock);
        // Each result block only sets inputBlock and starts the flip. The table swap happens in
        // DisplayNextView.onAnimationEnd, which reads inputBlock at that moment.
        latLonResBlock.setOnClickListener(new View.OnClickListener() {	
    		@Override
    		public void onClick(View v) {
    			inputBlock="LATLON";
                switchInput();
    			
    		}
    	});
        
        TextView tmResBlock = (TextView) findViewById(R.id.TmResultBlock);
        tmResBlock.setOnClickListener(new View.OnClickListener() {	
    		@Override
    		public void onClick(View v) {
    			inputBlock="TM";
                switchInput();
    			
    		}
    	});

        
        TextView utmResBlock = (TextView) findViewById(R.id.UtmResultBlock);
        utmResBlock.setOnClickListener(new View.OnClickListener() {	
    		@Override
    		public void onClick(View v) {
    			inputBlock="UTM";
                switchInput();
    			
    		}
    	});
        
        TextView lccResBlock = (TextView) findViewById(R.id.LCCResultBlockText);
        
        lccResBlock.setOnClickListener(new View.OnClickListener() {	
    		@Override
    		public void onClick(View v) {
    			inputBlock="LCC";
                switchInput();
    			
    		}
    	});

        EditText e = (EditText) findViewById(R.id.LatText);
        // One watcher instance serves both fields, and any edit re-reads both. Unparseable text
        // such as "-" becomes 0 through strToFloatDef.
        TextWatcher latLonTextWatcher = new latLonChangeListener();
        e.addTextChangedListener(latLonTextWatcher);
        e = (EditText) findViewById(R.id.LonText);
        e.addTextChangedListener(latLonTextWatcher);
        
        e = (EditText) findViewById(R.id.NorthingText);
        TextWatcher tmTextWatcher = new tmChangeListener();
        e.addTextChangedListener(tmTextWatcher);
        e = (EditText) findViewById(R.id.EastingText);
        e.addTextChangedListener(tmTextWatcher);
        
        e = (EditText) findViewById(R.id.UtmNorthingText);
        // All three UTM fields share one watcher, which also reads the hemisphere from the spinner
        // on each change.
        TextWatcher utmTextWatcher = new utmChangeListener();
        e.addTextChangedListener(utmTextWatcher);
        e = (EditText) findViewById(R.id.UtmEastingText);
        e.addTextChangedListener(utmTextWatcher);
        e = (EditText) findViewById(R.id.UtmZoneText);
        e.addTextChangedListener(utmTextWatcher);
        
        // The north/south spinner, backed by mHemisphere.
        Spinner hemisphere = (Spinner )findViewById(R.id.UtmNortSouthEdt);
        ArrayAdapter<String> adapter =
      	        new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mHemisphere);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        hemisphere.setAdapter(adapter);      	
        AdapterView.OnItemSelectedListener hemisphereSpinerChangeListener = new utmSpinerChangeListener();        
        // Picking a hemisphere recomputes from the current UTM fields, just as a text edit would.
        hemisphere.setOnItemSelectedListener(hemisphereSpinerChangeListener);
        
        e = (EditText) findViewById(R.id.lccNorthingText);
        TextWatcher lccTextWatcher = new lccChangeListener();
        e.addTextChangedListener(lccTextWatcher);
        e = (EditText) findViewById(R.id.lccEastingText);
        e.addTextChangedListener(lccTextWatcher);
        
        // The listener is created before enableDisableGPS so that registration has a callback. GPS
        // starts here only when the use_gps setting is on.
        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        ll = new mylocationlistener();
        enableDisableGPS(useGpsForCalc);
        
        // input lat/lon buttons
        TextView latInputBtn = (TextView) findViewById(R.id.latInputBtn);
        // Opens LatlonInputActivity with the current LatText value (0 if unparseable) under
        // "latlon" and "LAT" under "coord". The chosen value comes back through onActivityResult
        // with REQUEST_CODE_LATINPUT.
        latInputBtn.setOnClickListener(new View.OnClickListener() {	
    		@Override
    		public void onClick(View v) {
    			Intent latylonActivity = new Intent(getBaseContext(),LatlonInputActivity.class);
    			EditText e = (EditText) findViewById(R.id.LatText);
                Bundle b = new Bundle();
                b.putDouble("latlon", strToFloatDef(e.getText().toString(), 0));
                b.putString("coord", "LAT");
                latylonActivity.putExtras(b);
    			startActivityForResult(latylonActivity, REQUEST_CODE_LATINPUT);
    		}
    	});
        
        TextView lonInputBtn = (TextView) findViewById(R.id.lonInputBtn);
        // Same as the latitude button, for LonText with "LON" and REQUEST_CODE_LONINPUT.
        lonInputBtn.setOnClickListener(new View.OnClickListener() {	
    		@Override
    		public void onClick(View v) {
    			Intent latylonActivity = new Intent(getBaseContext(),LatlonInputActivity.class);
    			EditText e = (EditText) findViewById(R.id.LonText);
                Bundle b = new Bundle();
                b.putDouble("latlon", strToFloatDef(e.getText().toString(), 0));
                b.putString("coord", "LON");
                latylonActivity.putExtras(b);
    			startActivityForResult(latylonActivity, REQUEST_CODE_LONINPUT);
    		}
    	});
        
    }
    
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
    
    
    @Override
    protected void onPause() {
    	super.onPause();
    	// Updates stop while the activity is in the background, and onResume restarts them under
    	// the same condition. Neither runs when the setting is off.
    	if (useGpsForCalc){
    		if (gpsOn){
    			enableDisableGPS(false);
    		}
    	}
    }

    
    @Override
    protected void onResume() {
    	super.onResume();
    	if (useGpsForCalc){
    		if (!gpsOn){
    			enableDisableGPS(true);
    		}
    	}

    }
    
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data){
        // Returning from settings re-reads and reapplies all preferences, whatever resultCode is.
        if (requestCode == REQUEST_CODE_PREFERENCES) {
            updateSettings();
        } else if (requestCode == REQUEST_CODE_LATINPUT) {
        	// The picker returns its value as the Intent action string. It is parsed (0 if
        	// unparseable) and written to LatText, whose text watcher then runs the conversion.
        	if (resultCode == Activity.RESULT_OK && null!=data) {
        		setDoubleEditText(R.id.LatText,strToFloatDef(data.getAction(),0));
	        }
        } else if (requestCode == REQUEST_CODE_LONINPUT) {
        	if (resultCode == Activity.RESULT_OK && null!=data) {
        		setDoubleEditText(R.id.LonText,strToFloatDef(data.getAction(),0));
	        }
        }
    }

    
    /** Creates the menu items */
    public boolean onCreateOptionsMenu(Menu menu) {
      MenuInflater inflater = getMenuInflater();
      inflater.inflate(R.menu.mainmenu, menu);
      return true;
    }
    

    /** Handles item selections */
    public boolean onOptionsItemSelected(MenuItem item) {
      // Returns true for every item, including ids not handled here.
      switch (item.getItemId()) {
        case R.id.showMapMenu:
        	Intent mapActivity = new Intent(getBaseContext(),MapsActivity.class);
		    Bundle b = new Bundle();
        	// The map receives the point of the most recent conversion or GPS fix.
        	b.putDouble("latitude", gLatitude);
        	b.putDouble("longitude", gLongitude);
        	mapActivity.putExtras(b);
    		startActivity(mapActivity);
        	return true;
        case R.id.settingsMenu:
        	Intent settingsActivity = new Intent(getBaseContext(),Preferences.class);
			startActivityForResult(settingsActivity, REQUEST_CODE_PREFERENCES);
			return true;
      }
      return true;
    }
    
    
	/**
	 * Order matters: the fields must be reloaded before setSettings reconverts with them.
	 */
	private void updateSettings(){
		readSettings();
        setSettings();
	}
	
	
    /**
     * Every numeric preference is stored as a string and parsed with strToFloatDef. An unparseable
     * value becomes 0, not the listed default, which applies only when the key is absent. The
     * ellipsoid id is truncated to int, e.g. "10" gives 10.0 and then 10. An exception part way
     * through is caught, leaving later fields with their previous values.
     */
    private void readSettings(){
    	try{
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
			useGpsForCalc = sharedPref.getBoolean("use_gps", false);
			tmElipsoidId=(int) strToFloatDef(sharedPref.getString("elipsoid", "10"),0);
			tmFalseEasting=strToFloatDef(sharedPref.getString("false_easting", "500000"),0);
			tmFalseNorthing=strToFloatDef(sharedPref.getString("false_north", "-6000000"),0);
			tmCentralMeridian=strToFloatDef(sharedPref.getString("central_meridian", "24"),0);
			tmEquator=strToFloatDef(sharedPref.getString("equator", "0"),0);
			tmScaleFactor=strToFloatDef(sharedPref.getString("scale_factor", "0.9996"),0);
			
			lccFalseEastingMeter=strToFloatDef(sharedPref.getString("lccFalseEastingMeter", "0"),0);
			lccFalseNorthingMeter=strToFloatDef(sharedPref.getString("lccFalseNorthingMeter", "0"),0);
			lccLatOriginDegree=strToFloatDef(sharedPref.getString("lccLatOriginDegree", "0"),0);
			lccLongMeridianDegree=strToFloatDef(sharedPref.getString("lccLongMeridianDegree", "0"),0);
			lccFirstStdParallelDegree=strToFloatDef(sharedPref.getString("lccFirstStdParallelDegree", "0"),0);
			lccSecondStdParallelDegre=strToFloatDef(sharedPref.getString("lccSecondStdParallelDegre", "0"),0);
			

    	}
		catch (Exception e) {
		}
    }
    
    /**
     * Starts or stops GPS to match the new setting, then redraws all results for the current point
     * with the new parameters.
     */
    private void setSettings(){
    	enableDisableGPS(useGpsForCalc);
    	convertLatLon2Tm(gLatitude, gLongitude);
    }
    	
    
    /**
     * Listener for each half of the panel flip. The first instance (currentView true) swaps the
     * tables and starts the second half with a new instance whose currentView is false. That
     * instance's end repeats the swap and value copy but starts nothing further, ending the chain.
     */
    public final class DisplayNextView implements Animation.AnimationListener {
        private boolean mCurrentView;
        private float mCenterX;
        private float mCenterY;
        private ViewGroup mPanel;

        public DisplayNextView(boolean currentView, float centerX, float centerY, ViewGroup panel) {
            mCurrentView = currentView;
            mCenterX=centerX;
            mCenterY=centerY;
            mPanel=panel;
        }

        public void onAnimationStart(Animation animation) {
        }
        
        /**
         * Maps true to VISIBLE and false to GONE, so hidden tables take no layout space.
         */
        public int visibility(boolean val){
        	if (val){
        		return LinearLayout.VISIBLE;
        	}
        	else{
        		return LinearLayout.GONE;
        	}
        }

        public void onAnimationEnd(Animation animation) {
        	// move correct value to new field
            TableLayout latLonInputTable = (TableLayout) findViewById(R.id.LatLonInputTable);
            TableLayout tmResultTable = (TableLayout) findViewById(R.id.TMResultTable);
            TableLayout tmInputTable = (TableLayout) findViewById(R.id.TMInputTable);
            TableLayout latLonResultTable = (TableLayout) findViewById(R.id.LatLonResultTable);
            
            TableLayout utmInputTable = (TableLayout) findViewById(R.id.UTMInputTable);
            TableLayout utmResultTable = (TableLayout) findViewById(R.id.UTMResultTable);
            TableLayout lccInputTable = (TableLayout) findViewById(R.id.LCCInputTable);
            TableLayout lccResultTable = (TableLayout) findViewById(R.id.LCCResultTable);
            
            // existing values
            double latResult = getTextViewDoubleValue(R.id.LatitudeResult);
            double lonResult = getTextViewDoubleValue(R.id.LongitudeResult);
            double eastResult = getTextViewDoubleValue(R.id.EastingResult);
            double northResult = getTextViewDoubleValue(R.id.NorthingResult);
            double utmEastResult=getTextViewDoubleValue(R.id.UtmEastingResult);
            double utmNorthResult=getTextViewDoubleValue(R.id.UtmNorthingResult);
            double utmZoneResult=getTextViewDoubleValue(R.id.UtmZoneResult);
            double lccEastResult=getTextViewDoubleValue(R.id.LCCEastingResult);
            double lccNorthResult=getTextViewDoubleValue(R.id.LCCLNorthingResult);
            
            
            
            // visibility
            latLonInputTable.setVisibility(visibility(inputBlock.equals("LATLON")));
            latLonResultTable.setVisibility(visibility(!inputBlock.equals("LATLON")));
            tmInputTable.setVisibility(visibility(inputBlock.equals("TM")));
            tmResultTable.setVisibility(visibility(!inputBlock.equals("TM")));

            utmInputTable.setVisibility(visibility(inputBlock.equals("UTM")));
            utmResultTable.setVisibility(visibility(!inputBlock.equals("UTM")));
            
            lccInputTable.setVisibility(visibility(inputBlock.equals("LCC")));
            lccResultTable.setVisibility(visibility(!inputBlock.equals("LCC")));

            // Seeds the new input fields with the current results. Writing them fires that block's
            // text watcher, so a conversion runs from the copied values.
            if (inputBlock.equals("LATLON")){
            	setDoubleText(R.id.LatText, latResult);
                setDoubleText(R.id.LonText, lonResult);
            }
	    	else if(inputBlock.equals("TM")){
            	setDoubleText(R.id.EastingText, eastResult);
                setDoubleText(R.id.NorthingText, northResult);
            }
	    	else if(inputBlock.equals("UTM")){
            	setDoubleText(R.id.UtmEastingText, utmEastResult);
                setDoubleText(R.id.UtmNorthingText, utmNorthResult);
                TextView e = (TextView) findViewById(R.id.UtmZoneText);
                // The zone is shown rounded to a whole number; a result of 35.0 becomes "35".
                e.setText(String.valueOf(Math.round(utmZoneResult)));
            }
	    	else if(inputBlock.equals("LCC")){
            	setDoubleText(R.id.lccEastingText, lccEastResult);
                setDoubleText(R.id.lccNorthingText, lccNorthResult);
            }
            
            // Only the first half continues, with a rotation from 270 to 360 degrees around the
            // same center on the same panel.
            if (mCurrentView) {
                // first half done: rotate the panel back in with the second half
                Flip3dAnimation rotation = new Flip3dAnimation(270, 360, mCenterX, mCenterY);
                rotation.setDuration(500);
                rotation.setFillAfter(false);
                rotation.setInterpolator(new AccelerateInterpolator());
                rotation.setAnimationListener(new DisplayNextView(false,mCenterX, mCenterY, mPanel));
                mPanel.startAnimation(rotation);
            }
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }
    
    private void switchInput(){
	    // perform switch
	    LinearLayout view = (LinearLayout) findViewById(R.id.layout);
		// The whole R.id.layout container flips, whichever block was tapped.
		applyRotation(view);    	
    }
    
    
    /**
     * Starts a 3D flip of the given panel around its center.
     *
     * @param panel the view group to rotate
     */
    private void applyRotation(ViewGroup panel) {
        // Find the center of the container
        final float centerX = panel.getWidth() / 2.0f;
        // Center comes from the current size, so before the first layout both values are 0.
        final float centerY = panel.getHeight() / 2.0f;

        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final Flip3dAnimation rotation = new Flip3dAnimation(0, 90, centerX, centerY);
        rotation.setDuration(500);
        rotation.setFillAfter(false);
        rotation.setInterpolator(new AccelerateInterpolator());
        // true marks this as the first half, whose end performs the table swap and starts the
        // second half.
        rotation.setAnimationListener(new DisplayNextView(true, centerX, centerY,panel));
    	panel.startAnimation(rotation);
    }
   
	/**
	 * Receives GPS fixes once enableDisableGPS has registered it.
	 */
	private class mylocationlistener implements android.location.LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			// Fixes are ignored unless the setting is on and updates are registered.
			// updateCoordsOnGps writes the active block's fields.
			if (location != null & useGpsForCalc & gpsOn) {
				updateCoordsOnGps(location.getLatitude(), location.getLongitude());
				gLatitude=location.getLatitude();
				gLongitude=location.getLongitude();
			}
		}
		@Override
		public void onProviderDisabled(String provider) {
		}
		@Override
		public void onProviderEnabled(String provider) {
		}
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}
	
	
	  /**
	   * Registers or removes the GPS listener, guarded by gpsOn so repeated calls with the same
	   * argument do nothing. Enabling asks for every fix (0 ms and 0 m minimums) and at once
	   * converts the last known fix, without writing it into the input fields.
	   */
	  public void enableDisableGPS(boolean enable){
		if (enable & !gpsOn){
			lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			lm.requestLocationUpdates( LocationManager.GPS_PROVIDER, 0L, 0.0f, ll);
			gpsOn=true;
			
			//get current location
			Location initLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER); 
			if (initLocation != null) {
        	    convertLatLon2Tm(initLocation.getLatitude(), initLocation.getLongitude());
        	}
		}
		else{
			if (gpsOn & !enable){
				try{
					lm.removeUpdates(ll);
					// lm is cleared after removal, and the enable branch fetches the manager again
					// before use.
					lm = null;
					gpsOn=false;				
				}
				catch (Exception ex) {
					Toast.makeText(this,"Error deactivating Gps", Toast.LENGTH_LONG).show();
				}
			}
		}
      
	}
	
	/**
	 * Reads an input field as a double; unparseable text gives 0.
	 */
	private double getEditTextDoubleValue(int Id){
		EditText e = (EditText) findViewById(Id);		
        return strToFloatDef(e.getText().toString(),0);
	}
	
	private String getHemisphereSpinerValue(){
		Spinner e = (Spinner )findViewById(R.id.UtmNortSouthEdt);
		int sel=e.getSelectedItemPosition();
		// Uses the spinner position as an index into mHemisphere, so position 0 gives "N" and 1
		// gives "S".
		return mHemisphere[sel];
	}
	
	
    /**
     * Parses val as a double and returns def when parsing throws, as for null or "abc". For
     * example, ("12.5", 0) gives 12.5 and ("abc", 7) gives 7; despite the name the result is a
     * double.
     */
    public static double strToFloatDef(String val, double def){
		double resVal=def;
		try{
			resVal=new Double(val).doubleValue();
		}
		catch (Exception e) {
		}
		return resVal;
    }
    
	/**
	 * Writes String.valueOf(val), so whole values still show a decimal, e.g. 24 as "24.0". It is
	 * used on both result TextViews and input EditTexts.
	 */
	private void setDoubleText(int id, double val){
		TextView e = (TextView) findViewById(id);
        e.setText(String.valueOf(val));
	}
	
	private void setDoubleEditText(int id, double val){
		EditText e = (EditText) findViewById(id);
        e.setText(String.valueOf(val));
	}
	
	private double getTextViewDoubleValue(int Id){
		TextView e = (TextView) findViewById(Id);		
        return strToFloatDef(e.getText().toString(),0);
	}
	
	/**
	 * Pushes a fix into the active input block. In the TM, UTM and LCC blocks the results are computed
	 * first and then copied into the input fields; the UTM and LCC branches read every result they
	 * copy before the first write, because each write fires the block's text watcher, which
	 * converts back from the inputs and rewrites the results. The LATLON branch writes its input
	 * fields directly, so its watcher also converts after each write.
	 */
	private void updateCoordsOnGps(double latitude, double longitude) {
		if (inputBlock.equals("LATLON")){
			setDoubleEditText(R.id.LatText,latitude);
	        setDoubleEditText(R.id.LonText,longitude);
	        convertLatLon2Tm(latitude,longitude);
	        convertLatLon2UTM(latitude,longitude);
		}
    	else if(inputBlock.equals("TM")){
			setDoubleText(R.id.LatitudeResult,latitude);
	        setDoubleText(R.id.LongitudeResult,longitude);
	        convertLatLon2Tm(latitude,longitude);
	        // Copies the just-computed TM results into the TM input fields. The lat/lon result
	        // fields were written above because their input table is hidden in this block.
	        setDoubleEditText(R.id.EastingText, getTextViewDoubleValue(R.id.EastingResult));
	        setDoubleEditText(R.id.NorthingText, getTextViewDoubleValue(R.id.NorthingResult));
	        convertLatLon2UTM(latitude,longitude);
	       
		}
    	else if(inputBlock.equals("UTM")){
    		setDoubleText(R.id.LatitudeResult,latitude);
	        setDoubleText(R.id.LongitudeResult,longitude);
	        convertLatLon2Tm(latitude,longitude);
	        convertLatLon2UTM(latitude,longitude);
	        double utmNorthResult=getTextViewDoubleValue(R.id.UtmNorthingResult);
	        double utmZoneResult=getTextViewDoubleValue(R.id.UtmZoneResult);
	        setDoubleEditText(R.id.UtmEastingText, getTextViewDoubleValue(R.id.UtmEastingResult));
	        setDoubleEditText(R.id.UtmNorthingText, utmNorthResult);
	        // The zone is written as a double, e.g. "35.0", unlike the rounded integer the flip
	        // writes.
	        setDoubleEditText(R.id.UtmZoneText, utmZoneResult);	    
		}
    	else if(inputBlock.equals("LCC")){
    		setDoubleText(R.id.LatitudeResult,latitude);
	        setDoubleText(R.id.LongitudeResult,longitude);
	        convertLatLon2Tm(latitude,longitude);
	        double lccNorthResult=getTextViewDoubleValue(R.id.LCCLNorthingResult);
	        setDoubleEditText(R.id.lccEastingText, getTextViewDoubleValue(R.id.LCCEastingResult));
	        setDoubleEditText(R.id.lccNorthingText, lccNorthResult);
		}
	}

	/**
	 * Only afterTextChanged acts: each edit of LatText or LonText converts the current pair.
	 */
	private class latLonChangeListener implements TextWatcher {
		  public void afterTextChanged(Editable strText ) {      
			  convertLatLon2Tm(getEditTextDoubleValue(R.id.LatText),getEditTextDoubleValue(R.id.LonText));
		  }
		  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		  }
		  @Override
		  public void onTextChanged(CharSequence s, int start, int before, int count) {
		  }
   
    }
	
	
	/**
	 * Passes northing first to match convertLCC2LatLon's parameter order; that method hands
	 * easting first to LCCCalc.LCCtoLL.
	 */
	private class lccChangeListener implements TextWatcher {
		  public void afterTextChanged(Editable strText ) {      
			  convertLCC2LatLon(getEditTextDoubleValue(R.id.lccNorthingText), getEditTextDoubleValue(R.id.lccEastingText));
		  }
		  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		  }
		  @Override
		  public void onTextChanged(CharSequence s, int start, int before, int count) {
		  }
  
   }
	
	
	/**
	 * Any change to easting, northing or zone re-reads all three plus the hemisphere. The zone
	 * arrives as a double, so "35" becomes 35.0.
	 */
	private class utmChangeListener implements TextWatcher {
		  public void afterTextChanged(Editable strText ) {      
			  convertUTM2LatLon(
					  getEditTextDoubleValue(R.id.UtmEastingText),
					  getEditTextDoubleValue(R.id.UtmNorthingText),
			  getEditTextDoubleValue(R.id.UtmZoneText),
			  getHemisphereSpinerValue() );
			  
			 
		  }
		  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		  }
		  @Override
		  public void onTextChanged(CharSequence s, int start, int before, int count) {
		  }
 
  }
	
	
	
	/**
	 * Reconverts the UTM fields whenever a hemisphere is picked. A Spinner can also report its
	 * initial selection once the adapter is set.
	 */
	private class utmSpinerChangeListener implements AdapterView.OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
				  convertUTM2LatLon(
						  getEditTextDoubleValue(R.id.UtmEastingText),
						  getEditTextDoubleValue(R.id.UtmNorthingText),
					  getEditTextDoubleValue(R.id.UtmZoneText),
					  getHemisphereSpinerValue() );
          
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {			
		}

	}
	
	
	
	/**
	 * Passes northing first, matching convertTm2Latlon's parameter order.
	 */
	private class tmChangeListener implements TextWatcher {
		  public void afterTextChanged(Editable strText ) {      
			  
				  convertTm2Latlon(getEditTextDoubleValue(R.id.NorthingText), getEditTextDoubleValue(R.id.EastingText));
	
		  }


		  public void beforeTextChanged(CharSequence s, int start, int count,
		    int after) {

		  }


		  @Override
		  public void onTextChanged(CharSequence s, int start, int before, int count) {
		   
		  }
   
    } 
	
}
