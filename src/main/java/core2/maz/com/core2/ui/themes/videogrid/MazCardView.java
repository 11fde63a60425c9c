package core2.maz.com.core2.ui.themes.videogrid;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.Item;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;

/**
 * Rounded card showing an item's cover image, with a play badge for video and audio items. Used
 * for the video-grid cells and the programme preview of the TV guide.
 */
public class MazCardView extends CardView {
    private MazImageView ivCover;
    private ImageView ivCoverPlayVideo;

    public MazCardView(Context context) {
        super(context);
        init(context);
    }

    public MazCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MazCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors inflate the same layout into this card, so ivCover and
     * ivCoverPlayVideo exist whichever constructor the framework calls.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.maz_card_view, this, true);
        ivCover = findViewById(R.id.ivCover);
        ivCoverPlayVideo = findViewById(R.id.ivCoverPlayVideo);
    }

    /**
     * Shows the item's image, picking the stored size that best fits the card width.
     *
     * @param item       the item to show
     * @param dimensions card width (x) and height (y) in dp
     */
    public void setData(Item item, PointF dimensions) {
        // The image size is picked against the card width in pixels, not dp. At density 2.0 a 160
        // dp card asks for 320 px. The height in dimensions.y plays no part here.
        int width = (int) AppUtils.dipToPixels(getContext(), dimensions.x);
        // With no image the cover is left as it was, but the alt text and badge below are still
        // set.
        if (item.getImage() != null) {
            String url = ImageCoverHandler.getBestImageUrl(item.getSizes(), width, item.getImage());
            ImageCoverHandler.loadImage(item.getImage(), url, ivCover);
        }
        ivCover.setContentDescription(item.getImageAltTag());
        // The type match ignores case. Any other type, or a null one, hides the badge.
        boolean isPlayable = "vid".equalsIgnoreCase(item.getType()) || "audio".equalsIgnoreCase(item.getType());
        ivCoverPlayVideo.setVisibility(isPlayable ? View.VISIBLE : View.GONE);
    }

    public ImageView getIvCoverPlayVideo() {
        return ivCoverPlayVideo;
    }
}
