/*
 * Shows a horizontally paged strip of banner images, inflating one page per Banner and sizing each
 * image by its loaded aspect ratio at a fixed height. On instantiation each page picks a
 * size-suffixed image URL suited to the screen, loads it, and stores its position as the view tag.
 * A tap reads that tag back to open the banner's action URL and log an event. The hosting
 * MainActivity also calls sendBannerVisibleEventToMParticle as pages change. The shared bannerList
 * remembers which banner names were already logged until restBannerListVariable replaces it.
 */
package core2.maz.com.core2.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.maz.customLayouts.image.ImageLoaderCallbacks;
import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.Banner;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.deeplink.DeepLinkUtils;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * General {@link PagerAdapter} implementation for the banner section.
 * Responsible for loading and displaying the banner slider.
 */
public class BannerViewPagerAdapter extends PagerAdapter implements View.OnClickListener {

    private Context context;
    private ArrayList<Banner> banners;
    private MainActivity activity;
    /**
     * Names of banners whose view event has already been logged, so each name is logged at most
     * once until the list is reset.
     */
    private ArrayList<String> bannerList;
    private Menu menu;


    public BannerViewPagerAdapter(ArrayList<Banner> banners, MainActivity context, Menu menu) {
        this.banners = banners;
        this.context = context;
        activity = context;
        this.menu = menu;
        this.bannerList = new ArrayList<>();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Makes the ViewPager treat every existing page as stale on notifyDataSetChanged, so all
        // pages are rebuilt from the current banners list.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public int getCount() {
        // A null or empty banners list yields zero pages instead of throwing.
        return AppUtils.isEmpty(banners) ? 0 : (banners.size() > 0 ? banners.size() : 0);
    }


    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.banner_layout, container, false);

        MazImageView imageViewBanner = convertView.findViewById(R.id.imageViewBanner);
        // Clears any bitmap and tag on the inflated image view before a new load starts.
        imageViewBanner.setImageBitmap(null);
        imageViewBanner.setTag(null);

        Banner banner = banners.get(position);
        imageViewBanner.setContentDescription(banner.getImageAltTag());
        String imageUrl = getDeviceOptimizedUrl(banner.getSizes(), banner.getAsset());
        imageViewBanner.loadImage(imageUrl, new ImageLoaderCallbacks() {
            @Override
            public void onSuccess(Drawable resource) {

                // The target height is 94 dp on phones and 225 dp otherwise. The width keeps the
                // image's aspect ratio. For example, 94 dp at 480 dpi gives 282 px, and a 600x200
                // image then gets 282 / 200 * 600 = 846 px wide.
                int banner_height = AppUtils.isSmartPhone(context) ? 94 : 225;
                float getPixelHeightForDensity = convertDpToPixel(banner_height, context);
                float getProportionalImageWidthInPx = (getPixelHeightForDensity / (float) resource.getIntrinsicHeight()) * (float) resource.getIntrinsicWidth();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (getProportionalImageWidthInPx), (int) (getPixelHeightForDensity));
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                imageViewBanner.setLayoutParams(layoutParams);
                imageViewBanner.setImageDrawable(resource);
            }

            @Override
            public void onFailed(Exception exception) {
            }
        });

        // The position tag is what onClick reads back to find the tapped banner.
        convertView.setTag(position);
        convertView.setOnClickListener(this);
        container.addView(convertView);
        return convertView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Convert the dp into pixel
     */
    public static float convertDpToPixel(float dp, Context context) {
        // Scales by densityDpi over the 160 dpi baseline, so 10 dp on a 320 dpi screen is 20 px.
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    @Override
    public void onClick(View v) {
        // The tag holds the Integer position set in instantiateItem. The context is cast to
        // MainActivity because the constructor only accepts one.
        int position = (int) v.getTag();
        Banner banner = banners.get(position);
        String url = banner.getActionUrl();
        DeepLinkUtils.handleDeeplink((MainActivity) context, url);

        GoogleAnalyaticHandler.logEventToGA("Banners", "Banner Action", banner.getName(), "");
    }

    /**
     * Picks the first size that is at least the screen's longer side (or the largest size)
     * and inserts it before the file extension of the image url.
     */
    private String getDeviceOptimizedUrl(int[] sizes, final String imageUrl) {
        // With no sizes the URL is used unchanged, and the "DummyText" placeholder is returned
        // when the URL is empty.
        if (sizes == null || sizes.length == 0) {
            return TextUtils.isEmpty(imageUrl) ? "DummyText" : imageUrl;
        }

        if (TextUtils.isEmpty(imageUrl)) {
            return "DummyText";
        }

        // Grab the display metrics from the screen
        DisplayMetrics metrics = AppUtils.getDisplayMetrics(activity);
        int width;
        // The longer screen side is used so the chosen size does not depend on orientation.
        if (metrics.heightPixels > metrics.widthPixels) {
            width = metrics.heightPixels;
        } else {
            width = metrics.widthPixels;
        }

        // Sorts the passed array in place so the scan can stop at the first size that is not
        // smaller than the screen. If every size is smaller, the last one, the largest, remains.
        // For example, sizes {1024, 640, 2048} on a 1080x1920 screen sort to 640, 1024, 2048, and
        // the scan stops at 2048.
        Arrays.sort(sizes);
        int size = 0;
        // Do the linear search
        for (int i = 0; i < sizes.length; i++) {
            if (sizes[i] == width) {
                size = sizes[i];
                break;
            } else if (sizes[i] > width) {
                size = sizes[i];
                break;
            }
            size = sizes[i];
        }

        StringBuilder sizedIfiedImageUrl = new StringBuilder();

        if (imageUrl != null && imageUrl.length() > 0) {
            // The size goes before the last dot, so "a/b.jpg" with 2048 becomes "a/b-2048.jpg".
            // When there is no dot, the builder stays empty and an empty string is returned.
            int position = imageUrl.lastIndexOf(".");

            if (position != -1) {
                sizedIfiedImageUrl = new StringBuilder(imageUrl);
                sizedIfiedImageUrl.insert(position, "-" + size);
            }
        }

        return sizedIfiedImageUrl.toString();

    }

    /**
     * Logs a banner view event the first time the banner at the given position is the current page.
     * Banners scroll horizontally, so each one only becomes visible through scrolling.
     */
    public void sendBannerVisibleEventToMParticle(int position) {
        // Logs only when the given position is the pager's current page, a menu was supplied, and
        // this banner name has not been logged yet.
        if (activity.customViewPager != null) {
            if (activity.customViewPager.getCurrentItem() == position) {
                Banner banner = banners.get(position);
                if (menu != null && (bannerList.size() == 0 || !bannerList.contains(banner.getName()))) {
                    bannerList.add(banner.getName());
                    GoogleAnalyaticHandler.logEventToGA("Banners", "Banner View", banner.getName(), "");
                }
            }
        }
    }

    /**
     * Replaces the logged-names list so each banner's view event can be sent again.
     */
    public void restBannerListVariable() {
        if (bannerList != null) {
            bannerList = new ArrayList<>();
        }
    }
}
