/*
 * Shows a list of Menu entries in a RecyclerView as three kinds of row: titled article rows,
 * styled section headers, and hidden ad or extra rows. getItemViewType maps each entry's type
 * string to a view type, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills it in from the same list. The header font, color and caps flag are read once in the
 * constructor and reused on every header bind. Article rows send clicks to the hosting fragment,
 * which is cast to RecyclerFragment. The menus list is the caller's own object, and
 * setUpdatedMazIdItems refills it in place.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.customviews.LetterSpacingTextView;

import java.io.File;
import java.util.ArrayList;

public class TextAdapter extends RecyclerView.Adapter<TextAdapter.MainViewHolder> {
    Context context;
    ArrayList<Menu> menus;
    /**
     * View type codes are ARTICLE = 1, AD = 2 and CUSTOM_FEED = 3; onCreateViewHolder treats any
     * code other than 1 or 3 as an ad row.
     */
    private final int CUSTOM_FEED = 3;
    private final int ARTICLE = 1;
    private final int AD = 2;
    int sectionIdentifier;
    Fragment fragment;
    private String headerColorName;
    private boolean isHeaderCaps;
    private Typeface headerTypeFace, typeface;

    /**
     * If the context is empty or any font lookup throws, the style fields keep their defaults
     * (null, null, false, null). Header binds then skip the typeface and color and do not
     * uppercase the title.
     */
    public TextAdapter(Context context, ArrayList<Menu> menus, int sectionIdentifier, Fragment fragment) {
        this.context = context;
        this.menus = menus;
        this.sectionIdentifier = sectionIdentifier;
        this.fragment = fragment;
        if (!AppUtils.isEmpty(context)) {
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

    @Override
    public TextAdapter.MainViewHolder onCreateViewHolder(ViewGroup parent, int viewTypeItem) {

        MainViewHolder viewHolder;
        // The final else catches AD and any other code, so every view type gets a holder.
        if (viewTypeItem == ARTICLE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_view_items, parent, false);
            viewHolder = new ArticleViewHolder(v);
        } else if (viewTypeItem == CUSTOM_FEED) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.customfeed_layout_listview, parent, false);
            viewHolder = new CustomViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad, parent, false);
            viewHolder = new AdViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {
        // The position indexes the same list that getItemViewType read, so the holder subclass
        // matches this entry's type.
        Menu menu = menus.get(position);
        if (holder instanceof ArticleViewHolder) {
            String type = menu.getType();
            ArticleViewHolder viewHolderArticle = (ArticleViewHolder) holder;
            // Clickability is reset on every bind because recycled holders keep the state of the
            // row they showed before.
            checkOfflinestatus(type, viewHolderArticle, menu.getIdentifier());
            viewHolderArticle.textViewFeedTitle.setText(menu.getTitle());
            // The lock label shows only for entries of type "menu" (any case) that PurchaseHelper
            // reports as locked. Every other case hides it explicitly so a reused holder does not
            // keep a stale label.
            if ("menu".equalsIgnoreCase(menu.getType()) && PurchaseHelper.getInstance().isLocked(menu)) {
                viewHolderArticle.tvLocked.setVisibility(View.VISIBLE);
            } else {
                viewHolderArticle.tvLocked.setVisibility(View.GONE);
            }
        } else if (holder instanceof CustomViewHolder) {
            CustomViewHolder viewHolder = (CustomViewHolder) holder;
            if (!AppUtils.isEmpty(headerTypeFace)) {
                viewHolder.textViewHeader.setTypeface(headerTypeFace);
            }
            if (!AppUtils.isEmpty(headerColorName)) {
                viewHolder.textViewHeader.setTextColor(CachingManager.getColor(headerColorName));
            }
            // When the caps flag is set the title is uppercased, so "World News" is shown as
            // "WORLD NEWS".
            if (isHeaderCaps) {
                viewHolder.textViewHeader.setText(menu.getTitle().toUpperCase());
            } else
                viewHolder.textViewHeader.setText(menu.getTitle());
        } else {

            ((AdViewHolder) holder).itemView.setVisibility(View.GONE);

        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when menus is null or empty, so the list then shows no rows.
        if (!AppUtils.isEmpty(menus) && menus.size() > 0) {
            return menus.size();
        }
        return 0;
    }

    /**
     * Clears and refills the existing list object rather than replacing the reference, so anyone
     * holding the list sees the new items. It does nothing if either list is null. It sends no
     * change notification to the RecyclerView.
     */
    public void setUpdatedMazIdItems(ArrayList<Menu> menuList) {
        if (this.menus != null && menuList != null) {
            menus.clear();
            menus.addAll(menuList);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // "ad" and "extra" in any case map to AD. Only the exact string "header" maps to
        // CUSTOM_FEED, so "Header" becomes an ARTICLE row. Every other type is an ARTICLE row.
        // getType() must be non-null here.
        if (!menus.get(position).getType().equalsIgnoreCase("ad") && !menus.get(position).getType().equalsIgnoreCase("extra")) {
            if ("header".equals(menus.get(position).getType())) {
                return CUSTOM_FEED;
            } else {
                return ARTICLE;
            }
        } else {
            return AD;
        }
    }

    /**
     * For "pdf" and "apdf" rows while offline, the row stays clickable only if a copy exists in
     * the Pdfs folder as "<identifier>.pdf". For "hpub" rows that are not stored locally and the
     * device is online, the row is clickable. Any other type is always made clickable here.
     */
    private void checkOfflinestatus(@NonNull String type, ArticleViewHolder viewHolderArticle, String identifier) {
        if ("pdf".equalsIgnoreCase(type) || "apdf".equalsIgnoreCase(type)) {
            if (!AppUtils.isInternetAvailableOnDevice()) {
                String pdfPath = FileManager.getFolderOnExternalDirectory("Pdfs").getAbsolutePath();
                // For the identifier "123" this gives the file 123.pdf inside the Pdfs folder.
                java.io.File file = new java.io.File(pdfPath, "/" + identifier + ".pdf");
                if (file.exists()) {
                    viewHolderArticle.itemView.setClickable(true);
                } else {
                    viewHolderArticle.itemView.setClickable(false);
                }
            } else {
                viewHolderArticle.itemView.setClickable(true);
            }
        } else if ("hpub".equalsIgnoreCase(type)) {
            // A locally stored hpub stays clickable whatever the network state; the connection is
            // checked only when no local copy exists.
            if (AppUtils.isHpubAvailLocally(identifier)) {
                viewHolderArticle.itemView.setClickable(true);
            } else if (!AppUtils.isInternetAvailableOnDevice()) {
                viewHolderArticle.itemView.setClickable(false);
            } else {
                viewHolderArticle.itemView.setClickable(true);
            }
        } else {
            viewHolderArticle.itemView.setClickable(true);
        }
    }

    /**
     * Common base type so the adapter can be declared over one holder class and each subclass told
     * apart by instanceof in onBindViewHolder.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {


        public MainViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Theme colors are applied once when the holder is created, and the holder registers itself as
     * the row's click listener.
     */
    class ArticleViewHolder extends MainViewHolder implements View.OnClickListener {


        public TextView textViewFeedTitle;
        public TextView tvLocked;

        public ArticleViewHolder(View itemView) {
            super(itemView);

            this.textViewFeedTitle = itemView.findViewById(R.id.textViewFeedTitle);
            this.tvLocked = itemView.findViewById(R.id.tvLocked);
            if (ColorUtils.isLightColorTheme()) {
                itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
                textViewFeedTitle.setTextColor(ColorUtils.getTintColor());
                tvLocked.setTextColor(context.getResources().getColor(R.color.color_text_shadow_image));
            }
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns -1 when the row has been removed or the adapter has
            // changed but not yet been laid out.
            int position = getAdapterPosition();


            // The bounds check drops clicks with no valid position, including -1, before the list
            // is read.
            if (position < menus.size() && position >= 0) {
                Menu menu = menus.get(position);
                ((RecyclerFragment) fragment).onRowClickedEvent(menu, position, null, false, null, false);

            }
        }
    }
    public class CustomViewHolder extends MainViewHolder {
        public LetterSpacingTextView textViewHeader;


        public CustomViewHolder(View itemView) {
            super(itemView);
            this.textViewHeader = itemView.findViewById(R.id.textViewHeader);
            // Header text gets a fixed letter spacing of 3.0.
            this.textViewHeader.setSpacing(3.0f);


        }
    }

        /**
         * Ad and extra rows have no views to fill; onBindViewHolder only sets their item view to
         * GONE.
         */
        public class AdViewHolder extends MainViewHolder {


            public AdViewHolder(View itemView) {
                super(itemView);


            }
        }
    }
