/*
 * Turns an NDVI GeoTIFF into a raster with values rescaled into 0..1. createVF rescales against
 * the fixed bounds vf_Min and vf_Max, and createVF_PixelWise rescales against each pixel's own
 * minimum and maximum across bands. Both read the input through ProductInfo, create a same-sized
 * output with initTiff, stream rows in blocks through getFullResFloatValues and write each band's
 * block with writeData. Only after all blocks are done do they finish the output with
 * createTiff_Geog when the projection name contains "Geo", or with createTiff otherwise.
 */
import javax.swing.JOptionPane;

public class VFClass {

    float vf_Min = (float) 0.14;
    float vf_Max = (float) 0.886;

    /**
     * createVF and createVF_PixelWise each take a cloudVal parameter, which shadows this field
     * inside them.
     */
    float cloudVal = -2.0f;

    public VFClass (float cloudval, float min, float max){
        cloudVal = cloudval;
        vf_Min = min;
        vf_Max = max;
    }


    public void createVF(String ndviTifFile, String vfTiffName, float cloudVal, float backgroundVal){

        ProductInfo pi = new ProductInfo();
        try{
            pi.flushData();
            if ((pi.readTiff(ndviTifFile)) == true){
                pi.tf.bytesP= pi.bytesP;
                pi.printProdInfo();
            }
            else {
                JOptionPane.showMessageDialog(null,"Not a Tiff File"+ndviTifFile);
                pi = null;
            }
        }catch(Exception e){
            JOptionPane.showMessageDialog(null,"Exception Not a Tiff File"+ndviTifFile);
            pi = null;
        }
        // If the file fails to read, the call ends here after showing a dialog, before any output
        // is created.
        if (pi == null) return;


        TiffCreation tC = new TiffCreation();
        tC.initTiff(vfTiffName, pi.pixs, pi.scans, pi.bands);

        float[][][] data_f = null;

        // Rows are processed in blocks of 200. With 450 scans, the blocks start at 0, 200 and 400,
        // and the last one is shortened to 50 lines.
        int noOfLines = 200;
        for (int i = 0; i < pi.scans; i+=noOfLines) {
            if (i+noOfLines > pi.scans)noOfLines = pi.scans-i;
            if (noOfLines <=0) break;

            // data_f is indexed [band][line in block][pixel] and covers rows i through i +
            // noOfLines - 1.
            data_f = pi.tf.getFullResFloatValues(pi.pixs,noOfLines,0,i,pi.imgFile,0,(int)pi.maxgray);
            for (int bands=0;bands<pi.bands;bands++) {
                for (int l=0;l<noOfLines;l++) {
                    for (int p=0;p<pi.pixs;p++) {

                        // Cloud and background values are matched exactly and written out
                        // unchanged.
                        if (data_f[bands][l][p] == cloudVal || data_f[bands][l][p] == backgroundVal) continue;
                        // With the default bounds 0.14 and 0.886, NDVI 0.513 becomes 0.373 / 0.746
                        // = 0.5. Results outside 0..1 are clamped to 0 or 1.
                        data_f[bands][l][p] = (data_f[bands][l][p]-vf_Min)/(vf_Max-vf_Min);
                        if (data_f[bands][l][p] < 0) data_f[bands][l][p] = 0;
                        if (data_f[bands][l][p] > 1) data_f[bands][l][p] = 1;

                    }
                }
            }

            for (int bands=0;bands<pi.bands;bands++) tC.writeData(data_f, i, noOfLines, 0, pi.pixs, bands);
        }
        if (pi.projection.contains("Geo") ) {
            tC.createTiff_Geog(pi.projection, pi.ellipsoid, pi.Datum, pi.res, pi.res, pi.ulVal[0], pi.ulVal[1]);
        }
        else {
            tC.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, pi.res, pi.ulVal[0], pi.ulVal[1], pi.stdPar1,pi.stdPar2, pi.meridian, pi.orgPar, pi.falseEast, pi.falseNorth);
        }

    }

    public void createVF_PixelWise(String ndviTifFile, String vfTiffName, float cloudVal, float backgroundVal){

        ProductInfo pi = new ProductInfo();
        try{
            pi.flushData();
            if ((pi.readTiff(ndviTifFile)) == true){
                pi.tf.bytesP= pi.bytesP;
                pi.printProdInfo();
            }
            else {
                JOptionPane.showMessageDialog(null,"Not a Tiff File"+ndviTifFile);
                pi = null;
            }
        }catch(Exception e){
            JOptionPane.showMessageDialog(null,"Exception Not a Tiff File"+ndviTifFile);
            pi = null;
        }
        if (pi == null) return;


        TiffCreation tC = new TiffCreation();
        tC.initTiff(vfTiffName, pi.pixs, pi.scans, pi.bands);

        float[][][] data_f = null;

        int noOfLines = 200;
        for (int i = 0; i < pi.scans; i+=noOfLines) {
            if (i+noOfLines > pi.scans)noOfLines = pi.scans-i;
            if (noOfLines <=0) break;

            data_f = pi.tf.getFullResFloatValues(pi.pixs,noOfLines,0,i,pi.imgFile,0,(int)pi.maxgray);
            // For each pixel of the current block, Min and Max hold the smallest and largest valid
            // value over all bands. seeded marks the pixels that had any valid value.
            float[][] Min = new float[noOfLines][pi.pixs];
            float[][] Max = new float[noOfLines][pi.pixs];
            boolean[][] seeded = new boolean[noOfLines][pi.pixs];
            for (int bands=0;bands<pi.bands;bands++) {
                for (int l=0;l<noOfLines;l++) {
                    for (int p=0;p<pi.pixs;p++) {
                        if (data_f[bands][l][p] == cloudVal || data_f[bands][l][p] == backgroundVal) continue;
                          // The first valid band sets both limits, so cloud and background values
                          // never enter a pixel's range.
                          if (!seeded[l][p]) { Min[l][p] = Max[l][p] = data_f[bands][l][p]; seeded[l][p] = true; }
                         if (Min[l][p] > data_f[bands][l][p]) Min[l][p] = data_f[bands][l][p];
                         if (Max[l][p] < data_f[bands][l][p] )Max[l][p] = data_f[bands][l][p];
                    }
                }
            }

            for (int bands=0;bands<pi.bands;bands++) {
                for (int l=0;l<noOfLines;l++) {
                    for (int p=0;p<pi.pixs;p++) {
                        if (data_f[bands][l][p] == cloudVal || data_f[bands][l][p] == backgroundVal) continue;
                        // A pixel with only one valid band, or with equal values, has a zero range
                        // and is left unchanged rather than divided by zero. Bands of 0.2, 0.6 and
                        // 0.4 give a range of 0.2..0.6, so 0.4 becomes 0.5.
                        if (Max[l][p] - Min[l][p] == 0.0f) continue;
                        data_f[bands][l][p] = (data_f[bands][l][p]-Min[l][p])/(Max[l][p]-Min[l][p]);
                        if (data_f[bands][l][p] < 0) data_f[bands][l][p] = 0;
                        if (data_f[bands][l][p] > 1) data_f[bands][l][p] = 1;

                    }
                }

                // Each band is written as soon as it is rescaled, since all the limits were found
                // in the earlier pass.
                tC.writeData(data_f, i, noOfLines, 0, pi.pixs, bands);
            }
        }
        if (pi.projection.contains("Geo") ) {
            tC.createTiff_Geog(pi.projection, pi.ellipsoid, pi.Datum, pi.res, pi.res, pi.ulVal[0], pi.ulVal[1]);
        }
        else {
            tC.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, pi.res, pi.ulVal[0], pi.ulVal[1], pi.stdPar1,pi.stdPar2, pi.meridian, pi.orgPar, pi.falseEast, pi.falseNorth);
        }

    }
}
