package lv.selranor.android.TMConverter.utils;

/**
 * Thin wrappers over java.lang.Math plus decimal rounding.
 */
public class CalcUtils {

	public static double sqrt(double val) {
		return Math.sqrt(val);
	}
	
	public static double power(double val, double po)
	{
		return Math.pow(val, po);
	}
	
	public static double roundTo (double val, int numbers)
	{
		// E.g. roundTo(1.23456, 2): 123.456 rounds to 123, giving 1.23; large values times 10^n
		// can lose precision.
		double factor = power(10.0, numbers);
		return Math.round(val * factor)/factor;
	}
	
	public static double roundInt(double val)
	{
		// Rounds the magnitude to a whole number, so halves go away from zero: 2.5 gives 3.
		double res = Math.round(Math.abs(val));
		if(val<0) res = res * -1;
		return res;
	}
}
