/*
 * Drives the program's Swing windows through the statically imported Gui helpers and checks the
 * result either on the in-memory UnboundID directory server or in the windows' own models, labels
 * and menus. Each test first reaches a starting state, either with directory() and start() or with
 * connected(). It then acts through menus, buttons and dialogs, and polls with waitFor until the
 * outcome shows. Work on components goes through onEdt, which hands back the lambda's value, or
 * through later when a modal dialog may follow and is answered afterwards. The helpers defined
 * here find an attribute row in an entry dialog by name and occurrence, click a table header, pick
 * a file in a chooser and find the window that New window opens.
 */
package velrabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static velrabex.Gui.*;

import java.awt.Cursor;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

/**
 * One test for each job of the program, J1 to J26, run through the program's own windows on the
 * directory stand-in and checked on the server or in the window's models.
 */
public class JobsTest
{
	/**
	 * JUnit runs this after every test, passed or failed, so the closeAll cleanup happens even
	 * when an assertion throws partway through a test.
	 */
	@After
	public void tearDown() throws Exception
	{
		closeAll();
	}

	@Test
	public void j01StartShowsTheWindowWithBuiltInTemplatesAndServerActionsOff() throws Exception
	{
		directory();
		MainFrame frame = start();
		// The menus and title are only checked once MainFrame.splash has gone back to null. The
		// title is trimmed, so padding around it does not matter.
		waitFor(() -> MainFrame.splash == null, "the splash to close");
		assertEquals("LDAP Browser - Not connected", frame.getTitle().trim());
		// The five items are the built-in templates. j20 deletes simplePosixAccount and adds two
		// templates, which leaves six.
		assertEquals(5, ((javax.swing.JMenu)item(frame, "Edit", "Add entry")).getMenuComponentCount());
		// Before any connection, Disconnect and Search are off and only Connect is on.
		assertFalse(item(frame, "File", "Disconnect").isEnabled());
		assertFalse(item(frame, "View", "Search directory...").isEnabled());
		assertTrue(item(frame, "File", "Connect...").isEnabled());
	}

	/** New, Edit, Copy, Rename and Delete in the Connections dialog, then a restart. */
	@Test
	public void j02SavedConnectionsAreKeptAcrossARestart() throws Exception
	{
		directory();
		MainFrame frame = start();
		menu(frame, "File", "Connect...");
		JDialog connections = dialog("Connections");
		press(connections, "New");
		fillConnectDialog("work", "ldap.example.com", "389");
		JList list = one(connections, JList.class);
		waitFor(() -> list.getModel().getSize() == 1, "the new connection");
		// Edit acts on the selected connection, so index 0 is selected first.
		onEdt(() -> { list.setSelectedIndex(0); return null; });
		press(connections, "Edit");
		JDialog edit = dialog("Connection Information");
		onEdt(() -> { ((JTextField)field(edit, "hostTextField")).setText("other.example.com"); return null; });
		press(edit, "OK");
		// Copy must not be pressed while the edit dialog is still open.
		waitFor(() -> !edit.isShowing(), "the edit to close");
		press(connections, "Copy");
		input("Enter new connection name", "copy");
		waitFor(() -> list.getModel().getSize() == 2, "the copy");
		// Both connections carry the edited host, because the copy was made after the edit.
		// Whichever one Rename acts on, the single connection left after index 0 is deleted must
		// carry the new name.
		press(connections, "Rename");
		// the tests' platform charset is not UTF-8 (pom.xml), so a non-ASCII name tests the file's encoding
		input("Enter new connection name", "renam\u00e9d");
		onEdt(() -> { list.setSelectedIndex(0); return null; });
		press(connections, "Delete");
		answer("Are you sure", "Yes");
		waitFor(() -> list.getModel().getSize() == 1, "the delete");
		// The dialog is left with Cancel, yet the edits must already be in what is read below.
		press(connections, "Cancel");

		// A fresh Preferences object plays the part of a restarted program and must find the one
		// connection that the running window saved.
		Vector saved = new Preferences().getConnInfo();
		assertEquals(1, saved.size());
		ConnectionInfo ci = (ConnectionInfo)saved.get(0);
		assertEquals("renam\u00e9d", ci.getName());
		assertEquals("other.example.com", ci.getHost());
		// the file holds the bind passwords, so only its owner may read it
		assertEquals(PosixFilePermissions.fromString("rw-------"), Files.getPosixFilePermissions(
				new File(System.getProperty("user.home"), ".velrabex.xml").toPath()));
	}

	/** Fills in a new connection in the showing Connection Information dialog and presses OK. */
	static void fillConnectDialog(String name, String host, String port) throws Exception
	{
		// All six fields are set in one task on the event thread before OK, so OK sees a complete
		// connection. The bind DN and password are fixed, and the server accepts them, as j04
		// shows.
		JDialog d = dialog("Connection Information");
		onEdt(() -> {
			((JTextField)field(d, "idTextField")).setText(name);
			((JTextField)field(d, "hostTextField")).setText(host);
			((JTextField)field(d, "portTextField")).setText(port);
			((JComboBox)field(d, "baseDNComboBox")).setSelectedItem(BASE);
			((JTextField)field(d, "bindDNTextField")).setText("cn=Directory Manager");
			((JTextField)field(d, "passwordTextField")).setText("secret");
			return null;
		});
		press(d, "OK");
	}

	@Test
	public void j03TheFetchButtonFillsTheBaseDNsFromTheServer() throws Exception
	{
		directory();
		MainFrame frame = start();
		menu(frame, "File", "Connect...");
		press(dialog("Connections"), "New");
		JDialog d = dialog("Connection Information");
		onEdt(() -> {
			((JTextField)field(d, "hostTextField")).setText("localhost");
			((JTextField)field(d, "portTextField")).setText("" + server.getListenPort("LDAP"));
			return null;
		});
		press(d, "Fetch");
		JComboBox box = field(d, "baseDNComboBox");
		// The server has a single naming context, so the box must end with exactly one item, BASE.
		waitFor(() -> box.getItemCount() == 1, "the naming contexts");
		assertEquals(BASE, box.getItemAt(0));

		// a root entry without namingContexts leaves the list as it was, and the fetch ends
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=hidden");
		// This root entry has only objectClass top and no namingContexts, so a fetch against it
		// finds nothing to list.
		config.setRootDSEEntry(new com.unboundid.ldap.sdk.Entry("", new com.unboundid.ldap.sdk.Attribute("objectClass", "top")));
		InMemoryDirectoryServer hidden = new InMemoryDirectoryServer(config);
		hidden.startListening();
		onEdt(() -> { ((JTextField)field(d, "portTextField")).setText("" + hidden.getListenPort()); return null; });
		press(d, "Fetch");
		// The fetch counts as over once the dialog's cursor is back to the default one. Only then
		// can the unchanged box be checked.
		waitFor(() -> d.getCursor().getType() == Cursor.DEFAULT_CURSOR, "the fetch to end");
		assertEquals(BASE, box.getItemAt(0));
		hidden.shutDown(true);
	}

	@Test
	public void j04ConnectShowsTheBaseEntryAndItsChildren() throws Exception
	{
		directory();
		MainFrame frame = start();
		menu(frame, "File", "Connect...");
		JDialog connections = dialog("Connections");
		press(connections, "New");
		// The connection is named "example", which is why the title below ends with "Connected to
		// example".
		fillConnectDialog("example", "localhost", "" + server.getListenPort("LDAP"));
		press(connections, "Connect");
		waitFor(() -> frame.getTitle().endsWith("Connected to example"), "the connection");
		JTree tree = one(frame, JTree.class);
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();
		// The tree's root holds an Entry for the base DN, and the base has two children.
		assertEquals(BASE, ((Entry)root.getUserObject()).getDN());
		assertEquals(2, root.getChildCount());
		// Three entries are the base plus its two children. This matches j12, where deleting
		// People and the group leaves two entries.
		assertEquals("Fetched 3 entries", ((JLabel)field(frame, "statusLabel")).getText());
		assertTrue(item(frame, "View", "Search directory...").isEnabled());
		// The object class schema must be loaded by the connect itself.
		assertNotNull(frame.getCurrentConnection().getObjectClassSchema(frame, "inetOrgPerson"));
	}

	@Test
	public void j04PromptedBindInfoIsUsedAndAWrongPasswordIsReported() throws Exception
	{
		directory();
		MainFrame frame = start();
		// The second argument of info is the SSL choice, as j05 uses it. A password prompt and an
		// empty stored password mean the bind password can only come from the Bind Information
		// dialog.
		ConnectionInfo ci = info("prompted", false);
		ci.setPromptForBindInfo(true);
		ci.setPassword("");
		// The preferences hold just this connection, so it is index 0 in the Connections list.
		onEdt(() -> { MainFrame.prefs.updateConnInfo(new Vector(Arrays.asList(ci))); return null; });
		menu(frame, "File", "Connect...");
		JDialog connections = dialog("Connections");
		onEdt(() -> { one(connections, JList.class).setSelectedIndex(0); return null; });
		press(connections, "Connect");
		JDialog bind = dialog("Bind Information");
		// The second text field of the bind dialog is the password field.
		assertTrue(all(bind, JTextField.class).get(1) instanceof JPasswordField);
		onEdt(() -> { all(bind, JTextField.class).get(1).setText("wrong"); return null; });
		press(bind, "OK");
		// The wrong password has to end in an LDAP error message and a window that is still not
		// connected.
		answer("LDAP error: ", "OK");
		waitFor(() -> frame.getTitle().endsWith("Not connected"), "the failed connect");

		menu(frame, "File", "Connect...");
		// The reference found earlier is reused here. The test relies on the reopened Connections
		// and Bind Information dialogs being the same objects as before.
		onEdt(() -> { one(connections, JList.class).setSelectedIndex(0); return null; });
		press(connections, "Connect");
		onEdt(() -> { all(bind, JTextField.class).get(1).setText("secret"); return null; });
		press(dialog("Bind Information"), "OK");
		waitFor(() -> frame.getTitle().endsWith("Connected to prompted"), "the connection");
	}

	/** The stand-in's certificate in ~/.keystore lets an SSL connection through. */
	@Test
	public void j05ConnectOverSSLWithTheCertificateInTheKeyStore() throws Exception
	{
		directory();
		MainFrame frame = start();
		// connect is called through later and not onEdt, because it may raise error dialogs that
		// this thread must still be free to answer.
		later(() -> frame.connect(info("secure", true), null, null));
		waitFor(() -> frame.getTitle().endsWith("Connected to secure"), "the SSL connection");

		// an SSL handshake with a port that does not speak SSL fails with both warnings
		ConnectionInfo plain = info("plain", false);
		plain.setUseSSL(true);
		later(() -> frame.connect(plain, null, null));
		answer("LDAP error: ", "OK");
		answer("SSL connection errors are often caused", "OK");
		waitFor(() -> frame.getTitle().endsWith("Not connected"), "the failed connect");
	}

	@Test
	public void j06DisconnectResetsTheViewAndReconnectConnectsAgain() throws Exception
	{
		MainFrame frame = connected();
		menu(frame, "File", "Disconnect");
		waitFor(() -> frame.getTitle().equals("LDAP Browser - Not connected"), "the disconnect");
		// Disconnect clears the tree model and the current connection. Reconnect then uses the
		// last connection again.
		assertNull(one(frame, JTree.class).getModel());
		assertNull(frame.getCurrentConnection());
		menu(frame, "File", "Reconnect");
		waitFor(() -> frame.getTitle().endsWith("Connected to example"), "the reconnect");
		assertNotNull(one(frame, JTree.class).getModel());
	}

	@Test
	public void j07BrowsingFetchesChildrenOnceAndSortsTheAttributes() throws Exception
	{
		MainFrame frame = connected();
		// Selecting Alice expands People, which fetches People's children.
		select(frame, ALICE);
		// Dave is added on the server after that fetch, so a client that fetched again would show
		// him.
		server.add("dn: uid=dave," + PEOPLE, "objectClass: inetOrgPerson", "uid: dave", "cn: Dave", "sn: Dee");
		// a second expansion does not fetch again
		onEdt(() -> {
			JTree tree = one(frame, JTree.class);
			tree.collapsePath(path(tree, PEOPLE));
			tree.expandPath(path(tree, PEOPLE));
			return null;
		});
		// Dave's node is still absent after collapsing and expanding, so the children fetched the
		// first time are kept.
		assertNull(onEdt(() -> path(one(frame, JTree.class), "uid=dave," + PEOPLE)));
		select(frame, ALICE);

		// Rows come sorted by attribute name, and the values of one attribute keep their server
		// order, as with mail and objectClass. jpegPhoto shows as its byte count, 809, instead of
		// its content.
		assertEquals(Arrays.asList("cn=Alice Adams", "givenName=Alice", "jpegPhoto=BINARY (809 b)",
				"mail=alice@example.com", "mail=a.adams@example.com", "objectClass=top", "objectClass=person",
				"objectClass=organizationalPerson", "objectClass=inetOrgPerson", "sn=Adams",
				"telephoneNumber=+1 555 0100", "uid=alice"), rows(frame));
		JTable table = one(frame, JTable.class);
		// The first click on the column that is already sorted reverses it: uid comes first and
		// the "ascending" client property turns false. The second click turns it back.
		clickHeader(table, 0);
		assertEquals("uid=alice", rows(frame).get(0));
		assertEquals(Boolean.FALSE, table.getClientProperty("ascending"));
		clickHeader(table, 0);
		assertEquals("cn=Alice Adams", rows(frame).get(0));
		// The sort icon is on the sorted column 0 only, and column 1 gets none.
		TableCellRenderer renderer = table.getTableHeader().getDefaultRenderer();
		JLabel sorted = onEdt(() -> (JLabel)renderer.getTableCellRendererComponent(table, "Attribute", false, false, -1, 0));
		assertNotNull(sorted.getIcon());
		JLabel other = onEdt(() -> (JLabel)renderer.getTableCellRendererComponent(table, "Value", false, false, -1, 1));
		assertNull(other.getIcon());
	}

	/** Clicks a column header as the mouse does. */
	static void clickHeader(JTable table, int column) throws Exception
	{
		// The MOUSE_CLICKED event is placed five pixels inside the column's header rectangle, with
		// click count 1 and no modifiers. It is dispatched straight to the header, so the header's
		// mouse listeners take it as a real click.
		onEdt(() -> {
			JTableHeader header = table.getTableHeader();
			java.awt.Rectangle r = header.getHeaderRect(column);
			header.dispatchEvent(new java.awt.event.MouseEvent(header, java.awt.event.MouseEvent.MOUSE_CLICKED,
					System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 1, false));
			return null;
		});
	}

	@Test
	public void j08ViewEntryShowsEveryValueAndBinaryAsBinary() throws Exception
	{
		MainFrame frame = connected();
		select(frame, ALICE);
		menu(frame, "View", "View entry...");
		JDialog view = dialog(ALICE);
		// Every mail value has its own line in server order, and the binary value shows only its
		// size.
		String text = one(view, JTextArea.class).getText();
		assertTrue(text.contains("mail: alice@example.com\nmail: a.adams@example.com\n"));
		assertTrue(text.contains("jpegPhoto: BINARY (809 b)\n"));
		assertFalse(view.isModal());
	}

	@Test
	public void j09RefreshReloadsAttributesAndChildren() throws Exception
	{
		MainFrame frame = connected();
		select(frame, PEOPLE);
		// Both changes are made on the server behind the client. Unlike a re-expand in j07,
		// Refresh must show the new description and also the new child.
		server.modify(PEOPLE, new Modification(ModificationType.REPLACE, "description", "Staff"));
		server.add("dn: uid=dave," + PEOPLE, "objectClass: inetOrgPerson", "uid: dave", "cn: Dave", "sn: Dee");
		menu(frame, "View", "Refresh entry");
		waitFor(() -> rows(frame).contains("description=Staff"), "the new description");
		assertNotNull(onEdt(() -> path(one(frame, JTree.class), "uid=dave," + PEOPLE)));
	}

	/** Sets the text of the n-th row of that name in the showing entry dialog. */
	static void setRow(JDialog d, String name, int n, String value) throws Exception
	{
		// The row's editor must be a JTextField, and its text is set on the event thread.
		onEdt(() -> {
			((JTextField)row(d, name, n).getEditor()).setText(value);
			return null;
		});
	}

	static AttributeRow row(JDialog d, String name, int n) throws Exception
	{
		// The dialog's private "rows" vector is walked, and only rows whose name matches are
		// counted. The n-th match, counting from zero, is returned. For n = 1, the first mail row
		// compares 0 == 1 and moves seen to 1, and the second compares 1 == 1 and is returned.
		int seen = 0;
		for (Object o : (Vector)field(d, "rows"))
			if (((AttributeRow)o).getName().equals(name) && seen++ == n)
				return (AttributeRow)o;
		// When there are fewer than n + 1 rows of that name the result is null. Tests use this to
		// wait for rows being added or removed.
		return null;
	}

	static String[] values(String dn, String attr) throws Exception
	{
		com.unboundid.ldap.sdk.Entry e = server.getEntry(dn);
		// Null means the entry is gone. The UnboundID Entry also gives null for an attribute it
		// does not have, which tests use to check that an attribute was removed.
		return (e == null) ? null : e.getAttributeValues(attr);
	}

	@Test
	public void j10AddEntryFromATemplateUnderTheSelectedNode() throws Exception
	{
		MainFrame frame = connected();
		select(frame, PEOPLE);
		menu(frame, "Edit", "Add entry", "simpleInetOrgPerson");
		JDialog d = dialog("Add entry");
		// The first row of the Add entry dialog is the Parent DN row, and the template marks uid
		// as the RDN.
		assertEquals("Parent DN", row(d, "Parent DN", 0).getName());
		assertTrue(row(d, "uid", 0).isRDN());
		setRow(d, "uid", 0, "dave");
		setRow(d, "cn", 0, "Dave Dee");
		setRow(d, "sn", 0, "Dee");
		press(d, "OK");
		// The path lookup runs on the event thread on every poll of waitFor.
		waitFor(() -> onEdt(() -> path(one(frame, JTree.class), "uid=dave," + PEOPLE)) != null, "the new node");
		assertEquals("Dave Dee", values("uid=dave," + PEOPLE, "cn")[0]);
		// The template's mail row is left empty, and no mail attribute reaches the server.
		assertNull(values("uid=dave," + PEOPLE, "mail"));
	}

	@Test
	public void j11ModifyEntryChangesAddsAndRemovesValuesAndAttributes() throws Exception
	{
		MainFrame frame = connected();
		select(frame, ALICE);
		// sorted by value, the two mail rows are apart in the table
		clickHeader(one(frame, JTable.class), 1);
		menu(frame, "Edit", "Modify entry...");
		JDialog d = dialog("Modify entry " + ALICE);
		setRow(d, "telephoneNumber", 0, "+1 555 0199");
		// Pressing add on the second mail row must give a third mail row. Row counting goes by
		// name only, so index 2 finds it wherever it sits in the dialog.
		pressRowButton(d, "mail", 1, "addButton");
		waitFor(() -> row(d, "mail", 2) != null, "the new mail row");
		setRow(d, "mail", 2, "third@example.com");
		pressRowButton(d, "givenName", 0, "delButton");
		waitFor(() -> row(d, "givenName", 0) == null, "the removed row");
		menu(d, "Edit", "Add attribute...");
		JDialog add = dialog("Add attribute");
		onEdt(() -> { one(add, JComboBox.class).setSelectedItem("description"); return null; });
		press(add, "OK");
		waitFor(() -> row(d, "description", 0) != null, "the description row");
		setRow(d, "description", 0, "Engineer");
		press(d, "OK");
		// The main table is refreshed after OK, so its new description shows once the server has
		// the changes.
		waitFor(() -> rows(frame).contains("description=Engineer"), "the refreshed entry");
		assertEquals("+1 555 0199", values(ALICE, "telephoneNumber")[0]);
		assertEquals(3, values(ALICE, "mail").length);
		assertNull(values(ALICE, "givenName"));
	}

	@Test
	public void j11ChangingAnObjectClassOffersToDropAttributesAndAddsRequiredOnes() throws Exception
	{
		MainFrame frame = connected();
		select(frame, ALICE);
		menu(frame, "Edit", "Modify entry...");
		JDialog d = dialog("Modify entry " + ALICE);
		// Index 3 is inetOrgPerson, the fourth objectClass value in server order. Replacing it
		// would make attributes such as mail illegal, and answering No must put the old class back
		// and keep mail.
		changeObjectClass(d, 3, "simpleSecurityObject");
		answer("no longer legal", "No");
		waitFor(() -> row(d, "objectClass", 3).getValue().getStringValue().equals("inetOrgPerson"), "the old class back");
		assertNotNull(row(d, "mail", 0));

		// A new objectClass row added after index 3 becomes index 4. Setting it to
		// simpleSecurityObject must add a userPassword row marked as required.
		pressRowButton(d, "objectClass", 3, "addButton");
		waitFor(() -> row(d, "objectClass", 4) != null, "the new objectClass row");
		changeObjectClass(d, 4, "simpleSecurityObject");
		waitFor(() -> row(d, "userPassword", 0) != null, "the newly required row");
		assertTrue(row(d, "userPassword", 0).isRequired());
		setRow(d, "userPassword", 0, "secret");
		press(d, "OK");
		waitFor(() -> rows(frame).contains("userPassword=secret"), "the refreshed entry");
		assertTrue(Arrays.asList(values(ALICE, "objectClass")).contains("simpleSecurityObject"));
	}

	/** Presses the add or delete button of the n-th row of that name. */
	static void pressRowButton(JDialog d, String name, int n, String button) throws Exception
	{
		// The button is taken from the row's private field and clicked through later, so the
		// dialog can handle the click on its own thread.
		javax.swing.JButton b = field(row(d, name, n), button);
		later(() -> b.doClick());
	}

	/** Types a new object class value into the n-th objectClass row and presses Enter. */
	static void changeObjectClass(JDialog d, int n, String value) throws Exception
	{
		// The editor is found on this thread. The text change and postActionEvent, which fires the
		// action listeners as Enter would, are posted with later because a confirmation dialog may
		// follow that the caller answers.
		JTextField oc = (JTextField)row(d, "objectClass", n).getEditor();
		later(() -> {
			oc.setText(value);
			oc.postActionEvent();
		});
	}

	@Test
	public void j11AnRDNChangeIsRefusedWithTheHintToRename() throws Exception
	{
		MainFrame frame = connected();
		select(frame, ALICE);
		menu(frame, "Edit", "Modify entry...");
		JDialog d = dialog("Modify entry " + ALICE);
		// uid is the entry's RDN, so OK must refuse the change with two messages in turn and leave
		// the entry under its old DN.
		setRow(d, "uid", 0, "alicia");
		press(d, "OK");
		answer("Entry modification error", "OK");
		answer("Please use the rename entry function", "OK");
		assertNotNull(server.getEntry(ALICE));
	}

	@Test
	public void j12DeleteSelectedEntriesWithTheirDescendants() throws Exception
	{
		MainFrame frame = connected();
		// Alice is under People, and the group is under Groups. Deleting People also takes Alice,
		// Bob and Carol. Of the seven entries, only the base and ou=Groups are left.
		select(frame, PEOPLE, ALICE, "cn=staff,ou=Groups," + BASE);
		menu(frame, "Edit", "Delete entry...");
		answer("Are you sure you want to delete the selected entries", "Yes");
		waitFor(() -> server.getEntry(PEOPLE) == null, "the delete");
		assertNull(server.getEntry("cn=staff,ou=Groups," + BASE));
		assertEquals(2, server.countEntries());
	}

	@Test
	public void j13CopyNumbersTheCopiesAndCopiesChildren() throws Exception
	{
		MainFrame frame = connected();
		select(frame, ALICE);
		menu(frame, "Edit", "Copy entry...");
		JDialog d = dialog("Copy " + ALICE);
		// Two copies are numbered alice_1 and alice_2. The uid value itself is renumbered too, and
		// both mail values are copied.
		onEdt(() -> { ((JTextField)field(d, "numCopiesTextField")).setText("2"); return null; });
		press(d, "OK");
		waitFor(() -> server.getEntry("uid=alice_2," + PEOPLE) != null, "the copies");
		assertEquals("alice_1", values("uid=alice_1," + PEOPLE, "uid")[0]);
		assertEquals(2, values("uid=alice_2," + PEOPLE, "mail").length);

		select(frame, PEOPLE);
		menu(frame, "Edit", "Copy entry...");
		JDialog again = dialog("Copy " + PEOPLE);
		// The People subtree is copied under a new RDN value, Staff. Its children come along,
		// including alice_1, which was made just before.
		onEdt(() -> { ((JTextField)field(again, "rdnTextField")).setText("Staff"); return null; });
		press(again, "OK");
		waitFor(() -> server.getEntry("uid=carol,ou=Staff," + BASE) != null, "the copied subtree");
		assertNotNull(server.getEntry("uid=alice_1,ou=Staff," + BASE));
	}

	@Test
	public void j14RenameGivesTheEntryANewRDNValue() throws Exception
	{
		MainFrame frame = connected();
		select(frame, ALICE);
		menu(frame, "Edit", "Rename entry...");
		// The prompt names the RDN attribute, uid. The tree selection then follows the entry to
		// its new DN.
		input("Enter new uid value", "alicia");
		waitFor(() -> server.getEntry("uid=alicia," + PEOPLE) != null, "the rename");
		assertNull(server.getEntry(ALICE));
		waitFor(() -> frame.getSelectedEntry().getDN().startsWith("uid=alicia"), "the renamed node");
	}

	@Test
	public void j15MoveTakesTheEntryToTheNewParent() throws Exception
	{
		MainFrame frame = connected();
		select(frame, ALICE);
		menu(frame, "Edit", "Move entry...");
		input("Enter new parent DN", "ou=Groups," + BASE);
		waitFor(() -> server.getEntry("uid=alice,ou=Groups," + BASE) != null, "the move");
		assertNull(server.getEntry(ALICE));
		// The moved entry keeps its attributes, both mail values included.
		assertEquals(2, values("uid=alice,ou=Groups," + BASE, "mail").length);
	}

	@Test
	public void j16AddAttributeFromTheSchemaAndRefuseASecondSingleValue() throws Exception
	{
		MainFrame frame = connected();
		select(frame, ALICE);
		menu(frame, "Edit", "Add attribute...");
		JDialog add = dialog("Add attribute");
		// With schema checking on, the name box is not editable. Pressing OK with nothing chosen
		// must give the "Invalid name" message.
		assertFalse(one(add, JComboBox.class).isEditable());
		press(add, "OK");
		answer("Invalid name, attribute not added", "OK");
		menu(frame, "Edit", "Add attribute...");
		onEdt(() -> { one(add, JComboBox.class).setSelectedItem("description"); return null; });
		press(add, "OK");
		// Adding an attribute opens the Modify entry dialog with a row for it, and the value
		// reaches the server only on that dialog's OK.
		JDialog d = dialog("Modify entry " + ALICE);
		setRow(d, "description", 0, "Engineer");
		press(d, "OK");
		waitFor(() -> values(ALICE, "description") != null, "the new attribute");

		select(frame, "cn=staff,ou=Groups," + BASE);
		menu(frame, "Edit", "Add attribute...");
		// gidNumber is single valued, and the group already has it, so adding it again is refused.
		onEdt(() -> { one(add, JComboBox.class).setSelectedItem("gidNumber"); return null; });
		press(dialog("Add attribute"), "OK");
		answer("Multiple values are not allowed for this attribute", "OK");
	}

	@Test
	public void j17ModifyAttributeEditsTheSelectedAttributesValues() throws Exception
	{
		MainFrame frame = connected();
		select(frame, ALICE);
		// Only the selected attribute is edited: the dialog has no cn row. Index 1 is the second
		// mail value, a.adams, and the server keeps the order of the two values.
		selectRows(frame, "mail=a.adams@example.com");
		menu(frame, "Edit", "Modify attribute...");
		JDialog d = dialog("Modify entry " + ALICE);
		assertNull(row(d, "cn", 0));
		setRow(d, "mail", 1, "adams@example.com");
		press(d, "OK");
		waitFor(() -> rows(frame).contains("mail=adams@example.com"), "the refreshed entry");
		assertEquals(Arrays.asList("alice@example.com", "adams@example.com"), Arrays.asList(values(ALICE, "mail")));
	}

	@Test
	public void j18DeleteAttributeValuesAndRefuseRequiredOnes() throws Exception
	{
		MainFrame frame = connected();
		select(frame, ALICE);
		selectRows(frame, "mail=a.adams@example.com");
		menu(frame, "Edit", "Delete attribute...");
		// The dialog's default choice removes only the selected value, so one mail value is left.
		press(dialog("Delete Attribute"), "OK");
		waitFor(() -> values(ALICE, "mail").length == 1, "the deleted value");

		selectRows(frame, "telephoneNumber=+1 555 0100");
		menu(frame, "Edit", "Delete attribute...");
		JDialog d = dialog("Delete Attribute");
		// With all values chosen, the whole telephoneNumber attribute goes.
		onEdt(() -> { ((javax.swing.JRadioButton)field(d, "allValuesRadioButton")).doClick(); return null; });
		press(d, "OK");
		waitFor(() -> values(ALICE, "telephoneNumber") == null, "the deleted attribute");

		selectRows(frame, "sn=Adams");
		menu(frame, "Edit", "Delete attribute...");
		press(dialog("Delete Attribute"), "OK");
		// sn is a required attribute, so its deletion is refused.
		answer("Deletion of required attribute \"sn\" not allowed", "OK");

		selectRows(frame, "objectClass=inetOrgPerson");
		menu(frame, "Edit", "Delete attribute...");
		press(dialog("Delete Attribute"), "OK");
		// Removing inetOrgPerson would make attributes illegal. Answering No cancels the deletion
		// and leaves all four objectClass values.
		answer("no longer legal", "No");
		waitFor(() -> ((JLabel)field(frame, "statusLabel")).getText().equals("Delete attribute canceled"), "the cancel");
		assertEquals(4, values(ALICE, "objectClass").length);
	}

	@Test
	public void j19BinaryValuesAreSavedToAndLoadedFromFiles() throws Exception
	{
		MainFrame frame = connected();
		select(frame, ALICE);
		menu(frame, "Edit", "Modify entry...");
		JDialog d = dialog("Modify entry " + ALICE);
		// The binary value is edited by a BinaryAttributeEditor taken from the jpegPhoto row.
		BinaryAttributeEditor editor = (BinaryAttributeEditor)row(d, "jpegPhoto", 0).getEditor();
		File saved = new File("target/photo-saved.jpg");
		press(editor, "Save value");
		choose(saved);
		// The saved file must reach the 809 bytes shown in j07 and hold the same bytes as the
		// server.
		waitFor(() -> saved.length() == 809, "the saved file");
		assertTrue(Arrays.equals(server.getEntry(ALICE).getAttributeValueBytes("jpegPhoto"), Files.readAllBytes(saved.toPath())));

		File load = new File("target/photo-load.bin");
		// A fixed seed gives the same 700 bytes every run. 700 differs from 809, so the wait can
		// tell that the new value has loaded.
		byte[] bytes = new byte[700];
		new java.util.Random(1).nextBytes(bytes);
		Files.write(load.toPath(), bytes);
		press(editor, "Load value");
		choose(load);
		waitFor(() -> editor.getValue().getByteValue().length == 700, "the loaded value");
		press(d, "OK");
		waitFor(() -> Arrays.equals(bytes, server.getEntry(ALICE).getAttributeValueBytes("jpegPhoto")), "the new photo");
	}

	/** Picks the file in the showing file chooser. */
	static void choose(File file) throws Exception
	{
		// Every showing window is searched for a JFileChooser. Null keeps waitFor polling until
		// the chooser opens, and the chooser found is then returned.
		JFileChooser chooser = waitFor(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w.isShowing() && !all(w, JFileChooser.class).isEmpty())
					return one(w, JFileChooser.class);
			return null;
		}, "the file chooser");
		onEdt(() -> {
			// The absolute file is used, so the chooser's current directory cannot change the
			// path. approveSelection acts as the chooser's approve button would.
			chooser.setSelectedFile(file.getAbsoluteFile());
			chooser.approveSelection();
			return null;
		});
	}

	@Test
	public void j20TemplatesAreManagedSavedAndOfferedInEveryWindow() throws Exception
	{
		MainFrame frame = connected();
		// The second window is opened before the templates change, so it can show whether other
		// windows get the new menus.
		MainFrame second = newWindow(frame);
		select(frame, ALICE);
		menu(frame, "Edit", "Manage entry templates...");
		JDialog templates = dialog("Entry templates");
		press(templates, "New");
		input("New template", "person");
		// The new template is built from the selected entry, Alice. It has uid as RDN and her
		// objectClass values, but empty values for attributes such as mail.
		JDialog editor = dialog("Edit template person");
		assertTrue(row(editor, "uid", 0).isRDN());
		assertEquals("inetOrgPerson", row(editor, "objectClass", 3).getValue().getStringValue());
		assertEquals("", row(editor, "mail", 0).getValue().getStringValue());
		setRow(editor, "sn", 0, "Unknown");
		menu(editor, "Edit", "Add attribute...");
		JDialog attribute = dialog("Add attribute");
		onEdt(() -> { one(attribute, JComboBox.class).setSelectedItem("description"); return null; });
		press(attribute, "OK");
		waitFor(() -> row(editor, "description", 0) != null, "the description row");
		press(editor, "OK");
		JList list = one(templates, JList.class);
		// The five built-in templates plus "person" make six.
		waitFor(() -> list.getModel().getSize() == 6, "the new template");
		// Copy makes seven, and Rename turns the copy into "people", which stays selected.
		press(templates, "Copy");
		input("Enter new template name", "copy");
		press(templates, "Rename");
		input("Enter new template name", "people");
		waitFor(() -> "people".equals(String.valueOf(list.getSelectedValue())), "the rename");
		// Index 0 is simplePosixAccount, so deleting it brings the list back to six.
		onEdt(() -> { list.setSelectedIndex(0); return null; });
		press(templates, "Delete");
		answer("Are you sure you want to delete template simplePosixAccount", "Yes");
		waitFor(() -> list.getModel().getSize() == 6, "the delete");
		press(templates, "Close");
		waitFor(() -> ((javax.swing.JMenu)item(second, "Edit", "Add entry")).getMenuComponentCount() == 6, "the menus");
		assertNotNull(item(second, "Edit", "Add entry", "people"));

		Vector saved = new Preferences().getEntryTemplates();
		// What is saved keeps the built-ins without simplePosixAccount, followed by the two new
		// templates in the order they were made.
		assertEquals("[simplePosixGroup, simpleInetOrgPerson, simpleOrganizationalUnit, simpleOrganization, person, people]",
				saved.toString());
		select(frame, PEOPLE);
		menu(frame, "Edit", "Add entry", "people");
		JDialog add = dialog("Add entry");
		setRow(add, "uid", 0, "erin");
		setRow(add, "cn", 0, "Erin");
		press(add, "OK");
		waitFor(() -> server.getEntry("uid=erin," + PEOPLE) != null, "the entry from the template");
		// sn is not set here, so its value comes from the template: "Unknown" was set on "person",
		// and the copy "people" carries it too.
		assertEquals("Unknown", values("uid=erin," + PEOPLE, "sn")[0]);
	}

	@Test
	public void j21SchemaCheckingMarksRequiredAttributesOnlyWhenOn() throws Exception
	{
		MainFrame frame = connected();
		select(frame, ALICE);
		menu(frame, "Edit", "Perform client-side schema checking");
		// The menu item switches checking off. Without it, labels lose the "* " mark for required
		// attributes, and the attribute name box becomes editable so any name can be typed.
		waitFor(() -> !frame.useSchemaChecking(), "checking off");
		menu(frame, "Edit", "Modify entry...");
		JDialog d = dialog("Modify entry " + ALICE);
		assertEquals("cn:", row(d, "cn", 0).getLabel().getText());
		press(d, "Cancel");
		menu(frame, "Edit", "Add attribute...");
		JDialog add = dialog("Add attribute");
		assertTrue(one(add, JComboBox.class).isEditable());
		press(add, "Cancel");
		menu(frame, "Edit", "Perform client-side schema checking");
		waitFor(() -> frame.useSchemaChecking(), "checking on");
		menu(frame, "Edit", "Modify entry...");
		assertEquals("* cn:", row(dialog("Modify entry " + ALICE), "cn", 0).getLabel().getText());
	}

	@Test
	public void j22ObjectClassBrowserShowsAClass() throws Exception
	{
		MainFrame frame = connected();
		menu(frame, "View", "Browse object class schema...");
		JDialog d = dialog("Object class schema browser");
		JList list = field(d, "list");
		// The list holds lower-case class names, so the class is selected as "inetorgperson".
		onEdt(() -> { list.setSelectedValue("inetorgperson", true); return null; });
		assertEquals("2.16.840.1.113730.3.2.2", ((JLabel)field(d, "oidValLabel")).getText());
		assertEquals("organizationalPerson", ((JLabel)field(d, "parentValLabel")).getText());
		JList optional = field(d, "optionalList");
		// The optional list has more than ten attributes, with audio first.
		assertTrue(optional.getModel().getSize() > 10);
		assertEquals("audio", optional.getModel().getElementAt(0));
	}

	@Test
	public void j23AttributeBrowserShowsAnAttribute() throws Exception
	{
		MainFrame frame = connected();
		menu(frame, "View", "Browse attribute schema...");
		JDialog d = dialog("Attribute schema browser");
		JList list = field(d, "list");
		onEdt(() -> { list.setSelectedValue("uidnumber", true); return null; });
		// The OID label is trimmed before comparing. Integer and single valued for uidNumber are
		// then checked against multi-valued for mail.
		assertEquals("1.3.6.1.1.1.1.0", ((JLabel)field(d, "oidValLabel")).getText().trim());
		assertEquals("Integer", ((JLabel)field(d, "syntaxValLabel")).getText());
		assertEquals("Single valued", ((JLabel)field(d, "valTypeValLabel")).getText());
		onEdt(() -> { list.setSelectedValue("mail", true); return null; });
		assertEquals("Multi-valued", ((JLabel)field(d, "valTypeValLabel")).getText());
	}

	@Test
	public void j24SearchListsResultsSortedByDNAndActsOnThem() throws Exception
	{
		MainFrame frame = connected();
		select(frame, PEOPLE);
		menu(frame, "View", "Search directory...");
		JDialog d = dialog("Search");
		// The base DN starts out as the DN of the node selected in the tree.
		assertEquals(PEOPLE, ((JTextField)field(d, "baseDNTextField")).getText());
		onEdt(() -> {
			((JTextField)field(d, "baseDNTextField")).setText(BASE);
			((JTextField)field(d, "filterTextField")).setText("(objectclass=inetOrgPerson)");
			((JTextField)field(d, "attributesTextField")).setText("mail, cn");
			((javax.swing.JRadioButton)field(d, "scopeSubtreeRadioButton")).setSelected(true);
			return null;
		});
		press(d, "Search");
		JTable table = one(d, JTable.class);
		// The three inetOrgPerson entries under the base are Alice, Bob and Carol, in DN order.
		waitFor(() -> table.getRowCount() == 3, "the results");
		// Columns are the DN, then the requested attributes in the order typed: mail in column 1
		// and cn in column 2. Carol has no mail, so her mail cell is empty.
		assertEquals("dn", table.getColumnName(0));
		assertEquals("mail", table.getColumnName(1));
		assertEquals("uid=alice," + PEOPLE, table.getValueAt(0, 0));
		assertEquals("Carol Clark", table.getValueAt(2, 2).toString());
		assertEquals("", table.getValueAt(2, 1).toString());

		// Row 1 is Bob, and his View entry dialog is titled with his DN. Row 2 is Carol, whose
		// entry is then deleted from the search window.
		clickRows(table, 1);
		menu(d, "View", "View entry...");
		dialog("uid=bob," + PEOPLE);
		clickRows(table, 2);
		menu(d, "Edit", "Delete entry...");
		answer("Are you sure you want to delete the selected entries", "Yes");
		waitFor(() -> server.getEntry("uid=carol," + PEOPLE) == null, "the delete");

		// An empty base DN is refused before any search.
		onEdt(() -> { ((JTextField)field(d, "baseDNTextField")).setText(""); return null; });
		press(d, "Search");
		answer("Please specify a base DN", "OK");
	}

	@Test
	public void j25HelpShowsThePageAndFollowsLinksAndAboutShowsTheBox() throws Exception
	{
		directory();
		MainFrame frame = start();
		menu(frame, "Help", "Reference...");
		JDialog help = dialog("Help");
		JEditorPane pane = one(help, JEditorPane.class);
		// The help page loads while the test waits, and it counts as shown once the document is
		// longer than 100 characters.
		waitFor(() -> pane.getDocument().getLength() > 100, "the help page");
		assertTrue(pane.getDocument().getText(0, pane.getDocument().getLength()).contains("keytool -importcert"));
		// The link is resolved against the current page, so only its fragment changes. It is fed
		// straight to the dialog's hyperlinkUpdate as an ACTIVATED event.
		java.net.URL link = new java.net.URL(pane.getPage(), "#ssl");
		onEdt(() -> {
			((HelpDialog)help).hyperlinkUpdate(new javax.swing.event.HyperlinkEvent(pane,
					javax.swing.event.HyperlinkEvent.EventType.ACTIVATED, link));
			return null;
		});
		waitFor(() -> "ssl".equals(pane.getPage().getRef()), "the link");
		menu(frame, "Help", "About...");
		answer("LDAP Browser", "Close");
	}

	@Test
	public void j26WindowsHaveTheirOwnConnectionAndTheLastOneEndsTheProgram() throws Exception
	{
		MainFrame frame = connected();
		MainFrame second = newWindow(frame);
		// A new window starts without a connection. Closing it leaves the first window's
		// connection in place.
		assertNull(second.getCurrentConnection());
		menu(second, "File", "Close window");
		waitFor(() -> !second.isDisplayable(), "the closed window");
		assertNotNull(frame.getCurrentConnection());

		final Vector exits = new Vector();
		// This manager allows every permission, so the test runs as before. It records each exit
		// status and throws, which stops the exit and keeps the test process alive, so the same
		// frame's Exit can still be tried.
		System.setSecurityManager(new SecurityManager()
		{
			public void checkPermission(java.security.Permission p)
			{
			}

			public void checkExit(int status)
			{
				exits.add(status);
				throw new SecurityException("exit");
			}
		});
		try
		{
			// Closing the last open window must try to end the program, and Exit must try again.
			// Each try adds one status.
			menu(frame, "File", "Close window");
			waitFor(() -> exits.size() == 1, "the end of the program");
			menu(frame, "File", "Exit");
			waitFor(() -> exits.size() == 2, "the exit");
		}
		finally
		{
			// The manager is removed even when a wait fails, so later tests can really exit.
			System.setSecurityManager(null);
		}
	}

	/** File > New window, giving the window it opens. */
	static MainFrame newWindow(MainFrame frame) throws Exception
	{
		// The window that appears is found among all frames: it is a showing MainFrame other than
		// the given one. Null keeps waitFor polling until it shows.
		menu(frame, "File", "New window");
		return waitFor(() -> {
			for (java.awt.Frame f : java.awt.Frame.getFrames())
				if (f instanceof MainFrame && f != frame && f.isShowing())
					return (MainFrame)f;
			return null;
		}, "the second window");
	}
}
