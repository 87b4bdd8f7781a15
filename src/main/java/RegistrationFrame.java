/*
 * A Swing window that resamples an input GeoTIFF onto the pixel grid of a reference GeoTIFF from
 * paired control points, and can also start an active-area calculation on another file. Process
 * hands the text fields to register. register reads both control-point files through getGCPs,
 * loads both images into ProductInfo objects, turns each point from projected metres into degrees
 * and then into pixel/line through getPixLine, and fits an affine model (fewer than six points) or
 * the polynomial model held in conv (six or more). It maps the points in piIn.imgPix/imgLin
 * forward to size the output, then fills the output in blocks of lines by mapping each output
 * pixel back into a window of the input. The bands go to TiffCreation, and one extent record per
 * output row goes to a companion .aoi file.
 */
import Utils.Utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.filechooser.FileNameExtensionFilter;

public class RegistrationFrame extends javax.swing.JFrame {
    
    
    /**
     * Supplies the affine coefficient fit and the affine point mapping, both used only when fewer
     * than six control points are given.
     */
    Utilities u;
    /**
     * piIn and piRef hold the loaded input and reference images. register replaces both with new
     * instances on every run, so the objects made in the constructor only hold the fields until
     * the first Process.
     */
    ProductInfo piIn, piRef,  piTemp;
    /**
     * Polynomial model reused across runs. setArray must be called before getForwardXY or
     * getReverseXY, and register does that only when there are six or more control points.
     */
    get2OrderPolyCoeff conv;
    /**
     * Written into the zero pixels before the first and after the last non-zero band-0 pixel of
     * each output row. A value of 0 turns that filling off.
     */
    float backgroundVal = -3f;
    
    /** Creates new form RegistrationFrame */
    public RegistrationFrame() {
        // Must run before any handler fires, since it creates every text field and button the
        // handlers read.
        initComponents();
        u = new Utilities();
        piIn = new ProductInfo();
        piRef = new ProductInfo();
        piTemp = new ProductInfo();
        conv = new get2OrderPolyCoeff();
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        inputFileTxt = new javax.swing.JTextField();
        inputBrowseBut = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        inGcpFileTxt = new javax.swing.JTextField();
        inGcpBrowseBut = new javax.swing.JButton();
        jLabel4 = new javax.swing.JLabel();
        refGcpFileTxt = new javax.swing.JTextField();
        refGcpBrowseBut = new javax.swing.JButton();
        processBut = new javax.swing.JButton();
        closeBut = new javax.swing.JButton();
        jLabel5 = new javax.swing.JLabel();
        refFileTxt = new javax.swing.JTextField();
        refBrowseBut = new javax.swing.JButton();
        outRegFileTxt = new javax.swing.JTextField();
        jLabel6 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        activeTxt = new javax.swing.JTextField();
        activeBut = new javax.swing.JButton();
        regBrowseBut = new javax.swing.JButton();

        // Closing the window ends the whole JVM, the same as the Close button.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 24));
        jLabel1.setText("Registration & Active Area Calculation");

        // Process reads whatever text is in this field when clicked, so the initial text matters
        // only if the user leaves it unchanged.
        inputFileTxt.setText("E:\\\\operator\\\\GCPCollect\\\\new\\\\122837300101_msk.tif");
        inputFileTxt.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                inputFileTxtActionPerformed(evt);
            }
        });

        inputBrowseBut.setLabel("Browse");
        inputBrowseBut.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Passing "tif" limits the chooser to .tif files. The GCP browse buttons pass null
                // so that any file is listed.
                browse(inputFileTxt, "tif");
            }
        });

        jLabel2.setText("Input File:");

        jLabel3.setText("Input GCP File:");

        inGcpFileTxt.setText("E:\\\\operator\\\\GCPCollect\\\\new\\\\ingcps.txt");
        inGcpFileTxt.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                inGcpFileTxtActionPerformed(evt);
            }
        });

        inGcpBrowseBut.setLabel("Browse");
        inGcpBrowseBut.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browse(inGcpFileTxt, null);
            }
        });

        jLabel4.setText("Ref Gcp File:");

        refGcpFileTxt.setText("E:\\\\operator\\\\GCPCollect\\\\new\\\\refgcps.txt");

        refGcpBrowseBut.setLabel("Browse");
        refGcpBrowseBut.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browse(refGcpFileTxt, null);
            }
        });

        processBut.setLabel("Process");
        processBut.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                processButActionPerformed(evt);
            }
        });

        closeBut.setLabel("Close");
        closeBut.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButActionPerformed(evt);
            }
        });

        jLabel5.setText("Ref File:");

        refFileTxt.setText("E:\\\\operator\\\\GCPCollect\\\\new\\\\9-13-17nov11_360_new1.tif");
        refFileTxt.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                refFileTxtActionPerformed(evt);
            }
        });

        refBrowseBut.setLabel("Browse");
        refBrowseBut.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browse(refFileTxt, "tif");
            }
        });

        outRegFileTxt.setText("E:\\\\operator\\\\GCPCollect\\\\new\\\\reg_9_13_msk.tif");

        jLabel6.setText("OutRegFile :");

        jLabel7.setText("Active Area calculateion");

        activeTxt.setText("E:\\\\operator\\\\Reference\\\\mosaic\\\\9-12-19jan2012-ndvi-n.tif");

        activeBut.setLabel("Active Area");
        activeBut.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                activeButActionPerformed(evt);
            }
        });

        regBrowseBut.setText("Browse");
        regBrowseBut.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                regBrowseButActionPerformed(evt);
            }
        });

        // GroupLayout requires every component to appear in both the horizontal and the vertical
        // group, so adding a field means placing it in both or layout fails at run time.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally the title sits in its own row. The GCP rows, the output/active rows and the
        // input/reference rows are parallel groups indented by 22 pixels.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(96, 96, 96)
                .addComponent(jLabel1)
                .addGap(89, 89, 89))
            .addGroup(layout.createSequentialGroup()
                .addGap(22, 22, 22)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel4)
                            .addComponent(jLabel3))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(inGcpFileTxt, GroupLayout.DEFAULT_SIZE, 391, Short.MAX_VALUE)
                            .addComponent(refGcpFileTxt, GroupLayout.DEFAULT_SIZE, 391, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(refGcpBrowseBut)
                            .addComponent(inGcpBrowseBut)))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(1, 1, 1)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel7)
                            .addComponent(jLabel6))
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addGap(42, 42, 42)
                                .addComponent(processBut)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(closeBut, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE))
                            .addGroup(layout.createSequentialGroup()
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                    .addComponent(outRegFileTxt)
                                    .addComponent(activeTxt, GroupLayout.PREFERRED_SIZE, 289, GroupLayout.PREFERRED_SIZE))
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(regBrowseBut)
                                    .addComponent(activeBut))))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(23, 23, 23)
                        .addComponent(jLabel5)
                        .addGap(18, 18, 18)
                        .addComponent(refFileTxt, GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE)
                        .addGap(10, 10, 10)
                        .addComponent(refBrowseBut))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(23, 23, 23)
                        .addComponent(jLabel2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(inputFileTxt, GroupLayout.DEFAULT_SIZE, 387, Short.MAX_VALUE)
                        .addGap(10, 10, 10)
                        .addComponent(inputBrowseBut)))
                .addGap(71, 71, 71))
        );
        // Vertically, Process and Close sit 77 pixels below the top of the GCP block, so they line
        // up beside the two GCP rows rather than under them.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(1, 1, 1)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(inputFileTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel2)))
                    .addComponent(inputBrowseBut))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(4, 4, 4)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel5)
                            .addComponent(refFileTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addComponent(refBrowseBut))
                .addGap(13, 13, 13)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(77, 77, 77)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(processBut)
                            .addComponent(closeBut)))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(inGcpBrowseBut)
                            .addComponent(inGcpFileTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel3))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(refGcpBrowseBut)
                            .addComponent(refGcpFileTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel4))))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel6)
                    .addComponent(outRegFileTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(regBrowseBut))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel7)
                    .addComponent(activeTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(activeBut))
                .addContainerGap(39, Short.MAX_VALUE))
        );

        // Sizes the frame to the preferred sizes the groups above produce.
        pack();
    }

    private void inputFileTxtActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void closeButActionPerformed(java.awt.event.ActionEvent evt) {
        // Ends the process outright. Any registration still in progress on this thread cannot be
        // running, because register runs on the event thread that delivers this click.
        System.exit(0);
    }

    private void processButActionPerformed(java.awt.event.ActionEvent evt) {
        // The input and reference paths are trimmed. The GCP and output paths are passed exactly
        // as typed, so surrounding spaces in those fields reach the file calls unchanged. register
        // runs on the event thread, so the window does not repaint until it returns.
        register(inputFileTxt.getText().trim(), refFileTxt.getText().trim(), inGcpFileTxt.getText(), refGcpFileTxt.getText(), outRegFileTxt.getText(),
                backgroundVal);
    }

    private void refFileTxtActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void activeButActionPerformed(java.awt.event.ActionEvent evt) {
        // The ActiveArea object gets the path from activeTxt and is not kept by this frame.
        new ActiveArea(activeTxt.getText());
    }

    private void regBrowseButActionPerformed(java.awt.event.ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();

        // A throwaway frame serves as the dialog parent and is disposed as soon as the dialog
        // returns.
        JFrame frame = new JFrame();
        FileNameExtensionFilter filter = new FileNameExtensionFilter("*.tif", "tif");
        chooser.setFileFilter(filter);
        int r = chooser.showSaveDialog(frame);
        frame.dispose();
        File file = chooser.getSelectedFile();
        // A cancelled dialog or an empty selection leaves the output field as it was.
        if (file == null || r != JFileChooser.APPROVE_OPTION) {
            return;
        }
        if (file != null || !file.toString().equals("")) {
            outRegFileTxt.setText(file.getAbsolutePath().toString());
        }

    }

    private void inGcpFileTxtActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /* Browse of the input, GCP and reference files: the chosen file goes to txt */
    private void browse(javax.swing.JTextField txt, String ext) {
        // Shared by the four open-file buttons. The chosen absolute path replaces the text of txt.
        JFileChooser chooser = new JFileChooser();
        if (ext != null) {
            chooser.setFileFilter(new FileNameExtensionFilter("*." + ext, ext));
        }
        // Blocks until the chooser closes. This frame is the parent, so the dialog centres over
        // it.
        int r = chooser.showOpenDialog(this);
        File file = chooser.getSelectedFile();
        // The field changes only on approval, so cancelling keeps the previous path.
        if (file != null && r == JFileChooser.APPROVE_OPTION) {
            txt.setText(file.getAbsolutePath());
        }
    }

   
    
    
    /**
     * Runs the whole registration. It returns early with a message dialog when the images cannot
     * be read, the point counts differ, or the output would be empty. Exceptions while writing are
     * caught and reported in a dialog. The point arrays start as coordinates read from the files
     * and, after the conversion loop, hold pixel/line positions in each image.
     */
    public void register(String inFile, String refFile, String inGcpFile, String refGcpFile, String outputfilename, float backgroundVal) {
        double[] inGCPx = new double[0], inGCPy = new double[0], refGCPx = new double[0], refGCPy = new double[0];

        // getGCPs clears both vectors if any token fails to parse as a float, so these double
        // parses see only numeric text or nothing at all.
        Vector x = new Vector();
        Vector y = new Vector();
        getGCPs(inGcpFile, x, y);
        inGCPx = new double[x.size()];
        inGCPy = new double[y.size()];
        for (int i = 0; i < x.size(); i++) {
            inGCPx[i] = Double.parseDouble(x.get(i).toString());
            inGCPy[i] = Double.parseDouble(y.get(i).toString());
        }
        // New vectors keep the reference points from being appended after the input points.
        x = new Vector();
        y = new Vector();

        getGCPs(refGcpFile, x, y);
        refGCPx = new double[x.size()];
        refGCPy = new double[y.size()];
        for (int i = 0; i < x.size(); i++) {
            refGCPx[i] = Double.parseDouble(x.get(i).toString());
            refGCPy[i] = Double.parseDouble(y.get(i).toString());
        }
        try {

            // A new ProductInfo per run, so nothing from a previously opened image carries over.
            piIn = new ProductInfo();
            piIn.flushData();
            if (!piIn.readTiff(inFile)) {
                piIn.flushData();
                JOptionPane.showMessageDialog(null, "Input File is not a Tiff File");
                return;
            } else {
                // Copies bytesP from the product onto its tf object after a successful read,
                // before any pixel data is fetched through tf.
                piIn.tf.bytesP = piIn.bytesP;
                piIn.printProdInfo();
            }
        } catch (Exception e) {
            piIn.flushData();
            JOptionPane.showMessageDialog(null, "Input File is not a Tiff File");
            return;
        }

        try {
            piRef = new ProductInfo();
            piRef.flushData();
            if (!piRef.readTiff(refFile)) {
                piRef.flushData();
                JOptionPane.showMessageDialog(null, "Ref File is not a Tiff File");
                return;
            } else {
                piRef.tf.bytesP = piRef.bytesP;
                piRef.printProdInfo();
            }
        } catch (Exception e) {
            piRef.flushData();
            JOptionPane.showMessageDialog(null, "Ref File is not a Tiff File");
            return;
        }

        // Points are paired by index, so both files must list the same count. The check runs only
        // after both images have loaded.
        if (refGCPx.length != inGCPx.length) {
            JOptionPane.showMessageDialog(null, "GCP files do not hold the same number of points");
            return;
        }
        double values[] = new double[2];
        for (int i = 0; i < inGCPx.length; i++) {
            // Each point is converted with its own image's projection parameters, first to degrees
            // and then to pixel/line through getPixLine. The result overwrites the array entry in
            // place, so every later step works in image pixel space.
            values = piRef.tf.pR.lccMtrsToDeg(refGCPx[i], refGCPy[i], piRef.orgPar, piRef.meridian, piRef.stdPar1, piRef.stdPar2, piRef.falseEast, piRef.falseNorth, piRef.rmajor, piRef.rminor);
            values = getPixLine(values[0], values[1], piRef);
            refGCPx[i] = values[0];
            refGCPy[i] = values[1];
            values = piIn.tf.pR.lccMtrsToDeg(inGCPx[i], inGCPy[i], piIn.orgPar, piIn.meridian, piIn.stdPar1, piIn.stdPar2, piIn.falseEast, piIn.falseNorth, piIn.rmajor, piIn.rminor);
            values = getPixLine(values[0], values[1], piIn);
            inGCPx[i] = values[0];
            inGCPy[i] = values[1];
        }
        // Three GCPs give an affine fit, six or more a second-order polynomial fit
        double[] forwardParamsX = null, forwardParamsY = null, reverseParamsX = null, reverseParamsY = null;
        // The reverse coefficients take reference-grid positions to input pixels, and the forward
        // coefficients take input pixels to the reference grid. The last argument selects the X
        // (0) or Y (1) coefficient set.
        if (inGCPx.length < 6) {
            reverseParamsX = u.ReverseParamsAffine(inGCPx, inGCPy, refGCPx, refGCPy, 0);
            reverseParamsY = u.ReverseParamsAffine(inGCPx, inGCPy, refGCPx, refGCPy, 1);
            forwardParamsX = u.ReverseParamsAffine(refGCPx, refGCPy, inGCPx, inGCPy, 0);
            forwardParamsY = u.ReverseParamsAffine(refGCPx, refGCPy, inGCPx, inGCPy, 1);
        } else if (inGCPx.length >= 6) {
            // One call fits both directions of the polynomial from the paired pixel positions.
            conv.setArray(inGCPx, inGCPy, refGCPx, refGCPy, inGCPx.length);
        }

        int regBoundsMinX = 0;
        int regBoundsMaxX = 0;
        int regBoundsMinY = 0;
        int regBoundsMaxY = 0;

        int regWidth = 0;
        int regHeight = 0;

        // The output bounds are the box around the forward-mapped imgPix/imgLin points. Minima are
        // truncated and maxima are rounded up with +0.5. For example, x values of 10.7 and 510.2
        // give a minimum of 10 and a maximum of 510. An int cast truncates toward zero, so a value
        // of -2.3 gives -2.
        for (int i = 0; i < piIn.imgPix.length; i++) {
            if (inGCPx.length < 6) {
                values = u.computeLatLonCursorAffine(piIn.imgPix[i], piIn.imgLin[i], forwardParamsX, forwardParamsY);
            } else {
                values = conv.getForwardXY(piIn.imgPix[i], piIn.imgLin[i]);
            }
            if (i == 0) {
                regBoundsMinX = (int) values[0];
                regBoundsMinY = (int) values[1];
                regBoundsMaxX = (int) (values[0] + 0.5);
                regBoundsMaxY = (int) (values[1] + 0.5);
            } else {
                // The else-if is enough, because the first point sets minimum and maximum to
                // nearly equal values and a later point cannot be both below one and above the
                // other.
                if (values[0] < regBoundsMinX) {
                    regBoundsMinX = (int) values[0];
                } else if (values[0] > regBoundsMaxX) {
                    regBoundsMaxX = (int) (values[0] + 0.5);
                }

                if (values[1] < regBoundsMinY) {
                    regBoundsMinY = (int) values[1];
                } else if (values[1] > regBoundsMaxY) {
                    regBoundsMaxY = (int) (values[1] + 0.5);
                }

            }

        }

        // For example, a minimum of 10 and a maximum of 510 give a width of 500 output pixels.
        regWidth = regBoundsMaxX - regBoundsMinX;
        regHeight = regBoundsMaxY - regBoundsMinY;
        if (regWidth > 0 && regHeight > 0) {
            System.out.println("regWidth=" + regWidth + " " + regHeight);
            String outTiffName = outputfilename;
            TiffCreation tC = new TiffCreation();
            // initTiff must come before any writeData. createTiff, which adds the geo-tags, runs
            // only after every block has been written.
            tC.initTiff(outTiffName, regWidth, regHeight, piIn.bands);
            BufferedWriter aoi = null;
            try {
                // The .aoi name replaces the last four characters of the output path, so "reg.tif"
                // becomes "reg.aoi". A path without a three-letter extension loses other
                // characters.
                aoi = new BufferedWriter(new FileWriter(outTiffName.substring(0, outTiffName.length() - 4) + ".aoi"));
                // Rows are processed in blocks of 200. When the height is 200 or less, the block
                // becomes height-1: a height of 150 gives a first block of 149 rows and a second
                // block of 1 row. A height of 1 gives 0, and no block runs.
                int noOfLines = 200;
                if (noOfLines >= regHeight) {
                    noOfLines = regHeight - 1;
                }
                // Allocated once with the first block size and reused for every block. A shorter
                // final block fills and writes only its first noOfLines rows.
                float regLine[][][] = new float[piIn.bands][noOfLines][regWidth];
                for (int i = 0; i < regHeight && noOfLines > 0; i = i + noOfLines) {
                    // Trims the final block. A height of 450 with blocks of 200 gives a last block
                    // at i=400 of 50 rows.
                    if (i + noOfLines >= regHeight) {
                        noOfLines = regHeight - i;
                    }
                    if (noOfLines <= 0) {
                        break;
                    }
                    // The block's four corners (top-left, bottom-left, bottom-right, top-right)
                    // are mapped back into input pixel space. start and end keep the integer
                    // bounding box of those corners, which bounds the input window to read.
                    if (inGCPx.length < 6) {
                        values = u.computeLatLonCursorAffine(regBoundsMinX, regBoundsMinY + i, reverseParamsX, reverseParamsY);
                    } else {
                        values = conv.getReverseXY(regBoundsMinX, regBoundsMinY + i);
                    }
                    int startx = (int) values[0], endx = (int) values[0];
                    int starty = (int) values[1], endy = (int) values[1];
                    if (inGCPx.length < 6) {
                        values = u.computeLatLonCursorAffine(regBoundsMinX, regBoundsMinY + i + noOfLines, reverseParamsX, reverseParamsY);
                    } else {
                        values = conv.getReverseXY(regBoundsMinX, regBoundsMinY + i + noOfLines);
                    }
                    if ((int) values[0] < startx) {
                        startx = (int) values[0];
                    }
                    if ((int) values[0] > endx) {
                        endx = (int) values[0];
                    }
                    if ((int) values[1] < starty) {
                        starty = (int) values[1];
                    }
                    if ((int) values[1] > endy) {
                        endy = (int) values[1];
                    }
                    if (inGCPx.length < 6) {
                        values = u.computeLatLonCursorAffine(regBoundsMinX + regWidth, regBoundsMinY + i + noOfLines, reverseParamsX, reverseParamsY);
                    } else {
                        values = conv.getReverseXY(regBoundsMinX + regWidth, regBoundsMinY + i + noOfLines);
                    }
                    if ((int) values[0] < startx) {
                        startx = (int) values[0];
                    }
                    if ((int) values[0] > endx) {
                        endx = (int) values[0];
                    }
                    if ((int) values[1] < starty) {
                        starty = (int) values[1];
                    }
                    if ((int) values[1] > endy) {
                        endy = (int) values[1];
                    }
                    if (inGCPx.length < 6) {
                        values = u.computeLatLonCursorAffine(regBoundsMinX + regWidth, regBoundsMinY + i, reverseParamsX, reverseParamsY);
                    } else {
                        values = conv.getReverseXY(regBoundsMinX + regWidth, regBoundsMinY + i);
                    }
                    if ((int) values[0] < startx) {
                        startx = (int) values[0];
                    }
                    if ((int) values[0] > endx) {
                        endx = (int) values[0];
                    }
                    if ((int) values[1] < starty) {
                        starty = (int) values[1];
                    }
                    if ((int) values[1] > endy) {
                        endy = (int) values[1];
                    }
                    // Widen the source window by a margin given in ground units
                    int noofpixelsY = (int) (50000.0 / piIn.res);
                    int noofpixelsX = (int) (10000.0 / piIn.res);
                    startx = startx - noofpixelsX;
                    endx = endx + noofpixelsX;
                    starty = starty - noofpixelsY;
                    endy = endy + noofpixelsY;

                    int actualStartx, actualStarty, actualEndx, actualEndy;
                    // Clamps the widened window to the input image, 0..pixs-1 across and
                    // 0..scans-1 down.
                    if (startx < 0) {
                        actualStartx = 0;
                    } else {
                        actualStartx = startx;
                    }
                    if (starty < 0) {
                        actualStarty = 0;
                    } else {
                        actualStarty = starty;
                    }
                    if (endx >= piIn.pixs) {
                        actualEndx = piIn.pixs - 1;
                    } else {
                        actualEndx = endx;
                    }
                    if (endy >= piIn.scans) {
                        actualEndy = piIn.scans - 1;
                    } else {
                        actualEndy = endy;
                    }

                    // Reads only the window needed for this block, with width
                    // actualEndx-actualStartx and height actualEndy-actualStarty starting at
                    // actualStartx, actualStarty. The result is indexed [band][line][pixel]
                    // relative to the window's origin.
                    float[][][] data_f = piIn.tf.getFullResFloatValues(actualEndx - actualStartx, actualEndy - actualStarty, actualStartx, actualStarty, piIn.imgFile, 0, (int) piIn.maxgray);

                    for (int z = 0; z < noOfLines; z++) {

                        // After the scan, minxLoc is the last column of the leading run of zeros
                        // in band 0 and maxxLoc is the first column of the trailing run. Both
                        // default to the row's ends.
                        int minxLoc = 0, maxxLoc = regWidth - 1;

                        boolean xLocFound = false;
                        for (int j = 0; j < regWidth; j++) {
                            if (inGCPx.length < 6) {
                                values = u.computeLatLonCursorAffine(j + regBoundsMinX, i + z + regBoundsMinY, reverseParamsX, reverseParamsY);
                            } else {
                                values = conv.getReverseXY(j + regBoundsMinX, i + z + regBoundsMinY);
                            }
                            // Truncating the back-mapped position picks one source pixel with no
                            // interpolation. Positions outside the window, including its last row
                            // and column because of the strict comparison, give 0.
                            int tempx = (int) ((values[0] - actualStartx));
                            int tempy = (int) ((values[1] - actualStarty));
                            for (int b = 0; b < piIn.bands; b++) {
                                if (tempx >= 0 && tempx < (actualEndx - actualStartx) && tempy >= 0 && tempy < (actualEndy - actualStarty)) {
                                    regLine[b][z][j] = data_f[b][tempy][tempx];
                                } else {
                                    regLine[b][z][j] = 0;
                                }
                                // Only band 0 decides the edges. With zeros at columns 0..4 and
                                // data from column 5, minxLoc ends at 4. An all-zero row leaves
                                // minxLoc at regWidth-1.
                                if (b == 0) {
                                    if (regLine[b][z][j] == 0 && !xLocFound) {
                                        minxLoc = j;
                                    } else {
                                        xLocFound = true;
                                    }

                                }
                            }
                        }

                        // Fills columns before minxLoc. With minxLoc 4, columns 0..3 get
                        // backgroundVal and column 4 stays 0.
                        if (backgroundVal != 0) {
                            for (int b1 = 0; b1 < minxLoc; b1++) {
                                for (int b = 0; b < piIn.bands; b++) {
                                    regLine[b][z][b1] = backgroundVal;
                                }
                            }
                        }
                        // Scans from the right for the trailing zero run. With a width of 500 and
                        // zeros at 495..499, maxxLoc becomes 495. For an all-zero row the left
                        // fill has already made column 498 non-zero, so the scan stops there with
                        // maxxLoc 499.
                        for (int k = regWidth - 1; k >= 0; k--) {
                            if (regLine[0][z][k] != 0) {
                                break;
                            } else {
                                maxxLoc = k;
                            }
                        }
                        if (backgroundVal != 0) {
                            // Fills columns after maxxLoc. With maxxLoc 495, columns 496..499 get
                            // backgroundVal. A non-zero last pixel leaves maxxLoc at regWidth-1,
                            // and nothing is filled.
                            for (int b1 = regWidth - 1; b1 > maxxLoc; b1--) {
                                for (int b = 0; b < piIn.bands; b++) {
                                    regLine[b][z][b1] = backgroundVal;
                                }
                            }
                        }
                        // The row's data extent is converted to map metres on the reference grid.
                        // Each .aoi line holds the left x y, the right x y, then minxLoc, row,
                        // maxxLoc, row in output pixel terms.
                        double scnMtrULXY[] = new double[2];
                        double scnMtrLRXY[] = new double[2];
                        scnMtrULXY = piRef.tf.pR.getScnMtrs(minxLoc + regBoundsMinX, i + z + regBoundsMinY);
                        scnMtrLRXY = piRef.tf.pR.getScnMtrs(maxxLoc + regBoundsMinX, i + z + regBoundsMinY);
                        aoi.write(scnMtrULXY[0] + " " + scnMtrULXY[1] + " " + scnMtrLRXY[0] + " " + scnMtrLRXY[1] + " " + minxLoc + " " + (i + z) + " " + maxxLoc + " " + (i + z) + "\n");
                    }
                    // Writes the block band by band at output row offset i.
                    for (int m = 0; m < piIn.bands; m++) {
                        tC.writeData(regLine, i, noOfLines, m);
                    }

                }

                double output_ulx, output_uly;
                // The output origin is the map position of output pixel (regBoundsMinX,
                // regBoundsMinY) on the reference grid. The geo-tags therefore use the reference
                // image's projection and resolution, because the output lies on that grid.
                double mtrs[] = piRef.tf.pR.getScnMtrs(regBoundsMinX, regBoundsMinY);

                output_ulx = mtrs[0];
                output_uly = mtrs[1];
                System.out.println("ULX ULY =" + output_ulx + " " + output_uly);
                tC.createTiff(piRef.projection, piRef.Datum, piRef.ellipsoid, piRef.res, piRef.res, output_ulx, output_uly, piRef.stdPar1, piRef.stdPar2, piRef.meridian, piRef.orgPar, piRef.falseEast, piRef.falseNorth);
                aoi.close();
            } catch (Exception e) {
                System.out.println("Exception=" + e);
                try {
                    if (aoi != null) aoi.close();
                } catch (Exception e1) {
                }
                JOptionPane.showMessageDialog(this, "Image registration is not done, " + e);
            }
        } else {
            JOptionPane.showMessageDialog(this, "Image registration is not done,  width or height less than zero");
        }

    }

    /**
     * Only products whose imageFormat is "GeoTif" are converted. Any other format returns {0, 0},
     * which puts every control point at the image origin.
     */
    public double[] getPixLine(double lgt, double lat, ProductInfo pi) {
        double[] coord = new double[2];
        if (pi.imageFormat.equals("GeoTif")) {
            coord = pi.tf.pR.getImageCoordinates(lgt, lat, false);
        }
        return coord;
    }

    /**
     * Reads one point per line as exactly two tab-separated tokens, appending x and y as strings.
     * Blank lines and lines with any other token count are skipped. The float arrays serve only to
     * check that every token parses. A missing file or a non-numeric token clears both vectors and
     * shows a dialog, so the caller sees zero points.
     */
    private void getGCPs(String filename, Vector x, Vector y) {
        float[] inGCPx = new float[0], inGCPy = new float[0];
        try {
            BufferedReader in = new BufferedReader(new FileReader(filename));
            String s = "";
            while ((s = in.readLine()) != null) {
                if (!s.equals("")) {
                    StringTokenizer st = new StringTokenizer(s, "\t");
                    if (st.countTokens() == 2) {
                        x.add(st.nextToken());
                        y.add(st.nextToken());
                    }
                }
            }
            in.close();
            inGCPx = new float[x.size()];
            inGCPy = new float[y.size()];
            for (int i = 0; i < x.size(); i++) {
                inGCPx[i] = Float.parseFloat(x.get(i).toString());
                inGCPy[i] = Float.parseFloat(y.get(i).toString());
            }
        } catch (Exception e) {
            System.out.println("Exception register=" + e);
            x.clear();
            y.clear();
            JOptionPane.showMessageDialog(null, "GCP File is not readable " + filename);
        }

    }

    
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Creates and shows the frame on the Swing event dispatch thread, where all later handlers
        // also run.
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                new RegistrationFrame().setVisible(true);
            }
        });
    }
    // Variables declaration
    private javax.swing.JButton activeBut;
    private javax.swing.JTextField activeTxt;
    private javax.swing.JButton closeBut;
    private javax.swing.JButton inGcpBrowseBut;
    private javax.swing.JTextField inGcpFileTxt;
    private javax.swing.JButton inputBrowseBut;
    private javax.swing.JTextField inputFileTxt;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JButton processBut;
    private javax.swing.JButton refBrowseBut;
    private javax.swing.JTextField refFileTxt;
    private javax.swing.JButton refGcpBrowseBut;
    private javax.swing.JTextField refGcpFileTxt;
    private javax.swing.JButton regBrowseBut;
    private javax.swing.JTextField outRegFileTxt;
    // End of variables declaration

    
}
