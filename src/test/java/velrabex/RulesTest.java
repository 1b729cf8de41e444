/*
 * Tests the program's rules through its own classes and windows, using the static helpers of Gui:
 * most tests first call directory(), start() or connected(), and the sorter test needs none of
 * them. Directory tests call Connection and SchemaChecker on the EDT through onEdt. They then
 * check the result on the server object that the helpers expose. Dialog tests fill named fields,
 * press buttons and answer the expected message boxes in order. After every test, tearDown calls
 * closeAll.
 */
package velrabex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static velrabex.Gui.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

import netscape.ldap.LDAPAttribute;

/**
 * The rules the jobs rest on: preferences, the connection form's checks, copy numbering, the
 * directory operations of Connection, schema checking, binary detection, the sorters, and the
 * refusals of move and rename.
 */
public class RulesTest
{
	@After
	public void tearDown() throws Exception
	{
		// JUnit runs @After methods whether the test passed or failed, so closeAll runs after each
		// test.
		closeAll();
	}

	/**
	 * Wraps the strings in a raw Vector, the form the Connection and SchemaChecker calls below
	 * take for attribute names.
	 */
	static Vector names(String... names)
	{
		return new Vector(Arrays.asList(names));
	}

	/**
	 * Builds the Vector of values, one AttributeValue per string in the given order, so that index
	 * i pairs with index i of a names Vector.
	 */
	static Vector values(String... values)
	{
		Vector v = new Vector();
		for (String s : values)
			v.add(new AttributeValue(s));
		return v;
	}

	@Test
	public void preferencesRoundTripAConnectionAndATemplate() throws Exception
	{
		directory();
		Preferences prefs = new Preferences();
		// With no saved templates there are five built-in ones, so the template added below comes
		// back at index 5.
		assertEquals(5, prefs.getEntryTemplates().size());
		// The arguments follow the order of the getters checked below; FINDING is read back as the
		// number 2.
		ConnectionInfo ci = new ConnectionInfo("n", "h", 1636, "o=x", "cn=m", "pw", true, true,
				ConnectionInfo.FINDING, 50, 2000, true);
		// Both calls must write the preferences out, since the second Preferences object below
		// finds the connection and the template.
		prefs.updateConnInfo(new Vector(Arrays.asList(ci)));
		EntryTemplate t = new EntryTemplate("t");
		t.setRDN("cn");
		t.addAttributeTemplate(new AttributeTemplate("cn", "String", true, true, new AttributeValue("x")));
		t.addAttributeTemplate(new AttributeTemplate("photo", "Binary", false, true, new AttributeValue(new byte[] {1})));
		prefs.addEntryTemplate(t);

		// A fresh Preferences object proves the values went through storage and not just memory.
		Preferences again = new Preferences();
		ConnectionInfo back = (ConnectionInfo)again.getConnInfo().get(0);
		assertEquals(Arrays.asList("n", "h", 1636, "o=x", "cn=m", "pw", true, true, 2, 50, 2000, true),
				Arrays.asList(back.getName(), back.getHost(), back.getPort(), back.getBaseDN(), back.getBindDN(),
						back.getPassword(), back.promptForBindInfo(), back.followReferrals(), back.getAliasDeref(),
						back.getMaxResults(), back.getClientTimeout(), back.useSSL()));
		EntryTemplate tb = (EntryTemplate)again.getEntryTemplates().get(5);
		assertEquals("cn", tb.getRDN());
		AttributeTemplate cn = (AttributeTemplate)tb.getAttributes().get(0);
		assertTrue(cn.required());
		assertEquals("x", cn.getDefaultValues().get(0).toString());
		// a binary default keeps only its count, as an empty value
		assertTrue(((AttributeValue)((AttributeTemplate)tb.getAttributes().get(1)).getDefaultValues().get(0)).isEmpty());
	}

	@Test
	public void preferencesFallBackOnBadNumbersMissingSSLAndNoTemplates() throws Exception
	{
		directory();
		// Every field here is malformed or missing, and the assertions show the fallbacks. Port
		// "x" gives 389, alias dereferencing "?" gives 0, and an empty result limit gives 0. A
		// clientTimeout of "1.5" is not a whole number and gives 0. "yes" counts as false, "TRUE"
		// as true, and the missing useSSL element as false.
		Files.write(new File(System.getProperty("user.home"), ".velrabex.xml").toPath(), ("<preferences><connectionList>"
				+ "<connection><name>n</name><host>h</host><port>x</port><basedn>o=x</basedn><binddn/><password/>"
				+ "<promptForBindInfo>yes</promptForBindInfo><followReferrals>TRUE</followReferrals>"
				+ "<aliasDereferencing>?</aliasDereferencing><maxSearchResults/><clientTimeout>1.5</clientTimeout>"
				+ "</connection></connectionList><entryTemplateList/></preferences>").getBytes());
		Preferences prefs = new Preferences();
		ConnectionInfo ci = (ConnectionInfo)prefs.getConnInfo().get(0);
		assertEquals(Arrays.asList(389, 0, 0, 0, false, true, false), Arrays.asList(ci.getPort(), ci.getAliasDeref(),
				ci.getMaxResults(), ci.getClientTimeout(), ci.promptForBindInfo(), ci.followReferrals(), ci.useSSL()));
		// An empty template list still yields the five built-in templates.
		assertEquals(5, prefs.getEntryTemplates().size());
	}

	/** Each bad field of a new connection is refused with its own message; SSL sets port 636. */
	@Test
	public void theConnectionFormRefusesBadFields() throws Exception
	{
		directory();
		MainFrame frame = start();
		menu(frame, "File", "Connect...");
		JDialog connections = dialog("Connections");
		press(connections, "New");
		JDialog d = dialog("Connection Information");
		// Clicking the SSL box fills the port field with 636.
		onEdt(() -> { ((JCheckBox)field(d, "sslCheckBox")).doClick(); return null; });
		assertEquals("636", ((JTextField)field(d, "portTextField")).getText());
		// Each row leaves exactly one field bad, in the order the form checks them, so each OK
		// press must produce that row's message.
		String[][] cases = {
			// nickname, host, port, base DN, limit, time limit, message
			{"", "h", "389", "o=x", "10", "", "Please specify a connection nickname"},
			{"n", "", "389", "o=x", "10", "", "Please specify a hostname"},
			{"n", "h", "", "o=x", "10", "", "Please specify a port"},
			{"n", "h", "x", "o=x", "10", "", "Please specify a valid port number"},
			{"n", "h", "-1", "o=x", "10", "", "Please specify a positive port number"},
			{"n", "h", "389", "", "10", "", "Please specify a base DN"},
			{"n", "h", "389", "o=x", "", "", "Please specify maximum search results"},
			{"n", "h", "389", "o=x", "0", "", "Please specify a positive maximum search results number"},
			{"n", "h", "389", "o=x", "many", "", "Please specify a valid maximum search results number"},
			{"n", "h", "389", "o=x", "10", "0", "Please specify a positive operation time limit"},
			{"n", "h", "389", "o=x", "10", "soon", "Please specify a valid operation time limit"},
		};
		for (String[] c : cases)
		{
			onEdt(() -> {
				((JTextField)field(d, "idTextField")).setText(c[0]);
				((JTextField)field(d, "hostTextField")).setText(c[1]);
				((JTextField)field(d, "portTextField")).setText(c[2]);
				((JComboBox)field(d, "baseDNComboBox")).setSelectedItem(c[3]);
				((JTextField)field(d, "maxResultsTextField")).setText(c[4]);
				((JRadioButton)field(d, c[5].equals("") ? "noClientTimeoutRadioButton" : "clientTimeoutRadioButton")).doClick();
				((JTextField)field(d, "clientTimeoutTextField")).setText(c[5]);
				return null;
			});
			press(d, "OK");
			// Each refusal is a message box that must be dismissed with OK before the next case
			// runs.
			answer(c[6], "OK");
		}
		// The dialog still showing after all eleven cases means none of them was accepted.
		assertTrue(d.isShowing());
	}

	@Test
	public void copiesAreNumberedAtTheLastHashOrWithASuffix() throws Exception
	{
		directory();
		MainFrame frame = start();
		// The last "#" is replaced by the copy number, so "host#a#b" with 2 gives "host#a2b". A
		// name with no "#" gets "_" and the number, as "alice" with 3 gives "alice_3", and with
		// these flags "alice" and "bob" stay as they are.
		assertEquals("alice", frame.generateRDNValue("alice", false, true, 1, 1));
		assertEquals("bob", frame.generateRDNValue("bob", true, false, 1, 1));
		assertEquals("alice_1", frame.generateRDNValue("alice", true, true, 1, 1));
		assertEquals("alice_3", frame.generateRDNValue("alice", false, false, 3, 3));
		assertEquals("host#a2b", frame.generateRDNValue("host#a#b", false, true, 2, 2));

		CopyEntryDialog d = new CopyEntryDialog(frame, true);
		int[] copies = new int[4];
		String[] typed = {"5", "0", "-3", "abc"};
		for (int i = 0; i < typed.length; i++)
		{
			// configure is called before each value is typed, so each getNumCopies call reads only
			// that value.
			d.configure("o=x", "cn", "a", 1, true, "Copy");
			((JTextField)field(d, "numCopiesTextField")).setText(typed[i]);
			copies[i] = d.getNumCopies();
		}
		// Only the positive count 5 is kept; "0", "-3" and "abc" all fall back to 1 copy.
		assertArrayEquals(new int[] {5, 1, 1, 1}, copies);
	}

	@Test
	public void addEntryGroupsAdjacentNamesAndSkipsEmptyValuesWhenAsked() throws Exception
	{
		MainFrame frame = connected();
		Connection c = frame.getCurrentConnection();
		String dn = "uid=dave," + PEOPLE;
		Vector names = names("objectClass", "objectClass", "uid", "cn", "sn", "mail", "mail", "dn");
		Vector vals = values("top", "inetOrgPerson", "dave", "Dave", "Dee", "", "d@example.com", "ignored");
		assertTrue(onEdt(() -> c.addEntry(dn, names, vals, true, frame)));
		assertEquals(Arrays.asList("d@example.com"), Arrays.asList(server.getEntry(dn).getAttributeValues("mail")));
		assertEquals("Dave", server.getEntry(dn).getAttributeValue("cn"));

		// without skipping, the empty value is sent
		assertTrue(onEdt(() -> c.addEntry("uid=erin," + PEOPLE, names("objectClass", "uid", "cn", "sn", "mail"),
				values("inetOrgPerson", "erin", "Erin", "E", ""), false, frame)));
		assertEquals("", server.getEntry("uid=erin," + PEOPLE).getAttributeValue("mail"));
	}

	@Test
	public void modifyEntryReplacesChangedAttributesAndDeletesRemovedOnes() throws Exception
	{
		MainFrame frame = connected();
		Connection c = frame.getCurrentConnection();
		// orig and origValues hold the old values of the attributes being edited, and full and
		// fullValues hold the whole entry. The new list keeps mail and givenName and drops
		// telephoneNumber.
		Vector orig = names("mail", "mail", "telephoneNumber", "givenName");
		Vector origValues = values("alice@example.com", "a.adams@example.com", "+1 555 0100", "Alice");
		Vector full = names("cn", "mail", "mail", "telephoneNumber", "givenName");
		Vector fullValues = values("Alice Adams", "alice@example.com", "a.adams@example.com", "+1 555 0100", "Alice");
		// mail becomes the single non-empty value and givenName is replaced. telephoneNumber is
		// deleted because it is in orig but not in the new list, and cn is untouched because it is
		// not in orig.
		assertTrue(onEdt(() -> c.modifyEntry(ALICE, orig, origValues, full, fullValues,
				names("mail", "mail", "givenName"), values("x@example.com", "", "Al"), true)));
		com.unboundid.ldap.sdk.Entry e = server.getEntry(ALICE);
		assertArrayEquals(new String[] {"x@example.com"}, e.getAttributeValues("mail"));
		assertNull(e.getAttributeValue("telephoneNumber"));
		assertEquals("Al", e.getAttributeValue("givenName"));
		assertEquals("Alice Adams", e.getAttributeValue("cn"));
	}

	@Test
	public void deleteAttributeValuesRemovesValuesOrWholeAttributes() throws Exception
	{
		MainFrame frame = connected();
		Connection c = frame.getCurrentConnection();
		onEdt(() -> {
			// A named value removes just that value, here one of alice's two mails. The third
			// array removes givenName as a whole attribute.
			c.deleteAttributeValues(ALICE, new String[] {"mail"}, new AttributeValue[] {new AttributeValue("alice@example.com")},
					new String[] {"givenName"});
			return null;
		});
		assertArrayEquals(new String[] {"a.adams@example.com"}, server.getEntry(ALICE).getAttributeValues("mail"));
		assertNull(server.getEntry(ALICE).getAttributeValue("givenName"));
		// With null value arrays, each named attribute is removed entirely.
		onEdt(() -> { c.deleteAttributeValues(ALICE, new String[] {"mail", "telephoneNumber"}, null, null); return null; });
		assertNull(server.getEntry(ALICE).getAttributeValue("mail"));
		assertNull(server.getEntry(ALICE).getAttributeValue("telephoneNumber"));
	}

	@Test
	public void deleteEntryRemovesTheDescendantsFirst() throws Exception
	{
		MainFrame frame = connected();
		// Adding a child under alice gives People a grandchild, so the delete has to remove two
		// levels before People itself can go.
		server.add("dn: ou=Team," + ALICE, "objectClass: organizationalUnit", "ou: Team");
		assertTrue(onEdt(() -> frame.getCurrentConnection().deleteEntry(PEOPLE, frame)));
		assertNull(server.getEntry(PEOPLE));
		assertEquals(3, server.countEntries());
	}

	@Test
	public void theSchemaCheckerFollowsSuperiorsAndKnowsSingleValuedAndBinaryAttributes() throws Exception
	{
		MainFrame frame = connected();
		Connection c = frame.getCurrentConnection();
		// Only inetOrgPerson is named, so sn being required and telephoneNumber optional must come
		// from its superior classes in the schema.
		SchemaChecker checker = new SchemaChecker(names("cn", "objectClass"), values("x", "inetOrgPerson"), c, frame);
		assertTrue(checker.isRequired("sn"));
		assertTrue(checker.isRequired("objectClass"));
		assertTrue(checker.isOptional("telephoneNumber"));
		assertTrue(checker.isAllowed("mail"));
		assertFalse(checker.isAllowed("uidNumber"));
		checker.addObjectClass("posixAccount");
		assertTrue(checker.isRequired("uidNumber"));
		checker.removeObjectClass("inetOrgPerson");
		assertFalse(checker.isAllowed("mail"));
		// gidNumber is SINGLE-VALUE in that schema and memberUid is not.
		assertTrue(checker.isSingleValued("gidNumber"));
		assertFalse(checker.isSingleValued("memberUid"));
		// The ";binary" subtype alone marks an attribute as binary.
		assertTrue(checker.isBinaryAttribute("userCertificate;binary"));
		assertFalse(checker.isBinaryAttribute("cn"));
	}

	@Test
	public void attributesAreBinaryBySubtypeOrByLongValuesOfUnknownSyntax() throws Exception
	{
		MainFrame frame = connected();
		Connection c = frame.getCurrentConnection();
		// For jpegPhoto, a 600-character value counts as binary and a short one does not, while
		// description stays text at the same length.
		char[] longValue = new char[600];
		Arrays.fill(longValue, 'x');
		assertTrue(new Attribute(new LDAPAttribute("jpegPhoto", new String(longValue)), c).isBinary());
		assertFalse(new Attribute(new LDAPAttribute("jpegPhoto", "short"), c).isBinary());
		assertTrue(new Attribute(new LDAPAttribute("userCertificate;binary", "x"), c).isBinary());
		assertFalse(new Attribute(new LDAPAttribute("description", new String(longValue)), c).isBinary());
	}

	@Test
	public void theSortersSortByTextIgnoringCaseKeepEqualRowsInOrderAndReverse() throws Exception
	{
		// sortByColumn takes the JTable because it records the sorted column and direction as the
		// table's client properties.
		JTable table = new JTable();
		AttributeTableSorter sorter = new AttributeTableSorter(new AttributeTableModel());
		table.setModel(sorter);
		String[][] rows = {{"sn", "b"}, {"mail", "z"}, {"Mail", "a"}, {"cn", "c"}};
		for (String[] r : rows)
			sorter.addValues(r[0], new AttributeValue(r[1]));
		sorter.sortByColumn(table, 0, true);
		// "mail" and "Mail" compare equal when case is ignored, so they keep the order they were
		// added in.
		assertEquals(Arrays.asList("cn", "mail", "Mail", "sn"), column(sorter, 0));
		sorter.sortByColumn(table, 1, false);
		assertEquals(Arrays.asList("z", "c", "b", "a"), column(sorter, 1));
		assertEquals(1, table.getClientProperty("sortedColumn"));
		assertEquals(Boolean.FALSE, table.getClientProperty("ascending"));

		SearchTableSorter search = new SearchTableSorter(new SearchTableModel());
		search.addColumn("dn");
		search.addColumns(new String[] {"cn"});
		// Values go in column by column, uid=b with B and then uid=a with A. After sorting on the
		// DN column, row 0 holds "A", showing that whole rows move together.
		search.addValue(0, "uid=b");
		search.addValue(1, new AttributeValue("B"));
		search.addValue(0, "uid=a");
		search.addValue(1, new AttributeValue("A"));
		search.sortByColumn(table, 0, true);
		assertEquals(Arrays.asList("uid=a", "uid=b"), column(search, 0));
		assertEquals("A", search.getValueAt(0, 1).toString());
		// clearColumns leaves no rows and no columns.
		search.clearColumns();
		assertEquals(0, search.getRowCount());
		assertEquals(0, search.getColumnCount());
	}

	/**
	 * Reads through the sorter's getValueAt, so the list is in the displayed, sorted order.
	 */
	static java.util.List<String> column(TableSorter sorter, int column)
	{
		java.util.List<String> values = new java.util.ArrayList<String>();
		for (int i = 0; i < sorter.getRowCount(); i++)
			values.add(sorter.getValueAt(i, column).toString());
		return values;
	}

	@Test
	public void moveAndRenameRefuseBlankUnchangedAndOwnSubtreeTargets() throws Exception
	{
		MainFrame frame = connected();
		select(frame, PEOPLE);
		// Each move target is refused with its own message: a blank value, the current parent, and
		// alice, which lies inside the subtree being moved.
		String[][] moves = {
			{"", "Invalid value, move not performed"},
			{BASE, "Parent unchanged, move not performed"},
			{ALICE, "Target DN is a descendant of entry, move not allowed"}};
		for (String[] m : moves)
		{
			menu(frame, "Edit", "Move entry...");
			input("Enter new parent DN", m[0]);
			answer(m[1], "OK");
		}
		select(frame, ALICE);
		// The rename prompt asks for a uid value because that is alice's naming attribute, and
		// "alice" counts as unchanged.
		String[][] renames = {{"", "Invalid value, rename not performed"}, {"alice", "Value unchanged, rename not performed"}};
		for (String[] r : renames)
		{
			menu(frame, "Edit", "Rename entry...");
			input("Enter new uid value", r[0]);
			answer(r[1], "OK");
		}
		// settle runs before the count so that any operation started from the menus has finished;
		// seven entries shows nothing was moved, renamed or deleted.
		settle();
		assertEquals(7, server.countEntries());
	}

	@Test
	public void aSearchWithoutAttributesShowsOnlyTheDN() throws Exception
	{
		MainFrame frame = connected();
		select(frame, PEOPLE);
		menu(frame, "View", "Search directory...");
		JDialog d = dialog("Search");
		// An attribute list of only blanks and a comma names no attributes.
		onEdt(() -> { ((JTextField)field(d, "attributesTextField")).setText(" , "); return null; });
		press(d, "Search");
		JTable table = one(d, JTable.class);
		// The results fill in after press returns, so the test waits for the three rows before
		// checking that the DN column is the only one.
		waitFor(() -> table.getRowCount() == 3, "the results");
		assertEquals(1, table.getColumnCount());
	}
}
