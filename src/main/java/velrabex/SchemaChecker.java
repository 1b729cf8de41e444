/*
 * Works out which attributes an LDAP entry must and may carry from the object classes listed among
 * its attributes. The constructor collects the objectclass values, and updateAttrRules then asks
 * the connection's schema about each class and, recursively, its superiors, merging their required
 * and optional attribute names into two sorted vectors. The methods that add, remove or replace
 * object classes recompute both vectors, which the is* queries then consult. The binary and
 * single-valued tests ask the connection directly.
 */
package velrabex;

import java.awt.Component;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSchema;
import netscape.ldap.LDAPObjectClassSchema;

public class SchemaChecker {

  private Vector fullAttrs;
  private Vector fullValues;
  private Vector requiredAttrs;
  private Vector optionalAttrs;
  private Connection conn;
  private HashSet oclist;
  private Component frame;

  public SchemaChecker(Vector fullAttrs, Vector fullValues, Connection conn, Component frame) {
    this.fullAttrs = fullAttrs;
    this.fullValues = fullValues;
    this.conn = conn;
    this.frame = frame;
    requiredAttrs = new Vector();
    optionalAttrs = new Vector();

    // loop through the attribute name vector and build the list of
    // object classes
    oclist = new HashSet();
    // fullAttrs and fullValues are parallel: the value at index i belongs to the name at index i.
    // Each objectclass row adds one class name, and the set merges repeats.
    for ( int i = 0; i < fullAttrs.size(); ++i ) {
      String name = (String) fullAttrs.get(i);
      if ( name.equalsIgnoreCase("objectclass") ) {
        oclist.add(((AttributeValue)fullValues.get(i)).getStringValue());
      }
    }
    updateAttrRules();
  }

  /**
   * Marking the class before the lookup stops loops in superior chains and skips classes shared by
   * several branches; a class the schema does not know is also not retried within the same pass.
   */
  private void refreshFromSchema(String ocname, HashSet alreadyAdded) {

    if ( alreadyAdded.contains(ocname) ) {
      return;
    }
    alreadyAdded.add(ocname);

    LDAPObjectClassSchema schema = conn.getObjectClassSchema(frame, ocname);
    if (schema == null) {
      return;
    }

    String[] superiors = schema.getSuperiors();
    for ( int i = 0; superiors != null && i < superiors.length; ++i ) {
      String name = superiors[i];
      if ((name==null) || name.equals("")) continue;
      // Superiors are merged before this class's own attributes, but the final sort makes that
      // order invisible to callers.
      refreshFromSchema(name, alreadyAdded);
    }

    Enumeration req = schema.getRequiredAttributes();
    while ( req.hasMoreElements() ) {
      String attrName = (String) req.nextElement();
      // Vector.contains compares with String.equals, so names differing only in case, such as "CN"
      // and "cn", are both kept, and the is* queries below are case-sensitive too.
      if ( !requiredAttrs.contains(attrName) ) {
        requiredAttrs.add(attrName);
      }
    }

    Enumeration opt = schema.getOptionalAttributes();
    while ( opt.hasMoreElements() ) {
      String attrName = (String) opt.nextElement();
      if ( !optionalAttrs.contains(attrName) ) {
        optionalAttrs.add(attrName);
      }
    }

  }

  private void updateAttrRules() {
    requiredAttrs.clear();
    optionalAttrs.clear();

    Iterator iter = oclist.iterator();
    HashSet alreadyAdded = new HashSet();

    // With no connection both lists stay empty, so isAllowed returns false for every name.
    while ( conn != null && iter.hasNext() ) {
      String ocname = (String) iter.next();
      refreshFromSchema(ocname, alreadyAdded);
    }
    
    // Sorting uses natural String order, which places uppercase letters before lowercase ones.
    Collections.sort(requiredAttrs);
    Collections.sort(optionalAttrs);
  }

  public void removeObjectClass(String name) {
    oclist.remove(name);
    updateAttrRules();
  }

  public void addObjectClass(String name) {
    oclist.add(name);
    updateAttrRules();
  }

  public void updateObjectClasses(HashSet set) {
      // Keeps the caller's set rather than a copy, so later add and remove calls change that same
      // set.
      oclist = set;
      updateAttrRules();
  }

  public boolean isRequired(String attrName) {
    return ( requiredAttrs.contains(attrName) );
  }

  public boolean isOptional(String attrName) {
    return ( optionalAttrs.contains(attrName) );
  }

  public boolean isAllowed(String attrName) {
    return ( ( requiredAttrs.contains(attrName) ) ||
      ( optionalAttrs.contains(attrName) ) );
  }

  /**
   * Returns the live vector, which is cleared and refilled on each recompute.
   */
  public Vector getRequiredAttributes() {
    return requiredAttrs;
  }

  public Vector getOptionalAttributes() {
    return optionalAttrs;
  }
  
  public boolean isBinaryAttribute( String attrName ) {
  		if ( (attrName == null) || attrName.equals("") )
			return false;
			
  		// binary subtyped attributes
		int  syntax;
  		LDAPAttribute	la = new LDAPAttribute( attrName );
		// A name such as "userCertificate;binary" is taken as binary from its subtype alone,
		// without asking the schema.
		if (la.hasSubtype("binary")) {
			return true;
		}

		// binary syntax attributes; without a connection there is no schema to ask
		syntax = (conn == null) ? LDAPAttributeSchema.unknown : conn.getAttributeSyntax(la.getBaseName());
		if (syntax == LDAPAttributeSchema.binary) {
			return true;
		}

		return false;
  }
  
   public boolean isSingleValued( String attrName )
   {
   		// Without a connection every attribute counts as multi-valued.
   		return( conn != null && conn.isAttributeSingleValued( attrName ) );
   }
  

}
