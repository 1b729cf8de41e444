/*
 * Shows HTML help pages in a read-only, scrollable editor pane with a Close button below it.
 * loadFile puts a class-path resource into the pane, and clicking a link replaces the page through
 * hyperlinkUpdate. Load failures never propagate: the error text is written into the pane in place
 * of the page. Both the Close button and the window's close box end in closeDialog, which hides
 * and disposes the dialog.
 */
package velrabex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class HelpDialog extends JDialog implements HyperlinkListener {

    private JScrollPane scrollPane;
    private JEditorPane editorPane;
    private JPanel buttonPanel;
    private JButton closeButton;

    public HelpDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Registered after initComponents because editorPane is only created there.
        editorPane.addHyperlinkListener(this);
    }
    
    public void hyperlinkUpdate(HyperlinkEvent event) {
        // Only clicks navigate; ENTERED and EXITED events, fired as the pointer moves over a link,
        // are ignored.
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            try {
                editorPane.setPage(event.getURL());
            } catch(IOException ioe) {
                // The error replaces the page so the user sees why the link failed.
                editorPane.setText(ioe.toString());
            }
        }
    }
    
    /**
     * The file is resolved against this class, so a name without a leading slash is looked up in
     * the velrabex package.
     */
    public void loadFile(String file) {
        try {
            // Resource lookup returns null rather than throwing when the name is absent, so that
            // case is handled separately below.
            URL url = getClass().getResource(file);
            if (url != null) {
                editorPane.setPage(url);
            } else {
                editorPane.setText("Help file "+file+" not found in jar");
            }
        } catch(Exception e) {
            // Catches more than IOException, so any failure to load ends up as text in the pane.
            editorPane.setText(e.toString());
        }
    }
    
    private void initComponents() {//GEN-BEGIN:initComponents
        scrollPane = new JScrollPane();
        editorPane = new JEditorPane();
        buttonPanel = new JPanel();
        closeButton = new JButton();

        setTitle("Help");
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        // Sets the starting size, since pack below sizes the dialog from preferred sizes.
        scrollPane.setPreferredSize(new Dimension(600, 600));

        // JEditorPane fires hyperlink events only when not editable.
        editorPane.setEditable(false);
        scrollPane.setViewportView(editorPane);

        getContentPane().add(scrollPane, BorderLayout.CENTER);
        closeButton.setText("Close");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(closeButton);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        pack();
    }//GEN-END:initComponents

    private void closeButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_closeButtonActionPerformed
        // Passes null because closeDialog does not read its event.
        closeDialog(null);
    }//GEN-LAST:event_closeButtonActionPerformed

    /** Closes the dialog */
    final void closeDialog(WindowEvent evt) {//GEN-FIRST:event_closeDialog
        setVisible (false);
        // After dispose the dialog's resources are released; a new HelpDialog is needed to show
        // help again.
        dispose();
    }//GEN-LAST:event_closeDialog

    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) {
        // The dialog is modal, so show blocks until it is closed; the owner frame is never made
        // visible.
        new HelpDialog (new JFrame(), true).show();
    }

}
