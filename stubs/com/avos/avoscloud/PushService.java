/* Stand-in for the LeanCloud SDK's push subscriptions: channels are kept on the installation. */
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PushService {
    static Class<? extends Activity> defaultCallback;

    @SuppressWarnings("unchecked")
    public static void subscribe(Context context, String channel, Class<? extends Activity> cls) {
        // cls is ignored; in the SDK it is the activity that a push on this channel opens.
        AVInstallation installation = AVInstallation.getCurrentInstallation();
        List<Object> channels = (List<Object>) installation.get("channels");
        if (channels == null) {
            channels = new ArrayList<>();
            installation.put("channels", channels);
        }
        if (!channels.contains(channel)) {
            channels.add(channel);
        }
        installation.saveInBackground();
    }

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
        defaultCallback = cls;
    }
}
