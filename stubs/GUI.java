// Stand-in for GUI, the program ImagePanel was made for (not part of this project):
// only the fields ImagePanel fills.
import javax.swing.JLabel;
import javax.swing.JTextField;

public class GUI {
    JTextField cenLatTextField = new JTextField(), cenLonTextField = new JTextField(), mapsheetTextField = new JTextField(),
            mapProjTextField = new JTextField(), resTextField = new JTextField(), imgHeightTextField = new JTextField(),
            imgWidthTextField = new JTextField();
    JLabel textInfo = new JLabel();
}
