/*
 * Opens the map screen with the extras each caller sends, view types 0, 1 and 2. The map's content
 * is checked through the text its view shows: the map type, the camera and one line per marker.
 * Group points come from the shared point database, which the tests fill and then reset after each
 * run. Taps are sent as touch events on that view, and the chosen point is read back from the
 * result intent.
 */
package lv.selranor.android.TMConverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The map screen in its three view types; the map stand-in shows what it was given as text. */
@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {
	/**
	 * PointGroupDatabase keeps one static instance, so without this reset its rows would carry
	 * over into the next test.
	 */
	@After
	public void resetDb() throws Exception {
		TestDb.reset();
	}

	private static MapsActivity start(Intent intent) {
		MapsActivity a = Robolectric.buildActivity(MapsActivity.class, intent).setup().visible().get();
		// Runs what the screen posted to the main looper, so the map text is complete before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static Intent intent(int viewType) {
		return new Intent(RuntimeEnvironment.getApplication(), MapsActivity.class).putExtra("viewtype", viewType);
	}

	private static TextView map(MapsActivity a) {
		// the support library wraps a fragment's view in a frame
		View frame = ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getView();
		return (TextView) ((ViewGroup) frame).getChildAt(0);
	}

	@Test
	public void mainMenuShowsTheCurrentPoint() {
		TMConverterActivity main = Robolectric.buildActivity(TMConverterActivity.class).setup().get();
		((TextView) main.findViewById(R.id.LatText)).setText("57.5");
		((TextView) main.findViewById(R.id.LonText)).setText("25.5");
		// The show-map menu item starts the map for the current point, taken from the lat/lon
		// inputs.
		shadowOf(main).clickMenuItem(R.id.showMapMenu);
		Intent shown = shadowOf(main).getNextStartedActivity();
		assertEquals(MapsActivity.class.getName(), shown.getComponent().getClassName());

		MapsActivity a = start(shown);
		// The defaults are map type 2, zoom 21 and one marker named Point. The OK button stays
		// hidden because there is nothing to pick.
		assertEquals("Map type 2\nCamera 57.5, 25.5 zoom 21.0\nMarker Point at 57.5, 25.5", map(a).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.MapOk).getVisibility());

		// The map type preference is read when the screen starts, so a fresh screen is needed to
		// see type 1.
		PreferenceManager.getDefaultSharedPreferences(a).edit().putString("mapType", "0").commit();
		assertTrue(map(start(shown)).getText().toString().startsWith("Map type 1\n"));
	}

	@Test
	public void groupShowsEachPointWithTheCameraBetweenThem() {
		int group = TestDb.group("Riga");
		TestDb.point(group, "North", 57.0, 24.0);
		TestDb.point(group, "South", 56.0, 25.0);
		String text = map(start(intent(1).putExtra("pointGroupId", group))).getText().toString();
		assertTrue(text, text.contains("\nMarker North at 57.0, 24.0\nMarker South at 56.0, 25.0"));
		// The camera line splits on spaces and commas into Camera, latitude, longitude, zoom and
		// so on, so indexes 1 and 2 are the coordinates. The longitude is the exact midpoint of 24
		// and 25, but the latitude is only checked to within 0.1 of 56.5.
		String[] camera = text.split("\n")[1].split("[ ,]+");
		assertEquals(56.5, Double.parseDouble(camera[1]), 0.1);
		assertEquals(24.5, Double.parseDouble(camera[2]), 1e-9);

		String empty = map(start(intent(1).putExtra("pointGroupId", TestDb.group("Empty")))).getText().toString();
		// A group with no points gives no markers and a camera at 0, 0 with zoom 0.
		assertEquals("Map type 2\nCamera 0.0, 0.0 zoom 0.0", empty);
	}

	@Test
	public void tapPicksThePointThatOkReturns() {
		MapsActivity a = start(intent(2).putExtra("latitude", 56.95).putExtra("longitude", 24.11));
		assertEquals("Add point to map", a.getTitle().toString());
		View view = map(a);
		// A point 100 px to the right of the view's centre.
		float x = view.getWidth() / 2f + 100, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		// The same tap twice still leaves one marker. The number of pieces split on Marker, minus
		// one, is the marker count.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals(1, map(a).getText().toString().split("Marker").length - 1);

		a.findViewById(R.id.MapOk).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent result = shadowOf(a).getResultIntent();
		assertEquals(56.95, result.getDoubleExtra("LAT", 0), 1e-9);
		// The expected longitude moves by 100 px at a world width of 256 × 2^16 px per 360°: 100 ×
		// 360 / 16777216 ≈ 0.0021458°. The latitude stays at 56.95.
		assertEquals(24.11 + 100 * 360 / (256 * Math.pow(2, 16)), result.getDoubleExtra("LON", 0), 1e-9);
	}

	@Test
	public void menuSwitchesTheMapType() {
		MapsActivity a = start(intent(0));
		// Each menu item paired with the map type number it must set.
		int[][] types = { { R.id.mapHybrid, 4 }, { R.id.mapTerrain, 3 }, { R.id.mapSatellite, 2 }, { R.id.mapRoadmap, 1 } };
		for (int[] type : types) {
			shadowOf(a).clickMenuItem(type[0]);
			assertTrue(map(a).getText().toString().startsWith("Map type " + type[1] + "\n"));
		}
	}
}
