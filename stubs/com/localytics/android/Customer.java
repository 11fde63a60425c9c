// Stand-in for the Localytics SDK (not served): the customer an event is tagged for.
package com.localytics.android;

/**
 * Values set through the Builder are held only to be printed by toString, and no getter reads them
 * back.
 */
public class Customer {
    private final String customerId;
    private final String firstName;
    private final String lastName;
    private final String emailAddress;

    private Customer(Builder builder) {
        customerId = builder.customerId;
        firstName = builder.firstName;
        lastName = builder.lastName;
        emailAddress = builder.emailAddress;
    }

    @Override
    public String toString() {
        return "Customer{id=" + customerId + ", name=" + firstName + " " + lastName + ", email=" + emailAddress + "}";
    }

    public static class Builder {
        private String customerId;
        private String firstName;
        private String lastName;
        private String emailAddress;

        public Builder setCustomerId(String customerId) {
            this.customerId = customerId;
            return this;
        }

        public Builder setFirstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public Builder setLastName(String lastName) {
            this.lastName = lastName;
            return this;
        }

        public Builder setEmailAddress(String emailAddress) {
            this.emailAddress = emailAddress;
            return this;
        }

        public Customer build() {
            return new Customer(this);
        }
    }
}
