/*
 * Checked exception for XML-RPC call failures; two constructors keep the underlying exception as
 * the cause.
 */
package com.melnoto.utils.net;

public class XmlRpcException extends Exception {

  private static final long serialVersionUID = -1L;

  public XmlRpcException(String message) {
    super(message);
  }

  /**
   * XmlRpcUtils.execute uses this form to wrap every failure.
   */
  public XmlRpcException(Exception e) {
    super(e);
  }

  public XmlRpcException(String message, Exception e) {
    super(message, e);
  }
}

// ----- EOF --------------------------------------------------------------
