/*
 * Holds the values that describe one installed license as plain properties, each with a getter and
 * setter that store and return it unchanged. No setter checks its input, and nothing here computes
 * expired, daysRemaining or the element counts from one another, so whoever fills the object must
 * keep them consistent. Unset fields keep Java's zero values: null, false or 0. The two Date
 * fields are stored and returned by reference, so a caller that changes a Date it passed in or got
 * back changes what this object holds.
 */
package com.melnoto.utils.license;

import java.util.Date;

/**
 * What LicenseUtils hands its caller about one installed license.
 */
public class LicenseInfo
{
    private String activationKey;
    private String displayName;
    private String moduleName;
    private String version;
    /**
     * Null until set; the expired flag is kept apart and is not worked out from this date.
     */
    private Date expires;
    private boolean showExpiredWarning;
    /**
     * This field and currentElementCount are independent; nothing here keeps the current count at
     * or below the maximum.
     */
    private long maximumElementCount;
    private long currentElementCount;
    private boolean evaluation;
    private boolean expired;
    /**
     * Stored as given with no range check, so a negative count is kept as is.
     */
    private int daysRemaining;
    private boolean showRemindLaterMessage;
    private int maintenanceDaysLeft;
    /**
     * Holds a Date object, which its setter and getter pass through unchanged.
     */
    private Date maintenanceExpireMillis;

    public String getActivationKey() {
        return activationKey;
    }

    public void setActivationKey(String activationKey) {
        this.activationKey = activationKey;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Date getExpires() {
        return expires;
    }

    public void setExpires(Date expires) {
        this.expires = expires;
    }

    public boolean isShowExpiredWarning() {
        return showExpiredWarning;
    }

    public void setShowExpiredWarning(boolean showExpiredWarning) {
        this.showExpiredWarning = showExpiredWarning;
    }

    public long getMaximumElementCount() {
        return maximumElementCount;
    }

    public void setMaximumElementCount(long maximumElementCount) {
        this.maximumElementCount = maximumElementCount;
    }

    public long getCurrentElementCount() {
        return currentElementCount;
    }

    public void setCurrentElementCount(long currentElementCount) {
        this.currentElementCount = currentElementCount;
    }

    public boolean isEvaluation() {
        return evaluation;
    }

    public void setEvaluation(boolean evaluation) {
        this.evaluation = evaluation;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public int getDaysRemaining() {
        return daysRemaining;
    }

    public void setDaysRemaining(int daysRemaining) {
        this.daysRemaining = daysRemaining;
    }

    public boolean isShowRemindLaterMessage() {
        return showRemindLaterMessage;
    }

    public void setShowRemindLaterMessage(boolean showRemindLaterMessage) {
        this.showRemindLaterMessage = showRemindLaterMessage;
    }

    public int getMaintenanceDaysLeft() {
        return maintenanceDaysLeft;
    }

    public void setMaintenanceDaysLeft(int maintenanceDaysLeft) {
        this.maintenanceDaysLeft = maintenanceDaysLeft;
    }

    public Date getMaintenanceExpireMillis() {
        return maintenanceExpireMillis;
    }

    public void setMaintenanceExpireMillis(Date maintenanceExpireMillis) {
        this.maintenanceExpireMillis = maintenanceExpireMillis;
    }
}
