package lv.selranor.android.TMConverter.coords;

import lv.selranor.android.TMConverter.utils.CalcUtils;

/**
 * Lambert Conformal Conic conversions. Results are not returned; they are left in the public
 * fields LatDegree/LongDegree and LCCEastingMeter/LCCNorthingMeter.
 */
public class LCCCalc {
	private double PI = Math.PI;
	private double TWO_PI = 2.0 * PI;
	private double PI_OVER_2 = 0.5 * PI;
	private double PI_OVER_4 = 0.25 * PI;
	private double deg2rad = PI / 180.0;
	private double rad2deg = 180.0 / PI;
	double equatorial_radius, eccentricity, eccentricity_squared, eccentricity_prime_squared, polar_radius;
	
	public double LatDegree, LongDegree;
	public double LCCEastingMeter, LCCNorthingMeter;

	double lcc_false_easting_meter, lcc_false_northing_meter,
	lcc_lat_origin_degree, lcc_long_meridian_degree,
	lcc_first_std_parallel_degree, lcc_second_std_parallel_degree;
	
	// radians which match the degree counterparts
	double lcc_lat_origin_radian, lcc_long_meridian_radian,
	lcc_first_std_parallel_radian, lcc_second_std_parallel_radian;
	
	// internal constants used for computing the projection
	double lcc_n, lcc_aF, lcc_rho0;
	
	public void setElipsoid(int id) {
		// An index outside 0..24 is ignored, so the previously set ellipsoid and LCC constants
		// stay as they were.
		if (id >= 0 && id < 25) {
			// set these elipsoid variables there
			equatorial_radius = TMCalc.ellipsoid_list[id].equatorialRadius;
			eccentricity_squared = TMCalc.ellipsoid_list[id].eccentricitySquared;
			eccentricity = CalcUtils.sqrt(eccentricity_squared);
			
			// these are common terms
			eccentricity_prime_squared = eccentricity_squared / (1.0 - eccentricity_squared);
			// Polar radius b = a * sqrt(1 - e^2).
			polar_radius = equatorial_radius * CalcUtils.sqrt(1.0 - eccentricity_squared);
			
			// recompute LCC parms
			compute_lcc_parameters();
		}
		
	}
	
	public void setProjection(double lcc_false_easting_meter, double lcc_false_northing_meter,
            double lcc_lat_origin_degree,
            double lcc_long_meridian_degree,
            double lcc_first_std_parallel_degree,
            double lcc_second_std_parallel_degree) {
		// place these parms where they live
		this.lcc_false_easting_meter = lcc_false_easting_meter;
		this.lcc_false_northing_meter = lcc_false_northing_meter;
		this.lcc_lat_origin_degree = lcc_lat_origin_degree;
		this.lcc_long_meridian_degree = lcc_long_meridian_degree;
		this.lcc_first_std_parallel_degree = lcc_first_std_parallel_degree;
		this.lcc_second_std_parallel_degree = lcc_second_std_parallel_degree;

		// set these radians to match the degree counterparts
		this.lcc_lat_origin_radian = deg2rad * this.lcc_lat_origin_degree;
		this.lcc_long_meridian_radian = deg2rad * this.lcc_long_meridian_degree;
		this.lcc_first_std_parallel_radian = deg2rad * this.lcc_first_std_parallel_degree;
		this.lcc_second_std_parallel_radian = deg2rad * this.lcc_second_std_parallel_degree;

		// compute some other internal constants
		compute_lcc_parameters();

	}
	
	// computes some common and needed parameters for the projection
	public void compute_lcc_parameters() {
		double m1, m2, t0, t1, t2, esinphi;

		// compute the standard parallel constants for the projection
		esinphi = eccentricity * Math.sin(lcc_lat_origin_radian);
		// t0 is the isometric term for the latitude of origin. It feeds rho0, the radius of the
		// origin parallel.
		t0 = Math.tan(PI_OVER_4 - (lcc_lat_origin_radian / 2.0)) / Math.pow(((1.0-esinphi)/(1.0+esinphi)), (eccentricity / 2.0));
		esinphi = eccentricity * Math.sin(lcc_first_std_parallel_radian);
		t1 = Math.tan(PI_OVER_4 - (lcc_first_std_parallel_radian / 2.0)) / Math.pow(((1.0-esinphi)/(1.0+esinphi)), (eccentricity / 2.0));
		m1 = Math.cos(lcc_first_std_parallel_radian) / Math.sqrt(1.0 - esinphi * esinphi);
		
		// Parallels closer than 1e-10 rad are treated as a single parallel. Otherwise log(t1/t2)
		// would be about 0 and the division below would blow up.
		if (TMCalc.fabs(lcc_first_std_parallel_radian - lcc_second_std_parallel_radian) > 1e-10) {
			esinphi = eccentricity * Math.sin(lcc_second_std_parallel_radian);
			t2 = Math.tan(PI_OVER_4 - (lcc_second_std_parallel_radian / 2.0)) / Math.pow(((1.0-esinphi)/(1.0+esinphi)), (eccentricity / 2.0));
			m2 = Math.cos(lcc_second_std_parallel_radian) / Math.sqrt(1.0 - esinphi * esinphi);
			lcc_n = Math.log(m1/m2) / Math.log(t1/t2);
		} else {
			// With one standard parallel, the cone constant n is simply sin(phi1).
			lcc_n = Math.sin(lcc_first_std_parallel_radian);
		}
		
		lcc_aF = (equatorial_radius * m1) / (lcc_n * Math.pow(t1,  lcc_n));
		
		// At a pole origin t0 is 0. With negative n, pow(0, n) would be infinite, so rho0 is
		// pinned to 0 instead.
		if ((t0 == 0) && (lcc_n < 0.0))  {
			lcc_rho0 = 0.0;

		} else {
			lcc_rho0 = lcc_aF * Math.pow(t0, lcc_n);
		}

	}
	
	// Computes the ellipsoidal (geodetic) longitude and
	// latitude from a Lambert Conformal Conic easting
	// and northing cooridinpate pair (in meters).
	public void LCCtoLL(double easting_meter, double northing_meter) {

		lcc2ll(eccentricity_squared,
		        equatorial_radius,
		        lcc_first_std_parallel_degree,
		        lcc_second_std_parallel_degree,
		        lcc_lat_origin_degree,
		        lcc_long_meridian_degree, 
		        easting_meter,
				northing_meter, 
		        lcc_false_easting_meter,
		        lcc_false_northing_meter);
		
	}
	
	// Computes the LCC easting and northing coordinate (in meters)
	// from a ellipsoidal (geodetic) longitude and
	// latitude.
	public void LLtoLCC(double latitude_degree, double longitude_degree) {

		ll2lcc(eccentricity_squared,
		        equatorial_radius,
		        lcc_first_std_parallel_degree,
		        lcc_second_std_parallel_degree,
		        lcc_lat_origin_degree,
		        lcc_long_meridian_degree, 
		        lcc_false_easting_meter,
		        lcc_false_northing_meter,
				latitude_degree, 
				longitude_degree);
		
	}
	
	/**
	 * Rebuilds n, F and rf from the degree parameters on every call rather than using
	 * lcc_n/lcc_aF. As there, equal parallels give the one-parallel cone constant sin(phi1).
	 */
	private void ll2lcc(double e2, double a, double phi1n, double phi2n, double phio, double lamdao, double Ef, double Nf, double LatDegree, double LongDegree) {
		double e = Math.sqrt(e2);

		double phi = deg2rad * LatDegree;   // Latitude in radians
		double phi1 = deg2rad * phi1n;      // lower latutude in radians for one parallel method
		double phi2 = deg2rad * phi2n;      // upper latutude in radians for two parallels method
		double lamda = deg2rad * LongDegree; // Longitude in radians
		phio = deg2rad * phio;              // Latitude of origin in radians
		lamdao = deg2rad * lamdao;          // Longitude of origin in radians

		// m = cos(phi) / sqrt(1 - e^2 sin^2 phi), the scale term at a standard parallel.
		double m1 = Math.cos(phi1) / Math.sqrt(1 - Math.sin(phi1) * e2 * Math.sin(phi1));
		double m2 = Math.cos(phi2) / Math.sqrt(1 - Math.sin(phi2) * e2 * Math.sin(phi2));

		double t1 = Math.tan((Math.PI / 4) - (phi1 / 2)) / Math.pow((1 - Math.sin(phi1) * e) / (1 + Math.sin(phi1) * e), e / 2);
		double t2 = Math.tan((Math.PI / 4) - (phi2 / 2)) / Math.pow((1 - Math.sin(phi2) * e) / (1 + Math.sin(phi2) * e), e / 2);
		double to = Math.tan((Math.PI / 4) - (phio / 2)) / Math.pow((1 - Math.sin(phio) * e) / (1 + Math.sin(phio) * e), e / 2);
		double t = Math.tan((Math.PI / 4) - (phi / 2)) / Math.pow((1 - Math.sin(phi) * e) / (1 + Math.sin(phi) * e), e / 2);

		// Cone constant n from both parallels: (ln m1 - ln m2) / (ln t1 - ln t2).
		double n = TMCalc.fabs(phi1 - phi2) > 1e-10 ? (Math.log(m1) - Math.log(m2)) / (Math.log(t1) - Math.log(t2)) : Math.sin(phi1);
		double F = m1 / (Math.pow(t1, n) * n);
		double rf = a * F * Math.pow(to, n); // Radial Distance to origin
		// Radius from the cone apex to the point. It shrinks toward the pole nearest the apex.
		double r = a * F * Math.pow(t, n); // Radial Distance to Point


		// The longitude offset from the central meridian, scaled by n, gives the angle on the
		// flattened cone.
		double theta = n * (lamda - lamdao); // Theta radians
		LCCEastingMeter = (r * Math.sin(theta)) + Ef; // Easting
		// Northing is measured from the origin's radius rf, so the origin itself maps to exactly
		// Nf.
		LCCNorthingMeter = Nf + rf - (r * Math.cos(theta)); // Northing
		
	}

	private void lcc2ll(double e2, double a, double phi1n, double phi2n, double phio, double lamdao, double E, double N, double Ef, double Nf) {
		/*
		 * Relavent Variables
		 *                      phio,lamdao      = Origin, not 'Origin/Origin' i.e. central meridian
		 *                      phi,lamda        = latitude (Radians) and longitude (Radians)
		 *                      E,N              = Easting and Northing
		 *                      Ef,Nf            = false easting and false Northing
		 *                      e,a              = ellipsoid properties
		 */
		double e = Math.sqrt(e2);           // e is ellipsoid's eccentricity

		double phi1 = deg2rad * phi1n;      // lower latitude in radians for one parallel method.
		double phi2 = deg2rad * phi2n;      // upper latitude in radians for two parallels method.

		phio = deg2rad * phio;              // Latitude of origin in radians
		lamdao = deg2rad * lamdao;              // Longitude of origin in radians

		double m1 = Math.cos(phi1) / Math.sqrt(1 - Math.sin(phi1) * e2 * Math.sin(phi1));
		double m2 = Math.cos(phi2) / Math.sqrt(1 - Math.sin(phi2) * e2 * Math.sin(phi2));

		double t1 = Math.tan((Math.PI / 4) - (phi1 / 2)) / Math.pow((1 - Math.sin(phi1) * e) / (1 + Math.sin(phi1) * e), e / 2);
		double t2 = Math.tan((Math.PI / 4) - (phi2 / 2)) / Math.pow((1 - Math.sin(phi2) * e) / (1 + Math.sin(phi2) * e), e / 2);
		double to = Math.tan((Math.PI / 4) - (phio / 2)) / Math.pow((1 - Math.sin(phio) * e) / (1 + Math.sin(phio) * e), e / 2);

		double n = TMCalc.fabs(phi1 - phi2) > 1e-10 ? (Math.log(m1) - Math.log(m2)) / (Math.log(t1) - Math.log(t2)) : Math.sin(phi1);
		double F = m1 / (Math.pow(t1, n) * n);
		double rf = a * F * Math.pow(to, n); // Radial Distance to origin
		// Distance from the cone apex, rebuilt from easting and northing after the false offsets
		// are removed; it takes the sign of n, as r and F do.
		double r_ = Math.signum(n) * Math.sqrt(Math.pow((E - Ef), 2) + Math.pow((rf - (N - Nf)), 2));
		// Inverts r = a*F*t^n to recover t.
		double t_ = Math.pow((r_ / (a * F)), (1 / n));
		// Spherical first guess for latitude; the lines below refine it with the eccentricity
		// term.
		double phi0 = (Math.PI / 2) - 2 * Math.atan(t_);
		double phi;
		// Plain atan of dx/dy. With a negative n both change sign, so the ratio and theta stay
		// right as long as theta is within 90 degrees.
		double theta_ = Math.atan((E - Ef) / (rf - (N - Nf)));
		double lamda = (theta_ / n) + lamdao;
		// iterate the latitude from the first approximation
		phi1 = (Math.PI / 2) - 2 * Math.atan(Math.pow((1 - Math.sin(phi0) * e) / (1 + Math.sin(phi0) * e), e / 2) * t_);
		phi2 = (Math.PI / 2) - 2 * Math.atan(Math.pow((1 - Math.sin(phi1) * e) / (1 + Math.sin(phi1) * e), e / 2) * t_);
		phi = (Math.PI / 2) - 2 * Math.atan(Math.pow((1 - Math.sin(phi2) * e) / (1 + Math.sin(phi2) * e), e / 2) * t_);
		LatDegree = rad2deg * phi;
		LongDegree = rad2deg * lamda;
		
	}
}
