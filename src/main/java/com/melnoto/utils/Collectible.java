/*
 * Holds the settings and state for one collection run against a device: connection details (host,
 * port, SSL, credentials and realm), module and archive naming, the last error and collect time,
 * and one result object per module type. Devices are added in order with addDevice. The first one
 * added decides getOsType, while setDataType picks which device getDeviceId and getDataType
 * report. setObject and getObject key their map by the current module type, so setModuleType must
 * be called first, or a different slot, possibly the null key, is used.
 */
package com.melnoto.utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Collectible
{	
	/**
	 * Immutable pair of a device id and its display type; short type codes are translated once at
	 * construction, so every later comparison sees the display name.
	 */
	private static final class Device {
		private final int deviceId;
		private final String dataType;
		
		public Device(int deviceId, String dataType) {
            this.deviceId = deviceId;

            // Translate short device type codes to their display names
            if ("aix".equals(dataType)) {
                this.dataType = "AIX";
            } else if ("hpux".equals(dataType)) {
                this.dataType = "HP-UX";
            } else if ("linux".equals(dataType)) {
                this.dataType = "Linux";
            } else if ("netware".equals(dataType)) {
                this.dataType = "NetWare";
            } else if ("sco".equals(dataType)) {
                this.dataType = "SCO Unix";
            } else if ("sun".equals(dataType)) {
                this.dataType = "Solaris";
            } else if ("tru64".equals(dataType)) {
                this.dataType = "Tru64 Unix";
            } else if ("win".equals(dataType)) {
                this.dataType = "Windows";
            } else {
				// Unknown codes, and a null one, are stored unchanged; codes are matched in lower
				// case only, so "Linux" passes through as given.
				this.dataType = dataType;
			}
        }

		public String getDataType() {
			return dataType;
		}
		
		public int getDeviceId() {
			return deviceId;
		}
	}

	private InputStream inputStream;
	private Map objectMap;
	private String authRealm;
	private String username;
	private String password;
    private String host;
    private int port;
    private boolean sslEnabled;
    private String moduleType;
    private String moduleVersion;
	private String coreVersion;
    private String archiveName;
	private String archiveExtension;
	private String archiveIndex;
	private Throwable error;
	private long lastCollectTime;
	/**
	 * Index into devices of the device chosen by setDataType; it stays 0 until then, so the first
	 * added device is the default.
	 */
	private int activeIndex = 0;
	/**
	 * Read by getOsType, getDeviceId, getDataType and setDataType; the three getters throw
	 * IndexOutOfBoundsException while the list is empty.
	 */
	private final List devices = new ArrayList();
	
	
    public Collectible()
    {
        objectMap = new HashMap();
		
		// Default realm and username apply until the setters replace them.
		this.authRealm = "admin";
        this.username = "admin";
        this.password = "";
    }
    
    public void setInputStream(InputStream inputStream)
    {
        this.inputStream = inputStream;
    }

    public InputStream getInputStream()
    {
        return inputStream;
    }
    
    /**
     * Always reads the first added device, whatever setDataType chose, so the order of addDevice
     * calls decides the OS type.
     */
    public String getOsType() {
    	// The ordering of device list is important
    	return ((Device) devices.get(0)).getDataType();
    }
    
    public int getDeviceId() {
    	return ((Device) devices.get(activeIndex)).getDeviceId();
    }
    
    public void addDevice(int deviceId, String deviceType) {
		devices.add(new Device(deviceId, deviceType));
    }
    
    public List getDevices() {
    	// Returns a copy, so callers cannot add or remove devices or shift the positions that
    	// activeIndex refers to; the Device objects themselves are shared but immutable.
    	return new ArrayList(devices);
    }
    
    public Throwable getError()
	{
		return error;
	}
	
	public void setError(Throwable error)
	{
		this.error = error;
	}
	
	public long getLastCollectTime()
	{
		return lastCollectTime;
	}
	

	public void setLastCollectTime(long lastCollectTime)
	{
		this.lastCollectTime = lastCollectTime;
	}
	
    /**
     * Set the type of data to collect for.
     * 
     * @param dataType
     *            the data type of one of the added devices, e.g. "Windows", "Linux", "Solaris" (case-insensitive)
     */
    public void setDataType(String dataType)
    {
		// Compares against the translated display name, ignoring case: after addDevice(1, "sun"),
		// setDataType("solaris") selects that device. If several devices share a type, the first
		// added wins.
		for (int i = 0; i < devices.size(); i++) {
			if (((Device) devices.get(i)).getDataType().equalsIgnoreCase(dataType)) {
				activeIndex = i;
				return;
			}
		}
			
		// Reached when nothing matches, including a null dataType, since equalsIgnoreCase(null) is
		// false; activeIndex keeps its previous value.
		throw new IllegalArgumentException(
			"Data type '" + dataType +
			"' is not licensed or is not related to this device"
		);
    }
	
	public String getDataType() {
		return ((Device) devices.get(activeIndex)).getDataType();
	}
	
    public void setModuleType(String moduleType)
    {
        this.moduleType = moduleType;
    }

    public String getModuleType()
    {
        return moduleType;
    }
    
	public void setCoreVersion(String coreVersion)
	{
		this.coreVersion = coreVersion;
	}
	
	public String getCoreVersion()
	{
		return coreVersion;
	}

    public void setArchiveName(String archiveName)
    {
        this.archiveName = archiveName;
    }
	
    public String getArchiveName()
    {
        return archiveName;
    }
	
	public String getArchiveExtension()
	{
		return archiveExtension;
	}
	
	public void setArchiveExtension(String archiveExtension)
	{
		this.archiveExtension = archiveExtension;
	}

	public void setArchiveIndex(String archiveIndex)
	{
		this.archiveIndex = archiveIndex;
	}
	
	public String getArchiveIndex()
	{
		return archiveIndex;
	}

    public void setModuleVersion(String moduleVersion)
    {
        this.moduleVersion = moduleVersion;
    }
	
    public String getModuleVersion()
    {
        return moduleVersion;
    }
    
    public void setObject(Object object)
    {
        // Two setObject calls under the same module type overwrite each other.
        objectMap.put(getModuleType(), object);
    }

    public Object getObject()
    {
        return objectMap.get(getModuleType());
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        if( host == null ) {
            throw new NullPointerException("Address cannot be null");
        }
        
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        // Accepts 0 through 65535 inclusive; a rejected value leaves the previous port in place.
        if( port < 0 || port > 65535 ) {
            throw new IllegalArgumentException("Port must be within range of 0 to 65535");
        }
        this.port = port;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        if (username == null) {
            throw new NullPointerException("Username cannot be null");
        }
        this.username = username;
    }
	
    public boolean isSslEnabled() {
        return sslEnabled;
    }

    public void setSslEnabled(boolean sslEnabled) {
        this.sslEnabled = sslEnabled;
    }
	
    public String getPassword()
    {
        return password;
    }
    
    public void setPassword(String password)
    {
        if (password == null) {
            throw new NullPointerException("Password cannot be null");
        }
        this.password = password;
    }

	public String getAuthRealm()
	{
		return authRealm;
	}
	
	public void setAuthRealm(String authRealm)
	{
		// Unlike username and password, no null check is made here.
		this.authRealm = authRealm;
	}
}
