/*
 * Keeps TIFF and GeoTIFF tag and GeoKey numbers as instance fields and builds GeoKeyDirectory
 * arrays from key and value lists. When the class is loaded, it takes every ImageIO reader and
 * writer provider of the com.sun.imageio.plugins.tiff package out of the default registry.
 * geoKeyDirectory points each double key at GeoDoubleParams through its index in doubleKeys, so
 * the double array the caller writes must follow the order of doubleKeys.
 */
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.spi.IIORegistry;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.spi.ImageWriterSpi;

/* TIFF and GeoTIFF tag and GeoKey numbers */
public class TagNumbers
{
	public int ImageDescription_TAG = 270;
	public int ColorMap_TAG = 320;
	public int ModelPixelScaleTag_TAG = 33550;
	public int ModelTiePointTag_TAG = 33922;
	public int GeoKeyDirectory_TAG = 34735;
	public int GeoDoubleParams_TAG = 34736;
	public int GeoAsciiParams_TAG = 34737;

	public int GTModelTypeGeoKey = 1024;
	public int GTRasterTypeGeoKey = 1025;
	public int GTCitationGeoKey = 1026;
	public int GeographicTypeGeoKey = 2048;
	public int ProjectedCSTypeGeoKey = 3072;
	public int ProjectionGeoKey = 3074;
	public int ProjCoordTransGeoKey = 3075;
	public int ProjLinearUnitsGeoKey = 3076;
	public int ProjStdParallel1GeoKey = 3078;
	public int ProjStdParallel2GeoKey = 3079;
	public int ProjNatOriginLongGeoKey = 3080;
	public int ProjNatOriginLatGeoKey = 3081;
	public int ProjFalseEastingGeoKey = 3082;
	public int ProjFalseNorthingGeoKey = 3083;
	public int ProjFalseOriginLongGeoKey = 3084;
	public int ProjFalseOriginLatGeoKey = 3085;
	public int ProjFalseOriginEastingGeoKey = 3086;
	public int ProjFalseOriginNorthingGeoKey = 3087;
	public int ProjCenterLongGeoKey = 3088;

	// the code uses jai-imageio's TIFF reader and writer classes: take the JDK's own TIFF plug-in out of ImageIO's way
	static {
		IIORegistry registry = IIORegistry.getDefaultInstance();
		Class[] categories = {ImageReaderSpi.class, ImageWriterSpi.class};
		for (int i = 0; i < categories.length; i++) {
			// The matching providers are collected first and deregistered afterwards, so the
			// registry is never changed while its iterator is running.
			Vector jdkTiff = new Vector();
			for (Iterator it = registry.getServiceProviders(categories[i], false); it.hasNext();) {
				Object spi = it.next();
				if (spi.getClass().getName().startsWith("com.sun.imageio.plugins.tiff"))
					jdkTiff.add(spi);
			}
			for (int j = 0; j < jdkTiff.size(); j++)
				registry.deregisterServiceProvider(jdkTiff.get(j), categories[i]);
		}
	}

	/* GeoKeyDirectory (tag 34735): one entry for each short key with a value (keys[i] -> values[i][0])
	   and for each double key (doubleKeys[i] -> GeoDoubleParams[i]), in ascending key order */
	public char[] geoKeyDirectory(int[] keys, char[][] values, int[] doubleKeys)
	{
		// Sized for the worst case, with every key present, after a 4-entry header; the array is
		// trimmed at the end.
		char[] dir = new char[4 + 4 * (keys.length + doubleKeys.length)];
		int n = 0;
		// Scanning keys 1024..4095 in turn puts entries in ascending key order, whatever order the
		// caller used; keys outside that range are dropped.
		for (int key = 1024; key < 4096; key++) {
			for (int i = 0; i < keys.length; i++)
				if (keys[i] == key && values[i] != null) {
					n++;
					// The location dir[4n+1] stays 0, which means the value is held in the entry
					// itself.
					dir[4 * n] = (char) key; dir[4 * n + 2] = 1; dir[4 * n + 3] = values[i][0];
				}
			for (int i = 0; i < doubleKeys.length; i++)
				if (doubleKeys[i] == key) {
					n++;
					// The entry names GeoDoubleParams and gives i as the offset into it.
					dir[4 * n] = (char) key; dir[4 * n + 1] = (char) GeoDoubleParams_TAG; dir[4 * n + 2] = 1; dir[4 * n + 3] = (char) i;
				}
		}
		// Example: keys {1024, 3072}, both with values, and doubleKeys {3082} give n = 3, a
		// 16-char result, and entries at 4, 8 and 12 in key order.
		dir[0] = 1; dir[1] = 1; dir[2] = 2; dir[3] = (char) n;
		char[] out = new char[4 + 4 * n];
		System.arraycopy(dir, 0, out, 0, out.length);
		return out;
	}
}
