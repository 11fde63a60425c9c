package core2.maz.com.core2.data.api.responsemodel;

import java.io.Serializable;

/**
 * One file of an hpub chapter.
 */
public class Content implements Serializable {

    /**
     * Null until it is set or read from JSON.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
