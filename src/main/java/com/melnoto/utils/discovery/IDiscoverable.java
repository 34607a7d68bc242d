package com.melnoto.utils.discovery;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;

/**
 * Common interface for any discovery tasks. This is a remotable
 * interface to run on the appliance.
 */
public interface IDiscoverable {

  /**
   * Executes the discovery task running on an appliance.
   *
   * @param params a map of connection parameters needed to connect with the device.
   * @return A list of maps describing the discovered devices.
   *
   * @throws Exception if anything goes wrong.
   */
  Collection<Map<String, Object>> REMOTE_discover(Hashtable<String, Object> params) throws Exception;
}

// ----- EOF --------------------------------------------------------------
