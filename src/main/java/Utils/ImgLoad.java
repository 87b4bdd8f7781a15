/*
 * Stretches the contrast of an AWT Image channel by channel and returns a new, fully opaque Image.
 * enhance grabs the pixels as packed ARGB ints. It passes them to linear_enh when enhType is 1 or
 * to root_enh when it is 2; any other value keeps the grabbed pixels unchanged. It then builds an
 * Image from the array and blocks until that image is loaded. Both enhancement methods split the
 * pixels into 0..255 channel arrays, rescale each channel's range to 0..255 and write the result
 * back into the array they were given. The class extends Frame so it can act as the component for
 * createImage and MediaTracker.
 */
package Utils;

import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class ImgLoad extends Frame{

    Deflater    deflater = null;
    Inflater    inflater = null;
    int deflateLevel = 9;

    public ImgLoad(){}

    /**
     * Returns null when the pixel array cannot be allocated, when grabbing fails, or when the load
     * wait is interrupted. A null image comes back as is. Width and height are read with no
     * observer, so they must already be known.
     */
    public Image enhance(Image image,int enhType) {
        if (image == null) return image;
        int pixels[];
        try{
            pixels = new int[image.getWidth(null)*image.getHeight(null)];
        }catch(OutOfMemoryError e){
            System.out.println("Out of Memory");
            return null;
        }
        // The scan size equals the width, so the array is row-major with pixel (x, y) at y*width +
        // x, in the default ARGB model.
        PixelGrabber pg = new PixelGrabber(image,0,0,image.getWidth(null),
                image.getHeight(null),pixels,0,image.getWidth(null));
        try{
            pg.grabPixels();
        }catch (Exception ex){
            System.out.println("PixelGrabber "+ex);
            return null;
        }
        if (enhType == 1)
            pixels = linear_enh(pixels,image.getWidth(null),image.getHeight(null));
        else if (enhType ==2)
            pixels = root_enh(pixels,image.getWidth(null),image.getHeight(null));

        image = createImage(new MemoryImageSource(image.getWidth(null),image.getHeight(null),
                pixels, 0, image.getWidth(null)));
        // MediaTracker needs a component, and this Frame serves as one. waitForAll makes sure the
        // returned image is fully produced before the caller uses it.
        MediaTracker tracker = new MediaTracker(this);
        tracker.addImage(image, 0);
        try {
            tracker.waitForAll();
        }
        catch (InterruptedException ie) {
            return null;
        }
        return image;
    }

    // Contast streching - Linear Enhancement - Percent Clip Liner Enh
    public int[] linear_enh(int pixels[],int width, int height){

        // dazimage holds red, dazimage1 green and dazimage3 blue, one 0..255 value per pixel, so
        // each channel can be clipped and scaled on its own.
        int [] dazimage1;
        int [] dazimage;
        int [] dazimage3;
        int [] rhist;
        int [] ghist;
        int [] bhist;
        // A histogram bin whose count is at most this percent of its channel's peak count is
        // trimmed off the ends of the range.
        int cutoff = 5;
        int i;
        int maxR,maxG,maxB;
        int minR,minG,minB;

        dazimage1 = new int[width*height];
        dazimage = new int[width*height];
        dazimage3 = new int[width*height];
        rhist = new int[256];
        ghist = new int[256];
        bhist = new int[256];
        // Pixel 0 seeds the minimum and maximum so they start from a real value, which means the
        // image must hold at least one pixel.
        dazimage[0] =  0xFF & (pixels[0]  >> 16);    // red component of RGB cube
        dazimage1[0] =  0xFF & (pixels[0]  >> 8);    // green component from the RGB cube
        dazimage3[0] =  0xFF & (pixels[0] );			// blue component from the RGB cube
        minR = dazimage[0];
        minG = dazimage1[0];
        minB = dazimage3[0];
        maxR = minR;
        maxG = minG;
        maxB = minB;
        rhist[dazimage[0]] = rhist[dazimage[0]]+1;
        ghist[dazimage1[0]] = ghist[dazimage1[0]]+1;
        bhist[dazimage3[0]] = bhist[dazimage3[0]]+1;

        int maxRIndex=0,maxGIndex=0,maxBIndex=0,rpeak,gpeak,bpeak;
        for(i=1; i<width*height; i++) {
            dazimage[i] = 0xFF & (pixels[i]  >> 16);    // red component of RGB cube
            dazimage1[i] = 0xFF & (pixels[i]  >> 8);    // green component from the RGB cube
            dazimage3[i] = 0xFF & (pixels[i]  );			// blue component from the RGB cube

            // The maximum test is skipped once a value lowers the minimum. Because max starts
            // equal to min and never drops below it, such a value cannot exceed the maximum.
            if(minR > dazimage[i])
                minR = dazimage[i];
            else
            if(maxR < dazimage[i])
                maxR = dazimage[i];
            if(minG > dazimage1[i])
                minG = dazimage1[i];
            else
            if(maxG < dazimage1[i])
                maxG = dazimage1[i];
            if(minB > dazimage3[i])
                minB = dazimage3[i];
            else
            if(maxB < dazimage3[i])
                maxB = dazimage3[i];

            rhist[dazimage[i]] = rhist[dazimage[i]]+1;
            ghist[dazimage1[i]] = ghist[dazimage1[i]]+1;
            bhist[dazimage3[i]] = bhist[dazimage3[i]]+1;

        }
        rpeak = rhist[0];
        gpeak = ghist[0];
        bpeak = bhist[0];
        for(i=0;i<=255;i++) {
            if(rpeak < rhist[i]) {
                rpeak = rhist[i];
                maxRIndex = i;
            }
            if(gpeak < ghist[i]) {
                gpeak = ghist[i];
                maxGIndex = i;
            }
            if(bpeak < bhist[i]) {
                bpeak = bhist[i];
                maxBIndex = i;
            }

        }

        // Walks up from the lowest value while the bin holds at most cutoff percent of the peak,
        // using integer division. With rpeak 1000, a bin of 59 gives 5900/1000 = 5 and is trimmed,
        // while a bin of 60 gives 6 and stops the walk. Empty bins are always trimmed, and the
        // walk stops at 255.
        i =  minR;
        while(i < 255){
            if((rhist[i]*100)/rpeak <= cutoff)  minR = ++i;
            else  break;
        }
        i =  minG;
        while(i < 255){
            if((ghist[i]*100)/gpeak <= cutoff)  minG = ++i;
            else  break;
        }
        i =  minB;
        while(i < 255){
            if((bhist[i]*100)/bpeak <= cutoff)  minB = ++i;
            else  break;
        }
        i =  maxR;
        while(i > 0){
            if((rhist[i]*100)/rpeak <= cutoff)  maxR = --i;
            else  break;
        }
        i =  maxG;
        while(i > 0){
            if((ghist[i]*100)/gpeak <= cutoff)  maxG = --i;
            else  break;
        }
        i =  maxB;
        while(i > 0){
            if((bhist[i]*100)/bpeak <= cutoff)  maxB = --i;
            else  break;
        }
        // Values trimmed off either end are clamped to the new limits, so they map to 0 or 255.
        for(i=0; i<width*height; i++) {
            if(dazimage[i] < minR) dazimage[i] = minR ;
            else
            if(dazimage[i] > maxR) dazimage[i] = maxR;
            if(dazimage1[i] < minG) dazimage1[i] = minG;
            else
            if(dazimage1[i] > maxG) dazimage1[i] = maxG;
            if(dazimage3[i] < minB) dazimage3[i] = minB;
            else
            if(dazimage3[i] > maxB) dazimage3[i] = maxB;
        }
        // Maps the clipped range onto 0..255. With minR 20 and maxR 220, scaleR is 255/200 =
        // 1.275, so red 120 becomes 100 * 1.275 = 127.5, which truncates to 127.
        float scaleR = 255.0f/(maxR - minR);
        float scaleG = 255.0f/(maxG - minG);
        float scaleB = 255.0f/(maxB - minB);

        for (i = 0; i < width*height; i++) {
            int alpha = 0xFF << 24;                 // hardcode the alpha to be fully opaque
            // Addition binds tighter than &, so this is ((byte) x + 256) & 0xff, which undoes the
            // signed byte wrap. For example, 255.0 casts to byte -1, and -1 + 256 = 255.
            int r = (( byte )(((dazimage[i] - minR  ) * scaleR) ) ) + 256 &0xff ;
            int g = (( byte )(((dazimage1[i] -minG ) * scaleG) ) ) + 256 &0xff ;
            int b = (( byte )(((dazimage3[i] - minB  ) * scaleB) ) ) + 256 &0xff ;
            pixels[i]  = alpha | (r << 16) | (g << 8) | b;
        }

        return pixels;
    }

    // Square-root contrast enhancement
    public int[] root_enh(int pixels[],int width, int height){
        // Uses the same channel split as linear_enh, but the range is the raw minimum and maximum,
        // with no histogram clipping.
        int [] dazimage1;
        int [] dazimage;
        int [] dazimage3;
        int i;
        int maxR,maxG,maxB;
        int minR,minG,minB;

        dazimage1 = new int[width*height];
        dazimage = new int[width*height];
        dazimage3 = new int[width*height];

        dazimage[0] =  0xFF & (pixels[0]  >> 16);    // red component of RGB cube
        dazimage1[0] =  0xFF & (pixels[0] >> 8);    // green component from the RGB cube
        dazimage3[0] = 0xFF & (pixels[0]);			// blue component from the RGB cube
        minR = dazimage[0];
        minG = dazimage1[0];
        minB = dazimage3[0];
        maxR = minR;
        maxG = minG;
        maxB = minB;
        for(i=1; i<width*height; i++) {
            dazimage[i] =  0xFF & (pixels[i]  >> 16);    // red component of RGB cube
            dazimage1[i] =  0xFF & (pixels[i]  >> 8);    // green component from the RGB cube
            dazimage3[i] =  0xFF & (pixels[i]  );			// blue component from the RGB cube

            if(minR > dazimage[i])
                minR = dazimage[i];
            else
            if(maxR < dazimage[i])
                maxR = dazimage[i];
            if(minG > dazimage1[i])
                minG = dazimage1[i];
            else
            if(maxG < dazimage1[i])
                maxG = dazimage1[i];
            if(minB > dazimage3[i])
                minB = dazimage3[i];
            else
            if(maxB < dazimage3[i])
                maxB = dazimage3[i];
        }

        // Chosen so the square root of the full range maps to 255. With minR 0 and maxR 100,
        // scaleR is 255/10 = 25.5, so red 25 gives sqrt(25) * 25.5 = 127.5, which becomes 127.
        // This lifts dark values more than bright ones.
        float scaleR = 255.0f/(float)Math.sqrt(maxR - minR);

        float scaleG = 255.0f/(float)Math.sqrt(maxG - minG);

        float scaleB = 255.0f/(float)Math.sqrt(maxB - minB);

        for (i = 0; i < width*height; i++) {
            int alpha = 0xFF << 24;                 // hardcode the alpha to be fully opaque
            int r =(( byte )(Math.sqrt(dazimage[i] - minR) * scaleR) ) + 256 &0xff ;
            int g = (( byte )(Math.sqrt(dazimage1[i] -minG) * scaleG) ) + 256 &0xff ;
            int b = (( byte )(Math.sqrt(dazimage3[i] - minB) * scaleB) ) + 256 &0xff ;
            pixels[i] = alpha | (r << 16) | (g << 8) | b;
        }
        return pixels;
    }
}
