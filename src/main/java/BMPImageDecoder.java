/*
 * Decodes a BMP stream into a rendered image, supporting only page zero and building the image
 * from the inherited input stream.
 */
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.InputStream;

public class BMPImageDecoder extends ImageDecoderImpl {

    public BMPImageDecoder(InputStream input, ImageDecodeParam param) {
        super(input, param);
    }

    public RenderedImage decodeAsRenderedImage(int page) throws IOException {
        // Any page index other than zero, including negatives, is rejected.
        if(page != 0) {
            throw new IOException(JaiI18N.getString("BMPImageDecoder8"));
        }
        return new BMPImage(input);
    }

}
