/*
 * Describes one attribute as a name, a type string, two flags and a Vector of default
 * AttributeValue objects. The four- and five-argument constructors create that Vector, and the
 * five-argument one also adds a first value. The no-argument constructor leaves it unset, so
 * setDefaultValues must come before addValue or addEmptyValue.
 */
package velrabex;

import java.util.Vector;

//The class AttributeTemplate contains information about attributes.
public class AttributeTemplate {

    private String name;
    private String type;
    private Vector values;
    private boolean required;
    private boolean showInAddEntryForm;
    
    public AttributeTemplate() {}
    
    public AttributeTemplate(String name, String type, boolean required, boolean showInAddEntryForm) {
        values = new Vector();
        this.name = name;
        this.type = type;
        this.required = required;
        this.showInAddEntryForm = showInAddEntryForm;
    }

    public AttributeTemplate(String name, String type, boolean required, boolean showInAddEntryForm, AttributeValue value) {
        this(name, type, required, showInAddEntryForm);
        addValue(value);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean required() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }
    
    public boolean showInAddEntryForm() {
        return showInAddEntryForm;
    }
    
    public void setShowInAddEntryForm(boolean showInAddEntryForm) {
        this.showInAddEntryForm = showInAddEntryForm;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Vector getDefaultValues() {
        return values;
    }

    public void setDefaultValues(Vector values) {
        this.values = values;
    }
     
    public void addValue(AttributeValue value) {
        values.add(value);
    }

    /**
     * Types are compared as exact, case-sensitive text, so only "String" counts here.
     */
    public boolean isStringType() {
        return type.equals("String");
    }

    /**
     * The placeholder matches the type: a "Binary" template gets a binary value with null bytes,
     * and any other type gets an empty string. Both report isEmpty() as true.
     */
    public void addEmptyValue() {
        if(type.equals("Binary")) {
            addValue(new AttributeValue((byte[])null));
        } else {
            addValue(new AttributeValue(""));
        }
    }

}
