/*
 * Wraps the Country list that Gson maps from the JSON key "country"; the plural-named getter and
 * setter store and return that one list reference.
 */
package core2.maz.com.core2.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CountryList {

  @SerializedName("country")
  @Expose
  private List<Country> country;

  /**
   * @return The countries
   */
  public List<Country> getCountries() {
    return country;
  }

  /**
   * @param countries The countries
   */
  public void setCountries(List<Country> countries) {
    this.country = countries;
  }
}
