package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;

import java.util.ArrayList;

/**
 * Adapter for the "cards" layout. Rows behave as in the list layout; each item is a card whose
 * image spans the card width at the image's own aspect ratio.
 */
public class CardFragmentAdapter extends ListViewAdapter {
    /**
     * Worked out once, so every card shares the width and the width used to pick the image URL.
     */
    private final int cardWidth;

    public CardFragmentAdapter(Activity activity, ArrayList<ItemNAd> menus, Fragment fragment, int sectionIdentifier, boolean isComingFromSave, String mazIdIdentifier) {
        super(menus, activity, fragment, sectionIdentifier, isComingFromSave, mazIdIdentifier);
        // The screen width less the 20dp card margin on each side.
        this.cardWidth = ThemeUtils.getBigCardsWidth(fragment);
    }

    @Override
    protected int getArticleLayout() {
        return R.layout.card_view_items;
    }

    @Override
    protected void bindImage(ArticleViewHolder holder, Menu menu) {
        int[] widthAndHeight = AppUtils.getHeightAndWidth(menu.getWidth(), menu.getHeight());
        ViewGroup.LayoutParams layoutParams = holder.imageViewArticle.getLayoutParams();
        // The height uses integer division and rounds down: a 1080 px card and a 1000x563 image
        // give 608 px.
        layoutParams.width = cardWidth;
        // e.g. a 1000 px card with a 1000x750 image is 750 px high.
        layoutParams.height = cardWidth * widthAndHeight[1] / widthAndHeight[0];
        // Setting the params back makes the view measure again at the new size.
        holder.imageViewArticle.setLayoutParams(layoutParams);
        // The URL is chosen for the card width, not for the image's own width.
        String url = ImageCoverHandler.getBestImageUrl(menu.getSizes(), cardWidth, menu.getImage());
        ImageCoverHandler.loadImage(menu.getImage(), url, holder.imageViewArticle);
    }
}
