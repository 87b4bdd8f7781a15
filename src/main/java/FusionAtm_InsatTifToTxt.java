/*
 * A Swing window takes the paths of two TIFF rasters and an output name, then writes a
 * comma-separated text table with one row per pixel of the first raster. The three Browse buttons
 * fill the path fields. The convert button passes the field texts to predictAndConvToTxt, which
 * loads both files through ProductInfo and hands the loaded objects to its overload. That overload
 * reads both rasters in blocks of scan lines at matching row offsets. It writes the two bands of
 * the second file as the lat and lgt columns, then writes the first file's band values against a
 * fixed table of 40 heights.
 */
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The frame owns every widget as a field. The three text fields are the only state shared between
 * the Browse handlers and the conversion.
 */
public class FusionAtm_InsatTifToTxt extends javax.swing.JFrame {

    /** Creates new form FusionAtm_InsatTifToTxt() */
    public FusionAtm_InsatTifToTxt() {
        // Every component field is created inside initComponents, so it must run before any
        // handler reads a text field.
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        mainPanel = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        outBrowseBut = new javax.swing.JButton();
        outFileTxt = new javax.swing.JTextField();
        closeBut = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        filenameTxt = new javax.swing.JTextField();
        browseBut = new javax.swing.JButton();
        jButton1 = new javax.swing.JButton();
        jLabel6 = new javax.swing.JLabel();
        latLgtFile = new javax.swing.JTextField();
        browseLatLgtBut = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();

        // Closing the window ends the whole JVM, the same as the Close button.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        mainPanel.setBackground(new java.awt.Color(204, 204, 255));
        mainPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 153, 153)), "Write Tif to Txt", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, null, new java.awt.Color(255, 0, 102)));

        jLabel3.setText("Enter Output Filename:");

        outBrowseBut.setText("Browse");
        outBrowseBut.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                outBrowseButActionPerformed(evt);
            }
        });

        closeBut.setText("Close");
        closeBut.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButActionPerformed(evt);
            }
        });

        jLabel2.setText("Enter Input Filename: ");

        browseBut.setText("Browse");
        browseBut.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseButActionPerformed(evt);
            }
        });

        jButton1.setText("Predict and Convert to Text");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jLabel6.setText("Enter Lat Lgt Filename: ");

        browseLatLgtBut.setText("Browse");
        browseLatLgtBut.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseLatLgtButActionPerformed(evt);
            }
        });

        jLabel1.setText("Insat 3D Temp file");

        jLabel4.setText("Insat 3D Lat Lgt file");

        // The panel has three rows: input path, lat/lgt path and output path, each with a Browse
        // button. The convert and Close buttons sit in a fourth row. The two input fields get
        // fixed preferred widths of 550 and 548 pixels.
        javax.swing.GroupLayout mainPanelLayout = new javax.swing.GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel3)
                            .addComponent(jLabel2))
                        .addGap(4, 4, 4)
                        .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                    .addComponent(browseLatLgtBut)
                                    .addGroup(mainPanelLayout.createSequentialGroup()
                                        .addComponent(filenameTxt, javax.swing.GroupLayout.PREFERRED_SIZE, 550, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(browseBut)))
                                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                                    .addComponent(outFileTxt)
                                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                    .addComponent(outBrowseBut)))
                            .addGroup(mainPanelLayout.createSequentialGroup()
                                .addGap(181, 181, 181)
                                .addComponent(jButton1)
                                .addGap(18, 18, 18)
                                .addComponent(closeBut))))
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(jLabel6)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(latLgtFile, javax.swing.GroupLayout.PREFERRED_SIZE, 548, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addGap(19, 19, 19)
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel4))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(filenameTxt, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(browseBut)
                    .addComponent(jLabel1))
                .addGap(8, 8, 8)
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel6)
                    .addComponent(latLgtFile, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(browseLatLgtBut)
                    .addComponent(jLabel4))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(outFileTxt, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(outBrowseBut))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 12, Short.MAX_VALUE)
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(closeBut)
                    .addComponent(jButton1))
                .addContainerGap())
        );

        // Sets only the accessibility name of the convert button; the visible label stays as set
        // above.
        jButton1.getAccessibleContext().setAccessibleName("convToGeo");

        // The content pane holds nothing but mainPanel, so the window's size comes from the
        // panel's preferred size once pack runs.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(mainPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(mainPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void browseButActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_browseButActionPerformed
    JFileChooser chooser = new JFileChooser();
    // A throwaway hidden frame serves as the dialog's parent and is disposed as soon as the modal
    // dialog returns.
    JFrame frame = new JFrame();
    FileNameExtensionFilter filter = new FileNameExtensionFilter(
            "*.tif", "tif");
    chooser.setFileFilter(filter);
    int r = chooser.showOpenDialog(frame);
    frame.dispose();
    File file = chooser.getSelectedFile();
    // Cancelling, closing the dialog or selecting nothing returns here and leaves the field's
    // previous text untouched.
    if(file == null || r != JFileChooser.APPROVE_OPTION)return;
    if (file != null || !file.toString().equals("")) {
      // Stores the absolute path, so the later read does not depend on the working directory.
      filenameTxt.setText(file.getAbsolutePath().toString());
    } 
}//GEN-LAST:event_browseButActionPerformed

    private void outBrowseButActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_outBrowseButActionPerformed
    JFileChooser chooser = new JFileChooser();
    JFrame frame = new JFrame();
    FileNameExtensionFilter filter = new FileNameExtensionFilter(
            "*.tif", "tif");
    chooser.setFileFilter(filter);
    // The save dialog only picks a name and creates no file. The conversion later drops a
    // four-character extension from this name and appends "_original.txt".
    int r = chooser.showSaveDialog(frame);
    frame.dispose();
    File file = chooser.getSelectedFile();
    if(file == null || r != JFileChooser.APPROVE_OPTION)return;
    if (file != null || !file.toString().equals("")) {
      outFileTxt.setText(file.getAbsolutePath().toString());
    } 
}//GEN-LAST:event_outBrowseButActionPerformed

    private void closeButActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_closeButActionPerformed
        System.exit(0);
}//GEN-LAST:event_closeButActionPerformed

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        // The field texts are passed exactly as typed, with no trimming. An empty output name is
        // rejected later by the overload.
        predictAndConvToTxt(filenameTxt.getText(), latLgtFile.getText(), outFileTxt.getText());
}//GEN-LAST:event_jButton1ActionPerformed

    private void browseLatLgtButActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_browseLatLgtButActionPerformed
    JFileChooser chooser = new JFileChooser();
    // Same chooser flow as the input Browse button, but it fills the lat/lgt path field.
    JFrame frame = new JFrame();
    FileNameExtensionFilter filter = new FileNameExtensionFilter(
            "*.tif", "tif");
    chooser.setFileFilter(filter);
    int r = chooser.showOpenDialog(frame);
    frame.dispose();
    File file = chooser.getSelectedFile();
    if(file == null || r != JFileChooser.APPROVE_OPTION)return;
    if (file != null || !file.toString().equals("")) {
      latLgtFile.setText(file.getAbsolutePath().toString());
    } 
}//GEN-LAST:event_browseLatLgtButActionPerformed

    /**
     * Loads the data raster, then the lat/lgt raster, and converts only if both load. The data
     * raster is read first, so a bad data file stops before the lat/lgt file is touched, and
     * nothing is written.
     */
    public void predictAndConvToTxt(String file, String latLgtFile, String outfile) {
        ProductInfo pi = new ProductInfo();
        ProductInfo latLgtPi = new ProductInfo();
        try {
            pi.flushData();
            if (pi.readTiff(file)) {
                // The reader object tf gets the same bytesP as its owning ProductInfo before the
                // overload reads pixel blocks through tf.
                pi.tf.bytesP = pi.bytesP;
                pi.printProdInfo();
            } else {
                // The message joins the path directly to the text with no separator.
                JOptionPane.showMessageDialog(null, "Not a Tiff File" + file);
                return;
            }
            
            latLgtPi.flushData();
            if (latLgtPi.readTiff(latLgtFile)) {
                latLgtPi.tf.bytesP = latLgtPi.bytesP;
                latLgtPi.printProdInfo();
            } else {
                JOptionPane.showMessageDialog(null, "Not a Tiff File" + latLgtFile);
                return;
            }
        } catch (Exception e) {
            // Any exception from either load lands here, and the message names both paths because
            // it cannot tell which one failed.
            JOptionPane.showMessageDialog(null, "Exception Not a Tiff File" + file + " or "+ latLgtFile);
            return;
        }
        // Only reached when both readTiff calls returned true.
        predictAndConvToTxt(pi, latLgtPi, outfile);
    }

    /**
     * Streams the two rasters into the text file block by block, so only noOfLines rows of each
     * are in memory at once. It writes nothing if pi is null or outfile is empty.
     */
    public void predictAndConvToTxt(ProductInfo pi, ProductInfo latLgtPi, String outfile) {
        if (pi != null) {
            float data_f[][][] = null;
            float data_latLgt[][][] = null;
            // Block height in scan lines. It is shrunk for the final block so reads never run past
            // pi.scans.
            int noOfLines = 200;
            // Forty heights in strictly descending order. They become the header columns, and the
            // interpolation loop below walks them in order, so the order must be kept.
            float[] height_kms = {71.94f, 66.53f, 59.39f, 53.98f, 50.82f, 48.57f, 45.41f, 43.17f, 41.43f, 38.80f, 36.02f, 32.86f, 30.61f, 28.87f, 27.45f, 23.47f, 22.05f, 20.84f, 19.33f, 18.06f, 16.97f, 15.72f, 14.9f, 12.65f, 10.91f, 9.49f, 8.29f, 7.25f, 6.68f, 5.91f, 5.51f, 4.49f, 3.83f, 3.22f, 2.88f, 2.04f, 1.37f, 0.75f, 0.50f, 0.1f};
            float [] intervals = {71.94f, 66.53f, 59.39f, 53.98f, 50.82f, 48.57f, 45.41f, 43.17f, 41.43f,
            41.3f, 41.2f, 41.1f, 41.0f, 40.9f, 40.8f, 40.7f, 40.6f, 40.5f, 40.4f, 40.3f, 40.2f, 40.1f, 40.0f, 39.9f, 39.8f, 39.7f, 39.6f, 39.5f, 39.4f, 39.3f, 39.2f, 39.1f, 39.0f, 38.9f, 38.8f, 38.7f, 38.6f, 38.5f, 38.4f, 38.3f, 38.2f, 38.1f, 38.0f, 37.9f, 37.8f, 37.7f, 37.6f, 37.5f, 37.4f, 37.3f, 37.2f, 37.1f, 37.0f, 36.9f, 36.8f, 36.7f, 36.6f, 36.5f, 36.4f, 36.3f, 36.2f, 36.1f, 36.02f, 35.9f, 35.8f, 35.7f, 35.6f, 35.5f, 35.4f, 35.3f, 35.2f, 35.1f, 35.0f, 34.9f, 34.8f, 34.7f, 34.6f, 34.5f, 34.4f, 34.3f, 34.2f, 34.1f, 34.0f, 33.9f, 33.8f, 33.7f, 33.6f, 33.5f, 33.4f, 33.3f, 33.2f, 33.1f, 33.0f, 32.9f, 32.86f, 32.8f, 32.7f, 32.6f, 32.5f, 32.5f, 32.4f, 32.3f, 32.2f, 32.1f, 32.0f, 31.9f, 31.8f, 31.7f, 31.6f, 31.5f, 31.4f, 31.3f, 31.2f, 31.1f, 31.0f, 30.9f, 30.8f, 30.7f, 30.61f, 30.5f, 30.4f, 30.3f, 30.2f, 30.1f, 30.0f, 29.9f, 29.8f, 29.7f, 29.6f, 29.5f, 29.4f, 29.3f, 29.2f, 29.1f, 29.0f, 28.9f, 28.87f, 28.8f, 28.7f, 28.6f, 28.5f, 28.4f, 28.3f, 28.2f, 28.1f, 28.0f, 27.9f, 27.8f, 27.7f, 27.6f, 27.5f, 27.45f, 27.4f, 27.3f, 27.2f, 27.1f, 27.0f, 26.9f, 26.8f, 26.7f, 26.6f, 26.5f, 26.4f, 26.3f, 26.2f, 26.1f, 26.0f, 25.9f, 25.8f, 25.7f, 25.6f, 25.5f, 25.4f, 25.3f, 25.2f, 25.1f, 25.0f, 24.9f, 24.8f, 24.7f, 24.6f, 24.5f, 24.4f, 24.3f, 24.2f, 24.1f, 24.0f, 23.9f, 23.8f, 23.7f, 23.6f, 23.5f, 23.47f, 23.4f, 23.3f, 23.2f, 23.1f, 23.0f, 22.9f, 22.8f, 22.7f, 22.6f, 22.5f, 22.4f, 22.3f, 22.2f, 22.1f, 22.05f, 21.9f, 21.8f, 21.7f, 21.6f, 21.5f, 21.4f, 21.3f, 21.2f, 21.1f, 21.0f, 20.9f, 20.84f, 20.8f, 20.7f, 20.6f, 20.5f, 20.4f, 20.3f, 20.2f, 20.1f, 20.0f, 19.9f, 19.8f, 19.7f, 19.6f, 19.5f, 19.4f, 19.33f, 19.2f, 19.1f, 19.0f, 18.9f, 18.8f, 18.7f, 18.6f, 18.5f, 18.4f, 18.3f, 18.2f, 18.1f, 18.06f, 17.9f, 17.8f, 17.7f, 17.6f, 17.5f, 17.4f, 17.3f, 17.2f, 17.1f, 17.0f, 16.97f, 16.8f, 16.7f, 16.6f, 16.5f, 16.4f, 16.3f, 16.2f, 16.1f, 16.0f, 15.9f, 15.8f, 15.72f, 15.6f, 15.5f, 15.4f, 15.3f, 15.2f, 15.1f, 15.0f, 14.9f, 14.8f, 14.7f, 14.6f, 14.5f, 14.4f, 14.3f, 14.2f, 14.1f, 14.0f, 13.9f, 13.8f, 13.7f, 13.6f, 13.5f, 13.4f, 13.3f, 13.2f, 13.1f, 13.0f, 12.9f, 12.8f, 12.7f, 12.65f, 12.6f, 12.5f, 12.4f, 12.3f, 12.2f, 12.1f, 12.0f, 11.9f, 
            11.8f, 11.7f, 11.6f, 11.5f, 11.4f, 11.3f, 11.2f, 11.1f, 11.0f, 10.91f, 10.8f, 10.7f, 10.6f, 10.5f, 10.4f, 10.3f, 10.2f, 10.1f, 10.0f, 9.9f, 9.8f, 9.7f, 9.6f, 9.49f, 9.4f, 9.3f, 9.2f, 9.1f, 9.0f, 8.9f, 8.8f, 8.7f, 8.6f, 8.5f, 8.4f, 8.29f, 8.2f, 8.1f, 8.0f, 7.9f, 7.8f, 7.7f, 7.6f, 7.5f, 7.4f, 7.3f, 7.25f, 7.2f, 7.1f, 7.0f, 6.9f, 6.8f, 6.7f, 6.68f, 6.6f, 6.5f, 6.4f, 6.3f, 6.2f, 6.1f, 6.0f, 5.91f, 5.8f, 5.7f, 5.6f, 5.51f, 5.4f, 5.3f, 5.2f, 5.1f, 5.0f, 4.9f, 4.8f, 4.7f, 4.6f, 4.49f, 4.4f, 4.3f, 4.2f, 4.1f, 4.0f, 3.9f, 3.83f, 3.7f, 3.6f, 3.5f, 3.4f, 3.3f, 3.22f, 3.1f, 3.0f, 2.9f, 2.88f, 2.8f, 2.7f, 2.6f, 2.5f, 2.4f, 2.3f, 2.2f, 2.1f, 2.04f, 1.9f, 1.8f, 1.7f, 1.6f, 1.5f, 1.4f, 1.37f, 1.3f, 1.2f, 1.1f, 1.0f, 0.9f, 0.8f, 0.75f, 0.7f, 0.6f, 0.5f, 0.4f, 0.3f, 0.2f, 0.1f};
            float x, x1, x2;
            x = x1 = x2 = 0;
            float y, y1, y2;
            y = y1 = y2 =0;
            // The empty-name check runs before any file is created, so no stray "_original.txt"
            // appears.
            if (outfile.equals("")) {
                JOptionPane.showMessageDialog(null, "Enter Output Filename");
                return;
            }
            BufferedWriter txt = null;
            try {
                // Drops the last four characters only when the fourth from the end is a dot. For
                // example, "out.tif" becomes "out_original.txt", while "a.b" (length 3) becomes
                // "a.b_original.txt".
                txt = new BufferedWriter(new FileWriter((outfile.length() > 4 && outfile.charAt(outfile.length() - 4) == '.' ? outfile.substring(0, outfile.length() - 4) : outfile) + "_original.txt"));
                // The header holds the two coordinate names followed by the 40 heights, one column
                // for each value written per row.
                txt.write("lat, lgt");
                for (int i = 0; i < height_kms.length; i++) {
                    txt.write("," + height_kms[i]);
                }
                txt.write("\n");
                // With pi.scans = 450 the blocks start at rows 0, 200 and 400. The last one covers
                // 50 rows.
                for (int i = 0; i < pi.scans; i += noOfLines) {
                    if (i + noOfLines > pi.scans) {
                        noOfLines = pi.scans - i;
                    }
                    if (noOfLines <= 0) {
                        break;
                    }
                    System.out.println("NNNNNNNNNNNNNNNNNNNo of lines="+noOfLines);
                    // Both rasters are read at the same starting row i and the same row count. The
                    // loops below index the lat/lgt block with the first raster's width, so the
                    // two rasters are expected to share dimensions. A mismatch that indexes past
                    // an array ends in the catch block.
                    data_f = pi.tf.getFullResFloatValues(pi.pixs, noOfLines, 0, i, pi.imgFile, 0, (int) pi.maxgray);
                    data_latLgt = latLgtPi.tf.getFullResFloatValues(latLgtPi.pixs, noOfLines, 0, i, latLgtPi.imgFile, 0, (int) latLgtPi.maxgray);
                    for (int k = 0; k < noOfLines; k++) {
                        for (int l = 0; l < pi.pixs; l++) {
                            // Band 0 of the lat/lgt raster goes under "lat" and band 1 under
                            // "lgt".
                            txt.write( data_latLgt[0][k][l] + ", " + data_latLgt[1][k][l]);
                            int increment =0;
                            // Each pixel restarts at the top height; increment is the index of the
                            // next height to emit.
                            y = height_kms[increment];
                            // linear interpolation between adjacent bands; -999 marks missing data
                            for (int j = 0; j < pi.bands -1; j++) {
                                
                                x1 = data_f[j][k][l];
                                y1 = height_kms[j];
                                x2 = data_f[j+1][k][l];
                                y2 = height_kms[j+1];
                                
                                // The loop emits every remaining height inside the half-open range
                                // (y2, y1]. For example, with y1 = 71.94 and y2 = 66.53, y = 71.94
                                // is written. Then y becomes 66.53, which fails the strict test
                                // and is left for the next band pair. Because every table height
                                // is also a band boundary, each pair writes exactly one value,
                                // equal to x1. With 40 bands that gives 39 values here plus the
                                // final one, matching the 40 header columns.
                                for(;y >y2 && y <=y1; y = height_kms[increment]){
                                    if(x1 != -999 && x2 != -999){
                                        // Straight-line interpolation between (y1, x1) and (y2,
                                        // x2). For example, y = 15, y1 = 20, y2 = 10, x1 = 300 and
                                        // x2 = 280 gives (-5)(-20)/(-10) + 300 = 290. When y
                                        // equals y1, the result is x1.
                                        x = (y - y1) * (x2 - x1) / (y2 - y1) + x1;
                                    
                                    } else {
                                        // If either neighbouring band holds the -999 missing
                                        // marker, the output is -999 too rather than a blend of a
                                        // real value with the marker.
                                        x = -999;
                                    }
                                    txt.write(", " + x);
                                    increment++;
                                }
                            }
                            // Closes the row with the last band's value. If pi.bands is 1 or less,
                            // the loop never runs and x2 keeps its initial 0, so the row ends in
                            // 0.0. With more than 40 bands, height_kms[j+1] indexes past the
                            // table, and the exception goes to the catch block with the file
                            // partly written.
                            txt.write( "," + x2 +"\n");
                        }
                    }
                    // Progress line printed once per block, showing its starting row against the
                    // total.
                    System.out.println("i="+i +" "+pi.scans);
                }
                // Closing flushes the buffered rows; without it the tail of the table could be
                // lost.
                txt.close();
            } catch (Exception e) {
                System.out.println("Exception Active Area =" + e);
                // Releases the partly written file. A second failure while closing is ignored so
                // the user still sees the dialog.
                try {
                    if (txt != null) txt.close();
                } catch (Exception e1) {
                }
                // The same message is shown whatever the exception was, including write errors.
                JOptionPane.showMessageDialog(null, "Active Input File is not a Tiff File");
            }
        }
        return;
    }
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Builds and shows the frame on the event dispatch thread, where Swing components are
        // meant to be created.
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                new FusionAtm_InsatTifToTxt().setVisible(true);
            }
        });
    }
    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JButton browseBut;
    private javax.swing.JButton browseLatLgtBut;
    private javax.swing.JButton closeBut;
    /**
     * Path of the data raster whose bands are written against the heights; its row is labelled
     * "Insat 3D Temp file".
     */
    private javax.swing.JTextField filenameTxt;
    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel6;
    /**
     * Path of the raster whose bands 0 and 1 supply the lat and lgt columns.
     */
    private javax.swing.JTextField latLgtFile;
    /**
     * Public, unlike the other widgets, so other code can reach the panel directly.
     */
    public javax.swing.JPanel mainPanel;
    private javax.swing.JButton outBrowseBut;
    /**
     * Output name. Its four-character extension, if present, is replaced by "_original.txt" when
     * the file is written.
     */
    private javax.swing.JTextField outFileTxt;
    // End of variables declaration//GEN-END:variables
}
