/*
 * Modal dialog that asks for a new template name and whether to base the template on the selected
 * entry, with that checkbox ticked by default. A caller is expected to call configure to clear the
 * OK flag and preset the fields, show the dialog, and after it closes read okSelected, getName and
 * useSelectedAsModel. Only the OK button sets the flag; Cancel and the window close box just hide
 * and dispose, so the flag stays false from configure. Disposing releases the native window but
 * keeps the Swing components, so their values can still be read afterwards.
 */
package velrabex;

import javax.swing.JDialog;

public class NewTemplateInfoDialog extends JDialog {
    
    /** Creates new form NewTemplateInfoDialog.
    @param parent parent Dialog
    @param modal true if modal needed
     */
    public NewTemplateInfoDialog(java.awt.Dialog parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        mainPanel = new javax.swing.JPanel();
        inputPanel = new javax.swing.JPanel();
        namePanel = new javax.swing.JPanel();
        nameLabel = new javax.swing.JLabel();
        nameTextField = new javax.swing.JTextField();
        useSelectedPanel = new javax.swing.JPanel();
        useSelectedCheckBox = new javax.swing.JCheckBox();
        buttonPanel = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        getContentPane().setLayout(new java.awt.BorderLayout(5, 5));

        setTitle("New template");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        mainPanel.setLayout(new java.awt.BorderLayout(5, 5));

        mainPanel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(5, 5, 5, 5)));
        inputPanel.setLayout(new java.awt.BorderLayout(5, 5));

        namePanel.setLayout(new java.awt.BorderLayout(5, 5));

        nameLabel.setText("New template name:");
        namePanel.add(nameLabel, java.awt.BorderLayout.WEST);

        nameTextField.setColumns(20);
        namePanel.add(nameTextField, java.awt.BorderLayout.CENTER);

        inputPanel.add(namePanel, java.awt.BorderLayout.CENTER);

        // Ticked by default, so if configure is never called the dialog proposes modelling the new
        // template on the selected entry.
        useSelectedCheckBox.setSelected(true);
        useSelectedCheckBox.setText("Model template after selected entry");
        useSelectedPanel.add(useSelectedCheckBox);

        inputPanel.add(useSelectedPanel, java.awt.BorderLayout.SOUTH);

        mainPanel.add(inputPanel, java.awt.BorderLayout.CENTER);

        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(okButton);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(cancelButton);

        mainPanel.add(buttonPanel, java.awt.BorderLayout.SOUTH);

        // Placing the form in NORTH keeps it at its preferred height; if the dialog is made
        // taller, the extra space stays empty below the buttons instead of stretching the text
        // field.
        getContentPane().add(mainPanel, java.awt.BorderLayout.NORTH);

        pack();
    }
    
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // The flag is set before hiding because, for a modal dialog, hiding releases the caller
        // blocked in show, which can then read okSelected straight away.
        okSelected = true;
        setVisible(false);
        dispose();
    }
    
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        setVisible(false);
        dispose();
    }
    
    /** Closes the dialog */
    final void closeDialog(java.awt.event.WindowEvent evt) {
        setVisible(false);
        dispose();
    }
    
    /** Resets the OK state and fills in the initial name and model choice. */
    public void configure(String name, boolean useSelected) {
        // Clearing the flag here lets one instance be shown again: without it, an OK from an
        // earlier showing would still read as true after a Cancel.
        okSelected = false;
        nameTextField.setText(name);
        useSelectedCheckBox.setSelected(useSelected);
    }
    
    /** @return true if the dialog was closed with OK */
    public boolean okSelected() {
        return okSelected;
    }
    
    /**
    @return name of the template
     */
    public String getName() {
        // Returns the text exactly as typed, untrimmed and possibly empty. Because this overrides
        // Component.getName, any code asking the dialog for its component name gets this text
        // instead.
        return nameTextField.getText();
    }
    
    public boolean useSelectedAsModel() {
        return useSelectedCheckBox.isSelected();
    }
    
    /** main method for test
    @param args not used
     */
    public static void main(String args[]) {
        // The parent is a fresh JDialog that is never shown; the modal show blocks until this
        // dialog is closed.
        new NewTemplateInfoDialog(new JDialog(), true).show();
    }
    
    
    private javax.swing.JPanel mainPanel;
    private javax.swing.JPanel inputPanel;
    private javax.swing.JPanel namePanel;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JTextField nameTextField;
    private javax.swing.JPanel useSelectedPanel;
    private javax.swing.JCheckBox useSelectedCheckBox;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JButton okButton;
    private javax.swing.JButton cancelButton;
    
    private boolean okSelected;
    
}
