/*
 * Shows search results as a list of article rows and turns taps on them into save, share or open
 * actions. The constructor reads fonts once. onBindViewHolder fills each row from the shared menus
 * list and hides ad entries. ArticleViewHolder sends every tap through one onClick, which reads
 * the same list by adapter position, so the list must not change between binding and clicks
 * without a notify. A row tap goes through onRowClickedEvent, which maps the item type to a code
 * for SearchActivity.handleClickEvent, opens InterstitialActivity instead, or stops. The context
 * must be that SearchActivity.
 */
package core2.maz.com.core2.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.activities.SearchActivity;
import core2.maz.com.core2.ui.themes.interstitial.InterstitialActivity;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.CtaUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;
import core2.maz.com.core2.utills.UiUtil;

import java.util.ArrayList;

public class SearchListViewAdapter extends RecyclerView.Adapter<SearchListViewAdapter.MyViewHolder> {

    /**
     * Target width handed to ImageCoverHandler.getBestImageUrl when choosing among a menu's image
     * sizes.
     */
    private final int listImageWidth = 150;
    Context context;
    /**
     * Returned as the view type for every position; onCreateViewHolder ignores the type anyway.
     */
    private final int ARTICLE = 2;
    /**
     * Held by reference and read both when binding and when clicking. Each entry is either an ad
     * (isDfpAd) or is cast to Menu.
     */
    private ArrayList<ItemNAd> menus;
    private Activity activity;
    private PurchaseHelper helper;
    /**
     * Logged as the search query on every row click.
     */
    private String lastQuery;

    /**
     * Applied to row titles only when non-null; it stays null when the list was empty at
     * construction or the font lookup threw.
     */
    private Typeface typeface;
    private Typeface headerTypeFace;
    private String headerColorName;
    private boolean isHeaderCaps;

    public SearchListViewAdapter(ArrayList<ItemNAd> menus, Context context, String query) {
        this.menus = menus;
        this.context = context;
        // The cast throws ClassCastException unless the context is an Activity.
        activity = (Activity) context;
        helper = PurchaseHelper.getInstance();
        lastQuery = query;

        // Fonts are read only for a non-empty list. An exception is printed and swallowed, so
        // fields set before the failing call keep their values and the rest stay null.
        if (menus != null && !menus.isEmpty() && !AppUtils.isEmpty(context)) {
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

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves every row, which is why onBindViewHolder can cast any holder to
        // ArticleViewHolder.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_items, parent, false);
        return new ArticleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (holder == null) return;
        // A non-ad entry is cast to Menu, so any other non-ad type here would throw
        // ClassCastException.
        final ItemNAd item = menus.get(position);
        Menu menu = null;
        if (!item.isDfpAd()) {
            menu = (Menu) menus.get(position);
        }
        // Ad entries and null menus bind nothing, so the recycled row is hidden instead of showing
        // what the previous item left in it.
        if (menu == null) {
            holder.itemView.setVisibility(View.INVISIBLE);
            return;
        }
            final ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;
            articleViewHolder.itemView.setVisibility(View.VISIBLE);
            ThemeUtils.checkForOffline(menu.getIdentifier(), menu.getType(), articleViewHolder.outerLayout, articleViewHolder.itemView, articleViewHolder.imageViewSave, articleViewHolder.imageViewShare, null);
            // Hide the save icon for menus and pdfs
            if (!"menu".equalsIgnoreCase(menu.getType()) && !"pdf".equalsIgnoreCase(menu.getType())
                    && !"apdf".equalsIgnoreCase(menu.getType())) {
                articleViewHolder.imageViewSave.setVisibility(View.VISIBLE);
                SaveUtils.handleSaveStatus(menu, articleViewHolder.imageViewSave, context);
            } else {
                // INVISIBLE rather than GONE, so the row keeps the icon's space and lines up with
                // rows that show it.
                articleViewHolder.imageViewSave.setVisibility(View.INVISIBLE);
            }

            if (typeface != null)
                articleViewHolder.textViewArticleText.setTypeface(typeface);

            articleViewHolder.textViewArticleText.setText(menu.getTitle());
            // The spoken index is one-based: position 0 reads as "Item 1 is " plus the title.
            articleViewHolder.textViewArticleText.setContentDescription("Item " + (position + 1) + " is " + menu.getTitle());

            // A new global layout listener is added on every bind and removes itself on its first
            // call, after resizing the thumbnail to the row's current height.
            articleViewHolder.innerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    articleViewHolder.innerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int height = articleViewHolder.innerLayout.getHeight();
                    setDynamicHeightOfImage(articleViewHolder, height);
                }
            });

            AppUtils.getHeightAndWidth(menu.getWidth(), menu.getHeight()); // initializing width and height

            String imagePath = menu.getImage();
            if (imagePath != null) {
                articleViewHolder.imageViewArticle.setVisibility(View.VISIBLE);
                // Both the raw path and the chosen sized url go to loadImage.
                String imageUrl = ImageCoverHandler.getBestImageUrl(menu.getSizes(), listImageWidth, imagePath);
                ImageCoverHandler.loadImage(imagePath, imageUrl, articleViewHolder.imageViewArticle);
                articleViewHolder.imageViewArticle.setContentDescription("Item " + (position + 1) + " is " + menu.getImageAltTag());
            } else {
                // Recycled rows would otherwise keep the previous item's thumbnail visible.
                articleViewHolder.imageViewArticle.setVisibility(View.INVISIBLE);
            }

            // Only "vid" and "audio", in any case, get the play marker; every other type hides it,
            // so recycled rows are reset.
            if ("vid".equalsIgnoreCase(menu.getType()) || "audio".equalsIgnoreCase(menu.getType())) {
                articleViewHolder.imageViewListPlayVideo.setVisibility(View.VISIBLE);
            } else {
                articleViewHolder.imageViewListPlayVideo.setVisibility(View.INVISIBLE);
            }
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows, so onBindViewHolder is never reached in that
        // case.
        if (!AppUtils.isEmpty(menus) && menus.size() > 0) {
            return menus.size();
        }
        return 0;
    }

    /**
     * Maps the type to a code: gallery, article, video, hpub give 10; pdf, apdf give 20; image
     * gives 40; vid, live give 30; audio gives 70. Only article, pdf, apdf and live match in any
     * case. The others must match exactly, so "ARTICLE" gives 10 while "VID" falls to the final
     * else and opens nothing.
     */
    public void onRowClickedEvent(Menu menu, int position, boolean isPurchase) {
        // Logged before the type is checked, so taps on types that open nothing are still
        // reported.
        GoogleAnalyaticHandler.logEventToGA("Search", "Search Query", lastQuery, "");
        // Code passed to SearchActivity.handleClickEvent; only branches that do not return reach
        // that call.
        int menuItemPosition;
        if ("gallery".equals(menu.getType()) || "article".equalsIgnoreCase(menu.getType())
                || "video".equals(menu.getType())
                || "hpub".equals(menu.getType())) {
            menuItemPosition = 10;
        } else if ("pdf".equalsIgnoreCase(menu.getType()) || "apdf".equalsIgnoreCase(menu.getType())) {
            menuItemPosition = 20;
        } else if ("image".equals(menu.getType())) {
            menuItemPosition = 40;
        } else if ("vid".equals(menu.getType()) || "live".equalsIgnoreCase(menu.getType())) {
            Menu parent = AppFeedManager.getParent(menu.getIdentifier());
            // The interstitial is used only for an exact "vid" whose parent exists, has
            // showInterstitial set to true, and when isPurchase is false. A "live" item, or a vid
            // that fails any test, takes code 30.
            if ("vid".equals(menu.getType()) && parent != null && parent.getShowInterstitial() != null && parent.getShowInterstitial() && !isPurchase) {
                Intent intent = new Intent(activity, InterstitialActivity.class);
                intent.putExtra("menus", menus);
                intent.putExtra("menu", menu);
                intent.putExtra("position", position);
                // Request code 90 identifies this launch to the activity's result handling; the
                // normal handoff below is skipped.
                activity.startActivityForResult(intent, 90);
                return;
            }else {
                menuItemPosition = 30;
            }
        } else if ("audio".equals(menu.getType())) {
            // Audio needs a connection before the lock check.
            if (AppUtils.isInternetAvailableOnDevice()) {
                Menu parent = AppFeedManager.getParent(menu.getIdentifier());
                // Lock state comes from the shared PurchaseHelper for the parent, not the item
                // itself.
                if (!isLocked(parent)) {
                    menuItemPosition = 70;
                } else {
                    // A locked parent shows its lock message and the item is not opened.
                    CtaUtils.handleLockedItemClickMessage(activity, parent);
                    return;
                }
            } else {
                // Without a connection the user gets an alert and nothing opens.
                UiUtil.showAlertDialog(activity, context.getString(R.string.no_internet_msg), false);
                return;
            }

        } else {
            // Any other type ends here, with only the analytics event sent.
            return;
        }

        ((SearchActivity) activity).handleClickEvent(menu.getIdentifier(), (SearchActivity) context, null, position, menuItemPosition, "isSearch",true,false,false, menus,"row_click",false,"",false,null,null);
    }

    /**
     * Sets the thumbnail and play-icon container to the dimen width and the row's height. A
     * 200-pixel-high inner layout gives both views a height of 200. It then puts the placeholder
     * background behind the image and center-crops it.
     */
    private void setDynamicHeightOfImage(ArticleViewHolder articleViewHolder, int height) {
        // Setting the same size again would lay the row out again, and so call this again.
        if (articleViewHolder.imageViewArticle.getLayoutParams() != null
                && articleViewHolder.imageViewArticle.getLayoutParams().height == height) return;
        // getDimension returns pixels as a float; the cast drops the fraction.
        int listViewImageWidth = (int) context.getResources().getDimension(R.dimen.list_view_image_width);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(listViewImageWidth, height);
        articleViewHolder.imageViewArticle.setLayoutParams(params);
        articleViewHolder.relativeLayoutPlayVideoIconContainer.setLayoutParams(params);
        articleViewHolder.imageViewArticle.setBackground(ContextCompat.getDrawable(context, R.drawable.img_placeholder));
        articleViewHolder.imageViewArticle.setScaleType(ImageView.ScaleType.CENTER_CROP);

    }

    /**
     * Whether or not the identifier is already in the save list, only this row is refreshed. The
     * menu is passed as a payload, and the default payload bind calls the full onBindViewHolder.
     * When the save list is null or empty, every row is refreshed instead.
     */
    public void handleSaveAction(Menu menu, final int position) {
        if (CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty()) {
            if (!CachingManager.getSaveList().contains(menu.getIdentifier())) {
                notifyItemChanged(position, menu);
            } else {
                notifyItemChanged(position, menu);
            }
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return ARTICLE; // every row uses the article layout
    }

    public boolean isExpired(Menu menu) {
        return AppUtils.isExpired(menu, helper);
    }

    /**
     * Used by the audio branch of onRowClickedEvent on the item's parent.
     */
    public boolean isLocked(Menu menu) {
        return helper.isLocked(menu);
    }

    /**
     * Base holder type the adapter is declared with; ArticleViewHolder is the only subclass this
     * adapter creates.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public MyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the row's views once, applies the layout style, and routes the row, title, save and
     * share taps to one onClick.
     */
    public class ArticleViewHolder extends MyViewHolder implements View.OnClickListener {

        public TextView textViewArticleText;
        public MazImageView imageViewArticle;
        public ImageView imageViewListPlayVideo;
        public ImageView imageViewSave;
        public ImageView imageViewShare;
        public RelativeLayout outerLayout;
        public RelativeLayout innerLayout;
        public RelativeLayout relativeLayoutPlayVideoIconContainer;
        private RelativeLayout bgLayout;

        public ArticleViewHolder(View v) {
            super(v);
            textViewArticleText = (TextView) v.findViewById(R.id.textViewArticleText);
            imageViewArticle = (MazImageView) v.findViewById(R.id.imageViewArticle);
            imageViewListPlayVideo = (ImageView) v.findViewById(R.id.imageViewListPlayVideo);
            imageViewSave = (ImageView) v.findViewById(R.id.imageViewSave);
            imageViewShare = (ImageView) v.findViewById(R.id.imageViewShare);
            innerLayout = (RelativeLayout) v.findViewById(R.id.innerLayout);
            outerLayout = (RelativeLayout) v.findViewById(R.id.outerLayout);
            relativeLayoutPlayVideoIconContainer = (RelativeLayout) v.findViewById(R.id.relativeLayoutPlayVideoIconContainer);
            imageViewSave.setOnClickListener(this);
            imageViewShare.setOnClickListener(this);

            // By default the bottom line is hidden and the background gets a 7dp bottom padding.
            // The Bloomberg branch drops the padding, shows the line and tints the icons.
            View bottomBlackLineV = v.findViewById(R.id.bbLine);
            bottomBlackLineV.setVisibility(View.INVISIBLE);
            bgLayout = v.findViewById(R.id.listViewLayoutBG);
            bgLayout.setPadding(0,0,0,(int)AppUtils.dipToPixels(context,7));

            ImageView imageBack = v.findViewById(R.id.imageBack);
            if(AppConstants.isBloomberg()){
                bgLayout.setPadding(0,0,0,0);
                bottomBlackLineV.setVisibility(View.VISIBLE);
                // MULTIPLY with opaque black zeroes every color channel and keeps the icon's
                // alpha, so each icon draws as a black silhouette.
                imageBack.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                imageViewShare.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                imageViewSave.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            }else {
                bottomBlackLineV.setVisibility(View.INVISIBLE);
                bgLayout.setPadding(0,0,0,(int)AppUtils.dipToPixels(context,7));
            }
            // The row itself and its title both fall through to the row-click branch in onClick.
            v.setOnClickListener(this);
            textViewArticleText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The save, share and row clicks all read the menu at the current adapter position.
            // Ad entries and rows without a current position ignore the click.
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION || menus.get(pos).isDfpAd()) return;
            Menu menu = (Menu) menus.get(pos);
            // Any view other than save or share counts as a row tap, always with isPurchase false.
            int id = v.getId();
            if (id == R.id.imageViewSave) {
                SaveUtils.onSavedIconClickEvent(context, null, new SaveActionItem(menu, pos, false, false, false,false));
            } else if (id == R.id.imageViewShare) {
                ShareUtils.shareFeature(menu, context,false);
            } else {
                onRowClickedEvent(menu, pos,false);
            }
        }
    }
}
