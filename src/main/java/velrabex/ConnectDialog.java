/*
 * A Swing dialog collects the settings for one LDAP connection: a nickname, host and port, base
 * DN, SSL, optional bind credentials, and the referral, alias, search-limit and time-limit
 * preferences. The caller picks a mode with configureAsCreateDialog or configureAsEditDialog
 * before showing it. Those methods set the isCreateDialog flag that dataIsValid reads, and they
 * fill the widgets. The Fetch button calls Connection.getTopLevelDNs with the current host, port,
 * credentials and SSL flag, and fills the editable base DN combo with the result. OK validates the
 * input, hides and disposes the dialog, turns the radio choices and text into ints, and passes
 * everything to the parent's addConnection.
 */
package velrabex;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Every widget is held in a field so the event handlers, setFields and resetFields can read and
 * change it after initComponents has built it.
 */
public class ConnectDialog extends JDialog {
    /**
     * Each of the four groups makes its radio buttons mutually exclusive, so exactly one choice
     * per setting stays selected.
     */
    private ButtonGroup referralButtonGroup;
    private ButtonGroup maxResultsButtonGroup;
    private ButtonGroup clientTimeoutButtonGroup;
    private ButtonGroup aliasButtonGroup;
    private JPanel topPanel;
    private JPanel idPanel;
    private JPanel leftIdPanel;
    private JLabel idLabel;
    private JPanel rightIdPanel;
    private JTextField idTextField;
    private JPanel hostPanel;
    private JPanel leftHostPanel;
    private JLabel hostLabel;
    private JLabel baseDNLabel;
    private JLabel blankSSLLabel;
    private JPanel rightHostPanel;
    private JPanel hostAndPortPanel;
    private JTextField hostTextField;
    private JPanel portPanel;
    private JLabel portLabel;
    private JTextField portTextField;
    private JPanel baseDNPanel;
    private JComboBox baseDNComboBox;
    private JButton baseDNButton;
    private JCheckBox sslCheckBox;
    private JPanel bindPanel;
    private JPanel leftBindPanel;
    private JLabel bindLabel;
    private JLabel passwordLabel;
    private JLabel blankLabel;
    private JPanel rightBindPanel;
    private JTextField bindDNTextField;
    private JPasswordField passwordTextField;
    private JCheckBox promptForBindInfoCheckBox;
    private JPanel ldapPanel;
    private JPanel leftLdapPanel;
    private JLabel referralLabel;
    private JLabel aliasLabel;
    private JLabel maxResultsLabel;
    private JLabel timeoutLabel;
    private JPanel rightLdapPanel;
    private JPanel referralPanel;
    private JRadioButton followReferralsRadioButton;
    private JRadioButton noFollowReferralsRadioButton;
    private JPanel aliasRadioPanel;
    private JRadioButton neverRadioButton;
    private JRadioButton findingRadioButton;
    private JRadioButton searchingRadioButton;
    private JRadioButton alwaysRadioButton;
    private JPanel maxResultsPanel;
    private JPanel maxResultsRadioPanel;
    private JRadioButton noResultsLimitRadioButton;
    private JRadioButton resultsLimitRadioButton;
    private JTextField maxResultsTextField;
    private JLabel resultsLabel;
    private JPanel timeoutPanel;
    private JPanel clientTimeoutRadioPanel;
    private JRadioButton noClientTimeoutRadioButton;
    private JRadioButton clientTimeoutRadioButton;
    private JTextField clientTimeoutTextField;
    private JLabel millisecondsLabel;
    private JPanel buttonPanel;
    private JButton okButton;
    private JButton cancelButton;
    private Frame frame;
    /**
     * Used to check nickname uniqueness in create mode, and it receives the finished settings
     * through addConnection.
     */
    private ConnectionsDialog parent;

    public ConnectDialog(Frame frame, ConnectionsDialog parent, boolean modal) {
        super(frame, modal);
        this.frame = frame;
        this.parent = parent;
        // All widget fields are null until initComponents runs, so it must come before anything
        // that touches them, such as the next line.
        initComponents();

        // Gives the base DN entry the same font as the host field, so it looks like the other text
        // inputs.
        baseDNComboBox.setFont(hostTextField.getFont());
    }

    /**
     * Builds the widget tree. A vertical topPanel stacks four titled sections and a button row.
     * Each section is a BorderLayout with a grid of right-aligned labels WEST and a grid of inputs
     * CENTER.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        referralButtonGroup = new ButtonGroup();
        maxResultsButtonGroup = new ButtonGroup();
        clientTimeoutButtonGroup = new ButtonGroup();
        aliasButtonGroup = new ButtonGroup();
        topPanel = new JPanel();
        idPanel = new JPanel();
        leftIdPanel = new JPanel();
        idLabel = new JLabel();
        rightIdPanel = new JPanel();
        idTextField = new JTextField();
        hostPanel = new JPanel();
        leftHostPanel = new JPanel();
        hostLabel = new JLabel();
        baseDNLabel = new JLabel();
        blankSSLLabel = new JLabel();
        rightHostPanel = new JPanel();
        hostAndPortPanel = new JPanel();
        hostTextField = new JTextField();
        portPanel = new JPanel();
        portLabel = new JLabel();
        portTextField = new JTextField();
        baseDNPanel = new JPanel();
        baseDNComboBox = new JComboBox();
        baseDNButton = new JButton();
        sslCheckBox = new JCheckBox();
        bindPanel = new JPanel();
        leftBindPanel = new JPanel();
        bindLabel = new JLabel();
        passwordLabel = new JLabel();
        blankLabel = new JLabel();
        rightBindPanel = new JPanel();
        bindDNTextField = new JTextField();
        passwordTextField = new JPasswordField();
        promptForBindInfoCheckBox = new JCheckBox();
        ldapPanel = new JPanel();
        leftLdapPanel = new JPanel();
        referralLabel = new JLabel();
        aliasLabel = new JLabel();
        maxResultsLabel = new JLabel();
        timeoutLabel = new JLabel();
        rightLdapPanel = new JPanel();
        referralPanel = new JPanel();
        followReferralsRadioButton = new JRadioButton();
        noFollowReferralsRadioButton = new JRadioButton();
        aliasRadioPanel = new JPanel();
        neverRadioButton = new JRadioButton();
        findingRadioButton = new JRadioButton();
        searchingRadioButton = new JRadioButton();
        alwaysRadioButton = new JRadioButton();
        maxResultsPanel = new JPanel();
        maxResultsRadioPanel = new JPanel();
        noResultsLimitRadioButton = new JRadioButton();
        resultsLimitRadioButton = new JRadioButton();
        maxResultsTextField = new JTextField();
        resultsLabel = new JLabel();
        timeoutPanel = new JPanel();
        clientTimeoutRadioPanel = new JPanel();
        noClientTimeoutRadioButton = new JRadioButton();
        clientTimeoutRadioButton = new JRadioButton();
        clientTimeoutTextField = new JTextField();
        millisecondsLabel = new JLabel();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
setTitle("Connection Information");
setName("ConnectDialog");
// Closing from the window frame goes through closeDialog, which only hides and disposes, so the
// parent gets nothing, just as with Cancel.
addWindowListener(new WindowAdapter() {
    public void windowClosing(WindowEvent evt) {
        closeDialog(evt);
    }
});

// Y_AXIS stacks the sections top to bottom in the order they are added below.
topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));

idPanel.setLayout(new BorderLayout(5, 5));

idPanel.setBorder(new CompoundBorder(new TitledBorder("Identification"), new EmptyBorder(new Insets(5, 5, 5, 5))));
// GridLayout(0, 1) means a single column with as many rows as children. The left and right grids
// hold the same number of rows, so each label lines up with its field.
leftIdPanel.setLayout(new GridLayout(0, 1, 5, 5));

idLabel.setText("Connection nickname: ");
idLabel.setHorizontalAlignment(SwingConstants.TRAILING);
leftIdPanel.add(idLabel);

idPanel.add(leftIdPanel, BorderLayout.WEST);

rightIdPanel.setLayout(new GridLayout(0, 1, 5, 5));

idTextField.setColumns(10);
rightIdPanel.add(idTextField);

idPanel.add(rightIdPanel, BorderLayout.CENTER);

topPanel.add(idPanel);

hostPanel.setLayout(new BorderLayout(5, 5));

hostPanel.setBorder(new CompoundBorder(new TitledBorder("Host Information"), new EmptyBorder(new Insets(5, 5, 5, 5))));
// Three rows to match rightHostPanel: hostname, base DN, and an empty cell beside the SSL
// checkbox.
leftHostPanel.setLayout(new GridLayout(3, 0, 5, 5));

hostLabel.setText("Hostname: ");
hostLabel.setHorizontalAlignment(SwingConstants.TRAILING);
leftHostPanel.add(hostLabel);

baseDNLabel.setText("Base DN: ");
baseDNLabel.setHorizontalAlignment(SwingConstants.TRAILING);
leftHostPanel.add(baseDNLabel);

// The blank label fills the third left row so the SSL checkbox row keeps its alignment.
leftHostPanel.add(blankSSLLabel);

hostPanel.add(leftHostPanel, BorderLayout.WEST);

rightHostPanel.setLayout(new GridLayout(3, 0, 0, 5));

hostAndPortPanel.setLayout(new BorderLayout(5, 0));

hostTextField.setColumns(15);
hostAndPortPanel.add(hostTextField, BorderLayout.CENTER);

portPanel.setLayout(new BorderLayout(5, 0));

portLabel.setText("Port: ");
portLabel.setHorizontalAlignment(SwingConstants.TRAILING);
portPanel.add(portLabel, BorderLayout.WEST);

portTextField.setColumns(5);
// 389 is the default LDAP port. The SSL checkbox handler switches this field between 389 and 636.
portTextField.setText("389");
portPanel.add(portTextField, BorderLayout.CENTER);

hostAndPortPanel.add(portPanel, BorderLayout.EAST);

rightHostPanel.add(hostAndPortPanel);

baseDNPanel.setLayout(new BorderLayout(5, 0));

// Editable so a base DN can be typed as well as picked from the entries that Fetch loads.
baseDNComboBox.setEditable(true);
baseDNPanel.add(baseDNComboBox, BorderLayout.CENTER);

baseDNButton.setFont(new Font("Dialog", Font.PLAIN, 12));
baseDNButton.setText("Fetch");
baseDNButton.setMargin(new Insets(2, 2, 2, 2));
baseDNButton.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
        baseDNButtonActionPerformed(evt);
    }
});

baseDNPanel.add(baseDNButton, BorderLayout.EAST);

rightHostPanel.add(baseDNPanel);

sslCheckBox.setText("Secure connection using SSL");
sslCheckBox.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
        sslCheckBoxActionPerformed(evt);
    }
});

rightHostPanel.add(sslCheckBox);

hostPanel.add(rightHostPanel, BorderLayout.CENTER);

topPanel.add(hostPanel);

bindPanel.setLayout(new BorderLayout(5, 5));

bindPanel.setBorder(new CompoundBorder(new TitledBorder("Optional Bind Information"), new EmptyBorder(new Insets(5, 5, 5, 5))));
leftBindPanel.setLayout(new GridLayout(0, 1, 5, 5));

bindLabel.setText("Bind DN: ");
bindLabel.setHorizontalAlignment(SwingConstants.TRAILING);
bindLabel.setAlignmentX(1.0F);
leftBindPanel.add(bindLabel);

passwordLabel.setText("Password: ");
passwordLabel.setHorizontalAlignment(SwingConstants.TRAILING);
passwordLabel.setAlignmentX(1.0F);
leftBindPanel.add(passwordLabel);

// Keeps the left grid at three rows to sit beside the prompt checkbox.
leftBindPanel.add(blankLabel);

bindPanel.add(leftBindPanel, BorderLayout.WEST);

rightBindPanel.setLayout(new GridLayout(0, 1, 5, 5));

bindDNTextField.setColumns(15);
rightBindPanel.add(bindDNTextField);

passwordTextField.setColumns(15);
rightBindPanel.add(passwordTextField);

promptForBindInfoCheckBox.setText("Prompt for bind information at connect time");
rightBindPanel.add(promptForBindInfoCheckBox);

bindPanel.add(rightBindPanel, BorderLayout.CENTER);

topPanel.add(bindPanel);

ldapPanel.setLayout(new BorderLayout(5, 5));

ldapPanel.setBorder(new CompoundBorder(new TitledBorder("LDAP Preferences"), new EmptyBorder(new Insets(5, 5, 5, 5))));
leftLdapPanel.setLayout(new GridLayout(0, 1, 5, 5));

referralLabel.setText("Referral strategy:");
referralLabel.setHorizontalAlignment(SwingConstants.TRAILING);
referralLabel.setAlignmentX(1.0F);
leftLdapPanel.add(referralLabel);

aliasLabel.setText("Alias dereferencing:");
aliasLabel.setHorizontalAlignment(SwingConstants.TRAILING);
aliasLabel.setAlignmentX(1.0F);
leftLdapPanel.add(aliasLabel);

maxResultsLabel.setText("Search limit:");
maxResultsLabel.setHorizontalAlignment(SwingConstants.TRAILING);
maxResultsLabel.setAlignmentX(1.0F);
leftLdapPanel.add(maxResultsLabel);

timeoutLabel.setText("Operation time limit:");
timeoutLabel.setHorizontalAlignment(SwingConstants.TRAILING);
timeoutLabel.setAlignmentX(1.0F);
leftLdapPanel.add(timeoutLabel);

ldapPanel.add(leftLdapPanel, BorderLayout.WEST);

rightLdapPanel.setLayout(new GridLayout(0, 1, 5, 5));

referralPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

followReferralsRadioButton.setText("Follow");
referralButtonGroup.add(followReferralsRadioButton);
referralPanel.add(followReferralsRadioButton);

// Referrals default to not followed. resetFields restores the same choice.
noFollowReferralsRadioButton.setSelected(true);
noFollowReferralsRadioButton.setText("Don't follow");
referralButtonGroup.add(noFollowReferralsRadioButton);
referralPanel.add(noFollowReferralsRadioButton);

rightLdapPanel.add(referralPanel);

aliasRadioPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

// Alias dereferencing defaults to Never. okButtonActionPerformed also maps any unmatched selection
// to NEVER.
neverRadioButton.setSelected(true);
neverRadioButton.setText("Never");
aliasButtonGroup.add(neverRadioButton);
aliasRadioPanel.add(neverRadioButton);

findingRadioButton.setText("Finding");
aliasButtonGroup.add(findingRadioButton);
aliasRadioPanel.add(findingRadioButton);

searchingRadioButton.setText("Searching");
aliasButtonGroup.add(searchingRadioButton);
aliasRadioPanel.add(searchingRadioButton);

alwaysRadioButton.setText("Always");
aliasButtonGroup.add(alwaysRadioButton);
aliasRadioPanel.add(alwaysRadioButton);

rightLdapPanel.add(aliasRadioPanel);

maxResultsPanel.setLayout(new BorderLayout(5, 0));

maxResultsRadioPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

noResultsLimitRadioButton.setText("None");
maxResultsButtonGroup.add(noResultsLimitRadioButton);
noResultsLimitRadioButton.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
        noResultsLimitRadioButtonActionPerformed(evt);
    }
});

maxResultsRadioPanel.add(noResultsLimitRadioButton);

// A result limit is on by default, with 1000 in the enabled field below.
resultsLimitRadioButton.setSelected(true);
resultsLimitRadioButton.setText("Limit to:");
maxResultsButtonGroup.add(resultsLimitRadioButton);
resultsLimitRadioButton.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
        resultsLimitRadioButtonActionPerformed(evt);
    }
});

maxResultsRadioPanel.add(resultsLimitRadioButton);

maxResultsPanel.add(maxResultsRadioPanel, BorderLayout.WEST);

maxResultsTextField.setColumns(6);
maxResultsTextField.setText("1000");
maxResultsPanel.add(maxResultsTextField, BorderLayout.CENTER);

resultsLabel.setText("results");
maxResultsPanel.add(resultsLabel, BorderLayout.EAST);

rightLdapPanel.add(maxResultsPanel);

timeoutPanel.setLayout(new BorderLayout(5, 0));

clientTimeoutRadioPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

// No time limit by default, which is why the timeout field starts disabled.
noClientTimeoutRadioButton.setSelected(true);
noClientTimeoutRadioButton.setText("None");
clientTimeoutButtonGroup.add(noClientTimeoutRadioButton);
noClientTimeoutRadioButton.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
        noClientTimeoutRadioButtonActionPerformed(evt);
    }
});

clientTimeoutRadioPanel.add(noClientTimeoutRadioButton);

clientTimeoutRadioButton.setText("Limit to:");
clientTimeoutButtonGroup.add(clientTimeoutRadioButton);
clientTimeoutRadioButton.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
        clientTimeoutRadioButtonActionPerformed(evt);
    }
});

clientTimeoutRadioPanel.add(clientTimeoutRadioButton);

timeoutPanel.add(clientTimeoutRadioPanel, BorderLayout.WEST);

clientTimeoutTextField.setColumns(6);
// Starts disabled to match the None selection. The two timeout radio handlers toggle it.
clientTimeoutTextField.setEnabled(false);
timeoutPanel.add(clientTimeoutTextField, BorderLayout.CENTER);

millisecondsLabel.setText("ms");
timeoutPanel.add(millisecondsLabel, BorderLayout.EAST);

rightLdapPanel.add(timeoutPanel);

ldapPanel.add(rightLdapPanel, BorderLayout.CENTER);

topPanel.add(ldapPanel);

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

// NORTH keeps the sections at their preferred heights at the top if the dialog is made taller.
getContentPane().add(topPanel, BorderLayout.NORTH);

// Sizes the dialog to the preferred sizes of the laid-out components.
pack();
}//GEN-END:initComponents

    /**
     * Overwrites the port with the standard value for the chosen mode, replacing any custom port.
     * For example, a typed 10389 becomes 636 when SSL is checked, and 389 when it is unchecked
     * again.
     */
    private void sslCheckBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_sslCheckBoxActionPerformed
        if (sslCheckBox.isSelected()) {
            portTextField.setText("636");
        } else {
            portTextField.setText("389");
        }
    }//GEN-LAST:event_sslCheckBoxActionPerformed

    /**
     * Enabling and disabling the text field follows the radio choice. dataIsValid only reads the
     * field when Limit is selected.
     */
    private void clientTimeoutRadioButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_clientTimeoutRadioButtonActionPerformed
        clientTimeoutTextField.setEnabled(true);
    }//GEN-LAST:event_clientTimeoutRadioButtonActionPerformed

    private void noClientTimeoutRadioButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_noClientTimeoutRadioButtonActionPerformed
        clientTimeoutTextField.setEnabled(false);
    }//GEN-LAST:event_noClientTimeoutRadioButtonActionPerformed

    /**
     * Same pattern for the result limit: the field is editable only while Limit is selected.
     */
    private void resultsLimitRadioButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_resultsLimitRadioButtonActionPerformed
        maxResultsTextField.setEnabled(true);
    }//GEN-LAST:event_resultsLimitRadioButtonActionPerformed

    private void noResultsLimitRadioButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_noResultsLimitRadioButtonActionPerformed
        maxResultsTextField.setEnabled(false);
    }//GEN-LAST:event_noResultsLimitRadioButtonActionPerformed

    private void baseDNButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_baseDNButtonActionPerformed
        // Uses the current, unvalidated field values. The password chars become a String for the
        // call. The boolean that fetchDNs returns is not used here.
        fetchDNs(hostTextField.getText(), portTextField.getText(), bindDNTextField.getText(), String.valueOf(passwordTextField.getPassword()), sslCheckBox.isSelected());
    }//GEN-LAST:event_baseDNButtonActionPerformed

    /**
     * Checks each field in a fixed order, shows the first problem through MainFrame.showInfo and
     * returns false. It returns true only when every check passes.
     */
    private boolean dataIsValid() {
        // Determine if connect name exists already,
        // but only for create new connection
        if (isCreateDialog) {
            // This runs before the empty-name check, so an empty nickname is first looked up
            // through parent.nameExists("").
            if (parent.nameExists(idTextField.getText())) {
                MainFrame.showInfo(this, "A connection with the specified name already exists, please choose a different name");
                return false;
            }
        }

        if (isCreateDialog) {
            if (idTextField.getText().equals("")) {
                MainFrame.showInfo(this, "Please specify a connection nickname");
                return false;
            }
        }

        if (hostTextField.getText().equals("")) {
            MainFrame.showInfo(this, "Please specify a hostname");
            return false;
        }

        if (portTextField.getText().equals("")) {
            MainFrame.showInfo(this, "Please specify a port");
            return false;
        }
        try {
            // Negative numbers are rejected, but 0 and any value up to Integer.MAX_VALUE pass.
            // Text like "abc" or "3.5" falls to the NumberFormatException branch.
            int port = Integer.parseInt(portTextField.getText());
            if (port < 0) {
                MainFrame.showInfo(this, "Please specify a positive port number");
                return false;
            }
        } catch (NumberFormatException ne) {
            MainFrame.showInfo(this, "Please specify a valid port number");
            return false;
        }

        // getSelectedItem is null when nothing is selected, for example after resetFields or a
        // Fetch that cleared the list.
        if ((baseDNComboBox.getSelectedItem() == null) || baseDNComboBox.getSelectedItem().equals("")) {
            MainFrame.showInfo(this, "Please specify a base DN");
            return false;
        }

        // An empty field gets its own message before the parse attempt below would report it as
        // invalid.
        if (resultsLimitRadioButton.isSelected() && maxResultsTextField.getText().equals("")) {
            MainFrame.showInfo(this, "Please specify maximum search results");
            return false;
        }

        if (resultsLimitRadioButton.isSelected()) {
            try {
                int res = Integer.parseInt(maxResultsTextField.getText());
                // The minimum is 1 here, unlike the port check. "0" is rejected, because 0 is how
                // okButtonActionPerformed encodes None.
                if (res < 1) {
                    MainFrame.showInfo(this, "Please specify a positive maximum search results number");
                    return false;
                }
            } catch (NumberFormatException ne) {
                MainFrame.showInfo(this, "Please specify a valid maximum search results number");
                return false;
            }
        }

        if (clientTimeoutRadioButton.isSelected() && clientTimeoutTextField.getText().equals("")) {
            MainFrame.showInfo(this, "Please specify operation time limit");
            return false;
        }

        if (clientTimeoutRadioButton.isSelected()) {
            try {
                int time = Integer.parseInt(clientTimeoutTextField.getText());
                // Same rule as the result limit: "0" is rejected and "1" or more passes. The value
                // is in milliseconds, per the label.
                if (time < 1) {
                    MainFrame.showInfo(this, "Please specify a positive operation time limit");
                    return false;
                }
            } catch (NumberFormatException ne) {
                MainFrame.showInfo(this, "Please specify a valid operation time limit");
                return false;
            }
        }

        return true;
    }

    /**
     * Invalid input leaves the dialog open with the message shown. Otherwise the dialog closes and
     * the parent gets the converted values.
     */
    private void okButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        if (!dataIsValid()) {
            return;
        }

        this.setVisible(false);
        // The widgets keep their values after dispose, so the reads below still work.
        this.dispose();

        int port;
        try {
            // After dataIsValid this parse succeeds, so the 389 fallback is only a guard.
            port = Integer.parseInt(portTextField.getText());
        } catch (NumberFormatException ne) {
            port = 389;
        }

        // alias dereferencing
        int alias;
        // Maps the selected radio to a ConnectionInfo constant. setFields does the reverse
        // mapping.
        if (findingRadioButton.isSelected()) {
            alias = ConnectionInfo.FINDING;
        } else if (searchingRadioButton.isSelected()) {
            alias = ConnectionInfo.SEARCHING;
        } else if (alwaysRadioButton.isSelected()) {
            alias = ConnectionInfo.ALWAYS;
        } else {
            alias = ConnectionInfo.NEVER;
        }

        int maxResults;
        // 0 stands for "no limit". setFields turns 0 back into the None radio, so saving and
        // editing round-trip. For example, Limit with 250 saves 250 and reopens as Limit with 250.
        if (noResultsLimitRadioButton.isSelected()) {
            maxResults = 0;
        } else {
            try {
                maxResults = Integer.parseInt(maxResultsTextField.getText());
            } catch (NumberFormatException ne) {
                maxResults = 0;
            }
        }

        int clientTimeout;
        if (noClientTimeoutRadioButton.isSelected()) {
            // The same 0-means-none encoding as maxResults. The catch only fires if validation was
            // bypassed.
            clientTimeout = 0;
        } else {
            try {
                clientTimeout = Integer.parseInt(clientTimeoutTextField.getText());
            } catch (NumberFormatException ne) {
                clientTimeout = 0;
            }
        }

        // In edit mode the nickname is the unchanged, read-only value, so the parent receives the
        // existing name with the new settings.
        parent.addConnection(idTextField.getText(), hostTextField.getText(), port, (String) baseDNComboBox.getSelectedItem(), bindDNTextField.getText(), String.valueOf(passwordTextField.getPassword()), promptForBindInfoCheckBox.isSelected(), followReferralsRadioButton.isSelected(), alias, maxResults, clientTimeout, sslCheckBox.isSelected());
    }//GEN-LAST:event_okButtonActionPerformed

    private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        this.setVisible(false);
        this.dispose();
    }//GEN-LAST:event_cancelButtonActionPerformed

    /**
     * The wait cursor is shown while fetchDNs makes its blocking directory call.
     */
    private void setWaitCursor() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    private void setDefaultCursor() {
        setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Returns false and does nothing if host is null or empty. Otherwise it parses the port,
     * falling back to 389, and asks Connection.getTopLevelDNs for entries with this dialog as the
     * owner window. It replaces the combo contents only when the result is non-null, so a null
     * result leaves the earlier entries. It returns true whenever a host was given, whatever the
     * lookup returned.
     */
    private boolean fetchDNs(String host, String s_port, String bindDN, String password, boolean useSSL) {
        if ((host == null) || host.equals("")) {
            return false;
        } else {
            setWaitCursor();
            int port;
            try {
                port = Integer.parseInt(s_port);
            } catch (NumberFormatException ne) {
                // A bad port string such as "" or "abc" quietly becomes 389 here. No message is
                // shown, unlike in dataIsValid.
                port = 389;
            }

            Object[] dns = Connection.getTopLevelDNs(host, port, bindDN, password, useSSL, this);
            if (dns != null) {
                // Clears the selection first, then empties the list and adds the fetched entries
                // in the order returned. For example, two entries become the two choices.
                baseDNComboBox.setSelectedIndex(-1);
                baseDNComboBox.removeAllItems();
                for (int i = 0; i < dns.length; i++) {
                    baseDNComboBox.addItem(dns[i]);
                }
            }
            setDefaultCursor();

            return true;
        }
    }

    /**
     * Package-visible close path used by the window listener. It does the same as Cancel.
     */
    final void closeDialog(WindowEvent evt) {//GEN-FIRST:event_closeDialog
        setVisible(false);
        dispose();
    }//GEN-LAST:event_closeDialog

    /**
     * Copies a ConnectionInfo into the widgets. The radio buttons are set with doClick rather than
     * setSelected so their action listeners run and enable or disable the limit fields to match.
     */
    public void setFields(ConnectionInfo ci) {
        idTextField.setText(ci.getName());
        hostTextField.setText(ci.getHost());
        portTextField.setText(Integer.toString(ci.getPort()));
        // Empties the list, then puts the saved base DN in as the selected value. Because the
        // combo is editable, a value that is not in the list is still shown.
        baseDNComboBox.removeAllItems();
        baseDNComboBox.setSelectedItem(ci.getBaseDN());
        sslCheckBox.setSelected(ci.useSSL());
        bindDNTextField.setText(ci.getBindDN());
        passwordTextField.setText(ci.getPassword());
        promptForBindInfoCheckBox.setSelected(ci.promptForBindInfo());
        if (ci.followReferrals()) {
            // The referral radios have no listeners, but doClick still selects the button within
            // its group.
            followReferralsRadioButton.doClick();
        } else {
            noFollowReferralsRadioButton.doClick();
        }

        if (ci.getAliasDeref() == ConnectionInfo.FINDING) {
            findingRadioButton.doClick();
        } else if (ci.getAliasDeref() == ConnectionInfo.SEARCHING) {
            searchingRadioButton.doClick();
        } else if (ci.getAliasDeref() == ConnectionInfo.ALWAYS) {
            alwaysRadioButton.doClick();
        } else {
            neverRadioButton.doClick();
        }

        // 0 means no limit. Any other value selects Limit and shows the number; for example, 500
        // gives Limit with "500".
        if (ci.getMaxResults() == 0) {
            noResultsLimitRadioButton.doClick();
        } else {
            resultsLimitRadioButton.doClick();
            maxResultsTextField.setText(Integer.toString(ci.getMaxResults()));
        }

        if (ci.getClientTimeout() == 0) {
            // Selecting None disables the field, and its old text is left as it was.
            noClientTimeoutRadioButton.doClick();
        } else {
            clientTimeoutRadioButton.doClick();
            clientTimeoutTextField.setText(Integer.toString(ci.getClientTimeout()));
        }
    }

    /**
     * Restores the defaults that initComponents sets: empty text, port 389, no SSL, no referrals,
     * Never, a 1000 result limit and no time limit.
     */
    public void resetFields() {
        idTextField.setText(null);
        hostTextField.setText(null);
        portTextField.setText("389");
        // An empty list and index -1 leave no base DN, so dataIsValid will ask for one until one
        // is typed or fetched.
        baseDNComboBox.removeAllItems();
        baseDNComboBox.setSelectedIndex(-1);
        sslCheckBox.setSelected(false);
        bindDNTextField.setText(null);
        passwordTextField.setText(null);
        promptForBindInfoCheckBox.setSelected(false);
        noFollowReferralsRadioButton.doClick();

        neverRadioButton.doClick();

        // doClick re-enables the field in case an earlier edit left None selected.
        resultsLimitRadioButton.doClick();
        maxResultsTextField.setText("1000");

        clientTimeoutTextField.setText(null);
        // Selecting None after clearing the text leaves the timeout field empty and disabled.
        noClientTimeoutRadioButton.doClick();
    }

    /**
     * Create mode: the nickname is editable, and dataIsValid checks it for duplicates and
     * emptiness. All fields are then reset to defaults.
     */
    public void configureAsCreateDialog() {
        isCreateDialog = true;
        idTextField.setEditable(true);
        resetFields();
    }

    /**
     * Edit mode: the nickname is locked, the duplicate and empty checks are skipped, and the
     * fields are filled from the given connection.
     */
    public void configureAsEditDialog(ConnectionInfo ci) {
        isCreateDialog = false;
        idTextField.setEditable(false);
        setFields(ci);
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Shows the dialog on its own with a new JFrame, no parent, modal, and in create mode
        // because isCreateDialog starts true.
        new ConnectDialog(new JFrame(), null, true).show();
    }
    /**
     * Set by the two configure methods and read only by dataIsValid. Its initial value means
     * create-mode rules apply until a configure method is called.
     */
    private boolean isCreateDialog = true;
}
