/*
 * Meter reply: success and error from ResponseModel, plus the meters.
 */
package core2.maz.com.core2.data.model;

public class GetMeterResponseModel extends ResponseModel {

    private MeterModel meters;

    public MeterModel getMeters() {
        return meters;
    }
}
