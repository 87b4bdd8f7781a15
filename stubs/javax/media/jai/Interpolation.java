// Stand-in for JAI's Interpolation (JAI core is not served by any package registry):
// only a type here, the "scale" of the JAI stand-in always takes the nearest neighbour.
package javax.media.jai;

public class Interpolation {
}
