/*
 * Shows a podcast's featured header with artwork, title, subtitle and a subscribe/unsubscribe
 * toggle, but only when the menu asks for a featured header. The constructor loads the header and
 * primary typefaces; setData stores the fragment, menu and first episode that the click handler
 * relies on, then fills and styles the views. Subscription state is read from and written to
 * PodCastUtils by the podcast's identifier, and subscribing may also start a download of the first
 * audio episode.
 */
package core2.maz.com.core2.ui.themes.podcast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.maz.customLayouts.image.CacheStrategy;
import com.maz.customLayouts.image.ImageOptions;
import com.maz.customLayouts.image.MazImageView;
import com.maz.customLayouts.image.Priority;
import com.maz.customLayouts.image.TransformImage;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.download.DownloadUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.Utils;

public class CustomPodCastHeader extends LinearLayout {

    @BindView(R.id.ivHeader)
    MazImageView ivHeader;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvSubTitle)
    TextView tvSubTitle;
    @BindView(R.id.tvSubscribe)
    TextView tvSubscribe;
    @BindView(R.id.tvUnsubscribe)
    TextView tvUnsubscribe;
    @BindView(R.id.headerPodcast)
    ConstraintLayout headerPodcast;
    private final View inflate;
    /**
     * These fields are set only by setData with a featured menu; onClick reads parentMenu, so that
     * call must come first.
     */
    private Fragment parentFragment;
    private Typeface headerTypeFace, typeface;
    private Menu parentMenu, firstItem;

    public CustomPodCastHeader(Context context,
                               AttributeSet attrs) {
        super(context, attrs);

        // Initialize default font
        if(!AppUtils.isEmpty(context)) {
            try {
                headerTypeFace = FontManger.getTypeface(FontManger.getHeaderFontName(context));
                typeface = FontManger.getTypeface(FontManger.getPrimaryFontName(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate = mInflater.inflate(R.layout.layout_podcast_header, this, true);
        ButterKnife.bind(this);
    }

    /**
     * firstItem may be null; the click handler then passes an empty identifier and skips the
     * download.
     */
    public void setData(Fragment parentFragment, Menu menu, Menu firstItem) {
        if(menu != null && menu.isDisplayFeaturedHeader()){
            this.parentFragment = parentFragment;
            parentMenu = menu;
            this.firstItem = firstItem;
            headerPodcast.setVisibility(View.VISIBLE);
            if(!ColorUtils.isLightColorTheme()) {
                if (!AppUtils.isEmpty(CachingManager.getAppFeed()) && !AppUtils.isEmpty(CachingManager.getAppFeed().getPrimaryColor())) {
                    final String primaryColor = CachingManager.getAppFeed().getPrimaryColor();
                    ivHeader.setBackground(Utils.getColorDrawable(primaryColor,10));
                }
            }
            setSubscribeStatus();
            if (menu.getImage() != null) {
                ImageOptions imageOptions = new ImageOptions(Priority.HIGH, TransformImage.CENTER_CROP_ROUNDED);
                imageOptions.setDiskStrategy(CacheStrategy.SOURCE);
                ivHeader.setRoundedRadius(10);
                ivHeader.loadImage(menu.getImage(), imageOptions);
                ivHeader.setContentDescription(menu.getImageAltTag());
            }

            tvTitle.setText(menu.getTitle());
            tvSubTitle.setText(menu.getSubtitle());
            setDynamicFonts();

        }else {
            headerPodcast.setVisibility(View.GONE);
        }
    }

    /**
     * Exactly one of the two buttons is visible, chosen by whether the podcast's identifier is
     * subscribed.
     */
    private void setSubscribeStatus() {
        if (PodCastUtils.isPodCastSubscribed(parentMenu.getIdentifier())) {
            tvSubscribe.setVisibility(GONE);
            tvUnsubscribe.setVisibility(VISIBLE);
        } else {
            tvSubscribe.setVisibility(VISIBLE);
            tvUnsubscribe.setVisibility(GONE);
        }
        setSubscribeColor();
    }

    /**
     * Assumes tvSubscribe's background is a GradientDrawable, and tints only that button.
     */
    private void setSubscribeColor() {
        GradientDrawable gradientDrawable = (GradientDrawable) tvSubscribe.getBackground();
        gradientDrawable.setColor(Color.parseColor(ColorUtils.getPrimaryColor()));
    }

    /**
     * Subscribing needs a parent fragment and an unlocked podcast. A locked podcast shows an alert
     * instead. Unsubscribing has neither check. Both paths make the same PodCastUtils call and
     * then flip which button is visible.
     */
    @OnClick({R.id.tvUnsubscribe, R.id.tvSubscribe})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSubscribe:
                if (parentFragment != null) {
                    FragmentActivity activity = parentFragment.getActivity();
                    if (!PurchaseHelper.getInstance().isLocked(parentMenu)) {
                        PodCastUtils.updatePodCastSubscriberList(parentMenu.getIdentifier(),(firstItem != null ? firstItem.getIdentifier():""));
                        if(firstItem != null && "audio".equalsIgnoreCase(firstItem.getType()) && activity != null) {
                            DownloadUtils.handleDownLoadAction(firstItem, (MainActivity) activity, true);
                        }
                        tvSubscribe.setVisibility(View.GONE);
                        tvUnsubscribe.setVisibility(View.VISIBLE);
                    } else {
                        if(activity != null) {
                            UiUtil.showAlertDialog((MainActivity) activity, activity.getString(R.string.feed_locked_subscribe_msg), false);
                        }
                    }
                }
                break;
            case R.id.tvUnsubscribe:
                PodCastUtils.updatePodCastSubscriberList(parentMenu.getIdentifier(),(firstItem != null ? firstItem.getIdentifier():""));
                tvSubscribe.setVisibility(View.VISIBLE);
                tvUnsubscribe.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The header font goes to the title and both buttons; the primary font goes only to the
     * subtitle.
     */
    private void setDynamicFonts() {
        // Update Dynamic typeFace
        if(!AppUtils.isEmpty(headerTypeFace)){
            tvTitle.setTypeface(headerTypeFace);
            tvSubscribe.setTypeface(headerTypeFace);
            tvUnsubscribe.setTypeface(headerTypeFace);
        }
        if(!AppUtils.isEmpty(typeface))
            tvSubTitle.setTypeface(typeface);
    }
}
