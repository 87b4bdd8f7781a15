import java.io.File;
import java.util.Vector;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class MVC_Frame extends JFrame {

    Vector piVec;
    DefaultListModel model = new DefaultListModel();
    ProductInfo pi = null;
    float backgroundVal = -3;
    boolean cloudFlag = true;
    float shadowValue = 0.f;
    private JTextField bkgroundTxt;
    private JTextField cloudTxt;
    private JCheckBox cloud_flag_ck;
    private JTextField filenameTxt;
    private JRadioButton intersectRB;
    private JTextField shadowTxt;
    private JTextField trimTxt;

    private void vfButtonActionPerformed(java.awt.event.ActionEvent evt) {
        File f = new File(filenameTxt.getText());
        if (!f.exists()) {
            JOptionPane.showMessageDialog(this, "MVC NDVI File " + filenameTxt.getText() + " not available");
            return;
        }

        VFClass vf = new VFClass(Float.parseFloat(cloudTxt.getText()), .14f, .886f);
        vf.createVF_PixelWise(filenameTxt.getText(), filenameTxt.getText().substring(0, filenameTxt.getText().length() - 4) + "_vf.tif", Float.parseFloat(cloudTxt.getText()), backgroundVal);
    }

    private void ndviButActionPerformed(java.awt.event.ActionEvent evt) {
        String[] filenames = new String[model.size()];
        ProductInfo pi = null;
        for (int i = 0; i < filenames.length; i++) {
            filenames[i] = model.getElementAt(i).toString();
            System.out.println("filenames =" + filenames[i]);
        }
        GeneralClass g = new GeneralClass();
        pi = g.createPI(filenames[0]);
        createNDVI(pi, filenameTxt.getText(), Float.parseFloat(cloudTxt.getText()), backgroundVal);
    }

    private void MinVC_Albedo_ButActionPerformed(java.awt.event.ActionEvent evt) {
        String[] filenames = new String[model.size()];
        for (int i = 0; i < filenames.length; i++) {
            filenames[i] = model.getElementAt(i).toString();
            System.out.println("filenames =" + filenames[i]);
        }

        backgroundVal = Float.parseFloat(bkgroundTxt.getText());
        int trimVal = Integer.parseInt(trimTxt.getText());

        shadowValue = Float.parseFloat(shadowTxt.getText());
        if (intersectRB.isSelected() == true) {
            mvc_ndviORalbedo_processIntersect(filenames, filenameTxt.getText(), Float.parseFloat(cloudTxt.getText()), trimVal, backgroundVal, "ALBEDO");
        } else {
            mvc_ndviORalbedo_processUnion(filenames, filenameTxt.getText(), Float.parseFloat(cloudTxt.getText()), trimVal, backgroundVal, "ALBEDO");
        }
    }

    private void MinVC_VAlbedo_But1ActionPerformed(java.awt.event.ActionEvent evt) {

        String[] filenames = new String[model.size()];
        for (int i = 0; i < filenames.length; i++) {
            filenames[i] = model.getElementAt(i).toString();
            System.out.println("filenames =" + filenames[i]);
        }

        backgroundVal = Float.parseFloat(bkgroundTxt.getText());
        int trimVal = Integer.parseInt(trimTxt.getText());

        shadowValue = Float.parseFloat(shadowTxt.getText());
        if (intersectRB.isSelected() == true) {
            mvc_ndviORalbedo_processIntersect(filenames, filenameTxt.getText(), Float.parseFloat(cloudTxt.getText()), trimVal, backgroundVal, "VALBEDO");
        } else {
            mvc_ndviORalbedo_processUnion(filenames, filenameTxt.getText(), Float.parseFloat(cloudTxt.getText()), trimVal, backgroundVal, "VALBEDO");
        }

    }

    private void min_Awifs_ButActionPerformed(java.awt.event.ActionEvent evt) {
        String[] filenames = new String[model.size()];
        for (int i = 0; i < filenames.length; i++) {
            filenames[i] = model.getElementAt(i).toString();
            System.out.println("filenames =" + filenames[i]);
        }

        backgroundVal = Float.parseFloat(bkgroundTxt.getText());
        int trimVal = Integer.parseInt(trimTxt.getText());

        shadowValue = Float.parseFloat(shadowTxt.getText());
        if (intersectRB.isSelected() == true) {
            mvc_ndviORalbedo_processIntersect(filenames, filenameTxt.getText(), Float.parseFloat(cloudTxt.getText()), trimVal, backgroundVal, "AWIFSNDVI");
        } else {
            mvc_ndviORalbedo_processUnion(filenames, filenameTxt.getText(), Float.parseFloat(cloudTxt.getText()), trimVal, backgroundVal, "AWIFSNDVI");
        }
    }

    private void cloud_flag_ckStateChanged(javax.swing.event.ChangeEvent evt) {
        cloudFlag = cloud_flag_ck.isSelected();
        System.out.println("cloudFlag =" + cloudFlag);
    }

    private void cloudBitMaskActionPerformed(java.awt.event.ActionEvent evt) {
        String[] filenames = new String[model.size()];
        for (int i = 0; i < filenames.length; i++) {
            filenames[i] = model.getElementAt(i).toString();
            System.out.println("filenames =" + filenames[i]);
        }
        backgroundVal = Float.parseFloat(bkgroundTxt.getText());
        int trimVal = Integer.parseInt(trimTxt.getText());
        bitMask_process(filenames, Float.parseFloat(cloudTxt.getText()), Float.parseFloat(shadowTxt.getText()), trimVal, backgroundVal, "AWIFSNDVI");

    }

    private void cloud_flag_ckActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void tciButActionPerformed(java.awt.event.ActionEvent evt) {
        String[] filenames = new String[model.size()];
        for (int i = 0; i < filenames.length; i++) {
            filenames[i] = model.getElementAt(i).toString();
            System.out.println("filenames =" + filenames[i]);
        }

        backgroundVal = Float.parseFloat(bkgroundTxt.getText());
        int trimVal = Integer.parseInt(trimTxt.getText());

        shadowValue = Float.parseFloat(shadowTxt.getText());

        if (intersectRB.isSelected() == true) {
            TCI_Computation(filenames, Float.parseFloat(cloudTxt.getText()), trimVal, backgroundVal, "TCI");
        }
    }

    private void vciButActionPerformed(java.awt.event.ActionEvent evt) {
        String[] filenames = new String[model.size()];
        for (int i = 0; i < filenames.length; i++) {
            filenames[i] = model.getElementAt(i).toString();
            System.out.println("filenames =" + filenames[i]);
        }

        backgroundVal = Float.parseFloat(bkgroundTxt.getText());
        int trimVal = Integer.parseInt(trimTxt.getText());

        shadowValue = Float.parseFloat(shadowTxt.getText());

        if (intersectRB.isSelected() == true) {
            VCI_Computation(filenames, Float.parseFloat(cloudTxt.getText()), trimVal, backgroundVal, "VCI");
        }
    }

    private void vciFasirButActionPerformed(java.awt.event.ActionEvent evt) {
        String[] filenames = new String[model.size()];
        for (int i = 0; i < filenames.length; i++) {
            filenames[i] = model.getElementAt(i).toString();
            System.out.println("filenames =" + filenames[i]);
        }

        backgroundVal = Float.parseFloat(bkgroundTxt.getText());
        int trimVal = Integer.parseInt(trimTxt.getText());

        shadowValue = Float.parseFloat(shadowTxt.getText());

        if (intersectRB.isSelected() == true) {
            VCI_ComputationFasir(filenames, Float.parseFloat(cloudTxt.getText()), trimVal, backgroundVal, "VCI");
        }
    }

    private void vhiButActionPerformed(java.awt.event.ActionEvent evt) {
        int negativeNdviVal = 240;
        int upredictableVal = 230;

        String[] filenames = new String[model.size()];
        for (int i = 0; i < filenames.length; i++) {
            filenames[i] = model.getElementAt(i).toString();
            System.out.println("filenames =" + filenames[i]);
        }

        backgroundVal = Float.parseFloat(bkgroundTxt.getText());
        int trimVal = Integer.parseInt(trimTxt.getText());

        shadowValue = Float.parseFloat(shadowTxt.getText());
        if (intersectRB.isSelected() == true) {
            VHI_Computation(filenames, Float.parseFloat(cloudTxt.getText()), negativeNdviVal, backgroundVal, upredictableVal, trimVal, "VHI");
        }
    }

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {

        String[] filenames = new String[model.size()];
        for (int i = 0; i < filenames.length; i++) {
            filenames[i] = model.getElementAt(i).toString();
            System.out.println("filenames =" + filenames[i]);
        }

        backgroundVal = Float.parseFloat(bkgroundTxt.getText());
        int trimVal = Integer.parseInt(trimTxt.getText());

        shadowValue = Float.parseFloat(shadowTxt.getText());
        if (intersectRB.isSelected() == true) {
            mvc_ndviORalbedo_processIntersect(filenames, filenameTxt.getText(), Float.parseFloat(cloudTxt.getText()), trimVal, backgroundVal,
                    "AWIFSNDVI_RS1");
        } else {
            mvc_ndviORalbedo_processUnion(filenames, filenameTxt.getText(), Float.parseFloat(cloudTxt.getText()), trimVal, backgroundVal, "AWIFSNDVI_RS1");
        }
    }

    private void NDVI_L4MX_But1ActionPerformed(java.awt.event.ActionEvent evt) {

        String[] filenames = new String[model.size()];
        for (int i = 0; i < filenames.length; i++) {
            filenames[i] = model.getElementAt(i).toString();
            System.out.println("filenames =" + filenames[i]);
        }

        backgroundVal = Float.parseFloat(bkgroundTxt.getText());
        int trimVal = Integer.parseInt(trimTxt.getText());

        shadowValue = Float.parseFloat(shadowTxt.getText());
        if (intersectRB.isSelected() == true) {
            mvc_ndviORalbedo_processIntersect(filenames, filenameTxt.getText(), Float.parseFloat(cloudTxt.getText()), trimVal, backgroundVal,
                    "NDVIL4MX");
        } else {
            mvc_ndviORalbedo_processUnion(filenames, filenameTxt.getText(), Float.parseFloat(cloudTxt.getText()), trimVal, backgroundVal, "NDVIL4MX");
        }
    }

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void convertToByteActionPerformed(java.awt.event.ActionEvent evt) {
        String[] filenames = new String[model.size()];
        for (int i = 0; i < filenames.length; i++) {
            filenames[i] = model.getElementAt(i).toString();
            System.out.println("filenames =" + filenames[i]);
        }
        backgroundVal = Float.parseFloat(bkgroundTxt.getText());
        GeneralClass g = new GeneralClass();
        piVec = g.createVec(filenames);
        ByteConvRepoject b = new ByteConvRepoject();
        for (int i = 0; i < piVec.size(); i++) {
            pi = (ProductInfo) piVec.elementAt(i);
            b.convertToByte(pi.imgFile, pi.imgFile.substring(0, pi.imgFile.length() - 4) + "_byte.tif", Float.parseFloat(cloudTxt.getText()), backgroundVal,
                    "NDVI");
        }
    }

    /**
     * Pairs each TCI file with the VCI file of the same fortnight and year
     * (first by month name and day range, then by FASIR period number) and
     * computes VHI for every pair found.
     */
    private void VHI_Computation(String[] filenames, float cloudVal, int negNdviVal, float backgroundVal, int unpredictableVal, int trimVal, String option) {

        String[] months = {"JAN1", "JAN2", "FEB1", "FEB2", "MAR1", "MAR2", "APR1", "APR2", "MAY1", "MAY2", "JUN1", "JUN2", "JUL1", "JUL2", "AUG1", "AUG2",
            "SEP1", "SEP2", "OCT1", "OCT2", "NOV1", "NOV2", "DEC1", "DEC2"};
        String[] years = {"2012", "2013", "2014", "2015"};

        String[] monthsNDVI = {"JAN", "JAN", "FEB", "FEB", "MAR", "MAR", "APR", "APR", "MAY", "MAY", "JUN", "JUN", "JUL", "JUL", "AUG", "AUG", "SEP",
            "SEP", "OCT", "OCT", "NOV", "NOV", "DEC", "DEC"};
        String[] monthsNDVISub = {"01TO15", "16TO", "01TO15", "16TO", "01TO15", "16TO", "01TO15", "16TO", "01TO15", "16TO", "01TO15", "16TO", "01TO15",
            "16TO", "01TO15", "16TO", "01TO15", "16TO", "01TO15", "16TO", "01TO15", "16TO", "01TO15", "16TO"};
        String[] monthsFASIR = {"_1_", "_2_", "_3_", "_4_", "_5_", "_6_", "_7_", "_8_", "_9_", "_10_", "_11_", "_12_", "_13_", "_14_", "_15_", "_16_",
            "_17_", "_18_", "_19_", "_20_", "_21_", "_22_", "_23_", "_24_"};
        GeneralClass g = new GeneralClass();
        int counter = 1;
        for (int k = 0; k < years.length; k++) {
            for (int j = 0; j < months.length; j++) {
                piVec = new Vector<ProductInfo>();
                for (int i = 0; i < filenames.length; i++) {
                    File f1 = new File(filenames[i]);
                    String fname = f1.getName();
                    if (fname.toUpperCase().contains(months[j]) && fname.toUpperCase().contains(years[k]) && fname.toUpperCase().contains("TCI")) {
                        piVec.add(g.createPI(filenames[i]));
                        break;
                    }
                }
                if (piVec.size() == 1) {
                    for (int i = 0; i < filenames.length; i++) {
                        File f1 = new File(filenames[i]);
                        String fname = f1.getName();
                        if (fname.toUpperCase().contains(monthsNDVI[j]) && fname.toUpperCase().contains(monthsNDVISub[j]) && fname.toUpperCase().contains(years[k]) && fname.toUpperCase().contains("VCI")) {
                            piVec.add(g.createPI(filenames[i]));
                            break;
                        }
                    }
                }

                System.out.println("TCI******=" + piVec.size());
                if (piVec.size() == 2) {
                    counter++;
                    System.out.println("counter=====" + counter);
                    VHI_Computation(piVec, cloudVal, negNdviVal, backgroundVal, unpredictableVal, trimVal, option);
                    piVec.removeElementAt(1);
                }

                if (piVec.size() == 1) {
                    for (int i = 0; i < filenames.length; i++) {
                        File f1 = new File(filenames[i]);
                        String fname = f1.getName();
                        if (fname.toUpperCase().contains(monthsFASIR[j]) && fname.toUpperCase().contains(years[k]) && fname.toUpperCase().contains("VCI")) {
                            piVec.add(g.createPI(filenames[i]));
                            break;
                        }
                    }
                }
                if (piVec.size() == 2) {
                    counter++;
                    System.out.println("counter=====" + counter);
                    VHI_Computation(piVec, cloudVal, negNdviVal, backgroundVal, unpredictableVal, trimVal, option);
                }
            }
        }
    }

    public void TCI_Computation(String[] filenames, float cloudVal, int trimVal, float backgroundVal, String option) {
        String[] months = {"JAN1", "JAN2", "FEB1", "FEB2", "MAR1", "MAR2", "APR1", "APR2", "MAY1", "MAY2", "JUN1", "JUN2", "JUL1", "JUL2", "AUG1", "AUG2",
            "SEP1", "SEP2", "OCT1", "OCT2", "NOV1", "NOV2", "DEC1", "DEC2"};

        GeneralClass g = new GeneralClass();
        for (int j = 0; j < months.length; j++) {
            piVec = new Vector<ProductInfo>();
            for (int i = 0; i < filenames.length; i++) {
                File f1 = new File(filenames[i]);
                String fname = f1.getName();
                if (fname.toUpperCase().contains(months[j])) {
                    piVec.add(g.createPI(filenames[i]));
                }
            }
            if (piVec.size() > 2) {
                TCI_Computation(piVec, cloudVal, trimVal, backgroundVal, option);
            }
        }
    }

    public void VCI_Computation(String[] filenames, float cloudVal, int trimVal, float backgroundVal, String option) {
        String[] months = {"JAN", "JAN", "FEB", "FEB", "MAR", "MAR", "APR", "APR", "MAY", "MAY", "JUN", "JUN", "JUL", "JUL", "AUG", "AUG", "SEP", "SEP",
            "OCT", "OCT", "NOV", "NOV", "DEC", "DEC"};

        String[] monthsSub = {"01TO15", "16TO", "01TO15", "16TO", "01TO15", "16TO", "01TO15", "16TO", "01TO15", "16TO", "01TO15", "16TO", "01TO15", "16TO",
            "01TO15", "16TO", "01TO15", "16TO", "01TO15", "16TO", "01TO15", "16TO", "01TO15", "16TO"};

        GeneralClass g = new GeneralClass();
        for (int j = 0; j < months.length; j++) {
            piVec = new Vector<ProductInfo>();
            for (int i = 0; i < filenames.length; i++) {
                File f1 = new File(filenames[i]);
                String fname = f1.getName();
                if (fname.toUpperCase().contains(months[j]) && fname.toUpperCase().contains(monthsSub[j])) {
                    piVec.add(g.createPI(filenames[i]));
                }
            }
            if (piVec.size() > 2) {
                VCI_Computation(piVec, cloudVal, trimVal, backgroundVal, option);
            }
        }
    }

    public void VCI_ComputationFasir(String[] filenames, float cloudVal, int trimVal, float backgroundVal, String option) {
        String[] months = {"_1_", "_2_", "_3_", "_4_", "_5_", "_6_", "_7_", "_8_", "_9_", "_10_", "_11_", "_12_", "_13_", "_14_", "_15_", "_16_",
            "_17_", "_18_", "_19_", "_20_", "_21_", "_22_", "_23_", "_24_"};

        GeneralClass g = new GeneralClass();
        for (int j = 0; j < months.length; j++) {
            piVec = new Vector<ProductInfo>();
            for (int i = 0; i < filenames.length; i++) {
                File f1 = new File(filenames[i]);
                String fname = f1.getName();
                if (fname.toUpperCase().contains(months[j])) {
                    piVec.add(g.createPI(filenames[i]));
                }
            }
            if (piVec.size() > 2) {
                VCI_Computation(piVec, cloudVal, trimVal, backgroundVal, option);
            }
        }
    }

}
