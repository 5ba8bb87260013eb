/*
 * Splits a signed decimal angle into unsigned degree, minute and second parts plus a hemisphere
 * sign held in the public fields, and rebuilds decimals from such parts.
 */
package lv.selranor.android.TMConverter.coords;

public class LatLon {
	public int degrees = 0;
	public int minutes = 0;
	public double decMinures = 0;
	public double seconds = 0.0;
	public int hemisp = 1;
	
	/**
	 * Only gets non-negative values here and returns the part after the whole degrees or minutes,
	 * e.g. 2.75 gives 0.75.
	 */
	private static double frac(double val) {
		int rr = (int)Math.abs(val);
		return val - rr;
	}
	
	/**
	 * Example: -56.5125 gives degrees 56, minutes 30 (from 30.75), seconds about 45 and hemisp -1.
	 */
	public void Dec2DegMinSec(double decimal) {
		double dec = Math.abs(decimal);
		degrees = (int)Math.abs(dec);
		double fract = frac(dec) * 60.0;
		minutes = (int)Math.abs(fract);
		fract = frac(fract) * 60.0;
		seconds = fract;
		if (decimal < 0.0) {
			hemisp = -1;
		} else hemisp = 1;
	}
	
	public void dec2DegMins(double decimal) {
		double dec = Math.abs(decimal);
		degrees = (int)Math.abs(dec);
		double fract = frac(dec) * 60.0;
		decMinures = fract;
		if (decimal < 0.0) {
			hemisp = -1;
		} else hemisp = 1;
	}
	
	public static double DegMinSec2Dec(double deg, double min, double sec, int hemisp) {
		return (deg + min / 60.0 + sec / (60.0 * 60.0)) * hemisp;
	}
	
	public static double DegMins2Dec(double deg, double min, int hemisp) {
		return (deg + min / 60.0) * hemisp;
	}

}
