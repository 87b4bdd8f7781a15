/*
 * Marker type for encoding parameters that are also decode parameters, cloneable and serializable.
 */
import java.io.Serializable;

public interface ImageEncodeParam extends ImageDecodeParam, Cloneable, Serializable
{

}
