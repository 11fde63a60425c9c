/*
 * Static helpers for the audio player: time and duration formatting, the play queue that follows a
 * tapped item, lock and metering checks before playback, analytics labels, navigation back to an
 * item's section, date labels, and gradient and colour values taken from the feed. Lock state
 * comes from PurchaseHelper applied to the item's parent, found through AppFeedManager.getParent,
 * so locks are judged per section. Colours come from the cached app feed via CachingManager.
 */
package core2.maz.com.core2.features.audioplayer.audioutils;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.BaseActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SubscriptionActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.Utils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class AudioUtil {
    /**
     * Shared buffer behind timeFormatter; stringForTime empties it before each format, so the
     * returned text holds only the latest time.
     */
    private static StringBuilder timeFormat = new StringBuilder();
    private static Formatter timeFormatter = new Formatter(timeFormat, Locale.getDefault());

    public static String stringForTime(int timeMs) {
        // Splits milliseconds into whole hours, minutes and seconds and drops the sub-second part.
        // For example, 3,725,400 ms is 3725 s, giving 1:02:05, while 65,000 ms gives 01:05.
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 60 / 60;
        // Without this reset the Formatter would keep appending to earlier results.
        timeFormat.setLength(0);
        if (hours > 0) {
            return timeFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return timeFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Returns the audio items from currentPosition to the end in their original order, skipping
     * DFP ad entries; a position past the end gives an empty list.
     */
    public static ArrayList<Menu> getSaveAudioMenus(ArrayList<Menu> menus, int currentPosition) {
        // The ItemNAd view of the same list exposes isDfpAd, and its indexes match menus one to
        // one.
        ArrayList<ItemNAd> list = new ArrayList<>(menus);

        ArrayList<Menu> newList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (i >= currentPosition) {
                if (!list.get(i).isDfpAd() && "audio".equalsIgnoreCase(menus.get(i).getType()))
                    newList.add(menus.get(i));
            }
        }
        return newList;
    }

    /**
     * Builds the play queue for a search result. If the tapped item's parent is locked and not
     * expired, only the tapped item is queued. Otherwise every audio item from currentPosition
     * onward whose parent is unlocked is queued.
     */
    public static ArrayList<Menu> getSearchAudioMenus(ArrayList<Menu> menus, int currentPosition) {
        ArrayList<ItemNAd> list = new ArrayList<>(menus);

        ArrayList<Menu> newList = new ArrayList<>();
        PurchaseHelper purchaseHelper = PurchaseHelper.getInstance();
        // menus.get(currentPosition) requires a valid index; an out-of-range position throws
        // before any filtering.
        Menu audioParentMenu = AppFeedManager.getParent(menus.get(currentPosition).getIdentifier());
        boolean isLocked = purchaseHelper.isLocked(audioParentMenu);
        boolean isExpired = AppUtils.isExpired(audioParentMenu, purchaseHelper);
        if (isLocked && !isExpired) {
            newList.add(menus.get(currentPosition));
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (i >= currentPosition) {
                    // Each candidate is judged by its own parent section, so items from different
                    // sections can be kept or dropped independently.
                    Menu audioMenu = AppFeedManager.getParent(menus.get(i).getIdentifier());
                    boolean lockedAudio = purchaseHelper.isLocked(audioMenu);

                    if ("audio".equalsIgnoreCase(menus.get(i).getType()) && !lockedAudio)
                        newList.add(menus.get(i));
                }
            }
        }
        return newList;
    }

    /**
     * Judges the lock on the parent of the identified item, not on the item itself.
     */
    public static boolean isLocked(String identifier) {
        PurchaseHelper purchaseHelper = PurchaseHelper.getInstance();
        Menu menu = AppFeedManager.getParent(identifier);
        return purchaseHelper.isLocked(menu);
    }

    /**
     * An active print subscription passes at once, and so do users who pass checkSubscriber or
     * hold a secret code. Anyone else passes only if free views are configured and neither wall
     * applies. Each wall opens a screen and returns false.
     */
    public static boolean isMeteringConditionVerify(Activity activity, String identifier, int position, String event_type) {
        PurchaseHelper mPurchaseHelper = PurchaseHelper.getInstance();
        boolean isSubscriber = mPurchaseHelper.isPrintSubActive();
        if (isSubscriber) {
            return true;
        } else if (!mPurchaseHelper.checkSubscriber() && !mPurchaseHelper.hasSecretCode()) {
            // A free-view count of zero blocks playback outright, with no wall shown.
            if (MeteringManager.getFreeViewsCount() != 0) {
                // Register wall: a register-after threshold is set and reached, the user is not
                // authenticated, the item is unseen, the event is not a menu tap, and user sync is
                // on. For example, with register-after 3 and 3 items viewed, an unseen item opens
                // login.
                if (MeteringManager.getRegisterAfterCount() > 0 && MeteringManager.getViewedCount() >= MeteringManager.getRegisterAfterCount()
                        && !PersistentManager.isUserAuthenticationDone() && !MeteringManager.isAlreadyContentViewed(identifier)
                        && !"menu".equalsIgnoreCase(event_type) && AppUtils.isUserSyncOn()) {
                    ((BaseActivity) activity).launchLoginActivity(position, "audio_click", identifier, "", true, true);
                    return false;
                }
                // Paywall: once the viewed count reaches the free limit, a new item stops here,
                // but content already viewed stays playable.
                if (MeteringManager.getViewedCount() >= MeteringManager.getFreeViewsCount() && !MeteringManager.isAlreadyContentViewed(identifier) && !"menu".equalsIgnoreCase(event_type)) {
                    // The bundle asks SubscriptionActivity for the registration/login wall and
                    // carries position and identifier; request code 85 identifies the result.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isRegistrationWall", true);
                    bundle.putBoolean("isRegistrationLoginWall", true);
                    bundle.putInt("position", position);
                    bundle.putString("identifier", identifier);
                    bundle.putString("event_type", "audio_click");
                    bundle.putString("deep_link_content_url", "");
                    ((BaseActivity) activity).launchActivityForResult(activity, SubscriptionActivity.class, bundle, 85);
                    return false;
                }

            } else {
                return false;
            }
        }
        return true;
    }
    /**
     * ishide takes priority over isLocked, so a saved, locked item gives "Saved | <title>" with no
     * lock marker.
     */
    public static String getSearchScreenLabel(boolean ishide, boolean isLocked,Menu menu) {
        if (ishide) {
            return  "Saved"
                    + " | " + Utils.getTitleForAnalytics(menu);
        } else if (isLocked) {
            return "Search" + " | Locked | " + Utils.getTitleForAnalytics(menu);
        } else {
            return "Search" + " | " + Utils.getTitleForAnalytics(menu);
        }

    }
    /**
     * Uses the same saved/search test as AudioEventLogger.logScreenEvents; other contexts are
     * labelled with AppFeedManager.sectionTitle and the item title.
     */
    public static String getPercentageLabel(Menu menu, String hide,boolean isSaveMaz) {
        String title = "";
        if (!AppUtils.isEmpty(hide) && ("isSave".equalsIgnoreCase(hide) || "isSearch".equalsIgnoreCase(hide))||isSaveMaz) {
            title =   getSearchScreenLabel(("isSave".equalsIgnoreCase(hide) || isSaveMaz), AudioUtil.isLocked(menu.getIdentifier()), menu);
        } else {
            title = AppFeedManager.sectionTitle + " | " + Utils.getTitleForAnalytics(menu);
        }
        return title;
    }
    /**
     * Follows getParent upward until it returns null, so the list runs from the nearest parent to
     * the top-level section; an item with no parent gives an empty list.
     */
    public static ArrayList<Menu> getLineage(Menu menu) {
        ArrayList<Menu> lineage = new ArrayList<>();
        Menu parent = AppFeedManager.getParent(menu.getIdentifier());
        while (parent != null) {
            lineage.add(parent);
            parent = AppFeedManager.getParent(parent.getIdentifier());
        }
        return lineage;
    }

    /**
     * Navigates the main activity through the parent sections of the given menu.
     */
    public static void moveToCurrentItem(MainActivity activity, Menu menu) {
        if (activity != null && !AppUtils.isEmpty(menu)) {
            ArrayList<Menu> menusList = getLineage(menu);
            if (!AppUtils.isEmpty(menusList)) {
                int menuListSize = menusList.size();
                // The last lineage entry is the top-level section, and its index in positionList
                // is the tab to show; -1 means there is no such tab.
                int position = activity.positionList.indexOf(menusList.get(menuListSize - 1).getIdentifier());
                if (position > -1) {
                    if (activity.mStacks.get(position) != null) {
                        activity.mStacks.get(position).clear();
                        activity.viewPager.setCurrentItem(position);
                    }
                }
                // Replays the sections from the top down so each fragment stacks under its parent.
                // The top level uses replaceAndFragment. Lower levels use replaceFragment, passing
                // the menu for "module" layouts and the identifier otherwise.
                for (int m = menuListSize - 1; m >= 0; m--) {
                    Menu menu1 = menusList.get(m);
                    ArrayList<Menu> newList = AppFeedManager.getMenus(menu1.getIdentifier());
                    String layoutType = menu1.getLayout();
                    if (activity.sectionFragment.get(position) instanceof BaseFragment) {
                        BaseFragment baseFragment = (BaseFragment) activity.sectionFragment.get(position);
                        if (m == menuListSize - 1) {
                            baseFragment.replaceAndFragment(menu1.getTitle(), menu1.getIdentifier(), position, newList, layoutType, activity);
                        } else {
                            if (menu1.getLayout() != null && menu1.getLayout().equalsIgnoreCase("module")) {
                                baseFragment.replaceFragment(menu1.getTitle(), position, newList, layoutType, null, null, menu1, activity, null, null);
                            } else {
                                baseFragment.replaceFragment(menu1.getTitle(), position, newList, layoutType, menu1.getIdentifier(), null, null, null, null, null);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Returns "" for a null item or an empty published value; published is read as epoch seconds
     * and scaled to milliseconds.
     */
    public static String getDateLabel(Menu audioMenu) {
        if (audioMenu == null)
            return "";
        String dateLabel = "";
        String date = audioMenu.getPublished();
        if (TextUtils.isEmpty(date)) return dateLabel;

        Long todayDate = System.currentTimeMillis();
        Long eventDate = Long.parseLong(date) * 1000;

        long diff = todayDate - eventDate;
        long numOfDays = TimeUnit.MILLISECONDS.toDays(diff);

        // Under 24 hours old with the same weekday name in the device time zone gives "Today";
        // anything else gets a US-English "month day, year" label.
        if (numOfDays < 1) {
            SimpleDateFormat day = new SimpleDateFormat("EEEE", Locale.US);
            String todayDay = day.format(new Date(todayDate));
            String eventDay = day.format(new Date(eventDate));
            if (todayDay.equalsIgnoreCase(eventDay)) {
                dateLabel = "Today";
            } else {
                dateLabel = new SimpleDateFormat("MMMM dd, yyyy", Locale.US).format(new Date(Long.parseLong(date) * 1000));
            }
        } else {
            dateLabel = new SimpleDateFormat("MMMM dd, yyyy", Locale.US).format(new Date(Long.parseLong(date) * 1000));
        }

        return dateLabel;
    }

    /**
     * Parses an hh:mm:ss duration in UTC, so the Date's epoch milliseconds equal the duration; for
     * example, "00:01:30" gives "90000". Unparseable input leaves "0".
     */
    public static String getTimeInMilliSeconds(String duration) {
        String inputPattern = "hh:mm:ss";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String str = "0";
        try {
            Date date = inputFormat.parse(duration);
            long timeInMilliSeconds = date.getTime();
            str = String.valueOf(timeInMilliSeconds);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Partial minutes round up. For example, 150000 ms is 2 min 30 s and shows "3 min  remaining"
     * (note the doubled space), and 1 to 59 s shows 1 min. Hours appear only when non-zero, and
     * non-numeric input throws from parseLong.
     */
    public static String getTimeInHourMin(String duration) {
        long millisecond = Long.parseLong(duration);
        long hours = TimeUnit.MILLISECONDS.toHours(millisecond);
        millisecond = millisecond - TimeUnit.HOURS.toMillis(hours);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millisecond);
        millisecond = millisecond - TimeUnit.MINUTES.toMillis(minutes);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millisecond);

        StringBuilder sb = new StringBuilder(64);

        if (hours > 0) {
            sb.append(hours);
            sb.append(" hr ");
        }
        if (minutes > 0) {
            if (seconds > 0)
                sb.append(minutes + 1);
            else
                sb.append(minutes);
            sb.append(" min ");
        } else if (seconds > 0) {
            sb.append(1);
            sb.append(" min ");

        } else {
            sb.append(0);
            sb.append(" min ");
        }

        sb.append(" remaining");

        return (sb.toString());
    }

    /**
     * Goes through getTimeInMilliSeconds, so an unparseable duration yields 0 instead of throwing.
     */
    public static long getTimeRemaining(String duration) {
        String inputPattern = getTimeInMilliSeconds(duration);
        return Long.parseLong(inputPattern);
    }

    public static void deleteFile(File mFileName) {
        // A null or missing file is ignored.
        if (mFileName == null) return;
        if (mFileName.exists())
            mFileName.delete();
    }

    /**
     * Two-stop gradient from the feed background colour: the first stop replaces an "#FF" alpha
     * prefix with "#E6", and the second is the colour itself. With no feed colour, it falls back
     * to two colour resource ids.
     */
    public static DrawableGradient getAudioGradient() {
        String bgColor = getBgColor();
        if (!AppUtils.isEmpty(bgColor)) {
            String tempColor = bgColor.replace("#FF", "#E6");
            // Keeps at most "#" plus eight hex digits.
            if (tempColor.length() > 8)
                tempColor = tempColor.substring(0, 9);
            int colors[] = new int[]{CachingManager.getColor(tempColor), CachingManager.getColor(bgColor)};
            return new DrawableGradient(colors, 0);
        } else {
            int colors[] = new int[]{R.color.white, android.R.color.holo_green_light};
            return new DrawableGradient(colors, 0);
        }
    }

    public static String getBgColor() {
        String bgColor = "";
        Feed feed = CachingManager.getAppFeed();
        if (!AppUtils.isEmpty(feed))
            bgColor = feed.getBgColor();
        return bgColor;
    }
    /**
     * Same approach using the primary colour: "#FF" becomes "#1A" for the first stop and "#00" for
     * the second.
     */
    public static DrawableGradient getPodcastAudioGradient() {
        Feed appFeed = CachingManager.getAppFeed();
        String primaryColor = appFeed.getPrimaryColor();
        if (!AppUtils.isEmpty(primaryColor)) {
            String tempColor1 = primaryColor.replace("#FF", "#00");
            String tempColor2 = primaryColor.replace("#FF", "#1A");
            if (tempColor1.length() > 8)
                tempColor1 = tempColor1.substring(0, 9);
            int colors[] = new int[]{CachingManager.getColor(tempColor2), CachingManager.getColor(tempColor1)};
            return new DrawableGradient(colors, 0);
        } else {
            int colors[] = new int[]{R.color.white, android.R.color.holo_green_light};
            return new DrawableGradient(colors, 0);
        }
    }

    public static String getButtonColor() {
        Feed appFeed = CachingManager.getAppFeed();
        if (!AppUtils.isEmpty(appFeed)) {
            return appFeed.getButtonColor();
        }
        return "";
    }
    /**
     * In a light colour theme the progress colour is black, whatever the feed says; with no feed
     * it is "".
     */
    public static String getProgressColor() {
        Feed appFeed = CachingManager.getAppFeed();
        if (!AppUtils.isEmpty(appFeed)) {
            if(ColorUtils.isLightColorTheme())
                return "#000000";
            return appFeed.getPrimaryColor();
        }
        return "";
    }
}
