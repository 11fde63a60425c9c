package core2.maz.com.core2.data.api.responsemodel;

/**
 * An image of a saved article as the saved-articles API returns it.
 */
public class ArticleCoverModelResponse extends ArticleCoverModel {
}
