// Stand-in for the SpotX SDK (not served): the full-screen ad-break player (see SpotXAdPlayer).
package com.spotxchange.v4;

public class SpotXInterstitialAdPlayer extends SpotXAdPlayer {
}
