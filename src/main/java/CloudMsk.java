/*
 * Builds cloud and shadow mask rasters for multispectral TIFF images chosen in a small Swing
 * window. Browse adds absolute paths to the list model. The Cloud Bit Mask button turns those
 * paths into a vector of ProductInfo objects through GeneralClass.createVec, derives an output
 * name per image in bitMaskFiles, and runs createAWIFSCldMsk on each image. That method reads the
 * image in overlapping strips of float bands, scores each pixel with spectral bit tests,
 * classifies it, removes small speckles, widens clouds into 3x3 blocks, optionally marks shadows
 * with focalMeanPercentageAWIFS, and writes one output band through TiffCreation. Per-run state
 * such as pi, piVec and cldmskFile lives in fields, so bitMaskFiles must run before the per-image
 * loop reads cldmskFile, and each TiffCreation needs initTiff, then all writeData calls, then
 * createTiff.
 */
import Utils.Utilities;

import java.io.File;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Window class that also carries the masking routines; the public create* and bitMask_process
 * methods take their inputs as arguments rather than reading the widgets, apart from the shared
 * fields they set.
 */
public class CloudMsk extends javax.swing.JFrame {

    /**
     * ProductInfo objects for the last processed file list, one per vector entry; replaced on
     * every run by the public bitMask_process and emptied by Delete All.
     */
    Vector piVec;
    /**
     * Backs fileLst; each element is an absolute file path string added by Browse, in the order
     * added, with duplicates allowed.
     */
    DefaultListModel model = new DefaultListModel();

    /**
     * Supplies getMinMax over coordinate arrays, which fills imageXMinMax and imageYMinMax.
     */
    Utilities u = new Utilities();
    /**
     * Image currently being processed; bitMaskFiles and the per-image loop overwrite it, and
     * flushdata resets it to null.
     */
    ProductInfo pi = null;
    /**
     * Bounds of the area shared by all images, in the images' map units, set by
     * setOutputExtremesIntersect_VHI and zeroed by flushdata.
     */
    double outputULX = 0.0;
    double outputULY = 0.0;
    double outputLRX = 0.0;
    double outputLRY = 0.0;
    /**
     * Pixel size of that shared area: its extent divided by the resolution of the last image in
     * the vector.
     */
    int mvcWidth = 0, mvcHeight = 0;

    /**
     * One {min, max} pair per image, indexed like piVec.
     */
    double imageXMinMax[][];
    double imageYMinMax[][];
    /**
     * NDVI file names per image; addNDVIFilesToVec reads from it by index, so it must hold a name
     * for every vector entry before that call.
     */
    String ndviFile[];
    /**
     * Output mask path per image, derived in bitMaskFiles and read by index in the private
     * bitMask_process.
     */
    String cldmskFile[];
    String vAlbedoFile[];
    String vfFile[];
    String aoiFile[];
    /**
     * Output and .aoi names per image, set by setOutputExtremesIntersect_VHI with the suffix it is
     * given.
     */
    String outFile[];
    byte[] day;
    /**
     * Marks a no-data pixel in band 0; an exact float comparison against it decides background,
     * and its byte cast, -3, is what the byte output stores there.
     */
    float backgroundVal = -3;
    /**
     * The mask methods declare a local variable of the same name, so this field is not read by
     * them.
     */
    boolean cloudFlag = true;
    int monthJulianVal;
    float shadowValue = 0;

    /**
     * initComponents must run first because it creates fileLst; piVec starts empty so Delete and
     * Delete All work before any run.
     */
    public CloudMsk() {
        initComponents();
        fileLst.setModel(model);
        piVec = new Vector();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        union_inter_BG = new javax.swing.ButtonGroup();
        MAINPanel = new javax.swing.JPanel();
        cloudTxt = new javax.swing.JTextField();
        closeBut = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        delBut = new javax.swing.JButton();
        browseBut = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        fileLst = new javax.swing.JList();
        delAllBut = new javax.swing.JButton();
        cloudBitMask = new javax.swing.JButton();
        jLabel7 = new javax.swing.JLabel();
        shadowTxt = new javax.swing.JTextField();
        lulc_ck = new javax.swing.JCheckBox();
        jLabel1 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();

        // Closing the window ends the JVM, the same as the Close button.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        MAINPanel.setBackground(new java.awt.Color(204, 204, 255));
        MAINPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 153, 153)), "Cloud and Shadow Mask of RS2", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, null, new java.awt.Color(255, 0, 51)));

        // Default cloud code written into the mask; cloudTxtFocusLost restores it when the entry
        // is outside 0 to 125.
        cloudTxt.setText("125");
        cloudTxt.addFocusListener(new java.awt.event.FocusAdapter() {

            @Override
            public void focusLost(java.awt.event.FocusEvent evt) {
                cloudTxtFocusLost(evt);
            }
        });

        closeBut.setLabel("Close");
        closeBut.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButActionPerformed(evt);
            }
        });

        jLabel2.setText("Cloud Value :");

        jLabel4.setText("File Names");

        delBut.setActionCommand("Delete");
        delBut.setLabel("Delete");
        delBut.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                delButActionPerformed(evt);
            }
        });

        browseBut.setLabel("Browse");
        browseBut.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseButActionPerformed(evt);
            }
        });

        fileLst.addMouseListener(new java.awt.event.MouseAdapter() {

            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                fileLstMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(fileLst);

        delAllBut.setLabel("Delete All");
        delAllBut.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                delAllButActionPerformed(evt);
            }
        });

        // Starts the batch; the handler runs the whole job on the event thread.
        cloudBitMask.setText("Cloud Bit Mask");
        cloudBitMask.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cloudBitMaskActionPerformed(evt);
            }
        });

        jLabel7.setText("Shadow Value:");

        // Default shadow code; a value of 0 turns shadow detection off, because the mask code only
        // builds and reads the shadow array when shadowVal is not 0.
        shadowTxt.setText("50");
        shadowTxt.addFocusListener(new java.awt.event.FocusAdapter() {

            @Override
            public void focusLost(java.awt.event.FocusEvent evt) {
                shadowTxtFocusLost(evt);
            }
        });

        // Checked by default, so each run reads the reference land-cover raster in readLULC and
        // uses it to exclude pixels from shadow marking.
        lulc_ck.setSelected(true);
        lulc_ck.setText("LULC  MAP");

        jLabel1.setText("Note:    Check LULC MAP only if products are precision gecoded");

        jLabel3.setText("@ Sample Lab");

        // GroupLayout for the panel: the list on top, then the row of buttons and value fields,
        // then the LULC check box with the action buttons, then the note labels.
        javax.swing.GroupLayout MAINPanelLayout = new javax.swing.GroupLayout(MAINPanel);
        MAINPanel.setLayout(MAINPanelLayout);
        MAINPanelLayout.setHorizontalGroup(
            MAINPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(MAINPanelLayout.createSequentialGroup()
                .addGroup(MAINPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(MAINPanelLayout.createSequentialGroup()
                        .addGroup(MAINPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 608, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addGroup(MAINPanelLayout.createSequentialGroup()
                                .addGap(293, 293, 293)
                                .addComponent(jLabel4))
                            .addGroup(MAINPanelLayout.createSequentialGroup()
                                .addGroup(MAINPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                                    .addGroup(MAINPanelLayout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(browseBut, javax.swing.GroupLayout.PREFERRED_SIZE, 92, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addGap(18, 18, 18)
                                        .addComponent(delBut, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addGap(18, 18, 18)
                                        .addComponent(delAllBut, javax.swing.GroupLayout.PREFERRED_SIZE, 99, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addGap(18, 18, 18)
                                        .addComponent(jLabel2))
                                    .addGroup(MAINPanelLayout.createSequentialGroup()
                                        .addGap(59, 59, 59)
                                        .addComponent(lulc_ck)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(cloudBitMask)
                                        .addGap(33, 33, 33)
                                        .addComponent(closeBut)))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(cloudTxt, javax.swing.GroupLayout.PREFERRED_SIZE, 42, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel7)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(shadowTxt, javax.swing.GroupLayout.PREFERRED_SIZE, 42, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addGap(0, 18, Short.MAX_VALUE))
                    .addGroup(MAINPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jLabel1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabel3)))
                .addContainerGap())
        );
        MAINPanelLayout.setVerticalGroup(
            MAINPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(MAINPanelLayout.createSequentialGroup()
                .addComponent(jLabel4)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 234, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(16, 16, 16)
                .addGroup(MAINPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(browseBut)
                    .addComponent(delBut)
                    .addComponent(delAllBut)
                    .addComponent(jLabel2)
                    .addComponent(cloudTxt, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel7)
                    .addComponent(shadowTxt, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(MAINPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(cloudBitMask)
                    .addComponent(closeBut)
                    .addComponent(lulc_ck))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 26, Short.MAX_VALUE)
                .addGroup(MAINPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jLabel3))
                .addContainerGap())
        );

        cloudBitMask.getAccessibleContext().setAccessibleName("cloudBitMask");

        // The panel fills the whole content pane in both directions.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(MAINPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(MAINPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // pack sizes the frame to the preferred sizes set in the layout above.
        pack();
    }

    /**
     * Registered from initComponents but empty, so clicks only change the list selection.
     */
    private void fileLstMouseClicked(java.awt.event.MouseEvent evt) {
    }

    /**
     * Opens a multi-select chooser filtered to .tif names, parented on a temporary JFrame that is
     * disposed once the modal dialog returns.
     */
    private void browseButActionPerformed(java.awt.event.ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        JFrame frame = new JFrame();
        FileNameExtensionFilter filter = new FileNameExtensionFilter(
                "*.tif", "tif");
        chooser.setFileFilter(filter);
        chooser.setMultiSelectionEnabled(true);
        // The chooser's result code is not checked; the selection read below decides what is
        // added.
        chooser.showOpenDialog(frame);
        frame.dispose();
        File[] file = chooser.getSelectedFiles();
        if (file == null) {
            return;
        }
        // Each chosen file is added as an absolute path string with no duplicate check, so picking
        // the same file twice lists it twice and it is processed twice.
        for (int i = 0; i < file.length; i++) {
            if (file[i] != null || !file[i].toString().equals("")) {
                model.addElement(file[i].getAbsolutePath().toString());
            }
        }
    }

    /**
     * Removes the selected list entry and, when piVec already has an entry at that index, the
     * ProductInfo at the same position, so the two stay in step.
     */
    private void delButActionPerformed(java.awt.event.ActionEvent evt) {
        if (fileLst.getSelectedIndex() != -1) {
            // piVec is only filled once processing has run
            if (fileLst.getSelectedIndex() < piVec.size()) {
                piVec.removeElementAt(fileLst.getSelectedIndex());
            }
            model.removeElementAt(fileLst.getSelectedIndex());
            // With the selection cleared, a second press does nothing until another entry is
            // picked.
            fileLst.setSelectedIndex(-1);
        }
    }

    /**
     * Empties both the list and piVec, so the next run starts from an empty vector.
     */
    private void delAllButActionPerformed(java.awt.event.ActionEvent evt) {
        model.removeAllElements();
        piVec.removeAllElements();
    }

    /**
     * Resets the per-run geometry fields; the file-name arrays are not touched here because
     * bitMaskFiles recreates them at the start of every run.
     */
    private void flushdata() {
        pi = null;
        outputULX = 0.0;
        outputULY = 0.0;
        outputLRX = 0.0;
        outputLRY = 0.0;
        mvcWidth = 0;
        mvcHeight = 0;
        imageXMinMax = null;
        imageYMinMax = null;
    }

    /**
     * Ends the JVM at once, without waiting for any file still being written.
     */
    private void closeButActionPerformed(java.awt.event.ActionEvent evt) {
        System.exit(0);
    }

    /**
     * Copies the list into an array and runs the whole batch synchronously on the event thread, so
     * the window neither repaints nor responds until every mask is written.
     */
    private void cloudBitMaskActionPerformed(java.awt.event.ActionEvent evt) {
        String[] filenames = new String[model.size()];
        for (int i = 0; i < filenames.length; i++) {
            filenames[i] = model.getElementAt(i).toString();
            System.out.println("filenames =" + filenames[i]);
        }
        // Both fields are parsed as floats here; the 0 to 125 range kept by the focus handlers
        // stops the later byte casts from wrapping: 125 stays 125, whereas 200 would become -56.
        bitMask_process(filenames, Float.parseFloat(cloudTxt.getText()), Float.parseFloat(shadowTxt.getText()),
                "AWIFSNDVI",lulc_ck.isSelected());
    }

    /**
     * Accepts only whole numbers from 0 to 125 inclusive; anything else, such as 130 or 12.5
     * (which Integer.parseInt rejects), shows a message and restores 125.
     */
    private void cloudTxtFocusLost(java.awt.event.FocusEvent evt) {
        try {
            int i = Integer.parseInt(cloudTxt.getText());
            if (i < 0 || i > 125) {
                JOptionPane.showMessageDialog(this, "Enter integer value range 0 to 125");
                cloudTxt.setText("125");
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Enter integer value range 0 to 125");
            cloudTxt.setText("125");
        }
    }

    /**
     * Same check and 0 to 125 range as the cloud field, but an entry outside it restores 50.
     */
    private void shadowTxtFocusLost(java.awt.event.FocusEvent evt) {
        try {
            int i = Integer.parseInt(shadowTxt.getText());
            if (i < 0 || i > 125) {
                JOptionPane.showMessageDialog(this, "Enter integer value range 0 to 125");
                shadowTxt.setText("50");
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Enter integer value range 0 to 125");
            shadowTxt.setText("50");
        }
    }
/**
 * Loads the reference land-cover raster from a fixed file name resolved against the working
 * directory; a failed read or any exception shows a message and returns null, and shadow detection
 * then skips the land-cover test.
 */
private ProductInfo readLULC()
        {
            ProductInfo piRef = null;
                 try {
                        piRef = new ProductInfo();
                        if (piRef.readTiff("lulc_30aug2011_360m.tif")) {
                            // Copies bytesP from the product to its tf reader before use, the same
                            // step addNDVIFilesToVec takes after readTiff.
                            piRef.tf.bytesP = piRef.bytesP;
                            piRef.printProdInfo();

                        } else {
                            piRef = null;
                            JOptionPane.showMessageDialog(null, "Ref LULC is not a Tiff File");
                        }
                    } catch (Exception e) {
                        piRef = null;
                        JOptionPane.showMessageDialog(null, "Ref LULC is not a Tiff File");
                    }
              return piRef;
           }
/**
 * Writes one mask or NDVI raster for pi into ndviFile, and does nothing when pi is null. The image
 * is read in strips of 210 rows that advance by 150, and only the 150 rows whose 61-row window
 * fits wholly inside the strip are written, from image row i+30 on. With ndvi false the output is
 * a byte band holding the background code, cloudVal, shadowVal or 0; with ndvi true it is a float
 * band of NDVI overwritten by the same codes. With cloudMask false all cloud and shadow work is
 * skipped.
 */
public void createAWIFSCldMsk(ProductInfo pi, String ndviFile, float cloudVal, float shadowVal, boolean cloudMask, boolean ndvi,boolean lulc) {
        if (pi != null) {
            // Side of the square blocks used to widen cloud pixels in data_bc, and the factor
            // behind the 210-row strip height.
            int matrix = 3;
            TiffCreation tC = new TiffCreation();

            if (!ndvi) {
                // The last argument differs between the byte output (0) and the float NDVI output
                // (4).
                tC.initTiff(ndviFile, pi.pixs, pi.scans, 1, 0);
            } else {
                tC.initTiff(ndviFile, pi.pixs, pi.scans, 1, 4);
            }

            float data_f[][][] = null;
            byte data_final[][][] = null;
            float data_final_f[][][] = null;
            byte data_b[][][] = null;
            byte data_bc[][][] = null;

            // Strip height 210 and shadow window 61; each strip advances by 210 - 61 + 1 = 150
            // rows, so the written parts of neighbouring strips join with no gap or overlap: strip
            // 0 writes rows 30 to 179, strip 150 writes rows 180 to 329.
            int noOfLines = 70 * matrix;
            int matrixWindow = 61;

            ProductInfo piRef = null;
            // The reference raster is read once per image, not per strip, and may still be null
            // when lulc is true.
            if (lulc) {
                  piRef = readLULC();
            }

             // The step is recomputed from noOfLines on each pass, so after the last strip shrinks
             // the loop advances by the smaller amount. Example with 400 scans: i = 300 gives a
             // 100-row strip that writes rows 330 to 369, then i = 340 gives 60 rows, which is not
             // more than 61, so the loop stops.
             for (int i = 0; i < pi.scans; i += (noOfLines - matrixWindow + 1)) {
                if (i + noOfLines > pi.scans) {
                    noOfLines = pi.scans - i;
                }
                // A strip no taller than the window has no fully covered row, so processing ends
                // there.
                if (noOfLines > matrixWindow) {
                    // Fresh zeroed buffers for each strip: data_b holds per-pixel class codes and
                    // data_bc the widened cloud blocks.
                    data_b = new byte[1][noOfLines][pi.pixs];
                    data_bc = new byte[1][noOfLines][pi.pixs];
                    if (!ndvi) {
                        data_final = new byte[1][noOfLines - matrixWindow + 1][pi.pixs];
                    } else {
                        data_final_f = new float[1][noOfLines - matrixWindow + 1][pi.pixs];
                    }
                    // Reads all bands of the strip as floats; bands 0 to 3 are used below, and
                    // band 0 equal to backgroundVal marks no-data.
                    data_f = pi.tf.getFullResFloatValues(pi.pixs, noOfLines, 0, i, pi.imgFile, 0, (int) pi.maxgray);

                    if (!ndvi) {
                        // Pre-fills the byte output; strip row k maps to output row k - 30, so
                        // only strip rows 30 to noOfLines - 31 are kept.
                        for (int k = matrixWindow / 2; k < noOfLines - matrixWindow / 2; k++) {
                            for (int l = 0; l < pi.pixs; l++) {
                                if (data_f[0][k][l] == backgroundVal) {
                                    data_final[0][k - matrixWindow / 2][l] = (byte) backgroundVal; // Backgound value,Not a Data Pixel
                                } else {
                                    data_final[0][k - matrixWindow / 2][l] = 0; // Data Pixel, But Not a Cloud Pixel
                                }
                            }
                        }
                    } else {
                        // NDVI is (band2 - band1) / (band2 + band1), or 0 when the denominator is
                        // 0. Example: 0.5 and 0.1 give 0.4 / 0.6 = 0.667.
                        for (int k = matrixWindow / 2; k < noOfLines - matrixWindow / 2; k++) {
                            for (int l = 0; l < pi.pixs; l++) {
                                if (data_f[0][k][l] == backgroundVal) {
                                    data_final_f[0][k - matrixWindow / 2][l] = backgroundVal; // Backgound value,Not a Data Pixel
                                } else {
                                    if (data_f[2][k][l] + data_f[1][k][l] != 0) {
                                        data_final_f[0][k - matrixWindow / 2][l] = (data_f[2][k][l] - data_f[1][k][l])
                                                / (data_f[2][k][l] + data_f[1][k][l]);
                                    } else {
                                        data_final_f[0][k - matrixWindow / 2][l] = 0;
                                    }
                                }
                            }
                        }
                    }
                    // Cloud classification covers every strip row, not just the kept ones, so the
                    // speckle filters and shadow windows also see the strip margins.
                    if (cloudMask) {
                        for (int k = 0; k < noOfLines; k++) {
                            for (int l = 0; l < pi.pixs; l++) {
                                // snowVal from bands 0 and 3 and ndviVal from bands 2 and 1 are
                                // worked out per pixel; a zero denominator yields NaN or infinity,
                                // and NaN fails every comparison it meets below.
                                float snowVal = (data_f[0][k][l] - data_f[3][k][l]) / (data_f[0][k][l] + data_f[3][k][l]);
                                float ndviVal = (data_f[2][k][l] - data_f[1][k][l]) / (data_f[2][k][l] + data_f[1][k][l]);
                                boolean snowFlag = false;
                                boolean snowORMoistFlag = false;
                                boolean cloudFlag = false;
                                boolean snowFine = false;
                                // data_b is built as a seven-bit code: bit 0 for band1 >= 0.08,
                                // bit 1 from the snow branch, bit 2 for band2 - band1 <= 0.08, bit
                                // 3 for band0 >= 0.34, bit 4 for band2/band1 <= 2, bit 5 for
                                // band2/band0 <= 1, bit 6 for band2/band3 <= 1.5. Each test is
                                // written as !(...), so a NaN comparison also sets its bit.
                                byte e = 1; //127 (white) means cloudflag is set
                                data_b[0][k][l] = 0; // black
                                if (!(data_f[1][k][l] < .08)) {
                                    // A plain assignment is enough here because the code was just
                                    // reset to 0.
                                    data_b[0][k][l] = (byte) (e << 0);
                                }

                                // Pixels with snowVal above 0.4 go through the snow tests; at or
                                // below 0.4 they only get bit 1.
                                if (snowVal > .4 && !cloudFlag) {
                                    float sum = data_f[0][k][l] + data_f[1][k][l] + data_f[2][k][l] + data_f[3][k][l];
                                    float nirswir = data_f[2][k][l] / data_f[3][k][l];

                                    // A snowVal of at least 0.66 is snow outright. Otherwise a
                                    // four-band sum under 2 with band2/band3 minus that sum above
                                    // 1.6 is also snow, and every other case is snow-or-moisture
                                    // with bit 1 set. Example: sum 1.5 and ratio 3.5 give 2.0 >
                                    // 1.6, so snow.
                                    if (snowVal >= .66) {
                                        snowFlag = true;
                                    } else if (!(sum >= 2) && !(nirswir - sum <= 1.6)) {
                                        if (sum < 1.8 && nirswir < 3) {
                                            snowFlag = true;
                                        } else if (nirswir - sum > 1.6) {
                                            snowFlag = true;
                                        } else {
                                            snowFlag = true;
                                        }
                                    } else {
                                        snowORMoistFlag = true;
                                        data_b[0][k][l] = (byte) (data_b[0][k][l] | (e << 1));
                                    }

                                    // Snow-or-moisture stays that way only inside two fixed
                                    // coordinate boxes; outside them the pixel becomes cloud
                                    // through the local cloudFlag and bit 1.
                                    if (snowORMoistFlag) {
                                        // Each box is {first coordinate low, second coordinate
                                        // high, first coordinate high, second coordinate low},
                                        // matching how lgtlat[0] and lgtlat[1] are tested below.
                                        float kashmir_aoi1[] = {72.3f, 37.0f, 80.5f, 32.0f};
                                        float kashmir_aoi2[] = {77.56f, 32.0f, 81.60f, 29.8f};
                                        // The pixel's map position is the upper-left corner plus
                                        // column times res across, and minus image row (i + k)
                                        // times res down; the projection helper then converts it.
                                        double lgtlat[] = pi.tf.pR.getMtrsToLatLgt(pi.ulVal[0] + l * pi.res, pi.ulVal[1] - (i + k) * pi.res);
                                        // Console trace for one fixed pixel; it does not change
                                        // the mask.
                                        if (i + k == 3039 && l == 1679) {
                                            System.out.println("lat=*********************" + lgtlat[0] + " " + lgtlat[1]);
                                        }
                                        // The comparisons are strict, so a point exactly on a box
                                        // edge counts as outside.
                                        if ((kashmir_aoi1[0] < lgtlat[0] && lgtlat[0] < kashmir_aoi1[2]
                                                && lgtlat[1] < kashmir_aoi1[1] && kashmir_aoi1[3] < lgtlat[1])
                                                || (kashmir_aoi2[0] < lgtlat[0] && lgtlat[0] < kashmir_aoi2[2]
                                                && lgtlat[1] < kashmir_aoi2[1] && kashmir_aoi2[3] < lgtlat[1])) {
                                        } else {
                                            snowFlag = false;
                                            snowORMoistFlag = false;
                                            cloudFlag = true;
                                            data_b[0][k][l] = (byte) (data_b[0][k][l] | (e << 1));
                                        }
                                    }

                                } else {
                                    snowFlag = false;
                                    data_b[0][k][l] = (byte) (data_b[0][k][l] | (e << 1));

                                }

                                if (!(data_f[2][k][l] - data_f[1][k][l] > 0.08)) {
                                    data_b[0][k][l] = (byte) (data_b[0][k][l] | (e << 2));
                                }


                                if (!(data_f[0][k][l] < 0.34)) {
                                    data_b[0][k][l] = (byte) (data_b[0][k][l] | (e << 3));
                                }

                                // Ratio tests divide by a band value: a zero band with a positive
                                // numerator gives +infinity, which passes the > test and leaves
                                // the bit clear, while 0/0 gives NaN and sets it.
                                if (!(data_f[2][k][l] / data_f[1][k][l] > 2.0)) {
                                    data_b[0][k][l] = (byte) (data_b[0][k][l] | (e << 4));
                                }

                                if (!(data_f[2][k][l] / data_f[0][k][l] > 1.0)) {
                                    data_b[0][k][l] = (byte) (data_b[0][k][l] | (e << 5));
                                }

                                if (!(data_f[2][k][l] / data_f[3][k][l] > 1.50)) {
                                    data_b[0][k][l] = (byte) (data_b[0][k][l] | (e << 6));
                                }

                                // Final class per pixel: snow becomes 0, snow-or-moisture 0xFF and
                                // cloud 127. Codes 127, 79, 95 and 111 count as cloud: 127 has all
                                // seven bits, 79 lacks bits 4 and 5, 95 lacks bit 5, and 111 lacks
                                // bit 4.
                                if (snowFlag) {
                                    data_b[0][k][l] = 0;

                                } else if (snowORMoistFlag) {
                                    data_b[0][k][l] = (byte) (0xFF); // White,Snow Or Moisture
                                } else if (data_b[0][k][l] == 127 || data_b[0][k][l] == 79 || data_b[0][k][l] == 95 || data_b[0][k][l] == 111 || cloudFlag) {
                                    data_b[0][k][l] = 127; //White
                                } else {
                                    // Remaining pixels are cloud when all four bands are bright
                                    // (above 0.25, 0.25, 0.32 and 0.20) or when band2 is above
                                    // 0.32 with ndviVal below 0.20; otherwise they are 0.
                                    if (data_f[0][k][l] > .25 && data_f[1][k][l] > .25 && data_f[2][k][l] > .32 && data_f[3][k][l] > .20) {
                                        data_b[0][k][l] = 127; //White
                                    } else {
                                        if (data_f[2][k][l] > .32 && ndviVal < .20) {
                                            data_b[0][k][l] = 127; //White
                                        } else {
                                            data_b[0][k][l] = 0; // Black
                                        }
                                    }

                                }
                            }
                        }
                        // First speckle pass over non-overlapping 5x5 tiles from the strip's
                        // top-left; rows and columns past the last whole tile are left alone. A
                        // tile is cleared when its centre is 0xFF or 127 and either count is 1, 2
                        // or 3; the counts are tested separately, so a flagged centre with 20
                        // cloud pixels and one 0xFF pixel also clears the tile.
                        int snowcnt = 0, cloudcnt = 0;
                        int snowMatrix = 5;
                        int midMatrix = snowMatrix / 2;
                        for (int k = 0; k < noOfLines - snowMatrix + 1; k += snowMatrix) {
                            for (int l = 0; l < pi.pixs - snowMatrix + 1; l += snowMatrix) {
                                snowcnt = 0;
                                cloudcnt = 0;
                                for (int a = 0; a < snowMatrix; a++) {
                                    for (int b = 0; b < snowMatrix; b++) {
                                        if (data_b[0][k + a][l + b] == (byte) 0xFF) {
                                            snowcnt++;
                                        } else if (data_b[0][k + a][l + b] == (byte) 0x7F) {
                                            cloudcnt++;
                                        }
                                    }
                                }
                                if ((data_b[0][k + midMatrix][l + midMatrix] == (byte) 0xFF
                                        || data_b[0][k + midMatrix][l + midMatrix] == (byte) 0x7F)
                                        && (snowcnt == 3 || cloudcnt == 3 || snowcnt == 2 || cloudcnt == 2 ||snowcnt==1 ||cloudcnt==1 )) {
                                    for (int a = 0; a < snowMatrix; a++) {
                                        for (int b = 0; b < snowMatrix; b++) {
                                            data_b[0][k + a][l + b] = 0;
                                        }
                                    }
                                }
                            }


                        }
                        // Second speckle pass slides a 6x6 window one pixel at a time. When all 20
                        // border cells are 0 and the 16 inner cells hold at most 10 flagged
                        // pixels, the whole window is zeroed, so small islands wholly enclosed by
                        // clear pixels disappear while larger ones stay.
                        snowMatrix = 6;
                        for (int k = 0; k < noOfLines - snowMatrix; k++) {
                            for (int l = 0; l < pi.pixs - snowMatrix; l++) {
                                snowcnt = 0;
                                boolean found = false;

                                for (int a = 0; a < snowMatrix; a++) {
                                    for (int b = 0; b < snowMatrix; b++) {
                                        // The break leaves only the inner loop and the found check
                                        // after it leaves the outer one, so the count may be
                                        // partial; that is harmless because found skips the
                                        // clearing.
                                        if (a == 0 || b == 0 || a == snowMatrix - 1 || b == snowMatrix - 1) {
                                            if (data_b[0][k + a][l + b] == 0) {
                                                continue;
                                            } else {
                                                found = true;
                                                break;
                                            }
                                        } else {
                                            if (data_b[0][k + a][l + b] == (byte) 0xFF || data_b[0][k + a][l + b] == (byte) 0x7F) {
                                                snowcnt++;
                                            }
                                        }
                                    }
                                    if (found) {
                                        break;
                                    }
                                }
                                if (!found) {
                                    if (snowcnt <= 10) {
                                        for (int a = 0; a < snowMatrix; a++) {
                                            for (int b = 0; b < snowMatrix; b++) {
                                                data_b[0][k + a][l + b] = 0;
                                            }
                                        }
                                    }
                                }

                            }

                        }
                        // Widens the mask: each non-overlapping 3x3 block holding any 127 or 0xFF
                        // pixel becomes 127 in data_bc, so snow-or-moisture and cloud are both
                        // written with the cloud value.
                        boolean found = false;
                        for (int k = 0; k < noOfLines - matrix + 1; k += matrix) {
                            for (int l = 0; l < pi.pixs - matrix + 1; l += matrix) {
                                found = false;
                                for (int a = 0; a < matrix; a++) {
                                    for (int b = 0; b < matrix; b++) {
                                        if (data_b[0][k + a][l + b] == (byte) 0x7F || data_b[0][k + a][l + b] == (byte) 0xFF) { // Cloud Pixels
                                            found = true;
                                            // This break stops only the column scan; the row loop
                                            // goes on without effect because found is already
                                            // true.
                                            break;
                                        }
                                    }
                                }
                                if (found) {
                                    for (int a = 0; a < matrix; a++) {
                                        for (int b = 0; b < matrix; b++) {
                                            data_bc[0][k + a][l + b] = 127;
                                        }
                                    }
                                }
                            }
                        }
                        // Shadow detection runs only for a non-zero shadowVal; the empty array is
                        // never indexed because every read of shadow below sits behind the same
                        // test.
                        byte shadow[][] = new byte[0][0];
                        if(shadowVal!=0)
                        {
                               // Receives the widened mask, in which cloud is 127, plus the strip
                               // start row i for placing pixels on the map.
                               shadow = focalMeanPercentageAWIFS(data_f, data_bc[0], pi.pixs, noOfLines, pi.bands, matrixWindow, i,pi,piRef); // Generate Shadow Mask
                        }

                        // Final byte output in priority order: background, then cloud, then
                        // shadow; other pixels keep the 0 set earlier. The codes pass through int
                        // to byte, so cloudVal 125 is stored as 125.
                        if (!ndvi) {
                            for (int k = matrixWindow / 2; k < noOfLines - matrixWindow / 2; k++) {
                                for (int l = 0; l < pi.pixs; l++) {
                                    if (data_f[0][k][l] == backgroundVal) {
                                        data_final[0][k - matrixWindow / 2][l] = (byte) backgroundVal; // Backgound value,Not a Data Pixel
                                    } else if (data_bc[0][k][l] == 127) {
                                        data_final[0][k - matrixWindow / 2][l] = (byte) (int) cloudVal; // Cloud Pixel
                                    } else if (shadowVal != 0) {
                                        if (shadow[k][l] == 1) {
                                            data_final[0][k - matrixWindow / 2][l] = (byte) (int) shadowVal; // Shadow Pixel
                                        }


                                    }                                  
                                }
                            }
                        } else {
                            // Float output keeps the NDVI from above except where background,
                            // cloud or shadow overwrite it; the background and cloud codes pass
                            // through a byte cast before becoming floats.
                            for (int k = matrixWindow / 2; k < noOfLines - matrixWindow / 2; k++) {
                                for (int l = 0; l < pi.pixs; l++) {
                                    if (data_f[0][k][l] == backgroundVal) {
                                        data_final_f[0][k - matrixWindow / 2][l] = (byte) (int) backgroundVal; // Backgound value,Not a Data Pixel
                                    } else if (data_bc[0][k][l] == 127) {
                                        data_final_f[0][k - matrixWindow / 2][l] = (byte) (int) cloudVal; // Cloud Pixel
                                    } else if (shadowVal != 0) {
                                        if (shadow[k][l] == 1) {
                                            data_final_f[0][k - matrixWindow / 2][l] = shadowVal; // Shadow Pixel
                                        }
                                    }
                                }
                            }
                        }

                    }
                    // Progress trace per strip.
                    System.out.println("i=" + i + " " + pi.scans);
                    if (!ndvi) {
                        // The arguments i + 30 and noOfLines - 60 match data_final: its row 0 is
                        // strip row 30, which is image row i + 30.
                        tC.writeData(data_final, i + matrixWindow / 2, noOfLines - matrixWindow + 1, 0, pi.pixs, 0);
                    } else {
                        tC.writeData(data_final_f, i + matrixWindow / 2, noOfLines - matrixWindow + 1, 0, pi.pixs, 0);
                    }
                } else {
                    break;
                }
            }

            // Vertical resolution falls back to res when the product has no separate resy.
            double resy = pi.res;
            if (pi.resy != 0) {
                resy = pi.resy;
            }
            // Georeferencing is attached only after all strips are written. Projection names
            // containing Geo or UTM get their own calls, and any other projection is passed with
            // its standard parallels, meridian, origin and false offsets.
            if (pi.projection.contains("Geo")) {
                tC.createTiff_Geog(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, pi.ulVal[0], pi.ulVal[1]);
            } else if (pi.projection.contains("UTM")) {

                // Only the first character of hSphere is passed, so hSphere must not be empty.
                char temp[] = new char[pi.hSphere.length()];
                temp = pi.hSphere.toCharArray();

                tC.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, pi.ulVal[0], pi.ulVal[1], pi.zone, temp[0]);
            } else {
                // Console trace of the meridian before the call.
                System.out.println("LCC  .....****=" + pi.meridian);
                tC.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, pi.ulVal[0], pi.ulVal[1], pi.stdPar1, pi.stdPar2, pi.meridian, pi.orgPar, pi.falseEast, pi.falseNorth);
            } // if LCC

        }
    }
/**
 * Variant of createAWIFSCldMsk with a 51-row window and its own backgroundVal parameter, which
 * hides the field of the same name. Strips still start 210 rows tall but advance by 160, and each
 * writes 160 rows starting 25 rows into the strip. The snow test uses a third index built from
 * bands 2 and 3, the cloud cascade adds vegetation and brightness checks, and shadows come from
 * the focalMeanPercentageAWIFS overload that takes no land-cover reference.
 */
public void createAWIFSCldMsk_RS1(ProductInfo pi, String ndviFile, float cloudVal, float shadowVal, float backgroundVal,  boolean cloudMask, boolean ndvi) {
        if (pi != null) {
            int matrix = 3;
            TiffCreation tC = new TiffCreation();

            if (!ndvi) {
                tC.initTiff(ndviFile, pi.pixs, pi.scans, 1, 0);
            } else {
                tC.initTiff(ndviFile, pi.pixs, pi.scans, 1, 4);
            }

            float data_f[][][] = null;
            byte data_final[][][] = null;
            float data_final_f[][][] = null;
            byte data_b[][][] = null;
            byte data_bc[][][] = null;

            // With window 51 the half is 25: strip 0 reads rows 0 to 209 and writes 25 to 184, and
            // strip 160 writes 185 to 344.
            int noOfLines = 70 * matrix;
            int matrixWindow = 51;
            for (int i = 0; i < pi.scans; i += (noOfLines - matrixWindow + 1)) {
                if (i + noOfLines > pi.scans) {
                    noOfLines = pi.scans - i;
                }
                if (noOfLines > matrixWindow) {
                    data_b = new byte[1][noOfLines][pi.pixs];
                    data_bc = new byte[1][noOfLines][pi.pixs];
                    if (!ndvi) {
                        data_final = new byte[1][noOfLines - matrixWindow + 1][pi.pixs];
                    } else {
                        data_final_f = new float[1][noOfLines - matrixWindow + 1][pi.pixs];
                    }
                    // Same strip read as createAWIFSCldMsk; the background test below compares
                    // band 0 with the parameter, not the field.
                    data_f = pi.tf.getFullResFloatValues(pi.pixs, noOfLines, 0, i, pi.imgFile, 0, (int) pi.maxgray);

                    if (!ndvi) {
                        for (int k = matrixWindow / 2; k < noOfLines - matrixWindow / 2; k++) {
                            for (int l = 0; l < pi.pixs; l++) {
                                if (data_f[0][k][l] == backgroundVal) {
                                    data_final[0][k - matrixWindow / 2][l] = (byte) backgroundVal; // Backgound value,Not a Data Pixel
                                } else {
                                    data_final[0][k - matrixWindow / 2][l] = 0; // Data Pixel, But Not a Cloud Pixel
                                }
                            }
                        }
                    } else {
                        for (int k = matrixWindow / 2; k < noOfLines - matrixWindow / 2; k++) {
                            for (int l = 0; l < pi.pixs; l++) {
                                if (data_f[0][k][l] == backgroundVal) {
                                    data_final_f[0][k - matrixWindow / 2][l] = backgroundVal; // Backgound value,Not a Data Pixel
                                } else {
                                    if (data_f[2][k][l] + data_f[1][k][l] != 0) {
                                        data_final_f[0][k - matrixWindow / 2][l] = (data_f[2][k][l] - data_f[1][k][l])
                                                / (data_f[2][k][l] + data_f[1][k][l]);
                                    } else {
                                        data_final_f[0][k - matrixWindow / 2][l] = 0;
                                    }
                                }
                            }
                        }
                    }
                    if (cloudMask) {
                        for (int k = 0; k < noOfLines; k++) {
                            for (int l = 0; l < pi.pixs; l++) {
                                float snowVal = (data_f[0][k][l] - data_f[3][k][l]) / (data_f[0][k][l] + data_f[3][k][l]);
                                float ndviVal = (data_f[2][k][l] - data_f[1][k][l]) / (data_f[2][k][l] + data_f[1][k][l]);
                                // snowVal2 is (band2 - band3) / (band2 + band3); it replaces
                                // snowVal as the test that opens the snow branch, while snowVal is
                                // still used in the cascade.
                                float snowVal2 = (data_f[2][k][l] - data_f[3][k][l]) / (data_f[2][k][l] + data_f[3][k][l]);
                                boolean snowFlag = false;
                                boolean snowORMoistFlag = false;
                                boolean cloudFlag = false;
                                boolean snowFine = false;
                                byte e = 1; //127 (white) means cloudflag is set
                                data_b[0][k][l] = 0; // black
                                if (!(data_f[1][k][l] < .08)) {
                                    data_b[0][k][l] = (byte) (e << 0);
                                }

                                // Above 0.2 the pixel is tested for snow: 0.58 or more is snow;
                                // 0.45 or more with a four-band sum of at least 2 is
                                // snow-or-moisture; a sum under 2 with band1 above band0 or a
                                // ratio under 3 is snow; otherwise the ratio minus the sum
                                // decides, above 1.6 snow and at most 1.6 snow-or-moisture. The
                                // final else is reached only when that difference is NaN. Example:
                                // snowVal2 0.5, sum 1.8, ratio 4 with band1 below band0 gives 2.2,
                                // so snow.
                                if (snowVal2 > .2 ) {
                                    float sum = data_f[0][k][l] + data_f[1][k][l] + data_f[2][k][l] + data_f[3][k][l];
                                    float nirswir = data_f[2][k][l] / data_f[3][k][l];
                                    if (snowVal2 >= .58) {
                                        snowFlag = true;
                                    } else if (snowVal2 >= .45 && sum >=2) {
                                        snowORMoistFlag = true;
                                        data_b[0][k][l] = (byte) (data_b[0][k][l] | (e << 1));
                                    }
                                    else if(sum<2 && (data_f[1][k][l]>data_f[0][k][l] || nirswir<3))
                                    {
                                        snowFlag = true;
                                    }
                                    else if (nirswir-sum>1.6) {
                                        snowFlag = true;
                                    } else if (nirswir-sum<=1.6) {
                                        snowORMoistFlag = true;
                                        data_b[0][k][l] = (byte) (data_b[0][k][l] | (e << 1));
                                    }                                    
                                    else
                                    {
                                        snowFlag = true;
                                    }
                                } else {
                                    snowFlag = false;
                                    data_b[0][k][l] = (byte) (data_b[0][k][l] | (e << 1));                                   
                                }
                                if (!(data_f[2][k][l] - data_f[1][k][l] > 0.08)) {
                                    data_b[0][k][l] = (byte) (data_b[0][k][l] | (e << 2));
                                }


                                if (!(data_f[0][k][l] < 0.34)) {
                                    data_b[0][k][l] = (byte) (data_b[0][k][l] | (e << 3));
                                }

                                if (!(data_f[2][k][l] / data_f[1][k][l] > 2.0)) {
                                    data_b[0][k][l] = (byte) (data_b[0][k][l] | (e << 4));
                                }

                                if (!(data_f[2][k][l] / data_f[0][k][l] > 1.0)) {
                                    data_b[0][k][l] = (byte) (data_b[0][k][l] | (e << 5));
                                }

                                if (!(data_f[2][k][l] / data_f[3][k][l] > 1.50)) {
                                    data_b[0][k][l] = (byte) (data_b[0][k][l] | (e << 6));
                                }

                                // Cascade order matters: snow, snow-or-moisture, ndviVal above
                                // 0.55 and snowVal above 0.55 are settled before any brightness
                                // test, so a bright pixel with ndviVal 0.6 is 0. Bands 0 to 2 all
                                // above 0.39 make cloud, then codes 127, 79 and 111 do; code 95 is
                                // cloud only when band1 is below band0.
                                if (snowFlag) {
                                    data_b[0][k][l] = 0;

                                } else if (snowORMoistFlag) {
                                    data_b[0][k][l] = (byte) (0xFF); // White,Snow Or Moisture
                                } else if (ndviVal > .55)
                                {
                                    data_b[0][k][l] = 0;
                                }
                                else if (snowVal > .55)
                                {
                                    data_b[0][k][l] = 0;
                                }
                                else if (data_f[0][k][l]> .39 && data_f[1][k][l]> .39 && data_f[2][k][l]> .39) {
                                        data_b[0][k][l] = 127; //White
                                    }
                                else if (data_b[0][k][l] == 127 || data_b[0][k][l] == 79 || data_b[0][k][l] == 111 ) {
                                    data_b[0][k][l] = 127; //White
                                } 
                                else if(data_b[0][k][l] == 95)
                                    {
                                        double redGreenDiff =  data_f[1][k][l]- data_f[0][k][l];
                                        if(redGreenDiff < 0)
                                            data_b[0][k][l] = 127;
                                        else
                                            data_b[0][k][l] = 0; // Black
                                    }else {
                                        data_b[0][k][l] = 0; // Black
                                    }

                                }
                            
                        }
                        // Same 5x5 tile pass as in createAWIFSCldMsk, but the centre-based clear
                        // covers only counts 2 and 3; the separate test below clears any tile in
                        // which either count is exactly 1, whatever its centre holds.
                        int snowcnt = 0, cloudcnt = 0;
                        int snowMatrix = 5;
                        int midMatrix = snowMatrix / 2;
                        for (int k = 0; k < noOfLines - snowMatrix + 1; k += snowMatrix) {
                            for (int l = 0; l < pi.pixs - snowMatrix + 1; l += snowMatrix) {
                                snowcnt = 0;
                                cloudcnt = 0;
                                for (int a = 0; a < snowMatrix; a++) {
                                    for (int b = 0; b < snowMatrix; b++) {
                                        if (data_b[0][k + a][l + b] == (byte) 0xFF) {
                                            snowcnt++;
                                        } else if (data_b[0][k + a][l + b] == (byte) 0x7F) {
                                            cloudcnt++;
                                        }
                                    }
                                }
                                if ((data_b[0][k + midMatrix][l + midMatrix] == (byte) 0xFF
                                        || data_b[0][k + midMatrix][l + midMatrix] == (byte) 0x7F)
                                        && (snowcnt == 3 || cloudcnt == 3 || snowcnt == 2 || cloudcnt == 2 )) {
                                    for (int a = 0; a < snowMatrix; a++) {
                                        for (int b = 0; b < snowMatrix; b++) {
                                            data_b[0][k + a][l + b] = 0;
                                        }
                                    }
                                }
                                if(snowcnt==1||cloudcnt==1)
                                {
                                   for (int a = 0; a < snowMatrix; a++) {
                                       for (int b = 0; b < snowMatrix; b++) {
                                          data_b[0][k + a][l + b] = 0;
                                      }
                                   }
                                }

                            }
                        }

                        // Same 6x6 removal of enclosed islands of at most 10 pixels as in
                        // createAWIFSCldMsk.
                        snowMatrix = 6;
                        for (int k = 0; k < noOfLines - snowMatrix; k++) {
                            for (int l = 0; l < pi.pixs - snowMatrix; l++) {
                                snowcnt = 0;
                                boolean found = false;

                                for (int a = 0; a < snowMatrix; a++) {
                                    for (int b = 0; b < snowMatrix; b++) {
                                        if (a == 0 || b == 0 || a == snowMatrix - 1 || b == snowMatrix - 1) {
                                            if (data_b[0][k + a][l + b] == 0) {
                                                continue;
                                            } else {
                                                found = true;
                                                break;
                                            }
                                        } else {
                                            if (data_b[0][k + a][l + b] == (byte) 0xFF || data_b[0][k + a][l + b] == (byte) 0x7F) {
                                                snowcnt++;
                                            }
                                        }
                                    }
                                    if (found) {
                                        break;
                                    }
                                }
                                if (!found) {
                                    if (snowcnt <= 10) {
                                        for (int a = 0; a < snowMatrix; a++) {
                                            for (int b = 0; b < snowMatrix; b++) {
                                                data_b[0][k + a][l + b] = 0;
                                            }
                                        }
                                    }
                                }

                            }

                        }
                        // Same 3x3 widening into data_bc as in createAWIFSCldMsk.
                        boolean found = false;
                        for (int k = 0; k < noOfLines - matrix + 1; k += matrix) {
                            for (int l = 0; l < pi.pixs - matrix + 1; l += matrix) {
                                found = false;
                                for (int a = 0; a < matrix; a++) {
                                    for (int b = 0; b < matrix; b++) {
                                        if (data_b[0][k + a][l + b] == (byte) 0x7F || data_b[0][k + a][l + b] == (byte) 0xFF) { // Cloud Pixels
                                            found = true;
                                            break;
                                        }
                                    }
                                }
                                if (found) {
                                    for (int a = 0; a < matrix; a++) {
                                        for (int b = 0; b < matrix; b++) {
                                            data_bc[0][k + a][l + b] = 127;
                                        }
                                    }
                                }
                            }
                        }
                        byte shadow[][] = new byte[0][0];
                        if (shadowVal != 0) {
                            // No land-cover reference is used in this variant.
                            shadow = focalMeanPercentageAWIFS(data_f, data_bc[0], pi.pixs, noOfLines, pi.bands, matrixWindow, i); // Generate Shadow Mask
                        }

                        if (!ndvi) {
                            for (int k = matrixWindow / 2; k < noOfLines - matrixWindow / 2; k++) {
                                for (int l = 0; l < pi.pixs; l++) {
                                    if (data_f[0][k][l] == backgroundVal) {
                                        data_final[0][k - matrixWindow / 2][l] = (byte) backgroundVal; // Backgound value,Not a Data Pixel
                                    } else if (data_bc[0][k][l] == 127) {
                                        data_final[0][k - matrixWindow / 2][l] = (byte) (int) cloudVal; // Cloud Pixel
                                    } else if (shadowVal != 0) {
                                        // In the byte output, shadow codes 1 and 2 both write
                                        // shadowVal; the float output below writes only code 1.
                                        if (shadow[k][l] == 1) {
                                            data_final[0][k - matrixWindow / 2][l] = (byte) (int) shadowVal; // Shadow Pixel
                                        } else if (shadow[k][l] == 2) {
                                            data_final[0][k - matrixWindow / 2][l] = (byte) (int) shadowVal; // Shadow Pixel
                                        }


                                    }                                  
                                }
                            }
                        } else {
                            for (int k = matrixWindow / 2; k < noOfLines - matrixWindow / 2; k++) {
                                for (int l = 0; l < pi.pixs; l++) {
                                    if (data_f[0][k][l] == backgroundVal) {
                                        data_final_f[0][k - matrixWindow / 2][l] = (byte) (int) backgroundVal; // Backgound value,Not a Data Pixel
                                    } else if (data_bc[0][k][l] == 127) {
                                        data_final_f[0][k - matrixWindow / 2][l] = (byte) (int) cloudVal; // Cloud Pixel
                                    } else if (shadowVal != 0) {
                                        if (shadow[k][l] == 1) {
                                            data_final_f[0][k - matrixWindow / 2][l] = shadowVal; // Shadow Pixel
                                        }
                                    }
                                }
                            }
                        }

                    }
                    System.out.println("i=" + i + " " + pi.scans);
                    if (!ndvi) {
                        tC.writeData(data_final, i + matrixWindow / 2, noOfLines - matrixWindow + 1, 0, pi.pixs, 0);
                    } else {
                        tC.writeData(data_final_f, i + matrixWindow / 2, noOfLines - matrixWindow + 1, 0, pi.pixs, 0);
                    }
                } else {
                    break;
                }
            }

            // Georeferencing follows the same three projection cases as createAWIFSCldMsk.
            double resy = pi.res;
            if (pi.resy != 0) {
                resy = pi.resy;
            }
            if (pi.projection.contains("Geo")) {
                tC.createTiff_Geog(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, pi.ulVal[0], pi.ulVal[1]);
            } else if (pi.projection.contains("UTM")) {

                char temp[] = new char[pi.hSphere.length()];
                temp = pi.hSphere.toCharArray();

                tC.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, pi.ulVal[0], pi.ulVal[1], pi.zone, temp[0]);
            } else {
                tC.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, pi.ulVal[0], pi.ulVal[1], pi.stdPar1, pi.stdPar2, pi.meridian, pi.orgPar, pi.falseEast, pi.falseNorth);
            } // if LCC

        }
    }
    /**
     * Produces float NDVI output with the cloud and shadow codes; the call passes true for both
     * the cloud and NDVI switches, whatever cloudMask holds.
     */
    public void createAWIFSNDVI(ProductInfo pi, String ndviFile, float cloudVal, float shadowVal, boolean cloudMask,boolean lulc) {
        createAWIFSCldMsk(pi, ndviFile, cloudVal, shadowVal, true, true,lulc);
    }
/**
 * Forwards to createAWIFSCldMsk_RS1 with float NDVI output and passes cloudMask through.
 */
public void createAWIFSNDVI_RS1(ProductInfo pi, String ndviFile, float cloudVal, float shadowVal, float backgroundVal, boolean cloudMask) {
        createAWIFSCldMsk_RS1(pi, ndviFile, cloudVal, shadowVal,backgroundVal,  cloudMask, true);
    }
/**
 * Copy of createAWIFSCldMsk_RS1 with three differences: its cascade has no snow-or-moisture
 * outcome, so it only produces 0 and 127; shadow code 2 writes a literal 50 in the byte output;
 * and it prints the binary form of codes 79, 95 and 111 at the end.
 */
public void createAWIFSCldMsk_RS111(ProductInfo pi, String ndviFile, float cloudVal, float shadowVal,float backgroundVal,  boolean cloudMask, boolean ndvi) {
        if (pi != null) {
            int matrix = 3;
            TiffCreation tC = new TiffCreation();

            if (!ndvi) {
                tC.initTiff(ndviFile, pi.pixs, pi.scans, 1, 0);
            } else {
                tC.initTiff(ndviFile, pi.pixs, pi.scans, 1, 4);
            }

            float data_f[][][] = null;
            byte data_final[][][] = null;
            float data_final_f[][][] = null;
            byte data_b[][][] = null;
            byte data_bc[][][] = null;

            int noOfLines = 70 * matrix;
            int matrixWindow = 51;
            for (int i = 0; i < pi.scans; i += (noOfLines - matrixWindow + 1)) {
                if (i + noOfLines > pi.scans) {
                    noOfLines = pi.scans - i;
                }
                if (noOfLines > matrixWindow) {
                    data_b = new byte[1][noOfLines][pi.pixs];
                    data_bc = new byte[1][noOfLines][pi.pixs];
                    if (!ndvi) {
                        data_final = new byte[1][noOfLines - matrixWindow + 1][pi.pixs];
                    } else {
                        data_final_f = new float[1][noOfLines - matrixWindow + 1][pi.pixs];
                    }
                    data_f = pi.tf.getFullResFloatValues(pi.pixs, noOfLines, 0, i, pi.imgFile, 0, (int) pi.maxgray);

                    if (!ndvi) {
                        for (int k = matrixWindow / 2; k < noOfLines - matrixWindow / 2; k++) {
                            for (int l = 0; l < pi.pixs; l++) {
                                if (data_f[0][k][l] == backgroundVal) {
                                    data_final[0][k - matrixWindow / 2][l] = (byte) backgroundVal; // Backgound value,Not a Data Pixel
                                } else {
                                    data_final[0][k - matrixWindow / 2][l] = 0; // Data Pixel, But Not a Cloud Pixel
                                }
                            }
                        }
                    } else {
                        for (int k = matrixWindow / 2; k < noOfLines - matrixWindow / 2; k++) {
                            for (int l = 0; l < pi.pixs; l++) {
                                if (data_f[0][k][l] == backgroundVal) {
                                    data_final_f[0][k - matrixWindow / 2][l] = backgroundVal; // Backgound value,Not a Data Pixel
                                } else {
                                    if (data_f[2][k][l] + data_f[1][k][l] != 0) {
                                        data_final_f[0][k - matrixWindow / 2][l] = (data_f[2][k][l] - data_f[1][k][l])
                                                / (data_f[2][k][l] + data_f[1][k][l]);
                                    } else {
                                        data_final_f[0][k - matrixWindow / 2][l] = 0;
                                    }
                                }
                            }
                        }
                    }
                    if (cloudMask) {
                        for (int k = 0; k < noOfLines; k++) {
                            for (int l = 0; l < pi.pixs; l++) {
                                float snowVal = (data_f[0][k][l] - data_f[3][k][l]) / (data_f[0][k][l] + data_f[3][k][l]);
                                float ndviVal = (data_f[2][k][l] - data_f[1][k][l]) / (data_f[2][k][l] + data_f[1][k][l]);
                                float snowVal2 = (data_f[2][k][l] - data_f[3][k][l]) / (data_f[2][k][l] + data_f[3][k][l]);
                                boolean snowFlag = false;
                                boolean snowORMoistFlag = false;
                                boolean cloudFlag = false;
                                boolean snowFine = false;
                                byte e = 1; //127 (white) means cloudflag is set
                                data_b[0][k][l] = 0; // black
                                if (!(data_f[1][k][l] < .08)) {
                                    data_b[0][k][l] = (byte) (e << 0);
                                }
                                // Same snow branch as createAWIFSCldMsk_RS1, with the same
                                // thresholds 0.2, 0.58, 0.45, 2, 3 and 1.6.
                                if (snowVal2 > .2 ) {
                                    float sum = data_f[0][k][l] + data_f[1][k][l] + data_f[2][k][l] + data_f[3][k][l];
                                    float nirswir = data_f[2][k][l] / data_f[3][k][l];
                                    if (snowVal2 >= .58) {
                                        snowFlag = true;
                                    } else if (snowVal2 >= .45 && sum >=2) {
                                        snowORMoistFlag = true;
                                        data_b[0][k][l] = (byte) (data_b[0][k][l] | (e << 1));
                                    }
                                    else if(sum<2 && (data_f[1][k][l]>data_f[0][k][l] || nirswir<3))
                                    {
                                        snowFlag = true;
                                    }
                                    else if (nirswir-sum>1.6) {
                                        snowFlag = true;
                                    } else if (nirswir-sum<=1.6) {
                                        snowORMoistFlag = true;
                                        data_b[0][k][l] = (byte) (data_b[0][k][l] | (e << 1));
                                    }                                    
                                    else
                                    {
                                        snowFlag = true;
                                    }
                                } else {
                                    snowFlag = false;
                                    data_b[0][k][l] = (byte) (data_b[0][k][l] | (e << 1));
                                }
                                if (!(data_f[2][k][l] - data_f[1][k][l] > 0.08)) {
                                    data_b[0][k][l] = (byte) (data_b[0][k][l] | (e << 2));
                                }


                                if (!(data_f[0][k][l] < 0.34)) {
                                    data_b[0][k][l] = (byte) (data_b[0][k][l] | (e << 3));
                                }

                                if (!(data_f[2][k][l] / data_f[1][k][l] > 2.0)) {
                                    data_b[0][k][l] = (byte) (data_b[0][k][l] | (e << 4));
                                }

                                if (!(data_f[2][k][l] / data_f[0][k][l] > 1.0)) {
                                    data_b[0][k][l] = (byte) (data_b[0][k][l] | (e << 5));
                                }

                                if (!(data_f[2][k][l] / data_f[3][k][l] > 1.50)) {
                                    data_b[0][k][l] = (byte) (data_b[0][k][l] | (e << 6));
                                }

                                // With no snow-or-moisture branch, pixels that set that flag fall
                                // through to the vegetation, brightness and code tests; the 0xFF
                                // counts in the speckle passes are therefore always 0 here.
                                if (snowFlag) {
                                    data_b[0][k][l] = 0;

                                } else if (ndviVal > .55)
                                {
                                    data_b[0][k][l] = 0;
                                }
                                else if (snowVal > .55)
                                {
                                    data_b[0][k][l] = 0;
                                }
                                else if (data_f[0][k][l]> .39 && data_f[1][k][l]> .39 && data_f[2][k][l]> .39) {
                                        data_b[0][k][l] = 127; //White
                                    }
                                else if (data_b[0][k][l] == 127 || data_b[0][k][l] == 79 || data_b[0][k][l] == 111 ) {
                                    data_b[0][k][l] = 127; //White
                                } 
                                else if(data_b[0][k][l] == 95)
                                    {
                                    // Code 95 becomes cloud only when band1 is below band0.
                                    double nirSwirDiff =  data_f[2][k][l]-data_f[3][k][l];
                                    double nirRedDiff = data_f[2][k][l]-data_f[1][k][l];
                                    double redGreenDiff =  data_f[1][k][l]- data_f[0][k][l];
                                   if(redGreenDiff < 0)
                                       data_b[0][k][l] = 127;
                                   else
                                       data_b[0][k][l] =  0;
                                    }                                 
                               else {
                                        data_b[0][k][l] = 0; // Black
                                    }

                                }
                            }

                        int snowcnt = 0, cloudcnt = 0;
                        int snowMatrix = 5;
                        int midMatrix = snowMatrix / 2;
                        for (int k = 0; k < noOfLines - snowMatrix + 1; k += snowMatrix) {
                            for (int l = 0; l < pi.pixs - snowMatrix + 1; l += snowMatrix) {
                                snowcnt = 0;
                                cloudcnt = 0;
                                for (int a = 0; a < snowMatrix; a++) {
                                    for (int b = 0; b < snowMatrix; b++) {
                                        if (data_b[0][k + a][l + b] == (byte) 0xFF) {
                                            snowcnt++;
                                        } else if (data_b[0][k + a][l + b] == (byte) 0x7F) {
                                            cloudcnt++;
                                        }
                                    }
                                }
                                if ((data_b[0][k + midMatrix][l + midMatrix] == (byte) 0xFF
                                        || data_b[0][k + midMatrix][l + midMatrix] == (byte) 0x7F)
                                        && (snowcnt == 3 || cloudcnt == 3 || snowcnt == 2 || cloudcnt == 2 )) {
                                    for (int a = 0; a < snowMatrix; a++) {
                                        for (int b = 0; b < snowMatrix; b++) {
                                            data_b[0][k + a][l + b] = 0;
                                        }
                                    }
                                }
                                if(snowcnt==1||cloudcnt==1)
                                {
                                   for (int a = 0; a < snowMatrix; a++) {
                                       for (int b = 0; b < snowMatrix; b++) {
                                          data_b[0][k + a][l + b] = 0;
                                      }
                                   }
                                }

                            }
                        }

                        snowMatrix = 6;
                        for (int k = 0; k < noOfLines - snowMatrix; k++) {
                            for (int l = 0; l < pi.pixs - snowMatrix; l++) {
                                snowcnt = 0;
                                boolean found = false;

                                for (int a = 0; a < snowMatrix; a++) {
                                    for (int b = 0; b < snowMatrix; b++) {
                                        if (a == 0 || b == 0 || a == snowMatrix - 1 || b == snowMatrix - 1) {
                                            if (data_b[0][k + a][l + b] == 0) {
                                                continue;
                                            } else {
                                                found = true;
                                                break;
                                            }
                                        } else {
                                            if (data_b[0][k + a][l + b] == (byte) 0xFF || data_b[0][k + a][l + b] == (byte) 0x7F) {
                                                snowcnt++;
                                            }
                                        }
                                    }
                                    if (found) {
                                        break;
                                    }
                                }
                                if (!found) {
                                    if (snowcnt <= 10) {
                                        for (int a = 0; a < snowMatrix; a++) {
                                            for (int b = 0; b < snowMatrix; b++) {
                                                data_b[0][k + a][l + b] = 0;
                                            }
                                        }
                                    }
                                }

                            }

                        }
                        boolean found = false;
                        for (int k = 0; k < noOfLines - matrix + 1; k += matrix) {
                            for (int l = 0; l < pi.pixs - matrix + 1; l += matrix) {
                                found = false;
                                for (int a = 0; a < matrix; a++) {
                                    for (int b = 0; b < matrix; b++) {
                                        if (data_b[0][k + a][l + b] == (byte) 0x7F || data_b[0][k + a][l + b] == (byte) 0xFF) { // Cloud Pixels
                                            found = true;
                                            break;
                                        }
                                    }
                                }
                                if (found) {
                                    for (int a = 0; a < matrix; a++) {
                                        for (int b = 0; b < matrix; b++) {
                                            data_bc[0][k + a][l + b] = 127;
                                        }
                                    }
                                }
                            }
                        }
                        byte shadow[][] = new byte[0][0];
                        if (shadowVal != 0) {
                            shadow = focalMeanPercentageAWIFS(data_f, data_bc[0], pi.pixs, noOfLines, pi.bands, matrixWindow, i); // Generate Shadow Mask
                        }

                        if (!ndvi) {
                            for (int k = matrixWindow / 2; k < noOfLines - matrixWindow / 2; k++) {
                                for (int l = 0; l < pi.pixs; l++) {
                                    if (data_f[0][k][l] == backgroundVal) {
                                        data_final[0][k - matrixWindow / 2][l] = (byte) backgroundVal; // Backgound value,Not a Data Pixel
                                    } else if (data_bc[0][k][l] == 127) {
                                        data_final[0][k - matrixWindow / 2][l] = (byte) (int) cloudVal; // Cloud Pixel
                                    } else if (shadowVal != 0) {
                                        if (shadow[k][l] == 1) {
                                            data_final[0][k - matrixWindow / 2][l] = (byte) (int) shadowVal; // Shadow Pixel
                                        } else if (shadow[k][l] == 2) {
                                            // Shadow code 2 writes 50 whatever shadowVal is.
                                            data_final[0][k - matrixWindow / 2][l] = 50; // Shadow Pixel
                                        }
                                    }                                   
                                }
                            }
                        } else {
                            for (int k = matrixWindow / 2; k < noOfLines - matrixWindow / 2; k++) {
                                for (int l = 0; l < pi.pixs; l++) {
                                    if (data_f[0][k][l] == backgroundVal) {
                                        data_final_f[0][k - matrixWindow / 2][l] = (byte) (int) backgroundVal; // Backgound value,Not a Data Pixel
                                    } else if (data_bc[0][k][l] == 127) {
                                        data_final_f[0][k - matrixWindow / 2][l] = (byte) (int) cloudVal; // Cloud Pixel
                                    } else if (shadowVal != 0) {
                                        if (shadow[k][l] == 1) {
                                            data_final_f[0][k - matrixWindow / 2][l] = shadowVal; // Shadow Pixel
                                        }
                                    }
                                }
                            }
                        }

                    }
                    System.out.println("i=" + i + " " + pi.scans);
                    if (!ndvi) {
                        tC.writeData(data_final, i + matrixWindow / 2, noOfLines - matrixWindow + 1, 0, pi.pixs, 0);

                    } else {
                        tC.writeData(data_final_f, i + matrixWindow / 2, noOfLines - matrixWindow + 1, 0, pi.pixs, 0);
                    }
                } else {
                    break;
                }
            }
            

            double resy = pi.res;
            if (pi.resy != 0) {
                resy = pi.resy;
            }
            if (pi.projection.contains("Geo")) {
                tC.createTiff_Geog(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, pi.ulVal[0], pi.ulVal[1]);
            } else if (pi.projection.contains("UTM")) {

                char temp[] = new char[pi.hSphere.length()];
                temp = pi.hSphere.toCharArray();

                tC.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, pi.ulVal[0], pi.ulVal[1], pi.zone, temp[0]);
            } else {
                tC.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, pi.ulVal[0], pi.ulVal[1], pi.stdPar1, pi.stdPar2, pi.meridian, pi.orgPar, pi.falseEast, pi.falseNorth);
            } // if LCC
             // Prints each code beside its binary form; masking with 0xFF and or-ing 0x100 forces
             // nine digits so leading zeros show. Example: 79 prints 101001111, whose last eight
             // digits 01001111 mark bits 0 to 3 and 6.
             byte val=79; 
             System.out.println(val+" "+ Integer.toBinaryString(val & 0xFF | 0x100) );
             val=95;
             System.out.println(val+" "+Integer.toBinaryString(val & 0xFF | 0x100) );
             val=111;
             System.out.println(val+" "+Integer.toBinaryString(val & 0xFF | 0x100) );

        }
    }
    /**
     * Entry point for a batch: turns the file names into ProductInfo objects, stores them in the
     * piVec field so the Delete buttons keep them in step, and hands them to the private overload
     * with option passed along unchanged.
     */
    public void bitMask_process(String filenames[], float cloudVal, float shadowVal, String option,boolean lulc) {
        GeneralClass g = new GeneralClass();
        piVec = g.createVec(filenames);
        System.out.println("piVec size=" + piVec.size());
        bitMask_process(piVec, cloudVal, shadowVal, option,lulc);
    }

    /**
     * Resets per-run fields, refuses an empty vector with a message, derives the output names,
     * then writes one byte cloud mask per image with NDVI output off and cloud masking on.
     */
    private void bitMask_process(Vector piVec, float cloudVal, float shadowVal, String option,boolean lulc) {
        
        flushdata();
        System.out.println("piVec size=" + piVec.size());
        if (piVec.size() == 0) {
            JOptionPane.showMessageDialog(this, "Add Images");
            return;
        }
        bitMaskFiles(piVec);
        for (int i = 0; i < piVec.size(); i++) {
            // The field pi is updated on each pass, so after the loop it refers to the last image.
            pi = (ProductInfo) piVec.elementAt(i);
            createAWIFSCldMsk(pi, cldmskFile[i],cloudVal, shadowVal, true, false,lulc);
        }
    }

    /**
     * Opens the per-image NDVI or albedo TIFFs named in ndviFile or vAlbedoFile and returns the
     * ones that read; an unreadable file shows a message and is skipped, so the result can be
     * shorter than piVec and its indices may no longer match.
     */
    private Vector addNDVIFilesToVec(Vector piVec, String option) {
        Vector ndviVec = new Vector();
        String file = "";
        for (int i = 0; i < piVec.size(); i++) {
            try {
                ProductInfo pi = new ProductInfo();
                pi.flushData();
                // Options NDVI, ALBEDO, AWIFSNDVI and AWIFSNDVI_RS1 read ndviFile[i]; VALBEDO
                // reads vAlbedoFile[i].
                if (option.equals("NDVI") || option.equals("ALBEDO") || option.equals("AWIFSNDVI")|| option.equals("AWIFSNDVI_RS1")) {
                    file = ndviFile[i];
                } else if (option.equals("VALBEDO")) {
                    file = vAlbedoFile[i];                
                }
                // After a successful read, bytesP is copied to the reader as in readLULC before
                // the product is kept.
                if (pi.readTiff(file)) {
                    pi.tf.bytesP = pi.bytesP;
                    pi.printProdInfo();
                    ndviVec.add(pi);
                } else {
                    javax.swing.JOptionPane.showMessageDialog(null, "Not a Tiff File" + ndviFile[i]);
                }
            } catch (Exception e) {
                javax.swing.JOptionPane.showMessageDialog(null, "Exception Not a Tiff File" + ndviFile[i] + " " + e);
            }
        }
        return ndviVec;
    }

    private float[] getMinMax(float val1, float val2, float val3, float val4) {
        float minmax[] = new float[2];
        minmax[0] = val1;
        minmax[1] = val1;
        if (minmax[0] > val2) {
            minmax[0] = val2;
            if (minmax[0] > val3) {
                minmax[0] = val3;
            }
            if (minmax[0] > val4) {
                minmax[0] = val4;
            }
        }
        if (minmax[1] < val2) {
            minmax[1] = val2;
            if (minmax[1] < val3) {
                minmax[1] = val3;
            }
            if (minmax[1] < val4) {
                minmax[1] = val4;
            }
        }
        return minmax;
    }

    /**
     * For strip row lineno, returns {min, max} of band bandno over a matrixWin x matrixWin window
     * centred on each column; columns within matrixWin/2 of either edge stay {0, 0}. The caller
     * must keep lineno at least matrixWin/2 rows from the strip edges. Example with matrixWin 3:
     * column 5 of row 10 looks at rows 9 to 11 and columns 4 to 6.
     */
    private float[][] getMinMax(float[][][] data, int lineno, int bandno, int pixels, int lines, int matrixWin) {
        float[][] minmax = new float[pixels][2];
        for (int i = matrixWin / 2; i < pixels - matrixWin / 2; i++) {
            for (int j = lineno - matrixWin / 2; j <= lineno + matrixWin / 2; j++) {
                for (int k = i - matrixWin / 2; k <= i + matrixWin / 2; k++) {
                    // The window's first cell seeds both ends before any comparison.
                    if (j == lineno - matrixWin / 2 && k == i - matrixWin / 2) {
                        minmax[i][0] = data[bandno][j][k];
                        minmax[i][1] = data[bandno][j][k];
                    } else {
                        if (minmax[i][0] > data[bandno][j][k]) {
                            minmax[i][0] = data[bandno][j][k];
                        }
                        if (minmax[i][1] < data[bandno][j][k]) {
                            minmax[i][1] = data[bandno][j][k];
                        }
                    }
                }
            }
        }
        return minmax;
    }

    /**
     * Shadow mask for createCloudShadowByteData, where cloud pixels are 1. A pixel with band 7
     * strictly between 0 and 0.175 becomes shadow (1) when its window contains a cloud and its
     * score is under 82 percent of the window's mean score. Example: a score of 0.4 against a mean
     * of 0.6 is 66.7 percent, so shadow. Pixels within matrixWin/2 of any edge stay 0.
     */
    private byte[][] focalMeanPercentage(float data_f[][][], byte cloud[][], int pixs, int noOfLines, int noOfBands, int matrixWin) {
        byte shadow[][] = new byte[noOfLines][pixs];
        float sum[][] = new float[noOfLines][pixs];

        for (int i = 0; i < noOfLines; i++) {
            for (int j = 0; j < pixs; j++) {
                // The score sums bands 0 to noOfBands - 3, so with 8 bands k runs from 0 to 5;
                // band 0 seeds the sum instead of adding to an older value.
                for (int k = 0; k < noOfBands - 2; k++) {
                    if (k == 0) {
                        sum[i][j] = data_f[0][i][j];
                    } else {
                        sum[i][j] = sum[i][j] + data_f[k][i][j];
                    }
                }
            }
        }
        for (int i = matrixWin / 2; i < noOfLines - matrixWin / 2; i++) {
            for (int j = matrixWin / 2; j < pixs - matrixWin / 2; j++) {
                shadow[i][j] = 0;
                // Band 7 is read here, so data_f must have at least 8 bands.
                if (data_f[7][i][j] > 0.0 && data_f[7][i][j] < 0.175) {
                    float mean = 0.0f;
                    float value = 0.0f;
                    boolean cloudInWin = false;
                    for (int k = i - matrixWin / 2; k <= i + matrixWin / 2; k++) {
                        for (int m = j - matrixWin / 2; m <= j + matrixWin / 2; m++) {
                            if (cloudInWin == false) {
                                if (cloud[k][m] == 1) {
                                    cloudInWin = true;
                                }
                            }
                            mean += sum[k][m];
                        }
                    }
                    if (cloudInWin) {
                        // The mean divides by the full window area, 441 cells for a 21 window;
                        // cloud cells are detected but their scores stay in the mean.
                        mean = mean / (matrixWin * matrixWin);

                        if (mean > 0) {
                            value = (sum[i][j] / mean) * 100;
                            if (value < 82) {
                                shadow[i][j] = 1;
                            }
                        }
                    }
                }
            }
        }
        return shadow;
    }

    /**
     * Shadow mask for one strip of createAWIFSCldMsk, where cloud is 127 in the cloud array. It
     * scores pixels by bands 0 and 1, limits candidates to dark pixels near clouds, can drop
     * pixels where the reference raster holds 16, decides by a cloud-neighbour index test or by
     * statistics of the non-cloud window, then removes isolated shadow pixels. startlineloc is the
     * strip's first image row, used to put pixels on the map.
     */
    private byte[][] focalMeanPercentageAWIFS(float data_f[][][], byte cloud[][], int pixs, int noOfLines, int noOfBands, int matrixWin, int startlineloc,ProductInfo pi,ProductInfo piRef) {
        byte shadow[][] = new byte[noOfLines][pixs];
        float sum[][] = new float[noOfLines][pixs];
        boolean flag = true;
        // Only bands 0 and 1 enter the score, and the mean thresholds below are scaled by this
        // count.
        int noOfbandsToconsider = 2;

        for (int i = 0; i < noOfLines; i++) {
            for (int j = 0; j < pixs; j++) {
                sum[i][j] = 0;
                for (int k = 0; k < noOfbandsToconsider; k++) {
                    // A pixel whose bands 0 to 2 are not all under 0.35 scores 0, and zero scores
                    // are left out of the window mean and spread.
                    if (data_f[0][i][j] < .35 && data_f[1][i][j] < .35 && data_f[2][i][j] < .35) {
                        sum[i][j] = sum[i][j] + data_f[k][i][j];
                        
                    }
                }
            }
        }
         double ul[] = new double[2];
        double ultemp[] = new double[2];
        float resScale = 0;
        byte data_lulc[][][] = null;
        // Margin of 18000 map units added around the strip when cutting the reference raster; at a
        // reference res of 360 it is 50 reference pixels.
        int cushion_inMtrs = 18000;
        // Without a reference raster, resScale stays 0 and data_lulc null, so flag stays true for
        // every pixel.
        if (piRef != null) {

            // resScale converts image pixels to reference pixels: an image res of 56 over a
            // reference res of 360 gives about 0.156.
            resScale = (float) (pi.res / piRef.res);
            // The strip's top-left pixel goes from image pixel to map units to lat/lgt to
            // reference pixel coordinates; the column is then moved back by the margin and both
            // coordinates are clamped at 0.
            ul = pi.tf.pR.getMtrs(0, startlineloc);
            ul = pi.tf.pR.getMtrsToLatLgt(ul[0], ul[1]);
            ul = piRef.tf.pR.getImageCoordinates(ul[0], ul[1], false);
            ul[0] = (int) (ul[0] - cushion_inMtrs / piRef.res);
            if (ul[0] < 0) {
                ul[0] = 0;
            }

            if (ul[1] < 0) {
                ul[1] = 0;
            }

            // The cut covers the strip in reference pixels plus the margin on both sides, rounded
            // to nearest. Example: 1000 columns x 0.1556 = 155.6, plus 2 x 50, gives 255.6,
            // rounded to 256 reference pixels wide.
            int width = (int) ((pixs *resScale) + 2 * (cushion_inMtrs / piRef.res) +0.5);
            int height = (int) ((noOfLines * resScale) + 2 * (cushion_inMtrs / piRef.res) +0.5);

            // Width and height are cut so the window ends before the reference image edge; a
            // non-positive result leaves data_lulc null, which turns the land-cover test off for
            // this strip.
            if (ul[0] + width >= piRef.pixs) {
                width = (int) (piRef.pixs - ul[0] - 1);
            }
            if (ul[1] + height >= piRef.scans) {
                height = (int) (piRef.scans - ul[1] - 1);
            }

            if (width > 0 && height > 0) {
                data_lulc = piRef.tf.getFullResData(width, height, (int) ul[0], (int) ul[1], piRef.imgFile);
            }

        }
        // Only pixels at least matrixWin/2 from every strip edge are tested, so each window fits
        // inside the strip.
        for (int i = matrixWin / 2; i < noOfLines - matrixWin / 2; i++) {
            for (int j = matrixWin / 2; j < pixs - matrixWin / 2; j++) {
                shadow[i][j] = 0;
                flag = true;
                if (data_lulc != null) {
                    if (resScale != 0) {
                        // Each pixel is mapped into the reference image the same way, taken
                        // relative to the cut window and rounded; positions outside the window
                        // keep flag true.
                        ultemp = pi.tf.pR.getMtrs(j, i +startlineloc);
                        ultemp = pi.tf.pR.getMtrsToLatLgt(ultemp[0], ultemp[1]);
                        ultemp = piRef.tf.pR.getImageCoordinates(ultemp[0], ultemp[1], false);

                        int x = (int) (ultemp[0] - ul[0]+0.5);
                        int y = (int) (ultemp[1] - ul[1]+0.5);
                        if (y >= 0 && x >= 0 && data_lulc[0].length > y && data_lulc[0][0].length > x) {
                            // A reference value of 16 blocks shadow for this pixel.
                            if (data_lulc[0][y][x] == 16) {
                                flag = false;
                            }
                        }
                    }
                }
                // Candidates are dark and flat across bands 0 to 2 (under 0.14, 0.14 and 0.16,
                // with small band-to-band gaps), are not cloud, and are not blocked by land cover.
                if (data_f[0][i][j] < .14 && data_f[1][i][j] < .14 && data_f[2][i][j] < .16 && Math.abs(data_f[0][i][j] - data_f[1][i][j]) < .05
                        && Math.abs(data_f[2][i][j] - data_f[1][i][j]) < .075 && cloud[i][j] != 127 && flag) {
                    float mean = 0.0f;
                    float value = 0.0f;
                    boolean cloudInWin = false;
                    int cnt = 0;
                    int cloudcnt = 0;

                    // Scans the full window, 3721 cells for 61: cloud cells are counted, and the
                    // non-zero scores of the other cells feed the mean.
                    for (int k = i - matrixWin / 2; k <= i + matrixWin / 2; k++) {
                        for (int m = j - matrixWin / 2; m <= j + matrixWin / 2; m++) {
                            if (cloud[k][m] == 127) {
                                cloudcnt++;
                            } else {
                                if (sum[k][m] != 0) {
                                    mean += sum[k][m];
                                    cnt++;
                                }
                            }

                        }
                    }

                    // Shadow is considered only when more than matrixWin/2 cloud cells are in the
                    // window, which means 31 or more of 3721 for a 61 window.
                    if (cloudcnt > matrixWin / 2) {
                        // If either index is negative the pixel is shadow unless it has one of two
                        // band shapes: bands 0 to 3 rising with band 3 above 0.2, or a dip at band
                        // 1 followed by a rise where band2 - band0 is at least 0.2 times band0 -
                        // band1.
                        double ndwi1 = (data_f[0][i][j]-data_f[2][i][j])/(data_f[0][i][j]+data_f[2][i][j]);
                        double ndwi  = (data_f[2][i][j]-data_f[3][i][j])/(data_f[2][i][j]+data_f[3][i][j]);

                        if (ndwi < 0 || ndwi1<0) {
                            if (!(data_f[0][i][j] < data_f[1][i][j] && data_f[1][i][j] < data_f[2][i][j] && data_f[2][i][j] < data_f[3][i][j] && data_f[3][i][j] > .2)
                                    && !(data_f[0][i][j] > data_f[1][i][j] && data_f[1][i][j] < data_f[2][i][j] && data_f[2][i][j] < data_f[3][i][j] && (data_f[2][i][j] - data_f[0][i][j]) >= .2 * (data_f[0][i][j] - data_f[1][i][j]))) {
                                shadow[i][j] = 1;
                            }
                        } else {
                            // Otherwise the decision uses the mean and population standard
                            // deviation of the non-cloud, non-zero scores; if cnt is 0 the mean is
                            // NaN and the mean > 0 test rejects the pixel.
                            mean = mean / cnt;

                            float stddev = 0.0f;
                            for (int k = i - matrixWin / 2; k <= i + matrixWin / 2; k++) {
                                for (int m = j - matrixWin / 2; m <= j + matrixWin / 2; m++) {
                                    if (cloud[k][m] != 127) {
                                        if (sum[k][m] != 0) {
                                            stddev += (sum[k][m] - mean) * (sum[k][m] - mean);
                                        }
                                    }
                                }
                            }

                            stddev = (float) Math.sqrt(stddev / cnt);
                            if (mean > 0) {
                                // A score below mean - stddev - 0.018 is shadow. Otherwise the
                                // allowed percentage grows with the mean: under 0.32 gives 53,
                                // under 0.38 gives 68, under 0.42 gives 78, under 0.48 gives 85,
                                // else 88. Example when the first test does not fire: mean 0.35
                                // and score 0.22 give 62.9 percent, which is at most 68, so
                                // shadow.
                                if (sum[i][j] < mean - stddev - .018) {
                                    shadow[i][j] = 1;
                                } else {
                                    int percent = 0;
                                    if (mean < (.16 * noOfbandsToconsider)) {
                                        percent = 53;
                                    } else if (mean < (.19 * noOfbandsToconsider)) {
                                        percent = 68;
                                    } else if (mean < (.21 * noOfbandsToconsider)) {
                                        percent = 78;
                                    } else if (mean < (.24 * noOfbandsToconsider)) {
                                        percent = 85;
                                    } else {
                                        percent = 88;
                                    }
                                    value = (sum[i][j] / mean) * 100;
                                    if (value > 0 && value <= percent) {
                                        shadow[i][j] = 1;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // First clean-up over non-overlapping 3x3 blocks inside the margin: a block with exactly
        // one shadow pixel loses it.
        int shadowcnt = 0;
        int shadowMatrix = 3;

        for (int k = matrixWin / 2; k < noOfLines - matrixWin / 2; k += shadowMatrix) {
            for (int l = matrixWin / 2; l < pixs - matrixWin / 2; l += shadowMatrix) {
                shadowcnt = 0;
                for (int a = 0; a < shadowMatrix; a++) {
                    for (int b = 0; b < shadowMatrix; b++) {
                        if (shadow[k + a][l + b] == 1) {
                            shadowcnt++;
                        }
                    }
                }
                if (shadowcnt == 1) {
                    for (int a = 0; a < shadowMatrix; a++) {
                        for (int b = 0; b < shadowMatrix; b++) {
                            if (shadow[k + a][l + b] == 1) {
                                shadow[k + a][l + b] = 0;
                            }
                        }
                    }
                }
            }
        }
        // Second clean-up slides a 4x4 window: when its 12 border cells are all 0, the inner 2x2
        // is cleared unless all 4 inner cells are shadow. Example: 3 inner shadow pixels are
        // removed, 4 are kept.
        shadowMatrix = 4;
        for (int k = matrixWin / 2; k < noOfLines - matrixWin / 2; k++) {
            for (int l = matrixWin / 2; l < pixs - matrixWin / 2; l++) {
                shadowcnt = 0;
                boolean found = false;
                for (int a = 0; a < shadowMatrix; a++) {
                    for (int b = 0; b < shadowMatrix; b++) {
                        if (a == 0 || b == 0 || a == shadowMatrix - 1 || b == shadowMatrix - 1) {
                            if (shadow[k + a][l + b] == 0) {
                                continue;
                            } else {
                                found = true;
                                break;
                            }
                        } else {
                            if (shadow[k + a][l + b] == 1) {
                                shadowcnt++;
                            }
                        }
                    }
                    if (found) {
                        break;
                    }
                }
                if (!found) {
                    if (shadowcnt <= 3) {
                        for (int a = 0; a < shadowMatrix; a++) {
                            for (int b = 0; b < shadowMatrix; b++) {
                                if (shadow[k + a][l + b] == 1) {
                                    shadow[k + a][l + b] = 0;
                                }

                            }
                        }
                    }
                }

            }

        }
        return shadow;
    }
    /**
     * Same shadow test as the land-cover overload but without the land-cover step, used by the
     * _RS1 variants; the band 2 darkness limit is 0.19 instead of 0.16, and the cloud-neighbour
     * branch tests only the band 2 and band 3 index.
     */
    private byte[][] focalMeanPercentageAWIFS(float data_f[][][], byte cloud[][], int pixs, int noOfLines, int noOfBands, int matrixWin, int startlineloc) {
        byte shadow[][] = new byte[noOfLines][pixs];
        float sum[][] = new float[noOfLines][pixs];
        int noOfbandsToconsider = 2;

        for (int i = 0; i < noOfLines; i++) {
            for (int j = 0; j < pixs; j++) {
                sum[i][j] = 0;
                for (int k = 0; k < noOfbandsToconsider; k++) {
                    if (data_f[0][i][j] < .35 && data_f[1][i][j] < .35 && data_f[2][i][j] < .35) {
                        sum[i][j] = sum[i][j] + data_f[k][i][j];
                    }
                }
            }
        }
        for (int i = matrixWin / 2; i < noOfLines - matrixWin / 2; i++) {
            for (int j = matrixWin / 2; j < pixs - matrixWin / 2; j++) {
                shadow[i][j] = 0;
                if (data_f[0][i][j] < .14 && data_f[1][i][j] < .14 && data_f[2][i][j] < .19 && Math.abs(data_f[0][i][j] - data_f[1][i][j]) < .05
                        && Math.abs(data_f[2][i][j] - data_f[1][i][j]) < .075 && cloud[i][j] != 127) {
                    float mean = 0.0f;
                    float value = 0.0f;
                    boolean cloudInWin = false;
                    int cnt = 0;
                    int cloudcnt = 0;

                    for (int k = i - matrixWin / 2; k <= i + matrixWin / 2; k++) {
                        for (int m = j - matrixWin / 2; m <= j + matrixWin / 2; m++) {
                            if (cloud[k][m] == 127) {
                                cloudcnt++;
                            } else {
                                if (sum[k][m] != 0) {
                                    mean += sum[k][m];
                                    cnt++;
                                }
                            }

                        }
                    }
                    // Same requirement of more than matrixWin/2 cloud cells in the window, 26 or
                    // more of 2601 for a 51 window.
                    if (cloudcnt > matrixWin / 2) {
                        double ndwi = (data_f[2][i][j]-data_f[3][i][j])/(data_f[2][i][j]+data_f[3][i][j]);
                        if (ndwi < 0) {
                        if (!(data_f[0][i][j] < data_f[1][i][j] && data_f[1][i][j] < data_f[2][i][j] && data_f[2][i][j] < data_f[3][i][j] && data_f[3][i][j] > .2)
                            && !(data_f[0][i][j] > data_f[1][i][j] && data_f[1][i][j] < data_f[2][i][j] && data_f[2][i][j] < data_f[3][i][j] && (data_f[2][i][j] - data_f[0][i][j]) >= .2 * (data_f[0][i][j] - data_f[1][i][j]))) {
                                shadow[i][j] = 1;
                            }
                        } else {
                            mean = mean / cnt;

                            float stddev = 0.0f;
                            for (int k = i - matrixWin / 2; k <= i + matrixWin / 2; k++) {
                                for (int m = j - matrixWin / 2; m <= j + matrixWin / 2; m++) {
                                    if (cloud[k][m] != 127) {
                                        if (sum[k][m] != 0) {
                                            stddev += (sum[k][m] - mean) * (sum[k][m] - mean);
                                        }
                                    }
                                }
                            }

                            // Population standard deviation over the same cells that fed the mean.
                            stddev = (float) Math.sqrt(stddev / cnt);
                            if (mean > 0) {
                                if (sum[i][j] < mean - stddev - .018) {
                                    shadow[i][j] = 1;
                                } else {
                                    int percent = 0;
                                    if (mean < (.16 * noOfbandsToconsider)) {
                                        percent = 53;
                                    } else if (mean < (.19 * noOfbandsToconsider)) {
                                        percent = 68;
                                    } else if (mean < (.21 * noOfbandsToconsider)) {
                                        percent = 78;
                                    } else if (mean < (.24 * noOfbandsToconsider)) {
                                        percent = 85;
                                    } else {
                                        percent = 88;
                                    }
                                    value = (sum[i][j] / mean) * 100;
                                    if (value > 0 && value <= percent) {
                                        shadow[i][j] = 1;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        int shadowcnt = 0;
        int shadowMatrix = 3;

        for (int k = matrixWin / 2; k < noOfLines - matrixWin / 2; k += shadowMatrix) {
            for (int l = matrixWin / 2; l < pixs - matrixWin / 2; l += shadowMatrix) {
                shadowcnt = 0;
                for (int a = 0; a < shadowMatrix; a++) {
                    for (int b = 0; b < shadowMatrix; b++) {
                        if (shadow[k + a][l + b] == 1) {
                            shadowcnt++;
                        }
                    }
                }
                if (shadowcnt == 1) {
                    for (int a = 0; a < shadowMatrix; a++) {
                        for (int b = 0; b < shadowMatrix; b++) {
                            if (shadow[k + a][l + b] == 1) {
                                shadow[k + a][l + b] = 0;
                            }
                        }
                    }
                }
            }
        }
         shadowMatrix = 4;
        for (int k = matrixWin / 2; k < noOfLines - matrixWin / 2; k++) {
            for (int l = matrixWin / 2; l < pixs - matrixWin / 2; l++) {
                shadowcnt = 0;
                boolean found = false;
                for (int a = 0; a < shadowMatrix; a++) {
                    for (int b = 0; b < shadowMatrix; b++) {
                        if (a == 0 || b == 0 || a == shadowMatrix - 1 || b == shadowMatrix - 1) {
                            if (shadow[k + a][l + b] == 0) {
                                continue;
                            } else {
                                found = true;
                                break;
                            }
                        } else {
                            if (shadow[k + a][l + b] == 1) {
                                shadowcnt++;
                            }
                        }
                    }
                    if (found) {
                        break;
                    }
                }
                if (!found) {
                    if (shadowcnt <=3) {
                        for (int a = 0; a < shadowMatrix; a++) {
                            for (int b = 0; b < shadowMatrix; b++) {
                                if (shadow[k + a][l + b] == 1) {
                                    shadow[k + a][l + b] = 0;
                                }

                            }
                        }
                    }
                }

            }

        }

        return shadow;
    }

    /**
     * Delegates to ActiveArea.activeAreaCalc with a skip count of 0.
     */
    private void createAOI(String ndviFile) {
        ActiveArea a = new ActiveArea();
        a.activeAreaCalc(ndviFile, 0);
    }

    /**
     * Delegates to ActiveArea.activeAreaCalc with the given skip count.
     */
    private void createAOI(String ndviFile, int skipNum) {
        ActiveArea a = new ActiveArea();
        a.activeAreaCalc(ndviFile, skipNum);
    }

    /**
     * Writes a 0/1 byte mask for inputFile into cloudMaskFile with a separate rule set that reads
     * bands up to 7. The image is processed in 200-row strips stepped by map Y, and each strip
     * writes only the rows and columns more than 10 pixels from its edges, so the outer 10 columns
     * of the image are never written. Pixels whose band 5 equals backgroundVal are written as 0.
     */
    public void createCloudShadowByteData(String inputFile, String cloudMaskFile, boolean shadowMask, float backgroundVal) {
        GeneralClass g = new GeneralClass();
        ProductInfo pi = g.createPI(inputFile);

        TiffCreation tC = new TiffCreation();

        tC.initTiff(cloudMaskFile, pi.pixs, pi.scans, 1, 0);
        int noOfLines = 200;
        int tempy = 0;
        float data_f[][][] = null;
        byte cloud_data[][][];
        byte cloud[][];

        // matrixWindow 21 sets the shadow window and the output crop; focalWin 3 sets the window
        // for the band 0 range test.
        int matrixWindow = 21;
        int focalWin = 3;

        // Walks map Y from the top edge down, stepping by 180 rows times res; tempy turns the
        // current Y back into a row. Example with res 1 and top 1000: strip 1 starts at row 0 and
        // writes rows 10 to 189, strip 2 starts at row 180 and writes 190 to 369.
        for (double j = pi.ulVal[1]; j > pi.lrVal[1]; j -= (noOfLines - (matrixWindow - 1)) * pi.res) {
            matrixWindow = 21;
            // The last strip is cut to the rows left above the bottom edge, truncated to whole
            // rows; if 20 or fewer remain, the loop stops.
            if ((j - noOfLines * pi.res) <= pi.lrVal[1]) {
                noOfLines = (int) ((j - pi.lrVal[1]) / pi.res);
            }
            if (noOfLines > matrixWindow - 1) {
                cloud_data = new byte[1][noOfLines - (matrixWindow - 1)][pi.pixs - (matrixWindow - 1)];
                cloud = new byte[noOfLines][pi.pixs];
                tempy = (int) ((pi.ulVal[1] - j) / pi.res);
                data_f = pi.tf.getFullResFloatValues(pi.pixs, noOfLines, 0, tempy, pi.imgFile, 0, (int) pi.maxgray);
                float focalMinMax[][] = null;
                for (int i = focalWin / 2; i < noOfLines - (focalWin / 2); i++) {
                    focalMinMax = getMinMax(data_f, i, 0, pi.pixs, noOfLines, focalWin);
                    for (int k = focalWin / 2; k < pi.pixs - (focalWin / 2); k++) {
                        boolean found = false;
                        // A pixel is cloud (1) only when band 7 exceeds 0.199 and one more test
                        // holds: band 2 above 0.2, band 1 above 0.25, band 5 close to band 1 and
                        // bright, band 5 close to both bands 1 and 7 and brighter, or a band 0
                        // range over the 3x3 neighbourhood above 0.07.
                        if (data_f[7][i][k] > .199)
                        {
                            if (data_f[2][i][k] > .2) {
                                found = true;
                            } else if (data_f[1][i][k] > .25) {
                                found = true;
                            } else if (Math.abs(1 - (data_f[5][i][k] / data_f[1][i][k])) < .6 && data_f[5][i][k] > .203) {
                                found = true;
                            } else if (Math.abs(1 - (data_f[5][i][k] / data_f[1][i][k])) < .5 && Math.abs(1 - (data_f[5][i][k] / data_f[7][i][k])) < .37 && data_f[5][i][k] > .26) {
                                found = true;
                            } else if (focalMinMax[k][1] - focalMinMax[k][0] > .07) {
                                found = true;
                            }
                        }
                        if (found) {
                            cloud[i][k] = 1;
                        } else {
                            cloud[i][k] = 0;
                        }
                    }
                }

                // Shadows are folded into the same value 1, so the output does not tell cloud from
                // shadow.
                if (shadowMask) {
                    byte shadow[][] = new byte[noOfLines][pi.pixs];
                    // The 21 window keeps shadow marks at least 10 pixels from the strip edges,
                    // matching the crop below.
                    shadow = focalMeanPercentage(data_f, cloud, pi.pixs, noOfLines, pi.bands, matrixWindow); // Generate Shadow Mask
                    for (int i = 0; i < noOfLines; i++) {
                        for (int k = 0; k < pi.pixs; k++) {
                            if (shadow[i][k] == 1) {
                                cloud[i][k] = 1;
                            }
                        }
                    }
                }
                for (int i = matrixWindow / 2; i < noOfLines - matrixWindow / 2; i++) {
                    for (int k = matrixWindow / 2; k < pi.pixs - matrixWindow / 2; k++) {
                        if (data_f[5][i][k] == backgroundVal) {
                            cloud_data[0][i - matrixWindow / 2][k - matrixWindow / 2] = 0;
                        } else if (cloud[i][k] == 1) {
                            cloud_data[0][i - matrixWindow / 2][k - matrixWindow / 2] = 1;
                        } else {
                            cloud_data[0][i - matrixWindow / 2][k - matrixWindow / 2] = 0;
                        }
                    }
                }
                // Passes row tempy + 10 and column 10 with noOfLines - 20 rows and pixs - 20
                // columns, matching the size of cloud_data.
                tC.writeData(cloud_data, tempy + (matrixWindow / 2), noOfLines - (matrixWindow - 1), (matrixWindow / 2), pi.pixs - (matrixWindow - 1), 0);
            } else {
                break;
            }

        }
        double resy = pi.res;
        if (pi.resy != 0) {
            resy = pi.resy;
        }
        if (pi.projection.contains("Geo")) {
            tC.createTiff_Geog(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, pi.ulVal[0], pi.ulVal[1]);
        } else if (pi.projection.contains("UTM")) {

            char temp[] = new char[pi.hSphere.length()];
            temp = pi.hSphere.toCharArray();

            tC.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, pi.ulVal[0], pi.ulVal[1], pi.zone, temp[0]);
        } else {
            tC.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, pi.ulVal[0], pi.ulVal[1], pi.stdPar1, pi.stdPar2, pi.meridian, pi.orgPar, pi.falseEast, pi.falseNorth);
        } // if LCC

    }

    /**
     * Sizes the per-run arrays to the vector and names each mask after its image by replacing the
     * last four characters, so /data/scene.tif gives /data/scene_cldMsk.tif; every imgFile must be
     * at least four characters long.
     */
    private void bitMaskFiles(Vector piVec) {
        imageXMinMax = new double[piVec.size()][2];
        imageYMinMax = new double[piVec.size()][2];

        ndviFile = new String[piVec.size()];
        cldmskFile = new String[piVec.size()];

        pi = (ProductInfo) piVec.elementAt(0);
        // The first image's name is set before the loop, which starts at index 1.
        cldmskFile[0] = pi.imgFile.substring(0, pi.imgFile.length() - 4) + "_cldMsk.tif";

        for (int i = 1; i < piVec.size(); i++) {
            pi = (ProductInfo) piVec.elementAt(i);
            imageXMinMax[i] = u.getMinMax(pi.scnMtrX);
            imageYMinMax[i] = u.getMinMax(pi.scnMtrY);
            cldmskFile[i] = pi.imgFile.substring(0, pi.imgFile.length() - 4) + "_cldMsk.tif";
        }
    }

    /**
     * Finds the area shared by all images: the largest minimum and smallest maximum of X, and
     * likewise of Y, across their coordinate ranges, and names an output file and an .aoi file per
     * image with the given suffix. Example: X ranges 0 to 1000 and 200 to 1200 give ULX 200 and
     * LRX 1000; at res 100 that is mvcWidth 8.
     */
    private void setOutputExtremesIntersect_VHI(Vector piVec, String ext) {
        imageXMinMax = new double[piVec.size()][2];
        imageYMinMax = new double[piVec.size()][2];

        outFile = new String[piVec.size()];
        aoiFile = new String[piVec.size()];
        pi = (ProductInfo) piVec.elementAt(0);
        imageXMinMax[0] = u.getMinMax(pi.scnMtrX);
        imageYMinMax[0] = u.getMinMax(pi.scnMtrY);
        outFile[0] = pi.imgFile.substring(0, pi.imgFile.length() - 4) + "_" + ext + ".tif";
        aoiFile[0] = pi.imgFile.substring(0, pi.imgFile.length() - 4) + ".aoi";

        outputULX = imageXMinMax[0][0];
        outputLRX = imageXMinMax[0][1];
        outputULY = imageYMinMax[0][1];
        outputLRY = imageYMinMax[0][0];

        for (int i = 1; i < piVec.size(); i++) {
            pi = (ProductInfo) piVec.elementAt(i);
            imageXMinMax[i] = u.getMinMax(pi.scnMtrX);
            imageYMinMax[i] = u.getMinMax(pi.scnMtrY);
            outFile[i] = pi.imgFile.substring(0, pi.imgFile.length() - 4) + "_" + ext + ".tif";
            aoiFile[i] = pi.imgFile.substring(0, pi.imgFile.length() - 4) + ".aoi";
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
        // Resolution comes from the last image in the vector; images that share no area give a
        // zero or negative size.
        mvcWidth = (int) ((outputLRX - outputULX) / pi.res);
        mvcHeight = ((int) ((outputULY - outputLRY) / pi.res));
        System.out.println("mvcWidth Height =" + mvcWidth + " " + mvcHeight);
    }

    /**
     * Creates and shows the window on the Swing event thread.
     */
    public static void main(String args[]) {

        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new CloudMsk().setVisible(true);
            }
        });
    }
    /**
     * Widgets created by initComponents; only the panel is public.
     */
    public javax.swing.JPanel MAINPanel;
    private javax.swing.JButton browseBut;
    private javax.swing.JButton closeBut;
    private javax.swing.JButton cloudBitMask;
    private javax.swing.JTextField cloudTxt;
    private javax.swing.JButton delAllBut;
    private javax.swing.JButton delBut;
    /**
     * Shows the entries of model; its selected index is also the index used to remove from piVec.
     */
    private javax.swing.JList fileLst;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JCheckBox lulc_ck;
    private javax.swing.JTextField shadowTxt;
    private javax.swing.ButtonGroup union_inter_BG;
}
