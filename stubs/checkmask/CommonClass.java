// Stand-in for the masking program's CommonClass (checkmask), which is not part of this project:
// only the type of ProductInfo.app, which ProductInfo sets to null.
package checkmask;

public class CommonClass {
}
