/*
 * Feed model for a menu, section or issue, built on Item so it keeps the same identifier-based
 * equality and the same Serializable rules. It holds two child collections: itemList for content
 * entries and menus for nested menus, plus lastMenu as a further Menu reference. Almost all
 * members are unchecked getters and setters over flags, URLs and ad key-value maps. The only logic
 * is isLandscape, which falls back to a parent menu's thumbnail orientation, and the constructor's
 * defaults, which also hold when Gson fills the object through the no-argument constructor.
 */
package core2.maz.com.core2.data.model;

import com.google.gson.annotations.JsonAdapter;

import core2.maz.com.core2.data.api.responsemodel.ArticleCoverModel;
import core2.maz.com.core2.data.api.responsemodel.ItemTypeAdapterFactory;
import core2.maz.com.core2.data.api.responsemodel.LiveStreamProvider;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Menu extends Item
{

    /**
     * Starts as an empty list from the constructor. setItemList can replace it with any list,
     * including null, which addItem cannot handle.
     */
    private ArrayList<Item> itemList;
    /**
     * Child menus, held apart from itemList; nothing here keeps the two lists in step.
     */
    private ArrayList<Menu> menus;
    private int isSortingKey;
    private String published, hpubInfo, downloadUrl;
    private ArticleCoverModel logo, liveFeedImage;
    /**
     * showAd and showVideoAd start as true, so a feed that omits them leaves ads on. The other
     * flags on this line start as false.
     */
    private boolean showAd = true, isHideTitle, displayFeaturedHeader, webViewDefault, showVideoAd = true;

    private String sectionName;

    private boolean showDownload, showVideoDownload;

    private String feedTitle, pdfUrl, hpubUrl, label, coverDate, layout, bannerId, customUrl, modified, layoutPattern, thumbOrientation, shareLinkUrl;

    /**
     * The annotation applies to each of the three fields in this declaration, so all three maps go
     * through ItemTypeAdapterFactory.
     */
    @JsonAdapter(ItemTypeAdapterFactory.class)
    private Map<String, Object> spotxKvp, googleAdsKvp, videoAdsKvp;
    private MenuAccess menuAccess;
    private Menu lastMenu;
    private List<String> blockCountries;
    /**
     * Every flag here is a primitive and defaults to false when the feed omits it.
     */
    private boolean locked, shareable, shareLink, isDefault, isSection, customVisited, noMenu, phoneIsDefaultPDFView, padIsDefaultPDFView, lastViewed, autoCaching, special, registerWall, isTabletDefault;
    private String contentNavBarTitleType, hpubModified, mazIDSectionType;
    private LiveStreamProvider liveStreamProvider;
    private transient int patternType;

    public ArrayList<Menu> getMenus() {
        return menus;
    }

    public void setMenus(ArrayList<Menu> menus) {
        this.menus = menus;
    }

    public Menu() {
        // Creating the list here lets addItem work on a new Menu without a prior setItemList call.
        itemList = new ArrayList<Item>();
        isSortingKey = 0;
    }

    public void setItemList(ArrayList<Item> itemList) {
        // Keeps the caller's list reference rather than a copy, so later addItem calls also change
        // that list.
        this.itemList = itemList;
    }

    public boolean isHideTitle() {
        return isHideTitle;
    }

    public void setHideTitle(boolean hideTitle) {
        isHideTitle = hideTitle;
    }

    public boolean isDisplayFeaturedHeader() {
        return displayFeaturedHeader;
    }

    public void setDisplayFeaturedHeader(boolean displayFeaturedHeader) {
        this.displayFeaturedHeader = displayFeaturedHeader;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public Map<String, Object> getSpotxKvp() {
        return spotxKvp;
    }

    public void setSpotxKvp(Map<String, Object> spotxKvp) {
        this.spotxKvp = spotxKvp;
    }

    public Map<String, Object> getGoogleAdsKvp() {
        return googleAdsKvp;
    }

    public void setGoogleAdsKvp(Map<String, Object> googleAdsKvp) {
        this.googleAdsKvp = googleAdsKvp;
    }

    public Map<String, Object> getVideoAdsKvp() {
        return videoAdsKvp;
    }

    public void setVideoAdsKvp(Map<String, Object> videoAdsKvp) {
        this.videoAdsKvp = videoAdsKvp;
    }

    public String getFeedTitle() {
        return feedTitle;
    }

    public void setFeedTitle(String feedTitle) {
        this.feedTitle = feedTitle;
    }

    public boolean isShowDownload() {
        return showDownload;
    }

    public void setShowDownload(boolean showDownload) {
        this.showDownload = showDownload;
    }

    public int getIsSortingKey() {
        return isSortingKey;
    }

    public void setIsSortingKey(int isSortingKey) {
        this.isSortingKey = isSortingKey;
    }

    public String getHpubModified() {
        return hpubModified;
    }

    public void setHpubModified(String hpubModified) {
        this.hpubModified = hpubModified;
    }

    public boolean isWebViewDefault() {
        return webViewDefault;
    }

    public void setWebViewDefault(boolean webViewDefault) {
        this.webViewDefault = webViewDefault;
    }

    public String getHpubUrl() {
        return hpubUrl;
    }

    public void setHpubUrl(String hpubUrl) {
        this.hpubUrl = hpubUrl;
    }

    public String getHpubInfo() {
        return hpubInfo;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setHpubInfo(String hpubInfo) {
        this.hpubInfo = hpubInfo;
    }

    public ArrayList<Item> getItemList() {
        return itemList;
    }

    public void addItem(Item item) {
        // Appends to whatever list itemList holds now. It throws NullPointerException if
        // setItemList was given null.
        itemList.add(item);
    }

    public String getCoverDate() {
        return coverDate;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isShareable() {
        return shareable;
    }

    public boolean isShareLink() {
        return shareLink;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public MenuAccess getMenuAccess() {
        return menuAccess;
    }

    public String getLayout() {
        return layout;
    }

    public String getLayoutPattern() {
        return layoutPattern;
    }

    public void setLayoutPattern(String layoutPattern) {
        this.layoutPattern = layoutPattern;
    }

    public String getThumbOrientation() {
        return thumbOrientation;
    }


    /**
     * Resolves orientation in two steps: this menu's own value wins when AppUtils.isEmpty says it
     * is present, otherwise the parent's value is used. If both are empty the result is false.
     * parentMenu is only read in the fallback, and then it must be non-null. For example, own null
     * with parent "landscape" gives true, while own "portrait" with parent "landscape" gives
     * false. The comparison is exact and case-sensitive, so "Landscape" gives false.
     */
    public boolean isLandscape(Menu parentMenu) {
        if (AppUtils.isEmpty(getThumbOrientation())) {
            if (!AppUtils.isEmpty(parentMenu.getThumbOrientation())) {
                // Reads the parent's value a second time instead of caching it; the two reads
                // agree only because this is a plain field getter.
                return parentMenu.getThumbOrientation().equals("landscape");
            }

            return false;
        }
        return getThumbOrientation().equals("landscape");
    }

    public void setThumbOrientation(String thumbOrientation) {
        this.thumbOrientation = thumbOrientation;
    }

    public boolean isSection() {
        return isSection;
    }

    public String getBannerId() {
        return bannerId;
    }

    public String getCustomUrl() {
        return customUrl;
    }

    public boolean isCustomVisited() {
        return customVisited;
    }

    public Menu getLastMenu() {
        return lastMenu;
    }

    public ArticleCoverModel getLogo() {
        return logo;
    }

    public boolean isNoMenu() {
        return noMenu;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public boolean isSpecial() {
        return special;
    }

    public boolean isRegisterWall() {
        return registerWall;
    }

    public void setRegisterWall(boolean registerWall) {
        this.registerWall = registerWall;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public boolean isShowAd() {
        return showAd;
    }

    public String getLabel() {
        return label;
    }

    public boolean isShowVideoAd() {
        return showVideoAd;
    }

    public boolean isLastViewed() {
        return lastViewed;
    }

    public boolean isPhoneIsDefaultPDFView() {
        return phoneIsDefaultPDFView;
    }

    public boolean isPadIsDefaultPDFView() {
        return padIsDefaultPDFView;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setShareable(boolean shareable) {
        this.shareable = shareable;
    }

    public void setShareLink(boolean shareLink) {
        this.shareLink = shareLink;
    }

    public void setCoverDate(String coverDate) {
        this.coverDate = coverDate;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setMenuAccess(MenuAccess menuAccess) {
        this.menuAccess = menuAccess;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public void setSection(boolean section) {
        isSection = section;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public void setCustomUrl(String customUrl) {
        this.customUrl = customUrl;
    }

    public void setCustomVisited(boolean customVisited) {
        this.customVisited = customVisited;
    }

    public void setLastMenu(Menu lastMenu) {
        this.lastMenu = lastMenu;
    }

    public void setLogo(ArticleCoverModel logo) {
        this.logo = logo;
    }

    public void setNoMenu(boolean noMenu) {
        this.noMenu = noMenu;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLastViewed(boolean lastViewed) {
        this.lastViewed = lastViewed;
    }

    public void setShowVideoAd(boolean showVideoAd) {
        this.showVideoAd = showVideoAd;
    }

    public void setPadIsDefaultPDFView(boolean padIsDefaultPDFView) {
        this.padIsDefaultPDFView = padIsDefaultPDFView;
    }

    public void setPhoneIsDefaultPDFView(boolean phoneIsDefaultPDFView) {
        this.phoneIsDefaultPDFView = phoneIsDefaultPDFView;
    }

    public boolean isTabletDefault() {
        return isTabletDefault;
    }

    public void setTabletDefault(boolean tabletDefault) {
        isTabletDefault = tabletDefault;
    }

    public List<String> getBlockCountries() {
        return blockCountries;
    }

    public void setBlockCountries(List<String> blockCountries) {
        this.blockCountries = blockCountries;
    }

    public String getContentNavBarTitleType() {
        return contentNavBarTitleType;
    }

    public void setContentNavBarTitleType(String contentNavBarTitleType) {
        this.contentNavBarTitleType = contentNavBarTitleType;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public boolean isAutoCaching() {
        return autoCaching;
    }

    public void setAutoCaching(boolean autoCaching) {
        this.autoCaching = autoCaching;
    }

    public String getMazIDSectionType() {
        return mazIDSectionType;
    }

    public void setMazIDSectionType(String mazIDSectionType) {
        this.mazIDSectionType = mazIDSectionType;
    }

    public LiveStreamProvider getLiveStreamProvider() {
        return liveStreamProvider;
    }

    public void setLiveStreamProvider(LiveStreamProvider liveStreamProvider) {
        this.liveStreamProvider = liveStreamProvider;
    }

    public ArticleCoverModel getLiveFeedImage() {
        return liveFeedImage;
    }

    public void setLiveFeedImage(ArticleCoverModel liveFeedImage) {
        this.liveFeedImage = liveFeedImage;
    }

    public boolean isShowVideoDownload() {
        return showVideoDownload;
    }

    public void setShowVideoDownload(boolean showVideoDownload) {
        this.showVideoDownload = showVideoDownload;
    }

    public void setShareLinkUrl(String shareLinkUrl) {
        this.shareLinkUrl = shareLinkUrl;
    }

    public String getShareLinkUrl() {
        return shareLinkUrl;
    }

    /**
     * The big-cards view type this card was given (0 until ThemeUtils assigns one). It is screen
     * state, not feed data, so it is neither serialised nor parsed.
     */
    public int getPatternType() {
        return patternType;
    }

    public void setPatternType(int patternType) {
        this.patternType = patternType;
    }
}
