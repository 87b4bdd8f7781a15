import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/* TiffCreation writes, ProductInfo.readTiff (through GeneralClass.createPI) reads back */
public class GeoTiffTest {

    @TempDir
    File dir;

    @Test
    public void floatLccReadsBack() {
        float[][][] d = TestImages.constant(3, 4, 0.25f, -3f);
        d[0][2][3] = 0.75f;
        String f = TestImages.write(dir, "lcc.tif", d, "Lambert Conformal Conic", 3000000, 2000000, 56);
        ProductInfo pi = new GeneralClass().createPI(f);
        assertEquals("GeoTif", pi.imageFormat);
        assertEquals(4, pi.pixs);
        assertEquals(3, pi.scans);
        assertEquals(2, pi.bands);
        assertEquals(4, pi.bytesP);
        assertEquals(56, pi.res, 1e-9);
        assertEquals(3000000, pi.ulVal[0], 1e-6);
        assertEquals(2000000, pi.ulVal[1], 1e-6);
        assertEquals("Lambert Conformal Conic", pi.projection);
        assertEquals(TestImages.STD1, pi.stdPar1, 1e-9);
        assertEquals(TestImages.STD2, pi.stdPar2, 1e-9);
        assertEquals(TestImages.MERIDIAN, pi.meridian, 1e-9);
        assertEquals(TestImages.ORIGIN, pi.orgPar, 1e-9);
        assertEquals(TestImages.FE, pi.falseEast, 1e-9);
        assertEquals(TestImages.FN, pi.falseNorth, 1e-9);
        float[][][] r = pi.tf.getFullResFloatValues(4, 3, 0, 0, f, 0, 255);
        assertEquals(0.75f, r[0][2][3]);
        assertEquals(-3f, r[1][0][0]);
        // lat/lon of the corners from the projection
        double[] xy = pi.tf.pR.getImageCoordinates(pi.imgLon[1], pi.imgLat[1], false);
        assertEquals(0, xy[0], 1e-3);
        assertEquals(0, xy[1], 1e-3);
    }

    @Test
    public void byteGeographicAndShortUtmReadBack() {
        byte[][][] b = new byte[1][2][2];
        b[0][1][1] = (byte) 200;
        String f = TestImages.write(dir, "geo.tif", b, "Geographic Lat_Lgt", 77.5, 28.5, 0.01);
        ProductInfo pi = new GeneralClass().createPI(f);
        assertEquals("Geographic Lat_Lgt", pi.projection);
        assertEquals(1, pi.bytesP);
        assertEquals(0.01, pi.res, 1e-12);
        assertEquals(77.5, pi.ulVal[0], 1e-9);
        assertEquals(28.48, pi.imgLat[3], 1e-9);
        assertEquals((byte) 200, pi.tf.getFullResData(2, 2, 0, 0, f)[0][1][1]);

        short[][][] s = new short[1][2][3];
        s[0][0][2] = (short) 40000;
        f = TestImages.write(dir, "utm.tif", s, "UTM", 500000, 3100000, 30);
        pi = new GeneralClass().createPI(f);
        assertEquals("UTM", pi.projection);
        assertEquals(44, pi.zone);
        assertEquals("N", pi.hSphere);
        assertEquals(2, pi.bytesP);
        assertEquals(40000, pi.tf.getFullResShortValues(3, 2, 0, 0, f, 0, 255)[0][0][2] & 0xffff);
        // a window partly outside the image: the outside stays 0
        float[][][] r = pi.tf.getFullResFloatValues(3, 2, 1, -1, f, 0, 255);
        assertEquals(0f, r[0][0][1]);
        assertEquals(40000f, r[0][1][1]);
    }

    @Test
    public void polyconicAndSinusoidalKeepTheirParameters() {
        for (String projection : new String[] {"Polyconic", "Sinusoidal"}) {
            String f = TestImages.write(dir, projection + ".tif", TestImages.constant(2, 2, 1f), projection, 3000000, 2000000, 56);
            ProductInfo pi = new GeneralClass().createPI(f);
            assertEquals(projection, pi.projection);
            assertEquals(TestImages.MERIDIAN, pi.meridian, 1e-9);
            assertEquals(TestImages.FE, pi.falseEast, 1e-9);
            assertEquals(TestImages.FN, pi.falseNorth, 1e-9);
            if (projection.equals("Polyconic")) assertEquals(TestImages.ORIGIN, pi.orgPar, 1e-9);
        }
    }
}
