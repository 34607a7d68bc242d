/*
 * Stand-in for the outside licensing framework (com.telletix.licensing.gen3), which no
 * registry serves. It holds no key to verify a license with and reaches no license server.
 */
package com.telletix.licensing.gen3.api;

import java.util.Map;

/**
 * A verified license of one product.
 */
public interface ILicense {

    String getProductKey();

    String getDisplayName();

    String getProductVersion();

    String getActivationKey();

    LicenseType getLicenseType();

    int getLicenseTemplateVersion();

    long getLicenseInstallationDate();

    boolean isEvaluation();

    int licenseDaysLeft();

    long licenseExpireMillis();

    int maintenanceDaysLeft();

    long maintenanceExpireMillis();

    Map<String, Feature> getFeatures();

    long getFeatureValue(String featureName) throws InvalidFeatureException;
}
