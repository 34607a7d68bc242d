/*
 * Stand-in for the outside licensing framework (com.telletix.licensing.gen3), which no
 * registry serves. It holds no key to verify a license with and reaches no license server.
 */
package com.telletix.licensing.gen3.api;

public class LicenseSyncException extends Exception {
    private static final long serialVersionUID = 1L;

    public LicenseSyncException(String message) {
        super(message);
    }
}
