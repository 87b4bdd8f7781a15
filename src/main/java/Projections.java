/*
 * Converts between image pixel/line positions, projected map metres and geographic
 * longitude/latitude for a satellite scene whose details live in a shared ProductInfo object.
 * Three overloads of imageCoordinatesCalculations fill ProductInfo's five control points (index 0
 * centre, then UL, UR, LL, LR). They read them from a fixed-width header string, derive them from
 * ProductInfo's upper-left origin, resolution and projection, or read them from a line-ordered
 * metadata text file, and computeParams then fits transforms from those points. Forward and
 * inverse routines for polyconic, Lambert conformal conic, UTM and Albers (through
 * AlbersEqualArea_WGS84) back getMtrsToLatLgt and getImageCoordinates. getVertices uses
 * getImageCoordinates to cut a lon/lat grid against the image box. The polyconic and Lambert
 * routines rewrite their ellipsoid terms in instance fields on every call before reading them.
 */
import Utils.Utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.swing.JOptionPane;

class Projections {

    /**
     * Scene record read and written by almost every method here; it stays null when the
     * no-argument constructor is used.
     */
    ProductInfo productInfo;
    /**
     * Meridian-arc series coefficients, recomputed at the start of convMtrToLLPoly and
     * ConvLLtoMtrPoly and read by s0 and s0Inv, so s0 and s0Inv only give sensible values after
     * one of those two methods has run.
     */
    double polyA0 = 0.0;   // Polyconic variables
    double polyB0 = 0.0;
    double polyC0 = 0.0;
    double polyD0 = 0.0;
    double polyE0 = 0.0;

    /**
     * Written by the polyconic routines from a fixed flattening; eccentricity is sqrt(2f − f²).
     */
    double eccentricity = 0.0;
    double flattening = 0.0;
    /**
     * Equatorial radius used by both polyconic routines; nothing in this class reassigns it.
     */
    double semiMajorAxis = 6377276.3;
    /**
     * After a polyconic call this holds semiMajorAxis·(1 − e²), the factor that scales all five
     * series coefficients.
     */
    double semiMinorAxis = 0;
    double r_major = 6377376.3;
    double r_minor = 6356075.4;
    /**
     * Lambert working state, recomputed from scratch by lccDegToMtrs and lccMtrsToDeg on every
     * call and left holding the values of the last call.
     */
    double eccentricitySquared;
    double lccEccentricity;
    double lccNs;
    double lccF0;
    double lccRh;
    double lccRh1;
    double false_easting;/* x offset in meters                       */
    double false_northing;/* y offset in meters                        */

    double deg2rad; /* degrees to radians multiplier	        */
    double rad2deg; /* radians to degrees multiplier		*/
    /**
     * Tolerance used for three tests: whether the two standard parallels count as equal, whether a
     * latitude is at the north pole, and when phi2z has converged.
     */
    private static final double HALF_PI = 1.5707963268;
    private static final double EPSLN = 1.0e-10;
    private static final double TWO_PI = 6.2831853072;
    /**
     * Helper supplying getStringArray for metadata parsing, intersection for getVertices and
     * ReverseParams for computeParams.
     */
    Utilities u = new Utilities();

    /**
     * Leaves productInfo null, so only the conversions that take all inputs as parameters, such as
     * the Lambert and polyconic routines and the UTM pair convertDegToMtrUTM/convertMtrToDegUTM,
     * can be called without a NullPointerException.
     */
    public Projections() {
    }

    public Projections(ProductInfo pi) {
        productInfo = pi;
    }

    /**
     * Parses a packed degrees-minutes-seconds string into signed decimal degrees; the caller must
     * pass text already trimmed so that the hemisphere letter is the last character.
     */
    public double getValueOfCoord(String inStr, boolean inFlg) {
        int degrees = 0;
        int minutes = 0;
        double seconds = 0;
        double outVal;
        String hemisphere;

        // Longitude layout: 3-digit degrees, 2-digit minutes, 6-character seconds, e.g.
        // "0773015.500E" gives 77 + 30/60 + 15.5/3600 ≈ 77.50431; a trailing W negates it.
        if (inFlg) {
            hemisphere = inStr.substring(inStr.length() - 1, inStr.length()).trim();
            degrees = Integer.parseInt(inStr.substring(0, 3).trim());
            minutes = Integer.parseInt(inStr.substring(3, 5).trim());
            seconds = Double.valueOf(inStr.substring(5, 11).trim());
            outVal = degrees + minutes / 60.0 + seconds / 3600.0;
            if (hemisphere.equals("W")) {
                outVal *= -1;
            }
        } else {
            // Latitude layout has 2-digit degrees, e.g. "123045.000N" gives 12 + 0.5 + 45/3600 =
            // 12.5125; only S negates, any other letter leaves the value positive.
            hemisphere = inStr.substring(inStr.length() - 1, inStr.length()).trim();
            degrees = Integer.parseInt(inStr.substring(0, 2).trim());
            minutes = Integer.parseInt(inStr.substring(2, 4).trim());
            seconds = Double.valueOf(inStr.substring(4, 10).trim());
            outVal = degrees + minutes / 60.0 + seconds / 3600.0;
            if (hemisphere.equals("S")) {
                outVal *= -1;
            }
        }
        return outVal;
    }

    /**
     * Fills ProductInfo from a fixed-width header whose fields sit at absolute character offsets,
     * so the string must be long enough for every substring taken or a
     * StringIndexOutOfBoundsException ends the call.
     */
    public void imageCoordinatesCalculations(String ffHeader) {
        System.out.println("imageCoordinatesCalculations(String ffHeader)");

        // Corner records are parsed only when this product code reads SYSTEMATIC; otherwise the
        // corner arrays keep whatever ProductInfo already held.
        String proCode = ffHeader.substring(740, 751).trim();
        int j;

        if (proCode.equals("SYSTEMATIC")) {
            j = 0;
            // Each of the five records starts 80 characters after the previous one (5 or 9 skipped
            // plus 75): names sit at 3632, 3712, 3792, 3872 and 3952.
            int k = 3632;
            String cval = null;
            String pointName = null;
            for (int i = 1; i <= 5; i++) {
                pointName = null;
                pointName = ffHeader.substring(k, k + 3).trim();
                // The record name picks the target slot; a name matching none of the five keeps j
                // from the previous record (0 for the first), so that record overwrites the
                // earlier slot.
                if (pointName.equals("UL")) {
                    j = 1;
                }
                if (pointName.equals("UR")) {
                    j = 2;
                }
                if (pointName.equals("LL")) {
                    j = 3;
                }
                if (pointName.equals("LR")) {
                    j = 4;
                }
                if (pointName.equals("CEN")) {
                    j = 0;
                }
                // The fifth record has a wider 9-character name field and carries only lon/lat, so
                // its scnMtrX/scnMtrY slot is not touched here.
                if (i == 5) {
                    k = k + 9;
                } else {
                    k = k + 5;
                }
                if (i == 5) {
                    productInfo.imgLon[j] = getValueOfCoord(ffHeader.substring(k, k + 13).trim(), true);
                    productInfo.imgLat[j] = getValueOfCoord(ffHeader.substring(k + 13, k + 26).trim(), false);
                } else {
                    productInfo.imgLon[j] = getValueOfCoord(ffHeader.substring(k, k + 13).trim(), true);
                    productInfo.imgLat[j] = getValueOfCoord(ffHeader.substring(k + 13, k + 26).trim(), false);
                    productInfo.scnMtrX[j] = Double.valueOf(ffHeader.substring(k + 27, k + 40).trim());
                    productInfo.scnMtrY[j] = Double.valueOf(ffHeader.substring(k + 40, k + 53).trim());
                }
                k = k + 75;
            }
            // Centre pixel and line come from the header, while the four corners are set to 1 or
            // to pixs/scans, which must already be loaded into ProductInfo.
            productInfo.imgPix[0] = Integer.parseInt(ffHeader.substring(4017, 4021).trim());
            productInfo.imgLin[0] = Integer.parseInt(ffHeader.substring(4023, 4027).trim());

            productInfo.imgPix[1] = productInfo.imgPix[3] = 1.0;
            productInfo.imgPix[2] = productInfo.imgPix[4] = productInfo.pixs;
            productInfo.imgLin[1] = productInfo.imgLin[2] = 1.0;
            productInfo.imgLin[3] = productInfo.imgLin[4] = productInfo.scans;
        }
        // Runs whether or not corner records were parsed, fitting the transforms to the current
        // contents of the five control points.
        computeParams();
        productInfo.satId = ffHeader.substring(91, 101).trim();
        productInfo.senId = ffHeader.substring(110, 120).trim();
        productInfo.dop = ffHeader.substring(70, 78).trim();

        // The location field packs path (3 digits), one separator, row (3 digits), a 2-digit shift
        // and a trailing sub-scene id, e.g. "097 056 00A" style text splits into 97, 56, 0 and the
        // rest.
        String location = ffHeader.substring(34, 51).trim();
        productInfo.path = Integer.parseInt(location.substring(0, 3).trim());
        productInfo.row = Integer.parseInt(location.substring(4, 7).trim());
        productInfo.satShift = Integer.parseInt(location.substring(7, 9).trim());
        productInfo.subId = location.substring(9, location.length()).trim();

        // Each character of this field is one band number, so "234" means three bands named "2",
        // "3" and "4"; an empty field gives zero bands and empty arrays.
        String bands = ffHeader.substring(1055, 1063).trim();
        productInfo.bands = bands.length();
        productInfo.totBandnos = new String[productInfo.bands];

        // Multi-band data is BSQ only when sampleDimension is 1; every other case, including a
        // single band, is BIL.
        if (productInfo.bands > 1) {
            if (productInfo.sampleDimension == 1) {
                productInfo.fileformat = "BSQ";
            } else {
                productInfo.fileformat = "BIL";
            }
        } else {
            productInfo.fileformat = "BIL";
        }
        productInfo.imageFiles = new String[productInfo.bands];
        // Each band file is fDir + base name + band digit + "." + extension, using the base and
        // extension productInfo derives from imgFile.
        for (j = 0; j < productInfo.bands; j++) {
            productInfo.totBandnos[j] = (bands.charAt(j) - 48) + "";
            String fileBase = productInfo.getFilenameBase(productInfo.imgFile);
            String extension = productInfo.getExtension(productInfo.imgFile);
            productInfo.imageFiles[j] = productInfo.fDir + fileBase + productInfo.totBandnos[j] + "." + extension;
        }

    }

    /**
     * Derives all five control points from ProductInfo's pixs, scans, ulVal, res and projection
     * settings, which must be set beforehand.
     */
    public void imageCoordinatesCalculations() {
        System.out.println("imageCoordinatesCalculations()");
        double pixLin[] = new double[10];
        pixLin = getSceneCoordinates(productInfo.pixs, productInfo.scans);
        int i, j = 0;
        // The helpers return five (x, y) pairs in slot order centre, UL, UR, LL, LR; this loop and
        // the ones below unpack pair k into slot k.
        for (i = 0; i < 10; i = i + 2) {
            productInfo.imgPix[j] = pixLin[i];
            productInfo.imgLin[j] = pixLin[i + 1];
            j++;
        }
        j = 0;
        pixLin = getSceneMeterCoordinates(productInfo.ulVal, productInfo.res, productInfo.pixs, productInfo.scans);
        for (i = 0; i < 10; i = i + 2) {
            productInfo.scnMtrX[j] = pixLin[i];
            productInfo.scnMtrY[j] = pixLin[i + 1];
            j++;
        }
        j = 0;

        // Name matching differs per branch: polyconic and Lambert need the whole name ignoring
        // case, Albers only needs "albers" somewhere in it, and UTM must match ignoring case.
        if (productInfo.projection.equalsIgnoreCase("PolyConic")) {
            pixLin = getSceneGeoCoordinates(productInfo.ulVal, productInfo.res, productInfo.pixs, productInfo.scans,
                    productInfo.meridian, productInfo.orgPar);
            for (i = 0; i < 10; i = i + 2) {
                productInfo.imgLon[j] = pixLin[i];
                productInfo.imgLat[j] = pixLin[i + 1];
                j++;
            }
        } else if (productInfo.projection.equalsIgnoreCase("Lambert Conformal Conic")) {
            pixLin = getSceneGeoCoordinatesLCC(productInfo.ulVal, productInfo.res, productInfo.pixs, productInfo.scans,
                    productInfo.meridian, productInfo.orgPar, productInfo.stdPar1, productInfo.stdPar2,
                    productInfo.falseEast, productInfo.falseNorth, productInfo.rmajor, productInfo.rminor);
            for (i = 0; i < 10; i = i + 2) {
                productInfo.imgLon[j] = pixLin[i];
                productInfo.imgLat[j] = pixLin[i + 1];
                j++;
            }
        } else if (productInfo.projection.toLowerCase().contains("albers")) {
            pixLin = getSceneGeoCoordinatesAlbers(productInfo.ulVal, productInfo.res, productInfo.pixs, productInfo.scans,
                    productInfo.meridian, productInfo.orgPar, productInfo.stdPar1, productInfo.stdPar2,
                    productInfo.falseEast, productInfo.falseNorth, productInfo.rmajor, productInfo.rminor);
            for (i = 0; i < 10; i = i + 2) {
                productInfo.imgLon[j] = pixLin[i];
                productInfo.imgLat[j] = pixLin[i + 1];
                j++;
            }
        } else if (productInfo.projection.equalsIgnoreCase("UTM")) {
            // Southern-hemisphere handling inside the UTM conversion comes from
            // productInfo.hSphere, not from a parameter.
            pixLin = computeSceneGeoCoordinates(productInfo.ulVal, productInfo.res, productInfo.pixs, productInfo.scans,
                    productInfo.zone);
            for (i = 0; i < 10; i = i + 2) {
                productInfo.imgLon[j] = pixLin[i];
                productInfo.imgLat[j] = pixLin[i + 1];
                System.out.println("UTM>" + productInfo.imgLon[j] + " " + productInfo.imgLat[j]);
                j++;
            }
        } else {
            // Any other projection copies the metre values straight into lon/lat, so ulVal and res
            // are taken to be in degrees already.
            j = 0;

            for (i = 0; i < 10; i = i + 2) {
                productInfo.imgLon[j] = productInfo.scnMtrX[j];
                productInfo.imgLat[j] = productInfo.scnMtrY[j];
                j++;
            }
            // Only this branch refits the transforms; the projected branches leave that to the
            // caller.
            computeParams();
        }
    }

    /**
     * Builds pixel/line pairs for centre, UL, UR, LL, LR with 1-based corners, e.g. width 1000 and
     * height 800 give (500,400), (1,1), (1000,1), (1,800), (1000,800); integer division makes a
     * width of 1001 also give 500.
     */
    public double[] getSceneCoordinates(int imgW, int imgH) {
        double outVal[] = new double[10];
        outVal[0] = imgW / 2;   // image center
        outVal[1] = imgH / 2;
        // corners as (pixel, line) pairs: UL, UR, LL, LR
        outVal[6] = 1;
        outVal[2] = 1;
        outVal[5] = 1;
        outVal[3] = 1;
        outVal[7] = outVal[9] = imgH;
        outVal[4] = outVal[8] = imgW;
        return outVal;
    }

    /**
     * Turns the upper-left map position into centre and corner positions, with x growing right and
     * y shrinking downward, e.g. ulval (500000, 2000000), pixel size 5, 1000×800 gives centre
     * (502500, 1998000), right edge 505000, bottom edge 1996000.
     */
    public double[] getSceneMeterCoordinates(double[] ulval, double pixelsz, int imgWidth, int imgHeight) {
        double outVal[] = new double[10];
        outVal[0] = ulval[0] + (imgWidth / 2) * pixelsz;   // image center x
        outVal[1] = ulval[1] - (imgHeight / 2) * pixelsz;  // image center y
        outVal[8] = outVal[4] = ulval[0] + imgWidth * pixelsz;      // right edge x
        outVal[7] = outVal[9] = ulval[1] - imgHeight * pixelsz;     // bottom edge y
        outVal[5] = outVal[3] = ulval[1];                           // top edge y
        outVal[6] = outVal[2] = ulval[0];                           // left edge x
        return outVal;
    }

    /**
     * Same layout as the square-pixel version but with separate horizontal and vertical pixel
     * sizes.
     */
    public double[] getSceneMeterCoordinates(double[] ulval, double pixelsz, double pixelysz,
            int imgWidth, int imgHeight) {
        double outVal[] = new double[10];
        outVal[0] = ulval[0] + (imgWidth / 2) * pixelsz;   // image center x
        outVal[1] = ulval[1] - (imgHeight / 2) * pixelysz;  // image center y
        outVal[8] = outVal[4] = ulval[0] + imgWidth * pixelsz;      // right edge x
        outVal[7] = outVal[9] = ulval[1] - imgHeight * pixelysz;     // bottom edge y
        outVal[5] = outVal[3] = ulval[1];                           // top edge y
        outVal[6] = outVal[2] = ulval[0];                           // left edge x
        return outVal;
    }

    /**
     * Map position of the far lower-right edge of a width×height block measured from ProductInfo's
     * upper-left origin and resolution.
     */
    public double[] getScnMtrs(int imgWidth, int imgHeight) {
        double outVal[] = new double[2];
        outVal[0] = productInfo.ulVal[0] + imgWidth * productInfo.res;         // lower right mtrs x
        outVal[1] = productInfo.ulVal[1] - imgHeight * productInfo.res;        // lower right mtrs y
        return outVal;
    }

    /**
     * Projects the five metre positions through the inverse polyconic, passing orgpar as the
     * origin latitude and meridian as the central longitude, giving (lon, lat) pairs in the same
     * slot order.
     */
    public double[] getSceneGeoCoordinates(double[] ulval, double pixelsz, int imgWidth, int imgHeight,
            double meridian, double orgpar) {
        double outVal[] = new double[10];
        outVal = getSceneMeterCoordinates(ulval, pixelsz, imgWidth, imgHeight);
        double latLong[] = new double[2];

        for (int i = 0; i < 10; i += 2) {
            latLong = convMtrToLLPoly(outVal[i], outVal[i + 1], orgpar, meridian);
            outVal[i] = latLong[0];
            outVal[i + 1] = latLong[1];
        }
        return outVal;
    }

    /**
     * Same five-point pattern through the inverse Lambert routine, which returns each point as
     * (lon, lat) in degrees.
     */
    public double[] getSceneGeoCoordinatesLCC(double[] ulval, double pixelsz, int imgWidth, int imgHeight,
            double meridian, double orgpar, double stdPar1, double stdPar2,
            double falseEast, double falseNorth, double r_major, double r_minor) {
        double latLong[] = new double[2];
        double outVal[] = new double[10];
        outVal = getSceneMeterCoordinates(ulval, pixelsz, imgWidth, imgHeight);

        for (int i = 0; i < 10; i += 2) {
            latLong = lccMtrsToDeg(outVal[i], outVal[i + 1], orgpar, meridian, stdPar1, stdPar2,
                    falseEast, falseNorth, r_major, r_minor);
            outVal[i] = latLong[0];
            outVal[i + 1] = latLong[1];
        }
        return outVal;
    }

    /**
     * One converter is built per call from the projection parameters; each returned pair is stored
     * in order into the slot's two values.
     */
    public double[] getSceneGeoCoordinatesAlbers(double[] ulval, double pixelsz, int imgWidth, int imgHeight,
            double meridian, double orgpar, double stdPar1, double stdPar2,
            double falseEast, double falseNorth, double r_major, double r_minor) {
        double latLong[] = new double[2];
        double outVal[] = new double[10];
        AlbersEqualArea_WGS84 albers = new AlbersEqualArea_WGS84(stdPar1, stdPar2, meridian,
                orgpar, falseEast, falseNorth);
        outVal = getSceneMeterCoordinates(ulval, pixelsz, imgWidth, imgHeight);

        for (int i = 0; i < 10; i += 2) {
            double temp[] = new double[2];
            temp[0] = outVal[i];
            temp[1] = outVal[i + 1];
            latLong = albers.AlbersToLatLong(temp);
            outVal[i] = latLong[0];
            outVal[i + 1] = latLong[1];
        }
        return outVal;
    }

    /**
     * The inverse UTM routine returns (lat, lon), so each result is written swapped to keep the
     * (lon, lat) pair order the callers expect.
     */
    public double[] computeSceneGeoCoordinates(double[] ulval, double pixelsz, int imgWidth, int imgHeight, int zone) {
        double[] latLong = new double[2];
        double[] outVal = new double[10];
        outVal = getSceneMeterCoordinates(ulval, pixelsz, imgWidth, imgHeight);

        for (int i = 0; i < 10; i += 2) {
            latLong = convMtrToLLUTM(outVal[i], outVal[i + 1], zone);
            outVal[i + 1] = latLong[0];
            outVal[i] = latLong[1];
        }
        return outVal;
    }

    /**
     * Inverse UTM series from easting/northing to degrees, returning (lat, lon); ellipsoid and
     * scale constants are local, and the hemisphere comes from productInfo.hSphere.
     */
    public double[] convMtrToLLUTM(double xx, double yy, int z) {
        double k0 = 0.9996;
        double a = 6378137;
        double eccSquared = 0.00669438;
        double e1 = (1 - Math.sqrt(1 - eccSquared)) / (1 + Math.sqrt(1 - eccSquared));
        double[] outVal = new double[2];

        // Easting is made relative to the zone's central meridian; for "S" the southern false
        // northing is also removed so northing counts from the equator.
        xx -= 500000;
        if (productInfo.hSphere.equals("S")) {
            yy -= 10000000;
        }

        // Central meridian of zone z in degrees, e.g. zone 43 gives 42·6 − 180 + 3 = 75.
        double LongOrigin = (z - 1) * 6 - 180 + 3;
        double eccPrimeSquared = (eccSquared) / (1 - eccSquared);
        // Rectifying latitude mu from the meridian distance, then the footpoint latitude phi1Rad
        // by the standard series in e1.
        double M = yy / k0;
        double mu = M / (a * (1 - eccSquared / 4 - 3 * eccSquared * eccSquared / 64 - 5 * eccSquared * eccSquared * eccSquared / 256));
        double phi1Rad = mu + (3 * e1 / 2 - 27 * e1 * e1 * e1 / 32) * Math.sin(2 * mu) + (21 * e1 * e1 / 16 - 55 * e1 * e1 * e1 * e1 / 32) * Math.sin(4 * mu)
                + (151 * e1 * e1 * e1 / 96) * Math.sin(6 * mu);
        double phi1 = phi1Rad * 180 / Math.PI;
        double N1 = a / Math.sqrt(1 - eccSquared * Math.sin(phi1Rad) * Math.sin(phi1Rad));
        double T1 = Math.tan(phi1Rad) * Math.tan(phi1Rad);

        double C1 = eccPrimeSquared * Math.cos(phi1Rad) * Math.cos(phi1Rad);
        double R1 = a * (1 - eccSquared) / Math.pow(1 - eccSquared * Math.sin(phi1Rad) * Math.sin(phi1Rad), 1.5);
        double D1 = xx / (N1 * k0);
        // Latitude is the footpoint latitude less a correction in powers of D1, the scaled
        // easting; it is converted to degrees just after.
        outVal[0] = phi1Rad - (N1 * Math.tan(phi1Rad) / R1) * (D1 * D1 / 2 - (5 + 3 * T1 + 10 * C1 - 4 * C1 * C1 - 9 * eccPrimeSquared) * D1 * D1 * D1 * D1 / 24
                + (61 + 90 * T1 + 298 * C1 + 45 * T1 * T1 - 252 * eccPrimeSquared - 3 * C1 * C1) * D1 * D1 * D1 * D1 * D1 * D1 / 720);

        outVal[0] = outVal[0] * 180 / Math.PI;
        // Longitude offset from the central meridian in radians, then shifted by LongOrigin in
        // degrees.
        outVal[1] = (D1 - (1 + 2 * T1 + C1) * D1 * D1 * D1 / 6 + (5 - 2 * C1 + 28 * T1 - 3 * C1 * C1 + 8 * eccPrimeSquared + 24 * T1 * T1) * D1 * D1 * D1 * D1 * D1 / 120) / Math.cos(phi1Rad);
        outVal[1] = LongOrigin + outVal[1] * 180 / Math.PI;
        return outVal;
    }

    /**
     * Map position of a pixel offset measured from the stored UL corner (slot 1), e.g. with UL
     * (500000, 2000000) and res 5, (10, 20) gives (500050, 1999900).
     */
    public double[] getMtrs(double x, double y) {
        double xymtr[] = new double[2];
        xymtr[0] = productInfo.scnMtrX[1] + x * productInfo.res;
        xymtr[1] = productInfo.scnMtrY[1] - y * productInfo.res;
        return xymtr;
    }

    /**
     * Dispatches a map position to the inverse of the current projection and returns (lon, lat) in
     * degrees; an unmatched projection name returns (0, 0).
     */
    public double[] getMtrsToLatLgt(double xmtr, double ymtr) {
        char temp[];
        double latLong[] = new double[2];

        // Names here are compared case-sensitively, unlike the scene-level dispatch, and the
        // polyconic and geographic tests only need the text to contain the given word.
        if (productInfo.projection.equals("UTM")) {
            temp = new char[productInfo.hSphere.length()];
            temp = productInfo.hSphere.toCharArray();
            // The first character of hSphere is used as the zone letter, so an empty hSphere
            // throws ArrayIndexOutOfBoundsException.
            latLong = convertMtrToDegUTM(xmtr, ymtr, temp[0], productInfo.zone);
        } else if (productInfo.projection.equals("Lambert Conformal Conic")) {
            latLong = lccMtrsToDeg(xmtr, ymtr, productInfo.orgPar, productInfo.meridian,
                    productInfo.stdPar1, productInfo.stdPar2, productInfo.falseEast,
                    productInfo.falseNorth, productInfo.rmajor, productInfo.rminor);
        } else if (productInfo.projection.equals("Albers Equal Area")) {
            AlbersEqualArea_WGS84 albers = new AlbersEqualArea_WGS84(productInfo.stdPar1, productInfo.stdPar2,
                    productInfo.meridian, productInfo.orgPar, productInfo.falseEast, productInfo.falseNorth);
            latLong[0] = xmtr;
            latLong[1] = ymtr;
            latLong = albers.AlbersToLatLong(latLong);
        } else if (productInfo.projection.contains("Polyconic")) {
            latLong = convMtrToLLPoly(xmtr, ymtr, productInfo.orgPar, productInfo.meridian);
        } else if (productInfo.projection.contains("Geo")) {
            // Geographic data is already in degrees, so the input passes through unchanged.
            latLong[0] = xmtr;
            latLong[1] = ymtr;
        }
        return latLong;
    }

    /**
     * Maps a geographic point to fractional image x/y through the current projection's forward
     * transform; with inFlag true, or an unmatched projection, it returns (0, 0).
     */
    public double[] getImageCoordinates(double inLon, double inLat, boolean inFlag) {
        double xyImg[] = new double[2];
        if (!inFlag) {
            if (productInfo.projection.equals("UTM")) {
                // The UTM forward routine takes latitude first, so the arguments are swapped here.
                double xyMtrs[] = convertDegToMtrUTM(inLat, inLon, productInfo.zone);
                // Offsets from the upper-left origin divided by resolution, with y flipped, e.g.
                // ul (500000, 2000000), res 5 and point (502500, 1998000) give (500, 400).
                xyImg[0] = (xyMtrs[0] - productInfo.ulVal[0]) / productInfo.res;
                xyImg[1] = (productInfo.ulVal[1] - xyMtrs[1]) / productInfo.res;
            } else if (productInfo.projection.equals("Lambert Conformal Conic")) {
                double xyMtrs[] = lccDegToMtrs(inLon, inLat, productInfo.orgPar, productInfo.meridian,
                        productInfo.stdPar1, productInfo.stdPar2, productInfo.falseEast,
                        productInfo.falseNorth, productInfo.rmajor, productInfo.rminor);
                xyImg[0] = (xyMtrs[0] - productInfo.ulVal[0]) / productInfo.res;
                xyImg[1] = (productInfo.ulVal[1] - xyMtrs[1]) / productInfo.res;
            } else if (productInfo.projection.equals("Albers Equal Area")) {
                AlbersEqualArea_WGS84 albers = new AlbersEqualArea_WGS84(productInfo.stdPar1, productInfo.stdPar2,
                        productInfo.meridian, productInfo.orgPar, productInfo.falseEast, productInfo.falseNorth);
                xyImg[0] = inLon;
                xyImg[1] = inLat;
                double xyMtrs[] = albers.latLongToAlbers(xyImg);
                xyImg[0] = (xyMtrs[0] - productInfo.ulVal[0]) / productInfo.res;
                xyImg[1] = (productInfo.ulVal[1] - xyMtrs[1]) / productInfo.res;
            } else if (productInfo.projection.contains("Polyconic")) {
                double xyMtrs[] = ConvLLtoMtrPoly(inLon, inLat, productInfo.meridian, productInfo.orgPar);
                xyImg[0] = (xyMtrs[0] - productInfo.ulVal[0]) / productInfo.res;
                xyImg[1] = (productInfo.ulVal[1] - xyMtrs[1]) / productInfo.res;
            } else if (productInfo.projection.contains("Geo")) {
                // In geographic mode ulVal and res are degrees, so the same offset formula applies
                // directly to lon/lat.
                xyImg[0] = (inLon - productInfo.ulVal[0]) / productInfo.res;
                xyImg[1] = (productInfo.ulVal[1] - inLat) / productInfo.res;
            }

        }
        return xyImg;
    }

    /**
     * Inverse polyconic from (x, y) metres to (lon, lat) degrees about origin latitude c_lat and
     * central longitude c_lon, both in degrees; it first rebuilds the shared series coefficients
     * that sinv needs.
     */
    public double[] convMtrToLLPoly(double x, double y, double c_lat, double c_lon) {
        int i, flag;
        i = 0;
        flag = 1;
        double old = 0;
        double outVal[] = new double[2];
        double clat1 = c_lat * Math.PI / 180.0;
        double clog1 = c_lon * Math.PI / 180.0;

        // Coefficients for the meridian-arc series in powers of e², scaled by semiMajorAxis·(1 −
        // e²).
        flattening = 0.0033244570330550763;
        eccentricity = Math.sqrt(2 * flattening - flattening * flattening);

        semiMinorAxis = semiMajorAxis * (1 - eccentricity * eccentricity);
        polyA0 = semiMinorAxis * (1 + 0.75 * Math.pow(eccentricity, 2)
                + 0.703125 * Math.pow(eccentricity, 4)
                + 0.68359375 * Math.pow(eccentricity, 6)
                + 0.67291259765625 * Math.pow(eccentricity, 8));
        polyB0 = semiMinorAxis * (0.75 * Math.pow(eccentricity, 2)
                + 0.9375 * Math.pow(eccentricity, 4)
                + 1.025390625 * Math.pow(eccentricity, 6)
                + 1.07666015625 * Math.pow(eccentricity, 8));
        polyC0 = semiMinorAxis * (0.234375 * Math.pow(eccentricity, 4)
                + 0.41015625 * Math.pow(eccentricity, 6)
                + 0.538330078125 * Math.pow(eccentricity, 8)) / 2;
        polyD0 = semiMinorAxis * (0.068359375 * Math.pow(eccentricity, 6)
                + 0.15380859375 * Math.pow(eccentricity, 8)) / 2;
        polyE0 = semiMinorAxis * (0.01922607421875 * Math.pow(eccentricity, 8)) / 2;

        // Starts from the origin latitude and the central longitude in radians and refines
        // latitude and longitude offset together.
        double lat = clat1;
        double log = clog1;
        double phi = log * Math.sin(lat);
        old = phi;
        // At most 101 passes; the loop stops early only when phi repeats exactly, otherwise the
        // 101st estimate is returned.
        while ((flag == 1) && (i <= 100)) {
            old = phi;
            double s = x * Math.sin(phi) / (1 + Math.cos(phi));
            s = y - s;
            // Latitude whose arc distance from the origin matches y less the cone term, solved by
            // sinv starting at the origin latitude.
            lat = sinv(s, clat1, c_lat);
            double rho = Math.sqrt(1 - eccentricity * eccentricity * Math.sin(lat) * Math.sin(lat));
            rho = semiMajorAxis / rho;
            // Longitude offset recovered from x, the current latitude and the radius of curvature
            // in the prime vertical.
            log = Math.asin(x * Math.tan(lat) / rho) / Math.sin(lat);
            phi = log * Math.sin(lat);
            if (old == phi) {
                flag = 0;
            }
            i++;
        } //while
        outVal[1] = lat * 180 / Math.PI;
        // Result order is (lon, lat); the longitude offset is added back to the central meridian
        // before converting to degrees.
        outVal[0] = (clog1 + log) * 180 / Math.PI;
        return outVal;
    }

    /**
     * Iteratively corrects latitude phi (radians, starting at the caller's guess) so that the arc
     * s0(phi) approaches y, using first- and second-order terms in the remaining distance; at most
     * 51 passes.
     */
    public double sinv(double y, double phi, double c_lat) {
        double old = 0, s;
        int i, flag;
        i = 0;
        flag = 1;
        old = y;
        while ((flag == 1) && (i <= 50)) {
            s = s0(phi, c_lat);
            double dy = y - s;
            double f = semiMajorAxis * (1 - eccentricity * eccentricity);
            double d = 1 - eccentricity * eccentricity * Math.sin(phi) * Math.sin(phi);
            double c1 = -3 * eccentricity * eccentricity / (f * f);
            double p1 = Math.pow(d, 1.5) / f;
            double p2 = c1 * d * d * Math.cos(phi);
            double temp1 = dy * p1;
            double temp2 = dy * dy * p2;

            // Step dy·p1 is dy times the inverse of the meridian radius of curvature; the dy² term
            // adds a second-order curvature correction.
            phi = phi + temp1 + temp2;

            if (old == phi) {
                flag = 0;
            }
            i++;
            old = s;
        }
        return phi;
    }
    /**
     * Meridian arc length from c_lat (degrees, converted here) to lats0 (radians) using the shared
     * polyA0–polyE0 series.
     */
    private double s0(double lats0, double c_lat) {
        double dlat = (lats0 - c_lat * (Math.PI / 180));
        double lat2 = (lats0 + c_lat * (Math.PI / 180));
        double yy = polyA0 * dlat - polyB0 * Math.cos(lat2) * Math.sin(dlat)
                + polyC0 * Math.cos(2.0 * lat2) * Math.sin(2.0 * dlat)
                - polyD0 * Math.cos(3.0 * lat2) * Math.sin(3.0 * dlat)
                + polyE0 * Math.cos(4.0 * lat2) * Math.sin(4.0 * dlat);

        return yy;
    }

    /**
     * Forward polyconic from lon/lat degrees to (x, y) metres about the given central longitude
     * and latitude; it rebuilds the shared coefficients first, since s0Inv reads them.
     */
    public double[] ConvLLtoMtrPoly(double lon, double lat, double clon, double clat) {
        double outVal[] = new double[2];

        deg2rad = Math.PI / 180.0;
        rad2deg = 180.0 / Math.PI;

        clat *= deg2rad;
        clon *= deg2rad;
        lon *= deg2rad;
        lat *= deg2rad;

        flattening = 0.0033244570330550763;
        eccentricity = 2 * flattening - flattening * flattening;
        eccentricity = Math.pow(eccentricity, 0.5);

        semiMinorAxis = semiMajorAxis * (1 - eccentricity * eccentricity);
        polyA0 = semiMinorAxis * (1 + 0.75 * Math.pow(eccentricity, 2)
                + 0.703125 * Math.pow(eccentricity, 4) + 0.68359375 * Math.pow(eccentricity, 6)
                + 0.67291259765625 * Math.pow(eccentricity, 8));
        polyB0 = semiMinorAxis * (0.75 * Math.pow(eccentricity, 2) + 0.9375 * Math.pow(eccentricity, 4)
                + 1.025390625 * Math.pow(eccentricity, 6) + 1.07666015625 * Math.pow(eccentricity, 8));
        polyC0 = semiMinorAxis * (0.234375 * Math.pow(eccentricity, 4) + 0.41015625 * Math.pow(eccentricity, 6)
                + 0.538330078125 * Math.pow(eccentricity, 8)) / 2;
        polyD0 = semiMinorAxis * (0.068359375 * Math.pow(eccentricity, 6) + 0.15380859375 * Math.pow(eccentricity, 8)) / 2;
        polyE0 = semiMinorAxis * (0.01922607421875 * Math.pow(eccentricity, 8)) / 2;

        // Cone angle is the longitude offset times sin(lat); the radius is N/tan(lat), and y adds
        // the arc from the origin latitude.
        double phi = (lon - clon) * Math.sin(lat);
        double rho = eccentricity * eccentricity * Math.sin(lat) * Math.sin(lat);
        rho = semiMajorAxis / (Math.tan(lat) * Math.pow(1 - rho, 0.5));
        outVal[0] = rho * Math.sin(phi);
        outVal[1] = rho * (1 - Math.cos(phi)) + s0Inv(lat, clat);
        return outVal;
    }

    /**
     * Meridian arc between two latitudes both in radians, unlike s0 which converts its origin from
     * degrees.
     */
    private double s0Inv(double lat, double clat) {
        double dlat = lat - clat;
        double lat2 = lat + clat;

        double y = polyA0 * dlat - polyB0 * Math.cos(lat2) * Math.sin(dlat) + polyC0 * Math.cos(2.0 * lat2) * Math.sin(2.0 * dlat)
                - polyD0 * Math.cos(3.0 * lat2) * Math.sin(3.0 * dlat) + polyE0 * Math.cos(4.0 * lat2) * Math.sin(4.0 * dlat);

        return y;
    }

    /**
     * Forward Lambert conformal conic with two standard parallels: all angles in degrees, axes in
     * metres, returns (x, y) with false easting/northing added, or (0, 0) when the point cannot be
     * projected.
     */
    public double[] lccDegToMtrs(double lon, double lat, double clat, double clon, double slat1, double slat2,
            double feast, double fnorth, double smajor, double sminor) {
        double temp, sinphi, cosphi, con, ms1, ms2, ts0, ts1, ts2;
        double xy[] = new double[2];
        deg2rad = Math.PI / 180.0;
        rad2deg = 180.0 / Math.PI;

        lon *= deg2rad;
        lat *= deg2rad;
        clon *= deg2rad;
        clat *= deg2rad;
        slat1 *= deg2rad;
        slat2 *= deg2rad;

        // Eccentricity comes from the axis ratio, e² = 1 − (b/a)², so equal axes give a sphere
        // with e = 0.
        temp = sminor / smajor;
        eccentricitySquared = 1 - Math.pow(temp, 2);
        lccEccentricity = Math.pow(eccentricitySquared, 0.5);
        sinphi = Math.sin(slat1);
        cosphi = Math.cos(slat1);
        con = sinphi;

        ms1 = msfnz(lccEccentricity, sinphi, cosphi);
        ts1 = tsfnz(lccEccentricity, slat1, sinphi);

        sinphi = Math.sin(slat2);
        cosphi = Math.cos(slat2);
        ms2 = msfnz(lccEccentricity, sinphi, cosphi);
        ts2 = tsfnz(lccEccentricity, slat2, sinphi);

        sinphi = Math.sin(clat);
        ts0 = tsfnz(lccEccentricity, clat, sinphi);
        // Cone constant ns = ln(m1/m2)/ln(t1/t2); when the parallels coincide within EPSLN the
        // single-parallel form ns = sin(slat1) is used instead.
        if (Math.abs(slat1 - slat2) > EPSLN) {
            lccNs = Math.log(ms1 / ms2) / Math.log(ts1 / ts2);
        } else {
            lccNs = con;
        }
        // F and the origin radius rho0 = a·F·t0^ns fix where the origin latitude sits on the cone.
        lccF0 = ms1 / (lccNs * Math.pow(ts1, lccNs));
        lccRh = smajor * lccF0 * Math.pow(ts0, lccNs);

        /* Forward equations
         -----------------*/
        con = Math.abs(Math.abs(lat - HALF_PI));

        // Only a latitude within EPSLN of +90° takes the pole path, where the radius is zero.
        if (con > EPSLN) {
            sinphi = Math.sin(lat);
            double ts = tsfnz(lccEccentricity, lat, sinphi);
            lccRh1 = smajor * lccF0 * Math.pow(ts, lccNs);
        } else {
            con = lat * lccNs;
            // At the pole a non-positive lat·ns means the cone opens the other way; the method
            // prints a message and returns (0, 0).
            if (con <= 0) {
                System.out.println("Point cannot be projected to Lambert");
                return xy;
            }
            lccRh1 = 0;
        }
        // Longitude difference is wrapped into ±π before scaling by ns, so points across the
        // antimeridian still land beside the central meridian.
        double theta = lccNs * adjust_lon(lon - clon);
        xy[0] = lccRh1 * Math.sin(theta) + feast;
        xy[1] = lccRh - lccRh1 * Math.cos(theta) + fnorth;
        return xy;

    }

    /**
     * Inverse Lambert conformal conic from (x, y) metres to (lon, lat) degrees, rebuilding ns, F
     * and rho0 exactly as the forward routine does.
     */
    public double[] lccMtrsToDeg(double xmtr, double ymtr, double clat, double clon,
            double slat1, double slat2, double feast, double fnorth,
            double smajor, double sminor) {
        double xx, yy, temp, sinphi, cosphi, ts, theta, con, ms1, ms2, ts1, ts2, ts0;
        double lonLat[] = new double[2];
        long errflag;
        deg2rad = Math.PI / 180.0;
        rad2deg = 180.0 / Math.PI;
        clon *= deg2rad;
        clat *= deg2rad;
        slat1 *= deg2rad;
        slat2 *= deg2rad;
        temp = sminor / smajor;

        eccentricitySquared = 1 - Math.pow(temp, 2);
        lccEccentricity = Math.pow(eccentricitySquared, 0.5);

        sinphi = Math.sin(slat1);
        cosphi = Math.cos(slat1);
        con = sinphi;
        ms1 = msfnz(lccEccentricity, sinphi, cosphi);
        ts1 = tsfnz(lccEccentricity, slat1, sinphi);

        sinphi = Math.sin(slat2);
        cosphi = Math.cos(slat2);
        ms2 = msfnz(lccEccentricity, sinphi, cosphi);
        ts2 = tsfnz(lccEccentricity, slat2, sinphi);

        sinphi = Math.sin(clat);
        ts0 = tsfnz(lccEccentricity, clat, sinphi);
        if (Math.abs(slat1 - slat2) > EPSLN) {
            lccNs = Math.log(ms1 / ms2) / Math.log(ts1 / ts2);
        } else {
            lccNs = con;
        }
        lccF0 = ms1 / (lccNs * Math.pow(ts1, lccNs));
        lccRh = smajor * lccF0 * Math.pow(ts0, lccNs);

        /* Inverse equations
        -----------------*/
        xx = xmtr;
        yy = ymtr;
        errflag = 0;
        xx = xx - feast;
        // y is taken relative to rho0 and flipped so the polar radius and angle can be read from
        // (xx, yy).
        yy = lccRh - ymtr + fnorth;
        // The radius and the atan2 inputs take the sign of ns so a cone with a negative constant
        // inverts correctly.
        if (lccNs > 0) {
            lccRh1 = Math.sqrt(xx * xx + yy * yy);
            con = 1;
        } else {
            lccRh1 = -Math.sqrt(xx * xx + yy * yy);
            con = -1;
        }

        theta = 0;
        // With zero radius the point is the cone apex, and theta stays 0 to avoid an undefined
        // atan2.
        if (lccRh1 != 0) {
            theta = Math.atan2((con * xx), (con * yy));
        }

        if ((lccRh1 != 0) || (lccNs > 0.0)) {
            con = 1 / lccNs;
            // ts = (rho/(a·F))^(1/ns); phi2z then solves for latitude, and if it fails to converge
            // the exception is printed and (0, 0) is returned.
            ts = Math.pow((lccRh1 / (smajor * lccF0)), con);
            try {
                lonLat[1] = phi2z(lccEccentricity, ts, errflag) * rad2deg;
            } catch (Exception e) {
                System.out.println(e);
                return lonLat;
            }
        } else {
            // Zero radius with ns ≤ 0 is the south pole, −90°.
            lonLat[1] = -HALF_PI * rad2deg;
        }

        // Longitude is theta/ns added to the central meridian, wrapped once into ±π.
        lonLat[0] = adjust_lon(theta / lccNs + clon) * rad2deg;
        return lonLat;

    }

    /**
     * m(φ) = cosφ / sqrt(1 − e²sin²φ), the small-circle radius factor used for the standard
     * parallels.
     */
    double msfnz(double eccent, double sinphi, double cosphi) {
        double con = eccent * sinphi;
        return cosphi / (Math.pow((1 - con * con), 0.5));
    }

    /**
     * t(φ) = tan(π/4 − φ/2) / ((1 − e·sinφ)/(1 + e·sinφ))^(e/2), the isometric-latitude term of
     * the conformal projections.
     */
    double tsfnz(double eccent, double phi, double sinphi) {
        double con = eccent * sinphi;
        double com = .5 * eccent;
        con = Math.pow(((1 - con) / (1 + con)), com);
        return (Math.tan(.5 * (HALF_PI - phi)) / con);
    }

    /**
     * Shifts by one 2π only when |x| ≥ π, e.g. 4 becomes 4 − 6.2832 = −2.2832; values beyond 3π
     * stay outside the range.
     */
    double adjust_lon(double x) {
        x = (Math.abs(x) < Math.PI) ? x : (x - (sign(x) * TWO_PI));
        return x;
    }

    /**
     * Zero counts as positive, so adjust_lon subtracts rather than adds 2π at exactly 0, a case
     * its range test never reaches.
     */
    int sign(double x) {
        if (x < 0) {
            return (-1);
        } else {
            return (1);
        }
    }

    /**
     * Solves the conformal latitude equation for φ from ts by fixed-point iteration starting at
     * the spherical value π/2 − 2·atan(ts), returning radians once a step is within EPSLN and
     * throwing ArithmeticException after 16 steps otherwise.
     */
    double phi2z(double eccent, double ts, long flag) {
        double sinpi, con, eccnth, dphi;
        long i;
        double phi;

        eccnth = 0.5 * eccent;
        phi = HALF_PI - 2 * Math.atan(ts);

        for (i = 0; i <= 15; i++) {
            sinpi = Math.sin(phi);
            con = eccent * sinpi;
            dphi = HALF_PI - 2 * Math.atan(ts * (Math.pow(((1 - con) / (1 + con)), eccnth))) - phi;
            phi += dphi;
            if (Math.abs(dphi) <= EPSLN) {
                return phi;
            }

        }

        flag = 2;
        throw new ArithmeticException("latitude does not converge");
    }

    /**
     * Forward UTM from degrees to (easting, northing) metres in zone z, using local ellipsoid
     * constants; the hemisphere comes from the sign of lat.
     */
    public double[] convertDegToMtrUTM(double lat, double log, int z) {
        double k0 = 0.9996;
        double a = 6378137;
        double ec = 0.00669438;
        double deg2rad = Math.PI / 180;
        double rad2deg = 180.0 / (Math.PI);

        double Lat = lat;
        double logtemp = log;

        double[] xy = new double[2];
        double LatRad = lat * deg2rad;

        logtemp = log;
        lat *= deg2rad;
        log *= deg2rad;

        // Central meridian of zone z, e.g. zone 44 gives 81°, converted to radians for A.
        double clog = (z - 1) * 6 - 180 + 3;
        clog *= deg2rad;
        double ep = ec / (1 - ec);
        double N = a / Math.sqrt(1 - ec * Math.sin(lat) * Math.sin(lat));
        double T = Math.tan(lat) * Math.tan(lat);
        double C = ep * Math.cos(lat) * Math.cos(lat);
        double A = Math.cos(lat) * (log - clog);

        // Meridian distance M from the equator to lat by the standard series in e².
        double M = a * ((1 - ec / 4 - 3 * ec * ec / 64 - 5 * Math.pow(ec, 3) / 256) * lat
                - (3 * ec / 8 + 3 * ec * ec / 32 + 45 * Math.pow(ec, 3) / 1024) * Math.sin(2 * lat)
                + (15 * ec * ec / 256 + 45 * Math.pow(ec, 3) / 1024) * Math.sin(4 * lat)
                - (35 * Math.pow(ec, 3) / 3072) * Math.sin(6 * lat));

        // Easting adds 500000 so points west of the central meridian stay positive; northing is
        // the scaled arc plus higher-order terms in A.
        xy[0] = k0 * N * (A + (1 - T + C) * A * A * A / 6 + (5 - 18 * T + T * T + 72 * C - 58 * ep) * Math.pow(A, 5) / 120) + 500000;
        xy[1] = k0 * (M + N * Math.tan(LatRad) * (A * A / 2 + (5 - T + 9 * C + 4 * C * C) * Math.pow(A, 4) / 24 + (61 - 58 * T + T * T + 600 * C - 330 * ep) * Math.pow(A, 6) / 720));
        // Southern latitudes get a 10000000 m false northing to keep northings positive.
        if (Lat < 0) {
            xy[1] += 10000000.0;
        }
        return xy;
    }

    /**
     * Inverse UTM from (easting, northing) to (lon, lat) degrees, the same series as
     * convMtrToLLUTM but returning longitude first and taking the hemisphere from a letter.
     */
    public double[] convertMtrToDegUTM(double x, double y, char ZoneLetter, int ZoneNumber) {
        double k0 = 0.9996;
        double a = 6378137;
        double ec = 0.00669438;
        double deg2rad = Math.PI / 180;
        double rad2deg = 180.0 / Math.PI;
        double e1 = (1 - Math.pow((1 - ec), 0.5)) / (1 + Math.pow((1 - ec), 0.5));

        double[] lonLat = new double[2];

        x -= 500000;
        // Letters from 'N' onward in character order count as northern; earlier letters remove the
        // southern false northing.
        if (ZoneLetter - 'N' >= 0) {
            int NorthernHemisphere = 1;
        } else {
            int NorthernHemisphere = 0;
            y -= 10000000;
        }

        double LongOrigin = (ZoneNumber - 1) * 6 - 180 + 3;
        double ep = ec / (1 - ec);
        double M = y / k0;
        double mu = M / (a * (1 - ec / 4 - 3 * ec * ec / 64 - 5 * Math.pow(ec, 3) / 256));
        double phi1Rad = mu + (3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32) * Math.sin(2 * mu)
                + (21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(4 * mu)
                + (151 * Math.pow(e1, 3) / 96) * Math.sin(6 * mu);
        double phi1 = phi1Rad * rad2deg;
        double N = a / Math.pow((1 - ec * Math.sin(phi1Rad) * Math.sin(phi1Rad)), 0.5);
        double T = Math.tan(phi1Rad) * Math.tan(phi1Rad);
        double C = ep * Math.cos(phi1Rad) * Math.cos(phi1Rad);
        double R1 = a * (1 - ec) / Math.pow((1 - ec * Math.sin(phi1Rad) * Math.sin(phi1Rad)), 1.5);
        double D1 = x / (N * k0);
        lonLat[1] = phi1Rad - (N * Math.tan(phi1Rad) / R1) * (D1 * D1 / 2 - (5 + 3 * T + 10 * C - 4 * C * C - 9 * ep) * Math.pow(D1, 4) / 24
                + (61 + 90 * T + 298 * C + 45 * T * T - 252 * ep - 3 * C * C) * Math.pow(D1, 6) / 720);
        lonLat[1] *= rad2deg;
        lonLat[0] = (D1 - (1 + 2 * T + C) * Math.pow(D1, 3) / 6 + (5 - 2 * C + 28 * T - 3 * C * C + 8 * ep + 24 * T * T) * Math.pow(D1, 5) / 120) / Math.cos(phi1Rad);
        lonLat[0] = LongOrigin + lonLat[0] * rad2deg;
        return lonLat;
    }

    /**
     * Finds where an evenly spaced lon/lat grid crosses the edges of the image box and returns the
     * crossings as flat (x, y) int pairs, scanning meridians first and then parallels; the step is
     * scl/100 degrees.
     */
    public int[] getVertices(double[] lgt, double[] lat, double[] pix, double[] lin, double scl) {
        double temp, temp1;
        double[] intPts = new double[2];
        double[] values1 = new double[2];
        double[] values2 = new double[2];
        int i;
        // Bounding box of all pixel and line values; pix and lin need at least four entries
        // because the box corners are written back into them.
        double minPix = pix[0];
        for (i = 0; i < pix.length; i++) {
            if (minPix > pix[i]) {
                minPix = pix[i];

            }
        }
        double maxPix = pix[0];
        for (i = 0; i < pix.length; i++) {
            if (maxPix < pix[i]) {
                maxPix = pix[i];

            }
        }
        double minLine = lin[0];
        for (i = 0; i < lin.length; i++) {
            if (minLine > lin[i]) {
                minLine = lin[i];

            }
        }
        double maxLine = lin[0];
        for (i = 0; i < lin.length; i++) {
            if (maxLine < lin[i]) {
                maxLine = lin[i];

            }
        }
        // The caller's arrays are overwritten with the box corners in clockwise order (min,min),
        // (max,min), (max,max), (min,max), which the edge loops below walk.
        pix[0] = minPix;
        pix[1] = maxPix;
        pix[2] = maxPix;
        pix[3] = minPix;
        lin[0] = minLine;
        lin[1] = minLine;
        lin[2] = maxLine;
        lin[3] = maxLine;

        // Lat/lon extremes over all entries decide which grid lines can cross the image.
        double minLat = lat[0];
        for (i = 1; i < lat.length; i++) {
            if (minLat > lat[i]) {
                minLat = lat[i];
            }
        }
        double maxLat = lat[0];
        for (i = 1; i < lat.length; i++) {
            if (maxLat < lat[i]) {
                maxLat = lat[i];
            }
        }
        double minLgt = lgt[0];
        for (i = 1; i < lgt.length; i++) {
            if (minLgt > lgt[i]) {
                minLgt = lgt[i];
            }
        }
        double maxLgt = lgt[0];
        for (i = 1; i < lgt.length; i++) {
            if (maxLgt < lgt[i]) {
                maxLgt = lgt[i];
            }
        }

        // Maxima are rounded up to the next grid step: with hundredths 33 and scl 5, 33/5 gives 6
        // with remainder 3, so 7 steps and 77.33 becomes 77.35.
        temp = (int) (((maxLgt - (int) maxLgt) * 100) / scl);
        temp1 = (int) ((maxLgt - (int) maxLgt) * 100) % scl;
        if (temp1 != 0) {
            temp = temp + 1;
        }
        double correctedMaxLgt = (int) maxLgt + ((temp * scl) / 100);
        temp = (int) (((maxLat - (int) maxLat) * 100) / scl);
        temp1 = (int) ((maxLat - (int) maxLat) * 100) % scl;
        if (temp1 != 0) {
            temp = temp + 1;
        }
        double correctedMaxLat = (int) maxLat + ((temp * scl) / 100);
        // Minima are rounded down: hundredths 82 with scl 5 give 16 steps, so 76.82 becomes 76.80.
        temp = (int) (((minLgt - (int) minLgt) * 100) / scl);
        double correctedMinLgt = (int) minLgt + ((temp * scl) / 100);
        temp = (int) (((minLat - (int) minLat) * 100) / scl);
        double correctedMinLat = (int) minLat + ((temp * scl) / 100);

        // Sizes the buffer for two crossings per grid line across both directions, plus two extra
        // lines, four ints per line.
        int totalLines = ((int) ((correctedMaxLgt - correctedMinLgt) / ((float) (scl / 100.0))
                + (correctedMaxLat - correctedMinLat) / ((float) (scl / 100.0))) + 2);
        int[] tempVertices = new int[(totalLines * 2 * 2)];
        int cntLines = 0;
        // Each meridian is projected to image space at the bottom and top grid latitudes, and that
        // segment is intersected with each box edge; the step is added as a float, so it carries
        // float rounding.
        for (double k = correctedMinLgt; k <= correctedMaxLgt; k = k + ((float) (scl / 100.0))) {
            values1 = getImageCoordinates(k, correctedMinLat, false);
            values2 = getImageCoordinates(k, correctedMaxLat, false);
            // Edge j runs from corner j to corner j+1, with edge 3 closing back to corner 0.
            for (int j = 0; j <= 3; j++) {
                int x4, y4;
                if (j == 3) {
                    x4 = (int) pix[0];
                    y4 = (int) lin[0];
                } else {
                    x4 = (int) pix[j + 1];
                    y4 = (int) lin[j + 1];
                }
                intPts = u.intersection((int) values1[0], (int) values1[1], (int) values2[0],
                        (int) values2[1], (int) pix[j], (int) lin[j], x4, y4);

                // Only crossings inside or on the box are kept, truncated to whole pixels.
                if ((intPts[0] >= pix[0]) && (intPts[0] <= pix[2]) && (intPts[1] >= lin[0])
                        && (intPts[1] <= lin[2])) {
                    tempVertices[cntLines * 2] = (int) intPts[0];
                    tempVertices[cntLines * 2 + 1] = (int) intPts[1];
                    ++cntLines;
                }
            }
        }
        // Parallels are handled the same way, from the west to the east grid longitude.
        for (double k = correctedMinLat; k <= correctedMaxLat; k = k + ((float) (scl / 100.0))) {
            values1 = getImageCoordinates(correctedMinLgt, k, false);
            values2 = getImageCoordinates(correctedMaxLgt, k, false);
            for (int j = 0; j <= 3; j++) {
                int x4, y4;
                if (j == 3) {
                    x4 = (int) pix[0];
                    y4 = (int) lin[0];
                } else {
                    x4 = (int) pix[j + 1];
                    y4 = (int) lin[j + 1];
                }
                intPts = u.intersection((int) values1[0], (int) values1[1], (int) values2[0],
                        (int) values2[1], (int) pix[j], (int) lin[j], x4, y4);

                if ((intPts[0] >= pix[0]) && (intPts[0] <= pix[2]) && (intPts[1] >= lin[0])
                        && (intPts[1] <= lin[2])) {
                    tempVertices[cntLines * 2] = (int) intPts[0];
                    tempVertices[cntLines * 2 + 1] = (int) intPts[1];
                    ++cntLines;
                }
            }
        }
        // Trims the buffer to the crossings actually found, two ints per crossing.
        int[] vertices = new int[(cntLines * 2)];
        for (i = 0; i < (cntLines * 2); i++) {
            vertices[i] = tempVertices[i];
        }
        return vertices;
    }

    /**
     * Pairs the four image corners and the centre with their ground lon/lat and hands both sets to
     * ReverseParams; all five slots of imgPix, imgLin, imgLat and imgLon must be filled first.
     */
    public void computeParams() {
        double vx[] = new double[5];
        double vy[] = new double[5];
        double glat[] = new double[5];
        double glon[] = new double[5];
        // Image corners use 1 for the near edges and slot 4 (the LR corner) for the far ones; slot
        // 0 gives the centre.
        vx[0] = 1;
        vy[0] = 1;
        vx[1] = productInfo.imgPix[4];
        vy[1] = 1;
        vx[2] = 1;
        vy[2] = productInfo.imgLin[4];
        vx[3] = productInfo.imgPix[4];
        vy[3] = productInfo.imgLin[4];
        vx[4] = productInfo.imgPix[0];
        vy[4] = productInfo.imgLin[0];
        // Ground values are reordered from slot order centre, UL, UR, LL, LR into corners first
        // and centre last so they line up with vx/vy.
        glat[0] = productInfo.imgLat[1];
        glat[1] = productInfo.imgLat[2];
        glat[2] = productInfo.imgLat[3];
        glat[3] = productInfo.imgLat[4];
        glat[4] = productInfo.imgLat[0];
        glon[0] = productInfo.imgLon[1];
        glon[1] = productInfo.imgLon[2];
        glon[2] = productInfo.imgLon[3];
        glon[3] = productInfo.imgLon[4];
        glon[4] = productInfo.imgLon[0];
        // The same five pairs go in both argument orders, each with flag 0 and 1, and the four
        // results are stored in pc, pr, pcInv and prInv.
        productInfo.pc = u.ReverseParams(glon, glat, vx, vy, 0);
        productInfo.pr = u.ReverseParams(glon, glat, vx, vy, 1);
        productInfo.pcInv = u.ReverseParams(vx, vy, glon, glat, 0);
        productInfo.prInv = u.ReverseParams(vx, vy, glon, glat, 1);
    }

    /**
     * Reads scene details from a companion metadata text file whose values sit at fixed line
     * positions as "key = value", then fills all five control points and refits the transforms.
     */
    public void imageCoordinatesCalculations(File metfil, String fName) {
        System.out.println("imageCoordinatesCalculations(File fil,String infile)");

        String inStr = "";
        // The metadata name is the first piece of fName split on "." with "_MET.TXT" appended, so
        // "scene.tif" leads to "scene_MET.TXT".
        String parts[] = u.getStringArray(fName, ".");

        String metfile = parts[0] + "_MET.TXT";
        System.out.println("  infile = " + fName + "   metfile = " + metfile);
        BufferedReader br = null;
        try {
            br = new BufferedReader (new FileReader (metfile));
            // Satellite id is on the second line and sensor id on the third; the value is whatever
            // follows the first "=".
            for (int i = 0; i < 2; i++) {
                inStr = br.readLine();
            }

            parts = u.getStringArray(inStr, "=");
            productInfo.satId = parts[1].trim();

            inStr = br.readLine();
            parts = u.getStringArray(inStr, "=");
            productInfo.senId = parts[1].trim();

            // Path, row and date of pass follow on the fifth to seventh lines.
            for (int i = 0; i < 2; i++) {
                inStr = br.readLine();
            }

            parts = u.getStringArray(inStr, "=");
            productInfo.path = Integer.parseInt(parts[1].trim());
            inStr = br.readLine();
            parts = u.getStringArray(inStr, "=");
            productInfo.row = Integer.parseInt(parts[1].trim());
            inStr = br.readLine();
            parts = u.getStringArray(inStr, "=");
            productInfo.dop = parts[1].trim();

            // Product description is on the fourteenth line and resolution on the sixteenth.
            for (int i = 0; i < 7; i++) {
                inStr = br.readLine();
            }

            parts = u.getStringArray(inStr, "=");
            productInfo.proDesc = parts[1].trim();

            for (int i = 0; i < 2; i++) {
                inStr = br.readLine();
            }

            parts = u.getStringArray(inStr, "=");
            productInfo.res = Double.valueOf(parts[1].trim());

            // Scan count is on the twenty-first line and pixel count on the twenty-second.
            for (int i = 0; i < 5; i++) {
                inStr = br.readLine();
            }

            parts = u.getStringArray(inStr, "=");
            productInfo.scans = Integer.parseInt(parts[1].trim());
            inStr = br.readLine();
            parts = u.getStringArray(inStr, "=");
            productInfo.pixs = Integer.parseInt(parts[1].trim());

            double pixLin[] = new double[10];
            System.out.println ("   entered into imagecoordinates File String  method...");
            // Pixel and line slots can only be filled now, once pixs and scans have been read.
            pixLin = getSceneCoordinates (productInfo.pixs, productInfo.scans);

            int i, j = 0;
            for (i = 0; i < 10; i = i + 2) {
                productInfo.imgPix[j] = pixLin[i];
                productInfo.imgLin[j] = pixLin[i + 1];
                j++;
            }

            for (i = 0; i < 5; i++) {
                inStr = br.readLine();
            }

            // Corner coordinates follow as lat/lon line pairs in the order UL, UR, LR, LL, so LR
            // goes into slot 4 before LL into slot 3.
            for (i = 1; i <= 2; i++) {
                inStr = br.readLine();
                parts = u.getStringArray(inStr, "=");
                productInfo.imgLat[i] = Double.valueOf(parts[1].trim());

                inStr = br.readLine();
                parts = u.getStringArray(inStr, "=");
                productInfo.imgLon[i] = Double.valueOf(parts[1].trim());
            }
            inStr = br.readLine();
            parts = u.getStringArray(inStr, "=");
            productInfo.imgLat[4] = Double.valueOf(parts[1].trim());
            inStr = br.readLine();
            parts = u.getStringArray(inStr, "=");
            productInfo.imgLon[4] = Double.valueOf(parts[1].trim());

            inStr = br.readLine();
            parts = u.getStringArray(inStr, "=");
            productInfo.imgLat[3] = Double.valueOf(parts[1].trim());

            inStr = br.readLine();
            parts = u.getStringArray(inStr, "=");
            productInfo.imgLon[3] = Double.valueOf(parts[1].trim());

            // Eight lines are skipped before the centre latitude and longitude, which fill slot 0.
            for (i = 0; i < 8; i++) {
                inStr = br.readLine();
            }
            inStr = br.readLine();
            parts = u.getStringArray(inStr, "=");
            productInfo.imgLat[0] = Double.valueOf(parts[1].trim());
            inStr = br.readLine();
            parts = u.getStringArray(inStr, "=");
            productInfo.imgLon[0] = Double.valueOf(parts[1].trim());

            System.out.println ("  meta data reading complted successfully...");
            // Called only after all five ground slots are filled, since computeParams reads every
            // one of them.
            computeParams();
            System.out.println ("  computeParams complted successfully...");

            br.close();

        } catch (Exception e) {
            System.out.println("   exception = " + e);
            try { if (br != null) br.close(); } catch (Exception e1) { }
            JOptionPane.showMessageDialog (null,"Unable to read meta data file...");
        }
    }
}
