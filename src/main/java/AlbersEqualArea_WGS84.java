/*
 * Albers Equal Area Conic projection on the WGS84 ellipsoid
 * (Snyder, Map Projections - A Working Manual, 1987, pp. 101-102).
 * Angles are given in degrees, x/y in metres.
 */
public class AlbersEqualArea_WGS84 {

    double a = 6378137.0;                      // WGS84 semi-major axis
    double f = 1.0 / 298.257223563;            // WGS84 flattening
    /**
     * e2 is the squared eccentricity, set in the constructor: 2f - f² ≈ 0.0066944.
     */
    double e2, e;
    double lon0;                               // central meridian, radians
    double falseEast, falseNorth;
    /**
     * n is the cone constant, c the constant C and rho0 the arc radius at the origin latitude; the
     * constructor sets them once and both conversions read them.
     */
    double n, c, rho0;

    public AlbersEqualArea_WGS84(double stdPar1, double stdPar2, double meridian, double orgPar,
            double falseEast, double falseNorth) {
        e2 = 2 * f - f * f;
        e = Math.sqrt(e2);
        lon0 = Math.toRadians(meridian);
        this.falseEast = falseEast;
        this.falseNorth = falseNorth;

        double phi1 = Math.toRadians(stdPar1);
        double phi2 = Math.toRadians(stdPar2);
        double m1 = m(phi1), m2 = m(phi2);
        double q1 = q(phi1), q2 = q(phi2);
        // Equal standard parallels would make q2 - q1 zero and divide by it, so the single-tangent
        // value sin(phi1) is used instead.
        if (Math.abs(phi1 - phi2) > 1e-10)
            n = (m1 * m1 - m2 * m2) / (q2 - q1);
        else
            n = Math.sin(phi1);
        c = m1 * m1 + n * q1;
        // rho0 puts the origin parallel on the central meridian at falseNorth, because
        // latLongToAlbers subtracts rho from it.
        rho0 = a * Math.sqrt(c - n * q(Math.toRadians(orgPar))) / n;
        System.out.println("Albers WGS84 n=" + n + " C=" + c + " rho0=" + rho0);
    }

    /* {lon, lat} in degrees -> {x, y} in metres */
    public double[] latLongToAlbers(double[] lonLat) {
        double[] xy = new double[2];
        double rho = a * Math.sqrt(c - n * q(Math.toRadians(lonLat[1]))) / n;
        // The longitude offset is wrapped into -π..π before it is scaled by n: meridian 80 and lon
        // -170 give -250°, which becomes 110°.
        double theta = n * adjustLon(Math.toRadians(lonLat[0]) - lon0);
        xy[0] = falseEast + rho * Math.sin(theta);
        xy[1] = falseNorth + rho0 - rho * Math.cos(theta);
        return xy;
    }

    /* {x, y} in metres -> {lon, lat} in degrees */
    public double[] AlbersToLatLong(double[] xy) {
        double[] lonLat = new double[2];
        double x = xy[0] - falseEast;
        double y = rho0 - (xy[1] - falseNorth);
        double rho = Math.sqrt(x * x + y * y);
        double theta;
        // For a negative n (cone opening south) both rho and the atan2 arguments change sign.
        if (n < 0) {
            rho = -rho;
            theta = Math.atan2(-x, -y);
        } else {
            theta = Math.atan2(x, y);
        }
        // qq is q of the wanted latitude, solved back from rho.
        double qq = (c - rho * rho * n * n / (a * a)) / n;

        // iterate for the latitude (Snyder eq. 3-16)
        double phi = Math.asin(Math.max(-1.0, Math.min(1.0, qq / 2)));
        // The iteration starts from asin(qq/2), clamped to ±1 so it cannot give NaN, and stops
        // after 30 passes or once a step is below 1e-12 rad.
        for (int i = 0; i < 30; i++) {
            double sinPhi = Math.sin(phi);
            double cosPhi = Math.cos(phi);
            // At a pole cos phi is near zero and dphi would divide by it, so phi is kept as it is.
            if (Math.abs(cosPhi) < 1e-12) break;
            double con = 1 - e2 * sinPhi * sinPhi;
            double dphi = con * con / (2 * cosPhi) * (qq / (1 - e2) - sinPhi / con
                    + Math.log((1 - e * sinPhi) / (1 + e * sinPhi)) / (2 * e));
            phi += dphi;
            if (Math.abs(dphi) < 1e-12) break;
        }
        // theta / n is the longitude offset from the central meridian, wrapped again after lon0 is
        // added back.
        lonLat[0] = Math.toDegrees(adjustLon(lon0 + theta / n));
        lonLat[1] = Math.toDegrees(phi);
        return lonLat;
    }

    private double m(double phi) {
        double sinPhi = Math.sin(phi);
        return Math.cos(phi) / Math.sqrt(1 - e2 * sinPhi * sinPhi);
    }

    private double q(double phi) {
        double sinPhi = Math.sin(phi);
        return (1 - e2) * (sinPhi / (1 - e2 * sinPhi * sinPhi)
                - Math.log((1 - e * sinPhi) / (1 + e * sinPhi)) / (2 * e));
    }

    /**
     * Whole turns are added or taken away until the angle lies in -π..π, however far outside that
     * range it starts.
     */
    private double adjustLon(double lon) {
        while (lon > Math.PI) lon -= 2 * Math.PI;
        while (lon < -Math.PI) lon += 2 * Math.PI;
        return lon;
    }
}
