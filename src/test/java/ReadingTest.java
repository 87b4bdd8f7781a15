/*
 * Checks the reading helpers: ProductInfo's search for the image file in a product folder, the
 * corner coordinates GeneralClass.createPI derives from a southern UTM TIFF written with
 * TiffCreation, and CloudMsk's Cloud Bit Mask over an Albers scene with a LULC file. It also
 * covers Utils.ImageLoad's loading of interleaved RGB bytes and its mask compress and decompress
 * round trip, including its IOException on a short or truncated file. Inputs are written into a
 * temporary folder, except the LULC file, which goes into the working directory and is deleted
 * afterwards.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.DefaultListModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/* Reading: product folders, scene corners and projections of ProductInfo, Utils.ImageLoad's loaders and mask files */
public class ReadingTest {

    @TempDir
    File dir;

    /* a folder holding empty subfolders a, b, c and the image img.tif */
    private File productFolder(File f) throws IOException {
        // The subfolders sit beside the image, so the search must pick the file and pass over the
        // folders.
        for (String s : new String[] { "a", "b", "c" })
            new File(f, s).mkdirs();
        new File(f, "img.tif").createNewFile();
        return f;
    }

    @Test
    public void imageFileFoundBesideSubfolders() throws IOException {
        File f = productFolder(dir);
        assertEquals(new File(f, "img.tif").getPath(), new ProductInfo().getImageFile(f.getPath()));
    }

    @Test
    public void imageFileFoundInANestedFolderBesideSubfolders() throws IOException {
        File f = productFolder(new File(dir, "p"));
        // The search starts one level up, so it has to descend into p to find the image.
        assertEquals(new File(f, "img.tif").getPath(), new ProductInfo().getImageFile(dir.getPath()));
    }

    @Test
    public void cornersOfASouthernUtmScene() {
        // 30 m scene of UTM zone 44 south whose upper left corner is 20S 81E
        double[] ul = new Projections().convertDegToMtrUTM(-20, 81, 44);
        String file = new File(dir, "s.tif").getPath();
        TiffCreation tc = new TiffCreation();
        tc.initTiff(file, 10, 10, 1, 4);
        tc.writeData(TestImages.constant(10, 10, 1), 0, 10, 0, 10, 0);
        // Zone 44 with 'S' marks the scene as southern-hemisphere UTM.
        tc.createTiff("UTM", "WGS84", "WGS84", 30, 30, ul[0], ul[1], 44, 'S');
        ProductInfo pi = new GeneralClass().createPI(file);
        // Index 1 of imgLat and imgLon holds the upper left corner.
        assertEquals(-20, pi.imgLat[1], 1e-4);
        assertEquals(81, pi.imgLon[1], 1e-4);
        // Ten lines of 30 m put the lower corner 300 m south, turned into degrees at 110574 m per
        // degree of latitude.
        assertEquals(-20 - 300 / 110574.0, pi.imgLat[4], 1e-4);
    }

    /* CloudMsk's Cloud Bit Mask with the LULC map on an Albers scene: a dark pixel near a cloud over water is no shadow */
    @Test
    public void cloudBitMaskOfAnAlbersSceneOverLulcWater() {
        // Cleared before CloudMsk runs, so only the mask's own dialogs are recorded.
        TestImages.closeDialogs();
        double[] ul = new AlbersEqualArea_WGS84(TestImages.STD1, TestImages.STD2, TestImages.MERIDIAN, TestImages.ORIGIN,
                TestImages.FE, TestImages.FN).latLongToAlbers(new double[] { 75, 35 });
        float[][][] d = TestImages.constant(64, 64, .05f, .04f, .3f, .15f);
        // Column stripes over all 64 lines: 0 to 7 are background (-3), 28 to 35 are the dark
        // pixels and 42 to 55 the bright ones; the rest keep the constant four-band values.
        int[][] stripes = { { 0, 7 }, { 8, 15 }, { 28, 35 }, { 42, 55 } };
        float[][] values = { { -3, -3, -3, -3 }, { .5f, .45f, .4f, .08f }, { .08f, .07f, .1f, .05f }, { .4f, .4f, .42f, .3f } };
        for (int i = 0; i < 4; i++)
            for (int b = 0; b < 4; b++)
                for (int y = 0; y < 64; y++)
                    for (int x = stripes[i][0]; x <= stripes[i][1]; x++)
                        d[b][y][x] = values[i][b];
        String in = TestImages.write(dir, "k.tif", d, "Albers Equal Area", ul[0], ul[1], 56);
        // Written under this fixed name in the working directory and removed in the finally block,
        // even when an assert fails.
        File lulc = new File("lulc_30aug2011_360m.tif");
        try {
            // 30 pixels of 360 m span 10800 m, more than the 64 pixels of 56 m (3584 m) of the
            // scene, so every scene pixel lies on class 16.
            byte[][][] water = new byte[1][30][30];
            for (byte[] l : water[0])
                java.util.Arrays.fill(l, (byte) 16);
            TestImages.write(new File("."), lulc.getName(), water, "Albers Equal Area", ul[0], ul[1], 360);
            CloudMsk f = new CloudMsk();
            ((DefaultListModel) TestImages.field(f, "model")).addElement(in);
            ((javax.swing.JCheckBox) TestImages.field(f, "lulc_ck")).setSelected(true);
            TestImages.click(f, "Cloud Bit Mask");
            // The mask is written beside the input, with _cldMsk added before the .tif extension.
            float[][][] o = TestImages.read(in.replace(".tif", "_cldMsk.tif"));
            assertEquals(0, o[0][31][31]);     // over water: no shadow
            assertEquals(125, o[0][31][48]);   // cloud
        } finally {
            lulc.delete();
        }
    }

    @Test
    public void threeBandTwoDimensionalByteArrayLoaded() throws Exception {
        // 4 x 1 pixels, red green blue of each pixel side by side
        byte[][] rgb = { { 10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120 } };
        // A 4 x 1 image built from three bands interleaved per pixel.
        Image img = new Utils.ImageLoad().imageLoad(rgb, 4, 1, 1.0, 3, 0);
        int[] p = new int[4];
        new PixelGrabber(img, 0, 0, 4, 1, p, 0, 4).grabPixels();
        for (int x = 0; x < 4; x++)
            assertEquals(0xff000000 | (30 * x + 10) << 16 | (30 * x + 20) << 8 | (30 * x + 30), p[x], "pixel " + x);
    }

    @Test
    public void maskFileCompressedFromItsFirstBytes() throws Exception {
        File in = new File(dir, "m.raw"), cmp = new File(dir, "m.cmp"), out = new File(dir, "m.out");
        // a 10 x 10 mask of 1 followed by 100 more bytes of 2
        byte[] raw = new byte[200], mask = new byte[100];
        // Only the first 10 x 10 x 1 = 100 bytes form the mask; the bytes of 2 after them must not
        // reach the output.
        java.util.Arrays.fill(raw, 0, 100, (byte) 1);
        java.util.Arrays.fill(raw, 100, 200, (byte) 2);
        java.util.Arrays.fill(mask, (byte) 1);
        Files.write(in.toPath(), raw);
        Utils.ImageLoad il = new Utils.ImageLoad();
        il.CompressMaskFile(in.getPath(), cmp.getPath(), 10, 10, 1);
        il.deCompressMaskFile(cmp.getPath(), out.getPath());
        assertArrayEquals(mask, Files.readAllBytes(out.toPath()));
    }

    @Test
    public void shortMaskFileNotCompressed() throws Exception {
        File in = new File(dir, "m.raw");
        Files.write(in.toPath(), new byte[] { 1, 2, 3, 4 });
        // A 3 x 2 x 1 mask needs 6 bytes, but the file holds only 4.
        assertThrows(IOException.class, () -> new Utils.ImageLoad().CompressMaskFile(in.getPath(), new File(dir, "m.cmp").getPath(), 3, 2, 1));
    }

    @Test
    public void badMaskFileNotDecompressed() throws Exception {
        File cmp = new File(dir, "m.cmp");
        // header of 1 band, 3 x 2 pixels and 100 compressed bytes, followed by 4 bytes only
        java.io.DataOutputStream s = new java.io.DataOutputStream(new java.io.FileOutputStream(cmp));
        s.writeInt(1); s.writeInt(3); s.writeInt(2); s.writeInt(100); s.writeInt(0);
        s.close();
        // The header claims 100 compressed bytes, but only the 4 bytes of the last int follow.
        assertThrows(IOException.class, () -> new Utils.ImageLoad().deCompressMaskFile(cmp.getPath(), new File(dir, "m.out").getPath()));
    }
}
