package core2.maz.com.core2.features.player;

import android.content.Context;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;

import core2.maz.com.core2.R;

/**
 * Shared ExoPlayer building blocks for the audio service and the video players.
 */
public class ExoplayerUtil {

    private ExoplayerUtil() {
    }

    /**
     * @param preferExtensionRenderer true to try extension decoders before the platform ones.
     */
    public static RenderersFactory buildRenderersFactory(Context context, boolean preferExtensionRenderer) {
        // ON still uses extension decoders, only after the platform ones; neither mode turns them
        // off.
        int extensionRendererMode = preferExtensionRenderer
                ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON;
        // The application context keeps the factory from holding on to an Activity.
        return new DefaultRenderersFactory(context.getApplicationContext())
                .setExtensionRendererMode(extensionRendererMode);
    }

    /**
     * Opens http(s), file, asset and content URIs. Redirects between http and https are followed,
     * as feeds mix both.
     */
    public static DataSource.Factory getDataSourceFactory(Context context) {
        Context appContext = context.getApplicationContext();
        String userAgent = Util.getUserAgent(appContext, appContext.getString(R.string.app_name));
        DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory()
                .setUserAgent(userAgent)
                .setAllowCrossProtocolRedirects(true);
        // Picks a source per URI scheme and uses the http factory only for network URIs.
        return new DefaultDataSourceFactory(appContext, httpDataSourceFactory);
    }
}
