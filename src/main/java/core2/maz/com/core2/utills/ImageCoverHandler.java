/*
 * Loads images into a MazImageView with a placeholder by trying a second url first and, if that
 * fails, retrying once with the first url. The retry is posted through a Handler and passes the
 * first url in the second slot with null in the first. A second failure therefore reaches the null
 * check and stops, so there are at most two attempts. It also builds size-specific urls by
 * inserting "-width" before the last dot and picks the smallest listed width that covers the
 * requested width.
 */
package core2.maz.com.core2.utills;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.maz.customLayouts.image.Dimensions;
import com.maz.customLayouts.image.ImageLoaderCallbacks;
import com.maz.customLayouts.image.ImageOptions;
import com.maz.customLayouts.image.MazImageView;
import com.maz.customLayouts.image.TransformImage;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;

public class ImageCoverHandler {

    /**
     * id and result become the requested dimensions for both attempts; a null url2 loads nothing.
     */
    public static void loadImage(final String url1, final String url2, final MazImageView mView, final int id, final int result) {
        if (url2 == null) {
            return;
        }
        ImageOptions options = new ImageOptions(R.drawable.img_placeholder,
                TransformImage.NONE, R.drawable.img_placeholder);
        options.setDimensions(new Dimensions(id, result));

        mView.loadImage(url2, options, new ImageLoaderCallbacks() {
            @Override
            public void onSuccess(Drawable drawable) {
            }

            @Override
            public void onFailed(Exception exception) {
                // retry with the urls swapped
                try {
                    // new Handler() needs a Looper on the thread that runs onFailed; the catch
                    // logs the exception if there is none.
                    new Handler().post(() -> {
                        ImageCoverHandler.loadImage(null, url1, mView, id, result);
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Same two-attempt fallback as above, using default placeholder options and no dimensions.
     */
    public static void loadImage(final String url1, final String url2, final MazImageView mView) {
        ImageOptions options = new ImageOptions(R.drawable.img_placeholder,
                TransformImage.NONE, R.drawable.img_placeholder);
        loadImageWithOptions(url1, url2, mView, options);
    }

    public static void loadImageWithOptions(String url1, final String url2, MazImageView mView, ImageOptions options) {
        if (url2 == null) {
            return;
        }

        mView.loadImage(url2, options, new ImageLoaderCallbacks() {

            @Override
            public void onSuccess(Drawable drawable) {

            }

            @Override
            public void onFailed(Exception exception) {
                // retry with the urls swapped
                try {
                    new Handler().post(() -> {
                        // The retry goes through the three-argument overload, so the options
                        // passed in are replaced by default placeholder options.
                        ImageCoverHandler.loadImage(null, url1, mView);
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * For example "a/b.jpg" with 320 gives "a/b-320.jpg"; a null or empty url, or one with no dot,
     * gives "".
     */
    public static String prepareNewUrl(String imgUrl, int resolution) {
        StringBuilder builder = new StringBuilder();
        if (imgUrl != null && imgUrl.length() > 0) {
            int extLoc = imgUrl.lastIndexOf(".");
            if (extLoc != -1) {
                builder = new StringBuilder(imgUrl);
                builder.insert(extLoc, "-" + resolution);
            }
        }
        return builder.toString();
    }

    /**
     * Picks the smallest available image width that fits the scaled preferred width
     * and builds the matching image url.
     *
     * @param imgArray available image widths
     * @param width image preferred Width
     **/
    public static String getBestImageUrl(int[] imgArray, int width, String mainUrl) {
        int optimizedImageWidth;
        // The preferred width is scaled by the app scale; for example 200 at scale 2 gives 400.
        int originalImageWidth = (int) (width * MyApplication.getScale());
        int imageWidth[] = new int[imgArray != null ? imgArray.length : 0];
        int copiedWidths = 0;
        String imgUrl = mainUrl;
        if (imgArray != null && imgArray.length > 0) {

            // Widths are copied in order until the first one of 1000 or more; later entries are
            // skipped and the unused slots stay 0.
            for (int i = 0; (i < imgArray.length && imgArray[i] < 1000); i++) {
                imageWidth[i] = imgArray[i];
                copiedWidths++;
            }

            optimizedImageWidth = 0;

            // The first copied width that is at least the target wins. For example, widths {320,
            // 640, 1200} with target 400 copy 320 and 640 and pick 640.
            for (int i = 0; i < imageWidth.length; i++) {
                if (originalImageWidth <= imageWidth[i]) {
                    optimizedImageWidth = imageWidth[i];
                    break;
                }
            }
            // If none fits, the largest copied width is used; with none copied the main url stays.
            optimizedImageWidth = (optimizedImageWidth == 0 && copiedWidths > 0) ? imageWidth[copiedWidths - 1] : optimizedImageWidth;
            // With the same widths and target 800 nothing fits, so 640 is used and the url gets
            // "-640".
            if (optimizedImageWidth > 0)
                imgUrl = prepareNewUrl(mainUrl, optimizedImageWidth);
        }

        // mainUrl is returned unchanged when the width array is null or empty, or when no width
        // was chosen.
        return imgUrl;
    }
}
