// Stand-in for the IMA SDK (not served): the media file of one ad.
package com.google.ads.interactivemedia.v3.api.player;

public final class AdMediaInfo {
    private final String url;

    public AdMediaInfo(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "AdMediaInfo{" + url + "}";
    }
}
