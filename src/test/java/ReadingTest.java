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
        tc.createTiff("UTM", "WGS84", "WGS84", 30, 30, ul[0], ul[1], 44, 'S');
        ProductInfo pi = new GeneralClass().createPI(file);
        assertEquals(-20, pi.imgLat[1], 1e-4);
        assertEquals(81, pi.imgLon[1], 1e-4);
        assertEquals(-20 - 300 / 110574.0, pi.imgLat[4], 1e-4);
    }

    /* CloudMsk's Cloud Bit Mask with the LULC map on an Albers scene: a dark pixel near a cloud over water is no shadow */
    @Test
    public void cloudBitMaskOfAnAlbersSceneOverLulcWater() {
        TestImages.closeDialogs();
        double[] ul = new AlbersEqualArea_WGS84(TestImages.STD1, TestImages.STD2, TestImages.MERIDIAN, TestImages.ORIGIN,
                TestImages.FE, TestImages.FN).latLongToAlbers(new double[] { 75, 35 });
        float[][][] d = TestImages.constant(64, 64, .05f, .04f, .3f, .15f);
        int[][] stripes = { { 0, 7 }, { 8, 15 }, { 28, 35 }, { 42, 55 } };
        float[][] values = { { -3, -3, -3, -3 }, { .5f, .45f, .4f, .08f }, { .08f, .07f, .1f, .05f }, { .4f, .4f, .42f, .3f } };
        for (int i = 0; i < 4; i++)
            for (int b = 0; b < 4; b++)
                for (int y = 0; y < 64; y++)
                    for (int x = stripes[i][0]; x <= stripes[i][1]; x++)
                        d[b][y][x] = values[i][b];
        String in = TestImages.write(dir, "k.tif", d, "Albers Equal Area", ul[0], ul[1], 56);
        File lulc = new File("lulc_30aug2011_360m.tif");
        try {
            byte[][][] water = new byte[1][30][30];
            for (byte[] l : water[0])
                java.util.Arrays.fill(l, (byte) 16);
            TestImages.write(new File("."), lulc.getName(), water, "Albers Equal Area", ul[0], ul[1], 360);
            CloudMsk f = new CloudMsk();
            ((DefaultListModel) TestImages.field(f, "model")).addElement(in);
            ((javax.swing.JCheckBox) TestImages.field(f, "lulc_ck")).setSelected(true);
            TestImages.click(f, "Cloud Bit Mask");
            float[][][] o = TestImages.read(in.replace(".tif", "_cldMsk.tif"));
            assertEquals(0, o[0][31][31]);     // over water: no shadow
            assertEquals(125, o[0][31][48]);   // cloud
        } finally {
            lulc.delete();
        }
    }

}
