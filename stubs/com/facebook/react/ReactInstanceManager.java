// Stand-in for React Native (0.20.1 is served, but its native JS engine cannot run here). It runs no
// JS: it only follows the host activity's life cycle, and since no JS can handle a back press, it
// hands every one to the host's DefaultHardwareBackBtnHandler. React views stay empty.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike React Native's manager, which owns a JS context and forwards life-cycle events into it,
 * this stub only stores its builder settings, the current activity and its back handler, and uses
 * some of those settings only in log messages.
 */
public class ReactInstanceManager {
    private static final String TAG = "ReactInstanceManager";
    private final Application application;
    private final String jsBundleAssetName;
    private final String jsMainModuleName;
    private final List<ReactPackage> packages;
    private final boolean useDeveloperSupport;
    private LifecycleState lifecycleState;
    private Activity currentActivity;
    private DefaultHardwareBackBtnHandler backBtnHandler;

    private ReactInstanceManager(Builder builder) {
        application = builder.application;
        jsBundleAssetName = builder.jsBundleAssetName;
        jsMainModuleName = builder.jsMainModuleName;
        packages = new ArrayList<>(builder.packages);
        useDeveloperSupport = builder.useDeveloperSupport;
        lifecycleState = builder.initialLifecycleState;
        currentActivity = builder.currentActivity;
    }

    public static Builder builder() {
        return new Builder();
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        currentActivity = activity;
        backBtnHandler = defaultBackButtonImpl;
        lifecycleState = LifecycleState.RESUMED;
    }

    public void onHostPause(Activity activity) {
        if (activity == currentActivity) {
            lifecycleState = LifecycleState.BEFORE_RESUME;
        }
    }

    public void onHostDestroy(Activity activity) {
        if (activity == currentActivity) {
            currentActivity = null;
            backBtnHandler = null;
            lifecycleState = LifecycleState.BEFORE_CREATE;
        }
    }

    /**
     * No JS runs to take the back press, so the host's default handling does.
     */
    public void onBackPressed() {
        DefaultHardwareBackBtnHandler handler = backBtnHandler;
        if (handler != null) {
            handler.invokeDefaultOnBackPressed();
        }
    }

    /**
     * The developer menu needs the JS engine; only the request is logged.
     */
    public void showDevOptionsDialog() {
        Log.i(TAG, "developer options unavailable (no JS engine); developer support "
                + (useDeveloperSupport ? "on" : "off") + ", bundle " + jsBundleAssetName);
    }

    /**
     * When a root view starts, React Native would create a JS context and run the named component;
     * this stub only logs the request.
     */
    void attachRootView(String moduleName) {
        Log.i(TAG, "no JS engine: " + moduleName + " from " + jsMainModuleName + " (" + packages.size()
                + " packages) stays empty, host " + lifecycleState);
    }

    public static class Builder {
        private final List<ReactPackage> packages = new ArrayList<>();
        private Application application;
        private Activity currentActivity;
        private String jsBundleAssetName;
        private String jsMainModuleName;
        private boolean useDeveloperSupport;
        private LifecycleState initialLifecycleState = LifecycleState.BEFORE_CREATE;

        public Builder setApplication(Application application) {
            this.application = application;
            return this;
        }

        public Builder setCurrentActivity(Activity activity) {
            currentActivity = activity;
            return this;
        }

        public Builder setBundleAssetName(String assetName) {
            jsBundleAssetName = assetName;
            return this;
        }

        public Builder setJSMainModuleName(String moduleName) {
            jsMainModuleName = moduleName;
            return this;
        }

        public Builder addPackage(ReactPackage reactPackage) {
            packages.add(reactPackage);
            return this;
        }

        public Builder setUseDeveloperSupport(boolean useDeveloperSupport) {
            this.useDeveloperSupport = useDeveloperSupport;
            return this;
        }

        public Builder setInitialLifecycleState(LifecycleState state) {
            initialLifecycleState = state;
            return this;
        }

        /**
         * @throws IllegalStateException without an application.
         */
        public ReactInstanceManager build() {
            if (application == null) {
                throw new IllegalStateException("Application property has not been set");
            }
            return new ReactInstanceManager(this);
        }
    }
}
