/*
 * Supplies the Cast framework's options. It sets only the receiver application ID, read from a
 * string resource, and adds no further session providers.
 */
package core2.maz.com.core2.features.casting;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;

import core2.maz.com.core2.R;

import java.util.List;

public class CastOptionsProvider implements OptionsProvider {
    @Override
    public CastOptions getCastOptions(Context context) {

        // Every option other than the receiver application ID keeps the builder's default.
        CastOptions castOptions = new CastOptions.Builder()
                .setReceiverApplicationId(context.getString(R.string.kGCKMediaDefaultReceiverApplicationID))
                .build();
        return castOptions;
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        return null;
    }
}
