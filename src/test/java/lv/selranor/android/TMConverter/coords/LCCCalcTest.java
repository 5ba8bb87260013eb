/*
 * Checks that LCCCalc gives back the starting latitude and longitude, within 1e-7 degrees, after a
 * forward and then an inverse conversion.
 */
package lv.selranor.android.TMConverter.coords;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LCCCalcTest {
	private static void assertRoundTrip(double parallel1, double parallel2, double latitude, double longitude) {
		LCCCalc lcc = new LCCCalc();
		lcc.setElipsoid(10);
		// The fourth argument is one degree below the test longitude, for example 24.5 for 25.5.
		lcc.setProjection(500000, 500000, parallel1, longitude - 1, parallel1, parallel2);
		lcc.LLtoLCC(latitude, longitude);
		lcc.LCCtoLL(lcc.LCCEastingMeter, lcc.LCCNorthingMeter);
		assertEquals(latitude, lcc.LatDegree, 1e-7);
		assertEquals(longitude, lcc.LongDegree, 1e-7);
	}

	@Test
	public void oneParallelAndSouthernConesComeBackToThePoint() {
		// Both parallels are equal here; the next case uses two negative parallels.
		assertRoundTrip(56, 56, 57.5, 25.5);
		assertRoundTrip(-30, -40, -33.8688, 151.2093);
	}
}
