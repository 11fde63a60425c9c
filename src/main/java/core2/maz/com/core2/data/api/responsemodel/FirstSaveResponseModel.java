package core2.maz.com.core2.data.api.responsemodel;

/**
 * The login wall shown at the first save. It has the fields of the registration wall.
 */
public class FirstSaveResponseModel extends RegisterResponseModel {
}
