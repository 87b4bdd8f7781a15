// Stand-in for JAI codec's TIFFField (JAI codec is not served by any package registry):
// only the members this project calls; javax.media.jai.JAI hands it on to jai-imageio's TIFF writer.
package com.sun.media.jai.codec;

public class TIFFField {
    public static final int TIFF_ASCII = 2;
    public static final int TIFF_SHORT = 3;
    public static final int TIFF_DOUBLE = 12;

    int tag, type, count;
    Object data;

    public TIFFField(int tag, int type, int count, Object data) {
        this.tag = tag;
        this.type = type;
        this.count = count;
        this.data = data;
    }

    public int getTag() { return tag; }
    public int getType() { return type; }
    public int getCount() { return count; }
    public Object getData() { return data; }
}
