package Utils;

import java.awt.Polygon;
import java.util.Vector;

/*
 * General helpers: string splitting, min/max, display scale, line intersection,
 * the pixel/line <-> lon/lat fits of a scene, and Survey of India map sheet numbers.
 */
public class Utilities {

    /* Survey of India 1:1 million sheets (4 x 4 degrees), one column per 4 degrees of
       longitude: west edge of the column, number of its northern sheet (36-40 N), and
       how many sheets the column has going south. */
    int[] sheetColLon   = {68, 72, 76, 80, 84, 88, 92};
    int[] sheetColFirst = {37, 42, 51, 60, 69, 75, 80};
    int[] sheetColCount = { 5,  9,  9,  9,  6,  5,  9};
    int sheetTopLat = 40;

    public Utilities() {
    }

    /* Splits inStr at every occurrence of the literal separator sep (no regular expression).
       Empty parts are kept, so "a==b" gives "a", "", "b". */
    public String[] getStringArray(String inStr, String sep) {
        Vector parts = new Vector();
        int start = 0;
        int pos = inStr.indexOf(sep);
        while (pos >= 0) {
            parts.add(inStr.substring(start, pos));
            start = pos + sep.length();
            pos = inStr.indexOf(sep, start);
        }
        parts.add(inStr.substring(start));
        String[] outStr = new String[parts.size()];
        for (int i = 0; i < outStr.length; i++) {
            outStr[i] = (String) parts.elementAt(i);
        }
        return outStr;
    }

    /* {min, max} of the values */
    public double[] getMinMax(double[] values) {
        double[] minMax = new double[2];
        minMax[0] = values[0];
        minMax[1] = values[0];
        for (int i = 1; i < values.length; i++) {
            if (values[i] < minMax[0]) minMax[0] = values[i];
            if (values[i] > minMax[1]) minMax[1] = values[i];
        }
        return minMax;
    }

    /* {minX, maxX, minY, maxY} of the vertices of polygon p[index] */
    public int[] getminMaxWidHgt(Polygon[] p, int index) {
        int[] minMax = new int[4];
        minMax[0] = minMax[1] = p[index].xpoints[0];
        minMax[2] = minMax[3] = p[index].ypoints[0];
        for (int i = 1; i < p[index].npoints; i++) {
            if (p[index].xpoints[i] < minMax[0]) minMax[0] = p[index].xpoints[i];
            if (p[index].xpoints[i] > minMax[1]) minMax[1] = p[index].xpoints[i];
            if (p[index].ypoints[i] < minMax[2]) minMax[2] = p[index].ypoints[i];
            if (p[index].ypoints[i] > minMax[3]) minMax[3] = p[index].ypoints[i];
        }
        System.out.println("getminMaxWidHgt minX=" + minMax[0] + " maxX=" + minMax[1] + " minY=" + minMax[2] + " maxY=" + minMax[3]);
        return minMax;
    }

    /* Reduction factor of an image of imgWidth x imgHeight shown in a panel of
       panelWidth x panelHeight: image pixels per panel pixel, never below 1. */
    public double getScale(int imgWidth, int imgHeight, int panelWidth, int panelHeight) {
        double scaleX = (double) imgWidth / panelWidth;
        double scaleY = (double) imgHeight / panelHeight;
        double scale = scaleX;
        if (scaleY > scale) scale = scaleY;
        if (scale < 1.0) scale = 1.0;
        System.out.println("getScale=" + scale);
        return scale;
    }

    /* Intersection of the line through (x1,y1),(x2,y2) with the line through (x3,y3),(x4,y4).
       Parallel lines give {NaN, NaN}, which fails every range test of the caller. */
    public double[] intersection(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
        double[] xy = new double[2];
        double den = (double) (x1 - x2) * (y3 - y4) - (double) (y1 - y2) * (x3 - x4);
        if (den == 0) {
            xy[0] = Double.NaN;
            xy[1] = Double.NaN;
            return xy;
        }
        double a = (double) x1 * y2 - (double) y1 * x2;
        double b = (double) x3 * y4 - (double) y3 * x4;
        xy[0] = (a * (x3 - x4) - (x1 - x2) * b) / den;
        xy[1] = (a * (y3 - y4) - (y1 - y2) * b) / den;
        return xy;
    }

    /* Degrees as "DD° MM.MM'" (sign dropped, the caller adds N/S or E/W) */
    public String toDegMin(double value) {
        long hundredths = Math.round(Math.abs(value) * 6000.0);   // hundredths of a minute
        long deg = hundredths / 6000;
        long min = (hundredths % 6000) / 100;
        long frac = hundredths % 100;
        return deg + "\u00B0 " + (min < 10 ? "0" : "") + min + "." + (frac < 10 ? "0" : "") + frac + "'";
    }

    /* Fit  val = p[0] + p[1]*x + p[2]*y + p[3]*x*y + p[4]*x*x  of (flag == 0 ? valX : valY)
       over the points (x, y): passes through the 5 scene points (corners and centre),
       least squares if there are more. ReverseParams(lon, lat, pix, lin, 0) gives lon as a
       function of (pix, lin); ReverseParams(pix, lin, lon, lat, 0) gives pix of (lon, lat).
       The x*x term takes up the bending of the parallels across the scene. */
    public double[] ReverseParams(double[] valX, double[] valY, double[] x, double[] y, int flag) {
        return fitParams(flag == 0 ? valX : valY, x, y, 5);
    }

    /* {p(x,y), r(x,y)} of the two fits made by ReverseParams */
    public double[] computeLatLonCursor(double x, double y, double[] p, double[] r) {
        double[] outVal = new double[2];
        outVal[0] = p[0] + p[1] * x + p[2] * y + p[3] * x * y + p[4] * x * x;
        outVal[1] = r[0] + r[1] * x + r[2] * y + r[3] * x * y + r[4] * x * x;
        return outVal;
    }

    /* Affine fit  val = p[0] + p[1]*x + p[2]*y  of (flag == 0 ? valX : valY) over the
       points (x, y); exact for 3 GCPs, least squares for more. */
    public double[] ReverseParamsAffine(double[] valX, double[] valY, double[] x, double[] y, int flag) {
        return fitParams(flag == 0 ? valX : valY, x, y, 3);
    }

    /* {p(x,y), r(x,y)} of the two affine fits made by ReverseParamsAffine */
    public double[] computeLatLonCursorAffine(double x, double y, double[] p, double[] r) {
        double[] outVal = new double[2];
        outVal[0] = p[0] + p[1] * x + p[2] * y;
        outVal[1] = r[0] + r[1] * x + r[2] * y;
        return outVal;
    }

    /* Least squares fit of val over the terms 1, x, y (, x*y, x*x) with nTerms = 3 or 5.
       The normal equations are solved on centred and scaled coordinates and the
       coefficients are then expanded back to plain x, y. */
    private double[] fitParams(double[] val, double[] x, double[] y, int nTerms) {
        int n = val.length;
        double xm = 0, ym = 0, sx = 0, sy = 0;
        for (int i = 0; i < n; i++) {
            xm += x[i];
            ym += y[i];
        }
        xm /= n;
        ym /= n;
        for (int i = 0; i < n; i++) {
            if (Math.abs(x[i] - xm) > sx) sx = Math.abs(x[i] - xm);
            if (Math.abs(y[i] - ym) > sy) sy = Math.abs(y[i] - ym);
        }
        if (sx == 0) sx = 1;
        if (sy == 0) sy = 1;

        double[][] a = new double[nTerms][nTerms + 1];     // normal equations, last column right side
        double[] t = new double[5];
        for (int i = 0; i < n; i++) {
            t[0] = 1;
            t[1] = (x[i] - xm) / sx;
            t[2] = (y[i] - ym) / sy;
            t[3] = t[1] * t[2];
            t[4] = t[1] * t[1];
            for (int j = 0; j < nTerms; j++) {
                for (int k = 0; k < nTerms; k++) a[j][k] += t[j] * t[k];
                a[j][nTerms] += t[j] * val[i];
            }
        }

        // Gaussian elimination with partial pivoting
        double[] b = new double[5];
        for (int c = 0; c < nTerms; c++) {
            int piv = c;
            for (int r = c + 1; r < nTerms; r++) {
                if (Math.abs(a[r][c]) > Math.abs(a[piv][c])) piv = r;
            }
            if (Math.abs(a[piv][c]) < 1e-12) {
                System.out.println("Utilities.fitParams: points are degenerate, no fit");
                return new double[nTerms];
            }
            double[] tmp = a[c];
            a[c] = a[piv];
            a[piv] = tmp;
            for (int r = c + 1; r < nTerms; r++) {
                double f = a[r][c] / a[c][c];
                for (int k = c; k <= nTerms; k++) a[r][k] -= f * a[c][k];
            }
        }
        for (int c = nTerms - 1; c >= 0; c--) {
            double s = a[c][nTerms];
            for (int k = c + 1; k < nTerms; k++) s -= a[c][k] * b[k];
            b[c] = s / a[c][c];
        }

        // back to val = p0 + p1*x + p2*y (+ p3*x*y + p4*x*x)
        double d1 = b[1] / sx, d2 = b[2] / sy, d3 = b[3] / (sx * sy), d4 = b[4] / (sx * sx);
        double[] p = new double[nTerms];
        p[0] = b[0] - d1 * xm - d2 * ym + d3 * xm * ym + d4 * xm * xm;
        p[1] = d1 - d3 * ym - 2 * d4 * xm;
        p[2] = d2 - d3 * xm;
        if (nTerms == 5) {
            p[3] = d3;
            p[4] = d4;
        }
        return p;
    }

    /* Survey of India 1:50,000 sheet (e.g. "53H/2") under lat, lon in degrees */
    public String computeMapTest(double lat, double lon) {
        return getMapName(lat, lon, 1);
    }

    /* Map sheets touched by the scene whose (lat, lon) pairs are in coord (centre first,
       then the corners). imgSize 0: 1:250,000 sheets (1 degree), 1: 1:50,000 (15'),
       2: 1:25,000 (7.5'). The sheet under the centre comes first; sheets outside the
       Survey of India index are "NoMap". */
    public String[] getMapArrayNew(double[] coord, int imgSize) {
        double size = getSheetSize(imgSize);
        double minLat = coord[0], maxLat = coord[0], minLon = coord[1], maxLon = coord[1];
        for (int i = 2; i + 1 < coord.length; i += 2) {
            if (coord[i] < minLat) minLat = coord[i];
            if (coord[i] > maxLat) maxLat = coord[i];
            if (coord[i + 1] < minLon) minLon = coord[i + 1];
            if (coord[i + 1] > maxLon) maxLon = coord[i + 1];
        }
        // nothing outside the index has a sheet number
        double lastLon = sheetColLon[sheetColLon.length - 1] + 4;
        if (minLat < sheetTopLat - 36) minLat = sheetTopLat - 36;
        if (maxLat > sheetTopLat) maxLat = sheetTopLat;
        if (minLon < sheetColLon[0]) minLon = sheetColLon[0];
        if (maxLon > lastLon) maxLon = lastLon;

        Vector maps = new Vector();
        maps.add(getMapName(coord[0], coord[1], imgSize));
        for (int i = (int) Math.floor(maxLat / size); i >= (int) Math.floor(minLat / size); i--) {
            for (int j = (int) Math.floor(minLon / size); j <= (int) Math.floor(maxLon / size); j++) {
                String map = getMapName((i + 0.5) * size, (j + 0.5) * size, imgSize);
                if (!map.equals("NoMap") && !maps.contains(map)) maps.add(map);
            }
        }
        String[] outStr = new String[maps.size()];
        for (int i = 0; i < outStr.length; i++) {
            outStr[i] = (String) maps.elementAt(i);
        }
        return outStr;
    }

    /* Corners of a map sheet named as getMapArrayNew names them, as (lat, lon) pairs:
       NW, NE, SE, SW. The sheet level is read from the name ("53H", "53H/2", "53H/2/NE"). */
    public double[] getCoOrdinates(String map, int imgSize) {
        double[] outVal = new double[8];
        String[] parts = getStringArray(map.trim(), "/");
        int number = Integer.parseInt(parts[0].substring(0, parts[0].length() - 1).trim());
        int letter = Character.toUpperCase(parts[0].charAt(parts[0].length() - 1)) - 'A';

        int col = 0;
        while (col < sheetColLon.length - 1 && number >= sheetColFirst[col + 1]) col++;
        double top = sheetTopLat - 4 * (number - sheetColFirst[col]) - letter % 4;
        double left = sheetColLon[col] + letter / 4;
        double size = 1.0;
        if (parts.length > 1) {
            int n = Integer.parseInt(parts[1].trim()) - 1;
            top -= (n % 4) * 0.25;
            left += (n / 4) * 0.25;
            size = 0.25;
        }
        if (parts.length > 2) {
            if (parts[2].trim().toUpperCase().startsWith("S")) top -= 0.125;
            if (parts[2].trim().toUpperCase().endsWith("E")) left += 0.125;
            size = 0.125;
        }
        outVal[0] = top;         outVal[1] = left;
        outVal[2] = top;         outVal[3] = left + size;
        outVal[4] = top - size;  outVal[5] = left + size;
        outVal[6] = top - size;  outVal[7] = left;
        return outVal;
    }

    private double getSheetSize(int imgSize) {
        if (imgSize == 1) return 0.25;
        if (imgSize == 2) return 0.125;
        return 1.0;
    }

    /* Survey of India sheet number under lat, lon: 1:1 million number, letter A-P of the
       1 degree sheet (columns from the west, A-D going south), 1-16 of the 15' sheet
       (same order) and NW/NE/SW/SE of the 7.5' sheet, down to the level of imgSize. */
    private String getMapName(double lat, double lon, int imgSize) {
        int col = -1;
        for (int i = 0; i < sheetColLon.length; i++) {
            if (lon >= sheetColLon[i] && lon < sheetColLon[i] + 4) col = i;
        }
        if (col < 0 || lat >= sheetTopLat) return "NoMap";
        int row = (int) ((sheetTopLat - lat) / 4);
        if (row >= sheetColCount[col]) return "NoMap";

        double top = sheetTopLat - 4 * row;
        double left = sheetColLon[col];
        int c = clamp((int) (lon - left));
        int r = clamp((int) (top - lat));
        String map = (sheetColFirst[col] + row) + "" + (char) ('A' + c * 4 + r);
        if (imgSize != 1 && imgSize != 2) return map;

        top -= r;
        left += c;
        c = clamp((int) ((lon - left) * 4));
        r = clamp((int) ((top - lat) * 4));
        map = map + "/" + (c * 4 + r + 1);
        if (imgSize == 1) return map;

        top -= r * 0.25;
        left += c * 0.25;
        map = map + "/" + ((top - lat) < 0.125 ? "N" : "S") + ((lon - left) < 0.125 ? "W" : "E");
        return map;
    }

    private int clamp(int i) {
        if (i < 0) return 0;
        if (i > 3) return 3;
        return i;
    }
}
