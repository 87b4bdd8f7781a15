// Stand-in for JAI codec's BMPImage (not served by any package registry): the BMP image of a
// stream, decoded by ImageIO.
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class BMPImage extends BufferedImage {
    public BMPImage(InputStream stream) throws IOException {
        this(ImageIO.read(stream));
    }

    private BMPImage(BufferedImage b) {
        super(b.getColorModel(), b.getRaster(), b.isAlphaPremultiplied(), null);
    }
}
