/*
 * Test helpers that write group and point rows straight into the tables of the shared
 * PointGroupDatabase instance and return their new row ids. reset closes that instance and clears
 * it, so the next db() call opens a new one.
 */
package lv.selranor.android.TMConverter;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/** Rows put in through PointGroupDatabase's own tables, as no screen of this version adds points. */
class TestDb {
	static SQLiteDatabase db() {
		return PointGroupDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
	}

	static int group(String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		// SQLiteDatabase.insert returns the new row id, or -1 if the insert fails; the cast keeps
		// that -1.
		return (int) db().insert("points_groups", null, values);
	}

	static int point(int group, String name, double latitude, double longitude) {
		ContentValues values = new ContentValues();
		values.put("parent_id", group);
		values.put("name", name);
		values.put("latitude", latitude);
		values.put("longitude", longitude);
		// The projected values are fixed whatever latitude and longitude are given; the UTM pair
		// is the one UTMCalcTest turns back into 56.951501, 24.113338.
		values.put("tm_easting", 506893.9949);
		values.put("tm_northing", 311992.9748);
		values.put("utm_zone", "35V");
		values.put("utm_easting", 324443.4172);
		values.put("utm_northing", 6315695.4305);
		values.put("lam_easting", 506895.7068);
		values.put("lam_northing", 494605.7189);
		return (int) db().insert("points", null, values);
	}

	/** Each test gets the database of its own application. */
	static void reset() throws Exception {
		// Reads the private static field "instance" through reflection.
		Field instance = PointGroupDatabase.class.getDeclaredField("instance");
		instance.setAccessible(true);
		PointGroupDatabase db = (PointGroupDatabase) instance.get(null);
		if (db != null) {
			db.close();
		}
		// Clearing the field makes getInstance build a new database on its next call.
		instance.set(null, null);
	}
}
