package com.melnoto.utils;

/**
 * Holds a range of IP addresses as long values.
 */
public class IPAddressRangeAsLong {
    /**
     * Both bounds are inclusive. Nothing keeps start <= end; when start > end, no address is
     * inside.
     */
    private long m_StartIPAddress;
    private long m_EndIPAddress;

    /**
     * Constructs a range of IP addresses.
     *
     * @param startIPAddress The first IP address in the range represented as a long value.
     * @param endIPAddress The last IP address in the range represented as a long value.
     */
    public IPAddressRangeAsLong(final long startIPAddress, final long endIPAddress) {
        super();

        m_StartIPAddress = startIPAddress;
        m_EndIPAddress = endIPAddress;
    }

    /**
     * Returns the last IP address in the range.
     *
     * @return The last IP address in the range.
     */
    public final long getEndIPAddress() {
        return m_EndIPAddress;
    }

    /**
     * Sets the last IP address in the range.
     *
     * @param endIPAddress The last IP address in the range.
     */
    public final void setEndIPAddress(long endIPAddress) {
        m_EndIPAddress = endIPAddress;
    }

    /**
     * Returns the first IP address in the range.
     *
     * @return The first IP address in the range.
     */
    public final long getStartIPAddress() {
        return m_StartIPAddress;
    }

    /**
     * Sets the first IP address in the range.
     *
     * @param startIPAddress The first IP address in the range.
     */
    public final void setStartIPAddress(long startIPAddress) {
        m_StartIPAddress = startIPAddress;
    }

    /**
     * Determines if the specified IP address lies within this range.
     *
     * @param ipAddress The IP address to be checked.
     *
     * @return true if the IP address lies within this range, false
     * otherwise.
     */
    public final boolean isIPAddressWithinRange(final String ipAddress) {
        boolean retIPAddressIsWithinRange = false;

        // Convert the specified IP address to long.
        final long ipAddressAsLong = IPAddressUtils.convertStringIPAddressToLong(ipAddress);

        if(ipAddressAsLong >= m_StartIPAddress && ipAddressAsLong <= m_EndIPAddress) {
            retIPAddressIsWithinRange = true;
        }

        return retIPAddressIsWithinRange;
    }
}
