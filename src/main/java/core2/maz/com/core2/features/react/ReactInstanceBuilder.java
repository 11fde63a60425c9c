/*
 * Lazily builds the app's single ReactInstanceManager, guarded by the class lock so concurrent
 * first calls create only one.
 */
package core2.maz.com.core2.features.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;

import core2.maz.com.core2.BuildConfig;

/**
 * One React Native instance for the app, loading the JS bundle from the assets; created on first
 * use and then handed to every React screen.
 */
public class ReactInstanceBuilder {
    private static final String JS_BUNDLE_ASSET = "index.android.bundle";
    private static final String JS_MAIN_MODULE = "index.android";
    /**
     * Kept for the life of the process and never cleared or rebuilt.
     */
    private static ReactInstanceManager reactInstanceManager;

    public static synchronized ReactInstanceManager getInstance(Activity activity, Application application) {
        // Only the first call builds the instance; the activity and application passed on later
        // calls are ignored.
        if (reactInstanceManager == null) {
            reactInstanceManager = ReactInstanceManager.builder()
                    .setApplication(application)
                    .setCurrentActivity(activity)
                    .setBundleAssetName(JS_BUNDLE_ASSET)
                    .setJSMainModuleName(JS_MAIN_MODULE)
                    .addPackage(new MainReactPackage())
                    .setUseDeveloperSupport(BuildConfig.DEBUG)
                    .setInitialLifecycleState(LifecycleState.RESUMED)
                    .build();
        }
        return reactInstanceManager;
    }
}
