/*
 * Plain data holder for one content entry (an article, video or live-programme slot) as read from
 * the feed JSON, with a link to its parent entry. Most members are direct getters and setters with
 * no checks, so nulls and zeros pass straight through. Identity rests on the identifier alone:
 * equals and hashCode use only that field, so two objects with the same identifier count as one
 * entry in sets and maps even when every other field differs. It extends ItemNAd and is
 * Serializable, so Java serialisation needs every non-null field value, including parent, to be
 * Serializable as well.
 */
package core2.maz.com.core2.data.model;

import com.google.gson.annotations.JsonAdapter;

import core2.maz.com.core2.data.api.responsemodel.CaptionModel;
import core2.maz.com.core2.data.api.responsemodel.ItemTypeElementAdapterFactory;
import core2.maz.com.core2.data.api.responsemodel.Role;
import core2.maz.com.core2.utills.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class Item extends ItemNAd implements Serializable {

    private String identifier, type, title, summary, image, imageAltTag, iconUrl;
    private String contentUrl, subtitle, sourceUrl;
    /**
     * Enclosing entry. toString prints it, which in turn prints its own parent, so the output
     * walks up the whole parent chain.
     */
    private Item parent;
    private int height, width;
    /**
     * Primitive booleans default to false when the feed leaves a key out, so a missing flag cannot
     * be told apart from an explicit false.
     */
    private boolean isFirstArticle, showCover, showContent, showHome;
    /**
     * Stored and returned as the same array reference, so a caller that changes the returned array
     * changes this item's sizes.
     */
    private int[] sizes;
    private String tocCustomUrl;
    private ArrayList<CaptionModel> closedCaptions;
    /**
     * Gson builds this map through ItemTypeElementAdapterFactory rather than its default map
     * handling.
     */
    @JsonAdapter(ItemTypeElementAdapterFactory.class)
    private Map<String, Object> videoAdTag;
    private Role role;
    private String copyright, rating, duration, genre;
    /**
     * Boxed on purpose: null means the feed gave no value, which is different from an explicit
     * false.
     */
    private Boolean showInterstitial;
    /**
     * Plain longs with no unit check; they stay 0 when unset.
     */
    private long startTime, endTime;
    private int epgId;
    private boolean supportTimezone;
    private String epgStartTime, epgEndTime, epgName, cuePoints;
    /**
     * A separate duration value kept as a long, with no link to the epg start and end strings,
     * which are never parsed here.
     */
    private long epgTempDuration;

    public Item() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so an Item and a Menu with the same identifier are
        // never equal and the check stays symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        Item item = (Item) o;
        // Two items with null identifiers are equal to each other; this matches hashCode, which
        // gives 0 for a null identifier.
        return identifier != null ? identifier.equals(item.identifier) : item.identifier == null;
    }

    @Override
    public int hashCode() {
        // Must use the same field as equals; if equals ever compares more fields, this needs to
        // follow or hashed collections break.
        return identifier != null ? identifier.hashCode() : 0;
    }

    @Override
    public boolean isDfpAd() {
        return false;
    }

    public boolean isSupporttimezone() {
        return supportTimezone;
    }

    public void setSupporttimezone(boolean supporttimezone) {
        this.supportTimezone = supporttimezone;
    }

    public String getCuepoints() {
        return cuePoints;
    }

    public void setCuepoints(String cuepoints) {
        this.cuePoints = cuepoints;
    }

    public int getEpgId() {
        return epgId;
    }

    public void setEpgId(int epgId) {
        this.epgId = epgId;
    }

    public String getEpgStartTime() {
        return epgStartTime;
    }

    public void setEpgStartTime(String epgStartTime) {
        this.epgStartTime = epgStartTime;
    }

    public String getEpgEndTime() {
        return epgEndTime;
    }

    public void setEpgEndTime(String epgEndTime) {
        this.epgEndTime = epgEndTime;
    }

    public String getEpgName() {
        return epgName;
    }

    public void setEpgName(String epgName) {
        this.epgName = epgName;
    }

    public long getEpgTempDuration() {
        return epgTempDuration;
    }

    public void setEpgTempDuration(long epgTempDuration) {
        this.epgTempDuration = epgTempDuration;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int[] getSizes() {
        return sizes;
    }

    public void setSizes(int[] sizes) {
        this.sizes = sizes;
    }

    public boolean isShowHome() {
        return showHome;
    }

    public void setShowHome(boolean showHome) {
        this.showHome = showHome;
    }

    public boolean isShowContent() {
        return showContent;
    }

    public void setShowContent(boolean showContent) {
        this.showContent = showContent;
    }

    public boolean isShowCover() {
        return showCover;
    }

    public void setShowCover(boolean showCover) {
        this.showCover = showCover;
    }

    public String getTocCustomUrl() {
        return tocCustomUrl;
    }

    public void setTocCustomUrl(String tocCustomUrl) {
        this.tocCustomUrl = tocCustomUrl;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getType() {
        return type;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getSummary() {
        return summary;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getTitle() {
        return title;
    }

    public Item getParent() {
        return parent;
    }

    public String getImage() {
        return image;
    }

    public String getImageAltTag() {
        // Never returns an empty value: when AppUtils.isEmpty reports the stored tag empty (for
        // example null), it returns "image". For example, a tag of null gives "image", while
        // "Cover photo" is returned unchanged. The setter stores the raw value, so toString still
        // shows the unreplaced field.
        if (AppUtils.isEmpty(imageAltTag))
            return "image";
        else
            return imageAltTag;
    }

    public void setImageAltTag(String imageAltTag) {
        this.imageAltTag = imageAltTag;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isFirstArticle() {
        return isFirstArticle;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setParent(Item parent) {
        this.parent = parent;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setFirstArticle(boolean firstArticle) {
        isFirstArticle = firstArticle;
    }

    public ArrayList<CaptionModel> getClosedCaptions() {
        return closedCaptions;
    }

    public void setClosedCaptions(ArrayList<CaptionModel> closedCaptions) {
        this.closedCaptions = closedCaptions;
    }

    public Map<String, Object> getVideoAdTag() {
        return videoAdTag;
    }

    public void setVideoAdTag(Map<String, Object> videoAdTag) {
        this.videoAdTag = videoAdTag;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public Boolean getShowInterstitial() {
        return showInterstitial;
    }

    public void setShowInterstitial(Boolean showInterstitial) {
        this.showInterstitial = showInterstitial;
    }

    @Override
    public String toString() {
        return "Item{" +
                "identifier='" + identifier + '\'' +
                ", type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", contentUrl='" + contentUrl + '\'' +
                ", summary='" + summary + '\'' +
                ", image='" + image + '\'' +
                ", imageAltTag='" + imageAltTag + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", height=" + height +
                ", width=" + width +
                ", isFirstArticle=" + isFirstArticle +
                ", sourceUrl='" + sourceUrl + '\'' +
                ", parent=" + parent +
                ", tocCustomUrl='" + tocCustomUrl + '\'' +
                ", showCover=" + showCover +
                ", showContent=" + showContent +
                ", showHome=" + showHome +
                ", sizes=" + Arrays.toString(sizes) +
                ", closedCaptions=" + closedCaptions +
                ", videoAdTag=" + videoAdTag +
                ", role=" + role +
                ", copyright='" + copyright + '\'' +
                ", rating='" + rating + '\'' +
                ", duration='" + duration + '\'' +
                ", genre='" + genre + '\'' +
                ", showInterstitial=" + showInterstitial +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", epgId=" + epgId +
                ", supportTimezone=" + supportTimezone +
                ", epgStartTime='" + epgStartTime + '\'' +
                ", epgEndTime='" + epgEndTime + '\'' +
                ", epgName='" + epgName + '\'' +
                ", cuePoints='" + cuePoints + '\'' +
                ", epgTempDuration=" + epgTempDuration +
                '}';
    }

}
