/*
 * Converts between geographic latitude and longitude in degrees and UTM easting, northing, zone
 * number and latitude band letter on a chosen ellipsoid. setElipsoid loads the equatorial radius
 * and squared eccentricity that both conversions read, so it must be called first, since both stay
 * 0 until then. LatLon2UTM takes its inputs as arguments and stores easting, northing, zone and
 * band letter in fields. UTM2LatLon does the same with latitude and longitude. Callers read
 * results through the getters, which round on the way out.
 */
package lv.selranor.android.TMConverter.coords;

import lv.selranor.android.TMConverter.utils.CalcUtils;

public class UTMCalc {

	/**
	 * Band letter set by LatLon2UTM; if no band edge is at or below the latitude, it keeps its
	 * earlier value.
	 */
	private String zoneDesigs;
	private double equatorial_radius;
	private double eccentricity_squared;

	/**
	 * Southern edge in degrees and letter of each latitude band, sorted ascending so the scan in
	 * LatLon2UTM can stop at the first edge above the latitude.
	 */
	private Zone[] zone_list = {new Zone(-90, "A"), new Zone(-84, "C"), new Zone(-72, "D"),
			new Zone(-64, "E"), new Zone(-56, "F"), new Zone(-48, "G"), new Zone(-40, "H"),
			new Zone(-32, "J"), new Zone(-24, "K"), new Zone(-16, "L"), new Zone(-8, "M"),
			new Zone(0, "N"), new Zone(8, "P"), new Zone(16, "Q"), new Zone(24, "R"),
			new Zone(32, "S"), new Zone(40, "T"), new Zone(48, "U"), new Zone(56, "V"),
			new Zone(64, "W"), new Zone(72, "X"), new Zone(84, "Z")};

	private double PI = Math.PI;
	private double northing = 0;
	private double easting = 0;
	private double latitude = 0;
	private double longitude = 0;
	private double utmZone = 0;

	public void setEasting(double eastingCoord)
	{easting = eastingCoord;}
	
	/**
	 * Rounded to four decimals on read; the stored value keeps full precision.
	 */
	public double getEasting()
	{return CalcUtils.roundTo(easting, 4);}
	
	public void setNorting(double nortingCoord)
	{northing = nortingCoord;}
	
	public double getNorting()
	{return CalcUtils.roundTo(northing, 4);}
	
	public void setLatitude(double latitudeCoord)
	{latitude = latitudeCoord;}
	
	/**
	 * Six decimals on read, as for longitude.
	 */
	public double getLatitude()
	{return CalcUtils.roundTo(latitude, 6);}
	
	public void setLongitude(double longitudeCoord)
	{longitude = longitudeCoord;}
	
	public double getLongitude()
	{return CalcUtils.roundTo(longitude, 6);}
	
	public double getZone()
	{return utmZone;}
	
	public void setLatZone(double zone)
	{utmZone = zone;}
	
	public String getZoneDesig()
	{return zoneDesigs;}
	
	public void setZoneDesig(String desig)
	{zoneDesigs = desig;}

	public void setElipsoid(int id)
	{
		// Ids outside 0 to 24 leave the previous radius and eccentricity in place.
		if(id >=0 && id < 25)
		{
			equatorial_radius = TMCalc.ellipsoid_list[id].equatorialRadius;
			eccentricity_squared = TMCalc.ellipsoid_list[id].eccentricitySquared;
		}
	}
	
    public void LatLon2UTM (double latitude, double longitude) {
        double LatRad = (PI*latitude/180.0);
        double LongRad = (PI*longitude/180.0);
        double ZoneCM;
        double Zone1;
        String EW = "E";
        if (longitude<0)
            EW = "W";
        if (EW == "W") {
        	// West example: longitude -3 gives 177 / 6 = 29.5, truncated to 29 plus 1, which is
        	// zone 30.
        	Zone1 = (180.0+longitude)/6.0;
        	Zone1 = (int)Zone1+1;
        } else {
        	// East example: longitude 24.1 gives (int)4.016 = 4 plus 31, which is zone 35.
        	Zone1 = ((int)(longitude/6.0) + 31 );
        }
        
        // Central meridian of the zone: zone 35 gives 210 - 183 = 27 degrees, and zone 30 gives
        // -3.
        ZoneCM = (6.0*Zone1)-183.0;

        // Pick the latitude band letter
        for( int i = 0; i<zone_list.length; i++)
        {
        	// The band is the last one whose southern edge is at or below the latitude.
        	if ( zone_list[i].latitude > latitude)
        		break;
        	// For latitude 56.9 the scan stops at the 64 edge, leaving V.
        	zoneDesigs = zone_list[i].zone;
        }
        
        utmZone = Math.round(Zone1);
        
        // Standard UTM scale factor on the central meridian.
        double k0 = 0.9996;
        double a = equatorial_radius;                        /* Major axis of ellipsoid*/
        double b = equatorial_radius * CalcUtils.sqrt(1-eccentricity_squared);      /* Minor axis of ellipsoid */

        double e = CalcUtils.sqrt(1- CalcUtils.power(b/a,2));
        double e1sq = e*e / (1-e*e);
        double n = (a-b)/(a+b);
        double aa = CalcUtils.power(Math.sin(LatRad)*e,2);
        double hh = 1-aa;
        double bb = CalcUtils.power(hh,0.5);
        // Radius of curvature in the prime vertical at this latitude.
        double nu = a/bb;
        // A0 to E0 are series coefficients in n for s1, the meridian arc length from the equator.
        double A0 = a*(1- n + 5*(n*n/4.0)*(1-n) + 81*(CalcUtils.power(n,4) /64.0)*(1- n));
        double B0 = (3*a*n/2.0)*(1- n + 7*(n*n/8)*(1- n) + 55*CalcUtils.power(n,4)/64.0);
        double C0 = (15*a*n*n/16.0)*(1- n + 3*n*n/4*(1- n));
        double D0 = (35*a*CalcUtils.power(n,3)/48.0)*(1- n + 11*n*n/16);
        double E0 = (315*a*CalcUtils.power(n,4)/512.0)*(1- n);
        double s1 = A0*LatRad - B0*Math.sin(2*LatRad) + C0*Math.sin(4*LatRad) - D0*Math.sin(6*LatRad)+ E0*Math.sin(8*LatRad);
        double deltaLong = longitude - ZoneCM;
        // Longitude offset from the central meridian, in radians for the series terms below.
        double p = PI*deltaLong/180;
        double ki = s1 * k0;
        double Kii = Math.sin(LatRad)*nu*Math.cos(LatRad)*k0/2.0;
        double Kiii =( (Math.sin(LatRad)*nu*CalcUtils.power(Math.cos(LatRad),3))/24) *(5 -CalcUtils.power(Math.tan(LatRad),2)+ 9* e1sq * CalcUtils.power(Math.cos(LatRad),2) + 4*CalcUtils.power(e1sq,2) * CalcUtils.power(Math.cos(LatRad),4)) * k0;
        double Kiv = Math.cos(LatRad)*nu * k0;
        double Kv = CalcUtils.power(Math.cos(LatRad),3) * (nu/6) * (1- CalcUtils.power(Math.tan(LatRad),2) + CalcUtils.power(Math.cos(LatRad),2) * e1sq) * k0;
        northing = (Kii*p*p + ki + CalcUtils.power(p,4)*Kiii);
        // Southern points get a 10,000,000 false northing so that their northings stay positive.
        if(latitude < 0) northing += 10000000;
        // A 500,000 false easting puts the central meridian at 500000.
        easting = (500000 + (Kiv*p + CalcUtils.power(p,3) * Kv));
    }
    public void UTM2LatLon(double easting, double northing, double longZone, String northOrSouth) {

        double k0 = 0.9996;
        double a = equatorial_radius;                        /* Major axis of ellipsoid*/
        double b = a*CalcUtils.sqrt(1-eccentricity_squared);      /* Minor axis of ellipsoid */
        double e = CalcUtils.sqrt(1-CalcUtils.power(b/a,2));
        double eisq = (e*e)/(1-e*e);
        double nnorth;
        
        // Only the exact string N counts as north; any other value is treated as south, both here
        // and for the sign of latitude.
        if(northOrSouth.equals("N")){
        	nnorth = northing;
        } else {
        	// Example: 9,000,000 in the south becomes 1,000,000 from the equator, and the latitude
        	// is negated afterward.
        	nnorth = 10000000 - northing;
        }
        double arc = nnorth / k0; 
        double mu = arc / ( a * (1 - CalcUtils.power(e,2)/4.0 - 3*CalcUtils.power(e,4)/64.0 - 5*CalcUtils.power(e,6)/256.0));
        double ei = (1-CalcUtils.power((1- CalcUtils.power(e,2)),(1/2.0))) / (1 + CalcUtils.power((1 - CalcUtils.power(e,2)),(1/2.0))); 
        double ca = 3*ei/2 - 27*CalcUtils.power(ei,3)/32.0;  
        double cb = 21*CalcUtils.power(ei,2)/16 - 55*CalcUtils.power(ei,4)/32;  
        double ccc = 151*CalcUtils.power(ei,3)/96;  
        double cd = 1097*CalcUtils.power(ei,4)/512;
        // Footpoint latitude, the latitude whose meridian arc matches the northing, refined from
        // mu by a series in ei.
        double phi1 = mu + ca*Math.sin(2*mu) + cb*Math.sin(4*mu) + ccc*Math.sin(6*mu) + cd*Math.sin(8*mu);  
        double n0 = a / CalcUtils.power((1 - CalcUtils.power(( e*Math.sin(phi1)),2)),(1/2.0));  
        double r0 = a*(1 - CalcUtils.power(e,2)) / CalcUtils.power((1 - CalcUtils.power((e*Math.sin(phi1)),2)), (3/2.0));  
        // Positive west of the central meridian, which is why longitude is later the meridian
        // minus the offset.
        double dd0 = (500000 - easting) / (n0*k0);  
        double t0 = CalcUtils.power(Math.tan(phi1),2);  
        double Q0 = eisq*CalcUtils.power(Math.cos(phi1),2);  
        double fact1 = n0 * Math.tan(phi1) / r0;  
        double fact2 = (dd0*dd0)/2;  
        double fact3 = (5 + 3*t0 + 10*Q0 - 4*Q0*Q0 - 9*eisq) * CalcUtils.power(dd0,4)/24;  
        double fact4 = (61 + 90*t0 + 298*Q0 + 45*t0*t0 -252*eisq - 3*Q0*Q0 ) * CalcUtils.power(dd0,6)/720;  
        latitude = (180 * ( phi1 - fact1 * ( fact2 - fact3 + fact4 )) / PI );
        if(!northOrSouth.equals("N"))
        latitude = latitude * -1;

        double centralLonZone;
        
        // Zone 35 gives 27 degrees; a zone of 0 or below uses 3 degrees instead.
        if(longZone>0)
        centralLonZone = (longZone *6) -183.0;
        else
        centralLonZone = 3;
        double lof1 = dd0;
        double lof2 = (1+2*t0 + Q0)*CalcUtils.power(dd0,3)/6;
        double lof3 = (5 - 2*Q0 + 28*t0 - 3*CalcUtils.power(Q0,2) + 8*eisq + 24*CalcUtils.power(t0,2)) * CalcUtils.power(dd0,5)/120;
        double deltaLong = ( lof1 - lof2 + lof3) / Math.cos(phi1);  
        double deltaLongDec = 180*deltaLong / PI;
        longitude = centralLonZone - deltaLongDec;
    }
    
	/**
	 * Southern edge in whole degrees and band letter for one entry of zone_list.
	 */
	class Zone{
		public Zone(int latitude, String zone)
		{
			this.latitude = latitude;
			this.zone = zone;
		}
		int latitude;
		String zone;
	}
}
