/*
 * Holds one attribute value that is either text or raw bytes. The constructor used fixes isBinary,
 * so only the matching field is set. isEmpty, equals, getValue and toString all branch on that
 * flag. toString shows binary data as a size summary from getByteLength instead of its contents.
 */
package velrabex;

import java.util.Arrays;

//The class AttributeValue is a wrapper around attribute values.
public class AttributeValue {

    private boolean isBinary;
    private String stringValue;
    private byte[] byteValue;
    
    public AttributeValue(String value) {
        stringValue = value;
        byteValue = null;
        isBinary = false;
    }
    
    public AttributeValue(byte[] value) {
        byteValue = value;
        stringValue = null;
        isBinary = true;
    }

    /**
     * Sizes below 1024 show in bytes and larger ones in whole kilobytes by integer division: 1023
     * bytes gives "1023 b" and 1536 bytes gives "1 Kb".
     */
    private String getByteLength() {
        if(byteValue == null) {
            return "0 b";
        } else if(byteValue.length < 1024) {
            return byteValue.length + " b";
        } else {
            int kb = byteValue.length / 1024;
            return kb + " Kb";
        }
    }
    
    public boolean isEmpty() {
        if(!isBinary && (stringValue == null || stringValue.equals(""))) {
            return true;
        }
        if(isBinary && (byteValue == null || byteValue.length == 0)) {
            return true;
        }
        return false;
    }
    
    public boolean equals(Object o) {
        AttributeValue av = (AttributeValue) o;
        // A text value never equals a binary one, even when both are empty.
        if(av.isBinary() != this.isBinary) {
            return false;
        }
        // Binary values compare by content; two values with no bytes (null) are equal.
        if(this.isBinary && Arrays.equals(av.getByteValue(), this.byteValue)) {
            return true;
        }
        if(!this.isBinary && av.getStringValue().equals(this.stringValue)) {
            return true;
        }
        return false;
    }
    
    public boolean isBinary() {
        return isBinary;
    }
    
    public String getStringValue() {
        return stringValue;
    }
    
    public byte[] getByteValue() {
        return byteValue;
    }
    
    public Object getValue() {
        if(isBinary) {
            return byteValue;
        } else {
            return stringValue;
        }
    }
    
    /**
     * Text values return their string as-is, which may be null.
     */
    public String toString() {
        if(isBinary) {
            if(byteValue == null) {
                return "BINARY (no value)";
            } else {
                return "BINARY (" + getByteLength() + ")";
            }
        } else {
            return stringValue;
        }
    }
    
}
