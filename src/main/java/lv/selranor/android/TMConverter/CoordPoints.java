/*
 * Holds map markers for a Google Maps overlay and shows a tapped marker's latitude and longitude
 * in a short toast. addOverlay appends a marker and calls populate, after which the base overlay
 * reads markers back through size and createItem.
 */
package lv.selranor.android.TMConverter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public class CoordPoints extends ItemizedOverlay {
	private ArrayList<OverlayItem> tCoordPoints = new ArrayList<OverlayItem>();
	Context mContext;

	public CoordPoints(Drawable defaultMarker) {
		super(boundCenterBottom(defaultMarker));
	}

	public CoordPoints(Drawable defaultMarker, Context context) {
		super(boundCenterBottom(defaultMarker));
		mContext = context;
	}

	public void addOverlay(OverlayItem overlay) {
		tCoordPoints.add(overlay);
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return tCoordPoints.get(i);
	}

	@Override
	public int size() {
		return tCoordPoints.size();
	}

	@Override
	protected boolean onTap(int index) {
		OverlayItem item = tCoordPoints.get(index);
		// Points hold microdegrees, so each is cast to double before dividing by 1,000,000:
		// 56948000 becomes 56.948. The toast needs mContext, which only the two-argument
		// constructor sets.
		Toast.makeText(
				mContext,
				"Lat:" + (double) item.getPoint().getLatitudeE6() / 1000000
						+ "\n" + "Lon:" + (double) item.getPoint().getLongitudeE6() / 1000000,
				Toast.LENGTH_SHORT).show();
		return true;
	}

}
