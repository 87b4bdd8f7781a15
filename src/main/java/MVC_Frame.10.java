import javax.swing.JFrame;

@SuppressWarnings("serial")
public class MVC_Frame extends JFrame {

    double outputULX = 0, outputULY = 0;

    private byte[][] focalMeanPercentageAWIFS(float[][][] data_f, byte[][] cloud, int pixs, int noOfLines, int noOfBands, int matrixWin, int startlineloc, ProductInfo pi, ProductInfo piRef) {
        byte[][] shadow = new byte[noOfLines][pixs];
        float[][] sum = new float[noOfLines][pixs];
        boolean flag = true;
        int noOfbandsToconsider = 2;

        for (int i = 0; i < noOfLines; i++) {
            for (int j = 0; j < pixs; j++) {
                sum[i][j] = 0;
                for (int k = 0; k < noOfbandsToconsider; k++) {
                    if (data_f[0][i][j] < .35 && data_f[1][i][j] < .35 && data_f[2][i][j] < .35) {
                        sum[i][j] += data_f[k][i][j];
                    }
                }
            }
        }
        
        double ul[] = new double[2];
        double ultemp[] = new double[2];
        byte[][][] data_lulc = null;
        float resScale = 0;
        int cushion_inMtrs = 18000;
        if (piRef != null) {
            // Read the matching land-use window from the reference image, with a margin around it
            resScale = (float)(pi.res/piRef.res);
            ul = pi.tf.pR.getMtrs(0.0, startlineloc);
            ul = pi.tf.pR.getMtrsToLatLgt(ul[0], ul[1]);
            ul = piRef.tf.pR.getImageCoordinates(ul[0], ul[1], false);
            ul[0] = (int) (ul[0] - cushion_inMtrs / piRef.res);
            if (ul[0] < 0) {
               ul[0] = 0; 
            }
            if (ul[1] < 0) {
                ul[1] = 0;
            }
            int width = (int) (pixs * resScale + 2 * (cushion_inMtrs / piRef.res) + 0.5);
            int height = (int) (noOfLines * resScale + 2 * (cushion_inMtrs / piRef.res) + 0.5);
            if (ul[0] + width >= piRef.pixs) {
                width = (int) (piRef.pixs-ul[0]-1);
            }
            if (ul[1] + height >= piRef.scans) {
                height = (int) (piRef.scans-ul[1]-1);
            }
            System.out.println("ResScale="+resScale+" pixel line location= 0 "+startlineloc+" lulc= "+ul[0]+" "+ul[1]+" width="+pixs * resScale+" nooflines="+noOfLines * resScale);
            if (width > 0 && height > 0) {
                data_lulc = piRef.tf.getFullResData(width, height, (int) ul[0], (int) ul[1], piRef.imgFile);
            }
        }
        for (int i = matrixWin / 2; i < noOfLines - matrixWin / 2; i++) {
            for (int j = matrixWin / 2; j < pixs - matrixWin / 2; j++) {
                shadow[i][j] = 0;
                flag = true;
                if (data_lulc != null && resScale != 0) {
                    ultemp = pi.tf.pR.getMtrs(j, i+startlineloc);
                    ultemp = pi.tf.pR.getMtrsToLatLgt(ultemp[0], ultemp[1]);
                    ultemp = piRef.tf.pR.getImageCoordinates(ultemp[0], ultemp[1], false);
                    int x = (int)(ultemp[0]-ul[0]+.5);
                    int y = (int)(ultemp[1]-ul[1]+.5);
                    if ((j == 6014) && ((i+startlineloc)== 7105)) {
                        System.out.println("***********************LULC x and y are="+ultemp[0]+" "+ultemp[1]);
                    }
                      
                    // Land-use class 16 excludes the pixel from shadow detection
                    if (y >= 0 && x >= 0 && data_lulc[0].length > y && data_lulc[0][0].length > x && data_lulc[0][y][x] == 16) {
                        flag = false;
                    }
                }
                
                if (data_f[0][i][j] < .14 && data_f[1][i][j] < .14 && data_f[2][i][j] < .16 && Math.abs(data_f[0][i][j] - data_f[1][i][j]) < .05 && Math.abs((data_f[2][i][j] - data_f[1][i][j])) < .075 && cloud[i][j] != 127
                        && flag) {
                    float mean = 0;
                    float value = 0;
                    boolean cloudInWin = false;
                    int cnt = 0;
                    int cloudcnt = 0;
                    
                    for (int k = i - matrixWin / 2; k <= i + matrixWin / 2; k++) {
                        for (int m = j - matrixWin / 2; m <= j + matrixWin / 2; m++) {
                            if (cloud[k][m] == 127) {
                                cloudcnt++;
                            } else if (sum[k][m] != 0) {
                                mean += sum[k][m];
                                cnt++;
                            }
                        }
                    }
                    if (cloudcnt > matrixWin / 2) {
                        double ndwi1 = (data_f[0][i][j] - data_f[2][i][j]) / (data_f[0][i][j] + data_f[2][i][j]);
                        double ndwi = (data_f[2][i][j] - data_f[3][i][j]) / (data_f[2][i][j] + data_f[3][i][j]);
                        if (ndwi < 0 || ndwi1 < 0) {
                            if (data_f[0][i][j] < data_f[1][i][j] && data_f[1][i][j] < data_f[2][i][j] && data_f[2][i][j] < data_f[3][i][j] && data_f[3][i][j] > .2) {
                                continue;
                            } else if (data_f[0][i][j] > data_f[1][i][j] && data_f[1][i][j] < data_f[2][i][j] && data_f[2][i][j] < data_f[3][i][j]
                                    && data_f[2][i][j] - data_f[0][i][j] >= .2 * (data_f[0][i][j] - data_f[1][i][j])) {
                                continue;
                            } else {
                                shadow[i][j] = 1;
                                continue;
                            }
                        } else {
                            mean /= cnt;
                            float stddev = 0;
                            for (int k = i - matrixWin / 2; k <= i + matrixWin / 2; k++) {
                                for (int m = j - matrixWin / 2; m <= j + matrixWin / 2; m++) {
                                    if (cloud[k][m] != 127 && sum[k][m] != 0) {
                                        stddev += (sum[k][m] - mean) * (sum[k][m] - mean);
                                    }
                                }
                            }
                            stddev = (float) Math.sqrt(stddev / cnt);
                            if (mean > 0) {

                                if (sum[i][j] < (mean - stddev - .018)) {
                                    shadow[i][j] = 1;
                                } else {
                                    int percent = 0;
                                    if (mean < .16 * noOfbandsToconsider) {
                                        percent = 53;
                                    } else if (mean < .19 * noOfbandsToconsider) {
                                        percent = 68;
                                    } else if (mean < .21 * noOfbandsToconsider) {
                                        percent = 78;
                                    } else if (mean < .24 * noOfbandsToconsider) {
                                        percent = 85;
                                    } else {
                                        percent = 88;
                                    }
                                    value = (sum[i][j] / mean) * 100;
                                    if (value > 0 && value <= percent) {
                                        shadow[i][j] = 1;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        int shadowcnt = 0, shadowMatrix = 3;
        // Remove isolated single shadow pixels within 3x3 blocks
        for (int k = matrixWin / 2; k < noOfLines - matrixWin / 2; k += shadowMatrix) {
            for (int l = matrixWin / 2; l < pixs - matrixWin / 2; l += shadowMatrix) {
                shadowcnt = 0;
                for (int a = 0; a < shadowMatrix; a++) {
                    for (int b = 0; b < shadowMatrix; b++) {
                        if (shadow[k + a][l + b] == 1) {
                            shadowcnt++;
                        }
                    }
                }
                if (shadowcnt == 1) {
                    for (int a = 0; a < shadowMatrix; a++) {
                        for (int b = 0; b < shadowMatrix; b++) {
                            if (shadow[k + a][l + b] == 1) {
                                shadow[k + a][l + b] = 0;
                            }
                        }
                    }
                }
            }
        }
        shadowMatrix = 4;
        // Clear small shadow clusters whose 4x4 window border holds no shadow
        for (int k = matrixWin / 2; k < noOfLines - matrixWin / 2; k++) {
            for (int l = matrixWin / 2; l < pixs - matrixWin / 2; l++) {
                shadowcnt = 0;
                boolean found = false;
                for (int a = 0; a < shadowMatrix; a++) {
                    for (int b = 0; b < shadowMatrix; b++) {
                        if (a == 0 || b == 0 || a == (shadowMatrix - 1) || b == (shadowMatrix - 1)) {
                            if (shadow[k + a][l + b] == 0) {
                                continue;
                            }
                            found = true;
                            break;
                        }
                        if (shadow[k + a][l + b] == 1) {
                            shadowcnt++;
                        }
                    }
                    if (found) {
                        break;
                    }
                }
                if (!found && shadowcnt <= 3) {
                    for (int a = 0; a < shadowMatrix; a++) {
                        for (int b = 0; b < shadowMatrix; b++) {
                            if (shadow[k + a][l + b] == 1) {
                                shadow[k + a][l + b] = 0;
                            }
                        }
                    }
                }
            }
        }

        return shadow;
    }

    private byte[][] focalMeanPercentageAWIFS(float[][][] data_f, byte[][] cloud, int pixs, int noOfLines, int noOfBands, int matrixWin, int startlineloc) {
        byte[][] shadow = new byte[noOfLines][pixs];
        float[][] sum = new float[noOfLines][pixs];
        int noOfbandsToconsider = 2;
        for (int i = 0; i < noOfLines; i++) {
            for (int j = 0; j < pixs; j++) {
                sum[i][j] = 0;
                for (int k = 0; k < noOfbandsToconsider; k++) {
                    if (data_f[0][i][j] < .35 && data_f[1][i][j] < .35 && data_f[2][i][j] < .35) {
                        sum[i][j] += data_f[k][i][j];
                    }
                }
            }
        }
        for (int i = matrixWin / 2; i < noOfLines - matrixWin / 2; i++) {
            for (int j = matrixWin / 2; j < pixs - matrixWin / 2; j++) {
                shadow[i][j] = 0;

                if (data_f[0][i][j] < .14 && data_f[1][i][j] < .14 && data_f[2][i][j] < .19 && Math.abs(data_f[0][i][j] - data_f[1][i][j]) < .05 && Math.abs((data_f[2][i][j] - data_f[1][i][j])) < .075 && cloud[i][j] != 127) {
                    float mean = 0;
                    float value = 0;
                    boolean cloudInWin = false;
                    int cnt = 0;
                    int cloudcnt = 0;

                    for (int k = i - matrixWin / 2; k <= i + matrixWin / 2; k++) {
                        for (int m = j - matrixWin / 2; m <= j + matrixWin / 2; m++) {
                            if (cloud[k][m] == 127) {
                                cloudcnt++;
                            } else if (sum[k][m] != 0) {
                                mean += sum[k][m];
                                cnt++;
                            }
                        }
                    }
                    if (cloudcnt > matrixWin / 2) {
                        double ndwi = (data_f[2][i][j] - data_f[3][i][j]) / (data_f[2][i][j] + data_f[3][i][j]);
                        if (ndwi < 0) {
                            if (data_f[0][i][j] < data_f[1][i][j] && data_f[1][i][j] < data_f[2][i][j] && data_f[2][i][j] < data_f[3][i][j] && data_f[3][i][j] > .2) {
                                continue;
                            } else if (data_f[0][i][j] > data_f[1][i][j] && data_f[1][i][j] < data_f[2][i][j] && data_f[2][i][j] < data_f[3][i][j]
                                    && data_f[2][i][j] - data_f[0][i][j] >= .2 * (data_f[0][i][j] - data_f[1][i][j])) {
                                continue;
                            } else {
                                shadow[i][j] = 1;
                                continue;
                            }
                        } else {
                            mean /= cnt;
                            float stddev = 0;
                            for (int k = i - matrixWin / 2; k <= i + matrixWin / 2; k++) {
                                for (int m = j - matrixWin / 2; m <= j + matrixWin / 2; m++) {
                                    if (cloud[k][m] != 127 && sum[k][m] != 0) {
                                        stddev += (sum[k][m] - mean) * (sum[k][m] - mean);
                                    }
                                }
                            }
                            stddev = (float) Math.sqrt(stddev / cnt);
                            if (mean > 0) {
                                if (sum[i][j] < (mean - stddev - .018)) {
                                    shadow[i][j] = 1;
                                } else {
                                    int percent = 0;
                                    if (mean < .16 * noOfbandsToconsider) {
                                        percent = 53;
                                    } else if (mean < .19 * noOfbandsToconsider) {
                                        percent = 68;
                                    } else if (mean < .21 * noOfbandsToconsider) {
                                        percent = 78;
                                    } else if (mean < .24 * noOfbandsToconsider) {
                                        percent = 85;
                                    } else {
                                        percent = 88;
                                    }
                                    value = (sum[i][j] / mean) * 100;
                                    if (value > 0 && value <= percent) {
                                        shadow[i][j] = 1;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        int shadowcnt = 0, shadowMatrix = 3;
        // Remove isolated single shadow pixels within 3x3 blocks
        for (int k = matrixWin / 2; k < noOfLines - matrixWin / 2; k += shadowMatrix) {
            for (int l = matrixWin / 2; l < pixs - matrixWin / 2; l += shadowMatrix) {
                shadowcnt = 0;
                for (int a = 0; a < shadowMatrix; a++) {
                    for (int b = 0; b < shadowMatrix; b++) {
                        if (shadow[k + a][l + b] == 1) {
                            shadowcnt++;
                        }
                    }
                }
                if (shadowcnt == 1) {
                    for (int a = 0; a < shadowMatrix; a++) {
                        for (int b = 0; b < shadowMatrix; b++) {
                            if (shadow[k + a][l + b] == 1) {
                                shadow[k + a][l + b] = 0;
                            }
                        }
                    }
                }
            }
        }
        shadowMatrix = 4;
        // Clear small shadow clusters whose 4x4 window border holds no shadow
        for (int k = matrixWin / 2; k < noOfLines - matrixWin / 2; k++) {
            for (int l = matrixWin / 2; l < pixs - matrixWin / 2; l++) {
                shadowcnt = 0;
                boolean found = false;
                for (int a = 0; a < shadowMatrix; a++) {
                    for (int b = 0; b < shadowMatrix; b++) {
                        if (a == 0 || b == 0 || a == (shadowMatrix - 1) || b == (shadowMatrix - 1)) {
                            if (shadow[k + a][l + b] == 0) {
                                continue;
                            }
                            found = true;
                            break;
                        }
                        if (shadow[k + a][l + b] == 1) {
                            shadowcnt++;
                        }
                    }
                    if (found) {
                        break;
                    }
                }
                if (!found && shadowcnt <= 3) {
                    for (int a = 0; a < shadowMatrix; a++) {
                        for (int b = 0; b < shadowMatrix; b++) {
                            if (shadow[k + a][l + b] == 1) {
                                shadow[k + a][l + b] = 0;
                            }
                        }
                    }
                }
            }
        }

        return shadow;
    }

    private void createAOI(String ndviFile) {
        ActiveArea a = new ActiveArea();
        a.activeAreaCalc(ndviFile, 0);
    }

    private void createAOI(String ndviFile, int skipNum) {
        ActiveArea a = new ActiveArea();
        a.activeAreaCalc(ndviFile, skipNum);
    }

    private void createNDVI_forL4MX(ProductInfo pi, String ndviFile, float backgroundVal) {
        TiffCreation tC = new TiffCreation();
        tC.initTiff(ndviFile, pi.pixs, pi.scans, 1);
        float satRadB3 = 45.699f, satRadB4 = 31.50f, e0B3 = 156.960f, e0B4 = 110.48f;
        float earthDist = .98426f, sunElev = 57.75f;

        int noOfLines = 200, tempy = 0;
        float[][][] data_f = null;
        int writeLastLine = 0;
        for (double j = pi.ulVal[1]; j > pi.lrVal[1]; j -= (noOfLines - writeLastLine) * pi.res) {
            writeLastLine = 0;
            if (j - noOfLines * pi.res <= pi.lrVal[1]) {
                noOfLines = (int) ((j - pi.lrVal[1]) / pi.res);
                writeLastLine = 0;
            }
            if (noOfLines <= 0) {
                break;
            }
            float[][][] ndvi_data = new float[1][noOfLines - writeLastLine][pi.pixs];
            tempy = (int) ((pi.ulVal[1] - j) / pi.res);

            data_f = pi.tf.getFullResFloatValues(pi.pixs, noOfLines, 0, tempy, pi.imgFile, 0, (int) pi.maxgray);
            for (int i = 0; i < noOfLines - writeLastLine; i++) {
                for (int k = 0; k < pi.pixs; k++) {
                    if (data_f[0][i][k] == backgroundVal) {
                        ndvi_data[0][i][k] = backgroundVal;
                    } else {
                        // Convert digital numbers to top-of-atmosphere reflectance
                        data_f[1][i][k] = (float) (data_f[1][i][k] * satRadB3 / 1023.0 * Math.PI * earthDist * earthDist / (e0B3 * Math.cos(sunElev * Math.PI / 180)));
                        data_f[2][i][k] = (float) (data_f[2][i][k] * satRadB4 / 1023.0 * Math.PI * earthDist * earthDist / (e0B4 * Math.cos(sunElev * Math.PI / 180)));
                        ndvi_data[0][i][k] = (data_f[2][i][k] - data_f[1][i][k]) / (data_f[2][i][k] + data_f[1][i][k]);
                        if (ndvi_data[0][i][k] < 0) {
                            ndvi_data[0][i][k] = 0;
                        } else if (ndvi_data[0][i][k] > 1) {
                            ndvi_data[0][i][k] = 1;
                        }
                    }
                }
            }
            tC.writeData(ndvi_data, tempy, noOfLines - writeLastLine, 0, pi.pixs, 0);
        }
        double resy = pi.res;
        if (pi.resy != 0) {
            resy = pi.resy;
        }
        char[] temp = new char[pi.hSphere.length()];
        temp = pi.hSphere.toCharArray();
        tC.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, outputULX, outputULY, pi.stdPar1, pi.stdPar2, pi.meridian, pi.orgPar, pi.falseEast, pi.falseNorth, pi.zone, temp[0], 1);
        System.out.println("outputULX=" + outputULX + " " + outputULY);
    }
}
