/*
 * Shows an onboarding pager whose buttons jump between pages, skip ahead with a staggered
 * animation, or close it. Each viewed page is logged to analytics as "Onboarding N" with a 1-based
 * page number. skipAll and the page listener share the isSkippedPressed flag. While the flag is
 * set, per-page logging is off, and the final page is logged once when skipping reaches it. The
 * sub option buttons finish with RESULT_OK and one boolean extra naming the chosen option.
 */
package core2.maz.com.core2.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import core2.maz.com.core2.R;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.ui.adapter.HelpPagerAdapter;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.customviews.ViewPagerCustomDuration;

@SuppressWarnings({"Convert2Lambda", "FieldCanBeLocal"})
public class HelpActivity extends Activity {


    ViewPagerCustomDuration viewFlipper;
    // True while a skip is running. It suppresses the page listener's logging, so pages that are
    // passed over are not logged.
    private boolean isSkippedPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        AppUtils.setStatusBarColor(this);

        initializeView();

    }

    @Override
    protected void onSaveInstanceState(Bundle oldInstanceState) {
        super.onSaveInstanceState(oldInstanceState);
        // Discards the state the framework just saved, so a recreated activity does not restore
        // the pager position.
        oldInstanceState.clear();
    }

    private void initializeView() {
        viewFlipper = findViewById(R.id.helpFlipper);
        viewFlipper.setScrollDurationFactor(2);
        viewFlipper.setAdapter(new HelpPagerAdapter(this));
        viewFlipper.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (!isSkippedPressed)
                    GoogleAnalyaticHandler.logScreenView("Onboarding " + (position + 1), "");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // onPageSelected does not fire for the page shown first, so page 1 is logged here
        // directly.
        GoogleAnalyaticHandler.logScreenView("Onboarding 1", "");
    }


    // Page indices are 0-based, so this shows the second page.
    public void takeTour(View view) {
        viewFlipper.setCurrentItem(1);
    }

    public void page2Next(View view) {
        viewFlipper.setCurrentItem(2);
    }

    public void page3Next(View view) {
        viewFlipper.setCurrentItem(3);
    }

    public void skipAll(View view) {

        final Handler handler = new Handler();

        // Each step is delayed by i times 100 ms and moves to page i+1, stopping at index 3. For
        // example, from page 1 the steps fire at 100 ms (page 2) and 200 ms (page 3). From page 3
        // the loop does not run and nothing is logged.
        for (int i = viewFlipper.getCurrentItem(); i < 3; i++) {

            isSkippedPressed = true;

            final int page = i;

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    viewFlipper.setCurrentItem(page + 1);

                    // Only the step that lands on index 3 logs, as "Onboarding 4". It then clears
                    // the flag so normal per-page logging resumes.
                    if (isSkippedPressed && viewFlipper.getCurrentItem() == 3) {
                        GoogleAnalyaticHandler.logScreenView("Onboarding " + (viewFlipper.getCurrentItem() + 1), "");
                        isSkippedPressed = false;
                    }
                }
            }, i * 100);

        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on the onboarding screens.
    }

    // Finishes without setting a result, so the caller sees RESULT_CANCELED.
    public void startNow(View view) {
        finish();
    }

    // Each sub option returns RESULT_OK with its own boolean extra set to true, so the caller can
    // tell the three options apart.
    public void subOption1(View view) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("sub1",true);
        setResult(Activity.RESULT_OK,returnIntent);
        finish();
    }

    public void subOption2(View view) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("sub2",true);
        setResult(Activity.RESULT_OK,returnIntent);
        finish();
    }

    public void subOption3(View view) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("sub3",true);
        setResult(Activity.RESULT_OK,returnIntent);
        finish();
    }
}
