/*
 * Runs the login screen end to end against the CompanyServer and LeanCloudStore rows. A single-org
 * account reaches FragmentTabs with its org, config and theme saved, and two orgs lead to
 * GroupStructureActivity. Refused accounts show their dialog message, ordinary numbers need the
 * SMS code the server issued, and the code button counts down and shows server refusals.
 */
package com.telrolia.jsyIM.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.LeanCloudStore;
import com.telrolia.jsyIM.AppTest;
import com.telrolia.jsyIM.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Date;

import standin.CompanyServer;

public class LoginJobTest extends AppTest {

    @Test
    public void testNumberWithOneOrgEntersTheTabs() throws Exception {
        // The code 000000 is accepted for this account without any SMS request, unlike the number
        // in regularNumberNeedsTheIssuedCode.
        LoginActivity activity = login("13800000001", "000000", "123456");
        assertEquals(FragmentTabs.class.getName(), startedClass(activity));
        assertTrue(prefs().getBoolean("logininfo_170802", false));
        assertEquals("org1", prefs().getString("mechainsmid", ""));
        assertEquals("示例机构", prefs().getString("jgname", ""));
        assertEquals("org1", LeanCloudStore.rowsWhere("AccountActivation", "username", "13800000001").get(0).getString("orgId"));
        // Org config, theme and tab label are stored under keys that end in the org id, so each
        // org keeps its own values.
        assertTrue(prefs().getString("OrgConfig_1org1", "").contains("TXL1"));
        assertTrue(prefs().getString("theme_config_org1", "").contains("#3f6299"));
        assertEquals("通讯录", prefs().getString("contacts_tab_lable_title_org1", ""));
    }

    @Test
    public void twoOrgsLeadToTheChoice() throws Exception {
        LoginActivity activity = login("13800000002", "000000", "123456");
        assertEquals(GroupStructureActivity.class.getName(), startedClass(activity));
        // With two orgs, the logininfo_170802 flag is not yet set when the choice screen opens.
        assertFalse(prefs().getBoolean("logininfo_170802", false));
    }

    @Test
    public void refusedLogins() throws Exception {
        // Each login builds a new screen and dialogText reads the latest dialog, so each check
        // sees the message from the login just made.
        login("13800000001", "000000", "654321");
        assertTrue(dialogText().contains("密码错误，请重新输入"));
        login("13800000006", "000000", "123456");
        assertTrue(dialogText().contains("您的帐号尚未激活"));
        // Moving the stored user's expiration one day into the past makes the same correct
        // credentials end in an expired-account refusal, and no screen is started.
        update("_User", "username", "13800000001", "expiration", new Date(System.currentTimeMillis() - 86400000L));
        LoginActivity expired = login("13800000001", "000000", "123456");
        assertTrue(dialogText().contains("您的帐号已过期"));
        assertEquals(null, startedClass(expired));
        login("13800000005", "000000", "123456");
        assertTrue(dialogText().contains("您的帐号已停用"));
    }

    @Test
    public void regularNumberNeedsTheIssuedCode() throws Exception {
        login("13900000003", "123", "123456");
        assertTrue(dialogText().contains("验证码不正确，请重新输入"));
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.account)).setText("13900000003");
        activity.findViewById(R.id.btn_getvc).performClick();
        // Requesting a code first asks the user to confirm the number; pressing 好 sends the
        // request.
        clickDialogButton("好");
        String code = CompanyServer.lastCodeFor("13900000003");
        // Picks a six-digit code that is certain to differ from the issued one.
        String wrong = code.equals("111111") ? "222222" : "111111";
        login("13900000003", wrong, "123456");
        assertTrue(dialogText().contains("验证码输入有误或已过期"));
        assertEquals(FragmentTabs.class.getName(), startedClass(login("13900000003", code, "123456")));
    }

    @Test
    public void loginButtonIsEnabledOnlyWithAllFields() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Button button = (Button) activity.findViewById(R.id.login);
        ((EditText) activity.findViewById(R.id.account)).setText("13800000001");
        ((EditText) activity.findViewById(R.id.password)).setText("123456");
        assertFalse(button.isEnabled());
        ((EditText) activity.findViewById(R.id.securitycode)).setText("000000");
        assertTrue(button.isEnabled());
        ((EditText) activity.findViewById(R.id.password)).setText("");
        assertFalse(button.isEnabled());
    }

    @Test
    public void smsCodeRequest() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView getCode = (TextView) activity.findViewById(R.id.btn_getvc);
        EditText account = (EditText) activity.findViewById(R.id.account);
        account.setText("123");
        getCode.performClick();
        assertTrue(dialogText().contains("手机号码错误"));
        account.setText("13900000003");
        getCode.performClick();
        assertTrue(dialogText().contains("确认手机号码"));
        clickDialogButton("好");
        // The countdown label starts at 60 and drops by one each simulated second, so after 2000
        // ms it reads 58.
        assertEquals("60秒后重发", getCode.getText().toString());
        advance(2000);
        assertEquals("58秒后重发", getCode.getText().toString());
        // A second request during the countdown gets past the confirmation and is then refused as
        // too fast.
        getCode.performClick();
        clickDialogButton("好");
        assertTrue(dialogText().contains("发送短信过快，请稍后重试。"));
        // A request for an unactivated number is refused with the not-activated message.
        account.setText("13700000000");
        getCode.performClick();
        clickDialogButton("好");
        assertTrue(dialogText().contains("您的帐号尚未激活"));
    }
}
