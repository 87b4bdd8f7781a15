import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/* RegistrationFrame (Process, Active Area), AutoGcpsFrame and L3toL4 through their windows,
   and the second-order polynomial fit of get2OrderPolyCoeff */
public class RegistrationTest {

    /**
     * JUnit gives each test a fresh temporary directory; every file except those of
     * autoGcpsFindsTheShift is written there.
     */
    @TempDir
    File dir;

    static final String LCC = "Lambert Conformal Conic";
    /**
     * The input image's corner lies 500 pixels east and 100 lines south of the reference corner
     * (50000 / 100, 10000 / 100).
     */
    static final double RES = 100, ULX = 3000000, ULY = 2000000;

    /* reference pixel/line of input pixel/line (u, v) */
    static double[] map(double u, double v, boolean poly) {
        return poly ? new double[] {4 + 1.1 * u + 0.05 * v + 0.004 * u * v, 6 - 0.05 * u + 0.95 * v + 0.003 * v * v}
                    : new double[] {5 + 1.2 * u + 0.1 * v, 3 - 0.1 * u + 0.9 * v};
    }

    /**
     * Fields are looked up by name, so renaming one in the frame fails here with a
     * RuntimeException.
     */
    static void set(Object frame, String field, String text) {
        ((JTextField) TestImages.field(frame, field)).setText(text);
    }

    /* The reference holds its own pixel and line (+1000) in bands 0 and 1; the input holds the
       reference pixel/line of its pixel centres, so the registered image must hold, at every
       pixel, that pixel's own place on the reference grid (within one input pixel). */
    void register(boolean poly, int nGcp) throws Exception {
        float[][][] ref = new float[2][50][50], in = new float[2][30][30];
        for (int y = 0; y < 50; y++)
            for (int x = 0; x < 50; x++) { ref[0][y][x] = 1000 + x; ref[1][y][x] = 1000 + y; }
        for (int v = 0; v < 30; v++)
            for (int u = 0; u < 30; u++) {
                // Input pixel u covers u to u+1, so its centre u + 0.5 is what gets mapped.
                double[] r = map(u + 0.5, v + 0.5, poly);
                // The +1000 keeps every true value away from 0 and -3, which the check below
                // skips.
                in[0][v][u] = (float) (1000 + r[0]);
                in[1][v][u] = (float) (1000 + r[1]);
            }
        String rf = TestImages.write(dir, "ref.tif", ref, LCC, ULX, ULY, RES);
        String inf = TestImages.write(dir, "in.tif", in, LCC, ULX + 50000, ULY - 10000, RES);
        int[][] pts = {{2, 2}, {27, 3}, {4, 26}, {25, 25}, {14, 14}, {8, 20}, {20, 9}, {12, 4}};
        PrintWriter gi = new PrintWriter(new File(dir, "in.gcp")), gr = new PrintWriter(new File(dir, "ref.gcp"));
        for (int k = 0; k < nGcp; k++) {
            double[] r = map(pts[k][0], pts[k][1], poly);
            // GCPs are in map units at pixel corners, with no +0.5. This matches map() taken at
            // the same corner.
            gi.println((ULX + 50000 + pts[k][0] * RES) + "\t" + (ULY - 10000 - pts[k][1] * RES));
            // Lines grow southward, so the northing subtracts.
            gr.println((ULX + r[0] * RES) + "\t" + (ULY - r[1] * RES));
        }
        gi.close();
        gr.close();
        String out = new File(dir, "reg.tif").getPath();
        RegistrationFrame f = new RegistrationFrame();
        set(f, "inputFileTxt", inf);
        set(f, "refFileTxt", rf);
        set(f, "inGcpFileTxt", new File(dir, "in.gcp").getPath());
        set(f, "refGcpFileTxt", new File(dir, "ref.gcp").getPath());
        set(f, "outRegFileTxt", out);
        // The checks read reg.tif right after the click, so they rely on Process having finished
        // when doClick returns.
        TestImages.click(f, "Process");
        f.dispose();

        ProductInfo po = new GeneralClass().createPI(out);
        assertEquals(LCC, po.projection);
        assertEquals(RES, po.res, 1e-9);
        // Offset of the output corner from the reference corner, in reference pixels.
        double ox = (po.ulVal[0] - ULX) / RES, oy = (ULY - po.ulVal[1]) / RES;
        // The output must lie on the reference grid, so the offset must be a whole number.
        assertEquals(Math.rint(ox), ox, 1e-6);           // on the reference grid
        float[][][] o = TestImages.read(out);
        int valid = 0;
        // Pixels holding 0 or -3 are taken as outside the input and skipped.
        for (int y = 0; y < po.scans; y++)
            for (int x = 0; x < po.pixs; x++)
                if (o[0][y][x] != 0 && o[0][y][x] != -3) {
                    // An input pixel spans up to about 1.2 reference pixels along x in these maps,
                    // hence the 1.5 tolerance.
                    assertEquals(x + ox + 0.5, o[0][y][x] - 1000, 1.5);
                    assertEquals(y + oy + 0.5, o[1][y][x] - 1000, 1.5);
                    valid++;
                }
        // The affine map has determinant 1.2 x 0.9 + 0.1 x 0.1 = 1.09, so the input covers about
        // 981 reference pixels. Under 900 means much of it was lost.
        assertTrue(valid > 900, "registered pixels " + valid);
        // Registration also writes an active-area file with one line per output line.
        assertEquals(po.scans, Files.readAllLines(new File(dir, "reg.aoi").toPath()).size());
    }

    @Test
    public void registrationRecoversAffineAndSecondOrder() throws Exception {
        register(false, 3);
        register(false, 4);             // 4 or 5 GCPs: the affine fit by least squares
        // A second-order fit has six coefficients per axis, so eight GCPs overdetermine it.
        register(true, 8);
    }

    @Test
    public void activeAreaAndRegistrationErrors() throws Exception {
        float[][][] d = TestImages.constant(20, 24, -3f);
        for (int y = 2; y < 18; y++)
            for (int x = 3; x < 21; x++) d[0][y][x] = 0.5f;
        String f = TestImages.write(dir, "ndvi.tif", d, LCC, ULX, ULY, RES);
        // The watcher is started before the failing jobs, so their message dialogs get closed and
        // their text recorded.
        TestImages.closeDialogs();
        RegistrationFrame fr = new RegistrationFrame();
        set(fr, "activeTxt", f);
        TestImages.click(fr, "Active Area");
        List<String> aoi = Files.readAllLines(new File(dir, "ndvi.aoi").toPath());
        // One line per image line (20).
        assertEquals(20, aoi.size());
        // A line with no data collapses both ends to the corner, with zero pixel and line.
        assertEquals(ULX + " " + ULY + " " + ULX + " " + ULY + " 0 0 0 0", aoi.get(0));
        // data from pixel 3 to 20: 5 pixels in from the first data column + 1, and 5 in from the last one
        assertEquals((ULX + 9 * RES) + " " + (ULY - 10 * RES) + " " + (ULX + 15 * RES) + " " + (ULY - 10 * RES) + " 9 10 15 10",
                aoi.get(10));
        // a file that is no TIFF, for the active area and as registration input
        set(fr, "activeTxt", new File(dir, "none.tif").getPath());
        TestImages.click(fr, "Active Area");
        fr.register(new File(dir, "none.tif").getPath(), f, "", "", new File(dir, "x.tif").getPath(), -3f);
        fr.dispose();
        // Waits up to 5 s (50 x 100 ms) for both error dialogs.
        for (int i = 0; i < 50 && TestImages.dialogs.size() < 2; i++) Thread.sleep(100);
        assertTrue(TestImages.dialogs.contains("Active Input File is not a Tiff File"));
        assertTrue(TestImages.dialogs.contains("Input File is not a Tiff File"));
        // A registration that fails on its input leaves no output file.
        assertFalse(new File(dir, "x.tif").exists());
    }

    /* the file names are fixed in the code: they are made in the working directory */
    @Test
    public void autoGcpsFindsTheShift() throws Exception {
        // AutoGcpsFrame uses these fixed names. Where backslash is not a separator, each name
        // becomes a single file under the working directory.
        File cwd = new File(System.getProperty("user.dir"));
        String[] names = {"H:\\ERS\\Set1\\13-imagery_hh_rescale_rep.tif", "H:\\ERS\\Set1\\13-orthoref_rescale.tif",
            "H:\\ERS\\Set1\\13_ref.dat", "c:\\in.gcps", "c:\\ref.gcps"};
        try {
            // The fixed seed makes the texture, and so the match, the same on every run.
            Random r = new Random(7);
            float[][] tex = new float[90][90];
            for (float[] row : tex) for (int i = 0; i < 90; i++) row[i] = r.nextFloat();
            float[][][] img = new float[2][70][70], ref = new float[2][70][70];
            for (int y = 0; y < 70; y++)
                for (int x = 0; x < 70; x++) {
                    img[1][y][x] = tex[y + 10][x + 10];
                    ref[1][y][x] = tex[y + 10 + 2][x + 10 - 3];   // what is at (x, y) in the image is at (x+3, y-2) in the reference
                }
            TestImages.write(cwd, names[0], img, LCC, ULX, ULY, RES);
            TestImages.write(cwd, names[1], ref, LCC, ULX, ULY, RES);
            int[][] pts = {{20, 20}, {45, 50}};
            PrintWriter p = new PrintWriter(new File(cwd, names[2]));
            // Reference points sit at pixel centres (+50 is half of RES).
            for (int[] q : pts) p.println((ULX + q[0] * RES + 50) + " " + (ULY - q[1] * RES - 50));
            p.close();
            AutoGcpsFrame f = new AutoGcpsFrame();
            TestImages.click(f, "AutoGCPs Process");
            f.dispose();
            List<String> in = Files.readAllLines(new File(cwd, names[3]).toPath());
            List<String> rf = Files.readAllLines(new File(cwd, names[4]).toPath());
            assertEquals(2, in.size());
            for (int k = 0; k < 2; k++) {
                assertEquals((ULX + (pts[k][0] + 3) * RES) + " " + (ULY - (pts[k][1] - 2) * RES), in.get(k));
                // The reference points come back unchanged.
                assertEquals((ULX + pts[k][0] * RES + 50) + " " + (ULY - pts[k][1] * RES - 50), rf.get(k));
            }
        } finally {
            // Deleting in finally keeps the working directory clear even when a check fails.
            for (String n : names) new File(cwd, n).delete();
        }
    }

    /* 16-bit scenes crossing 32767: each 2x2 block of the old L4MX takes up the LISS change,
       shared by old L4MX value x |LISS change| */
    @Test
    public void l4mxFromLissChange() throws Exception {
        int w = 8, h = 6;
        // Values from 32750 to about 33030 pass 32767. They are stored wrapped in shorts and read
        // back with & 0xffff as unsigned 16-bit.
        short[][][] lo = new short[1][h][w], ln = new short[1][h][w], xo = new short[1][h][w];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                lo[0][y][x] = (short) (32750 + x);
                // The LISS change is 0, 10 or 20, cycling with x + y.
                ln[0][y][x] = (short) (32750 + x + ((x + y) % 3) * 10);
                xo[0][y][x] = (short) (33000 + 10 * (x % 2) + 20 * (y % 2) + y);
            }
        L3toL4 f = new L3toL4();
        set(f, "lissOldTxt", TestImages.write(dir, "lissold.tif", lo, LCC, ULX, ULY, RES));
        set(f, "lissNewTxt", TestImages.write(dir, "lissnew.tif", ln, LCC, ULX, ULY, RES));
        set(f, "l4mxOldTxt", TestImages.write(dir, "l4old.tif", xo, LCC, ULX, ULY, RES));
        set(f, "l4mxNewTxt", new File(dir, "l4new.tif").getPath());
        TestImages.click(f, "Generate L4Mx");
        f.dispose();
        // The job writes an active-area file beside the old LISS image.
        assertTrue(new File(dir, "lissold.aoi").exists());
        ProductInfo po = new GeneralClass().createPI(new File(dir, "l4new.tif").getPath());
        // Two bytes per pixel: the output stays 16-bit.
        assertEquals(2, po.bytesP);
        assertEquals(w, po.pixs);
        float[][][] o = TestImages.read(po.imgFile);
        // the active area (skip 0) runs from pixel 1 to 7: blocks start at odd pixels
        for (int y = 0; y < h; y++)
            for (int x = 1; x < w - 1; x++) {
                // Lines pair as (0,1), (2,3), and pixels as (1,2), (3,4), (5,6), because pixel 0
                // is outside the active area. For example, x = 4 gives l = 3.
                int k = y - y % 2, l = x - (x - 1) % 2;
                double dl = 0, sc = 0;
                for (int m = 0; m < 2; m++)
                    for (int n = 0; n < 2; n++) {
                        dl += (ln[0][k + m][l + n] & 0xffff) - (lo[0][k + m][l + n] & 0xffff);
                        // Each pixel's weight is its old L4MX times |change|, with a change of 0
                        // counted as 1.
                        sc += (xo[0][k + m][l + n] & 0xffff) * Math.max(1, Math.abs((ln[0][k + m][l + n] & 0xffff) - (lo[0][k + m][l + n] & 0xffff)));
                    }
                double old = xo[0][y][x] & 0xffff;
                // Each pixel gets its weighted share of the block's total change dl, so the
                // additions over a block sum to dl.
                double exp = old + old * Math.max(1, Math.abs((ln[0][y][x] & 0xffff) - (lo[0][y][x] & 0xffff))) / sc * dl;
                // The 0.51 tolerance allows for the output being rounded to an integer.
                assertEquals(exp, o[0][y][x], 0.51, "pixel " + x + "," + y);
            }
        // Pixel 0 lies outside the active area and stays 0.
        assertEquals(0f, o[0][0][0]);
    }

    @Test
    public void secondOrderFitBothWays() {
        // The first four points are the corners of a 40 x 40 square. The affine case below uses
        // only the first six.
        double[] inX = {0, 40, 0, 40, 20, 5, 30, 10}, inY = {0, 0, 40, 40, 20, 15, 10, 30};
        double[] refX = new double[8], refY = new double[8];
        for (int i = 0; i < 8; i++) {
            double[] r = map(inX[i], inY[i], true);
            refX[i] = r[0];
            refY[i] = r[1];
        }
        get2OrderPolyCoeff c = new get2OrderPolyCoeff();
        c.setArray(inX, inY, refX, refY, 8);
        // the forward transform is a second-order polynomial: exact away from the GCPs
        double[] r = c.getForwardXY(17.5, 33.25), e = map(17.5, 33.25, true);
        assertEquals(e[0], r[0], 1e-6);
        assertEquals(e[1], r[1], 1e-6);
        // the reverse one is fitted by least squares: it undoes the forward within a small error
        double[] back = c.getReverseXY(e[0], e[1]);
        // The reverse fit is not exact, hence the 0.2 tolerance.
        assertEquals(17.5, back[0], 0.2);
        assertEquals(33.25, back[1], 0.2);
        // an affine map is exact both ways, here from the least number of GCPs
        for (int i = 0; i < 6; i++) {
            r = map(inX[i], inY[i], false);
            refX[i] = r[0];
            refY[i] = r[1];
        }
        c.setArray(inX, inY, refX, refY, 6);
        e = map(33, 7, false);
        back = c.getReverseXY(e[0], e[1]);
        assertEquals(33, back[0], 1e-6);
        assertEquals(7, back[1], 1e-6);
        assertArrayEquals(e, c.getForwardXY(33, 7), 1e-6);
    }
}
