package core2.maz.com.core2.data.api.responsemodel;

import java.io.Serializable;

/**
 * A closed-caption track of a video: its file and language.
 */
public class CaptionModel implements Serializable {

    private String url;
    /**
     * lang is the raw code from the feed; url points to the caption file.
     */
    private String lang;

    public String getUrl() {
        return url;
    }

    public String getLang() {
        return lang;
    }
}
