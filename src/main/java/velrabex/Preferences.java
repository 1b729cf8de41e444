/*
 * Loads and saves the program's LDAP connection settings and entry templates as one XML document
 * in the user's home directory. The constructor calls restorePreferences, which rebuilds both
 * vectors from that file, or fills the templates with built-in defaults when the file is absent or
 * lists no templates. Each mutator changes one vector and then calls savePreferences, which
 * rewrites the whole file from both vectors, so after each successful change the file matches
 * memory. The element names written by savePreferences must match the names restorePreferences
 * reads back, or saved data is lost on the next load.
 */
package velrabex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class Preferences{

  /**
   * Holds ConnectionInfo objects in file order; restorePreferences replaces it with a new vector,
   * so references handed out earlier stop tracking it.
   */
  private Vector connInfo;
  /**
   * Holds EntryTemplate objects; it is replaced on each restore in the same way as connInfo.
   */
  private Vector entryTemplates;
  /**
   * With user.home "/home/u" and separator "/", this is "/home/u/.velrabex.xml".
   */
  private String prefFile = System.getProperty("user.home") + System.getProperty("file.separator") + ".velrabex.xml";

  /**
   * A file that exists but is not well-formed XML makes the constructor throw JDOMException.
   */
  public Preferences()
        throws JDOMException {
    restorePreferences();
  }

  /**
   * Keeps the caller's vector itself rather than a copy, so later edits the caller makes to it go
   * into the next save.
   */
  public void updateConnInfo(Vector v)
        throws IOException {
    connInfo = v;
    savePreferences();
  }

  /**
   * Returns the live vector; edits made through it reach the file only on the next savePreferences
   * call.
   */
  public Vector getConnInfo() {
    return connInfo;
  }

  public void restorePreferences()
        throws JDOMException {
    Document doc = null;
    // Starting from fresh vectors means a restore discards any unsaved in-memory changes.
    connInfo = new Vector();
    entryTemplates = new Vector();
    File f = new File(prefFile);
    // With no file, connections stay empty and only the defaults are loaded; nothing is written to
    // disk until a save.
    if ( !f.exists() ) {
      createDefaultTemplates();
      return;
    }
    SAXBuilder builder = new SAXBuilder();
    doc = builder.build(f);

    // connInfo
    Element prefs = doc.getRootElement();
    Element clist = prefs.getChild("connectionList");

    List conns = clist.getChildren("connection");

    ListIterator li = conns.listIterator();
    while ( li.hasNext() ) {
      Element conn = (Element) li.next();
      String name = conn.getChild("name").getText();
      String host = conn.getChild("host").getText();
      int port;
      try {
        // Text that is not a number, such as "abc" or empty text, falls back to 389, the standard
        // LDAP port.
        port = Integer.parseInt(conn.getChild("port").getText());
      }
      catch(NumberFormatException ne) {
        port = 389;
      }
      String basedn = conn.getChild("basedn").getText();
      String binddn = conn.getChild("binddn").getText();
      String password = conn.getChild("password").getText();
      // new Boolean(String) is true only for "true" in any letter case, so text such as "yes" or
      // "1" reads as false.
      boolean followReferrals = (new Boolean(conn.getChild("followReferrals").getText())).booleanValue();
      boolean promptForBindInfo = (new Boolean(conn.getChild("promptForBindInfo").getText())).booleanValue();
      int aliasDeref;
      try {
        aliasDeref = Integer.parseInt(conn.getChild("aliasDereferencing").getText());
      }
      catch(NumberFormatException ne) {
        // Unparseable values here and in the two fields below fall back to zero.
        aliasDeref = 0;
      }
      int maxResults;
      try {
        maxResults = Integer.parseInt(conn.getChild("maxSearchResults").getText());
      }
      catch(NumberFormatException ne) {
        maxResults = 0;
      }
      int clientTimeout;
      try {
        clientTimeout = Integer.parseInt(conn.getChild("clientTimeout").getText());
      }
      catch(NumberFormatException ne) {
        clientTimeout = 0;
      }
	  boolean useSSL = false;
	  // Catching every exception also covers a missing useSSL element, where getChild returns
	  // null, so such entries load with SSL off.
	  try {
        useSSL = (new Boolean(conn.getChild("useSSL").getText())).booleanValue();
	  }
	  catch(Exception e) {}
      // The constructor takes promptForBindInfo before followReferrals, the reverse of the order
      // in which they are read above.
      ConnectionInfo ci = new ConnectionInfo(name, host, port, basedn,
        binddn, password, promptForBindInfo, followReferrals, aliasDeref,
        maxResults, clientTimeout, useSSL);
      connInfo.add(ci);
    }

    Element tlist = prefs.getChild("entryTemplateList");
    List templates = tlist.getChildren("entryTemplate");
    ListIterator tli = templates.listIterator();
    while ( tli.hasNext() ) {
      Element templ = (Element) tli.next();
      EntryTemplate template =
        new EntryTemplate(templ.getChild("name").getText());
      template.setRDN(templ.getChild("rdnComponent").getText());
      Element alist = templ.getChild("attributeTemplateList");
      List attrList = alist.getChildren("attribute");
      ListIterator ali = attrList.listIterator();
      while ( ali.hasNext() ) {
        Element attr = (Element) ali.next();
        AttributeTemplate at =
          new AttributeTemplate(
            attr.getChild("name").getText(),
            attr.getChild("type").getText(),
            (new Boolean(attr.getChild("required").getText())).booleanValue(),
            (new Boolean(attr.getChild("showInAddEntryForm").getText())).booleanValue());
        // Default values are restored in document order, and one entry is added per defaultValue
        // element.
        Element vlist = attr.getChild("defaultValuesList");
        List valList = vlist.getChildren("defaultValue");
        ListIterator vli = valList.listIterator();
        while ( vli.hasNext() ) {
          Element value = (Element) vli.next();
          // For non-string types the stored text is ignored and an empty value is added instead,
          // matching savePreferences, which writes empty text for binary values; the number of
          // values survives but binary content does not.
          if (at.isStringType()) {
            at.addValue(new AttributeValue(value.getText()));
          }
          else {
            at.addEmptyValue();
          }
        }
        template.addAttributeTemplate(at);
      }
      entryTemplates.add(template);
    }
    // A file with connections but no templates still gets the defaults, while its connections are
    // kept.
    if (entryTemplates.size() == 0) {
      createDefaultTemplates();
    }
  }

  /**
   * Builds a fresh document from both vectors on every call and replaces the file's contents, so
   * the save reflects only what is in memory at that moment.
   */
  public void savePreferences() throws IOException {
    Element prefs = new Element("preferences");
    Document doc = new Document(prefs);

    // connInfo
    Element clist = new Element("connectionList");
    prefs.addContent(clist);
    // Each connection becomes one element with twelve children, written under the names that
    // restorePreferences looks up.
    for ( int i = 0; i < connInfo.size(); ++i ) {
      ConnectionInfo ci = (ConnectionInfo) connInfo.elementAt(i);
      Element conn = new Element("connection");
      clist.addContent(conn);
      conn.addContent(new Element("name").addContent(ci.getName()));
      conn.addContent(new Element("host").addContent(ci.getHost()));
      conn.addContent(new Element("port").addContent(Integer.toString(ci.getPort())));
      conn.addContent(new Element("basedn").addContent(ci.getBaseDN()));
      conn.addContent(new Element("binddn").addContent(ci.getBindDN()));
      conn.addContent(new Element("password").addContent(ci.getPassword()));
      conn.addContent(new Element("promptForBindInfo").addContent((new Boolean(ci.promptForBindInfo())).toString()));
      conn.addContent(new Element("followReferrals").addContent((new Boolean(ci.followReferrals())).toString()));
      conn.addContent(new Element("aliasDereferencing").addContent(Integer.toString(ci.getAliasDeref())));
      conn.addContent(new Element("maxSearchResults").addContent(Integer.toString(ci.getMaxResults())));
      conn.addContent(new Element("clientTimeout").addContent(Integer.toString(ci.getClientTimeout())));
      conn.addContent(new Element("useSSL").addContent((new Boolean(ci.useSSL())).toString()));
    }

    Element tlist = new Element("entryTemplateList");
    prefs.addContent(tlist);
    for ( int i = 0; i < entryTemplates.size(); ++i ) {
      EntryTemplate template = (EntryTemplate) entryTemplates.get(i);
      Element templ = new Element("entryTemplate");
      tlist.addContent(templ);
      templ.addContent(new Element("name").addContent(template.getName()));
      templ.addContent(new Element("rdnComponent").addContent(template.getRDN()));
      Element alist = new Element("attributeTemplateList");
      templ.addContent(alist);
      Vector attrs = template.getAttributes();
      for ( int j = 0; j < attrs.size(); ++j ) {
        Element attr = new Element("attribute");
        alist.addContent(attr);
        AttributeTemplate at = (AttributeTemplate) attrs.get(j);
        attr.addContent(new Element("name").addContent(at.getName()));
        attr.addContent(new Element("type").addContent(at.getType()));
        attr.addContent(new Element("required").addContent((new Boolean(at.required())).toString()));
        attr.addContent(new Element("showInAddEntryForm").addContent((new Boolean(at.showInAddEntryForm())).toString()));
        Element vlist = new Element("defaultValuesList");
        attr.addContent(vlist);
        Vector values = at.getDefaultValues();
        for ( int k = 0; k < values.size(); ++k ) {
          AttributeValue av = (AttributeValue) values.get(k);
          // Binary values are written as empty text; reading them back yields empty values for
          // non-string attribute types.
          String val = av.isBinary() ? "" : av.getStringValue();
          vlist.addContent(new Element("defaultValue").addContent(val));
        }
      }
    }

    // Output is indented with two spaces, with newlines between elements. Given a byte stream, the
    // outputter writes UTF-8, the encoding its declaration names, whatever the platform's charset.
    XMLOutputter outputter = new XMLOutputter("  ",true);
    // Opening the stream creates the file or truncates an existing one before any XML is written.
    FileOutputStream out = new FileOutputStream(prefFile);
    // The file holds bind passwords, so only its owner may read or write it.
    File f = new File(prefFile);
    // The first call in each pair, with ownerOnly false, clears the permission for everyone; the
    // second, with ownerOnly true, grants it back to the owner alone. The return values are
    // ignored, so on a file system that does not support this the file keeps its default
    // permissions.
    f.setReadable(false, false);
    f.setReadable(true, true);
    f.setWritable(false, false);
    f.setWritable(true, true);
    outputter.output(doc, out);
    out.close();
  }

  /**
   * Appends five fixed templates to entryTemplates without saving. In each, the plain attributes
   * are String type, not required, shown in the add form and given one empty default value; the
   * objectclass attribute is required and carries the fixed class values. Callers reach it only
   * after entryTemplates has been reset, so the defaults are not duplicated.
   */
  private void createDefaultTemplates() {
    EntryTemplate e = null;
    AttributeTemplate a = null;

    // create simplePosixAccount template
    e = new EntryTemplate("simplePosixAccount");
    e.setRDN("uid");

    // The five-argument constructor supplies one default value up front, while objectclass below
    // uses the four-argument form followed by addValue calls, one per class.
    e.addAttributeTemplate(new AttributeTemplate("uid","String",false,true,new AttributeValue("")));
    e.addAttributeTemplate(new AttributeTemplate("cn","String",false,true,new AttributeValue("")));
    e.addAttributeTemplate(new AttributeTemplate("uidNumber","String",false,true,new AttributeValue("")));
    e.addAttributeTemplate(new AttributeTemplate("gidNumber","String",false,true,new AttributeValue("")));
    e.addAttributeTemplate(new AttributeTemplate("homeDirectory","String",false,true,new AttributeValue("")));
    e.addAttributeTemplate(new AttributeTemplate("description","String",false,true,new AttributeValue("")));
    e.addAttributeTemplate(new AttributeTemplate("gecos","String",false,true,new AttributeValue("")));
    e.addAttributeTemplate(new AttributeTemplate("loginShell","String",false,true,new AttributeValue("")));
    e.addAttributeTemplate(new AttributeTemplate("userPassword","String",false,true,new AttributeValue("")));
    a = new AttributeTemplate("objectclass","String",true,true);
    a.addValue(new AttributeValue("top"));
    a.addValue(new AttributeValue("posixAccount"));
    e.addAttributeTemplate(a);

    entryTemplates.add(e);

    // create simplePosixGroup template
    e = new EntryTemplate("simplePosixGroup");
    e.setRDN("cn");
    e.addAttributeTemplate(new AttributeTemplate("cn","String",false,true,new AttributeValue("")));
    e.addAttributeTemplate(new AttributeTemplate("gidnumber","String",false,true,new AttributeValue("")));
    e.addAttributeTemplate(new AttributeTemplate("description","String",false,true,new AttributeValue("")));
    e.addAttributeTemplate(new AttributeTemplate("userpassword","String",false,true,new AttributeValue("")));
    e.addAttributeTemplate(new AttributeTemplate("memberuid","String",false,true,new AttributeValue("")));
    a = new AttributeTemplate("objectclass","String",true,true);
    a.addValue(new AttributeValue("top"));
    a.addValue(new AttributeValue("posixGroup"));
    e.addAttributeTemplate(a);

    entryTemplates.add(e);
    
    // create simpleInetOrgPerson template
    e = new EntryTemplate("simpleInetOrgPerson");
    e.setRDN("uid");
    e.addAttributeTemplate(new AttributeTemplate("uid","String",false,true,new AttributeValue("")));
    e.addAttributeTemplate(new AttributeTemplate("cn","String",false,true,new AttributeValue("")));
    e.addAttributeTemplate(new AttributeTemplate("sn","String",false,true,new AttributeValue("")));
    e.addAttributeTemplate(new AttributeTemplate("givenname","String",false,true,new AttributeValue("")));
    e.addAttributeTemplate(new AttributeTemplate("userpassword","String",false,true,new AttributeValue("")));
    e.addAttributeTemplate(new AttributeTemplate("mail","String",false,true,new AttributeValue("")));
    a = new AttributeTemplate("objectclass","String",true,true);
    a.addValue(new AttributeValue("top"));
    a.addValue(new AttributeValue("person"));
    a.addValue(new AttributeValue("organizationalPerson"));
    a.addValue(new AttributeValue("inetorgperson"));
    e.addAttributeTemplate(a);

    entryTemplates.add(e);
    
    // create simpleOrganizationalUnit template
    e = new EntryTemplate("simpleOrganizationalUnit");
    e.setRDN("ou");
    e.addAttributeTemplate(new AttributeTemplate("ou","String",false,true,new AttributeValue("")));
    e.addAttributeTemplate(new AttributeTemplate("description","String",false,true,new AttributeValue("")));
    a = new AttributeTemplate("objectclass","String",true,true);
    a.addValue(new AttributeValue("top"));
    a.addValue(new AttributeValue("organizationalUnit"));
    e.addAttributeTemplate(a);

    entryTemplates.add(e);
    
    // create simpleOrganization template
    e = new EntryTemplate("simpleOrganization");
    e.setRDN("o");
    e.addAttributeTemplate(new AttributeTemplate("o","String",false,true,new AttributeValue("")));
    e.addAttributeTemplate(new AttributeTemplate("description","String",false,true,new AttributeValue("")));
    a = new AttributeTemplate("objectclass","String",true,true);
    a.addValue(new AttributeValue("top"));
    a.addValue(new AttributeValue("organization"));
    e.addAttributeTemplate(a);

    entryTemplates.add(e);

  }
  
  /**
   * Returns the live vector; direct edits through it are saved only when a save runs.
   */
  public Vector getEntryTemplates() {
    return entryTemplates;
  }

  /**
   * Appends without checking for duplicates, then rewrites the whole file.
   */
  public void addEntryTemplate(EntryTemplate et) throws IOException {
    entryTemplates.add(et);
    savePreferences();
  }

  public void deleteEntryTemplate(EntryTemplate et) throws IOException {
    // Vector.remove uses equals and removes only the first match; if nothing matches, the file is
    // still rewritten unchanged.
    entryTemplates.remove(et);
    savePreferences();
  }

}
