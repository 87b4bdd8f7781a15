// Stand-in for JAI codec's JPEGEncodeParam (not served by any package registry): the quality
// ImageCodec's encoder gives ImageIO's JPEG writer.
public class JPEGEncodeParam implements ImageEncodeParam {
    float quality = 0.75f;

    public void setQuality(float quality) { this.quality = quality; }
}
