/* Plain stand-in for React Native's host (see ReactInstanceManager): one instance manager. */
package com.facebook.react;

import android.app.Application;

public class ReactNativeHost {
    private ReactInstanceManager manager;

    public ReactNativeHost(Application application) {
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (manager == null) {
            manager = new ReactInstanceManager();
        }
        return manager;
    }
}
