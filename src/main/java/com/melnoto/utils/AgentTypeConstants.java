/*
 * Holds the fixed vocabulary for monitored agent types: integer category and mode codes,
 * display-name strings for each agent kind, and the numeric id that pairs with most of those
 * names. The two static methods connect these sets. aNametoName turns a short lower-case key into
 * a display name, and aNametoId turns a display name into its numeric id, returning -1 when no
 * branch matches. A caller can chain them; for example, "netware" becomes NETWAREAGENT's text
 * "NetWare", which then maps to 104. Every member is static, so the class carries no per-instance
 * state.
 */
package com.melnoto.utils;

public class AgentTypeConstants
{
	//
	// Category Agent Type Constants
	public static final int OS_CATEGORY_STANDARD = 1;
	/**
	 * Category codes run 1 to 11 without gaps, and the catch-all OS_CATEGORY_OTHER sits apart at
	 * 100, so a new category can take 12 without colliding.
	 */
	public static final int OS_CATEGORY_SNMP = 2;
	public static final int OS_CATEGORY_DATABASE = 3;
	public static final int OS_CATEGORY_BACKUP = 4;
	public static final int OS_CATEGORY_SAN_STORAGE = 5;
	public static final int OS_CATEGORY_NAS_STORAGE = 6;
	public static final int OS_CATEGORY_SAN_DEVICE = 7;
	public static final int OS_CATEGORY_EMAIL_SERVERS = 8;
	public static final int OS_CATEGORY_QUANTUM = 9;
	public static final int OS_VIRTUALIZATION = 10;
	public static final int OS_SUPPORT_PROFILER = 11;
	public static final int OS_CATEGORY_OTHER = 100;
	
	//
	// Mode Agent Type Constants
	public static final int MODE_HTTP_COLLECT = 1;
	/**
	 * Mode codes 1 to 4 reuse the same integers as the first four categories, so a bare int does
	 * not show which set it came from; callers must know which field it was read from.
	 */
	public static final int MODE_SNMP_POLLER = 2;
	public static final int MODE_DB_POLLER = 3;
	public static final int MODE_PROXY_COLLECT = 4;
	public static final int MODE_OTHER = 100;

	//
	// Agent Operating Systems
	//
	public static String SUNAGENT			 		= "Solaris";
	/**
	 * These name fields are public static but not final. Both methods, and the arrays built below,
	 * read whatever text a field holds when they run, not a value fixed at compile time.
	 */
	public static String WINDOWSAGENT		 		= "Windows";
	public static String NETWAREAGENT		 		= "NetWare";
	public static String ORACLEAGENT		 		= "Oracle";
	public static String SNMPAGENT			 		= "SNMP";
	public static String VXVMAGENT			 		= "VxVM";	
	public static String LINUXAGENT					= "Linux";
	public static String HBAAGENT					= "HBA"; 
	/**
	 * Its text is the exact literal "MS-SQL" that aNametoName tests for, so that branch returns
	 * text equal to its input.
	 */
	public static String SQLSERVERAGENT			    = "MS-SQL";  
	public static String AIXAGENT					= "AIX";
	public static String HPUXAGENT					= "HP-UX";
	public static String SCOAGENT					= "SCO Unix";
	/**
	 * DNSPOLLER and DNS_AGENT hold the same text, "DNS". aNametoId tests only DNS_AGENT, but
	 * because the compare is by text, either field's value maps to 901.
	 */
	public static String DNSPOLLER					= "DNS";
	public static String HP_TRU64_UNIX_AGENT		= "Tru64 Unix";
	public static String ACSLS_AGENT	            = "ACSLS";
	public static String MAC_OS_AGENT	            = "Mac OS";
	public static String VMWARE_ESX_AGENT			= "VMware ESX";
	public static String VMWARE_VC_AGENT			= "VMware VC";
	/**
	 * Static fields initialise in textual order, and WINDOWSAGENT is declared above this line, so
	 * the array holds "Windows". If this line moved above that field, the array would capture null
	 * instead. Reassigning WINDOWSAGENT later does not change the element already stored.
	 */
	public static String[] CIFS_CAPABLE_AGENTS		= { WINDOWSAGENT };
	
	/**
	 * Six names copied in at class initialisation, under the same declaration-order rule as the
	 * array above. No Windows entry appears here, so that name is only in the CIFS list.
	 */
	public static String[] NFS_CAPABLE_AGENTS		= { 
		      SUNAGENT,
		      LINUXAGENT,
		      AIXAGENT,
		      HPUXAGENT,
		      SCOAGENT,
		      HP_TRU64_UNIX_AGENT };
	
	/**
	 * Of these five names, aNametoId has branches only for VMWARE_VM (2103) and VMWARE_CS (2104).
	 * The other three return -1.
	 */
	public static String VMWARE_VM		= "VMware VM";
	public static String VMWARE_DC		= "VMware DC";
	public static String VMWARE_CS		= "VMware CLUSTER";
	public static String VMWARE_DS		= "VMware DS";
	public static String VMWARE_RP		= "VMware RP";

	/**
	 * No id is paired with this name and aNametoId has no branch for it, so it maps to -1.
	 */
	public static String SAN_HOSTINITIATOR = "Host Initiator";

	
	//
	// Agent Type Identifiers
	//
	public static final int SNMPAGENTID			 	= 101;
	/**
	 * Ids in this block run from 101 to 116. SNMP takes 101, and no constant in the class uses
	 * 106.
	 */
	public static final int SUNAGENTID 			 	= 102;
	public static final int WINDOWSAGENTID			= 103;
	public static final int NETWAREAGENTID			= 104;
	public static final int ORACLEAGENTID			= 105;
	public static final int VXVMAGENTID				= 107;
	public static final int LINUXAGENTID			= 108;
	public static final int HBAAGENTID				= 109;
	public static final int AIXAGENTID				= 110;
	public static final int HPUXAGENTID				= 111;
	public static final int SQLSERVERAGENTID		= 112;
	public static final int SCOAGENTID				= 113;
	public static final int HP_TRU64_UNIX_AGENT_ID	= 114;
	public static final int ACSLS_AGENT_ID			= 115;
	public static final int MAC_OS_AGENT_ID			= 116;
	/**
	 * This second range starts at 2101, well apart from the 101-116 block. Only ESX, VC, VM and CS
	 * have ids.
	 */
	public static final int VMWARE_ESX_AGENT_ID		= 2101;
	public static final int VMWARE_VC_AGENT_ID		= 2102;
	public static final int VMWARE_VM_AGENT_ID		= 2103;
	public static final int VMWARE_CS_AGENT_ID		= 2104;

	
	//
	// Backup Agent Types
	//
	public static String LEGATO_BACKUP_AGENT			 		= "Legato";
	/**
	 * Each backup name has an id directly beneath it, and the ids run from 201 to 210 in
	 * declaration order.
	 */
	public static final int LEGATO_BACKUP_AGENT_ID				= 201;

	public static String ARCSERVE_BACKUP_AGENT					= "ARCserve";
	public static final int ARCSERVE_BACKUP_AGENT_ID			= 202;

	public static String NETBACKUP_BACKUP_AGENT 		 		= "NetBackup";
	public static final int NETBACKUP_BACKUP_AGENT_ID			= 203;

	public static String BACKUPEXPRESS_BACKUP_AGENT				= "Backup Express";
	public static final int BACKUPEXPRESS_BACKUP_AGENT_ID		= 204;

	public static String TSM_AGENT								= "TSM";
	public static final int TSM_AGENT_ID						= 205;

	public static String BACKUPEXEC_BACKUP_AGENT				= "Backup Exec";
	public static final int BACKUPEXEC_BACKUP_AGENT_ID			= 206;

	public static String CONNECTED_BACKUP_AGENT					= "Connected DataProtector";
	public static final int CONNECTED_BACKUP_AGENT_ID			= 207;

	public static String BAKBONE_NETVAULT_AGENT					= "BakBone NetVault";
	public static final int BAKBONE_NETVAULT_AGENT_ID			= 208;

	public static String ESILO_BACKUP_AGENT						= "eSilo Backup";
	public static final int ESILO_BACKUP_AGENT_ID				= 209;
	
	//CommVault Galaxy_backup Integration
	public static String COMMVAULT_GALAXY_BACKUP_AGENT			= "CommVault Galaxy";
	public static final int COMMVAULT_GALAXY_BACKUP_AGENT_ID	= 210;
	
	//
	// StorageArray Agent Types
	//
	public static String EMC_AGENT							 		= "EMC";
	/**
	 * This storage-array name maps to 301, and no other constant in the class uses the 300 range.
	 */
	public static final int EMC_AGENT_ID							= 301;
	
	//
	// NetApp NAS Types
	//
	public static String NETAPP_AGENT						 		= "NetApp";
	/**
	 * Ids in this block run from 401 to 409 but are not declared in order: 407 and 408 come before
	 * 406. EMC_VIRTUAL_DATA_MOVER (406) has no aNametoId branch, so its name returns -1.
	 */
	public static final int NETAPP_AGENT_ID							= 401;
	public static String NETAPP_VFILER		 						= "VFiler";
	public static final int NETAPP_VFILER_ID						= 402;
	public static String EMC_CELERRA_AGENT		 					= "EMC Celerra";
	public static final int EMC_CELERRA_AGENT_ID					= 403;
	public static String EMC_DATA_MOVER		 						= "EMC Data Mover";
	public static final int EMC_DATA_MOVER_ID						= 404;
	public static final String IBM_N_SERIES_AGENT		 			= "IBM System Storage N Series";
	public static final int IBM_N_SERIES_AGENT_ID					= 405;	
	public static final String NETAPP_OPERATIONS_MANAGER ="NetApp Operations Manager";
	/**
	 * Unlike most ids this one is not final, and aNametoId returns whatever value it holds at call
	 * time. The same holds for IBM_OPERATIONS_MANAGER_ID below.
	 */
	public static int NETAPP_OPERATIONS_MANAGER_ID=407;
	
	public static final String IBM_OPERATIONS_MANAGER = "IBM N Series Operations Manager";
	public static int IBM_OPERATIONS_MANAGER_ID = 408;
	
	public static String EMC_VIRTUAL_DATA_MOVER = "EMC Virtual Data Mover";
	public static final int EMC_VIRTUAL_DATA_MOVER_ID = 406;
	
	public static final String HP_POLYSERVE_AGENT = "HP PolyServe";
	public static final int HP_POLYSERVE_AGENT_ID = 409;

	//
	// FC Map Agent Types
	//
	public static String FIBRE_ALLIANCE_AGENT					 	= "FibreChannel";
	/**
	 * This name maps to 601 and CISCO_MDS_AGENT to 602. FABRIC_AGENT, declared much further down,
	 * takes 603.
	 */
	public static final int FIBRE_ALLIANCE_AGENT_ID					= 601;

	public static String CISCO_MDS_AGENT 							= "Cisco MDS";
	public static final int CISCO_MDS_AGENT_ID						= 602;

	//
	// Backup Client Agent Type
	//
	public static String BACKUP_CLIENT_AGENT						= "BackupClient";
	public static final int BACKUP_CLIENT_AGENT_ID					= 701;
		
	//
	// Xiotech agent types
	//
	public static String XIOTECH_AGENT 							= "XIOtech MAGNITUDE";
	/**
	 * Ids here form two runs, 1001-1003 and 1701-1704. Each of the five Magnitude model names and
	 * Emprise 7000 has its own aNametoId branch.
	 */
	public static final int XIOTECH_AGENT_ID						= 1001;  
	public static String XIOTECH_MAG3D							= "magnitude 3D";
	public static final int XIOTECH_MAG3D_ID						= 1002;
	public static final String XIOTECH_MAG3D_3000					= "Magnitude 3D 3000";
	public static final int	XIOTECH_MAG3D_3000_ID					= 1003;
	public static String XIOTECH_MAG3D_3100						= "Magnitude 3D 3100";
	public static final int XIOTECH_MAG3D_3100_ID					= 1702;
	public static String XIOTECH_MAG3D_4000						= "Magnitude 3D 4000";
	public static final int XIOTECH_MAG3D_4000_ID					= 1703;
	/**
	 * No id is paired with this name and aNametoId has no branch for it, so it returns -1. The
	 * same applies to XIOTECH_EMPRISE below.
	 */
	public static final String MAGNITUDE_GENERIC_NAME			    = "Magnitude";
	

	public static String XIOTECH_MAG750							= "Magnitude 750";
	public static final int XIOTECH_MAG750_ID						= 1701;
	public static String XIOTECH_EMPRISE_7000						= "Emprise 7000";
	public static String XIOTECH_EMPRISE						    = "Emprise";
	public static final int XIOTECH_EMPRISE_7000_ID					= 1704;
		
	//
	// DNS agent type
	//
	public static String DNS_AGENT						 			= "DNS";
	public static final int DNS_AGENT_ID							= 901;
	
	//
	// Generic NAS Device agent type
	//
	public static String GENERIC_NAS_AGENT							= "NAS Device";
	public static final int GENERIC_NAS_AGENT_ID					= 1101;
	
	//
	// Email Server agent type
	//
	public static String EMAIL_EXCHANGE_AGENT						= "Exchange Server";
	/**
	 * The two ids key off the versioned names EMAIL_EXCHANGE_2003_AGENT and
	 * EMAIL_EXCHANGE_2007_AGENT. The unversioned EMAIL_EXCHANGE_AGENT text has no branch and maps
	 * to -1.
	 */
	public static final int EMAIL_EXCHANGE2003_AGENT_ID				= 1201;
	public static final int EMAIL_EXCHANGE2007_AGENT_ID				= 1202;
	public static String EMAIL_EXCHANGE_2003_AGENT   				= "Exchange Server 2003";
	public static String EMAIL_EXCHANGE_2007_AGENT					= "Exchange Server 2007";
	
	//
	// Generic SAN Device agent type
	//
	public static String GENERIC_SAN_AGENT							= "SAN Device";
	public static final int GENERIC_SAN_AGENT_ID					= 1301;
	
	//
	// Internet services agent type
	//
	public static String SERVICES_DEV_AGENT							= "iService";
	public static final int SERVICES_DEV_AGENT_ID					= 1401;
	
	/* Internet Services */
	public static final int SP_WEB_SERVER		= 1451;
	public static String SP_WEB_SERVER_NAME		= "Web Server";
	public static final int SP_LDAP				= 1452;
	public static String SP_LDAP_NAME		    = "LDAP Server";
	public static final int SP_PING				= 1453;
	public static String SP_PING_NAME			= "Generic Ping Host";
	public static final int SP_DNS				= 1454;
	public static final String SP_DNS_NAME			= "DNS Server";
	
	/* Quantum Agent */
	public static final int QUANTUM_PX720_ID	= 1501;
	public static final String QUANTUM_PX720_NAME	= "Quantum PX720";
	public static final int QUANTUM_PX500_ID	= 1505;
	public static final String QUANTUM_PX500_NAME	= "Quantum PX500";
	public static final int QUANTUM_DXI3500_ID	= 1506;
	public static final String QUANTUM_DXI3500_NAME	= "Quantum DXi3500";
	public static final int QUANTUM_DXI5500_ID	= 1507;
	public static final String QUANTUM_DXI5500_NAME	= "Quantum DXi5500";
	public static final int QUANTUM_SCALAR50_ID	= 1508;
	public static final String QUANTUM_SCALAR50_NAME	= "Quantum SC50";
	public static final int QUANTUM_DXI7500_ID	= 1509;
	public static final String QUANTUM_DXI7500_NAME	= "Quantum DXi7500";
	public static final int QUANTUM_DXI2500_ID	= 1510;
	public static final String QUANTUM_DXI2500_NAME	= "Quantum DXi2500";
	public static final int QUANTUM_DXI6500_ID	= 1511;
	public static final String QUANTUM_DXI6500_NAME	= "Quantum DXi6500";
	
	/* Quantum Library */
	public static final String QUANTUM_SCALAR_I500_NAME	= "Quantum Scalar i500";
	public static final int QUANTUM_SCALAR_I500_ID	= 1521;
	
	public static final String QUANTUM_SCALAR_I2000_NAME	= "Quantum Scalar i2000";
	public static final int QUANTUM_SCALAR_I2000_ID	= 1522;
	
	public static final String QUANTUM_SCALAR_I2000_XML_NAME	= "Quantum Scalar i2000(XML)";
	public static final int QUANTUM_SCALAR_I2000_XML_ID	= 1523;
	
	public static final String QUANTUM_SCALAR_I500_XML_NAME	= "Quantum Scalar i500(XML)";
	public static final int QUANTUM_SCALAR_I500_XML_ID	= 1524;
	
	public static final String QUANTUM_SCALAR_I40_I80_NAME	= "Quantum Scalar i40/i80";
	public static final int QUANTUM_SCALAR_I40_I80_ID	= 1525;
	
	/**
	 * Parallel to INTERNET_SERVICE_TYPE_IDS by index: 0 is the ping name paired with 1453, 1 is
	 * LDAP with 1452, and 2 is the web server with 1451. SP_DNS and SP_DNS_NAME are in neither
	 * array. The trailing comma is legal Java and adds no element, so the length is 3.
	 */
	public static final String[] INTERNET_SERVICE_TYPE_NAMES	= { SP_PING_NAME , SP_LDAP_NAME,SP_WEB_SERVER_NAME,	
								   };
	
	/**
	 * It must keep the same length and order as the names array above. Adding a service to one
	 * array without the other at the same index would pair a name with the wrong id.
	 */
	public static final int[] INTERNET_SERVICE_TYPE_IDS	= { SP_PING, SP_LDAP,SP_WEB_SERVER	
								   };
	
	// Deprecated Agent types
	
	public static final String AUSPEX_AGENT	= "Auspex";	
	
	/**
	 * None of the deprecated names in this list has a paired id or an aNametoId branch, so each
	 * maps to -1.
	 */
	public static final String BEOS_AGENT	= "BeOS";	
	
	public static final String BROCADE_AGENT = "Brocade";
	
	public static final String BSDI_AGENT	= "BSDI";	
	
	public static final String CAPELLIX_AGENT = "Capellix";
	
	public static final String DG_UX_AGENT	= "DG UX";	
	
	public static final String DYNIX_AGENT	= "Dynix";	
	
	public static final String FREEBSD_AGENT	= "FreeBSD";	
	
	public static final String IRIX_AGENT	= "IRIX";	
	
	public static final String LYNXOS_AGENT		= "LynxOS";	
	
	public static final String MVS_AGENT		= "MVS";	
	
	public static final String NEXT_AGENT		= "NeXT";	
	
	public static final String OPENBSD_AGENT	= "OpenBSD";	
	
	public static final String OS2_AGENT		= "OS2";	
	
	public static final String OS390_AGENT		= "OS390";
	
	public static final String AS400_AGENT		= "AS400";
	
	public static final String QNX_AGENT		= "QNX";	
	
	public static final String SNAP_AGENT		= "Snap";	
	
	public static final String SUNOS4_AGENT		= "SunOS4";	
	
	public static final String TANDEM_AGENT		= "Tandem";	
	
	public static final String ULTRIX_AGENT		= "Ultrix";	
	
	public static final String VMS_AGENT		= "VMS";	
	
	public static final String VM_CMS_AGENT		= "VM CMS";	
	
	public static final String VM_ESA_AGENT		= "VM ESA";	
	
	public static final String VXWORKS_AGENT	= "VxWorks";
	
	/**
	 * A name carrying this text gets -1 from aNametoId, the same result as any unmatched string.
	 */
	public static final String UNKNOWN_AGENT    = "Unknown";
	
	// SMI-S storage array types, all mapped to one agent id
	public static final String SMIS_STORAGE_SAN_AGENT = "Storage Array";
	
	/**
	 * This variant is not among the names aNametoId tests, so it returns -1. STORAGE_ARRAY_SMIS,
	 * whose text differs, does map to 1601.
	 */
	public static final String SMIS_STORAGE_SAN_AGENT_DEPRECATED = "Storage Array - DEPRECATED";
	/**
	 * aNametoId returns this single id for SMIS_STORAGE_SAN_AGENT and for each STORAGE_ARRAY_* and
	 * STORAGE_VIRTUALIZATION_IBM_SVC name below. The id alone therefore cannot tell those arrays
	 * apart.
	 */
	public static final int SMIS_STORAGE_SAN_AGENT_AGENT_ID	= 1601;
	
	public static final String STORAGE_ARRAY_3PAR = "Storage Array 3PAR"; 
	public static final String STORAGE_ARRAY_DELL_MD3K_SERIES = "Storage Array Dell MD3K series"; 
	public static final String STORAGE_ARRAY_EMC_SYMMETRIX = "Storage Array EMC Symmetrix"; 
	public static final String STORAGE_ARRAY_EMC_CLARIION = "Storage Array EMC VNX/CLARiiON";
	public static final String STORAGE_ARRAY_HDS = "Storage Array HDS"; 
	public static final String STORAGE_ARRAY_HP_EVA = "Storage Array HP EVA";
	public static final String STORAGE_ARRAY_HP_XP = "Storage Array HP XP"; 
	public static final String STORAGE_ARRAY_IBM_DS = "Storage Array IBM DS 6K/8K series";
	public static final String STORAGE_ARRAY_IBM_DS_LSI_SERIES  = "Storage Array IBM DS 3K/4K/5K series";
	public static final String STORAGE_ARRAY_IBM_ESS = "Storage Array IBM ESS"; 
	public static final String STORAGE_ARRAY_IBM_XIV = "Storage Array IBM XIV"; 
	public static final String STORAGE_ARRAY_LSI = "Storage Array LSI"; 
	public static final String STORAGE_ARRAY_PILLAR = "Storage Array Pillar";
	public static final String STORAGE_ARRAY_SUN_STORAGETEK_BASE_SERIES = "Storage Array Sun StorageTek 2K/6K series";
	public static final String STORAGE_ARRAY_SUN_STORAGETEK_FLEX_SERIES = "Storage Array Sun StorageTek FLX series";
	/**
	 * Although its text says deprecated, this name is in aNametoId's combined storage-array test
	 * and maps to 1601.
	 */
	public static final String STORAGE_ARRAY_SMIS = "Storage Array SMI-S - Deprecated";
	public static final String STORAGE_VIRTUALIZATION_IBM_SVC = "Storage Virtualization IBM SVC";
	public static final String STORAGE_ARRAY_DELL_COMPELLENT = "Storage Array Dell Compellent";
	
	public static final String NETAPP_SAN_AGENT = "NetApp SAN";
	/**
	 * Each remaining name from here down has its own id. Each of those names has an aNametoId
	 * branch except ONSTOR_VSVR_AGENT and EQUALLOGIC_PS_SERIES_MEMBER_AGENT.
	 */
	public static final int NETAPP_SAN_AGENT_ID = 1801;
	
	public static final String IBM_N_SERIES_SAN_AGENT = "IBM N Series SAN";
	public static final int IBM_N_SERIES_SAN_AGENT_ID = 1901;
	
	public static final String FALCONSTOR_VTL_AGENT	= "FalconStor";
	public static final int FALCONSTOR_VTL_AGENT_ID	= 2001;
	
	public static final String ONSTOR_AGENT = "ONStor";
	public static final int ONSTOR_AGENT_ID	= 2201;
	
	public static final String EMC_ISILON_AGENT = "EMC Isilon";
	public static final int EMC_ISILON_AGENT_ID	= 2901;
	
	public static final String ONSTOR_VSVR_AGENT = "ONStor VSVR";
	/**
	 * There is no aNametoId branch for this name, so it returns -1 even though 2202 is declared.
	 */
	public static final int ONSTOR_VSVR_AGENT_ID	= 2202;
	
	public static final String FABRIC_AGENT = "FC Fabric";
	public static final int FABRIC_AGENT_ID = 603;
	
	public static final String EQUALLOGIC_PS_SERIES_AGENT = "EqualLogic PS Series";
	public static final int EQUALLOGIC_PS_SERIES_AGENT_ID = 2401;
	

	public static final String EQUALLOGIC_PS_SERIES_MEMBER_AGENT = "EqualLogic PS Series Member";
    
	/**
	 * aNametoId has no branch for the member name, so only the group name reaches an id (2401).
	 */
	public static final int EQUALLOGIC_PS_SERIES_MEMBER_AGENT_ID = 2402;
	
	public static final String NETWORK_SWITCH_AGENT = "Network Switch";
	public static final int NETWORK_SWITCH_AGENT_ID = 2601;
	
	public static final String HP_SERIES_AGENT = "HP P4000 Series";
	public static final int HP_SERIES_AGENT_ID = 2701;
	
	public static final String HP_SERIES_NODE_AGENT = "HP P4000 Series Node";
	public static final int HP_SERIES_NODE_AGENT_ID = 2702;
	
	public static final String POLLERS_AGENT =  "Pollers";
	public static final int POLLERS_AGENT_ID = 2801;
	
	/**
	 * Maps a short subtype key to a display name through an if-else chain in which the first match
	 * wins. Text that matches no branch is returned unchanged, so the result is never null for
	 * non-null input. A null argument throws NullPointerException at the first equals call.
	 */
	public static final String aNametoName(String sNodeSubType)  
	{	 
		// Comparisons here use case-sensitive equals. "netware" returns "NetWare", but "NetWare"
		// or "NETWARE" matches no branch and comes back unchanged. Keys mix lower-case ones like
		// "emc" with exact display texts like "DNS" and "FC Fabric", and each of the last three
		// branches returns the same text it matched.
		if(sNodeSubType.equals("netware"))
			return NETWAREAGENT;
		
		else if(sNodeSubType.equals("oracle"))
			return ORACLEAGENT;
		
		else if(sNodeSubType.equals("MS-SQL"))
			return SQLSERVERAGENT;
		
		else if(sNodeSubType.equals("snmp"))
			return SNMPAGENT;
		
		else if(sNodeSubType.equals("legato"))
			return LEGATO_BACKUP_AGENT;
		
		else if(sNodeSubType.equals("emc"))
			return EMC_AGENT;
		
		else if(sNodeSubType.equals("netapp"))
			return	NETAPP_AGENT;
		
		else if(sNodeSubType.equals("DNS"))
			return DNS_AGENT;
		
		else if(sNodeSubType.equals("FC Fabric"))
			return "FC Fabric";
		else if(sNodeSubType.equals("NetApp Operations Manager"))
			return "NetApp Operations Manager";
		else if(sNodeSubType.equals("IBM N Series Operations Manager"))
			return "IBM N Series Operations Manager";
		
		else	
			return	sNodeSubType;
	}
	
	/**
	 * Maps a display name to its numeric id by testing it against the current value of each name
	 * field in turn. The test uses equalsIgnoreCase, which compares whole strings, so "emc" and
	 * "EMC" both give 301 while "EMC Celerra" only matches its own branch (403). Names with no
	 * branch, such as the Internet service names and the deprecated list, give -1. A null argument
	 * throws NullPointerException at the first comparison. Because the test is case-insensitive,
	 * lower-case keys such as "netware" resolve here directly without first passing through
	 * aNametoName.
	 */
	public static final int aNametoId(String sNodeSubType) 
	{ 
		// -1 is the not-found result. No declared id is negative, so callers can test for it
		// without ambiguity.
		int nValue = -1;
		// The first matching branch wins. The tested names are all distinct texts, so the order of
		// branches does not change any result, but a new name must not share text with one already
		// tested or it would be shadowed.
		if (sNodeSubType.equalsIgnoreCase(SUNAGENT)) 
			nValue = SUNAGENTID;
		else if (sNodeSubType.equalsIgnoreCase(WINDOWSAGENT)) 
			nValue = WINDOWSAGENTID;
		else if (sNodeSubType.equalsIgnoreCase(NETWAREAGENT)) 
			nValue = NETWAREAGENTID;
		else if (sNodeSubType.equalsIgnoreCase(ORACLEAGENT)) 
			nValue = ORACLEAGENTID;
		else if (sNodeSubType.equalsIgnoreCase(SQLSERVERAGENT)) 
			nValue = SQLSERVERAGENTID;
		else if (sNodeSubType.equalsIgnoreCase(SNMPAGENT)) 
			nValue = SNMPAGENTID;
		else if (sNodeSubType.equalsIgnoreCase(LEGATO_BACKUP_AGENT)) 
			nValue = LEGATO_BACKUP_AGENT_ID;
		else if (sNodeSubType.equalsIgnoreCase(EMC_AGENT)) 
			nValue = EMC_AGENT_ID;
		else if (sNodeSubType.equalsIgnoreCase(NETAPP_AGENT)) 
			nValue = NETAPP_AGENT_ID;
		else if (sNodeSubType.equalsIgnoreCase(ARCSERVE_BACKUP_AGENT)) 
			nValue = ARCSERVE_BACKUP_AGENT_ID;
		else if (sNodeSubType.equalsIgnoreCase(LINUXAGENT)) 
			nValue = LINUXAGENTID;
		else if (sNodeSubType.equalsIgnoreCase( FIBRE_ALLIANCE_AGENT)) 
			nValue = FIBRE_ALLIANCE_AGENT_ID;
		else if (sNodeSubType.equalsIgnoreCase(HBAAGENT)) 
			nValue = HBAAGENTID;
		else if (sNodeSubType.equalsIgnoreCase(NETBACKUP_BACKUP_AGENT)) 
			nValue = NETBACKUP_BACKUP_AGENT_ID;
		else if (sNodeSubType.equalsIgnoreCase(AIXAGENT)) 
			nValue = AIXAGENTID; 
		else if (sNodeSubType.equalsIgnoreCase(HPUXAGENT)) 
			nValue = HPUXAGENTID; 
		else if (sNodeSubType.equalsIgnoreCase(BACKUP_CLIENT_AGENT)) 
			nValue = BACKUP_CLIENT_AGENT_ID; 
		else if (sNodeSubType.equalsIgnoreCase(BACKUPEXPRESS_BACKUP_AGENT)) 
			nValue = BACKUPEXPRESS_BACKUP_AGENT_ID;
		else if (sNodeSubType.equalsIgnoreCase(DNS_AGENT)) 
			nValue = DNS_AGENT_ID;
		else if (sNodeSubType.equalsIgnoreCase(XIOTECH_AGENT)) 
			nValue = XIOTECH_AGENT_ID;
		else if (sNodeSubType.equalsIgnoreCase(TSM_AGENT)) 
			nValue = TSM_AGENT_ID;
		else if (sNodeSubType.equalsIgnoreCase(SCOAGENT)) 
			nValue = SCOAGENTID; 
		else if (sNodeSubType.equalsIgnoreCase(BACKUPEXEC_BACKUP_AGENT)) 
			nValue = BACKUPEXEC_BACKUP_AGENT_ID;
		else if (sNodeSubType.equalsIgnoreCase(NETAPP_VFILER)) 
			nValue = NETAPP_VFILER_ID;	
		else if (sNodeSubType.equalsIgnoreCase(GENERIC_NAS_AGENT)) 
			nValue = GENERIC_NAS_AGENT_ID;	
		else if (sNodeSubType.equalsIgnoreCase(EMC_CELERRA_AGENT)) 
			nValue = EMC_CELERRA_AGENT_ID;	
		else if (sNodeSubType.equalsIgnoreCase(EMC_DATA_MOVER)) 
			nValue = EMC_DATA_MOVER_ID;	
		else if (sNodeSubType.equalsIgnoreCase(HP_TRU64_UNIX_AGENT)) 
			nValue = HP_TRU64_UNIX_AGENT_ID;	
		else if (sNodeSubType.equalsIgnoreCase(EMAIL_EXCHANGE_2003_AGENT)) 
			nValue = EMAIL_EXCHANGE2003_AGENT_ID;	
		else if (sNodeSubType.equalsIgnoreCase(EMAIL_EXCHANGE_2007_AGENT)) 
			nValue = EMAIL_EXCHANGE2007_AGENT_ID;		
		else if (sNodeSubType.equalsIgnoreCase(ACSLS_AGENT)) 
			nValue = ACSLS_AGENT_ID;	
		else if (sNodeSubType.equalsIgnoreCase(XIOTECH_MAG3D)) 
			nValue = XIOTECH_MAG3D_ID;	
		else if (sNodeSubType.equalsIgnoreCase(GENERIC_SAN_AGENT)) 
			nValue = GENERIC_SAN_AGENT_ID;	
		else if (sNodeSubType.equalsIgnoreCase(CISCO_MDS_AGENT)) 
			nValue = CISCO_MDS_AGENT_ID;	
		else if (sNodeSubType.equalsIgnoreCase(CONNECTED_BACKUP_AGENT)) 
			nValue = CONNECTED_BACKUP_AGENT_ID;	
		else if (sNodeSubType.equalsIgnoreCase(SERVICES_DEV_AGENT)) 
			nValue = SERVICES_DEV_AGENT_ID;	
		else if (sNodeSubType.equalsIgnoreCase(BAKBONE_NETVAULT_AGENT)) 
			nValue = BAKBONE_NETVAULT_AGENT_ID;	
		else if (sNodeSubType.equalsIgnoreCase(XIOTECH_MAG3D_3000)) 
			nValue = XIOTECH_MAG3D_3000_ID;
		else if (sNodeSubType.equalsIgnoreCase(XIOTECH_MAG3D_3100)) 
			nValue = XIOTECH_MAG3D_3100_ID;
		else if (sNodeSubType.equalsIgnoreCase(XIOTECH_MAG3D_4000)) 
			nValue = XIOTECH_MAG3D_4000_ID;
		else if (sNodeSubType.equalsIgnoreCase(XIOTECH_MAG750)) 
			nValue = XIOTECH_MAG750_ID;
		else if (sNodeSubType.equalsIgnoreCase(XIOTECH_EMPRISE_7000)) 
			nValue = XIOTECH_EMPRISE_7000_ID;
		else if (sNodeSubType.equalsIgnoreCase(MAC_OS_AGENT)) 
			nValue = MAC_OS_AGENT_ID;	
		else if (sNodeSubType.equalsIgnoreCase(ESILO_BACKUP_AGENT)) 
			nValue = ESILO_BACKUP_AGENT_ID;
		else if (sNodeSubType.equalsIgnoreCase(IBM_N_SERIES_AGENT)) 
			nValue = IBM_N_SERIES_AGENT_ID;	
		else if (sNodeSubType.equalsIgnoreCase(QUANTUM_PX720_NAME)) 
			nValue = QUANTUM_PX720_ID;
		else if (sNodeSubType.equalsIgnoreCase(QUANTUM_DXI3500_NAME)) 
			nValue = QUANTUM_DXI3500_ID;	
		else if (sNodeSubType.equalsIgnoreCase(QUANTUM_DXI5500_NAME)) 
			nValue = QUANTUM_DXI5500_ID;	
		else if (sNodeSubType.equalsIgnoreCase(QUANTUM_PX500_NAME)) 
			nValue = QUANTUM_PX500_ID;
		else if (sNodeSubType.equalsIgnoreCase(QUANTUM_SCALAR50_NAME)) 
			nValue = QUANTUM_SCALAR50_ID;
		else if (sNodeSubType.equalsIgnoreCase(QUANTUM_SCALAR_I2000_NAME)) 
			nValue = QUANTUM_SCALAR_I2000_ID;
		else if (sNodeSubType.equalsIgnoreCase(QUANTUM_SCALAR_I500_NAME)) 
			nValue = QUANTUM_SCALAR_I500_ID;		
		else if (sNodeSubType.equalsIgnoreCase(QUANTUM_DXI7500_NAME)) 
			nValue = QUANTUM_DXI7500_ID;	
		else if (sNodeSubType.equalsIgnoreCase(QUANTUM_DXI2500_NAME)) 
			nValue = QUANTUM_DXI2500_ID;	
		else if (sNodeSubType.equalsIgnoreCase(QUANTUM_DXI6500_NAME)) 
			nValue = QUANTUM_DXI6500_ID;
		else if (sNodeSubType.equalsIgnoreCase(QUANTUM_SCALAR_I2000_XML_NAME)) 
			nValue = QUANTUM_SCALAR_I2000_XML_ID;
		else if (sNodeSubType.equalsIgnoreCase(QUANTUM_SCALAR_I500_XML_NAME)) 
			nValue = QUANTUM_SCALAR_I500_XML_ID;	
		else if (sNodeSubType.equalsIgnoreCase(QUANTUM_SCALAR_I40_I80_NAME)) 
			nValue = QUANTUM_SCALAR_I40_I80_ID;	
		else if (sNodeSubType.equalsIgnoreCase(SMIS_STORAGE_SAN_AGENT) ||
				sNodeSubType.equalsIgnoreCase(STORAGE_ARRAY_3PAR)||
				sNodeSubType.equalsIgnoreCase(STORAGE_ARRAY_DELL_MD3K_SERIES) ||
				sNodeSubType.equalsIgnoreCase(STORAGE_ARRAY_EMC_SYMMETRIX) ||
				sNodeSubType.equalsIgnoreCase(STORAGE_ARRAY_EMC_CLARIION) ||
				sNodeSubType.equalsIgnoreCase(STORAGE_ARRAY_HDS) ||
				sNodeSubType.equalsIgnoreCase(STORAGE_ARRAY_HP_EVA) ||
			 	sNodeSubType.equalsIgnoreCase(STORAGE_ARRAY_HP_XP)||
				sNodeSubType.equalsIgnoreCase(STORAGE_ARRAY_IBM_DS)||
				sNodeSubType.equalsIgnoreCase(STORAGE_ARRAY_IBM_DS_LSI_SERIES)||
				sNodeSubType.equalsIgnoreCase(STORAGE_ARRAY_IBM_ESS)||
			 	sNodeSubType.equalsIgnoreCase(STORAGE_ARRAY_IBM_XIV)||
				sNodeSubType.equalsIgnoreCase(STORAGE_ARRAY_LSI)||
			 	sNodeSubType.equalsIgnoreCase(STORAGE_ARRAY_PILLAR)||	
				sNodeSubType.equalsIgnoreCase(STORAGE_ARRAY_SMIS)||
				sNodeSubType.equalsIgnoreCase(STORAGE_ARRAY_SUN_STORAGETEK_BASE_SERIES)||
				sNodeSubType.equalsIgnoreCase(STORAGE_ARRAY_SUN_STORAGETEK_FLEX_SERIES)||
				sNodeSubType.equalsIgnoreCase(STORAGE_VIRTUALIZATION_IBM_SVC)||
				sNodeSubType.equalsIgnoreCase(STORAGE_ARRAY_DELL_COMPELLENT)) {
			// Any of the nineteen names in the condition above lands here. For example, "storage
			// array hds" matches STORAGE_ARRAY_HDS ignoring case and returns 1601, the same id as
			// the 3PAR or SVC names.
			nValue = SMIS_STORAGE_SAN_AGENT_AGENT_ID;
		}
		else if (sNodeSubType.equalsIgnoreCase(VMWARE_ESX_AGENT)) 
			nValue = VMWARE_ESX_AGENT_ID;	
		else if (sNodeSubType.equalsIgnoreCase(VMWARE_VC_AGENT)) 
			nValue = VMWARE_VC_AGENT_ID;	
		else if (sNodeSubType.equalsIgnoreCase(VMWARE_VM)) 
			nValue = VMWARE_VM_AGENT_ID;
		else if (sNodeSubType.equalsIgnoreCase(NETAPP_SAN_AGENT)) 
			nValue = NETAPP_SAN_AGENT_ID;
		else if (sNodeSubType.equalsIgnoreCase(IBM_N_SERIES_SAN_AGENT)) 
			nValue = IBM_N_SERIES_SAN_AGENT_ID;
		else if (sNodeSubType.equalsIgnoreCase(FALCONSTOR_VTL_AGENT)) 
			nValue = FALCONSTOR_VTL_AGENT_ID;
		else if (sNodeSubType.equalsIgnoreCase(ONSTOR_AGENT)) 
			nValue = ONSTOR_AGENT_ID;
		else if (sNodeSubType.equalsIgnoreCase(EMC_ISILON_AGENT)) 
			nValue = EMC_ISILON_AGENT_ID;
		else if (sNodeSubType.equalsIgnoreCase(COMMVAULT_GALAXY_BACKUP_AGENT))
		    nValue = COMMVAULT_GALAXY_BACKUP_AGENT_ID;
		else if (sNodeSubType.equalsIgnoreCase(FABRIC_AGENT))
			nValue = FABRIC_AGENT_ID;
		else if (sNodeSubType.equalsIgnoreCase(EQUALLOGIC_PS_SERIES_AGENT))
			nValue = EQUALLOGIC_PS_SERIES_AGENT_ID;
		else if (sNodeSubType.equalsIgnoreCase(VMWARE_CS)) 
			nValue = VMWARE_CS_AGENT_ID;
		else if (sNodeSubType.equalsIgnoreCase(NETAPP_OPERATIONS_MANAGER)) 
			nValue = NETAPP_OPERATIONS_MANAGER_ID;
		else if (sNodeSubType.equalsIgnoreCase(IBM_OPERATIONS_MANAGER)) 
			nValue = IBM_OPERATIONS_MANAGER_ID;
		else if (sNodeSubType.equalsIgnoreCase(NETWORK_SWITCH_AGENT)) 
			nValue = NETWORK_SWITCH_AGENT_ID;
		else if (sNodeSubType.equalsIgnoreCase(HP_SERIES_AGENT)) 
			nValue = HP_SERIES_AGENT_ID;
		else if (sNodeSubType.equalsIgnoreCase(HP_SERIES_NODE_AGENT)) 
			nValue = HP_SERIES_NODE_AGENT_ID;
		else if (sNodeSubType.equalsIgnoreCase(POLLERS_AGENT)) 
			nValue = POLLERS_AGENT_ID;
		else if (sNodeSubType.equalsIgnoreCase(HP_POLYSERVE_AGENT)) 
			nValue = HP_POLYSERVE_AGENT_ID;
		else
			nValue = -1;

		// A single exit point returns either a matched id or the -1 set by the initialiser and
		// again by the final else.
		return nValue;			
		
	}
}
