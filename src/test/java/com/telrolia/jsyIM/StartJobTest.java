/*
 * Checks where StartActivity goes on launch based only on stored preferences. With nothing stored
 * it opens LoginActivity after about a second; with both lauchforstart and BuildConfig.APP_LOGIN
 * set it opens FragmentTabs during setup. With a stored org it first shows the org's name in the
 * org's stored color.
 */
package com.telrolia.jsyIM;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.activity.LoginActivity;
import com.telrolia.jsyIM.activity.StartActivity;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    private Intent launch() {
        ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).setup();
        // 1100 ms of simulated time covers the delay of about a second before the start screen
        // moves on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return shadowOf(c.get()).getNextStartedActivity();
    }

    @Test
    public void withNoOrgLandsOnLoginAfterASecond() {
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void withLoginFlagLandsOnTabsAtOnce() {
        SharePreferenceUtil prefs = SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
        prefs.setValue("lauchforstart", true);
        prefs.setValue(BuildConfig.APP_LOGIN, true);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The looper is not idled here, so the move to FragmentTabs must happen synchronously
        // inside setup.
        assertEquals(FragmentTabs.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withAStoredOrgShowsItsNameFirst() {
        SharePreferenceUtil prefs = SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
        prefs.setValue("mechainsmid", "org1");
        prefs.setValue("jgname", "示例机构");
        // The color key ends with the org id stored under mechainsmid, so this color applies only
        // to org1.
        prefs.setValue("common_launch_text_color_org1", "#FF2E7D32");
        ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).setup();
        TextView name = (TextView) c.get().findViewById(R.id.theName);
        // At 600 ms the name is shown and nothing has started yet; 1000 ms more, 1600 ms in all,
        // brings the move to LoginActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("示例机构", name.getText().toString());
        assertEquals(0xFF2E7D32, name.getCurrentTextColor());
        assertEquals(null, shadowOf(c.get()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(LoginActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
