/*
 * Callback that HttpPostMethod hands to its counting multipart entity.
 */
package com.melnoto.utils.net.http;

public interface HttpProgressListener
{
	public void transferred(long num);
}
