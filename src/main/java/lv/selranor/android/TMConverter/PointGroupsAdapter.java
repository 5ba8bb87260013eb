package lv.selranor.android.TMConverter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row a point group: its name, points count and creation time, with the id kept in
 * R.id.PointGroupId for the list's click handlers.
 */
public class PointGroupsAdapter extends SimpleAdapter {
	public PointGroupsAdapter(Context context, ArrayList<HashMap<String, String>> groups) {
		super(context, groups, R.layout.pgroups_row,
				new String[] { "ID", "TITLE", "POINTS_COUNT", "CREATED" },
				new int[] { R.id.PointGroupId, R.id.PointGroupTitle, R.id.PointGroupCount, R.id.PointGroupCreated });
	}
}
