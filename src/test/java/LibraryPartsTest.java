/*
 * Calls Export, the BMP and JPEG decoders, ImagePanel and ConfirmStatus directly, with inputs made
 * by ImageIO or TestImages. Outputs are checked by reading files back, reading the GeoTIFF tie
 * point, sampling painted pixels, or logging which hooks are called. geoImage fills an 8 x 8 grid
 * whose values encode their own position, so a subset's corners show which input pixels it took.
 * The confirmation tests replace the panels of MenuFrame and MaskInfo with subclasses that log
 * into a shared Vector.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import com.sun.media.imageio.plugins.tiff.TIFFDirectory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/* Export, the BMP/JPEG decoders, ImagePanel and ConfirmStatus, called as their callers would */
public class LibraryPartsTest {

    @TempDir
    File dir;

    /* 8 x 8 geographic byte image of 0.25 degree pixels from 77E 29N, pixel (x, y) = 10 y + x + 1 */
    private String geoImage() {
        byte[][][] b = new byte[1][8][8];
        // The + 1 keeps pixel (0, 0) at 1, distinct from the 0 fill outside the image; for
        // example, row 6, column 6 is 67.
        for (int y = 0; y < 8; y++)
            for (int x = 0; x < 8; x++)
                b[0][y][x] = (byte) (10 * y + x + 1);
        return TestImages.write(dir, "in.tif", b, "Geographic Lat_Lgt", 77, 29, 0.25);
    }

    private static double[] tiePoint(String file) throws Exception {
        ImageReader r = ImageIO.getImageReadersByFormatName("tiff").next();
        r.setInput(ImageIO.createImageInputStream(new File(file)));
        // GeoTIFF field 33922 is read as doubles: raster column, row and depth, then x, y and z of
        // the tied point.
        return TIFFDirectory.createFromMetadata(r.getImageMetadata(0)).getTIFFField(33922).getAsDoubles();
    }

    @Test
    public void geoTiffSubsetAroundACentreAndItsJpeg() throws Exception {
        String in = geoImage(), out = new File(dir, "sub.tif").getPath(), jpg = new File(dir, "sub.jpg").getPath();
        Export ex = new Export(new GeneralClass().createPI(in));
        // one degree around 28N 78E is pixels 2..5, with 1 pixel of overlap 1..6
        ex.toGeoTiffSubset(in, out, 28.0, 78.0, 60f, 1);
        // With 0.25 degree pixels, 28N is (29 - 28) / 0.25 = 4 rows down and 78E is 4 columns
        // right; two pixels each way gives 2..5, and the overlap widens it to 1..6, six pixels.
        float[][][] d = TestImages.read(out);
        assertEquals(6, d[0].length);
        assertEquals(6, d[0][0].length);
        // The first pixel is input (1, 1) = 10 + 1 + 1 = 12, and the last is (6, 6) = 67.
        assertEquals(12f, d[0][0][0]);
        assertEquals(67f, d[0][5][5]);
        // Raster point (0.5, 0.5) is tied to 77.25E 28.75N, the outer corner of input pixel (1,
        // 1).
        assertArrayEquals(new double[] {0.5, 0.5, 0, 77.25, 28.75, 0}, tiePoint(out), 1e-9);
        ex.toJPG(out, jpg);
        Raster j = ImageIO.read(new File(jpg)).getRaster();
        assertEquals(6, j.getWidth());
        // JPEG is lossy, so the pixel is allowed a tolerance of 8.
        assertEquals(67, j.getSample(5, 5, 0), 8);

        // a subset running over the upper left corner keeps its size; the part outside is 0
        ex.toGeoTiffSubset(in, out, 28.75, 77.25, 60f, 0);
        d = TestImages.read(out);
        assertEquals(4, d[0].length);
        assertEquals(4, d[0][0].length);
        assertEquals(0f, d[0][0][2]);
        // Output (1, 1) is input (0, 0) = 1, and output (3, 3) is input (2, 2) = 23; the tie point
        // moves to 77 - 0.25 and 29 + 0.25.
        assertEquals(1f, d[0][1][1]);
        assertEquals(23f, d[0][3][3]);
        assertArrayEquals(new double[] {0.5, 0.5, 0, 76.75, 29.25, 0}, tiePoint(out), 1e-9);
    }

    @Test
    public void borderAroundAFile() {
        TestImages.closeDialogs();
        String in = geoImage(), out = new File(dir, "border.tif").getPath();
        // Adds one column on the left, two on the right, none above and one row below, filled with
        // 0: 8 + 3 = 11 columns and 8 + 1 = 9 rows.
        new Export(new GeneralClass().createPI(in)).border(in, out, 1, 2, 0, 1, 0);
        float[][][] d = TestImages.read(out);
        assertEquals(9, d[0].length);
        assertEquals(11, d[0][0].length);
        assertEquals(0f, d[0][0][0]);
        assertEquals(1f, d[0][0][1]);
        // Input row 7, column 7 is 70 + 7 + 1 = 78, shifted one column right by the left border.
        assertEquals(78f, d[0][7][8]);
        assertEquals(0f, d[0][8][8]);
        assertEquals(0f, d[0][7][9]);
    }

    @Test
    public void subsetOfATiffWithoutTiePointGetsOne() throws Exception {
        TestImages.closeDialogs();
        BufferedImage img = new BufferedImage(4, 3, BufferedImage.TYPE_BYTE_GRAY);
        // The single value 77 is at column 2, row 1.
        img.getRaster().setSample(2, 1, 0, 77);
        File in = new File(dir, "plain.tif");
        assertTrue(ImageIO.write(img, "tiff", in));
        ProductInfo pi = new GeneralClass().createPI(in.getPath());
        // the georeference of a header, as StdTif and FastFormat files have it, not a tie point
        pi.ulVal[0] = 77;
        pi.ulVal[1] = 29;
        pi.res = 0.25;
        String out = new File(dir, "sub.tif").getPath();
        // This takes a 2 x 2 window from column 1, row 1, so input pixel (2, 1) lands at output
        // column 1, row 0. The tie point is the header corner moved one pixel each way: 77 + 0.25
        // and 29 - 0.25.
        new Export(pi).toGeoTiffSubset(in.getPath(), out, 1, 1, 2, 2);
        assertEquals(77f, TestImages.read(out)[0][0][1]);
        assertArrayEquals(new double[] {0.5, 0.5, 0, 77.25, 28.75, 0}, tiePoint(out), 1e-9);
    }

    @Test
    public void bmpAndJpegDecoded() throws Exception {
        BufferedImage bmp = new BufferedImage(7, 5, BufferedImage.TYPE_3BYTE_BGR), jpg = new BufferedImage(16, 8, BufferedImage.TYPE_BYTE_GRAY);
        // The RGB value 0xb4c84d must decode as samples 0xb4, 0xc8, 0x4d, in red, green, blue
        // order.
        bmp.setRGB(6, 4, 0xb4c84d);
        int[] grey = new int[64];
        Arrays.fill(grey, 128);
        // Only the left 8 x 8 block is grey 128, so (3, 2) reads about 128 and (12, 6) reads about
        // 0.
        jpg.getRaster().setSamples(0, 0, 8, 8, 0, grey);
        File fb = new File(dir, "a.bmp"), fj = new File(dir, "a.jpg");
        ImageIO.write(bmp, "bmp", fb);
        ImageIO.write(jpg, "jpeg", fj);

        Raster r = new BMPImageDecoder(new FileInputStream(fb), null).decodeAsRaster();
        assertEquals(7, r.getWidth());
        assertEquals(5, r.getHeight());
        assertArrayEquals(new int[] {0xb4, 0xc8, 0x4d}, r.getPixel(6, 4, (int[]) null));
        r = new JPEGImageDecoder(new FileInputStream(fj), null).decodeAsRenderedImage().getData();
        assertEquals(16, r.getWidth());
        assertEquals(8, r.getHeight());
        assertEquals(128, r.getSample(3, 2, 0), 8);
        assertEquals(0, r.getSample(12, 6, 0), 8);

        // one page only: the message comes from the "properties" resource
        IOException e = assertThrows(IOException.class, () -> new BMPImageDecoder(new FileInputStream(fb), null).decodeAsRenderedImage(1));
        assertEquals("Illegal page requested from a BMP file.", e.getMessage());
        e = assertThrows(IOException.class, () -> new JPEGImageDecoder(new FileInputStream(fj), null).decodeAsRaster(2));
        assertEquals("Illegal page requested from a JPEG file.", e.getMessage());
    }

    @Test
    public void imagePanelFillsTheFieldsOfTheSelectedImage() {
        BufferedImage bg = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), shown = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        GUI gui = new GUI();
        ImagePanel panel = new ImagePanel(bg, gui);
        Vector imgs = new Vector();
        // Each image is a Vector whose first four numbers place its footprint in panel pixels,
        // followed by centre lat and lon, map sheet, image, path, projection, resolution, height
        // and width; the second Vector adds satellite details.
        imgs.add(new Vector(Arrays.asList(20, 30, 120, 110, 28.5, 77.25, "53H/1", bg, "/d/first.tif", "UTM", 23.5, 800, 1000)));
        imgs.add(new Vector(Arrays.asList(60, 140, 200, 220, 26.125, 80.5, "63B/3", bg, "/d/second.tif", "Lambert Conformal Conic", 56.0,
                600, 900, "IRS-P6", "AWiFS", "A", 100, 55, "12-MAR-2008")));
        // Index 1 selects the second Vector.
        panel.setValues(imgs, new int[] {1});
        panel.paintComponent(shown.getGraphics());
        // Latitude and longitude are shown with seven decimals.
        assertEquals("26.1250000", gui.cenLatTextField.getText());
        assertEquals("80.5000000", gui.cenLonTextField.getText());
        assertEquals("63B/3", gui.mapsheetTextField.getText());
        assertEquals("Lambert Conformal Conic", gui.mapProjTextField.getText());
        assertEquals("56.0", gui.resTextField.getText());
        assertEquals("600", gui.imgHeightTextField.getText());
        assertEquals("900", gui.imgWidthTextField.getText());
        assertTrue(gui.textInfo.getText().contains("SatID=IRS-P6 Sensor=AWiFS Subscene=A<br> Path=100 Row=55 DateOfPass=12-MAR-2008"));
        // the selected footprint is blue, the other white
        assertEquals(Color.blue.getRGB(), shown.getRGB(60, 180));
        assertEquals(Color.white.getRGB(), shown.getRGB(20, 70));

        // an image without satellite details
        panel.setValues(imgs, new int[] {0});
        panel.paintComponent(shown.getGraphics());
        assertEquals("28.5000000", gui.cenLatTextField.getText());
        assertEquals("1000", gui.imgWidthTextField.getText());
        // Without satellite details, textInfo keeps its text "textInfo".
        assertEquals("textInfo", gui.textInfo.getText());
    }

    /* presses Ok or Cancel of the confirmation window for an action; the calls made go to calls */
    private MenuFrame press(String action, boolean ok, MaskInfo app, Vector calls) {
        MenuFrame mf = new MenuFrame();
        // The subclass logs each hook into calls instead of acting.
        mf.maskListPan = new MenuFrame.MaskListPan() {
            void deleteControlPoint() { calls.add("deleteControlPoint"); }
            void maskImageFile() { calls.add("maskImageFile"); }
        };
        mf.pack();
        ConfirmStatus cs = new ConfirmStatus(app, mf, "", "", action);
        Button b = ok ? cs.okBut : cs.cancelBtn;
        // The click goes straight to the button's listeners, with the button label as the command.
        b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
        return mf;
    }

    @Test
    public void confirmationWindowActions() {
        Vector calls = new Vector();
        MaskInfo app = new MaskInfo();
        app.procTitlePan = new MaskInfo.ProcTitlePan() {
            void activateButtons() { calls.add("activateButtons"); }
        };
        // Ok on Mask Image sets fileStatus and calls maskImageFile; Cancel leaves fileStatus
        // false.
        assertTrue(press("Mask Image", true, app, calls).maskListPan.fileStatus);
        assertEquals(Arrays.asList("maskImageFile"), calls);
        calls.clear();
        assertFalse(press("Mask Image", false, app, calls).maskListPan.fileStatus);
        press("Delete CP", false, app, calls);
        press("Previous Menu", false, app, calls);
        // Cancel calls no hook for any of the three actions.
        assertEquals(Arrays.asList(), calls);
        press("Delete CP", true, app, calls);
        assertEquals(Arrays.asList("deleteControlPoint"), calls);
        calls.clear();

        // back to the previous menu: buttons active again, the file released, the window closed
        MenuFrame mf = new MenuFrame();
        mf.selFilePan.tf.width = 40;
        mf.pack();
        ConfirmStatus cs = new ConfirmStatus(app, mf, "", "", "Previous Menu");
        cs.okBut.dispatchEvent(new ActionEvent(cs.okBut, ActionEvent.ACTION_PERFORMED, "Ok"));
        assertEquals(Arrays.asList("activateButtons"), calls);
        assertEquals(-1, app.tmpIndex);
        assertEquals(0, mf.selFilePan.tf.width);
        // isDisplayable being false shows that both windows were disposed.
        assertFalse(mf.isDisplayable());
        assertFalse(cs.isDisplayable());
    }
}
