package core2.maz.com.core2.data.api.responsemodel;

/**
 * The login wall shown after a new subscription is bought. It has the fields of the registration wall.
 */
public class AfterNewSubPurchaseResponseModel extends RegisterResponseModel {
}
