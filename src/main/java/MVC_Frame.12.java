import Utils.Utilities;
import java.awt.EventQueue;
import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JFrame;

public class MVC_Frame extends JFrame {

    Utilities u = new Utilities();
    ProductInfo pi = null;

    double outputULX = 0;
    double outputULY = 0;
    double outputLRX = 0;
    double outputLRY = 0;

    int mvcWidth = 0;
    int mvcHeight = 0;

    double imageXMinMax[][];
    double imageYMinMax[][];

    String ndviFile[];
    String cldmskFile[];
    String vAlbedoFile[];
    String vfFile[];
    String aoiFile[];
    String outFile[];

    byte day[];
    int monthJulianVal;


    private void bitMaskFiles(Vector piVec) {

        imageXMinMax = new double[piVec.size()][2];
        imageYMinMax = new double[piVec.size()][2];
        ndviFile = new String[piVec.size()];
        cldmskFile =new String[piVec.size()];

        pi = (ProductInfo) piVec.elementAt(0);

        cldmskFile[0] = pi.imgFile.substring(0, (pi.imgFile.length()-4)) + "_cldMsk.tif";

        for (int i = 1; i < piVec.size(); i++) {
            pi = (ProductInfo) piVec.elementAt(i);

            imageXMinMax[i] = u.getMinMax(pi.scnMtrX);
            imageYMinMax[i] = u.getMinMax(pi.scnMtrY);

            cldmskFile[i] = pi.imgFile.substring(0, (pi.imgFile.length()-4)) + "_cldMsk.tif";
        }
    }

    private void setOutputExtremesIntersect_VHI(Vector piVec, String ext) {

        imageXMinMax = new double[piVec.size()][2];
        imageYMinMax = new double[piVec.size()][2];
        outFile = new String[piVec.size()];
        aoiFile = new String[piVec.size()];

        pi = (ProductInfo) piVec.elementAt(0);

        imageXMinMax[0] = u.getMinMax(pi.scnMtrX);
        imageYMinMax[0] = u.getMinMax(pi.scnMtrY);

        outFile[0] = pi.imgFile.substring(0, (pi.imgFile.length()-4)) +"_"+ext+ ".tif";
        aoiFile[0] = pi.imgFile.substring(0, (pi.imgFile.length()-4)) + ".aoi";

        outputULX = imageXMinMax[0][0];
        outputLRX = imageXMinMax[0][1];

        outputULY = imageYMinMax[0][1];
        outputLRY = imageYMinMax[0][0];

        for (int i = 1; i < piVec.size(); i++) {
            pi = (ProductInfo) piVec.elementAt(i);

            imageXMinMax[i] = u.getMinMax(pi.scnMtrX);
            imageYMinMax[i] = u.getMinMax(pi.scnMtrY);

            outFile[i] = pi.imgFile.substring(0, (pi.imgFile.length()-4)) +"_"+ext+ ".tif";
            aoiFile[i] = pi.imgFile.substring(0, (pi.imgFile.length()-4)) + ".aoi";

            if (outputULX < imageXMinMax[i][0]) {
                outputULX = imageXMinMax[i][0];
            }
            if (outputLRX > imageXMinMax[i][1]) {
                outputLRX = imageXMinMax[i][1];
            }

            if (outputLRY < imageYMinMax[i][0]) {
                outputLRY = imageYMinMax[i][0];
            }
            if (outputULY > imageYMinMax[i][1]) {
                outputULY = imageYMinMax[i][1];
            }
        }

        mvcWidth = (int) ((outputLRX - outputULX) / pi.res);
        mvcHeight = (int) ((outputULY - outputLRY) / pi.res);
        System.out.println("mvcWidth Height =" + mvcWidth+" "+ mvcHeight);
    }

    private void setOutputExtremesIntersect(Vector piVec, String ext) {
        StringTokenizer st;
        String t, month, n, productType;
        int year;

        imageXMinMax = new double[piVec.size()][2];
        imageYMinMax = new double[piVec.size()][2];
        ndviFile = new String[piVec.size()];
        vAlbedoFile = new String[piVec.size()];
        vfFile = new String[piVec.size()];
        aoiFile = new String[piVec.size()];
        day = new byte[piVec.size()];

        pi = (ProductInfo) piVec.elementAt(0);

        imageXMinMax[0] = u.getMinMax(pi.scnMtrX);
        imageYMinMax[0] = u.getMinMax(pi.scnMtrY);

        productType = ext;

        if (productType.equals("NDVI") || productType.equals("AWIFSNDVI") || productType.equals("AWIFSNDVI_RS1")
                || productType.equals("NDVIL4MX")) {
            ndviFile[0] = pi.imgFile.substring(0, (pi.imgFile.length() - 4)) + "_ndvi.tif";

        } else {
            ndviFile[0] = pi.imgFile.substring(0, (pi.imgFile.length() - 4)) + "_albedo.tif";
            vAlbedoFile[0] = pi.imgFile.substring(0, (pi.imgFile.length() - 4)) + "_valbedo.tif";
        }

        vfFile[0] = pi.imgFile.substring(0, (pi.imgFile.length() - 4)) + "_vf.tif";
        aoiFile[0] = ndviFile[0].substring(0, (ndviFile[0].length() - 4)) + ".aoi";

        // parse the acquisition date from the file name
        n = new File(pi.imgFile).getName();
        if (productType.equals("AWIFSNDVI") || productType.equals("AWIFSNDVI_RS1")) {
            st = new StringTokenizer(n, "-");
            st.nextToken();
            st.nextToken();
            st.nextToken();
            st.nextToken();
            st.nextToken();
            st.nextToken();

        } else {
            st = new StringTokenizer(n, "_");
            st.nextToken();
            st.nextToken();
        }

        t = st.nextToken();
        day[0] = (byte) Integer.parseInt(t.substring(0, 2));

        GeneralClass gc = new GeneralClass();

        month = t.substring(2, 5);
        int monthVal = 0;
        for (int i = 0; i < 12; i++) {

            if (gc.months[i].equalsIgnoreCase(month)) {
                monthVal = i + 1;
                break;
            }
        }
        year = Integer.parseInt(t.substring(5, 9));
        monthJulianVal = gc.calcJulianDay(1, monthVal, year) - 1;
        System.out.println("JJJJJJJJJJJULIAN DAY=" + day[0] + " " + monthVal + " " + year + " " + month + " " + monthJulianVal);

        outputULX = imageXMinMax[0][0];
        outputLRX = imageXMinMax[0][1];

        outputULY = imageYMinMax[0][1];
        outputLRY = imageYMinMax[0][0];

        for (int i = 1; i < piVec.size(); i++) {
            pi = (ProductInfo) piVec.elementAt(i);

            imageXMinMax[i] = u.getMinMax(pi.scnMtrX);
            imageYMinMax[i] = u.getMinMax(pi.scnMtrY);

            if (productType.equals("NDVI") || productType.equals("AWIFSNDVI") || productType.equals("NDVIL4MX")) {
                ndviFile[i] = pi.imgFile.substring(0, (pi.imgFile.length() - 4)) + "_ndvi.tif";
            } else if (productType.equals("AWIFS")){
                 ndviFile[i] = pi.imgFile;
            }

            else {
                ndviFile[i] = pi.imgFile.substring(0, (pi.imgFile.length() - 4)) + "_albedo.tif";
                vAlbedoFile[i] = pi.imgFile.substring(0, (pi.imgFile.length() - 4)) + "_valbedo.tif";
            }

            vfFile[i] = pi.imgFile.substring(0, (pi.imgFile.length() - 4)) + "_vf.tif";
            aoiFile[i] = ndviFile[i].substring(0, (ndviFile[i].length() - 4)) + ".aoi";

            // parse the acquisition day from the file name
            n = new File(pi.imgFile).getName();
            if (productType.equals("AWIFSNDVI") || productType.equals("AWIFSNDVI_RS1")) {
                st = new StringTokenizer(n, "-");
                st.nextToken();
                st.nextToken();
                st.nextToken();
            } else {
                st = new StringTokenizer(n, "_");
                st.nextToken();
                st.nextToken();
            }
             if(!(productType.equals("NDVIL4MX"))){
               t = st.nextToken();
               day[i] = (byte) Integer.parseInt(t.substring(0, 2));
             }

            if (outputULX < imageXMinMax[i][0]) {
                outputULX = imageXMinMax[i][0];
            }
            if (outputLRX > imageXMinMax[i][1]) {
                outputLRX = imageXMinMax[i][1];
            }

            if (outputLRY < imageYMinMax[i][0]) {
                outputLRY = imageYMinMax[i][0];
            }
            if (outputULY > imageYMinMax[i][1]) {
                outputULY = imageYMinMax[i][1];
            }
        }

        mvcWidth = (int) ((outputLRX - outputULX) / pi.res);
        mvcHeight = (int) ((outputULY - outputLRY) / pi.res);
        System.out.println("mvcWidth Height =" + mvcWidth+" "+ mvcHeight);
    }

    /**
     * Launches the application.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                MVC_Frame frame = new MVC_Frame();
                frame.setVisible(true);
            }
        });
    }
}
