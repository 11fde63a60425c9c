/*
 * Shows a podcast episode's detail header: setData fills the views from a Menu item with artwork,
 * tinted buttons, download and save state, remaining time and a progress bar. The rememberSpot bar
 * shows two things. While AppFeedManager.progressMap has an entry for the item's identifier, it
 * shows download percent. Otherwise it shows the listening position saved in RememberSpot. After
 * setData, callers push changes through updateProgress for playback ticks, updateDownloadProgress
 * for download ticks, updatePlayPause, and updatePlayerPreviousItem.
 */
package core2.maz.com.core2.ui.themes.podcast;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.maz.customLayouts.image.CacheStrategy;
import com.maz.customLayouts.image.ImageOptions;
import com.maz.customLayouts.image.MazImageView;
import com.maz.customLayouts.image.Priority;
import com.maz.customLayouts.image.TransformImage;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.download.DownloadUtils;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioUtil;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.Utils;

public class CustomPodCastDetailHeader extends LinearLayout {

    @BindView(R.id.ivDetailHeader)
    MazImageView ivDetailHeader;
    @BindView(R.id.tvDetailTime)
    TextView tvDetailTime;
    @BindView(R.id.ivSave)
    ImageView ivSave;
    @BindView(R.id.ivDownload)
    ImageView ivDownload;
    @BindView(R.id.downloading)
    TextView downloading;
    @BindView(R.id.offlineAvail)
    LinearLayout offlineAvail;
    @BindView(R.id.ivPlay)
    ImageView ivPlay;
    @BindView(R.id.rememberSpot)
    ProgressBar rememberSpot;
    @BindView(R.id.viewBottomDetailHeader)
    View viewBottomDetailHeader;
    private final View inflate;
    /**
     * Also cast to MainActivity in setDownloadVisibility, so this view must be inflated with a
     * MainActivity context.
     */
    private Context mContext;

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this LinearLayout;
     * ButterKnife.bind has to follow inflation or the required-view lookups would fail.
     */
    public CustomPodCastDetailHeader(Context context,
                                     AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate = mInflater.inflate(R.layout.layout_podcast_detail_header, this, true);
        ButterKnife.bind(this);
    }

    public void setData(Menu menu) {

        // Only in a dark theme, and only when the cached feed and its primary color are both
        // non-empty, does the artwork get a background built from that color.
        if(!ColorUtils.isLightColorTheme()) {
            if (!AppUtils.isEmpty(CachingManager.getAppFeed()) && !AppUtils.isEmpty(CachingManager.getAppFeed().getPrimaryColor())) {
                final String primaryColor = CachingManager.getAppFeed().getPrimaryColor();
                ivDetailHeader.setBackground(Utils.getColorDrawable(primaryColor,10));
            }
        }
        // A null menu leaves every view except the background as it was.
        if(menu!=null) {
            if (menu.getImage() != null) {
                ImageOptions imageOptions = new ImageOptions(Priority.HIGH, TransformImage.CENTER_CROP_ROUNDED);
                imageOptions.setDiskStrategy(CacheStrategy.SOURCE);
                ivDetailHeader.loadImage(menu.getImage(), imageOptions);
                ivDetailHeader.setContentDescription(menu.getImageAltTag());
            }
            // Order matters: setButtonColor hides the save icon, then it is made visible again and
            // given its state. setRememberSpot runs last, so a finished download can still
            // override what setDownloadVisibility showed.
            setButtonColor();
            setDownloadVisibility(menu);
            ivSave.setVisibility(VISIBLE);
            SaveUtils.handleSaveStatus(menu, ivSave, mContext);
            setRemainingTime(menu);
            setRememberSpot(menu);
        }
    }

    /**
     * The Bloomberg branch multiplies every icon by black. Otherwise the audio button colour is
     * applied only when it is non-empty, and the progress colour is read inside that same check.
     */
    private void setButtonColor() {
        SaveUtils.hideSaveIcon(ivSave);
        if(AppConstants.isBloomberg()){
            rememberSpot.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#000000")));
            ivSave.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            ivDownload.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            ivPlay.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
        } else {
            if(!AppUtils.isEmpty((AudioUtil.getButtonColor()))) {
                int buttonColor = CachingManager.getColor(AudioUtil.getButtonColor());
                int progressColor = CachingManager.getColor(AudioUtil.getProgressColor());
                rememberSpot.setProgressTintList(ColorStateList.valueOf(progressColor));
                ivSave.setColorFilter(buttonColor);
                ivDownload.setColorFilter(buttonColor);
                ivPlay.setColorFilter(buttonColor);
            }
        }
    }

    /**
     * Expects menu to be non-null. A progress value above 99 is treated as a finished download:
     * the map entry is dropped, the bar resets to 0 and the offline badge replaces the download
     * views. Without an entry, the stored fraction is scaled and truncated, for example 0.375
     * becomes 37.5 and then 37.
     */
    private void setRememberSpot(Menu menu) {

        if(!AppFeedManager.progressMap.isEmpty() && AppFeedManager.progressMap.containsKey(menu.getIdentifier())) {
            rememberSpot.setProgress(AppFeedManager.progressMap.get(menu.getIdentifier()));
            if(rememberSpot.getProgress() > 99) {
                AppFeedManager.progressMap.remove(menu.getIdentifier());
                rememberSpot.setProgress(0);
                offlineAvail.setVisibility(VISIBLE);
                ivDownload.setVisibility(GONE);
                downloading.setVisibility(GONE);
            }
        } else {
            float percentage = RememberSpot.getInstance(mContext).getPercentage(menu);
            rememberSpot.setVisibility(VISIBLE);
            float per = (percentage*100);
            rememberSpot.setProgress((int) per);
        }
    }

    /**
     * Elapsed seconds become milliseconds before they are subtracted, for example 90.5 s gives
     * 90500. The difference is then formatted as hours and minutes.
     */
    private void setRemainingTime(Menu menu) {
        if(!AppUtils.isEmpty(menu.getDuration())){
            float time = RememberSpot.getInstance(mContext).getCurrentTimeInSeconds(menu);
            float milli = time * 1000;
            long currentTime = (long) milli;
            long totalTime= AudioUtil.getTimeRemaining(menu.getDuration())-currentTime;
            String duration = AudioUtil.getTimeInHourMin(String.valueOf(totalTime));
            tvDetailTime.setText(duration);
        }
    }

    /**
     * remainingTime goes through the same formatter as setRemainingTime, so it should use the same
     * unit.
     */
    public void updateProgress(int progress, int remainingTime){
        rememberSpot.setVisibility(VISIBLE);
        rememberSpot.setProgress(progress);
        tvDetailTime.setText(AudioUtil.getTimeInHourMin(String.valueOf(remainingTime)));
    }

    /**
     * Expects an entry for the item in progressMap. The value 404 removes it and restores the
     * download icon. A value above 99 completes the download as setRememberSpot does. In both
     * cases setRememberSpot then runs without the entry and falls back to the listening
     * percentage.
     */
    public void updateDownloadProgress(Menu menu) {
        if(AppFeedManager.progressMap.get(menu.getIdentifier()) == 404) {
            AppFeedManager.progressMap.remove(menu.getIdentifier());
            offlineAvail.setVisibility(GONE);
            ivDownload.setVisibility(VISIBLE);
            downloading.setVisibility(GONE);
            setRememberSpot(menu);
        } else {
            rememberSpot.setProgress(AppFeedManager.progressMap.get(menu.getIdentifier()));
            if(rememberSpot.getProgress() > 99) {
                AppFeedManager.progressMap.remove(menu.getIdentifier());
                rememberSpot.setProgress(0);
                offlineAvail.setVisibility(VISIBLE);
                ivDownload.setVisibility(GONE);
                downloading.setVisibility(GONE);
                setRememberSpot(menu);
            }
        }
    }

    /**
     * true means audio is playing, so the button offers pause.
     */
    public void updatePlayPause(boolean isPlay){
        if(isPlay){
            ivPlay.setImageResource(R.drawable.podcast_pause);
        }else {
            ivPlay.setImageResource(R.drawable.podcast_play);
        }
    }

    /**
     * Casting mContext here throws if the header was created outside a MainActivity.
     */
    private void setDownloadVisibility(Menu menu) {
        DownloadUtils.handleDownloadIcon(menu, rememberSpot, null, ivSave, ivDownload, offlineAvail
                , downloading, (MainActivity) mContext, true);
    }

    /**
     * Recomputes the bar for an item that is no longer current, from progressMap or the saved
     * spot.
     */
    public void updatePlayerPreviousItem(Menu menu) {
        setRememberSpot(menu);
    }
}
