package core2.maz.com.core2.features.beacon;

import android.content.Context;
import android.os.CountDownTimer;

import core2.maz.com.core2.features.tracking.MazReporting;
import core2.maz.com.core2.managers.PersistentManager;

/**
 * While the app is in the foreground, reports the time spent in it every period and then starts
 * the next period, until cancel() is called (AppLifecycleObserver reports the last part itself).
 */
public class AppUsageBeacon extends CountDownTimer {
    /**
     * The Context argument is not kept; only the total duration and tick interval reach the timer.
     */
    public AppUsageBeacon(long millisInTotalTimer, long countDownInterval, Context context) {
        super(millisInTotalTimer, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    /**
     * Runs once per full period, since ticks are ignored.
     */
    @Override
    public void onFinish() {
        // The period just ended is reported, and the next one starts counting from now.
        PersistentManager.setAppUsageEndTime(System.currentTimeMillis());
        MazReporting.sendAppUsage();
        // Start and end both move to now, so the next period begins with zero length.
        PersistentManager.setAppUsageStartTime(System.currentTimeMillis());
        PersistentManager.setAppUsageEndTime(System.currentTimeMillis());
        // Restarts the same duration, so a report follows every period until cancel().
        start();
    }
}
