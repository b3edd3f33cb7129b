/*
 * Base class for the Robolectric app tests. Before each test it resets LeanCloudStore and starts a
 * CompanyServer whose OkHttp client OkHttpUtils then uses; after each test it stops the server.
 * Helpers wait for the main looper and HTTP calls to go quiet, change stored rows, log in through
 * the real login screen, and read or click what the latest dialog shows.
 */
package com.telrolia.jsyIM;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.LeanCloudStore;
import com.telrolia.jsyIM.activity.LoginActivity;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import standin.CompanyServer;

/** Runs each test on fresh stand-in data with the company server stand-in answering HTTP. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public abstract class AppTest {
    /**
     * Set by startServer; a test may call startServer again with another directory, and the
     * previous server is stopped first.
     */
    protected CompanyServer server;

    @Before
    public void startStandIns() throws Exception {
        LeanCloudStore.reset();
        startServer(new File(System.getProperty("standin.dir", "stubs")));
    }

    protected void startServer(File dir) throws Exception {
        if (server != null) {
            server.stop();
        }
        server = new CompanyServer(dir);
        OkHttpUtils.initClient(server.client());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharePreferenceUtil prefs() {
        return SharePreferenceUtil.getInstance(app());
    }

    /** Lets the main thread and the stand-ins' answers run, until no HTTP call is under way. */
    protected static void settle() throws InterruptedException {
        okhttp3.Dispatcher http = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        int quiet = 0;
        // Stops after five quiet rounds in a row or after 500 rounds. Each round idles the looper
        // and sleeps 10 ms for OkHttp's threads, and counts as quiet only when no call is running
        // and the looper has nothing due.
        for (int i = 0; i < 500 && quiet < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            quiet = http.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
        // A last idle runs any callback posted during the final round.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void advance(long millis) throws InterruptedException {
        // idleFor moves the simulated clock forward and fires delayed posts, such as countdown
        // ticks; settle then waits for any HTTP calls they start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** Changes one field of a stored row, as the server would. */
    protected static void update(String className, String key, Object value, String field, Object newValue) {
        // Takes the first matching row, so the key should identify one row; with no match, get(0)
        // throws.
        AVObject row = LeanCloudStore.rowsWhere(className, key, value).get(0);
        row.put(field, newValue);
        LeanCloudStore.put(row);
    }

    /** Logs in on a new login screen as the user would, and returns that screen. */
    protected static LoginActivity login(String phone, String code, String password) throws Exception {
        // Settling after setup lets the screen's startup work finish before anything is typed into
        // the fields.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        settle();
        ((EditText) activity.findViewById(R.id.account)).setText(phone);
        ((EditText) activity.findViewById(R.id.securitycode)).setText(code);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        settle();
        return activity;
    }

    /** An AccountActivation row of this app, without orgId when it is null. */
    protected static void storeActivation(String username, String orgId) {
        AVObject row = new AVObject("AccountActivation");
        row.put("appId", "cp2017039");
        row.put("username", username);
        if (orgId != null) {
            row.put("orgId", orgId);
        }
        LeanCloudStore.put(row);
    }

    protected static String startedClass(Activity activity) {
        // Takes the next started intent off the activity's queue, so a second call returns the one
        // after it, or null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /** All visible texts of the latest dialog when it shows, else "". */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    protected static void clickDialogButton(String text) throws InterruptedException {
        // The latest dialog must exist; a text that matches nothing clicks nothing and does not
        // fail.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        settle();
    }

    /**
     * Joins the text of every visible TextView depth first, one per line, including empty texts;
     * buttons are included because they are TextViews.
     */
    protected static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static boolean click(View view, String text) {
        // Clicks the first visible TextView, in depth-first order, whose text equals the given
        // text exactly, and reports whether it clicked. Unlike texts, it still searches the
        // children of an invisible group.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
