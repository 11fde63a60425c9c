package core2.maz.com.core2.data.api.responsemodel;

/**
 * Where the user stopped in one item: p is the position (page, seconds or fraction, by type), t
 * the time spent.
 */
public class ArticleProgressItem {

    /**
     * p and t are strings whose meaning depends on type, so parse them by type.
     */
    private String p;
    private String t;
    private String type;
    /**
     * identifier is the key in the progress maps; contentId is carried separately.
     */
    private String identifier;
    private String contentId;

    /**
     * Set once here; there are no setters.
     */
    public ArticleProgressItem(String p, String t, String type, String identifier, String contentId) {
        this.p = p;
        this.t = t;
        this.type = type;
        this.identifier = identifier;
        this.contentId = contentId;
    }

    public String getP() {
        return p;
    }

    public String getT() {
        return t;
    }

    public String getType() {
        return type;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getContentId() {
        return contentId;
    }
}
