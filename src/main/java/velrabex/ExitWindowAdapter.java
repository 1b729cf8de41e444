/*
 * Routes the window-closing event to the frame's exitForm handler; other window events keep
 * WindowAdapter's empty defaults.
 */
package velrabex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExitWindowAdapter extends WindowAdapter {

    private final MainFrame frame;

    ExitWindowAdapter(MainFrame frame) {
        this.frame = frame;
    }

    public void windowClosing(WindowEvent evt) {
        frame.exitForm(evt);
    }
}
