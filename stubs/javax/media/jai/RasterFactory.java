// Stand-in for JAI's RasterFactory (JAI core is not served by any package registry).
package javax.media.jai;

import java.awt.image.BandedSampleModel;
import java.awt.image.SampleModel;

public class RasterFactory {
    public static SampleModel createBandedSampleModel(int dataType, int width, int height, int numBands) {
        return new BandedSampleModel(dataType, width, height, numBands);
    }
}
