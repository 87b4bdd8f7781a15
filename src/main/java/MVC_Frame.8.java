import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JFrame;

public class MVC_Frame extends JFrame {

    ProductInfo pi = null;
    double outputULX = 0, outputULY = 0, outputLRY = 0;
    int mvcWidth = 0, mvcHeight = 0;
    String ndviFile[], vAlbedoFile[], aoiFile[];
    byte day[];
    boolean cloudFlag = true;

    int monthJulianVal; // variable holds monthly julian value in case of Awifs Ndvi
    float shadowValue = 0;

    private void mvc_ndviORalbedo_processIntersect(Vector piVec, String ndviFileName, float cloudVal, int trimVal, float backgroundVal, String option) {
        flushdata();
        System.out.println("piVec size=" + piVec.size());

        setOutputExtremesIntersect(piVec, option);

        for (int i = 0; i < piVec.size(); i++) {
            System.out.println("day " + i + " " + day[i]);
        }
        String ndviTiffName = ndviFileName;

        String dayTiffName = "";
        if (option.equals("AWIFSNDVI") || option.equals("AWIFSNDVI_RS1")) {
            dayTiffName = ndviFileName.substring(0, ndviFileName.length() - 4) + "_" + monthJulianVal + "_day.tif";
        } else if (option.equals("NDVIL4MX")) {
            // no day file is produced for L4MX
        } else {
            dayTiffName = ndviFileName.substring(0, ndviFileName.length() - 4) + "_day.tif";
        }

        System.out.println("&**************************" + piVec.size());
        for (int i = 0; i < piVec.size(); i++) {
            pi = (ProductInfo) piVec.elementAt(i);
            System.out.println("Values=================" + i + " " + pi.imgFile);
            File f = new File(ndviFile[i]);
            if (!f.exists()) {
                if (option.equals("NDVI")) {
                    createNDVI(pi, ndviFile[i], cloudVal, backgroundVal);
                } else if (option.equals("AWIFSNDVI")) {
                    createAWIFSNDVI(pi, ndviFile[i], cloudVal, shadowValue, backgroundVal, cloudFlag);
                } else if (option.equals("AWIFSNDVI_RS1")) {
                    createAWIFSNDVI_RS1(pi, ndviFile[i], cloudVal, shadowValue, backgroundVal, cloudFlag);
                } else if (option.equals("ALBEDO") || option.equals("VALBEDO")) {
                    createALBEDO(pi, ndviFile[i], vAlbedoFile[i], cloudVal, backgroundVal);
                } else if (option.equals("NDVIL4MX")) {
                    createNDVI_forL4MX(pi, ndviFile[i], backgroundVal);
                }
            }

            if (!option.equals("NDVIL4MX")) {
                f = new File(aoiFile[i]);
                if (!f.exists()) {
                    createAOI(ndviFile[i], trimVal);
                }
            }
        }

        if (option.equals("NDVIL4MX")) {
            return;
        }

        Vector ndviVec = new Vector();
        System.out.println("piVec=" + piVec.size() + " " + piVec.get(0) + "");
        ndviVec = addNDVIFilesToVec(piVec, option);
        int z = 0, tempy = 0;
        System.out.println("ndviVec size=" + ndviVec.size() + " " + pi.bands);
        TiffCreation tC = new TiffCreation();
        tC.initTiff(ndviTiffName, mvcWidth, mvcHeight, 1);
        TiffCreation tcDay = new TiffCreation();
        tcDay.initTiff(dayTiffName, mvcWidth, mvcHeight, 1, 0);
        int noOfLines = 200;
        float data_f[][][][] = new float[ndviVec.size()][][][];
        int startx[] = new int[ndviVec.size()], starty[] = new int[ndviVec.size()], endx[] = new int[ndviVec.size()], endy[] = new int[ndviVec.size()];
        int tempStartY[] = new int[ndviVec.size()], tempEndY[] = new int[ndviVec.size()], tempStartX[] = new int[ndviVec.size()];
        System.out.println("outputULX ULY==" + outputULX + " " + outputULY);
        BufferedReader aoi1[] = new BufferedReader[ndviVec.size()];
        z = 0;

        for (double j = outputULY; j > outputLRY; z += noOfLines, j -= (noOfLines * pi.res)) {
            if (z == 0) {
                tempy = (int) ((outputULY - j) / pi.res + .5) + 0;
            } else {
                for (int i = 0; i < ndviVec.size(); i++) {
                    tempStartY[i] += noOfLines;
                    tempEndY[i] = tempStartY[i] + noOfLines;

                }
                tempy += noOfLines;
            }
            if (j - (noOfLines * pi.res) < outputLRY) {
                noOfLines = (int) ((j - outputLRY) / pi.res + .5);
            }
            if (noOfLines <= 0) {
                break;
            }

            if (tempy + noOfLines >= mvcHeight) {
                noOfLines = mvcHeight - tempy - 1;
            }
            if (noOfLines <= 0) {
                break;
            }
            try {
                double startlocMtrx = 0;
                double endlocMtrx = 0;
                for (int i = 0; i < ndviVec.size(); i++) {
                    pi = (ProductInfo) ndviVec.elementAt(i);
                    if (z == 0) {
                        tempStartY[i] = (int) ((pi.ulVal[1] - j) / pi.res + .5);
                        tempEndY[i] = tempStartY[i] + noOfLines;
                        tempStartX[i] = (int) ((outputULX - pi.ulVal[0]) / pi.res + .5);

                        aoi1[i] = new BufferedReader(new FileReader(aoiFile[i]));
                        // skip the AOI lines above the output window
                        for (int m1 = 0; m1 < tempStartY[i]; m1++) {
                            String temp = aoi1[i].readLine();
                        }
                    }

                    data_f[i] = pi.tf.getFullResFloatValues(mvcWidth, noOfLines, tempStartX[i], tempStartY[i], pi.imgFile, 0, (int) pi.maxgray);
                }

                String temp_1 = "";
                double startMtrx = 0;
                double endMtrx = 0;
                float data_f_final[][][] = new float[pi.bands][noOfLines][mvcWidth];
                byte day_final[][][] = new byte[1][noOfLines][mvcWidth];

                float data_min_final[][][] = null;
                byte min_day[][][] = null;
                boolean secondFound = false;
                if (option.equals("ALBEDO") || option.equals("VALBEDO")) {
                    data_min_final = new float[1][noOfLines][mvcWidth];
                    min_day = new byte[1][noOfLines][mvcWidth];
                }
                for (int kk = 0; kk < pi.bands; kk++) {
                    for (int mm = 0; mm < noOfLines; mm++) {
                        for (int nn = 0; nn < mvcWidth; nn++) {
                            data_f_final[kk][mm][nn] = backgroundVal;
                        }
                    }
                }

                boolean image_ActiveLine = true;
                for (int k = 0; k < noOfLines; k++) {
                    startlocMtrx = 0;
                    endlocMtrx = 0;
                    image_ActiveLine = true;

                    // intersect the valid extents of all images on this line
                    for (int i = 0; i < ndviVec.size(); i++) {

                        temp_1 = aoi1[i].readLine();

                        if (image_ActiveLine) {
                            StringTokenizer st = new StringTokenizer(temp_1, " ");
                            startMtrx = Double.parseDouble(st.nextToken());
                            st.nextToken();
                            endMtrx = Double.parseDouble(st.nextToken());
                            if (startMtrx >= endMtrx) {
                                startMtrx = endMtrx;
                                image_ActiveLine = false;
                                startlocMtrx = 0;
                                endlocMtrx = 0;
                            } else {
                                if (startlocMtrx == 0 && endlocMtrx == 0) {
                                    startlocMtrx = startMtrx;
                                    endlocMtrx = endMtrx;
                                } else {
                                    if (startMtrx > startlocMtrx) {
                                        startlocMtrx = startMtrx;
                                    }
                                    if (endMtrx < endlocMtrx) {
                                        endlocMtrx = endMtrx;
                                    }
                                }
                            }
                        }
                    }
                    if (startlocMtrx != 0 && endlocMtrx != 0) {
                        int startlocx = (int) ((startlocMtrx - outputULX) / pi.res);
                        int endlocx = (int) ((endlocMtrx - outputULX) / pi.res);
                        boolean found = false;
                        secondFound = false;
                        for (int i = 0; i < ndviVec.size(); i++) {
                            int b = 0;

                            if (data_f[i] != null) {
                                for (int l = startlocx; l < endlocx; l++) {
                                    if (!found) {
                                        for (int bb = 0; bb < pi.bands; bb++) {
                                            data_f_final[bb][k][l] = data_f[i][bb][k][l];
                                        }
                                        day_final[0][k][l] = day[i];
                                    } else {
                                        if (option.equals("NDVI") || option.equals("AWIFSNDVI") || option.equals("AWIFSNDVI_RS1")) {
                                            if (data_f[i][b][k][l] > data_f_final[b][k][l]) {
                                                data_f_final[b][k][l] = data_f[i][b][k][l];
                                                day_final[0][k][l] = day[i];
                                            }
                                        } else if (option.equals("ALBEDO") || option.equals("VALBEDO")) {
                                            if (!(!found || secondFound)) {
                                                data_min_final[b][k][l] = data_f[i][b][k][l];
                                                min_day[b][k][l] = day[i];
                                                if ((data_min_final[b][k][l] > data_f_final[b][k][l] && data_f_final[b][k][l] != cloudVal) || data_min_final[b][k][l] == cloudVal) {
                                                    data_min_final[b][k][l] = data_f_final[b][k][l];
                                                    min_day[b][k][l] = day_final[b][k][l];
                                                    data_f_final[b][k][l] = data_f[i][b][k][l];
                                                    day_final[b][k][l] = day[i];
                                                }
                                            } else {
                                                if (data_f[i][b][k][l] != backgroundVal && data_f[i][b][k][l] != cloudVal) {
                                                    if (data_f[i][b][k][l] < data_min_final[b][k][l] || data_min_final[b][k][l] == cloudVal) {
                                                        data_f_final[b][k][l] = data_min_final[b][k][l];
                                                        day_final[b][k][l] = min_day[b][k][l];
                                                        data_min_final[b][k][l] = data_f[i][b][k][l];
                                                        min_day[b][k][l] = day[i];
                                                    } else if (data_f[i][b][k][l] < data_f_final[b][k][l] || data_f_final[b][k][l] == cloudVal) {
                                                        data_f_final[b][k][l] = data_f[i][b][k][l];
                                                        day_final[b][k][l] = day[i];
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                if (found) {
                                    secondFound = true;
                                }
                                found = true;
                            }

                        }
                    }
                }
                for (int b = 0; b < pi.bands; b++) {
                    tC.writeData(data_f_final, tempy, noOfLines, 0, mvcWidth, b);
                }
                tcDay.writeData(day_final, tempy, noOfLines, 0, mvcWidth, 0);
            } catch (IOException e) {
                System.out.println("Exception mvc_ndvi_processIntersect() ==" + e);
            }
        }
        double resy = pi.res;
        if (pi.resy != 0) {
            resy = pi.resy;
        }

        if (pi.projection.contains("Geo")) {
            tC.createTiff_Geog(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, outputULX, outputULY);
            tcDay.createTiff_Geog(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, outputULX, outputULY);
        } else if (pi.projection.contains("UTM")) {
            char temp[] = new char[pi.hSphere.length()];
            temp = pi.hSphere.toCharArray();
            tC.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, outputULX, outputULY, pi.zone, temp[0]);
            tcDay.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, outputULX, outputULY, pi.zone, temp[0]);
        } else {
            System.out.println("pi.stdPar222...." + pi.stdPar2);
            tC.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, outputULX, outputULY, pi.stdPar1, pi.stdPar2, pi.meridian, pi.orgPar, pi.falseEast, pi.falseNorth);
            tcDay.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, outputULX, outputULY, pi.stdPar1, pi.stdPar2, pi.meridian, pi.orgPar, pi.falseEast, pi.falseNorth);
        }
        System.out.println("outputULX=" + outputULX + " " + outputULY);
    }
}
