/*
 * Shows a list of feed items as a horizontally paged carousel, with a footer of save, share and
 * download icons that follow the centred page. onCreateView reads the item list and a parent
 * identifier from the arguments and prefers the parent's current children from AppFeedManager. It
 * builds the pager through setAdapter, or, when there are no items but a parent is known, starts a
 * refresh whose RefreshFeed callback reloads the items and rebuilds the adapter. Page callbacks
 * scale the item images, update the footer and banner/CTA for the centred item, and report the
 * position to MainActivity, which keeps it per parent so setAdapter and onResume can restore it.
 * The fields menus, menu, parent and sectionIdentifier are shared across the methods, and
 * pager.getCurrentItem() is used as an index into menus throughout.
 */
package core2.maz.com.core2.ui.themes.carousel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.api.responsemodel.Book;
import core2.maz.com.core2.data.api.responsemodel.Chapter;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.download.DownloadUtils;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveDeleteUtils;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.defaultsection.DefaultSectionCallback;
import core2.maz.com.core2.features.defaultsection.DefaultSectionUtils;
import core2.maz.com.core2.features.feedrefresh.MazSwipeRefreshLayout;
import core2.maz.com.core2.features.feedrefresh.PullToRefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.fragments.ParentBaseFragment;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.UiUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements the page, click, refresh and default-section callbacks itself, so the pager, the
 * footer icons, the swipe layout and DefaultSectionUtils all call back into this one instance.
 */
public class CarouselFragment extends ParentBaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, DefaultSectionCallback {
    /**
     * Created only in setAdapter once a non-empty, ad-free list exists, so it stays null until
     * then. The save click in saved-list mode and onClickMenuItem both use it.
     */
    CarouselFragmentAdapter cardFragmentAdapter;
    TextView downloadingForOffline;
    LinearLayout offlineAvail;
    protected ViewPager pager;
    /**
     * Items shown by the pager. It is replaced after a refresh, by the ad filter in setAdapter and
     * by SaveDeleteUtils when a saved item is removed, so every index taken from
     * pager.getCurrentItem() must stay valid in the current list.
     */
    private ArrayList<Menu> menus;

    /**
     * Feed item whose children are shown. Its identifier is the key for the stored carousel
     * position and the target of pull-to-refresh, and it is also passed to analytics events.
     */
    private Menu parent = null;
    private ImageView imageShare;
    private boolean showSaveIcon;
    private boolean isComingFromSave;
    private TextView textNoItem;
    private ImageView imageSave;
    private TextView articleText;
    private boolean mazIdFeedTypeSave;
    /**
     * Raw "parentId" argument, kept even when AppFeedManager cannot resolve it. It is looked up
     * again each time a MazId feed-type check is needed.
     */
    private String mazIdIdentifier = "";
    private RelativeLayout footer;
    /**
     * Item currently centred in the pager; hideShareOption reads it.
     */
    private Menu menu;
    private Menu bannerMenu;
    private String title;
    private RefreshFeed refreshFeed;
    private MazSwipeRefreshLayout swipeRefreshLayout;
    private Menu ctaMenu;
    private boolean isVisibleToUser;
    private ImageView download;
    private ProgressBar progressBar;
    /**
     * Index of the enclosing section, copied from the parent fragment; it stays 0 when the parent
     * is neither a BaseFragment nor a SaveFragment. It is compared with the activity's top-level
     * pager and passed to every MainActivity banner, CTA and toolbar call.
     */
    private int sectionIdentifier;

    /**
     * Full page offset scales the current page to 1 - 0.2 = 0.8, and the next page grows from 0.8
     * by the same amount.
     */
    private static final float MIN_SCALE = 0.2F;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.carousel_fragment_layout, container, false);
        pager = rootview.findViewById(R.id.carouselViewPager);
        imageSave = rootview.findViewById(R.id.imageViewSave);
        imageShare = rootview.findViewById(R.id.imageViewShare);
        articleText = rootview.findViewById(R.id.articleTitle);
        textNoItem = rootview.findViewById(R.id.textNoItem);
        footer = rootview.findViewById(R.id.relativeFooterViewPager);
        download = rootview.findViewById(R.id.imageViewDownload);
        progressBar = rootview.findViewById(R.id.progressBar);
        offlineAvail = rootview.findViewById(R.id.offlineAvail);
        downloadingForOffline = rootview.findViewById(R.id.downloadingForOffline);
        swipeRefreshLayout = rootview.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Swipe-to-refresh starts disabled, so the gesture cannot trigger a reload; only the
        // posted runnable below calls onRefresh, and finishRefresh disables the layout again.
        swipeRefreshLayout.setEnabled(false);
        if (getArguments() != null) {
            // Used only when the parent lookup below fails; otherwise it is replaced by the
            // parent's children from the feed.
            menus = (ArrayList<Menu>) getArguments().getSerializable("list");
            mazIdIdentifier =  getArguments().getString("parentId");
            parent = AppFeedManager.getItem(getArguments().getString("parentId"));
            isComingFromSave = getArguments().getBoolean("isComingFromSave", false);
            if (parent != null) {
                menus = AppFeedManager.getMenus(parent.getIdentifier());
            }
            title = getArguments().getString("title");
        }
        // After a refresh it stops the spinner, re-reads the children of the refreshed menu and
        // rebuilds the adapter. The rebuild happens only while the fragment is added, because
        // setAdapter needs the child fragment manager and the parent's activity.
        refreshFeed = new RefreshFeed() {
            @Override
            public void finishRefresh(Menu refreshedMenu) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setEnabled(false);
                    swipeRefreshLayout.setRefreshing(false);
                }
                // A null menu or one without an identifier leaves the current list and adapter
                // unchanged.
                if (refreshedMenu == null || TextUtils.isEmpty(refreshedMenu.getIdentifier())) {
                    return;
                }
                menus = AppFeedManager.getMenus(refreshedMenu.getIdentifier());
                if (isAdded()) {
                    setAdapter();
                }
            }
        };
        mazIdFeedTypeSave = MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier));
        // The SaveFragment check runs second, so when a parent matches both types its value is the
        // one kept.
        if (getParentFragment() instanceof BaseFragment) {
            sectionIdentifier = ((BaseFragment) getParentFragment()).sectionIdentifier;
        }
        if(getParentFragment() instanceof SaveFragment){
            sectionIdentifier = ((SaveFragment) getParentFragment()).sectionIdentifier;
        }
        // The activity is cast to MainActivity here and in the calls below.
        if (getParentFragment()!=null && getParentFragment().getActivity()!=null)
            ((MainActivity) getParentFragment().getActivity()).expandToolbar(sectionIdentifier);
        // Both helpers look up views in the activity, so they run only while the fragment is
        // attached.
        if (getActivity()!=null) {
            setScrollableFlags();
            fixedCoordinatorLayout();
        }
        if (menus != null && !menus.isEmpty()) {
            // The parent is recomputed from the first item, so it follows the list actually shown
            // even when "parentId" pointed elsewhere or did not resolve.
            parent = AppFeedManager.getParent(menus.get(0).getIdentifier());
            if (isAdded()) {
                setAdapter();
            }
            // setAdapter may have filtered out every ad and left the list empty; returning here
            // avoids menus.get on an empty list.
            if (menus.isEmpty()) {
                SaveUtils.hideSaveIcon(imageSave);
                return rootview;
            }
            // Read after setAdapter, which may already have moved the pager to the position
            // MainActivity stored for this parent.
            menu = menus.get(pager.getCurrentItem());
            showSaveIcon = AppFeedManager.showSaveIcon(menu.getIdentifier());

            imageSave.setOnClickListener(this);
            imageShare.setOnClickListener(this);
            download.setOnClickListener(this);
            offlineAvail.setOnClickListener(this);

            // In landscape the footer is hidden from the start; onConfigurationChanged shows it
            // again when the device returns to portrait.
            if (!AppUtils.isDeviceInPortraitView()) {
                footer.setVisibility(View.GONE);
            }
            // This may call back openDefaultSection, which scrolls the pager to the default item
            // after a delay.
            DefaultSectionUtils.openDefaultSectionHandlingDetail(getActivity(), menus, sectionIdentifier, this);
            hideShareOption();

        } else if (parent != null) {
            // With no items but a known parent, the spinner is shown and the children are fetched.
            // Posting defers this until the swipe layout is attached, and finishRefresh fills the
            // pager.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                    onRefresh();
                }
            });
        }
        // In saved-list modes the save icon shows the saved state of the centred item. menu is
        // still null here when the list was empty.
        if (isComingFromSave || mazIdFeedTypeSave) {
            SaveDeleteUtils.setSaveStatus(menu, imageSave, getContext(), isComingFromSave || mazIdFeedTypeSave);
        }
        // Runs on every path that reaches the end of onCreateView, after any save status was
        // applied.
        SaveUtils.hideSaveIcon(imageSave);
        return rootview;
    }

    /**
     * Acts only when the activity's top-level pager is showing this fragment's section, so
     * sections that are off screen do not change the shared toolbar. It lets the toolbar scroll
     * off and come back on any downward scroll, and requestLayout applies the new flags.
     */
    public void setScrollableFlags() {
        AppBarLayout appBarLayout = getActivity().findViewById(R.id.appBar);
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        ViewPager viewPagerProgrammatic = getActivity().findViewById(R.id.viewpager);
        if (viewPagerProgrammatic.getCurrentItem() == sectionIdentifier) {
            AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            toolbar.setLayoutParams(layoutParams);
            appBarLayout.requestLayout();
        }
    }

    /**
     * Installs a fresh AppBarLayout.Behavior whose drag callback always allows dragging, so the
     * app bar can be moved by touch on itself. It runs from onCreateView and again on every
     * onResume, replacing the behaviour each time.
     */
    public void fixedCoordinatorLayout() {
        final AppBarLayout appBarLayout = getActivity().findViewById(R.id.appBar);
        CoordinatorLayout.LayoutParams params =  ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams());
        params.setBehavior(new AppBarLayout.Behavior());
        appBarLayout.requestLayout();

        // The behaviour is read back from the layout params so the drag callback is attached to
        // the instance now installed.
        AppBarLayout.Behavior behaviour = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        behaviour.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                return true;
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(android.view.Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public void onPrepareOptionsMenu(final android.view.Menu myMenu) {
        super.onPrepareOptionsMenu(myMenu);
    }

    /**
     * Builds a new adapter for the current list and moves the pager back to the position
     * MainActivity stored for the parent; with no items it shows the no-items text instead.
     */
    private void setAdapter() {
        textNoItem.setVisibility(View.GONE);
        // menus is filtered for ads after the emptiness check, so a list made only of ads is
        // checked again and shows the "no items" text.
        if (menus != null && !menus.isEmpty()) {
            // The pager dimensions are set before the adapter so that the first pages are laid out
            // with the peek padding.
            setViewPagerDimension();
            menus = AppUtils.getListWithoutAd(menus);
            if (menus.isEmpty()) {
                textNoItem.setVisibility(View.VISIBLE);
                return;
            }
            // The activity is taken from the parent fragment, and the flags isComingFromSave and
            // mazIdIdentifier let each item page behave as a saved-list entry where needed.
            cardFragmentAdapter = new CarouselFragmentAdapter(getParentFragment().getActivity(), menus, sectionIdentifier, getChildFragmentManager(), isComingFromSave, mazIdIdentifier);
            pager.setAdapter(cardFragmentAdapter);
            // The save icon is set for the page current right after setAdapter, before the stored
            // position is applied below.
            Menu topItem = menus.get(pager.getCurrentItem());
            handleSaveIcon(topItem);
            pager.addOnPageChangeListener(this);
            // The position comes from MainActivity, keyed by the parent identifier and written in
            // onPageSelected, so the carousel reopens on the last page viewed.
            if (topItem != null && !menus.isEmpty() && parent != null) {
                int currentItem = ((MainActivity) getParentFragment().getActivity()).getCarouselFragmentPosition(parent.getIdentifier());
                pager.setCurrentItem(currentItem);
            }
        } else {
            textNoItem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Padding and margin are plain pixel values, and clipToPadding(false) lets neighbouring pages
     * show inside the side padding. In portrait that is 120 px on each side with a 40 px gap; in
     * landscape 200 px with a 10 px gap. ViewPager raises an offscreen limit below 1 to 1, so one
     * page on each side is still kept.
     */
    private void setViewPagerDimension() {
        if (AppUtils.isDeviceInPortraitView()) {
            pager.setClipToPadding(false);
            pager.setPageMargin(40);
            pager.setPadding(120, 8, 120, 8);
            pager.setOffscreenPageLimit(0);
        } else {
            pager.setClipToPadding(false);
            pager.setPageMargin(10);
            pager.setPadding(200, 8, 200, 8);
            pager.setOffscreenPageLimit(0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        ctaHandlingForCarousalTheme();
        // The current page shrinks towards 0.8 while the next one grows towards 1.0
        float currentPageScale = MIN_SCALE * positionOffset;
        // For example, positionOffset 0.25 gives 0.2 × 0.25 = 0.05, so the current page is scaled
        // to 0.95 and the next page to 0.85.
        float scaleX = 1 - currentPageScale;
        // Pages that the adapter has not registered yet come back null and are skipped.
        CarouselItemFragment currentFragment = (CarouselItemFragment) ((CarouselFragmentAdapter) pager.getAdapter()).getRegisteredFragment(position);
        if (currentFragment != null) {
            currentFragment.scaleImage(scaleX);
        }
        int nextPosition = position + 1;
        // The last page has no following page to grow.
        if (nextPosition < pager.getAdapter().getCount()) {
            float nextPageScale = 0.8F + currentPageScale;
            CarouselItemFragment nextFragment = (CarouselItemFragment) ((CarouselFragmentAdapter) pager.getAdapter()).getRegisteredFragment(nextPosition);
            if (nextFragment != null) {
                nextFragment.scaleImage(nextPageScale);
            }
        }
            // The footer follows pager.getCurrentItem(), which changes only once a new page is
            // selected, not at every pixel of the drag.
            Menu menu1 = menus.get(pager.getCurrentItem());
            articleText.setText(menu1.getTitle());
            // The tint colour is applied only on light themes; otherwise the text keeps its layout
            // colour.
            if (ColorUtils.isLightColorTheme()) {
                articleText.setTextColor(ColorUtils.getTintColor());
            }
            String itemType = menu1.getType();
            // Deep links hide every footer icon and return early, so the field menu still holds
            // the previous item and hideShareOption is not run.
            if ("deeplink".equalsIgnoreCase(itemType)) {
                imageSave.setVisibility(View.GONE);
                download.setVisibility(View.GONE);
                offlineAvail.setVisibility(View.GONE);
                downloadingForOffline.setVisibility(View.GONE);
                imageShare.setVisibility(View.GONE);
                return;
            } else {
                imageShare.setVisibility(View.VISIBLE);
            }
            if ("header".equalsIgnoreCase(itemType)) {
                imageShare.setVisibility(View.GONE);
            } else {
                imageShare.setVisibility(View.VISIBLE);
            }
            // Container, ad, header, PDF, fake and live items get a download state when
            // downloading is offered; they never get the plain save icon. Every other type shows
            // save and uses handleSaveIcon.
            if ("menu".equalsIgnoreCase(itemType) || "ad".equalsIgnoreCase(itemType) ||
                    "header".equalsIgnoreCase(itemType) ||
                    "pdf".equalsIgnoreCase(itemType) ||
                    "apdf".equalsIgnoreCase(itemType) ||
                    "fake".equalsIgnoreCase(itemType)||
                    "live".equalsIgnoreCase(itemType)
            ) {
                // Download UI is offered when isShowDownload is set and the item is either a
                // "menu" with an hpub URL, a "pdf", or any item with a download URL. DownloadUtils
                // then sets all the footer icons.
                if (menu1.isShowDownload() && ((("menu".equalsIgnoreCase(itemType)) && menu1.getHpubUrl() != null) || ("pdf".equalsIgnoreCase(itemType)) || ("pdf".equalsIgnoreCase(itemType))|| menu1.getDownloadUrl() != null)) {
                    DownloadUtils.handleDownloadIcon(menu1, progressBar, imageShare, imageSave, download, offlineAvail, downloadingForOffline, getActivity(), false);
                } else {
                    imageSave.setVisibility(View.GONE);
                    download.setVisibility(View.GONE);
                    offlineAvail.setVisibility(View.GONE);
                    downloadingForOffline.setVisibility(View.GONE);
                }
            } else {
                // Ordinary items show only the save icon, and its state is set by handleSaveIcon.
                imageSave.setVisibility(View.VISIBLE);
                download.setVisibility(View.GONE);
                offlineAvail.setVisibility(View.GONE);
                downloadingForOffline.setVisibility(View.GONE);
                handleSaveIcon(menu1);
            }
            // hideShareOption runs last and uses the field menu, set to menu1 here, so it can
            // override the share visibility chosen in this method.
            menu = menu1;
            hideShareOption();
    }

    /**
     * In portrait, the first item that reaches the else branch decides the outcome, because both
     * of its inner branches return. The banner comes from that item's parent. A leaf item sends
     * its parent to the CTA, while a container item sends the centred item, but only if it shows a
     * save icon. In landscape the CTA and the footer are both hidden.
     */
    private void ctaHandlingForCarousalTheme() {
           if(AppUtils.isDeviceInPortraitView()) {
                for (Menu menu : menus) {
                    if ("ad".equalsIgnoreCase(menu.getType()) && "header".equalsIgnoreCase(menu.getType())) {
                        continue;
                    } else {
                        Menu menu1 = AppFeedManager.getParent(menu.getIdentifier());
                        bannerMenu = menu1;
                        // The banner is shown only when the parent has a banner id; otherwise it
                        // is hidden for this section.
                        if (!AppUtils.isEmpty(menu1) && !AppUtils.isEmpty(menu1.getBannerId()))
                            ((MainActivity) getParentFragment().getActivity()).showBanner(sectionIdentifier, menu1);
                        else
                            ((MainActivity) getParentFragment().getActivity()).hideBanner(sectionIdentifier);

                        // Leaf items (anything except "menu", "pdf" and "apdf") use the parent
                        // feed as the CTA target and return right away.
                        if ((!"menu".equalsIgnoreCase(menu.getType()) && !"pdf".equalsIgnoreCase(menu.getType())) && !"apdf".equalsIgnoreCase(menu.getType())) {
                            ctaMenu = AppFeedManager.getParent(menu.getIdentifier());
                            ((MainActivity) getParentFragment().getActivity()).handleCta(ctaMenu, sectionIdentifier, false, false);
                            return;
                        } else {
                            // For container lists the centred item, not the first one, becomes
                            // both the CTA and the banner menu. The CTA is hidden when that item
                            // has no save icon.
                            Menu menu2 = menus.get(pager.getCurrentItem());
                            showSaveIcon = AppFeedManager.showSaveIcon(menu2.getIdentifier());
                            if (showSaveIcon) {
                                ctaMenu = bannerMenu = menu2;

                                ((MainActivity) getParentFragment().getActivity()).handleCta(menu2, sectionIdentifier, false, false);
                            } else
                                ((MainActivity) getParentFragment().getActivity()).hideCta(sectionIdentifier);
                            return;
                        }
                    }
                }
            }
            else {
                ((MainActivity) getParentFragment().getActivity()).hideCta(sectionIdentifier);
                footer.setVisibility(View.GONE);
            }
    }

    @Override
    public void onPageSelected(int position) {
        if (parent != null) {
            ((MainActivity) getParentFragment().getActivity()).UpdateCarouselPosition(parent.getIdentifier(), position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // When the pager settles, the scales are reset to exactly 1 and 0.8, clearing any partial
        // value left by the last onPageScrolled frame.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            CarouselItemFragment currentFragment = (CarouselItemFragment) ((CarouselFragmentAdapter) pager.getAdapter()).getRegisteredFragment(pager.getCurrentItem());
            if (currentFragment != null) {
                currentFragment.scaleImage(1);
            }
            if ((pager.getCurrentItem() + 1) < pager.getAdapter().getCount()) {
                CarouselItemFragment nextFragment = (CarouselItemFragment) ((CarouselFragmentAdapter) pager.getAdapter()).getRegisteredFragment(pager.getCurrentItem() + 1);
                if (nextFragment != null) {
                    nextFragment.scaleImage(0.8F);
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (menus != null && !menus.isEmpty()) {
                DefaultSectionUtils.openDefaultSectionHandlingDetail(getActivity(), menus, sectionIdentifier, this);
                if (getActivity()!=null)
                    setScrollableFlags();
                menu = menus.get(pager.getCurrentItem());
                this.isVisibleToUser = isVisibleToUser;
                if (this.isVisibleToUser) {
                    handleSaveIcon(menu);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (menus != null && menus.size() > 0) {
            for (Menu menu : menus) {
                if ("ad".equalsIgnoreCase(menu.getType()) && "header".equalsIgnoreCase(menu.getType())) {
                    continue;
                } else {
                    Menu menu1 = AppFeedManager.getParent(menu.getIdentifier());
                    displayBannerHandling(menu1, sectionIdentifier);
                    break;
                }
            }
            ctaHandlingForCarousalTheme();
        }
        if(AppUtils.isDeviceInPortraitView()) {
            ((MainActivity) getParentFragment().getActivity()).handleCta(ctaMenu, sectionIdentifier, false, false);
            footer.setVisibility(View.VISIBLE);
        }
         else {
             ((MainActivity) getParentFragment().getActivity()).hideCta(sectionIdentifier);
             footer.setVisibility(View.GONE);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        Menu model = (Menu) menus.get(pager.getCurrentItem());
        switch (v.getId()) {
            case R.id.imageViewDownload:
                if (DownloadUtils.handleDownLoadAction(menus.get(pager.getCurrentItem()), getContext(), false)) {
                    downloadingForOffline.setVisibility(View.VISIBLE);
                    download.setVisibility(View.GONE);
                }
                break;
           case R.id.imageViewSave:
                // Every save action, saving or removing, needs a network connection; without one
                // only an alert is shown.
                if (AppUtils.isInternetAvailableOnDevice()) {
                    if (isComingFromSave || mazIdFeedTypeSave) {
                        // The returned list replaces menus so that later indices match the
                        // adapter, which is notified right after.
                        menus = SaveDeleteUtils.onSavedIconClickEvent(getContext(), pager.getCurrentItem(), menus, cardFragmentAdapter);
                        cardFragmentAdapter.notifyDataSetChanged();
                        // When the last saved item is removed, a MazId feed rebuilds the adapter,
                        // which shows the no-items text. Any other source sends the local
                        // "update_save_ui" broadcast, which stays inside the app process. The
                        // footer is hidden in both cases.
                        if (menus.size() == 0) {
                            if (MazIdUtils.isMazIdFeedType(AppFeedManager.getItem(mazIdIdentifier), false)) {
                                setAdapter();
                            } else {
                                Intent intent = new Intent("update_save_ui");
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                            }
                            footer.setVisibility(View.GONE);
                        }
                    } else {
                        // Outside saved-list modes, saving goes through SaveUtils with this
                        // fragment passed along, together with the centred item.
                        SaveUtils.onSavedIconClickEvent(getParentFragment().getActivity(), this, new SaveActionItem(model, 0, false, false, false, false));
                    }
                } else {
                    UiUtil.showAlertDialog(getParentFragment().getActivity(), getParentFragment().getActivity().getString(R.string.no_internet_msg), false);
                }
                break;
            case R.id.imageViewShare:
                ShareUtils.shareFeature(model, getParentFragment().getActivity(), false);
                break;

            case R.id.offlineAvail:
                DownloadUtils.deleteDownloadedFile(model, offlineAvail, download, getContext());
                break;
        }
    }

    /**
     * The per-item status is applied only when handleSaveAllStatus returns false. In saved-list
     * modes that status is then overridden by SaveDeleteUtils.
     */
    private void handleSaveIcon(Menu model) {
        if (!SaveUtils.handleSaveAllStatus(model, imageSave, getContext())) {
            SaveUtils.handleSaveStatus(model, imageSave, getContext());
            if (isComingFromSave || mazIdFeedTypeSave)
                SaveDeleteUtils.setSaveStatus(model, imageSave, getContext(), isComingFromSave || mazIdFeedTypeSave);
        }
    }

    /**
     * Does nothing for items whose identifier already appears in the comma-separated save-all
     * string in PersistentManager. Otherwise it saves the item, and it also runs the save-all step
     * when the cached save list is empty or does not contain the item.
     */
    public void handleSaveAction(Menu model) {
        if (PersistentManager.getSaveAllMenu() == null || PersistentManager.getSaveAllMenu().isEmpty() || !PersistentManager.getSaveAllMenu().contains(model.getIdentifier())) {
            SaveUtils.handleSaveAction(model, imageSave, getContext());
            if (CachingManager.getSaveList() == null || CachingManager.getSaveList().isEmpty()) {
                handleSaveAllAction(model);
            } else {
                if (!CachingManager.getSaveList().contains(model.getIdentifier())) {
                    handleSaveAllAction(model);
                }
            }
        }
    }

    /**
     * Applies only to "menu" items. It saves all their children, calls the save-all API, marks
     * them for offline use and appends the identifier to the stored list. For example, an empty
     * list becomes "a", and then "a,b".
     */
    private void handleSaveAllAction(Menu model) {
        if (model.getType().equalsIgnoreCase("menu")) {
            AppUtils.saveAllItems(model);
            ApiManager.callSaveAllArticlesApi(model.getIdentifier());
            AppUtils.savedAllArticleForOffline(model);
            String saveAllLists = PersistentManager.getSaveAllMenu();
            if (saveAllLists == null || saveAllLists.isEmpty()) {
                PersistentManager.setSaveAllMenu(model.getIdentifier());
            } else {
                saveAllLists = saveAllLists + "," + model.getIdentifier();
                PersistentManager.setSaveAllMenu(saveAllLists);
            }
        }
    }

    @Override
    public void onResume() {
        if (getActivity()!=null) {
            setScrollableFlags();
            fixedCoordinatorLayout();
        }
        super.onResume();
        if (getParentFragment()!=null && getParentFragment().getActivity()!=null){
            // MazId feeds skip the back-button update and, further down, the title update.
            if (!MazIdUtils.isMazIdFeedType(AppFeedManager.getItem(mazIdIdentifier), false))
                ((MainActivity)getParentFragment().getActivity()).handleBackButton(sectionIdentifier,menus);
            ((MainActivity)getParentFragment().getActivity()).expandToolbar(sectionIdentifier);
        }
        if (parent != null && getParentFragment()!=null && getParentFragment().getActivity()!=null)
            ((MainActivity)getParentFragment().getActivity()).screenLogEvent(parent, sectionIdentifier);
        if (menus != null && !menus.isEmpty()) {
            // The feed-opened event is logged only for lists whose first item is a leaf, and only
            // when no metering category is stored in PersistentManager.
            if (menus != null && !menus.isEmpty() && isFeedOpen(menus) && parent != null && TextUtils.isEmpty(PersistentManager.getMparticleMeteringCategoryInfo())&& getParentFragment()!=null && getParentFragment().getActivity()!=null) {
                ((MainActivity)getParentFragment().getActivity()).logFeedOpenedEvent(parent, sectionIdentifier);
            }
            // The title comes from the parent of the centred item, which may differ from the field
            // parent.
            menu = menus.get(pager.getCurrentItem());
            Menu parentMenu = AppFeedManager.getParent(menu.getIdentifier());
            if (!MazIdUtils.isMazIdFeedType(AppFeedManager.getItem(mazIdIdentifier), false)) {
                if (getParentFragment()!=null && getParentFragment().getActivity()!=null && parentMenu != null)
                    ((MainActivity) getParentFragment().getActivity()).setTitle(parentMenu.getTitle(), sectionIdentifier);
            }
            showSaveIcon = AppFeedManager.showSaveIcon(menu.getIdentifier());
            for (Menu menu : menus) {
                if ("ad".equalsIgnoreCase(menu.getType()) && "header".equalsIgnoreCase(menu.getType())) {
                    continue;
                } else {
                    Menu menu2 = AppFeedManager.getParent(menu.getIdentifier());
                    // If the first item checked has no parent, onResume returns here, skipping all
                    // banner and CTA handling.
                    if (menu2 == null)
                        return;
                    // Leaf lists send the parent to the CTA. In portrait, the banner uses the
                    // parent of the centred item.
                    if ((!"menu".equalsIgnoreCase(menu.getType()) && !"pdf".equalsIgnoreCase(menu.getType())) && !"apdf".equalsIgnoreCase(menu.getType())) {
                        if (getParentFragment()!=null && getParentFragment().getActivity()!=null) {
                            ((MainActivity) getParentFragment().getActivity()).handleCta(menu2, sectionIdentifier, false, false);
                        }
                        if(AppUtils.isDeviceInPortraitView()) {
                            bannerMenu = AppFeedManager.getParent(menus.get(pager.getCurrentItem()).getIdentifier());
                            if (bannerMenu.getBannerId() != null) {
                                if (getParentFragment() != null && getParentFragment().getActivity() != null)
                                    ((MainActivity) getParentFragment().getActivity()).showBanner(sectionIdentifier, bannerMenu);
                            } else {
                                if (getParentFragment() != null && getParentFragment().getActivity() != null)
                                    ((MainActivity) getParentFragment().getActivity()).hideBanner(sectionIdentifier);
                            }
                        }
                        break;
                    } else {
                        // Container lists look up the stored carousel position for the parent and
                        // use that item for the banner and CTA decisions. The CTA is shown only in
                        // portrait and only when that item shows a save icon.
                        int index = ((MainActivity)getParentFragment().getActivity()).getCarouselFragmentPosition(menu2.getIdentifier());
                        Menu menu11 = menus.get(index);
                        bannerMenu = menu11;
                        if(AppUtils.isDeviceInPortraitView()) {
                            if (menu2.getBannerId() != null) {
                                if (getParentFragment() != null && getParentFragment().getActivity() != null)
                                    ((MainActivity) getParentFragment().getActivity()).showBanner(sectionIdentifier, menu2);
                            } else {
                                if (getParentFragment() != null && getParentFragment().getActivity() != null)
                                    ((MainActivity) getParentFragment().getActivity()).hideBanner(sectionIdentifier);
                            }
                        }
                        showSaveIcon = AppFeedManager.showSaveIcon(menu11.getIdentifier());
                        if (showSaveIcon) {
                            if(AppUtils.isDeviceInPortraitView()) {
                                if (getParentFragment() != null && getParentFragment().getActivity() != null)
                                    ((MainActivity) getParentFragment().getActivity()).handleCta(menu11, sectionIdentifier, false, false);
                            }
                            else {
                                if (getParentFragment() != null && getParentFragment().getActivity() != null)
                                    ((MainActivity) getParentFragment().getActivity()).hideCta(sectionIdentifier);
                            }
                            break;
                        } else {
                            if (getParentFragment()!=null && getParentFragment().getActivity()!=null)
                                ((MainActivity) getParentFragment().getActivity()).hideCta(sectionIdentifier);
                            break;
                        }
                    }
                }
            }
        } else {
            if (getParentFragment()!=null && getParentFragment().getActivity()!=null)
                ((MainActivity) getParentFragment().getActivity()).hideCta(sectionIdentifier);
        }
    }

    @Override
    public void onStop() {
        if (isFeedOpen(menus)) {
            GoogleAnalyaticHandler.endTimeInFeedEvent();
        }
        super.onStop();
    }

    /**
     * Video items hand progress to DownloadUtils. For other items, the progress map keyed by
     * identifier drives the bar. When the map is empty, a file already on disk marks the item as
     * available offline: for PDFs, the absolute path of "Pdfs/<id>" with ".pdf" appended;
     * otherwise, the first chapter of the book found under "Hpubs/<id>".
     */
    public void onProgressUpdate() {
        Menu menu1 = (Menu) menus.get(pager.getCurrentItem());
        if (!AppUtils.isEmpty(menu1) && "vid".equalsIgnoreCase(menu1.getType()))
            DownloadUtils.handleDownloadProgress(menu1, progressBar);
        else {
            if (!AppFeedManager.progressMap.isEmpty()) {
                // Only an entry for the centred item updates the bar; entries for other items
                // leave it at 0.
                if (AppFeedManager.progressMap.containsKey(menu1.getIdentifier())) {
                    progressBar.setProgress(AppFeedManager.progressMap.get(menu1.getIdentifier()));
                    downloadingForOffline.setVisibility(View.VISIBLE);
                    imageSave.setVisibility(View.GONE);
                    download.setVisibility(View.GONE);
                    offlineAvail.setVisibility(View.GONE);
                    // A value of 99 already counts as finished. The entry is then removed so later
                    // updates do not switch the UI again.
                    if (progressBar.getProgress() >= 99) {
                        progressBar.setProgress(0);
                        handleDownloadProgressUI();
                        AppFeedManager.progressMap.remove(menu1.getIdentifier());
                    }
                } else {
                    progressBar.setProgress(0);
                }
            } else {
                progressBar.setProgress(0);
                if ("pdf".equalsIgnoreCase(menu1.getType()) || "apdf".equalsIgnoreCase(menu1.getType())) {
                    File absolutePath = FileManager.getFolderOnExternalDirectory("Pdfs/" + menu1.getIdentifier());
                    String filePath = absolutePath.getAbsolutePath() + ".pdf";
                    File file = new File(filePath);
                    if (file.exists()) {
                        handleDownloadProgressUI();
                    }
                } else {
                    File absolutePath = FileManager.getFolderOnExternalDirectory("Hpubs/" + menu1.getIdentifier());
                    Book book = AppUtils.getBookforSingle(absolutePath.getAbsolutePath());
                    if (book != null) {
                        // Only the first chapter's file is checked; its URL is resolved relative
                        // to the book folder.
                        String path = ((Chapter) book.getChapters().get(0)).getUrl();
                        File file = new File(absolutePath.getAbsolutePath() + "/" + path);
                        if (file.exists()) {
                            handleDownloadProgressUI();
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the offline-available state and hides the downloading label, the download icon and the
     * save icon.
     */
    private void handleDownloadProgressUI() {
        offlineAvail.setVisibility(View.VISIBLE);
        downloadingForOffline.setVisibility(View.GONE);
        download.setVisibility(View.GONE);
        imageSave.setVisibility(View.GONE);
    }

    @Override
    protected boolean isFeedOpen(ArrayList<Menu> listData) {
        return (listData != null && listData.size() > 0 && !"menu".equalsIgnoreCase(listData.get(0).getType())
                && !"pdf".equalsIgnoreCase(listData.get(0).getType())) && !"apdf".equalsIgnoreCase(listData.get(0).getType());
    }

    @Override
    public void onRefresh() {
        if (parent != null) {
            PullToRefreshFeed pullToRefreshFeed = new PullToRefreshFeed(refreshFeed);
            pullToRefreshFeed.startPullToRefresh(parent);
        } else {
            if (menus != null && !menus.isEmpty()) {
                parent = AppFeedManager.getParent(menus.get(0).getIdentifier());
                PullToRefreshFeed pullToRefreshFeed = new PullToRefreshFeed(refreshFeed);
                pullToRefreshFeed.startPullToRefresh(parent);
            }
        }
    }

    /**
     * Only "menu" and "pdf" hide share; any other type, including "apdf" and "header", makes it
     * visible.
     */
    private void hideShareOption() {
        if (menu != null)
            imageShare.setVisibility("menu".equalsIgnoreCase(menu.getType()) || "pdf".equalsIgnoreCase(menu.getType()) ? View.GONE : View.VISIBLE);
    }

    /**
     * The pos argument is replaced by the position of menuIdentifier in menus, and a result
     * outside 0..size-1 does nothing. The click is forwarded to the item fragment for the current
     * page, and any exception is caught and logged.
     */
    public void onClickMenuItem(Activity goToActivity, int pos, String menuIdentifier, boolean isFromInterstitial) {
        try {
            if (menus != null && menus.size() > 0) {
                pos = AppUtils.getPositionByIdentifierForMenus(menus, menuIdentifier);
                if (pos < menus.size() && pos >= 0) {
                    CarouselItemFragment currentFragment = (CarouselItemFragment) cardFragmentAdapter.getItem(pager.getCurrentItem());
                    currentFragment.onRowClickedEvent(menus.get(pos), pos, isFromInterstitial, goToActivity, menus);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e(this.getClass().getSimpleName(), "Exception  : " + e.getStackTrace().toString());
        }
    }

    @Override
    public void onSaveMenuItemClick(int pos, String menuIdentifier,boolean isInterstitialAction) {
        Menu menuForSave = AppFeedManager.getItem(menuIdentifier);
        SaveUtils.onSavedIconClickEvent(getParentFragment().getActivity(), this, new SaveActionItem(menuForSave, pos, isInterstitialAction, true, false, false));
    }

    @Override
    public RefreshModel getDisplayedItems() {
        RefreshModel refreshModel = null;
        if (!isComingFromSave && !mazIdFeedTypeSave) {
            refreshModel = new RefreshModel(null, menus, parent, refreshFeed);
        }
        return refreshModel;
    }

    @Override
    public void openDefaultSection(final Menu defaultSection, final int pos) {
        pager.postDelayed(new Runnable() {
            @Override
            public void run() {
                pager.setCurrentItem(pos, true);
                CarouselItemFragment carouselItemFragment = (CarouselItemFragment)cardFragmentAdapter.getRegisteredFragment(pos);
                if(carouselItemFragment != null){
                    carouselItemFragment.openDefaultSectionHandling();
                }
                AppFeedManager.setIsDefaultStateGetForSpecificTheme(defaultSection.getIdentifier());
            }
        }, 100);
    }
}
