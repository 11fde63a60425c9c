package core2.maz.com.core2.features.beacon;

import android.content.Context;
import android.os.CountDownTimer;

import core2.maz.com.core2.features.tracking.MazReporting;
import core2.maz.com.core2.managers.PersistentManager;

/**
 * While a video plays, reports the streamed time every period and then starts the next period,
 * until AppLifecycleObserver.cancelVideoStreamingBeacon reports the last part and cancels it.
 */
public class VideoStreamingBeacon extends CountDownTimer {
    public VideoStreamingBeacon(long millisInTotalTimer, long countDownInterval, Context context) {
        super(millisInTotalTimer, countDownInterval);
    }

    /**
     * Only the end of a period matters, so ticks do nothing.
     */
    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // reportVideoStreaming sends the period up to now and restarts the start time from now.
        PersistentManager.setEventAction("video_playing");
        PersistentManager.setVideoEndTime(System.currentTimeMillis());
        MazReporting.reportVideoStreaming();
        // Restarts the same duration, so a report follows every period until cancelled.
        start();
    }
}
