package core2.maz.com.core2.data.api.responsemodel;

/**
 * The login wall shown after an existing subscriber logs in. It has the fields of the registration wall.
 */
public class AfterExistSubLoginResponseModel extends RegisterResponseModel {
}
