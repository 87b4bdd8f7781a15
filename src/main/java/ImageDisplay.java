import Utils.Utilities;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/**
 * Shows the scaled image with overlay markers and reports the cursor's image position, plus
 * lon/lat and map sheet where the format allows, in the frame's label.
 */
class ImageDisplay extends Panel implements MouseListener, MouseMotionListener
{
	NDVI_Chart_Frame subFrame;
	ProductInfo pi;
	double scale;
	Image img;

	public ImageDisplay(int wid, int hgt, NDVI_Chart_Frame frame)
	{
		this.setBounds(5, 5, wid, hgt);
		subFrame = frame;
		addMouseListener(this);
		addMouseMotionListener(this);

	}

	public void setValues(ProductInfo info, double scaleValue, Image image)
	{
		pi = info;
		scale = scaleValue;
		img = image;
	}

	public void mouseDragged(MouseEvent e)
	{
	}

	public void mouseMoved(MouseEvent evt)
	{
		// Until setValues has supplied info and a nonzero scale, there is nothing to map to.
		if (pi == null || scale == 0)
			return;

		if ((evt.getX() / scale) > pi.pixs)
		{
			// -1, -1 is the sentinel that clears the label.
			setStatusBar(-1, -1);
			return;
		}

		if ((evt.getY() / scale) > pi.scans)
		{
			setStatusBar(-1, -1);
			return;
		}

		setStatusBar((float) (evt.getX() / scale), (float) (evt.getY() / scale));

	}

	/**
	 * x, y are image pixel and line; either being -1 clears the label.
	 */
	public void setStatusBar(float x, float y)
	{
		Utilities utilities = new Utilities();

        if (x != -1 && y != -1)
        {
            String status = "", mapstr, lats, lons;
            double coord[] = new double[2];

            // GenTif shows pixel and line only, with no geographic lookup.
            if (!pi.imageFormat.equals("GenTif"))
            {
                if (pi.imageFormat.equals("StdTif") || pi.imageFormat.equals("SuperStructure") || pi.tf.FFHeader.length() == 4609 || pi.imageFormat.equals("FastFormat"))
                {
                    coord = utilities.computeLatLonCursor(x, y, pi.pc, pi.pr);
                }
                else if (pi.imageFormat.equals("GeoTif"))
                {
                    coord = pi.tf.pR.getMtrs(x, y);
                    coord = pi.tf.pR.getMtrsToLatLgt(coord[0], coord[1]);
                }

                // coord[0] holds longitude and coord[1] latitude; the hemisphere letter comes from
                // the sign because toDegMin is given the signed value.
                mapstr = utilities.computeMapTest(coord[1], coord[0]);

                lats = utilities.toDegMin(coord[1]);
                lons = utilities.toDegMin(coord[0]);

                if (coord[1] < 0)
                {
                    lats += " S";
                }
                else
                {
                    lats += " N";
                }

                if (coord[0] < 0)
                {
                    lons += " W";
                }
                else
                {
                    lons += " E";
                }

                status = "Pixel :" + (int) x + " Line :" + (int) y + " Lon :" + lons + " Lat :" + lats + " Map :" + mapstr;
            }
            else
            {
                status = "Pixel :" + (int) x + " Line :" + (int) y;
            }

            subFrame.histoLbl.setText(status);
        }
        else
        {
            subFrame.histoLbl.setText("");
        }

	}

	public void mousePressed(MouseEvent e)
	{
	}

	public void mouseReleased(MouseEvent e)
	{
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mouseClicked(MouseEvent e)
	{
	}

	/**
	 * Calls paint directly instead of the AWT default, which clears the background first;
	 * paintComponent does its own clearing.
	 */
	public void update(Graphics g)
	{
		paint(g);
	}

	/**
	 * An overload taking a Graphics, not an override of repaint().
	 */
	public void repaint(Graphics g)
	{
		update(g);
	}

	public void paint(Graphics gr)
	{
		paintComponent(gr);
	}

	/**
	 * Panel has no Swing paint chain, so this is reached only through paint.
	 */
	public void paintComponent(Graphics g)
	{
		
		g.clearRect(0, 0, getWidth(), getHeight());
		if (img != null)
			g.drawImage(img, 0, 0, this);

		Vector row = new Vector();
		double[] pixLine = new double[2];
		
		// Each selected row holds longitude then latitude; it is mapped to image pixel and line,
		// then multiplied by scale to reach panel coordinates.
		if(pi != null && subFrame.selectedRows != null && subFrame.selectedRows.length > 0){
		for (int i = 0; i < subFrame.selectedRows.length; i++)
		{
			row = (Vector) subFrame.rows.get(subFrame.selectedRows[i]);
			double lgt = ((Double) row.get(0)).doubleValue();
			double lat = ((Double) row.get(1)).doubleValue();

			pixLine = subFrame.getPixLine(lgt, lat, pi);

			g.setColor(Color.red);
			g.drawOval((int) (pixLine[0] * scale), (int) (pixLine[1] * scale), 3, 3);
		}
		}
		// Manual selections are drawn after the others, so green covers red where they overlap.
		if(pi != null && subFrame.selectedRowsManual != null && subFrame.selectedRowsManual.length > 0){
			for (int i = 0; i < subFrame.selectedRowsManual.length; i++)
			{
				row = (Vector) subFrame.rows.get(subFrame.selectedRowsManual[i]);
				double lgt = ((Double) row.get(0)).doubleValue();
				double lat = ((Double) row.get(1)).doubleValue();

				pixLine = subFrame.getPixLine(lgt, lat, pi);

				g.setColor(Color.green);
				g.drawOval((int) (pixLine[0] * scale), (int) (pixLine[1] * scale), 3, 3);
			}
			}

	}

}
