package velrabex;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

/**
 * Text field editor for string attribute values. When the user has changed the text, by pressing
 * Enter or by leaving the field, the tracker given to the constructor is told the old and new value.
 */
public class StringAttributeEditor extends JTextField implements AttributeEditor {

    private String oldValue;
    private StringAttributeChangeTracker tracker;

    public StringAttributeEditor(AttributeValue value, StringAttributeChangeTracker tracker) {
        // The field is 25 columns wide.
        super(25);
        this.tracker = tracker;
        setValue(value);

        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                valueEdited();
            }
        });
        // Focus loss also fires when the focus is lost only for a while. An unchanged text is
        // ignored by valueEdited.
        addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                valueEdited();
            }
        });
    }

    /**
     * The value last set or reported is remembered before the tracker is called, so a dialog the
     * tracker opens, which takes the focus away again, does not report the same change twice.
     */
    private void valueEdited() {
        String newValue = getText();
        // Pressing Enter and then leaving the field reports the change only once.
        if (newValue.equals(oldValue))
            return;
        String previous = oldValue;
        oldValue = newValue;
        // The tracker is the attribute row, which passes itself on in place of the null row.
        if (tracker != null)
            tracker.stringAttributeValueChanged(null, previous, newValue);
    }

    /**
     * Sets the text without telling the tracker.
     */
    public void setValue(AttributeValue v) {
        // A missing string is shown as empty, so leaving the field empty does not count as a
        // change.
        oldValue = (v.getStringValue() == null) ? "" : v.getStringValue();
        setText(oldValue);
    }

    public AttributeValue getValue() {
        // The value is always built from the text, so it is a string value.
        return new AttributeValue(getText());
    }

    public void setNextFocusable(Component c) {
        setNextFocusableComponent(c);
    }

    public Component getMainFocusComponent() {
        return this;
    }
}
