/*
 * Holds the metadata of one image product in mutable fields that a single instance reuses:
 * flushData resets them, and readTiff fills them by handing this object to
 * TiffFinal.getHeaderInfo. computeParams then fits coefficient sets from the five stored lat/lon
 * and pixel/line pairs. isMainMap depends on the inverse sets pcInv/prInv and on pixs/scans, so
 * getMapsCoveredNewSingle works only after a header read and computeParams. The remaining methods
 * parse fixed-width coordinates and key/value lines, split paths on fileSep, search directories
 * for TIFF files and zero-pad numbers.
 */
import Utils.Utilities;

import checkmask.CommonClass;

import java.awt.Polygon;
import java.io.File;
import java.sql.Date;
import java.util.StringTokenizer;
import java.util.Vector;

public class ProductInfo {
    /**
     * Platform separator, set in flushData; getFilenameBase, getFileDirectory and getImageFile
     * split or build paths with it, so paths written with a different separator are not split.
     */
    String fileSep;
    
    String source;
    String QCFlag;
    String pr5flag;
    String proCode, reqId, satCode, senCode, dop, fileformat, imageFormat, sceneType;
    /**
     * flushData resets bytesP to 1 rather than 0, while every other count here starts at 0.
     */
    int orbit, path, row, bands, bytesP, pixs, scans, totVol, presentVol;
    String[] bandNosInVol;
    String[] totBandnos, presentBandnos;
    int     scene, satShift, recLen;
    Date updateDate, dopDate, genDate;
    
    String cdcode = "", pcode, maskcode="N", subId;
    int cdno = 0;
    boolean mergedFlag = false;
    /**
     * Six parallel five-element arrays; computeParams pairs imgLat[i]/imgLon[i] with
     * imgPix[i]/imgLin[i] at the same index i.
     */
    double[] imgLat, imgLon, imgLin, imgPix, scnMtrX, scnMtrY;

/*For Orthodata*/
    double lookangle, cenlat;
    double[] ulVal;
    /**
     * Allocated only here, so unlike ulVal it is not replaced or cleared by flushData and keeps
     * values across products.
     */
    double[] lrVal = new double[2];
    double meridian, orgPar, falseEast, falseNorth, stdPar1, stdPar2, rmajor, rminor;
    String projection, Datum, ellipsoid;
    String hSphere, projectionId, datumId, ellipsoidId;
    int zone;   
    String imgFile="", fDir = "", passtype="";
    double res = 0, resy=0;
    String imageFiles[];
    /*Variables to restore maps covered*/
    float ovrscale, maxgray; 
    String mainMap;
    int compression;
    
    /**
     * Stay null until computeParams runs; pcInv and prInv are used by isMainMap, which passes them
     * to computeLatLonCursor.
     */
    double[]   pc, pcInv, pr, prInv;
    
    String[] labStr;
    
    String[] mapsCovA, mapsCov;
    
    CommonClass app;
    Utilities u;
    TiffFinal tf;
    int retValue, rqyear, sampleDimension, rqno, prno, fileHead, prefix, novols;
    String coOrdSystem, proDesc, satId, senId, volno;
    boolean outFlag;
    
    String proType;
    
    String processingLevel;
    String imagingMode;
    String ses_str_seg_sce;
    
    String satCode_spec, senCode_spec, dop_spec, bandsUsed_spec;
    int orbit_spec, path_spec, row_spec;
    Date dopDate_spec;
    
    /*For Entries in Tables*/
    Vector satelliteIdDet, satelliteDet, sensorIdDet[], sensorDet[], productCodesVec;
    Vector cdCodesVec, projectionIdVec, projectionNameVec, datumIdVec, datumNameVec, spheroidIdVec, spheroidNameVec;
    
    /**
     * tf must exist before any readTiff call; flushData sets proType and the other three strings
     * to "" again, so all fields begin in the flushData state.
     */
    public ProductInfo() {
        tf = new TiffFinal();
        proType = "";
        processingLevel = "";
        imagingMode = "";
        ses_str_seg_sce = "";
        flushData();
        u = new Utilities();
        app = null;
    }
    
    /**
     * Resets every per-product field so the instance can be reused for the next product; the
     * coordinate arrays are replaced with new ones rather than cleared, so an array reference
     * taken earlier keeps its old values.
     */
    public void flushData() {
        fileSep = File.separator;
        source = "";
        proCode = "";
        reqId = "";
        satCode = "";
        senCode = "";
        dop = "";
        fileformat = "";
        imageFormat = "";
        sceneType = " ";
        orbit = 0;
        path = 0;
        row  = 0;
        bands = 0;
        totBandnos = null;
        presentBandnos = null;
        bytesP = 1;
        pixs = 0;
        scans = 0;
        totVol = 0;
        presentVol = 0;
        bandNosInVol = null;
        scene = 0;
        satShift = 0;
        QCFlag = "Q";
        pr5flag = "N";
        mergedFlag = false;
        updateDate = null;
        dopDate = null;
        genDate = null;
        cdcode = "";
        cdno = 0;
        recLen = 0;
        pcode = "";
        maskcode = "N";
        subId = "";
        
        imgLat = new double[5];
        imgLon = new double[5];
        imgLin = new double[5];
        imgPix = new double[5];
        scnMtrX = new double[5];
        scnMtrY = new double[5];
        for (int i=0; i<5; i++) {
            imgLat[i] = 0.0;
            imgLon[i] = 0.0;
            imgLin[i] = 0.0;
            imgPix[i] = 0.0;
            scnMtrX[i] = 0.0;
            scnMtrY[i] = 0.0;
        }
/*For Orthodata*/
        lookangle = 0.00005;
        cenlat = 0.0;
        ulVal = new double[2];
        for (int i=0; i<2; i++)   ulVal[i] = 0.0;
        meridian = 0.0;
        orgPar  = 0.0;
        falseEast = 0.0;
        falseNorth = 0.0;
        stdPar1 = 0.0;
        stdPar2 = 0.0;
        rmajor  = 6.3772763e6;
        rminor  = 6.3560754e6;
        projection = "NoPr";
        Datum = "";
        ellipsoid  = "";
        hSphere  = "N";
        zone = -1;
        imgFile = "";
        fDir = "";
        passtype = "PLD";
        res = 0.0;
        // A single-slot array whose only element is null until something assigns it.
        imageFiles = new String[1];
        /*Variables to restore maps covered*/
        ovrscale = 0.0f;
        maxgray = 255.0f;
        mainMap = "";
        compression = 0;
        rqyear=0;
        sampleDimension=0;
        rqno=0;
        prno=0;
        fileHead=0;
        prefix=0;
        novols=0;
        coOrdSystem="";
        proDesc="";
        satId="";
        senId="";
        volno="";
        
        pc = null;
        pcInv = null;
        pr = null;
        prInv = null;
        
        labStr = null;
        
        mapsCovA=null;
        mapsCov = null;
        
        // For Specific Columns during searching
        satCode_spec = "";
        senCode_spec = "";
        dop_spec = "";
        dopDate_spec = null;
        orbit_spec = 0;
        path_spec = 0;
        row_spec = 0;
        bandsUsed_spec = "";
        proType = "";
        processingLevel = "";
        imagingMode = "";
        ses_str_seg_sce = "";
    }
    
    /**
     * Checks only the last path component for five literal prefixes, in order, and returns the
     * matched prefix, so "/d/BAND3.TIF" gives "BAND"; mixed spellings such as "Band" or "IMAGEry"
     * fall through to null.
     */
    public String getFilenameBase(String fname) {
        System.out.println("fname===" + fname + " " + fileSep);
        String[] parts = u.getStringArray(fname, fileSep);
        if (parts[parts.length-1].startsWith("IMAGERY"))
            return ("IMAGERY");
        else if (parts[parts.length-1].startsWith("Imagery"))
            return ("Imagery");
        else if (parts[parts.length-1].startsWith("imagery"))
            return ("imagery");
        else if (parts[parts.length-1].startsWith("BAND"))
            return ("BAND");
        else if (parts[parts.length-1].startsWith("band"))
            return ("band");
        else
            return null;
    }
    
    /**
     * Returns the last '.'-separated token, so "scene.01.tif" gives "tif". A name with no dot
     * returns the whole string, a dot only in a directory gives "b/file" for "/a.b/file", and an
     * empty or all-dot string returns null.
     */
    public String getExtension(String fname) {
        String ext = null;
        StringTokenizer tokenizer = new StringTokenizer(fname, ".");
        while (tokenizer.hasMoreTokens())
            ext = tokenizer.nextToken();
        return (ext);
    }
    
	/**
	 * The return value reflects only isTiffFile; imageFormat is left unchanged for a non-TIFF.
	 * Otherwise a projection always wins: GeoTif whenever getProjection is true, StdTif when only
	 * flag 270 is set, and GenTif when neither is.
	 */
	public boolean readTiff(String imgFile) {
        boolean status;
        this.imgFile = imgFile;
        status = tf.isTiffFile(imgFile);
        if(!status) {
            System.out.println("Not a Tiff file");
        } else {
            System.out.println(".................***" + tf);
            tf.getHeaderInfo(imgFile, this);
            System.out.println("TiffHeader Info after");
            boolean status270 = tf.getFlag270(imgFile);
            System.out.println("status227700=" + status270);
            boolean statusPro = tf.getProjection(imgFile);
            System.out.println("status270" + status270 + " " + statusPro);
            if (status270 && !statusPro) imageFormat = "StdTif";
            else if (!statusPro)         imageFormat = "GenTif";
            else                         imageFormat = "GeoTif";
            System.out.println("imageFormat=" + imageFormat);
            
            for (int i=0; i<imgLat.length; i++) {
                System.out.println("&&&&&&&&&&&&&imglat=" + imgLat[i] + " " + imgLon[i]);
            }
        }
        System.out.println("Status ***********=" + status);
        return status;
    }
    
    /**
     * Dereferences totBandnos, which flushData sets to null, so it throws NullPointerException
     * unless a header read has filled that array.
     */
    public void printProdInfo() {
        System.out.println(" bands = "+bands+"  totBandnos = "+totBandnos.length);
        System.out.println(" bytesP = "+bytesP+" pixs = "+pixs+" scans="+scans+" resolution="+res);
        System.out.println("imgLat = "+imgLat[0]+" "+imgLat[1]+" "+imgLat[2]+" "+imgLat[3]+" "+imgLat[4]);
        System.out.println("imgLon = "+imgLon[0]+" "+imgLon[1]+" "+imgLon[2]+" "+imgLon[3]+" "+imgLon[4]);
        System.out.println("imgLin = "+imgLin[0]+" "+imgLin[1]+" "+imgLin[2]+" "+imgLin[3]+" "+imgLin[4]);
        System.out.println("imgLat = "+imgPix[0]+" "+imgPix[1]+" "+imgPix[2]+" "+imgPix[3]+" "+imgPix[4]);
        System.out.println("lookangle="+lookangle+" cenlat = "+cenlat+" ulVal = "+ulVal[0]+" "+ulVal[1]);
        System.out.println("meridian="+meridian+" orgPar="+orgPar+" falseEast="+falseEast+" falseNorth="+falseNorth);
        System.out.println("stdPar1="+stdPar1+" stdPar2="+stdPar2+" rmajor="+rmajor+" rminor ="+rminor);
        System.out.println(" projection="+projection+" "+projectionId+" Datum="+Datum+" "+datumId+" ellipsoid="+ellipsoid+" "+ellipsoidId);
        System.out.println("hSphere="+hSphere+" zone="+zone+" imgFile="+imgFile+" fDir="+fDir);
        System.out.println("sampleDimension="+sampleDimension);
    }
    
    /**
     * Parses fixed-width text with the hemisphere letter last. Longitude uses DDDMMSS.SSS, so
     * "0773015.000E" gives 77 + 30/60 + 15.000/3600 = 77.5041667. Latitude uses DDMMSS.SSS, so
     * "123045.000N" gives 12 + 0.5 + 0.0125 = 12.5125. Only W or S negates the value, and shorter
     * strings throw StringIndexOutOfBoundsException.
     */
    public double getValueOfCoord(String inStr, boolean inFlg) {
        int degrees, minutes;
        double seconds, outVal;
        String hemisphere;
        
        if (inFlg) {        // for Longitude
            hemisphere = inStr.substring(inStr.length()-1, inStr.length()).trim();
            degrees = Integer.parseInt(inStr.substring(0,3).trim());
            minutes = Integer.parseInt(inStr.substring(3,5).trim());
            seconds = Double.valueOf(inStr.substring(5,11).trim());
            outVal = degrees + (minutes/60.0) + (seconds/3600.0);
            if (hemisphere.equals("W")) outVal = -outVal;
        } else {
            hemisphere = inStr.substring(inStr.length()-1, inStr.length()).trim();
            degrees = Integer.parseInt(inStr.substring(0,2).trim());
            minutes = Integer.parseInt(inStr.substring(2,4).trim());
            seconds = Double.valueOf(inStr.substring(4,10).trim());
            outVal = degrees + (minutes/60.0) + (seconds/3600.0);
            if (hemisphere.equals("S")) outVal = -outVal;
        }
        return (outVal);
    }
    
    /**
     * Fills four 1-based corner pairs and a centre: (1,1), (imgW,1), (imgW,imgH), (1,imgH), then
     * the centre. The centre uses integer division, so imgW = 101 stores 50.0.
     */
    public double[] getSceneCoordinates(int imgW, int imgH) {
        double[]    outVal = new double[10];
        
        outVal[6] = 1.0;    //lX
        outVal[3] = 1.0;    // lY
        outVal[1] = 1.0;    // lX
        outVal[0] = 1.0;    // lY
        outVal[2] = imgW;   // rX
        outVal[5] = imgH;   // uY
        outVal[4] = imgW;   // rX
        outVal[7] = imgH;   // uY
        outVal[8] = imgW/2;   // rX cen
        outVal[9] = imgH/2;   // uY cen
        return (outVal);
    }
    
    /**
     * Interleaves the five points into coord as lat,lon pairs and classes the scale from the
     * longitude difference between points 1 and 0. For example, 0.3 gives imgSize 1 and 0.2 gives
     * 2, while exactly 0.125, 1.0 or more, or a negative value gives 0. Of the candidates other
     * than null and "NoMap", the first one that isMainMap accepts becomes mainMap; otherwise
     * "FLOAT" is stored and returned.
     */
    public String getMapsCoveredNewSingle() {
        double coord[] = new double[10];
        double mapCord[] = new double[10];
        boolean mapMainFlag=false; 
        
        int k=0, imgSize=0;
        
        for (int i=0; i<5; i++) {
            coord[k] = imgLat[i];
            coord[k+1] = imgLon[i];
            k+=2;
        }
        
        double sclSize = 0.0;
        sclSize = imgLon[1]-imgLon[0];
        
        System.out.println("  sclSize = "+sclSize);
        
        // The ranges are half-open on different sides: 0.25 falls in class 1, but 0.125 matches
        // neither test and becomes 0.
        if ((sclSize >= 0.25) && (sclSize < 1.0))   imgSize=1;
        else if ((sclSize < 0.25) && (sclSize > 0.125))   imgSize=2;
        else imgSize=0;
        
        String[] maps = u.getMapArrayNew(coord, imgSize);
        System.out.println("  no. of maps covered = "+maps.length+"  scl = "+sclSize+"   diff = "+sclSize+" imgSize = "+imgSize);
        
        
        for (int i=0; i<maps.length; i++) {
            if ((maps[i] != null) && (!maps[i].equals("NoMap"))) {
                System.out.println("  mps[i] = "+maps[i]+"  i = "+i+"  scl = "+imgSize);
                mapCord = u.getCoOrdinates(maps[i], imgSize);
                System.out.println("   mapcoord completed...");
                mapMainFlag = isMainMap(mapCord, coord);
                System.out.println("   mps[i] = "+maps[i]+"  mapMainFlag = "+mapMainFlag);
                if (mapMainFlag) {
                    mainMap = maps[i];
                    return mainMap;
                }
            }
        }
        mainMap = "FLOAT";
        return mainMap;
    }
    
    /**
     * Projects each of the four map corners into image pixel/line space through pcInv/prInv,
     * truncating to int. It counts how many land in the 1..pixs by 1..scans rectangle and accepts
     * when three or four are inside.
     */
    public boolean isMainMap(double[] mapCord, double[] coord) {
        double tmpxy[] = new double[2];
        boolean allFlag[] = new boolean[4];
        int flagCount = 0;
        int x[] = new int[4];
        int y[] = new int[4];
        x[0] = 1;       y[0] = 1;
        x[1] = pixs;    y[1] = 1;
        x[2] = pixs;    y[2] = scans;  
        x[3] = 1;       y[3] = scans;  
        // Polygon.contains treats points on the right and bottom edges as outside, so a corner
        // mapping exactly to x = pixs or y = scans is not counted.
        Polygon p = new Polygon(x, y, 4);    
        
        for (int i=0, j=0; i<4; i++,j+=2) {
            // Each pair in mapCord is passed as element j+1 first and element j second.
            tmpxy = u.computeLatLonCursor(mapCord[j+1], mapCord[j], pcInv, prInv);
            allFlag[i] = p.contains((int)tmpxy[0], (int)tmpxy[1]);
            if (allFlag[i]) flagCount++;
        }
        System.out.println("   allFlag[0] = "+allFlag[0]+"  allFlag[1] = "+allFlag[1]+"  allFlag[2] = "+allFlag[2]+"  allFlag[3] = "+allFlag[3]);
        if ((flagCount == 4) || (flagCount == 3)) return true;    
        else    return false;
    }

    /**
     * Matches by prefix, and the first matching line wins, so key "SAT" also matches a line
     * starting "SATID". The pieces after the first are rejoined with ':' so values containing
     * colons survive: if getStringArray yields ["T"," 10","20"], the result is "10:20". It returns
     * "" when no line matches.
     */
    public String getStringFromCDINFO(String key, String lines[]) {
        String outval = "", parts[];
        
        for (int i=0; i<lines.length; i++) {
            if (lines[i].startsWith(key)) {
                parts = u.getStringArray(lines[i], ":");
                for (int j=1; j<parts.length; j++) {
                    outval = outval + (j > 1 ? ":" : "") + parts[j];
                }
                return outval.trim();
            }
        }
        return outval;
    }
    
    /**
     * Same lookup as getStringFromCDINFO, but the pieces are concatenated with no separator, so an
     * '=' inside a value is dropped: pieces ["K","a","b"] give "ab".
     */
    public String getStringFromMETA(String key, String lines[]) {
        String outval = "", parts[];
        
        for (int i=0; i<lines.length; i++) {
            if (lines[i].startsWith(key)) {
                parts = u.getStringArray(lines[i], "=");
                for (int j=1; j<parts.length; j++) {
                    outval = outval + parts[j];
                }
                return outval.trim();
            }
        }
        return outval;
    }
    
    
    /**
     * Rejoins every component except the last and appends a trailing separator, so the result can
     * be concatenated directly with a file name.
     */
    public String getFileDirectory(String imgfile) {
        String parts[], outString=null;
        parts = u.getStringArray(imgfile, fileSep);
        
        for (int i=0; i<parts.length-1; i++) {
            if (i == 0) {
                outString = parts[i];
            } else {
                outString = outString + fileSep +  parts[i];
            }
        }
        outString = outString + fileSep;
        return outString;
    }
    
    /**
     * Takes the first regular file in src whose path ends in "TIF" or "tif", with a case-sensitive
     * check, so "x.Tif" is skipped. Subdirectories are searched depth-first through
     * getImageFileOrtho in listFiles order, which is not guaranteed. The method returns null when
     * nothing matches.
     */
    public String getImageFile(String src){
        String compareStr = null, comStrL = null;
        String inStr = null;
        String filePath = src;
        File ip = new File(src+fileSep);
        
        System.out.println("  proCode = "+proCode);
        
       	compareStr = "TIF";
       	comStrL = "tif";
    		
        // listFiles returns null when the path is not a readable directory, and the loop would
        // then throw NullPointerException.
        File[] files = ip.listFiles();
        for (int i=0; i<files.length; i++) {
            System.out.println("  files[i] = "+files[i].toString());
            if (files[i].isFile()) {
                if (files[i].toString().trim().endsWith(compareStr) || (files[i].toString().trim().endsWith(comStrL))) {
                    inStr = files[i].toString().trim();
                    return inStr;
                }
            } else {
                filePath = files[i].toString().trim() + fileSep;
                inStr = getImageFileOrtho(filePath);                
                if (inStr != null) return inStr;
            }
        }
        return inStr;
    }
    
    /**
     * Same depth-first search as getImageFile, started at src as given; the caller supplies the
     * trailing separator.
     */
    public String getImageFileOrtho(String src) {
        String compareStr = null, comStrL = null;
        String inStr = null;
       	compareStr = "TIF";
       	comStrL = "tif";
    		
        String filePath = src;
        System.out.println("   filepath = "+filePath);
        
        File ip = new File(filePath);
        File[] files = ip.listFiles();
        
        System.out.println("   filepath = "+filePath+"  files.length = "+files.length);
        
        for (int i=0; i<files.length; i++) {
            System.out.println("  files[i] = "+files[i].toString());
            if (files[i].isFile()) {
                if (files[i].toString().trim().endsWith(compareStr) || (files[i].toString().trim().endsWith(comStrL))) {
                    inStr = files[i].toString().trim();
                    return inStr;
                }
            } else {
                filePath = files[i].toString().trim() + fileSep;
                inStr = getImageFileOrtho(filePath);                
                if (inStr != null) return inStr;
            }
        }        
        return inStr;
    }
    
    
    /**
     * Requires the five point arrays to be filled first. pc/pr take lon/lat as inputs and
     * pixel/line as targets, while pcInv/prInv swap those roles, and the final 0 or 1 selects the
     * set.
     */
    public void computeParams() {
        double vx[] = new double[5];
        double vy[] = new double[5];
        double glat[] = new double[5];
        double glon[] = new double[5];
        
        for (int i=0; i<5; i++) {
            glat[i] = imgLat[i];
            glon[i] = imgLon[i];
            vx[i] = imgPix[i];
            vy[i] = imgLin[i];
        }
        pc = u.ReverseParams(glon, glat, vx, vy, 0);
        pr = u.ReverseParams(glon, glat, vx, vy, 1);
/* pcInv and prInv are Inverse for Maps Covered */        
        pcInv = u.ReverseParams(vx, vy, glon, glat,  0);
        prInv = u.ReverseParams(vx, vy, glon, glat,  1);
    }
    
    /**
     * Left-pads the decimal form with zeros up to size, so makeString(7,3) gives "007"; a value
     * already that long or longer is returned unchanged, so makeString(1234,3) gives "1234".
     */
    public String makeString(int value, int size) {
        String text ="";
        String outStr = "";
        text = text + value;
        if (text.length() < size) {
            for (int i=0; i<size-text.length(); i++) {
                outStr = outStr + "0";
            }
        }
        outStr = outStr + text;
        return outStr;
    }
}
