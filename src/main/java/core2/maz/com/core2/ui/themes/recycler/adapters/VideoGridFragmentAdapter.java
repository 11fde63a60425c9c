/*
 * Binds a section's feed menus into an outer RecyclerView: header entries become title rows, ad
 * and extra entries become hidden rows, and all others become rows holding a nested RecyclerView
 * of 16:9 cards. Sub-section rows, and every row in grid mode, take their cards from the feed
 * cache on each bind, while a content row is a single card of itself. Fonts and an optional feed
 * text colour are read once in the constructor. scrollToPosition stores a child index by row
 * identifier, and the row's next bind uses it up. A card tap rebuilds the row's paging list and
 * passes it, with the item's position, to the RecyclerFragment.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.app.Activity;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.ui.themes.videogrid.CtaUtils;
import core2.maz.com.core2.ui.themes.videogrid.MazCardView;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for the "videoGrid" layout. Each row is a sub-section with its title above a
 * horizontally scrolling line of video cards; a content item standing among the sub-sections is
 * a row of its own card. With a single parent row, the section's own items fill a grid of cards
 * instead.
 */
public class VideoGridFragmentAdapter extends RecyclerView.Adapter<VideoGridFragmentAdapter.MainViewHolder> {
    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder: header rows
     * map to CUSTOM_FEED, ad and extra rows to AD, and everything else to ROW.
     */
    private final int CUSTOM_FEED = 1, ROW = 2, AD = 3;
    // Cards are 16:9; a row shows about two and a half on a phone, four on a tablet.
    private static final float PHONE_CARDS_PER_ROW = 2.4f, TABLET_CARDS_PER_ROW = 4.2f;
    private Activity activity;
    private ArrayList<Menu> rows;
    private Fragment fragment;
    private int sectionIdentifier;
    /**
     * The section whose rows are shown; a content-row tap pages through all of rows under this
     * parent, and its global CTA setting is passed on every card tap.
     */
    private Menu parent;
    /**
     * When true, each row's children fill a 2- or 4-column grid, row titles are hidden, and
     * setUpdatedMazIdItems leaves the rows alone.
     */
    private boolean singleParentRow;
    private Typeface typeface;
    private Typeface headerTypeFace;
    /**
     * Null unless the feed sets a video-grid colour; every setTextColor call is skipped while it
     * is null, so the layout's colours stay.
     */
    private Integer textColor;
    // Child position each row is to show next, by row identifier; set by scrollToPosition.
    private final HashMap<String, Integer> pendingScrollPositions = new HashMap<>();

    public VideoGridFragmentAdapter(Activity activity, ArrayList<Menu> rows, Fragment fragment, int sectionIdentifier, Menu parent, boolean singleParentRow) {
        this.activity = activity;
        this.rows = rows;
        this.fragment = fragment;
        this.sectionIdentifier = sectionIdentifier;
        this.parent = parent;
        this.singleParentRow = singleParentRow;
        if (!AppUtils.isEmpty(activity)) {
            try {
                headerTypeFace = FontManger.getTypeface(FontManger.getHeaderFontName(activity));
                typeface = FontManger.getTypeface(FontManger.getPrimaryFontName(activity));
            } catch (Exception e) {
                // A font lookup failure is only printed; the typeface fields then stay null, and
                // binding keeps the layout's fonts.
                e.printStackTrace();
            }
        }
        // The feed may give its own text colour for this layout; the layout's dark text stays
        // otherwise.
        if (CachingManager.getAppFeed() != null && !TextUtils.isEmpty(CachingManager.getAppFeed().getVideoGridTextColor())) {
            textColor = CachingManager.getColor(CachingManager.getAppFeed().getVideoGridTextColor());
        }
    }

    /**
     * Refills the rows in place and does not notify; the caller does that. A single parent row
     * stays as it is, since its cards are read from the feed cache on every bind.
     */
    public void setUpdatedMazIdItems(ArrayList<Menu> updatedMenus) {
        if (!singleParentRow && rows != null && updatedMenus != null) {
            // Clearing and refilling keeps the same list object, which getItemCount, binding and
            // the content-row tap list all read.
            rows.clear();
            rows.addAll(updatedMenus);
        }
    }

    /**
     * Scrolls the row of the given parent so that its child at index is shown.
     */
    public void scrollToPosition(Menu parent, int index) {
        if (parent == null || rows == null) {
            return;
        }
        // Only the first row with a matching identifier is marked; a parent with a null
        // identifier, or one not among rows, changes nothing.
        for (int i = 0; i < rows.size(); i++) {
            if (parent.getIdentifier() != null && parent.getIdentifier().equals(rows.get(i).getIdentifier())) {
                // The index is not applied here: notifyItemChanged makes the row rebind, and
                // setData takes the entry out and scrolls its inner list. For example, index 5 for
                // a row at position 3 rebinds position 3, which then scrolls to card 5.
                pendingScrollPositions.put(parent.getIdentifier(), index);
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * The cards of a row: a sub-section's items, or the item itself for a content row.
     */
    private ArrayList<Menu> getChildren(Menu row) {
        // Sub-section rows, and every row in grid mode, read their children from the feed cache on
        // each call, so a new card list is built per bind.
        if (singleParentRow || "menu".equalsIgnoreCase(row.getType())) {
            ArrayList<Menu> children = AppFeedManager.getMenus(row.getIdentifier());
            ArrayList<Menu> cards = new ArrayList<>();
            if (children != null) {
                for (Menu child : children) {
                    // Headers and ad slots take no card.
                    if (!"header".equalsIgnoreCase(child.getType()) && !"ad".equalsIgnoreCase(child.getType()) && !"extra".equalsIgnoreCase(child.getType())) {
                        // A card's index differs from its child's index in the feed list whenever
                        // a header, ad or extra entry comes before it, which is why onCardClicked
                        // finds the card by identifier.
                        cards.add(child);
                    }
                }
            }
            return cards;
        }
        // A content row becomes a one-card list of itself.
        ArrayList<Menu> cards = new ArrayList<>();
        cards.add(row);
        return cards;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parentView, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
        if (viewType == CUSTOM_FEED) {
            return new CustomViewHolder(inflater.inflate(R.layout.customfeed_layout_listview, parentView, false));
        } else if (viewType == AD) {
            // Ad and extra rows get a plain holder that onBindViewHolder hides, so they take no
            // space.
            return new MainViewHolder(inflater.inflate(R.layout.ad, parentView, false));
        }
        return new RowViewHolder(inflater.inflate(R.layout.video_grid_row_items, parentView, false));
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        // The holder class made for the view type decides the binding, so getItemViewType and
        // onCreateViewHolder must agree.
        Menu row = rows.get(position);
        if (holder instanceof RowViewHolder) {
            ((RowViewHolder) holder).setData(row);
        } else if (holder instanceof CustomViewHolder) {
            TextView textViewHeader = ((CustomViewHolder) holder).textViewHeader;
            if (headerTypeFace != null) {
                textViewHeader.setTypeface(headerTypeFace);
            }
            if (textColor != null) {
                textViewHeader.setTextColor(textColor);
            }
            textViewHeader.setText(row.getTitle());
        } else {
            holder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Reads the live rows list, which setUpdatedMazIdItems refills in place.
        return AppUtils.isEmpty(rows) ? 0 : rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Types are matched ignoring case, as in getChildren, so an entry is sorted the same way
        // in both places.
        String type = rows.get(position).getType();
        if ("header".equalsIgnoreCase(type)) {
            return CUSTOM_FEED;
        } else if ("ad".equalsIgnoreCase(type) || "extra".equalsIgnoreCase(type)) {
            return AD;
        }
        return ROW;
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        public MainViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class CustomViewHolder extends MainViewHolder {
        TextView textViewHeader;

        public CustomViewHolder(View itemView) {
            super(itemView);
            textViewHeader = itemView.findViewById(R.id.textViewHeader);
        }
    }

    public class RowViewHolder extends MainViewHolder {
        TextView textViewRowTitle;
        RecyclerView recyclerViewRow;

        public RowViewHolder(View itemView) {
            super(itemView);
            textViewRowTitle = itemView.findViewById(R.id.textViewRowTitle);
            recyclerViewRow = itemView.findViewById(R.id.recyclerViewRow);
            // This span count must match the column count CardAdapter uses for cardWidth, or the
            // cards would not fill the grid's cells evenly.
            if (singleParentRow) {
                // The grid lies inside the outer list, which does the scrolling.
                recyclerViewRow.setLayoutManager(new GridLayoutManager(activity, AppUtils.isSmartPhone(activity) ? 2 : 4));
                recyclerViewRow.setNestedScrollingEnabled(false);
            } else {
                // Outside grid mode, each row scrolls sideways on its own.
                recyclerViewRow.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            }
            if (headerTypeFace != null) {
                textViewRowTitle.setTypeface(headerTypeFace);
            }
            if (textColor != null) {
                textViewRowTitle.setTextColor(textColor);
            }
        }

        /**
         * Runs on every bind: it sets the title, builds a fresh CardAdapter from getChildren, then
         * applies and drops any pending scroll index for this row.
         */
        private void setData(Menu row) {
            // The single parent row is the section itself, whose title the toolbar shows.
            if (singleParentRow || !"menu".equalsIgnoreCase(row.getType()) || TextUtils.isEmpty(row.getTitle())) {
                textViewRowTitle.setVisibility(View.GONE);
            } else {
                textViewRowTitle.setVisibility(View.VISIBLE);
                textViewRowTitle.setText(row.getTitle());
            }
            recyclerViewRow.setAdapter(new CardAdapter(row, getChildren(row)));
            // Using remove rather than get makes a pending scroll apply once, so later rebinds
            // from recycling do not jump the row back.
            Integer scrollPosition = pendingScrollPositions.remove(row.getIdentifier());
            // Negative indexes are ignored.
            if (scrollPosition != null && scrollPosition >= 0) {
                recyclerViewRow.scrollToPosition(scrollPosition);
            }
        }
    }

    /**
     * The cards of one row. A tap opens the card with the row's items as its list.
     */
    private class CardAdapter extends RecyclerView.Adapter<CardViewHolder> {
        private final Menu row;
        private final ArrayList<Menu> cards;
        /**
         * Card width and height in pixels, worked out once per row adapter and set on every card
         * bound.
         */
        private final int cardWidth;
        private final int cardHeight;

        CardAdapter(Menu row, ArrayList<Menu> cards) {
            this.row = row;
            this.cards = cards;
            int screenWidth = AppUtils.getScreenWidth(activity);
            int margin = (int) activity.getResources().getDimension(R.dimen.dp10);
            if (singleParentRow) {
                int columns = AppUtils.isSmartPhone(activity) ? 2 : 4;
                // Subtracts one margin per column plus one for the outer edge. For example, a 1080
                // px screen, a 30 px dp10 and 2 columns give (1080 - 90) / 2 = 495.
                cardWidth = (screenWidth - margin * (columns + 1)) / columns;
            } else {
                // Divides the screen by a fractional count so the next card peeks in, then takes
                // off one margin. For example, 1080 / 2.4 = 450, and minus 30 gives 420 on a
                // phone.
                cardWidth = (int) (screenWidth / (AppUtils.isSmartPhone(activity) ? PHONE_CARDS_PER_ROW : TABLET_CARDS_PER_ROW)) - margin;
            }
            // Integer 16:9 height: 495 gives 278 and 420 gives 236.
            cardHeight = cardWidth * 9 / 16;
        }

        @Override
        public CardViewHolder onCreateViewHolder(ViewGroup parentView, int viewType) {
            View view = LayoutInflater.from(parentView.getContext()).inflate(R.layout.video_grid_card_items, parentView, false);
            return new CardViewHolder(view, this);
        }

        @Override
        public void onBindViewHolder(CardViewHolder holder, int position) {
            Menu card = cards.get(position);
            ViewGroup.LayoutParams cardParams = holder.mazCardView.getLayoutParams();
            cardParams.width = cardWidth;
            cardParams.height = cardHeight;
            holder.mazCardView.setLayoutParams(cardParams);
            // The title and status text take the card's width, so long text wraps under the card.
            holder.textViewCardTitle.getLayoutParams().width = cardWidth;
            holder.textViewTimeRemaining.getLayoutParams().width = cardWidth;
            // MazCardView.setData takes dp, so the pixel sizes are divided by density; 420 x 236
            // px at density 3 becomes 140 x about 78.7 dp.
            float density = activity.getResources().getDisplayMetrics().density;
            holder.mazCardView.setData(card, new PointF(cardWidth / density, cardHeight / density));
            ThemeUtils.checkForOffline(card.getIdentifier(), card.getType(), holder.itemView, holder.itemView, null, null, holder.mazCardView.getIvCoverPlayVideo());

            if (typeface != null) {
                holder.textViewCardTitle.setTypeface(typeface);
            }
            if (textColor != null) {
                holder.textViewCardTitle.setTextColor(textColor);
            }
            holder.textViewCardTitle.setText(card.getTitle());

            // Paid items with timed free access show the time left, other paid ones "LOCKED".
            if (PurchaseHelper.getInstance().isLocked(card) && !CtaUtils.isRegistrationLocked(card)) {
                holder.textViewTimeRemaining.setVisibility(View.VISIBLE);
                if (AppUtils.isTimeAccess(card)) {
                    CtaUtils.showCounterForLockedFeedGrid(card, holder.textViewTimeRemaining, true, activity);
                } else {
                    holder.textViewTimeRemaining.setText(R.string.txt_locked);
                }
            } else {
                // Unlocked and registration-locked items hide the label, which also clears what a
                // recycled holder showed before.
                holder.textViewTimeRemaining.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return cards.size();
        }

        private void onCardClicked(int position) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder is being
            // removed, so such taps, and taps in a fragment that is not a RecyclerFragment, are
            // dropped.
            if (position < 0 || position >= cards.size() || !(fragment instanceof RecyclerFragment)) {
                return;
            }
            Menu card = cards.get(position);
            // The opened item pages through its row; positions index that list with its ad slots.
            Menu listParent = singleParentRow || "menu".equalsIgnoreCase(row.getType()) ? row : parent;
            // Sub-section and grid rows page through the row's full child list from the feed,
            // headers and ads included; a content row pages through the outer rows under the
            // section parent.
            ArrayList<Menu> listMenus = singleParentRow || "menu".equalsIgnoreCase(row.getType()) ? AppFeedManager.getMenus(row.getIdentifier()) : rows;
            ArrayList<ItemNAd> items = Utils.prepareListForAdapter(listMenus, listParent);
            // The tapped card is found by identifier because its card index skips the entries
            // getChildren filtered out.
            int itemPosition = AppUtils.getPositionByIdentifierForItemNAd(items, card.getIdentifier());
            ((RecyclerFragment) fragment).onRowClickedEvent(card, itemPosition, items, CachingManager.showGlobalCta(parent), listParent, false);
        }
    }

    private class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * The row adapter this card belongs to, so a tap reaches onCardClicked with that row's
         * cards.
         */
        private final CardAdapter cardAdapter;
        MazCardView mazCardView;
        TextView textViewCardTitle;
        TextView textViewTimeRemaining;

        CardViewHolder(View itemView, CardAdapter cardAdapter) {
            super(itemView);
            this.cardAdapter = cardAdapter;
            mazCardView = itemView.findViewById(R.id.mazCardView);
            textViewCardTitle = itemView.findViewById(R.id.textViewCardTitle);
            textViewTimeRemaining = itemView.findViewById(R.id.textViewTimeRemaining);
            // The whole cell takes the click, not just the image.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            cardAdapter.onCardClicked(getAdapterPosition());
        }
    }
}
