/*
 * Sends player commands and status as in-process broadcasts through LocalBroadcastManager, so only
 * receivers registered in this app see them. Each method builds one Intent whose action names the
 * event, and some add the item identifier under "keyIdentifier". Receivers must match these exact
 * action and extra-key strings; no method returns anything or waits for a reply.
 */
package core2.maz.com.core2.features.audioplayer.audioutils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class GlobalPlayerManager {


    /**
     * Asks listeners to play the item with this identifier.
     */
    public static void sendPlayPlayer(Context context, String audioID) {
        Intent intent = new Intent("player_play");
        intent.putExtra("keyIdentifier", audioID);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendPausePlayer(Context context) {
        Intent intent = new Intent("player_pause");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Progress and remaining duration travel as int extras under "keyProgress" and "keyRemaining",
     * alongside the identifier.
     */
    public static void sendPlayerProgress(Context context, String identifier, int progress, int remainingDuration) {
        Intent intent = new Intent("player_progress");
        intent.putExtra("keyIdentifier", identifier);
        intent.putExtra("keyProgress", progress);
        intent.putExtra("keyRemaining", remainingDuration);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendRemovePlayer(Context context, String identifier) {
        // Carries the identifier of the item whose player is being removed.
        Intent intent = new Intent("player_kill");
        intent.putExtra("keyIdentifier", identifier);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendItemComplete(Context context, String identifier) {
        // Tells listeners the identified item finished playing.
        Intent intent = new Intent("player_complete");
        intent.putExtra("keyIdentifier", identifier);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendResumePlayer(Context context) {
        Intent intent = new Intent("player_resume");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendSetPlayerState(Context context) {
        // Carries only the action, with no extras.
        Intent intent = new Intent("player_state");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void volumeStateChanged(Context context) {
        Intent intent = new Intent("player_volume");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
