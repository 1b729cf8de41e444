/*
 * Lists saved connection settings held in a shared Vector and lets the user create, edit, delete,
 * rename, copy and connect to them. configure must run first to hand in that Vector. Each change
 * made here mutates the Vector, refreshes the JList with setListData, then writes the whole Vector
 * back through MainFrame.prefs.updateConnInfo. New and Edit open a ConnectDialog that is given
 * this dialog, and addConnection inserts or replaces an entry by name. Connect may first ask for
 * bind details in a BindInfoDialog, then closes this dialog and has the owning MainFrame
 * disconnect and connect with the chosen settings.
 */
package velrabex;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class ConnectionsDialog extends JDialog
{
    /**
     * Widgets are built before the child dialogs, so the ConnectDialog is handed an already built
     * dialog as its second argument. Both child dialogs are created once and reused for every New,
     * Edit and Connect.
     */
    public ConnectionsDialog(MainFrame parent, boolean modal)
    {
        super(parent, modal);
        main = parent;
        initComponents ();
        connectDialog = new ConnectDialog(parent, this, true);
        bindInfoDialog = new BindInfoDialog(parent, true);
    }
    
    private void initComponents()//GEN-BEGIN:initComponents
    {
        mainPanel = new JPanel();
        listScrollPane = new JScrollPane();
        list = new JList();
        functionPanel = new JPanel();
        innerFunctionPanel = new JPanel();
        newButton = new JButton();
        editButton = new JButton();
        deleteButton = new JButton();
        renameButton = new JButton();
        copyButton = new JButton();
        buttonPanel = new JPanel();
        connectButton = new JButton();
        cancelButton = new JButton();

        setTitle("Connections");
        setName("ConnectionsDialog");
        setModal(true);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        mainPanel.setLayout(new BorderLayout());

        // Single selection, so each action works on at most one connection, the one from
        // getSelectedValue.
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        listScrollPane.setViewportView(list);

        mainPanel.add(listScrollPane, BorderLayout.CENTER);

        // Zero rows and one column stacks the five buttons vertically at equal size; wrapping them
        // in functionPanel, whose default FlowLayout keeps its child at preferred size, stops them
        // stretching down the east side.
        innerFunctionPanel.setLayout(new GridLayout(0, 1));

        newButton.setText("New");
        newButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                newButtonActionPerformed(evt);
            }
        });

        innerFunctionPanel.add(newButton);

        editButton.setText("Edit");
        editButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                editButtonActionPerformed(evt);
            }
        });

        innerFunctionPanel.add(editButton);

        deleteButton.setText("Delete");
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteButtonActionPerformed(evt);
            }
        });

        innerFunctionPanel.add(deleteButton);

        renameButton.setText("Rename");
        renameButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                renameButtonActionPerformed(evt);
            }
        });

        innerFunctionPanel.add(renameButton);

        copyButton.setText("Copy");
        copyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                copyButtonActionPerformed(evt);
            }
        });

        innerFunctionPanel.add(copyButton);

        functionPanel.add(innerFunctionPanel);

        mainPanel.add(functionPanel, BorderLayout.EAST);

        getContentPane().add(mainPanel, BorderLayout.CENTER);

        connectButton.setText("Connect");
        connectButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                connectButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(connectButton);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(cancelButton);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        pack();
    }//GEN-END:initComponents

    /**
     * Clones the selected connection under a new name, appends it, selects it and saves. The name
     * prompt returns null on Cancel, which quietly aborts; only the exact empty string counts as
     * blank, and nameExists compares with case-sensitive equals, so "Test" and "test" can coexist.
     */
    private void copyButtonActionPerformed(ActionEvent evt)
    {
		// get the connection to be copied
		ConnectionInfo ci = (ConnectionInfo)list.getSelectedValue();
		if (ci == null)
		{
			MainFrame.showInfo(this, "Please select a connection to be copied");
			return;
		}
		// get the name of the copy
		String name = JOptionPane.showInputDialog(this, "Enter new connection name:");
		if (name == null)
			return;
		if (name.equals(""))
		{
			MainFrame.showInfo(this, "Invalid name, copy not performed");
			return;
		}
		if (nameExists(name))
		{
              MainFrame.showInfo(this,
				"A connection with that name already exists, copy not performed");
			return;
		}
		// create the new connection, do the copy
		ConnectionInfo newci = (ConnectionInfo)ci.clone();
		// The clone is renamed before it is added, so the original keeps its name and settings.
		newci.setName(name);
		connInfo.add(newci);
		// Re-setting the data makes the JList show the changed Vector; selecting with scroll
		// brings the copy into view.
		list.setListData(connInfo);
		list.setSelectedValue(newci, true);
		// we've added a new connection, update the connection information preferences
		try
		{
			// The in-memory Vector already holds the change, so if saving fails the list still
			// shows it and the user only gets a warning.
			MainFrame.prefs.updateConnInfo(connInfo);
		}
		catch (Exception e)
		{
			MainFrame.showWarning(this, "Error updating preferences: " + e.toString());
		}
    }

    /**
     * Renames the selected ConnectionInfo in place, so it keeps its position in the Vector.
     * Because nameExists also checks the selected entry itself, entering its current name is
     * refused as a duplicate.
     */
    private void renameButtonActionPerformed(ActionEvent evt)
    {
		// get the connection to be renamed
		ConnectionInfo ci = (ConnectionInfo)list.getSelectedValue();
		if (ci == null)
		{
			MainFrame.showInfo(this, "Please select connection to be renamed");
			return;
		}
		// get the new name
		String reply = JOptionPane.showInputDialog(this,
			"Enter new connection name:");
		if (reply == null)
			return;
		if (reply.equals(""))
		{
			MainFrame.showInfo(this,
				"Invalid name, rename not performed");
			return;
		}
		if (nameExists(reply))
		{
              MainFrame.showInfo(this,
				"A connection with that name already exists, rename not performed");
			return;
		}
		ci.setName(reply);
		list.setListData(connInfo);
		list.setSelectedValue(ci, true);
		// we've renamed a connection, update the connection information preferences
		try
		{
			MainFrame.prefs.updateConnInfo(connInfo);
		}
		catch (Exception e)
		{
			MainFrame.showWarning(this, "Error updating preferences: " + e.toString());
		}
    }

    /**
     * When the connection asks for bind info, the reused modal BindInfoDialog has its okToProceed
     * flag reset so a value left from an earlier use is not read. It is then prefilled with the
     * stored bind DN and password, and its show blocks until it closes. Otherwise altBindDN and
     * altPassword stay null and are passed to main.connect as null.
     */
    private void connectButtonActionPerformed(ActionEvent evt)
    {
		// find the right ConnectionInfo
		ConnectionInfo ci = (ConnectionInfo)list.getSelectedValue();
		if (ci != null)
		{
			String altBindDN = null, altPassword = null;
			if (ci.promptForBindInfo())
			{
				bindInfoDialog.setOkToProceed(false);
				bindInfoDialog.setBindDN(ci.getBindDN());
				bindInfoDialog.setPassword(ci.getPassword());
				bindInfoDialog.setLocationRelativeTo(this);
				bindInfoDialog.show();
				// if the user selected cancel, don't connect
				if (!bindInfoDialog.okToProceed())
					return;
				altBindDN = bindInfoDialog.getBindDN();
				altPassword = bindInfoDialog.getPassword();
			}
           // This dialog is hidden and disposed before main disconnects and connects, so it is
           // already gone while the new connection is set up.
           setVisible(false);
           dispose();
			main.disconnect();
			main.connect(ci, altBindDN, altPassword);
		}
		else
			MainFrame.showInfo(this, "No connection was selected");
    }

    private void deleteButtonActionPerformed(ActionEvent evt)
    {
		// find the right ConnectionInfo
		ConnectionInfo ci = (ConnectionInfo)list.getSelectedValue();
		if (ci == null)
		{
			MainFrame.showInfo(this, "No connection was selected");
			return;
		}
		// ask the user if he really wants to delete it
		int confirm = JOptionPane.showConfirmDialog(this,
          	"Are you sure you want to delete the selected connection?",
			"Confirm delete", JOptionPane.YES_NO_OPTION,
			JOptionPane.QUESTION_MESSAGE);
		// "No" or closing the box returns.
		if (confirm != JOptionPane.YES_OPTION)
			return;
		// Vector.remove drops the first element equal to ci. setListData installs a new model,
		// which leaves the list with nothing selected afterward.
		connInfo.remove(ci);
		list.setListData(connInfo);
		// update the connection preferences
		try
		{
			MainFrame.prefs.updateConnInfo(connInfo);
		}
		catch (Exception e)
		{
			MainFrame.showWarning(this, "Error updating preferences: " + e.toString());
		}
    }

    /**
     * Opens the shared ConnectDialog in edit mode for the selected entry; this method itself
     * neither refreshes the list nor saves preferences.
     */
    private void editButtonActionPerformed(ActionEvent evt)
    {
		// find the right ConnectionInfo
		ConnectionInfo ci = (ConnectionInfo)list.getSelectedValue();
		if (ci == null)
		{
			MainFrame.showInfo(this, "No connection was selected");
			return;
		}
		connectDialog.configureAsEditDialog(ci);
		connectDialog.setLocationRelativeTo(this);
		connectDialog.show();
    }

    private void cancelButtonActionPerformed(ActionEvent evt)
    {
        setVisible(false);
        dispose();
    }

    private void newButtonActionPerformed(ActionEvent evt)
    {
		// Uses the same shared ConnectDialog as Edit, switched to create mode; this method does
		// not touch connInfo.
		connectDialog.configureAsCreateDialog();
		connectDialog.setLocationRelativeTo(this);
		connectDialog.show();
    }

    /** Closes the dialog */
    final void closeDialog(WindowEvent evt)
    {
        // Closing the window does the same as Cancel: hide, then dispose.
        setVisible(false);
        dispose();
    }
    
	/**
	 * Linear scan using case-sensitive equals on each name; an empty Vector gives false. connInfo
	 * must already have been set by configure.
	 */
	public boolean nameExists(String name)
	{
		for (ListIterator li = connInfo.listIterator(); li.hasNext(); )
		{
			ConnectionInfo ci = (ConnectionInfo)li.next();
			if (ci.getName().equals(name))
				return true;
		}
		return false;
	}

	/**
	 * Builds a ConnectionInfo from the arguments and upserts it by name. The first entry with the
	 * same name is replaced in place through the iterator's set, which keeps the order; otherwise
	 * the new one is appended. For example, with [A, B], adding B gives [A, new B] and adding C
	 * gives [A, B, C]. The list is then refreshed, the new object selected, and everything saved.
	 */
	public void addConnection(String name, String host, int port, String baseDN,
		String bindDN, String password, boolean promptForBindInfo,
		boolean followReferrals, int aliasDeref, int maxResults, int maxSearchTime,
		boolean useSSL)
	{
		ConnectionInfo ci = new ConnectionInfo(name, host, port, baseDN, bindDN,
			password, promptForBindInfo, followReferrals, aliasDeref, maxResults,
			maxSearchTime, useSSL);
		boolean replaced = false;
		for (ListIterator li = connInfo.listIterator(); li.hasNext(); )
		{
			ConnectionInfo c = (ConnectionInfo)li.next();
			if (ci.getName().equals(c.getName()))
			{
				li.set(ci);
				replaced = true;
				break;
			}
		}
		if (!replaced)
			connInfo.add(ci);
		list.setListData(connInfo);
		list.setSelectedValue(ci, true);
		// we've added a new connection, update the connection information preferences
		try
		{
			MainFrame.prefs.updateConnInfo(connInfo);
		}
		catch (Exception e)
		{
			MainFrame.showWarning(this, "Error updating preferences: " + e.toString());
		}
	}

	/**
	 * Keeps a reference to the caller's Vector rather than a copy, so the adds, removes and
	 * renames done here change the caller's Vector too.
	 */
	public void configure(Vector connInfo)
	{
		this.connInfo = connInfo;
		list.setListData(connInfo);
	}

    /**
    * @param args the command line arguments
    */
    public static void main (String args[]) 
    {
        // Runs the dialog on its own, with no owner frame and no connections configured.
        new ConnectionsDialog (null, true).show ();
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel mainPanel;
    private JScrollPane listScrollPane;
    private JList list;
    private JPanel functionPanel;
    private JPanel innerFunctionPanel;
    private JButton newButton;
    private JButton editButton;
    private JButton deleteButton;
    private JButton renameButton;
    private JButton copyButton;
    private JPanel buttonPanel;
    private JButton connectButton;
    private JButton cancelButton;
    // End of variables declaration//GEN-END:variables
    
    private ConnectDialog connectDialog;
    private BindInfoDialog bindInfoDialog;
    /**
     * Shared list of ConnectionInfo objects; null until configure is called.
     */
    private Vector connInfo;
    /**
     * Owning frame that performs the disconnect and connect.
     */
    private MainFrame main;
}
