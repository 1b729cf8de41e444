/*
 * Forwards every mouse press, release and click on the component it is registered with to the
 * matching directoryTree handler of the MainFrame.
 */
package velrabex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DirectoryTreeMouseAdapter extends MouseAdapter {

    /**
     * Must be non-null, since each callback dereferences it without a check.
     */
    private final MainFrame frame;

    DirectoryTreeMouseAdapter(MainFrame frame) {
        this.frame = frame;
    }

    public void mousePressed(MouseEvent evt) {
        frame.directoryTreeMousePressed(evt);
    }

    public void mouseReleased(MouseEvent evt) {
        frame.directoryTreeMouseReleased(evt);
    }

    public void mouseClicked(MouseEvent evt) {
        frame.directoryTreeMouseClicked(evt);
    }
    
}
