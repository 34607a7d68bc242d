package com.melnoto.utils.os;

import com.melnoto.utils.ExternalCommand;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Factory for specific OS utility implementations.  It also houses some shared
 * static data for use across the systems that the specific implementations run
 * on.
 */
public abstract class OSUtils
{

	/**
	 * Set once in the static block below from the detected OS.
	 */
	public static int DEFAULT_BLOCK_SIZE;

	/**
	 * Maps normalized OS names to their known aliases.
	 */
	public static final Map<String, String[]> AGENT_OS_ALIAS_MAPPING;
	public static final Map<String, String[]> SERVER_OS_ALIAS_MAPPING;

	public static final String AIX = "aix";
	public static final String HP = "hpux";
	public static final String LINUX = "linux";
	public static final String NETWARE = "netware";
	public static final String SCO = "sco";
	public static final String SOLARIS = "sun";
	public static final String TRU64 = "tru64";
	public static final String WINDOWS = "win";


	/**
	 * Os names used as keys of the server mapping.
	 */
	public static final String DB_AIX = "AIX";
	public static final String DB_HPUX = "HP-UX";
	public static final String DB_LINUX = "Linux";
	public static final String DB_NETWARE = "NetWare";
	public static final String DB_SCO = "SCO Unix";
	public static final String DB_SOLARIS = "Solaris";
	public static final String DB_TRU64 = "Tru64 Unix";
	public static final String DB_WINDOWS = "Windows";

	/**
	 * Used for correspondence in xml entities
	 */
	public static final String[] XML_KEYS = {"&", "<", ">", "\"", "\'"};
	/**
	 * XML_KEYS, XML_VALS and XML_TEMP are parallel, so index i of each refers to the same
	 * character.
	 */
	public static final String[] XML_VALS = {"&amp;", "&lt;", "&gt;",
		"&quot;", "&apos;"};
	public static final String[] XML_TEMP = {"*amp*", "*lssthn*", "*grthn*",
		"*qt*", "*ps*"};

	/**
	 * Each alias is used as a case-insensitive regex found anywhere in the name. The same array
	 * instances are shared by both maps.
	 */
	private static final String[] AIX_ALIASES       = {"AIX", "aix", "AIX"};
	private static final String[] HP_ALIASES        = {"HP-UX", "hpux", "HP-UX"};
	private static final String[] LINUX_ALIASES		= {"Linux", "linux", "Linux"};
	private static final String[] NETWARE_ALIASES   = {"NetWare", "netware", "NetWare"};
	private static final String[] SCO_ALIASES       = {"OpenServer", "sco", "SCO Unix"};
	private static final String[] SOLARIS_ALIASES 	= {"sunos", "solaris", "sun", "Solaris"};
	private static final String[] TRU64_ALIASES		= {"OSF1", "Compaq's Digital UNIX", "tru64", "Tru64 Unix"};
	private static final String[] WINDOWS_ALIASES	= {"Windows", "nt2000", "win", "Windows"};


	/**
	 * These contain the names of the operating systems that fall into the major
	 * operating system types.
	 */
	public static final String[] UNIX_BASED =
		{
			SOLARIS,
			AIX,
			HP,
			LINUX,
			SCO,
			TRU64
		};

	public static final String[] WINDOWS_BASED =
		{
			WINDOWS
		};

	public static final String[] NETWARE_BASED =
		{
			NETWARE
		};

	/**
	 * Supplies information about the OS that the system is running on.
	 */
    private static final OSUtils singleton;

	/**
	 * Reads the id of the host system.
	 */
	private static class HostIdCommand extends ExternalCommand
	{
		/**
		 * Chosen once, when the nested class is first loaded, which needs OSUtils already
		 * initialised.
		 */
		private static String command;
		private static String[] params;
		private String id;

		static
		{
			if (OSUtils.isOSType(OSUtils.HP))
			{
				command = "/bin/uname";
				params = new String[] {"-i"};
			}
			else
			{
				command = "/usr/bin/hostid";
				params = null;
			}
		}

		/**
		 * Instantiates HostIdCommand
		 */
		public HostIdCommand()
		{
			super(command, params);
		}

		protected void parseStdin(String line)
		{
			Logger.getLogger(HostIdCommand.class).debug("line: " + line);
			// Each output line overwrites the last, so id holds the final line, or null if nothing
			// was printed.
			id = line;
		}
	}

	/**
	 * Determines if this solaris instance is in a zone.
	 */
	private static class ZoneCommand extends ExternalCommand
	{
		private static String command;
		private static String[] params;
		private boolean zoned;

		static
		{
			if (OSUtils.isOSType(OSUtils.SOLARIS))
			{
				command = "/usr/bin/zonename";
				params = null;
			}
			else
			{
				// Outside Solaris the command stays null.
				command = null;
				params = null;
			}
		}

		/**
		 * Instantiates ZoneCommand
		 */
		public ZoneCommand()
		{
			super(command, params);
		}

		protected void parseStdin(String line)
		{
			// The last line wins. Any zone name other than "global" counts as zoned.
			Logger.getLogger(ZoneCommand.class).debug("line: " + line);
			// the global zone is the one without any zones.
			zoned = !"global".equalsIgnoreCase(line.trim());
		}
	}

	static
	{
		// agent mapping
		HashMap<String, String[]> agentMapping = new HashMap<String, String[]>();
		agentMapping.put(AIX, AIX_ALIASES);
		agentMapping.put(HP, HP_ALIASES);
		agentMapping.put(LINUX, LINUX_ALIASES);
		agentMapping.put(NETWARE, NETWARE_ALIASES);
		agentMapping.put(SCO, SCO_ALIASES);
		agentMapping.put(SOLARIS, SOLARIS_ALIASES);
		agentMapping.put(TRU64, TRU64_ALIASES);
		agentMapping.put(WINDOWS, WINDOWS_ALIASES);

		AGENT_OS_ALIAS_MAPPING = Collections.unmodifiableMap(agentMapping);

		// server mapping
		HashMap<String, String[]> serverMapping = new HashMap<String, String[]>();
		serverMapping.put(DB_AIX, AIX_ALIASES);
		serverMapping.put(DB_HPUX, HP_ALIASES);
		serverMapping.put(DB_LINUX, LINUX_ALIASES);
		serverMapping.put(DB_NETWARE, NETWARE_ALIASES);
		serverMapping.put(DB_SCO, SCO_ALIASES);
		serverMapping.put(DB_SOLARIS, SOLARIS_ALIASES);
		serverMapping.put(DB_TRU64, TRU64_ALIASES);
		serverMapping.put(DB_WINDOWS, WINDOWS_ALIASES);

		// Both maps must be assigned before getInstance(getOsName()) below, because normalizing
		// the name reads AGENT_OS_ALIAS_MAPPING.
		SERVER_OS_ALIAS_MAPPING = Collections.unmodifiableMap(serverMapping);

		// initialize singleton for os name
		singleton = getInstance(getOsName());

		String os = getOsName();

		if (AIX.equals(os) || LINUX.equals(os) || WINDOWS.equals(os))
		{
			DEFAULT_BLOCK_SIZE = 4096;
		}
		else if (HP.equals(os) || NETWARE.equals(os))
		{
			DEFAULT_BLOCK_SIZE = 8192;
		}
		else if (SCO.equals(os) || SOLARIS.equals(os) || TRU64.equals(os))
		{
			DEFAULT_BLOCK_SIZE = 1024;
		}
		else
		{
			// Only consulted for an unrecognised OS. A non-numeric property value throws
			// NumberFormatException and stops OSUtils from loading.
			DEFAULT_BLOCK_SIZE = Integer.parseInt(System.getProperty("com.melnoto.kernel.persist.defaultBlockSize", "8192"));
		}
	}

	/**
	 * @return OSUtils Singleton instance of OS Utils.
	 */
	public static OSUtils getInstance()
	{
		// Null when the detected OS is not one of the known short names.
		return singleton;
	}

	/**
	 * Convenience method for instantiating the correct utility for the
	 * <CODE>OSUtils</CODE>.  Checks the static string arrays for specific os
	 * identifier and returns the specific implementation based on that type.
	 *
	 * @param type String type for which to instantiate concrete utility.
	 * @return OSUtils Concrete utility instance for type.
	 */
	public static OSUtils getInstance( String type )
	{
		/*----------------------------------------------*/
		/*  Unix -                                      */
		/*----------------------------------------------*/
		// UNIX_BASED is not sorted, so a binary search would miss entries
		if( Arrays.asList( UNIX_BASED ).contains( type ) )
			return( new UnixUtils() );

		/*----------------------------------------------*/
		/*  Windows -                                   */
		/*----------------------------------------------*/
		else if( Arrays.binarySearch( WINDOWS_BASED, type ) >= 0 )
			return( new WindowsUtils() );

		else if( Arrays.binarySearch( NETWARE_BASED, type ) >= 0 )
			return( new NetwareUtils() );

		else
			return( null );
	}

	/**
	 * Returns the first key whose alias is found in name. For example, "Windows 10" becomes "win"
	 * and "SunOS" becomes "sun". Names that match nothing come back unchanged.
	 */
	public static String normalizeOsName(String name, Map<String, String[]> mapping)
	{
		if (name == null)
			return null;

		// HashMap key order is unspecified, so a name that matches aliases of two keys may map to
		// either.
		for (String opsys : mapping.keySet())
		{
			for (String aliasPattern : mapping.get(opsys))
			{
				// build pattern from alias
				Pattern pattern = Pattern.compile(aliasPattern, Pattern.CASE_INSENSITIVE);
				Matcher matcher = pattern.matcher(name);

				// check for match
				if (matcher.find())
					return opsys;
			}
		}

		return name;
	}

	public static String isAliasFor(String alias)
	{
		// Normalizes to the agent short names such as "linux" or "win".
		return normalizeOsName(alias, AGENT_OS_ALIAS_MAPPING);
	}

	public static boolean isOSType( String checkOSName )
	{
		boolean retVal = false;
		// Both sides are looked up in the agent map, so checkOSName must be a short key like
		// LINUX, not "Linux".
		String[] os = AGENT_OS_ALIAS_MAPPING.get( getOSName() );
		// Comparing by reference works because each agent key has its own alias array. An
		// unrecognised host OS never matches.
		if (os != null && os == AGENT_OS_ALIAS_MAPPING.get(checkOSName))
			retVal = true;
		return retVal;
	}

	/**
	 * Simple method to check if the OS is Unix based.
	 *
	 * @return boolean Flag indicating if the OS Utils is loaded on a unix
	 * based OS.
	 */
	public static boolean isOSUnix()
	{
		for( int x = 0; x < UNIX_BASED.length; x++ )
			if( isOSType( UNIX_BASED[ x ] ) )
				return( true );

		return( false );
	}

	public static String getOSName()
	{
		return getOsName();
	}

	/**
	 * Gets operating systems name.
	 */
	public static String getOsName()
	{
		// Null when os.name is unset.
		String os = System.getProperty("os.name");

		return normalizeOsName(os, AGENT_OS_ALIAS_MAPPING);
	}

	public static String getOSArch()
	{
		return getOsArch();
	}

	/**
	 * Gets operating systems arch.
	 */
	public static String getOsArch()
	{
		return System.getProperty("os.arch");
	}

	public static String getOSVersion()
	{
		return getOsVersion();
	}

	/**
	 * Gets operating systems version.
	 */
	public static String getOsVersion()
	{
		return System.getProperty("os.version");
	}

	/**
	 * The architecture specific file separator.
	 */
	public static String getFileSeparator()
	{
		return System.getProperty( "file.separator" );
	}

	/**
	 * Gets host id of system.
	 */
	public static String getHostId()
	{
		HostIdCommand hic = new HostIdCommand();
		hic.startExec();
		// Blocks in startExec() before reading the parsed output.
		return hic.id;
	}

	/**
	 * Determines if this solaris instance is in a zone.
	 * @return true if zoned, false otherwise.
	 */
	public static boolean isZoned()
	{
		if (!isOSType(SOLARIS))
			return false;
		ZoneCommand zc = new ZoneCommand();
		zc.startExec();
		return zc.zoned;
	}

	/**
	 * Chmods the provided file name with the desired permissions
	 * @param fileName Name of the file to set permissions on.
	 * @param permissions Permission string for chmod.
	 * @throws Exception If running on a non-unix OS or a problem setting the
	 * permissions.
	 */
	public static void chmod(String fileName, String permissions)
		throws Exception
	{

		// Only the short names in UNIX_BASED qualify. Everything else throws below.
		if( isOSUnix() )
		{
			String chmodPath 		= "/usr/bin/chmod";
			String[] chmodParams 	= new String[2];
			// Linux uses /bin/chmod. Other Unix systems use /usr/bin/chmod.
			if(isOSType(OSUtils.LINUX))
			{
				chmodPath				= "/bin/chmod";
			}
			File file				= new File( fileName );

			String exceptionMsg 	= null;

			// A missing file raises an Exception naming its absolute path instead of running
			// chmod.
			if (file.exists())
			{

				try
				{
					chmodParams[ 0 ] = permissions;
					chmodParams[ 1 ] = file.getAbsolutePath();

					ExternalCommand chmod
						= new ExternalCommand( chmodPath, chmodParams );

					chmod.startExec();
				}
				catch ( Exception e )
				{
					// Failures from the external command are turned into a plain Exception
					// carrying their message.
					exceptionMsg = " caught Exception (" + e.getMessage()
								 + ") performing chmod " + permissions
								 + file.getAbsolutePath();
				}
			}
			else
			{
				exceptionMsg = " command (" + file.getAbsolutePath()
							 + ") not found";
			}

			if( exceptionMsg != null )
			{
				Exception e = new Exception(exceptionMsg);
				throw e;
			}
		}
		else
		{
			throw new Exception( " cannot perform chmod on non-unix system "
							   + OSUtils.getOSName() );
		}
	}

	/**
	 *  Change ownership of file.
	 */
	public abstract int changeOwner( String owner, File file )
		throws IOException;

	/**
	 *  Change group ownership of file.
	 */
	public abstract int changeGroup( String group, File file )
		throws IOException;

	/**
	 *  Change permissions of file.
	 */
	public abstract int changePermission( String permission, File file )
		throws IOException;

	/**
	 *  Create link.
	 */
	public abstract int createLink( File source, File target )
		throws IOException;

	/**
	 *  Create hard or soft link.
	 */
	public abstract int createLink( File source, File target, boolean softLink )
		throws IOException;

	/**
	 *  Terminate a process.
	 */
	public abstract int terminateProcess( int pid )
		throws IOException;

	/**
	 *  Terminate a process.
	 */
	public abstract int terminateProcess( int pid, int signal )
		throws IOException;

	/**
	 *  Get a list of process id's based on a process name.
	 */
	public abstract List listProcessIds( String procname )
		throws IOException;
}
