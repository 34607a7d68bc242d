/*
 * Static shortcuts over the HTTP method classes: upload one file as a multipart POST, or probe a
 * URL with a GET. Each reports success as a 200 status. Loading the class runs
 * HttpsProtocolFactory.initializeSSL once, before any of these methods can run.
 */
package com.melnoto.utils.net.http;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.HttpStatus;

public class HttpUtils
{
	// global ssl initialization
	static
	{
		HttpsProtocolFactory.initializeSSL();
	}

	public static HttpResponse executeMethod(HttpMethod httpMethod) throws HttpException
	{
		return httpMethod.execute();
	}

	public static boolean postFile(URI source, File target) throws HttpException
	{
		HttpPostMethod httpPostMethod = new HttpPostMethod(source);

		Map<String, Object> parts = new HashMap<String, Object>();
		// The single part is named after the file's own name, so a file called "a.png" is sent
		// under the field name "a.png".
		parts.put(target.getName(), target);

		httpPostMethod.setPartMap(parts);

		return executeMethod(httpPostMethod).getStatus() == HttpStatus.SC_OK;
	}

	public static boolean postFile(URI source, File target, HttpProgressListener httpProgressListener) throws HttpException
	{
		HttpPostMethod httpPostMethod = new HttpPostMethod(source);

		Map<String, Object> parts = new HashMap<String, Object>();
		parts.put(target.getName(), target);

		httpPostMethod.setPartMap(parts);

		httpPostMethod.setHttpProgressListener(httpProgressListener);

		return executeMethod(httpPostMethod).getStatus() == HttpStatus.SC_OK;
	}

	public static boolean isAlive(URI uri) throws HttpException
	{
		HttpMethod httpMethod = new HttpGetMethod(uri);
		// retry configuration
		httpMethod.setRetryHandlerEnabled(true);
		// The value is passed to the library's default retry handler, with retrying of
		// already-sent requests turned off.
		httpMethod.setRetryHandlerAttempts(3);
		// set socket timeout to two minutes
		httpMethod.setSocketTimeout(120000);
		// set connection timeout to one minute
		httpMethod.setConnectionTimeout(60000);

		// verify service operational
		return executeMethod(httpMethod).getStatus() == HttpStatus.SC_OK;
	}


	public static void main(String[] args) throws Exception
	{
		// The first argument, if present, overrides the default upload address. A fixed local file
		// is posted and each count is printed.
		URI source = new URI(args.length > 0 ? args[0] : "http://203.0.113.10:4319/upload");
		File target = new File("/tmp/image");

		HttpUtils.postFile(source, target, new HttpProgressListener()
		{
			public void transferred(long num)
			{
				System.out.println("transferred: " + num);
			}
		});
	}
}
