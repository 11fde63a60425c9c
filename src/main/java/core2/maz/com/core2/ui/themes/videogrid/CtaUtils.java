/*
 * Shows a countdown label for a menu item with timed access, keeping its state as one string per
 * menu identifier through PersistentManager. With nothing stored ("" or "0"), the call stores the
 * timed allowance in milliseconds, or "Locked" when the allowance is not positive. Later calls
 * read that string: "Expired" and "Locked" are fixed states, and any other value is taken as
 * milliseconds left. Texts come from the cached feed's CTA model, with "^" placeholders replaced
 * and string resources used when the feed or the text is missing.
 */
package core2.maz.com.core2.ui.themes.videogrid;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MenuAccess;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;

public class CtaUtils {

    /**
     * True only for a non-null menu whose register wall flag is set.
     */
    public static boolean isRegistrationLocked(Menu menu) {
        return menu != null && menu.isRegisterWall();
    }

    public static void showCounterForLockedFeedGrid(Menu menu, TextView timeCounter, boolean isVideoTheme, Context context) {
        String isUnlocked;
        isUnlocked = PersistentManager.getFeedUnLockedTime(menu.getIdentifier());
        MenuAccess menuAccess = menu.getMenuAccess();
        Feed feed = CachingManager.getAppFeed();
        // Both "" and "0" mean no state has been stored yet, so control goes to the seeding branch
        // at the end.
        if (!isUnlocked.equals("") && !isUnlocked.equals("0")) {
            // An expired item in the video theme shows the feed's completed text, while other
            // themes show a plain LOCKED label.
            if (isUnlocked.equals("Expired") && isVideoTheme) {
                timeCounter.setVisibility(View.VISIBLE);
                String text = feed == null || feed.getCtaModel() == null ||
                        TextUtils.isEmpty(feed.getCtaModel().getCompletedText())
                        ? context.getResources().getString(R.string.default_complete_text_key) :
                        feed.getCtaModel().getCompletedText();
                timeCounter.setText(text);
                timeCounter.setTextColor(Color.parseColor("#717171"));
            } else if (isUnlocked.equals("Expired")) {
                timeCounter.setVisibility(View.VISIBLE);
                timeCounter.setText("LOCKED");
                timeCounter.setTextColor(Color.parseColor("#717171"));
            } else if (isUnlocked.equals("Locked")) {
                timeCounter.setVisibility(View.GONE);
            } else {
                timeCounter.setVisibility(View.VISIBLE);

                // The stored value must be numeric here, because Long.valueOf throws
                // NumberFormatException on other text.
                long timeLeftMillis = Long.valueOf(isUnlocked);
                timeCounter.setVisibility(View.VISIBLE);
                if (timeLeftMillis != 0) {
                    // A value equal to the full allowance means the countdown has not moved yet.
                    // For example, timed 300 seconds is stored as 300000, so the full text is
                    // shown with "^" replaced by the part of the formatted time before its first
                    // colon.
                    if (timeLeftMillis == menuAccess.getTimed() * 1000) {
                        String timeRemaining = AppUtils.convertSecondsToMinutes(timeLeftMillis, "%d : %d");

                        String remainingText = feed == null ? context.getResources().getString(R.string.default_full_text_key) :
                                (feed.getCtaModel() != null && !TextUtils.isEmpty(feed.getCtaModel().getFullText()) ?
                                        feed.getCtaModel().getFullText() : context.getResources().getString(R.string.default_full_text_key));
                        timeCounter.setText(remainingText.replace("^", timeRemaining.split(":")[0]));

                        if (isVideoTheme) {
                            // The video theme instead uses whole minutes from integer division, so
                            // timed 300 gives "5" and timed 90 gives "1".
                            timeRemaining = "" + (menuAccess.getTimed() / 60);
                            remainingText = feed == null ? context.getResources().getString(R.string.default_full_text_key) :
                                    (feed.getCtaModel() != null && !TextUtils.isEmpty(feed.getCtaModel().getFullText()) ?
                                            feed.getCtaModel().getFullText() : context.getResources().getString(R.string.default_full_text_key));
                            timeCounter.setText(remainingText.replace("^", timeRemaining));
                        }

                    } else {
                        // A partly used allowance shows the time followed by " remaining". In the
                        // video theme, the feed's remaining text, with "^" turned into a space, is
                        // appended instead.
                        String timeRemaining = AppUtils.convertSecondsToMinutes(timeLeftMillis);
                        timeCounter.setText(timeRemaining + " remaining");
                        if (isVideoTheme) {
                            String remainingText = feed == null || feed.getCtaModel() == null ||
                                    TextUtils.isEmpty(feed.getCtaModel().getRemainingText())
                                    ? context.getResources().getString(R.string.default_remaining_text_key) :
                                    feed.getCtaModel().getRemainingText();
                            remainingText = remainingText.replace("^", " ");
                            timeRemaining = timeRemaining + remainingText;
                            timeCounter.setText(timeRemaining);
                        }
                        timeCounter.setTextColor(Color.BLACK);
                    }
                } else {
                    timeCounter.setVisibility(View.VISIBLE);
                    timeCounter.setText("LOCKED");
                    timeCounter.setTextColor(Color.parseColor("#717171"));
                    // Storing "Expired" makes later calls take the Expired branches instead of
                    // parsing a number.
                    PersistentManager.setFeedUnLockedTime(menu.getIdentifier(), "Expired");
                }
            }
        } else {
            // With no state stored and no menuAccess, the label is left as it was.
            if (menuAccess != null) {
                // The seconds are stored as milliseconds so that the equality check against
                // getTimed() * 1000 matches on the next call.
                long countDownTime = menuAccess.getTimed() * 1000;
                if (countDownTime > 0) {
                    PersistentManager.setFeedUnLockedTime(menu.getIdentifier(), String.valueOf(countDownTime));

                    String remainingTime = AppUtils.convertSecondsToMinutes(countDownTime, "%d : %d");

                    timeCounter.setVisibility(View.VISIBLE);

                    String remainingText = feed == null ? context.getResources().getString(R.string.default_full_text_key) :
                            (feed.getCtaModel() != null && !TextUtils.isEmpty(feed.getCtaModel().getFullText()) ?
                                    feed.getCtaModel().getFullText() : context.getResources().getString(R.string.default_full_text_key));
                    timeCounter.setText(remainingText.replace("^", remainingTime.split(":")[0]));
                } else {
                    timeCounter.setVisibility(View.GONE);
                    PersistentManager.setFeedUnLockedTime(menu.getIdentifier(), "Locked");
                }
            }
        }
    }
}
