/* Stand-in for React Native's back handler interface (see ReactInstanceManager). */
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
