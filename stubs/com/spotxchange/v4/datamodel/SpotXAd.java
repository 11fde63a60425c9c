// Stand-in for the SpotX SDK (not served): one ad of an ad break. The stand-in never gets ads, so
// none is ever made.
package com.spotxchange.v4.datamodel;

public final class SpotXAd {
    private SpotXAd() {
    }
}
