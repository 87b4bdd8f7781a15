// Stand-in for JAI's ParameterBlockJAI (JAI core is not served by any package registry):
// the parameters are kept in the order they are set.
package javax.media.jai;

import java.awt.image.renderable.ParameterBlock;

public class ParameterBlockJAI extends ParameterBlock {
    public ParameterBlockJAI(String opName) {
    }

    public ParameterBlockJAI setParameter(String name, Object value) {
        add(value);
        return this;
    }
}
