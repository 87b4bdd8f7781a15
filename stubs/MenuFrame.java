// Stand-in for MenuFrame, the masking window of a program that is not part of this project:
// only the members ConfirmStatus uses.
import java.awt.Frame;

public class MenuFrame extends Frame {
    MaskListPan maskListPan = new MaskListPan();
    SelFilePan selFilePan = new SelFilePan();

    static class MaskListPan {
        boolean fileStatus;
        void deleteControlPoint() { System.out.println("MenuFrame stand-in: deleteControlPoint"); }
        void maskImageFile() { System.out.println("MenuFrame stand-in: maskImageFile"); }
    }

    static class SelFilePan {
        TiffFinal tf = new TiffFinal();
    }
}
