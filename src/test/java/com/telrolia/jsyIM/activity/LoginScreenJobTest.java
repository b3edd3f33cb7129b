/*
 * Drives LoginActivity and WebActivity under Robolectric to check what the login screen does with
 * stored preferences, a deep-link token, app config and the forgot-password link. Each test writes
 * preferences or backend rows through AppTest helpers before building the activity, because the
 * activity reads them while it is set up. Results are then read back from views, from the next
 * started activity, from the text of the current dialog and from preferences.
 */
package com.telrolia.jsyIM.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.telrolia.jsyIM.AppTest;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.webview.WebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LoginScreenJobTest extends AppTest {

    /**
     * Stored account and password preferences are copied into the two fields. A stored
     * error_coding of 402 shows the message checked below and is then written back as 0, so the
     * message does not come back on the next start.
     */
    @Test
    public void savedSessionAndStoredErrorCodes() throws Exception {
        prefs().setValue("openimaccountkey", "13800000001");
        prefs().setValue("rdpasswordkey", "123456");
        prefs().setValue("error_coding", 402);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13800000001", ((EditText) activity.findViewById(R.id.account)).getText().toString());
        assertEquals("123456", ((EditText) activity.findViewById(R.id.password)).getText().toString());
        assertTrue(dialogText().contains("您的帐号已停用"));
        // Reading with a default of -1 proves the key now holds 0 rather than having been removed.
        assertEquals(0, prefs().getInt("error_coding", -1));

        // The account preferences from the first half are still set, so this flag alone makes a
        // fresh LoginActivity skip the form, start FragmentTabs and finish itself.
        prefs().setValue("logininfo_170802", true);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(FragmentTabs.class.getName(), startedClass(again));
        assertTrue(again.isFinishing());
    }

    @Test
    public void linkLoginFillsThePhoneAndLogsIn() throws Exception {
        // The token is encrypted by AES's scheme with the key bytes that LoginActivity passes.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // MD5 yields 16 bytes, so the cipher runs as AES-128. The token is the encrypted JSON
        // {"phoneNumber":"13800000001"}, encoded as URL-safe Base64 without padding or line breaks
        // so it can sit in the query string unchanged.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest("AES_KEY_PLACEHOLDER".getBytes("utf-8")), "AES"));
        String token = Base64.encodeToString(cipher.doFinal(new JSONObject().put("phoneNumber", "13800000001").toString().getBytes("utf-8")),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        // A matching _User row must exist for the login that the link starts. The phone field is
        // filled during setup, but FragmentTabs is only started after settle().
        update("_User", "username", "13800000001", "password", "PASSWORD_PLACEHOLDER");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telrolia.jsyscypt://login?token=" + token));
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals("13800000001", ((EditText) activity.findViewById(R.id.account)).getText().toString());
        settle();
        assertEquals(FragmentTabs.class.getName(), startedClass(activity));
    }

    /**
     * The URL handed to WebActivity carries the typed phone number and the app name passed through
     * Uri.encode, so the Chinese name arrives percent-encoded. A second click made with no network
     * shows the network error dialog and starts nothing.
     */
    @Test
    public void forgotPasswordLink() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // settle() runs before the visibility check because the link follows the AppConfig row,
        // which the next test uses to hide it.
        settle();
        TextView link = (TextView) activity.findViewById(R.id.tv_forgetPassword);
        assertEquals(View.VISIBLE, link.getVisibility());
        ((EditText) activity.findViewById(R.id.account)).setText("13800000001");
        link.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://portal.example/password/reset?phoneNumber=13800000001&appName=" + Uri.encode("示例应用"), web.getStringExtra("URL"));
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());

        // With no active network the click stops at the connectivity check, so startedClass finds
        // no started activity and returns null.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        link.performClick();
        assertTrue(dialogText().contains("网络连接错误，请检查网络"));
        assertEquals(null, startedClass(activity));
    }

    @Test
    public void forgotPasswordLinkHiddenByAppConfig() throws Exception {
        // An AppConfig row for cp2017039 whose login_page_config sets show_forget_password_button
        // to false makes the link GONE (not INVISIBLE) once settle() has run.
        update("AppConfig", "appId", "cp2017039", "config", new JSONObject("{\"login_page_config\":{\"show_forget_password_button\":false}}"));
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        settle();
        assertEquals(View.GONE, activity.findViewById(R.id.tv_forgetPassword).getVisibility());
    }

    /**
     * WebActivity puts the TITLE extra in its title bar and passes the URL extra to its WebView,
     * and the shadow records that URL as the last one loaded.
     */
    @Test
    public void webPageShowsTitleAndLoadsUrl() {
        Intent intent = new Intent(app(), WebActivity.class).putExtra("TITLE", "忘记密码").putExtra("URL", "http://portal.example/a");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("忘记密码", ((TextView) activity.findViewById(R.id.title_self_title)).getText().toString());
        assertEquals("http://portal.example/a", shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
