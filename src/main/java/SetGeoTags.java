/*
 * Builds arrays of GeoTIFF TIFFField objects that tie a raster to a map projection, with one
 * public method for each projection and datum pairing. Each method writes the pixel scale, tie
 * point, double parameters and short-valued key codes into instance fields, and stamps a text
 * description with the current time. It wraps these as fields whose tag numbers come from a
 * TagNumbers instance. The private geoKeys helper then reads the seven key fields in a fixed order
 * and passes them, with an ordered list of double-parameter keys, to TagNumbers.geoKeyDirectory.
 * The key fields persist between calls, so what one call writes can depend on which methods ran
 * before it on the same instance.
 */
import com.sun.media.jai.codec.TIFFField;

public class SetGeoTags
{
    /**
     * Three doubles {xRes, yRes, 0}: model units per pixel along x and y, with the z scale always
     * 0 in every method here.
     */
    private double modelPixelScaleArr[] = null;
    /**
     * Six doubles {0, 0, 0, X, Y, 0}: raster point (0,0,0) tied to model point (tiePointX,
     * tiePointY, 0).
     */
    private double modelTiePointArr[] = null;
    /**
     * Values for the GeoDoubleParams field, in the same order as the doubleKeys list each method
     * passes to geoKeys; the Polyconic calls, for example, store long, lat, easting, northing and
     * list the four keys in that order.
     */
    private double doubelParamsArr[] = null;

    /**
     * Each key value is a one-element char array so geoKeys can pass it as one row of its values
     * table; char is an unsigned 16-bit type (0 to 65535), so a UTM code such as 32643 fits.
     */
    private char gtModelTypeGeoKeyArr[] = null;
    private char gtRasterTypeGeoKeyArr[] = null;
    /**
     * These key fields stay null until a method assigns them; the UTM and Geographic methods
     * assign only some of them, so the rest keep whatever an earlier call left, or null on a fresh
     * instance.
     */
    private  char GeographicTypeGeoKey[] = null;
    private char ProjectedCSTypeGeoKey[] = null; 
    private char ProjectionGeoKey[] = null; 
    private char ProjCoordTransGeoKey[] = null; 
	private char ProjLinearUnitsGeoKey[] = null; 
    private char geographicAngularUnitsGeoKey[] = null;
	private char gtCitationGeoKey[] = null;

    /**
     * Given a new array on every call, so an array returned by an earlier call is not overwritten
     * by a later one.
     */
    TIFFField[] geoTagRelatedTiffFields = null;
    
    private int keyDirectoryVersion = 1;
    private int keyRevision = 1;
    private int minorRevision = 2;
    
    /**
     * Supplies every tag number and key number and builds the key directory; it is created in the
     * constructor and used by every method.
     */
    TagNumbers tagNumbersObj = null;
    /**
     * Must complete before any addProjection method runs, because each one reads tag numbers from
     * tagNumbersObj.
     */
    public SetGeoTags(){
        tagNumbersObj = new TagNumbers();
    
    }
    /**
     * Returns five fields, in this order: double params, pixel scale, tie point, ASCII text and
     * key directory; the three doubles are the projection centre longitude, false easting and
     * false northing.
     */
    public TIFFField[] addProjection_Sinusoidal(double xRes, double yRes,
                double tiePointX, double tiePointY,				
                double projCenterLongGeoKey,
                double falseEastingAtCentralMeridian,	
                double falseNorthingAtOrigin)
    {
        System.out.println("Inside addProjection_Sinusoidal()......");

		modelPixelScaleArr = new double[]{xRes, yRes, 0};
		
		double tempTiePointX =  tiePointX;
		double tempTiePointY = tiePointY;
		
		// The tie point copies are plain doubles, so this array holds exactly the caller's X and
		// Y.
		modelTiePointArr = new double[]{0, 0, 0, tempTiePointX, tempTiePointY, 0.0};
		System.out.println(""+tempTiePointX+""+tempTiePointY);
        
		// Order matters: geoKeys below lists ProjCenterLong, ProjFalseEasting and
		// ProjFalseNorthing keys in this same sequence.
		doubelParamsArr = new double[]{projCenterLongGeoKey, falseEastingAtCentralMeridian, falseNorthingAtOrigin};
				
		// Model type 1 and raster type 1 are set the same way in every projected method; only the
		// Geographic method uses model type 2.
		gtModelTypeGeoKeyArr = new char[]{1};
		gtRasterTypeGeoKeyArr = new char[]{1};
		// The coordinate transformation code is the one value that differs by projection method:
		// 24 here, 11 for Albers, 8 for both LCC calls and 22 for both Polyconic calls.
		ProjCoordTransGeoKey = new char[]{24};
		ProjectionGeoKey = new char[]{32767};
		GeographicTypeGeoKey = new char[]{4326}; //WGS84

		ProjectedCSTypeGeoKey = new char[]{32767};
		ProjLinearUnitsGeoKey = new char[]{9001}; // m

		java.util.Date date = new java.util.Date();
		
		// The pattern gives day/month/year and 24-hour time in the JVM default time zone, so the
		// text changes from call to call.
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		// The timestamp, a newline and the projection description form the single string stored in
		// GeoAsciiParams.
		String testStr =""+sdf.format(date)+" \n Projection name=Sinusoidal,Datum=WGS84,Ellipsoid=WGS84";
		char[] testAscii = testStr.toCharArray(); 
			
		System.out.println("testAscii="+testAscii);		
		
		// Five slots because this projection has double parameters; methods without them allocate
		// four.
		geoTagRelatedTiffFields = new TIFFField[5];

        geoTagRelatedTiffFields[0] = new TIFFField(tagNumbersObj.GeoDoubleParams_TAG, TIFFField.TIFF_DOUBLE, doubelParamsArr.length, doubelParamsArr);

        geoTagRelatedTiffFields[1] = new TIFFField(tagNumbersObj.ModelPixelScaleTag_TAG, TIFFField.TIFF_DOUBLE, modelPixelScaleArr.length, modelPixelScaleArr);

        geoTagRelatedTiffFields[2] = new TIFFField(tagNumbersObj.ModelTiePointTag_TAG, TIFFField.TIFF_DOUBLE, modelTiePointArr.length, modelTiePointArr);

        // For TIFF_ASCII the count is the number of strings, here one, not the number of
        // characters.
        geoTagRelatedTiffFields[3] = new TIFFField(tagNumbersObj.GeoAsciiParams_TAG, TIFFField.TIFF_ASCII, 1, new String[]{testStr});

		// geoKeys reads the key fields assigned above, so those assignments must come before this
		// call.
		char []geoKeyDirectory = geoKeys(new int[]{tagNumbersObj.ProjCenterLongGeoKey, tagNumbersObj.ProjFalseEastingGeoKey, tagNumbersObj.ProjFalseNorthingGeoKey});
		
        geoTagRelatedTiffFields[4] = new TIFFField(tagNumbersObj.GeoKeyDirectory_TAG, TIFFField.TIFF_SHORT,geoKeyDirectory.length, geoKeyDirectory);
        return geoTagRelatedTiffFields;    
    }   

	/**
	 * Same five-field layout as the Sinusoidal call, with seven double parameters covering two
	 * standard parallels, the central meridian, the latitude of origin and the false easting and
	 * northing.
	 */
	public TIFFField[] addProjection_Albers_WGS84_WGS84(double xRes, double yRes,
                double tiePointX, double tiePointY, double parallel1, double parallel2,
                double longCentralMeridian, double latProjOrigin,				
                double falseEastingAtCentralMeridian,	
                double falseNorthingAtOrigin)
    {
        System.out.println("Inside addProjection_Albers_WGS84_WGS84()......."+tiePointX+" "+tiePointY);

        
		modelPixelScaleArr = new double[]{xRes, yRes, 0};
		double tempTiePointX =  tiePointX;
		double tempTiePointY = tiePointY;
		modelTiePointArr = new double[]{0, 0, 0, tempTiePointX, 
									tempTiePointY, 0.0};
		System.out.println(""+tempTiePointX+""+tempTiePointY);
        
		// longCentralMeridian appears twice because the key list below maps it to both
		// ProjNatOriginLongGeoKey and ProjFalseOriginLongGeoKey; the other five values line up one
		// to one with their keys.
		doubelParamsArr = new double[]{
				parallel1,
				parallel2,
				longCentralMeridian,
				longCentralMeridian,
				latProjOrigin,
				falseEastingAtCentralMeridian,
				falseNorthingAtOrigin
				};
				
		gtModelTypeGeoKeyArr = new char[]{1};
		gtRasterTypeGeoKeyArr = new char[]{1};
		GeographicTypeGeoKey = new char[]{4326}; //WGS84
		
		ProjectedCSTypeGeoKey = new char[]{32767};
		
		ProjectionGeoKey = new char[]{32767};		
		// Only this code and the description text separate this method from the WGS84 LCC method;
		// the parameters and the key list are identical.
		ProjCoordTransGeoKey = new char[]{11};
		ProjLinearUnitsGeoKey = new char[]{9001};
		
		java.util.Date date = new java.util.Date();
		
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		String testStr =""+sdf.format(date)+" \n Projection name=Albers,Datum=WGS84,Ellipsoid=WGS84";
		char[] testAscii = testStr.toCharArray(); 
			
		System.out.println("testAscii="+testAscii);		
		
		geoTagRelatedTiffFields = new TIFFField[5];

        geoTagRelatedTiffFields[0] = new TIFFField(tagNumbersObj.GeoDoubleParams_TAG, TIFFField.TIFF_DOUBLE, doubelParamsArr.length, doubelParamsArr);

        geoTagRelatedTiffFields[1] = new TIFFField(tagNumbersObj.ModelPixelScaleTag_TAG, TIFFField.TIFF_DOUBLE, modelPixelScaleArr.length, modelPixelScaleArr);

        geoTagRelatedTiffFields[2] = new TIFFField(tagNumbersObj.ModelTiePointTag_TAG, TIFFField.TIFF_DOUBLE, modelTiePointArr.length, modelTiePointArr);

        geoTagRelatedTiffFields[3] = new TIFFField(tagNumbersObj.GeoAsciiParams_TAG, TIFFField.TIFF_ASCII, 1, new String[]{testStr});

		// Seven double keys, in the same positions as the seven values in doubelParamsArr.
		char []geoKeyDirectory = geoKeys(new int[]{tagNumbersObj.ProjStdParallel1GeoKey, tagNumbersObj.ProjStdParallel2GeoKey, tagNumbersObj.ProjNatOriginLongGeoKey, tagNumbersObj.ProjFalseOriginLongGeoKey, tagNumbersObj.ProjFalseOriginLatGeoKey, tagNumbersObj.ProjFalseOriginEastingGeoKey, tagNumbersObj.ProjFalseOriginNorthingGeoKey});
		
		geoTagRelatedTiffFields[4] = new TIFFField(tagNumbersObj.GeoKeyDirectory_TAG, TIFFField.TIFF_SHORT,geoKeyDirectory.length, geoKeyDirectory);

        return geoTagRelatedTiffFields;    
    }    

	/**
	 * Builds the same five fields and seven-key double list as the Albers call, differing only in
	 * transformation code 8 and the text description.
	 */
	public TIFFField[] addProjection_LCC_WGS84_WGS84(double xRes, double yRes,
                double tiePointX, double tiePointY, double parallel1, double parallel2,
                double longCentralMeridian, double latProjOrigin,				
                double falseEastingAtCentralMeridian,	
                double falseNorthingAtOrigin)
    {
        System.out.println("Inside addProjection_LCC_WGS84_WGS84()......."+tiePointX+" "+tiePointY);

        
		modelPixelScaleArr = new double[]{xRes, yRes, 0};
		double tempTiePointX =  tiePointX;
		double tempTiePointY = tiePointY;
		modelTiePointArr = new double[]{0, 0, 0, tempTiePointX, 
									tempTiePointY, 0.0};
		System.out.println(""+tempTiePointX+""+tempTiePointY);
        
		// Same order as in the Albers call: the central meridian sits at positions 2 and 3, so the
		// two origin-longitude keys both receive it.
		doubelParamsArr = new double[]{
							parallel1,
							parallel2,
							longCentralMeridian,
							longCentralMeridian,
							latProjOrigin,
							falseEastingAtCentralMeridian,
							falseNorthingAtOrigin
  					};
				
		gtModelTypeGeoKeyArr = new char[]{1};
		gtRasterTypeGeoKeyArr = new char[]{1};

		GeographicTypeGeoKey = new char[]{4326}; //WGS84
		
		ProjectedCSTypeGeoKey = new char[]{32767};
		ProjectionGeoKey = new char[]{32767};		
		
		// Code 8 is also used by the Everest LCC method.
		ProjCoordTransGeoKey = new char[]{8};
		
		ProjLinearUnitsGeoKey = new char[]{9001};
		
		java.util.Date date = new java.util.Date();
		
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		String testStr =""+sdf.format(date)+" \n Projection name=LCC,Datum=WGS84,Ellipsoid=WGS84";
		char[] testAscii = testStr.toCharArray(); 
			
		System.out.println("testAscii="+testAscii);		
		
		geoTagRelatedTiffFields = new TIFFField[5];

		geoTagRelatedTiffFields[0] = new TIFFField(tagNumbersObj.GeoDoubleParams_TAG, TIFFField.TIFF_DOUBLE, doubelParamsArr.length, doubelParamsArr);

        geoTagRelatedTiffFields[1] = new TIFFField(tagNumbersObj.ModelPixelScaleTag_TAG, TIFFField.TIFF_DOUBLE, modelPixelScaleArr.length, modelPixelScaleArr);

        geoTagRelatedTiffFields[2] = new TIFFField(tagNumbersObj.ModelTiePointTag_TAG, TIFFField.TIFF_DOUBLE, modelTiePointArr.length, modelTiePointArr);

        geoTagRelatedTiffFields[3] = new TIFFField(tagNumbersObj.GeoAsciiParams_TAG, TIFFField.TIFF_ASCII, 1, new String[]{testStr});

		char []geoKeyDirectory = geoKeys(new int[]{tagNumbersObj.ProjStdParallel1GeoKey, tagNumbersObj.ProjStdParallel2GeoKey, tagNumbersObj.ProjNatOriginLongGeoKey, tagNumbersObj.ProjFalseOriginLongGeoKey, tagNumbersObj.ProjFalseOriginLatGeoKey, tagNumbersObj.ProjFalseOriginEastingGeoKey, tagNumbersObj.ProjFalseOriginNorthingGeoKey});
		
		geoTagRelatedTiffFields[4] = new TIFFField(tagNumbersObj.GeoKeyDirectory_TAG, TIFFField.TIFF_SHORT,geoKeyDirectory.length, geoKeyDirectory);

        return geoTagRelatedTiffFields;    
    }    

	/**
	 * Like the WGS84 LCC call, but the semi-major and semi-minor axes are appended to the double
	 * parameters after the seven projection values.
	 */
	public TIFFField[] addProjection_LCC_Everest_Everest(double xRes, double yRes,
                double tiePointX, double tiePointY, 
				double semiMajorAxis, double semiMinorAxis, double parallel1, 
				double parallel2,
                double longCentralMeridian, double latProjOrigin,				
                double falseEastingAtCentralMeridian,	
                double falseNorthingAtOrigin)
    {
        System.out.println("Inside addProjection_LCC_Everest_Everest()......."+tiePointX+" "+tiePointY);

        
		modelPixelScaleArr = new double[]{xRes, yRes, 0};
		double tempTiePointX =  tiePointX;
		double tempTiePointY = tiePointY;
		modelTiePointArr = new double[]{0, 0, 0, tempTiePointX, 
									tempTiePointY, 0.0};
		System.out.println(""+tempTiePointX+""+tempTiePointY);
        
		// Nine doubles: the first seven match the WGS84 LCC order and the two ellipsoid axes come
		// last.
		doubelParamsArr = new double[]{
							parallel1,
							parallel2,
							longCentralMeridian,
							longCentralMeridian,
							latProjOrigin,
							falseEastingAtCentralMeridian,
							falseNorthingAtOrigin,
							semiMajorAxis,
							semiMinorAxis
							
  					};
				
		gtModelTypeGeoKeyArr = new char[]{1};
		gtRasterTypeGeoKeyArr = new char[]{1};

		GeographicTypeGeoKey = new char[]{4326}; //WGS84
		
		ProjectedCSTypeGeoKey = new char[]{32767};
		ProjectionGeoKey = new char[]{32767};		
		
		ProjCoordTransGeoKey = new char[]{8};
		
		ProjLinearUnitsGeoKey = new char[]{9001};
		
		java.util.Date date = new java.util.Date();
		
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		// Only the text names Everest; the key fields set above hold the same codes as the WGS84
		// LCC call.
		String testStr =""+sdf.format(date)+" \n Projection name=LCC,Datum=Everest,Ellipsoid=Everest";
		char[] testAscii = testStr.toCharArray(); 
			
		System.out.println("testAscii="+testAscii);		
		
		geoTagRelatedTiffFields = new TIFFField[5];

		geoTagRelatedTiffFields[0] = new TIFFField(tagNumbersObj.GeoDoubleParams_TAG, TIFFField.TIFF_DOUBLE, doubelParamsArr.length, doubelParamsArr);

        geoTagRelatedTiffFields[1] = new TIFFField(tagNumbersObj.ModelPixelScaleTag_TAG, TIFFField.TIFF_DOUBLE, modelPixelScaleArr.length, modelPixelScaleArr);

        geoTagRelatedTiffFields[2] = new TIFFField(tagNumbersObj.ModelTiePointTag_TAG, TIFFField.TIFF_DOUBLE, modelTiePointArr.length, modelTiePointArr);

        geoTagRelatedTiffFields[3] = new TIFFField(tagNumbersObj.GeoAsciiParams_TAG, TIFFField.TIFF_ASCII, 1, new String[]{testStr});

		// The same seven double keys as the WGS84 LCC call are passed here.
		char []geoKeyDirectory = geoKeys(new int[]{tagNumbersObj.ProjStdParallel1GeoKey, tagNumbersObj.ProjStdParallel2GeoKey, tagNumbersObj.ProjNatOriginLongGeoKey, tagNumbersObj.ProjFalseOriginLongGeoKey, tagNumbersObj.ProjFalseOriginLatGeoKey, tagNumbersObj.ProjFalseOriginEastingGeoKey, tagNumbersObj.ProjFalseOriginNorthingGeoKey});
		
		geoTagRelatedTiffFields[4] = new TIFFField(tagNumbersObj.GeoKeyDirectory_TAG, TIFFField.TIFF_SHORT,geoKeyDirectory.length, geoKeyDirectory);

        return geoTagRelatedTiffFields;    
    }   


	/**
	 * Returns four fields (pixel scale, tie point, ASCII text, key directory) and no
	 * GeoDoubleParams; the zone is identified entirely through the projected CS code derived from
	 * zoneNo and NorS.
	 */
	public TIFFField[] addProjection_UTM_WGS84_WGS84(double xRes, double yRes,
                double tiePointX, double tiePointY,				
                double zoneNo, char NorS
                )
    {
        System.out.println("Inside addUTMProjectionFields()......");

		modelPixelScaleArr = new double[]{xRes, yRes, 0};
		
		double tempTiePointX =  tiePointX;
		double tempTiePointY = tiePointY;
		
		modelTiePointArr = new double[]{0, 0, 0, tempTiePointX, tempTiePointY, 0.0};

		System.out.println(""+tempTiePointX+""+tempTiePointY);
        
		gtModelTypeGeoKeyArr = new char[]{1};
		gtRasterTypeGeoKeyArr = new char[]{1};

		// EPSG code of the UTM zone: 32601 + zone - 1 (north), 32701 + zone - 1 (south)
		double projectedCSTypeGeoKey = 0;
		double NstartNo = 32601;
		double SstartNo = 32701;
		// Worked example: zone 43 with 'N' gives 32601 + 43 - 1 = 32643; with 'S' it gives 32701 +
		// 43 - 1 = 32743. Both cases are accepted.
		if( (NorS == 'N') || (NorS == 'n') )
		{
			projectedCSTypeGeoKey = NstartNo + zoneNo - 1; 
		}
		else
		{
			// Any other hemisphere letter leaves the code at 0, and that 0 is what gets stored.
			if( (NorS == 'S') || (NorS == 's') )
			{
				projectedCSTypeGeoKey = SstartNo + zoneNo - 1; 	
			}
		}
		
		// The double-to-char cast drops any fraction, so zoneNo 43.7 with 'N' stores 32643.
		ProjectedCSTypeGeoKey = new char[]{(char)projectedCSTypeGeoKey};

		// GeographicTypeGeoKey, ProjectionGeoKey and ProjCoordTransGeoKey are not assigned in this
		// method, so geoKeys reads whatever values an earlier call on this instance left in them.
		ProjLinearUnitsGeoKey = new char[]{9001}; // m

		java.util.Date date = new java.util.Date();
		
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		String testStr =""+sdf.format(date)+" \n Projection name=UTM,Datum=WGS84,Ellipsoid=WGS84";
		char[] testAscii = testStr.toCharArray(); 
			
		System.out.println("testAscii="+testAscii);		
		
		// Four slots, and every index below is one lower than in the five-field methods, because
		// there is no GeoDoubleParams entry.
		geoTagRelatedTiffFields = new TIFFField[4];

        geoTagRelatedTiffFields[0] = 
			new TIFFField(
					tagNumbersObj.ModelPixelScaleTag_TAG,
					TIFFField.TIFF_DOUBLE,
					modelPixelScaleArr.length,
					modelPixelScaleArr
							);

        geoTagRelatedTiffFields[1] = 
		  	new TIFFField(
				tagNumbersObj.ModelTiePointTag_TAG,
				TIFFField.TIFF_DOUBLE, 
				modelTiePointArr.length, 
				modelTiePointArr
								);

        geoTagRelatedTiffFields[2] = 
			new TIFFField(
				tagNumbersObj.GeoAsciiParams_TAG, 
				TIFFField.TIFF_ASCII,
				1, 
				new String[]{testStr}
								);


		// The empty list means no double-parameter keys are passed to geoKeyDirectory for this
		// call.
		char []geoKeyDirectory = geoKeys(new int[]{});
		
        geoTagRelatedTiffFields[3] = 
        	new TIFFField(
        		tagNumbersObj.GeoKeyDirectory_TAG,
        		TIFFField.TIFF_SHORT, 
        		geoKeyDirectory.length, 
        		geoKeyDirectory
        						); 

        return geoTagRelatedTiffFields;        
    }   
	
	
	/**
	 * Same zone handling as the WGS84 UTM call, but this method also emits a GeoDoubleParams field
	 * holding the two ellipsoid axes, giving five fields.
	 */
	public TIFFField[] addProjection_UTM_Everest_Everest(double xRes, double yRes,
                double tiePointX, double tiePointY,				
                double semiMajorAxis, double semiMinorAxis,double zoneNo, char NorS)
    {
        System.out.println("Inside addUTMProjectionFields()......");

		modelPixelScaleArr = new double[]{xRes, yRes, 0};
		
		double tempTiePointX =  tiePointX;
		double tempTiePointY = tiePointY;
		
		modelTiePointArr = new double[]{0, 0, 0, tempTiePointX, tempTiePointY, 0.0};

		System.out.println(""+tempTiePointX+""+tempTiePointY);
        
		gtModelTypeGeoKeyArr = new char[]{1};
		gtRasterTypeGeoKeyArr = new char[]{1};

		// EPSG code of the UTM zone: 32601 + zone - 1 (north), 32701 + zone - 1 (south)
		double projectedCSTypeGeoKey = 0;
		double NstartNo = 32601;
		double SstartNo = 32701;
		// Same rule as the WGS84 UTM call: for example, zone 44 with 's' gives 32701 + 44 - 1 =
		// 32744, and any letter other than N, n, S or s gives 0.
		if( (NorS == 'N') || (NorS == 'n') )
		{
			projectedCSTypeGeoKey = NstartNo + zoneNo - 1; 
		}
		else
		{
			if( (NorS == 'S') || (NorS == 's') )
			{
				projectedCSTypeGeoKey = SstartNo + zoneNo - 1; 	
			}
		}
		
		// Semi-major axis first, then semi-minor.
		doubelParamsArr = new double[]{semiMajorAxis, semiMinorAxis};
		
		// As in the WGS84 UTM call, the geographic, projection and transformation key fields are
		// left as earlier calls set them.
		ProjectedCSTypeGeoKey = new char[]{(char)projectedCSTypeGeoKey};

		ProjLinearUnitsGeoKey = new char[]{9001}; // m

		java.util.Date date = new java.util.Date();
		
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		String testStr =""+sdf.format(date)+" \n Projection name=UTM,Datum=Everest,Ellipsoid=Everest";
		char[] testAscii = testStr.toCharArray(); 
			
		System.out.println("testAscii="+testAscii);		
		
		// Five slots: the double params occupy index 0 and shift the other four fields up by one
		// compared with the WGS84 UTM call.
		geoTagRelatedTiffFields = new TIFFField[5];

        geoTagRelatedTiffFields[0] = new TIFFField(tagNumbersObj.GeoDoubleParams_TAG, TIFFField.TIFF_DOUBLE, doubelParamsArr.length, doubelParamsArr);

		geoTagRelatedTiffFields[1] = 
			new TIFFField(
					tagNumbersObj.ModelPixelScaleTag_TAG,
					TIFFField.TIFF_DOUBLE,
					modelPixelScaleArr.length,
					modelPixelScaleArr
							);

        geoTagRelatedTiffFields[2] = 
		  	new TIFFField(
				tagNumbersObj.ModelTiePointTag_TAG,
				TIFFField.TIFF_DOUBLE, 
				modelTiePointArr.length, 
				modelTiePointArr
								);

        geoTagRelatedTiffFields[3] = 
			new TIFFField(
				tagNumbersObj.GeoAsciiParams_TAG, 
				TIFFField.TIFF_ASCII,
				1, 
				new String[]{testStr}
								);


		// As in the WGS84 UTM call, no double-parameter keys are passed.
		char []geoKeyDirectory = geoKeys(new int[]{});
		
        geoTagRelatedTiffFields[4] = 
        	new TIFFField(
        		tagNumbersObj.GeoKeyDirectory_TAG,
        		TIFFField.TIFF_SHORT, 
        		geoKeyDirectory.length, 
        		geoKeyDirectory
        						); 

        return geoTagRelatedTiffFields;        
    }   

	/**
	 * Five fields, with four doubles stored as centre longitude, origin latitude, false easting
	 * and false northing. This order differs from the order of the method's parameters.
	 */
	public TIFFField[] addProjection_Polyconic_WGS84_WGS84(double xRes, double yRes,
			    double tiePointX, double tiePointY, double projOriginLat, 
				double projCenterLong, double projFalseEasting, 
				double projFalseNorthing)
    {
        System.out.println("Inside addProjection_Polyconic_WGS84_WGS84()......");

        
		modelPixelScaleArr = new double[]{xRes, yRes, 0};
		double tempTiePointX =  tiePointX;
		double tempTiePointY = tiePointY;
		modelTiePointArr = new double[]{0, 0, 0, tempTiePointX, 
									tempTiePointY, 0.0};
		System.out.println(""+tempTiePointX+""+tempTiePointY);
        
		// Longitude comes before latitude here, even though projOriginLat comes first among the
		// parameters, so that the values line up with the key list below.
		doubelParamsArr = new double[]{projCenterLong, projOriginLat, projFalseEasting, projFalseNorthing};
				
		gtModelTypeGeoKeyArr = new char[]{1};
		gtRasterTypeGeoKeyArr = new char[]{1};
		GeographicTypeGeoKey = new char[]{4326}; //WGS84

		ProjectedCSTypeGeoKey = new char[]{32767};
		
		ProjectionGeoKey = new char[]{ 32767 };		
		// Transformation code 22 is shared with the Everest Polyconic method.
		ProjCoordTransGeoKey = new char[]{22};
		ProjLinearUnitsGeoKey = new char[]{9001}; // m
		
		java.util.Date date = new java.util.Date();
		
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		String testStr =""+sdf.format(date)+" \n Projection name=Polyconic,Ellipsoid=WGS84,Datum=WGS84";
		char[] testAscii = testStr.toCharArray(); 
			
		System.out.println("testAscii="+testAscii);		
		
		geoTagRelatedTiffFields = new TIFFField[5];

		geoTagRelatedTiffFields[0] = new TIFFField(tagNumbersObj.GeoDoubleParams_TAG, TIFFField.TIFF_DOUBLE, doubelParamsArr.length, doubelParamsArr);

        geoTagRelatedTiffFields[1] = new TIFFField(tagNumbersObj.ModelPixelScaleTag_TAG, TIFFField.TIFF_DOUBLE, modelPixelScaleArr.length, modelPixelScaleArr);

        geoTagRelatedTiffFields[2] = new TIFFField(tagNumbersObj.ModelTiePointTag_TAG, TIFFField.TIFF_DOUBLE, modelTiePointArr.length, modelTiePointArr);

        geoTagRelatedTiffFields[3] = new TIFFField(tagNumbersObj.GeoAsciiParams_TAG, TIFFField.TIFF_ASCII, 1, new String[]{testStr});

		// These keys must stay in the same sequence as doubelParamsArr: natural origin longitude,
		// natural origin latitude, false easting, false northing.
		char []geoKeyDirectory = geoKeys(new int[]{tagNumbersObj.ProjNatOriginLongGeoKey, tagNumbersObj.ProjNatOriginLatGeoKey, tagNumbersObj.ProjFalseEastingGeoKey, tagNumbersObj.ProjFalseNorthingGeoKey});
		
		geoTagRelatedTiffFields[4] = new TIFFField(tagNumbersObj.GeoKeyDirectory_TAG, TIFFField.TIFF_SHORT,geoKeyDirectory.length, geoKeyDirectory);

        return geoTagRelatedTiffFields;    
    }   	
	
	/**
	 * Like the WGS84 Polyconic call, with the semi-major and semi-minor axes added after the four
	 * projection doubles, giving six values.
	 */
	public TIFFField[] addProjection_Polyconic_Everest_Everest(double xRes, double yRes,
			    double tiePointX, double tiePointY, double semiMajorAxis,
				double semiMinorAxis, double projOriginLat, 
				double projCenterLong, double projFalseEasting, 
				double projFalseNorthing)
    {
        System.out.println("Inside addProjection_Polyconic_Everest_Everest()......");

        
		modelPixelScaleArr = new double[]{xRes, yRes, 0};
		double tempTiePointX =  tiePointX;
		double tempTiePointY = tiePointY;
		modelTiePointArr = new double[]{0, 0, 0, tempTiePointX, 
									tempTiePointY, 0.0};
		System.out.println(""+tempTiePointX+""+tempTiePointY);
        
		// Six values: the first four keep the WGS84 Polyconic order and the two axes follow.
		doubelParamsArr = new double[]{projCenterLong, projOriginLat, projFalseEasting, projFalseNorthing, 
									semiMajorAxis, semiMinorAxis, };
				
		gtModelTypeGeoKeyArr = new char[]{1};
		gtRasterTypeGeoKeyArr = new char[]{1};
		GeographicTypeGeoKey = new char[]{4326}; //WGS84

		ProjectedCSTypeGeoKey = new char[]{32767};		
		ProjectionGeoKey = new char[]{32767};		
		
		ProjCoordTransGeoKey = new char[]{22};
		ProjLinearUnitsGeoKey = new char[]{9001}; // m
		
		java.util.Date date = new java.util.Date();
		
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		String testStr =""+sdf.format(date)+" \n Projection name=Polyconic,Ellipsoid=WGS84,Datum=WGS84";
		char[] testAscii = testStr.toCharArray(); 
			
		System.out.println("testAscii="+testAscii);		
		
		geoTagRelatedTiffFields = new TIFFField[5];

		geoTagRelatedTiffFields[0] = new TIFFField(tagNumbersObj.GeoDoubleParams_TAG, TIFFField.TIFF_DOUBLE, doubelParamsArr.length, doubelParamsArr);

        geoTagRelatedTiffFields[1] = new TIFFField(tagNumbersObj.ModelPixelScaleTag_TAG, TIFFField.TIFF_DOUBLE, modelPixelScaleArr.length, modelPixelScaleArr);

        geoTagRelatedTiffFields[2] = new TIFFField(tagNumbersObj.ModelTiePointTag_TAG, TIFFField.TIFF_DOUBLE, modelTiePointArr.length, modelTiePointArr);

        geoTagRelatedTiffFields[3] = new TIFFField(tagNumbersObj.GeoAsciiParams_TAG, TIFFField.TIFF_ASCII, 1, new String[]{testStr});

		// Only the first four doubles get keys here, the same four as in the WGS84 Polyconic call.
		char []geoKeyDirectory = geoKeys(new int[]{tagNumbersObj.ProjNatOriginLongGeoKey, tagNumbersObj.ProjNatOriginLatGeoKey, tagNumbersObj.ProjFalseEastingGeoKey, tagNumbersObj.ProjFalseNorthingGeoKey});
		
		geoTagRelatedTiffFields[4] = new TIFFField(tagNumbersObj.GeoKeyDirectory_TAG, TIFFField.TIFF_SHORT,geoKeyDirectory.length, geoKeyDirectory);
		
		return geoTagRelatedTiffFields;    
    }   	

	/**
	 * Returns four fields with no double parameters, for a raster in plain latitude and longitude,
	 * so xRes, yRes and the tie point are in the same units as the coordinates.
	 */
	public TIFFField[] addProjection_Geographic_WGS84_WGS84(double xRes, double yRes,
                double tiePointX, double tiePointY 
                )
    {
        System.out.println("Inside addProjection_Geographic_WGS84_WGS84()......");
		System.out.println("xRes="+xRes+" yRes="+yRes);

		modelPixelScaleArr = new double[]{xRes, yRes, 0};
		
		double tempTiePointX =  tiePointX;
		double tempTiePointY = tiePointY;
		
		modelTiePointArr = new double[]{0, 0, 0, tempTiePointX, tempTiePointY, 0.0};

		System.out.println(""+tempTiePointX+""+tempTiePointY);
        
		// Model type 2, unlike the 1 set by every projected method.
		gtModelTypeGeoKeyArr = new char[]{2};
		gtRasterTypeGeoKeyArr = new char[]{1};
		
		// ProjectedCSTypeGeoKey, ProjectionGeoKey, ProjCoordTransGeoKey and ProjLinearUnitsGeoKey
		// are not assigned here, so geoKeys reads them as left by earlier calls, or null on a
		// fresh instance.
		GeographicTypeGeoKey = new char[]{4326}; //WGS84 geographics with respect to EPSG
		
		geographicAngularUnitsGeoKey = new char[]{2054};

		java.util.Date date = new java.util.Date();
		
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		String testStr =""+sdf.format(date)+" \nwith Geograhic Lat/Lon,Datum=WGS84";
		char[] testAscii = testStr.toCharArray(); 
			
		System.out.println("testAscii="+testAscii);		
		
		// Here geoKeys runs before the field array is allocated; the order does not matter because
		// it only reads the key fields already set above.
		char []geoKeyDirectory = geoKeys(new int[]{});
		
		geoTagRelatedTiffFields = new TIFFField[4];
	
        geoTagRelatedTiffFields[0] = 
			new TIFFField(
					tagNumbersObj.ModelPixelScaleTag_TAG,
					TIFFField.TIFF_DOUBLE,
					modelPixelScaleArr.length,
					modelPixelScaleArr
							);

        geoTagRelatedTiffFields[1] = 
		  	new TIFFField(
				tagNumbersObj.ModelTiePointTag_TAG,
				TIFFField.TIFF_DOUBLE, 
				modelTiePointArr.length, 
				modelTiePointArr
								);

        geoTagRelatedTiffFields[2] = 
			new TIFFField(
				tagNumbersObj.GeoAsciiParams_TAG, 
				TIFFField.TIFF_ASCII,
				1, 
				new String[]{testStr}
								);


        geoTagRelatedTiffFields[3] = 
        	new TIFFField(
        		tagNumbersObj.GeoKeyDirectory_TAG,
        		TIFFField.TIFF_SHORT, 
        		geoKeyDirectory.length, 
        		geoKeyDirectory
        						); 

        return geoTagRelatedTiffFields;        
    }    

    

	/* GeoKeyDirectory of the keys set above, the doubles in the order of GeoDoubleParams */
	private char[] geoKeys(int[] doubleKeys)
	{
		// Fixed key order whose positions match the values array below one to one; adding a key
		// means adding its field at the same index in both arrays.
		int[] keys = {tagNumbersObj.GTModelTypeGeoKey, tagNumbersObj.GTRasterTypeGeoKey, tagNumbersObj.GeographicTypeGeoKey, tagNumbersObj.ProjectedCSTypeGeoKey,
				tagNumbersObj.ProjectionGeoKey, tagNumbersObj.ProjCoordTransGeoKey, tagNumbersObj.ProjLinearUnitsGeoKey};
		// Rows are read from the fields at call time, so each value is whatever the most recent
		// assignment left, possibly from an earlier call or still null.
		char[][] values = {gtModelTypeGeoKeyArr, gtRasterTypeGeoKeyArr, GeographicTypeGeoKey, ProjectedCSTypeGeoKey,
				ProjectionGeoKey, ProjCoordTransGeoKey, ProjLinearUnitsGeoKey};
		// Builds the directory as a char array, whose length becomes the TIFF_SHORT count of the
		// GeoKeyDirectory field.
		return tagNumbersObj.geoKeyDirectory(keys, values, doubleKeys);
	}
}
