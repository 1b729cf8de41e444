/*
 * Edits an entry's attributes in a modal dialog laid out as a scrolling grid of AttributeRow
 * objects, one row per value, each supplying a label, an editor and a button panel. configure must
 * run before each showing: it stores the caller's attribute and value vectors, builds the rows,
 * and creates a SchemaChecker from the full attribute set and the connection. Rows call back into
 * addAttributeValueAfter, deleteAttributeValue and the move methods. Objectclass rows also call
 * stringAttributeValueChanged, which keeps the checker's object classes in step and offers to drop
 * attributes that become illegal. After edits, layoutRows rebuilds the panel from the rows list.
 * Once the dialog closes, the caller reads okSelected, the parallel name and value vectors and the
 * blank-value option.
 */
package velrabex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Implements StringAttributeChangeTracker so it can be handed to objectclass rows as their change
 * callback; every other row gets a null tracker.
 */
public class ManageEntryDialog extends javax.swing.JDialog implements StringAttributeChangeTracker{

    private javax.swing.JMenuBar menubar;    
    private javax.swing.JMenu editMenu;
    private javax.swing.JMenuItem addAttributeMenuItem;
    private javax.swing.JSeparator editMenuSeparator1;
    private javax.swing.JCheckBoxMenuItem ignoreEmptyValuesCheckBox;
    private javax.swing.JCheckBoxMenuItem schemaCheckCheckBox;
    
    private javax.swing.JScrollPane scrollPane;
    private javax.swing.JPanel scrollPanel;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JButton okButton;
    private javax.swing.JButton cancelButton;
    
    /**
     * Set true by the OK button and reset by configure; Cancel and closing the window leave it
     * false.
     */
    private boolean okSelected;
    private boolean isTemplate;
    private boolean isAddEntry;
    /**
     * The caller's own vectors, held by reference and aligned index by index: the names and values
     * shown as rows. configure may reorder them, and addAttribute and deleteAttributes append to
     * them.
     */
    private Vector origAttrs;
    private Vector origValues;
    /**
     * All names and values of the entry, aligned index by index, with a name repeated once per
     * value; names here but not in origAttrs have no rows.
     */
    private Vector fullAttrs;
    private Vector fullValues;
    
    private MainFrame frame;
    /**
     * AttributeRow objects in display order; this order is also the order of getAttributeNames and
     * getAttributeValues.
     */
    private Vector rows;
    private Entry entry;
    private Connection conn;
    private AddAttributeDialog addAttributeDialog;
    /**
     * Replaced on every configure, so no object classes carry over from a previous entry.
     */
    private SchemaChecker schemaChecker;
    
    /**
     * The parent must be a MainFrame, since it is cast and then used for the schema-checking
     * setting and for messages.
     */
    public ManageEntryDialog(Frame parent, boolean modal)   {
        super(parent, modal);
        frame = (MainFrame)parent;
        initComponents();
        rows = new Vector();
        addAttributeDialog = new AddAttributeDialog(this, true);
    }
    
    private void initComponents() {
               
        menubar = new javax.swing.JMenuBar();        
        editMenu = new javax.swing.JMenu();
        addAttributeMenuItem = new javax.swing.JMenuItem();
        editMenuSeparator1 = new javax.swing.JSeparator();
        ignoreEmptyValuesCheckBox = new javax.swing.JCheckBoxMenuItem();
        schemaCheckCheckBox = new javax.swing.JCheckBoxMenuItem();
        
        scrollPane = new javax.swing.JScrollPane();
        scrollPanel = new javax.swing.JPanel();
        mainPanel = new javax.swing.JPanel();
        buttonPanel = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        
        //menubar
        editMenu.setText("Edit");
        addAttributeMenuItem.setAccelerator(KeyStroke.getKeyStroke(
                            java.awt.event.KeyEvent.VK_A, 
                            java.awt.event.InputEvent.CTRL_MASK));
        addAttributeMenuItem.setText("Add attribute...");
        addAttributeMenuItem.addActionListener(new java.awt.event.ActionListener() {
	public void actionPerformed(java.awt.event.ActionEvent evt) {
            addAttributeMenuItemActionPerformed(evt);
            }
        });
        editMenu.add(addAttributeMenuItem);
        editMenu.add(editMenuSeparator1);
        // Both options start checked; configure later overwrites the schema box from the frame's
        // setting.
        ignoreEmptyValuesCheckBox.setSelected(true);
        ignoreEmptyValuesCheckBox.setText("Don't send blank attribute values to server");
        editMenu.add(ignoreEmptyValuesCheckBox);
        schemaCheckCheckBox.setSelected(true);
        schemaCheckCheckBox.setText("Perform client-side schema checking");
        schemaCheckCheckBox.addActionListener(new java.awt.event.ActionListener() {
	public void actionPerformed(java.awt.event.ActionEvent evt) {
            schemaCheckActionPerformed(evt);
            }
        });
        editMenu.add(schemaCheckCheckBox);
        menubar.add(editMenu);
        
        //window
        addWindowListener(new java.awt.event.WindowAdapter() {
	public void windowClosing(java.awt.event.WindowEvent evt) {
            closeDialog(evt);
            }
        });
        
        //scroll pane panel
        scrollPanel.setLayout(new BorderLayout());
        scrollPanel.setMinimumSize(new Dimension(300,200));
        
        //main panel
        mainPanel.setLayout(new GridBagLayout());
        // mainPanel sits at NORTH of a BorderLayout panel, so the rows keep their preferred height
        // and stay at the top instead of stretching over the viewport.
        scrollPanel.add(mainPanel, BorderLayout.NORTH);
        
        
        //scroll pane
        scrollPane.setViewportView(scrollPanel);
        getContentPane().add(scrollPane, BorderLayout.CENTER);
        
        //buttons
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
        
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);        
        setJMenuBar(menubar);        
        pack();
    }
    
    /**
     * Writes the choice to the frame, so it persists into later configure calls, and lets the add
     * dialog take typed names only while checking is off. Switching it on rereads the object
     * classes from the rows, because stringAttributeValueChanged ignores objectclass edits while
     * checking is off. layoutRows then refreshes each row's required flag.
     */
    private void schemaCheckActionPerformed(java.awt.event.ActionEvent evt) {
        frame.setUseSchemaChecking(schemaCheckCheckBox.isSelected());
        addAttributeDialog.setEditable(!frame.useSchemaChecking());        
        if (frame.useSchemaChecking()) {
            revalidateSchema();
            populateAttributeMenu();            
        }
        layoutRows();
    }
    
    /**
     * okSelected stays false, so the caller sees a cancel.
     */
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        setVisible(false);
        dispose();
    }
    
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
        okSelected = true;
        setVisible(false);
        dispose();
    }
    
    /**
     * Exact, case-sensitive match against row names, whereas objectclass detection elsewhere
     * ignores case.
     */
    private boolean nameExists(String name) {
        boolean exists = false;
        for (int i = 0; i < rows.size(); i++) {
            AttributeRow row = (AttributeRow)rows.get(i);
            if (row.getName().equals(name)) {
                exists = true;
                break;
            }
        }
        return exists;
    }
    
    /**
     * Counts rows with exactly this name; deleteAttributeValue uses it to keep the last value of a
     * required attribute.
     */
    private int numAttributeRows(String name) {
        int count = 0;
        for (int i = 0; i < rows.size(); i++) {
            AttributeRow row = (AttributeRow)rows.get(i);
            if (row.getName().equals(name)) {
                count++;
            }
        }
        return count;
    }
    
    /** callback method called from attribute row with new objectclass value */
    public void stringAttributeValueChanged(AttributeRow row, String oldVal, String newVal) {
        // While checking is off the checker is not updated here; revalidateSchema resyncs it when
        // checking is turned back on.
        if (!frame.useSchemaChecking()) {
            return;
        }
        // Swapping the old class for the new one before computing illegal names makes the check
        // reflect the edited class set.
        schemaChecker.removeObjectClass(oldVal);
        schemaChecker.addObjectClass(newVal);
        populateAttributeMenu();
        Vector badAttrs = getIllegalAttributes();
        if (badAttrs.size() > 0) {
            //ask user if they want to delete these attributes
            String head = "<html><body>" + 
                "The following attributes are no longer legal under the current set of object classes<BR>" + 
                "and will be removed, do you wish to continue?<UL>";
            String tail = "</ul></body></html>";
            String body = "";
            for (int i = 0; i < badAttrs.size(); i++) {
                body += "<LI>" + badAttrs.get(i) + "</LI>";
            }
            JLabel label = new JLabel(head + body + tail);
            
            int confirm = JOptionPane.showConfirmDialog(this, label,
                    "Confirm delete", JOptionPane.YES_NO_OPTION, 
                    JOptionPane.QUESTION_MESSAGE);
            // Declining restores the old class in both the checker and the row, so nothing is
            // removed.
            if (confirm != JOptionPane.YES_OPTION) {
                //user does not want to proceed, reset the change
                schemaChecker.removeObjectClass(newVal);
                schemaChecker.addObjectClass(oldVal); 
                populateAttributeMenu();  
                row.setValue(new AttributeValue(oldVal));
                layoutRows();                
                return;
            } else {
                //user does want to proceed, remove the attributes
                deleteAttributes(badAttrs);
            }   
        }
        //add any new required attributes as rows
        Vector missingAttrs = getMissingRequiredAttributes();
        // getMissingRequiredAttributes already leaves out names that have rows, so addAttribute
        // never reaches its already-present message here; binary attributes get a non-string
        // editor.
        for (int i = 0; i < missingAttrs.size(); i++) {
            String name = (String)missingAttrs.get(i);
            addAttribute(name, !schemaChecker.isBinaryAttribute(name));
        }
        layoutRows();
    }
    
    /**
     * Refuses a name already in the rows. A name that fullAttrs already holds gets one row per
     * stored value; any other name gets one blank row, string or binary according to
     * useStringEditor.
     */
    private void addAttribute(String name, boolean useStringEditor) {
        if (nameExists(name)) {                
            //attribute already present, show info msg         
            MainFrame.showInfo(this, "Attribute already present, use the \"+\" button to add new values to it");
            return;
        }
            
        // Read once before the loop, so every stored value is appended and not just the first.
        boolean inOrig = origAttrs.contains(name);
        //objectclass contains a special callback
        StringAttributeChangeTracker tracker = name.equalsIgnoreCase("objectclass") ? this : null;
            
        if (fullAttrs.contains(name)) {
            //add as many rows as there are values            
            //pick the first index then the next etc.
            for (int index = 0; (index = fullAttrs.indexOf(name, index)) != -1; index++) {
                AttributeRow row = new AttributeRow(this, name, (AttributeValue)fullValues.get(index), true, isTemplate, tracker);
                rows.add(row);
                // Appending the values to origAttrs and origValues marks them as shown, so
                // getIllegalAttributes and getMissingRequiredAttributes stop treating the name as
                // one without rows.
                if (!inOrig) {
                    origAttrs.add(name);
                    origValues.add(fullValues.get(index));
                }
            }
        } else {
            //add as only one row with no value
            AttributeValue av;
            if (useStringEditor) {
                av = new AttributeValue(""); 
            } else {
                av = new AttributeValue((byte[])null);
            }
            AttributeRow row = new AttributeRow(this, name, av, true, isTemplate, tracker);
            rows.add(row);
        }
        // Scroll bar visibility is sampled before the relayout; if either bar was hidden and is
        // now visible, pack() resizes the dialog to its new preferred size.
        boolean v_vis = scrollPane.getVerticalScrollBar().isVisible();
        boolean h_vis = scrollPane.getHorizontalScrollBar().isVisible();
        layoutRows();
        if ((!v_vis && scrollPane.getVerticalScrollBar().isVisible()) ||
            (!h_vis && scrollPane.getHorizontalScrollBar().isVisible())) {
            pack();
        }
        
    }
    
    private void addAttributeMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        addAttributeDialog.configure();
        addAttributeDialog.setLocationRelativeTo(this);
        addAttributeDialog.show();
        if (!addAttributeDialog.okSelected()) {
            return;
        }
        String name = addAttributeDialog.getAttributeName();
        // A blank name is refused; any other name goes to addAttribute with the string-or-binary
        // choice made in the add dialog.
        if (name.equals("")) {
            MainFrame.showInfo(this, "Invalid name, attribute not added");
            return;
        }       
        addAttribute(name, addAttributeDialog.useStringAttribute());                                         
    }
    
    final void closeDialog(java.awt.event.WindowEvent evt) {
        setVisible(false);
        dispose();
    }
    
    /**
     * Inserts a blank row of the same kind, binary or string, directly below the given row. With
     * checking on, single-valued attributes are refused. A new objectclass value gets this dialog
     * as its tracker, like its siblings.
     */
    public void addAttributeValueAfter(AttributeRow row) {
        if (frame.useSchemaChecking() &&
                schemaChecker.isSingleValued(row.getName())) {
            //this attribute can only have one value
            MainFrame.showWarning(this, "Multiple values are not allowed for this attribute");
            return;
        }                   
        int index = rows.indexOf(row);
        StringAttributeChangeTracker tracker = row.getName().equalsIgnoreCase("objectclass") ? this : null;
        AttributeRow newRow = new AttributeRow(this, row.getName(),
            row.getValue().isBinary() ? new AttributeValue((byte[])null) : new AttributeValue(""),
            true,
            isTemplate,
            tracker );
        rows.add(index+1, newRow);
        // Same pack-on-new-scroll-bar check as in addAttribute.
        boolean v_vis = scrollPane.getVerticalScrollBar().isVisible();
        boolean h_vis = scrollPane.getHorizontalScrollBar().isVisible();
        layoutRows();
        if ((!v_vis && scrollPane.getVerticalScrollBar().isVisible()) ||
            (!h_vis && scrollPane.getHorizontalScrollBar().isVisible())) {
            pack();
        }
    }
    
    /**
     * Collects names that the checker does not allow, without duplicates. It checks rows whose
     * add/delete is allowed first, then names in fullAttrs that are not in origAttrs and so have
     * no rows.
     */
    public Vector getIllegalAttributes() {
        Vector v = new Vector();
        //go through the rows
        for (int i = 0; i < rows.size(); i++) {
            AttributeRow row = (AttributeRow)rows.get(i);
            String name = row.getName();
            //if the next line was disabled, a rows that did not allow add/del but had an illegal name would be removed!
            if (row.addDelAllowed() && 
                    !schemaChecker.isAllowed(name) && !v.contains(name)) {
                v.add(name);
            }
        }
        //go through other attrs
        for (int i = 0; i < fullAttrs.size(); i++) {
            String name = (String)fullAttrs.get(i);
            if (!origAttrs.contains(name) && 
                    !schemaChecker.isAllowed(name) && 
                    !v.contains(name)) {
                v.add(name);
            }
        }
        return v;
    }
    
    /**
     * Returns required names from the checker that have no row and should get one. A name in
     * fullAttrs but not in origAttrs is skipped, because the entry holds it outside the rows. With
     * required [cn, sn] and a row only for cn: if sn is only in fullAttrs the result is empty, and
     * if sn is absent everywhere the result is [sn].
     */
    public Vector getMissingRequiredAttributes() {
        Vector v = new Vector();
        Vector req = schemaChecker.getRequiredAttributes();
        for (int i = 0; i < req.size(); i++) {
            String name = (String)req.get(i);
            //don't add names that appear in the res attr list
            //but not the orig attr list
            if (!nameExists(name) &&
                    (!fullAttrs.contains(name) || origAttrs.contains(name)) &&
                    !v.contains(name)) {
                v.add(name);
            }
        }
        return v;
    }
    
    /**
     * Removes each row whose name is listed, matched exactly, but does not relayout; both callers
     * follow it with layoutRows.
     */
    public void deleteAttributes(Vector toBeDeleted) {
        //delete names from rows list    
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            AttributeRow row = (AttributeRow)iter.next();
            if (toBeDeleted.contains(row.getName())) {
                iter.remove();
            }
        }
        // origAttrs is checked on each pass, so for a listed name held several times only in
        // fullAttrs, only its first stored value is appended.
        for (int i = 0; i < fullAttrs.size(); i++) {
            String name = (String)fullAttrs.get(i);
            if ((!origAttrs.contains(name)) && toBeDeleted.contains(name)) {
                //ensure attr does not come back during save
                origAttrs.add(name);
                //also store the deleted value
                origValues.add(fullValues.get(i));                
            }
        }
    }
    
    /**
     * Refuses to delete the RDN row while adding an entry, and, with checking on, the last row of
     * a required attribute. Otherwise the row is removed and its position remembered so it can be
     * put back.
     */
    public void deleteAttributeValue(AttributeRow row) {
        if (isAddEntry && row.isRDN()) {
            MainFrame.showWarning(this, "Deletion of RDN value not allowed");
        } else {
            if (frame.useSchemaChecking() && row.isRequired() && 
                    numAttributeRows(row.getName()) == 1) {
                MainFrame.showWarning(this, "Deletion of required attribute not allowed");
            } else {
                int rowPos = rows.indexOf(row);
                rows.remove(row);
                // An objectclass removal updates the checker and the add menu even with checking
                // off; the prompt about illegal attributes runs only with checking on.
                if (row.getName().equalsIgnoreCase("objectclass")) {
                    schemaChecker.removeObjectClass(row.getValue().getStringValue());
                    populateAttributeMenu();                    
                    //check for illegal attributes, if any
                    //ask if ok to remove them
                    if (frame.useSchemaChecking()) {
                        Vector badAttrs = getIllegalAttributes();
                        if (badAttrs.size() > 0) {
                            //ask user if they want to delete these attributes
                            String head = "<html><body>" + 
                                "The following attributes are no longer legal under the current set of object classes<BR>" + 
                                "and will be removed, do you wish to continue?<UL>";
                            String tail = "</body></html>";
                            String body = "";
                            for (int i = 0; i < badAttrs.size(); i++) {
                                body += "<LI>" + badAttrs.get(i) + "</LI>";
                            }
                            JLabel label = new JLabel(head + body + tail);
                            int confirm = JOptionPane.showConfirmDialog(this, label,
                                    "Confirm delete", JOptionPane.YES_NO_OPTION, 
                                    JOptionPane.QUESTION_MESSAGE);
                            if (confirm == JOptionPane.YES_OPTION) {
                                //user does want to proceed, remove the attributes
                                deleteAttributes(badAttrs);
                            } else {
                                //user does not want to proceed
                                rows.insertElementAt(row, rowPos);
                                schemaChecker.addObjectClass(row.getValue().getStringValue());
                                populateAttributeMenu();
                            }
                        }
                    }
                }                
                layoutRows();
            }
        }
    }
    
    //moves a value up within its attribute, or moves all rows of the attribute above the previous attribute
    public void moveAttributeValueUp(AttributeRow row) {
        int index = rows.indexOf(row);        
        if (index == 0) {
            return;
        }        
        AttributeRow prevRow = (AttributeRow)rows.get(index-1); 
        // Cross-attribute case: the whole block of this attribute moves above the whole block of
        // the previous one, and rangeTop is index because the previous row has another name. With
        // names [a, b, b, c, c] and the row at index 3, rangeBottom becomes 4 and insertPos scans
        // down to 1, giving [a, c, c, b, b].
        if (!row.getName().equals(prevRow.getName())) {
            //must be cross-attribute movement                        
            int rangeTop = index;
            int rangeBottom = index;
            for (int i = rangeTop + 1; i < rows.size(); i++) {
                AttributeRow iRow = (AttributeRow)rows.get(i);
                if (!iRow.getName().equals(row.getName())) {
                    //gone past end of rows of current attribute (highlighted ones)
                    break;
                } else {
                    //still within rows of current attribute (highlighted ones)
                    rangeBottom = i;
                }
            }
            int insertPos = index-1;
            for (int i = insertPos; i >= 0; i--) {
                AttributeRow iRow = (AttributeRow)rows.get(i);
                if (!iRow.getName().equals(prevRow.getName())) {
                    //gone past start of rows of prev attribute
                    break;
                } else {
                    //still within rows of prev attribute
                    insertPos = i;
                }
            }
            // Removing row i and inserting it at the lower insertPos leaves the next block row at
            // i+1 again, so the loop walks the block in order.
            for (int i = rangeTop; i < rangeBottom+1; i++) {
                AttributeRow iRow = (AttributeRow)rows.get(i);
                rows.remove(iRow);
                rows.add(insertPos++, iRow);
            }
            layoutRows();
            return;
        }
        //must be within same attribute
        rows.set(index-1, row);
        rows.set(index, prevRow);
        layoutRows();
    }
    
    /**
     * Nothing moves from the last row. Within an attribute the value swaps with the next one;
     * across attributes, the next attribute's block moves above this one, which swaps the two
     * blocks.
     */
    public void moveAttributeValueDown(AttributeRow row) {
        int index = rows.indexOf(row);
        if (index == rows.size()-1) {
            return;
        }        
        AttributeRow nextRow = (AttributeRow)rows.get(index+1);
        if (row.getName().equals(nextRow.getName())) {
            rows.set(index+1,row);
            rows.set(index,nextRow);
            layoutRows();
        } else {
            //must be moving outside of highlighted attribute,
            //let the next attribute do the job for us
            moveAttributeValueUp(nextRow);
        }
    }
    
    /**
     * Rebuilds mainPanel from scratch on every call, reassigning the RDN and required flags and
     * the tab order from the current row order.
     */
    private void layoutRows() {
        GridBagConstraints gbc = new GridBagConstraints();
        mainPanel.removeAll();
        boolean rdnSet = false;
        AttributeEditor prevEditor = null;
        for (int i = 0; i < rows.size(); i++) {
            AttributeRow row = (AttributeRow)rows.get(i);
            
            //set the rdn property, must ensure only first is set!
            if (isTemplate) {
                row.setIsRDN(i==0);
            } else if (isAddEntry) {
                row.setIsRDN(i==1);
            } else {
                if (row.getName().equals(entry.getRDNName()) &&
                    row.getValue().equals(new AttributeValue(entry.getRDNValue())) &&
                    !rdnSet) {
                        row.setIsRDN(true);
                        rdnSet = true; 
                }
            }
            
            //set the required property
            if (frame.useSchemaChecking()) {
                row.setIsRequired(schemaChecker.isRequired(row.getName()));
            } else {
                row.setIsRequired(false);
            }
            
            // gridy stays at its RELATIVE default, so each row's three cells stack below the
            // previous row; only the editor column has weightx 1 and takes the extra width.
            gbc.gridx = 0;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(1,5,1,5);
            gbc.weightx = 0;
            mainPanel.add(row.getLabel(), gbc, -1);
                        
            gbc.gridx = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(1,0,1,0);
            gbc.weightx = 1;
            mainPanel.add(row.getEditor(), gbc, -1);
                        
            gbc.gridx = 2;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(1,1,1,5);
            gbc.weightx = 0;
            mainPanel.add(row.getButtonPanel(), gbc, -1);
            
            //build tab chain in row order
            if (prevEditor != null) {
                prevEditor.setNextFocusable(((AttributeEditor)row.getEditor()).getMainFocusComponent());
            }
            prevEditor = (AttributeEditor)row.getEditor();
        }
        validate();
        repaint();
    }
    
    /**
     * Moves the span from the first to the last index whose name equals the RDN name to the front,
     * keeping attrs and values aligned. With attrs [a, cn, cn], start is 1 and end is 2: i=1 gives
     * [cn, a, cn] and i=2 gives [cn, cn, a].
     */
    public void moveRDNValuesToTop(Vector attrs, Vector values, Entry e) {
        int start = -1;
        int end = -1;
        //find the range of rdn value rows
        for (int i = 0; i < attrs.size(); i++) {
            if (e.getRDNName().equals(attrs.get(i))) {
                if (start == -1) {
                    start = i;
                }
                end = i;
            }
        }
        if (start == -1) {
            //no rdns found
            return;
        }
        //move rdn rows (and values) to the top
        int index = 0;
        for (int i = start; i < end + 1; i++) {
            Object a = attrs.get(i);
            Object v = values.get(i);
            attrs.remove(i);
            values.remove(i);
            attrs.insertElementAt(a, index);
            values.insertElementAt(v, index);
            index++;
        }                                
    }
    
    /**
     * Refills the add dialog's choices from the checker's required and optional lists; it is
     * called after every change of object classes.
     */
    private void populateAttributeMenu() {
        addAttributeDialog.populateComboBox(
                schemaChecker.getRequiredAttributes(),
                schemaChecker.getOptionalAttributes() );
    }
    
    private void depopulateAttributeMenu() {
        addAttributeDialog.depopulateComboBox();
    }
    
    /**
     * Gathers the values of all objectclass rows, matched ignoring case, into a set and replaces
     * the checker's classes with it.
     */
    private void revalidateSchema() {
        HashSet set = new HashSet();
        for (int i = 0; i < rows.size(); i++) {
            AttributeRow row = (AttributeRow)rows.get(i);
            if (row.getName().equalsIgnoreCase("objectclass")) {
                set.add(row.getValue().getValue());
            }
        }
        schemaChecker.updateObjectClasses(set);
    }
        
    /**
     * Must be called before each showing. The vectors are stored by reference, so the reordering
     * and appends done later change the caller's copies.
     */
    public void configure(String title, Vector origAttrs, Vector origValues, 
            Vector fullAttrs, Vector fullValues, boolean isAddEntry, boolean isTemplate, 
            Entry entry, Connection conn) {
        
        this.okSelected = false;
        this.isAddEntry = isAddEntry;
        this.isTemplate = isTemplate;
        this.origAttrs = origAttrs;
        this.origValues = origValues;
        this.fullAttrs = fullAttrs;
        this.fullValues = fullValues;
        this.entry = entry;
        this.conn = conn;        
        this.setTitle(title);
        mainPanel.removeAll();
        rows.clear();
        
        //when editing an existing entry
        //move the rdn values to the top of the attrs order
        if (!isAddEntry && !isTemplate) {
            moveRDNValuesToTop(origAttrs, origValues, entry);
        }
        
        for (int i = 0; i < origAttrs.size(); i++) {
            String name = (String)origAttrs.get(i);
            //objectclass contains a special callback
            StringAttributeChangeTracker tracker = name.equalsIgnoreCase("objectclass") ? this : null;            
            // When adding an entry, only the first row gets addDelAllowed false; every other row
            // allows add and delete.
            AttributeRow row = new AttributeRow(this, name, (AttributeValue)origValues.get(i), !isAddEntry || i != 0, isTemplate, tracker);
            rows.add(row);
        }
        // With no connection, schema checking is switched off on the frame, and the setting stays
        // off for later calls.
        if (conn == null) {
            frame.setUseSchemaChecking(false);
        }
        schemaCheckCheckBox.setSelected(frame.useSchemaChecking());
        schemaChecker = new SchemaChecker(fullAttrs, fullValues, conn, this);        
        populateAttributeMenu();        
        addAttributeDialog.setEditable(!frame.useSchemaChecking());
        // Without a connection there is no schema to ask, so the dialog gets no checker.
        addAttributeDialog.setSchemaChecker(conn == null ? null : schemaChecker);
        
        //remove and re-add menu items in correct sequence
        editMenu.removeAll();
        editMenu.add(addAttributeMenuItem);
        editMenu.add(editMenuSeparator1);
        // For templates the blank-values option is left out of the menu, but ignoreEmptyValues
        // still reports its state.
        if (!isTemplate) {
            editMenu.add(ignoreEmptyValuesCheckBox);
        }
        editMenu.add(schemaCheckCheckBox);
        
        // layoutRows assigns the RDN and required flags before pack sizes the dialog.
        layoutRows();
        pack();
    }
    
    public boolean okSelected() {
        return okSelected;
    }
    
    public void setOkSelected(boolean okSelected) {
        this.okSelected = okSelected;
    }
    
    public static void main(String args[]) {
        new ManageEntryDialog(new JFrame(), true).show();    
    }
    
    /**
     * One entry per row in row order, so the name of a multi-valued attribute repeats; aligned
     * index by index with getAttributeValues.
     */
    public Vector getAttributeNames() {
        Vector attrs = new Vector();
        for (int i = 0; i < rows.size(); i++) {
            attrs.add(((AttributeRow)rows.get(i)).getName());
        }
        return attrs;
    }
    
    public Vector getAttributeValues() {
        Vector vals = new Vector();
        for (int i = 0; i < rows.size(); i++) {
            vals.add(((AttributeRow)rows.get(i)).getValue());
        }
        return vals;
    }
    
    public boolean ignoreEmptyValues() {
        return ignoreEmptyValuesCheckBox.isSelected();
    }   
}
