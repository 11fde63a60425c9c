/*
 * Holds app-wide state in one lazily created instance. Each field is a plain reference with a
 * getter and a setter, and getters return the stored objects themselves, so a list fetched once
 * and changed later is seen by every other reader. Progress and history each pair a list of Menu
 * items with a list of their identifiers, and addProgressItem, addHistoryItem and
 * removeProgressItem keep both newest first through removeFrom. Only getInstance is synchronized;
 * the fields have no lock and are not volatile.
 */
package core2.maz.com.core2.data.cache;

import core2.maz.com.core2.data.api.responsemodel.Ccpa;
import core2.maz.com.core2.data.api.responsemodel.GdprData;
import core2.maz.com.core2.data.api.responsemodel.Legal;
import core2.maz.com.core2.data.api.responsemodel.LoginUiMetaData;
import core2.maz.com.core2.data.api.responsemodel.ResetPasswordResponse;
import core2.maz.com.core2.data.api.responsemodel.SubscriberTypeMetaData;
import core2.maz.com.core2.data.api.responsemodel.SubscriptionUiMetaData;
import core2.maz.com.core2.data.model.CountryList;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * What the app keeps in memory while it runs: the feed and its parts, the saved, progress and
 * history lists, search results and the store's local prices. CachingManager and MazIdUtils are
 * its usual readers.
 */
public class ApplicationCache {

    /**
     * Assigned only by the first getInstance call and never set back to null, so the state lasts
     * as long as the class stays loaded.
     */
    private static ApplicationCache instance;

    private Feed feed;
    private ArrayList<Menu> sections;
    private HashMap<String, String> fontsMap;
    private ArrayList<Menu> searchResult;
    private ArrayList<String> saveList;
    private ArrayList<Menu> saveItemList;
    private LinkedList<Menu> progressItemList;
    private LinkedList<String> progressList;
    private LinkedList<Menu> historyItemList;
    private LinkedList<String> historyList;
    // sku -> price as the store shows it; never null, setPriceList writes into it
    private final HashMap<String, String> priceList = new HashMap<>();
    private CountryList countryList;

    private LoginUiMetaData loginUiMetaData;
    private ResetPasswordResponse resetPasswordResponse;
    private SubscriptionUiMetaData subscriptionUiMetaData;
    private SubscriberTypeMetaData subscriberTypeMetaData;
    private GdprData gdprData;
    private Ccpa ccpa;
    private Legal legal;
    private List<String> spotxKeys;
    private List<String> googleAdsKeys;
    private List<String> videoAdsKeys;
    private boolean ccMenu;
    private boolean singleSignOn;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private ApplicationCache() {
    }

    /**
     * Synchronized so that two threads making the first call at the same moment cannot each build
     * an instance and keep different state.
     */
    public static synchronized ApplicationCache getInstance() {
        if (instance == null)
            instance = new ApplicationCache();
        return instance;
    }

    public Feed getFeed() {
        return feed;
    }

    public void setFeed(Feed feed) {
        this.feed = feed;
    }

    public ArrayList<Menu> getSections() {
        return sections;
    }

    public void setSections(ArrayList<Menu> sections) {
        this.sections = sections;
    }

    public HashMap<String, String> getFontsMap() {
        return fontsMap;
    }

    public void setFontsMap(HashMap<String, String> fontsMap) {
        this.fontsMap = fontsMap;
    }

    public ArrayList<Menu> getSearchResult() {
        return searchResult;
    }

    public void setSearchResult(ArrayList<Menu> searchResult) {
        this.searchResult = searchResult;
    }

    /**
     * Empties the list in place instead of dropping it, so a reference taken earlier from
     * getSearchResult becomes empty too. A null list stays null.
     */
    public void clearSearchResult() {
        if (searchResult != null)
            searchResult.clear();
    }

    public ArrayList<String> getSaveList() {
        return saveList;
    }

    public void setSaveList(ArrayList<String> saveList) {
        this.saveList = saveList;
    }

    public ArrayList<Menu> getSaveItemList() {
        return saveItemList;
    }

    public void setSaveItemList(ArrayList<Menu> saveItemList) {
        this.saveItemList = saveItemList;
    }

    public LinkedList<Menu> getProgressItemList() {
        return progressItemList;
    }

    /**
     * Set a non-null list here before calling addProgressItem, which calls addFirst on it without
     * a null check. The same holds for setHistoryItemList and addHistoryItem.
     */
    public void setProgressItemList(LinkedList<Menu> progressItemList) {
        this.progressItemList = progressItemList;
    }

    public void setProgressList(LinkedList<String> progressList) {
        this.progressList = progressList;
    }

    /**
     * Puts the item first, dropping an older entry of the same item.
     */
    public void addProgressItem(Menu item) {
        // Removing first keeps one entry per identifier: with [B, A], adding A gives [B] and then
        // [A, B].
        removeProgressItem(item);
        progressItemList.addFirst(item);
        // The id list is optional; when it is set, it follows the item list's order, newest first.
        if (progressList != null)
            progressList.addFirst(item.getIdentifier());
    }

    public void removeProgressItem(Menu item) {
        // Matching is by identifier, not by object identity, so a different Menu instance with the
        // same identifier removes the stored one.
        removeFrom(progressItemList, progressList, item.getIdentifier());
    }

    public LinkedList<Menu> getHistoryItemList() {
        return historyItemList;
    }

    public void setHistoryItemList(LinkedList<Menu> historyItemList) {
        this.historyItemList = historyItemList;
    }

    public void setHistoryList(LinkedList<String> historyList) {
        this.historyList = historyList;
    }

    /**
     * Puts the item first, dropping an older entry of the same item.
     */
    public void addHistoryItem(Menu item) {
        // Same removal as removeProgressItem, so history also holds each identifier only once.
        removeFrom(historyItemList, historyList, item.getIdentifier());
        historyItemList.addFirst(item);
        if (historyList != null)
            historyList.addFirst(item.getIdentifier());
    }

    /**
     * Removes the entry with this identifier from an item list and from its id list.
     */
    private static void removeFrom(LinkedList<Menu> items, LinkedList<String> ids, String identifier) {
        // A null identifier skips the removal entirely, id list included, so an item without an
        // identifier is added again on every add call instead of being moved to the front.
        if (items == null || identifier == null)
            return;
        for (int i = 0; i < items.size(); i++) {
            if (identifier.equals(items.get(i).getIdentifier())) {
                // Here the int argument selects remove(int), which drops by index; below, the
                // String argument selects remove(Object), which drops the first equal id.
                items.remove(i);
                // Stops at the first match. The add methods remove an identifier before adding it,
                // so through them a non-null identifier appears at most once.
                break;
            }
        }
        if (ids != null)
            ids.remove(identifier);
    }

    /**
     * Returns the final map itself, so prices put in by one caller are visible to every later
     * reader.
     */
    public HashMap<String, String> getPriceList() {
        return priceList;
    }

    public CountryList getCountryList() {
        return countryList;
    }

    public void setCountryList(CountryList countryList) {
        this.countryList = countryList;
    }

    public LoginUiMetaData getLoginUiMetaData() {
        return loginUiMetaData;
    }

    public void setLoginUiMetaData(LoginUiMetaData loginUiMetaData) {
        this.loginUiMetaData = loginUiMetaData;
    }

    public ResetPasswordResponse getResetPasswordResponse() {
        return resetPasswordResponse;
    }

    public void setResetPasswordResponse(ResetPasswordResponse resetPasswordResponse) {
        this.resetPasswordResponse = resetPasswordResponse;
    }

    public SubscriptionUiMetaData getSubscriptionUiMetaData() {
        return subscriptionUiMetaData;
    }

    public void setSubscriptionUiMetaData(SubscriptionUiMetaData subscriptionUiMetaData) {
        this.subscriptionUiMetaData = subscriptionUiMetaData;
    }

    public SubscriberTypeMetaData getSubscriberTypeMetaData() {
        return subscriberTypeMetaData;
    }

    public void setSubscriberTypeMetaData(SubscriberTypeMetaData subscriberTypeMetaData) {
        this.subscriberTypeMetaData = subscriberTypeMetaData;
    }

    public GdprData getGdprData() {
        return gdprData;
    }

    public void setGdprData(GdprData gdprData) {
        this.gdprData = gdprData;
    }

    public Ccpa getCcpa() {
        return ccpa;
    }

    public void setCcpa(Ccpa ccpa) {
        this.ccpa = ccpa;
    }

    public Legal getLegal() {
        return legal;
    }

    public void setLegal(Legal legal) {
        this.legal = legal;
    }

    public List<String> getSpotxKeys() {
        return spotxKeys;
    }

    public void setSpotxKeys(List<String> spotxKeys) {
        this.spotxKeys = spotxKeys;
    }

    public List<String> getGoogleAdsKeys() {
        return googleAdsKeys;
    }

    public void setGoogleAdsKeys(List<String> googleAdsKeys) {
        this.googleAdsKeys = googleAdsKeys;
    }

    public List<String> getVideoAdsKeys() {
        return videoAdsKeys;
    }

    public void setVideoAdsKeys(List<String> videoAdsKeys) {
        this.videoAdsKeys = videoAdsKeys;
    }

    public boolean isCcMenu() {
        return ccMenu;
    }

    public void setCcMenu(boolean ccMenu) {
        this.ccMenu = ccMenu;
    }

    public boolean isSingleSignOn() {
        return singleSignOn;
    }

    public void setSingleSignOn(boolean singleSignOn) {
        this.singleSignOn = singleSignOn;
    }
}
