/*
 * Shows, refreshes and removes the mini audio player fragment in R.id.playerFrameLayout, and sets
 * a content layout's bottom margin of px dp while the player shows. showPLayerView checks whether
 * the fragment exists and whether MyApplication reports audio playing. From that it adds the
 * fragment, acts on AppConstants.onActivityResult, or clears the margin. handleConfigurationChange
 * re-attaches the fragment after a configuration change and re-applies player state after a delay.
 */
package core2.maz.com.core2.features.audioplayer.audioutils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.transition.Transition;
import androidx.transition.TransitionInflater;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.features.audioplayer.model.PlayerState;
import core2.maz.com.core2.features.audioplayer.view.PlayerFragment;
import core2.maz.com.core2.ui.activities.BaseActivity;
import core2.maz.com.core2.utills.AppUtils;

public class AudioViewManager {

    /**
     * px is in dp for the bottom margin added here; removePlayerMargin clears that margin.
     */
    public static void showPLayerView(BaseActivity baseActivityObj, RelativeLayout layoutObj, int px) {
        // New player: the margin is set first, then a fresh PlayerFragment slides in from the
        // bottom over 300 ms; commitAllowingStateLoss lets this commit even after the activity has
        // saved its state.
        if (!isPlayerFragmentPresent(baseActivityObj) && MyApplication.isAudioPlaying()) {
            addAudioPlayerMargin(baseActivityObj, layoutObj, px);
            PlayerFragment playerFragment = PlayerFragment.newInstance(null, 0, null,
                    0, "", false);
            Transition transition = TransitionInflater.from(baseActivityObj)
                    .inflateTransition(android.R.transition.slide_bottom);
            transition.setDuration(300);
            playerFragment.setEnterTransition(transition);
            baseActivityObj.getSupportFragmentManager().beginTransaction().replace(R.id.playerFrameLayout, playerFragment).commitAllowingStateLoss();
        }
        else if (isPlayerFragmentPresent(baseActivityObj) && MyApplication.isAudioPlaying()) {
            // With the player already showing, onActivityResult 2 removes it and 1 resumes
            // playback; other values leave it untouched.
            if (AppConstants.onActivityResult == 2)
                removePlayerView(baseActivityObj, layoutObj, px);
            else if (AppConstants.onActivityResult == 1) {
                PlayerFragment playerFragment = (PlayerFragment) baseActivityObj.getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
                if(playerFragment!=null)
                playerFragment.play(false);
            }
        } else {
            // When no audio is playing, only the margin is cleared and any existing fragment stays
            // in place.
            removePlayerMargin(layoutObj, px);
        }
    }

    public static void removePlayerView(BaseActivity baseActivityObj, RelativeLayout layoutObj, int px) {
        // The player is released before the fragment transaction, so playback stops along with the
        // removal.
        removePlayerMargin(layoutObj, px);
        PlayerFragment playerFragment = (PlayerFragment) baseActivityObj.getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        if (playerFragment != null) {
            playerFragment.releasePlayer();
            baseActivityObj.getSupportFragmentManager().beginTransaction().remove(playerFragment).commitAllowingStateLoss();
        }
    }

    public static boolean isPlayerFragmentPresent(BaseActivity baseActivityObj) {
        return (PlayerFragment) baseActivityObj.getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout) != null;
    }

    private static void addAudioPlayerMargin(Context context, View view, int px) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // px passes through AppUtils.dipToPixels and is rounded to whole pixels.
        params.setMargins(0, 0, 0, Math.round(AppUtils.dipToPixels(context, px)));
        view.setLayoutParams(params);
        view.requestLayout();
    }

    private static void removePlayerMargin(View view, int px) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Resets every side to zero, including any left, top or right margin set elsewhere.
        params.setMargins(0, 0, 0, 0);
        view.setLayoutParams(params);
        view.requestLayout();
    }

    public static void handleConfigurationChange(BaseActivity mActivity) {
        final PlayerFragment playerFragment = (PlayerFragment) mActivity.getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        FragmentManager mFragmentManager = mActivity.getSupportFragmentManager();
        if (mFragmentManager == null) return;
        try {
            // Detaching then attaching rebuilds the fragment's view for the new configuration;
            // commitNow applies it at once, so the field writes below reach the rebuilt views.
            // Exceptions are printed and ignored.
            mFragmentManager.beginTransaction()
                    .detach(playerFragment)
                    .attach(playerFragment)
                    .commitNow();
            mFragmentManager.executePendingTransactions();
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        // Landscape disables the full player and portrait enables it; a locked state then forces
        // it off and shows the locked small player.
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            playerFragment.enableFullPlayer = false;
        } else playerFragment.enableFullPlayer = true;
        if (MyApplication.isIsLocked()) {
            playerFragment.cpvsPlayerSmall.setPlayerState(PlayerState.LOCKED);
            playerFragment.enableFullPlayer = false;
        }
        playerFragment.cpvsPlayerSmall.ivLogoSmall.setVisibility(View.VISIBLE);

        playerFragment.hideFullPlayerView();
        // After 300 ms, the same length as the slide transition, the full player's animation
        // values are rebuilt if it is enabled, and play or pause is re-applied from MyApplication.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (playerFragment.enableFullPlayer) {
                    playerFragment.generateAnimateValues();
                    playerFragment.cpvsPlayerLarge.ivLogoLarge.forceLayout();
                    playerFragment.ivTranslate.forceLayout();
                }
                if (!MyApplication.isIsAudioPlaying()) {
                    playerFragment.pause(true);
                } else {
                    playerFragment.play(true);
                }
            }
        }, 300);
    }
}
