// Example caller of ImagePanel: two image footprints over a background, the second one
// selected; the panel fills the GUI fields for it.  java ImagePanelExample
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ImagePanelExample {
    public static void main(String[] args) {
        // Both images are drawn before they are used: bg is a plain dark green field of 360 x 240,
        // and thumb is an orange disc on 60 x 60.
        BufferedImage bg = new BufferedImage(360, 240, BufferedImage.TYPE_INT_RGB), thumb = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
        Graphics g = bg.getGraphics();
        g.setColor(new Color(40, 90, 40));
        g.fillRect(0, 0, 360, 240);
        g = thumb.getGraphics();
        g.setColor(Color.orange);
        g.fillOval(5, 5, 50, 50);
        GUI gui = new GUI();
        ImagePanel panel = new ImagePanel(bg, gui);
        Vector imgs = new Vector();
        // Each image is one inner Vector of mixed Integer, Double, String and BufferedImage
        // values; this first one has 13 entries.
        imgs.add(new Vector(Arrays.asList(20, 30, 120, 110, 28.5, 77.25, "53H/1", thumb, "/data/first.tif", "UTM", 23.5, 800, 1000)));
        // The second image has six more entries than the first, 19 in all, so the two entries of
        // imgs do not have the same length.
        imgs.add(new Vector(Arrays.asList(60, 140, 200, 220, 26.125, 80.5, "63B/3", thumb, "/data/second.tif",
                "Lambert Conformal Conic", 56.0, 600, 900, "IRS-P6", "AWiFS", "A", 100, 55, "12-MAR-2008")));
        // The index array {1} names position 1 of imgs, which is the second Vector.
        panel.setValues(imgs, new int[] { 1 });

        JFrame f = new JFrame("ImagePanel example");
        // With a null layout the frame sizes nothing itself: fields and textInfo get explicit
        // bounds below, while panel is added with none set here.
        f.setLayout(null);
        f.add(panel);
        JPanel fields = new JPanel(new GridLayout(0, 1));
        fields.add(gui.cenLatTextField); fields.add(gui.cenLonTextField); fields.add(gui.mapsheetTextField); fields.add(gui.mapProjTextField);
        fields.add(gui.resTextField); fields.add(gui.imgHeightTextField); fields.add(gui.imgWidthTextField);
        // The fields column starts at x = 370, just right of the 360-pixel-wide background.
        fields.setBounds(370, 0, 260, 240);
        f.add(fields);
        gui.textInfo.setBounds(10, 245, 620, 40);
        f.add(gui.textInfo);
        // 650 x 330 leaves room for fields, which ends at x = 630, and for textInfo, which ends at
        // y = 285, plus the frame's borders.
        f.setSize(650, 330);
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.setVisible(true);
    }
}
