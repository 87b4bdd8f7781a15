// Stand-in for JAI's PlanarImage (JAI core is not served by any package registry):
// one raster, with its own origin, and a colour model.
package javax.media.jai;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Vector;

public class PlanarImage implements RenderedImage {
    WritableRaster raster;
    ColorModel cm;

    PlanarImage(WritableRaster raster, ColorModel cm) {
        this.raster = raster;
        this.cm = cm;
    }

    /* as JAI's: a grey (1, 2 bands) or RGB (3, 4 bands) component colour model, with alpha for 2 and 4 bands */
    public static ColorModel createColorModel(SampleModel sm) {
        int bands = sm.getNumBands();
        if (bands < 1 || bands > 4)
            return null;
        java.awt.color.ColorSpace cs = java.awt.color.ColorSpace.getInstance(bands < 3 ? java.awt.color.ColorSpace.CS_GRAY : java.awt.color.ColorSpace.CS_sRGB);
        boolean alpha = bands == 2 || bands == 4;
        return new java.awt.image.ComponentColorModel(cs, alpha, false, alpha ? java.awt.Transparency.TRANSLUCENT : java.awt.Transparency.OPAQUE, sm.getDataType());
    }

    public BufferedImage getAsBufferedImage() {
        return new BufferedImage(cm, raster.createWritableTranslatedChild(0, 0), cm.isAlphaPremultiplied(), null);
    }

    public Vector<RenderedImage> getSources() { return null; }
    public Object getProperty(String name) { return Image.UndefinedProperty; }
    public String[] getPropertyNames() { return null; }
    public ColorModel getColorModel() { return cm; }
    public SampleModel getSampleModel() { return raster.getSampleModel(); }
    public int getWidth() { return raster.getWidth(); }
    public int getHeight() { return raster.getHeight(); }
    public int getMinX() { return raster.getMinX(); }
    public int getMinY() { return raster.getMinY(); }
    public int getNumXTiles() { return 1; }
    public int getNumYTiles() { return 1; }
    public int getMinTileX() { return 0; }
    public int getMinTileY() { return 0; }
    public int getTileWidth() { return raster.getWidth(); }
    public int getTileHeight() { return raster.getHeight(); }
    public int getTileGridXOffset() { return raster.getMinX(); }
    public int getTileGridYOffset() { return raster.getMinY(); }
    /**
     * Any tile index gives the one raster, unlike JAI, whose images may span many tiles and return
     * the one at those indices.
     */
    public Raster getTile(int tileX, int tileY) { return raster; }
    public Raster getData() { return getData(raster.getBounds()); }
    public Raster getData(Rectangle rect) { return copyData(raster.createCompatibleWritableRaster(rect)); }

    public WritableRaster copyData(WritableRaster out) {
        if (out == null) out = raster.createCompatibleWritableRaster(raster.getBounds());
        out.setRect(raster);
        return out;
    }
}
