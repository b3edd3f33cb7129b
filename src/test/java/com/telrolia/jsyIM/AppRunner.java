/*
 * Drives the app from StartActivity under Robolectric in a single JUnit method. It resets the
 * LeanCloudStore rows, starts a CompanyServer on the standin.dir directory (default stubs) and
 * routes OkHttpUtils through it, then builds each activity that the current screen starts. Once 20
 * rounds of 500 ms pass with no new screen, it prints the final activity's visible texts and those
 * of any showing dialog, then saves a PNG of the window.
 */
package com.telrolia.jsyIM;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.avos.avoscloud.LeanCloudStore;
import com.telrolia.jsyIM.activity.StartActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.CompanyServer;

/**
 * The start command (see README): runs StartActivity on the stand-in data with the company server
 * stand-in, follows the screens it opens while its timers run, then prints the screen it lands on
 * and saves target/screen.png. Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class AppRunner {

    @Test
    public void start() throws Exception {
        LeanCloudStore.reset();
        CompanyServer server = new CompanyServer(new File(System.getProperty("standin.dir", "stubs")));
        OkHttpUtils.initClient(server.client());
        Activity current = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The quiet counter resets whenever a new activity starts, so the loop ends only after 10
        // simulated seconds without navigation; the short real sleep gives background HTTP work
        // time to post its results.
        for (int quiet = 0; quiet < 20; quiet++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // The next activity is built with the started Intent, so it receives the extras
                // the app passed.
                current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                quiet = 0;
            }
        }
        System.out.println("Screen: " + current.getClass().getName());
        View root = current.getWindow().getDecorView();
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        // NATIVE graphics mode lets draw produce real pixels; the view size follows the
        // w360dp-h720dp qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * Prints non-empty TextView texts depth first and skips every subtree that is not VISIBLE.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
