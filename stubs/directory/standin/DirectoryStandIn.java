/*
 * Stand-in for the LDAP server that the browser is the client of: the UnboundID in-memory
 * directory server, listening on 127.0.0.1 with plain LDAP and LDAPS, loaded with sample.ldif.
 * It is compiled for the tests and the README's server command only; the program does not ship it.
 */
package standin;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.schema.Schema;
import com.unboundid.ldif.LDIFReader;
import com.unboundid.util.ssl.KeyStoreKeyManager;
import com.unboundid.util.ssl.SSLUtil;

public class DirectoryStandIn
{
	public static final String BASE_DN = "dc=example,dc=com";
	public static final String BIND_DN = "cn=Directory Manager";
	public static final String PASSWORD = "secret";
	private static final String STORE_PASSWORD = "changeit";

	/**
	 * Usage: DirectoryStandIn [LDAP port [LDAPS port [key store folder]]], by default 10389, 10636
	 * and target/standin. The server's certificate is written there as server.cer.
	 */
	public static void main(String[] args) throws Exception
	{
		int port = (args.length > 0) ? Integer.parseInt(args[0]) : 10389;
		int sslPort = (args.length > 1) ? Integer.parseInt(args[1]) : 10636;
		File folder = new File((args.length > 2) ? args[2] : "target/standin");
		start(port, sslPort, folder);
		System.out.println("Directory stand-in on 127.0.0.1: LDAP port " + port + ", LDAPS port " + sslPort
				+ "; base DN " + BASE_DN + ", bind DN " + BIND_DN + ", password " + PASSWORD
				+ "; server certificate " + new File(folder, "server.cer"));
		Thread.currentThread().join();
	}

	/**
	 * Start the server on 127.0.0.1, making the LDAPS key store in the folder if it is not there.
	 */
	public static InMemoryDirectoryServer start(int port, int sslPort, File folder) throws Exception
	{
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BASE_DN);
		config.addAdditionalBindCredentials(BIND_DN, PASSWORD);
		config.setSchema(schema());

		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		SSLUtil ssl = new SSLUtil(new KeyStoreKeyManager(keyStore(folder), STORE_PASSWORD.toCharArray(),
				"JKS", "server"), null);
		List<InMemoryListenerConfig> listeners = new ArrayList<InMemoryListenerConfig>();
		listeners.add(InMemoryListenerConfig.createLDAPConfig("LDAP", loopback, port, null));
		listeners.add(InMemoryListenerConfig.createLDAPSConfig("LDAPS", loopback, sslPort,
				ssl.createSSLServerSocketFactory(), null));
		config.setListenerConfigs(listeners);

		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		server.importFromLDIF(true, new LDIFReader(DirectoryStandIn.class.getResourceAsStream("sample.ldif")));
		server.startListening();
		return server;
	}

	/**
	 * The definitions of RFC 2307 that the sample data and the built-in templates use; posixAccount
	 * is structural here, as the program's simplePosixAccount template, top and posixAccount alone,
	 * needs.
	 */
	private static final String[] NIS_TYPES = {
		"( 1.3.6.1.1.1.1.0 NAME 'uidNumber' EQUALITY integerMatch SYNTAX 1.3.6.1.4.1.1466.115.121.1.27 SINGLE-VALUE )",
		"( 1.3.6.1.1.1.1.1 NAME 'gidNumber' EQUALITY integerMatch SYNTAX 1.3.6.1.4.1.1466.115.121.1.27 SINGLE-VALUE )",
		"( 1.3.6.1.1.1.1.2 NAME 'gecos' EQUALITY caseIgnoreIA5Match SYNTAX 1.3.6.1.4.1.1466.115.121.1.26 SINGLE-VALUE )",
		"( 1.3.6.1.1.1.1.3 NAME 'homeDirectory' EQUALITY caseExactIA5Match SYNTAX 1.3.6.1.4.1.1466.115.121.1.26 SINGLE-VALUE )",
		"( 1.3.6.1.1.1.1.4 NAME 'loginShell' EQUALITY caseExactIA5Match SYNTAX 1.3.6.1.4.1.1466.115.121.1.26 SINGLE-VALUE )",
		"( 1.3.6.1.1.1.1.12 NAME 'memberUid' EQUALITY caseExactIA5Match SYNTAX 1.3.6.1.4.1.1466.115.121.1.26 )" };
	private static final String[] NIS_CLASSES = {
		"( 1.3.6.1.1.1.2.0 NAME 'posixAccount' SUP top STRUCTURAL MUST ( cn $ uid $ uidNumber $ gidNumber $ homeDirectory ) MAY ( userPassword $ loginShell $ gecos $ description ) )",
		"( 1.3.6.1.1.1.2.2 NAME 'posixGroup' SUP top STRUCTURAL MUST ( cn $ gidNumber ) MAY ( userPassword $ memberUid $ description ) )" };

	/**
	 * The standard schema and RFC 2307's, with objectClasses and attributeTypes made user
	 * attributes: the client SDK reads the subschema entry asking only for "*", as the servers of
	 * its day answered.
	 */
	static Schema schema() throws Exception
	{
		Entry entry = Schema.getDefaultStandardSchema().getSchemaEntry().duplicate();
		String[] types = entry.getAttributeValues("attributeTypes");
		for (int i = 0; i < types.length; i++)
			if (types[i].contains("'objectClasses'") || types[i].contains("'attributeTypes'"))
				types[i] = types[i].replace(" USAGE directoryOperation", "");
		entry.setAttribute("attributeTypes", types);
		entry.addAttribute("attributeTypes", NIS_TYPES);
		entry.addAttribute("objectClasses", NIS_CLASSES);
		return new Schema(entry);
	}

	/**
	 * A self-signed certificate for localhost and 127.0.0.1, made with the JDK's keytool, and its
	 * certificate exported to server.cer for the client's trust store.
	 */
	public static File keyStore(File folder) throws Exception
	{
		File store = new File(folder, "server.jks");
		if (store.exists())
			return store;
		folder.mkdirs();
		keytool("-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
				"-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "JKS",
				"-keystore", store.getPath(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD);
		keytool("-exportcert", "-alias", "server", "-keystore", store.getPath(), "-storepass", STORE_PASSWORD,
				"-file", new File(folder, "server.cer").getPath());
		return store;
	}

	public static void keytool(String... args) throws Exception
	{
		List<String> command = new ArrayList<String>();
		command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool");
		for (String arg : args)
			command.add(arg);
		Process p = new ProcessBuilder(command).inheritIO().start();
		if (p.waitFor() != 0)
			throw new IllegalStateException("keytool failed: " + command);
	}
}
