package core2.maz.com.core2.data.model;

/**
 * One row of the mosaic layout: a single card, a pair of cards, an ad or a header (viewType), with
 * the positions of its entries in the flat list.
 */
public class MosaicArticleModel {

    private int position;
    /**
     * The flat-list position of article2; it only means something for rows holding a pair.
     */
    private int secondPosition;
    private int viewType;
    private ItemNAd article1;
    /**
     * Stays null unless setArticle2 is called, as for rows with a single card.
     */
    private ItemNAd article2;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getSecondPosition() {
        return secondPosition;
    }

    public void setSecondPosition(int secondPosition) {
        this.secondPosition = secondPosition;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public ItemNAd getArticle1() {
        return article1;
    }

    public void setArticle1(ItemNAd article1) {
        this.article1 = article1;
    }

    public ItemNAd getArticle2() {
        return article2;
    }

    public void setArticle2(ItemNAd article2) {
        this.article2 = article2;
    }
}
