// Stand-in for JAI's operation registry (JAI core is not served by any package registry).
// "filestore" writes a TiledImage as a tiled TIFF through jai-imageio's TIFF writer,
// with the extra fields of a JAI codec TIFFEncodeParam (a ColorMap becomes the palette of a byte image).
// "fileload" reads a file through ImageIO; "crop", "border", "translate", "format" (to byte), "scale"
// (nearest neighbour) and "overlay" work on the raster of a RenderedOp at once; as in JAI, "border"
// given more than its five parameters fails.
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
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.stream.ImageOutputStream;

public class JAI {
    /**
     * Unlike JAI, which returns a RenderedOp for filestore, this stub writes the file at once and
     * returns null, and throws for every other operation name.
     */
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

    public static RenderedOp create(String opName, Object param) {
        if (!opName.equalsIgnoreCase("fileload"))
            return create(opName, (ParameterBlock) param, null);
        try {
            BufferedImage b = ImageIO.read(new File((String) param));
            return new RenderedOp(b.getRaster(), b.getColorModel());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only crop, border, translate, format, scale and overlay exist here; JAI registers many more
     * operations, which this stub rejects.
     */
    public static RenderedOp create(String opName, ParameterBlock pb, RenderingHints hints) {
        PlanarImage src = (PlanarImage) pb.getRenderedSource(0);
        WritableRaster r = src.raster, out;
        ColorModel cm = src.cm;
        int x0 = r.getMinX(), y0 = r.getMinY(), w = r.getWidth(), h = r.getHeight();
        if (opName.equalsIgnoreCase("crop")) {
            out = r.createCompatibleWritableRaster((int) pb.getFloatParameter(0), (int) pb.getFloatParameter(1),
                    (int) pb.getFloatParameter(2), (int) pb.getFloatParameter(3));
            out.setRect(r);
        } else if (opName.equalsIgnoreCase("border")) {
            if (pb.getNumParameters() > 5)
                throw new IllegalArgumentException("Border: wrong number of parameters");
            int left = pb.getIntParameter(0), right = pb.getIntParameter(1), top = pb.getIntParameter(2), bottom = pb.getIntParameter(3);
            double[] fill = ((BorderExtenderConstant) pb.getObjectParameter(4)).constants;
            out = r.createCompatibleWritableRaster(x0 - left, y0 - top, w + left + right, h + top + bottom);
            for (int b = 0; b < r.getNumBands(); b++) {
                double[] v = new double[out.getWidth() * out.getHeight()];
                java.util.Arrays.fill(v, fill[Math.min(b, fill.length - 1)]);
                out.setSamples(out.getMinX(), out.getMinY(), out.getWidth(), out.getHeight(), b, v);
            }
            out.setRect(r);
        } else if (opName.equalsIgnoreCase("translate")) {
            out = r.createWritableTranslatedChild(x0 + Math.round(pb.getFloatParameter(0)), y0 + Math.round(pb.getFloatParameter(1)));
        } else if (opName.equalsIgnoreCase("format")) {
            // JAI's format converts to any data type; this stub accepts only TYPE_BYTE and throws
            // otherwise.
            if (pb.getIntParameter(0) != DataBuffer.TYPE_BYTE)
                throw new IllegalArgumentException("format only to TYPE_BYTE");
            out = Raster.createBandedRaster(DataBuffer.TYPE_BYTE, w, h, r.getNumBands(), new Point(x0, y0));
            for (int b = 0; b < r.getNumBands(); b++)
                for (int y = y0; y < y0 + h; y++)
                    for (int x = x0; x < x0 + w; x++)
                        out.setSample(x, y, b, Math.max(0, Math.min(255, Math.round(r.getSampleDouble(x, y, b)))));
            if (!(cm instanceof IndexColorModel))
                cm = new ComponentColorModel(cm.getColorSpace(), cm.hasAlpha(), false, cm.getTransparency(), DataBuffer.TYPE_BYTE);
        } else if (opName.equalsIgnoreCase("scale")) {
            // Only the two scale factors are read; the translation and interpolation parameters
            // JAI's scale applies are ignored here.
            float sx = pb.getFloatParameter(0), sy = pb.getFloatParameter(1);
            out = r.createCompatibleWritableRaster(Math.round(x0 * sx), Math.round(y0 * sy), Math.round(w * sx), Math.round(h * sy));
            for (int y = out.getMinY(); y < out.getMinY() + out.getHeight(); y++)
                for (int x = out.getMinX(); x < out.getMinX() + out.getWidth(); x++)
                    out.setPixel(x, y, r.getPixel(Math.min(x0 + w - 1, (int) ((x + 0.5) / sx)), Math.min(y0 + h - 1, (int) ((y + 0.5) / sy)), (double[]) null));
        } else if (opName.equalsIgnoreCase("overlay")) {
            out = r.createCompatibleWritableRaster(r.getBounds());
            out.setRect(r);
            out.setRect(((PlanarImage) pb.getRenderedSource(1)).raster);
        } else
            throw new IllegalArgumentException("operation not available: " + opName);
        return new RenderedOp(out, cm);
    }
}
