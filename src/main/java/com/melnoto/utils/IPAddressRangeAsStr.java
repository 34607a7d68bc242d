package com.melnoto.utils;

/**
 * Holds a range of IP addresses as String values.
 */
public class IPAddressRangeAsStr {
    /**
     * Values are stored exactly as given, including null. No format check is made here or in the
     * setters, and no containment test exists.
     */
    private String m_StartIPAddress;
    private String m_EndIPAddress;

    /**
     * Constructs a range of IP addresses.
     *
     * @param startIPAddress The first IP address in the range represented as a
     * String value.
     * @param endIPAddress The last IP address in the range represented as a
     * string value.
     */
    public IPAddressRangeAsStr(final String startIPAddress, final String endIPAddress) {
        super();

        m_StartIPAddress = startIPAddress;
        m_EndIPAddress = endIPAddress;
    }

    /**
     * Returns the last IP address in the range.
     *
     * @return The last IP address in the range.
     */
    public final String getEndIPAddress() {
        return m_EndIPAddress;
    }

    /**
     * Sets the last IP address in the range.
     *
     * @param endIPAddress The last IP address in the range.
     */
    public final void setEndIPAddress(String endIPAddress) {
        m_EndIPAddress = endIPAddress;
    }

    /**
     * Returns the first IP address in the range.
     *
     * @return The first IP address in the range.
     */
    public final String getStartIPAddress() {
        return m_StartIPAddress;
    }

    /**
     * Sets the first IP address in the range.
     *
     * @param startIPAddress The first IP address in the range.
     */
    public final void setStartIPAddress(String startIPAddress) {
        m_StartIPAddress = startIPAddress;
    }
}
