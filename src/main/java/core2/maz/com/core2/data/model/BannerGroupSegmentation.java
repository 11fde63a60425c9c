package core2.maz.com.core2.data.model;

/**
 * How the feed splits banner groups among audiences; held by the feed and read by no screen yet.
 */
public class BannerGroupSegmentation {
}
