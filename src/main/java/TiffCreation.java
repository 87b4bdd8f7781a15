/*
 * Builds an in-memory raster for one image and writes it to a TIFF file, either through JAI with
 * GeoTIFF projection tags or through an ImageIO TIFF writer with caller-supplied metadata. A
 * caller first runs an initTiff overload, which records the size, band count and file name and
 * then allocates a banded sample model, a TiledImage and its writable raster. writeData overloads
 * then copy blocks of one band at a time into that raster. A createTiff overload builds the
 * projection tags by matching the projection, ellipsoid and datum strings, optionally adds a color
 * map, and stores the file. The JAI variants dispose the image and clear the shared fields, so
 * initTiff must run again before the next image.
 */
import com.sun.media.imageio.plugins.tiff.TIFFImageWriteParam;

import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.io.File;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;
import javax.media.jai.JAI;
import javax.media.jai.TiledImage;

public class TiffCreation
{
	private int pixels = 0;    // Number of columns in source and destination images
    private int rows = 0;      // Number of rows in source and destination images
    /**
     * Fixed at 128 by setPixels. It sets only the tile size of the encoded file, not the tiling of
     * the in-memory image.
     */
    int tileWidth;
    int tileHeight;
    
    private int noOfBands = 0; // Number of bands
    
    SampleModel sampleModel = null;
    TiledImage tiledImage = null;
    /**
     * Tile (0,0) of tiledImage. Because the tile size equals the image size, this single raster
     * covers every pixel, and every writeData call writes into it.
     */
    WritableRaster wr = null;    
    float [][] tempData2DArr = null;    
    String tiffFileName = null;    

    public void init() {
    	 
    	// Banded layout keeps each band in its own bank, so a band index in writeData selects one
    	// bank. getPixels, getRows and getNoOfBands must already be set, which initTiff does.
    	sampleModel = javax.media.jai.RasterFactory.createBandedSampleModel(java.awt.image.DataBuffer.TYPE_FLOAT, getPixels(), getRows(),getNoOfBands());
    	// Grid offset (0,0) and a tile size equal to the full width and height give exactly one
    	// tile. The color model is null.
    	tiledImage = new TiledImage(0,0,getPixels(),getRows(),0,0,sampleModel,null);
    	wr = tiledImage.getWritableTile(0, 0);

    }

    /**
     * datatype is a java.awt.image.DataBuffer TYPE_ constant. It otherwise builds the same
     * single-tile layout as init().
     */
    public void init(int datatype) {
    	 
    	sampleModel = javax.media.jai.RasterFactory.createBandedSampleModel(datatype, getPixels(), getRows(), getNoOfBands());
    	tiledImage = new TiledImage(0,0,getPixels(),getRows(),0,0,sampleModel,null);
    	wr = tiledImage.getWritableTile(0, 0);
    }
    
   /**
    * Chooses the tag builder by substring tests in a fixed order: "Geo" (case-sensitive), then
    * "UTM", then "sinusoidal" in any case, and otherwise the conic/polyconic builder. A name that
    * matches an earlier test never reaches a later one. zone and hemisphere are used only on the
    * UTM path, and parallels and latProjOrigin only on the last path.
    */
   public void createTiff(String mapProjection,String ellipsoid,String datum,
			 double xResolution,double yResolution,
			 double tiePointX, double tiePointY,
			 double parallel1, double parallel2, 
			 double longCentralMeridian, double latProjOrigin, 
			 double falseEasting, double falseNorthing,
			 int zone, char hemisphere, int pseudoColorNo)
   {    
    com.sun.media.jai.codec.TIFFEncodeParam tep =new com.sun.media.jai.codec.TIFFEncodeParam();
    tep.setTileSize(tileWidth,tileHeight);
    
    com.sun.media.jai.codec.TIFFField [] geoTagRelatedTiffFields = null;
    	
	if(mapProjection.contains("Geo"))
	   geoTagRelatedTiffFields = addProjectionTags_Geog(mapProjection, ellipsoid, datum,xResolution, yResolution,tiePointX, tiePointY);
	else if(mapProjection.contains("UTM"))
			geoTagRelatedTiffFields = addProjectionTags_UTM(mapProjection, ellipsoid, datum,xResolution, yResolution,tiePointX, tiePointY,zone,hemisphere);
	else if(mapProjection.toUpperCase().contains("SINUSOIDAL"))
		geoTagRelatedTiffFields = addProjectionTags_Sinusoidal(mapProjection, ellipsoid, datum,xResolution, yResolution,tiePointX, tiePointY,longCentralMeridian, falseEasting, falseNorthing);
	else
		geoTagRelatedTiffFields = addProjectionTags(mapProjection, ellipsoid, datum,xResolution, yResolution,tiePointX, tiePointY, parallel1,parallel2,longCentralMeridian,latProjOrigin,falseEasting, falseNorthing );
	
	// A pseudoColorNo of 0 means no color map. A color map is also skipped when no projection tags
	// were built. Otherwise the tag array grows by one slot, which is filled or trimmed below.
	if(pseudoColorNo != 0 && geoTagRelatedTiffFields != null)
	{		
		//In all the GeoTagRelatedTiffFields, add one Field - [ColorMap] , and increase the length also
		com.sun.media.jai.codec.TIFFField[] temp = new com.sun.media.jai.codec.TIFFField[geoTagRelatedTiffFields.length + 1 ];
		
		for (int i =0; i < geoTagRelatedTiffFields.length; i++)
		{
			temp[i] = geoTagRelatedTiffFields[i];
		}
		
		geoTagRelatedTiffFields = temp;
	
		ColorMap colorMap = new ColorMap();
		char [] colorMapValues = null;
		
		// Only codes 1, 2, 7 and 9 select a map. Any other nonzero code leaves colorMapValues
		// null.
		if(pseudoColorNo == 1)
			colorMapValues = colorMap.ndviPseudoColorMap();
		else if(pseudoColorNo == 2)
			colorMapValues = colorMap.vfPseudoColorMap();
		else if(pseudoColorNo == 7)
			colorMapValues =colorMap.ndviFiltered_PseudoColorMap(); 
		else if(pseudoColorNo == 9)
			colorMapValues = colorMap.vhiPseudoColorMap();
		
		TagNumbers tagNumbers = new TagNumbers();
		
		// For example, 5 tags grow to 6 slots. With code 3 no map is found, so copyOf trims the
		// array back to 5. With code 1 the map goes into slot 5.
		if(colorMapValues == null)
			geoTagRelatedTiffFields = java.util.Arrays.copyOf(geoTagRelatedTiffFields, geoTagRelatedTiffFields.length - 1);
		else
			geoTagRelatedTiffFields[geoTagRelatedTiffFields.length - 1] = new com.sun.media.jai.codec.TIFFField(tagNumbers.ColorMap_TAG, com.sun.media.jai.codec.TIFFField.TIFF_SHORT, colorMapValues.length, colorMapValues);	
	}	
		    
	// Unmatched projection strings do not stop the write. The file is still stored, with no extra
	// tags, and only a message on stderr.
	if(geoTagRelatedTiffFields == null)
    	System.err.println("geoTagRelatedTiffFields is null......Projection,Ellipsoid,Datum are not handled in program.Please verify them");
    else
    	tep.setExtraFields(geoTagRelatedTiffFields);
    
	// The JAI "filestore" operation encodes tiledImage into tiffFileName, using the 128x128 tiling
	// set on tep.
	JAI.create("filestore",tiledImage,tiffFileName,"TIFF",tep);
	tep = null;
	// After this point tiledImage and sampleModel are null, so a second createTiff without a new
	// initTiff throws NullPointerException. wr still refers to the old raster.
	tiledImage.dispose();
	tiledImage = null;
	sampleModel = null;
	System.gc();
  }

   
   /**
    * Geographic-only path: it uses only addProjectionTags_Geog and never adds a color map.
    */
   public void createTiff_Geog(String mapProjection,String ellipsoid,String datum,
			 double xResolution,double yResolution,
			 double tiePointX, double tiePointY)
   {    
    com.sun.media.jai.codec.TIFFEncodeParam tep =new com.sun.media.jai.codec.TIFFEncodeParam();
    tep.setTileSize(tileWidth,tileHeight);
    
    com.sun.media.jai.codec.TIFFField [] geoTagRelatedTiffFields = null;
    	
	geoTagRelatedTiffFields = addProjectionTags_Geog(mapProjection, ellipsoid, datum,xResolution, yResolution,tiePointX, tiePointY);
	    
	if(geoTagRelatedTiffFields == null)
    	System.err.println("geoTagRelatedTiffFields is null......Projection,Ellipsoid,Datum are not handled in program.Please verify them");
    else
    	tep.setExtraFields(geoTagRelatedTiffFields);
    
	JAI.create("filestore",tiledImage,tiffFileName,"TIFF",tep);
	tep = null;
	tiledImage.dispose();
	tiledImage = null;
	sampleModel = null;
	System.gc();
  }

	
   /**
    * Conic/polyconic path with no color map. The string matching is done by addProjectionTags.
    */
   public void createTiff(String mapProjection,String ellipsoid,String datum,
			 double xResolution,double yResolution,
			 double tiePointX, double tiePointY,
			 double parallel1, double parallel2, 
			 double longCentralMeridian, double latProjOrigin, 
			 double falseEasting, double falseNorthing
			 )
   {    
    com.sun.media.jai.codec.TIFFEncodeParam tep =new com.sun.media.jai.codec.TIFFEncodeParam();
    tep.setTileSize(tileWidth,tileHeight);
    
    com.sun.media.jai.codec.TIFFField [] geoTagRelatedTiffFields = null;
    	
	geoTagRelatedTiffFields = addProjectionTags(mapProjection, ellipsoid, datum,xResolution, yResolution,tiePointX, tiePointY, parallel1,parallel2,longCentralMeridian,latProjOrigin,falseEasting, falseNorthing );

	if(geoTagRelatedTiffFields == null)
    	System.err.println("geoTagRelatedTiffFields is null......Projection,Ellipsoid,Datum are not handled in program.Please verify them");
    else
    	tep.setExtraFields(geoTagRelatedTiffFields);
    
	JAI.create("filestore",tiledImage,tiffFileName,"TIFF",tep);
	tep = null;
	tiledImage.dispose();
	tiledImage = null;
	sampleModel = null;
	System.gc();
  }

   
   /**
    * UTM-only path with no color map. zone and hemisphere are passed through to the tag builder.
    */
   public void createTiff(String mapProjection,String ellipsoid,String datum,
			 double xResolution,double yResolution,
			 double tiePointX, double tiePointY,
			 int zone, char hemisphere )
   {    
    com.sun.media.jai.codec.TIFFEncodeParam tep =new com.sun.media.jai.codec.TIFFEncodeParam();
    tep.setTileSize(tileWidth,tileHeight);
    
    com.sun.media.jai.codec.TIFFField [] geoTagRelatedTiffFields = null;
    			
	geoTagRelatedTiffFields = addProjectionTags_UTM(mapProjection, ellipsoid, datum,xResolution, yResolution,tiePointX, tiePointY,zone,hemisphere);
	    
	if(geoTagRelatedTiffFields == null)
    	System.err.println("geoTagRelatedTiffFields is null......Projection,Ellipsoid,Datum are not handled in program.Please verify them");
    else
    	tep.setExtraFields(geoTagRelatedTiffFields);
    
	JAI.create("filestore",tiledImage,tiffFileName,"TIFF",tep);
	tep = null;
	tiledImage.dispose();
	tiledImage = null;
	sampleModel = null;
	System.gc();
  }
   
   
   /**
    * Returns null unless the projection, the ellipsoid and the datum all match. All tests are
    * case-sensitive substring checks, so "Geographic Lat Lgt" with "WGS 84" and "WGS_84" matches,
    * while "wgs84" does not.
    */
   public com.sun.media.jai.codec.TIFFField [] addProjectionTags_Geog(String mapProjection, String ellipsoid,
			String datum, double xResolution, double yResolution, double tiePointX, double tiePointY) 
		{

	   	System.out.println("Inside addProjectionTags........");
	   	SetGeoTags setGeoTagsOb = new SetGeoTags();
		com.sun.media.jai.codec.TIFFField [] geoTagRelatedTiffFields = null;
			
		String tempMapProjection = mapProjection;
		String tempEllipsoid = ellipsoid;
		String tempDatum = datum;
			
		if((tempMapProjection.contains("Geographic Lat_Lgt") || tempMapProjection.contains("Geographic Lat Lgt") || 
			tempMapProjection.contains("Geog") || tempMapProjection.contains("GEOGRAPHIC LAT_LGT")) && 
			(tempEllipsoid.contains("WGS-84") || tempEllipsoid.contains("WGS 84") || tempEllipsoid.contains("WGS84") || tempEllipsoid.contains("WGS_84")) &&
			(tempDatum.contains("WGS-84") || tempDatum.contains("WGS 84") || tempDatum.contains("WGS84") || tempDatum.contains("WGS_84")))
		{
			geoTagRelatedTiffFields = setGeoTagsOb.addProjection_Geographic_WGS84_WGS84(xResolution, yResolution, tiePointX, tiePointY);
		}
			
		
		return geoTagRelatedTiffFields;
	}

   
   
   /**
    * Only the projection test ignores case. The ellipsoid and datum must each contain one of the
    * four WGS-84 spellings exactly as written.
    */
   public com.sun.media.jai.codec.TIFFField [] addProjectionTags_Sinusoidal(String mapProjection, String ellipsoid,
			String datum, double xResolution, double yResolution, double tiePointX, double tiePointY, double longCentralMeridian,
			double falseEasting, double falseNorthing) 
		{

	   	System.out.println("Inside addProjectionTags........" + mapProjection);
	   	SetGeoTags setGeoTagsOb = new SetGeoTags();
		com.sun.media.jai.codec.TIFFField [] geoTagRelatedTiffFields = null;
			
		String tempMapProjection = mapProjection;
		String tempEllipsoid = ellipsoid;
		String tempDatum = datum;
		
		if(tempMapProjection.toUpperCase().contains("SINUSOIDAL") && (tempEllipsoid.contains("WGS-84") || tempEllipsoid.contains("WGS 84") || tempEllipsoid.contains("WGS84") || tempEllipsoid.contains("WGS_84")) &&
				(tempDatum.contains("WGS-84") || tempDatum.contains("WGS 84") || tempDatum.contains("WGS84") || tempDatum.contains("WGS_84")))
		{
			
			geoTagRelatedTiffFields = setGeoTagsOb.addProjection_Sinusoidal(xResolution, yResolution, tiePointX, tiePointY, longCentralMeridian, falseEasting, falseNorthing);
		}
			
		return geoTagRelatedTiffFields;
	} 
   
   
	/**
	 * The three tests are independent ifs, not else-ifs, so a name that matches several of them
	 * keeps the result of the last match. The polyconic builder takes latProjOrigin before
	 * longCentralMeridian and uses no standard parallels. The method returns null when nothing
	 * matches.
	 */
	public com.sun.media.jai.codec.TIFFField [] addProjectionTags(String mapProjection, String ellipsoid,
			String datum, double xResolution, double yResolution, double tiePointX, double tiePointY, double parallel1,
			double parallel2, double longCentralMeridian, double latProjOrigin, double falseEasting,
			double falseNorthing) 
	{

	   	System.out.println("Inside addProjectionTags........" + mapProjection);
	   	SetGeoTags setGeoTagsOb = new SetGeoTags();
		com.sun.media.jai.codec.TIFFField [] geoTagRelatedTiffFields = null;
			
		String tempMapProjection = mapProjection;
		String tempEllipsoid = ellipsoid;
		String tempDatum = datum;
			
		
		if((tempMapProjection.contains("Lamberts Conformal Conic") || tempMapProjection.contains("Lambert Conformal Conic") ||
					tempMapProjection.contains("LCC") || tempMapProjection.contains("LambertsConformalConic")) && (tempEllipsoid.contains("WGS-84") || tempEllipsoid.contains("WGS 84") || tempEllipsoid.contains("WGS84") || tempEllipsoid.contains("WGS_84")) &&
					(tempDatum.contains("WGS-84") || tempDatum.contains("WGS 84") || tempDatum.contains("WGS84") || tempDatum.contains("WGS_84")))
		{
			
			geoTagRelatedTiffFields = setGeoTagsOb.addProjection_LCC_WGS84_WGS84(xResolution, yResolution, tiePointX, tiePointY, parallel1, parallel2, longCentralMeridian, latProjOrigin, falseEasting, falseNorthing);
		}
			
		
		if((tempMapProjection.contains("AlbersEqualArea") || tempMapProjection.contains("Albers Equal Area") || tempMapProjection.toLowerCase().contains("albers")) && (tempEllipsoid.contains("WGS-84") || tempEllipsoid.contains("WGS 84") || tempEllipsoid.contains("WGS84") || tempEllipsoid.contains("WGS_84")) &&
				(tempDatum.contains("WGS-84") || tempDatum.contains("WGS 84") || tempDatum.contains("WGS84") || tempDatum.contains("WGS_84")))
		{
				
			geoTagRelatedTiffFields = setGeoTagsOb.addProjection_Albers_WGS84_WGS84(xResolution, yResolution, tiePointX, tiePointY, parallel1, parallel2, longCentralMeridian, latProjOrigin, falseEasting, falseNorthing);
		}

		if(tempMapProjection.toLowerCase().contains("polyconic") && (tempEllipsoid.contains("WGS-84") || tempEllipsoid.contains("WGS 84") || tempEllipsoid.contains("WGS84") || tempEllipsoid.contains("WGS_84")) &&
				(tempDatum.contains("WGS-84") || tempDatum.contains("WGS 84") || tempDatum.contains("WGS84") || tempDatum.contains("WGS_84")))
		{
			geoTagRelatedTiffFields = setGeoTagsOb.addProjection_Polyconic_WGS84_WGS84(xResolution, yResolution, tiePointX, tiePointY, latProjOrigin, longCentralMeridian, falseEasting, falseNorthing);
		}

		
		
		return geoTagRelatedTiffFields;
	}  
	
	
	
	
	/**
	 * zoneno and hemisphere are passed unchanged to SetGeoTags. The method returns null unless the
	 * name contains "UTM" and both the ellipsoid and the datum are spelled as a WGS-84 variant.
	 */
	public com.sun.media.jai.codec.TIFFField [] addProjectionTags_UTM(String mapProjection, String ellipsoid,
			String datum, double xResolution, double yResolution, double tiePointX, double tiePointY, int zoneno,
			char hemisphere) 
	{

	   	System.out.println("Inside addProjectionTags........" + mapProjection);
	   	SetGeoTags setGeoTagsOb = new SetGeoTags();
		com.sun.media.jai.codec.TIFFField [] geoTagRelatedTiffFields = null;
			
		String tempMapProjection = mapProjection;
		String tempEllipsoid = ellipsoid;
		String tempDatum = datum;
			
		if(tempMapProjection.contains("UTM") && (tempEllipsoid.contains("WGS-84") || tempEllipsoid.contains("WGS 84") || tempEllipsoid.contains("WGS84") || tempEllipsoid.contains("WGS_84")) &&
				(tempDatum.contains("WGS-84") || tempDatum.contains("WGS 84") || tempDatum.contains("WGS84") || tempDatum.contains("WGS_84")))
		{
			
			geoTagRelatedTiffFields = setGeoTagsOb.addProjection_UTM_WGS84_WGS84(xResolution, yResolution, tiePointX, tiePointY, zoneno,hemisphere);
		}
			
		return geoTagRelatedTiffFields;
	}
   
   
   /**
    * Setters must run before init(), because init reads the width, height and band count from the
    * fields. setPixels and setRows also reset the output tile size to 128.
    */
   public void initTiff(String outTiffName,int regWidth,int regHeight,int bands)
    {   
       setPixels(regWidth);
       setRows(regHeight);
       setNoOfBands(bands);
       setTiffFileName(outTiffName);
       init();
    }
   
   /**
    * Same as the other overload, but it allocates samples of the given DataBuffer type instead of
    * float.
    */
   public void initTiff(String outTiffName,int regWidth,int regHeight,int bands,int datatype)
   {   
      setPixels(regWidth);
      setRows(regHeight);
      setNoOfBands(bands);
      setTiffFileName(outTiffName);
      init(datatype);
   }

   /**
    * Writes wr directly through the first TIFF writer that ImageIO reports, with metaData as the
    * image metadata and no stream metadata. Unlike the JAI variants, it does not dispose the image
    * or clear the fields.
    */
   public void createTiff(IIOMetadata metaData)
   {
     ImageWriter writer = null;  
     ImageOutputStream ios = null;     
     try
     {
      Iterator iter = ImageIO.getImageWritersByFormatName("tiff");    
      // If no TIFF writer is registered, next() throws NoSuchElementException, which the catch
      // below rethrows as a RuntimeException.
      writer = (ImageWriter)iter.next();
    
      ios = ImageIO.createImageOutputStream(new File(tiffFileName));
      writer.setOutput(ios);    
      ImageWriteParam writeParam = new TIFFImageWriteParam(new Locale("en", "", ""));    
      // The color model is derived from sampleModel, so it matches the bands and data type chosen
      // in init. wr becomes the BufferedImage's raster.
      IIOImage img = new IIOImage(new java.awt.image.BufferedImage(javax.media.jai.PlanarImage.createColorModel(sampleModel), wr, false, null), null, metaData);    
      writer.write(null, img, writeParam);
      ios.flush();
      writer.dispose();
      ios.close();     
     }
     catch(Exception e)
     { 
     System.out.println("Exception ="+e);
     // Cleanup still tries to flush, dispose and close before rethrowing. If writer or ios was
     // never assigned, the resulting NullPointerException is only printed, and the original
     // exception is still wrapped and thrown.
     try
     {
       try
       {
         ios.flush();
       }
       finally
       {
         writer.dispose();
         ios.close();
       }
     }
     catch(Exception e1)
     { System.out.println("Exception  ="+e1); }
     throw new RuntimeException(e);
     }
   }
   
   /**
    * imgData is indexed [band][row relative to startRowNo][column], and each row must hold at
    * least getPixels() values. For example, startRowNo=100 and noOfRows=10 copy imgData rows 0..9
    * into raster rows 100..109.
    */
   public void writeData(float [][][] imgData,int startRowNo,int noOfRows,int bandNo)
   {
    for(int h=startRowNo;h<startRowNo+noOfRows;h++)
    {
      for(int w=0;w<getPixels();w++)
      {    	 
    	 // A width and height of 1 in setSamples write exactly one sample of band bandNo at (w,h).
    	 // The raster converts the float to its own data type.
    	 float [] fill = new float[1];
    	 fill[0] = imgData[bandNo][h-startRowNo][w];
        wr.setSamples(w,h,1,1,bandNo,fill);
      }
    }
   }

   /**
    * Copies a noOfRows by noOfPixels block whose top-left corner in the raster is (startPixel,
    * startRowNo). imgData indices start at 0 for the block, not at the raster position.
    */
   public void writeData(float [][][] imgData,int startRowNo,int noOfRows,int startPixel,int noOfPixels, int bandNo)
   {
    for(int h=0;h<noOfRows;h++)
    {
      for(int w=0;w<noOfPixels;w++)
      {    	 
    	 float [] fill = new float[1];
    	 fill[0] = imgData[bandNo][h][w];
        wr.setSamples(startPixel+w,startRowNo+h,1,1,bandNo,fill);
      }
    }
   }

   /**
    * Short samples are widened to float and written through the float form of setSamples, so the
    * raster's data type decides the stored value.
    */
   public void writeData(short [][][] imgData,int startRowNo,int noOfRows,int startPixel,int noOfPixels, int bandNo)
   {
    for(int h=0;h<noOfRows;h++)
    {
      for(int w=0;w<noOfPixels;w++)
      {    	 
    	 float [] fill = new float[1];
    	 fill[0] = imgData[bandNo][h][w];
        wr.setSamples(startPixel+w,startRowNo+h,1,1,bandNo,fill);
      }
    }
   }


   
   /**
    * Uses the int form of setSamples, so values reach the raster without passing through float.
    */
   public void writeData(int [][][] imgData,int startRowNo,int noOfRows,int startPixel,int noOfPixels, int bandNo)
   {
    for(int h=0;h<noOfRows;h++)
    {
      for(int w=0;w<noOfPixels;w++)
      {    	 
    	 int [] fill = new int[1];
    	 fill[0] = imgData[bandNo][h][w];
        wr.setSamples(startPixel+w,startRowNo+h,1,1,bandNo,fill);
      }
    }
   }
   
   /**
    * Java sign-extends each byte into the int array, so a byte of -1 is passed as -1, not 255.
    */
   public void writeData(byte [][][] imgData,int startRowNo,int noOfRows,int startPixel,int noOfPixels, int bandNo)
   {
    for(int h=0;h<noOfRows;h++)
    {
      for(int w=0;w<noOfPixels;w++)
      {    	 
    	 int [] fill = new int[1];
    	 fill[0] = imgData[bandNo][h][w];
    	 wr.setSamples(startPixel+w,startRowNo+h,1,1,bandNo,fill);
      }
    }
   }
   
   
   /**
    * @return Returns the pixels.
    */
   public int getPixels() {
       return pixels;
   }
   /**
    * @param pixels The pixels to set.
    */
   public void setPixels(int pixels) {
       this.pixels = pixels;
       // Tile width is fixed at 128 whatever the image width, and it is used only by the JAI
       // encoder in createTiff.
       tileWidth =  128; 
   }
   /**
    * @return Returns the rows.
    */
   public int getRows() {
       return rows;
   }
   /**
    * @param rows The rows to set.
    */
   public void setRows(int rows) {
       this.rows = rows;
       // Tile height is likewise fixed at 128, independent of the row count.
       tileHeight = 128;
   }
   /**
    * @return Returns the noOfBands.
    */
   public int getNoOfBands() {
       return noOfBands;
   }
   /**
    * @param noOfBands The noOfBands to set.
    */
   public void setNoOfBands(int noOfBands) {
       this.noOfBands = noOfBands;
   }
   /**
    * @param filename The output TIFF file name to set.
    */
    public void setTiffFileName(String filename) {
          this.tiffFileName =filename;
      }
}
