import java.util.Vector;
import javax.swing.JFrame;

public class MVC_Frame extends JFrame 
{
	float shadowValue = 0;
	
	
	public void createAWIFSCldMsk_RS111(ProductInfo pi,String ndviFile,float cloudVal, float shadowVal,float backgroundVal, boolean cloudMask, boolean ndvi )
	{

		if(pi!= null)
		{
			int matrix=3;
			TiffCreation tC = new TiffCreation();
			if(!ndvi)
				tC.initTiff(ndviFile, pi.pixs ,pi.scans,1,0);
			else
				tC.initTiff(ndviFile, pi.pixs ,pi.scans,1,4);

			float[][][] data_f = null;

			byte[][][] data_final = null;
			float[][][] data_final_f = null;
			byte[][][] data_b=null,data_bc=null;
			int noOfLines=70*matrix;
			int matrixWindow=51;
			// Blocks overlap by matrixWindow-1 lines so the focal window can cover every output line
			for(int i=0;i<pi.scans; i=i+noOfLines-matrixWindow+1)
			{
				if((i+noOfLines)>pi.scans)
					noOfLines=pi.scans-i;
				if(noOfLines<=matrixWindow)
					break;
				data_b = new byte[1][noOfLines][pi.pixs];
				data_bc = new byte[1][noOfLines][pi.pixs];
				if(!ndvi)
					data_final = new byte[1][noOfLines-matrixWindow+1][pi.pixs];
				else
					data_final_f = new float[1][noOfLines-matrixWindow+1][pi.pixs];

				data_f	= pi.tf.getFullResFloatValues(pi.pixs,noOfLines,0,i,pi.imgFile,0,(int)pi.maxgray);
				if(!ndvi)
				{
					for(int k=matrixWindow/2;k<(noOfLines-matrixWindow/2);k++)
					{
						for(int l=0;l<pi.pixs;l++)
						{
							if(data_f[0][k][l]==backgroundVal)
								data_final[0][k-(matrixWindow/2)][l]=(byte)backgroundVal;
							else
								data_final[0][k-(matrixWindow/2)][l]=0;

						}
					}
				}
				else
				{
					for(int k=matrixWindow/2;k<(noOfLines-matrixWindow/2);k++)
					{
						for(int l=0;l<pi.pixs;l++)
						{
							if(data_f[0][k][l]==backgroundVal)
								data_final_f[0][k-(matrixWindow/2)][l]=backgroundVal;
							else if((data_f[2][k][l]+data_f[1][k][l])!=0)									
								data_final_f[0][k-(matrixWindow/2)][l]=(data_f[2][k][l]-data_f[1][k][l])/(data_f[2][k][l]+data_f[1][k][l]);
							else
								data_final_f[0][k-(matrixWindow/2)][l]=0;
						}
					}								
				}
				if(cloudMask)
				{
					for(int k=0;k<noOfLines;k++)
					{
						for(int l=0;l<pi.pixs;l++)
						{
							float snowVal = (data_f[0][k][l] - data_f[3][k][l])/(data_f[0][k][l] + data_f[3][k][l]);
							float ndviVal = (data_f[2][k][l]-data_f[1][k][l])/(data_f[2][k][l]+data_f[1][k][l]);
							float snowVal2 = (data_f[2][k][l] - data_f[3][k][l])/(data_f[2][k][l] + data_f[3][k][l]);
							boolean snowFlag = false;
							boolean snowORMoistFlag = false;
							boolean cloudFlag = false;
							boolean snowFine = false;
							byte e = 1;
							// Each failed spectral test sets one bit of the pixel's flag byte
							data_b[0][k][l] = 0;
							if(!(data_f[1][k][l] < .08))
							{
								data_b[0][k][l] = (byte) (data_b[0][k][l] | e<<0);
							}
							if(snowVal2>.2)
							{
								float sum = data_f[0][k][l] + data_f[1][k][l] + data_f[2][k][l] +data_f[3][k][l];
								float nirswir = data_f[2][k][l]/data_f[3][k][l];
								if(snowVal2>=.58)
								{
									snowFlag = true;//Snow
								}
								else if(snowVal2>=.45 && sum>=2.0)
								{
									snowORMoistFlag = true;// snow or moisture according to sum
									data_b[0][k][l] = (byte) (data_b[0][k][l] | e<<1);
								}
								
								else if(sum<2.0 && (data_f[1][k][l]>data_f[0][k][l] || nirswir<3.0))
								{
									snowFlag = true;
								}
								else if((nirswir - sum)>1.6)
								{
									snowFlag = true;
								}
								else if((nirswir - sum)<=1.6) 
								{
									snowORMoistFlag = true;
									data_b[0][k][l] = (byte) (data_b[0][k][l] | e<<1);
								}
								else
								{
									snowFlag = true;
								}
							}
							else
							{
								snowFlag = false;
								data_b[0][k][l] = (byte) (data_b[0][k][l] | e<<1);
							}
							if(!(data_f[2][k][l] - data_f[1][k][l] > .08))
							{
								data_b[0][k][l] = (byte) (data_b[0][k][l] | e<<2);
							}
							if(!(data_f[0][k][l]<.34))
							{
								data_b[0][k][l] = (byte) (data_b[0][k][l] | e<<3);
							}
							if(!(data_f[2][k][l]/data_f[1][k][l]>2.0))
							{
								data_b[0][k][l] = (byte) (data_b[0][k][l] | e<<4);
							}
							if(!(data_f[2][k][l]/data_f[0][k][l]>1.0))
							{
								data_b[0][k][l] = (byte) (data_b[0][k][l] | e<<5);
							}
								
							if(!(data_f[2][k][l]/data_f[3][k][l]>1.5))
							{
								data_b[0][k][l] = (byte) (data_b[0][k][l] | e<<6);
							}
							if(snowFlag)
							{
								data_b[0][k][l] = 0;
							}
							else if(ndviVal>.55)
							{
								data_b[0][k][l] = 0;
							}
							else if(snowVal>.55)
							{
								data_b[0][k][l] = 0;
							}
							else
							{
								
								if(data_f[0][k][l]>.39 && data_f[1][k][l]>.39 && data_f[2][k][l]>.39)
								{
									data_b[0][k][l] = 127;
								}
								else if(data_b[0][k][l] == 127 || data_b[0][k][l] == 79 || data_b[0][k][l] == 111)
								{
									data_b[0][k][l] = 127;
								}
								else if(data_b[0][k][l] == 95)
								{
									double nirSwirDiff = data_f[2][k][l] - data_f[3][k][l];
									double nirRedDiff = data_f[2][k][l] - data_f[1][k][l];
									double redGreenDiff = data_f[1][k][l] - data_f[0][k][l];
									if(redGreenDiff<0)
									{
										data_b[0][k][l] = 127;
									}
									else
									{
										data_b[0][k][l] = 0;
									}
								}
								else
								{
									data_b[0][k][l] = 0;
								}
							}
						}
					}
					
					// Clear isolated marked pixels in 5x5 tiles
					int snowcnt,cloudcnt;
					int snowMatrix = 5;
					snowcnt = 0;
					cloudcnt = 0;
					int midMatrix = snowMatrix / 2;
					for(int k = 0; k < noOfLines-snowMatrix+1; k+=snowMatrix)
					{
						for(int l = 0;l < pi.pixs-snowMatrix+1; l+=snowMatrix)
						{
							snowcnt = 0;cloudcnt = 0;
							for(int a=0;a<snowMatrix;a++)
							{
								for(int b=0;b<snowMatrix;b++)
								{
									if(data_b[0][k+a][l+b] == (byte)-1)
									{
										snowcnt++;
									}
									else if(data_b[0][k+a][l+b] == (byte)127)
									{
										cloudcnt++;
									}
								}
							}
							
							if((data_b[0][k+midMatrix][l+midMatrix] == (byte)-1 || data_b[0][k+midMatrix][l+midMatrix] == (byte)127) && (snowcnt == 3||cloudcnt == 3 || snowcnt == 2||cloudcnt == 2))
							{
								for(int a=0;a<snowMatrix;a++)
								{
									for(int b=0;b<snowMatrix;b++)
									{
										data_b[0][k+a][l+b] = 0;
									}
								}
							}
							if(snowcnt == 1 ||cloudcnt == 1)
							{
								for(int a=0;a<snowMatrix;a++)
								{
									for(int b=0;b<snowMatrix;b++)
									{
										data_b[0][k+a][l+b] = 0;
									}
								}
							}
							
						}
					}
					// Clear small marked clusters whose 6x6 window border is entirely clear
					snowMatrix = 6;
					for(int k = 0; k < noOfLines-snowMatrix; k++)
					{
						for(int l = 0;l < pi.pixs-snowMatrix; l++)
						{
							snowcnt = 0;							
							boolean found = false;
							for(int a=0;a<snowMatrix;a++)
							{
								for(int b=0;b<snowMatrix;b++)
								{
									if(a==0 || b == 0 || a==snowMatrix-1||b==snowMatrix-1)
									{
										if(data_b[0][k+a][l+b] == 0)
										{											
										}
										else
										{	
											found = true;
											break;
										}
									}
									else
									{
										if(data_b[0][k+a][l+b] == (byte)-1 || data_b[0][k+a][l+b] == (byte)127)
										{
											snowcnt++;
										}
									}
								}
								if(found)
									break;
							}
							if(found ||snowcnt > 10)
							{								
							}
							else
							{
								for(int a=0;a<snowMatrix;a++)
								{
									for(int b=0;b<snowMatrix;b++)
									{
										data_b[0][k+a][l+b] = 0;
									}
								}
								
							}
						}
					}
					
				// Mark whole 3x3 tiles as cloud if any pixel in them is marked
				boolean found = false;
				for(int k = 0; k <noOfLines-matrix+1; k+=matrix)
				{
					for(int l = 0;l <pi.pixs-matrix+1;l+=matrix)
					{
						found = false;
						for(int a=0;a<matrix;a++)
						{
							for(int b=0;b<matrix;b++)
							{
								if(data_b[0][k+a][l+b] == (byte)127 || data_b[0][k+a][l+b] == (byte)-1)
								{
									found = true;
									break;
								}							
							}
							if(found)
								break;
							
						}
						if(found)
						{
							for(int a=0;a<matrix;a++)
							{
								for(int b=0;b<matrix;b++)
								{								
									data_bc[0][k+a][l+b] = (byte) (127);								
								}							
							}
						}						
					}
				}
				
				byte[][] shadow = new byte[0][0];
				if(shadowVal != 0)
				shadow = focalMeanPercentageAWIFS(data_f,data_bc[0],pi.pixs,noOfLines,pi.bands,matrixWindow,i);
				if(!ndvi)
				{
					for(int k=matrixWindow/2;k<(noOfLines-matrixWindow/2);k++)
					{
						for(int l=0;l<pi.pixs;l++)
						{
							if(data_f[0][k][l]==backgroundVal)
								data_final[0][k-(matrixWindow/2)][l]=(byte)backgroundVal;
							else if((data_bc[0][k][l]) == (byte)127)
								data_final[0][k-(matrixWindow/2)][l]=(byte)cloudVal;
							else if(shadowVal!=0)
							{
								if(shadow[k][l]==1)
									data_final[0][k-(matrixWindow/2)][l]=(byte)shadowVal;
								else if(shadow[k][l]==2)
									data_final[0][k-(matrixWindow/2)][l]=50;
							}
						}
					}

				}
				else
				{
					for(int k=matrixWindow/2;k<(noOfLines-matrixWindow/2);k++)
					{
						for(int l=0;l<pi.pixs;l++)
						{
							if(data_f[0][k][l]==backgroundVal)
								data_final_f[0][k-(matrixWindow/2)][l]=(byte)backgroundVal;
							else if((data_bc[0][k][l]) == (byte)127)
								data_final_f[0][k-(matrixWindow/2)][l]=(byte)cloudVal;
							else if(shadowVal!=0)
							{
								if(shadow[k][l]==1)
									data_final_f[0][k-(matrixWindow/2)][l]=shadowVal;
							}
						}
					}
				}
				}
				System.out.println("i="+i+" "+pi.scans);
				if(!ndvi)
					tC.writeData(data_b,i,noOfLines,0,pi.pixs,0);
				else
				{
					tC.writeData(data_final_f,i,noOfLines,0,pi.pixs,0);
				}
			}
			double resy = pi.res;
			if(pi.resy != 0)
				resy = pi.resy;
			if(pi.projection.contains("Geo"))
			{
				tC.createTiff_Geog(pi.projection,pi.ellipsoid,pi.Datum,pi.res,resy,pi.ulVal[0],pi.ulVal[1]);
			}
			else if(pi.projection.contains("UTM"))
			{
				char[] temp = new char[pi.hSphere.length()];
				temp = pi.hSphere.toCharArray();
				tC.createTiff(pi.projection,pi.ellipsoid,pi.Datum,pi.res,resy,pi.ulVal[0],pi.ulVal[1],pi.zone,temp[0]);
			}
			else
			{
				tC.createTiff(pi.projection,pi.ellipsoid,pi.Datum,pi.res,resy,pi.ulVal[0],pi.ulVal[1],pi.stdPar1,pi.stdPar2,pi.meridian,pi.orgPar,pi.falseEast,pi.falseNorth);
			}	
			byte val = 0x4F;
			System.out.println(val+" "+Integer.toBinaryString(val & 0xff | 0x100));
			val = 0x5F;
			System.out.println(val+" "+Integer.toBinaryString(val & 0xff | 0x100));
			val = 0x6F;
			System.out.println(val+" "+Integer.toBinaryString(val & 0xff | 0x100));
		}
	}	
	
	
	
	public void mvc_ndviORalbedo_processUnion(String[] filenames,String ndviFileName, float cloudVal,int trimVal,float backgroundVal,String option)
	{
		GeneralClass g = new GeneralClass();
		Vector piVec = g.createVec(filenames);
		mvc_ndviORalbedo_processUnion(piVec,ndviFileName,cloudVal,trimVal,backgroundVal,option);
	}
	
	public void mvc_ndviORalbedo_processUnion(String[] filenames,String ndviFileName, float cloudVal, float shadowval, int trimVal, float backgroundVal, String option)
	{
		GeneralClass g = new GeneralClass();
		Vector piVec = g.createVec(filenames);
		shadowValue = shadowval;
		mvc_ndviORalbedo_processUnion(piVec,ndviFileName,cloudVal,trimVal,backgroundVal,option);
	}
}
