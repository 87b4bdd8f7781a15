import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class MVC_Frame extends JFrame {

    ProductInfo pi=null;

    int monthJulianVal;

    double outputULX=0,outputULY=0, outputLRY=0;
    int mvcWidth=0,mvcHeight=0;

    String [] ndviFile, vAlbedoFile;
    String [] aoiFile;
    byte [] day;


/*
 * Builds a composite tiff (and a matching day-of-acquisition tiff) over the common
 * intersection of the inputs: maximum value for NDVI, third minimum for albedo.
 */
private void mvc_ndviORalbedo_processIntersect3min(Vector piVec, String ndviFileName,  float cloudVal, int trimVal, float backgroundVal, String option) {
        String temp_1="";
        double startMtrx=0, endMtrx=0;
        double startlocMtrx=0, endlocMtrx=0;
        boolean secondFound=false, thirdFound=false;
        int [] tempStartY, tempEndY, tempStartX;
        int tempy=0, nooflines=0;

        byte [][][] day_final=null, min_day=null, leastmin_day=null;
        float [][][] data_f_final=null, data_min_final=null,data_leastmin_final=null;
        float [][][][] data_f;

        flushdata();

        System.out.println("Third Minimum...............");
        System.out.println("piVec size="+piVec.size());
        ///set the final extents of the tiff
        setOutputExtremesIntersect(piVec, option);
        for(int i=0; i<piVec.size(); i++)
             System.out.println("day "+i+" "+day[i]);

        String  ndviTiffName=ndviFileName;
        String dayTiffName="";
        if (option.equals("AWIFSNDVI")) dayTiffName=ndviFileName.substring(0,ndviFileName.length()-4)+"_"+monthJulianVal+"_day.tif";
        else dayTiffName=ndviFileName.substring(0,ndviFileName.length()-4)+"_day.tif";


        for(int i=0; i<piVec.size(); i++) {
            pi=(ProductInfo)piVec.elementAt(i);
            File f=new File(ndviFile[i]);
            if (!f.exists()) {
                if (option.equals("NDVI"))
                   createNDVI(pi, ndviFile[i], cloudVal, backgroundVal);
                else if (option.equals("ALBEDO") || option.equals("VALBEDO"))
                   createALBEDO(pi,ndviFile[i],vAlbedoFile[i], cloudVal, backgroundVal);

            }
            f=new File(aoiFile[i]);
            if (!f.exists())
               createAOI(ndviFile[i],trimVal);
        }

        Vector ndviVec=new Vector();
        ndviVec=addNDVIFilesToVec(piVec, option);
        System.out.println("ndviVec size="+ndviVec.size());

        TiffCreation tC=new TiffCreation();
        TiffCreation tcDay=new TiffCreation();
        tC.initTiff(ndviTiffName, mvcWidth, mvcHeight,1);
        tcDay.initTiff(dayTiffName, mvcWidth, mvcHeight,1,0);

        nooflines=200;
        BufferedReader aoi1[]=null;


         data_f =new float[ndviVec.size()][][][];

         int [] startx=new int [ndviVec.size()];
         int [] starty=new int [ndviVec.size()];
         int [] endx=new int [ndviVec.size()];
         int [] endy=new int [ndviVec.size()];


         tempStartY=new int [ndviVec.size()];
         tempEndY=new int [ndviVec.size()];
         tempStartX=new int [ndviVec.size()];

        System.out.println("outputULX ULY=="+outputULX+" "+outputULY);
         for(int i=0; i<ndviVec.size(); i++) {
             pi=(ProductInfo)ndviVec.elementAt(i);

             startx[i]=(int)((outputULX-pi.ulVal[0])/pi.res+0.5);
             starty[i]=(int)((pi.ulVal[1]-outputULY)/pi.res+0.5);
             endx[i]=(int)((pi.lrVal[0]-outputULX)/pi.res);
             endy[i]=(int)((outputULY-pi.lrVal[1])/pi.res);

             System.out.println("startx starty ="+  startx[i]+" "+starty[i]+" "+endx[i]+" "+endy[i]+" "+i+" "+pi.ulVal[0]+" "+pi.ulVal[1]+" "+pi.lrVal[0]+" "+pi.lrVal[1]);
         }

         aoi1=new BufferedReader [ndviVec.size()];
         int z=0;
         double j=outputULY;
        while (j>outputLRY) {

            if( j - (nooflines*pi.res) < outputLRY ) {
                nooflines =  (int)((j - outputLRY)/pi.res + 0.5);
            }
            if (nooflines<=0)
               break;
            tempy=(int)((outputULY-j)/pi.res + 0.5);
            if (tempy+nooflines>=mvcHeight) nooflines=mvcHeight-tempy-1;
            if (nooflines<=0) break;
            try {
                startlocMtrx=0;
                endlocMtrx=0;

                for(int i=0; i<ndviVec.size(); i++) {
                    pi=(ProductInfo)ndviVec.elementAt(i);

                    tempStartY[i]=(int)((pi.ulVal[1]-j)/pi.res + 0.5);
                    tempEndY[i]=tempStartY[i]+nooflines;
                    tempStartX[i]=(int)((outputULX-pi.ulVal[0])/pi.res + 0.5);
                    data_f[i]=pi.tf.getFullResFloatValues(mvcWidth,nooflines,tempStartX[i],tempStartY[i], pi.imgFile,0, (int)pi.maxgray);

                    if (z==0) {
                        // open the AOI file and skip to the first line of the output area
                        aoi1[i] = new BufferedReader(new FileReader(aoiFile[i]));
                        for (int m1=0; m1<tempStartY[i];  m1++) {
                              aoi1[i].readLine();

                        }
                    }
                }

               temp_1="";
               startMtrx=0;
               endMtrx=0;
               data_f_final=new float [1][nooflines][mvcWidth];
               day_final=new byte[1][nooflines][mvcWidth];
               data_min_final = null;
               min_day=null;
               data_leastmin_final=null;
               leastmin_day=null;
               secondFound=false;
               if (option.equals("ALBEDO") || option.equals("VALBEDO")) {
                   data_min_final = new float[1][nooflines][mvcWidth];
                   min_day=new byte[1][nooflines][mvcWidth];
                   data_leastmin_final=new float[1][nooflines][mvcWidth];
                   leastmin_day=new byte[1][nooflines][mvcWidth];
               }


               for (int mm=0; mm<nooflines; mm++) {
                    for (int nn=0; nn<mvcWidth; nn++) {
                        data_f_final[0][mm][nn]=backgroundVal;

                    }
               }

               boolean image_ActiveLine=true;

               for(int k=0; k<nooflines; k++) {
                   startlocMtrx=0;
                   endlocMtrx=0;
                   image_ActiveLine=true;
                   // intersect the valid x range of this line over all inputs
                   for(int i=0; i<ndviVec.size(); i++) {
                       temp_1=aoi1[i].readLine();
                       if (image_ActiveLine==true) {
                          StringTokenizer st=new StringTokenizer(temp_1," ");
                          startMtrx=Double.parseDouble(st.nextToken());
                          st.nextToken();
                          endMtrx=Double.parseDouble(st.nextToken());
                          if (startMtrx>=endMtrx) {
                                startMtrx=endMtrx;
                                image_ActiveLine=false;
                                startlocMtrx=0;
                                endlocMtrx=0;
                          }
                          else {
                                if (startlocMtrx==0 && endlocMtrx==0) {
                                    startlocMtrx=startMtrx;
                                    endlocMtrx=endMtrx;
                                }
                                else {
                                    if (startMtrx>startlocMtrx)
                                       startlocMtrx=startMtrx;
                                    if (endMtrx<endlocMtrx)
                                       endlocMtrx=endMtrx;
                                }
                          }
                       }
                  }

                  if (startlocMtrx==0 || endlocMtrx==0) continue;
                  int startlocx=(int)((startlocMtrx-outputULX)/pi.res);
                  int endlocx=(int)((endlocMtrx-outputULX)/pi.res);

                 boolean found=false;
                 secondFound=false;
                 thirdFound=false;
                 float temp=0;
                 byte daytemp=0;

                 for(int i=0; i<ndviVec.size(); i++) {
                    if (data_f[i]!=null) {
                     for(int l=startlocx; l<endlocx; l++) {
                             if(found==false) {
                                day_final[0][k][l]=day[i];
                                data_f_final[0][k][l]=data_f[i][0][k][l];
                             }
                             else {
                                if(option.equals("NDVI")) {
                                   if (data_f[i][0][k][l]>data_f_final[0][k][l]) {
                                        data_f_final[0][k][l]=data_f[i][0][k][l];
                                        day_final[0][k][l]=day[i];
                                   }
                                }
                                else if(option.equals("ALBEDO") || option.equals("VALBEDO"))  {
                                    if(found==true && secondFound==false) {
                                        data_min_final[0][k][l]=data_f[i][0][k][l];
                                        min_day[0][k][l]=day[i];
                                        if (data_min_final[0][k][l]>data_f_final[0][k][l]) {
                                            //swap
                                            data_min_final[0][k][l]=data_f_final[0][k][l];
                                            min_day[0][k][l]=day_final[0][k][l];
                                            data_f_final[0][k][l]=data_f[i][0][k][l];
                                            day_final[0][k][l]=day[i];
                                        }
                                    }
                                    else if(secondFound==true && thirdFound==false) {
                                        data_leastmin_final[0][k][l]=data_f[i][0][k][l];
                                        leastmin_day[0][k][l]=day[i];
                                        if (data_leastmin_final[0][k][l]>data_min_final[0][k][l]) {
                                            //swap
                                            data_leastmin_final[0][k][l]=data_min_final[0][k][l];
                                            leastmin_day[0][k][l]=min_day[0][k][l];
                                            data_min_final[0][k][l]=data_f[i][0][k][l];
                                            min_day[0][k][l]=day[i];
                                        }
                                        if (data_min_final[0][k][l]>data_f_final[0][k][l]) {
                                            //swap
                                            data_min_final[0][k][l]=data_f_final[0][k][l];
                                            min_day[0][k][l]=day_final[0][k][l];
                                            data_f_final[0][k][l]=data_f[i][0][k][l];
                                            day_final[0][k][l]=day[i];
                                        }
                                    }
                                    else {
                                        if (data_f[i][0][k][l]==backgroundVal) continue;
                                        if (data_leastmin_final[0][k][l]==backgroundVal) {  //not filled
                                            data_leastmin_final[0][k][l]=data_f[i][0][k][l];
                                            leastmin_day[0][k][l]=day[i];
                                        }
                                        if (data_min_final[0][k][l]==backgroundVal) {  //not filled
                                            data_min_final[0][k][l]=data_f[i][0][k][l];
                                            min_day[0][k][l]=day[i];
                                        }
                                        if (data_f_final[0][k][l]==backgroundVal) {  //not filled
                                            data_f_final[0][k][l]=data_f[i][0][k][l];
                                            day_final[0][k][l]=day[i];
                                        }

                                        if (data_leastmin_final[0][k][l]==backgroundVal || data_leastmin_final[0][k][l]==cloudVal) {  //no data or cloud
                                            data_leastmin_final[0][k][l]=data_f[i][0][k][l];
                                            leastmin_day[0][k][l]=day[i];
                                            if (data_min_final[0][k][l]==backgroundVal || data_min_final[0][k][l]==cloudVal) { //no data or cloud
                                                data_min_final[0][k][l]=data_f[i][0][k][l];
                                                min_day[0][k][l]=day[i];
                                            }
                                            if (data_f_final[0][k][l]==backgroundVal || data_f_final[0][k][l]==cloudVal) { //no data or cloud
                                                data_f_final[0][k][l]=data_f[i][0][k][l];
                                                day_final[0][k][l]=day[i];
                                            }
                                            if (data_leastmin_final[0][k][l]>data_min_final[0][k][l]) {
                                                //swap
                                                temp=data_min_final[0][k][l];
                                                daytemp=min_day[0][k][l];
                                                data_min_final[0][k][l]=data_leastmin_final[0][k][l];
                                                min_day[0][k][l]=leastmin_day[0][k][l];
                                                data_leastmin_final[0][k][l]=temp;
                                                leastmin_day[0][k][l]=daytemp;
                                            }
                                            if (data_min_final[0][k][l]>data_f_final[0][k][l]) {
                                                //swap
                                                temp=data_min_final[0][k][l];
                                                daytemp=min_day[0][k][l];
                                                data_min_final[0][k][l]=data_f_final[0][k][l];
                                                min_day[0][k][l]=day_final[0][k][l];
                                                data_f_final[0][k][l]=temp;
                                                day_final[0][k][l]=daytemp;
                                            }

                                         }
                                         else if (data_min_final[0][k][l]==backgroundVal || data_min_final[0][k][l]==cloudVal) { //no data or cloud
                                            data_min_final[0][k][l]=data_f[i][0][k][l];
                                            min_day[0][k][l]=day[i];
                                            if (data_f_final[0][k][l]==backgroundVal || data_f_final[0][k][l]==cloudVal) { //no data or cloud
                                                data_f_final[0][k][l]=data_f[i][0][k][l];
                                                day_final[0][k][l]=day[i];
                                            }
                                            if (data_leastmin_final[0][k][l]>data_min_final[0][k][l]) {
                                                //swap
                                                temp=data_min_final[0][k][l];
                                                daytemp=min_day[0][k][l];
                                                data_min_final[0][k][l]=data_leastmin_final[0][k][l];
                                                min_day[0][k][l]=leastmin_day[0][k][l];
                                                data_leastmin_final[0][k][l]=temp;
                                                leastmin_day[0][k][l]=daytemp;
                                            }
                                            if (data_min_final[0][k][l]>data_f_final[0][k][l]) {
                                                //swap
                                                temp=data_min_final[0][k][l];
                                                daytemp=min_day[0][k][l];
                                                data_min_final[0][k][l]=data_f_final[0][k][l];
                                                min_day[0][k][l]=day_final[0][k][l];
                                                data_f_final[0][k][l]=temp;
                                                day_final[0][k][l]=daytemp;
                                            }
                                         }
                                         else if (data_f_final[0][k][l]==backgroundVal || data_f_final[0][k][l]==cloudVal) { //no data or cloud
                                            data_f_final[0][k][l]=data_f[i][0][k][l];
                                            day_final[0][k][l]=day[i];
                                            if (data_leastmin_final[0][k][l]>data_min_final[0][k][l]) {
                                                //swap
                                                temp=data_min_final[0][k][l];
                                                daytemp=min_day[0][k][l];
                                                data_min_final[0][k][l]=data_leastmin_final[0][k][l];
                                                min_day[0][k][l]=leastmin_day[0][k][l];
                                                data_leastmin_final[0][k][l]=temp;
                                                leastmin_day[0][k][l]=daytemp;
                                            }
                                            if (data_min_final[0][k][l]>data_f_final[0][k][l]) {
                                                //swap
                                                temp=data_min_final[0][k][l];
                                                daytemp=min_day[0][k][l];
                                                data_min_final[0][k][l]=data_f_final[0][k][l];
                                                min_day[0][k][l]=day_final[0][k][l];
                                                data_f_final[0][k][l]=temp;
                                                day_final[0][k][l]=daytemp;
                                            }
                                         }
                                         else {
                                            //data has existing values for all three
                                            if (data_f[i][0][k][l]<data_leastmin_final[0][k][l]) {
                                                //shift all three down
                                                data_f_final[0][k][l]=data_min_final[0][k][l];
                                                day_final[0][k][l]=min_day[0][k][l];
                                                data_min_final[0][k][l]=data_leastmin_final[0][k][l];
                                                min_day[0][k][l]=leastmin_day[0][k][l];
                                                data_leastmin_final[0][k][l]=data_f[i][0][k][l];
                                                leastmin_day[0][k][l]=day[i];
                                            }
                                            else if (data_f[i][0][k][l]<data_min_final[0][k][l]) {
                                                data_f_final[0][k][l]=data_min_final[0][k][l];
                                                day_final[0][k][l]=min_day[0][k][l];
                                                data_min_final[0][k][l]=data_f[i][0][k][l];
                                                min_day[0][k][l]=day[i];
                                            }
                                            else if (data_f[i][0][k][l]<data_f_final[0][k][l]) {
                                                data_f_final[0][k][l]=data_f[i][0][k][l];
                                                day_final[0][k][l]=day[i];
                                            }
                                         }
                                    }
                                }
                             }
                     }
                     if (secondFound==true) thirdFound=true;
                     if (found==true) secondFound=true;
                     found=true;
                    }
                 }
               }

                tC.writeData(data_f_final,tempy,nooflines,0,mvcWidth,0);
                tcDay.writeData(day_final,tempy,nooflines,0,mvcWidth,0);

            }
            catch(Exception e) {
                System.out.println("Exception mvc_ndvi_processIntersect() =="+e);
            }

            j=j-(nooflines*pi.res);
            z+=nooflines;
        }

         double resy=pi.res;
        if (pi.resy!=0) resy=pi.resy;


        if (pi.projection.contains("Geo") ) {
        tC.createTiff_Geog(pi.projection, pi.ellipsoid,pi.Datum, pi.res, resy,outputULX,outputULY);
        tcDay.createTiff_Geog(pi.projection, pi.ellipsoid,pi.Datum, pi.res, resy,outputULX,outputULY);
        }
        else if(pi.projection.contains("UTM")) {
            char [] temp= new char[pi.hSphere.length()] ;
            temp=pi.hSphere.toCharArray();
            tC.createTiff(pi.projection, pi.ellipsoid,pi.Datum, pi.res, resy,outputULX,outputULY,pi.zone,temp[0]);
            tcDay.createTiff(pi.projection, pi.ellipsoid,pi.Datum, pi.res, resy,outputULX,outputULY,pi.zone,temp[0]);
        }
        else {
              tC.createTiff(pi.projection, pi.ellipsoid,pi.Datum, pi.res,resy,outputULX,outputULY, pi.stdPar1, pi.stdPar2, pi.meridian,pi.orgPar,pi.falseEast, pi.falseNorth);
              tcDay.createTiff(pi.projection, pi.ellipsoid,pi.Datum, pi.res,resy,outputULX,outputULY, pi.stdPar1, pi.stdPar2, pi.meridian,pi.orgPar,pi.falseEast, pi.falseNorth);
        }


        System.out.println("outputULX="+outputULX+" "+outputULY);

  }





 private Vector addNDVIFilesToVec(Vector piVec, String option) {

        Vector ndviVec=new Vector();
        String file="";
        for(int i=0; i<piVec.size(); i++) {
            try{
                ProductInfo pi = new ProductInfo();
                pi.flushData();

                if (option.equals("NDVI") || option.equals("ALBEDO") || option.equals("AWIFSNDVI") || option.equals("AWIFSNDVI_RS1"))
                   file=ndviFile[i];
                else if (option.equals("VALBEDO"))
                   file=vAlbedoFile[i];

                if (pi.readTiff(file)==true) {
                    pi.tf.bytesP=pi.bytesP;
                    pi.printProdInfo();
                    ndviVec.add(pi);
                }
                else {
                    JOptionPane.showMessageDialog(null, "Not a Tiff File"+ndviFile[i]);
                }
            }
            catch(Exception e) {
                JOptionPane.showMessageDialog(null, "Exception Not a Tiff File"+ndviFile[i]+" "+e);
            }
        }
        return ndviVec;
    }

private float  [] getMinMax(float val1, float val2,float val3, float val4) {

        float [] minmax=new float [2];
        minmax[0]=val1;
        minmax[1]=val1;

        if (minmax[0]>val2) {
            minmax[0]=val2;
            if (minmax[0]>val3) minmax[0]=val3;
            if (minmax[0]>val4) minmax[0]=val4;
        }

        if (minmax[1]<val2) {
            minmax[1]=val2;
            if (minmax[1]<val3) minmax[1]=val3;
            if (minmax[1]<val4) minmax[1]=val4;
        }

        return minmax;
    }

private float  [][] getMinMax(float [][][] data, int lineno, int bandno, int pixels, int lines, int matrixWin) {

        float [][] minmax=new float [pixels][2];

       // min and max of each pixel's matrixWin x matrixWin window around line lineno
       for(int i=matrixWin/2; i< pixels-matrixWin/2; i++) {
            for(int j=lineno-matrixWin/2; j<=lineno+matrixWin/2; j++) {
                for(int k=i-matrixWin/2;  k<=i+matrixWin/2; k++) {
                    if (j==lineno-matrixWin/2 && k==i-matrixWin/2) {
                        minmax[i][0]=data[bandno][j][k];
                        minmax[i][1]=data[bandno][j][k];
                    }
                    else {
                        if (minmax[i][0]>data[bandno][j][k]) {
                            minmax[i][0]=data[bandno][j][k];
                        }
                        if (minmax[i][1]<data[bandno][j][k])
                            minmax[i][1]=data[bandno][j][k];
                    }
                }
            }
       }
        return minmax;

    }

private byte[][] focalMeanPercentage(float [][][] data_f, byte[][] cloud, int pixs, int noOfLines, int noOfBands, int matrixWin) {

        byte [][] shadow=new byte[noOfLines][pixs];
        float [][] sum=new float[noOfLines][pixs];

        // sum of all bands except the last two
        for(int i=0; i<noOfLines; i++) {
            for(int j=0; j<pixs; j++) {
                for(int k=0; k<noOfBands-2; k++) {
                      if (k==0) sum[i][j]=data_f[0][i][j];
                      else sum[i][j]+=data_f[k][i][j];
                }
            }
          }

           // mark a pixel as shadow if a cloud is in its window and its sum is below 82% of the window mean
           for(int i=matrixWin/2; i<noOfLines-matrixWin/2; i++) {
             for(int j=matrixWin/2; j<pixs-matrixWin/2;  j++) {
                       shadow[i][j]=0;
                       if (data_f[7][i][j]>0 && data_f[7][i][j] <0.175) {
                            float mean=0,value=0;
                            boolean cloudInWin=false;
                            for(int k=i-matrixWin/2; k<=i+matrixWin/2; k++) {
                                for(int m=j-matrixWin/2; m<=j+matrixWin/2; m++) {
                                    if (!cloudInWin && cloud[k][m]==1) cloudInWin=true;
                                    mean+=sum[k][m];
                                }
                            }

                            if (cloudInWin) {
                                mean/=(matrixWin*matrixWin);

                                if (mean>0) {
                                     value=sum[i][j]/mean*100;
                                    if (value<82) {
                                        shadow[i][j]=1;

                                    }
                                }
                            }
                       }
                 }
           }

        return shadow;
    }


}
