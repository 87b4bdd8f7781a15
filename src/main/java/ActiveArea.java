/*
 * Finds, for each scan line of a TIFF image, the span of columns holding valid data and writes it
 * to a text file named after the image with its last four characters replaced by .aoi. The
 * file-name overloads read the image into a ProductInfo, which supplies the sample size,
 * dimensions and reader used by the shared calculation. When skipPixels is positive, a first pass
 * over column strips finds where valid data starts and ends down each column. A second pass over
 * line blocks then finds each line's start and end column, tightened by those column results and
 * moved inward by skipPixels. Values equal to 0 or backgroundVal count as no data, and only band 0
 * is tested.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;

import javax.swing.JOptionPane;

public class ActiveArea
{
	/**
	 * Also used as the run length needed to accept an edge and as the inward offset added to every
	 * found edge; 0 turns off the column pass.
	 */
	int skipPixels; // number of no data pixels before the Active Area starts
	/**
	 * Besides 0, the sample value treated as no data; samples are compared as numbers, so an
	 * unsigned byte sample (0..255) can never match the default -3.
	 */
	float backgroundVal;
	
	public ActiveArea()
	{
		skipPixels=5;
		backgroundVal=-3.0f;
	}
	/**
	 * Runs the whole calculation at construction with the default skip of 5 and background of -3.
	 */
	public ActiveArea(String f)
	{
		skipPixels=5;
		backgroundVal=-3.0f;
		activeAreaCalc(f);
	}
	/**
	 * These overloads set the fields before computing and leave them changed for later calls.
	 */
	public void activeAreaCalc(String filename,int skipnum)
	{
		skipPixels=skipnum;
		activeAreaCalc(filename);
	}
	public void activeAreaCalc(String filename,float background,int skipnum)
	{
		skipPixels=skipnum;
		backgroundVal=background;
		activeAreaCalc(filename);
	}
	/**
	 * If the file cannot be read as a TIFF, a dialog is shown and no calculation runs.
	 */
	public void activeAreaCalc(String filename)
	{
		ProductInfo pi=null;
		try
		{
			pi=new ProductInfo();
			pi.flushData();
			if(pi.readTiff(filename))
			{
				// The calculation branches on pi.tf.bytesP to pick the float, byte or short
				// reader, so the sample size must be copied into the reader first.
				pi.tf.bytesP=pi.bytesP;
				pi.printProdInfo();
				activeAreaCalc(pi);
			}
			else
			{
				pi.flushData();
				JOptionPane.showMessageDialog(null,"Active Input File is not a Tiff File");
				return;
			}
		}
		catch(Exception e)
		{
			System.out.println("Exception Active Area ="+e);
			pi.flushData();
			JOptionPane.showMessageDialog(null,"Active Input File is not a Tiff File");
		}
	}
	public void activeAreaCalc(ProductInfo pi,int skipNum)
	{
		skipPixels=skipNum;
		activeAreaCalc(pi);
	}
	/**
	 * Writes one text record per line: the two values from pR.getScnMtrs at the start column, the
	 * two at the end column, then start column, line, end column, line. Lines with no usable span
	 * get column 0 at both ends.
	 */
	public void activeAreaCalc(ProductInfo pi)
	{
		BufferedWriter aoi=null;
		try
		{
			int i,j,k,bands,l,z;
			int cnt=skipPixels; // a run of this many data values is needed before the edge counts as found,
			// so single data values in between 0 entries are ignored
			aoi=new BufferedWriter(new FileWriter(pi.imgFile.substring(0,pi.imgFile.length()-4)+".aoi")); 

			// These bounds cover every line and are narrowed only when the column pass runs.
			int activeMinY=0;
			int activeMaxY=pi.scans;
			int tempCnt;
			// The last strip shrinks to the remaining width; for example, 450 pixels are read as
			// strips of 200, 200 and 50.
			int noOfPixels=200; // no.of pixels to read per read
			int minyLoc,maxyLoc;
			int minyLoc1,maxyLoc1;
			int yStartLoc[];
			int yEndLoc[];
			
			float data_p[][][]=null;
			byte[][][] data_b_temp=null;
			int[][][] data_b=null;
			short data_s[][][]=null;
			if(pi.tf.bytesP==4)
				data_p=new float[pi.bands][pi.scans][noOfPixels]; // data array allocation 
			else if(pi.tf.bytesP==1)
			{
				data_b=new int[pi.bands][pi.scans][noOfPixels]; // data array allocation 
				data_b_temp=new byte[pi.bands][pi.scans][noOfPixels]; // data array allocation 
			}
			else
				data_s=new short[pi.bands][pi.scans][noOfPixels]; // data array allocation 
			
			// Per-column first and last valid row, filled in the column pass and read again in the
			// line pass.
			yStartLoc=new int[pi.pixs];
			yEndLoc=new int[pi.pixs];

			if(skipPixels>0) // If no of Skip pixels is given
			{
				for(i=0;i<pi.pixs;i++)
				{
					yStartLoc[i]=-1;
					yEndLoc[i]=-1;
				}
				for(i=0;i<pi.pixs&&noOfPixels>0;i+=noOfPixels)
				{
					if((i+noOfPixels)>=pi.pixs)
						noOfPixels=pi.pixs-i;
					if(noOfPixels>0)
					{
						if(pi.tf.bytesP==4)
							data_p=pi.tf.getFullResFloatValues(noOfPixels,pi.scans,i,0,pi.imgFile,0,(int)pi.maxgray);
						else if(pi.tf.bytesP==1)
						{
							data_b_temp=pi.tf.getFullResData(noOfPixels,pi.scans,i,0,pi.imgFile); 
							// convert signed bytes to unsigned values
							for(bands=0;bands<pi.bands;bands++)
							{
								for(k=0;k<pi.scans;k++)
								{
									for(l=0;l<noOfPixels;l++)
									{
										// Bytes arrive signed, so 256 is added to negatives to map
										// them to 0..255 (-1 becomes 255) before the tests against
										// 0 and backgroundVal.
										if(data_b_temp[bands][k][l]<0)
											data_b[bands][k][l]=data_b_temp[bands][k][l]+256;
										else
											data_b[bands][k][l]=data_b_temp[bands][k][l];
									}
								}
							}

						}
						else
							data_s=pi.tf.getFullResShortValues(noOfPixels,pi.scans,i,0,pi.imgFile,0,(int)pi.maxgray);
						for(z=0;z<noOfPixels;z++)
						{
							// Min End Calculation
							minyLoc=minyLoc1=0;
							maxyLoc=maxyLoc1=pi.scans;
							tempCnt=0;
							// minyLoc1 tracks the last no-data row. The first value of a data run
							// copies it into minyLoc, and the loop breaks on the (cnt+1)th
							// consecutive data value. Example with cnt 5 and no data in rows 0..9:
							// minyLoc becomes 9 and the break comes at row 15.
							for(j=0;j<pi.scans;j++)
							{
								if(pi.tf.bytesP==4)
								{
									if(data_p[0][j][z]!=0&&data_p[0][j][z]!=backgroundVal)
									{
										if(tempCnt==0)	minyLoc=minyLoc1;
										if(tempCnt==cnt)	break;
										tempCnt++;
									}
									else
									{
										minyLoc1=j;
										tempCnt=0;
									}
								}
								else if(pi.tf.bytesP==1)
								{
									if(data_b[0][j][z]!=0&&data_b[0][j][z]!=backgroundVal)
									{
										if(tempCnt==0)	minyLoc=minyLoc1;
										if(tempCnt==cnt)	break;
										tempCnt++;
									}
									else
									{
										minyLoc1=j;
										tempCnt=0;
									}
								}
								else
								{
									if(data_s[0][j][z]!=0&&data_s[0][j][z]!=backgroundVal)
									{
										if(tempCnt==0)	minyLoc=minyLoc1;
										if(tempCnt==cnt)	break;
										tempCnt++;
									}
									else
									{
										minyLoc1=j;
										tempCnt=0;
									}
								}
							}
							// Without a run, maxyLoc 0 gives a negative yEndLoc, so the column
							// fails the yStartLoc<=yEndLoc test in the line pass.
							if(!(j==pi.scans)||cnt==0)
							{
								// Max end Calculation
								tempCnt=0;
								// This mirrors the downward search, so maxyLoc ends as the first
								// no-data row below the run, or scans if the run reaches the
								// bottom.
								for(k=pi.scans-1;k>=0;k--)
								{
									if(pi.tf.bytesP==4)
									{
										if(data_p[0][k][z]!=0&&data_p[0][k][z]!=backgroundVal)
										{
											if(tempCnt==0)     maxyLoc=maxyLoc1;
											if(tempCnt==cnt)	break;
											tempCnt++;
										}
										else
										{
											maxyLoc1=k;
											tempCnt=0;
										}
									}
									else if(pi.tf.bytesP==1)
									{
										if(data_b[0][k][z]!=0&&data_b[0][k][z]!=backgroundVal)
										{
											if(tempCnt==0)     maxyLoc=maxyLoc1;
											if(tempCnt==cnt)	break;
											tempCnt++;
										}
										else
										{
											maxyLoc1=k;
											tempCnt=0;
										}
									}
									else
									{
										if(data_s[0][k][z]!=0&&data_s[0][k][z]!=backgroundVal)
										{
											if(tempCnt==0)     maxyLoc=maxyLoc1;
											if(tempCnt==cnt)	break;
											tempCnt++;
										}
										else
										{
											maxyLoc1=k;
											tempCnt=0;
										}
									}
								}
								if(k==-1)
									maxyLoc=0;
							}
							else
								maxyLoc=0;
							// Example: data in rows 10..989 of 1000 gives minyLoc 9 and maxyLoc
							// 990, so this column records rows 14 to 985.
							yStartLoc[i+z]=minyLoc+skipPixels;
							yEndLoc[i+z]=maxyLoc-skipPixels;
						}
					}
					else
						break;
				}
				// The line pass covers the smallest start to the largest end over every column,
				// with activeMaxY used as an exclusive bound.
				activeMinY=pi.scans;
				activeMaxY=0;
				for(k=0;k<pi.pixs;k++)
				{
					if(activeMinY>yStartLoc[k])
						activeMinY=yStartLoc[k];
					if(activeMaxY<yEndLoc[k])
						activeMaxY=yEndLoc[k];
				}
			}

			int prevMinxLoc,prevMaxxLoc;
			boolean foundMin;
			// The line pass reads full-width blocks of up to 200 lines, with the last block shrunk
			// to reach activeMaxY.
			int noOfLines=200; // no.of lines to read per read
			int minxLoc,maxxLoc;
			int minxLoc1,maxxLoc1;
			float data_f[][][]=new float[pi.bands][noOfLines][pi.pixs]; // data array allocation 
			data_b=new int[pi.bands][noOfLines][pi.pixs]; // data array allocation 
			data_s=new short[pi.bands][noOfLines][pi.pixs]; // data array allocation 
			// prevMinxLoc carries the last column matched from yStartLoc into later lines, so a
			// line without a match keeps at least that start column.
			prevMinxLoc=prevMaxxLoc=-1;
			// lines above the active area are written as empty
			for(i=0;i<activeMinY;i++)
			{
				double[] scnMtrULXY=new double[2];
				double[] scnMtrLRXY=new double[2];

				// Lines above activeMinY get an empty record with both points taken at column 0.
				scnMtrULXY=pi.tf.pR.getScnMtrs(0,i);
				scnMtrLRXY=pi.tf.pR.getScnMtrs(0,i);
				aoi.write(scnMtrULXY[0]+" "+scnMtrULXY[1]+" "+scnMtrLRXY[0]+" "+scnMtrLRXY[1]+" "+0+" "+i+" "+0+" "+i+"\n" );
			}
			for(i=activeMinY;i<activeMaxY&&noOfLines>0;i+=noOfLines)
			{
				if((i+noOfLines)>=activeMaxY)
					noOfLines=activeMaxY-i;
				if(noOfLines>0)
				{
					if(pi.tf.bytesP==4)
						data_f=pi.tf.getFullResFloatValues(pi.pixs,noOfLines,0,i,pi.imgFile,0,(int)pi.maxgray);
					else if(pi.tf.bytesP==1)
					{
						data_b_temp=pi.tf.getFullResData(pi.pixs, noOfLines,0,i,pi.imgFile);
						// convert signed bytes to unsigned values
						for(bands=0;bands<pi.bands;bands++)
						{
							for(k=0;k<noOfLines;k++)
								for(l=0;l<pi.pixs;l++)
									if(data_b_temp[bands][k][l]<0)
										data_b[bands][k][l]=data_b_temp[bands][k][l]+256;
									else
										data_b[bands][k][l]=data_b_temp[bands][k][l];

						}
					}
					else
						data_s=pi.tf.getFullResShortValues(pi.pixs,noOfLines,0,i,pi.imgFile,0,(int)pi.maxgray);
					for(z=0;z<noOfLines;z++)
					{
						// Min End Calculation
						minxLoc=minxLoc1=0;
						maxxLoc=maxxLoc1=pi.pixs;
						tempCnt=0;
						// This is the same run search as the column pass, run along the line; with
						// cnt 0 the first data value breaks at once.
						for(j=0;j<pi.pixs;j++)
						{
							if(pi.tf.bytesP==4)
							{
								if(data_f[0][z][j]!=0&&data_f[0][z][j]!=backgroundVal)
								{
									if(tempCnt==0)	minxLoc=minxLoc1;
									if(tempCnt==cnt)	break;
									tempCnt++;
								}
								else
								{
									minxLoc1=j;
									tempCnt=0;
								}
							}
							else if(pi.tf.bytesP==1)
							{
								if(data_b[0][z][j]!=0&&data_b[0][z][j]!=backgroundVal)
								{
									if(tempCnt==0)	minxLoc=minxLoc1;
									if(tempCnt==cnt)	break;
									tempCnt++;
								}
								else
								{
									minxLoc1=j;
									tempCnt=0;
								}
							}
							else 
							{
								if(data_s[0][z][j]!=0&&data_s[0][z][j]!=backgroundVal)
								{
									if(tempCnt==0)	minxLoc=minxLoc1;
									if(tempCnt==cnt)	break;
									tempCnt++;
								}
								else
								{
									minxLoc1=j;
									tempCnt=0;
								}
							}
						}
						// With cnt 0 the reverse search always runs, and a line with no data ends
						// with k at -1 and maxxLoc 0, giving an empty record.
						if(!(j==pi.pixs)||cnt==0)
						{
							// Max end Calculation
							tempCnt=0;
							for(k=pi.pixs-1;k>=0;k--)
							{
								if(pi.tf.bytesP==4)
								{
									if(data_f[0][z][k]!=0&&data_f[0][z][k]!=backgroundVal)
									{
										if(tempCnt==0)     maxxLoc=maxxLoc1;
										if(tempCnt==cnt)	break;
										tempCnt++;
									}
									else
									{
										maxxLoc1=k;
										tempCnt=0;
									}
								}
								else if(pi.tf.bytesP==1)
								{
									if(data_b[0][z][k]!=0&&data_b[0][z][k]!=backgroundVal)
									{
										if(tempCnt==0)     maxxLoc=maxxLoc1;
										if(tempCnt==cnt)	break;
										tempCnt++;
									}
									else
									{
										maxxLoc1=k;
										tempCnt=0;
									}
								}
								else 
								{
									if(data_s[0][z][k]!=0&&data_s[0][z][k]!=backgroundVal)
									{
										if(tempCnt==0)     maxxLoc=maxxLoc1;
										if(tempCnt==cnt)	break;
										tempCnt++;
									}
									else
									{
										maxxLoc1=k;
										tempCnt=0;
									}
								}
							}
							if(k==-1)
								maxxLoc=0;
						}
						else
							maxxLoc=0;
						double[] scnMtrULXY=new double[2];
						double[] scnMtrLRXY=new double[2];

						foundMin=false;
						if(skipPixels>0)// if no of pixels to be skipped is given as input
						{
							// use the column where the active area starts on this line, if any
							for(k=0;k<pi.pixs;k++)
							{
								// Takes the first column with a valid vertical span whose span
								// starts on this line, and raises minxLoc to that column if it is
								// larger.
								if(yStartLoc[k]<=yEndLoc[k])
								{
									if(yStartLoc[k]==(i+z))
									{
										prevMinxLoc=k;
										if(k>minxLoc)
											minxLoc=k;
										foundMin=true;
									}
									if(foundMin)	break;
								}
							}
							if((!foundMin)&&prevMinxLoc>minxLoc)
								minxLoc=prevMinxLoc=prevMinxLoc;
						}

						// Turns the bounding no-data columns into the first and last data columns.
						// Example with data in columns 20..979: minxLoc 19 and maxxLoc 980 become
						// 20 and 979, and the record holds columns 25 and 974.
						minxLoc++;
						maxxLoc--;
						// Spans no wider than the two insets are written as empty.
						if((minxLoc+skipPixels)>=(maxxLoc-skipPixels))
						{
							minxLoc=0;	maxxLoc=0;
							scnMtrULXY=pi.tf.pR.getScnMtrs(0,i+z);
							scnMtrLRXY=pi.tf.pR.getScnMtrs(0,i+z);
							aoi.write(scnMtrULXY[0]+" "+scnMtrULXY[1]+" "+scnMtrLRXY[0]+" "+scnMtrLRXY[1]+" "+0+" "+(i+z)+" "+0+" "+(i+z)+"\n" );
						}
						else
						{
							scnMtrULXY=pi.tf.pR.getScnMtrs(minxLoc+skipPixels,i+z);
							scnMtrLRXY=pi.tf.pR.getScnMtrs(maxxLoc-skipPixels,i+z);
							aoi.write(scnMtrULXY[0]+" "+scnMtrULXY[1]+" "+scnMtrLRXY[0]+" "+scnMtrLRXY[1]+" "+(minxLoc+skipPixels)+" "+(i+z)+" "+(maxxLoc-skipPixels)+" "+(i+z)+"\n" );
						}
					}
				}
				else
					break;
			}
			// lines below the active area are written as empty
			for(i=activeMaxY;i<pi.scans;i++)
			{
				// Lines from activeMaxY to the last scan get the same empty record as lines above
				// the active area.
				double[] scnMtrULXY=new double[2];
				double[] scnMtrLRXY=new double[2];

				scnMtrULXY=pi.tf.pR.getScnMtrs(0,i);
				scnMtrLRXY=pi.tf.pR.getScnMtrs(0,i);
				aoi.write(scnMtrULXY[0]+" "+scnMtrULXY[1]+" "+scnMtrLRXY[0]+" "+scnMtrLRXY[1]+" "+0+" "+i+" "+0+" "+i+"\n" );
			}
			aoi.close();
		}
		catch(Exception e)
		{
			System.out.println("Exception Active Area ="+e);
			// Closes whatever was written so far before the error is reported.
			try { if(aoi!=null) aoi.close(); } catch(Exception e1) { }
			JOptionPane.showMessageDialog(null,"Active Input File is not a Tiff File");
		}
	}
}
