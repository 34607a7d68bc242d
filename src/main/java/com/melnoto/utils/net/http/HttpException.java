package com.melnoto.utils.net.http;

/**
 * Raised for a request that cannot be built, sent or accepted.
 */
public class HttpException extends Exception
{
	private static final long serialVersionUID = 1L;

	public HttpException(String message)
	{
		super(message);
	}

	public HttpException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
