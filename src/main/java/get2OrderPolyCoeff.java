/*
 * Second-order polynomial transform between an input image and a reference image,
 * fitted by least squares on GCP pairs (pixel/line in both images):
 *   u = a0 + a1*x + a2*y + a3*x*y + a4*x*x + a5*y*y
 * once from input to reference (forward) and once from reference to input (reverse).
 */
public class get2OrderPolyCoeff {

    double[] fwdX, fwdY, revX, revY;   // coefficients of the four fits
    double[] inC, refC;                // centre and scale of the input and reference points: cx, cy, s

    public get2OrderPolyCoeff() {
    }

    /* fits both directions from n GCP pairs; needs n >= 6 */
    public void setArray(double[] inX, double[] inY, double[] refX, double[] refY, int n) {
        inC = centre(inX, inY, n);
        refC = centre(refX, refY, n);
        fwdX = fit(inX, inY, inC, refX, n);
        fwdY = fit(inX, inY, inC, refY, n);
        revX = fit(refX, refY, refC, inX, n);
        revY = fit(refX, refY, refC, inY, n);
        System.out.println("get2OrderPolyCoeff fitted on " + n + " GCPs");
    }

    /* {refPix, refLin} of an input pixel/line */
    public double[] getForwardXY(double inPix, double inLin) {
        double[] t = terms(inPix, inLin, inC);
        return new double[] {dot(fwdX, t), dot(fwdY, t)};
    }

    /* {inPix, inLin} of a reference pixel/line */
    public double[] getReverseXY(double refPix, double refLin) {
        double[] t = terms(refPix, refLin, refC);
        return new double[] {dot(revX, t), dot(revY, t)};
    }

    /* the points are centred and scaled so the normal equations stay well conditioned */
    private double[] centre(double[] x, double[] y, int n) {
        double[] c = new double[3];
        for (int i = 0; i < n; i++) {
            c[0] += x[i] / n;
            c[1] += y[i] / n;
        }
        for (int i = 0; i < n; i++) {
            c[2] = Math.max(c[2], Math.max(Math.abs(x[i] - c[0]), Math.abs(y[i] - c[1])));
        }
        if (c[2] == 0) {
            c[2] = 1;
        }
        return c;
    }

    private double[] terms(double x, double y, double[] c) {
        double u = (x - c[0]) / c[2], v = (y - c[1]) / c[2];
        return new double[] {1, u, v, u * v, u * u, v * v};
    }

    private double dot(double[] a, double[] t) {
        double s = 0;
        for (int i = 0; i < 6; i++) {
            s += a[i] * t[i];
        }
        return s;
    }

    /* least squares: normal equations solved by Gaussian elimination with partial pivoting */
    private double[] fit(double[] x, double[] y, double[] c, double[] val, int n) {
        double[][] a = new double[6][7];
        for (int i = 0; i < n; i++) {
            double[] t = terms(x[i], y[i], c);
            for (int j = 0; j < 6; j++) {
                for (int k = 0; k < 6; k++) {
                    a[j][k] += t[j] * t[k];
                }
                a[j][6] += t[j] * val[i];
            }
        }
        for (int col = 0; col < 6; col++) {
            int p = col;
            for (int r = col + 1; r < 6; r++) {
                if (Math.abs(a[r][col]) > Math.abs(a[p][col])) {
                    p = r;
                }
            }
            double[] tmp = a[col];
            a[col] = a[p];
            a[p] = tmp;
            for (int r = 0; r < 6; r++) {
                if (r != col && a[col][col] != 0) {
                    double f = a[r][col] / a[col][col];
                    for (int k = col; k < 7; k++) {
                        a[r][k] -= f * a[col][k];
                    }
                }
            }
        }
        double[] coef = new double[6];
        for (int j = 0; j < 6; j++) {
            coef[j] = a[j][j] == 0 ? 0 : a[j][6] / a[j][j];
        }
        return coef;
    }
}
