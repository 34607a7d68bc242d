/*
 * Wraps one process-wide Gen3 license manager behind a singleton. A static block initializes the
 * licensing factory and fills the backup-tier and virtualization lookup tables; static and
 * instance methods then read, install, activate, deactivate and delete licenses keyed by product
 * key (STM, BU1, BU2, with PL read in two places). Many lookups go through getLicense(String),
 * which picks a license template version for the product and, for STM only, retries one version
 * lower when the stored license does not match. Install, activation, deactivation and deletion
 * notify the registered ILicenseEventListener objects, and several methods keep per-product
 * display flags in one shared preference node. Licensing checks combine a license's feature
 * limits, days left and major-version compatibility with element counts from a
 * LicenseCountHandler, which some of these methods require to be set first.
 */
package com.melnoto.utils.license;

import com.telletix.licensing.gen3.InitializationException;
import com.telletix.licensing.gen3.LicenseManagerFactory;
import com.telletix.licensing.gen3.LicenseParser;
import com.telletix.licensing.gen3.api.ActivationException;
import com.telletix.licensing.gen3.api.CustomerContact;
import com.telletix.licensing.gen3.api.ExpiredLicenseException;
import com.telletix.licensing.gen3.api.Feature;
import com.telletix.licensing.gen3.api.ILicense;
import com.telletix.licensing.gen3.api.ILicenseManagerGen3;
import com.telletix.licensing.gen3.api.ILicenseSynchronizationListener;
import com.telletix.licensing.gen3.api.InvalidFeatureException;
import com.telletix.licensing.gen3.api.InvalidLicenseException;
import com.telletix.licensing.gen3.api.LicenseSyncException;
import com.telletix.licensing.gen3.api.LicenseType;
import com.telletix.licensing.gen3.api.LocalStoreException;
import com.telletix.licensing.gen3.api.ProductVersion;
import com.telletix.licensing.gen3.service.api.Gen3ServiceException;
import com.melnoto.utils.AgentTypeConstants;
import com.melnoto.utils.ServerInfo;
import com.melnoto.utils.StringUtils;
import com.melnoto.utils.prefs.PreferenceUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LicenseUtils {
    
    /**
     * All output of this class goes to the shared logger named here rather than a per-class
     * logger, so its level and appenders are set through that name.
     */
    private static final Logger LOG = LoggerFactory.getLogger("profiler");  //$NON-NLS-1$
    
    /**
     * Product keys used as license store keys. STORAGE, BACKUP_TIER1 and BACKUP_TIER2 are the
     * three keys walked by the install, activation, just-activated and shutdown loops; PL is only
     * read by getStorageLicenseRegardlessOfVersion and getFullProductName.
     */
    public static final String STORAGE = "STM"; //$NON-NLS-1$
    public static final String BACKUP_TIER1 = "BU1"; //$NON-NLS-1$
    public static final String BACKUP_TIER2 = "BU2"; //$NON-NLS-1$
    public static final String PL = "PL";
    
    public static final String BACKUP_LICENSE_VERSION = "5.2.5"; //$NON-NLS-1$
    /**
     * Feature names passed to ILicense.getFeatureValue, which yields a long: the disk feature caps
     * STM, the backup-server feature caps both backup tiers, and the virtualization feature counts
     * as enabled only when greater than zero.
     */
    public static final String NUMBER_OF_DISKS = "Core.FeatureManager.MaxElementCount.Disks"; //$NON-NLS-1$
    public static final String VIRTUALIZATION_ENABLED = "Core.FeatureManager.VirtualizationEnabled"; //$NON-NLS-1$
    public static final String NUMBER_OF_BACKUP_SERVERS = "Core.FeatureManager.MaxElementCount.BackupServers"; //$NON-NLS-1$
    /**
     * Appended to the lower-cased product key to form a class-relative resource name, so STM
     * becomes "stm-eval.lic", resolved next to this class's package by Class.getResourceAsStream.
     */
    private static final String EVAL_LICENSE_FILE_SUFFIX = "-eval.lic"; //$NON-NLS-1$
    
    /**
     * Preference node and key suffixes. Keys are productKey plus suffix (for example
     * "STM_showExpired"), except the two dismiss flags, which are productKey plus activation key
     * plus suffix, so a new activation key starts with the message not dismissed.
     */
    private static final String LICENSE_PREFS_KEY = "licensePrefs"; //$NON-NLS-1$
    private static final String SHOW_EXPIRED_PREF_SUFFIX = "_showExpired"; //$NON-NLS-1$
    private static final String DISMISS_EVAL_PREF_SUFFIX = "_dismissEvalMsg"; //$NON-NLS-1$
    private static final String DISMISS_EXP_PREF_SUFFIX = "_dismissExpiredMsg"; //$NON-NLS-1$
    private static final String REMINDER_DISMISSED_PREF_SUFFIX = "_reminderLastDismissed"; //$NON-NLS-1$
    /**
     * The product is evaluated in int arithmetic: 15 * 86,400,000 = 1,296,000,000, which stays
     * below Integer.MAX_VALUE and is then widened to long for the reminder check in
     * getLicenseInformation.
     */
    private static final long MS_FIFTEEN_DAYS = 15 * 24 * 60 * 60 * 1000; // 15 days
    
    /**
     * Set only through the synchronized setter. createLicenseInfo reads this field directly and
     * leaves counts unset when it is null, while every other reader goes through
     * getLicenseCountHandler and fails with IllegalStateException when it is null.
     */
    private static LicenseCountHandler _licenseCountHandler;
    
    /**
     * The single instance; the listener list is the only instance state, so all listener
     * registrations and notifications are shared through this object.
     */
    private static final LicenseUtils INSTANCE;
    /**
     * Two tables mapping backup agent types, by name and by numeric id, to a tier key (three
     * entries map to BU1 and four to BU2 in each table). getBackupTierNames and getBackupTierIds
     * filter them by tier, and isBackupLicensed uses the name table to choose which license to
     * check.
     */
    private static final HashMap<String, String> _backupDevicesByName;
    private static final HashMap<Integer, String> _backupDevicesById;
    
    /**
     * The name list is exposed read-only through getVirtualizationNames.
     */
    private static final List<String> _virtualizationDevicesByName;
    private static final List<Integer> _virtualizationDevicesById;
    
    /**
     * Assigned in the static block only after LicenseManagerFactory.initialize has succeeded;
     * every store, activation, return and sync-listener call goes through this one manager.
     */
    private static final ILicenseManagerGen3 LIC_MGR;
    
    /**
     * Fallback returned by getProductVersion when the version string is null or rejected by the
     * library, so callers always receive a non-null ProductVersion.
     */
    private static final ProductVersion DEFAULT_PRODUCT_VERSION = ProductVersion.getProductVersion("0.0.0.0");
    
    private static final String STANDARD_CONTACT_SUPPORT_MESSAGE = "contact TelleTix Support for assistance"; //$NON-NLS-1$
    
    /**
     * Texts compared case-insensitively with the InvalidLicenseException message in
     * getLicense(String, int). A match becomes an IncorrectLicenseVersionException, which is what
     * lets getLicense(String) retry STM with an older template version; if the library's wording
     * differs, the retry never happens and the lookup just yields null.
     */
    private static final String[] DIFFERENT_PRODUCT_VERSION_MESSAGES = {
        "Getting of the TelleTix license failed because the stored license is for different product version",
        "The provided license is for different product version"
    };

    /**
     * Second group of texts with the same role, reported as a template-version mismatch instead of
     * a product-version mismatch.
     */
    private static final String[] DIFFERENT_LICENSE_TEMPLATE_VERSION_MESSAGES = {
        "The license is for different license template version",
        "Getting of the TelleTix license failed because the TelleTix license is invalid"
    };

    /**
     * Filled with product key, product version, template version and raw build millis, then
     * compared with the exception message for equality; the build time goes in through %s as the
     * plain long, not as a formatted date.
     */
    private static final String SYNCHRONIZATION_LICENSE_MESSAGES
            = "Synchronization of license for product: ProductInfo: [ProductKey = \"%s\", ProductVersion = %s, LicenseTemplateVersion = %s, BuildDate = %s] failed";
    
    /**
     * The two %d slots take the int template version and the long build millis, so argument order
     * and types must match this string or String.format throws IllegalFormatConversionException.
     */
    private static final String LICENSE_ACTIVATION_DEBUG_MESSAGE
            = "Calling activateLicense with activationKey = %s, productKey = \"%s,\" productVersion = %s, licenseTemplateVersion = %d, buildDate = %s (%d), and customerContact = %s";
    
    private static final String LICENSE_ACTIVATION_SUCCESS_MESSAGE = "Successfully activated license key %s for product %s, product version %s, and license version %d";
    
    private static final String LICENSE_ACTIVATION_FAILED_ERROR_MESSAGE
            = "Request to activate \"%s\" license with activation key %s and license version %d failed due to %s";
    
    /**
     * Passed as the force-online flag to every getLicense call and shown in its debug message, so
     * lookups here read the local store without forcing a server check.
     */
    protected static final boolean CHECK_ONLINE_FOR_LICENSE_UPDATES = false;

    protected static final boolean AUTOMATICALLY_APPLY_AVAILABLE_LICENSE_UPDATES = true;
    
    /**
     * Mirrors the sync listeners registered with LIC_MGR, keyed by product key. Adding a handler
     * for a key that already has one replaces the map entry with the new handler.
     */
    private static final Map<String, ILicenseSynchronizationListener> LICENSE_UPDATE_HANDLERS
            = new HashMap<String, ILicenseSynchronizationListener>();
    
    /**
     * Holds at most one listener per concrete class, enforced by addLicenseEventListener; install,
     * activation, deactivation and deletion notify the listeners in registration order.
     */
    private final List<ILicenseEventListener> licenseEventListenerList = new ArrayList<ILicenseEventListener>();
    
    static {
        // The factory must be initialized before getInstance can hand out the manager. A failure
        // is rethrown as LicenseFactoryInitializationError from the class initializer, so the
        // class fails to load and later uses of it raise NoClassDefFoundError.
        try {
            LicenseManagerFactory.initialize();
        } catch (InitializationException exception) {
            throw new LicenseFactoryInitializationError(
                    "Failed to successfully initialize the LicenseManagerFactory",
                    exception);
        }
        // The constructor does nothing, so creating the instance before the tables below are
        // filled has no effect on them.
        INSTANCE = new LicenseUtils();
        _backupDevicesByName = new HashMap<String, String>();
        _backupDevicesByName.put(AgentTypeConstants.BACKUPEXEC_BACKUP_AGENT, BACKUP_TIER1);
        _backupDevicesByName.put(AgentTypeConstants.ARCSERVE_BACKUP_AGENT, BACKUP_TIER1);
        _backupDevicesByName.put(AgentTypeConstants.COMMVAULT_GALAXY_BACKUP_AGENT, BACKUP_TIER1);
        _backupDevicesByName.put(AgentTypeConstants.LEGATO_BACKUP_AGENT, BACKUP_TIER2);
        _backupDevicesByName.put(AgentTypeConstants.NETBACKUP_BACKUP_AGENT, BACKUP_TIER2);
        _backupDevicesByName.put(AgentTypeConstants.TSM_AGENT, BACKUP_TIER2);
        _backupDevicesByName.put(AgentTypeConstants.BACKUPEXPRESS_BACKUP_AGENT, BACKUP_TIER2);
        _backupDevicesById = new HashMap<Integer, String>();
        _backupDevicesById.put(206, BACKUP_TIER1);
        _backupDevicesById.put(202, BACKUP_TIER1);
        _backupDevicesById.put(210, BACKUP_TIER1);
        _backupDevicesById.put(201, BACKUP_TIER2);
        _backupDevicesById.put(203, BACKUP_TIER2);
        _backupDevicesById.put(205, BACKUP_TIER2);
        _backupDevicesById.put(204, BACKUP_TIER2);
        
        _virtualizationDevicesByName = new ArrayList<String>();
        _virtualizationDevicesByName.add(AgentTypeConstants.VMWARE_ESX_AGENT);
        _virtualizationDevicesByName.add(AgentTypeConstants.VMWARE_VC_AGENT);
        _virtualizationDevicesByName.add(AgentTypeConstants.VMWARE_DC);
        _virtualizationDevicesByName.add(AgentTypeConstants.VMWARE_CS);
        _virtualizationDevicesByName.add(AgentTypeConstants.VMWARE_VM);
        
        _virtualizationDevicesById = new ArrayList<Integer>();
        _virtualizationDevicesById.add(2101);
        _virtualizationDevicesById.add(2102);
        _virtualizationDevicesById.add(2104);
        _virtualizationDevicesById.add(2103);
        
        // Fetched last, after initialize has succeeded above.
        LIC_MGR = LicenseManagerFactory.getInstance();
    }
    
    /**
     * Disable constructing an instance using the default or a no-arg constructor.
     */
    private LicenseUtils() {
    }
    
    /**
     * Creates a new handler for the key, registers it with the manager, and records the same
     * object so getLicenseSyncHandlerForProduct returns it.
     */
    public static void addLicenseSyncHandlerForProduct(String productKey) {
        LicenseUpdateHandler newHandler = new LicenseUpdateHandler(productKey);
        LIC_MGR.registerLicenseSyncListener(productKey, newHandler);
        LICENSE_UPDATE_HANDLERS.put(productKey, newHandler);
    }
    
    /**
     * Unregisters with the manager whether or not a handler was recorded locally; removing an
     * absent key from the map has no effect.
     */
    public static void removeLicenseSyncHandlerForProduct(String productKey) {
        LIC_MGR.unregisterLicenseSyncListener(productKey);
        LICENSE_UPDATE_HANDLERS.remove(productKey);
    }
    
    public static LicenseUpdateHandler getLicenseSyncHandlerForProduct(String productKey) {
        // The cast holds because addLicenseSyncHandlerForProduct is the only method that puts into
        // the map, and it always puts a LicenseUpdateHandler; an unknown key yields null.
        return (LicenseUpdateHandler) LICENSE_UPDATE_HANDLERS.get(productKey);
    }

    public static LicenseUtils getInstance() {
        return INSTANCE;
    }
    
    public static void shutdown() {
        // Only the three main product keys are unregistered; handlers added for any other key
        // through installLicense stay registered.
        for (String productKey : new String[] {STORAGE, BACKUP_TIER1, BACKUP_TIER2}) {
            removeLicenseSyncHandlerForProduct(productKey);
        }
        try {
            // Waits for licensing threads with a bound of 5000 passed to the factory; an
            // interruption is logged and not rethrown, so shutdown always returns normally.
            LicenseManagerFactory.awaitShutdown(5000);
        } catch (InterruptedException exception) {
            LOG.error("Had to interrupt Licensing threads before trying to shutdown the JVM", exception); //$NON-NLS-1$
        }
    }
    
    /**
     * Returns null when the resource is missing, which readAndInstallLicenses uses to skip
     * installation; otherwise copies all bytes and decodes them with the platform default charset
     * through ByteArrayOutputStream.toString().
     */
    private String getResourceAsString(String resourceName) throws IOException {        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InputStream is = this.getClass().getResourceAsStream(resourceName);
        
        if (is == null) {
            return null;
        }
    
        IOUtils.copy(is, baos);
        IOUtils.closeQuietly(is);
        IOUtils.closeQuietly(baos);
        
        return baos.toString();
    }
    
    private String readLicense(File licenseFile) throws IOException {
        // try-with-resources closes the stream even when reading fails;
        // IOUtils.toString(InputStream) decodes the whole file with the platform default charset.
        try (FileInputStream fos = new FileInputStream(licenseFile)) {
            return IOUtils.toString(fos);
        }
    }
    
    private static ProductVersion getProductVersion(String versionString) {
        if (versionString == null) {
            LOG.error("null is not a valid product version value");
            return DEFAULT_PRODUCT_VERSION;
        }
        
        String version = versionString;
        // Everything from the first dash onward is dropped, so qualifiers never reach the pattern
        // checks below.
        final int dashIndex = versionString.indexOf('-');
        if (dashIndex > -1) {
            version = versionString.substring(0, dashIndex);
        }
        
        // Already four numeric parts needs no padding; each shorter all-numeric form gets enough
        // ".0" groups to reach four parts.
        if (!version.matches("\\d+\\.\\d+\\.\\d+\\.\\d+")) {
            if (version.matches("\\d+\\.\\d+\\.\\d+")) {
                version += ".0";
            } else if (version.matches("\\d+\\.\\d+")) {
                version += ".0.0";
            } else if (version.matches("\\d+")) {
                version += ".0.0.0";
            }
        }
        
        ProductVersion productVersion;
        try {
            productVersion = ProductVersion.getProductVersion(version);
        } catch (final IllegalArgumentException exception) {
            productVersion = DEFAULT_PRODUCT_VERSION;
            LOG.error(
                    "Failed to create ProductVersion object in Gen3 Licensing " +
                    "because " + version + " is not a valid version number " +
                    "in the format of {major}.{minor}.{build}.{revision}");
        }
        
        return productVersion;
    }
    
    private static ProductVersion getProductVersion() {
        return getProductVersion(ServerInfo.getProductVersion());        
    }    
    
    /**
     * Asks the manager for one product's license at one template version, using the server's
     * normalized product version and build time. Expired licenses come back as the invalid license
     * carried by the exception; version mismatches recognized by message text are thrown as
     * IncorrectLicenseVersionException (unchecked, since no throws clause declares it); every
     * other handled failure is logged and yields null. The final block logs failure at error level
     * or success at debug level.
     */
    private static ILicense getLicense(String productKey, int licenseTemplateVersion) {
        ILicense license = null;
        
        final ProductVersion PRODUCT_VERSION = getProductVersion();
        long PRODUCT_BUILD_DATE_AND_TIME;
        try {
            // When the build time cannot be parsed, 0 is used, so the library receives the epoch
            // as the build date instead of the call failing.
            PRODUCT_BUILD_DATE_AND_TIME = ServerInfo.getProductBuildTimeInMillis();
        } catch (ParseException exception) {
            PRODUCT_BUILD_DATE_AND_TIME = 0L;
            LOG.warn(exception.getMessage());
        }
        
        try {
            // The invocation text is built only when debug logging is on, avoiding the date
            // formatting on normal calls.
            if (LOG.isDebugEnabled()) {
                String GET_LICENSE_INVOCATION_MESSAGE
                       = "Calling " + ILicenseManagerGen3.class.getName() + "#getLicense " +
                         "with productKey = " + '"' + productKey + ',' + '"' +
                         " productVersion = " + PRODUCT_VERSION + ", " +
                         "licenseTemplateVersion = " + licenseTemplateVersion + ", " +
                         "productBuildDate = "
                         + DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT)
                                     .format(new Date(PRODUCT_BUILD_DATE_AND_TIME)) +
                         " (" + PRODUCT_BUILD_DATE_AND_TIME + ')' +
                         ", and forceOnlineCheck = " + CHECK_ONLINE_FOR_LICENSE_UPDATES;
                LOG.debug(GET_LICENSE_INVOCATION_MESSAGE);
            }
            
            license =
                LIC_MGR.getLicense(productKey,
                                   PRODUCT_VERSION,
                                   licenseTemplateVersion,
                                   PRODUCT_BUILD_DATE_AND_TIME,
                                   CHECK_ONLINE_FOR_LICENSE_UPDATES);
        } catch (final IllegalArgumentException exception) {
            LOG.warn("Failed to retrieve the requested license because " + exception.getMessage());
        } catch (final LocalStoreException exception) {
            LOG.warn("Could not access the local license store to get the " + productKey + " license");
        } catch (final ExpiredLicenseException exception) {
            // An expired license is still returned to the caller, taken from the exception, so
            // callers see an ILicense whose days-left value decides validity rather than a null.
            StringBuilder builder = new StringBuilder(4096);
            builder.append(ILicenseManagerGen3.class.getName())
                   .append("#getLicense failed for productKey = ")
                   .append('"').append(productKey)
                   .append('"').append(" and licenseTemplateVersion = ")
                   .append(licenseTemplateVersion).append(" because ")
                   .append(exception.getLocalizedMessage());
            LOG.error(builder.toString());
            license = exception.getInvalidLicense();            
        } catch (final InvalidLicenseException exception) {
            // Mismatches are recognized only by exact, case-insensitive message text; the three
            // checks below run in order and the first match throws.
            if(LOG.isDebugEnabled()) {
                StringBuilder builder = new StringBuilder(4096);
                builder.append(ILicenseManagerGen3.class.getName())
                       .append("#getLicense failed for productKey = ")
                       .append('"').append(productKey)
                       .append('"').append(" and licenseTemplateVersion = ")
                       .append(licenseTemplateVersion).append(" because ")
                       .append(exception.getLocalizedMessage());
                LOG.debug(builder.toString());    
            }
            
            final String exceptionMessage = exception.getLocalizedMessage();
            
            for (String message : DIFFERENT_PRODUCT_VERSION_MESSAGES) {
                if (exceptionMessage.equalsIgnoreCase(message)) {
                    StringBuilder builder = new StringBuilder(4096);
                    builder.append("productVersion ").append(PRODUCT_VERSION)
                           .append(" is not a match for the stored ")
                           .append('"').append(productKey).append('"')
                           .append(" license");
                    throw new IncorrectLicenseVersionException(builder.toString(), exception);
                }
            }

            for (String message : DIFFERENT_LICENSE_TEMPLATE_VERSION_MESSAGES) {
                if (exceptionMessage.equalsIgnoreCase(message)) {
                    StringBuilder builder = new StringBuilder(4096);
                    builder.append("licenseTemplateVersion ").append(licenseTemplateVersion)
                           .append(" is not a match for the stored ")
                           .append('"').append(productKey).append('"')
                           .append(" license");
                    throw new IncorrectLicenseVersionException(builder.toString(), exception);
                }
            }

            final String SPECIFIED_SYNC_FAILED_FOR_FOR_LICENSE_TEMPLATE_VERSION_ERROR_MESSAGE =
                String.format(SYNCHRONIZATION_LICENSE_MESSAGES,
                              productKey, PRODUCT_VERSION, licenseTemplateVersion, PRODUCT_BUILD_DATE_AND_TIME);
            
            if (exceptionMessage.equalsIgnoreCase(SPECIFIED_SYNC_FAILED_FOR_FOR_LICENSE_TEMPLATE_VERSION_ERROR_MESSAGE)) {
                StringBuilder builder = new StringBuilder(4096);
                builder.append("License synchronization failed for the stored ")
                       .append('"').append(productKey).append('"')
                       .append(" license");
                throw new IncorrectLicenseVersionException(builder.toString(), exception);
            }

            StringBuilder builder = new StringBuilder(4096);
            builder.append(ILicenseManagerGen3.class.getName())
                   .append("#getLicense failed for productKey = ")
                   .append('"').append(productKey)
                   .append('"').append(" and licenseTemplateVersion = ")
                   .append(licenseTemplateVersion).append(" because ")
                   .append('"').append(exception.getLocalizedMessage()).append('"');
            LOG.warn(builder.toString());
        } catch (final LicenseSyncException exception) {
            // A sync failure leaves license as null, so the caller receives no license.
            LOG.warn("Failed to synchronize the " + productKey + " license with the TelleTix License Server");
        } catch (final NullPointerException exception) {
            // A NullPointerException raised inside the library call is absorbed here and turned
            // into a null result.
            StringBuilder builder = new StringBuilder(1024);
            builder.append("A NullPointerException was encountered during a getLicense call to the TelleTix ");
            builder.append("Java Licensing Framework; null is being returned for the ");
            builder.append(productKey);
            builder.append(" product license");
            LOG.warn(builder.toString());
        }
            
        // A null result at this point covers every handled failure except the expired case, which
        // returns its license.
        if (license == null) {
            StringBuilder builder = new StringBuilder(1024);
            DateFormat dateTimeFormatter = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);
            
            builder.append("Failed to retrieve license for product key ").append(productKey).append(", ");
            builder.append(PRODUCT_VERSION).append(", license template version ").append(licenseTemplateVersion).append(", ");
            builder.append("product build time ").append(dateTimeFormatter.format(new Date(PRODUCT_BUILD_DATE_AND_TIME)));
            LOG.error(builder.toString());
        } else if (LOG.isDebugEnabled()) {
            StringBuilder builder = new StringBuilder(1024);
            DateFormat dateTimeFormatter = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);

            builder.append("Successfully retrieved license for product key ").append(productKey).append(", ");
            builder.append(PRODUCT_VERSION).append(", license template version ").append(licenseTemplateVersion).append(", ");
            builder.append("product build time ").append(dateTimeFormatter.format(new Date(PRODUCT_BUILD_DATE_AND_TIME)));
            LOG.debug(builder.toString());
        }
        
        return license;
    }
    
    /**
     * Maps a product key to the template version used for lookups and activation. STM uses the
     * server's template version and BU1/BU2 the backup template version, each compared
     * case-insensitively; a reported -1 becomes 7 for STM and 5 for the backup tiers. Null, empty
     * or any other key returns -1.
     */
    public static int getLicenseVersionForProduct(String productKey) {
        if (productKey == null || productKey.isEmpty()) {
            return -1;
        }
        
        if (productKey.equalsIgnoreCase(STORAGE)) {
            final int version = ServerInfo.getLicenseTemplateVersion();
            
            return (version == -1) ? 7 : version;
        }
        
        if (productKey.equalsIgnoreCase(BACKUP_TIER1) || productKey.equalsIgnoreCase(BACKUP_TIER2)) {
            final int version = ServerInfo.getBackupLicenseTemplateVersion();
            
            return (version == -1) ? 5 : version;
        }
        
        return -1;
    }

    /**
     * Gives the product version used for activation: STM follows the server version through
     * getProductVersion, the backup tiers use a constant, and null, empty or unknown keys return
     * null.
     */
    public static ProductVersion getProductVersionForProduct(String productKey) {
        if (productKey == null || productKey.isEmpty()) {
            return null;
        }
        
        if (productKey.equalsIgnoreCase(STORAGE)) {
            return getProductVersion();
        }
        
        if (productKey.equalsIgnoreCase(BACKUP_TIER1) || productKey.equalsIgnoreCase(BACKUP_TIER2)) {
            // Backup tier licenses always use a fixed product version
            return ProductVersion.getProductVersion("5.2.5.0");
        }
        
        return null;
    }
    
    /**
     * Looks up a license at the product's template version. On a recognized version mismatch, and
     * only for STM, it retries once with one version lower; a second mismatch is logged and null
     * returned. Mismatches for other keys return null. Unknown keys reach the library with
     * template version -1.
     */
    protected static ILicense getLicense(String productKey) {
        ILicense license = null;
        final int licenseVersion = getLicenseVersionForProduct(productKey);
        
        try {
            license = getLicense(productKey, licenseVersion);
        } catch (IncorrectLicenseVersionException exception) {
            LOG.debug(exception.getLocalizedMessage());
        
            if (productKey.equalsIgnoreCase(LicenseUtils.STORAGE)) {
                // Example: template version 7 retries with 6; a version of 0 or below retries with
                // 0.
                int previousLicenseVersion = (licenseVersion > 0) ? licenseVersion - 1 : 0;
                try {
                    license = getLicense(productKey, previousLicenseVersion);
                } catch (IncorrectLicenseVersionException innerException) {
                    LOG.warn(innerException.getLocalizedMessage());
                }
            }
        }
        
        return license;
    }
    
    /**
     * Scans the stored keys case-insensitively without any version check, so a stored license that
     * getLicense would reject still counts as present. A null key never matches and returns false,
     * and a store access failure also returns false.
     */
    public static boolean isLicensePresent(String productKey) {
        final Map<String, ILicense> licenseMap;
        
        try {
            licenseMap = LIC_MGR.getLicenses();
        } catch (final LocalStoreException exception) {
            LOG.error(exception.getClass().getSimpleName() + ": " + exception.getLocalizedMessage()); //$NON-NLS-1$
            return false;
        }
        
        for (String key : licenseMap.keySet()) {
            if (key.equalsIgnoreCase(productKey)) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Walks the cause chain and stops at the first Gen3ServiceException or at the deepest cause.
     * Example: an InvalidLicenseException caused by a Gen3ServiceException returns that service
     * exception; with no service exception in the chain the innermost cause is returned.
     */
    private Throwable getRootCauseOfLicenseException(Throwable throwable) {
        if (throwable == null) {
            return null;
        }
        if (throwable instanceof Gen3ServiceException) {
            return throwable;
        }
        
        final Throwable cause = throwable.getCause();
        
        return (cause == null) ? throwable : getRootCauseOfLicenseException(cause);
    }
    
    private void readAndInstallLicenses() {
        // For each of the three main keys without a readable license, installs the bundled
        // evaluation license for that key if the resource exists. Errors are logged per key and
        // the loop continues with the next key.
        final String[] licenseTypeArray = {STORAGE, BACKUP_TIER1, BACKUP_TIER2};
        
        for (final String licenseId : licenseTypeArray) {
            final ILicense license = getLicense(licenseId);
            
            if (license != null) {
                LOG.info("Found existing license: " + license.getProductKey());
            } else {
                try {
                    LOG.debug("Attempting to install an evaluation license for: " + licenseId);                    
                    String defaultEvaluationLicenseFile = getResourceAsString(licenseId.toLowerCase() + EVAL_LICENSE_FILE_SUFFIX);
                    
                    if (defaultEvaluationLicenseFile != null) {
                        installLicense(defaultEvaluationLicenseFile);
                    } else {
                        LOG.debug("No evaluation license of type " + licenseId + " exists, skipping installation");
                    }
                } catch (final IOException ioe) {
                    LOG.debug("Error installing evaluation license " + licenseId + ": " + ioe.getMessage());
                } catch (final LicenseException exception) {
                    LOG.warn(exception.getMessage());
                }
            }
        }
    }
    
    /**
     * Shared null guard for the add and remove methods.
     */
    private void validateEventListener(ILicenseEventListener eventListener) {
        if (eventListener == null) {
            throw new IllegalArgumentException("The eventListener parameter value must not be null"); //$NON-NLS-1$
        }
    }
    
    /**
     * Compares concrete classes, not instances: a second, distinct object of an already registered
     * class counts as a duplicate.
     */
    private boolean eventListenerAlreadyExists(ILicenseEventListener eventListener) {
        validateEventListener(eventListener);
        
        final Class<? extends ILicenseEventListener> eventListenerClass = eventListener.getClass();
        
        for (final ILicenseEventListener eachListener : licenseEventListenerList) {
            if (eventListenerClass.equals(eachListener.getClass())) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Rejects null and any second listener of the same class with IllegalArgumentException,
     * keeping at most one listener per class.
     */
    public void addLicenseEventListener(ILicenseEventListener eventListener) {
        validateEventListener(eventListener);
        if (eventListenerAlreadyExists(eventListener)) {
            throw new IllegalArgumentException("An instance of the specified eventListener is already registered"); //$NON-NLS-1$
        }
        
        licenseEventListenerList.add(eventListener);
    }
    
    /**
     * Removal uses List.remove(Object), so it relies on the listener's equals; removing an
     * unregistered listener is a no-op.
     */
    public void removeLicenseEventListener(ILicenseEventListener eventListener) {
        validateEventListener(eventListener);
        
        licenseEventListenerList.remove(eventListener);
    }
    
    /**
     * Writes a multi-line summary at info level. A license counts as evaluation here only by type
     * (EVALUATION or EVAL_EXTENSION), and as expired only when days left is exactly 0; a feature
     * that cannot be read is logged and the remaining features are still listed.
     */
    private void logLicenseInfo(ILicense license) {
        LOG.info("License - " + license.getProductKey()); //$NON-NLS-1$
        LOG.info("           Name: " + license.getDisplayName()); //$NON-NLS-1$
        LOG.info("        Version: " + license.getProductVersion()); //$NON-NLS-1$
        LOG.info("     Evaluation: " + Boolean.toString(license.getLicenseType() == LicenseType.EVALUATION || license.getLicenseType() == LicenseType.EVAL_EXTENSION)); //$NON-NLS-1$
        LOG.info(" Days Remaining: " + license.licenseDaysLeft()); //$NON-NLS-1$
        LOG.info("     Expires On: " + new Date(license.licenseExpireMillis()).toString()); //$NON-NLS-1$
        LOG.info("     Is Expired: " + Boolean.toString(license.licenseDaysLeft() == 0)); //$NON-NLS-1$
        LOG.info("       Features: "); //$NON-NLS-1$

        Map<String, Feature> featureMap = license.getFeatures();
        for (String featureName : featureMap.keySet()) {
            try {
                LOG.info("           - " + featureName + " = " + license.getFeatureValue(featureName)); //$NON-NLS-1$ //$NON-NLS-2$
            } catch (InvalidFeatureException e) {
                LOG.warn("Error occurred retrieving feature: " + featureName); //$NON-NLS-1$
            }
        }
    }
    
    /**
     * A missing preference defaults to "true"; Boolean.parseBoolean turns any stored value other
     * than a case-insensitive "true" into false.
     */
    private boolean getShowExpiredWarning(final ILicense license) {
        final Preferences preferences = PreferenceUtils.getPreferences(LICENSE_PREFS_KEY);
        
        return Boolean.parseBoolean(preferences.get(
                license.getProductKey() + SHOW_EXPIRED_PREF_SUFFIX,
                Boolean.TRUE.toString()));
    }
    
    /**
     * Copies identity, version and expiry fields from the license and reads the show-expired
     * preference. Element counts are filled only when a count handler is set and the key is
     * exactly STM, BU1 or BU2 (case-sensitive); otherwise they keep LicenseInfo's defaults. A null
     * license gives null, and an unreadable feature throws InvalidFeatureException.
     */
    private LicenseInfo createLicenseInfo(ILicense license) throws InvalidFeatureException {
        if (license == null) {
            return null;
        }
    
        LicenseInfo info = new LicenseInfo();
        info.setActivationKey(license.getActivationKey());
        info.setDisplayName(license.getDisplayName());
        info.setModuleName(license.getProductKey());
        info.setVersion(license.getProductVersion());
        info.setExpires(new Date(license.licenseExpireMillis()));
        info.setShowExpiredWarning(getShowExpiredWarning(license));

        // Reads the field directly so a missing handler skips counts instead of throwing; inside
        // the block the getter is safe because the field was just checked as non-null.
        if (_licenseCountHandler != null) {
            if (STORAGE.equals(license.getProductKey())) {
                info.setMaximumElementCount(license.getFeatureValue(NUMBER_OF_DISKS));
                info.setCurrentElementCount(getLicenseCountHandler().getCount(STORAGE));
            } else if (BACKUP_TIER1.equals(license.getProductKey())) {
                info.setMaximumElementCount(license.getFeatureValue(NUMBER_OF_BACKUP_SERVERS));
                info.setCurrentElementCount(getLicenseCountHandler().getCount(BACKUP_TIER1));
            } else if (BACKUP_TIER2.equals(license.getProductKey())) {
                info.setMaximumElementCount(license.getFeatureValue(NUMBER_OF_BACKUP_SERVERS));
                info.setCurrentElementCount(getLicenseCountHandler().getCount(BACKUP_TIER2));
            }
        }

        return info;
    }

    /**
     * Synchronized with the getter so a handler set on one thread is seen by readers on another;
     * null is rejected with NullPointerException.
     */
    public static synchronized void setLicenseCountHandler(LicenseCountHandler licenseCountHandler) {
        if(licenseCountHandler == null)
            throw new NullPointerException("License count handler cannot be null"); //$NON-NLS-1$

        _licenseCountHandler = licenseCountHandler;
    }

    /**
     * Callers that need counts fail fast with IllegalStateException until setLicenseCountHandler
     * has been called.
     */
    public static synchronized LicenseCountHandler getLicenseCountHandler() {
        if (_licenseCountHandler == null)
            throw new IllegalStateException("License count handler has not been assigned"); //$NON-NLS-1$
        return _licenseCountHandler;
    }
    
    private boolean isLicenseStoreEmpty() throws LocalStoreException {
        return LIC_MGR.getLicenses().isEmpty();
    }
    
    /**
     * Installs license text. It parses the text, stores the raw bytes (platform default charset
     * via getBytes) with the server's product version, template version and build time, then
     * registers a sync handler for the product, resets its show-expired flag to true, builds the
     * LicenseInfo, logs it and notifies listeners. Storing comes first, so a store failure leaves
     * no handler or preference change behind. Null input or a null parse result returns null;
     * library failures are wrapped in LicenseException.
     */
    public LicenseInfo installLicense(String licenseFile) throws LicenseException {
        if (licenseFile == null) {
            LOG.error("The licenseFile parameter value must never be null; cannot create a LicenseInfo object"); //$NON-NLS-1$
            return null;
        }
        
        final ProductVersion PRODUCT_VERSION = getProductVersion();
        // Taken directly from ServerInfo, without the -1 substitution that
        // getLicenseVersionForProduct applies.
        final int LICENSE_TEMPLATE_VERSION = ServerInfo.getLicenseTemplateVersion();
        long PRODUCT_BUILD_DATE_AND_TIME;
        try {
            PRODUCT_BUILD_DATE_AND_TIME = ServerInfo.getProductBuildTimeInMillis();
        } catch (ParseException exception) {
            PRODUCT_BUILD_DATE_AND_TIME = 0L;
            LOG.warn(exception.getMessage());
        }
        
        ILicense license = null;
        try {
            license = LicenseParser.parseLicenseFile(licenseFile);
            
            if (license == null) {
                LOG.warn("Parsing the licenseFile resulted in a null ILicense object; cannot create a LicenseInfo object"); //$NON-NLS-1$
                return null;
            }
            
            LIC_MGR.storeLicenseDetails(license.getProductKey(),
                    licenseFile.getBytes(),
                    PRODUCT_VERSION,
                    LICENSE_TEMPLATE_VERSION,
                    PRODUCT_BUILD_DATE_AND_TIME);
            
            addLicenseSyncHandlerForProduct(license.getProductKey());
            setDisplayExpirationWarning(license.getProductKey(), true);
            
            final LicenseInfo licenseInfo = createLicenseInfo(license);
            
            logLicenseInfo(license);
            
            for (final ILicenseEventListener eachListener : licenseEventListenerList) {
                eachListener.licenseUpdated(license);
            }
            
            return licenseInfo;
        } catch (InvalidFeatureException exception) {
            // Every library failure below is logged and rethrown as LicenseException so callers
            // handle one checked type.
            LOG.error("Error occurred retrieving feature during install: " + exception.getMessage()); //$NON-NLS-1$
            throw new LicenseException(exception);
        } catch (IllegalArgumentException exception) {
            // license is still null when the failure came from parsing, so the message can only
            // name the product once parsing has succeeded.
            if (license == null) {
                LOG.error("Invalid parameter value detected while trying to store license in local license store: " + exception.getMessage()); //$NON-NLS-1$
            } else {
                LOG.error("Invalid parameter value detected while trying to store " + license.getProductKey() + " license in local license store: " + exception.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
            }
            throw new LicenseException(exception);
        } catch (InvalidLicenseException exception) {
            // The wrapped cause is the service-level exception when one is in the chain, otherwise
            // the innermost cause.
            final Throwable rootCause = getRootCauseOfLicenseException(exception);
            
            if (rootCause == null) {
                LOG.error("Invalid license detected: " + exception.getLocalizedMessage()); //$NON-NLS-1$
                throw new LicenseException(exception);
            }
            
            LOG.error("Invalid license detected: " + rootCause.getLocalizedMessage()); //$NON-NLS-1$
            throw new LicenseException(rootCause);
        } catch (LocalStoreException exception) {
            LOG.error("IO Error occurred installing license: " + exception.getMessage()); //$NON-NLS-1$
            throw new LicenseException(exception);
        }
    }
    
    public LicenseInfo installLicense(File licenseFile) throws LicenseException {
        // Fails before reading when the path is not a regular readable file; a read error after
        // this check is also wrapped in LicenseException.
        if (!licenseFile.isFile() || !licenseFile.canRead()) {
            LOG.warn("Cannot read license file '" + licenseFile.getName() + "': not a file or is not readable");
            throw new LicenseException("License file '" + licenseFile.getName() + "' is not a file or is not readable");
        }
        
        try {
            final String licenseFileContents = readLicense(licenseFile);
            // Delegates to the text overload, which can still return null when parsing yields no
            // license.
            final LicenseInfo licenseInfo = installLicense(licenseFileContents);
            
            return licenseInfo;
        } catch (IOException e) {
            LOG.error("IO Error occurred reading license file: " + e.getMessage());
            throw new LicenseException(e);
        }
    }
    
    /**
     * Runs only when the store holds no licenses at all, installing the bundled STM evaluation
     * license; read, parse and store failures are logged with a support hint rather than thrown.
     */
    private void fixEmptyLicenseStore() {
        try {
            if (isLicenseStoreEmpty()) {
                try {
                    // Fall back to the built-in evaluation license
                    String licenseFile = getStorageManagerEvaluationLicense();
    
                    installLicense(licenseFile);
                    LOG.debug("The local store was empty; an STM evaluation license was successfully installed"); //$NON-NLS-1$
                } catch (final IOException exception) {
                    LOG.error("The local store for TelleTix licenses is completely empty and there was a problem trying to store a STM license in the local store; " + LicenseUtils.STANDARD_CONTACT_SUPPORT_MESSAGE, exception); //$NON-NLS-1$
                } catch (final LicenseException exception) {
                    LOG.error("The local store for TelleTix licenses is completely empty and there was a problem trying to parse the STM evaluation license; " + LicenseUtils.STANDARD_CONTACT_SUPPORT_MESSAGE, exception); //$NON-NLS-1$
                }
            }
        } catch (final LocalStoreException exception) {
            LOG.error("Unable to access the local store for TelleTix licenses on this machine; " + LicenseUtils.STANDARD_CONTACT_SUPPORT_MESSAGE); //$NON-NLS-1$
        }
    }
    
    /**
     * Order matters: the empty-store fallback runs before the per-key loop, so when it has stored
     * an STM license that getLicense can read, the loop leaves STM alone and only tries the backup
     * keys.
     */
    private void initLicenseStore() {
        LOG.info("Initializing the STM License Store ..."); //$NON-NLS-1$
        
        fixEmptyLicenseStore();
        readAndInstallLicenses();
    }
    
    public ILicense getStorageManagerLicense() {
        // Checks presence first, then does the version-aware lookup, which can still return null
        // when the stored license does not match either template version tried.
        if (isLicensePresent(LicenseUtils.STORAGE)) {
            return getLicense(LicenseUtils.STORAGE);
        }
        
        return null;
    }
    
    /**
     * Reads straight from the manager's license map with no version matching, preferring an STM
     * license and falling back to PL. A store access failure or the absence of both keys raises
     * NoAvailableLicenseException, so this never returns null.
     */
    public ILicense getStorageLicenseRegardlessOfVersion() throws NoAvailableLicenseException {
        ILicense storageLicense = null;
        final Map<String, ILicense> licenses;
        
        try {
            LOG.debug("Preparing to call ILicenseManagerGen3#getLicenses()");
            licenses = LIC_MGR.getLicenses();
        } catch (final LocalStoreException exception) {
            LOG.error("Could not access the local license store to get any licenses");
            throw new NoAvailableLicenseException(
                    "Could not access the TelleTix license store on the local server to get any installed licenses");
        }
        
        if (LOG.isDebugEnabled()) {
            int totalLicenses = licenses.size();
            StringBuilder builder = new StringBuilder(4096);
            
            builder.append("ILicenseManagerGen3#getLicenses() returned ").append(totalLicenses);
            builder.append(" license");
            // Pluralizes the count, e.g. "returned 1 license" but "returned 0 licenses".
            if (totalLicenses != 1) {
                builder.append('s');
            }
            
            LOG.debug(builder.toString());
        }
        
        for (String productKey : licenses.keySet()) {
            if (productKey.equalsIgnoreCase(LicenseUtils.STORAGE)) {
                storageLicense = licenses.get(LicenseUtils.STORAGE);
            }
        }
        
        if (storageLicense == null) {
            LOG.debug("No Storage Manager license found; looking for a Storage Profiler license");
            
            for (String productKey : licenses.keySet()) {
                if (productKey.equalsIgnoreCase(LicenseUtils.PL)) {
                    storageLicense = licenses.get(LicenseUtils.PL);
                }
            }
        }
        
        if (storageLicense == null) {
            throw new NoAvailableLicenseException("Could not find an installed Storage Manager or Storage Profiler license");
        }
        
        return storageLicense;
    }
    
    /**
     * Builds a human-readable product name. Template version 6 or lower with STM or PL gives one
     * of two fixed names; version 7 or higher with STM takes the leading words of the display
     * name; BU1 and BU2 give "Backup Tier 1" or "Backup Tier 2"; anything else returns the product
     * key itself. A null license gives an empty string.
     */
    public String getFullProductName(ILicense license) {
        final String RETRIEVING_FULL_PRODUCT_NAME_FAILED_ERROR_MESSAGE =
                "Encountered exception while trying to retrieve full product name \"%s\""; //$NON-NLS-1$
        
        if (license == null) {
            return ""; //$NON-NLS-1$
        }
        
        final String productKey = license.getProductKey();
        
        if (license.getLicenseTemplateVersion() <= 6
               && (productKey.equalsIgnoreCase(LicenseUtils.STORAGE)
                    || productKey.equalsIgnoreCase(LicenseUtils.PL))) {
            return "Storage " + ((productKey.equalsIgnoreCase(LicenseUtils.STORAGE)) ? "Manager" : "Profiler"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        try {
            // The pattern matches a run of letter-only words, each followed by whitespace.
            // Example: display name "Alpha Beta 7.0 Edition" matches "Alpha Beta ", trimmed to
            // "Alpha Beta"; if nothing matches, the method falls through to the later cases and,
            // for STM, returns the key.
            final String pattern = "([a-zA-Z]+\\s)+"; //$NON-NLS-1$
            if (license.getLicenseTemplateVersion() >= 7 && productKey.equalsIgnoreCase(LicenseUtils.STORAGE)) {
                final Pattern r = Pattern.compile(pattern);
                final Matcher m = r.matcher(license.getDisplayName());
                
                if (m.find()) {
                    return m.group().trim();
                }
            }
        } catch (final PatternSyntaxException e) {
            LOG.error(String.format(RETRIEVING_FULL_PRODUCT_NAME_FAILED_ERROR_MESSAGE, license.getDisplayName()), e);
        } catch (final IllegalArgumentException e) {
            LOG.error(String.format(RETRIEVING_FULL_PRODUCT_NAME_FAILED_ERROR_MESSAGE, license.getDisplayName()), e);
        }

        if (productKey.equalsIgnoreCase(LicenseUtils.BACKUP_TIER1) || productKey.equalsIgnoreCase(LicenseUtils.BACKUP_TIER2)) {
            return "Backup Tier " + ((productKey.equalsIgnoreCase(LicenseUtils.BACKUP_TIER1)) ? "1" : "2"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        return productKey;
    }
    
    /**
     * Uses the STM license from getStorageManagerLicense; when none is found the result is an
     * empty string.
     */
    public String getFullProductName() {
        return getFullProductName(getStorageManagerLicense());
    }
    
    /**
     * True only when the install time is strictly later than 60,000 ms before now; this is how
     * activateLicense tells which license it just activated.
     */
    private boolean isInstalledWithinLastMinute(ILicense license) {
        final Date oneMinuteAgo = new Date(System.currentTimeMillis() - (1000 * 60));
        final Date installationDate = new Date(license.getLicenseInstallationDate());
        
        return installationDate.after(oneMinuteAgo);
    }
    
    /**
     * Picks the license with the latest installation date; on a tie the one earlier in the list is
     * kept, because only a strictly later date replaces it. A null or empty list gives null.
     */
    private ILicense getTheMostRecentlyActivatedLicense(List<ILicense> licenses) {
        if (licenses == null || licenses.isEmpty()) {
            return null;
        }
        
        ILicense license = null;
        for (ILicense _license : licenses) {
            if (license == null) {
                license = _license;
                continue;
            }
            
            final Date installationDate = new Date(license.getLicenseInstallationDate());
            final Date _installationDate = new Date(_license.getLicenseInstallationDate());

            if (_installationDate.after(installationDate)) {
                license = _license;
            }
        }
        
        return license;
    }
    
    /**
     * Checks STM, BU1 and BU2 in that order, collects those installed within the last minute, and
     * returns the latest of them, or null if none qualifies.
     */
    private ILicense getTheJustNowActivatedLicense() {
        final List<ILicense> justActivatedLicenses = new ArrayList<ILicense>(4);
        final String[] productKeys = {STORAGE, BACKUP_TIER1, BACKUP_TIER2};
        
        for (String productKey : productKeys) {
            final ILicense license = getLicense(productKey);
            
            if (license != null) {
                if (isInstalledWithinLastMinute(license)) {
                    justActivatedLicenses.add(license);
                    
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(productKey + " license was activated within the last minute");
                    }
                }
            }
        }
        
        return getTheMostRecentlyActivatedLicense(justActivatedLicenses);
    }
    
    /**
     * Renders the whole cause chain on one line. Example: an ActivationException "bad key" caused
     * by an IOException "timeout" yields: ActivationException: "bad key" caused by IOException:
     * "timeout". The recursion goes as deep as the chain is long.
     */
    private String getCausalChainMessage(Throwable throwable) {
        if (throwable == null) {
            return null;
        }
        
        final Throwable cause = throwable.getCause();
        final String baseMessage = throwable.getClass().getSimpleName()
                                   + ": " + '"' + throwable.getLocalizedMessage() + '"';
        
        return (cause == null) ? baseMessage : baseMessage + " caused by " + getCausalChainMessage(cause);
    }
    
    /**
     * Logs one error line carrying the product, activation key, template version and the full
     * cause chain.
     */
    private void logActivationException(Throwable throwable,
                                        String activationKey,
                                        String productKey,
                                        int licenseTemplateVersion) {
        final String causalChainMessage = getCausalChainMessage(throwable);
        
        LOG.error(String.format(LICENSE_ACTIVATION_FAILED_ERROR_MESSAGE,
                                productKey,
                                activationKey,
                                licenseTemplateVersion,
                                causalChainMessage));
    }
    
    /**
     * Activates one key for one product using that product's product version and template version,
     * then reads the license back at that exact template version (without the STM retry) and
     * passes the result to every listener. Library failures propagate to the public overload,
     * which decides whether to try other products.
     */
    private void activateLicense(String activationKey,
                                 String productKey,
                                 long buildDate,
                                 CustomerContact customerContact) throws ActivationException,
                                                                         LocalStoreException {
        final ProductVersion productVersion = getProductVersionForProduct(productKey);
        final int licenseTemplateVersion = getLicenseVersionForProduct(productKey);
        
        if (LOG.isDebugEnabled()) {
            // Formatting happens only with debug logging on; the build date appears both as a date
            // and as raw millis.
            final DateFormat dateFormatter = DateFormat.getDateTimeInstance();
            LOG.debug(String.format(LICENSE_ACTIVATION_DEBUG_MESSAGE,
                                    activationKey,
                                    productKey,
                                    productVersion,
                                    licenseTemplateVersion,
                                    dateFormatter.format(new Date(buildDate)),
                                    buildDate,
                                    customerContact));
        }
        
        LIC_MGR.activateLicense(activationKey,
                                productKey,
                                productVersion,
                                licenseTemplateVersion,
                                buildDate,
                                customerContact);
        LOG.info(String.format(LICENSE_ACTIVATION_SUCCESS_MESSAGE,
                               activationKey,
                               productKey,
                               productVersion,
                               licenseTemplateVersion));
        
        final ILicense license = getLicense(productKey, licenseTemplateVersion);
        for (final ILicenseEventListener eachListener : licenseEventListenerList) {
            eachListener.licenseUpdated(license);
        }
    }
    
    /**
     * Activates a key with customer contact data. The requested product is tried first, then the
     * other two of STM, BU1 and BU2 in that order until one succeeds; each failure is logged with
     * its cause chain. With no success a LicenseException is thrown. Afterwards the license
     * installed within the last minute is summarized into a LicenseInfo; if none is found, or its
     * features cannot be read, null is returned.
     */
    public LicenseInfo activateLicense(String activationKey,
            String productKey,
            long buildDate,
            String name,
            String company,
            String email,
            String phone) throws LicenseException {
        
        LicenseInfo licenseInfo = null;
        LOG.info("Activating license key: " + activationKey);
        
        // The activation key, name and e-mail address are required for activation
        
        if (activationKey == null) {
            // Name, email and activation key are required; phone and company may be null and go to
            // the builder as given.
            throw new IllegalArgumentException("The activationKey parameter value cannot be null");
        }
        
        if (name == null) {
            throw new IllegalArgumentException("The name parameter value cannot be null");
        }
        
        if (email == null) {
            throw new IllegalArgumentException("The email parameter value cannot be null");
        }
        
        final CustomerContact customerContact = new CustomerContact.BUILDER().setName(name)
                                                                             .setEmailAddress(email)
                                                                             .setPhoneNumber(phone)
                                                                             .setCompanyName(company)
                                                                             .build();
        // Kept only for the failure log; activateLicense(String, String, long, CustomerContact)
        // looks the version up again itself.
        int licenseTemplateVersion = getLicenseVersionForProduct(productKey);
        boolean successfulActivation = false;
        
        try {
            activateLicense(activationKey,
                            productKey,
                            buildDate,
                            customerContact);
            successfulActivation = true;
        } catch (final IllegalArgumentException exception) {
            logActivationException(exception, activationKey, productKey, licenseTemplateVersion);
        } catch (final ActivationException exception) {
            logActivationException(exception, activationKey, productKey, licenseTemplateVersion);
        } catch (final LocalStoreException exception) {
            logActivationException(exception, activationKey, productKey, licenseTemplateVersion);
        }
        
        if (!successfulActivation) {
            // Try the key against the other product keys
            final String[] productKeys = {STORAGE, BACKUP_TIER1, BACKUP_TIER2};
            for (final String eachProductKey : productKeys) {
                // Skips the key already tried. Example: a request for BU1 that fails goes on to
                // STM, then BU2. A null productKey matches none of the three, so all three are
                // tried.
                if (!eachProductKey.equalsIgnoreCase(productKey)) {
                    licenseTemplateVersion = getLicenseVersionForProduct(eachProductKey);
                    
                    try {
                        activateLicense(activationKey,
                                        eachProductKey,
                                        buildDate,
                                        customerContact);
                        successfulActivation = true;
                    } catch (final IllegalArgumentException exception) {
                        logActivationException(exception, activationKey, eachProductKey, licenseTemplateVersion);
                    } catch (final ActivationException exception) {
                        logActivationException(exception, activationKey, eachProductKey, licenseTemplateVersion);
                    } catch (final LocalStoreException exception) {
                        logActivationException(exception, activationKey, eachProductKey, licenseTemplateVersion);
                    }
                    
                    // Stops at the first product that accepts the key, so one key activates at
                    // most one product per call.
                    if (successfulActivation) {
                        break;
                    }
                }
            }
        }

        if (!successfulActivation) {
            throw new LicenseException("Failed to activate a license for activation key " + activationKey);
        }
        
        // Identifies the result by install time rather than by which product succeeded; a license
        // activated more than a minute earlier is not found and null is returned.
        final ILicense license = getTheJustNowActivatedLicense();
        if (license == null) {
            return null;
        }
        
        if (LOG.isDebugEnabled()) {
            LOG.debug(license.getProductKey() + " is the most recently activated license");
        }

        try {
            licenseInfo = createLicenseInfo(license);
            logLicenseInfo(license);
        } catch (final InvalidFeatureException exception) {
            LOG.error(exception.getLocalizedMessage());
        }
        
        return licenseInfo;
    }
    
    public String getStorageManagerEvaluationLicense() throws IOException {        
        // Returns the text of "stm-eval.lic" from beside this class, or null when the resource is
        // absent.
        return getResourceAsString(LicenseUtils.STORAGE.toLowerCase() + EVAL_LICENSE_FILE_SUFFIX);        
    }
    
    /**
     * Deactivates one product's license. Null or empty keys raise LicenseException. The
     * LicenseInfo is built before the license is returned to the manager, so it describes the
     * license as it was; listeners get licenseDeleted only when a license was found. For STM the
     * bundled evaluation license is then installed if present. Failures are wrapped in
     * LicenseException, and the final catch also rewraps exceptions from the install step.
     */
    public LicenseInfo deactivateLicense(String moduleName) throws LicenseException {
        LOG.info("Deactivating license: " + moduleName);
        
        if (moduleName == null) {
            throw new LicenseException("Cannot deactivate a license for a product with a null product key");
        }
        if (moduleName.isEmpty()) {
            throw new LicenseException("Cannot deactivate a license for a product with an empty String product key");
        }
        
        final ILicense license = getLicense(moduleName);
        
        try {
            final LicenseInfo licenseInfo = createLicenseInfo(license);
            
            if (license != null) {
                LIC_MGR.returnLicense(moduleName);
                for (final ILicenseEventListener eachListener : licenseEventListenerList) {
                    eachListener.licenseDeleted(license);
                }
            }
            
            if (moduleName.equalsIgnoreCase(LicenseUtils.STORAGE)) {
                // Fall back to the built-in evaluation license
                String licFile = getStorageManagerEvaluationLicense();
                
                if (licFile != null) {
                    installLicense(licFile);
                }
            }
            
            return licenseInfo;
        } catch (InvalidFeatureException exception) {
            LOG.error("Error occurred retrieving feature during deactivation: " + exception.getMessage()); //$NON-NLS-1$
            throw new LicenseException(exception);
        } catch (IOException exception) {
            LOG.error("IO Error occurred deactivating license: " + exception.getMessage()); //$NON-NLS-1$
            throw new LicenseException(exception);
        } catch (InvalidLicenseException exception) {
            // The wrapped cause is the service-level exception when present, otherwise the
            // innermost cause.
            final Throwable rootCause = getRootCauseOfLicenseException(exception);
            if (rootCause == null) {
                LOG.warn("Error occurred returning license: " + exception.getLocalizedMessage()); //$NON-NLS-1$
                throw new LicenseException(exception);
            }
            
            LOG.warn("Error occurred returning license: " + rootCause.getLocalizedMessage()); //$NON-NLS-1$
            throw new LicenseException(rootCause);
        } catch (Exception exception) {
            LOG.error("Error occurred deactivating license: " + exception.getMessage(), exception); //$NON-NLS-1$
            throw new LicenseException(exception);
        }
    }
    
    /**
     * Null or empty keys return silently after the log line. Otherwise the license is deleted from
     * the store and its sync handler unregistered before any listener is told; store and argument
     * failures become LicenseException.
     */
    public void deleteLicense(String productKey) throws LicenseException {
        LOG.info("Deleting license: " + productKey);

        if (productKey == null || productKey.isEmpty()) {
            return;
        }
        
        try {
            LIC_MGR.deleteLicense(productKey);
            removeLicenseSyncHandlerForProduct(productKey);
            
            // Listeners are notified only when a lookup made after the deletion still yields a
            // license, and they receive that looked-up object.
            final ILicense license = getLicense(productKey);
            if (license != null) {
                for (final ILicenseEventListener eachListener : licenseEventListenerList) {
                    eachListener.licenseDeleted(license);
                }
            }
        } catch (final LocalStoreException exception) {
            LOG.error("Exception deleting license license: " + exception.getMessage()); //$NON-NLS-1$
            throw new LicenseException(exception);
        } catch (final IllegalArgumentException exception) {
            LOG.error("Exception deleting license license: " + exception.getMessage()); //$NON-NLS-1$
            throw new LicenseException(exception);
        }
    }
    
    /**
     * Writes the per-product flag and flushes at once so getShowExpiredWarning reads the new
     * value; a flush failure is only logged.
     */
    public void setDisplayExpirationWarning(String productKey, boolean display) {
        try {
            final Preferences prefs = PreferenceUtils.getPreferences(LICENSE_PREFS_KEY);
            prefs.putBoolean(productKey + SHOW_EXPIRED_PREF_SUFFIX, display);
            prefs.flush();
        } catch (BackingStoreException e) {
            LOG.error("Could not update preference for expiration display");
        }
    }
    
    /**
     * Stores the current epoch milliseconds under the product's reminder key, which
     * getLicenseInformation compares against the fifteen-day interval.
     */
    public void setRemindMeLastDismissed(final String prodKey) {
        try {
            final Preferences prefs = PreferenceUtils.getPreferences(LICENSE_PREFS_KEY);
            
            prefs.putLong(prodKey + REMINDER_DISMISSED_PREF_SUFFIX, System.currentTimeMillis());
            prefs.flush();
        } catch (BackingStoreException e) {
            LOG.error("Could not update preference for expiration display");
        }
    }
    
    /**
     * Returns -1 when no dismissal was recorded; values written by putLong are decimal strings, so
     * Long.parseLong reads them back unchanged.
     */
    public Long getRemindMeLastDismissed(final String prodKey) {
            
        return Long.parseLong(PreferenceUtils.getPreferences(LICENSE_PREFS_KEY).get(prodKey + REMINDER_DISMISSED_PREF_SUFFIX, "-1"));
    }
    
    /**
     * Asks the manager for the extended machine id using the server's product version, build time
     * and template id (the id, not the template version used elsewhere). An unparsable build time
     * falls back to 0; argument and store failures become LicenseException.
     */
    public String getUniqueMachineId() throws LicenseException {
        final ProductVersion PRODUCT_VERSION = getProductVersion();
        long PRODUCT_BUILD_DATE_AND_TIME;
        try {
            PRODUCT_BUILD_DATE_AND_TIME = ServerInfo.getProductBuildTimeInMillis();
        } catch (final ParseException exception) {
            PRODUCT_BUILD_DATE_AND_TIME = 0L;
            LOG.warn(exception.getMessage());
        }
        final int LICENSE_TEMPLATE_ID = ServerInfo.getLicenseTemplateId();
        
        try {
            final String uniqueMachineId =
                LIC_MGR.getExtendedMachineUniqueId(PRODUCT_VERSION,
                                                   LICENSE_TEMPLATE_ID,
                                                   PRODUCT_BUILD_DATE_AND_TIME);
            return uniqueMachineId;
        } catch (final IllegalArgumentException exception) {
            LOG.info(exception.getClass().getSimpleName() +
                     " occurred during extended unique machine ID retrieval: " +
                     exception.getMessage());
            throw new LicenseException(exception);
        } catch (final LocalStoreException exception) {
            LOG.info(exception.getClass().getSimpleName() +
                     " occurred during extended unique machine ID retrieval: " +
                     exception.getMessage());
            throw new LicenseException(exception);
        }
    }
    
    /**
     * Uses the license's own isEvaluation flag; when no license can be obtained a LicenseException
     * is thrown instead of returning false.
     */
    public boolean isLicenseEvaluation(String productKey) throws LicenseException {
        final ILicense license = getLicense(productKey);
        
        if (license != null) {
            return license.isEvaluation();
        }
        
        throw new LicenseException("Unable to retrieve a product license for product " + productKey);
    }
    
    /**
     * The limit is inclusive: with a disk limit of 100, a count of 100 is not exceeded and 101 is.
     * A null license surfaces as NullPointerException, which the callers catch.
     */
    private boolean isStorageExceeded(ILicense license, long diskCount) throws InvalidFeatureException, NullPointerException{
        return (diskCount > license.getFeatureValue(LicenseUtils.NUMBER_OF_DISKS));

    }
    
    /**
     * Translates the two failure modes into LicenseException: a license without the disk feature,
     * and no license at all.
     */
    public boolean isStorageExceeded(long diskCount) throws LicenseException {
        final ILicense license = getLicense(STORAGE);
        
        try {
            return isStorageExceeded(license, diskCount);
        } catch (final InvalidFeatureException exception) {
            throw new LicenseException(
                    "The number of allowed storage devices is not an available feature on the installed license");
        } catch (final NullPointerException exception) {
            throw new LicenseException(
                    "There is no available installed license to check for exceeded storage device limits");
        }
    }
    
    /**
     * Uses the current STM count from the handler, so it throws IllegalStateException when no
     * handler is set.
     */
    public boolean isStorageLicensed() {
        return isStorageLicensed(getLicenseCountHandler().getCount(STORAGE));
    }
    
    /**
     * STM is valid only when the count is within the disk limit, days left is above zero, and the
     * license is either an evaluation or matches the server's major version. The info messages
     * before the return are diagnostic and do not change the result. A missing license returns
     * false; a null inside the checks or a missing disk feature is logged and also gives false.
     */
    public boolean isStorageLicensed(long diskCount) {
        final ILicense license = getLicense(STORAGE);
        
        if (license == null) {
            LOG.error("No Storage Manager license is installed");
            
            return false;
        }
        
        final String licenseVersion = license.getProductVersion();
        final String productVersion = ServerInfo.getProductVersion();
        
        LOG.debug("licenseVersion: " + licenseVersion);
        LOG.debug("productVersion: " + productVersion);
        
        try {
            if (isStorageExceeded(license, diskCount)) {
                LOG.info("Storage License allocated discount:" + diskCount +
                         " has been exceeded:" + license.getFeatureValue(NUMBER_OF_DISKS));
            }
            if (license.licenseDaysLeft() < 0) {
                LOG.info("Storage License has been expired");
            }
            if (!license.isEvaluation()) {
                if (StringUtils.compareMajorVersionForStorageManager(licenseVersion, productVersion) != 0) {
                    LOG.info("License Key's Product version:" + productVersion +
                             " is not compatable with Major version of License:" +
                             licenseVersion);
                }
            }
            return (!isStorageExceeded(license, diskCount) &&
                     (license.licenseDaysLeft() > 0) &&
                     (license.isEvaluation() ||
                     (StringUtils.compareMajorVersionForStorageManager(licenseVersion, productVersion) == 0)));
        } catch (final NullPointerException exception) {
            LOG.error("No valid Storage Manager or Profiler license is installed");
        } catch (final InvalidFeatureException exception) {
            LOG.error(
                    "There is no available feature on the installed license for the maximum allowed number of storage devices");
        }
        
        return false;

    }
    
    //returning false would mean there is no license available for Server
    public boolean isServerLicensed() {
        // Passing -1 as the count makes the count checks pass for any limit of zero or more, so
        // this reports whether any of STM, BU1 or BU2 is otherwise valid; evaluation stops at the
        // first product that is.
        return ( (isStorageLicensed(-1)) || 
                 (isBackupTierLicensed(BACKUP_TIER1,-1)) || 
                 (isBackupTierLicensed(BACKUP_TIER2,-1))
               );
    }

    /**
     * Only BU1 and BU2 are accepted (case-sensitive). Example: BU1 yields the ids 206, 202 and 210
     * in HashMap iteration order, which is unspecified. The returned list cannot be modified.
     */
    public List<Integer> getBackupTierIds(String type) {
        if (!BACKUP_TIER1.equals(type) && !BACKUP_TIER2.equals(type))
        throw new IllegalArgumentException("Invalid tier provided"); //$NON-NLS-1$
        List<Integer> typeIds = new ArrayList<Integer>();
        for (int id : _backupDevicesById.keySet()) {
            if (_backupDevicesById.get(id).equals(type))
                typeIds.add(id);
        }
        return Collections.unmodifiableList(typeIds);
    }
    
    /**
     * Same filtering over the name table; unknown tiers raise IllegalArgumentException and the
     * result is read-only.
     */
    public List<String> getBackupTierNames(String type) {
        if (!BACKUP_TIER1.equals(type) && !BACKUP_TIER2.equals(type))
            throw new IllegalArgumentException("Invalid tier provided"); //$NON-NLS-1$
        List<String> typeNames = new ArrayList<String>();
        for (String name : _backupDevicesByName.keySet()) {
            if (_backupDevicesByName.get(name).equals(type))
                typeNames.add(name);
        }
        return Collections.unmodifiableList(typeNames);
    }

    /**
     * Takes the tier's current count from the handler, which must already be set.
     */
    public boolean isBackupTierLicensed(String tier) {
        return isBackupTierLicensed(tier, getLicenseCountHandler().getCount(tier));
    }
    
    /**
     * The tier must equal BU1 or BU2 exactly (case-sensitive); any other value gives false without
     * looking up a license, and a null tier throws NullPointerException.
     */
    public boolean isBackupTierLicensed(String tier, long backupServerCnt) {
        return (tier.equals(BACKUP_TIER1) || tier.equals(BACKUP_TIER2))
               && checkBackupLicense(tier, backupServerCnt);
    }
        
    /**
     * Resolves the agent name to its tier; an agent missing from the table gives false.
     */
    public boolean isBackupLicensed(String agent, long backupServerCnt) {
        return (_backupDevicesByName.get(agent) != null) && 
               checkBackupLicense(_backupDevicesByName.get(agent), backupServerCnt);
    }
    
    /**
     * Valid only when the count is strictly below the server limit, days left is above zero, and
     * the license matches the server's major version by the backup-specific comparison; there is
     * no evaluation exemption. Example: with a limit of 5, a count of 4 passes and 5 fails. A
     * missing license or feature is logged and gives false.
     */
    private boolean checkBackupLicense(String productKey, long backupServerCnt) {
        final ILicense license = getLicense(productKey);
        
        try {
            long maxServers = license.getFeatureValue(NUMBER_OF_BACKUP_SERVERS);
            String licenseVersion = license.getProductVersion();
            String productVersion = ServerInfo.getProductVersion();
            return ((backupServerCnt < maxServers) && (license.licenseDaysLeft() > 0) &&
                    (StringUtils.compareMajorVersionForBackupProfiler(licenseVersion, productVersion) == 0));
            
        } catch (final NullPointerException exception) {
            LOG.error("No available backup license is installed");
        } catch (InvalidFeatureException e) {
            LOG.error("Error occurred checking backup feature: " + e.getMessage());
        }
        
        return false;
    }
    
    /**
     * Sorts every stored license into five read-only lists keyed "commercial", "evaluation",
     * "expired", "showExpiredWarning" and "overages". Each key is re-read through getLicense, and
     * keys that yield null are skipped. The commercial branch needs a count handler, so an unset
     * handler makes this throw IllegalStateException. Feature and store failures propagate to the
     * caller.
     */
    public Map<String, List<LicenseInfo>> getLicenseInformation()
            throws InvalidFeatureException, LocalStoreException {
        final Map<String, List<LicenseInfo>> licenseMap = new HashMap<String, List<LicenseInfo>>();
        final List<LicenseInfo> commercial = new ArrayList<LicenseInfo>();
        final List<LicenseInfo> evaluation = new ArrayList<LicenseInfo>();
        final List<LicenseInfo> expired = new ArrayList<LicenseInfo>();
        final List<LicenseInfo> overages = new ArrayList<LicenseInfo>();
        final List<LicenseInfo> showExpiredWarning = new ArrayList<LicenseInfo>();
        
        for (String licenseName : LIC_MGR.getLicenses().keySet()) {
            final ILicense license = getLicense(licenseName);
            
            if (license == null) {
                LOG.error("Failed license retrieval for product key " + licenseName);
                continue;
            }
            
            LicenseInfo info = createLicenseInfo(license);
            
            // A COMMERCIAL license whose expiry time is below the fixed cutoff is handled like an
            // evaluation, so only commercial licenses at or beyond that cutoff reach the overage
            // and reminder logic below.
            if (license.isEvaluation()
                || license.getLicenseType() == LicenseType.EVALUATION
                || license.getLicenseType() == LicenseType.EVAL_EXTENSION
                || (license.getLicenseType() == LicenseType.COMMERCIAL
                    && license.licenseExpireMillis() < 253402300799999L)) {
                
                info.setEvaluation(true);
                
                // Days left above zero goes to "evaluation"; otherwise "expired", and also
                // "showExpiredWarning" when the product's show-expired preference is on.
                if (license.licenseDaysLeft() > 0) {
                    info.setExpired(false);
                    evaluation.add(info);
                } else {
                    info.setExpired(true);
                    expired.add(info);
                    if (info.isShowExpiredWarning()) {
                        showExpiredWarning.add(info);
                    }
                }

                info.setDaysRemaining(license.licenseDaysLeft());
            } else if (license.getLicenseType() == LicenseType.COMMERCIAL) {
                // The module name holds the product key, so this is the product's current element
                // count; the maximum compared against it was filled by createLicenseInfo, since
                // the handler is set here.
                final long currUsage = getLicenseCountHandler().getCount(info.getModuleName());

                if (currUsage > info.getMaximumElementCount()) {
                    overages.add(info);
                }

                // The reminder is considered when maintenance has 90 days or fewer left, or the
                // count is over the limit.
                if (license.maintenanceDaysLeft() <= 90 || currUsage > info.getMaximumElementCount()) {
                    final long lastDismissed = getRemindMeLastDismissed(info.getModuleName());

                    LOG.info("Last Dismissed = " + lastDismissed);
                    
                    // Shown when never dismissed, or when the last dismissal is more than fifteen
                    // days old. Example: a dismissal 16 days ago gives 1,382,400,000 ms, above
                    // 1,296,000,000, so the reminder shows; 14 days ago does not.
                    if (lastDismissed == -1
                        || ((System.currentTimeMillis() - lastDismissed) > MS_FIFTEEN_DAYS)) {
                            info.setShowRemindLaterMessage(true);
                        }
                }
                
                info.setEvaluation(false);
                commercial.add(info);
            } else {
                LOG.warn("Unknown license type: " + license.getLicenseType());
                // Licenses of any other type appear in no list and get no maintenance fields.
                continue;
            }

            // Maintenance fields are set for both evaluation-like and commercial licenses, after
            // they have already been added to their list.
            info.setMaintenanceDaysLeft(license.maintenanceDaysLeft());
            Date mtExpireDate = new Date(license.maintenanceExpireMillis());
            info.setMaintenanceExpireMillis(mtExpireDate);
        }

        licenseMap.put("commercial", Collections.unmodifiableList(commercial)); //$NON-NLS-1$
        licenseMap.put("evaluation", Collections.unmodifiableList(evaluation)); //$NON-NLS-1$
        licenseMap.put("expired", Collections.unmodifiableList(expired)); //$NON-NLS-1$
        licenseMap.put("showExpiredWarning", Collections.unmodifiableList(showExpiredWarning)); //$NON-NLS-1$
        licenseMap.put("overages", Collections.unmodifiableList(overages)); //$NON-NLS-1$

        return Collections.unmodifiableMap(licenseMap);
    }

    public boolean isMaintenanceExpired(String productKey) {
        // Expired means zero or fewer maintenance days left; when no license is found the
        // NullPointerException is logged and false is returned.
        final ILicense license = getLicense(productKey);
        
        try {
            return (license.maintenanceDaysLeft() <= 0);
        } catch (final NullPointerException exception) {
            LOG.error("No available installed license for " + productKey);
        }
        
        return false;
    }
    
    /**
     * A null key is rejected before lookup; a missing license is reported as LicenseException
     * rather than a return value.
     */
    public long getMaintenanceExpirationInMillis(String productKey) throws IllegalArgumentException,
                                                                           LicenseException {
        if (productKey == null) {
            throw new IllegalArgumentException("A null value is not valid for the productKey parameter");
        }
        
        final ILicense license = getLicense(productKey);
        
        try {
            return license.maintenanceExpireMillis();
        } catch (final NullPointerException exception) {
            String errmsg = "No available installed license for " + productKey;
            LOG.error(errmsg);
            throw new LicenseException(errmsg);
        }
    }
    
    public String getDisplayName(String productKey) {
        // Falls back to the product key itself when no license can be obtained.
        final ILicense license = getLicense(productKey);
        
        try {
            return license.getDisplayName();
        } catch (final NullPointerException exception) {
            LOG.error("No available installed license for " + productKey);
            return productKey;
        }
    }

    public boolean isBackupLicensePresent(){
        // Presence only, via isLicensePresent: no version, expiry or count check.
        return (isLicensePresent(LicenseUtils.BACKUP_TIER1) ||
                 isLicensePresent(LicenseUtils.BACKUP_TIER2)) ;
    }
    
    /**
     * Needs an STM license. A feature value above zero gives true and zero or below gives false;
     * if the feature cannot be read, the error is logged and true is returned because a license
     * exists. No STM license gives false.
     */
    public boolean isVirtualizationLicensePresent() {
        final ILicense license = getLicense(LicenseUtils.STORAGE);
        
        if (license != null) {
            try {
                long virtualizationEnabled = license.getFeatureValue(VIRTUALIZATION_ENABLED);
                
                if (virtualizationEnabled <= 0) {
                    return false;
                }
                
                return true;
            } catch (InvalidFeatureException e) {
                LOG.error("Error while accessing license feature("
                        + VIRTUALIZATION_ENABLED + ") - " + e.getMessage());
            }
            
            return true;
        }
        
        return false;
    }

    public List<String> getVirtualizationNames() {
        // The view is backed by the static list, so callers can read it but any change attempt
        // throws UnsupportedOperationException.
        return Collections.unmodifiableList(_virtualizationDevicesByName);
    }
    
    /**
     * Adds an expiry check on top of presence: the STM license is fetched again and must have days
     * left above zero.
     */
    public boolean isVirtualizationLicensed() {
        boolean virtualEnabled = false;
        if (isVirtualizationLicensePresent()) {
            final ILicense license = getLicense(LicenseUtils.STORAGE);
            virtualEnabled = (license != null) && (license.licenseDaysLeft() > 0);
        }
        return virtualEnabled;
    }
    
    /**
     * Check if the evaluation license message has been dismissed
     * for every license in the list
     */
    public boolean isEvalMessageDismissed(final List<LicenseInfo> licenses) {
        // Returns true only when every license has a stored dismiss flag other than "false"; a
        // missing key reads as "false". An empty list gives true. The key includes the activation
        // key, so a new key for the same product is not dismissed.
        boolean dismissed = true;
        for (final LicenseInfo license : licenses) {
            if (PreferenceUtils.getPreferences(LICENSE_PREFS_KEY).get(license.getModuleName() + license.getActivationKey() + DISMISS_EVAL_PREF_SUFFIX, "false").equals("false")) { //$NON-NLS-1$
                dismissed = false;
                break;
            }
        }
        return dismissed;
    }
    
    /**
     * Check if the expired license message has been dismissed
     * for every license in the list
     */
    public boolean isExpMessageDismissed(final List<LicenseInfo> licenses) {
        // Same rule with the expired-message key: any license without a stored non-"false" flag
        // makes the result false, and an empty list gives true.
        boolean dismissed = true;
        for (final LicenseInfo license : licenses) {
            if (PreferenceUtils.getPreferences(LICENSE_PREFS_KEY).get(license.getModuleName() + license.getActivationKey() + DISMISS_EXP_PREF_SUFFIX, "false").equals("false")) { //$NON-NLS-1$
                dismissed = false;
                break;
            }
        }
        return dismissed;
    }
    
    /**
     * Mark the evaluation and expired-evaluation messages as dismissed
     * for all installed evaluation licenses
     */
    public void updateLicenseMessagesStore() throws InvalidFeatureException {
        // Walks the store's own license map. Evaluation licenses (by flag or by type) with days
        // left get the evaluation-dismiss flag; expired ones get the expired-dismiss flag only
        // when the show-expired preference is on. Commercial licenses with a finite expiry, which
        // getLicenseInformation lists as evaluations, are not touched here. All writes are flushed
        // once at the end; a store access failure returns before any write.
        final Preferences prefs = PreferenceUtils.getPreferences(LICENSE_PREFS_KEY);
        final Map<String, ILicense> allLocalLicenses;
        
        try {
            allLocalLicenses = LIC_MGR.getLicenses();
        } catch (final LocalStoreException exception) {
            LOG.error("Failed to access the local license store to retrieve all installed TelleTix licenses");
            
            return;
        }
        
        for (Map.Entry<String, ILicense> licenseMapEntry : allLocalLicenses.entrySet()) {
            final String productKey = licenseMapEntry.getKey();
            final ILicense license = licenseMapEntry.getValue();
            
            if (license == null) {
                LOG.error("license has a null value for product key value \"" + productKey + '"');
                continue;
            }
            // A key that differs from the license's own product key is logged, but the entry is
            // still processed under the map key's license.
            if (!license.getProductKey().equalsIgnoreCase(productKey)) {
                LOG.error("license product key \"" + license.getProductKey() +
                          "\" does not match the license map entry value of \"" +
                          productKey + '"');
            }
            
            LicenseInfo info = createLicenseInfo(license);
        
            if (license.isEvaluation()
                || license.getLicenseType() == LicenseType.EVALUATION
                || license.getLicenseType() == LicenseType.EVAL_EXTENSION) {
                
                if (license.licenseDaysLeft() > 0) {
                    // only update preference for evaluation license message display
                    prefs.putBoolean(info.getModuleName() + info.getActivationKey() + DISMISS_EVAL_PREF_SUFFIX, true);
                    LOG.debug("Updating the preference for evaluation license message:  " + info.getModuleName());
                } else {
                    // only update preference for expired evaluation message display when the warning is shown
                    if (info.isShowExpiredWarning()) {
                        prefs.putBoolean(info.getModuleName() + info.getActivationKey() + DISMISS_EXP_PREF_SUFFIX, true);
                        LOG.debug("Updating the preference for expired evalualtion message: " + info.getModuleName());
                    }
                }
            }
        }
        try {
            prefs.flush();
        } catch (BackingStoreException e) {
            LOG.error("Could not update preference for evaluation/expired message display");
        }
    }
    
    /**
     * With no arguments, prepares the license store before reading; any argument skips that step.
     * It then prints the STM license's product version if one is found, shuts the licensing
     * threads down and exits with status 0.
     */
    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            LicenseUtils.getInstance().initLicenseStore();
        }
        
        final ILicense license = getLicense(STORAGE);
        if (license != null) {
            System.out.println(license.getProductVersion());
        }
        
        LicenseUtils.shutdown();
        System.exit(0);
    }
}
