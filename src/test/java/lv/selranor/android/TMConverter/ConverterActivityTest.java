/*
 * Drives the converter's main screen, its latitude/longitude picker and its settings screen under
 * Robolectric by setting text, tapping views and menu items and feeding simulated GPS fixes, then
 * reading the results back as text. Any preferences a test needs are written before start(),
 * because the screen reads them when it starts or when it comes back from settings. Conversions
 * are checked straight after each setText. Flips, spinner choices and GPS fixes need idle() so the
 * main looper can run first. Expected numbers are fixed results, compared exactly as text or
 * within a stated tolerance.
 */
package lv.selranor.android.TMConverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main screen, its lat/lon picker and its settings, driven as a person would use them. */
@RunWith(RobolectricTestRunner.class)
public class ConverterActivityTest {
	/**
	 * The app-wide default preferences that the converter and Preferences read. Writes go through
	 * commit(), which stores them before it returns, so a screen started next sees them.
	 */
	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Lambert conformal conic parameters, all stored as strings; without them the LCC values
	 * expected below do not hold. The keys must match the preference keys exactly as they are
	 * written.
	 */
	private static void setLccSettings() {
		prefs().edit().putString("lccFalseEastingMeter", "500000").putString("lccFalseNorthingMeter", "500000")
				.putString("lccLatOriginDegree", "57").putString("lccLongMeridianDegree", "24")
				.putString("lccFirstStdParallelDegree", "56").putString("lccSecondStdParallelDegre", "58").commit();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Parses the view's text as a double; text that is not a number fails the test with
	 * NumberFormatException.
	 */
	private static double number(Activity a, int id) {
		return Double.parseDouble(text(a, id));
	}

	/**
	 * Sets the text directly, without key events; the screen's text watchers still fire on
	 * setText, and that is what makes the conversions run.
	 */
	private static void type(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	/**
	 * Advances the main looper's clock by two seconds and runs whatever falls due, which gives a
	 * flip animation and the callbacks from spinner selections and location updates time to
	 * finish.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Taps a result block's heading and lets the flip run. */
	private static void flip(Activity a, int heading) {
		// The swapped tables are only checked after idle() has let the flip run.
		a.findViewById(heading).performClick();
		idle();
	}

	/**
	 * Builds the activity and takes it through its lifecycle to resumed and visible, so its views
	 * have layout and respond to clicks.
	 */
	private static TMConverterActivity start() {
		return Robolectric.buildActivity(TMConverterActivity.class).setup().visible().get();
	}

	@Test
	public void latLonInputGivesTmUtmAndLcc() {
		// The LCC settings must be stored before start(); the two LCC results checked next are for
		// the starting point.
		setLccSettings();
		TMConverterActivity a = start();
		assertEquals(506895.7068, number(a, R.id.LCCEastingResult), 1e-4);
		assertEquals(494605.7189, number(a, R.id.LCCLNorthingResult), 1e-4);

		// Each setText converts at once. Lat 57.5, lon 25.5 gives TM easting 589891.9442, which is
		// 89891.9442 m east of 500000 because 25.5 is 1.5° east of the TM meridian 24 (see
		// tmInputGivesLatLon).
		type(a, R.id.LatText, "57.5");
		type(a, R.id.LonText, "25.5");
		assertEquals("589891.9442", text(a, R.id.EastingResult));
		assertEquals("374038.3127", text(a, R.id.NorthingResult));
		assertEquals("35.0", text(a, R.id.UtmZoneResult));
		assertEquals("V", text(a, R.id.UtmZoneDesigResult));
		// In zone 35, whose meridian is 27°, the point lies 1.5° west instead, so its easting
		// 410108.0548 falls about as far below 500000 as the TM easting lies above it.
		assertEquals("410108.0548", text(a, R.id.UtmEastingResult));
		// The UTM northing is the TM northing plus 6000000, which matches the default false
		// northing of -6000000 shown on the settings screen.
		assertEquals("6374038.3127", text(a, R.id.UtmNorthingResult));
	}

	@Test
	public void tmInputGivesLatLon() {
		TMConverterActivity a = start();
		// Flipping the TM block shows its input table and turns the lat/lon block into a result.
		// The TM inputs are filled with the starting point's TM values.
		flip(a, R.id.TmResultBlock);
		assertEquals(View.VISIBLE, a.findViewById(R.id.TMInputTable).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.TMResultTable).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.LatLonInputTable).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.LatLonResultTable).getVisibility());
		assertEquals("506893.9949", text(a, R.id.EastingText));
		assertEquals("311992.9748", text(a, R.id.NorthingText));

		// Easting 500000 lies on the TM meridian, so the longitude comes out as exactly 24.0.
		type(a, R.id.EastingText, "500000");
		type(a, R.id.NorthingText, "300000");
		assertEquals("56.843812", text(a, R.id.LatitudeResult));
		assertEquals("24.0", text(a, R.id.LongitudeResult));
		assertEquals("35.0", text(a, R.id.UtmZoneResult));
	}

	@Test
	public void utmInputWithHemisphereGivesLatLon() {
		TMConverterActivity a = start();
		// The UTM inputs start from the starting point's zone, written here as 35 but as 35.0 in
		// the result field.
		flip(a, R.id.UtmResultBlock);
		assertEquals("35", text(a, R.id.UtmZoneText));

		// Easting 500000 in zone 35 sits on its meridian, 27°. Northing 6300000 gives the same
		// latitude as TM northing 300000 did above.
		type(a, R.id.UtmEastingText, "500000");
		type(a, R.id.UtmNorthingText, "6300000");
		assertEquals("56.843812", text(a, R.id.LatitudeResult));
		assertEquals("27.0", text(a, R.id.LongitudeResult));

		// A southern point: zone 56, then the hemisphere spinner's second entry, which only takes
		// effect after idle(). The expected result is about 33.87° S, 151.21° E, with band letter
		// H.
		type(a, R.id.UtmZoneText, "56");
		type(a, R.id.UtmEastingText, "334368.6318");
		type(a, R.id.UtmNorthingText, "6250948.3456");
		((Spinner) a.findViewById(R.id.UtmNortSouthEdt)).setSelection(1);
		idle();
		assertEquals("-33.8688", text(a, R.id.LatitudeResult));
		assertEquals("151.2093", text(a, R.id.LongitudeResult));
		assertEquals("H", text(a, R.id.UtmZoneDesigResult));
	}

	@Test
	public void lccInputGivesLatLon() {
		setLccSettings();
		TMConverterActivity a = start();
		flip(a, R.id.LCCResultBlockText);
		assertEquals(View.VISIBLE, a.findViewById(R.id.LCCInputTable).getVisibility());

		// Inverse LCC of 520000, 480000 under the settings written above, compared within 1e-6°.
		type(a, R.id.lccEastingText, "520000");
		type(a, R.id.lccNorthingText, "480000");
		assertEquals(56.819942, number(a, R.id.LatitudeResult), 1e-6);
		assertEquals(24.327567, number(a, R.id.LongitudeResult), 1e-6);
	}

	@Test
	public void pickerSendsDegreesMinutesSecondsBack() {
		TMConverterActivity a = start();
		// The button starts the picker instead of converting anything; the intent is kept so the
		// picker's result can be delivered back later.
		a.findViewById(R.id.latInputBtn).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(LatlonInputActivity.class.getName(), pick.getComponent().getClassName());

		// The picker starts from the starting latitude 56.951501: 0.951501 × 60 = 57.09006 minutes
		// and 0.09006 × 60 = 5.4036 seconds, so it shows 56° 57' 5.40….
		LatlonInputActivity p = Robolectric.buildActivity(LatlonInputActivity.class, pick).setup().get();
		assertEquals("56", text(p, R.id.Degrees));
		assertEquals("57", text(p, R.id.Minutes));
		assertTrue(text(p, R.id.Seconds).startsWith("5.40"));
		assertEquals("56", text(p, R.id.DDegrees));
		assertTrue(text(p, R.id.DMinutes).startsWith("57.09"));

		// letters read as 0; a cleared degrees field reads 0 and keeps the hemisphere
		type(p, R.id.Seconds, "x");
		type(p, R.id.Minutes, "0");
		type(p, R.id.Degrees, "");
		idle();
		// With seconds read as 0, 56° 30' gives 56 + 30/60 = 56.5.
		type(p, R.id.Degrees, "56");
		type(p, R.id.Minutes, "30");
		assertEquals("56.5", text(p, R.id.DecDegree));
		((Spinner) p.findViewById(R.id.HemisphereEdt)).setSelection(1);
		// The spinner's second entry makes the value negative: -56.5.
		idle();
		assertEquals("-56.5", text(p, R.id.DecDegree));
		// OK ends the picker with RESULT_OK and puts the decimal value in its result intent.
		p.findViewById(R.id.okbtn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());

		// Delivering that intent as the answer to the picker request fills LatText and converts at
		// once; the band letter changes from V to E.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(p).getResultIntent());
		assertEquals("-56.5", text(a, R.id.LatText));
		assertEquals("E", text(a, R.id.UtmZoneDesigResult));
	}

	@Test
	public void settingsAreReadAgainOnReturn() {
		TMConverterActivity a = start();
		// The settings menu item starts Preferences, and the values are changed while that screen
		// is open.
		shadowOf(a).clickMenuItem(R.id.settingsMenu);
		Intent settings = shadowOf(a).getNextStartedActivity();
		assertEquals(Preferences.class.getName(), settings.getComponent().getClassName());

		prefs().edit().putString("central_meridian", "27").putString("false_north", "0").commit();
		// Even a cancelled return makes the screen read the settings again. With meridian 27 and
		// no false northing, the TM results come close to the default point's zone 35 UTM values,
		// 324443.4172 and 6315695.4305, but do not equal them.
		shadowOf(a).receiveResult(settings, Activity.RESULT_CANCELED, null);
		assertEquals("324443.444", text(a, R.id.EastingResult));
		assertEquals("6315695.4301", text(a, R.id.NorthingResult));
	}

	@Test
	public void settingsScreenShowsValuesAndAsksForGps() {
		// With GPS off, the use_gps summary says so; the other summaries show the current values,
		// here the defaults.
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Preferences p = Robolectric.buildActivity(Preferences.class).setup().get();
		assertEquals("GRS 1980 (NAD-83)", p.findPreference("elipsoid").getSummary());
		assertEquals("-6000000", p.findPreference("false_north").getSummary());
		assertEquals("GPS device is not Enabled", p.findPreference("use_gps").getSummary());

		// The summaries follow changes made while the screen is open. Turning use_gps on while GPS
		// is off raises an alert dialog.
		prefs().edit().putString("elipsoid", "22").putBoolean("use_gps", true).commit();
		assertEquals("WGS-84", p.findPreference("elipsoid").getSummary());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button turns use_gps back off. Because getBoolean falls back to true, a
		// missing key would also fail the check.
		alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(prefs().getBoolean("use_gps", true));

		// Turning it on again raises a new dialog, whose positive button opens the system location
		// settings.
		prefs().edit().putBoolean("use_gps", true).commit();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(p).getNextStartedActivity().getAction());
	}

	@Test
	public void gpsFixesFillTheActiveBlockUntilPaused() {
		setLccSettings();
		// GPS use must be on and the provider enabled before the screen starts, so that it takes
		// fixes.
		prefs().edit().putBoolean("use_gps", true).commit();
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The controller is kept so the activity can be paused at the end.
		ActivityController<TMConverterActivity> c = Robolectric.buildActivity(TMConverterActivity.class).setup().visible();
		TMConverterActivity a = c.get();

		// While the lat/lon block is in front, a fix goes straight into its input fields.
		fix(lm, 57.75, 26.0);
		assertEquals("57.75", text(a, R.id.LatText));
		assertEquals("26.0", text(a, R.id.LonText));

		// each fix moves the point; the block's watcher converts back from the copied values
		flip(a, R.id.TmResultBlock);
		fix(lm, 56.5, 21.0);
		assertFix(a, 56.5, 21.0);
		// The copied TM northing matches the northing computed from the fix to within 0.1 m.
		assertEquals(number(a, R.id.NorthingResult), number(a, R.id.NorthingText), 0.1);

		flip(a, R.id.UtmResultBlock);
		fix(lm, 57.75, 26.0);
		assertFix(a, 57.75, 26.0);
		// The UTM inputs take the fix's zone as well as its easting and northing.
		assertEquals(35.0, number(a, R.id.UtmZoneText), 0);
		assertEquals(440480.6947, number(a, R.id.UtmEastingText), 0.1);
		assertEquals(6401316.7277, number(a, R.id.UtmNorthingText), 0.1);

		flip(a, R.id.LCCResultBlockText);
		// The LCC inputs take the fix under the settings written at the start.
		fix(lm, 56.5, 21.0);
		assertFix(a, 56.5, 21.0);
		assertEquals(315325.7872, number(a, R.id.lccEastingText), 0.1);
		assertEquals(448385.6789, number(a, R.id.lccNorthingText), 0.1);

		// Once the screen is paused, fixes no longer reach it: the latitude stays at the last fix,
		// 56.5.
		c.pause();
		fix(lm, 57.75, 26.0);
		assertEquals(56.5, number(a, R.id.LatitudeResult), 1e-5);
	}

	/**
	 * A fix copied into the active block's inputs is converted back, and the result must match the
	 * fix to within 1e-5°.
	 */
	private static void assertFix(Activity a, double latitude, double longitude) {
		assertEquals(latitude, number(a, R.id.LatitudeResult), 1e-5);
		assertEquals(longitude, number(a, R.id.LongitudeResult), 1e-5);
	}

	/**
	 * Each fix is reported by the GPS provider, and idle() then lets the screen's listener run.
	 */
	private static void fix(LocationManager lm, double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		shadowOf(lm).simulateLocation(location);
		idle();
	}
}
