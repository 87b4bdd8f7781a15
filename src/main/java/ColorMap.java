/*
 * TIFF ColorMap tables (tag 320) for the pseudo colour byte products written by TiffCreation.
 * Each table has 3 x 256 16-bit values in TIFF order: 256 reds, 256 greens, 256 blues.
 * Codes shared by the byte products: 230 unpredictable, 240 negative NDVI,
 * 250 cloud, 255 background.
 */
public class ColorMap {

    public ColorMap() {
    }

    /* NDVI byte (ByteConvRepoject.convertToByte): NDVI x 200, 0..200, brown - yellow - green */
    public char[] ndviPseudoColorMap() {
        char[] map = new char[768];
        ramp(map, 0, 100, 150, 100, 50, 255, 235, 80);
        ramp(map, 100, 200, 255, 235, 80, 0, 100, 0);
        setCodes(map);
        return map;
    }

    /* Vegetation fraction x 200, 0..200, light yellow to dark green */
    public char[] vfPseudoColorMap() {
        char[] map = new char[768];
        ramp(map, 0, 200, 255, 255, 190, 0, 90, 0);
        setCodes(map);
        return map;
    }

    /* NDVI byte with NDVI below 0.1 (0..19) filtered out in grey */
    public char[] ndviFiltered_PseudoColorMap() {
        char[] map = ndviPseudoColorMap();
        ramp(map, 0, 19, 200, 200, 200, 200, 200, 200);
        return map;
    }

    /* VHI (MVC_Frame VHI_Computation, mean of VCI and TCI, 0..100) in drought classes:
       below 10 extreme, 10-19 severe, 20-29 moderate, 30-39 mild, 40 and above no drought */
    public char[] vhiPseudoColorMap() {
        char[] map = new char[768];
        ramp(map, 0, 9, 128, 0, 0, 128, 0, 0);
        ramp(map, 10, 19, 255, 0, 0, 255, 0, 0);
        ramp(map, 20, 29, 255, 165, 0, 255, 165, 0);
        ramp(map, 30, 39, 255, 255, 0, 255, 255, 0);
        ramp(map, 40, 100, 0, 170, 0, 0, 170, 0);
        setCodes(map);
        return map;
    }

    private void setCodes(char[] map) {
        set(map, 230, 128, 128, 128);   // unpredictable
        set(map, 240, 0, 0, 255);       // negative NDVI (water)
        set(map, 250, 255, 255, 255);   // cloud
        set(map, 255, 0, 0, 0);         // background
    }

    /* linear ramp of entries from..to between two 8-bit colours */
    private void ramp(char[] map, int from, int to, int r1, int g1, int b1, int r2, int g2, int b2) {
        for (int i = from; i <= to; i++) {
            float t = (float) (i - from) / (to - from);
            set(map, i, Math.round(r1 + t * (r2 - r1)), Math.round(g1 + t * (g2 - g1)), Math.round(b1 + t * (b2 - b1)));
        }
    }

    private void set(char[] map, int index, int r, int g, int b) {
        map[index] = (char) (r * 257);
        map[256 + index] = (char) (g * 257);
        map[512 + index] = (char) (b * 257);
    }
}
