/*
 * Bundles the platform, auth token and per-identifier progress map into one immutable body for the
 * progress save call.
 */
package core2.maz.com.core2.data.api.requestmodel;

import java.util.HashMap;

import core2.maz.com.core2.data.api.responsemodel.ArticleProgressItem;

/**
 * Body of the save-progress call: progress per item identifier.
 */
public class ArticleProgressRequestModel {

    private String platform;
    private String auth_token;
    /**
     * Keeps a reference to the caller's map rather than a copy, so changes made to it before
     * sending show in the body.
     */
    private HashMap<String, ArticleProgressItem> progress;

    public ArticleProgressRequestModel(String platform, String authToken, HashMap<String, ArticleProgressItem> progress) {
        this.platform = platform;
        this.auth_token = authToken;
        this.progress = progress;
    }
}
