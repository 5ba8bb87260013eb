/*
 * Exercises the point-group list screen in its LIST and SELECT modes, and the points list screen,
 * over the app's point database. Before each test the database is filled with groups Riga (Dome,
 * Tower) and Tartu (Town hall), and after each test it is reset. Row menus are driven by calling
 * the list's long-click listener and then the activity's context-item handler. Each started screen
 * is checked through the class and extras of the next started intent. Rows are read from fresh row
 * views built by the adapter, so the checks see exactly what the adapter binds.
 */
package lv.selranor.android.TMConverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The point groups and points screens over two groups and three points made for each run. */
@RunWith(RobolectricTestRunner.class)
public class PointGroupsTest {
	/**
	 * Row ids returned by TestDb for the groups and points made in makePoints.
	 */
	private int riga, tartu, first, second, third;

	@Before
	public void makePoints() {
		riga = TestDb.group("Riga");
		tartu = TestDb.group("Tartu");
		first = TestDb.point(riga, "Dome", 56.9496489, 24.1051865);
		second = TestDb.point(riga, "Tower", 56.947, 24.11);
		third = TestDb.point(tartu, "Town hall", 58.380, 26.722);
	}

	@After
	public void resetDb() throws Exception {
		// The database helper is a single static instance, so without this reset one test's rows
		// would be seen by the next.
		TestDb.reset();
	}

	/**
	 * VIEW_TYPE picks the mode, LIST or SELECT.
	 */
	private static PGroupsListActivity groups(String viewType) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PGroupsListActivity.class);
		return Robolectric.buildActivity(PGroupsListActivity.class, intent.putExtra("VIEW_TYPE", viewType)).setup().visible().get();
	}

	/**
	 * PARENT_ID is the group whose points are listed; 0 lists all points.
	 */
	private static PointsListActivity points(int parent) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PointsListActivity.class);
		return Robolectric.buildActivity(PointsListActivity.class, intent.putExtra("PARENT_ID", parent)).setup().visible().get();
	}

	private static String text(Activity a, int listId, int row, int viewId) {
		ListView list = (ListView) a.findViewById(listId);
		// Builds a new row view from the adapter, so a row can be read regardless of which
		// children the ListView has laid out.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(viewId)).getText().toString();
	}

	private static int rows(Activity a, int listId) {
		return ((ListView) a.findViewById(listId)).getAdapter().getCount();
	}

	/** A long press on a row, then a choice from the row menu, as the list hands them on. */
	private static void rowMenu(Activity a, int listId, int row, int itemId) {
		ListView list = (ListView) a.findViewById(listId);
		// The row's position is passed as both the position and the id.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
		// The menu item carries only its id, so the row it acts on is the one chosen by the
		// long-click call before it; the two calls must stay in this order.
		a.onContextItemSelected(new RoboMenuItem(itemId));
	}

	private static Intent started(Activity a, Class<?> screen) {
		// Takes the next started intent off the queue, so each call checks a different start.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void groupsListShowsCountsAndRequestsAnAd() {
		PGroupsListActivity a = groups("LIST");
		assertEquals(2, rows(a, R.id.list));
		assertEquals("Riga", text(a, R.id.list, 0, R.id.PointGroupTitle));
		// The counts come from the subquery in getGroups: two points in Riga and one in Tartu.
		assertEquals("2", text(a, R.id.list, 0, R.id.PointGroupCount));
		assertEquals("1", text(a, R.id.list, 1, R.id.PointGroupCount));
		// created is filled by the column default, datetime('now', 'localtime'), in the form
		// YYYY-MM-DD HH:MM:SS.
		assertTrue(text(a, R.id.list, 0, R.id.PointGroupCreated).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// LIST mode shows an ad; SELECT mode leaves that view empty.
		assertEquals("Ad", ((TextView) a.findViewById(R.id.adView2)).getText().toString());
	}

	@Test
	public void addedGroupIsListed() {
		PGroupsListActivity a = groups("LIST");
		shadowOf(a).clickMenuItem(R.id.pgAddNew);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Point group name", shadowOf(dialog).getTitle().toString());
		((EditText) shadowOf(dialog).getView()).setText("Valmiera");
		// The positive button stores the name, and idle() lets the list refresh before the rows
		// are counted.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, rows(a, R.id.list));
		// getGroups orders by _id, so the new group comes last, with no points.
		assertEquals("Valmiera", text(a, R.id.list, 2, R.id.PointGroupTitle));
		assertEquals("0", text(a, R.id.list, 2, R.id.PointGroupCount));
	}

	@Test
	public void deletedGroupTakesItsPointsAlong() {
		PGroupsListActivity a = groups("LIST");
		// deleteGroup removes the group's points before the group itself, so only Tartu's point is
		// left.
		rowMenu(a, R.id.list, 0, R.id.pgDelete);
		assertEquals(1, rows(a, R.id.list));
		assertEquals("Tartu", text(a, R.id.list, 0, R.id.PointGroupTitle));
		assertEquals(1, PointGroupDatabase.getInstance(a).getAllPoints().getCount());
	}

	@Test
	public void groupRowOpensItsPointsOrItsMap() {
		PGroupsListActivity a = groups("LIST");
		// Showing a group on the map uses view type 1 and the group's id.
		rowMenu(a, R.id.list, 1, R.id.pgShowInMap);
		Intent map = started(a, MapsActivity.class);
		assertEquals(1, map.getIntExtra("viewtype", -1));
		assertEquals(tartu, map.getIntExtra("pointGroupId", -1));

		ListView list = (ListView) a.findViewById(R.id.list);
		// A plain tap on the row opens that group's points.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals(tartu, started(a, PointsListActivity.class).getIntExtra("PARENT_ID", -1));
	}

	@Test
	public void selectModeReturnsTheTappedGroup() {
		PGroupsListActivity a = groups("SELECT");
		// In SELECT mode, a tap finishes the screen and returns the group id as a string in the
		// result intent's action.
		assertEquals("Select points group", a.getTitle().toString());
		assertEquals("", ((TextView) a.findViewById(R.id.adView2)).getText().toString());
		ListView list = (ListView) a.findViewById(R.id.list);
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(String.valueOf(tartu), shadowOf(a).getResultIntent().getAction());
	}

	@Test
	public void pointsListShowsValuesOfTheGroupOrOfAll() {
		PointsListActivity a = points(riga);
		assertEquals("Riga", a.getTitle().toString());
		assertEquals(2, rows(a, R.id.pointsList));
		assertEquals("Dome", text(a, R.id.pointsList, 0, R.id.PLName));
		// Values are shown to six decimal places without rounding: 56.9496489 becomes 56.949648.
		// The UTM zone and band letter are joined, as in 35V.
		assertEquals("56.949648", text(a, R.id.pointsList, 0, R.id.PLLatitude));
		assertEquals("24.105186", text(a, R.id.pointsList, 0, R.id.PLLongitude));
		assertEquals("506893.9949", text(a, R.id.pointsList, 0, R.id.PLTmEasting));
		assertEquals("35V", text(a, R.id.pointsList, 0, R.id.PLUtmZone));
		assertEquals("494605.7189", text(a, R.id.pointsList, 0, R.id.PLLamNorthing));

		// Parent id 0 lists the points of every group.
		assertEquals(3, rows(points(0), R.id.pointsList));
	}

	@Test
	public void pointsMoveInsideTheirGroupAndAreDeleted() {
		PointsListActivity a = points(riga);
		// movePoint finds no earlier position in the group for the first row, so moving it up
		// changes nothing; moving the last row down likewise changes nothing.
		rowMenu(a, R.id.pointsList, 0, R.id.plMoveUp);
		assertEquals("Dome", text(a, R.id.pointsList, 0, R.id.PLName));
		// Moving down swaps the two positions, so Tower comes first.
		rowMenu(a, R.id.pointsList, 0, R.id.plMoveDown);
		assertEquals("Tower", text(a, R.id.pointsList, 0, R.id.PLName));
		assertEquals("Dome", text(a, R.id.pointsList, 1, R.id.PLName));
		rowMenu(a, R.id.pointsList, 1, R.id.plMoveDown);
		assertEquals("Dome", text(a, R.id.pointsList, 1, R.id.PLName));
		rowMenu(a, R.id.pointsList, 1, R.id.plMoveUp);
		assertEquals("Dome", text(a, R.id.pointsList, 0, R.id.PLName));

		// all points: the last of one group does not move into the next group
		PointsListActivity all = points(0);
		// getAllPoints sorts by parent_id and then position, so row 1 is Tower, Riga's last point.
		rowMenu(all, R.id.pointsList, 1, R.id.plMoveDown);
		assertEquals("Tower", text(all, R.id.pointsList, 1, R.id.PLName));
		assertEquals("Town hall", text(all, R.id.pointsList, 2, R.id.PLName));

		// The earlier screen still lists only Riga. Dome is back at row 0, and deleting it shows a
		// toast.
		rowMenu(a, R.id.pointsList, 0, R.id.plDelete);
		assertEquals(1, rows(a, R.id.pointsList));
		assertEquals("Tower", text(a, R.id.pointsList, 0, R.id.PLName));
		assertEquals("Item Deleted", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pointOrGroupIsShownOnTheMap() {
		PointsListActivity a = points(riga);
		// A single point opens the map with view type 0 and that point's coordinates.
		rowMenu(a, R.id.pointsList, 1, R.id.plShowInMap);
		Intent map = started(a, MapsActivity.class);
		assertEquals(0, map.getIntExtra("viewtype", -1));
		assertEquals(56.947, map.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(24.11, map.getDoubleExtra("longitude", 0), 1e-9);

		// The menu item shows the whole group with view type 1 and no coordinates.
		shadowOf(a).clickMenuItem(R.id.plShowMapMenu);
		map = started(a, MapsActivity.class);
		assertEquals(1, map.getIntExtra("viewtype", -1));
		assertEquals(riga, map.getIntExtra("pointGroupId", -1));
		assertFalse(map.hasExtra("latitude"));
	}
}
