/*
 * Stand-in for the outside licensing framework (com.telletix.licensing.gen3), which no
 * registry serves. It holds no key to verify a license with and reaches no license server.
 */
package com.telletix.licensing.gen3;

import com.telletix.licensing.gen3.api.ActivationException;
import com.telletix.licensing.gen3.api.CustomerContact;
import com.telletix.licensing.gen3.api.ILicense;
import com.telletix.licensing.gen3.api.ILicenseManagerGen3;
import com.telletix.licensing.gen3.api.ILicenseSynchronizationListener;
import com.telletix.licensing.gen3.api.InvalidLicenseException;
import com.telletix.licensing.gen3.api.LocalStoreException;
import com.telletix.licensing.gen3.api.ProductVersion;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * The license manager. With no key to verify a license, it parses none, so its local store
 * stays empty; with no license server, every activation is refused.
 */
public class LicenseManagerGen3 implements ILicenseManagerGen3 {

    private final Map<String, ILicenseSynchronizationListener> syncListeners =
            Collections.synchronizedMap(new HashMap<String, ILicenseSynchronizationListener>());

    private volatile CustomerContact customerContact;

    LicenseManagerGen3() {
    }

    public ILicense parseLicense(String licenseData) throws InvalidLicenseException {
        throw new InvalidLicenseException("The license cannot be verified: no license verification key is available");
    }

    public void registerLicenseSyncListener(String productKey, ILicenseSynchronizationListener listener) {
        syncListeners.put(productKey, listener);
    }

    public void unregisterLicenseSyncListener(String productKey) {
        syncListeners.remove(productKey);
    }

    public ILicense getLicense(String productKey, ProductVersion productVersion, int licenseTemplateVersion,
                               long buildDate, boolean forceOnlineCheck) throws InvalidLicenseException {
        throw new InvalidLicenseException("No license is stored for product " + productKey);
    }

    public Map<String, ILicense> getLicenses() {
        return Collections.emptyMap();
    }

    public void storeLicenseDetails(String productKey, byte[] licenseData, ProductVersion productVersion,
                                    int licenseTemplateVersion, long buildDate) throws LocalStoreException {
        throw new LocalStoreException("The local store takes only verified licenses; the " + productKey + " license was not stored");
    }

    public void activateLicense(String activationKey, String productKey, ProductVersion productVersion,
                                int licenseTemplateVersion, long buildDate, CustomerContact customerContact)
            throws ActivationException {
        this.customerContact = customerContact;
        throw new ActivationException("The license server refused activation key " + activationKey + " for product " + productKey);
    }

    public void returnLicense(String productKey) throws InvalidLicenseException {
        throw new InvalidLicenseException("No license is stored for product " + productKey);
    }

    public void deleteLicense(String productKey) {
        // the local store holds no license, so there is nothing to delete
    }

    public String getExtendedMachineUniqueId(ProductVersion productVersion, int licenseTemplateId, long buildDate)
            throws LocalStoreException {
        try {
            StringBuilder machine = new StringBuilder(InetAddress.getLocalHost().getHostName());
            for (Enumeration<NetworkInterface> nics = NetworkInterface.getNetworkInterfaces(); nics.hasMoreElements();) {
                byte[] address = nics.nextElement().getHardwareAddress();
                if (address != null && address.length > 0) {
                    for (byte b : address) {
                        machine.append(String.format("%02X", b));
                    }
                    break;
                }
            }
            machine.append('|').append(productVersion).append('|').append(licenseTemplateId).append('|').append(buildDate);

            StringBuilder id = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(machine.toString().getBytes(StandardCharsets.UTF_8))) {
                id.append(String.format("%02X", b));
            }
            return id.toString();
        } catch (Exception exception) {
            throw new LocalStoreException("Cannot compute the machine id: " + exception.getMessage());
        }
    }

    public CustomerContact getCustomerContact() {
        return customerContact;
    }
}
