package com.melnoto.utils;

import java.io.BufferedReader;
import java.io.Reader;

/**
 * close() does nothing, so the wrapped reader stays open for reuse and its owner must close it.
 */
public class UncloseableBufferedReader extends BufferedReader
{
	
	/**
	 * This buffered reader will not close.  Just here for uncloseable things
	 * @param in
	 */
	public UncloseableBufferedReader(Reader in)
	{
		super(in);
	}

	/**
	 * Do nothing so this resource can be reused
	 */
	@Override
	public void close()
	{
		
	}
	
}
