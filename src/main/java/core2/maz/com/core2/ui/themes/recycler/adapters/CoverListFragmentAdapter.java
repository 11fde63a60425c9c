package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;

import java.util.ArrayList;

/**
 * Adapter for the "coverList" layout. Rows behave as in the list layout; each shows one centred
 * cover at a fixed width with its title and, below, the cover date for issue lists (content type
 * 0) or the summary for item lists (content type 1).
 */
public class CoverListFragmentAdapter extends ListViewAdapter {
    private final int contentType;
    private final int coverWidth;

    public CoverListFragmentAdapter(Context context, ArrayList<Menu> menus, int sectionIdentifier, Fragment fragment, int contentType, int coverWidth, boolean isComingFromSave, String mazIdIdentifier) {
        // The rows go into a new list, so later refills change this copy and not the caller's
        // list; a null list is passed on as null.
        super(menus != null ? new ArrayList<ItemNAd>(menus) : null, (Activity) context, fragment, sectionIdentifier, isComingFromSave, mazIdIdentifier);
        this.contentType = contentType;
        // The callers give 70% of the shorter screen side, or 0 without an activity.
        this.coverWidth = coverWidth > 0 ? coverWidth : AppUtils.getScreenWidth(context) * 70 / 100;
    }

    @Override
    protected int getArticleLayout() {
        return R.layout.cover_list_items;
    }

    @Override
    protected String getSummary(Menu menu) {
        return contentType == 0 ? menu.getCoverDate() : menu.getSummary();
    }

    @Override
    protected void bindImage(ArticleViewHolder holder, Menu menu) {
        // Title, summary and progress bar line up with the cover.
        for (View view : new View[]{holder.imageViewArticle, holder.textViewArticleText, holder.textViewArticleSummary, holder.rememberSpot}) {
            // The widths change on the params in place; the requestLayout below has the row
            // measured again.
            view.getLayoutParams().width = coverWidth;
        }
        // The cover keeps the image's aspect ratio; without a size it is a 3:4 portrait cover.
        int[] widthAndHeight = AppUtils.getHeightAndWidth(menu.getWidth(), menu.getHeight());
        // For example, a 756 px cover with a 600x800 image is 1008 px high.
        holder.imageViewArticle.getLayoutParams().height = coverWidth * widthAndHeight[1] / widthAndHeight[0];
        holder.imageViewArticle.requestLayout();
        String url = ImageCoverHandler.getBestImageUrl(menu.getSizes(), coverWidth, menu.getImage());
        ImageCoverHandler.loadImage(menu.getImage(), url, holder.imageViewArticle);
    }
}
