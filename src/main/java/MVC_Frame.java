/*
 * Builds multi-date satellite composites from GeoTIFF scenes listed in a Swing window. Each button
 * copies the list into an array and reads the text fields into shared fields such as backgroundVal
 * and shadowValue. It then derives a per-scene product beside each input: NDVI, albedo, or an
 * AWiFS NDVI with cloud and shadow masking. The scenes are merged over their common or combined
 * extent, keeping per pixel the highest NDVI or a low albedo, plus the day of the scene it came
 * from. A setOutputExtremes method must run before any merge, because it fills the per-scene name
 * arrays, day numbers, output corners and mvcWidth/mvcHeight that the merge loops read. The TCI,
 * VCI and VHI buttons first group files by period tokens in their names.
 */
import Utils.Utilities;

import java.io.File;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.awt.EventQueue;
import java.awt.image.DataBuffer;

public class MVC_Frame extends javax.swing.JFrame {
  /**
   * Scenes as ProductInfo objects. Several handlers and the grouping loops of the index
   * computations reassign it, so its contents reflect whichever operation ran last; delAllBut
   * clears it together with the list.
   */
  Vector piVec;
  /**
   * Absolute paths added through Browse. Each handler copies them into a String array in list
   * order, and that order becomes the index i used for ndviFile[i], aoiFile[i] and day[i].
   */
  javax.swing.DefaultListModel model = new javax.swing.DefaultListModel();
  Utilities u = new Utilities();
  /**
   * Shared scratch scene that most loops reassign. After a loop ends it holds the last scene it
   * touched, and the final georeferencing calls take the projection, resolution, zone and
   * hemisphere from whatever it holds then.
   */
  ProductInfo pi = null;
  /**
   * Output corners in map units, set by a setOutputExtremes method. ULX/ULY is the upper-left
   * corner, where Y is at its maximum; LRX/LRY is the lower-right corner, where Y is at its
   * minimum. The processing loops step Y downward from outputULY to outputLRY.
   */
  double outputULX = 0;
  double outputULY = 0;
  double outputLRX = 0;
  double outputLRY = 0;
  /**
   * Output raster size in pixels: the corner span divided by the resolution of the last scene
   * read, truncated. For example, a 3030 m span at res 60 gives (int)50.5 = 50.
   */
  int mvcWidth = 0;
  int mvcHeight = 0;
  /**
   * Per-scene [min, max] of the scene corner X and Y coordinates, from Utilities.getMinMax. They
   * are compared scene by scene to find the union or intersection extent.
   */
  double imageXMinMax[][];
  double imageYMinMax[][];
  /**
   * Per-scene derived product paths, built by stripping the last four characters of the input name
   * and adding _ndvi.tif, _albedo.tif, _valbedo.tif, _vf.tif or _cldMsk.tif.
   */
  String ndviFile[];
  String cldmskFile[];
  String vAlbedoFile[];
  String vfFile[];
  /**
   * Per-scene .aoi text files. Each line is split on spaces, and the first and third tokens are
   * read as the start and end X of valid data in map units. There is one line per image row, read
   * in order.
   */
  String aoiFile[];
  String outFile[];
  /**
   * Day of month per scene, taken from the first two characters of the date token in the file
   * name. The merges write it into the day raster to record which scene supplied each pixel; in
   * the union merge a 0 in the day buffer means no scene has filled that pixel yet.
   */
  byte day[];
  /**
   * No-data value. Every processing handler overwrites it from the Background Value field before
   * starting, so the initializer only matters for code that runs before any handler.
   */
  float backgroundVal = -3f;
  /**
   * Mirrors the CloudMask checkbox through its change listener. The AWiFS NDVI and bit-mask paths
   * pass it as the cloudMask argument, so when it is false they skip cloud and shadow detection
   * entirely.
   */
  boolean cloudFlag = true;
  /**
   * Julian day minus one of the first of the first scene's month, set while the date is parsed.
   * The AWiFS day-raster names include it.
   */
  int monthJulianVal;
  /**
   * Value written on shadow pixels. Zero makes the AWiFS routines skip shadow detection, because
   * each of them tests shadowVal != 0 before calling the focal-mean shadow routine.
   */
  float shadowValue = 0f;
  /** Creates new form MVC_Frame */
  public MVC_Frame() {
    // The list must be bound to model after initComponents has created it. Browse, Delete and
    // every handler work only through model, never through the JList directly.
    initComponents();
    fileLst.setModel(model);
    piVec = new Vector();
  }

    public javax.swing.JPanel MAINPanel;
  private javax.swing.JButton MVC_NDVI_But;
  private javax.swing.JButton MinVC_Albedo_But;
  private javax.swing.JButton MinVC_VAlbedo_But1;
  private javax.swing.JButton NDVI_L4MX_But1;
  /**
   * Free-text numeric inputs. Handlers parse them with Float.parseFloat or Integer.parseInt, so
   * blank or non-numeric text throws NumberFormatException out of the handler before any file is
   * touched.
   */
  private javax.swing.JTextField bkgroundTxt;
  private javax.swing.JButton browseBut;
  private javax.swing.JButton closeBut;
  private javax.swing.JButton cloudBitMask;
  private javax.swing.JTextField cloudTxt;
  /**
   * Its state reaches cloudFlag only through cloud_flag_ckStateChanged.
   */
  private javax.swing.JCheckBox cloud_flag_ck;
  private javax.swing.JButton convertToByte;
  private javax.swing.JButton delAllBut;
  private javax.swing.JButton delBut;
  private javax.swing.JList fileLst;
  private javax.swing.JTextField filenameTxt;
  private javax.swing.JRadioButton intersectRB;
  private javax.swing.JButton jButton1;
  private javax.swing.JButton jButton2;
  private javax.swing.JLabel jLabel2;
  private javax.swing.JLabel jLabel3;
  private javax.swing.JLabel jLabel4;
  private javax.swing.JLabel jLabel5;
  private javax.swing.JLabel jLabel6;
  private javax.swing.JLabel jLabel7;
  private javax.swing.JScrollPane jScrollPane1;
  private javax.swing.JButton min_Awifs_But;
  private javax.swing.JButton mosFileBrowseBut;
  private javax.swing.JButton ndviBut;
  private javax.swing.JTextField shadowTxt;
  private javax.swing.JButton tciBut;
  private javax.swing.JTextField trimTxt;
  /**
   * Together with intersectRB, chooses which merge the composite buttons run. The TCI, VCI and VHI
   * buttons act only while Intersection is selected.
   */
  private javax.swing.JRadioButton unionRB;
  private javax.swing.ButtonGroup union_inter_BG;
  private javax.swing.JButton vciBut;
  private javax.swing.JButton vciFasirBut;
  private javax.swing.JButton vfButton;
  private javax.swing.JButton vhiBut;
  
  /**
   * Creates every widget, sets the default field values and wires each control to its handler
   * method, then lays out the panel with GroupLayout. The defaults are: cloud -2.0, shadow -2.0,
   * background 0, trim 0, Intersection selected and CloudMask checked.
   */
  private void initComponents() {
    
    union_inter_BG = new javax.swing.ButtonGroup();
    MAINPanel = new javax.swing.JPanel();
    ndviBut = new javax.swing.JButton();
    cloudTxt = new javax.swing.JTextField();
    vfButton = new javax.swing.JButton();
    closeBut = new javax.swing.JButton();
    jLabel2 = new javax.swing.JLabel();
    mosFileBrowseBut = new javax.swing.JButton();
    MVC_NDVI_But = new javax.swing.JButton();
    intersectRB = new javax.swing.JRadioButton();
    jLabel4 = new javax.swing.JLabel();
    unionRB = new javax.swing.JRadioButton();
    filenameTxt = new javax.swing.JTextField();
    delBut = new javax.swing.JButton();
    browseBut = new javax.swing.JButton();
    jScrollPane1 = new javax.swing.JScrollPane();
    fileLst = new javax.swing.JList();
    jLabel6 = new javax.swing.JLabel();
    delAllBut = new javax.swing.JButton();
    jLabel3 = new javax.swing.JLabel();
    bkgroundTxt = new javax.swing.JTextField();
    trimTxt = new javax.swing.JTextField();
    jLabel5 = new javax.swing.JLabel();
    MinVC_Albedo_But = new javax.swing.JButton();
    MinVC_VAlbedo_But1 = new javax.swing.JButton();
    min_Awifs_But = new javax.swing.JButton();
    cloud_flag_ck = new javax.swing.JCheckBox();
    cloudBitMask = new javax.swing.JButton();
    jLabel7 = new javax.swing.JLabel();
    shadowTxt = new javax.swing.JTextField();
    tciBut = new javax.swing.JButton();
    vciBut = new javax.swing.JButton();
    vciFasirBut = new javax.swing.JButton();
    vhiBut = new javax.swing.JButton();
    jButton1 = new javax.swing.JButton();
    jButton2 = new javax.swing.JButton();
    NDVI_L4MX_But1 = new javax.swing.JButton();
    convertToByte = new javax.swing.JButton();

    // Closing the window ends the JVM, the same effect as the Close button.
    setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
    MAINPanel.setBackground(new java.awt.Color(204, 204, 255));
    MAINPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 153, 153)), "MVC & NDVI GENERATION", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, null, new java.awt.Color(255, 0, 51)));
    ndviBut.setText("Create NDVI");
    ndviBut.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        ndviButActionPerformed(evt);
      }
    });

    // Written into cloud pixels. The byte outputs cast it, so -2.0 becomes the signed byte -2,
    // stored as 254 unsigned.
    cloudTxt.setText("-2.0");

    vfButton.setText("Create VF on MVC");
    vfButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        vfButtonActionPerformed(evt);
      }
    });

    closeBut.setLabel("Close");
    closeBut.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        closeButActionPerformed(evt);
      }
    });

    jLabel2.setText("Cloud Value :");

    mosFileBrowseBut.setLabel("Browse");
    mosFileBrowseBut.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        mosFileBrowseButActionPerformed(evt);
      }
    });

    MVC_NDVI_But.setText("MVC & NDVI  Process");
    MVC_NDVI_But.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        MVC_NDVI_ButActionPerformed(evt);
      }
    });

    intersectRB.setBackground(new java.awt.Color(204, 204, 255));
    union_inter_BG.add(intersectRB);
    // union_inter_BG keeps exactly one of the two buttons selected, so handlers only test
    // intersectRB and treat anything else as Union.
    intersectRB.setSelected(true);
    intersectRB.setText("Intersection");

    jLabel4.setText("File Names");

    unionRB.setBackground(new java.awt.Color(204, 204, 255));
    union_inter_BG.add(unionRB);
    unionRB.setText("Union");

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

    fileLst.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(java.awt.event.MouseEvent evt) {
        fileLstMouseClicked(evt);
      }
    });

    jScrollPane1.setViewportView(fileLst);

    jLabel6.setText("MVC  File Name :");

    delAllBut.setLabel("Delete All");
    delAllBut.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        delAllButActionPerformed(evt);
      }
    });

    jLabel3.setText("Background Value :");

    bkgroundTxt.setText("0");

    trimTxt.setText("0");

    jLabel5.setText("Trim Pixels :");

    MinVC_Albedo_But.setText("Min & ALBEDO  Process");
    MinVC_Albedo_But.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        MinVC_Albedo_ButActionPerformed(evt);
      }
    });

    MinVC_VAlbedo_But1.setText("Min Vis ALBEDO  Process");
    MinVC_VAlbedo_But1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        MinVC_VAlbedo_But1ActionPerformed(evt);
      }
    });

    min_Awifs_But.setText("MVC AWiFS");
    min_Awifs_But.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        min_Awifs_ButActionPerformed(evt);
      }
    });

    // Selected to match the initial cloudFlag value of true. The two would disagree only if one
    // changed without the other.
    cloud_flag_ck.setSelected(true);
    cloud_flag_ck.setText("CloudMask");
    // A ChangeListener fires on every button-model change, including arming and rollover, not only
    // on toggles. The handler therefore just re-reads isSelected each time.
    cloud_flag_ck.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(javax.swing.event.ChangeEvent evt) {
        cloud_flag_ckStateChanged(evt);
      }
    });
    cloud_flag_ck.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        cloud_flag_ckActionPerformed(evt);
      }
    });

    cloudBitMask.setText("Cloud Bit Mask");
    cloudBitMask.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        cloudBitMaskActionPerformed(evt);
      }
    });

    jLabel7.setText("Shadow Value:");

    shadowTxt.setText("-2.0");

    tciBut.setText("Compute TCI");
    tciBut.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        tciButActionPerformed(evt);
      }
    });

    vciBut.setText("Compute VCI ORG");
    vciBut.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        vciButActionPerformed(evt);
      }
    });

    vciFasirBut.setText("Compute VCI FASIR");
    vciFasirBut.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        vciFasirButActionPerformed(evt);
      }
    });

    vhiBut.setText("VHI");
    vhiBut.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        vhiButActionPerformed(evt);
      }
    });

    jButton1.setText("MVC RS1 AWFS");
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButton1ActionPerformed(evt);
      }
    });

    jButton2.setText("Reproject to Geog Lat/Long");
    jButton2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButton2ActionPerformed(evt);
      }
    });

    NDVI_L4MX_But1.setText("NDVI_L4MX");
    NDVI_L4MX_But1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        NDVI_L4MX_But1ActionPerformed(evt);
      }
    });

    convertToByte.setText("Convert To Byte");
    convertToByte.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        convertToByteActionPerformed(evt);
      }
    });

    // Generated layout with fixed widths. From top to bottom: the file list, the list buttons and
    // merge choice, the value fields, the output file row, and three rows of action buttons.
    javax.swing.GroupLayout MAINPanelLayout = new javax.swing.GroupLayout(MAINPanel);
    MAINPanel.setLayout(MAINPanelLayout);
    MAINPanelLayout.setHorizontalGroup(
      MAINPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(MAINPanelLayout.createSequentialGroup()
        .addGroup(MAINPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 608, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addGroup(MAINPanelLayout.createSequentialGroup()
            .addGap(293, 293, 293)
            .addComponent(jLabel4))
          .addGroup(MAINPanelLayout.createSequentialGroup()
            .addContainerGap()
            .addComponent(jLabel6)
            .addGap(15, 15, 15)
            .addComponent(filenameTxt, javax.swing.GroupLayout.PREFERRED_SIZE, 340, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent(mosFileBrowseBut))
          .addGroup(MAINPanelLayout.createSequentialGroup()
            .addContainerGap()
            .addGroup(MAINPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
              .addGroup(MAINPanelLayout.createSequentialGroup()
                .addComponent(browseBut, javax.swing.GroupLayout.PREFERRED_SIZE, 92, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(delBut, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(delAllBut, javax.swing.GroupLayout.PREFERRED_SIZE, 99, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(cloud_flag_ck)
                .addGap(18, 18, 18)
                .addComponent(unionRB)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(intersectRB))
              .addGroup(MAINPanelLayout.createSequentialGroup()
                .addComponent(jLabel2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cloudTxt, javax.swing.GroupLayout.PREFERRED_SIZE, 42, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel7)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(shadowTxt, javax.swing.GroupLayout.PREFERRED_SIZE, 42, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, 92, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(10, 10, 10)
                .addComponent(bkgroundTxt, javax.swing.GroupLayout.PREFERRED_SIZE, 39, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel5)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(trimTxt, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(64, 64, 64)
                .addComponent(jButton2)))))
        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      .addGroup(MAINPanelLayout.createSequentialGroup()
        .addContainerGap()
        .addGroup(MAINPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addGroup(MAINPanelLayout.createSequentialGroup()
            .addGroup(MAINPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
              .addGroup(MAINPanelLayout.createSequentialGroup()
                .addComponent(min_Awifs_But)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(MVC_NDVI_But, javax.swing.GroupLayout.PREFERRED_SIZE, 142, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(MinVC_Albedo_But, javax.swing.GroupLayout.PREFERRED_SIZE, 174, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18))
              .addGroup(MAINPanelLayout.createSequentialGroup()
                .addGap(94, 94, 94)
                .addComponent(cloudBitMask)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(ndviBut, javax.swing.GroupLayout.PREFERRED_SIZE, 107, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(NDVI_L4MX_But1, javax.swing.GroupLayout.PREFERRED_SIZE, 142, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(vfButton)))
            .addGroup(MAINPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
              .addComponent(MinVC_VAlbedo_But1)
              .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, MAINPanelLayout.createSequentialGroup()
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(convertToByte)
                .addGap(32, 32, 32))))
          .addGroup(MAINPanelLayout.createSequentialGroup()
            .addComponent(tciBut, javax.swing.GroupLayout.PREFERRED_SIZE, 127, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(vciBut, javax.swing.GroupLayout.PREFERRED_SIZE, 156, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(vciFasirBut, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGap(3, 3, 3)
            .addComponent(vhiBut)
            .addGap(18, 18, 18)
            .addComponent(closeBut)
            .addContainerGap())))
    );
    MAINPanelLayout.setVerticalGroup(
      MAINPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(MAINPanelLayout.createSequentialGroup()
        .addComponent(jLabel4)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 234, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(MAINPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(browseBut)
          .addComponent(delBut)
          .addComponent(delAllBut)
          .addComponent(cloud_flag_ck)
          .addComponent(unionRB)
          .addComponent(intersectRB))
        .addGap(18, 18, 18)
        .addGroup(MAINPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(jLabel2)
          .addComponent(cloudTxt, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addComponent(jLabel7)
          .addComponent(shadowTxt, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addComponent(jLabel3)
          .addComponent(jLabel5)
          .addComponent(trimTxt, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addComponent(bkgroundTxt, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addComponent(jButton2))
        .addGap(18, 18, 18)
        .addGroup(MAINPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(jLabel6)
          .addComponent(filenameTxt, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addComponent(mosFileBrowseBut))
        .addGap(18, 18, 18)
        .addGroup(MAINPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(MVC_NDVI_But)
          .addComponent(min_Awifs_But)
          .addComponent(MinVC_Albedo_But)
          .addComponent(MinVC_VAlbedo_But1)
          .addComponent(jButton1))
        .addGap(18, 18, 18)
        .addGroup(MAINPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(ndviBut)
          .addComponent(cloudBitMask)
          .addComponent(vfButton)
          .addComponent(NDVI_L4MX_But1)
          .addComponent(convertToByte))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(MAINPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addGroup(MAINPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
            .addComponent(vciBut)
            .addComponent(vciFasirBut)
            .addComponent(closeBut)
            .addComponent(vhiBut))
          .addComponent(tciBut))
        .addContainerGap(28, Short.MAX_VALUE))
    );
    // Accessible names only; they do not affect processing.
    cloud_flag_ck.getAccessibleContext().setAccessibleName("cloud_flag");
    cloudBitMask.getAccessibleContext().setAccessibleName("cloudBitMask");

    // The content pane holds only MAINPanel, stretched to fill it.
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
    // Sizes the frame to the preferred sizes from the layout.
    pack();
  }
  
  /**
   * Clicks are ignored here. Delete reads the list's own selection instead.
   */
  private void fileLstMouseClicked(java.awt.event.MouseEvent evt) {
  }
  
  /**
   * Opens a multi-select chooser filtered to .tif on a fresh, never-shown JFrame and appends each
   * chosen file's absolute path to model. Paths already in the list are appended again, so a
   * repeated scene takes part in a merge twice.
   */
  private void browseButActionPerformed(java.awt.event.ActionEvent evt) {
    JFileChooser chooser = new JFileChooser() ;
    JFrame frame = new JFrame();
    FileNameExtensionFilter filter = new FileNameExtensionFilter( "*.tif", "tif");
    chooser.setFileFilter(filter);
    chooser.setMultiSelectionEnabled(true);
    chooser.showOpenDialog(frame);
    File file[] = chooser.getSelectedFiles();
    if (file == null) return;
    for (int i = 0; i< file.length ; i++){
      if ((file[i] != null) || (!file[i].toString().equals(""))) {
        model.addElement(file[i].getAbsolutePath().toString());
      }
    }
  }
  
  /**
   * Removes only the selected entry and clears the selection. piVec is left alone because the
   * processing handlers rebuild their vectors from model.
   */
  private void delButActionPerformed(java.awt.event.ActionEvent evt) {
    if (fileLst.getSelectedIndex() != -1) {
      model.removeElementAt(fileLst.getSelectedIndex());
      fileLst.setSelectedIndex(-1);
    }
  }
  
  /**
   * Clears both the visible list and piVec, so the next run starts from an empty set of scenes.
   */
  private void delAllButActionPerformed(java.awt.event.ActionEvent evt) {
    model.removeAllElements();
    piVec.removeAllElements();
  }
  
  /**
   * Picks the output composite path with a Save dialog. The path is used exactly as chosen; later
   * code derives the day and VF names by removing the last four characters, so a name without .tif
   * loses part of its stem.
   */
  private void mosFileBrowseButActionPerformed(java.awt.event.ActionEvent evt) {
    JFileChooser chooser = new JFileChooser() ;
    JFrame frame = new JFrame();
    FileNameExtensionFilter filter = new FileNameExtensionFilter( "*.tif", "tif");
    chooser.setFileFilter(filter);
    chooser.showSaveDialog(frame);
    File file = chooser.getSelectedFile();
    if (file == null) return ;
    if (file != null || !file.toString().equals("")) {
      filenameTxt.setText(file.getAbsolutePath().toString());
    }
  }
  
  /**
   * Resets the shared geometry and current scene before each run so values from an earlier run
   * cannot carry into the next. The per-scene name arrays and day are rebuilt by the
   * setOutputExtremes methods instead.
   */
  private void flushdata(){
    pi = null;
    outputULX = 0;
    outputULY = 0;
    outputLRX = 0;
    outputLRY = 0;
    mvcWidth = 0;
    mvcHeight = 0;
    imageXMinMax = null;
    imageYMinMax = null;
  }
  
  /**
   * Collects the listed paths and reads the background, trim and shadow fields, then runs the NDVI
   * composite over either the intersection or the union. The cloud field is parsed inline in the
   * call.
   */
  private void MVC_NDVI_ButActionPerformed(java.awt.event.ActionEvent evt) {
    String filenames[] = new String[model.size()];
    for (int i = 0; i < filenames.length; i++) {
      filenames[i] = model.getElementAt(i).toString();
      System.out.println("filenames ="+filenames[i]);
    }
    backgroundVal = Float.parseFloat(bkgroundTxt.getText());
    int trimVal = Integer.parseInt(trimTxt.getText());
    shadowValue = Float.parseFloat(shadowTxt.getText());
    // For NDVI the intersection merge keeps the highest value per pixel across scenes; the union
    // merge does the same over the combined extent.
    if (intersectRB.isSelected()) mvc_ndviORalbedo_processIntersect(filenames,filenameTxt.getText(),Float.parseFloat(cloudTxt.getText()),trimVal,backgroundVal,"NDVI");
    else mvc_ndviORalbedo_processUnion(filenames,filenameTxt.getText(),Float.parseFloat(cloudTxt.getText()),trimVal,backgroundVal,"NDVI");
  }
  
  /**
   * Ends the JVM at once, even if a composite is half written.
   */
  private void closeButActionPerformed(java.awt.event.ActionEvent evt) {
    System.exit(0);
  }
  



    /**
     * Requires the composite named in the MVC file field to exist, then writes a
     * vegetation-fraction raster beside it. The output name replaces the last four characters of
     * that name with _vf.tif.
     */
    private void vfButtonActionPerformed(java.awt.event.ActionEvent evt) {
        File f = new File(filenameTxt.getText());
        if (!f.exists()) {
            JOptionPane.showMessageDialog(this, "MVC NDVI File " + filenameTxt.getText() + " not available");
            return;
        }

        backgroundVal = Float.parseFloat(bkgroundTxt.getText());
        // The cloud value and the two constants go to VFClass unchanged, and the cloud value is
        // passed again to createVF_PixelWise.
        VFClass vf = new VFClass(Float.parseFloat(cloudTxt.getText()), .14f, .886f);
        vf.createVF_PixelWise(filenameTxt.getText(), filenameTxt.getText().substring(0, filenameTxt.getText().length() - 4) + "_vf.tif", Float.parseFloat(cloudTxt.getText()), backgroundVal);
    }

    /**
     * Creates an NDVI for the first listed scene only, written to the path in the MVC file field.
     * An empty list makes filenames[0] throw ArrayIndexOutOfBoundsException.
     */
    private void ndviButActionPerformed(java.awt.event.ActionEvent evt) {
        String[] filenames = new String[model.size()];
        // This local shadows the pi field, so the shared current scene is not changed here.
        ProductInfo pi = null;
        for (int i = 0; i < filenames.length; i++) {
            filenames[i] = model.getElementAt(i).toString();
            System.out.println("filenames =" + filenames[i]);
        }
        GeneralClass g = new GeneralClass();
        pi = g.createPI(filenames[0]);
        backgroundVal = Float.parseFloat(bkgroundTxt.getText());
        createNDVI(pi, filenameTxt.getText(), Float.parseFloat(cloudTxt.getText()), backgroundVal);
    }

    /**
     * Same flow as the NDVI button with option ALBEDO. The merges then keep a low albedo per
     * pixel: the union and plain intersection write the second lowest, and the 3min variant the
     * third lowest.
     */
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

    /**
     * Same as the albedo button but with option VALBEDO. Per-scene products are still created by
     * createALBEDO, but the merge reads the _valbedo.tif outputs instead of the _albedo.tif ones.
     */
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

    /**
     * Option AWIFSNDVI builds each per-scene NDVI with createAWIFSCldMsk. It uses the current
     * cloudFlag and the shadowValue just read, then merges by maximum.
     */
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

    /**
     * Keeps the cloudFlag field equal to the checkbox, which the AWiFS paths read at processing
     * time.
     */
    private void cloud_flag_ckStateChanged(javax.swing.event.ChangeEvent evt) {
        cloudFlag = cloud_flag_ck.isSelected();
        System.out.println("cloudFlag =" + cloudFlag);
    }

    /**
     * Writes a byte cloud/shadow mask named _cldMsk.tif beside each listed scene. The shadow field
     * goes straight into the call rather than through shadowValue.
     */
    private void cloudBitMaskActionPerformed(java.awt.event.ActionEvent evt) {
        String[] filenames = new String[model.size()];
        for (int i = 0; i < filenames.length; i++) {
            filenames[i] = model.getElementAt(i).toString();
            System.out.println("filenames =" + filenames[i]);
        }
        backgroundVal = Float.parseFloat(bkgroundTxt.getText());
        int trimVal = Integer.parseInt(trimTxt.getText());
        // The trim value and option are accepted by bitMask_process; the mask itself comes from
        // createAWIFSCldMsk with ndvi set to false.
        bitMask_process(filenames, Float.parseFloat(cloudTxt.getText()), Float.parseFloat(shadowTxt.getText()), trimVal, backgroundVal, "AWIFSNDVI");

    }

    private void cloud_flag_ckActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Runs TCI only while Intersection is selected; with Union selected this handler reads the
     * fields and then does nothing.
     */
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

    /**
     * VCI groups files by month name plus day-range token, then normalises each scene between the
     * per-pixel minimum and maximum of its group.
     */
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

    /**
     * Groups files by the _N_ period tokens instead of month names, then runs the same vector VCI
     * routine as the month-name button.
     */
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

    /**
     * Pairs TCI and VCI files of the same period and year and writes their per-pixel average as
     * VHI.
     */
    private void vhiButActionPerformed(java.awt.event.ActionEvent evt) {
        // Byte codes forwarded to VHI_Computation. A VCI pixel equal to negativeNdviVal copies
        // straight through, and upredictableVal in either input propagates to the output.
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

    /**
     * Same flow as the AWiFS button with option AWIFSNDVI_RS1, which builds per-scene products
     * with createAWIFSCldMsk_RS1 and its different snow and cloud tests.
     */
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

    /**
     * With NDVIL4MX, both merges create any missing per-scene L4MX NDVI files and then return
     * before compositing, so this button yields only per-scene products.
     */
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

    /**
     * Reprojects each listed file to a name with _geo.tif in place of its last four characters.
     * The background value and 500.0f go to convToGeo as given.
     */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
        backgroundVal = Float.parseFloat(bkgroundTxt.getText());
        ByteConvRepoject b = new ByteConvRepoject();
        for (int i = 0; i < model.size(); i++) {
            String file = model.getElementAt(i).toString();
            b.convToGeo(file, file.substring(0, file.length() - 4) + "_geo.tif", backgroundVal, 500.0f);
        }
    }

    /**
     * Converts each listed scene to a byte raster named _byte.tif, passing the cloud and
     * background values and the NDVI option to ByteConvRepoject.
     */
    private void convertToByteActionPerformed(java.awt.event.ActionEvent evt) {
        String[] filenames = new String[model.size()];
        for (int i = 0; i < filenames.length; i++) {
            filenames[i] = model.getElementAt(i).toString();
            System.out.println("filenames =" + filenames[i]);
        }
        backgroundVal = Float.parseFloat(bkgroundTxt.getText());
        GeneralClass g = new GeneralClass();
        // createVec turns the paths into ProductInfo objects, and this replaces the shared piVec.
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

        // Index j names the same half-month in three naming schemes: months[j], monthsNDVI[j] plus
        // monthsNDVISub[j], and monthsFASIR[j]. That is how a TCI file is tied to its VCI file.
        // For j = 3 the tokens are FEB2, FEB with 16TO, and _4_.
        String[] months = {"JAN1", "JAN2", "FEB1", "FEB2", "MAR1", "MAR2", "APR1", "APR2", "MAY1", "MAY2", "JUN1", "JUN2", "JUL1", "JUL2", "AUG1", "AUG2",
            "SEP1", "SEP2", "OCT1", "OCT2", "NOV1", "NOV2", "DEC1", "DEC2"};
        // Only these four year strings are searched, so files whose names contain no listed year
        // are never paired.
        String[] years = {"2012", "2013", "2014", "2015"};

        String[] monthsNDVI = {"JAN", "JAN", "FEB", "FEB", "MAR", "MAR", "APR", "APR", "MAY", "MAY", "JUN", "JUN", "JUL", "JUL", "AUG", "AUG", "SEP",
            "SEP", "OCT", "OCT", "NOV", "NOV", "DEC", "DEC"};
        String[] monthsNDVISub = {"01TO15", "16TO", "01TO15", "16TO", "01TO15", "16TO", "01TO15", "16TO", "01TO15", "16TO", "01TO15", "16TO", "01TO15",
            "16TO", "01TO15", "16TO", "01TO15", "16TO", "01TO15", "16TO", "01TO15", "16TO", "01TO15", "16TO"};
        String[] monthsFASIR = {"_1_", "_2_", "_3_", "_4_", "_5_", "_6_", "_7_", "_8_", "_9_", "_10_", "_11_", "_12_", "_13_", "_14_", "_15_", "_16_",
            "_17_", "_18_", "_19_", "_20_", "_21_", "_22_", "_23_", "_24_"};
        GeneralClass g = new GeneralClass();
        // Counts pairs for the console log only.
        int counter = 1;
        for (int k = 0; k < years.length; k++) {
            for (int j = 0; j < months.length; j++) {
                // A fresh vector for each year and period. Slot 0 is the TCI scene and slot 1 the
                // VCI partner, which matters because the vector VHI routine names its output from
                // slot 1.
                piVec = new Vector<ProductInfo>();
                for (int i = 0; i < filenames.length; i++) {
                    File f1 = new File(filenames[i]);
                    String fname = f1.getName();
                    // Matching is by substring on the upper-cased name, and the break keeps only
                    // the first file containing the period, the year and TCI; later matches for
                    // the same period are ignored.
                    if (fname.toUpperCase().contains(months[j]) && fname.toUpperCase().contains(years[k]) && fname.toUpperCase().contains("TCI")) {
                        piVec.add(g.createPI(filenames[i]));
                        break;
                    }
                }
                // Looks for the VCI partner under the month-name scheme first, and only once a TCI
                // file has been found.
                if (piVec.size() == 1) {
                    for (int i = 0; i < filenames.length; i++) {
                        File f1 = new File(filenames[i]);
                        String fname = f1.getName();
                        // Example for j = 3: the name must contain FEB, 16TO, the year and VCI. A
                        // name holding 01TO15 matches only even indexes such as j = 2.
                        if (fname.toUpperCase().contains(monthsNDVI[j]) && fname.toUpperCase().contains(monthsNDVISub[j]) && fname.toUpperCase().contains(years[k]) && fname.toUpperCase().contains("VCI")) {
                            piVec.add(g.createPI(filenames[i]));
                            break;
                        }
                    }
                }

                System.out.println("TCI******=" + piVec.size());
                // After a month-name pair is processed, the VCI entry is removed so the FASIR
                // search below can find a second partner for the same TCI. Each pair writes to its
                // own VCI name plus _VHI.tif.
                if (piVec.size() == 2) {
                    counter++;
                    System.out.println("counter=====" + counter);
                    VHI_Computation(piVec, cloudVal, negNdviVal, backgroundVal, unpredictableVal, trimVal, option);
                    piVec.removeElementAt(1);
                }

                // Also reached when no month-name VCI existed, so a period can be paired under
                // either naming scheme, or both.
                if (piVec.size() == 1) {
                    for (int i = 0; i < filenames.length; i++) {
                        File f1 = new File(filenames[i]);
                        String fname = f1.getName();
                        // The underscores around the number keep _1_ from matching inside _11_ or
                        // _21_.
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

    /**
     * Groups files whose upper-cased name contains each half-month token and computes TCI for each
     * group. No year token is checked, so files of different years with the same token fall into
     * one group.
     */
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
            // A group needs at least three scenes; groups of one or two are skipped silently.
            if (piVec.size() > 2) {
                TCI_Computation(piVec, cloudVal, trimVal, backgroundVal, option);
            }
        }
    }

    /**
     * Pairs a month name with a day-range token; even indexes take 01TO15 and odd ones take 16TO,
     * so JAN with 16TO selects the second half of January.
     */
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
                // Both tokens must appear, but in any order and anywhere in the name.
                if (fname.toUpperCase().contains(months[j]) && fname.toUpperCase().contains(monthsSub[j])) {
                    piVec.add(g.createPI(filenames[i]));
                }
            }
            if (piVec.size() > 2) {
                VCI_Computation(piVec, cloudVal, trimVal, backgroundVal, option);
            }
        }
    }

    /**
     * Same grouping as the month-name VCI but keyed on _N_ period numbers, then handed to the same
     * vector VCI routine.
     */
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
                // The FASIR groups use the vector VCI routine as well, so the output naming and
                // value rules are those of the month-name VCI.
                VCI_Computation(piVec, cloudVal, trimVal, backgroundVal, option);
            }
        }
    }




    /**
     * Computes a byte TCI per scene over the scenes' common extent. For each pixel it finds the
     * minimum and maximum across all scenes, ignoring background and 0, then writes 100*(max -
     * v)/(max - min) for each scene. Output goes to outFile[i] (input plus _TCI.tif), upsampled by
     * resample. 255 marks background and 230 marks pixels with no usable spread.
     */
    private void TCI_Computation(Vector piVec, float cloudVal, int trimVal, float backgroundVal, String option) {
        // Clears output geometry from any earlier group before the extents are recomputed.
        flushdata();
        // Each input pixel is copied into a block about resample pixels wide in the output, and
        // the written pixel size is pi.res/resample. The georeferenced extent therefore stays the
        // same while the pixel count grows.
        float resample = 4.9159374f;

        System.out.println("piVec size=" + piVec.size());
        // Fills outFile, aoiFile, the intersection corners and mvcWidth/mvcHeight; everything
        // below depends on these.
        setOutputExtremesIntersect_VHI(piVec, option);

        System.out.println("After .....outputExtremes");
        for (int i = 0; i < piVec.size(); i++) {
            pi = (ProductInfo) piVec.elementAt(i);

            // Here the AOI name comes from the input name plus .aoi, unlike the merges, which base
            // it on the derived product. A missing AOI is generated from the input with the trim
            // value.
            File f = new File(aoiFile[i]);
            if (!f.exists()) {
                createAOI(pi.imgFile, trimVal);
            }
        }

        TiffCreation tC[] = new TiffCreation[piVec.size()];
        for (int i = 0; i < piVec.size(); i++) {
            tC[i] = new TiffCreation();
            // The output size is rounded to the nearest pixel. For example, mvcWidth 100 gives
            // (int)(491.59 + 0.5) = 492 columns.
            tC[i].initTiff(outFile[i], (int) ((mvcWidth * resample) + 0.5), (int) ((mvcHeight * resample) + 0.5), 1, DataBuffer.TYPE_BYTE);
        }

        // Lines per block. It shrinks for the last block and for the bottom edge.
        int noOfLines = 200;
        int tempy = 0;
        float data_f[][][][] = new float[piVec.size()][][][];
        float invalidVal = 0.0f;
        // Output code for background pixels in the TCI rasters, separate from the input background
        // value passed in.
        int backgroundvalue = 255;
        int startx[] = new int[piVec.size()];
        int starty[] = new int[piVec.size()];
        int endx[] = new int[piVec.size()];
        int endy[] = new int[piVec.size()];
        int tempStartY[] = new int[piVec.size()];
        int tempEndY[] = new int[piVec.size()];
        int tempStartX[] = new int[piVec.size()];

        System.out.println("outputULX ULY==" + outputULX + " " + outputULY);

        BufferedReader aoi1[] = new BufferedReader[piVec.size()];

        // z counts output lines already done. It is 0 only on the first pass, which sets up
        // per-scene offsets and opens the AOI readers.
        int z = 0;
        // Steps Y down from the top of the intersection one block at a time in map units. At res
        // 60 each 200-line block moves Y down by 12000.
        for (double j = outputULY; j > outputLRY; j -= (noOfLines * pi.res), z += noOfLines) {
            // adding 0.5 rounds to the nearest line index
            if (z == 0) {
                // On the first pass j equals outputULY, so tempy starts at 0; later passes add
                // noOfLines.
                tempy = (int) (((outputULY - j) / pi.res) + 0.5);
            } else {
                // Later blocks move every scene's row window down by the previous block height.
                for (int i = 0; i < piVec.size(); i++) {
                    tempStartY[i] += noOfLines;
                    tempEndY[i] = tempStartY[i] + noOfLines;
                }
                tempy += noOfLines;
            }
            // Shortens the last block to what is left. For example, 7500 m remaining at res 60
            // gives 125 lines.
            if ((j - ((noOfLines * pi.res))) < outputLRY) {
                noOfLines = (int) (((j - outputLRY) / pi.res) + 0.5);
            }
            if (noOfLines <= 0) {
                break;
            }
            // Keeps the block inside mvcHeight. For example, tempy 400, noOfLines 200 and
            // mvcHeight 550 give 149 lines.
            if ((tempy + noOfLines) >= mvcHeight) {
                noOfLines = mvcHeight - tempy - 1;
            }
            if (noOfLines <= 0) {
                break;
            }

            try {
                double startlocMtrx = 0, endlocMtrx = 0;

                // Reads the same output window from every scene; pi ends this loop holding the
                // last scene, whose res and bands the rest of the block uses.
                for (int i = 0; i < piVec.size(); i++) {
                    pi = (ProductInfo) piVec.elementAt(i);

                    if (z == 0) {
                        // Row and column of the output block inside scene i. A scene whose top
                        // lies 1200 m above j at res 60 starts at row 20.
                        tempStartY[i] = (int) (((pi.ulVal[1] - j) / pi.res) + 0.5);
                        tempEndY[i] = tempStartY[i] + noOfLines;
                        tempStartX[i] = (int) (((outputULX - pi.ulVal[0]) / pi.res) + 0.5);

                        // Opened once and advanced past the rows above the window. After that,
                        // each output row consumes exactly one AOI line per scene, so every reader
                        // must be read once per row, as the loop below does.
                        aoi1[i] = new BufferedReader(new FileReader(aoiFile[i]));
                        for (int m1 = 0; m1 < tempStartY[i]; m1++) {
                            aoi1[i].readLine();
                        }
                    }
                    // Reads noOfLines rows of mvcWidth columns starting at the scene offsets;
                    // bands, maxgray and scaling are handled by the reader.
                    data_f[i] = pi.tf.getFullResFloatValues(mvcWidth, noOfLines, tempStartX[i], tempStartY[i], pi.imgFile, 0, (int) pi.maxgray);

                }
                String aoiLine = "";
                double startMtrx = 0, endMtrx = 0;
                // Per-block buffers: original-resolution values plus the upsampled copy. The
                // upsampled copy has one extra row and column to absorb rounding of the copied
                // blocks.
                float data_b_final[][][][] = new float[piVec.size()][pi.bands][noOfLines][mvcWidth];
                float data_b_final_res[][][][] = new float[piVec.size()][pi.bands][(int) ((noOfLines * resample) + 0.5) + 1][(int) ((mvcWidth * resample) + 0.5) + 1];
                float data_min[][][] = new float[pi.bands][noOfLines][mvcWidth];
                float data_max[][][] = new float[pi.bands][noOfLines][mvcWidth];
                // Sentinel for a min or max not yet set. Pixels that keep it on both sides end up
                // as 230.
                float notAssigned = -2010f;
                // Prefills every output with the background code and marks min and max unset.
                for (int mm = 0; mm < noOfLines; mm++) {
                    for (int nn = 0; nn < mvcWidth; nn++) {
                        for (int kk = 0; kk < pi.bands; kk++) {
                            for (int jj = 0; jj < piVec.size(); jj++) {
                                data_b_final[jj][kk][mm][nn] = backgroundvalue;
                            }
                        }
                        data_min[0][mm][nn] = notAssigned;
                        data_max[0][mm][nn] = notAssigned;
                    }
                }
                boolean image_ActiveLine = true;
                // For each row, intersects the valid X ranges of all scenes: the start is the
                // largest start and the end the smallest end. For example, 100-900 and 250-700
                // give 250-700. A scene with an empty range (start >= end) zeroes the result and
                // stops parsing for the rest of the row.
                for (int k = 0; k < noOfLines; k++) {
                    startlocMtrx = 0.0;
                    endlocMtrx = 0.0;
                    image_ActiveLine = true;
                    for (int i = 0; i < piVec.size(); i++) {
                        // readLine runs even after the row is known to be empty, so every reader
                        // stays on the same row.
                        aoiLine = aoi1[i].readLine();
                        if (image_ActiveLine) {
                            StringTokenizer st = new StringTokenizer(aoiLine, " ");
                            startMtrx = Double.parseDouble(st.nextToken());
                            st.nextToken();
                            endMtrx = Double.parseDouble(st.nextToken());

                            // An empty range for any scene leaves the whole row without a common
                            // range, and the row keeps its prefilled values.
                            if (startMtrx >= endMtrx) {
                                startMtrx = endMtrx;
                                image_ActiveLine = false;
                                startlocMtrx = 0.0;
                                endlocMtrx = 0.0;
                            } else {
                                // Both being 0.0 marks that no range has been taken yet, so the
                                // first non-empty scene sets the range and the others only narrow
                                // it.
                                if ((startlocMtrx == 0.0) && (endlocMtrx == 0.0)) {
                                    startlocMtrx = startMtrx;
                                    endlocMtrx = endMtrx;
                                } else {
                                    if (startMtrx > startlocMtrx) {
                                        startlocMtrx = startMtrx;
                                    }
                                    if (endMtrx < endlocMtrx) {
                                        endlocMtrx = endMtrx;
                                    }
                                }
                            }
                        }

                    }//i
                    // Converts map X to output columns by truncation. For example, 250 with
                    // outputULX 100 at res 60 gives column (int)2.5 = 2.
                    if ((startlocMtrx != 0) && (endlocMtrx != 0)) {
                        int startlocx = (int) ((startlocMtrx - outputULX) / pi.res);
                        int endlocx = (int) ((endlocMtrx - outputULX) / pi.res);
                        for (int i = 0; i < piVec.size(); i++) {
                            if (data_f[i] != null) {
                                for (int l = startlocx; l < endlocx; l++) {
                                    if (i == 0) {

                                        // The first scene seeds both min and max, unless its value
                                        // is background or 0.
                                        if ((data_f[i][0][k][l] != backgroundVal) && (data_f[i][0][k][l] != invalidVal)) {
                                            data_min[0][k][l] = data_f[i][0][k][l];
                                            data_max[0][k][l] = data_f[i][0][k][l];
                                        }
                                    } else {
                                        // Later scenes fill an unset min or max, or extend it,
                                        // skipping background and 0.
                                        if (data_min[0][k][l] == notAssigned) {
                                            if ((data_f[i][0][k][l] != backgroundVal) && (data_f[i][0][k][l] != invalidVal)) {
                                                data_min[0][k][l] = data_f[i][0][k][l];
                                            }
                                        } else {
                                            if ((data_min[0][k][l] > data_f[i][0][k][l]) && (data_f[i][0][k][l] != backgroundVal) && (data_f[i][0][k][l] != invalidVal)) {
                                                data_min[0][k][l] = data_f[i][0][k][l];
                                            }
                                        }
                                        if (data_max[0][k][l] == notAssigned) {
                                            if ((data_f[i][0][k][l] != backgroundVal) && (data_f[i][0][k][l] != invalidVal)) {
                                                data_max[0][k][l] = data_f[i][0][k][l];
                                            }
                                        } else {
                                            if ((data_max[0][k][l] < data_f[i][0][k][l]) && (data_f[i][0][k][l] != backgroundVal) && (data_f[i][0][k][l] != invalidVal)) {
                                                data_max[0][k][l] = data_f[i][0][k][l];
                                            }
                                        }
                                    }
                                }//l
                            }
                        }//i
                    }
                }
                // Turns each scene's value into its TCI. Pixels outside the row ranges keep min
                // and max at the sentinel and so get 230, as do pixels where min equals max.
                for (int i = 0; i < piVec.size(); i++) {
                    for (int k = 0; k < noOfLines; k++) {
                        for (int l = 0; l < mvcWidth; l++) {
                            if (data_f[i][0][k][l] == backgroundVal) {
                                data_b_final[i][0][k][l] = backgroundvalue;
                            } else if ((data_min[0][k][l] != data_max[0][k][l]) && (data_min[0][k][l] != notAssigned) && (data_max[0][k][l] != notAssigned) && (data_f[i][0][k][l] != invalidVal)) {
                                // Example: max 0.8, min 0.2 and value 0.5 give 100*0.3/0.6 = 50.
                                // The highest value maps to 0 and the lowest to 100.
                                data_b_final[i][0][k][l] = 100 * (((data_max[0][k][l] - data_f[i][0][k][l]) / (data_max[0][k][l] - data_min[0][k][l])));
                            } else {
                                data_b_final[i][0][k][l] = 230;
                            }
                        }//l loop
                    }//k loop
                }//i

                // Nearest-neighbour upsampling by copying each value into a block.
                for (int i = 0; i < piVec.size(); i++) {
                    for (int k = 0; k < noOfLines; k++) {
                        for (int l = 0; l < mvcWidth; l++) {
                            // kk and ll run 0 to 4, because 4 < 4.916 and 5 is not. Row k starts
                            // at (int)(k*resample + 0.5): row 1 starts at 5 and row 2 at
                            // (int)10.33 = 10. Adjacent blocks therefore touch or overlap by one.
                            for (int kk = 0; kk < resample; kk++) {
                                for (int ll = 0; ll < resample; ll++) {
                                    data_b_final_res[i][0][(int) ((k * resample) + 0.5) + kk][(int) ((l * resample) + 0.5) + ll] = data_b_final[i][0][k][l];
                                }
                            }
                        }
                    }
                }
                for (int f = 0; f < piVec.size(); f++) {

                    // The write position is the block's first output row scaled the same way, so
                    // blocks land in sequence.
                    tC[f].writeData(data_b_final_res[f], (int) ((tempy * resample) + 0.5), (int) ((noOfLines * resample) + 0.5), 0, (int) ((mvcWidth * resample) + 0.5), 0);
                }
            } catch (IOException e) {
                // An IOException is logged and the loop moves on to the next block.
                System.out.println("Exception TCI_processIntersect() ==" + e);
            }
        }//j
        // Closes the readers opened on the first pass.
        try {
            for (int i = 0; i < piVec.size(); i++) {
                if (aoi1[i] != null) {
                    aoi1[i].close();
                }
            }
        } catch (IOException e) {
            System.out.println("Exception TCI_processIntersect() ==" + e);
        }

        // Every output gets the georeferencing of the last scene read, with pixel sizes divided by
        // resample. The projection form is chosen by substring: Geo, then UTM, then the
        // standard-parallel form.
        for (int f = 0; f < piVec.size(); f++) {

            double resy = pi.res;
            if (pi.resy != 0) {
                resy = pi.resy;
            }
            if (pi.projection.contains("Geo")) {
                tC[f].createTiff_Geog(pi.projection, pi.ellipsoid, pi.Datum, (pi.res / resample), (resy / resample), outputULX, outputULY);
            } else if (pi.projection.contains("UTM")) {
                // Only the first character of the hemisphere string is passed.
                char temp[] = new char[pi.hSphere.length()];
                temp = pi.hSphere.toCharArray();
                tC[f].createTiff(pi.projection, pi.ellipsoid, pi.Datum, (pi.res / resample), (resy / resample), outputULX, outputULY, pi.zone, temp[0]);
            } else {
                tC[f].createTiff(pi.projection, pi.ellipsoid, pi.Datum, (pi.res / resample), (resy / resample), outputULX, outputULY, pi.stdPar1, pi.stdPar2, pi.meridian, pi.orgPar, pi.falseEast, pi.falseNorth);
            }
        }
        System.out.println("outputULX=" + outputULX + " " + outputULY);
    }
    /////////////////////////////////////TCI ends

    private void VCI_Computation(Vector piVec, float cloudVal, int trimVal, float backgroundVal, String option) {
        // Computes a byte VCI per scene over the common extent. Unsigned byte values are compared
        // across scenes, excluding background, 240 and the cloud value, to find the per-pixel min
        // and max; each valid pixel then becomes 100*(v - min)/(max - min). Excluded values pass
        // through unchanged, pixels with no spread get 230, and output keeps the input resolution.
        flushdata();

        System.out.println("piVec size=" + piVec.size());
        // Fills outFile (input plus _VCI.tif), aoiFile and the intersection extent.
        setOutputExtremesIntersect_VHI(piVec, option);

        for (int i = 0; i < piVec.size(); i++) {
            pi = (ProductInfo) piVec.elementAt(i);
            
            File f = new File(aoiFile[i]);
            if (!f.exists()) {
                createAOI(pi.imgFile, trimVal);
            }
        }
        

        TiffCreation tC[] = new TiffCreation[piVec.size()];
        for (int i = 0; i < piVec.size(); i++) {
            tC[i] = new TiffCreation();
            // One byte output per scene, at the size of the intersection.
            tC[i].initTiff(outFile[i], mvcWidth, mvcHeight, 1, DataBuffer.TYPE_BYTE);
        }

        
        int noOfLines = 200;  //No. of lines taken at once
        int tempy = 0;
        // data_v holds the raw signed bytes as read and data_b their unsigned int copies.
        byte data_v[][][][] = new byte[piVec.size()][][][];
        int data_b[][][][] = new int[piVec.size()][][][];

        // An input value excluded from min and max and copied to the output unchanged.
        int invalidVal = 240;

        int startx[] = new int[piVec.size()];
        int starty[] = new int[piVec.size()];
        int endx[] = new int[piVec.size()];
        int endy[] = new int[piVec.size()];
        int tempStartY[] = new int[piVec.size()];
        int tempEndY[] = new int[piVec.size()];
        int tempStartX[] = new int[piVec.size()];

        System.out.println("outputULX ULY==" + outputULX + " " + outputULY);
        BufferedReader aoi1[] = new BufferedReader[piVec.size()];

        int z = 0;
        // Same 200-line block walk as the TCI routine, without upsampling.
        for (double j = outputULY; j > outputLRY; j -= (noOfLines * pi.res), z += noOfLines) { 
            // adding 0.5 rounds to the nearest line index
            if (z == 0) {
                tempy = (int) (((outputULY - j) / pi.res) + 0.5);
            } else {
                for (int i = 0; i < piVec.size(); i++) {

                    tempStartY[i] += noOfLines;
                    tempEndY[i] = tempStartY[i] + noOfLines;
                }
                tempy += noOfLines;
            }

            if ((j - ((noOfLines * pi.res))) < outputLRY) {
                noOfLines = (int) (((j - outputLRY) / pi.res) + 0.5);
            }

            if (noOfLines <= 0) {
                break;
            }

            if ((tempy + noOfLines) >= mvcHeight) {
                noOfLines = mvcHeight - tempy - 1;
            }

            if (noOfLines <= 0) {
                break;
            }

            try {
                // Reallocated each block so short final blocks get matching dimensions.
                data_b = new int[piVec.size()][pi.bands][noOfLines][mvcWidth];
                double startlocMtrx = 0, endlocMtrx = 0;

                for (int i = 0; i < piVec.size(); i++) {
                    pi = (ProductInfo) piVec.elementAt(i);

                    if (z == 0) {
                        tempStartY[i] = (int) (((pi.ulVal[1] - j) / pi.res) + 0.5);
                        tempEndY[i] = tempStartY[i] + noOfLines;
                        tempStartX[i] = (int) (((outputULX - pi.ulVal[0]) / pi.res) + 0.5);

                        aoi1[i] = new BufferedReader(new FileReader(aoiFile[i]));
                        for (int m1 = 0; m1 < tempStartY[i]; m1++) {
                            aoi1[i].readLine();
                        }
                    }

                    // Only band 0 is converted and used below.
                    data_v[i] = pi.tf.getFullResData(mvcWidth, noOfLines, tempStartX[i], tempStartY[i], pi.imgFile);

                    // convert signed bytes to unsigned values
                    for (int k = 0; k < noOfLines; k++) {
                        for (int l = 0; l < mvcWidth; l++) {
                            if (data_v[i][0][k][l] < 0) {
                                // Java bytes are signed, so stored values above 127 read as
                                // negative. For example, -16 + 256 = 240.
                                data_b[i][0][k][l] = data_v[i][0][k][l] + 256;
                            } else {
                                data_b[i][0][k][l] = data_v[i][0][k][l];
                            }
                        }
                    }
                }

                String aoiLine = "";
                double startMtrx = 0, endMtrx = 0;
                // Output per scene, prefilled with the background value truncated to int.
                int data_b_final[][][][] = new int[piVec.size()][pi.bands][noOfLines][mvcWidth];
                int data_min[][][] = new int[pi.bands][noOfLines][mvcWidth];
                int data_max[][][] = new int[pi.bands][noOfLines][mvcWidth];
                int notAssigned = 201; // marks a min/max not yet set

                for (int mm = 0; mm < noOfLines; mm++) {
                    for (int nn = 0; nn < mvcWidth; nn++) {
                        for (int kk = 0; kk < pi.bands; kk++) {
                            for (int jj = 0; jj < piVec.size(); jj++) {
                                data_b_final[jj][kk][mm][nn] = (int) backgroundVal;
                            }
                        }
                        data_min[0][mm][nn] = notAssigned;
                        data_max[0][mm][nn] = notAssigned;
                    }
                }
                boolean image_ActiveLine = true;
                // Same per-row AOI intersection as in TCI, so a pixel is used only where every
                // scene has valid data on that row.
                for (int k = 0; k < noOfLines; k++) {
                    startlocMtrx = 0.0;
                    endlocMtrx = 0.0;
                    image_ActiveLine = true;
                    for (int i = 0; i < piVec.size(); i++) {
                        aoiLine = aoi1[i].readLine();
                        if (image_ActiveLine) {
                            StringTokenizer st = new StringTokenizer(aoiLine, " ");
                            startMtrx = Double.parseDouble(st.nextToken());
                            st.nextToken();
                            endMtrx = Double.parseDouble(st.nextToken());

                            if (startMtrx >= endMtrx) {
                                startMtrx = endMtrx;
                                image_ActiveLine = false;
                                startlocMtrx = 0.0;
                                endlocMtrx = 0.0;
                            } else {
                                if ((startlocMtrx == 0.0) && (endlocMtrx == 0.0)) {
                                    startlocMtrx = startMtrx;
                                    endlocMtrx = endMtrx;
                                } else {
                                    if (startMtrx > startlocMtrx) {
                                        startlocMtrx = startMtrx;
                                    }
                                    if (endMtrx < endlocMtrx) {
                                        endlocMtrx = endMtrx;
                                    }
                                }
                            }
                        }

                    }//i
                    if ((startlocMtrx != 0) && (endlocMtrx != 0)) {
                        int startlocx = (int) ((startlocMtrx - outputULX) / pi.res);
                        int endlocx = (int) ((endlocMtrx - outputULX) / pi.res);
                        for (int i = 0; i < piVec.size(); i++) {
                            if (data_b[i] != null) {
                                for (int l = startlocx; l < endlocx; l++) {
                                    if (i == 0) {

                                        // cloudVal is a float, so each int value is widened to
                                        // float for the comparison.
                                        if ((data_b[i][0][k][l] != backgroundVal) && (data_b[i][0][k][l] != invalidVal) && (data_b[i][0][k][l] != cloudVal)) {
                                            data_min[0][k][l] = data_b[i][0][k][l];
                                            data_max[0][k][l] = data_b[i][0][k][l];
                                        }
                                    } else {
                                        if (data_min[0][k][l] == notAssigned) {
                                            if ((data_b[i][0][k][l] != backgroundVal) && (data_b[i][0][k][l] != invalidVal) && (data_b[i][0][k][l] != cloudVal)) {
                                                data_min[0][k][l] = data_b[i][0][k][l];
                                            }
                                        } else {
                                            if ((data_min[0][k][l] > data_b[i][0][k][l]) && (data_b[i][0][k][l] != backgroundVal) && (data_b[i][0][k][l] != invalidVal) && (data_b[i][0][k][l] != cloudVal)) {
                                                data_min[0][k][l] = data_b[i][0][k][l];
                                            }
                                        }
                                        if (data_max[0][k][l] == notAssigned) {
                                            if ((data_b[i][0][k][l] != backgroundVal) && (data_b[i][0][k][l] != invalidVal) && (data_b[i][0][k][l] != cloudVal)) {
                                                data_max[0][k][l] = data_b[i][0][k][l];
                                            }
                                        } else {
                                            if ((data_max[0][k][l] < data_b[i][0][k][l]) && (data_b[i][0][k][l] != backgroundVal) && (data_b[i][0][k][l] != invalidVal) && (data_b[i][0][k][l] != cloudVal)) {
                                                data_max[0][k][l] = data_b[i][0][k][l];
                                            }
                                        }
                                    }
                                }//l
                            }
                        }//i
                    }
                }

                // Valid pixels are normalised and excluded values are copied. Pixels outside the
                // AOI range are still normalised if valid, but with min and max unset they take
                // 230.
                for (int i = 0; i < piVec.size(); i++) {
                    for (int k = 0; k < noOfLines; k++) {
                        for (int l = 0; l < mvcWidth; l++) {
                            if ((data_b[i][0][k][l] != backgroundVal) && (data_b[i][0][k][l] != invalidVal) && (data_b[i][0][k][l] != cloudVal)) {
                                if ((data_min[0][k][l] != data_max[0][k][l]) && (data_min[0][k][l] != notAssigned) && (data_max[0][k][l] != notAssigned)) {
                                    // Example: v 150, min 100 and max 200 give (int)(100*50/100.0)
                                    // = 50. The float cast keeps the division from truncating to
                                    // 0.
                                    data_b_final[i][0][k][l] = (int) ((100 * (((float) (data_b[i][0][k][l] - data_min[0][k][l]) / (data_max[0][k][l] - data_min[0][k][l])))));
                                } else {
                                    data_b_final[i][0][k][l] = 230;
                                }
                            } else {
                                // Background, 240 and cloud codes keep their input value in the
                                // output.
                                data_b_final[i][0][k][l] = data_b[i][0][k][l];
                            }
                        }//l loop
                    }//k loop
                }//i
                for (int f = 0; f < piVec.size(); f++) {
                    // Writes the block for every scene at output row tempy.
                    tC[f].writeData(data_b_final[f], tempy, noOfLines, 0, mvcWidth, 0);
                }
            } catch (IOException e) {
                System.out.println("Exception TCI_processIntersect() ==" + e);
            }
        }//j
        try {
            for (int i = 0; i < piVec.size(); i++) {
                if (aoi1[i] != null) {
                    aoi1[i].close();
                }
            }
        } catch (IOException e) {
            System.out.println("Exception TCI_processIntersect() ==" + e);
        }

        // Output georeferencing at the input resolution, taken from the last scene read.
        for (int f = 0; f < piVec.size(); f++) {

            double resy = pi.res;
            if (pi.resy != 0) {
                resy = pi.resy;
            }
            if (pi.projection.contains("Geo")) {
                tC[f].createTiff_Geog(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, outputULX, outputULY);
            } else if (pi.projection.contains("UTM")) {
                char temp[] = new char[pi.hSphere.length()];
                temp = pi.hSphere.toCharArray();
                tC[f].createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, outputULX, outputULY, pi.zone, temp[0]);
            } else {
                tC[f].createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, outputULX, outputULY, pi.stdPar1, pi.stdPar2, pi.meridian, pi.orgPar, pi.falseEast, pi.falseNorth);
            }
        }//f
        System.out.println("outputULX=" + outputULX + " " + outputULY);
    }
    ///////////////////////////////////VCI ends  




	private void VHI_Computation(Vector piVec, float cloudVal, int negNdviVal,float backgroundVal,int unPredictableNdviVal,int trimVal,String option) {
		// Writes one VHI byte raster from slot 0 (TCI) and slot 1 (VCI) over their common extent.
		// Precedence per pixel: background in either input gives background; the unpredictable
		// code in either gives that code; VCI equal to negNdviVal or the cloud value copies the
		// VCI; otherwise the rounded mean of the two.
		flushdata();
		System.out.println("VHI Computation  ***piVec size=" + piVec.size());
		// Sets outFile to each input name plus _VHI.tif, via the option string passed in.
		setOutputExtremesIntersect_VHI(piVec, option);
		for (int i = 0; i < piVec.size(); i++) {
			pi = (ProductInfo) piVec.elementAt(i);
			File f = new File(aoiFile[i]);
			if (!f.exists())
				createAOI(pi.imgFile, trimVal);
		}
		TiffCreation tC = new TiffCreation();
		// Only outFile[1] is written, so the VHI file takes its name from the VCI input.
		tC.initTiff(outFile[1], mvcWidth, mvcHeight, 1, DataBuffer.TYPE_BYTE);
		int noOfLines = 200;
		int tempy = 0;
		byte[][][][] data_v = new byte[piVec.size()][][][];
		int[][][][] data_b = new int[piVec.size()][][][];
		int[][][] data_b_final;
		int backgroundValue = 0;
		int startx[] = new int[piVec.size()];
		int starty[] = new int[piVec.size()];
		int endx[]   = new int[piVec.size()];
		int endy[]   = new int[piVec.size()];


		int tempStartY[] = new int[piVec.size()];
		int tempEndY[]   = new int[piVec.size()];
		int tempStartX[] = new int[piVec.size()];

		System.out.println("outputULX ULY==" + outputULX + " " + outputULY);
		BufferedReader aoi1[] = new BufferedReader[piVec.size()];
		int z = 0;
		// z is advanced at the end of each pass rather than in the loop header.
		for (double j = outputULY; j > outputLRY; j -= noOfLines * pi.res) {
			if (z == 0)
				tempy = (int) (((outputULY - j) / pi.res) + 0.5);
			else {
				for (int i = 0; i < piVec.size(); i++) {
					tempStartY[i] += noOfLines;
					tempEndY[i] = tempStartY[i] + noOfLines;
				}
				tempy += noOfLines;
			}
			// for last block
			if ((j - noOfLines * pi.res) < outputLRY) {
				noOfLines = (int) (((j - outputLRY) / pi.res) + 0.5);
			}
			if (noOfLines <= 0)
				break;

			if ((tempy + noOfLines) >= mvcHeight) {
				noOfLines = (mvcHeight - tempy - 1);
			}
			if (noOfLines <= 0)
				break;

			try {
				data_b = new int[piVec.size()][pi.bands][noOfLines][mvcWidth];
				double startlocMtrx = 0.0, endlocMtrx = 0.0;

				for (int i = 0; i < piVec.size(); i++) {
					pi = (ProductInfo) piVec.elementAt(i);

					if (z == 0) {
						// Offsets of the output block inside each scene, rounded to the nearest
						// row and column.
						tempStartY[i] = (int) ((pi.ulVal[1] - j) / pi.res + 0.5);
						tempEndY[i] = tempStartY[i] + noOfLines;
						tempStartX[i] = (int)((outputULX - pi.ulVal[0])/pi.res+0.5);
						aoi1[i] = new BufferedReader(new FileReader(aoiFile[i]));

						// skip the AOI lines above the output area
						for (int m1 = 0; m1 < tempStartY[i]; m1++)
							aoi1[i].readLine();
					}

					// Raw band values are read as signed bytes and converted just below, as in
					// VCI.
					data_v[i] = pi.tf.getFullResData(mvcWidth, noOfLines, tempStartX[i], tempStartY[i], pi.imgFile);
					// byte to int
					for (int k = 0; k < noOfLines; k++) {
						for (int l = 0; l < mvcWidth; l++) {
							if (data_v[i][0][k][l] < 0)
								data_b[i][0][k][l] = data_v[i][0][k][l] + 256;
							else
								data_b[i][0][k][l] = data_v[i][0][k][l];
						}
					}
				}
				// Compute VHI
				double startMtrx = 0.0, endMtrx = 0.0;
				String aoiLine = "";
				// One output buffer per block, prefilled with the background value.
				data_b_final = new int[pi.bands][noOfLines][mvcWidth];

				for (int mm = 0; mm < noOfLines; mm++)
					for (int nn = 0; nn < mvcWidth; nn++)
						for (int kk = 0; kk < pi.bands; kk++) {
							data_b_final[kk][mm][nn] = (int) backgroundVal;
						}
				boolean image_ActiveLine = true;
				// Same per-row AOI intersection, written with continue statements instead of
				// nesting.
				for (int k = 0; k < noOfLines; k++) {
					startlocMtrx = 0.0;endlocMtrx = 0.0;
					image_ActiveLine = true;
					for (int i = 0; i < piVec.size(); i++) {
						aoiLine = aoi1[i].readLine();
						if (!image_ActiveLine)
							continue;
						StringTokenizer st = new StringTokenizer(aoiLine," ");
						startMtrx = Double.parseDouble(st.nextToken());
						st.nextToken();
						endMtrx = Double.parseDouble(st.nextToken());
						if(startMtrx>=endMtrx){
							startMtrx=endMtrx;
							image_ActiveLine = false;
							startlocMtrx = 0.0;
							endlocMtrx   = 0.0;
						}else if(startlocMtrx==0.0 && endlocMtrx==0.0){
							startlocMtrx = startMtrx;
							endlocMtrx   = endMtrx;

						}else{
							if(startMtrx>startlocMtrx)
								startlocMtrx   = startMtrx;
							if(endMtrx<endlocMtrx)
								endlocMtrx   = endMtrx;
						}
					}

					// Rows without a common valid range stay at background.
					if (startlocMtrx == 0.0 || endlocMtrx == 0.0)
						continue;
					int startlocx = (int) ((startlocMtrx - outputULX) / pi.res);
					int endlocx   = (int) ((endlocMtrx - outputULX) / pi.res);
					if (data_b == null)
						continue;
					for (int l = startlocx; l < endlocx; l++){
						// Reads only the first two scenes. Example: TCI 61 and VCI 70 give
						// (int)(131/2.0 + 0.5) = 66.
						if(data_b[0][0][k][l]==backgroundVal || data_b[1][0][k][l]==backgroundVal)
							// background value
							data_b_final[0][k][l] = (int)backgroundVal;
						else if(data_b[0][0][k][l]==unPredictableNdviVal || data_b[1][0][k][l]==unPredictableNdviVal)
							// unpredictable vegetation value
							data_b_final[0][k][l] = unPredictableNdviVal;
						else if(data_b[1][0][k][l]==negNdviVal || data_b[1][0][k][l]==cloudVal)
							// in case of negative NDVI or cloud, VHI equals that of the second data set
							data_b_final[0][k][l] = data_b[1][0][k][l];
						else 
							// compute VHI and round it off
							data_b_final[0][k][l] = (int)((float)((float)(data_b[0][0][k][l]+data_b[1][0][k][l])/2.0)+0.5);


					}
				}
				// Writes one block at output row tempy.
				tC.writeData(data_b_final, tempy, noOfLines, 0, mvcWidth, 0);
			} catch (IOException e) {
				System.out.println("Exception TCI_processIntersect() ==" + e);
			}
			// Advancing z here makes later passes shift the stored offsets instead of recomputing
			// them.
			z = z + noOfLines;
		}
		try {
			for (int i = 0; i < piVec.size(); i++)
				if (aoi1[i] != null)
					aoi1[i].close();
		} catch (IOException e) {
			System.out.println("Exception TCI_processIntersect() ==" + e);
		}
		// resy falls back to res when the scene has no separate Y resolution.
		double resy = pi.res;
		if (pi.resy != 0)
			resy = pi.resy;

		// A null hemisphere is replaced with '0' so toCharArray has a character to pass.
		char[] temp = new char[1];
		String t = "0";
		if (pi.hSphere == null)
			temp = t.toCharArray();
		else
			temp = pi.hSphere.toCharArray();
		// Uses the form of createTiff that takes both standard-parallel and zone parameters; the
		// trailing 9 is passed as given.
		tC.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy,
				outputULX, outputULY, pi.stdPar1, pi.stdPar2, pi.meridian,
				pi.orgPar, pi.falseEast, pi.falseNorth, pi.zone, temp[0],
				9);
		System.out.println("outputULX=" + outputULX + " " + outputULY);
	}

	/**
	 * Reads one scene into a fresh ProductInfo and prints its header. A non-tiff or any exception
	 * shows a dialog naming the file.
	 */
	private void awifsCloudDetection(String file,String outfile,float cloudVal,float backgroundVal) {
		ProductInfo pi=new ProductInfo();
		try {
			pi.flushData();
			if (pi.readTiff(file) == true) {
				// Copies bytesP from the header into the reader, the same step every other
				// readTiff caller takes before data reads.
				pi.tf.bytesP = pi.bytesP;
				pi.printProdInfo();

			} else
				JOptionPane.showMessageDialog(null, "Not a Tiff File" + file);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Exception Not a Tiff File" + file);
		}

	}

	/**
	 * Loads the land-use reference from a fixed relative name, resolved against the working
	 * directory. It returns null on any failure, and the shadow routine then works without
	 * land-use exclusion.
	 */
	private ProductInfo readLULC() {
		ProductInfo piRef = null;
		try {
			piRef=new ProductInfo();
			if(piRef.readTiff("lulc_30aug2011_360m.tif")==true){
				piRef.tf.bytesP=piRef.bytesP;
				piRef.printProdInfo();
			}else{
				piRef=null;
				JOptionPane.showMessageDialog(null, "Ref LULC is not a Tiff File");
			}
		}catch (Exception e) {
			piRef=null;
			JOptionPane.showMessageDialog(null, "Ref LULC is not a Tiff File");
		}

		return piRef;
	}

	/**
	 * Processes one four-band scene in overlapping 210-line blocks. With ndvi false it writes a
	 * byte mask of background, cloudVal, shadowVal or 0. With ndvi true it writes float (b2 -
	 * b1)/(b2 + b1) overwritten by the same codes. Cloud detection sets seven test bits, applies
	 * snow and moisture overrides, removes sparse marks in 5x5 and 6x6 passes and grows marks to
	 * 3x3 tiles; shadow detection runs only for nonzero shadowVal.
	 */
	public void createAWIFSCldMsk(ProductInfo pi, String ndviFile,float cloudVal, float shadowVal, float backgroundVal,boolean cloudMask,boolean ndvi) {
		if (pi == null)
			return;
		int i;
		// Tile size for the final growing pass, and the multiplier behind the 210-line block.
		int matrix = 3;
		TiffCreation tC = new TiffCreation();

		// Byte output for the mask, float output for NDVI.
		if(!ndvi)
			tC.initTiff(ndviFile, pi.pixs, pi.scans, 1, DataBuffer.TYPE_BYTE);
		else
			tC.initTiff(ndviFile, pi.pixs, pi.scans, 1, DataBuffer.TYPE_FLOAT);

		float[][][] data_f = null;
		byte[][][] data_final = null;
		float[][][] data_final_f = null;
		byte[][][] data_b = null;
		byte[][][] data_bc = null;
		// Each block yields 210 - 61 + 1 = 150 output rows, written from block row 30, so the
		// 61-row shadow window has full context for every written row.
		int noOfLines = 70 * matrix;
		// Also sets the margin: rows within 30 of a block edge are read but not written.
		int matrixWindow = 61;


		// Read once per scene; a null reference turns off the land-use exclusion in the shadow
		// routine.
		ProductInfo piRef=readLULC();
		// process the image in overlapping blocks of lines
		for (i = 0; i < pi.scans; i = i + noOfLines - matrixWindow + 1) {

			// The last block is shortened to the rows that remain.
			if (i + noOfLines > pi.scans)
				noOfLines = pi.scans - i;
			// A block of 61 rows or fewer has no writable rows, so the loop ends and those final
			// scene rows are not written.
			if (noOfLines <= matrixWindow)
				break;
			// Fresh mask buffers for each block: data_b for per-pixel classes and data_bc for the
			// grown cloud tiles.
			data_b = new byte[1][noOfLines][pi.pixs];
			data_bc = new byte[1][noOfLines][pi.pixs];
			if(!ndvi)
				data_final = new byte[1][noOfLines - matrixWindow + 1][pi.pixs];
			else
				data_final_f = new float[1][noOfLines - matrixWindow + 1][pi.pixs];

			// Reads all bands of the block as floats; band indexes 0 to 3 are used below.
			data_f = pi.tf.getFullResFloatValues(pi.pixs, noOfLines, 0, i,
					pi.imgFile, 0, (int) pi.maxgray);

			// Starts every written row as background or 0; cloud and shadow codes may overwrite it
			// below.
			if(!ndvi)
				for (int k = matrixWindow / 2; k < noOfLines - matrixWindow / 2; k++) {
					for (int l = 0; l < pi.pixs; l++) {
						if (data_f[0][k][l] == backgroundVal)
							// background value
							data_final[0][k - matrixWindow / 2][l] = (byte) backgroundVal;
						else
							data_final[0][k - matrixWindow / 2][l] = 0;
					}
				}
			else
				for (int k = matrixWindow / 2; k < noOfLines - matrixWindow / 2; k++) {
					for (int l = 0; l < pi.pixs; l++) {
						// NDVI from bands 2 and 1; a zero sum gives 0 instead of dividing.
						if (data_f[0][k][l] == backgroundVal)
							// background value
							data_final_f[0][k - matrixWindow / 2][l] = backgroundVal;
						else
							if((data_f[2][k][l] + data_f[1][k][l])!=0.0){
								// ndvi
								data_final_f[0][k - matrixWindow / 2][l] = (data_f[2][k][l] - data_f[1][k][l])
										/ (data_f[2][k][l] + data_f[1][k][l]);
							}
							else
								data_final_f[0][k - matrixWindow / 2][l] = 0.0f;
					}
				}
			// With cloudMask false the block keeps the plain background/NDVI values from above.
			if(cloudMask) {
				for (int k = 0; k < noOfLines; k++) {
					for (int l = 0; l < pi.pixs; l++) {
						//smi
						float snowVal = (data_f[0][k][l] - data_f[3][k][l])
								/ (data_f[0][k][l] + data_f[3][k][l]);
						// snowVal uses bands 0 and 3 and ndviVal bands 2 and 1. Both are
						// normalised differences and become NaN when the two bands are both 0.
						float ndviVal = (data_f[2][k][l] - data_f[1][k][l])
								/ (data_f[2][k][l] + data_f[1][k][l]);
						// These flags are per pixel. This cloudFlag is a local that shadows the
						// field of the same name.
						boolean snowFlag = false, snowORMoistFlag = false, cloudFlag = false, snowFine = false;
						// Each failed test ORs one bit into the pixel's byte; bits 0 to 6 give
						// values up to 127.
						byte bit = 1;
						data_b[0][k][l] = 0;
						//Condition for Band 2 check if data is not below 0.08 then turn on the first bit
						if (!(data_f[1][k][l] < 0.08))
							data_b[0][k][l] = (byte) (bit << 0);
						// sum is the total of the four bands and nirswir is band 2 divided by band
						// 3.
						float sum, nirswir;
						// Snowy branch, taken when snowVal > 0.40. At 0.66 or above it is snow; a
						// sum of at least 2 marks snow-or-moist; the remaining tests split on the
						// sum and nirswir. Example: snowVal 0.5 with sum 2.2 sets snowORMoistFlag
						// and bit 1.
						if (snowVal > 0.40 && cloudFlag == false) {
							sum = data_f[0][k][l]+data_f[1][k][l]+data_f[2][k][l]+data_f[3][k][l];
							nirswir=data_f[2][k][l]/data_f[3][k][l];
							// Strong snow index: snow, which ends as 0 below whatever the bits
							// say.
							if (snowVal >= 0.66)
								snowFlag = true;
							else if(sum>=2.0){
								snowORMoistFlag = true;
								data_b[0][k][l] = (byte) (data_b[0][k][l] | (bit << 1));
							}else if(sum<1.8 && nirswir<3.0){
								snowFlag=true;
							}else if((nirswir-sum)>1.6){
								snowFlag=true;
							}else if((nirswir-sum)<=1.6){
								snowORMoistFlag = true;
								data_b[0][k][l] = (byte) (data_b[0][k][l] | (bit << 1));
							}else
								snowFlag=true;
							// Moist candidates with snowVal above 0.45 stay moist only inside the
							// two longitude/latitude boxes; elsewhere they become cloud.
							if (snowORMoistFlag  && snowVal > 0.45) {
								// Each box is read as {west, north, east, south}, matching the
								// comparisons below against longitude lgtlat[0] and latitude
								// lgtlat[1].
								float kashmir_aoi1[]= {72.3f, 37.0f, 80.5f, 32.0f};
								float kashmir_aoi2[]= {77.56f, 32.0f, 81.6f, 29.8f};
								// Map coordinates of the pixel are ulX + l*res and ulY - (i +
								// k)*res, converted to longitude and latitude by the projection
								// helper.
								double lgtlat[] = pi.tf.pR.getMtrsToLatLgt(pi.ulVal[0] + (l * pi.res), pi.ulVal[1]	- ((i + k) * pi.res));
								// Console trace for one fixed pixel.
								if (i + k == 3039 && l == 1679)
									System.out.println("lat=*********************" + lgtlat[0]	+ " " + lgtlat[1]);
								if (!(kashmir_aoi1[0] < lgtlat[0] && lgtlat[0] < kashmir_aoi1[2] && lgtlat[1] < kashmir_aoi1[1] && kashmir_aoi1[3] < lgtlat[1]) && 
										!(kashmir_aoi2[0] < lgtlat[0] && lgtlat[0] < kashmir_aoi2[2] && lgtlat[1] < kashmir_aoi2[1] && kashmir_aoi2[3] < lgtlat[1])	) {
									snowFlag = false;
									snowORMoistFlag = false;
									cloudFlag = true;
									data_b[0][k][l] = (byte) (data_b[0][k][l] | (bit << 1));
								}
							}
						} else {
							// Not snowy: bit 1 is set.
							snowFlag = false;
							data_b[0][k][l] = (byte) (data_b[0][k][l] | (bit << 1));
						}
						//Condition for Band 3 - Band 2 check if not above 0.08 then turn on the third bit
						if (!(data_f[2][k][l] - data_f[1][k][l] > 0.08))
							data_b[0][k][l] = (byte) (data_b[0][k][l] | (bit << 2));

						//Condition for Band 1 check if not below 0.34 then turn on the 4th bit
						if (!(data_f[0][k][l] < 0.34))
							data_b[0][k][l] = (byte) (data_b[0][k][l] | (bit << 3));

						//Condition for Band 3/Band 2 check if not above 2.0 then turn on the 5th bit
						if (!(data_f[2][k][l] / data_f[1][k][l] > 2.0))
							data_b[0][k][l] = (byte) (data_b[0][k][l] | (bit << 4));

						//Condition for Band 3/Band 1 check if not above 1.0 then turn on the 6th bit
						if (!(data_f[2][k][l] / data_f[0][k][l] > 1.0))
							data_b[0][k][l] = (byte) (data_b[0][k][l] | (bit << 5));
						//Condition for Band 3/Band 4 check if not above 1.5 then turn on the 7th bit
						if (!(data_f[2][k][l] / data_f[3][k][l] > 1.5))
							data_b[0][k][l] = (byte) (data_b[0][k][l] | (bit << 6));

						// First match wins: snow gives 0; moist gives -1 (255 unsigned); the bit
						// values 127, 79, 95, 111 or the local cloud flag give 127 (cloud). All
						// four bit values share bits 0, 1, 2, 3 and 6: 79 = 64+8+4+2+1, 95 adds
						// 16, 111 adds 32, and 127 adds both.
						if (snowFlag)
							data_b[0][k][l] = (byte) 0;

						else if (snowORMoistFlag)
							// snow or moist area
							data_b[0][k][l] = (byte) -1;

						else if (data_b[0][k][l] == (byte) 127
								|| data_b[0][k][l] == (byte) 79
								|| data_b[0][k][l] == (byte) 95
								|| data_b[0][k][l] == (byte) 111
								|| (cloudFlag))
							data_b[0][k][l] = (byte) 127;
						else {
							// For other bit values, pixels bright in all four bands, or bright in
							// band 2 with NDVI below 0.20, still count as cloud.
							if (data_f[0][k][l] > 0.25 && data_f[1][k][l] > 0.25
									&& data_f[2][k][l] > 0.32
									&& data_f[3][k][l] > 0.20)
								data_b[0][k][l] = (byte) 127;
							// based on ndvi cld mask
							else if (data_f[2][k][l] > 0.32 && ndviVal < 0.20)
								data_b[0][k][l] = (byte) 127;
							// no cloud
							else
								data_b[0][k][l] = (byte) 0;
						}
					}

				}
				// Non-overlapping 5x5 tiles. A tile whose centre is marked and that holds only one
				// to three snow marks or one to three cloud marks is cleared. For example, a cloud
				// centre with cloudcnt 2 clears the tile.
				int snowcnt = 0, cloudcnt = 0;
				int snowMatrix = 5;
				int midMatrix = snowMatrix / 2;

				// Pixels beyond the last whole tile on each side are not checked.
				for (int k = 0; k < noOfLines - snowMatrix + 1; k += snowMatrix)
					for (int l = 0; l < pi.pixs - snowMatrix + 1; l += snowMatrix) {
						snowcnt = 0;
						cloudcnt = 0;
						for (int a = 0; a < snowMatrix; a++)
							for (int b = 0; b < snowMatrix; b++) {
								if (data_b[0][k + a][l + b] == (byte) -1)
									snowcnt++;
								else if (data_b[0][k + a][l + b] == (byte) 127)
									cloudcnt++;
							}
						// snow area condition
						if ((data_b[0][k + midMatrix][l + midMatrix] == (byte) -1 || data_b[0][k+ midMatrix][l+ midMatrix] == (byte) 127) &&(snowcnt == 3 || 
								cloudcnt == 3 || snowcnt == 2 || cloudcnt == 2 || snowcnt == 1 || cloudcnt == 1))
							for (int a = 0; a < snowMatrix; a++)
								for (int b = 0; b < snowMatrix; b++)
									data_b[0][k + a][l + b] = (byte) 0;
					}

				// clean edges
				snowMatrix = 6;
				// Sliding 6x6 window. When the whole border is 0 and at most 10 of the 16 interior
				// pixels are marked, the window is zeroed.
				for (int k = 0; k < noOfLines - snowMatrix; k += 1)
					for (int l = 0; l < pi.pixs - snowMatrix; l += 1) {
						snowcnt = 0;
						boolean found = false;
						// check for snow area condition
						for (int a = 0; a < snowMatrix; a++){
							for (int b = 0; b < snowMatrix; b++) {
								// Interior pixels only count marks; any nonzero border pixel sets
								// found and stops the scan.
								if (!(a == 0 || b == 0 || a == snowMatrix - 1 || b == snowMatrix - 1)) {
									if (data_b[0][k + a][l + b] == (byte) -1
											|| data_b[0][k + a][l + b] == (byte) 127)
										snowcnt++;
									continue;
								}
								if (data_b[0][k + a][l + b] == (byte) 0)
									continue;
								else {
									found = true;
									break;
								}
							}
							if (found == true)
								break;
						}
						// Zeroes all 36 pixels of the window.
						if (found == false && snowcnt <= 10) {
							// clean edges
							for (int a = 0; a < snowMatrix; a++)
								for (int b = 0; b < snowMatrix; b++)
									data_b[0][k + a][l + b] = (byte) 0;

						}
					}

				// check whether cloudy area is present or not
				boolean found = false;
				// Grows marks into data_bc: any snow-or-moist or cloud pixel in a 3x3 tile makes
				// the whole tile 127. Moist pixels are therefore treated as cloud in the output.
				for (int k = 0; k < noOfLines - matrix + 1; k += matrix)
					for (int l = 0; l < pi.pixs - matrix + 1; l += matrix) {
						found = false;
						for (int a = 0; a < matrix; a++)
							for (int b = 0; b < matrix; b++) {

								if (data_b[0][k + a][l + b] == (byte) 127
										|| data_b[0][k + a][l + b] == (byte) -1) {
									found = true;
									break;
								}
							}
						// Only tiles with a mark are written; the rest of data_bc stays 0.
						if (found == true) {
							for (int a = 0; a < matrix; a++)
								for (int b = 0; b < matrix; b++)
									data_bc[0][k + a][l + b] = (byte) 127;
						}
					}


				// An empty array unless shadowVal is nonzero; every read of shadow below checks
				// the same condition first.
				byte[][] shadow = new byte[0][0];
				// Shadow flags come back as 1 in the block's row coordinates, using the land-use
				// reference when one was read.
				if(shadowVal!=0.0)
					shadow = focalMeanPercentageAWIFS(data_f, data_bc[0], pi.pixs, noOfLines,pi.bands, matrixWindow, i, pi, piRef);;


				// Final codes by priority: background, then cloud tile, then shadow. Other pixels
				// keep the 0 written earlier.
				if(!ndvi)
					for (int k = matrixWindow / 2; k < noOfLines - matrixWindow / 2; k++) {
						for (int l = 0; l < pi.pixs; l++) {
							// Reads block row k and writes output row k - 30, because the output
							// buffer omits the top margin.
							if (data_f[0][k][l] == backgroundVal)
								// background value
								data_final[0][k - matrixWindow / 2][l] = (byte) backgroundVal;
							else if (data_bc[0][k][l] == (byte) 127)
								// cloud
								data_final[0][k - matrixWindow / 2][l] = (byte) cloudVal;
							else if(shadowVal!=0.0)
								if (shadow[k][l] == 1)
									// shadow
									data_final[0][k - matrixWindow / 2][l] = (byte) shadowVal;
						}
					}
				else
					for (int k = matrixWindow / 2; k < noOfLines - matrixWindow / 2; k++) {
						for (int l = 0; l < pi.pixs; l++) {
							// Background and cloud values are cast through byte, so values outside
							// -128..127 wrap. For example, 300 becomes 44 before it is stored as a
							// float.
							if (data_f[0][k][l] == backgroundVal)
								// background value
								data_final_f[0][k - matrixWindow / 2][l] = (byte) backgroundVal;
							else if (data_bc[0][k][l] == (byte) 127)
								// cloud
								data_final_f[0][k - matrixWindow / 2][l] = (byte) cloudVal;
							else if(shadowVal!=0.0)
								if (shadow[k][l] == 1)
									// shadow
									data_final_f[0][k - matrixWindow / 2][l] = shadowVal;
						}
					}

			}
			// Progress trace of the block start row and the scene height.
			System.out.println("i="+i+ " "+pi.scans);
			// Writes the 150 inner rows at scene row i + 30.
			if(!ndvi)
				tC.writeData(data_final, i+matrixWindow/2,noOfLines-matrixWindow+1, 0, pi.pixs,0);
			else
				tC.writeData(data_final_f, i+matrixWindow/2,	noOfLines-matrixWindow+1, 0,	pi.pixs,0);


		}
		// Georeferences the output with the input scene's own origin and resolution.
		double resy = pi.res;
		if (pi.resy != 0)
			resy = pi.resy;
		if(pi.projection.contains("Geo")){ 
			tC.createTiff_Geog(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, pi.ulVal[0],pi.ulVal[1]);
		}else{
			if (pi.projection.contains("UTM")) {
				char[] temp = new char[pi.hSphere.length()];
				temp = pi.hSphere.toCharArray();
				tC.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy,pi.ulVal[0], pi.ulVal[1], pi.zone, temp[0]);
			}else{
				System.out.println("LCC  .....****="+pi.meridian);
				tC.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy,pi.ulVal[0], pi.ulVal[1], pi.stdPar1, pi.stdPar2,pi.meridian, pi.orgPar, pi.falseEast, pi.falseNorth);
			}
		}
	}



    /**
     * RS1 variant of the AWiFS mask/NDVI routine. It uses a 51-row window, a snow test on bands 2
     * and 3 (polySnow), extra clears for high ndvix or snowStatus, a bright-in-bands-0-to-2 cloud
     * rule, a 95 pattern resolved by band 1 minus band 0, and the shadow routine without land-use
     * data.
     */
    public void createAWIFSCldMsk_RS1(ProductInfo pi, String ndviFile, float cloudVal, float shadowVal,
            float backgroundVal, boolean cloudMask, boolean ndvi) {

        // A null scene writes nothing and creates no file.
        if (pi != null) {
            int matrix = 3;
            TiffCreation tC = new TiffCreation();
            if (!ndvi) {
                tC.initTiff(ndviFile, pi.pixs, pi.scans, 1, DataBuffer.TYPE_BYTE);
            } else {
                tC.initTiff(ndviFile, pi.pixs, pi.scans, 1, DataBuffer.TYPE_FLOAT);
            }
            float data_f[][][] = null;
            byte data_final[][][] = null;
            float data_final_f[][][] = null;
            byte data_b[][][] = null;
            byte data_bc[][][] = null;

            int noOfLines = 70 * matrix;
            // Each 210-line block yields 210 - 51 + 1 = 160 rows, written from block row 25.
            int matrixWindow = 51;

            // With a step of 160, block 0 writes rows 25 to 184 and block 160 reads rows 160 to
            // 369 and writes 185 to 344, so the outputs join without gaps.
            for (int i = 0; i < pi.scans; i += (noOfLines - matrixWindow + 1)) {
                if (i + noOfLines > pi.scans) {
                    noOfLines = pi.scans - i;
                }
                if (noOfLines <= matrixWindow) {
                    break;
                }

                data_b = new byte[1][noOfLines][pi.pixs];
                data_bc = new byte[1][noOfLines][pi.pixs];
                if (!ndvi) {
                    data_final = new byte[1][noOfLines - matrixWindow + 1][pi.pixs];
                } else {
                    data_final_f = new float[1][noOfLines - matrixWindow + 1][pi.pixs];

                }

                // Reads all bands of the block as floats, band order as stored.
                data_f = pi.tf.getFullResFloatValues(pi.pixs, noOfLines, 0, i, pi.imgFile, 0, (int) pi.maxgray);
                if (!ndvi) {
                    //matrix size = matrixWindow
                    for (int k = matrixWindow / 2; k < noOfLines - matrixWindow / 2; k++) {
                        for (int l = 0; l < pi.pixs; l++) {
                            if (data_f[0][k][l] == backgroundVal) {
                                data_final[0][k - matrixWindow / 2][l] = (byte) backgroundVal;
                            } else {
                                data_final[0][k - matrixWindow / 2][l] = 0;
                            }
                        }
                    }
                } else {
                    for (int k = matrixWindow / 2; k < noOfLines - matrixWindow / 2; k++) {
                        for (int l = 0; l < pi.pixs; l++) {
                            if (data_f[0][k][l] == backgroundVal) {
                                data_final_f[0][k - matrixWindow / 2][l] = backgroundVal;
                            } else {
                                if (data_f[2][k][l] + data_f[1][k][l] != 0) {
                                    data_final_f[0][k - matrixWindow / 2][l] = (data_f[2][k][l] - data_f[1][k][l]) / (data_f[2][k][l] + data_f[1][k][l]);
                                } else {
                                    data_final_f[0][k - matrixWindow / 2][l] = 0.0f;
                                }
                            }
                        }
                    }
                }

                if (cloudMask) {
                    for (int k = 0; k < noOfLines; k++) {
                        for (int l = 0; l < pi.pixs; l++) {

                            // snowStatus uses bands 0 and 3, ndvix bands 2 and 1, and polySnow
                            // bands 2 and 3. Each is NaN when its two bands are both 0.
                            float snowStatus = (data_f[0][k][l] - data_f[3][k][l]) / (data_f[0][k][l] + data_f[3][k][l]);
                            float ndvix = (data_f[2][k][l] - data_f[1][k][l]) / (data_f[2][k][l] + data_f[1][k][l]);

                            float polySnow = (data_f[2][k][l] - data_f[3][k][l]) / (data_f[2][k][l] + data_f[3][k][l]);

                            boolean snowFlag = false;
                            boolean snowORMoistFlag = false;
                            boolean bFlag3 = false;
                            boolean bFlag4 = false;
                            // Bits 0 to 6 record failed tests, as in the non-RS1 routine.
                            byte bit = 0x01;

                            data_b[0][k][l] = 0x00;

                            // Each bit records one failed spectral test; the combined value decides cloud or not
                            if (data_f[1][k][l] < 0.08) {
                            } else {
                                data_b[0][k][l] = (byte) (data_b[0][k][l] | (bit << 0));
                            }

                            // Snowy branch when polySnow > 0.2. At 0.58 or above it is snow; 0.45
                            // or above with a sum of at least 2 is moist; otherwise it splits on
                            // sum, band order and nirswir. Example: polySnow 0.5 with sum 2.1
                            // gives moist and bit 1.
                            if (polySnow > 0.2) {
                                float sum = data_f[0][k][l] + data_f[1][k][l] + data_f[2][k][l] + data_f[3][k][l];
                                float nirswir = data_f[2][k][l] / data_f[3][k][l];
                                // Strong polySnow: snow, cleared to 0 below.
                                if (polySnow >= 0.58) {
                                    snowFlag = true;
                                } // snowFlag = true -- snow
                                else if (polySnow >= 0.45 && sum >= 2) {
                                    snowORMoistFlag = true;
                                    data_b[0][k][l] = (byte) (data_b[0][k][l] | (bit << 1));
                                } else if (sum < 2 && (data_f[1][k][l] > data_f[0][k][l] || nirswir < 3)) {
                                    snowFlag = true;
                                } else if (nirswir - sum > 1.6f) {
                                    snowFlag = true;
                                } else if (nirswir - sum <= 1.6f) {
                                    snowORMoistFlag = true;
                                    data_b[0][k][l] = (byte) (data_b[0][k][l] | (bit << 1));
                                } else {
                                    snowFlag = true;
                                }
                            } // end of poly > 0.2 If
                            else {
                                // Not snowy: bit 1 is set, as in the other routine.
                                snowFlag = false;
                                data_b[0][k][l] = (byte) (data_b[0][k][l] | (bit << 1));
                            }
                            // Bits 2 to 6 test band 2 minus band 1, band 0, and the ratios of band
                            // 2 to bands 1, 0 and 3.
                            if (((data_f[2][k][l] - data_f[1][k][l]) > 0.08)) {
                            } else {
                                data_b[0][k][l] = (byte) (data_b[0][k][l] | (bit << 2));
                            }

                            if (data_f[0][k][l] < .34) {
                            } else {
                                data_b[0][k][l] = (byte) (data_b[0][k][l] | (bit << 3));
                            }
                            if ((data_f[2][k][l] / data_f[1][k][l]) > 2) {
                            } else {
                                data_b[0][k][l] = (byte) (data_b[0][k][l] | (bit << 4));
                            }
                            if ((data_f[2][k][l] / data_f[0][k][l]) > 1) {
                            } else {
                                data_b[0][k][l] = (byte) (data_b[0][k][l] | (bit << 5));
                            }
                            if ((data_f[2][k][l] / data_f[3][k][l]) > 1.5) {
                            } else {
                                data_b[0][k][l] = (byte) (data_b[0][k][l] | (bit << 6));
                            }

                            // Snow values are set
                            if (snowFlag) {
                                // Order matters: snow, moist, ndvix > 0.55, snowStatus > 0.55,
                                // bright in bands 0 to 2 above 0.39, then the bit values. The
                                // first match decides the pixel.
                                data_b[0][k][l] = 0;
                            } else if (snowORMoistFlag) {
                                data_b[0][k][l] = (byte) -1;
                            } else if (ndvix > 0.55) {
                                data_b[0][k][l] = 0;
                            } else if (snowStatus > 0.55) {
                                data_b[0][k][l] = 0;
                            } else if (data_f[0][k][l] > 0.39 && data_f[1][k][l] > 0.39 && data_f[2][k][l] > 0.39) // bright in all visible bands: cloud
                            {
                                data_b[0][k][l] = (byte) 127;
                            }
                            else if (data_b[0][k][l] == 111 || data_b[0][k][l] == 127 || data_b[0][k][l] == 79) {
                                data_b[0][k][l] = (byte) 127;
                            } else if (data_b[0][k][l] == 95)//To remove out errors
                            {
                                // Bit value 95 becomes cloud only when band 1 is below band 0.
                                if (data_f[1][k][l] - data_f[0][k][l] < 0.0) {
                                    data_b[0][k][l] = (byte) 127;
                                } else {
                                    data_b[0][k][l] = 0;
                                }
                            } else {
                                data_b[0][k][l] = 0x00;
                            }
                        }
                    }

                    int snowcnt2 = 0;
                    int cloudcnt2 = 0;

                    // 5x5 tile pass with three cases. A tile with a marked centre and exactly
                    // three, or exactly two, of one kind is cleared. Any tile holding exactly one
                    // snow or one cloud mark is cleared even when its centre is unmarked.
                    int matrixS2W = 5;
                    int midMatrix = matrixS2W / 2;
                    // Tiles step by 5 and pixels beyond the last whole tile are not visited.
                    for (int k = 0; k < noOfLines - matrixS2W + 1; k = k + matrixS2W) {
                        for (int l = 0; l < pi.pixs - matrixS2W + 1; l = l + matrixS2W) {
                            snowcnt2 = 0;
                            cloudcnt2 = 0;
                            for (int a = 0; a < matrixS2W; a++) {
                                for (int b = 0; b < matrixS2W; b++) {

                                    if (data_b[0][k + a][l + b] == (byte) (-1)) {
                                        snowcnt2++;
                                    } else if (data_b[0][k + a][l + b] == 127) {
                                        cloudcnt2++;
                                    }
                                }
                            }
                            if ((data_b[0][k + midMatrix][l + midMatrix] == (byte) -1 || data_b[0][k + midMatrix][l + midMatrix] == 127) && (snowcnt2 == 3 || cloudcnt2 == 3)) {
                                for (int a = 0; a < matrixS2W; a++) {
                                    for (int b = 0; b < matrixS2W; b++) {
                                        data_b[0][k + a][l + b] = 0x00;
                                    }
                                }

                            }
                            else if ((data_b[0][k + midMatrix][l + midMatrix] == (byte) -1 || data_b[0][k + midMatrix][l + midMatrix] == 127) && (snowcnt2 == 2 || cloudcnt2 == 2)) {
                                for (int a = 0; a < matrixS2W; a++) {
                                    for (int b = 0; b < matrixS2W; b++) {
                                        data_b[0][k + a][l + b] = 0x00;
                                    }
                                }

                            }
                            else if (snowcnt2 == 1 || cloudcnt2 == 1) {
                                for (int a = 0; a < matrixS2W; a++) {
                                    for (int b = 0; b < matrixS2W; b++) {
                                        data_b[0][k + a][l + b] = 0x00;
                                    }
                                }

                            }
                        }
                    }
                    // Clear windows whose border is empty and whose interior holds few marked pixels
                    matrixS2W = 6;
                    // Sliding 6x6 pass that zeroes the window when its border is all 0 and at most
                    // 10 interior pixels are marked.
                    for (int k = 0; k < noOfLines - matrixS2W; k++) {
                        for (int l = 0; l < pi.pixs - matrixS2W; l++) {
                            snowcnt2 = 0;
                            boolean found = false;
                            for (int a = 0; a < matrixS2W; a++) {
                                for (int b = 0; b < matrixS2W; b++) {
                                    if (a == 0 || b == 0 || a == matrixS2W - 1 || b == matrixS2W - 1) {
                                        if (data_b[0][k + a][l + b] != 0x00) {
                                            found = true;
                                            break;
                                        }
                                        continue;
                                    }
                                    if (data_b[0][k + a][l + b] == (byte) (-1) || data_b[0][k + a][l + b] == 127) {
                                        snowcnt2++;
                                    }
                                }
                                if (found == true) {
                                    break;
                                }
                            }

                            // For example, a 2x2 cluster of cloud inside a clear border has 4
                            // interior marks and is removed.
                            if (found == false && snowcnt2 <= 10) {
                                for (int a = 0; a < matrixS2W; a++) {
                                    for (int b = 0; b < matrixS2W; b++) {
                                        data_b[0][k + a][l + b] = 0x00;
                                    }
                                }
                            }
                        }
                    }

                    // Grows marks into 3x3 cloud tiles in data_bc, as in the non-RS1 routine.
                    boolean found = false;
                    for (int k = 0; k < noOfLines - matrix + 1; k = k + matrix) {
                        for (int l = 0; l < pi.pixs - matrix + 1; l = l + matrix) {
                            found = false;
                            for (int a = 0; a < matrix; a++) {
                                for (int b = 0; b < matrix; b++) {
                                    if (data_b[0][k + a][l + b] == 0x7F || data_b[0][k + a][l + b] == (byte) (-1)) {
                                        found = true;
                                        break;
                                    }
                                }
                                if (found == true) {
                                    break;
                                }
                            }

                            if (found) {
                                for (int a = 0; a < matrix; a++) {
                                    for (int b = 0; b < matrix; b++) {
                                        data_bc[0][k + a][l + b] = 0x7F;
                                    }
                                }
                            } // end of found if

                        }
                    }
                    // Shadow
                    byte[][] shadow = new byte[0][0];
                    // Uses the shadow routine without the land-use reference.
                    if (shadowVal != 0) {
                        shadow = focalMeanPercentageAWIFS(data_f, data_bc[0], pi.pixs, noOfLines, pi.bands, matrixWindow, i);
                    }
                    // Final codes by priority: background, then cloud tile, then shadow; block row
                    // k maps to output row k - 25.
                    if (!ndvi) {
                        //matrix size = matrixWindow
                        for (int k = matrixWindow / 2; k < noOfLines - matrixWindow / 2; k++) {
                            for (int l = 0; l < pi.pixs; l++) {
                                if (data_f[0][k][l] == backgroundVal) {
                                    data_final[0][k - matrixWindow / 2][l] = (byte) backgroundVal;
                                } else if (data_bc[0][k][l] == (byte) 127) {
                                    data_final[0][k - matrixWindow / 2][l] = (byte) cloudVal;
                                } else if (shadowVal != 0) {
                                    // Shadow flags 1 and 2 both map to shadowVal in the byte
                                    // output.
                                    if (shadow[k][l] == 1) {
                                        data_final[0][k - matrixWindow / 2][l] = (byte) shadowVal;
                                    } else if (shadow[k][l] == 2) {
                                        data_final[0][k - matrixWindow / 2][l] = (byte) shadowVal;
                                    }
                                }
                            }
                        }
                    } else {
                        for (int k = matrixWindow / 2; k < noOfLines - matrixWindow / 2; k++) {
                            for (int l = 0; l < pi.pixs; l++) {
                                if (data_f[0][k][l] == backgroundVal) {
                                    // Background and cloud are cast through byte before being
                                    // stored as floats, as in the non-RS1 routine.
                                    data_final_f[0][k - matrixWindow / 2][l] = (byte) backgroundVal;
                                } else if (data_bc[0][k][l] == (byte) 127) {
                                    data_final_f[0][k - matrixWindow / 2][l] = (byte) cloudVal;
                                } else if (shadowVal != 0) {
                                    if (shadow[k][l] == 1) {
                                        data_final_f[0][k - matrixWindow / 2][l] = shadowVal;
                                    }
                                }
                            }
                        }

                    }
                }
                // Progress trace.
                System.out.println("i=" + i + " " + pi.scans);
                if (!ndvi) {
                    // Writes the 160 inner rows at scene row i + 25.
                    tC.writeData(data_final, i + matrixWindow / 2, noOfLines - matrixWindow + 1, 0, pi.pixs, 0);
                } else {
                    tC.writeData(data_final_f, i + matrixWindow / 2, noOfLines - matrixWindow + 1, 0, pi.pixs, 0);
                }
            }
            // Georeferences with the input scene's origin and resolution.
            double resy = pi.res;
            if (pi.resy != 0) {
                resy = pi.resy;
            }
            if (pi.projection.contains("Geo")) {
                tC.createTiff_Geog(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, pi.ulVal[0], pi.ulVal[1]);
            } else if (pi.projection.contains("UTM")) {
                char[] temp = new char[pi.hSphere.length()];
                temp = pi.hSphere.toCharArray();
                tC.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, pi.ulVal[0], pi.ulVal[1], pi.zone, temp[0]);
            } else {
                tC.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, pi.ulVal[0], pi.ulVal[1], pi.stdPar1, pi.stdPar2, pi.meridian, pi.orgPar, pi.falseEast, pi.falseNorth);
            }
        }
    }

    /**
     * NDVI form of createAWIFSCldMsk: the same masking, with float NDVI output.
     */
    public void createAWIFSNDVI(ProductInfo pi, String ndviFile, float cloudVal, float shadowVal,
            float backgroundVal, boolean cloudMask) {
        // The last argument, true, selects float NDVI output instead of the byte mask.
        createAWIFSCldMsk(pi, ndviFile, cloudVal, shadowVal, backgroundVal, cloudMask, true);
    }

    /**
     * NDVI form of the RS1 routine, with float output.
     */
    public void createAWIFSNDVI_RS1(ProductInfo pi, String ndviFile, float cloudVal, float shadowVal,
            float backgroundVal, boolean cloudMask) {
        createAWIFSCldMsk_RS1(pi, ndviFile, cloudVal, shadowVal, backgroundVal, cloudMask, true);
    }


	
	
	/**
	 * Another RS1-style variant. Snow is tested on bands 2 and 3 (snowVal2); ndviVal or snowVal
	 * above 0.55 clears the pixel; the 5x5 pass clears tiles holding two or three marks around a
	 * marked centre and, separately, any tile with exactly one. Shadow flag 2 becomes 50 in the
	 * byte output. It ends by printing three bit values in binary.
	 */
	public void createAWIFSCldMsk_RS111(ProductInfo pi,String ndviFile,float cloudVal, float shadowVal,float backgroundVal, boolean cloudMask, boolean ndvi )
	{

		if(pi!= null)
		{
			int matrix=3;
			TiffCreation tC = new TiffCreation();
			if(!ndvi)
				tC.initTiff(ndviFile, pi.pixs ,pi.scans,1,DataBuffer.TYPE_BYTE);
			else
				tC.initTiff(ndviFile, pi.pixs ,pi.scans,1,DataBuffer.TYPE_FLOAT);

			float[][][] data_f = null;

			byte[][][] data_final = null;
			float[][][] data_final_f = null;
			byte[][][] data_b=null,data_bc=null;
			int noOfLines=70*matrix;
			// A 51-row window, so each block writes 160 rows from block row 25.
			int matrixWindow=51;
			// Blocks overlap by matrixWindow-1 lines so the focal window can cover every output line
			for(int i=0;i<pi.scans; i=i+noOfLines-matrixWindow+1)
			{
				// The last block is shortened; 51 rows or fewer end the loop.
				if((i+noOfLines)>pi.scans)
					noOfLines=pi.scans-i;
				if(noOfLines<=matrixWindow)
					break;
				data_b = new byte[1][noOfLines][pi.pixs];
				data_bc = new byte[1][noOfLines][pi.pixs];
				if(!ndvi)
					data_final = new byte[1][noOfLines-matrixWindow+1][pi.pixs];
				else
					data_final_f = new float[1][noOfLines-matrixWindow+1][pi.pixs];

				// Reads all bands of the block as floats.
				data_f	= pi.tf.getFullResFloatValues(pi.pixs,noOfLines,0,i,pi.imgFile,0,(int)pi.maxgray);
				if(!ndvi)
				{
					for(int k=matrixWindow/2;k<(noOfLines-matrixWindow/2);k++)
					{
						for(int l=0;l<pi.pixs;l++)
						{
							if(data_f[0][k][l]==backgroundVal)
								data_final[0][k-(matrixWindow/2)][l]=(byte)backgroundVal;
							else
								data_final[0][k-(matrixWindow/2)][l]=0;

						}
					}
				}
				else
				{
					for(int k=matrixWindow/2;k<(noOfLines-matrixWindow/2);k++)
					{
						for(int l=0;l<pi.pixs;l++)
						{
							if(data_f[0][k][l]==backgroundVal)
								data_final_f[0][k-(matrixWindow/2)][l]=backgroundVal;
							else if((data_f[2][k][l]+data_f[1][k][l])!=0)									
								data_final_f[0][k-(matrixWindow/2)][l]=(data_f[2][k][l]-data_f[1][k][l])/(data_f[2][k][l]+data_f[1][k][l]);
							else
								data_final_f[0][k-(matrixWindow/2)][l]=0;
						}
					}								
				}
				if(cloudMask)
				{
					for(int k=0;k<noOfLines;k++)
					{
						for(int l=0;l<pi.pixs;l++)
						{
							// snowVal uses bands 0 and 3, ndviVal bands 2 and 1, and snowVal2
							// bands 2 and 3.
							float snowVal = (data_f[0][k][l] - data_f[3][k][l])/(data_f[0][k][l] + data_f[3][k][l]);
							float ndviVal = (data_f[2][k][l]-data_f[1][k][l])/(data_f[2][k][l]+data_f[1][k][l]);
							float snowVal2 = (data_f[2][k][l] - data_f[3][k][l])/(data_f[2][k][l] + data_f[3][k][l]);
							boolean snowFlag = false;
							boolean snowORMoistFlag = false;
							boolean cloudFlag = false;
							boolean snowFine = false;
							byte bit = 1;
							// Each failed spectral test sets one bit of the pixel's flag byte
							data_b[0][k][l] = 0;
							if(!(data_f[1][k][l] < .08))
							{
								data_b[0][k][l] = (byte) (data_b[0][k][l] | bit<<0);
							}
							// Snowy branch keyed on snowVal2 with the same thresholds as
							// createAWIFSCldMsk_RS1.
							if(snowVal2>.2)
							{
								float sum = data_f[0][k][l] + data_f[1][k][l] + data_f[2][k][l] +data_f[3][k][l];
								float nirswir = data_f[2][k][l]/data_f[3][k][l];
								if(snowVal2>=.58)
								{
									snowFlag = true;//Snow
								}
								else if(snowVal2>=.45 && sum>=2.0)
								{
									snowORMoistFlag = true;// snow or moisture according to sum
									data_b[0][k][l] = (byte) (data_b[0][k][l] | bit<<1);
								}
								
								else if(sum<2.0 && (data_f[1][k][l]>data_f[0][k][l] || nirswir<3.0))
								{
									snowFlag = true;
								}
								else if((nirswir - sum)>1.6)
								{
									snowFlag = true;
								}
								else if((nirswir - sum)<=1.6) 
								{
									snowORMoistFlag = true;
									data_b[0][k][l] = (byte) (data_b[0][k][l] | bit<<1);
								}
								else
								{
									snowFlag = true;
								}
							}
							else
							{
								snowFlag = false;
								data_b[0][k][l] = (byte) (data_b[0][k][l] | bit<<1);
							}
							if(!(data_f[2][k][l] - data_f[1][k][l] > .08))
							{
								data_b[0][k][l] = (byte) (data_b[0][k][l] | bit<<2);
							}
							if(!(data_f[0][k][l]<.34))
							{
								data_b[0][k][l] = (byte) (data_b[0][k][l] | bit<<3);
							}
							if(!(data_f[2][k][l]/data_f[1][k][l]>2.0))
							{
								data_b[0][k][l] = (byte) (data_b[0][k][l] | bit<<4);
							}
							if(!(data_f[2][k][l]/data_f[0][k][l]>1.0))
							{
								data_b[0][k][l] = (byte) (data_b[0][k][l] | bit<<5);
							}
								
							if(!(data_f[2][k][l]/data_f[3][k][l]>1.5))
							{
								data_b[0][k][l] = (byte) (data_b[0][k][l] | bit<<6);
							}
							// Clear rules first: snow, then high NDVI, then high snowVal; only the
							// remaining pixels reach the cloud tests.
							if(snowFlag)
							{
								data_b[0][k][l] = 0;
							}
							else if(ndviVal>.55)
							{
								data_b[0][k][l] = 0;
							}
							else if(snowVal>.55)
							{
								data_b[0][k][l] = 0;
							}
							else
							{
								
								// Pixels bright above 0.39 in bands 0 to 2 are cloud before any
								// bit value is checked.
								if(data_f[0][k][l]>.39 && data_f[1][k][l]>.39 && data_f[2][k][l]>.39)
								{
									data_b[0][k][l] = 127;
								}
								else if(data_b[0][k][l] == 127 || data_b[0][k][l] == 79 || data_b[0][k][l] == 111)
								{
									data_b[0][k][l] = 127;
								}
								else if(data_b[0][k][l] == 95)
								{
									double nirSwirDiff = data_f[2][k][l] - data_f[3][k][l];
									double nirRedDiff = data_f[2][k][l] - data_f[1][k][l];
									double redGreenDiff = data_f[1][k][l] - data_f[0][k][l];
									// Bit value 95 is decided by redGreenDiff: a negative
									// difference gives cloud, anything else clear.
									if(redGreenDiff<0)
									{
										data_b[0][k][l] = 127;
									}
									else
									{
										data_b[0][k][l] = 0;
									}
								}
								else
								{
									data_b[0][k][l] = 0;
								}
							}
						}
					}
					
					// Clear isolated marked pixels in 5x5 tiles
					int snowcnt,cloudcnt;
					// Counters for the 5x5 tile pass below.
					int snowMatrix = 5;
					snowcnt = 0;
					cloudcnt = 0;
					int midMatrix = snowMatrix / 2;
					for(int k = 0; k < noOfLines-snowMatrix+1; k+=snowMatrix)
					{
						for(int l = 0;l < pi.pixs-snowMatrix+1; l+=snowMatrix)
						{
							snowcnt = 0;cloudcnt = 0;
							for(int a=0;a<snowMatrix;a++)
							{
								for(int b=0;b<snowMatrix;b++)
								{
									if(data_b[0][k+a][l+b] == (byte)-1)
									{
										snowcnt++;
									}
									else if(data_b[0][k+a][l+b] == (byte)127)
									{
										cloudcnt++;
									}
								}
							}
							
							// Clears tiles with a marked centre and two or three marks of one
							// kind.
							if((data_b[0][k+midMatrix][l+midMatrix] == (byte)-1 || data_b[0][k+midMatrix][l+midMatrix] == (byte)127) && (snowcnt == 3||cloudcnt == 3 || snowcnt == 2||cloudcnt == 2))
							{
								for(int a=0;a<snowMatrix;a++)
								{
									for(int b=0;b<snowMatrix;b++)
									{
										data_b[0][k+a][l+b] = 0;
									}
								}
							}
							// A separate test, so a tile holding exactly one snow or one cloud
							// mark is also cleared, whatever its centre.
							if(snowcnt == 1 ||cloudcnt == 1)
							{
								for(int a=0;a<snowMatrix;a++)
								{
									for(int b=0;b<snowMatrix;b++)
									{
										data_b[0][k+a][l+b] = 0;
									}
								}
							}
							
						}
					}
					// Clear small marked clusters whose 6x6 window border is entirely clear
					snowMatrix = 6;
					// Sliding 6x6 pass over the block.
					for(int k = 0; k < noOfLines-snowMatrix; k++)
					{
						for(int l = 0;l < pi.pixs-snowMatrix; l++)
						{
							snowcnt = 0;							
							boolean found = false;
							for(int a=0;a<snowMatrix;a++)
							{
								for(int b=0;b<snowMatrix;b++)
								{
									if(a==0 || b == 0 || a==snowMatrix-1||b==snowMatrix-1)
									{
										if(data_b[0][k+a][l+b] == 0)
										{											
										}
										else
										{	
											found = true;
											break;
										}
									}
									else
									{
										if(data_b[0][k+a][l+b] == (byte)-1 || data_b[0][k+a][l+b] == (byte)127)
										{
											snowcnt++;
										}
									}
								}
								if(found)
									break;
							}
							// A window survives when its border has a mark or its interior has
							// more than 10 marks; otherwise all 36 pixels are zeroed.
							if(found ||snowcnt > 10)
							{								
							}
							else
							{
								for(int a=0;a<snowMatrix;a++)
								{
									for(int b=0;b<snowMatrix;b++)
									{
										data_b[0][k+a][l+b] = 0;
									}
								}
								
							}
						}
					}
					
				// Mark whole 3x3 tiles as cloud if any pixel in them is marked
				boolean found = false;
				// Grows marks into 3x3 cloud tiles in data_bc.
				for(int k = 0; k <noOfLines-matrix+1; k+=matrix)
				{
					for(int l = 0;l <pi.pixs-matrix+1;l+=matrix)
					{
						found = false;
						for(int a=0;a<matrix;a++)
						{
							for(int b=0;b<matrix;b++)
							{
								if(data_b[0][k+a][l+b] == (byte)127 || data_b[0][k+a][l+b] == (byte)-1)
								{
									found = true;
									break;
								}							
							}
							if(found)
								break;
							
						}
						if(found)
						{
							for(int a=0;a<matrix;a++)
							{
								for(int b=0;b<matrix;b++)
								{								
									data_bc[0][k+a][l+b] = (byte) (127);								
								}							
							}
						}						
					}
				}
				
				// Shadow detection without land-use data, only for nonzero shadowVal.
				byte[][] shadow = new byte[0][0];
				if(shadowVal != 0)
				shadow = focalMeanPercentageAWIFS(data_f,data_bc[0],pi.pixs,noOfLines,pi.bands,matrixWindow,i);
				if(!ndvi)
				{
					for(int k=matrixWindow/2;k<(noOfLines-matrixWindow/2);k++)
					{
						for(int l=0;l<pi.pixs;l++)
						{
							if(data_f[0][k][l]==backgroundVal)
								data_final[0][k-(matrixWindow/2)][l]=(byte)backgroundVal;
							else if((data_bc[0][k][l]) == (byte)127)
								data_final[0][k-(matrixWindow/2)][l]=(byte)cloudVal;
							else if(shadowVal!=0)
							{
								// Flag 1 writes shadowVal and flag 2 writes 50.
								if(shadow[k][l]==1)
									data_final[0][k-(matrixWindow/2)][l]=(byte)shadowVal;
								else if(shadow[k][l]==2)
									data_final[0][k-(matrixWindow/2)][l]=50;
							}
						}
					}

				}
				else
				{
					for(int k=matrixWindow/2;k<(noOfLines-matrixWindow/2);k++)
					{
						for(int l=0;l<pi.pixs;l++)
						{
							// Same priority as the byte branch, with background and cloud cast
							// through byte.
							if(data_f[0][k][l]==backgroundVal)
								data_final_f[0][k-(matrixWindow/2)][l]=(byte)backgroundVal;
							else if((data_bc[0][k][l]) == (byte)127)
								data_final_f[0][k-(matrixWindow/2)][l]=(byte)cloudVal;
							else if(shadowVal!=0)
							{
								if(shadow[k][l]==1)
									data_final_f[0][k-(matrixWindow/2)][l]=shadowVal;
							}
						}
					}
				}
				}
				System.out.println("i="+i+" "+pi.scans);
				// Writes the inner rows at scene row i + 25.
				if(!ndvi)
					tC.writeData(data_final,i+matrixWindow/2,noOfLines-matrixWindow+1,0,pi.pixs,0);
				else
				{
					tC.writeData(data_final_f,i+matrixWindow/2,noOfLines-matrixWindow+1,0,pi.pixs,0);
				}
			}
			double resy = pi.res;
			if(pi.resy != 0)
				resy = pi.resy;
			if(pi.projection.contains("Geo"))
			{
				tC.createTiff_Geog(pi.projection,pi.ellipsoid,pi.Datum,pi.res,resy,pi.ulVal[0],pi.ulVal[1]);
			}
			else if(pi.projection.contains("UTM"))
			{
				char[] temp = new char[pi.hSphere.length()];
				temp = pi.hSphere.toCharArray();
				tC.createTiff(pi.projection,pi.ellipsoid,pi.Datum,pi.res,resy,pi.ulVal[0],pi.ulVal[1],pi.zone,temp[0]);
			}
			else
			{
				tC.createTiff(pi.projection,pi.ellipsoid,pi.Datum,pi.res,resy,pi.ulVal[0],pi.ulVal[1],pi.stdPar1,pi.stdPar2,pi.meridian,pi.orgPar,pi.falseEast,pi.falseNorth);
			}	
			// Console check of three bit values: 0x4F is 79, 0x5F is 95 and 0x6F is 111.
			byte val = 0x4F;
			// OR with 0x100 forces a nine-digit binary string, so leading zeros of the low byte
			// stay visible; 79 prints as 101001111.
			System.out.println(val+" "+Integer.toBinaryString(val & 0xff | 0x100));
			val = 0x5F;
			System.out.println(val+" "+Integer.toBinaryString(val & 0xff | 0x100));
			val = 0x6F;
			System.out.println(val+" "+Integer.toBinaryString(val & 0xff | 0x100));
		}
	}	
	
	
	
	/**
	 * Builds ProductInfo objects from the paths and runs the union merge. This local piVec shadows
	 * the field, so the shared vector is not replaced here.
	 */
	public void mvc_ndviORalbedo_processUnion(String[] filenames,String ndviFileName, float cloudVal,int trimVal,float backgroundVal,String option)
	{
		GeneralClass g = new GeneralClass();
		Vector piVec = g.createVec(filenames);
		mvc_ndviORalbedo_processUnion(piVec,ndviFileName,cloudVal,trimVal,backgroundVal,option);
	}
	
	/**
	 * Same as the other wrapper, but first stores the shadow value that the AWiFS per-scene
	 * products will read.
	 */
	public void mvc_ndviORalbedo_processUnion(String[] filenames,String ndviFileName, float cloudVal, float shadowval, int trimVal, float backgroundVal, String option)
	{
		GeneralClass g = new GeneralClass();
		Vector piVec = g.createVec(filenames);
		shadowValue = shadowval;
		mvc_ndviORalbedo_processUnion(piVec,ndviFileName,cloudVal,trimVal,backgroundVal,option);
	}




     
    /**
     * Merges scenes over the union of their extents in 50-line blocks. Each block reads the rows
     * of every scene that overlap it and walks each scene's AOI range per row, placing values at
     * that scene's offsets. NDVI options keep the maximum; albedo options track the two lowest
     * valid values and write the second lowest. The day of the chosen scene goes to a byte raster.
     */
    private void mvc_ndviORalbedo_processUnion(Vector piVec, String ndviFileName, float cloudVal, int trimVal, float backgroundVal, String option) {
        flushdata();
        // Fills the per-scene names, day numbers, union corners and output size that everything
        // below reads.
        setOutputExtremesUnion(piVec, option);
        for (int i = 0; i < piVec.size(); i++) {
            System.out.println("day " + i + " " + day[i]);
        }

        String outTiffName = ndviFileName;
        String dayTiffName = "";
        // AWiFS day names carry the month Julian value. For example, out.tif with monthJulianVal
        // 31 gives out_31_day.tif.
        if (option.equals("AWIFSNDVI") || option.equals("AWIFSNDVI_RS1")) {
            dayTiffName = ndviFileName.substring(0, ndviFileName.length() - 4) + "_" + this.monthJulianVal + "_day.tif"; 
        } else {
            dayTiffName = ndviFileName.substring(0, ndviFileName.length() - 4) + "_day.tif";
        }
        // Creates only missing per-scene products. An existing _ndvi.tif or _albedo.tif is reused
        // as is, even if it was made with other settings.
        for (int i = 0; i < piVec.size(); i++) {
            pi = (ProductInfo) piVec.elementAt(i);
            File f = new File(ndviFile[i]);
            if (!f.exists()) {
                if (option.equals("NDVI")) {
                    createNDVI(pi, ndviFile[i], cloudVal, backgroundVal);
                } else {
                    if (option.equals("AWIFSNDVI")) {
                        createAWIFSNDVI(pi, ndviFile[i], cloudVal, this.shadowValue, backgroundVal, this.cloudFlag);
                    } else {
                        if (option.equals("ALBEDO") || option.equals("VALBEDO")) {
                            createALBEDO(pi, ndviFile[i], vAlbedoFile[i], cloudVal, backgroundVal);
                        } else if (option.equals("AWIFSNDVI_RS1")) {
                            createAWIFSNDVI_RS1(pi, ndviFile[i], cloudVal, this.shadowValue, backgroundVal, this.cloudFlag);
                        } else if (option.equals("NDVIL4MX")) {
                            createNDVI_forL4MX(pi, ndviFile[i], backgroundVal);
                        }
                    }
                }
            }
            // AOI files are built from the derived product, not the input, and are skipped for
            // NDVIL4MX.
            f = new File(aoiFile[i]);
            if (!f.exists() && !option.equals("NDVIL4MX")) {
                createAOI(ndviFile[i], trimVal);
            }
        }
        // NDVIL4MX stops after the per-scene products; no composite or day file is written.
        if (option.equals("NDVIL4MX")) {
            return;
        }
        Vector ndviVec = new Vector();
        // Reopens the derived products: _valbedo.tif for VALBEDO, the ndviFile names otherwise. A
        // file that fails to read shows a dialog and is left out.
        ndviVec = addNDVIFilesToVec(piVec, option);
        TiffCreation tC = new TiffCreation();
        // The composite has one band and the day raster is byte.
        tC.initTiff(outTiffName, mvcWidth, mvcHeight, 1);
        TiffCreation tcDay = new TiffCreation();
        tcDay.initTiff(dayTiffName, mvcWidth, mvcHeight, 1, DataBuffer.TYPE_BYTE);
        // Smaller blocks than the intersection merge, because the union pass also writes every
        // scene's overlap into the same block buffers.
        int noOfLines = 50;
        int tempy = 0;
        float[][][] data_f = null;
        Vector dataVec[] = new Vector[ndviVec.size()];
        int[] startx = new int[ndviVec.size()], starty = new int[ndviVec.size()], endx = new int[ndviVec.size()], endy = new int[ndviVec.size()];
        double[] startulx = new double[ndviVec.size()];
        int[] tempStartY = new int[ndviVec.size()];
        int[] tempEndY = new int[ndviVec.size()];
        System.out.println("outputULX ULY==" + outputULX + " " + outputULY);
        for (int i = 0; i < ndviVec.size(); i++) {
            pi = (ProductInfo) ndviVec.elementAt(i);
            // Offsets of each scene's origin inside the output. For example, scene X 1300 with
            // outputULX 100 at res 60 gives column 20.
            startx[i] = (int) ((pi.ulVal[0] - outputULX) / pi.res + .5);
            starty[i] = (int) ((outputULY - pi.ulVal[1]) / pi.res + .5);
            // End offsets are truncated and only logged.
            endx[i] = (int) ((pi.lrVal[0] - outputULX) / pi.res);
            endy[i] = (int) ((outputULY - pi.lrVal[1]) / pi.res);
            startulx[i] = pi.ulVal[0];
            System.out.println("startx starty =" + startx[i] + " " + starty[i] + " " + endx[i] + " " + endy[i] + " " + i + " " + pi.ulVal[0] + " " + pi.ulVal[1] + " " + pi.lrVal[0] + " " + pi.lrVal[1]);
        }
        int z = 0;
        // Steps Y down from the union top one block at a time.
        for (double j = outputULY; j > outputLRY; j -= noOfLines * pi.res) {
            // z only marks the first pass, which sets tempy to 0; later passes add noOfLines.
            if (z == 0) {
                tempy = (int) (((outputULY - j) / pi.res) + .5);
                z++;
            } else {
                tempy += noOfLines;
            }
            if (j - noOfLines * pi.res < outputLRY) {
                // The last block is shortened to the remaining whole lines, truncated.
                noOfLines = (int) ((j - outputLRY) / pi.res);
            }
            if (noOfLines <= 0) {
                break;
            }
            // Reads, for each scene, only the rows that fall inside this output block.
            for (int i = 0; i < ndviVec.size(); i++) {
                dataVec[i] = new Vector();
                pi = (ProductInfo) ndviVec.elementAt(i);
                // Scene rows covering the block: tempy - starty, clamped to the scene. For
                // example, tempy 0 and starty 30 give -30, clamped to 0, with end -30 + 50 = 20,
                // so rows 0 to 19 are read.
                tempStartY[i] = tempy - starty[i];
                tempEndY[i] = tempStartY[i] + noOfLines;
                if (tempStartY[i] < 0) {
                    tempStartY[i] = 0;
                }
                if (tempEndY[i] > pi.scans) {
                    tempEndY[i] = pi.scans;
                }
                // Scenes not touching the block read nothing and are skipped below.
                if (tempEndY[i] - tempStartY[i] > 0) {
                    data_f = pi.tf.getFullResFloatValues(pi.pixs, tempEndY[i] - tempStartY[i], 0, tempStartY[i], pi.imgFile, 0, (int) pi.maxgray);
                    if (data_f != null) {
                        dataVec[i].add(data_f);
                    }
                }
            }
            // The block composite is prefilled with background; day_final starts at 0 everywhere,
            // which means no scene yet.
            float[][][] data_f_final = new float [1][noOfLines][mvcWidth];
            byte[][][] day_final = new byte [1][noOfLines][mvcWidth];
            float[][][] data_min_final = null;
            byte[][][] min_day = null;
            // Albedo options need a second buffer and day array for the running lowest value.
            if (option.equals("ALBEDO") || option.equals("VALBEDO")) {
                data_min_final = new float [1][noOfLines][mvcWidth];
                min_day = new byte [1][noOfLines][mvcWidth];
            }
            for (int mm = 0; mm < noOfLines; mm++) {
                for (int nn = 0; nn < mvcWidth; nn++) {
                    data_f_final[0][mm][nn] = backgroundVal;
                }
            }
            // The active-line flag and the AOI line are reset for each scene row below.
            boolean image_ActiveLine = false;
            String aoiLine = "";
            try {
                for (int i = 0; i < ndviVec.size(); i++) {
                    data_f = null;
                    if (dataVec[i].size() != 0) {
                        data_f = (float[][][]) dataVec[i].elementAt(0);
                    }
                    if (data_f != null) {
                        // The AOI reader is reopened for each scene in each block and skipped
                        // forward to the first row needed.
                        BufferedReader aoi1 = new BufferedReader(new FileReader(aoiFile[i]));
                        for (int m1 = 0; m1 < tempStartY[i]; m1++) {
                            aoi1.readLine();
                        }
                        int startlocx = 0, endlocx = 0;
                        // Scene row k maps to output row starty + tempStartY - tempy + k. For
                        // example, starty 30, tempStartY 0, tempy 0 and k 5 give row 35.
                        for (int k = 0; k < tempEndY[i] - tempStartY[i]; k++) {
                            image_ActiveLine = false;
                            aoiLine = aoi1.readLine();
                            StringTokenizer st = new StringTokenizer(aoiLine, " ");
                            double startMtrx = Double.parseDouble(st.nextToken());
                            st.nextToken();
                            double endMtrx = Double.parseDouble(st.nextToken());

                            if (startMtrx >= endMtrx) {

                                startMtrx = endMtrx;
                                image_ActiveLine = false;
                            } else {
                                image_ActiveLine = true;
                            }
                            if (image_ActiveLine == true) {
                                // Columns are measured from the scene's own left edge, then
                                // shifted by startx when writing.
                                startlocx = (int) ((startMtrx - startulx[i]) / pi.res);
                                endlocx = (int) ((endMtrx - startulx[i]) / pi.res);

                                for (int l = startlocx; l < endlocx; l++) {
                                    // Because day 0 means an empty pixel, a scene whose day parsed
                                    // as 0 never blocks a later scene from filling it.
                                    if (day_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] == 0) {   // no scene on this pixel yet
                                        data_f_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] = data_f[0][k][l];
                                        day_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] = day[i];
                                    } else {
                                        if (option.equals("NDVI") || option.equals("AWIFSNDVI") || option.equals("AWIFSNDVI_RS1")) {
                                            // NDVI options keep the larger value and its day.
                                            if (data_f[0][k][l] > data_f_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]]) {
                                                data_f_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] = data_f[0][k][l];
                                                day_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] = day[i];
                                            }
                                        } else {
                                            // albedo keeps the lowest value in data_min_final and writes the second lowest
                                            if (option.equals("ALBEDO") || option.equals("VALBEDO")) {
                                                // Second scene on the pixel: the two values are
                                                // ordered so data_min_final holds the lower one.
                                                if (min_day[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] == 0) {   // second scene on this pixel
                                                    data_min_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] = data_f[0][k][l];
                                                    min_day[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] = day[i];
                                                    // Example: the first scene gave 0.3. A second of 0.2
                                                    // leaves min 0.2 and final 0.3; a second of 0.4
                                                    // moves 0.3 to min and puts 0.4 in final. Either way
                                                    // final holds the second lowest, and a cloud value
                                                    // is pushed out of min.
                                                    if ((data_min_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] > data_f_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] 
                                                            && data_f_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] != cloudVal)
                                                            || (data_min_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] == cloudVal)) {
                                                        data_min_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] = data_f_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]];
                                                        min_day[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] = day_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]];
                                                        
                                                        data_f_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] = data_f[0][k][l];
                                                        day_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] = day[i];
                                                    }
                                                } else {
                                                    // Third and later scenes skip background and cloud
                                                    // values. With min 0.2 and final 0.3, a new 0.1
                                                    // gives final 0.2 and min 0.1, and a new 0.25 gives
                                                    // final 0.25.
                                                    if (data_f[0][k][l] != backgroundVal && data_f[0][k][l] != cloudVal) {
                                                        if (data_f[0][k][l] < data_min_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] || data_min_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] == cloudVal) {
                                                            data_f_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] = data_min_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]];
                                                            day_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] = min_day[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]];
                                                            
                                                            data_min_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] = data_f[0][k][l];
                                                            min_day[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] = day[i];
                                                        } else if (data_f[0][k][l] < data_f_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] || data_f_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] == cloudVal) {
                                                            data_f_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] = data_f[0][k][l];
                                                            day_final[0][starty[i] + tempStartY[i] - tempy + k][l + startx[i]] = day[i];
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Closed per scene and per block because it is reopened for the next
                        // block.
                        aoi1.close();
                    }
                }
            } catch (Exception e) {
                // Any exception in a block is logged, and the block is still written with whatever
                // was filled.
                System.out.println("Exception mvc_ndvi_processUnion() " + e);
            }
            // Writes the block composite and its day raster at row tempy.
            tC.writeData(data_f_final, tempy, noOfLines, 0, mvcWidth, 0);
            tcDay.writeData(day_final, tempy, noOfLines, 0, mvcWidth, 0);
        }
        // Both outputs take the georeferencing of the last scene read, at the union corners.
        double resy = pi.res;
        if (pi.resy != 0) {
            resy = pi.resy;
        }
        if (pi.projection.contains("Geo")) {
            tC.createTiff_Geog(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, outputULX, outputULY);
            tcDay.createTiff_Geog(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, outputULX, outputULY);
        } else if (pi.projection.contains("UTM")) {
            char[] temp = new char[pi.hSphere.length()];
            temp = pi.hSphere.toCharArray();
            tC.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, outputULX, outputULY, pi.zone, temp[0]);
            tcDay.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, outputULX, outputULY, pi.zone, temp[0]);
        } else {
            tC.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, outputULX, outputULY, pi.stdPar1, pi.stdPar2, pi.meridian, pi.orgPar, pi.falseEast, pi.falseNorth);
            tcDay.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, outputULX, outputULY, pi.stdPar1, pi.stdPar2, pi.meridian, pi.orgPar, pi.falseEast, pi.falseNorth);
        }
        System.out.println("outputULX=" + this.outputULX + " " + outputULY);
    }

    
    
   ///////////////////////////////function calls for creating composites//////////////////////////////   

    public void bitMask_process(String[] filenames, float cloudVal, float shadowVal, int trimVal, float backgroundVal, String option) {
        // Builds ProductInfo objects from the paths and writes one cloud/shadow mask per scene.
        GeneralClass g = new GeneralClass();
        // Replaces the shared piVec with the new scenes.
        piVec = g.createVec(filenames);
        System.out.println("piVec size=" + piVec.size());
        bitMask_process(piVec, cloudVal, shadowVal, trimVal, backgroundVal, option);
    }

    /**
     * Builds ProductInfo objects from the paths into the shared piVec and runs the intersection
     * merge.
     */
    public void mvc_ndviORalbedo_processIntersect(String[] filenames, String ndviFileName, float cloudVal, int trimVal, float backgroundVal, String option) {
        System.out.println("filenames==" + filenames.length);
        GeneralClass g = new GeneralClass();
        piVec = g.createVec(filenames);
        System.out.println("piVec size=" + piVec.size());
        mvc_ndviORalbedo_processIntersect(piVec, ndviFileName, cloudVal, trimVal, backgroundVal, option);
    }
    /**
     * Same as the wrapper above, but first stores the shadow value used by the AWiFS per-scene
     * products.
     */
    public void mvc_ndviORalbedo_processIntersect(String[] filenames, String ndviFileName, float cloudVal, float shadowval, int trimVal, float backgroundVal, String option) {
        GeneralClass g = new GeneralClass();
        piVec = g.createVec(filenames);
        System.out.println("piVec size=" + piVec.size());
        shadowValue = shadowval;        
        mvc_ndviORalbedo_processIntersect(piVec, ndviFileName, cloudVal, trimVal, backgroundVal, option);
    }

    /**
     * Builds ProductInfo objects from the paths and runs the third-lowest albedo / maximum NDVI
     * merge.
     */
    public void mvc_ndviORalbedo_processIntersect3min(String[] filenames, String ndviFileName, float cloudVal, int trimVal, float backgroundVal, String option) {
        GeneralClass g = new GeneralClass();
        piVec = g.createVec(filenames);
        System.out.println("piVec size=" + piVec.size());
        mvc_ndviORalbedo_processIntersect3min(piVec, ndviFileName, cloudVal, trimVal, backgroundVal, option);
    }

   
    ////////////////////////////creates the cloud mask file for each product
    private void bitMask_process(Vector piVec, float cloudVal, float shadowVal, int trimVal, float backgroundVal, String option) {
        // Names a _cldMsk.tif per scene, then runs createAWIFSCldMsk with ndvi false on each,
        // using the checkbox state for cloud masking.
        flushdata();
        System.out.println("piVec size=" + piVec.size());
        bitMaskFiles(piVec);        
        for (int i = 0; i < piVec.size(); i++) {
            pi = (ProductInfo) piVec.elementAt(i);             
            createAWIFSCldMsk(pi, cldmskFile[i], cloudVal, shadowVal, backgroundVal, this.cloudFlag, false);            
        }
    } 





    /**
     * Merges scenes over the intersection of their extents in 200-line blocks. Every row is
     * limited to the intersection of all AOI ranges. The first scene with data seeds all bands and
     * its day. NDVI options keep the maximum of band 0; albedo options track the two lowest band 0
     * values and write the second lowest. Composite bands and the day raster are written per
     * block.
     */
    private void mvc_ndviORalbedo_processIntersect(Vector piVec, String ndviFileName, float cloudVal, int trimVal, float backgroundVal, String option) {
        flushdata();
        System.out.println("piVec size=" + piVec.size());

        // Fills the per-scene names, day numbers, intersection corners and output size.
        setOutputExtremesIntersect(piVec, option);

        for (int i = 0; i < piVec.size(); i++) {
            System.out.println("day " + i + " " + day[i]);
        }
        String ndviTiffName = ndviFileName;

        String dayTiffName = "";
        // AWiFS day names carry the month Julian value. NDVIL4MX leaves the name empty, but that
        // option returns before the day file is created.
        if (option.equals("AWIFSNDVI") || option.equals("AWIFSNDVI_RS1")) {
            dayTiffName = ndviFileName.substring(0, ndviFileName.length() - 4) + "_" + monthJulianVal + "_day.tif";
        } else if (option.equals("NDVIL4MX")) {
            // no day file is produced for L4MX
        } else {
            dayTiffName = ndviFileName.substring(0, ndviFileName.length() - 4) + "_day.tif";
        }

        System.out.println("&**************************" + piVec.size());
        for (int i = 0; i < piVec.size(); i++) {
            pi = (ProductInfo) piVec.elementAt(i);
            System.out.println("Values=================" + i + " " + pi.imgFile);
            // Creates only missing per-scene products; existing files are reused unchanged.
            File f = new File(ndviFile[i]);
            if (!f.exists()) {
                if (option.equals("NDVI")) {
                    createNDVI(pi, ndviFile[i], cloudVal, backgroundVal);
                } else if (option.equals("AWIFSNDVI")) {
                    createAWIFSNDVI(pi, ndviFile[i], cloudVal, shadowValue, backgroundVal, cloudFlag);
                } else if (option.equals("AWIFSNDVI_RS1")) {
                    createAWIFSNDVI_RS1(pi, ndviFile[i], cloudVal, shadowValue, backgroundVal, cloudFlag);
                } else if (option.equals("ALBEDO") || option.equals("VALBEDO")) {
                    createALBEDO(pi, ndviFile[i], vAlbedoFile[i], cloudVal, backgroundVal);
                } else if (option.equals("NDVIL4MX")) {
                    createNDVI_forL4MX(pi, ndviFile[i], backgroundVal);
                }
            }

            if (!option.equals("NDVIL4MX")) {
                f = new File(aoiFile[i]);
                if (!f.exists()) {
                    createAOI(ndviFile[i], trimVal);
                }
            }
        }

        // NDVIL4MX stops after the per-scene products.
        if (option.equals("NDVIL4MX")) {
            return;
        }

        Vector ndviVec = new Vector();
        System.out.println("piVec=" + piVec.size() + " " + piVec.get(0) + "");
        // Reopens the derived products so the merge reads them rather than the inputs.
        ndviVec = addNDVIFilesToVec(piVec, option);
        int z = 0, tempy = 0;
        System.out.println("ndviVec size=" + ndviVec.size() + " " + pi.bands);
        TiffCreation tC = new TiffCreation();
        // The composite is created with one band, while the writes below loop over every band of
        // the last product read.
        tC.initTiff(ndviTiffName, mvcWidth, mvcHeight, 1);
        TiffCreation tcDay = new TiffCreation();
        tcDay.initTiff(dayTiffName, mvcWidth, mvcHeight, 1, DataBuffer.TYPE_BYTE);
        // Lines per block, shortened for the last block and at the bottom edge.
        int noOfLines = 200;
        float data_f[][][][] = new float[ndviVec.size()][][][];
        int startx[] = new int[ndviVec.size()], starty[] = new int[ndviVec.size()], endx[] = new int[ndviVec.size()], endy[] = new int[ndviVec.size()];
        int tempStartY[] = new int[ndviVec.size()], tempEndY[] = new int[ndviVec.size()], tempStartX[] = new int[ndviVec.size()];
        System.out.println("outputULX ULY==" + outputULX + " " + outputULY);
        BufferedReader aoi1[] = new BufferedReader[ndviVec.size()];
        z = 0;

        // z advances in the loop header, so only the first pass opens readers and computes
        // offsets.
        for (double j = outputULY; j > outputLRY; z += noOfLines, j -= (noOfLines * pi.res)) {
            if (z == 0) {
                tempy = (int) ((outputULY - j) / pi.res + .5) + 0;
            } else {
                for (int i = 0; i < ndviVec.size(); i++) {
                    tempStartY[i] += noOfLines;
                    tempEndY[i] = tempStartY[i] + noOfLines;

                }
                tempy += noOfLines;
            }
            // Shortens the last block, rounding the remaining lines to the nearest whole line.
            if (j - (noOfLines * pi.res) < outputLRY) {
                noOfLines = (int) ((j - outputLRY) / pi.res + .5);
            }
            if (noOfLines <= 0) {
                break;
            }

            // Keeps the block inside mvcHeight. For example, tempy 600, noOfLines 200 and
            // mvcHeight 700 give 99 lines.
            if (tempy + noOfLines >= mvcHeight) {
                noOfLines = mvcHeight - tempy - 1;
            }
            if (noOfLines <= 0) {
                break;
            }
            try {
                double startlocMtrx = 0;
                double endlocMtrx = 0;
                for (int i = 0; i < ndviVec.size(); i++) {
                    pi = (ProductInfo) ndviVec.elementAt(i);
                    if (z == 0) {
                        // Row and column of the block inside product i. A product whose top is 600
                        // m above j at res 30 starts at row 20.
                        tempStartY[i] = (int) ((pi.ulVal[1] - j) / pi.res + .5);
                        tempEndY[i] = tempStartY[i] + noOfLines;
                        tempStartX[i] = (int) ((outputULX - pi.ulVal[0]) / pi.res + .5);

                        // Each reader is opened once, skipped past the rows above the window, then
                        // read exactly one line per output row.
                        aoi1[i] = new BufferedReader(new FileReader(aoiFile[i]));
                        // skip the AOI lines above the output window
                        for (int m1 = 0; m1 < tempStartY[i]; m1++) {
                            aoi1[i].readLine();
                        }
                    }

                    // Reads all bands of the output window from product i.
                    data_f[i] = pi.tf.getFullResFloatValues(mvcWidth, noOfLines, tempStartX[i], tempStartY[i], pi.imgFile, 0, (int) pi.maxgray);
                }

                String aoiLine = "";
                double startMtrx = 0;
                double endMtrx = 0;
                // Holds every band, but only band 0 is compared across scenes; other bands come
                // from the first scene with data.
                float data_f_final[][][] = new float[pi.bands][noOfLines][mvcWidth];
                byte day_final[][][] = new byte[1][noOfLines][mvcWidth];

                float data_min_final[][][] = null;
                byte min_day[][][] = null;
                // Tracks whether a second scene has been merged on the current row, which switches
                // albedo from pairing to ranked updates.
                boolean secondFound = false;
                if (option.equals("ALBEDO") || option.equals("VALBEDO")) {
                    data_min_final = new float[1][noOfLines][mvcWidth];
                    min_day = new byte[1][noOfLines][mvcWidth];
                }
                for (int kk = 0; kk < pi.bands; kk++) {
                    for (int mm = 0; mm < noOfLines; mm++) {
                        for (int nn = 0; nn < mvcWidth; nn++) {
                            data_f_final[kk][mm][nn] = backgroundVal;
                        }
                    }
                }

                // Same per-row AOI intersection as the index routines.
                boolean image_ActiveLine = true;
                for (int k = 0; k < noOfLines; k++) {
                    startlocMtrx = 0;
                    endlocMtrx = 0;
                    image_ActiveLine = true;

                    // intersect the valid extents of all images on this line
                    for (int i = 0; i < ndviVec.size(); i++) {

                        // Each reader advances on every row, even after the row has turned out
                        // empty.
                        aoiLine = aoi1[i].readLine();

                        if (image_ActiveLine) {
                            StringTokenizer st = new StringTokenizer(aoiLine, " ");
                            startMtrx = Double.parseDouble(st.nextToken());
                            st.nextToken();
                            endMtrx = Double.parseDouble(st.nextToken());
                            if (startMtrx >= endMtrx) {
                                startMtrx = endMtrx;
                                image_ActiveLine = false;
                                startlocMtrx = 0;
                                endlocMtrx = 0;
                            } else {
                                if (startlocMtrx == 0 && endlocMtrx == 0) {
                                    startlocMtrx = startMtrx;
                                    endlocMtrx = endMtrx;
                                } else {
                                    if (startMtrx > startlocMtrx) {
                                        startlocMtrx = startMtrx;
                                    }
                                    if (endMtrx < endlocMtrx) {
                                        endlocMtrx = endMtrx;
                                    }
                                }
                            }
                        }
                    }
                    // Only rows with a common valid range are merged; others stay background with
                    // day 0.
                    if (startlocMtrx != 0 && endlocMtrx != 0) {
                        int startlocx = (int) ((startlocMtrx - outputULX) / pi.res);
                        int endlocx = (int) ((endlocMtrx - outputULX) / pi.res);
                        // found and secondFound are per row and advance only after a scene has
                        // covered the whole row range.
                        boolean found = false;
                        secondFound = false;
                        for (int i = 0; i < ndviVec.size(); i++) {
                            int b = 0;

                            if (data_f[i] != null) {
                                for (int l = startlocx; l < endlocx; l++) {
                                    // The first scene with data copies all bands and its day.
                                    if (!found) {
                                        for (int bb = 0; bb < pi.bands; bb++) {
                                            data_f_final[bb][k][l] = data_f[i][bb][k][l];
                                        }
                                        day_final[0][k][l] = day[i];
                                    } else {
                                        // NDVI options replace band 0 and the day when the new
                                        // value is larger.
                                        if (option.equals("NDVI") || option.equals("AWIFSNDVI") || option.equals("AWIFSNDVI_RS1")) {
                                            if (data_f[i][b][k][l] > data_f_final[b][k][l]) {
                                                data_f_final[b][k][l] = data_f[i][b][k][l];
                                                day_final[0][k][l] = day[i];
                                            }
                                        } else if (option.equals("ALBEDO") || option.equals("VALBEDO")) {
                                            // The double negation equals found && !secondFound,
                                            // which is true only for the second scene.
                                            if (!(!found || secondFound)) {
                                                data_min_final[b][k][l] = data_f[i][b][k][l];
                                                min_day[b][k][l] = day[i];
                                                // Same pairing as the union merge: afterwards
                                                // data_min_final holds the lower value and
                                                // data_f_final the higher one.
                                                if ((data_min_final[b][k][l] > data_f_final[b][k][l] && data_f_final[b][k][l] != cloudVal) || data_min_final[b][k][l] == cloudVal) {
                                                    data_min_final[b][k][l] = data_f_final[b][k][l];
                                                    min_day[b][k][l] = day_final[b][k][l];
                                                    data_f_final[b][k][l] = data_f[i][b][k][l];
                                                    day_final[b][k][l] = day[i];
                                                }
                                            } else {
                                                // Third and later scenes skip background and cloud
                                                // values, then shift the two-value ranking.
                                                if (data_f[i][b][k][l] != backgroundVal && data_f[i][b][k][l] != cloudVal) {
                                                    if (data_f[i][b][k][l] < data_min_final[b][k][l] || data_min_final[b][k][l] == cloudVal) {
                                                        data_f_final[b][k][l] = data_min_final[b][k][l];
                                                        day_final[b][k][l] = min_day[b][k][l];
                                                        data_min_final[b][k][l] = data_f[i][b][k][l];
                                                        min_day[b][k][l] = day[i];
                                                    } else if (data_f[i][b][k][l] < data_f_final[b][k][l] || data_f_final[b][k][l] == cloudVal) {
                                                        data_f_final[b][k][l] = data_f[i][b][k][l];
                                                        day_final[b][k][l] = day[i];
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Marks that two scenes have now been merged on this row.
                                if (found) {
                                    secondFound = true;
                                }
                                found = true;
                            }

                        }
                    }
                }
                // Writes each band of the composite at row tempy.
                for (int b = 0; b < pi.bands; b++) {
                    tC.writeData(data_f_final, tempy, noOfLines, 0, mvcWidth, b);
                }
                // Only day band 0 is written.
                tcDay.writeData(day_final, tempy, noOfLines, 0, mvcWidth, 0);
            } catch (IOException e) {
                System.out.println("Exception mvc_ndvi_processIntersect() ==" + e);
            }
        }
        try {
            for (int i = 0; i < ndviVec.size(); i++) {
                if (aoi1[i] != null) {
                    aoi1[i].close();
                }
            }
        } catch (IOException e) {
            System.out.println("Exception mvc_ndvi_processIntersect() ==" + e);
        }
        // Georeferences both outputs from the last scene read at the intersection corners.
        double resy = pi.res;
        if (pi.resy != 0) {
            resy = pi.resy;
        }

        if (pi.projection.contains("Geo")) {
            tC.createTiff_Geog(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, outputULX, outputULY);
            tcDay.createTiff_Geog(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, outputULX, outputULY);
        } else if (pi.projection.contains("UTM")) {
            char temp[] = new char[pi.hSphere.length()];
            temp = pi.hSphere.toCharArray();
            tC.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, outputULX, outputULY, pi.zone, temp[0]);
            tcDay.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, outputULX, outputULY, pi.zone, temp[0]);
        } else {
            System.out.println("pi.stdPar222...." + pi.stdPar2);
            tC.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, outputULX, outputULY, pi.stdPar1, pi.stdPar2, pi.meridian, pi.orgPar, pi.falseEast, pi.falseNorth);
            tcDay.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, outputULX, outputULY, pi.stdPar1, pi.stdPar2, pi.meridian, pi.orgPar, pi.falseEast, pi.falseNorth);
        }
        System.out.println("outputULX=" + outputULX + " " + outputULY);
    }







/*
 * Builds a composite tiff (and a matching day-of-acquisition tiff) over the common
 * intersection of the inputs: maximum value for NDVI, third minimum for albedo.
 */
private void mvc_ndviORalbedo_processIntersect3min(Vector piVec, String ndviFileName,  float cloudVal, int trimVal, float backgroundVal, String option) {
        // For albedo, three ranked values per pixel: data_leastmin_final the lowest,
        // data_min_final the second and data_f_final the third, each with its own day array. Only
        // data_f_final and day_final are written.
        String aoiLine="";
        double startMtrx=0, endMtrx=0;
        double startlocMtrx=0, endlocMtrx=0;
        boolean secondFound=false, thirdFound=false;
        int [] tempStartY, tempEndY, tempStartX;
        int tempy=0, nooflines=0;

        byte [][][] day_final=null, min_day=null, leastmin_day=null;
        float [][][] data_f_final=null, data_min_final=null,data_leastmin_final=null;
        float [][][][] data_f;

        // Clears geometry from any earlier run before the intersection is recomputed.
        flushdata();

        System.out.println("Third Minimum...............");
        System.out.println("piVec size="+piVec.size());
        ///set the final extents of the tiff
        setOutputExtremesIntersect(piVec, option);
        for(int i=0; i<piVec.size(); i++)
             System.out.println("day "+i+" "+day[i]);

        String  ndviTiffName=ndviFileName;
        String dayTiffName="";
        // Only AWIFSNDVI adds the Julian value to the day name; other options use _day.tif.
        if (option.equals("AWIFSNDVI")) dayTiffName=ndviFileName.substring(0,ndviFileName.length()-4)+"_"+monthJulianVal+"_day.tif";
        else dayTiffName=ndviFileName.substring(0,ndviFileName.length()-4)+"_day.tif";


        // Only NDVI and the albedo options create missing per-scene products here.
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
        tcDay.initTiff(dayTiffName, mvcWidth, mvcHeight,1,DataBuffer.TYPE_BYTE);

        // Lines per block.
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

         // One reader per product, opened on the first pass.
         aoi1=new BufferedReader [ndviVec.size()];
         int z=0;
         double j=outputULY;
        // Unlike the other merges, tempy and the scene offsets are recomputed from j on every pass
        // instead of accumulated.
        while (j>outputLRY) {

            // Shortens the last block to the remaining lines, rounded.
            if( j - (nooflines*pi.res) < outputLRY ) {
                nooflines =  (int)((j - outputLRY)/pi.res + 0.5);
            }
            if (nooflines<=0)
               break;
            // For example, j 12000 m below outputULY at res 60 gives tempy 200.
            tempy=(int)((outputULY-j)/pi.res + 0.5);
            // Keeps the block inside mvcHeight.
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
                    // Reads band values for the output window from product i at the offsets for
                    // this pass.
                    data_f[i]=pi.tf.getFullResFloatValues(mvcWidth,nooflines,tempStartX[i],tempStartY[i], pi.imgFile,0, (int)pi.maxgray);

                    // Readers are opened and skipped only once; later passes continue where the
                    // previous block stopped.
                    if (z==0) {
                        // open the AOI file and skip to the first line of the output area
                        aoi1[i] = new BufferedReader(new FileReader(aoiFile[i]));
                        for (int m1=0; m1<tempStartY[i];  m1++) {
                              aoi1[i].readLine();

                        }
                    }
                }

               aoiLine="";
               startMtrx=0;
               endMtrx=0;
               data_f_final=new float [1][nooflines][mvcWidth];
               day_final=new byte[1][nooflines][mvcWidth];
               data_min_final = null;
               min_day=null;
               data_leastmin_final=null;
               leastmin_day=null;
               secondFound=false;
               // Albedo options allocate the second and lowest rank buffers for each block.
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

               // Per-row intersection of AOI ranges, as in the other merges.
               for(int k=0; k<nooflines; k++) {
                   startlocMtrx=0;
                   endlocMtrx=0;
                   image_ActiveLine=true;
                   // intersect the valid x range of this line over all inputs
                   for(int i=0; i<ndviVec.size(); i++) {
                       aoiLine=aoi1[i].readLine();
                       if (image_ActiveLine==true) {
                          StringTokenizer st=new StringTokenizer(aoiLine," ");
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

                  // Rows without a common range are skipped and stay background.
                  if (startlocMtrx==0 || endlocMtrx==0) continue;
                  int startlocx=(int)((startlocMtrx-outputULX)/pi.res);
                  int endlocx=(int)((endlocMtrx-outputULX)/pi.res);

                 boolean found=false;
                 secondFound=false;
                 thirdFound=false;
                 float temp=0;
                 byte daytemp=0;

                 // Scenes are taken in list order. found, secondFound and thirdFound advance after
                 // each scene finishes the row.
                 for(int i=0; i<ndviVec.size(); i++) {
                    if (data_f[i]!=null) {
                     for(int l=startlocx; l<endlocx; l++) {
                             // The first scene seeds the composite and its day.
                             if(found==false) {
                                day_final[0][k][l]=day[i];
                                data_f_final[0][k][l]=data_f[i][0][k][l];
                             }
                             else {
                                // Only the exact option NDVI keeps the maximum here.
                                if(option.equals("NDVI")) {
                                   if (data_f[i][0][k][l]>data_f_final[0][k][l]) {
                                        data_f_final[0][k][l]=data_f[i][0][k][l];
                                        day_final[0][k][l]=day[i];
                                   }
                                }
                                else if(option.equals("ALBEDO") || option.equals("VALBEDO"))  {
                                    // Second scene: the lower value goes to data_min_final and the
                                    // higher stays in data_f_final.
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
                                        // Third scene: inserted into the ranked triple by two
                                        // compare-and-swap steps. With 0.2 and 0.3 held, a third
                                        // of 0.25 ends as 0.2, 0.25, 0.3, and a third of 0.35 ends
                                        // as 0.2, 0.3, 0.35.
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
                                        // Fourth and later scenes: background values are skipped,
                                        // empty slots are filled first, and a slot holding the
                                        // cloud value is replaced before the ranks are sorted.
                                        if (data_f[i][0][k][l]==backgroundVal) continue;
                                        // Slots still equal to the background value count as not
                                        // filled.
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

                                        // Replacing a cloud or empty lowest slot is followed by
                                        // two swaps that restore the order lowest, second, third.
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
                                                // All three slots are valid and the new value is
                                                // below the lowest, so every rank moves up one and
                                                // the old third is dropped. For example, 0.1, 0.2,
                                                // 0.3 with a new 0.05 becomes 0.05, 0.1, 0.2.
                                                day_final[0][k][l]=min_day[0][k][l];
                                                data_min_final[0][k][l]=data_leastmin_final[0][k][l];
                                                min_day[0][k][l]=leastmin_day[0][k][l];
                                                data_leastmin_final[0][k][l]=data_f[i][0][k][l];
                                                leastmin_day[0][k][l]=day[i];
                                            }
                                            else if (data_f[i][0][k][l]<data_min_final[0][k][l]) {
                                                // The new value falls between the lowest and the
                                                // second: the old second becomes third.
                                                data_f_final[0][k][l]=data_min_final[0][k][l];
                                                day_final[0][k][l]=min_day[0][k][l];
                                                data_min_final[0][k][l]=data_f[i][0][k][l];
                                                min_day[0][k][l]=day[i];
                                            }
                                            else if (data_f[i][0][k][l]<data_f_final[0][k][l]) {
                                                // The new value only beats the current third, so it
                                                // replaces it.
                                                data_f_final[0][k][l]=data_f[i][0][k][l];
                                                day_final[0][k][l]=day[i];
                                            }
                                         }
                                    }
                                }
                             }
                     }
                     // The order matters: thirdFound is set from the old secondFound before
                     // secondFound changes.
                     if (secondFound==true) thirdFound=true;
                     if (found==true) secondFound=true;
                     found=true;
                    }
                 }
               }

                // Writes the third-lowest (or maximum NDVI) values and their days.
                tC.writeData(data_f_final,tempy,nooflines,0,mvcWidth,0);
                tcDay.writeData(day_final,tempy,nooflines,0,mvcWidth,0);

            }
            catch(Exception e) {
                System.out.println("Exception mvc_ndvi_processIntersect() =="+e);
            }

            // Advances j by the lines just written.
            j=j-(nooflines*pi.res);
            z+=nooflines;
        }
        // Closes readers opened on the first pass.
        try {
            for(int i=0; i<ndviVec.size(); i++)
                if (aoi1[i]!=null) aoi1[i].close();
        }
        catch(Exception e) {
            System.out.println("Exception mvc_ndvi_processIntersect() =="+e);
        }

         // Georeferences both outputs from the last scene read.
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





 /**
  * Reopens each scene's derived product as a ProductInfo: _valbedo.tif for VALBEDO, ndviFile for
  * NDVI, ALBEDO and both AWiFS options. Scenes that fail to read show a dialog and are left out of
  * the returned vector.
  */
 private Vector addNDVIFilesToVec(Vector piVec, String option) {

        Vector ndviVec=new Vector();
        String file="";
        for(int i=0; i<piVec.size(); i++) {
            try{
                ProductInfo pi = new ProductInfo();
                pi.flushData();

                // file keeps its value from the previous pass when the option matches neither
                // branch.
                if (option.equals("NDVI") || option.equals("ALBEDO") || option.equals("AWIFSNDVI") || option.equals("AWIFSNDVI_RS1"))
                   file=ndviFile[i];
                else if (option.equals("VALBEDO"))
                   file=vAlbedoFile[i];

                // readTiff fills the header, and bytesP is copied into the reader before any data
                // read, as elsewhere.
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

/**
 * Minimum and maximum of four values. For example, (3, 1, 4, 2) gives [1, 4].
 */
private float  [] getMinMax(float val1, float val2,float val3, float val4) {

        float [] minmax=new float [2];
        minmax[0]=val1;
        minmax[1]=val1;

        if (minmax[0]>val2) minmax[0]=val2;
        if (minmax[0]>val3) minmax[0]=val3;
        if (minmax[0]>val4) minmax[0]=val4;

        if (minmax[1]<val2) minmax[1]=val2;
        if (minmax[1]<val3) minmax[1]=val3;
        if (minmax[1]<val4) minmax[1]=val4;

        return minmax;
    }

/**
 * For each column i at least matrixWin/2 from the edges, returns the min and max of band bandno
 * over the matrixWin-square window centred on (lineno, i). Edge columns stay [0, 0]. For example,
 * window 3 at lineno 5 and i 1 scans rows 4 to 6 and columns 0 to 2.
 */
private float  [][] getMinMax(float [][][] data, int lineno, int bandno, int pixels, int lines, int matrixWin) {

        float [][] minmax=new float [pixels][2];

       // min and max of each pixel's matrixWin x matrixWin window around line lineno
       for(int i=matrixWin/2; i< pixels-matrixWin/2; i++) {
            // The caller must keep lineno at least matrixWin/2 from both block edges, or the row
            // index leaves the array.
            for(int j=lineno-matrixWin/2; j<=lineno+matrixWin/2; j++) {
                for(int k=i-matrixWin/2;  k<=i+matrixWin/2; k++) {
                    // The window's first cell seeds both min and max.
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

/**
 * Marks shadow pixels in one block. For each pixel it sums bands 0 to noOfBands - 3. A pixel is
 * shadow when band 7 lies between 0 and 0.175, a cloud pixel (value 1) lies in its window, and its
 * sum is below 82% of the window's mean sum. The input must have at least eight bands because band
 * 7 is read.
 */
private byte[][] focalMeanPercentage(float [][][] data_f, byte[][] cloud, int pixs, int noOfLines, int noOfBands, int matrixWin) {

        // Pixels within matrixWin/2 of the block edges are never marked.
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
                       // Only dark pixels in band 7 are tested.
                       if (data_f[7][i][j]>0 && data_f[7][i][j] <0.175) {
                            float mean=0,value=0;
                            boolean cloudInWin=false;
                            for(int k=i-matrixWin/2; k<=i+matrixWin/2; k++) {
                                for(int m=j-matrixWin/2; m<=j+matrixWin/2; m++) {
                                    if (!cloudInWin && cloud[k][m]==1) cloudInWin=true;
                                    mean+=sum[k][m];
                                }
                            }

                            // Without a cloud in the window the pixel is not shadow.
                            if (cloudInWin) {
                                mean/=(matrixWin*matrixWin);

                                // Example: a window mean of 1.0 and a pixel sum of 0.7 give 70,
                                // below 82, so the pixel is marked.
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





    /**
     * Marks shadow pixels in an AWiFS block. A candidate must be dark and flat in bands 0 to 2,
     * not cloud, and not land-use class 16. It also needs more than matrixWin/2 cloud pixels in
     * its window. Then either index rules decide, or its brightness is compared with the window
     * mean and standard deviation using a mean-dependent percentage. Two passes finally remove
     * isolated and small shadow clusters.
     */
    private byte[][] focalMeanPercentageAWIFS(float[][][] data_f, byte[][] cloud, int pixs, int noOfLines, int noOfBands, int matrixWin, int startlineloc, ProductInfo pi, ProductInfo piRef) {
        byte[][] shadow = new byte[noOfLines][pixs];
        // Per-pixel sum of bands 0 and 1, counted only where bands 0 to 2 are all below 0.35.
        float[][] sum = new float[noOfLines][pixs];
        boolean flag = true;
        int noOfbandsToconsider = 2;

        for (int i = 0; i < noOfLines; i++) {
            for (int j = 0; j < pixs; j++) {
                sum[i][j] = 0;
                for (int k = 0; k < noOfbandsToconsider; k++) {
                    // The condition sits inside the band loop, so a pixel adds both bands or
                    // neither. For example, 0.10 and 0.12 with band 2 at 0.20 give 0.22; band 2 at
                    // 0.40 gives 0.
                    if (data_f[0][i][j] < .35 && data_f[1][i][j] < .35 && data_f[2][i][j] < .35) {
                        sum[i][j] += data_f[k][i][j];
                    }
                }
            }
        }
        
        double ul[] = new double[2];
        double ultemp[] = new double[2];
        byte[][][] data_lulc = null;
        float resScale = 0;
        // Margin around the reference window in map units, converted to reference pixels below.
        int cushion_inMtrs = 18000;
        // Without a reference, land-use exclusion is skipped and every candidate stays eligible.
        if (piRef != null) {
            // Read the matching land-use window from the reference image, with a margin around it
            resScale = (float)(pi.res/piRef.res);
            // The block's top-left pixel goes from scene pixel to map coordinates, then to
            // longitude and latitude, then to a reference pixel.
            ul = pi.tf.pR.getMtrs(0.0, startlineloc);
            ul = pi.tf.pR.getMtrsToLatLgt(ul[0], ul[1]);
            ul = piRef.tf.pR.getImageCoordinates(ul[0], ul[1], false);
            // Moves the reference window left by the margin in reference pixels. For example,
            // 18000 m at a reference res of 240 is 75 pixels. Negative positions are clamped to 0.
            ul[0] = (int) (ul[0] - cushion_inMtrs / piRef.res);
            if (ul[0] < 0) {
               ul[0] = 0; 
            }
            if (ul[1] < 0) {
                ul[1] = 0;
            }
            // Window size scaled by the resolution ratio plus the margin on both sides, clipped so
            // it stays inside the reference image.
            int width = (int) (pixs * resScale + 2 * (cushion_inMtrs / piRef.res) + 0.5);
            int height = (int) (noOfLines * resScale + 2 * (cushion_inMtrs / piRef.res) + 0.5);
            // Clipping keeps ul + width one short of the reference width.
            if (ul[0] + width >= piRef.pixs) {
                width = (int) (piRef.pixs-ul[0]-1);
            }
            if (ul[1] + height >= piRef.scans) {
                height = (int) (piRef.scans-ul[1]-1);
            }
            System.out.println("ResScale="+resScale+" pixel line location= 0 "+startlineloc+" lulc= "+ul[0]+" "+ul[1]+" width="+pixs * resScale+" nooflines="+noOfLines * resScale);
            // A window clipped to nothing leaves data_lulc null, and land use is then ignored.
            if (width > 0 && height > 0) {
                data_lulc = piRef.tf.getFullResData(width, height, (int) ul[0], (int) ul[1], piRef.imgFile);
            }
        }
        // Pixels within matrixWin/2 of the block edges are not tested.
        for (int i = matrixWin / 2; i < noOfLines - matrixWin / 2; i++) {
            for (int j = matrixWin / 2; j < pixs - matrixWin / 2; j++) {
                shadow[i][j] = 0;
                flag = true;
                // Each pixel goes through three coordinate conversions to find its land-use cell.
                if (data_lulc != null && resScale != 0) {
                    ultemp = pi.tf.pR.getMtrs(j, i+startlineloc);
                    ultemp = pi.tf.pR.getMtrsToLatLgt(ultemp[0], ultemp[1]);
                    ultemp = piRef.tf.pR.getImageCoordinates(ultemp[0], ultemp[1], false);
                    // Reference pixel relative to the window origin, rounded.
                    int x = (int)(ultemp[0]-ul[0]+.5);
                    int y = (int)(ultemp[1]-ul[1]+.5);
                    // Console trace for one fixed pixel.
                    if ((j == 6014) && ((i+startlineloc)== 7105)) {
                        System.out.println("***********************LULC x and y are="+ultemp[0]+" "+ultemp[1]);
                    }
                      
                    // Land-use class 16 excludes the pixel from shadow detection
                    if (y >= 0 && x >= 0 && data_lulc[0].length > y && data_lulc[0][0].length > x && data_lulc[0][y][x] == 16) {
                        flag = false;
                    }
                }
                
                // Candidate test: bands 0 and 1 below 0.14, band 2 below 0.16, bands 0 and 1
                // within 0.05 of each other, band 2 within 0.075 of band 1, not cloud, and not
                // excluded by land use.
                if (data_f[0][i][j] < .14 && data_f[1][i][j] < .14 && data_f[2][i][j] < .16 && Math.abs(data_f[0][i][j] - data_f[1][i][j]) < .05 && Math.abs((data_f[2][i][j] - data_f[1][i][j])) < .075 && cloud[i][j] != 127
                        && flag) {
                    float mean = 0;
                    float value = 0;
                    boolean cloudInWin = false;
                    int cnt = 0;
                    int cloudcnt = 0;
                    
                    // Counts cloud pixels in the window and averages the non-zero sums of the
                    // non-cloud pixels.
                    for (int k = i - matrixWin / 2; k <= i + matrixWin / 2; k++) {
                        for (int m = j - matrixWin / 2; m <= j + matrixWin / 2; m++) {
                            if (cloud[k][m] == 127) {
                                cloudcnt++;
                            } else if (sum[k][m] != 0) {
                                mean += sum[k][m];
                                cnt++;
                            }
                        }
                    }
                    // More than matrixWin/2 cloud pixels are required. With window 61 that is at
                    // least 31 of the 3721 window pixels.
                    if (cloudcnt > matrixWin / 2) {
                        // ndwi1 uses bands 0 and 2, ndwi bands 2 and 3.
                        double ndwi1 = (data_f[0][i][j] - data_f[2][i][j]) / (data_f[0][i][j] + data_f[2][i][j]);
                        double ndwi = (data_f[2][i][j] - data_f[3][i][j]) / (data_f[2][i][j] + data_f[3][i][j]);
                        // When either index is negative, two rising band patterns are rejected and
                        // every other case is shadow, without the mean test.
                        if (ndwi < 0 || ndwi1 < 0) {
                            if (data_f[0][i][j] < data_f[1][i][j] && data_f[1][i][j] < data_f[2][i][j] && data_f[2][i][j] < data_f[3][i][j] && data_f[3][i][j] > .2) {
                                continue;
                            } else if (data_f[0][i][j] > data_f[1][i][j] && data_f[1][i][j] < data_f[2][i][j] && data_f[2][i][j] < data_f[3][i][j]
                                    && data_f[2][i][j] - data_f[0][i][j] >= .2 * (data_f[0][i][j] - data_f[1][i][j])) {
                                continue;
                            } else {
                                shadow[i][j] = 1;
                                continue;
                            }
                        } else {
                            // If no valid pixels were counted, 0/0 gives NaN, mean > 0 is false,
                            // and the pixel is not marked.
                            mean /= cnt;
                            float stddev = 0;
                            for (int k = i - matrixWin / 2; k <= i + matrixWin / 2; k++) {
                                for (int m = j - matrixWin / 2; m <= j + matrixWin / 2; m++) {
                                    if (cloud[k][m] != 127 && sum[k][m] != 0) {
                                        stddev += (sum[k][m] - mean) * (sum[k][m] - mean);
                                    }
                                }
                            }
                            // Population standard deviation over the same valid window pixels.
                            stddev = (float) Math.sqrt(stddev / cnt);
                            if (mean > 0) {

                                // Example: mean 0.30 and standard deviation 0.05 mark any pixel
                                // whose sum is below 0.232.
                                if (sum[i][j] < (mean - stddev - .018)) {
                                    shadow[i][j] = 1;
                                } else {
                                    int percent = 0;
                                    // The thresholds scale with the two summed bands. For example,
                                    // a mean of 0.40 is below 0.42, so percent is 78, and a sum of
                                    // 0.30 gives 75, which marks shadow.
                                    if (mean < .16 * noOfbandsToconsider) {
                                        percent = 53;
                                    } else if (mean < .19 * noOfbandsToconsider) {
                                        percent = 68;
                                    } else if (mean < .21 * noOfbandsToconsider) {
                                        percent = 78;
                                    } else if (mean < .24 * noOfbandsToconsider) {
                                        percent = 85;
                                    } else {
                                        percent = 88;
                                    }
                                    // A pixel with sum 0 gives value 0 and is never marked here.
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
        // Non-overlapping 3x3 tiles from the edge margin: a tile holding exactly one shadow pixel
        // loses it.
        int shadowcnt = 0, shadowMatrix = 3;
        // Remove isolated single shadow pixels within 3x3 blocks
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
                // Only the lone pixel can be 1 here, so only that pixel changes.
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
        // Sliding 4x4 window: when the border has no shadow and the 2x2 interior holds at most 3
        // shadow pixels, those are cleared.
        shadowMatrix = 4;
        // Clear small shadow clusters whose 4x4 window border holds no shadow
        for (int k = matrixWin / 2; k < noOfLines - matrixWin / 2; k++) {
            for (int l = matrixWin / 2; l < pixs - matrixWin / 2; l++) {
                shadowcnt = 0;
                boolean found = false;
                for (int a = 0; a < shadowMatrix; a++) {
                    for (int b = 0; b < shadowMatrix; b++) {
                        if (a == 0 || b == 0 || a == (shadowMatrix - 1) || b == (shadowMatrix - 1)) {
                            if (shadow[k + a][l + b] == 0) {
                                continue;
                            }
                            found = true;
                            break;
                        }
                        if (shadow[k + a][l + b] == 1) {
                            shadowcnt++;
                        }
                    }
                    if (found) {
                        break;
                    }
                }
                // The interior has only four cells, so three or fewer shadow pixels inside a clear
                // border are removed.
                if (!found && shadowcnt <= 3) {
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

        return shadow;
    }

    /**
     * Same shadow logic without land use. The band 2 limit is 0.19, and only ndwi from bands 2 and
     * 3 decides the index case.
     */
    private byte[][] focalMeanPercentageAWIFS(float[][][] data_f, byte[][] cloud, int pixs, int noOfLines, int noOfBands, int matrixWin, int startlineloc) {
        byte[][] shadow = new byte[noOfLines][pixs];
        float[][] sum = new float[noOfLines][pixs];
        int noOfbandsToconsider = 2;
        for (int i = 0; i < noOfLines; i++) {
            for (int j = 0; j < pixs; j++) {
                sum[i][j] = 0;
                for (int k = 0; k < noOfbandsToconsider; k++) {
                    if (data_f[0][i][j] < .35 && data_f[1][i][j] < .35 && data_f[2][i][j] < .35) {
                        sum[i][j] += data_f[k][i][j];
                    }
                }
            }
        }
        for (int i = matrixWin / 2; i < noOfLines - matrixWin / 2; i++) {
            for (int j = matrixWin / 2; j < pixs - matrixWin / 2; j++) {
                shadow[i][j] = 0;

                // Candidate test; band 2 may be up to 0.19 here.
                if (data_f[0][i][j] < .14 && data_f[1][i][j] < .14 && data_f[2][i][j] < .19 && Math.abs(data_f[0][i][j] - data_f[1][i][j]) < .05 && Math.abs((data_f[2][i][j] - data_f[1][i][j])) < .075 && cloud[i][j] != 127) {
                    float mean = 0;
                    float value = 0;
                    boolean cloudInWin = false;
                    int cnt = 0;
                    int cloudcnt = 0;

                    for (int k = i - matrixWin / 2; k <= i + matrixWin / 2; k++) {
                        for (int m = j - matrixWin / 2; m <= j + matrixWin / 2; m++) {
                            if (cloud[k][m] == 127) {
                                cloudcnt++;
                            } else if (sum[k][m] != 0) {
                                mean += sum[k][m];
                                cnt++;
                            }
                        }
                    }
                    // More than matrixWin/2 cloud pixels in the window are required, as in the
                    // land-use form.
                    if (cloudcnt > matrixWin / 2) {
                        // A negative ndwi applies the rising-band rejections, then marks shadow.
                        double ndwi = (data_f[2][i][j] - data_f[3][i][j]) / (data_f[2][i][j] + data_f[3][i][j]);
                        if (ndwi < 0) {
                            if (data_f[0][i][j] < data_f[1][i][j] && data_f[1][i][j] < data_f[2][i][j] && data_f[2][i][j] < data_f[3][i][j] && data_f[3][i][j] > .2) {
                                continue;
                            } else if (data_f[0][i][j] > data_f[1][i][j] && data_f[1][i][j] < data_f[2][i][j] && data_f[2][i][j] < data_f[3][i][j]
                                    && data_f[2][i][j] - data_f[0][i][j] >= .2 * (data_f[0][i][j] - data_f[1][i][j])) {
                                continue;
                            } else {
                                shadow[i][j] = 1;
                                continue;
                            }
                        } else {
                            mean /= cnt;
                            float stddev = 0;
                            for (int k = i - matrixWin / 2; k <= i + matrixWin / 2; k++) {
                                for (int m = j - matrixWin / 2; m <= j + matrixWin / 2; m++) {
                                    if (cloud[k][m] != 127 && sum[k][m] != 0) {
                                        stddev += (sum[k][m] - mean) * (sum[k][m] - mean);
                                    }
                                }
                            }
                            stddev = (float) Math.sqrt(stddev / cnt);
                            if (mean > 0) {
                                if (sum[i][j] < (mean - stddev - .018)) {
                                    shadow[i][j] = 1;
                                } else {
                                    int percent = 0;
                                    if (mean < .16 * noOfbandsToconsider) {
                                        percent = 53;
                                    } else if (mean < .19 * noOfbandsToconsider) {
                                        percent = 68;
                                    } else if (mean < .21 * noOfbandsToconsider) {
                                        percent = 78;
                                    } else if (mean < .24 * noOfbandsToconsider) {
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
        int shadowcnt = 0, shadowMatrix = 3;
        // Remove isolated single shadow pixels within 3x3 blocks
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
        // Clear small shadow clusters whose 4x4 window border holds no shadow
        for (int k = matrixWin / 2; k < noOfLines - matrixWin / 2; k++) {
            for (int l = matrixWin / 2; l < pixs - matrixWin / 2; l++) {
                shadowcnt = 0;
                boolean found = false;
                for (int a = 0; a < shadowMatrix; a++) {
                    for (int b = 0; b < shadowMatrix; b++) {
                        if (a == 0 || b == 0 || a == (shadowMatrix - 1) || b == (shadowMatrix - 1)) {
                            if (shadow[k + a][l + b] == 0) {
                                continue;
                            }
                            found = true;
                            break;
                        }
                        if (shadow[k + a][l + b] == 1) {
                            shadowcnt++;
                        }
                    }
                    if (found) {
                        break;
                    }
                }
                // Removes up to three interior shadow pixels inside a clear 4x4 border.
                if (!found && shadowcnt <= 3) {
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

        return shadow;
    }

    /**
     * Builds the AOI file for a product with no trim.
     */
    private void createAOI(String ndviFile) {
        ActiveArea a = new ActiveArea();
        a.activeAreaCalc(ndviFile, 0);
    }

    /**
     * Builds the AOI file for a product, passing the trim count through to ActiveArea.
     */
    private void createAOI(String ndviFile, int skipNum) {
        ActiveArea a = new ActiveArea();
        a.activeAreaCalc(ndviFile, skipNum);
    }

    /**
     * NDVI for one scene from bands 1 and 2, converted from digital numbers to reflectance first,
     * then clamped to 0..1. Blocks do not overlap because writeLastLine stays 0.
     */
    private void createNDVI_forL4MX(ProductInfo pi, String ndviFile, float backgroundVal) {
        TiffCreation tC = new TiffCreation();
        tC.initTiff(ndviFile, pi.pixs, pi.scans, 1);
        // Per-band calibration constants passed into the conversion below as given.
        float satRadB3 = 45.699f, satRadB4 = 31.50f, e0B3 = 156.960f, e0B4 = 110.48f;
        float earthDist = .98426f, sunElev = 57.75f;

        int noOfLines = 200, tempy = 0;
        float[][][] data_f = null;
        int writeLastLine = 0;
        // Steps down 200 lines at a time; the last block is cut to the remaining whole lines.
        for (double j = pi.ulVal[1]; j > pi.lrVal[1]; j -= (noOfLines - writeLastLine) * pi.res) {
            writeLastLine = 0;
            if (j - noOfLines * pi.res <= pi.lrVal[1]) {
                noOfLines = (int) ((j - pi.lrVal[1]) / pi.res);
                writeLastLine = 0;
            }
            if (noOfLines <= 0) {
                break;
            }
            float[][][] ndvi_data = new float[1][noOfLines - writeLastLine][pi.pixs];
            // Scene row where this block starts.
            tempy = (int) ((pi.ulVal[1] - j) / pi.res);

            data_f = pi.tf.getFullResFloatValues(pi.pixs, noOfLines, 0, tempy, pi.imgFile, 0, (int) pi.maxgray);
            for (int i = 0; i < noOfLines - writeLastLine; i++) {
                for (int k = 0; k < pi.pixs; k++) {
                    if (data_f[0][i][k] == backgroundVal) {
                        ndvi_data[0][i][k] = backgroundVal;
                    } else {
                        // Convert digital numbers to top-of-atmosphere reflectance
                        data_f[1][i][k] = (float) (data_f[1][i][k] * satRadB3 / 1023.0 * Math.PI * earthDist * earthDist / (e0B3 * Math.cos(sunElev * Math.PI / 180)));
                        // Reflectance = DN*satRad/1023*pi*d^2/(E0*cos(sunElev)); it overwrites the
                        // band in place for this block.
                        data_f[2][i][k] = (float) (data_f[2][i][k] * satRadB4 / 1023.0 * Math.PI * earthDist * earthDist / (e0B4 * Math.cos(sunElev * Math.PI / 180)));
                        // NaN results from two zero bands stay NaN, because NaN fails both clamp
                        // tests.
                        ndvi_data[0][i][k] = (data_f[2][i][k] - data_f[1][i][k]) / (data_f[2][i][k] + data_f[1][i][k]);
                        // Negative NDVI becomes 0 and anything above 1 becomes 1.
                        if (ndvi_data[0][i][k] < 0) {
                            ndvi_data[0][i][k] = 0;
                        } else if (ndvi_data[0][i][k] > 1) {
                            ndvi_data[0][i][k] = 1;
                        }
                    }
                }
            }
            // Writes the block at row tempy.
            tC.writeData(ndvi_data, tempy, noOfLines - writeLastLine, 0, pi.pixs, 0);
        }
        double resy = pi.res;
        if (pi.resy != 0) {
            resy = pi.resy;
        }
        char[] temp = new char[pi.hSphere.length()];
        temp = pi.hSphere.toCharArray();
        // Uses the form of createTiff that takes both standard-parallel and zone parameters; the
        // trailing 1 is passed as given.
        tC.createTiff(pi.projection, pi.ellipsoid, pi.Datum, pi.res, resy, pi.ulVal[0], pi.ulVal[1], pi.stdPar1, pi.stdPar2, pi.meridian, pi.orgPar, pi.falseEast, pi.falseNorth, pi.zone, temp[0], 1);
        System.out.println("outputULX=" + outputULX + " " + outputULY);
    }

  /**
   * NDVI for one scene from bands 5 and 7, then a cloud test that overwrites pixels with cloudVal.
   * Bands 0 to 7 are read, so the scene must have at least eight bands.
   */
  private void createNDVI(ProductInfo pi, String ndviFile, float cloudVal, float backgroundVal)
  {
    TiffCreation tC = new TiffCreation();
    tC.initTiff(ndviFile, pi.pixs, pi.scans, 1);
    int noOfLines = 200;	
    int tempy = 0;
    float [][][]data_f=null; 
    // Each block reads 200 rows but writes 199, so the unwritten last row is available as the row
    // below for the 2x2 focal test. The next block starts on that row.
    int writeLastLine = 1;
    for(double j=pi.ulVal[1]; j>pi.lrVal[1]; j-=(noOfLines-writeLastLine)*pi.res)
    {
      writeLastLine = 1;

      // The final block writes every row it reads.
      if(j-(noOfLines*pi.res)<=pi.lrVal[1])
      {
        noOfLines = (int)((j-pi.lrVal[1])/pi.res);
        writeLastLine = 0;
      }
      if(noOfLines<=0) break;
      // Output rows are one fewer than rows read, except in the final block.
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
            // NDVI is computed only when band 5 is above 0.004 or band 7 is above 0.3; otherwise
            // 0. The result is clamped to -1..1.
            if(data_f[5][i][k]>0.004 || data_f[7][i][k]>0.300)
            {
              ndvi_data[0][i][k] = (data_f[7][i][k]-data_f[5][i][k])/(data_f[7][i][k]+data_f[5][i][k]);
              if(ndvi_data[0][i][k]<-1) ndvi_data[0][i][k] = -1;
              else if(ndvi_data[0][i][k]>1) ndvi_data[0][i][k] = 1;
            }
            else ndvi_data[0][i][k] = 0;
            // Focal range of band 0 over the pixel and its right, lower and lower-right
            // neighbours.
            float focalMinMax[] = new float[2];
            focalMinMax[0] = 0;
            focalMinMax[1] = 0;
            // The last column and the last read row keep a range of [0, 0], so the focal rule
            // cannot fire there.
            if(k<(pi.pixs-1) && i<(noOfLines-1)) 
            {
              focalMinMax = getMinMax( data_f[0][i][k], data_f[0][i+1][k], data_f[0][i][k+1], data_f[0][i+1][k+1]); 
            }
            // cloud test on bright pixels
            boolean found = false;
            // The cloud rules apply only when band 7 is above 0.199; any one of them marks cloud.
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

            // Cloud replaces the NDVI value.
            if(found)
              ndvi_data[0][i][k] = cloudVal;
          }
        }
      }
      // Writes the non-overlapping rows of this block.
      tC.writeData(ndvi_data, tempy, noOfLines-writeLastLine, 0, pi.pixs, 0);
    }
    // Georeferences with the scene's own origin and resolution.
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
  /**
   * Writes two albedo rasters for one scene: an eight-band weighted albedo to albedoFile and a
   * six-band one to vAlbedoFile. Both use the same cloud mask and limits. Blocks overlap by 20
   * rows, and only the inner region, 10 pixels in from each block edge, is written.
   */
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
    // Sets the written margin of 10 rows and 10 columns around each block.
    int matrixWindow = 21;
    int focalWin = 3;
    // A nonzero background is pre-written over both whole rasters, so unwritten margins hold it.
    if(backgroundVal!=0.0)
    {
      GeneralClass gc = new GeneralClass();
      gc.fillWithBackGround(tC, pi.pixs, pi.scans, 1, pi.tf.bytesP, backgroundVal);
      gc.fillWithBackGround(tCVAlbedo, pi.pixs, pi.scans, 1, pi.tf.bytesP, backgroundVal);
    }
    // The step is 180 rows. Block 0 writes rows 10 to 189; the next block reads rows 180 to 379
    // and writes 190 to 369.
    for(double j=pi.ulVal[1]; j>pi.lrVal[1]; j-=(noOfLines-(matrixWindow-1))*pi.res)
    {
      matrixWindow = 21;
      if(j-(noOfLines*pi.res)<=pi.lrVal[1])
        noOfLines = (int)((j-pi.lrVal[1])/pi.res);
      // A block of 20 rows or fewer has no inner rows, so the loop ends.
      if(noOfLines<=(matrixWindow-1)) break;
      // The inner region is 20 smaller in each direction than the block read.
      float [][][]albedo_data = new float[1][noOfLines-(matrixWindow-1)][pi.pixs-(matrixWindow-1)];
      byte[][]cloud=new byte[noOfLines][pi.pixs];

      // Scene row where this block starts.
      tempy  = (int)((pi.ulVal[1]-j)/pi.res);
      data_f = pi.tf.getFullResFloatValues(pi.pixs, noOfLines, 0, tempy, pi.imgFile, 0, (int)pi.maxgray); 
      for(int i=focalWin/2; i<noOfLines-(focalWin/2); i++)
      {
        // Band 0 min and max over a 3x3 window for every column of this row.
        float [][]focalMinMax=getMinMax(data_f, i, 0, pi.pixs, noOfLines, focalWin); 
        for(int k=focalWin/2; k<pi.pixs-(focalWin/2); k++)
        {
          boolean found = false;
          // The cloud rules apply only when band 7 is in (0.199, 1.0]; any single rule marks
          // cloud.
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
      // Fills the inner region: background, then cloud, then albedo for pixels whose band 5 is
      // within 0..1 and that pass the NDVI-style brightness test; otherwise background.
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
            // The eight weights sum to 0.999, so all bands at 0.2 give 0.1998.
            albedo_data[0][i-(matrixWindow/2)][k-(matrixWindow/2)] = 
              (float)((data_f[0][i][k]*.094)+(data_f[1][i][k]*.045)+(data_f[2][i][k]*.066)+(data_f[3][i][k]*.048)+(data_f[4][i][k]*.093)+(data_f[5][i][k]*.133)+(data_f[6][i][k]*.136)+(data_f[7][i][k]*.384));
            // The result is clamped to -1..1.
            if(albedo_data[0][i-(matrixWindow/2)][k-(matrixWindow/2)]<-1) albedo_data[0][i-(matrixWindow/2)][k-(matrixWindow/2)] = -1;
            else if(albedo_data[0][i-(matrixWindow/2)][k-(matrixWindow/2)]>1) albedo_data[0][i-(matrixWindow/2)][k-(matrixWindow/2)] = 1;
          }
          else 
            albedo_data[0][i-(matrixWindow/2)][k-(matrixWindow/2)]=backgroundVal;
        }
      }
      // Written at row offset tempy + 10 and column offset 10.
      tC.writeData(albedo_data, tempy+(matrixWindow/2), noOfLines-(matrixWindow-1), (matrixWindow/2), pi.pixs-(matrixWindow-1), 0);

      // Reuses the same buffer for the six-band product with the same masking order.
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
            // These six weights sum to exactly 1.0, so all bands at 0.2 give 0.2.
            albedo_data[0][i-(matrixWindow/2)][k-(matrixWindow/2)] = 
              (float)((data_f[0][i][k]*.17896)+(data_f[1][i][k]*.10859)+(data_f[2][i][k]*.11429)+(data_f[3][i][k]*.11211)+(data_f[4][i][k]*.14348)+(data_f[5][i][k]*.34257));
            if(albedo_data[0][i-(matrixWindow/2)][k-(matrixWindow/2)]<-1) albedo_data[0][i-(matrixWindow/2)][k-(matrixWindow/2)] = -1;
            else if(albedo_data[0][i-(matrixWindow/2)][k-(matrixWindow/2)]>1) albedo_data[0][i-(matrixWindow/2)][k-(matrixWindow/2)] = 1;
          }
          else 
            albedo_data[0][i-(matrixWindow/2)][k-(matrixWindow/2)]=backgroundVal;
        }
      }
      // Same offsets as the first product.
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
  /**
   * Writes a byte mask for one scene: 1 for cloud, or for shadow when shadowMask is set, and 0
   * elsewhere, background included. Blocks overlap by 20 rows and the inner region is written, as
   * in createALBEDO.
   */
  public void createCloudShadowByteData(String inputFile, String cloudMaskFile, boolean shadowMask, float backgroundVal)
  {
    GeneralClass g = new GeneralClass();
    // Reads the scene header through GeneralClass.
    ProductInfo pi=g.createPI(inputFile);

    TiffCreation tC = new TiffCreation();
    tC.initTiff(cloudMaskFile, pi.pixs, pi.scans, 1, DataBuffer.TYPE_BYTE);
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
      // A block of 20 rows or fewer ends the loop.
      if(noOfLines<=(matrixWindow-1)) break;
      // Inner-region buffer, 10 pixels in from each edge.
      byte [][][]cloud_data = new byte[1][noOfLines-(matrixWindow-1)][pi.pixs-(matrixWindow-1)];
      byte[][]cloud=new byte[noOfLines][pi.pixs];

      tempy  = (int)((pi.ulVal[1]-j)/pi.res);
      data_f = pi.tf.getFullResFloatValues(pi.pixs, noOfLines, 0, tempy, pi.imgFile, 0, (int)pi.maxgray); 
      // Same cloud rules as createNDVI, with a 3x3 band 0 focal range.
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
        // Shadow uses the 21-pixel window, and each shadow pixel is merged into the cloud array.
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
          // Background pixels in band 5 are written as 0, not as the background value.
          if(data_f[5][i][k]==backgroundVal)
            cloud_data[0][i-(matrixWindow/2)][k-(matrixWindow/2)]= 0;
          else if(cloud[i][k]==1)
            cloud_data[0][i-(matrixWindow/2)][k-(matrixWindow/2)]= 1;
          else
            cloud_data[0][i-(matrixWindow/2)][k-(matrixWindow/2)]=0;
        }
      }
      // Written at row offset tempy + 10 and column offset 10.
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

  /**
   * Prepares a union merge. It names each scene's derived files, parses the day of month from each
   * file name and the month and year from the first, then widens the output corners to cover every
   * scene. mvcWidth and mvcHeight come from the final corners and the last scene's resolution.
   */
  private void setOutputExtremesUnion(Vector piVec, String ext)
  {
    imageXMinMax = new double[piVec.size()][2];
    imageYMinMax = new double[piVec.size()][2];
    ndviFile = new String[piVec.size()];
    vAlbedoFile = new String[piVec.size()];
    aoiFile = new String[piVec.size()];
    vfFile = new String[piVec.size()];
    // day is sized to the scene count before the first name is parsed.
    day = new byte[piVec.size()];
    // The first scene seeds the corners and supplies the month, year and Julian value.
    pi = (ProductInfo)piVec.elementAt(0);
    imageXMinMax[0] = u.getMinMax(pi.scnMtrX);
    imageYMinMax[0] = u.getMinMax(pi.scnMtrY);
    // NDVI-type options name _ndvi.tif; others name both _albedo.tif and _valbedo.tif.
    if(ext.equals("NDVI") || ext.equals("AWIFSNDVI") || ext.equals("AWIFSNDVI_RS1") || ext.equals("NDVIL4MX"))
      ndviFile[0] = pi.imgFile.substring(0,pi.imgFile.length()-4)+"_ndvi.tif"; 
    else
    {
      ndviFile[0] = pi.imgFile.substring(0,pi.imgFile.length()-4)+"_albedo.tif"; 
      vAlbedoFile[0] = pi.imgFile.substring(0,pi.imgFile.length()-4)+"_valbedo.tif"; 
    }
    vfFile[0] = pi.imgFile.substring(0,pi.imgFile.length()-4)+"_vf.tif"; 
    // The AOI name is the derived product name with .aoi in place of its last four characters.
    aoiFile[0] = ndviFile[0].substring(0,ndviFile[0].length()-4)+".aoi"; 
    String fileName = new File(pi.imgFile).getName();
    StringTokenizer st;
    // AWiFS names are split on '-' and their fourth token is the date; other names are split on
    // '_' and their third token is the date.
    if(ext.equals("AWIFSNDVI") || ext.equals("AWIFSNDVI_RS1"))
    {
      st=new StringTokenizer(fileName, "-");
      st.nextToken();
      st.nextToken();
      st.nextToken();
    }
    else
    {
      st=new StringTokenizer(fileName, "_");
      st.nextToken();
      st.nextToken();
    }
    // The date token is read by position: characters 0 to 1 are the day, 2 to 4 the month
    // abbreviation and 5 to 8 the year. A shorter token throws StringIndexOutOfBoundsException.
    String date=st.nextToken();
    day[0]= (byte)(Integer.parseInt(date.substring(0,2)));
    GeneralClass gc= new GeneralClass();
    // The month abbreviation is matched case-insensitively against GeneralClass.months; with no
    // match monthVal stays 0.
    String month=date.substring(2,5);
    int monthVal=0;
    for(int i=0;i<12;i++)
    {
      if(gc.months[i].equalsIgnoreCase(month))
      {
        monthVal=i+1;
        break;
      }
    }
    int year=Integer.parseInt(date.substring(5,9));
    // Julian day of the first of the month, minus one.
    monthJulianVal=gc.calcJulianDay(1, monthVal, year)-1;
    System.out.println("JJJJJJJJJJJULIAN DAY="+day[0]+" "+monthVal+" "+year+" "+month+" "+monthJulianVal);

    // Starts from the first scene's extent: min X and max Y as the upper-left, max X and min Y as
    // the lower-right.
    outputULX = imageXMinMax[0][0];
    outputLRX = imageXMinMax[0][1];
    outputULY = imageYMinMax[0][1];
    outputLRY = imageYMinMax[0][0];
    // Every later scene can only widen the union.
    for(int i=1; i<piVec.size(); i++)
    {
      pi = (ProductInfo)piVec.elementAt(i);
      imageXMinMax[i] = u.getMinMax(pi.scnMtrX);
      imageYMinMax[i] = u.getMinMax(pi.scnMtrY);
      if(ext.equals("NDVI") || ext.equals("AWIFSNDVI") || ext.equals("AWIFSNDVI_RS1") || ext.equals("NDVIL4MX"))
        ndviFile[i] = pi.imgFile.substring(0,pi.imgFile.length()-4)+"_ndvi.tif"; 
      else
      {
        ndviFile[i] = pi.imgFile.substring(0,pi.imgFile.length()-4)+"_albedo.tif"; 
        vAlbedoFile[i] = pi.imgFile.substring(0,pi.imgFile.length()-4)+"_valbedo.tif"; 
      }
      vfFile[i] = pi.imgFile.substring(0,pi.imgFile.length()-4)+"_vf.tif"; 
      aoiFile[i] = ndviFile[i].substring(0,ndviFile[i].length()-4)+".aoi"; 
      fileName = new File(pi.imgFile).getName();
      // The same token skipping as for the first scene: three tokens for AWiFS, two otherwise.
      st=new StringTokenizer(fileName, (ext.equals("AWIFSNDVI") || ext.equals("AWIFSNDVI_RS1")) ? "-" : "_");
      if(ext.equals("AWIFSNDVI") || ext.equals("AWIFSNDVI_RS1"))
        st.nextToken();
      st.nextToken();
      st.nextToken();
      // Later scenes contribute only their day; month and year come from the first scene.
      day[i]= (byte)(Integer.parseInt(st.nextToken().substring(0,2)));
      // Example: X ranges [0, 1000] and [200, 1200] give a union of [0, 1200].
      if(outputULX>imageXMinMax[i][0])
        outputULX = imageXMinMax[i][0];
      if(outputLRX<imageXMinMax[i][1])
        outputLRX = imageXMinMax[i][1];
      if(outputLRY>imageYMinMax[i][0])
        outputLRY = imageYMinMax[i][0];
      if(outputULY<imageYMinMax[i][1])
        outputULY = imageYMinMax[i][1];
    }
    // Truncated, so a span that is not a whole number of pixels loses the fraction.
    mvcWidth = (int)((outputLRX-outputULX)/pi.res);
    mvcHeight = (int)((outputULY-outputLRY)/pi.res);
  }









    /**
     * Names a _cldMsk.tif per scene beside its input for bitMask_process.
     */
    private void bitMaskFiles(Vector piVec) {

        imageXMinMax = new double[piVec.size()][2];
        imageYMinMax = new double[piVec.size()][2];
        ndviFile = new String[piVec.size()];
        cldmskFile =new String[piVec.size()];

        pi = (ProductInfo) piVec.elementAt(0);

        // The first scene's mask name is set before the loop starts at index 1.
        cldmskFile[0] = pi.imgFile.substring(0, (pi.imgFile.length()-4)) + "_cldMsk.tif";

        for (int i = 1; i < piVec.size(); i++) {
            pi = (ProductInfo) piVec.elementAt(i);

            imageXMinMax[i] = u.getMinMax(pi.scnMtrX);
            imageYMinMax[i] = u.getMinMax(pi.scnMtrY);

            cldmskFile[i] = pi.imgFile.substring(0, (pi.imgFile.length()-4)) + "_cldMsk.tif";
        }
    }

    /**
     * Prepares the index computations: outputs named input plus _ plus the option plus .tif, AOI
     * files named input plus .aoi, and output corners shrunk to the intersection of all scenes.
     */
    private void setOutputExtremesIntersect_VHI(Vector piVec, String ext) {

        imageXMinMax = new double[piVec.size()][2];
        imageYMinMax = new double[piVec.size()][2];
        // outFile is replaced for each group, so each call owns its output names.
        outFile = new String[piVec.size()];
        aoiFile = new String[piVec.size()];

        pi = (ProductInfo) piVec.elementAt(0);

        imageXMinMax[0] = u.getMinMax(pi.scnMtrX);
        imageYMinMax[0] = u.getMinMax(pi.scnMtrY);

        // For example, scene.tif with option TCI gives scene_TCI.tif.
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

            // Intersection: the largest min X and the smallest max X. Ranges [0, 1000] and [200,
            // 1200] give [200, 1000].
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

        // Scenes that do not overlap give a negative size.
        mvcWidth = (int) ((outputLRX - outputULX) / pi.res);
        mvcHeight = (int) ((outputULY - outputLRY) / pi.res);
        System.out.println("mvcWidth Height =" + mvcWidth+" "+ mvcHeight);
    }

    /**
     * Prepares an intersection merge: names each scene's derived files, parses the day from each
     * name and the month and year from the first, and shrinks the corners to the common extent.
     */
    private void setOutputExtremesIntersect(Vector piVec, String ext) {
        StringTokenizer st;
        String date, month, fileName, productType;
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

        // NDVI-type options name _ndvi.tif; others name both _albedo.tif and _valbedo.tif.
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
        fileName = new File(pi.imgFile).getName();
        // Here AWiFS names skip six '-' tokens before the date, unlike the three skipped in the
        // union setup.
        if (productType.equals("AWIFSNDVI") || productType.equals("AWIFSNDVI_RS1")) {
            st = new StringTokenizer(fileName, "-");
            st.nextToken();
            st.nextToken();
            st.nextToken();
            st.nextToken();
            st.nextToken();
            st.nextToken();

        } else {
            st = new StringTokenizer(fileName, "_");
            st.nextToken();
            st.nextToken();
        }

        // The date token is read by position: day, three-letter month, four-digit year.
        date = st.nextToken();
        day[0] = (byte) Integer.parseInt(date.substring(0, 2));

        GeneralClass gc = new GeneralClass();

        month = date.substring(2, 5);
        int monthVal = 0;
        for (int i = 0; i < 12; i++) {

            // Case-insensitive match against the month list; no match leaves monthVal at 0.
            if (gc.months[i].equalsIgnoreCase(month)) {
                monthVal = i + 1;
                break;
            }
        }
        // Julian value for the first of the month, minus one.
        year = Integer.parseInt(date.substring(5, 9));
        monthJulianVal = gc.calcJulianDay(1, monthVal, year) - 1;
        System.out.println("JJJJJJJJJJJULIAN DAY=" + day[0] + " " + monthVal + " " + year + " " + month + " " + monthJulianVal);

        outputULX = imageXMinMax[0][0];
        outputLRX = imageXMinMax[0][1];

        outputULY = imageYMinMax[0][1];
        outputLRY = imageYMinMax[0][0];

        // Every later scene can only narrow the intersection.
        for (int i = 1; i < piVec.size(); i++) {
            pi = (ProductInfo) piVec.elementAt(i);

            imageXMinMax[i] = u.getMinMax(pi.scnMtrX);
            imageYMinMax[i] = u.getMinMax(pi.scnMtrY);

            if (productType.equals("NDVI") || productType.equals("AWIFSNDVI") || productType.equals("AWIFSNDVI_RS1") || productType.equals("NDVIL4MX")) {
                ndviFile[i] = pi.imgFile.substring(0, (pi.imgFile.length() - 4)) + "_ndvi.tif";
            } else if (productType.equals("AWIFS")){
                 ndviFile[i] = pi.imgFile;
            }

            else {
                ndviFile[i] = pi.imgFile.substring(0, (pi.imgFile.length() - 4)) + "_albedo.tif";
                vAlbedoFile[i] = pi.imgFile.substring(0, (pi.imgFile.length() - 4)) + "_valbedo.tif";
            }

            vfFile[i] = pi.imgFile.substring(0, (pi.imgFile.length() - 4)) + "_vf.tif";
            // The AOI name follows the derived product name.
            aoiFile[i] = ndviFile[i].substring(0, (ndviFile[i].length() - 4)) + ".aoi";

            // parse the acquisition day from the file name
            fileName = new File(pi.imgFile).getName();
            if (productType.equals("AWIFSNDVI") || productType.equals("AWIFSNDVI_RS1")) {
                st = new StringTokenizer(fileName, "-");
                st.nextToken();
                st.nextToken();
                st.nextToken();
                st.nextToken();
                st.nextToken();
                st.nextToken();
            } else {
                st = new StringTokenizer(fileName, "_");
                st.nextToken();
                st.nextToken();
            }
             // NDVIL4MX leaves later days at 0; the first scene's date is still parsed.
             if(!(productType.equals("NDVIL4MX"))){
               date = st.nextToken();
               day[i] = (byte) Integer.parseInt(date.substring(0, 2));
             }

            // Intersection: the largest min X, the smallest max X, the largest min Y and the
            // smallest max Y.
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

        // Width and height are truncated from the intersection span and the last scene's
        // resolution.
        mvcWidth = (int) ((outputLRX - outputULX) / pi.res);
        mvcHeight = (int) ((outputULY - outputLRY) / pi.res);
        System.out.println("mvcWidth Height =" + mvcWidth+" "+ mvcHeight);
    }

    /**
     * Launches the application.
     */
    public static void main(String[] args) {
        // Builds and shows the frame on the Swing event thread.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                MVC_Frame frame = new MVC_Frame();
                frame.setVisible(true);
            }
        });
    }
}
