/*
 * Feeds a RecyclerView of big cards from a mixed list of menu items and DFP ads. getItemViewType
 * classifies each entry: 3 for DFP ads, 1 for headers, 2 for ad or extra items, and otherwise a
 * type from ThemeUtils based on the section's layout pattern. onCreateViewHolder inflates a layout
 * for each type, and onBindViewHolder casts the entry and dispatches to the matching holder's
 * setData. The inner holders read the adapter's shared state: the menus list, cardWidth for image
 * sizing, and the fonts and header colour loaded once in the constructor. Row clicks go back to
 * the owning fragment, which must be a RecyclerFragment.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.ads.DfpAdUtils;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;

import java.util.ArrayList;

public class BigCardsFragmentAdapter extends RecyclerView.Adapter<BigCardsFragmentAdapter.MainViewHolder> {
    private Context context;
    /**
     * The adapter holds this list by reference, so setUpdatedMazIdItems changes the caller's list
     * too.
     */
    private ArrayList<ItemNAd> menus;
    private Fragment fragment;
    private String[] layoutPattern;
    /**
     * cardWidth is the pixel width used both for cover image sizing and for picking an image URL.
     */
    private int cardWidth, sectionIdentifier;

    private String headerColorName;
    private Typeface headerTypeFace;
    private boolean isHeaderCaps;
    private Typeface typeface;

    public BigCardsFragmentAdapter(Context context, ArrayList<ItemNAd> menus, Fragment fragment,
                                   String[] layoutPattern, int cardWidth, int sectionIdentifier) {
        this.context = context;
        this.layoutPattern = layoutPattern;
        this.cardWidth = cardWidth;
        this.menus = menus;
        this.fragment = fragment;
        this.sectionIdentifier = sectionIdentifier;
        if (!AppUtils.isEmpty(context)) {
            // Font and colour lookups are best effort; any failure leaves these fields null or
            // false, and the binders check for null before applying them.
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

    @NonNull
    @Override
    public BigCardsFragmentAdapter.MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BigCardsFragmentAdapter.MainViewHolder viewHolder;
        // Types 4, 5 and 6 come from ThemeUtils through getItemViewType and select the image-only,
        // text-only and image-with-text layouts.
        switch (viewType) {
            case 2:
                View itemAdCellView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ad,
                                parent, false);
                viewHolder = new BigCardsFragmentAdapter.AdViewHolder(itemAdCellView);
                break;

            case 3:
                View dfPdAdCellView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.dfp_ad_layout,
                                parent, false);
                viewHolder = new BigCardsFragmentAdapter.DfpAdViewHolder(dfPdAdCellView);
                break;

            case 4:
                View imageCellView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.big_cards_image_only,
                                parent, false);
                viewHolder = new BigCardsFragmentAdapter.ViewType(imageCellView, viewType);
                break;
            case 5:
                View textCellView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.big_cards_text_only,
                                parent, false);
                viewHolder = new BigCardsFragmentAdapter.ViewType(textCellView, viewType);
                break;

            case 6:
                View cellView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.big_cards_img_text,
                                parent, false);
                viewHolder = new BigCardsFragmentAdapter.ViewType(cellView, viewType);
                break;

            // headers and any other view type use the header layout
            default:
                View headerCellView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.custom_header_tetris,
                                parent, false);
                viewHolder = new BigCardsFragmentAdapter.CustomViewHolder(headerCellView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BigCardsFragmentAdapter.MainViewHolder holder, int position) {
        Menu menu;
        // DFP entries are not Menu objects, so they are bound with a null menu and only their
        // position is passed on.
        if (!menus.get(position).isDfpAd()) {
            menu = (Menu) menus.get(position);
        } else {
            menu = null;
        }
        if (holder instanceof BigCardsFragmentAdapter.ViewType) {
            ((BigCardsFragmentAdapter.ViewType) holder).setData(menu);
        } else if (holder instanceof BigCardsFragmentAdapter.CustomViewHolder) {
            ((BigCardsFragmentAdapter.CustomViewHolder) holder).setData(menu, position);
        } else if (holder instanceof BigCardsFragmentAdapter.DfpAdViewHolder) {
            ((BigCardsFragmentAdapter.DfpAdViewHolder) holder).setData(position);
        } else {
            // Any remaining holder is the plain ad type 2, and it is hidden rather than filled.
            BigCardsFragmentAdapter.AdViewHolder adviewholder = (BigCardsFragmentAdapter.AdViewHolder) holder;
            adviewholder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows nothing instead of failing.
        if (menus != null && menus.size() > 0) {
            return menus.size();
        }
        return 0;
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        private MainViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        ItemNAd itemNAd = menus.get(position);
        if (itemNAd.isDfpAd()) {
            return 3;
        } else {
            Menu menu = (Menu) itemNAd;

            int viewType;
            // Header and ad checks come before the layout pattern, so those entries never take a
            // card layout; any type outside 2–6 falls to the header layout in onCreateViewHolder.
            if ("header".equalsIgnoreCase(menu.getType())) {
                viewType = 1;
            } else if ("ad".equalsIgnoreCase(menu.getType())
                    || "extra".equalsIgnoreCase(menu.getType())) {
                viewType = 2;
            } else {
                viewType = ThemeUtils.getViewType(menu, layoutPattern, sectionIdentifier);
            }

            return viewType;
        }
    }

    public class ViewType extends BigCardsFragmentAdapter.MainViewHolder implements View.OnClickListener {
        @Nullable
        @BindView(R.id.ivCover)
        MazImageView ivCover;
        @Nullable
        @BindView(R.id.ivCoverPlayVideo)
        ImageView ivCoverPlayVideo;

        @Nullable
        @BindView(R.id.tvTitle)
        TextView tvTitle;

        @BindView(R.id.cvRootContainer)
        CardView cvRootContainer;

        @BindView(R.id.rememberSpot)
        ProgressBar rememberSpot;

        private int viewType;

        /**
         * Binds the views before touching rememberSpot, which is required and therefore non-null
         * here.
         */
        private ViewType(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            ButterKnife.bind(this, itemView);

            if (CachingManager.getAppFeed().getSecondaryColor() != null) {
                rememberSpot.setProgressTintList(ColorStateList.valueOf(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor())));
            }

            // Runs after the secondary-colour tint, so when this check holds the bar is black
            // whatever the feed colour is.
            if (AppConstants.isBloomberg()) {
                rememberSpot.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#000000")));
            }

            itemView.setOnClickListener(this);
        }

        private void setData(Menu menu) {
            // Returns early for an empty menu, such as the null passed for DFP entries.
            if (AppUtils.isEmpty(menu)) {
                return;
            }
            // Runs for every card before anything else, so its offline handling applies to all
            // layouts.
            ThemeUtils.checkForOffline(menu.getIdentifier(), menu.getType(), cvRootContainer, itemView, null, null, null);
            if (null != ivCover) {
                if (menu.getImage() != null) {
                    // Keeps the image aspect ratio at card width: the height is cardWidth scaled
                    // by the second entry over the first. For example, cardWidth 1000 with {1600,
                    // 900} gives 1000*900/1600 = 562 px, using integer division.
                    int[] heightNWidth = AppUtils.getHeightAndWidth(menu.getWidth(), menu.getHeight());
                    ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(cardWidth, (cardWidth * heightNWidth[1]) / heightNWidth[0]);
                    ivCover.setLayoutParams(layoutParams);
                }

                String url = ImageCoverHandler.getBestImageUrl(menu.getSizes(), cardWidth, menu.getImage());
                // Clears the recycled view before loading, so a previous row's image is not left
                // showing.
                ivCover.clear();
                ImageCoverHandler.loadImage(menu.getImage(), url, ivCover);
                ivCover.setContentDescription(menu.getImageAltTag());
                if (ivCoverPlayVideo != null) {
                    // The play overlay marks both video and audio items.
                    if ("vid".equalsIgnoreCase(menu.getType()) || "audio".equalsIgnoreCase(menu.getType())) {
                        ivCoverPlayVideo.setVisibility(View.VISIBLE);
                    } else {
                        ivCoverPlayVideo.setVisibility(View.GONE);
                    }
                }
            }

            if (tvTitle != null) {
                if (typeface != null) {
                    tvTitle.setTypeface(typeface);
                }
                tvTitle.setText(menu.getTitle());
            }

            // Menu-type cards never show a progress bar; every other type shows its saved reading
            // progress.
            if (!"menu".equalsIgnoreCase(menu.getType())) {
                setRememberSpot(menu);
            } else {
                rememberSpot.setVisibility(View.GONE);
            }
        }

        private void setRememberSpot(Menu menu) {
            float value = RememberSpot.getInstance(context).getPercentage(menu);
            rememberSpot.setVisibility(View.VISIBLE);
            // Turns the 0–1 fraction into a percentage and truncates it, so 0.456 shows as 45.
            rememberSpot.setProgress((int) (100 * value));
        }


        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // getAdapterPosition can be NO_POSITION (-1) or out of range while the list is
            // changing, so such clicks are dropped.
            if (position >= menus.size() || position < 0) {
                return;
            }
            final Menu menu = (Menu) menus.get(position);
            ((RecyclerFragment) fragment).onRowClickedEvent(menu, position, null, false, null, false);
        }
    }

    public class CustomViewHolder extends MainViewHolder {
        @BindView(R.id.tvHeader)
        TextView tvHeader;

        @BindView(R.id.viewTop)
        View viewTop;

        private CustomViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void setData(Menu menu, int position) {
            // Only the first header hides its top view, so the list does not start with it.
            if (position == 0) {
                viewTop.setVisibility(View.GONE);
            } else {
                viewTop.setVisibility(View.VISIBLE);
            }
            if (!AppUtils.isEmpty(headerTypeFace)) {
                tvHeader.setTypeface(headerTypeFace);
            }

            if (!AppUtils.isEmpty(headerColorName)) {
                tvHeader.setTextColor(CachingManager.getColor(headerColorName));
            }

            // Title casing follows the header-caps setting; menu.getTitle() must be non-null here.
            if (isHeaderCaps) {
                tvHeader.setText(menu.getTitle().toUpperCase());
            } else {
                tvHeader.setText(menu.getTitle());
            }
        }
    }

    public class AdViewHolder extends MainViewHolder {
        private AdViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class DfpAdViewHolder extends MainViewHolder {
        @BindView(R.id.publisherAdView)
        AdManagerAdView publisherAdView;

        private DfpAdViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Seeds the tag with 0 because setData casts it to Integer before the first
            // displayDfpAd call.
            publisherAdView.setTag(0);
        }

        private void setData(int index) {
            // The value returned by displayDfpAd is stored in the tag and passed back on the
            // holder's next bind.
            int value = DfpAdUtils.displayDfpAd(publisherAdView, (Integer) publisherAdView.getTag(), null, null, index);
            publisherAdView.setTag(value);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it identifies a slot, not an item.
        return position;
    }

    public void setUpdatedMazIdItems(ArrayList<Menu> items) {
        // Replaces the contents in place and only when both lists are non-null; the caller still
        // has to notify the adapter of the change.
        if (menus != null && items != null) {
            menus.clear();
            menus.addAll(items);
        }
    }


}
