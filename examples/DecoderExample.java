// Example caller of BMPImageDecoder and JPEGImageDecoder: decodes a BMP and a JPEG file and
// prints their size and first pixel.  java DecoderExample in.bmp in.jpg
import java.awt.image.Raster;
import java.io.FileInputStream;

public class DecoderExample {
    public static void main(String[] args) throws Exception {
        ImageDecoder[] decoders = { new BMPImageDecoder(new FileInputStream(args[0]), null),
                new JPEGImageDecoder(new FileInputStream(args[1]), null) };
        for (int i = 0; i < decoders.length; i++) {
            Raster r = decoders[i].decodeAsRaster();
            System.out.println(args[i] + ": " + r.getWidth() + " x " + r.getHeight() + ", " + r.getNumBands()
                    + " bands, pixel (0,0) band 0 = " + r.getSample(0, 0, 0));
        }
    }
}
