import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/* MosaicFrame (Mosaic Process, Create VF on NDVI mos) and MosaicNorFrame (Mosaic Normalize),
   driven through their windows. Two 10x10 LCC images, B 5 pixels right of A: mosaic 15 wide,
   overlap on mosaic columns 5..9. */
public class MosaicTest {

    static final String LCC = "Lambert Conformal Conic";
    /**
     * Ground x and y of A's upper left corner, and the pixel size in metres.
     */
    static final double X0 = 3000000, Y0 = 2000000, RES = 50;

    @TempDir
    File dir;

    @BeforeAll
    static void dialogs() {
        TestImages.closeDialogs();
    }

    static void set(Object frame, String field, Object value) {
        Object c = TestImages.field(frame, field);
        // Text fields take a String and combo boxes an item. Anything else is cast to a button,
        // which needs a Boolean value.
        if (c instanceof JTextField) ((JTextField) c).setText((String) value);
        else if (c instanceof JComboBox) ((JComboBox) c).setSelectedItem(value);
        else ((AbstractButton) c).setSelected((Boolean) value);
    }

    /* presses the button on the event thread, where a message dialog it opens is closed safely */
    static void press(java.awt.Container frame, String button) {
        try {
            // invokeAndWait throws an Error when called on the event thread itself, so press must
            // be called from the test thread.
            javax.swing.SwingUtilities.invokeAndWait(() -> TestImages.click(frame, button));
        } catch (Exception e) {
            // The cause is the exception the click threw; unwrapping it makes it fail the test
            // under its own type.
            throw new RuntimeException(e.getCause());
        }
    }

    /* fills the frame's list as its Browse does */
    static void browse(Object frame, boolean productInfo, String... files) {
        for (String f : files) {
            ((DefaultListModel) TestImages.field(frame, "model")).addElement(f);
            // MosaicFrame keeps a ProductInfo per file and MosaicNorFrame the path. Entries are
            // added in step with the model, so index i of both lists names the same file.
            if (productInfo) ((MosaicFrame) frame).piVec.add(new GeneralClass().createPI(f));
            else ((MosaicNorFrame) frame).piVec.add(f);
        }
    }

    /* A of value a with a cloud at (3,7), B of value b with a cloud at (2,2) = mosaic (2,7) */
    static String[] pair(File d, String type, float a, float b, float cloud) {
        Object[] img = new Object[2];
        for (int i = 0; i < 2; i++) {
            float[][] v = TestImages.constant(10, 10, i == 0 ? a : b)[0];
            // B starts 5 columns right, so B's (2, 2) is mosaic (2, 7), the same column as A's
            // cloud at (3, 7).
            if (i == 0) v[3][7] = cloud; else v[2][2] = cloud;
            if (type.equals("float")) { img[i] = new float[][][] {v}; continue; }
            short[][][] s = new short[1][10][10];
            byte[][][] y = new byte[1][10][10];
            for (int r = 0; r < 10; r++)
                for (int c = 0; c < 10; c++) { s[0][r][c] = (short) v[r][c]; y[0][r][c] = (byte) v[r][c]; }
            img[i] = type.equals("byte") ? y : s;
        }
        d.mkdirs();
        return new String[] {TestImages.write(d, "A.tif", img[0], LCC, X0, Y0, RES),
                TestImages.write(d, "B.tif", img[1], LCC, X0 + 5 * RES, Y0, RES)};
    }

    static void mosaic(File d, String[] files, String option, String from, String to, String cloud, boolean day) {
        MosaicFrame f = new MosaicFrame();
        browse(f, true, files);
        set(f, "mosFileTxt", new File(d, "mos.tif").getPath());
        set(f, "mosOption", option);
        set(f, "rangeStartTxt", from);
        set(f, "rangeEndTxt", to);
        set(f, "cloudTxt", cloud);
        set(f, "dayFlag", day);
        press(f, "Mosaic Process");
        f.dispose();
    }

    static void dayFiles(File d) {
        byte[][][] a = new byte[1][10][10], b = new byte[1][10][10];
        for (int r = 0; r < 10; r++)
            for (int c = 0; c < 10; c++) { a[0][r][c] = 11; b[0][r][c] = 22; }
        // Day files sit next to their scenes under the scene name plus "_day", holding 11 for A
        // and 22 for B.
        TestImages.write(d, "A_day.tif", a, LCC, X0, Y0, RES);
        TestImages.write(d, "B_day.tif", b, LCC, X0 + 5 * RES, Y0, RES);
    }

    @Test
    public void mosaicProcessFeatherWithDayMosaic() {
        String[] in = pair(dir, "float", 0.2f, 0.6f, -2f);
        dayFiles(dir);
        mosaic(dir, in, "FEATHER", "", "", "-2.0", true);

        String out = new File(dir, "mos.tif").getPath();
        ProductInfo pi = new GeneralClass().createPI(out);
        assertEquals(15, pi.pixs);
        assertEquals(10, pi.scans);
        assertEquals(X0, pi.ulVal[0], 1e-6);
        assertEquals(Y0, pi.ulVal[1], 1e-6);
        float[][] m = TestImages.read(out)[0];
        float[] row = {0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.4f, 0.6f, 0.596f, 0.6f, 0.6f, 0.6f, 0.6f, 0.6f, 0.6f};
        for (int c = 0; c < 15; c++) assertEquals(row[c], m[0][c], 1e-3, "column " + c);
        assertEquals(0.2f, m[2][7], 1e-6);   // B cloudy: A
        assertEquals(0.6f, m[3][7], 1e-6);   // A cloudy: B
        float[][] day = TestImages.read(new File(dir, "mos_day.tif").getPath())[0];
        assertEquals(11, day[0][5]);
        assertEquals(22, day[0][6]);          // feather weight of A not above 50 %: day of B
        assertEquals(11, day[2][7]);
        assertEquals(22, day[0][14]);
        assertTrue(new File(dir, "A.aoi").exists() && new File(dir, "B.aoi").exists());
    }

    @Test
    public void overlapRulesForFloatByteAndShort() {
        // Each case writes into its own folder, so the .aoi and mosaic files of one case do not
        // meet those of another.
        int n = 0;
        for (String type : new String[] {"float", "byte", "short"}) {
            float a = type.equals("float") ? 0.2f : 40, b = type.equals("float") ? 0.6f : 80;
            // Integer images cannot hold -2, so they use 2 as the cloud value.
            float cloud = type.equals("float") ? -2 : 2;
            for (String option : new String[] {"FEATHER", "MIN", "MAX"}) {
                File d = new File(dir, "" + n++);
                mosaic(d, pair(d, type, a, b, cloud), option, "", "", "" + cloud, false);
                float[][] m = TestImages.read(new File(d, "mos.tif").getPath())[0];
                String at = type + " " + option;
                // FEATHER expects equal weights at column 6, for example (0.2 + 0.6) / 2 = 0.4.
                float both = option.equals("MIN") ? a : option.equals("MAX") ? b : (a + b) / 2;
                assertEquals(a, m[0][5], 1e-6, at);              // A only
                assertEquals(both, m[0][6], 1e-6, at);           // both valid
                assertEquals(b, m[0][9], 1e-6, at);              // B only
                assertEquals(a, m[2][7], 1e-6, at);              // cloud in B: A's value
                assertEquals(b, m[3][7], 1e-6, at);              // cloud in A: B's value
            }
        }
        // a value range: only A's value is inside it, so A is taken where both are valid
        File d = new File(dir, "range");
        mosaic(d, pair(d, "float", 0.2f, 0.6f, -2f), "FEATHER", "0.1", "0.5", "-2", false);
        // 0.6 lies outside 0.1..0.5, so B does not count there.
        assertEquals(0.2f, TestImages.read(new File(d, "mos.tif").getPath())[0][0][6], 1e-6);
        // byte images of two bands: A (40, 60), B (80, 100); FEATHER takes the mean of each band
        d = new File(dir, "bands");
        d.mkdirs();
        byte[][][] a = new byte[2][10][10], b = new byte[2][10][10];
        for (int y = 0; y < 10; y++) { java.util.Arrays.fill(a[0][y], (byte) 40); java.util.Arrays.fill(a[1][y], (byte) 60);
            java.util.Arrays.fill(b[0][y], (byte) 80); java.util.Arrays.fill(b[1][y], (byte) 100); }
        mosaic(d, new String[] {TestImages.write(d, "A.tif", a, LCC, X0, Y0, RES),
                TestImages.write(d, "B.tif", b, LCC, X0 + 5 * RES, Y0, RES)}, "FEATHER", "", "", "2", false);
        float[][][] m = TestImages.read(new File(d, "mos.tif").getPath());
        assertEquals(2, m.length);
        for (int k = 0; k < 2; k++) {
            // Band k: A is 40 + 20 k, B is 80 + 20 k, and their mean is 60 + 20 k.
            assertEquals(40 + 20 * k, m[k][0][5], 1e-6, "band " + k);
            assertEquals(60 + 20 * k, m[k][0][6], 1e-6, "band " + k);
            assertEquals(80 + 20 * k, m[k][0][9], 1e-6, "band " + k);
        }
    }

    @Test
    public void createVfOnNdviMosaic() {
        float[][][] ndvi = TestImages.constant(2, 3, 0.5f);
        ndvi[0][0][1] = -2f;     // cloud
        ndvi[0][1][2] = -1f;     // background, as typed
        ndvi[0][1][0] = 0.95f;   // above the maximum
        String f = TestImages.write(dir, "ndvi.tif", ndvi, LCC, X0, Y0, RES);
        MosaicFrame frame = new MosaicFrame();   // no mosaic run before
        set(frame, "mosFileTxt", f);
        set(frame, "bkgroundTxt", "-1");
        press(frame, "Create VF on NDVI mos");
        float[][] vf = TestImages.read(new File(dir, "ndvi_vf.tif").getPath())[0];
        // (0.5 - 0.14) / (0.886 - 0.14) = 0.36 / 0.746, which is about 0.4826.
        assertEquals((0.5f - 0.14f) / (0.886f - 0.14f), vf[0][0], 1e-5);
        assertEquals(-2f, vf[0][1]);
        // 0.95 is above 0.886, and the result is held at 1.
        assertEquals(1f, vf[1][0]);
        assertEquals(-1f, vf[1][2]);

        TestImages.dialogs.clear();
        set(frame, "mosFileTxt", new File(dir, "none.tif").getPath());
        press(frame, "Create VF on NDVI mos");
        frame.dispose();
        assertTrue(TestImages.dialogs.toString().contains("none.tif not available"), TestImages.dialogs.toString());
    }

    @Test
    public void createVfWritesEveryBand() {
        // The second band equals the upper bound 0.886 and scales to 1.
        String f = TestImages.write(dir, "ndvi2.tif", TestImages.constant(2, 3, 0.5f, 0.886f), LCC, X0, Y0, RES);
        MosaicFrame frame = new MosaicFrame();
        set(frame, "mosFileTxt", f);
        press(frame, "Create VF on NDVI mos");
        frame.dispose();
        float[][][] vf = TestImages.read(new File(dir, "ndvi2_vf.tif").getPath());
        assertEquals((0.5f - 0.14f) / (0.886f - 0.14f), vf[0][1][2], 1e-5);
        assertEquals(1f, vf[1][1][2], 1e-5);
    }

    @Test
    public void createVfStopsOnAFileThatIsNoTiff() throws Exception {
        File f = new File(dir, "text.tif");
        Files.write(f.toPath(), "not an image\n".getBytes());
        TestImages.dialogs.clear();
        MosaicFrame frame = new MosaicFrame();
        set(frame, "mosFileTxt", f.getPath());
        press(frame, "Create VF on NDVI mos");
        frame.dispose();
        // MVC_Frame's Create VF on MVC (createVF_PixelWise) on the same file
        MVC_Frame mvc = new MVC_Frame();
        set(mvc, "filenameTxt", f.getPath());
        press(mvc, "Create VF on MVC");
        mvc.dispose();
        // Each frame must report the file once, and no VF file may be written.
        assertEquals(2, TestImages.dialogs.stream().filter(m -> m.toString().contains("Not a Tiff File")).count(), TestImages.dialogs.toString());
        assertFalse(new File(dir, "text_vf.tif").exists());
    }

    @Test
    public void createVfOnMvcSeedsTheRangeAfterACloudyFirstBand() {
        // MVC_Frame's Create VF on MVC: band 0 cloud at (0,0), bands 1 and 2 hold 0.4 and 0.8
        float[][][] stack = TestImages.constant(2, 2, 0.3f, 0.4f, 0.8f);
        stack[0][0][0] = -2f;
        MVC_Frame mvc = new MVC_Frame();
        set(mvc, "filenameTxt", TestImages.write(dir, "stack.tif", stack, LCC, X0, Y0, RES));
        set(mvc, "bkgroundTxt", "-1");
        press(mvc, "Create VF on MVC");
        mvc.dispose();
        float[][][] vf = TestImages.read(new File(dir, "stack_vf.tif").getPath());
        assertEquals(-2f, vf[0][0][0]);
        assertEquals(0f, vf[1][0][0], 1e-6);
        assertEquals(1f, vf[2][0][0], 1e-6);
        assertEquals(0.2f, vf[1][1][1], 1e-6);   // 0.3 .. 0.8
    }

    /* 16-bit A (ramp) and B = 2 A + 10 on the same ground, B shift pixels right of A and raised by patch on its
       columns 4..7 of lines 6..9, and a reference R (8x6, 2 pixels in, 0 in its first and last column) for the subset */
    static String[] scenes(File d, String nameA, String nameB, int shift, int patch) {
        short[][][] a = new short[1][10][10], b = new short[1][10][10], r = new short[1][6][8];
        for (int y = 0; y < 10; y++)
            for (int x = 0; x < 10; x++) {
                a[0][y][x] = (short) ramp(x, y);
                b[0][y][x] = (short) (2 * ramp(x + shift, y) + 10 + (x > 3 && x < 8 && y > 5 ? patch : 0));
            }
        for (int y = 0; y < 6; y++)
            for (int x = 1; x < 7; x++) r[0][y][x] = 1;
        d.mkdirs();
        return new String[] {TestImages.write(d, nameA, a, LCC, X0, Y0, RES),
                TestImages.write(d, nameB, b, LCC, X0 + shift * RES, Y0, RES),
                TestImages.write(d, "R.tif", r, LCC, X0 + 2 * RES, Y0 - 2 * RES, RES)};
    }

    static int ramp(int x, int y) {
        // The (x * y) % 7 term keeps the values off a plane; for example ramp(3, 4) = 100 + 30 +
        // 12 + 5 = 147.
        return 100 + 10 * x + 3 * y + (x * y) % 7;
    }

    static MosaicNorFrame normalize(File d, String[] f, boolean... nor_mos_subset_ref) {
        MosaicNorFrame frame = new MosaicNorFrame();
        browse(frame, false, f[0], f[1]);
        set(frame, "mosFileTxt", d.getPath() + "/");
        set(frame, "MosFileNameTxt", "mos.tif");
        set(frame, "subsetRefFileTxt", f[2]);
        set(frame, "subsetOutFileTxt", "sub.tif");
        String[] box = {"norChk", "mosChk", "subsetChk", "refFlag"};
        // The flags are taken in the order of box. Fewer than four throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < box.length; i++) set(frame, box[i], nor_mos_subset_ref[i]);
        return frame;
    }

    /* Browse of the output folder: the chooser gets the folder as it is built, the dialog closer closes it */
    static void browseFolder(MosaicNorFrame frame, File folder) {
        java.awt.event.AWTEventListener pick = e -> {
            if (e.getSource() instanceof javax.swing.JFileChooser) ((javax.swing.JFileChooser) e.getSource()).setSelectedFile(folder);
        };
        // The chooser gets the folder through the hierarchy event fired as it is built, before the
        // dialog closer shuts it.
        java.awt.Toolkit.getDefaultToolkit().addAWTEventListener(pick, java.awt.AWTEvent.HIERARCHY_EVENT_MASK);
        try {
            javax.swing.SwingUtilities.invokeAndWait(() -> ((AbstractButton) TestImages.field(frame, "mosFileBrowseBut")).doClick());
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // Removed in all cases, so later choosers in other tests are left alone.
            java.awt.Toolkit.getDefaultToolkit().removeAWTEventListener(pick);
        }
    }

    static String doc(File d) throws Exception {
        return new String(Files.readAllBytes(new File(d, "GainOffset.doc").toPath()));
    }

    @Test
    public void mosaicNormalizeAllStages() throws Exception {
        String[] f = scenes(dir, "A.tif", "B.tif", 5, 0);
        MosaicNorFrame frame = normalize(dir, f, true, true, true, true);
        File out = new File(dir, "out1");      // every output goes into the folder picked through Browse
        out.mkdirs();
        browseFolder(frame, out);
        press(frame, "Mosaic Normalize");
        frame.dispose();
        assertTrue(new File(out, "A_go.aoi").exists() && new File(out, "B_go.aoi").exists());

        // B to A: gain 0.5, offset -5; "Change Reference" divides gains and offsets by the lowest gain
        // (A 2, 0; B 1, -10), then lifts the lowest offset to 0: A 2, 10; B 1, 0 - both on B's scale
        String doc = doc(out);
        assertTrue(doc.contains("0 " + f[0] + " band=0  gain=2.0 offset=10.0"), doc);
        assertTrue(doc.contains("1 " + f[1] + " band=0  gain=1.0 offset=0.0"), doc);
        float[][] ago = TestImages.read(new File(out, "A_go.tif").getPath())[0];
        float[][] bgo = TestImages.read(new File(out, "B_go.tif").getPath())[0];
        for (int x = 1; x < 9; x++) assertEquals(2 * ramp(x, 4) + 10, ago[4][x], 1e-6, "A_go " + x);
        // B's column x is A's column x + 5 on the ground, so both _go files must agree there.
        for (int x = 1; x < 4; x++) assertEquals(ago[4][x + 5], bgo[4][x], 1e-6, "same ground " + x);
        float[][] m = TestImages.read(new File(out, "mos.tif").getPath())[0];
        // 10 + 5 = 15 columns, since B starts 5 pixels right of A.
        assertEquals(15, m[0].length);
        assertEquals(2 * ramp(3, 4) + 10, m[4][3], 1e-6);
        assertEquals(2 * ramp(13, 4) + 10, m[4][13], 1e-6);
        // subset: the reference's extent, 0 outside its active area
        ProductInfo pi = new GeneralClass().createPI(new File(out, "sub.tif").getPath());
        assertEquals(X0 + 2 * RES, pi.ulVal[0], 1e-6);
        assertEquals(Y0 - 2 * RES, pi.ulVal[1], 1e-6);
        assertEquals(6, pi.scans);
        float[][] s = TestImages.read(pi.imgFile)[0];
        for (int y = 0; y < 6; y++) {
            assertEquals(0, s[y][0]);
            // Subset (y, x) is mosaic (y + 2, x + 2), since R starts 2 pixels right and down.
            for (int x = 1; x < 6; x++) assertEquals(m[y + 2][x + 2], s[y][x], "sub " + y + " " + x);
        }
    }

    @Test
    public void subsetToAReferenceStartingLeftOfAndAboveTheMosaic() throws Exception {
        String[] f = scenes(dir, "A.tif", "B.tif", 5, 0);
        short[][][] r = new short[1][6][8];    // R of scenes() 4 pixels left and up: 2 pixels out of the mosaic
        for (int y = 0; y < 6; y++)
            for (int x = 1; x < 7; x++) r[0][y][x] = 1;
        // R2's active columns 1..6 fall on mosaic columns -1..4, leaving 0..4, which is 5 pixels.
        // Its rows -2..3 leave 0..3, which is 4.
        f[2] = TestImages.write(dir, "R2.tif", r, LCC, X0 - 2 * RES, Y0 + 2 * RES, RES);
        MosaicNorFrame frame = normalize(dir, f, false, true, true, false);
        press(frame, "Mosaic Normalize");
        frame.dispose();
        ProductInfo pi = new GeneralClass().createPI(new File(dir, "sub.tif").getPath());
        assertEquals(X0, pi.ulVal[0], 1e-6);
        assertEquals(Y0, pi.ulVal[1], 1e-6);
        assertEquals(4, pi.scans);
        assertEquals(5, pi.pixs);
        float[][] m = TestImages.read(new File(dir, "mos.tif").getPath())[0];
        float[][] s = TestImages.read(pi.imgFile)[0];
        for (int y = 0; y < 4; y++)
            for (int x = 0; x < 4; x++) assertEquals(m[y][x], s[y][x], "sub " + y + " " + x);
    }

    @Test
    public void gainOffsetFromOverlap() throws Exception {
        // Date Wise reads the date from the 4th to 6th '-' separated parts of the whole path
        String date = "s-".repeat(3 - new File(dir, "c").getPath().replaceAll("[^-]", "").length()) + "12-MAR-2009";
        String[][] cases = {{"", "A", "B"}, {"PCARad", "A", "B"}, {"CorrelationRad", "A", "B"},
                {"dateWiseFlag", date + "a", date + "b"}};
        for (String[] c : cases) {
            // PCA and Correlation: an overlap of 8 columns (wider than the correlation window) and 16 pairs off by 400
            int shift = c[0].endsWith("Rad") ? 2 : 5;
            File d = new File(dir, "c" + c[0]);
            String[] f = scenes(d, c[1] + ".tif", c[2] + ".tif", shift, shift == 2 ? 400 : 0);
            MosaicNorFrame frame = normalize(d, f, true, false, false, false);
            if (!c[0].isEmpty()) set(frame, c[0], true);
            press(frame, "Mosaic Normalize");
            frame.dispose();
            // Both names carry the same date, so B keeps gain 1 and offset 0.
            String expect = c[0].equals("dateWiseFlag") ? "gain=1.0 offset=0.0" : "gain=0.5 offset=-5.0";
            assertTrue(doc(d).contains("1 " + f[1] + " band=0  " + expect), c[0] + ": " + doc(d));
            float[][] bgo = TestImages.read(new File(d, c[2] + "_go.tif").getPath())[0];
            // B_go should equal A on the same ground: ramp(1 + shift, 3).
            if (!c[0].equals("dateWiseFlag")) assertEquals(ramp(1 + shift, 3), bgo[3][1], 1e-6, c[0]);  // B now on A's scale
        }
    }

    @Test
    public void pcaOnAnOverlapThatIsAllCloud() throws Exception {
        // B's part of the overlap (its columns 0..4) is all cloud: no pairs, B keeps gain 1 and offset 0
        String[] f = scenes(dir, "A.tif", "B.tif", 5, 0);
        short[][][] b = new short[1][10][10];
        for (int y = 0; y < 10; y++)
            for (int x = 0; x < 10; x++) b[0][y][x] = (short) (x < 5 ? -2 : 2 * ramp(x + 5, y) + 10);
        f[1] = TestImages.write(dir, "B.tif", b, LCC, X0 + 5 * RES, Y0, RES);
        MosaicNorFrame frame = normalize(dir, f, true, false, false, false);
        set(frame, "PCARad", true);
        press(frame, "Mosaic Normalize");
        frame.dispose();
        assertTrue(doc(dir).contains("1 " + f[1] + " band=0  gain=1.0 offset=0.0"), doc(dir));
        // Gain 1 and offset 0 leave B's value as it was.
        assertEquals(2 * ramp(12, 3) + 10, TestImages.read(new File(dir, "B_go.tif").getPath())[0][3][7], 1e-6);
    }

    @Test
    public void publicMosaicProcessTrimsTheActiveArea() throws Exception {
        String[] f = scenes(dir, "A.tif", "B.tif", 5, 0);
        MosaicNorFrame frame = normalize(dir, f, true, false, false, false);
        frame.mosaicProcess(new String[] {f[0], f[1]}, dir.getPath() + "/", false, 2, -2f, 0f);
        frame.dispose();
        assertEquals("3", Files.readAllLines(new File(dir, "A.aoi").toPath()).get(2).split(" ")[4]);   // 2 in from the one-pixel edge
        assertTrue(new File(dir, "A_go.tif").exists() && new File(dir, "GainOffset.doc").exists());
        // MosaicFrame's: the trim was taken from its Trim field
        File d = new File(dir, "m");
        String[] in = pair(d, "float", 0.2f, 0.6f, -2f);
        // MosaicFrame's version is given the mosaic file path rather than a folder.
        new MosaicFrame().mosaicProcess(in, new File(d, "mos.tif").getPath(), false, 2, -2f, 0f);
        assertEquals("3", Files.readAllLines(new File(d, "A.aoi").toPath()).get(2).split(" ")[4]);
    }

    @Test
    public void mosaicStageTakesBackgroundAndDayFiles() throws Exception {
        // 16-bit scenes with a 2 pixel border of the Background value 1
        short[][][] a = new short[1][10][10], b = new short[1][10][10];
        for (int y = 0; y < 10; y++)
            for (int x = 0; x < 10; x++) {
                // Columns 0..1 and 8..9 hold the Background value 1.
                boolean border = x < 2 || x > 7;
                a[0][y][x] = (short) (border ? 1 : 40);
                b[0][y][x] = (short) (border ? 1 : 80);
            }
        String[] f = {TestImages.write(dir, "A.tif", a, LCC, X0, Y0, RES),
                TestImages.write(dir, "B.tif", b, LCC, X0 + 5 * RES, Y0, RES), ""};
        dayFiles(dir);
        MosaicNorFrame frame = normalize(dir, f, true, true, false, true);   // the day files of the scenes, not of their _go files
        set(frame, "bkgroundTxt", "1");
        set(frame, "dayFlag", true);
        press(frame, "Mosaic Normalize");
        frame.dispose();
        // active area of each input of the mosaic stage starts after its border
        for (String aoi : new String[] {"A_go.aoi", "B_go.aoi"})
            assertEquals("2", Files.readAllLines(new File(dir, aoi).toPath()).get(0).split(" ")[4], aoi);
        float[][] m = TestImages.read(new File(dir, "mos.tif").getPath())[0];
        // Mosaic column 5 is A's column 5, which is 40. Column 8 is A's border and B's column 3,
        // which gives 80.
        assertEquals(40, m[0][5]);
        assertEquals(80, m[0][8]);
        float[][] day = TestImages.read(new File(dir, "mos_day.tif").getPath())[0];
        assertEquals(11, day[0][3]);
        // Mosaic column 12 is B's column 7, so B's day 22 applies.
        assertEquals(22, day[0][12]);
    }
}
