/*
 * Holds feed-wide settings as plain mutable state: theme and color strings, icon URLs, the saved
 * and subscription sections, menu sections, banners, ad placement numbers, geo-fence defaults and
 * sign-in flags. Each accessor reads or writes exactly one field with no checks or conversion, so
 * a value is either what the last setter stored or the field's default. Lists and maps are stored
 * and returned by reference. A caller that edits the list from getSections or the map from
 * getBannerGroups therefore changes what every other holder of this Feed sees.
 */
package core2.maz.com.core2.data.model;

import core2.maz.com.core2.data.api.responsemodel.ArticleCoverModel;
import core2.maz.com.core2.data.api.responsemodel.FontItemModel;
import core2.maz.com.core2.data.api.responsemodel.VideoAds;
import core2.maz.com.core2.features.onboarding.model.OnboardingMetadata;

import java.util.ArrayList;
import java.util.HashMap;

public class Feed {

    /**
     * The is prefix on the field makes its accessors isLightTheme and setLightTheme. It is false
     * until set.
     */
    private boolean isLightTheme;
    private boolean ccMenu;
    private String primaryColor;
    private String secondaryColor;
    private String textColor;
    private String bgColor;
    private String borderColor;
    private String buttonColor;
    private String tabBarColor;
    private String splashBackgroundColor;
    private String logoPlacement;

    /**
     * Each icon URL is an independent string with no default; callers must handle null for any
     * icon that was never set.
     */
    private String settingIconUrl;
    private String subscriptionIconUrl;
    private String searchIconUrl;

    /**
     * Starts at 0, unlike the -1 defaults of the ad fields below. Reading 0 cannot tell unset from
     * an explicit 0.
     */
    private int nonVmapAdBreakFrequency;
    private boolean nonVmapCuePointKey;

    private CtaModel ctaModel;
    private OnboardingMetadata onboardingMetadata;
    /**
     * The explicit false matches the Java default. This flag is read through hasSearch(), which
     * has no is or get prefix.
     */
    private boolean hasSearch = false;
    private boolean hasSavedSection = false;
    private String savedLabel;
    private String savedIconUrl;
    private String savedFillIconUrl;
    private String savedBgColor;
    private String savedEmptyText;
    private String savedTextColor;

    private String subscriptionLabel;
    private String subscriptionTitle;
    /**
     * These subscription flags all default to false, so an unset flag reads the same as one turned
     * off.
     */
    private boolean subscriptionAllAccess;
    private boolean hideSubscriberLogin;
    private boolean forcedLoginBeforePurchase;
    private ArrayList<Subscriptions> subscriptions;
    /**
     * Package-private, unlike every other field, so classes in this package can read or replace
     * the list without going through setSections.
     */
    ArrayList<Menu> sections;
    private Sponsor sponsor;
    /**
     * Each string key maps to its own list of banners. The map starts null, and a group whose key
     * is absent has no list at all rather than an empty one.
     */
    private HashMap<String, ArrayList<Banner>> bannerGroups;
    private BannerGroupSegmentation bannerGroupSegmentation;
    private ArticleCoverModel logo;

    /**
     * adFrequency, firstAdIndex and videoAdSkipAfter start at -1, while firstVideoAdIndex and
     * videoAdFrequency start at 0. For the first three, -1 comes back until another number is
     * stored. For the other two, an unset value looks the same as a real 0.
     */
    private int adFrequency = -1;
    private int firstAdIndex = -1;
    private int firstVideoAdIndex;
    private int videoAdFrequency;
    private int videoAdSkipAfter = -1;
    private VideoAds videoAds;

    private String spotxId;
    private boolean hasMazIdFeed;
    private ArrayList<FontItemModel> fonts;

    /**
     * The geo-fence flag and the default country code and name are independent fields; nothing
     * here makes setting one require the others.
     */
    private boolean isGeoFence;
    private String defaultCountry;
    private String defaultCountryName;
    private boolean requestAdEverytimeForLive;
    private boolean singleSignOn;
    private boolean userSync;
    private String videoGridTextColor;
    private String videoGridBgColor;

    public CtaModel getCtaModel() {
      return ctaModel;
    }

    public void setCtaModel(CtaModel ctaModel) {
      this.ctaModel = ctaModel;
    }

  public int getNonVmapAdBreakFrequency() {
    return nonVmapAdBreakFrequency;
  }

  public void setNonVmapAdBreakFrequency(int nonVmapAdBreakFrequency) {
    this.nonVmapAdBreakFrequency = nonVmapAdBreakFrequency;
  }

  public OnboardingMetadata getOnboardingMetadata() {
        return onboardingMetadata;
    }

    public void setOnboardingMetadata(OnboardingMetadata onboardingMetadata) {
        this.onboardingMetadata = onboardingMetadata;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(String buttonColor) {
        this.buttonColor = buttonColor;
    }

    public String getSavedLabel() {
        return savedLabel;
    }

    public void setSavedLabel(String savedLabel) {
        this.savedLabel = savedLabel;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }

    public String getSecondaryColor() {
        return secondaryColor;
    }

    public void setSecondaryColor(String secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public boolean isLightTheme() {
        return isLightTheme;
    }

    public void setLightTheme(boolean lightTheme) {
        isLightTheme = lightTheme;
    }

    public boolean hasSearch() {
        return hasSearch;
    }

    public void setHasSearch(boolean hasSearch) {
        this.hasSearch = hasSearch;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later edits to that list show through
     * getSections.
     */
    public void setSections(ArrayList<Menu> sections) {
        this.sections = sections;
    }

    public void setSponsor(Sponsor sponsor) {
        this.sponsor = sponsor;
    }

    /**
     * Stores the caller's map directly. Changes the caller makes to the map or to its lists
     * afterwards are visible through getBannerGroups.
     */
    public void setBannerGroups(HashMap<String, ArrayList<Banner>> bannerGroups) {
        this.bannerGroups = bannerGroups;
    }

    public void setSubscriptionTitle(String subscriptionTitle) {
        this.subscriptionTitle = subscriptionTitle;
    }

    public void setSubscriptionLabel(String subscriptionLabel) {
        this.subscriptionLabel = subscriptionLabel;
    }

    public void setSubscriptionAllAccess(boolean subscriptionAllAccess) {
        this.subscriptionAllAccess = subscriptionAllAccess;
    }

    public void setHideSubscriberLogin(boolean hideSubscriberLogin) {
        this.hideSubscriberLogin = hideSubscriberLogin;
    }

    public void setSubscriptions(ArrayList<Subscriptions> subscriptions) {
        this.subscriptions = subscriptions;
    }

    public void setLogo(ArticleCoverModel logo) {
        this.logo = logo;
    }

    /**
     * Returns the stored list itself, which is null until a list is stored. Callers should check
     * it before iterating.
     */
    public ArrayList<Menu> getSections() {
        return sections;
    }

    public Sponsor getSponsor() {
        return sponsor;
    }

    /**
     * No range check is done: zero and negative values are kept as given, including -1, which
     * matches the unset default.
     */
    public void setAdFrequency(int adFrequency) {
        this.adFrequency = adFrequency;
    }

    public void setFirstAdIndex(int firstAdIndex) {
        this.firstAdIndex = firstAdIndex;
    }

    public void setFirstVideoAdIndex(int firstVideoAdIndex) {
        this.firstVideoAdIndex = firstVideoAdIndex;
    }

    public void setVideoAdFrequency(int videoAdFrequency) {
        this.videoAdFrequency = videoAdFrequency;
    }

    public void setSpotxId(String spotxId) {
        this.spotxId = spotxId;
    }

    public HashMap<String, ArrayList<Banner>> getBannerGroups() {
        return bannerGroups;
    }

    public String getSubscriptionTitle() {
        return subscriptionTitle;
    }

    public String getSubscriptionLabel() {
        return subscriptionLabel;
    }

    public boolean isSubscriptionAllAccess() {
        return subscriptionAllAccess;
    }

    public boolean isHideSubscriberLogin() {
        return hideSubscriberLogin;
    }

    public ArrayList<Subscriptions> getSubscriptions() {
        return subscriptions;
    }

    public ArticleCoverModel getLogo() {
        return logo;
    }

    /**
     * Returns -1 when nothing else has been stored. Callers need to treat that case before using
     * the number as a spacing.
     */
    public int getAdFrequency() {
        return adFrequency;
    }

    /**
     * Returns -1 until a setter stores an index. A caller using this value as a list position must
     * guard against that negative value.
     */
    public int getFirstAdIndex() {
        return firstAdIndex;
    }

    /**
     * Returns 0 when nothing has been stored, the same as an explicit first index of 0.
     */
    public int getFirstVideoAdIndex() {
        return firstVideoAdIndex;
    }

    /**
     * Returns 0 when unset, the same value an explicit 0 would give.
     */
    public int getVideoAdFrequency() {
        return videoAdFrequency;
    }

    public String getSpotxId() {
        return spotxId;
    }

    public boolean isGeoFence() {
        return isGeoFence;
    }

    public void setGeoFence(boolean geoFence) {
        isGeoFence = geoFence;
    }

    public String getDefaultCountry() {
        return defaultCountry;
    }

    /**
     * Stored separately from defaultCountryName, and nothing keeps the code and the name in step.
     * A caller that changes one should change the other.
     */
    public void setDefaultCountry(String defaultCountry) {
        this.defaultCountry = defaultCountry;
    }

    public String getDefaultCountryName() {
        return defaultCountryName;
    }

    public void setDefaultCountryName(String defaultCountryName) {
        this.defaultCountryName = defaultCountryName;
    }

    public boolean isHasMazIdFeed() {
        return hasMazIdFeed;
    }

    public void setHasMazIdFeed(boolean hasMazIdFeed) {
        this.hasMazIdFeed = hasMazIdFeed;
    }

    public boolean isRequestAdEverytimeForLive() {
        return requestAdEverytimeForLive;
    }

    public void setRequestAdEverytimeForLive(boolean requestAdEverytimeForLive) {
        this.requestAdEverytimeForLive = requestAdEverytimeForLive;
    }

    /**
     * Plain boolean, false until set, held apart from nonVmapAdBreakFrequency; no link between the
     * two is enforced here.
     */
    public boolean isNonVmapCuePointKey() {
      return nonVmapCuePointKey;
    }

    public void setNonVmapCuePointKey(boolean nonVmapCuePointKey) {
      this.nonVmapCuePointKey = nonVmapCuePointKey;
    }

  /**
   * Defaults to false through its explicit initializer. The saved label, icons and colors are
   * stored whether this flag is on or off.
   */
  public boolean isHasSavedSection() {
    return hasSavedSection;
  }

  public void setHasSavedSection(boolean hasSavedSection) {
    this.hasSavedSection = hasSavedSection;
  }

  public String getSavedIconUrl() {
    return savedIconUrl;
  }

  public void setSavedIconUrl(String savedIconUrl) {
    this.savedIconUrl = savedIconUrl;
  }

  public String getSavedBgColor() {
    return savedBgColor;
  }

  public void setSavedBgColor(String savedBgColor) {
    this.savedBgColor = savedBgColor;
  }

  public String getSavedEmptyText() {
    return savedEmptyText;
  }

  public void setSavedEmptyText(String savedEmptyText) {
    this.savedEmptyText = savedEmptyText;
  }

  public String getSavedTextColor() {
    return savedTextColor;
  }

  public void setSavedTextColor(String savedTextColor) {
    this.savedTextColor = savedTextColor;
  }

  public String getSubscriptionIconUrl() {
    return subscriptionIconUrl;
  }

  public void setSubscriptionIconUrl(String subscriptionIconUrl) {
    this.subscriptionIconUrl = subscriptionIconUrl;
  }

  public String getSettingIconUrl() {
    return settingIconUrl;
  }

  public void setSettingIconUrl(String settingIconUrl) {
    this.settingIconUrl = settingIconUrl;
  }

  public String getSearchIconUrl() {
    return searchIconUrl;
  }

  public String getTabBarColor() {
    return tabBarColor;
  }

  public void setTabBarColor(String tabBarColor) {
    this.tabBarColor = tabBarColor;
  }

  /**
   * Stored without validation; an empty or malformed URL is kept and returned by getSearchIconUrl
   * as given.
   */
  public void setSearchIconUrl(String searchIconUrl) {
    this.searchIconUrl = searchIconUrl;
  }

  public String getSplashBackgroundColor() {
    return splashBackgroundColor;
  }

  public String getLogoPlacement() {
    return logoPlacement;
  }

  public void setLogoPlacement(String logoPlacement) {
    this.logoPlacement = logoPlacement;
  }

  public String getSavedFillIconUrl() {
    return savedFillIconUrl;
  }

  public void setSavedFillIconUrl(String savedFillIconUrl) {
    this.savedFillIconUrl = savedFillIconUrl;
  }

  public void setSplashBackgroundColor(String splashBackgroundColor) {
    this.splashBackgroundColor = splashBackgroundColor;
  }

  /**
   * Returns -1 when no value has been stored, matching the field's initializer, and any value a
   * setter passes is kept without a range check.
   */
  public int getVideoAdSkipAfter() {
    return videoAdSkipAfter;
  }

  public void setVideoAdSkipAfter(int videoAdSkipAfter) {
    this.videoAdSkipAfter = videoAdSkipAfter;
  }

  /**
   * Returns the stored list reference, null until setFonts runs; edits through it change this
   * Feed's font list.
   */
  public ArrayList<FontItemModel> getFonts() {
    return fonts;
  }

  public void setFonts(ArrayList<FontItemModel> fonts) {
    this.fonts = fonts;
  }

  /**
   * Held separately from the bannerGroups map; nothing here checks that the two describe the same
   * groups.
   */
  public BannerGroupSegmentation getBannerGroupSegmentation() {
    return bannerGroupSegmentation;
  }

  public void setBannerGroupSegmentation(BannerGroupSegmentation bannerGroupSegmentation) {
    this.bannerGroupSegmentation = bannerGroupSegmentation;
  }

  public boolean isSingleSignOn() {
    return singleSignOn;
  }

  public void setSingleSignOn(boolean singleSignOn) {
    this.singleSignOn = singleSignOn;
  }

  public boolean isUserSync() {
    return userSync;
  }

  public void setUserSync(boolean userSync) {
    this.userSync = userSync;
  }

  public boolean isForcedLoginBeforePurchase() {
    return forcedLoginBeforePurchase;
  }

  public void setForcedLoginBeforePurchase(boolean forcedLoginBeforePurchase) {
    this.forcedLoginBeforePurchase = forcedLoginBeforePurchase;
  }

  /**
   * A separate object beside the int ad fields above; setting one does not update or check the
   * other.
   */
  public VideoAds getVideoAds() {
    return videoAds;
  }

  public void setVideoAds(VideoAds videoAds) {
    this.videoAds = videoAds;
  }

  public boolean isCcMenu() {
    return ccMenu;
  }

  public void setCcMenu(boolean ccMenu) {
    this.ccMenu = ccMenu;
  }

  /**
   * The video grid text and background colors are two independent strings; either can be null
   * while the other is set.
   */
  public String getVideoGridTextColor() {
    return videoGridTextColor;
  }

  public void setVideoGridTextColor(String videoGridTextColor) {
    this.videoGridTextColor = videoGridTextColor;
  }

  public String getVideoGridBgColor() {
    return videoGridBgColor;
  }

  public void setVideoGridBgColor(String videoGridBgColor) {
    this.videoGridBgColor = videoGridBgColor;
  }

}
