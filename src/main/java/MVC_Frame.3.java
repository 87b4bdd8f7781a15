import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JFrame;

public class MVC_Frame extends JFrame {

    ProductInfo pi = null;
    double outputULX = 0;   // upper left X in a map co-ordinate
    double outputULY = 0;   // upper left Y in a map co-ordinate
    double outputLRY = 0;   // lower right Y in a map co-ordinate
    int mvcWidth = 0;
    int mvcHeight = 0;
    String[] aoiFile;
    String[] outFile;

    private void TCI_Computation(Vector piVec, float cloudVal, int trimVal, float backgroundVal, String option) {
        flushdata();
        float resample = 4.9159374f;

        System.out.println("piVec size=" + piVec.size());
        setOutputExtremesIntersect_VHI(piVec, option);

        System.out.println("After .....outputExtremes");
        for (int i = 0; i < piVec.size(); i++) {
            pi = (ProductInfo) piVec.elementAt(i);

            File f = new File(aoiFile[i]);
            if (!f.exists()) {
                createAOI(pi.imgFile, trimVal);
            }
        }

        TiffCreation tC[] = new TiffCreation[piVec.size()];
        for (int i = 0; i < piVec.size(); i++) {
            tC[i] = new TiffCreation();
            tC[i].initTiff(outFile[i], (int) ((mvcWidth * resample) + 0.5), (int) ((mvcHeight * resample) + 0.5), 1, 0);
        }

        int noOfLines = 200;
        int tempy = 0;
        float data_f[][][][] = new float[piVec.size()][][][];
        float invalidVal = 0.0f;
        int backgroundvalue = 255;
        int startx[] = new int[piVec.size()];
        int starty[] = new int[piVec.size()];
        int endx[] = new int[piVec.size()];
        int endy[] = new int[piVec.size()];
        int tempStartY[] = new int[piVec.size()];
        int tempEndY[] = new int[piVec.size()];
        int tempStartX[] = new int[piVec.size()];

        System.out.println("outputULX ULY==" + outputULX + " " + outputULY);

        BufferedReader aoi1[] = new BufferedReader[piVec.size()];

        int z = 0;
        for (double j = outputULY; j > outputLRY; j -= (noOfLines * pi.res), z += noOfLines) {
            // adding 0.5 rounds to the nearest line index
            if (z == 0) {
                tempy = (int) (((outputULY - j) / pi.res) + 0.5);
            } else {
                for (int i = 0; i < piVec.size(); i++) {
                    tempStartY[i] += noOfLines;
                    tempEndY[i] = tempStartY[i] + noOfLines;
                }
                tempy += noOfLines;
            }
            if ((j - ((noOfLines * pi.res))) < outputLRY) {
                noOfLines = (int) (((j - outputLRY) / pi.res) + 0.5);
            }
            if (noOfLines <= 0) {
                break;
            }
            if ((tempy + noOfLines) >= mvcHeight) {
                noOfLines = mvcHeight - tempy - 1;
            }
            if (noOfLines <= 0) {
                break;
            }

            try {
                double startlocMtrx = 0, endlocMtrx = 0;

                for (int i = 0; i < piVec.size(); i++) {
                    pi = (ProductInfo) piVec.elementAt(i);

                    if (z == 0) {
                        tempStartY[i] = (int) (((pi.ulVal[1] - j) / pi.res) + 0.5);
                        tempEndY[i] = tempStartY[i] + noOfLines;
                        tempStartX[i] = (int) (((outputULX - pi.ulVal[0]) / pi.res) + 0.5);

                        aoi1[i] = new BufferedReader(new FileReader(aoiFile[i]));
                        for (int m1 = 0; m1 < tempStartY[i]; m1++) {
                            aoi1[i].readLine();
                        }
                    }
                    data_f[i] = pi.tf.getFullResFloatValues(mvcWidth, noOfLines, tempStartX[i], tempStartY[i], pi.imgFile, 0, (int) pi.maxgray);

                }
                String temp_1 = "";
                double startMtrx = 0, endMtrx = 0;
                float data_b_final[][][][] = new float[piVec.size()][pi.bands][noOfLines][mvcWidth];
                float data_b_final_res[][][][] = new float[piVec.size()][pi.bands][(int) ((noOfLines * resample) + 0.5)][(int) ((mvcWidth * resample) + 0.5)];
                float data_min[][][] = new float[pi.bands][noOfLines][mvcWidth];
                float data_max[][][] = new float[pi.bands][noOfLines][mvcWidth];
                float notAssigned = -2010f;
                for (int mm = 0; mm < noOfLines; mm++) {
                    for (int nn = 0; nn < mvcWidth; nn++) {
                        for (int kk = 0; kk < pi.bands; kk++) {
                            for (int jj = 0; jj < piVec.size(); jj++) {
                                data_b_final[jj][kk][mm][nn] = backgroundvalue;
                            }
                        }
                        data_min[0][mm][nn] = notAssigned;
                        data_max[0][mm][nn] = notAssigned;
                    }
                }
                boolean image_ActiveLine = true;
                for (int k = 0; k < noOfLines; k++) {
                    startlocMtrx = 0.0;
                    endlocMtrx = 0.0;
                    image_ActiveLine = true;
                    for (int i = 0; i < piVec.size(); i++) {
                        temp_1 = aoi1[i].readLine();
                        if (image_ActiveLine) {
                            StringTokenizer st = new StringTokenizer(temp_1, " ");
                            startMtrx = Double.parseDouble(st.nextToken());
                            st.nextToken();
                            endMtrx = Double.parseDouble(st.nextToken());

                            if (startMtrx >= endMtrx) {
                                startMtrx = endMtrx;
                                image_ActiveLine = false;
                                startlocMtrx = 0.0;
                                endlocMtrx = 0.0;
                            } else {
                                if ((startlocMtrx == 0.0) && (endlocMtrx == 0.0)) {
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

                    }//i
                    if ((startlocMtrx != 0) && (endlocMtrx != 0)) {
                        int startlocx = (int) ((startlocMtrx - outputULX) / pi.res);
                        int endlocx = (int) ((endlocMtrx - outputULX) / pi.res);
                        for (int i = 0; i < piVec.size(); i++) {
                            if (data_f[i] != null) {
                                for (int l = startlocx; l < endlocx; l++) {
                                    if (i == 0) {

                                        if ((data_f[i][0][k][l] != backgroundVal) && (data_f[i][0][k][l] != invalidVal)) {
                                            data_min[0][k][l] = data_f[i][0][k][l];
                                            data_max[0][k][l] = data_f[i][0][k][l];
                                        }
                                    } else {
                                        if (data_min[0][k][l] == notAssigned) {
                                            if ((data_f[i][0][k][l] != backgroundVal) && (data_f[i][0][k][l] != invalidVal)) {
                                                data_min[0][k][l] = data_f[i][0][k][l];
                                            }
                                        } else {
                                            if (data_min[0][k][l] > data_f[i][0][k][l]) {
                                                data_min[0][k][l] = data_f[i][0][k][l];
                                            }
                                        }
                                        if (data_max[0][k][l] == notAssigned) {
                                            if ((data_f[i][0][k][l] != backgroundVal) && (data_f[i][0][k][l] != invalidVal)) {
                                                data_max[0][k][l] = data_f[i][0][k][l];
                                            }
                                        } else {
                                            if (data_max[0][k][l] < data_f[i][0][k][l]) {
                                                data_max[0][k][l] = data_f[i][0][k][l];
                                            }
                                        }
                                    }
                                }//l
                            }
                        }//i
                    }
                }
                for (int i = 0; i < piVec.size(); i++) {
                    for (int k = 0; k < noOfLines; k++) {
                        for (int l = 0; l < mvcWidth; l++) {
                            if (data_f[i][0][k][l] == backgroundVal) {
                                data_b_final[i][0][k][l] = backgroundvalue;
                            } else if ((data_min[0][k][l] != data_max[0][k][l]) && (data_min[0][k][l] != notAssigned) && (data_max[0][k][l] != notAssigned) && (data_f[i][0][k][l] != invalidVal)) {
                                data_b_final[i][0][k][l] = (float) (100 * (((data_max[0][k][l] - data_f[i][0][k][l]) / (data_max[0][k][l] - data_min[0][k][l]))));
                            } else {
                                data_b_final[i][0][k][l] = 230;
                            }
                        }//l loop
                    }//k loop
                }//i

                for (int i = 0; i < piVec.size(); i++) {
                    for (int k = 0; k < noOfLines; k++) {
                        for (int l = 0; l < mvcWidth; l++) {
                            for (int kk = 0; kk < resample; kk++) {
                                for (int ll = 0; ll < resample; ll++) {
                                    data_b_final_res[i][0][(int) ((k * resample) + 0.5) + kk][(int) ((l * resample) + 0.5) + ll] = data_b_final[i][0][k][l];
                                }
                            }
                        }
                    }
                }
                for (int f = 0; f < piVec.size(); f++) {

                    tC[f].writeData(data_b_final_res[f], (int) ((tempy * resample) + 0.5), (int) ((noOfLines * resample) + 0.5), 0, (int) ((mvcWidth * resample) + 0.5), 0);
                }
            } catch (IOException e) {
                System.out.println("Exception TCI_processIntersect() ==" + e);
            }
        }//j

        for (int f = 0; f < piVec.size(); f++) {

            double resy = pi.res;
            if (pi.resy != 0) {
                resy = pi.resy;
            }
            if (pi.projection.contains("Geo")) {
                tC[f].createTiff_Geog(pi.projection, pi.ellipsoid, pi.Datum, (pi.res / resample), (resy / resample), outputULX, outputULY);
            } else if (pi.projection.contains("UTM")) {
                char temp[] = new char[pi.hSphere.length()];
                temp = pi.hSphere.toCharArray();
                tC[f].createTiff(pi.projection, pi.ellipsoid, pi.Datum, (pi.res / resample), (resy / resample), outputULX, outputULY, pi.zone, temp[0]);
            } else {
                tC[f].createTiff(pi.projection, pi.ellipsoid, pi.Datum, (pi.res / resample), (resy / resample), outputULX, outputULY, pi.stdPar1, pi.stdPar2, pi.meridian, pi.orgPar, pi.falseEast, pi.falseNorth);
            }
        }
        System.out.println("outputULX=" + outputULX + " " + outputULY);
    }
    /////////////////////////////////////TCI ends

    private void VCI_Computation(Vector piVec, float cloudVal, int trimVal, float backgroundVal, String option) {
        flushdata();

        System.out.println("piVec size=" + piVec.size());
        setOutputExtremesIntersect_VHI(piVec, option);

        for (int i = 0; i < piVec.size(); i++) {
            pi = (ProductInfo) piVec.elementAt(i);
            
            File f = new File(aoiFile[i]);
            if (!f.exists()) {
                createAOI(pi.imgFile, trimVal);
            }
        }
        

        TiffCreation tC[] = new TiffCreation[piVec.size()];
        for (int i = 0; i < piVec.size(); i++) {
            tC[i] = new TiffCreation();
            tC[i].initTiff(outFile[i], mvcWidth, mvcHeight, 1, 0);
        }

        
        int noOfLines = 200;  //No. of lines taken at once
        int tempy = 0;
        byte data_v[][][][] = new byte[piVec.size()][][][];
        int data_b[][][][] = new int[piVec.size()][][][];

        int invalidVal = 240;

        int startx[] = new int[piVec.size()];
        int starty[] = new int[piVec.size()];
        int endx[] = new int[piVec.size()];
        int endy[] = new int[piVec.size()];
        int tempStartY[] = new int[piVec.size()];
        int tempEndY[] = new int[piVec.size()];
        int tempStartX[] = new int[piVec.size()];

        System.out.println("outputULX ULY==" + outputULX + " " + outputULY);
        BufferedReader aoi1[] = new BufferedReader[piVec.size()];

        int z = 0;
        for (double j = outputULY; j > outputLRY; j -= (noOfLines * pi.res), z += noOfLines) { 
            // adding 0.5 rounds to the nearest line index
            if (z == 0) {
                tempy = (int) (((outputULY - j) / pi.res) + 0.5);
            } else {
                for (int i = 0; i < piVec.size(); i++) {

                    tempStartY[i] += noOfLines;
                    tempEndY[i] = tempStartY[i] + noOfLines;
                }
                tempy += noOfLines;
            }

            if ((j - ((noOfLines * pi.res))) < outputLRY) {
                noOfLines = (int) (((j - outputLRY) / pi.res) + 0.5);
            }

            if (noOfLines <= 0) {
                break;
            }

            if ((tempy + noOfLines) >= mvcHeight) {
                noOfLines = mvcHeight - tempy - 1;
            }

            if (noOfLines <= 0) {
                break;
            }

            try {
                data_b = new int[piVec.size()][pi.bands][noOfLines][mvcWidth];
                double startlocMtrx = 0, endlocMtrx = 0;

                for (int i = 0; i < piVec.size(); i++) {
                    pi = (ProductInfo) piVec.elementAt(i);

                    if (z == 0) {
                        tempStartY[i] = (int) (((pi.ulVal[1] - j) / pi.res) + 0.5);
                        tempEndY[i] = tempStartY[i] + noOfLines;
                        tempStartX[i] = (int) (((outputULX - pi.ulVal[0]) / pi.res) + 0.5);

                        aoi1[i] = new BufferedReader(new FileReader(aoiFile[i]));
                        for (int m1 = 0; m1 < tempStartY[i]; m1++) {
                            aoi1[i].readLine();
                        }
                    }

                    data_v[i] = pi.tf.getFullResData(mvcWidth, noOfLines, tempStartX[i], tempStartY[i], pi.imgFile);

                    // convert signed bytes to unsigned values
                    for (int k = 0; k < noOfLines; k++) {
                        for (int l = 0; l < mvcWidth; l++) {
                            if (data_v[i][0][k][l] < 0) {
                                data_b[i][0][k][l] = data_v[i][0][k][l] + 256;
                            } else {
                                data_b[i][0][k][l] = data_v[i][0][k][l];
                            }
                        }
                    }
                }

                String temp_1 = "";
                double startMtrx = 0, endMtrx = 0;
                int data_b_final[][][][] = new int[piVec.size()][pi.bands][noOfLines][mvcWidth];
                int data_min[][][] = new int[pi.bands][noOfLines][mvcWidth];
                int data_max[][][] = new int[pi.bands][noOfLines][mvcWidth];
                int notAssigned = 201; // marks a min/max not yet set

                for (int mm = 0; mm < noOfLines; mm++) {
                    for (int nn = 0; nn < mvcWidth; nn++) {
                        for (int kk = 0; kk < pi.bands; kk++) {
                            for (int jj = 0; jj < piVec.size(); jj++) {
                                data_b_final[jj][kk][mm][nn] = (int) backgroundVal;
                            }
                        }
                        data_min[0][mm][nn] = notAssigned;
                        data_max[0][mm][nn] = notAssigned;
                    }
                }
                boolean image_ActiveLine = true;
                for (int k = 0; k < noOfLines; k++) {
                    startlocMtrx = 0.0;
                    endlocMtrx = 0.0;
                    image_ActiveLine = true;
                    for (int i = 0; i < piVec.size(); i++) {
                        temp_1 = aoi1[i].readLine();
                        if (image_ActiveLine) {
                            StringTokenizer st = new StringTokenizer(temp_1, " ");
                            startMtrx = Double.parseDouble(st.nextToken());
                            st.nextToken();
                            endMtrx = Double.parseDouble(st.nextToken());

                            if (startMtrx >= endMtrx) {
                                startMtrx = endMtrx;
                                image_ActiveLine = false;
                                startlocMtrx = 0.0;
                                endlocMtrx = 0.0;
                            } else {
                                if ((startlocMtrx == 0.0) && (endlocMtrx == 0.0)) {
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

                    }//i
                    if ((startlocMtrx != 0) && (endlocMtrx != 0)) {
                        int startlocx = (int) ((startlocMtrx - outputULX) / pi.res);
                        int endlocx = (int) ((endlocMtrx - outputULX) / pi.res);
                        for (int i = 0; i < piVec.size(); i++) {
                            if (data_b[i] != null) {
                                for (int l = startlocx; l < endlocx; l++) {
                                    if (i == 0) {

                                        if ((data_b[i][0][k][l] != backgroundVal) && (data_b[i][0][k][l] != invalidVal) && (data_b[i][0][k][l] != cloudVal)) {
                                            data_min[0][k][l] = data_b[i][0][k][l];
                                            data_max[0][k][l] = data_b[i][0][k][l];
                                        }
                                    } else {
                                        if (data_min[0][k][l] == notAssigned) {
                                            if ((data_b[i][0][k][l] != backgroundVal) && (data_b[i][0][k][l] != invalidVal) && (data_b[i][0][k][l] != cloudVal)) {
                                                data_min[0][k][l] = data_b[i][0][k][l];
                                            }
                                        } else {
                                            if (data_min[0][k][l] > data_b[i][0][k][l]) {
                                                data_min[0][k][l] = data_b[i][0][k][l];
                                            }
                                        }
                                        if (data_max[0][k][l] == notAssigned) {
                                            if ((data_b[i][0][k][l] != backgroundVal) && (data_b[i][0][k][l] != invalidVal) && (data_b[i][0][k][l] != cloudVal)) {
                                                data_max[0][k][l] = data_b[i][0][k][l];
                                            }
                                        } else {
                                            if (data_max[0][k][l] < data_b[i][0][k][l]) {
                                                data_max[0][k][l] = data_b[i][0][k][l];
                                            }
                                        }
                                    }
                                }//l
                            }
                        }//i
                    }
                }

                for (int i = 0; i < piVec.size(); i++) {
                    for (int k = 0; k < noOfLines; k++) {
                        for (int l = 0; l < mvcWidth; l++) {
                            if ((data_b[i][0][k][l] != backgroundVal) && (data_b[i][0][k][l] != invalidVal) && (data_b[i][0][k][l] != cloudVal)) {
                                if ((data_min[0][k][l] != data_max[0][k][l]) && (data_min[0][k][l] != notAssigned) && (data_max[0][k][l] != notAssigned)) {
                                    data_b_final[i][0][k][l] = (int) ((100 * (((float) (data_b[i][0][k][l] - data_min[0][k][l]) / (data_max[0][k][l] - data_min[0][k][l])))));
                                } else {
                                    data_b_final[i][0][k][l] = 230;
                                }
                            } else {
                                data_b_final[i][0][k][l] = data_b[i][0][k][l];
                            }
                        }//l loop
                    }//k loop
                }//i
                for (int f = 0; f < piVec.size(); f++) {
                    tC[f].writeData(data_b_final[f], tempy, noOfLines, 0, mvcWidth, 0);
                }
            } catch (IOException e) {
                System.out.println("Exception TCI_processIntersect() ==" + e);
            }
        }//j

        for (int f = 0; f < piVec.size(); f++) {

            double resy = pi.res;
            if (pi.resy != 0) {
                resy = pi.resy;
            }
            if (pi.projection.contains("Geo")) {
                tC[f].createTiff_Geog(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, outputULX, outputULY);
            } else if (pi.projection.contains("UTM")) {
                char temp[] = new char[pi.hSphere.length()];
                temp = pi.hSphere.toCharArray();
                tC[f].createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, outputULX, outputULY, pi.zone, temp[0]);
            } else {
                tC[f].createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, outputULX, outputULY, pi.stdPar1, pi.stdPar2, pi.meridian, pi.orgPar, pi.falseEast, pi.falseNorth);
            }
        }//f
        System.out.println("outputULX=" + outputULX + " " + outputULY);
    }
    ///////////////////////////////////VCI ends  
}
