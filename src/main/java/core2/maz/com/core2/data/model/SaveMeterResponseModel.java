/*
 * Save-meter reply; adds nothing to ResponseModel's success flag and error text.
 */
package core2.maz.com.core2.data.model;

public class SaveMeterResponseModel extends ResponseModel {
}
