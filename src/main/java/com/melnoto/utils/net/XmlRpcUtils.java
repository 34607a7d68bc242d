/*
 * Sends XML-RPC calls to a URI with the Apache XML-RPC client and reports any failure as an
 * XmlRpcException.
 */
package com.melnoto.utils.net;

import com.melnoto.utils.net.http.HttpsProtocolFactory;

import java.net.URI;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcClient;

public class XmlRpcUtils {

  static {
    // Runs once when the class loads, so SSL setup is done before any execute call opens a
    // connection.
    HttpsProtocolFactory.initializeSSL();
  }

  public static Object execute(URI uri, String methodName) throws XmlRpcException {
    // Sends an empty parameter list for remote methods that take no arguments.
    return execute(uri, methodName, new Vector());
  }

  public static Object execute(URI uri, String methodName, Vector params) throws XmlRpcException {
    Object result = null;
    try {
      XmlRpcClient client = new XmlRpcClient(uri.toURL());
      // Credentials embedded in the URI as user:password are sent as basic authentication
      if (uri.getUserInfo() != null) {
        String authInfo[] = uri.getUserInfo().split(":");
        client.setBasicAuthentication(authInfo[0], authInfo[1]);
      }
      result = client.execute(methodName, params);
    }
    catch (Exception ex) {
      // Exceptions from URL conversion, authentication setup and the remote call are all wrapped,
      // so callers handle one checked type.
      throw new XmlRpcException(ex);
    }
    return result;
  }

  public static void main(String[] args) throws Exception {
    // A first command-line argument, if given, replaces the default endpoint.
    URI uri = new URI(args.length > 0 ? args[0] : "http://192.168.96.215:4319/RPC2");
    Vector params = new Vector();

    XmlRpcUtils.execute(uri, "bootstrap.engine.upgrade", params);
  }
}

// ----- EOF --------------------------------------------------------------
