package com.melnoto.utils.license;

import com.telletix.licensing.gen3.LicenseManagerFactory;
import com.telletix.licensing.gen3.api.CustomerContact;
import com.telletix.licensing.gen3.api.ILicense;
import com.telletix.licensing.gen3.api.ILicenseSynchronizationListener;
import com.melnoto.utils.ServerInfo;
import com.melnoto.utils.log.LogUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listens for the completion of a background sync of license information from the TelleTix License Server.
 * <p>
 * This class logs license synchronization results and activates downloaded licenses.
 *
 */
public class LicenseUpdateHandler implements ILicenseSynchronizationListener {

    private static final Logger LOG = LoggerFactory.getLogger(LogUtils.SHARED_LOGGER_NAME);

    private final List<ILicenseEventListener> licenseEventListenerList = new ArrayList<ILicenseEventListener>();

    private void validateEventListener(ILicenseEventListener eventListener)
    {
        if (eventListener == null) {
            throw new IllegalArgumentException("The eventListener parameter value must not be null");
        }
    }

    /**
     * Duplicates are judged by class, not identity: a second instance of a registered class counts
     * as already present.
     */
    private boolean eventListenerAlreadyExists(ILicenseEventListener eventListener)
    {
        validateEventListener(eventListener);

        Class listenerClass = eventListener.getClass();
        for (ILicenseEventListener eachListener : licenseEventListenerList) {

            // Exact class equality, so a subclass instance counts as a different listener.
            if (listenerClass.equals(eachListener.getClass())) {
                return true;
            }
        }

        return false;
    }

    public void addLicenseEventListener(ILicenseEventListener eventListener)
    {
        validateEventListener(eventListener);

        if (eventListenerAlreadyExists(eventListener)) {
            throw new IllegalArgumentException("An instance of the specified eventListener is already registered");
        }

        licenseEventListenerList.add(eventListener);
    }

    public void removeLicenseEventListener(ILicenseEventListener eventListener)
    {
        validateEventListener(eventListener);

        // Removing a listener that was never registered leaves the list unchanged.
        licenseEventListenerList.remove(eventListener);
    }

    /** Stores the product key of the product whose licenses this class handles */
    private final String _productKey;

    /**
     * Constructs a new LicenseUpdateHandler
     *
     * @param productKey the product key of the product whose license updates this class handles
     * @throws IllegalArgumentException when the productKey parameter is null or empty
     */
    public LicenseUpdateHandler(String productKey) {

        // A null or empty key is rejected here, so _productKey is always non-empty.
        if (productKey == null)
            throw new IllegalArgumentException("the productKey parameter value must never be null");
        if (productKey.isEmpty())
            throw new IllegalArgumentException("the productKey parameter value must never be an empty String");

        _productKey = productKey;
    }

    /**
     * Notification that license sync completed. Logs whether a license update is available.
     *
     * @param isNewLicenseAvailable boolean indicator that if true, indicates that new license information is available from the license server
     */
    public void handleLicenseSynchronizationCompleted(boolean isNewLicenseAvailable) {

        // Only an available update is logged at info level; the no-update case is logged at debug.
        if (isNewLicenseAvailable)
        {
            LOG.info("A license update is available on the TelleTix License Server for product " + _productKey);
        }
        else
        {
            LOG.debug("No license update is available on the TelleTix License Server for product " + _productKey);
        }
    }

    /**
     * Handle a notification that a new license is available for this product. The new license is
     * activated with the stored customer contact information and the registered listeners are notified.
     *
     * @param existingLicense currently loaded license; may be null if no license previously existed or has already been deleted.
     * @param newLicense      the newly computed license that we are notified is available
     * @return always false
     */
    public boolean handleNewLicenseIsAvailable(ILicense existingLicense, ILicense newLicense) {

        long PRODUCT_BUILD_DATE_AND_TIME;

        try {

            PRODUCT_BUILD_DATE_AND_TIME = ServerInfo.getProductBuildTimeInMillis();

        } catch (ParseException ex) {

            // With a build time of 0 the activation still goes ahead.
            PRODUCT_BUILD_DATE_AND_TIME = 0L;

            LOG.warn("Could not parse the product build date and time; defaulting the product build date and time to 0", ex);
        }

        boolean deleteNewLicense = false;

        /* Get the customer contact used for activation */

        CustomerContact customerInfo = LicenseManagerFactory.getInstance().getCustomerContact();

        LicenseUtils licenseUtils = LicenseUtils.getInstance();

        try {
            // If the customer contact is null we force it to empty string, otherwise we use the value of the received strings.
            if(customerInfo == null)
            {
                // A missing contact is sent as four empty strings, never as nulls.
                licenseUtils.activateLicense(newLicense.getActivationKey(), newLicense.getProductKey(), PRODUCT_BUILD_DATE_AND_TIME, "", "", "", "");
            }
            else
            {
                licenseUtils.activateLicense(newLicense.getActivationKey(), newLicense.getProductKey(), PRODUCT_BUILD_DATE_AND_TIME,
                        customerInfo.getName(), customerInfo.getCompanyName(), customerInfo.getEmailAddress(), customerInfo.getPhoneNumber());
            }

            LOG.info("Successfully activated new license update for product " + newLicense.getProductKey());

            // Listeners hear of the license only after activation succeeds, in registration order.
            for (ILicenseEventListener eachListener : licenseEventListenerList)
            {
                eachListener.licenseUpdated(newLicense);
            }

        } catch (LicenseException ex) {

            // The exception is not passed to the logger, and no listener is notified of this
            // license.
            LOG.error("Failed to automatically activate new license update for product " + newLicense.getProductKey());
        }

        // Never set to true, so the new license is never asked to be deleted.
        return deleteNewLicense;
    }

    /**
     * Logs a failed synchronization of license information.
     *
     * @param throwable throwable that identifies the exeception that caused the synchronization of license information to fail.
     */
    public void handleLicenseSyncFailed(Throwable throwable) {

        // getMessage() may be null, in which case the log shows "null" as the reason.
        String errorRootCausemMessage = throwable.getMessage();

        LOG.error("License synchronization for product " + _productKey + " failed due to reason: " + errorRootCausemMessage);
    }

}
