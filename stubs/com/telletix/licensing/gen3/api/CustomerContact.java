/*
 * Stand-in for the outside licensing framework (com.telletix.licensing.gen3), which no
 * registry serves. It holds no key to verify a license with and reaches no license server.
 */
package com.telletix.licensing.gen3.api;

/**
 * Who asks for an activation.
 */
public final class CustomerContact {

    private final String name;
    private final String emailAddress;
    private final String phoneNumber;
    private final String companyName;

    private CustomerContact(BUILDER builder) {
        this.name = builder.name;
        this.emailAddress = builder.emailAddress;
        this.phoneNumber = builder.phoneNumber;
        this.companyName = builder.companyName;
    }

    public String getName() {
        return name;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getCompanyName() {
        return companyName;
    }

    public static class BUILDER {
        private String name;
        private String emailAddress;
        private String phoneNumber;
        private String companyName;

        public BUILDER setName(String name) {
            this.name = name;
            return this;
        }

        public BUILDER setEmailAddress(String emailAddress) {
            this.emailAddress = emailAddress;
            return this;
        }

        public BUILDER setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public BUILDER setCompanyName(String companyName) {
            this.companyName = companyName;
            return this;
        }

        public CustomerContact build() {
            return new CustomerContact(this);
        }
    }
}
