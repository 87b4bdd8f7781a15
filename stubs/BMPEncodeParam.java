// Stand-in for JAI codec's BMPEncodeParam (not served by any package registry): no parameters here.
public class BMPEncodeParam implements ImageEncodeParam {
}
