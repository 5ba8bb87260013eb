/*
 * Checks that setting an ellipsoid on one TMCalc does not change the result of a TMCalc that was
 * set up earlier.
 */
package lv.selranor.android.TMConverter.coords;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TMCalcTest {
	private static TMCalc tm(int ellipsoid) {
		TMCalc tm = new TMCalc();
		tm.setElipsoid(ellipsoid);
		tm.setProjection(500000, -6000000, 0, 24, 0.9996);
		tm.setLatitude(56.951501);
		tm.setLongitude(24.113338);
		return tm;
	}

	@Test
	public void eachConverterKeepsItsOwnEllipsoid() {
		TMCalc grs80 = tm(10);
		grs80.LatLon2TM();
		double northing = grs80.getNorting();

		TMCalc first = tm(10);
		// This converter is only built and dropped. If the ellipsoid were shared state, first
		// would convert with ellipsoid 0.
		tm(0);
		first.LatLon2TM();
		// A delta of 0 requires the two northings to be exactly equal.
		assertEquals(northing, first.getNorting(), 0);
	}
}
