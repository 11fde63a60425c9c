/*
 * Renders a mixed feed list of section headers, articles, hidden ad slots and Ad Manager banners
 * as RecyclerView rows, and routes taps on article rows to save, share, download and open actions.
 * The item type, worked out in getItemViewType, picks the layout in onCreateViewHolder and the
 * binding branch in onBindViewHolder. Two flags, isComingFromSave and mazIdFeedTypeSave, switch
 * the rows into saved-list behaviour: no offline or download handling, share always shown, and
 * save taps delete. Screen width, item sizes and font settings are read once and shared by every
 * article row.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.Display;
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
import core2.maz.com.core2.constants.AppConstants;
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
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;

import java.util.ArrayList;

/**
 * Adapter over a list of ItemNAd entries that the list owner may also hold, since the list is used
 * in place and not copied. The constructor needs an Activity as its Context.
 */
public class EdgeViewAdapter extends RecyclerView.Adapter<EdgeViewAdapter.MainViewHolder> {

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder. Any value
     * other than CUSTOM_FEED, AD and DFP_AD falls through to the article layout.
     */
    private final int CUSTOM_FEED = 1, ARTICLE = 2, AD = 3,DFP_AD = 4;
    private int widthOfItemView;
    private int heightOfItemView;
    /**
     * Screen width in pixels, set by setScreenWidth from each ArticleViewHolder constructor. It
     * stays 0 until the first article holder exists, but every bind of an article row comes after
     * such a holder has been built.
     */
    private int maxWidth;
    private boolean isComingFromSave;
    /**
     * Fixed at construction from the feed item for mazIdIdentifier. When true, rows behave as in
     * the saved list even if isComingFromSave is false.
     */
    private final boolean mazIdFeedTypeSave;
    private String mazIdIdentifier;
    private String headerColorName;
    private Typeface typeface;
    private Typeface headerTypeFace;

    /**
     * Reassigned in onClick with the list returned by SaveDeleteUtils when a saved item is
     * removed, so after that the adapter may no longer share the caller's list.
     */
    private ArrayList<ItemNAd> menus;
    Context context;

    private Activity activity;
    private Fragment fragment;
    private int sectionIdentifier;
    private boolean isHeaderCaps;

    public EdgeViewAdapter(Context context, ArrayList<ItemNAd> menus, int widthOfItemView, int heightOfItemView,
                           Fragment fragment, int sectionIdentifier, boolean isComingFromSave, String mazIdIdentifier) {
        this.context = context;
        this.menus = menus;
        this.heightOfItemView = heightOfItemView;
        this.widthOfItemView = widthOfItemView;
        this.fragment = fragment;
        this.sectionIdentifier = sectionIdentifier;
        // The cast fails for a non-Activity Context. The Activity is later used to read the
        // display size and to open rows.
        this.activity = (Activity) context;
        this.isComingFromSave = isComingFromSave;
        this.mazIdIdentifier = mazIdIdentifier;
        this.mazIdFeedTypeSave = MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier));
        // Font and header settings are loaded once. If loading throws, the fields keep null or
        // false, and binding falls back to the layout's own font, colour and case.
        if(!AppUtils.isEmpty(context)){
            try {
                headerColorName = FontManger.getHeaderColor(context);
                isHeaderCaps = FontManger.isHeaderCaps(context);
                headerTypeFace = FontManger.getTypeface(FontManger.getHeaderFontName(context));
                typeface = FontManger.getTypeface(FontManger.getPrimaryFontName(context));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Replaces the contents of the current list in place. Nothing happens if either list is null,
     * and the caller must notify the adapter for the rows to redraw.
     */
    public void setUpdatedMazIdItems(ArrayList<Menu> updatedMenus) {
        if(menus!=null && updatedMenus != null) {
            menus.clear();
            menus.addAll(updatedMenus);
        }
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MainViewHolder viewHolder;
        if (viewType == CUSTOM_FEED) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customfeed_layout_listview, parent, false);
            viewHolder = new CustomViewHolder(view);
        } else if (viewType == AD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad, parent, false);
            viewHolder = new AdViewHolder(view);
        }else if (viewType == DFP_AD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dfp_ad_layout, parent, false);
            viewHolder = new DfpAdViewHolder(view);
        } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.edge_view_items, parent, false);
                viewHolder = new ArticleViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        // Ad Manager entries are not Menu objects, so menu stays null for them and is read only in
        // the article and header branches.
        Menu menu = null;
        if (!menus.get(position).isDfpAd())
            menu = (Menu) menus.get(position);
        if (holder instanceof ArticleViewHolder) {
            if (menu == null) {
                return;
            }
            ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;

            // Offline checks and download state apply only to live feeds. In saved lists these
            // views keep their layout defaults.
            if (!isComingFromSave && !mazIdFeedTypeSave) {
                ThemeUtils.checkForOffline(menu.getIdentifier(), menu.getType(), articleViewHolder.relativeLayoutEdgeViewRootContainer, articleViewHolder.itemView, articleViewHolder.imageViewEdgeItemSave, articleViewHolder.imageViewEdgeItemShare, null);
            }

            if (!isComingFromSave && !mazIdFeedTypeSave) {
                handleDownloading(articleViewHolder, menu);
            }

            if (typeface != null){
                articleViewHolder.textViewEdgeitemArticle.setTypeface(typeface);
            }

            articleViewHolder.textViewEdgeitemArticle.setText(menu.getTitle());
            if (menu.getImage() != null) {
                String url = ImageCoverHandler.getBestImageUrl(menu.getSizes(), 414, menu.getImage());
                ImageCoverHandler.loadImage(menu.getImage(), url, articleViewHolder.imageViewEdgeItemArticle);
                articleViewHolder.imageViewEdgeItemArticle.setContentDescription(menu.getImageAltTag());
            }

            // Reading-progress bar along the bottom, scaled to the screen width
            if (!menu.getType().equalsIgnoreCase("menu")){
                float percentage = RememberSpot.getInstance(context).getPercentage(menu);
                // Worked example: a stored percentage of 0.4 on a 1080-pixel-wide screen gives a
                // bar 432 pixels wide and 2dp tall.
                int progress = (int) (percentage * maxWidth);
                articleViewHolder.rememberSpot.setVisibility(View.VISIBLE);
                // The colour is set again on every bind, even though the holder set it once,
                // because the same view is reused across rows.
                articleViewHolder.rememberSpot.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor()));
                if (AppConstants.isBloomberg()) {
                    articleViewHolder.rememberSpot.setBackgroundColor(Color.parseColor("#000000"));
                }
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(progress, (int) AppUtils.dipToPixels(this.context, 2));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                articleViewHolder.rememberSpot.setLayoutParams(layoutParams);

            }else {
                articleViewHolder.rememberSpot.setVisibility(View.GONE);
            }

            // The save icon is hidden for menu, pdf, deeplink and live items and shown for all
            // other types. The share icon follows its own rules further down.
            if (menu.getType().equalsIgnoreCase("menu") || menu.getType().equalsIgnoreCase("pdf") ||
                    menu.getType().equalsIgnoreCase("deeplink") || menu.getType().equalsIgnoreCase("live")) {
                articleViewHolder.imageViewEdgeItemSave.setVisibility(View.GONE);
            } else {
                articleViewHolder.imageViewEdgeItemSave.setVisibility(View.VISIBLE);
            }

            if (menu.getType().equalsIgnoreCase("vid") || "audio".equalsIgnoreCase(menu.getType())) {
                articleViewHolder.imageViewEdgeItemPlayVideo.setVisibility(View.VISIBLE);
            } else {
                articleViewHolder.imageViewEdgeItemPlayVideo.setVisibility(View.GONE);
            }

            // Save state is applied after the type-based visibility above. The last argument tells
            // SaveDeleteUtils whether this is a saved list.
            SaveDeleteUtils.setSaveStatus(menu, articleViewHolder.imageViewEdgeItemSave, context, isComingFromSave || mazIdFeedTypeSave);

            // In save mode share is always visible. Otherwise it is hidden only for menu and pdf
            // items, so a deeplink item, for example, keeps its share icon.
            if (isComingFromSave || mazIdFeedTypeSave || (!"menu".equalsIgnoreCase(menu.getType()) && !"pdf".equalsIgnoreCase(menu.getType()))) {
                articleViewHolder.imageViewEdgeItemShare.setVisibility(View.VISIBLE);
            } else {
                articleViewHolder.imageViewEdgeItemShare.setVisibility(View.GONE);
            }

            // This runs last in the article branch, so any change it makes to the save icon is not
            // overwritten later in this bind.
            SaveUtils.hideSaveIcon(articleViewHolder.imageViewEdgeItemSave);
        } else if (holder instanceof CustomViewHolder) {
            CustomViewHolder viewHolder = (CustomViewHolder) holder;
            if (!AppUtils.isEmpty(headerTypeFace)){
                viewHolder.textViewHeader.setTypeface(headerTypeFace);
            }
            if (!AppUtils.isEmpty(headerColorName)){
                viewHolder.textViewHeader.setTextColor(CachingManager.getColor(headerColorName));
            }
            // A header titled "Latest" shows as "LATEST" when header caps are enabled in the font
            // settings.
            if (isHeaderCaps) {
                viewHolder.textViewHeader.setText(menu.getTitle().toUpperCase());
            } else {
                viewHolder.textViewHeader.setText(menu.getTitle());
            }
        }else if(holder instanceof DfpAdViewHolder){
            DfpAdViewHolder dfpAdViewHolder = (DfpAdViewHolder) holder;
            // The ad view's tag carries the ad count between binds
            int count = (int) dfpAdViewHolder.publisherAdView.getTag();
            int updatedCount = DfpAdUtils.displayDfpAd(dfpAdViewHolder.publisherAdView,count,null,null,position);
            dfpAdViewHolder.publisherAdView.setTag(updatedCount);

        } else {
            ((AdViewHolder) holder).itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // An empty or missing list yields zero rows instead of a size read on nothing.
        if (!AppUtils.isEmpty(menus) && menus.size() > 0) {
            return menus.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        ItemNAd itemNAd = menus.get(position);
        if (itemNAd.isDfpAd()){
            return DFP_AD;
        }
        Menu menu = (Menu)itemNAd;
        if (menu.getType().equalsIgnoreCase("header")) {
            return CUSTOM_FEED;
        } else if (menu.getType().equalsIgnoreCase("ad") || (menu.getType().equalsIgnoreCase("extra") && !isComingFromSave && !mazIdFeedTypeSave))  {
            return AD;
        } else {
            return ARTICLE;
        }
    }

    /**
     * Common base type so the adapter can be declared over one holder class while binding switches
     * on the subclass.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {
        public MainViewHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * Reads the full display width with Point.x and stores it in maxWidth, the scale for the
     * reading-progress bar.
     */
    private void setScreenWidth() {
        Display d = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        d.getSize(size);
        int width = size.x;
        maxWidth = width;
    }

    /**
     * Holds the views of one article card and handles every tap on them. A single click listener
     * dispatches on the id of the view that was tapped.
     */
    public class ArticleViewHolder extends MainViewHolder implements View.OnClickListener {
        private RelativeLayout relativeLayoutEdgeViewRootContainer;
        private MazImageView imageViewEdgeItemArticle;
        private ImageView imageViewEdgeItemArticleShadow;
        private ImageView imageViewEdgeItemPlayVideo;
        private TextView textViewEdgeitemArticle;
        private View viewEdgeBackground;
        private ImageView imageViewEdgeItemShare;
        private ImageView imageViewEdgeItemSave;
        private ImageView imageViewDownload;
        private LinearLayout offlineAvail;
        private TextView downloading;
        private ProgressBar progressBar;
        /**
         * Public because onBindViewHolder resizes it on every bind to show reading progress.
         */
        public View rememberSpot;
        private RelativeLayout relativeLayout;

        public ArticleViewHolder(View articleViewHolder) {
            super(articleViewHolder);
            relativeLayoutEdgeViewRootContainer = (RelativeLayout) articleViewHolder.findViewById(R.id.relativeLayoutEdgeViewRootContainer);
            imageViewEdgeItemArticle = (MazImageView) articleViewHolder.findViewById(R.id.imageViewEdgeItemArticle);
            imageViewEdgeItemArticleShadow = (ImageView) articleViewHolder.findViewById(R.id.imageViewEdgeItemArticleShadow);
            imageViewEdgeItemPlayVideo = (ImageView) articleViewHolder.findViewById(R.id.imageViewEdgeItemPlayVideo);
            textViewEdgeitemArticle = (TextView) articleViewHolder.findViewById(R.id.textViewEdgeItemArticle);
            viewEdgeBackground = articleViewHolder.findViewById(R.id.viewEdgeBackground);
            imageViewEdgeItemShare = (ImageView) articleViewHolder.findViewById(R.id.imageViewEdgeItemShare);
            imageViewEdgeItemSave = (ImageView) articleViewHolder.findViewById(R.id.imageViewEdgeItemSave);
            imageViewDownload = (ImageView) articleViewHolder.findViewById(R.id.imageViewCardItemDownload);
            offlineAvail = (LinearLayout) articleViewHolder.findViewById(R.id.offlineAvail);
            downloading = (TextView) articleViewHolder.findViewById(R.id.downloading);
            progressBar = articleViewHolder.findViewById(R.id.progressBar);

            // The image and its shadow share one params object, so both are exactly
            // heightOfItemView tall. The background gets half that height, for example 300 pixels
            // for a 600-pixel item.
            RelativeLayout.LayoutParams mainImageLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, heightOfItemView);

            imageViewEdgeItemArticle.setLayoutParams(mainImageLayoutParams);
            imageViewEdgeItemArticleShadow.setLayoutParams(mainImageLayoutParams);
            viewEdgeBackground.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (heightOfItemView / 2)));

            relativeLayout = articleViewHolder.findViewById(R.id.relativeLayoutEdgeViewRootContainer);
            // The card width is fixed to the size passed in, which keeps every article card in
            // this list the same width.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(widthOfItemView, RelativeLayout.LayoutParams.WRAP_CONTENT);
            relativeLayout.setLayoutParams(layoutParams);

            // The root view and the title share the default branch in onClick, which opens the
            // item.
            articleViewHolder.setOnClickListener(this);
            textViewEdgeitemArticle.setOnClickListener(this);
            imageViewEdgeItemSave.setOnClickListener(this);
            imageViewEdgeItemShare.setOnClickListener(this);
            imageViewDownload.setOnClickListener(this);
            offlineAvail.setOnClickListener(this);

            // The theme's secondary colour tints both the progress bar and the reading-progress
            // strip. The Bloomberg branch below switches the strip to black and tints the save
            // icon black.
            int color = CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor());
            rememberSpot = articleViewHolder.findViewById(R.id.rememberSpot);
            rememberSpot.setBackgroundColor(color);

            progressBar.setProgressTintList(ColorStateList.valueOf(color));
            if (AppConstants.isBloomberg()) {
                rememberSpot.setBackgroundColor(Color.parseColor("#000000"));
                imageViewEdgeItemSave.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                imageViewEdgeItemShare.setOnClickListener(this);
            }

            // Runs on each holder creation, so maxWidth follows the current display width.
            setScreenWidth();

        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can return -1 while the list is changing, and the bounds check
            // below drops such taps along with stale positions.
            int position = getAdapterPosition();

            if (position >= menus.size() || position < 0) {
                return;
            }
            // Only article rows have this listener, so the entry here is expected to be a Menu.
            Menu rowItem = (Menu) menus.get(position);
            switch (view.getId()) {
                case R.id.imageViewEdgeItemSave:
                    // In save mode a save tap removes the item through SaveDeleteUtils, which also
                    // receives this adapter and returns the list to use from then on. Outside save
                    // mode, saving happens only when the host is a RecyclerFragment.
                    if (isComingFromSave || mazIdFeedTypeSave){
                        menus = SaveDeleteUtils.onSavedIconClickEvent(position, context, fragment, menus, EdgeViewAdapter.this);
                    }else {
                        if (fragment instanceof RecyclerFragment) {
                            SaveActionItem saveActionItem = new SaveActionItem(rowItem, position, false, false, false, false);
                            SaveUtils.onSavedIconClickEvent(context, fragment, saveActionItem);
                        }
                    }
                    break;
                case R.id.imageViewEdgeItemShare:
                    ShareUtils.shareItem(context, rowItem, isComingFromSave || mazIdFeedTypeSave);
                    break;
                case R.id.imageViewCardItemDownload:
                    // The icon is swapped for the downloading label only if the download actually
                    // started. Otherwise the row stays as it was.
                    boolean isDownloadStarted = DownloadUtils.handleDownLoadAction(rowItem, context, false);
                    if (isDownloadStarted) {
                        downloading.setVisibility(View.VISIBLE);
                        imageViewDownload.setVisibility(View.GONE);
                    }
                    break;
                case R.id.offlineAvail:
                    // Tapping the offline-available marker deletes the local copy, and
                    // DownloadUtils is given both views so it can update them.
                    DownloadUtils.deleteDownloadedFile(rowItem, offlineAvail, imageViewDownload, context);
                    break;
                default:
                    // Opening a row from the saved list goes through ThemeClickUtils with the
                    // whole list. Otherwise the fragment must be a RecyclerFragment, including in
                    // MazID save feeds, or the cast fails.
                    if (isComingFromSave) {
                        ThemeClickUtils.onRowClickedEvent(activity, rowItem, position, null, menus, isComingFromSave, false, false, "", 0, null, false, false);
                    } else {
                        RecyclerFragment recyclerFragment = (RecyclerFragment) fragment;
                        recyclerFragment.onRowClickedEvent(rowItem, position, null, false, null, false);
                    }
                    break;
            }
        }
    }

    /**
     * The layout is inflated but never filled, because binding always hides these rows.
     */
    public class AdViewHolder extends MainViewHolder {
        public AdViewHolder(View articleViewHolder) {
            super(articleViewHolder);
        }
    }

    public class CustomViewHolder extends MainViewHolder {
        public TextView textViewHeader;
        public CustomViewHolder(View customViewHolder) {
            super(customViewHolder);
            textViewHeader = (TextView) customViewHolder.findViewById(R.id.textViewHeader);
        }
    }

    /**
     * Holder for an Ad Manager banner. Its view tag keeps the ad count across binds.
     */
    public class DfpAdViewHolder extends MainViewHolder {
        AdManagerAdView publisherAdView;

        public DfpAdViewHolder(View view) {
            super(view);
            publisherAdView = view.findViewById(R.id.publisherAdView);
            publisherAdView.setTag(0);
        }
    }

    /**
     * Hands every download-related view of the card to DownloadUtils so that icon, progress and
     * offline state are set together for this item.
     */
    private void handleDownloading(ArticleViewHolder articleViewHolder, Menu menu) {
        DownloadUtils.handleDownloadIcon(menu, articleViewHolder.progressBar, articleViewHolder.imageViewEdgeItemShare, articleViewHolder.imageViewEdgeItemSave, articleViewHolder.imageViewDownload, articleViewHolder.offlineAvail, articleViewHolder.downloading, activity, false);
    }

}
