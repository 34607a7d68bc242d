package com.melnoto.utils.net.http;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.params.HttpMethodParams;

public abstract class HttpMethod
{
	protected final org.apache.commons.httpclient.HttpMethod httpMethod;
	private final URI uri;
	private HttpResponseHandler httpResponseHandler = null;

	private boolean retryHandlerEnabled = true;
	private int retryHandlerAttempts = 1;
	private int connectionTimeout = 0;
	private int socketTimeout = 0;

	/**
	 * Every method starts with the default HttpResponseHandler, so execute() throws HttpException
	 * for any status other than 200 unless the handler is replaced or set to null.
	 */
	public HttpMethod(java.net.URI uri, org.apache.commons.httpclient.HttpMethod method) throws HttpException
	{
		this.httpMethod = method;
		try
		{
			// Builds the commons-httpclient URI from the escaped form of the java.net.URI, so an
			// escaped character stays escaped. An address the library rejects is rethrown as
			// HttpException.
			this.uri = new URI(uri.toASCIIString(), true);
			httpMethod.setURI(this.uri);
		}
		catch (URIException e)
		{
			throw new HttpException("Invalid uri provided", e);
		}

		// set default handler
		this.setHttpResponseHandler(new HttpResponseHandler());

	}

	/**
	 * Called on a fresh HttpClient for every execute(), so nothing set here carries over between
	 * calls.
	 */
	protected void initializeConnection(HttpClient httpClient) throws Exception
	{
		// if user info provided inject into http client request
		if (uri.getUserinfo() != null)
		{
			String[] credentials = uri.getUserinfo().split(":");

			// Credentials come from "user:password" in the URI and are offered to the URI's host
			// and port only, in any realm, so a redirect to another host does not receive them.
			httpClient.getState().setCredentials(new AuthScope(uri.getHost(), uri.getPort(), AuthScope.ANY_REALM),
					new UsernamePasswordCredentials(credentials[0], credentials[1]));

			// Preemptive mode sends the credentials on the first request instead of waiting for a
			// 401 challenge.
			httpClient.getParams().setAuthenticationPreemptive(true);
			httpMethod.setDoAuthentication(true);

			// Expect: 100-continue lets the server refuse the request before a large body is sent.
			httpMethod.getParams().setBooleanParameter(HttpMethodParams.USE_EXPECT_CONTINUE, true);
		}

		// setup retry handler
		if (isRetryHandlerEnabled())
		{
			// The false flag means a request that was already fully sent is not retried.
			httpClient.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
					new DefaultHttpMethodRetryHandler(getRetryHandlerAttempts(), false));
		}

		// setup socket timeout
		if (getSocketTimeout() > 0)
		{
			// A zero or negative timeout leaves the library default in place. The values are
			// milliseconds.
			httpMethod.getParams().setParameter(HttpMethodParams.SO_TIMEOUT, new Integer(getSocketTimeout()));
		}

		// setup connection timeout
		if (getConnectionTimeout() > 0)
		{
			// The library reads the connect timeout from the connection manager when it opens the socket.
			httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(getConnectionTimeout());
		}
	}

	public boolean isRetryHandlerEnabled()
	{
		return retryHandlerEnabled;
	}

	public void setRetryHandlerEnabled(boolean retryHandlerEnabled)
	{
		this.retryHandlerEnabled = retryHandlerEnabled;
	}

	public int getConnectionTimeout()
	{
		return connectionTimeout;
	}

	public void setConnectionTimeout(int connectionTimeout)
	{
		this.connectionTimeout = connectionTimeout;
	}

	public int getSocketTimeout()
	{
		return socketTimeout;
	}

	public void setSocketTimeout(int socketTimeout)
	{
		this.socketTimeout = socketTimeout;
	}

	public HttpResponseHandler getHttpResponseHandler()
	{
		return httpResponseHandler;
	}

	public void setHttpResponseHandler(HttpResponseHandler httpResponseHandler)
	{
		this.httpResponseHandler = httpResponseHandler;
	}

	public int getRetryHandlerAttempts()
	{
		return retryHandlerAttempts;
	}

	public void setRetryHandlerAttempts(int retryHandlerAttempts)
	{
		this.retryHandlerAttempts = retryHandlerAttempts;
	}

	public void setRequestHeader(String name, String value)
	{
		httpMethod.setRequestHeader(name, value);
	}

	public String getRequestHeader(String name)
	{
		// null when no such header was set
		Header header = httpMethod.getRequestHeader(name);
		return header == null ? null : header.getValue();
	}

	// run method
	public HttpResponse execute() throws HttpException
	{
		try
		{
			// A new client per call means no connection is reused across executions.
			HttpClient httpClient = new HttpClient();

			// initialize connection
			initializeConnection(httpClient);

			HttpResponse httpResponse = new HttpResponse();
			httpResponse.setMethodName(httpMethod.getName());
			httpResponse.setStatus(httpClient.executeMethod(httpMethod));
			// The body stream is valid only until the finally block releases the connection.
			// Handlers must read it inside handle(), not after execute() returns.
			httpResponse.setResponseStream(httpMethod.getResponseBodyAsStream());

			Header[] headers = httpMethod.getResponseHeaders();
			for (int headerIndex = 0; headerIndex < headers.length; headerIndex++)
			{
				httpResponse.setResponseHeader(headers[headerIndex].getName(), headers[headerIndex].getValue());
			}

			// handle response
			if (getHttpResponseHandler() != null)
			{
				// Runs before the return so the handler can read the stream and reject the status.
				getHttpResponseHandler().handle(httpResponse);
			}

			return httpResponse;
		}
		catch (HttpException e)
		{
			// Exceptions that are already HttpException, including those thrown by the handler,
			// pass through unwrapped. Anything else is wrapped below.
			throw e;
		}
		catch (Exception e)
		{
			throw new HttpException("Http error encountered: " + e.getMessage(), e);
		}
		finally
		{
			if (httpMethod != null)
			{
				// Runs on success and on failure, so the response stream in the returned
				// HttpResponse is no longer readable.
				httpMethod.releaseConnection();
			}
		}

	}

}
