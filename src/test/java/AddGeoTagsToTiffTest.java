/*
 * Builds a 4 x 3 grey TIFF with plain ImageIO and passes it to AddGeoTagsToTiff, once through main
 * with twelve string arguments and once through setAndAddLCCParams, then reads the result back
 * through GeneralClass.createPI and TestImages.read. The first test checks that each Lambert
 * parameter, the resolution and the shifted corner come back and that the pixel data is unchanged.
 * The second checks the boolean result for a good run, an output folder that does not exist and an
 * input that was never written.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/* AddGeoTagsToTiff from the command line: a plain TIFF gets the LCC GeoTIFF tags */
public class AddGeoTagsToTiffTest {

    @TempDir
    File dir;

    @Test
    public void lccTagsReadBackThroughProductInfo() throws Exception {
        TestImages.closeDialogs();
        BufferedImage img = new BufferedImage(4, 3, BufferedImage.TYPE_BYTE_GRAY);
        img.getRaster().setSample(3, 2, 0, 77);
        File in = new File(dir, "plain.tif"), out = new File(dir, "lcc.tif");
        assertTrue(ImageIO.write(img, "tiff", in));
        // The assertions below match the arguments in this order: two resolutions, x and y
        // coordinate, first and second standard parallel, central meridian, origin latitude, false
        // easting and false northing.
        AddGeoTagsToTiff.main(new String[] {in.getPath(), out.getPath(), "56", "56", "3000028", "2000028",
                "12.472944", "35.172806", "80", "24", "4000000", "4000000"});
        ProductInfo pi = new GeneralClass().createPI(out.getPath());
        assertEquals("Lambert Conformal Conic", pi.projection);
        assertEquals(12.472944, pi.stdPar1, 1e-9);
        assertEquals(35.172806, pi.stdPar2, 1e-9);
        assertEquals(80, pi.meridian, 1e-9);
        assertEquals(24, pi.orgPar, 1e-9);
        assertEquals(4000000, pi.falseEast, 1e-9);
        assertEquals(4000000, pi.falseNorth, 1e-9);
        assertEquals(56, pi.res, 1e-9);
        // the given coordinates are those of the centre of the first pixel
        assertEquals(3000000, pi.ulVal[0], 1e-6);
        assertEquals(2000056, pi.ulVal[1], 1e-6);
        assertEquals(77f, TestImages.read(out.getPath())[0][2][3]);
    }

    @Test
    public void failureReachesTheCaller() throws Exception {
        BufferedImage img = new BufferedImage(4, 3, BufferedImage.TYPE_BYTE_GRAY);
        File in = new File(dir, "plain.tif");
        assertTrue(ImageIO.write(img, "tiff", in));
        // These are the same parameters as the main call, and true is expected when both paths can
        // be used.
        assertTrue(new AddGeoTagsToTiff(in.getPath(), new File(dir, "lcc.tif").getPath())
                .setAndAddLCCParams(56, 56, 3000028, 2000028, 12.472944, 35.172806, 80, 24, 4000000, 4000000));
        // The output folder does not exist under the temp directory, so the write fails; the test
        // expects false rather than an exception.
        assertFalse(new AddGeoTagsToTiff(in.getPath(), new File(dir, "no/such/folder/lcc.tif").getPath())
                .setAndAddLCCParams(56, 56, 3000028, 2000028, 12.472944, 35.172806, 80, 24, 4000000, 4000000));
        // The input file is never created.
        assertFalse(new AddGeoTagsToTiff(new File(dir, "missing.tif").getPath(), new File(dir, "lcc2.tif").getPath())
                .setAndAddLCCParams(56, 56, 3000028, 2000028, 12.472944, 35.172806, 80, 24, 4000000, 4000000));
    }
}
