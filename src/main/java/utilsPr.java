/**
 * Inverts the ellipsoidal Lambert Conformal Conic projection: lccToLgtLat turns projected metres
 * into longitude and latitude in degrees. It derives the eccentricity from r_major and r_minor,
 * then builds the cone constant ns, the scale f0 and the central radius rh from msfnz and tsfnz.
 * It then removes the false origin, converts the point to a polar radius and angle, and recovers
 * latitude with phi2z and longitude with adjust_lon. Intermediate values live in instance fields
 * and are overwritten on each call.
 */
public class utilsPr {

    double  a0=0.0,b0=0.0,c0=0.0,d0=0.0,e0=0.0,ec=0.0,ff=0.0,ap=6377276.3,b=0.0;
    /**
     * lccToLgtLat always uses these two axes, in metres, as the ellipsoid, and no parameter
     * changes them.
     */
    double  r_major=6377376.3,r_minor=6356075.4;
    double es,e,ns,f0,rh,false_easting,false_northing,rh1,deg2rad,rad2deg;

    private final static double HALF_PI = 1.5707963268;

    // error tolerance
    private final static double EPSLN = 1.0e-10;

    // Double value representing two times PI
    private final static double TWO_PI = 6.2831853072;

    /**
     * Angles are passed in degrees, and the result is {longitude, latitude}. If phi2z does not
     * converge, the array is returned with both entries 0.
     */
    public double[] lccToLgtLat( double xmtr, double ymtr, double clat,double clon,double slat1,double slat2, double feast, double fnorth){
        double smajor = r_major;
        double sminor = r_minor;
        double[] lonLat = new double[2];
        deg2rad = Math.PI / 180.0;
        rad2deg = 180.0 / Math.PI;
        clon *= deg2rad;
        clat *= deg2rad;
        slat1 *= deg2rad;
        slat2 *= deg2rad;
        double temp = sminor/ smajor;



        es = 1.0 - Math.pow(temp,2);

        e = Math.pow(es,0.5);

        double sinphi = Math.sin(slat1);
        double cosphi = Math.cos(slat1);
        double con = sinphi;
        double ms1, ms2, ts1, ts2;

        ms1 = msfnz(e,sinphi,cosphi);
        ts1 = tsfnz(e,slat1,sinphi);
        sinphi = Math.sin(slat2);
        cosphi = Math.cos(slat2);
        ms2 = msfnz(e,sinphi,cosphi);
        ts2 = tsfnz(e,slat2,sinphi);
        sinphi = Math.sin(clat);
        double ts0 = tsfnz(e,clat,sinphi);
        // Equal standard parallels would make the log ratio 0/0, so that case uses ns = sin(slat1)
        // instead.
        if (Math.abs(slat1 - slat2) > EPSLN)
            ns = Math.log(ms1/ms2)/Math.log(ts1/ts2);
        else
            ns = con;
        f0 = ms1/(ns * Math.pow(ts1,ns));
        rh = smajor * f0 * Math.pow(ts0,ns);


        double xx = xmtr;
        double yy = ymtr;
        //CALL INVERSE TRANSFORMATION
        double ts;
        long errflag = 0;


        //START INVERSE
        xx -= feast;
        yy = rh - ymtr + fnorth;

        if (ns > 0)
        {
            rh1 = Math.sqrt(xx*xx+yy*yy);
            con = 1.0;
        }
        else
        {
            rh1 = -Math.sqrt(xx*xx+yy*yy);
            con = -1.0;
        }
        double theta = 0.0;
        if (rh1 != 0)
            theta = Math.atan2((con*xx),(con*yy));
        if ((rh1 != 0) || (ns > 0.0))
        {
            con = 1.0/ns;
            ts = Math.pow((rh1/(smajor*f0)),con);
            try {
                lonLat[1] = phi2z(e,ts,errflag)*rad2deg;
            }
            catch (Exception e) {
                System.out.println(e);
                return lonLat;
            }
        }
        else
            lonLat[1] = -HALF_PI*rad2deg;

        lonLat[0] = adjust_lon((theta/ns) + clon)*rad2deg;



        return lonLat;
    }

    double msfnz(double eccent, double sinphi, double cosphi)
    {
        double con = eccent * sinphi;
        return (cosphi/(Math.pow((1.0-con*con),(0.5))));
    }

    double tsfnz ( double eccent, double phi, double sinphi){
        double con = eccent * sinphi;
        double com = 0.5 * eccent;
        con = Math.pow(((1.0-con)/(1.0+con)),com);
         return (Math.tan(.5*(HALF_PI-phi))/con);

    }

    double adjust_lon ( double x)
    {
        // Only one 2π shift is applied, so 4 radians becomes 4 - 6.2832 = -2.2832.
        x= (Math.abs(x) < Math.PI) ? x: (x-sign(x)*TWO_PI);
        return x;
    }

    int sign (double x)
    {
        if (x < 0.0)
            return -1;
        else
            return 1;
    }

    double phi2z ( double eccent,  double ts, long flag){
        double eccnth = 0.5 * eccent;
        double con, dphi, sinpi;
        // Starts from the spherical latitude and repeats the ellipsoidal correction until a step
        // is at most EPSLN. It gives up with an exception after 16 passes.
        double phi = HALF_PI - 2* Math.atan(ts);
        for(long i = 0; i <= 15; i += 1) {
            sinpi = Math.sin(phi);
            con = eccent * sinpi;
            dphi =   HALF_PI -2 * Math.atan (ts * (Math.pow(((1.0 - con) / (1.0 + con)), eccnth )) ) - phi;
            phi += dphi;
            if (Math.abs(dphi) <= EPSLN)
                return(phi);
        }
        flag = 2;
        throw new ArithmeticException("latitude does not converge");
    }
}
