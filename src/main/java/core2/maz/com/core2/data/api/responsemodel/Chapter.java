package core2.maz.com.core2.data.api.responsemodel;

import java.io.Serializable;

/**
 * One page of an hpub issue (from its book.json): the page file, its title and preview, and the
 * chapter it belongs to; subMetaData is "chapter id-page index".
 */
public class Chapter implements Serializable {

    private String url;
    private String title;
    private String preview;
    /**
     * The chapter this page belongs to; title is the page's own title.
     */
    private MetaData metadata;
    /**
     * For example, chapter "c7" and page 3 give "c7-3". An id containing a hyphen needs splitting
     * at the last one.
     */
    private String subMetaData;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * preview has a setter only, so nothing in this class reads it.
     */
    public void setPreview(String preview) {
        this.preview = preview;
    }

    public MetaData getMetadata() {
        return metadata;
    }

    public void setMetadata(MetaData metadata) {
        this.metadata = metadata;
    }

    public String getSubMetaData() {
        return subMetaData;
    }

    public void setSubMetaData(String subMetaData) {
        this.subMetaData = subMetaData;
    }
}
