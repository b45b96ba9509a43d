/*
 * Shows a modal About dialog with the application icon on the left, the title, version and credit
 * text in the centre, and an OK button along the bottom. The constructor builds the whole layout,
 * and OK only hides the dialog.
 */
package lanvirex.db;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class AboutBox extends JDialog {
    String versionNo;
    public AboutBox(Frame frame, String versionNo) {
	// The dialog is modal, so while it is showing, input to the owning frame is blocked until OK
	// hides it.
	super(frame, "About COBrA", true);
	this.versionNo = versionNo;

	// The icon comes from a static field on DatabaseClientPanel, so that icon must be loaded
	// before this dialog is built.
	JLabel icon1 = new JLabel(DatabaseClientPanel.cobraicon);
	JPanel iconPanel = new JPanel();
	BevelBorder bevel = new BevelBorder(BevelBorder.RAISED);
	EmptyBorder empty = new EmptyBorder(5,5,5,5);
	icon1.setBorder(new CompoundBorder(bevel,empty));
	iconPanel.add(icon1);
	getContentPane().add(iconPanel,"West");

	String title = new String("COBrA Curation Tool: Ontology Version Manager");
	String credit = new String("Alex Example and Sam Sample 2006");
	// versionNo is inserted unchanged between the title line and the credit line, so the caller
	// controls its format.
	String program = title + "\n" + "Version " + versionNo + "\n" + credit;
        JTextArea text1 = new JTextArea(program);
	text1.setBorder(new EmptyBorder(5,10,5,10));
	text1.setFont(new Font("Helvetica", Font.BOLD, 12));
        text1.setEditable(false);
        // Setting the background to the dialog's own makes the read-only text areas look like
        // plain labels.
        text1.setBackground(this.getBackground());
	JPanel textPanel1 = new JPanel();
	textPanel1.setLayout(new BoxLayout(textPanel1, BoxLayout.Y_AXIS));
	textPanel1.add(text1);

        JTextArea text2 = 
	    new JTextArea("A tool for accessing the COBrA-CT ontology server\n" 
			  + "hosted by the School of Informatics, University of Edinburgh.\n");
	text2.setBorder(new EmptyBorder(5,10,5,10));
	text2.setFont(new Font("Arial", Font.PLAIN, 12));
        text2.setEditable(false);
        text2.setBackground(this.getBackground());
	textPanel1.add(text2);
	getContentPane().add(textPanel1,"Center");

	JButton button2 = new JButton("OK");
	button2.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		// The dialog is hidden, not disposed, so the same instance can be shown again with
		// setVisible(true).
		AboutBox.this.setVisible(false);}
	});
	JPanel okPanel = new JPanel();
	okPanel.add(button2);
	getContentPane().add(okPanel,"South");
	// pack sizes the dialog to its contents before resizing is turned off, which fixes the window
	// at that size.
	pack();
	setResizable(false);
    }
}
