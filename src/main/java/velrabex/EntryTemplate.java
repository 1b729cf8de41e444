/*
 * Named template for new entries: a Vector of AttributeTemplate objects plus an RDN, shown in
 * lists by its name.
 */
package velrabex;

import java.util.Vector;

public class EntryTemplate
{
	/**
	 * This constructor leaves rdn null.
	 */
	public EntryTemplate(String name)
	{
		attrs = new Vector();
		this.name = name;
	}

	public EntryTemplate(String name, Vector attrs, String rdn)
	{
		this.name = name;
		this.attrs = attrs;
		this.rdn = rdn;
	}

	public Vector getAttributes() { return attrs; }
	
	public void setAttributes(Vector attrs) { this.attrs = attrs; }

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

	public void addAttributeTemplate(AttributeTemplate a) { attrs.add(a); }
	
	public String getRDN() { return rdn; }
	
	public void setRDN(String rdn) { this.rdn = rdn; }

	public String toString() { return name; }

	public Object clone()
	{
		// The clone gets the same attrs Vector, not a copy, so attributes added to either template
		// appear in both.
		return new EntryTemplate(name, attrs, rdn);
	}

	private String name;
	private Vector attrs;
	private String rdn;
}
