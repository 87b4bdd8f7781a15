/*
 * Collects TIFF paths in a Swing form and, when "Mosaic Normalize" is pressed, matches the images
 * radiometrically, hands the results to a hidden MosaicFrame and cuts a subset from its mosaic.
 * mosButActionPerformed calls the private mosaicProcess, which clears state with flushdata, fills
 * extents and AOI paths in setOutputExtremes, then runs normalizeNew, where getGainOffsetNew and
 * calGainOffset fit a gain and offset per image and band and applyGainOffset or applyGainOffsetInt
 * write "_go.tif" copies. pi1, pi2, the overlap fields, imageXMinMax, imageYMinMax and aoiFile are
 * shared, so setOutputExtremes must come before normalizeNew. Float or short pixel arrays are
 * chosen by whether bytesP is 4.
 */
import Utils.Utilities;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

public class MosaicNorFrame extends javax.swing.JFrame {
    /**
     * Holds the absolute path strings of the chosen images, in the same order as the list model.
     * delButActionPerformed removes entries by the list's selected index, so the two must stay in
     * step. The private mosaicProcess reassigns its own parameter, not this field, when it
     * switches to the normalized paths.
     */
    Vector piVec;                   // Product Info Vector

    /**
     * Backs fileLst. Every add and removal is mirrored in piVec, so list row i and piVec element i
     * name the same file.
     */
    DefaultListModel model = new DefaultListModel();
    Utilities u = new Utilities();
    
    /**
     * Reassigned by setOutputExtremes to the first image and by getGainOffset, getGainOffsetInt
     * and getGainOffsetNew to the image being fitted. Later code reads its res as the pixel size
     * for every image and its tf.bytesP to choose float or short arrays, so its value depends on
     * which of those methods ran last.
     */
    ProductInfo pi1 = null;         // Product Info of First Image 
    /**
     * Set by setOutputExtremes to each image in turn, leaving the last one, and by the gain
     * methods to the image being compared against.
     */
    ProductInfo pi2 = null;         // Product Info of Second Image 
    
    ProductInfo pi1_day = null;     // Product Info of First Image Day Mask
    ProductInfo pi2_day = null;     // Product Info of Second Image Day Mask
    
     /**
      * Union of all image extents in metres, filled by setOutputExtremes. Y grows upward, so ULY
      * holds the largest Y and LRY the smallest.
      */
     double outputULX = 0.0;         // Mosaic UL Coordinate of ULX in Meters 
    double outputULY = 0.0;         // Mosaic UL Coordinate of ULY in Meters 
    double outputLRX = 0.0;         // Mosaic LR Coordinate of LRX in Meters 
    double outputLRY = 0.0;         // Mosaic LR Coordinate of LRY in Meters 
    
    /**
     * Mosaic size in pixels: the extent divided by pi1.res and rounded, e.g. 200000 m wide at 50 m
     * gives 4000.
     */
    int mosWidth = 0;               // Mosaic width 
    int mosHeight = 0;              // Mosaic height 
    
    /**
     * getGainOffset and getGainOffsetInt reset this rectangle and set it to one pair's
     * intersection. getGainOffsetNew instead widens it into the union of every overlap found since
     * the last flushdata, so during one run it never shrinks.
     */
    double overlapULX = 0.0;        // Image OverLap Coordinate of ULX in Meters 
    double overlapULY = 0.0;        // Image OverLap Coordinate of ULY in Meters 
    double overlapLRX = 0.0;        // Image OverLap Coordinate of LRX in Meters 
    double overlapLRY = 0.0;        // Image OverLap Coordinate of LRY in Meters 

    /**
     * Pixel size of that rectangle. When either value is 0 at the end of a gain method, that
     * method returns gain 1 and offset 0 for every band.
     */
    int overlapWidth = 0;           // overlap width in pixels
    int overlapHeight = 0;          // overlap height in pixels
    float overlapFinal[][];
    
    /**
     * One pair of X (and, below, Y) metre values per image, in piVec order. The overlap code
     * treats index 0 as the smaller bound and index 1 as the larger.
     */
    double imageXMinMax[][];        // Array to store Min Max Values in X Direction of Every Image
    double imageYMinMax[][];        // Array to store Min Max Values in Y Direction of Every Image 
    /**
     * For each image, its path with the last four characters replaced by ".aoi". The apply methods
     * read one line of this file per image row.
     */
    String aoiFile[];               // Aoi file of Every Image
    
    /**
     * Passed to ActiveArea.activeAreaCalc. Only the public mosaicProcess overload gives it a value
     * other than 0, and the private mosaicProcess saves and restores it around flushdata.
     */
    int aoiTrimValue = 0;               // Aoi Trim Value
    
    /**
     * writeOverlapLines reads these fields, not a parameter, on its short-pixel path, so a caller
     * must fill them before calling it.
     */
    short[][][] data_s_2=null;
    short[][][] mosLines_s=null;
        
    /**
     * Pixel value treated as cloud and left out of every fit. The private mosaicProcess sets it
     * from its argument after flushdata has reset it to 0.
     */
    float cloudVal=(float)0.0;      // Cloud Value
    /**
     * Pixel value treated as empty: left out of fits, used to blank regions already matched, and
     * used as fill. mosButActionPerformed overwrites this default with the background text field,
     * which starts as "0".
     */
    float backgroundVal = (float)-3.0; // Background Value
    
    /**
     * Copied from the two radio buttons on each run. The buttons share a group with neither
     * preselected, so at most one flag is true, and both stay false until one is clicked.
     */
    boolean PCA = false;
    boolean CORRELATION = false;
    
    /**
     * Directory prefix for GainOffset.doc and the "_go.tif" files. File names are appended without
     * a separator, so the value must end with one, which mosFileBrowseButActionPerformed adds.
     */
    String outDir = "E:\\operator\\AWiFS\\cycle3\\";
        
/**
 * Builds the form, then attaches the list model and a fresh piVec. Images picked through the form
 * therefore run with trim value 0 unless the public overload is used.
 */
public MosaicNorFrame() {
        initComponents();
        aoiTrimValue = 0; 
        fileLst.setModel(model);

        piVec = new Vector();
}

      
    /**
     * Creates every component, wires each button to its handler and lays them out. mosChk,
     * subsetChk, norChk and refFlag start selected, so by default a run normalizes, rescales to
     * the reference, builds the mosaic and cuts a subset. dayFlag and dateWiseFlag start clear.
     */
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        mainPanel = new javax.swing.JPanel();
        cloudTxt = new javax.swing.JTextField();
        mosFileBrowseBut = new javax.swing.JButton();
        closeBut = new javax.swing.JButton();
        mosBut = new javax.swing.JButton();
        jLabel6 = new javax.swing.JLabel();
        mosFileTxt = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        fileLst = new javax.swing.JList();
        delAllBut = new javax.swing.JButton();
        delBut = new javax.swing.JButton();
        browseBut = new javax.swing.JButton();
        dayFlag = new javax.swing.JCheckBox();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        bkgroundTxt = new javax.swing.JTextField();
        jButton1 = new javax.swing.JButton();
        dateWiseFlag = new javax.swing.JCheckBox();
        PCARad = new javax.swing.JRadioButton();
        CorrelationRad = new javax.swing.JRadioButton();
        mosChk = new javax.swing.JCheckBox();
        jLabel1 = new javax.swing.JLabel();
        MosFileNameTxt = new javax.swing.JTextField();
        jPanel1 = new javax.swing.JPanel();
        subsetChk = new javax.swing.JCheckBox();
        jLabel5 = new javax.swing.JLabel();
        subsetRefFileTxt = new javax.swing.JTextField();
        jLabel7 = new javax.swing.JLabel();
        subsetOutFileTxt = new javax.swing.JTextField();
        browseBut1 = new javax.swing.JButton();
        jLabel8 = new javax.swing.JLabel();
        norChk = new javax.swing.JCheckBox();
        refFlag = new javax.swing.JCheckBox();

        // Closing the window ends the JVM, just as closeBut does.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        mainPanel.setBackground(new java.awt.Color(204, 204, 255));
        mainPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 153, 153)), "Mosaic", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, null, new java.awt.Color(255, 51, 51)));

        // Parsed with Float.parseFloat on every run. Text that is not a number throws
        // NumberFormatException out of the button handler before any file is read or written.
        cloudTxt.setText("-2.0");

        mosFileBrowseBut.setLabel("Browse");
        mosFileBrowseBut.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mosFileBrowseButActionPerformed(evt);
            }
        });

        closeBut.setLabel("Close");
        closeBut.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButActionPerformed(evt);
            }
        });

        mosBut.setText("Mosaic Normalize");
        mosBut.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mosButActionPerformed(evt);
            }
        });

        jLabel6.setText("OutMosDir :");

        jLabel4.setText("File Names");

        fileLst.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                fileLstMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(fileLst);

        delAllBut.setLabel("Delete All");
        delAllBut.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                delAllButActionPerformed(evt);
            }
        });

        delBut.setActionCommand("Delete");
        delBut.setLabel("Delete");
        delBut.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                delButActionPerformed(evt);
            }
        });

        browseBut.setLabel("Browse");
        browseBut.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseButActionPerformed(evt);
            }
        });

        dayFlag.setBackground(new java.awt.Color(204, 204, 255));
        dayFlag.setText("Day Mosaic");

        jLabel2.setText("Cloud Value :");

        jLabel3.setText("Background Value");

        bkgroundTxt.setText("0");

        // "BrowseMultiple" adds several files at once through jButton1ActionPerformed.
        jButton1.setText("BrowseMultiple");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        dateWiseFlag.setText("Date Wise");

        buttonGroup1.add(PCARad);
        PCARad.setText("PCA");

        buttonGroup1.add(CorrelationRad);
        CorrelationRad.setText("Correlation");

        mosChk.setSelected(true);
        mosChk.setText("Mosaic");

        jLabel1.setText("Mos File Name Without Directory :");

        jPanel1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

        subsetChk.setSelected(true);
        subsetChk.setText("Subset");

        jLabel5.setText("Subset Reference File Name for Corner  Lat Lgt :");

        jLabel7.setText("Subset Output File Name Without Directory :");

        // Fills only the subset reference path; that file is read when a run reaches the subset
        // step.
        browseBut1.setText("Browse");
        browseBut1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseBut1ActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(subsetChk)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel5)
                    .addComponent(jLabel7))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(subsetRefFileTxt, javax.swing.GroupLayout.PREFERRED_SIZE, 355, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(28, 28, 28)
                        .addComponent(browseBut1, javax.swing.GroupLayout.DEFAULT_SIZE, 96, Short.MAX_VALUE))
                    .addComponent(subsetOutFileTxt, javax.swing.GroupLayout.PREFERRED_SIZE, 347, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(35, 35, 35))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(subsetChk)
                    .addComponent(jLabel5)
                    .addComponent(subsetRefFileTxt, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(browseBut1))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel7)
                    .addComponent(subsetOutFileTxt, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(28, Short.MAX_VALUE))
        );

        jLabel8.setFont(new java.awt.Font("Arial", 1, 12));
        jLabel8.setForeground(new java.awt.Color(153, 0, 153));
        jLabel8.setText("@  Example Mapping Group");

        norChk.setSelected(true);
        norChk.setText("Normalize create go files ");

        refFlag.setSelected(true);
        refFlag.setText("Change Reference");

        // Layout only: it sets positions and sizes and has no effect on processing.
        javax.swing.GroupLayout mainPanelLayout = new javax.swing.GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addGap(304, 304, 304)
                        .addComponent(jLabel4))
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addGap(282, 282, 282)
                        .addComponent(mosBut)
                        .addGap(57, 57, 57)
                        .addComponent(closeBut, javax.swing.GroupLayout.PREFERRED_SIZE, 81, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(52, 52, 52)
                        .addComponent(jLabel8, javax.swing.GroupLayout.PREFERRED_SIZE, 180, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1)
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(mainPanelLayout.createSequentialGroup()
                                .addComponent(refFlag)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(norChk)
                                .addGap(18, 18, 18)
                                .addComponent(mosChk)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jLabel1)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(MosFileNameTxt, javax.swing.GroupLayout.PREFERRED_SIZE, 199, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(84, 84, 84))
                            .addGroup(mainPanelLayout.createSequentialGroup()
                                .addComponent(jLabel6)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(mosFileTxt)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(mosFileBrowseBut))
                            .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(mainPanelLayout.createSequentialGroup()
                                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addGroup(mainPanelLayout.createSequentialGroup()
                                        .addComponent(jButton1)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(browseBut, javax.swing.GroupLayout.PREFERRED_SIZE, 119, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(delBut, javax.swing.GroupLayout.PREFERRED_SIZE, 139, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addGap(18, 18, 18)
                                        .addComponent(delAllBut, javax.swing.GroupLayout.PREFERRED_SIZE, 146, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addGap(18, 18, 18)
                                        .addComponent(dateWiseFlag)
                                        .addGap(18, 18, 18)
                                        .addComponent(PCARad)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(CorrelationRad))
                                    .addGroup(mainPanelLayout.createSequentialGroup()
                                        .addComponent(jLabel2)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(cloudTxt, javax.swing.GroupLayout.PREFERRED_SIZE, 66, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jLabel3)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(bkgroundTxt, javax.swing.GroupLayout.PREFERRED_SIZE, 66, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addGap(18, 18, 18)
                                        .addComponent(dayFlag)))
                                .addGap(0, 0, Short.MAX_VALUE)))))
                .addGap(41, 41, 41))
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addComponent(jLabel4)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 234, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5)
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(dateWiseFlag)
                    .addComponent(CorrelationRad)
                    .addComponent(PCARad)
                    .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(delBut)
                        .addComponent(browseBut)
                        .addComponent(jButton1)
                        .addComponent(delAllBut)))
                .addGap(18, 18, 18)
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(cloudTxt, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3)
                    .addComponent(dayFlag)
                    .addComponent(bkgroundTxt, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel6)
                    .addComponent(mosFileTxt, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(mosFileBrowseBut))
                .addGap(26, 26, 26)
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(mosChk)
                    .addComponent(jLabel1)
                    .addComponent(MosFileNameTxt, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(norChk)
                    .addComponent(refFlag))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(closeBut)
                    .addComponent(mosBut)
                    .addComponent(jLabel8))
                .addContainerGap(17, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(mainPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(mainPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        pack();
    }

    private void fileLstMouseClicked(MouseEvent evt) {
    }
    
    /**
     * Adds the chosen file's absolute path to both the list model and piVec. Cancelling leaves
     * getSelectedFile null, and the method returns with nothing added. The same path can be added
     * twice and is then processed twice.
     */
    private void browseButActionPerformed(ActionEvent evt) {
          JFileChooser chooser = new JFileChooser();
          JFrame frame = new JFrame();
        
          FileNameExtensionFilter filter = new FileNameExtensionFilter("*.tif", "tif");
          chooser.setFileFilter(filter);
          chooser.showOpenDialog(frame);
          File file = chooser.getSelectedFile();
          if(file==null)
              return;
          
          if(file!=null||!file.toString().equals("")) {
              model.addElement(file.getAbsolutePath().toString());    
              piVec.add(file.getAbsolutePath().toString());
              
            }          
    }
    /**
     * Removes the selected row from piVec before removing it from the model. Both removals read
     * fileLst.getSelectedIndex(), and while only piVec has changed that index still names the same
     * row; removing the model row first could move or clear the selection. Nothing happens when no
     * row is selected (-1).
     */
    private void delButActionPerformed(ActionEvent evt) {
        if(fileLst.getSelectedIndex()!=-1) {                
            piVec.removeElementAt(fileLst.getSelectedIndex());
            model.removeElementAt(fileLst.getSelectedIndex());
            fileLst.setSelectedIndex(-1);
        }
    }

    /**
     * Empties both lists together so they stay aligned.
     */
    private void delAllButActionPerformed(ActionEvent evt) {
            model.removeAllElements();
            piVec.removeAllElements();
    }

    /**
     * Ends the JVM directly, without disposing the frame.
     */
    private void closeButActionPerformed(ActionEvent evt) {
        System.exit(0);
    }

    /**
     * Copies the radio-button choices, output directory and background value into fields, then
     * starts a full run. The whole run executes inside this handler on the Swing event thread.
     */
    private void mosButActionPerformed(ActionEvent evt) {
        PCA = PCARad.isSelected();
        CORRELATION = CorrelationRad.isSelected();
        outDir = mosFileTxt.getText();
        System.out.println("Day Mosaic = "+dayFlag.isSelected()+" "+PCA+" "+CORRELATION+" "+outDir);
        backgroundVal = Float.parseFloat(bkgroundTxt.getText());
        // mosFileTxt serves as both outDir and the prefix passed to mosaicProcess, and piVec is
        // passed as a list of path strings.
        mosaicProcess(piVec,mosFileTxt.getText(),dayFlag.isSelected(),Float.parseFloat(cloudTxt.getText()),backgroundVal);
    }
    
    /**
     * Lets the user pick the output folder. File.separator is appended so that later code can add
     * file names directly.
     */
    private void mosFileBrowseButActionPerformed(ActionEvent evt) {
          JFileChooser chooser = new JFileChooser();
          JFrame frame = new JFrame();
        
          FileNameExtensionFilter filter = new FileNameExtensionFilter("*.tif", "tif");
          chooser.setFileFilter(filter);
          chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
          chooser.showSaveDialog(frame);
          File file = chooser.getSelectedFile();
          if(file==null)
              return;
          
          if(file!=null||!file.toString().equals("")) {
              mosFileTxt.setText(file.toString()+File.separator);        
            }          
    }
    
    /**
     * Like browseButActionPerformed, but for several files. Cancelling yields an empty array, so
     * the loop adds nothing.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
          JFileChooser chooser = new JFileChooser();
          JFrame frame = new JFrame();
        
          FileNameExtensionFilter filter = new FileNameExtensionFilter("*.tif", "tif");
          chooser.setFileFilter(filter);
          
          chooser.setMultiSelectionEnabled(true);
          chooser.showOpenDialog(frame);
          File []file1 = chooser.getSelectedFiles();
          
          
          System.out.println("Files are"+file1.length);
          for(int i = 0; i < file1.length; i++) {
            if(file1[i]==null)
              continue;
         
          
            if(file1[i]!=null||!file1[i].toString().equals("")) {
                model.addElement(file1[i].getAbsolutePath().toString());    
                piVec.add(file1[i].getAbsolutePath().toString());
              
            }          
        }
    }

    /**
     * Only sets the reference path text; nothing is read until the subset step.
     */
    private void browseBut1ActionPerformed(ActionEvent evt) {
          JFileChooser chooser = new JFileChooser();
          JFrame frame = new JFrame();
        
          FileNameExtensionFilter filter = new FileNameExtensionFilter("*.tif", "tif");
          chooser.setFileFilter(filter);
          chooser.showOpenDialog(frame);
          File file = chooser.getSelectedFile();
          if(file==null)
              return;
          
          if(file!=null||!file.toString().equals("")) {
            
              subsetRefFileTxt.setText(file.getAbsolutePath().toString());    
          }          
    }

    
    /**
     * Resets geometry, extents and per-image arrays before a run, so nothing from an earlier run
     * leaks into the union of overlaps or the mosaic size. It also clears aoiTrimValue and
     * cloudVal, which is why the private mosaicProcess saves the trim value first and assigns
     * cloudVal afterwards.
     */
    private void flushdata() {
        pi1 = null;
        pi2 = null;
        
        pi1_day = null;
        pi2_day = null;
        
        outputULX = 0.0;
        outputULY = 0.0;
        outputLRX = 0.0;
        outputLRY = 0.0;
    
        mosWidth = 0;
        mosHeight = 0; 
    
        overlapULX = 0.0;
        overlapULY = 0.0;
        overlapLRX = 0.0;
        overlapLRY = 0.0;

        overlapWidth = 0;
        overlapHeight = 0;
        
        overlapFinal = null;
        imageXMinMax = null;
        imageYMinMax = null;
        aoiFile = null;
        aoiTrimValue = 0; 
        
        cloudVal=0.0f;
        
    }
    
    /**
     * Entry point for callers that have paths rather than the form. It wraps the array in a
     * Vector, stores trimVal, the background and the output directory in fields, then delegates.
     * The check boxes and text fields are still read during the run, so the mosaic and subset
     * paths come from mosFileTxt and MosFileNameTxt, not from outMosaicFile.
     */
    public void mosaicProcess(String []filenames,String outMosaicFile,boolean dayMosaic,int trimVal,float cloudVal,float background) {
        GeneralClass g = new GeneralClass();
        Vector piVec = new Vector(java.util.Arrays.asList(filenames));
        aoiTrimValue = trimVal;
        backgroundVal = background;
        outDir = outMosaicFile;
        mosaicProcess(piVec,outMosaicFile,dayMosaic,cloudVal,backgroundVal);
    }
    
    /**
     * For 4-byte images, writes backgroundVal into every band in strips of up to 200 rows,
     * starting at row 0. Once a strip would reach mosHeight, it is cut to mosHeight-i-1 rows, and
     * the method returns when that count is 0 or less. Example: mosHeight 450 gives 200 rows at 0,
     * 200 rows at 200, and 49 rows at 400, then returns.
     */
    private void fillWithBackGround(TiffCreation tC, int mosWidth, int mosHeight, int bands, int bytesP) {
        int noOfLines=200;
        if (pi1.tf.bytesP==4) {
         int i=0;
         while(true) {
            if(i+noOfLines>=mosHeight)
                noOfLines=mosHeight-i-1;
        if(noOfLines<=0)
            return;
        float data_f[][][]=new float[bands][noOfLines][mosWidth];
            for(int a=0;a<noOfLines;a++) {
                for(int b1=0;b1<mosWidth;b1++) {
                    for(int c=0;c<bands;c++) {
                        data_f[c][a][b1]=backgroundVal;
                    }
                }
            }
            for(int b=0;b<bands;b++) {
                tC.writeData(data_f,i,noOfLines,0,mosWidth,b);    
            }
            i=i+noOfLines;
        }
      }
      else {
          int i=0;
         while(true) {
             if(i>=mosHeight)
                noOfLines=i-mosHeight-1;
        if(noOfLines<=0)
            break;
        short data_s[][][]=new short[bands][noOfLines][mosWidth];
            for(int a=0;a<noOfLines;a++) {
                for(int b1=0;b1<mosWidth;b1++) {
                    for(int c=0;c<bands;c++) {
                        data_s[c][a][b1]=(short)backgroundVal;
                    }
                }
            }
            for(int b=0;b<bands;b++) {
                tC.writeData(data_s,i,noOfLines,0,mosWidth,b);    
            }
            i=i+noOfLines;
        }
      }
    }

    /**
     * Pairwise normalization. Image 0 keeps gain 1 and offset 0. Each image i+1 gets a gain and
     * offset from getGainOffset or getGainOffsetInt, comparing it with image i and passing the
     * rows already filled for i. piVec must hold ProductInfo objects, and pi1, imageXMinMax and
     * aoiFile must already be set, because pi1.tf.bytesP is read before the first comparison.
     * Returns ProductInfo objects for the written "_go.tif" files.
     */
    private synchronized Vector normalize(Vector piVec,float cloudval,float backgroundVal) {
        Vector piVecOut=new Vector();
        float gainOffset[][]=null; 
        GeneralClass gc = new GeneralClass();
        ProductInfo pi = (ProductInfo)piVec.get(0);
        float gain[][]=new float[piVec.size()][pi.bands];
        float offset[][]=new float[piVec.size()][pi.bands];
        float lowestGain[]=new float[pi.bands];
        float lowestOffset[]=new float[pi.bands];
        for(int i=0;i<pi.bands;i++) {           //  For Zeroth Image
            gain[0][i]=1.0f;
            offset[0][i]=0.0f;
            lowestGain[i]=1.0f;
            lowestOffset[i]=0.0f;
        }
        // Each pass reassigns pi1 inside the gain method, so the bytesP test on the next pass and
        // in the apply loop reflects the most recent pair.
        for(int i=0;i<piVec.size()-1;i++) {
            gainOffset=new float[pi.bands][2];
            if(pi1.tf.bytesP==4)
                gainOffset=getGainOffset((ProductInfo)piVec.get(i),(ProductInfo)piVec.get(i+1),cloudval,backgroundVal,gain,offset,i);
            else                
                gainOffset=getGainOffsetInt((ProductInfo)piVec.get(i),(ProductInfo)piVec.get(i+1),cloudval,backgroundVal,gain,offset,i);
                
            for(int j=0;j<pi.bands;j++) {
                gain[i+1][j]=gainOffset[j][0];
                offset[i+1][j]=gainOffset[j][1];
                if(gain[i+1][j]<lowestGain[j]) {
                    lowestGain[j]=gain[i+1][j];
                }
                if(offset[i+1][j]<lowestOffset[j]) {
                    lowestOffset[j]=offset[i+1][j];
                }                
            }        
        } 
        
        try{
            // Writes one text line per image and band. Any I/O exception is printed, and the run
            // still goes on to apply the values.
            BufferedWriter go = new BufferedWriter(new FileWriter("E:\\operator\\MRS\\GainOffset.doc"));
            for(int i=0;i<piVec.size();i++) {
                ProductInfo pi_temp = (ProductInfo)piVec.get(i);
                String file = pi_temp.imgFile;
                for(int j=0;j<gain[i].length;j++){
                    go.write(pi_temp.imgFile+" band="+i+"  gain="+gain[i][j]+ " offset="+offset[i][j]+"\n");
                }
            }
            go.close();
        }
        catch(Exception e){
            System.out.println("Exc===BufferedWriter"+e);
        }
        piVecOut=new Vector();
        for(int i=0;i<piVec.size();i++) {
            ProductInfo pi_temp = (ProductInfo)piVec.get(i);
            String file = pi_temp.imgFile;
            // Drops the last four characters and appends "_go.tif", so "scene.tif" becomes
            // "scene_go.tif" in the same directory as the input.
            String outFile=file.substring(0,file.length()-4)+"_go.tif";
            if(pi1.tf.bytesP==4) {
                applyGainOffset((ProductInfo)piVec.get(i),gain[i],offset[i],outFile,aoiFile[i]);
            }
            else {             
                applyGainOffsetInt((ProductInfo)piVec.get(i),gain[i],offset[i],outFile,aoiFile[i]);
            }
            // Reads the written file back so later steps see the adjusted image's own header.
            pi_temp = gc.createPI(outFile);
            piVecOut.add(pi_temp);            
        }
        return piVecOut;
    }

    /**
     * Main normalization. Image 0 is the reference, with gain 1 and offset 0. Each later image
     * gets per-band values from getGainOffsetNew, fitted against every earlier image it overlaps
     * using those images' already chosen gains. With dateWise, images whose names carry the same
     * date reuse the values of the first such image. If refFlag is selected, everything is
     * rescaled so no gain falls below 1 and no offset below 0. Finally each image is written to
     * outDir as "_go.tif", and the output paths are returned in input order.
     */
    private synchronized Vector normalizeNew(Vector piVec,float cloudval,float backgroundVal,boolean dateWise) {
        GeneralClass g = new GeneralClass();
        // The arrays are sized by the first image's band count, while applyGainOffset and
        // applyGainOffsetInt index them by each image's own band count.
        ProductInfo pi = g.createPI((String)piVec.get(0));
        float gain[][]=new float[piVec.size()][pi.bands];
        float offset[][]=new float[piVec.size()][pi.bands];
        float gainOffset[][]=new float[pi.bands][2];
        float lowestGain[]=new float[pi.bands];
        float lowestOffset[]=new float[pi.bands];
        Vector dateGainOffset = null;
        if(dateWise) {
            dateGainOffset = new Vector();
        }
        
        for(int i=0;i<pi.bands;i++) {           //  For Zeroth Image
            gain[0][i]=1.0f;
            offset[0][i]=0.0f;
            gainOffset[i][0]=1.0f;
            gainOffset[i][1]=0.0f;            
            lowestGain[i]=1.0f;
            lowestOffset[i]=0.0f;
        }
        if(dateWise) {
            // Splits the whole path on '-', skips three tokens, and joins the next two with the
            // first four characters of the third. For example, "x-y-z-05-JAN-2010_a.tif" gives
            // "05JAN2010". A path with fewer tokens throws NoSuchElementException, and hyphens in
            // directory names shift which tokens are used.
            StringTokenizer st = new StringTokenizer((String)piVec.get(0),"-");
            st.nextToken();st.nextToken();st.nextToken();
            String date = st.nextToken()+""+st.nextToken()+""+st.nextToken().substring(0,4);
            Vector vec = new Vector();
            vec.add(date);
            // The identity gainOffset array is stored as image 0's entry, so any later image with
            // the same date gets gain 1 and offset 0.
            vec.add(gainOffset);
            dateGainOffset.add(vec);
        }
        for(int i=0;i<piVec.size()-1;i++) {
                      
            boolean dateAlreadyExist = false;
            String date = "";
            if(dateWise) {
                StringTokenizer st = new StringTokenizer((String)piVec.get(i+1),"-");
                st.nextToken();st.nextToken();st.nextToken();
                date = st.nextToken()+""+st.nextToken()+""+st.nextToken().substring(0,4);
                Vector vec = new Vector();
                
                // Linear, case-insensitive search of the dates seen so far. A match reuses the
                // stored array object itself, not a copy.
                for(int j=0;j<dateGainOffset.size();j++) {
                    vec = (Vector)dateGainOffset.get(j);
                    String dateInVec = (String)vec.get(0);
                    System.out.println("Date***********************"+date+" "+dateInVec);
                    if(dateInVec.equalsIgnoreCase(date)) {        
                        dateAlreadyExist = true;
                        gainOffset = (float[][])vec.get(1);
                        break;
                    }                    
                }                
            }
            
            System.out.println("dateAlreadyExist===="+date+" "+dateAlreadyExist);
            
            // refLoc is i+1. Rows 0..i of gain and offset are already final, and getGainOffsetNew
            // uses them to correct the earlier images' pixels before fitting.
            if(!dateAlreadyExist)
                gainOffset=getGainOffsetNew(piVec,cloudval,backgroundVal,gain,offset,i+1);
            
            for(int j=0;j<pi.bands;j++) {
                gain[i+1][j]=gainOffset[j][0];
                offset[i+1][j]=gainOffset[j][1];
                // Tracks the per-band minimum gain and offset across images. Both start from image
                // 0's 1 and 0, so the minimums never exceed those values.
                if(gain[i+1][j]<lowestGain[j]) {
                    lowestGain[j]=gain[i+1][j];
                }
                if(offset[i+1][j]<lowestOffset[j]) {
                    lowestOffset[j]=offset[i+1][j];
                }                
            }                        
            if(dateWise&&!dateAlreadyExist) {
                Vector vec = new Vector();
                vec.add(date);
                vec.add(gainOffset);
                dateGainOffset.add(vec);
            }
        } 
        
        // Divides gains and offsets by the smallest gain, then subtracts the smallest raw offset
        // divided by that gain, so the minimum gain becomes 1 and the minimum offset 0. Example:
        // gains 1 and 0.8 with offsets 0 and -4 become 1.25 and 1 with 0 and -5; subtracting
        // -4/0.8 = -5 gives offsets 5 and 0. lowestGain starts at 1 and only falls, so when no
        // gain was below 1 the later division by it changes nothing.
        if(refFlag.isSelected()) {
            for(int j=0;j<pi.bands;j++) {
                if(lowestGain[j]<1.0) {
                    for(int i=0;i<piVec.size();i++){
                        gain[i][j]=gain[i][j]/lowestGain[j];
                        offset[i][j]=offset[i][j]/lowestGain[j];
                    }
                }
            }                        
            for(int j=0;j<pi.bands;j++) {
                if(lowestOffset[j]<0.0) {
                    for(int i=0;i<piVec.size();i++){
                        offset[i][j]=offset[i][j]-lowestOffset[j]/lowestGain[j];
                    }
                }
            }                        
        }
        
        try{
            // GainOffset.doc in outDir gets one line per image and band, giving index, path, band,
            // gain and offset. If writing fails, the error is printed and the images are still
            // written.
            BufferedWriter go = new BufferedWriter(new FileWriter(outDir+"GainOffset.doc"));
            for(int i=0;i<piVec.size();i++) {
                String file = (String)piVec.get(i);
                for(int j=0;j<gain[i].length;j++){
                    go.write(i+" "+file+" band="+j+"  gain="+gain[i][j]+ " offset="+offset[i][j]+"\n");
                }
            }
            go.close();
        }
        catch(Exception e){
            System.out.println("Exc===BufferedWriter"+e);
        }
        Vector piVecOut = new Vector();
            piVecOut=new Vector();
        for(int i=0;i<piVec.size();i++) {
             ProductInfo pi_temp = g.createPI((String)piVec.get(i));
            String file = pi_temp.imgFile;
            File f = new File(file);
            file = f.getName();
            // The output keeps the input name minus its last four characters, plus "_go.tif", but
            // is placed in outDir rather than beside the input. The float or short writer is
            // chosen from this image's own bytesP.
            String outFile=outDir+file.substring(0,file.length()-4)+"_go.tif";
            if(pi_temp.tf.bytesP==4) {
                applyGainOffset(pi_temp,gain[i],offset[i],outFile,aoiFile[i]);
            }
            else {             
                applyGainOffsetInt(pi_temp,gain[i],offset[i],outFile,aoiFile[i]);
            }            
            // Returns paths rather than ProductInfo objects. The private mosaicProcess calls
            // createPI on each path when it builds the mosaic list.
            piVecOut.add(outFile);  
        }      
        return piVecOut;
    }
    
    
   /**
    * Copies an image to outFile, applying value*gain+offset per band only to columns [x1, x2) of
    * each row, as given by the fifth and seventh space-separated tokens of that row's AOI line.
    * All other pixels are copied unchanged. Rows are processed in strips of up to 200, and after
    * the pixels the georeferencing is written according to the projection name.
    */
   private void applyGainOffset(ProductInfo pi, float[] gain, float[] offset, String outFile, String aoiFile1) {
        TiffCreation tC = new TiffCreation();
        tC.initTiff(outFile,pi.pixs,pi.scans,pi.bands);
        int noOfLines=200;
        int tempy=0;
        float data_f[][][]=null;
        String temp_1="";
        
        try{
            BufferedReader aoi1 = new BufferedReader(new FileReader(aoiFile1));
            // j walks down from the top edge in metres, 200 rows per step. The strip that would
            // pass the bottom edge is shortened to the rows left. Example: top 1000, bottom 0 and
            // res 2 give 500 rows, processed as 200 at row 0, 200 at row 200 and 100 at row 400.
            for(double j=pi.ulVal[1];j>pi.lrVal[1];j=j-(noOfLines)*pi.res){
                if(j-(noOfLines)*pi.res<=pi.lrVal[1]) {
                    noOfLines=(int)((j-pi.lrVal[1])/pi.res);
                }
                if(noOfLines<=0)
                    break;
                // Row index of the strip's top, e.g. j 600 with top 1000 and res 2 gives row 200.
                tempy=(int)((pi.ulVal[1]-j)/pi.res);
                data_f = pi.tf.getFullResFloatValues(pi.pixs, noOfLines, 0, tempy, pi.imgFile, 0,(int)pi.maxgray);
                for(int i=0; i<noOfLines;i++){
                    // AOI lines are consumed one per image row, in order, so the AOI file must
                    // start at image row 0. Once it runs out, the remaining rows are written
                    // unscaled.
                    temp_1 = aoi1.readLine();

                    if(temp_1==null)
                        break;
                    StringTokenizer st = new StringTokenizer(temp_1, " ");
                    st.nextToken();
                    st.nextToken();
                    st.nextToken();
                    st.nextToken();
                    // Only the fifth and seventh tokens are used here; the others are skipped.
                    int x1 = Integer.parseInt(st.nextToken());
                    st.nextToken();
                    int x2 = Integer.parseInt(st.nextToken());

                    for(int k=x1;k<x2;k++){
                        for(int p=0;p<pi.bands;p++){
                            data_f[p][i][k] = data_f[p][i][k]*gain[p]+ offset[p];
                        }
                    }
                }
                for(int p=0;p<pi.bands;p++){
                    tC.writeData(data_f,tempy,noOfLines,0,pi.pixs,p);
                }
            }
            aoi1.close();
        }
        catch(Exception e){
            // On any exception a dialog names the output file, and the method returns before the
            // georeferencing calls.
            System.out.println("Excep="+e);
            JOptionPane.showMessageDialog(null, "Exception "+e+" in "+outFile);
            return;
        }
        
        // resy falls back to res when the image reports 0.
        double resy=pi.res;
        if(pi.resy!=0.0)
            resy=pi.resy;
        // Names containing "Geo", or "ALBERS" in any case, go to createTiff_Geog. Names containing
        // "UTM" pass the zone and the first character of hSphere. Anything else passes the full
        // set of projection parameters.
        if(pi.projection.contains("Geo")||pi.projection.toUpperCase().contains("ALBERS"))
            tC.createTiff_Geog(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, pi.ulVal[0], pi.ulVal[1]);            
        else if(pi.projection.contains("UTM")) {
            char[] temp = new char[pi.hSphere.length()];
            temp = pi.hSphere.toCharArray();
            tC.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, pi.ulVal[0], pi.ulVal[1], pi.zone, temp[0]);  
        }
        else {
            tC.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, pi.ulVal[0], pi.ulVal[1], pi.stdPar1, pi.stdPar2, pi.meridian, pi.orgPar, pi.falseEast, pi.falseNorth);                    
        }        
    }    

    /**
     * Short-pixel version of applyGainOffset. A result below 0 is stored as 0; any other result is
     * cast to short, dropping the fraction. Example: 100 with gain 1.2 and offset -130 gives -10,
     * stored as 0; 100 with gain 1.25 and offset 3.9 gives 128.9, stored as 128. Unlike
     * applyGainOffset, the projection test has no ALBERS case, so such names reach the last
     * createTiff call unless they contain "Geo".
     */
    private void applyGainOffsetInt(ProductInfo pi, float[] gain, float[] offset, String outFile, String aoiFile1) {
        System.out.println("Write INTTTTTTTTTTTTTTTTT"+pi.pixs+" "+pi.scans+" "+pi.bands+" "+outFile+" "+aoiFile1);
        TiffCreation tC = new TiffCreation();
        tC.initTiff(outFile,pi.pixs,pi.scans,pi.bands,1);
        int noOfLines=200;
        int tempy=0;
        short data_s[][][]=null;
        String temp_1="";
        
        try{
            BufferedReader aoi1 = new BufferedReader(new FileReader(aoiFile1));
            for(double j=pi.ulVal[1];j>pi.lrVal[1];j=j-(noOfLines)*pi.res){
                if(j-(noOfLines)*pi.res<=pi.lrVal[1]) {
                    noOfLines=(int)((j-pi.lrVal[1])/pi.res);
                }
                if(noOfLines<=0)
                    break;
                tempy=(int)((pi.ulVal[1]-j)/pi.res);
                System.out.println("tempy="+tempy+" "+noOfLines+" "+pi.scans+" "+pi.imgFile+" "+pi.pixs);
                data_s = pi.tf.getFullResShortValues(pi.pixs, noOfLines, 0, tempy, pi.imgFile, 0,(int)pi.maxgray);
                for(int i=0; i<noOfLines;i++){
                    temp_1 = aoi1.readLine();

                    if(temp_1==null)
                        break;
                    StringTokenizer st = new StringTokenizer(temp_1, " ");
                    st.nextToken();
                    st.nextToken();
                    st.nextToken();
                    st.nextToken();
                    int x1 = Integer.parseInt(st.nextToken());
                    st.nextToken();
                    int x2 = Integer.parseInt(st.nextToken());

                    for(int k=x1;k<x2;k++){
                        for(int p=0;p<pi.bands;p++){
                            if(data_s[p][i][k] * gain[p]+ offset[p]<0) {
                                data_s[p][i][k] = 0;
                                continue;
                            }
                            
                            data_s[p][i][k] = (short)(data_s[p][i][k] * gain[p]+ offset[p]);
                        }
                    }
                }
                for(int p=0;p<pi.bands;p++){
                    tC.writeData(data_s,tempy,noOfLines,0,pi.pixs,p);
                }
            }
            aoi1.close();
        }
        catch(Exception e){
            System.out.println("Excep="+e);
            JOptionPane.showMessageDialog(null, "Exception "+e+" in "+outFile);
            return;
        }
        
        double resy=pi.res;
        if(pi.resy!=0.0)
            resy=pi.resy;
        if(pi.projection.contains("Geo"))
            tC.createTiff_Geog(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, pi.ulVal[0], pi.ulVal[1]);            
        else if(pi.projection.contains("UTM")) {
            char[] temp = new char[pi.hSphere.length()];
            temp = pi.hSphere.toCharArray();
            tC.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, pi.ulVal[0], pi.ulVal[1], pi.zone, temp[0]);  
        }
        else {
            tC.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, pi.ulVal[0], pi.ulVal[1], pi.stdPar1, pi.stdPar2, pi.meridian, pi.orgPar, pi.falseEast, pi.falseNorth);                    
        }                
    }

    /**
     * Fits, for image refLoc and each band, a gain and offset that map its pixels onto the
     * already-corrected pixels of every earlier image j < refLoc that it overlaps. pi1 must be
     * non-null on entry, because its band count sizes the result before pi1 is replaced by image
     * refLoc. Overlaps are sorted smallest first, regions already used by an earlier overlap are
     * blanked, all surviving pairs of a band are pooled, and calGainOffset turns them into one
     * gain and offset.
     */
    private float[][] getGainOffsetNew(Vector pVec,float cloudVal,float backgroundVal,float [][]Gain,float [][]Offset,int refLoc) {
        System.out.println("************************NEW********************"+refLoc);                
        GeneralClass gc = new GeneralClass();        
        float gainOffset[][]=new float[pi1.bands][2];
        Vector overlapVec = new Vector();
        pi1 = gc.createPI((String)pVec.get(refLoc));
        
        for(int j=0;j<refLoc;j++){
            overlapStruct overlapS = new overlapStruct();
            
            // The X intersection runs from the larger of the two lower bounds to the smaller of
            // the two upper bounds. An empty intersection skips image j.
            if(imageXMinMax[j][0]>imageXMinMax[refLoc][0])
                overlapS.overlap_ULX=imageXMinMax[j][0];
            else
                overlapS.overlap_ULX=imageXMinMax[refLoc][0];
            
            if(imageXMinMax[j][1]<imageXMinMax[refLoc][1])
                overlapS.overlap_LRX=imageXMinMax[j][1];
            else
                overlapS.overlap_LRX=imageXMinMax[refLoc][1];   
            
            if(overlapS.overlap_ULX>overlapS.overlap_LRX) {
                continue;
            }            
            
            // Y index 1 is the upper bound, so the overlap top is the smaller of the two tops and
            // its bottom the larger of the two bottoms. A top below the bottom means the images do
            // not overlap.
            if(imageYMinMax[j][1]<imageYMinMax[refLoc][1])
               overlapS.overlap_ULY=imageYMinMax[j][1];
            else
               overlapS.overlap_ULY=imageYMinMax[refLoc][1]; 
            
            if(imageYMinMax[j][0]>imageYMinMax[refLoc][0])
               overlapS.overlap_LRY=imageYMinMax[j][0];
            else
               overlapS.overlap_LRY=imageYMinMax[refLoc][0];     

            if(overlapS.overlap_ULY<overlapS.overlap_LRY) {
                continue;                
            }
            
            // Pixel counts are rounded at pi1.res, e.g. 12345 m at 10 m gives 1235.
            overlapS.overlapWidth = (int)((overlapS.overlap_LRX - overlapS.overlap_ULX)/pi1.res+0.5);
            overlapS.overlapHeight = (int)((overlapS.overlap_ULY - overlapS.overlap_LRY)/pi1.res+0.5);
            System.out.println("^^^^^^^^^^^^^^^^^^^^^^^^overlapWid="+overlapS.overlapWidth+" "+overlapS.overlapHeight+" "+overlapS.overlap_ULX+" "+overlapS.overlap_ULY+" "+overlapS.overlap_LRX+" "+overlapS.overlap_LRY);
            // Shrink very large overlaps symmetrically around their centre
            if(overlapS.overlapWidth*overlapS.overlapHeight>4000*4000) {
                // Above 16,000,000 pixels, the box is cut to about that area while keeping its
                // aspect ratio. The kept sides are value*xratio and value*yratio, whose product is
                // 16,000,000. Example: 8000×8000 gives both ratios 0.5 and value 8000, so 2000
                // pixels are trimmed from each side, leaving 4000×4000.
                float xratio = (float)overlapS.overlapWidth/(overlapS.overlapWidth+overlapS.overlapHeight);
                float yratio = (float)overlapS.overlapHeight/(overlapS.overlapWidth+overlapS.overlapHeight);
                int value = (int)Math.sqrt(4000*4000/(xratio*yratio));
                int xresidue = (int)((overlapS.overlapWidth-value*xratio)/2);
                int yresidue = (int)((overlapS.overlapHeight-value*yratio)/2);
                double xresidueF = xresidue*pi1.res;
                double yresidueF = yresidue*pi1.res;
                System.out.println("residueF=="+xresidueF+" "+yresidueF+" "+xresidue+" "+yresidue+" "+pi1.res);
                
                overlapS.overlap_ULX += xresidueF;
                overlapS.overlap_ULY -= yresidueF;
                overlapS.overlap_LRX -= xresidueF;
                overlapS.overlap_LRY += yresidueF;
                overlapS.overlapWidth = (int)((overlapS.overlap_LRX - overlapS.overlap_ULX)/pi1.res+0.5);
                overlapS.overlapHeight = (int)((overlapS.overlap_ULY - overlapS.overlap_LRY)/pi1.res+0.5);
                System.out.println("^^^^^^^^^^^^^^^^^^^^^^^^After overlapWid="+overlapS.overlapWidth+" "+overlapS.overlapHeight+" "+overlapS.overlap_ULX+" "+overlapS.overlap_ULY+" "+overlapS.overlap_LRX+" "+overlapS.overlap_LRY);
            }
                        
            // The first overlap found since flushdata sets the rectangle; later ones, including
            // those from later calls, only widen it. Its pixel size is used only for the
            // no-overlap fallback at the end.
            if(overlapULX==0.0&&overlapULY==0.0&&overlapLRX==0.0&&overlapLRY==0.0) {
                overlapULX = overlapS.overlap_ULX;
                overlapULY = overlapS.overlap_ULY;
                overlapLRX = overlapS.overlap_LRX;
                overlapLRY = overlapS.overlap_LRY;
            }
            else {
                if(overlapULX>overlapS.overlap_ULX)
                    overlapULX=overlapS.overlap_ULX;
                if(overlapULY<overlapS.overlap_ULY)
                    overlapULY=overlapS.overlap_ULY;
                if(overlapLRX<overlapS.overlap_LRX)
                    overlapLRX=overlapS.overlap_LRX;
                if(overlapLRY>overlapS.overlap_LRY)
                    overlapLRY=overlapS.overlap_LRY; 
            }
            // Records which earlier image the overlap belongs to, so its pixels and its gain and
            // offset rows can be fetched after sorting.
            overlapS.fileindex = j;// index
            overlapWidth = (int)((overlapLRX - overlapULX)/pi1.res+0.5);
            overlapHeight = (int)((overlapULY - overlapLRY)/pi1.res+0.5); 
            
            overlapVec.add(overlapS);
        }
        System.out.println("((((no of overlaps="+overlapVec.size()+" "+refLoc);
        // Sorted by area, smallest first. The blanking loop below therefore gives smaller overlaps
        // their pixels first, and larger ones only what is left.
        overlapVec = sortOverlaps(overlapVec);
        float [][]A=null;
        // Each overlap's rectangle in image refLoc's pixel coordinates, kept so that later
        // overlaps in the sorted order can blank the part they share with earlier ones.
        int tempULX[]=new int[overlapVec.size()];
        int tempULY[]=new int[overlapVec.size()];
        int tempLRX[]=new int[overlapVec.size()];
        int tempLRY[]=new int[overlapVec.size()];
        
        // All overlaps of one band feed one pooled pair list and one fit.
        for(int b=0;b<pi1.bands;b++) {
            Vector valuesPairFinal = new Vector();
            double avg1,avg2;
            avg1=avg2=0.0;
            
            for(int p=0;p<overlapVec.size();p++) {
                overlapStruct overlapS = (overlapStruct)overlapVec.get(p);
                // pi2 is the earlier image j. Both windows are reread for every band, so blanking
                // done for one band does not carry into the next.
                pi2 = gc.createPI((String)pVec.get(overlapS.fileindex));
                System.out.println("......"+overlapS.overlap_ULX+" "+overlapS.overlap_ULY+" "+overlapS.overlap_LRX+" "+overlapS.overlap_LRY);                
                float data_f_2[][][]=null;
                float data_f_1[][][]=null;
                short data_s_2[][][]=null;
                short data_s_1[][][]=null;
                // Top-left of the overlap in each image's pixels, rounded; the size comes from
                // image j, truncated. Example: image top 5000 m and overlap from 4000 m down to
                // 3000 m at res 10 give start row 100 and 200-100 = 100 lines.
                int tempy_2 = (int)((pi2.ulVal[1] - overlapS.overlap_ULY)/pi2.res+0.5);
                int noOfLines = (int)((pi2.ulVal[1] - overlapS.overlap_LRY)/pi2.res) - tempy_2;

                int tempy_1 = (int)((pi1.ulVal[1] - overlapS.overlap_ULY)/pi1.res+0.5);
                int tempx_2 = (int)((overlapS.overlap_ULX - pi2.ulVal[0])/pi2.res+0.5);
                int noOfPixels = (int)((overlapS.overlap_LRX - pi2.ulVal[0])/pi2.res)-tempx_2;
                int tempx_1 = (int)((overlapS.overlap_ULX - pi1.ulVal[0])/pi1.res+0.5);
                tempULX[p] = tempx_1;
                tempULY[p] = tempy_1;
                tempLRX[p] = tempx_1+noOfPixels;
                tempLRY[p] = tempy_1+noOfLines;
                System.out.println("no of ooooooooooooverlap pixels and overlap lines"+noOfPixels+" "+noOfLines);
                
                System.out.println(">>>>>>>>>>>>>>>Image file="+pi2.imgFile+" "+noOfPixels+" "+noOfLines+" "+tempy_2+" "+tempx_2+" "+pi2.ulVal[1]+" ");
                System.out.println(">>>>>>>>>>>>>>>Image file="+pi1.imgFile+" "+noOfPixels+" "+noOfLines+" "+tempy_1+" "+tempx_1+" "+pi1.ulVal[1]+" ");
                
                // Image refLoc's bytesP decides whether both windows are read as float or as
                // short.
                if(pi1.tf.bytesP==4) {                                        
                    data_f_2 = pi2.tf.getFullResFloatValues(noOfPixels, noOfLines, tempx_2, tempy_2, pi2.imgFile, 0,(int)pi2.maxgray);
                    data_f_1 = pi1.tf.getFullResFloatValues(noOfPixels, noOfLines, tempx_1, tempy_1, pi1.imgFile, 0,(int)pi1.maxgray);
                }
                else {
                    System.out.println("Immmmmmmmmmage file="+pi1.imgFile+" "+noOfPixels+" "+noOfLines+" "+tempx_1+" "+tempy_1+" "+pi1.maxgray);
                    data_s_1 = pi1.tf.getFullResShortValues(noOfPixels, noOfLines, tempx_1, tempy_1, pi1.imgFile, 0,(int)pi1.maxgray);
                    data_s_2 = pi2.tf.getFullResShortValues(noOfPixels, noOfLines, tempx_2, tempy_2, pi2.imgFile, 0,(int)pi2.maxgray);
                }                
                
                System.out.println("....."+data_f_1+" "+data_f_2+" "+data_s_1+" "+data_s_2);
                
                // Blank out the parts already covered by earlier overlaps
                for(int i=0;i<p;i++) {
                    // Intersects overlap p with each earlier overlap i in refLoc's pixels. Where
                    // they meet, that part of image refLoc's window is set to backgroundVal for
                    // band b, so those pixels are skipped when pairs are collected.
                    int overlap_ulx=0,overlap_uly=0,overlap_lrx=0,overlap_lry=0;
                    if(tempULX[i]>tempULX[p])
                        overlap_ulx = tempULX[i];
                    else
                        overlap_ulx = tempULX[p];
                    
                    if(tempULY[i]>tempULY[p])
                        overlap_uly = tempULY[i];
                    else
                        overlap_uly = tempULY[p];
                    
                    if(tempLRX[i]<tempLRX[p])
                        overlap_lrx = tempLRX[i];
                    else
                        overlap_lrx = tempLRX[p];
                    
                    if(tempLRY[i]<tempLRY[p])
                        overlap_lry = tempLRY[i];
                    else
                        overlap_lry = tempLRY[p];
                    
                    
                    if(overlap_ulx<overlap_lrx &&overlap_uly<overlap_lry) {
                        // The loop bounds are shifted by the window's own start row and column, so
                        // they index straight into the refLoc window.
                        for(int j=overlap_uly-tempy_1;j<overlap_lry-tempy_1;j++) {
                            for(int k=overlap_ulx-tempx_1;k<overlap_lrx-tempx_1;k++) {
                                if(pi1.tf.bytesP==4) {
                                    data_f_1[b][j][k] = backgroundVal;
                                }
                                else {
                                    data_s_1[b][j][k] = (short)backgroundVal;
                                }
                            }
                        }
                    }
                }        
                
               
                
                Vector valuesPair = new Vector();
                
                Vector xyLoc = new Vector();
                avg1=avg2=0.0;
                // A pair is kept only when neither value is background or cloud. The first value
                // is image refLoc's raw pixel; the second is image j's pixel after image j's own
                // gain and offset, so refLoc is fitted to the corrected earlier images. Locations
                // are recorded only when PCA or correlation filtering will need them.
                for(int i=0;i<noOfLines;i++) {
                    for(int j=0;j<noOfPixels;j++) {
                        if(pi1.tf.bytesP==4) {
                            if(data_f_2[b][i][j]==backgroundVal||data_f_2[b][i][j]==cloudVal||data_f_1[b][i][j]==backgroundVal||data_f_1[b][i][j]==cloudVal)
                                continue;
                            valuesPair.add(data_f_1[b][i][j]);
                            valuesPair.add(data_f_2[b][i][j]*Gain[overlapS.fileindex][b]+Offset[overlapS.fileindex][b]);
                            if(PCA||CORRELATION) {
                                avg1+=data_f_1[b][i][j];
                                avg2+=data_f_2[b][i][j]*Gain[overlapS.fileindex][b]+Offset[overlapS.fileindex][b];
                                xyLoc.add(j);
                                xyLoc.add(i);
                            }
                        }
                        else {                    
                            if(data_s_2[b][i][j]==backgroundVal||data_s_2[b][i][j]==cloudVal||data_s_1[b][i][j]==backgroundVal||data_s_1[b][i][j]==cloudVal)
                                continue;
                            valuesPair.add((float)data_s_1[b][i][j]);
                            valuesPair.add(data_s_2[b][i][j]*Gain[overlapS.fileindex][b]+Offset[overlapS.fileindex][b]);
                            if(PCA||CORRELATION) {
                                avg1+=data_s_1[b][i][j];
                                avg2+=data_s_2[b][i][j]*Gain[overlapS.fileindex][b]+Offset[overlapS.fileindex][b];
                                xyLoc.add(j);
                                xyLoc.add(i);
                            }                           
                        }
                    }
                }
                // With PCA, the pairs are centred on their means, and
                // getFilteredArrayIndexUsingPCA keeps those lying within one standard deviation
                // along both principal axes. valuesPair is then rebuilt from the kept indices
                // only.
                if(PCA && valuesPair.size()>0) {
                    avg1/=(valuesPair.size()/2);
                    avg2/=(valuesPair.size()/2);

                    A = new float[valuesPair.size()/2][2];
                    float A_Transpose[][] = new float[2][valuesPair.size()/2];
                    float val = 0.0f;

                    for(int i=0;i<valuesPair.size()/2;i++){
                        val = (Float)valuesPair.get(2*i);
                        val = (float)(val-avg1);
                        A[i][0] = val;
                        A_Transpose[0][i] = val;
                        val = (Float)valuesPair.get(2*i+1);
                        val = (float)(val-avg2);
                        A[i][1] = val;
                        A_Transpose[1][i] = val;
                    }
                    Vector valuesPairAll = (Vector)valuesPair.clone();
                    valuesPair.removeAllElements();
                                            
                    // The returned indices refer to rows of A, which line up with pair positions
                    // in valuesPairAll and locations in xyLoc, because all three were appended
                    // together.
                    Vector rowIndex = getFilteredArrayIndexUsingPCA(A,A_Transpose);
                    A_Transpose = null;
                    Vector xyLocNew = new Vector();
                    for(int i=0; i<rowIndex.size();i++){
                        int index = (Integer)rowIndex.get(i);
                        xyLocNew.add(xyLoc.get(index*2));
                        xyLocNew.add(xyLoc.get(index*2+1));
                        valuesPair.add(valuesPairAll.get(index*2));
                        valuesPair.add(valuesPairAll.get(index*2+1));
                    }        
                
                    A=null;
                    xyLoc = new Vector();
                    xyLoc = xyLocNew;
                    xyLocNew.removeAllElements();
                    xyLocNew = null;
                }
                
                // With correlation, pairs are rebuilt only from recorded locations where the
                // correlationSize window fits inside both arrays and the returned coefficient
                // exceeds 0.8. Locations too close to the right or bottom edge get 0 and are
                // dropped.
                if(CORRELATION) {
                    valuesPair.removeAllElements();
                    float coeff=0.0f;
                    for(int i=0;i<xyLoc.size()/2;i++){
                        int xloc = 0;
                        int yloc = 0;
                        xloc = (Integer)xyLoc.get(i*2);
                        yloc = (Integer)xyLoc.get(i*2+1);

                        if(pi1.tf.bytesP==4) {                            
                            if(xloc+gc.correlationSize<data_f_1[0][0].length && yloc+gc.correlationSize<data_f_1[0].length && xloc+gc.correlationSize<data_f_2[0][0].length && yloc+gc.correlationSize<data_f_2[0].length)
                                coeff = gc.coefficientOfCorrelation(data_f_1, b, xloc, yloc, data_f_2, b, xloc, yloc);
                            else 
                                coeff = 0.0f;
                        }
                        else {
                            if(xloc+gc.correlationSize<data_s_1[0][0].length && yloc+gc.correlationSize<data_s_1[0].length && xloc+gc.correlationSize<data_s_2[0][0].length && yloc+gc.correlationSize<data_s_2[0].length)
                                coeff = gc.coefficientOfCorrelationInt(data_s_1, b, xloc, yloc, data_s_2, b, xloc, yloc);
                            else 
                                coeff = 0.0f;                        
                        }
                            if(coeff>0.8) {
                                if(pi1.tf.bytesP==4) {                            
                                    valuesPair.add(data_f_1[b][yloc][xloc]);
                                    valuesPair.add(data_f_2[b][yloc][xloc]*Gain[overlapS.fileindex][b]+Offset[overlapS.fileindex][b]);
                                }
                                else {
                                    valuesPair.add((float)data_s_1[b][yloc][xloc]);
                                    valuesPair.add(data_s_2[b][yloc][xloc]*Gain[overlapS.fileindex][b]+Offset[overlapS.fileindex][b]);
                                }
                            }
                        }                    
                    }                
                // Pairs from every overlap are pooled, so one fit per band covers all the earlier
                // images this one touches.
                for(int i=0;i<valuesPair.size()/2;i++) {
                    valuesPairFinal.add(valuesPair.get(i*2));
                    valuesPairFinal.add(valuesPair.get(i*2+1));
                }                
                
                
            }
           
            // An empty pool gives gain 1 and offset 0 from calGainOffset.
            gainOffset[b] = calGainOffset(valuesPairFinal); 
        }
        
        
        // overlapWidth and overlapHeight hold the accumulated union, so this reset happens only
        // when no overlap has been found in any call since flushdata.
        if(overlapWidth==0||overlapHeight==0) {
            for(int i=0;i<pi1.bands;i++) {        
                gainOffset[i][0]=1.0f;
                gainOffset[i][1]=0.0f;
            }
        }
        
        return gainOffset;
    }
    
    /**
     * A holds alternating values (x1, x2). The method returns gain = sd2/sd1 and offset = mean2 -
     * gain*mean1, so gain*x1+offset has x2's mean and population standard deviation. Example:
     * pairs (10,25), (20,45) and (30,65) give means 20 and 45, deviations 8.165 and 16.33, gain 2
     * and offset 5. A vector that is empty or holds a single element gives gain 1 and offset 0.
     */
    private float[] calGainOffset(Vector A) {
        double mean1=0.0,mean2=0.0,stdDev1=0.0,stdDev2=0.0;
        float []gainOffset = new float[2];
        if(A.size()==0||A.size()/2==0) {
            gainOffset[0]=1.0f;
            gainOffset[1]=0.0f;
            return gainOffset;
        }
        
        // Any odd trailing element is ignored, because only whole pairs are counted.
        int size = A.size()/2; 
        System.out.println("Vector size%^%^%^="+A.size()+" "+size);
        mean1=0.0;mean2=0.0;
        float x1=0.0f,x2=0.0f;
        for(int i=0;i<size;i++) {
            x1 = (Float)A.get(i*2);
            x2 = (Float)A.get(i*2+1);
            
            mean1 += x1;
            mean2 += x2;
            
            if(i<=30)
            System.out.println("x1="+x1+" "+x2);
        }
        
        mean1/=size;
        mean2/=size;
        
        stdDev1=0.0f;stdDev2=0.0f;
        
        for(int i=0;i<size;i++) {            
            x1 = (Float)A.get(i*2);
            x2 = (Float)A.get(i*2+1);

            stdDev1 += (x1-mean1)*(x1-mean1);
            stdDev2 += (x2-mean2)*(x2-mean2);            
        }
         
        // Divides by the pair count, not the count minus one, unlike getGainOffset and
        // getGainOffsetInt.
        stdDev1 = Math.sqrt(stdDev1/size);
        stdDev2 = Math.sqrt(stdDev2/size);        
        
        System.out.println("mean "+mean1+" "+mean2);
        System.out.println("std Dev ="+stdDev1+" "+stdDev2);                
        
        // Constant x1 would divide by zero, so identity is returned. Constant x2 alone yields gain
        // 0, with the offset equal to mean2.
        if(stdDev1==0.0) {
            gainOffset[0]=1.0f;
            gainOffset[1]=0.0f;
            return gainOffset;
        }
        
        gainOffset[0] = (float)(stdDev2/stdDev1);
        gainOffset[1] = (float)(mean2-(gainOffset[0]*mean1));        
        
        return gainOffset;
        
    }
    
    
    /**
     * Pairwise fit used by normalize. It intersects images refLoc and refLoc+1, reads the overlap
     * of both as floats, and for each band collects non-background, non-cloud pairs, filters them
     * by PCA and then by correlation above 0.8, and computes means and sample standard deviations
     * of what remains. Gain is sd1*oldGain/sd2, and offset is mean1-gain*mean2 plus refLoc's old
     * offset, where 1 is image refLoc and 2 is image refLoc+1. It overwrites the shared overlap
     * fields and data_s_2, and sets pi1 and pi2 to the pair.
     */
    private float[][] getGainOffset(ProductInfo pi_1, ProductInfo pi_2,float cloudVal,float backgroundVal,float [][]oldGain,float [][]oldOffset,int refLoc) {
        float mean1=0.0f,mean2=0.0f,stdDev1=0.0f,stdDev2=0.0f;
        GeneralClass gc = new GeneralClass();
        pi1 = pi_1;
        pi2 = pi_2;
        float gainOffset[][]=new float[pi1.bands][2];
        overlapULX=0;overlapULY=0;overlapLRX=0;overlapLRY=0;
        overlapWidth=0;overlapHeight=0;
        
        boolean overlapExist=true;
        
        if(imageXMinMax[refLoc][0]>imageXMinMax[refLoc+1][0])
            overlapULX=imageXMinMax[refLoc][0];
        else
            overlapULX=imageXMinMax[refLoc+1][0];
        
        if(imageXMinMax[refLoc][1]<imageXMinMax[refLoc+1][1])
            overlapLRX=imageXMinMax[refLoc][1];
        else
            overlapLRX=imageXMinMax[refLoc+1][1];   
        
        if(overlapULX>overlapLRX) {
            overlapExist=false;
        }
        
        if(overlapExist) {            
            if(imageYMinMax[refLoc][1]<imageYMinMax[refLoc+1][1])
               overlapULY=imageYMinMax[refLoc][1];
            else
               overlapULY=imageYMinMax[refLoc+1][1]; 

            if(imageYMinMax[refLoc][0]>imageYMinMax[refLoc+1][0])
               overlapLRY=imageYMinMax[refLoc][0];
            else
               overlapLRY=imageYMinMax[refLoc+1][0];     

            if(overlapULY<overlapLRY) {
                overlapExist=false;
            }
            else {
                overlapWidth = (int)((overlapLRX - overlapULX)/pi1.res+0.5);
                overlapHeight = (int)((overlapULY - overlapLRY)/pi1.res+0.5);            
            }
        }                        
        float [][]A=null;
        if(overlapExist) {
            System.out.println("......"+overlapULX+" "+overlapULY+" "+overlapLRX+" "+overlapLRY);                
            float data_f_2[][][]=null;
            float data_f_1[][][]=null;
            data_s_2 = null;
            // Starting rows and columns of the overlap in each image, rounded; the line and pixel
            // counts come from image 2 with truncation.
            int tempy_2 = (int)((pi2.ulVal[1] - overlapULY)/pi2.res+0.5);
            int noOfLines = (int)((pi2.ulVal[1] - overlapLRY)/pi2.res) - tempy_2;

            int tempy_1 = (int)((pi1.ulVal[1] - overlapULY)/pi1.res+0.5);
            int tempx_2 = (int)((overlapULX - pi2.ulVal[0])/pi2.res+0.5);
            int noOfPixels = (int)((overlapLRX - pi2.ulVal[0])/pi2.res)-tempx_2;
            int tempx_1 = (int)((overlapULX - pi1.ulVal[0])/pi1.res+0.5);

            System.out.println("no of ooooooooooooverlap pixels and overlap lines"+noOfPixels+" "+noOfLines);
            System.out.println(">>>>>>>>>>>>>>>Image file="+pi2.imgFile+" "+pi2.pixs+" "+noOfLines+" "+tempy_2+" "+tempx_2+" "+pi2.ulVal[1]+" ");
            System.out.println(">>>>>>>>>>>>>>>Image file="+pi1.imgFile+" "+pi1.pixs+" "+noOfLines+" "+tempy_1+" "+tempx_1+" "+pi1.ulVal[1]+" ");
    
            if(pi1.tf.bytesP==4) {                                        
                data_f_2 = pi2.tf.getFullResFloatValues(noOfPixels, noOfLines, tempx_2, tempy_2, pi2.imgFile, 0,(int)pi2.maxgray);
                data_f_1 = pi1.tf.getFullResFloatValues(noOfPixels, noOfLines, tempx_1, tempy_1, pi1.imgFile, 0,(int)pi1.maxgray);
                System.out.println("....."+data_f_1+" "+data_f_2);

                for(int b=0;b<pi1.bands;b++) {
                    Vector valuesPair = new Vector();  
                    Vector xyLoc = new Vector();
                    double avg1=0,avg2=0;
                    for(int i=0;i<noOfLines;i++) {
                        for(int j=0;j<noOfPixels;j++) {
                            if(data_f_2[b][i][j]==backgroundVal||data_f_2[b][i][j]==cloudVal||data_f_1[b][i][j]==backgroundVal||data_f_1[b][i][j]==cloudVal)
                                continue;

                            valuesPair.add(data_f_1[b][i][j]);
                            valuesPair.add(data_f_2[b][i][j]);
                            avg1+=data_f_1[b][i][j];
                            avg2+=data_f_2[b][i][j];
                            xyLoc.add(j);
                            xyLoc.add(i);
                        }
                    }

                    avg1/=(valuesPair.size());
                    avg2/=(valuesPair.size());

                    A = new float[valuesPair.size()/2][2];
                    float A_Transpose[][] = new float[2][valuesPair.size()/2];
                    float val = 0.0f;

                    for(int i=0;i<valuesPair.size()/2;i++){
                        val = (Float)valuesPair.get(2*i);
                        val = (float)(val-avg1);
                        A[i][0] = val;
                        A_Transpose[0][i] = val;
                        val = (Float)valuesPair.get(2*i+1);
                        val = (float)(val-avg2);
                        A[i][1] = val;
                        A_Transpose[1][i] = val;
                    }
                    valuesPair.removeAllElements();                        
                    // The kept row indices are mapped back to their pixel locations in xyLocNew
                    // before the correlation test.
                    Vector rowIndex = getFilteredArrayIndexUsingPCA(A,A_Transpose);
                    A_Transpose = null;                        
                    float B[][] = new float[rowIndex.size()][2];                        
                    // Row i of B is filled only for a location that passes the correlation test,
                    // and rowIndex collects those i, so A is rebuilt from passing rows only.
                    Vector xyLocNew = new Vector();
                    for(int i=0; i<rowIndex.size();i++){
                        int index = (Integer)rowIndex.get(i);
                        xyLocNew.add(xyLoc.get(index*2));
                        xyLocNew.add(xyLoc.get(index*2+1));
                    }

                    A=null;
                    xyLoc=null;
                    rowIndex = new Vector();
                    float coeff=0.0f;
                    for(int i=0;i<B.length;i++){
                        int xloc = 0;
                        int yloc = 0;
                        xloc = (Integer)xyLocNew.get(i*2);
                        yloc = (Integer)xyLocNew.get(i*2+1);

                        if(xloc+gc.correlationSize<data_f_1[0][0].length && yloc+gc.correlationSize<data_f_1[0].length && xloc+gc.correlationSize<data_f_2[0][0].length && yloc+gc.correlationSize<data_f_2[0].length)
                            coeff = gc.coefficientOfCorrelation(data_f_1, b, xloc, yloc, data_f_2, b, xloc, yloc);
                        else 
                            coeff = 0.0f;

                        // The threshold is strict: a coefficient of exactly 0.8 is dropped.
                        if(coeff>0.8) {

                            rowIndex.add(i);
                            B[i][0] = data_f_1[b][yloc][xloc];
                            B[i][1] = data_f_2[b][yloc][xloc];
                        }
                    }
                    System.out.println("new rowIndex after correlation="+rowIndex.size());                            
                    A=null;
                    A = new float[rowIndex.size()][2];                        
                    for(int i=0;i<rowIndex.size();i++) {
                        int index = (Integer)rowIndex.get(i);                            
                        A[i][0] = B[index][0];
                        A[i][1] = B[index][1];
                    }                        
                    System.out.println("A.length="+A.length);                        
                    mean1=0.0f;mean2=0.0f;

                    for(int i=0;i<A.length;i++) {
                        mean1+=A[i][0];
                        mean2+=A[i][1];                            
                    }                        
                    mean1/=A.length;
                    mean2/=A.length;                                                

                    stdDev1=0.0f;stdDev2=0.0f;

                    for(int i=0;i<A.length;i++) {
                        stdDev1+=(A[i][0]-mean1)*(A[i][0]-mean1);
                        stdDev2+=(A[i][1]-mean2)*(A[i][1]-mean2);
                    }

                    // Sample standard deviation, dividing by the surviving count minus one.
                    stdDev1 = (float)Math.sqrt(stdDev1/(A.length-1));
                    stdDev2 = (float)Math.sqrt(stdDev2/(A.length-1));                        

                    System.out.println("mean "+mean1+" "+mean2);
                    System.out.println("std Dev ="+stdDev1+" "+stdDev2);                
                    System.out.println("old Gain="+oldGain[refLoc][b]);                
                    System.out.println("old Offset="+oldOffset[refLoc][b]);                
                    // Example: sd1 12, sd2 8, old gain 1, old offset 0 and means 60 and 40 give
                    // gain 1.5 and offset 60 - 1.5*40 = 0.
                    gainOffset[b][0] = stdDev1*oldGain[refLoc][b]/stdDev2;
                    gainOffset[b][1] = (mean1-(gainOffset[b][0]*mean2))+oldOffset[refLoc][b];                        

                }
            }
        }
        
        // If the images do not intersect, or the intersection rounds to zero pixels, every band
        // gets gain 1 and offset 0.
        if(overlapWidth==0||overlapHeight==0) {
            for(int i=0;i<pi1.bands;i++) {        
                gainOffset[i][0]=1.0f;
                gainOffset[i][1]=0.0f;
            }
        }
        
        return gainOffset;
    }


    /**
     * Short-pixel counterpart of getGainOffset, with the same steps and formulas. The windows are
     * read and fitted only when pi1.tf.bytesP is not 4.
     */
    private float[][] getGainOffsetInt(ProductInfo pi_1, ProductInfo pi_2,float cloudVal,float backgroundVal,float [][]oldGain,float [][]oldOffset,int refLoc) {
        float mean1=0.0f,mean2=0.0f,stdDev1=0.0f,stdDev2=0.0f;        
        GeneralClass gc = new GeneralClass();
        
        pi1 = pi_1;
        pi2 = pi_2;
        float gainOffset[][]=new float[pi1.bands][2];
        overlapULX=0;overlapULY=0;overlapLRX=0;overlapLRY=0;
        overlapWidth=0;overlapHeight=0;
        
        boolean overlapExist=true;
        
        if(imageXMinMax[refLoc][0]>imageXMinMax[refLoc+1][0])
            overlapULX=imageXMinMax[refLoc][0];
        else
            overlapULX=imageXMinMax[refLoc+1][0];
        
        if(imageXMinMax[refLoc][1]<imageXMinMax[refLoc+1][1])
            overlapLRX=imageXMinMax[refLoc][1];
        else
            overlapLRX=imageXMinMax[refLoc+1][1];   
        
        if(overlapULX>overlapLRX) {
            overlapExist=false;
        }
        
        if(overlapExist) {            
            if(imageYMinMax[refLoc][1]<imageYMinMax[refLoc+1][1])
               overlapULY=imageYMinMax[refLoc][1];
            else
               overlapULY=imageYMinMax[refLoc+1][1]; 

            if(imageYMinMax[refLoc][0]>imageYMinMax[refLoc+1][0])
               overlapLRY=imageYMinMax[refLoc][0];
            else
               overlapLRY=imageYMinMax[refLoc+1][0];     

            if(overlapULY<overlapLRY) {
                overlapExist=false;
            }
            else {
                overlapWidth = (int)((overlapLRX - overlapULX)/pi1.res+0.5);
                overlapHeight = (int)((overlapULY - overlapLRY)/pi1.res+0.5);            
            }
        }                        
        float [][]A=null;
        if(overlapExist) {
            System.out.println("......"+overlapULX+" "+overlapULY+" "+overlapLRX+" "+overlapLRY);                
            short data_s_2[][][]=null;
            short data_s_1[][][]=null;
            int tempy_2 = (int)((pi2.ulVal[1] - overlapULY)/pi2.res+0.5);
            int noOfLines = (int)((pi2.ulVal[1] - overlapLRY)/pi2.res) - tempy_2;

            int tempy_1 = (int)((pi1.ulVal[1] - overlapULY)/pi1.res+0.5);
            int tempx_2 = (int)((overlapULX - pi2.ulVal[0])/pi2.res+0.5);
            int noOfPixels = (int)((overlapLRX - pi2.ulVal[0])/pi2.res)-tempx_2;
            int tempx_1 = (int)((overlapULX - pi1.ulVal[0])/pi1.res+0.5);

            System.out.println("no of ooooooooooooverlap pixels and overlap lines"+noOfPixels+" "+noOfLines);
            System.out.println(">>>>>>>>>>>>>>>Image file="+pi2.imgFile+" "+pi2.pixs+" "+noOfLines+" "+tempy_2+" "+tempx_2+" "+pi2.ulVal[1]+" ");
            System.out.println(">>>>>>>>>>>>>>>Image file="+pi1.imgFile+" "+pi1.pixs+" "+noOfLines+" "+tempy_1+" "+tempx_1+" "+pi1.ulVal[1]+" ");
    
            if(pi1.tf.bytesP!=4) {                                        
                data_s_2 = pi2.tf.getFullResShortValues(noOfPixels, noOfLines, tempx_2, tempy_2, pi2.imgFile, 0,(int)pi2.maxgray);
                data_s_1 = pi1.tf.getFullResShortValues(noOfPixels, noOfLines, tempx_1, tempy_1, pi1.imgFile, 0,(int)pi1.maxgray);
                System.out.println("....."+data_s_1+" "+data_s_2);

                for(int b=0;b<pi1.bands;b++) {
                    Vector valuesPair = new Vector();  
                    Vector xyLoc = new Vector();
                    double avg1=0,avg2=0;
                    for(int i=0;i<noOfLines;i++) {
                        for(int j=0;j<noOfPixels;j++) {
                            if(data_s_2[b][i][j]==backgroundVal||data_s_2[b][i][j]==cloudVal||data_s_1[b][i][j]==backgroundVal||data_s_1[b][i][j]==cloudVal)
                                 continue;

                            valuesPair.add(data_s_1[b][i][j]);
                            valuesPair.add(data_s_2[b][i][j]);
                            avg1+=data_s_1[b][i][j];
                            avg2+=data_s_2[b][i][j];
                            xyLoc.add(j);
                            xyLoc.add(i);
                        }
                    }

                    avg1/=(valuesPair.size()/2);
                    avg2/=(valuesPair.size()/2);

                    A = new float[valuesPair.size()/2][2];
                    float A_Transpose[][] = new float[2][valuesPair.size()/2];
                    short val = 0;

                    for(int i=0;i<valuesPair.size()/2;i++){
                        // Values are boxed as Short, and the centred value is truncated to short
                        // before it goes into A.
                        val = (Short)valuesPair.get(2*i);
                        val = (short)(val-avg1);
                        A[i][0] = val;
                        A_Transpose[0][i] = val;
                        val = (Short)valuesPair.get(2*i+1);
                        val = (short)(val-avg2);
                        A[i][1] = val;
                        A_Transpose[1][i] = val;
                    }
                    valuesPair.removeAllElements();                        
                    Vector rowIndex = getFilteredArrayIndexUsingPCA(A,A_Transpose);
                    A_Transpose = null;                        
                    float B[][] = new float[rowIndex.size()][2];                        
                    Vector xyLocNew = new Vector();
                    for(int i=0; i<rowIndex.size();i++){
                        int index = (Integer)rowIndex.get(i);
                        xyLocNew.add(xyLoc.get(index*2));
                        xyLocNew.add(xyLoc.get(index*2+1));
                    }

                    A=null;
                    xyLoc=null;
                    rowIndex = new Vector();
                    float coeff=0.0f;
                    for(int i=0;i<B.length;i++){
                        int xloc = 0;
                        int yloc = 0;
                        xloc = (Integer)xyLocNew.get(i*2);
                        yloc = (Integer)xyLocNew.get(i*2+1);

                        if(xloc+gc.correlationSize<data_s_1[0][0].length && yloc+gc.correlationSize<data_s_1[0].length && xloc+gc.correlationSize<data_s_2[0][0].length && yloc+gc.correlationSize<data_s_2[0].length)
                            coeff = gc.coefficientOfCorrelationInt(data_s_1, b, xloc, yloc, data_s_2, b, xloc, yloc);
                        else 
                            coeff = 0.0f;

                        if(coeff>0.8) {

                            rowIndex.add(i);
                            B[i][0] = data_s_1[b][yloc][xloc];
                            B[i][1] = data_s_2[b][yloc][xloc];
                        }
                    }
                    System.out.println("new rowIndex after correlation="+rowIndex.size());                            
                    A=null;
                    A = new float[rowIndex.size()][2];                        
                    for(int i=0;i<rowIndex.size();i++) {
                        int index = (Integer)rowIndex.get(i);                            
                        A[i][0] = B[index][0];
                        A[i][1] = B[index][1];
                    }                        
                    System.out.println("A.length="+A.length);                        
                    mean1=0.0f;mean2=0.0f;

                    for(int i=0;i<A.length;i++) {
                        mean1+=A[i][0];
                        mean2+=A[i][1];                            
                    }                        
                    mean1/=A.length;
                    mean2/=A.length;                                                

                    stdDev1=0.0f;stdDev2=0.0f;

                    for(int i=0;i<A.length;i++) {
                        stdDev1+=(A[i][0]-mean1)*(A[i][0]-mean1);
                        stdDev2+=(A[i][1]-mean2)*(A[i][1]-mean2);
                    }

                    stdDev1 = (float)Math.sqrt(stdDev1/(A.length-1));
                    stdDev2 = (float)Math.sqrt(stdDev2/(A.length-1));                        

                    System.out.println("mean "+mean1+" "+mean2);
                    System.out.println("std Dev ="+stdDev1+" "+stdDev2);                
                    System.out.println("old Gain="+oldGain[refLoc][b]);                
                    System.out.println("old Offset="+oldOffset[refLoc][b]);                
                    gainOffset[b][0] = stdDev1*oldGain[refLoc][b]/stdDev2;
                    gainOffset[b][1] = (mean1-(gainOffset[b][0]*mean2))+oldOffset[refLoc][b];                        

                }
            }
        }
        if(overlapWidth==0||overlapHeight==0) {
            for(int i=0;i<pi1.bands;i++) {        
                gainOffset[i][0]=1.0f;
                gainOffset[i][1]=0.0f;
            }
        }
        
        return gainOffset;
    }
    
    /**
     * A is an n×2 matrix of centred pairs and A_Transpose its transpose. Their product divided by
     * n-1 is the 2×2 covariance matrix. Its eigenvectors are the principal axes, and A times the
     * eigenvector matrix gives each pair's coordinates on them. A row is kept when both
     * coordinates lie within plus or minus the square root of the matching eigenvalue. Returns the
     * kept row indices in ascending order.
     */
    private Vector getFilteredArrayIndexUsingPCA(float[][] A, float[][] A_Transpose) {
        Vector index = new Vector();
        float mul[][] = multiply(A_Transpose, A);
        System.out.println("Matrix A sixe="+A[0].length+" "+A_Transpose[0].length);
        // Only the top two-by-two block is divided, which is the whole matrix because A has two
        // columns.
        for(int i=0; i < A[0].length; i++){
            for(int j=0; j < A[0].length; j++){
                mul[i][j] = mul[i][j]/(A.length-1);
            }
        }
        for(int i=0; i < mul.length; i++){
            for(int j=0; j < mul[0].length; j++){
                System.out.println("covariance matrix i="+i+" "+j+" "+mul[i][j]);
            }
        }

        float eigenValues[] = getEigenValues(mul);
        float eigenVectors[][]  = getEigenVectors(eigenValues, mul);
        for(int i=0; i<eigenValues.length;i++){
                System.out.println("eigenValues="+eigenValues[i]);
            for(int j=0; j<eigenVectors[i].length;j++){
                System.out.println("eigenVectors="+eigenVectors[i][j]);
            }
        }

        // Each row of pca holds one pair's coordinates on the first and second eigenvector.
        float pca[][] = multiply(A, eigenVectors);
        for(int i=0; i<pca.length;i++) {
            // The square root of an eigenvalue is the standard deviation along its axis, so this
            // keeps points inside a one-sigma box on both axes.
            if(pca[i][0]>=(-Math.sqrt(eigenValues[0])) && pca[i][0]<=(Math.sqrt(eigenValues[0])) && pca[i][1]>=(-Math.sqrt(eigenValues[1])) && pca[i][1]<=(Math.sqrt(eigenValues[1])))
                index.add(i);
        }

        System.out.println("index length="+index.size());
        return index;
    }
    
    /**
     * Eigenvalues of a 2×2 matrix from its trace x and determinant y: (x ± sqrt(x²-4y))/2, with
     * the larger first. Example: [[4,2],[2,1]] has x 5 and y 0, giving 5 and 0. Any other shape
     * returns null.
     */
    private float[] getEigenValues(float[][] a) {
       if (a.length == 2 && a[0].length == 2) {
           float eigenvalues[] = new float[2];
           float x = a[0][0] + a[1][1];
           float y = a[0][0] * a[1][1] - a[0][1] * a[1][0];
           eigenvalues[0] = (float)(x + Math.sqrt(x*x - 4*y))/2;
           eigenvalues[1] = (float)(x - Math.sqrt(x*x - 4*y))/2;
           return eigenvalues;
       } else
           return null;
    }
       
    /**
     * For each eigenvalue λ, subtracts it from the diagonal and takes the unit vector (v0, v1)
     * with v1 = -(a00-λ)/a01 * v0, stored as column i. The diagonal is restored each time, so the
     * caller's matrix ends unchanged. Example: [[4,2],[2,1]] with λ 5 gives ratio -0.5 and column
     * (0.894, 0.447).
     */
    private float[][] getEigenVectors(float[] eigenvalues, float[][] a) {        
        if (a.length == 2 && a[0].length == 2) {
            if (a.length != a[0].length)
                return null ;
            float[][] eigenVectors = new float[a.length ][eigenvalues.length];
            float b[]  = new float[a.length];
            //Save the orginal Diagonal
            for(int j=0;j<a.length;j++) {
                b[j] = a[j][j];
            }
            for(int i=0; i<eigenvalues.length;i++){
                for(int j=0;j<a.length;j++) {
                    a[j][j] =  a[j][j]-eigenvalues[i];
                }
                // v0 = 1/hypot(1, r) makes v0² + (r·v0)² equal 1, so each column has unit length.
                eigenVectors[0][i]  = (float)(1/Math.hypot(1, a[0][0]/a[0][1]));
                eigenVectors[1][i] = -a[0][0]/a[0][1]*eigenVectors[0][i];
                //Restore original matrix
                for(int j=0;j<a.length;j++) {
                    a[j][j] = b[j];
                }
            }            
            return eigenVectors;
        } else
            return null;        
    }    
    
    /**
     * Plain matrix product. Returns null when either argument is null or the inner sizes differ;
     * a[0] is read, so an empty outer array throws.
     */
    private float[][] multiply(float[][] a, float[][] b) {
        if ((a == null) || (b == null) || (a[0].length != b.length))
            return null;
        float[][] prod = new float[a.length][b[0].length];
       
        for (int i = 0; i < a.length; i++)
            for (int j = 0; j < b[0].length; j++) {
                prod[i][j] = 0;
                for (int z = 0; z < a[0].length; z++)
                    prod[i][j] += a[i][z] * b[z][j];
            }
        return prod;
    }

    /**
     * Runs one job. It saves the trim value across flushdata, sets cloudVal and, for a day mosaic,
     * builds dayVec from the paths. If norChk is selected, it computes extents and AOI paths,
     * normalizes the images, and replaces piVec with the "_go.tif" paths so the mosaic uses the
     * normalized copies. If mosChk is selected, a hidden MosaicFrame builds its mosaic at
     * mosFileTxt+MosFileNameTxt. If subsetChk is selected, that mosaic is cut to the reference
     * image's corners.
     */
    private synchronized void mosaicProcess(Vector piVec, String outMosaicFile, boolean dayMosaic, float cloudval, float backgroundVal) {
        int trimVal = aoiTrimValue;
        flushdata();
        aoiTrimValue = trimVal;
        
        cloudVal = cloudval;
        System.out.println("DayMosaic...."+dayMosaic+" "+cloudVal+" background="+backgroundVal);
        String outTiffName = outMosaicFile+"mos.tif";
        String outDayTiffName=outMosaicFile+"_day.tif";
        Vector dayVec = new Vector();
        if(dayMosaic) {
            GeneralClass g = new GeneralClass();
            // createVec receives the paths as a String array, so piVec must hold only strings at
            // this point.
            dayVec = g.createDayVec(g.createVec((String[])piVec.toArray(new String[0])));
        }
        
        // Without norChk, the original images go to the mosaic unchanged, and setOutputExtremes is
        // not run.
        if(norChk.isSelected()) {
            setOutputExtremes(piVec);
       
            piVec = normalizeNew(piVec,cloudVal,backgroundVal,dateWiseFlag.isSelected());
        }
        
        GeneralClass gc = new GeneralClass();
        if(mosChk.isSelected()) {
            // The frame stays hidden; only its fields and its mosaicProcess are used.
            MosaicFrame mos = new MosaicFrame();
            mos.setVisible(false);
            mos.piVec = new Vector();      
            
            for(int i=0;i<piVec.size();i++) {
                ProductInfo pi_temp = gc.createPI(piVec.elementAt(i)+"");   
                mos.piVec.add(pi_temp);                
            }    
            mos.dayVec = dayVec;
            // The mosaic arguments come from the text fields and dayFlag, parsed again here, not
            // from this method's dayMosaic, cloudval and backgroundVal parameters.
            mos.mosaicProcess(mos.piVec,mosFileTxt.getText()+""+MosFileNameTxt.getText(),dayFlag.isSelected(),Float.parseFloat(cloudTxt.getText()),Float.parseFloat(bkgroundTxt.getText()));
        }
        if(subsetChk.isSelected()) {
            ProductInfo pi_temp = gc.createPI(subsetRefFileTxt.getText());   
            double refFileRes = pi_temp.res;
            // The corners are the imgLat/imgLon entries at indices 1 and 4, which the code names
            // upper-left and lower-right. They are mapped to mosaic pixel and line with
            // getImageCoordinates.
            double ulLat = pi_temp.imgLat[1];
            double ulLgt = pi_temp.imgLon[1];
            double lrLat = pi_temp.imgLat[4];
            double lrLgt = pi_temp.imgLon[4];            
            System.out.println("ulLat ="+ulLat+" "+ulLgt+" "+lrLat+" "+lrLgt);
            pi_temp = gc.createPI(mosFileTxt.getText()+""+MosFileNameTxt.getText());   
            double []val = pi_temp.tf.pR.getImageCoordinates(ulLgt, ulLat, false);
            // The upper-left corner rounds and the lower-right truncates, then both are clamped to
            // the mosaic. Example: (10.6, 20.4) and (500.9, 300.2) become (11, 20) and (500, 300),
            // a 489×280 subset.
            int ulPix = (int)(val[0]+0.5);
            int ulLin = (int)(val[1]+0.5);
            val = pi_temp.tf.pR.getImageCoordinates(lrLgt, lrLat, false);
            int lrPix = (int)val[0];
            int lrLin = (int)val[1];
            if(lrPix>pi_temp.pixs)
                lrPix=pi_temp.pixs;
            if(lrLin>pi_temp.scans)
                lrLin=pi_temp.scans;
            System.out.println("Pix Lin ="+ulPix+" "+ulLin+" "+lrPix+" "+lrLin);  
            if(ulPix<0)
                ulPix=0;
            if(ulLin<0)
                ulLin=0;
            if(lrPix>pi_temp.pixs)
                lrPix=pi_temp.pixs;
            if(lrLin>pi_temp.scans)
                lrLin=pi_temp.scans;
            int wid = lrPix-ulPix;
            int hgt = lrLin-ulLin;
            aoiBasedSubset(mosFileTxt.getText()+""+MosFileNameTxt.getText(),mosFileTxt.getText()+""+subsetOutFileTxt.getText(),subsetRefFileTxt.getText(),ulPix,ulLin,wid,hgt);
        }
    }
        
    /**
     * Reads both TIFFs into new ProductInfo objects and calls the ProductInfo overload. A read
     * failure only shows a dialog, and the overload still runs with whatever state the object then
     * holds.
     */
    private void aoiBasedSubset(String infile, String outfile, String refFileForAOI, int startx, int starty, int width, int height) {
        ProductInfo pi = new ProductInfo();
        try {
            pi.flushData();
            // bytesP is copied into tf only after a successful read.
            if(pi.readTiff(infile)) {
                pi.tf.bytesP = pi.bytesP;
                pi.printProdInfo();
            }
            else
                JOptionPane.showMessageDialog(null, "Not a Tiff File"+infile);
        }
        catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Exception Not a Tiff File"+infile);
        }        
        
        ProductInfo piRef = new ProductInfo();
            try {
                piRef.flushData();
                if(piRef.readTiff(refFileForAOI)) {
                    piRef.tf.bytesP = piRef.bytesP;
                    piRef.printProdInfo();
                }
                else
                    JOptionPane.showMessageDialog(null, "Not a Tiff File"+refFileForAOI);
            }
            catch (Exception e) {
                JOptionPane.showMessageDialog(null, "Exception Not a Tiff File"+refFileForAOI);
            } 
        aoiBasedSubset(pi,outfile,piRef,startx,starty,width,height);
    }

    /**
     * Writes a width×height subset of pi starting at (startx, starty), zeroing pixels outside each
     * row's active span as taken from the reference image's AOI file. AOI lines are skipped to the
     * subset's top, then advanced per output row by the ratio of the two resolutions. The
     * georeferencing uses the metre position of the subset's top-left. Any exception is only
     * printed.
     */
    public void aoiBasedSubset(ProductInfo pi,String outfile, ProductInfo refPi, int startx, int starty, int width, int height) {
        
        if(pi==null){
            return;
        }
        try {
            String aoiFile = refPi.imgFile.substring(0,refPi.imgFile.length()-4)+".aoi";
            File aoif = new File(aoiFile);
            // When no AOI file exists yet, ActiveArea.activeAreaCalc runs on the reference image
            // with trim 0 before the file is opened.
            if(!aoif.exists()) {
                ActiveArea a = new ActiveArea();
                a.activeAreaCalc(refPi.imgFile,0);
            }    
        
            // Metre coordinates of the subset's top-left pixel, later used both for the AOI skip
            // and for the output header.
            double[] ulVal = pi.tf.pR.getScnMtrs(startx, starty);                        
            pi.tf.pR.getScnMtrs(startx+width, starty+height);
            System.out.println("ulval new="+ulVal[0]+" "+ulVal[1]);
                        
            BufferedReader aoi = new BufferedReader(new FileReader(aoiFile));
            String temp_1 = "";
            
            System.out.println("ulVal="+refPi.ulVal[1]+" "+refPi.res);
            // Number of reference rows between the reference top and the subset top, rounded.
            // Example: reference top 2,000,000 m, subset top 1,999,400 m and res 20 give 30
            // skipped lines.
            int skipAOILines_1 = (int)((refPi.ulVal[1] - ulVal[1])/refPi.res+0.5);            
            System.out.println("Skip line="+skipAOILines_1);
            for(int m1=0;m1<skipAOILines_1;m1++) {
                aoi.readLine();
            }
            TiffCreation tC = new TiffCreation();            
            tC.initTiff(outfile,width,height,pi.bands,1);
            short data_s[][][]=null;            
            int noOfLines=200;
            // Subset pixel size over reference pixel size, e.g. 20 m over 10 m gives 2.
            float repeatLine = (float)(pi.res/refPi.res);
            float cnt=0.0f;
            // The first AOI line is read before the loop, and each output row uses the current
            // line until the advance step below replaces it.
            temp_1 = aoi.readLine();
            
            // Strips of up to 200 rows, the last cut to height-i. Each strip is read from row
            // i+starty of the source and written at row i of the output.
            for(int i=0;i<height;i+=noOfLines) {
                if(i+noOfLines>height)
                    noOfLines=height-i;
                if(noOfLines<=0)
                    break;
                data_s = pi.tf.getFullResShortValues(width,noOfLines,startx,i+starty, pi.imgFile, 0,(int)pi.maxgray);
                 int k=0;
                for(k=0;k<noOfLines;k++){ 
                    // The first three tokens are read as start X, Y and end X, in the reference's
                    // metres. Both ends pass through the reference's getMtrsToLatLgt and then the
                    // subset image's getImageCoordinates, giving columns sx and ex relative to
                    // startx. Columns before sx, and from ex onward, are set to 0 in every band.
                    StringTokenizer st = new StringTokenizer(temp_1, " ");
                    double startMtrx = Double.parseDouble(st.nextToken());
                    double startMtry = Double.parseDouble(st.nextToken());
                    double endMtrx = Double.parseDouble(st.nextToken());
                   
                    double[] val = refPi.tf.pR.getMtrsToLatLgt(startMtrx,startMtry);
                    val = pi.tf.pR.getImageCoordinates(val[0], val[1], false);
                    int sx = (int)(val[0]-startx+0.5);
                    
                    val = refPi.tf.pR.getMtrsToLatLgt(endMtrx,startMtry);
                    val = pi.tf.pR.getImageCoordinates(val[0], val[1], false);
                    int ex = (int)(val[0]-startx+0.5);
                                                                           
                    for(int l=0;l<sx;l++) {
                        for(int j=0;j<pi.bands;j++) { 
                            data_s[j][k][l]=0;
                        }
                    }
                    for(int l=ex;l<width;l++) {
                        for(int j=0;j<pi.bands;j++) { 
                            data_s[j][k][l]=0;
                        }
                    }
                    // Advance the AOI file according to the resolution ratio
                    if(repeatLine>0.0f && repeatLine<=1.0) {
                        if(cnt>=1) {
                            cnt=cnt-1.0f;
                            temp_1=aoi.readLine();
                        }
                    }
                    else if(repeatLine>1.0f) {
                        if(cnt>1) {
                            for(int m=0;m<(int)cnt;m++) {
                                temp_1=aoi.readLine();                           
                            }
                            cnt=cnt-(int)cnt;
                        }

                    }
                    cnt=cnt+repeatLine;                    
                }
                
                for(int j=0;j<pi.bands;j++){
                    tC.writeData(data_s,i,noOfLines,0,width,j);
                }                
                System.out.println("i="+i+" "+height);
            }            
            aoi.close();
            double resy=pi.res;
            if(pi.resy!=0.0)
                resy=pi.resy;
            // The header uses the subset's own top-left from getScnMtrs, not pi's ulVal. Each
            // projection branch returns after writing it.
            if(pi.projection.contains("Geo")) {
                tC.createTiff_Geog(pi.projection,pi.ellipsoid,pi.Datum,pi.res,resy,ulVal[0],ulVal[1]);
                return;                
            }
            if(pi.projection.contains("UTM")) {
                char[] temp = new char[pi.hSphere.length()];
                temp = pi.hSphere.toCharArray();
                tC.createTiff(pi.projection,pi.ellipsoid,pi.Datum,pi.res,resy,ulVal[0],ulVal[1],pi.zone,temp[0]);  
                return;
            }                
            tC.createTiff(pi.projection,pi.ellipsoid,pi.Datum,pi.res,resy,ulVal[0],ulVal[1],pi.stdPar1,pi.stdPar2,pi.meridian,pi.orgPar,pi.falseEast,pi.falseNorth);                
        }
        catch (Exception e){
            System.out.println("Exception ="+e);
        }
    }
    
    
    /**
     * For each path in order, builds a ProductInfo, stores its X and Y extents and AOI path, and
     * widens the output rectangle to cover them all. Mosaic size uses pi1.res, e.g. 500000 to
     * 700000 m at 50 m gives 4000 pixels. pi1 is left as image 0 and pi2 as the last image;
     * getGainOffsetNew relies on pi1 being set on its first call.
     */
    private void setOutputExtremes(Vector piVec) {
        imageXMinMax = new double[piVec.size()][2];
        imageYMinMax = new double[piVec.size()][2];
        aoiFile = new String[piVec.size()];
               
        ActiveArea a = new ActiveArea();
        GeneralClass g = new GeneralClass();
        pi1 = g.createPI((String)piVec.elementAt(0));        
        imageXMinMax[0] = u.getMinMax(pi1.scnMtrX); 
        imageYMinMax[0] = u.getMinMax(pi1.scnMtrY); 
        aoiFile[0] = pi1.imgFile.substring(0,pi1.imgFile.length()-4)+".aoi";
        File f = new File(aoiFile[0]);
                
        // For the first image this call always runs, whether or not its AOI file already exists.
        a.activeAreaCalc(pi1.imgFile,aoiTrimValue);
        outputULX = imageXMinMax[0][0]; 
        outputLRX = imageXMinMax[0][1]; 
        outputULY = imageYMinMax[0][1];
        outputLRY = imageYMinMax[0][0];
        
        for(int i=1;i<piVec.size();i++) {
            pi2 = g.createPI((String)piVec.elementAt(i));        

            imageXMinMax[i] = u.getMinMax(pi2.scnMtrX); 
            imageYMinMax[i] = u.getMinMax(pi2.scnMtrY);
            aoiFile[i] = pi2.imgFile.substring(0,pi2.imgFile.length()-4)+".aoi";
            f = new File(aoiFile[i]);
            // For later images it runs only when the AOI file is missing, so an existing file is
            // reused even if aoiTrimValue has changed.
            if(!f.exists()) {
                a.activeAreaCalc(pi2,aoiTrimValue);
            }
            if(outputULX>imageXMinMax[i][0])
                outputULX=imageXMinMax[i][0]; 
            if(outputLRX<imageXMinMax[i][1])
                outputLRX=imageXMinMax[i][1]; 
            if(outputLRY>imageYMinMax[i][0])
                outputLRY=imageYMinMax[i][0];
            if(outputULY<imageYMinMax[i][1])
                outputULY=imageYMinMax[i][1];                        
        } 
        System.out.println("output extremes in meteres"+outputULX+" "+outputULY+" "+outputLRX+" "+outputLRY);
        // Both sides use the first image's resolution, so all images are sized as if they share
        // it.
        mosWidth = (int)((outputLRX - outputULX)/pi1.res+0.5);
        mosHeight = (int)((outputULY - outputLRY)/pi1.res+0.5);  
        System.out.println("mosWidth Height ="+mosWidth+" "+mosHeight);
    }
    
    
    /**
     * Builds a per-pixel map of the overlap rectangle from two images' AOI lines, using the codes
     * in the comment below. When the overlap is wider than tall, addPercentageHorizontal ramps
     * each column, swapped when the first image's top is lower; otherwise addPercentageVertical
     * ramps each row, swapped when the first image lies further right. Ramping happens only with
     * withPercentage. Returns null on any exception.
     */
    private float[][] fillOverlaps(double overlapULX,double overlapULY,double overlapLRX,double overlapLRY,String aoiFile1,String aoiFile2,double uly1,double uly2,double ulx1,double ulx2,boolean withPercentage) {
        boolean horizontalFeathering=true;
        boolean swap=  false;
        
        if(overlapLRX-overlapULX>overlapULY - overlapLRY) {
            horizontalFeathering = true;
            if(uly1<uly2)
                swap=true;
        }
        else {
            horizontalFeathering = false;
            if(ulx1>ulx2)
                swap=true;
        }            
        
        // Computed locally, so the shared overlap fields are left untouched.
        int overlapWidth = (int)((overlapLRX - overlapULX)/pi1.res+0.5);
        int overlapHeight = (int)((overlapULY - overlapLRY)/pi1.res+0.5);     
        float overlap[][] = new float[overlapHeight][overlapWidth];
        
        try{
            BufferedReader aoi1 = null;
            BufferedReader aoi2 = null;
            
            String temp_1="";
            String temp_2="";
            
            aoi1 = new BufferedReader(new FileReader(aoiFile1));                             
            aoi2 = new BufferedReader(new FileReader(aoiFile2));
            
            // Each AOI file is advanced to the overlap's top row, counting rows from that image's
            // own top at pi1.res. Example: top 10,000 m, overlap top 9,000 m and res 20 skip 50
            // lines.
            int skipAOILines_1 = (int)((uly1 - overlapULY)/pi1.res+0.5);
            int skipAOILines_2 = (int)((uly2 - overlapULY)/pi1.res+0.5);
            System.out.println("SkipAOILines "+skipAOILines_1+" "+skipAOILines_2+" "+aoiFile1+" "+aoiFile2);
            for(int m1=0;m1<skipAOILines_1;m1++) {
                aoi1.readLine();
            }
            for(int m1=0;m1<skipAOILines_2;m1++) {
                aoi2.readLine();
            }
            
            int k=0;
            // One map row per pi1.res step down from the overlap top. The loop stops at
            // overlapHeight, or when either AOI file runs out, leaving later rows 0.
            for(double j=overlapULY;j>overlapLRY&&k<overlapHeight;j=j-pi1.res,k++){
                temp_1 = aoi1.readLine();
                temp_2 = aoi2.readLine();
                if(temp_1==null||temp_2==null)
                    break;
                
                StringTokenizer st = new StringTokenizer(temp_1, " ");
                double startMtrx_1 = Double.parseDouble(st.nextToken());
                st.nextToken();
                double endMtrx_1 = Double.parseDouble(st.nextToken());
                st = new StringTokenizer(temp_2, " ");
                double startMtrx_2 = Double.parseDouble(st.nextToken());
                st.nextToken();
                double endMtrx_2 = Double.parseDouble(st.nextToken());
                
                boolean image1_ActiveLine=true,image2_ActiveLine=true;
                // A line whose start is not before its end is inactive. Its start is moved to its
                // end, so any later span drawn from it is empty.
                if(startMtrx_1>=endMtrx_1) {
                    startMtrx_1 = endMtrx_1;
                    image1_ActiveLine= false;
                }
                if(startMtrx_2>=endMtrx_2) {
                    startMtrx_2 = endMtrx_2;
                    image2_ActiveLine= false;
                }                
                double startX=0,endX=0;
                // The shared span runs from the later start to the earlier end. If it is empty,
                // both lines are drawn separately in the else branch.
                if(image1_ActiveLine&&image2_ActiveLine) {              
                    if(startMtrx_1>startMtrx_2)
                        startX=startMtrx_1;
                    else
                        startX=startMtrx_2;

                    if(endMtrx_1<endMtrx_2)
                        endX=endMtrx_1;
                    else
                        endX=endMtrx_2;

                    if(endX<startX) {
                        image1_ActiveLine= false;
                        image2_ActiveLine= false;
                    }
                }
                // 101 = only first image, 102 = only second image, 1 = both images
                if(image1_ActiveLine&&image2_ActiveLine) {
                    // Only the image whose line starts before startX has cells to its left, and
                    // only the one ending after endX has cells to its right, so each 101 or 102
                    // loop labels just its own side; the common span gets 1.
                    if(startMtrx_1 < overlapULX)
                        startMtrx_1 = overlapULX;
                    // Map column of a metre X, rounded, e.g. 10,050 m with the overlap's left at
                    // 10,000 m and res 10 gives column 5.
                    int l = (int)((startMtrx_1 - overlapULX)/pi1.res+0.5);
                    for(double z=startMtrx_1;z<startX&&l>=0&&l<overlapWidth;z=z+pi1.res,l++){
                            overlap[k][l]=101.0f;
                    }                            
                    if(startMtrx_2 < overlapULX)
                        startMtrx_2 = overlapULX;
                    l = (int)((startMtrx_2 - overlapULX)/pi2.res+0.5);
                    for(double z=startMtrx_2;z<startX&&l>=0&&l<overlapWidth;z=z+pi2.res,l++){
                            overlap[k][l]=102.0f;
                    }
                    l = (int)((startX - overlapULX)/pi1.res+0.5);
                    for(double z=startX;z<endX&&l>=0&&l<overlapWidth;z=z+pi1.res,l++){
                            overlap[k][l]=1.0f;
                    }
                    // The right-hand part for the first image starts from a truncated column
                    // rather than a rounded one.
                    l = (int)((endX - overlapULX)/pi1.res);
                    for(double z=endX;z<endMtrx_1&&l>=0&&l<overlapWidth;z=z+pi1.res,l++){
                            overlap[k][l]=101.0f;
                    }                            
                    l = (int)((endX - overlapULX)/pi2.res+0.5);                            
                    for(double z=endX;z<endMtrx_2&&l>=0&&l<overlapWidth;z=z+pi2.res,l++){
                            overlap[k][l]=102.0f;
                    }
                }
                else {
                    if(startMtrx_1 < overlapULX)
                        startMtrx_1 = overlapULX;      
                    int l = (int)((startMtrx_1 - overlapULX)/pi1.res+0.5);
                    for(double z=startMtrx_1;z<endMtrx_1&&l>=0&&l<overlapWidth;z=z+pi1.res,l++){
                            overlap[k][l]=101.0f;
                    }
                    if(startMtrx_2 < overlapULX)
                        startMtrx_2 = overlapULX;      
                    l = (int)((startMtrx_2 - overlapULX)/pi2.res+0.5);
                    for(double z=startMtrx_2;z<endMtrx_2&&l>=0&&l<overlapWidth;z=z+pi2.res,l++){
                            overlap[k][l]=102.0f;
                    }
                }
            }
            aoi1.close();
            aoi2.close();
           
            if(withPercentage) {
                if (horizontalFeathering) {
                    addPercentageHorizontal(overlap,overlapWidth,overlapHeight,swap);
                    return overlap;
                }
                addPercentageVertical(overlap,overlapWidth,overlapHeight,swap);  
            }
            return overlap;
        }
        catch(Exception e){
        System.out.println("exception ==//////"+e);    
        }
        return null;
    }    
    
    /**
     * Fills rows starty_mos to endy_mos of the output buffers with image 2's pixels, combined with
     * values fetched from tC.wr inside the overlap rectangle. With no overlap map, every column
     * comes from image 2. Otherwise, columns left of the overlap and from its end onward come from
     * image 2. Inside it, 101 keeps the fetched value, 102 takes image 2, and any other value w
     * mixes w/100 of the fetched value with (100-w)/100 of image 2. The day mask takes whichever
     * side has weight over 50.
     */
    public void writeOverlapLines(float[][]overlap,int startx_overlap,int starty_overlap,int endx_overlap,int endy_overlap,int overlapWidth,int overlapHeight,float[][][]data_f_2,int startx_2,int endx_2, float[][][]mosLines,int mosWidth,int starty_mos,int endy_mos,TiffCreation tC,byte[][][]data_b_2,byte[][][]mosDayLines,boolean dayMosaic,TiffCreation tcDay,int bands,float backgroundVal){     
        if(overlap==null) {            
            for(int j=starty_mos;j<endy_mos;j++){
                int z=0;                                
                for(int i=startx_2;i<endx_2;i++,z++){   
                    if(pi1.tf.bytesP==4) {
                        for(int b=0;b<bands;b++) {
                            mosLines[b][j-starty_mos][z]=data_f_2[b][j-starty_mos][z];
                        }
                    }
                    else {
                        for(int b=0;b<bands;b++) {
                            mosLines_s[b][j-starty_mos][z]=data_s_2[b][j-starty_mos][z];
                        }
                    }
                    if(dayMosaic)
                       mosDayLines[0][j-starty_mos][z]=data_b_2[0][j-starty_mos][z];
                                                            
                }                        
            }
            return;
        }       
        float data_f_1[][]=null;
        int data_s_1[][]=null;        
        if(pi1.tf.bytesP==4)
            data_f_1 = new float[bands][overlapWidth*overlapHeight];
        else 
          data_s_1 = new int[bands][overlapWidth*overlapHeight];       
        
        int data_b_1[]=null;
        if(dayMosaic)
            data_b_1 = new int[overlapWidth*overlapHeight];     
        
        // The overlap rectangle's samples are fetched per band with getSamples into flat arrays
        // indexed as row*overlapWidth + column.
        if(pi1.tf.bytesP==4) {
            for(int b=0;b<bands;b++) {
                data_f_1[b] = tC.wr.getSamples(startx_overlap, starty_overlap, overlapWidth, overlapHeight, b, data_f_1[b]);
            }
        }
        else {
            for(int b=0;b<bands;b++) {
                data_s_1[b] = tC.wr.getSamples(startx_overlap, starty_overlap, overlapWidth, overlapHeight, b, data_s_1[b]);
            }
        }
        if(dayMosaic)
            data_b_1 = tcDay.wr.getPixels(startx_overlap, starty_overlap, overlapWidth, overlapHeight, data_b_1);      
            
        // Columns before the overlap's left edge, relative to startx_2, are copied from image 2 as
        // they are.
        for(int j=starty_mos;j<endy_mos;j++){
            int z=0;
            for(int i=startx_2;i<startx_overlap&&i<endx_2;i++,z++){   
                if(pi1.tf.bytesP==4) {
                    for(int b=0;b<bands;b++) {
                        mosLines[b][j-starty_mos][z]=data_f_2[b][j-starty_mos][z];
                    }
                }
                else { 
                    for(int b=0;b<bands;b++) {
                        mosLines_s[b][j-starty_mos][z]=data_s_2[b][j-starty_mos][z];
                    }
                }
                if(dayMosaic)
                   mosDayLines[0][j-starty_mos][z]=data_b_2[0][j-starty_mos][z];
                                                        
            }                        
        }
        
        int overlapLine = 0;
        float invalidVal = (float)0.999;
        for(int j=starty_mos;j<endy_mos;j++){    
                // Map row for this output row. Rows past the map end the loop, and rows above it
                // (negative) skip the inner loop.
                overlapLine = (int)(j-starty_overlap+0.5);
                if(overlapLine>=overlapHeight)
                    break;
                int xloc_1=0,xloc_2 = 0;
                // xloc_2 is the column in image 2's buffer, and in the output buffer, that matches
                // map column z.
                xloc_2 = startx_overlap-startx_2;
                for(int i=startx_overlap,z=0;i<endx_overlap&&z<overlapWidth&&overlapLine>=0;i++,z++,xloc_1++,xloc_2++){                       
                    
                    if(overlap[overlapLine][z] == 101.0f){                    
                        if(pi1.tf.bytesP==4) {
                            for(int b=0;b<bands;b++) {
                                mosLines[b][j - starty_mos][xloc_2] = data_f_1[b][(j - starty_mos)*overlapWidth+xloc_1];
                            }
                        }
                        else {
                            for(int b=0;b<bands;b++) {
                                mosLines_s[b][j - starty_mos][xloc_2] = (short)data_s_1[b][(j - starty_mos)*overlapWidth+xloc_1];
                            }
                        }
                        if(dayMosaic)
                            mosDayLines[0][j - starty_mos][xloc_2] = (byte)data_b_1[(j - starty_mos)*overlapWidth+xloc_1];
            
                        
                    }
                    
                    else if(overlap[overlapLine][z] == 102.0f){
                        if(pi1.tf.bytesP==4) {
                            for(int b=0;b<bands;b++) {
                                mosLines[b][j - starty_mos][xloc_2]=data_f_2[b][j - starty_mos][xloc_2];
                            }
                        }                        
                        else {
                            for(int b=0;b<bands;b++) {
                                mosLines_s[b][j - starty_mos][xloc_2]=data_s_2[b][j - starty_mos][xloc_2];
                            }
                        }                        
                        if(dayMosaic)
                            mosDayLines[0][j - starty_mos][xloc_2]=data_b_2[0][j - starty_mos][xloc_2];
                        
                    }
                    else {                                                                                        
                        // Blend example: w 75, fetched 200 and image 2 100 give 0.75*200 +
                        // 0.25*100 = 175. Blending needs band 0 on both sides to be neither cloud,
                        // background nor invalidVal. If only the fetched value passes, it is kept
                        // unless its band 0 is 0. If the fetched value fails, image 2 is taken
                        // when its band 0 is neither 0 nor background; otherwise the fetched value
                        // stays.
                        if(pi1.tf.bytesP==4) {
                            if(data_f_1[0][(j - starty_mos)*overlapWidth+xloc_1]!=cloudVal&&data_f_1[0][(j - starty_mos)*overlapWidth+xloc_1]!=backgroundVal&&data_f_1[0][(j - starty_mos)*overlapWidth+xloc_1]!=invalidVal) {
                                if(data_f_2[0][j - starty_mos][xloc_2]!=cloudVal&&data_f_2[0][j - starty_mos][xloc_2]!=backgroundVal&&data_f_2[0][j - starty_mos][xloc_2]!=invalidVal) {
                                    for(int b=0;b<bands;b++) {
                                        mosLines[b][j - starty_mos][xloc_2]=(overlap[overlapLine][z]/100)*(data_f_1[b][(j - starty_mos)*overlapWidth+xloc_1])+((100-overlap[overlapLine][z])/100)*(data_f_2[b][j - starty_mos][xloc_2]);
                                    }
                                        if(dayMosaic) {
                                            if(overlap[overlapLine][z]>50)
                                                mosDayLines[0][j - starty_mos][xloc_2] = (byte)data_b_1[(j - starty_mos)*overlapWidth+xloc_1];
                                            else
                                                mosDayLines[0][j - starty_mos][xloc_2] = data_b_2[0][j - starty_mos][xloc_2];
                                        }                                
                                }
                                else if(data_f_1[0][(j - starty_mos)*overlapWidth+xloc_1]!=(float)0.0&&data_f_1[0][(j - starty_mos)*overlapWidth+xloc_1]!=backgroundVal) {    
                                    for(int b=0;b<bands;b++) {
                                        mosLines[b][j - starty_mos][xloc_2]=data_f_1[b][(j - starty_mos)*overlapWidth+xloc_1];
                                    }
                                    if(dayMosaic) 
                                        mosDayLines[0][j - starty_mos][xloc_2] = (byte)data_b_1[(j - starty_mos)*overlapWidth+xloc_1];
                                } 
                                else {
                                    for(int b=0;b<bands;b++) {
                                        mosLines[b][j - starty_mos][xloc_2]=data_f_2[b][j - starty_mos][xloc_2];
                                    }
                                    if(dayMosaic) 
                                        mosDayLines[0][j - starty_mos][xloc_2]=data_b_2[0][j - starty_mos][xloc_2];
                                }
                            }
                            else if(data_f_2[0][j - starty_mos][xloc_2]!=(float)0.0&&data_f_2[0][j - starty_mos][xloc_2]!=backgroundVal) {
                                for(int b=0;b<bands;b++) {
                                    mosLines[b][j - starty_mos][xloc_2]=data_f_2[b][j - starty_mos][xloc_2];
                                }
                                if(dayMosaic) 
                                    mosDayLines[0][j - starty_mos][xloc_2]=data_b_2[0][j - starty_mos][xloc_2];
                            } 
                            else {
                                for(int b=0;b<bands;b++) {
                                    mosLines[b][j - starty_mos][xloc_2]=data_f_1[b][(j - starty_mos)*overlapWidth+xloc_1];
                                }
                                if(dayMosaic) 
                                    mosDayLines[0][j - starty_mos][xloc_2] = (byte)data_b_1[(j - starty_mos)*overlapWidth+xloc_1];
                            }
                        }
                        else {
                            // Short path: cloud on the fetched side takes image 2 when image 2's
                            // band 0 is non-zero. Cloud on image 2 keeps the fetched value when it
                            // is neither 0 nor background. Otherwise the two are blended by
                            // weight, and the result is truncated to short.
                            if(data_s_1[0][(j - starty_mos)*overlapWidth+xloc_1]==cloudVal) {                    
                                if(data_s_2[0][j - starty_mos][xloc_2]!=0) {
                                    for(int b=0;b<bands;b++) {
                                        mosLines_s[b][j - starty_mos][xloc_2] = data_s_2[b][j - starty_mos][xloc_2];
                                    }
                                    if(dayMosaic)
                                        mosDayLines[0][j - starty_mos][xloc_2] = data_b_2[0][j - starty_mos][xloc_2];
                                }
                                else {
                                    for(int b=0;b<bands;b++) {
                                        mosLines_s[b][j - starty_mos][xloc_2] = (short)data_s_1[b][(j - starty_mos)*overlapWidth+xloc_1];
                                    }
                                    if(dayMosaic)
                                        mosDayLines[0][j - starty_mos][xloc_2] = (byte)data_b_1[(j - starty_mos)*overlapWidth+xloc_1];
                                }
                            }
                            else if(data_s_2[0][j - starty_mos][xloc_2]==cloudVal) {
                                if(data_s_1[0][(j - starty_mos)*overlapWidth+xloc_1]!=0&&data_s_1[0][(j - starty_mos)*overlapWidth+xloc_1]!=backgroundVal) {
                                    for(int b=0;b<bands;b++) {
                                        mosLines_s[b][j - starty_mos][xloc_2] = (short)data_s_1[b][(j - starty_mos)*overlapWidth+xloc_1];
                                    }
                                    if(dayMosaic)
                                        mosDayLines[0][j - starty_mos][xloc_2] = (byte)data_b_1[(j - starty_mos)*overlapWidth+xloc_1];
                                }
                                else {
                                    for(int b=0;b<bands;b++) {
                                        mosLines_s[b][j - starty_mos][xloc_2] = data_s_2[b][j - starty_mos][xloc_2];
                                    }
                                    if(dayMosaic)
                                        mosDayLines[0][j - starty_mos][xloc_2] = data_b_2[0][j - starty_mos][xloc_2];
                                }
                            }
                            else {
                                for(int b=0;b<bands;b++) {
                                    mosLines_s[b][j - starty_mos][xloc_2] = (short)((overlap[overlapLine][z]/100)*(data_s_1[b][(j - starty_mos)*overlapWidth+xloc_1])+((100-overlap[overlapLine][z])/100)*(data_s_2[b][j - starty_mos][xloc_2]));
                                }
                                if(dayMosaic) { 
                            
                                    if(overlap[overlapLine][z]>50)
                                        mosDayLines[0][j - starty_mos][xloc_2]=(byte)data_b_1[(j - starty_mos)*overlapWidth+xloc_1];
                                    else 
                                        mosDayLines[0][j - starty_mos][xloc_2]=data_b_2[0][j - starty_mos][xloc_2];
                                }
                            }
                        }
                    }                    
                }
        }
        
        // Columns from the overlap's right edge, capped at startx_overlap+overlapWidth, up to
        // endx_2 are copied from image 2.
        for(int j=starty_mos;j<endy_mos;j++){    
            if(endx_overlap>startx_overlap+overlapWidth)
                endx_overlap=startx_overlap+overlapWidth;
            int z=endx_overlap-startx_2;                
            for(int i=endx_overlap;i<endx_2&&z>0;i++,z++){                                    
                if(pi1.tf.bytesP==4) {
                    for(int b=0;b<bands;b++) {
                        mosLines[b][j-starty_mos][z]=data_f_2[b][j-starty_mos][z];
                    }
                }
                else {
                    for(int b=0;b<bands;b++) {
                        mosLines_s[b][j-starty_mos][z]=data_s_2[b][j-starty_mos][z];
                    }
                }
                if(dayMosaic)
                    mosDayLines[0][j - starty_mos][z] = data_b_2[0][j - starty_mos][z];
                
            }                        
        }        
    }
    
     /**
      * For each column, finds the first and last rows marked 1 and replaces rows min to max-1 with
      * values falling from 100 by 100/(max-min); with swap, rows max down to min+1 are filled
      * instead. Example: min 2 and max 6 give 75, 50, 25 and 0 on rows 2 to 5, with row 6 keeping
      * 1. Swapped, rows 6 to 3 get those values. A column with one such cell or none is left
      * unchanged, because the loops then run zero times.
      */
     private void addPercentageHorizontal(float overlap[][], int width, int height, boolean swap) {
        for(int i=0;i<width;i++) {
            int minYloc=0, maxYloc=0;
            for(int j=0;j<height;j++) {
                if(overlap[j][i]==1.0f){
                    minYloc=j; 
                    break;
                }
            }
            for(int j=height-1;j>=0;j--) {
                if(overlap[j][i]==1.0f){
                    maxYloc=j; 
                    break;
            }                
            }
            float scale = 100.0f/(maxYloc-minYloc);
            float nextVal = 100.0f;
            
                if(swap == false){
                    for(int j=minYloc;j<maxYloc;j++){
                        nextVal -= scale;
                        overlap[j][i]= nextVal;
                    }
                }
                else{
                    for(int j = maxYloc;j>minYloc;j--){
                        nextVal -= scale;
                        overlap[j][i]= nextVal;
                    }
                }
        }
    }
    
    /**
     * The same ramp as addPercentageHorizontal, applied along each row between the first and last
     * columns marked 1.
     */
    private void addPercentageVertical(float overlap[][], int width, int height, boolean swap) {
        for(int i=0;i<height;i++) {
            int minXloc=0, maxXloc=0;
            for(int j=0;j<width;j++) {
                if(overlap[i][j]==1.0f){
                    minXloc = j;
                    break;
                }
            }
            for(int j=width-1;j>=0;j--) {
                if(overlap[i][j]==1.0f){
                    maxXloc = j;
                    break;
                }
            }
            float scale = 100.0f/(maxXloc-minXloc);
            float nextVal = 100.0f;
           
                if(swap == false){
                    for(int j=minXloc;j<maxXloc;j++){
                        nextVal -= scale;
                        overlap[i][j]= nextVal;
                       }
                    }
                else{
                    for(int j = maxXloc;j>minXloc;j--){
                        nextVal -= scale;
                        overlap[i][j]= nextVal;
                    }
                }
            }
    }
    
      /**
       * Exchange sort by area, ascending, swapping in place by remove and add at both indices; the
       * same Vector is returned. Example: areas 9, 4, 6 become 4, 9, 6 after the first outer pass
       * and 4, 6, 9 after the second. Equal areas are not swapped.
       */
      private Vector sortOverlaps(Vector overlapvec) {
        overlapStruct structJ = new overlapStruct();
        overlapStruct structI = new overlapStruct();
        
        for(int i=0;i<overlapvec.size()-1;i++) {
            for(int j=i;j<overlapvec.size();j++) {
                structI = (overlapStruct)overlapvec.get(i);
                structJ = (overlapStruct)overlapvec.get(j);
                if((structI.overlapWidth*structI.overlapHeight)>(structJ.overlapWidth*structJ.overlapHeight)) {
                    overlapvec.removeElementAt(i);
                    overlapvec.add(i,structJ);
                    
                    overlapvec.removeElementAt(j);
                    overlapvec.add(j,structI);
                }
            }
        }         
        return overlapvec;    
        
      }   
    private void statistics() {
        
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Creates and shows the frame on the Swing event thread.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new MosaicNorFrame().setVisible(true);
            }
        });
    }
    
    /**
     * All these components are created in initComponents. mainPanel is the only public one.
     */
    public javax.swing.JPanel mainPanel;
    private javax.swing.JButton browseBut;
    private javax.swing.JButton browseBut1;
    private javax.swing.JTextField bkgroundTxt;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JButton closeBut;
    private javax.swing.JTextField cloudTxt;
    private javax.swing.JCheckBox dateWiseFlag;
    private javax.swing.JCheckBox dayFlag;
    private javax.swing.JButton delAllBut;
    private javax.swing.JButton delBut;
    private javax.swing.JList fileLst;
    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JButton mosBut;
    private javax.swing.JButton mosFileBrowseBut;
    private javax.swing.JTextField mosFileTxt;
    private javax.swing.JCheckBox subsetChk;
    private javax.swing.JTextField subsetOutFileTxt;
    private javax.swing.JTextField subsetRefFileTxt;

private javax.swing.JRadioButton CorrelationRad;
private javax.swing.JRadioButton PCARad;
private javax.swing.JTextField MosFileNameTxt;
private javax.swing.JCheckBox mosChk;
private javax.swing.JCheckBox norChk;
private javax.swing.JCheckBox refFlag;
// End of variables declaration

}
