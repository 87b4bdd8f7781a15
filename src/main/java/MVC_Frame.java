import Utils.Utilities;

import java.io.File;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileNameExtensionFilter;

public class MVC_Frame extends javax.swing.JFrame {
  Vector piVec;
  javax.swing.DefaultListModel model = new javax.swing.DefaultListModel();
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
  float backgroundVal = -3f;
  boolean cloudFlag = true;
  int monthJulianVal;
  float shadowValue = 0f;
  /** Creates new form MVC_Frame */
  public MVC_Frame() {
    initComponents();
    fileLst.setModel(model);
    piVec = new Vector();
  }

    public javax.swing.JPanel MAINPanel;
  private javax.swing.JButton MVC_NDVI_But;
  private javax.swing.JButton MinVC_Albedo_But;
  private javax.swing.JButton MinVC_VAlbedo_But1;
  private javax.swing.JButton NDVI_L4MX_But1;
  private javax.swing.JTextField bkgroundTxt;
  private javax.swing.JButton browseBut;
  private javax.swing.JButton closeBut;
  private javax.swing.JButton cloudBitMask;
  private javax.swing.JTextField cloudTxt;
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
  private javax.swing.JRadioButton unionRB;
  private javax.swing.ButtonGroup union_inter_BG;
  private javax.swing.JButton vciBut;
  private javax.swing.JButton vciFasirBut;
  private javax.swing.JButton vfButton;
  private javax.swing.JButton vhiBut;
  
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

    setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
    MAINPanel.setBackground(new java.awt.Color(204, 204, 255));
    MAINPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 153, 153)), "MVC & NDVI GENERATION", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, null, new java.awt.Color(255, 0, 51)));
    ndviBut.setText("Create NDVI");
    ndviBut.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        ndviButActionPerformed(evt);
      }
    });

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

    cloud_flag_ck.setSelected(true);
    cloud_flag_ck.setText("CloudMask");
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
    cloud_flag_ck.getAccessibleContext().setAccessibleName("cloud_flag");
    cloudBitMask.getAccessibleContext().setAccessibleName("cloudBitMask");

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
    pack();
  }
  
  private void fileLstMouseClicked(java.awt.event.MouseEvent evt) {
  }
  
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
  
  private void delButActionPerformed(java.awt.event.ActionEvent evt) {
    if (fileLst.getSelectedIndex() != -1) {
      piVec.removeElementAt(fileLst.getSelectedIndex());
      model.removeElementAt(fileLst.getSelectedIndex());
      fileLst.setSelectedIndex(-1);
    }
  }
  
  private void delAllButActionPerformed(java.awt.event.ActionEvent evt) {
    model.removeAllElements();
    piVec.removeAllElements();
  }
  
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
  
  private void MVC_NDVI_ButActionPerformed(java.awt.event.ActionEvent evt) {
    String filenames[] = new String[model.size()];
    for (int i = 0; i < filenames.length; i++) {
      filenames[i] = model.getElementAt(i).toString();
      System.out.println("filenames ="+filenames[i]);
    }
    backgroundVal = Float.parseFloat(bkgroundTxt.getText());
    int trimVal = Integer.parseInt(trimTxt.getText());
    shadowValue = Float.parseFloat(shadowTxt.getText());
    if (intersectRB.isSelected()) mvc_ndviORalbedo_processIntersect(filenames,filenameTxt.getText(),Float.parseFloat(cloudTxt.getText()),trimVal,backgroundVal,"NDVI");
    else mvc_ndviORalbedo_processUnion(filenames,filenameTxt.getText(),Float.parseFloat(cloudTxt.getText()),trimVal,backgroundVal,"NDVI");
  }
  
  private void closeButActionPerformed(java.awt.event.ActionEvent evt) {
    System.exit(0);
  }
  
}
