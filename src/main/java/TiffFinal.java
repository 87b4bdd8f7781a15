/*
 * Reads TIFF and GeoTIFF files through the first ImageIO reader registered for "tiff" and opens a
 * new reader for each call. getHeaderInfo fills a ProductInfo with the image size, band count,
 * sample depth and georeference. The georeference comes from the ModelPixelScale, ModelTiePoint
 * and GeoKey tags, or else from a 4609-character ImageDescription handed to Projections. The pixel
 * getters all go through readWindow and getFullResFloatValues, then narrow the float samples to
 * short or byte. flushMemory clears the header state that getHeaderInfo leaves in the fields.
 */
import com.sun.media.imageio.plugins.tiff.TIFFDirectory;
import com.sun.media.imageio.plugins.tiff.TIFFField;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/* Reads the header, the georeference and the pixel values of a (Geo)TIFF file */
public class TiffFinal {

    /**
     * Bytes per sample and image width, both set by getHeaderInfo.
     */
    int bytesP = 1;
    int width = 0;
    /**
     * Text of the ImageDescription tag, or "" when the tag is absent.
     */
    String FFHeader = "";
    /**
     * Rebuilt on each getHeaderInfo call around that call's ProductInfo.
     */
    Projections pR = null;
    TagNumbers tn = new TagNumbers();

    public boolean isTiffFile(String fileName) {
        try {
            FileInputStream in = new FileInputStream(fileName);
            byte[] b = new byte[4];
            int n = in.read(b);
            in.close();
            // The 16-bit magic number 42 follows the file's byte order, so it sits in byte 2 for
            // little-endian "II" files and in byte 3 for big-endian "MM" files.
            return n == 4 && ((b[0] == 'I' && b[1] == 'I' && b[2] == 42) || (b[0] == 'M' && b[1] == 'M' && b[3] == 42));
        } catch (Exception e) {
            System.out.println("isTiffFile " + e);
            return false;
        }
    }

    private ImageReader openReader(String fileName) throws Exception {
        // it.next() throws when no TIFF reader is installed; each caller catches that and reports
        // failure.
        Iterator it = ImageIO.getImageReadersByFormatName("tiff");
        ImageReader reader = (ImageReader) it.next();
        ImageInputStream iis = ImageIO.createImageInputStream(new File(fileName));
        // Metadata must not be ignored, because getDirectory and getHeaderInfo build a
        // TIFFDirectory from getImageMetadata(0).
        reader.setInput(iis, false, false);
        return reader;
    }

    private void closeReader(ImageReader reader) throws Exception {
        ((ImageInputStream) reader.getInput()).close();
        reader.dispose();
    }

    private TIFFDirectory getDirectory(String fileName) {
        ImageReader reader = null;
        try {
            reader = openReader(fileName);
            TIFFDirectory dir = TIFFDirectory.createFromMetadata(reader.getImageMetadata(0));
            closeReader(reader);
            return dir;
        } catch (Exception e) {
            System.out.println("getDirectory " + e);
            // reader is null if openReader failed; the empty inner catch absorbs the exception
            // this closing attempt then raises.
            try { closeReader(reader); } catch (Exception e1) { }
            return null;
        }
    }

    public boolean getFlag270(String fileName) {
        TIFFDirectory dir = getDirectory(fileName);
        // ImageDescription is TIFF tag 270.
        return dir != null && dir.getTIFFField(tn.ImageDescription_TAG) != null;
    }

    public boolean getProjection(String fileName) {
        TIFFDirectory dir = getDirectory(fileName);
        return dir != null && dir.getTIFFField(tn.ModelTiePointTag_TAG) != null && dir.getTIFFField(tn.ModelPixelScaleTag_TAG) != null;
    }

    public void getHeaderInfo(String fileName, ProductInfo pi) {
        pR = new Projections(pi);
        ImageReader reader = null;
        try {
            reader = openReader(fileName);
            TIFFDirectory dir = TIFFDirectory.createFromMetadata(reader.getImageMetadata(0));
            pi.pixs = reader.getWidth(0);
            pi.scans = reader.getHeight(0);
            width = pi.pixs;
            java.awt.image.SampleModel sm = reader.getRawImageType(0).getSampleModel();
            closeReader(reader);
            pi.bands = sm.getNumBands();
            pi.totBandnos = new String[pi.bands];
            for (int i = 0; i < pi.bands; i++)
                pi.totBandnos[i] = "" + (i + 1);
            int type = sm.getDataType();
            // Bits of the data type divided by 8, so TYPE_USHORT (16 bits) gives 2.
            bytesP = DataBuffer.getDataTypeSize(type) / 8;
            pi.bytesP = bytesP;
            // For integer data this is 2^bits - 1 of band 0, for example 65535 for 16-bit samples;
            // float and double data get 255.
            pi.maxgray = (type == DataBuffer.TYPE_FLOAT || type == DataBuffer.TYPE_DOUBLE) ? 255 : (float) (Math.pow(2, sm.getSampleSize(0)) - 1);

            TIFFField f270 = dir.getTIFFField(tn.ImageDescription_TAG);
            FFHeader = (f270 == null) ? "" : f270.getAsString(0);
            TIFFField scale = dir.getTIFFField(tn.ModelPixelScaleTag_TAG);
            TIFFField tie = dir.getTIFFField(tn.ModelTiePointTag_TAG);
            if (scale != null && tie != null) {
                pi.res = scale.getAsDouble(0);
                pi.resy = scale.getAsDouble(1);
                // The tie point maps raster (I, J) = (tie0, tie1) to model (X, Y) = (tie3, tie4),
                // and model Y grows upward. Tie (0.5, 0.5, 0, 500000, 2000000) with res 30 gives
                // ul = (499985, 2000015).
                pi.ulVal[0] = tie.getAsDouble(3) - tie.getAsDouble(0) * pi.res;
                pi.ulVal[1] = tie.getAsDouble(4) + tie.getAsDouble(1) * pi.resy;
                pi.lrVal[0] = pi.ulVal[0] + pi.pixs * pi.res;
                pi.lrVal[1] = pi.ulVal[1] - pi.scans * pi.resy;
                // readGeoKeys fills the projection fields of pi before
                // pR.imageCoordinatesCalculations() is called.
                readGeoKeys(dir, pi);
                pR.imageCoordinatesCalculations();
            } else if (FFHeader.length() == 4609) {
                pR.imageCoordinatesCalculations(FFHeader);
            }
        } catch (Exception e) {
            System.out.println("getHeaderInfo " + e);
            try { closeReader(reader); } catch (Exception e1) { }
        }
    }

    /* projection and its parameters from the GeoKeyDirectory and GeoDoubleParams */
    private void readGeoKeys(TIFFDirectory dir, ProductInfo pi) {
        TIFFField keyDir = dir.getTIFFField(tn.GeoKeyDirectory_TAG);
        TIFFField doubles = dir.getTIFFField(tn.GeoDoubleParams_TAG);
        int model = 0, projCS = 0, coordTrans = 0;
        // These defaults stay, because no datum or ellipsoid key is read below.
        pi.Datum = "WGS84";
        pi.ellipsoid = "WGS84";
        // Element 3 of the GeoKeyDirectory header is the key count. Each key is four shorts: id,
        // tag location, count and value.
        for (int k = 1; keyDir != null && k <= keyDir.getAsInt(3); k++) {
            int key = keyDir.getAsInt(4 * k), loc = keyDir.getAsInt(4 * k + 1), val = keyDir.getAsInt(4 * k + 3);
            // Location 0 means val holds the value itself; location GeoDoubleParams means val is
            // an index into that tag's doubles.
            if (loc == 0) {
                if (key == tn.GTModelTypeGeoKey) model = val;
                else if (key == tn.ProjectedCSTypeGeoKey) projCS = val;
                else if (key == tn.ProjCoordTransGeoKey) coordTrans = val;
            } else if (loc == tn.GeoDoubleParams_TAG && doubles != null) {
                double d = doubles.getAsDouble(val);
                if (key == tn.ProjStdParallel1GeoKey) pi.stdPar1 = d;
                else if (key == tn.ProjStdParallel2GeoKey) pi.stdPar2 = d;
                else if (key == tn.ProjNatOriginLongGeoKey || key == tn.ProjFalseOriginLongGeoKey || key == tn.ProjCenterLongGeoKey) pi.meridian = d;
                else if (key == tn.ProjNatOriginLatGeoKey || key == tn.ProjFalseOriginLatGeoKey) pi.orgPar = d;
                else if (key == tn.ProjFalseEastingGeoKey || key == tn.ProjFalseOriginEastingGeoKey) pi.falseEast = d;
                else if (key == tn.ProjFalseNorthingGeoKey || key == tn.ProjFalseOriginNorthingGeoKey) pi.falseNorth = d;
            }
        }
        // The checks run in order, and the first match wins. Projected CS 326zz is UTM zone zz
        // north and 327zz is south, so 32643 gives zone 43, N. When nothing matches, pi.projection
        // keeps its earlier value.
        if (model == 2) pi.projection = "Geographic Lat_Lgt";
        else if (projCS > 32600 && projCS <= 32660 || projCS > 32700 && projCS <= 32760) {
            pi.projection = "UTM";
            pi.zone = projCS % 100;
            pi.hSphere = (projCS < 32700) ? "N" : "S";
        }
        else if (coordTrans == 8) pi.projection = "Lambert Conformal Conic";
        else if (coordTrans == 11) pi.projection = "Albers Equal Area";
        else if (coordTrans == 22) pi.projection = "Polyconic";
        else if (coordTrans == 24) pi.projection = "Sinusoidal";
        System.out.println("projection=" + pi.projection + " zone=" + pi.zone + " res=" + pi.res + " ul=" + pi.ulVal[0] + " " + pi.ulVal[1]);
    }

    /* the window (x0, y0, w, h) of every band; parts outside the image stay 0 */
    private Raster readWindow(int w, int h, int x0, int y0, String fileName) {
        ImageReader reader = null;
        try {
            reader = openReader(fileName);
            // Clipping keeps the source region inside the image; a window lying wholly outside
            // gives an empty rectangle and a null raster.
            Rectangle r = new Rectangle(x0, y0, w, h).intersection(new Rectangle(0, 0, reader.getWidth(0), reader.getHeight(0)));
            Raster raster = null;
            if (!r.isEmpty()) {
                ImageReadParam param = reader.getDefaultReadParam();
                param.setSourceRegion(r);
                // Translating the child puts the raster in image coordinates, so callers can index
                // it as (x - x0, y - y0).
                raster = reader.read(0, param).getRaster().createTranslatedChild(r.x, r.y);
            }
            closeReader(reader);
            return raster;
        } catch (Exception e) {
            System.out.println("readWindow " + e);
            try { closeReader(reader); } catch (Exception e1) { }
            return null;
        }
    }

    public float[][][] getFullResFloatValues(int w, int h, int x0, int y0, String fileName, int band, int maxgray) {
        Raster r = readWindow(w, h, x0, y0, fileName);
        // With no raster, this returns one band of h x w zeros.
        float[][][] data = new float[r == null ? 1 : r.getNumBands()][h][w];
        // The loops cover only the raster's clipped bounds, which lie inside the requested window,
        // so every index stays within [0, h) x [0, w).
        for (int b = 0; r != null && b < data.length; b++)
            for (int y = r.getMinY(); y < r.getMinY() + r.getHeight(); y++)
                for (int x = r.getMinX(); x < r.getMinX() + r.getWidth(); x++)
                    data[b][y - y0][x - x0] = r.getSampleFloat(x, y, b);
        return data;
    }

    public short[][][] getFullResShortValues(int w, int h, int x0, int y0, String fileName, int band, int maxgray) {
        float[][][] f = getFullResFloatValues(w, h, x0, y0, fileName, band, maxgray);
        short[][][] data = new short[f.length][h][w];
        // The cast truncates and then wraps, so 40000.0 becomes -25536.
        for (int b = 0; b < f.length; b++)
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++)
                    data[b][y][x] = (short) f[b][y][x];
        return data;
    }

    public byte[][][] getFullResData(int w, int h, int x0, int y0, String fileName) {
        float[][][] f = getFullResFloatValues(w, h, x0, y0, fileName, 0, 255);
        byte[][][] data = new byte[f.length][h][w];
        // The byte cast wraps, so 200.0 becomes -56; readers wanting 0..255 must mask the value
        // with 0xFF.
        for (int b = 0; b < f.length; b++)
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++)
                    data[b][y][x] = (byte) f[b][y][x];
        return data;
    }

    /* overview of one band, (int)(pixs*scale) x (int)(scans*scale) in grey through Utils.ImageLoad;
       histo gets the band's values in nBins linear bins over [min, max] (0 falls in bin nBins/2-1, the one
       GraphDisplay hides); values outside [min, max] are not counted */
    public java.awt.Image getOverViewHisto(int panelW, int panelH, String fileName, int band, int maxgray, float scale,
            int[] histo, int nBins, float min, float max) {
        try {
            ImageReader reader = openReader(fileName);
            int w = reader.getWidth(0), h = reader.getHeight(0);
            closeReader(reader);
            // The whole image is read for a single band. A band index past the band count throws
            // here, and the method returns null.
            float[][] d = getFullResFloatValues(w, h, 0, 0, fileName, band, maxgray)[band];
            float[][][] ov = new float[1][(int) (h * scale)][(int) (w * scale)];
            // A value equal to max lands in bin nBins - 1; for example, min -1, max 1 and nBins
            // 200 puts 1.0 in bin 199.
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++)
                    if (d[y][x] >= min && d[y][x] <= max)
                        histo[(int) ((d[y][x] - min) * (nBins - 1) / (max - min))]++;
            // Nearest-neighbour reduction: scale 0.25 takes every fourth pixel of every fourth
            // row.
            for (int y = 0; y < ov[0].length; y++)
                for (int x = 0; x < ov[0][0].length; x++)
                    ov[0][y][x] = d[(int) (y / scale)][(int) (x / scale)];
            return new Utils.ImageLoad().imageLoad(ov, w, h, scale, 1, 1);
        } catch (Exception e) {
            System.out.println("getOverViewHisto " + e);
            return null;
        }
    }

    public void flushMemory() {
        // bytesP keeps its last value after this call.
        width = 0;
        FFHeader = "";
        pR = null;
    }
}
