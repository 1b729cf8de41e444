/*
 * Dialog for browsing the object class definitions of an LDAP schema: a sorted list of class names
 * on the left, and on the right the OID, superior class, description and sorted required and
 * optional attribute names of the selected class. configure must run first; it stores the
 * Connection and fills the list, and until then the list is empty, so no selection can reach
 * listValueChanged, which relies on that stored connection. Each selection change asks the
 * connection for that class's LDAPObjectClassSchema, passing this dialog as the first argument,
 * and copies its fields into the labels and lists.
 */
package velrabex;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JDialog;

import netscape.ldap.LDAPObjectClassSchema;

public class ObjectClassBrowser extends JDialog {
    
    /** Creates new form Dialog */
    public ObjectClassBrowser(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        
        initComponents();
    }
    
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        topPanel = new javax.swing.JPanel();
        mainPanel = new javax.swing.JPanel();
        splitPane = new javax.swing.JSplitPane();
        leftPanel = new javax.swing.JPanel();
        listLabel = new javax.swing.JLabel();
        listScrollPane = new javax.swing.JScrollPane();
        list = new javax.swing.JList<String>();
        rightPanel = new javax.swing.JPanel();
        labelPanel = new javax.swing.JPanel();
        innerLeftLabelPanel = new javax.swing.JPanel();
        leftLabelPanel = new javax.swing.JPanel();
        oidLabel = new javax.swing.JLabel();
        parentLabel = new javax.swing.JLabel();
        descLabel = new javax.swing.JLabel();
        rightLabelPanel = new javax.swing.JPanel();
        oidValLabel = new javax.swing.JLabel();
        parentValLabel = new javax.swing.JLabel();
        descValLabel = new javax.swing.JLabel();
        attrPanel = new javax.swing.JPanel();
        attrLabelPanel = new javax.swing.JPanel();
        requiredLabel = new javax.swing.JLabel();
        optionalLabel = new javax.swing.JLabel();
        attrListPanel = new javax.swing.JPanel();
        requiredScrollPane = new javax.swing.JScrollPane();
        requiredList = new javax.swing.JList<Object>();
        optionalScrollPane = new javax.swing.JScrollPane();
        optionalList = new javax.swing.JList<String>();
        buttonPanel = new javax.swing.JPanel();
        closeButton = new javax.swing.JButton();

        getContentPane().setLayout(new java.awt.BorderLayout(5, 5));

        setTitle("Object class schema browser");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        topPanel.setLayout(new java.awt.BorderLayout(5, 5));

        topPanel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(5, 5, 5, 5)));
        mainPanel.setLayout(new java.awt.BorderLayout(5, 5));

        leftPanel.setLayout(new java.awt.BorderLayout(5, 1));

        leftPanel.setBorder(new javax.swing.border.EtchedBorder());
        listLabel.setText("Object classes");
        listLabel.setForeground(java.awt.Color.black);
        listLabel.setBackground(java.awt.Color.white);
        listLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        listLabel.setBorder(new javax.swing.border.EtchedBorder());
        // A JLabel is not opaque by default, so this is needed for the white background to be
        // painted behind the heading.
        listLabel.setOpaque(true);
        leftPanel.add(listLabel, java.awt.BorderLayout.NORTH);

        // Single selection keeps getSelectedValue unambiguous, so listValueChanged always shows
        // details for one class at a time.
        list.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                listValueChanged(evt);
            }
        });

        listScrollPane.setViewportView(list);

        leftPanel.add(listScrollPane, java.awt.BorderLayout.CENTER);

        // The split pane lets the user trade width between the class list and the detail view.
        splitPane.setLeftComponent(leftPanel);

        rightPanel.setLayout(new java.awt.BorderLayout(5, 5));

        rightPanel.setBackground(java.awt.Color.white);
        labelPanel.setLayout(new java.awt.BorderLayout(5, 5));

        labelPanel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(5, 5, 5, 5)));
        labelPanel.setBackground(java.awt.Color.white);
        // innerLeftLabelPanel keeps JPanel's default FlowLayout, so the caption grid and the value
        // grid sit side by side at their preferred widths rather than stretching across the right
        // pane.
        innerLeftLabelPanel.setBackground(java.awt.Color.white);
        // One column with as many rows as labels; since rightLabelPanel also has three rows and
        // the same 5-pixel gaps, each caption lines up with its value.
        leftLabelPanel.setLayout(new java.awt.GridLayout(0, 1, 5, 5));

        leftLabelPanel.setBackground(java.awt.Color.white);
        oidLabel.setText("OID:");
        oidLabel.setForeground(java.awt.Color.black);
        oidLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        leftLabelPanel.add(oidLabel);

        parentLabel.setText("Parent object class:");
        parentLabel.setForeground(java.awt.Color.black);
        parentLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        leftLabelPanel.add(parentLabel);

        descLabel.setText("Description:");
        descLabel.setForeground(java.awt.Color.black);
        descLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        leftLabelPanel.add(descLabel);

        innerLeftLabelPanel.add(leftLabelPanel);

        rightLabelPanel.setLayout(new java.awt.GridLayout(0, 1, 5, 5));

        rightLabelPanel.setBackground(java.awt.Color.white);
        // A dash means nothing is selected; configure resets all three value labels back to it.
        oidValLabel.setText("-");
        rightLabelPanel.add(oidValLabel);

        parentValLabel.setText("-");
        rightLabelPanel.add(parentValLabel);

        descValLabel.setText("-");
        rightLabelPanel.add(descValLabel);

        innerLeftLabelPanel.add(rightLabelPanel);

        labelPanel.add(innerLeftLabelPanel, java.awt.BorderLayout.WEST);

        rightPanel.add(labelPanel, java.awt.BorderLayout.NORTH);

        attrPanel.setLayout(new java.awt.BorderLayout(5, 1));

        attrPanel.setBorder(new javax.swing.border.EtchedBorder());
        attrPanel.setBackground(java.awt.Color.white);
        // One row with any number of columns: the two headings share the width equally, matching
        // the two list columns laid out the same way in attrListPanel.
        attrLabelPanel.setLayout(new java.awt.GridLayout(1, 0, 5, 5));

        attrLabelPanel.setBackground(java.awt.Color.white);
        requiredLabel.setText("Required attributes");
        requiredLabel.setForeground(java.awt.Color.black);
        requiredLabel.setBackground(java.awt.Color.white);
        requiredLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        requiredLabel.setBorder(new javax.swing.border.EtchedBorder());
        requiredLabel.setOpaque(true);
        attrLabelPanel.add(requiredLabel);

        optionalLabel.setText("Optional attributes");
        optionalLabel.setForeground(java.awt.Color.black);
        optionalLabel.setBackground(java.awt.Color.white);
        optionalLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        optionalLabel.setBorder(new javax.swing.border.EtchedBorder());
        optionalLabel.setOpaque(true);
        attrLabelPanel.add(optionalLabel);

        attrPanel.add(attrLabelPanel, java.awt.BorderLayout.NORTH);

        attrListPanel.setLayout(new java.awt.GridLayout(1, 0, 5, 5));

        attrListPanel.setBackground(java.awt.Color.white);
        requiredScrollPane.setViewportView(requiredList);

        attrListPanel.add(requiredScrollPane);

        optionalScrollPane.setViewportView(optionalList);

        attrListPanel.add(optionalScrollPane);

        attrPanel.add(attrListPanel, java.awt.BorderLayout.CENTER);

        rightPanel.add(attrPanel, java.awt.BorderLayout.CENTER);

        splitPane.setRightComponent(rightPanel);

        mainPanel.add(splitPane, java.awt.BorderLayout.CENTER);

        topPanel.add(mainPanel, java.awt.BorderLayout.CENTER);

        closeButton.setText("Close");
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(closeButton);

        topPanel.add(buttonPanel, java.awt.BorderLayout.SOUTH);

        getContentPane().add(topPanel, java.awt.BorderLayout.CENTER);

        pack();
    }
    
    private void listValueChanged(javax.swing.event.ListSelectionEvent evt) {
        String name = list.getSelectedValue();
        // A null value means no row is selected, which happens when configure replaces the list
        // data and the old selection is cleared.
        if( name == null ) return;
        LDAPObjectClassSchema ocs = conn.getObjectClassSchema(this, name);
        // If no schema comes back for the name, the method returns early and the labels and lists
        // keep showing the previously selected class.
        if( ocs == null ) return;
        parentValLabel.setText(ocs.getSuperior());
        oidValLabel.setText(ocs.getID());
        descValLabel.setText(ocs.getDescription());
        // Attribute names are copied out of the Enumeration into a Vector so they can be sorted by
        // natural ordering; for strings that ordering is case-sensitive, so "Zeta" sorts before
        // "alpha".
        Enumeration e = ocs.getRequiredAttributes();
        Vector v = new Vector();
        while( e.hasMoreElements() )
            v.add(e.nextElement());
        Collections.sort(v);
        requiredList.setListData(v);
        e = ocs.getOptionalAttributes();
        v = new Vector();
        while( e.hasMoreElements() )
            v.add(e.nextElement());
        Collections.sort(v);
        optionalList.setListData(v);
    }
    
    private void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {
        setVisible(false);
        dispose();
    }
    
    /** Closes the dialog */
    final void closeDialog(java.awt.event.WindowEvent evt) {
        setVisible(false);
        dispose();
    }
    
    public static void main(String args[]) {
        // Runs the browser standalone with an invisible parent frame; since configure is not
        // called, the class list stays empty.
        new ObjectClassBrowser(new javax.swing.JFrame(), true).show();
    }
    
    public void configure(Connection conn) {
        // Reconfiguring with the same Connection object (compared by identity) returns at once, so
        // the list, selection and details from the previous showing are kept and the names are not
        // fetched again.
        if( this.conn == conn )
            return;
        // The connection is stored before the names are fetched, so later selections query the
        // same connection whose class names are listed.
        this.conn = conn;
        Enumeration e = conn.getObjectClassNames(this);
        Vector v = new Vector();
        while( e.hasMoreElements() )
            v.add(e.nextElement());
        Collections.sort(v);
        // Replacing the list data clears its selection, which fires listValueChanged with a null
        // value; that call returns early, so the detail fields are reset explicitly just below.
        list.setListData(v);
        oidValLabel.setText("-");
        descValLabel.setText("-");
        parentValLabel.setText("-");
        // Empty vectors clear both attribute lists left over from a previously browsed connection.
        requiredList.setListData(new Vector ());
        optionalList.setListData(new Vector ());
        // Packing again resizes the dialog to the preferred size of the new contents, so a longer
        // class name can widen the left pane.
        pack();
    }
    
    private javax.swing.JPanel topPanel;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JSplitPane splitPane;
    private javax.swing.JPanel leftPanel;
    private javax.swing.JLabel listLabel;
    private javax.swing.JScrollPane listScrollPane;
    /**
     * Holds the object class names; each entry is the name passed to getObjectClassSchema when it
     * is selected.
     */
    private javax.swing.JList<String> list;
    private javax.swing.JPanel rightPanel;
    private javax.swing.JPanel labelPanel;
    private javax.swing.JPanel innerLeftLabelPanel;
    private javax.swing.JPanel leftLabelPanel;
    private javax.swing.JLabel oidLabel;
    private javax.swing.JLabel parentLabel;
    private javax.swing.JLabel descLabel;
    private javax.swing.JPanel rightLabelPanel;
    private javax.swing.JLabel oidValLabel;
    private javax.swing.JLabel parentValLabel;
    private javax.swing.JLabel descValLabel;
    private javax.swing.JPanel attrPanel;
    private javax.swing.JPanel attrLabelPanel;
    private javax.swing.JLabel requiredLabel;
    private javax.swing.JLabel optionalLabel;
    private javax.swing.JPanel attrListPanel;
    private javax.swing.JScrollPane requiredScrollPane;
    private javax.swing.JList<Object> requiredList;
    private javax.swing.JScrollPane optionalScrollPane;
    private javax.swing.JList<String> optionalList;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JButton closeButton;
    
    /**
     * Null until the first configure; it is the reference that configure's identity check compares
     * against, so the first call with a non-null connection always loads the names.
     */
    private Connection conn = null;
    
}
