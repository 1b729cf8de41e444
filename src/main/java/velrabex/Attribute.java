package velrabex;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSchema;

/**
 * Represents an attribute of an entry. Wraps an LDAPAttribute.
 */
public class Attribute {      
  
  /**
   * Constructs an Attribute.
   * @param la The LDAPAttribute to wrap
   * @param conn The Connection object associated with the attribute. The
   * Connection object is used to perform getAttributeSyntax() calls to
   * determine whether or not this is a binary attribute.
   */
  public Attribute(LDAPAttribute la, Connection conn){
    this.la = la;
    this.conn = conn;
  }
  
  /**
   * Retrieves the base name of the attribute. See 
   * {@link netscape.ldap.LDAPAttribute#getBaseName() LDAPAttribute} for
   * details
   */
  public String getBaseName(){
    return la.getBaseName();
  }
  
  /**
   * Retrieves the full name of the attribute.  See 
   * {@link netscape.ldap.LDAPAttribute#getName() LDAPAttribute} for
   * details
   */
  public String getName(){
    return la.getName();
  }
  
  /**
   * Determines whether or not this is an "abstract" binary attribute.
   * Currently "abstract" means the attribute is a binary attribute for one
   * of the following reasons:
   * <ul>
   * <li>It has the "binary" subtype</li>
   * <li>Its syntax in the schema is binary data</li>
   * <li>Its syntax is unknown and a value is over 512 characters long, or
   * a value is empty as a string but not as bytes.</li>
   * </ul>
   *
   */
  public boolean isBinary(){
    // The result is cached after the first call. Later lookups skip the schema query, and later
    // changes to the wrapped attribute are not re-examined.
    if(checkedBinary)
      return isBinary;
    else {
      checkedBinary = true;
      isBinary = false;
      if(la.hasSubtype("binary")){
        isBinary = true;
      }else{
        int syntax = conn.getAttributeSyntax(getBaseName());
        if(syntax == LDAPAttributeSchema.binary){
          isBinary = true;
        }else if(syntax == LDAPAttributeSchema.unknown){
          String[] vals = getStringValueArray();
          byte[][] bvals = getByteValueArray();
          // A null string array skips the loop. One value over 512 characters, for example 600,
          // marks the whole attribute binary. Byte values are assumed to share indexes with the
          // string values.
          for(int i = 0; vals != null && i < vals.length; i++){
            if(vals[i].length()  > 512  || 
                (vals[i].length() == 0 && 
                bvals != null && bvals[i].length != 0)){
              isBinary = true;
            }
          }
        }
      }
    }
    return isBinary;
  }
  
  /**
   * Retrieves a list of attribute values as strings.  If the attribute is 
   * "abstract" binary, the array may contain one or more invalid values. See
   * {@link netscape.ldap.LDAPAttribute#getStringValueArray() LDAPAttribute}
   * for more details.
   */
  public String[] getStringValueArray(){
    return la.getStringValueArray();
  }
  
  /**
   * Retreives a list of attribute values as byte arrays. See 
   * {@link netscape.ldap.LDAPAttribute#getByteValueArray() LDAPAttribute} for
   * more details.
   */
  public byte[][] getByteValueArray(){
    return la.getByteValueArray();
  }
  
  private boolean isBinary = false;
  private boolean checkedBinary = false;
  private LDAPAttribute la;
  private LDAPAttributeSchema schema = null;
  private Connection conn;
}
