// Stand-in for React Native (its native JS engine cannot run here): the package of React Native's
// core modules.
package com.facebook.react.shell;

import com.facebook.react.ReactPackage;

public class MainReactPackage implements ReactPackage {
}
