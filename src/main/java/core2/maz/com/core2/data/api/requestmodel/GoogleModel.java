/*
 * Holds the package name and product id of a Play purchase, set one at a time and printed together
 * by toString.
 */
package core2.maz.com.core2.data.api.requestmodel;

/**
 * The Play product a BConnect subscription was bought with.
 */
public class GoogleModel {

    private String packageName;
    private String productId;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Override
    public String toString() {
        // Both values are quoted, so an unset one prints as 'null'.
        return "GoogleModel{packageName='" + packageName + "', productId='" + productId + "'}";
    }
}
