/*
 * Repeats a countdown that, each time it ends, queues a feed refresh and then starts itself again.
 */
package core2.maz.com.core2.features.feedrefresh;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

public class RefreshFeedTimer extends CountDownTimer {
    private Context context;

    public RefreshFeedTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setContext(Context context) {
        this.context = context;
        // Setting the context fires the first refresh at once and starts the loop; onFinish needs
        // the context, so call this before start.
        onFinish();
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        RefreshFeedService.enqueueWork(context, new Intent(context, RefreshFeedService.class));

        start();
    }
}
