/*
 * Decodes a JPEG stream, which holds a single page. Page zero yields a JPEGImage built from the
 * stored input stream and decode parameters. Any other page raises an IOException with a localized
 * message.
 */
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.InputStream;

public class JPEGImageDecoder extends ImageDecoderImpl
{

    public JPEGImageDecoder(InputStream inputstream, ImageDecodeParam imagedecodeparam)
    {
        super(inputstream, imagedecodeparam);
    }

    public RenderedImage decodeAsRenderedImage(int page) throws IOException
    {
        if (page != 0)
        {
            throw new IOException(JaiI18N.getString("JPEGImageDecoder0"));
        }
        else
        {
            return new JPEGImage(input, param);
        }
    }
}
