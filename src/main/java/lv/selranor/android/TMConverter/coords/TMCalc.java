/*
 * Converts between geodetic latitude/longitude in degrees and Transverse Mercator easting/northing
 * in metres on a chosen reference ellipsoid. setElipsoid copies the ellipsoid's radius and
 * eccentricity and, through compute_tm_parameters, fills the meridian arc coefficients that SPHTMD
 * reads. setProjection stores the false offsets, origin and scale factor. Both feed every
 * conversion, so they are called before converting. The four coordinate fields act as both input
 * and output: set latitude/longitude and call LatLon2TM to fill easting/northing, or set
 * easting/northing and call tm2LatLon to fill latitude/longitude.
 */
package lv.selranor.android.TMConverter.coords;

import lv.selranor.android.TMConverter.utils.CalcUtils;

/**
 * Transverse Mercator calculations. Converts from geodetic (LatLon) to Transverse
 * Mercator (TM) and reverses. Knowledge of Transverse Mercator projections is assumed.
 * 
 */
public class TMCalc {
	/**
	 * Second eccentricity squared, e'^2 = e^2/(1-e^2), derived in setElipsoid; for WGS-84,
	 * .00669438/(1-.00669438) is about .0067395.
	 */
	private double eccentricity_prime_squared;
	private double polar_radius;
	/**
	 * Third flattening n = (a-b)/(a+b) and its powers up to the fifth, cached because every arc
	 * coefficient in compute_tm_parameters is a polynomial in n.
	 */
	private double tn;
	private double tn2;
	private double tn3;
	private double tn4;
	private double tn5;

	/**
	 * Angle constants used for degree/radian conversion and for wrapping longitudes into one turn.
	 */
	private double PI = Math.PI;
	private double TWO_PI = (PI * 2);
	private double PI_OVER_2 = (PI / 2);
	private double deg2rad = (PI / 180);
	private double rad2deg = (180 / PI);
	
    /**
     * Projection parameters written only by setProjection; the radian copies of origin and
     * meridian are derived there so each conversion reuses them.
     */
    private double tm_false_easting_meter;
    private double tm_false_northing_meter;
    private double tm_lat_origin_degree;
    private double tm_long_meridian_degree;
    private double tm_scale_factor;
    private double tm_lat_origin_radian;
    private double tm_long_meridian_radian;

    
    /**
     * Meridian arc series coefficients and the ellipsoid values, set by setElipsoid for this
     * instance alone.
     */
    private double tm_ap;
    private double tm_bp;
    private double tm_cp;
    private double tm_dp;
    private double tm_ep;

    /**
     * Semi-major axis a in metres and first eccentricity squared; both stay zero until setElipsoid
     * accepts an index.
     */
    private double equatorial_radius;
    
    private double eccentricity_squared;
    
    /**
     * Shared state: the conversion methods read one pair of these fields and overwrite the other
     * pair, at full precision.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    private double northing = 0.0;
    private double easting = 0.0;

    /**
     * The argument is an array index into ellipsoid_list, not the id field stored in each entry,
     * so index 0 names the entry whose id is 1; an index outside 0..22 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String referenceElipsoidName(int id)
    {
      return(ellipsoid_list[id].name);
    }

    /**
     * Absolute value by comparison: negative inputs are multiplied by -1, while -0.0 and NaN fail
     * the test and come back unchanged.
     */
    public static double fabs(double val)
    {
        return (val < 0.0) ? (val * -1.0) : val;
    }
  

    
    /**
     * Plain holder of one ellipsoid's constants; its fields are package-private and setElipsoid
     * reads equatorialRadius and eccentricitySquared directly.
     */
    public static class ReferenceEllipsoid
    {
      int id;               // Ellipsoid model constant
      String name;          // Ellipsoid name
      double equatorialRadius;  // Equatorial radius, in meters
      double eccentricitySquared;
      double inverseFlattening;

      public ReferenceEllipsoid(int id, String name, double equatorialRadius, double eccentricitySquared, double inverseFlattening)
      {
        this.id = id;
        this.name = name;
        this.equatorialRadius = equatorialRadius;
        this.eccentricitySquared = eccentricitySquared;
        this.inverseFlattening = inverseFlattening;
      }
    }


    /* Array of Reference Ellipsoids */
    public static ReferenceEllipsoid ellipsoid_list[] =
    {
       new ReferenceEllipsoid( 1, "Airy", 6377563.396, .00667054, 299.3249646),
       new ReferenceEllipsoid( 2, "Australian National", 6378160.0, .006694542, 298.25),
       new ReferenceEllipsoid( 3, "Bessel 1841", 6377397.155, .006674372, 299.1528128),
       new ReferenceEllipsoid( 4, "Bessel 1841 (Nambia) ", 6377483.865, .006674372, 299.1528128),
       new ReferenceEllipsoid( 5, "Clarke 1866 (NAD-27)", 6378206.4, .006768658, 294.9786982),
       new ReferenceEllipsoid( 6, "Clarke 1880", 6378249.145, .006803511, 293.465),
       new ReferenceEllipsoid( 7, "Everest 1830", 6377276.345, .006637847, 300.8017),
       new ReferenceEllipsoid( 8, "Fischer 1960 (Mercury) ", 6378166.0, .006693422, 298.3),
       new ReferenceEllipsoid( 9, "Fischer 1968", 6378150.0, .006693422, 298.3),
       new ReferenceEllipsoid( 10, "GRS 1967", 6378160.0, .006694605, 298.247167427),
       new ReferenceEllipsoid( 11, "GRS 1980 (NAD-83)", 6378137.0, .0066943800229, 298.257222101),
       new ReferenceEllipsoid( 12, "Helmert 1906", 6378200.0, .006693422, 298.3),
       new ReferenceEllipsoid( 13, "Hough", 6378270.0, .00672267, 297.0),
       new ReferenceEllipsoid( 14, "International", 6378388.0, .00672267, 297.0),
       new ReferenceEllipsoid( 15, "Krassovsky", 6378245.0, .006693422, 298.3),
       new ReferenceEllipsoid( 16, "Modified Airy", 6377340.189, .00667054, 299.3249646),
       new ReferenceEllipsoid( 17, "Modified Everest", 6377304.063, .006637847, 300.8017),
       new ReferenceEllipsoid( 18, "Modified Fischer 1960", 6378155.0, .006693422, 298.3),
       new ReferenceEllipsoid( 19, "South American 1969", 6378160.0, .006694542, 298.25),
       new ReferenceEllipsoid( 20, "WGS 60", 6378165.0, .006693422, 298.3),
       new ReferenceEllipsoid( 21, "WGS 66", 6378145.0, .006694542, 298.25),
       new ReferenceEllipsoid( 22, "WGS-72", 6378135.0, .006694318, 298.26),
       new ReferenceEllipsoid( 23, "WGS-84", 6378137.0, .00669437999013, 298.257223563)};
    
    
  /**
   * Prime vertical radius of curvature N = a/sqrt(1 - e^2 sin^2(lat)), lat in radians; at the
   * equator it equals a.
   */
  private double SPHSN(double lat)
  {
    return equatorial_radius / CalcUtils.sqrt(1.0-eccentricity_squared*CalcUtils.power(Math.sin(lat),2));
  }


  /**
   * Meridian arc length in metres from the equator to lat (radians), as a sine series using the
   * coefficients from compute_tm_parameters; SPHTMD(0) is 0 and the result is odd in lat.
   */
  private double SPHTMD(double lat)
  {
    return tm_ap * lat - tm_bp * Math.sin(2.0 * lat) + tm_cp * Math.sin(4.0 * lat) - tm_dp * Math.sin(6.0 * lat) + tm_ep * Math.sin(8.0 * lat);
  }

  /**
   * The common factor W = sqrt(1 - e^2 sin^2(lat)) used by the meridian radius.
   */
  private double DENOM( double lat)
  {
    return CalcUtils.sqrt(1.0-eccentricity_squared*CalcUtils.power(Math.sin(lat),2));
  }

  /**
   * Meridian radius of curvature M = a(1-e^2)/W^3; at the equator W is 1, so M = a(1-e^2), its
   * smallest value.
   */
  private double SPHSR(double lat)
  {
    return equatorial_radius * (1.0-eccentricity_squared) / CalcUtils.power(DENOM(lat),3);
  }
  
    /**
     * Set current Referense Elipsoid
     * @param id Elipsoid id [0..22]
     */
    public void setElipsoid(int id) {
    	// An out-of-range index is ignored without error, leaving the previous ellipsoid and
    	// coefficients in place; valid indices are array positions, one less than each entry's id.
    	if (id>=0 && id<ellipsoid_list.length) {
   		equatorial_radius = ellipsoid_list[id].equatorialRadius;
    		eccentricity_squared  = ellipsoid_list[id].eccentricitySquared;
   		
    		// Derived quantities must be refreshed together, so compute_tm_parameters runs last,
    		// after polar_radius exists.
    		eccentricity_prime_squared =eccentricity_squared/(1.0-eccentricity_squared); 
   		// Semi-minor axis b = a sqrt(1-e^2); for WGS-84 this gives about 6356752.3 m.
   		polar_radius = equatorial_radius * CalcUtils.sqrt(1.0 - eccentricity_squared);
    		compute_tm_parameters();
    	}
    }

    /**
     * Set Easting coordinate [m]
     * @param eastingCoord
     */
    public void setEasting(double eastingCoord) {
    	easting=eastingCoord;
    }
    public double getEasting()
    {
      // The rounded value goes out through CalcUtils.roundTo with 4 places, while the field keeps
      // full precision for the next conversion.
      return CalcUtils.roundTo(easting,4);
    }
    
    /**
     * Set Northing coordinate [m]
     * @param nortingCoord
     */
    public void setNorting(double nortingCoord) {
    	northing=nortingCoord;
    }
    public double getNorting()
    {
      return CalcUtils.roundTo(northing,4);
    }

    /**
     * Set Latitude  [degree]
     * @param latitudeCoord
     */
    public void setLatitude (double latitudeCoord) {
    	latitude = latitudeCoord;
    }
    public double getLatitude ()
    {
      // Angles are passed through CalcUtils.roundTo with 6 places; the stored field is not
      // altered.
      return CalcUtils.roundTo(latitude,6);
    }

    /**
     * Set Longitude  [degree]
     * @param longitudeCoord
     */
    public void setLongitude(double longitudeCoord) {
    	longitude = longitudeCoord;
     }
    public double getLongitude ()
    {
      return CalcUtils.roundTo(longitude,6);
    }
    
    /**
     * Set Projection properties
     * @param falseEastingMeter Easting OffSet[m]
     * @param falseNorthingMeter Northing OffSet[m]
     * @param latOriginDegree LatOrigin[deg]
     * @param longMeridianDegree Longitude Origin[deg]
     * @param scaleFactor scale factor
     */
    public void setProjection(double falseEastingMeter,double falseNorthingMeter,double latOriginDegree,double longMeridianDegree,double scaleFactor) {
    	tm_false_easting_meter = falseEastingMeter;          /* easting at center meridian in meters                         */
    	tm_false_northing_meter = falseNorthingMeter;         /* northing at center meridian in meters                        */
    	tm_lat_origin_degree  = latOriginDegree;
    	tm_long_meridian_degree  = longMeridianDegree;
    	tm_scale_factor  = scaleFactor;
    	// Degrees are converted once here so both conversion methods work purely in radians.
    	tm_lat_origin_radian = deg2rad * tm_lat_origin_degree;        /* latOrigin in radians                                         */
    	tm_long_meridian_radian = deg2rad * tm_long_meridian_degree;    /* longOrigin in radians                                        */
    }

    
    /**
     * Compute the meridian arc series coefficients for the current ellipsoid
     */
    private void compute_tm_parameters()
    {

      // For WGS-84, n = (6378137 - 6356752.3)/(6378137 + 6356752.3), which is about 0.0016792, so
      // each higher power shrinks the terms quickly.
      tn = (equatorial_radius - polar_radius) / (equatorial_radius + polar_radius);
      tn2 = tn * tn;
      tn3 = tn2 * tn;
      tn4 = tn3 * tn;
      tn5 = tn4 * tn;

      // Series coefficients of the meridian arc in n, giving the multipliers of lat, sin 2lat, sin
      // 4lat, sin 6lat and sin 8lat in SPHTMD.
      tm_ap = equatorial_radius * (1.0 - tn + 5.0 * (tn2 - tn3) / 4.0 + 81.0 * (tn4 - tn5) / 64.0);
      tm_bp = 3.0 * equatorial_radius * (tn - tn2 + 7.0 * (tn3 - tn4) / 8.0 + 55.0 * tn5 / 64.0) / 2.0;
      tm_cp = 15.0 * equatorial_radius * (tn2 - tn3 + 3.0 * (tn4 - tn5) / 4.0) / 16.0;
      tm_dp = 35.0 * equatorial_radius * (tn3 - tn4 + 11.0 * tn5 / 16.0) / 48.0;
      tm_ep = 315.0 * equatorial_radius * (tn4 - tn5) / 512.0;
    }


    /**
     * Convert LatLon to TM
     */
    public void LatLon2TM()
    {
      double dlam;
      double eta;
      double eta2;
      double eta3;
      double eta4;
      double m;
      double m0;
      double sn;
      double slam;
      double clam2;
      double clam;
      double clam3;
      double clam5;
      double clam7;
      double tlam;
      double tlam2;
      double tlam3;
      double tlam4;
      double tlam5;
      double tlam6;

      /* Convert Latitude and Longitude to Radians      */

      double latitude_radian;
      double longitude_radian;  
      
      // A longitude above 180 degrees is folded into the western half, e.g. 190 becomes -170.
      latitude_radian = latitude * deg2rad;
      longitude_radian = longitude * deg2rad;
      if (longitude_radian  > PI) longitude_radian -= TWO_PI;

      /* Compute dlam  */
      dlam = longitude_radian - tm_long_meridian_radian;
      // dlam is brought into [-pi, pi]; with the meridian at 179 and longitude -179, the raw -358
      // degrees becomes +2.
      if (dlam > PI) dlam -= TWO_PI;
      if (dlam < -(PI)) dlam += TWO_PI;

      /* check dlam == 0 */
      if (fabs(dlam) < 2.e-10 ) dlam = 0.0;

      /* Save sine and cosine of latitude */
      slam = Math.sin(latitude_radian);
      clam = Math.cos(latitude_radian);

      /* Compute some simple powers of clam and tlam */
      clam2 = clam * clam;
      clam3 = clam2 * clam;
      clam5 = clam3 * clam2;
      clam7 = clam5 * clam2;
      tlam = Math.tan(latitude_radian);
      tlam2 = tlam * tlam;
      tlam3 = tlam2 * tlam;
      tlam4 = tlam3 * tlam;
      tlam5 = tlam4 * tlam;
      tlam6 = tlam5 * tlam;

      /* Compute some simple powers of the eta2 parameter  */
      eta = eccentricity_prime_squared * clam2; 
      eta2 = eta * eta;
      eta3 = eta2 * eta;
      eta4 = eta3 * eta;

      /* Compute the prime vertical radius, the meridian distance and the */
      /* meridian distance from origin                                    */
      sn = SPHSN(latitude_radian);
      // m - m0 is the arc distance from the latitude of origin, which puts the false northing at
      // that latitude rather than at the equator.
      m = SPHTMD (latitude_radian);
      m0 = SPHTMD (tm_lat_origin_radian);

      /* Compute the northing coordinate */
      double TM_T1 = (m - m0) * tm_scale_factor;
      double TM_T2 = sn * slam * clam * tm_scale_factor / 2.0;
      double TM_T3 = sn * slam * clam3 * tm_scale_factor * (5.0 - tlam2 + 9.0 * eta + 4.0 * eta2) / 24.0;
      double TM_T4 = sn * slam * clam5 * tm_scale_factor * (61.0 - 58.0 * tlam2 + tlam4 + 270.0 * eta - 330.0 * tlam2 * eta + 445.0 * eta2 + 324.0 * eta3 - 680.0 * tlam2 * eta2 + 88.0 * eta4 - 600.0 * tlam2 * eta3 - 192.0 * tlam2 * eta4) / 720.0;
      double TM_T5 = sn * slam * clam7 * tm_scale_factor * (1385.0 - 3111.0 * tlam2 + 543.0 * tlam4 - tlam6) / 40320.0;

      northing = tm_false_northing_meter + TM_T1 + CalcUtils.power(dlam, 2.0) * TM_T2 + CalcUtils.power(dlam, 4.0) * TM_T3 + CalcUtils.power(dlam, 6.0) * TM_T4 + CalcUtils.power(dlam, 8.0) * TM_T5;

        /* Compute easting coordinate */

      double TM_T6 = sn * clam * tm_scale_factor;
      double TM_T7 = sn * clam3 * tm_scale_factor * (1.0 - tlam2 + eta) / 6.0;
      double TM_T8 = sn * clam5 * tm_scale_factor * (5.0 - 18.0 * tlam2 + tlam4 + 14.0 * eta - 58.0 * tlam2 * eta + 13.0 * eta2 + 4.0 * eta3 - 64.0 * tlam2 * eta2 - 24.0 * tlam2 * eta3) / 120.0;
      double TM_T9 = sn * clam7 * tm_scale_factor * (61.0 - 479.0 * tlam2 + 179.0 * tlam4 - tlam6) / 5040.0;

      easting = tm_false_easting_meter + dlam * TM_T6 + CalcUtils.power(dlam, 3.0) * TM_T7 + CalcUtils.power(dlam, 5.0) * TM_T8 + CalcUtils.power(dlam, 7.0) * TM_T9;
    }

    /**
     * Convert TM to LatLon
     */
    public void tm2LatLon() {
	      double phif;
	      double de;
	      double sr;
	      double sn;
	      double t;
	      double tan2;
	      double tan4;
	      double c;
	      double eta;
	      double eta2;
	      double eta3;
	      double eta4;
	      double t10;
	      double t11;
	      double t12;
	      double t13;
	      double t14;
	      double t15;
	      double t16;
	      double t17;
	      double dlam;

	      /*   Meridian arc length of the point, corrected for scale and latitude of origin   */
	      double tmdo = SPHTMD (tm_lat_origin_radian);
	      double tmd = tmdo + (northing - tm_false_northing_meter) / tm_scale_factor;

	      /*   Iterate for the footpoint latitude   */
	      sr = SPHSR (0.0);
	      phif = tmd / sr;
	      for (int i = 0; i < 5; i++) {
	        double tmdPhi = SPHTMD (phif);
	        sr = SPHSR (phif);
	        phif += (tmd - tmdPhi) / sr;
	      }

	      /*   Radii of curvature at the footpoint latitude   */
	      sr = SPHSR (phif);
	      sn = SPHSN (phif);

	      c = Math.cos(phif);
	      t = Math.tan(phif);
	      tan2 = t * t;
	      tan4 = tan2 * tan2;

	      eta = eccentricity_prime_squared * CalcUtils.power(c, 2.0);
	      eta2 = eta * eta;
	      eta3 = eta2 * eta;
	      eta4 = eta3 * eta;

	      de = easting - tm_false_easting_meter;
	      // Easting offsets under 0.1 mm are snapped to zero, so a point on the central meridian
	      // returns the footpoint latitude and the meridian longitude exactly.
	      if (fabs(de) < 0.0001) de = 0.0;

	      /*   Compute the latitude   */
	      t10 = t / (2.0 * sr * sn * CalcUtils.power(tm_scale_factor, 2.0));
	      t11 = (5.0 + 3.0 * tan2 + eta - 4.0 * CalcUtils.power(eta, 2.0) - 9.0 * tan2 * eta) * t
	              / (24.0 * sr * CalcUtils.power(sn, 3.0) * CalcUtils.power(tm_scale_factor, 4.0));
	      t12 = (61.0 + 90.0 * tan2 + 46.0 * eta + 45.0 * tan4 - 252.0 * tan2 * eta - 3.0 * eta2 + 100.0 * eta3
	              - 66.0 * tan2 * eta2 - 90.0 * tan4 * eta + 88.0 * eta4 + 225.0 * tan4 * eta2 + 84.0 * tan2 * eta3
	              - 192.0 * tan2 * eta4) * t
	              / (720.0 * sr * CalcUtils.power(sn, 5.0) * CalcUtils.power(tm_scale_factor, 6.0));
	      t13 = (1385.0 + 3633.0 * tan2 + 4095.0 * tan4 + 1575.0 * CalcUtils.power(t, 6.0)) * t
	              / (40320.0 * sr * CalcUtils.power(sn, 7.0) * CalcUtils.power(tm_scale_factor, 8.0));
	      double latitude_radian = phif - CalcUtils.power(de, 2.0) * t10 + CalcUtils.power(de, 4.0) * t11
	              - CalcUtils.power(de, 6.0) * t12 + CalcUtils.power(de, 8.0) * t13;

	      /*   Compute the longitude difference from the central meridian   */
	      t14 = 1.0 / (sn * c * tm_scale_factor);
	      t15 = (1.0 + 2.0 * tan2 + eta)
	              / (6.0 * CalcUtils.power(sn, 3.0) * c * CalcUtils.power(tm_scale_factor, 3.0));
	      t16 = (5.0 + 6.0 * eta + 28.0 * tan2 - 3.0 * eta2 + 8.0 * tan2 * eta + 24.0 * tan4 - 4.0 * eta3
	              + 4.0 * tan2 * eta2 + 24.0 * tan2 * eta3)
	              / (120.0 * CalcUtils.power(sn, 5.0) * c * CalcUtils.power(tm_scale_factor, 5.0));
	      t17 = (61.0 + 662.0 * tan2 + 1320.0 * tan4 + 720.0 * CalcUtils.power(t, 6.0))
	              / (5040.0 * CalcUtils.power(sn, 7.0) * c * CalcUtils.power(tm_scale_factor, 7.0));
	      dlam = de * t14 - CalcUtils.power(de, 3.0) * t15 + CalcUtils.power(de, 5.0) * t16
	              - CalcUtils.power(de, 7.0) * t17;

	      // Longitude in radians before wrapping.
	      double sLongitude = tm_long_meridian_radian + dlam;

	      /*   Correct latitude and longitude for crossing a pole or the date line   */
	      while (latitude_radian > PI_OVER_2)
	      {
	        latitude_radian = PI - latitude_radian;
	        sLongitude += PI;
	        if (sLongitude > PI) sLongitude -= TWO_PI;
	      }

	      // The southern case mirrors this: -100 degrees becomes -80, again with a half-turn in
	      // longitude.
	      while (latitude_radian  < -PI_OVER_2)
	      {
	        latitude_radian = -(PI + latitude_radian);
	        sLongitude += PI;
	        if (sLongitude > PI) sLongitude -= TWO_PI;
	      }
	      // Final wrap: longitudes above two pi drop one turn and those below -pi gain one.
	      if (sLongitude > TWO_PI)  sLongitude -= TWO_PI;
	      if (sLongitude < -PI) sLongitude += TWO_PI;

	      // Results go back to degrees in the shared fields; easting and northing are left as
	      // given, so a reverse conversion can follow.
	      latitude = rad2deg * latitude_radian;
	      longitude = rad2deg * sLongitude;
      
    }

    
}
