package core2.maz.com.core2.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import core2.maz.com.core2.R;
import core2.maz.com.core2.utills.AppUtils;

/**
 * Shown when the feed brought no sections (no connection, or the feed could not be read). Retry
 * starts the app over from the splash screen, which loads the feed again.
 */
public class RetryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retry);
        TextView message = findViewById(R.id.retryMessage);
        // A device that is online here means the feed itself failed, so the message tells that
        // apart from a lost connection.
        message.setText(AppUtils.isInternetAvailableOnDevice()
                ? R.string.retry_feed_error_msg : R.string.no_internet_msg);
        findViewById(R.id.retryButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RetryActivity.this, SplashActivity.class);
                // CLEAR_TASK only takes effect together with NEW_TASK. The pair drops every
                // activity in the task, so pressing back from the splash screen cannot return here
                // or to a screen built from the old feed.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}
