import Utils.Utilities;
import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JFrame;

public class MVC_Frame extends JFrame
{    
  Utilities u = new Utilities();
  ProductInfo pi=null;
  double     outputULX = 0.0, outputULY = 0.0, outputLRX = 0.0, outputLRY = 0.0;
  int     mvcWidth = 0, mvcHeight = 0;
  double  [][]imageXMinMax;
  double  [][]imageYMinMax;
  String  ndviFile[];
  String  vAlbedoFile[];
  String  vfFile[];
  String  aoiFile[];
  byte    day[];
  int     monthJulianVal;
  private void createNDVI(ProductInfo pi, String ndviFile, float cloudVal, float backgroundVal)
  {
    TiffCreation tC = new TiffCreation();
    tC.initTiff(ndviFile, pi.pixs, pi.scans, 1);
    int noOfLines = 200;	
    int tempy = 0;
    float [][][]data_f=null; 
    int writeLastLine = 1;
    for(double j=pi.ulVal[1]; j>pi.lrVal[1]; j-=(noOfLines-writeLastLine)*pi.res)
    {
      writeLastLine = 1;

      if(j-(noOfLines*pi.res)<=pi.lrVal[1])
      {
        noOfLines = (int)((j-pi.lrVal[1])/pi.res);
        writeLastLine = 0;
      }
      if(noOfLines<=0) break;
      float [][][]ndvi_data = new float[1][noOfLines-writeLastLine][pi.pixs];
      tempy  = (int)((pi.ulVal[1]-j)/pi.res);
      data_f = pi.tf.getFullResFloatValues(pi.pixs, noOfLines, 0, tempy, pi.imgFile, 0, (int)pi.maxgray); 
      for(int i=0; i<noOfLines-writeLastLine; i++)
      {
        for(int k=0; k<pi.pixs; k++)
        {
          if(data_f[5][i][k]==backgroundVal)
            ndvi_data[0][i][k]= backgroundVal;
          else
          {
            if(data_f[5][i][k]>0.004 || data_f[7][i][k]>0.300)
            {
              ndvi_data[0][i][k] = (float)((data_f[7][i][k]-data_f[5][i][k])/(data_f[7][i][k]+data_f[5][i][k]));
              if(ndvi_data[0][i][k]<-1) ndvi_data[0][i][k] = -1;
              else if(ndvi_data[0][i][k]>1) ndvi_data[0][i][k] = 1;
            }
            else ndvi_data[0][i][k] = 0;
            float focalMinMax[] = new float[2];
            focalMinMax[0] = 0;
            focalMinMax[1] = 0;
            if(k<(pi.pixs-1) && i<(noOfLines-1)) 
            {
              focalMinMax = getMinMax( (float)data_f[0][i][k], (float)data_f[0][i+1][k], (float)data_f[0][i][k+1], (float)data_f[0][i+1][k+1]); 
            }
            // cloud test on bright pixels
            boolean found = false;
            if(data_f[7][i][k]>0.199)
            {
              if((data_f[2][i][k] > .2))//SWIR1
              {
                found = true; 
              }
              else if((data_f[1][i][k] > .250))//WBI2
                found = true;				
              else if((data_f[5][i][k]>0.203)&&(Math.abs((1-(data_f[5][i][k]/data_f[1][i][k])))<.6))//ndwi900 and wbi2
              {
                found = true; 
              }
              else  if(Math.abs(1-(data_f[5][i][k]/data_f[1][i][k]))<.5 && Math.abs(1-(data_f[5][i][k]/data_f[7][i][k]))<.37 && data_f[5][i][k]>.26)//ndwi 920/ndwi900 and ndwi905/ndwi900
              {
                found = true; 
              }
              else if(focalMinMax[1]-focalMinMax[0]>.07)
              {
                found = true; 
              }
            }

            if(found)
              ndvi_data[0][i][k] = cloudVal;
          }
        }
      }
      tC.writeData(ndvi_data, tempy, noOfLines-writeLastLine, 0, pi.pixs, 0);
    }
    double resy = pi.res;
    if(pi.resy!=0)
      resy = pi.resy;

    if(pi.projection.contains("Geo"))
      tC.createTiff_Geog(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, pi.ulVal[0], pi.ulVal[1]);
    else if(pi.projection.contains("UTM"))
    {
      char temp[]= new char[pi.hSphere.length()];
      temp = pi.hSphere.toCharArray();
      tC.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, pi.ulVal[0], pi.ulVal[1], pi.zone, temp[0]);
    }
    else
      tC.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, pi.ulVal[0], pi.ulVal[1], pi.stdPar1, pi.stdPar2, pi.meridian, pi.orgPar, pi.falseEast, pi.falseNorth);
  }
  private void createALBEDO(ProductInfo pi, String albedoFile, String vAlbedoFile, float cloudVal, float backgroundVal)
  {
    TiffCreation tC = new TiffCreation();
    TiffCreation tCVAlbedo = new TiffCreation();
    tC.initTiff(albedoFile, pi.pixs, pi.scans, 1);
    tCVAlbedo.initTiff(vAlbedoFile, pi.pixs, pi.scans, 1);
    int noOfLines = 200;	
    int tempy = 0;
    float [][][]data_f=null; 
    float [][][]albedo_data_bg=null; 
    int matrixWindow = 21;
    int focalWin = 3;
    if(backgroundVal!=0.0)
    {
      GeneralClass gc = new GeneralClass();
      gc.fillWithBackGround(tC, pi.pixs, pi.scans, 1, pi.tf.bytesP, backgroundVal);
      gc.fillWithBackGround(tCVAlbedo, pi.pixs, pi.scans, 1, pi.tf.bytesP, backgroundVal);
    }
    for(double j=pi.ulVal[1]; j>pi.lrVal[1]; j-=(noOfLines-(matrixWindow-1))*pi.res)
    {
      matrixWindow = 21;
      if(j-(noOfLines*pi.res)<=pi.lrVal[1])
        noOfLines = (int)((j-pi.lrVal[1])/pi.res);
      if(noOfLines<=(matrixWindow-1)) break;
      float [][][]albedo_data = new float[1][noOfLines-(matrixWindow-1)][pi.pixs-(matrixWindow-1)];
      byte[][]cloud=new byte[noOfLines][pi.pixs];

      tempy  = (int)((pi.ulVal[1]-j)/pi.res);
      data_f = pi.tf.getFullResFloatValues(pi.pixs, noOfLines, 0, tempy, pi.imgFile, 0, (int)pi.maxgray); 
      for(int i=focalWin/2; i<noOfLines-(focalWin/2); i++)
      {
        float [][]focalMinMax=getMinMax(data_f, i, 0, pi.pixs, noOfLines, focalWin); 
        for(int k=focalWin/2; k<pi.pixs-(focalWin/2); k++)
        {
          boolean found = false;
          if((data_f[7][i][k]>0.199) && ((data_f[7][i][k]<=1.0) && (data_f[7][i][k]>0.0)) ) 
          {
            if((data_f[2][i][k] > .2))//SWIR1
            {
              found = true; 
            }
            else if((data_f[1][i][k] > .250))//WBI2
              found = true;				
            else if((data_f[5][i][k]>0.203)&&(Math.abs((1-(data_f[5][i][k]/data_f[1][i][k])))<.6))//ndwi900 and wbi2
            {
              found = true; 
            }
            else  if((Math.abs(1-(data_f[5][i][k]/data_f[1][i][k]))<.5) && (Math.abs(1-(data_f[5][i][k]/data_f[7][i][k]))<.37) && (data_f[5][i][k]>.26))//ndwi 920/ndwi900 and ndwi905/ndwi900
            {
              found = true; 
            }
            else if((focalMinMax[k][1]-focalMinMax[k][0])>.07)
            {
              found = true; 
            }
          }

          if(found)
          {
            cloud[i][k]=1;
          }
          else
            cloud[i][k]=0;
        }
      }
      for(int i=matrixWindow/2; i<noOfLines-(matrixWindow/2); i++)
      {
        for(int k=matrixWindow/2; k<pi.pixs-(matrixWindow/2); k++)
        {
          if(data_f[5][i][k]==backgroundVal)
            albedo_data[0][i-(matrixWindow/2)][k-(matrixWindow/2)]= backgroundVal;
          else if(cloud[i][k]==1)
            albedo_data[0][i-(matrixWindow/2)][k-(matrixWindow/2)]= cloudVal;
          else if((data_f[5][i][k]>0.004 || data_f[7][i][k]>0.300)
              && (data_f[5][i][k]>=0 && data_f[5][i][k]<=1) )
          {
            albedo_data[0][i-(matrixWindow/2)][k-(matrixWindow/2)] = 
              (float)((data_f[0][i][k]*.094)+(data_f[1][i][k]*.045)+(data_f[2][i][k]*.066)+(data_f[3][i][k]*.048)+(data_f[4][i][k]*.093)+(data_f[5][i][k]*.133)+(data_f[6][i][k]*.136)+(data_f[7][i][k]*.384));
            if(albedo_data[0][i-(matrixWindow/2)][k-(matrixWindow/2)]<-1) albedo_data[0][i-(matrixWindow/2)][k-(matrixWindow/2)] = -1;
            else if(albedo_data[0][i-(matrixWindow/2)][k-(matrixWindow/2)]>1) albedo_data[0][i-(matrixWindow/2)][k-(matrixWindow/2)] = 1;
          }
          else 
            albedo_data[0][i-(matrixWindow/2)][k-(matrixWindow/2)]=backgroundVal;
        }
      }
      tC.writeData(albedo_data, tempy+(matrixWindow/2), noOfLines-(matrixWindow-1), (matrixWindow/2), pi.pixs-(matrixWindow-1), 0);

      for(int i=matrixWindow/2; i<noOfLines-(matrixWindow/2); i++)
      {
        for(int k=matrixWindow/2; k<pi.pixs-(matrixWindow/2); k++)
        {
          if(data_f[5][i][k]==backgroundVal)
            albedo_data[0][i-(matrixWindow/2)][k-(matrixWindow/2)]= backgroundVal;
          else if(cloud[i][k]==1)
            albedo_data[0][i-(matrixWindow/2)][k-(matrixWindow/2)]= cloudVal;
          else if((data_f[5][i][k]>0.004 || data_f[7][i][k]>0.300)
              && (data_f[5][i][k]>=0 && data_f[5][i][k]<=1) )
          {
            albedo_data[0][i-(matrixWindow/2)][k-(matrixWindow/2)] = 
              (float)((data_f[0][i][k]*.17896)+(data_f[1][i][k]*.10859)+(data_f[2][i][k]*.11429)+(data_f[3][i][k]*.11211)+(data_f[4][i][k]*.14348)+(data_f[5][i][k]*.34257));
            if(albedo_data[0][i-(matrixWindow/2)][k-(matrixWindow/2)]<-1) albedo_data[0][i-(matrixWindow/2)][k-(matrixWindow/2)] = -1;
            else if(albedo_data[0][i-(matrixWindow/2)][k-(matrixWindow/2)]>1) albedo_data[0][i-(matrixWindow/2)][k-(matrixWindow/2)] = 1;
          }
          else 
            albedo_data[0][i-(matrixWindow/2)][k-(matrixWindow/2)]=backgroundVal;
        }
      }
      tCVAlbedo.writeData(albedo_data, tempy+(matrixWindow/2), noOfLines-(matrixWindow-1), (matrixWindow/2), pi.pixs-(matrixWindow-1), 0);
    }

    double resy = pi.res;
    if(pi.resy!=0)
      resy = pi.resy;

    if(pi.projection.contains("Geo"))
    {
      tC.createTiff_Geog(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, pi.ulVal[0], pi.ulVal[1]);
      tCVAlbedo.createTiff_Geog(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, pi.ulVal[0], pi.ulVal[1]);
    }
    else if(pi.projection.contains("UTM"))
    {
      char temp[]= new char[pi.hSphere.length()];
      temp = pi.hSphere.toCharArray();
      tC.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, pi.ulVal[0], pi.ulVal[1], pi.zone, temp[0]);
      tCVAlbedo.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, pi.ulVal[0], pi.ulVal[1], pi.zone, temp[0]);
    }
    else
    {
      tC.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, pi.ulVal[0], pi.ulVal[1], pi.stdPar1, pi.stdPar2, pi.meridian, pi.orgPar, pi.falseEast, pi.falseNorth);
      tCVAlbedo.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, pi.ulVal[0], pi.ulVal[1], pi.stdPar1, pi.stdPar2, pi.meridian, pi.orgPar, pi.falseEast, pi.falseNorth);
    }
  }
  public void createCloudShadowByteData(String inputFile, String cloudMaskFile, boolean shadowMask, float backgroundVal)
  {
    GeneralClass g = new GeneralClass();
    ProductInfo pi=g.createPI(inputFile);

    TiffCreation tC = new TiffCreation();
    tC.initTiff(cloudMaskFile, pi.pixs, pi.scans, 1, 0);
    int noOfLines = 200;	
    int tempy = 0;
    float [][][]data_f=null; 		
    int matrixWindow = 21;
    int focalWin = 3;
    for(double j=pi.ulVal[1]; j>pi.lrVal[1]; j-=(noOfLines-(matrixWindow-1))*pi.res)
    {
      matrixWindow = 21;
      if(j-(noOfLines*pi.res)<=pi.lrVal[1])
        noOfLines = (int)((j-pi.lrVal[1])/pi.res);
      if(noOfLines<=(matrixWindow-1)) break;
      byte [][][]cloud_data = new byte[1][noOfLines-(matrixWindow-1)][pi.pixs-(matrixWindow-1)];
      byte[][]cloud=new byte[noOfLines][pi.pixs];

      tempy  = (int)((pi.ulVal[1]-j)/pi.res);
      data_f = pi.tf.getFullResFloatValues(pi.pixs, noOfLines, 0, tempy, pi.imgFile, 0, (int)pi.maxgray); 
      for(int i=focalWin/2; i<noOfLines-(focalWin/2); i++)
      {
        float [][]focalMinMax=getMinMax(data_f, i, 0, pi.pixs, noOfLines, focalWin); 
        for(int k=focalWin/2; k<pi.pixs-(focalWin/2); k++)
        {
          boolean found = false;
          if(data_f[7][i][k]>0.199) 
          {
            if((data_f[2][i][k] > .2))//SWIR1
            {
              found = true; 
            }
            else if((data_f[1][i][k] > .250))//WBI2
              found = true;				
            else if((data_f[5][i][k]>0.203)&&(Math.abs((1-(data_f[5][i][k]/data_f[1][i][k])))<.6))//ndwi900 and wbi2
            {
              found = true; 
            }
            else  if(Math.abs(1-(data_f[5][i][k]/data_f[1][i][k]))<.5 && Math.abs(1-(data_f[5][i][k]/data_f[7][i][k]))<.37 && data_f[5][i][k]>.26)//ndwi 920/ndwi900 and ndwi905/ndwi900
            {
              found = true; 
            }
            else if((focalMinMax[k][1]-focalMinMax[k][0])>.07)
            {
              found = true; 
            }
          }
          if(found)
            cloud[i][k]=1;
          else
            cloud[i][k]=0;
        }
      }
      if(shadowMask)
      {
        byte [][]shadow=new byte[noOfLines][pi.pixs];
        shadow = focalMeanPercentage(data_f, cloud, pi.pixs, noOfLines, pi.bands, matrixWindow);
        for(int i=0; i<noOfLines; i++)
        {
          for(int k=0; k<pi.pixs; k++)
          {
            if(shadow[i][k]==1)
              cloud[i][k]=1;
          }
        }
      }
      for(int i=matrixWindow/2; i<noOfLines-(matrixWindow/2); i++)
      {
        for(int k=matrixWindow/2; k<pi.pixs-(matrixWindow/2); k++)
        {
          if(data_f[5][i][k]==backgroundVal)
            cloud_data[0][i-(matrixWindow/2)][k-(matrixWindow/2)]= 0;
          else if(cloud[i][k]==1)
            cloud_data[0][i-(matrixWindow/2)][k-(matrixWindow/2)]= 1;
          else
            cloud_data[0][i-(matrixWindow/2)][k-(matrixWindow/2)]=0;
        }
      }
      tC.writeData(cloud_data, tempy+(matrixWindow/2), noOfLines-(matrixWindow-1), (matrixWindow/2), pi.pixs-(matrixWindow-1), 0);
    }

    double resy = pi.res;
    if(pi.resy!=0)
      resy = pi.resy;

    if(pi.projection.contains("Geo"))
      tC.createTiff_Geog(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, pi.ulVal[0], pi.ulVal[1]);
    else if(pi.projection.contains("UTM"))
    {
      char temp[]= new char[pi.hSphere.length()];
      temp = pi.hSphere.toCharArray();
      tC.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, pi.ulVal[0], pi.ulVal[1], pi.zone, temp[0]);
    }
    else
      tC.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, pi.ulVal[0], pi.ulVal[1], pi.stdPar1, pi.stdPar2, pi.meridian, pi.orgPar, pi.falseEast, pi.falseNorth);
  }

  private void setOutputExtremesUnion(Vector piVec, String ext)
  {
    imageXMinMax = new double[piVec.size()][2];
    imageYMinMax = new double[piVec.size()][2];
    ndviFile = new String[piVec.size()];
    vAlbedoFile = new String[piVec.size()];
    aoiFile = new String[piVec.size()];
    vfFile = new String[piVec.size()];
    day = new byte[piVec.size()];
    pi = (ProductInfo)piVec.elementAt(0);
    imageXMinMax[0] = u.getMinMax(pi.scnMtrX);
    imageYMinMax[0] = u.getMinMax(pi.scnMtrY);
    if(ext.equals("NDVI") || ext.equals("AWIFSNDVI"))
      ndviFile[0] = pi.imgFile.substring(0,pi.imgFile.length()-4)+"_ndvi.tif"; 
    else
    {
      ndviFile[0] = pi.imgFile.substring(0,pi.imgFile.length()-4)+"_albedo.tif"; 
      vAlbedoFile[0] = pi.imgFile.substring(0,pi.imgFile.length()-4)+"_valbedo.tif"; 
    }
    vfFile[0] = pi.imgFile.substring(0,pi.imgFile.length()-4)+"_vf.tif"; 
    aoiFile[0] = ndviFile[0].substring(0,ndviFile[0].length()-4)+".aoi"; 
    String n = new File(pi.imgFile).getName();
    StringTokenizer st;
    if(ext.equals("AWIFSNDVI"))
    {
      st=new StringTokenizer(n, "-");
      st.nextToken();
      st.nextToken();
      st.nextToken();
    }
    else
    {
      st=new StringTokenizer(n, "_");
      st.nextToken();
      st.nextToken();
    }
    String t=st.nextToken();
    day[0]= (byte)(Integer.parseInt(t.substring(0,2)));
    GeneralClass gc= new GeneralClass();
    String month=t.substring(2,5);
    int monthVal=0;
    for(int i=0;i<12;i++)
    {
      if(gc.months[i].equalsIgnoreCase(month))
      {
        monthVal=i+1;
        break;
      }
    }
    int year=Integer.parseInt(t.substring(5,9));
    monthJulianVal=gc.calcJulianDay(1, monthVal, year)-1;
    System.out.println("JJJJJJJJJJJULIAN DAY="+day[0]+" "+monthVal+" "+year+" "+month+" "+monthJulianVal);

    outputULX = imageXMinMax[0][0];
    outputLRX = imageXMinMax[0][1];
    outputULY = imageYMinMax[0][1];
    outputLRY = imageYMinMax[0][0];
    for(int i=1; i<piVec.size(); i++)
    {
      pi = (ProductInfo)piVec.elementAt(i);
      imageXMinMax[i] = u.getMinMax(pi.scnMtrX);
      imageYMinMax[i] = u.getMinMax(pi.scnMtrY);
      if(ext.equals("NDVI") || ext.equals("AWIFSNDVI"))
        ndviFile[i] = pi.imgFile.substring(0,pi.imgFile.length()-4)+"_ndvi.tif"; 
      else
      {
        ndviFile[i] = pi.imgFile.substring(0,pi.imgFile.length()-4)+"_albedo.tif"; 
        vAlbedoFile[i] = pi.imgFile.substring(0,pi.imgFile.length()-4)+"_valbedo.tif"; 
      }
      vfFile[i] = pi.imgFile.substring(0,pi.imgFile.length()-4)+"_vf.tif"; 
      aoiFile[i] = ndviFile[i].substring(0,ndviFile[i].length()-4)+".aoi"; 
      n = new File(pi.imgFile).getName();
      st=new StringTokenizer(n, "_");
      st.nextToken();
      st.nextToken();
      day[i]= (byte)(Integer.parseInt(st.nextToken().substring(0,2)));
      if(outputULX>imageXMinMax[i][0])
        outputULX = imageXMinMax[i][0];
      if(outputLRX<imageXMinMax[i][1])
        outputLRX = imageXMinMax[i][1];
      if(outputLRY>imageYMinMax[i][0])
        outputLRY = imageYMinMax[i][0];
      if(outputULY<imageYMinMax[i][1])
        outputULY = imageYMinMax[i][1];
    }
    mvcWidth = (int)((outputLRX-outputULX)/pi.res);
    mvcHeight = (int)((outputULY-outputLRY)/pi.res);
  }
}
