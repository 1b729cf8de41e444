/*
 * Stand-in for the old JSSE provider class, which left the JDK after Java 8. It bears the name of
 * the JDK's own TLS provider, "SunJSSE", so Security.addProvider in Connection.initSSL finds that
 * name installed and adds nothing: the JDK's own TLS does the work.
 */
package com.sun.net.ssl.internal.ssl;

public final class Provider extends java.security.Provider
{
	public Provider()
	{
		// This registers no services, unlike the old class, which registered TLS ones.
		super("SunJSSE", "1.0", "Stand-in for the JDK's own TLS provider");
	}
}
