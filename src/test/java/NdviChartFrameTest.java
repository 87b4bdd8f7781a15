/*
 * Drives NDVI_Chart_Frame through its buttons, with every file chooser answered by a toolkit-wide
 * hierarchy listener that loads the static pick files into a JFileChooser as it is added to a
 * window. Each test writes small GeoTIFFs into a temporary folder with TestImages and builds a
 * frame after clearing the recorded dialogs. It then clicks buttons and checks the frame's fields,
 * table rows, painted output, the CSV files written and the dialog messages. pick must be set
 * before the click that opens a chooser, since the listener reads it at that moment.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.AWTEvent;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/* NDVI_Chart_Frame jobs: Browse (overview + histogram), Process (profile table), Graph, Save / Save Selection */
public class NdviChartFrameTest {

    /**
     * A fresh folder for each test, so the GeoTIFF and CSV names can repeat between tests.
     */
    @TempDir
    File dir;

    /* the files the next file chooser returns: set on the chooser as it is built, before it shows */
    static File[] pick;

    /**
     * Hierarchy events fire while the chooser is placed in its dialog, so the selection is in
     * place before it would wait for input; a multi-selection chooser gets every file in pick, a
     * single one only pick[0], so pick must not be empty.
     */
    static final AWTEventListener CHOOSER = e -> {
        if (e.getSource() instanceof JFileChooser) {
            JFileChooser c = (JFileChooser) e.getSource();
            if (c.isMultiSelectionEnabled()) c.setSelectedFiles(pick);
            else c.setSelectedFile(pick[0]);
        }
    };

    @BeforeAll
    static void dialogs() {
        TestImages.closeDialogs();   // closes the choosers too
    }

    @BeforeEach
    void chooser() {
        // Added for each test and removed after it, so the listener does not stay on the shared
        // toolkit for other test classes.
        Toolkit.getDefaultToolkit().addAWTEventListener(CHOOSER, AWTEvent.HIERARCHY_EVENT_MASK);
    }

    @AfterEach
    void noChooser() {
        Toolkit.getDefaultToolkit().removeAWTEventListener(CHOOSER);
    }

    static NDVI_Chart_Frame frame() {
        // Clearing first means the dialogs list holds only messages raised after this frame is
        // built.
        TestImages.dialogs.clear();
        return new NDVI_Chart_Frame();
    }

    static BufferedImage paint(java.awt.Component c) {
        // Paints off screen at the component's current size; a zero width or height makes the
        // BufferedImage constructor throw.
        BufferedImage b = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        c.paint(b.getGraphics());
        return b;
    }

    static String row(JTable t, int r) {
        // Joins the four columns with ", ", the same form as a CSV line from Save, so rows can be
        // compared with the file's lines.
        return t.getValueAt(r, 0) + ", " + t.getValueAt(r, 1) + ", " + t.getValueAt(r, 2) + ", " + t.getValueAt(r, 3);
    }

    @Test
    public void browseGivesOverviewAndHistogram() {
        float[][][] d = TestImages.constant(5, 6, 0.5f);
        // In the 5 x 6 grid of 0.5, three pixels are changed: -3 is background and must not be
        // binned, -2 lands in bin 0 at the minimum, and 0 gives (0 + 2) * 255 / 4 = 127.5, bin
        // 127.
        d[0][0][0] = -3;
        d[0][1][1] = -2;
        d[0][2][2] = 0;
        pick = new File[] { new File(TestImages.write(dir, "a.tif", d, "Lambert Conformal Conic", 3000000, 2000000, 360)),
                new File(TestImages.write(dir, "b.tif", TestImages.constant(5, 6, 0.25f), "UTM", 500000, 3100000, 30)) };
        NDVI_Chart_Frame f = frame();
        TestImages.click(f, "Browse");
        assertEquals(2, ((DefaultListModel) TestImages.field(f, "model")).size());
        int[] h = (int[]) f.histogram.get(0);
        assertEquals(1, h[0]);          // -2 at min
        assertEquals(1, h[127]);        // 0 in the bin GraphDisplay hides
        // 30 pixels minus the three changed ones leaves 27 at 0.5.
        assertEquals(27, h[159]);       // 0.5: (0.5 + 2) * 255 / 4
        assertEquals(29, java.util.Arrays.stream(h).sum());   // background -3 not counted
        // b.tif is all 0.25: (0.25 + 2) * 255 / 4 = 143.4, bin 143, holding all 30 pixels because
        // nothing is background.
        assertEquals(30, ((int[]) f.histogram.get(1))[143]);
        Image img = (Image) f.inputImg.get(0);
        assertEquals(6, img.getWidth(null));
        assertEquals(5, img.getHeight(null));

        // list click shows that file's histogram, the bin field regroups it, the mouse reads it
        JList l = (JList) TestImages.field(f, "fileLst");
        l.setSelectedIndex(0);
        l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 1, false));
        // assertSame shows the list click hands the display the stored array itself, not a copy.
        assertSame(h, f.gDisp.histo);
        JTextField bin = (JTextField) TestImages.field(f, "binIntervalTxt");
        bin.setText("16");
        bin.postActionEvent();
        assertEquals(16, f.gDisp.histobin);
        paint(f.gDisp);
        f.gDisp.dispatchEvent(new MouseEvent(f.gDisp, MouseEvent.MOUSE_MOVED, 0, 0, 15, 20, 0, false));
        assertEquals("-2.0", ((JLabel) f.histoLbl).getText());
    }

    @Test
    public void processGraphAndSave() throws Exception {
        short[][][] lulc = { { { 2, 2, 9, 16 }, { 2, 9, 9, 16 }, { 16, 16, 2, 2 } } };
        String ref = TestImages.write(dir, "lulc.tif", lulc, "Lambert Conformal Conic", 3000000, 2000000, 360);
        float[][][] a = new float[1][4][5], b = new float[1][4][5];
        for (int y = 0; y < 4; y++)
            for (int x = 0; x < 5; x++) {
                // Each value encodes its place (pixel / 10 + line / 100), and b is 0.5 minus a, so
                // a row's two NDVI columns always sum to 0.5.
                a[0][y][x] = x / 10f + y / 100f;
                b[0][y][x] = 0.5f - a[0][y][x];
            }
        a[0][2][3] = -3;   // background: row dropped
        b[0][1][1] = -2;   // cloud: row dropped
        // NDVI on the LULC's own grid
        pick = new File[] { new File(TestImages.write(dir, "a.tif", a, "Lambert Conformal Conic", 3000000, 2000000, 360)),
                new File(TestImages.write(dir, "b.tif", b, "Lambert Conformal Conic", 3000000, 2000000, 360)) };
        NDVI_Chart_Frame f = frame();
        TestImages.click(f, "Browse");
        pick = new File[] { new File(ref) };
        ((javax.swing.JButton) TestImages.field(f, "refLULCBut")).doClick();
        ((JCheckBox) TestImages.field(f, "LULC_classes_chk2")).setSelected(true);
        ((JCheckBox) TestImages.field(f, "LULC_classes_chk9")).setSelected(true);
        TestImages.click(f, "Process");

        JTable t = (JTable) TestImages.field(f, "lstTable");
        float[][] expected = { { 0, .5f }, { .1f, .4f }, { .2f, .3f }, { .01f, .49f }, { .21f, .29f }, { .22f, .28f } };
        assertEquals(expected.length, t.getRowCount());
        for (int r = 0; r < expected.length; r++)
            for (int c = 0; c < 2; c++)
                assertEquals(expected[r][c], (Float) t.getValueAt(r, c + 2), 1e-6);
        assertEquals(f.piRef.imgLon[1], (Double) t.getValueAt(0, 0), 1e-9);   // UL corner in degrees
        assertEquals(f.piRef.imgLat[1], (Double) t.getValueAt(0, 1), 1e-9);

        TestImages.click(f, "Graph");
        BufferedImage g = paint(f.gDisp);
        // With no rows selected in the table, Graph takes all six.
        assertArrayEquals(new int[] { 0, 1, 2, 3, 4, 5 }, f.selectedRows);
        // The profile lines are looked for as pure opaque red anywhere in the painted graph.
        boolean red = false;
        for (int y = 0; y < g.getHeight(); y++)
            for (int x = 0; x < g.getWidth(); x++)
                red |= g.getRGB(x, y) == 0xffff0000;
        assertTrue(red, "profile lines drawn");
        paint(f.imgDisp);

        File out = new File(dir, "table.csv");
        pick = new File[] { out };
        TestImages.click(f, "Save");
        List<String> lines = Files.readAllLines(out.toPath());
        assertEquals("LGT, LAT, file1, file2", lines.get(0));
        // One header line plus the six table rows.
        assertEquals(7, lines.size());
        assertEquals(row(t, 4), lines.get(5));
        t.setRowSelectionInterval(1, 2);
        // The mouse release on the table is what records the selection that Save Selection writes;
        // the same file is overwritten with the header and rows 1 and 2.
        t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_RELEASED, 0, 0, 2, 2, 1, false));
        pick = new File[] { out };
        TestImages.click(f, "Save Selection");
        lines = Files.readAllLines(out.toPath());
        assertEquals(List.of(lines.get(0), row(t, 1), row(t, 2)), lines);
        // Gives the message dialog time to appear and be recorded before the list is checked.
        Thread.sleep(300);
        assertTrue(TestImages.dialogs.contains("Successfully completed"));
        TestImages.click(f, "Delete All");   // the graph still shows its rows
        paint(f.imgDisp);
    }

    @Test
    public void histogramBinsAndMessages() throws Exception {
        // One line of eight values: -2 and 2 fall in the end bins, 0 and -0.005 both in 127 (1.995
        // * 255 / 4 = 127.2), 0.01 in 128 (128.1); -2.01, 2.01 and NaN lie outside the range and
        // are not counted, leaving 5.
        float[][][] d = { { { -2, 2, 0, -0.005f, 0.01f, -2.01f, 2.01f, Float.NaN } } };
        String file = TestImages.write(dir, "h.tif", d, "UTM", 500000, 3100000, 30);
        int[] h = new int[256];
        new TiffFinal().getOverViewHisto(100, 100, file, 0, 255, 1, h, 256, -2, 2);
        assertEquals(1, h[0]);
        assertEquals(1, h[255]);
        assertEquals(2, h[127]);   // 0 and just below it
        assertEquals(1, h[128]);
        assertEquals(5, java.util.Arrays.stream(h).sum());

        NDVI_Chart_Frame f = frame();
        // Each Process call stops at a different check: this first one runs with no images loaded,
        // and the last runs with no class box ticked.
        TestImages.click(f, "Process");
        pick = new File[] { new File(file) };
        TestImages.click(f, "Browse");
        TestImages.click(f, "Process");
        ((javax.swing.JButton) TestImages.field(f, "refLULCBut")).doClick();
        TestImages.click(f, "Process");
        Thread.sleep(300);
        assertTrue(TestImages.dialogs.contains("Ref LULC is not a Tiff File"));   // no default LULC here
        assertTrue(TestImages.dialogs.contains("Add Images"));
        assertTrue(TestImages.dialogs.contains("Enter Reference LULC Image"));   // the failed default leaves the field empty
        assertTrue(TestImages.dialogs.contains("Select one of the Class option"));
    }

    @Test
    public void imageMouseShowsPosition() {
        pick = new File[] { new File(TestImages.write(dir, "a.tif", TestImages.constant(5, 6, 0.5f), "Lambert Conformal Conic", 3000000, 2000000, 360)) };
        NDVI_Chart_Frame f = frame();
        TestImages.click(f, "Browse");
        f.imgDisp.dispatchEvent(new MouseEvent(f.imgDisp, MouseEvent.MOUSE_MOVED, 0, 0, 2, 1, 0, false));
        // pixel corner (2, 1): a third of the way along the top edge (71.2357 to 71.2546 E), a fifth down (5.5903 to 5.5745 N)
        assertEquals("Pixel :2 Line :1 Lon :71\u00B0 14.53' E Lat :5\u00B0 35.25' N Map :NoMap", f.histoLbl.getText());
        // The image is only 6 x 5 pixels, so this point is off it and the label is cleared.
        f.imgDisp.dispatchEvent(new MouseEvent(f.imgDisp, MouseEvent.MOUSE_MOVED, 0, 0, 200, 200, 0, false));
        assertEquals("", f.histoLbl.getText());
    }

    @Test
    public void windowScanCoversTheRowsBetweenBlocks() {
        // the LULC is read in blocks of 200 lines; class 2 only on lines 198..200, so the one 3 x 3 window is centred on pixel 1, line 199
        short[][][] lulc = new short[1][203][4];
        for (int y = 0; y < 203; y++)
            java.util.Arrays.fill(lulc[0][y], (short) (y >= 198 && y <= 200 ? 2 : 16));
        String ref = TestImages.write(dir, "lulc.tif", lulc, "Lambert Conformal Conic", 3000000, 2000000, 360);
        // The NDVI grid is one line and one pixel larger than the LULC grid.
        float[][][] a = new float[1][204][5];
        for (int y = 0; y < 204; y++)
            for (int x = 0; x < 5; x++)
                a[0][y][x] = x / 10f + y / 1000f;
        pick = new File[] { new File(TestImages.write(dir, "a.tif", a, "Lambert Conformal Conic", 3000000, 2000000, 360)) };
        NDVI_Chart_Frame f = frame();
        TestImages.click(f, "Browse");
        pick = new File[] { new File(ref) };
        ((javax.swing.JButton) TestImages.field(f, "refLULCBut")).doClick();
        ((JCheckBox) TestImages.field(f, "LULC_classes_chk2")).setSelected(true);
        ((JTextField) TestImages.field(f, "winTxt")).setText("3");
        TestImages.click(f, "Process");
        JTable t = (JTable) TestImages.field(f, "lstTable");
        // Only one 3 x 3 window fits the three class-2 lines and the four pixels, so there is one
        // row.
        assertEquals(1, t.getRowCount());
        assertEquals(0.1f + 0.199f, (Float) t.getValueAt(0, 2), 1e-5);   // mean of pixels 0..2, lines 198..200
    }
}
