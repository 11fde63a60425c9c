/*
 * Carries a response listing purchased content codes and subscriptions, on top of the success and
 * error fields it inherits from ResponseModel, and it is Serializable.
 */
package core2.maz.com.core2.data.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PurchaseModel extends ResponseModel implements Serializable {
    private ArrayList<String> contents;
    private ArrayList<SubscriptionModel> subscriptions;

    /**
     * Named getContent although it returns the contents field; setContent stores the list it is
     * given rather than a copy.
     */
    public ArrayList<String> getContent() {
        return contents;
    }

    public void setContent(ArrayList<String> contentCode) {
        this.contents = contentCode;
    }

    public ArrayList<SubscriptionModel> getSubscriptions() {
        return subscriptions;
    }

    @Override
    public String toString() {
        return "PurchaseModel{" +
                "success=" + success +
                ", error='" + error + '\'' +
                ", contents=" + contents +
                ", subscriptions=" + subscriptions +
                '}';
    }

    public void setSubscriptions(ArrayList<SubscriptionModel> subscriptions) {
        this.subscriptions = subscriptions;
    }
}
