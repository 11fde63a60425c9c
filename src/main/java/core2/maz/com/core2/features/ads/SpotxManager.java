/*
 * Requests an ad break in four steps. initializeSpotXPlayer drops any earlier player, creates a
 * new interstitial player with this object as its observer, and calls load. The SDK then asks
 * requestForPlayer for the request, which reads the menus list at currentItem, so setCurrentMenu
 * and setCurrentItem must be called before initializeSpotXPlayer. Loading ends in onLoadedAds: an
 * empty or failed ad group reaches the screen as onError, and a usable one as onLoadedAds, after
 * which the screen starts the player itself.
 */
package core2.maz.com.core2.features.ads;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.spotxchange.v4.SpotXAdPlayer;
import com.spotxchange.v4.SpotXInterstitialAdPlayer;
import com.spotxchange.v4.datamodel.SpotXAd;
import com.spotxchange.v4.datamodel.SpotXAdGroup;
import com.spotxchange.v4.datamodel.SpotXAdRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.utills.AppUtils;

/**
 * Plays a SpotX full-screen ad break before a video. The channel is the feed's SpotX id, and the
 * current video's SpotX key-values (only the keys the feed allows) go along as custom parameters.
 * The player's events are handed to the AdHelper (the video screen).
 */
public class SpotxManager implements SpotXAdPlayer.Observer {
    private static final String TAG = "SpotxManager";
    private final Activity activity;
    private final AdHelper adHelper;
    /**
     * The list and index pick the video whose SpotX key-values go into the ad request; they are
     * read only when the SDK asks for the request.
     */
    private ArrayList<Menu> menus;
    private int currentItem;
    private SpotXAdPlayer spotXAdPlayer;

    public SpotxManager(Activity activity, AdHelper adHelper, ArrayList<Menu> menus) {
        this.activity = activity;
        this.adHelper = adHelper;
        this.menus = menus;
    }

    public void setCurrentMenu(ArrayList<Menu> menus) {
        this.menus = menus;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

    /**
     * Null before the first initializeSpotXPlayer and after unRegisterSpotXPlayer.
     */
    public SpotXAdPlayer getSpotxInstance() {
        return spotXAdPlayer;
    }

    /**
     * Requests an ad break for the current video. Without a SpotX channel in the feed there is
     * nothing to request, and the screen is told so through onError so that content plays.
     */
    public void initializeSpotXPlayer() {
        Feed feed = CachingManager.getAppFeed();
        if (activity == null || feed == null || AppUtils.isEmpty(feed.getSpotxId())) {
            adHelper.onError(new IllegalStateException("No SpotX channel"));
            return;
        }
        // Detaching the previous player first keeps its late events from reaching the AdHelper
        // alongside the new player's.
        unRegisterSpotXPlayer();
        spotXAdPlayer = new SpotXInterstitialAdPlayer();
        spotXAdPlayer.registerObserver(this);
        spotXAdPlayer.load(activity);
    }

    public void unRegisterSpotXPlayer() {
        if (spotXAdPlayer != null) {
            spotXAdPlayer.unregisterObserver(this);
            spotXAdPlayer = null;
        }
    }

    @Override
    public SpotXAdRequest requestForPlayer(@NonNull SpotXAdPlayer player) {
        // Each request carries the app's SpotX API key from resources and the channel id from the
        // cached feed.
        SpotXAdRequest request = new SpotXAdRequest(activity.getString(R.string.kSpotXApiKey));
        request.channel = CachingManager.getAppFeed().getSpotxId();
        Menu menu = getCurrentMenu();
        if (menu != null && menu.getSpotxKvp() != null) {
            List<String> allowedKeys = CachingManager.getSpotxKeys();
            for (Map.Entry<String, Object> entry : menu.getSpotxKvp().entrySet()) {
                if (entry.getValue() == null)
                    continue;
                // A null or empty allowed-key list lets every key through. With allowed keys
                // [genre] and key-values {genre: news, id: 5}, only genre=news is sent; a non-text
                // value such as 5 would be sent as "5".
                if (allowedKeys == null || allowedKeys.isEmpty() || allowedKeys.contains(entry.getKey()))
                    request.putCustom(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return request;
    }

    /**
     * An index outside the list gives null, and the request then goes out with no custom
     * parameters.
     */
    private Menu getCurrentMenu() {
        if (menus != null && currentItem >= 0 && currentItem < menus.size())
            return menus.get(currentItem);
        return null;
    }

    @Override
    public void onLoadedAds(SpotXAdPlayer player, SpotXAdGroup group, Exception exception) {
        // Without ads to show the break is over before it began.
        if (exception != null || group == null || group.ads == null || group.ads.isEmpty()) {
            Log.d(TAG, "onLoadedAds: no ads " + exception);
            adHelper.onError(exception != null ? exception : new IllegalStateException("No ads"));
            return;
        }
        // The exception is passed as null because the checks above already ruled out a failed
        // load.
        adHelper.onLoadedAds(player, null);
    }

    /**
     * Group-start, start, play, pause, time and click events are not passed on; only completion,
     * skip, error and group completion reach the AdHelper.
     */
    @Override
    public void onGroupStart(SpotXAdGroup group) {
    }

    @Override
    public void onStart(SpotXAd ad) {
    }

    @Override
    public void onPlay(SpotXAd ad) {
    }

    @Override
    public void onPause(SpotXAd ad) {
    }

    @Override
    public void onTimeUpdate(SpotXAd ad, double elapsed) {
    }

    @Override
    public void onClick(SpotXAd ad) {
    }

    @Override
    public void onComplete(SpotXAd ad) {
        adHelper.onComplete();
    }

    @Override
    public void onSkip(SpotXAd ad) {
        adHelper.onSkip();
    }

    @Override
    public void onError(SpotXAd ad, Exception exception) {
        adHelper.onError(exception);
    }

    @Override
    public void onGroupComplete(SpotXAdGroup group) {
        adHelper.onGroupComplete();
    }
}
