/*
 * Builds a Swing window that collects TIFF images carrying map coordinates and stitches them into
 * one output image, optionally with a matching single-band day image. Each chosen file is read
 * into a ProductInfo kept in piVec at the same index as its path in the list model. mosaicProcess
 * first derives the output extent from all inputs and copies the first image in blocks of up to
 * 200 rows. It then places each later image in three passes: the rows above its overlap with
 * earlier images, the rows through that overlap, and the rows below it. Overlap pixels are chosen
 * or blended by writeOverlapLines, using per-pixel codes and weights that fillOverlaps builds from
 * .aoi side files, and image-one values are read back from the output raster already written. Many
 * intermediate results live in instance fields, so flushdata and setOutputExtremes must run before
 * any block is written.
 */
import Utils.Utilities;

import java.awt.EventQueue;
import java.awt.Image;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

public class MosaicFrame extends javax.swing.JFrame {
    
    /**
     * One ProductInfo per entry of model, in the same order. Delete and mosaic both rely on index
     * i here matching index i in the list. Entry 0 becomes the base image whose grid the whole
     * output uses.
     */
    Vector piVec;
    /**
     * Holds the absolute paths shown in fileLst. A path is added before its file is read and
     * removed again if reading fails, which keeps it aligned with piVec.
     */
    DefaultListModel model = new DefaultListModel();
    /**
     * Helper whose getMinMax turns each image's scnMtrX and scnMtrY coordinates into the pairs
     * stored in imageXMinMax and imageYMinMax.
     */
    Utilities u = new Utilities();
    /**
     * First input image. Its resolution, band count, bytesP and projection decide the grid, pixel
     * type and georeferencing of the whole output, and writeOverlapLines reads pi1.tf.bytesP
     * directly. pi2 is the image currently being placed.
     */
    ProductInfo pi1 = null;
    ProductInfo pi2 = null;
    /**
     * Day-image counterparts of pi1 and pi2, taken from the same index of the day vector. They are
     * used only when a day mosaic is requested.
     */
    ProductInfo pi1_day = null;
    ProductInfo pi2_day = null;
    /**
     * Output bounds in map units. ULY is the top (largest y) and LRY the bottom, so an output row
     * is counted downward as (outputULY - y) / res.
     */
    double outputULX=0,outputULY=0,outputLRX=0,outputLRY=0;
    /**
     * Output size in pixels at pi1's resolution, set by setOutputExtremes.
     */
    int mosWidth=0,mosHeight=0;
    /**
     * Union of all overlap rectangles between the image being placed and the images before it. An
     * all-zero set of these four values means no overlap has been recorded yet; they are reset for
     * each image.
     */
    double overlapULX=0,overlapULY=0,overlapLRX=0,overlapLRY=0;
    /**
     * Pixel size of that union at pi1's resolution. In the overlap pass these are reused for the
     * size of the current block's window.
     */
    int overlapWidth=0,overlapHeight=0;
    /**
     * Merged code/weight grid for the overlap window of one 200-row block. It is null when the
     * block touches no overlap rectangle.
     */
    float [][] overlapFinal;
    /**
     * Per-image x extent in map units, with the minimum at index 0 and the maximum at index 1,
     * indexed like piVec. imageYMinMax holds the y extent the same way, so its index 1 is the
     * image top.
     */
    double [][] imageXMinMax;
    double [][] imageYMinMax;
    /**
     * Per-image path of the .aoi side file, formed by replacing the last four characters of the
     * image path; for example "/d/a.tif" becomes "/d/a.aoi".
     */
    String [] aoiFile ; 
    /**
     * Pixels trimmed when active areas are computed. The constructor and flushdata re-read it from
     * trimTxt, so non-integer text there makes those calls throw NumberFormatException.
     */
    int aoiTrimValue=0;
    /**
     * Block buffers for the short and byte pixel types, kept as fields because writeOverlapLines
     * reads data_s_2 and data_fb_2 and fills mosLines_s and mosLines_fb directly instead of
     * through its parameters. Only the float path passes its arrays in.
     */
    short [][][] data_s_2 = null;
    short [][][] mosLines_s = null;
    int [][][] data_fb_2 = null;
    int [][][] mosLines_fb = null;
    /**
     * Pixel value that marks cloud. Band 0 of both images is compared against it before values are
     * blended.
     */
    float cloudVal=0;
    /**
     * Pixel value that marks no data. mosaicProcess overwrites the -3 default with the caller's
     * value before use.
     */
    float backgroundVal=-3;
    /**
     * When set, used as the list of day images instead of building one from piVec with
     * createDayVec. It must have one entry per entry of piVec, in the same order, because both are
     * indexed with the same i.
     */
    Vector dayVec;
    
    /**
     * Builds the widgets, then reads the trim box (which initComponents has just set to "0") and
     * attaches the list model. initComponents must come first because trimTxt and fileLst do not
     * exist before it.
     */
    public MosaicFrame() {
        initComponents();
        aoiTrimValue=Integer.parseInt(trimTxt.getText());
        fileLst.setModel(model);
        piVec = new Vector();
    }
    
    /**
     * Creates every widget, wires each button and text field to its handler, and arranges them
     * with GroupLayout. The text defaults set here (cloud -2.0, background 0, trim 0) are what a
     * Mosaic run uses unless the user edits them.
     */
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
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
        vfButton = new javax.swing.JButton();
        dayFlag = new javax.swing.JCheckBox();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        bkgroundTxt = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        trimTxt = new javax.swing.JTextField();
        mosOption = new javax.swing.JComboBox();
        jLabel7 = new javax.swing.JLabel();
        rangeStartTxt = new javax.swing.JTextField();
        jLabel8 = new javax.swing.JLabel();
        rangeEndTxt = new javax.swing.JTextField();

        jLabel1.setText("jLabel1");

        // Closing the window ends the whole JVM, as the Close button does.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        mainPanel.setBackground(new java.awt.Color(204, 204, 255));
        mainPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 153, 153)), "Mosaic", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, null, new java.awt.Color(255, 51, 51)));
        // Parsed with Float.parseFloat on each Mosaic or VF run, so it must hold a number or the
        // run throws before any work.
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

        mosBut.setLabel("Mosaic Process");
        mosBut.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mosButActionPerformed(evt);
            }
        });

        jLabel6.setText("OutMosFile :");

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

        vfButton.setText("Create VF on NDVI mos");
        vfButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                vfButtonActionPerformed(evt);
            }
        });

        dayFlag.setBackground(new java.awt.Color(204, 204, 255));
        dayFlag.setText("Day Mosaic");

        jLabel2.setText("Cloud Value :");

        jLabel3.setText("Background Value");

        bkgroundTxt.setText("0");

        jLabel5.setText("Trim Pixels :");

        trimTxt.setText("0");

        // These three strings are matched with equals in writeOverlapLines. A renamed entry would
        // match none of its branches, and the both-valid cells of the overlap would then keep the
        // zero the fresh block buffer starts with.
        mosOption.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "FEATHER", "MIN", "MAX" }));

        jLabel7.setText("Range :");

        // Both range fields are validated on losing focus. Leaving either one empty turns the
        // range rule off in mosaicProcess.
        rangeStartTxt.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rangeStartTxtActionPerformed(evt);
            }
        });
        rangeStartTxt.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                rangeStartTxtFocusLost(evt);
            }
        });

        jLabel8.setText("to");

        rangeEndTxt.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                rangeEndTxtFocusLost(evt);
            }
        });

        // The horizontal group lays out, from top to bottom: the list, the file buttons, mode and
        // range, the cloud/background/day/trim row, the output path, and the action buttons. The
        // vertical group below stacks the same rows in that order.
        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(mainPanelLayout.createSequentialGroup()
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 1, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jScrollPane1))
                            .addGroup(mainPanelLayout.createSequentialGroup()
                                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(mainPanelLayout.createSequentialGroup()
                                        .addComponent(jLabel6)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(mosFileTxt))
                                    .addGroup(GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                                        .addComponent(mosBut)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(vfButton)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(closeBut, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                                        .addGap(60, 60, 60))
                                    .addGroup(mainPanelLayout.createSequentialGroup()
                                        .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                            .addGroup(mainPanelLayout.createSequentialGroup()
                                                .addComponent(mosOption, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addGap(17, 17, 17)
                                                .addComponent(jLabel7)
                                                .addGap(18, 18, 18)
                                                .addComponent(rangeStartTxt, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(jLabel8)
                                                .addGap(18, 18, 18)
                                                .addComponent(rangeEndTxt, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE))
                                            .addGroup(mainPanelLayout.createSequentialGroup()
                                                .addGap(29, 29, 29)
                                                .addComponent(browseBut, GroupLayout.PREFERRED_SIZE, 162, GroupLayout.PREFERRED_SIZE)
                                                .addGap(18, 18, 18)
                                                .addComponent(delBut, GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(delAllBut, GroupLayout.PREFERRED_SIZE, 135, GroupLayout.PREFERRED_SIZE)))
                                        .addGap(0, 0, Short.MAX_VALUE)))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(mosFileBrowseBut))
                            .addGroup(mainPanelLayout.createSequentialGroup()
                                .addComponent(jLabel2)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(cloudTxt, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel3)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(bkgroundTxt, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(dayFlag)
                                .addGap(9, 9, 9)
                                .addComponent(jLabel5)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(trimTxt, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))))
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addGap(225, 225, 225)
                        .addComponent(jLabel4)))
                .addContainerGap())
        );
        // Rows are aligned on their text baselines. The list keeps a fixed preferred height of 234
        // pixels.
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addComponent(jLabel4)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 234, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(delBut)
                    .addComponent(browseBut)
                    .addComponent(delAllBut))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(mosOption, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel7)
                    .addComponent(rangeStartTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel8)
                    .addComponent(rangeEndTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(cloudTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3)
                    .addComponent(dayFlag)
                    .addComponent(bkgroundTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5)
                    .addComponent(trimTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel6)
                    .addComponent(mosFileTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(mosFileBrowseBut))
                .addGap(18, 18, 18)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(closeBut)
                    .addComponent(vfButton)
                    .addComponent(mosBut))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The main panel fills the frame's width and keeps its preferred height.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(mainPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
        // pack sizes the frame to the preferred size of that layout.
        pack();
    }

    /**
     * Clicks on the list need no action; the selection itself is what the Delete button reads.
     */
    private void fileLstMouseClicked(java.awt.event.MouseEvent evt) {
       
    }

    /**
     * Lets the user pick several .tif files and loads each one. For every file, the path is
     * appended to the model and read into a new ProductInfo; on success that ProductInfo is
     * appended to piVec, so the list and the vector grow together.
     */
    private void browseButActionPerformed(java.awt.event.ActionEvent evt) {
         JFileChooser chooser = new JFileChooser();
         // Throwaway parent frame for the dialog. It is disposed inside the loop once a file has
         // been read.
         JFrame frame = new JFrame();
         javax.swing.filechooser.FileNameExtensionFilter filter = new
         javax.swing.filechooser.FileNameExtensionFilter("*.tif","tif");
         chooser.setFileFilter(filter);
         // Multi-selection lets one dialog add several inputs. Their order in the list becomes the
         // order in which the mosaic places them.
         chooser.setMultiSelectionEnabled(true);
         chooser.showOpenDialog(frame);
         File [] file = chooser.getSelectedFiles();
         if(file == null)
         {
             return ;
         }
         for(int i=0 ; i<file.length ; i++)
         {
             if(!((file[i]!=null)||!(file[i].toString().equals(""))))
             {
                 continue;
             }
             
             // The path is added first because readTiff takes it back from the last model entry.
             model.addElement(file[i].getAbsolutePath().toString());
             try
             {
                 Image img = null;
                 ProductInfo pi = new ProductInfo();
                 // Clears the new object before reading. readTiff returns false for a file it
                 // cannot take, and that path is then removed again.
                 pi.flushData();
                 if(pi.readTiff(model.getElementAt(model.getSize()-1).toString()))
                 {
                     // Copies bytes per pixel into the tiff helper. mosaicProcess and
                     // writeOverlapLines branch on tf.bytesP: 4 is read as float, 1 as byte, and
                     // anything else as short.
                     pi.tf.bytesP = pi.bytesP;
                     pi.printProdInfo();
                     piVec.add(pi);
                 }
                 else
                 {
                     // Undoing the model addition keeps the model and piVec the same length, which
                     // deletion by index depends on.
                     model.removeElementAt(model.getSize()-1);
                     JOptionPane.showMessageDialog(null,"Not a Tiff File");
                 }
                 // The parent frame is disposed after the first file read; later iterations do not
                 // need it.
                 frame.dispose();
             }
             catch(Exception e)
             {
                 // Any exception during reading also removes the just-added path, so a failed file
                 // never leaves a list entry without a ProductInfo.
                 model.removeElementAt(model.getSize()-1);
                 JOptionPane.showMessageDialog(null,"Exception Not a Tiff File");
             }
         }
        
    }

    /**
     * Removes the selected entry from both collections at the same index, then clears the
     * selection. piVec goes first, so both calls read the index before the model change can move
     * the selection.
     */
    private void delButActionPerformed(java.awt.event.ActionEvent evt) {
        
        if(fileLst.getSelectedIndex()!=-1)
        {
            piVec.removeElementAt(fileLst.getSelectedIndex());
            model.removeElementAt(fileLst.getSelectedIndex());
            fileLst.setSelectedIndex(-1);
        }
        
    }

    /**
     * Clears both collections together so their indexes stay aligned.
     */
    private void delAllButActionPerformed(java.awt.event.ActionEvent evt) {
        model.removeAllElements();
        piVec.removeAllElements();
    }

    /**
     * Ends the process with status 0.
     */
    private void closeButActionPerformed(java.awt.event.ActionEvent evt) {
       System.exit(0);
    }

    /**
     * Reads the background and cloud values from their boxes; a non-number throws
     * NumberFormatException before any work. It then mosaics the listed images, in list order,
     * into the path in mosFileTxt, with or without the day output.
     */
    private void mosButActionPerformed(java.awt.event.ActionEvent evt) {
        System.out.println("Day Mosaic = "+dayFlag.isSelected());
        backgroundVal = Float.parseFloat(bkgroundTxt.getText());
        mosaicProcess(piVec,mosFileTxt.getText(),dayFlag.isSelected(),Float.parseFloat(cloudTxt.getText()),backgroundVal);
    }

    /**
     * Picks the output path with a save dialog and puts its absolute form in mosFileTxt. The path
     * should end in a four-character extension such as ".tif", because later code cuts the last
     * four characters to build the "_day.tif" and "_vf.tif" names.
     */
    private void mosFileBrowseButActionPerformed(java.awt.event.ActionEvent evt) {
      
        JFileChooser chooser = new JFileChooser();
        JFrame frame = new JFrame();
        javax.swing.filechooser.FileNameExtensionFilter filter = new
        javax.swing.filechooser.FileNameExtensionFilter("*.tif","tif");
        chooser.setFileFilter(filter);
        chooser.showSaveDialog(frame);
        File file = chooser.getSelectedFile();
        if(file == null)
        {
            return ;
        }
        if(!((file!=null) ||!(file.toString().equals(""))))
        {
            return;
        }
        // Only the text field changes here; nothing is created until the Mosaic button is pressed.
        mosFileTxt.setText(file.getAbsolutePath().toString());
        
    }

    /**
     * Builds a second product from an existing mosaic. It checks that the file named in mosFileTxt
     * exists, then hands it to VFClass with the cloud and background values and a derived output
     * name; for example "/d/mos.tif" gives "/d/mos_vf.tif".
     */
    private void vfButtonActionPerformed(java.awt.event.ActionEvent evt) {
        File f = new File(this.mosFileTxt.getText() );
        // A missing file stops here with a message, before any text box is parsed.
        if(f.exists() != true)
        {
            JOptionPane.showMessageDialog(this,"MVC NDVI File "+this.mosFileTxt.getText()+" not available");
            return ;
        }
        backgroundVal = Float.parseFloat(bkgroundTxt.getText());
        // The two fixed constants are passed to the VFClass constructor unchanged, alongside the
        // cloud value from its box.
        VFClass vf = new VFClass(Float.parseFloat(cloudTxt.getText()),.14f,.886f);
        vf.createVF(this.mosFileTxt.getText(),this.mosFileTxt.getText().substring(0,this.mosFileTxt.getText().length()-4)+"_vf.tif",Float.parseFloat(cloudTxt.getText()),backgroundVal);
        
    }

    private void rangeStartTxtActionPerformed(java.awt.event.ActionEvent evt) {
        
    }

    /**
     * Validates the range start when its field loses focus. An empty field counts as 0, and
     * non-numeric text is cleared with a message. When the end field holds a number and the start
     * is greater (for example start 0.8 and end 0.2), the start is cleared; equal values are
     * accepted.
     */
    private void rangeStartTxtFocusLost(java.awt.event.FocusEvent evt) {
       float rangeStart = 0;
       try
       {
           // A blank field is skipped, so it never triggers the comparison against the end.
           if(!rangeStartTxt.getText().trim().equals(""))
           rangeStart = Float.parseFloat(rangeStartTxt.getText());
       }catch(Exception e)
       {
           System.out.println("Exception="+e);
           rangeStartTxt.setText("");
           JOptionPane.showMessageDialog(this,"Enter Float or int value");
           return;
       }
       try
       {
           float rangeEnd =0;
           // A parse failure in this block concerns the end field, so that field is the one
           // cleared.
           if(!rangeEndTxt.getText().trim().equals(""))
            {
               rangeEnd = Float.parseFloat(rangeEndTxt.getText());
               // The comparison is strict, so a start equal to the end passes. Equal values later
               // disable range handling in writeOverlapLines.
               if(rangeStart>rangeEnd)
               {
                   JOptionPane.showMessageDialog(this,"Start value should be smaller than End Value");
                   rangeStartTxt.setText("");
               }
            }
       }catch(Exception e)
       {
           System.out.println("Exception="+e);
           rangeEndTxt.setText("");
           JOptionPane.showMessageDialog(this,"Enter Float or int value");
           return;
       }
       
    }

    /**
     * Mirror of the start check. It clears a non-numeric end value, and clears the end when a
     * non-empty start is greater than it, for example start 50 and end 10.
     */
    private void rangeEndTxtFocusLost(java.awt.event.FocusEvent evt) {
        float rangeEnd = 0;
       try
       {
           if(!rangeEndTxt.getText().trim().equals(""))
           rangeEnd = Float.parseFloat(rangeEndTxt.getText());
       }catch(Exception e)
       {
           System.out.println("Exception="+e);
           rangeEndTxt.setText("");
           JOptionPane.showMessageDialog(this,"Enter Float or int value");
           return;
       }
       try
       {
           float rangeStart =0;
           
           if(!rangeStartTxt.getText().trim().equals(""))
            {
               rangeStart = Float.parseFloat(rangeStartTxt.getText());
               // The end field is the one cleared here, because it is the field that just lost
               // focus.
               if(rangeStart>rangeEnd)
               {
                   JOptionPane.showMessageDialog(this,"End value should be greater than Start Value");
                   rangeEndTxt.setText("");
               }
            }
       }catch(Exception e)
       {
           System.out.println("Exception="+e);
           rangeStartTxt.setText("");
           JOptionPane.showMessageDialog(this,"Enter Float or int value");
           return;
       }
        
    }

    /**
     * Resets per-run state before a mosaic, so overlap bounds and arrays from an earlier run
     * cannot leak into this one; the overlap union in particular relies on starting at all zeros.
     * cloudVal is zeroed here and set again by mosaicProcess right after.
     */
    private void flushdata()
    {
        pi1 = null;
        pi2 = null;
        pi1_day = null;
        pi2_day = null;
        outputULX=0;outputULY=0;outputLRX=0;outputLRY=0;
        mosWidth=0;mosHeight=0;
        overlapULX=0;overlapULY=0;overlapLRX=0;overlapLRY=0;
        overlapWidth=0;overlapHeight=0;
        overlapFinal = null;
        imageXMinMax = null;
        imageYMinMax = null;
        aoiFile = null; 
        // The trim is re-read from trimTxt here, which is why the String[] overload writes its
        // trim argument into that box first.
        aoiTrimValue = Integer.parseInt(trimTxt.getText());
        cloudVal = 0;
        
    }
    
    /* 
     * @filenames is the array of image file names from which the ProductInfo objects are created
     * @outMosaicFile is the file path and name where mosaic would be created
     * @dayMosaic is true means mosaic for day file would also be created
     *      false means mosaic for day file wouldn't be created
     * @trimVal is the number of pixels to be trimmed when the active area is calculated
     * @cloudVal is the cloud value of the image - from where it gets the information how clouds are represented in images
     * @background is the background value ( values of the pixels that are not valid )
     * e.g new MosaicFrame().mosaicProcess(new String[]{"","","",...},"file.tif",false,10,-2.0f,0.0f);
     */
    public void mosaicProcess(String [] filenames,String outMosaicFile,boolean dayMosaic,int trimVal,float cloudVal,float background)
    {
        // Builds the ProductInfo vector from the file names through GeneralClass, then delegates
        // to the Vector overload.
        GeneralClass g = new GeneralClass();
        Vector piVec = g.createVec(filenames);
        // The trim reaches the run only through trimTxt, because flushdata takes it from that text
        // box rather than from an argument.
        trimTxt.setText(""+trimVal);
        backgroundVal = background;
        mosaicProcess(piVec,outMosaicFile,dayMosaic,cloudVal,backgroundVal);
    }
    
  /*
   * @piVec is the vector of ProductInfo object created from file Names of source images
   * @outMosaicFile is the file name and file path where mosaic image is to be created
   * @dayMosaic is true means mosaic for day file would also be created
   *      false means mosaic for day file wouldn't be created
   * @cloudval is the cloud value of the image - from where it gets the information how clouds are represented in images
   * @backgroundVal is the background value of the images
   */
    
    public void mosaicProcess(Vector piVec,String outMosaicFile,boolean dayMosaic,float cloudval,float backgroundVal)
    {
        // Must run first: it clears the overlap union and reloads the trim that setOutputExtremes
        // uses.
        flushdata();
        this.cloudVal = cloudval ;
        this.backgroundVal = backgroundVal;
        System.out.println("DayMosaic...."+dayMosaic+" "+cloudVal+" background="+backgroundVal+" test...");
        
        // Day output name, formed by replacing the last four characters of the output name; for
        // example "mos.tif" becomes "mos_day.tif".
        String outDayTiffName = outMosaicFile.substring(0,outMosaicFile.length()-4)+"_day.tif";
        Vector dayVec = this.dayVec;
        // A preset dayVec takes priority; otherwise one is built from piVec. Either way it is
        // later indexed with the same index as piVec.
        if(dayMosaic == true && dayVec == null)
        {
            GeneralClass g = new GeneralClass();
            dayVec = g.createDayVec(piVec);
        }
        
        String outTiffName = outMosaicFile;
        
        // Sets pi1, the output bounds and size, the per-image extents and the .aoi paths. Every
        // pixel offset below depends on these.
        this.setOutputExtremes(piVec);
        TiffCreation tC = new TiffCreation();
        // The output type follows the first image: the float form for 4 bytes per pixel, the
        // overload with 0 for 1 byte, and the overload with 1 otherwise. The same three-way split
        // repeats at every read and write below.
        if(pi1.tf.bytesP==4)
            tC.initTiff(outTiffName,mosWidth,mosHeight,pi1.bands);
        else if(pi1.tf.bytesP==1)
            tC.initTiff(outTiffName,mosWidth,mosHeight,pi1.bands,0);
        else 
            tC.initTiff(outTiffName,mosWidth,mosHeight,pi1.bands,1);
        // Prefills the output through GeneralClass with the background value. The prefill is
        // skipped when that value is 0.
        if(backgroundVal != 0.0)
        {
            GeneralClass gc = new GeneralClass();
            gc.fillWithBackGround(tC,mosWidth,mosHeight,pi1.bands,pi1.tf.bytesP,backgroundVal);
        }
        TiffCreation tcDay = new TiffCreation();
        // The day output is single-band and uses the same size and offsets as the main output. Its
        // first image is dayVec entry 0.
        if(dayMosaic == true)
        {
            tcDay.initTiff(outDayTiffName,mosWidth,mosHeight,1,0);
            pi1_day = (ProductInfo)dayVec.elementAt(0);            
        }
        
        // Images are moved in blocks of at most 200 rows, and the last block of each pass is
        // shortened to the rows that remain.
        int noOfLines = 200;
        // Pixel offset of image 1 inside the output, rounded to the nearest pixel. Example: ulVal
        // x 500030, outputULX 500000 and res 30 give 30/30 + 0.5 = 1.5, truncated to column 1.
        int startx_1 = (int)((pi1.ulVal[0] - outputULX)/pi1.res + .5);
        // Rows use outputULY minus the image top, because y decreases going down the output.
        int starty_1 = (int)((outputULY - pi1.ulVal[1])/pi1.res + .5);
        int tempy = 0;
        float [][][] data_f = null;
        short [][][] data_s = null;
        byte [][][] data_fb_temp = null;
        int [][][] data_fb = null;
        byte [][][] data_b = null ;
        
        int z1 = 0;
        // Walks map y from image 1's top toward its bottom, stepping 200 rows of pi1.res on each
        // pass.
        for(double j= pi1.ulVal[1]; j>pi1.lrVal[1]; j -=noOfLines*pi1.res)
        {
            // On the first pass j equals the top, so tempy is 0. Afterwards it advances by the
            // block height, giving the image row where each block starts.
            if(z1==0)
            {
                tempy = (int)((pi1.ulVal[1]-j)/pi1.res + .5);
                z1++;
            }
            else
            {
                tempy += noOfLines;
            }
            // Shortens the final block to the rows left. Example: for an image 450 rows tall,
            // blocks of 200 and 200 are read; then j is 400 rows down, j minus 200 rows lies below
            // the bottom, and noOfLines becomes 50.
            if(j-noOfLines*pi1.res <pi1.lrVal[1])
                noOfLines = (int)((j-pi1.lrVal[1])/pi1.res+.5);
            // A block of zero rows means the image is finished.
            if(noOfLines <=0)
                break;
            if(pi1.tf.bytesP==4)
                data_f = pi1.tf.getFullResFloatValues(pi1.pixs, noOfLines, 0, tempy, pi1.imgFile,0,(int)pi1.maxgray);
            else if(pi1.tf.bytesP==1)
            {
                // Java bytes are signed, so each sample below 0 is shifted by 256 into 0..255 (-1
                // becomes 255, -128 becomes 128) and kept in an int array.
                data_fb = new int [pi1.bands][noOfLines][pi1.pixs] ;
                data_fb_temp = pi1.tf.getFullResData(pi1.pixs, noOfLines, 0, tempy, pi1.imgFile);
                for(int bands=0 ; bands < pi1.bands ; bands++)
                {
                    for(int k = 0; k <noOfLines; k++)
                    {
                        for(int l=0; l<pi1.pixs;l++)
                        {
                            if (data_fb_temp[bands][k][l] < 0)
                                data_fb[bands][k][l] = data_fb_temp[bands][k][l] + 256;
                            else
                                data_fb[bands][k][l] = data_fb_temp[bands][k][l];
                        }
                    }
                }
            }
            else
                data_s = pi1.tf.getFullResShortValues(pi1.pixs, noOfLines, 0, tempy, pi1.imgFile,0,(int)pi1.maxgray);

            // Reads the matching rows of the day image so both outputs advance together.
            if(dayMosaic == true)
                data_b = pi1_day.tf.getFullResData(pi1_day.pixs, noOfLines, 0, tempy, pi1_day.imgFile);
            
            // Writes every band of the block at the image's offset plus the block's starting row.
            for(int b=0;b< pi1.bands;b++)
            {
                if(pi1.tf.bytesP==4)
                    tC.writeData(data_f,starty_1 + tempy, noOfLines,startx_1,pi1.pixs,b);
                else if(pi1.tf.bytesP==1)
                    tC.writeData(data_fb,starty_1 + tempy, noOfLines,startx_1,pi1.pixs,b);
                else
                    tC.writeData(data_s,starty_1 + tempy, noOfLines,startx_1,pi1.pixs,b);
            }
            
            if(dayMosaic == true)
                tcDay.writeData(data_b,starty_1 + tempy, noOfLines,startx_1,pi1_day.pixs,0);            
        }
        
        // Places every later image in turn. Index i of piVec and of the day vector refer to the
        // same input.
        for(int i=1; i<piVec.size();i++)
        {
            System.out.println("@@@@@@@@@@@@@@@@@@@@@Image="+i);
            // The union of overlaps is rebuilt from zero for each image.
            this.overlapULX=0;overlapULY=0;overlapLRX=0;overlapLRY=0;
            this.overlapWidth=0;overlapHeight=0;
            overlapFinal = null;
            Vector overlapVec = new Vector();
            // pi2 stays set after the loop body, and writeOverlapLines does not receive it as an
            // argument.
            pi2 = (ProductInfo)piVec.elementAt(i);
            if(dayMosaic == true)
                pi2_day = (ProductInfo)dayVec.elementAt(i);
            
            // Intersects image i with each earlier image j in map units. The x range runs from the
            // larger left edge to the smaller right edge, and the y range from the smaller top to
            // the larger bottom. Example: j spans x 0..3000 and i spans 2000..5000, giving
            // 2000..3000.
            for(int j=0; j<i;j++)
            {
                overlapStruct overlapS = new overlapStruct();
                if(imageXMinMax[j][0] > imageXMinMax[i][0])
                    overlapS.overlap_ULX = imageXMinMax[j][0];
                else
                    overlapS.overlap_ULX = imageXMinMax[i][0];
                
                if(imageXMinMax[j][1] < imageXMinMax[i][1])
                    overlapS.overlap_LRX = imageXMinMax[j][1];
                else
                    overlapS.overlap_LRX = imageXMinMax[i][1];
                
                // An empty x range skips this pair before the y test.
                if(overlapS.overlap_ULX > overlapS.overlap_LRX)
                    continue;
                
                // Index 1 of imageYMinMax is the top, so the smaller of the two tops becomes the
                // overlap top.
                if(imageYMinMax[j][1] < imageYMinMax[i][1])
                     overlapS.overlap_ULY = imageYMinMax[j][1] ;
                else
                    overlapS.overlap_ULY = imageYMinMax[i][1];
                    
                if(imageYMinMax[j][0] > imageYMinMax[i][0])
                    overlapS.overlap_LRY = imageYMinMax[j][0];
                else
                    overlapS.overlap_LRY = imageYMinMax[i][0];
                // A top below the bottom means no vertical overlap, so this pair adds nothing.
                if(overlapS.overlap_ULY < overlapS.overlap_LRY)
                    continue;
                // Pixel size of this rectangle. With the example width of 1000 at res 30, 33.33 +
                // 0.5 truncates to 33.
                overlapS.overlapWidth = (int)((overlapS.overlap_LRX - overlapS.overlap_ULX)/pi1.res +.5);
                overlapS.overlapHeight = (int)((overlapS.overlap_ULY - overlapS.overlap_LRY)/pi1.res +.5);
                // All four bounds at zero mean no rectangle has been recorded yet, so the first
                // one is taken whole and later ones only widen the union.
                if(overlapULX==0 && overlapULY==0 && overlapLRX==0 && overlapLRY==0)
                {
                    overlapULX = overlapS.overlap_ULX;
                    overlapULY = overlapS.overlap_ULY;
                    overlapLRX = overlapS.overlap_LRX;
                    overlapLRY= overlapS.overlap_LRY;
                }
                else
                {
                    if(overlapULX > overlapS.overlap_ULX)
                        overlapULX = overlapS.overlap_ULX;
                    if(overlapULY < overlapS.overlap_ULY)
                        overlapULY = overlapS.overlap_ULY;
                    if(overlapLRX < overlapS.overlap_LRX)
                        overlapLRX = overlapS.overlap_LRX;
                    if(overlapLRY > overlapS.overlap_LRY)
                        overlapLRY = overlapS.overlap_LRY;
                }
                // The union size is refreshed after every rectangle, so it always matches the
                // current bounds.
                overlapWidth = (int)((overlapLRX - overlapULX)/pi1.res +.5);
                overlapHeight =(int)((overlapULY - overlapLRY)/pi1.res +.5);

                System.out.println("overlap ***"+overlapS.overlap_ULX+" "+overlapS.overlap_ULY+" "+overlapS.overlap_LRX+" "+overlapS.overlap_LRY+" "+aoiFile[j]+" "+aoiFile[i]);
                System.out.println("image min max="+imageYMinMax[j][1]+" "+imageYMinMax[i][1]+" "+imageXMinMax[j][0]+" "+imageXMinMax[i][0]);
                // Builds the per-pixel code/weight grid for this rectangle from the .aoi files of
                // j and i, with j playing image 1 and i image 2. It returns null if any read or
                // parse fails.
                overlapS.overlap = fillOverlaps(overlapS.overlap_ULX,overlapS.overlap_ULY,overlapS.overlap_LRX,
                overlapS.overlap_LRY,aoiFile[j],aoiFile[i],imageYMinMax[j][1],imageYMinMax[i][1],
                imageXMinMax[j][0],imageXMinMax[i][0]); 
                System.out.println("overlapS**__1="+overlapS.overlap+" "+overlapS.overlapWidth+" "+overlapS.overlapHeight+" "+i);
                // One entry per earlier image that overlaps image i.
                overlapVec.add(overlapS); 
            }
            System.out.println("((((no of overlaps="+overlapVec.size()+" for image "+i);
            
            // Orders the rectangles by pixel area, smallest first, which decides precedence when
            // they are merged per block.
            overlapVec = sortOverlaps(overlapVec);
            
            // Offset of image 2 in the output, computed the same way as image 1's.
            int startx_2 = (int)((pi2.ulVal[0] - outputULX)/pi2.res + .5);
            int starty_2 = (int)((outputULY - pi2.ulVal[1])/pi2.res + .5);
            
            // Resets the block height and first-pass flag for the pass that writes image 2's rows
            // above the overlap union. Each block is cut at the image bottom and again at
            // overlapULY, so no overlap row is written unmerged.
            noOfLines = 200;
            z1 = 0;
            
            //writing image 2 data till overlap region starts
            for(double j= pi2.ulVal[1]; j > this.overlapULY; j -=noOfLines*pi2.res)
            {
                // tempy is image 2's row at the block's top, 0 on the first pass.
                if(z1==0)
                {
                    tempy = (int)((pi2.ulVal[1]-j)/pi2.res + .5);
                    z1++;
                }
                else
                {
                    tempy = tempy + noOfLines;
                }
                
                if(j-noOfLines*pi2.res <pi2.lrVal[1])
                    noOfLines = (int)((j-pi2.lrVal[1])/pi2.res+.5);
                if(noOfLines <=0)
                {
                    break;
                }
                
                // Example: if j is 150 rows above overlapULY, the block shrinks from 200 to 150
                // rows and the loop then ends.
                if(j-noOfLines*pi2.res < overlapULY)
                    noOfLines = (int)((j-overlapULY)/pi2.res +.5);
                
                if(noOfLines <=0)
                    break;
                
                
                // The type switch follows pi1, so each later image is read as if it had the first
                // image's pixel type.
                if(pi1.tf.bytesP==4)
                    data_f = pi2.tf.getFullResFloatValues(pi2.pixs, noOfLines, 0, tempy, pi2.imgFile,0,(int)pi2.maxgray);
                else if(pi1.tf.bytesP==1)
                {
                    data_fb_temp = pi2.tf.getFullResData(pi2.pixs,noOfLines,0,tempy,pi2.imgFile); 
                    data_fb = new int[pi2.bands][noOfLines][pi2.pixs];
                    for(int bands=0 ; bands < pi2.bands ; bands++)
                    {
                        for(int k = 0; k <noOfLines; k++)
                        {
                            for(int l=0; l<pi2.pixs;l++)
                            {
                                if (data_fb_temp[bands][k][l] < 0)
                                    data_fb[bands][k][l] = data_fb_temp[bands][k][l] + 256;
                                else
                                    data_fb[bands][k][l] = data_fb_temp[bands][k][l];
                            }
                        }
                    }

                }
                else
                    data_s = pi2.tf.getFullResShortValues(pi2.pixs, noOfLines, 0, tempy, pi2.imgFile, 0,(int)pi2.maxgray);
                  
                // Day rows are read at the same tempy as the main image.
                if(dayMosaic == true)
                    data_b = pi2_day.tf.getFullResData(pi2_day.pixs, noOfLines, 0, tempy, pi2_day.imgFile);

                for(int b=0;b<pi1.bands;b++)
                {
                    if(pi1.tf.bytesP==4)
                        tC.writeData(data_f,starty_2 + tempy, noOfLines,startx_2,pi2.pixs,b);
                    else if(pi1.tf.bytesP==1)
                        tC.writeData(data_fb,starty_2+tempy,noOfLines,startx_2,pi2.pixs,b);
                    else
                        tC.writeData(data_s,starty_2 + tempy, noOfLines,startx_2,pi2.pixs,b);
                }
                
                if(dayMosaic == true)
                    tcDay.writeData(data_b,starty_2 + tempy, noOfLines,startx_2,pi2_day.pixs,0) ;   
            }
            
            // Start of the pass through the overlap union. The initial window values below are
            // replaced per block by the window of the rectangles that touch that block.
            noOfLines = 200;
            float [][][] mosLines = null;
            mosLines_s = null;
            byte[][][] mosDayLines = null;
            
            // Pixel window of the whole union in output coordinates, computed with pi1.res.
            int startx_overlap = (int)((overlapULX - outputULX)/pi1.res + .5);
            int starty_overlap = (int)((outputULY - overlapULY)/pi1.res + .5);
            int endx_overlap = startx_overlap + this.overlapWidth;
            int endy_overlap = starty_overlap + this.overlapHeight;
            
            //writing overlap data
            
            z1 = 0;
            int tempy_2 = 0;
            // Steps through the union's rows in blocks of up to 200 rows at pi1.res.
            for(double j= this.overlapULY; j > this.overlapLRY; j -=noOfLines*pi1.res)
            {
                float [][][] data_f_2 = null;
                data_fb_2 = null;
                data_s_2 = null;
                byte [][][] data_b_2 = null;
                
                if(z1==0)
                {
                    // Image 2 row at which this block starts, measured from image 2's top.
                    tempy_2 = (int)((pi2.ulVal[1]-j)/pi2.res + .5);
                    z1++;
                }
                else
                {
                    tempy_2 = tempy_2 + noOfLines;
                }
                
                // The block is cut at image 2's bottom and at the union's bottom. A block of 0
                // rows ends the pass.
                if(j-noOfLines*pi1.res <pi2.lrVal[1])
                    noOfLines = (int)((j-pi2.lrVal[1])/pi1.res+.5);
                if(noOfLines <=0)
                {
                    break;
                }
                if(j-noOfLines*pi1.res <overlapLRY)
                    noOfLines = (int)((j-overlapLRY)/pi1.res+.5);
                if(noOfLines <=0)
                {
                    break;
                }
               
                
                // found[z] marks whether rectangle z touches this block.
                boolean found[] = new boolean[overlapVec.size()];
                
                double ulx = 0 ;
                double uly = j ;
                double lrx = 0 ;
                // Bottom of the block window, extended by one more pixel and then clamped to the
                // union bottom. Example with res 30, j at 9000 and 200 rows: 9000 - 6000 - 30 =
                // 2970, kept unless overlapLRY is higher.
                double lry = j - noOfLines * pi1.res;
                lry = lry - pi1.res;
                if(lry < this.overlapLRY)
                    lry = this.overlapLRY;
                
                for(int z=0; z < overlapVec.size();z++)
                {
                    overlapStruct overlapS = (overlapStruct)overlapVec.get(z);
                    
                    found[z] = true;
                    
                    // A rectangle counts when the block's top or bottom edge lies within its y
                    // range. The window's x extent becomes the union of all counted rectangles.
                    if((j <= overlapS.overlap_ULY && j >= overlapS.overlap_LRY) || ((j-noOfLines*pi1.res) <= overlapS.overlap_ULY &&
                    (j -  noOfLines*pi1.res) >=overlapS.overlap_LRY))
                    {
                        if(ulx == 0 && lrx ==0)
                        {
                            ulx = overlapS.overlap_ULX ;
                            lrx = overlapS.overlap_LRX;
                        }
                        else
                        {
                            if(ulx > overlapS.overlap_ULX)
                                ulx = overlapS.overlap_ULX ;
                            if(lrx < overlapS.overlap_LRX)
                                lrx = overlapS.overlap_LRX ;
                        }
                    }
                    else
                        found[z] = false;
                }
                // ulx still being 0 serves as the test for no rectangle found.
                if(ulx != 0 && uly != 0)
                {
                    // Converts the window from map units to output pixels. overlapWidth and
                    // overlapHeight are reused here as the size of the window.
                    startx_overlap = (int)((ulx - outputULX)/pi1.res + .5);
                    starty_overlap = (int)((outputULY - uly)/pi1.res + .5);
                    endx_overlap = (int)((lrx - outputULX)/pi1.res + .5);
                    endy_overlap = (int)((outputULY - lry)/pi1.res + .5);
                    overlapWidth = endx_overlap - startx_overlap;
                    overlapHeight = endy_overlap - starty_overlap;

                    // Fresh grid of zeros. In it, 0 means no code, 1..100 is a weight for image 1,
                    // 101 keeps the output's existing image-1 pixel, and 102 takes image 2.
                    overlapFinal = new float[overlapHeight][overlapWidth];
                    
                    for(int z=0;z<overlapVec.size();z++)
                    {
                        if(found[z] == false)
                            continue;
                        
                        overlapStruct overlapS = (overlapStruct)overlapVec.elementAt(z);
                        // Position of rectangle z inside the window. sy is negative when the
                        // rectangle starts above the block top; tempSY then starts copying at
                        // window row 0, while y1 - sy still indexes the correct rectangle row.
                        int sx = (int)((overlapS.overlap_ULX - ulx)/pi1.res+0.5);
                        int sy = (int)((uly - overlapS.overlap_ULY)/pi1.res+0.5);
                        int ex =(int)((overlapS.overlap_LRX - ulx)/pi1.res + .5);
                        int ey = (int)((uly - overlapS.overlap_LRY)/pi1.res + .5);
                        int  tempSY= sy;
                        if(sy < 0)
                            tempSY = 0 ;
                        
                        
                        // Copying stops at the window's edge or at the rectangle's own size,
                        // whichever comes first.
                        for(int y1= tempSY;((y1 < overlapHeight) && (y1-sy) < (overlapS.overlapHeight));y1++)
                        {
                            for(int x1=sx;((x1 < overlapWidth)  && (x1-sx) < (overlapS.overlapWidth)) ;x1++)
                            {
                                // Precedence when rectangles share a cell: a weight of 1..100
                                // always overwrites, 101 replaces only 0 or 102, and 102 fills
                                // only empty cells. Because rectangles come smallest first, a
                                // weight from a larger rectangle overwrites one from a smaller.
                                if(overlapS.overlap[y1-sy][x1-sx] > 0 && overlapS.overlap[y1-sy][x1-sx] <=100 )
                                    overlapFinal[y1][x1] = overlapS.overlap[y1-sy][x1-sx] ;
                                else if((overlapFinal[y1][x1] == 102 ||overlapFinal[y1][x1]==0) && overlapS.overlap[y1-sy][x1-sx] == 101)
                                    overlapFinal[y1][x1] = overlapS.overlap[y1-sy][x1-sx] ;
                                else if(overlapFinal[y1][x1] == 0 && overlapS.overlap[y1-sy][x1-sx] == 102)
                                    overlapFinal[y1][x1] = overlapS.overlap[y1-sy][x1-sx] ;
                            }
                        }
                        
                    }
                }
                else
                {
                    // No rectangle touches this block, so writeOverlapLines copies image 2
                    // unchanged.
                    overlapFinal = null;
                    overlapWidth = 0;
                    overlapHeight= 0;
                    startx_overlap = 0;
                    starty_overlap = 0;
                    endx_overlap = 0;
                    endy_overlap = 0;
                }
                // Output rows for the block cover image 2's full width. The byte and short buffers
                // are fields read by writeOverlapLines.
                if(pi1.tf.bytesP==4)
                    mosLines = new float [pi1.bands][noOfLines][pi2.pixs];
                else if(pi1.tf.bytesP==1)
                {
                    data_fb_2 = new int[pi1.bands][noOfLines][pi2.pixs];
                    mosLines_fb =  new int[pi1.bands][noOfLines][pi2.pixs];
                }
                else
                    mosLines_s = new short [pi1.bands][noOfLines][pi2.pixs];
                if(dayMosaic == true)
                    mosDayLines = new byte[1][noOfLines][pi2.pixs];
                
                // The block of image 2 to merge. The byte path unpacks into the field data_fb_2
                // that was just allocated.
                if(pi1.tf.bytesP==4)
                    data_f_2 = pi2.tf.getFullResFloatValues(pi2.pixs, noOfLines, 0, tempy_2, pi2.imgFile,0,(int)pi2.maxgray);
                else if(pi1.tf.bytesP==1)
                {
                    data_fb_temp = pi2.tf.getFullResData(pi2.pixs,noOfLines,0,tempy_2,pi2.imgFile);
                    for(int bands=0 ; bands < pi2.bands ; bands++)
                    {
                        for(int k = 0; k <noOfLines; k++)
                        {
                            for(int l=0; l<pi2.pixs;l++)
                            {
                                if (data_fb_temp[bands][k][l] < 0)
                                    data_fb_2[bands][k][l] = data_fb_temp[bands][k][l] + 256;
                                else
                                    data_fb_2[bands][k][l] = data_fb_temp[bands][k][l];
                            }
                        }
                    }
                }   
                else
                    data_s_2 = pi2.tf.getFullResShortValues(pi2.pixs, noOfLines, 0, tempy_2, pi2.imgFile, 0,(int)pi2.maxgray);
                  
                if(dayMosaic == true)
                    data_b_2 = pi2_day.tf.getFullResData(pi2_day.pixs, noOfLines, 0, tempy_2, pi2_day.imgFile);
                
                
                // Right edge of image 2 in output columns, which stops the copy of its last
                // columns.
                int endx_2 = startx_2 + pi2.pixs ;
                int endy_2 = starty_2 + pi2.scans ;
                // The mode and range are read from the widgets for each block.
                String option = mosOption.getSelectedItem().toString();
                System.out.println("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^mosOption="+option);
                float rangeStart = 0;
                float rangeEnd = 0;
                // The range applies only when both fields hold text. Otherwise start and end stay
                // 0, and equal values turn range handling off.
                if(!rangeStartTxt.getText().trim().equals("") && !rangeEndTxt.getText().trim().equals("")){
                    rangeStart = Float.parseFloat(rangeStartTxt.getText());
                    rangeEnd = Float.parseFloat(rangeEndTxt.getText());
                }
                    
                System.out.println("overlap startx, starty, endx, endy "+startx_overlap+" "+starty_overlap+" "+endx_overlap+" "+endy_overlap+" "+overlapWidth+" "+overlapHeight); 
                System.out.println("Image2 startx, starty, endx, endy "+startx_2+" "+(starty_2+tempy_2)+" "+endx_2+" "+(starty_2+tempy_2+noOfLines));
                // Fills the block's output rows: image 2 outside the window, and inside it a
                // choice or blend with what the output already holds from earlier images.
                this.writeOverlapLines(overlapFinal,startx_overlap,starty_overlap,endx_overlap,endy_overlap,overlapWidth,
                overlapHeight,data_f_2,startx_2,endx_2,mosLines,mosWidth,starty_2+tempy_2,starty_2+tempy_2+noOfLines,tC,data_b_2,mosDayLines,
                dayMosaic,tcDay,pi1.bands,backgroundVal,option,rangeStart,rangeEnd);
                
                
                // Writes the merged block back over the same output rows it was read from.
                for(int b=0;b<pi1.bands;b++)
                {
                    if(pi1.tf.bytesP==4)
                        tC.writeData(mosLines,starty_2 + tempy_2, noOfLines,startx_2,pi2.pixs,b);
                    else if(pi1.tf.bytesP==1)
                        tC.writeData(mosLines_fb,starty_2+tempy_2,noOfLines,startx_2,pi2.pixs,b);
                    else
                        tC.writeData(mosLines_s,starty_2+tempy_2,noOfLines,startx_2,pi2.pixs,b);
                }
                if(dayMosaic == true)
                    tcDay.writeData(mosDayLines,starty_2 + tempy_2, noOfLines, startx_2,pi2_day.pixs,0) ;
                
                
            }
            
            //writing image 2 data after overlap region finishes
            
            startx_2 = (int)((pi2.ulVal[0] - outputULX)/pi2.res + .5);
            // Offsets are recomputed for the pass below the union; their values equal the earlier
            // ones.
            starty_2 = (int)((outputULY - pi2.ulVal[1])/pi2.res + .5);
            
            noOfLines = 200;
            z1 = 0;
            
            // Writes image 2's rows below the union down to its bottom, stepping by pi1.res.
            for(double j= this.overlapLRY; j > pi2.lrVal[1]; j -=noOfLines*pi1.res)
            {
                if(z1==0)
                {
                    // The first block starts at the image 2 row that matches overlapLRY.
                    tempy = (int)((pi2.ulVal[1]-j)/pi2.res + .5);
                    z1++;
                }
                else
                {
                    tempy = tempy + noOfLines;
                }
                
                // Cuts the block at image 2's bottom; a result of 0 ends the pass.
                if(j-noOfLines*pi2.res <pi2.lrVal[1])
                    noOfLines = (int)((j-pi2.lrVal[1])/pi2.res+.5);
                if(noOfLines <=0)
                {
                    break;
                }
                // Keeps the read within image 2's rows. Example: with 1000 rows, tempy 900 and a
                // block of 200, 1100 >= 1000, so the block becomes 1000 - 900 - 1 = 99 rows.
                if(tempy+noOfLines >= pi2.scans)
                    noOfLines = pi2.scans - tempy -1 ;
                
                // The same three-way read as in the pass above the overlap.
                if(pi1.tf.bytesP==4)
                    data_f = pi2.tf.getFullResFloatValues(pi2.pixs, noOfLines, 0, tempy, pi2.imgFile, 0,(int)pi2.maxgray);
                else if(pi1.tf.bytesP==1)
                {
                    data_fb_temp = pi2.tf.getFullResData(pi2.pixs,noOfLines,0,tempy,pi2.imgFile); 
                    data_fb = new int[pi2.bands][noOfLines][pi2.pixs] ;
                    for(int bands=0 ; bands < pi2.bands ; bands++)
                    {
                        for(int k = 0; k <noOfLines; k++)
                        {
                            for(int l=0; l<pi2.pixs;l++)
                            {
                                if (data_fb_temp[bands][k][l] < 0)
                                    data_fb[bands][k][l] = data_fb_temp[bands][k][l] + 256;
                                else
                                    data_fb[bands][k][l] = data_fb_temp[bands][k][l];
                            }
                        }
                    }
                }
                else
                    data_s = pi2.tf.getFullResShortValues(pi2.pixs, noOfLines, 0, tempy, pi2.imgFile, 0,(int)pi2.maxgray);
                  
                // The day rows for this pass are read and written right away, before the main
                // bands.
                if(dayMosaic == true){
                    data_b = pi2_day.tf.getFullResData(pi2_day.pixs, noOfLines, 0, tempy, pi2_day.imgFile);                    
                    tcDay.writeData(data_b,starty_2 + tempy, noOfLines,startx_2,pi2_day.pixs,0) ;
                }
                
                
                // Each band of the block is written at the same output rows.
                if(pi1.tf.bytesP==4){
                    for(int b=0;b<pi1.bands;b++)
                        tC.writeData(data_f,starty_2 + tempy, noOfLines,startx_2,pi2.pixs,b);
                }
                else if(pi1.tf.bytesP==1)
                {
                    for(int b=0;b<pi1.bands;b++)
                        tC.writeData(data_fb,starty_2 + tempy, noOfLines,startx_2,pi2.pixs,b);
                }
                else
                {
                    for(int b=0;b<pi1.bands;b++)
                        tC.writeData(data_s,starty_2 + tempy, noOfLines,startx_2,pi2.pixs,b);
                }
                
                
            }
        }
        
        // Vertical resolution falls back to the horizontal one when pi1.resy is 0.
        double resy = pi1.res;
        if(pi1.resy!=0)
            resy = pi1.resy ;
        
        // Georeferencing is written last, after all pixel blocks, using the first image's
        // projection fields and the output's top-left corner. The branch is picked by a substring
        // of the projection name.
        if(pi1.projection.contains("Geo"))
        {
            tC.createTiff_Geog(pi1.projection, pi1.ellipsoid, pi1.Datum, pi1.res,resy,this.outputULX,this.outputULY);
            if(dayMosaic == true)
                tcDay.createTiff_Geog(pi1.projection, pi1.ellipsoid, pi1.Datum, pi1.res,resy,this.outputULX,this.outputULY);
        }
        else if(pi1.projection.contains("UTM"))
        {
            // Only the first character of hSphere is passed on; an empty string would throw here.
            char[] temp = new char[pi1.hSphere.length()];
            temp = pi1.hSphere.toCharArray();
            
            tC.createTiff(pi1.projection, pi1.ellipsoid, pi1.Datum, pi1.res,resy,this.outputULX,this.outputULY, pi1.zone, temp[0]);
            if(dayMosaic == true)
                tcDay.createTiff(pi1.projection, pi1.ellipsoid, pi1.Datum, pi1.res,resy,this.outputULX,this.outputULY, pi1.zone, temp[0]);
        }
        else
        {
            // Other projections pass their standard parallels, meridian, origin and false offsets.
            tC.createTiff(pi1.projection, pi1.ellipsoid, pi1.Datum, pi1.res,resy,this.outputULX,this.outputULY,pi1.stdPar1,pi1.stdPar2,pi1.meridian,pi1.orgPar,pi1.falseEast,pi1.falseNorth);
            if(dayMosaic == true)
                tcDay.createTiff(pi1.projection, pi1.ellipsoid, pi1.Datum, pi1.res,resy,this.outputULX,this.outputULY,pi1.stdPar1,pi1.stdPar2,pi1.meridian,pi1.orgPar,pi1.falseEast,pi1.falseNorth);
            
        }
        System.out.println("outputULX="+outputULX+" "+this.outputULY);
        
        
    }
    
    /**
     * Computes, for every image, its x and y extent and its .aoi path, makes sure an .aoi file
     * exists, and grows the output bounds to the union of all extents. mosWidth and mosHeight are
     * that union in pi1 pixels. Example at res 30: images spanning x 0..3000 and 2000..5000 give
     * 5000/30 + 0.5 = 167.17, stored as 167.
     */
    private void setOutputExtremes(Vector piVec)
    {
        imageXMinMax = new double [piVec.size()][2];
        imageYMinMax = new double [piVec.size()][2];
        aoiFile = new String[piVec.size()];
        ActiveArea a = new ActiveArea();
        // pi1 is fixed to entry 0 here, so an empty piVec makes elementAt throw before anything is
        // written.
        pi1 = (ProductInfo)piVec.elementAt(0);
        imageXMinMax[0] = u.getMinMax(pi1.scnMtrX);
        imageYMinMax[0] = u.getMinMax(pi1.scnMtrY);
        // The .aoi name replaces the last four characters of the image path.
        aoiFile[0] = pi1.imgFile.substring(0,pi1.imgFile.length()-4)+".aoi";
        File f = new File(aoiFile[0]);
        // The first image's active area is computed on every run, whereas later images get one
        // only when their .aoi file is missing. Both use the current background and trim.
        a.activeAreaCalc(pi1.imgFile,backgroundVal,aoiTrimValue);
        outputULX = imageXMinMax[0][0];
        outputLRX = imageXMinMax[0][1];
        outputULY =imageYMinMax[0][1];
        outputLRY = imageYMinMax[0][0];
        
        // The bounds start from image 0 and widen with each later extent: a smaller x minimum, a
        // larger x maximum, a smaller y minimum and a larger y maximum.
        for(int i=1;i<piVec.size();i++)
        {
            pi2 = (ProductInfo)piVec.elementAt(i);
            imageXMinMax[i]=u.getMinMax(pi2.scnMtrX);
            imageYMinMax[i]=u.getMinMax(pi2.scnMtrY);
            aoiFile[i] = pi2.imgFile.substring(0,pi2.imgFile.length()-4)+".aoi";
            
            f = new File (aoiFile[i]);
            // An existing .aoi for a later image is reused as is, even if the trim or background
            // has changed.
            if(f.exists() != true)
            {
                a.activeAreaCalc(pi2.imgFile,backgroundVal,aoiTrimValue);
            }
            if(outputULX > imageXMinMax[i][0])
                outputULX = imageXMinMax[i][0];
            if(outputLRX < imageXMinMax[i][1])
                outputLRX = imageXMinMax[i][1];
             if(outputLRY > imageYMinMax[i][0])
                outputLRY = imageYMinMax[i][0];
             if(outputULY < imageYMinMax[i][1])
                outputULY = imageYMinMax[i][1];
        }
        System.out.println("output extremes in meteres"+outputULX+" "+outputULY+" "+outputLRX+" "+outputLRY);
        // Both sizes use pi1.res only, so the images are expected to share that resolution.
        mosWidth=(int)((outputLRX - outputULX)/pi1.res+.5);
        mosHeight=(int)((outputULY-outputLRY)/pi1.res + .5);
        System.out.println("mosWidth Height ="+mosWidth+" "+mosHeight);

    }
       
    private float[][] fillOverlaps(double overlapULX,double overlapULY,double overlapLRX,double overlapLRY,String aoiFile1,String aoiFile2,double uly1,double uly2,double ulx1,double ulx2) 
    {
        boolean horizontalFeathering = true;
        boolean swap = false;
       
        // A wider-than-tall rectangle ramps weights down each column, with swap set when image 1's
        // top is below image 2's. A taller one ramps along each row, with swap set when image 1
        // lies to the right.
        if((overlapLRX-overlapULX)>(overlapULY-overlapLRY))
        {
            horizontalFeathering = true;
            if(uly1<uly2)
                swap=true;
        }
        
        else
        {
            horizontalFeathering = false;
            if(ulx1>ulx2)
                swap=true;
        }
        
       
        // Same rounding as the caller uses for this rectangle, so the grid matches that
        // rectangle's overlapWidth and overlapHeight.
        int overlapWidth = (int)((overlapLRX - overlapULX)/pi1.res+0.5);
        int overlapHeight = (int)((overlapULY - overlapLRY)/pi1.res+0.5);
        float overlap[][] = new float[overlapHeight][overlapWidth];
        try
        {
            BufferedReader aoi1=null;
            BufferedReader aoi2=null;
            // Both files stay open until the grid is filled. An exception before the closing calls
            // below leaves them open.
            aoi1 = new BufferedReader(new FileReader(aoiFile1));
            aoi2 = new BufferedReader(new FileReader(aoiFile2));
            
            // Lines above the rectangle are skipped so both readers start at its top row. Example:
            // an image top of 10000, a rectangle top of 9400 and res 30 give 600/30 + 0.5, so 20
            // lines are skipped.
            int skipAOILines_1 = (int)((uly1-overlapULY)/pi1.res+.5);
            int skipAOILines_2 = (int)((uly2-overlapULY)/pi1.res+.5);
            
            System.out.println("SkipAOILines "+skipAOILines_1+" "+skipAOILines_2+" "+aoiFile1+" "+aoiFile2);
            for(int m1=0;m1<skipAOILines_1;m1++)
                aoi1.readLine();
            for(int m1=0;m1<skipAOILines_2;m1++)
                aoi2.readLine();
            
            int k=0;
            // k is the grid row. The loop ends at the grid height or when either file runs out of
            // lines.
            for(double j= overlapULY; j > overlapLRY && k < overlapHeight; j -=pi1.res,k++)
            {
               
                String temp_1 =aoi1.readLine();
                String temp_2 =aoi2.readLine();
                
                if(temp_1 == null || temp_2==null)
                    break;
                
                // The first token is the span start, the second is skipped, and the third is the
                // span end.
                StringTokenizer st = new StringTokenizer(temp_1," ");
                double startMtrx_1 = Double.parseDouble(st.nextToken());
                st.nextToken();
                double endMtrx_1 = Double.parseDouble(st.nextToken());
               
               
                st = new StringTokenizer(temp_2," ");
                double startMtrx_2 = Double.parseDouble(st.nextToken());
                st.nextToken();
                double endMtrx_2 = Double.parseDouble(st.nextToken());
                
                boolean image1_ActiveLine = true;
                boolean image2_ActiveLine = true;
                
                // A line whose start is not before its end has no active span. Setting start to
                // end makes its fill loops below write nothing.
                if(startMtrx_1>=endMtrx_1)
                {
                    startMtrx_1 = endMtrx_1;
                    image1_ActiveLine = false;
                }
                 if(startMtrx_2>=endMtrx_2){
                    startMtrx_2 = endMtrx_2;
                    image2_ActiveLine = false; 
                } 
                
                double startX=0,endX=0;
                // Common span of both lines, from the larger start to the smaller end.
                if(image1_ActiveLine ==true && image2_ActiveLine==true)
                {
                    if(startMtrx_1>startMtrx_2)
                        startX=startMtrx_1;
                    else
                        startX=startMtrx_2;
                    
                    if(endMtrx_1<endMtrx_2)
                        endX=endMtrx_1;
                    else
                        endX=endMtrx_2;
                    
                    // An empty common span marks both lines inactive for this row, so each image
                    // then marks only its own cells.
                    if(endX<startX)
                    {
                        image1_ActiveLine = false;
                        image2_ActiveLine = false;
                    }
                }
                // Fills the row left to right. The part of each span before the common start gets
                // that image's code, the common span gets 1, and each span's part after the common
                // end gets its image's code. Because startX is the larger start, only one image
                // reaches left of it, so the two left fills cannot write the same cells.
                if(image1_ActiveLine ==true && image2_ActiveLine==true)
                {
                    if(startMtrx_1<overlapULX)
                        startMtrx_1=overlapULX;
                    int l= (int)((startMtrx_1-overlapULX)/pi1.res+.5);
                    for(double z=startMtrx_1;z < startX && l>=0 && l<overlapWidth;z=z+pi1.res,l++)
                       overlap[k][l] = 101;
                
                    // Spans starting left of the rectangle are clamped to its left edge. l is the
                    // grid column, and every fill stops at the grid's width.
                    if(startMtrx_2<overlapULX)
                        startMtrx_2=overlapULX;
                    l = (int)((startMtrx_2 - overlapULX)/pi2.res+.5);
                    for(double z=startMtrx_2;z<startX && l>=0 && l < overlapWidth ;z=z+pi2.res,l++)
                        overlap[k][l]=102;

                    // Cells in the common span get 1, the marker the feathering step turns into
                    // weights.
                    l=(int)((startX-overlapULX)/pi1.res +.5);
                    for(double  z = startX; z < endX && l>=0 && l<overlapWidth ; z = z + pi1.res,l++)
                       overlap[k][l] = 1;
                    
                    l=(int)((endX-overlapULX)/pi1.res);
                    for(double z = endX;z<endMtrx_1 && l>=0 && l<overlapWidth;z = z + pi1.res,l++)
                        overlap[k][l] = 101;
                
                    l=(int)((endX-overlapULX)/pi2.res +.5);
                    for(double z = endX;z<endMtrx_2 && l>=0 && l<overlapWidth ; z = z + pi2.res,l++)
                        overlap[k][l] = 102;  
                }
                else
                {
                    // Without a common span each image marks its own span. 102 is written after
                    // 101, so image 2's code wins where both spans cover a cell.
                    if(startMtrx_1<overlapULX)
                        startMtrx_1=overlapULX;
                    int l= (int)((startMtrx_1-overlapULX)/pi1.res+.5);
                    for(double z=startMtrx_1;z < endMtrx_1 && l>=0 && l<overlapWidth;z=z+pi1.res,l++)
                       overlap[k][l] = 101;
                    
                    if(startMtrx_2<overlapULX)
                        startMtrx_2=overlapULX;
                    l = (int)((startMtrx_2 - overlapULX)/pi2.res+.5);
                    for(double z=startMtrx_2;z<endMtrx_2 && l>=0 && l < overlapWidth ;z=z+pi2.res,l++)
                        overlap[k][l]=102;
                }
            }
            // Readers are closed before feathering, which only touches the in-memory grid.
            aoi1.close();
            aoi2.close();
            
            // Replaces the 1 cells with feathering weights along the chosen axis.
            if(horizontalFeathering == true)
                addPercentageHorizontal(overlap,overlapWidth,overlapHeight,swap);
            else
                addPercentageVertical(overlap,overlapWidth,overlapHeight,swap);
           
        }catch(Exception e)
        {
            // Missing .aoi files and malformed lines end up here and give a null grid.
            System.out.println("exception ==//////"+e);
            return null;
        }
        
        return overlap;
    }
    
    
    /**
     * Shorter form that feathers with no value range.
     */
    public void writeOverlapLines(float[][] overlap,int startx_overlap,int starty_overlap,int endx_overlap,int endy_overlap,int overlapWidth, int overlapHeight, float[][][] data_f_2,int startx_2,int endx_2, float[][][] mosLines,int mosWidth, int starty_mos, int endy_mos, TiffCreation tC, byte[][][] data_b_2, byte[][][] mosDayLines, boolean dayMosaic, TiffCreation tcDay,int bands,float backgroundVal)
    {
        writeOverlapLines(overlap,startx_overlap,starty_overlap,endx_overlap,endy_overlap,overlapWidth, overlapHeight, data_f_2,startx_2,endx_2, mosLines,mosWidth, starty_mos, endy_mos, tC,data_b_2,mosDayLines, dayMosaic, tcDay,bands,backgroundVal,"FEATHER",0f,0f);
    }
    /**
     * Fills one block of image 2's rows, spanning its full width, into mosLines (float) or into
     * the field buffers mosLines_fb and mosLines_s. Columns left and right of the overlap window
     * are copied from image 2. Inside the window each cell follows its overlap code, taking
     * image-1 values from the output raster already written by tC, so that raster must already
     * hold the earlier images at these rows.
     */
    public void writeOverlapLines(float[][] overlap,int startx_overlap,int starty_overlap,int endx_overlap,int endy_overlap,int overlapWidth, int overlapHeight, float[][][] data_f_2,int startx_2,int endx_2, float[][][] mosLines,int mosWidth, int starty_mos, int endy_mos, TiffCreation tC, byte[][][] data_b_2, byte[][][] mosDayLines, boolean dayMosaic, TiffCreation tcDay,int bands,float backgroundVal, String option,float rangeStart, float rangeEnd )
    {
        //if no overlap found then only filling image 2 data
        if(overlap==null)
        {
            // No window: the block is image 2 copied as is, including its day rows.
            for(int j=starty_mos ; j<endy_mos ; j++)
            {
                int z = 0;
                for(int i=startx_2 ; i<endx_2 ; i++)
                {
                    if(pi1.tf.bytesP==4){
                        for(int b=0;b<bands;b++)    
                            mosLines[b][j - starty_mos][z] = data_f_2[b][j - starty_mos][z];
                    }
                    else if(pi1.tf.bytesP==1)
                        for(int b=0;b<bands;b++)
                            mosLines_fb[b][j - starty_mos][z]= data_fb_2[b][j - starty_mos][z];
                    else
                        for(int b=0;b<bands;b++)
                            mosLines_s[b][j - starty_mos][z] = data_s_2[b][j - starty_mos][z];
                    if(dayMosaic == true)
                        mosDayLines[0][j - starty_mos][z] = data_b_2[0][j - starty_mos][z] ;
                    
                    z++;
                }
            }
            
            return;
        }
        
        float[][] data_f_1 = null;
        int[][] data_fb_1 = null;
        int[][] data_s_1 = null;
        
        // Image-1 values of the window are held per band in flat row-major arrays, so cell (row,
        // column) sits at row * overlapWidth + column.
        if(pi1.tf.bytesP==4)
            data_f_1 = new float[bands][overlapWidth*overlapHeight];
        else if(pi1.tf.bytesP==1)
            data_fb_1 = new int[bands][overlapWidth*overlapHeight];
        else
            data_s_1 = new int[bands][overlapWidth*overlapHeight];
        
        int[]data_b_1 = null;
        if(dayMosaic == true)
            data_b_1 = new int[overlapWidth*overlapHeight];

        // Reads the current output samples of the window for each band, i.e. whatever the earlier
        // images left there.
        if(pi1.tf.bytesP==4){
            for(int b=0;b<bands;b++)
                data_f_1[b] = tC.wr.getSamples(startx_overlap, starty_overlap, overlapWidth, overlapHeight, b, data_f_1[b]);
        }
        else if(pi1.tf.bytesP==1)
        {
            for(int b=0;b<bands;b++)
                data_fb_1[b] = tC.wr.getSamples(startx_overlap, starty_overlap, overlapWidth, overlapHeight, b, data_fb_1[b]);
        }
        else
        {
            for(int b=0;b<bands;b++)
                data_s_1[b] = tC.wr.getSamples(startx_overlap, starty_overlap, overlapWidth, overlapHeight, b, data_s_1[b]);
        }
        
        // The day output has one band, so getPixels gives one int per pixel.
        if(dayMosaic == true)
            data_b_1  = tcDay.wr.getPixels(startx_overlap,starty_overlap,overlapWidth,overlapHeight,data_b_1);
    
        // j and z are reused by the three column passes that follow: left of the window, inside
        // it, and right of it.
        int j=0 , z = 0;
        for(j=starty_mos ; j<endy_mos; j++)
        {
            z = 0;
            // Copies the image 2 columns that lie left of the window. z counts image-2 columns
            // from its left edge.
            for(int i=startx_2 ;i<startx_overlap && i < endx_2 ; i++)
            {
                if(pi1.tf.bytesP==4){
                    for(int b=0;b<bands;b++)
                    mosLines[b][j - starty_mos][z] = data_f_2[b][j - starty_mos][z];
                }
                else if(pi1.tf.bytesP==1)
                    for(int b=0;b<bands;b++)
                        mosLines_fb[b][j - starty_mos][z]= data_fb_2[b][j - starty_mos][z];
                else
                    for(int b=0;b<bands;b++)
                        mosLines_s[b][j - starty_mos][z] = data_s_2[b][j - starty_mos][z];
                
                if(dayMosaic == true)
                    mosDayLines[0][j - starty_mos][z] = data_b_2[0][j - starty_mos][z] ;
                z++;
            }
        }
        
        int overlapLine=0;
        
        for(j=starty_mos ; j<endy_mos;j++)
        {
            // Window row for this output row. Rows past the window stop the pass, and rows above
            // it skip the inner loop through the overlapLine >= 0 test.
            overlapLine = (int)(j-starty_overlap+.5);
            
            if(overlapLine>=overlapHeight)
                break;
            
            int xloc_1 = 0;
            // xloc_1 walks window columns and xloc_2 the matching image-2 columns, starting at the
            // window's offset within image 2.
            int xloc_2 = startx_overlap - startx_2;
            for(int i=startx_overlap ; i<endx_overlap && ( xloc_1 < overlapWidth) && overlapLine>=0; i++)
            {
                // Code 101 keeps image 1: the value already in the output is copied into the
                // block, so the later write-back does not replace it.
                if(overlap[overlapLine][xloc_1] == 101)
                {
                    if(pi1.tf.bytesP==4){
                        for(int b=0;b<bands;b++)
                            mosLines[b][j - starty_mos][xloc_2] = data_f_1[b][(j - starty_mos)*overlapWidth + xloc_1];
                    }
                    else if(pi1.tf.bytesP==1){
                        for(int b=0;b<bands;b++)
                            mosLines_fb[b][j - starty_mos][xloc_2]= (byte)data_fb_1[b][(j - starty_mos)*overlapWidth + xloc_1];
                    }
                    else{
                        for(int b=0;b<bands;b++)
                            mosLines_s[b][j - starty_mos][xloc_2] = (short)data_s_1[b][(j - starty_mos)*overlapWidth + xloc_1];
                    }
                    if(dayMosaic == true)
                        mosDayLines[0][j - starty_mos][xloc_2] = (byte)data_b_1[(j - starty_mos)*overlapWidth + xloc_1] ;  
                }
                
                else if(overlap[overlapLine][xloc_1] == 102)
                {
                    // Code 102 takes image 2's value.
                    if(pi1.tf.bytesP==4){
                        for(int b=0;b<bands;b++)
                            mosLines[b][j - starty_mos][xloc_2] = data_f_2[b][j - starty_mos][xloc_2];
                    }
                    else if(pi1.tf.bytesP==1){
                        for(int b=0;b<bands;b++)
                            mosLines_fb[b][j - starty_mos][xloc_2] = data_fb_2[b][j - starty_mos][xloc_2];
                    }
                    else{
                        for(int b=0;b<bands;b++)
                            mosLines_s[b][j - starty_mos][xloc_2] = data_s_2[b][j - starty_mos][xloc_2];
                    }
                    if(dayMosaic == true)
                        mosDayLines[0][j - starty_mos][xloc_2] = data_b_2[0][j - starty_mos][xloc_2] ; 
                }
                else
                {
                    
                    // Any other cell holds a weight, or 0 where no code was set. For float data,
                    // band 0 of each image is first tested against cloudVal, backgroundVal and
                    // invalidVal, and the bands are combined by the chosen mode only when both
                    // images pass.
                    float invalidVal=0.999f;
                    if(pi1.tf.bytesP==4)
                    {
                        if(data_f_1[0][(j - starty_mos)*overlapWidth + xloc_1] !=cloudVal && data_f_1[0][(j - starty_mos)*overlapWidth + xloc_1] != backgroundVal && data_f_1[0][(j - starty_mos)*overlapWidth + xloc_1] != invalidVal)
                        {
                        if(data_f_2[0][j - starty_mos][xloc_2] != cloudVal && data_f_2[0][j - starty_mos][xloc_2] != backgroundVal && data_f_2[0][j - starty_mos][xloc_2] != invalidVal)
                        {
                                for(int b=0;b<bands;b++)
                                {
                                    // FEATHER blends by weight w: w/100 of image 1 plus (100 -
                                    // w)/100 of image 2. Example: w 75 and values 0.4 and 0.8 give
                                    // 0.3 + 0.2 = 0.5. A cell with w 0 takes image 2 entirely.
                                    if(option.equals("FEATHER"))
                                    {
                                        // With a range set, values inside it are preferred: if
                                        // both are inside they blend, if one is inside it wins,
                                        // and if neither is inside image 1 is kept.
                                        if(rangeStart!=rangeEnd)
                                        {
                                        if(data_f_1[b][(j - starty_mos)*overlapWidth + xloc_1]>=rangeStart && data_f_1[b][(j - starty_mos)*overlapWidth + xloc_1]<=rangeEnd && data_f_2[b][j - starty_mos][xloc_2]>=rangeStart && data_f_2[b][j - starty_mos][xloc_2]<=rangeEnd)
                                            mosLines[b][j - starty_mos][xloc_2] = (overlap[overlapLine][xloc_1]/100f)*data_f_1[b][(j - starty_mos)*overlapWidth + xloc_1] + ((100f - overlap[overlapLine][xloc_1])/100f)*data_f_2[b][j - starty_mos][xloc_2];
                                        else if(data_f_1[b][(j - starty_mos)*overlapWidth + xloc_1]>=rangeStart && data_f_1[b][(j - starty_mos)*overlapWidth + xloc_1]<=rangeEnd )
                                            mosLines[b][j - starty_mos][xloc_2] = data_f_1[b][(j - starty_mos)*overlapWidth + xloc_1];
                                        else if( data_f_2[b][j - starty_mos][xloc_2]>=rangeStart && data_f_2[b][j - starty_mos][xloc_2]<=rangeEnd )
                                            mosLines[b][j - starty_mos][xloc_2] = data_f_2[b][j - starty_mos][xloc_2];
                                        else
                                            mosLines[b][j - starty_mos][xloc_2] = data_f_1[b][(j - starty_mos)*overlapWidth + xloc_1];
                                        }
                                        else
                                            mosLines[b][j - starty_mos][xloc_2] = (overlap[overlapLine][xloc_1]/100f)*data_f_1[b][(j - starty_mos)*overlapWidth + xloc_1] + ((100f - overlap[overlapLine][xloc_1])/100f)*data_f_2[b][j - starty_mos][xloc_2];
                                    }
                                    else if(option.equals("MIN"))
                                    {
                                        // MIN keeps the smaller value. With a range set, a value
                                        // inside the range beats one outside it, and if neither is
                                        // inside the smaller one is kept.
                                        if(rangeStart!=rangeEnd)
                                        {
                                        if(data_f_1[b][(j - starty_mos)*overlapWidth + xloc_1]>=rangeStart && data_f_1[b][(j - starty_mos)*overlapWidth + xloc_1]<=rangeEnd && data_f_2[b][j - starty_mos][xloc_2]>=rangeStart && data_f_2[b][j - starty_mos][xloc_2]<=rangeEnd)
                                            if(data_f_1[b][(j - starty_mos)*overlapWidth + xloc_1]<data_f_2[b][j - starty_mos][xloc_2])
                                                mosLines[b][j - starty_mos][xloc_2] = data_f_1[b][(j - starty_mos)*overlapWidth + xloc_1];
                                            else
                                                mosLines[b][j - starty_mos][xloc_2] = data_f_2[b][j - starty_mos][xloc_2]; 
                                        else if(data_f_1[b][(j - starty_mos)*overlapWidth + xloc_1]>=rangeStart && data_f_1[b][(j - starty_mos)*overlapWidth + xloc_1]<=rangeEnd )
                                            mosLines[b][j - starty_mos][xloc_2] = data_f_1[b][(j - starty_mos)*overlapWidth + xloc_1];
                                        else if( data_f_2[b][j - starty_mos][xloc_2]>=rangeStart && data_f_2[b][j - starty_mos][xloc_2]<=rangeEnd )
                                            mosLines[b][j - starty_mos][xloc_2] = data_f_2[b][j - starty_mos][xloc_2];
                                        else if(data_f_1[b][(j - starty_mos)*overlapWidth + xloc_1]<data_f_2[b][j - starty_mos][xloc_2])
                                                mosLines[b][j - starty_mos][xloc_2] = data_f_1[b][(j - starty_mos)*overlapWidth + xloc_1];
                                        else
                                                mosLines[b][j - starty_mos][xloc_2] = data_f_2[b][j - starty_mos][xloc_2];
                                           
                                        }
                                        else if(data_f_1[b][(j - starty_mos)*overlapWidth + xloc_1]<data_f_2[b][j - starty_mos][xloc_2])
                                                mosLines[b][j - starty_mos][xloc_2] = data_f_1[b][(j - starty_mos)*overlapWidth + xloc_1];
                                        else
                                                mosLines[b][j - starty_mos][xloc_2] = data_f_2[b][j - starty_mos][xloc_2]; 
                                    }
                                    else if(option.equals("MAX"))
                                    {
                                        // MAX mirrors MIN, keeping the larger value.
                                        if(rangeStart!=rangeEnd)
                                        {
                                        if(data_f_1[b][(j - starty_mos)*overlapWidth + xloc_1]>=rangeStart && data_f_1[b][(j - starty_mos)*overlapWidth + xloc_1]<=rangeEnd && data_f_2[b][j - starty_mos][xloc_2]>=rangeStart && data_f_2[b][j - starty_mos][xloc_2]<=rangeEnd)
                                            if(data_f_1[b][(j - starty_mos)*overlapWidth + xloc_1]>data_f_2[b][j - starty_mos][xloc_2])
                                                mosLines[b][j - starty_mos][xloc_2] = data_f_1[b][(j - starty_mos)*overlapWidth + xloc_1];
                                            else
                                                mosLines[b][j - starty_mos][xloc_2] = data_f_2[b][j - starty_mos][xloc_2]; 
                                        else if(data_f_1[b][(j - starty_mos)*overlapWidth + xloc_1]>=rangeStart && data_f_1[b][(j - starty_mos)*overlapWidth + xloc_1]<=rangeEnd )
                                            mosLines[b][j - starty_mos][xloc_2] = data_f_1[b][(j - starty_mos)*overlapWidth + xloc_1];
                                        else if( data_f_2[b][j - starty_mos][xloc_2]>=rangeStart && data_f_2[b][j - starty_mos][xloc_2]<=rangeEnd )
                                            mosLines[b][j - starty_mos][xloc_2] = data_f_2[b][j - starty_mos][xloc_2];
                                        else if(data_f_1[b][(j - starty_mos)*overlapWidth + xloc_1]>data_f_2[b][j - starty_mos][xloc_2])
                                                mosLines[b][j - starty_mos][xloc_2] = data_f_1[b][(j - starty_mos)*overlapWidth + xloc_1];
                                        else
                                                mosLines[b][j - starty_mos][xloc_2] = data_f_2[b][j - starty_mos][xloc_2]; 
                                        }
                                        else if(data_f_1[b][(j - starty_mos)*overlapWidth + xloc_1]>data_f_2[b][j - starty_mos][xloc_2])
                                                mosLines[b][j - starty_mos][xloc_2] = data_f_1[b][(j - starty_mos)*overlapWidth + xloc_1];
                                        else
                                                mosLines[b][j - starty_mos][xloc_2] = data_f_2[b][j - starty_mos][xloc_2]; 
                                    } 
                                }
                                // The day pixel comes from image 1 when its weight is over 50,
                                // otherwise from image 2.
                                if(dayMosaic == true)
                                {
                                    if(overlap[overlapLine][xloc_1] > 50 )
                                        mosDayLines[0][j - starty_mos][xloc_2] = (byte)data_b_1[(j - starty_mos)*overlapWidth + xloc_1] ;
                                    else
                                        mosDayLines[0][j - starty_mos][xloc_2] = data_b_2[0][j - starty_mos][xloc_2] ;
                                }
                            }
                            else
                            {
                                // Image 2 failed the test: image 2 is used only when image 1's
                                // value is 0 or background, otherwise image 1 is kept.
                                if(data_f_1[0][(j - starty_mos)*overlapWidth + xloc_1] ==0 || data_f_1[0][(j - starty_mos)*overlapWidth + xloc_1]==backgroundVal )
                                {
                                    for(int b=0;b<bands;b++)
                                        mosLines[b][j - starty_mos][xloc_2] = data_f_2[b][j - starty_mos][xloc_2];
                                    
                                    if(dayMosaic == true)
                                        mosDayLines[0][j - starty_mos][xloc_2] = data_b_2[0][j - starty_mos][xloc_2];
                                }    
                                
                                else
                                {
                                    for(int b=0;b<bands;b++)
                                        mosLines[b][j - starty_mos][xloc_2] = data_f_1[b][(j - starty_mos)*overlapWidth + xloc_1];
                                    if(dayMosaic == true)
                                        mosDayLines[0][j - starty_mos][xloc_2] = (byte)data_b_1[(j - starty_mos)*overlapWidth + xloc_1];    
                                }
                            }       
                        }
                        else
                        {
                            // Image 1 failed the test: image 1 is kept when image 2's value is 0
                            // or background, otherwise image 2 is taken.
                            if(data_f_2[0][j - starty_mos][xloc_2] == 0 ||data_f_2[0][j - starty_mos][xloc_2] == backgroundVal )
                            {
                                for(int b=0;b<bands;b++)
                                    mosLines[b][j - starty_mos][xloc_2] = data_f_1[b][(j - starty_mos)*overlapWidth + xloc_1] ;
                                if(dayMosaic == true)
                                    mosDayLines[0][j - starty_mos][xloc_2] = (byte)data_b_1[(j - starty_mos)*overlapWidth + xloc_1];
                            }
                            else
                            {
                                for(int b=0;b<bands;b++)
                                    mosLines[b][j - starty_mos][xloc_2] = data_f_2[b][j - starty_mos][xloc_2] ;
                                if(dayMosaic == true)
                                    mosDayLines[0][j - starty_mos][xloc_2] = data_b_2[0][j - starty_mos][xloc_2] ;
                            }
                        }
                    }
                    else if(pi1.tf.bytesP==1)
                    {
                        // Byte data follows the same tests and modes as float data. The feathered
                        // value is truncated to int and then to byte before being stored.
                        if(data_fb_1[0][(j - starty_mos)*overlapWidth + xloc_1] !=cloudVal && data_fb_1[0][(j - starty_mos)*overlapWidth + xloc_1] != backgroundVal && data_fb_1[0][(j - starty_mos)*overlapWidth + xloc_1] != invalidVal)
                        {
                            if(data_fb_2[0][j - starty_mos][xloc_2] !=cloudVal && data_fb_2[0][j - starty_mos][xloc_2] != backgroundVal && data_fb_2[0][j - starty_mos][xloc_2] != invalidVal)
                            {
                                for(int b=0;b<bands;b++)
                                {
                                    if(option.equals("FEATHER"))
                                    {
                                        if(rangeStart!=rangeEnd)
                                        {
                                        if(data_fb_1[b][(j - starty_mos)*overlapWidth + xloc_1]>=rangeStart && data_fb_1[b][(j - starty_mos)*overlapWidth + xloc_1]<=rangeEnd && data_fb_2[b][j - starty_mos][xloc_2]>=rangeStart && data_fb_2[b][j - starty_mos][xloc_2]<=rangeEnd)
                                            mosLines_fb[b][j - starty_mos][xloc_2] = (byte)(int)(((overlap[overlapLine][xloc_1])/100f)*data_fb_1[b][(j - starty_mos)*overlapWidth + xloc_1] + ((100f-(overlap[overlapLine][xloc_1]))/100f)*data_fb_2[b][j - starty_mos][xloc_2]) ; 
                                        else if(data_fb_1[b][(j - starty_mos)*overlapWidth + xloc_1]>=rangeStart && data_fb_1[b][(j - starty_mos)*overlapWidth + xloc_1]<=rangeEnd )
                                            mosLines_fb[b][j - starty_mos][xloc_2] = data_fb_1[b][(j - starty_mos)*overlapWidth + xloc_1];
                                        else if( data_fb_2[b][j - starty_mos][xloc_2]>=rangeStart && data_fb_2[b][j - starty_mos][xloc_2]<=rangeEnd )
                                            mosLines_fb[b][j - starty_mos][xloc_2] = data_fb_2[b][j - starty_mos][xloc_2];
                                        else
                                            mosLines_fb[b][j - starty_mos][xloc_2] = data_fb_1[b][(j - starty_mos)*overlapWidth + xloc_1];
                                        }
                                        else
                                            mosLines_fb[b][j - starty_mos][xloc_2] = (byte)(int)(((overlap[overlapLine][xloc_1])/100f)*data_fb_1[b][(j - starty_mos)*overlapWidth + xloc_1] + ((100f-(overlap[overlapLine][xloc_1]))/100f)*data_fb_2[b][j - starty_mos][xloc_2]) ; 
                                    }
                                    else if(option.equals("MIN"))
                                    {
                                        if(rangeStart!=rangeEnd)
                                        {
                                        if(data_fb_1[b][(j - starty_mos)*overlapWidth + xloc_1]>=rangeStart && data_fb_1[b][(j - starty_mos)*overlapWidth + xloc_1]<=rangeEnd && data_fb_2[b][j - starty_mos][xloc_2]>=rangeStart && data_fb_2[b][j - starty_mos][xloc_2]<=rangeEnd)
                                            if(data_fb_1[b][(j - starty_mos)*overlapWidth + xloc_1]<data_fb_2[b][j - starty_mos][xloc_2])
                                                mosLines_fb[b][j - starty_mos][xloc_2] = data_fb_1[b][(j - starty_mos)*overlapWidth + xloc_1];
                                            else
                                                mosLines_fb[b][j - starty_mos][xloc_2] = data_fb_2[b][j - starty_mos][xloc_2];
                                        else if(data_fb_1[b][(j - starty_mos)*overlapWidth + xloc_1]>=rangeStart && data_fb_1[b][(j - starty_mos)*overlapWidth + xloc_1]<=rangeEnd )
                                            mosLines_fb[b][j - starty_mos][xloc_2] = data_fb_1[b][(j - starty_mos)*overlapWidth + xloc_1];
                                        else if( data_fb_2[b][j - starty_mos][xloc_2]>=rangeStart && data_fb_2[b][j - starty_mos][xloc_2]<=rangeEnd )
                                            mosLines_fb[b][j - starty_mos][xloc_2] = data_fb_2[b][j - starty_mos][xloc_2];
                                        else if(data_fb_1[b][(j - starty_mos)*overlapWidth + xloc_1]<data_fb_2[b][j - starty_mos][xloc_2])
                                                mosLines_fb[b][j - starty_mos][xloc_2] = data_fb_1[b][(j - starty_mos)*overlapWidth + xloc_1];
                                        else
                                                mosLines_fb[b][j - starty_mos][xloc_2] = data_fb_2[b][j - starty_mos][xloc_2];
                                        }
                                        else if(data_fb_1[b][(j - starty_mos)*overlapWidth + xloc_1]<data_fb_2[b][j - starty_mos][xloc_2])
                                                mosLines_fb[b][j - starty_mos][xloc_2] = data_fb_1[b][(j - starty_mos)*overlapWidth + xloc_1];
                                        else
                                                mosLines_fb[b][j - starty_mos][xloc_2] = data_fb_2[b][j - starty_mos][xloc_2]; 
                                    }
                                    else if(option.equals("MAX"))
                                    {
                                        if(rangeStart!=rangeEnd)
                                        {
                                        if(data_fb_1[b][(j - starty_mos)*overlapWidth + xloc_1]>=rangeStart && data_fb_1[b][(j - starty_mos)*overlapWidth + xloc_1]<=rangeEnd && data_fb_2[b][j - starty_mos][xloc_2]>=rangeStart && data_fb_2[b][j - starty_mos][xloc_2]<=rangeEnd)
                                            if(data_fb_1[b][(j - starty_mos)*overlapWidth + xloc_1]>data_fb_2[b][j - starty_mos][xloc_2])
                                                mosLines_fb[b][j - starty_mos][xloc_2] = data_fb_1[b][(j - starty_mos)*overlapWidth + xloc_1];
                                            else
                                                mosLines_fb[b][j - starty_mos][xloc_2] = data_fb_2[b][j - starty_mos][xloc_2]; 
                                        else if(data_fb_1[b][(j - starty_mos)*overlapWidth + xloc_1]>=rangeStart && data_fb_1[b][(j - starty_mos)*overlapWidth + xloc_1]<=rangeEnd )
                                            mosLines_fb[b][j - starty_mos][xloc_2] = data_fb_1[b][(j - starty_mos)*overlapWidth + xloc_1];
                                        else if( data_fb_2[b][j - starty_mos][xloc_2]>=rangeStart && data_fb_2[b][j - starty_mos][xloc_2]<=rangeEnd )
                                            mosLines_fb[b][j - starty_mos][xloc_2] = data_fb_2[b][j - starty_mos][xloc_2];
                                        else if(data_fb_1[b][(j - starty_mos)*overlapWidth + xloc_1]>data_fb_2[b][j - starty_mos][xloc_2])
                                                mosLines_fb[b][j - starty_mos][xloc_2] = data_fb_1[b][(j - starty_mos)*overlapWidth + xloc_1];
                                        else
                                                mosLines_fb[b][j - starty_mos][xloc_2] = data_fb_2[b][j - starty_mos][xloc_2]; 
                                        }
                                        else if(data_fb_1[b][(j - starty_mos)*overlapWidth + xloc_1]>data_fb_2[b][j - starty_mos][xloc_2])
                                                mosLines_fb[b][j - starty_mos][xloc_2] = data_fb_1[b][(j - starty_mos)*overlapWidth + xloc_1];
                                        else
                                                mosLines_fb[b][j - starty_mos][xloc_2] = data_fb_2[b][j - starty_mos][xloc_2]; 
                                    }
                            }
                                if(dayMosaic == true)
                                {
                                    if(overlap[overlapLine][xloc_1] > 50 )
                                        mosDayLines[0][j - starty_mos][xloc_2] = (byte)data_b_1[(j - starty_mos)*overlapWidth + xloc_1] ;
                                    else
                                        mosDayLines[0][j - starty_mos][xloc_2] = data_b_2[0][j - starty_mos][xloc_2] ;
                                }
                            }
                            else
                            {
                                // Image 2 failed the test: image 1 is kept unless its value is 0
                                // or background, in which case image 2 is taken.
                                if(data_fb_1[0][(j - starty_mos)*overlapWidth + xloc_1] !=0 && data_fb_1[0][(j - starty_mos)*overlapWidth + xloc_1] != backgroundVal)
                                {
                                    for(int b=0;b<bands;b++)
                                        mosLines_fb[b][j - starty_mos][xloc_2] = data_fb_1[b][(j - starty_mos)*overlapWidth + xloc_1];
                                    if(dayMosaic == true)
                                        mosDayLines[0][j - starty_mos][xloc_2] = (byte)data_b_1[(j - starty_mos)*overlapWidth + xloc_1];    
                                }    
                                
                                else
                                {
                                    for(int b=0;b<bands;b++)
                                        mosLines_fb[b][j - starty_mos][xloc_2] = data_fb_2[b][j - starty_mos][xloc_2];
                                    if(dayMosaic == true)
                                        mosDayLines[0][j - starty_mos][xloc_2] = data_b_2[0][j - starty_mos][xloc_2];
                                }
                            }       
                        }
                        else
                        {
                            // Image 1 failed the test: image 1 is kept only where image 2 is 0 or
                            // background.
                            if(data_fb_2[0][j - starty_mos][xloc_2] == 0 ||data_fb_2[0][j - starty_mos][xloc_2] == backgroundVal )
                            {
                                for(int b=0;b<bands;b++)
                                    mosLines_fb[b][j - starty_mos][xloc_2] = (byte)data_fb_1[b][(j - starty_mos)*overlapWidth + xloc_1] ;
                                if(dayMosaic == true)
                                    mosDayLines[0][j - starty_mos][xloc_2] = (byte)data_b_1[(j - starty_mos)*overlapWidth + xloc_1] ;
                            }
                            else
                            {
                                for(int b=0;b<bands;b++)
                                    mosLines_fb[b][j - starty_mos][xloc_2] = data_fb_2[b][j - starty_mos][xloc_2] ;
                                if(dayMosaic == true)
                                    mosDayLines[0][j - starty_mos][xloc_2] = data_b_2[0][j - starty_mos][xloc_2] ;
                            }
                        }
                    }
                    else
                    {
                        // Short data tests for cloud first. A cloudy image-1 pixel yields image 2
                        // unless image 2 is 0; a cloudy image-2 pixel yields image 1 unless image
                        // 1 is 0 or background. Otherwise the bands are combined by the chosen
                        // mode, with no background check.
                        if(data_s_1[0][(j - starty_mos)*overlapWidth + xloc_1] ==cloudVal)
                        {
                            if(data_s_2[0][j - starty_mos][xloc_2] !=0 )
                            {
                                for(int b=0;b<bands;b++)
                                    mosLines_s[b][j - starty_mos][xloc_2] = data_s_2[b][j - starty_mos][xloc_2];
                                if(dayMosaic == true)
                                    mosDayLines[0][j - starty_mos][xloc_2] = data_b_2[0][j - starty_mos][xloc_2];
                            }
                            else
                            {
                                for(int b=0;b<bands;b++)
                                    mosLines_s[b][j - starty_mos][xloc_2] = (short)data_s_1[b][(j - starty_mos)*overlapWidth + xloc_1];
                                if(dayMosaic == true)
                                    mosDayLines[0][j - starty_mos][xloc_2] = (byte)data_b_1[(j - starty_mos)*overlapWidth + xloc_1] ;
                            }
                        }
                        else if(data_s_2[0][j - starty_mos][xloc_2] == cloudVal)
                        {
                            // Image 2 is cloudy here, so image 1 is used unless it holds no data.
                            if(data_s_1[0][(j - starty_mos)*overlapWidth + xloc_1] !=0 && data_s_1[0][(j - starty_mos)*overlapWidth + xloc_1] !=backgroundVal )
                            {
                                for(int b=0;b<bands;b++)
                                    mosLines_s[b][j - starty_mos][xloc_2] = (short)data_s_1[b][(j - starty_mos)*overlapWidth + xloc_1] ;
                                if(dayMosaic == true)
                                    mosDayLines[0][j - starty_mos][xloc_2] = (byte)data_b_1[(j - starty_mos)*overlapWidth + xloc_1] ;
                                
                            }
                            else
                            {
                                for(int b=0;b<bands;b++)
                                    mosLines_s[b][j - starty_mos][xloc_2] = data_s_2[b][j - starty_mos][xloc_2];
                                if(dayMosaic == true)
                                    mosDayLines[0][j - starty_mos][xloc_2] = data_b_2[0][j - starty_mos][xloc_2];
                                
                            }
                        }
                        else
                        {
                            // Same mode and range rules as for float data, with the feathered
                            // value truncated to short.
                            for(int b=0;b<bands;b++)
                            {
                                if(option.equals("FEATHER"))
                                {
                                    if(rangeStart!=rangeEnd)
                                    {
                                    if(data_s_1[b][(j - starty_mos)*overlapWidth + xloc_1]>=rangeStart && data_s_1[b][(j - starty_mos)*overlapWidth + xloc_1]<=rangeEnd && data_s_2[b][j - starty_mos][xloc_2]>=rangeStart && data_s_2[b][j - starty_mos][xloc_2]<=rangeEnd)
                                        mosLines_s[b][j - starty_mos][xloc_2] = (short)(int)(((overlap[overlapLine][xloc_1])/100f)*data_s_1[b][(j - starty_mos)*overlapWidth + xloc_1] + ((100f-(overlap[overlapLine][xloc_1]))/100f)*data_s_2[b][j - starty_mos][xloc_2]) ;
                                    else if(data_s_1[b][(j - starty_mos)*overlapWidth + xloc_1]>=rangeStart && data_s_1[b][(j - starty_mos)*overlapWidth + xloc_1]<=rangeEnd )
                                        mosLines_s[b][j - starty_mos][xloc_2] = (short)data_s_1[b][(j - starty_mos)*overlapWidth + xloc_1];
                                    else if( data_s_2[b][j - starty_mos][xloc_2]>=rangeStart && data_s_2[b][j - starty_mos][xloc_2]<=rangeEnd )
                                        mosLines_s[b][j - starty_mos][xloc_2] = data_s_2[b][j - starty_mos][xloc_2];
                                    else
                                        mosLines_s[b][j - starty_mos][xloc_2] = (short)data_s_1[b][(j - starty_mos)*overlapWidth + xloc_1];
                                    }
                                    else
                                        mosLines_s[b][j - starty_mos][xloc_2] = (short)(int)(((overlap[overlapLine][xloc_1])/100f)*data_s_1[b][(j - starty_mos)*overlapWidth + xloc_1] + ((100f-(overlap[overlapLine][xloc_1]))/100f)*data_s_2[b][j - starty_mos][xloc_2]) ;
                                }
                                else if(option.equals("MIN"))
                                {
                                    if(rangeStart!=rangeEnd)
                                    {
                                    if(data_s_1[b][(j - starty_mos)*overlapWidth + xloc_1]>=rangeStart && data_s_1[b][(j - starty_mos)*overlapWidth + xloc_1]<=rangeEnd && data_s_2[b][j - starty_mos][xloc_2]>=rangeStart && data_s_2[b][j - starty_mos][xloc_2]<=rangeEnd)
                                        if(data_s_1[b][(j - starty_mos)*overlapWidth + xloc_1]<data_s_2[b][j - starty_mos][xloc_2])
                                            mosLines_s[b][j - starty_mos][xloc_2] = (short)data_s_1[b][(j - starty_mos)*overlapWidth + xloc_1];
                                        else
                                            mosLines_s[b][j - starty_mos][xloc_2] = data_s_2[b][j - starty_mos][xloc_2];
                                    else if(data_s_1[b][(j - starty_mos)*overlapWidth + xloc_1]>=rangeStart && data_s_1[b][(j - starty_mos)*overlapWidth + xloc_1]<=rangeEnd )
                                        mosLines_s[b][j - starty_mos][xloc_2] = (short)data_s_1[b][(j - starty_mos)*overlapWidth + xloc_1];
                                    else if( data_s_2[b][j - starty_mos][xloc_2]>=rangeStart && data_s_2[b][j - starty_mos][xloc_2]<=rangeEnd )
                                        mosLines_s[b][j - starty_mos][xloc_2] = data_s_2[b][j - starty_mos][xloc_2];
                                    else if(data_s_1[b][(j - starty_mos)*overlapWidth + xloc_1]<data_s_2[b][j - starty_mos][xloc_2])
                                        mosLines_s[b][j - starty_mos][xloc_2] = (short)data_s_1[b][(j - starty_mos)*overlapWidth + xloc_1];
                                    else
                                        mosLines_s[b][j - starty_mos][xloc_2] = data_s_2[b][j - starty_mos][xloc_2];
                                    }
                                    else if(data_s_1[b][(j - starty_mos)*overlapWidth + xloc_1]<data_s_2[b][j - starty_mos][xloc_2])
                                        mosLines_s[b][j - starty_mos][xloc_2] = (short)data_s_1[b][(j - starty_mos)*overlapWidth + xloc_1];
                                    else
                                        mosLines_s[b][j - starty_mos][xloc_2] = data_s_2[b][j - starty_mos][xloc_2];
                                }
                                else if(option.equals("MAX"))
                                {
                                    if(rangeStart!=rangeEnd)
                                    {
                                    if(data_s_1[b][(j - starty_mos)*overlapWidth + xloc_1]>=rangeStart && data_s_1[b][(j - starty_mos)*overlapWidth + xloc_1]<=rangeEnd && data_s_2[b][j - starty_mos][xloc_2]>=rangeStart && data_s_2[b][j - starty_mos][xloc_2]<=rangeEnd)
                                        if(data_s_1[b][(j - starty_mos)*overlapWidth + xloc_1]>data_s_2[b][j - starty_mos][xloc_2])
                                            mosLines_s[b][j - starty_mos][xloc_2] = (short)data_s_1[b][(j - starty_mos)*overlapWidth + xloc_1];
                                        else
                                            mosLines_s[b][j - starty_mos][xloc_2] = data_s_2[b][j - starty_mos][xloc_2];
                                    else if(data_s_1[b][(j - starty_mos)*overlapWidth + xloc_1]>=rangeStart && data_s_1[b][(j - starty_mos)*overlapWidth + xloc_1]<=rangeEnd )
                                        mosLines_s[b][j - starty_mos][xloc_2] = (short)data_s_1[b][(j - starty_mos)*overlapWidth + xloc_1];
                                    else if( data_s_2[b][j - starty_mos][xloc_2]>=rangeStart && data_s_2[b][j - starty_mos][xloc_2]<=rangeEnd )
                                        mosLines_s[b][j - starty_mos][xloc_2] = data_s_2[b][j - starty_mos][xloc_2];
                                    else if(data_s_1[b][(j - starty_mos)*overlapWidth + xloc_1]>data_s_2[b][j - starty_mos][xloc_2])
                                        mosLines_s[b][j - starty_mos][xloc_2] = (short)data_s_1[b][(j - starty_mos)*overlapWidth + xloc_1];
                                    else
                                        mosLines_s[b][j - starty_mos][xloc_2] = data_s_2[b][j - starty_mos][xloc_2];
                                    }
                                    else if(data_s_1[b][(j - starty_mos)*overlapWidth + xloc_1]>data_s_2[b][j - starty_mos][xloc_2])
                                        mosLines_s[b][j - starty_mos][xloc_2] = (short)data_s_1[b][(j - starty_mos)*overlapWidth + xloc_1];
                                    else
                                        mosLines_s[b][j - starty_mos][xloc_2] = data_s_2[b][j - starty_mos][xloc_2];
                                }
                            }
                            // The day pixel again follows the larger weight, as in the float and
                            // byte paths.
                            if(dayMosaic == true)
                            {
                                if(overlap[overlapLine][xloc_1] > 50 )
                                    mosDayLines[0][j - starty_mos][xloc_2] = (byte)data_b_1[(j - starty_mos)*overlapWidth + xloc_1] ;
                                else
                                    mosDayLines[0][j - starty_mos][xloc_2] = data_b_2[0][j - starty_mos][xloc_2] ;
                            }
                        }
                    }
                }
                
                // Window and image-2 columns advance together.
                z++;
                xloc_1++;
                xloc_2++;
            }
        }
        
        //filling remaining part of Second image which is not in overlap region
        
        for(j=starty_mos ; j<endy_mos; j++)
        {
            // Limits the window end to the window's width before copying the image-2 columns right
            // of the window.
            if(endx_overlap > startx_overlap + overlapWidth)
                endx_overlap = startx_overlap + overlapWidth;
            // z is the column within image 2 where the window ends.
            z = endx_overlap - startx_2;
            // The copy runs to image 2's right edge and only while z is positive.
            for(int i=endx_overlap ;i<endx_2 && z>0 ; i++)
            {
                if(pi1.tf.bytesP==4){
                    for(int b=0;b<bands;b++)
                        mosLines[b][j - starty_mos][z] = data_f_2[b][j - starty_mos][z];
                }
                else if(pi1.tf.bytesP==1)
                    for(int b=0;b<bands;b++)
                        mosLines_fb[b][j - starty_mos][z]= data_fb_2[b][j - starty_mos][z];
                else
                    for(int b=0;b<bands;b++)
                        mosLines_s[b][j - starty_mos][z] = data_s_2[b][j - starty_mos][z];
                
                if(dayMosaic == true)
                    mosDayLines[0][j - starty_mos][z] = data_b_2[0][j - starty_mos][z] ;
                z++;
            }
        }

    }
    
    /**
     * For each column, finds the first and last cells coded 1 and overwrites every cell between
     * them, 101 or 102 included, with weights falling from 100 in equal steps. Example: with first
     * row 0 and last row 4, scale is 25, rows 0..3 get 75, 50, 25, 0 and row 4 keeps 1. With swap
     * the run goes from row 4 up to row 1, so row 0 keeps 1.
     */
    private void addPercentageHorizontal(float overlap[][],int width,int height,boolean swap)
    {
        for(int i=0 ; i<width ; i++)
        {
            int minYloc = 0;
            int maxYloc = 0;
            for(int j=0 ; j<height ; j++)
            {
                if(overlap[j][i] == 1)
                {
                    minYloc = j;
                    break;
                }
            }
            for(int j=height-1 ; j>=0 ; j--)
            {
                if(overlap[j][i] == 1)
                {
                    maxYloc = j;
                    break;
                }
            }
            
            // A column with no 1 gives first = last = 0. The float division then yields infinity,
            // but neither loop runs, so that column is left unchanged.
            float scale = 100f/(maxYloc - minYloc);
            float nextVal = 100f;
            
            
            // Without swap, image 1's weight is highest at the top row of the run; with swap, at
            // the bottom row.
            if(swap == false)
                for(int j=minYloc ; j<maxYloc; j++)
                {
                    nextVal = nextVal - scale;
                    overlap[j][i] = nextVal;
                }
            else
            {
                for(int j=maxYloc ; j>minYloc; j--)
                {
                    nextVal = nextVal - scale;
                    overlap[j][i] = nextVal;
                }
            }
        }
    }
    
    /**
     * Same as the horizontal version, but along each row. Column weights fall from 100 between the
     * first and last 1 in that row: left to right normally, right to left with swap.
     */
    private void addPercentageVertical(float[][] overlap, int width, int height,boolean swap)
    {
        for(int i=0 ; i<height ; i++)
        {
            int minXloc = 0;
            int maxXloc = 0;
            for(int j=0 ; j<width ; j++)
            {
                if(overlap[i][j] == 1)
                {
                    minXloc = j ;
                    break;
                }       
            }
            for(int j =width-1; j>=0 ; j--)
            {
                if(overlap[i][j] == 1)
                {
                    maxXloc = j;
                    break;
                }
            }
            // A row with no 1 gives an infinite scale and no writes, as in the horizontal case.
            float scale = 100f/(maxXloc - minXloc);
            float nextVal = 100f;
            
                        
            if(swap==false)
            for(int j=minXloc ; j<maxXloc;j++)
            {
                nextVal = nextVal - scale ;
                overlap[i][j] = nextVal ;
            }
            
            else
            {
                for(int j=maxXloc ; j>minXloc;j--)
                {
                    nextVal = nextVal - scale ;
                    overlap[i][j] = nextVal ;
                }
            }
        }
    }
    
    /**
     * Sorts the vector in place by overlapWidth * overlapHeight, smallest first, and returns the
     * same vector. When the element at i is larger than the one at j, the two are exchanged by
     * removing and reinserting at both positions. Position i is re-read on every comparison, so it
     * always holds the smallest element seen so far.
     */
    private Vector sortOverlaps(Vector overlapvec)
    {
        overlapStruct structJ = new overlapStruct();
        overlapStruct structI = new overlapStruct();
        // The outer loop stops one short of the end, because the last position is settled by then;
        // an empty or one-element vector is returned untouched.
        for(int i=0;i<overlapvec.size()-1;i++)
        {
            for(int j=i ; j<overlapvec.size();j++)
            {
                 structI = (overlapStruct)overlapvec.get(i);
                 structJ = (overlapStruct)overlapvec.get(j);
                // j starts at i, where the comparison is false, so an element is never swapped
                // with itself.
                if((structI.overlapWidth)*(structI.overlapHeight)>(structJ.overlapWidth)*(structJ.overlapHeight))
                {
                    overlapvec.removeElementAt(i);
                    overlapvec.add(i,structJ);
                    overlapvec.removeElementAt(j);
                    overlapvec.add(j,structI);
                }
            }
            
        }
        
        return overlapvec;
    }
    
    /**
     * Creates and shows the window on the Swing event thread.
     */
    public static void main(String args[]) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                new MosaicFrame().setVisible(true);
            }
        });
    }
    
    /**
     * Widget fields filled by initComponents. The handlers read bkgroundTxt, cloudTxt, trimTxt,
     * mosFileTxt, the range fields and mosOption afresh on each run.
     */
    private javax.swing.JTextField bkgroundTxt;
    private javax.swing.JButton browseBut;
    private javax.swing.JButton closeBut;
    private javax.swing.JTextField cloudTxt;
    private javax.swing.JCheckBox dayFlag;
    private javax.swing.JButton delAllBut;
    private javax.swing.JButton delBut;
    private javax.swing.JList fileLst;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JScrollPane jScrollPane1;
    /**
     * Public, unlike the other widgets, so the assembled panel can be reached from outside this
     * class.
     */
    public javax.swing.JPanel mainPanel;
    private javax.swing.JButton mosBut;
    private javax.swing.JButton mosFileBrowseBut;
    private javax.swing.JTextField mosFileTxt;
    private javax.swing.JComboBox mosOption;
    private javax.swing.JTextField rangeEndTxt;
    private javax.swing.JTextField rangeStartTxt;
    private javax.swing.JTextField trimTxt;
    private javax.swing.JButton vfButton;
    
}
