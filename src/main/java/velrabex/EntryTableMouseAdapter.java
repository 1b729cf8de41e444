/*
 * Forwards every mouse press, release and click on the component it is registered with to the
 * matching entryTable handler of the MainFrame.
 */
package velrabex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class EntryTableMouseAdapter extends MouseAdapter {

    /**
     * Must be non-null, since every callback dereferences it.
     */
    private final MainFrame frame;

    EntryTableMouseAdapter(MainFrame frame) {
        this.frame = frame;
    }

    public void mousePressed(MouseEvent evt) {
        frame.entryTableMousePressed(evt);
    }

    public void mouseReleased(MouseEvent evt) {
        frame.entryTableMouseReleased(evt);
    }

    public void mouseClicked(MouseEvent evt) {
        frame.entryTableMouseClicked(evt);
    }

}
