package com.melnoto.utils.license;

/**
 * LicenseException is thrown whenever a license cannot be installed,
 * activated, deactivated, deleted or found.
 */
public class LicenseException extends Exception
{
    private static final long serialVersionUID = 1L;

    public LicenseException() {
        super();
    }

    public LicenseException(String message) {
        super(message);
    }

    public LicenseException(Throwable th) {
        super(th);
    }

    public LicenseException(String message, Throwable cause) {
        super(message, cause);
    }
}
