// Stand-in for the maker's image library com.maz.customLayouts.image (not served): an ImageView that
// loads its image from a URL or file through the served Glide 4.12, with the given ImageOptions
// (placeholder, error image, transform, priority, disk cache, size) and tells the callbacks after
// it shows the result.
package com.maz.customLayouts.image;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class MazImageView extends AppCompatImageView {
    /** Corner radius, in dp, of TransformImage.CENTER_CROP_ROUNDED until setRoundedRadius is called. */
    private static final int DEFAULT_ROUNDED_RADIUS_DP = 10;
    private int roundedRadiusDp = DEFAULT_ROUNDED_RADIUS_DP;

    public MazImageView(Context context) {
        super(context);
    }

    public MazImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MazImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Corner radius in dp for TransformImage.CENTER_CROP_ROUNDED.
     */
    public void setRoundedRadius(int radiusDp) {
        roundedRadiusDp = radiusDp;
    }

    public void loadImage(String url) {
        load(url, null, null);
    }

    public void loadImage(String url, ImageOptions options) {
        load(url, options, null);
    }

    public void loadImage(String url, ImageLoaderCallbacks callbacks) {
        load(url, null, callbacks);
    }

    public void loadImage(String url, ImageOptions options, ImageLoaderCallbacks callbacks) {
        load(url, options, callbacks);
    }

    public void loadImage(File file, ImageOptions options) {
        load(file, options, null);
    }

    /**
     * Cancels a running load and empties the view.
     */
    public void clear() {
        RequestManager requestManager = requestManager();
        if (requestManager != null) {
            requestManager.clear(this);
        }
        setImageDrawable(null);
    }

    private void load(Object model, ImageOptions options, final ImageLoaderCallbacks callbacks) {
        RequestManager requestManager = requestManager();
        if (requestManager == null) {
            if (callbacks != null) {
                callbacks.onFailed(new IllegalStateException("The view's activity is gone"));
            }
            return;
        }
        requestManager.load(model)
                .apply(requestOptions(options))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (callbacks != null) {
                            callbacks.onFailed(e != null ? e : new Exception("Image load failed: " + model));
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (callbacks != null) {
                            // Shown first, so that a callback sizing the view sees the image in place.
                            setImageDrawable(resource);
                            callbacks.onSuccess(resource);
                        }
                        return false;
                    }
                })
                .into(this);
    }

    private RequestOptions requestOptions(ImageOptions options) {
        RequestOptions requestOptions = new RequestOptions();
        if (options == null) {
            return requestOptions;
        }
        if (options.getPlaceholderRes() != 0) {
            requestOptions = requestOptions.placeholder(options.getPlaceholderRes());
        }
        if (options.getErrorRes() != null) {
            requestOptions = requestOptions.error(options.getErrorRes());
        }
        switch (options.getTransform()) {
            case CENTER_CROP:
                requestOptions = requestOptions.centerCrop();
                break;
            case CENTER_CROP_ROUNDED:
                int radiusPx = Math.max(1, Math.round(roundedRadiusDp * getResources().getDisplayMetrics().density));
                requestOptions = requestOptions.transform(new CenterCrop(), new RoundedCorners(radiusPx));
                break;
            case BLUR:
                requestOptions = requestOptions.transform(new BlurTransformation());
                break;
            case NONE:
            default:
                break;
        }
        if (options.getPriority() != null) {
            requestOptions = requestOptions.priority(options.getPriority() == Priority.IMMEDIATE
                    ? com.bumptech.glide.Priority.IMMEDIATE : com.bumptech.glide.Priority.HIGH);
        }
        if (options.getDiskStrategy() == CacheStrategy.SOURCE) {
            requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA);
        }
        Dimensions dimensions = options.getDimensions();
        if (dimensions != null && dimensions.getWidth() > 0 && dimensions.getHeight() > 0) {
            requestOptions = requestOptions.override(dimensions.getWidth(), dimensions.getHeight());
        }
        return requestOptions;
    }

    /**
     * Glide bound to this view's screen, or null once that activity is destroyed (Glide refuses
     * loads for it).
     */
    private RequestManager requestManager() {
        Activity activity = activityOf(getContext());
        if (activity != null && activity.isDestroyed()) {
            return null;
        }
        return Glide.with(this);
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
