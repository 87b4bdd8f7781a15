// Stand-in for JAI codec's JPEGImage (not served by any package registry): the JPEG image of a
// stream, decoded by ImageIO.
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class JPEGImage extends BufferedImage {
    public JPEGImage(InputStream stream, ImageDecodeParam param) throws IOException {
        this(ImageIO.read(stream));
    }

    private JPEGImage(BufferedImage b) {
        super(b.getColorModel(), b.getRaster(), b.isAlphaPremultiplied(), null);
    }
}
