/*
 * Robolectric tests for the about screen, the contacts load progress screen, the permission
 * helper, the loading dialog, and the route from the main tabs to the QR code screen. Each test
 * builds a fresh activity, drives it through clicks or direct calls, and checks view contents,
 * Robolectric shadow state or the next started activity. Stored values come in through prefs() and
 * the application through app(), both inherited from AppTest.
 */
package com.telrolia.jsyIM.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrolia.jsyIM.AppTest;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.contacts2.ContactsLoadActivity;
import com.telrolia.jsyIM.qrcode.LoginQRCode;
import com.telrolia.jsyIM.util.PermissionUtil;
import com.telrolia.jsyIM.widget.LoadingDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class ScreensJobTest extends AppTest {

    @Test
    public void aboutShowsVersionAndStoredCopyright() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String shown = texts(about.getWindow().getDecorView());
        assertTrue(shown.contains("关于示例云平台") && shown.contains("示例云平台 1.11.1") && shown.contains("Example Technology Co., Ltd."));
        prefs().setValue("mechainsmid", "org1");
        prefs().setValue("copyrightChinese_org1", "机构版权");
        prefs().setValue("copyrightEnglish_org1", "Org Copyright");
        AboutActivity stored = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("机构版权", ((TextView) stored.findViewById(R.id.companyname)).getText().toString());
        assertEquals("Org Copyright", ((TextView) stored.findViewById(R.id.englishcompy)).getText().toString());
        // The title bar's back button finishes the screen rather than starting another one.
        stored.findViewById(R.id.detailsleft_button).performClick();
        assertTrue(stored.isFinishing());
    }

    @Test
    public void contactsLoadingAddsFivePerTap() {
        ContactsLoadActivity load = Robolectric.buildActivity(ContactsLoadActivity.class).setup().get();
        // Two taps must reach 10, which is 5 per tap. The value must appear both as percent text
        // and as the progress bar's own progress.
        load.findViewById(R.id.btn_load).performClick();
        load.findViewById(R.id.btn_load).performClick();
        assertEquals("10%", ((TextView) load.findViewById(R.id.baifenbi)).getText().toString());
        assertEquals(10, ((ProgressBar) load.findViewById(R.id.progressbar)).getProgress());
    }

    @Test
    public void permissionHelperThreeWays() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ArrayList<String> result = new ArrayList<>();
        PermissionUtil.PermissionCallback callback = new PermissionUtil.PermissionCallback() {
            @Override
            public void onAllPermissonsGranted() {
                result.add("granted");
            }

            @Override
            public void onShouldShowRequestPermissionRationale(ArrayList<String> list, int requestCode) {
                result.addAll(list);
            }
        };
        String[] both = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE};
        // Nothing is granted yet and no rationale is flagged, so the helper must ask the system,
        // with request code 7, and must not call back.
        new PermissionUtil().requestPermissions(activity, both, 7, callback);
        assertTrue(result.isEmpty());
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Once a rationale is flagged for CALL_PHONE alone, the helper hands back only that
        // permission and does not report a grant.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        new PermissionUtil().requestPermissions(activity, both, 7, callback);
        assertEquals("[android.permission.CALL_PHONE]", result.toString());

        // With both permissions granted, the third call must report "granted". The list is cleared
        // first so that only this call's output is compared.
        shadowOf(app()).grantPermissions(both);
        result.clear();
        new PermissionUtil().requestPermissions(activity, both, 7, callback);
        assertEquals("[granted]", result.toString());
    }

    @Test
    public void loadingDialogTextAndColours() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog dialog = new LoadingDialog(activity, "载入中...");
        dialog.show();
        assertTrue(dialogText().contains("载入中..."));
        dialog.setText("50%");
        assertTrue(dialogText().contains("50%"));
        TextView tv = (TextView) dialog.findViewById(R.id.tv);
        LinearLayout box = (LinearLayout) dialog.findViewById(R.id.LinearLayout);
        dialog.setColorSend();
        // Each colour call is checked by sampling pixel (0,0) of the background bitmap. The final
        // assertion only needs the three samples to differ pairwise, not to equal particular
        // colours.
        int send = ((BitmapDrawable) box.getBackground()).getBitmap().getPixel(0, 0);
        dialog.setColorThird();
        // Dividing the pixel size by scaledDensity gives the size back in sp. For example, 26 px
        // at a scaled density of 2 gives 13.
        assertEquals(13f, tv.getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity, 0.01);
        int third = ((BitmapDrawable) box.getBackground()).getBitmap().getPixel(0, 0);
        dialog.setColor();
        assertEquals(Color.WHITE, tv.getCurrentTextColor());
        int grey = ((BitmapDrawable) box.getBackground()).getBitmap().getPixel(0, 0);
        assertFalse(send == third || third == grey || send == grey);
    }

    @Test
    public void qrCodeScreenOpensOnceTheCameraIsGranted() {
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        // Request code 1 with CAMERA denied must start nothing. The same code with the permission
        // granted must start LoginQRCode.
        tabs.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(null, startedClass(tabs));
        tabs.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(LoginQRCode.class.getName(), startedClass(tabs));
    }
}
