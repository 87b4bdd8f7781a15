// Stand-in for JAI codec's TIFFEncodeParam (JAI codec is not served by any package registry):
// the tile size and the extra fields that javax.media.jai.JAI's "filestore" writes.
package com.sun.media.jai.codec;

public class TIFFEncodeParam {
    int tileWidth, tileHeight;
    TIFFField[] extraFields;

    public void setTileSize(int tileWidth, int tileHeight) {
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
    }

    public void setExtraFields(TIFFField[] extraFields) { this.extraFields = extraFields; }
    public TIFFField[] getExtraFields() { return extraFields; }
    public int getTileWidth() { return tileWidth; }
    public int getTileHeight() { return tileHeight; }
}
