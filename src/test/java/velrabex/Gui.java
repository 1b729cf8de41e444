package velrabex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldif.LDIFReader;

import standin.DirectoryStandIn;

/**
 * The user's hand in the tests: the directory stand-in, the program started as its main does, and
 * menus, buttons, fields and answers to the dialogs that are showing. Every action that may open
 * a modal dialog is queued on the event thread and the test waits for what it shows, so no test
 * hangs on a dialog.
 */
class Gui
{
	static final String BASE = "dc=example,dc=com";
	static final String PEOPLE = "ou=People," + BASE;
	static final String ALICE = "uid=alice," + PEOPLE;
	static InMemoryDirectoryServer server;

	/** The stand-in with fresh sample data, and no preferences in the test home. */
	static InMemoryDirectoryServer directory() throws Exception
	{
		// The test home may not exist yet. Removing the preferences file makes every test start
		// without preferences.
		File home = new File(System.getProperty("user.home"));
		home.mkdirs();
		new File(home, ".velrabex.xml").delete();
		if (server == null)
		{
			// The server's TLS set-up makes the JVM's default SSL context, which the client's SSL
			// connections share, so the trust store that Connection.initSSL names must hold the
			// stand-in's certificate before that.
			File keystore = new File(home, ".keystore");
			// The old keystore is removed so keytool does not refuse to import an alias that is
			// already there.
			keystore.delete();
			DirectoryStandIn.keyStore(new File("target/standin"));
			DirectoryStandIn.keytool("-importcert", "-noprompt", "-storetype", "JKS", "-alias", "standin",
					"-file", "target/standin/server.cer", "-keystore", keystore.getPath(), "-storepass", "changeit");
			System.setProperty("javax.net.ssl.trustStore", keystore.getPath());
			server = DirectoryStandIn.start(0, 0, new File("target/standin"));
		}
		else
			server.importFromLDIF(true, new LDIFReader(DirectoryStandIn.class.getResourceAsStream("sample.ldif")));
		return server;
	}

	static ConnectionInfo info(String name, boolean ssl)
	{
		return new ConnectionInfo(name, "localhost", server.getListenPort(ssl ? "LDAPS" : "LDAP"), BASE,
				"cn=Directory Manager", "secret", false, false, 0, 1000, 0, ssl);
	}

	/** Starts the program as its main does and gives the window it opens. */
	static MainFrame start() throws Exception
	{
		// Frames that already exist are noted, so a window left over from an earlier test is not
		// taken.
		final List<Frame> before = Arrays.asList(Frame.getFrames());
		MainFrame.main(new String[0]);
		return waitFor(() -> {
			for (Frame f : Frame.getFrames())
				if (f instanceof MainFrame && f.isShowing() && !before.contains(f))
					return (MainFrame)f;
			return null;
		}, "the main window");
	}

	/** A window connected to the stand-in, as the Connections dialog connects it. */
	static MainFrame connected() throws Exception
	{
		directory();
		final MainFrame frame = start();
		// The connect call is queued because it may open a dialog.
		later(() -> frame.connect(info("example", false), null, null));
		waitFor(() -> frame.getTitle().endsWith("Connected to example"), "the connection");
		return frame;
	}

	/** Closes every window the test left open. */
	static void closeAll() throws Exception
	{
		onEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
			return null;
		});
	}

	static void later(Runnable r)
	{
		SwingUtilities.invokeLater(r);
	}

	static <T> T onEdt(Callable<T> c) throws Exception
	{
		// On the event thread the probe runs directly, because waiting for a task queued behind
		// itself would never end.
		if (SwingUtilities.isEventDispatchThread())
			return c.call();
		FutureTask<T> task = new FutureTask<T>(c);
		SwingUtilities.invokeLater(task);
		// The timeout makes a blocked event thread fail the test instead of hanging it.
		return task.get(30, TimeUnit.SECONDS);
	}

	/** Waits up to 30 seconds for the probe, run on the event thread, to give a value or true. */
	static <T> T waitFor(Callable<T> probe, String what) throws Exception
	{
		// 600 tries of 50 ms each give the 30 seconds.
		for (int i = 0; i < 600; i++)
		{
			T t = onEdt(probe);
			// Both null and false keep the wait going, so a probe may return a value or a boolean.
			if (t != null && !Boolean.FALSE.equals(t))
				return t;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** Lets the event thread finish what is queued. */
	static void settle() throws Exception
	{
		// The sleep lets pending work queue its events. The empty task then waits until everything
		// before it has run.
		Thread.sleep(100);
		onEdt(() -> null);
	}

	/** The showing dialog whose title starts with the text, or whose message contains it. */
	static JDialog dialog(final String text) throws Exception
	{
		return waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()
						&& (String.valueOf(((JDialog)w).getTitle()).startsWith(text) || message(w).contains(text)))
					return (JDialog)w;
			return null;
		}, "a dialog showing \"" + text + "\"");
	}

	static String message(Container c)
	{
		// Only the first option pane is looked at.
		for (JOptionPane pane : all(c, JOptionPane.class))
		{
			Object m = pane.getMessage();
			return (m instanceof JLabel) ? ((JLabel)m).getText() : String.valueOf(m);
		}
		return "";
	}

	/** Finds the dialog showing the text and presses its button. */
	static void answer(String text, String button) throws Exception
	{
		press(dialog(text), button);
	}

	/** Types into the input dialog showing the text and presses OK. */
	static void input(String text, final String value) throws Exception
	{
		final JDialog d = dialog(text);
		onEdt(() -> {
			all(d, JTextComponent.class).get(0).setText(value);
			return null;
		});
		press(d, "OK");
	}

	static void press(final Container c, final String text) throws Exception
	{
		final AbstractButton b = waitFor(() -> {
			for (AbstractButton ab : all(c, AbstractButton.class))
				if (text.equals(ab.getText()) && ab.isShowing())
					return ab;
			return null;
		}, "the button " + text);
		// The click is queued and not waited for, because it may open a modal dialog.
		later(() -> b.doClick());
	}

	/** Clicks a menu item given by its path, for instance "Edit", "Add entry", "simpleOrganization". */
	static void menu(RootPaneContainer window, String... path) throws Exception
	{
		final JMenuItem item = item(window, path);
		later(() -> item.doClick());
	}

	static JMenuItem item(RootPaneContainer window, String... path)
	{
		MenuElement e = window.getRootPane().getJMenuBar();
		for (String p : path)
			e = find(e, p);
		return (JMenuItem)e;
	}

	private static MenuElement find(MenuElement parent, String text)
	{
		for (MenuElement m : parent.getSubElements())
		{
			if (m instanceof JMenuItem && text.equals(((JMenuItem)m).getText()))
				return m;
			// A JMenu is a JMenuItem, and its items sit in a popup menu that is not one, so the
			// next path step is found by searching down through that popup.
			if (!(m instanceof JMenuItem))
			{
				MenuElement found = find(m, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Selects the entry in the window's tree, expanding the nodes above it. */
	static void select(final MainFrame frame, final String... dns) throws Exception
	{
		onEdt(() -> {
			JTree tree = one(frame, JTree.class);
			tree.clearSelection();
			for (String dn : dns)
				tree.addSelectionPath(path(tree, dn));
			return null;
		});
		settle();
	}

	static TreePath path(JTree tree, String dn)
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getModel().getRoot();
		TreePath path = new TreePath(node);
		while (!((Entry)node.getUserObject()).getDN().equalsIgnoreCase(dn))
		{
			tree.expandPath(path);
			DefaultMutableTreeNode next = null;
			for (int i = 0; i < node.getChildCount(); i++)
			{
				DefaultMutableTreeNode child = (DefaultMutableTreeNode)node.getChildAt(i);
				String childDN = ((Entry)child.getUserObject()).getDN().toLowerCase();
				// A child is on the way when the wanted DN ends with the child's DN, with case
				// ignored. When no child matches, the result is null.
				if (dn.toLowerCase().endsWith(childDN))
					next = child;
			}
			if (next == null)
				return null;
			node = next;
			path = path.pathByAddingChild(node);
		}
		return path;
	}

	/** The rows of the window's entry table as "name=value", in the order shown. */
	static List<String> rows(final Container c) throws Exception
	{
		return onEdt(() -> {
			JTable table = one(c, JTable.class);
			List<String> rows = new ArrayList<String>();
			for (int i = 0; i < table.getRowCount(); i++)
				rows.add(table.getValueAt(i, 0) + "=" + table.getValueAt(i, 1));
			return rows;
		});
	}

	/** Clicks the rows of the entry table whose "name=value" is given, the later ones with Ctrl. */
	static void selectRows(final Container c, final String... wanted) throws Exception
	{
		List<String> rows = rows(c);
		int[] indexes = new int[wanted.length];
		for (int i = 0; i < wanted.length; i++)
			indexes[i] = rows.indexOf(wanted[i]);
		clickRows(one(c, JTable.class), indexes);
	}

	static void clickRows(final JTable table, final int... rows) throws Exception
	{
		onEdt(() -> {
			for (int i = 0; i < rows.length; i++)
			{
				java.awt.Rectangle r = table.getCellRect(rows[i], 0, true);
				// The first row is clicked plainly and the later ones with Ctrl, which adds them
				// to the selection.
				int mods = (i == 0) ? 0 : InputEvent.CTRL_DOWN_MASK;
				for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED})
					table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(), mods | InputEvent.BUTTON1_DOWN_MASK,
							r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
			}
			return null;
		});
	}

	static <T> T one(Container c, Class<T> type)
	{
		return all(c, type).get(0);
	}

	static <T> List<T> all(Container c, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		// The container itself counts, and the results come depth first in component order.
		if (type.isInstance(c))
			found.add(type.cast(c));
		for (Component child : c.getComponents())
			if (child instanceof Container)
				found.addAll(all((Container)child, type));
		return found;
	}

	/** A private field of the program's own, as the user sees it on the screen. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) throws Exception
	{
		// getDeclaredField sees only the fields a class declares itself, so the superclasses are
		// searched one by one.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
		{
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T)f.get(o);
			}
			catch (NoSuchFieldException e)
			{
			}
		}
		throw new NoSuchFieldException(name);
	}
}
