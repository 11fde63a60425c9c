// Stand-in for the Google Cast SDK (its framework needs the Play services app): the app's Cast settings, named in the manifest's
// meta-data "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME" and read by
// CastContext.getSharedInstance.
package com.google.android.gms.cast.framework;

import android.content.Context;

import java.util.List;

public interface OptionsProvider {
    CastOptions getCastOptions(Context context);

    List<SessionProvider> getAdditionalSessionProviders(Context context);
}
