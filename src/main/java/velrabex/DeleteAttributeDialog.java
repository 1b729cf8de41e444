/*
 * Modal prompt that asks whether to remove only the chosen attribute values or every value of the
 * chosen attributes. A ButtonGroup keeps exactly one of the two radio buttons selected, and
 * deleteSelectedValues reports which one. configure sets the message and choice and clears
 * okSelected before each use. The caller reads okSelected and deleteSelectedValues after the
 * dialog closes; only OK sets the flag, so Cancel and closing the window leave it false.
 */
package velrabex;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public class DeleteAttributeDialog extends JDialog
{
    public DeleteAttributeDialog(Frame parent, boolean modal)
    {
        super(parent, modal);
        initComponents();
    }
    
    private void initComponents()//GEN-BEGIN:initComponents
    {
        choiceButtonGroup = new ButtonGroup();
        topPanel = new JPanel();
        labelPanel = new JPanel();
        messageLabel = new JLabel();
        choicePanel = new JPanel();
        radioPanel = new JPanel();
        selectedValuesRadioButton = new JRadioButton();
        allValuesRadioButton = new JRadioButton();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        getContentPane().setLayout(new BorderLayout(5, 5));

        setTitle("Delete Attribute");
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));

        labelPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        messageLabel.setText("One or more attribute values have been selected for deletion");
        messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        labelPanel.add(messageLabel);

        topPanel.add(labelPanel);

        choicePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 20, 5));

        // Two rows, one radio button in each.
        radioPanel.setLayout(new GridLayout(2, 0));

        // The narrower delete is the default choice until configure changes it.
        selectedValuesRadioButton.setSelected(true);
        selectedValuesRadioButton.setText("Delete only the selected attribute values");
        choiceButtonGroup.add(selectedValuesRadioButton);
        radioPanel.add(selectedValuesRadioButton);

        allValuesRadioButton.setText("Delete all values for the selected attributes");
        choiceButtonGroup.add(allValuesRadioButton);
        radioPanel.add(allValuesRadioButton);

        choicePanel.add(radioPanel);

        topPanel.add(choicePanel);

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

        topPanel.add(buttonPanel);

        getContentPane().add(topPanel, BorderLayout.NORTH);

        pack();
    }//GEN-END:initComponents

    private void cancelButtonActionPerformed(ActionEvent evt)
    {
        setVisible(false);
        dispose();
    }

    private void okButtonActionPerformed(ActionEvent evt)
	{
		// The flag is set before hiding, so it is already in place when the caller's blocking show
		// returns.
		okSelected = true;
        setVisible(false);
        dispose();
    }

    /** Closes the dialog */
    final void closeDialog(WindowEvent evt)
    {
        setVisible(false);
        dispose();
    }

	/**
	 * True for "only the selected values"; false means all values of the selected attributes.
	 */
	public boolean deleteSelectedValues()
	{
		return selectedValuesRadioButton.isSelected();
	}

    /**
    * @param args the command line arguments
    */
    public static void main (String args[]) 
    {
        new DeleteAttributeDialog (new JFrame(), true).show ();
    }

    /**
     * doClick selects the button as a user click would, and the ButtonGroup then deselects the
     * other one. okSelected is reset so an OK from an earlier showing is not read.
     */
    public void configure(String message, boolean selectedValues)
    {
        messageLabel.setText(message);
        if (selectedValues)
            selectedValuesRadioButton.doClick();
        else
            allValuesRadioButton.doClick();
        okSelected = false;
    }

    public boolean okSelected()
    {
        return okSelected;
    }

    /**
     * Lets a caller clear or set the flag outside configure.
     */
    public void setOkSelected(boolean okSelected)
    {
        this.okSelected = okSelected;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private ButtonGroup choiceButtonGroup;
    private JPanel topPanel;
    private JPanel labelPanel;
    private JLabel messageLabel;
    private JPanel choicePanel;
    private JPanel radioPanel;
    private JRadioButton selectedValuesRadioButton;
    private JRadioButton allValuesRadioButton;
    private JPanel buttonPanel;
    private JButton okButton;
    private JButton cancelButton;
    // End of variables declaration//GEN-END:variables

    private boolean okSelected = false;
}
