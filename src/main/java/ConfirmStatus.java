/*
 * Shows a fixed-layout confirmation window with two message lines and Ok and Cancel buttons, then
 * acts on the owning menu frame according to the action string. Ok with "Previous Menu" resets
 * shared state and closes the menu frame, Ok with "Delete CP" removes a control point, and Ok with
 * any other action sets the mask list's file flag. If that flag is true after a button press,
 * masking runs before the window closes.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//Class that gets called to display any information to the user
public class ConfirmStatus extends Frame implements ActionListener {

    Label statusBar1, statusBar2;
    Button okBut, cancelBtn;
    MaskInfo app;
    MenuFrame mfpIn;
    String action;

    public ConfirmStatus(MaskInfo app, MenuFrame mfpIn, String box1Msg,
	String box2Msg, String action) {
	super(" Confirmation Window");
	// With no layout manager, each component is placed only by the absolute bounds given below.
	setLayout(null);
	this.mfpIn = mfpIn;
	this.app = app;
	this.action = action;
	setBackground(new Color(236, 236, 217));
	setBounds(390, 349, 300, 100);
	// This replaces the height from setBounds with 120 pixels, so buttons at y 90 with height 25
	// end at 115 and still fit.
	setSize(300, 100 + 20);
	setResizable(false);

	statusBar1 = new Label(box1Msg, Label.CENTER);
	statusBar1.setBounds(4, 30, 250, 30);
	statusBar1.setFont(new Font("Dialog", Font.PLAIN, 14));
	statusBar1.setForeground(Color.blue);
	add(statusBar1);

	statusBar2 = new Label(box2Msg, Label.CENTER);
	statusBar2.setBounds(4, 65, 250, 30);
	statusBar2.setFont(new Font("Dialog", Font.PLAIN, 14));
	statusBar2.setForeground(Color.blue);
	add(statusBar2);

	okBut = new Button("Ok");
	okBut.setBounds(75, 90, 70, 25);
	okBut.setFont(new Font("Dialog", Font.PLAIN, 12));
	add(okBut);
	okBut.addActionListener(this);

	cancelBtn = new Button("Cancel");
	cancelBtn.setBounds(225, 90, 70, 25);
	cancelBtn.setFont(new Font("Dialog", Font.PLAIN, 12));
	add(cancelBtn);
	cancelBtn.addActionListener(this);

	addWindowListener(new java.awt.event.WindowAdapter() {
	    public void windowClosing(java.awt.event.WindowEvent e) {
		dispose();
	    }
	});
    }

    public void actionPerformed(ActionEvent evt) {
	if (evt.getSource() == okBut) {

	    System.out.println("  str3  = " + action);
	    if (action.equals("Previous Menu")) {

		app.procTitlePan.activateButtons();
		app.tmpIndex = -1;
		mfpIn.maskListPan.fileStatus = false;
		if (mfpIn.selFilePan.tf.width != 0) {
		    mfpIn.selFilePan.tf.flushMemory();
		}
		mfpIn.dispose();
	    } else if (action.equals("Delete CP")) {
                //control point removal
                mfpIn.maskListPan.deleteControlPoint();
            } else {
		mfpIn.maskListPan.fileStatus = true;
	    }
	}

	if (evt.getSource() == cancelBtn) {
	    if (action.equals("Delete CP")) {
	    }
	    if (action.equals("Mask Image")) {
		mfpIn.maskListPan.fileStatus = false;
	    }
	}

	System.out.println("    file status on confirm class = "
	    + mfpIn.maskListPan.fileStatus);

	// The flag is checked after either button, so Cancel with an action other than "Mask Image"
	// still starts masking if the flag was already true.
	if (mfpIn.maskListPan.fileStatus) {
	    System.out.println("    entered here.......");
	    statusBar1.setText("  File Masking under Progress...");
	    statusBar2.setText("  Please Wait...");
	    okBut.setEnabled(false);
	    cancelBtn.setEnabled(false);

	    // Masking runs on the calling thread before the labels are changed again.
	    mfpIn.maskListPan.maskImageFile();
	    statusBar1.setText("  File Masking Completed");
	    statusBar2.setText("  ");
	    okBut.setEnabled(true);
	    cancelBtn.setEnabled(true);

	}
	// Every press of either button closes this window.
	this.dispose();
    }


}
