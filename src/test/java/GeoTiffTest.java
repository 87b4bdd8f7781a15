/*
 * Writes rasters through TestImages.write and TiffCreation and reads them back with
 * GeneralClass.createPI. It checks that size, sample width, resolution, corner and the parameters
 * of each projection come back as written, and reads pixels through the ProductInfo's tf reader.
 * Float Lambert, byte geographic, short UTM, Polyconic and Sinusoidal files are covered. Other
 * tests exercise createTiff with Mercator and with colour number 3, a failing createTiff that must
 * raise to the caller, and the Everest-ellipsoid field sets of SetGeoTags written straight through
 * JAI.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import javax.imageio.metadata.IIOMetadata;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/* TiffCreation writes, ProductInfo.readTiff (through GeneralClass.createPI) reads back */
public class GeoTiffTest {

    @TempDir
    File dir;

    @Test
    public void floatLccReadsBack() {
        // The grid is 3 rows of 4 columns with two bands, band 0 at 0.25 and band 1 at -3.
        float[][][] d = TestImages.constant(3, 4, 0.25f, -3f);
        d[0][2][3] = 0.75f;
        String f = TestImages.write(dir, "lcc.tif", d, "Lambert Conformal Conic", 3000000, 2000000, 56);
        ProductInfo pi = new GeneralClass().createPI(f);
        assertEquals("GeoTif", pi.imageFormat);
        assertEquals(4, pi.pixs);
        assertEquals(3, pi.scans);
        assertEquals(2, pi.bands);
        // Float samples read back as 4 bytes per pixel.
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
        // Reads the whole 4 x 3 window from the origin, indexed [band][row][column].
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
        // imgLat[3] is 28.5 - 2 rows x 0.01 = 28.48, the bottom edge of the two-row image.
        assertEquals(28.48, pi.imgLat[3], 1e-9);
        assertEquals((byte) 200, pi.tf.getFullResData(2, 2, 0, 0, f)[0][1][1]);

        short[][][] s = new short[1][2][3];
        // 40000 is above the short range, so it is stored negative and masked with 0xffff when
        // read back.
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
            // Only Polyconic is checked for the origin latitude.
            if (projection.equals("Polyconic")) assertEquals(TestImages.ORIGIN, pi.orgPar, 1e-9);
        }
    }

    /* a 2 x 2 byte image with one pixel 7, as the byte conversions write it */
    private TiffCreation byteImage(String name) {
        TiffCreation tc = new TiffCreation();
        tc.initTiff(new File(dir, name).getPath(), 2, 2, 1, 0);
        byte[][][] b = new byte[1][2][2];
        // The one non-zero pixel is at row 1, column 0; every caller reads it back at [0][1][0].
        b[0][1][0] = 7;
        tc.writeData(b, 0, 2, 0, 2, 0);
        return tc;
    }

    @Test
    public void colourNumberWithAnUnhandledProjectionOrAnUnknownMap() {
        TestImages.closeDialogs();
        // Mercator with colour number 1 must still give a file that holds its pixel.
        byteImage("merc.tif").createTiff("Mercator", "WGS84", "WGS84", 56, 56, 3000000, 2000000, 0, 0, 0, 0, 0, 0, 44, 'N', 1);
        assertEquals(7f, TestImages.read(new File(dir, "merc.tif").getPath())[0][1][0]);

        // With colour number 3 and Lambert parameters, the projection and second standard parallel
        // must still read back.
        byteImage("c3.tif").createTiff("Lambert Conformal Conic", "WGS84", "WGS84", 56, 56, 3000000, 2000000,
                TestImages.STD1, TestImages.STD2, TestImages.MERIDIAN, TestImages.ORIGIN, TestImages.FE, TestImages.FN, 44, 'N', 3);
        ProductInfo pi = new GeneralClass().createPI(new File(dir, "c3.tif").getPath());
        assertEquals("Lambert Conformal Conic", pi.projection);
        assertEquals(TestImages.STD2, pi.stdPar2, 1e-9);
        assertEquals(7f, TestImages.read(new File(dir, "c3.tif").getPath())[0][1][0]);
    }

    @Test
    public void metadataWriteThatFailsReachesTheCaller() {
        TiffCreation tc = byteImage("m.tif");
        tc.createTiff((IIOMetadata) null);
        assertEquals(7f, TestImages.read(new File(dir, "m.tif").getPath())[0][1][0]);
        // Writing into a missing folder must raise a RuntimeException to the caller rather than
        // fail silently.
        TiffCreation bad = byteImage("no/such/folder/m.tif");
        assertThrows(RuntimeException.class, () -> bad.createTiff((IIOMetadata) null));
    }

    @Test
    public void everestMethodsLinkTheirGeoKeys() {
        SetGeoTags g = new SetGeoTags();
        // Each method returns the TIFF fields for one projection on the same Everest axes.
        com.sun.media.jai.codec.TIFFField[][] fields = {
            g.addProjection_LCC_Everest_Everest(56, 56, 3000000, 2000000, 6377276.3, 6356075.4,
                    TestImages.STD1, TestImages.STD2, TestImages.MERIDIAN, TestImages.ORIGIN, TestImages.FE, TestImages.FN),
            g.addProjection_UTM_Everest_Everest(30, 30, 500000, 3100000, 6377276.3, 6356075.4, 44, 'N'),
            g.addProjection_Polyconic_Everest_Everest(56, 56, 3000000, 2000000, 6377276.3, 6356075.4,
                    TestImages.ORIGIN, TestImages.MERIDIAN, TestImages.FE, TestImages.FN)};
        String[] projection = {"Lambert Conformal Conic", "UTM", "Polyconic"};
        for (int i = 0; i < fields.length; i++) {
            // written as TiffCreation.createTiff writes the fields of its projections
            TiffCreation tc = byteImage("ev" + i + ".tif");
            com.sun.media.jai.codec.TIFFEncodeParam tep = new com.sun.media.jai.codec.TIFFEncodeParam();
            tep.setExtraFields(fields[i]);
            // The JAI filestore operation writes the TiffCreation's tiled image to its file name,
            // with the Everest fields added as extra fields.
            javax.media.jai.JAI.create("filestore", tc.tiledImage, tc.tiffFileName, "TIFF", tep);
            ProductInfo pi = new GeneralClass().createPI(tc.tiffFileName);
            assertEquals(projection[i], pi.projection);
            // For UTM only the zone is checked; the meridian and false origin checks below apply
            // to Lambert and Polyconic.
            if (i == 1) {
                assertEquals(44, pi.zone);
                continue;
            }
            assertEquals(TestImages.MERIDIAN, pi.meridian, 1e-9);
            assertEquals(TestImages.ORIGIN, pi.orgPar, 1e-9);
            assertEquals(TestImages.FE, pi.falseEast, 1e-9);
            assertEquals(TestImages.FN, pi.falseNorth, 1e-9);
            // Standard parallels exist only for Lambert, index 0.
            if (i == 0) assertEquals(TestImages.STD1, pi.stdPar1, 1e-9);
        }
    }
}
