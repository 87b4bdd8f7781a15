import javax.swing.JFrame;

public class MVC_Frame extends JFrame {

    public void createAWIFSCldMsk_RS1(ProductInfo pi, String ndviFile, float cloudVal, float shadowVal,
            float backgroundVal, boolean cloudMask, boolean ndvi) {

        if (pi != null) {
            int matrix = 3;
            TiffCreation tC = new TiffCreation();
            if (!ndvi) {
                tC.initTiff(ndviFile, pi.pixs, pi.scans, 1, 0);
            } else {
                tC.initTiff(ndviFile, pi.pixs, pi.scans, 1, 4);
            }
            float data_f[][][] = null;
            byte data_final[][][] = null;
            float data_final_f[][][] = null;
            byte data_b[][][] = null;
            byte data_bc[][][] = null;

            int noOfLines = 70 * matrix;
            int matrixWindow = 51;

            for (int i = 0; i < pi.scans; i += (noOfLines - matrixWindow + 1)) {
                if (i + noOfLines > pi.scans) {
                    noOfLines = pi.scans - i;
                }
                if (noOfLines <= matrixWindow) {
                    break;
                }

                data_b = new byte[1][noOfLines][pi.pixs];
                data_bc = new byte[1][noOfLines][pi.pixs];
                if (!ndvi) {
                    data_final = new byte[1][noOfLines - matrixWindow + 1][pi.pixs];
                } else {
                    data_final_f = new float[1][noOfLines - matrixWindow + 1][pi.pixs];

                }

                data_f = pi.tf.getFullResFloatValues(pi.pixs, noOfLines, 0, i, pi.imgFile, 0, (int) pi.maxgray);
                if (!ndvi) {
                    //matrix size = matrixWindow
                    for (int k = matrixWindow / 2; k < noOfLines - matrixWindow / 2; k++) {
                        for (int l = 0; l < pi.pixs; l++) {
                            if (data_f[0][k][l] == backgroundVal) {
                                data_final[0][k - matrixWindow / 2][l] = (byte) backgroundVal;
                            } else {
                                data_final[0][k - matrixWindow / 2][l] = 0;
                            }
                        }
                    }
                } else {
                    for (int k = matrixWindow / 2; k < noOfLines - matrixWindow / 2; k++) {
                        for (int l = 0; l < pi.pixs; l++) {
                            if (data_f[0][k][l] == backgroundVal) {
                                data_final_f[0][k - matrixWindow / 2][l] = backgroundVal;
                            } else {
                                if (data_f[2][k][l] + data_f[1][k][l] != 0) {
                                    data_final_f[0][k - matrixWindow / 2][l] = (data_f[2][k][l] - data_f[1][k][l]) / (data_f[2][k][l] + data_f[1][k][l]);
                                } else {
                                    data_final_f[0][k - matrixWindow / 2][l] = 0.0f;
                                }
                            }
                        }
                    }
                }

                if (cloudMask) {
                    for (int k = 0; k < noOfLines; k++) {
                        for (int l = 0; l < pi.pixs; l++) {

                            float snowStatus = (data_f[0][k][l] - data_f[3][k][l]) / (data_f[0][k][l] + data_f[3][k][l]);
                            float ndvix = (data_f[2][k][l] - data_f[1][k][l]) / (data_f[2][k][l] + data_f[1][k][l]);

                            float polySnow = (data_f[2][k][l] - data_f[3][k][l]) / (data_f[2][k][l] + data_f[3][k][l]);

                            boolean bFlag = false;
                            boolean bFlag2 = false;
                            boolean bFlag3 = false;
                            boolean bFlag4 = false;
                            byte e = 0x01;

                            data_b[0][k][l] = 0x00;

                            // Each bit records one failed spectral test; the combined value decides cloud or not
                            if (data_f[1][k][l] < 0.08) {
                            } else {
                                data_b[0][k][l] = (byte) (data_b[0][k][l] | (e << 0));
                            }

                            if (polySnow > 0.2) {
                                float tempb = data_f[0][k][l] + data_f[1][k][l] + data_f[2][k][l] + data_f[3][k][l];
                                float argb6by5 = data_f[2][k][l] / data_f[3][k][l];
                                if (polySnow >= 0.58) {
                                    bFlag = true;
                                } // bFlag = true -- snow
                                else if (polySnow >= 0.45 && tempb >= 2) {
                                    bFlag2 = true;
                                    data_b[0][k][l] = (byte) (data_b[0][k][l] | (e << 1));
                                } else if (tempb < 2 && (data_f[1][k][l] > data_f[0][k][l] || argb6by5 < 3)) {
                                    bFlag = true;
                                } else if (argb6by5 - tempb > 1.6f) {
                                    bFlag = true;
                                } else if (argb6by5 - tempb <= 1.6f) {
                                    bFlag2 = true;
                                    data_b[0][k][l] = (byte) (data_b[0][k][l] | (e << 1));
                                } else {
                                    bFlag = true;
                                }
                            } // end of poly > 0.2 If
                            else {
                                bFlag = false;
                                data_b[0][k][l] = (byte) (data_b[0][k][l] | (e << 1));
                            }
                            if (((data_f[2][k][l] - data_f[1][k][l]) > 0.08)) {
                            } else {
                                data_b[0][k][l] = (byte) (data_b[0][k][l] | (e << 2));
                            }

                            if (data_f[0][k][l] < .34) {
                            } else {
                                data_b[0][k][l] = (byte) (data_b[0][k][l] | (e << 3));
                            }
                            if ((data_f[2][k][l] / data_f[1][k][l]) > 2) {
                            } else {
                                data_b[0][k][l] = (byte) (data_b[0][k][l] | (e << 4));
                            }
                            if ((data_f[2][k][l] / data_f[0][k][l]) > 1) {
                            } else {
                                data_b[0][k][l] = (byte) (data_b[0][k][l] | (e << 5));
                            }
                            if ((data_f[2][k][l] / data_f[3][k][l]) > 1.5) {
                            } else {
                                data_b[0][k][l] = (byte) (data_b[0][k][l] | (e << 6));
                            }

                            // Snow values are set
                            if (bFlag) {
                                data_b[0][k][l] = 0;
                            } else if (bFlag2) {
                                data_b[0][k][l] = (byte) -1;
                            } else if (ndvix > 0.55) {
                                data_b[0][k][l] = 0;
                            } else if (snowStatus > 0.55) {
                                data_b[0][k][l] = 0;
                            } else if (data_f[0][k][l] > 0.39 && data_f[1][k][l] > 0.39 && data_f[2][k][l] > 0.39) // bright in all visible bands: cloud
                            {
                                data_b[0][k][l] = (byte) 127;
                            }
                            else if (data_b[0][k][l] == 111 || data_b[0][k][l] == 127 || data_b[0][k][l] == 79) {
                                data_b[0][k][l] = (byte) 127;
                            } else if (data_b[0][k][l] == 95)//To remove out errors
                            {
                                double temp_r1 = data_f[1][k][l] - data_f[0][k][l];
                                if (temp_r1 < 0.0) {
                                    data_b[0][k][l] = (byte) 127;
                                } else {
                                    data_b[0][k][l] = 0;
                                }
                            } else {
                                data_b[0][k][l] = 0x00;
                            }
                        }
                    }

                    int snowcnt2 = 0;
                    int cloudcnt2 = 0;

                    int matrixS2W = 5;
                    int midcnt2 = matrixS2W / 2;
                    for (int k = 0; k < noOfLines - matrixS2W + 1; k = k + matrixS2W) {
                        for (int l = 0; l < pi.pixs - matrixS2W + 1; l = l + matrixS2W) {
                            snowcnt2 = 0;
                            cloudcnt2 = 0;
                            for (int a = 0; a < matrixS2W; a++) {
                                for (int b = 0; b < matrixS2W; b++) {

                                    if (data_b[0][k + a][l + b] == (byte) (-1)) {
                                        snowcnt2++;
                                    } else if (data_b[0][k + a][l + b] == 127) {
                                        cloudcnt2++;
                                    }
                                }
                            }
                            if ((data_b[0][k + midcnt2][l + midcnt2] == (byte) -1 || data_b[0][k + midcnt2][l + midcnt2] == 127) && (snowcnt2 == 3 || cloudcnt2 == 3)) {
                                for (int a = 0; a < matrixS2W; a++) {
                                    for (int b = 0; b < matrixS2W; b++) {
                                        data_b[0][k + a][l + b] = 0x00;
                                    }
                                }

                            }
                            else if ((data_b[0][k + midcnt2][l + midcnt2] == (byte) -1 || data_b[0][k + midcnt2][l + midcnt2] == 127) && (snowcnt2 == 2 || cloudcnt2 == 2)) {
                                for (int a = 0; a < matrixS2W; a++) {
                                    for (int b = 0; b < matrixS2W; b++) {
                                        data_b[0][k + a][l + b] = 0x00;
                                    }
                                }

                            }
                            else if (snowcnt2 == 1 || cloudcnt2 == 1) {
                                for (int a = 0; a < matrixS2W; a++) {
                                    for (int b = 0; b < matrixS2W; b++) {
                                        data_b[0][k + a][l + b] = 0x00;
                                    }
                                }

                            }
                        }
                    }
                    // Clear windows whose border is empty and whose interior holds few marked pixels
                    matrixS2W = 6;
                    for (int k = 0; k < noOfLines - matrixS2W; k++) {
                        for (int l = 0; l < pi.pixs - matrixS2W; l++) {
                            snowcnt2 = 0;
                            boolean bflag = false;
                            for (int a = 0; a < matrixS2W; a++) {
                                for (int b = 0; b < matrixS2W; b++) {
                                    if (a == 0 || b == 0 || a == matrixS2W - 1 || b == matrixS2W - 1) {
                                        if (data_b[0][k + a][l + b] != 0x00) {
                                            bflag = true;
                                            break;
                                        }
                                        continue;
                                    }
                                    if (data_b[0][k + a][l + b] == (byte) (-1) || data_b[0][k + a][l + b] == 127) {
                                        snowcnt2++;
                                    }
                                }
                                if (bflag == true) {
                                    break;
                                }
                            }

                            if (bflag == false && snowcnt2 <= 10) {
                                for (int a = 0; a < matrixS2W; a++) {
                                    for (int b = 0; b < matrixS2W; b++) {
                                        data_b[0][k + a][l + b] = 0x00;
                                    }
                                }
                            }
                        }
                    }

                    boolean bFlag3 = false;
                    for (int k = 0; k < noOfLines - matrix + 1; k = k + matrix) {
                        for (int l = 0; l < pi.pixs - matrix + 1; l = l + matrix) {
                            bFlag3 = false;
                            for (int a = 0; a < matrix; a++) {
                                for (int b = 0; b < matrix; b++) {
                                    if (data_b[0][k + a][l + b] == 0x7F || data_b[0][k + a][l + b] == (byte) (-1)) {
                                        bFlag3 = true;
                                        break;
                                    }
                                }
                                if (bFlag3 == true) {
                                    break;
                                }
                            }

                            if (bFlag3) {
                                for (int a = 0; a < matrix; a++) {
                                    for (int b = 0; b < matrix; b++) {
                                        data_bc[0][k + a][l + b] = 0x7F;
                                    }
                                }
                            } // end of bflag if

                        }
                    }
                    // Shadow
                    byte[][] shadow = new byte[0][0];
                    if (shadowVal != 0) {
                        shadow = focalMeanPercentageAWIFS(data_f, data_bc[0], pi.pixs, noOfLines, pi.bands, matrixWindow, i);
                    }
                    if (!ndvi) {
                        //matrix size = matrixWindow
                        for (int k = matrixWindow / 2; k < noOfLines - matrixWindow / 2; k++) {
                            for (int l = 0; l < pi.pixs; l++) {
                                if (data_f[0][k][l] == backgroundVal) {
                                    data_final[0][k - matrixWindow / 2][l] = (byte) backgroundVal;
                                } else if (data_bc[0][k][l] == (byte) 127) {
                                    data_final[0][k - matrixWindow / 2][l] = (byte) cloudVal;
                                } else if (shadowVal != 0) {
                                    if (shadow[k][l] == 1) {
                                        data_final[0][k - matrixWindow / 2][l] = (byte) shadowVal;
                                    } else if (shadow[k][l] == 2) {
                                        data_final[0][k - matrixWindow / 2][l] = (byte) shadowVal;
                                    }
                                }
                            }
                        }
                    } else {
                        for (int k = matrixWindow / 2; k < noOfLines - matrixWindow / 2; k++) {
                            for (int l = 0; l < pi.pixs; l++) {
                                if (data_f[0][k][l] == backgroundVal) {
                                    data_final_f[0][k - matrixWindow / 2][l] = (byte) backgroundVal;
                                } else if (data_bc[0][k][l] == (byte) 127) {
                                    data_final_f[0][k - matrixWindow / 2][l] = (byte) cloudVal;
                                } else if (shadowVal != 0) {
                                    if (shadow[k][l] == 1) {
                                        data_final_f[0][k - matrixWindow / 2][l] = shadowVal;
                                    }
                                }
                            }
                        }

                    }
                }
                System.out.println("i=" + i + " " + pi.scans);
                if (!ndvi) {
                    tC.writeData(data_final, i + matrixWindow / 2, noOfLines - matrixWindow + 1, 0, pi.pixs, 0);
                } else {
                    tC.writeData(data_final_f, i + matrixWindow / 2, noOfLines - matrixWindow + 1, 0, pi.pixs, 0);
                }
            }
            double resy = pi.res;
            if (pi.resy != 0) {
                resy = pi.resy;
            }
            if (pi.projection.contains("Geo")) {
                tC.createTiff_Geog(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, pi.ulVal[0], pi.ulVal[1]);
            } else if (pi.projection.contains("UTM")) {
                char[] temp = new char[pi.hSphere.length()];
                temp = pi.hSphere.toCharArray();
                tC.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, pi.ulVal[0], pi.ulVal[1], pi.zone, temp[0]);
            } else {
                tC.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, pi.ulVal[0], pi.ulVal[1], pi.stdPar1, pi.stdPar2, pi.meridian, pi.orgPar, pi.falseEast, pi.falseNorth);
            }
        }
    }

    public void createAWIFSNDVI(ProductInfo pi, String ndviFile, float cloudVal, float shadowVal,
            float backgroundVal, boolean cloudMask) {
        createAWIFSCldMsk(pi, ndviFile, cloudVal, shadowVal, backgroundVal, cloudMask, true);
    }

    public void createAWIFSNDVI_RS1(ProductInfo pi, String ndviFile, float cloudVal, float shadowVal,
            float backgroundVal, boolean cloudMask) {
        createAWIFSCldMsk_RS1(pi, ndviFile, cloudVal, shadowVal, backgroundVal, cloudMask, true);
    }

}
