/*
 * Builds the expanded audio player panel. The constructor inflates the large layout into this
 * LinearLayout, binds its child views, fills a three-step playback speed table and listens to both
 * the audio and the volume seek bars. setPlayerConfig must run before any button press or seek,
 * because it supplies the PlayBack that every control forwards to, along with the colors, the
 * gradient and the volume range. After that the host pushes state in through setAudioModel, the
 * time and progress setters and the play/pause icon setters, while taps and drags go out to
 * PlayBack.
 */
package core2.maz.com.core2.features.audioplayer.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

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
import core2.maz.com.core2.features.audioplayer.audioutils.AudioUtil;
import core2.maz.com.core2.features.audioplayer.audioutils.DrawableGradient;
import core2.maz.com.core2.features.audioplayer.model.CurrentAudio;
import core2.maz.com.core2.features.audioplayer.model.PlayBack;
import core2.maz.com.core2.features.audioplayer.model.PlayerConfig;
import core2.maz.com.core2.features.audioplayer.model.PlayerState;
import core2.maz.com.core2.utills.AppUtils;

public class CustomPlayerViewLarge extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    @BindView(R.id.player_small_large)
    ConstraintLayout playerSmallLarge;
    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.tvAudioTitleLarge)
    TextView tvAudioTitleLarge;
    @BindView(R.id.seekBarAudio)
    SeekBar seekBarAudio;
    @BindView(R.id.tvCurrentDuration)
    TextView tv_currentDuration;
    @BindView(R.id.tvTotalDuration)
    TextView tv_totalDuration;
    @BindView(R.id.ivSpeed)
    ImageView ivSpeed;
    @BindView(R.id.ivBackward)
    ImageView ivBackward;
    @BindView(R.id.ivPlay)
    ImageView ivPlayPause;
    @BindView(R.id.ivForward)
    ImageView ivForward;
    @BindView(R.id.ivCast)
    ImageView ivCast;
    @BindView(R.id.ivVolDown)
    ImageView ivVolDown;
    @BindView(R.id.ivVolUp)
    ImageView ivVolUp;
    @BindView(R.id.volSeekBar)
    SeekBar volSeekBar;
    @BindView(R.id.viewBottom)
    View viewBottom;
    @BindView(R.id.ivCollapse)
    ImageView ivCollapse;
    @BindView(R.id.ivLogo)
    public MazImageView ivLogoLarge;

    PlayBack playBack;
    /**
     * Index into speedImage and speedValue for the current speed. onSpeedClicked keeps it in 0..2
     * and setDefaultSpeed resets it to 0.
     */
    int position = 0;
    /**
     * Playback rates set in the constructor to 1, 1.5 and 2. Each is paired index for index with
     * the icon in speedImage.
     */
    float[] speedValue = new float[3];
    int[] speedImage;
    PlayerConfig config;

    /**
     * Root view returned by inflating the layout into this view; setGradientBackground paints it.
     */
    private final View inflate;

    public CustomPlayerViewLarge(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.Player, 0, 0);
        if (typedArray != null) {
            typedArray.getString(0);

            typedArray.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate = inflater.inflate(R.layout.player_active_large, this);
        // Binding must follow inflation so the @BindView fields resolve to the inflated children.
        // The seek bar listener calls below rely on those fields being set.
        ButterKnife.bind(this);
        speedImage = new int[3];
        speedImage[0] = R.drawable.normal_speed;
        speedImage[1] = R.drawable.medium_speed;
        speedImage[2] = R.drawable.max_speed;

        speedValue[0] = 1f;
        speedValue[1] = 1.5f;
        speedValue[2] = 2f;

        // Both bars share this listener, and onProgressChanged tells them apart by view id.
        seekBarAudio.setOnSeekBarChangeListener(this);
        volSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Applies the config's button color to the control icons and to the progress and thumb of both
     * seek bars, and applies the text color to the title. An empty color string leaves that part
     * at its layout default. config must already be set.
     */
    private void setColors() {
        if (!AppUtils.isEmpty(config.getButtonColor())) {
            int color = CachingManager.getColor(config.getButtonColor());
            ivCollapse.setColorFilter(color);
            ivPlayPause.setColorFilter(color);
            ivForward.setColorFilter(color);
            ivBackward.setColorFilter(color);
            ivSpeed.setColorFilter(color);
            ivCast.setColorFilter(color);
            // One state, enabled, maps to the color, so the tint list covers only the enabled
            // state.
            int states[][] = {{android.R.attr.state_enabled}};
            int colors[] = {color};
            ColorStateList stateList = new ColorStateList(states, colors);
            seekBarAudio.setProgressTintList(stateList);
            seekBarAudio.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            volSeekBar.setProgressTintList(stateList);
            volSeekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        if (!AppUtils.isEmpty(config.getTextColor())) {
            tvAudioTitleLarge.setTextColor(CachingManager.getColor(config.getTextColor()));
        }
    }

    @OnClick({R.id.ivPlay})
    public void onPlay() {
        // The icon shows what the next tap will do. While audio is playing, a tap shows the play
        // icon and pauses; otherwise it shows the pause icon and starts playback.
        if (playBack.isPlaying()) {
            setPlayIcon();
            playBack.pause(false);
        } else {
            setPauseIcon();
            playBack.play(false);
        }
    }

    public void setPlayIcon() {
        ivPlayPause.setImageResource(R.drawable.play_large);
    }

    public void setPauseIcon() {
        ivPlayPause.setImageResource(R.drawable.pause_large);
    }

    public void setAudioModel(CurrentAudio audio) {
        tvDate.setText(audio.getPublishedDate());
        tvAudioTitleLarge.setText(audio.getTitle());
        String url = audio.getLogoUrl();
        // With no logo URL, the previous image and content description are left unchanged.
        if (AppUtils.isNotEmpty(url)) {
            ImageOptions option = new ImageOptions(TransformImage.BLUR);
            option.setDiskStrategy(CacheStrategy.SOURCE);
            ImageOptions option2 = new ImageOptions(Priority.HIGH, TransformImage.CENTER_CROP);
            option2.setDiskStrategy(CacheStrategy.SOURCE);
            ivLogoLarge.loadImage(url,option2);
            ivLogoLarge.setContentDescription(audio.getLogoAltTag());
        }
    }

    @OnClick(R.id.ivSpeed)
    public void onSpeedClicked() {
        // Cycles 0 → 1 → 2 → 0, so the speed steps through 1x, 1.5x and 2x and then back to 1x.
        // For example, at position 2 a tap sets position 0 and applies 1f.
        if (position < 2) {
            position++;
        } else if (position == 2) {
            position = 0;
        }
        ivSpeed.setImageResource(speedImage[position]);
        playBack.speed(speedValue[position]);
    }

    public void setDefaultSpeed() {
        position = 0;
        ivSpeed.setImageResource(speedImage[position]);
        playBack.speed(speedValue[position]);
    }

    @OnClick(R.id.ivForward)
    public void forward() {
        // The offset is in milliseconds: 15 * 1000 = 15000.
        playBack.forward(15 * 1000);
    }

    @OnClick(R.id.ivBackward)
    public void backward() {
        // Rewinds by passing a negative offset of -15000 ms to the same forward call.
        playBack.forward(-1 * 15 * 1000);
    }

    @OnClick(R.id.ivCast)
    public void cast() {

    }

    private void setGradientBackground(DrawableGradient gradient) {
        inflate.setBackgroundDrawable(gradient);
    }

    /**
     * playBack is assigned before setVolume, because setVolume can trigger onProgressChanged,
     * which calls playBack.setVolume. The max volume is set before the current volume so the
     * progress is not clamped to the bar's old maximum.
     */
    public void setPlayerConfig(PlayerConfig config) {
        this.config = config;
        playBack = config.getPlayBack();
        setGradientBackground(config.gradient);
        volSeekBar.setMax(config.getMaxVolume());
        setVolume(config.getCurrentVolume());
        setColors();
    }

    public void setVolume(int vol) {
        volSeekBar.setProgress(vol);
    }

    public void setCurrentPosition(int position) {
        // Negative positions are ignored, and the last shown time stays.
        if (position >= 0) {
            tv_currentDuration.setText(AudioUtil.stringForTime(position));
        }
    }

    public void setRemainingDuration(int remainingDuration) {
        // A value below zero does not update the label. It calls playNext on PlayBack with an
        // empty string instead.
        if (remainingDuration >= 0) {
            tv_totalDuration.setText("-" + AudioUtil.stringForTime(remainingDuration));
        } else {
            playBack.playNext("");
        }
    }

    public void setAudioProgress(int progress) {
        // Progress set from code reaches onProgressChanged with fromUser false, so it does not
        // seek.
        seekBarAudio.setProgress(progress);
    }

    public void setPlayerState(PlayerState state) {
        switch (state) {
            case FULL:
                break;
            case SMALL:
                break;
            case LOCKED:
                break;
            case UNLOCKED:
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // On the audio bar, only user drags seek, so progress pushed by setAudioProgress does not
        // loop back into PlayBack. On the volume bar, every change is forwarded to PlayBack,
        // including changes made from code through setVolume.
        switch (seekBar.getId()) {
            case R.id.seekBarAudio:
                if (fromUser) {
                    playBack.seek(progress);
                }
                break;
            case R.id.volSeekBar:
                playBack.setVolume(progress);
                break;
            default:
                break;
        }
    }

    public void setVolumeProgress(int volIncrement) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
