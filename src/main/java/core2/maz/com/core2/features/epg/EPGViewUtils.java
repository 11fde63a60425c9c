package core2.maz.com.core2.features.epg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Item;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.videogrid.MazCardView;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.CtaUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * One instance drives one grid: its fields are filled by the public add methods and read later by
 * tap listeners and the repeating task, so the same instance must be used for every call on that
 * grid.
 */
@SuppressLint("UseCompatLoadingForDrawables")
public class EPGViewUtils {
    /**
     * Sizes of the description-panel image in dp; getImageDimen returns one width and height pair,
     * and handelDescriptionUi converts it to pixels.
     */
    private static final int PORTRAIT_HEIGHT = 85;
    private static final int PORTRAIT_WIDTH = 85;
    private static final int LANDSCAPE_WIDTH = 170;
    private static final int LANDSCAPE_HEIGHT = 96;
    private LinearLayout channelslayout;
    /**
     * Hour and minute seen at the last indicator update; the repeating task compares the clock
     * with these to decide whether to move the indicator or rebuild the grid.
     */
    private int hours;
    private int minutes;
    /**
     * mFinalChannelLayou and mFinalProgramLayout keep the channel column and the program area
     * after they are built, so tap handlers can resize rows and hide panels later.
     */
    private LinearLayout timelineLayout, mFinalChannelLayou, mFinalProgramLayout;
    private LinearLayout programLayout;
    private ImageView imgTimeIndicator;
    private LinearLayout horizontalScrollView;
    private Context context;
    private ArrayList<Menu> channels;
    private PurchaseHelper mHelper;
    /**
     * Set by getMaximumTimelineHour on each timeline build; true means the channel list holds
     * program items directly and is shown as the single flattenMenu channel.
     */
    private boolean isFlattend = false;
    Menu flattenMenu;
    /**
     * Stores only the menu used as the single channel in the flattened case; every other field is
     * filled by the add methods.
     */
    @SuppressLint("StaticFieldLeak")
    public EPGViewUtils(Menu flattenMenu) {
        this.flattenMenu = flattenMenu;

    }
    /**
     * Shared by all instances and bound to the looper of the thread that first initialises this
     * class, so that thread must have one; every tick runs there.
     */
    static Handler taskHandler=new Handler();
    /**
     * Date label created by addDayToEPG; handleViewAsPerCurrentTime and the repeating task write
     * to it, so it must exist before either runs.
     */
    TextView mCurrentTimeView = null;
    Typeface typeface = null;
    /**
     * Holds the panel most recently filled by handelDescriptionUi; being static, it is shared
     * across instances.
     */
    public static RelativeLayout mProgramDescription = null;
    //Max time calculation
    private long maximumTime = 0;
    private boolean isDateExisted = false;


    /**
     * Returns the channels that have at least one item of type vid; both the channel column and
     * the program rows use this filter. In the flattened case the list itself holds items, and if
     * any of them is a video the result is the single flattenMenu. Otherwise each menu's children
     * are fetched from AppFeedManager, and the menu is kept when one child is a video. Null or
     * empty input gives an empty list.
     */
    private ArrayList<Menu> getFinalChannelList(ArrayList<Menu> menus) {
        ArrayList<Menu> finalChannelList = new ArrayList<>();

        if (!(menus == null) && !(menus.size() == 0)) {
            if (isFlattend) {
                //for menus need to check and videos present then only add it to final channel list
                boolean videoFound = false;
                for (Menu menu : menus) {
                    if (menu.getType().equalsIgnoreCase("vid")) {
                        videoFound = true;
                        break;
                    }
                }
                if (videoFound) {
                    finalChannelList.add(flattenMenu);
                }
            } else {
                boolean videoFound = false;
                for (int i = 0; i < menus.size(); i++) {
                    // Children are looked up by identifier on every call, so the result follows
                    // the feed as it is at that moment.
                    ArrayList<Menu> menus1 = AppFeedManager.getMenus(menus.get(i).getIdentifier());
                    if (!AppUtils.isEmpty(menus1)) {
                        for (Menu menu : menus1
                        ) {
                            if (menu.getType().equalsIgnoreCase("vid")) {
                                videoFound = true;
                                break;
                            }
                        }
                    }
                    if (videoFound) {
                        finalChannelList.add(menus.get(i));
                        // The flag is cleared so a match in one menu does not carry over to the
                        // next.
                        videoFound = false;
                    }
                }
            }
        }
        return finalChannelList;
    }

    /**
     * Entry point that must run before the other add methods: it stores the context and channels,
     * loads the primary font, and computes maximumTime and isFlattend through addTimeLine.
     */
    public void addTimeLineToEPG(LinearLayout timelineLayout, Context context, ArrayList<Menu> channels) {
        this.timelineLayout = timelineLayout;
        this.context = context;
        this.channels = channels;
        typeface = FontManger.getTypeface(FontManger.getPrimaryFontName(context));
        addTimeLine();
    }

    /**
     * Rebuilds the header from scratch, so the repeating task can call it again on each hour
     * change. Labels start from the current hour as passed to AppUtils.getTimeLine. Each label is
     * 500 px wide, the same 500 px that getWidth maps to EPG_HEADER_TIME minutes, so the header
     * and the cells share one scale.
     */
    private void addTimeLine() {
        //Calculate maximum Time
        maximumTime = getMaximumTimelineHour();
        // Publishes the timeline length in whole hours; for example, 172800 seconds gives 48.
        AppConstants.EPG_TIMELINE_HRS = (int) (maximumTime / 3600);

        timelineLayout.removeAllViews();
        ArrayList<String> timeLine = AppUtils.getTimeLine(Integer.parseInt(getHours()));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(500, (int) context.getResources().getDimension(R.dimen.dp70), Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Labels go into a freshly inflated horizontal row; the context must be an Activity for
        // this inflater cast.
        LinearLayout horizontalLayout = (LinearLayout) ((Activity) context).getLayoutInflater().inflate(R.layout.horizontal_item, null);
        for (int i = 0; i < timeLine.size(); i++) {
            @SuppressLint("SetTextI18n") TextView text = new TextView(context);
            text.setLayoutParams(layoutParams);
            text.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            text.setText(timeLine.get(i));
            text.setTextSize(16);
            text.setTypeface(typeface);
            text.setBackground(context.getResources().getDrawable(R.drawable.img_timeline_bg));
            text.setTextColor(context.getResources().getColor(R.color.description_text));
            horizontalLayout.addView(text);
        }
        timelineLayout.addView(horizontalLayout);
    }

    @SuppressLint("SetTextI18n")
    private long getMaximumTimelineHour() {
        long mMaximumTime = 0;
        if (AppUtils.isFlatteningCase(channels)) {
            isFlattend = true;
            mMaximumTime = getMaximumTimeLineFlatten(channels, mMaximumTime, AppFeedManager.getParent(channels.get(0).getIdentifier()).isSupporttimezone());
        } else {
            isFlattend = false;
            // The filter reads isFlattend, so it must be set, as on the line above, before this
            // call.
            ArrayList<Menu> finalChannelList = getFinalChannelList(channels);
            if (!AppUtils.isEmpty(finalChannelList)) {
                if (finalChannelList.size() != 0) {
                    for (int i = 0; i < finalChannelList.size(); i++) {
                        if (finalChannelList.get(i) instanceof Menu) {
                            ArrayList<Menu> itemList = AppFeedManager.getMenus(finalChannelList.get(i).getIdentifier());
                            if (itemList != null) {
                                if (itemList.size() != 0) {
                                    // The running maximum is passed in and returned, so each
                                    // channel can only raise it.
                                    mMaximumTime = getMaximumTimeLineFlatten(itemList, mMaximumTime, finalChannelList.get(i).isSupporttimezone());
                                }
                            }
                        }
                    }
                }
            }
        }
        return mMaximumTime;
    }

    /**
     * Returns the larger of mMaximumTime and the timeline length in seconds that these items need.
     * Times without a date part, that is with no space, give one day, 86400 seconds, but only when
     * nothing was found yet. An end time with a date stretches the timeline through that day.
     * Items are changed in place when UTC times are converted, so later reads see local times.
     */
    public long getMaximumTimeLineFlatten(ArrayList<Menu> menuArrayList, long mMaximumTime, boolean supporttimezone) {
        for (int i = 0; i < menuArrayList.size(); i++) {
            // Each entry is cast to Item, so the list must hold only items.
            Item item = (Item) menuArrayList.get(i);

            // Converts only when the channel supports time zones and the start time carries UTC;
            // the end time is converted alongside so both are in local time.
            if (supporttimezone && !AppUtils.isEmpty(item) && !AppUtils.isEmpty(item.getEpgStartTime()) && item.getEpgStartTime().contains("UTC")) {
                item.setEpgStartTime(AppUtils.convertIntoLocalTime(item.getEpgStartTime()));

                if (!AppUtils.isEmpty(item.getEpgEndTime()))
                    item.setEpgEndTime(AppUtils.convertIntoLocalTime(item.getEpgEndTime()));
            }

            if (item.getEpgEndTime() != null && item.getEpgStartTime() != null && !item.getEpgEndTime().trim().contains(" ") && !item.getEpgStartTime().trim().contains(" ")) {
                // The zero check keeps a longer multi-day value from being cut back to one day.
                if (mMaximumTime == 0) {
                    mMaximumTime = 24 * 3600;
                }
            } else {
                //================================ Next Day ===========================================
                if (item.getEpgEndTime() != null) {
                    // An end time that contains a date makes the timeline run through that day.
                    // For example, an end time tomorrow gives (tomorrow − today + 1) × 24 × 3600 =
                    // 172800 s, which is two days. Whole calendar days between the dates are counted.
                    isDateExisted = true;
                    long nexSeconds = 0;
                    // A value with a space or a colon is parsed as a date by AppUtils.convertDate;
                    // a plain number is read as epoch seconds.
                    if (item.getEpgEndTime() != null && item.getEpgEndTime().contains(" ") || item.getEpgEndTime().contains(":") || item.getEpgEndTime() == null) {
                        nexSeconds = (AppUtils.convertDate(item.getEpgEndTime()).getTime()) / 1000;
                    } else if (item.getEpgEndTime() != null) {
                        nexSeconds = Long.parseLong(item.getEpgEndTime());
                    }
                    Date nextTime = new Date(nexSeconds * 1000);
                    Date currentDate = new Date();
                    // Today's midnight is the base; seconds and milliseconds are not cleared here,
                    // and Math.round in the day count absorbs that offset.
                    currentDate.setHours(0);
                    currentDate.setMinutes(0);
                    // An end at or before today's midnight cannot raise the maximum.
                    if ((nexSeconds * 1000) > currentDate.getTime()) {
                        nextTime.setHours(0);
                        nextTime.setMinutes(0);
                        nextTime.setSeconds(0);
                        int diffDates = (int) (Math.round((nextTime.getTime() - currentDate.getTime()) / 86400000.0d) + 1) * 24 * 3600;
                        if (diffDates > mMaximumTime) {
                            mMaximumTime = diffDates;
                        }
                    }
                }
            }
        }
        return mMaximumTime;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void addChannels(MainActivity context, ArrayList<Menu> channels, LinearLayout channelslayout) {
        this.channelslayout = channelslayout;
        // mHelper is also read by the cell taps set up in addPrograms, so this method must run
        // before any cell is tapped.
        mHelper = PurchaseHelper.getInstance();
        ArrayList<Menu> itemList = getFinalChannelList(channels);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Rows use row_height, the same height given to program cells in addPrograms, so the
        // channel column and the program rows line up.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (context.getResources().getDimension(R.dimen.row_height)));
        if (AppUtils.isEmpty(itemList) || itemList.size() == 0) {
            return;
        }
        for (int i = 0; i < itemList.size(); i++) {
            // Captured by the tap listener, because the loop variable itself is not effectively
            // final.
            int index = i;
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(params);
            @SuppressLint("SetTextI18n") TextView text = new TextView(context);

            text.setLayoutParams(layoutParams);
            text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            text.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            text.setTypeface(typeface);
            text.setEllipsize(TextUtils.TruncateAt.END);
            text.setMaxLines(1);
            text.setPadding(20, 0, 0, 0);
            text.setBackground(context.getResources().getDrawable(R.drawable.img_channel_bg));
            text.setTextColor(context.getResources().getColor(R.color.white));
            // Flattened channels show the feed title when one is set; otherwise the menu title is
            // shown.
            if (isFlattend && !AppUtils.isEmpty(itemList.get(i).getFeedTitle())) {
                text.setText(itemList.get(i).getFeedTitle());
            } else {
                text.setText(itemList.get(i).getTitle());
            }
            text.setTextSize(16);

            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Programs are fetched at tap time, so the tap sees the feed as it is then.
                    ArrayList<Menu> menuArrayList = AppFeedManager.getMenus(itemList.get(index).getIdentifier());

                    Menu parentMenu = itemList.get(index);

                    if (!mHelper.isLocked(parentMenu)) {

                        //Index of the program running now, 0 by default
                        int newCurrentTime = 0;
                        long fhour = 0;
                        long currentVideoTime = 0;
                        //Check for program started i.e. isWithinRange
                        boolean isTimeRangeFound = false;
                        // Finds the first program whose window holds now, with the start inclusive
                        // and the end exclusive, and remembers its index and how many seconds it
                        // has been running.
                        for (Menu menu : menuArrayList) {
                            Item item = (Item) menu;

                            long eStartTime = AppUtils.getTimeInSeconds(item.getEpgStartTime(), false);
                            long eEndTime = AppUtils.getTimeInSeconds(item.getEpgEndTime(), false);
                            long currentDay = new Date().getTime() / 1000;
                            if (item.getEpgStartTime() != null && item.getEpgEndTime() != null && eStartTime <= currentDay && eEndTime > currentDay) {
                                isTimeRangeFound = true;
                                newCurrentTime = menuArrayList.indexOf(item);
                                //for calculate mid of landscape
                                fhour = getCurrentDate().getTime() / 1000 + maximumTime - currentDay;

                                long currentSeekPaused = AppUtils.getTimeInSeconds(item.getDuration(), true);
                                // Elapsed seconds into the current program; for example, at 10:15
                                // a program that began at 10:00 gives 900.
                                currentVideoTime = currentDay - eStartTime;
                                break;
                            }
                        }

                        // Plays only when a current program was found and it is a video Item with
                        // both times set; when no program airs now, the tap does nothing.
                        if (menuArrayList.get(newCurrentTime).getEpgStartTime() != null && menuArrayList.get(newCurrentTime).getEpgEndTime() != null
                                && !AppUtils.isEmpty(menuArrayList) && menuArrayList.size() != 0 && menuArrayList.size() >= newCurrentTime
                                && menuArrayList.get(newCurrentTime) instanceof Item
                                && menuArrayList.get(newCurrentTime).getType().equalsIgnoreCase("vid") && isTimeRangeFound) {

                            Menu menu = menuArrayList.get(newCurrentTime);
                            long mstartSeconds = 0;

                            //for calculate mid of landscape
                            if (fhour < AppUtils.getTimeInSeconds(menuArrayList.get(newCurrentTime).getDuration(), true)) {
                                mstartSeconds = fhour + (currentVideoTime) ;
                            }

                            long mendSeconds = 0;
                            if (mstartSeconds < AppUtils.getTimeInSeconds(menuArrayList.get(newCurrentTime).getDuration(), true)) {
                                mendSeconds = mstartSeconds + (currentVideoTime) ;
                            }

                            // The elapsed seconds and mendSeconds go as the last two string
                            // arguments; the other arguments are fixed values.
                            context.handleClickEvent(menu.getIdentifier(), context, menuArrayList, newCurrentTime,
                                    30, "isSave", false,
                                    false, true, null,
                                    "row_click", true, "mazIdIdentifier", false, String.valueOf(currentVideoTime),String.valueOf(mendSeconds));
                        }
                    } else {
                        CtaUtils.handleLockedItemClickMessage(context, parentMenu);
                    }
                }
            });
            linearLayout.addView(text, 0);
            // Each row is placed at position i, which keeps rows in itemList order;
            // handleChannelLayoutSize relies on this when it matches a child position to a channel
            // index.
            channelslayout.addView(linearLayout, i);
            this.mFinalChannelLayou = channelslayout;
        }
    }

    /**
     * Stores the views and channels, then builds the program rows. It needs maximumTime and
     * isFlattend from addTimeLineToEPG, the date label from addDayToEPG before the last channel is
     * reached, and mHelper from addChannels before any cell is tapped.
     */
    public void addProgramsToEPG(LinearLayout programLayout, Context context, ArrayList<Menu> channels, LinearLayout channelslayout, ImageView imgTimeIndicator) {
        this.programLayout = programLayout;
        this.context = context;
        this.channels = channels;
        this.imgTimeIndicator = imgTimeIndicator;
        this.channelslayout = channelslayout;
        addPrograms();
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n"})
    private void addPrograms() {
        programLayout.removeAllViews();
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Epoch seconds at the start of the current hour, which is the left edge of the grid.
        int currentTime = getCurrentTime();
        // This for removing all menus which does not have videos in it
        ArrayList<Menu> itemList = getFinalChannelList(channels);

        if (AppUtils.isEmpty(itemList) || itemList.size() == 0) {
            return;
        }
        for (int index = 0; index < itemList.size(); index++) {
            LinearLayout layout = (LinearLayout) ((Activity) context).getLayoutInflater().inflate(R.layout.horizontal_item, null);
            // Each channel gets its own description panel, shown and hidden by cell taps.
            RelativeLayout programdescription = (RelativeLayout) ((Activity) context).getLayoutInflater().inflate(R.layout.epg_program_item_layout, null);
            ArrayList<Menu> menuArrayList = AppFeedManager.getMenus(itemList.get(index).getIdentifier());
            // A channel with no programs adds neither a row nor a panel.
            if (AppUtils.isEmpty(menuArrayList)) {
                continue;
            }
            ArrayList<Item> menuArrayListToShow = getProgramListToShow(menuArrayList);
            //For Controlling maximum width
            long totalDurationForRow = 0;
            for (int i = 0; i < menuArrayListToShow.size(); i++) {
                long duration = 0;
                //Check maximumTime condition
                if (totalDurationForRow < maximumTime) {

                    duration = AppUtils.getTimeInSeconds(String.valueOf(menuArrayListToShow.get(i).getEpgTempDuration()), true);

                    totalDurationForRow = totalDurationForRow + duration;
                    if (totalDurationForRow > maximumTime) {
                        long diff = totalDurationForRow - maximumTime;

                        duration = duration - diff;
                    }
                }

                long startSeconds = AppUtils.getTimeInSeconds(menuArrayListToShow.get(i).getEpgStartTime(), false);
                // The start and end seconds stored on the item are what handelDescriptionUi shows
                // as the time range.
                menuArrayListToShow.get(i).setStartTime(startSeconds);

                long endsTime = AppUtils.isEmpty(menuArrayListToShow.get(i).getEpgEndTime()) ? (AppUtils.getTimeInSeconds(menuArrayListToShow.get(i).getEpgStartTime(), false) + duration) : AppUtils.getTimeInSeconds(menuArrayListToShow.get(i).getEpgEndTime(), false);
                long duration1 = endsTime - startSeconds;
                menuArrayListToShow.get(i).setEndTime(endsTime);
                // A program that ended before the current hour is not drawn.
                if ((startSeconds < currentTime) && (endsTime < currentTime)) {
                    continue;
                }
                // A later part of a session, with the same non-zero epgId as the entry before it,
                // is skipped, since getProgramListToShow already folded it into the earlier entry.
                if (i != 0 && menuArrayListToShow.get(i).getEpgId() != 0 && menuArrayListToShow.get(i - 1).getEpgId() == menuArrayListToShow.get(i).getEpgId()) {
                    continue;
                }
                FrameLayout frameLayout = new FrameLayout(context);
                frameLayout.setBackground(context.getResources().getDrawable(R.drawable.img_program_bg));
                //programs that started before the current hour are cut at the current hour
                long fduration;
                // Cuts a program that started before the current hour at that hour; for example,
                // 9:30 to 11:00 seen at 10:00 gives 5400 − 1800 = 3600 seconds.
                if (startSeconds < currentTime) {
                    long newStart = currentTime;
                    fduration = (duration1 - (newStart - startSeconds));
                } else {
                    fduration = duration1;
                }

                // The width comes from the cut duration in seconds; see getWidth.
                double d = getWidth(fduration);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (Math.round(d)), (int) (context.getResources().getDimension(R.dimen.row_height)));

                layoutParams.gravity = Gravity.LEFT;
                frameLayout.setLayoutParams(layoutParams);
                TextView textView = new TextView(context);

                textView.setLayoutParams(layoutParams1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setMaxLines(1);
                textView.setTypeface(typeface);
                textView.setPadding(10, 0, 10, 0);
                textView.setBackground(context.getResources().getDrawable(R.drawable.img_program_bg));
                textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                textView.setText(menuArrayListToShow.get(i).getTitle());
                textView.setTextColor(context.getResources().getColor(R.color.white));
                int finalI = i;

                //On Click Listener adding for session or date
                int finalIndex = index;

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<Menu> menuArrayList1 = AppFeedManager.getMenus(itemList.get(finalIndex).getIdentifier());
                        Item item = menuArrayListToShow.get(finalI);
                        Menu parentMenu = itemList.get(finalIndex);
                        // A tap on a cell whose panel is already open, recognised by the panel's
                        // tag holding this item's identifier, closes the panel through
                        // playProgram, or shows the locked message for a locked channel.
                        if ((programdescription.getVisibility() == View.VISIBLE) && !AppUtils.isEmpty(programdescription.getTag()) && programdescription.getTag().toString().equalsIgnoreCase(menuArrayListToShow.get(finalI).getIdentifier())) {

                            if (!mHelper.isLocked(parentMenu)) {
                                playProgram(item, menuArrayList1);
                            } else {
                                CtaUtils.handleLockedItemClickMessage((Activity) context, parentMenu);
                            }

                        } else {
                            // Otherwise only video cells open a panel: the panel is filled, its
                            // channel row is enlarged, every panel is hidden, and then this one is
                            // shown. The hide must come before the show, or this panel would be
                            // hidden again.
                            if (!AppUtils.isEmpty(menuArrayListToShow.get(finalI).getType()) && menuArrayListToShow.get(finalI).getType().equalsIgnoreCase("vid")) {
                                //if video is playing we are showing it's description only
                                handelDescriptionUi(menuArrayListToShow.get(finalI), programdescription, context, item, menuArrayList1);
                                handleChannelLayoutSize(finalIndex, context);

                                hideAllDescription();
                                programdescription.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
                frameLayout.addView(textView);
                layout.addView(frameLayout);
            }
            ///Set View to Main
            programLayout.addView(layout);

            //Adding Description Layout to main layout
            programLayout.addView(programdescription);
            // Reached only on the last channel's pass, after all rows exist; it keeps the area and
            // starts the indicator and the repeating task.
            if (index == itemList.size() - 1) {

                mFinalProgramLayout = programLayout;

                //Handling view our current Time And Scroll
                handleViewAsPerCurrentTime(context, mFinalProgramLayout, imgTimeIndicator);
            }
        }
    }

    /**
     * Closes every panel and returns all channel rows to the normal height.
     */
    private void playProgram(Item item, ArrayList<Menu> menuArrayList) {
        hideAllDescription();
        handleChannelHieghtHideDesc();
    }


    //Getting List of Programs to Show in EPG as per Time and Duration
    private ArrayList<Item> getProgramListToShow(ArrayList<Menu> menuArrayList) {

        ArrayList<Item> menuArrayListToShow = new ArrayList<>();
        //Gaps without program data are filled with No Data Available items
        long previousETimeForDayProgram = (System.currentTimeMillis()) / 1000;
        boolean isNonItmeAdded = false;
        Item previousProgram = null;
        long rowDuration = 0;
        for (int i = 0; i < menuArrayList.size(); i++) {
            Item currentProgram = (Item) menuArrayList.get(i);
            if (currentProgram.getEpgStartTime() != null && (currentProgram.getEpgEndTime() != null || currentProgram.getDuration() != null)) {
                // The previous entry's end, or the start of the current hour for the first
                // program, is where a gap would begin.
                long previousETime = 0;

                //Previous Program handle
                if (previousProgram != null) {
                    previousETime = getEndTime(previousProgram);
                } else {
                    Date currentDate = getCurrentDate();
                    currentDate.setHours(Integer.parseInt(getHours()));
                    previousETime = currentDate.getTime() / 1000;
                }
                //Read Current Program
                long currentSTime = getStartTime(currentProgram);
                long currentETime = getEndTime(currentProgram);

                //All code starts for inserting blank program for missing program
                //If start time of first program
                if (currentSTime > previousETimeForDayProgram && currentProgram.getEpgStartTime().contains(" ") && !isNonItmeAdded) {
                    //Insert Non Item data when there are program blank
                    Date currentDate = getCurrentDate();
                    currentDate.setHours(Integer.parseInt(getHours()));
                    menuArrayListToShow.add(getNoItemDate(currentSTime - (currentDate.getTime() / 1000), String.valueOf(currentDate), currentProgram.getEpgStartTime()));
                    previousETimeForDayProgram = currentETime;
                    isNonItmeAdded = true;
                } else if (previousETime < currentSTime) {

                    //special case need to put NODATA between Programs which don't have continues slot
                    String startTime = "";
                    if (previousProgram != null) {
                        startTime = previousProgram.getEpgEndTime();
                    } else {
                        Date currentDate = getCurrentDate();
                        currentDate.setHours(Integer.parseInt(getHours()));
                        startTime = String.valueOf(currentDate);
                    }
                    //the blank program becomes the previous program
                    previousProgram = getNoItemDate(currentSTime - previousETime, startTime, currentProgram.getEpgStartTime());
                    menuArrayListToShow.add(previousProgram);
                }

                //now we need to check seesion for the program if session present then we move on and show one program
                if (previousProgram != null && (previousProgram.getEpgId() == currentProgram.getEpgId()) && previousProgram.getEpgId() != 0) {
                    if (previousProgram != null && previousProgram.getEpgId() != 0) {

                        if ((previousProgram.getEpgId() == currentProgram.getEpgId())) {
                            rowDuration = rowDuration + AppUtils.getTimeInSeconds(currentProgram.getDuration(), true);
                            previousProgram.setEpgTempDuration(rowDuration);
                            if (!AppUtils.isEmpty(previousProgram.getEpgName()))
                                previousProgram.setTitle(previousProgram.getEpgName());

                            if (AppUtils.isEmpty(previousProgram.getEpgEndTime()) && !AppUtils.isEmpty(previousProgram.getDuration())) {
                                long prEndTimeSeconds = AppUtils.getTimeInSeconds(previousProgram.getEpgStartTime(), false) + AppUtils.getTimeInSeconds(String.valueOf(previousProgram.getEpgTempDuration()), true);
                                long currentSliderTime = AppUtils.getTimeInSeconds(String.valueOf(prEndTimeSeconds), false);
                                previousProgram.setEpgEndTime(String.valueOf(currentSliderTime));
                            } else {
                                previousProgram.setEpgEndTime(currentProgram.getEpgEndTime());
                                previousProgram.setDuration(String.valueOf(rowDuration));
                            }

                            if (!AppUtils.isEmpty(previousProgram.getEpgEndTime()) || (!AppUtils.isEmpty(previousProgram.getDuration()) && !AppUtils.isEmpty(previousProgram.getEpgStartTime()))) {
                                // Writes the merged entry back over the last position in the list.
                                menuArrayListToShow.set(menuArrayListToShow.size() - 1, previousProgram);
                            }
                        }
                    }
                } else {
                    // This starts a new program or session. rowDuration restarts at this program's
                    // duration so the sessions' totals do not run into each other.
                    currentProgram.setEpgTempDuration(AppUtils.getTimeInSeconds(currentProgram.getDuration(), true));
                    rowDuration = AppUtils.getTimeInSeconds(currentProgram.getDuration(), true);
                    //below code corrects duration values
                    if (AppUtils.isEmpty(currentProgram.getEpgEndTime()) && !AppUtils.isEmpty(currentProgram.getDuration())) {
                        currentETime = AppUtils.getTimeInSeconds(currentProgram.getEpgStartTime(), false) + AppUtils.getTimeInSeconds(currentProgram.getDuration(), true);
                        currentProgram.setEpgEndTime(String.valueOf(AppUtils.getTimeInSeconds(String.valueOf(currentETime), false)));
                    }

                    // A program with neither an end nor a duration is remembered as the previous
                    // entry but is not shown.
                    if (AppUtils.isEmpty(currentProgram.getEpgEndTime()) && (AppUtils.isEmpty(currentProgram.getDuration()) || AppUtils.isEmpty(currentProgram.getEpgStartTime())))
                        previousProgram = currentProgram;
                    else {
                        menuArrayListToShow.add(currentProgram);
                        previousProgram = currentProgram;
                        isNonItmeAdded = true;
                    }

                }
                //add last blanck day program
                {
                    // After the last input program, a placeholder fills from its end, or from
                    // today's midnight if it ended earlier, up to today's midnight plus
                    // maximumTime; for example, an end at 20:00 with maximumTime 86400 gives 14400
                    // seconds.
                    if (menuArrayList.indexOf(currentProgram) == menuArrayList.size() - 1) {
                        long mcurrentETime = 0;
                        mcurrentETime = getEndTime(currentProgram);
                        //for handling session condition for last day item
                        if (previousProgram != null && (previousProgram.getEpgId() == currentProgram.getEpgId()) && currentProgram.getEpgId() != 0) {
                            mcurrentETime = AppUtils.getTimeInSeconds(menuArrayListToShow.get(menuArrayListToShow.size() - 1).getEpgEndTime(), false);

                        }

                        long startTime = ((getCurrentDate().getTime()) / 1000);

                        if (mcurrentETime < startTime) {
                            mcurrentETime = startTime;
                        }
                        long endTime = ((getCurrentDate().getTime()) / 1000) + maximumTime;
                        if (endTime > mcurrentETime) {
                            Item item = getNoItemDate(endTime - mcurrentETime, String.valueOf(mcurrentETime), String.valueOf(endTime));
                            menuArrayListToShow.add(item);
                        }
                    }
                }
            } else {
                //add last blanck data program   .... for this case it is needed that current program is not inserted hence we are stoping after adding last program
                if (menuArrayList.indexOf(currentProgram) == menuArrayList.size() - 1) {
                    long mcurrentSTime = 0;
                    mcurrentSTime = getEndTime(currentProgram);
                    long endTime = getCurrentDate().getTime() / 1000 + maximumTime;
                    if (menuArrayListToShow.size() == 0) {
                        mcurrentSTime = getCurrentDate().getTime() / 1000;
                    }
                    if (endTime > mcurrentSTime) {
                        Item item = getNoItemDate(endTime - mcurrentSTime, String.valueOf(mcurrentSTime), String.valueOf(endTime));
                        menuArrayListToShow.add(item);
                    }
                }
            }
        }

        return menuArrayListToShow;
    }

    //No Item Data
    private Item getNoItemDate(long durationInMinutes, String start, String end) {
        Item item = new Item();
        item.setTitle(context.getResources().getString(R.string.no_program_data_available));
        item.setEpgStartTime(start);
        item.setEpgEndTime(end);
        item.setEpgTempDuration(durationInMinutes);
        item.setSummary("");
        item.setContentUrl("");
        item.setDuration(String.valueOf(durationInMinutes));
        return item;
    }

    //Getting Current Date
    private Date getCurrentDate() {
        Date currentDate = new Date();
        currentDate.setHours(0);
        currentDate.setSeconds(0);
        currentDate.setMinutes(0);
        return currentDate;
    }

    //InCase End Time have Date
    private long getEndTime(Item item) {
        long mcurrentETime = 0;
        if (!(item.getEpgEndTime() != null && !item.getEpgEndTime().contains(" ") && !item.getEpgEndTime().contains(":"))) {
            Date previousETime = AppUtils.convertDate(item.getEpgEndTime());
            mcurrentETime = (previousETime.getTime() / 1000);
        } else {
            mcurrentETime = Long.parseLong(item.getEpgEndTime());
        }
        return mcurrentETime;
    }

    //InCase Start Time have Date
    private long getStartTime(Item item) {
        long mcurrentETime = 0;
        if (!(!item.getEpgStartTime().contains(" ") && !item.getEpgStartTime().contains(":"))) {
            Date nextTime = AppUtils.convertDate(item.getEpgStartTime());
            mcurrentETime = (nextTime.getTime() / 1000);
        } else {
            mcurrentETime = Long.parseLong(item.getEpgStartTime());
        }
        return mcurrentETime;
    }
    /**
     * Epoch seconds at the start of the current hour, cast to int; for example, 10:37:12 gives
     * today at 10:00:00.
     */
    private int getCurrentTime() {
        int hours = Integer.parseInt(getHours());
        Date currentTime = new Date();
        currentTime.setHours(hours);
        currentTime.setMinutes(0);
        currentTime.setSeconds(0);
        return (int) (currentTime.getTime() / 1000);
    }

    //Calculate Width
    private double getWidth(float durationInMinutes) {
        float width = 500;
        width = (width * durationInMinutes);
        double cWidth = (double) (width) / (AppConfig.EPG_HEADER_TIME * 60);

        return cWidth;
    }


    //Getting Image height and width
    private PointF getImageDimen(Boolean isLandscape) {
        PointF mPoints = new PointF();
        if (isLandscape) {
            mPoints.x = LANDSCAPE_WIDTH;
            mPoints.y = LANDSCAPE_HEIGHT;
        } else {
            mPoints.x = PORTRAIT_WIDTH;
            mPoints.y = PORTRAIT_HEIGHT;
        }
        return mPoints;
    }

    //  Set Date into Description view
    private void handelDescriptionUi(Item item, RelativeLayout programdescription, Context context, Item itemClick, ArrayList<Menu> menuArrayList1) {

        mProgramDescription = programdescription;
        programdescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Check for program started i.e. isWithinRange
                boolean isTimeRangeFound = false;
                long currentVideoTime = 0, fhour = 0;
                int newCurrentTime = 0;
                for (Menu menu : menuArrayList1) {
                    Item item = (Item) menu;

                    long eStartTime = AppUtils.getTimeInSeconds(item.getEpgStartTime(), false);
                    long eEndTime = AppUtils.getTimeInSeconds(item.getEpgEndTime(), false);
                    long currentDay = new Date().getTime() / 1000;
                    if (item.getEpgStartTime() != null && item.getEpgEndTime() != null && eStartTime <= currentDay && eEndTime > currentDay) {
                        isTimeRangeFound = true;
                        newCurrentTime = menuArrayList1.indexOf(item);
                        //for calculate mid of landscape
                        currentVideoTime = currentDay - eStartTime;
                        fhour = getCurrentDate().getTime() / 1000 + maximumTime - currentDay;
                        break;
                    }
                }

                if ((menuArrayList1.get(newCurrentTime).getEpgStartTime() != null && menuArrayList1.get(newCurrentTime).getEpgEndTime() != null)  && (!AppUtils.isEmpty(menuArrayList1)) && (menuArrayList1.size() >= newCurrentTime) && (menuArrayList1.get(newCurrentTime) instanceof Item)) {

                    // Unlike the channel-row tap, playing here also requires the program airing
                    // now to be the one this panel shows.
                    if ((menuArrayList1.get(newCurrentTime).getType().equalsIgnoreCase("vid")) && (isTimeRangeFound) && (menuArrayList1.get(newCurrentTime).getIdentifier().equalsIgnoreCase(itemClick.getIdentifier()))) {

                        Menu menu = menuArrayList1.get(newCurrentTime);
                        long mstartSeconds = 0;

                        //for calculate mid of landscape
                        if (fhour < AppUtils.getTimeInSeconds(menuArrayList1.get(newCurrentTime).getDuration(), true)) {
                            mstartSeconds = fhour + (currentVideoTime);
                        }

                        long mendSeconds = 0;
                        if (mstartSeconds < AppUtils.getTimeInSeconds(menuArrayList1.get(newCurrentTime).getDuration(), true)) {
                            mendSeconds = mstartSeconds + (currentVideoTime);
                        }

                        ((MainActivity) context).handleClickEvent(menu.getIdentifier(), (Activity) context, menuArrayList1, newCurrentTime,
                                30, "isSave", false,
                                false, true, null,
                                "row_click", true, "mazIdIdentifier", false, String.valueOf(currentVideoTime), String.valueOf(mendSeconds));
                    }
                }
            }
        });
        TextView tvProgramTitle = programdescription.findViewById(R.id.tv_program_title);
        TextView tvProgramTime = programdescription.findViewById(R.id.tv_program_time);
        TextView tvProgramDescription = programdescription.findViewById(R.id.tv_program_desc);
        MazCardView programImageView = programdescription.findViewById(R.id.img_program);

        ViewGroup.LayoutParams params = programImageView.getLayoutParams();

        // The portrait size, 85 by 85 dp, is the one used here.
        PointF imageDimen = getImageDimen(false);
        params.width = (int) (AppUtils.dipToPixels(context, imageDimen.x));
        params.height = (int) (AppUtils.dipToPixels(context, imageDimen.y));
        programImageView.setLayoutParams(params);

        // Uses the end seconds stored by addPrograms; an end of 00:00 is shown as 24:00, so a
        // program that runs to midnight reads, for example, 23:00-24:00.
        String epgEndTime = getTime(item.getEndTime());
        if (epgEndTime.equals("00:00")) {
            epgEndTime = "24:00";
        }
        programdescription.setTag(item.getIdentifier());
        tvProgramTime.setText(getTime(item.getStartTime()) + "-" + epgEndTime);

        if (!AppUtils.isEmpty(item.getSummary())) {
            Spanned htmlText;
            String mHtmltext = item.getSummary();
            // FROM_HTML_MODE_LEGACY is used on API 24 and above, and the one-argument form before
            // that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                htmlText = Html.fromHtml(mHtmltext, Html.FROM_HTML_MODE_LEGACY);
            } else {
                htmlText = Html.fromHtml(mHtmltext);
            }
            tvProgramDescription.setEllipsize(TextUtils.TruncateAt.END);
            tvProgramDescription.setText(htmlText);
        } else {
            tvProgramDescription.setText("");
        }
        tvProgramTitle.setText(item.getTitle());
        tvProgramTitle.setTypeface(FontManger.getTypeface(FontManger.getPrimaryFontName(context)));
        tvProgramTime.setTypeface(typeface);

        programdescription.setBackground(context.getResources().getDrawable(R.drawable.img_preview_bg));
        // A video with an image shows it; a video without one, or an item with no type, hides the
        // image view; any other type leaves the view's visibility as it was.
        if (!AppUtils.isEmpty(item) && !AppUtils.isEmpty(item.getImage()) && (item.getType().equalsIgnoreCase("vid"))) {
            programImageView.setData(item, imageDimen);
            programImageView.setVisibility(View.VISIBLE);
        } else if (AppUtils.isEmpty(item.getType()) || item.getType().equalsIgnoreCase("vid")) {
            programImageView.setVisibility(View.GONE);
        }
        // The panel's left margin is EpgLayoutFragment.scrolX, read at the moment the panel is
        // filled.
        int scrollX= EpgLayoutFragment.scrolX;
        LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(
                (int) context.getResources().getDimension(R.dimen.dp468),
                (int)  context.getResources().getDimension(R.dimen.dp142));

        layoutParams.setMargins(scrollX, 0, 0, 0);
            mProgramDescription.setLayoutParams(layoutParams);
        ViewTreeObserver vto = tvProgramDescription.getViewTreeObserver();
        // Runs once after the next layout and then removes itself: text whose line height is 65 px
        // or more gets one line, and other text gets three.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (tvProgramDescription.getLineHeight() >= 65) {
                    tvProgramDescription.setMaxLines(1);
                } else {
                    tvProgramDescription.setMaxLines(3);
                }
                ViewTreeObserver obs = tvProgramDescription.getViewTreeObserver();

                obs.removeGlobalOnLayoutListener(this);
            }
        });
        // if video is running than show pause button else remove pause button
        boolean isTimeRangeFound = false;
        int newCurrentTime = 0;
        long currentDay = new Date().getTime() / 1000;
        for (Menu menu : menuArrayList1) {
            Item item1 = (Item) menu;

            long eStartTime = AppUtils.getTimeInSeconds(item1.getEpgStartTime(), false);
            long eEndTime = AppUtils.getTimeInSeconds(item1.getEpgEndTime(), false);

            if (item1.getEpgStartTime() != null && item1.getEpgEndTime() != null && eStartTime <= currentDay && eEndTime > currentDay) {
                isTimeRangeFound = true;
                newCurrentTime = menuArrayList1.indexOf(item1);
                break;
            }
        }

        if ((menuArrayList1.get(newCurrentTime).getEpgStartTime() != null && menuArrayList1.get(newCurrentTime).getEpgEndTime() != null) && (!AppUtils.isEmpty(menuArrayList1)) && (menuArrayList1.size() >= newCurrentTime) && (menuArrayList1.get(newCurrentTime) instanceof Item)) {

            if ((menuArrayList1.get(newCurrentTime).getType().equalsIgnoreCase("vid")) && (isTimeRangeFound) && (menuArrayList1.get(newCurrentTime).getIdentifier().equalsIgnoreCase(itemClick.getIdentifier()))) {
                programImageView.getIvCoverPlayVideo().setVisibility(View.VISIBLE);
            }else{
                programImageView.getIvCoverPlayVideo().setVisibility(View.GONE);
            }
        }else{
            programImageView.getIvCoverPlayVideo().setVisibility(View.GONE);
        }
    }

    //Height Handling For All Rows
    private void handleChannelLayoutSize(int index, Context context) {
        int count = mFinalChannelLayou.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = (View) mFinalChannelLayou.getChildAt(i);
            LinearLayout.LayoutParams params;
            if (i == index) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (context.getResources().getDimension(R.dimen.expanded_row_height)));
                params.gravity = Gravity.CENTER;
                child.setLayoutParams(params);
            } else {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (context.getResources().getDimension(R.dimen.row_height)));
                params.gravity = Gravity.CENTER;
                child.setLayoutParams(params);
            }
        }
    }
    /**
     * Returns every channel row to the normal height, for use when all panels close.
     */
    private void handleChannelHieghtHideDesc() {
        int count = mFinalChannelLayou.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mFinalChannelLayou.getChildAt(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (context.getResources().getDimension(R.dimen.row_height)));
            params.gravity = Gravity.CENTER;
            child.setLayoutParams(params);
        }
    }

    //For Hiding all Description views
    private void hideAllDescription() {
        int count = mFinalProgramLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View childAt = mFinalProgramLayout.getChildAt(i);
            if (childAt.getId() == R.id.program_description_layout) {
                childAt.setVisibility(View.GONE);
            }
        }
    }

    //Getting Current Day in EPG
    public void addDayToEPG(LinearLayout channelsLayout, Context context) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (context.getResources().getDimension(R.dimen.dp70)));
        TextView textView = new TextView(context);
        textView.setLayoutParams(layoutParams);
        textView.setText(getCurrentDay());
        textView.setTypeface(this.typeface);
        textView.setGravity(Gravity.CENTER);
        textView.setBackground(context.getResources().getDrawable(R.drawable.img_timeline_bg));
        textView.setTextColor(context.getResources().getColor(R.color.day_text_color));
        textView.setTextSize(16);
        mCurrentTimeView = textView;
        channelsLayout.addView(textView, 0);
    }


    /**
     * Runs every 10 seconds once started. When the minute has moved past the last one seen, or the
     * minute is 0, it moves the indicator. When the hour grows, or the clock reaches hour 0 from
     * another hour, it rebuilds the header and the program rows. It refreshes the date label on
     * every tick.
     */
    Runnable repeatativeTaskRunnable = new Runnable() {
        @Override
        public void run() {
            try {

                int currenthours = Integer.parseInt(getHours());
                int currentMinutes = Integer.parseInt(getMinutes());

                // The currentMinutes == 0 test covers the wrap after minute 59, where the minute
                // would never be greater; the indicator is then moved on every tick during that
                // minute.
                if ((currentMinutes > minutes) || currentMinutes == 0) {
                    if (imgTimeIndicator != null) {
                        FrameLayout.LayoutParams layoutParamsIndicator = new FrameLayout.LayoutParams(new FrameLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.dp40), (int) context.getResources().getDimension(R.dimen.dp70)));
                        minutes = currentMinutes;
                        layoutParamsIndicator.setMargins((int) (getScrollToTime(context).doubleValue()), 0, 0, 0);
                        imgTimeIndicator.setLayoutParams(layoutParamsIndicator);
                    }
                }

                // A rebuild calls addPrograms, which on its last channel goes through
                // handleViewAsPerCurrentTime and startHandler and runs this task again straight
                // away; by then hours equals the current hour, so that nested run does not rebuild
                // again.
                if (currenthours > hours) {
                    hours = currenthours;
                    addTimeLine();
                    addPrograms();
                }
                // At midnight the hour drops to 0, so the check above fails. This branch rebuilds
                // instead, and handleViewAsPerCurrentTime, reached from addPrograms, sets hours to
                // 0 so the rebuild happens once.
                if (currenthours == 0 && hours != 0) {
                    addTimeLine();
                    addPrograms();
                }
                mCurrentTimeView.setText(getCurrentDay());
            }finally {
                // Runs even if the body throws; removing any pending tick before posting keeps a
                // single tick queued, including after a nested run caused by a rebuild.
                taskHandler.removeCallbacks(repeatativeTaskRunnable);
                taskHandler.postDelayed(repeatativeTaskRunnable, 10000);
            }
        }
    };

    //Getting Current Time From HorizontalScroll View And Move To Current Time Position
    @SuppressLint("SetTextI18n")
    public void handleViewAsPerCurrentTime(Context context, LinearLayout horizontalScrollView, ImageView imgTimeIndicator) {
        this.context = context;
        this.horizontalScrollView = horizontalScrollView;
        this.imgTimeIndicator = imgTimeIndicator;

        hours = Integer.parseInt(getHours());
        minutes = Integer.parseInt(getMinutes());

        FrameLayout.LayoutParams layoutParamsIndicator = new FrameLayout.LayoutParams(new FrameLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.dp40), (int) context.getResources().getDimension(R.dimen.dp70)));

        layoutParamsIndicator.setMargins((int) (getScrollToTime(context).doubleValue()), 0, 0, 0);
        imgTimeIndicator.setLayoutParams(layoutParamsIndicator);

        mCurrentTimeView.setText(getCurrentDay());
        startHandler();
    }

    public void startHandler()
    {

        // Running the task once posts the next tick, so any pending tick is removed first to
        // stop a second loop from starting.
        taskHandler.removeCallbacks(repeatativeTaskRunnable);
        repeatativeTaskRunnable.run();
    }

    /**
     * Cancels the pending tick; because ticks are posted only from the task's own run, nothing
     * runs again until startHandler or handleViewAsPerCurrentTime is called.
     */
    public void stopHandler()
    {
        taskHandler.removeCallbacks(repeatativeTaskRunnable);
    }
    //Getting Current Day And Time
    public String getCurrentDay() {
        DateFormat dateFormat = new SimpleDateFormat("MMM dd, HH:mm");
        Date date = new Date(System.currentTimeMillis());
        String currentTime = dateFormat.format(date);
        return currentTime;
    }

    private String getSeconds() {
        Date currentTime = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("ss", Locale.getDefault());
        String min = dateFormat.format(currentTime);
        return min;
    }

    //Getting Current Hours
    private String getHours() {
        Date currentTime = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH", Locale.getDefault());
        String hours = dateFormat.format(currentTime);
        return hours;
    }

    //Getting Current Minutes
    private String getMinutes() {
        Date currentTime = new Date();
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("mm", Locale.getDefault());
        String min = dateFormat1.format(currentTime);
        return min;
    }

    //HH:mm
    public String getTime(long time) {
        Date date = new Date(time * 1000);
        String hour = String.format("%02d", date.getHours());
        String min = String.format("%02d", date.getMinutes());

        return (hour + ":" + min);
    }

    //Handling Play Time
    private long getPlayTime(long endTime) {
        return (endTime * 1000);
    }

    /**
     * Gives the indicator's left margin in px within the first 500-px header label. Minutes 0 to 2
     * are moved 2 minutes later and minutes 55 to 59 moved 5 earlier. Because 500 / 300 is integer
     * division, pxPerMinute is 1.0 and the result is 500 × minutes / 60 − 60. For example, minute
     * 30 gives 250 − 60 = 190, and minute 1 becomes 3, giving 25 − 60 = −35.
     */
    public Double getScrollToTime(Context context) {
        //Changes for Exact scroll time
        String minutes = getMinutes();
        int min = Integer.parseInt(minutes);
        if (min <= 2) {
            minutes = String.valueOf(min + 2);
        }
        if (min >= 55) {
            minutes = String.valueOf(Integer.parseInt(minutes) - 5);
        }

        int screenWidth;
        screenWidth = (int) 500;
        int cHour = 20;
        double pxPerMinute = (double) (screenWidth / 300);
        float fMinutes = Float.parseFloat(minutes);
        double range = ((double) (screenWidth * fMinutes) / 60.0d);
        double scrollTime = range - (pxPerMinute * (double) cHour * 3.0d);
        return scrollTime;
    }
}
