/*
 * Asks for a bind DN and a password in a small dialog with OK and Cancel. A caller presets the
 * fields with setBindDN and setPassword, shows the dialog, then checks okToProceed before reading
 * getBindDN and getPassword. Only the OK button sets okToProceed to true; Cancel and closing the
 * window leave it unchanged. All three paths end in closeDialog, which hides and disposes the
 * window.
 */
package velrabex;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

//The BindInfoDialog class is a dialog where you specify bind DN and password for connecting to an LDAP server.
public class BindInfoDialog extends JDialog {

    private JPanel topPanel;
    
    private JPanel inputPanel;
    private JPanel leftInputPanel;
    private JLabel bindDNLabel;
    private JLabel passwordLabel;
    private JPanel rightInputPanel;
    private JTextField bindDNTextField;
    private JPasswordField passwordTextField;
    
    private JPanel buttonPanel;
    private JButton okButton;
    private JButton cancelButton;
    
    /**
     * Starts false and is never reset by the dialog itself, so a reused instance keeps true from
     * an earlier OK unless setOkToProceed(false) is called.
     */
    private boolean okToProceed;

    public BindInfoDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    private void initComponents() {
        topPanel = new JPanel();
        inputPanel = new JPanel();
        leftInputPanel = new JPanel();
        bindDNLabel = new JLabel();
        passwordLabel = new JLabel();
        rightInputPanel = new JPanel();
        bindDNTextField = new JTextField();
        passwordTextField = new JPasswordField();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        getContentPane().setLayout(new BorderLayout(5, 5));

        setTitle("Bind Information");
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        topPanel.setLayout(new BoxLayout(topPanel,BoxLayout.Y_AXIS));
        topPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));

        inputPanel.setLayout(new BorderLayout(5, 5));

        // Two rows, with the column count derived from the components added. The right panel uses
        // the same grid so each label lines up with its field.
        leftInputPanel.setLayout(new GridLayout(2, 0, 5, 5));

        bindDNLabel.setText("Bind DN:");
        bindDNLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        leftInputPanel.add(bindDNLabel);

        passwordLabel.setText("Password:");
        passwordLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        leftInputPanel.add(passwordLabel);

        inputPanel.add(leftInputPanel, BorderLayout.WEST);

        rightInputPanel.setLayout(new GridLayout(2, 0, 5, 5));

        bindDNTextField.setColumns(15);
        rightInputPanel.add(bindDNTextField);

        passwordTextField.setColumns(15);
        rightInputPanel.add(passwordTextField);

        inputPanel.add(rightInputPanel, BorderLayout.CENTER);

        topPanel.add(inputPanel);

        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 10));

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

        // Placed at NORTH so extra height from resizing goes to the empty center instead of
        // stretching the fields.
        getContentPane().add(topPanel, BorderLayout.NORTH);

        // Sizes the window to the preferred sizes of its panels, including the 15-column fields.
        pack();
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        closeDialog(null);
    }

    /**
     * The flag is set before closing so it is already true when a modal show returns to the
     * caller.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        okToProceed = true;
        closeDialog(null);
    }

    /** Closes the dialog */
    final void closeDialog(WindowEvent evt) {
        setVisible(false);
        dispose();
    }

    /**
     * Opens the dialog on its own under a new, never-shown frame for manual testing; because it is
     * modal, show blocks until it closes.
     */
    public static void main(String args[]) {
        new BindInfoDialog(new JFrame(), true).show();
    }
    
    /**
     * Meaningful after a modal show returns; true only if OK was pressed since the flag was last
     * cleared.
     */
    public boolean okToProceed() {
        return okToProceed;
    }
    
    public void setOkToProceed(boolean okToProceed) {
        this.okToProceed = okToProceed;
    }
    
    public void setBindDN(String bindDN) {
        bindDNTextField.setText(bindDN);
    }

    public void setPassword(String password) {
        passwordTextField.setText(password);
    }

    public String getBindDN() {
        return bindDNTextField.getText();
    }

    public String getPassword() {
        // The field hands back a char array, which is turned into a new String here.
        return String.valueOf(passwordTextField.getPassword());
    }
    
}
