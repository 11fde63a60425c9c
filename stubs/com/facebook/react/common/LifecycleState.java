// Stand-in for React Native (its native JS engine cannot run here): the host's life-cycle state.
package com.facebook.react.common;

public enum LifecycleState {
    BEFORE_CREATE,
    BEFORE_RESUME,
    RESUMED
}
