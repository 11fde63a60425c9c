package core2.maz.com.core2.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;

/**
 * The launcher. It loads the app feed (from the cache, or from the feed URL of the settings
 * through AppFeedManager) and hands over to the sponsor screen, which routes on to the main
 * screen. Extras it was started with (a tapped push notification) are passed along.
 */
public class SplashActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    private Thread feedLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        progressBar = findViewById(R.id.splashProgressBar);
        findViewById(R.id.splashRoot).setBackgroundColor(
                CachingManager.getSplashBackgroundColor(CachingManager.getAppFeed(), this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A cached feed skips the load, so the sponsor screen opens at once, also when this screen
        // resumes again.
        if (CachingManager.getAppFeed() != null) {
            openSponsorScreen();
            return;
        }
        // onResume can run again while the load is still going; a second thread is not started.
        if (feedLoader != null && feedLoader.isAlive()) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        feedLoader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failed refresh is only logged; the sponsor screen still opens and handles
                    // the missing feed.
                    AppFeedManager.refreshFeed(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The load can finish after the activity was closed; no screen is opened
                        // then.
                        if (!isFinishing()) {
                            openSponsorScreen();
                        }
                    }
                });
            }
        });
        feedLoader.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle oldInstanceState) {
        super.onSaveInstanceState(oldInstanceState);
        // Clearing the bundle after super drops the saved view and fragment state, so a recreated
        // splash starts fresh.
        oldInstanceState.clear();
    }

    /**
     * The sponsor screen shows the feed's sponsor, runs the privacy consent check and opens the
     * main screen, or the retry screen when the feed could not be loaded.
     */
    private void openSponsorScreen() {
        Intent intent = new Intent(this, SponsorActivity.class);
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        // Finishing removes the splash, so back from the sponsor screen does not return here.
        finish();
    }
}
