/*
 * Covers the organization chooser, GroupStructureActivity, and the login paths around it: entering
 * an org, recording AccountActivation rows, password-reset tokens and the re-check of a saved
 * login. orgs() builds the intent the chooser expects, and choose() opens the chooser and taps a
 * row until the confirm dialog shows. Tests then press a dialog button and inspect preferences,
 * the next started activity and the rows held by LeanCloudStore. LeanCloudStore.reset() separates
 * the scenarios within one test, so each count reflects only the rows seeded for that scenario.
 */
package com.telrolia.jsyIM.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LeanCloudStore;
import com.telrolia.jsyIM.AppTest;
import com.telrolia.jsyIM.BuildConfig;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.webview.WebForgetpasswordBiz;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class OrgJobTest extends AppTest {

    /**
     * Each map holds the org name under jgname, its id under mechainsmid and the app id under
     * cpnumber. List order sets the row positions, so position 0 is org1 and position 1 is org2.
     * The login extras name user 13800000002, whose activations the tests count.
     */
    private Intent orgs() {
        ArrayList<HashMap<String, String>> orgs = new ArrayList<>();
        for (String[] org : new String[][]{{"示例机构", "org1"}, {"第二机构", "org2"}}) {
            HashMap<String, String> map = new HashMap<>();
            map.put("jgname", org[0]);
            map.put("mechainsmid", org[1]);
            map.put("cpnumber", "cp2017039");
            orgs.add(map);
        }
        return new Intent(app(), GroupStructureActivity.class).putExtra("groupslist", orgs)
                .putExtra("login", "13800000002").putExtra("login_id", "13800000002");
    }

    /**
     * Checks that both names are listed in order, joined by a line break in the expected text,
     * before clicking. Callers rely on the confirm dialog already showing when this returns.
     */
    private GroupStructureActivity choose(int position) throws Exception {
        GroupStructureActivity activity = Robolectric.buildActivity(GroupStructureActivity.class, orgs()).setup().get();
        settle();
        ListView list = (ListView) activity.findViewById(R.id.listgroupstructure);
        assertTrue(texts(list).contains("示例机构\n第二机构"));
        shadowOf(list).performItemClick(position);
        assertTrue(dialogText().contains("进入机构"));
        return activity;
    }

    /**
     * Every AccountActivation row for the test user. After a seeded row, tests read get(1) as the
     * row that the chooser added or touched.
     */
    private List<AVObject> activations() {
        return LeanCloudStore.rowsWhere("AccountActivation", "username", "13800000002");
    }

    /**
     * Confirming row 1 stores org2 and its name as the current org, sets the APP_LOGIN flag,
     * starts FragmentTabs and writes exactly one activation carrying both orgId and appId.
     */
    @Test
    public void choosingAnOrgEntersItAndRecordsTheActivation() throws Exception {
        GroupStructureActivity activity = choose(1);
        clickDialogButton("确定");
        assertEquals(FragmentTabs.class.getName(), startedClass(activity));
        assertEquals("org2", prefs().getString("mechainsmid", ""));
        assertEquals("第二机构", prefs().getString("jgname", ""));
        assertTrue(prefs().getBoolean(BuildConfig.APP_LOGIN, false));
        assertEquals(1, activations().size());
        assertEquals("org2", activations().get(0).getString("orgId"));
        assertEquals("cp2017039", activations().get(0).getString("appId"));
    }

    /**
     * Four cases. An activation with no org is given org2 and an activationTime instead of a new
     * row being added. An activation for another org is kept and a new org2 row is added. An
     * existing org2 activation adds no row and gets a loginLastTime. A chooser set up offline
     * still enters the org but writes no activation.
     */
    @Test
    public void activationRules() throws Exception {
        // The seeded row has no orgId; the count stays at 1 below because this row is filled in
        // rather than joined by a new one.
        storeActivation("13800000002", null);
        choose(1);
        clickDialogButton("确定");
        assertEquals(1, activations().size());
        assertEquals("org2", activations().get(0).getString("orgId"));
        assertNotNull(activations().get(0).getDate("activationTime"));

        LeanCloudStore.reset();
        storeActivation("13800000002", "org1");
        choose(1);
        clickDialogButton("确定");
        assertEquals(2, activations().size());
        assertEquals("org2", activations().get(1).getString("orgId"));

        LeanCloudStore.reset();
        storeActivation("13800000002", "org1");
        storeActivation("13800000002", "org2");
        choose(1);
        clickDialogButton("确定");
        assertEquals(2, activations().size());
        assertNotNull(activations().get(1).getDate("loginLastTime"));

        LeanCloudStore.reset();
        // Only setup and settle run without a network. Restoring the saved network before the tap
        // shows that the missing row follows from the offline setup and not from the confirm step.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        GroupStructureActivity failed = Robolectric.buildActivity(GroupStructureActivity.class, orgs()).setup().get();
        settle();
        shadowOf(cm).setActiveNetworkInfo(online);
        shadowOf((ListView) failed.findViewById(R.id.listgroupstructure)).performItemClick(1);
        clickDialogButton("确定");
        assertEquals(FragmentTabs.class.getName(), startedClass(failed));
        // Querying by orgId as well as by username also covers a row written under a different
        // user.
        assertEquals(0, LeanCloudStore.rowsWhere("AccountActivation", "orgId", "org2").size());
        assertEquals(0, activations().size());
    }

    /**
     * With an empty org list, the back button finishes the activity. After the dialog is
     * cancelled, a tap made with no network shows the network error dialog.
     */
    @Test
    public void offlineTapAndBack() throws Exception {
        ArrayList<HashMap<String, String>> none = new ArrayList<>();
        GroupStructureActivity activity = Robolectric.buildActivity(GroupStructureActivity.class,
                new Intent(app(), GroupStructureActivity.class).putExtra("groupslist", none)).setup().get();
        activity.findViewById(R.id.title_back).performClick();
        assertTrue(activity.isFinishing());

        GroupStructureActivity chosen = choose(0);
        clickDialogButton("取消");
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf((ListView) chosen.findViewById(R.id.listgroupstructure)).performItemClick(0);
        assertTrue(dialogText().contains("网络连接错误，请检查网络"));
    }

    /**
     * checkToken reads token and password from the URL's query. A known token logs in as its user,
     * saves the password under rdpasswordkey and starts FragmentTabs. An unknown token starts
     * LoginActivity again and finishes the current one.
     */
    @Test
    public void passwordResetTokenLogsTheUserIn() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        new WebForgetpasswordBiz(activity).checkToken("http://portal.example/done?token=reset-token-1&password=123456");
        settle();
        assertEquals("13800000001", AVUser.getCurrentUser().getUsername());
        assertEquals("123456", prefs().getString("rdpasswordkey", ""));
        assertEquals(FragmentTabs.class.getName(), startedClass(activity));

        new WebForgetpasswordBiz(activity).checkToken("http://portal.example/done?token=unknown&password=123456");
        settle();
        assertEquals(LoginActivity.class.getName(), startedClass(activity));
        assertTrue(activity.isFinishing());
    }

    /**
     * againJudgePassword rechecks saved credentials while the org in mechainsmid is current. A
     * valid login leaves error_coding at 0 and starts nothing. The other cases store a code and
     * return to LoginActivity: 402 for 13800000005, 403 once the user's expiration is past, and
     * 401 for 13900000003 with org2 selected.
     */
    @Test
    public void recheckLogsOutWhatNoLongerHolds() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        prefs().setValue("mechainsmid", "org1");
        ImHelper.getInstance().againJudgePassword("13800000001", "123456", activity);
        settle();
        // The default of -1 means this passes only if 0 was actually written; the later reads use
        // a default of 0, so a non-zero result proves that a code was stored.
        assertEquals(0, prefs().getInt("error_coding", -1));
        assertEquals(null, startedClass(activity));

        ImHelper.getInstance().againJudgePassword("13800000005", "123456", activity);
        settle();
        assertEquals(402, prefs().getInt("error_coding", 0));
        assertEquals(LoginActivity.class.getName(), startedClass(activity));

        // 86400000 ms is 24 hours, so the expiration falls one day before the current time.
        update("_User", "username", "13800000001", "expiration", new Date(System.currentTimeMillis() - 86400000L));
        ImHelper.getInstance().againJudgePassword("13800000001", "123456", activity);
        settle();
        assertEquals(403, prefs().getInt("error_coding", 0));

        prefs().setValue("mechainsmid", "org2");
        ImHelper.getInstance().againJudgePassword("13900000003", "123456", activity);
        settle();
        assertEquals(401, prefs().getInt("error_coding", 0));
        assertEquals(LoginActivity.class.getName(), startedClass(activity));
    }
}
