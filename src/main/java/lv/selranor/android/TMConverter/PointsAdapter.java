package lv.selranor.android.TMConverter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row a point: its name, latitude, longitude, TM, UTM and LCC values, with the id kept in
 * R.id.PLId for the list's click handlers.
 */
public class PointsAdapter extends SimpleAdapter {
	public PointsAdapter(Context context, ArrayList<HashMap<String, String>> points) {
		super(context, points, R.layout.points_row,
				new String[] { "ID", "NAME", "LATITUDE", "LONGITUDE", "TM_EASTING", "TM_NORTHING",
						"UTM_ZONE", "UTM_EASTING", "UTM_NORTHING", "LAM_EASTING", "LAM_NORTHING" },
				new int[] { R.id.PLId, R.id.PLName, R.id.PLLatitude, R.id.PLLongitude, R.id.PLTmEasting,
						R.id.PLTmNorthing, R.id.PLUtmZone, R.id.PLUtmEasting, R.id.PLUtmNorthing,
						R.id.PLLamEasting, R.id.PLLamNorthing });
	}
}
