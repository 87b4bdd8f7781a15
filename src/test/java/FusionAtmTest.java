/*
 * Feeds FusionAtm_InsatTifToTxt a 40-band temperature grid and a 2-band lat/lon grid, both 2 rows
 * by 3 columns, through its text fields, then clicks Predict and Convert to Text. It parses the
 * comma-separated file written beside the output name. The header and each of the six pixel lines
 * must hold 42 columns: lat, lon and one per band.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/* FusionAtm_InsatTifToTxt, Predict and Convert to Text */
public class FusionAtmTest {

    @TempDir
    File dir;

    @Test
    public void temperatureProfilesGoToTextWithTheirLatLon() throws Exception {
        float[][][] t = new float[40][2][3], ll = new float[2][2][3];
        for (int y = 0; y < 2; y++)
            for (int x = 0; x < 3; x++) {
                for (int b = 0; b < 40; b++)
                    t[b][y][x] = 200 + b + 10 * y + x;
                // Band 0 of the lat/lon grid is latitude from the row, and band 1 is longitude
                // from the column.
                ll[0][y][x] = 20 + y;
                ll[1][y][x] = 70 + x;
            }
        // This is the one missing value, at band 5 of the last pixel.
        t[5][1][2] = -999;
        FusionAtm_InsatTifToTxt f = new FusionAtm_InsatTifToTxt();
        ((JTextField) TestImages.field(f, "filenameTxt")).setText(TestImages.write(dir, "temp.tif", t, "Geographic Lat_Lgt", 70, 21, 1));
        ((JTextField) TestImages.field(f, "latLgtFile")).setText(TestImages.write(dir, "latlgt.tif", ll, "Geographic Lat_Lgt", 70, 21, 1));
        ((JTextField) TestImages.field(f, "outFileTxt")).setText(new File(dir, "insat.tif").getPath());
        TestImages.click(f, "Predict and Convert to Text");

        // The output name insat.tif becomes insat_original.txt in the same folder.
        List<String> lines = Files.readAllLines(new File(dir, "insat_original.txt").toPath());
        // The file holds one header line plus one line for each of the 2 x 3 pixels.
        assertEquals(1 + 6, lines.size());
        String[] head = lines.get(0).split(",");
        assertEquals(42, head.length);
        assertEquals("lat", head[0]);
        assertEquals(71.94f, Float.parseFloat(head[2]));
        assertEquals(0.1f, Float.parseFloat(head[41]));
        for (int y = 0; y < 2; y++)
            for (int x = 0; x < 3; x++) {
                String[] v = lines.get(1 + 3 * y + x).split(",");
                assertEquals(42, v.length);
                assertEquals(20 + y, Float.parseFloat(v[0]));
                assertEquals(70 + x, Float.parseFloat(v[1]));
                for (int b = 0; b < 40; b++) {
                    // a missing value (-999) also makes the interpolation from the level above it missing
                    float want = (y == 1 && x == 2 && (b == 4 || b == 5)) ? -999 : t[b][y][x];
                    assertEquals(want, Float.parseFloat(v[2 + b]), "pixel " + x + " " + y + " band " + b);
                }
            }
    }
}
