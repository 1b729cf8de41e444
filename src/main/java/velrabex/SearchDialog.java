/*
 * Provides a search window over the main frame's current LDAP connection, showing the matches in a
 * sortable table and letting the user view, modify or delete them. The Search button, or Enter in
 * any text field, calls performSearch. It reads the base DN, filter, attribute list and scope,
 * rebuilds the sorter's columns and fills one row per returned entry. The view, modify and delete
 * actions read each selected row's DN from column 0 and pass the work to MainFrame or the current
 * connection. configure refills the fields and resets columns and sort state before the dialog is
 * reused.
 */
package velrabex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPReferralException;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.LDAPv2;
import netscape.ldap.util.DN;

/**
 * Serves as a TopLevelWindow by returning itself from getComponent and taking status text through
 * setStatusBar, so shared code can report progress here.
 */
public class SearchDialog extends javax.swing.JDialog implements TopLevelWindow {
    private JMenuBar menubar;
    private JMenu fileMenu;
    private JMenuItem closeMenuItem;
    private JMenu editMenu;
    private JMenuItem modifyEntryMenuItem;
    private JMenuItem deleteEntryMenuItem;
    private JMenu viewMenu;
    private JMenuItem viewEntryMenuItem;
    private ButtonGroup scopeButtonGroup;
    private JPopupMenu resultsTablePopupMenu;
    private JMenuItem viewEntryTablePopupMenuItem;
    private JMenuItem modifyEntryTablePopupMenuItem;
    private JMenuItem deleteEntryTablePopupMenuItem;
    private JPanel constraintsPanel;
    private JPanel leftPanel;
    private JLabel baseDNLabel;
    private JLabel filterLabel;
    private JLabel attributesLabel;
    private JLabel scopeLabel;
    private JPanel rightPanel;
    private JTextField baseDNTextField;
    private JTextField filterTextField;
    private JTextField attributesTextField;
    private JPanel scopePanel;
    private JRadioButton scopeOneRadioButton;
    private JRadioButton scopeSubtreeRadioButton;
    private JPanel resultsPanel;
    private JScrollPane resultsScrollPane;
    private JTable resultsTable;
    private JPanel bottomPanel;
    private JPanel statusPanel;
    private JLabel statusLabel;
    private JPanel buttonPanel;
    private JButton searchButton;
    private JButton closeButton;
    /**
     * The sorter itself is the table's model, so row indices taken from resultsTable index it
     * directly, and its column 0 always holds the entry DN.
     */
    private SearchTableSorter tableModel;
    /**
     * Supplies the current connection for every search, view, modify and delete, and receives the
     * view and modify requests.
     */
    private MainFrame mainFrame;

    public SearchDialog(JFrame parent, boolean modal) {
        // The dialog is owned by the parent, so it goes when the parent window is disposed; the
        // parent is also kept, cast to MainFrame, for connection and entry actions. Passing a frame
        // that is not a MainFrame fails here with a ClassCastException.
        super(parent, modal);
        mainFrame = (MainFrame) parent;
        initComponents();

        // The plain model is wrapped by the sorter, and the header listener added below turns
        // header clicks into sorts.
        SearchTableModel searchTableModel = new SearchTableModel();
        tableModel = new SearchTableSorter(searchTableModel);
        resultsTable.setModel(tableModel);
        tableModel.addMouseListenerToHeaderInTable(resultsTable);
        resultsTable.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        JTableHeader header = resultsTable.getTableHeader();
        header.setDefaultRenderer(new SortHeaderRenderer());

        // The cast needs the renderer installed just above to be a DefaultTableCellRenderer; the
        // tooltip set on it then shows over the header.
        DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) resultsTable.getTableHeader().getDefaultRenderer();
        renderer.setToolTipText("Click to sort, click again to reverse sort");

        // The viewport is painted white so the empty area below the last row matches the table's
        // background.
        resultsScrollPane.getViewport().setBackground(java.awt.Color.white);
    }

    /**
     * Builds the menus, the popup menu, the four-row constraint form, the results table, the
     * status line and the buttons, then packs. pack sizes the dialog from preferred sizes,
     * including the 600 by 300 table viewport.
     */
    private void initComponents() {
        menubar = new JMenuBar();
        fileMenu = new JMenu();
        closeMenuItem = new JMenuItem();
        editMenu = new JMenu();
        modifyEntryMenuItem = new JMenuItem();
        deleteEntryMenuItem = new JMenuItem();
        viewMenu = new JMenu();
        viewEntryMenuItem = new JMenuItem();
        scopeButtonGroup = new ButtonGroup();
        resultsTablePopupMenu = new JPopupMenu();
        viewEntryTablePopupMenuItem = new JMenuItem();
        modifyEntryTablePopupMenuItem = new JMenuItem();
        deleteEntryTablePopupMenuItem = new JMenuItem();
        constraintsPanel = new JPanel();
        leftPanel = new JPanel();
        baseDNLabel = new JLabel();
        filterLabel = new JLabel();
        attributesLabel = new JLabel();
        scopeLabel = new JLabel();
        rightPanel = new JPanel();
        baseDNTextField = new JTextField();
        filterTextField = new JTextField();
        attributesTextField = new JTextField();
        scopePanel = new JPanel();
        scopeOneRadioButton = new JRadioButton();
        scopeSubtreeRadioButton = new JRadioButton();
        resultsPanel = new JPanel();
        resultsScrollPane = new JScrollPane();
        resultsTable = new JTable();
        bottomPanel = new JPanel();
        statusPanel = new JPanel();
        statusLabel = new JLabel();
        buttonPanel = new JPanel();
        searchButton = new JButton();
        closeButton = new JButton();

        fileMenu.setText("File");
        // Ctrl+C closes the dialog here, the same path as the Close button and the window's close
        // box.
        closeMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, java.awt.event.InputEvent.CTRL_MASK));
        closeMenuItem.setText("Close");
        closeMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                closeActionPerformed(evt);
            }
        });

        fileMenu.add(closeMenuItem);

        menubar.add(fileMenu);

        editMenu.setText("Edit");
        modifyEntryMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, java.awt.event.InputEvent.CTRL_MASK));
        modifyEntryMenuItem.setText("Modify entry...");
        modifyEntryMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                modifyEntryActionPerformed(evt);
            }
        });

        editMenu.add(modifyEntryMenuItem);

        deleteEntryMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, java.awt.event.InputEvent.CTRL_MASK));
        deleteEntryMenuItem.setText("Delete entry...");
        deleteEntryMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteEntryActionPerformed(evt);
            }
        });

        editMenu.add(deleteEntryMenuItem);

        menubar.add(editMenu);

        viewMenu.setText("View");
        viewEntryMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, java.awt.event.InputEvent.CTRL_MASK));
        viewEntryMenuItem.setText("View entry...");
        viewEntryMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                viewEntryActionPerformed(evt);
            }
        });

        viewMenu.add(viewEntryMenuItem);

        menubar.add(viewMenu);

        // The popup items reuse the menu bar's accelerators and handlers, so both routes run the
        // same action code.
        viewEntryTablePopupMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, java.awt.event.InputEvent.CTRL_MASK));
        viewEntryTablePopupMenuItem.setText("View entry...");
        viewEntryTablePopupMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                viewEntryActionPerformed(evt);
            }
        });

        resultsTablePopupMenu.add(viewEntryTablePopupMenuItem);

        modifyEntryTablePopupMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, java.awt.event.InputEvent.CTRL_MASK));
        modifyEntryTablePopupMenuItem.setText("Modify entry...");
        modifyEntryTablePopupMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                modifyEntryActionPerformed(evt);
            }
        });

        resultsTablePopupMenu.add(modifyEntryTablePopupMenuItem);

        deleteEntryTablePopupMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, java.awt.event.InputEvent.CTRL_MASK));
        deleteEntryTablePopupMenuItem.setText("Delete entry...");
        deleteEntryTablePopupMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteEntryActionPerformed(evt);
            }
        });

        resultsTablePopupMenu.add(deleteEntryTablePopupMenuItem);

        setTitle("Search");
        // Closing the window goes through closeDialog, which hides and then disposes the dialog.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        constraintsPanel.setLayout(new BorderLayout(5, 0));

        // Four rows and a computed column count, matching the four rows of rightPanel, so each
        // label lines up with its field or the scope buttons.
        leftPanel.setLayout(new GridLayout(4, 0));

        baseDNLabel.setText("Base DN:");
        baseDNLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        leftPanel.add(baseDNLabel);

        filterLabel.setText("Search filter:");
        filterLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        leftPanel.add(filterLabel);

        attributesLabel.setText("Attributes:");
        attributesLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        leftPanel.add(attributesLabel);

        scopeLabel.setText("Search scope:");
        scopeLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        leftPanel.add(scopeLabel);

        constraintsPanel.add(leftPanel, BorderLayout.WEST);

        rightPanel.setLayout(new GridLayout(4, 0));

        // Enter in any of the three text fields starts a search, just like the Search button.
        baseDNTextField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                searchActionPerformed(evt);
            }
        });

        rightPanel.add(baseDNTextField);

        filterTextField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                searchActionPerformed(evt);
            }
        });

        rightPanel.add(filterTextField);

        attributesTextField.setToolTipText("Enter a comma-separated list of attribute names to retrieve");
        attributesTextField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                searchActionPerformed(evt);
            }
        });

        rightPanel.add(attributesTextField);

        scopePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

        // One level is the default. The ButtonGroup keeps exactly one of the two buttons selected,
        // and performSearch maps this one to SCOPE_ONE and the other to SCOPE_SUB.
        scopeOneRadioButton.setSelected(true);
        scopeOneRadioButton.setText("One level");
        scopeButtonGroup.add(scopeOneRadioButton);
        scopePanel.add(scopeOneRadioButton);

        scopeSubtreeRadioButton.setText("All sub-trees");
        scopeButtonGroup.add(scopeSubtreeRadioButton);
        scopePanel.add(scopeSubtreeRadioButton);

        rightPanel.add(scopePanel);

        constraintsPanel.add(rightPanel, BorderLayout.CENTER);

        getContentPane().add(constraintsPanel, BorderLayout.NORTH);

        resultsPanel.setLayout(new BorderLayout());

        resultsTable.setToolTipText("Double-click to view full entry");
        // An empty placeholder model that the constructor replaces with the sorter.
        resultsTable.setModel(new DefaultTableModel(new Object[][]{}, new String[]{}));
        resultsTable.setPreferredScrollableViewportSize(new Dimension(600, 300));
        // The popup is checked on both press and release because platforms differ in which event
        // is the popup trigger; clicks are only used to detect a double-click.
        resultsTable.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                resultsTableMousePressed(evt);
            }

            public void mouseReleased(MouseEvent evt) {
                resultsTableMouseReleased(evt);
            }

            public void mouseClicked(MouseEvent evt) {
                resultsTableMouseClicked(evt);
            }
        });

        resultsScrollPane.setViewportView(resultsTable);

        resultsPanel.add(resultsScrollPane, BorderLayout.CENTER);

        getContentPane().add(resultsPanel, BorderLayout.CENTER);

        bottomPanel.setLayout(new BorderLayout());

        statusPanel.setLayout(new BorderLayout());

        statusLabel.setText("Ready");
        statusLabel.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
        statusPanel.add(statusLabel, BorderLayout.CENTER);

        bottomPanel.add(statusPanel, BorderLayout.CENTER);

        searchButton.setText("Search");
        searchButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                searchActionPerformed(evt);
            }
        });

        buttonPanel.add(searchButton);

        closeButton.setText("Close");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                closeActionPerformed(evt);
            }
        });

        buttonPanel.add(closeButton);

        bottomPanel.add(buttonPanel, BorderLayout.EAST);

        getContentPane().add(bottomPanel, BorderLayout.SOUTH);

        setJMenuBar(menubar);
        pack();
    }

    private void deleteEntryActionPerformed(ActionEvent evt) {
        if (resultsTable.getSelectedRowCount() == 0) {
            MainFrame.showInfo(this, "No entries selected");
            return;
        }

        int confirm = JOptionPane.showConfirmDialog(this, "Are you sure you want to delete the selected entries and their descendants?", "Confirm delete", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        // Any answer other than Yes, including closing the confirm box, cancels the delete.
        if (confirm != JOptionPane.YES_OPTION) return;

        setWaitCursor();
        setStatusBar("Deleting entries...");

        // Each selected row's DN is read from column 0 of the sorter and parsed, so descendant
        // checks can be done on DN structure.
        int[] selRows = resultsTable.getSelectedRows();
        DN[] dns = new DN[selRows.length];
        for (int i = 0; i < selRows.length; i++) {
            dns[i] = new DN((String) tableModel.getValueAt(selRows[i], 0));
        }

        // Drops any selected DN that lies below another selected DN, so only the topmost paths
        // reach deleteEntry. Example: with ou=a,dc=x and cn=b,ou=a,dc=x both selected, only
        // ou=a,dc=x is kept. The check is pairwise, so it costs n squared comparisons for n
        // selected rows.
        Vector delPaths = new Vector();
        for (int i = 0; i < dns.length; i++) {
            boolean delCandidate = true;
            for (int j = 0; j < dns.length; j++) {
                if (i != j && dns[i].isDescendantOf(dns[j])) {
                    delCandidate = false;
                    break;
                }
            }
            if (delCandidate) {
                delPaths.add(dns[i].toString());
            }
        }

        // One failed deletion does not stop the rest; success stays true only if every deleteEntry
        // call returns true.
        boolean success = true;
        for (int i = 0; i < delPaths.size(); i++) {
            String dn = (String) delPaths.get(i);
            if (!mainFrame.getCurrentConnection().deleteEntry(dn, this)) {
                success = false;
            }
        }
        // The search runs again, so the deleted entries and their descendants leave the results.
        performSearch();
        setStatusBar(success ? "Entries deleted successfully" : "Some entry deletions failed");
        setDefaultCursor();
    }

    final void resultsTableMouseReleased(MouseEvent evt) {
        maybeShowResultsTablePopupMenu(evt);
    }

    /**
     * Besides the popup check, a press refreshes the menu bar items from the current selection:
     * they are enabled when at least one row is selected.
     */
    final void resultsTableMousePressed(MouseEvent evt) {
        maybeShowResultsTablePopupMenu(evt);
        setEntryBasedEnablement(resultsTable.getSelectedRowCount() > 0);
    }

    /**
     * When the popup is not already open, a right-click on an unselected row selects that row
     * alone, so the popup acts on the row under the pointer. A click on a row already selected
     * keeps the whole multi-row selection. A click below the last row gives -1 and leaves the
     * selection alone.
     */
    private void maybeShowResultsTablePopupMenu(MouseEvent e) {
        if (e.isPopupTrigger()) {
            if (!resultsTablePopupMenu.isVisible()) {
                int row = resultsTable.rowAtPoint(e.getPoint());
                if (row != -1 && !resultsTable.isRowSelected(row)) {
                    resultsTable.setRowSelectionInterval(row, row);
                }
            }
            resultsTablePopupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    /**
     * getSelectedRow gives the lowest selected index, so with several rows selected only the first
     * one is shown.
     */
    private void viewEntryActionPerformed(ActionEvent evt) {
        int row = resultsTable.getSelectedRow();
        if (row == -1) {
            MainFrame.showInfo(this, "No entry selected");
            return;
        }

        setWaitCursor();
        String dn = (String) tableModel.getValueAt(row, 0);
        // The cursor is reset before viewEntry, so it is not left as the wait cursor while the
        // entry is on screen.
        Entry e = new Entry(mainFrame.getCurrentConnection(), dn);
        setDefaultCursor();
        mainFrame.viewEntry(e, this);
    }

    /**
     * A double-click passes a null event, which is harmless because the view handler never reads
     * its event.
     */
    final void resultsTableMouseClicked(MouseEvent evt) {
        if (evt.getClickCount() == 2) {
            viewEntryActionPerformed(null);
        }
    }

    private void modifyEntryActionPerformed(ActionEvent evt) {
        int row = resultsTable.getSelectedRow();
        if (row == -1) {
            MainFrame.showInfo(this, "No entry selected");
            return;
        }

        setWaitCursor();
        String dn = (String) tableModel.getValueAt(row, 0);
        Entry e = new Entry(mainFrame.getCurrentConnection(), dn);
        // Loads the entry's attributes through the connection, with this dialog given for
        // reporting. The values are then flattened into parallel name and value lists for
        // manageEntry.
        Attribute[] attrs = e.getAttributes(this);
        Vector fullAttrs = new Vector();
        Vector fullValues = new Vector();
        Vector origAttrs = new Vector();
        Vector origValues = new Vector();
        // Each value becomes one name and value pair, so a multi-valued attribute repeats its
        // name. Example: mail with two values adds mail twice to origAttrs and two AttributeValues
        // to origValues, and the same to the full lists. The original and full lists get separate
        // AttributeValue objects for every value.
        for (int i = 0; i < attrs.length; i++) {
            if (attrs[i].isBinary()) {
                byte[][] vals = attrs[i].getByteValueArray();
                for (int j = 0; j < vals.length; j++) {
                    origAttrs.add(attrs[i].getName());
                    origValues.add(new AttributeValue(vals[j]));
                    fullAttrs.add(attrs[i].getName());
                    fullValues.add(new AttributeValue(vals[j]));
                }
            } else {
                String[] vals = attrs[i].getStringValueArray();
                for (int j = 0; j < vals.length; j++) {
                    origAttrs.add(attrs[i].getName());
                    origValues.add(new AttributeValue(vals[j]));
                    fullAttrs.add(attrs[i].getName());
                    fullValues.add(new AttributeValue(vals[j]));
                }
            }
        }
        setDefaultCursor();
        mainFrame.manageEntry(dn, origAttrs, origValues, fullAttrs, fullValues, this);
    }

    /**
     * Splits on both commas and spaces, and runs of either collapse, so "cn, mail" gives cn and
     * mail. Null, empty or delimiter-only input such as ", ," returns Connection.NO_ATTRS, which
     * callers compare by reference.
     */
    private String[] parseAttributes(String attrStr) {
        if (attrStr == null || attrStr.equals("")) {
            return Connection.NO_ATTRS;
        } else {
            StringTokenizer st = new StringTokenizer(attrStr, ", ");
            int count = st.countTokens();
            if (count > 0) {
                String[] attrs = new String[count];
                int i = 0;
                while (st.hasMoreTokens()) {
                    attrs[i++] = st.nextToken();
                }
                return attrs;
            } else {
                return Connection.NO_ATTRS;
            }
        }
    }

    private void performSearch() {
        Connection c = mainFrame.getCurrentConnection();
        // Without a current connection the user is told and nothing else changes: no wait cursor
        // is set and the table is kept.
        if (c == null) {
            MainFrame.showInfo(this, "Not currently connected to a server");
            return;
        }

        String baseDN = baseDNTextField.getText();
        // An empty base DN is refused before anything is cleared. A base DN made only of spaces
        // passes this check.
        if (baseDN.equals("")) {
            MainFrame.showInfo(this, "Please specify a base DN");
            return;
        }

        setWaitCursor();
        setStatusBar("Searching...");

        String filter = filterTextField.getText();
        // An empty filter becomes a presence test on objectclass, which selects every entry in
        // scope.
        if (filter.equals("")) {
            filter = "(objectclass=*)";
        }

        String[] attrs = parseAttributes(attributesTextField.getText());
        int scope = (scopeOneRadioButton.isSelected()) ? LDAPv2.SCOPE_ONE : LDAPv2.SCOPE_SUB;

        // Columns are rebuilt on every search: column 0 is always dn, followed by one column per
        // requested attribute in the order typed. NO_ATTRS gives only the dn column. The menu bar
        // items are disabled because the old rows and selection are gone.
        tableModel.clearColumns();
        setEntryBasedEnablement(false);
        tableModel.addColumn("dn");
        if (attrs != Connection.NO_ATTRS) {
            tableModel.addColumns(attrs);
        }
        // A null result set skips the loop below, leaving an empty table and a count of zero.
        LDAPSearchResults results = c.search(baseDN, scope, filter, attrs, false, this);
        int ctr = 0;
        int numReferrals = 0;
        // Each entry read adds its DN to column 0 and exactly one value to every attribute column
        // i + 1, so all columns grow together. An attribute the entry lacks gets an empty string
        // value, and a multi-valued attribute shows only its first value.
        while (results != null && results.hasMoreElements()) {
            try {
                LDAPEntry entry = results.next();
                ctr++;
                tableModel.addValue(0, entry.getDN());
                for (int i = 0; attrs != Connection.NO_ATTRS && i < attrs.length; i++) {
                    LDAPAttribute la = entry.getAttribute(attrs[i]);
                    if (la != null) {
                        Attribute attr = new Attribute(la, c);
                        if (attr.isBinary()) {
                            byte[][] values = attr.getByteValueArray();
                            // A binary attribute with no values is stored as a null byte value,
                            // while a string attribute with no values becomes an empty string.
                            byte[] val = (values == null || values.length == 0) ? null : values[0];
                            tableModel.addValue(i + 1, new AttributeValue(val));
                        } else {
                            String[] values = attr.getStringValueArray();
                            String val = (values == null || values.length == 0) ? "" : values[0];
                            tableModel.addValue(i + 1, new AttributeValue(val));
                        }
                    } else {
                        tableModel.addValue(i + 1, new AttributeValue(""));
                    }
                }
            } catch (LDAPReferralException e) {
                numReferrals++;
            } catch (LDAPException le) {
                if (le.getLDAPResultCode() == LDAPException.TIME_LIMIT_EXCEEDED) {
                    MainFrame.showWarning(this, "The specified time limit for the search has expired, results are incomplete");
                } else if (le.getLDAPResultCode() == LDAPException.SIZE_LIMIT_EXCEEDED) {
                    MainFrame.showInfo(this, "Number of search results exceeded specified size limit, some results were not retrieved");
                } else {
                    MainFrame.showError(this, le.errorCodeToString() + ", some results may not have been retrieved");
                }
            }

            // Runs once per loop pass, including passes that threw, and sorts the rows ascending
            // by DN.
            tableModel.sortByColumn(resultsTable, 0, true);
        }

        // ctr counts only entries that next() returned, so referrals and failed reads are not
        // included.
        setStatusBar(ctr + " entries found");
        if (numReferrals > 0) {
            MainFrame.showInfo(this, numReferrals + " entry referrals were encountered and ignored");
        }

        setDefaultCursor();
    }

    private void searchActionPerformed(ActionEvent evt) {
        performSearch();
    }

    private void closeActionPerformed(ActionEvent evt) {
        closeDialog(null);
    }

    /**
     * Hides and then disposes the dialog, releasing its window resources; the window listener,
     * both Close controls and Ctrl+C all end here.
     */
    final void closeDialog(java.awt.event.WindowEvent evt) {
        setVisible(false);
        dispose();
    }

    /**
     * Only the menu bar items are switched; the popup items stay enabled.
     */
    private void setEntryBasedEnablement(boolean b) {
        modifyEntryMenuItem.setEnabled(b);
        deleteEntryMenuItem.setEnabled(b);
        viewEntryMenuItem.setEnabled(b);
    }

    /**
     * Prepares the dialog for a new search without running it: the fields are filled, the old
     * columns are dropped and the sort state kept in the table's client properties is cleared. The
     * selected scope is left as it was.
     */
    public void configure(String baseDN, String filter, String attributes) {
        baseDNTextField.setText(baseDN);
        filterTextField.setText(filter);
        attributesTextField.setText(attributes);
        tableModel.clearColumns();
        resultsTable.putClientProperty("sortedColumn", null);
        resultsTable.putClientProperty("ascending", null);
        setEntryBasedEnablement(false);
        setStatusBar("Ready");
    }

    private void setWaitCursor() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    private void setDefaultCursor() {
        setCursor(Cursor.getDefaultCursor());
    }

    public Component getComponent() {
        return this;
    }

    public void setStatusBar(String s) {
        statusLabel.setText(s);
    }

    public static void main(String[] args) {
        new SearchDialog(new JFrame(), true).show();
    }
}
