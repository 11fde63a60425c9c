/*
 * Turns audio playback moments into analytics calls: a one-time internal event for a locked parent
 * section, start and end timed events, played-percentage events and screen views. Each method
 * reads lock state through AudioUtil.isLocked on the item identifier. The hide string is matched
 * case-insensitively against "isSave" and "isSearch" to choose saved or search labelling, and
 * isSaveMaz also forces the saved case.
 */
package core2.maz.com.core2.features.audioplayer.audioutils;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;

public class AudioEventLogger {
    public static void logMazInternalEvent(Menu audioMenu) {
        // The parent section is what gets logged, not the audio item; a null parent logs nothing.
        Menu addParentChildLogs = AppFeedManager.getParent(audioMenu.getIdentifier());
        if (addParentChildLogs != null) {
            // Fires only when the parent is locked, AudioUtil.isLocked reports the item unlocked,
            // and the parent identifier is not already a substring of the comma-joined
            // consumed-feed string.
            if (addParentChildLogs.isLocked() && !AudioUtil.isLocked(audioMenu.getIdentifier()) && !PersistentManager.getConsumedFeed().contains(addParentChildLogs.getIdentifier())) {
                GoogleAnalyaticHandler.sendMazInternalEvent(addParentChildLogs);
                // Appending the identifier marks the parent as consumed, so the event is sent once
                // per parent.
                PersistentManager.setConsumedFeed(PersistentManager.getConsumedFeed() + "," + addParentChildLogs.getIdentifier());
            }

        }
    }
    public static void logAudioStartTimedEvent(Menu audioMenu,int position,boolean isMazId,String hide,boolean isSaveMaz) {
        // The save flag is true for hide "isSave" or isSaveMaz; the search flag only for hide
        // "isSearch".
        GoogleAnalyaticHandler.setAudioStartTimeEvent(AudioUtil.isLocked(audioMenu.getIdentifier()), audioMenu, position, "isSave".equalsIgnoreCase(hide)||isSaveMaz, isMazId, "isSearch".equalsIgnoreCase(hide));
    }
    public static void logAudioEndTimedEvent(Menu menu,int position,boolean isMazId,String hide,boolean isSaveMaz) {
        GoogleAnalyaticHandler.setAudioEndTimeEvent(AudioUtil.isLocked(menu.getIdentifier()), menu, position, "isSave".equalsIgnoreCase(hide)||isSaveMaz, isMazId, "isSearch".equalsIgnoreCase(hide));
    }
    public static void logAudioPlayedInPercentageEvent(Menu menu,int playedPercent,String hide,boolean isSaveMaz) {
        String label = AudioUtil.getPercentageLabel(menu, hide,isSaveMaz);
        GoogleAnalyaticHandler.sendAudioPlayedInPercentageEvent(label,playedPercent,menu.getContentUrl());
    }
    public static void logScreenEvents(Menu menu,String hide,boolean isSaveMaz) {
        // Because && binds tighter than ||, isSaveMaz alone selects the saved/search screen label
        // even when hide is empty or holds another value.
        if (!AppUtils.isEmpty(hide) && ("isSave".equalsIgnoreCase(hide) || "isSearch".equalsIgnoreCase(hide))||isSaveMaz) {
            GoogleAnalyaticHandler.logScreenView(AudioUtil.getSearchScreenLabel("isSave".equalsIgnoreCase(hide) || (isSaveMaz), AudioUtil.isLocked(menu.getIdentifier()), menu), "");
        } else {
            GoogleAnalyaticHandler.screenNameLogEvent(menu, AudioUtil.isLocked(menu.getIdentifier()));
        }
    }

}
