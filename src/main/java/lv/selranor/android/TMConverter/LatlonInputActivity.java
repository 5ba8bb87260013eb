/*
 * Edits one coordinate as degrees-minutes-seconds or as degrees and decimal minutes, with a
 * hemisphere spinner, and returns it as signed decimal degrees. The coordinate is a latitude when
 * the "coord" extra is "LAT" and a longitude otherwise. The signed value lives in decimaldeg,
 * which every listener reads and writes. Typing in either field set recomputes it through LatLon
 * and refreshes the decimal label and spinner, tapping a block's label rewrites that block's
 * fields from it, and choosing a hemisphere flips its sign. OK returns it in the result Intent.
 */
package lv.selranor.android.TMConverter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import lv.selranor.android.TMConverter.coords.LatLon;

public class LatlonInputActivity extends Activity {

	private String INPUT_TYPE="DMS";
	/**
	 * Current signed value in decimal degrees, seeded from the "latlon" extra; negative means S or
	 * W.
	 */
	private double decimaldeg=0.0d;
	private String coord = "LAT";
	
	private static final String[] mNShemisphere = {
		"N","S"
	};
	private static final String[] mEWhemisphere = {
		"E","W"
	};
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.latloninputview);
        Bundle b = getIntent().getExtras();
        coord = b.getString("coord");
        decimaldeg = b.getDouble("latlon", 0.0d);
        // Both field sets are filled before any text watcher is attached, so these setText calls
        // do not trigger a recalculation from half-filled fields.
        setDegMinSecValues(decimaldeg, false);
        setDegDecMinValues(decimaldeg, false);
        EditText degEdit = (EditText) findViewById(R.id.Degrees);
        degEdit.addTextChangedListener(new degMinSecChangeListener());
        EditText minEdit = (EditText) findViewById(R.id.Minutes);
        minEdit.addTextChangedListener(new degMinSecChangeListener());
        EditText secEdit = (EditText) findViewById(R.id.Seconds);
        secEdit.addTextChangedListener(new degMinSecChangeListener());
        EditText dDegEdit = (EditText) findViewById(R.id.DDegrees);
        dDegEdit.addTextChangedListener(new degMinsChangeListener());
        EditText dMinEdit = (EditText) findViewById(R.id.DMinutes);
        dMinEdit.addTextChangedListener(new degMinsChangeListener());
        
        final TextView dmsB = (TextView) findViewById(R.id.DMSBlock);
        dmsB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Refills the DMS fields from the current value, for example after it was edited
				// in decimal-minute form.
				setDegMinSecValues(decimaldeg, false);			
			}
		});
        final TextView dmB = (TextView) findViewById(R.id.DMBlock);
        dmB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setDegDecMinValues(decimaldeg, false);			
			}
		});
        final Button okBtn = (Button) findViewById(R.id.okbtn);
        okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The value goes back as the Intent's action string, so a caller receives text
				// such as "-56.5" and must parse it; RESULT_OK is set only here.
				setResult(RESULT_OK,new Intent().setAction(String.valueOf(decimaldeg)));
				finish();
			}
		});
        Spinner hemisphere = (Spinner) findViewById(R.id.HemisphereEdt); 
    	ArrayAdapter<String> adapter;
    	// Any coord value other than "LAT" gets the E/W list; in both lists position 1 is the
    	// negative hemisphere, which getHemisphereSpinerValue relies on.
    	if(coord.equals("LAT"))
    	{
    		adapter = new ArrayAdapter<String>(this,
    			android.R.layout.simple_spinner_item, mNShemisphere);
    	}
    	else
    	{
    		adapter = new ArrayAdapter<String>(this,
        			android.R.layout.simple_spinner_item, mEWhemisphere);
    	}
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        hemisphere.setAdapter(adapter);
        hemisphere.setOnItemSelectedListener(new hemSpinerChangeListener());
        // Selects the spinner entry matching the initial value's sign; at exactly 0.0 the first
        // entry, N or E, stays selected.
        setHemisphereSpinerValue(decimaldeg);
    }
    
    private void switchInputType(boolean degminSec)
    {
    	int dms=View.VISIBLE;
    	int dm=View.GONE;
    	INPUT_TYPE="DMS";
    	if(!degminSec)
    	{
    		dms=View.GONE;
    		dm=View.VISIBLE;
    		INPUT_TYPE="DM";
    	}
    	findViewById(R.id.dms2).setVisibility(dms);
    	findViewById(R.id.dms3).setVisibility(dms);
    	findViewById(R.id.dms4).setVisibility(dms);
    	findViewById(R.id.dm2).setVisibility(dm);
    	findViewById(R.id.dm3).setVisibility(dm);
    }
    
    private void setDegMinSecValues(double dec, boolean manualInput) {
    	if(!manualInput)
    	{
	    	LatLon ll=new LatLon();
	    	ll.Dec2DegMinSec(dec);
	    	EditText degEdit = (EditText) findViewById(R.id.Degrees);
	    	degEdit.setText(String.valueOf(ll.degrees));
	        EditText minEdit = (EditText) findViewById(R.id.Minutes);
	        minEdit.setText(String.valueOf(ll.minutes));
	        EditText secEdit = (EditText) findViewById(R.id.Seconds);
	        secEdit.setText(String.valueOf(ll.seconds));
    	}
    	TextView decVal= (TextView) findViewById(R.id.DecDegree);
    	decVal.setText(String.valueOf(dec));
    	setHemisphereSpinerValue(dec);
	}

	private void setDegDecMinValues(double dec, boolean manualInput) {
    	if(!manualInput)
    	{
	    	LatLon ll=new LatLon();
	    	ll.dec2DegMins(dec);
	    	EditText degEdit = (EditText) findViewById(R.id.DDegrees);
	    	degEdit.setText(String.valueOf(ll.degrees));
	        EditText minEdit = (EditText) findViewById(R.id.DMinutes);
	        minEdit.setText(String.valueOf(ll.decMinures));
    	}
    	TextView decVal= (TextView) findViewById(R.id.DecDegree);
    	decVal.setText(String.valueOf(dec));
    	setHemisphereSpinerValue(dec);
	}
    
    private double getEditTextDoubleValue(int Id)
    {
    	EditText e = (EditText) findViewById(Id);
    	// Reads a field as a number, passing 0.0 as the fallback value to
    	// TMConverterActivity.strToFloatDef.
    	return TMConverterActivity.strToFloatDef(e.getText().toString(),0.0d);
    }
    
    private int getHemisphereSpinerValue()
    {
    	Spinner e = (Spinner) findViewById(R.id.HemisphereEdt);
    	int sel = e.getSelectedItemPosition();
    	// Maps the spinner to a sign: position 1 (S or W) gives -1, while position 0 or no
    	// selection gives +1.
    	int res=1;
    	if(sel == 1)
    	{
    		res = -1; 
    	}
    	return res;
    }
    
    private void setHemisphereSpinerValue(double value)
    {
    	 Spinner e = (Spinner) findViewById(R.id.HemisphereEdt);
     	// Exactly zero has no hemisphere and keeps the current choice, so a cleared field does
     	// not flip the sign of what is typed next.
     	if(value >0)
     	{
     		e.setSelection(0);
     	}
     	else if(value <0)
     	{
     		e.setSelection(1);
     	}
    }
    
    private class hemSpinerChangeListener implements AdapterView.OnItemSelectedListener
    {

		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			TextView decVal= (TextView) findViewById(R.id.DecDegree);
			// Keeps the magnitude and applies the selected sign: with decimaldeg at 56.5 and S
			// chosen it becomes -56.5, and choosing N again gives 56.5.
			decimaldeg = Math.abs(decimaldeg) * getHemisphereSpinerValue();
			decVal.setText(String.valueOf(decimaldeg));
			
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
    	
    }
    
    private class degMinSecChangeListener implements TextWatcher
    {
		public void afterTextChanged(Editable s) {
			// Recomputes the value from the three DMS fields, with the spinner's +1 or -1 passed
			// separately as the sign.
			decimaldeg =LatLon.DegMinSec2Dec(
					getEditTextDoubleValue(R.id.Degrees)
					,getEditTextDoubleValue(R.id.Minutes)
					,getEditTextDoubleValue(R.id.Seconds)
					,getHemisphereSpinerValue());
			// manualInput true leaves the decimal-minute fields untouched and only updates the
			// decimal label and spinner; writing those fields here would fire their watcher while
			// the user is still typing in this block.
			setDegDecMinValues(decimaldeg, true);
		}
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {		
		}
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
    	
    }
    
    private class degMinsChangeListener implements TextWatcher
    {
		public void afterTextChanged(Editable s) {
			decimaldeg =LatLon.DegMins2Dec(
					getEditTextDoubleValue(R.id.DDegrees)
					,getEditTextDoubleValue(R.id.DMinutes)
					,getHemisphereSpinerValue());
			// The same rule in reverse: the DMS fields are only refilled from this value when the
			// user taps the DMS block label.
			setDegMinSecValues(decimaldeg, true);
		}
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {		
		}
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
    	
    }
    
}
