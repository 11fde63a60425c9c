package core2.maz.com.core2.data.model;

/**
 * A store receipt sent to the Maz API: a Play purchase token, or an Amazon receipt id and user id.
 */
public class SendReceiptToServerRequest extends BaseModel {

    /**
     * Play receipts set purchase_token, while Amazon receipts set receipt_id and customer_id
     * instead. Fields not set stay null.
     */
    private String purchase_token;
    private String product_type;
    private String product_id;
    private String receipt_id;
    private String customer_id;

    public void setPurchase_token(String purchase_token) {
        this.purchase_token = purchase_token;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setReceipt_id(String receipt_id) {
        this.receipt_id = receipt_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }
}
