/*
 * Exercises MVC_Frame's processing buttons end to end. Each test writes small constant-valued
 * GeoTIFFs into a temporary folder, fills the frame's file list and text fields, presses a button
 * by its label, and reads the output rasters back to check chosen pixels. Outputs are found by the
 * names the buttons derive from the inputs or the filename field, such as the _ndvi, _day, _vf and
 * _TCI suffixes. Scenes are combined over their intersection unless union() selects the union
 * radio button before the click. Messages the buttons raise are checked through
 * TestImages.dialogs.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.IndexColorModel;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/* The buttons of MVC_Frame, pressed on small GeoTIFFs as the program joins them. */
public class MVCFrameTest {

    /**
     * Projection name handed to every TestImages.write call, so all scenes share one projected
     * grid and their corners can be compared in metres.
     */
    static final String LCC = "Lambert Conformal Conic";
    /**
     * JUnit injects a fresh folder for each test method, so output names like mvc.tif never
     * collide between tests.
     */
    @TempDir Path tmp;

    /**
     * Runs once before any test; the tests later inspect TestImages.dialogs for the messages the
     * buttons show.
     */
    @BeforeAll
    static void watchDialogs() {
        TestImages.closeDialogs();
    }

    /* the frame with these files in its list, the other arguments are field name, text pairs */
    static MVC_Frame frame(String[] files, String... fields) {
        // A new frame per call, so list contents and field texts never leak from one test into
        // another.
        MVC_Frame f = new MVC_Frame();
        // The list model is taken from the frame's field named model and filled directly, standing
        // in for picks made through a file chooser.
        DefaultListModel m = (DefaultListModel) TestImages.field(f, "model");
        for (String s : files) m.addElement(s);
        // The varargs are read in name, text pairs; an odd count would make fields[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) ((JTextField) TestImages.field(f, fields[i])).setText(fields[i + 1]);
        return f;
    }

    /**
     * Returns a named subfolder of the temp folder; mkdirs' result is ignored, so an existing
     * folder is reused as is.
     */
    File dir(String name) {
        File d = tmp.resolve(name).toFile();
        d.mkdirs();
        return d;
    }

    static void union(MVC_Frame f) {
        ((JRadioButton) TestImages.field(f, "unionRB")).setSelected(true);
    }

    /**
     * Reads the whole raster on each call and picks one value, indexed as band, line, pixel.
     */
    static float at(File dir, String name, int band, int y, int x) {
        return TestImages.read(new File(dir, name).getPath())[band][y][x];
    }

    /* 8-band reflectance scene: NDVI from bands 5 (red) and 7 (NIR) */
    static float[][][] scene(float red, float nir) {
        // Bands 5 and 7 get red and nir; every other band is 0.05. NDVI = (nir - red) / (nir +
        // red), e.g. (.15 - .05) / (.15 + .05) = 0.5.
        return TestImages.constant(10, 12, .05f, .05f, .05f, .05f, .05f, red, .05f, nir);
    }

    /* 4-band AWiFS scene (green, red, NIR, SWIR), 70 lines for the 61/51-line focal windows */
    static String[] awifs(File d) {
        // Two 70-line, 8-pixel scenes one week apart; the day of each is taken from its name, so
        // the expected day values are 5 and 12.
        return awifs(d, "aw_x_05JAN2012-a-b-05JAN2012-c-d-05JAN2012.tif", "aw_x_12JAN2012-a-b-12JAN2012-c-d-12JAN2012.tif");
    }

    static String[] awifs(File d, String first, String second) {
        // NDVI of the first is (.30 - .06) / (.30 + .06) = 2/3, of the second (.27 - .03) / (.27 +
        // .03) = 0.8; the second lies one pixel right of and two lines below the first.
        return new String[] {
            TestImages.write(d, first, TestImages.constant(70, 8, .08f, .06f, .30f, .15f), LCC, 1000, 9000, 100),
            TestImages.write(d, second, TestImages.constant(70, 8, .08f, .03f, .27f, .15f), LCC, 1100, 8800, 100)};
    }

    @Test
    void mvcNdviIntersectionAndUnion() {
        // Three 10-line, 12-pixel scenes at 100 m: x spans 1000..2200, 1200..2400 and 1100..2300,
        // so the shared width is 1200..2200, 10 pixels.
        File d = dir("ndvi");
        String[] files = {
            TestImages.write(d, "s_a_05JAN2012.tif", scene(.05f, .15f), LCC, 1000, 5000, 100),   // NDVI 0.5
            TestImages.write(d, "s_b_12JAN2012.tif", scene(.02f, .18f), LCC, 1200, 4800, 100),   // NDVI 0.8
            TestImages.write(d, "s_c_20JAN2012.tif", scene(.08f, .12f), LCC, 1100, 4900, 100)};  // NDVI 0.2
        // The day raster's name is derived from this output name, mvc.tif giving mvc_day.tif.
        MVC_Frame f = frame(files, "filenameTxt", d + "/mvc.tif");
        TestImages.click(f, "MVC & NDVI  Process");
        // Each input also gets its own _ndvi raster and an .aoi file beside it.
        assertEquals(.5f, at(d, "s_a_05JAN2012_ndvi.tif", 0, 4, 4), 1e-6);
        assertTrue(new File(d, "s_c_20JAN2012_ndvi.aoi").exists());
        // intersection 1200..2200 x 4800..4000: the maximum, scene b, day 12
        assertEquals(10, TestImages.read(d + "/mvc.tif")[0][0].length);
        // Pixel (4, 4) of the output is x 1650, y 4350, inside all three scenes, so the maximum
        // 0.8 of scene b wins and its day 12 comes from s_b_12JAN2012.
        assertEquals(.8f, at(d, "mvc.tif", 0, 4, 4), 1e-6);
        assertEquals(12, at(d, "mvc_day.tif", 0, 4, 4));

        // Scene d at y 3800..2800 widens the union to 1000..2400 in x, 14 pixels, and to 22 lines.
        union(f);
        ((DefaultListModel) TestImages.field(f, "model")).addElement(   // lines 12..21: scene b (from line 2) ends above the bottom
            TestImages.write(d, "s_d_25JAN2012.tif", scene(.07f, .13f), LCC, 1000, 3800, 100));   // NDVI 0.3
        ((JTextField) TestImages.field(f, "filenameTxt")).setText(d + "/mvcU.tif");
        TestImages.click(f, "MVC & NDVI  Process");
        assertEquals(14, TestImages.read(d + "/mvcU.tif")[0][0].length);
        assertEquals(.3f, at(d, "mvcU.tif", 0, 18, 5), 1e-6);    // scene d only
        assertEquals(25, at(d, "mvcU_day.tif", 0, 18, 5));
        assertEquals(.5f, at(d, "mvcU.tif", 0, 1, 1), 1e-6);     // scene a only
        assertEquals(5, at(d, "mvcU_day.tif", 0, 1, 1));
        assertEquals(.2f, at(d, "mvcU.tif", 0, 10, 2), 1e-6);    // scene c only
        assertEquals(20, at(d, "mvcU_day.tif", 0, 10, 2));
        assertEquals(.8f, at(d, "mvcU.tif", 0, 5, 5), 1e-6);     // all three
        assertEquals(12, at(d, "mvcU_day.tif", 0, 5, 5));
    }

    @Test
    void minAlbedoKeepsTheSecondMinimum() {
        File d = dir("albedo");
        // Scenes of 30 by 30 pixels, each shifted 100 m right and down from the one before.
        float[] v = {.1f, .15f, .05f};
        String[] files = new String[3];
        for (int i = 0; i < 3; i++) {
            float[] bands = new float[8];
            // Filling all 8 bands with one value makes each scene's albedo that value times the
            // weight sum: 0.0999, 0.14985 and 0.04995.
            java.util.Arrays.fill(bands, v[i]);
            files[i] = TestImages.write(d, "s_" + i + "_0" + (5 + i) + "JAN2012.tif", TestImages.constant(30, 30, bands), LCC, 1000 + 100 * i, 5000 - 100 * i, 100);
        }
        MVC_Frame f = frame(files, "filenameTxt", d + "/alb.tif");
        TestImages.click(f, "Min & ALBEDO  Process");
        // Each scene gets both an _albedo and a _valbedo raster, named from its input file.
        assertTrue(new File(d, "s_1_06JAN2012_albedo.tif").exists() && new File(d, "s_1_06JAN2012_valbedo.tif").exists());
        // albedo weights sum to 0.999: second minimum 0.0999 of scene 0 (day 05)
        assertEquals(.0999f, at(d, "alb.tif", 0, 13, 13), 1e-6);
        // Of the three albedos the second smallest is 0.0999, from scene 0, whose name carries day
        // 05.
        assertEquals(5, at(d, "alb_day.tif", 0, 13, 13));
        ((JTextField) TestImages.field(f, "filenameTxt")).setText(d + "/valb.tif");
        TestImages.click(f, "Min Vis ALBEDO  Process");
        // The visible-albedo minimum picks 0.1 here, scene 0's band value, at the same pixel.
        assertEquals(.1f, at(d, "valb.tif", 0, 13, 13), 1e-6);

        // union: albedo inside the 21-pixel window, lines 10..19 of each scene, rows 10..21 of the output
        union(f);
        ((JTextField) TestImages.field(f, "filenameTxt")).setText(d + "/albU.tif");
        TestImages.click(f, "Min & ALBEDO  Process");
        // Where only scene 2 lies, its own albedo 0.04995 is kept although there is no second
        // value.
        assertEquals(.04995f, at(d, "albU.tif", 0, 21, 15), 1e-6);   // scene 2 only: its value
        assertEquals(7, at(d, "albU_day.tif", 0, 21, 15));
        // With scenes 1 and 2, the larger value 0.14985 is kept as the second minimum, with scene
        // 1's day 6.
        assertEquals(.14985f, at(d, "albU.tif", 0, 20, 15), 1e-6);   // scenes 1 and 2: the second minimum
        assertEquals(6, at(d, "albU_day.tif", 0, 20, 15));
        assertEquals(.0999f, at(d, "albU.tif", 0, 13, 13), 1e-6);
    }

    @Test
    void mvcAwifsAndRs1() {
        // Cleared so the check below sees only messages raised during this test.
        TestImages.dialogs.clear();
        File d = dir("awifs");
        MVC_Frame f = frame(awifs(d), "filenameTxt", d + "/mvc.tif");
        TestImages.click(f, "MVC AWiFS");
        // The missing reference file only raises a message; processing still writes mvc.tif.
        assertTrue(TestImages.dialogs.contains("Ref LULC is not a Tiff File"));   // no LULC reference: goes on
        assertEquals(.8f, at(d, "mvc.tif", 0, 35, 3), 1e-6);
        // The day raster of this button is named with _0_day, unlike the _day of the NDVI button.
        assertEquals(12, at(d, "mvc_0_day.tif", 0, 35, 3));

        File r = dir("rs1");
        String[] files = awifs(r);
        f = frame(files, "filenameTxt", r + "/mvc.tif");
        TestImages.click(f, "MVC RS1 AWFS");
        // This button writes an _ndvi raster per input as well as the composite.
        assertEquals(.8f, at(r, "aw_x_12JAN2012-a-b-12JAN2012-c-d-12JAN2012_ndvi.tif", 0, 35, 3), 1e-6);
        assertEquals(.8f, at(r, "mvc.tif", 0, 35, 3), 1e-6);
        union(f);
        ((JTextField) TestImages.field(f, "filenameTxt")).setText(r + "/mvcU.tif");
        TestImages.click(f, "MVC RS1 AWFS");
        // At pixel 1 only the first scene's NDVI 2/3 and its day 5 appear, while pixel 4 takes the
        // larger 0.8.
        assertEquals(2f / 3, at(r, "mvcU.tif", 0, 35, 1), 1e-6);
        assertEquals(5, at(r, "mvcU_0_day.tif", 0, 35, 1));
        assertEquals(.8f, at(r, "mvcU.tif", 0, 35, 4), 1e-6);
    }

    @Test
    void mvcAwifsUnionTakesTheDayOfEveryScene() {
        File d = dir("awifsU");   // union names: three parts, then the date
        // Dash-separated names with the date as the fourth part; the expected day 12 shows the
        // date is read from each name.
        MVC_Frame f = frame(awifs(d, "aw-100-055-05JAN2012.tif", "aw-100-055-12JAN2012.tif"), "filenameTxt", d + "/mvc.tif");
        union(f);
        TestImages.click(f, "MVC AWiFS");
        assertEquals(.8f, at(d, "mvc.tif", 0, 35, 4), 1e-6);
        assertEquals(12, at(d, "mvc_0_day.tif", 0, 35, 4));
    }

    @Test
    void mvcAwifsIntersectionTakesTheDayOfEveryScene() {
        File d = dir("awifsI");   // intersection names: six parts, then the date
        // Longer dash-separated names with the date as the seventh part give the same day 12.
        MVC_Frame f = frame(awifs(d, "irs-p6-awifs-100-055-a-05JAN2012.tif", "irs-p6-awifs-100-055-a-12JAN2012.tif"), "filenameTxt", d + "/mvc.tif");
        TestImages.click(f, "MVC AWiFS");
        assertEquals(.8f, at(d, "mvc.tif", 0, 35, 3), 1e-6);
        assertEquals(12, at(d, "mvc_0_day.tif", 0, 35, 3));
    }

    @Test
    void ndviOfL4mxScenesAtTheirOwnCorners() {
        // Both modes are run in their own folders, and each NDVI raster is expected with the same
        // values and corner.
        for (String mode : new String[] {"intersection", "union"}) {
            File d = dir(mode);
            String[] files = {
                TestImages.write(d, "l4_a_05JAN2012.tif", TestImages.constant(10, 12, 50, 100, 300), LCC, 1000, 5000, 100),
                TestImages.write(d, "l4_b_12JAN2012.tif", TestImages.constant(10, 12, 50, 100, 200), LCC, 1200, 4800, 100)};
            // Three-band integer scenes whose digital numbers become reflectance before the NDVI
            // is taken.
            MVC_Frame f = frame(files, "filenameTxt", d + "/mvc.tif");
            if (mode.equals("union")) union(f);
            TestImages.click(f, "NDVI_L4MX");
            // DN to reflectance with the band gains: 300/100 gives NDVI 0.4921
            assertEquals(.49211f, at(d, "l4_a_05JAN2012_ndvi.tif", 0, 5, 5), 1e-4);
            assertEquals(.32400f, at(d, "l4_b_12JAN2012_ndvi.tif", 0, 5, 5), 1e-4);
            // The NDVI raster keeps its input's upper-left corner (1000, 5000) in either mode
            // rather than the combined extent's.
            ProductInfo pi = new GeneralClass().createPI(d + "/l4_a_05JAN2012_ndvi.tif");
            assertArrayEquals(new double[] {1000, 5000}, pi.ulVal, 1e-6);
        }
    }

    @Test
    void createNdviAndVfUseTheBackgroundBox() {
        TestImages.dialogs.clear();
        File d = dir("create");
        float[][][] s = scene(.05f, .15f);
        // Every band at -1, equal to the background field, marks pixel (0, 0) as background; its
        // output stays -1.
        for (int b = 0; b < 8; b++) s[b][0][0] = -1;
        s[7][5][5] = .4f;                                      // bright NIR and SWIR1: cloud
        s[2][5][5] = .3f;
        s[7][2][7] = s[7][7][2] = .3f;                        // bright NIR, band 1 varies only to the right / lower right
        s[0][2][8] = s[0][8][3] = .2f;
        // The background value -1 is typed into bkgroundTxt as text and parsed by the button.
        MVC_Frame f = frame(new String[] {TestImages.write(d, "s_a_05JAN2012.tif", s, LCC, 1000, 5000, 100)},
            "filenameTxt", d + "/ndvi.tif", "bkgroundTxt", "-1");
        TestImages.click(f, "Create NDVI");
        assertEquals(-1f, at(d, "ndvi.tif", 0, 0, 0));
        assertEquals(-2f, at(d, "ndvi.tif", 0, 5, 5));
        assertEquals(-2f, at(d, "ndvi.tif", 0, 2, 7));
        assertEquals(-2f, at(d, "ndvi.tif", 0, 7, 2));
        // An untouched pixel keeps the plain NDVI 0.5.
        assertEquals(.5f, at(d, "ndvi.tif", 0, 2, 2), 1e-6);

        // VF scales each pixel between its band minimum and maximum; background stays
        float[][][] stack = TestImages.constant(4, 4, .2f, .6f);
        // Pixel (0, 0) of band 0 holds the background value and is expected unchanged.
        stack[0][0][0] = -1;
        // The stack is named in filenameTxt, and the result takes its name with _vf added.
        f = frame(new String[0], "filenameTxt", TestImages.write(d, "stack.tif", stack, LCC, 1000, 5000, 100), "bkgroundTxt", "-1");
        TestImages.click(f, "Create VF on MVC");
        assertEquals(-1f, at(d, "stack_vf.tif", 0, 0, 0));
        // With bands 0.2 and 0.6 the per-pixel range is 0.2..0.6, so band 0 maps to 0 and band 1
        // to 1.
        assertEquals(0f, at(d, "stack_vf.tif", 0, 1, 1));
        assertEquals(1f, at(d, "stack_vf.tif", 1, 1, 1));

        ((JTextField) TestImages.field(f, "filenameTxt")).setText(d + "/none.tif");
        TestImages.click(f, "Create VF on MVC");
        // A missing input produces this message naming the full path.
        assertTrue(TestImages.dialogs.contains("MVC NDVI File " + d + "/none.tif not available"));
    }

    @Test
    void cloudBitMask() {
        File d = dir("cld");
        float[][][] s = TestImages.constant(70, 8, .08f, .06f, .30f, .15f);
        for (int y = 20; y < 60; y++)
            for (int x = 0; x < 5; x++) {
                s[0][y][x] = s[1][y][x] = s[2][y][x] = .5f;
                s[3][y][x] = .3f;
            }
        MVC_Frame f = frame(new String[] {TestImages.write(d, "aw-a-b-05JAN2012.tif", s, LCC, 1000, 9000, 100)});
        TestImages.click(f, "Cloud Bit Mask");
        // A cloud code of -2 stored as an unsigned byte reads back as -2 & 0xFF = 254.
        assertEquals(254f, at(d, "aw-a-b-05JAN2012_cldMsk.tif", 0, 35, 2));   // cloud value -2 as byte
        assertEquals(0f, at(d, "aw-a-b-05JAN2012_cldMsk.tif", 0, 35, 7));
    }

    @Test
    void tciPerFortnightOfThreeOrMoreFiles() {
        File d = dir("tci");
        String[] files = new String[4];
        for (int i = 0; i < 3; i++) {   // 6 pixels wide: the resampled block ends at the array's edge
            // Scenes of 8 lines by 6 pixels holding 300, 310 and 320 for the years 2012 to 2014.
            float[][][] t = TestImages.constant(8, 6, 300 + 10 * i);
            if (i == 1) t[0][4][3] = 400;       // no data in a later year: background at (4, 3), invalid 0 at (2, 3)
            if (i == 2) t[0][2][3] = 0;
            files[i] = TestImages.write(d, "lst_JAN1_201" + (2 + i) + ".tif", t, LCC, 1000, 5000, 100);
        }
        files[3] = TestImages.write(d, "lst_FEB1_2014.tif", TestImages.constant(8, 6, 300), LCC, 1000, 5000, 100);
        // The frame's background field is 400, the value placed at (4, 3) of the 2013 scene.
        TestImages.click(frame(files, "bkgroundTxt", "400"), "Compute TCI");
        float[][][] t = TestImages.read(d + "/lst_JAN1_2012_TCI.tif");
        assertEquals(29, t[0][0].length);                    // 6 x 4.9159374
        // Output pixel (19, 14) lies in the unchanged area: T 300 with min 300 and max 320 gives
        // 100 × 20 / 20 = 100.
        assertEquals(100f, t[0][19][14]);                    // 100 (max - T) / (max - min)
        assertEquals(50f, at(d, "lst_JAN1_2013_TCI.tif", 0, 19, 14));
        assertEquals(0f, at(d, "lst_JAN1_2014_TCI.tif", 0, 19, 14));
        assertEquals(0f, at(d, "lst_JAN1_2014_TCI.tif", 0, 22, 17));   // 2012 and 2014 only: max 320
        assertEquals(100f, at(d, "lst_JAN1_2012_TCI.tif", 0, 12, 17));  // 2012 and 2013 only: min 300
        // FEB1 has only one year, below the three files a fortnight needs, so no TCI is written.
        assertFalse(new File(d, "lst_FEB1_2014_TCI.tif").exists());
    }

    static byte[][][] bytes(int value) {
        // A single band of 8 by 8 pixels, all holding the given value cast to byte.
        byte[][][] b = new byte[1][8][8];
        for (byte[] row : b[0]) java.util.Arrays.fill(row, (byte) value);
        return b;
    }

    @Test
    void vciByMonthHalfAndByFasirPeriod() {
        File d = dir("vci");
        String[] org = new String[4], fasir = new String[3];
        for (int i = 0; i < 3; i++) {
            // Two naming schemes: month halves (JAN01TO15) for the ORG button, year and period
            // (_1_) for the FASIR button.
            org[i] = TestImages.write(d, "ndvi_JAN01TO15_201" + (2 + i) + ".tif", bytes(100 + 50 * i), LCC, 1000, 5000, 100);
            fasir[i] = TestImages.write(d, "ndvi_201" + (2 + i) + "_1_.tif", bytes(100 + 50 * i), LCC, 1000, 5000, 100);
        }
        // The only JAN16TO31 file has no other years, so no VCI is expected for it.
        org[3] = TestImages.write(d, "ndvi_JAN16TO31_2012.tif", bytes(100), LCC, 1000, 5000, 100);
        byte[][][] b13 = bytes(150), b14 = bytes(200);          // no data in a later year: background 0, invalid 240
        b13[0][5][3] = 0;
        b14[0][3][5] = (byte) 240;
        // Rewritten with the no-data pixels; the write uses the same name as the file from the
        // loop.
        org[1] = TestImages.write(d, "ndvi_JAN01TO15_2013.tif", b13, LCC, 1000, 5000, 100);
        org[2] = TestImages.write(d, "ndvi_JAN01TO15_2014.tif", b14, LCC, 1000, 5000, 100);
        TestImages.click(frame(org), "Compute VCI ORG");
        assertEquals(0f, at(d, "ndvi_JAN01TO15_2012_VCI.tif", 0, 4, 4));      // 100 (NDVI - min) / (max - min)
        assertEquals(50f, at(d, "ndvi_JAN01TO15_2013_VCI.tif", 0, 4, 4));
        // NDVI 200 against min 100 and max 200 gives 100 × 100 / 100 = 100.
        assertEquals(100f, at(d, "ndvi_JAN01TO15_2014_VCI.tif", 0, 4, 4));
        assertEquals(0f, at(d, "ndvi_JAN01TO15_2012_VCI.tif", 0, 5, 3));     // min 100, max 200
        assertEquals(100f, at(d, "ndvi_JAN01TO15_2013_VCI.tif", 0, 3, 5));   // min 100, max 150
        assertFalse(new File(d, "ndvi_JAN16TO31_2012_VCI.tif").exists());
        TestImages.click(frame(fasir), "Compute VCI FASIR");
        // The FASIR files group by their period field; the 2013 value 150 lies halfway between 100
        // and 200.
        assertEquals(50f, at(d, "ndvi_2013_1__VCI.tif", 0, 4, 4));
    }

    @Test
    void vhiOfTciAndVciOfOneFortnightAndYear() throws Exception {
        File d = dir("vhi");
        byte[][][] vci = bytes(61);
        // 240 is the code for negative NDVI, passed through to the VHI unchanged.
        vci[0][3][3] = (byte) 240;                             // negative NDVI
        String[] files = {
            TestImages.write(d, "x_JAN1_2012_TCI.tif", bytes(40), LCC, 1000, 5000, 100),
            TestImages.write(d, "x_JAN01TO15_2012_VCI.tif", vci, LCC, 1000, 5000, 100),
            TestImages.write(d, "x_JAN01TO15_2013_VCI.tif", vci, LCC, 1000, 5000, 100)};
        // The TCI name carries JAN1_2012, the VCI names JAN01TO15 with a year, and only the 2012
        // VCI is paired.
        TestImages.click(frame(files), "VHI");
        File out = new File(d, "x_JAN01TO15_2012_VCI_VHI.tif");
        // (40 + 61) / 2 = 50.5, which the test expects rounded up to 51.
        assertEquals(51f, at(d, out.getName(), 0, 4, 4));     // (40 + 61) / 2 rounded
        assertEquals(240f, at(d, out.getName(), 0, 3, 3));
        // The VHI raster is written as a palette image.
        assertTrue(ImageIO.read(out).getColorModel() instanceof IndexColorModel);
        assertFalse(new File(d, "x_JAN01TO15_2013_VCI_VHI.tif").exists());
    }

    @Test
    void convertToByteWithTheNdviColourMap() throws Exception {
        File d = dir("byte");
        float[][][] n = TestImages.constant(10, 12, .5f);
        n[0][0][0] = -2; n[0][0][1] = 0; n[0][0][2] = -.3f; n[0][0][3] = .25f;
        TestImages.click(frame(new String[] {TestImages.write(d, "n.tif", n, LCC, 1000, 5000, 500)}), "Convert To Byte");
        float[][][] b = TestImages.read(d + "/n_byte.tif");
        // The bytes 50 and 100 are 200 times the NDVI 0.25 and 0.5; -2, 0 and -0.3 get the codes
        // 250, 255 and 240.
        assertArrayEquals(new float[] {250, 255, 240, 50, 100}, java.util.Arrays.copyOf(b[0][0], 5));
        assertTrue(ImageIO.read(new File(d, "n_byte.tif")).getColorModel() instanceof IndexColorModel);
    }

    @Test
    void reprojectToGeographicLatLong() {
        File d = dir("geo");
        float[][][] n = TestImages.constant(10, 12, .5f);
        n[0][0][0] = -2;
        // A 500 m grid far from the origin, 12 pixels by 10 lines, starting at (4000000, 4006000).
        String in = TestImages.write(d, "n.tif", n, LCC, 4000000, 4006000, 500);
        TestImages.click(frame(new String[] {in}), "Reproject to Geog Lat/Long");
        ProductInfo pi = new GeneralClass().createPI(in), geo = new GeneralClass().createPI(d + "/n_geo.tif");
        assertTrue(geo.projection.contains("Geographic"));
        // The expected pixel size in degrees is 500 / 108000.
        assertEquals(500 / 108000.0, geo.res, 1e-9);
        double[] centre = pi.tf.pR.getMtrsToLatLgt(4003000, 4003500), corner = pi.tf.pR.getMtrsToLatLgt(4000100, 4005900);
        // The input's centre (4003000, 4003500) is turned into longitude and latitude, then into a
        // line (ulLat - lat) / res and a pixel (lon - ulLon) / res of the geographic raster.
        assertEquals(.5f, at(d, "n_geo.tif", 0, (int) ((geo.ulVal[1] - centre[1]) / geo.res), (int) ((centre[0] - geo.ulVal[0]) / geo.res)));
        // (4000100, 4005900) falls in input pixel (0, 0), so the output pixel covering it holds
        // -2.
        assertEquals(-2f, at(d, "n_geo.tif", 0, (int) ((geo.ulVal[1] - corner[1]) / geo.res), (int) ((corner[0] - geo.ulVal[0]) / geo.res)));
    }

    @Test
    void deleteAndDeleteAll() {
        MVC_Frame f = frame(new String[] {"a.tif", "b.tif", "c.tif"});
        ((JList) TestImages.field(f, "fileLst")).setSelectedIndex(1);
        // Only the selected entry, index 1, is removed.
        TestImages.click(f, "Delete");
        DefaultListModel m = (DefaultListModel) TestImages.field(f, "model");
        assertEquals("[a.tif, c.tif]", m.toString());
        // Delete All empties the model that the frame's list shows.
        TestImages.click(f, "Delete All");
        assertEquals(0, m.size());
    }
}
