/*
 * Counts down for the given total time and, when it finishes, logs a "User Activity Beacon" screen
 * view to analytics and then starts again, while its ticks do nothing.
 */
package core2.maz.com.core2.features.beacon;

import android.os.CountDownTimer;

import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;

public class UserActivityBeacon extends CountDownTimer {

    public UserActivityBeacon(long millisInTotalTimer, long countDownInterval) {
        super(millisInTotalTimer, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        GoogleAnalyaticHandler.logScreenView("User Activity Beacon", "");
        // Restart so the beacon keeps firing periodically
        start();
    }

}
