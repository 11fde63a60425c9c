/*
 * Holds one shared cast context and session and turns a feed list into a cast queue.
 * initializeCast or the getters fetch the shared CastContext and the current session.
 * loadRemoteMedia filters the list to video and live entries from the current one onward, converts
 * them with getSelectedMedia and asks the session's remote media client to load them. When
 * AppConstants.isAmazon is set, initializeCast does nothing and both getters return null.
 */
package core2.maz.com.core2.features.casting;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;

import java.util.ArrayList;
import java.util.List;

public class CastingManager {
    private static CastingManager mInstance;
    private MediaQueueItem[] mediaQueueItems;
    private CastContext mCastContext;
    private CastSession mCastSession;
    /**
     * Set by each loadRemoteMedia call; when it is true, getSelectedMedia sends no title or image.
     */
    private boolean isFake;
    /**
     * Index of the current entry within the filtered video list, written by getOnlyVideoList and
     * used as the queue start index.
     */
    private int currentItem;

    private CastingManager() {
        if (mInstance != null) {
            throw new IllegalStateException("Already instantiated");
        }
    }

    public static CastingManager getInstance() {
        if (mInstance == null) {
            mInstance = new CastingManager();
        }
        return mInstance;
    }

    public boolean hasCasting() {
        return !AppConstants.isAmazon;
    }

    public void initializeCast(Context context) {
        // Any exception is printed and swallowed, which can leave the context set but the session
        // not.
        try {

            if (hasCasting()) {
                this.mCastContext = CastContext.getSharedInstance(context);
                this.mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
            }
        } catch (IllegalStateException illegalStateException) {
            illegalStateException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public CastContext getmCastContext(Context context) {
        try {


            if (hasCasting()) {

                // The context is fetched once and then reused, and any exception yields null
                // without being printed.
                if (mCastContext == null)
                    mCastContext = CastContext.getSharedInstance(context);
                return mCastContext;
            }
        } catch (Exception ex) {

        }
        return null;
    }


    public CastSession getmCastSession() {
        try {
            if (hasCasting()) {
                // A cached session is returned as it is, and only a null one is read again from
                // the session manager.
                if (mCastSession == null)
                    mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
                return mCastSession;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setmCastSession(CastSession mCastSession) {
        this.mCastSession = mCastSession;
    }

    public MediaQueueItem[] getSelectedMedia(ArrayList<Menu> menu) {
        MediaQueueItem[] media = new MediaQueueItem[menu.size()];
        for (int i = 0; i < menu.size(); i++) {
            Menu currentMenu = menu.get(i);
            MediaMetadata mMediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
            if (!isFake) {
                if (currentMenu.getTitle() != null)
                    mMediaMetadata.putString(MediaMetadata.KEY_TITLE, currentMenu.getTitle());
                if (currentMenu.getImage() != null)
                    mMediaMetadata.addImage(new WebImage(Uri.parse(currentMenu.getImage())));
            }
            String contentType = "video/mp4";
            // A URL such as .../index.m3u8 is sent as application/x-mpegurl, and any URL without
            // ".m3u8" is sent as video/mp4.
            if (currentMenu.getContentUrl().contains(".m3u8")) {
                contentType = "application/x-mpegurl";
            }
            MediaInfo mediaInfo = new MediaInfo.Builder(currentMenu.getContentUrl())
                    .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                    .setContentType(contentType)
                    .setMetadata(mMediaMetadata)
                    .build();
            media[i] = new MediaQueueItem.Builder(mediaInfo).build();
        }
        mediaQueueItems = media;
        return media;
    }


    public enum PlaybackLocation {
        LOCAL,
        REMOTE
    }

    public void loadRemoteMedia(final int position, List<? extends ItemNAd> menu, int currentMenu, boolean fake) {
        // The flag is stored before the null checks, so it changes even when nothing gets loaded.
        this.isFake = fake;
        if (mCastSession == null) {
            return;
        }
        final RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }

        // One-shot listener that removes itself on the first status update and ignores every other
        // callback.
        remoteMediaClient.addListener(
                new RemoteMediaClient.Listener() {
                    @Override
                    public void onStatusUpdated() {
                        remoteMediaClient.removeListener(this);
                    }

                    @Override
                    public void onMetadataUpdated() {

                    }

                    @Override
                    public void onQueueStatusUpdated() {

                    }

                    @Override
                    public void onPreloadStatusUpdated() {

                    }

                    @Override
                    public void onSendingRemoteMediaRequest() {

                    }

                    @Override
                    public void onAdBreakStatusUpdated() {

                    }

                });
        // Java evaluates arguments left to right, so getOnlyVideoList sets currentItem before it
        // is read as the start index. position is the playback position in milliseconds within
        // that start item, with repeat turned off.
        remoteMediaClient.queueLoad(getSelectedMedia(getOnlyVideoList(menu, currentMenu)), currentItem, MediaStatus.REPEAT_MODE_REPEAT_OFF, position, null);

    }

    /**
     * Keeps non-ad entries of type "vid" or "live" from currentItem to the end, so earlier entries
     * are dropped. For example, [video A, ad, video B, article, video C] with currentItem 2 gives
     * [B, C] and sets this.currentItem to 0. The parameter shadows the field.
     */
    private ArrayList<Menu> getOnlyVideoList(List<? extends ItemNAd> allList, int currentItem) {
        Menu currentMenu = (Menu) allList.get(currentItem);
        ArrayList<Menu> videoList = new ArrayList<>();
        for (int i = currentItem; i < allList.size(); i++) {
            if (!allList.get(i).isDfpAd() && (((Menu) allList.get(i)).getType().equals("vid") || ((Menu) allList.get(i)).getType().equals("live"))) {
                videoList.add((Menu) allList.get(i));
            }
        }
        // Matches by identifier. If the current entry is not a video it is never found, and the
        // field keeps its earlier value.
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).getIdentifier().equals(currentMenu.getIdentifier())) {
                this.currentItem = i;
                break;
            }
        }
        // Keep at most the first 100 videos in the cast queue
        if (videoList.size() > 100) {
            // Removes entries from the end down to index 100. With 150 videos, indices 149 through
            // 100 are removed and 100 remain.
            for (int i = videoList.size() - 1; i >= 100; i--) {
                videoList.remove(i);
            }
        }
        return videoList;
    }


}
