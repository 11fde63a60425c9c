/*
 * Fragment that builds an electronic program guide for one menu: it reads the menu and its
 * view-pager position from its arguments, loads the menus that share the same parent from
 * AppFeedManager, and has EPGViewUtils fill the timeline, day, channel and program layouts. A
 * gesture detector records the horizontal scroll direction, and the scroll listener reads that
 * flag to keep the shared program description panel at the visible left edge. The EPGViewUtils
 * handler runs from onResume until onDestroy.
 */
package core2.maz.com.core2.features.epg;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.ui.activities.MainActivity;

import java.util.ArrayList;

public class EpgLayoutFragment extends Fragment implements DialogInterface.OnDismissListener, View.OnClickListener, View.OnTouchListener {

    /**
     * Static, so it holds the horizontal scroll offset of whichever instance scrolled last; only
     * the scroll-change listener writes it.
     */
    public static int scrolX;
    public boolean isVisibleToUser = false;
    public int sectionIdentifier;
    public String title;
    HorizontalScrollView horizontalScrollView;
    LinearLayout dayLayout;
    ImageView imgTimeIndicator;
    RelativeLayout programDescriptionLayout;
    public Menu menu;
    private LinearLayout channelsLayout;
    private LinearLayout programsLayout;
    private LinearLayout timeLineLayout;
    private ScrollView scrollView;
    private RelativeLayout progressLayout;
    private FragmentManager fragmentManager;
    private ArrayList<Menu> mSectionList;
    private GestureDetector mGestureDetector;
    private Menu parent;
    private ArrayList<Menu> menus = new ArrayList<>();
    EPGViewUtils epgViewUtils = null;
    /**
     * Written by the gesture listener's onScroll and read by the scroll-change listener to decide
     * whether to move the description panel.
     */
    boolean isScrollingTowardsLeft = false;
    private PurchaseHelper mPurchaseHelper;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.epg_frag_layout, container, false);

        // The arguments must hold a serializable "menu"; without one, menu is null and the lookup
        // below throws.
        menu = (Menu) getArguments().getSerializable("menu");
        epgViewUtils = new EPGViewUtils(menu);
        sectionIdentifier = getArguments().getInt("section_identifier");
        // When no parent is found, menus stays the empty list from its field initializer, so the
        // guide is built with no channels.
        parent = AppFeedManager.getItem(menu.getIdentifier());
        if (parent != null)
            menus = AppFeedManager.getMenus(parent.getIdentifier());
        // The title is applied only if it was set on the instance before the view was created.
        if (title != null && getActivity() != null) {
            ((MainActivity) getActivity()).setTitle(title, sectionIdentifier);
        }
        horizontalScrollView = layout.findViewById(R.id.horizontalScrollView);
        channelsLayout = layout.findViewById(R.id.channels_layout);
        programsLayout = layout.findViewById(R.id.programs_vertical_layout);
        timeLineLayout = layout.findViewById(R.id.timeline_layout);
        progressLayout = layout.findViewById(R.id.progress_layout);
        dayLayout = layout.findViewById(R.id.dayLayout);
        scrollView = layout.findViewById(R.id.scroll_view);
        imgTimeIndicator = layout.findViewById(R.id.time_indicator);
        ArrayList<Menu> servicelist = new ArrayList<>();
        servicelist.add(parent);
        populateEPGView(menus);
        mGestureDetector = new GestureDetector(getActivity(), simpleOnGestureListener);
        // Touches on the guide feed the gesture detector; onScroll returns false, so scrolling is
        // not consumed and the view still moves.
        horizontalScrollView.setOnTouchListener(this::onTouch);
        // setOnScrollChangeListener exists only from API 23, so on older devices scrolX is not
        // updated and the panel is not repositioned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            horizontalScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    EpgLayoutFragment.scrolX = scrollX;

                    // The description panel is a static view on EPGViewUtils and is read here only
                    // after a null check.
                    if (EPGViewUtils.mProgramDescription != null) {
                        int left = EPGViewUtils.mProgramDescription.getLeft();

                        // keep the program description pinned to the visible left edge
                        if (EPGViewUtils.mProgramDescription.getVisibility() == View.GONE ||
                                (!isScrollingTowardsLeft && left > scrollX)) {
                            // The panel keeps a fixed dp468 by dp142 size; only its left margin
                            // follows scrollX.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams((int) getActivity().getResources().getDimension(R.dimen.dp468), (int) (getActivity().getResources().getDimension
                                    (R.dimen.dp142))));
                            params.setMargins(scrollX, 0, 0, 0);
                            EPGViewUtils.mProgramDescription.setLayoutParams(params);
                        }
                    }

                }
            });
        }


        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Stops the handler that onResume started.
        epgViewUtils.stopHandler();
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Timeline and day header come first, then channel rows and program rows; programs are given
     * the channel layout and time indicator as well.
     */
    public void populateEPGView(ArrayList<Menu> epgenus) {
        addTimelinetoEpg(epgenus);
        addDayToEPG();
        addChannelsToEpg(epgenus);
        addProgramsToEPG(epgenus);

    }

    public void addDayToEPG() {
        epgViewUtils.addDayToEPG(dayLayout, getActivity());
    }

    public void addProgramsToEPG(ArrayList<Menu> epgenus) {
        epgViewUtils.addProgramsToEPG(programsLayout, getActivity(), epgenus, channelsLayout, imgTimeIndicator);
    }

    public void addTimelinetoEpg(ArrayList<Menu> epgenus) {
        epgViewUtils.addTimeLineToEPG(timeLineLayout, getActivity(), menus);
    }

    public void addChannelsToEpg(ArrayList<Menu> epgenus) {
        epgViewUtils.addChannels((MainActivity) getActivity(), epgenus, channelsLayout);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }

    }

    /**
     * Hides the banner for this pager position and restarts the EPG handler each time the fragment
     * resumes.
     */
    public void onResume() {
        ((MainActivity) getActivity()).hideBanner(sectionIdentifier);

        epgViewUtils.startHandler();
        super.onResume();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * A simple on gesture listener that records whether the EPG is being scrolled towards the left
     */
    private GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The first event can be null, in which case the direction is reset to not-left.
            if (e1 != null && e2 != null) {
                // A finger that went down at x 400 and is now at x 250 has moved left, so the flag
                // becomes true.
                if (e1.getX() > e2.getX())
                    isScrollingTowardsLeft = true;
                else
                    isScrollingTowardsLeft = false;
            } else {
                isScrollingTowardsLeft = false;

            }
            return false;
        }
    };
}
