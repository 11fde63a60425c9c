/*
 * Shows one carousel page: the image of a single Menu item sized for the screen, a play badge for
 * video or audio items, and an offline check. Its arguments come from
 * CarouselFragmentAdapter.getFragment, and they must carry the keys read in onCreateView. Taps and
 * callbacks from DefaultSectionUtils and deep-link handling all go through ThemeClickUtils or
 * DeepLinkUtils, using this page's list, section and feed identifiers. Becoming visible to the
 * user starts default-section handling.
 */
package core2.maz.com.core2.ui.themes.carousel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.deeplink.DeepLinkUtils;
import core2.maz.com.core2.features.defaultsection.DefaultSectionCallback;
import core2.maz.com.core2.features.defaultsection.DefaultSectionUtils;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.AbstractBaseFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;

import java.util.ArrayList;

public class CarouselItemFragment extends AbstractBaseFragment implements View.OnClickListener, DefaultSectionCallback {
    private ArrayList<Menu> menus;
    private int position;
    private MazImageView imageView;
    private int sectionIdentifier;
    private ProgressBar progressBar;
    private boolean isComingFromSave;
    private ImageView playVideo;
    private View view;
    private String mazIdIdentifier;
    private boolean mazIdFeedTypeSave;

    public CarouselItemFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.carousel_item_layout, container, false);

        this.view = myView;
        imageView = myView.findViewById(R.id.articleIcon);
        progressBar = myView.findViewById(R.id.progressBar);
        // These keys and types match those written by CarouselFragmentAdapter.getFragment; a
        // missing "menus" leaves the list null, and the get below then fails.
        menus = (ArrayList<Menu>) getArguments().getSerializable("menus");
        position = (int) getArguments().getInt("position");
        sectionIdentifier = (int) getArguments().getInt("sectionIdentifier");
        mazIdIdentifier = getArguments().getString("mazIdFeedIdentifier");
        isComingFromSave = getArguments().getBoolean("isComingFromSave", false);
        playVideo = myView.findViewById(R.id.imageViewCarouselPlayVideo);

        Menu menu = menus.get(position);
        // The cast requires the host activity to be MainActivity.
        DisplayMetrics dm = AppUtils.getDisplayMetrics((MainActivity) getActivity());

        int width = dm.widthPixels;
        // The requested image width is 80% of the screen; for example, a 1080 px wide display asks
        // getBestImageUrl for an image near 864 px wide.
        int widthActualForLoading = ((width * 80) / 100);

        String imgUrl = ImageCoverHandler.getBestImageUrl(menu.getSizes(), widthActualForLoading, menu.getImage());

        if (getContext() != null) {
            ImageCoverHandler.loadImage(menu.getImage(), imgUrl, imageView);
        }

        imageView.setContentDescription(menu.getImageAltTag());

        // Pages start shrunk to 80% height, and scaleImage changes that scale later.
        myView.setScaleY(0.8f);
        myView.setOnClickListener(this);
        // The type match ignores case, so "VID" or "Audio" also shows the play badge.
        if ("vid".equalsIgnoreCase(menus.get(position).getType()) || "audio".equalsIgnoreCase(menu.getType())) {
            playVideo.setVisibility(View.VISIBLE);
        } else {
            playVideo.setVisibility(View.GONE);
        }

        Menu currentFeed = AppFeedManager.getItem(mazIdIdentifier);
        mazIdFeedTypeSave = MazIdUtils.isMazIdFeedTypeSave(currentFeed);
        Menu menu1 = menus.get(position);
        String identifier = menu1.getIdentifier();
        String type = menu1.getType();
        ThemeUtils.checkForOffline( identifier,type,myView,this.view,null,null,null);

        return myView;
    }

    public void scaleImage(float scale) {
        // menus and view are set only in onCreateView, so a call before the view exists does
        // nothing.
        if (menus != null) {
            view.setScaleY(scale);
            view.invalidate();
        }
    }


    public void onRowClickedEvent(Menu menu, int position, boolean clickedViaInterstitial, Activity activity, ArrayList<Menu> menuArrayList) {

        // A null activity or list falls back to the host activity and this page's own list.
        ThemeClickUtils.onRowClickedEvent(activity == null ? getActivity() : activity, menu, position, menuArrayList == null ? menus : menuArrayList, null, isComingFromSave, true, true, mazIdIdentifier, sectionIdentifier, getParentFragment(), false, clickedViaInterstitial);

    }

    @Override
    public void onClick(View v) {

        // Clicks are ignored when the stored index falls outside the current list.
        if (position < menus.size() && position >= 0) {
            onRowClickedEvent(menus.get(position), position, false, null, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result whose request code is not 60 closes the host activity.
        if (requestCode != 60)
            getActivity().finish();


    }

    @Override
    public void onClickMenuItem(int pos, String identfier, boolean clickedViaInterstitial) {
        try {
            if (menus != null && menus.size() > 0) {
                int position = AppUtils.getPositionByIdentifierForMenus(menus, identfier);
                // A result of -1 means the identifier is not in this page's list, and nothing is
                // opened.
                if (position > -1) {

                    onRowClickedEvent(menus.get(position), position, clickedViaInterstitial, null, null);
                }
            }


        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(getClass().getSimpleName(), "Exception  : " + ex.getStackTrace().toString());
        }
    }

    @Override
    public void onSaveMenuItemClick(int pos, String menuItemId, boolean isClickedViaInterstitial) {
        Menu menuItemById = AppFeedManager.getItem(menuItemId);

        // The save action runs against the parent fragment's activity, so this page must be nested
        // inside a parent fragment.
        SaveUtils.onSavedIconClickEvent(getParentFragment().getActivity(), this, new SaveActionItem(menuItemById, pos, isClickedViaInterstitial, true, false, false));
    }


    @Override
    public void openDefaultSection(Menu menuByIdentifier, int positon) {
    }

    @Override
    public void onDeepLinkForHPub(String id) {
        if (!TextUtils.isEmpty(id)) {
            // Empty ids are ignored; otherwise the context must be a MainActivity for the cast to
            // hold.
            MainActivity activity = (MainActivity) getContext();
            DeepLinkUtils.handleDeeplink(activity, id);
        }
    }

    @Override
    public void onDeepLinkEventType(String id) {
        if (!TextUtils.isEmpty(id)) {
            MainActivity activity = (MainActivity) getContext();
            DeepLinkUtils.handleDeeplink(activity, id);
        }
    }

    @Override
    public void onDeepLinkTypeForOther(String deepLinkMenuContentUrl, int index) {
        // The item at index comes from this page's list, and a negative index skips the handling.
        if (index > -1 && menus != null && menus.size() > 0) {
            ThemeClickUtils.finalEndCaseHandling(getActivity(), menus.get(index), menus, null, isComingFromSave, true, true, false, mazIdIdentifier, sectionIdentifier, getParentFragment(), false);

        }
    }


    public void openDefaultSectionHandling() {

        // DefaultSectionUtils works on this page's list and calls back through
        // DefaultSectionCallback methods on this fragment.
        DefaultSectionUtils.openDefaultSectionHandlingDetail(getActivity(), menus, sectionIdentifier, this);

    }


    @Override
    public void articleDoesNotExistOpenContentUrl(String contentUrl, String existCheckUrl) {
        if (getActivity() != null && !TextUtils.isEmpty(contentUrl)) {
            MainActivity mainActivity = (MainActivity) getActivity();
            MainActivity.callInternalWebActivity(contentUrl, mainActivity, existCheckUrl);
        }
    }

    /**
     * Set a hint to the system about whether this fragment's UI is currently visible
     * to the user. This hint defaults to true and is persistent across fragment instance
     * state save and restore.
     * <p>
     * <p>An app may set this to false to indicate that the fragment's UI is
     * scrolled out of visibility or is otherwise not directly visible to the user.
     * This may be used by the system to prioritize operations such as fragment lifecycle updates
     * or loader ordering behavior.</p>
     *
     * @param isVisibleToUser true if this fragment's UI is currently visible to the user (default),
     *                        false if it is not.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the pager reports this page as visible and it has data, default-section
        // handling runs again, so swiping back onto a page repeats it.
        if (isVisibleToUser && menus != null && !menus.isEmpty()) {
            openDefaultSectionHandling();
        }
    }


    @Override
    public RefreshModel getDisplayedItems() {
        return null;
    }


}
