// Stand-in for JAI's TiledImage (JAI core is not served by any package registry):
// one writable tile covering the whole image.
package javax.media.jai;

import java.awt.Point;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

public class TiledImage {
    WritableRaster raster;

    public TiledImage(int minX, int minY, int width, int height, int tileGridXOffset, int tileGridYOffset,
            SampleModel sampleModel, ColorModel colorModel) {
        raster = Raster.createWritableRaster(sampleModel.createCompatibleSampleModel(width, height), new Point(minX, minY));
    }

    public WritableRaster getWritableTile(int tileX, int tileY) { return raster; }

    public void dispose() { raster = null; }
}
