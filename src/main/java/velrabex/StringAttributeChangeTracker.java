/*
 * Callback told when a row's string attribute value changes from old to new.
 */
package velrabex;

public interface StringAttributeChangeTracker {
    void stringAttributeValueChanged(AttributeRow row, String oldVal, String newVal);
}
