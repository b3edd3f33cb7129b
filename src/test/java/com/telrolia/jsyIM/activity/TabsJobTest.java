/*
 * Exercises FragmentTabs, the main tabbed screen, after a real login: labels, colours and the
 * default tab from per-org config, the splash reached through StartActivity, the unread badge,
 * back handling, teardown during start-up and the other-device check on resume. The two opening
 * helpers replay a login, feed the intent it started into a new FragmentTabs, then settle and
 * advance the clock before any assertion runs. The splash tests rely on the lauchforstart flag
 * being set by an earlier run of the tabs.
 */
package com.telrolia.jsyIM.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telrolia.jsyIM.AppTest;
import com.telrolia.jsyIM.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class TabsJobTest extends AppTest {

    /** Logs in as the user would and opens the tabs the login opens. */
    protected ActivityController<FragmentTabs> loginAndOpenTabs(String phone) throws Exception {
        LoginActivity login = login(phone, "000000", "123456");
        Intent tabs = shadowOf(login).getNextStartedActivity();
        ActivityController<FragmentTabs> controller = Robolectric.buildActivity(FragmentTabs.class, tabs).setup();
        settle();
        // Advancing 600 ms lets work that setup delayed run before the caller asserts; the splash
        // tests advance further themselves.
        advance(600);
        return controller;
    }

    /**
     * The cast is unchecked, so use this only with ids of TextView or its subclasses, such as the
     * RadioButton tabs.
     */
    private static String text(FragmentTabs tabs, int id) {
        return ((TextView) tabs.findViewById(id)).getText().toString();
    }

    /**
     * For 13800000001 the contacts tab is selected first, the message tab reads "通知" and the title
     * bar is 0xFF3F6299. Each tab click is followed by settle() so that the new fragment's text is
     * in realtabcontent.
     */
    @Test
    public void tabsFollowTheOrgConfig() throws Exception {
        FragmentTabs tabs = loginAndOpenTabs("13800000001").get();
        assertTrue(((RadioButton) tabs.findViewById(R.id.rb_contact)).isChecked());
        assertEquals("通知", text(tabs, R.id.rb_message));
        assertEquals(0xFF3F6299, ((ColorDrawable) tabs.findViewById(R.id.title_self_state).getBackground()).getColor());
        tabs.findViewById(R.id.rb_message).performClick();
        settle();
        assertTrue(texts(tabs.findViewById(R.id.realtabcontent)).contains("通知"));
        tabs.findViewById(R.id.yun_app).performClick();
        settle();
        assertTrue(texts(tabs.findViewById(R.id.realtabcontent)).contains("appstore"));
        tabs.findViewById(R.id.rb_me).performClick();
        settle();
        assertTrue(texts(tabs.findViewById(R.id.realtabcontent)).contains("我"));
    }

    /**
     * Used for accounts whose login starts GroupStructureActivity instead of the tabs. It confirms
     * the row at the given position and builds FragmentTabs from the intent that the chooser
     * starts.
     */
    private ActivityController<FragmentTabs> chooseOrgAndOpenTabs(String phone, int position) throws Exception {
        LoginActivity login = login(phone, "000000", "123456");
        GroupStructureActivity choice = Robolectric.buildActivity(GroupStructureActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        settle();
        shadowOf((android.widget.ListView) choice.findViewById(R.id.listgroupstructure)).performItemClick(position);
        clickDialogButton("确定");
        ActivityController<FragmentTabs> controller = Robolectric.buildActivity(FragmentTabs.class, shadowOf(choice).getNextStartedActivity()).setup();
        settle();
        advance(600);
        return controller;
    }

    /**
     * Position 1 picks the second org, whose config changes the default tab to messages, all four
     * tab labels and both bar colours.
     */
    @Test
    public void anotherOrgHasItsOwnLabelsAndColours() throws Exception {
        FragmentTabs tabs = chooseOrgAndOpenTabs("13800000002", 1).get();
        assertTrue(((RadioButton) tabs.findViewById(R.id.rb_message)).isChecked());
        assertEquals("公告", text(tabs, R.id.rb_message));
        assertEquals("同事", text(tabs, R.id.rb_contact));
        assertEquals("应用", text(tabs, R.id.yun_app));
        assertEquals("我的", text(tabs, R.id.rb_me));
        assertEquals(0xFF2E7D32, ((ColorDrawable) tabs.findViewById(R.id.title_self_state).getBackground()).getColor());
        assertEquals(0xFFF1F8E9, ((ColorDrawable) tabs.findViewById(R.id.rg_switcherLayout).getBackground()).getColor());
    }

    /**
     * Once the first run has set lauchforstart, a new StartActivity leads to FragmentTabs. The
     * start view shows the org name at 900 ms, contacts is selected by 1900 ms, and the splash is
     * gone by 3100 ms without any activity being started.
     */
    @Test
    public void splashShowsTheOrgThenTheDefaultTab() throws Exception {
        loginAndOpenTabs("13800000001");
        advance(2000);
        assertTrue(prefs().getBoolean("lauchforstart", false));
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class, shadowOf(start).getNextStartedActivity()).setup().get();
        advance(900);
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.start).getVisibility());
        assertEquals("示例机构", text(tabs, R.id.theName));
        advance(1000);
        assertTrue(((RadioButton) tabs.findViewById(R.id.rb_contact)).isChecked());
        advance(1200);
        assertEquals(View.GONE, tabs.findViewById(R.id.start).getVisibility());
        assertEquals(null, startedClass(tabs));
    }

    /**
     * Disabling the user before the second start makes the end of the splash, passed by 3200 ms,
     * store 402 and start LoginActivity; a fresh login screen then shows the message that the
     * stored code produces.
     */
    @Test
    public void splashEndLogsOutADisabledAccount() throws Exception {
        loginAndOpenTabs("13800000001");
        advance(2000);
        update("_User", "username", "13800000001", "enable", false);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class, shadowOf(start).getNextStartedActivity()).setup().get();
        advance(3200);
        assertEquals(402, prefs().getInt("error_coding", 0));
        assertEquals(LoginActivity.class.getName(), startedClass(tabs));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(dialogText().contains("您的帐号已停用"));
    }

    /**
     * Each MSG_UINFORM_ANIMATION event makes the tabs reread infounread: 5 shows as "5" and 150
     * shows as "99+". Back starts a CATEGORY_HOME intent and leaves the activity unfinished.
     */
    @Test
    public void unreadBadgeAndBack() throws Exception {
        FragmentTabs tabs = loginAndOpenTabs("13800000001").get();
        prefs().setValue("infounread", 5);
        com.telrolia.jsyIM.util.MsgEvent.post(new com.telrolia.jsyIM.util.MsgEvent(com.telrolia.jsyIM.util.MsgEvent.MSG_UINFORM_ANIMATION));
        assertEquals("5", text(tabs, R.id.unread2));
        prefs().setValue("infounread", 150);
        com.telrolia.jsyIM.util.MsgEvent.post(new com.telrolia.jsyIM.util.MsgEvent(com.telrolia.jsyIM.util.MsgEvent.MSG_UINFORM_ANIMATION));
        assertEquals("99+", text(tabs, R.id.unread2));
        tabs.onBackPressed();
        Intent home = shadowOf(tabs).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(tabs.isFinishing());
    }

    /**
     * Tapping a tab on FragmentTabs built without the login intent and then destroying it must
     * leave lauchforstart unset after 4000 ms. The second half destroys fully built tabs and
     * advances past the splash timings, so the test passes only if nothing scheduled fails after
     * destroy.
     */
    @Test
    public void tappingOrClosingTheTabsBeforeTheyAreBuilt() throws Exception {
        login("13800000001", "000000", "123456");
        ActivityController<FragmentTabs> early = Robolectric.buildActivity(FragmentTabs.class).setup();
        early.get().findViewById(R.id.rb_me).performClick();
        early.pause().stop().destroy();
        advance(4000);
        assertFalse(prefs().getBoolean("lauchforstart", false));

        ActivityController<FragmentTabs> built = loginAndOpenTabs("13800000001");
        built.pause().stop().destroy();
        advance(4000);
    }

    @Test
    public void anotherDeviceAsksToLogInAgain() throws Exception {
        ActivityController<FragmentTabs> first = loginAndOpenTabs("13800000001");
        assertFalse(dialogText().contains("其他设备"));
        // The status now differs from this device's id, which the first check did not see.
        update("UserStatus", "username", "13800000001", "status", "another-device");
        // Cycling through restart and resume lets the open screen pick up the status written after
        // it first opened.
        first.pause().stop().restart().start().resume();
        settle();
        assertTrue(dialogText().contains("你的账号已在其他设备登录"));
        clickDialogButton("确定");
        assertEquals(LoginActivity.class.getName(), startedClass(first.get()));
        // Reading with a default of true means this passes only if the login flag was written as
        // false.
        assertFalse(prefs().getBoolean("logininfo_170802", true));
    }
}
