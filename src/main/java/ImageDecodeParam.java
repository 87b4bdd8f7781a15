import java.io.Serializable;

public interface ImageDecodeParam extends Cloneable, Serializable {}
