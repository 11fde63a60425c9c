package core2.maz.com.core2.features.audioplayer.audioutils;

import android.database.ContentObserver;
import android.os.Handler;

import core2.maz.com.core2.application.MyApplication;

/**
 * Watches the system settings, where the stream volumes live, and tells the player that the
 * volume may have changed ("player_volume"), so its volume bar follows the hardware buttons.
 */
public class SettingsContentObserver extends ContentObserver {

    public SettingsContentObserver(Handler handler) {
        super(handler);
    }

    @Override
    public boolean deliverSelfNotifications() {
        // Changes notified by this observer itself are not delivered to onChange.
        return false;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Any change in system settings lands here, not only volume, so the player must re-read
        // the volume.
        GlobalPlayerManager.volumeStateChanged(MyApplication.getAppContext());
    }
}
