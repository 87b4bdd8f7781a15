/*
 * Copies the first image of a TIFF file to a new file and adds GeoTIFF georeferencing fields for a
 * Lambert conformal conic setup. The caller passes a pixel size, a centre coordinate and
 * projection parameters. setAndAddLCCParams stores them through the setters, and setLCCParams
 * turns them into the double and char arrays held in the instance. addGeoTagsToTiffFile then reads
 * the source, has addLCCProjection append fields built from those arrays to the image's TIFF
 * directory, and writes the result. The arrays are state shared between these steps, so
 * setLCCParams (or the array setters) must run before addGeoTagsToTiffFile; otherwise
 * addLCCProjection meets null arrays and the write reports failure.
 */
import com.sun.media.imageio.plugins.tiff.TIFFDirectory;
import com.sun.media.imageio.plugins.tiff.TIFFField;
import com.sun.media.imageio.plugins.tiff.TIFFImageWriteParam;
import com.sun.media.imageio.plugins.tiff.TIFFTag;

import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * Each instance is tied to the one input/output pair given at construction; the geo values can be
 * changed and the write repeated.
 */
public class AddGeoTagsToTiff {
	
	/**
	 * Path read by addGeoTagsToTiffFile; only its first image is used.
	 */
	String tiffFileName=null;
	/**
	 * Path written by addGeoTagsToTiffFile; it is created or truncated only after the source image
	 * has been read into memory.
	 */
	String geoTiffFileName=null;
	/**
	 * Holds the packed key directory as an Object, the data type the TIFFField constructor takes.
	 */
	Object tempObj=null;
	/**
	 * Supplies the tag and GeoKey numbers and packs the key directory; created once in the
	 * constructor.
	 */
	TagNumbers tagNumbersObj=null;
	
	/**
	 * Pixel size triple (x, y, z) for ModelPixelScaleTag; setLCCParams sets z to 0.
	 */
	private double[] modelPixelScaleArr = null;
	/**
	 * One tie point: raster (I,J,K) = (0,0,0) followed by model (X,Y,Z).
	 */
	private double[] modelTiePointArr = null;
	/**
	 * Seven GeoDoubleParams values, in the same order as the double-valued key ids passed to
	 * geoKeyDirectory.
	 */
	private double[] doubelParamsArr = null;
	/**
	 * Each key array holds one 16-bit value; char is used because it is Java's unsigned 16-bit
	 * type, matching TIFF SHORT.
	 */
	private char[] gtModelTypeGeoKeyArr = null;
	private char[] gtRasterTypeGeoKeyArr = null;
	private char[] GeographicTypeGeoKey = null;
	private char[] ProjectedCSTypeGeoKey = null;
	private char[] ProjectionGeoKey = null;
	private char[] ProjCoordTransGeoKey = null;
	private char[] ProjLinearUnitsGeoKey = null;
	
	private int keyDirectoryVersion=1;
	private int keyRevision=1;
	private int minorRevision=2;
	
	/**
	 * Model units per pixel; also used to shift the centre coordinate to the pixel corner.
	 */
	private double xResolution = 0.0D;
	private double yResolution = 0.0D;
	/**
	 * Centre of the top-left pixel in model coordinates, before the half-pixel shift.
	 */
	private double  tiePointX = 0.0D;
	private double   tiePointY = 0.0D;
	
	//LCC Projection Parameters
	private double parallel1 = 0.0D;
	private double parallel2 = 0.0D;
	/**
	 * Written twice into GeoDoubleParams, once for each longitude key.
	 */
	private double longCentralMeridian = 0.0D;
	private double latProjOrigin = 0.0D;
	private String refDatum;
	private String refEllipsoid;
	/**
	 * False easting and northing default to 0.0 until set; they become the last two
	 * GeoDoubleParams values.
	 */
	private double falseEast;
	private double falseNorth;
	
	/**
	 * Only stores the paths; no file is opened until addGeoTagsToTiffFile runs.
	 */
	public AddGeoTagsToTiff(String fn, String newFn) {
		this.tiffFileName=fn;
		this.geoTiffFileName=newFn;
		
		tagNumbersObj=new TagNumbers();
	}
	
	/**
	 * Sets all ten values, rebuilds the arrays and writes the output in one call, returning false
	 * if any exception occurred. In order, the parameters are x and y pixel size, the centre of
	 * the top-left pixel, the two standard parallels, the central meridian, the origin latitude,
	 * and false easting and northing.
	 */
	public boolean setAndAddLCCParams(double xTPM, double yTPM, double xCordOrigin, double yCordOrigin,
			double ssp1, double ssp2, double scmd, double pco, double falseEastX, double falseNorthY) {
		
		setxResolution(xTPM);
		setyResolution(yTPM);
		setTiePointX(xCordOrigin);
		setTiePointY(yCordOrigin);
		setParallel1(ssp1);
		setParallel2(ssp2);
		setLongCentralMeridian(scmd);
		setLatProjOrigin(pco);
		setFalseEast(falseEastX);
		setFalseNorth(falseNorthY);
				
		// Must follow the setters, because setLCCParams reads the fields back through the getters.
		setLCCParams();
		return addGeoTagsToTiffFile();
	}
	
	/**
	 * Overwrites every array field, discarding anything set through the array setters, and needs
	 * the scalar fields set first.
	 */
	public void setLCCParams() {
		System.out.println("Inside setLCCParams().......");
		
		// tie point is shifted by half a pixel from the given centre coordinate
		modelPixelScaleArr = new double[] { this.getxResolution(), this.getyResolution(), 0.0D };
		// Example: centre X 500000 with xResolution 30 gives 499985, and centre Y 4000000 with
		// yResolution 30 gives 4000015, so the corner lies half a pixel left of and above the
		// centre.
		modelTiePointArr = new double[] { 0.0D, 0.0D, 0.0D, this.getTiePointX()-this.getxResolution()/2, 
				this.getTiePointY()+this.getyResolution()/2, 0.0D };
		
		// Prints the shifted corner X and Y with no separator between them.
		System.out.println(""+(this.getTiePointX()-this.getxResolution()/2)+""+(this.getTiePointY()+this.getyResolution()/2));
		
		//For LCC Projection Only
		doubelParamsArr = new double[] { this.getParallel1(), this.getParallel2(), this.getLongCentralMeridian(), 
				this.getLongCentralMeridian(), 
				this.getLatProjOrigin(), this.getFalseEast(), this.getFalseNorth() };
		
		// The seven char arrays line up by position with the seven short-valued key ids passed to
		// geoKeyDirectory in addLCCProjection. GeoDoubleParams above lines up the same way with
		// the seven double keys, which is why the central meridian appears twice.
		gtModelTypeGeoKeyArr = new char[] { 1 }; // = ModelProjected
		gtRasterTypeGeoKeyArr = new char[] { 1 };
		GeographicTypeGeoKey = new char[] { 4326 };
		ProjectedCSTypeGeoKey = new char[] { 32767 };
		ProjectionGeoKey = new char[] { 32767 };
		ProjCoordTransGeoKey = new char[] { 8 };
		ProjLinearUnitsGeoKey = new char[] { 9001 };
	}
	
	/**
	 * Changes tiffDir in place. The fields passed to addTIFFField are GeoDoubleParams,
	 * ModelPixelScaleTag, ModelTiePointTag, GeoAsciiParams and GeoKeyDirectory. A
	 * NullPointerException follows if setLCCParams has not built the arrays.
	 */
	private void addLCCProjection(TIFFDirectory tiffDir) {
		System.out.println("Inside addLCCProjection()........ td="+tiffDir);
		TIFFTag tiffTagObj = null;
		TIFFField tiffFieldObj = null;

		tiffTagObj = new TIFFTag("GeoDoubleParams", tagNumbersObj.GeoDoubleParams_TAG, 12);
		// The count given to TIFFField is the array length, so the field holds every element.
		tiffFieldObj = new TIFFField(tiffTagObj, TIFFTag.TIFF_DOUBLE, doubelParamsArr.length, doubelParamsArr);
		tiffDir.addTIFFField(tiffFieldObj);

		tiffTagObj = new TIFFTag("ModelPixelScaleTag", tagNumbersObj.ModelPixelScaleTag_TAG, 12);
		tiffFieldObj = new TIFFField(tiffTagObj, TIFFTag.TIFF_DOUBLE, modelPixelScaleArr.length, modelPixelScaleArr);
		tiffDir.addTIFFField(tiffFieldObj);

		tiffTagObj = new TIFFTag("ModelTiePointTag", tagNumbersObj.ModelTiePointTag_TAG, 12);
		tiffFieldObj = new TIFFField(tiffTagObj, TIFFTag.TIFF_DOUBLE, modelTiePointArr.length, modelTiePointArr);
		tiffDir.addTIFFField(tiffFieldObj);

		tiffTagObj = new TIFFTag("GTModelTypeGeoKey", tagNumbersObj.GTModelTypeGeoKey, 3);
		tiffFieldObj = new TIFFField(tiffTagObj, 3);

		tiffTagObj = new TIFFTag("GTRasterTypeGeoKey", tagNumbersObj.GTRasterTypeGeoKey, 3);
		tiffFieldObj = new TIFFField(tiffTagObj, 3);

		tiffTagObj = new TIFFTag("GTCitationGeoKey", tagNumbersObj.GTCitationGeoKey, 2);
		tiffFieldObj = new TIFFField(tiffTagObj, 2);

		tiffTagObj = new TIFFTag("GeoAsciiParams", tagNumbersObj.GeoAsciiParams_TAG, 2);
		// GeoAsciiParams gets the current local time as a 19-character string in day/month/year
		// order, so each run writes a different value.
		Date d=new Date();
		SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		String testStr=""+sdf.format(d);
		char[] testAscii = testStr.toCharArray();
		tiffFieldObj = new TIFFField(tiffTagObj, TIFFTag.TIFF_ASCII, 1, new String[] { testStr });
		tiffDir.addTIFFField(tiffFieldObj);

		tiffTagObj = new TIFFTag("GeographicTypeGeoKey", tagNumbersObj.GeographicTypeGeoKey, 3);
		tiffFieldObj = new TIFFField(tiffTagObj, 3);
		
		tiffTagObj = new TIFFTag("ProjectedCSTypeGeoKey", tagNumbersObj.ProjectedCSTypeGeoKey, 3);
		tiffFieldObj = new TIFFField(tiffTagObj, 3);
		
		tiffTagObj = new TIFFTag("ProjectionGeoKey", tagNumbersObj.ProjectionGeoKey, 3);
		tiffFieldObj = new TIFFField(tiffTagObj, 3);
		
		tiffTagObj = new TIFFTag("ProjCoordTransGeoKey", tagNumbersObj.ProjCoordTransGeoKey, 3);
		tiffFieldObj = new TIFFField(tiffTagObj, 3);
		
		tiffTagObj = new TIFFTag("ProjLinearUnitsGeoKey", tagNumbersObj.ProjLinearUnitsGeoKey, 3);
		tiffFieldObj = new TIFFField(tiffTagObj, 3);
		
		tiffTagObj = new TIFFTag("", tagNumbersObj.ProjStdParallel1GeoKey, 12);
		tiffFieldObj = new TIFFField(tiffTagObj, 12);
		
		tiffTagObj = new TIFFTag("", tagNumbersObj.ProjStdParallel2GeoKey, 12);
		tiffFieldObj = new TIFFField(tiffTagObj, 12);
		
		tiffTagObj = new TIFFTag("ProjNatOriginLongGeoKey", tagNumbersObj.ProjNatOriginLongGeoKey, 12);
		tiffFieldObj = new TIFFField(tiffTagObj, 12);
		
		tiffTagObj = new TIFFTag("ProjFalseOriginLongGeoKey", tagNumbersObj.ProjFalseOriginLongGeoKey, 12);
		tiffFieldObj = new TIFFField(tiffTagObj, 12);
		
		tiffTagObj = new TIFFTag("ProjFalseOriginLatGeoKey", tagNumbersObj.ProjFalseOriginLatGeoKey, 12);
		tiffFieldObj = new TIFFField(tiffTagObj, 12);
		
		tiffTagObj = new TIFFTag("ProjFalseOriginEastingGeoKey", tagNumbersObj.ProjFalseOriginEastingGeoKey, 12);
		tiffFieldObj = new TIFFField(tiffTagObj, 12);
		
		tiffTagObj = new TIFFTag("ProjFalseOriginNorthingGeoKey", tagNumbersObj.ProjFalseOriginNorthingGeoKey, 12);
		tiffFieldObj = new TIFFField(tiffTagObj, 12);
		

		tiffTagObj = new TIFFTag("GeoKeyDirectory", tagNumbersObj.GeoKeyDirectory_TAG, 3);
		
		// Takes the short-valued key ids paired in order with the char arrays, then the
		// double-valued key ids listed in the same order as doubelParamsArr. Reordering any list
		// without its partner mismatches keys and values.
		char[] geoKeys = tagNumbersObj.geoKeyDirectory(new int[] { tagNumbersObj.GTModelTypeGeoKey, tagNumbersObj.GTRasterTypeGeoKey, tagNumbersObj.GeographicTypeGeoKey,
				tagNumbersObj.ProjectedCSTypeGeoKey, tagNumbersObj.ProjectionGeoKey, tagNumbersObj.ProjCoordTransGeoKey, tagNumbersObj.ProjLinearUnitsGeoKey },
				new char[][] { gtModelTypeGeoKeyArr, gtRasterTypeGeoKeyArr, GeographicTypeGeoKey, ProjectedCSTypeGeoKey, ProjectionGeoKey, ProjCoordTransGeoKey, ProjLinearUnitsGeoKey },
				new int[] { tagNumbersObj.ProjStdParallel1GeoKey, tagNumbersObj.ProjStdParallel2GeoKey, tagNumbersObj.ProjNatOriginLongGeoKey, tagNumbersObj.ProjFalseOriginLongGeoKey,
				tagNumbersObj.ProjFalseOriginLatGeoKey, tagNumbersObj.ProjFalseOriginEastingGeoKey, tagNumbersObj.ProjFalseOriginNorthingGeoKey });
		tempObj = geoKeys;
		// Written as TIFF SHORT, with one entry per char of the packed array.
		tiffFieldObj = new TIFFField(tiffTagObj, TIFFTag.TIFF_SHORT, geoKeys.length, tempObj);
		tiffDir.addTIFFField(tiffFieldObj);

	}

	/**
	 * Returns true only if every step from opening the input to closing the output finishes
	 * without an exception.
	 */
	public boolean addGeoTagsToTiffFile() {
		boolean isSucc=true;
		InputStream inps=null;
		OutputStream out = null;
		
		try {
		System.out.println("Inside addGeoTagsToTiffFile()..........."
				+ "tifFileName=" + tiffFileName + " geoTiffFileName=" + geoTiffFileName);
		// Memory figures are in megabytes (bytes divided by 1024 twice).
		System.out.println("*$$$$$ JVM Total Memory="+Runtime.getRuntime().totalMemory()/1024/1024L);
		System.out.println("*$$$$$ JVM Free Memory="+Runtime.getRuntime().freeMemory()/1024/1024L);
		TIFFDirectory td=null;
		
		List bufferedImageList=new ArrayList();
		List imageMetaDataList=new ArrayList();
		
		inps=new FileInputStream(tiffFileName);
		
		// Takes the first registered TIFF reader; next() throws if there is none, and the catch
		// turns that into a false result.
		Iterator readers = ImageIO.getImageReadersByFormatName("tiff");
		ImageReader reader = null;
		reader = (ImageReader) readers.next();
		if (reader != null)
			System.out.println("reader=" + reader.getClass().getName());
		ImageInputStream iis=null;
		iis = ImageIO.createImageInputStream(inps);
		reader.setInput(iis, false);

		int pages = 0;
		// Passing true makes the reader scan the whole file to count pages, though only page 0 is
		// read and written below.
		pages = reader.getNumImages(true);
		System.out.println("number of pages=" + pages);
		bufferedImageList.add(reader.read(0));
		imageMetaDataList.add(reader.getImageMetadata(0));
		IIOMetadata streamMetadata = null;
		// The source's stream metadata is passed on to prepareWriteSequence.
		streamMetadata=reader.getStreamMetadata();

		Iterator writers = ImageIO.getImageWritersByFormatName("tiff");
		ImageWriter writer = null;
		writer = (ImageWriter) writers.next();
		if (writer != null)
			System.out.println("writer=" + writer.getClass().getName());

		// The output is opened only after the source image and its metadata are in memory.
		out = new FileOutputStream(geoTiffFileName);
		ImageOutputStream ios = null;
		ios = ImageIO.createImageOutputStream(out);
		writer.setOutput(ios);

		// Timing starts here, so the printed time covers tagging, encoding and closing but not
		// reading.
		long s = System.currentTimeMillis();
		writer.prepareWriteSequence(streamMetadata);
		BufferedImage bimage = (BufferedImage) bufferedImageList.get(0); // for
																			// first
																			// page
		td = TIFFDirectory.createFromMetadata((IIOMetadata) imageMetaDataList.get(0));
		//Initializing geo-referencing tags with value
		addLCCProjection(td);
		// The directory, now holding the geo fields, is converted back to metadata; no thumbnails
		// are attached.
		IIOImage iiomage = new IIOImage(bimage, null, td.getAsMetadata());
		System.out.println("iiomage=" + iiomage);
		System.out.println(""+td);
		// Only this one image goes into the sequence, so the output has a single page even when
		// the source has more.
		writer.writeToSequence(iiomage, getParam());
		writer.endWriteSequence();
		// The image stream is flushed and closed before the underlying FileOutputStream, which the
		// finally block closes afterwards.
		ios.flush();
		ios.close();
		writer.dispose();

		reader.dispose();
		iis.close();
		
		long e = System.currentTimeMillis();
		System.out.println("encoding, time-taken=" + (e - s));
		}catch(Exception e) {
			// The exception is printed, not rethrown; callers see only the false result.
			isSucc=false;
			System.out.println("Exception addGeoTagsToTiffFile =" + e);
		} finally {
			try {
				// Close errors are swallowed and do not change the returned value.
				if (inps != null) inps.close();
				if (out != null) out.close();
			} catch (IOException e1) {
			}
		}
		return isSucc;
	}

	/**
	 * Builds a new parameter object on each call, with default settings and the English locale.
	 */
	public static TIFFImageWriteParam getParam() {
		return new TIFFImageWriteParam(Locale.ENGLISH);
	}
	
	/**
	 * Returns the internal array itself, so changing its elements changes what the next write
	 * stores.
	 */
	public double[] getModelPixelScaleArr() {
		return modelPixelScaleArr;
	}

	/**
	 * setLCCParams replaces this array again, so a custom array is only written if
	 * addGeoTagsToTiffFile is called directly afterwards.
	 */
	public void setModelPixelScaleArr(double[] modelPixelScaleArr) {
		this.modelPixelScaleArr = modelPixelScaleArr;
	}

	public double[] getModelTiePointArr() {
		return modelTiePointArr;
	}

	public void setModelTiePointArr(double[] modelTiePointArr) {
		this.modelTiePointArr = modelTiePointArr;
	}

	public double[] getDoubelParamsArr() {
		return doubelParamsArr;
	}

	public void setDoubelParamsArr(double[] doubelParamsArr) {
		this.doubelParamsArr = doubelParamsArr;
	}

	public char[] getGtModelTypeGeoKeyArr() {
		return gtModelTypeGeoKeyArr;
	}

	public void setGtModelTypeGeoKeyArr(char[] gtModelTypeGeoKeyArr) {
		this.gtModelTypeGeoKeyArr = gtModelTypeGeoKeyArr;
	}

	public char[] getGtRasterTypeGeoKeyArr() {
		return gtRasterTypeGeoKeyArr;
	}

	public void setGtRasterTypeGeoKeyArr(char[] gtRasterTypeGeoKeyArr) {
		this.gtRasterTypeGeoKeyArr = gtRasterTypeGeoKeyArr;
	}

	public char[] getGeographicTypeGeoKey() {
		return GeographicTypeGeoKey;
	}

	public void setGeographicTypeGeoKey(char[] geographicTypeGeoKey) {
		GeographicTypeGeoKey = geographicTypeGeoKey;
	}

	public char[] getProjectedCSTypeGeoKey() {
		return ProjectedCSTypeGeoKey;
	}

	public void setProjectedCSTypeGeoKey(char[] projectedCSTypeGeoKey) {
		ProjectedCSTypeGeoKey = projectedCSTypeGeoKey;
	}

	public char[] getProjectionGeoKey() {
		return ProjectionGeoKey;
	}

	public void setProjectionGeoKey(char[] projectionGeoKey) {
		ProjectionGeoKey = projectionGeoKey;
	}

	public char[] getProjCoordTransGeoKey() {
		return ProjCoordTransGeoKey;
	}

	public void setProjCoordTransGeoKey(char[] projCoordTransGeoKey) {
		ProjCoordTransGeoKey = projCoordTransGeoKey;
	}

	public char[] getProjLinearUnitsGeoKey() {
		return ProjLinearUnitsGeoKey;
	}

	public void setProjLinearUnitsGeoKey(char[] projLinearUnitsGeoKey) {
		ProjLinearUnitsGeoKey = projLinearUnitsGeoKey;
	}
	
	/**
	 * Read twice by setLCCParams: once as the pixel scale and once for the half-pixel shift.
	 */
	public double getxResolution() {
		return xResolution;
	}

	public void setxResolution(double xResolution) {
		this.xResolution = xResolution;
	}

	public double getyResolution() {
		return yResolution;
	}

	public void setyResolution(double yResolution) {
		this.yResolution = yResolution;
	}

	/**
	 * setLCCParams subtracts half of xResolution from this value to get the tie point X.
	 */
	public double getTiePointX() {
		return tiePointX;
	}

	public void setTiePointX(double tiePointX) {
		this.tiePointX = tiePointX;
	}

	/**
	 * setLCCParams adds half of yResolution to this value to get the tie point Y.
	 */
	public double getTiePointY() {
		return tiePointY;
	}

	public void setTiePointY(double tiePointY) {
		this.tiePointY = tiePointY;
	}

	/**
	 * First GeoDoubleParams value.
	 */
	public double getParallel1() {
		return parallel1;
	}

	public void setParallel1(double parallel1) {
		this.parallel1 = parallel1;
	}

	/**
	 * Second GeoDoubleParams value.
	 */
	public double getParallel2() {
		return parallel2;
	}

	public void setParallel2(double parallel2) {
		this.parallel2 = parallel2;
	}

	/**
	 * Fills both the third and fourth GeoDoubleParams slots.
	 */
	public double getLongCentralMeridian() {
		return longCentralMeridian;
	}

	public void setLongCentralMeridian(double longCentralMeridian) {
		this.longCentralMeridian = longCentralMeridian;
	}

	/**
	 * Fifth GeoDoubleParams value.
	 */
	public double getLatProjOrigin() {
		return latProjOrigin;
	}

	public void setLatProjOrigin(double latProjOrigin) {
		this.latProjOrigin = latProjOrigin;
	}

	public String getRefDatum() {
		return refDatum;
	}

	public void setRefDatum(String refDatum) {
		this.refDatum = refDatum;
	}

	public String getRefEllipsoid() {
		return refEllipsoid;
	}

	public void setRefEllipsoid(String refEllipsoid) {
		this.refEllipsoid = refEllipsoid;
	}
	
	/**
	 * Expects two paths followed by ten numbers; any arguments beyond the twelfth are ignored.
	 */
	public static void main(String[] args) throws IOException {
		if (args.length < 12) {
			System.out.println("usage: AddGeoTagsToTiff in.tif out.tif xRes yRes centreX centreY stdParallel1 stdParallel2 centralMeridian originLat falseEast falseNorth");
			return;
		}
		// args[2] to args[11] map to p[0] to p[9]; a non-numeric value throws
		// NumberFormatException out of main before any file is opened.
		double[] p = new double[10];
		for (int i = 0; i < p.length; i++)
			p[i] = Double.parseDouble(args[i + 2]);
		// p keeps the usage order, which is also the parameter order of setAndAddLCCParams.
		new AddGeoTagsToTiff(args[0], args[1]).setAndAddLCCParams(p[0], p[1], p[2], p[3], p[4], p[5], p[6], p[7], p[8], p[9]);
	}

	/**
	 * Sixth GeoDoubleParams value.
	 */
	public double getFalseEast() {
		return falseEast;
	}

	public void setFalseEast(double falseEast) {
		this.falseEast = falseEast;
	}

	/**
	 * Seventh and last GeoDoubleParams value.
	 */
	public double getFalseNorth() {
		return falseNorth;
	}

	public void setFalseNorth(double falseNorth) {
		this.falseNorth = falseNorth;
	}
}
