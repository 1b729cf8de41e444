/*
 * Shows the attribute names from a connection's schema in a list and, for the one selected, its
 * schema details in four value labels beside it. configure fills and sorts the list and resets the
 * labels. Each selection then goes through listValueChanged, which fetches that attribute's schema
 * from the same connection and turns its syntax code into text with translateSyntax. The conn
 * field links these two steps. The list stays empty until configure runs, so selections are only
 * handled once conn is set. The Close button and the window's close box both hide and dispose the
 * dialog.
 */
package velrabex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.WindowEvent;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;

import netscape.ldap.LDAPAttributeSchema;

/**
 * A dialog to display attributes in the directory schema.  Allows the user to 
 * scroll through all attributes defined in the schema (retrieved from the 
 * currently active connection).  Selecting an attribute from the list 
 * will display detailed information on that attribute such as it's syntax, 
 * OID, etc.
 */
public class AttributeBrowser extends JDialog {
    
    private JPanel topPanel;
    private JPanel mainPanel;
    private JSplitPane splitPane;
    private JPanel leftPanel;
    private JLabel listLabel;
    private JScrollPane listScrollPane;
    private JList list;
    private JPanel rightPanel;
    private JPanel labelPanel;
    private JPanel innerLeftLabelPanel;
    private JPanel leftLabelPanel;
    private JLabel oidLabel;
    private JLabel descLabel;
    private JLabel syntaxLabel;
    private JLabel valTypeLabel;
    private JPanel rightLabelPanel;
    private JLabel oidValLabel;
    private JLabel descValLabel;
    private JLabel syntaxValLabel;
    private JLabel valTypeValLabel;
    private JPanel buttonPanel;
    private JButton closeButton;
    /**
     * Connection whose schema is shown; written only by configure and read by listValueChanged for
     * every lookup.
     */
    private Connection conn;
        
    /** 
     * Creates a new AttributeBrowser dialog 
     * @param parent The parent frame of this dialog
     * @param modal Whether or not this dialog is modal
     */
    public AttributeBrowser(Frame parent, boolean modal){
        super(parent, modal);
        initComponents();
    }

    /**
     * Configures this dialog. Populates the list with attribute names based
     * on the schema.
     */
    public void configure(Connection conn ){
        // Compared by reference: passing the same Connection object again keeps the current list,
        // selection and labels. Any other object reloads everything. A null passed before any
        // connection was set also returns here.
        if(this.conn == conn)
            return;
        
        this.conn = conn;
 	// The names are copied out of the enumeration into a Vector, because an Enumeration cannot be
 	// sorted in place.
 	Enumeration e = conn.getAttributeNames(this);
 	Vector v = new Vector();
	while(e.hasMoreElements()){
           v.add(e.nextElement());
	}
        // Natural ordering, so all elements must be mutually Comparable. For Strings it is
        // case-sensitive, e.g. "ObjectClass" sorts before "cn" because 'O' (79) is less than 'c'
        // (99).
        Collections.sort(v);
	// Replacing the data clears any selection, so the details of the previous connection's
	// attribute no longer match a selected row; the labels below are reset to match.
	list.setListData(v);
        // The trailing spaces give each value label a wide preferred size, so the pack() below
        // leaves room for longer OIDs and descriptions shown later.
        oidValLabel.setText("-                             ");
        descValLabel.setText("-                             ");
        valTypeValLabel.setText("-                             ");
        syntaxValLabel.setText("-                             ");
        // Resizes the dialog to fit the new list and the padded labels.
        pack();
    }
    
    /** 
     * Initialize components for this dialog.
     * This method is automatically called from the constructor.
     */ 
    private void initComponents() { 
        topPanel = new JPanel();
        mainPanel = new JPanel();
        splitPane = new JSplitPane();
        leftPanel = new JPanel();
        listLabel = new JLabel();
        listScrollPane = new JScrollPane();
        list = new JList();
        rightPanel = new JPanel();
        labelPanel = new JPanel();
        innerLeftLabelPanel = new JPanel();
        leftLabelPanel = new JPanel();
        oidLabel = new JLabel();
        descLabel = new JLabel();
        syntaxLabel = new JLabel();
        valTypeLabel = new JLabel();
        rightLabelPanel = new JPanel();
        oidValLabel = new JLabel();
        descValLabel = new JLabel();
        syntaxValLabel = new JLabel();
        valTypeValLabel = new JLabel();
        buttonPanel = new JPanel();
        closeButton = new JButton();

        getContentPane().setLayout(new BorderLayout(5, 5));

        setTitle("Attribute schema browser");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        topPanel.setLayout(new BorderLayout(5, 5));

        topPanel.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
        mainPanel.setLayout(new BorderLayout(5, 5));

        leftPanel.setLayout(new BorderLayout(5, 1));

        leftPanel.setBorder(new EtchedBorder());
        listLabel.setText("Attributes");

        listLabel.setForeground(Color.black);
        listLabel.setBackground(Color.white);
        listLabel.setHorizontalAlignment(SwingConstants.CENTER);
        listLabel.setBorder(new EtchedBorder());
        listLabel.setOpaque(true);
        leftPanel.add(listLabel, BorderLayout.NORTH);

        // With single selection, getSelectedValue in listValueChanged always refers to the one
        // name the user picked.
        list.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // Also fires when the selection is cleared, for example by setListData in configure;
        // listValueChanged returns early in that case.
        list.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                listValueChanged(evt);
            }
        });

        listScrollPane.setViewportView(list);

        leftPanel.add(listScrollPane, BorderLayout.CENTER);

        splitPane.setLeftComponent(leftPanel);

        rightPanel.setLayout(new BorderLayout(5, 5));

        labelPanel.setLayout(new BorderLayout(5, 5));

        labelPanel.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
        labelPanel.setBackground(Color.white);
        innerLeftLabelPanel.setBackground(Color.white);
        // One column with any number of rows. The value panel uses the same grid, so each caption
        // lines up with its value only if both panels add their labels in the same order.
        leftLabelPanel.setLayout(new GridLayout(0, 1, 5, 5));

        leftLabelPanel.setBackground(Color.white);
        oidLabel.setText("OID:");

        oidLabel.setForeground(Color.black);
        oidLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        leftLabelPanel.add(oidLabel);

        descLabel.setText("Description:");

        descLabel.setForeground(Color.black);
        descLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        leftLabelPanel.add(descLabel);

        syntaxLabel.setText("Syntax:");

        syntaxLabel.setForeground(Color.black);
        syntaxLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        leftLabelPanel.add(syntaxLabel);

        valTypeLabel.setText("Value type:");

        valTypeLabel.setForeground(Color.black);
        valTypeLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        leftLabelPanel.add(valTypeLabel);

        // innerLeftLabelPanel keeps its default FlowLayout, so the caption column and the value
        // column sit side by side.
        innerLeftLabelPanel.add(leftLabelPanel);

        rightLabelPanel.setLayout(new GridLayout(0, 1, 5, 5));

        rightLabelPanel.setBackground(Color.white);
        oidValLabel.setText("-");

        rightLabelPanel.add(oidValLabel);

        descValLabel.setText("-");

        rightLabelPanel.add(descValLabel);

        syntaxValLabel.setText("-");

        rightLabelPanel.add(syntaxValLabel);

        valTypeValLabel.setText("-");

        rightLabelPanel.add(valTypeValLabel);

        innerLeftLabelPanel.add(rightLabelPanel);

        // WEST keeps the label pair at its preferred width against the left edge instead of
        // stretching it across the pane.
        labelPanel.add(innerLeftLabelPanel, BorderLayout.WEST);

        rightPanel.add(labelPanel, BorderLayout.CENTER);

        splitPane.setRightComponent(rightPanel);

        mainPanel.add(splitPane, BorderLayout.CENTER);

        topPanel.add(mainPanel, BorderLayout.CENTER);

        closeButton.setText("Close");
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(closeButton);

        topPanel.add(buttonPanel, BorderLayout.SOUTH);

        getContentPane().add(topPanel, BorderLayout.CENTER);

        pack();
    }
    
    // maps a schema syntax code to a readable description
    private String translateSyntax(int code){
        // The binary and unknown codes are the values Attribute.isBinary tests. Any unlisted
        // code is also shown as Unknown.
        if(code == LDAPAttributeSchema.dn)
            return "Distinguished name";
        else if(code == LDAPAttributeSchema.cis)
            return "Case-insensitive string";
        else if(code == LDAPAttributeSchema.ces)
            return "Case-exact string";
        else if(code == LDAPAttributeSchema.binary)
            return "Binary data";
        else if(code == LDAPAttributeSchema.integer)
            return "Integer";
        else if(code == LDAPAttributeSchema.telephone)
            return "Telephone number";
        else if(code == LDAPAttributeSchema.unknown)
            return "Unknown";
        else 
            return "Unknown";
    }
        
    /**
     * Fills the four value labels for the selected name. If nothing is selected or the connection
     * returns no schema for the name, it returns and the labels keep their previous text.
     */
    private void listValueChanged(ListSelectionEvent evt){
        String name = (String)list.getSelectedValue();
        if(name == null)
            return;
        // The cast on the line above and this lookup rely on the list holding the String names
        // that configure loaded from this same conn.
        LDAPAttributeSchema as = conn.getAttributeSchema(this, name);
        if(as == null)
            return;
    
        // The attribute's OID.
        oidValLabel.setText(as.getID());	
	descValLabel.setText(as.getDescription());
	// The numeric syntax code becomes readable text, e.g. the binary code shows "Binary data"; any
	// code not listed shows "Unknown".
	syntaxValLabel.setText(translateSyntax(as.getSyntax()));
	// Each schema attribute is either single- or multi-valued, so one of the two texts always
	// appears.
	valTypeValLabel.setText((as.isSingleValued()?"Single valued":"Multi-valued"));	
    }
    
    /**
     * Same effect as closing the window; both paths end in dispose.
     */
    private void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {
        setVisible(false);
        dispose();
    }
    
    /**
     * Called from the window listener set up in initComponents when the user closes the window.
     */
    final void closeDialog(WindowEvent evt){
        setVisible(false);
        dispose();
    }

    // for testing
    public static void main(String args[]){
        // Opens a modal browser with no connection configured, so the list stays empty and no
        // details can be shown.
        new AttributeBrowser(new JFrame(), true).show();
    }

}
