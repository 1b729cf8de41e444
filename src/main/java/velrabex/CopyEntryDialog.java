/*
 * Modal form that collects the settings for copying a directory entry: a new parent DN, a new
 * value for the RDN, a number of copies, and whether descendants are copied too. configure fills
 * the fields and clears the OK flag before each showing. After the dialog closes, the caller
 * checks okSelected and reads the getters. Only the OK button sets the flag, so both Cancel and
 * closing the window read as cancelled.
 */
package velrabex;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class CopyEntryDialog extends JDialog
{
    public CopyEntryDialog(Frame parent, boolean modal)
    {
        super(parent, modal);
        initComponents();
    }
    
    private void initComponents()//GEN-BEGIN:initComponents
    {
        topPanel = new JPanel();
        leftPanel = new JPanel();
        parentLabel = new JLabel();
        rdnLabel = new JLabel();
        numCopiesLabel = new JLabel();
        blankLabel = new JLabel();
        rightPanel = new JPanel();
        parentTextField = new JTextField();
        rdnTextField = new JTextField();
        numCopiesTextField = new JTextField();
        withChildrenCheckBox = new JCheckBox();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        setTitle("Copy Entry");
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        topPanel.setLayout(new BorderLayout(5, 5));

        leftPanel.setLayout(new GridLayout(0, 1, 5, 5));

        parentLabel.setText("New parent DN:");
        parentLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        leftPanel.add(parentLabel);

        rdnLabel.setText("New RDN value:");
        rdnLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        leftPanel.add(rdnLabel);

        numCopiesLabel.setText("Number of copies:");
        numCopiesLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        leftPanel.add(numCopiesLabel);

        // This empty label fills the fourth grid row, so the three labels line up with the three
        // text fields and the checkbox on the right.
        leftPanel.add(blankLabel);

        topPanel.add(leftPanel, BorderLayout.WEST);

        rightPanel.setLayout(new GridLayout(0, 1, 5, 5));

        rightPanel.add(parentTextField);

        rightPanel.add(rdnTextField);

        rightPanel.add(numCopiesTextField);

        // Descendants are copied by default until configure says otherwise.
        withChildrenCheckBox.setSelected(true);
        withChildrenCheckBox.setText("Copy descendants too?");
        rightPanel.add(withChildrenCheckBox);

        topPanel.add(rightPanel, BorderLayout.CENTER);

        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(okButton);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(cancelButton);

        topPanel.add(buttonPanel, BorderLayout.SOUTH);

        getContentPane().add(topPanel, BorderLayout.NORTH);

        pack();
    }//GEN-END:initComponents

    private void cancelButtonActionPerformed(ActionEvent evt)
    {
		closeDialog(null);
    }

    private void okButtonActionPerformed(ActionEvent evt)
    {
		// The flag is set before closing, so it is already true when the caller's modal show
		// returns.
		okSelected = true;
		closeDialog(null);
    }

    /** Closes the dialog */
    final void closeDialog(WindowEvent evt)
    {
        setVisible(false);
        dispose();
    }

	/**
	 * Resets every field for a new copy and clears okSelected so an OK from an earlier showing is
	 * not reused. The RDN label takes the attribute name: rdnName "cn" gives "New cn value:". pack
	 * then resizes the dialog to fit the new label width.
	 */
	public void configure(String parentDN, String rdnName, String rdnValue,
		int numCopies, boolean copyChildren, String title)
	{
		setTitle(title);
		parentTextField.setText(parentDN);
		rdnLabel.setText("New " + rdnName + " value:");
		rdnTextField.setText(rdnValue);
		numCopiesTextField.setText(Integer.toString(numCopies));
		withChildrenCheckBox.setSelected(copyChildren);
		okSelected = false;
		pack();
	}

	/**
	 * Returns the raw text; no DN syntax is checked here.
	 */
	public String getParentDN()
	{
		return parentTextField.getText();
	}

	public String getRDNValue()
	{
		return rdnTextField.getText();
	}

	/**
	 * Parses the count leniently. "5" gives 5, while "0", "-3", an empty field or "abc" all give
	 * 1, so callers always get at least one copy.
	 */
	public int getNumCopies()
	{
		String nc = numCopiesTextField.getText();
		int numCopies = 1;
		try
		{
			numCopies = Integer.parseInt(nc);
			if (numCopies < 1)
				numCopies = 1;
		}
		catch (NumberFormatException nfe)
		{
			numCopies = 1;
		}
		return numCopies;
	}

	public boolean copyChildren()
	{
		return withChildrenCheckBox.isSelected();
	}

	public boolean okSelected()
	{
		return okSelected;
	}

    /**
    * @param args the command line arguments
    */
    public static void main (String args[]) 
    {
        // Shows the dialog on its own, with a throwaway frame as owner.
        new CopyEntryDialog (new JFrame(), true).show ();
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel topPanel;
    private JPanel leftPanel;
    private JLabel parentLabel;
    private JLabel rdnLabel;
    private JLabel numCopiesLabel;
    private JLabel blankLabel;
    private JPanel rightPanel;
    private JTextField parentTextField;
    private JTextField rdnTextField;
    private JTextField numCopiesTextField;
    private JCheckBox withChildrenCheckBox;
    private JPanel buttonPanel;
    private JButton okButton;
    private JButton cancelButton;
    // End of variables declaration//GEN-END:variables
    
    private boolean okSelected;
}
