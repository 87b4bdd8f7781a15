import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/* CloudMsk, Cloud Bit Mask: green, red, NIR, SWIR reflectances -> 0 / cloud 125 / shadow 50 / background -3 */
public class CloudMskTest {

    @TempDir
    File dir;

    /**
     * Bands in the order green, red, NIR, SWIR. VEG has NDVI (0.3 - 0.04) / 0.34 = 0.76.
     */
    static final float[] VEG = { .05f, .04f, .3f, .15f }, BACK = { -3, -3, -3, -3 }, SNOW = { .5f, .45f, .4f, .08f },
            DARK = { .08f, .07f, .1f, .05f }, CLOUD = { .4f, .4f, .42f, .3f };

    /* 64 x 64 vegetation with column stripes of the given reflectances: stripes[i] = {first col, last col}, values[i] */
    String image(String name, int[][] stripes, float[]... values) {
        float[][][] d = TestImages.constant(64, 64, VEG);
        for (int i = 0; i < stripes.length; i++)
            for (int b = 0; b < 4; b++)
                for (int y = 0; y < 64; y++)
                    for (int x = stripes[i][0]; x <= stripes[i][1]; x++)
                        d[b][y][x] = values[i][b];
        // LCC at 56 m, so the scene spans 64 x 56 = 3584 m east of 3000000.
        return TestImages.write(dir, name, d, "Lambert Conformal Conic", 3000000, 2000000, 56);
    }

    /* the frame as a user fills it: the files listed, LULC box set, Cloud Bit Mask pressed; row 31 of each output */
    static int[][] run(boolean lulc, String... files) {
        CloudMsk f = new CloudMsk();
        // Every listed file is processed in one press, and each writes name_cldMsk.tif.
        for (String s : files)
            ((DefaultListModel) TestImages.field(f, "model")).addElement(s);
        ((JCheckBox) TestImages.field(f, "lulc_ck")).setSelected(lulc);
        TestImages.click(f, "Cloud Bit Mask");
        int[][] rows = new int[files.length][64];
        for (int i = 0; i < files.length; i++) {
            float[][][] o = TestImages.read(files[i].replace(".tif", "_cldMsk.tif"));
            assertEquals(0, o[0][29][40]);   // the 61-line shadow window leaves 30 lines unwritten at each end
            for (int x = 0; x < 64; x++)
                rows[i][x] = (int) o[0][31][x];
        }
        return rows;
    }

    /**
     * Columns 0-7 background, 8-15 snow, 28-35 dark, 42-55 cloud in cloudBitMask.
     */
    final int[][] stripes = { { 0, 7 }, { 8, 15 }, { 28, 35 }, { 42, 55 } };

    @Test
    public void cloudBitMask() {
        TestImages.closeDialogs();
        int[] r = run(false, image("a.tif", stripes, BACK, SNOW, DARK, CLOUD))[0];
        assertEquals(253, r[3]);    // background -3 as a byte
        assertEquals(0, r[12]);     // snow is not cloud
        assertEquals(0, r[20]);     // vegetation
        assertEquals(50, r[31]);    // dark pixel near a cloud: shadow
        assertEquals(0, r[29]);     // outside the 61-pixel window: not looked at
        assertEquals(125, r[48]);   // cloud
        assertEquals(125, r[56]);   // cloud grown to the 3 x 3 block
        assertEquals(0, r[60]);
    }

    @Test
    public void lulcWaterHasNoShadow() {
        TestImages.closeDialogs();
        String in = image("a.tif", stripes, BACK, SNOW, DARK, CLOUD);
        TestImages.dialogs.clear();
        assertEquals(50, run(true, in)[0][31]);   // no LULC in the working folder: told, and shadow as before
        assertTrue(TestImages.dialogs.contains("Ref LULC is not a Tiff File"));
        // Looked up by this name in the working folder, and deleted in finally so other tests find
        // none.
        File lulc = new File("lulc_30aug2011_360m.tif");
        try {
            byte[][][] water = new byte[1][30][30];
            for (byte[] l : water[0])
                java.util.Arrays.fill(l, (byte) 16);
            // 30 x 30 pixels at 360 m from the scene's own corner, so it covers the whole scene.
            TestImages.write(new File("."), lulc.getName(), water, "Lambert Conformal Conic", 3000000, 2000000, 360);
            int[] r = run(true, in)[0];
            assertEquals(0, r[31]);
            assertEquals(125, r[48]);
            // a scene west of the LULC: no LULC under it, shadow as without one
            TestImages.write(new File("."), lulc.getName(), water, "Lambert Conformal Conic", 3003600, 2000000, 360);
            assertEquals(50, run(true, in)[0][31]);
        } finally {
            lulc.delete();
        }
    }

    @Test
    public void cloudAndShadowRules() {
        // nirLowNdvi has NDVI (0.4 - 0.3) / 0.7 = 0.14 with NIR 0.4; darkSwir has SWIR 0.12 above
        // NIR 0.1.
        float[] bright = { .3f, .3f, .35f, .25f }, nirLowNdvi = { .2f, .3f, .4f, .2f }, moist = { .5f, .45f, .4f, .15f },
                darkSwir = { .08f, .07f, .1f, .12f };
        // Two files in one run; b.tif has dark pixels but no cloud.
        int[][] r = run(false, image("a.tif", new int[][] { { 28, 35 }, { 42, 47 }, { 48, 53 }, { 54, 59 } }, darkSwir, bright, nirLowNdvi, moist),
                image("b.tif", new int[][] { { 28, 35 } }, DARK));
        assertEquals(0, r[0][31]);     // dark but SWIR above NIR: not shadow
        assertEquals(125, r[0][44]);   // bright in all four bands
        assertEquals(125, r[0][50]);   // NIR > 0.32 and NDVI < 0.2
        assertEquals(125, r[0][56]);   // snow-or-moisture outside the Kashmir areas
        assertEquals(0, r[1][31]);     // dark with no cloud around: not shadow
    }
}
