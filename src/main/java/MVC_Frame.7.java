import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JFrame;

public class MVC_Frame extends JFrame {

    Vector piVec;
    ProductInfo pi = null;
    double outputULX = 0;
    double outputULY = 0;
    double outputLRY = 0;   
    int mvcWidth = 0, mvcHeight = 0;

    String[] ndviFile;
    String []cldmskFile; 
    String []vAlbedoFile; 
    String[] aoiFile;
    byte [] day;  

    boolean cloudFlag = true;
    int monthJulianVal;  
    float shadowValue = 0;
     
    private void mvc_ndviORalbedo_processUnion(Vector piVec, String ndviFileName, float cloudVal, int trimVal, float backgroundVal, String option) {
        flushdata();
        setOutputExtremesUnion(piVec, option);
        for (int i = 0; i < piVec.size(); i++) {
            System.out.println("day " + i + " " + day[i]);
        }

        String outTiffName = ndviFileName;
        String dayTiffName = "";
        if (option.equals("AWIFSNDVI")) {
            dayTiffName = ndviFileName.substring(0, ndviFileName.length() - 4) + "_" + this.monthJulianVal + "_day.tif"; 
        } else {
            dayTiffName = ndviFileName.substring(0, ndviFileName.length() - 4) + "_day.tif";
        }
        for (int i = 0; i < piVec.size(); i++) {
            pi = (ProductInfo) piVec.elementAt(i);
            File f = new File(ndviFile[i]);
            if (!f.exists()) {
                if (option.equals("NDVI")) {
                    createNDVI(pi, ndviFile[i], cloudVal, backgroundVal);
                } else {
                    if (option.equals("AWIFSNDVI")) {
                        createAWIFSNDVI(pi, ndviFile[i], cloudVal, this.shadowValue, backgroundVal, this.cloudFlag);
                    } else {
                        if (option.equals("ALBEDO") || option.equals("VALBEDO")) {
                            createALBEDO(pi, ndviFile[i], vAlbedoFile[i], cloudVal, backgroundVal);
                        }
                    }
                }
            }
            f = new File(aoiFile[i]);
            if (!f.exists()) {
                createAOI(ndviFile[i], trimVal);
            }
        }
        Vector ndviVec = new Vector();
        ndviVec = addNDVIFilesToVec(piVec, option);
        TiffCreation tC = new TiffCreation();
        tC.initTiff(outTiffName, mvcWidth, mvcHeight, 1);
        TiffCreation tcDay = new TiffCreation();
        tcDay.initTiff(dayTiffName, mvcWidth, mvcHeight, 1, 0);
        int noOfLines = 50;
        int tempy = 0;
        float[][][] data_f = null;
        Vector dataVec[] = new Vector[ndviVec.size()];
        int[] startx = new int[ndviVec.size()], starty = new int[ndviVec.size()], endx = new int[ndviVec.size()], endy = new int[ndviVec.size()];
        double[] startulx = new double[ndviVec.size()];
        int[] tempStartY = new int[ndviVec.size()];
        int[] tempEndY = new int[ndviVec.size()];
        System.out.println("outputULX ULY==" + outputULX + " " + outputULY);
        for (int i = 0; i < ndviVec.size(); i++) {
            pi = (ProductInfo) ndviVec.elementAt(i);
            startx[i] = (int) ((pi.ulVal[0] - outputULX) / pi.res + .5);
            starty[i] = (int) ((outputULY - pi.ulVal[1]) / pi.res + .5);
            endx[i] = (int) ((pi.lrVal[0] - outputULX) / pi.res);
            endy[i] = (int) ((outputULY - pi.lrVal[1]) / pi.res);
            startulx[i] = pi.ulVal[0];
            System.out.println("startx starty =" + startx[i] + " " + starty[i] + " " + endx[i] + " " + endy[i] + " " + i + " " + pi.ulVal[0] + " " + pi.ulVal[1] + " " + pi.lrVal[0] + " " + pi.lrVal[1]);
        }
        int z = 0;
        for (double j = outputULY; j > outputLRY; j -= noOfLines * pi.res) {
            if (z == 0) {
                tempy = (int) (((outputULY - j) / pi.res) + .5);
                z++;
            } else {
                tempy += noOfLines;
            }
            if (j - noOfLines * pi.res < outputLRY) {
                noOfLines = (int) ((j - outputLRY) / pi.res);
            }
            if (noOfLines <= 0) {
                break;
            }
            for (int i = 0; i < ndviVec.size(); i++) {
                dataVec[i] = new Vector();
                pi = (ProductInfo) ndviVec.elementAt(i);
                tempStartY[i] = tempy - starty[i];
                tempEndY[i] = tempStartY[i] + noOfLines;
                if (tempStartY[i] < 0) {
                    tempStartY[i] = 0;
                }
                if (tempEndY[i] >= endy[i]) {
                    tempEndY[i] = endy[i] - 1;
                }
                if (tempEndY[i] - tempStartY[i] > 0) {
                    data_f = pi.tf.getFullResFloatValues(pi.pixs, tempEndY[i] - tempStartY[i], 0, tempStartY[i], pi.imgFile, 0, (int) pi.maxgray);
                    if (data_f != null) {
                        dataVec[i].add(data_f);
                    }
                }
            }
            float[][][] data_f_final = new float [1][noOfLines][mvcWidth];
            byte[][][] day_final = new byte [1][noOfLines][mvcWidth];
            float[][][] data_min_final = null;
            byte[][][] min_day = null;
            boolean found = false;
            boolean secondFound = false;
            if (option.equals("ALBEDO") || option.equals("VALBEDO")) {
                data_min_final = new float [1][noOfLines][mvcWidth];
                min_day = new byte [1][noOfLines][mvcWidth];
            }
            for (int mm = 0; mm < noOfLines; mm++) {
                for (int nn = 0; nn < mvcWidth; nn++) {
                    data_f_final[0][mm][nn] = backgroundVal;
                }
            }
            boolean image_ActiveLine = false;
            String temp_1 = "";
            try {
                found = false;
                secondFound = false;
                for (int i = 0; i < ndviVec.size(); i++) {
                    data_f = null;
                    if (dataVec[i].size() != 0) {
                        data_f = (float[][][]) dataVec[i].elementAt(0);
                    }
                    if (data_f != null) {
                        BufferedReader aoi1 = new BufferedReader(new FileReader(aoiFile[i]));
                        for (int m1 = 0; m1 < tempStartY[i]; m1++) {
                            aoi1.readLine();
                        }
                        int startlocx = 0, endlocx = 0;
                        for (int k = 0; k < tempEndY[i] - tempStartY[i]; k++) {
                            image_ActiveLine = false;
                            temp_1 = aoi1.readLine();
                            StringTokenizer st = new StringTokenizer(temp_1, " ");
                            double startMtrx = Double.parseDouble(st.nextToken());
                            st.nextToken();
                            double endMtrx = Double.parseDouble(st.nextToken());

                            if (startMtrx >= endMtrx) {

                                startMtrx = endMtrx;
                                image_ActiveLine = false;
                            } else {
                                image_ActiveLine = true;
                            }
                            if (image_ActiveLine == true) {
                                startlocx = (int) ((startMtrx - startulx[i]) / pi.res);
                                endlocx = (int) ((endMtrx - startulx[i]) / pi.res);

                                for (int l = startlocx; l < endlocx; l++) {
                                    if (found == false) {
                                        data_f_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] = data_f[0][k][l];
                                        day_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] = day[i];
                                    } else {
                                        if (option.equals("NDVI") || option.equals("AWIFSNDVI")) {
                                            if (data_f[0][k][l] > data_f_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]]) {
                                                data_f_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] = data_f[0][k][l];
                                                day_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] = day[i];
                                            }
                                        } else {
                                            // albedo keeps the lowest value in data_min_final and writes the second lowest
                                            if (option.equals("ALBEDO") || option.equals("VALBEDO")) {
                                                if (found == true && secondFound == false) {
                                                    data_min_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] = data_f[0][k][l];
                                                    min_day[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] = day[i];
                                                    if ((data_min_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] > data_f_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] 
                                                            && data_f_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] != cloudVal)
                                                            || (data_min_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] == cloudVal)) {
                                                        data_min_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] = data_f_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]];
                                                        min_day[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] = day_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]];
                                                        
                                                        data_f_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] = data_f[0][k][l];
                                                        day_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] = day[i];
                                                    }
                                                } else {
                                                    if (data_f[0][k][l] != backgroundVal && data_f[0][k][l] != cloudVal) {
                                                        if (data_f[0][k][l] < data_min_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] || data_min_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] == cloudVal) {
                                                            data_f_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] = data_min_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]];
                                                            day_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] = min_day[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]];
                                                            
                                                            data_min_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] = data_f[0][k][l];
                                                            min_day[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] = day[i];
                                                        } else if (data_f[0][k][l] < data_f_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] || data_f_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] == cloudVal) {
                                                            data_f_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] = data_f[0][k][l];
                                                            day_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] = day[i];
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        aoi1.close();
                        if (found == true) {
                            secondFound = true;
                        }
                        found = true;
                    }
                }
            } catch (Exception e) {
                System.out.println("Exception mvc_ndvi_processUnion() " + e);
            }
            tC.writeData(data_f_final, tempy, noOfLines, 0, mvcWidth, 0);
            tcDay.writeData(day_final, tempy, noOfLines, 0, mvcWidth, 0);
        }
        double resy = pi.res;
        if (pi.resy != 0) {
            resy = pi.resy;
        }
        if (pi.projection.contains("Geo")) {
            tC.createTiff_Geog(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, outputULX, outputULY);
            tcDay.createTiff_Geog(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, outputULX, outputULY);
        } else if (pi.projection.contains("UTM")) {
            char[] temp = new char[pi.hSphere.length()];
            temp = pi.hSphere.toCharArray();
            tC.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, outputULX, outputULY, pi.zone, temp[0]);
            tcDay.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, outputULX, outputULY, pi.zone, temp[0]);
        } else {
            tC.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, outputULX, outputULY, pi.stdPar1, pi.stdPar2, pi.meridian, pi.orgPar, pi.falseEast, pi.falseNorth);
            tcDay.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, outputULX, outputULY, pi.stdPar1, pi.stdPar2, pi.meridian, pi.orgPar, pi.falseEast, pi.falseNorth);
        }
        System.out.println("outputULX=" + this.outputULX + " " + outputULY);
    }

    
    
   ///////////////////////////////function calls for creating composites//////////////////////////////   

    public void bitMask_process(String[] filenames, float cloudVal, float shadowVal, int trimVal, float backgroundVal, String option) {
        GeneralClass g = new GeneralClass();
        piVec = g.createVec(filenames);
        System.out.println("piVec size=" + piVec.size());
        bitMask_process(piVec, cloudVal, shadowVal, trimVal, backgroundVal, option);
    }

    public void mvc_ndviORalbedo_processIntersect(String[] filenames, String ndviFileName, float cloudVal, int trimVal, float backgroundVal, String option) {
        System.out.println("filenames==" + filenames.length);
        GeneralClass g = new GeneralClass();
        piVec = g.createVec(filenames);
        System.out.println("piVec size=" + piVec.size());
        mvc_ndviORalbedo_processIntersect(piVec, ndviFileName, cloudVal, trimVal, backgroundVal, option);
    }
    public void mvc_ndviORalbedo_processIntersect(String[] filenames, String ndviFileName, float cloudVal, float shadowval, int trimVal, float backgroundVal, String option) {
        GeneralClass g = new GeneralClass();
        piVec = g.createVec(filenames);
        System.out.println("piVec size=" + piVec.size());
        shadowValue = shadowval;        
        mvc_ndviORalbedo_processIntersect(piVec, ndviFileName, cloudVal, trimVal, backgroundVal, option);
    }

    public void mvc_ndviORalbedo_processIntersect3min(String[] filenames, String ndviFileName, float cloudVal, int trimVal, float backgroundVal, String option) {
        GeneralClass g = new GeneralClass();
        piVec = g.createVec(filenames);
        System.out.println("piVec size=" + piVec.size());
        mvc_ndviORalbedo_processIntersect3min(piVec, ndviFileName, cloudVal, trimVal, backgroundVal, option);
    }

   
    ////////////////////////////creates the cloud mask file for each product
    private void bitMask_process(Vector piVec, float cloudVal, float shadowVal, int trimVal, float backgroundVal, String option) {
        flushdata();
        System.out.println("piVec size=" + piVec.size());
        bitMaskFiles(piVec);        
        for (int i = 0; i < piVec.size(); i++) {
            pi = (ProductInfo) piVec.elementAt(i);             
            createAWIFSCldMsk(pi, cldmskFile[i], cloudVal, shadowVal, backgroundVal, this.cloudFlag, false);            
        }
    } 

}
