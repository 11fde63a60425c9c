// Stand-in for the SpotX SDK (not served): an ad-break player. No ad server is reached: load asks
// each observer for its request and then reports onLoadedAds with an empty group and a no-fill
// exception; start with nothing loaded ends the (empty) break with onGroupComplete.
package com.spotxchange.v4;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.spotxchange.v4.datamodel.SpotXAd;
import com.spotxchange.v4.datamodel.SpotXAdGroup;
import com.spotxchange.v4.datamodel.SpotXAdRequest;

import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class SpotXAdPlayer {
    private static final String TAG = "SpotXAdPlayer";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<Observer> observers = new CopyOnWriteArrayList<>();
    private SpotXAdGroup group;

    public void registerObserver(Observer observer) {
        observers.addIfAbsent(observer);
    }

    public void unregisterObserver(Observer observer) {
        observers.remove(observer);
    }

    public void load(Activity activity) {
        mainHandler.post(() -> {
            for (Observer observer : observers) {
                SpotXAdRequest request = observer.requestForPlayer(this);
                Log.d(TAG, "no fill for " + request);
                group = new SpotXAdGroup(Collections.<SpotXAd>emptyList());
                observer.onLoadedAds(this, group, new Exception("No fill"));
            }
        });
    }

    public void start() {
        final SpotXAdGroup playing = group != null ? group : new SpotXAdGroup(Collections.<SpotXAd>emptyList());
        mainHandler.post(() -> {
            for (Observer observer : observers) {
                observer.onGroupComplete(playing);
            }
        });
    }

    public void stop() {
        group = null;
    }

    public interface Observer {
        SpotXAdRequest requestForPlayer(SpotXAdPlayer player);

        void onLoadedAds(SpotXAdPlayer player, SpotXAdGroup group, Exception exception);

        void onGroupStart(SpotXAdGroup group);

        void onStart(SpotXAd ad);

        void onPlay(SpotXAd ad);

        void onPause(SpotXAd ad);

        void onTimeUpdate(SpotXAd ad, double elapsed);

        void onClick(SpotXAd ad);

        void onComplete(SpotXAd ad);

        void onSkip(SpotXAd ad);

        void onError(SpotXAd ad, Exception exception);

        void onGroupComplete(SpotXAdGroup group);
    }
}
