// Stand-in for React Native (its native JS engine cannot run here): a bundle of native modules and
// views offered to JS. Without a JS engine nothing asks a package for them.
package com.facebook.react;

public interface ReactPackage {
}
