/*
 * Shows a parent feed's child menus as swipeable pages inside a tab of a parent fragment.
 * onCreateView reads the list and the parent id from the arguments and prefers the parent's
 * current menus from AppFeedManager. It then either builds the adapter or, when there are no menus
 * but a parent exists, starts a pull-to-refresh whose callback reloads the menus and rebuilds the
 * adapter. onResume registers a local "update_ui" receiver (removed in onPause), reattaches the
 * adapter at lastPos, and updates MainActivity's screen log, back button, toolbar, banner and
 * call-to-action. The adapter's map of live page fragments lets the progress, save and
 * default-section callbacks reach the page on screen.
 */
package core2.maz.com.core2.ui.themes.detail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.defaultsection.DefaultSectionCallback;
import core2.maz.com.core2.features.defaultsection.DefaultSectionUtils;
import core2.maz.com.core2.features.feedrefresh.MazSwipeRefreshLayout;
import core2.maz.com.core2.features.feedrefresh.PullToRefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.fragments.ParentBaseFragment;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;

/**
 * Fragment class to show feed items in viewpager format.
 */
public class DetailViewFragment extends ParentBaseFragment implements ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener, DefaultSectionCallback {
    private ViewPager viewPager;
    private ImageView iv_up_arrow;
    /**
     * Copied from the parent BaseFragment or SaveFragment and left at 0 for any other parent. It
     * is compared with the activity pager's current page in setScrollableFlags and passed to every
     * MainActivity call and to the adapter.
     */
    private int sectionIdentifier;
    private DetailViewFragmentAdapter detailViewFragmentAdapter = null;
    /**
     * When this or mazIdFeedTypeSave is true, getDisplayedItems returns null.
     */
    private boolean isComingFromSave;
    /**
     * Replaced from the arguments, AppFeedManager, the refresh callback and the update receiver.
     * setAdapter and refreshAdapter strip ads before handing it to an adapter, so the list and the
     * pager stay index-aligned.
     */
    private ArrayList<Menu> menus;
    private MazSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the "parentId" argument. It is used to look up the item for the MazId checks and is
     * passed to each adapter.
     */
    private String mazIdIdentifier;
    private boolean mazIdFeedTypeSave;
    private RefreshFeed refreshFeed;
    public boolean isDefault=false;
    //To hold the parent view.
    private Menu parent = null;
    /**
     * Page index stored on every scroll-state change and restored by refreshAdapter. Starts at
     * page 0.
     */
    private int lastPos = 0;
    private TextView textNoItem;

    /**
     * To create view at very start.
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detail_view_layout, container, false);
        if (getParentFragment() instanceof BaseFragment) {
            sectionIdentifier = ((BaseFragment) getParentFragment()).sectionIdentifier;
        } else if (getParentFragment() instanceof SaveFragment) {
            sectionIdentifier = ((SaveFragment) getParentFragment()).sectionIdentifier;
        }
        // The "list" argument is only a fallback: if an item exists for "parentId", the next lines
        // replace it with that parent's menus from AppFeedManager.
        menus = (ArrayList<Menu>) getArguments().getSerializable("list");
        mazIdIdentifier = getArguments().getString("parentId");
        parent = AppFeedManager.getItem(getArguments().getString("parentId"));
        isComingFromSave = getArguments().getBoolean("isComingFromSave", false);
        if (parent != null) {
            menus = AppFeedManager.getMenus(parent.getIdentifier());
        }
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        swipeRefreshLayout = (MazSwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        iv_up_arrow = (ImageView) view.findViewById(R.id.iv_up_arrow);
        textNoItem = (TextView) view.findViewById(R.id.textNoItem);

        swipeRefreshLayout.setOnRefreshListener(this);
        viewPager.addOnPageChangeListener(this);
        //Disable pull to refresh initially.
        swipeRefreshLayout.setEnabled(false);

        // Evaluated once here, so a later change to the item's type is not seen by
        // getDisplayedItems.
        mazIdFeedTypeSave = MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier));
        //For comming from save and mazIdFeedTypeSave will never go to refresh feed screen.
        refreshFeed = new RefreshFeed() {
            @Override
            public void finishRefresh(Menu currentFeed) {
                // Stops the spinner and disables pull-to-refresh again. Menus are reloaded and the
                // adapter rebuilt only for a non-null feed with a non-empty identifier; otherwise
                // the old pages stay.
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(false);
                }
                if (currentFeed != null && !TextUtils.isEmpty(currentFeed.getIdentifier())) {
                    menus = AppFeedManager.getMenus(currentFeed.getIdentifier());
                    setAdapter();

                }

            }
        };
        // Needs both a parent fragment and its activity, because the toolbar belongs to
        // MainActivity.
        if (getParentFragment() != null && getParentFragment().getActivity() != null) {
            ((MainActivity) getParentFragment().getActivity()).expandToolbar(sectionIdentifier);
        }
        // To Enable Scrolling
        if (getActivity() != null) {
            setScrollableFlags();
            fixedCoordinatorLayout();
        }
        // handleArrowUpVisibility(true) hides the arrow, so a null or empty list shows no arrow.
        if (AppUtils.isEmpty(menus)) {
            handleArrowUpVisibility(true);
        }
        if (menus != null && !menus.isEmpty()) {
            // A single page is already the last page, so the arrow is hidden. With 3 menus it
            // stays visible until onPageSelected reaches index 2.
            handleArrowUpVisibility(menus.size() == 1);
            // Replaces the argument-based parent with the parent of the first menu, which
            // onRefresh and getDisplayedItems then use.
            parent = AppFeedManager.getParent(menus.get(0).getIdentifier());
            setAdapter();

        } else if (parent != null) {
            // Posted to the view's queue so the spinner and the refresh start only after the view
            // returned below is attached. This branch runs only when there are no menus but a
            // parent is known.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                    onRefresh();
                }
            });

        }
        return view;
    }


    /**
     * Acts only when the activity's pager shows this section. For example, with sectionIdentifier
     * 2 and the activity pager on page 2, the toolbar gets scroll|enterAlways, so it scrolls away
     * and comes back on any downward scroll. On page 1 nothing changes.
     */
    public void setScrollableFlags() {
        AppBarLayout appBar = (AppBarLayout) getActivity().findViewById(R.id.appBar);
        Toolbar tool = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ViewPager vPager = getActivity().findViewById(R.id.viewpager);
        if (vPager.getCurrentItem() == sectionIdentifier) {
            AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) tool.getLayoutParams();
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            tool.setLayoutParams(layoutParams);
            appBar.requestLayout();
        }
    }

    /**
     * Installs a fresh AppBarLayout.Behavior on the app bar and reads it back to add a drag
     * callback that always allows dragging. The app bar can then be dragged by touch even when the
     * content does not scroll.
     */
    public void fixedCoordinatorLayout() {
        AppBarLayout appBar = (AppBarLayout) getActivity().findViewById(R.id.appBar);
        CoordinatorLayout.LayoutParams coordinatorLayoutParams = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
        coordinatorLayoutParams.setBehavior(new AppBarLayout.Behavior());
        appBar.requestLayout();

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
        AppBarLayout.Behavior appBarLayoutBehaviour = (AppBarLayout.Behavior) params.getBehavior();
        appBarLayoutBehaviour.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                return true;
            }
        });
    }

    @Override
    public void onPause() {
        // Paired with the registration in onResume, so uiUpdateReceiver only changes the pages
        // while the fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(uiUpdateReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(uiUpdateReceiver, new IntentFilter("update_ui"));

        if (getActivity() != null) {
            setScrollableFlags();
            fixedCoordinatorLayout();

        }

        // notifyAdapter runs first, then refreshAdapter attaches the adapter if the pager lacks it and
        // restores lastPos, the page saved on the last scroll-state change.
        notifyAdapter();
        refreshAdapter();
        super.onResume();
        // Screen logging needs a known parent and is skipped when it is null.
        if (parent != null && getParentFragment() != null && getParentFragment().getActivity() != null) {
            ((MainActivity) getParentFragment().getActivity()).screenLogEvent(parent, sectionIdentifier);
        }

        if (getParentFragment() != null && getParentFragment().getActivity() != null) {
            // The back button is left alone for MazId feed items.
            if (MazIdUtils.isMazIdFeedType(AppFeedManager.getItem(mazIdIdentifier), false) == false) {
                ((MainActivity) getParentFragment().getActivity()).handleBackButton(sectionIdentifier, this.menus);
            }
            ((MainActivity) getParentFragment().getActivity()).expandToolbar(sectionIdentifier);
        }

        if (menus != null && !menus.isEmpty()) {
            // True when the first entry's type is not "menu", i.e. the pages are feed items rather
            // than sub-menus.
            boolean isThirdPartyFeed = isFeedOpen(menus);
            // The feed-opened event is logged only while no metering category info is stored.
            if (isThirdPartyFeed && TextUtils.isEmpty(PersistentManager.getMparticleMeteringCategoryInfo()) && getParentFragment() != null && getParentFragment().getActivity() != null) {
                ((MainActivity) getParentFragment().getActivity()).logFeedOpenedEvent(parent, sectionIdentifier);
            }
            if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                ((MainActivity) getParentFragment().getActivity()).hideBanner(sectionIdentifier);
            }
            // Only the first entry that is not a header or an ad decides the call-to-action, and
            // the method returns after it. For [header, article A, article B], the header is
            // skipped and A is not a menu/pdf/apdf, so handleCta gets A's parent.
            for (Menu menu : menus) {
                if ("header".equalsIgnoreCase(menu.getType()) || "ad".equalsIgnoreCase(menu.getType())) {
                    continue;
                }
                if ("menu".equalsIgnoreCase(menu.getType()) || "pdf".equalsIgnoreCase(menu.getType()) || "apdf".equalsIgnoreCase(menu.getType())) {
                    // For menu, pdf and apdf lists the call-to-action follows the page on screen,
                    // indexed into menus by the pager position.
                    Menu currentMenu = menus.get(viewPager.getCurrentItem());
                    if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                        ((MainActivity) getParentFragment().getActivity()).handleCta(currentMenu, sectionIdentifier, false, false);
                    }
                } else {
                    Menu parent = AppFeedManager.getParent(menu.getIdentifier());
                    if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                        ((MainActivity) getParentFragment().getActivity()).handleCta(parent, sectionIdentifier, false, false);
                    }
                }
                return;
            }

        }

    }


    //*****************************************  View Pager Callback Methods *****************************************


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    //This method will be invoked when a new page becomes selected.
    @Override
    public void onPageSelected(int position) {
        // Hides the arrow on the last page and shows it elsewhere. With 3 menus, position 2 hides
        // it and position 0 shows it.
        if (!AppUtils.isEmpty(menus))
            handleArrowUpVisibility(position == menus.size() - 1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Runs on every state change (dragging, settling, idle), so the shared static and lastPos
        // track the page the pager reports at each step.
        AppConstants.currentDetailItemPosition = viewPager.getCurrentItem();
        lastPos = viewPager.getCurrentItem();
        //If there is a first item then get its layout type.
        for (Menu menu : menus) {
            if ("header".equalsIgnoreCase(menu.getType()) || "ad".equalsIgnoreCase(menu.getType())) {
                continue;
            }
            //As the type will be the same thorughout the menus.
            // If the type is menu then decide the action from the current item.
            if ("menu".equalsIgnoreCase(menu.getType()) || "pdf".equalsIgnoreCase(menu.getType()) || "apdf".equalsIgnoreCase(menu.getType())) {
                // Same rule as in onResume: the first real entry's type picks either the current
                // page's menu or that entry's parent.
                Menu currentMenu = menus.get(viewPager.getCurrentItem());
                ((MainActivity) getParentFragment().getActivity()).handleCta(currentMenu, sectionIdentifier, false, false);
            } else {
//                If the type is feed then decide action from the parent of the current item.
                Menu parent = AppFeedManager.getParent(menu.getIdentifier());
                ((MainActivity) getParentFragment().getActivity()).handleCta(parent, sectionIdentifier, false, false);
            }
            return;
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the tab becomes visible, the toolbar scroll flags are applied again for this
        // section.
        if (isVisibleToUser) {
            if (getActivity() != null) {
                setScrollableFlags();
            }
        }
    }

    /**
     * Method to set viewpager adapter.
     */
    private void setAdapter() {
        // getParentFragment and getChildFragmentManager need an attached fragment. A refresh that
        // finishes after detach therefore builds nothing.
        if (!isAdded())
            return;
        // Ads are removed before the adapter gets the list, so pager positions index menus
        // directly.
        menus = AppUtils.getListWithoutAd(menus);
        detailViewFragmentAdapter = new DetailViewFragmentAdapter(getParentFragment().getActivity(), menus, sectionIdentifier, getChildFragmentManager(), this, isComingFromSave, mazIdIdentifier);
        viewPager.setAdapter(detailViewFragmentAdapter);
        // May call back openDefaultSection on this fragment to jump to a default page.
        DefaultSectionUtils.openDefaultSectionHandlingDetail(getActivity(), menus, sectionIdentifier, DetailViewFragment.this);

    }


    public void notifyAdapter() {
        // Before the first adapter exists this does nothing.
        if (detailViewFragmentAdapter != null) {
            detailViewFragmentAdapter.notifyDataSetChanged();
        }
    }

    public void refreshAdapter() {
        // An empty, non-null list outside a MazId feed sends "update_save_ui" instead of showing
        // pages. A null list takes the else branch and shows the no-item text.
        if (menus != null && menus.size() == 0 && !MazIdUtils.isMazIdFeedType(AppFeedManager.getItem(mazIdIdentifier), false)) {
            Intent i = new Intent("update_save_ui");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);
        } else {
            if (menus != null && !menus.isEmpty()) {
                textNoItem.setVisibility(View.GONE);
            } else {
                textNoItem.setVisibility(View.VISIBLE);
            }
            // A new adapter is built only when none exists. uiUpdateReceiver clears the field to
            // force a rebuild from the new list.
            if (detailViewFragmentAdapter == null) {
                menus = AppUtils.getListWithoutAd(menus);
                detailViewFragmentAdapter = new DetailViewFragmentAdapter(getActivity(), menus, sectionIdentifier, getChildFragmentManager(), this, isComingFromSave, mazIdIdentifier);
            }
            // Setting the adapter the pager already holds would take out the pages' views that the
            // child fragments have put back on a return to the tab.
            if (viewPager.getAdapter() != detailViewFragmentAdapter)
                viewPager.setAdapter(detailViewFragmentAdapter);
            // Returns to the page saved on the last scroll-state change, which is page 0 before
            // any scrolling.
            viewPager.setCurrentItem(lastPos);
        }

    }


    /**
     * The flag is inverted for visibility: true hides the arrow and false shows it.
     */
    public void handleArrowUpVisibility(boolean enable) {
        if (enable)
            iv_up_arrow.setVisibility(View.GONE);
        else
            iv_up_arrow.setVisibility(View.VISIBLE);
    }

    /**
     * Reacts only to intents whose "view_identifier" extra is "detail". It takes the new list from
     * the "menu" extra and drops the adapter so refreshAdapter builds and attaches a fresh one at
     * lastPos.
     */
    BroadcastReceiver uiUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("UiUpdateReceiver", "onReceive: ");
            if (intent != null && intent.getStringExtra("view_identifier").equals("detail")) {
                menus = (ArrayList<Menu>) intent.getSerializableExtra("menu");
                detailViewFragmentAdapter = null;
                refreshAdapter();
            }
        }
    };

    @Override
    public void onStop() {
        // The time-in-feed analytics event is ended only for feed-item lists, as decided by
        // isFeedOpen.
        boolean isThirdFeedOpen = isFeedOpen(menus);
        if (isThirdFeedOpen) {
            GoogleAnalyaticHandler.endTimeInFeedEvent();
        }

        super.onStop();
    }

    /**
     * Call When Pullup Feed timer/Update
     */
    public void onProgressUpdate() {
        // The current page is refreshed only when AppFeedManager.progressMap holds its menu's
        // identifier and the adapter has a live fragment for that position.
        int position = viewPager.getCurrentItem();
        // Takes the child fragment the adapter has registered for the current page.
        DetailViewItemFreagment freagment = (DetailViewItemFreagment) detailViewFragmentAdapter.getRegisteredFragment(position);

        if (AppFeedManager.progressMap != null && !AppFeedManager.progressMap.isEmpty() && AppFeedManager.progressMap.containsKey(menus.get(position).getIdentifier()) && freagment != null) {
            freagment.refreshItem();
        }

    }


    @Override
    protected boolean isFeedOpen(ArrayList<Menu> menus) {
        // Only the first entry is checked, case-insensitively. A null or empty list gives false,
        // and a first type of "MENU" gives false.
        return (menus != null && menus.size() > 0 && !"menu".equalsIgnoreCase(menus.get(0).getType()));
    }


    @Override
    public void onRefresh() {
        // The refresh result arrives through refreshFeed.finishRefresh, which stops the spinner
        // and rebuilds the pages.
        if (parent != null) {
            new PullToRefreshFeed(refreshFeed).startPullToRefresh(parent);
        } else if (menus != null && !menus.isEmpty()) {
            new PullToRefreshFeed(refreshFeed).startPullToRefresh(parent);
        }
    }

    public void onClickMenuItem(final Activity activity, int position, String menuitemId, boolean isFromInterstitial) {
        try {
            if (menus != null && menus.size() > 0) {
                // The page index comes from menuitemId. Any index outside 0..size-1 returns
                // without action.
                int menuPosition = AppUtils.getPositionByIdentifierForMenus(menus, menuitemId);
                if (menuPosition >= menus.size() || menuPosition < 0) {
                    return;
                }
                // The row click is handed to the page fragment for the pager's current position,
                // together with the full list.
                DetailViewItemFreagment fg = ((DetailViewItemFreagment) detailViewFragmentAdapter.getItem(viewPager.getCurrentItem()));
                fg.onRowClickedEvent(menus.get(menuPosition), menuPosition, isFromInterstitial, activity, menus);
            }
        } catch (Exception e) {
            // Any exception during the lookup or the click is logged and swallowed, so a click
            // never crashes the screen.
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "Exception  : " + e.getStackTrace().toString());
        }
    }

    @Override
    public void onSaveMenuItemClick(int position, String menuItemId, boolean isSaveIcon_invisible) {
        Menu currentMenuItem = AppFeedManager.getItem(menuItemId);
        // Wraps the item with the clicked position and icon state and passes it to SaveUtils with
        // this fragment as the save target.
        SaveActionItem saveActionItem = new SaveActionItem(currentMenuItem, position, isSaveIcon_invisible, true, false, false);
        SaveUtils.onSavedIconClickEvent(getParentFragment().getActivity(), this, saveActionItem);
    }

    public void handleSaveAction(Menu currentMenuItem) {

        // Uses the live fragment for the current page, whose saveIcon is passed to SaveUtils.
        DetailViewItemFreagment fg = ((DetailViewItemFreagment) detailViewFragmentAdapter.getRegisteredFragment(viewPager.getCurrentItem()));
        // An item whose identifier is already in the saved list returns without calling SaveUtils.
        if (PersistentManager.getSaveAllMenu() != null && !PersistentManager.getSaveAllMenu().isEmpty() && PersistentManager.getSaveAllMenu().contains(currentMenuItem.getIdentifier())) {
            return;
        }
        SaveUtils.handleSaveAction(currentMenuItem, fg.saveIcon, getContext());
    }

    @Override
    public RefreshModel getDisplayedItems() {
        // Pages opened from Save or from a MazId save feed get no RefreshModel. Others get the
        // current menus, the parent and the refreshFeed callback.
        if (!isComingFromSave && !mazIdFeedTypeSave) {
            return new RefreshModel(null, menus, parent, refreshFeed);
        }
        return null;
    }

    /**
     * Opens default section.
     */
    @Override
    public void openDefaultSection(final Menu defaultSection, final int pos) {

        // Waits 100 ms, smooth-scrolls to pos, and lets that page run its default-section handling
        // if its fragment is live. The default state is recorded in AppFeedManager even when no
        // fragment is found.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(pos, true);

                Fragment registeredFragment = detailViewFragmentAdapter.getRegisteredFragment(pos);
                final DetailViewItemFreagment currentSelectedFragment = (registeredFragment == null) ? null : (DetailViewItemFreagment) registeredFragment;
                if(currentSelectedFragment != null) {
                    currentSelectedFragment.openDefaultSectionHandling();
                }
                AppFeedManager.setIsDefaultStateGetForSpecificTheme(defaultSection.getIdentifier());
            }
        }, 100);
    }
}
