/*
 * Builds a read-only dialog for one Entry: either constructor passes its owner to JDialog and then
 * calls initComponents, which sets the title to the DN, fills a non-editable text area from
 * entryText and packs the window. The text is computed once, when the dialog is built.
 */
package velrabex;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Read-only window showing an entry's DN in its title and every value of every attribute, one line
 * per value. Binary values show as AttributeValue prints them.
 */
public class ViewEntryDialog extends JDialog {

    private JScrollPane scrollPane;
    private JTextArea textArea;
    private JPanel buttonPanel;
    private JButton closeButton;

    /**
     * The two constructors differ only in the owner type, which must reach the JDialog
     * constructor, so the shared set-up lives in initComponents.
     */
    public ViewEntryDialog(Frame parent, boolean modal, Entry entry) {
        super(parent, modal);
        initComponents(entry);
    }

    public ViewEntryDialog(Dialog parent, boolean modal, Entry entry) {
        super(parent, modal);
        initComponents(entry);
    }

    private void initComponents(Entry entry) {
        scrollPane = new JScrollPane();
        textArea = new JTextArea();
        buttonPanel = new JPanel();
        closeButton = new JButton();

        setTitle(entry.getDN());
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        textArea.setEditable(false);
        textArea.setText(entryText(entry));
        // Without this the view would open at the caret after the inserted text, so the first
        // lines would not show.
        textArea.setCaretPosition(0);
        scrollPane.setViewportView(textArea);
        // pack sizes the dialog from this preferred size of 500 by 350 pixels, however long the
        // text is, and the scroll bars take up the rest.
        scrollPane.setPreferredSize(new Dimension(500, 350));
        getContentPane().add(scrollPane, BorderLayout.CENTER);

        closeButton.setText("Close");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                closeDialog(null);
            }
        });
        buttonPanel.add(closeButton);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        pack();
    }

    /**
     * One "name: value" line per value. An entry that can't be read gives no lines; the reason has
     * already been shown.
     */
    private String entryText(Entry entry) {
        StringBuffer text = new StringBuffer();
        Attribute[] attrs = entry.getAttributes(this);
        // A null array from getAttributes ends the loop at once, giving an empty string and an
        // empty text area.
        for (int i = 0; attrs != null && i < attrs.length; i++) {
            // A binary value is appended through AttributeValue's toString, while a string value
            // is appended as it is.
            if (attrs[i].isBinary()) {
                byte[][] values = attrs[i].getByteValueArray();
                for (int j = 0; values != null && j < values.length; j++)
                    text.append(attrs[i].getName() + ": " + new AttributeValue(values[j]) + "\n");
            } else {
                String[] values = attrs[i].getStringValueArray();
                for (int j = 0; values != null && j < values.length; j++)
                    text.append(attrs[i].getName() + ": " + values[j] + "\n");
            }
        }
        return text.toString();
    }

    /**
     * The event is ignored, so the Close button passes null.
     */
    final void closeDialog(WindowEvent evt) {
        setVisible(false);
        dispose();
    }
}
