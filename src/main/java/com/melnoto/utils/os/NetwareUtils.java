package com.melnoto.utils.os;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Utilities used by netware systems.
 */
public class NetwareUtils extends OSUtils
{
	/**
	 *  Change ownership of file.
	 */
	public int changeOwner( String owner, File file )
		throws IOException
	{
		// On NetWare every file and process operation does nothing and reports 0.
		return( 0 );
	}

	/**
	 *  Change group ownership of file.
	 */
	public int changeGroup( String group, File file )
		throws IOException
	{
		return( 0 );
	}

	/**
	 *  Change permissions of file.
	 */
	public int changePermission( String permission, File file )
		throws IOException
	{
		return( 0 );
	}

	/**
	 *  Create link.
	 */
	public int createLink( File source, File target )
		throws IOException
	{
		return( 0 );
	}

	/**
	 *  Create hard or soft link.
	 */
	public int createLink( File source, File target, boolean softLink )
		throws IOException
	{
		return( 0 );
	}

	/**
	 *  Terminate a process.
	 */
	public int terminateProcess( int pid )
		throws IOException
	{
		return( 0 );
	}

	/**
	 *  Terminate a process.
	 */
	public int terminateProcess( int pid, int signal )
		throws IOException
	{
		return( 0 );
	}

	/**
	 *  Get a list of process id's based on a process name.
	 */
	public List listProcessIds( String procname )
		throws IOException
	{
		// Callers must handle null here rather than an empty list.
		return( null );
	}
}
