/*
 * Stand-in for the outside licensing framework (com.telletix.licensing.gen3), which no
 * registry serves. It holds no key to verify a license with and reaches no license server.
 */
package com.telletix.licensing.gen3.api;

/**
 * A product version of four numbers: {major}.{minor}.{build}.{revision}.
 */
public final class ProductVersion {

    private final String version;

    private ProductVersion(String version) {
        this.version = version;
    }

    /**
     * @throws IllegalArgumentException unless the text is four dot-separated non-negative whole numbers
     */
    public static ProductVersion getProductVersion(String version) {
        if (version == null || !version.matches("\\d+\\.\\d+\\.\\d+\\.\\d+")) {
            throw new IllegalArgumentException("Not a product version: " + version);
        }
        return new ProductVersion(version);
    }

    @Override
    public String toString() {
        return version;
    }
}
