/*
 * Shows a mixed list of ItemNAd entries as full-width tiles: articles, section headers, ad-manager
 * banners and hidden plain-ad rows. getItemViewType sorts each entry by isDfpAd and its Menu type
 * string, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it using
 * fonts and header colour read once in the constructor. Article tiles send their clicks to the
 * hosting fragment or to the download, save, share and delete utilities. In save mode
 * (isComingFromSave or a save-type feed), tapping the save icon removes the item and the adapter
 * swaps in the list that SaveDeleteUtils returns.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.download.DownloadUtils;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveDeleteUtils;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.features.ads.DfpAdUtils;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;

import java.util.ArrayList;

public class FullTileFragmentAdapter extends RecyclerView.Adapter<FullTileFragmentAdapter.MainViewHolder> {
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder. CUSTOM_FEED
     * is not tested there explicitly; it falls to the final else branch, which inflates the header
     * layout.
     */
    private final int CUSTOM_FEED = 1;
    private final int ARTICLE = 2;
    private final int AD = 3;
    private final int DFP_AD = 4;
    private Context context;
    private Fragment fragment;
    private ArrayList<ItemNAd> menus;
    private int sectionIdentifier;
    /**
     * Column count passed to AppUtils.getFullTileColumnWidth to size each tile image; it defaults
     * to 1 until the constructor overwrites it.
     */
    private int noOfColumn = 1;
    private Activity activity;
    private Typeface typeface;
    // flag from Save fragment to show delete action in adapter
    private boolean isComingFromSave;
    private String mazIdIdentifier;
    /**
     * Worked out once from the feed item for mazIdIdentifier and ORed with isComingFromSave
     * wherever save-screen behaviour is chosen, so either flag alone switches the save icon to
     * delete.
     */
    private final boolean mazIdFeedTypeSave;
    private String headerColorName;
    private boolean isHeaderCaps;
    private Typeface headerTypeFace;

    public FullTileFragmentAdapter(Context context, ArrayList<ItemNAd> menus, Fragment fragment, int sectionIdentifier, int noOfColumn, boolean isComingFromSave, String mazIdIdentifier) {

        this.context = context;
        this.fragment = fragment;
        this.sectionIdentifier = sectionIdentifier;
        this.menus = menus;
        this.noOfColumn = noOfColumn;
        // The cast requires the supplied context to be an Activity, otherwise construction throws
        // ClassCastException.
        activity = (Activity) context;
        this.isComingFromSave = isComingFromSave;
        this.mazIdIdentifier = mazIdIdentifier;
        this.mazIdFeedTypeSave = MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier));
        // Fonts and header style are loaded only when there are items and a context; if any lookup
        // throws, the fields keep their defaults (null or false) and binding skips styling they
        // would have applied.
        if (!AppUtils.isEmpty(menus) && !AppUtils.isEmpty(context)) {
            try {
                this.headerColorName = FontManger.getHeaderColor(context);
                this.isHeaderCaps = FontManger.isHeaderCaps(context);
                this.headerTypeFace = FontManger.getTypeface(FontManger.getHeaderFontName(context));
                this.typeface = FontManger.getTypeface(FontManger.getPrimaryFontName(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the contents of the existing list object rather than the reference, so anyone
     * sharing that list sees the new items. Nothing happens if either list is null.
     */
    public void setUpdatedMazIdItems(ArrayList<Menu> items) {
        if (this.menus != null && items != null) {
            this.menus.clear();
            this.menus.addAll(items);
        }
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MainViewHolder viewHolder;
        // Each view type gets its own holder class, and onBindViewHolder tells them apart with
        // instanceof, so each layout here must match the holder that reads it.
        if (viewType == ARTICLE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.full_tile_layout_items, parent, false);
            viewHolder = new ArticleViewHolder(v);
        } else if (viewType == AD) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad, parent, false);
            viewHolder = new AdViewHolder(v);
        } else if (viewType == DFP_AD) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dfp_ad_layout, parent, false);
            viewHolder = new DfpAdViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.customfeed_layout_listview, parent, false);
            viewHolder = new CustomViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, final int position) {

        // Ad-manager entries are not Menu objects, so menu stays null for them; every other entry
        // is cast to Menu.
        final Menu menu = !menus.get(position).isDfpAd() ? (Menu) menus.get(position) : null;


        if (holder instanceof ArticleViewHolder) {
            if (menu == null)
                return;
            ArticleViewHolder holderArticle = (ArticleViewHolder) holder;
            // Gives the offline check the container, save and share views so it can adjust them
            // for this item before the save and share visibility rules below.
            ThemeUtils.checkForOffline(menu.getIdentifier(), menu.getType(), holderArticle.fullTileContiner, holderArticle.fullTileContiner, holderArticle.imageSave, holderArticle.imageShare, null);

            // These types cannot be saved, so their save icon is removed from layout; other types
            // show it and let SaveUtils reflect whether the item is already saved.
            if ("live".equalsIgnoreCase(menu.getType()) || "menu".equalsIgnoreCase(menu.getType()) || "pdf".equalsIgnoreCase(menu.getType()) || "apdf".equalsIgnoreCase(menu.getType()) || "deeplink".equalsIgnoreCase(menu.getType())) {
                // hide save icon
                holderArticle.imageSave.setVisibility(View.GONE);
            } else {
                holderArticle.imageSave.setVisibility(View.VISIBLE);
                // check if articles already saved and update the icon as well
                SaveUtils.handleSaveStatus(menu, holderArticle.imageSave, context);
            }
            // check if article already downloaded and change icon accordingly
            handleDownloading(holderArticle, menu);

            // set typeFace
            if (typeface != null)
                holderArticle.tileTitle.setTypeface(typeface);

            holderArticle.tileTitle.setText(menu.getTitle());
            // Only the last tile gets no bottom margin; every other tile gets 10dp of spacing. New
            // params are built on each bind because recycled views may carry the other case's
            // margins.
            if (position == menus.size() - 1) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                holderArticle.mainContainer.setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, (int) AppUtils.dipToPixels(context, 10));
                holderArticle.mainContainer.setLayoutParams(params);
            }
            // Video and audio items show a play overlay on the image; all other types hide it so a
            // recycled view does not keep a stale overlay.
            if (menu.getType().equalsIgnoreCase("vid") || "audio".equalsIgnoreCase(menu.getType()))
                holderArticle.imageViewPlayVideo.setVisibility(View.VISIBLE);
            else
                holderArticle.imageViewPlayVideo.setVisibility(View.GONE);
            if (menu.getImage() != null) {
                holderArticle.imageContainer.setVisibility(View.VISIBLE);
                // The image width comes from the column count, and the height keeps the source
                // aspect ratio via getViewHeight. For example, width 1080 with a 1200×800 image
                // gives 1080*800/1200 = 720.
                int screenWidth = AppUtils.getFullTileColumnWidth(noOfColumn, (Activity) context);
                int height = getViewHeight(screenWidth, menu.getWidth(), menu.getHeight());
                holderArticle.tileImage.getLayoutParams().height = height;
                holderArticle.tileImage.getLayoutParams().width = screenWidth;
                // The URL is chosen from the item's size variants to best fit the computed width,
                // with the base image passed along as well.
                String imageUrl = ImageCoverHandler.getBestImageUrl(menu.getSizes(), screenWidth, menu.getImage());
                ImageCoverHandler.loadImage(menu.getImage(), imageUrl, holderArticle.tileImage);
                holderArticle.tileImage.setContentDescription(menu.getImageAltTag());
            } else
                holderArticle.imageContainer.setVisibility(View.GONE);
            // Passes the combined save-mode flag so the icon reflects the delete-from-saved state
            // rather than the plain saved state when shown from a save screen.
            SaveDeleteUtils.setSaveStatus(menu, holderArticle.imageSave, context, isComingFromSave || mazIdFeedTypeSave);
            // INVISIBLE rather than GONE, so menu and pdf tiles keep the share icon's space and
            // their layout stays aligned with other tiles.
            holderArticle.imageShare.setVisibility("menu".equalsIgnoreCase(menu.getType()) || "pdf".equalsIgnoreCase(menu.getType()) ? View.INVISIBLE : View.VISIBLE);
            SaveUtils.hideSaveIcon(holderArticle.imageSave);
        } else if (holder instanceof CustomViewHolder) {
            CustomViewHolder customViewHolder = (CustomViewHolder) holder;
            if (!AppUtils.isEmpty(headerTypeFace))
                customViewHolder.textViewHeader.setTypeface(headerTypeFace);
            if (!AppUtils.isEmpty(headerColorName))
                customViewHolder.textViewHeader.setTextColor(CachingManager.getColor(headerColorName));
            // The header setting only changes the displayed text; the item's stored title stays as
            // it is.
            if (isHeaderCaps) {
                customViewHolder.textViewHeader.setText(menu.getTitle().toUpperCase());
            } else {
                customViewHolder.textViewHeader.setText(menu.getTitle());
            }
        } else if (holder instanceof DfpAdViewHolder) {
            DfpAdViewHolder dfpAdViewHolder = (DfpAdViewHolder) holder;
            // The ad view's tag holds an integer load state, starting at 0 from the holder
            // constructor. The previous state goes into displayDfpAd and the returned state is
            // stored back, so a recycled banner carries its state into the next bind.
            int publisherAdViewLoadState = DfpAdUtils.displayDfpAd(dfpAdViewHolder.publisherAdView, (Integer) dfpAdViewHolder.publisherAdView.getTag(), null, null, position);
            dfpAdViewHolder.publisherAdView.setTag(publisherAdViewLoadState);
        } else {
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            // Rows typed "ad" or "extra" are inflated but hidden.
            adViewHolder.itemView.setVisibility(View.GONE);
        }


    }


    @Override
    public int getItemCount() {
        // Returns the list size, or 0 whenever AppUtils.isEmpty reports the list as empty.
        if (!AppUtils.isEmpty(menus) && menus.size() > 0)
            return menus.size();
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        ItemNAd itemNAd = menus.get(position);
        if (itemNAd.isDfpAd()) {
            return DFP_AD;
        } else {
            // Any Menu type other than header, ad or extra, including unknown ones, is treated as
            // an article tile.
            if ("header".equalsIgnoreCase(((Menu) itemNAd).getType()))
                return CUSTOM_FEED;
            else if ("ad".equalsIgnoreCase(((Menu) itemNAd).getType()) || "extra".equalsIgnoreCase(((Menu) itemNAd).getType())) {
                return AD;
            } else
                return ARTICLE;
        }
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        public MainViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Holds the article tile's views and acts as the single click listener for the tile, save,
     * share, download and offline views, branching on the clicked view's id.
     */
    public class ArticleViewHolder extends MainViewHolder implements View.OnClickListener {
        private LinearLayout fullTileContiner;
        private MazImageView tileImage;
        private TextView tileTitle;
        private ImageView imageShare, imageSave;
        public View rememberSpot;
        ProgressBar progressBar;
        TextView downloading;
        ImageView imageViewDownload;
        LinearLayout offlineAvail;
        ImageView imageViewPlayVideo;
        RelativeLayout mainContainer;
        RelativeLayout imageContainer;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            mainContainer = itemView.findViewById(R.id.fullTile_main_container);
            tileImage = itemView.findViewById(R.id.iv_full_tile);
            tileTitle = itemView.findViewById(R.id.tv_fullTile_title);
            fullTileContiner = itemView.findViewById(R.id.fullTile_parent);
            imageShare = itemView.findViewById(R.id.imageViewItemShare);
            imageSave = itemView.findViewById(R.id.imageViewItemSave);
            rememberSpot = itemView.findViewById(R.id.rememberSpot);
            imageViewDownload = itemView.findViewById(R.id.imageViewCardItemDownload);
            offlineAvail = itemView.findViewById(R.id.offlineAvail);
            downloading = itemView.findViewById(R.id.downloading);
            progressBar = itemView.findViewById(R.id.progressBar);
            imageViewPlayVideo = itemView.findViewById(R.id.imageViewPlayVideo);
            imageContainer = itemView.findViewById(R.id.image_continer);
            itemView.setOnClickListener(this);
            imageSave.setOnClickListener(this);
            imageShare.setOnClickListener(this);
            imageViewDownload.setOnClickListener(this);
            offlineAvail.setOnClickListener(this);
            // The bookmark marker takes the app feed's secondary colour once when the holder is
            // created, not on each bind.
            rememberSpot.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor()));
            fullTileContiner.setOnClickListener(this);
            SaveUtils.hideSaveIcon(imageSave);
        }

        @Override
        public void onClick(View v) {
            // The position can be NO_POSITION during layout changes, and the list can shrink after
            // a save-screen delete, so both are checked before indexing.
            int position = getAdapterPosition();
            // No action for invalid position
            if (position == RecyclerView.NO_POSITION || position >= menus.size()) return;
            // Only Menu entries get article holders, so this cast holds for positions still in
            // range.
            final Menu menu = (Menu) menus.get(position);
            switch (v.getId()) {
                case R.id.fullTile_parent:
                    // A RecyclerFragment handles the row click itself; a SaveFragment goes through
                    // ThemeClickUtils with the whole list. Any other fragment type gets no action.
                    if (fragment instanceof RecyclerFragment)
                        ((RecyclerFragment) fragment).onRowClickedEvent(menu, position, null, false, null, false);
                    else if (fragment instanceof SaveFragment)
                        ThemeClickUtils.onRowClickedEvent(activity, menu, position, null, menus, isComingFromSave, false, false, "", 0, null,false,false);
                    break;
                case R.id.imageViewCardItemDownload:
                    // When the utility reports a download has started, the tile switches right
                    // away to the downloading label and hides the download button, without waiting
                    // for a rebind.
                    boolean isDownloading = DownloadUtils.handleDownLoadAction(menu, context, false);
                    if (isDownloading) {
                        downloading.setVisibility(View.VISIBLE);
                        imageViewDownload.setVisibility(View.GONE);
                    }
                    break;
                // In save mode, tapping the icon deletes the item, and the returned list replaces
                // this adapter's list, so later binds and clicks use it. Outside save mode, saving
                // runs only under a RecyclerFragment.
                case R.id.imageViewItemSave:
                    // if current screen is save implement different save process
                    if (isComingFromSave || mazIdFeedTypeSave) {
                        // call to delete the item and use the returning object
                        menus = SaveDeleteUtils.onSavedIconClickEvent(position, context, fragment, menus, FullTileFragmentAdapter.this);
                    } else if (fragment instanceof RecyclerFragment) {
                        SaveUtils.onSavedIconClickEvent(context, fragment, new SaveActionItem(menu, position, false, false,false,false));
                    }
                    break;
                case R.id.imageViewItemShare:
                    // Share is told about save mode so the shared view can leave out its own save
                    // option.
                    boolean isHideSave = isComingFromSave || mazIdFeedTypeSave;
                    ShareUtils.shareItem(context, menu, isHideSave);
                    break;
                // The offline badge acts as a delete button for the downloaded copy; the badge and
                // download icon are passed in so the utility can switch them back.
                case R.id.offlineAvail:
                    DownloadUtils.deleteDownloadedFile(menu, offlineAvail, imageViewDownload, context);
                    break;
            }
        }
    }

    public class AdViewHolder extends MainViewHolder {

        public AdViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Holds the ad-manager banner, whose tag stores the load state reused across binds.
     */
    public class DfpAdViewHolder extends MainViewHolder {
        AdManagerAdView publisherAdView;

        public DfpAdViewHolder(View itemView) {
            super(itemView);
            if (publisherAdView == null)
                publisherAdView = itemView.findViewById(R.id.publisherAdView);
            publisherAdView.setTag(0);
        }
    }

    /**
     * Holds the section-header row, whose text view is styled with the header font, colour and
     * caps setting.
     */
    public class CustomViewHolder extends MainViewHolder {
        public TextView textViewHeader;

        public CustomViewHolder(View itemView) {

            super(itemView);
            textViewHeader = itemView.findViewById(R.id.textViewHeader);
        }
    }

    /**
     * Scales the image height to the given width while keeping the source aspect ratio; integer
     * division truncates. If either source dimension is 0, it returns the width, giving a square
     * box.
     */
    private int getViewHeight(int width, int imageWidth, int imageHeight) {
        if (imageWidth != 0 && imageHeight != 0)
            return (width * imageHeight) / imageWidth;
        else
            return width;
    }


    /**
     * Hands the tile's progress, share, save, download, offline and downloading views to
     * DownloadUtils, which sets them from the item's current download state on each bind.
     */
    private void handleDownloading(ArticleViewHolder articleViewHolder, Menu menu) {
        DownloadUtils.handleDownloadIcon(menu, articleViewHolder.progressBar, articleViewHolder.imageShare, articleViewHolder.imageSave, articleViewHolder.imageViewDownload, articleViewHolder.offlineAvail, articleViewHolder.downloading, activity, false);
    }
}
