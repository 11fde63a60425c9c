package core2.maz.com.core2.data.api.responsemodel;

/**
 * The existing-subscriber screen. It has the fields of the registration wall.
 */
public class ExistingSubscriberResponseModel extends RegisterResponseModel {
}
