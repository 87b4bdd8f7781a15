// Stand-in for MaskInfo, the main class of a masking program that is not part of this project:
// only the members ConfirmStatus uses.
public class MaskInfo {
    ProcTitlePan procTitlePan = new ProcTitlePan();
    int tmpIndex;

    static class ProcTitlePan {
        void activateButtons() { System.out.println("MaskInfo stand-in: activateButtons"); }
    }
}
