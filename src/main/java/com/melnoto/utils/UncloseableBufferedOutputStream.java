/*
 * Buffers writes to a wrapped stream and ignores close, so pending bytes reach it only through
 * flush.
 */
package com.melnoto.utils;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class UncloseableBufferedOutputStream extends BufferedOutputStream
{

	public UncloseableBufferedOutputStream(OutputStream out)
	{
		super(out);
	}
	
	@Override
	public void close() throws IOException
	{
		
	}

}
