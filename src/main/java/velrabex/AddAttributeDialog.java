package velrabex;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

/**
 * A dialog that allows the user to specify a new attribute to add to an entry.
 * The dialog allows the user to either select one of the standard attributes
 * (from the schema) from a list, or to enter a new attribute directly.
 */
public class AddAttributeDialog extends javax.swing.JDialog {  
    private ButtonGroup typeButtonGroup;
    private JPanel mainPanel;
    private JPanel topPanel;
    private JLabel nameLabel;
    private JComboBox nameComboBox;
    private JPanel radioPanel;
    private JRadioButton stringRadioButton;
    private JRadioButton binaryRadioButton;
    private JPanel buttonPanel;
    private JButton okButton;
    private JButton cancelButton;
    /**
     * Only the OK button sets this. Cancel and closing the window leave it false.
     */
    private boolean okSelected;
    
    /**
     * Items equal to these constants mark where each section starts in the combo box. They are
     * checked by reference, and getAttributeName never returns one as a name.
     */
    public static final String reqHeader = "--- Required attributes ---";
    public static final String optHeader = "--- Optional attributes ---";
    private SchemaChecker schemaChecker;
    
    /**
     * Creates a new AddAttributeDialog 
     * @param parent The parent of this dialog
     * @param modal Whether or not the dialog is modal */
    public AddAttributeDialog(Dialog parent, boolean modal){
        super(parent, modal);
        initComponents();      
    }
   
    /**
     * Creates a new AddAttributeDialog 
     * @param parent The parent of this dialog
     * @param modal Whether or not the dialog is modal */
    public AddAttributeDialog(Frame parent, boolean modal){
        super(parent, modal);
        initComponents();
    }

    /** 
     * Initialize components for this dialog.
     * This method is automatically called from the constructor.
     */ 
    private void initComponents()  {                                     
        typeButtonGroup = new ButtonGroup();
        mainPanel = new JPanel();
        // name
        topPanel = new JPanel();
        nameLabel = new JLabel();
        nameComboBox = new JComboBox();
        // radio
        radioPanel = new JPanel();
        stringRadioButton = new JRadioButton();
        binaryRadioButton = new JRadioButton();
        // button
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        setTitle("Add attribute");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        mainPanel.setLayout(new BorderLayout());

        mainPanel.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
        topPanel.setLayout(new BorderLayout(5, 5));
        
        nameLabel.setText("Attribute name:");
        topPanel.add(nameLabel, BorderLayout.WEST);
        
        nameComboBox.setMaximumRowCount(20);
        // Editable by default, so a name missing from the schema lists can be typed.
        // setEditable(false) restricts the choice to listed items.
        nameComboBox.setEditable(true);
        nameComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                nameComboBoxActionPerformed(evt);
            }
        });
        
        topPanel.add(nameComboBox, BorderLayout.CENTER);
        
        stringRadioButton.setSelected(true);
        stringRadioButton.setText("String");        
        typeButtonGroup.add(stringRadioButton);
        radioPanel.add(stringRadioButton);
        
        binaryRadioButton.setText("Binary");        
        typeButtonGroup.add(binaryRadioButton);
        radioPanel.add(binaryRadioButton);
        
        topPanel.add(radioPanel, BorderLayout.SOUTH);

        mainPanel.add(topPanel, BorderLayout.CENTER);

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

        mainPanel.add(buttonPanel, BorderLayout.SOUTH);

        getContentPane().add(mainPanel, BorderLayout.NORTH);

        pack();
    }

    // select the radio button matching the type of the chosen attribute name
    private void nameComboBoxActionPerformed(java.awt.event.ActionEvent evt) {                                             
       
        // Without a schema checker, choosing a name leaves the type buttons as the user set them.
        if(schemaChecker != null){
            String name = (String)nameComboBox.getSelectedItem();
            // Selecting a header must not change the type, because a header is not an attribute.
            if(name != reqHeader && name != optHeader)
                if(schemaChecker.isBinaryAttribute(name)){
                    // doClick selects through the button group, so the string button is
                    // deselected.
                    binaryRadioButton.doClick();
                }else {
                    stringRadioButton.doClick();
                }
        }
    }                                            

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        setVisible(false);
        dispose();
    }

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Set before hiding, so a caller blocked in a modal show() sees true once it returns.
        okSelected = true;
        setVisible(false);
        dispose();
    }
    
    /** Closes the dialog */
    final void closeDialog(WindowEvent evt){
        setVisible(false);
        dispose();
    }
    
    /**
     * Retrieves the name of the attribute to use
     * @return The name of the new attribute
     */
    public String getAttributeName(){
        // Holds typed text when editable. Nothing selected, as after configure() or
        // depopulateComboBox() until the user picks or types something, gives "" like a header.
        String name = (String)nameComboBox.getSelectedItem();
        if(name == null || name == reqHeader || name == optHeader)
            name = "";
        return name;
    }
    
    /**
     * Specifies which type of attribute should be used
     * @return <code>true</code> if the attribute is a string attribute,
     *  <code>false</code> if the attribute is a binary attribute.
     */
    public boolean useStringAttribute(){
        return stringRadioButton.isSelected();
    }
    
    /**
     * Populates the combo box with a list of available required and optional 
     * attributes
     * @param req A list of required attributes
     * @param opt A list of optional attributes
     */
    public void populateComboBox(Vector req, Vector opt){
        // Adding the first item to an empty model makes it the selection and fires an action
        // event. The header check in nameComboBoxActionPerformed keeps that from changing the type
        // buttons.
        nameComboBox.setSelectedIndex(-1);
        nameComboBox.removeAllItems();
        nameComboBox.addItem(reqHeader);
        // Both vectors must be non-null and hold only Strings, as getAttributeName reads Strings.
        for(int i = 0; i < req.size(); i++)
            nameComboBox.addItem(req.get(i));
        nameComboBox.addItem(optHeader);
        for(int i = 0; i < opt.size(); i++)
            nameComboBox.addItem(opt.get(i));
        // Repacking lets the dialog width follow the longest name added.
        pack();
    }
    
    /**
     * Removes all items from the attribute combo box
     */
    public void depopulateComboBox(){
        nameComboBox.setSelectedIndex(-1);
        nameComboBox.removeAllItems();
    }
    
    /**
     * If set to true, allows the user to enter a new attribute manually.
     * Otherwise, only predefined attributes from the directory schema
     * may be used.
     * @param b <code>true</code> if manual entry of new attributes is allowed.
     *  <code>false</code> otherwise.
     */
    public void setEditable(boolean b){
        nameComboBox.setEditable(b);
    }
    
    /**
     * Specifies an object to use to check if a specified attribute is 
     * binary.  If the specified name corresponds to
     * a binary attribute, the radio button for the binary attribute will be
     * clicked.  Otherwise, the string button will be clicked.
     * @param sc An object to use to check attribute types
     */
    public void setSchemaChecker(SchemaChecker sc){
        schemaChecker = sc;
    }
    
    /**
     * Determines if the OK button was selected when this dialog was closed.
     * @return <code>true</code> if the OK button was selected.
     *  <code>false</code> otherwise.
     */
    public boolean okSelected(){
        return okSelected;
    }
    
    /**
     * Resets the input fields in this dialog.  Should be called before the 
     * dialog is shown.
     */
    public void configure(){
        okSelected = false;
        stringRadioButton.setSelected(true);
        binaryRadioButton.setSelected(false);
        // Setting "" first clears text left in the editable field. Index -1 then leaves nothing
        // selected.
        nameComboBox.setSelectedItem("");
        nameComboBox.setSelectedIndex(-1);
        pack();
    }
        
    // for testing
    public static void main(String args[]){
        new AddAttributeDialog(new JDialog(), true).show();
    }
}
