package core2.maz.com.core2.data.model;

/**
 * The plan the user is about to buy, kept until the store answers so that the purchase can be
 * reported to analytics with its screen, category and price.
 */
public class SubscriptionInfo {

    /**
     * No constructor sets anything. Every field stays null, and price stays 0, until its setter
     * runs, so readers should not assume a value was set.
     */
    private String identifier;
    private String categoryName;
    private String screenName;
    private String lable;
    private float price;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }
}
