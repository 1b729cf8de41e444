/*
 * Shows a binary AttributeValue as a label with its size, and lets the user replace it from a file
 * or write it out to one. Both buttons go through one JFileChooser shared by all editors. Loading
 * reads the whole file into a new byte array and swaps in a new AttributeValue through setValue,
 * which also refreshes the label. Errors in the button handlers are reported through
 * MainFrame.showError rather than thrown.
 */
package velrabex;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

//The class BinaryAttributeEditor provides a custom attribute editor for binary attributes.
public class BinaryAttributeEditor extends JPanel implements AttributeEditor {

    /**
     * Static and created by the first editor constructed, so later editors reuse it and its
     * current directory carries over between them.
     */
    private static JFileChooser fileChooser = null;

    private AttributeValue value;

    private JLabel label;
    private JButton loadButton;
    private JButton saveButton;

    public BinaryAttributeEditor(AttributeValue value) {
        this.value = value;

        initComponents();

        // Overwrites the placeholder text set in initComponents with the value's own summary.
        label.setText(value.toString());

        if(fileChooser == null) {
            fileChooser = new JFileChooser();
        }
    }

    private void initComponents() {
        label = new JLabel();
        loadButton = new JButton();
        saveButton = new JButton();
        
        setLayout(new FlowLayout(FlowLayout.LEFT));
        setBorder(new EtchedBorder());

        label.setText("<No current value>");
        add(label);

        loadButton.setText("Load value");
        loadButton.addActionListener(new ActionListener() { 
            public void actionPerformed(ActionEvent evt) { 
                loadButtonActionPerformed(evt);
            } 
        });
        add(loadButton);

        saveButton.setText("Save value");
        saveButton.addActionListener(new ActionListener() { 
            public void actionPerformed(ActionEvent evt) { 
                saveButtonActionPerformed(evt);
            } 
        });
        add(saveButton);
    }
    
    /**
     * Reads the entire file into one array sized from file.length(). When that length exceeds what
     * an int array index can hold, it shows an error and returns null, so callers must check for
     * null.
     */
    public byte[] loadFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);
	    long length = file.length();
	    if (length > Integer.MAX_VALUE) {
            is.close();
            MainFrame.showError(this, "File is too large, loading failed");
            return null;
	    }
	    byte[] bytes = new byte[(int)length];
	    int offset = 0;
	    int numRead = 0;
	    try {
	        // read may return fewer bytes than asked, so the loop advances offset until the array
	        // is full or read returns -1. For example, a 3000-byte file read in chunks of 2048 and
	        // 952 ends at offset 3000. An empty file skips the loop and yields a zero-length
	        // array.
	        while (offset < bytes.length && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
                offset += numRead;
	        }
	    } finally {
	        // The stream is closed also when a read throws an IOException.
	        is.close();
	    }
        return bytes;
    }

    private void saveButtonActionPerformed(ActionEvent evt) {
        int returnVal = fileChooser.showSaveDialog(this);
        if(returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();
            try {
                // Opening the stream creates or truncates the chosen file, so a value with null
                // bytes leaves an empty file.
                FileOutputStream fos = new FileOutputStream(file);
                byte[] bytes = value.getByteValue();
                try {
                    if(bytes != null) {
                        fos.write(bytes);
                    }
                } finally {
                    // The stream is closed also when the write fails.
                    fos.close();
                }
            } catch (IOException ioe) {
                MainFrame.showError(this, "Error writing file: " + ioe);
            }
        }
	}

	private void loadButtonActionPerformed(ActionEvent evt) {
        int returnVal = fileChooser.showOpenDialog(this);
        if(returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();
            if(file.canRead()) {
                try {
                    byte[] bytes = loadFile(file);
                    if(bytes != null) {
                        setValue(new AttributeValue(bytes));
                    }
                } catch (IOException ioe) {
                    MainFrame.showError(this, "Error reading file: " + ioe);
                }
            } else {
                MainFrame.showError(this, "Can't read file " + file.toString());
            }
        }
	}

	public void setValue(AttributeValue value) {
        this.value = value;
        label.setText(value.toString());
	}

	public AttributeValue getValue() {
        return value;
	}

	public void setNextFocusable(Component component) {
        loadButton.setNextFocusableComponent(component);
	}

	public Component getMainFocusComponent() {
	    return loadButton;
	}

}
