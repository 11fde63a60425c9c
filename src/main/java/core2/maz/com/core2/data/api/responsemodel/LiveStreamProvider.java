package core2.maz.com.core2.data.api.responsemodel;

import java.io.Serializable;

/**
 * Who serves a live channel (type, e.g. "jw_player") and its stream URL.
 */
public class LiveStreamProvider implements Serializable {

    /**
     * type is a raw string such as "jw_player", compared as given.
     */
    private String type;
    private String url;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
