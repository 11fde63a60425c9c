// Stand-in for React Native (0.20.1 is served, but its native JS engine cannot run here): what to do
// with a back press that React did not handle.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
