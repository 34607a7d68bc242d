package com.melnoto.utils.license;

/**
 * IncorrectLicenseVersionException is a type of runtime exception
 * that is thrown whenever one attempts to activate a license
 * whose version does not match the version of the product.
 */
public class IncorrectLicenseVersionException extends RuntimeException
{
    /**
     * Unchecked, so callers need not declare or catch it.
     */
    public IncorrectLicenseVersionException(String message) {
        super(message);
    }

    public IncorrectLicenseVersionException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
