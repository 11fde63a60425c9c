/*
 * A RecyclerView adapter that shows a list of Menu items as rows, each with an image and a title,
 * and passes row clicks to the owning ImageChooserFragment. When the list has at most
 * fillScreenCount items, each holder's constructor splits the parent's height among the rows.
 * Otherwise every row gets the fixed height passed in. setData loads the image, sets the gap
 * between rows and asks the fragment to adjust its layout. After layout it also works out how many
 * title lines fit in the row. rowHeight, fixedHeight, maxLines and isHideTitle are adapter fields
 * that every holder reads and overwrites, so one row's values carry over to the rows bound after
 * it.
 */
package core2.maz.com.core2.ui.themes.chooser;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;

import java.util.ArrayList;

public class ImageChooserAdapter extends RecyclerView.Adapter<ImageChooserAdapter.ChooserViewHolder> {
    private Context context;
    private ArrayList<Menu> menus;
    private int sectionIdentifier;
    private ImageChooserFragment recyclerFragment;
    /**
     * fixedHeight is the pixel height of the image area in a row; rowHeight is the room left for
     * title text once 50dp is taken off that height.
     */
    private int screenWidth, fillScreenCount, fixedHeight;
    /**
     * A maxLines of -1 means no row has been laid out yet, so no line limit has been computed.
     */
    private int rowHeight, bottomMargin, maxLines = -1;

    private LayoutInflater inflater;
    private Typeface typeface;
    /**
     * Once set true it is never reset, so every row bound later hides its title too.
     */
    private boolean isHideTitle = false;

    public ImageChooserAdapter(Context context, ArrayList<Menu> menus, int sectionIdentifier,
                               ImageChooserFragment recyclerFragment, int screenWidth, int fillScreenCount, int fixedHeight) {
        this.context = context;
        this.menus = menus;
        this.sectionIdentifier = sectionIdentifier;
        this.recyclerFragment = recyclerFragment;
        this.screenWidth = screenWidth;
        this.fillScreenCount = fillScreenCount;
        this.fixedHeight = fixedHeight;
        // Example: with fixedHeight 600px and a density of 2, 50dp is 100px, so rowHeight is 500.
        this.rowHeight = this.fixedHeight - Math.round(AppUtils.dipToPixels(context, 50));
        this.bottomMargin = Math.round(AppUtils.dipToPixels(context, 2));
        this.inflater = LayoutInflater.from(context);

        // If the font lookup fails the error is only printed, typeface stays null, and titles keep
        // their default font.
        if (!AppUtils.isEmpty(context)) {
            try {
                this.typeface = FontManger.getTypeface(FontManger.getPrimaryFontName(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public ChooserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.image_chooser_item, parent, false);
        return new ImageViewHolder(view, parent);
    }

    @Override
    public void onBindViewHolder(ChooserViewHolder holder, int position) {
        // The flag marks the last position, which gets no bottom margin and triggers the fragment
        // layout fixes.
        if (holder instanceof ImageViewHolder) {
            ((ImageViewHolder) holder).setData(menus.get(position), (getItemCount() - 1 == position));
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows.
        return (!AppUtils.isEmpty(menus) && menus.size() > 0 ? menus.size() : 0);
    }

    public class ImageViewHolder extends ChooserViewHolder implements View.OnClickListener {
        @BindView(R.id.linLay_img_chooser)
        LinearLayout linLay_img_chooser;
        @BindView(R.id.rel_img_chooser)
        RelativeLayout rel_img_chooser;
        @BindView(R.id.iv_chooser)
        MazImageView iv_chooser;
        @BindView(R.id.tv_chooser)
        TextView tv_chooser;

        public ImageViewHolder(View itemView, ViewGroup parent) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            tv_chooser.setOnClickListener(this);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rel_img_chooser.getLayoutParams();
            // The rows share the parent's height. Example: parent 1000px, 4 menus, density 2:
            // rowHeight = 250 - 100 = 150; the 3 gaps of 2dp total 12px, so fixedHeight = 988 / 4
            // = 247. The result depends on the parent's height at the moment this holder is
            // created.
            if (!AppUtils.isEmpty(menus) && menus.size() <= fillScreenCount) {
                rowHeight = (parent.getHeight() / menus.size()) - Math.round(AppUtils.dipToPixels(context, 50));
                int bottomMarginTotal = menus.size() - 1;
                fixedHeight = parent.getHeight() - Math.round(AppUtils.dipToPixels(context, bottomMarginTotal * 2));
                fixedHeight = fixedHeight / menus.size();
                params.height = fixedHeight;
                rel_img_chooser.setLayoutParams(params);

            } else {
                params.height = fixedHeight;
                rel_img_chooser.setLayoutParams(params);
            }
        }

        public void setData(final Menu current_chooser_temp, boolean isLastMenu) {

            ThemeUtils.checkForOffline(current_chooser_temp.getIdentifier(), current_chooser_temp.getType(),
                    linLay_img_chooser, itemView, null, null, null);

            // A list that fits on screen tells the fragment to fix the list once its last row
            // binds. On a device that is not a smartphone, a list with exactly one row more than
            // fits fixes the toolbar instead.
            if (!AppUtils.isEmpty(menus) && menus.size() <= fillScreenCount && isLastMenu) {
                recyclerFragment.fixedRecyclerView();
                recyclerFragment.fixedCoordinatorLayout(false);
            } else if (!AppUtils.isSmartPhone(context) && !AppUtils.isEmpty(menus) && menus.size() == fillScreenCount + 1) {
                recyclerFragment.fixToolbar();
                recyclerFragment.fixedCoordinatorLayout(false);
            }

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) linLay_img_chooser.getLayoutParams();
            // The 2dp margin goes under every row except the last, which matches the 2dp per gap
            // subtracted when the height is split.
            params.setMargins(0, 0, 0, (isLastMenu ? 0 : bottomMargin));
            linLay_img_chooser.setLayoutParams(params);

            /*
              Image Url
             */
            String bestUrl = ImageCoverHandler.getBestImageUrl(current_chooser_temp.getSizes(),
                    screenWidth, current_chooser_temp.getImage());
            // The image is sized to the screen width and the current fixedHeight.
            ImageCoverHandler.loadImage(current_chooser_temp.getImage(), bestUrl, iv_chooser, screenWidth, fixedHeight);
            iv_chooser.setContentDescription(current_chooser_temp.getImageAltTag());
            tv_chooser.setContentDescription(current_chooser_temp.getImageAltTag());
            /*
              Title
             */
            Menu parent = AppFeedManager.getParent(current_chooser_temp.getIdentifier());
            if (isHideTitle || (parent != null && parent.isHideTitle())) {
                tv_chooser.setText("");
                isHideTitle = true;
            } else {
                if (!AppUtils.isEmpty(typeface)) {
                    tv_chooser.setTypeface(typeface);
                }
                if (!AppUtils.isEmpty(current_chooser_temp.getTitle()))
                    tv_chooser.setText(current_chooser_temp.getTitle());
                // Applies the line limit worked out by an earlier row right away, before this
                // row's own layout pass recomputes it.
                if (maxLines != -1)
                    tv_chooser.setMaxLines(maxLines);

                tv_chooser.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // Removing the listener first makes it run once per bind, not on every
                        // later layout.
                        tv_chooser.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        float lineHeight = tv_chooser.getLineHeight();
                        // Example: rowHeight 150 with a line height of 40 gives 3 lines; a
                        // rowHeight smaller than one line gives 0, which the next block raises to
                        // 1 and pads by 25dp and 5dp.
                        maxLines = (int) (rowHeight / lineHeight);

                        int px25 = Math.round(AppUtils.dipToPixels(context, 25));
                        int px5 = Math.round(AppUtils.dipToPixels(context, 5));

                        if (maxLines == 0) {
                            tv_chooser.setPadding(px25, px5, px25, px5);
                            maxLines = 1;
                        }

                        if (tv_chooser.getLineCount() != maxLines) {
                            // Posting defers the change until after the current layout callback
                            // has returned.
                            new Handler().post(() -> tv_chooser.setMaxLines(maxLines));
                        }

                        if (maxLines == 1) {
                            new Handler().post(() -> tv_chooser.setSingleLine());
                        }
                    }
                });

                // Text longer than the line limit ends in an ellipsis.
                tv_chooser.setEllipsize(TextUtils.TruncateAt.END);
            }
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // getAdapterPosition can return -1 while the row is being removed or changed, and such
            // clicks are dropped here.
            if (position >= menus.size() || position < 0) {
                return;
            }
            Menu menu = menus.get(position);
            recyclerFragment.onRowClickedEvent(menu, position, false);
        }
    }

    /**
     * The adapter's declared holder type; onCreateViewHolder only ever creates the ImageViewHolder
     * subclass.
     */
    public class ChooserViewHolder extends RecyclerView.ViewHolder {
        public ChooserViewHolder(View itemView) {
            super(itemView);
        }
    }
}
