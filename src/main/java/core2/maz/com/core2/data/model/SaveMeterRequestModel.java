package core2.maz.com.core2.data.model;

/**
 * Body of the save-meter call: the user's credentials and the meter.
 */
public class SaveMeterRequestModel extends BaseModel {

    private MeterModel meters;

    /**
     * BaseModel fills the credentials at construction; set the meter before sending.
     */
    public void setMeters(MeterModel meters) {
        this.meters = meters;
    }
}
