// Stand-in for JAI's operation registry (JAI core is not served by any package registry).
// "filestore" writes a TiledImage as a tiled TIFF through jai-imageio's TIFF writer,
// with the extra fields of a JAI codec TIFFEncodeParam (a ColorMap becomes the palette of a byte image).
package javax.media.jai;

import com.sun.media.imageio.plugins.tiff.BaselineTIFFTagSet;
import com.sun.media.imageio.plugins.tiff.GeoTIFFTagSet;
import com.sun.media.imageio.plugins.tiff.TIFFDirectory;
import com.sun.media.imageio.plugins.tiff.TIFFField;
import com.sun.media.imageio.plugins.tiff.TIFFImageWriteParam;
import com.sun.media.imageio.plugins.tiff.TIFFTag;
import com.sun.media.imageio.plugins.tiff.TIFFTagSet;
import com.sun.media.imageioimpl.plugins.tiff.TIFFImageWriter;
import com.sun.media.imageioimpl.plugins.tiff.TIFFImageWriterSpi;
import com.sun.media.jai.codec.TIFFEncodeParam;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.File;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.stream.ImageOutputStream;

public class JAI {
    public static Object create(String opName, Object source, Object file, Object format, Object param) {
        if (!opName.equalsIgnoreCase("filestore"))
            throw new IllegalArgumentException("operation not available: " + opName);
        TiledImage image = (TiledImage) source;
        TIFFEncodeParam tep = (TIFFEncodeParam) param;
        try {
            TIFFDirectory dir = new TIFFDirectory(new TIFFTagSet[] {BaselineTIFFTagSet.getInstance(), GeoTIFFTagSet.getInstance()}, null);
            com.sun.media.jai.codec.TIFFField[] extra = tep.getExtraFields();
            WritableRaster raster = image.getWritableTile(0, 0);
            int bands = raster.getNumBands();
            ColorModel cm = null;
            for (int i = 0; extra != null && i < extra.length; i++) {
                if (extra[i] == null) continue;
                if (extra[i].getTag() == BaselineTIFFTagSet.TAG_COLOR_MAP && bands == 1 && raster.getDataBuffer().getDataType() == java.awt.image.DataBuffer.TYPE_BYTE) {
                    char[] map = (char[]) extra[i].getData();
                    byte[][] rgb = new byte[3][256];
                    for (int j = 0; j < 768; j++)
                        rgb[j / 256][j % 256] = (byte) (map[j] >> 8);
                    cm = new IndexColorModel(8, 256, rgb[0], rgb[1], rgb[2]);
                    continue;
                }
                TIFFTag tag = new TIFFTag("Tag" + extra[i].getTag(), extra[i].getTag(), 1 << extra[i].getType());
                dir.addTIFFField(new TIFFField(tag, extra[i].getType(), extra[i].getCount(), extra[i].getData()));
            }
            if (cm == null) {
                ColorSpace cs = (bands == 1) ? ColorSpace.getInstance(ColorSpace.CS_GRAY) : new ColorSpace(ColorSpace.TYPE_2CLR + bands - 2, bands) {
                    public float[] toRGB(float[] v) { return new float[] {v[0], v[0], v[0]}; }
                    public float[] fromRGB(float[] v) { return new float[getNumComponents()]; }
                    public float[] toCIEXYZ(float[] v) { return toRGB(v); }
                    public float[] fromCIEXYZ(float[] v) { return fromRGB(v); }
                };
                cm = new ComponentColorModel(cs, false, false, Transparency.OPAQUE, raster.getDataBuffer().getDataType());
            }
            TIFFImageWriter writer = new TIFFImageWriter(new TIFFImageWriterSpi());
            TIFFImageWriteParam twp = new TIFFImageWriteParam(null);
            if (tep.getTileWidth() > 0 && tep.getTileHeight() > 0) {
                twp.setTilingMode(ImageWriteParam.MODE_EXPLICIT);
                twp.setTiling(tep.getTileWidth(), tep.getTileHeight(), 0, 0);
            }
            File f = new File((String) file);
            f.delete();
            ImageOutputStream ios = ImageIO.createImageOutputStream(f);
            writer.setOutput(ios);
            writer.write(null, new IIOImage(new BufferedImage(cm, raster, false, null), null, dir.getAsMetadata()), twp);
            ios.close();
            writer.dispose();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return null;
    }
}
