package velrabex;

import java.awt.Component;

/** 
 * This interface specifies a class that can be used to edit attribute values
 * to be viewed, edited, and saved.  If a new attribute editor is created, it
 * should implement this interface so that it can be viewed/edited in the
 * ManageEntry dialog.
 */
public interface AttributeEditor {
    /** Used to initialize the AttributeEditor with a value */
    public void setValue(AttributeValue v);
    /** Used to retrieve the current value of the AttributeEditor */
    public AttributeValue getValue();
    /** Specifies the component that should receive focus when the tab key
     * is pressed */
    public void setNextFocusable(Component c);
    /** Specifies the component that should receive focus when this attribute
     * editor has focus.  Used for constructs such as AttributeEditorPanes,
     * which have multiple fields. 
     */
    public Component  getMainFocusComponent();
}
