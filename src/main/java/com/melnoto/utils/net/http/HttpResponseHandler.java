package com.melnoto.utils.net.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Default response policy. Status 200 is logged and anything else is an error.
 */
public class HttpResponseHandler
{
	private static final Logger LOG = Logger.getLogger("profiler");

	/**
	 * Default handles 200 ok responses by logging response content to configured logger
	 * To add custom handling of response just extend this class and override this handle implementation
	 * @param httpResponse
	 */
	public void handle(HttpResponse httpResponse) throws HttpException
	{
		// base handling just logs response body
		if (httpResponse.getStatus() != HttpStatus.SC_OK)
		{
			// Example message: "POST method failed: 404".
			throw new HttpException(httpResponse.getMethodName() + " method failed: " + httpResponse.getStatus());
		}
		else
		{
			try
			{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				PrintStream ps = new PrintStream(baos);
				IOUtils.copy(httpResponse.getResponseStream(), ps);
				// The whole body is buffered in memory and decoded with the platform default
				// charset.
				LOG.info(baos.toString());
			}
			catch(IOException e)
			{
				// Read failures are only logged, so execute() still returns the response.
				LOG.error("Error retrieving response output: ", e);
			}
		}
	}
}
