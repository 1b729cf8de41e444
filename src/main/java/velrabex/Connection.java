package velrabex;

import com.sun.net.ssl.internal.ssl.Provider;

import java.awt.Component;
import java.security.Security;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSchema;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPModification;
import netscape.ldap.LDAPModificationSet;
import netscape.ldap.LDAPObjectClassSchema;
import netscape.ldap.LDAPRebind;
import netscape.ldap.LDAPRebindAuth;
import netscape.ldap.LDAPReferralException;
import netscape.ldap.LDAPSchema;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.LDAPv3;
import netscape.ldap.factory.JSSESocketFactory;

/**
 * This class represents an LDAP connection. It holds the connection info and
 * the bind DN and password, and maintains the LDAP connection temporarily.
 * When the user connects, a new LDAPConnection object is created and used.
 */
public class Connection implements LDAPRebind
{
  /**
   * default constructor; creates a new object
   *
   * @param ci connection info
   * @param dn initial bind DN
   * @param pw initial bind password
   */
  public Connection (ConnectionInfo ci, String dn, String pw)
  {
    this.ci = ci;
    // When the user is prompted, the bind DN and password passed in win; otherwise the values
    // stored in the connection info are used and the arguments are ignored.
    this.bindDN = ci.promptForBindInfo()? dn : ci.getBindDN();
    this.password = ci.promptForBindInfo()? pw : ci.getPassword();
  }

  /**
   * Initialize the SSL classes
   */
  private static void initSSL ()
  {
    // The trust store property and the provider are process wide, so they are set once per JVM;
    // later calls return at once.
    if (sslInitialized)
      return;

    // determine the truststore location from the home directory
    System.setProperty ("javax.net.ssl.trustStore",
                        System.getProperty ("user.home") +
                        System.getProperty ("file.separator") +
                        ".keystore");

    // load provider
    Security.addProvider (new Provider());
    // This flag is set without locking, so two first calls made at the same moment may both add
    // the provider.
    sslInitialized = true;
  }

  /**
   * This method establishes an LDAP connection and binds. It searches the top level, using
   * NO_ATTRS, and returns a tree node containing the first search result, with
   * the user object as a new velrabex.Entry object. This method also fills up the
   * LDAP schema, and hence can be long running.
   *
   * @param window window whose status bar and component are used
   * @throws LDAPException on LDAP error
   return the first search result node, or null if none was retrieved
   */
  public DefaultMutableTreeNode connect (TopLevelWindow window) throws LDAPException
  {
    DefaultMutableTreeNode root = null;
    // Referrals are counted rather than followed per entry, so the user sees one message with a
    // total instead of one dialog each.
    int numReferrals = 0;
    Component frame = window.getComponent();
    // Kept so that modifyEntry and deleteAttributeValues, which take no frame, still have a window
    // for error display.
    mainFrame = frame;

    if (ci.useSSL())
    {
      initSSL();
      JSSESocketFactory jsf = new JSSESocketFactory (null);
      this.ld = new LDAPConnection (jsf);
    }
    else
    {
      this.ld = new LDAPConnection();
    }

    // The options are set before connect and authenticate so that they already apply to the bind
    // and to every search that follows.
    this.ld.setOption (LDAPv3.PROTOCOL_VERSION, new Integer (3));
    this.ld.setOption (LDAPv3.DEREF, new Integer (ci.getAliasDeref()));
    this.ld.setOption (LDAPv3.SIZELIMIT, new Integer (ci.getMaxResults()));
    this.ld.setOption (LDAPv3.TIMELIMIT, new Integer (ci.getClientTimeout()));
    this.ld.setOption (LDAPv3.REFERRALS, new Boolean (ci.followReferrals()));
    // The rebind callback is this object, so referred servers get the same bind DN and password as
    // the main connection.
    if (ci.followReferrals())
      this.ld.setOption (LDAPv3.REFERRALS_REBIND_PROC, this);
    this.ld.connect (this.ci.getHost(), this.ci.getPort());
    // The bind always uses protocol version 3, to match the PROTOCOL_VERSION option set above.
    this.ld.authenticate (3 /* version */, bindDN, password);

    // Search: a base search on the suffix, with filter objectclass=*,
    // and no attributes means retrieve top level DNs
    LDAPSearchResults results = ld.search (this.ci.getBaseDN(), LDAPv3.SCOPE_BASE /* scope */,
                                          "(objectclass=*)", Connection.NO_ATTRS /*attrs*/,
                                          false /*attrsOnly*/);

    // get the first result; it'll be the top level suffix
    if (results.hasMoreElements())
    {
      // Only the first result is read; a base scope search returns the base entry or nothing.
      try
      {
        LDAPEntry entry = results.next();
        root = new DefaultMutableTreeNode(new velrabex.Entry (this, entry.getDN()));
      }
      catch (LDAPReferralException ex)
      {
        // Assume we did not get the entry and don't attempt to show it
        numReferrals++;
      }
      catch (LDAPException le)
      {
        // warn of size / time limit exceeded
        if (frame != null)
          if (le.getLDAPResultCode() == LDAPException.TIME_LIMIT_EXCEEDED)
            MainFrame.showWarning (frame, "The specified time limit for the search has expired, results are incomplete");
          else if (le.getLDAPResultCode() == LDAPException.SIZE_LIMIT_EXCEEDED)
            MainFrame.showInfo (frame, "Number of search results exceeded specified size limit, some results were not retrieved");
          else
            MainFrame.showWarning (frame, le.errorCodeToString() +
                              ", some results may not have been retrieved");
      }
    }

    // notify of referrals if any
    if (numReferrals > 0)
      MainFrame.showInfo (frame, numReferrals + " entry referrals were encountered and ignored");

    // fetch schema; while we have a status bar, let's update it
    this.schema = new LDAPSchema();
    // The schema is fetched during connect, so later schema lookups that reach initSchema find it
    // loaded and do not go back to the server.
    window.setStatusBar("Fetching directory schema...");
    initSchema();
    window.setStatusBar("Schema fetched");
    // Null when the base search returned no entry or only a referral; the schema is still fetched
    // in that case.
    return root;
  }


  /**
   * fetches entries immediately below specified node into the node. The
   * caller may then add the nodes to a tree structure.
   *
   * @param parent tree node to fetch under
   * @param frame parent frame for message display
   return number of entries fetched
   */
  public int fetchChildren (DefaultMutableTreeNode parent, Component frame)
  {
    // nothing to fetch under a missing node
    if (parent == null)
      return 0;

    // The node's user object must be an velrabex Entry, or this cast throws ClassCastException.
    Entry pEntry = (Entry)parent.getUserObject();
    int ctr = 0;
    int numReferrals = 0;
    LDAPSearchResults results;

    try
    {
      // a search for child DNs is one level below
      results = ld.search (pEntry.getDN(), LDAPv3.SCOPE_ONE /* scope */,
                            "(objectclass=*)", Connection.NO_ATTRS /*attrs*/,
                            false /*attrsOnly*/);

      // get the results into tree nodes
      while (results.hasMoreElements())
      {
        try
        {
          LDAPEntry entry = results.next();
          // The count covers only entries actually turned into nodes; referrals and failed reads
          // are not counted.
          ctr++;
          DefaultMutableTreeNode node =
            new DefaultMutableTreeNode(new velrabex.Entry (this, entry.getDN()));
          // Each child gets a placeholder node so the tree shows it as expandable before its own
          // children are fetched.
          node.add (new DefaultMutableTreeNode (new velrabex.Entry (this,
                                         "cn=NoDescendants")));
          parent.add (node);
        }
        catch (LDAPReferralException ex)
        {
          numReferrals++;  // ignore refrerrals
        }
        catch (LDAPException le)
        {
          // warn of size / time limit exceeded
          if (frame != null)
            if (le.getLDAPResultCode() == LDAPException.TIME_LIMIT_EXCEEDED)
              MainFrame.showWarning (frame, "The specified time limit for the search has expired, results are incomplete");
            else if (le.getLDAPResultCode() == LDAPException.SIZE_LIMIT_EXCEEDED)
              MainFrame.showInfo (frame, "Number of search results exceeded specified size limit, some results were not retrieved");
            else
              MainFrame.showError (frame, le.errorCodeToString() +
                            ", some results may not have been retrieved");
        }
      } // loop through all search results

      // notify of referrals if any
      if (numReferrals > 0)
        MainFrame.showInfo (frame, numReferrals + " entry referrals were encountered and ignored");
    } // search for immediate children and get'em
    catch (LDAPException lex)
    {
      // A failed search still falls through to mark the children as fetched, so this node is not
      // searched again on its own.
      MainFrame.showError (frame, "LDAP search error: " +
                  lex.errorCodeToString());
    }

    // previously unknown; now known, and present
    pEntry.setChildrenFetched (true);

    return ctr;
  }


  /**
   * This method fetches the complete entry specified by the given DN.
   *
   * @param dn DN to fetch
   * @param frame parent window for message display
   * return LDAP entry object, or null if failed
   */
  public LDAPEntry getEntry (String dn, Component frame)
  {
    LDAPEntry entry = null;
    try
    {
      // Reads every attribute of the entry; null is returned after any failure, once the message
      // has been shown.
      entry = ld.read (dn);
    }
    catch (LDAPException e)
    {
      // Each common failure gets its own message; any other code is shown through
      // errorCodeToString.
      if (e.getLDAPResultCode() == LDAPException.NO_SUCH_OBJECT)
        MainFrame.showError (frame, "Retrieval failed, entry does not exist");
      else if (e.getLDAPResultCode() == LDAPException.LDAP_PARTIAL_RESULTS) // LDAPv2 referral
        MainFrame.showError (frame, "Retrieval failed, entry served by a different LDAP server");
      else if (e.getLDAPResultCode() == LDAPException.INSUFFICIENT_ACCESS_RIGHTS)
        MainFrame.showError (frame, "Retrieval failed, insufficient access rights");
      else if (e.getLDAPResultCode() == LDAPException.TIME_LIMIT_EXCEEDED)
        MainFrame.showError (frame, "Retrieval failed, operation time limit was exceeded");
      else
        MainFrame.showError (frame, "Retrieval failed: " + e.errorCodeToString());
    }

    return entry;
  }

  /**
   * This method adds a new entry with the given attributes and values.
   * The "dn" attribute is skipped.
   *
   * @param dn DN of the entry
   * @param newAttrs attribute names, with equal names adjacent
   * @param newValues values parallel to newAttrs
   * @param ignoreEmptyValues true if empty values must be skipped
   * @param frame parent frame for message display
   * @return true if successful
   */
  public boolean addEntry (String dn, Vector newAttrs, Vector newValues,
                           boolean ignoreEmptyValues, Component frame)
  {
    boolean success = false;
    try
    {
      LDAPAttributeSet attrSet = new LDAPAttributeSet();
      LDAPAttribute attr = null;
      // Values of one attribute must sit next to each other in newAttrs; a name that shows up
      // again later starts a second attribute with the same name in the set.
      for (int i = 0; i < newAttrs.size(); i++)
      {
        String name = (String)newAttrs.get (i);
        AttributeValue val = (AttributeValue)newValues.get (i);
        if (name.equals ("dn"))
          continue;
        if (!ignoreEmptyValues || !val.isEmpty())
        {
            // The first value that is kept creates the attribute; later values of the same name
            // are added to it.
            if (attr == null)
            {
              if (val.isBinary())
                attr = new LDAPAttribute (name, val.getByteValue());
              else attr = new LDAPAttribute (name, val.getStringValue());
            }
            else
            {
              if (val.isBinary())
                attr.addValue (val.getByteValue());
              else attr.addValue (val.getStringValue());
            }
        }

        // The attribute is closed when the next name differs or the list ends. For names a, a, b
        // the set gets a with two values, then b with one.
        if (attr != null && (i + 1 == newAttrs.size() ||
                             !attr.getName().equals(newAttrs.get (i + 1))))
        {
          attrSet.add (attr);
          // Resetting here lets the next name start a fresh attribute; if every value of a name
          // was skipped as empty, nothing is added for that name.
          attr = null; // next attribute is different
        }
      }

      LDAPEntry newEntry = new LDAPEntry (dn, attrSet);
      // Nothing is sent to the server until the whole attribute set has been built.
      ld.add (newEntry);
      success = true;
    }
    catch (LDAPException le)
    {
      MainFrame.showError (frame, "Add entry error: " + le.errorCodeToString());
    }

    return success;
  }


  /**
   * This method modifies this entry using the given attributes and values.
   *
   * @param dn DN of the entry
   */
  public boolean modifyEntry (String dn, Vector origAttrs, Vector origValues,
                              Vector fullAttrs, Vector fullValues,
                              Vector newAttrs, Vector newValues,
                              boolean ignoreEmptyValues)
  {
    boolean success = false;
    try
    {
      LDAPModificationSet mods = new LDAPModificationSet();
      LDAPAttribute attr = null;
      // Each attribute in the new list replaces all values on the server with the values gathered
      // here, which follows the same adjacency rule as addEntry.
      for (int i = 0; i < newAttrs.size(); i++)
      {
        String name = (String)newAttrs.get (i);
        AttributeValue val = (AttributeValue)newValues.get (i);
        if (!ignoreEmptyValues || !val.isEmpty())
        {
          if (attr == null)
          {
            if (val.isBinary())
              attr = new LDAPAttribute (name, val.getByteValue());
            else attr = new LDAPAttribute (name, val.getStringValue());
          }
          else
          {
            if (val.isBinary())
              attr.addValue (val.getByteValue());
            else attr.addValue (val.getStringValue());
          }
        }

        if (attr != null)
          if (i + 1 == newAttrs.size() ||
              !attr.getName().equals(newAttrs.get (i + 1)))
          {
            // REPLACE sends the full value list for the attribute, so values left out of newValues
            // are removed from the server.
            mods.add (LDAPModification.REPLACE, attr);
            attr = null; // next attribute is different
          }
      }

      // Holds the last name deleted, so repeated adjacent names from origAttrs produce only one
      // DELETE.
      String lastAdded = "";
      for (int i = 0; i < origAttrs.size(); i++)
      {
        String name = (String)origAttrs.get (i);
        // An attribute is deleted only when it was in the original entry, is gone from the new
        // list, and fullAttrs still names it.
        if (!newAttrs.contains (name) && fullAttrs.contains (name))
        {
          if (lastAdded.equals (name)) // already present, no need to delete
            continue;

          // removed attribute: delete all its values
          mods.add (LDAPModification.DELETE, new LDAPAttribute (name));
          // A DELETE with no values removes every value, so one modification per name is enough.
          lastAdded = name;  // if multiple, we just delete all
        }
      }

      // only modify when there is something to change
      if (mods.size() > 0)
        ld.modify (dn, mods);
      // Counted as success even when nothing had to change and no request was sent.
      success = true;
    }
    catch (LDAPException le)
    {
      // There is no frame parameter, so the frame saved by connect is used; it is null if connect
      // was never called.
      MainFrame.showError (mainFrame, "Entry modification error: " + le.errorCodeToString());
    }

    return success;
  }

  /**
   * This reomves the input entry and all it's descendants from
   * the LDAP server.
   *
   * @param dn DN of the entry
   * @param frame parent frame for display
   */
  public boolean deleteEntry (String dn, Component frame)
  {
    // The children are removed depth first before the entry, because the server will not delete an
    // entry that still has children.
    int numReferrals = 0;
    boolean success = false;

    // first recurse thru all children.
    try
    {
      LDAPSearchResults results = ld.search (dn, LDAPv3.SCOPE_ONE,
                              "(objectclass=*)", NO_ATTRS, false /* attr only */);

      // delete each child
      while (results.hasMoreElements())
      {
        try
        {
          LDAPEntry entry = results.next();
          // The child's own result is not checked here; a failed child is reported through its own
          // messages, and the parent delete that follows will then fail too.
          deleteEntry (entry.getDN(), frame);
        }
        catch (LDAPReferralException ex)
        {
          numReferrals++;  // ignore refrerrals
        }
        catch (LDAPException le)
        {
          // warn of size / time limit exceeded
          if (le.getLDAPResultCode() == LDAPException.TIME_LIMIT_EXCEEDED)
            MainFrame.showWarning (frame, "The specified time limit for a descendant search has expired, some entries may not be deleted");
          else if (le.getLDAPResultCode() == LDAPException.SIZE_LIMIT_EXCEEDED)
            MainFrame.showInfo (frame, "Number of descendant search results exceeded specified limit, some entries may not be deleted");
          else
            MainFrame.showError (frame, le.errorCodeToString() +
                          ", some entries may not be deleted");
        }
      } // loop through all search results

      // notify of referrals
      if (numReferrals > 0)
        MainFrame.showInfo (frame, numReferrals + " descendant referrals were encounter, some entries will not be deleted");
    }
    catch (LDAPException lex)
    {
      MainFrame.showError (frame, "LDAP descendant search error: " + lex.errorCodeToString() +
                           ", some entries may not be deleted");
    }

    // now delete the entry itself
    try
    {
      // This is tried even when the child search failed, so an entry with no children can still be
      // deleted.
      this.ld.delete (dn);
      success = true;
    }
    catch (LDAPException le)
    {
      MainFrame.showError (frame, "Entry deletion failed, LDAP error: " + le.errorCodeToString());
    }

    return success;
  }

  /**
   * This method deletes specified attribute values, or all values of an
   * attribute. This method shows its own messages
   *
   * @param dn DN whose values are being deleted
   * @param attrs array of attributes to be deleted. These must have values, or
   * be removed using values == null, and noValAttrs != null
   * @param vals array parallel to attrs array, of values for each attribute
   * @param noValAttrs attribute names whose values must be removed
   */
  public void deleteAttributeValues (String dn, String[] attrs,
                                     AttributeValue[] vals, String[] noValAttrs)
  {
    try
    {
      LDAPModificationSet mods = new LDAPModificationSet();
      for (int i = 0; i < attrs.length; i++)
      {
        LDAPAttribute la;
        // With vals null every named attribute loses all its values; otherwise vals must be as
        // long as attrs and each entry removes one value.
        if (vals == null) // no values supplied
          la = new LDAPAttribute (attrs[i]);
        else
        {
          if (vals[i].isBinary())
            la = new LDAPAttribute (attrs[i], vals[i].getByteValue());
          else la = new LDAPAttribute (attrs[i], vals[i].getStringValue());
        }
        mods.add (LDAPModification.DELETE, la);
      }

      // add the other attributes with no values
      for (int i = 0; noValAttrs != null && i < noValAttrs.length; i++)
      {
        mods.add (LDAPModification.DELETE,
                    new LDAPAttribute (noValAttrs[i]));
      }

      // All deletions go out in one modify request, so the server applies all of them or none.
      ld.modify (dn, mods);
    }
    catch (LDAPException le)
    {
      // Uses the frame saved by connect, because this method gets none.
      MainFrame.showError (mainFrame, "Attribute value deletion error: " + le.errorCodeToString());
    }
  }


  /**
   * @return a vector of child dns, or an empty vector if no children are present
   */
  public Vector getChildDNs (String dn, Component frame)
  {
    LDAPSearchResults results = null;
    int numReferrals = 0;
    Vector kids = new Vector();

    // search the immediate children. Referrals are ignored, only counted
    try
    {
      // attrsOnly is true and only "1.1" is asked for, so just the DNs come back; no attribute
      // data is sent.
      results = ld.search (dn, LDAPv3.SCOPE_ONE,
                              "(objectclass=*)", NO_ATTRS, true /* attr only */);

      // collect the child DNs
      while (results.hasMoreElements())
      {
        try
        {
          String kidDN = results.next().getDN();
          kids.add (kidDN);
        }
        catch (LDAPReferralException ex)
        {
          numReferrals++;  // ignore refrerrals
        }
        catch (LDAPException le)
        {
          // warn of size / time limit exceeded
          if (le.getLDAPResultCode() == LDAPException.TIME_LIMIT_EXCEEDED)
            MainFrame.showWarning (frame, "The specified time limit for the search has expired, results are incomplete");
          else if (le.getLDAPResultCode() == LDAPException.SIZE_LIMIT_EXCEEDED)
            MainFrame.showInfo (frame, "Number of search results exceeded specified size limit, some results were not retrieved");
          else
            MainFrame.showError (frame, le.errorCodeToString() +
                        ", some results may not have been retrieved");
        }
      } // looping over search results
    }
    catch (LDAPException lex)
    {
      MainFrame.showError (frame, "LDAP search error: " +
                  lex.errorCodeToString());
    }

    // notify if any were not considered
    if (numReferrals > 0)
      MainFrame.showInfo (frame, numReferrals + " entry referrals were encountered and ignored");

    // Never null; it is empty when the search fails or there are no children.
    return kids;
  }


  /**
   * This method searches the LDAP directory, and returns the search results,
   * or null.
   *
   * @param baseDN DN to search under
   * @param scope as specified in LDAPv3 interface
   * @param filter search filter to be used
   * @param attrs attributes to be returned, null array returns all attributes
   * @param attrsOnly true if only attribute name needs to be returned
   * @param frame parent frame for message display
   *
   * return LDAPSearchResults object, or null if exceptions were encountered
   */
  public LDAPSearchResults search (String baseDN, int scope, String filter,
                                    String[] attrs, boolean attrsOnly, Component frame)
  {
    LDAPSearchResults results = null;

    try
    {
      // The search is only started here; errors on single results come up later, when the caller
      // iterates.
      results = ld.search (baseDN, scope, filter, attrs, attrsOnly);
    }
    catch (LDAPException lex)
    {
      MainFrame.showError (frame, "LDAP search error: " +
                  lex.errorCodeToString());
    }

    return results;
  }


  /**
   * This method disconnects the current connection, if connected.
   *
   * @param frame parent frame for message display
   */
  public void disconnect (Component frame)
  {
    // A connection that was never opened, or was already closed, is skipped without a message.
    if (this.ld != null && this.ld.isConnected())
    {
      try
      {
        ld.disconnect();
      }
      catch (LDAPException le)
      {
        MainFrame.showError (frame, "LDAP disconnect error: " + le.errorCodeToString());
      }
    }
  }


  /**
   * This method renames this entry using the given RDN.
   *
   * @param entryDN DN of entry to be modified
   * @param newRDN new rdn to be used
   * @param deleteOldRDN true if old rdn must be deleted
   * @param frame parent frame for message display
   *
   * @return true if rename was successful
   */
  public boolean renameEntry (String entryDN, String newRDN, boolean deleteOldRDN, Component frame)
  {
    boolean success = false;

    // Does nothing and returns false when not connected, and no message is shown in that case.
    if (this.ld != null && this.ld.isConnected())
    {
      try
      {
        ld.rename (entryDN, newRDN, deleteOldRDN);
        success = true;
      }
      catch (LDAPException le)
      {
        MainFrame.showError (frame, "LDAP rename error: " + le.errorCodeToString());
      }
    }

    return success;
  }

  /**
   * This method attempts a temporary connection to an LDAP server, and retrieves
   * its top level DNs
   *
   * @param host LDAP host
   * @param port TCP port on LDAP host
   * @param bindDN bind DN to be used on this connection
   * @param password bind password
   * @param frame parent window, required for error display
   *
   * return Object array of String, being top level DNs on the server, or null if failed
   */
  public synchronized static Object[] getTopLevelDNs (String host, int port,
                  String bindDN, String password, boolean useSSL, Component frame)
  {
    // Stays null if the search returns no entry or fails.
    String dns[] = null;
    // fetch all naming contexts
    String[] attrs = { "namingContexts" };
    // A separate short lived connection, used before a Connection object exists; it takes no
    // timeout, size or referral options. It is declared here so a failed bind or search closes it.
    LDAPConnection ld = null;

    try
    {
      if (useSSL)
      {
        Connection.initSSL();
        JSSESocketFactory jsf = new JSSESocketFactory (null);
        ld = new LDAPConnection (jsf);
      }
      else
      {
        ld = new LDAPConnection();
      }
      // The null, null arguments connect without binding; authenticate binds right after.
      ld.connect (host, port, null, null);
      ld.authenticate (3 /* version */, bindDN, password);
      // A base search on the empty DN reads the root DSE, whose namingContexts list the server's
      // top level suffixes.
      LDAPSearchResults results = ld.search ("", LDAPv3.SCOPE_BASE,
                            "(objectclass=*)", attrs, false /* types only */);

      // return result
      while (results.hasMoreElements()) {
        LDAPEntry rootEntry = results.next();
        // A root DSE without namingContexts, e.g. hidden from the bound user, leaves dns null.
        LDAPAttribute namingContexts = rootEntry.getAttribute ("namingcontexts");
        if (namingContexts != null)
          dns = namingContexts.getStringValueArray();
      }

      // disconnect
      ld.disconnect();
    }
    catch (LDAPException le)
    {
      try
      {
        if (ld != null)
          ld.disconnect();
      }
      catch (LDAPException de)
      {
      }
      MainFrame.showError (frame, "LDAP error: " +
                      le.errorCodeToString());
     }

     // The String array is returned as an Object array, so callers read its elements as Strings.
     return dns;
  }

  /**
   * Referral login starts here
   */
  public LDAPRebindAuth getRebindAuthentication (String host, int port)
  {
    // Host and port are ignored; every referred server is given the same credentials.
    return new LDAPRebindAuth (bindDN, password);
  }


  /**
   * Initializes schema object
   *
   * @exception LDAPException - on object fetch error
   */
  private void initSchema() throws LDAPException
  {
    // Called lazily by the schema getters as well as by connect, so the fetch runs at most once
    // per Connection.
    if (this.schemaFetched == false)
    {
      this.schema.fetchSchema (this.ld);
      this.schemaFetched = true;
    }
  }

  /**
   * This method returns an enumeration of class names in the schema.
   *
   * @param frame window for error display
   * @return enumeration of objectclass names in schema, or an empty enumeration on error
   */
  public Enumeration getObjectClassNames (Component frame)
  {
    if (this.ld != null && this.ld.isConnected())
    {
      try
      {
        this.initSchema();
        return this.schema.getObjectClassNames();
      }
      catch (LDAPException le)
      {
        MainFrame.showError (frame, "Schema access error: " +
                    le.errorCodeToString());
      }
    }

    // Not connected or a fetch error both give an empty enumeration, so callers can iterate
    // without a null check.
    return new Vector().elements();
  }


  /**
   * This method returns the schema for the input class name.
   *
   * @param frame window for error display
   * @param className name of the class
   * @return schema for class, or null on error
   */
  public LDAPObjectClassSchema getObjectClassSchema (Component frame, String className)
  {
    if (this.ld != null && this.ld.isConnected())
    {
      try
      {
        this.initSchema();
        return this.schema.getObjectClass (className);
      }
      catch (LDAPException le)
      {
        MainFrame.showError (frame, "Schema access error: " +
                    le.errorCodeToString());
      }
    }

    return null;
  }

  /**
   * This method returns an enumeration of attribute names in the schema.
   *
   * @param frame window for error display
   * @return enumeration of attribute names in schema, or an empty enumeration on error
   */
  public Enumeration getAttributeNames (Component frame)
  {
    if (this.ld != null && this.ld.isConnected())
    {
      try
      {
        this.initSchema();
        return this.schema.getAttributeNames();
      }
      catch (LDAPException le)
      {
        MainFrame.showError (frame, "Schema access error: " +
                    le.errorCodeToString());
      }
    }

    return new Vector().elements();
  }


  /**
   * This method returns the schema for the input attribute.
   *
   * @param frame window for error display
   * @param attrName name of the attribute
   * @return schema for attribute, or null on error
   */
  public LDAPAttributeSchema getAttributeSchema (Component frame, String attrName)
  {
    if (this.ld != null && this.ld.isConnected())
    {
      try
      {
        this.initSchema();
        return this.schema.getAttribute (attrName);
      }
      catch (LDAPException le)
      {
        MainFrame.showError (frame, "Schema access error: " +
                    le.errorCodeToString());
      }
    }

    return null;
  }


  /**
   * This method returns the syntax type for the input attribute.
   *
   * @param attrName name of the attribute
   * @return syntax for attribute, or 0 on error
   */
  public int getAttributeSyntax (String attrName)
  {
    // Zero means the attribute was not found or the schema was not loaded; the catch swallows the
    // resulting exceptions.
    int syntax = 0;

    try
    {
      syntax = this.schema.getAttribute (attrName).getSyntax();
    }
    catch (Exception e)
    {
    }

    return syntax;
  }

  /**
   * This method returns true if the attribute is single valued, or false if
   * multi valued or attribute cannot be found in schema.
   *
   * @param attrName name of the attribute
   * return true if single valued attribute, false otherwise
   */
  public boolean isAttributeSingleValued (String attrName)
  {
    try
    {
      // An unknown attribute or an unloaded schema throws here and ends up as false, so unknown
      // attributes count as multi valued.
      return this.schema.getAttribute (attrName).isSingleValued();
    }
    catch (Exception e)
    {
    }

    return false;
  }

  private static boolean sslInitialized = false;
  private ConnectionInfo ci;
  private LDAPConnection ld;
  private LDAPSchema schema;
  private boolean schemaFetched = false;
  private String bindDN, password;
  private Component mainFrame; // for displaying async errors during search

  /**
   * "1.1" is the LDAP special attribute list asking for no attributes, so searches return DNs
   * only.
   */
  public static final String NO_ATTRS[] = { "1.1" };
}
