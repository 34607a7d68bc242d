package com.melnoto.utils.license;

/**
 *
 * A callback interface definition that must be implemented by objects that wish to provide custom logic for how the value of
 * the LicensedObject tag would be determined.
 *
 */
public interface LicenseCountHandler
{
    /**
     * This method must return proper count for the license
     * @param filter optional filter param
     * @return count as defined by the handler.
     */
    public long getCount(String filter);
}
