/*
 * Gives each abstract callback a default that does nothing, so subclasses override only the ones
 * they use. getDisplayedItems returns null here, and the only callback that acts is the
 * missing-article one, which opens the URL in the app's internal web screen.
 */
package core2.maz.com.core2.ui.fragments;

import android.text.TextUtils;

import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.ui.activities.MainActivity;

/**
 * It is the ParentBaseFragment which extend by other fragments
 */

public class ParentBaseFragment extends AbstractBaseFragment {

    /**
     * Public and never read in this class.
     */
    public Menu cta = null;

    @Override
    public void onClickMenuItem(int itemPosition, String fragmentTagName, boolean isSkipHandling) {

    }

    @Override
    public void onSaveMenuItemClick(int itemPosition, String fragmentTagName, boolean isSkipHandling) {

    }

    @Override
    public RefreshModel getDisplayedItems() {
        // Callers get null unless a subclass overrides this.
        return null;
    }

    @Override
    public void onDeepLinkEventType(String deepLinkContentUrl) {
    }

    @Override
    public void onDeepLinkForHPub(String deepLinkContentUrl) {

    }

    @Override
    public void onDeepLinkTypeForOther(String deepLinkContentType, int feedPosition) {

    }

    @Override
    public void articleDoesNotExistOpenContentUrl(String contentUrl, String title) {
        // Skipped when the fragment is detached or the URL is null or empty, so the cast below
        // always has an activity.
        if (getActivity() != null && !TextUtils.isEmpty(contentUrl)) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.callInternalWebActivity(contentUrl, (MainActivity) getActivity(), title);
        }
    }
}
