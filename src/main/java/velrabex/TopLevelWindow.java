package velrabex;

import java.awt.Component;

/**
 * A window with a status bar, such as the main window or the search dialog. Long running actions
 * report their progress through it and open their dialogs over its component.
 */
public interface TopLevelWindow
{
	/** The component to open dialogs and wait cursors over. */
	public Component getComponent();

	/** Show a message in the window's status bar. */
	public void setStatusBar(String s);
}
