// Stand-in for JAI codec's ImageCodec (not served by any package registry): the encoder it
// creates hands the encoding on to ImageIO's writer of that format (JPEG with the quality of
// a JPEGEncodeParam).
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class ImageCodec {
    public static ImageEncoder createImageEncoder(String name, OutputStream dst, ImageEncodeParam param) {
        return new ImageEncoder() {
            ImageEncodeParam p = param;

            public ImageEncodeParam getParam() { return p; }
            public void setParam(ImageEncodeParam imageencodeparam) { p = imageencodeparam; }
            public OutputStream getOutputStream() { return dst; }

            public void encode(Raster raster, ColorModel colormodel) throws IOException {
                encode(new BufferedImage(colormodel, Raster.createWritableRaster(raster.getSampleModel(), raster.getDataBuffer(), null), false, null));
            }

            public void encode(RenderedImage renderedimage) throws IOException {
                // Any name gets an encoder here, and a format with no ImageIO writer fails only at
                // this call with NoSuchElementException; JAI's createImageEncoder returns null for
                // a name it has no codec for.
                ImageWriter writer = ImageIO.getImageWritersByFormatName(name).next();
                ImageWriteParam wp = writer.getDefaultWriteParam();
                if (p instanceof JPEGEncodeParam) {
                    wp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                    wp.setCompressionQuality(((JPEGEncodeParam) p).quality);
                }
                ImageOutputStream ios = ImageIO.createImageOutputStream(dst);
                writer.setOutput(ios);
                writer.write(null, new IIOImage(renderedimage, null, null), wp);
                ios.close();
                writer.dispose();
            }
        };
    }
}
