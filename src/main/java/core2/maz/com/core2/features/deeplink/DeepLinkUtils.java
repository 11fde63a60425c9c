/*
 * Routes a deep link string from MainActivity to the matching screen. Web links open outside the
 * app, and keywords such as subscription, saved, settings, register and login trigger fixed
 * actions. Any other link is split into path segments: the first segment selects a section tab and
 * later segments push nested section fragments onto that tab's stack. A trailing "item" segment
 * marks the segment before it as an item id, which opens by type, as an hpub book or cover. When
 * the path cannot be resolved in the loaded sections, handle serves as the shared fallback and may
 * open the content URL in a web page.
 */
package core2.maz.com.core2.features.deeplink;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.ModuleResponseModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.CoverActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import core2.maz.com.core2.utills.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;

public class DeepLinkUtils {


    /**
     * Set to true once a link to an item is routed; this class never resets it.
     */
    public static boolean isArticle = false;


    public static void handleDeeplink(MainActivity context, final String l) {

        // contentUrl is empty here, so handle's fallback, which needs a non-empty contentUrl,
        // never opens a page for links from this overload.
        handleDeeplink(context, l, "");
    }

    public static void handleDeeplink(MainActivity context, final String l, String contentUrl) {
        if (l != null) {
            // Any link mentioning an http or https scheme leaves the app through ACTION_VIEW.
            if (l.contains("http:") || l.contains("https:")) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(l)));
                return;
            }
            // Computed from the raw link, so "item" anywhere in it, even inside another word,
            // enables handle's web fallback.
            final boolean isDeepLinkOnArticle = l.contains("item");

            // Order matters: "existingsub" must be tested before "sub", and "registerwall" before
            // "register", since each longer keyword contains the shorter one. Matching is by
            // substring, so a path segment containing any of these words is also caught here.
            if(l.contains("existingsub")){
                if (AppUtils.hasPrintSubscription()) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
                return;
            }else if (l.contains("registerwall")) {
                if (!PersistentManager.isUserAuthenticationDone()) {
                    AppUtils.launchRegisterActivity(context, true, true);
                }
                return;

            }else if (l.contains("sub")) {
                context.callSubscriptionActivity();
                return;
            } else if (l.contains("save")) {
                // A static saved section is taken to be the last tab. Otherwise the stored
                // position is used, and -1 leaves the pager where it is.
                if (AppConfig.isStaticSavedSection) {
                    context.viewPager.setCurrentItem(context.sectionFragment.size() - 1);
                } else {
                    if (AppConstants.saveSectionPosition != -1) {
                        context.viewPager.setCurrentItem(AppConstants.saveSectionPosition);
                    }
                }
                return;
            } else if (l.contains("settings")) {
                context.callSettingActivity();
                return;
            } else if (l.contains("register")) {
                if (!PersistentManager.isUserAuthenticationDone()) {
                    AppUtils.launchLoginActivity(context, true, false);
                }
                return;
            } else if (l.contains("login")) {
                if (!PersistentManager.isUserAuthenticationDone()) {
                    AppUtils.launchLoginActivity(context, true, true);
                }
                return;
            }
            // From here on the link is treated as a section path.
            final ArrayList<String> urlSegments = AppUtils.prepareCustomUrlList(l);

            // itemId stays empty unless the path ends with "item".
            String itemId ="",fetchLastSegment = "";

            if (urlSegments.isEmpty()) {
                return;
            }

            int urlSegSize = urlSegments.size() - 1;

            // Kept because the same "item" test is made again after the segments are trimmed, when
            // this segment is gone from the list.
            fetchLastSegment = urlSegments.get(urlSegSize);

            // A trailing "item" segment means the segment before it is the item id; both are
            // removed, leaving only the section path. With one segment, urlSegments becomes empty
            // and only the article fallback is tried.
            if (fetchLastSegment.equalsIgnoreCase("item")) {


                // For segments [sec, sub, 42, item], both removals leave [sec, sub] and itemId
                // "42".
                int uri_size = urlSegments.size();

                int item_int_pos = uri_size - 1;

                urlSegments.remove(item_int_pos);

                uri_size = urlSegments.size();

                itemId = urlSegments.get(uri_size - 1);

                urlSegments.remove(uri_size - 1);

            }



            final String itemId1 = itemId;
            // Without loaded section tabs there is nowhere to navigate, so only the fallback runs.
            if (context.sectionFragment == null || context.sectionFragment.isEmpty()) {
                handle(isDeepLinkOnArticle, context, contentUrl, itemId);
                return;
            }
            // The first segment must name a top-level tab in positionList; for [sec, sub] this is
            // the index of "sec".
            int position = urlSegments.isEmpty() ? -1 : context.positionList.indexOf(urlSegments.get(0));


            if (position <= -1) {
                handle(isDeepLinkOnArticle, context, contentUrl, itemId);
                return;
            }

            if (urlSegments != null && urlSegments.size() > 0) {
                Menu mainSectionMenu = AppFeedManager.myMap.get(urlSegments.get(0));
                // A module section opens only directly; a deeper path below it goes to the
                // fallback instead.
                if (mainSectionMenu != null && mainSectionMenu.getLayout() != null && mainSectionMenu.getLayout().equalsIgnoreCase("module") && urlSegments.size() > 1) {
                    handle(isDeepLinkOnArticle, context, contentUrl, itemId);
                    return;
                }
            }
            // The tab's back stack is cleared before the pager switches, so the link starts from
            // the section root.
            if (context.mStacks.get(position) != null) {
                context.mStacks.get(position).clear();
                context.viewPager.setCurrentItem(position);
            }
            // index walks urlSegments. Every segment but the last pushes a section, and the last
            // one decides what finally opens, after which the loop breaks.
            int index = 0;
            for (String names : urlSegments) {

                // Menus for the current segment are fetched before the last-segment check, so the
                // last section's list is at hand when its item is opened.
                ArrayList<Menu> tempMenuList = AppFeedManager.getMenus(urlSegments.get(index));
                String notificationId = urlSegments.get(index);

                Menu tmpMenu = AppFeedManager.myMap.get(notificationId);

                // Every segment uses the fragment of the tab chosen by the first segment; a tab
                // that is not a BaseFragment gets no navigation.
                Object fragment = context.sectionFragment.get(position);
                if (fragment instanceof BaseFragment) {
                    BaseFragment baseFragment = (BaseFragment) context.sectionFragment.get(position);


                    if (index == urlSegments.size() - 1) {

                        String updatedMenuId = "";
                        if (tmpMenu == null) {

                            // An unknown last id is retried as the numeric id minus one, e.g. "42"
                            // tries "42"; a non-numeric id is not retried.
                            try {
                                // Worked example: an unknown id "42" is looked up again as "41".
                                updatedMenuId = String.valueOf(Integer.valueOf(notificationId) - 1);
                                tmpMenu = AppFeedManager.myMap.get(updatedMenuId);
                                tempMenuList = AppFeedManager.getMenus(updatedMenuId);
                            } catch (NumberFormatException e) {
                                // Not numeric; tmpMenu stays null and the fallback below applies.
                            }

                        }
                        if (tmpMenu == null) {
                            // With at least two fragments on the stack, the top one is popped and
                            // its parent shown again before falling back.
                            if (context.mStacks != null && context.mStacks.get(position).size() > 1) {
                                Fragment parentFragment = context.mStacks.get(position).elementAt(context.mStacks.get(position).size() - 2);
                                context.mStacks.get(position).pop();
                                ((BaseFragment) context.sectionFragment.get(position)).replaceFragment(parentFragment);
                            }
                            handle(isDeepLinkOnArticle, context, contentUrl, itemId);
                            return;
                        }
                        String layout = tmpMenu.getLayout();
                        if (fetchLastSegment.equalsIgnoreCase("item")) {


                            // Both flags are set before the access check, so they stay set even
                            // when access is refused.
                            isArticle=true;

                            AppConstants.isDeeplinkAccessed=true;

                            // The item opens when metering exists or the section is not expired.
                            // Otherwise the tab's top fragment is shown again and nothing opens.
                            if (MeteringManager.isMeteringExist() || !context.isExpired(tmpMenu)) {

                                String book_path = "";

                                if (tmpMenu.getHpubUrl() != null) {

                                    File file_path = FileManager.getFolderOnExternalDirectory("Hpubs/" + tmpMenu.getIdentifier());
                                    book_path = file_path.getAbsolutePath();
                                    File bookJson = new File(book_path + "/book.json");

                                    bookJson.exists();

                                }


                                // Sections without an hpub first get their own fragment pushed. A
                                // module section passes its menu; other layouts pass the item id
                                // and section id.
                                if (tmpMenu.getHpubUrl() == null || tmpMenu.getHpubUrl().isEmpty()) {
                                    if (layout.equalsIgnoreCase("module")) {
                                        baseFragment.replaceFragment(tmpMenu.getTitle(), position, tempMenuList, layout, null, null, tmpMenu, context, null, null);
                                    } else {
                                        baseFragment.replaceFragment(tmpMenu.getTitle(), position, tempMenuList, layout, null, null, null, context, itemId1, tmpMenu.getIdentifier());
                                    }
                                }


                                // For module sections the search list is rebuilt from the module
                                // list, replacing the menus read earlier.
                                if (layout.equalsIgnoreCase("module")) {
                                    ArrayList<ModuleResponseModel> mResponseModuleList = AppFeedManager.getModuleList(tmpMenu.getIdentifier());
                                    tempMenuList = CachingManager.getMenuList(mResponseModuleList);

                                }

                                // counter ends as the matched item's index. With no match it wraps
                                // back to 0; for example, three menus without a match count 1, 2,
                                // 3 and then reset to 0.
                                int counter = 0;
                                Menu mCurrentObj = null;


                                if (tempMenuList != null && !tempMenuList.isEmpty()) {
                                    for (Menu menu : tempMenuList) {
                                        if (menu.getIdentifier().equals(itemId1)) {
                                            mCurrentObj = menu;
                                            break;
                                        }
                                        counter++;
                                        if (counter == tempMenuList.size())
                                            counter = 0;
                                    }

                                }


                                // An item outside this section's list is still looked up by id,
                                // and counter then stays 0.
                                if (mCurrentObj == null) {
                                    mCurrentObj = AppFeedManager.getItem(itemId1);
                                }

                                if (mCurrentObj != null) {

                                    String pathFolder = "";
                                    // Hpub sections open the book in WebViewActivity when
                                    // book.json is on disk and in CoverActivity otherwise, both
                                    // with request code 5001 and the item at counter. With an
                                    // empty list nothing opens.
                                    if (tmpMenu.getHpubUrl() != null && !tmpMenu.getHpubUrl().isEmpty()) {
                                        if (tempMenuList != null && !tempMenuList.isEmpty()) {
                                            File file_path = FileManager.getFolderOnExternalDirectory("Hpubs/" + tmpMenu.getIdentifier());
                                            pathFolder = file_path.getAbsolutePath();
                                            File bookJson = new File(pathFolder + "/book.json");

                                            if (bookJson.exists()) {
                                                Intent intent_file_path = new Intent(context, WebViewActivity.class);
                                                intent_file_path.putExtra("menu", tempMenuList.get(counter));
                                                intent_file_path.putExtra("position", counter);
                                                intent_file_path.putExtra("menus", tempMenuList);
                                                intent_file_path.putExtra("item_type", true);
                                                intent_file_path.setAction(Intent.ACTION_VIEW);
                                                context.startActivityForResult(intent_file_path, 5001);
                                            } else {
                                                Intent removeHpubIntent = new Intent(context, CoverActivity.class);
                                                removeHpubIntent.putExtra("menu", tmpMenu);
                                                removeHpubIntent.putExtra("menu1", tempMenuList.get(counter));
                                                removeHpubIntent.putExtra("position", counter);
                                                context.startActivityForResult(removeHpubIntent, 5001);
                                            }
                                        }
                                    } else {
                                        // Each item type maps to its own numeric code for
                                        // handleClickEvent; only the default branch passes whether
                                        // the section layout is "module".
                                        if ("vid".equals(mCurrentObj.getType())) {
                                            context.handleClickEvent(itemId1, context, tempMenuList, counter, 30, "", false, false, true, null, "row_click", true, "",false, null, null);
                                        } else if ("live".equalsIgnoreCase(mCurrentObj.getType()) || "fake".equals(mCurrentObj.getType())) {
                                            ThemeClickUtils.handleLiveSimLiveClick(context, mCurrentObj, position, baseFragment);
                                        } else if ("audio".equals(mCurrentObj.getType())) {
                                            context.handleClickEvent(itemId1, context, tempMenuList, counter, 70, "", false, false, true, null, "row_click", true, "",false, null, null);
                                        } else if ("pdf".equalsIgnoreCase(mCurrentObj.getType()) || "apdf".equalsIgnoreCase(mCurrentObj.getType())) {
                                            context.handleClickEvent(itemId1, context, tempMenuList, counter, 20, "", false, false, true, null, "row_click", true, "",false, null, null);
                                        } else if ("image".equals(mCurrentObj.getType())) {
                                            context.handleClickEvent(itemId1, context, tempMenuList, counter, 40, "", false, false, true, null, "row_click", true, "",false, null, null);
                                        } else {
                                            context.handleClickEvent(itemId1, context, tempMenuList, counter, 10, "", false, layout.equalsIgnoreCase("module"), true, null, "row_click", true, "",false, null, null);
                                        }
                                    }
                                } else {
                                    handle(isDeepLinkOnArticle, context, contentUrl, itemId);

                                }
                            } else {
                                // Without access, the fragment on top of the tab's stack is shown
                                // again with its saved title; an empty stack leaves the screen
                                // unchanged.
                                Stack<Fragment> mFragmentList = context.mStacks.get(position);
                                int stackSize = mFragmentList.size();
                                if (stackSize > 0) {
                                    Fragment fragment1 = mFragmentList.get(stackSize - 1);
                                    context.setTitle(fragment1.getArguments().getString("title"));
                                    ((BaseFragment) context.sectionFragment.get(position)).replaceFragment(fragment1);
                                }
                                return;
                            }

                        } else {
                            // A path without "item" ends by opening the last section itself;
                            // non-module layouts pass the section id instead of the menu.
                            if (tmpMenu.getLayout().equalsIgnoreCase("module")) {
                                baseFragment.replaceFragment(tmpMenu.getTitle(), position, tempMenuList, layout, null, null, tmpMenu, context, null, null);
                            } else {
                                baseFragment.replaceFragment(tmpMenu.getTitle(), position, tempMenuList, layout, tmpMenu.getIdentifier(), null, null, null, null, null);
                            }
                        }
                        break;
                    }

                    // Intermediate segments push their section onto the tab with
                    // replaceAndFragment; unknown ids push nothing, but index still advances.
                    tmpMenu = AppFeedManager.myMap.get(urlSegments.get(index));

                    if (tmpMenu != null) {
                        String layout = tmpMenu.getLayout();

                        baseFragment.replaceAndFragment(tmpMenu.getTitle(), tmpMenu.getIdentifier(), position, tempMenuList, layout, context);
                    }

                    index += 1;
                }
            }

        }
    }


    /**
     * Opens contentUrl in the internal web activity, but only for article links where both
     * contentUrl and itemId are non-empty. When metering exists, isMeteringConditionVerify must
     * pass first, and a false result stops here without opening anything.
     */
    public static void handle(final boolean isDeepLinkOnArticle, final MainActivity context, String contentUrl, String itemId) {
        if (isDeepLinkOnArticle) {
            if (!TextUtils.isEmpty(contentUrl)) {
                if (!TextUtils.isEmpty(itemId)) {
                    if (MeteringManager.isMeteringExist()) {
                        if (!context.isMeteringConditionVerify( null, itemId, 0, "", "articleNotExistEvent", contentUrl, false)) {
                            return;
                        }


                    }
                    MainActivity.callInternalWebActivity(contentUrl, context, itemId);
                }
            }
        }
    }
}
