/*
 * Tracks which podcasts the user subscribes to and downloads new audio episodes for them.
 * PersistentManager holds two stores that must stay in step: a list of podcast identifiers and a
 * map from each podcast to the identifier of the newest item already seen.
 * updatePodCastSubscriberList toggles a podcast in both stores. downloadSubscribedPodCastItems
 * walks the list and, per podcast, downloads audio items newer than the stored marker, then moves
 * the marker forward.
 */
package core2.maz.com.core2.ui.themes.podcast;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.download.DownloadUtils;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PodCastUtils {

    /**
     * Toggles the subscription, so calling it twice with the same identifier undoes the first
     * call. When the stored list is empty, a fresh map replaces the stored one before the single
     * entry is added, so both stores hold just that podcast afterwards.
     */
    static void updatePodCastSubscriberList(String identifier, String itemIdentifier) {
        List<String> podCastSubscribeList = PersistentManager.getPodCastSubscribeList();
        HashMap<String, String> podCastSubscribeListItem = PersistentManager.getPodCastSubscribeListItem();
        if (AppUtils.isEmpty(podCastSubscribeList)) {
            podCastSubscribeList = new ArrayList<>();
            podCastSubscribeListItem = new HashMap<>();
            podCastSubscribeList.add(identifier);
            podCastSubscribeListItem.put(identifier, itemIdentifier);
        } else {
            if (podCastSubscribeList.contains(identifier)) {
                podCastSubscribeList.remove(identifier);
                podCastSubscribeListItem.remove(identifier);
            } else {
                podCastSubscribeList.add(identifier);
                podCastSubscribeListItem.put(identifier, itemIdentifier);
            }
        }
        // Both stores are written back every time, which keeps the list and the map holding the
        // same keys.
        PersistentManager.podCastSubscribeList(podCastSubscribeList);
        PersistentManager.podCastSubscribeListItem(podCastSubscribeListItem);
    }

    static boolean isPodCastSubscribed(String identifier) {
        List<String> podCastSubscribeList = PersistentManager.getPodCastSubscribeList();
        if (AppUtils.isEmpty(podCastSubscribeList)) {
            return false;
        } else {
            return podCastSubscribeList.contains(identifier);
        }
    }

    public static void downloadSubscribedPodCastItems() {
        // Does nothing offline, so markers only move when downloads can actually start.
        if (AppUtils.isInternetAvailableOnDevice()) {
            List<String> podCastSubscribeList = PersistentManager.getPodCastSubscribeList();
            HashMap<String, String> podCastSubscribeListItem = PersistentManager.getPodCastSubscribeListItem();
            if (!AppUtils.isEmpty(podCastSubscribeList)) {
                for (String identifier : podCastSubscribeList) {
                    downloadLatestItems(identifier, podCastSubscribeListItem.get(identifier));
                }
            }
        }
    }

    /**
     * Expects the feed's menus ordered newest first and stops at the first item that is not newer
     * than itemKey. For example, with marker "100" and menu identifiers 103, 102, 100, 99, it
     * checks 103 and 102, stops at 100, and stores 103 as the new marker if either was audio.
     */
    private static void downloadLatestItems(String podcastKey, String itemKey) {
        ArrayList<Menu> menus = AppFeedManager.getMenus(podcastKey);
        boolean isAudioExist = false;
        if (!AppUtils.isEmpty(menus)) {
            for (Menu menu : menus) {
                if (isItemNew(menu, itemKey)) {
                    if ("audio".equalsIgnoreCase(menu.getType())) {
                        isAudioExist = true;
                        DownloadUtils.downloadAudioFile(menu);
                    }
                } else {
                    break;
                }
            }
            // The marker moves only when an audio item was downloaded, so a batch of only
            // non-audio new items is checked again on the next run.
            if (isAudioExist) {
                HashMap<String, String> podCastSubscribeListItem = PersistentManager.getPodCastSubscribeListItem();
                podCastSubscribeListItem.put(podcastKey, menus.get(0).getIdentifier());
                PersistentManager.podCastSubscribeListItem(podCastSubscribeListItem);
            }
        }
    }

    /**
     * Compares identifiers as integers, so both must be numeric strings; a non-numeric or null
     * value makes Integer.parseInt throw NumberFormatException.
     */
    private static boolean isItemNew(Menu newItem, String latestIdentifier) {
        return newItem != null && Integer.parseInt(newItem.getIdentifier()) > Integer.parseInt(latestIdentifier);
    }


}
