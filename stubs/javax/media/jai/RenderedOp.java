// Stand-in for JAI's RenderedOp (JAI core is not served by any package registry):
// the result of an operation of the JAI stand-in, computed at once.
package javax.media.jai;

import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

public class RenderedOp extends PlanarImage {
    RenderedOp(WritableRaster raster, ColorModel cm) {
        super(raster, cm);
    }

    /**
     * Gives this image itself, unlike JAI, which renders anew.
     */
    public PlanarImage createInstance() { return this; }
}
