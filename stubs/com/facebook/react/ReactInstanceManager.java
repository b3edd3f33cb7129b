/*
 * Plain stand-in for React Native (an engine and renderer, not rebuilt here; see the README). There
 * is no JavaScript to handle back, so onBackPressed hands it to the handler given in onHostResume.
 */
package com.facebook.react;

import android.app.Activity;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

public class ReactInstanceManager {
    private DefaultHardwareBackBtnHandler backHandler;

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler handler) {
        backHandler = handler;
    }

    public void onHostPause() {
    }

    public void onBackPressed() {
        if (backHandler != null) {
            backHandler.invokeDefaultOnBackPressed();
        }
    }
}
