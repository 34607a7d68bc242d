/*
 * Stand-in for the outside licensing framework (com.telletix.licensing.gen3), which no
 * registry serves. It holds no key to verify a license with and reaches no license server.
 */
package com.telletix.licensing.gen3.api;

/**
 * Told of the background synchronization of one product's license with the license server.
 */
public interface ILicenseSynchronizationListener {

    void handleLicenseSynchronizationCompleted(boolean isNewLicenseAvailable);

    boolean handleNewLicenseIsAvailable(ILicense existingLicense, ILicense newLicense);

    void handleLicenseSyncFailed(Throwable throwable);
}
