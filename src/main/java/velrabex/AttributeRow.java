package velrabex;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/** 
 * Represents a row in the ManageEntryPanel.  Contains a label and a string
 *  or binary editor, corresponding to the name and value of an attribute,
 * respectively.  Also contains buttons for adding and removing new values for
 * this attribute.
 */
public class AttributeRow implements StringAttributeChangeTracker{    
    
    private String name;
    private AttributeValue value;
    private boolean addDelAllowed;
    private boolean includeTemplateButtons;
    private boolean isRDN = false;
    private boolean isRequired = false;
    
    private JLabel label;
    private JComponent editor;
    private JPanel buttonPanel;
    private JButton addButton;
    private JButton delButton;
    
    private JButton upButton;
    private JButton downButton;
    private JLabel rdnLabel;
    
    private ManageEntryDialog parent;
    
    private static Icon upArrowIcon;
    private static Icon downArrowIcon;
    private static Icon plusIcon;
    private static Icon minusIcon;
    
    /**
     * The icons are shared by all rows and loaded by the first row constructed. The flag is set
     * even when an image is missing, so that failure is reported once and not retried. The
     * affected buttons then get a null icon.
     */
    private static boolean iconsInited = false;
    
    private StringAttributeChangeTracker tracker = null;
    
     /** 
      * Constructs a new AttributeRow
      * @param parent The ManageEntryDialog that contains this row
      * @param name The name of the attribute
      * @param value The value of the attribute
      * @param addDelAllowed Determines whether add/remove buttons are allowed
      *  in this row
      * @param includeTemplateButtons Determines whether template buttons
      * (i.e. up and down arrows) should be included in this row
      * @param tracker A StringAttributeChangeTracker to notify when the
      * attribute has changed.
      */
    public AttributeRow(ManageEntryDialog parent,
                        String name, 
                        AttributeValue value, 
                        boolean addDelAllowed, 
                        boolean includeTemplateButtons,
                        StringAttributeChangeTracker tracker){
                        
        this.parent = parent;
        this.name = name;
        this.value = value;
        this.addDelAllowed = addDelAllowed;
        this.includeTemplateButtons = includeTemplateButtons;
        
        this.tracker = tracker;
        // Loading must come before the buttons below are created, because they take these icons.
        if(!iconsInited) {
            initIcons();
            iconsInited = true;
        }
        
        // This first label has no required or RDN marker. formatLabel rewrites it when
        // setIsRequired or setIsRDN is called.
        label = new JLabel(name + ":");
        label.setHorizontalAlignment(SwingConstants.TRAILING);
        
        // Binary editors get no tracker, so only string edits are reported.
        if(value.isBinary())
            editor = new BinaryAttributeEditor(value);
        else
            editor = new StringAttributeEditor(value, 
                tracker == null ? null : this);
        
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
        
        if(addDelAllowed){
            addButton = new JButton(plusIcon);
            addButton.setToolTipText("Add a new value for this attribute");
            addButton.setMargin(new Insets(0, 0, 0, 0));
            addButton.addActionListener(new java.awt.event.ActionListener() {
	        public void actionPerformed(java.awt.event.ActionEvent evt) {
                    addValueButtonActionPerformed(evt);
	        }
            });
            buttonPanel.add(addButton);

            delButton = new JButton(minusIcon);
            delButton.setToolTipText("Remove this attribute value");
            delButton.setMargin(new Insets(0, 0, 0, 0));
            delButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    deleteValueButtonActionPerformed(evt);
                }
            });
            buttonPanel.add(delButton);
        }
        
        if(includeTemplateButtons) {
            upButton = new JButton(upArrowIcon);
            upButton.setToolTipText("Move attribute or value up");
            upButton.setMargin(new Insets(0, 0, 0, 0));
            upButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    upButtonActionPerformed(evt);
                }
            });
            buttonPanel.add(upButton);
            
            downButton = new JButton(downArrowIcon);
            downButton.setToolTipText("Move attribute or value down");
            downButton.setMargin(new Insets(0, 0, 0, 0));
            downButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    downButtonActionPerformed(evt);
                }
            });
            buttonPanel.add(downButton);
        }
    }
    
    /** 
     * Receives a value change from this row's string editor and forwards it
     * to the tracker passed to the constructor, with this row as the source.
     * @param ar The AttributeRow that sent the event
     * @param oldVal The old value of the attribute
     * @param newVal The new value of the attribute
     */
    public void stringAttributeValueChanged(AttributeRow ar, 
                                            String oldVal, 
                                            String newVal){
        // The ar argument is ignored and this row is passed instead. tracker is non-null here
        // because the editor only receives this row when a tracker exists.
        tracker.stringAttributeValueChanged(this, oldVal, newVal);   
    }
    
    // Initializes icons used in the ManageEntryDialog
    private void initIcons(){
        // Errors are shown against the owning dialog. The catch also covers failures while
        // building an ImageIcon.
        try {
            URL url = this.getClass().getResource("uparrow.gif");
	    if(url != null){
                upArrowIcon = new ImageIcon(url,
                "Move attribute or value up");
            } else {
                MainFrame.showInfo(parent, "Error, couldn't find uparrow.gif");
            }

	    url = this.getClass().getResource("downarrow.gif");
	    if(url != null){
                downArrowIcon = new ImageIcon(url, 
                "Move attribute or value down");
            } else {
                MainFrame.showInfo(parent, "Error, couldn't find downarrow.gif");
            }
            
            url = this.getClass().getResource("plus.gif");
            if(url != null){
                plusIcon = new ImageIcon(url, "Add a new value for this attribute");
            } else {
                MainFrame.showInfo(parent, "Error, couldn't find plus.gif");
            }
            
            url = this.getClass().getResource("minus.gif");
            if(url != null){
                minusIcon = new ImageIcon(url, "Remove this attribute value");
            } else {
                MainFrame.showInfo(parent, "Error, couldn't find minus.gif");
            }
            
        } catch (Exception e) {
            MainFrame.showInfo(parent, "Error loading icons: " + e);
	}
    }
          
    // Action listener for the "add attribute value" button
    private void addValueButtonActionPerformed(java.awt.event.ActionEvent evt) {
        parent.addAttributeValueAfter(this);
    }

    // Action listener  for the "delete attribute value" button
    private void deleteValueButtonActionPerformed(java.awt.event.ActionEvent evt) {
        parent.deleteAttributeValue(this);
    }

    // Action listener for the "move up" button
    private void upButtonActionPerformed(java.awt.event.ActionEvent evt) {
        parent.moveAttributeValueUp(this);
    }

    // Action listener for the "move down" button
    private void downButtonActionPerformed(java.awt.event.ActionEvent evt) {
        parent.moveAttributeValueDown(this);
    }
    
    
    // -------------------------------------------------------------------------
    // MISC GETTER / SETTER methods 
    // -------------------------------------------------------------------------
    
    public boolean addDelAllowed() {
        return addDelAllowed;
    }

    /**
     * This changes only the flag. The add and remove buttons are built once in the constructor and
     * are not added or removed here.
     */
    public void setAddDelAllowed(boolean addDelAllowed) {
        this.addDelAllowed = addDelAllowed;
    }

    public JPanel getButtonPanel() {
        return buttonPanel;
    }

    public JComponent getEditor() {
        return editor;
    }

    public boolean includeTemplateButtons() {
        return includeTemplateButtons;
    }

    /**
     * Like setAddDelAllowed, this does not add or remove the arrow buttons.
     */
    public void setIncludeTemplateButtons(boolean includeTemplateButtons) {
        this.includeTemplateButtons = includeTemplateButtons;
    }

    public boolean isRDN() {
        return isRDN;
    }
    
    public void setIsRDN(boolean newVal) {
        isRDN = newVal;
        formatLabel();
    }

    public boolean isRequired() {
        return isRequired;
    }
    
    private void formatLabel(){
        label.setText((isRequired ? "* " : "") + 
            name +
            (isRDN ? " (RDN):" : ":"));
    }

    /* Sets whether or not this is a required attribute.  If so, an asterisk
     * will appear next to the attribute name
     * @param newVal If true, this in a required attribute.  If false, it is
     * an optional attribute
     */
    public void setIsRequired(boolean newVal) {
        isRequired = newVal;
        formatLabel();
    }        
    
    /** Returns the label for this row */
    public JLabel getLabel() {
        return label;
    }

    /** Sets the label for this row */
    public void setLabel(JLabel label) {
        this.label = label;
    }
    /** Retrieves the name of the attribute represented by this row */
    public String getName() {
        return name;
    }

    /** Specifies the name of the attribute represented by this row */
    public void setName(String name) {
        // The label text keeps the old name until formatLabel runs through setIsRequired or
        // setIsRDN.
        this.name = name;
    }

    /** Retrieves the value of the attribute represented by this row */
    public AttributeValue getValue() {
        AttributeValue value = null;
        if(editor instanceof AttributeEditor)
            value = ((AttributeEditor)editor).getValue();
        // This never returns null. A missing editor value becomes an empty string value.
        return (value == null ? new AttributeValue("") : value);
    }  
    
    /** Specifies the value of the attribute */
    public void setValue(AttributeValue value) {
        // getValue reads from the editor, not from this field, so the editor must be updated too.
        this.value = value;
        if(editor instanceof AttributeEditor)
            ((AttributeEditor)editor).setValue(value);
    }
}
