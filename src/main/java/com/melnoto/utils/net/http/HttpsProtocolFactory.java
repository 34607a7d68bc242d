package com.melnoto.utils.net.http;

import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;

/**
 * Registers the https protocol with commons-httpclient, over the JVM's default SSL context.
 */
public class HttpsProtocolFactory
{
	private static boolean initialized = false;

	public static synchronized void initializeSSL()
	{
		if (!initialized)
		{
			Protocol.registerProtocol("https", new Protocol("https", new SSLProtocolSocketFactory(), 443));
			initialized = true;
		}
	}
}
