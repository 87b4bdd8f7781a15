/*
 * Builds small GeoTIFF test images and drives Swing windows from tests. write takes band, line and
 * pixel counts from a 3-D array, writes each band through TiffCreation, then calls createTiff with
 * fixed projection parameters; read returns the file as float values through GeneralClass and
 * ProductInfo, for comparison with arrays from constant. closeDialogs starts a background poller
 * that records and disposes message dialogs into the shared dialogs vector, which tests read
 * afterwards.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/* Test helpers: small GeoTIFFs written through the project's own TiffCreation,
   and a watcher that closes the message dialogs a job opens and keeps their text. */
public class TestImages {

    /**
     * Passed unchanged to createTiff for every written file, whatever projection string the caller
     * gives.
     */
    static final double STD1 = 12.472944, STD2 = 35.172806, MERIDIAN = 80, ORIGIN = 24, FE = 4000000, FN = 4000000;
    /**
     * Filled by the closeDialogs thread and read by tests; Vector's synchronized methods let both
     * threads use it.
     */
    static final Vector dialogs = new Vector();

    /* data is float[][][], short[][][] or byte[][][] (band, line, pixel) */
    static String write(File dir, String name, Object data, String projection, double ulx, double uly, double res) {
        String file = new File(dir, name).getPath();
        int bands, h, w, type;
        // Sizes come from the first band and first line, so data must be rectangular with at least
        // one of each; anything neither float nor short is cast to byte[][][], which throws for
        // other types.
        if (data instanceof float[][][]) { float[][][] d = (float[][][]) data; bands = d.length; h = d[0].length; w = d[0][0].length; type = 4; }
        else if (data instanceof short[][][]) { short[][][] d = (short[][][]) data; bands = d.length; h = d[0].length; w = d[0][0].length; type = 1; }
        else { byte[][][] d = (byte[][][]) data; bands = d.length; h = d[0].length; w = d[0][0].length; type = 0; }
        TiffCreation tc = new TiffCreation();
        tc.initTiff(file, w, h, bands, type);
        for (int b = 0; b < bands; b++) {
            if (type == 4) tc.writeData((float[][][]) data, 0, h, 0, w, b);
            else if (type == 1) tc.writeData((short[][][]) data, 0, h, 0, w, b);
            else tc.writeData((byte[][][]) data, 0, h, 0, w, b);
        }
        // Runs only after every band is written; res is passed as both pixel sizes.
        tc.createTiff(projection, "WGS84", "WGS84", res, res, ulx, uly, STD1, STD2, MERIDIAN, ORIGIN, FE, FN, 44, 'N', 0);
        return file;
    }

    /* a float image of the given bands whose every pixel is value[band] */
    static float[][][] constant(int h, int w, float... value) {
        // For example, constant(2, 3, 1f, 5f) gives two 2x3 bands, all 1 and all 5.
        float[][][] d = new float[value.length][h][w];
        for (int b = 0; b < value.length; b++)
            for (int y = 0; y < h; y++)
                java.util.Arrays.fill(d[b][y], value[b]);
        return d;
    }

    static float[][][] read(String file) {
        ProductInfo pi = new GeneralClass().createPI(file);
        return pi.tf.getFullResFloatValues(pi.pixs, pi.scans, 0, 0, file, 0, 255);
    }

    /* a (private) field of a frame, e.g. its text fields and list model */
    static Object field(Object frame, String name) {
        try {
            // Looks only at fields declared by the frame's own class, not inherited ones; a
            // missing name ends as a RuntimeException.
            java.lang.reflect.Field f = frame.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(frame);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /* presses the button with this text, as a user would */
    static void click(Container c, String text) {
        javax.swing.AbstractButton b = button(c, text);
        if (b == null) throw new IllegalArgumentException("no button " + text);
        b.doClick();
    }

    private static javax.swing.AbstractButton button(Container c, String text) {
        // Depth first, returning the first button in component order whose text matches exactly.
        for (Component k : c.getComponents()) {
            if (k instanceof javax.swing.AbstractButton && text.equals(((javax.swing.AbstractButton) k).getText()))
                return (javax.swing.AbstractButton) k;
            if (k instanceof Container) {
                javax.swing.AbstractButton b = button((Container) k, text);
                if (b != null) return b;
            }
        }
        return null;
    }

    /* closes every message dialog once it has shown for a moment; its text goes to dialogs */
    static void closeDialogs() {
        Thread t = new Thread(() -> {
            java.util.Set seen = new java.util.HashSet();
            while (true) {
                try {
                    Thread.sleep(100);
                    SwingUtilities.invokeAndWait(() -> {
                        for (Window win : Window.getWindows())
                            if (win instanceof JDialog && win.isShowing() && !seen.add(win)) {
                                dialogs.add(text((JDialog) win));
                                // Keeps seen small and lets the same dialog be captured again if
                                // shown later.
                                seen.remove(win);
                                win.dispose();
                            }
                    });
                } catch (Exception e) {
                    // Errors are only printed, so polling never stops; the daemon flag still lets
                    // the JVM exit.
                    e.printStackTrace();
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /**
     * Concatenates option pane messages and label texts, depth first; an option pane is not
     * searched further, and a dialog with neither gives an empty string.
     */
    private static String text(Container c) {
        String s = "";
        for (Component k : c.getComponents()) {
            if (k instanceof JOptionPane) s += ((JOptionPane) k).getMessage();
            else if (k instanceof JLabel) s += ((JLabel) k).getText();
            else if (k instanceof Container) s += text((Container) k);
        }
        return s;
    }
}
