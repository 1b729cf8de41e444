package velrabex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Hides the splash once the main window first opens.
 */
class SplashCloseAdapter extends WindowAdapter {

    private final MainFrame frame;
    
    SplashCloseAdapter(MainFrame frame) {
        this.frame = frame;
    }

    // remove the splash screen when the main frame is shown
    public void windowOpened(WindowEvent e) {
        if (MainFrame.splash != null) {
            MainFrame.splash.hide();
            // Clearing the shared field makes a later windowOpened call do nothing.
            MainFrame.splash = null;
        }
    }
}
