/*
 * Checks that CalcUtils.roundInt sends halves away from zero, so -2.5 gives -3 where Math.round
 * gives -2.
 */
package lv.selranor.android.TMConverter.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CalcUtilsTest {
	@Test
	public void roundIntGivesTheNearestWholeNumberWithHalvesAwayFromZero() {
		assertEquals(3.0, CalcUtils.roundInt(2.5), 0);
		assertEquals(-3.0, CalcUtils.roundInt(-2.5), 0);
		assertEquals(2.0, CalcUtils.roundInt(2.4), 0);
	}
}
