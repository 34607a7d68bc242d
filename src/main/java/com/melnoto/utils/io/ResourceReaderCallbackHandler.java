package com.melnoto.utils.io;

import java.io.IOException;

/**
 * A call back interface for processing input read from an input stream.  The general call sequence is as follows:
 *
 * <ul>
 *   <li>beforeReadingBegins() is invoked</li>
 *   <li>lineRead() is invoked N times where N is the number of lines read from the stream</li>
 *   <li>afterReadingEnds() is invoked</li>
 * </ul>
 * 
 * @see com.melnoto.utils.io.ResourceReader
 */
public interface ResourceReaderCallbackHandler {
  
  /**
   * This method is invoked immediately before the first line is read from the stream.
   *
   * @throws IOException if anything goes wrong.
   */
  public void beforeReadingBegins() throws IOException;
  
  /**
   * This method is invoked each time a line is read from the stream.
   * 
   * @param line the line of text that was read from the stream.
   * @throws IOException if anything goes wrong.
   */
  public void lineRead(String line) throws IOException;
  
  /**
   * This method is invoked after all of the lines have been read from the stream.
   *
   * @throws IOException if anything goes wrong.
   */
  public void afterReadingEnds() throws IOException;
}

// ----- EOF --------------------------------------------------------------
