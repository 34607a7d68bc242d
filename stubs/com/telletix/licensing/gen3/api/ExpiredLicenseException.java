/*
 * Stand-in for the outside licensing framework (com.telletix.licensing.gen3), which no
 * registry serves. It holds no key to verify a license with and reaches no license server.
 */
package com.telletix.licensing.gen3.api;

public class ExpiredLicenseException extends InvalidLicenseException {
    private static final long serialVersionUID = 1L;

    private final ILicense invalidLicense;

    public ExpiredLicenseException(String message, ILicense invalidLicense) {
        super(message);
        this.invalidLicense = invalidLicense;
    }

    /**
     * @return the expired license
     */
    public ILicense getInvalidLicense() {
        return invalidLicense;
    }
}
