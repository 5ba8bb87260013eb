package lv.selranor.android.TMConverter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The point groups and their points, one database for the whole app. A point belongs to its
 * group through parent_id and holds its place in that group's list in position, which movePoint
 * swaps with a neighbour's; a point stored without a position is put last.
 */
public class PointGroupDatabase extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "pointgroups.db";
	private static final int DATABASE_VERSION = 1;
	private static PointGroupDatabase instance;

	private PointGroupDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized PointGroupDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new PointGroupDatabase(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE points_groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
				+ " created TEXT DEFAULT (datetime('now', 'localtime')))");
		db.execSQL("CREATE TABLE points (_id INTEGER PRIMARY KEY AUTOINCREMENT, parent_id INTEGER,"
				+ " position INTEGER, name TEXT, latitude REAL, longitude REAL, tm_easting REAL,"
				+ " tm_northing REAL, utm_zone TEXT, utm_easting REAL, utm_northing REAL,"
				+ " lam_easting REAL, lam_northing REAL)");
		db.execSQL("CREATE TRIGGER points_position AFTER INSERT ON points WHEN NEW.position IS NULL"
				+ " BEGIN UPDATE points SET position = NEW._id WHERE _id = NEW._id; END");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static String[] args(Object... values) {
		String[] res = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			res[i] = String.valueOf(values[i]);
		}
		return res;
	}

	public Cursor getGroups() {
		return getReadableDatabase().rawQuery("SELECT _id, name, created, (SELECT COUNT(*) FROM points"
				+ " WHERE parent_id = points_groups._id) AS points_count FROM points_groups ORDER BY _id", null);
	}

	public void addGroup(String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		getWritableDatabase().insert("points_groups", null, values);
	}

	/** Deletes the group and every point in it. */
	public void deleteGroup(int id) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete("points", "parent_id = ?", args(id));
		db.delete("points_groups", "_id = ?", args(id));
	}

	public Cursor getGroupPoints(int groupId) {
		return getReadableDatabase().query("points", null, "parent_id = ?", args(groupId), null, null, "position");
	}

	public Cursor getAllPoints() {
		return getReadableDatabase().query("points", null, null, null, null, null, "parent_id, position");
	}

	private Cursor getValue(String table, int id, String column) {
		Cursor cursor = getReadableDatabase().query(table, new String[] { column }, "_id = ?", args(id), null, null, null);
		cursor.moveToFirst();
		return cursor;
	}

	/** A column of one row; 0 where there is no such row. */
	public double getDoubleValue(String table, int id, String column) {
		Cursor cursor = getValue(table, id, column);
		double res = cursor.getCount() > 0 ? cursor.getDouble(0) : 0;
		cursor.close();
		return res;
	}

	/** A column of one row; null where there is no such row. */
	public String getStringValue(String table, int id, String column) {
		Cursor cursor = getValue(table, id, column);
		String res = cursor.getCount() > 0 ? cursor.getString(0) : null;
		cursor.close();
		return res;
	}

	/** Swaps the point's place with the one before it (up) or after it in its group. */
	public void movePoint(int id, boolean up) {
		SQLiteDatabase db = getWritableDatabase();
		Cursor point = db.query("points", new String[] { "parent_id", "position" }, "_id = ?", args(id), null, null, null);
		if (point.moveToFirst()) {
			long position = point.getLong(1);
			Cursor next = db.query("points", new String[] { "_id", "position" },
					"parent_id = ? AND position " + (up ? "<" : ">") + " ?", args(point.getLong(0), position),
					null, null, "position " + (up ? "DESC" : "ASC"), "1");
			if (next.moveToFirst()) {
				setPosition(db, id, next.getLong(1));
				setPosition(db, next.getLong(0), position);
			}
			next.close();
		}
		point.close();
	}

	private void setPosition(SQLiteDatabase db, long id, long position) {
		ContentValues values = new ContentValues();
		values.put("position", position);
		db.update("points", values, "_id = ?", args(id));
	}

	public void deletePoint(int id) {
		getWritableDatabase().delete("points", "_id = ?", args(id));
	}
}
