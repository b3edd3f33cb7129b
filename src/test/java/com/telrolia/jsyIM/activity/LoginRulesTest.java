/*
 * Checks the rules behind the login screen: the support-call dialog with and without the
 * CALL_PHONE permission, and how ImHelper.dealStatus and LoginBiz.dealStatus judge the stored
 * useruserful and failuretime values. It also checks which numbers count as mobile, which orgs
 * loadGroupforLeanCloud counts, and how initsetAppcount creates or updates AccountActivation rows.
 */
package com.telrolia.jsyIM.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LeanCloudStore;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.AVException;
import com.telrolia.jsyIM.AppTest;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.login.LoginBiz;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LoginRulesTest extends AppTest {
    private static final long DAY = 86400000L;

    /**
     * Formats today's date shifted by offset milliseconds as yyyy-MM-dd, the format failuretime is
     * stored in here.
     */
    private static String day(long offset) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset));
    }

    @Test
    public void supportCallNeedsThePermission() throws Exception {
        // An error code of 401 stored before the screen opens makes it show the not-activated
        // dialog at once.
        prefs().setValue("error_coding", 401);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(dialogText().contains("您的帐号尚未激活"));
        clickDialogButton("拨打");
        // Without CALL_PHONE granted, 拨打 leads to a no-permission dialog, and its 确定 button opens
        // this app's details settings.
        assertTrue(dialogText().contains("无该访问权限"));
        clickDialogButton("确定");
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The number to call is taken from the message text, as the tel: data of the ACTION_CALL
        // intent shows.
        ImHelper.getInstance().callphone(activity, "您的帐号已过期，请拨打客服电话\n400-000-0000确认\n");
        clickDialogButton("拨打");
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());

        activity.findViewById(R.id.Bottom).performClick();
        assertEquals("tel:400-000-0000", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void accountStateRules() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginBiz biz = new LoginBiz();
        // Each case is {useruserful, failuretime, expected result, expected error_coding}. A
        // usable account ending today passes with 0, one that ended yesterday fails with 403, one
        // with no end date passes, and an unusable one fails with 402 even with a future date.
        Object[][] cases = {{true, day(0), true, 0}, {true, day(-DAY), false, 403}, {true, "", true, 0},
                {false, day(DAY), false, 402}};
        for (Object[] c : cases) {
            prefs().setValue("useruserful", (Boolean) c[0]);
            prefs().setValue("failuretime", (String) c[1]);
            assertEquals(c[2], ImHelper.getInstance().dealStatus(activity, null, null));
            assertEquals(c[3], prefs().getInt("error_coding", -1));
            // Both values are set again so LoginBiz is judged on the same inputs whatever ImHelper
            // stored.
            prefs().setValue("useruserful", (Boolean) c[0]);
            prefs().setValue("failuretime", (String) c[1]);
            assertEquals(c[2], biz.dealStatus(activity, null));
        }
        // After the failing cases the logininfo_170802 flag is stored as false, not merely absent,
        // since the default here is true.
        assertFalse(prefs().getBoolean("logininfo_170802", true));
    }

    @Test
    public void mobileNumbers() {
        ImHelper helper = ImHelper.getInstance();
        assertTrue(helper.isMobileNO("13800000001"));
        assertTrue(helper.isMobileNO("19912345678"));
        // The 154 prefix is refused while 138 and 199 pass; ten digits, a leading 2 and empty text
        // are also refused.
        assertFalse(helper.isMobileNO("15412345678"));
        assertFalse(helper.isMobileNO("1380000000"));
        assertFalse(helper.isMobileNO("23800000001"));
        assertFalse(helper.isMobileNO(""));
    }

    private String loadGroups(boolean usingorganization) throws Exception {
        // A one-element array lets the anonymous callback hand back the logged-in user; settle
        // waits for the callback to run.
        final AVUser[] user = new AVUser[1];
        AVUser.logInInBackground("13800000001", "123456", new LogInCallback<AVUser>() {
            @Override
            public void done(AVUser u, AVException e) {
                user[0] = u;
            }
        });
        settle();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        new LoginBiz().loadGroupforLeanCloud(activity, user[0], usingorganization, "13800000001", "13800000001", "123456", null, null);
        settle();
        return startedClass(activity);
    }

    @Test
    public void otherProductsOrgsCountOnlyForCrossProductUsers() throws Exception {
        AVObject other = new AVObject("OrgAppUser");
        other.put("user", LeanCloudStore.rowsWhere("_User", "username", "13800000001").get(0));
        other.put("orgId", "org3");
        other.put("orgName", "其他产品机构");
        other.put("appId", "cp0000000");
        LeanCloudStore.put(other);
        AVObject noApp = new AVObject("OrgAppUser");
        noApp.put("user", other.get("user"));
        noApp.put("orgId", "org4");
        noApp.put("orgName", "无产品机构");
        LeanCloudStore.put(noApp);
        // With extra rows for another appId and for no appId, false still finds a single org and
        // ends on FragmentTabs, while true counts them and leads to GroupStructureActivity.
        assertEquals(FragmentTabs.class.getName(), loadGroups(false));
        assertEquals(GroupStructureActivity.class.getName(), loadGroups(true));
    }

    private List<AVObject> activations() {
        return LeanCloudStore.rowsWhere("AccountActivation", "username", "13800000001");
    }

    @Test
    public void loginActivationRules() throws Exception {
        LoginBiz biz = new LoginBiz();
        // With no activation row, one is created that carries the org id.
        biz.initsetAppcount("13800000001", "示例机构", "org1");
        settle();
        assertEquals("org1", activations().get(0).getString("orgId"));

        LeanCloudStore.reset();
        // A row without orgId is filled in rather than duplicated, and it also gets the org name.
        storeActivation("13800000001", null);
        biz.initsetAppcount("13800000001", "示例机构", "org1");
        settle();
        assertEquals(1, activations().size());
        assertEquals("示例机构", activations().get(0).getString("orgName"));

        LeanCloudStore.reset();
        // With rows for org2 and org1, only the org1 row gets loginLastTime.
        storeActivation("13800000001", "org2");
        storeActivation("13800000001", "org1");
        biz.initsetAppcount("13800000001", "示例机构", "org1");
        settle();
        assertEquals(2, activations().size());
        assertEquals(null, activations().get(0).getDate("loginLastTime"));
        assertTrue(activations().get(1).getDate("loginLastTime") != null);

        LeanCloudStore.reset();
        // When an org2 row also exists, the row without orgId keeps no orgId and no row is added.
        storeActivation("13800000001", "org2");
        storeActivation("13800000001", null);
        biz.initsetAppcount("13800000001", "示例机构", "org1");
        settle();
        assertEquals(2, activations().size());
        assertEquals(null, activations().get(1).getString("orgId"));
    }
}
