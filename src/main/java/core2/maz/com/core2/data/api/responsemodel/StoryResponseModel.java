package core2.maz.com.core2.data.api.responsemodel;

/**
 * A story of a module of a modular section: a feed item plus how the module shows it (aType
 * "feature", "news" or "2up", where "2up" comes with the story shown beside it), its cover images
 * and its credits.
 */
public class StoryResponseModel extends ItemResponseModel {

    private String aType;
    /**
     * Set for a "2up" story. The partner is itself a StoryResponseModel and so has its own pair
     * field.
     */
    private StoryResponseModel pair;
    /**
     * False when the feed omits it.
     */
    private boolean inIssue;
    private ArticleCoverModel cover;
    private ArticleCoverModel titleCover;
    private ArticleCoverModel summaryCover;
    private String byLine;
    private String tagLabel;

    public String getaType() {
        return aType;
    }

    public StoryResponseModel getPair() {
        return pair;
    }

    public boolean isInIssue() {
        return inIssue;
    }

    /**
     * The getter name differs from the field: this returns cover.
     */
    public ArticleCoverModel getArticleCoverModel() {
        return cover;
    }

    public ArticleCoverModel getTitleCover() {
        return titleCover;
    }

    public ArticleCoverModel getSummaryCover() {
        return summaryCover;
    }

    public String getByLine() {
        return byLine;
    }

    public String getTagLabel() {
        return tagLabel;
    }
}
