/*
 * Stand-in for the outside licensing framework (com.telletix.licensing.gen3), which no
 * registry serves. It holds no key to verify a license with and reaches no license server.
 */
package com.telletix.licensing.gen3.api;

import java.util.Map;

/**
 * The local license store and the client of the license server.
 */
public interface ILicenseManagerGen3 {

    void registerLicenseSyncListener(String productKey, ILicenseSynchronizationListener listener);

    void unregisterLicenseSyncListener(String productKey);

    ILicense getLicense(String productKey, ProductVersion productVersion, int licenseTemplateVersion,
                        long buildDate, boolean forceOnlineCheck)
            throws LocalStoreException, ExpiredLicenseException, InvalidLicenseException, LicenseSyncException;

    /**
     * @return the stored licenses by product key
     */
    Map<String, ILicense> getLicenses() throws LocalStoreException;

    void storeLicenseDetails(String productKey, byte[] licenseData, ProductVersion productVersion,
                             int licenseTemplateVersion, long buildDate) throws LocalStoreException;

    void activateLicense(String activationKey, String productKey, ProductVersion productVersion,
                         int licenseTemplateVersion, long buildDate, CustomerContact customerContact)
            throws ActivationException, LocalStoreException;

    void returnLicense(String productKey) throws InvalidLicenseException;

    void deleteLicense(String productKey) throws LocalStoreException;

    String getExtendedMachineUniqueId(ProductVersion productVersion, int licenseTemplateId, long buildDate)
            throws LocalStoreException;

    /**
     * @return the customer contact of the last activation, or null before any
     */
    CustomerContact getCustomerContact();
}
