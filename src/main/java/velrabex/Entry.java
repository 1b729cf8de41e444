/*
 * Wraps one directory entry by its DN, together with the Connection it came from, and caches the
 * first RDN component as its display text. Attributes are not stored: each call to getAttributes
 * fetches the entry through the connection and wraps each attribute in an Attribute, in set order,
 * or returns null when the fetch gives null. The childrenFetched flag lets callers mark that the
 * entry's children have been loaded.
 */
package velrabex;

import java.awt.Component;

import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPDN;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPSchema;
import netscape.ldap.util.DN;

public class Entry
{
	public Entry(Connection conn, String dn)
	{
		this.dn = dn;
		this.conn = conn;
		this.rdn = extractRDN(dn);
	}
	
	public String toString() { return rdn; }
	
	public String getDN() { return dn; }
	
	public String getRDN() { return rdn; }
	
	public Connection getConnection() { return conn; }
	
	public String getParentDN()
	{
		DN child = new DN(dn);
		return child.getParent().toString();
	}
	
	public String getRDNName()
	{
		// Returns the text before the first '=', so "cn=Bob" gives "cn"; an RDN with no '=' makes
		// substring throw StringIndexOutOfBoundsException.
		return rdn.substring(0, rdn.indexOf('='));
	}
	
	public String getRDNValue()
	{
		// Returns the text after the first '='; with no '=', indexOf gives -1, so the whole RDN is
		// returned.
		return rdn.substring(rdn.indexOf('=') + 1);
	}
	
	// the first component of the DN, or the whole DN if it can't be split
	private String extractRDN(String dn)
	{
		// false keeps the attribute types, so "cn=Bob,ou=People" yields "cn=Bob".
		String[] comps = LDAPDN.explodeDN(dn, false);
		return (comps == null) ? dn : comps[0];
	}
	
	public Attribute[] getAttributes(Component frame)
	{
		LDAPEntry le = conn.getEntry(dn, frame);
		if (le == null)
			return null;
		LDAPAttributeSet set = le.getAttributeSet();
		Attribute[] attrs = new Attribute[set.size()];
		for (int i=0; i< set.size(); i++)
		{
			attrs[i] = new Attribute(set.elementAt(i), conn);
		}
		return attrs;
	}

	public boolean childrenFetched() { return childrenFetched; }

	public void setChildrenFetched(boolean childrenFetched)
	{
		this.childrenFetched = childrenFetched;
	}

	private Connection conn;
	private String dn;
	private String rdn;
	private boolean childrenFetched = false;
	private LDAPSchema schema = null;
}
