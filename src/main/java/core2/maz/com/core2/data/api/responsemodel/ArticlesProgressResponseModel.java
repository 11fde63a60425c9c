package core2.maz.com.core2.data.api.responsemodel;

import java.util.HashMap;

/**
 * The progress the server keeps for the user, per item identifier.
 */
public class ArticlesProgressResponseModel {

    /**
     * Null if the answer has no progress object, so check before iterating.
     */
    private HashMap<String, ArticleProgressItem> progress;

    public HashMap<String, ArticleProgressItem> getProgress() {
        return progress;
    }
}
