package com.melnoto.utils.net.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.httpclient.methods.RequestEntity;

/**
 * Hands every call to the wrapped entity, and reports to the listener the total number of body
 * bytes written so far as the request goes out.
 */
public class CountingMultipartRequestEntity implements RequestEntity
{
	private final RequestEntity delegate;
	private final HttpProgressListener listener;

	public CountingMultipartRequestEntity(RequestEntity entity, HttpProgressListener listener)
	{
		this.delegate = entity;
		this.listener = listener;
	}

	public long getContentLength()
	{
		return delegate.getContentLength();
	}

	public String getContentType()
	{
		return delegate.getContentType();
	}

	public boolean isRepeatable()
	{
		return delegate.isRepeatable();
	}

	public void writeRequest(OutputStream out) throws IOException
	{
		delegate.writeRequest(new FilterOutputStream(out)
		{
			private long transferred = 0;

			public void write(byte[] b, int off, int len) throws IOException
			{
				out.write(b, off, len);
				transferred += len;
				listener.transferred(transferred);
			}

			public void write(int b) throws IOException
			{
				out.write(b);
				listener.transferred(++transferred);
			}
		});
	}
}
