/*
 * Turns a list of MosaicArticleModel rows into RecyclerView cards. Each row's view type picks the
 * layout: 1 is a single full-width card, 2 is a row of two cards, 7 is an ad-manager banner, 6 is
 * a hidden ad slot, and any other value is a header row. Rows point into the flat `menus` list
 * through getPosition and getSecondPosition, so click handlers map a tapped card back to its Menu
 * and then save, share, download, delete or open it. onBindViewHolder first resets a recycled
 * holder with showView, then applies the item's own state. In save mode, set by isComingFromSave
 * or mazIdFeedTypeSave, the save icon removes items, and the rows are rebuilt with
 * AppUtils.prepareModel before a full notifyDataSetChanged.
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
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
import core2.maz.com.core2.data.model.MosaicArticleModel;
import core2.maz.com.core2.features.actionitems.download.DownloadUtils;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveDeleteUtils;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.features.ads.DfpAdUtils;
import core2.maz.com.core2.features.deeplink.DeepLinkUtils;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.CtaUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;

import java.util.ArrayList;

public class MosaicFragmentAdapter extends RecyclerView.Adapter<MosaicFragmentAdapter.MainViewHolder> {
    /**
     * Flat item list. Rows in mosaicModelList refer to it by index, and every click handler
     * indexes into it. In save mode it is reassigned to the list that SaveDeleteUtils returns.
     */
    private ArrayList<ItemNAd> menus = null;

    /**
     * One entry per adapter position. getViewType picks the layout, and getArticle1/getArticle2
     * hold the Menu objects shown in that row.
     */
    private ArrayList<MosaicArticleModel> mosaicModelList = null;
    Context context = null;
    /**
     * Passed unchanged to replaceFragment and to live-item handling when a section or live item is
     * opened.
     */
    private int sectionIdentifier = 0;
    private int height = 0;
    /**
     * Screen width in pixels. Each view holder constructor writes it through setScreenWidth, and
     * onBindViewHolder reads it to size the remember-spot bars. It stays 0 until the first holder
     * has been created, which always happens before the first bind.
     */
    private int maxWidth;
    private Fragment fragment = null;
    private boolean isComingFromSave=false;
    private String mazIdIdentifier = null;
    /**
     * Computed once in the constructor from the feed item for mazIdIdentifier. Combined with
     * isComingFromSave by OR, it switches save icons to delete behaviour and sets the share flag
     * on single cards.
     */
    private final boolean mazIdFeedTypeSave;
    private Activity activity = null;
    /**
     * The header style fields below are filled in the constructor from FontManger. If the context
     * is empty or a lookup throws, they stay null or false, so bind checks each one before
     * applying it.
     */
    private String headerColorName;
    private boolean isHeaderCaps;
    private Typeface headerTypeFace;
    private Typeface typeface;
    /**
     * Display width in pixels. It picks the best image URL for every cover and sets the single
     * card's cover size.
     */
    private int singleViewWidth;

    /**
     * The context must be an Activity for the cast below, and a MainActivity for the
     * display-metrics call. Any other context throws ClassCastException during construction.
     */
    public MosaicFragmentAdapter(Context context, ArrayList<ItemNAd> menus, ArrayList<MosaicArticleModel> mosaicModelList, int sectionIdentifier, int height, Fragment fragment, boolean isComingFromSave, String mazIdIdentifier) {
        this.menus = menus;
        this.mosaicModelList = mosaicModelList;
        this.context = context;
        this.sectionIdentifier = sectionIdentifier;
        this.height = height;
        this.fragment = fragment;
        this.activity = (Activity) context;
        this.isComingFromSave=isComingFromSave;
        this.mazIdIdentifier = mazIdIdentifier;
        // Looks up the feed item for mazIdIdentifier once. A later change to that item does not
        // update the flag.
        mazIdFeedTypeSave = MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier));
        // The font and colour lookups share one try block, so a failure part way leaves the later
        // fields at their defaults. The exception is only printed.
        if (!AppUtils.isEmpty(context)) {
            try {
                this.headerColorName = FontManger.getHeaderColor(context);
                this.isHeaderCaps = FontManger.isHeaderCaps(context);
                this.headerTypeFace = FontManger.getTypeface(FontManger.getHeaderFontName(this.context));
                this.typeface = FontManger.getTypeface(FontManger.getPrimaryFontName(this.context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reads the width from the activity's display metrics. The cast requires the context to be
        // a MainActivity.
        this.singleViewWidth = AppUtils.getDisplayMetrics((MainActivity) this.context).widthPixels;
    }


    /**
     * Maps the view type from getItemViewType to a layout and holder. Type 1 gives a single card,
     * 2 a double card, 7 an ad-manager banner and 6 a plain ad slot. Every other value falls to
     * the header layout with CustomViewHolder.
     */
    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MainViewHolder mainViewHolder;
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mosaic_view_single_items, parent, false);
            mainViewHolder = new MosaicViewHolderSingleItem(v);
        } else if (viewType == 2) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mosaic_view_double_items, parent, false);
            mainViewHolder = new MosaicViewHolderDoubleItem(v);
        } else if (viewType == 7) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dfp_ad_layout, parent, false);
            mainViewHolder = new DfpAdViewHolder(v);
        } else if (viewType == 6) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad, parent, false);
            mainViewHolder = new AdViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.customfeed_layout_listview, parent, false);
            mainViewHolder = new CustomViewHolder(v);
        }
        return mainViewHolder;
    }

    /**
     * Replaces the contents of both lists in place, so the adapter keeps the same list objects.
     * Each list is updated only when both it and its argument are non-null. No change is announced
     * here, so the caller has to notify the adapter for the screen to redraw.
     */
    public void setUpdatedMazIdItems(ArrayList<Menu> menuList, ArrayList<MosaicArticleModel> mosaiclist) {
        if (menus != null && menuList != null) {
            menus.clear();
            menus.addAll(menuList);
        }

        if (mosaicModelList != null && mosaiclist != null) {
            mosaicModelList.clear();
            mosaicModelList.addAll(mosaiclist);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final MainViewHolder holder, final int pos) {
        // Holders are recycled, so showView first restores default visibility and a placeholder
        // image. The per-item code below then hides or shows views for this item only.
        showView(holder);
        final MosaicArticleModel mosaicArticleModel = mosaicModelList.get(pos);

        if (holder instanceof MosaicViewHolderSingleItem) {
            MosaicViewHolderSingleItem articleViewHolder = (MosaicViewHolderSingleItem) holder;
            Menu menu = (Menu) mosaicArticleModel.getArticle1();
            // A single row without a first article keeps the defaults that showView just set.
            if (menu == null){
                return;
            }
            // For a single card, the root container and the whole item view are both handed to the
            // offline check, together with the card's save and share icons.
            ThemeUtils.checkForOffline(menu.getIdentifier(), menu.getType(), articleViewHolder.relaytiveLayoutRootContainerSingleItem, articleViewHolder.itemView, articleViewHolder.imageViewSave, articleViewHolder.imageViewShare,null);

            // Header-type items skip the image, title and remember-spot setup and only get a grey
            // cover.
            if (!"header" .equalsIgnoreCase(menu.getType())) {
                handleDownloading(articleViewHolder, (Menu) mosaicArticleModel.getArticle1());
                // The cover height is set from the width before the image loads, so the load is
                // requested at that size. For example, a 1080 px width gives a height of 1080 /
                // 1.6 = 675 px.
                articleViewHolder.imageViewCover.requestLayout();
                articleViewHolder.imageViewCover.getLayoutParams().height = getHeightOfView(singleViewWidth);
                // Chooses the URL from the item's size variants that best fits the display width,
                // falling back on the item's main image.
                String url = ImageCoverHandler.getBestImageUrl(menu.getSizes(), singleViewWidth, menu.getImage());
                ImageCoverHandler.loadImage(menu.getImage(), url,articleViewHolder.imageViewCover,singleViewWidth,getHeightOfView(singleViewWidth));
                articleViewHolder.imageViewCover.setContentDescription(menu.getImageAltTag());
                // The remember-spot bar shows how far the user got into the item. Items of type
                // menu do not get one.
                if (!"menu".equalsIgnoreCase(menu.getType())) {
                    //Remember Spot
                    float percentage = RememberSpot.getInstance(context).getPercentage(menu);
                    // For example, maxWidth 1080 and percentage 0.25 give a 270 px bar. The result
                    // is truncated toward zero.
                    int width = (int) (maxWidth * percentage);

                    articleViewHolder.rememberSpot.setVisibility(View.VISIBLE);
                    // The bar uses the feed's secondary colour. When the AppConstants flag is set,
                    // the next line overrides it with black.
                    articleViewHolder.rememberSpot.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor()));
                    if(AppConstants.isBloomberg()) {
                        articleViewHolder.rememberSpot.setBackgroundColor(Color.parseColor("#000000"));
                    }
                    // The bar is 2 dp tall, converted to pixels, and is pinned to the bottom of
                    // the card by the rule below.
                    RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(width, (int) AppUtils.dipToPixels(context,2));
                    lay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    articleViewHolder.rememberSpot.setLayoutParams(lay);
                    //Remember Spot End
                } else {
                    articleViewHolder.rememberSpot.setVisibility(View.GONE);
                }

                // The primary typeface can be null if the constructor lookup failed. In that case
                // the layout's own font stays.
                if(!AppUtils.isEmpty(typeface)){
                    articleViewHolder.textViewArticleText.setTypeface(typeface);
                }
                articleViewHolder.textViewArticleText.setText(menu.getTitle());
            } else {
                articleViewHolder.imageViewCover.setBackgroundColor(Color.GRAY);
            }
            // The save icon is shown for every type except menu, pdf, apdf, deeplink and live. For
            // shown icons, SaveUtils sets the saved or unsaved state.
            if (!"menu".equalsIgnoreCase(menu.getType()) && !"pdf".equalsIgnoreCase(menu.getType()) && !"apdf".equalsIgnoreCase(menu.getType()) && !"deeplink".equalsIgnoreCase(menu.getType()) && !"live".equalsIgnoreCase(menu.getType())) {
                articleViewHolder.imageViewSave.setVisibility(View.VISIBLE);
                SaveUtils.handleSaveStatus(menu, articleViewHolder.imageViewSave,context);
            }else{
                articleViewHolder.imageViewSave.setVisibility(View.GONE);
            }
            // The play overlay appears only for vid and audio items. showView turned it on, so
            // every other type has to turn it off.
            if ("vid".equalsIgnoreCase(menu.getType()) || "audio".equalsIgnoreCase(menu.getType())) {
                articleViewHolder.imageViewMosaicSinglePlayVideo.setVisibility(View.VISIBLE);
            } else {
                articleViewHolder.imageViewMosaicSinglePlayVideo.setVisibility(View.GONE);
            }
            // Share is hidden only for menu and pdf. apdf, deeplink and live items keep their
            // share icon.
            articleViewHolder.imageViewShare.setVisibility("menu" .equalsIgnoreCase(menu.getType()) || "pdf" .equalsIgnoreCase(menu.getType()) ? View.GONE : View.VISIBLE);

            // This must run after handleSaveStatus above. In save mode it overrides the icon state
            // just set, so the icon acts as a remove control.
            if ( isComingFromSave|| mazIdFeedTypeSave) {
                SaveDeleteUtils.setSaveStatus(menu, articleViewHolder.imageViewSave, context,isComingFromSave|| mazIdFeedTypeSave);
            }
        } else if (holder instanceof MosaicViewHolderDoubleItem) {
            MosaicViewHolderDoubleItem articleViewHolder = (MosaicViewHolderDoubleItem) holder;
            // Both articles are dereferenced without a null check, so a double row must carry two
            // items.
            Menu menu1 = (Menu) mosaicArticleModel.getArticle1();
            Menu menu2 = (Menu) mosaicArticleModel.getArticle2();
            // Each half passes its own cover container as both container and item view, so offline
            // state is applied per card and not to the whole row.
            ThemeUtils.checkForOffline(menu1.getIdentifier(), menu1.getType(), articleViewHolder.relativeLayoutimageViewCove1, articleViewHolder.relativeLayoutimageViewCove1, articleViewHolder.imageViewSave1, articleViewHolder.imageViewShare1, null);
            ThemeUtils.checkForOffline(menu2.getIdentifier(), menu2.getType(), articleViewHolder.relativeLayoutimageViewCove2, articleViewHolder.relativeLayoutimageViewCove2, articleViewHolder.imageViewSave2, articleViewHolder.imageViewShare2, null);
            // Each half is handled independently. A header half keeps the placeholder image and
            // the defaults from showView.
            if (!"header" .equalsIgnoreCase(menu1.getType())) {
                // The first card uses the unsuffixed download widgets and progressBar. The second
                // card uses the ones ending in 1.
                handleDownloadingForFirst(articleViewHolder, menu1);
                String url = ImageCoverHandler.getBestImageUrl(menu1.getSizes(), singleViewWidth, menu1.getImage());
                // Unlike the single card, no explicit size is passed, so the image fills whatever
                // size the layout gives it.
                ImageCoverHandler.loadImage(menu1.getImage(), url,articleViewHolder.imageViewCover1);
                articleViewHolder.imageViewCover1.setContentDescription(menu1.getImageAltTag());
                if (!"menu".equalsIgnoreCase(menu1.getType())) {
                    //Remember Spot
                    float percentage = RememberSpot.getInstance(context).getPercentage(menu1);
                    // Each card is half the screen wide. maxWidth / 2 is integer division, so 1081
                    // gives 540, and percentage 0.5 then gives 270 px.
                    int width = (int) ((maxWidth / 2) * percentage);

                    articleViewHolder.rememberSpot1.setVisibility(View.VISIBLE);
                    articleViewHolder.rememberSpot1.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor()));
                    if(AppConstants.isBloomberg()) {
                        articleViewHolder.rememberSpot1.setBackgroundColor(Color.parseColor("#000000"));
                        // Under the AppConstants flag, the save and share icons are multiplied
                        // with black. This happens only for non-menu items, while showView already
                        // applied the same tint to every double card.
                        articleViewHolder.imageViewSave1.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                        articleViewHolder.imageViewShare1.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                    }
                    RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(width, (int) AppUtils.dipToPixels(context,2));
                    lay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    articleViewHolder.rememberSpot1.setLayoutParams(lay);
                    //Remember Spot End
                } else {
                    articleViewHolder.rememberSpot1.setVisibility(View.GONE);
                }

                if ("vid" .equalsIgnoreCase(menu1.getType()) || "audio".equalsIgnoreCase(menu1.getType())) {
                    articleViewHolder.imageViewMosaicDoublePlayVideo1.setVisibility(View.VISIBLE);
                } else {
                    articleViewHolder.imageViewMosaicDoublePlayVideo1.setVisibility(View.GONE);
                }
                if(!AppUtils.isEmpty(typeface)){
                    articleViewHolder.textViewArticleText1.setTypeface(typeface);
                }
                articleViewHolder.textViewArticleText1.setText(menu1.getTitle());
                if (!"menu".equalsIgnoreCase(menu1.getType()) && !"pdf".equalsIgnoreCase(menu1.getType()) && !"apdf".equalsIgnoreCase(menu1.getType()) && !"deeplink".equalsIgnoreCase(menu1.getType()) && !"live".equalsIgnoreCase(menu1.getType())) {
                    articleViewHolder.imageViewSave1.setVisibility(View.VISIBLE);
                    SaveUtils.handleSaveStatus(menu1, articleViewHolder.imageViewSave1,context);
                } else {
                    articleViewHolder.imageViewSave1.setVisibility(View.GONE);
                }
                articleViewHolder.imageViewShare1.setVisibility("menu" .equalsIgnoreCase(menu1.getType()) || "pdf" .equalsIgnoreCase(menu1.getType()) ? View.GONE : View.VISIBLE);
            }

            if (!"header" .equalsIgnoreCase(menu2.getType())) {
                // The second card's download state is shown with the widgets whose names end in 1.
                handleDownloadingForSecond(articleViewHolder, menu2);
                String url = ImageCoverHandler.getBestImageUrl(menu2.getSizes(), singleViewWidth, menu2.getImage());
                ImageCoverHandler.loadImage(menu2.getImage(), url,articleViewHolder.imageViewCover2);
                articleViewHolder.imageViewCover2.setContentDescription(menu2.getImageAltTag());
                if (!"menu".equalsIgnoreCase(menu2.getType())) {
                    //Remember Spot
                    float percentage = RememberSpot.getInstance(context).getPercentage(menu2);
                    // Uses the same half-width calculation as the first card, applied to the
                    // second item's stored progress.
                    int width = (int) ((maxWidth / 2) * percentage);

                    articleViewHolder.rememberSpot2.setVisibility(View.VISIBLE);
                    articleViewHolder.rememberSpot2.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor()));
                    if(AppConstants.isBloomberg()) {
                        articleViewHolder.rememberSpot2.setBackgroundColor(Color.parseColor("#000000"));
                        articleViewHolder.imageViewSave2.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                        articleViewHolder.imageViewShare2.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                    }
                    RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(width, (int) AppUtils.dipToPixels(context,2));
                    lay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    articleViewHolder.rememberSpot2.setLayoutParams(lay);
                    //Remember Spot End
                } else {
                    articleViewHolder.rememberSpot2.setVisibility(View.GONE);
                }

                if ("vid" .equalsIgnoreCase(menu2.getType()) || "audio".equalsIgnoreCase(menu2.getType())) {
                    articleViewHolder.imageViewMosaicDoublePlayVideo2.setVisibility(View.VISIBLE);
                } else {
                    articleViewHolder.imageViewMosaicDoublePlayVideo2.setVisibility(View.GONE);
                }

                if(!AppUtils.isEmpty(typeface)){
                    articleViewHolder.textViewArticleText2.setTypeface(typeface);
                }
                articleViewHolder.textViewArticleText2.setText(menu2.getTitle());

                if (!"menu".equalsIgnoreCase(menu2.getType()) && !"pdf".equalsIgnoreCase(menu2.getType()) && !"apdf".equalsIgnoreCase(menu2.getType()) && !"deeplink".equalsIgnoreCase(menu2.getType()) && !"live".equalsIgnoreCase(menu2.getType())) {
                    articleViewHolder.imageViewSave2.setVisibility(View.VISIBLE);
                    SaveUtils.handleSaveStatus(menu2, articleViewHolder.imageViewSave2,context);
                } else {
                    articleViewHolder.imageViewSave2.setVisibility(View.GONE);
                }
                articleViewHolder.imageViewShare2.setVisibility("menu" .equalsIgnoreCase(menu2.getType()) || "pdf" .equalsIgnoreCase(menu2.getType()) ? View.GONE : View.VISIBLE);
            }

            // Save-mode state is applied to each half separately, after the general save handling
            // above, so it wins over that state.
            if (isComingFromSave || mazIdFeedTypeSave) {
                SaveDeleteUtils.setSaveStatus(menu1, articleViewHolder.imageViewSave1, context,isComingFromSave|| mazIdFeedTypeSave);
            }
            if (isComingFromSave || mazIdFeedTypeSave) {
                SaveDeleteUtils.setSaveStatus(menu2, articleViewHolder.imageViewSave2, context,isComingFromSave|| mazIdFeedTypeSave);
            }
        } else if (holder instanceof DfpAdViewHolder) {
            DfpAdViewHolder dfpAdViewHolder = (DfpAdViewHolder) holder;
            // The view's tag holds the integer returned by the previous call, starting at 0 from
            // the holder constructor. The new return value replaces it, so the next bind of this
            // recycled view receives it. The adapter position is passed along as well.
            int restart = DfpAdUtils.displayDfpAd(dfpAdViewHolder.publisherAdView, (Integer) dfpAdViewHolder.publisherAdView.getTag(),null,null, pos);
            dfpAdViewHolder.publisherAdView.setTag(restart);
        } else if (holder instanceof AdViewHolder) {
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            // Plain ad slots take a position but are hidden completely on every bind.
            adViewHolder.itemView.setVisibility(View.GONE);
        } else {
            // Fallback branch for every view type that onCreateViewHolder did not match, that is,
            // header rows.
            CustomViewHolder headerViewHolder = (CustomViewHolder) holder;
            // The header text is the first article's title, which is dereferenced without a null
            // check.
            Menu menus1 = (Menu) mosaicModelList.get(pos).getArticle1();

            if(!AppUtils.isEmpty(headerTypeFace)) {
                headerViewHolder.textViewHeader.setTypeface(headerTypeFace);
            }

            // The colour name from FontManger is resolved through CachingManager before it is
            // applied.
            if (!AppUtils.isEmpty(headerColorName)) {
                headerViewHolder.textViewHeader.setTextColor(CachingManager.getColor(headerColorName));
            }

            if(isHeaderCaps){
                // Upper-casing uses the default locale of the device.
                headerViewHolder.textViewHeader.setText(menus1.getTitle().toUpperCase());
            }else{
                headerViewHolder.textViewHeader.setText(menus1.getTitle());
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the row list is null or empty, so an adapter built with a null list shows
        // nothing and does not throw.
        if (!AppUtils.isEmpty(mosaicModelList) && mosaicModelList.size()>0) {
            return mosaicModelList.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes straight from the row model, and onCreateViewHolder must handle it. Any
        // value other than 1, 2, 6 or 7 gets a header layout, which binds the row as a header.
        return mosaicModelList.get(position).getViewType();
    }

    /**
     * Common base type so onCreateViewHolder and onBindViewHolder can work with one holder type.
     * It adds no views or behaviour of its own.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {
        public MainViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Restores a recycled single or double card to its defaults: a placeholder image, visible
     * icons, overlays, titles and gradients, and a hidden header label. Header and ad holders are
     * left as they are.
     */
    private void showView(MainViewHolder holder) {
        if (holder instanceof MosaicViewHolderSingleItem) {
            MosaicViewHolderSingleItem articleViewHolder = (MosaicViewHolderSingleItem) holder;
            articleViewHolder.imageViewCover.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.img_placeholder));
            articleViewHolder.imageViewShare.setVisibility(View.VISIBLE);
            articleViewHolder.imageViewSave.setVisibility(View.VISIBLE);
            articleViewHolder.imageViewMosaicSinglePlayVideo.setVisibility(View.VISIBLE);
            articleViewHolder.textViewArticleText.setVisibility(View.VISIBLE);
            articleViewHolder.imageViewGradient.setVisibility(View.VISIBLE);
            articleViewHolder.textViewHeader.setVisibility(View.GONE);
            // The black tint is set here and never cleared. It depends only on the AppConstants
            // flag, so it is the same for every item.
            if(AppConstants.isBloomberg()) {
                articleViewHolder.imageViewShare.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                articleViewHolder.imageViewSave.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            }

        } else if (holder instanceof MosaicViewHolderDoubleItem) {
            MosaicViewHolderDoubleItem articleViewHolder = (MosaicViewHolderDoubleItem) holder;
            articleViewHolder.imageViewCover1.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.img_placeholder));
            articleViewHolder.imageViewSave1.setVisibility(View.VISIBLE);
            articleViewHolder.imageViewShare1.setVisibility(View.VISIBLE);
            articleViewHolder.imageViewMosaicDoublePlayVideo1.setVisibility(View.VISIBLE);
            articleViewHolder.textViewArticleText1.setVisibility(View.VISIBLE);
            articleViewHolder.imageViewGradient1.setVisibility(View.VISIBLE);
            articleViewHolder.textViewHeader1.setVisibility(View.GONE);

            articleViewHolder.imageViewCover2.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.img_placeholder));
            articleViewHolder.imageViewSave2.setVisibility(View.VISIBLE);
            articleViewHolder.imageViewShare2.setVisibility(View.VISIBLE);
            articleViewHolder.imageViewMosaicDoublePlayVideo2.setVisibility(View.VISIBLE);
            articleViewHolder.textViewArticleText2.setVisibility(View.VISIBLE);
            articleViewHolder.imageViewGradient2.setVisibility(View.VISIBLE);
            articleViewHolder.textViewHeader2.setVisibility(View.GONE);
            if(AppConstants.isBloomberg()) {
                articleViewHolder.imageViewSave1.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                articleViewHolder.imageViewShare1.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                articleViewHolder.imageViewSave2.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                articleViewHolder.imageViewShare2.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            }

        }
    }

    /**
     * One full-width card. The root view and the title, save, share, download and offline-badge
     * views all share this holder as their click listener. onClick tells them apart by view id.
     */
    public class MosaicViewHolderSingleItem extends MainViewHolder implements View.OnClickListener{
        public TextView textViewArticleText;
        public MazImageView imageViewCover;
        public ImageView imageViewMosaicSinglePlayVideo;
        public ImageView imageViewSave;
        public ImageView imageViewShare;
        public ImageView imageViewGradient;
        public TextView textViewHeader;
        public RelativeLayout relaytiveLayoutRootContainerSingleItem;
        public View rememberSpot;
        /**
         * These download widgets are private, but the enclosing adapter's download helpers read
         * them directly because this is an inner class.
         */
        private ImageView imageViewDownload;

        private LinearLayout offlineAvail;
        private TextView downloading;
        private ProgressBar progressBar;

        public MosaicViewHolderSingleItem(View itemView) {
            super(itemView);
            this.textViewArticleText = itemView.findViewById(R.id.textViewArticleText);
            this.imageViewCover = itemView.findViewById(R.id.imageViewCover);
            this.imageViewMosaicSinglePlayVideo = itemView.findViewById(R.id.imageViewMosaicSinglePlayVideo);
            this.imageViewSave = itemView.findViewById(R.id.imageViewSave);
            this.imageViewShare = itemView.findViewById(R.id.imageViewShare);
            this.imageViewGradient = itemView.findViewById(R.id.imageViewGradient);
            this.textViewHeader = itemView.findViewById(R.id.textViewHeader);

            this.imageViewDownload=itemView.findViewById(R.id.imageViewCardItemDownload);
            this.offlineAvail=itemView.findViewById(R.id.offlineAvail);
            this.downloading=itemView.findViewById(R.id.downloading);
            this.progressBar=itemView.findViewById(R.id.progressBar);
            this.relaytiveLayoutRootContainerSingleItem = itemView.findViewById(R.id.relaytiveLayoutRootContainerSingleItem);

            // A tap on the root or the title reaches the default branch of onClick, which opens
            // the item.
            itemView.setOnClickListener(this);
            this.textViewArticleText.setOnClickListener(this);
            this.imageViewSave.setOnClickListener(this);
            this.imageViewShare.setOnClickListener(this);
            this.imageViewDownload.setOnClickListener(this);
            this.offlineAvail.setOnClickListener(this);


            // Reads the secondary colour from the cached app feed. It tints both the remember-spot
            // bar and the download progress bar.
            int secondaryColor = CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor());
            this.rememberSpot = itemView.findViewById(R.id.rememberSpot);
            rememberSpot.setBackgroundColor(secondaryColor);
            progressBar.setProgressTintList(ColorStateList.valueOf(secondaryColor));

            if(AppConstants.isBloomberg()) {
                rememberSpot.setBackgroundColor(Color.parseColor("#000000"));
            }

            // Writes the adapter-wide maxWidth. Every holder creation refreshes it from the
            // current window size.
            setScreenWidth();
        }

        @Override
        public void onClick(View v) {
            // This can return NO_POSITION (-1) while the adapter is being updated, so the tap is
            // ignored in that case.
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // Maps the adapter position to an index in menus. An index outside the list makes the
            // tap do nothing.
            int orignalPos = mosaicModelList.get(pos).getPosition();
            if (orignalPos >= menus.size() || orignalPos < 0) {
                return;
            }
            // Assumes the item at that index is a Menu. Any other ItemNAd here throws
            // ClassCastException.
            Menu item = (Menu) menus.get(orignalPos);

            switch (v.getId()) {
                case R.id.imageViewCardItemDownload:
                    // The card switches to its downloading state only when handleDownLoadAction
                    // returns true.
                    if (DownloadUtils.handleDownLoadAction(item, context,false)) {
                        this.downloading.setVisibility(View.VISIBLE);
                        this.imageViewDownload.setVisibility(View.GONE);
                    }
                    break;
                case R.id.imageViewSave:
                    // Save mode removes the item. The adapter keeps the list that SaveDeleteUtils
                    // returns, rebuilds every row from it and redraws the whole list, because
                    // removing an item can re-pair the double rows.
                    if (isComingFromSave || mazIdFeedTypeSave) {
                        menus = SaveDeleteUtils.onSavedIconClickEvent(orignalPos, context, fragment, menus,MosaicFragmentAdapter.this);
                        mosaicModelList = AppUtils.prepareModel(menus);
                        notifyDataSetChanged();
                    } else {
                        // Outside save mode, saving works only inside a RecyclerFragment. In any
                        // other fragment the tap does nothing.
                        if (fragment instanceof RecyclerFragment){
                            SaveUtils.onSavedIconClickEvent(context, fragment, new SaveActionItem(item,orignalPos, false,false, false, false));
                        }
                    }
                    break;
                case R.id.imageViewShare:
                    // Passes the save-mode flag to the share call, unlike the double card, which
                    // always passes false.
                    ShareUtils.shareItem(context, item, isComingFromSave|| mazIdFeedTypeSave);
                    break;
                case R.id.offlineAvail:
                    // Hands the offline badge and download icon to DownloadUtils along with the
                    // item, so it can update both views after deleting the stored copy.
                    DownloadUtils.deleteDownloadedFile(item, this.offlineAvail, this.imageViewDownload, MosaicFragmentAdapter.this.context);
                    break;
                default:
                    // A RecyclerFragment handles the open itself. Otherwise ThemeClickUtils gets
                    // the activity, the item, its index and the whole menus list.
                    if (fragment instanceof RecyclerFragment){
                        ((RecyclerFragment)fragment).onRowClickedEvent(item, orignalPos,null,false,null,false);
                    }else{
                        ThemeClickUtils.onRowClickedEvent(activity, item, orignalPos, null, menus, isComingFromSave,false, false ,"",0,null,false,false);
                    }
                    break;
            }
        }
    }

    /**
     * A row of two cards. The first card's download widgets have no suffix, and the second card's
     * end in 1. Listeners sit on the covers, titles and icons, not on the row's root view, so a
     * tap between the cards does nothing.
     */
    public class MosaicViewHolderDoubleItem extends MainViewHolder implements View.OnClickListener{
        public TextView textViewArticleText1;
        public MazImageView imageViewCover1;
        public ImageView imageViewMosaicDoublePlayVideo1;
        public ImageView imageViewSave1;
        public ImageView imageViewShare1;
        public TextView textViewArticleText2;

        public MazImageView imageViewCover2;
        public ImageView imageViewMosaicDoublePlayVideo2;
        public ImageView imageViewSave2;
        public ImageView imageViewShare2;
        public ImageView imageViewGradient1;
        public TextView textViewHeader1;
        public ImageView imageViewGradient2;
        public TextView textViewHeader2;
        public RelativeLayout relativeLayoutimageViewCove1;
        public RelativeLayout relativeLayoutimageViewCove2;
        public View rememberSpot1;
        public View rememberSpot2;

        private ImageView imageViewDownload;
        private LinearLayout offlineAvail;
        private TextView downloading;
        private ProgressBar progressBar;

        private ImageView imageViewDownload1;
        private LinearLayout offlineAvail1;
        private TextView downloading1;
        private ProgressBar progressBar1;


        public MosaicViewHolderDoubleItem(View itemView) {
            super(itemView);
            this.textViewArticleText1 = itemView.findViewById(R.id.textViewArticleText1);
            this.imageViewCover1 = itemView.findViewById(R.id.imageViewCover1);
            this.imageViewMosaicDoublePlayVideo1 = itemView.findViewById(R.id.imageViewMosaicDoublePlayVideo1);
            this.imageViewSave1 = itemView.findViewById(R.id.imageViewSave1);
            this.imageViewShare1 = itemView.findViewById(R.id.imageViewShare1);
            this.textViewArticleText2 = itemView.findViewById(R.id.textViewArticleText2);
            this.imageViewCover2 = itemView.findViewById(R.id.imageViewCove2);
            this.imageViewMosaicDoublePlayVideo2 = itemView.findViewById(R.id.imageViewMosaicDoublePlayVideo2);
            this.imageViewSave2 = itemView.findViewById(R.id.imageViewSave2);
            this.imageViewShare2 = itemView.findViewById(R.id.imageViewShare2);
            this.imageViewGradient1 = itemView.findViewById(R.id.imageViewGradient1);
            this.textViewHeader1 = itemView.findViewById(R.id.textViewHeader1);
            this.imageViewGradient2 = itemView.findViewById(R.id.imageViewGradient2);
            this.textViewHeader2 = itemView.findViewById(R.id.textViewHeader2);
            this.relativeLayoutimageViewCove1 = itemView.findViewById(R.id.relativeLayoutimageViewCove1);
            this.relativeLayoutimageViewCove2 = itemView.findViewById(R.id.relativeLayoutimageViewCove2);
            this.imageViewDownload=itemView.findViewById(R.id.imageViewDownload);
            this.offlineAvail=itemView.findViewById(R.id.offlineAvail);
            this.downloading=itemView.findViewById(R.id.downloading);
            this.progressBar=itemView.findViewById(R.id.progressBar);
            this.imageViewDownload1=itemView.findViewById(R.id.imageViewDownload1);
            this.offlineAvail1=itemView.findViewById(R.id.offlineAvail1);
            this.downloading1=itemView.findViewById(R.id.downloading1);
            this.progressBar1=itemView.findViewById(R.id.progressBar1);


            // The second card's cover container and title both lead to the same open action, which
            // handles the second item.
            this.relativeLayoutimageViewCove1.setOnClickListener(this);
            this.relativeLayoutimageViewCove2.setOnClickListener(this);
            this.textViewArticleText1.setOnClickListener(this);
            this.textViewArticleText2.setOnClickListener(this);
            this.imageViewSave2.setOnClickListener(this);
            this.imageViewSave1.setOnClickListener(this);
            this.imageViewShare1.setOnClickListener(this);
            this.imageViewShare2.setOnClickListener(this);
            this.offlineAvail.setOnClickListener(this);
            this.offlineAvail1.setOnClickListener(this);
            this.imageViewDownload.setOnClickListener(this);
            this.imageViewDownload1.setOnClickListener(this);

            // Both remember-spot bars and both progress bars use the secondary colour from the
            // cached app feed. The AppConstants flag then turns the bars black.
            int secondaryColor = CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor());

            this.rememberSpot1 = itemView.findViewById(R.id.rememberSpot1);
            this.rememberSpot2 = itemView.findViewById(R.id.rememberSpot2);
            rememberSpot1.setBackgroundColor(secondaryColor);
            if(AppConstants.isBloomberg()) {
                rememberSpot1.setBackgroundColor(Color.parseColor("#000000"));
            }
            rememberSpot2.setBackgroundColor(secondaryColor);
            if(AppConstants.isBloomberg()) {
                rememberSpot2.setBackgroundColor(Color.parseColor("#000000"));
            }
            progressBar.setProgressTintList(ColorStateList.valueOf(secondaryColor));
            progressBar1.setProgressTintList(ColorStateList.valueOf(secondaryColor));

            // Like the single card, each double holder refreshes the adapter-wide maxWidth when it
            // is created.
            setScreenWidth();
        }

        @Override
        public void onClick(View v) {
            // Unlike the single card, there is no bounds check on the stored positions here, so a
            // stale position throws. A NO_POSITION tap is ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The row model gives the first card's index in menus through getPosition and the
            // second card's through getSecondPosition.
            MosaicArticleModel mosaicModel = mosaicModelList.get(position);
            switch (v.getId()) {
                case R.id.imageViewSave1:
                    // The index in menus replaces the adapter position before it goes to
                    // SaveDeleteUtils or SaveActionItem. Those expect an index in menus, not an
                    // adapter position.
                    position = mosaicModel.getPosition();
                    Menu menu = (Menu) menus.get(mosaicModel.getPosition());
                    if (isComingFromSave || mazIdFeedTypeSave) {
                        menus = SaveDeleteUtils.onSavedIconClickEvent(position, context, fragment, menus, MosaicFragmentAdapter.this);
                        mosaicModelList = AppUtils.prepareModel(menus);
                        notifyDataSetChanged();
                    } else {
                        if (fragment instanceof RecyclerFragment){
                            SaveUtils.onSavedIconClickEvent(context, fragment, new SaveActionItem(menu,position, false,false, false, false));
                        }
                    }

                    break;
                case R.id.imageViewSave2:
                    // Same save handling as the first card, but it uses the second card's index in
                    // menus.
                    position = mosaicModel.getSecondPosition();
                    menu = (Menu) menus.get(position);
                    if (isComingFromSave || mazIdFeedTypeSave) {
                        menus = SaveDeleteUtils.onSavedIconClickEvent(position, context, fragment, menus,MosaicFragmentAdapter.this);
                        mosaicModelList = AppUtils.prepareModel(menus);
                        notifyDataSetChanged();
                    } else {
                        if (fragment instanceof RecyclerFragment){
                            SaveUtils.onSavedIconClickEvent(context, fragment, new SaveActionItem(menu,position, false,false, false, false));
                        }
                    }
                    break;
                case R.id.imageViewShare1:
                    menu = (Menu) menus.get(mosaicModel.getPosition());
                    // Always passes false to shareFeature, even in save mode.
                    ShareUtils.shareFeature(menu, context, false);
                    break;
                case R.id.imageViewShare2:
                    position = mosaicModel.getSecondPosition();
                    menu = (Menu) menus.get(position);
                    ShareUtils.shareFeature(menu, context, false);
                    break;

                case R.id.imageViewDownload:
                    // The first card shows its downloading state only when handleDownLoadAction
                    // returns true.
                    if (DownloadUtils.handleDownLoadAction((Menu) menus.get(mosaicModel.getPosition()), context,false)) {
                        this.imageViewDownload.setVisibility(View.GONE);
                        this.downloading.setVisibility(View.VISIBLE);

                    }
                    break;

                case R.id.imageViewDownload1:
                    int pos = mosaicModel.getSecondPosition();
                    // Here the second card's widgets switch to the downloading state whatever the
                    // call returns.
                    DownloadUtils.handleDownLoadAction((Menu) menus.get(pos), context,false);
                    this.imageViewDownload1.setVisibility(View.GONE);
                    this.downloading1.setVisibility(View.VISIBLE);
                    break;

                case R.id.offlineAvail:
                    // Deletes the first item's stored copy and hands over the first card's badge
                    // and download icon, so DownloadUtils can update them.
                    DownloadUtils.deleteDownloadedFile((Menu) menus.get(mosaicModel.getPosition()), this.offlineAvail, this.imageViewDownload, MosaicFragmentAdapter.this.context);
                    break;

                case R.id.offlineAvail1:
                    pos = mosaicModel.getSecondPosition();
                    DownloadUtils.deleteDownloadedFile((Menu) menus.get(pos), this.offlineAvail1, this.imageViewDownload1, MosaicFragmentAdapter.this.context);
                    break;

                // Opening a card follows three routes. Items of type deeplink, matched with case,
                // go to MainActivity. Items with a registered custom URL open directly once the
                // user is authenticated or user sync is off, and otherwise go through their
                // custom-URL deeplink. All other items go through handelItemClick.
                case R.id.relativeLayoutimageViewCove1:
                case R.id.textViewArticleText1:
                    position = mosaicModel.getPosition();
                    menu = (Menu) menus.get(position);
                    if("deeplink".equals(menu.getType())){
                        ((MainActivity)MosaicFragmentAdapter.this.context).deepLinkHandlingForHPub(menu,position,MosaicFragmentAdapter.this.context);
                    }else {
                        if (((MainActivity) activity).isRegisterTypeCustomUrl(menu)) {
                            if (PersistentManager.isUserAuthenticationDone() || !AppUtils.isUserSyncOn()) {
                                selectItemForDoubleItem(menu, position);
                            } else {
                                DeepLinkUtils.handleDeeplink((MainActivity) activity, menu.getCustomUrl());
                            }
                        } else {
                            handelItemClick(menu, position);
                        }
                    }
                    break;

                // Same routing as the first card, but it uses the second item's index in menus.
                case R.id.relativeLayoutimageViewCove2:
                case R.id.textViewArticleText2:
                    position = mosaicModel.getSecondPosition();
                    menu = (Menu) menus.get(position);
                    if("deeplink".equals(menu.getType())){
                        ((MainActivity)MosaicFragmentAdapter.this.context).deepLinkHandlingForHPub(menu,position,MosaicFragmentAdapter.this.context);
                    }else {
                        if (((MainActivity) activity).isRegisterTypeCustomUrl(menu)) {
                            if (PersistentManager.isUserAuthenticationDone() || !AppUtils.isUserSyncOn()) {
                                selectItemForDoubleItem(menu, position);
                            } else {
                                DeepLinkUtils.handleDeeplink((MainActivity) activity, menu.getCustomUrl());
                            }
                        } else {
                            handelItemClick(menu, position);
                        }
                    }
                    break;
            }
        }
    }


    /**
     * Opens an item by its type. gallery, article, video and hpub pass 10 to launchActivity; pdf
     * and apdf pass 20; vid passes 30; audio passes 70; image passes 40. Items of any other type
     * are ignored, except menu, live and fake, which have their own branches.
     */
    private void selectItemForDoubleItem(Menu menu, int position) {
        String layoutName = menu.getLayout();
        String title = menu.getTitle();
        // The expiry flag comes from the item's parent menu. The metered branches use it only when
        // no metering exists, while pdf items check their own expiry.
        Menu menu1 = AppFeedManager.getParent(menu.getIdentifier());
        boolean exp = ((MainActivity) context).isExpired(menu1);

        // Only article is matched ignoring case. gallery, video and hpub have to match exactly.
        if ("gallery" .equals(menu.getType()) || "article" .equalsIgnoreCase(menu.getType()) || "video" .equals(menu.getType()) || "hpub" .equals(menu.getType())) {
            // With metering, a locked item opens only if the metering condition holds. A locked
            // item that fails the condition does nothing, with no message. An unlocked item always
            // opens.
            if (MeteringManager.isMeteringExist()) {
                boolean isLocked = ((MainActivity) context).isLocked(menu);
                if (isLocked && ((MainActivity) activity).isMeteringConditionVerify()) {
                    ((MainActivity) context).launchActivity(menu.getIdentifier(), null, position, 10, "", false, false, false, "",false, menus,null,null);
                } else if (!isLocked) {
                    ((MainActivity) context).launchActivity(menu.getIdentifier(), null, position, 10, "", false, false, false, "",false, menus,null,null);
                }
            } else if (!exp) {
                ((MainActivity) context).launchActivity(menu.getIdentifier(), null, position, 10, "", false, false, false, "",false, menus,null,null);
            } else {
                CtaUtils.handleLockedItemClickMessage(activity, menu);
            }
        } else if ("menu" .equals(menu.getType())) {
            // A menu marked last viewed first records itself in AppConstants.currDeeplinkMenu. It
            // then follows the stored URL when one exists. With no stored URL, the section opens
            // normally.
            if (menu.isLastViewed()) {
                AppConstants.currDeeplinkMenu = menu;
                String lastViewUrl = AppUtils.getLastViewedUrl(activity, menu.getIdentifier());
                if (lastViewUrl != null) {
                    DeepLinkUtils.handleDeeplink(((MainActivity) activity), lastViewUrl);
                    return;
                }
            }
            ArrayList<Menu> menus1 = AppFeedManager.getMenus(menu.getIdentifier());
            // getLayout must be non-null here. The parent fragment must be a BaseFragment. Module
            // layouts pass the menu and activity to replaceFragment, and all other layouts pass
            // the menu identifier.
            if(menu.getLayout().equalsIgnoreCase("module")){
                ((BaseFragment) fragment.getParentFragment()).replaceFragment(title, sectionIdentifier, menus1, layoutName,  null,null,menu, ((MainActivity)context),null,null);
            }else{
                ((BaseFragment) fragment.getParentFragment()).replaceFragment(title, sectionIdentifier, menus1, layoutName,  menu.getIdentifier(),null,null,null,null,null);
            }

        } else if ("pdf" .equalsIgnoreCase(menu.getType()) || "apdf" .equalsIgnoreCase(menu.getType())) {
            // pdf and apdf skip metering and check only whether the item itself has expired.
            if (!((MainActivity) context).isExpired(menu)) {
                ((MainActivity) context).launchActivity(menu.getIdentifier(), null, position, 20, "", false, false, false, "",false, menus,null,null);
            } else {
                CtaUtils.handleLockedItemClickMessage(activity, menu);
            }
        } else if ("vid" .equals(menu.getType()) || "audio".equalsIgnoreCase(menu.getType())) {
            if (MeteringManager.isMeteringExist()) {
                boolean isLocked = ((MainActivity) context).isLocked(menu);
                if (isLocked && ((MainActivity) activity).isMeteringConditionVerify()) {
                    ((MainActivity) context).launchActivity(menu.getIdentifier(), null, position, "audio".equalsIgnoreCase(menu.getType()) ? 70 : 30, "", false, false, false, "", false, menus,null,null);
                } else if (!isLocked) {
                    ((MainActivity) context).launchActivity(menu.getIdentifier(), null, position, "audio".equalsIgnoreCase(menu.getType()) ? 70 : 30, "", false, false, false, "", false, menus,null,null);
                }
            } else if (!exp) {
                ((MainActivity) context).launchActivity(menu.getIdentifier(), null, position, "audio".equalsIgnoreCase(menu.getType()) ? 70 : 30, "", false, false, false, "", false, menus,null,null);
            } else {
                CtaUtils.handleLockedItemClickMessage(activity, menu);
            }

        } else if ("live".equalsIgnoreCase(menu.getType()) || "fake".equalsIgnoreCase(menu.getType())) {
            // live and fake items are handed to ThemeClickUtils together with the section id and
            // the parent fragment.
            ThemeClickUtils.handleLiveSimLiveClick(activity,menu,sectionIdentifier,(BaseFragment) fragment.getParentFragment());
        }else if ("image".equals(menu.getType())) {
            if (MeteringManager.isMeteringExist()) {
                boolean isLocked = ((MainActivity) context).isLocked(menu);
                if (isLocked && ((MainActivity) activity).isMeteringConditionVerify()) {
                    ((MainActivity) context).launchActivity(menu.getIdentifier(), null, position, 40, "", false, false, false, "", false, menus,null,null);
                } else if (!isLocked) {
                    ((MainActivity) context).launchActivity(menu.getIdentifier(), null, position, 40, "", false, false, false, "", false, menus,null,null);
                }
            } else if (!exp) {
                ((MainActivity) context).launchActivity(menu.getIdentifier(), null, position, 40, "", false, false, false, "", false, menus,null,null);
            } else {
                CtaUtils.handleLockedItemClickMessage(activity, menu);
            }
        }

    }

    /**
     * Items with a custom URL are ignored here. Only items without one reach the type-based
     * opening logic.
     */
    private void handelItemClick(Menu currData, int position) {
        if (currData.getCustomUrl() == null) {
            selectItemForDoubleItem(currData, position);
        }
    }

    /**
     * Stores the window width reported by the default display in maxWidth. Every holder
     * constructor calls it.
     */
    private void setScreenWidth() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        maxWidth = size.x;
    }

    /**
     * Holder for header rows. It holds only the header text view, which bind fills with the row's
     * first title.
     */
    public class CustomViewHolder extends MainViewHolder {
        public TextView textViewHeader;

        public CustomViewHolder(View v) {
            super(v);
            this.textViewHeader = v.findViewById(R.id.textViewHeader);
        }
    }

    /**
     * Holds the banner view. Its tag starts at 0, and each bind replaces it with DfpAdUtils'
     * return value.
     */
    public class DfpAdViewHolder extends MainViewHolder {
        AdManagerAdView publisherAdView;

        public DfpAdViewHolder(View itemView) {
            super(itemView);
            publisherAdView = itemView.findViewById(R.id.publisherAdView);
            publisherAdView.setTag(0);
        }
    }

    /**
     * Plain ad slot with no views of its own. onBindViewHolder hides it on every bind.
     */
    public class AdViewHolder extends MainViewHolder {
        public AdViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Hands the single card's progress bar, share, save and download icons, offline badge and
     * downloading label to DownloadUtils, together with the activity.
     */
    private void handleDownloading(MosaicViewHolderSingleItem articleViewHolder, Menu menu) {
        DownloadUtils.handleDownloadIcon(menu, articleViewHolder.progressBar, articleViewHolder.imageViewShare, articleViewHolder.imageViewSave, articleViewHolder.imageViewDownload, articleViewHolder.offlineAvail, articleViewHolder.downloading, activity,false);
    }

    /**
     * The first card of a double row uses the unsuffixed progress bar, download icon, badge and
     * label.
     */
    private void handleDownloadingForFirst(MosaicViewHolderDoubleItem articleViewHolder, Menu menu) {
        DownloadUtils.handleDownloadIcon(menu, articleViewHolder.progressBar, articleViewHolder.imageViewShare1, articleViewHolder.imageViewSave1, articleViewHolder.imageViewDownload, articleViewHolder.offlineAvail, articleViewHolder.downloading, activity,false);
    }

    /**
     * The second card of a double row uses the progress bar, download icon, badge and label whose
     * names end in 1.
     */
    private void handleDownloadingForSecond(MosaicViewHolderDoubleItem articleViewHolder, Menu menu) {
        DownloadUtils.handleDownloadIcon(menu, articleViewHolder.progressBar1, articleViewHolder.imageViewShare2, articleViewHolder.imageViewSave2, articleViewHolder.imageViewDownload1, articleViewHolder.offlineAvail1, articleViewHolder.downloading1, activity ,false);
    }

    // Cover height for a given width, keeping a 1.6 width-to-height ratio
    private int getHeightOfView(int width) {
        // For example, 1080 gives 675 and 1000 gives 625. The result is truncated toward zero.
        return (int) (width / 1.6);
    }

}
