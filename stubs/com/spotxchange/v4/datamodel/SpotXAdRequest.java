// Stand-in for the SpotX SDK (not served): what to ask the ad server for (channel and custom
// key-values).
package com.spotxchange.v4.datamodel;

import java.util.LinkedHashMap;
import java.util.Map;

public class SpotXAdRequest {
    public final String apiKey;
    public String channel;
    private final Map<String, String> custom = new LinkedHashMap<>();

    public SpotXAdRequest(String apiKey) {
        this.apiKey = apiKey;
    }

    public void putCustom(String key, String value) {
        custom.put(key, value);
    }

    @Override
    public String toString() {
        return "SpotXAdRequest{channel=" + channel + ", custom=" + custom + "}";
    }
}
