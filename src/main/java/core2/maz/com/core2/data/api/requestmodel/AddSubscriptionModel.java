/*
 * Holds one subscription to send as a request body: store fields (provider, type,
 * additionalProviderData) for a digital purchase, or a subscription id, e-mail and postal address
 * for a print one. Every field starts null and is filled one at a time through its setter. The
 * e-mail, name and address fields have setters but no getters, so code can write them here but not
 * read them back. toString renders every field on one line.
 */
package core2.maz.com.core2.data.api.requestmodel;

/**
 * A subscription added to (or validated for) a BConnect user: a digital one bought in the store
 * (provider, product) or a print one (subscription id, e-mail and postal address).
 */
public class AddSubscriptionModel {

    private String provider;
    private String type;
    private String subscriptionId;
    private String subscriptionEmail;
    private String postalCode;
    private String firstName;
    private String lastName;
    private String address1;
    private String address2;
    private String city;
    private String state;
    private String country;
    /**
     * Nested store data; it stays null unless setAdditionalProviderData is called.
     */
    private AdditionalProviderData additionalProviderData;

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    /**
     * The setters from here through setCountry have no matching getter.
     */
    public void setSubscriptionEmail(String subscriptionEmail) {
        this.subscriptionEmail = subscriptionEmail;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public AdditionalProviderData getAdditionalProviderData() {
        return additionalProviderData;
    }

    public void setAdditionalProviderData(AdditionalProviderData additionalProviderData) {
        this.additionalProviderData = additionalProviderData;
    }

    @Override
    public String toString() {
        // String concatenation turns unset fields into the text null, so this works on a partly
        // filled object; additionalProviderData is printed through its own toString.
        return "AddSubscriptionModel{" +
                "provider='" + provider + '\'' +
                ", type='" + type + '\'' +
                ", subscriptionId='" + subscriptionId + '\'' +
                ", subscriptionEmail='" + subscriptionEmail + '\'' +
                ", postalCode='" + postalCode + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", address1='" + address1 + '\'' +
                ", address2='" + address2 + '\'' +
                ", city='" + city + '\'' +
                ", state='" + state + '\'' +
                ", country='" + country + '\'' +
                ", additionalProviderData=" + additionalProviderData +
                '}';
    }
}
