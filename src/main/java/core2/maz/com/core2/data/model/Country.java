package core2.maz.com.core2.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the bundled Country-code.json, as listed by the location picker.
 */
public class Country {

  @SerializedName("name")
  @Expose
  private String name;

  /**
   * The JSON key contains a hyphen, which a Java field name cannot, hence the explicit name.
   */
  @SerializedName("alpha-2")
  @Expose
  private String alpha_2;

  public String getName() {
    return name;
  }

  public String getAlpha_2() {
    return alpha_2;
  }
}
