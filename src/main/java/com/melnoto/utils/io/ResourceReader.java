package com.melnoto.utils.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import org.apache.commons.io.IOUtils;

/**
 * This class is useful for reading from resources referenced using Class.getResource().
 * 
 */
public class ResourceReader {
  private ResourceReaderCallbackHandler processor;
  private String resourceName;
  private Class resourceLoaderClass;
  
  /**
   * Creates a new instance of this class.
   *
   * @param resourceLoaderClass the class used to do the actual resource retrieval will be Class.getResource().
   * @param resourceName the name of the resource to read
   * @param processor a callback handler that processes each line read.
   */
  public ResourceReader(Class resourceLoaderClass, String resourceName, ResourceReaderCallbackHandler processor) { 
    // Checked in this order, so a null processor is reported even when the other arguments are
    // also null.
    this.processor = processor;
    
    if (this.processor == null) {
      throw new IllegalArgumentException("Callbackhandler can not be null.");
    }
    
    this.resourceLoaderClass = resourceLoaderClass;
    
    if (this.resourceLoaderClass == null) {
      throw new IllegalArgumentException("Class can not be null.");
    }
    
    this.resourceName = resourceName;
    
    if (this.resourceName == null) {
      throw new IllegalArgumentException("Resource can not be null.");
    }
  }

  /**
   * Reads the content of the resource and processes it.
   * This method uses the resourceLoader class and resourceName to find the resource
   * to read and then calls the ResourceReaderCallbackHandler to do the processing
   * of the data.
   *
   * @throws IOException if anything goes wrong.
   */
  public void read() throws IOException {
    URL resourceURL = resourceLoaderClass.getResource(resourceName);
    
    // A missing resource fails before any callback, so beforeReadingBegins() is never called.
    if (resourceURL == null) {
      throw new IOException("Resource not found. Resource [" + resourceName + "], Class [" + resourceLoaderClass + "]");
    }
    
    BufferedReader reader = null;

    try {
      processor.beforeReadingBegins();

      // Opened after beforeReadingBegins(), and decoded with the platform default charset.
      reader = new BufferedReader(new InputStreamReader(resourceURL.openStream()));

      String line = null;

      while ((line = reader.readLine()) != null) {
        processor.lineRead(line);
      }
      
      // Only reached when every line was read without error; any exception skips this callback.
      processor.afterReadingEnds();
    } finally {
      // Accepts a null reader and swallows errors raised on close.
      IOUtils.closeQuietly(reader);
    }
  }
}

// ----- EOF --------------------------------------------------------------
