/*
 * Drives the licensing facade in a JVM that holds no verified license: every check reports
 * unlicensed, installs and activations end in LicenseException, and listeners receive no events.
 * The tests share the object from getInstance, the license manager and the preferences store, so
 * each test removes in finally the listeners, appenders and system properties it adds. Error paths
 * are watched through an appender on the profiler logger, while version and tier lookups are
 * checked against fixed values. main runs in a child JVM with its own preference folders, so its
 * store setup stays apart from this JVM's.
 */
package com.melnoto.utils.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.melnoto.utils.AgentTypeConstants;
import com.melnoto.utils.ServerInfo;
import com.melnoto.utils.prefs.PreferenceUtils;
import com.telletix.licensing.gen3.LicenseManagerFactory;
import com.telletix.licensing.gen3.LicenseParser;
import com.telletix.licensing.gen3.api.Feature;
import com.telletix.licensing.gen3.api.ILicense;
import com.telletix.licensing.gen3.api.InvalidLicenseException;
import com.telletix.licensing.gen3.api.LicenseType;

/**
 * Every licensing call runs behind the license check, which refuses: no license can be verified here.
 */
@Timeout(60)
class LicenseUtilsTest {

    static {
        // The JDK keeps system preferences under <systemRoot>/.systemPrefs only where that folder exists.
        new File(System.getProperty("java.util.prefs.systemRoot"), ".systemPrefs").mkdirs();
    }

    /**
     * Per-test folder, which also holds the preference roots of the child JVM.
     */
    @TempDir
    File tmp;

    private final LicenseUtils utils = LicenseUtils.getInstance();

    /** A license as a caller may hand one in. */
    static class TestLicense implements ILicense {
        final String productKey;
        final String displayName;
        final int templateVersion;

        TestLicense(String productKey, String displayName, int templateVersion) {
            this.productKey = productKey;
            this.displayName = displayName;
            this.templateVersion = templateVersion;
        }

        public String getProductKey() { return productKey; }
        public String getDisplayName() { return displayName; }
        /**
         * Fixed values, with the activation key derived from the product key, so a test supplies
         * only the key, display name and template version.
         */
        public String getProductVersion() { return "7.2.0.0"; }
        public String getActivationKey() { return "KEY-" + productKey; }
        public LicenseType getLicenseType() { return LicenseType.COMMERCIAL; }
        public int getLicenseTemplateVersion() { return templateVersion; }
        public long getLicenseInstallationDate() { return System.currentTimeMillis(); }
        public boolean isEvaluation() { return false; }
        public int licenseDaysLeft() { return 100; }
        /**
         * Long.MAX_VALUE keeps both the license and the maintenance from expiring.
         */
        public long licenseExpireMillis() { return Long.MAX_VALUE; }
        public int maintenanceDaysLeft() { return 100; }
        public long maintenanceExpireMillis() { return Long.MAX_VALUE; }
        public Map<String, Feature> getFeatures() { return Collections.emptyMap(); }
        public long getFeatureValue(String featureName) { return 10; }
    }

    static class Listener implements ILicenseEventListener {
        /**
         * Each event is recorded as text so a test can assert that none arrived.
         */
        final List<String> events = new ArrayList<String>();

        public void licenseUpdated(ILicense license) {
            events.add("updated " + license);
        }

        public void licenseDeleted(ILicense existingLicense) {
            events.add("deleted " + existingLicense);
        }
    }

    /**
     * A subclass is accepted while a Listener is registered, which the listener test relies on.
     */
    static class OtherListener extends Listener {
    }

    /** Collects what LicenseUtils logs at ERROR on the shared logger. */
    static class Errors extends AppenderSkeleton {
        final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

        /**
         * Attaches itself on construction, so capture starts as soon as one is created; close
         * detaches it and has to run in finally.
         */
        Errors() {
            Logger.getLogger("profiler").addAppender(this);
        }

        protected void append(LoggingEvent event) {
            // Only ERROR and above are kept, the level at which the activation attempts are
            // logged.
            if (event.getLevel().isGreaterOrEqual(Level.ERROR)) {
                messages.add(String.valueOf(event.getMessage()));
            }
        }

        public void close() {
            Logger.getLogger("profiler").removeAppender(this);
        }

        public boolean requiresLayout() {
            return false;
        }
    }

    @Test
    void mainInitialisesTheStoreAndPrintsNothing() throws Exception {
        // Points at the java of the running JDK, so the child uses the same runtime and the same
        // classpath.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        new File(tmp, "system/.systemPrefs").mkdirs();
        Process main = new ProcessBuilder(java,
                "-Djava.util.prefs.systemRoot=" + new File(tmp, "system"),
                "-Djava.util.prefs.userRoot=" + new File(tmp, "user"),
                "-cp", System.getProperty("java.class.path"),
                LicenseUtils.class.getName()).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reading stdout to its end before waitFor keeps the child from blocking on a full pipe.
        // The test then expects exit code 0 and no output at all.
        IOUtils.copy(main.getInputStream(), out);
        assertEquals(0, main.waitFor());
        assertEquals("", out.toString());
    }

    @Test
    void installALicenseFromItsTextAndFromAFile() throws Exception {
        Listener listener = new Listener();
        utils.addLicenseEventListener(listener);
        try {
            // The text is parsed and then rejected by the license layer, and the LicenseException
            // keeps that rejection as its cause.
            LicenseException refused = assertThrows(LicenseException.class, () -> utils.installLicense("<license>STM</license>"));
            assertTrue(refused.getCause() instanceof InvalidLicenseException, String.valueOf(refused.getCause()));

            File file = new File(tmp, "stm.lic");
            Files.write(file.toPath(), "<license>STM</license>".getBytes());
            refused = assertThrows(LicenseException.class, () -> utils.installLicense(file));
            assertTrue(refused.getCause() instanceof InvalidLicenseException);

            // A missing file is refused before any parsing, with a message that names only the
            // file.
            LicenseException missing = assertThrows(LicenseException.class, () -> utils.installLicense(new File(tmp, "none.lic")));
            assertEquals("License file 'none.lic' is not a file or is not readable", missing.getMessage());
            // null text returns null rather than throwing.
            assertNull(utils.installLicense((String) null));
            assertTrue(listener.events.isEmpty());
            // No rejected install reaches the manager's license list or the listener.
            assertTrue(LicenseManagerFactory.getInstance().getLicenses().isEmpty());
        } finally {
            utils.removeLicenseEventListener(listener);
        }
    }

    @Test
    void activateALicenseKey() throws Exception {
        Errors errors = new Errors();
        try {
            // The key is tried against several products before the call fails, and the error log
            // records the order of the attempts.
            LicenseException refused = assertThrows(LicenseException.class,
                    () -> utils.activateLicense("ABCD-1234", LicenseUtils.BACKUP_TIER1, 0L, "Ann", "Acme", "ann@acme.test", "555"));
            assertEquals("Failed to activate a license for activation key ABCD-1234", refused.getMessage());
        } finally {
            errors.close();
        }
        List<String> tried = new ArrayList<String>();
        for (String message : errors.messages) {
            if (message.startsWith("Request to activate ")) {
                // substring(21, 24) takes three characters starting one past the 20-character
                // prefix, where the expected codes show the product code sits.
                tried.add(message.substring(21, 24));
            }
        }
        // BU1, the product passed in, is tried first, then STM and BU2.
        assertEquals(Arrays.asList("BU1", "STM", "BU2"), tried);
        // The contact details stay stored on the manager even though the activation failed.
        assertEquals("Ann", LicenseManagerFactory.getInstance().getCustomerContact().getName());
        assertEquals("Acme", LicenseManagerFactory.getInstance().getCustomerContact().getCompanyName());

        // The key, the name and the email are required, while the company and the phone may be
        // null.
        assertThrows(IllegalArgumentException.class, () -> utils.activateLicense(null, "STM", 0L, "Ann", null, "a@b.test", null));
        assertThrows(IllegalArgumentException.class, () -> utils.activateLicense("K", "STM", 0L, null, null, "a@b.test", null));
        assertThrows(IllegalArgumentException.class, () -> utils.activateLicense("K", "STM", 0L, "Ann", null, null, null));
    }

    @Test
    void deactivateAndDeleteALicense() throws Exception {
        Listener listener = new Listener();
        utils.addLicenseEventListener(listener);
        try {
            // With nothing installed, deactivating a known product returns null, and deleting is
            // silent even for an empty key; only null or empty given to deactivate throws.
            assertNull(utils.deactivateLicense(LicenseUtils.STORAGE));
            assertNull(utils.deactivateLicense(LicenseUtils.BACKUP_TIER2));
            utils.deleteLicense(LicenseUtils.BACKUP_TIER1);
            utils.deleteLicense("");
            assertTrue(listener.events.isEmpty());
        } finally {
            utils.removeLicenseEventListener(listener);
        }
        assertThrows(LicenseException.class, () -> utils.deactivateLicense(null));
        assertThrows(LicenseException.class, () -> utils.deactivateLicense(""));
    }

    @Test
    void nothingIsLicensed() throws Exception {
        // Each presence and licensed check answers false rather than throwing, unknown tier and
        // agent names included. Calls that need a license's data throw LicenseException instead.
        assertFalse(utils.isStorageLicensed(1));
        assertFalse(utils.isServerLicensed());
        assertFalse(utils.isBackupTierLicensed(LicenseUtils.BACKUP_TIER1, 1));
        assertFalse(utils.isBackupTierLicensed("BU3", 1));
        assertFalse(utils.isBackupLicensed(AgentTypeConstants.NETBACKUP_BACKUP_AGENT, 1));
        assertFalse(utils.isBackupLicensed("Unknown Agent", 1));
        assertFalse(utils.isVirtualizationLicensed());
        assertFalse(utils.isVirtualizationLicensePresent());
        assertFalse(LicenseUtils.isLicensePresent(LicenseUtils.STORAGE));
        assertFalse(utils.isBackupLicensePresent());
        assertFalse(utils.isMaintenanceExpired(LicenseUtils.STORAGE));
        assertNull(utils.getStorageManagerLicense());
        assertThrows(LicenseException.class, () -> utils.isStorageExceeded(5));
        assertThrows(LicenseException.class, () -> utils.isLicenseEvaluation(LicenseUtils.STORAGE));
        assertThrows(LicenseException.class, () -> utils.getMaintenanceExpirationInMillis(LicenseUtils.STORAGE));
        // A null product is refused as an argument.
        assertThrows(IllegalArgumentException.class, () -> utils.getMaintenanceExpirationInMillis(null));
        assertThrows(NoAvailableLicenseException.class, () -> utils.getStorageLicenseRegardlessOfVersion());
        // With no license present, the display name is the code STM and the full product name is
        // empty.
        assertEquals("STM", utils.getDisplayName(LicenseUtils.STORAGE));
        assertEquals("", utils.getFullProductName());
    }

    @Test
    void listTheLicensesByKind() throws Exception {
        Map<String, List<LicenseInfo>> info = utils.getLicenseInformation();
        // The map holds exactly these five kinds, each with an empty list.
        assertEquals(5, info.size());
        for (String kind : new String[] {"commercial", "evaluation", "expired", "showExpiredWarning", "overages"}) {
            assertTrue(info.get(kind).isEmpty(), kind);
        }
    }

    @Test
    void machineIdForOfflineActivation() throws Exception {
        String id = utils.getUniqueMachineId();
        // The id is 64 uppercase hex characters and stays the same between calls. Setting the
        // template id property changes it, so the id depends on that value.
        assertTrue(id.matches("[0-9A-F]{64}"), id);
        assertEquals(id, utils.getUniqueMachineId());
        System.setProperty(ServerInfo.LICENSE_TEMPLATE_ID, "12");
        try {
            assertNotEquals(id, utils.getUniqueMachineId());
        } finally {
            System.clearProperty(ServerInfo.LICENSE_TEMPLATE_ID);
        }
    }

    @Test
    void countsThroughTheCallersHandler() {
        // With no count handler, the no-argument checks throw IllegalStateException. Once a
        // handler is set, it is asked with the product code as the filter.
        assertThrows(IllegalStateException.class, () -> utils.isStorageLicensed());
        assertThrows(IllegalStateException.class, () -> utils.isBackupTierLicensed(LicenseUtils.BACKUP_TIER2));
        final List<String> asked = new ArrayList<String>();
        LicenseUtils.setLicenseCountHandler(new LicenseCountHandler() {
            public long getCount(String filter) {
                asked.add(filter);
                // A count of 3 still gives false, since no license is present.
                return 3;
            }
        });
        assertFalse(utils.isStorageLicensed());
        assertFalse(utils.isBackupTierLicensed(LicenseUtils.BACKUP_TIER2));
        assertEquals(Arrays.asList("STM", "BU2"), asked);
        assertNotNull(LicenseUtils.getLicenseCountHandler());
        // null is refused, so a handler once set cannot be cleared through this setter.
        assertThrows(NullPointerException.class, () -> LicenseUtils.setLicenseCountHandler(null));
    }

    @Test
    void remindersAndWarningsKeptInPreferences() throws Exception {
        // A name built from nanoTime keeps the keys unique, because the preference store outlives
        // the test run.
        String product = "T" + System.nanoTime();
        Preferences prefs = PreferenceUtils.getPreferences("licensePrefs");
        // -1 marks a product whose reminder was never dismissed.
        assertEquals(-1L, utils.getRemindMeLastDismissed(product).longValue());
        long before = System.currentTimeMillis();
        utils.setRemindMeLastDismissed(product);
        long dismissed = utils.getRemindMeLastDismissed(product);
        assertTrue(dismissed >= before && dismissed <= System.currentTimeMillis());

        utils.setDisplayExpirationWarning(product, false);
        // The warning flag is stored under the product name with _showExpired appended.
        assertFalse(prefs.getBoolean(product + "_showExpired", true));

        LicenseInfo info = new LicenseInfo();
        info.setModuleName(product);
        info.setActivationKey("AK");
        List<LicenseInfo> list = Collections.singletonList(info);
        assertFalse(utils.isEvalMessageDismissed(list));
        assertFalse(utils.isExpMessageDismissed(list));
        // The eval flag key joins the module name, the activation key and _dismissEvalMsg. The
        // expiry flag is kept separately and stays false.
        prefs.putBoolean(product + "AK_dismissEvalMsg", true);
        assertTrue(utils.isEvalMessageDismissed(list));
        assertFalse(utils.isExpMessageDismissed(list));
        // An empty list counts as dismissed for expiry messages.
        assertTrue(utils.isExpMessageDismissed(Collections.<LicenseInfo>emptyList()));

        utils.updateLicenseMessagesStore();
        assertFalse(utils.isExpMessageDismissed(list));
    }

    @Test
    void aNullKeySelectsTheApplicationRoot() {
        // A null key gives the application's root node and a key gives a child of it, so
        // licensePrefs above lives under that root.
        assertEquals("/com/telletix/stm", PreferenceUtils.getPreferences(null).absolutePath());
        assertEquals("/com/telletix/stm/agent", PreferenceUtils.getPreferences("agent").absolutePath());
    }

    @Test
    void listenersAndSyncHandlers() throws Exception {
        Listener listener = new Listener();
        utils.addLicenseEventListener(listener);
        try {
            // A second listener of the same class is refused while one is registered, but a
            // subclass is accepted.
            assertThrows(IllegalArgumentException.class, () -> utils.addLicenseEventListener(new Listener()));
            utils.addLicenseEventListener(new OtherListener());
        } finally {
            utils.removeLicenseEventListener(listener);
        }
        // After removal, the same listener can be added again.
        utils.addLicenseEventListener(listener);
        utils.removeLicenseEventListener(listener);
        assertThrows(IllegalArgumentException.class, () -> utils.addLicenseEventListener(null));

        // Sync handlers are kept per product code. After removal the lookup returns null, while
        // the handle kept here still works.
        LicenseUtils.addLicenseSyncHandlerForProduct("STM");
        LicenseUpdateHandler handler = LicenseUtils.getLicenseSyncHandlerForProduct("STM");
        assertNotNull(handler);
        LicenseUtils.removeLicenseSyncHandlerForProduct("STM");
        assertNull(LicenseUtils.getLicenseSyncHandlerForProduct("STM"));

        Listener told = new Listener();
        handler.addLicenseEventListener(told);
        assertThrows(IllegalArgumentException.class, () -> handler.addLicenseEventListener(new Listener()));
        // The new license cannot be verified, so the handler returns false and tells no listener.
        assertFalse(handler.handleNewLicenseIsAvailable(null, new TestLicense("STM", "Storage", 7)));
        assertTrue(told.events.isEmpty());
        handler.removeLicenseEventListener(told);

        // The parser rejects an empty license element and refuses a null argument.
        assertThrows(InvalidLicenseException.class, () -> LicenseParser.parseLicenseFile("<license/>"));
        assertThrows(IllegalArgumentException.class, () -> LicenseParser.parseLicenseFile(null));
    }

    @Test
    void licenseAndProductVersionsForAProduct() {
        // Built-in template versions are 7 for STM and 5 for both backup tiers, with case ignored;
        // an unknown or null code gives -1.
        assertEquals(7, LicenseUtils.getLicenseVersionForProduct("STM"));
        assertEquals(5, LicenseUtils.getLicenseVersionForProduct("bu1"));
        assertEquals(5, LicenseUtils.getLicenseVersionForProduct("BU2"));
        assertEquals(-1, LicenseUtils.getLicenseVersionForProduct("PL"));
        assertEquals(-1, LicenseUtils.getLicenseVersionForProduct(null));
        assertEquals("5.2.5.0", LicenseUtils.getProductVersionForProduct("BU1").toString());
        assertEquals("0.0.0.0", LicenseUtils.getProductVersionForProduct("STM").toString());
        assertNull(LicenseUtils.getProductVersionForProduct("PL"));
        assertNull(LicenseUtils.getProductVersionForProduct(""));

        // These properties override the built-in numbers, one for STM and one for the backup
        // tiers.
        System.setProperty(ServerInfo.LICENSE_TEMPLATE_VERSION, "8");
        System.setProperty(ServerInfo.BACKUP_LICENSE_TEMPLATE_VERSION, "6");
        System.setProperty(ServerInfo.PRODUCT_VERSION, "7.2-beta");
        try {
            assertEquals(8, LicenseUtils.getLicenseVersionForProduct("STM"));
            assertEquals(6, LicenseUtils.getLicenseVersionForProduct("BU2"));
            assertEquals("7.2.0.0", LicenseUtils.getProductVersionForProduct("STM").toString());
            System.setProperty(ServerInfo.PRODUCT_VERSION, "7.2.1.0.9");
            assertEquals("0.0.0.0", LicenseUtils.getProductVersionForProduct("STM").toString());
        } finally {
            System.clearProperty(ServerInfo.LICENSE_TEMPLATE_VERSION);
            System.clearProperty(ServerInfo.BACKUP_LICENSE_TEMPLATE_VERSION);
            System.clearProperty(ServerInfo.PRODUCT_VERSION);
        }
    }

    @Test
    void backupTiers() {
        // The returned set cannot be modified, so it is copied before sorting.
        List<Integer> tier1 = new ArrayList<Integer>(utils.getBackupTierIds(LicenseUtils.BACKUP_TIER1));
        Collections.sort(tier1);
        assertEquals(Arrays.asList(202, 206, 210), tier1);
        // Tier 2 holds four ids, and its names include NETBACKUP_BACKUP_AGENT.
        assertEquals(4, utils.getBackupTierIds(LicenseUtils.BACKUP_TIER2).size());
        assertTrue(utils.getBackupTierNames(LicenseUtils.BACKUP_TIER2).contains(AgentTypeConstants.NETBACKUP_BACKUP_AGENT));
        assertEquals(3, utils.getBackupTierNames(LicenseUtils.BACKUP_TIER1).size());
        // Tier codes are case-sensitive here, unlike the version lookups, so bu1 is refused.
        assertThrows(IllegalArgumentException.class, () -> utils.getBackupTierIds("bu1"));
        assertThrows(IllegalArgumentException.class, () -> utils.getBackupTierNames("BU3"));
        assertThrows(UnsupportedOperationException.class, () -> utils.getBackupTierIds("BU1").add(1));
    }

    @Test
    void fullProductNameRules() {
        // The expected names trace the rules. Below template 7 a fixed name is chosen by key, with
        // case ignored. At 7, Alpha Beta 7.0 loses its version and gives Alpha Beta, while a bare
        // 7.0 gives the key, and PL with Profiler 7 also gives the key. Backup tiers get Backup
        // Tier and their number at any version, and null gives an empty string.
        assertEquals("Storage Manager", utils.getFullProductName(new TestLicense("STM", "Anything 6.0", 6)));
        assertEquals("Storage Profiler", utils.getFullProductName(new TestLicense("pl", "Anything", 5)));
        assertEquals("Alpha Beta", utils.getFullProductName(new TestLicense("STM", "Alpha Beta 7.0", 7)));
        assertEquals("STM", utils.getFullProductName(new TestLicense("STM", "7.0", 7)));
        assertEquals("PL", utils.getFullProductName(new TestLicense("PL", "Profiler 7", 7)));
        assertEquals("Backup Tier 1", utils.getFullProductName(new TestLicense("BU1", "Backup", 7)));
        assertEquals("Backup Tier 2", utils.getFullProductName(new TestLicense("bu2", "Backup", 5)));
        assertEquals("", utils.getFullProductName(null));
    }

    @Test
    void updateHandlerRefusesAMissingKey() {
        // The update handler needs a product key, and both null and empty are refused.
        assertThrows(IllegalArgumentException.class, () -> new LicenseUpdateHandler(null));
        assertThrows(IllegalArgumentException.class, () -> new LicenseUpdateHandler(""));
    }
}
