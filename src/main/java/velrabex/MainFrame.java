/*
 * Main window of a Swing LDAP directory browser, with a lazily loaded tree of entries on the left
 * and a sorted table of the selected entry's attribute values on the right. main loads the shared
 * preferences and opens the first window. connect then builds a Connection, fetches the base entry
 * and its children into the tree, and enables the menus. Selecting a node refills the table
 * through refreshEntry, and expanding a node fetches its children through refreshChildren. Edit
 * actions collect attribute names and values from the table into parallel Vectors, pass them to a
 * dialog and then to the Connection, and reload the affected node. Preferences, the help dialog,
 * the splash screen and the list of open windows are static and shared by every window, and the
 * process exits when the last window closes.
 */
package velrabex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import netscape.ldap.LDAPAttributeSchema;
import netscape.ldap.LDAPException;
import netscape.ldap.util.DN;

import org.jdom.JDOMException;

/**
 * Implements TopLevelWindow, so manageEntry can report status and place dialogs through
 * setStatusBar and getComponent on any window that passes itself in.
 */
public class MainFrame extends JFrame implements TopLevelWindow
{
	/**
	 * Builds the widgets, the dialogs owned by this window and the sortable attribute table. Any
	 * exception during setup is shown as a warning instead of propagating, so the window can still
	 * open in a partly configured state.
	 */
	public MainFrame()
	{
		// The splash is static and created in main. Only a window built while it still exists
		// registers this listener, and the inner null check stops a second activation from closing
		// it again after the field is cleared.
		if (splash != null)
			addWindowListener(new WindowAdapter()
			{
				public void windowActivated(WindowEvent e)
				{
					if (splash != null)
					{
						splash.closeSplashScreen();
						splash = null;
					}
				}
			});
		setWaitCursor();

		try
		{
			initComponents();
			// Each dialog gets this window as owner, so every window has its own set. All are
			// modal except the search dialog, which is built non-modal.
			connectionsDialog = new ConnectionsDialog(this, true);
			deleteAttributeDialog = new DeleteAttributeDialog(this, true);
			manageEntryDialog = new ManageEntryDialog(this, true);
			searchDialog = new SearchDialog(this, false);
			copyEntryDialog = new CopyEntryDialog(this, true);
			// The template dialog is handed the same entry dialog instance that this window uses
			// for adding and modifying entries.
			manageTemplatesDialog = new ManageTemplatesDialog(this, true, manageEntryDialog);
			addAttributeDialog = new AddAttributeDialog(this, true);

			AttributeTableModel attributeTableModel = new AttributeTableModel();
			// The sorter wraps the plain model, and every later getValueAt in this class goes
			// through the sorter. Row indexes read from entryTable therefore match the displayed,
			// sorted order.
			tableModel = new AttributeTableSorter(attributeTableModel);

			entryTable.setModel(tableModel);
			tableModel.addMouseListenerToHeaderInTable(entryTable);

			JTableHeader header = entryTable.getTableHeader();
			header.setDefaultRenderer(new SortHeaderRenderer());
			// The renderer that was just installed is read back and cast. The cast succeeds only
			// if SortHeaderRenderer is a DefaultTableCellRenderer.
			DefaultTableCellRenderer renderer = (DefaultTableCellRenderer)entryTable.getTableHeader().getDefaultRenderer();
			renderer.setToolTipText("Click to sort, click again to reverse sort");

			// Needs the static prefs to be loaded. main exits before creating a window when they
			// are missing.
			populateTemplateMenus();
			// Discontiguous selection lets several entries be deleted in one action. Every other
			// entry action works on the last selected node only.
			directoryTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
			// The window starts disconnected, so every connection-dependent menu item is disabled
			// until connect succeeds.
			setConnectionBasedEnablement(false);
			centerWindow();
		}
		catch (Exception e)
		{
			showWarning(this, "Unexpected startup error: " + e.toString());
		}

		setDefaultCursor();
	}

	/**
	 * Creates every menu, popup and pane and wires each item to a handler. Popup items call the
	 * same handler methods as their menubar counterparts and repeat their accelerator keys, so
	 * both paths behave the same.
	 */
	private void initComponents()//GEN-BEGIN:initComponents
	{
		menubar = new JMenuBar();
		fileMenu = new JMenu();
		connectMenuItem = new JMenuItem();
		disconnectMenuItem = new JMenuItem();
		reconnectMenuItem = new JMenuItem();
		fileSep1 = new JSeparator();
		newWindowMenuItem = new JMenuItem();
		closeWindowMenuItem = new JMenuItem();
		fileSep2 = new JSeparator();
		exitMenuItem = new JMenuItem();
		editMenu = new JMenu();
		addEntryMenu = new JMenu();
		modifyEntryMenuItem = new JMenuItem();
		deleteEntryMenuItem = new JMenuItem();
		editSep1 = new JSeparator();
		copyEntryMenuItem = new JMenuItem();
		renameEntryMenuItem = new JMenuItem();
		moveEntryMenuItem = new JMenuItem();
		editSep2 = new JSeparator();
		addAttributeMenuItem = new JMenuItem();
		modifyAttributeMenuItem = new JMenuItem();
		deleteAttributeMenuItem = new JMenuItem();
		editSep3 = new JSeparator();
		manageEntryTemplatesMenuItem = new JMenuItem();
		editSep4 = new JSeparator();
		schemaCheckCheckBox = new JCheckBoxMenuItem();
		viewMenu = new JMenu();
		viewEntryMenuItem = new JMenuItem();
		refreshEntryMenuItem = new JMenuItem();
		viewSep1 = new JSeparator();
		browseObjectClassesMenuItem = new JMenuItem();
		browseAttributesMenuItem = new JMenuItem();
		viewSep2 = new JSeparator();
		searchMenuItem = new JMenuItem();
		helpMenu = new JMenu();
		referenceMenuItem = new JMenuItem();
		aboutMenuItem = new JMenuItem();
		directoryTreePopupMenu = new JPopupMenu();
		viewEntryTreePopupMenuItem = new JMenuItem();
		refreshEntryTreePopupMenuItem = new JMenuItem();
		treePopupSep1 = new JSeparator();
		modifyEntryTreePopupMenuItem = new JMenuItem();
		deleteEntryTreePopupMenuItem = new JMenuItem();
		treePopupSep2 = new JSeparator();
		copyEntryTreePopupMenuItem = new JMenuItem();
		renameEntryTreePopupMenuItem = new JMenuItem();
		moveEntryTreePopupMenuItem = new JMenuItem();
		entryTablePopupMenu = new JPopupMenu();
		addAttributeTablePopupMenuItem = new JMenuItem();
		modifyAttributeTablePopupMenuItem = new JMenuItem();
		deleteAttributeTablePopupMenuItem = new JMenuItem();
		tablePopupSep1 = new JSeparator();
		viewEntryTablePopupMenuItem = new JMenuItem();
		refreshEntryTablePopupMenuItem = new JMenuItem();
		tablePopupSep2 = new JSeparator();
		modifyEntryTablePopupMenuItem = new JMenuItem();
		deleteEntryTablePopupMenuItem = new JMenuItem();
		tablePopupSep3 = new JSeparator();
		copyEntryTablePopupMenuItem = new JMenuItem();
		renameEntryTablePopupMenuItem = new JMenuItem();
		moveEntryTablePopupMenuItem = new JMenuItem();
		mainSplitPane = new JSplitPane();
		directoryTreeScrollPane = new JScrollPane();
		directoryTree = new JTree();
		entryScrollPane = new JScrollPane();
		entryTable = new JTable();
		statusLabel = new JLabel();

		fileMenu.setMnemonic('F');
		fileMenu.setText("File");
		// Ctrl+C opens the connections dialog. Ctrl+M, D, V, R, S and H are bound below for
		// modify, delete, view, refresh, search and help.
		connectMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, java.awt.Event.CTRL_MASK));
		connectMenuItem.setText("Connect...");
		connectMenuItem.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				connectMenuItemActionPerformed(evt);
			}
		});

		fileMenu.add(connectMenuItem);

		disconnectMenuItem.setText("Disconnect");
		disconnectMenuItem.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				disconnectMenuItemActionPerformed(evt);
			}
		});

		fileMenu.add(disconnectMenuItem);

		reconnectMenuItem.setText("Reconnect");
		reconnectMenuItem.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				reconnectMenuItemActionPerformed(evt);
			}
		});

		fileMenu.add(reconnectMenuItem);

		fileMenu.add(fileSep1);

		newWindowMenuItem.setText("New window");
		newWindowMenuItem.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				newWindowMenuItemActionPerformed(evt);
			}
		});

		fileMenu.add(newWindowMenuItem);

		closeWindowMenuItem.setText("Close window");
		closeWindowMenuItem.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				closeWindowMenuItemActionPerformed(evt);
			}
		});

		fileMenu.add(closeWindowMenuItem);

		fileMenu.add(fileSep2);

		exitMenuItem.setText("Exit");
		exitMenuItem.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				exitMenuItemActionPerformed(evt);
			}
		});

		fileMenu.add(exitMenuItem);

		menubar.add(fileMenu);

		editMenu.setMnemonic('E');
		editMenu.setText("Edit");
		// Left empty here. populateTemplateMenus adds one item per saved entry template.
		addEntryMenu.setText("Add entry");
		editMenu.add(addEntryMenu);

		modifyEntryMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, java.awt.Event.CTRL_MASK));
		modifyEntryMenuItem.setText("Modify entry...");
		modifyEntryMenuItem.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				modifyEntryMenuItemActionPerformed(evt);
			}
		});

		editMenu.add(modifyEntryMenuItem);

		deleteEntryMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, java.awt.Event.CTRL_MASK));
		deleteEntryMenuItem.setText("Delete entry...");
		deleteEntryMenuItem.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				deleteEntryMenuItemActionPerformed(evt);
			}
		});

		editMenu.add(deleteEntryMenuItem);

		editMenu.add(editSep1);

		copyEntryMenuItem.setText("Copy entry...");
		copyEntryMenuItem.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				copyEntryActionPerformed(evt);
			}
		});

		editMenu.add(copyEntryMenuItem);

		renameEntryMenuItem.setText("Rename entry...");
		renameEntryMenuItem.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				renameEntryActionPerformed(evt);
			}
		});

		editMenu.add(renameEntryMenuItem);

		moveEntryMenuItem.setText("Move entry...");
		moveEntryMenuItem.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				moveEntryActionPerformed(evt);
			}
		});

		editMenu.add(moveEntryMenuItem);

		editMenu.add(editSep2);

		addAttributeMenuItem.setText("Add attribute...");
		addAttributeMenuItem.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				addAttributeMenuItemActionPerformed(evt);
			}
		});

		editMenu.add(addAttributeMenuItem);

		modifyAttributeMenuItem.setText("Modify attribute...");
		modifyAttributeMenuItem.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				modifyAttributeMenuItemActionPerformed(evt);
			}
		});

		editMenu.add(modifyAttributeMenuItem);

		deleteAttributeMenuItem.setText("Delete attribute...");
		deleteAttributeMenuItem.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				deleteAttributeMenuItemActionPerformed(evt);
			}
		});

		editMenu.add(deleteAttributeMenuItem);

		editMenu.add(editSep3);

		manageEntryTemplatesMenuItem.setText("Manage entry templates...");
		manageEntryTemplatesMenuItem.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				manageEntryTemplatesActionPerformed(evt);
			}
		});

		editMenu.add(manageEntryTemplatesMenuItem);

		editMenu.add(editSep4);

		// Starts checked, matching the default value of the useSchemaChecking field.
		schemaCheckCheckBox.setSelected(true);
		schemaCheckCheckBox.setText("Perform client-side schema checking");
		schemaCheckCheckBox.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				schemaCheckCheckBoxActionPerformed(evt);
			}
		});

		editMenu.add(schemaCheckCheckBox);

		menubar.add(editMenu);

		viewMenu.setMnemonic('V');
		viewMenu.setText("View");
		viewEntryMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, java.awt.Event.CTRL_MASK));
		viewEntryMenuItem.setText("View entry...");
		viewEntryMenuItem.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				viewEntryActionPerformed(evt);
			}
		});

		viewMenu.add(viewEntryMenuItem);

		refreshEntryMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, java.awt.Event.CTRL_MASK));
		refreshEntryMenuItem.setText("Refresh entry");
		refreshEntryMenuItem.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				refreshEntryMenuItemActionPerformed(evt);
			}
		});

		viewMenu.add(refreshEntryMenuItem);

		viewMenu.add(viewSep1);

		browseObjectClassesMenuItem.setText("Browse object class schema...");
		browseObjectClassesMenuItem.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				browseObjectclassesActionPerformed(evt);
			}
		});

		viewMenu.add(browseObjectClassesMenuItem);

		browseAttributesMenuItem.setText("Browse attribute schema...");
		browseAttributesMenuItem.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				browseAttributesActionPerformed(evt);
			}
		});

		viewMenu.add(browseAttributesMenuItem);

		viewMenu.add(viewSep2);

		searchMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, java.awt.Event.CTRL_MASK));
		searchMenuItem.setText("Search directory...");
		searchMenuItem.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				searchMenuItemActionPerformed(evt);
			}
		});

		viewMenu.add(searchMenuItem);

		menubar.add(viewMenu);

		helpMenu.setMnemonic('H');
		helpMenu.setText("Help");
		referenceMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, java.awt.Event.CTRL_MASK));
		referenceMenuItem.setText("Reference...");
		referenceMenuItem.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				referenceMenuItemActionPerformed(evt);
			}
		});

		helpMenu.add(referenceMenuItem);

		aboutMenuItem.setText("About...");
		aboutMenuItem.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				aboutMenuItemActionPerformed(evt);
			}
		});

		helpMenu.add(aboutMenuItem);

		menubar.add(helpMenu);

		viewEntryTreePopupMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, java.awt.Event.CTRL_MASK));
		viewEntryTreePopupMenuItem.setText("View entry...");
		viewEntryTreePopupMenuItem.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				viewEntryActionPerformed(evt);
			}
		});

		directoryTreePopupMenu.add(viewEntryTreePopupMenuItem);

		refreshEntryTreePopupMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, java.awt.Event.CTRL_MASK));
		refreshEntryTreePopupMenuItem.setText("Refresh entry");
		refreshEntryTreePopupMenuItem.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				refreshEntryMenuItemActionPerformed(evt);
			}
		});

		directoryTreePopupMenu.add(refreshEntryTreePopupMenuItem);

		directoryTreePopupMenu.add(treePopupSep1);

		modifyEntryTreePopupMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, java.awt.Event.CTRL_MASK));
		modifyEntryTreePopupMenuItem.setText("Modify entry...");
		modifyEntryTreePopupMenuItem.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				modifyEntryMenuItemActionPerformed(evt);
			}
		});

		directoryTreePopupMenu.add(modifyEntryTreePopupMenuItem);

		deleteEntryTreePopupMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, java.awt.Event.CTRL_MASK));
		deleteEntryTreePopupMenuItem.setText("Delete entry...");
		deleteEntryTreePopupMenuItem.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				deleteEntryMenuItemActionPerformed(evt);
			}
		});

		directoryTreePopupMenu.add(deleteEntryTreePopupMenuItem);

		directoryTreePopupMenu.add(treePopupSep2);

		copyEntryTreePopupMenuItem.setText("Copy entry...");
		copyEntryTreePopupMenuItem.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				copyEntryActionPerformed(evt);
			}
		});

		directoryTreePopupMenu.add(copyEntryTreePopupMenuItem);

		renameEntryTreePopupMenuItem.setText("Rename entry...");
		renameEntryTreePopupMenuItem.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				renameEntryActionPerformed(evt);
			}
		});

		directoryTreePopupMenu.add(renameEntryTreePopupMenuItem);

		moveEntryTreePopupMenuItem.setText("Move entry...");
		moveEntryTreePopupMenuItem.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				moveEntryActionPerformed(evt);
			}
		});

		directoryTreePopupMenu.add(moveEntryTreePopupMenuItem);

		addAttributeTablePopupMenuItem.setText("Add attribute...");
		addAttributeTablePopupMenuItem.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				addAttributeMenuItemActionPerformed(evt);
			}
		});

		entryTablePopupMenu.add(addAttributeTablePopupMenuItem);

		modifyAttributeTablePopupMenuItem.setText("Modify attribute...");
		modifyAttributeTablePopupMenuItem.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				modifyAttributeMenuItemActionPerformed(evt);
			}
		});

		entryTablePopupMenu.add(modifyAttributeTablePopupMenuItem);

		deleteAttributeTablePopupMenuItem.setText("Delete attribute...");
		deleteAttributeTablePopupMenuItem.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				deleteAttributeMenuItemActionPerformed(evt);
			}
		});

		entryTablePopupMenu.add(deleteAttributeTablePopupMenuItem);

		entryTablePopupMenu.add(tablePopupSep1);

		viewEntryTablePopupMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, java.awt.Event.CTRL_MASK));
		viewEntryTablePopupMenuItem.setText("View entry...");
		viewEntryTablePopupMenuItem.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				viewEntryActionPerformed(evt);
			}
		});

		entryTablePopupMenu.add(viewEntryTablePopupMenuItem);

		refreshEntryTablePopupMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, java.awt.Event.CTRL_MASK));
		refreshEntryTablePopupMenuItem.setText("Refresh entry");
		refreshEntryTablePopupMenuItem.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				refreshEntryMenuItemActionPerformed(evt);
			}
		});

		entryTablePopupMenu.add(refreshEntryTablePopupMenuItem);

		entryTablePopupMenu.add(tablePopupSep2);

		modifyEntryTablePopupMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, java.awt.Event.CTRL_MASK));
		modifyEntryTablePopupMenuItem.setText("Modify entry...");
		modifyEntryTablePopupMenuItem.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				modifyEntryMenuItemActionPerformed(evt);
			}
		});

		entryTablePopupMenu.add(modifyEntryTablePopupMenuItem);

		deleteEntryTablePopupMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, java.awt.Event.CTRL_MASK));
		deleteEntryTablePopupMenuItem.setText("Delete entry...");
		deleteEntryTablePopupMenuItem.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				deleteEntryMenuItemActionPerformed(evt);
			}
		});

		entryTablePopupMenu.add(deleteEntryTablePopupMenuItem);

		entryTablePopupMenu.add(tablePopupSep3);

		copyEntryTablePopupMenuItem.setText("Copy entry...");
		copyEntryTablePopupMenuItem.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				copyEntryActionPerformed(evt);
			}
		});

		entryTablePopupMenu.add(copyEntryTablePopupMenuItem);

		renameEntryTablePopupMenuItem.setText("Rename entry...");
		renameEntryTablePopupMenuItem.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				renameEntryActionPerformed(evt);
			}
		});

		entryTablePopupMenu.add(renameEntryTablePopupMenuItem);

		moveEntryTablePopupMenuItem.setText("Move entry...");
		moveEntryTablePopupMenuItem.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				moveEntryActionPerformed(evt);
			}
		});

		entryTablePopupMenu.add(moveEntryTablePopupMenuItem);

		getContentPane().setLayout(new java.awt.BorderLayout(5, 5));

		setTitle(" LDAP Browser - Not connected");
		setName("LDAP Browser");
		// Only windowClosing does any work. It goes to exitForm, which disconnects this window and
		// ends the process only if no other main window remains.
		addWindowListener(new java.awt.event.WindowListener()
		{

			public void windowActivated(WindowEvent evt)
			{
			}

			public void windowClosed(WindowEvent evt)
			{
			}

			public void windowClosing(WindowEvent evt)
			{
				exitForm(evt);
			}

			public void windowDeactivated(WindowEvent evt)
			{
			}

			public void windowDeiconified(WindowEvent evt)
			{
			}

			public void windowIconified(WindowEvent evt)
			{
			}

			public void windowOpened(WindowEvent evt)
			{
			}
		});

		mainSplitPane.setBackground(new java.awt.Color(204, 204, 204));
		directoryTreeScrollPane.setPreferredSize(new java.awt.Dimension(250, 150));
		// A null model shows an empty tree until connect installs a DefaultTreeModel rooted at the
		// base entry.
		directoryTree.setModel(null);
		directoryTree.addMouseListener(new java.awt.event.MouseAdapter()
		{

			public void mouseClicked(MouseEvent evt)
			{
				directoryTreeMouseClicked(evt);
			}

			public void mousePressed(MouseEvent evt)
			{
				directoryTreeMousePressed(evt);
			}

			public void mouseReleased(MouseEvent evt)
			{
				directoryTreeMouseReleased(evt);
			}
		});

		directoryTree.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener()
		{

			public void valueChanged(TreeSelectionEvent evt)
			{
				directoryTreeValueChanged(evt);
			}
		});

		// Children are fetched in treeWillExpand, before Swing expands the node, so a node's
		// children load on first expansion instead of at connect time.
		directoryTree.addTreeWillExpandListener(new javax.swing.event.TreeWillExpandListener()
		{

			public void treeWillExpand(TreeExpansionEvent evt) throws ExpandVetoException
			{
				directoryTreeTreeWillExpand(evt);
			}

			public void treeWillCollapse(TreeExpansionEvent evt) throws ExpandVetoException
			{
			}
		});

		directoryTreeScrollPane.setViewportView(directoryTree);

		mainSplitPane.setLeftComponent(directoryTreeScrollPane);

		entryScrollPane.getViewport().setBackground(Color.white);
		entryTable.setToolTipText("Double-click to edit attribute");
		// Placeholder model with no rows or columns. The constructor replaces it with the
		// attribute sorter.
		entryTable.setModel(new DefaultTableModel(new Object[][]{
			}, new String[]{
			}));
		entryTable.setShowVerticalLines(false);
		entryTable.setShowHorizontalLines(false);
		entryTable.addMouseListener(new java.awt.event.MouseAdapter()
		{

			public void mouseClicked(MouseEvent evt)
			{
				entryTableMouseClicked(evt);
			}

			public void mousePressed(MouseEvent evt)
			{
				entryTableMousePressed(evt);
			}

			public void mouseReleased(MouseEvent evt)
			{
				entryTableMouseReleased(evt);
			}
		});

		entryScrollPane.setViewportView(entryTable);

		mainSplitPane.setRightComponent(entryScrollPane);

		getContentPane().add(mainSplitPane, BorderLayout.CENTER);

		statusLabel.setText("Not connected");
		statusLabel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(5, 5, 5, 5)));
		getContentPane().add(statusLabel, BorderLayout.SOUTH);

		setJMenuBar(menubar);
		pack();
	}//GEN-END:initComponents

	private void schemaCheckCheckBoxActionPerformed(ActionEvent evt)//GEN-FIRST:event_schemaCheckCheckBoxActionPerformed
	{//GEN-HEADEREND:event_schemaCheckCheckBoxActionPerformed
		// Routed through setUseSchemaChecking so the field and the check box stay in step.
		setUseSchemaChecking(schemaCheckCheckBox.isSelected());
	}//GEN-LAST:event_schemaCheckCheckBoxActionPerformed

	private void browseObjectclassesActionPerformed(ActionEvent evt)//GEN-FIRST:event_browseObjectclassesActionPerformed
	{//GEN-HEADEREND:event_browseObjectclassesActionPerformed
		// Schema browsing needs a live connection because the browser reads schema through it.
		if (currentConnection == null)
		{
			showInfo(this, "Not connected to a server");
			return;
		}

		setWaitCursor();

		// The browser is created once per window, owned by a new hidden JFrame instead of this
		// window, and reconfigured with the current connection on every use.
		if (objectclassBrowser == null)
			objectclassBrowser = new ObjectClassBrowser(new JFrame(), false);

		objectclassBrowser.configure(currentConnection);
		objectclassBrowser.setLocationRelativeTo(this);
		objectclassBrowser.show();
		setDefaultCursor();
	}//GEN-LAST:event_browseObjectclassesActionPerformed

	private void browseAttributesActionPerformed(ActionEvent evt)//GEN-FIRST:event_browseAttributesActionPerformed
	{//GEN-HEADEREND:event_browseAttributesActionPerformed
		if (currentConnection == null)
		{
			showInfo(this, "Not connected to a server");
			return;
		}

		setWaitCursor();

		// Same lazy creation and per-use reconfiguration as the object class browser.
		if (attributeBrowser == null)
			attributeBrowser = new AttributeBrowser(new JFrame(), false);

		attributeBrowser.configure(currentConnection);
		attributeBrowser.setLocationRelativeTo(this);
		attributeBrowser.show();
		setDefaultCursor();
	}//GEN-LAST:event_browseAttributesActionPerformed

	private void manageEntryTemplatesActionPerformed(ActionEvent evt)//GEN-FIRST:event_manageEntryTemplatesActionPerformed
	{//GEN-HEADEREND:event_manageEntryTemplatesActionPerformed
		// The dialog is modal, so the call that rebuilds the menus runs only after it closes.
		// Because prefs are shared, the rebuild covers the Add entry menu of every open window.
		manageTemplatesDialog.configure(prefs);
		manageTemplatesDialog.setLocationRelativeTo(this);
		manageTemplatesDialog.show();
		populateAllTemplateMenus();
	}//GEN-LAST:event_manageEntryTemplatesActionPerformed

	private void newWindowMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_newWindowMenuItemActionPerformed
	{//GEN-HEADEREND:event_newWindowMenuItemActionPerformed
		// The new window shares the static preferences and window list but has its own connection,
		// tree and dialogs.
		MainFrame mf = new MainFrame();
		mainWindows.add(mf);
		mf.show();
	}//GEN-LAST:event_newWindowMenuItemActionPerformed

	private void closeWindowMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_closeWindowMenuItemActionPerformed
	{//GEN-HEADEREND:event_closeWindowMenuItemActionPerformed
		// The connection is closed before the window leaves the list. If it was the last window
		// the process exits here, and the hide and dispose below are skipped.
		disconnect();
		mainWindows.remove(this);

		if (mainWindows.size() == 0)
			System.exit(0);

		hide();
		dispose();
	}//GEN-LAST:event_closeWindowMenuItemActionPerformed

	private void copyEntryActionPerformed(ActionEvent evt)//GEN-FIRST:event_copyEntryActionPerformed
	{//GEN-HEADEREND:event_copyEntryActionPerformed
		// Works on the last selected tree node. The entry is read from the node's user object,
		// which every tree node in this class is assumed to hold as an Entry.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)directoryTree.getLastSelectedPathComponent();

		if (node == null)
		{
			showInfo(this, "No entry selected");
			return;
		}

		Entry e = (Entry)node.getUserObject();
		// The copy dialog opens prefilled from the entry's parent DN, RDN name and RDN value. The
		// title names the full DN being copied.
		copyEntryDialog.configure(e.getParentDN(), e.getRDNName(), e.getRDNValue(), 1, true, "Copy " + e.getDN());
		copyEntryDialog.setLocationRelativeTo(this);
		copyEntryDialog.show();

		if (!copyEntryDialog.okSelected())
			return;

		setWaitCursor();
		setStatusBar("Copying entry...");

		String newParentDN = copyEntryDialog.getParentDN();

		// A fresh set is passed for each user action. It collects every DN added during the
		// recursive copy.
		if (copyEntry(e, newParentDN, copyEntryDialog.getRDNValue(),
				copyEntryDialog.getNumCopies(), copyEntryDialog.copyChildren(), new HashSet(), this))
		{
			DefaultMutableTreeNode newParentNode;

			// When the copy lands under the same parent, the existing parent node is reloaded
			// directly. Otherwise the parent is looked up by DN, which finds it only if that part
			// of the tree is already loaded. A null result means no reload is done.
			if (e.getParentDN().equals(newParentDN))
				newParentNode = (DefaultMutableTreeNode)node.getParent();
			else
				newParentNode = findTreeNode(newParentDN);

			if (newParentNode != null)
				refreshChildren(newParentNode);

			setStatusBar("Entry copied successfully");
		}
		else
			setStatusBar("Copy entry failed");

		setDefaultCursor();
	}//GEN-LAST:event_copyEntryActionPerformed

	/**
	 * Search the tree for the node corresponding to a particular DN. Assumes
	 * that the tree has been populated along the relevant paths.
	 *
	 * @param dn the DN to search for.
	 * @return the node, or null if it isn't present in the tree.
	 */
	public DefaultMutableTreeNode findTreeNode(String dn)
	{
		// Searches from the current root. Example: with root o=org, the DN cn=a,ou=x,o=org does
		// not equal the root but is its descendant, so the search moves down into the root's
		// children.
		return matchNode(root, new DN(dn));
	}

	/**
	 * Recursive search for a node; descends the subtree rooted at node only
	 * if the DN to find is a descendant of node's DN.
	 *
	 * @param node the root node for subtree to search.
	 * @param dnToFind the DN to find in the tree.
	 * @return the node, or null if it isn't present in the tree.
	 **/
	private DefaultMutableTreeNode matchNode(DefaultMutableTreeNode node,
			DN dnToFind)
	{
		// Each node's DN is parsed and compared structurally through the LDAP DN class, not as a
		// plain string.
		DN dn = new DN(((Entry)node.getUserObject()).getDN());

		if (dn.equals(dnToFind))
			return node;

		// Descends only into subtrees whose DN is an ancestor of the target, so branches that
		// cannot contain the target are skipped. The first matching child in child order is
		// returned.
		if (dnToFind.isDescendantOf(dn))
		{
			for (int i = 0; i < node.getChildCount(); i++)
			{
				DefaultMutableTreeNode child = (DefaultMutableTreeNode)node.getChildAt(i);
				DefaultMutableTreeNode result = matchNode(child, dnToFind);

				if (result != null)
					return result;
			}

			return null;
		}
		else // not a descendant
		{
			return null;
		}
	}

	/**
	 * Utility routine for generating a (potentially) new RDN value to be used
	 * for a copied entry.
	 *
	 * @param rdnValue the original RDN.
	 * @param sameParent whether or not this had the same parent entry.
	 * @param sameRDNValue whether or not this had the same RDN value.
	 * @param numCopies the total number of copies.
	 * @param copyNum this copy number.
	 * @return the new RDN.
	 */
	public String generateRDNValue(String rdnValue, boolean sameParent, boolean sameRDNValue,
			int numCopies, int copyNum)
	{
		// Numbering applies when several copies are made, or when a single copy would reuse both
		// the parent and the RDN value and so clash with the original. A '#' in the value marks
		// where the copy number goes. Without one, "_#" is appended first, and then the last '#'
		// is replaced. Examples: "bob" with three copies gives "bob_1", "bob_2" and "bob_3".
		// "user#x" as copy 1 gives "user1x". A single copy under a different parent stays "bob".
		String val = rdnValue;

		if (numCopies > 1 || (numCopies == 1 && sameParent && sameRDNValue))
		{
			if (val.indexOf('#') == -1)
				val += "_#";

			val = val.substring(0, val.lastIndexOf('#')) + Integer.toString(copyNum) + val.substring(val.lastIndexOf('#') + 1);
		}

		return val;
	}

	/**
	 * Copy an entry, numbering the RDN value if necessary. Optionally
	 * copy all descendants of entry.
	 *
	 * @param entry the original entry.
	 * @param newParentDN the DN of the parent of the new copy.
	 * @param newRDNValue the new RDN value.
	 * @param numCopies the number of copies to make.
	 * @param copyChildren true if all children of entry are also to be copied.
	 * @param addedSet set of added DNs.
	 * @param frame the Frame to use when opening new dialogs.
	 * @return true if the copy succeeded.
	 */
	public boolean copyEntry(Entry entry, String newParentDN, String newRDNValue,
			int numCopies, boolean copyChildren, HashSet addedSet, Component frame)
	{
		// Becomes true once any copy is added. A child failure in any copy is kept apart, so a
		// failure anywhere in the subtree gives false even when a later copy succeeds.
		boolean status = false;
		// Set when a recursive child copy reports failure, and never reset across the loop.
		boolean childFailed = false;
		// Both flags compare plain strings and feed generateRDNValue, which decides whether copy
		// numbers are added.
		boolean sameParent = entry.getParentDN().equals(newParentDN);
		boolean sameRDNValue = entry.getRDNValue().equals(newRDNValue);
		// Attributes are read once and reused for every copy. Only the RDN value inside them
		// changes per copy.
		Attribute[] attrs = entry.getAttributes(this);
		Vector attrNames = new Vector();
		Vector attrValues = new Vector();

		for (int i = 0; i < numCopies; i++)
		{
			// Copy numbers are 1-based, so the first copy gets 1.
			String rdnVal = generateRDNValue(newRDNValue, sameParent, sameRDNValue, numCopies, i + 1);
			// Example: RDN name cn, numbered value bob_2 and parent ou=people,o=org give
			// cn=bob_2,ou=people,o=org.
			String newDN = entry.getRDNName() + "=" + rdnVal + "," + newParentDN;

			for (int j = 0; j < attrs.length; j++)
			{
				String aname = attrs[j].getName();

				// Binary values are copied byte for byte, one name/value pair per value.
				if (attrs[j].isBinary())
				{
					byte[][] avals = attrs[j].getByteValueArray();

					for (int k = 0; (avals != null) && (k < avals.length); k++)
					{
						attrNames.add(aname);
						attrValues.add(new AttributeValue(avals[k]));
					}
				}
				else // replace the RDN value with the new one
				{
					String[] avals = attrs[j].getStringValueArray();

					for (int k = 0; (avals != null) && (k < avals.length); k++)
					{
						attrNames.add(aname);

						// Only the value that equals the old RDN value, under the RDN attribute,
						// is swapped for the new one, so the naming attribute agrees with the new
						// DN. Other values of the same attribute are kept. Both comparisons are
						// case-sensitive.
						if (aname.equals(entry.getRDNName())
								&& avals[k].equals(entry.getRDNValue()))
							attrValues.add(new AttributeValue(rdnVal));
						else
							attrValues.add(new AttributeValue(avals[k]));
					}
				}
			}

			// The fourth argument sits in the same position that addEntry fills with the dialog's
			// ignoreEmptyValues setting. Here it is passed as true.
			if (currentConnection.addEntry(newDN, attrNames, attrValues, true, this))
			{
				// Recording the new DN lets the child loop skip it. Example: copying ou=a,o=org
				// under itself creates ou=a,ou=a,o=org, which then shows up among the children of
				// ou=a. Without the set it would be copied again.
				addedSet.add(newDN);
				status = true;

				if (copyChildren)
				{
					// The original's children are listed again after each successful copy, so
					// every copy gets its own subtree.
					Vector children = currentConnection.getChildDNs(entry.getDN(), this);

					for (int j = 0; j < children.size(); j++)
					{
						Entry kid = new Entry(currentConnection, (String)children.get(j));

						// Children keep their own RDN value and are copied once. Their new parent
						// differs from their old one, so generateRDNValue adds no number.
						if (!addedSet.contains(kid.getDN()))
							childFailed |= !copyEntry(kid, newDN, kid.getRDNValue(), 1, true, addedSet, this);
					}
				}
			}

			// The two Vectors are reused across copies, so they are emptied before the next
			// iteration builds its pairs.
			attrNames.clear();
			attrValues.clear();
		}

		return status && !childFailed;
	}

	private void moveEntryActionPerformed(ActionEvent evt)//GEN-FIRST:event_moveEntryActionPerformed
	{//GEN-HEADEREND:event_moveEntryActionPerformed
		// Moves only the last selected node. Other selected nodes are ignored.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)directoryTree.getLastSelectedPathComponent();

		if (node == null)
		{
			showInfo(this, "No entry selected");
			return;
		}

		Entry e = (Entry)node.getUserObject();
		// The input box opens prefilled with the current parent DN. A null result means the user
		// cancelled.
		String newParentDN = (String)JOptionPane.showInputDialog(this, "Enter new parent DN:", "Move " + e.getDN(),
				JOptionPane.PLAIN_MESSAGE, null, null, e.getParentDN());

		if (newParentDN == null) // cancelled
			return;

		if (newParentDN.equals("")) // blank
		{
			showInfo(this, "Invalid value, move not performed");
			return;
		}

		// Plain string comparison, so the same parent written with different spacing or case is
		// not treated as unchanged.
		if (newParentDN.equals(e.getParentDN())) // unchanged
		{
			showInfo(this, "Parent unchanged, move not performed");
			return;
		}

		DN oldDN = new DN(e.getDN());
		// Example: moving ou=a,o=org under ou=b,ou=a,o=org gives ou=a,ou=b,ou=a,o=org. That DN is
		// a descendant of the old one, so the move is refused before any server call.
		DN newDN = new DN(e.getRDN() + "," + newParentDN);

		if (newDN.isDescendantOf(oldDN))
		{
			showInfo(this, "Target DN is a descendant of entry, move not allowed");
			return;
		}

		setStatusBar("Moving entry...");

		// moveEntry sets no wait cursor of its own. The status text is the only progress shown
		// during the copy and delete.
		if (moveEntry(e, newParentDN))
		{
			// Clearing the selection fires directoryTreeValueChanged with no node, which empties
			// the table and disables the entry actions before the tree changes.
			directoryTree.clearSelection(); // clear table and remove items
			tableModel.clearData();
			setAttributeBasedEnablement(false);

			// The new parent is found only if it is already loaded in the tree. When it is, its
			// children are reloaded and the moved entry is selected by its unchanged RDN.
			DefaultMutableTreeNode newParentNode = findTreeNode(newParentDN);

			if (newParentNode != null) // find new node and select it
			{
				refreshChildren(newParentNode);
				DefaultMutableTreeNode newNode = findChildNode(newParentNode, e.getRDNName(), e.getRDNValue());

				if (newNode != null)
				{
					directoryTree.setSelectionPath(new TreePath(newNode.getPath()));
					refreshEntry(newNode);
				}
			}

			// The old node is removed only after moveEntry reported that both the copy and the
			// server-side delete succeeded.
			treeModel.removeNodeFromParent(node); // remove original
			setStatusBar("Ready");
		}
		else
			setStatusBar("Move entry failed");

		setDefaultCursor();
	}//GEN-LAST:event_moveEntryActionPerformed

	/**
	 * Move an entry from its current position to a new parent DN. Use a
	 * combination of copying and deletion.
	 *
	 * @param e the entry to move.
	 * @param newParentDN the DN of the new parent entry.
	 * @return true if the move succeeded.
	 */
	private boolean moveEntry(Entry e, String newParentDN)
	{
		// The copy runs first and includes the whole subtree. The && skips the delete when any
		// part of the copy failed, so the original is kept. If the delete fails after a good copy,
		// false is returned and both entries exist.
		if (copyEntry(e, newParentDN, e.getRDNValue(), 1, true, new HashSet(), this)
				&& currentConnection.deleteEntry(e.getDN(), this))
			return true;
		else
			return false;
	}

	private void renameEntryActionPerformed(ActionEvent evt)//GEN-FIRST:event_renameEntryActionPerformed
	{//GEN-HEADEREND:event_renameEntryActionPerformed
		// Renames the last selected node only.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)directoryTree.getLastSelectedPathComponent();

		if (node == null)
		{
			showInfo(this, "No entry selected");
			return;
		}

		setStatusBar("Renaming entry...");
		setWaitCursor();

		Entry e = (Entry)node.getUserObject();
		// The parent must be read now. refreshChildren empties the parent's child list, which
		// detaches this node, and getParent would then return null.
		TreeNode parent = node.getParent(); // save original parent
		String newRDNValue = renameEntry(e, this);

		if (newRDNValue != null)
		{
			// The whole parent is reloaded so the tree shows the entry under its new RDN. The base
			// entry has no parent node, and with its DN gone the tree is left empty, as after a delete.
			if (parent == null)
				directoryTree.setModel(null);
			else
				refreshChildren((DefaultMutableTreeNode)parent);

			// findChildNode returns null for a null parent, so the base entry case simply selects
			// nothing.
			DefaultMutableTreeNode newChild =
					findChildNode(parent, e.getRDNName(), newRDNValue);

			if (newChild != null)
			{
				directoryTree.setSelectionPath(new TreePath(newChild.getPath()));
				refreshEntry(newChild);
			}

			setStatusBar("Ready");
		}
		else
			setStatusBar("Rename entry not performed");

		setDefaultCursor();
	}//GEN-LAST:event_renameEntryActionPerformed

	/**
	 * Search a node for a child with a given RDN.
	 *
	 * @param parent the parent node.
	 * @param rdnName the RDN attribute name to search for.
	 * @param rdnValue the RDN attribute value to search for.
	 * @return the child, or null if none.
	 **/
	private DefaultMutableTreeNode findChildNode(TreeNode parent,
			String rdnName, String rdnValue)
	{
		// Matches on exact, case-sensitive equality of both the RDN name and value, and returns
		// the first such child.
		if (parent == null)
			return null;

		for (int i = 0; i < parent.getChildCount(); i++)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)parent.getChildAt(i);
			Entry e = (Entry)node.getUserObject();

			if (rdnName.equals(e.getRDNName())
					&& rdnValue.equals(e.getRDNValue()))
				return node;
		}

		return null;
	}

	/**
	 * Rename an entry. This merely requires prompting for a new RDN value.
	 *
	 * @param e the entry to be renamed
	 * @param frame the Frame to use when opening new dialogs.
	 * @return the new RDN value if the rename on the LDAP server succeeds, null
	 * otherwise.
	 */
	public String renameEntry(Entry e, Component frame)
	{
		// Only the value is asked for. The attribute name stays the entry's current RDN name.
		String rdn = JOptionPane.showInputDialog(frame, "Enter new " + e.getRDNName() + " value:",
				"Rename " + e.getDN(), JOptionPane.PLAIN_MESSAGE);

		if (rdn == null) // cancelled
			return null;

		if (rdn.equals(""))
		{
			showInfo(frame, "Invalid value, rename not performed");
			return null;
		}

		if (rdn.equals(e.getRDNValue()))
		{
			showInfo(frame, "Value unchanged, rename not performed");
			return null;
		}

		// The new RDN is built as name=value. On success only the value is returned, and the
		// caller uses it to find the reloaded node.
		if (currentConnection.renameEntry(e.getDN(), e.getRDNName() + "=" + rdn, true, frame))
			return rdn;
		else
			return null;
	}

	final void directoryTreeMouseClicked(java.awt.event.MouseEvent evt)
	{
		// A node counts as a leaf while it has no child nodes in the tree. Double-clicking a node
		// with children keeps JTree's default toggle behaviour and opens no viewer.
		if (evt.getClickCount() == 2)
		{
			DefaultMutableTreeNode node =
					(DefaultMutableTreeNode)directoryTree.getLastSelectedPathComponent();

			if (node != null && node.isLeaf())
				viewEntry((Entry)node.getUserObject(), this);
		}
	}

	final void entryTableMouseReleased(java.awt.event.MouseEvent evt)
	{
		maybeShowTablePopupMenu(evt);
	}

	/**
	 * Popups are checked on both press and release because Swing reports the popup trigger on
	 * press on some platforms and on release on others. Modify and delete attribute are then
	 * enabled only while table rows are selected.
	 */
	final void entryTableMousePressed(java.awt.event.MouseEvent evt)
	{
		maybeShowTablePopupMenu(evt);
		setAttributeBasedEnablement(entryTable.getSelectedRowCount() > 0);
	}

	private void maybeShowTablePopupMenu(MouseEvent e)
	{
		if (e.isPopupTrigger())
		{
			// A right-click on an unselected row selects just that row, so the popup acts on what
			// was clicked. A right-click inside an existing multi-row selection keeps it. The
			// check is skipped while the popup is already open.
			if (!entryTablePopupMenu.isVisible())
			{
				int row = entryTable.rowAtPoint(e.getPoint());

				if (row != -1 && !entryTable.isRowSelected(row))
					entryTable.setRowSelectionInterval(row, row);
			}

			entryTablePopupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	final void directoryTreeMouseReleased(java.awt.event.MouseEvent evt)
	{
		maybeShowTreePopupMenu(evt);
	}

	final void directoryTreeMousePressed(java.awt.event.MouseEvent evt)
	{
		maybeShowTreePopupMenu(evt);
	}

	private void maybeShowTreePopupMenu(MouseEvent e)
	{
		if (e.isPopupTrigger())
		{
			if (!directoryTreePopupMenu.isVisible())
			{
				// getRowForLocation returns -1 when the click is not on a row, and the selection
				// is then left alone.
				int row = directoryTree.getRowForLocation(e.getX(), e.getY());

				if (row != -1 && !directoryTree.isRowSelected(row))
					directoryTree.setSelectionRow(row);
			}

			directoryTreePopupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	private void referenceMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_referenceMenuItemActionPerformed
	{//GEN-HEADEREND:event_referenceMenuItemActionPerformed
		setWaitCursor();

		// The help dialog is static, so every window shares it, and the file is loaded only once,
		// when the dialog is first created.
		if (helpDialog == null)
		{
			helpDialog = new HelpDialog(new JFrame(), false);
			helpDialog.loadFile(helpFile);
		}

		helpDialog.setLocationRelativeTo(this);
		helpDialog.show();
		setDefaultCursor();
	}//GEN-LAST:event_referenceMenuItemActionPerformed

	private void addTemplateActionPerformed(ActionEvent evt)//GEN-FIRST:event_addTemplateActionPerformed
	{//GEN-HEADEREND:event_addTemplateActionPerformed
		// Builds a new template from the attributes of the last selected entry.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)directoryTree.getLastSelectedPathComponent();

		if (node == null)
		{
			showInfo(this, "Select an entry to create the template from");
			return;
		}

		String tname = JOptionPane.showInputDialog(this, "Template name:");

		if (tname == null) // user cancelled
			return;

		if (tname.equals(""))
		{
			showInfo(this, "Invalid name");
			return;
		}

		// Names must be unique. The lookup is exact and case-sensitive through getEntryTemplate.
		EntryTemplate template = getEntryTemplate(tname);

		if (template != null)
		{
			showInfo(this, "A template with that name already exists");
			return;
		}

		template = new EntryTemplate(tname);
		modelTemplate(template, (Entry)node.getUserObject());

		try
		{
			prefs.addEntryTemplate(template);
		}
		catch (IOException ioe)
		{
			showInfo(this, "Error saving preferences: " + ioe);
		}

		// The menus are rebuilt even when saving failed, since prefs are shared by every window.
		populateAllTemplateMenus();
	}//GEN-LAST:event_addTemplateActionPerformed

	/**
	 * Give a template the RDN name and the attributes of an entry.
	 */
	public void modelTemplate(EntryTemplate template, Entry e)
	{
		// The RDN name becomes the template's RDN. Example: an entry with objectClass top and
		// person and cn bob yields an objectClass template holding top and person and a cn
		// template holding one empty value.
		template.setRDN(e.getRDNName());
		Attribute[] attrs = e.getAttributes(this);

		for (int i = 0; (attrs != null) && (i < attrs.length); i++)
		{
			String name = attrs[i].getName();
			AttributeTemplate at;

			// The type is "Binary" or "String" depending on whether the entry's attribute is
			// binary.
			if (attrs[i].isBinary())
				at = new AttributeTemplate(name, "Binary", false, true);
			else
				at = new AttributeTemplate(name, "String", false, true);

			// Object classes are compared case-insensitively and keep their values, because they
			// define the kind of entry. Every other attribute gets a single empty value to fill
			// in.
			if (name.equalsIgnoreCase("objectclass"))
			{
				String values[] = attrs[i].getStringValueArray();

				for (int j = 0; j < values.length; j++)
					at.addValue(new AttributeValue(values[j]));
			}
			else
				at.addEmptyValue();

			template.addAttributeTemplate(at);
		} // end of for
	}

	private void viewEntryActionPerformed(ActionEvent evt)//GEN-FIRST:event_viewEntryActionPerformed
	{//GEN-HEADEREND:event_viewEntryActionPerformed
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)directoryTree.getLastSelectedPathComponent();

		if (node == null)
		{
			showInfo(this, "No entry selected");
			return;
		}

		viewEntry((Entry)node.getUserObject(), this);
	}//GEN-LAST:event_viewEntryActionPerformed

	/**
	 * Two overloads exist because the viewer's owner can be a Frame or a Dialog. Each call builds
	 * a new non-modal viewer.
	 */
	public void viewEntry(Entry e, Frame parent)
	{
		ViewEntryDialog viewEntryDialog = new ViewEntryDialog(parent, false, e);
		viewEntryDialog.setLocationRelativeTo(parent);
		viewEntryDialog.show();
	}

	public void viewEntry(Entry e, Dialog parent)
	{
		ViewEntryDialog viewEntryDialog = new ViewEntryDialog(parent, false, e);
		viewEntryDialog.setLocationRelativeTo(parent);
		viewEntryDialog.show();
	}

	private void searchMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_searchMenuItemActionPerformed
	{//GEN-HEADEREND:event_searchMenuItemActionPerformed
		DefaultMutableTreeNode node =
				(DefaultMutableTreeNode)directoryTree.getLastSelectedPathComponent();

		// With nothing selected the search starts at the base entry. When not connected, root is
		// null and the base DN becomes an empty string.
		if (node == null)
			node = root;

		String baseDN = (node == null) ? "" : ((Entry)node.getUserObject()).getDN();
		// The filter (objectclass=*) matches every entry. The last argument is passed as an empty
		// string.
		searchDialog.configure(baseDN, "(objectclass=*)", "");
		searchDialog.setLocationRelativeTo(this);
		searchDialog.show();
	}//GEN-LAST:event_searchMenuItemActionPerformed

	private void deleteTemplateActionPerformed(ActionEvent evt)//GEN-FIRST:event_deleteTemplateActionPerformed
	{//GEN-HEADEREND:event_deleteTemplateActionPerformed
		// The menu item's text is the template name, so the name is read back from the event
		// source.
		String name = ((JMenuItem)evt.getSource()).getText();

		int confirm = JOptionPane.showConfirmDialog(this,
				"Are you sure you want to delete template " + name + "?", "Confirm delete",
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

		if (confirm != JOptionPane.YES_OPTION)
			return;

		EntryTemplate template = getEntryTemplate(name);

		try
		{
			prefs.deleteEntryTemplate(template);
		}
		catch (IOException ioe)
		{
			showInfo(this, "Error saving preferences: " + ioe);
		}

		populateAllTemplateMenus();
	}//GEN-LAST:event_deleteTemplateActionPerformed

	private EntryTemplate getEntryTemplate(String name)
	{
		// Linear scan over the shared template list with exact, case-sensitive name comparison.
		// Returns null when no template matches.
		for (int i = 0; i < prefs.getEntryTemplates().size(); i++)
		{
			EntryTemplate e = (EntryTemplate)prefs.getEntryTemplates().get(i);

			if (e.getName().equals(name))
				return e;
		}

		return null;
	}

	private void addEntryActionPerformed(ActionEvent evt)//GEN-FIRST:event_addEntryActionPerformed
	{//GEN-HEADEREND:event_addEntryActionPerformed
		// Adding needs a connection, because the objectclass schema lookup and the add both use
		// it.
		if (currentConnection == null)
		{
			showInfo(this, "Not connected to a server");
			return;
		}

		DefaultMutableTreeNode node =
				(DefaultMutableTreeNode)directoryTree.getLastSelectedPathComponent();

		// allow root to be selected as parent
		if (node == null)
			node = root;

		// populateTemplateMenus gives each Add entry item its template's name, which selects the
		// template here.
		String type = ((JMenuItem)evt.getSource()).getText();
		EntryTemplate template = getEntryTemplate(type);
		String parentDN = ((Entry)node.getUserObject()).getDN();

		Vector fullAttrs = new Vector();
		Vector fullValues = new Vector();
		Vector origAttrs = new Vector();
		Vector origValues = new Vector();

		// use the server's spelling of objectclass if the schema knows it
		String ocname = "objectClass";
		// A null schema result keeps the default spelling objectClass.
		LDAPAttributeSchema schema = currentConnection.getAttributeSchema(this, "objectclass");

		if (schema != null)
			ocname = schema.getName();

		// parent may not be an attribute, but this is more convenient
		origAttrs.add("Parent DN");
		// The pseudo-attribute must stay at index 0. addEntry reads the parent DN from index 0 and
		// the RDN from index 1.
		origValues.add(new AttributeValue(parentDN));
		fullAttrs.add("Parent DN");
		fullValues.add(new AttributeValue(parentDN));

		// Each default value becomes one name/value pair. An attribute with no default values
		// contributes nothing. The original and full lists start identical for a new entry.
		for (int i = 0; i < template.getAttributes().size(); i++)
		{
			AttributeTemplate a = (AttributeTemplate)template.getAttributes().get(i);
			String name = a.getName();

			// use the schema's name for objectclass
			if (name.equalsIgnoreCase("objectclass"))
				name = ocname;

			for (int j = 0; j < a.getDefaultValues().size(); j++)
			{
				AttributeValue value = (AttributeValue)a.getDefaultValues().get(j);
				origAttrs.add(name);
				origValues.add(value);
				fullAttrs.add(name);
				fullValues.add(value);
			}
		}

		// On success the parent node's children are reloaded so the new entry appears in the tree.
		if (addEntry(origAttrs, origValues, fullAttrs, fullValues))
			refreshChildren(node);
	}//GEN-LAST:event_addEntryActionPerformed

	/**
	 * Show the add entry dialog and add the resulting entry to the directory.
	 * The first attribute is the parent DN, the second one the RDN.
	 *
	 * @return true if an entry was added to the directory, false otherwise.
	 */
	private boolean addEntry(Vector origAttrs, Vector origValues,
			Vector fullAttrs, Vector fullValues)
	{
		boolean added = false;
		manageEntryDialog.configure("Add entry", origAttrs, origValues,
				fullAttrs, fullValues, true, false, null, currentConnection);
		manageEntryDialog.setLocationRelativeTo(this);
		manageEntryDialog.show();

		// More than one name is required so that an RDN pair exists at index 1 after the parent DN
		// pseudo-attribute.
		if (manageEntryDialog.okSelected() && manageEntryDialog.getAttributeNames().size() > 1)
		{
			setStatusBar("Adding entry...");
			setWaitCursor();

			Vector newAttrs = manageEntryDialog.getAttributeNames();
			Vector newValues = manageEntryDialog.getAttributeValues();

			// Example: names Parent DN, cn, objectClass with values ou=people,o=org, bob, person
			// give cn=bob,ou=people,o=org. Only cn and objectClass then go to the server.
			String dn = newAttrs.get(1) + "="
					+ ((AttributeValue)newValues.get(1)).getStringValue() + ","
					+ ((AttributeValue)newValues.get(0)).getStringValue();

			newAttrs.remove(0); // remove Parent DN,
			newValues.remove(0); // note this doesn't change actual dn

			// Whether empty values are dropped is taken from the dialog's own setting.
			if (currentConnection.addEntry(dn, newAttrs, newValues, manageEntryDialog.ignoreEmptyValues(), this))
			{
				setStatusBar("Ready");
				added = true;
			}
			else
				setStatusBar("Add entry failed");

			setDefaultCursor();
		}

		return added;
	}

	private static void populateAllTemplateMenus()
	{
		// Static because templates live in the shared prefs. Every open window's Add entry menu is
		// rebuilt together.
		for (int i = 0; i < mainWindows.size(); i++)
			((MainFrame)mainWindows.get(i)).populateTemplateMenus();
	}

	public void populateTemplateMenus()
	{
		// Cleared first so repeated rebuilds do not duplicate items.
		addEntryMenu.removeAll();
		Vector v = prefs.getEntryTemplates();

		for (int i = 0; i < v.size(); i++)
		{
			EntryTemplate e = (EntryTemplate)v.get(i);
			JMenuItem item = new JMenuItem(e.getName());

			// Each listener calls back into this window's handler, which finds the template by the
			// clicked item's text.
			item.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					addEntryActionPerformed(evt);
				}
			});

			addEntryMenu.add(item);
		}
	}

	private void addAttributeMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_addAttributeMenuItemActionPerformed
	{//GEN-HEADEREND:event_addAttributeMenuItemActionPerformed
		DefaultMutableTreeNode node =
				(DefaultMutableTreeNode)directoryTree.getLastSelectedPathComponent();

		if (node == null)
		{
			showInfo(this, "No entry selected");
			return;
		}

		Vector fullAttrs = new Vector();
		Vector fullValues = new Vector();

		// The full list is every table row in the current sorted order, one pair per value.
		for (int i = 0; i < entryTable.getRowCount(); i++)
		{
			fullAttrs.add(tableModel.getValueAt(i, 0));
			fullValues.add(tableModel.getValueAt(i, 1));
		}

		SchemaChecker checker = null;

		if (useSchemaChecking)
		{
			// With checking on, the dialog offers only the required and optional attributes the
			// schema allows for this entry. The name field is not free text.
			checker = new SchemaChecker(fullAttrs, fullValues, currentConnection, this);
			addAttributeDialog.populateComboBox(checker.getRequiredAttributes(), checker.getOptionalAttributes());
			addAttributeDialog.setSchemaChecker(checker);
		}
		else
		{
			// With checking off, the combo box is emptied and the name can be typed freely.
			addAttributeDialog.depopulateComboBox();
			addAttributeDialog.setSchemaChecker(null);
		}

		addAttributeDialog.setEditable(!useSchemaChecking);

		addAttributeDialog.configure();
		addAttributeDialog.setLocationRelativeTo(this);
		addAttributeDialog.show();

		if (!addAttributeDialog.okSelected())
			return;

		String newName = addAttributeDialog.getAttributeName();

		// An empty name is rejected before any dialog or server call.
		if (newName.equals(""))
		{
			showInfo(this, "Invalid name, attribute not added");
			return;
		}

		Vector origAttrs = new Vector();
		Vector origValues = new Vector();

		// Existing values of the attribute being added are collected, using exact case-sensitive
		// name comparison, so the entry dialog shows them next to the new one.
		for (int i = 0; i < entryTable.getRowCount(); i++)
		{
			String name = (String)tableModel.getValueAt(i, 0);
			AttributeValue value = (AttributeValue)tableModel.getValueAt(i, 1);

			if (name.equals(newName))
			{
				origAttrs.add(name);
				origValues.add(value);
			}
		}

		// Only an attribute that already has a value is checked for being single-valued. The
		// checker exists whenever checking is on because it was built above under the same flag.
		if (useSchemaChecking && (origAttrs.size() > 0) && checker.isSingleValued(newName))
		{
			// can't add a value that already exists for single valued attribute
			showInfo(this, "Multiple values are not allowed for this attribute");
			return;
		}

		origAttrs.add(newName);
		// A blank placeholder is appended for the user to fill in: an empty string, or a null byte
		// array for a binary attribute. Example: with mail=a@x present, adding mail gives original
		// values a@x and an empty string.
		origValues.add(addAttributeDialog.useStringAttribute()
				? new AttributeValue("") : new AttributeValue((byte[])null));

		if (manageEntry(((Entry)node.getUserObject()).getDN(), origAttrs, origValues, fullAttrs, fullValues, this))
			refreshEntry(node);
	}//GEN-LAST:event_addAttributeMenuItemActionPerformed

	final void entryTableMouseClicked(java.awt.event.MouseEvent evt)
	{
		// Passes null because the handler never reads its event.
		if (evt.getClickCount() == 2)
			modifyAttributeMenuItemActionPerformed(null);
	}

	private void modifyAttributeMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_modifyAttributeMenuItemActionPerformed
	{//GEN-HEADEREND:event_modifyAttributeMenuItemActionPerformed
		DefaultMutableTreeNode node =
				(DefaultMutableTreeNode)directoryTree.getLastSelectedPathComponent();

		if (node == null)
		{
			showInfo(this, "No entry selected");
			return;
		}

		int count = entryTable.getSelectedRowCount();

		if (count == 0)
		{
			showInfo(this, "No attributes selected");
			return;
		}

		Vector selectedNames = new Vector();
		int[] selectedRows = entryTable.getSelectedRows();

		// Names are read before sorting because the sort reorders the rows the selected indexes
		// refer to.
		for (int i = 0; i < count; i++)
			selectedNames.add(tableModel.getValueAt(selectedRows[i], 0));

		// The values of one attribute must be adjacent for the modify, so rows are read by name.
		tableModel.sortByColumn(entryTable, 0, true);
		Vector fullAttrs = new Vector();
		Vector fullValues = new Vector();
		Vector origAttrs = new Vector();
		Vector origValues = new Vector();

		for (int i = 0; i < entryTable.getRowCount(); i++)
		{
			String name = (String)tableModel.getValueAt(i, 0);
			AttributeValue value = (AttributeValue)tableModel.getValueAt(i, 1);

			// Every value of a selected attribute is included, not only the selected rows.
			// Example: selecting one of two mail rows puts both mail values into the original set.
			if (selectedNames.contains(name))
			{
				origAttrs.add(name);
				origValues.add(value);
			}

			fullAttrs.add(name);
			fullValues.add(value);
		}

		if (manageEntry(((Entry)node.getUserObject()).getDN(), origAttrs, origValues, fullAttrs, fullValues, this))
			refreshEntry(node);
	}//GEN-LAST:event_modifyAttributeMenuItemActionPerformed

	public boolean attributePresent(String name, AttributeValue value, Vector attrs, Vector values)
	{
		// Name and value are looked up independently, so a match does not require them to sit at
		// the same index.
		return (attrs.contains(name) && values.contains(value));
	}

	/**
	 * Show the manage entry dialog for an existing entry and apply the
	 * changes to the directory.
	 *
	 * @return true if the entry was modified.
	 */
	public boolean manageEntry(String dn, Vector origAttrs, Vector origValues,
			Vector fullAttrs, Vector fullValues, TopLevelWindow tl)
	{
		boolean modified = false;
		// A new Entry is built from the DN to give the dialog the entry and its RDN.
		Entry e = new Entry(currentConnection, dn);
		// Checked before the dialog so a later failure can be explained. If the RDN value was
		// among the values being edited but is missing from the dialog's result, the user is
		// pointed to rename.
		boolean rdnPresent = attributePresent(e.getRDNName(),
				new AttributeValue(e.getRDNValue()), origAttrs, origValues);

		manageEntryDialog.configure("Modify entry " + dn,
				origAttrs, origValues, fullAttrs, fullValues, false, false,
				e, currentConnection);

		// Dialog placement, status text and cursor all go through the TopLevelWindow passed in,
		// which need not be this frame.
		manageEntryDialog.setLocationRelativeTo(tl.getComponent());
		manageEntryDialog.show();

		if (manageEntryDialog.okSelected())
		{
			tl.setStatusBar("Modifying entry...");
			setWaitCursor(tl.getComponent());

			// The original pairs, the full entry and the dialog's edited pairs are all passed, and
			// the connection works out the change from them.
			if (currentConnection.modifyEntry(dn, origAttrs, origValues, fullAttrs, fullValues,
					manageEntryDialog.getAttributeNames(), manageEntryDialog.getAttributeValues(),
					manageEntryDialog.ignoreEmptyValues()))
			{
				tl.setStatusBar("Ready");
				modified = true;
			}
			else
			{
				tl.setStatusBar("Entry modification failed");

				if (rdnPresent &&
						!attributePresent(e.getRDNName(), new AttributeValue(e.getRDNValue()),
								manageEntryDialog.getAttributeNames(), manageEntryDialog.getAttributeValues()))
					showWarning(tl.getComponent(), "Please use the rename entry function to change entry's RDN");
			}

			setDefaultCursor(tl.getComponent());
		}

		return modified;
	}

	private void modifyEntryMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_modifyEntryMenuItemActionPerformed
	{//GEN-HEADEREND:event_modifyEntryMenuItemActionPerformed
		DefaultMutableTreeNode node =
				(DefaultMutableTreeNode)directoryTree.getLastSelectedPathComponent();

		if (node == null)
		{
			showInfo(this, "No entry selected");
			return;
		}

		Vector fullAttrs = new Vector();
		Vector fullValues = new Vector();
		Vector origAttrs = new Vector();
		Vector origValues = new Vector();
		Entry e = (Entry)node.getUserObject();
		// The values of one attribute must be adjacent for the modify, so rows are read by name.
		tableModel.sortByColumn(entryTable, 0, true);

		// Every row goes into both the original and the full lists, so the dialog edits the whole
		// entry.
		for (int i = 0; i < entryTable.getRowCount(); i++)
		{
			String name = (String)tableModel.getValueAt(i, 0);
			AttributeValue value = (AttributeValue)tableModel.getValueAt(i, 1);
			origAttrs.add(name);
			origValues.add(value);
			fullAttrs.add(name);
			fullValues.add(value);
		}

		if (manageEntry(e.getDN(), origAttrs, origValues, fullAttrs, fullValues, this))
			refreshEntry(node);
	}//GEN-LAST:event_modifyEntryMenuItemActionPerformed

	/**
	 * Find the attributes of the displayed entry that the schema checker
	 * does not allow.
	 *
	 * @return the list of illegal attributes.
	 */
	public Vector getIllegalAttributes(SchemaChecker schemaChecker)
	{
		Vector v = new Vector();

		for (int i = 0; i < entryTable.getRowCount(); i++)
		{
			String name = (String)tableModel.getValueAt(i, 0);

			// The table holds one row per value, so a name is added only once.
			if (!schemaChecker.isAllowed(name) && !v.contains(name))
				v.add(name);
		}

		return v;
	}

	private void deleteAttributeMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_deleteAttributeMenuItemActionPerformed
	{//GEN-HEADEREND:event_deleteAttributeMenuItemActionPerformed
		DefaultMutableTreeNode node =
				(DefaultMutableTreeNode)directoryTree.getLastSelectedPathComponent();

		if (node == null)
		{
			showInfo(this, "No entry selected");
			return;
		}

		int count = entryTable.getSelectedRowCount();

		if (count == 0)
		{
			showInfo(this, "No attributes selected");
			return;
		}

		SchemaChecker checker = null;

		// The checker is built from the full table before the confirm dialog, and object classes
		// are later removed from it to predict the effect of the delete.
		if (useSchemaChecking)
		{
			Vector fullAttrs = new Vector();
			Vector fullValues = new Vector();

			for (int i = 0; i < entryTable.getRowCount(); i++)
			{
				fullAttrs.add(tableModel.getValueAt(i, 0));
				fullValues.add(tableModel.getValueAt(i, 1));
			}

			checker = new SchemaChecker(fullAttrs, fullValues, currentConnection, this);
		}

		// Example: three selected rows give "3 attribute values selected for deletion". One row
		// names its attribute instead.
		String msg = (count > 1) ? count + " attribute values selected for deletion"
				: "One value of attribute " + tableModel.getValueAt(entryTable.getSelectedRow(), 0)
				+ " selected for deletion";

		deleteAttributeDialog.configure(msg, true);
		deleteAttributeDialog.setLocationRelativeTo(this);
		deleteAttributeDialog.show();

		if (deleteAttributeDialog.okSelected())
		{
			setStatusBar("Deleting attributes...");
			setWaitCursor();

			Entry e = (Entry)node.getUserObject();
			String[] attrs = new String[count];
			AttributeValue[] values = new AttributeValue[count];
			int[] selectedRows = entryTable.getSelectedRows();

			for (int i = 0; i < count; i++)
			{
				attrs[i] = (String)tableModel.getValueAt(selectedRows[i], 0);
				values[i] = (AttributeValue)tableModel.getValueAt(selectedRows[i], 1);
			}

			boolean ocDeleted = false;

			// In selected-values mode, a required attribute may lose values only while at least
			// one unselected row of the same name remains. Example: deleting one of two cn rows is
			// allowed, deleting both is not.
			if (deleteAttributeDialog.deleteSelectedValues())
			{
				String[] moreAttrs = null;

				if (useSchemaChecking)
				{
					for (int i = 0; i < attrs.length; i++)
					{
						String name = attrs[i];

						// this code checks for deletion of required attributes
						if (checker.isRequired(name))
						{
							boolean foundRemaining = false;

							for (int j = 0; j < entryTable.getRowCount(); j++)
							{
								String aname = (String)tableModel.getValueAt(j, 0);

								if (name.equals(aname) && !entryTable.isRowSelected(j))
								{
									foundRemaining = true;
									break;
								}
							}

							if (!foundRemaining)
							{
								showInfo(this, "Deletion of required attribute \""
										+ name + "\" not allowed");
								setStatusBar("Attributes not deleted");
								setDefaultCursor();
								return;
							}
						}

						// Removing an object class value from the checker changes which attributes
						// remain allowed. The check against the table runs after all the selected
						// values have been processed.
						if (name.equalsIgnoreCase("objectClass"))
						{
							checker.removeObjectClass(values[i].getStringValue());
							ocDeleted = true;
						}
					}

					if (ocDeleted)
					{
						// Attributes no longer allowed under the remaining object classes are
						// listed in an HTML label. If the user confirms, they are passed as extra
						// attributes to remove.
						Vector badAttrs = getIllegalAttributes(checker);

						if (badAttrs.size() > 0)
						{
							String head = "<html><body>The following attributes are no longer"
									+ " legal under the current set of object classes"
									+ "<BR>and will be removed, do you wish to continue?<UL>";
							String tail = "</body></html>";
							String body = "";

							for (int j = 0; j < badAttrs.size(); j++)
								body += ("<LI>" + badAttrs.get(j) + "</LI>");

							JLabel label = new JLabel(head + body + tail);
							int confirm = JOptionPane.showConfirmDialog(this,
									label, "Confirm delete", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

							if (confirm != JOptionPane.YES_OPTION)
							{
								setStatusBar("Delete attribute canceled");
								setDefaultCursor();
								return;
							}
							else
								moreAttrs = (String[])badAttrs.toArray(new String[0]);
						}
					}
				}

				// Only the selected values are removed. moreAttrs stays null unless the user
				// accepted removal of attributes that became illegal.
				currentConnection.deleteAttributeValues(e.getDN(), attrs, values, moreAttrs);
			}
			else // delete all values for all selected attributes
			{
				String[] moreAttrs = null;

				// In all-values mode, any required attribute is refused outright, since every one
				// of its values would go.
				if (useSchemaChecking)
				{
					for (int i = 0; i < attrs.length; i++)
					{
						String name = attrs[i];

						// this code checks for deletion of required attributes
						if (checker.isRequired(name))
						{
							showInfo(this, "Deletion of required attribute \"" + name + "\" not allowed");
							setStatusBar("Attributes not deleted");
							setDefaultCursor();
							return;
						}

						if (name.equalsIgnoreCase("objectClass"))
						{
							checker.removeObjectClass(values[i].getStringValue());
							ocDeleted = true;
						}
					}

					if (ocDeleted)
					{
						Vector badAttrs = getIllegalAttributes(checker);

						if (badAttrs.size() > 0)
						{
							String head = "<html><body>The following attributes are no longer"
									+ " legal under the current set of object classes,"
									+ "<BR> do you wish to remove them?<UL>";
							String tail = "</body></html>";
							String body = "";

							for (int j = 0; j < badAttrs.size(); j++)
								body += ("<LI>" + badAttrs.get(j) + "</LI>");

							JLabel label = new JLabel(head + body + tail);
							int confirm = JOptionPane.showConfirmDialog(this,
									label, "Confirm delete", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

							if (confirm != JOptionPane.YES_OPTION)
							{
								setStatusBar("Delete attribute canceled");
								setDefaultCursor();
								return;
							}
							else
								moreAttrs = (String[])badAttrs.toArray(new String[0]);
						}
					}
				}

				// A null value array asks for every value of each named attribute to be removed.
				currentConnection.deleteAttributeValues(e.getDN(), attrs, null, moreAttrs);
			}

			setStatusBar("Refreshing entry...");
			// The entry is reread from the server, so the table shows what actually remains.
			refreshEntry(node);
			setStatusBar("Ready");
			setDefaultCursor();
		}
	}//GEN-LAST:event_deleteAttributeMenuItemActionPerformed

	private void refreshEntryMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_refreshEntryMenuItemActionPerformed
	{//GEN-HEADEREND:event_refreshEntryMenuItemActionPerformed
		DefaultMutableTreeNode node =
				(DefaultMutableTreeNode)directoryTree.getLastSelectedPathComponent();

		if (node == null)
		{
			showInfo(this, "No entry selected");
			return;
		}

		setStatusBar("Refreshing entry...");
		setWaitCursor();
		// Both the attribute table and the node's children are reloaded from the server.
		refreshEntry(node); // refresh attribute values
		refreshChildren(node); // refresh subtree
		setDefaultCursor();
		setStatusBar("Ready");
	}//GEN-LAST:event_refreshEntryMenuItemActionPerformed

	private void deleteEntryMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_deleteEntryMenuItemActionPerformed
	{//GEN-HEADEREND:event_deleteEntryMenuItemActionPerformed
		// Null when nothing is selected. Otherwise there is one path per selected node.
		TreePath paths[] = directoryTree.getSelectionPaths();

		if (paths == null)
		{
			showInfo(this, "No entries selected");
			return;
		}

		int confirm = JOptionPane.showConfirmDialog(this,
				"Are you sure you want to delete the selected entries and their descendants?",
				"Confirm delete", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

		if (confirm != JOptionPane.YES_OPTION)
			return;

		setStatusBar("Deleting selected entries...");
		setWaitCursor();

		/* do not attempt to delete any entry whose ancestor is also
		selected, instead just delete the ancestor */
		Vector delPaths = new Vector();

		for (int i = 0; i < paths.length; i++)
		{
			boolean delCandidate = true;

			for (int j = 0; j < paths.length; j++)
				if (i != j && paths[j].isDescendant(paths[i]))
				{
					delCandidate = false;
					break;
				}

			if (delCandidate)
				delPaths.add(paths[i]);
		}

		for (int i = 0; i < delPaths.size(); i++)
		{
			TreePath path = (TreePath)delPaths.get(i);
			DefaultMutableTreeNode node =
					(DefaultMutableTreeNode)path.getLastPathComponent();

			Entry e = (Entry)node.getUserObject();

			// A tree node is removed only when the server delete succeeded. Failed entries stay
			// visible. The base entry has no parent node, so with it gone the tree is left empty.
			if (currentConnection.deleteEntry(e.getDN(), this))
			{
				if (node.getParent() == null)
					directoryTree.setModel(null);
				else
					treeModel.removeNodeFromParent(node);
			}
		}

		// The table is emptied whether or not every delete succeeded.
		tableModel.clearData();
		setAttributeBasedEnablement(false);

		setStatusBar("Ready");
		setDefaultCursor();
	}//GEN-LAST:event_deleteEntryMenuItemActionPerformed

	private void reconnectMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_reconnectMenuItemActionPerformed
	{//GEN-HEADEREND:event_reconnectMenuItemActionPerformed
		// Reconnect reuses the last connection that succeeded. If none has, this only disconnects.
		disconnect();

		if (lastCI != null)
			connect(lastCI, lastBindDN, lastPassword);
	}//GEN-LAST:event_reconnectMenuItemActionPerformed

	private void aboutMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_aboutMenuItemActionPerformed
	{//GEN-HEADEREND:event_aboutMenuItemActionPerformed
		// A single Close button is the only option offered.
		Object options[] = {"Close"};
		JOptionPane.showOptionDialog(this, new JLabel(ABOUT_TEXT, JLabel.CENTER),
				"About", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE,
				null, options, options[0]);
	}//GEN-LAST:event_aboutMenuItemActionPerformed

	private void disconnectMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_disconnectMenuItemActionPerformed
	{//GEN-HEADEREND:event_disconnectMenuItemActionPerformed
		disconnect();
	}//GEN-LAST:event_disconnectMenuItemActionPerformed

	/**
	 * Enable/disable menu items in response to changes in the connection
	 * status.
	 */
	private void setConnectionBasedEnablement(boolean b)
	{
		// Covers the menubar items and the tree popup items. connect then turns the entry and
		// attribute items off again until a node and rows are selected.
		disconnectMenuItem.setEnabled(b);
		addEntryMenu.setEnabled(b);
		modifyEntryMenuItem.setEnabled(b);
		deleteEntryMenuItem.setEnabled(b);
		copyEntryMenuItem.setEnabled(b);
		renameEntryMenuItem.setEnabled(b);
		moveEntryMenuItem.setEnabled(b);
		addAttributeMenuItem.setEnabled(b);
		modifyAttributeMenuItem.setEnabled(b);
		deleteAttributeMenuItem.setEnabled(b);
		manageEntryTemplatesMenuItem.setEnabled(b);
		schemaCheckCheckBox.setEnabled(b);
		viewEntryMenuItem.setEnabled(b);
		refreshEntryMenuItem.setEnabled(b);
		browseAttributesMenuItem.setEnabled(b);
		browseObjectClassesMenuItem.setEnabled(b);
		searchMenuItem.setEnabled(b);
		modifyEntryTreePopupMenuItem.setEnabled(b);
		deleteEntryTreePopupMenuItem.setEnabled(b);
		copyEntryTreePopupMenuItem.setEnabled(b);
		renameEntryTreePopupMenuItem.setEnabled(b);
		moveEntryTreePopupMenuItem.setEnabled(b);
		viewEntryTreePopupMenuItem.setEnabled(b);
		refreshEntryTreePopupMenuItem.setEnabled(b);
	}

	/**
	 * Enable/disable menu items in response to changes in entry selection.
	 */
	private void setEntryBasedEnablement(boolean b)
	{
		// Selection-dependent subset of the connection items. Both methods set the same shared
		// menu items, so the one called last wins.
		modifyEntryMenuItem.setEnabled(b);
		deleteEntryMenuItem.setEnabled(b);
		copyEntryMenuItem.setEnabled(b);
		renameEntryMenuItem.setEnabled(b);
		moveEntryMenuItem.setEnabled(b);
		addAttributeMenuItem.setEnabled(b);
		viewEntryMenuItem.setEnabled(b);
		refreshEntryMenuItem.setEnabled(b);
		modifyEntryTreePopupMenuItem.setEnabled(b);
		deleteEntryTreePopupMenuItem.setEnabled(b);
		copyEntryTreePopupMenuItem.setEnabled(b);
		renameEntryTreePopupMenuItem.setEnabled(b);
		moveEntryTreePopupMenuItem.setEnabled(b);
		viewEntryTreePopupMenuItem.setEnabled(b);
		refreshEntryTreePopupMenuItem.setEnabled(b);
	}

	/**
	 * Enable/disable menu items in response to changes in attribute selection.
	 */
	private void setAttributeBasedEnablement(boolean b)
	{
		modifyAttributeMenuItem.setEnabled(b);
		deleteAttributeMenuItem.setEnabled(b);
	}

	private void directoryTreeValueChanged(TreeSelectionEvent evt)//GEN-FIRST:event_directoryTreeValueChanged
	{//GEN-HEADEREND:event_directoryTreeValueChanged
		DefaultMutableTreeNode node =
				(DefaultMutableTreeNode)directoryTree.getLastSelectedPathComponent();

		// A cleared selection empties the table and disables entry and attribute actions.
		if (node == null) // possibly a collapse operation
		{
			tableModel.clearData();
			setEntryBasedEnablement(false);
			setAttributeBasedEnablement(false);
			return;
		}

		setStatusBar("Fetching entry...");
		setWaitCursor();
		// Every selection change rereads the entry's attributes from the directory.
		refreshEntry(node);
		setEntryBasedEnablement(true);
		setDefaultCursor();
		setStatusBar("Ready");
	}//GEN-LAST:event_directoryTreeValueChanged

	private void refreshEntry(DefaultMutableTreeNode node)
	{
		// The table is emptied and attribute actions disabled first, because the rows being
		// selected are about to disappear.
		tableModel.clearData();
		setAttributeBasedEnablement(false);
		Entry e = (Entry)node.getUserObject();
		// Reads the attributes, possibly through the connection, on the event thread. Each value
		// becomes its own table row.
		Attribute[] attrs = e.getAttributes(this);

		for (int i = 0; (attrs != null) && (i < attrs.length); i++)
		{
			if (attrs[i].isBinary())
			{
				byte[][] bvalues = attrs[i].getByteValueArray();

				for (int j = 0; (bvalues != null) && (j < bvalues.length); j++)
					tableModel.addValues(attrs[i].getName(), new AttributeValue(bvalues[j]));
			}
			else
			{
				String[] values = attrs[i].getStringValueArray();

				for (int j = 0; (values != null) && (j < values.length); j++)
					tableModel.addValues(attrs[i].getName(), new AttributeValue(values[j]));
			}
		}

		// Rows end sorted by name in ascending order, so the values of one attribute sit together.
		tableModel.sortByColumn(entryTable, 0, true);
	}

	private void directoryTreeTreeWillExpand(TreeExpansionEvent evt)throws ExpandVetoException//GEN-FIRST:event_directoryTreeTreeWillExpand
	{//GEN-HEADEREND:event_directoryTreeTreeWillExpand
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)evt.getPath().getLastPathComponent();
		Entry e = (Entry)node.getUserObject();

		// Once an entry reports its children as fetched, later expansions reuse the loaded nodes
		// and make no server call.
		if (e.childrenFetched()) // children already loaded
			return;

		setStatusBar("Fetching subtree...");
		setWaitCursor();

		// Runs synchronously before the expansion, so the node already has its children when Swing
		// expands it.
		int numFetched = refreshChildren(node);

		setDefaultCursor();
		setStatusBar("Fetched " + numFetched + " entries");
	}//GEN-LAST:event_directoryTreeTreeWillExpand

	/**
	 * Fetch and update a node's children, remove original children first.
	 *
	 * @return the number of children fetched.
	 */
	private int refreshChildren(DefaultMutableTreeNode node)
	{
		// Old children are detached first so the fetch fills an empty node. The tree model must
		// exist, which connect ensures only when it gets a base entry.
		node.removeAllChildren();
		int numFetched = currentConnection.fetchChildren(node, this);

		// notify the tree of the new children
		treeModel.nodeStructureChanged(node);
		return numFetched;
	}

	private void exitMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_exitMenuItemActionPerformed
	{//GEN-HEADEREND:event_exitMenuItemActionPerformed
		// Only this window's connection is closed before the whole process ends.
		disconnect();
		System.exit(0);
	}//GEN-LAST:event_exitMenuItemActionPerformed

	private void connectMenuItemActionPerformed(ActionEvent evt)//GEN-FIRST:event_connectMenuItemActionPerformed
	{//GEN-HEADEREND:event_connectMenuItemActionPerformed
		// Configures the dialog with the saved connection list from the shared prefs and shows it
		// modally. This handler does nothing more.
		connectionsDialog.configure(prefs.getConnInfo());
		connectionsDialog.setLocationRelativeTo(this);
		connectionsDialog.show();
	}//GEN-LAST:event_connectMenuItemActionPerformed

	final void exitForm(java.awt.event.WindowEvent evt)//GEN-FIRST:event_exitForm
	{//GEN-HEADEREND:event_exitForm
		// Same path as Close window. The process ends only with the last window.
		disconnect();
		mainWindows.remove(this);

		/* if last main window, application must quit */
		if (mainWindows.size() == 0)
			System.exit(0);

		hide();
		dispose();
	}//GEN-LAST:event_exitForm

	/**
	 * Set this window to wait cursor.
	 */
	public void setWaitCursor()
	{
		setWaitCursor(this);
	}

	/**
	 * Set this window to default cursor.
	 */
	public void setDefaultCursor()
	{
		setDefaultCursor(this);
	}

	/**
	 * Set the cursor for a component to the wait cursor.
	 *
	 * @param c the component whose cursor is to be set.
	 */
	public void setWaitCursor(Component c)
	{
		// Also used by manageEntry on whatever component its TopLevelWindow supplies.
		c.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	/**
	 * Set the cursor for a component to the default cursor.
	 *
	 * @param c the component whose cursor is to be set.
	 */
	public void setDefaultCursor(Component c)
	{
		c.setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Initiate a connection and synchronous search to the server: if the
	 * connection fails, the corresponding LDAPException is caught.
	 *
	 * @param ci the required ConnectionInfo object.
	 * @param bindDN the bind DN or blank for anonymous.
	 * @param password the password to be used for authentication.
	 */
	public void connect(ConnectionInfo ci, String bindDN, String password)
	{
		setWaitCursor();

		try
		{
			setStatusBar("Connecting...");
			// The new Connection replaces the field without disconnecting any earlier one here.
			currentConnection = new Connection(ci, bindDN, password);
			// connect returns the base entry's tree node. Its children are fetched immediately, so
			// the first level is visible without expanding.
			root = currentConnection.connect(this);

			int numFetched = currentConnection.fetchChildren(root, this);
			// The count is one higher than fetchChildren returned, to include the base entry
			// itself.
			setStatusBar("Fetched " + (numFetched + 1) + " entries"); // fetched root also

			AttributeTableModel attributeTableModel = new AttributeTableModel();
			// A fresh sorter drops any sort state and rows from a previous session.
			tableModel = new AttributeTableSorter(attributeTableModel);
			entryTable.setModel(tableModel);
			tableModel.addMouseListenerToHeaderInTable(entryTable);

			if (root != null)
			{
				treeModel = new DefaultTreeModel(root);
				directoryTree.setModel(treeModel);
			}
			else
				directoryTree.setModel(null);

			setTitle("LDAP Browser - Connected to " + ci.getName());
			setConnectionBasedEnablement(true);
			setEntryBasedEnablement(false);
			setAttributeBasedEnablement(false);
			// Saved only after everything above succeeded, so reconnect always uses settings that
			// once worked.
			lastCI = ci; // for reconnect
			lastBindDN = bindDN;
			lastPassword = password;
		}
		catch (LDAPException le)
		{
			// Resets the UI and closes the dependent dialogs before the error is reported.
			disconnect(); // close dialogs
			showWarning(this, "LDAP error: " + le.errorCodeToString());

			// The extra SSL hint appears only when the connection info asks for SSL.
			if (ci.useSSL())
				showWarning(this, "SSL connection errors are often caused" +
						" by the server presenting an untrusted certificate," +
						" see the help documentation for possible remedies");
		}

		setDefaultCursor();
	}

	/**
	 * Disconnect the connection and close the dialogs that depend on it.
	 */
	public void disconnect()
	{
		// Can be called while not connected. Every step after the null check only resets local
		// state.
		if (currentConnection != null)
			currentConnection.disconnect(this);

		setConnectionBasedEnablement(false);

		// Dialogs tied to the connection are hidden and disposed, but only if currently visible.
		// The browser fields keep their instances for reuse.
		if (attributeBrowser != null && attributeBrowser.isVisible())
		{
			attributeBrowser.setVisible(false);
			attributeBrowser.dispose();
		}

		if (objectclassBrowser != null && objectclassBrowser.isVisible())
		{
			objectclassBrowser.setVisible(false);
			objectclassBrowser.dispose();
		}

		if (searchDialog != null && searchDialog.isVisible())
		{
			searchDialog.setVisible(false);
			searchDialog.dispose();
		}

		currentConnection = null;
		root = null;
		// The sortedColumn and ascending client properties are reset at the same time the sorter
		// is replaced.
		entryTable.putClientProperty("sortedColumn", null);
		entryTable.putClientProperty("ascending", null);

		AttributeTableModel attributeTableModel = new AttributeTableModel();
		tableModel = new AttributeTableSorter(attributeTableModel);
		entryTable.setModel(tableModel);
		tableModel.addMouseListenerToHeaderInTable(entryTable);
		directoryTree.setModel(null);
		setTitle("LDAP Browser - Not connected");
		setStatusBar("Not connected");
	}

	/**
	 * Set the status label to an arbitrary message.
	 *
	 * @param s the status message.
	 */
	public void setStatusBar(String s)
	{
		statusLabel.setText(s);
		// paintImmediately paints the label synchronously, so the message shows even while the
		// caller keeps the event thread busy with directory calls.
		statusLabel.paintImmediately(0, 0, statusLabel.getWidth(), statusLabel.getHeight());
	}

	/**
	 * Center window on screen.
	 */
	private void centerWindow()
	{
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = getSize();

		// An oversized frame is clamped to the screen so its origin stays on screen. Example: on a
		// 1024x768 screen an 800x600 frame is placed at (112, 84).
		if (frameSize.height > screenSize.height)
			frameSize.height = screenSize.height;

		if (frameSize.width > screenSize.width)
			frameSize.width = screenSize.width;

		setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
	}

	/**
	 * Get the active connection.
	 */
	public Connection getCurrentConnection()
	{
		return currentConnection;
	}

	/**
	 * Utility to show a dialog with a warning to the user.
	 */
	public static void showWarning(Component parent, Object message)
	{
		JOptionPane.showMessageDialog(parent, message, "", JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Utility to show a dialog with information to the user.
	 */
	public static void showInfo(Component parent, Object message)
	{
		JOptionPane.showMessageDialog(parent, message, "", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Utility to show a dialog with an error to the user.
	 */
	public static void showError(Component parent, Object message)
	{
		JOptionPane.showMessageDialog(parent, message, "", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Get the parent component for dialogs and progress monitors.
	 */
	public Component getComponent()
	{
		return this;
	}

	/**
	 * Get the selected entry in the directory tree.
	 */
	public Entry getSelectedEntry()
	{
		DefaultMutableTreeNode node =
				(DefaultMutableTreeNode)directoryTree.getLastSelectedPathComponent();

		if (node != null)
			return (Entry)node.getUserObject();
		else
			return null;
	}

	/**
	 * Report whether or not client-side schema checking is enabled. By default,
	 * it is on.
	 *
	 * @return schema checking status.
	 */
	public boolean useSchemaChecking()
	{
		return useSchemaChecking;
	}

	/**
	 * Enable/disable client-side schema checking.
	 */
	public void setUseSchemaChecking(boolean b)
	{
		useSchemaChecking = b;
		schemaCheckCheckBox.setSelected(b);
	}

	/**
	 * Read system properties: the name of the HTML help file.
	 */
	private static void initializeProperties()
	{
		// The help file name can be overridden with the helpFile system property. Otherwise the
		// default name is used.
		helpFile = System.getProperty("helpFile", "velrabex.html");
	}

	/**
	 * Do a moderately crude check on the JVM version and warn if it is
	 * older than 1.3.
	 */
	private static void checkVersion()
	{
		// Reads the first character as the major version and the third as the minor. Example:
		// "1.2.2" gives "1" and "2" and triggers the warning, while "1.4.2" does not. Startup
		// continues either way.
		String version = System.getProperty("java.version");
		String primary = version.substring(0, 1);
		String secondary = version.length() > 2 ? version.substring(2, 3) : "";

		if (primary.equals("0")
				|| (primary.equals("1") && (secondary.equals("0")
				|| secondary.equals("1")
				|| secondary.equals("2"))))
			JOptionPane.showMessageDialog(null,
					"This application requires a minimum Java version of 1.3,"
							+ " current version is " + version,
					"Incompatible Java version", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Application entry point.
	 */
	public static void main(String args[])
	{
		// The order matters. The version check comes first, the splash is shown before the slower
		// preference loading, and the window list exists before the first window is built.
		checkVersion();
		splash = new SplashScreen("LDAP Browser initializing, please wait...");
		initializeProperties();

		try
		{
			// load prefs and move remaining initialization into constructor
			prefs = new Preferences();
		}
		catch (JDOMException je)
		{
			showWarning(null, "Error parsing preferences file: " + je.toString());
		}
		catch (Exception e)
		{
			showWarning(null, "Unexpected startup error: " + e.toString());
		}
		// Every window needs the preferences, so without them the program ends after the warning.
		if (prefs == null)
			System.exit(1);

		// create and remember our first window
		mainWindows = new Vector();
		MainFrame mf = new MainFrame();
		// The first window is added to the list so close and exit can tell when the last window
		// has gone.
		mainWindows.add(mf);
		mf.show();
	}

	// UI components
	private JMenuBar menubar;
	private JMenu fileMenu;
	private JMenuItem connectMenuItem;
	private JMenuItem disconnectMenuItem;
	private JMenuItem reconnectMenuItem;
	private JSeparator fileSep1;
	private JMenuItem newWindowMenuItem;
	private JMenuItem closeWindowMenuItem;
	private JSeparator fileSep2;
	private JMenuItem exitMenuItem;
	private JMenu editMenu;
	private JMenu addEntryMenu;
	private JMenuItem modifyEntryMenuItem;
	private JMenuItem deleteEntryMenuItem;
	private JSeparator editSep1;
	private JMenuItem copyEntryMenuItem;
	private JMenuItem renameEntryMenuItem;
	private JMenuItem moveEntryMenuItem;
	private JSeparator editSep2;
	private JMenuItem addAttributeMenuItem;
	private JMenuItem modifyAttributeMenuItem;
	private JMenuItem deleteAttributeMenuItem;
	private JSeparator editSep3;
	private JMenuItem manageEntryTemplatesMenuItem;
	private JSeparator editSep4;
	private JCheckBoxMenuItem schemaCheckCheckBox;
	private JMenu viewMenu;
	private JMenuItem viewEntryMenuItem;
	private JMenuItem refreshEntryMenuItem;
	private JSeparator viewSep1;
	private JMenuItem browseObjectClassesMenuItem;
	private JMenuItem browseAttributesMenuItem;
	private JSeparator viewSep2;
	private JMenuItem searchMenuItem;
	private JMenu helpMenu;
	private JMenuItem referenceMenuItem;
	private JMenuItem aboutMenuItem;
	private JPopupMenu directoryTreePopupMenu;
	private JMenuItem viewEntryTreePopupMenuItem;
	private JMenuItem refreshEntryTreePopupMenuItem;
	private JSeparator treePopupSep1;
	private JMenuItem modifyEntryTreePopupMenuItem;
	private JMenuItem deleteEntryTreePopupMenuItem;
	private JSeparator treePopupSep2;
	private JMenuItem copyEntryTreePopupMenuItem;
	private JMenuItem renameEntryTreePopupMenuItem;
	private JMenuItem moveEntryTreePopupMenuItem;
	private JPopupMenu entryTablePopupMenu;
	private JMenuItem addAttributeTablePopupMenuItem;
	private JMenuItem modifyAttributeTablePopupMenuItem;
	private JMenuItem deleteAttributeTablePopupMenuItem;
	private JSeparator tablePopupSep1;
	private JMenuItem viewEntryTablePopupMenuItem;
	private JMenuItem refreshEntryTablePopupMenuItem;
	private JSeparator tablePopupSep2;
	private JMenuItem modifyEntryTablePopupMenuItem;
	private JMenuItem deleteEntryTablePopupMenuItem;
	private JSeparator tablePopupSep3;
	private JMenuItem copyEntryTablePopupMenuItem;
	private JMenuItem renameEntryTablePopupMenuItem;
	private JMenuItem moveEntryTablePopupMenuItem;
	private JSplitPane mainSplitPane;
	private JScrollPane directoryTreeScrollPane;
	private JTree directoryTree;
	private JScrollPane entryScrollPane;
	private JTable entryTable;
	private JLabel statusLabel;
	/**
	 * Base entry node returned by connect. Null while disconnected.
	 */
	private DefaultMutableTreeNode root;
	private Connection currentConnection;
	/**
	 * Replaced on every connect and disconnect, with the header sort listener added again each
	 * time.
	 */
	private AttributeTableSorter tableModel;
	/**
	 * The last successful connection settings and credentials, reused by Reconnect.
	 */
	private ConnectionInfo lastCI;
	private String lastBindDN;
	private String lastPassword;
	/**
	 * Created only when connect receives a base entry. Used by refreshChildren and node removal.
	 */
	private DefaultTreeModel treeModel;
	private DeleteAttributeDialog deleteAttributeDialog;
	private ManageEntryDialog manageEntryDialog;
	private SearchDialog searchDialog;
	private CopyEntryDialog copyEntryDialog;
	private ConnectionsDialog connectionsDialog;
	private ManageTemplatesDialog manageTemplatesDialog;
	private AddAttributeDialog addAttributeDialog;
	private ObjectClassBrowser objectclassBrowser = null;
	private AttributeBrowser attributeBrowser = null;
	/**
	 * Per window. Toggled from the Edit menu check box and read by the attribute add and delete
	 * actions.
	 */
	private boolean useSchemaChecking = true;
	/**
	 * Loaded once in main and shared by all windows, including every template menu.
	 */
	public static Preferences prefs;

	// status dialogs
	private static HelpDialog helpDialog = null;
	/**
	 * Static so the constructor can close the splash that main created.
	 */
	static SplashScreen splash;

	// system properties
	private static String helpFile;

	// all open main windows; the application exits when the last one closes
	private static Vector mainWindows;

	// static strings for various dialogs
	static final String[] deleteAttrOptions =
	{"Delete only selected values",
			"Delete all values for selected attributes",
			"Cancel"
	};
	/**
	 * Default choice matching the first entry of the delete options array.
	 */
	static final String deleteAttrDefault = "Delete only selected values";
	/**
	 * HTML label text shown centered in the About dialog.
	 */
	static final String ABOUT_TEXT = "<html><body><font size=\"+2\">Tru64 UNIX LDAP Browser v1.0</font><p>  </p><p>This product includes code licensed from RSA Data Security</p></body></html>";
}
