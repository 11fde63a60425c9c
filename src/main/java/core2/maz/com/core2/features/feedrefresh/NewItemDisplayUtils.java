/*
 * Compares the feed entries shown by the top fragment of the selected tab with the current cached
 * feed for the same parent menu. When the cache holds an entry the screen lacks, it adds a
 * new-items button over that fragment. showNewItems runs the check first, and the check records
 * the fragment and its displayed-items model in two static fields. The display step then reads
 * those fields to find the container, and on click it asks the model's RefreshFeed to finish
 * refreshing that parent. Both steps touch views, so calls belong on the main thread.
 */
package core2.maz.com.core2.features.feedrefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.carousel.CarouselFragment;
import core2.maz.com.core2.ui.themes.chooser.ImageChooserFragment;
import core2.maz.com.core2.ui.themes.detail.DetailViewFragment;
import core2.maz.com.core2.ui.themes.grid.GridFragment;
import core2.maz.com.core2.ui.themes.modular.ModularFragment;
import core2.maz.com.core2.ui.themes.podcast.PodCastFragment;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.utills.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * Utility class to check for and display new feed items.
 *
 */

public class NewItemDisplayUtils {
    private static final String TAG = NewItemDisplayUtils.class.getSimpleName();
    /**
     * Top fragment of the selected tab, set by shouldShowView and read by displayNewItemView to
     * find the button's container; it keeps pointing at the last fragment checked.
     */
    static Fragment fragRefresh;
    /**
     * Items the checked fragment reported as displayed; reset to null on each check, so it is null
     * whenever the top fragment is not one of the handled types.
     */
    static RefreshModel refreshModel;

    /**
     * Checks whether the displayed feed has new items and shows the new item button if so.
     *
     * @param mainActivity Instance of the @{@link MainActivity}
     * @throws ClassCastException   in case of fragment/activity not present
     * @throws NullPointerException in case of the items not present.
     */
    public static void showNewItems(final MainActivity mainActivity) throws ClassCastException, NullPointerException {
        // Order matters here: displayNewItemView reads the static fields that shouldShowView has
        // just set.
        if (shouldShowView(mainActivity))
            displayNewItemView(mainActivity);
    }

    /**
     * Displays the new item button and process the action on click.
     *
     * @param context Instance of the context or activity.
     * @throws ClassCastException   if the context do not have the refresh fragments.
     * @throws NullPointerException if the views do not exists.
     */
    private static void displayNewItemView(Context context) throws ClassCastException, NullPointerException {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no root, so the view has no layout params until addView gives it the
        // container's defaults.
        View popupView = inflater.inflate(R.layout.view_new_item, null);
        final RelativeLayout parent = fragRefresh.getView().findViewById(R.id.rl_adapter_parent);

        if (parent != null) {
            // Skips adding when a button is already in the container, so repeated checks leave at
            // most one button; the existing one stays bound to the model captured when it was
            // added.
            if (parent.findViewById(R.id.btn_new_item) == null) {
                parent.addView(popupView);
                // The cast holds because a RelativeLayout supplies RelativeLayout.LayoutParams to
                // a child added without params.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) popupView.getLayoutParams();
                // Layout margins are in pixels, not density-independent units.
                params.topMargin = 8;
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                popupView.setLayoutParams(params);
                // Copied to a local because the static field is cleared and reassigned on every
                // later check, possibly to null, before the button is tapped.
                final RefreshModel clickModel = refreshModel;

                popupView.findViewById(R.id.btn_new_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The button is removed before the refresh callback runs; a later check
                        // can add it again.
                        parent.removeView(popupView);
                        // Uses the refreshModel captured when the button was shown.
                        clickModel.getRefreshFeed().finishRefresh(clickModel.getParent());
                    }
                });
            }
        }
    }

    /**
     * Checks whether the items displayed by the current fragment differ from the cached feed.
     *
     * @param mainActivity Instances of the activity.
     * @return true if the view should be shown else false
     */
    private static boolean shouldShowView(MainActivity mainActivity) {
        boolean shouldShowView = false;
        HashMap<Integer, Stack<Fragment>> mStacks = mainActivity.mStacks;
        TabLayout tabLayout = mainActivity.tabLayout;

        // Only the top of the selected tab's stack is checked; with an empty stack the method
        // returns false and leaves both static fields as they were.
        if (mStacks.get(tabLayout.getSelectedTabPosition()).size() > 0) {
            Fragment fragment = mStacks.get(tabLayout.getSelectedTabPosition()).elementAt(mStacks.get(tabLayout.getSelectedTabPosition()).size() - 1);
            refreshModel = null;

            if (fragment != null) {
                // Saved even for unhandled fragment types, though the button is only shown when a
                // model was found.
                fragRefresh = fragment;

                // Fragment types not listed here leave refreshModel null, so nothing is compared
                // below.
                if (fragment instanceof RecyclerFragment) {
                    refreshModel = ((RecyclerFragment) fragment).getDisplayedItems();
                } else if (fragment instanceof ModularFragment) {
                    refreshModel = ((ModularFragment) fragment).getDisplayedItems();
                } else if (fragment instanceof PodCastFragment) {
                    refreshModel = ((PodCastFragment) fragment).getDisplayedItems();
                } else if (fragment instanceof ImageChooserFragment) {
                    refreshModel = ((ImageChooserFragment) fragment).getDisplayedItems();
                } else if (fragment instanceof DetailViewFragment) {
                    refreshModel = ((DetailViewFragment) fragment).getDisplayedItems();
                } else if (fragment instanceof CarouselFragment) {
                    refreshModel = ((CarouselFragment) fragment).getDisplayedItems();
                } else if (fragment instanceof GridFragment) {
                    refreshModel = ((GridFragment) fragment).getDisplayedItems();
                }
            }

            if (refreshModel != null) {
                boolean showHideAds = false;

                // Item-and-ad lists are compared first, and a mismatch returns at once without
                // checking the plain menu list.
                if (refreshModel.getItemNAds() != null) {
                    Menu parent = refreshModel.getParent();
                    ArrayList<Menu> menuChildren = AppFeedManager.getMenus(parent.getIdentifier());
                    // Only this list's size is used; the identifier check below walks the raw
                    // cached children instead.
                    List<ItemNAd> itemNAdList = Utils.prepareListForAdapter(menuChildren, parent);

                    // A longer list means something was added. Otherwise each cached child must
                    // match some displayed menu by identifier. For example, displayed A,B,C
                    // against cached A,B,D gives equal sizes, but D has no match, so the button
                    // shows. Cached A,B matches fully and shows nothing, so removals alone never
                    // trigger it.
                    if (itemNAdList.size() > refreshModel.getItemNAds().size()) {
                        showHideAds = true;
                    } else {
                        if (menuChildren != null) {
                            for (Menu child : menuChildren) {
                                boolean adSame = false;

                                for (ItemNAd oldAdList : refreshModel.getItemNAds()) {
                                    // Ad slots among the old entries match no menu.
                                    if (oldAdList instanceof Menu && child.getIdentifier().equals(((Menu) oldAdList).getIdentifier())) {
                                        adSame = true;
                                        break;
                                    }
                                }

                                if (!adSame) {
                                    showHideAds = true;
                                    break;
                                }
                            }
                        }
                    }

                    if (showHideAds) {
                        return true;
                    }
                }

                // Reached when there are no item-and-ad entries or they all matched; the same two
                // tests run on the plain menu list, but here a null cache result counts as no
                // change.
                if (refreshModel.getMenus() != null) {
                    ArrayList<Menu> list = AppFeedManager.getMenus(refreshModel.getParent().getIdentifier());

                    if (list != null) {
                        if (list.size() > refreshModel.getMenus().size()) {
                            shouldShowView = true;
                        } else {
                            for (Menu child : list) {
                                boolean adSame = false;

                                for (Menu oldList : refreshModel.getMenus()) {
                                    if (child.getIdentifier().equals(oldList.getIdentifier())) {
                                        adSame = true;
                                        break;
                                    }
                                }

                                if (!adSame) {
                                    shouldShowView = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Also false when the top fragment is null or of an unhandled type.
        return shouldShowView;
    }
}
