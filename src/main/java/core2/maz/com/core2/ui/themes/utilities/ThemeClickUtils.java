/*
 * Routes a tap on a Menu entry to the matching screen or action. onRowClickedEvent sends deep
 * links to MainActivity and checks metering for items with a custom URL. finalEndCaseHandling then
 * opens last-viewed or custom URLs as deep links, or falls back to selectItem. selectItem turns
 * the item type into a numeric click code for MainActivity.handleClickEvent, or it swaps in a
 * fragment or starts an activity itself. The Activity is cast to MainActivity without a check on
 * most paths. AppConstants.currDeeplinkMenu is set before deep links are handled, and a
 * "LastViewed" preferences file records custom-URL items marked as last-viewed.
 */
package core2.maz.com.core2.ui.themes.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.Book;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.deeplink.DeepLinkUtils;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.CoverActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SearchActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.themes.interstitial.InterstitialActivity;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.CtaUtils;
import core2.maz.com.core2.utills.UiUtil;

import java.io.File;
import java.util.ArrayList;

public class ThemeClickUtils {
    /**
     * There are four outcomes. Type "deeplink" (exact case) goes to MainActivity, and an item with
     * no custom URL goes straight to selectItem. With metering on, an item with a custom URL
     * proceeds if it is unlocked, or if it is locked and the metering check passes; a locked item
     * that fails the check does nothing here. Without metering, an item with a custom URL always
     * proceeds.
     */
    public static void onRowClickedEvent(Activity activity, Menu menu, int position, ArrayList<Menu> menuList,
                                         ArrayList<ItemNAd> menus, boolean isComingFromSave, boolean methodCalledLaunchActivity, boolean isDeepLinking,
                                         String mazIdIdentifier,int sectionIdentifier,Fragment parentFragment, boolean showGlobalCta,boolean isFromInterstitial) {
        String type = menu.getType();
        if ("deeplink".equals(type)) {
            ((MainActivity)activity).deepLinkHandlingForHPub(menu, position,activity);
        } else if (menu.getCustomUrl() == null) {
            selectItem(activity,menu, position, menuList, menus, isComingFromSave, methodCalledLaunchActivity, isDeepLinking,showGlobalCta,
                    mazIdIdentifier,sectionIdentifier,parentFragment,isFromInterstitial);
        } else if (MeteringManager.isMeteringExist()) {
            boolean locked = ((MainActivity)activity).isLocked(menu);

            // Because && short-circuits, the metering check runs only for locked items, with event
            // type "deep_link_other_event_type".
            if (locked && ((MainActivity)activity).isMeteringConditionVerify(null,
                    menu.getIdentifier(), position,
                    "", "deep_link_other_event_type",
                    "", false)) {
                finalEndCaseHandling(activity,menu, menuList, menus, isComingFromSave, methodCalledLaunchActivity,
                        isDeepLinking,showGlobalCta,
                        mazIdIdentifier, sectionIdentifier, parentFragment,isFromInterstitial);
            } else if (!locked) {
                finalEndCaseHandling(activity,menu, menuList, menus, isComingFromSave, methodCalledLaunchActivity,
                        isDeepLinking,showGlobalCta,
                        mazIdIdentifier, sectionIdentifier,parentFragment,isFromInterstitial);
            }
        } else {
            finalEndCaseHandling(activity,menu, menuList, menus, isComingFromSave, methodCalledLaunchActivity,
                    isDeepLinking,showGlobalCta,
                    mazIdIdentifier, sectionIdentifier, parentFragment,isFromInterstitial);
        }

    }
    /**
     * Handles items that have a custom URL. Register-type items can fall back into selectItem with
     * a position looked up again by identifier; every other item ends as a deep link.
     */
    public static void finalEndCaseHandling(Activity activity,Menu menu, ArrayList<Menu> menuList, ArrayList<ItemNAd> menus,
                                            boolean isComingFromSave, boolean methodCalledLaunchActivity, boolean isDeepLinking, boolean showGlobalCta,
                                            String mazIdIdentifier, int sectionIdentifier, Fragment parentFragment, boolean isFromInterstitial) {
        int pos;
        // A last-viewed item that AppUtils reports as seen reopens at its stored URL, or at its
        // custom URL if none is stored. The return skips all the handling below.
        if (menu.isLastViewed()) {
            if (AppUtils.isLastView(((MainActivity)activity), menu.getIdentifier())) {
                AppConstants.currDeeplinkMenu = menu;
                String url = AppUtils.getLastViewedUrl(activity, menu.getIdentifier());
                if (url == null) {
                    url = menu.getCustomUrl();
                }
                DeepLinkUtils.handleDeeplink(((MainActivity)activity), url);
                return;
            }
        }
        // For register-type URLs, a user not yet authenticated while sync is on is sent to the URL
        // itself. Otherwise the item is handled as an ordinary row, with its position looked up by
        // identifier, so no incoming position is used.
        if (((MainActivity)activity).isRegisterTypeCustomUrl(menu)) {
            if (!(PersistentManager.isUserAuthenticationDone()) &&
                    AppUtils.isUserSyncOn()) {
                DeepLinkUtils.handleDeeplink(((MainActivity)activity), menu.getCustomUrl());
            } else {
                // The ItemNAd list is preferred whenever it is non-null; menuList is searched only
                // when it is null.
                if (menus != null) {
                    pos = AppUtils.getPositionByIdentifierForItemNAd(menus, menu.getIdentifier());
                } else {
                    pos = AppUtils.getPositionByIdentifierForMenus(menuList, menu.getIdentifier());
                }
                selectItem(activity,menu, pos, menuList, menus, isComingFromSave, methodCalledLaunchActivity, isDeepLinking, showGlobalCta,
                        mazIdIdentifier, sectionIdentifier, parentFragment,isFromInterstitial);
            }
        } else {
            // Other custom URLs always open as deep links, and last-viewed items are then stored
            // as true under their identifier. commit() writes synchronously before returning.
            AppConstants.currDeeplinkMenu = menu;
            DeepLinkUtils.handleDeeplink(((MainActivity)activity), menu.getCustomUrl());
            if (menu.isLastViewed()) {
                SharedPreferences.Editor editor = activity.getSharedPreferences("LastViewed", Context.MODE_PRIVATE).edit();
                editor.putBoolean(menu.getIdentifier(), true);
                editor.commit();
            }
        }
    }

    /**
     * Maps the item type to a click code: 10 for gallery, article, hpub, extra and video; 20 for
     * pdf and apdf; 30 for vid; 40 for image; 70 for audio. A code of -1 means the case was
     * handled here, or the type matched no case, and no click event is sent. A null type returns
     * at once, and the switch is case-sensitive.
     */
    private static void selectItem(
            Activity activity,
            Menu menu,
            int position,
            ArrayList<Menu> menuList,
            ArrayList<ItemNAd> menus,
            boolean isComingFromSave,
            boolean methodCalledLaunchActivity,
            boolean isDeepLinking,boolean showGlobalCta,
            String mazIdIdentifier,
            int sectionIdentifier,
            Fragment parentFragment,boolean isFromInterstitial) {

        if (menu.getType() == null) return;
        int clickType = -1;
        BaseFragment baseFragment = null;
        if (parentFragment != null) {
            // Gives the fragment itself or its direct parent, whichever is a BaseFragment, or
            // null.
            baseFragment = getBaseFragment(parentFragment);
        }
        switch (menu.getType()) {
            case "gallery":
            case "article":
            case "hpub":
            case "extra":
            case "video":
                clickType = 10;
                break;
            case "pdf":
            case "apdf":
                clickType = 20;
                break;
            case "vid":
                // If the parent entry has showInterstitial set to true and the tap did not come
                // from an interstitial, the interstitial fragment replaces the current one.
                // Otherwise the item gets code 30 when a BaseFragment exists or the tap came from
                // an interstitial. In any remaining case InterstitialActivity is started with
                // request code 95.
                Menu parent = AppFeedManager.getParent(menu.getIdentifier());
                if (parentFragment != null && baseFragment != null &&
                        parent != null && parent.getShowInterstitial() != null && parent.getShowInterstitial() && !isFromInterstitial) {
                    handleInterstitial(activity, menu, position, sectionIdentifier, baseFragment);
                    clickType = -1;
                } else if (parentFragment != null && baseFragment != null || isFromInterstitial) {
                    clickType = 30;
                } else {
                    Intent intent = new Intent(activity, InterstitialActivity.class);
                    intent.putExtra("menus", menuList);
                    intent.putExtra("menu", menu);
                    intent.putExtra("position", position);
                    activity.startActivityForResult(intent, 95);
                    clickType = -1;
                }
                break;
            case "image":
                clickType = 40;
                break;
            case "audio":
                clickType = 70;
                break;
            case "menu":
                // Without a BaseFragment, "menu" taps do nothing, because no fragment can be
                // replaced.
                if(baseFragment != null) {
                    handleMenuClick(activity, menu, sectionIdentifier, baseFragment, isComingFromSave);
                }
                clickType = -1;
                break;

            case "fake":
            case "live":
                // The same applies to "fake" and "live" taps: with no BaseFragment they do
                // nothing.
                if(baseFragment != null){
                    handleLiveSimLiveClick(activity,menu, sectionIdentifier, baseFragment);
                }
                clickType = -1;
                break;
        }
        // handleClickEvent gets the tag "isSave" or an empty string depending on isComingFromSave,
        // and "row_click" as the event source.
        if (clickType != -1)
            ((MainActivity)activity).handleClickEvent(menu.getIdentifier(),
                    activity, menuList, position, clickType,
                    isComingFromSave ? "isSave" : "", isComingFromSave, false, methodCalledLaunchActivity,
                    menus, "row_click", isDeepLinking, mazIdIdentifier,showGlobalCta,null,null);

    }

    /**
     * Looks only one level up; a BaseFragment that is a grandparent is not found, and null is
     * returned.
     */
    private static BaseFragment getBaseFragment(Fragment parentFragment) {
        if (parentFragment instanceof BaseFragment){
            return (BaseFragment)parentFragment;
        }
         else if ((parentFragment != null) && (parentFragment.getParentFragment()
                  !=null &&
                   parentFragment.getParentFragment() instanceof  BaseFragment )){
            return (BaseFragment)parentFragment.getParentFragment();
         }
        return  null;
    }

    /**
     * A "live" entry (any case) is shown alone. Any other type, such as "fake", shows the child
     * menus looked up by its identifier. An open player fragment in MainActivity or SearchActivity
     * is removed first, and the new fragment uses the layout "liveSimLiveSubSection" with position
     * -1.
     */
    public static void handleLiveSimLiveClick(Context mContext, Menu menu, int sectionIdentifier, BaseFragment parentFragment
                                            ) {
        String fragmentTitle = menu.getTitle();
        ArrayList<Menu> menuList = new ArrayList<>();
        if (!AppUtils.isEmpty(menu.getType()) && menu.getType().equalsIgnoreCase("live")) {
            menuList.add(menu);
        } else {
            menuList = AppFeedManager.getMenus(menu.getIdentifier());
        }
        if(mContext instanceof MainActivity){
            ((MainActivity)mContext).removePlayerFragment();
        }else if(mContext instanceof SearchActivity){
            ((SearchActivity)mContext).removePlayerFragment();
        }
        parentFragment
                .replaceFragment
                        (
                                fragmentTitle,
                                sectionIdentifier,
                                menuList,
                                "liveSimLiveSubSection",
                                menu.getIdentifier(),
                                -1,
                                null,
                                null,
                                null,
                                null
                        );
    }

    /**
     * Replaces the current fragment with the entry's child menus under the "interstitial" layout,
     * passing the tapped position through.
     */
    public static void handleInterstitial(Context mContext,Menu menu, int position, int sectionIdentifier,
                                          BaseFragment parentFragment) {
        parentFragment.
                replaceFragment
                        (
                                menu.getTitle(),
                                sectionIdentifier,
                                AppFeedManager.getMenus(
                                        menu.getIdentifier()),
                                "interstitial",
                                menu.getIdentifier(),
                                position,
                                null,
                                null,
                                null,
                                null
                        );
    }

    /**
     * A non-empty hpub URL hands off to handleHpubClick. Otherwise a last-viewed entry with a
     * stored URL reopens as a deep link. Failing that, the entry's children are shown using the
     * entry's own layout.
     */
    private static void handleMenuClick(Activity activity, Menu menu, int sectionIdentifier,
                                        BaseFragment parentFragment, boolean isComingFromSave) {
        if (menu.getHpubUrl() != null && !menu.getHpubUrl().isEmpty()) {
            handleHpubClick(menu, sectionIdentifier,parentFragment,isComingFromSave);
        } else {
            String url;
            if (menu.isLastViewed()) {
                AppConstants.currDeeplinkMenu = menu;
                url = AppUtils.getLastViewedUrl(activity, menu.getIdentifier());
                if (url != null) {
                    DeepLinkUtils.handleDeeplink((MainActivity)activity, url);
                    return;
                }
            }

            String title = menu.getTitle();
            String layout = menu.getLayout();
            ArrayList<Menu> items_daughter = AppFeedManager.getMenus(menu.getIdentifier());
            // getLayout() must be non-null here. For a "module" layout (any case) the menu and
            // activity are passed instead of the identifier.
            if (menu.getLayout().equalsIgnoreCase("module")) {
                parentFragment.
                        replaceFragment
                                (
                                        title,
                                        sectionIdentifier,
                                        items_daughter,
                                        layout,
                                        null,
                                        null,
                                        menu,
                                        (MainActivity) activity,
                                        null,
                                        null
                                );
            } else {
                parentFragment.
                        replaceFragment
                                (
                                        title,
                                        sectionIdentifier,
                                        items_daughter,
                                        layout,
                                        menu.getIdentifier(),
                                        null,
                                        null,
                                        null,
                                        null,
                                        null
                                );
            }
        }
    }

    /**
     * The hpub counts as downloaded only when Hpubs/<identifier>/book.json exists and parses into
     * a Book with a non-null chapter list.
     */
    private static void handleHpubClick(Menu menu,
                                        int sectionIdentifier,
                                        BaseFragment parentFragment,
                                        boolean isComingFromSave
                                        ) {
        String hpubPath = FileManager.getFolderOnExternalDirectory("Hpubs/"
                + menu
                .getIdentifier()).getAbsolutePath();
        boolean isHpubAvailable = false;
        if (new File(hpubPath + "/book.json").exists()) {
            Book book = AppUtils.getBookforSingle(
                    FileManager.getFolderOnExternalDirectory("Hpubs/"
                            + menu
                            .getIdentifier()).getAbsolutePath());
            isHpubAvailable = book != null && book.getChapters() != null;
        }

        // Offline with no downloaded copy, the tap shows the no-internet alert and stops. The
        // alert appears only when the fragment is still attached to an activity.
        if (!AppUtils.isInternetAvailableOnDevice() && !isHpubAvailable) {
            if(parentFragment != null && parentFragment.getActivity() != null ) {
                UiUtil.showAlertDialog((MainActivity) parentFragment.getActivity(), parentFragment.getActivity().getString(R.string.no_internet_msg), false);
            }
            return;
        }

        ArrayList<Menu> items_daughter = AppFeedManager.getMenus(menu.getIdentifier());
        String title = menu.getTitle();
        String layout = menu.getLayout();
        // Nothing happens without an activity or without at least one child item, since the first
        // child is opened below.
        if(parentFragment != null && parentFragment.getActivity() != null && items_daughter != null && !items_daughter.isEmpty()) {
            if (!((MainActivity) parentFragment.getActivity()).mPurchaseHelper.isLocked(menu)) {
                // Any parent fragment is cast to BaseFragment, so the parent is assumed to be one;
                // otherwise this fragment itself is used.
                BaseFragment baseFragment = parentFragment.getParentFragment() != null ? (BaseFragment) parentFragment.getParentFragment() : parentFragment;
                baseFragment.replaceFragment(title,
                        sectionIdentifier,
                        items_daughter,
                        layout,
                        menu.getIdentifier(),
                        null,
                        null,
                        null,
                        null,
                        null);

                // A downloaded hpub opens its first child directly in WebViewActivity; otherwise
                // CoverActivity opens with both the issue and its first child. Both use request
                // code 5001 and position 0.
                if (isHpubAvailable) {
                    Intent intent = new Intent(parentFragment.getActivity(), WebViewActivity.class);
                    intent.putExtra("menu", items_daughter.get(0));
                    intent.putExtra("position", 0);
                    intent.putExtra("menus", items_daughter);
                    intent.putExtra("isComingFromDeepLink", true);
                    intent.putExtra("isSave", isComingFromSave);
                    intent.setAction(Intent.ACTION_VIEW);
                    parentFragment.getActivity().startActivityForResult(intent, 5001);
                } else {
                    Intent intent = new Intent(parentFragment.getActivity(), CoverActivity.class);
                    intent.putExtra("menu", menu);
                    intent.putExtra("menu1", items_daughter.get(0));
                    intent.putExtra("position", 0);
                    intent.putExtra("isComingFromDeepLink", true);
                    intent.putExtra("isSave", isComingFromSave);
                    parentFragment.getActivity().startActivityForResult(intent, 5001);
                }
            }
            else {
                // Locked issues show the locked-item message instead of opening.
                CtaUtils.handleLockedItemClickMessage(parentFragment.getActivity(),menu);
            }
        }
    }

}
