import java.io.File;
import java.util.Vector;

import javax.swing.JOptionPane;

public class GeneralClass {

	int correlationSize = 5;
	int WindowSize = 50;
	int []monthdays={31,28,31,30,31,30,31,31,30,31,30,31};
	String months[]={"JAN","FEB","MAR","APR","MAY","JUN","JUL","AUG","SEP","OCT","NOV","DEC"};

	public void fillWithBackGround(TiffCreation tC, int mosWidth, int mosHeight, int bands, int bytesP, float backgroundVal)
	{
		int startLine = 0;
		int noOfLines = 200;
		int a,b,c;
	if(bytesP == 4)	{
			while (startLine < mosHeight) {
				if (startLine + noOfLines >= mosHeight) {
					noOfLines = mosHeight - startLine;
				}
				if (noOfLines <= 0) {
					break;
				}
				float[][][] data_f = new float[bands][noOfLines][mosWidth];
				for (a = 0; a < noOfLines; a++) {
					for (b = 0; b < mosWidth; b++) {
						for (c = 0; c < bands; c++) {
							data_f[c][a][b] = backgroundVal;
						}
					}
				}
				for(b=0;b<bands;b++) {
				tC.writeData(data_f, startLine, noOfLines, 0, mosWidth, b);
				}
				startLine += noOfLines;
			}
		}
	else if(bytesP == 1)
	{
		while (startLine < mosHeight) {
			if (startLine + noOfLines >= mosHeight) {
				noOfLines = mosHeight - startLine;
			}
			if (noOfLines <= 0) {
				break;
			}
			byte[][][] data_b = new byte[bands][noOfLines][mosWidth];
			for (a = 0; a < noOfLines; a++) {
				for (b = 0; b < mosWidth; b++) {
					for (c = 0; c < bands; c++) {
						data_b[c][a][b] = (byte)backgroundVal;
					}
				}
			}
			for(b=0;b<bands;b++) {
			tC.writeData(data_b, startLine, noOfLines, 0, mosWidth, b);
			}
			startLine += noOfLines;
		}
	
	}
	else {
		while (startLine < mosHeight) {
			if (startLine + noOfLines >= mosHeight) {
				noOfLines = mosHeight - startLine;
			}
			if (noOfLines <= 0) {
				break;
			}
			short[][][] data_s = new short[bands][noOfLines][mosWidth];
			for (a = 0; a < noOfLines; a++) {
				for (b = 0; b < mosWidth; b++) {
					for (c = 0; c < bands; c++) {
						data_s[c][a][b] = (short)backgroundVal;
					}
				}
			}
			for(b=0;b<bands;b++) {
			tC.writeData(data_s, startLine, noOfLines, 0, mosWidth, b);
			}
			startLine += noOfLines;
		}
		
	}
	}
	public void createAOI(String ndviFile) {

		ActiveArea a = new ActiveArea();
		a.activeAreaCalc(ndviFile, 0);
	}

	public void createAOI(String ndviFile, int skipNum) {
		ActiveArea a = new ActiveArea();
		a.activeAreaCalc(ndviFile, skipNum);

	}

	public Vector createVec(String filenames[]) {

		Vector vec = new Vector();
		for (int i = 0; i < filenames.length; i++) {
			try {
				System.out.println("cccheck");
				java.awt.Image img = null;
				ProductInfo pi = new ProductInfo();
				pi.flushData();
				if (pi.readTiff(filenames[i])) {
					pi.tf.bytesP = pi.bytesP;
					pi.printProdInfo();
					vec.add(pi);
				} else {
					JOptionPane.showMessageDialog(null, "Not a Tiff File "
							+ filenames[i]);
				}

			} catch (Exception e) {
				JOptionPane.showMessageDialog(null, "Exception Not a Tiff File "
						+ filenames[i] + " " + e);
			}
		}
		return vec;
	}
	
	public ProductInfo createPI(String filename) {

		ProductInfo pi = null;
			try {
				java.awt.Image img = null;
				pi = new ProductInfo();
				pi.flushData();
				if (pi.readTiff(filename)) {
					pi.tf.bytesP = pi.bytesP;
					pi.printProdInfo();
				} else {
					JOptionPane.showMessageDialog(null, "Not a Tiff File "
							+ filename);
				}

			} catch (Exception e) {
				JOptionPane.showMessageDialog(null, "Exception Not a Tiff File "
						+ filename);
		}
	
		return pi;
	}


	public Vector createDayVec(Vector piVec) {
		
			Vector dayVec = new Vector();
			for (int i = 0; i < piVec.size(); i++) {
				String file = ((ProductInfo) piVec.elementAt(i)).imgFile;
				try {
					
					java.awt.Image img = null;
					ProductInfo pi = new ProductInfo();
					pi.flushData();
					String filename=finder(new File(file).getParent(),file.substring(0,file.length()-4),"_day.tif");
					if (pi.readTiff(filename)) {
						pi.tf.bytesP = pi.bytesP;
						pi.printProdInfo();
						dayVec.add(pi);
					} else {
						JOptionPane.showMessageDialog(null, "Not a Tiff File "
								+ file);
					}

				} catch (Exception e) {
					JOptionPane.showMessageDialog(null,
							"Exception Not a Tiff File " + file);
			}
		}
		return dayVec;
	}
	public String finder(String dirName,String startswith,String endswith) {

	    //Find the first file in the directory matching the given prefix and suffix
	    File dir = new File(dirName);
	    File[] files = dir.listFiles();

	    for(int i=0; i<files.length; i++) {
	    	if(files[i].isFile()) {
	    		String filename=files[i].getAbsolutePath();
	    		if(filename.startsWith(startswith) && filename.endsWith(endswith)) {
	    			System.out.println("True=="+files[i]);
	    			return filename;

	    		}
	    	}
	    }
	    return null;
	}
	public float coefficientOfCorrelation(float[][][] img1, int img1_bandno, int img1_x, int img1_y,
			float[][][] img2, int img2_bandno, int img2_x, int img2_y) {
		float coeff = 0;
		if (img1.length != img2.length)
			return 0;

		float sumOfProductImg1Img2 = summationOfProduct(img1, img1_bandno, img1_x, img1_y, img2, img2_bandno, img2_x, img2_y);
		float sumOfImg1 = summation(img1, img1_bandno, img1_x, img1_y);
		float sumOfImg2 = summation(img2, img2_bandno, img2_x, img2_y);
		float sumOfSquareImg1 = summationOfSquare(img1, img1_bandno, img1_x, img1_y);
		float sumOfSquareImg2 = summationOfSquare(img2, img2_bandno, img2_x, img2_y);
		float num = correlationSize*correlationSize * sumOfProductImg1Img2 - sumOfImg1 * sumOfImg2;
		float den = ((correlationSize*correlationSize * sumOfSquareImg1 - sumOfImg1 * sumOfImg1) * (correlationSize*correlationSize * sumOfSquareImg2 - sumOfImg2 * sumOfImg2));
		den = (float) Math.sqrt(den);
		if (den == 0)
			return 0;
		coeff = num / den;
		return coeff;
	}

	public float coefficientOfCorrelationInt(short[][][] img1, int img1_bandno, int img1_x, int img1_y,
			short[][][] img2, int img2_bandno, int img2_x, int img2_y) {
		float coeff = 0;
		if (img1.length != img2.length)
			return 0;

		float sumOfProductImg1Img2 = summationOfProductInt(img1, img1_bandno, img1_x, img1_y, img2, img2_bandno, img2_x, img2_y);
		float sumOfImg1 = summationInt(img1, img1_bandno, img1_x, img1_y);
		float sumOfImg2 = summationInt(img2, img2_bandno, img2_x, img2_y);
		float sumOfSquareImg1 = summationOfSquareInt(img1, img1_bandno, img1_x, img1_y);
		float sumOfSquareImg2 = summationOfSquareInt(img2, img2_bandno, img2_x, img2_y);
		
		float num = correlationSize*correlationSize * sumOfProductImg1Img2 - sumOfImg1 * sumOfImg2;
		
		float den = ((correlationSize*correlationSize * sumOfSquareImg1 - sumOfImg1 * sumOfImg1) * (correlationSize*correlationSize * sumOfSquareImg2 - sumOfImg2 * sumOfImg2));
		den = (float) Math.sqrt(den);
		
		if (den == 0)
			return 0;
		coeff = num / den;
		return coeff;
	}
	private float summationInt(short[][][] img1, int img1_bandno, int img1_x, int img1_y) {
		
		float tot = 0;
		for (int i = 0; i < correlationSize; i++) {
			for (int j = 0; j < correlationSize; j++) {
				tot += img1[img1_bandno][img1_y + i][img1_x + j];
			}
		}
		return tot;
	}
	private float summationOfProduct(float[][][] img1, int img1_bandno, int img1_x, int img1_y,
			float[][][] img2, int img2_bandno, int img2_x, int img2_y) {
		float tot = 0;
		for (int i = 0; i < correlationSize; i++) {
			for (int j = 0; j < correlationSize; j++) {
				tot += img1[img1_bandno][img1_y + i][img1_x + j] * img2[img2_bandno][img2_y + i][img2_x + j];
			}
		}
		return tot;
	}
	private float summationOfProductInt(short[][][] img1, int img1_bandno, int img1_x, int img1_y,
			short[][][] img2, int img2_bandno, int img2_x, int img2_y) {
		float tot = 0;
		for (int i = 0; i < correlationSize; i++) {
			for (int j = 0; j < correlationSize; j++) {
				tot += img1[img1_bandno][img1_y + i][img1_x + j] * img2[img2_bandno][img2_y + i][img2_x + j];
			}
		}
		return tot;
	}
	
	
	private float summation(float[][][] img1, int img1_bandno, int img1_x, int img1_y) {
		float tot = 0;
		for (int i = 0; i < correlationSize; i++) {
			for (int j = 0; j < correlationSize; j++) {
					tot += img1[img1_bandno][img1_y + i][img1_x + j];
			}
		}
		return tot;
	}
	
	
	private void printVal(float[][][] img1, int img1_bandno, int img1_x, int img1_y) {
		for (int i = 0; i < correlationSize; i++) {
			for (int j = 0; j < correlationSize; j++) {
				System.out.println("vvvvvvvvvvv=" +img1[img1_bandno][img1_y + i][img1_x + j]);
			}
		}
	}
	
	
	private float summationOfSquare(float[][][] img1, int img1_bandno, int img1_x, int img1_y) {
		float tot = 0;
		for (int i = 0; i < correlationSize; i++) {
			for (int j = 0; j < correlationSize; j++) {
				tot += (img1[img1_bandno][img1_y + i][img1_x + j] * img1[img1_bandno][img1_y + i][img1_x + j]);
			}
		}
		return tot;
	}
	
	private float summationOfSquareInt(short[][][] img1, int img1_bandno, int img1_x, int img1_y) {
		float tot = 0;
		for (int i = 0; i < correlationSize; i++) {
			for (int j = 0; j < correlationSize; j++) {
				tot +=(img1[img1_bandno][img1_y + i][img1_x + j] * img1[img1_bandno][img1_y + i][img1_x + j]);
			}
		}
		return tot;
	}
	
	
	
	@SuppressWarnings("unused")
	private float coefficientOfCorrelation2(float[][][] img1, int img1_bandno, int img1_x, int img1_y,
			float[][][] img2, int img2_bandno, int img2_x, int img2_y) {
		float coeff = 0;
		if (img1.length != img2.length)
			return 0;
		float avg1 = average(img1, img1_bandno, img1_x, img1_y);
		float avg2 = average(img2, img2_bandno, img2_x, img2_y);
		
		float sumOfProductImg1Img2Avg = summationOfProductAvg(img1, img1_bandno, img1_x, img1_y, img2, img2_bandno, img2_x, img2_y, avg1, avg2);
		float sumOfImg1AvgSqr = summationAvgSqr(img1, img1_bandno, img1_x, img1_y, avg1);
		float sumOfImg2AvgSqr = summationAvgSqr(img2, img2_bandno, img2_x, img2_y, avg2);
		float num = sumOfProductImg1Img2Avg;
		float den = (float) Math.sqrt(sumOfImg1AvgSqr) * (float) Math.sqrt(sumOfImg2AvgSqr);
		coeff = num / den;
		return coeff;
	}
	private float summationAvgSqr(float[][][] img1, int img1_bandno, int img1_x, int img1_y, float avg) {
		float tot = 0;
		for (int i = 0; i < correlationSize; i++) {
			for (int j = 0; j < correlationSize; j++) {
				tot += (Math.pow((img1[img1_bandno][img1_y + i][img1_x + j] - avg), 2));
			}
		}
		return tot;
	}
	private float average(float[][][] img1, int img1_bandno, int img1_x, int img1_y) {
		float tot = 0;
		for (int i = 0; i < correlationSize; i++) {
			for (int j = 0; j < correlationSize; j++) {
				tot += img1[img1_bandno][img1_y + i][img1_x + j];
			}
		}
		float avg = tot / (correlationSize*correlationSize);
		
		return avg;
	}
	private float summationOfProductAvg(float[][][] img1, int img1_bandno, int img1_x, int img1_y,
			float[][][] img2, int img2_bandno, int img2_x, int img2_y, float avg1, float avg2) {
		float tot = 0;
		for (int i = 0; i < correlationSize; i++) {
			for (int j = 0; j < correlationSize; j++) {
				tot += ((img1[img1_bandno][img1_y + i][img1_x + j] - avg1) * (img2[img2_bandno][img2_y + i][img2_x + j] - avg2));
			}
		}
		return tot;
	}
	
	public int calcJulianDay(int date,int month,int year)
	{
		int tempDay=0;
		if(year%4==0)
			monthdays[1]=29;
		else
			monthdays[1]=28;
		if(month==1)
			tempDay=date;
		else
		{
			for(int i=0;i<month-1;i++)
				tempDay=tempDay+monthdays[i];
			tempDay=tempDay+date;
		}
		return tempDay;
	}
}
