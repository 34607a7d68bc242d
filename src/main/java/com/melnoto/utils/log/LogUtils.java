package com.melnoto.utils.log;

/**
 * Utilities for working with the logger.
 *
 */
public class LogUtils {
  /**
   * Name of the shared logger.
   */
  public static final String SHARED_LOGGER_NAME = "profiler";
}

// ----- EOF --------------------------------------------------------------
