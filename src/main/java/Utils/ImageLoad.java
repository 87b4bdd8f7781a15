/*
 * Turns raw band-interleaved raster files, in-memory byte, short, int and float band arrays, and
 * images the Toolkit can decode into AWT Images. They can be subsampled, enlarged by pixel
 * replication, cropped to a region or contrast-stretched. Each raster loader packs samples into
 * opaque ARGB ints and can pass them through linear_enh or root_enh, either directly or through
 * enhance on a finished Image. It then builds the Image from a MemoryImageSource and blocks on a
 * MediaTracker before returning it. File-name overloads open the source and forward to the stream
 * or Image overloads. Float-scale overloads pass scales of 1 or more to the integer overloads,
 * which replicate pixels, and subsample for smaller scales. A second group packs raw mask rasters
 * into a 16-byte header of four big-endian ints followed by one deflate stream, and unpacks them
 * again.
 */
package Utils;

import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilePermission;
import java.io.IOException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Extending Frame makes this a Component, which supplies createImage for the MemoryImageSource
 * pixels and is the component each MediaTracker here is bound to.
 */
public class ImageLoad extends Frame {

    /**
     * Created afresh at level 6 by CompressMaskFile and passed to deflate, which resets it after
     * each use.
     */
    Deflater              deflater             = null;
    /**
     * Read by inflate instead of being passed in; each deCompressMaskFile overload assigns a new
     * Inflater before calling it.
     */
    Inflater              inflater             = null;
    int                   deflateLevel         = 9;

    /**
     * Reads imgHeight rows of imgWidth*3 bytes from the start of the file into one flat array, row
     * after row, so row r begins at index r*imgWidth*3. Example: a 4 by 2 image gives a 24-byte
     * array whose second row starts at index 12. Any exception is printed and yields null.
     */
    public byte[] file2Array(String fileName, int imgWidth, int imgHeight)  {
        try {
            FileInputStream in = new FileInputStream(fileName);
            byte rawArray[] = new byte[imgWidth*imgHeight*3];
            byte tempArray[]  = new byte[imgWidth*3];
            int i,j;
            for(i = 0; i < imgHeight; i++) {
                // Each read continues from the current stream position, so rows come from
                // consecutive 3*imgWidth-byte blocks of the file.
                in.read(tempArray);
                for(j=0;j < imgWidth*3; j++)
                   rawArray[i*imgWidth*3+j] = tempArray[j];
            }
            return(rawArray);
        } catch (Exception er) {
            System.out.println("inside catch ... "+er);
            return(null);
        }
    }

    /**
     * Opens fileName and forwards every parameter to the float-scale stream overload, closing the
     * stream after that overload returns; any exception, such as a missing file, is printed and
     * gives null.
     */
    public Image imageLoad(String fileName, int imgWidth, int imgHeight, float scale,int skipRecord,int recordLen,int skipBytes,int noBands, int enh) {
        Image img = null;
        try {
            FilePermission perm = new FilePermission(fileName,"read");
            File inputFile = new File(fileName);
            FileInputStream in = new FileInputStream(fileName);
            img = imageLoad(in,imgWidth,imgHeight,scale,skipRecord,recordLen,skipBytes,noBands,enh);
            in.close();
            return(img);
        } catch (Exception er) {
            System.out.println("inside catch ... "+er);
            return(null);
        }
    }

    /**
     * Builds a whole-image overview from a raw stream laid out band-interleaved by line: after
     * skipRecord leading bytes, each image line is noBands records of recordLen bytes, and a
     * band's samples start skipBytes into its record. Scales below 1 keep every (1/scale)-th line
     * and sample.
     */
    public Image imageLoad(FileInputStream in, int imgWidth, int imgHeight, float scale,int skipRecord,int recordLen,int skipBytes,int noBands,int enh) {
        // Example: scale 2.7 truncates to 2 and is replicated over the region from (0,0) covering
        // imgWidth by imgHeight, the whole image.
        if(scale >= 1)
            return(imageLoad(in,imgWidth, imgHeight, (int)scale, 0, 0, imgWidth, imgHeight, skipRecord, recordLen, skipBytes, noBands, enh));
        Image img = null;
        try {
            int j, k;
            float z;
            int i,count,skip,linesRead;
            // Example: imgHeight 1000 and imgWidth 800 at scale 0.25 give 250 output lines of 200
            // pixels each.
            int overviewLines = (int)(imgHeight*scale);
            int overviewPixels =(int)(imgWidth*scale);
            int rawArray[] = new int[overviewPixels*overviewLines];
            // Holds one whole image line: noBands consecutive records of recordLen bytes.
            byte tempArray[]  = new byte[recordLen*noBands];
            byte redpix[] = new byte[overviewPixels];
            byte greenpix[] = new byte[overviewPixels];
            byte bluepix[] = new byte[overviewPixels];
            k = 0;
            z = 0;
            j = 0;
            skip=0;
            linesRead=0;
            // skipRecord goes straight to skip as a byte count, so it passes over a leading block
            // of that many bytes, not that many records.
            in.skip(skipRecord);
            for(i = 0; i < overviewLines; i++) {
                skip=(int)(i/scale);
                // linesRead counts the source lines already consumed, so only the lines between
                // the last read and the wanted one are skipped. For i=1 at scale 0.25, skip is 4
                // and linesRead is 1, so three lines of recordLen*noBands bytes are passed over.
                in.skip((skip-linesRead)*recordLen*noBands);
                in.read(tempArray);
                // After line skip is read, the stream sits at the start of line skip+1, and the
                // next skip distance is measured from there.
                linesRead=skip+1;
                j = 0;
                z = 0;
                // z steps through source columns by 1/scale and is truncated for each sample. At
                // scale 0.4 the step is 2.5, picking columns 0, 2, 5, 7, 10 and so on.
                while(j < overviewPixels) {
                    redpix[j] = tempArray[skipBytes+(int)z];
                    j++;
                    z += (1/scale);
                }
                // Exactly three bands gives colour; any other band count draws the first band as
                // gray.
                if( noBands == 3) {
                    j = 0;
                    z = 0;
                    while(j < overviewPixels) {
                        // Green is the second record of the line, recordLen bytes after red, at
                        // the same skipBytes offset.
                        greenpix[j] = tempArray[skipBytes+recordLen + (int)z];
                        j++;
                        z += (1/scale);
                    }
                    j = 0;
                    z = 0;
                    while(j < overviewPixels) {
                        // Blue is the third record, two recordLen blocks after red.
                        bluepix[j] = tempArray[skipBytes+recordLen*2 + (int)z];
                        j++;
                        z += (1/scale);
                    }
                    for(count=0;count <overviewPixels;count++){
                        // Packs an opaque ARGB pixel. Because + binds tighter than &, (b+256 &
                        // 0xff) turns a signed byte into 0..255, so byte -1 becomes 255 and byte
                        // 100 stays 100.
                        rawArray[k] = (0xff << 24) | ((redpix[count]+256 & 0xff) << 16) | ((greenpix[count]+256 & 0xff) << 8) | (bluepix[count] + 256 & 0xff);
                        k++;
                    }
                }
                else {
                    for(count=0;count <overviewPixels;count++){
                        // Grayscale: the single band byte fills red, green and blue alike.
                        rawArray[k] = (0xff << 24) | ((redpix[count]+256 & 0xff) << 16) | ((redpix[count]+256 & 0xff) << 8) | (redpix[count] + 256 & 0xff);
                        k++;
                    }
                }
            }
            // enh 1 selects the histogram-trimmed linear stretch and enh 2 the square-root
            // stretch; any other value leaves the packed pixels as they are.
            if( enh == 1)
                rawArray=linear_enh(rawArray,overviewPixels,overviewLines);
            else if( enh == 2)
                rawArray=root_enh(rawArray,overviewPixels,overviewLines);
            // Repeats until createImage returns a non-null image. The MediaTracker wait makes the
            // image fully produced before it is returned, and an interrupt during the wait gives
            // null.
            while( img == null) {
                img=createImage(new MemoryImageSource(overviewPixels,overviewLines,rawArray,0,overviewPixels));
                MediaTracker mt = new MediaTracker(this);
                mt.addImage(img,0);
                try {
                    mt.waitForAll();
                } catch ( InterruptedException e) {
                    return(null);
                }
            }
            return(img);
        } catch (Exception er) {
            // Any exception while reading or indexing is printed and turns into null, for example
            // a column range that runs past the end of a line record.
            System.out.println("inside catch ... "+er);
            return(null);
        }
    }

    /**
     * Opens fileName, forwards to the float-scale region stream overload and closes the stream
     * after it returns; exceptions are printed and yield null.
     */
    public Image imageLoad(String fileName,int imgWidth,int imgHeight,float scale,int startX,int startY,int extWidth,int extHeight,int skipRecord,int recordLen,int skipBytes,int noBands,int enh){
        Image img = null;
        try {
            FilePermission perm = new FilePermission(fileName,"read");
            File inputFile = new File(fileName);
            FileInputStream in = new FileInputStream(fileName);
            img = imageLoad(in,imgWidth,imgHeight,scale,startX,startY,extWidth,extHeight,skipRecord,recordLen,skipBytes,noBands,enh);
            in.close();
            return(img);
        } catch (Exception er) {
            System.out.println("inside catch ... "+er);
            return(null);
        }
    }

    /**
     * Uses the same subsampling as the whole-image stream overload, restricted to the extWidth by
     * extHeight block whose top-left source pixel is (startX, startY). Scale sizes the output from
     * that region, not from the whole image.
     */
    public Image imageLoad(FileInputStream in,int imgWidth,int imgHeight,float scale,int startX,int startY,int extWidth,int extHeight,int skipRecord,int recordLen,int skipBytes,int noBands,int enh) {
        // Scales of 1 or more are truncated to an int and handled by pixel replication.
        if(scale >= 1)
            return(imageLoad(in,imgWidth, imgHeight, (int)scale,startX,startY,extWidth,extHeight,skipRecord, recordLen, skipBytes, noBands, enh));
        Image img = null;
        try {
            int j, k;
            float z;
            int i,count,skip,linesRead;
            // Example: a 400 by 300 region at scale 0.5 yields 150 lines of 200 pixels.
            int overviewLines = (int)(extHeight*scale);
            int overviewPixels =(int)(extWidth*scale);
            int rawArray[] = new int[overviewPixels*overviewLines];
            byte tempArray[]  = new byte[recordLen*noBands];
            byte redpix[] = new byte[overviewPixels];
            byte greenpix[] = new byte[overviewPixels];
            byte bluepix[] = new byte[overviewPixels];
            k = 0;
            z = 0;
            j = 0;
            skip=0;
            linesRead=0;
            in.skip(skipRecord);
            // Skips the startY whole lines above the region. linesRead and (int)(i/scale) then
            // count lines from the region's first line.
            in.skip(startY*noBands*recordLen);
            for(i = 0; i < overviewLines; i++) {
                skip=(int)(i/scale);
                in.skip((skip-linesRead)*recordLen*noBands);
                in.read(tempArray);
                linesRead=skip+1;
                j = 0;
                z = 0;
                while(j < overviewPixels) {
                    // startX offsets into each band record, so every output row starts at source
                    // column startX.
                    redpix[j] = tempArray[skipBytes+startX+(int)z];
                    j++;
                    z += (1/scale);
                }
                if( noBands == 3) {
                    j = 0;
                    z = 0;
                    while(j < overviewPixels) {
                        greenpix[j] = tempArray[skipBytes+recordLen+startX + (int)z];
                        j++;
                        z += (1/scale);
                    }
                    j = 0;
                    z = 0;
                    while(j < overviewPixels) {
                        bluepix[j] = tempArray[skipBytes+recordLen*2+startX + (int)z];
                        j++;
                        z += (1/scale);
                    }
                    for(count=0;count <overviewPixels;count++){
                        rawArray[k] = (0xff << 24) | ((redpix[count]+256 & 0xff) << 16) | ((greenpix[count]+256 & 0xff) << 8) | (bluepix[count] + 256 & 0xff);
                        k++;
                    }
                }
                else {
                    for(count=0;count <overviewPixels;count++){
                        rawArray[k] = (0xff << 24) | ((redpix[count]+256 & 0xff) << 16) | ((redpix[count]+256 & 0xff) << 8) | (redpix[count] + 256 & 0xff);
                        k++;
                    }
                }
            }
            if( enh == 1)
                rawArray=linear_enh(rawArray,overviewPixels,overviewLines);
            else if( enh == 2)
                rawArray=root_enh(rawArray,overviewPixels,overviewLines);
            while( img == null) {
                img=createImage(new MemoryImageSource(overviewPixels,overviewLines,rawArray,0,overviewPixels));
                MediaTracker mt = new MediaTracker(this);
                mt.addImage(img,0);
                try {
                    mt.waitForAll();
                } catch ( InterruptedException e) {
                    return(null);
                }
            }
            return(img);
        } catch (Exception er) {
            System.out.println("inside catch ... "+er);
            return(null);
        }
    }

    /**
     * Integer-scale file wrapper: opens fileName, forwards to the replicating stream overload and
     * closes the stream afterwards; exceptions are printed and give null.
     */
    public Image imageLoad(String fileName,int imgWidth,int imgHeight,int scale,int startX,int startY,int extWidth,int extHeight,int skipRecord,int recordLen,int skipBytes,int noBands,int enh) {
        Image img = null;
        try {
            FilePermission perm = new FilePermission(fileName,"read");
            File inputFile = new File(fileName);
            FileInputStream in = new FileInputStream(fileName);
            img = imageLoad(in,imgWidth,imgHeight,scale,startX,startY,extWidth,extHeight,skipRecord,recordLen,skipBytes,noBands,enh);
            in.close();
            return(img);
        } catch (Exception er) {
            System.out.println("inside catch ... "+er);
            return(null);
        }
    }

    /**
     * Enlarges a region by pixel replication. Each of the extHeight region lines is read in turn,
     * every sample is repeated scale times across, and the widened row is written scale times
     * down. The result is extWidth*scale by extHeight*scale, and scale 1 copies the region
     * unchanged.
     */
    public Image imageLoad(FileInputStream in,int imgWidth,int imgHeight,int scale,int startX,int startY,int extWidth,int extHeight,int skipRecord,int recordLen,int skipBytes,int noBands,int enh){
        Image img = null;
        try {
            int l,k,j;
            float z;
            int i,count,skip,linesRead,outImgWidth,outImgHeight;
            outImgHeight = extHeight*scale;
            outImgWidth =  extWidth*scale;
            int rawArray[] = new int[outImgWidth*outImgHeight];
            byte tempArray[]  = new byte[recordLen*noBands];
            byte redpix[] = new byte[outImgWidth];
            byte greenpix[] = new byte[outImgWidth];
            byte bluepix[] = new byte[outImgWidth];
            k = 0;
            z = 0;
            j = 0;
            skip=0;
            linesRead=0;
            // The leading bytes and the startY lines above the region are skipped once. The loop
            // then reads consecutive lines without further skipping.
            in.skip(skipRecord);
            in.skip(startY*noBands*recordLen);
            for(i = 0; i < extHeight; i++) {
                in.read(tempArray);
                // Example at scale 2: region column 3 fills output columns 6 and 7.
                for(j=0;j <extWidth;j++)
                    for(k=0;k<scale;k++)
                        redpix[j*scale+k] = tempArray[skipBytes+startX+j];
                if( noBands == 3) {
                    for(j=0;j <extWidth;j++)
                        for(k=0;k<scale;k++)
                            greenpix[j*scale+k] = tempArray[recordLen+skipBytes+startX+j];
                    for(j=0;j <extWidth;j++)
                        for(k=0;k<scale;k++)
                            bluepix[j*scale+k] = tempArray[recordLen*2+skipBytes+startX+j];
                    // Writes the widened row scale times. Output row i*scale+k begins at index
                    // (i*scale+k)*outImgWidth, so region row 5 at scale 3 fills output rows 15, 16
                    // and 17.
                    for(k=0;k<scale;k++) {
                        for(count=0;count <outImgWidth;count++) {
                            rawArray[i*scale*outImgWidth+outImgWidth*k+count] = (0xff << 24) | ((redpix[count]+256 & 0xff) << 16) | ((greenpix[count]+256 & 0xff) << 8) | (bluepix[count] + 256 & 0xff);
                        }
                    }
                }
                else {
                    for(k=0;k<scale;k++) {
                        for(count=0;count <outImgWidth;count++) {
                            rawArray[i*scale*outImgWidth+outImgWidth*k+count] = (0xff << 24) | ((redpix[count]+256 & 0xff) << 16) | ((redpix[count]+256 & 0xff) << 8) | (redpix[count] + 256 & 0xff);
                        }
                    }
                }
            }
            if( enh == 1)
                rawArray=linear_enh(rawArray,outImgWidth,outImgHeight);
            else if( enh == 2)
                rawArray=root_enh(rawArray,outImgWidth,outImgHeight);
            while( img == null) {
                img=createImage(new MemoryImageSource(outImgWidth,outImgHeight,rawArray,0,outImgWidth));
                MediaTracker mt = new MediaTracker(this);
                mt.addImage(img,0);
                try {
                    mt.waitForAll();
                } catch ( InterruptedException e) {
                    return(null);
                }
            }
            return(img);
        } catch (Exception er) {
            System.out.println("inside catch ... "+er);
            return(null);
        }
    }

    /**
     * Whole-image overview from an in-memory array laid out row by row. With three bands, each row
     * holds imgWidth red bytes, then imgWidth green, then imgWidth blue; otherwise each row is
     * imgWidth bytes of one band. Scales of 1 or more go to the integer-scale region overload over
     * the full image.
     */
    public Image imageLoad(byte imgArray[],int imgWidth,int imgHeight,float scale,int noBands, int enh) {
        if(scale >= 1)
            return(imageLoad(imgArray,imgWidth, imgHeight, (int)scale, 0, 0, imgWidth, imgHeight, noBands, enh));
        Image img = null;
        try {
            int j;
            float z;
            int i,skip;
            int overviewLines = (int)(imgHeight*scale);
            int overviewPixels =(int)(imgWidth*scale);
            int rawArray[] = new int[overviewPixels*overviewLines];
            byte redpix,greenpix,bluepix;
            z = 0;
            j = 0;
            skip=0;
            for(i = 0; i < overviewLines; i++) {
                // Source row for output row i, (int)(i/scale) as in the stream overloads, reached
                // by direct indexing instead of skipping.
                skip=(int)(i/scale);
                if( noBands == 3) {
                    j = 0;
                    z = 0;
                    while(j < overviewPixels) {
                        // Row skip starts at skip*imgWidth*3; the green and blue samples of the
                        // same pixel lie imgWidth and 2*imgWidth bytes further on.
                        redpix = imgArray[skip*imgWidth*3+(int)z];
                        greenpix = imgArray[skip*imgWidth*3+imgWidth + (int)z];
                        bluepix = imgArray[skip*imgWidth*3+imgWidth*2+ (int)z];
                        rawArray[i*overviewPixels+j] = (0xff << 24) | ((redpix+256 & 0xff) << 16) | ((greenpix+256 & 0xff) << 8) | (bluepix+256 & 0xff);
                        j++;
                        z += (1/scale);
                    }
                }
                else {
                    j = 0;
                    z = 0;
                    while(j < overviewPixels) {
                        // Single-band rows are imgWidth bytes long, so the row offset is
                        // skip*imgWidth.
                        redpix = imgArray[skip*imgWidth+(int)z];
                        rawArray[i*overviewPixels+j] = (0xff << 24) | ((redpix+256 & 0xff) << 16) | ((redpix+256 & 0xff) << 8) | (redpix+256 & 0xff);
                        j++;
                        z += (1/scale);
                    }
                }
            }
            if( enh == 1)
                rawArray=linear_enh(rawArray,overviewPixels,overviewLines);
            else if( enh == 2)
                rawArray=root_enh(rawArray,overviewPixels,overviewLines);
            while( img == null) {
                img=createImage(new MemoryImageSource(overviewPixels,overviewLines,rawArray,0,overviewPixels));
                MediaTracker mt = new MediaTracker(this);
                mt.addImage(img,0);
                try {
                    mt.waitForAll();
                } catch ( InterruptedException e) {
                    return(null);
                }
            }
            return(img);
        } catch (Exception er) {
            System.out.println("inside catch ... "+er);
            return(null);
        }
    }

    /**
     * Region variant of the array overview. It samples source row startY+(int)(i/scale) and column
     * startX plus the truncated z, using the same per-row band layout, to build an
     * (int)(extWidth*scale) by (int)(extHeight*scale) image.
     */
    public Image imageLoad(byte imgArray[],int imgWidth,int imgHeight,float scale,int startX,int startY,int extWidth,int extHeight,int noBands,int enh){
        if(scale >= 1)
            return(imageLoad(imgArray,imgWidth, imgHeight, (int)scale, startX, startY, extWidth, extHeight,noBands, enh));
        Image img = null;
        try {
            int j;
            float z;
            int i,count,skip;
            int overviewLines = (int)(extHeight*scale);
            int overviewPixels =(int)(extWidth*scale);
            int rawArray[] = new int[overviewPixels*overviewLines];
            byte redpix, greenpix, bluepix;
            z = 0;
            j = 0;
            skip=0;
            for(i = 0; i < overviewLines; i++) {
                skip=(int)(i/scale);
                if( noBands == 3) {
                    j = 0;
                    z = 0;
                    while(j < overviewPixels) {
                        // Example with imgWidth 100: output row 0 of a region starting at row 10,
                        // column 5 reads red at 3005, green at 3105 and blue at 3205.
                        redpix = imgArray[(skip+startY)*imgWidth*3+startX+(int)z];
                        greenpix = imgArray[(skip+startY)*imgWidth*3+imgWidth+startX+(int)z];
                        bluepix = imgArray[(skip+startY)*imgWidth*3+imgWidth*2+startX+ (int)z];
                        rawArray[i*overviewPixels+j] = (0xff << 24) | ((redpix+256 & 0xff) << 16) | ((greenpix+256 & 0xff) << 8) | (bluepix+256 & 0xff);
                        j++;
                        z += (1/scale);
                    }
                }
                else {
                    j = 0;
                    z = 0;
                    while(j < overviewPixels) {
                        redpix = imgArray[(skip+startY)*imgWidth+startX+(int)z];
                        rawArray[i*overviewPixels+j] = (0xff << 24) | ((redpix+256 & 0xff) << 16) | ((redpix+256 & 0xff) << 8) | (redpix+256 & 0xff);
                        j++;
                        z += (1/scale);
                    }
                }
            }
            if( enh == 1)
                rawArray=linear_enh(rawArray,overviewPixels,overviewLines);
            else if( enh == 2)
                rawArray=root_enh(rawArray,overviewPixels,overviewLines);
            while( img == null) {
                img=createImage(new MemoryImageSource(overviewPixels,overviewLines,rawArray,0,overviewPixels));
                MediaTracker mt = new MediaTracker(this);
                mt.addImage(img,0);
                try {
                    mt.waitForAll();
                } catch ( InterruptedException e) {
                    return(null);
                }
            }
            return(img);
        } catch (Exception er) {
            System.out.println("inside catch ... "+er);
            return(null);
        }
    }

    /**
     * Replicates each region sample into a scale by scale block of the output, reading the same
     * per-row band layout as the other byte[] overloads.
     */
    public Image imageLoad(byte imgArray[],int imgWidth,int imgHeight,int scale,int startX,int startY,int extWidth,int extHeight,int noBands,int enh){
        Image img = null;
        try {
            int l,k,j;
            float z;
            int i,count,skip,outImgWidth,outImgHeight;
            outImgHeight = extHeight*scale;
            outImgWidth =  extWidth*scale;
            int rawArray[] = new int[outImgWidth*outImgHeight];
            k = 0;
            z = 0;
            j = 0;
            skip=0;
            byte redpix,greenpix,bluepix;
            if( noBands == 3) {
                for(i = 0; i < extHeight; i++) {
                    for(j=0;j <extWidth;j++) {
                        redpix = imgArray[(startY+i)*imgWidth*3+startX+j];
                        greenpix = imgArray[(startY+i)*imgWidth*3+imgWidth + startX+j];
                        bluepix = imgArray[(startY+i)*imgWidth*3+imgWidth*2+ startX+j];
                        for(k=0;k<scale;k++) {
                            for(l=0;l<scale;l++) {
                                // The block index is (i*scale+k)*outImgWidth + j*scale+l. At scale
                                // 2, region pixel (row 1, column 3) fills output (2,6), (2,7),
                                // (3,6) and (3,7).
                                rawArray[i*outImgWidth*scale+outImgWidth*k+j*scale+l] = (0xff << 24) | ((redpix+256 & 0xff) << 16) | ((greenpix+256 & 0xff) << 8) | (bluepix+256 & 0xff);
                            }
                        }
                    }
                }
            }
            else {
                for(i = 0; i < extHeight; i++) {
                    for(j=0;j <extWidth;j++) {
                        redpix = imgArray[(startY+i)*imgWidth+startX+j];
                        for(k=0;k<scale;k++) {
                            for(l=0;l<scale;l++) {
                                rawArray[i*outImgWidth*scale+outImgWidth*k+j*scale+l] = (0xff << 24) | ((redpix+256 & 0xff) << 16) | ((redpix+256 & 0xff) << 8) | (redpix+256 & 0xff);
                            }
                        }
                    }
                }
            }
            if( enh == 1)
                rawArray=linear_enh(rawArray,outImgWidth,outImgHeight);
            else if( enh == 2)
                rawArray=root_enh(rawArray,outImgWidth,outImgHeight);
            while( img == null) {
                img=createImage(new MemoryImageSource(outImgWidth,outImgHeight,rawArray,0,outImgWidth));
                MediaTracker mt = new MediaTracker(this);
                mt.addImage(img,0);
                try {
                    mt.waitForAll();
                } catch ( InterruptedException e) {
                    return(null);
                }
            }
            return(img);
        } catch (Exception er) {
            System.out.println("inside catch ... "+er);
            return(null);
        }
    }

    /**
     * Builds an image from an array of rows holding pixel-interleaved samples: R, G, B per pixel
     * when noBands is 3, one byte per pixel otherwise. Cell [i][j] is read directly, so scale does
     * not subsample. It only sets the output to (int)(imgHeight*scale) rows by
     * (int)(imgWidth*scale) columns, taken from the top-left of the array.
     */
    public Image imageLoad(byte[][] imgArray,int imgWidth,int imgHeight,double scale,int noBands, int enhFlg) {
        Image img = null;
        try {
            int j;
            float z;
            int i,skip;
            int overviewLines = (int)(imgHeight*scale);
            int overviewPixels =(int)(imgWidth*scale);
            int rawArray[] = new int[overviewPixels*overviewLines];
            byte redpix,greenpix,bluepix;
            z = 0;
            j = 0;
            skip=0;
            for(i = 0; i < overviewLines; i++) {
                if( noBands == 3) {
                    for(j=0;j < overviewPixels;j++) {
                        // Pixel j's three samples sit at j*3, j*3+1 and j*3+2 of row i.
                        redpix = imgArray[i][j*noBands];
                        greenpix = imgArray[i][j*noBands+1];
                        bluepix = imgArray[i][j*noBands+2];
                        rawArray[i*overviewPixels+j] = (0xff << 24) | ((redpix+256 & 0xff) << 16) | ((greenpix+256 & 0xff) << 8) | (bluepix+256 & 0xff);
                    }
                }
                else {
                    for(j=0;j < overviewPixels;j++) {
                        redpix = imgArray[i][j];
                        rawArray[i*overviewPixels+j] = (0xff << 24) | ((redpix+256 & 0xff) << 16) | ((redpix+256 & 0xff) << 8) | (redpix+256 & 0xff);
                    }
                }
            }
            while( img == null) {
                img=createImage(new MemoryImageSource(overviewPixels,overviewLines,rawArray,0,overviewPixels));
                MediaTracker mt = new MediaTracker(this);
                mt.addImage(img,0);
                try {
                    mt.waitForAll();
                } catch ( InterruptedException e) {
                    return(null);
                }
            }
            // Enhancement runs after the image exists: enhance grabs the pixels back, applies the
            // chosen stretch and builds a new image.
            img = enhance(img,enhFlg);
            return(img);
        } catch (Exception er) {
            System.out.println("inside catch ... "+er);
            return(null);
        }
    }

    /**
     * Band-major variant indexed as imgArray[band][row][col]. Bands 0, 1 and 2 are red, green and
     * blue when noBands is 3; otherwise band 0 is drawn as gray. As with the row-array overload,
     * scale only sizes the output from the top-left.
     */
    public Image imageLoad(byte[][][] imgArray,int imgWidth,int imgHeight,double scale,int noBands, int enhFlg) {
        Image img = null;
        try {
            int j;
            float z;
            int i,skip;
            int overviewLines = (int)(imgHeight*scale);
            int overviewPixels =(int)(imgWidth*scale);
            int rawArray[] = new int[overviewPixels*overviewLines];
            byte redpix,greenpix,bluepix;
            z = 0;
            j = 0;
            i = 0;
            skip=0;
            if( noBands == 3) {
                for(i = 0; i < overviewLines; i++) {
                    for(j=0;j < overviewPixels;j++) {
                        redpix = imgArray[0][i][j];
                        greenpix = imgArray[1][i][j];
                        bluepix = imgArray[2][i][j];
                        rawArray[i*overviewPixels+j] = (0xff << 24) | ((redpix+256 & 0xff) << 16) | ((greenpix+256 & 0xff) << 8) | (bluepix+256 & 0xff);
                    }
                }
            }
            else {
                for(i = 0; i < overviewLines; i++) {
                    for(j=0;j < overviewPixels;j++) {
                        redpix = imgArray[0][i][j];
                        rawArray[i*overviewPixels+j] = (0xff << 24) | ((redpix+256 & 0xff) << 16) | ((redpix+256 & 0xff) << 8) | (redpix+256 & 0xff);
                    }
                }
            }
            while( img == null) {
                img=createImage(new MemoryImageSource(overviewPixels,overviewLines,rawArray,0,overviewPixels));
                MediaTracker mt = new MediaTracker(this);
                mt.addImage(img,0);
                try {
                    mt.waitForAll();
                } catch ( InterruptedException e) {
                    return(null);
                }
            }
            img = enhance(img,enhFlg);
            return(img);
        } catch (Exception er) {
            System.out.println("inside catch ... "+er);
            return(null);
        }
    }

    /**
     * Loads any format the default Toolkit decodes and waits for it on tracker id 0. Returns null
     * when the tracker reports an error for the image or the wait is interrupted.
     */
    public Image testJpgFile(String fname) {
        Image img = Toolkit.getDefaultToolkit().getImage(fname);
        try {
            MediaTracker t = new MediaTracker(this);
            t.addImage(img,0);
            t.waitForID(0);
            if(t.isErrorID(0))
                return(null);
            return(img);
        } catch (InterruptedException e) {
            System.out.println("NOT a JPG/GIF File");
            return(null);
        }
    }

    /**
     * Same check as the file-name version, with the image fetched from a URL.
     */
    public Image testJpgFile(URL fname) {
        Image img = Toolkit.getDefaultToolkit().getImage(fname);
        try {
            MediaTracker t = new MediaTracker(this);
            t.addImage(img,0);
            t.waitForID(0);
            if(t.isErrorID(0))
                return(null);
            return(img);
        } catch (InterruptedException e) {
            System.out.println("NOT a JPG/GIF File");
            return(null);
        }
    }

    /**
     * Loads the file through testJpgFile and scales the whole image; null when it cannot be
     * loaded.
     */
    public Image imageLoad(String fname,float scale, int enh) {
        Image img = testJpgFile(fname);
        if(img != null)
            return(imageLoad(img,scale,enh));
        else
            return(null);
    }

    /**
     * Whole-image scaling of a loaded Image over the region from (0,0) to its full size. Scale 1
     * or above goes to pixel replication with the scale truncated to an int, smaller scales to
     * subsampling.
     */
    public Image imageLoad(Image img,float scale, int enh) {
        if(scale >= 1)
            return(imageLoad(img,(int)scale,0,0, img.getWidth(null), img.getHeight(null),enh));
        return(imageLoad(img,scale,0,0, img.getWidth(null), img.getHeight(null),enh));
    }

    /**
     * Loads the file through testJpgFile, then passes the region to the replicating overload for
     * scales of 1 or more and to the subsampling one otherwise.
     */
    public Image imageLoad(String fname,float scale, int startX,int startY,int extWidth, int extHeight, int enh) {
        Image img = testJpgFile(fname);
        if(img != null) {
            if(scale >= 1)
                return(imageLoad(img,(int)scale, startX, startY, extWidth, extHeight, enh));
            else
                return(imageLoad(img,scale, startX, startY, extWidth, extHeight, enh));
        }
        else
            return(null);
    }


    /**
     * Subsamples a region of a loaded Image. All its pixels are first grabbed as ARGB ints; output
     * pixel (i,j) then takes source row startY+(int)(i/scale) and column startX plus the truncated
     * z. A null image gives null.
     */
    public Image imageLoad(Image img,float scale, int startX,int startY,int extWidth, int extHeight, int enh){

        if(img != null) {
            if(scale >= 1)
                return(imageLoad(img,(int)scale, startX, startY, extWidth, extHeight, enh));
            else{
                int[] pixels;
                try {
                    // The buffer covers the whole image, not just the region; an OutOfMemoryError
                    // while allocating it is caught and gives null.
                    pixels = new int[img.getWidth(null) * img.getHeight(null)];
                } catch(OutOfMemoryError e){
                    System.out.println("Out of Memory");
                    return(null);
                }

                int scaledWid = (int)(extWidth*scale);
                int scaledHgt = (int)(extHeight*scale);
                int[] overviewValues =new int[scaledWid*scaledHgt];
                // Grabs the whole image with a scan width equal to its width, so source pixel
                // (x,y) lands at y*width+x.
                PixelGrabber pg = new PixelGrabber(img, 0, 0, img.getWidth(null), img.getHeight(null), pixels, 0, img.getWidth(null));
                try {
                    pg.grabPixels();
                } catch(Exception e) {
                    System.out.println("PixelGrabber "+e);
                    return(null);
                }
                int i=0,j=0;
                float z=0;
                float skip=0;
                for(i=0;i<scaledHgt;i++){
                    // skip holds the truncated source row as a float; the row-and-startX part of
                    // the index is cast back to int before z's truncated column offset is added.
                    skip=(int)(i/scale);
                    j=0;
                    z=0;
                    while(j<scaledWid) {
                        overviewValues[i*scaledWid+j] = pixels[(int)((skip+startY)*img.getWidth(null)+startX)+(int)z];
                        j++;
                        z += (1/scale);
                    }
                }
                if( enh == 1)
                    overviewValues = linear_enh(overviewValues, scaledWid, scaledHgt);
                else if( enh == 2)
                    overviewValues = root_enh(overviewValues, scaledWid, scaledHgt);
                // Builds the result once, with no retry loop around createImage, and waits for it
                // before returning.
                Image overviewImg = createImage(new MemoryImageSource(scaledWid, scaledHgt, overviewValues, 0, scaledWid));
                MediaTracker mt = new MediaTracker(this);
                mt.addImage(overviewImg, 0);
                try { mt.waitForAll();  } catch ( InterruptedException e) { System.out.println("InterruptedException"); return(null); }
                return(overviewImg);
            }
        }
        else
            return(null);
    }

    /**
     * Loads the file through testJpgFile and fits it to the window; null if loading fails.
     */
    public Image imageLoad(String fname, int windowWidth, int windowHeight, int enh) {
        Image img = testJpgFile(fname);
        if(img != null)
            return(imageLoad(img,windowWidth, windowHeight,enh));
        else
            return(null);
    }

    /**
     * Picks a reduction factor from the longer side: wider images fit windowWidth, others fit
     * windowHeight. The factor is capped at 1, so images are never enlarged. Example: a 2000 by
     * 1000 image in an 800-wide window gets scale 0.4 and becomes 800 by 400.
     */
    public Image imageLoad(Image img, int windowWidth, int windowHeight, int enh) {
        float scale;
        if(img != null) {
            // getWidth and getHeight return -1 while the size is not yet known, in which case no
            // reduction is attempted.
            if( img.getWidth(null) == -1 || img.getHeight(null) == -1) {
                scale = 1.0f;
            }
            else if( img.getWidth(null) > img.getHeight(null)) {
                scale = (float)windowWidth/(float)img.getWidth(null);
                if(scale > 1)
                    scale = 1;
            }
            else {
                // Square images also take this branch and fit windowHeight.
                scale = (float)windowHeight/(float)img.getHeight(null);
                if(scale > 1)
                    scale = 1;
            }
            return(imageLoad(img,scale,enh));
        }
        else
            return(null);
    }

    /**
     * Loads the file and enlarges a region of it by the integer factor; null if loading fails.
     */
    public Image imageLoad(String fname, int scale, int startX,int startY,int extWidth, int extHeight, int enh) {
        Image img = testJpgFile(fname);
        if(img != null) {
            return(imageLoad(img,scale, startX, startY, extWidth, extHeight, enh));
        }
        else
            return(null);
    }

    /**
     * Enlarges a region of a loaded Image by pixel replication after grabbing all of its pixels. A
     * null image comes back as null. Here enh 1 uses the plain min-to-max stretch without
     * histogram cutoffs, unlike the other loaders.
     */
    public Image imageLoad(Image img,int scale, int startX,int startY,int extWidth, int extHeight, int enh){
        if(img != null) {
            int[] pixels;
            try {
                pixels = new int[img.getWidth(null) * img.getHeight(null)];
            } catch(OutOfMemoryError e){
                System.out.println("Out of Memory");
                return(null);
            }

            PixelGrabber pg = new PixelGrabber(
                                  img, 0, 0,
                                  img.getWidth(null), img.getHeight(null),
                                  pixels, 0, img.getWidth(null)
                              );
            try {
                pg.grabPixels();
            } catch(Exception e) {
                System.out.println("PixelGrabber "+e);
                return(null);
            }
            int i,l,k,j,temp;
            int outImgWidth = extWidth*scale;
            int outImgHeight = extHeight*scale;
            int[] imageValues =new int[outImgWidth*outImgHeight];
            for(i=0;i<extHeight;i++){
                for(j=0;j<extWidth;j++){
                    // Source pixel (startX+j, startY+i) in the grabbed row-major buffer.
                    temp=pixels[(startY+i)*img.getWidth(null)+startX+j];
                    for(k=0;k<scale;k++){
                        for(l=0;l<scale;l++)
                            imageValues[i*outImgWidth*scale+outImgWidth*k+j*scale+l] = temp;
                    }
                }
            }
            if( enh == 1)
                imageValues = linear_enh_withoutcutoffs(imageValues, outImgWidth, outImgHeight);
            else if( enh == 2)
                imageValues = root_enh(imageValues, outImgWidth, outImgHeight);
            // img is reused for the result, so the method returns the enlarged image, or the null
            // it was given.
            img = createImage(new MemoryImageSource(outImgWidth, outImgHeight, imageValues, 0, outImgWidth));
            MediaTracker mt = new MediaTracker(this);
            mt.addImage(img, 0);
            try {
                mt.waitForAll();
            } catch ( InterruptedException e) {
                return(null);
            }
        }
        return(img);

    }


    /**
     * Converts integer samples with maxGray levels, laid out as [band][row][col], to 8-bit values
     * by v*255/(maxGray-1) in integer arithmetic. noBands of 3 or more uses the first three bands
     * as colour. Example for maxGray 4096: 4095 maps to 255 and 2048 to 127. Scale only sizes the
     * output from the top-left, and a line number is printed for each row.
     */
    public Image imageLoad(int[][][] imgArray,int imgWidth,int imgHeight,double scale,int noBands, int enhFlg,int maxGray) {
        Image img = null;
        try {
            int j;
            float z;
            int i,skip;
            int overviewLines = (int)(imgHeight*scale);
            int overviewPixels =(int)(imgWidth*scale);
            int rawArray[] = new int[overviewPixels*overviewLines];
            int redpix,greenpix,bluepix;
            z = 0;
            j = 0;
            i = 0;
            skip=0;
            System.out.println("  **** noBnads = "+noBands);
            if( noBands >= 3) {
                System.out.println("Entered into nobands>=3");
                for(i = 0; i < overviewLines; i++) {
                    System.out.println("line no "+i);
                    for(j=0;j < overviewPixels;j++) {
                        // Results stay in 0..255 only for samples in 0..maxGray-1; for larger
                        // samples the & 0xff below keeps just the low eight bits.
                        redpix = (imgArray[0][i][j]*255)/(maxGray-1);
                        greenpix = (imgArray[1][i][j]*255)/(maxGray-1);
                        bluepix = (imgArray[2][i][j]*255)/(maxGray-1);
                        rawArray[i*overviewPixels+j] = (0xff << 24) | ((redpix & 0xff) << 16) | ((greenpix & 0xff) << 8) | (bluepix& 0xff);
                    }
                }
            }
            else {
                for(i = 0; i < overviewLines; i++) {
                    System.out.println("line no "+i);
                    for(j=0;j < overviewPixels;j++) {
                        redpix = (imgArray[0][i][j]*255)/(maxGray-1);
                        rawArray[i*overviewPixels+j] = (0xff << 24) | ((redpix & 0xff) << 16) | ((redpix& 0xff) << 8) | (redpix& 0xff);
                    }
                }
            }
            while( img == null) {
                img=createImage(new MemoryImageSource(overviewPixels,overviewLines,rawArray,0,overviewPixels));
                MediaTracker mt = new MediaTracker(this);
                mt.addImage(img,0);
                try {
                    mt.waitForAll();
                } catch ( InterruptedException e) {
                    return(null);
                }
            }
            // Enhancement is applied to the finished image through enhance.
            img = enhance(img,enhFlg);
            return(img);
        } catch (Exception er) {
            System.out.println("  for tiff dfatab mnx,jkfg inside catch ... "+er);
            return(null);
        }
    }

    /**
     * Short-sample counterpart of the int[][][] loader with the same v*255/(maxGray-1) mapping. It
     * has no catch, so an indexing error or a maxGray of 1 (integer division by zero) reaches the
     * caller instead of becoming null.
     */
    public Image imageLoad(short[][][] imgArray,int imgWidth,int imgHeight,double scale,int noBands, int enhFlg,int maxGray) {
        Image img = null;
        System.out.println("    scale = "+scale+"  imgWidth = "+imgWidth+"   hgt = "+imgHeight);
        {
            int j;
            float z;
            int i,skip;
            int overviewLines = (int)(imgHeight*scale);
            int overviewPixels =(int)(imgWidth*scale);
            int rawArray[] = new int[overviewPixels*overviewLines];
            int redpix,greenpix,bluepix;
            z = 0;
            j = 0;
            i = 0;
            skip=0;
            System.out.println("   noBnads = "+noBands);
            if( noBands >= 3) {
                for(i = 0; i < overviewLines; i++) {
                    for(j=0;j < overviewPixels;j++) {
                        redpix = (imgArray[0][i][j]*255)/(maxGray-1);
                        greenpix = (imgArray[1][i][j]*255)/(maxGray-1);
                        bluepix = (imgArray[2][i][j]*255)/(maxGray-1);
                        rawArray[i*overviewPixels+j] = (0xff << 24) | ((redpix & 0xff) << 16) | ((greenpix & 0xff) << 8) | (bluepix& 0xff);
                    }
                }
            }
            else {
                for(i = 0; i < overviewLines; i++) {
                    for(j=0;j < overviewPixels;j++) {
                        redpix = (imgArray[0][i][j]*255)/(maxGray-1);
                        rawArray[i*overviewPixels+j] = (0xff << 24) | ((redpix & 0xff) << 16) | ((redpix& 0xff) << 8) | (redpix& 0xff);
                    }
                }
            }
            while( img == null) {
                img=createImage(new MemoryImageSource(overviewPixels,overviewLines,rawArray,0,overviewPixels));
                MediaTracker mt = new MediaTracker(this);
                mt.addImage(img,0);
                try {
                    mt.waitForAll();
                } catch ( InterruptedException e) {
                    return(null);
                }
            }
            img = enhance(img,enhFlg);
            return(img);
        }
    }


    /**
     * Stretches float samples laid out as [band][row][col] onto 0..255 using the minimum and
     * maximum of band 0 over the output area. Each value becomes (int)((v-min)*255/(max-min)).
     * Example: a band-0 range of 0 to 51 gives an increment of 5, so 25 maps to 125 and 51 to 255.
     */
    public Image imageLoad(float[][][] imgArray,int imgWidth,int imgHeight,double scale,int noBands, int enhFlg) {

        Image img = null;
        // Seeds the range with the first band-0 sample so the scan below only has to widen it.
        float minGray=imgArray[0][0][0];
        float maxGray=imgArray[0][0][0];
        System.out.println("    scale = "+scale+"  imgWidth = "+imgWidth+"   hgt = "+imgHeight);
        {
            int j;
            float z;
            int i,skip;
            int overviewLines = (int)(imgHeight*scale);
            int overviewPixels =(int)(imgWidth*scale);
            int rawArray[] = new int[overviewPixels*overviewLines];
            int redpix,greenpix,bluepix;
            z = 0;
            j = 0;
            i = 0;
            skip=0;
            System.out.println("   noBnads = "+noBands);
            // gray range is taken from the first band only
            for(i = 0; i < overviewLines; i++) {
                for(j=0;j < overviewPixels;j++) {
                    if(imgArray[0][i][j]<minGray)
                        minGray=imgArray[0][i][j];
                    if(imgArray[0][i][j]>maxGray)
                        maxGray=imgArray[0][i][j];
                }
            }
            System.out.println("minGray="+minGray+" maxGray="+maxGray);
            // Bands 1 and 2 are scaled with band 0's range, so their results can leave 0..255; the
            // packing then keeps only their low eight bits.
            float increment=255/(maxGray-minGray);
            if( noBands >= 3) {
                for(i = 0; i < overviewLines; i++) {
                    for(j=0;j < overviewPixels;j++) {
                        // v*increment - min*increment equals (v-min)*increment up to float
                        // rounding, and the int cast truncates toward zero.
                        redpix = (int)(imgArray[0][i][j]*increment-(minGray*increment));
                        greenpix = (int)(imgArray[1][i][j]*increment-(minGray*increment));
                        bluepix = (int)(imgArray[2][i][j]*increment-(minGray*increment));
                        rawArray[i*overviewPixels+j] = (0xff << 24) | ((redpix & 0xff) << 16) | ((greenpix & 0xff) << 8) | (bluepix& 0xff);
                    }
                }
            }
            else {
                for(i = 0; i < overviewLines; i++) {
                    for(j=0;j < overviewPixels;j++) {
                        redpix = (int)(imgArray[0][i][j]*increment-(minGray*increment));
                        rawArray[i*overviewPixels+j] = (0xff << 24) | ((redpix & 0xff) << 16) | ((redpix& 0xff) << 8) | (redpix& 0xff);
                    }
                }
            }
            while( img == null) {
                img=createImage(new MemoryImageSource(overviewPixels,overviewLines,rawArray,0,overviewPixels));
                MediaTracker mt = new MediaTracker(this);
                mt.addImage(img,0);
                try {
                    mt.waitForAll();
                } catch ( InterruptedException e) {
                    return(null);
                }
            }
            img = enhance(img,enhFlg);
            return(img);
        }
    }

    /**
     * Re-renders an existing image through a stretch. It grabs the ARGB pixels, applies linear_enh
     * for type 1 or root_enh for type 2, and builds a new image of the same size. Any other type
     * copies the pixels unchanged into a new image. Allocation failure, a grab exception or an
     * interrupt gives null, and a null input comes back as null.
     */
    public Image enhance(Image img, int enhType) {
        if(img != null) {
            int[] pixels;
            try {
                pixels = new int[img.getWidth(null) * img.getHeight(null)];
            } catch(OutOfMemoryError e){
                System.out.println("Out of Memory");
                return(null);
            }
            PixelGrabber pg = new PixelGrabber( img, 0, 0,img.getWidth(null), img.getHeight(null),pixels, 0, img.getWidth(null));
            try {
                pg.grabPixels();
            } catch(Exception e) {
                System.out.println("PixelGrabber "+e);
                return(null);
            }
            if(enhType == 1)
                pixels = linear_enh(pixels, img.getWidth(null), img.getHeight(null));
            else if( enhType == 2)
                pixels = root_enh(pixels, img.getWidth(null), img.getHeight(null));
            img = createImage(new MemoryImageSource(img.getWidth(null), img.getHeight(null), pixels, 0, img.getWidth(null)));
            MediaTracker mt = new MediaTracker(this);
            mt.addImage(img, 0);
            try {
                mt.waitForAll();
            } catch ( InterruptedException e) {
                return(null);
            }
        }
        return(img);
    }

    /**
     * Per-channel min-to-max stretch: red, green and blue are each mapped from their own range
     * onto 0..255. The result is written back into imgArray, which is also returned, and every
     * output pixel is fully opaque.
     */
    public int[] linear_enh_mani(int[]imgArray,int wid,int hgt) {
        int[] redBuffer = new int[wid*hgt];
        int[] greenBuffer = new int[wid*hgt];
        int[] blueBuffer = new int[wid*hgt];
        // Splits the first pixel into channels before the loop so min and max start from real
        // values.
        redBuffer[0] =  0xff & (imgArray[0] >> 16);
        greenBuffer[0] =  0xff & (imgArray[0] >> 8);
        blueBuffer[0] = 0xff & imgArray[0];
        int i;
        int minRed, maxRed;
        maxRed=minRed=redBuffer[0];
        int minGreen,maxGreen;
        maxGreen=minGreen=greenBuffer[0];
        int minBlue,maxBlue;
        maxBlue=minBlue=blueBuffer[0];
        for(i=1;i<wid*hgt;i++) {
            redBuffer[i]=0xff & (imgArray[i] >> 16);
            greenBuffer[i]= 0xff & (imgArray[i] >> 8);
            blueBuffer[i]= 0xff & imgArray[i];
            // else-if is enough because a value below the current minimum cannot also exceed the
            // current maximum.
            if( minRed > redBuffer[i])
                minRed=redBuffer[i];
            else if( maxRed < redBuffer[i] )
                maxRed=redBuffer[i];
            if( minGreen > greenBuffer[i])
                minGreen=greenBuffer[i];
            else if( maxGreen < greenBuffer[i] )
                maxGreen=greenBuffer[i];
            if( minBlue > blueBuffer[i])
                minBlue=blueBuffer[i];
            else if( maxBlue < blueBuffer[i] )
                maxBlue=blueBuffer[i];

        }
        // Example: red from 45 to 130 gives an interval of 3, so red 100 becomes 165 and red 130
        // becomes 255. A constant channel gives an infinite interval, and 0 times infinity is NaN,
        // which the narrowing cast turns into 0.
        float redInterval = 255.0f/(maxRed-minRed);
        float greenInterval = 255.0f/(maxGreen-minGreen);
        float blueInterval = 255.0f/(maxBlue-minBlue);
        // Casting a value up to 255 to byte wraps 128..255 to negative bytes; adding 256 and
        // masking with 0xff restores them, so 255 becomes byte -1 and then 255 again.
        for(i=0;i<wid*hgt;i++)
            imgArray[i] = (0xff << 24) | (((byte)((redBuffer[i]-minRed)*redInterval)+256 & 0xff) << 16) | (((byte)((greenBuffer[i]-minGreen)*greenInterval)+256 & 0xff) << 8) | ((byte)((blueBuffer[i]-minBlue)*blueInterval)+256 & 0xff);
        return(imgArray);
    }

    /**
     * Same stretch as linear_enh_mani, with the three intervals printed; the replicating Image
     * overload uses it for enh 1.
     */
    public int[] linear_enh_withoutcutoffs(int[]imgArray,int wid,int hgt) {
        int[] redBuffer = new int[wid*hgt];
        int[] greenBuffer = new int[wid*hgt];
        int[] blueBuffer = new int[wid*hgt];
        redBuffer[0] =  0xff & (imgArray[0] >> 16);
        greenBuffer[0] =  0xff & (imgArray[0] >> 8);
        blueBuffer[0] = 0xff & imgArray[0];
        int i;
        int minRed = redBuffer[0];
        int minGreen = greenBuffer[0];
        int minBlue= blueBuffer[0];
        int maxRed,maxGreen,maxBlue;
        maxRed=minRed;
        maxGreen=minGreen;
        maxBlue=minBlue;
        for(i=1;i<wid*hgt;i++) {
            redBuffer[i]=0xff & (imgArray[i] >> 16);
            greenBuffer[i]= 0xff & (imgArray[i] >> 8);
            blueBuffer[i]= 0xff & imgArray[i];
            if( minRed > redBuffer[i])
                minRed=redBuffer[i];
            else if( maxRed < redBuffer[i] )
                maxRed=redBuffer[i];
            if( minGreen > greenBuffer[i])
                minGreen=greenBuffer[i];
            else if( maxGreen < greenBuffer[i] )
                maxGreen=greenBuffer[i];
            if( minBlue > blueBuffer[i])
                minBlue=blueBuffer[i];
            else if( maxBlue < blueBuffer[i] )
                maxBlue=blueBuffer[i];

        }
        float redInterval = 255.0f/(maxRed-minRed);
        float greenInterval = 255.0f/(maxGreen-minGreen);
        float blueInterval = 255.0f/(maxBlue-minBlue);
        System.out.println(" intervals  red = "+redInterval+"  green = "+greenInterval +"  blue = "+blueInterval);
        for(i=0;i<wid*hgt;i++)
            imgArray[i] = (0xff << 24) | (((byte)((redBuffer[i]-minRed)*redInterval)+256 & 0xff) << 16) | (((byte)((greenBuffer[i]-minGreen)*greenInterval)+256 & 0xff) << 8) | ((byte)((blueBuffer[i]-minBlue)*blueInterval)+256 & 0xff);
        return(imgArray);
    }

    /**
     * Linear stretch with histogram trimming. It counts each channel value and finds each
     * channel's peak count. Each channel's min moves up, and its max down, past values whose count
     * is at most cutoff percent of the peak. Pixels are then clamped into the trimmed range, which
     * is stretched to 0..255, so a few extreme values no longer squeeze the stretch.
     */
    public int[] linear_enh(int[] imgArray,int wid,int hgt) {
        int[] redBuffer = new int[wid*hgt];
        int[] greenBuffer = new int[wid*hgt];
        int[] blueBuffer = new int[wid*hgt];
        // One 256-entry histogram per channel, indexed by the 0..255 channel value.
        int[] Rcount = new int[256];
        int[] Gcount = new int[256];
        int[] Bcount = new int[256];
        // Percentage of the peak count at or below which an extreme value is trimmed.
        int cutoff = 5;
        redBuffer[0] =  0xff & (imgArray[0] >> 16);
        greenBuffer[0] =  0xff & (imgArray[0] >> 8);
        blueBuffer[0] = 0xff & imgArray[0];
        int i;
        int minRed = redBuffer[0];
        int minGreen = greenBuffer[0];
        int minBlue = blueBuffer[0];
        int maxRed = minRed;
        int maxGreen = minGreen;
        int maxBlue = minBlue;
        Rcount[redBuffer[0]] = Rcount[redBuffer[0]] + 1;
        Gcount[greenBuffer[0]] = Gcount[greenBuffer[0]] + 1;
        Bcount[blueBuffer[0]] = Bcount[blueBuffer[0]] + 1;
        for(i=1;i<wid*hgt;i++) {
            redBuffer[i]=0xff & (imgArray[i] >> 16);
            greenBuffer[i]= 0xff & (imgArray[i] >> 8);
            blueBuffer[i]= 0xff & imgArray[i];
            if( minRed > redBuffer[i])
                minRed=redBuffer[i];
            else if( maxRed < redBuffer[i] )
                maxRed=redBuffer[i];
            if( minGreen > greenBuffer[i])
                minGreen=greenBuffer[i];
            else if( maxGreen < greenBuffer[i] )
                maxGreen=greenBuffer[i];
            if( minBlue > blueBuffer[i])
                minBlue=blueBuffer[i];
            else if( maxBlue < blueBuffer[i] )
                maxBlue=blueBuffer[i];
            Rcount[redBuffer[i]] = Rcount[redBuffer[i]] + 1;
            Gcount[greenBuffer[i]] = Gcount[greenBuffer[i]] + 1;
            Bcount[blueBuffer[i]] = Bcount[blueBuffer[i]] + 1;
        }
        // The peak search keeps the first value holding the largest count when counts tie.
        int Rmaxcnt = Rcount[0];
        int atRIndex = 0;
        int Gmaxcnt = Gcount[0];
        int atGIndex = 0;
        int Bmaxcnt = Bcount[0];
        int atBIndex = 0;
        for(i = 0; i <= 255; i++) {
            if( Rmaxcnt < Rcount[i] ) {
                Rmaxcnt = Rcount[i];
                atRIndex = i;
            }
            if( Gmaxcnt < Gcount[i] ) {
                Gmaxcnt = Gcount[i];
                atGIndex = i;
            }
            if( Bmaxcnt < Bcount[i] ) {
                Bmaxcnt = Bcount[i];
                atBIndex = i;
            }
        }
        // trim histogram tails holding at most cutoff percent of the peak count
        while( minRed < 255 && (Rcount[minRed]*100)/Rmaxcnt <= cutoff)
            minRed++;
        while( minGreen < 255 && (Gcount[minGreen]*100)/Gmaxcnt <= cutoff)
            minGreen++;
        while( minBlue < 255 && (Bcount[minBlue]*100)/Bmaxcnt <= cutoff)
            minBlue++;
        // Uses integer percent, so with a peak of 1000 a count of 59 gives 5 and is trimmed, while
        // 60 gives 6 and stops the walk. Empty values along the way are passed over too. The walks
        // cannot cross the peak value, whose count is 100 percent.
        while( maxRed > 0 && (Rcount[maxRed]*100)/Rmaxcnt <= cutoff)
            maxRed--;
        while( maxGreen > 0 && (Gcount[maxGreen]*100)/Gmaxcnt <= cutoff)
            maxGreen--;
        while( maxBlue > 0 && (Bcount[maxBlue]*100)/Bmaxcnt <= cutoff)
            maxBlue--;
        // Min stays at or below the peak and max at or above it, so after clamping (value-min)
        // lies between 0 and max-min and the stretched value stays within 0..255.
        for(i=0;i<wid*hgt;i++) {
            if( redBuffer[i] < minRed)
                redBuffer[i] = minRed;
            else if( redBuffer[i] > maxRed)
                redBuffer[i] = maxRed;
            if( greenBuffer[i] < minGreen)
                greenBuffer[i] = minGreen;
            else if( greenBuffer[i] > maxGreen)
                greenBuffer[i] = maxGreen;
            if( blueBuffer[i] < minBlue)
                blueBuffer[i] = minBlue;
            else if( blueBuffer[i] > maxBlue)
                blueBuffer[i] = maxBlue;
        }
        // Example: a trimmed red range of 40 to 125 gives an interval of 3, so red 100 becomes 180
        // and anything clamped to 125 becomes 255.
        float redInterval = 255.0f/(maxRed-minRed);
        float greenInterval = 255.0f/(maxGreen-minGreen);
        float blueInterval = 255.0f/(maxBlue-minBlue);
        for(i=0;i<wid*hgt;i++)
            imgArray[i] = (0xff << 24) | (((byte)((redBuffer[i]-minRed)*redInterval)+256 & 0xff) << 16) | (((byte)((greenBuffer[i]-minGreen)*greenInterval)+256 & 0xff) << 8) | ((byte)((blueBuffer[i]-minBlue)*blueInterval)+256 & 0xff);
        return(imgArray);
    }

    /**
     * Square-root stretch over each channel's full range: v becomes sqrt(v-min)*255/sqrt(max-min),
     * which spreads low values further apart than high ones. Example: a range of 0 to 100 gives
     * 25.5, so 25 becomes 127, 64 becomes 204 and 100 becomes 255.
     */
    public int[] root_enh(int[] imgArray,int wid,int hgt) {
        int[] redBuffer = new int[wid*hgt];
        int[] greenBuffer = new int[wid*hgt];
        int[] blueBuffer = new int[wid*hgt];
        redBuffer[0] =  0xff & (imgArray[0] >> 16);
        greenBuffer[0] =  0xff & (imgArray[0] >> 8);
        blueBuffer[0] = 0xff & imgArray[0];
        int i;
        int minRed = redBuffer[0];
        int minGreen = greenBuffer[0];
        int minBlue= blueBuffer[0];
        int maxRed,maxGreen,maxBlue;
        maxRed=minRed;
        maxGreen=minGreen;
        maxBlue=minBlue;
        for(i=1;i<wid*hgt;i++) {
            redBuffer[i]=0xff & (imgArray[i] >> 16);
            greenBuffer[i]= 0xff & (imgArray[i] >> 8);
            blueBuffer[i]= 0xff & imgArray[i];
            if( minRed > redBuffer[i])
                minRed=redBuffer[i];
            else if( maxRed < redBuffer[i] )
                maxRed=redBuffer[i];
            if( minGreen > greenBuffer[i])
                minGreen=greenBuffer[i];
            else if( maxGreen < greenBuffer[i] )
                maxGreen=greenBuffer[i];
            if( minBlue > blueBuffer[i])
                minBlue=blueBuffer[i];
            else if( maxBlue < blueBuffer[i] )
                maxBlue=blueBuffer[i];

        }
        // A constant channel makes the interval infinite; sqrt(0) times it is NaN, which the cast
        // turns into 0.
        float redInterval = 255/(float)Math.sqrt(maxRed-minRed);
        float greenInterval = 255/(float)Math.sqrt(maxGreen-minGreen);
        float blueInterval = 255/(float)Math.sqrt(maxBlue-minBlue);
        for(i=0;i<wid*hgt;i++)
            imgArray[i] = (0xff << 24) | (((byte)(Math.sqrt(redBuffer[i]-minRed)*redInterval)+256 & 0xff) << 16) | (((byte)(Math.sqrt(greenBuffer[i]-minGreen)*greenInterval)+256 & 0xff) << 8) | ((byte)(Math.sqrt(blueBuffer[i]-minBlue)*blueInterval)+256 & 0xff);
        return(imgArray);
    }

    /**
     * Reads rows*cols*bands bytes from inFile in one piece and deflates them at level 6 in a
     * single call. It then writes bands, cols, rows and the compressed length as big-endian ints,
     * the 16-byte header checkCmpHeader expects, followed by the compressed bytes. On IOException
     * both streams are closed and the exception is rethrown.
     */
    public void CompressMaskFile(String inFile,String outFile,int cols,int rows,int bands) throws IOException {
        byte [] data;

        int bitsperpixel=8;
        data=new byte[rows*cols*bands];
        deflater = new Deflater(6);
        // One byte per sample at 8 bits, so bytesPerRow equals cols.
        int bytesPerRow = (bitsperpixel * cols) / 8;
        int bytesPerimage = bytesPerRow * rows*bands;
        // Adds one byte per started 128-byte block of each row as room beyond the raw size.
        // Example: cols 1000, rows 500 and one band add 8*500 = 4000 bytes, a buffer of 504000.
        int overhead=((bytesPerRow+127)/128)*rows;
        int bufSize    = bytesPerimage + overhead;
        byte comp_data[]= new byte[bufSize];
        DataInputStream dataIn=null;
        DataOutputStream dataOut=null;
        try {
            // getting output file handle
            File op=new File(outFile);
            File ip=new File(inFile);

            // createNewFile does nothing when the file already exists, and FileOutputStream then
            // truncates it.
            op.createNewFile();
            dataIn=new DataInputStream(new FileInputStream(ip));
            dataOut=new DataOutputStream(new FileOutputStream(op));
            // readFully throws EOFException when the input is shorter than cols*rows*bands bytes.
            dataIn.readFully(data,0,cols*rows*bands);
            int compressedSize=0;
            // Only the first compressedSize bytes of comp_data are filled, and only those are
            // written.
            compressedSize=deflate(deflater,data,comp_data);
            dataOut.writeInt(bands);
            dataOut.writeInt(cols);
            dataOut.writeInt(rows);
            dataOut.writeInt(compressedSize);
            dataOut.write(comp_data,0,compressedSize);
            dataOut.close();
            dataIn.close();
        } catch (IOException e) {
            if(dataOut != null) dataOut.close();
            if(dataIn != null) dataIn.close();
            throw e;
        }
    }

    /**
     * Reverses CompressMaskFile. It reads the four header ints, checks them against the file
     * length, inflates the payload into a cols*rows*bands buffer and writes those raw bytes to
     * outFile. Malformed deflate data reaches the caller as an IOException from inflate, after
     * both streams are closed.
     */
    public void deCompressMaskFile(String inFile,String outFile) throws IOException {
        // inflate reads this field, so it has to be set before the call below.
        inflater=new Inflater();
        DataInputStream dataIn=null;
        DataOutputStream dataOut=null;
        try {
            // getting output file handle
            File op=new File(outFile);
            File ip=new File(inFile);
            System.out.println("  infile= "+inFile+"  outfile = "+outFile);
            op.createNewFile();
            dataIn=new DataInputStream(new FileInputStream(ip));
            dataOut=new DataOutputStream(new FileOutputStream(op));
            int band = dataIn.readInt();
            int col=dataIn.readInt();
            int row=dataIn.readInt();
            int bufSize=dataIn.readInt();
            System.out.println(" buf size="+bufSize+"  rows = "+row+" cols = "+col+"  bands = "+band);
            // The check runs before the header sizes are used to allocate buffers.
            checkCmpHeader(ip,band,col,row,bufSize);
            byte decomp_data[] = new byte[col*row*band];
            byte comp_data[] = new byte[bufSize];
            dataIn.readFully(comp_data,0,bufSize);
            inflate(comp_data,decomp_data);
            dataOut.write(decomp_data,0,row*col*band);

            dataOut.close();
            dataIn.close();
        } catch (IOException e) {
            if(dataOut != null) dataOut.close();
            if(dataIn != null) dataIn.close();
            throw e;
        }
    }

    /**
     * Reads only the first three header ints and returns them as {bands, rows, cols}: the second
     * int (cols) goes to index 2 and the third (rows) to index 1. Returns null on any IOException,
     * including a file shorter than 12 bytes; the values are not range-checked.
     */
    public int[] getCmpHeaderInfo(String inFile) {
        try {
            int[] out = new int[3];
            File ip=new File(inFile);
            DataInputStream dataIn=new DataInputStream(new FileInputStream(ip));
            out[0] = dataIn.readInt();
            out[2]=dataIn.readInt();
            out[1]=dataIn.readInt();
            dataIn.close();
            return(out);
        } catch (IOException e) {
            return(null);
        }
    }

    /**
     * In-memory variant of deCompressMaskFile. The decompressed bytes go into a newly allocated
     * array, and the parameter is only reassigned locally, so callers must use the return value.
     * Any IOException, including an invalid header or malformed data, yields null.
     */
    public byte[] deCompressMaskFile(String inFile, byte[] decomp_data) {
        inflater=new Inflater();
        try {
            File ip=new File(inFile);
            DataInputStream dataIn=new DataInputStream(new FileInputStream(ip));
            int band = dataIn.readInt();
            int col=dataIn.readInt();
            int row=dataIn.readInt();
            int bufSize=dataIn.readInt();
            System.out.println(" buf size="+bufSize+"  rows = "+row+" cols = "+col+"  bands = "+band);
            checkCmpHeader(ip,band,col,row,bufSize);
            decomp_data = new byte[col*row*band];
            byte[] comp_data = new byte[bufSize];
            dataIn.readFully(comp_data,0,bufSize);
            System.out.println("   com file size = "+comp_data.length);
            inflate(comp_data,decomp_data);
            dataIn.close();
            return(decomp_data);
        } catch (IOException e) {
            return(null);
        }
    }

    /**
     * Rejects negative sizes, a sample count that exceeds an int (the product is computed in long
     * so it cannot wrap), and a compressed length beyond the file size minus the 16-byte header.
     * Example: a 1000-byte file allows a bufSize of at most 984.
     */
    private static void checkCmpHeader(File ip, int band, int col, int row, int bufSize) throws IOException {
        long size = (long)col*row*band;
        if(band < 0 || col < 0 || row < 0 || size > Integer.MAX_VALUE || bufSize < 0 || bufSize > ip.length()-16)
            throw new IOException("invalid header in "+ip);
    }

    /**
     * Compresses all of inflated in one deflate call and returns the number of bytes written into
     * deflated. finish marks the input as complete, and reset lets the same Deflater serve another
     * call.
     */
    private static int deflate(Deflater deflater, byte[] inflated, byte[] deflated) {
        deflater.setInput(inflated);
        deflater.finish();
        int numCompressedBytes = deflater.deflate(deflated);
        deflater.reset();
        return numCompressedBytes;
    }

    /**
     * Inflates all of deflated into inflated using the inflater field, which the caller must
     * already have assigned. A DataFormatException from malformed data is wrapped in IOException,
     * and reset readies the Inflater for reuse.
     */
    private final void inflate(byte[] deflated, byte[] inflated) throws IOException {
        inflater.setInput(deflated);
        try { inflater.inflate(inflated); } catch(DataFormatException dfe) { throw new IOException(dfe); }
        inflater.reset();
    }


    // decodes '_'-separated character codes, each stored offset by 11
    public static String Decode(String inStr){
        String outStr="";
        StringTokenizer st = new StringTokenizer(inStr, "_");
        while (st.hasMoreTokens()) {
            // Each token is parsed as a decimal int, so a non-numeric token throws
            // NumberFormatException; input with no tokens returns an empty string.
            int intVal = Integer.parseInt(st.nextToken())-11;
            char charVal = (char) intVal;
            outStr = outStr + charVal;
        }
        return outStr;
    }

}
