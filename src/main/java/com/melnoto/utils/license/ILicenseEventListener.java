package com.melnoto.utils.license;

import com.telletix.licensing.gen3.api.ILicense;

/**
 *
 * Generic License Event listener interface that is used to listen for license updated or deleted events
 *
 */
public interface ILicenseEventListener
{
    /**
     * Handler that will fire when a new (or updated) license is downloaded from the license server.
     * @param license The license that was downloaded.
     */
    public abstract void licenseUpdated(ILicense license);

    /**
     * Handler that will fire when an existing license is removed from our local repository cache.
     * @param existingLicense The license that was deleted.
     */
    public abstract void licenseDeleted(ILicense existingLicense);

}
