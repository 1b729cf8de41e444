/*
 * Holds the editable settings for one LDAP server connection, each with a plain getter and setter.
 * Connection reads them on connect: host and port to open the socket, useSSL to choose an SSL
 * socket factory, aliasDeref, maxResults, clientTimeout and followReferrals as LDAP options, and
 * baseDN as the entry for the first search. When promptForBindInfo is true, Connection binds with
 * the DN and password given to its own constructor; otherwise it uses the stored bindDN and
 * password. Those credentials are copied when the Connection is built, so later edits here do not
 * reach it.
 */
package velrabex;

/**
 * This represents connection information, which can be edited. Neither this
 * object, nor the current LDAP connection directly represent a connection.
 */
public class ConnectionInfo
{
  // alias dereferencing
  public static final int NEVER = 0;
  /**
   * Connection passes aliasDeref unchanged as the LDAP DEREF option, so these values follow the
   * protocol's numbering, where searching is 1 and finding is 2.
   */
  public static final int FINDING = 2;
  public static final int SEARCHING = 1;
  public static final int ALWAYS = 3;


  /**
   * The only constructor assigns every field, so the initial values below are always overwritten.
   */
  String name, host;
  /**
   * 389 is the standard plain LDAP port.
   */
  int port = 389;
  String baseDN, bindDN, password;
  boolean promptForBindInfo = false;
  boolean followReferrals = false;
  int aliasDeref = NEVER;
  int maxResults = 0;
  int clientTimeout = 0;
  boolean useSSL = false;

  /**
   * Default constructor
   */
  public ConnectionInfo (String name, String host, int port,
    String baseDN, String bindDN, String password, boolean promptForBindInfo,
    boolean followReferrals, int aliasDeref, int maxResults,
    int clientTimeout, boolean useSSL)
  {
    this.name = name;
    this.host = host;
    this.port = port;
    this.baseDN = baseDN;
    this.bindDN = bindDN;
    this.password = password;
    this.promptForBindInfo = promptForBindInfo;
    this.followReferrals = followReferrals;
    this.aliasDeref = aliasDeref;
    this.maxResults = maxResults;
    this.clientTimeout = clientTimeout;
    this.useSSL = useSSL;
  }
  public String getBaseDN()
  {
    return baseDN;
  }
  public void setBaseDN(String baseDN)
  {
    this.baseDN = baseDN;
  }
  public String getBindDN()
  {
    return bindDN;
  }
  public void setBindDN(String bindDN)
  {
    this.bindDN = bindDN;
  }
  public String getHost()
  {
    return host;
  }
  public void setHost(String host)
  {
    this.host = host;
  }
  public String getName()
  {
    return name;
  }
  public void setName(String name)
  {
    this.name = name;
  }
  public String getPassword()
  {
    return password;
  }
  public void setPassword(String password)
  {
    this.password = password;
  }
  public int getPort()
  {
    return port;
  }
  public void setPort(int port)
  {
    this.port = port;
  }
  public String toString()
  {
    return name;
  }

  /**
   * Builds the copy through the constructor, so the class need not implement Cloneable; string
   * fields are shared, and since strings are immutable, editing one copy never changes the other.
   */
  public Object clone()
  {
    return new ConnectionInfo (this.name, this.host, this.port, this.baseDN,
      this.bindDN, this.password, this.promptForBindInfo, this.followReferrals,
      this.aliasDeref, this.maxResults, this.clientTimeout, this.useSSL);
  }

  public int getAliasDeref () {
      return aliasDeref;
  }

  public void setAliasDeref (int aliasDeref) {
      this.aliasDeref = aliasDeref;
  }

  public int getMaxResults () {
      return maxResults;
  }

  public void setMaxResults (int maxResults) {
      this.maxResults = maxResults;
  }

  public int getClientTimeout () {
      return clientTimeout;
  }

  public void setClientTimeout (int clientTimeout) {
      this.clientTimeout = clientTimeout;
  }

  public boolean followReferrals () {
      return followReferrals;
  }

  public void setFollowReferrals (boolean followReferrals) {
      this.followReferrals = followReferrals;
  }

  public boolean promptForBindInfo () {
      return promptForBindInfo;
  }

  public void setPromptForBindInfo (boolean promptForBindInfo) {
      this.promptForBindInfo = promptForBindInfo;
  }


  public boolean useSSL () {
      return useSSL;
  }

  public void setUseSSL (boolean useSSL) {
      this.useSSL = useSSL;
  }

}
