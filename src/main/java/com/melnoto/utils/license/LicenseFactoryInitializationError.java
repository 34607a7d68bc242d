package com.melnoto.utils.license;

/**
 * LicenseFactoryInitializationError is a type of error
 * that is thrown whenever we encounter an error while attempting to load
 * the actual instance of LicenseFactory to be used.
 *
 * This error may be thrown with a nested cause.
 */
public class LicenseFactoryInitializationError extends Error
{
    /**
     * Extends Error, so a catch of Exception does not intercept it.
     */
    public LicenseFactoryInitializationError(String message)
    {
        super(message);
    }

    public LicenseFactoryInitializationError(String message, Throwable cause)
    {
        super(message, cause);
    }
}
