// Stand-in for the SpotX SDK (not served): the ads of one ad break.
package com.spotxchange.v4.datamodel;

import java.util.Collections;
import java.util.List;

public final class SpotXAdGroup {
    public final List<SpotXAd> ads;

    public SpotXAdGroup(List<SpotXAd> ads) {
        this.ads = Collections.unmodifiableList(ads);
    }
}
