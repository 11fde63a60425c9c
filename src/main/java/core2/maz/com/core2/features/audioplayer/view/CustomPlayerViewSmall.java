/*
 * Builds the compact audio player bar. The constructor inflates the small layout into this
 * LinearLayout and binds its children. setPlayerConfig must be called before any play or forward
 * tap, because it supplies the PlayBack those taps call and applies the background, button, text
 * and border colors and the gradient. The host then sets the title and images through
 * setAudioModel, toggles the icons, enables or disables the buttons with handleViewClick and
 * switches the visible control groups with setPlayerState.
 */
package core2.maz.com.core2.features.audioplayer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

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
import core2.maz.com.core2.features.audioplayer.model.CurrentAudio;
import core2.maz.com.core2.features.audioplayer.model.PlayBack;
import core2.maz.com.core2.features.audioplayer.model.PlayerConfig;
import core2.maz.com.core2.features.audioplayer.model.PlayerState;
import core2.maz.com.core2.utills.AppUtils;

public class CustomPlayerViewSmall extends LinearLayout {
    @BindView(R.id.ivLogo)
    public MazImageView ivLogoSmall;
    @BindView(R.id.viewMargin)
    View viewMargin;
    @BindView(R.id.viewOverlay)
    View viewOverlay;
    @BindView(R.id.viewGradient)
    View viewGradient;
    @BindView(R.id.ivBackground)
    MazImageView ivBackground;
    @BindView(R.id.ivPlay)
    ImageView ivPlayPause;
    @BindView(R.id.ivLock)
    ImageView ivLock;
    @BindView(R.id.ivForward)
    ImageView ivForward;
    @BindView(R.id.tvAudioTitle)
    TextView tvAudioTitle;
    @BindView(R.id.groupFull)
    Group groupFull;
    @BindView(R.id.groupLocked)
    Group groupLocked;
    @BindView(R.id.player_small_active)
    ConstraintLayout playerSmallActive;

    /**
     * Taken from the config in setPlayerConfig and null until then.
     */
    PlayBack playBack;
    PlayerConfig config;
    private final View inflate;

    public CustomPlayerViewSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.Player, 0, 0);
        if (typedArray != null) {
            typedArray.getString(0);

            typedArray.recycle();
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate = inflater.inflate(R.layout.player_active_small, this);
        // Binding has to follow inflation so the fields resolve to the inflated children.
        ButterKnife.bind(this);
    }

    /**
     * Each color is applied only when its config string is non-empty, so unset colors keep the
     * layout's values. The gradient is applied every time, whatever the config returns.
     */
    private void setColors() {
        if (!AppUtils.isEmpty(config.getBgColor())) {
            int bgColor = CachingManager.getColor(config.getBgColor());
            playerSmallActive.setBackgroundColor(bgColor);
        }
        if (!AppUtils.isEmpty(config.getButtonColor())) {
            int buttonColor = CachingManager.getColor(config.getButtonColor());
            ivPlayPause.setColorFilter(buttonColor);
            ivForward.setColorFilter(buttonColor);
            ivLock.setColorFilter(buttonColor);
        }
        if (!AppUtils.isEmpty(config.getTextColor())) {
            tvAudioTitle.setTextColor(CachingManager.getColor(config.getTextColor()));
        }
        String borderColor = config.getBorderColor();
        if (!AppUtils.isEmpty(borderColor)) {
            // The parsed border color becomes the background of viewMargin.
            int margin = CachingManager.getColor(borderColor);
            viewMargin.setBackgroundColor(margin);
        }
        viewGradient.setBackgroundDrawable(config.getGradient());
        // Alpha 1 is full opacity on the 0..1 scale, so the gradient is drawn as is.
        viewGradient.setAlpha(1);
    }

    @OnClick({R.id.ivPlay})
    public void onPlay() {
        // The icon shows the next action: pause while audio is playing, play otherwise.
        if (playBack.isPlaying()) {
            setPlayIcon();
            playBack.pause(false);
        } else {
            setPauseIcon();
            playBack.play(false);
        }
    }

    public void setPlayIcon() {
        ivPlayPause.setImageResource(R.drawable.play_mini);
    }

    public void setPauseIcon() {
        ivPlayPause.setImageResource(R.drawable.pause_mini);
    }

    public void setAudioModel(CurrentAudio audio) {
        tvAudioTitle.setText(audio.getTitle());
        String url = audio.getLogoUrl();
        // The same URL is loaded twice and cached from source both times: blurred into the
        // background, then center-cropped at immediate priority into the logo. Both views get the
        // alt text. Without a URL, neither the images nor the descriptions change.
        if (AppUtils.isNotEmpty(url)) {
            ImageOptions option = new ImageOptions(TransformImage.BLUR);
            option.setDiskStrategy(CacheStrategy.SOURCE);
            ivBackground.loadImage(url,option);
            ivBackground.setContentDescription(audio.getLogoAltTag());
            ImageOptions option2 = new ImageOptions(Priority.IMMEDIATE,TransformImage.CENTER_CROP);
            option2.setDiskStrategy(CacheStrategy.SOURCE);
            ivLogoSmall.loadImage(url,option2);
            ivLogoSmall.setContentDescription(audio.getLogoAltTag());
        }
    }


    @OnClick(R.id.ivForward)
    public void forward() {
        // Skips ahead by 15 * 1000 = 15000 ms.
        playBack.forward(15 * 1000);
    }

    public void setPlayerConfig(PlayerConfig config) {
        this.config = config;
        playBack = config.getPlayBack();
        setColors();
    }

    /**
     * Changes only the enabled state of the two buttons. Their visibility is left to
     * setPlayerState.
     */
    public void handleViewClick(boolean clickable) {
        ivPlayPause.setEnabled(clickable);
        ivForward.setEnabled(clickable);
    }

    /**
     * FULL hides both groups and SMALL shows only the full group. LOCKED shows only the locked
     * group and hides the play button, and UNLOCKED restores the full group and the play button.
     * FULL and SMALL leave the play button's visibility alone, so after LOCKED the button stays
     * hidden until UNLOCKED.
     */
    public void setPlayerState(PlayerState state) {

        switch (state) {
            case FULL:
                groupFull.setVisibility(GONE);
                groupLocked.setVisibility(GONE);

                break;
            case SMALL:

                groupLocked.setVisibility(GONE);
                groupFull.setVisibility(VISIBLE);
                break;
            case LOCKED:
                groupFull.setVisibility(GONE);
                groupLocked.setVisibility(VISIBLE);
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                ivPlayPause.setVisibility(INVISIBLE);
                break;
            case UNLOCKED:
                groupFull.setVisibility(VISIBLE);
                groupLocked.setVisibility(GONE);
                ivPlayPause.setVisibility(VISIBLE);
                break;
            default:

                break;
        }
    }
}
