/*
 * Maps a list of ItemNAd entries to four row kinds and binds each one. getItemViewType picks the
 * kind per position, onCreateViewHolder inflates its layout and onBindViewHolder fills it; article
 * rows take their layout, image binding and summary text from three protected hooks that
 * subclasses override. Save mode, meaning the adapter came from the save screen or the feed is a
 * save-type feed, routes save-icon taps to SaveDeleteUtils and shows extra items as articles.
 * Clicks are handled in the article holder, which reads the same menus list that the delete path
 * can replace.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;

import java.util.ArrayList;

/**
 * Adapter for the "list" layout: one row per item with a thumbnail, title and summary, the save,
 * share and download actions and the reading-progress bar. Headers, hidden ad slots and DFP ads
 * are shown as in the other recycler themes. The card and cover-list adapters reuse it with their
 * own rows.
 */
public class ListViewAdapter extends RecyclerView.Adapter<ListViewAdapter.MainViewHolder> {
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; any value
     * other than 1, 3 or 4 gets an article row.
     */
    private final int CUSTOM_FEED = 1, ARTICLE = 2, AD = 3, DFP_AD = 4;
    /**
     * Kept by reference, not copied: setUpdatedMazIdItems refills it in place, and a delete in
     * save mode replaces it with the list SaveDeleteUtils returns.
     */
    private ArrayList<ItemNAd> menus;
    private Activity activity;
    /**
     * Same object as activity, held under the Context type for the helpers that take one.
     */
    private Context context;
    private Fragment fragment;
    private int sectionIdentifier;
    // flag from Save fragment to show delete action in adapter
    private boolean isComingFromSave;
    private String mazIdIdentifier;
    /**
     * Fixed at construction; a later change to the feed's type is not picked up.
     */
    private final boolean mazIdFeedTypeSave;
    private String headerColorName;
    private boolean isHeaderCaps;
    /**
     * headerTypeFace and headerColorName style header rows, typeface styles article titles; all
     * stay null until the constructor's lookups succeed.
     */
    private Typeface headerTypeFace;
    private Typeface typeface;

    /**
     * menus may be null: getItemCount then reports 0 and setUpdatedMazIdItems does nothing.
     */
    public ListViewAdapter(ArrayList<ItemNAd> menus, Activity activity, Fragment fragment, int sectionIdentifier, boolean isComingFromSave, String mazIdIdentifier) {
        this.menus = menus;
        this.activity = activity;
        this.context = activity;
        this.fragment = fragment;
        this.sectionIdentifier = sectionIdentifier;
        this.isComingFromSave = isComingFromSave;
        this.mazIdIdentifier = mazIdIdentifier;
        // Worked out once: together with isComingFromSave it turns the save icon into delete.
        this.mazIdFeedTypeSave = MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier));
        // Fonts and header colour are optional; on failure binding keeps the layout defaults.
        if (!AppUtils.isEmpty(context)) {
            // A failure part way through leaves the later values unset, e.g. a header colour but
            // no typefaces.
            try {
                headerColorName = FontManger.getHeaderColor(context);
                isHeaderCaps = FontManger.isHeaderCaps(context);
                headerTypeFace = FontManger.getTypeface(FontManger.getHeaderFontName(context));
                typeface = FontManger.getTypeface(FontManger.getPrimaryFontName(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Refills the same list in place and does not notify; the caller does that.
     */
    public void setUpdatedMazIdItems(ArrayList<Menu> updatedMenus) {
        // updatedMenus must be a different list from menus: clear() runs first, so passing the
        // same list leaves it empty.
        if (menus != null && updatedMenus != null) {
            menus.clear();
            menus.addAll(updatedMenus);
        }
    }

    /**
     * Layout of an article row. The card and cover-list themes use their own layouts with the same
     * view ids.
     */
    protected int getArticleLayout() {
        return R.layout.list_view_items;
    }

    /**
     * Loads the row image at the thumbnail size given by the layout.
     */
    protected void bindImage(ArticleViewHolder holder, Menu menu) {
        // Layout widths of 0 or below, such as MATCH_PARENT (-1) or WRAP_CONTENT (-2), fall back
        // to the screen width when choosing the image size.
        int width = holder.imageViewArticle.getLayoutParams().width;
        String url = ImageCoverHandler.getBestImageUrl(menu.getSizes(), width > 0 ? width : AppUtils.getScreenWidth(context), menu.getImage());
        ImageCoverHandler.loadImage(menu.getImage(), url, holder.imageViewArticle);
    }

    /**
     * Text under the title in the card and cover-list rows: the subtitle, or the summary when
     * there is none.
     */
    protected String getSummary(Menu menu) {
        // TextUtils.isEmpty counts null as empty, so a null subtitle also falls back to the
        // summary.
        return !TextUtils.isEmpty(menu.getSubtitle()) ? menu.getSubtitle() : menu.getSummary();
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // onBindViewHolder tells rows apart by these holder classes, so each type needs its own
        // class.
        if (viewType == CUSTOM_FEED) {
            return new CustomViewHolder(inflater.inflate(R.layout.customfeed_layout_listview, parent, false));
        } else if (viewType == AD) {
            return new AdViewHolder(inflater.inflate(R.layout.ad, parent, false));
        } else if (viewType == DFP_AD) {
            return new DfpAdViewHolder(inflater.inflate(R.layout.dfp_ad_layout, parent, false));
        }
        // ARTICLE and any unrecognised type get an article row.
        return new ArticleViewHolder(inflater.inflate(getArticleLayout(), parent, false));
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        // DFP ad entries are not Menu objects, so menu stays null for them.
        Menu menu = !menus.get(position).isDfpAd() ? (Menu) menus.get(position) : null;
        if (holder instanceof ArticleViewHolder) {
            // A DFP entry handed to an article holder is skipped, and the row keeps what it showed
            // before.
            if (menu == null) {
                return;
            }
            ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;
            // Save mode is the same two-flag test used in onClick and getItemViewType.
            articleViewHolder.bindActions(menu, isComingFromSave || mazIdFeedTypeSave);
            if (typeface != null) {
                articleViewHolder.textViewArticleText.setTypeface(typeface);
            }
            articleViewHolder.textViewArticleText.setText(menu.getTitle());
            // findViewById gave null when the row layout has no summary view, hence this check.
            if (articleViewHolder.textViewArticleSummary != null) {
                String summary = getSummary(menu);
                // Visibility is set on every bind because holders are recycled; a null or empty
                // summary hides the view.
                articleViewHolder.textViewArticleSummary.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);
                articleViewHolder.textViewArticleSummary.setText(summary);
            }
            // Without an image the view is hidden, and neither bindImage nor the alt text runs.
            if (menu.getImage() != null) {
                articleViewHolder.imageViewArticle.setVisibility(View.VISIBLE);
                bindImage(articleViewHolder, menu);
                articleViewHolder.imageViewArticle.setContentDescription(menu.getImageAltTag());
            } else {
                articleViewHolder.imageViewArticle.setVisibility(View.GONE);
            }
        } else if (holder instanceof CustomViewHolder) {
            CustomViewHolder viewHolder = (CustomViewHolder) holder;
            if (!AppUtils.isEmpty(headerTypeFace)) {
                viewHolder.textViewHeader.setTypeface(headerTypeFace);
            }
            if (!AppUtils.isEmpty(headerColorName)) {
                viewHolder.textViewHeader.setTextColor(CachingManager.getColor(headerColorName));
            }
            // Header rows need a non-null title; toUpperCase() with no argument uses the device's
            // default locale.
            viewHolder.textViewHeader.setText(isHeaderCaps ? menu.getTitle().toUpperCase() : menu.getTitle());
        } else if (holder instanceof DfpAdViewHolder) {
            DfpAdViewHolder dfpAdViewHolder = (DfpAdViewHolder) holder;
            // The ad view's tag carries the load state between binds.
            int updatedCount = DfpAdUtils.displayDfpAd(dfpAdViewHolder.publisherAdView, (Integer) dfpAdViewHolder.publisherAdView.getTag(), null, null, position);
            dfpAdViewHolder.publisherAdView.setTag(updatedCount);
        } else {
            // Plain ad rows keep their slot but show nothing.
            holder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives no rows, so no position is ever requested.
        return AppUtils.isEmpty(menus) ? 0 : menus.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Check order matters: DFP comes first because only the other entries can be cast to Menu,
        // then header, then ad.
        ItemNAd itemNAd = menus.get(position);
        if (itemNAd.isDfpAd()) {
            return DFP_AD;
        }
        Menu menu = (Menu) itemNAd;
        // Comparisons ignore case, and a null type matches none of them, giving ARTICLE.
        if ("header".equalsIgnoreCase(menu.getType())) {
            return CUSTOM_FEED;
        } else if ("ad".equalsIgnoreCase(menu.getType()) || ("extra".equalsIgnoreCase(menu.getType()) && !isComingFromSave && !mazIdFeedTypeSave)) {
            return AD;
        }
        return ARTICLE;
    }

    /**
     * Common base type so the adapter can return all four holder kinds.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {
        public MainViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Inner, not static, so clicks can read the adapter's current menus, flags and fragment.
     */
    public class ArticleViewHolder extends MainViewHolder implements View.OnClickListener {
        View outerLayout;
        MazImageView imageViewArticle;
        ImageView imageViewListPlayVideo;
        TextView textViewArticleText;
        // Only the card and cover-list rows show a summary.
        TextView textViewArticleSummary;
        ImageView imageViewSave;
        ImageView imageViewShare;
        ImageView imageViewDownload;
        LinearLayout offlineAvail;
        TextView downloading;
        ProgressBar progressBar;
        ProgressBar rememberSpot;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            // The views used here without a null check must exist in every article layout; only
            // textViewArticleSummary is checked before use.
            outerLayout = itemView.findViewById(R.id.outerLayout);
            imageViewArticle = itemView.findViewById(R.id.imageViewArticle);
            imageViewListPlayVideo = itemView.findViewById(R.id.imageViewListPlayVideo);
            textViewArticleText = itemView.findViewById(R.id.textViewArticleText);
            textViewArticleSummary = itemView.findViewById(R.id.textViewArticleSummary);
            imageViewSave = itemView.findViewById(R.id.imageViewSave);
            imageViewShare = itemView.findViewById(R.id.imageViewShare);
            imageViewDownload = itemView.findViewById(R.id.imageViewCardItemDownload);
            offlineAvail = itemView.findViewById(R.id.offlineAvail);
            downloading = itemView.findViewById(R.id.downloading);
            progressBar = itemView.findViewById(R.id.progressBar);
            rememberSpot = itemView.findViewById(R.id.rememberSpot);

            // One listener serves the row and four action views; onClick tells them apart by view
            // id.
            itemView.setOnClickListener(this);
            imageViewSave.setOnClickListener(this);
            imageViewShare.setOnClickListener(this);
            imageViewDownload.setOnClickListener(this);
            offlineAvail.setOnClickListener(this);

            // The bars take the feed's secondary colour, or black for Bloomberg.
            int color = AppConstants.isBloomberg() ? Color.BLACK : CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor());
            rememberSpot.setProgressTintList(ColorStateList.valueOf(color));
            progressBar.setProgressTintList(ColorStateList.valueOf(color));
            // MULTIPLY with opaque black turns every visible pixel of the save icon black and
            // keeps its transparency.
            if (AppConstants.isBloomberg()) {
                imageViewSave.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            }
        }

        /**
         * Shows the actions that apply to the menu. In save mode the offline and download state is
         * not applied, and share is always offered.
         */
        private void bindActions(Menu menu, boolean isSaveMode) {
            if (!isSaveMode) {
                // These run before the visibility rules below, which then overwrite what they set
                // on the save and share icons.
                ThemeUtils.checkForOffline(menu.getIdentifier(), menu.getType(), outerLayout, itemView, imageViewSave, imageViewShare, imageViewListPlayVideo);
                DownloadUtils.handleDownloadIcon(menu, progressBar, imageViewShare, imageViewSave, imageViewDownload, offlineAvail, downloading, activity, false);
            }
            String type = menu.getType();
            // Shown only for vid and audio rows; reset on each bind for recycled holders.
            imageViewListPlayVideo.setVisibility("vid".equalsIgnoreCase(type) || "audio".equalsIgnoreCase(type) ? View.VISIBLE : View.GONE);

            // Sections get no reading progress; the stored fraction 0 to 1 maps to 0 to 100.
            if (!"menu".equalsIgnoreCase(type)) {
                rememberSpot.setVisibility(View.VISIBLE);
                // e.g. a stored 0.375 becomes 37 after the int cast truncates.
                rememberSpot.setProgress((int) (100 * RememberSpot.getInstance(activity).getPercentage(menu)));
            } else {
                rememberSpot.setVisibility(View.GONE);
            }

            // Menu, pdf, apdf, deeplink and live rows cannot be saved.
            if ("menu".equalsIgnoreCase(type) || "pdf".equalsIgnoreCase(type) || "apdf".equalsIgnoreCase(type)
                    || "deeplink".equalsIgnoreCase(type) || "live".equalsIgnoreCase(type)) {
                imageViewSave.setVisibility(View.GONE);
            } else {
                imageViewSave.setVisibility(View.VISIBLE);
            }
            // The flag passed is the combined save mode, not just isComingFromSave.
            SaveDeleteUtils.setSaveStatus(menu, imageViewSave, activity, isSaveMode);
            // Outside save mode only menu and pdf rows lose share; apdf, deeplink and live rows
            // keep it even though they cannot be saved.
            if (isSaveMode || (!"menu".equalsIgnoreCase(type) && !"pdf".equalsIgnoreCase(type))) {
                imageViewShare.setVisibility(View.VISIBLE);
            } else {
                imageViewShare.setVisibility(View.GONE);
            }
            // Runs last so it has the final say over the save icon.
            SaveUtils.hideSaveIcon(imageViewSave);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION while the adapter changes, or past the end after the list shrinks.
            int position = getAdapterPosition();
            if (position >= menus.size() || position < 0) {
                return;
            }
            // Only article holders have this listener and DFP entries never get one, so the entry
            // is taken as a Menu.
            Menu rowItem = (Menu) menus.get(position);
            boolean isSaveMode = isComingFromSave || mazIdFeedTypeSave;
            switch (view.getId()) {
                case R.id.imageViewSave:
                    if (isSaveMode) {
                        // The returned list replaces the adapter's list.
                        menus = SaveDeleteUtils.onSavedIconClickEvent(position, context, fragment, menus, ListViewAdapter.this);
                    } else if (fragment instanceof RecyclerFragment) {
                        SaveUtils.onSavedIconClickEvent(context, fragment, new SaveActionItem(rowItem, position, false, false, false, false));
                    }
                    break;
                case R.id.imageViewShare:
                    ShareUtils.shareItem(context, rowItem, isSaveMode);
                    break;
                case R.id.imageViewCardItemDownload:
                    // The label replaces the icon only once a download has actually started.
                    if (DownloadUtils.handleDownLoadAction(rowItem, context, false)) {
                        downloading.setVisibility(View.VISIBLE);
                        imageViewDownload.setVisibility(View.GONE);
                    }
                    break;
                case R.id.offlineAvail:
                    DownloadUtils.deleteDownloadedFile(rowItem, offlineAvail, imageViewDownload, context);
                    break;
                default:
                    // Row taps and any other id open the item: RecyclerFragment handles it itself,
                    // the save screen goes through ThemeClickUtils with the whole list, and any
                    // other fragment ignores the tap.
                    if (fragment instanceof RecyclerFragment) {
                        ((RecyclerFragment) fragment).onRowClickedEvent(rowItem, position, null, false, null, false);
                    } else if (fragment instanceof SaveFragment) {
                        ThemeClickUtils.onRowClickedEvent(activity, rowItem, position, null, menus, isComingFromSave, false, false, "", 0, null, false, false);
                    }
                    break;
            }
        }
    }

    /**
     * Holds no views of its own; onBindViewHolder hides its item view.
     */
    public class AdViewHolder extends MainViewHolder {
        public AdViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class CustomViewHolder extends MainViewHolder {
        public TextView textViewHeader;

        public CustomViewHolder(View itemView) {
            super(itemView);
            textViewHeader = itemView.findViewById(R.id.textViewHeader);
        }
    }

    public class DfpAdViewHolder extends MainViewHolder {
        AdManagerAdView publisherAdView;

        /**
         * Each holder seeds its own tag, so a recycled holder brings its last count to whatever
         * position it binds next.
         */
        public DfpAdViewHolder(View itemView) {
            super(itemView);
            publisherAdView = itemView.findViewById(R.id.publisherAdView);
            // Seeds the load state read in onBindViewHolder.
            publisherAdView.setTag(0);
        }
    }
}
