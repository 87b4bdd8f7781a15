// Stand-in for JAI codec's SeekableStream (not served by any package registry): here a plain
// wrapper of the stream a decoder reads.
import java.io.FilterInputStream;
import java.io.InputStream;

public class SeekableStream extends FilterInputStream {
    public SeekableStream(InputStream in) {
        super(in);
    }
}
