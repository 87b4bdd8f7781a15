/*
 * A Swing window takes four TIFF paths and builds a new L4mx image from them: an old and a new
 * LISS III image, an old L4mx image, and the output file. The Generate button loads product info
 * for the three inputs in a fixed order and makes sure an AOI text file exists beside each one.
 * The common footprint of the three inputs sets the output size. The images are then streamed down
 * that footprint in chunks of rows, and each 2x2 pixel block is rebuilt by adding the change seen
 * between the two LISS images to the old L4mx values. The shared output bounds, pixel sizes and
 * AOI paths are filled in by setOutputExtremesIntersect before the chunk loop reads them, and
 * flushdata clears them.
 */
import Utils.Utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileNameExtensionFilter;

public class L3toL4 extends JFrame {
  String[] aoiFile = new String[3]; //old liss,new liss, old L4mx
  /**
   * Corners of the intersected footprint in map units. The upper-left Y is the larger Y, because
   * rows run downward.
   */
  double outputULX = 0.0 ;
  double outputULY = 0.0 ;
  double outputLRX = 0.0 ;
  double outputLRY = 0.0 ;
  /**
   * Output size in pixels. It is derived from the corners above and the pixel size of the last
   * product.
   */
  int mvcWidth = 0;
  int mvcHeight = 0;

  /**
   * One [min,max] pair per input image, in the same order as the product vector. Each pair is
   * filled from Utilities.getMinMax.
   */
  double[][] imageXMinMax;
  double[][] imageYMinMax;
  private javax.swing.ButtonGroup union_inter_BG;
  public javax.swing.JPanel MAINPanel;
  private javax.swing.JButton awifsNewBut;
  private javax.swing.JButton awifsOldBut;
  private javax.swing.JButton closeBut;
  private javax.swing.JLabel jLabel1;
  private javax.swing.JLabel jLabel2;
  private javax.swing.JLabel jLabel3;
  private javax.swing.JLabel jLabel4;
  private javax.swing.JLabel jLabel6;
  private javax.swing.JButton l4mxGenBut;
  private javax.swing.JButton l4mxNewBut;
  private javax.swing.JTextField l4mxNewTxt;
  private javax.swing.JButton l4mxOldBut;
  private javax.swing.JTextField l4mxOldTxt;
  private java.awt.Label label1;
  private javax.swing.JTextField lissNewTxt;
  private javax.swing.JTextField lissOldTxt;
/** Creates new form L3toL4 */
 public L3toL4() {
  // Only builds the widgets. No file state is set until Generate is pressed.
  initComponents();
 }


 /**
  * Builds the form: four labelled path fields, each with a Browse button, and then the Generate
  * and Close buttons. A GroupLayout places them inside MAINPanel.
  */
 private void initComponents() {
  union_inter_BG = new javax.swing.ButtonGroup(); 
  label1 = new java.awt.Label();
  MAINPanel = new javax.swing.JPanel();
  closeBut = new javax.swing.JButton();
  l4mxNewBut = new javax.swing.JButton();
  jLabel4 = new javax.swing.JLabel();
  l4mxNewTxt = new javax.swing.JTextField();
  jLabel6 = new javax.swing.JLabel();
  l4mxGenBut = new javax.swing.JButton();
  jLabel1 = new javax.swing.JLabel();
  lissOldTxt = new javax.swing.JTextField();
  jLabel2 = new javax.swing.JLabel();
  lissNewTxt = new javax.swing.JTextField();
  jLabel3 = new javax.swing.JLabel();
  l4mxOldTxt = new javax.swing.JTextField();
  awifsOldBut = new javax.swing.JButton();
  awifsNewBut = new javax.swing.JButton();
  l4mxOldBut = new javax.swing.JButton();
  
  label1.setText("label1");

  // Closing the window ends the whole JVM, the same as the Close button.
  setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
  
  MAINPanel.setBackground(new java.awt.Color(204, 204, 255));
  MAINPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 153, 153)),  
  	"L4MX GENERATION", 
  	javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, 
  	javax.swing.border.TitledBorder.DEFAULT_POSITION, 
  	null,
  	new java.awt.Color(255, 0, 51)));
  
  closeBut.setLabel("Close");
  closeBut.addActionListener(new java.awt.event.ActionListener() {
   public void actionPerformed(java.awt.event.ActionEvent evt) {
    closeButActionPerformed(evt);
   }
  });
  
  l4mxNewBut.setLabel("Browse");
  l4mxNewBut.addActionListener(new java.awt.event.ActionListener() {
   public void actionPerformed(java.awt.event.ActionEvent evt) {
    l4mxNewButActionPerformed(evt);
   }
  });
  
  jLabel4.setFont(new java.awt.Font("Tahoma", 0, 18));
  jLabel4.setText("Generate L4MX from AWiFS");
  
  jLabel6.setText("Enter L4mx new File :");
  
  l4mxGenBut.setText("Generate L4Mx");
  l4mxGenBut.addActionListener(new java.awt.event.ActionListener() {
   public void actionPerformed(java.awt.event.ActionEvent evt) {
       l4mxGenButActionPerformed(evt);
   }
  });
  
  
  jLabel1.setText("Enter Liss III old File:");
  
  
  jLabel2.setText("Enter Liss III  new File :");
  
  
  jLabel3.setText("Enter L4mx old File :");
  
  
  awifsOldBut.setText("Browse");
  awifsOldBut.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
          awifsOldButActionPerformed(evt);
      }
  });
  
  
  awifsNewBut.setText("Browse");
  awifsNewBut.addActionListener(new java.awt.event.ActionListener() {
   public void actionPerformed(java.awt.event.ActionEvent evt) {
    awifsNewButActionPerformed(evt);
   }
  });
  
  l4mxOldBut.setText("Browse");
  l4mxOldBut.addActionListener(new java.awt.event.ActionListener() {
   public void actionPerformed(java.awt.event.ActionEvent evt) {
    l4mxOldButActionPerformed(evt);
   }
  });
  
  javax.swing.GroupLayout MAINPanelLayout = new javax.swing.GroupLayout(MAINPanel);
  MAINPanel.setLayout(MAINPanelLayout);
  MAINPanelLayout.setHorizontalGroup(
   MAINPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
   .addGroup(MAINPanelLayout.createSequentialGroup()
    .addGap(10, 10, 10)
    .addGroup(MAINPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
     .addComponent(jLabel1, javax.swing.GroupLayout.Alignment.TRAILING)
     .addComponent(jLabel2, javax.swing.GroupLayout.Alignment.TRAILING)
     .addComponent(jLabel3, javax.swing.GroupLayout.Alignment.TRAILING)
     .addComponent(jLabel6, javax.swing.GroupLayout.Alignment.TRAILING))
    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
    .addGroup(MAINPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
     .addComponent(lissNewTxt)
     .addComponent(l4mxOldTxt)
     .addComponent(l4mxNewTxt)
     .addComponent(lissOldTxt))
    .addGap(18, 18, 18)
    .addGroup(MAINPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
     .addComponent(l4mxNewBut)
     .addComponent(awifsOldBut)
     .addComponent(awifsNewBut)
     .addComponent(l4mxOldBut))
    .addGap(50, 50, 50))
   .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, MAINPanelLayout.createSequentialGroup()
    .addContainerGap(-1, Short.MAX_VALUE)
    .addComponent(l4mxGenBut, javax.swing.GroupLayout.PREFERRED_SIZE, 145, javax.swing.GroupLayout.PREFERRED_SIZE)
    .addGap(18, 18, 18)
    .addComponent(closeBut)
    .addGap(174, 174, 174))
   .addGroup(MAINPanelLayout.createSequentialGroup()
    .addGap(181, 181, 181)
    .addComponent(jLabel4)
    .addContainerGap(201, Short.MAX_VALUE))
  );
  MAINPanelLayout.setVerticalGroup(
   MAINPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
   .addGroup(MAINPanelLayout.createSequentialGroup()
    .addGap(10, 10, 10)
    .addComponent(jLabel4)
    .addGap(18, 18, 18)
    .addGroup(MAINPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
     .addComponent(jLabel1)
     .addComponent(lissOldTxt, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
     .addComponent(awifsOldBut))
    .addGap(18, 18, 18)
    .addGroup(MAINPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
     .addComponent(jLabel2)
     .addComponent(lissNewTxt, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
     .addComponent(awifsNewBut))
    .addGap(20, 20, 20)
    .addGroup(MAINPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
     .addComponent(jLabel3)
     .addComponent(l4mxOldTxt, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
     .addComponent(l4mxOldBut))
    .addGap(18, 18, 18)
    .addGroup(MAINPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
     .addComponent(jLabel6)
     .addComponent(l4mxNewTxt, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
     .addComponent(l4mxNewBut))
    .addGap(28, 28, 28)
    .addGroup(MAINPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
     .addComponent(l4mxGenBut)
     .addComponent(closeBut))
    .addContainerGap(19, Short.MAX_VALUE))
  );
  
  javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
  getContentPane().setLayout(layout);
  layout.setHorizontalGroup(
   layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
   .addComponent(MAINPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
  );
  layout.setVerticalGroup(
   layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
   .addComponent(MAINPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
  );
  
  pack();
 }                       
 private void l4mxNewButActionPerformed(java.awt.event.ActionEvent evt) {                                                
  // Offers a save dialog filtered to .tif. It is parented to a throwaway frame that is disposed as
  // soon as the dialog returns.
  JFileChooser chooser = new JFileChooser();
  JFrame frame = new JFrame();
  FileNameExtensionFilter filter = new FileNameExtensionFilter("*.tif", "tif");
  chooser.setFileFilter(filter);
  int r = chooser.showSaveDialog(frame);
  frame.dispose();
  File file = chooser.getSelectedFile();
  // A cancelled dialog or no selection leaves the text field unchanged.
  if (file == null || r != JFileChooser.APPROVE_OPTION)
   return;
  if ( file != null || !file.toString().equals("") )
   l4mxNewTxt.setText(file.getAbsolutePath().toString() );
 }                          
 private void closeButActionPerformed(java.awt.event.ActionEvent evt) {
  // Ends the JVM directly. No open readers or TIFF writers are closed here.
  System.exit(0);
 }                          
 private void l4mxGenButActionPerformed(java.awt.event.ActionEvent evt) {                                           
   
  // Passes the raw field texts through unchanged. All validation happens in the called method.
  l4mx_generation_processIntersect(lissOldTxt.getText(),lissNewTxt.getText(),l4mxOldTxt.getText(),l4mxNewTxt.getText());
 }                          
                                      
 private void awifsOldButActionPerformed(java.awt.event.ActionEvent evt) {                                            
  // The same save-dialog pattern as the other Browse buttons. The chosen path goes to the old LISS
  // III field.
  JFileChooser chooser = new JFileChooser();
  JFrame frame = new JFrame();
  FileNameExtensionFilter filter = new FileNameExtensionFilter("*.tif", "tif");
  chooser.setFileFilter(filter);
  int r = chooser.showSaveDialog(frame);
  frame.dispose();
  File file = chooser.getSelectedFile();
  if (file == null || r != JFileChooser.APPROVE_OPTION)
   return;
  if ( file != null || !file.toString().equals("") )
   lissOldTxt.setText(file.getAbsolutePath().toString() );
 }                           
                                      
 private void awifsNewButActionPerformed(java.awt.event.ActionEvent evt) {                                            
  // The same save-dialog pattern. The chosen path goes to the new LISS III field.
  JFileChooser chooser = new JFileChooser();
  JFrame frame = new JFrame();
  FileNameExtensionFilter filter = new FileNameExtensionFilter("*.tif", "tif");
  chooser.setFileFilter(filter);
  int r = chooser.showSaveDialog(frame);
  frame.dispose();
  File file = chooser.getSelectedFile();
  if (file == null || r != JFileChooser.APPROVE_OPTION)
   return;
  if ( file != null || !file.toString().equals("") )
   lissNewTxt.setText(file.getAbsolutePath().toString() );
 }                           
   private void l4mxOldButActionPerformed(java.awt.event.ActionEvent evt) {                                           
  // The same save-dialog pattern. The chosen path goes to the old L4mx field.
  JFileChooser chooser = new JFileChooser();
  JFrame frame = new JFrame();
  FileNameExtensionFilter filter = new FileNameExtensionFilter("*.tif", "tif");
  chooser.setFileFilter(filter);
  int r = chooser.showSaveDialog(frame);
  frame.dispose();
  File file = chooser.getSelectedFile();
  if (file == null || r != JFileChooser.APPROVE_OPTION)
   return;
  if ( file != null || !file.toString().equals("") )
   l4mxOldTxt.setText(file.getAbsolutePath().toString() );
 }   
  public void l4mx_generation_processIntersect(String lissOldFile,String lissNewFile,String l4mxOldFile,String l4mxNewFile){   
   
   // runs the intersect processing on the 3 input files
   if(lissOldFile.length()<4||lissNewFile.length()<4||l4mxOldFile.length()<4){
    javax.swing.JOptionPane.showMessageDialog(this, "Enter Liss III old, Liss III new and L4mx old Files");
    return;
   }
   // The vector order is fixed: index 0 is old LISS, 1 is new LISS and 2 is old L4mx. The block
   // arithmetic later relies on exactly these indices.
   GeneralClass g=new GeneralClass();
   Vector v=new Vector();
   // AOI files are only created where they do not exist yet
   ProductInfo pi=g.createPI(lissOldFile);
   v.addElement(pi);
   // The AOI sits next to the image with the same base name. For example, scene.tif gives
   // scene.aoi.
   aoiFile[0]=lissOldFile.substring(0,lissOldFile.length()-4)+".aoi";
   File f=new File(aoiFile[0]);
   if(!f.exists()){
    g.createAOI(lissOldFile,0);
   }
   pi=g.createPI(lissNewFile);
   v.addElement(pi);
   aoiFile[1]=lissNewFile.substring(0,lissNewFile.length()-4)+".aoi";
   f=new File(aoiFile[1]);
   if(!f.exists()){
    g.createAOI(lissNewFile,0);
   }
   pi=g.createPI(l4mxOldFile);
   v.addElement(pi);
   aoiFile[2]=l4mxOldFile.substring(0,l4mxOldFile.length()-4)+".aoi";
   f=new File(aoiFile[2]);
   if(!f.exists()){
    g.createAOI(l4mxOldFile,0);
   }
   // Hands the three products to the private overload, which recomputes aoiFile from each
   // product's own image path.
   l4mx_generation_processIntersect(v,l4mxNewFile);
  }
  /**
   * Computes the intersection of all input footprints. The left edge is the largest minimum X and
   * the right edge is the smallest maximum X. The top is the smallest maximum Y and the bottom is
   * the largest minimum Y.
   */
  private void setOutputExtremesIntersect(Vector piVec)
    {
        imageXMinMax = new double[piVec.size()][2];
        imageYMinMax = new double[piVec.size()][2];
        // Reallocates the AOI path array to match the vector size, replacing the paths set by the
        // caller.
        aoiFile = new String[piVec.size()];
        Utilities u = new Utilities();

        ProductInfo pi = (ProductInfo) piVec.elementAt(0);
        imageXMinMax[0] = u.getMinMax(pi.scnMtrX);
        imageYMinMax[0] = u.getMinMax(pi.scnMtrY);
        aoiFile[0] = pi.imgFile.substring(0, pi.imgFile.length() - 4) + ".aoi";
       String n = new File(pi.imgFile).getName();
        outputULX = imageXMinMax[0][0];
        outputLRX = imageXMinMax[0][1];

        // since incei is -ve y
        outputULY = imageYMinMax[0][1];
        outputLRY = imageYMinMax[0][0];

        for (int i = 1; i < piVec.size(); i++)
        {
            pi = (ProductInfo) piVec.elementAt(i);
            // For example, X ranges [100,400], [150,500] and [120,450] give ULX 150 and LRX 400.
            imageXMinMax[i] = u.getMinMax(pi.scnMtrX);
            imageYMinMax[i] = u.getMinMax(pi.scnMtrY);
            aoiFile[i] = pi.imgFile.substring(0, pi.imgFile.length() - 4) + ".aoi";
            n = new File(pi.imgFile).getName();

            if (outputULX < imageXMinMax[i][0])
            {
                outputULX = imageXMinMax[i][0];
            }
            if (outputLRX > imageXMinMax[i][1])
            {
                outputLRX = imageXMinMax[i][1];
            }

            // since incei is -ve y
            if (outputLRY < imageYMinMax[i][0])
            {
                outputLRY = imageYMinMax[i][0];
            }
            if (outputULY > imageYMinMax[i][1])
            {
                outputULY = imageYMinMax[i][1];
            }
        }


        // The pixel size comes from the last product in the vector. With ULX 150, LRX 400 and res
        // 10, the width is 25. The cast truncates any fraction.
        mvcWidth = (int) ((outputLRX - outputULX) / pi.res);
        mvcHeight = (int) ((outputULY - outputLRY) / pi.res);
      
        System.out.println("mvcWidth Height =" + mvcWidth + " " + mvcHeight);
     
    }
  /**
   * Resets the bounds and the per-image ranges so that a second Generate starts from zero. aoiFile
   * is not cleared here, because the next setOutputExtremesIntersect rebuilds it.
   */
  private void flushdata(){
   outputULX = 0.0 ;
   outputULY = 0.0 ;
   outputLRX = 0.0 ;
   outputLRY = 0.0 ;
   mvcWidth = 0;
   mvcHeight = 0;
   imageXMinMax=null;
   imageYMinMax=null;
  }
  /**
   * Order matters here: the state is reset, then the extremes are computed, then the TIFF is
   * created with those sizes. The rows are written chunk by chunk, and the georeferencing is added
   * only after all data is written.
   */
  private void l4mx_generation_processIntersect(Vector piVec, String l4mxNewFile){
    ProductInfo pi=null;
    flushdata();
    setOutputExtremesIntersect(piVec);
    GeneralClass g=new GeneralClass();
    
    // Creates any AOI file that is still missing, using the paths rebuilt by
    // setOutputExtremesIntersect.
    for(int i=0;i<piVec.size();i++){
     pi=(ProductInfo)piVec.elementAt(i);
     File f=new File(aoiFile[i]);
    if(!f.exists()){
     g.createAOI(pi.imgFile);
    }
    }
    
    TiffCreation tC = new TiffCreation();
    // The band count comes from the last product left in pi by the loop above.
    tC.initTiff(l4mxNewFile, mvcWidth, mvcHeight, pi.bands, 1);
    
    // Rows are read in chunks of up to 200. The chunk size shrinks near the bottom edge of the
    // footprint.
    int noOfLines=200;
    int tempy=0;
    // Per-image state for the chunk loop. It holds the row and column offsets of the current chunk
    // inside each image, plus one AOI reader per image that stays open across chunks.
    float[][][][] data_f=new float[piVec.size()][][][];
    int[] startx= new int[piVec.size()];
    int[] starty= new int[piVec.size()];
    int[] endx =new int[piVec.size()];
    int[] endy=new int[piVec.size()]; 
    int[] tempStartY= new int[piVec.size()];
    int[] tempEndY =new int[piVec.size()];
    int[] tempStartX= new int[piVec.size()];
    
     System.out.println("outputULX ULY==" + outputULX + " " + outputULY);
    
    BufferedReader[] aoi1= new BufferedReader[piVec.size()];
      int z=0; // for making the initial Y for each intersect set of file.
      // j is the map Y at the top of the current chunk and moves down by noOfLines times res each
      // pass. z is the number of output rows already done, and z==0 marks the first pass.
      for(double j=outputULY;j>outputLRY;){
         if(z==0)
             {
            // On the first pass j equals outputULY, so tempy, the output row offset, starts at 0.
            tempy=(int)((outputULY-j)/pi.res+0.5);
              }
            else{
                 for(int i=0;i<piVec.size();i++){
                 // This runs before noOfLines is recomputed, so every image's row offset advances
                 // by the size of the previous chunk.
                 tempStartY[i]+=noOfLines;
                 tempEndY[i]=tempStartY[i]+noOfLines;
                }
                 tempy+=noOfLines;
            
            }
             
          // Trims the chunk so it stops at the bottom edge. For example, with j 1000, LRY 50 and
          // res 10, 200 rows would pass LRY, so noOfLines becomes 95.
          if(j- noOfLines*pi.res<outputLRY) {
               noOfLines=(int)((j-outputLRY)/pi.res+0.5);
              }
       if(noOfLines<=0) break;
        // A second cap, in pixel terms, keeps the chunk from running past mvcHeight rows of
        // output.
        if(tempy+noOfLines>=mvcHeight) {
         noOfLines=mvcHeight-tempy;
       }
        if(noOfLines%2==1) noOfLines--; // lines are processed in pairs
        // After making the count even, a chunk of 0 rows ends the loop. The 95 from the example
        // above becomes 94.
        if(noOfLines<=0) break;
        try{
   
               double startlocMtrx=0, endlocMtrx=0;
                for(int i=0;i<piVec.size();i++){
                    pi = (ProductInfo) piVec.elementAt(i);
                    if(z==0)
                    {
                    // The first row and column of the intersection inside this image, rounded to
                    // the nearest pixel and taken from its own upper-left corner. For example, an
                    // image UL Y of 1200 with j 1000 and res 10 gives start row 20.
                    tempStartY[i]=(int)((pi.ulVal[1]-j)/pi.res+0.5);
                    tempEndY[i]=tempStartY[i]+noOfLines;
                    tempStartX[i]=(int)((outputULX-pi.ulVal[0])/pi.res+0.5);
                   aoi1[i]=new BufferedReader(new FileReader(aoiFile[i]));
                   // Skips the AOI lines above the start row, so that one AOI line then matches
                   // each row read from the image.
                   for(int m1=0;m1<tempStartY[i];m1++){
                          aoi1[i].readLine();
                        }
                   }
                    
                  // Reads noOfLines rows of mvcWidth columns from this image at its own offsets.
                  // The result is indexed as [band][row][column] by the code below.
                  data_f[i]=pi.tf.getFullResFloatValues(mvcWidth, noOfLines, tempStartX[i], tempStartY[i], pi.imgFile,0, (int)pi.maxgray);   
                  System.out.println("ii=" +  i + " "+ tempStartX[i] + " " + tempStartY[i] + " " + mvcWidth + " " + noOfLines);

                }
               
                String temp_1="";
                double startMtrx=0, endMtrx=0;

                // Output rows for this chunk. Any pixel outside the common AOI span is never
                // assigned and stays 0.
                short[][][] data_f_final = new short[pi.bands][noOfLines][mvcWidth];
                float lissT0Avg=0;
                float lissTfAvg=0;
                float l4mxT0Avg=0;
                float[][] tp= new float[2][2];
                float[][] c= new float[2][2];
                float summ_c=0;
                float[][] weight= new float[2][2];
                float diff=0;
                boolean image_ActiveLine=true;
                // each step handles a 2x2 block of pixels
                for(int k=0;k<noOfLines;k+=2){
                     startlocMtrx=0; endlocMtrx=0;
                   image_ActiveLine=true;
                   for(int i=0;i<piVec.size();i++)
                     {
                                   
                    temp_1=aoi1[i].readLine();
                    temp_1=aoi1[i].readLine();
                    
                    if(image_ActiveLine)
                     {
                    
                    // The first and third space-separated tokens of an AOI line are taken as the
                    // start and end X in map units of the valid data on that row.
                    StringTokenizer st=new StringTokenizer(temp_1," ");
		    startMtrx=Double.parseDouble(st.nextToken());
                     st.nextToken();
		    endMtrx=Double.parseDouble(st.nextToken());
		    
                    // If start is not below end, this image has no valid data on the row. The
                    // running span is zeroed and the later images' lines are read but not parsed.
                    if(startMtrx >= endMtrx)
                     {
                     startMtrx=endMtrx;
                     image_ActiveLine=false;
                     startlocMtrx=0; endlocMtrx=0;
                    }
		    else if(startlocMtrx==0 && endlocMtrx==0)
		     {
		     // The first image with valid data sets the span. Each later image can only narrow it,
		     // which gives the intersection of all the AOI spans.
		     startlocMtrx=startMtrx;
                     endlocMtrx=endMtrx;
		    }
                    else{
                     if(startMtrx>startlocMtrx) startlocMtrx=startMtrx;
		     if(endMtrx<endlocMtrx)     endlocMtrx=endMtrx;
                     }
			}
                     }
                   // A zero span means at least one image had no valid data on this row pair, so
                   // the output stays 0 there.
                   if(startlocMtrx==0 || endlocMtrx==0) continue;
              		// Converts the span to output columns, truncating. For example, 1525 m with
              		// ULX 1500 and res 10 gives column 2.
              		int startlocx=(int)((startlocMtrx-outputULX)/pi.res);
                     int endlocx=(int)((endlocMtrx-outputULX)/pi.res);
                    float remainder=(float)((endlocx-startlocx)%2.0);
                    // Makes the column span even so every block has a right neighbour. For
                    // example, columns 2 to 7 (a span of 5) become 2 to 6.
                    if(remainder==1) endlocx--;
                     if(data_f[0]==null||data_f[1]==null||data_f[2]==null) continue;
                    if(endlocx<=startlocx) continue;
               		// Steps across pairs of columns (l, l+1) with l+1 below endlocx, for every
               		// band.
               		for(int l=startlocx;l<endlocx-1;l+=2){
                                  for(int b=0;b<pi.bands;b++){
                         	  	// Block means for the three inputs: old LISS at index 0, new LISS
                         	  	// at 1 and old L4mx at 2.
                         	  	lissT0Avg=(data_f[0][b][k][l]+data_f[0][b][k][l+1]+data_f[0][b][k+1][l]+data_f[0][b][k+1][l+1])/4;
                               lissTfAvg=(data_f[1][b][k][l]+data_f[1][b][k][l+1]+data_f[1][b][k+1][l]+data_f[1][b][k+1][l+1])/4;
                               l4mxT0Avg=(data_f[2][b][k][l]+data_f[2][b][k][l+1]+data_f[2][b][k+1][l]+data_f[2][b][k+1][l+1])/4;
                                  
                                  // Per-pixel absolute change between the old and new LISS images.
                                  // A zero change is raised to 1 so that an unchanged pixel still
                                  // gets some weight.
                                  tp[0][0]=Math.abs(data_f[0][b][k][l]-data_f[1][b][k][l]);
                                  tp[0][1]= Math.abs(data_f[0][b][k][l+1]-data_f[1][b][k][l+1]);
                                  tp[1][0]=Math.abs(data_f[0][b][k+1][l]-data_f[1][b][k+1][l]);
                                  tp[1][1]=Math.abs(data_f[0][b][k+1][l+1]-data_f[1][b][k+1][l+1]);
                                    for(int m=0;m<2;m++){
                                      for(int n=0;n<2;n++){
                                        if(tp[m][n]==0)  tp[m][n]=1;
                                    }
                                  }
                                  
                              // Each weight is the L4mx value times the LISS change, divided by
                              // the block total. Worked example: old LISS is 10,10,10,10, new LISS
                              // is 14,10,10,10 and L4mx is 20 on each pixel. Then tp is 4,1,1,1, c
                              // is 80,20,20,20 and the weights are 4/7,1/7,1/7,1/7.
                              c[0][0]=data_f[2][b][k][l]*tp[0][0];
                              c[0][1]=data_f[2][b][k][l+1]*tp[0][1];
                              c[1][0]=data_f[2][b][k+1][l]*tp[1][0];
                              c[1][1]=data_f[2][b][k+1][l+1]*tp[1][1];

                              summ_c=c[0][0]+c[1][0]+c[0][1]+c[1][1];
                          
                              weight[0][0]=c[0][0]/summ_c;
                              weight[0][1]=c[0][1]/summ_c;
                              weight[1][0]=c[1][0]/summ_c;
                              weight[1][1]=c[1][1]/summ_c;

                              // Four times the change in the block mean equals the total LISS
                              // change over the four pixels. In the example above, 4*(11-10) gives
                              // 4.
                              diff=4*(lissTfAvg-lissT0Avg);

                              // The new value is the old L4mx value plus its share of the change,
                              // rounded by adding 0.5 before the cast. In the example, the first
                              // pixel gives 20+2.29, which is 22, and each other pixel gives
                              // 20+0.57, which is 21.
                              data_f_final[b][k][l]=(short)(data_f[2][b][k][l]+weight[0][0]*diff+0.5);
                              data_f_final[b][k][l+1]=(short)(data_f[2][b][k][l+1]+weight[0][1]*diff +0.5);
                              data_f_final[b][k+1][l]=(short)(data_f[2][b][k+1][l]+weight[1][0]*diff +0.5);
                              data_f_final[b][k+1][l+1]=(short)(data_f[2][b][k+1][l+1]+weight[1][1]*diff+0.5);
                                }
                        }
               		}
            for(int b=0;b<pi.bands;b++){
                  // Writes band b of this chunk at output row tempy, across the full output width.
                  tC.writeData(data_f_final,  tempy, noOfLines, 0, mvcWidth, b);
              }
          }
            catch (IOException e){
              // Any read failure closes the open AOI readers, reports the error and stops before
              // the georeferencing step below.
              System.out.println("Exception l4mx_generation_processIntersect =="+e);
              for(int i=0;i<piVec.size();i++){
               try{ if(aoi1[i]!=null) aoi1[i].close(); }catch(IOException e1){}
              }
              javax.swing.JOptionPane.showMessageDialog(this, "L4MX is not generated, " + e);
              return;
               }
     System.out.println("No of Lines =" + noOfLines + " " + z + " Total Lines=" + mvcHeight);
     
              // Moves the map Y down by the rows just handled and adds them to the done count.
              j-=noOfLines*pi.res;
              z+=noOfLines;
            } 
            // The AOI readers are closed only after the last chunk, because they were opened once
            // on the first pass.
            for(int i=0;i<piVec.size();i++){
             try{ if(aoi1[i]!=null) aoi1[i].close(); }catch(IOException e){}
            }
            // The georeferencing is copied from the old L4mx product. Its Y pixel size is used
            // when it is nonzero, and otherwise its X pixel size is used.
            pi=(ProductInfo)piVec.get(2);
            
            double resy = pi.res;
          
        if (pi.resy != 0)
          resy = pi.resy;
        
        // The branch depends on the projection name. "Geo" takes the geographic call, "UTM" passes
        // the zone and the first character of the hemisphere, and any other name passes the
        // standard parallels, meridian, origin and false offsets.
        if (pi.projection.contains("Geo"))
        {
            tC.createTiff_Geog(pi.projection,pi.ellipsoid, pi.Datum, pi.res, resy, outputULX, outputULY);

        } else if (pi.projection.contains("UTM"))
        {
            char[] temp = new char[pi.hSphere.length()];
            temp = pi.hSphere.toCharArray();
            tC.createTiff(pi.projection,pi.ellipsoid, pi.Datum, pi.res, resy,outputULX, outputULY, pi.zone, temp[0]);
        } else
        {
            tC.createTiff(pi.projection,pi.ellipsoid, pi.Datum, pi.res, resy,outputULX, outputULY, pi.stdPar1, pi.stdPar2, pi.meridian, pi.orgPar, pi.falseEast, pi.falseNorth);
         }
           
       System.out.println("outputULX=" + outputULX + " " + outputULY);
   
  }

 public static void main(final String args[]) {
  // Builds and shows the window on the Swing event thread.
  java.awt.EventQueue.invokeLater(new Runnable() {
   public void run() {
    new L3toL4().setVisible(true);
   }
  });
 }
 
}
