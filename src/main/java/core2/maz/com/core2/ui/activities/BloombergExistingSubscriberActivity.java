package core2.maz.com.core2.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import core2.maz.com.core2.R;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.utills.AppUtils;

/**
 * "Already a subscriber?" screen of the Bloomberg apps: it leads an existing subscriber to the
 * way the subscription was bought. Bloomberg Anywhere (email and PIN) opens {@link BBAnywhereSub};
 * a print subscription opens {@link PrintSubActivity} by account number (type 1) or by email,
 * zip or mailing address (type 2). A linked subscription finishes this screen with RESULT_OK.
 */
public class BloombergExistingSubscriberActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * All three choices share this code, so a link made by any of them closes this screen.
     */
    private static final int REQUEST_LINK_SUBSCRIPTION = 813;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_existing_subscriber);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppUtils.setToolBarAndStatusBarColor(toolbar, this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.existing_subscriber_title);
        }
        findViewById(R.id.existingSubAnywhere).setOnClickListener(this);
        findViewById(R.id.existingSubAccountNumber).setOnClickListener(this);
        findViewById(R.id.existingSubAddress).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, including the return from a child screen.
        GoogleAnalyaticHandler.logScreenView("Existing Subscriber", "");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        Intent intent;
        if (id == R.id.existingSubAnywhere) {
            intent = new Intent(this, BBAnywhereSub.class);
        } else {
            intent = new Intent(this, PrintSubActivity.class);
            // Only the account number button gets type 1; every other print choice, including
            // existingSubAddress, gets type 2.
            intent.putExtra("type", id == R.id.existingSubAccountNumber ? 1 : 2);
            intent.putExtra("headerTitle", getString(R.string.existing_subscriber_print));
        }
        startActivityForResult(intent, REQUEST_LINK_SUBSCRIPTION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed link keeps the user here to try another way.
        if (requestCode == REQUEST_LINK_SUBSCRIPTION && resultCode == RESULT_OK) {
            // RESULT_OK is passed up so the caller also learns that a subscription was linked.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
