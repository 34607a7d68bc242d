package com.melnoto.utils;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * close() does nothing, so the wrapped stream stays open for reuse and whoever opened it must
 * close it.
 */
public class UncloseableBufferedInputStream extends BufferedInputStream
{
	
	/**
	 * This buffered input stream will not close.  Just here for uncloseable things
	 * @param in
	 */
	public UncloseableBufferedInputStream(InputStream in)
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
