// Stand-in for JAI's BorderExtenderConstant (JAI core is not served by any package registry):
// the constants the "border" of the JAI stand-in fills with, one per band.
package javax.media.jai;

public class BorderExtenderConstant {
    double[] constants;

    public BorderExtenderConstant(double[] constants) {
        this.constants = constants;
    }
}
