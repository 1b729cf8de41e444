package velrabex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * Undecorated window shown in the middle of the screen while the program starts. It is visible as
 * soon as it is made; the first main window to be activated closes it.
 */
public class SplashScreen extends JWindow
{
	public SplashScreen(String message)
	{
		JLabel label = new JLabel(message, JLabel.CENTER);
		label.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(20, 30, 20, 30)));
		getContentPane().add(label, BorderLayout.CENTER);
		pack();

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the window: on a screen 1920 wide, a window 300 wide is placed at x = 810.
		setLocation((screenSize.width - getWidth()) / 2, (screenSize.height - getHeight()) / 2);
		// Showing from the constructor means making the splash is all a caller has to do.
		setVisible(true);
	}

	/**
	 * Hide the splash and release its resources.
	 */
	public void closeSplashScreen()
	{
		setVisible(false);
		dispose();
	}
}
