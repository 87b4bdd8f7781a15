/*
 * Paints a background image and outlines a rectangle over it for each footprint entry. For the
 * first selected entry it also draws a thumbnail callout and fills the GUI's detail fields.
 * Entries and selection come from setValues and are read again on every repaint. Each entry is a
 * Vector whose positions carry fixed meanings.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.io.File;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

class ImagePanel extends JPanel
{

    private Image bgImg;
    int flag = 0;
    int x1 = 0;
    int y1 = 0;
    int ulX;
    int ulY;
    int lrX;
    int lrY;
    ImageIcon tifImageIcon;
    String tifFileName;
    GUI guiOb;
    /**
     * Each element is a Vector: 0-3 upper-left x, y and lower-right x, y; 4 and 5 centre latitude
     * and longitude; 6 map sheet; 7 thumbnail Image; 8 file path; 9 projection; 10 resolution; 11
     * height; 12 width; 13-18 optional satellite details.
     */
    Vector imgsInfo = new Vector();
    /**
     * Positions into imgsInfo to highlight; null means no entry is selected.
     */
    int selIndices[] = null;

    public ImagePanel(Image img, GUI g)
    {
        bgImg = img;
        guiOb = g;
        // Panel bounds match the background image's size as reported at construction time.
        setBounds(0, 0, img.getWidth(null), img.getHeight(null));
    }

    /**
     * Both references are stored as given and no repaint is requested here, so the new data shows
     * only on the next paint.
     */
    public void setValues(Vector imgs, int indices[])
    {
        imgsInfo = imgs;
        selIndices = indices;
    }

    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        Vector tempVec = new Vector();

        g.drawImage(bgImg, 0, 0, null);
        if (imgsInfo.size() > 0)
        {
            // Marks that the detail callout is already drawn, so only the first selected entry in
            // imgsInfo order gets it; later selected entries are outlined in red instead.
            boolean flag = false;
            for (int i = 0; i < imgsInfo.size(); i++)
            {
                tempVec = (Vector) imgsInfo.get(i);
                int ulX = ((Integer) tempVec.get(0)).intValue();
                int ulY = ((Integer) tempVec.get(1)).intValue();
                int lrX = ((Integer) tempVec.get(2)).intValue();
                int lrY = ((Integer) tempVec.get(3)).intValue();
                int width = lrX - ulX;
                // For example, corners (10,20) and (70,50) give a 60 by 30 rectangle.
                int height = lrY - ulY;

                // White is the outline colour for unselected entries and is reset for every entry.
                g.setColor(Color.white);

                if (selIndices != null)
                {
                    for (int j = 0; j < selIndices.length; j++)
                    {
                        if (i == selIndices[j])
                        {
                            if (!flag)
                            {
                                // Leader lines join the footprint's corners to the fixed 60 by 60
                                // thumbnail box at (240,65).
                                g.drawLine(ulX, ulY, 240, 65);
                                g.drawLine(lrX, lrY, 300, 125);

                                // The pattern pads to two integer digits and seven decimals, so
                                // 5.5 shows as 05.5000000.
                                DecimalFormat df = new DecimalFormat("00.0000000");
                                guiOb.cenLatTextField.setText(df.format(Double.parseDouble(tempVec.get(4).toString())));
                                guiOb.cenLonTextField.setText(df.format(Double.parseDouble(tempVec.get(5).toString())));
                                guiOb.mapsheetTextField.setText(tempVec.get(6).toString());

                                Image img = (Image) tempVec.get(7);
                                g.drawImage(img, 240, 65, 60, 60, null);
                                g.drawRect(240, 65, 60, 60);
                                File fTemp = new File(tempVec.get(8).toString());
                                g.drawString(fTemp.getName(), 240, 55);

                                g.setColor(Color.blue);

                                guiOb.mapProjTextField.setText(tempVec.get(9).toString());
                                guiOb.resTextField.setText(tempVec.get(10).toString());
                                guiOb.imgHeightTextField.setText(tempVec.get(11).toString());
                                guiOb.imgWidthTextField.setText(tempVec.get(12).toString());
                                // Entries longer than 13 elements carry six extra fields, shown as
                                // two HTML lines in textInfo.
                                if (tempVec.size() > 13)
                                {
                                    guiOb.textInfo.setText("<html> SatID=" + tempVec.get(13) + " Sensor=" + tempVec.get(14) + " Subscene=" + tempVec.get(15) + "<br> Path=" + tempVec.get(16) + " Row=" + tempVec.get(17) + " DateOfPass=" + tempVec.get(18) + " </html>");
                                }
                                else
                                {
                                    guiOb.textInfo.setText("textInfo");
                                }

                                flag = true;
                            }
                            else
                            {
                                g.setColor(Color.red);
                            }
                            // Once a match is found, the rest of selIndices is skipped, so
                            // duplicate indices have no extra effect.
                            break;
                        }
                    }
                }
                // Drawn in whatever colour the selection checks left: white, blue or red.
                g.drawRect(ulX, ulY, width, height);
            }
        }
    }
}
