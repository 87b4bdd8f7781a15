// Example caller of Export: a GeoTIFF subset of `minutes` around a lat/lon centre, and its JPEG.
// java ExportExample in.tif out.tif centerLat centerLon minutes overlap out.jpg
public class ExportExample {
    public static void main(String[] args) {
        ProductInfo pi = new GeneralClass().createPI(args[0]);
        Export ex = new Export(pi);
        ex.toGeoTiffSubset(args[0], args[1], Double.parseDouble(args[2]), Double.parseDouble(args[3]),
                Float.parseFloat(args[4]), Integer.parseInt(args[5]));
        ex.toJPG(args[1], args[6]);
    }
}
