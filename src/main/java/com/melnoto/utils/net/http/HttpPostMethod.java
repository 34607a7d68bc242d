/*
 * Sends a POST whose body, when a part map is set, is built as multipart form data while the
 * connection is being set up. The superclass constructor binds the URI, and HttpMethod.execute
 * calls the initializeConnection override here. That override first applies the base settings
 * (credentials, retries, timeouts) and then turns each map entry into a file or string part. The
 * part map and listener are read only at that point, so they must be set before execute.
 */
package com.melnoto.utils.net.http;

import java.io.File;
import java.net.URI;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

public class HttpPostMethod extends HttpMethod
{
	private HttpProgressListener httpProgressListener = null;

	public HttpPostMethod(URI uri) throws HttpException
	{
		super(uri, new PostMethod());
	}

	protected void initializeConnection(HttpClient httpClient) throws Exception
	{
		super.initializeConnection(httpClient);

		// A null map leaves the POST with no request entity.
		if (getPartMap() != null)
		{
			Map<String, Object> partMap = getPartMap();
			// The array is sized to the map. Each entry either fills one slot or throws, so no
			// slot is left null.
			Part[] requestParts = new Part[partMap.size()];

			int i = 0;
			Iterator<Map.Entry<String, Object>> partIter = partMap.entrySet().iterator();
			while(partIter.hasNext())
			{
				Map.Entry<String, Object> partEntry = partIter.next();

				// check if entry is a file
				if (partEntry.getValue() instanceof File)
				{
					// create new FilePart and append to multipart collection
					File file = (File) partEntry.getValue();

					FilePart filePart = new FilePart(partEntry.getKey(), file);
					// Every file is labelled as generic binary, whatever it holds, and its
					// transfer encoding is cleared.
					filePart.setContentType("application/octet-stream");
					filePart.setTransferEncoding(null);

					requestParts[i++] = filePart;
				}
				// create String part
				else if (partEntry.getValue() instanceof String)
				{
					String string = (String) partEntry.getValue();
					requestParts[i++] = new StringPart(partEntry.getKey(), string);
				}
				else
				{
					// Any other value type, null included, stops the setup. HttpMethod.execute
					// then wraps this exception in an HttpException.
					throw new IllegalArgumentException("Unrecognized MIME part provided with identifier: " + partEntry.getKey());
				}
			}

			// set MultipartRequestEntity to request entity
			if (getHttpProgressListener() != null)
			{
				((PostMethod)httpMethod).setRequestEntity(new CountingMultipartRequestEntity(new MultipartRequestEntity(requestParts, httpMethod.getParams()), getHttpProgressListener()));
			}
			else
			{
				((PostMethod)httpMethod).setRequestEntity(new MultipartRequestEntity(requestParts, httpMethod.getParams()));
			}
		}
	}

	/**
	 * Keys become part names and values must be File or String. Parts follow the map's iteration
	 * order.
	 */
	private Map<String, Object> partMap = null;


	public Map<String, Object> getPartMap()
	{
		return partMap;
	}

	public void setPartMap(Map<String, Object> partMap)
	{
		this.partMap = partMap;
	}

	public HttpProgressListener getHttpProgressListener()
	{
		return httpProgressListener;
	}

	public void setHttpProgressListener(HttpProgressListener httpProgressListener)
	{
		this.httpProgressListener = httpProgressListener;
	}
}
