package com.melnoto.utils.discovery;

/**
 * Constants used by all discovery classes.
 */
public interface DiscoveryConstants {

  /** The param name for the ip address */
  static String PARAM_IP = "ipAddress";

  /** The param name for the user name */
  static String PARAM_USER = "userName";

  /** The param name for the password */
  static String PARAM_PASS = "password";

  /** The param name for the device type */
  static String PARAM_TYPE = "type";

  /** The param name for the list of all the parameters */
  static String PARAMS = "params";

  /** The param name for the number of disks in the device */
  static String PARAM_DISK_COUNT = "diskCount";

  /**
   * Interface fields are implicitly public static final, so these are constants without the
   * modifiers. Key casing differs between entries and map lookups are case-sensitive, so use these
   * constants rather than retyping the strings.
   */
  static String PARAM_NAME = "name";

  static String PARAM_IDENTIFIER = "Identifier";

  static String PARAM_MANUFACTURER = "manufacturer";

  static String PARAM_SERIALNUMBER = "serialnumber";

  static String PARAM_HTTP_PORT = "HTTP_PORT";

  static String PARAM_HTTPS_PORT = "HTTPS_PORT";

  static String PARAM_USERNAME_DESC = "Username_Description";

  static String PARAM_PASSWORD_DESC = "Password_Description";

  static String PARAM_IPADDRESS_DESC = "IPAddress_Description";

  /** The param name for the namespace */
  static String PARAM_NAMESPACE = "cimNamespace";

  /** The param name for the template name */
  static String PARAM_TEMPLATE = "templateName";

  static String CONNECT = "connect";

  static String DISCOVER = "discover";

  /**
   * Fully qualified class name held as a string, not a class reference.
   */
  static String SMIS_DISCOVERY = "mod.sys.smis.discover.SmisDiscovery";

  /** Error codes reported by discovery */
  static String DEVICE_CONNECTION_FAILED = "9001";

  static String NO_DEVICES_FOUND = "9002";

  static String CONNECTION_FAILED = "9003";

  /**
   * Codes are not in numeric order, so check every code before adding a new one.
   */
  static String SMIS_MODULE_OFFLINE = "9006";

  static String INVALID_CREDENTIALS = "9004";

  static String INVALID_NAMESPACE = "9005";

  static String UNKNOWN_ERROR = "9100";

}

// ----- EOF --------------------------------------------------------------
