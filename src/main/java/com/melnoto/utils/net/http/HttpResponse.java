package com.melnoto.utils.net.http;

import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

/**
 * What HttpMethod.execute() returns: the method name, the status, the body stream and the
 * response headers, whose names match in any case.
 */
public class HttpResponse
{
	private String methodName;
	private int status;
	private InputStream responseStream;
	private final Map<String, String> responseHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	public String getMethodName()
	{
		return methodName;
	}

	public void setMethodName(String methodName)
	{
		this.methodName = methodName;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public InputStream getResponseStream()
	{
		return responseStream;
	}

	public void setResponseStream(InputStream responseStream)
	{
		this.responseStream = responseStream;
	}

	public String getResponseHeader(String name)
	{
		return responseHeaders.get(name);
	}

	public void setResponseHeader(String name, String value)
	{
		responseHeaders.put(name, value);
	}
}
