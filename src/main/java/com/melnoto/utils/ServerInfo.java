package com.melnoto.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Product and licence-template information of the server, read from system properties.
 */
public class ServerInfo {

    public static final String PRODUCT_VERSION = "com.melnoto.server.productVersion";
    public static final String BUILD_TIME = "com.melnoto.server.buildTime";
    public static final String LICENSE_TEMPLATE_VERSION = "com.melnoto.server.licenseTemplateVersion";
    public static final String BACKUP_LICENSE_TEMPLATE_VERSION = "com.melnoto.server.backupLicenseTemplateVersion";
    public static final String LICENSE_TEMPLATE_ID = "com.melnoto.server.licenseTemplateId";

    /**
     * The format of the build time, as a manifest's Built-On holds it.
     */
    public static final String BUILD_TIME_FORMAT = "MM/dd/yyyy hh:mm aa z";

    /**
     * @return the product version, or null when it is not set
     */
    public static String getProductVersion() {
        return System.getProperty(PRODUCT_VERSION);
    }

    /**
     * @throws ParseException when the build time is missing or not in BUILD_TIME_FORMAT
     */
    public static long getProductBuildTimeInMillis() throws ParseException {
        return new SimpleDateFormat(BUILD_TIME_FORMAT).parse(System.getProperty(BUILD_TIME, "")).getTime();
    }

    /**
     * @return the licence template version, or -1 when it is not set
     */
    public static int getLicenseTemplateVersion() {
        return Integer.getInteger(LICENSE_TEMPLATE_VERSION, -1);
    }

    /**
     * @return the backup licence template version, or -1 when it is not set
     */
    public static int getBackupLicenseTemplateVersion() {
        return Integer.getInteger(BACKUP_LICENSE_TEMPLATE_VERSION, -1);
    }

    /**
     * @return the licence template id, or -1 when it is not set
     */
    public static int getLicenseTemplateId() {
        return Integer.getInteger(LICENSE_TEMPLATE_ID, -1);
    }
}
