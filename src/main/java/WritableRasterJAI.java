/*
 * Makes WritableRaster's protected constructor usable through a subclass that adds no behavior. It
 * passes the sample model, buffer, region, translation and parent straight to the superclass.
 */
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

class WritableRasterJAI extends WritableRaster {
    protected WritableRasterJAI(SampleModel sm,
                                DataBuffer db,
                                Rectangle aRegion,
                                Point sampleModelTranslate,
                                WritableRaster parent) {
        super(sm, db, aRegion, sampleModelTranslate, parent);
    }
}
