
/*
 * Loads TIFF images with JAI, reshapes them with JAI operators (crop, border, translate, scale,
 * overlay, format) and writes them back as TIFF through the first ImageIO TIFF writer, optionally
 * with metadata. The georeferenced path runs toGeoTiffSubset (lat/lon), then toGeoTiffSubset
 * (pixels), then getMetaData and cropAccordingly, ending in crop, borderRenderedOp and
 * writeOutTiff. That path maps a square around a centre point to a pixel box and rebuilds the
 * metadata so its tie point sits at the box origin. It then clips the box to the image extent in
 * the field pi and pads the clipped-off area with value 0. Failures are caught and printed;
 * methods that return a value return null instead of throwing.
 */
import com.sun.media.imageio.plugins.tiff.GeoTIFFTagSet;
import com.sun.media.imageio.plugins.tiff.TIFFImageWriteParam;

import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.DataBuffer;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.media.jai.BorderExtenderConstant;
import javax.media.jai.Interpolation;
import javax.media.jai.JAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Export {
	/**
	 * Set only by the constructor and read by the clipping and georeferencing methods for image
	 * size, format name, source file and ground position.
	 */
	ProductInfo pi;

	public Export(ProductInfo p) {
		pi = p;
	}

	/**
	 * Reads the whole TIFF and encodes it as JPEG at quality 0.5; the output stream is closed in
	 * the finally block even when encoding throws.
	 */
	public void toJPG(String tiffile, String jpgfile) {
		try {
			System.out.println("toJPGPPPP" + tiffile + " " + jpgfile);
			RenderedOp opSrc = JAI.create("fileload", tiffile);

			ParameterBlock pb = new ParameterBlock();
			pb.addSource(opSrc);
			System.out.println("toJPG  1");

			JPEGEncodeParam encodeParam = new JPEGEncodeParam();
			encodeParam.setQuality((float) .5);
			BMPEncodeParam encodeParam1 = new BMPEncodeParam();
			System.out.println("toJPG  2");
			FileOutputStream out = new FileOutputStream(jpgfile);
			ImageEncoder encoder = ImageCodec.createImageEncoder("JPEG", out,
					encodeParam);
			try {
				encoder.encode(opSrc);
			} finally {
				out.close();
			}
			System.out.println("toJPG  3");
			System.out.println("toJPG  END....");
		} catch (Exception e) {
			System.out.println("Exception toJPG =" + e);
		}
	}

	/**
	 * If the decoded image is already TYPE_INT_RGB, the loaded op is returned as is. Otherwise
	 * ColorConvertOp with no hints draws the pixels into a new packed-int RGB image of the same
	 * size, so the result always has 8 bits per colour channel.
	 */
	public RenderedImage convert16bitTo8bit(String tiffile) {
		try {
			RenderedOp op = JAI.create("fileload", tiffile);
			PlanarImage planarImage = op.createInstance();
			BufferedImage buf = planarImage.getAsBufferedImage();
			if (buf.getType() == BufferedImage.TYPE_INT_RGB)
				return op;

			BufferedImage rimage = new BufferedImage(buf.getWidth(), buf
					.getHeight(), BufferedImage.TYPE_INT_RGB);
			ColorConvertOp xformOp = new ColorConvertOp(null);
			xformOp.filter(buf, rimage);
			return rimage;
		} catch (Exception e) {
			System.out.println("Exception=" + e);
		}
		return null;
	}

	/**
	 * The JAI "format" operator recasts the sample data type to bytes; the returned op is deferred
	 * and is computed when rendered.
	 */
	public RenderedImage convertToByte(String tiffile) {
		try {
			RenderedOp opSrc = JAI.create("fileload", tiffile);

			ParameterBlock pb = new ParameterBlock();
			pb.addSource(opSrc);
			pb.add(DataBuffer.TYPE_BYTE);
			return JAI.create("format", pb);
		} catch (Exception e) {
			System.out.println("Exception ConvertByte =" + e);
		}
		return null;
	}

	/**
	 * Returns a deferred JAI crop of the rectangle (x, y, w, h) in source pixel coordinates, or
	 * null if creating the op fails.
	 */
	public RenderedOp crop(String infile, float x, float y, float w, float h) {

		try {
			RenderedOp opSrc = JAI.create("fileload", infile);
			ParameterBlock pb = new ParameterBlock();
			pb.addSource(opSrc);
			pb.add(x).add(y).add(w).add(h);
			return JAI.create("crop", pb, null);
		} catch (Exception e) {
			System.out.println("Exception Crop =" + e);
		}
		return null;
	}

	/**
	 * Metadata is passed as image metadata and may be null; stream metadata is always null.
	 */
	public void writeOutTiff(RenderedOp opCrop, String outfile,
			IIOMetadata metaData) {
		try {
			Iterator iter = ImageIO.getImageWritersByFormatName("tiff");
			// Obtain a writer: use the first one.
			ImageWriter writer = (ImageWriter) iter.next();
			ImageOutputStream ios = ImageIO
					.createImageOutputStream(new File(outfile));
			// Configure the writer with an output.
			writer.setOutput(ios);
			// Configure the output parameters.

			ImageWriteParam writeParam = new TIFFImageWriteParam(new Locale(
					"en", "", ""));
			IIOImage img = new IIOImage(opCrop, null, metaData);
			try {
				// The finally block flushes and closes the output stream and disposes the writer
				// even if write throws, so the file handle is released on failure.
				writer.write(null, img, writeParam);
			} finally {
				// Clean up writer
				ios.flush();
				writer.dispose();
				ios.close();
			}
		} catch (Exception e) {
			System.out.println("Exception Crop =" + e);
		}
	}

	/**
	 * Crops without clipping: the rectangle must already lie inside the image.
	 */
	public void cropTiffMeta(String infile, String outfile, float x, float y,
			float w, float h, IIOMetadata metaData) {
		try {
			RenderedOp opCrop = crop(infile, x, y, w, h);
			writeOutTiff(opCrop, outfile, metaData);
		} catch (Exception e) {
			System.out.println("Exception =" + e);
		}
	}

	/**
	 * Attribute and element names from the TIFF native metadata tree, used to find and build
	 * TIFFField nodes.
	 */
	public static final String NUMBER_ATTR = "number";

	public static final String VALUE_ATTR = "value";

	public static final String TIFF_FIELD_TAG = "TIFFField";

	public static final String TIFF_DOUBLES_TAG = "TIFFDoubles";

	public static final String TIFF_DOUBLE_TAG = "TIFFDouble";

	/**
	 * Clips the requested rectangle to 0..pi.pixs by 0..pi.scans, crops what remains and pads it
	 * back to width by height with zeros. The output therefore keeps the requested size and origin
	 * even when the box runs past the image edge.
	 */
	public void cropAccordingly(String infile, String outfile, float strX,
			float strY, float width, float height, IIOMetadata metaData) {
		try {
			float activeStrX = strX;
			float activeStrY = strY;
			float activeWidth = width;
			float activeHeight = height;
			RenderedOp tempOp = null;
			if (strX < 0)
				activeStrX = 0;
			if (strY < 0)
				activeStrY = 0;

			// Shrinks the size by as much as the start moved. Example: strX=-10, width=100 gives
			// activeStrX=0 and activeWidth=90.
			activeWidth = width - (activeStrX - strX);
			activeHeight = height - (activeStrY - strY);

			// Continuing the example with pi.pixs=80: 0+90>80, so activeWidth becomes 80.
			if (activeStrX + activeWidth > pi.pixs)
				activeWidth = pi.pixs - activeStrX;
			if (activeStrY + activeHeight > pi.scans)
				activeHeight = pi.scans - activeStrY;
			System.out.println("activeX=" + activeStrX + " activesty="
					+ activeStrY + " width=" + activeWidth + " height="
					+ activeHeight);

			// A negative size means the box does not meet the image at all. A 1x1 crop at the
			// origin is padded by width-1 and height-1, giving a width by height output made from
			// that one pixel plus zero fill.
			if (activeWidth < 0 || activeHeight < 0) {
				tempOp = null;
				RenderedOp tempOp1 = null;
				tempOp = crop(infile, 0, 0, 1, 1);
				tempOp = borderRenderedOp(tempOp, 0, (int) width - 1, 0,
						(int) height - 1, 0);
				System.out.println("width=" + width + " height=" + height);
				writeOutTiff(tempOp, outfile, metaData);
			} else {
				// Nothing was clipped, so a plain crop is enough and no border is added.
				if ((strX == activeStrX) && (strY == activeStrY)
						&& (width == activeWidth) && (height == activeHeight))
					cropTiffMeta(infile, outfile, strX, strY, width, height,
							metaData);
				else {
					tempOp = null;
					tempOp = crop(infile, activeStrX, activeStrY, activeWidth,
							activeHeight);
					// Pads left by the part cut off at the start and right by what remains of
					// width. In the example, left = 0-(-10) = 10 and right = 100-(80+0+10) = 10,
					// so 10+80+10 restores the width of 100. Top and bottom follow the same rule,
					// and the float values are truncated to int.
					tempOp = borderRenderedOp(tempOp, (int) (activeStrX - strX),
							(int) (width - (activeWidth + activeStrX - strX)),
							(int) (activeStrY - strY),
							(int) (height - (activeHeight + activeStrY - strY)),
							0);
					writeOutTiff(tempOp, outfile, metaData);
				}
			}
		} catch (Exception e) {
			System.out.println("Exception =" + e);
		}
	}

	/**
	 * Scale factors are multipliers, so 0.5 halves each dimension; interp chooses how new pixels
	 * are sampled.
	 */
	public RenderedOp scaleRenderedOp(RenderedOp op, float xScale,
			float yScale, Interpolation interp) {
		ParameterBlockJAI pb1 = new ParameterBlockJAI(
				"scale");
		pb1.addSource(op);
		pb1.setParameter("xScale", xScale);
		pb1.setParameter("yScale", yScale);
		pb1.setParameter("Interpolation", interp);
		return JAI.create("scale", pb1, null);
	}

	/**
	 * Pads the image and copies the input file's own image metadata onto the output. The reader
	 * stream is closed before writing; the catch also closes it if an earlier step threw.
	 */
	public void border(String infile, String outfile, int left, int right,
			int top, int bottom, int edgeColor) {
		ImageInputStream input = null;
		try {
			RenderedOp opSrc = JAI.create("fileload", infile);
			opSrc = borderRenderedOp(opSrc, left, right, top, bottom, edgeColor);
			input = ImageIO
					.createImageInputStream(new File(infile));
			Iterator it = ImageIO.getImageReadersByFormatName("tiff");
			ImageReader reader = (ImageReader) it.next();
			reader.setInput(input);
			IIOMetadata metaData = reader.getImageMetadata(0);
			input.flush();
			reader.dispose();
			input.close();
			writeOutTiff(opSrc, outfile, metaData);

		} catch (Exception e) {
			System.out.println("Exception border =" + e);
			try {
				if (input != null)
					input.close();
			} catch (Exception e1) {
			}
		}
	}

	/**
	 * The padding is filled with edgeColor as a one-element constant array; all four margins are
	 * counts in pixels.
	 */
	public RenderedOp borderRenderedOp(RenderedOp op, int left, int right,
			int top, int bottom, int edgeColor) {
		ParameterBlock pb = new ParameterBlock();
		pb.addSource(op);
		pb.add(left);
		pb.add(right);
		pb.add(top);
		pb.add(bottom);
		double[] fill = { edgeColor };
		pb.add(new BorderExtenderConstant(fill));
		return JAI.create("border", pb, null);
	}

	/**
	 * Writes with null metadata, so the output carries no metadata from the input.
	 */
	public void translate(String infile, String outfile, float xshift,
			float yshift) {
		try {
			RenderedOp opSrc = JAI.create("fileload", infile);
			opSrc = translateRenderedOp(opSrc, xshift, yshift);

			writeOutTiff(opSrc, outfile, null);

		} catch (Exception e) {
			System.out.println("Exception Crop =" + e);
		}
	}

	public RenderedOp translateRenderedOp(RenderedOp op, float xTrans,
			float yTrans) {
		ParameterBlock pb = new ParameterBlock();
		pb.addSource(op);
		pb.add(xTrans);
		pb.add(yTrans);
		return JAI.create("translate", pb, null);
	}

	/**
	 * op2 is laid over op1.
	 */
	public RenderedOp overlayRenderedOp(RenderedOp op1, RenderedOp op2) {
		ParameterBlock pb = new ParameterBlock();
		pb.addSource(op1);
		pb.addSource(op2);
		return JAI.create("overlay", pb, null);
	}

	/**
	 * Computes a pixel box for a square of the given size in minutes, centred on (centerLat,
	 * centerLgt), widens it by overlap pixels on every side and passes it to the pixel-based
	 * overload.
	 */
	public void toGeoTiffSubset(String infile, String outfile,
			double centerLat, double centerLgt, float minutes, int overlap) {
		System.out.println("Geotiff subset in progress center lat,lgt "
				+ centerLat + " " + centerLgt);
		// Minutes to degrees: minutes=30 gives 0.5 degrees, so each corner lies 0.25 degrees from
		// the centre.
		double degrees = (double) minutes / 60;
		int[] x = new int[4];
		int[] y = new int[4];
		Polygon[] p = new Polygon[1];
		p[0] = new Polygon(x, y, 4);
		double lat = 0.0, lgt = 0.0;
		double[] coord = new double[2];
		lat = centerLat + degrees / 2.;
		lgt = centerLgt - degrees / 2.;
		// The conversion depends on pi.imageFormat. For GenTif or any other format name, coord is
		// not updated and keeps its last value, which starts as (0,0).
		if (!pi.imageFormat.equals("GenTif"))
			if (pi.imageFormat.equals("StdTif")
					|| pi.imageFormat.equals("SuperStructure")
					|| pi.imageFormat.equals("FastFormat")) {
				coord = pi.u.computeLatLonCursor(lgt, lat, pi.pcInv, pi.prInv);
			} else if (pi.imageFormat.equals("GeoTif")) {
				coord = pi.tf.pR.getImageCoordinates(lgt, lat, false);
			}

		// First corner is north-west (lat + half, lgt - half); the coordinates are truncated
		// toward zero.
		p[0].xpoints[0] = (int) coord[0];
		p[0].ypoints[0] = (int) coord[1];

		lat = centerLat + degrees / 2.;
		lgt = centerLgt + degrees / 2.;
		if (!pi.imageFormat.equals("GenTif"))
			if (pi.imageFormat.equals("StdTif")
					|| pi.imageFormat.equals("SuperStructure")
					|| pi.imageFormat.equals("FastFormat")) {
				coord = pi.u.computeLatLonCursor(lgt, lat, pi.pcInv, pi.prInv);
			} else if (pi.imageFormat.equals("GeoTif")) {
				coord = pi.tf.pR.getImageCoordinates(lgt, lat, false);
			}

		// The east edge adds 0.5 before truncating, so it rounds to the nearest pixel instead of
		// truncating.
		p[0].xpoints[1] = (int) (coord[0] + 0.5);
		p[0].ypoints[1] = (int) coord[1];

		lat = centerLat - degrees / 2.;
		lgt = centerLgt + degrees / 2.;
		if (!pi.imageFormat.equals("GenTif"))
			if (pi.imageFormat.equals("StdTif")
					|| pi.imageFormat.equals("SuperStructure")
					|| pi.imageFormat.equals("FastFormat")) {
				coord = pi.u.computeLatLonCursor(lgt, lat, pi.pcInv, pi.prInv);
			} else if (pi.imageFormat.equals("GeoTif")) {
				coord = pi.tf.pR.getImageCoordinates(lgt, lat, false);
			}

		// The south-east corner rounds both x and y.
		p[0].xpoints[2] = (int) (coord[0] + 0.5);
		p[0].ypoints[2] = (int) (coord[1] + 0.5);
		lat = centerLat - degrees / 2.;
		lgt = centerLgt - degrees / 2.;
		if (!pi.imageFormat.equals("GenTif"))
			if (pi.imageFormat.equals("StdTif")
					|| pi.imageFormat.equals("SuperStructure")
					|| pi.imageFormat.equals("FastFormat")) {
				coord = pi.u.computeLatLonCursor(lgt, lat, pi.pcInv, pi.prInv);
			} else if (pi.imageFormat.equals("GeoTif")) {
				coord = pi.tf.pR.getImageCoordinates(lgt, lat, false);
			}

		// The south-west corner rounds only y, matching the south edge.
		p[0].xpoints[3] = (int) coord[0];
		p[0].ypoints[3] = (int) (coord[1] + 0.5);

		int[] minMaxXY = pi.u.getminMaxWidHgt(p, 0);
		// Indices 1 and 3 are turned into spans by subtracting indices 0 and 2; 0 and 2 are then
		// used as the starting x and y.
		minMaxXY[1] = minMaxXY[1] - minMaxXY[0];
		minMaxXY[3] = minMaxXY[3] - minMaxXY[2];
		// Widens the box by overlap on each side. Example: overlap=5, start 100 and span 200
		// become start 95 and span 210.
		minMaxXY[0] = minMaxXY[0] - overlap;
		minMaxXY[2] = minMaxXY[2] - overlap;
		minMaxXY[1] = minMaxXY[1] + (2 * overlap);
		minMaxXY[3] = minMaxXY[3] + (2 * overlap);
		try {
		// int arguments select the pixel-based overload.
		toGeoTiffSubset(infile, outfile, minMaxXY[0], minMaxXY[2], minMaxXY[1],
				minMaxXY[3]);
		} catch(Exception e) {
			System.out.println("Exception="+e);
		}
	}

	public void toGeoTiffSubset(String infile, String outfile, int strX,
			int strY, int wid, int hgt) {
		try {
			// The metadata is built first so its tie point matches strX, strY, the requested
			// origin before any clipping.
			IIOMetadata tiffMetaData = getMetaData(strX, strY);
			cropAccordingly(infile, outfile, strX, strY, wid, hgt, tiffMetaData);
		} catch (Exception e) {
			System.out.println("Exception=" + e);
		}
	}

	/**
	 * Reads the image metadata of pi.imgFile and edits its native tree. The tie point is moved to
	 * pixel (strX, strY), and the tree is loaded into fresh default metadata from the first TIFF
	 * writer. Returns null if any step fails.
	 */
	public IIOMetadata getMetaData(int strX, int strY) {
		ImageInputStream input = null;
		try {
			input = ImageIO
					.createImageInputStream(new File(pi.imgFile));
			Iterator it = ImageIO.getImageReadersByFormatName("tiff");
			ImageReader reader = (ImageReader) it.next();
			reader.setInput(input);
			IIOMetadata metaData = reader.getImageMetadata(0);
			IIOMetadataNode node = (IIOMetadataNode) metaData
					.getAsTree(metaData.getNativeMetadataFormatName());
			input.flush();
			reader.dispose();
			input.close();

			// Lists the tag sets, including GeoTIFFTagSet, so the GeoTIFF tag written below can be
			// recognised when the tree is parsed back by setFromTree.
			node
					.setAttribute(
							"tagSets",
							"com.sun.media.imageio.plugins.tiff.BaselineTIFFTagSet,com.sun.media.imageio.plugins.tiff.FaxTIFFTagSet,com.sun.media.imageio.plugins.tiff.EXIFParentTIFFTagSet,com.sun.media.imageio.plugins.tiff.GeoTIFFTagSet");

			double ulx = 0, uly = 0;
			// Ground position of the crop origin: x grows and y shrinks with pixel index. Example:
			// ulVal=(500000, 4200000), res=30, strX=10, strY=20 gives ulx=500300 and uly=4199400.
			ulx = pi.ulVal[0] + strX * pi.res;
			uly = pi.ulVal[1] - strY * pi.res;
			// Tie point layout: raster (0.5, 0.5, 0) maps to model (ulx, uly, 0).
			double[] dValues = { .5, .5, 0, ulx, uly, 0 };

			IIOMetadataNode tiePoint = getModelTiePointsNode(dValues);
			// The tie point replaces an existing field with the same tag number under the tree's
			// first child, or is appended there.
			replaceNode((IIOMetadataNode) node.getFirstChild(), tiePoint);
			Iterator iter = ImageIO.getImageWritersByFormatName("tiff");
			// Obtain a writer: use the first one.
			ImageWriter writer = (ImageWriter) iter.next();
			ImageWriteParam writeParam = new TIFFImageWriteParam(new Locale(
					"en", "", ""));
			IIOMetadata tiffMetaData = writer.getDefaultImageMetadata(null,
					writeParam);
			try {
				// setFromTree parses the edited tree; if it rejects it, null is returned and the
				// writer is not disposed.
				tiffMetaData.setFromTree(metaData
						.getNativeMetadataFormatName(), node);
			} catch (Exception ex) {
				System.out.println("Exception====" + ex);
				ex.printStackTrace();
				return null;
			}
			writer.dispose();
			return tiffMetaData;
		} catch (Exception e) {
			System.out.println("GetMetaData =" + e);
			try {
				if (input != null)
					input.close();
			} catch (Exception e1) {
			}
		}
		return null;
	}

	/**
	 * Builds a TIFFField named ModelTiePointTag with the GeoTIFF tie point tag number, holding one
	 * TIFFDouble child per value in array order.
	 */
	public static IIOMetadataNode getModelTiePointsNode(double[] values) {
		IIOMetadataNode modelTiePointNode = new IIOMetadataNode(TIFF_FIELD_TAG);

		modelTiePointNode.setAttribute("name", "ModelTiePointTag");
		modelTiePointNode.setAttribute(NUMBER_ATTR,
				GeoTIFFTagSet.TAG_MODEL_TIE_POINT + "");

		IIOMetadataNode doublesNode = new IIOMetadataNode(TIFF_DOUBLES_TAG);
		for (int i = 0; i < values.length; i++) {
			IIOMetadataNode subNode = new IIOMetadataNode(TIFF_DOUBLE_TAG);
			subNode.setAttribute(VALUE_ATTR, values[i] + "");
			doublesNode.appendChild(subNode);
		}

		modelTiePointNode.appendChild(doublesNode);
		return modelTiePointNode;
	}

	/**
	 * A node without a number attribute gets tag Integer.MAX_VALUE. The first TIFFField under root
	 * with the same number is swapped out; if none matches, the node is appended at the end.
	 */
	public void replaceNode(IIOMetadataNode root,
			IIOMetadataNode insertingNode) {
		boolean inserted = false;
		Node insertNumber = insertingNode.getAttributes()
				.getNamedItem(NUMBER_ATTR);
		int tag = Integer.MAX_VALUE;
		if (insertNumber != null) {
			tag = Integer.parseInt(insertNumber.getNodeValue());
		}

		NodeList children = root.getElementsByTagName(TIFF_FIELD_TAG);
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			Node number = child.getAttributes().getNamedItem(NUMBER_ATTR);
			if (number != null) {
				int num = Integer.parseInt(number.getNodeValue());
				if (num == tag) {
					root.replaceChild(insertingNode, child);
					inserted = true;
					break;
				}
			}
		}

		if (!inserted) {
			root.appendChild(insertingNode);
		}

	}

	/**
	 * Inserts before the first TIFFField whose number is greater than the new node's, so fields
	 * already in ascending order stay in order. Otherwise the node goes at the end, including when
	 * it has no number.
	 */
	public void insertNode(IIOMetadataNode root, IIOMetadataNode insertingNode) {
		boolean inserted = false;
		Node insertNumber = insertingNode.getAttributes()
				.getNamedItem(NUMBER_ATTR);
		int tag = Integer.MAX_VALUE;
		if (insertNumber != null) {
			tag = Integer.parseInt(insertNumber.getNodeValue());
		}

		NodeList children = root.getElementsByTagName(TIFF_FIELD_TAG);
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			Node number = child.getAttributes().getNamedItem(NUMBER_ATTR);
			if (number != null) {
				int num = Integer.parseInt(number.getNodeValue());
				if (num > tag) {
					root.insertBefore(insertingNode, child);
					inserted = true;
					break;
				}
			}
		}

		if (!inserted)
			root.appendChild(insertingNode);

	}

	/**
	 * Prints the node name, its attributes as name-value pairs, then its children recursively,
	 * indenting by one space per depth level.
	 */
	public void printMetaDataNode(Node node, int depth) {
		String prefix = "";
		for (int k = 0; k < depth; k++)
			prefix += " ";
		NodeList list = node.getChildNodes();
		NamedNodeMap nnm = node.getAttributes();
		String name = node.getNodeName();
		System.out.println(prefix + name);
		if (nnm.getLength() > 0) {
			System.out.println(prefix + "Attributes:");
			for (int i = 0; i < nnm.getLength(); i++) {
				Node attNode = nnm.item(i);
				System.out.println(prefix + attNode.getNodeName() + ", "
						+ attNode.getNodeValue());
			}
			System.out.println(prefix + "End Attributes");
		}
		if (list.getLength() > 0) {
			System.out.println(prefix + "Children");
			for (int j = 0; j < list.getLength(); j++) {
				printMetaDataNode(list.item(j), depth + 1);
			}
			System.out.println(prefix + "End Children");
		}
	}
}
