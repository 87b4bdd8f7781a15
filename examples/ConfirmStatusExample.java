// Example caller of ConfirmStatus: the masking program's confirmation window for an action
// ("Mask Image", "Delete CP" or "Previous Menu"), on stand-ins of MaskInfo and MenuFrame.
// java ConfirmStatusExample "Mask Image"
public class ConfirmStatusExample {
    public static void main(String[] args) {
        ConfirmStatus cs = new ConfirmStatus(new MaskInfo(), new MenuFrame(), args[0] + " ?", "Press Ok or Cancel", args[0]);
        cs.setVisible(true);
    }
}
