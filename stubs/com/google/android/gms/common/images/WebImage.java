// Stand-in for Google Play services base (not served): an image by URL, used in Cast metadata.
package com.google.android.gms.common.images;

import android.net.Uri;

public final class WebImage {
    private final Uri url;

    public WebImage(Uri url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "WebImage{" + url + "}";
    }
}
