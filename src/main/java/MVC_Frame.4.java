import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class MVC_Frame extends JFrame {
	ProductInfo pi = null;

    double outputULX=0.0,outputULY=0.0,outputLRY=0.0;
	int mvcWidth=0,mvcHeight=0;

	String[] aoiFile;
	String[] outFile;
	boolean cloudFlag = true;

	private void VHI_Computation(Vector piVec, float cloudVal, int negNdviVal,float backgroundVal,int unPredictableNdviVal,int trimVal,String option) {
		flushdata();
		System.out.println("VHI Computation  ***piVec size=" + piVec.size());
		setOutputExtremesIntersect_VHI(piVec, option);
		for (int i = 0; i < piVec.size(); i++) {
			pi = (ProductInfo) piVec.elementAt(i);
			File f = new File(aoiFile[i]);
			if (!f.exists())
				createAOI(pi.imgFile, trimVal);
		}
		TiffCreation tC = new TiffCreation();
		tC.initTiff(outFile[1], mvcWidth, mvcHeight, 1, 0);
		int noOfLines = 200;
		int tempy = 0;
		byte[][][][] data_v = new byte[piVec.size()][][][];
		int[][][][] data_b = new int[piVec.size()][][][];
		int[][][] data_b_final;
		int backgroundValue = 0;
		int startx[] = new int[piVec.size()];
		int starty[] = new int[piVec.size()];
		int endx[]   = new int[piVec.size()];
		int endy[]   = new int[piVec.size()];


		int tempStartY[] = new int[piVec.size()];
		int tempEndY[]   = new int[piVec.size()];
		int tempStartX[] = new int[piVec.size()];

		System.out.println("outputULX ULY==" + outputULX + " " + outputULY);
		BufferedReader aoi1[] = new BufferedReader[piVec.size()];
		int z = 0;
		for (double j = outputULY; j > outputLRY; j -= noOfLines * pi.res) {
			if (z == 0)
				tempy = (int) (((outputULY - j) / pi.res) + 0.5);
			else {
				for (int i = 0; i < piVec.size(); i++) {
					tempStartY[i] += noOfLines;
					tempEndY[i] = tempStartY[i] + noOfLines;
				}
				tempy += noOfLines;
			}
			// for last block
			if ((j - noOfLines * pi.res) < outputLRY) {
				noOfLines = (int) (((j - outputLRY) / pi.res) + 0.5);
			}
			if (noOfLines <= 0)
				break;

			if ((tempy + noOfLines) >= mvcHeight) {
				noOfLines = (mvcHeight - tempy - 1);
			}
			if (noOfLines <= 0)
				break;

			try {
				data_b = new int[piVec.size()][pi.bands][noOfLines][mvcWidth];
				double startlocMtrx = 0.0, endlocMtrx = 0.0;

				for (int i = 0; i < piVec.size(); i++) {
					pi = (ProductInfo) piVec.elementAt(i);

					if (z == 0) {
						tempStartY[i] = (int) ((pi.ulVal[1] - j) / pi.res + 0.5);
						tempEndY[i] = tempStartY[i] + noOfLines;
						tempStartX[i] = (int)((outputULX - pi.ulVal[0])/pi.res+0.5);
						aoi1[i] = new BufferedReader(new FileReader(aoiFile[i]));

						// skip the AOI lines above the output area
						for (int m1 = 0; m1 < tempStartY[i]; m1++)
							aoi1[i].readLine();
					}

					data_v[i] = pi.tf.getFullResData(mvcWidth, noOfLines, tempStartX[i], tempStartY[i], pi.imgFile);
					// byte to int
					for (int k = 0; k < noOfLines; k++) {
						for (int l = 0; l < mvcWidth; l++) {
							if (data_v[i][0][k][l] < 0)
								data_b[i][0][k][l] = data_v[i][0][k][l] + 256;
							else
								data_b[i][0][k][l] = data_v[i][0][k][l];
						}
					}
				}
				// Compute VHI
				double startMtrx = 0.0, endMtrx = 0.0;
				String temp_1 = "";
				data_b_final = new int[pi.bands][noOfLines][mvcWidth];

				for (int mm = 0; mm < noOfLines; mm++)
					for (int nn = 0; nn < mvcWidth; nn++)
						for (int kk = 0; kk < pi.bands; kk++) {
							data_b_final[kk][mm][nn] = (int) backgroundVal;
						}
				boolean image_ActiveLine = true;
				for (int k = 0; k < noOfLines; k++) {
					startlocMtrx = 0.0;endlocMtrx = 0.0;
					image_ActiveLine = true;
					for (int i = 0; i < piVec.size(); i++) {
						temp_1 = aoi1[i].readLine();
						if (!image_ActiveLine)
							continue;
						StringTokenizer st = new StringTokenizer(temp_1," ");
						startMtrx = Double.parseDouble(st.nextToken());
						st.nextToken();
						endMtrx = Double.parseDouble(st.nextToken());
						if(startMtrx>=endMtrx){
							startMtrx=endMtrx;
							image_ActiveLine = false;
							startlocMtrx = 0.0;
							endlocMtrx   = 0.0;
						}else if(startlocMtrx==0.0 && endlocMtrx==0.0){
							startlocMtrx = startMtrx;
							endlocMtrx   = endMtrx;

						}else{
							if(startMtrx>startlocMtrx)
								startlocMtrx   = startMtrx;
							if(endMtrx<endlocMtrx)
								endlocMtrx   = endMtrx;
						}
					}

					if (startlocMtrx == 0.0 || endlocMtrx == 0.0)
						continue;
					int startlocx = (int) ((startlocMtrx - outputULX) / pi.res);
					int endlocx   = (int) ((endlocMtrx - outputULX) / pi.res);
					if (data_b == null)
						continue;
					for (int l = startlocx; l < endlocx; l++){
						if(data_b[0][0][k][l]==backgroundVal || data_b[1][0][k][l]==backgroundVal)
							// background value
							data_b_final[0][k][l] = (int)backgroundVal;
						else if(data_b[0][0][k][l]==unPredictableNdviVal || data_b[1][0][k][l]==unPredictableNdviVal)
							// unpredictable vegetation value
							data_b_final[0][k][l] = unPredictableNdviVal;
						else if(data_b[1][0][k][l]==negNdviVal || data_b[1][0][k][l]==cloudVal)
							// in case of negative NDVI or cloud, VHI equals that of the second data set
							data_b_final[0][k][l] = data_b[1][0][k][l];
						else 
							// compute VHI and round it off
							data_b_final[0][k][l] = (int)((float)((float)(data_b[0][0][k][l]+data_b[1][0][k][l])/2.0)+0.5);


					}
				}
				tC.writeData(data_b_final, tempy, noOfLines, 0, mvcWidth, 0);
			} catch (IOException e) {
				System.out.println("Exception TCI_processIntersect() ==" + e);
			}
			z = z + noOfLines;
		}
		double resy = pi.res;
		if (pi.resy != 0)
			resy = pi.resy;

		char[] temp = new char[1];
		String t = "0";
		if (pi.hSphere == null)
			temp = t.toCharArray();
		else
			temp = pi.hSphere.toCharArray();
		tC.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy,
				outputULX, outputULY, pi.stdPar1, pi.stdPar2, pi.meridian,
				pi.orgPar, pi.falseEast, pi.falseNorth, pi.zone, temp[0],
				9);
		System.out.println("outputULX=" + outputULX + " " + outputULY);
	}

	private void awifsCloudDetection(String file,String outfile,float cloudVal,float backgroundVal) {
		ProductInfo pi=new ProductInfo();
		try {
			pi.flushData();
			if (pi.readTiff(file) == true) {
				pi.tf.bytesP = pi.bytesP;
				pi.printProdInfo();

			} else
				JOptionPane.showMessageDialog(null, "Not a Tiff File" + file);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Exception Not a Tiff File" + file);
		}

	}

	private ProductInfo readLULC() {
		ProductInfo piRef = null;
		try {
			piRef=new ProductInfo();
			if(piRef.readTiff("lulc_30aug2011_360m.tif")==true){
				piRef.tf.bytesP=piRef.bytesP;
				piRef.printProdInfo();
			}else{
				piRef=null;
				JOptionPane.showMessageDialog(null, "Ref LULC is not a Tiff File");
			}
		}catch (Exception e) {
			piRef=null;
			JOptionPane.showMessageDialog(null, "Ref LULC is not a Tiff File");
		}

		return piRef;
	}

	public void createAWIFSCldMsk(ProductInfo pi, String ndviFile,float cloudVal, float shadowVal, float backgroundVal,boolean cloudMask,boolean ndvi) {
		if (pi == null)
			return;
		int i;
		int n = 3;
		TiffCreation tC = new TiffCreation();

		if(!ndvi)
			tC.initTiff(ndviFile, pi.pixs, pi.scans, 1, 0);
		else
			tC.initTiff(ndviFile, pi.pixs, pi.scans, 1, 4);

		float[][][] data_f = null;
		byte[][][] data_final = null;
		float[][][] data_final_f = null;
		byte[][][] data_b = null;
		byte[][][] data_bc = null;
		int noOfLines = 70 * n;
		int matrixWindow = 61;


		ProductInfo piRef=readLULC();
		// process the image in overlapping blocks of lines
		for (i = 0; i < pi.scans; i = i + noOfLines - matrixWindow + 1) {

			if (i + noOfLines > pi.scans)
				noOfLines = pi.scans - i;
			if (noOfLines <= matrixWindow)
				break;
			data_b = new byte[1][noOfLines][pi.pixs];
			data_bc = new byte[1][noOfLines][pi.pixs];
			if(!ndvi)
				data_final = new byte[1][noOfLines - matrixWindow + 1][pi.pixs];
			else
				data_final_f = new float[1][noOfLines - matrixWindow + 1][pi.pixs];

			data_f = pi.tf.getFullResFloatValues(pi.pixs, noOfLines, 0, i,
					pi.imgFile, 0, (int) pi.maxgray);

			if(!ndvi)
				for (int k = matrixWindow / 2; k < noOfLines - matrixWindow / 2; k++) {
					for (int l = 0; l < pi.pixs; l++) {
						if (data_f[0][k][l] == backgroundVal)
							// background value
							data_final[0][k - matrixWindow / 2][l] = (byte) backgroundVal;
						else
							data_final[0][k - matrixWindow / 2][l] = 0;
					}
				}
			else
				for (int k = matrixWindow / 2; k < noOfLines - matrixWindow / 2; k++) {
					for (int l = 0; l < pi.pixs; l++) {
						if (data_f[0][k][l] == backgroundVal)
							// background value
							data_final_f[0][k - matrixWindow / 2][l] = backgroundVal;
						else
							if((data_f[2][k][l] + data_f[1][k][l])!=0.0){
								// ndvi
								data_final_f[0][k - matrixWindow / 2][l] = (data_f[2][k][l] - data_f[1][k][l])
										/ (data_f[2][k][l] + data_f[1][k][l]);
							}
							else
								data_final_f[0][k - matrixWindow / 2][l] = 0.0f;
					}
				}
			if(cloudMask) {
				for (int k = 0; k < noOfLines; k++) {
					for (int l = 0; l < pi.pixs; l++) {
						//smi
						float snowVal = (float) (data_f[0][k][l] - data_f[3][k][l])
								/ (data_f[0][k][l] + data_f[3][k][l]);
						float ndviVal = (float) (data_f[2][k][l] - data_f[1][k][l])
								/ (data_f[2][k][l] + data_f[1][k][l]);
						boolean snowFlag = false, snowORMoistFlag = false, cloudFlag = false, snowFine = false;
						byte bit = 1;
						data_b[0][k][l] = 0;
						//Condition for Band 2 check if data is not below 0.08 then turn on the first bit
						if (!(data_f[1][k][l] < 0.08))
							data_b[0][k][l] = (byte) (bit << 0);
						float sum, nirswir;
						if (snowVal > 0.40 && cloudFlag == false) {
							sum = data_f[0][k][l]+data_f[1][k][l]+data_f[2][k][l]+data_f[3][k][l];
							nirswir=data_f[2][k][l]/data_f[3][k][l];
							if (snowVal >= 0.66)
								snowFlag = true;
							else if(sum>=2.0){
								snowORMoistFlag = true;
								data_b[0][k][l] = (byte) (data_b[0][k][l] | (bit << 1));
							}else if(sum<1.8 && nirswir<3.0){
								snowFlag=true;
							}else if((nirswir-sum)>1.6){
								snowFlag=true;
							}else if((nirswir-sum)<=1.6){
								snowORMoistFlag = true;
								data_b[0][k][l] = (byte) (data_b[0][k][l] | (bit << 1));
							}else
								snowFlag=true;
							if (snowORMoistFlag  && snowVal > 0.45) {
								float kashmir_aoi1[]= {72.3f, 37.0f, 80.5f, 32.0f};
								float kashmir_aoi2[]= {77.56f, 32.0f, 81.6f, 29.8f};
								double lgtlat[] = pi.tf.pR.getMtrsToLatLgt(pi.ulVal[0] + (l * pi.res), pi.ulVal[1]	- ((i + k) * pi.res));
								if (i + k == 3039 && l == 1679)
									System.out.println("lat=*********************" + lgtlat[0]	+ " " + lgtlat[1]);
								if (!(kashmir_aoi1[0] < lgtlat[0] && lgtlat[0] < kashmir_aoi1[2] && lgtlat[1] < kashmir_aoi1[1] && kashmir_aoi1[3] < lgtlat[1]) && 
										!(kashmir_aoi2[0] < lgtlat[0] && lgtlat[0] < kashmir_aoi2[2] && lgtlat[1] < kashmir_aoi2[1] && kashmir_aoi2[3] < lgtlat[1])	) {
									snowFlag = false;
									snowORMoistFlag = false;
									cloudFlag = true;
									data_b[0][k][l] = (byte) (data_b[0][k][l] | (bit << 1));
								}
							}
						} else {
							snowFlag = false;
							data_b[0][k][l] = (byte) (data_b[0][k][l] | (bit << 1));
						}
						//Condition for Band 3 - Band 2 check if not above 0.08 then turn on the third bit
						if (!(data_f[2][k][l] - data_f[1][k][l] > 0.08))
							data_b[0][k][l] = (byte) (data_b[0][k][l] | (bit << 2));

						//Condition for Band 1 check if not below 0.34 then turn on the 4th bit
						if (!(data_f[0][k][l] < 0.34))
							data_b[0][k][l] = (byte) (data_b[0][k][l] | (bit << 3));

						//Condition for Band 3/Band 2 check if not above 2.0 then turn on the 5th bit
						if (!(data_f[2][k][l] / data_f[1][k][l] > 2.0))
							data_b[0][k][l] = (byte) (data_b[0][k][l] | (bit << 4));

						//Condition for Band 3/Band 1 check if not above 1.0 then turn on the 6th bit
						if (!(data_f[2][k][l] / data_f[0][k][l] > 1.0))
							data_b[0][k][l] = (byte) (data_b[0][k][l] | (bit << 5));
						//Condition for Band 3/Band 4 check if not above 1.5 then turn on the 7th bit
						if (!(data_f[2][k][l] / data_f[3][k][l] > 1.5))
							data_b[0][k][l] = (byte) (data_b[0][k][l] | (bit << 6));

						if (snowFlag)
							data_b[0][k][l] = (byte) 0;

						else if (snowORMoistFlag)
							// snow or moist area
							data_b[0][k][l] = (byte) -1;

						else if (data_b[0][k][l] == (byte) 127
								|| data_b[0][k][l] == (byte) 79
								|| data_b[0][k][l] == (byte) 95
								|| data_b[0][k][l] == (byte) 111
								|| (cloudFlag))
							data_b[0][k][l] = (byte) 127;
						else {
							if (data_f[0][k][l] > 0.25 && data_f[1][k][l] > 0.25
									&& data_f[2][k][l] > 0.32
									&& data_f[3][k][l] > 0.20)
								data_b[0][k][l] = (byte) 127;
							// based on ndvi cld mask
							else if (data_f[2][k][l] > 0.32 && ndviVal < 0.20)
								data_b[0][k][l] = (byte) 127;
							// no cloud
							else
								data_b[0][k][l] = (byte) 0;
						}
					}

				}
				int snowcnt = 0, cloudcnt = 0;
				int snowMatrix = 5;
				int midMatrix = snowMatrix / 2;

				for (int k = 0; k < noOfLines - snowMatrix + 1; k += snowMatrix)
					for (int l = 0; l < pi.pixs - snowMatrix + 1; l += snowMatrix) {
						snowcnt = 0;
						cloudcnt = 0;
						for (int a = 0; a < snowMatrix; a++)
							for (int b = 0; b < snowMatrix; b++) {
								if (data_b[0][k + a][l + b] == (byte) -1)
									snowcnt++;
								else if (data_b[0][k + a][l + b] == (byte) 127)
									cloudcnt++;
							}
						// snow area condition
						if ((data_b[0][k + midMatrix][l + midMatrix] == (byte) -1 || data_b[0][k+ midMatrix][l+ midMatrix] == (byte) 127) &&(snowcnt == 3 || 
								cloudcnt == 3 || snowcnt == 2 || cloudcnt == 2 || snowcnt == 1 || cloudcnt == 1))
							for (int a = 0; a < snowMatrix; a++)
								for (int b = 0; b < snowMatrix; b++)
									data_b[0][k + a][l + b] = (byte) 0;
					}

				// clean edges
				snowMatrix = 6;
				for (int k = 0; k < noOfLines - snowMatrix; k += 1)
					for (int l = 0; l < pi.pixs - snowMatrix; l += 1) {
						snowcnt = 0;
						boolean found = false;
						// check for snow area condition
						for (int a = 0; a < snowMatrix; a++){
							for (int b = 0; b < snowMatrix; b++) {
								if (!(a == 0 || b == 0 || a == snowMatrix - 1 || b == snowMatrix - 1)) {
									if (data_b[0][k + a][l + b] == (byte) -1
											|| data_b[0][k + a][l + b] == (byte) 127)
										snowcnt++;
									continue;
								}
								if (data_b[0][k + a][l + b] == (byte) 0)
									continue;
								else {
									found = true;
									break;
								}
							}
							if (found == true)
								break;
						}
						if (found == false && snowcnt <= 10) {
							// clean edges
							for (int a = 0; a < snowMatrix; a++)
								for (int b = 0; b < snowMatrix; b++)
									data_b[0][k + a][l + b] = (byte) 0;

						}
					}

				// check whether cloudy area is present or not
				boolean found = false;
				for (int k = 0; k < noOfLines - n + 1; k += n)
					for (int l = 0; l < pi.pixs - n + 1; l += n) {
						found = false;
						for (int a = 0; a < n; a++)
							for (int b = 0; b < n; b++) {

								if (data_b[0][k + a][l + b] == (byte) 127
										|| data_b[0][k + a][l + b] == (byte) -1) {
									found = true;
									break;
								}
							}
						if (found == true) {
							for (int a = 0; a < n; a++)
								for (int b = 0; b < n; b++)
									data_bc[0][k + a][l + b] = (byte) 127;
						}
					}


				byte[][] shadow = new byte[0][0];
				if(shadowVal!=0.0)
					shadow = focalMeanPercentageAWIFS(data_f, data_bc[0], pi.pixs, noOfLines,pi.bands, matrixWindow, i, pi, piRef);;


				if(!ndvi)
					for (int k = matrixWindow / 2; k < noOfLines - matrixWindow / 2; k++) {
						for (int l = 0; l < pi.pixs; l++) {
							if (data_f[0][k][l] == backgroundVal)
								// background value
								data_final[0][k - matrixWindow / 2][l] = (byte) backgroundVal;
							else if (data_bc[0][k][l] == (byte) 127)
								// cloud
								data_final[0][k - matrixWindow / 2][l] = (byte) cloudVal;
							else if(shadowVal!=0.0)
								if (shadow[k][l] == 1)
									// shadow
									data_final[0][k - matrixWindow / 2][l] = (byte) shadowVal;
						}
					}
				else
					for (int k = matrixWindow / 2; k < noOfLines - matrixWindow / 2; k++) {
						for (int l = 0; l < pi.pixs; l++) {
							if (data_f[0][k][l] == backgroundVal)
								// background value
								data_final_f[0][k - matrixWindow / 2][l] = (byte) backgroundVal;
							else if (data_bc[0][k][l] == (byte) 127)
								// cloud
								data_final_f[0][k - matrixWindow / 2][l] = (byte) cloudVal;
							else if(shadowVal!=0.0)
								if (shadow[k][l] == 1)
									// shadow
									data_final_f[0][k - matrixWindow / 2][l] = shadowVal;
						}
					}

			}
			System.out.println("i="+i+ " "+pi.scans);
			if(!ndvi)
				tC.writeData(data_final, i+matrixWindow/2,noOfLines-matrixWindow+1, 0, pi.pixs,0);
			else
				tC.writeData(data_final_f, i+matrixWindow/2,	noOfLines-matrixWindow+1, 0,	pi.pixs,0);


		}
		double resy = pi.res;
		if (pi.resy != 0)
			resy = pi.resy;
		if(pi.projection.contains("Geo")){ 
			tC.createTiff_Geog(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, pi.ulVal[0],pi.ulVal[1]);
		}else{
			if (pi.projection.contains("UTM")) {
				char[] temp = new char[pi.hSphere.length()];
				temp = pi.hSphere.toCharArray();
				tC.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy,pi.ulVal[0], pi.ulVal[1], pi.zone, temp[0]);
			}else{
				System.out.println("LCC  .....****="+pi.meridian);
				tC.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy,pi.ulVal[0], pi.ulVal[1], pi.stdPar1, pi.stdPar2,pi.meridian, pi.orgPar, pi.falseEast, pi.falseNorth);
			}
		}
	}

}
