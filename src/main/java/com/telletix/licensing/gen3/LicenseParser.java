package com.telletix.licensing.gen3;

import com.telletix.licensing.gen3.api.ILicense;
import com.telletix.licensing.gen3.api.InvalidLicenseException;

/**
 * Parses license files through the shared license manager.
 */
public class LicenseParser {
    private static final LicenseManagerGen3 LIC_MGR = (LicenseManagerGen3) LicenseManagerFactory.getInstance();

    private LicenseParser() {
    }

    /**
     * Parses a provided license file and returns a license object.
     *
     * @param licenseFile - the license file to parse
     * @return an ILicense object representing the parsed license data
     * @throws IllegalArgumentException - if the licenseFile parameter is null
     * @throws InvalidLicenseException  - if an error occurs when parsing the licenseData
     */
    public static ILicense parseLicenseFile(String licenseFile) throws IllegalArgumentException, InvalidLicenseException {
        if (licenseFile == null) {
            throw new IllegalArgumentException("The licenseFile parameter value must never be null");
        }

        return LIC_MGR.parseLicense(licenseFile);

    }
}
