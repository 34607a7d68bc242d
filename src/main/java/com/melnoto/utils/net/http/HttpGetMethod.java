/*
 * Wraps a library GET request for the given URI; HttpMethod configures and runs it.
 */
package com.melnoto.utils.net.http;

import java.net.URI;

import org.apache.commons.httpclient.methods.GetMethod;

public class HttpGetMethod extends HttpMethod
{
	public HttpGetMethod(URI uri) throws HttpException
	{
		super(uri, new GetMethod());
	}
}
