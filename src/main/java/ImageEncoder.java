/*
 * Contract for image encoders that write to an output stream, are configured by a replaceable
 * encode parameter object, and accept either a raster with its color model or a whole rendered
 * image.
 */
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;

public interface ImageEncoder
{

    public abstract ImageEncodeParam getParam();

    public abstract void setParam(ImageEncodeParam imageencodeparam);

    public abstract OutputStream getOutputStream();

    public abstract void encode(Raster raster, ColorModel colormodel) throws IOException;

    public abstract void encode(RenderedImage renderedimage) throws IOException;
}
