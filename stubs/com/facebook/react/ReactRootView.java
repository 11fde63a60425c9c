// Stand-in for React Native (0.20.1 is served, but its native JS engine cannot run here): the view a
// React component renders into. Without a JS engine it stays an empty view.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {
    private String moduleName;
    private Bundle initialProperties;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        this.moduleName = moduleName;
        this.initialProperties = initialProperties;
        reactInstanceManager.attachRootView(moduleName);
    }
}
