/*
 * Drives the ByteConvRepoject window as a user would: the input, output, cloud and background
 * fields and the reproject box are set through TestImages.field, then the button named after the
 * operation is clicked. Each test starts from one 2-band Lambert NDVI grid whose first row holds
 * the cloud and background codes and some sample values. Outputs are checked through createPI for
 * georeference and TestImages.read for pixels. Reprojected results are compared pixel by pixel
 * with the plain conversion by mapping each output lat/lon back into the input grid with the
 * input's own projection.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.media.imageio.plugins.tiff.TIFFDirectory;

/* ByteConvRepoject's window: Convert, Convert with Reproject, Convert to Geo only, Copy */
public class ByteConvRepojectTest {

    @TempDir
    File dir;

    /* 2-band LCC NDVI, 6 x 5 pixels of 500 m near the projection origin; row 0 holds the codes */
    String input() {
        // Data is indexed [band][row][column], so this is 5 rows of 6 columns, with band 0 at 0.4
        // and band 1 at 0.3.
        float[][][] d = TestImages.constant(5, 6, 0.4f, 0.3f);
        d[0][0] = new float[] {-2f, -3f, -0.2f, 0.8f, 0.5f, 0.25f};
        // A value of 1.5 is outside the NDVI range, placed at rows 1 and 4 of column 0; the Copy
        // test expects row 1 replaced and row 4 kept.
        d[0][1][0] = 1.5f;
        d[0][4][0] = 1.5f;
        // The upper left corner is at 4000000, 4002500, and 5 rows of 500 m span 2500 m, so the
        // bottom edge lies at northing 4000000.
        return TestImages.write(dir, "ndvi.tif", d, "Lambert Conformal Conic", 4000000, 4002500, 500);
    }

    String run(String in, String button, boolean reproject, String cloud, String background) {
        ByteConvRepoject f = new ByteConvRepoject();
        // The name is the button label with spaces turned to underscores, plus _geo when
        // reprojecting, so one temp folder holds Convert.tif and Convert_geo.tif side by side.
        String out = new File(dir, button.replace(' ', '_') + (reproject ? "_geo.tif" : ".tif")).getPath();
        ((JTextField) TestImages.field(f, "filenameTxt")).setText(in);
        ((JTextField) TestImages.field(f, "outFileTxt")).setText(out);
        ((JTextField) TestImages.field(f, "cloudTxt")).setText(cloud);
        ((JTextField) TestImages.field(f, "bkgroundTxt")).setText(background);
        ((JCheckBox) TestImages.field(f, "ReprojectChk")).setSelected(reproject);
        TestImages.click(f, button);
        return out;
    }

    @Test
    public void convertWritesNdviBytesWithTheNdviColourMap() throws Exception {
        // The cloud value -2.0 and background value -3.0 match the first two codes in row 0.
        String out = run(input(), "Convert", false, "-2.0", "-3.0");
        ProductInfo pi = new GeneralClass().createPI(out);
        assertEquals("Lambert Conformal Conic", pi.projection);
        assertEquals(1, pi.bytesP);
        assertEquals(1, pi.bands);
        assertEquals(4000000, pi.ulVal[0], 1e-6);
        float[][][] r = TestImages.read(out);
        // cloud 250, background 255, negative 240, NDVI x 200
        assertArrayEquals(new float[] {250, 255, 240, 160, 100, 50}, r[0][0]);
        // An ordinary pixel scales as 0.4 x 200 = 80.
        assertEquals(80, r[0][3][3]);
        ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
        reader.setInput(ImageIO.createImageInputStream(new File(out)));
        // TIFF field 320 is the colour map, read as 16-bit chars and compared entry by entry.
        char[] map = TIFFDirectory.createFromMetadata(reader.getImageMetadata(0)).getTIFFField(320).getAsChars();
        assertArrayEquals(new ColorMap().ndviPseudoColorMap(), map);
    }

    @Test
    public void byteCodesFollowTheCloudAndBackgroundFields() {
        // With cloud -0.2 and background 0.25, the values -2 and -3 become the negative code 240,
        // -0.2 becomes 250 and 0.25 becomes 255, while 0.8 and 0.5 still scale to 160 and 100.
        String out = run(input(), "Convert", false, "-0.2", "0.25");
        assertArrayEquals(new float[] {240, 240, 250, 160, 100, 255}, TestImages.read(out)[0][0]);
    }

    @Test
    public void reprojectConvertLandsOnTheRightLatLon() {
        String in = input();
        // The conversion without reprojection, in the native grid, is the reference for each
        // pixel.
        String plain = run(in, "Convert", false, "-2.0", "-3.0");
        String out = run(in, "Convert", true, "-2.0", "-3.0");
        ProductInfo o = new GeneralClass().createPI(out);
        assertEquals("Geographic Lat_Lgt", o.projection);
        assertEquals(1, o.bytesP);
        // The expected output resolution is 500 / 108000, about 0.00463 degrees.
        assertEquals(500 / 108000.0, o.res, 1e-7);
        float[][][] r = TestImages.read(out), p = TestImages.read(plain);
        ProductInfo pi = new GeneralClass().createPI(in);
        int inside = 0;
        for (int y = 0; y < o.scans; y++)
            for (int x = 0; x < o.pixs; x++) {
                // Each output pixel's lon/lat goes forward into Lambert metres using the input's
                // own parameters and ellipsoid axes.
                double[] m = pi.tf.pR.lccDegToMtrs(o.ulVal[0] + x * o.res, o.ulVal[1] - y * o.res, pi.orgPar, pi.meridian,
                        pi.stdPar1, pi.stdPar2, pi.falseEast, pi.falseNorth, pi.rmajor, pi.rminor);
                // Metres become a fractional input column, counted from easting 4000000, and a
                // fractional input row, counted down from northing 4002500, in 500 m pixels.
                double fx = (m[0] - 4000000) / 500, fy = (4002500 - m[1]) / 500;
                // Points inside the 6 x 5 input must equal the plain result, and points more than
                // one pixel outside must be background 255; the ring within one pixel of the edge
                // is not checked.
                if (fx >= 0 && fy >= 0 && fx < 6 && fy < 5) {
                    assertEquals(p[0][(int) fy][(int) fx], r[0][y][x], "pixel " + x + " " + y);
                    inside++;
                } else if (fx < -1 || fy < -1 || fx >= 6 || fy >= 5)
                    assertEquals(255, r[0][y][x]);
            }
        // Requires at least 20 output pixels to land inside the input, so that a nearly empty
        // output cannot pass the loop.
        assertTrue(inside >= 20, "" + inside);
    }

    @Test
    public void reprojectionExtentsHoldTheInput() {
        ProductInfo pi = new GeneralClass().createPI(input());
        ByteConvRepoject b = new ByteConvRepoject();
        // geoResolution is set directly so that setOutputExtremes can be called without running
        // the window.
        b.geoResolution = 0.001;
        b.setOutputExtremes(pi);
        double minLon = 999, minLat = 999;
        // The points are given in input pixel units: the four corners plus the midpoint of the top
        // edge, so the extent must hold a point between corners as well.
        for (double[] c : new double[][] {{0, 0}, {6, 0}, {0, 5}, {6, 5}, {3, 0}}) {
            double[] ll = pi.tf.pR.getMtrsToLatLgt(4000000 + c[0] * 500, 4002500 - c[1] * 500);
            // ll[0] is longitude and ll[1] is latitude; each must fall inside ULX..LRX and
            // LRY..ULY.
            assertTrue(ll[0] >= b.ULX && ll[0] <= b.LRX && ll[1] >= b.LRY && ll[1] <= b.ULY);
            minLon = Math.min(minLon, ll[0]);
            minLat = Math.min(minLat, ll[1]);
        }
        // The west and south bounds must equal exactly the smallest longitude and latitude among
        // those points.
        assertEquals(minLon, b.ULX, 1e-12);
        assertEquals(minLat, b.LRY, 1e-12);
        // The output size is the extent divided by the resolution, within half a pixel.
        assertEquals((b.LRX - b.ULX) / 0.001, b.outPixels, 0.5);
        assertEquals((b.ULY - b.LRY) / 0.001, b.outScans, 0.5);
    }

    @Test
    public void convertToGeoOnlyKeepsEveryBandInFloat() {
        String in = input();
        // The background here is -5, and it appears as -5 at [0][0][0] because this output stays
        // float instead of using byte codes.
        String out = run(in, "Convert to Geo only", false, "-2.0", "-5.0");
        ProductInfo o = new GeneralClass().createPI(out);
        assertEquals("Geographic Lat_Lgt", o.projection);
        assertEquals(4, o.bytesP);
        float[][][] r = TestImages.read(out), d = TestImages.read(in);
        ProductInfo pi = new GeneralClass().createPI(in);
        assertEquals(2, r.length);
        assertEquals(-5f, r[0][0][0]);
        for (int y = 0; y < o.scans; y++)
            for (int x = 0; x < o.pixs; x++) {
                // getImageCoordinates takes lon, lat and returns a fractional input column and
                // row; the output must equal the input pixel it falls in, and band 1 must keep its
                // constant 0.3.
                double[] xy = pi.tf.pR.getImageCoordinates(o.ulVal[0] + x * o.res, o.ulVal[1] - y * o.res, false);
                if (xy[0] >= 0 && xy[1] >= 0 && xy[0] < 6 && xy[1] < 5) {
                    assertEquals(d[0][(int) xy[1]][(int) xy[0]], r[0][y][x]);
                    assertEquals(0.3f, r[1][y][x]);
                }
            }
    }

    @Test
    public void copyWritesBand0WithTheCornerFix() {
        String out = run(input(), "Copy", false, "-2.0", "-3.0");
        ProductInfo o = new GeneralClass().createPI(out);
        assertEquals("Lambert Conformal Conic", o.projection);
        // The northing of the upper left stays 4002500, so Copy keeps the native Lambert grid.
        assertEquals(4002500, o.ulVal[1], 1e-6);
        float[][][] r = TestImages.read(out);
        assertEquals(1, r.length);
        // Codes and values are copied as floats with no byte scaling.
        assertArrayEquals(new float[] {-2f, -3f, -0.2f, 0.8f, 0.5f, 0.25f}, r[0][0]);
        assertEquals(-3f, r[0][1][0]);   // out of range in the top left corner
        assertEquals(1.5f, r[0][4][0]);  // below the corner: kept
        // An ordinary pixel away from the corner is unchanged.
        assertEquals(0.4f, r[0][2][2]);
    }

    @Test
    public void geographicInputIsNotReprojected() {
        // The input is 2 rows of 3 columns at 0.5, with 0.01 degree pixels from 77E 28N.
        String in = TestImages.write(dir, "geo.tif", TestImages.constant(2, 3, 0.5f), "Geographic Lat_Lgt", 77, 28, 0.01);
        String out = run(in, "Convert", true, "-2.0", "-3.0");
        ProductInfo o = new GeneralClass().createPI(out);
        assertEquals("Geographic Lat_Lgt", o.projection);
        // The width stays 3 columns: a geographic input is not resampled even with the reproject
        // box ticked.
        assertEquals(3, o.pixs);
        // The value 0.5 scales as 0.5 x 200 = 100.
        assertEquals(100f, TestImages.read(out)[0][1][2]);
        // Convert to Geo only writes no file for an input that is already geographic.
        assertFalse(new File(run(in, "Convert to Geo only", false, "-2.0", "-3.0")).exists());
    }
}
