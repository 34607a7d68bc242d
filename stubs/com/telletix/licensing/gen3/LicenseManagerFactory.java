/*
 * Stand-in for the outside licensing framework (com.telletix.licensing.gen3), which no
 * registry serves. It holds no key to verify a license with and reaches no license server.
 */
package com.telletix.licensing.gen3;

import com.telletix.licensing.gen3.api.ILicenseManagerGen3;

/**
 * Holds the one license manager.
 */
public final class LicenseManagerFactory {

    private static LicenseManagerGen3 instance;

    private LicenseManagerFactory() {
    }

    public static void initialize() throws InitializationException {
        getInstance();
    }

    public static synchronized ILicenseManagerGen3 getInstance() {
        if (instance == null) {
            instance = new LicenseManagerGen3();
        }
        return instance;
    }

    /**
     * No synchronization ever runs here, so there is nothing to wait for.
     */
    public static void awaitShutdown(long timeoutMillis) throws InterruptedException {
    }
}
