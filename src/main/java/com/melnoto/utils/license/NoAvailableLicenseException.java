package com.melnoto.utils.license;

/**
 * NoAvailableLicenseException is a type of LicenseException
 * that is thrown whenever no license with available objects can be found.
 */
public class NoAvailableLicenseException extends LicenseException
{
    /**
     * As a LicenseException it is caught wherever LicenseException is, such as in
     * LicenseUpdateHandler.
     */
    public NoAvailableLicenseException() {
        super();
    }

    public NoAvailableLicenseException(String message) {
        super(message);
    }

    public NoAvailableLicenseException(Throwable th) {
        super(th);
    }

    public NoAvailableLicenseException(String message, Throwable cause) {
        super(message, cause);
    }
}
