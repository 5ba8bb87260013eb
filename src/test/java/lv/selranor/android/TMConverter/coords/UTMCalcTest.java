/*
 * Tests UTMCalc's forward conversion (band letter, zone, easting and northing) and its inverse,
 * all on ellipsoid 10.
 */
package lv.selranor.android.TMConverter.coords;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UTMCalcTest {
	private static UTMCalc utm(double latitude, double longitude) {
		UTMCalc utm = new UTMCalc();
		utm.setElipsoid(10);
		utm.LatLon2UTM(latitude, longitude);
		return utm;
	}

	@Test
	public void bandIsTheLastWhoseSouthernEdgeIsAtOrBelow() {
		// The pairs show the edge rules: 56.0 is already V while 55.99 is U, and 0 is N while -0.5
		// is M.
		double[] latitudes = { -80, -33.8688, -10, -0.5, 0, 7.9, 55.99, 56.0, 57.5 };
		String[] bands = { "C", "H", "L", "M", "N", "N", "U", "V", "V" };
		for (int i = 0; i < latitudes.length; i++) {
			assertEquals("latitude " + latitudes[i], bands[i], utm(latitudes[i], 24).getZoneDesig());
		}
	}

	@Test
	public void zonesCountFromTheAntimeridian() {
		// Zones are 6-degree strips counted from 180 W. For -75, (-75 + 180) / 6 = 17.5 gives zone
		// 18. At 0 the result is exactly 30, which gives 31.
		assertEquals(18.0, utm(40, -75).getZone(), 0);
		assertEquals(1.0, utm(40, -179).getZone(), 0);
		assertEquals(31.0, utm(40, 0).getZone(), 0);
		assertEquals(35.0, utm(40, 24.1).getZone(), 0);
	}

	@Test
	public void northingFollowsTheMeridianArc() {
		// Longitude 21 is the centre of zone 34 (-180 + 33 * 6 + 3), so the easting is exactly
		// 500000.
		UTMCalc utm = utm(56.5, 21.0);
		assertEquals(500000.0, utm.getEasting(), 0);
		assertEquals(6261730.4988, utm.getNorting(), 1e-6);
	}

	@Test
	public void inverseComesBackToThePoint() {
		UTMCalc utm = new UTMCalc();
		utm.setElipsoid(10);
		utm.UTM2LatLon(324443.4172, 6315695.4305, 35, "N");
		// The latitude must match exactly; the longitude may differ by up to 1e-6.
		assertEquals(56.951501, utm.getLatitude(), 0);
		assertEquals(24.113338, utm.getLongitude(), 1e-6);
	}
}
