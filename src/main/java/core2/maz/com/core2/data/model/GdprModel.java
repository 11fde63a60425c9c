/*
 * Holds two GDPR consent flags that the constructor sets only to true, and prints both in
 * toString.
 */
package core2.maz.com.core2.data.model;

import java.io.Serializable;

public class GdprModel implements Serializable {

  private Boolean partner;
  private Boolean third_party;

  /**
   * Unboxes both arguments, so a null argument throws NullPointerException. A false argument
   * leaves its field null rather than false.
   */
  public GdprModel(Boolean partner, Boolean third_party) {
    if (partner) {
      this.partner = true;
    }
    if (third_party) {
      this.third_party = true;
    }
  }

  @Override
  public String toString() {
    return "GdprModel{" +
        "partner=" + partner +
        ", third_party=" + third_party +
        '}';
  }
}
