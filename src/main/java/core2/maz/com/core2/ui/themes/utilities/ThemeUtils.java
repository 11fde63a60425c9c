package core2.maz.com.core2.ui.themes.utilities;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.autocache.AutoCacheUtils;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.ui.themes.carousel.CarouselFragment;
import core2.maz.com.core2.ui.themes.carousel.CarouselItemFragment;
import core2.maz.com.core2.ui.themes.chooser.ImageChooserFragment;
import core2.maz.com.core2.ui.themes.detail.DetailViewFragment;
import core2.maz.com.core2.ui.themes.detail.DetailViewItemFreagment;
import core2.maz.com.core2.ui.themes.grid.GridFragment;
import core2.maz.com.core2.ui.themes.interstitial.InterstitialFragment;
import core2.maz.com.core2.ui.themes.modular.ModularFragment;
import core2.maz.com.core2.ui.themes.podcast.PodCastDetailFragment;
import core2.maz.com.core2.ui.themes.podcast.PodCastFragment;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.utills.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Utilities For Theme Work
 */

public class ThemeUtils {

    /**
     * One cursor per section, sized from the section count when the class loads; the array grows
     * when a section index at or past that size is used.
     */
    private static int[] bigCardsCount = new int[CachingManager.getSections().size()];

    /**
     * Method to check view type (Small or Big)
     *
     * @param menu menu item {@link Menu}
     * @param layoutPattern layout pattern for cards {@link String[]}
     * @param position section position {@link Integer}
     * @return integer {@link Integer}
     */
    public static int getViewType(Menu menu, String[] layoutPattern, int position) {
        // A card keeps the type it was given the first time, so rebinding it does not move the
        // pattern cursor again.
        if (menu.getPatternType() != 0) {
            return menu.getPatternType();
        }
        if (AppUtils.isEmpty(layoutPattern)) {
            return 5;
        }
        // Steps through the section's pattern in a cycle. With pattern "style1,style3", the cursor
        // reads 0, 1, then wraps back to 0.
        int pos = getBigCardsCount(position);
        // The wrap happens only when the cursor equals the length exactly; a larger value stored
        // through setBigCardsCount would go out of bounds.
        pos = pos == layoutPattern.length ? 0 : pos;
        String style = layoutPattern[pos].trim();
        // Advances the cursor before the type is known, so an unknown style still uses up a slot.
        setBigCardsCount(position, pos + 1);
        int returnedValue;
        // style1 gives 4 and style3 gives 6; style2 and any other name give 5, the same as an
        // empty pattern.
        switch (style) {
            case "style1":
                returnedValue = 4;
                break;
            case "style2":
                returnedValue = 5;
                break;
            case "style3":
                returnedValue = 6;
                break;
            default:
                returnedValue = 5;
                break;
        }
        // Cached on the menu so the early return above hits on later calls.
        menu.setPatternType(returnedValue);
        return returnedValue;
    }

    /**
     * Method to get big cards count
     *
     * @param section section position {@link Integer}
     * @return integer {@link Integer}
     */
    private static int getBigCardsCount(int section) {
        ensureSectionCapacity(section);
        return bigCardsCount[section];
    }

    private static void ensureSectionCapacity(int section) {
        if (section >= bigCardsCount.length) {
            bigCardsCount = Arrays.copyOf(bigCardsCount, section + 1);
        }
    }

    /**
     * Method to set big cards count
     *
     * @param section section position {@link Integer}
     * @param value card count {@link Integer}
     */
    public static void setBigCardsCount(int section, int value) {
        ensureSectionCapacity(section);
        bigCardsCount[section] = value;
    }

    /**
     * Method to check card online or offline
     *
     * @param url item identifier {@link String}
     * @param type type {@link String}
     * @param cvRootContainer root container of card {@link View}
     * @param itemView item view {@link View}
     * @param save save button {@link ImageView}
     * @param share share Button {@link ImageView}
     * @param play play Button {@link ImageView}
     */
    public static void checkForOffline(String url, String type, View cvRootContainer, View itemView, ImageView save, ImageView share, ImageView play) {
        Menu parentMenu = AppFeedManager.getParent(url);
        Menu menu = AppFeedManager.getItem(url);
        boolean cached;
        // A downloaded PDF enables the card even with no network and whatever type was passed.
        if (menu != null && ("pdf".equalsIgnoreCase(menu.getType()) || "apdf".equalsIgnoreCase(menu.getType()))) {
            String mPath = FileManager.getFolderOnExternalDirectory("Pdfs").getAbsolutePath();
            File file = new File(mPath, "/" + menu.getIdentifier() + ".pdf");
            if (file.exists()) {
                setItemOnline(cvRootContainer, itemView, save, share, play);
                return;
            }
        }

        // Any file in the parent's Hpubs folder enables every child card.
        if (parentMenu != null && FileManager.getFolderOnExternalDirectory("Hpubs/" + parentMenu.getIdentifier()).listFiles().length != 0) {
            setItemOnline(cvRootContainer, itemView, save, share, play);
            return;
        }
        ArrayList<String> list = CachingManager.getSaveList();
        // The item counts as cached when it is in the save list; AutoCacheUtils then makes the
        // final decision together with the menu.
        cached = AutoCacheUtils.isAutoCacheAvailable(menu, (list != null && !CachingManager.getSaveList().isEmpty() && CachingManager.getSaveList().contains(url)));

        if (!cached && "audio".equalsIgnoreCase(type) && !AppUtils.isEmpty(menu) && !AppUtils.isEmpty(menu.getContentUrl())) {
            String contentUrl = menu.getContentUrl();
            // The extension is everything after the last dot. For ".../ep.mp3" it is "mp3"; a URL
            // with no dot yields the whole string.
            String audioType = contentUrl.substring(contentUrl.lastIndexOf(".") + 1);
            cached = FileManager.checkIfFolderExistsOnExternalDirectory("Audios" + File.separator + url + "." + audioType);
        }

        if (!cached && "vid".equalsIgnoreCase(type) && !AppUtils.isEmpty(menu) && !AppUtils.isEmpty(menu.getContentUrl())) {
            String contentUrl = menu.getContentUrl();
            String videoType = contentUrl.substring(contentUrl.lastIndexOf(".") + 1);
            // Drops a query string, e.g. "mp4?t=1" becomes "mp4".
            if (!AppUtils.isEmpty(videoType) && videoType.contains("?")) {
                videoType = videoType.split("\\?")[0];
            }
            cached = FileManager.checkIfFolderExistsOnExternalDirectory(".Videos" + File.separator + url + "." + videoType);
        }

        // An hpub that is not stored locally is enabled only while the device is online.
        if ("hpub".equalsIgnoreCase(type)) {
            if (AppUtils.isHpubAvailLocally(url)) {
                setItemOnline(cvRootContainer, itemView, save, share, play);
            } else if (!AppUtils.isInternetAvailableOnDevice()) {
                setItemOffline(cvRootContainer, itemView, save, share, play);
            } else {
                setItemOnline(cvRootContainer, itemView, save, share, play);
            }
        } else if (AppUtils.isInternetAvailableOnDevice() || cached || "menu".equalsIgnoreCase(type) || "deeplink".equalsIgnoreCase(type)) {
            setItemOnline(cvRootContainer, itemView, save, share, play);
        } else {
            setItemOffline(cvRootContainer, itemView, save, share, play);
        }
    }

    /**
     * Method to change UI for online items
     *
     * @param cvRootContainer root container of card {@link View}
     * @param itemView item view {@link View}
     * @param save save button {@link ImageView}
     * @param share share Button {@link ImageView}
     * @param play play Button {@link ImageView}
     */
    private static void setItemOnline(View cvRootContainer, View itemView, ImageView save, ImageView share,  ImageView play) {
        cvRootContainer.setAlpha(1);
        itemView.setClickable(true);
        if (save != null)
            save.setClickable(true);
        if (share != null)
            share.setClickable(true);
        if (play != null)
            play.setClickable(true);

    }

    /**
     * Method to change UI for offline items
     *
     * @param cvRootContainer root container of card {@link View}
     * @param itemView item view {@link View}
     * @param save save button {@link ImageView}
     * @param share share Button {@link ImageView}
     * @param play play Button {@link ImageView}
     */
    private static void setItemOffline(View cvRootContainer, View itemView, ImageView save, ImageView share, ImageView play) {
        // Half alpha marks the card as unavailable, and clicks are turned off with it.
        cvRootContainer.setAlpha(0.5F);
        itemView.setClickable(false);
        if (save != null)
            save.setClickable(false);
        if (share != null)
            share.setClickable(false);
        if (play != null)
            play.setClickable(false);
    }



    /**
     * Method to get layout pattern for cards
     *
     * @param mList data list {@link ArrayList}
     * @return pattern string {@link String[]}
     */
    public static String[] getLayoutPattern(ArrayList<ItemNAd> mList) {
        String[] pattern = null;

        if (AppUtils.isEmpty(mList)) {
            return null;
        }
        // Assumes the first element is a Menu; any other ItemNAd makes the cast throw.
        Menu menu = (Menu) mList.get(0);
        if (!AppUtils.isEmpty(menu)) {
            Menu parentMenu = AppFeedManager.getParent(menu.getIdentifier());
            if (parentMenu != null && !AppUtils.isEmpty(parentMenu.getLayoutPattern())) {
                // Entries are not trimmed here; getViewType trims each one.
                pattern = parentMenu.getLayoutPattern().split(",");
            }
        }

        return pattern;
    }

    /**
     * Method to get big card width
     *
     * @param fragment Fragment {@link Fragment}
     * @return Integer {@link Integer}
     */
    public static int getBigCardsWidth(Fragment fragment) {
        if (fragment != null && fragment.getContext() != null) {
            DisplayMetrics metrics = AppUtils.getDisplayMetrics(fragment.getActivity());
            int widthX = metrics.widthPixels;
            int screenWidth = widthX;
            // Leaves a 40dp margin. At density 2.0 on a 1080px screen this gives 1080 - 80 = 1000.
            int bigCardWidth = Math.round(AppUtils.dipToPixels(fragment.getContext(), 40));
            return screenWidth - bigCardWidth;
        }
        // Fixed width used when the fragment is not attached to a context.
        return 335;
    }

    /**
     * Method to check menu type
     *
     * @param menu Menu {@link Menu}
     * @return type of menu {@link Integer}
     */
    public static int getMenuType(Menu menu) {
        int fragmentType;
        // Throws when the menu type is null. Both "pdf" and "apdf" map to 20.
        switch (menu.getType()) {
            case "vid":
                fragmentType = 30;
                break;
            case "pdf":
                fragmentType = 20;
                break;
            case "apdf":
                fragmentType = 20;
                break;
            case "image":
                fragmentType = 40;
                break;
            default:
                fragmentType = 10;
                break;
        }
        return fragmentType;
    }


    /**
     * Method to check fragment type
     *
     * @param fragment Fragment {@link Fragment}
     * @return integer {@link Integer}
     */
    public static int getFragmentType(Fragment fragment) {
        int type;
        // Checked in this order, so a class that extends more than one of these types gets the
        // first match.
        if (fragment instanceof ModularFragment) {
            type = 2;
        } else if (fragment instanceof RecyclerFragment) {
            type = 1;
        } else if (fragment instanceof PodCastFragment) {
            type = 5;
        } else if (fragment instanceof PodCastDetailFragment) {
            type = 6;
        }  else if (fragment instanceof InterstitialFragment) {
            type = 10;
        } else if (fragment instanceof DetailViewItemFreagment) {
            type = 3;
        } else if (fragment instanceof CarouselItemFragment) {
            type = 4;
        } else if (fragment instanceof GridFragment) {
            type = 7;
        } else if (fragment instanceof CarouselFragment) {
            type = 9;
        } else if (fragment instanceof DetailViewFragment) {
            type = 8;
        } else if (fragment instanceof ImageChooserFragment) {
            type = 11;
        } else {
            type = 0;
        }
        return type;
    }
}
