/*
 * Decides whether the host activity shows or hides a section's call-to-action image and banner,
 * and declares the callbacks that subclasses answer for menu clicks, saves, deep links and missing
 * articles. The CTA and banner methods reach MainActivity through the parent fragment's activity,
 * so they expect this fragment to be nested in a parent attached to that activity. isFeedOpen lets
 * subclasses work out the feed-open flag that displayCtaHandling takes, from the first menu's
 * type.
 */
package core2.maz.com.core2.ui.fragments;

import androidx.fragment.app.Fragment;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;

/**
 * This is abstract base fragment.
 */

public abstract class AbstractBaseFragment extends Fragment {

    /**
     * Handling the CTA
     */
    public void displayCtaHandling(ArrayList<Menu> ctaMenus, Menu ctaImg, int sectionIdentifier,
                                   boolean isFeedOpenMode, boolean isCtaLoaded) {
        // With no CTA menus, nothing is shown or hidden.
        if (AppUtils.isEmpty(ctaMenus)) {
            return;
        }

        // Only the first item that is neither an ad nor a header decides the outcome; the break
        // after it stops the loop, so later items are never looked at.
        for (Menu menu : ctaMenus) {
            // Ad and header items are skipped; for a Bloomberg build the first other item always
            // shows the CTA with both flags false, whatever its type or the mode.
            if ("ad".equalsIgnoreCase(menu.getType()) ||
                    "header".equalsIgnoreCase(menu.getType())) {
                continue;
            } else if (AppConstants.isBloomberg()) {
                ((MainActivity) getParentFragment().getActivity()).handleCta(ctaImg,
                        sectionIdentifier, false, false);
                return;
            } else if ("menu".equalsIgnoreCase(menu.getType())) {

                // A "menu" item hides the CTA until it has loaded; once loaded, it is shown only
                // in feed-open mode, and otherwise no call is made.
                if (isCtaLoaded) {
                    if (isFeedOpenMode) {
                        ((MainActivity) getParentFragment().getActivity()).handleCta(ctaImg,
                                sectionIdentifier, false, isCtaLoaded);
                    }
                } else {
                    ((MainActivity) getParentFragment().getActivity()).hideCta(sectionIdentifier);
                }
            } else {
                // Any other type: feed-open mode shows it with the loaded flag, portrait shows it
                // unloaded, and landscape hides it; for example "article" in portrait, not
                // feed-open, gives handleCta(ctaImg, id, false, false).
                if (isFeedOpenMode) {
                    ((MainActivity) getParentFragment().getActivity()).handleCta(ctaImg,
                            sectionIdentifier, false, isCtaLoaded);
                } else if (AppUtils.isDeviceInPortraitView()) {
                    ((MainActivity) getParentFragment().getActivity()).handleCta(ctaImg,
                            sectionIdentifier, false, false);
                } else {
                    ((MainActivity) getActivity()).hideCta(sectionIdentifier);
                }
            }
            break;
        }
    }


    /**
     * Phones show the banner only in portrait, while other devices show it in any orientation;
     * both need a non-null menu with a banner id, or else they hide it.
     */
    public void displayBannerHandling(Menu bannerImage, int sectionIdentifier) {
        if (AppUtils.isSmartPhone(getContext())) {
            if (bannerImage != null && bannerImage.getBannerId() != null && AppUtils.isDeviceInPortraitView()) {
                ((MainActivity) getParentFragment().getActivity()).showBanner(sectionIdentifier, bannerImage);
            } else {
                ((MainActivity) getParentFragment().getActivity()).hideBanner(sectionIdentifier);
            }
        } else {
            if (bannerImage != null && bannerImage.getBannerId() != null) {
                ((MainActivity) getParentFragment().getActivity()).showBanner(sectionIdentifier, bannerImage);
            } else {
                ((MainActivity) getParentFragment().getActivity()).hideBanner(sectionIdentifier);
            }
        }
    }

    public abstract void onClickMenuItem(int position, String fragmentTagName, boolean scrolledPosition);

    public abstract void onSaveMenuItemClick(int itemPosition, String fragmentTagName, boolean isSkipHandling);

    public abstract RefreshModel getDisplayedItems();

    public abstract void onDeepLinkEventType(String deepLinkContentUrl);

    public abstract void onDeepLinkForHPub(String deepLinkContentUrl);

    public abstract void onDeepLinkTypeForOther(String deepLinkContentType, int feedPosition);

    public abstract void articleDoesNotExistOpenContentUrl(String contentUrl, String title);

    /**
     * True only when the list has a first item whose type is not menu, pdf or apdf, ignoring case;
     * null or empty gives false. Only index 0 is checked, so a first "ad" item counts as open, and
     * "PDF" gives false.
     */
    protected boolean isFeedOpen(ArrayList<Menu> ctaMenus) {
        return ctaMenus != null && ctaMenus.size()>0 && !"menu".equalsIgnoreCase(ctaMenus.get(0).getType())
                && !"pdf".equalsIgnoreCase(ctaMenus.get(0).getType())
                && !"apdf".equalsIgnoreCase(ctaMenus.get(0).getType());

    }
}
