package core2.maz.com.core2.utills;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;

public class ColorUtils {
    /**
     * @return true if app primary color is white or light color , false otherwise
     */
    public static boolean isLightColorTheme() {
        // The light theme decision comes from the cached app feed.
        return CachingManager.isLightTheme(CachingManager.getAppFeed());
    }

    /**
     * @return tint color (always black)
     */
    public static int getTintColor() {
        int textColor;
        // Always resolves the black text color, whatever the theme.
        textColor = MyApplication.getAppContext().getResources().getColor(R.color.text_color_black);
        return textColor;
    }

    /**
     * @return status bar color for the light theme
     */
    private static int getTintColorStatusBar() {
        return MyApplication.getAppContext().getResources().getColor(R.color.color_white_theme_statusBar);
    }

    /**
     * Set Status bar color as per white or light theme color
     */
    @TargetApi(23)
    static void changeStatusBarToLightTheme(Activity activity) {
        // Nothing changes for non light themes.
        if (ColorUtils.isLightColorTheme()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and above the status bar icons are made dark; below that, a fixed
                // status bar color is used instead.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                activity.getWindow().setStatusBarColor(getTintColorStatusBar());
            }
        }
    }

    /**
     * Sets light theme color (As per channel white or light branding color) to the views passed as a parameter
     */
    public static void setLightThemeColors(TextView titleTV, ImageView cropNoticiaButton, Toolbar toolbar, TextView toolbarBtnRefresh) {
        // Each view may be null and is skipped; the navigation icon is tinted only when present.
        if (isLightColorTheme()) {
            int tintColor = getTintColor();
            if (titleTV != null) {
                titleTV.setTextColor(tintColor);
            }
            if (cropNoticiaButton != null) {
                ImageViewCompat.setImageTintList(cropNoticiaButton, ColorStateList.valueOf(tintColor));
            }
            if (toolbar != null && toolbar.getNavigationIcon() != null) {
                toolbar.getNavigationIcon().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
            }
            if (toolbarBtnRefresh != null) {
                toolbarBtnRefresh.setTextColor(tintColor);
            }

        }
    }

    public static String getPrimaryColor() {
        Feed feed = CachingManager.getAppFeed();
        // Returns "" with no feed, black for a light theme, or else the feed's primary color.
        if (!AppUtils.isEmpty(feed)) {
            if (ColorUtils.isLightColorTheme()) {
                return "#000000";
            } else return feed.getPrimaryColor();
        } else return "";
    }

}
