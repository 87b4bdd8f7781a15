import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.IOException;

@SuppressWarnings("deprecation")
public interface ImageDecoder 
{
	public ImageDecodeParam getParam ();
	public void setParam (ImageDecodeParam param);
	public SeekableStream getInputStream ();
	public int getNumPages () throws IOException;
	public Raster decodeAsRaster () throws IOException;
	public Raster decodeAsRaster (int page) throws IOException;
	public RenderedImage decodeAsRenderedImage () throws IOException;
	public RenderedImage decodeAsRenderedImage (int page) throws IOException;
}
